/*
 * Provides seed-keyed transforms that turn ints, longs, doubles, byte arrays, strings, string
 * arrays and int matrices into hashes, scrambled arrays, printable strings, splits, tallies,
 * histograms, buckets, sorted outputs and match indexes. Each method copies seed into locals,
 * starts a small state machine from fixed constants, and feeds the input through it one element at
 * a time, with arrays capped at 32 elements, strings at 64 characters and matrices at 16 by 16, so
 * each step's output depends on earlier elements. The methods share no state beyond reading the
 * seed field, so they can be called in any order. The same seed and input give the same result;
 * chainHash also depends on what MixHasher9 returns. Null arrays and strings are treated as empty.
 */
package hashing17;

import app.hash75.MixHasher9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic bit-mixing transforms keyed by the seed field.
public final class Mixer {

  /**
   * Key mixed into every method; each method reads it, some more than once per call, and none
   * writes it, so changing it changes all outputs and it should stay fixed while a call runs if
   * results are to be repeatable.
   */
  public int seed = 768720;
  public final long bound;

  public Mixer() {
    bound = 466419840L;
  }

  /**
   * Returns min(64, max(0, x)) longs, so zero or negative x gives an empty list and x = 100 gives
   * 64; x also seeds the state through seed ^ x. State carries over between steps, so each element
   * depends on every earlier step.
   */
  public List<Long> generateLongs(int x) {
    int masked = this.seed ^ x;

    int mixed = Integer.reverseBytes(masked);

    int tweak = 466420284;

    int key = mixed ^ 0x1bcd023c;

    List<Long> out = new ArrayList<Long>();

    int emit = Math.min(64, Math.max(0, x));

    for (int step = 0; step < emit; step++) {

      for (int j = 0; j < 2; j++) {
        int base = this.seed;
        key += masked + base;
        // Reduces to masked = key - (highestOneBit(seed) ^ tweak), because masked - (masked - key
        // + h) leaves key - h, using the key just updated above.
        masked -= masked - key + (Integer.highestOneBit(base) ^ tweak);
      }

      // Subtraction binds tighter than XOR, so value is (masked - key) ^ tweak; masked then
      // becomes its square, wrapping in 32 bits.
      int value = masked - key ^ tweak;
      masked = value * value;

      // key ^ key is zero, so sel is always 0 and each step takes the final else branch,
      // subtracting a shifted and scaled copy of key.
      int sel = (key ^ key) & 3;
      int delta;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            value = key - value;
          } else {
            value = value ^ value ^ key + value;
          }
        } else {
          delta = masked - step;
          key -= delta;
        }
      } else {
        delta = (key >>> (value & 0x1f)) + (key + key) * 559;
        key -= delta;
      }

      int rotated = Integer.rotateLeft(key, masked & 0x1f);
      int base = this.seed;
      tweak = value + (masked + base) * 899;
      key = rotated + (base + tweak);

      // Packs two words: the int (rotateLeft(tweak, 14) + key) ^ masked, cast to long and shifted,
      // fills the high half, and tweak & 0xffffffffL fills the low half without sign extension; &
      // binds before ^. The other fold methods pack their results the same way.
      out.add(Long.valueOf((long) (Integer.rotateLeft(tweak, 14) + key ^ masked) << 32 ^ tweak & 0xffffffffL));
    }

    return out;
  }

  /**
   * Counts the first 32 items under keys made of the trimmed text plus a hex suffix from the
   * running state; null items give an empty text part and hash 0. Because state advances per item,
   * equal items can land under different keys. The LinkedHashMap keeps keys in first-seen order,
   * and a null array returns an empty map.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int key = this.seed;

    Integer.reverse(key);

    int lim = items == null ? 0 : Math.min(items.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    int mix = 466420484;

    for (int idx = 0; idx < lim; idx++) {

      String s1 = items[idx];

      int base;
      if (s1 == null) {
        base = 0;
      } else {
        base = s1.hashCode();
      }

      int now = 1;

      // Only when this two-bit test equals 1 is the item's hash folded into key; otherwise the
      // item reaches the result only through its text in the key string.
      if (((key + base) * 243 & 3) == 1) {
        key ^= (base | key) ^ key & 0x39d ^ (this.seed ^ mix);
      }

      int rotated = Integer.rotateRight(key, mix & 0x1f);

      int rounds = 1;
      // Runs exactly once with next = 0, so the else branch sets rotated to rotateLeft(key, 0),
      // which is key itself; the other branch multiplies rotated by mix instead.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (Integer.rotateRight(key, this.seed & 0x1f) >= 31) {
          rotated -= mix * rotated;
        } else {
          rotated = Integer.rotateLeft(key, next & 0x1f);
        }
        rounds = next;
      }

      int folded = mix - ((this.seed | rotated) ^ rotated & 0x2bc);
      int scaled = rotated + (folded + key) * 319;
      mix = (scaled << (folded & 0x1f)) - Integer.rotateRight(folded, scaled & 0x1f);

      String raw = items[idx];
      // toHexString of a value in 0..31 gives one or two lowercase hex digits, for example 26
      // gives 1a, so each text can carry 32 different suffixes.
      String merged = (raw == null ? "" : raw.trim())
          + Integer.toHexString((key ^ Integer.rotateLeft(mix, 31) - (scaled ^ (key + mix) * 723)) & 0x1f);

      // The first sighting stores 1; each later sighting of the same merged key stores the
      // previous count plus 1.
      Integer prev = counts.get(merged);
      if (prev != null) {
        now = 1 + prev.intValue();
      }
      counts.put(merged, now);
    }

    return counts;
  }

  /**
   * Produces one printable character per position for the first 64 positions of src, null counting
   * as empty; key and mix stay fixed for the call while prev chains from one position to the next.
   */
  public String mixToText(String src) {
    int key = this.seed;

    int keyRev = Integer.reverse(key);

    int prev = 466420385;

    int mix = keyRev ^ 0x1bcd02a1;

    if (src == null) {
      src = "";
    }

    int sz = Math.min(src.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int idx = 0; idx < sz; idx++) {

      src.charAt(sz - 1 - idx);

      // (key | key) ^ key & 0x2e2 reduces to key ^ (key & 0x2e2), which is key with the 0x2e2 bits
      // cleared.
      int sum = prev + (mix + key + Integer.rotateLeft(prev, this.seed & 0x1f)) + ((key | key) ^ key & 0x2e2);
      int swapped = Integer.reverseBytes(key) ^ key;
      int shift = key & 0x1f;
      int mixed = sum + (swapped + Integer.rotateRight(key, shift));

      // The low two bits of mix ^ mixed pick the update: 0 adds a rotation of mix, 1 adds (key +
      // key) * 421, and 2 or 3 apply the XOR with the bit-reversed mixed.
      int sel = (mix ^ mixed) & 3;

      int result;
      int delta;

      if (sel != 0) {
        if (sel != 1) {
          result = mixed ^ ((mixed + key) * 621 ^ (Integer.reverse(mixed) ^ key));
        } else {
          delta = (key + key) * 421;
          result = mixed + delta;
        }
      } else {
        delta = Integer.rotateRight(mix, mixed & 0x1f);
        result = mixed + delta;
      }

      prev = result + (Integer.rotateLeft(key, shift) + (this.seed + mix) * 567);

      // Masking to six bits and adding 32 keeps every character between 32 and 95, space to
      // underscore, so the output is printable ASCII with one character per position read.
      sb.append((char) (((Integer.rotateLeft(prev, 9) ^ key ^ mix) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Puts up to the first 32 values into ten bins keyed 0 to 9, walking them from the last of those
   * 32 back to the first; each stored entry is the value XOR the key at that step, not the raw
   * value. Bins are created on first use, so the map holds only non-empty bins, in first-seen
   * order.
   */
  public Map<Integer, List<Integer>> bucketByRemainder(int[] data) {
    int state = this.seed;

    int reversed = Integer.reverseBytes(state);

    int prev = 466419895;

    int key = reversed ^ 0x1bcd00b7;

    int limit = data == null ? 0 : Math.min(data.length, 32);

    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < limit; i++) {

      // Index limit - 1 - i walks backwards, so for an array of 40 the elements read are 31 down
      // to 0.
      int v = data[limit - 1 - i];

      int mix = prev ^ Integer.rotateLeft(state, this.seed & 0x1f);

      key += Integer.rotateRight(state, mix & 0x1f);

      // The value enters the state only on this branch, through state += key * v.
      if ((state + key) * 933 >= state) {
        state += key * v;
        int base = this.seed;
        key = key - base - (key & 0x31d ^ (base | key));
      } else {
        mix = (mix + key) * 693 ^ ((this.seed | mix) ^ mix & 0x2fa);
      }

      state -= key - key;

      // Shifts bind looser than addition, so the whole sum is shifted right, unsigned, by the low
      // five bits of seed.
      prev = mix + (Integer.rotateLeft(key, mix & 0x1f) + state * key) >>> (this.seed & 0x1f);

      // Clearing the sign bit before % 10 keeps the bin in 0..9; a remainder of a negative int
      // would be negative.
      int bin = ((Integer.rotateLeft(prev, 15) ^ state ^ key) & 0x7fffffff) % 10;

      List<Integer> bucket = buckets.get(bin);

      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(bin, bucket);
      }

      bucket.add(Integer.valueOf(v ^ key));
    }

    return buckets;
  }

  /**
   * Runs the state across up to the first 32 elements and records the index whenever the derived
   * check equals target; later matches overwrite best, so it returns the last matching index, or
   * -1 for no match, a null array or an empty one.
   */
  public int findMatchIndex(int[] set, int target) {
    int x = seed ^ target;

    int x1 = Integer.bitCount(x);

    int x2 = 466420797;

    int x3 = x1 ^ 0x1bcd043d;

    int n = set == null ? 0 : Math.min(set.length, 32);

    int best = -1;

    for (int k = 0; k < n; k++) {

      int e = set[k];

      // sel depends only on seed's top bit and the evolving x2. For sel 2 or 3 the XOR reduces to
      // x3 = x2; sel 1 mixes x, seed and x2 ^ x3 into x3; only sel 0 reads the element, adding (e
      // + x3) ^ (x * x) into x2.
      int sel = (Integer.highestOneBit(seed) ^ x2) & 3;

      if (sel != 0) {
        x3 ^= sel != 1 ? x3 ^ x2 : x - seed - (x2 ^ x3);
      } else {
        x2 += e + x3 ^ x * x;
      }

      int first = ((x3 | x2) ^ x3 & 0xc5) - (x2 << (seed & 0x1f));
      int second = first + (((first | x3) ^ first & 0x252) + Integer.rotateLeft(x, x & 0x1f));

      x -= ((x | second) ^ x & 0x216) + ((seed | x3) ^ x3 & 0x388);

      x2 = second - (Integer.bitCount(second) ^ second);

      x3 -= x2 - x;

      // Subtraction comes before XOR: the check is (rotateLeft(x2, 9) - x3) ^ x.
      if ((Integer.rotateLeft(x2, 9) - x3 ^ x) == target) {
        best = k;
      }
    }

    return best;
  }

  /**
   * Splits the reverse of the first 64 characters of t into pieces, so for abc the pieces joined
   * read cba. A piece ends when two bits of the running state are both zero, and leftovers form a
   * final piece; a null or empty string gives an empty array.
   */
  public String[] splitTokens(String t) {
    int k6 = this.seed;

    int k2 = Integer.bitCount(k6);

    int prev = 466419852;

    int m3 = k2 ^ 0x1bcd008c;

    if (t == null) {
      t = "";
    }

    int len = Math.min(t.length(), 64);

    List<String> bag = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i6 = 0; i6 < len; i6++) {

      char cx = t.charAt(len - 1 - i6);

      // prev drifts by seed * k6 per character, where k6 is the value left by the previous
      // character.
      prev -= this.seed * k6;

      int g3 = k6 - prev ^ ((k6 | k6) ^ k6 & 0x55);

      k6 = g3 + Integer.rotateRight(prev, g3 & 0x1f);

      Integer.highestOneBit(m3);

      // Each pass assigns the same value, (seed | prev) ^ (prev & 0x21d), so k6 after the loop
      // depends only on prev and seed.
      for (int j6 = 0; j6 < 4; j6++) {
        k6 = (this.seed | prev) ^ prev & 0x21d;
      }

      sb.append(cx);

      // Bits 1 and 2 of (rotateLeft(prev, 10) + m3) ^ k6 must both be zero to cut; m3 is fixed for
      // the call.
      if (((Integer.rotateLeft(prev, 10) + m3 ^ k6) & 6) == 0) {
        bag.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Flushes the trailing piece so no character is lost; pieces are added only after an append,
    // so none is empty.
    if (sb.length() > 0) {
      bag.add(sb.toString());
    }

    String[] out = new String[bag.size()];

    out = bag.toArray(out);

    return out;
  }

  /**
   * Splits the first 64 characters of s, in order, into runs whose concatenation is that prefix; a
   * run closes when bits 1 and 2 of the check value are both zero, and any remainder becomes the
   * last run.
   */
  public List<String> splitRuns(String s) {
    int acc = this.seed;

    int accRev = Integer.reverse(acc);

    int prev = 466420204;

    int key = accRev ^ 0x1bcd01ec;

    if (s == null) {
      s = "";
    }

    int limit = Math.min(s.length(), 64);

    StringBuilder cur = new StringBuilder();

    List<String> out = new ArrayList<String>();

    for (int idx = 0; idx < limit; idx++) {

      char ch = s.charAt(idx);

      int shift = prev & 0x1f;

      // acc mixes rotations of prev and of itself and is then multiplied by prev, so a zero prev
      // sets acc to zero on that step.
      acc = (acc - (Integer.rotateRight(prev, shift) ^ Integer.rotateLeft(acc, acc & 0x1f))) * prev;

      int rotated = Integer.rotateLeft(acc, shift);

      int next;
      // Precedence makes this ((rotated | acc) ^ (rotated & 0x273)) > 4, a signed comparison, so
      // negative values take the else branch.
      if (((rotated | acc) ^ rotated & 0x273) > 4) {
        key ^= key + rotated + rotated * rotated;
        next = this.seed * acc;
      } else {
        next = acc + rotated ^ acc * rotated;
      }

      prev = rotated ^ next;

      cur.append(ch);

      if (((Integer.rotateLeft(prev, 9) + key ^ acc) & 6) == 0) {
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
   * Splits the first 64 characters of in, in order, into chunks; each character's code enters the
   * state through folded, so cut points depend on the text and the seed.
   */
  public List<String> splitChunks(String in) {
    int s = this.seed;

    int s1 = Integer.reverse(s);

    int prev = 466420116;

    int key = s1 ^ 0x1bcd0194;

    if (in == null) {
      in = "";
    }

    int n = Math.min(in.length(), 64);

    StringBuilder acc = new StringBuilder();
    List<String> chunks = new ArrayList<String>();

    for (int ix = 0; ix < n; ix++) {

      char ch = in.charAt(ix);

      // prev ^ prev is zero, so mix is s + (prev ^ s).
      int mix = s + (prev ^ prev ^ (prev ^ s));

      // Runs once; the branch is chosen by a signed comparison of (prev + mix) * 253 with key.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((prev + mix) * 253 >= key) {
          mix += prev + prev ^ key * prev;
        } else {
          prev += Integer.rotateRight(key, prev & 0x1f) + (key - key);
        }
        rounds = next;
      }

      for (int j = 0; j < 3; j++) {
        key -= ((prev | prev) ^ prev & 0x395) - (mix + key);
      }

      // & binds first, so folded is (mix & 0x357) ^ (mix | ch).
      int folded = mix & 0x357 ^ (mix | ch);

      s = folded - ((key >>> (prev & 0x1f)) + (folded + prev));

      acc.append(ch);

      // A single bit, bit 1 of the check value, decides each cut.
      if (((Integer.rotateLeft(prev, 31) - key ^ s) & 2) == 0) {
        chunks.add(acc.toString());
        acc = new StringBuilder();
      }
    }

    if (acc.length() > 0) {
      chunks.add(acc.toString());
    }

    return chunks;

  }

  /**
   * Hashes x with seed through three rounds of conditional updates to product and mix, then
   * returns product XOR (rotateLeft of the constant by 4 plus three times mix).
   */
  public int hashInt(int x) {
    int h = x ^ seed;
    int h2 = Integer.bitCount(h) ^ 0x1bcd015e;
    int product = h * 466420062;
    // h2 ^ h2 cancels, leaving lowestOneBit of the constant XOR h2.
    int mix = h2 ^ h2 ^ (Integer.lowestOneBit(466420062) ^ h2);

    int rounds = 3;
    // Rounds run with next equal to 2, 1 and 0; at the fourth check rounds is 0 and the method
    // returns.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        return product ^ Integer.rotateLeft(466420062, 4) + (mix + (mix + mix));
      }
      if ((mix ^ next) < 466420062) {
        mix -= Integer.rotateLeft(product, mix & 0x1f);
      } else {
        // Expands to product = product + next + mix.
        product -= product - next - (mix + product);
      }
      rounds = next;
    }
  }

  /**
   * Folds up to the first 32 longs into one long; each value is cut to 32 bits by XOR of its
   * halves, as Long.hashCode does, and a null or empty array returns a value from the seed alone.
   */
  public long foldLongPairs(long[] vals) {
    int k = this.seed;

    int k1 = Integer.reverseBytes(k);

    int p = 466420479;

    int h4 = k1 ^ 0x1bcd02ff;

    int sz = (vals == null ? 0 : Math.min(vals.length, 32));

    for (int j = 0; j < sz; j++) {
      long v = vals[j];
      int folded = (int) (v ^ v >>> 32);

      // h4 ^ h4 is zero, so this branch runs exactly when k is negative, and only it reads the
      // folded value.
      if ((h4 ^ h4) > k) {
        int mix = p ^ (Integer.reverseBytes(this.seed) ^ p) - p * k;
        p = (mix << (k & 0x1f)) - (mix ^ Integer.bitCount(folded));
      } else {
        h4 += (p + h4) * 529;
      }

      h4 = h4 ^ Integer.reverse(p) ^ Integer.rotateLeft(p, this.seed & 0x1f);

      // s equals h4 under wrapping arithmetic, since k is added and then subtracted.
      int s = k + (h4 - k);
      int t = (s + h4) * 25;
      k = (s + t) * 505 + (h4 ^ t);
      p = t - (k + k);

      int m = 3;
      // The body runs three times, taking the h4 update each time unless k - p is exactly 20.
      do {
        if (k - p != 20) {
          h4 += this.seed * p;
        } else {
          k = h4 >> (this.seed & 0x1f);
        }
      } while (--m > 0);
    }

    return (long) (Integer.rotateLeft(p, 27) - h4 ^ k) << 32 ^ p & 0xffffffffL;
  }

  /**
   * Returns a new array, at most 32 long, where each input is multiplied by an integer factor from
   * 1 to 128 and divided by |s3| + 1, both from the running state. Both are positive, so signs,
   * zeros, infinities and NaN carry through; the low 32 bits of each value's raw IEEE bits drive
   * the state.
   */
  public double[] scaleDoubles(double[] arr) {
    int s1 = this.seed;
    int s2 = Integer.bitCount(s1);
    int prev = 466419869;
    int s3 = s2 ^ 0x1bcd009d;

    int ln = arr == null ? 0 : Math.min(arr.length, 32);

    double[] outv = new double[ln];

    for (int p = 0; p < ln; p++) {

      // Casting the raw bits to int keeps only the low half of the 64-bit pattern.
      int lo = (int) Double.doubleToLongBits(arr[p]);

      int mix = prev - ((s1 + lo) * 705 ^ prev << (this.seed & 0x1f)) - (Integer.highestOneBit(lo) ^ s3);

      s3 *= mix;

      // The low two bits of (s3 + lo) * 149 choose among three updates to s3 or mix.
      int z = (s3 + lo) * 149 & 3;

      if (z != 0) {
        if (z != 1) {
          int base = this.seed;
          s3 ^= s1 + base - ((base | s1) ^ s1 & 0x72);
        } else {
          s3 ^= (lo | s3) ^ s3 & 0x31e;
        }
      } else {
        mix ^= s3;
      }

      int acc = mix + s1;
      // Runs twice, with next 1 then 0.
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (acc - s3 != next) {
          acc -= s1 * s1 ^ (Integer.reverse(acc) ^ s1);
        } else {
          acc += acc ^ s3;
        }
        rounds = next;
      }

      prev = acc - (this.seed ^ s1 ^ s1 * acc);

      // Casting s3 to double before Math.abs keeps abs(Integer.MIN_VALUE) positive. Example: a
      // factor of 5 with s3 = -3 scales 2.0 to 2.0 * 5 / 4 = 2.5.
      outv[p] = arr[p] * (((Integer.rotateLeft(prev, 19) - s3 ^ s1) & 0x7f) + 1.0)
          / (Math.abs((double) s3) + 1.0);
    }

    return outv;
  }

  /**
   * Bins up to the first 32 values, read forward, into ten bins in a TreeMap, so bins iterate in
   * ascending order 0 to 9; each entry is the value XOR a at that step.
   */
  public Map<Integer, List<Integer>> bucketByRemainderSorted(int[] v) {
    int x = this.seed;

    int y = Integer.bitCount(x);

    int z = 466420682;

    int a = y ^ 0x1bcd03ca;

    int u = v == null ? 0 : Math.min(v.length, 32);

    Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < u; i++) {

      int q = v[i];

      z -= (a | z) ^ a & 0x3dd;
      a += Integer.rotateLeft(x, x & 0x1f) + (z ^ a);

      Integer.bitCount(x);
      for (int round = 0; round < 4; round++) {
        x -= z >>> (a & 0x1f);
      }

      int base = this.seed;
      // sel is in 0..3 and picks one update: 0 folds q into z, 1 mixes x into a, 2 sets a = z - x,
      // and 3 sets z = a * q.
      int sel = (a + base) * 85 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              x += z << (base & 0x1f);
            } else {
              z = a * q;
            }
          } else {
            a = z - x;
          }
        } else {
          a += (x ^ a) - (Integer.lowestOneBit(z) ^ a);
        }
      } else {
        z += (x + q) * 375 - Integer.rotateRight(a, q & 0x1f);
      }

      // The value enters x here whichever branch ran.
      x += a * q;

      // Clearing the sign bit keeps the bin in 0..9.
      int bin = ((Integer.rotateLeft(z, 1) - a ^ x) & 0x7fffffff) % 10;

      List<Integer> bucket = m.get(bin);

      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        m.put(bin, bucket);
      }

      bucket.add(Integer.valueOf(q ^ a));
    }

    return m;
  }

  /**
   * Splits the first 64 characters of s, in order, into groups; each character's bit count, low
   * five bits and bit reversal enter the state, and a group closes only when the three low bits of
   * the check value are zero.
   */
  public String[] splitGroups(String s) {
    int a = this.seed;

    int b = Integer.reverse(a);

    int p = 466420047;

    int q = b ^ 0x1bcd014f;

    if (s == null) {
      s = "";
    }

    int len = Math.min(s.length(), 64);

    List<String> list = new ArrayList<String>();

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {

      // The three derived values are folded into q in turn, each as (arr[r] | res) ^ (res &
      // 0x3d7).
      int[] arr = new int[3];

      char cChar = s.charAt(i);

      q -= (this.seed + q) * 803 - (a + p) * 843;
      p += (q | p) ^ q & 0x2da;

      int res = a ^ q ^ (q + q) * 391;

      arr[0] = Integer.bitCount(cChar) ^ q;
      int shift = cChar & 0x1f;
      arr[1] = p >>> shift;
      arr[2] = this.seed + res;

      for (int r = 0; r < 3; r++) {
        q += (arr[r] | res) ^ res & 0x3d7;
      }

      // Three rounds interleave q and p; p's shift amount comes from res, which stays fixed across
      // the rounds.
      for (int r = 0; r < 3; r++) {
        q -= (Integer.reverse(cChar) ^ p) - (p + q);
        p = (p << (res & 0x1f)) + (Integer.reverse(res) ^ p);
      }

      a = res + (Integer.rotateRight(res, shift) ^ p - q) + ((this.seed ^ p) + (Integer.reverseBytes(p) ^ p));

      sb.append(cChar);

      if (((Integer.rotateLeft(p, 19) - q ^ a) & 7) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) {
      list.add(sb.toString());
    }

    int size = list.size();

    String finalOut[] = new String[size];

    finalOut = list.toArray(finalOut);

    return finalOut;
  }

  /**
   * Folds a matrix row by row into one long, reading at most 16 rows and 16 columns of each; null
   * rows are skipped and rows may differ in length. A null or empty matrix returns a value from
   * the seed alone.
   */
  public long foldMatrixLongs(int[][] mat) {
    int s = this.seed;

    int y = Integer.reverse(s);

    int t = 466419895;

    int k = y ^ 0x1bcd00b7;

    int outer = mat == null ? 0 : Math.min(mat.length, 16);

    for (int i = 0; i < outer; i++) {

      int[] row = mat[i];

      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {

          int v = mat[i][col];

          s ^= (this.seed | k) ^ k & 0x181;

          int shift = v & 0x1f;

          int w = k ^ Integer.rotateLeft(s, shift);

          // Subtraction binds before &, so sel is (t - v) & 3; 0 mixes seed into t, 1 folds w into
          // t, and 2 or 3 fold a rotation of t into w.
          int sel = t - v & 3;

          int j = 1;

          if (sel != 0) {
            if (sel != 1) {
              w ^= Integer.rotateLeft(t, shift);
            } else {
              t ^= w;
            }
          } else {
            int base = this.seed;
            t ^= base ^ t ^ t * base;
          }

          k = w - (v + s) * 115;

          t += (k ^ t) - Integer.rotateLeft(k, k & 0x1f);

          // Runs once: k is arithmetically shifted right by the value's low five bits when k >>>
          // (t & 0x1f) is at most s in signed order, otherwise t absorbs (k + s) * 849.
          while (true) {
            int next = j - 1;
            if (j <= 0) {
              break;
            }
            if (k >>> (t & 0x1f) <= s) {
              k >>= shift;
            } else {
              t += (k + s) * 849;
            }
            j = next;
          }
        }
      }
    }

    return (long) (Integer.rotateLeft(t, 17) - k ^ s) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Folds up to the first 32 longs, from the last of them back to the first, into one long packed
   * from i, b1 and k.
   */
  public long foldLongs(long[] arr) {
    int k = this.seed;

    int bits = Integer.bitCount(k);

    int i = 466420503;

    int b1 = bits ^ 0x1bcd0317;

    int limit = arr == null ? 0 : Math.min(arr.length, 32);

    for (int idx = 0; idx < limit; idx++) {
      long value = arr[limit - 1 - idx];
      // XOR of the high and low halves, cut to 32 bits.
      int bi = (int) (value ^ value >>> 32);

      int rotated = Integer.rotateLeft(b1, k & 0x1f);

      // sel is the low two bits of rotated after a rotation by the value's low five bits.
      int sel = Integer.rotateLeft(rotated, bi & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          i -= k * rotated;
        } else {
          // rotated - rotated is zero, so this reduces to k -= i + bi.
          k -= i + bi ^ rotated - rotated;
        }
      } else {
        rotated ^= ((rotated | bi) ^ rotated & 0x1e0) + (Integer.reverseBytes(bi) ^ k);
      }

      b1 = rotated - ((k ^ bi) - (bi + rotated));
      k -= Integer.rotateLeft(i, i & 0x1f);
    }

    return (long) (Integer.rotateLeft(i, 1) - b1 ^ k) << 32 ^ i & 0xffffffffL;
  }

  /**
   * Counts the first 32 entries under keys of trimmed text plus a hex suffix in 0 to 1f; r1 and
   * state evolve, so equal entries at different positions may get different suffixes. Null entries
   * count as empty text with hash 0.
   */
  public Map<String, Integer> tallyTokens(String[] entries) {
    int state = this.seed;

    int r1 = 0x1bcd0299 ^ Integer.reverseBytes(state);

    int count = entries == null ? 0 : Math.min(entries.length, 32);

    Map<String, Integer> tally = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < count; i++) {
      String item = entries[i];
      int v;
      if (item == null) {
        v = 0;
      } else {
        v = item.hashCode();
      }

      r1 += Integer.reverseBytes(this.seed) ^ state;

      Integer.highestOneBit(state);

      int base = this.seed;
      // & binds first: mix is state ^ v ^ ((state | seed) ^ (state & 0x13f)).
      int mix = state ^ v ^ ((state | base) ^ state & 0x13f);
      int product = mix * r1 ^ r1 * r1;

      state = mix + ((r1 ^ v) + (r1 + base));

      // sel is (r1 - state) & 3; 0 updates r1 from seed, state and product, 1 updates product, and
      // 2 or 3 shift and XOR r1.
      int sel = r1 - state & 3;
      int next = 1;
      if (sel != 0) {
        if (sel != 1) {
          r1 = r1 >>> (product & 0x1f) ^ (Integer.highestOneBit(product) ^ r1);
        } else {
          product += state - v + (product ^ r1);
        }
      } else {
        r1 = (r1 ^ base) + ((state | product) ^ state & 0x1d5);
      }

      String raw = entries[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(product, 26) + r1 ^ state) & 0x1f);

      Integer prev = tally.get(key);
      if (prev != null) {
        next = 1 + prev.intValue();
      }
      tally.put(key, next);
    }

    return tally;
  }

  /**
   * Maps each of the first 32 ints to one output int in order; b and key carry across elements, so
   * each output depends on every earlier input.
   */
  public int[] mixIntArray(int[] x) {
    int a = Integer.reverse(this.seed);
    int b = 466420711;
    int key = a ^ 0x1bcd03e7;

    int c = x == null ? 0 : Math.min(x.length, 32);
    int[] d = new int[c];

    for (int i = 0; i < c; i++) {

      int temp = x[i];

      int t2 = Integer.bitCount(temp) ^ key;
      int base = this.seed;
      int mix = t2 - key * base;

      b += (key >> (b & 0x1f)) - (mix >> (base & 0x1f));

      // Two passes; b * seed < b compares a wrapping product, so large values of b can take either
      // branch.
      for (int t = 0; t < 2; t++) {
        int current = this.seed;
        if (b * current < b) {
          b += (current | key) ^ key & 0x299;
        } else {
          key ^= (Integer.reverse(b) ^ b) + Integer.rotateRight(key, b & 0x1f);
        }
      }

      int current = this.seed;
      if (b >> (current & 0x1f) <= b) {
        mix = (key | key) ^ key & 0x125 ^ (Integer.highestOneBit(current) ^ b) + (mix + b);
      } else {
        key += b >> (current & 0x1f) ^ (b ^ temp);
      }

      // The element multiplies key, so a zero element sets key to b - key.
      key = temp * key - (key - b);

      d[i] = Integer.rotateLeft(b, 5) + key ^ mix;
    }
    return d;
  }

  /**
   * Hashes a pair; t1 treats a and b alike, but a is used again in t4 and in the branch test, so
   * the two arguments play different roles.
   */
  public int hashIntPair(int a, int b) {
    int t1 = b ^ a ^ seed;
    int bits = Integer.bitCount(t1);
    int t3 = 466420586;
    int t2 = (bits ^ 0x1bcd036a ^ seed * 466420586) - Integer.rotateLeft(t1, t1 & 0x1f);
    // Evaluates lowestOneBit(t2) ^ t1 ^ (t1 + a).
    int t4 = t1 + (Integer.lowestOneBit(t2) ^ t1 ^ t1 + a);

    int rounds = 2;
    // Two passes; step is replaced by a rotation-based value unless (t3 + t4) * 325 equals t2.
    do {
      int step = t3 + t4;
      if (step * 325 != t2) {
        step = (t3 ^ rounds) + Integer.rotateRight(t3, t2 & 0x1f);
      }
      t3 += step;
    } while (--rounds > 0);

    if (t2 - t3 > a) {
      int spread = t4 + (Integer.highestOneBit(t2) ^ t4);
      t4 = spread - (a * spread - ((t3 | t2) ^ t3 & 0x10d));
    } else {
      // t3 - (t3 + t3) negates t3.
      t3 -= t3 + t3;
    }

    return Integer.rotateLeft(t3, 12) ^ t4 ^ t2;
  }

  /**
   * Splits the first 64 characters of s, in order, into spans; only bit 0 of the check value
   * decides a cut.
   */
  public List<String> splitSpans(String s) {
    int a = this.seed;

    int b = Integer.reverse(a);

    int prev = 466420716;

    int key = b ^ 0x1bcd03ec;

    if (s == null) {
      s = "";
    }

    int len = Math.min(s.length(), 64);

    List<String> list = new ArrayList<String>();

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {

      int[] arr4 = new int[4];

      char ch = s.charAt(i);

      a -= this.seed + prev ^ ((a | ch) ^ a & 0x2f9);

      arr4[0] = Integer.bitCount(a) ^ a;
      arr4[1] = prev * key;
      arr4[2] = key * a;
      int shift = prev & 0x1f;
      arr4[3] = Integer.rotateLeft(prev, shift);

      int j = 0;
      int rounds;
      // Each pass overwrites key, so afterwards key is arr4[3] + prev, that is rotateLeft(prev,
      // shift) + prev; rounds is left at 4 for the next loop.
      while (true) {
        rounds = 4;
        if (j >= 4) {
          break;
        }
        key = arr4[j] + prev;
        j++;
      }

      key = key + ch - Integer.rotateLeft(a, shift);

      int mix = prev ^ Integer.rotateRight(key, a & 0x1f);

      // Four passes each assign mix afresh; the last, with next 0, leaves mix = (key | a) ^ (key &
      // 0x5f) ^ a.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix = (key | a) ^ key & 0x5f ^ (a ^ next);
        rounds = next;
      }

      // prev becomes 2 * mix - seed.
      prev = mix + (mix - this.seed);

      sb.append(ch);

      if (((Integer.rotateLeft(prev, 24) + key ^ a) & 1) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) {
      list.add(sb.toString());
    }

    return list;
  }

  /**
   * Scores the first 64 characters, last first, into six bins. key never changes, so every
   * character adds the same weight (key & 3) + 1, between 1 and 4, and the bins sum to that weight
   * times the number of characters read.
   */
  public int[] charHistogram6(String s) {
    int state = this.seed;

    int bits = Integer.bitCount(state);

    int prev = 466420058;

    int key = bits ^ 0x1bcd015a;

    if (s == null) {
      s = "";
    }

    int limit = Math.min(s.length(), 64);

    int[] counts = new int[6];

    for (int idx = 0; idx < limit; idx++) {
      char ch = s.charAt(limit - 1 - idx);

      int mix = prev ^ (Integer.bitCount(this.seed) ^ key ^ (Integer.bitCount(ch) ^ state));
      int acc = state - (key >> (ch & 0x1f)) - (this.seed + mix);

      Integer.rotateRight(acc, acc & 0x1f);

      // Adds mix three times, so acc gains 3 * mix, and the next line then gives state = -mix.
      for (int round = 0; round < 3; round++) {
        acc += mix;
      }

      state = acc - (acc + mix);
      prev = mix + ch * mix;

      // Clearing the sign bit makes % 6 yield 0..5.
      counts[((Integer.rotateLeft(prev, 1) - key ^ state) & 0x7fffffff) % 6] += (key & 3) + 1;
    }

    return counts;
  }

  /**
   * Returns up to 32 bytes, each from the state after absorbing the matching input byte; salt XOR
   * seed, byte-reversed, seeds state.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int key = salt ^ seed;

    int reversed = Integer.reverseBytes(key);

    int mix = 466420650;

    int state = reversed ^ 0x1bcd03aa;

    int limit = data == null ? 0 : Math.min(data.length, 32);

    byte[] out = new byte[limit];

    for (int idx = 0; idx < limit; idx++) {
      byte value = data[idx];

      // The byte is sign-extended before bitCount, so -1 counts 32 set bits, not 8.
      if ((Integer.bitCount(value) ^ key) != state) {
        mix = mix - Integer.rotateRight(key, value & 0x1f) + (seed + state) * 399;
      } else {
        key += state >>> (seed & 0x1f);
      }

      state ^= Integer.rotateLeft(state, state & 0x1f);

      int sum = key + (mix - state);
      // mix ^ mix cancels, so mix becomes sum ^ reverseBytes(state) ^ state.
      mix ^= mix ^ sum ^ (Integer.reverseBytes(state) ^ state);
      key = sum ^ seed * state;

      // Four passes, each choosing by whether state + mix is at most 2 in signed order.
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (state + mix <= 2) {
          mix ^= (mix | key) ^ mix & 0x47;
        } else {
          key ^= seed ^ state;
        }
        rounds = next;
      }

      // The cast keeps the low eight bits.
      out[idx] = (byte) (Integer.rotateLeft(mix, 15) ^ key ^ state);
    }

    return out;
  }

  /**
   * Combines x, y and seed, builds two positive longs from |x| and |y| plus a state byte plus 1,
   * and returns their greatest common divisor XOR a state word.
   */
  public long gcdMix(int x, int y) {
    int mixed = x ^ y ^ seed;
    int bits = Integer.bitCount(mixed);
    int tweak = 466419981;
    int key = bits ^ 0x1bcd010d;
    int base = mixed + ((0x1bcd010d | key) ^ 0x109);

    if ((Integer.rotateRight(key + key * x, x & 0x1f) & 3) == 0) {
      // (base | base) ^ base & 0x2fa is base with the 0x2fa bits cleared.
      tweak = 466419981 - ((base | base) ^ base & 0x2fa);
    }

    int doubled = base + base;
    int folded = doubled + ((tweak >>> (doubled & 0x1f)) - (base - seed));

    // Long arithmetic lets abs of Integer.MIN_VALUE give 2147483648; the added byte and 1 keep
    // both operands at least 1, so the loop never divides by zero.
    long first = Math.abs((long) x) + (base & 0xff) + 1L;
    long second = Math.abs((long) y) + (tweak & 0xff) + 1L;

    // Euclid's algorithm on the two derived values
    while (true) {
      // Trace with first 12 and second 8: remainders 4 then 0, and the loop returns with prev = 4.
      // The int mask is sign-extended before the XOR, so a negative mask sets all 32 high bits.
      long prev = first;
      first = second;
      if (first == 0L) {
        return prev ^ (base ^ Integer.rotateLeft(tweak, 28) ^ folded);
      }
      second = prev % first;
    }
  }

  /**
   * Maps each of the first 32 ints to an output int; prev, key and state carry over, so each
   * output depends on every earlier input.
   */
  public int[] scrambleInts(int[] values) {
    int state = this.seed;

    int reversed = Integer.reverseBytes(state);

    int prev = 466420009;

    int key = reversed ^ 0x1bcd0129;

    int limit = values == null ? 0 : Math.min(values.length, 32);

    int[] out = new int[limit];

    for (int idx = 0; idx < limit; idx++) {
      int value = values[idx];

      int mix = prev + ((Integer.bitCount(key) ^ key) - Integer.rotateRight(prev, this.seed & 0x1f));

      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Three passes; the element enters only through the mix update, taken when state + mix is
        // at least 28.
        if (state + mix >= 28) {
          mix -= (key + value) * 461;
        } else {
          state -= key >> (this.seed & 0x1f) ^ mix << (key & 0x1f);
        }
        rounds = next;
      }

      int[] parts = new int[4];

      // state gains state * key minus key with the 0x397 bits cleared.
      state += state * key - ((key | key) ^ key & 0x397);

      parts[0] = key << (key & 0x1f);
      parts[1] = mix - state;
      parts[2] = (mix + state) * 243;
      parts[3] = Integer.highestOneBit(state) ^ key;

      // The four parts are folded into state in order.
      for (int part = 0; part < 4; part++) {
        state ^= (key ^ state) + (parts[part] + mix) * 645;
      }

      prev = mix ^ (key + key) * 445;

      out[idx] = Integer.rotateLeft(prev, 13) - key ^ state;
    }

    return out;
  }

  /**
   * Maps up to 32 bytes to output bytes; salt XOR seed, byte-reversed, seeds key, and each input
   * byte enters only through bitCount, and only when seed + key equals mix.
   */
  public byte[] maskBytes(byte[] data, int salt) {
    int reversed = Integer.reverseBytes(salt ^ this.seed);

    int prev = 466420787;

    int key = reversed ^ 0x1bcd0433;

    int limit = data == null ? 0 : Math.min(data.length, 32);

    byte[] out = new byte[limit];

    for (int idx = 0; idx < limit; idx++) {
      byte value = data[idx];

      int base = this.seed;
      int product = prev * base;

      key -= (product << (base & 0x1f)) + (product ^ prev);

      int mix = prev - (prev << (prev & 0x1f));
      int acc = Integer.rotateRight(product, mix & 0x1f) - (product + product) * 245 ^ product;

      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (this.seed + key == mix) {
          acc -= (Integer.bitCount(value) ^ mix) + (key + acc);
        } else {
          mix = acc ^ key;
        }
        rounds = next;
      }

      // mix + (acc - mix) equals acc.
      prev = mix + (acc - mix);

      out[idx] = (byte) (Integer.rotateLeft(prev, 25) + key ^ acc);
    }

    return out;
  }

  /**
   * Emits one character in 32..95 for each of the first 64 positions of s, with key, prev and
   * state chained across positions.
   */
  public String encodeText(String s) {
    int state = this.seed;

    int reversed = Integer.reverseBytes(state);

    int prev = 466420777;

    int key = reversed ^ 0x1bcd0429;

    if (s == null) {
      s = "";
    }

    int limit = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int idx = 0; idx < limit; idx++) {
      s.charAt(limit - 1 - idx);

      int product = prev * key;
      // product ^ product is zero, so mix starts equal to state.
      int mix = state - (product ^ product);
      int base = this.seed;

      prev += base;

      if (prev - key != 22) {
        mix -= ((key | key) ^ key & 0x251) - (prev + key) * 435;
        // mix ^ mix is zero, so prev becomes the negated rotation of mix by seed's low five bits.
        prev = (mix ^ mix) - Integer.rotateRight(mix, base & 0x1f);
      } else {
        key -= prev - prev ^ (Integer.reverseBytes(key) ^ key);
      }

      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Four passes; each either multiplies key by mix or updates prev, depending on whether key
        // - seed is below 22.
        if (key - this.seed < 22) {
          key ^= mix * key;
        } else {
          prev = prev + next ^ prev - mix;
        }
        rounds = next;
      }

      state = key - this.seed;
      key = Integer.rotateLeft(key, key & 0x1f);

      sb.append((char) (((Integer.rotateLeft(prev, 1) - key ^ state) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Creates a new MixHasher9 on every call and feeds its mixValue of x into the seeded steps below.
   */
  public int chainHash(int x) {
    // x reaches the result only through mixValue, so the output is a seeded mix of that hashed
    // value.
    int hashed = new MixHasher9().mixValue(x);
    int key = seed ^ hashed;
    int reversed = Integer.reverseBytes(key);
    int tweak = 466420041;
    int state = reversed ^ 0x1bcd0149;

    // For nonnegative state an arithmetic right shift never increases it, so this branch runs only
    // when state is below -1 and the shift amount is nonzero.
    if (state >> (key & 0x1f) > state) {
      state -= (466420041 + state) * 119 - (state >> (seed & 0x1f));
      tweak = 0x1bcd0149 ^ key + key;
    } else {
      key += state - state;
    }

    int mix = state - ((Integer.reverse(hashed) ^ tweak) + state * tweak);
    int folded = mix + ((mix + mix) * 787 - (hashed ^ mix));

    // Evaluates (rotateLeft(tweak, 22) - folded) ^ (key - tweak * folded).
    return Integer.rotateLeft(tweak, 22) - folded ^ key - tweak * folded;
  }

  /**
   * Returns a running XOR: entry i is the XOR of the packed longs computed for elements 0 through
   * i, so each entry folds in every element up to its index.
   */
  public long[] accumulateLongs(int[] values) {
    int state = this.seed;

    int reversed = Integer.reverseBytes(state);

    int prev = 466420444;

    int key = reversed ^ 0x1bcd02dc;

    int limit = values == null ? 0 : Math.min(values.length, 32);

    long[] out = new long[limit];

    long acc = 0L;

    for (int idx = 0; idx < limit; idx++) {
      int value = values[idx];

      int doubled = (prev + prev) * 599;

      key ^= doubled * key + (key - value);
      prev = doubled ^ Integer.rotateRight(doubled, value & 0x1f);

      // Runs once with next 0: state ^= state ^ (state & 0x10e) leaves state = state & 0x10e, so
      // from here on state keeps only bits of 0x10e.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        prev -= state * key;
        state ^= (state | next) ^ state & 0x10e;
        rounds = next;
      }

      // The parts use the state and prev just computed, and each fold below reassigns prev.
      int[] parts = {prev - state, Integer.bitCount(key) ^ prev, state & 0x1a7 ^ (state | prev), value + state};

      for (int part = 0; part < 4; part++) {
        prev = state - prev ^ (parts[part] ^ key);
      }

      // Packed as in the other folds: the high word is (rotateLeft(prev, 21) + key) ^ state, the
      // low word prev's bits unsigned.
      acc ^= (long) (Integer.rotateLeft(prev, 21) + key ^ state) << 32 ^ prev & 0xffffffffL;

      out[idx] = acc;
    }

    return out;
  }

  public long gcdSignature(int x, int y) {
    int mixed = x ^ y ^ this.seed;
    int bits = Integer.bitCount(mixed);
    int tweak = 466420210;
    int key = bits ^ 0x1bcd01f2;
    int base = mixed - (key ^ mixed);

    // key ^ key is zero, so sel is 0 and key always becomes key - (base ^ key).
    int sel = (key ^ key) & 3;
    if (sel != 0) {
      if (sel != 1) {
        tweak = 0x1bcd01f2 ^ Integer.rotateLeft(base, x & 0x1f);
      } else {
        key = (key + base) * 469 ^ (base ^ 0x1bcd01f2);
      }
    } else {
      key -= base ^ key;
    }

    int rotated = Integer.rotateLeft(key, base & 0x1f);
    int current = this.seed;
    int folded = key ^ rotated - (tweak - current);
    int spread = tweak + (folded + folded);
    // Evaluates base ^ (folded + x + seed * base).
    int combined = base ^ folded + x + current * base;

    // As in gcdMix, long arithmetic and the added 1 keep both operands positive.
    long first = Math.abs((long) x) + (combined & 0xff) + 1L;
    long second = Math.abs((long) y) + (spread & 0xff) + 1L;

    // Euclid's algorithm on the two derived values
    while (true) {
      // Returns the gcd XOR combined ^ (rotateLeft(spread, 15) - folded), sign-extended to long.
      long prev = first;
      first = second;
      if (first == 0L) {
        return prev ^ (combined ^ Integer.rotateLeft(spread, 15) - folded);
      }
      second = prev % first;
    }
  }

  /**
   * Encodes up to 32 bytes, chaining key, mix and state; salt XOR seed, byte-reversed, seeds
   * state.
   */
  public byte[] encodeBytes(byte[] data, int salt) {
    int key = salt ^ seed;

    int reversed = Integer.reverseBytes(key);

    int mix = 466420175;

    int state = reversed ^ 0x1bcd01cf;

    int limit = data == null ? 0 : Math.min(data.length, 32);

    byte[] out = new byte[limit];

    for (int idx = 0; idx < limit; idx++) {
      byte value = data[idx];

      // (state | state) ^ state & 0x328 is state with the 0x328 bits cleared; those bits miss the
      // low two, so sel equals state & 3.
      int sel = ((state | state) ^ state & 0x328) & 3;
      int masked;
      int shift;
      if (sel != 0) {
        if (sel != 1) {
          state ^= ((seed | mix) ^ mix & 0xa1) - (mix >>> (value & 0x1f));
        } else {
          masked = (key | mix) ^ key & 0x107;
          shift = key & 0x1f;
          mix -= masked ^ mix >>> shift;
        }
      } else {
        masked = Integer.rotateLeft(mix, mix & 0x1f);
        shift = state & 0x1f;
        mix -= masked ^ mix >>> shift;
      }

      key ^= (state | value) ^ state & 0x2c8;

      // Each pass sets state to reverse(key), since state ^ (x ^ state) is x.
      for (int round = 0; round < 4; round++) {
        key += Integer.reverse(mix) ^ state;
        state ^= Integer.reverse(key) ^ state;
      }

      int folded = state - ((value + state) * 229 - (key - seed));
      // folded ^ folded is zero, so state is folded ^ -(key * folded).
      state = folded ^ (folded ^ folded) - key * folded;

      int spread = mix - (Integer.bitCount(state) ^ mix);
      mix = spread + (Integer.reverse(spread) ^ spread ^ (state + spread) * 629);

      out[idx] = (byte) (Integer.rotateLeft(mix, 11) - state ^ key);
    }

    return out;
  }

  /**
   * Folds at most 16 rows, in order, reading at most 16 columns of each from right to left, into
   * one long; null rows are skipped.
   */
  public long foldMatrixBackward(int[][] mat) {
    int state = this.seed;

    int reversed = Integer.reverse(state);

    int prev = 466420702;

    int key = reversed ^ 0x1bcd03de;

    int outer = mat == null ? 0 : Math.min(mat.length, 16);

    for (int i = 0; i < outer; i++) {
      int[] row = mat[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          int value = mat[i][cols - 1 - col];

          // sel in 0..3: 0 sets key from state and prev, 1 sets key to zero since square ^ square
          // is 0, 2 scales prev by key, and 3 subtracts (state & 0x1bd) ^ (state | key) from key.
          int sel = (state + key) * 103 & 3;
          if (sel != 0) {
            if (sel != 1) {
              if (sel != 2) {
                key -= state & 0x1bd ^ (state | key);
              } else {
                prev -= prev * key;
              }
            } else {
              int square = prev * prev;
              key = square ^ square;
            }
          } else {
            key = state ^ prev;
          }

          Integer.rotateLeft(prev, this.seed & 0x1f);

          // The matrix value enters through prev * value here and through value * key in the prev
          // update below.
          state = prev * value ^ (Integer.reverse(this.seed) ^ key);

          int diff = prev - (state - key);
          prev = diff ^ (Integer.bitCount(state) ^ diff) - value * key;

          // Three passes of key += (key - seed) ^ ((state + prev) * 701).
          for (int round = 0; round < 3; round++) {
            key += key - this.seed ^ (state + prev) * 701;
          }
        }
      }
    }

    return (long) (Integer.rotateLeft(prev, 11) + key ^ state) << 32 ^ prev & 0xffffffffL;
  }

  /**
   * Mixes up to 32 values into derived ints, then insertion-sorts them ascending, or descending
   * when the flag is true. Only the low five bits of each input reach the state, as a rotation
   * amount.
   */
  public int[] insertionSortedMix(int[] values, boolean descending) {
    int state = this.seed;

    int bits = Integer.bitCount(state);

    int prev = 466419952;

    int key = bits ^ 0x1bcd00f0;

    int idx = 0;

    int limit = values == null ? 0 : Math.min(values.length, 32);

    int[] out = new int[limit];

    int pos;
    while (true) {
      // pos is reset to 1 on each pass and is still 1 after the break, which is where the sort
      // below starts.
      pos = 1;
      if (idx >= limit) {
        break;
      }

      // XOR binds looser than <<, so key gains rotateLeft(prev, value & 0x1f) ^ (prev << (state &
      // 0x1f)).
      key += Integer.rotateLeft(prev, values[idx] & 0x1f) ^ prev << (state & 0x1f);

      // Runs once with next 0; lowestOneBit(0) is 0, so key becomes 2 * key + rotateLeft(prev,
      // shift).
      while (true) {
        int next = pos - 1;
        if (pos <= 0) {
          break;
        }
        int shift = key & 0x1f;
        state ^= state >>> shift;
        key += Integer.rotateLeft(prev, shift) + (Integer.lowestOneBit(next) ^ key);
        pos = next;
      }

      int mix = prev + (Integer.highestOneBit(key) ^ state);
      prev = mix - (mix * mix + (key >>> (state & 0x1f)));

      out[idx] = Integer.rotateLeft(prev, 2) - key ^ state;
      idx++;
    }

    // insertion sort of the mixed values
    for (; pos < limit; pos++) {
      int current = out[pos];
      int back;
      // Shifts larger earlier entries, or smaller ones when descending, right by one until the
      // slot is found. For 3, 1, 2 ascending: 1 moves before 3, then 2 lands between them.
      for (back = pos - 1; back >= 0 && (descending ? out[back] < current : out[back] > current); back--) {
        out[back + 1] = out[back];
      }
      // back stops one before the slot, so it is stepped forward before the store.
      back++;
      out[back] = current;
    }

    return out;
  }

  /**
   * Turns the first 64 characters of s, in order, into as many characters in 32..95; each
   * character enters through key * ch and a rotation by its low five bits.
   */
  public String hashText(String s) {
    int state = this.seed;

    int reversed = Integer.reverseBytes(state);

    int prev = 466420302;

    int key = reversed ^ 0x1bcd024e;

    if (s == null) {
      s = "";
    }

    int limit = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int idx = 0; idx < limit; idx++) {
      char ch = s.charAt(idx);

      int mix = prev ^ ((key | state) ^ key & 0x33c) + ((prev | key) ^ prev & 0x337);
      int diff = state - (mix - key);

      // Adds (key + diff) * 207 unless key * ch equals diff, in which case seed is added.
      state = diff + (key * ch != diff ? (key + diff) * 207 : this.seed);

      for (int round = 0; round < 2; round++) {
        Integer.reverse(mix);
      }

      // Evaluates (seed | mix) ^ (mix & 0xb5).
      int folded = (this.seed | mix) ^ mix & 0xb5;

      prev = Integer.rotateLeft(folded, ch & 0x1f) ^ (state ^ folded);
      key = folded + ((folded >> (folded & 0x1f)) + ((prev | prev) ^ prev & 0x35f));

      sb.append((char) (((Integer.rotateLeft(prev, 22) + key ^ state) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Splits the reverse of the first 64 characters of s into pieces, cutting when bit 2 of the
   * check value is zero, and returns them as an array.
   */
  public String[] splitPieces(String s) {
    int state = this.seed;

    int reversed = Integer.reverse(state);

    int prev = 466420014;

    int key = reversed ^ 0x1bcd012e;

    if (s == null) {
      s = "";
    }

    int limit = Math.min(s.length(), 64);

    List<String> list = new ArrayList<String>();

    StringBuilder sb = new StringBuilder();

    for (int idx = 0; idx < limit; idx++) {
      char ch = s.charAt(limit - 1 - idx);

      int base = this.seed;
      int mix = key + ((prev | base) ^ prev & 0x63);

      key = mix ^ mix - prev + Integer.rotateLeft(state, base & 0x1f);
      // state restarts at zero for every character before the branch below.
      state = prev - prev;

      // sel in 0..3: 0 sets prev to key * ch, 1 folds key and seed into prev, 2 sets state to prev
      // because ch cancels and state is 0, and 3 sets state to (prev | ch) ^ (prev & 0x13a).
      int sel = (key + prev) * 129 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            state += (prev | ch) ^ prev & 0x13a;
          } else {
            state = prev - ch + (state + ch);
          }
        } else {
          prev ^= (state + key) * 207 + (this.seed + state);
        }
      } else {
        prev = key * ch;
      }

      sb.append(ch);

      if (((Integer.rotateLeft(prev, 2) + key ^ state) & 4) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) {
      list.add(sb.toString());
    }

    // toArray with a presized array returns that array filled with the pieces.
    return list.toArray(new String[list.size()]);
  }

  /**
   * Splits the reverse of the first 64 characters of s into segments, cutting when bit 2 of the
   * check value is zero; each character reaches key through (key | ch) ^ (key & 0x3b9).
   */
  public List<String> splitSegments(String s) {
    int state = this.seed;

    int bits = Integer.bitCount(state);

    int prev = 466420529;

    int key = bits ^ 0x1bcd0331;

    if (s == null) {
      s = "";
    }

    int limit = Math.min(s.length(), 64);

    List<String> list = new ArrayList<String>();

    StringBuilder sb = new StringBuilder();

    for (int idx = 0; idx < limit; idx++) {
      char ch = s.charAt(limit - 1 - idx);

      Integer.bitCount(key);

      // Three passes, each adding to prev its rotation by seed's low five bits and prev with its
      // highest set bit cleared.
      for (int round = 0; round < 3; round++) {
        prev += Integer.rotateRight(prev, this.seed & 0x1f) + (Integer.highestOneBit(prev) ^ prev);
      }

      int mix = prev - Integer.rotateLeft(prev, this.seed & 0x1f);

      key = (key ^ ((key | ch) ^ key & 0x3b9))
          - (mix - (state * state - this.seed * mix) ^ Integer.highestOneBit(state) ^ state - state);

      prev = Integer.rotateRight(state, state & 0x1f) ^ (state ^ key);

      sb.append(ch);

      if ((4 & (Integer.rotateLeft(prev, 4) - key ^ state)) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) {
      list.add(sb.toString());
    }

    return list;
  }

  /**
   * Same gcd scheme as gcdMix, with operands |x| + (mixed & 0xff) + 1 and |y| + (product & 0xff) +
   * 1.
   */
  public long gcdChecksum(int x, int y) {
    int mixed = x ^ y ^ seed;
    int key = Integer.bitCount(mixed) ^ 0x1bcd0389 ^ (466420617 + ((mixed | mixed) ^ mixed & 0x387)) * mixed;
    int product = seed * key;
    int base = key - (Integer.lowestOneBit(mixed) ^ product);

    // Signed comparison of a wrapping square; the else branch leaves base at 0, since both
    // differences are zero.
    if (product * product <= base) {
      mixed = product ^ base;
      // product - product cancels, so product becomes base + ((product | x) ^ (product & 0x32b)).
      product += base - product + ((product | x) ^ product & 0x32b);
    } else {
      base = base - base + (product - product);
    }

    long first = Math.abs((long) x) + (mixed & 0xff) + 1L;
    long second = Math.abs((long) y) + (product & 0xff) + 1L;

    // Euclid's algorithm on the two derived values
    while (true) {
      long prev = first;
      first = second;
      if (first == 0L) {
        return prev ^ (mixed ^ Integer.rotateLeft(product, 5) + base);
      }
      second = prev % first;
    }
  }

  /**
   * Returns the last index among the first 32 elements whose derived check equals target, or -1;
   * each element enters tweak through (value + masked) * 673.
   */
  public int locateMatch(int[] set, int target) {
    int masked = seed ^ target;

    int reversed = Integer.reverseBytes(masked);

    int tweak = 466420355;

    int key = reversed ^ 0x1bcd0283;

    int limit = set == null ? 0 : Math.min(set.length, 32);

    int best = -1;

    for (int idx = 0; idx < limit; idx++) {
      int value = set[idx];

      int mix = masked + (tweak - seed - tweak * tweak);
      int shift = mix & 0x1f;

      int next;
      // key << shift uses the low five bits of mix as the distance; the signed comparison with mix
      // picks how next is formed.
      if (key << shift >= mix) {
        next = tweak - (mix + tweak);
      } else {
        next = tweak ^ mix + mix;
      }

      int spread = mix + (next >>> shift ^ Integer.rotateRight(mix, next & 0x1f));
      int xored = key ^ value;

      // xored ^ xored is zero, so masked takes spread directly.
      masked = spread - (xored ^ xored);
      tweak = next - (key >>> (key & 0x1f)) - ((masked >> (seed & 0x1f)) - (value + masked) * 673);

      if ((Integer.rotateLeft(tweak, 21) - key ^ masked) == target) {
        best = idx;
      }
    }

    return best;
  }

  /**
   * Combines x, y and seed into an int; x appears again in base and in the final OR, so the two
   * arguments play different roles.
   */
  public int combineInts(int x, int y) {
    int mixed = y ^ x ^ this.seed;
    int key = Integer.bitCount(mixed) ^ 0x1bcd0379;
    int tweak = 466420601 + ((mixed | mixed) ^ mixed & 0x345);
    int base = mixed ^ (key + x) * 565;

    int rounds = 1;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      int current = this.seed;
      key = tweak * current - ((current | base) ^ base & 0x5e);
      // Expands to tweak = key + (key << (old tweak & 0x1f)), since the shift is evaluated before
      // the assignment.
      tweak -= tweak - key - (key << (tweak & 0x1f));
      rounds = next;
    }

    int passes = 3;
    // Three passes rewrite key from base and tweak.
    do {
      int step = key + ((key | key) ^ key & 0x29d ^ (base ^ tweak));
      key = step ^ base ^ ((tweak | step) ^ tweak & 0x4d);
    } while (--passes > 0);

    int folded = base - ((Integer.lowestOneBit(tweak) ^ tweak) + (this.seed + tweak));

    return (x | tweak) ^ tweak & 0x2d5 ^ (tweak ^ folded) ^ folded ^ Integer.rotateLeft(tweak, 5) ^ key;
  }

  /**
   * Mixes up to 32 values into derived ints, then selection-sorts them ascending, or descending
   * when the flag is true.
   */
  public int[] selectionSortedMix(int[] values, boolean descending) {
    int state = this.seed;

    int reversed = Integer.reverse(state);

    int prev = 466420662;

    int key = reversed ^ 0x1bcd03b6;

    int start = 0;

    int limit = values == null ? 0 : Math.min(values.length, 32);

    int[] out = new int[limit];

    for (int idx = 0; idx < limit; idx++) {
      int value = values[idx];

      // highestOneBit(prev) ^ prev clears prev's highest set bit; a result above 9 selects the
      // prev update.
      if ((Integer.highestOneBit(prev) ^ prev) > 9) {
        prev -= (Integer.reverse(value) ^ key) + state * state;
      } else {
        key += Integer.rotateRight(state, prev & 0x1f);
      }

      state -= (key + value) * 509 - (key - state);

      if (((this.seed | key) ^ key & 0x93) < key) {
        prev -= Integer.rotateLeft(prev, value & 0x1f) + (prev + value) * 67;
        state += key * this.seed;
      } else {
        Integer.bitCount(key);
      }

      key = this.seed * state + (prev + prev - (value ^ state));

      out[idx] = Integer.rotateLeft(prev, 2) ^ state ^ key;
    }

    // selection sort of the mixed values
    int following;
    // Each pass finds the smallest, or largest, entry from start on and swaps it into start;
    // following holds start + 1 for the next pass. For 3, 1, 2 ascending: 1 swaps to the front,
    // then 2 swaps before 3.
    for (; start < limit; start = following) {
      int scan;
      following = scan = start + 1;
      int pick = start;
      for (; scan < limit; scan++) {
        if (descending ? out[scan] > out[pick] : out[scan] < out[pick]) {
          pick = scan;
        }
      }
      int swap = out[start];
      out[start] = out[pick];
      out[pick] = swap;
    }

    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose check value equals target, or -1 for
   * none, a null array or an empty one.
   */
  public int searchMatch(int[] set, int target) {
    int masked = this.seed ^ target;

    int bits = Integer.bitCount(masked);

    int tweak = 466420197;

    int key = bits ^ 0x1bcd01e5;

    int limit = set == null ? 0 : Math.min(set.length, 32);

    int best = -1;

    for (int idx = 0; idx < limit; idx++) {
      int value = set[idx];

      masked -= tweak * key;

      int diff = tweak - (tweak ^ value);

      // When masked + value is exactly 17, masked is reset to zero, since each self-difference and
      // self-XOR is zero.
      if (masked + value != 17) {
        int mix = key - (((masked | value) ^ masked & 0x29) - (this.seed + diff));
        key = mix & 0x209 ^ (mix | diff) ^ value + diff;
      } else {
        masked = masked - masked - (masked ^ masked);
      }

      int mix = diff ^ (Integer.lowestOneBit(this.seed) ^ key ^ key * masked);
      int base = this.seed;

      tweak = mix - (mix + key ^ ((masked | base) ^ masked & 0x253));

      Integer.lowestOneBit(base);

      // Two passes scatter masked with tweak.
      for (int round = 0; round < 2; round++) {
        masked ^= (tweak + masked) * 193;
      }

      if ((Integer.rotateLeft(tweak, 5) ^ masked ^ key) == target) {
        best = idx;
      }
    }

    return best;
  }

  /**
   * Scrambles one int with seed through two fixed rounds and a fold; there is no loop over input.
   */
  public int scrambleInt(int x) {
    int masked = seed ^ x;
    int key = Integer.reverse(masked) ^ 0x1bcd0164;
    int mix = key ^ (0x34112958 ^ key * x);

    // Each pass XORs in the constant shifted right, unsigned, by masked's low five bits, so the
    // shift changes as masked changes.
    for (int round = 0; round < 2; round++) {
      masked ^= 466420068 >>> (masked & 0x1f);
    }

    int shift = masked & 0x1f;
    int spread = Integer.rotateRight(masked, x & 0x1f) ^ mix >> shift;
    int base = 466420068 - (spread >> 4);
    int folded = base - ((base >> shift) - Integer.rotateLeft(spread, shift));
    int combined = seed ^ folded;

    // Subtraction first: masked ^ (rotateLeft(folded, 11) - combined).
    return masked ^ Integer.rotateLeft(folded, 11) - combined;
  }

  /**
   * Counts up to 32 entries under trimmed text plus a hex suffix from the state; each entry's hash
   * feeds mix, state and prev.
   */
  public Map<String, Integer> countTokens(String[] entries) {
    int state = this.seed;

    int reversed = Integer.reverseBytes(state);

    int prev = 466420101;

    int key = reversed ^ 0x1bcd0185;

    int limit = entries == null ? 0 : Math.min(entries.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int idx = 0; idx < limit; idx++) {
      String entry = entries[idx];
      int hash;
      if (entry == null) {
        hash = 0;
      } else {
        hash = entry.hashCode();
      }

      key = (key + prev) * 817;

      int rounds = 3;
      // Three passes; each picks by a signed comparison of reverseBytes(key) ^ key with prev.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((Integer.reverseBytes(key) ^ key) < prev) {
          key ^= (state ^ key) - this.seed * key;
        } else {
          key -= prev * state + prev * prev;
        }
        rounds = next;
      }

      int mix = (state + key) * 131 + (prev ^ hash);
      int spread = mix + mix - (Integer.bitCount(prev) ^ prev);

      // spread - spread is zero, so state is spread ^ key ^ hash.
      state = spread ^ (key ^ hash) - (spread - spread);

      // sel is (key * state) & 3; 0 sets key to highestOneBit(hash) because key ^ key cancels.
      int sel = 3 & key * state;
      int count = 1;
      if (sel != 0) {
        if (sel != 1) {
          prev -= (state ^ state) - (Integer.reverse(this.seed) ^ key);
        } else {
          prev += (hash | prev) ^ prev & 0x349 ^ key - hash;
        }
      } else {
        key ^= Integer.highestOneBit(hash) ^ key;
      }

      String raw = entries[idx];
      String token = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(prev, 21) + key ^ state) & 0x1f);

      Integer before = counts.get(token);
      if (before != null) {
        count = 1 + before.intValue();
      }
      counts.put(token, count);
    }

    return counts;
  }

  /**
   * Scores the first 64 characters, last first, into five bins, each character adding a weight of
   * 1 to 4 from the current key & 3.
   */
  public int[] charHistogram5(String s) {
    int state = this.seed;

    int reversed = Integer.reverseBytes(state);

    int prev = 466420173;

    int key = reversed ^ 0x1bcd01cd;

    if (s == null) {
      s = "";
    }

    int limit = Math.min(s.length(), 64);

    int[] counts = new int[5];

    for (int idx = 0; idx < limit; idx++) {
      char ch = s.charAt(limit - 1 - idx);

      state += (this.seed | key) ^ key & 0x338;

      int rounds = 2;
      // The body runs with rounds 2, then 1.
      do {
        if ((key & 0x3c6 ^ (key | rounds)) > prev) {
          int base = this.seed;
          key = base ^ state ^ ((state | base) ^ state & 0x187);
        } else {
          key = (state + rounds) * 427 ^ state - rounds;
        }
      } while (--rounds > 0);

      int base = this.seed;

      prev = state - key;

      if ((ch + key) * 435 > 4) {
        // The zero terms cancel, so mix equals key, and key becomes key + (seed + key) * 849.
        int mix = key + (state - state ^ (prev ^ prev));
        key = mix + (base + mix) * 849;
      } else {
        prev += (key + prev) * 761;
      }

      counts[((Integer.rotateLeft(prev, 26) + key ^ state) & 0x7fffffff) % 5] += (key & 3) + 1;
    }

    return counts;
  }

  /**
   * Emits a character in 32..95 for each of the first 64 characters of s, in order.
   */
  public String digestText(String s) {
    int state = this.seed;

    int reversed = Integer.reverseBytes(state);

    int prev = 466420454;

    int key = reversed ^ 0x1bcd02e6;

    if (s == null) {
      s = "";
    }

    int limit = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int idx = 0; idx < limit; idx++) {
      char ch = s.charAt(idx);

      int[] parts = new int[3];
      int shift = prev & 0x1f;

      parts[0] = Integer.rotateLeft(state, shift);
      parts[1] = state >> (key & 0x1f);
      parts[2] = (this.seed + state) * 993;

      // Each part picks a rotation of key, and state adds that rotation XOR (key - state).
      for (int part = 0; part < 3; part++) {
        state += Integer.rotateRight(key, parts[part] & 0x1f) ^ key - state;
      }

      int mix = key + (prev + key + Integer.rotateRight(prev, shift));

      prev = prev + Integer.rotateRight(prev, state & 0x1f) - mix * state;
      key = mix - (mix + prev) * 865;
      state += (state | ch) ^ state & 0x1fb;

      // Shift binds before &, so sel is the two bits of state at the position given by ch's low
      // five bits; 0 rewrites key, 1 XORs prev * key into state, 2 folds key into prev, and 3
      // adjusts state.
      int sel = state >>> (ch & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              prev += Integer.bitCount(state) ^ state;
            } else {
              state -= (state >>> (state & 0x1f)) - (prev + state);
            }
          } else {
            prev ^= (prev | key) ^ prev & 0xd8;
          }
        } else {
          state ^= prev * key;
        }
      } else {
        key = prev - ch - (key + prev);
      }

      sb.append((char) (((Integer.rotateLeft(prev, 20) + key ^ state) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Maps each of the first 32 ints to an output int, chaining prev and key across elements.
   */
  public int[] diffuseInts(int[] values) {
    int state = this.seed;

    int reversed = Integer.reverseBytes(state);

    int prev = 466420670;

    int key = reversed ^ 0x1bcd03be;

    int limit = values == null ? 0 : Math.min(values.length, 32);

    int[] out = new int[limit];

    for (int idx = 0; idx < limit; idx++) {
      int value = values[idx];

      int sel = prev - key & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              key -= state & 0x1a6 ^ (state | state);
            } else {
              key = this.seed * prev ^ (state ^ Integer.reverseBytes(state));
            }
          } else {
            Integer.bitCount(key);
          }
        } else {
          prev -= Integer.rotateLeft(prev, this.seed & 0x1f) + (state + key) * 633;
        }
      } else {
        prev += Integer.rotateRight(prev, prev & 0x1f);
      }

      int doubled = prev + prev;

      prev ^= Integer.highestOneBit(prev) ^ key;
      // key -= value + key leaves key = -value.
      key -= value + key;
      // prev - prev is zero, and doubled minus its bits outside 0xeb leaves doubled & 0xeb. With
      // key = -value, the output is (rotateLeft(prev, 22) + value) ^ state.
      state = doubled + (prev - prev - ((doubled | doubled) ^ doubled & 0xeb));

      out[idx] = Integer.rotateLeft(prev, 22) - key ^ state;
    }

    return out;
  }

  /**
   * Scores the first 64 characters, last first, into 14 bins, each adding a weight of 1 to 4 from
   * key & 3.
   */
  public int[] charHistogram14(String s) {
    int state = this.seed;

    int bits = Integer.bitCount(state);

    int prev = 466420583;

    int key = bits ^ 0x1bcd0367;

    if (s == null) {
      s = "";
    }

    int limit = Math.min(s.length(), 64);

    int[] counts = new int[14];

    for (int idx = 0; idx < limit; idx++) {
      char ch = s.charAt(limit - 1 - idx);

      prev ^= Integer.bitCount(prev);

      // Two passes of key = 2 * key - seed.
      for (int round = 0; round < 2; round++) {
        key += key - this.seed;
      }

      int mix = key - (state + state ^ Integer.rotateLeft(key, state & 0x1f));

      // The character enters only when mix equals state, through a rotation of state by its low
      // five bits.
      if (mix == state) {
        prev = Integer.rotateLeft(state, ch & 0x1f) + (Integer.highestOneBit(prev) ^ mix);
      } else {
        int base = this.seed;
        mix ^= prev + base + (mix - base);
      }

      key = mix - (Integer.lowestOneBit(prev) ^ prev);

      counts[((Integer.rotateLeft(prev, 10) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
    }

    return counts;
  }

  /**
   * Emits a character in 32..95 for each of the first 64 characters of s, read last first.
   */
  public String scrambleText(String s) {
    int state = this.seed;

    int reversed = Integer.reverseBytes(state);

    int prev = 466419920;

    int key = reversed ^ 0x1bcd00d0;

    if (s == null) {
      s = "";
    }

    int limit = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int idx = 0; idx < limit; idx++) {
      char ch = s.charAt(limit - 1 - idx);

      // The character enters through prev * ch here and through its bit reversal in spread.
      int mix = prev + prev * ch;

      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int base = this.seed;
        if ((mix + base) * 21 >= state) {
          state -= (base + key) * 29;
        } else {
          state ^= ((mix | next) ^ mix & 0x244) - (key + state);
        }
        rounds = next;
      }

      int spread = Integer.reverse(ch) ^ mix;

      key = spread + ((spread + spread) * 937 + (spread ^ mix));

      int base = this.seed;

      // state is rebuilt as (key + seed) * 207.
      state = (key + base) * 207;
      prev = mix + (Integer.rotateLeft(key, base & 0x1f) ^ (mix ^ state));

      // A signed comparison of a wrapping product picks whether key or state is updated last.
      if (key * prev >= 5) {
        key = Integer.rotateLeft(state, state & 0x1f) ^ (prev + prev) * 717;
      } else {
        state += prev + 1;
      }

      sb.append((char) (((Integer.rotateLeft(prev, 11) ^ state ^ key) & 0x3f) + 32));
    }

    return sb.toString();
  }

}
