/*
 * Provides deterministic bit-mixing routines that turn strings, int and long arrays, int matrices,
 * string maps and plain counts into digests, chunk lists, bucket maps, counts, sorted arrays or
 * match indexes. The methods start from the public seed field and method-specific constants, walk
 * a capped part of the input (64 chars, 32 elements, 16 by 16 cells, 64 steps or one entry per map
 * entry), and thread local int registers from one element to the next. Each output therefore
 * depends on the elements before it, not just on the current one. The methods keep no state
 * between calls. Changing seed changes later results, and rehashInt also depends on IntMixer.mix.
 */
package app.hash94;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * DigestEngine: bit-mixing digests over strings, ints, arrays and maps.
 * Every input is capped to a small fixed length before it is mixed.
 */
public final class DigestEngine {

  /**
   * Read by the methods when they set up their registers, so any caller that writes it changes
   * every later result for the same arguments.
   */
  public int seed = 723231;
  public final long baseKey;

  public DigestEngine() {
    baseKey = 836111706L;
  }

  /**
   * Cuts the first min(length, 64) chars into consecutive chunks. Joining the list in order gives
   * back exactly that prefix. Null and "" both yield an empty list, and chars past index 63 are
   * dropped.
   */
  public List<String> chunkText(String s) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 836111957;
    int key = reverse ^ 0x31d60e55;
    if (s == null) s = "";
    final int L = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < L; pos++) {
      char ch = s.charAt(pos);
      // + binds tighter than &, so this is (acc + mix) & 3, giving 0..3: 0 updates acc, 1 xors
      // into mix, and 2 and 3 both multiply into mix.
      int sel = acc + mix & 3;
      if (sel != 0) {
        if (sel != 1) {
          mix += (key + mix) * 589;
        } else {
          mix ^= (key + acc) * 985 ^ (acc ^ mix);
        }
      } else {
        acc += (key >> (mix & 0x1f)) + (key - acc);
      }
      int step = mix + key * mix;
      mix = step + (((acc | seed) ^ acc & 0x334) + (acc << (seed & 0x1f)));
      key = Integer.lowestOneBit(seed) ^ mix;
      // Expands to acc = key + 2 * acc with wraparound; for example acc = 5 and key = 1 gives 11.
      acc -= acc - key - (acc + acc);
      cur.append(ch);
      // cut a chunk whenever the low three bits of the state vanish
      if (((Integer.rotateLeft(acc, 2) ^ mix ^ key) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes chars collected since the last cut; if the cut test never fires, the whole capped
    // prefix comes back as a single chunk.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Spreads the chars of the 64-char prefix, read last to first, over four counters. Each char
   * adds a weight of 1 to 4, so the four counts sum to between L and 4L; a 10-char input totals 10
   * to 40. Null or "" returns all zeros.
   */
  public int[] countBuckets(String s) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 836111970;
    int key = reverse ^ 0x31d60e62;
    if (s == null) s = "";
    int L = Math.min(s.length(), 64);
    int[] buckets = new int[4];
    for (int pos = 0; pos < L; pos++) {
      char ch = s.charAt((L - 1) - pos);
      // Integer.reverse moves the char's low bits to the top, so the selector's low two bits come
      // from key alone for ordinary chars; sel 1 leaves the registers untouched for this step.
      int sel = (Integer.reverse(ch) ^ key) & 3;
      if (sel != 0) {
        if (sel != 1) {
          acc = Integer.rotateRight(acc, key & 0x1f);
        }
      } else {
        mix += Integer.rotateLeft(key, ch & 0x1f);
      }
      key = mix * ch + ((mix | mix) ^ mix & 0x33) - (mix - mix);
      int rounds = 2;
      // Two rounds run on every char; the do-while always executes its body at least once before
      // testing the counter.
      do {
        acc += acc * key;
        key += (key + acc) * 399;
      } while (--rounds > 0);
      acc -= ch * key;
      // Masking off the sign bit before % 4 keeps the index in 0..3. For example, -5 masks to
      // 2147483643, which leaves remainder 3. (key & 3) + 1 gives a weight of 1 to 4.
      buckets[((Integer.rotateLeft(acc, 27) ^ mix ^ key) & 0x7fffffff) % 4] += (key & 3) + 1;
    }
    return buckets;
  }

  /**
   * Hashes at most the first 64 chars, visiting them from index L - 1 down to 0, with salt folded
   * into the starting state. Null is treated as "", and chars past index 63 cannot change the
   * result.
   */
  public int hashText(String s, int salt) {
    int state = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 836111768;
    int key = reverseBytes ^ 0x31d60d98;
    if (s == null) s = "";
    int L = Math.min(s.length(), 64);
    int pos = 0;
    while (pos < L) {
      char ch = s.charAt((L - 1) - pos);
      // & binds tighter than ^, so this is (state & 0x1ff) ^ (state | ch).
      int folded = state & 0x1ff ^ (state | ch);
      acc = (key & 0x1c3 ^ (key | key)) + Integer.rotateRight(folded, acc & 0x1f);
      int shifted = acc >>> (seed & 0x1f);
      state = folded + (Integer.rotateLeft(shifted, shifted & 0x1f) ^ folded + acc);
      // Signed comparison against the char value 0..65535, so any negative combination takes the
      // rotate branch.
      if ((state ^ shifted) > ch) {
        int t = state ^ (shifted + shifted) * 299;
        state = t ^ (shifted + t) * 601;
      } else {
        acc = Integer.rotateLeft(shifted, acc & 0x1f);
      }
      pos++;
      key = shifted & 0x35b ^ (ch | shifted);
    }
    // + binds tighter than ^, so the result is (rotateLeft(acc, 16) + key) ^ state.
    return Integer.rotateLeft(acc, 16) + key ^ state;
  }

  /**
   * Folds up to 16 rows and 16 columns of m in row-major order into a long. Null rows are skipped
   * without touching the registers, and ragged rows use their own length. A null or empty matrix
   * returns the packing of the initial registers.
   */
  public long digestMatrix(int[][] m) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 836112549;
    int key = reverseBytes ^ 0x31d610a5;
    final int H = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < H; r++) {
      int[] row = m[r];
      if (row != null) {
        // Each row is capped on its own, so a 3-wide row next to a 20-wide row contributes 3 and
        // 16 cells respectively.
        final int W = Math.min(row.length, 16);
        for (int col = 0; col < W; col++) {
          int val = m[r][col];
          int spread = (key + key) * 223;
          int mask = (mix | spread) ^ spread & 0x104;
          int rounds = 4;
          // mask and spread stay fixed during these four rounds; only acc changes, reusing them
          // each time.
          while (rounds-- > 0) {
            int t = acc - ((mask | mask) ^ mask & 0x362);
            acc = t - ((t >>> (spread & 0x1f)) + (spread >> (mask & 0x1f)));
          }
          acc ^= spread ^ val;
          key = spread - (Integer.rotateLeft(spread, val & 0x1f) ^ (Integer.reverse(seed) ^ acc));
          mix = mask ^ ((val | acc) ^ acc & 0x22f) - ((seed | key) ^ key & 0x3a8);
        }
      }
    }
    // Shift binds before &, and & before ^, so this packs the mixed word into the high 32 bits and
    // acc, masked to its unsigned value, into the low 32 bits. The mask keeps a negative acc from
    // sign-extending over the high word; for example, acc = -1 contributes only 0xffffffff.
    return (long) (Integer.rotateLeft(acc, 8) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Derives folded and tail from x, y and seed, builds two positive longs from |x|, |y| and their
   * low bytes, takes their gcd and xors it with the mixed words.
   */
  public long mixPair(int x, int y) {
    int state = x ^ y ^ seed;
    int bitCount = Integer.bitCount(state);
    int acc = 836112064;
    int key = bitCount ^ 0x31d60ec0;
    int spread = state + state * 836112064 ^ (seed ^ key) - ((0x31d60ec0 | x) ^ 0xc0);
    int n = 3;
    while (n-- > 0) {
      acc -= (acc >> (x & 0x1f)) + ((key | acc) ^ key & 0x1a6);
      key -= Integer.rotateRight(spread, key & 0x1f);
    }
    int folded = acc ^ Integer.rotateRight(key, acc & 0x1f) + (key + acc) * 323;
    int tail = spread ^ (spread ^ folded) - (key - x);
    // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than a
    // negative int. Adding at least 1 keeps A and B at 1 or more, so the gcd loop starts with a
    // nonzero B and ends with A >= 1.
    long A = Math.abs((long) x) + (tail & 0xff) + 1L;
    long B = Math.abs((long) y) + (folded & 0xff) + 1L;
    // Euclid's gcd of the two derived values
    while (B != 0) {
      long t = A % B;
      A = B;
      B = t;
    }
    // A now holds the gcd. For example, A = 6 and B = 9 steps through (9, 6), (6, 3), (3, 0),
    // leaving 3. The int operand is sign-extended to long, so a negative right side sets all upper
    // 32 bits of the result.
    return A ^ (tail ^ Integer.rotateLeft(folded, 16) ^ key);
  }

  /**
   * Returns one long per element of the first 32 values. out[pos] is the running total after pos +
   * 1 elements, built by subtracting each packed step digest with wraparound. A null array gives
   * an empty result.
   */
  public long[] cumulativeDigests(int[] xs) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 836111749;
    int key = bitCount ^ 0x31d60d85;
    final int L = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[L];
    long total = 0L;
    for (int pos = 0; pos < L; pos++) {
      int x = xs[pos];
      int base = (mix & 0x13d ^ (mix | mix)) + (key + key) * 123;
      key -= acc + key;
      int k = 3;
      // Three rounds feed x into acc and key; do-while runs the body before the first test, so k
      // counts 3, 2, 1.
      do {
        acc += (key + x) * 763;
        key ^= key + seed;
      } while (--k > 0);
      mix = base - x + ((x | acc) ^ acc & 0x3c8);
      int high = Integer.highestOneBit(seed) ^ mix;
      acc = (acc ^ seed) + high;
      // Packs the mixed word high and acc's unsigned low word, then subtracts that step value from
      // the running total.
      total -= (long) (Integer.rotateLeft(acc, 11) + key ^ mix) << 32 ^ acc & 0xffffffffL;
      out[pos] = total;
    }
    return out;
  }

  /**
   * Reads the capped prefix back to front; with 40 values it visits indices 31 down to 0. Each
   * value lands in one of 16 buckets, keyed in the order buckets are first hit, and buckets never
   * hit are absent. The stored number is x ^ key for the current key, not x itself.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] vals) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 836111942;
    int key = reverseBytes ^ 0x31d60e46;
    final int L = (vals == null) ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int pos = 0; pos < L; pos++) {
      int x = vals[L - 1 - pos];
      acc += key - x;
      key = (key + seed) * 239 - (key & 0x3dd ^ (key | acc)) - (acc << (seed & 0x1f));
      // Four rounds share one shift amount taken from acc before the loop, while mix and key feed
      // each other.
      for (int round = 0; round < 4; round++) {
        int shift = acc & 0x1f;
        mix ^= Integer.rotateLeft(key, shift);
        key += Integer.rotateRight(mix, shift) - (key >> shift);
      }
      mix -= key + x;
      // Clearing the sign bit before % 16 keeps bucket numbers in 0..15.
      int bucket = ((Integer.rotateLeft(acc, 11) + key ^ mix) & 0x7fffffff) % 16;
      List<Integer> bin = out.get(bucket);
      // Creates each bucket's list on first use, so every list in the map holds at least one
      // value.
      if (bin == null) { bin = new ArrayList<>(); out.put(bucket, bin); }
      bin.add(x ^ key);
    }
    return out;
  }

  /**
   * Counts the first 32 strings under composed keys made of the trimmed text plus a hex suffix
   * from the running state. A null element counts under "" plus a suffix. Equal strings at
   * different positions can get different suffixes and so be counted apart.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 836111788;
    int key = reverse ^ 0x31d60dac;
    final int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int pos = 0; pos < L; pos++) {
      String s = arr[pos];
      // A null element hashes as 0 here; the key text below treats it as "".
      int h = (s == null) ? 0 : s.hashCode();
      int base = (seed ^ acc) - (acc + key) * 449;
      int high = Integer.highestOneBit(h) ^ base;
      int shift = key & 0x1f;
      int state = high - Integer.rotateRight(mix, shift) ^ base;
      for (int round = 0; round < 3; round++) {
        state -= ((state | state) ^ state & 0xcb) + (state - mix);
      }
      // Unsigned shift of mix compared as a signed int against h, so a negative h never takes this
      // branch.
      if (mix >>> shift < h) {
        int t = Integer.rotateRight(mix, state & 0x1f) ^ (state + seed) * 485;
        state = Integer.rotateRight(t, h & 0x1f) + (t + mix);
      }
      int folded = state ^ (state ^ seed);
      key = (mix << (folded & 0x1f)) - (mix - mix);
      acc = folded - (seed + folded + (key + mix) * 195);

      // The suffix is 0..31 in hex, one or two chars; for example, 26 gives "1a", so " ab "
      // becomes "ab1a".
      String entryKey = (arr[pos] == null ? "" : arr[pos].trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 10) - key ^ mix) & 0x1f);
      Integer old = out.get(entryKey);
      // First sight of a composed key stores 1; each repeat replaces the count with one more.
      out.put(entryKey, (old == null) ? 1 : (old + 1));
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to one output int at the same position. Every output also
   * depends on all earlier elements through acc, mix and key. Null gives an empty array.
   */
  public int[] transformInts(int[] xs) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 836112057;
    int key = bitCount ^ 0x31d60eb9;
    final int L = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[L];
    for (int pos = 0; pos < L; pos++) {
      int x = xs[pos];
      int sum = key + x;
      int t = (mix ^ (mix + mix) * 745 - ((acc | x) ^ acc & 0x40)) - sum;
      int merged = x | key;
      acc ^= sum + (key & 0x135 ^ merged);
      mix = t - ((merged ^ key & 0x3cd) + (t - acc));
      int k = 3;
      do {
        // The arithmetic shift result is at least mix exactly when mix is zero or negative; for
        // example, mix = -8 and k = 3 gives -1 >= -8. A positive mix always shrinks under the
        // shift and takes the xor branch.
        if (mix >> (k & 0x1f) >= mix) {
          mix += (mix >> (key & 0x1f)) - (Integer.reverseBytes(seed) ^ mix);
        } else {
          mix ^= key - acc ^ key + mix;
        }
      } while (--k > 0);
      // Each output combines the three registers as they stand after this element, so changing one
      // input alters its own output and all later ones.
      out[pos] = Integer.rotateLeft(acc, 19) ^ mix ^ key;
    }
    return out;
  }

  /**
   * Reads the first 32 longs back to front, folds each to an int, steps the registers and packs
   * the final acc, mix and key into one long; null or empty returns the packing of the initial
   * registers.
   */
  public long digestLongs(long[] vs) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 836112187;
    int key = reverseBytes ^ 0x31d60f3b;
    final int L = (vs == null) ? 0 : Math.min(vs.length, 32);
    for (int pos = 0; pos < L; pos++) {
      long raw = vs[(L - 1) - pos];
      // Xors the high half into the low half before truncating. For example, 0x0000000100000002L
      // becomes 0x0000000100000003L and then 3.
      int folded = (int) (raw ^ raw >>> 32);
      // + binds tighter than &, so the branch is picked by (mix + seed) & 3.
      switch (mix + seed & 3) {
        case 0 -> acc += acc >>> (key & 0x1f);
        case 1 -> acc += Integer.rotateRight(mix, seed & 0x1f) + (key << (mix & 0x1f));
        case 2 -> acc = Integer.lowestOneBit(key) ^ mix;
        case 3 -> mix -= folded ^ acc ^ (acc ^ key);
        default -> key ^= Integer.rotateRight(key, folded & 0x1f) - (acc >>> (seed & 0x1f));
      }
      key = key ^ Integer.rotateLeft(key, key & 0x1f) ^ mix + acc;
      mix ^= mix - acc;
      acc += (seed ^ mix) + (key + key) * 837;
    }
    return (long) (Integer.rotateLeft(acc, 6) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same chunk contract as chunkText: joined chunks equal the first min(length, 64) chars, and
   * null or "" gives an empty list. The boundaries come from a different register walk in which ch
   * also sets shift amounts.
   */
  public List<String> splitByMask(String s) {
    int bitCount = Integer.bitCount(seed);
    int acc = 836112340;
    int key = bitCount ^ 0x31d60fd4;
    if (s == null) s = "";
    final int L = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < L; pos++) {
      char ch = s.charAt(pos);
      int mask = (key | acc) ^ key & 0x387;
      int rounds = 2;
      // Two rounds in which key and mask feed each other; mask is recomputed from key and acc at
      // the top of every char.
      while (rounds-- > 0) {
        key ^= acc + key ^ (Integer.lowestOneBit(key) ^ mask);
        mask -= seed * mask - (Integer.reverse(acc) ^ mask);
      }
      int shift = ch & 0x1f;
      int spread = mask + (key >>> (acc & 0x1f) ^ mask << shift);
      acc ^= key - key;
      int tail = key + (spread >>> shift);
      for (int round = 0; round < 2; round++) {
        // Signed test of whether xoring acc into tail leaves it no smaller; round runs 0 then 1,
        // and in the else branch the round number is folded into spread.
        if ((tail ^ acc) >= tail) {
          tail -= (tail | acc) ^ tail & 0x1e;
        } else {
          spread ^= acc ^ round;
        }
      }
      key = tail ^ Integer.rotateRight(spread, tail & 0x1f);
      cur.append(ch);
      // Cuts after the current char when the low three bits of the combined value are all zero.
      if (((Integer.rotateLeft(acc, 25) - key ^ spread) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing chars after the last cut as a final chunk.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Hashes up to the first 64 chars last to first, like hashText, with its own constants and a
   * two-round inner loop. Salt changes the starting state, and null is treated as "".
   */
  public int hashTextSeeded(String s, int salt) {
    int state = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 836112449;
    int key = reverseBytes ^ 0x31d61041;
    if (s == null) s = "";
    int L = Math.min(s.length(), 64);
    for (int pos = 0; pos < L; pos++) {
      char ch = s.charAt((L - 1) - pos);
      int t = key ^ (key ^ key) + state * key;
      // + binds tighter than ^, so the mask term is (t | state) ^ (t & 0x28c) added after the
      // multiply by 993.
      acc = (acc + (t >> (state & 0x1f)) + seed) * 993 + ((t | state) ^ t & 0x28c);
      for (int round = 0; round < 2; round++) {
        // & binds tighter than ^, so the test is ((state | acc) ^ (state & 0x1ad)) > state, a
        // signed comparison.
        if (((state | acc) ^ state & 0x1ad) > state) {
          state ^= t - ch;
        } else {
          t -= (state + acc) * 707 ^ ((acc | acc) ^ acc & 0x334);
        }
      }
      key = Integer.rotateLeft(state, seed & 0x1f) - (ch + state);
    }
    return Integer.rotateLeft(acc, 16) + key ^ state;
  }

  /**
   * Counts the first 32 keys under their trimmed text plus a one- or two-char hex suffix 0..1f
   * from the running state; null elements count under "" plus a suffix, and map order follows
   * first appearance.
   */
  public Map<String, Integer> countHexKeys(String[] keys) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 836112319;
    int key = bitCount ^ 0x31d60fbf;
    final int L = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int pos = 0; pos < L; pos++) {
      String s = keys[pos];
      int h = (s == null) ? 0 : s.hashCode();
      mix += Integer.rotateRight(mix, acc & 0x1f);
      int low = acc ^ Integer.lowestOneBit(acc);
      acc = low ^ Integer.rotateLeft(low, low & 0x1f) + (low + mix) * 221;
      // Selector values 2 and 3 both take the default, which replaces acc with an arithmetic shift
      // of mix.
      switch ((Integer.lowestOneBit(acc) ^ key) & 3) {
        case 0 -> mix += (Integer.reverseBytes(h) ^ acc) - (seed ^ key);
        case 1 -> acc ^= mix - key;
        default -> acc = mix >> (mix & 0x1f);
      }
      String entryKey = (keys[pos] == null ? "" : keys[pos].trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ mix ^ key) & 0x1f);
      // getOrDefault supplies 0 for an unseen composed key, so the first hit stores 1.
      out.put(entryKey, out.getOrDefault(entryKey, 0) + 1);
    }
    return out;
  }

  /**
   * Walks the first 32 values and returns the last position whose derived value equals target, or
   * -1 if none match or xs is null. target also seeds the state, so the derived sequence for the
   * same xs changes with target.
   */
  public int indexOfMatch(int[] xs, int target) {
    int state = seed ^ target;
    int reverse = Integer.reverse(state);
    int acc = 836112000;
    int key = reverse ^ 0x31d60e80;
    final int L = (xs == null) ? 0 : Math.min(xs.length, 32);
    int found = -1;
    for (int pos = 0; pos < L; pos++) {
      int x = xs[pos];
      switch (state * state & 3) {
        case 0 -> key ^= (acc + seed) * 877 + (acc >>> (seed & 0x1f));
        case 1 -> key -= acc * key + (seed ^ state);
        case 2 -> { }
        case 3 -> state ^= seed * key - (state - x);
        default -> key += seed * state;
      }
      acc = Integer.rotateLeft(state, key & 0x1f);
      int t = state ^ Integer.reverse(seed) ^ (key ^ state);
      key = t - (Integer.bitCount(acc) ^ t);
      int rounds = 3;
      do {
        // The do-while runs three times, but each pass recomputes state from the same key and acc.
        state = key >>> (acc & 0x1f);
      } while (--rounds > 0);
      // found is overwritten on every hit, so the latest match wins; hits at 2 and 5 return 5.
      if ((Integer.rotateLeft(acc, 6) + key ^ state) == target) found = pos;
    }
    return found;
  }

  /**
   * Mixes one int without loops. A signed comparison picks how acc is built, then the low two bits
   * of mixed ^ n pick one of three result formulas.
   */
  public int scrambleInt(int n) {
    int state = seed ^ n;
    int key = Integer.reverseBytes(state) ^ 0x31d610fd;
    // One shift amount from n's low five bits is used both in the early rotation and in the final
    // arithmetic shifts.
    int shift = n & 0x1f;
    int spread = key ^ Integer.rotateLeft(key, shift);
    int acc;
    if ((state ^ 0x31d610fd) > state) {
      state -= (spread >>> 29) - (spread + 836112637) * 607;
      acc = 0 - (836112637 + state) * 767;
    } else {
      acc = spread + 1672225274;
    }
    int mixed = state + (acc ^ n ^ (seed + state) * 713);
    // sel 0 adds a shifted acc, sel 1 subtracts a masked term, and sel 2 and 3 share the multiply
    // formula.
    int sel = (mixed ^ n) & 3;
    int result;
    if (sel != 0) {
      if (sel == 1) {
        result = acc - (((0x31d610fd | acc) ^ 0x88) - (mixed - mixed));
      } else {
        result = acc + (n * mixed ^ (Integer.reverseBytes(acc) ^ acc));
      }
    } else {
      result = acc + (acc >>> (mixed & 0x1f));
    }
    int tail = 836112637 - (result + result ^ seed * mixed);
    return Integer.rotateLeft(result ^ tail ^ tail >> shift ^ tail, 17) - result ^ (mixed ^ mixed >> shift);
  }

  /**
   * Mixes one int without loops. The first branch runs only when a masked form of merged equals
   * spread; the second branch is chosen by comparing spread - seed with acc.
   */
  public int mixInt(int n) {
    int state = seed ^ n;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 836112368;
    int key = reverseBytes ^ 0x31d60ff0;
    int diff = key - (seed ^ key);
    int spread = diff ^ 836112368 * diff;
    int merged = state ^ ((state | spread) ^ state & 0xdf);
    int tail;
    // ^ binds tighter than ==, so this compares ((0x31d60ff0 | merged) ^ 0x290) with spread.
    if (((0x31d60ff0 | merged) ^ 0x290) == spread) {
      tail = Integer.bitCount(n) ^ spread ^ 836112368 >>> (seed & 0x1f);
      acc = 836112368 + (spread - tail ^ (tail + tail) * 155);
    } else {
      tail = merged - ((spread >> (merged & 0x1f)) + merged * spread);
    }
    int rounds = 1;
    // rounds starts at 1, so the body runs once and leaves rounds at -1.
    while (rounds-- > 0) {
      if (spread - seed < acc) {
        acc -= ((tail | tail) ^ tail & 0xb5) - (tail + n);
      } else {
        int t = Integer.reverseBytes(seed) ^ tail;
        acc = Integer.rotateLeft(spread, acc & 0x1f) ^ t;
      }
    }
    // + binds tighter than ^, so the result is (rotateLeft(acc, 23) + spread) ^ tail.
    return Integer.rotateLeft(acc, 23) + spread ^ tail;
  }

  /**
   * Copies in to a new insertion-ordered map whose keys become prefix + key + a hex suffix and
   * whose values become String.valueOf(value). A null map gives an empty map, a null prefix acts
   * as "", and null keys or values become "null". acc and mix carry over between entries, so the
   * suffixes depend on the order in which in iterates. If two rewritten keys are equal, the later
   * entry replaces the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int mix = seed;
    Integer.reverseBytes(mix);
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    int acc = 836112155;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String s = String.valueOf(e.getKey());
      int h = s.hashCode();
      // acc ^ acc is zero, so key restarts at 0 for every entry while acc keeps its running value.
      int key = acc ^ acc;
      int shifted = mix >> (h & 0x1f);
      int k = 4;
      do {
        acc -= (seed + key) * 885;
        key += shifted >>> (acc & 0x1f);
      } while (--k > 0);
      mix = shifted - (acc >>> (shifted & 0x1f));
      for (int round = 0; round < 3; round++) {
        // The comparison wraps around, so a positive mix can still fail it; for example, key =
        // Integer.MAX_VALUE and mix = 1 gives MIN_VALUE > MAX_VALUE, which is false.
        if (key + mix > key) {
          mix ^= (mix ^ key) + (acc - h);
        } else {
          key ^= mix * round;
        }
      }
      // toHexString is unpadded: small values give short suffixes, and any negative value gives
      // eight chars, for example "ffffffff" for -1.
      out.put(prefix + s + Integer.toHexString(Integer.rotateLeft(acc, 5) - key ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Passes n through IntMixer.mix, xors in seed and mixes the result without loops, so the output
   * depends on that mixer as well as on seed.
   */
  public int rehashInt(int n) {
    int state = new IntMixer().mix(n) ^ seed;
    int acc = 836112058 - ((Integer.bitCount(state) ^ 0x31d60eba ^ Integer.highestOneBit(state)) + 741286108);
    int key = state ^ (seed + state) * 419;
    int rounds = 2;
    int folded;
    do {
      int sum = acc + key;
      // Branches on whether sum * 439, with wraparound, equals key exactly.
      if (sum * 439 == key) {
        folded = sum * 997;
      } else {
        folded = (seed + key) * 379 ^ (acc + seed) * 63;
      }
    } while (--rounds > 0);
    int tail = folded + (key - folded);
    // + binds tighter than ^, so this xors three terms: the right rotation of acc, seed + tail and
    // rotateLeft(acc, 18) + tail.
    return Integer.rotateRight(acc, seed & 0x1f) ^ seed + tail ^ Integer.rotateLeft(acc, 18) + tail;
  }

  /**
   * Same map contract as prefixKeys, including null handling, stringified values and
   * order-dependent suffixes. The suffix comes from four hash-driven rounds and a selector switch
   * per entry.
   */
  public Map<String, String> prefixKeysFolded(Map<String, String> in, String prefix) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 836111948;
    int key = bitCount ^ 0x31d60e4c;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String s = String.valueOf(e.getKey());
      int h = s.hashCode();
      for (int round = 0; round < 4; round++) {
        key += key * h ^ ((seed | acc) ^ acc & 0x2c6);
        mix += key + round;
      }
      // & binds before ^ inside, then & 3 picks one of four updates; which register changes
      // depends on acc and mix.
      switch (((acc | mix) ^ acc & 0x274) & 3) {
        case 0 -> acc -= Integer.rotateRight(key, seed & 0x1f) - (Integer.highestOneBit(seed) ^ acc);
        case 1 -> key += mix + key ^ ((seed | key) ^ key & 0x2ab);
        case 2 -> acc -= acc - mix;
        case 3 -> mix += h ^ acc;
        default -> key ^= key - key;
      }
      key ^= Integer.rotateRight(acc, acc & 0x1f) - (mix - acc);
      // Clears acc, so the rest of this entry and the start of the next entry see acc = 0.
      acc ^= acc;
      mix -= Integer.rotateLeft(mix, acc & 0x1f) + (mix - acc);
      out.put(prefix + s + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ mix ^ key), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same map contract as prefixKeys. Here the suffix comes from one update per entry whose branch
   * depends on a signed comparison of the rotated key with 16.
   */
  public Map<String, String> prefixKeysMixed(Map<String, String> in, String prefix) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 836112075;
    int key = bitCount ^ 0x31d60ecb;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String s = String.valueOf(e.getKey());
      int h = s.hashCode();
      mix = mix + (acc + h + (key + h)) + ((key >>> (seed & 0x1f)) - (key + acc) * 175);
      int shift = acc & 0x1f;
      // Signed comparison: any rotation that lands negative, or in 0..16, takes the cheaper branch
      // that only changes mix.
      if (Integer.rotateLeft(key, shift) > 16) {
        key -= key * mix + ((acc | acc) ^ acc & 0x282);
        acc -= (key << shift) + (mix ^ key);
      } else {
        mix ^= (acc + acc) * 27;
      }
      key -= h + mix + Integer.rotateRight(key, key & 0x1f);
      out.put(prefix + s + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ mix ^ key), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same map contract as prefixKeys, but mix stays at seed for every entry, so only acc carries
   * state from one entry to the next.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
    int mix = seed;
    int acc = 0x31d610aa ^ Integer.bitCount(mix);
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String s = String.valueOf(e.getKey());
      int h = s.hashCode();
      int low = (Integer.lowestOneBit(mix) ^ mix) - (Integer.highestOneBit(mix) ^ acc);
      int spread = acc + (Integer.rotateRight(low, seed & 0x1f) + (mix ^ acc));
      Integer.rotateLeft(low, mix & 0x1f);
      for (int round = 0; round < 2; round++) {
        low ^= (low + spread) * 69;
      }
      acc = (low << (h & 0x1f)) + (spread ^ mix) - (Integer.reverseBytes(h) ^ low);
      int k = 4;
      do {
        // The condition uses only mix and seed, so the same branch is taken on all four passes of
        // one entry, each feeding acc back in.
        acc = mix >>> (seed & 0x1f) < mix ? Integer.highestOneBit(low) ^ low ^ acc * mix : (low >> (acc & 0x1f)) + (low - mix);
      } while (--k > 0);
      // + binds tighter than -, which binds tighter than ^: the suffix is (rotateLeft(2 * acc, 8)
      // - acc) ^ mix.
      out.put(prefix + s + Integer.toHexString(Integer.rotateLeft(acc + acc, 8) - acc ^ mix),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Emits one packed long per step for min(64, max(0, count)) steps. count = 3 gives three
   * entries, 100 gives 64, and -5 gives an empty list. The unclamped count still seeds state.
   */
  public List<Long> digestCountdown(int count) {
    int state = seed ^ count;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 836112589;
    int key = reverseBytes ^ 0x31d610cd;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < limit; pos++) {
      // remaining counts down from limit - 1 to 0; for limit 3 it goes 2, 1, 0.
      int remaining = limit - 1 - pos;
      // 169 is odd with remainder 1 mod 4, so the selector equals (key + state) & 3 even with
      // wraparound.
      switch ((key + state) * 169 & 3) {
        case 0 -> state -= Integer.rotateRight(state, acc & 0x1f);
        case 1 -> state += Integer.bitCount(acc) ^ state;
        case 2 -> state ^= (key | acc) ^ key & 0x3e;
        default -> key -= Integer.highestOneBit(state) ^ acc;
      }
      int tail = key - ((Integer.lowestOneBit(seed) ^ key) + (state >>> (key & 0x1f)));
      // & binds before ^, so remaining enters only through (remaining | acc), and the outer ^
      // chains three masked pieces.
      acc = acc & 0x2a1 ^ (remaining | acc) ^ ((tail | state) ^ tail & 0x220);
      int rounds = 1;
      while (rounds-- > 0) {
        if ((Integer.lowestOneBit(state) ^ tail) >= acc) {
          tail += state >> (state & 0x1f);
        } else {
          state += (acc | rounds) ^ acc & 0x391;
        }
      }
      int t = tail - (tail + seed);
      key = t + Integer.rotateLeft(t, seed & 0x1f);
      // Packs the mixed word high and acc's unsigned value low, as in the other digest lists.
      out.add((long) (Integer.rotateLeft(acc, 3) - key ^ state) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Combines i, n and seed in one pass: a three-way switch on shifted bits of a updates one of a,
   * b or c, and the final rotate and xors fold all three.
   */
  public int digestSequence(int i, int n) {
    int a = n ^ i ^ seed;
    int b = Integer.bitCount(a) ^ 0x31d60f18;
    int c = 0x31d60f18 ^ (0x31d60f18 ^ seed) + (b + seed) * 941;
    // The arithmetic shift by seed's low five bits comes first, then & 3, so a negative a can
    // bring sign bits into the selector.
    switch (a >> (seed & 0x1f) & 3) {
      case 0 -> a = (c + i) * 539;
      case 1 -> b = (Integer.lowestOneBit(a) ^ a) - (c + c);
      default -> c ^= a + b + (a + a) * 357;
    }
    int mixed = c + (i + c ^ b + a);
    int tail = b + (Integer.reverse(mixed) ^ b);
    return Integer.rotateLeft(mixed, 6) ^ a ^ tail;
  }

  /**
   * Buckets the first 32 values, read front to back, into 15 bins. TreeMap iterates bin numbers in
   * ascending order, unlike bucketByHash. Each bin lists x ^ key in input order, and empty bins
   * are absent.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] vals) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 836111921;
    int key = reverse ^ 0x31d60e31;
    final int L = (vals == null) ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int pos = 0; pos < L; pos++) {
      int x = vals[pos];
      int t = key ^ acc + ((key + seed) * 911 - (Integer.highestOneBit(seed) ^ acc));
      key = (Integer.reverse(x) ^ t) - (Integer.highestOneBit(seed) ^ t);
      mix = mix - (mix - acc) + (((t | x) ^ t & 0xbc) - (t + x) * 47);
      // Unsigned shift of key by its own low five bits, compared with t.
      if (key >>> (key & 0x1f) != t) {
        t += key - key;
        key ^= mix * key - mix * t;
      } else {
        mix -= key + t ^ mix + x;
      }
      acc = t;
      // Clearing the sign bit before % 15 keeps bin numbers in 0..14.
      int bucket = ((Integer.rotateLeft(acc, 6) - key ^ mix) & 0x7fffffff) % 15;
      List<Integer> bin = out.get(bucket);
      if (bin == null) { bin = new ArrayList<>(); out.put(bucket, bin); }
      bin.add(x ^ key);
    }
    return out;
  }

  /**
   * Counts the first 32 keys under trimmed text plus a hex suffix 0..1f, like countHexKeys. Here
   * the suffix comes from a multiply-heavy walk that starts from seed's byte-reversed form.
   */
  public Map<String, Integer> countTrimmedKeys(String[] keys) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 836112701;
    int key = reverseBytes ^ 0x31d6113d;
    final int L = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int pos = 0; pos < L; pos++) {
      String s = keys[pos];
      int h = (s == null) ? 0 : s.hashCode();
      mix = acc * mix + (mix + h) * 701;
      int t = acc + (mix - key - acc * mix);
      // Integer.bitCount(0) is 0, so the test is simply whether key > 18.
      if ((Integer.bitCount(0) ^ key) > 18) {
        key = Integer.rotateLeft(mix, seed & 0x1f) ^ key;
      } else {
        mix ^= (mix + mix) * 783;
      }
      acc = t ^ mix ^ ((mix | h) ^ mix & 0x317);
      int k = 3;
      // Three passes, with k running 3, 2, 1 and feeding Integer.reverseBytes(k) into mix.
      do {
        int u = mix - (key - seed);
        mix = u ^ (Integer.reverseBytes(k) ^ u);
      } while (--k > 0);
      String entryKey = (keys[pos] == null ? "" : keys[pos].trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ mix ^ key) & 0x1f);
      out.put(entryKey, out.getOrDefault(entryKey, 0) + 1);
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to one output int at the same position, with registers carried
   * forward so every output depends on earlier inputs; null gives an empty array.
   */
  public int[] scanInts(int[] nums) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 836112577;
    int key = bitCount ^ 0x31d610c1;
    final int L = (nums == null) ? 0 : Math.min(nums.length, 32);
    int[] out = new int[L];
    for (int pos = 0; pos < L; pos++) {
      int x = nums[pos];
      int t = key - x ^ (acc + acc) * 961;
      int k = 3;
      do {
        // The bound drops as k runs 3, 2, 1, so later passes need mix closer to acc to take the
        // rotate branch.
        if (mix - k <= acc) {
          t += Integer.rotateLeft(t, acc & 0x1f) - (Integer.lowestOneBit(mix) ^ t);
        } else {
          acc = (acc | t) ^ t & 0x348;
        }
      } while (--k > 0);
      acc += t - seed + (acc + t);
      int swapped = mix ^ (Integer.reverseBytes(x) ^ mix);
      int rounds = 1;
      while (rounds-- > 0) {
        int u = swapped ^ (Integer.reverse(x) ^ swapped);
        swapped = u ^ u;
      }
      // The new mix multiplies t by the raw input x, so x = 0 leaves mix equal to swapped.
      mix = swapped + t * x;
      key = t - ((acc + mix) * 425 + Integer.rotateLeft(mix, x & 0x1f));
      out[pos] = Integer.rotateLeft(acc, 21) - key ^ mix;
    }
    return out;
  }

  /**
   * Same chunk contract as chunkText: joining the chunks rebuilds the first min(length, 64) chars,
   * and null or "" gives an empty list. The boundary test reads a single bit, so cuts can be
   * frequent.
   */
  public List<String> splitTokens(String s) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 836111992;
    int key = reverseBytes ^ 0x31d60e78;
    if (s == null) s = "";
    final int L = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < L; pos++) {
      char ch = s.charAt(pos);
      int low = (Integer.lowestOneBit(ch) ^ mix) - (acc + ch);
      key ^= mix - low + mix * mix;
      int t;
      // Addition wraps but can be undone, so seed + low equals low exactly when seed is 0; any
      // nonzero seed takes the first branch.
      if (seed + low != low) {
        t = (key | key) ^ key & 0x56 ^ low;
        mix = (key >> (mix & 0x1f)) - (mix & 0x2c7 ^ (mix | key));
      } else {
        t = low - low - ((mix | mix) ^ mix & 0x281) + low;
      }
      acc = t ^ key << (ch & 0x1f);
      cur.append(ch);
      // cut a token whenever the low bit of the state is clear
      if (((Integer.rotateLeft(acc, 18) + key ^ mix) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Sets up key, acc and spread from x, y and seed, applies a four-way switch and four conditional
   * rounds, then takes the gcd of two positive longs and xors it with spread and a rotation of v.
   */
  public long gcdPairDigest(int x, int y) {
    int state = x ^ y ^ seed;
    int key = Integer.bitCount(state) ^ 0x31d60f7b;
    int acc = 836112251 + ((0x31d60f7b | state) ^ 0x359);
    int spread = state ^ (acc ^ x) - (state + x);
    switch (key >>> (seed & 0x1f) & 3) {
      case 0 -> key -= (Integer.highestOneBit(acc) ^ spread) + (Integer.highestOneBit(acc) ^ spread);
      case 1 -> spread = (Integer.reverseBytes(key) ^ key) + seed * key;
      case 2 -> acc ^= Integer.lowestOneBit(seed) ^ acc;
      case 3 -> spread ^= key >> (acc & 0x1f);
      default -> spread = (key | acc) ^ (key & 0x2c1);
    }
    int n = 4;
    do {
      // & binds before ^, and the equality test comes last, so acc changes only while ((acc |
      // seed) ^ (acc & 0x1a9)) is exactly 10.
      if (((acc | seed) ^ acc & 0x1a9) == 10) {
        acc += spread ^ x;
      } else {
        spread = key ^ seed;
      }
    } while (--n > 0);
    // + and - bind tighter than &, so the rotation amount is (acc + acc - seed) & 0x1f.
    int v = Integer.rotateRight(key, acc + (acc - seed) & 0x1f);
    // The long cast avoids int overflow for Integer.MIN_VALUE, and the +1 keeps both operands at 1
    // or more, so the gcd is at least 1.
    long A = Math.abs((long) x) + (spread & 0xff) + 1L;
    long B = Math.abs((long) y) + (v & 0xff) + 1L;
    // Euclid's gcd of the two derived values
    while (B != 0) { long t = A % B; A = B; B = t; }
    return A ^ (spread ^ Integer.rotateLeft(v, 24) + key);
  }

  /**
   * Emits one packed long for each j from 0 to min(64, max(0, endExclusive)) - 1; a non-positive
   * bound gives an empty list.
   */
  public List<Long> digestRange(int endExclusive) {
    int state = seed ^ endExclusive;
    Integer.bitCount(state);
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, endExclusive));
    int acc = 836111808;
    for (int j = 0; j < limit; j++) {
      int t = acc ^ acc + seed - (state - j);
      // acc is rebuilt each step from seed, state and t, so it depends on j only through t and
      // through state carried from earlier steps.
      acc = seed * state - (t + t) * 997;
      for (int u = 0; u < 4; u++) {}
      int salt = Integer.reverseBytes(seed) ^ state;
      state ^= Integer.bitCount(acc);
      // The xor with state comes before + salt is applied? No: + binds tighter than ^, so the high
      // word is state ^ (rotateLeft(acc, 25) + salt); acc's unsigned value fills the low word.
      out.add((long) (state ^ Integer.rotateLeft(acc, 25) + salt) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Folds the first 32 longs front to back and packs the final registers into one long; null or
   * empty gives the packing of the starting registers.
   */
  public long foldLongs(long[] xs) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 836112334;
    int key = reverseBytes ^ 0x31d60fce;
    final int L = (xs == null) ? 0 : Math.min(xs.length, 32);
    for (int pos = 0; pos < L; pos++) {
      long raw = xs[pos];
      Integer.bitCount(mix);
      Integer.rotateRight(mix, seed & 0x1f);
      for (int h = 0; h < 4; h++) {
        key += ((seed | key) ^ key & 0x1d2) - ((mix | mix) ^ mix & 0x127);
      }
      // Each long is reduced by xoring its high half into its low half before the int cast; - and
      // + bind before ^ here.
      key ^= mix - mix ^ (int) (raw ^ raw >>> 32);
      int t = (mix + key) * 995;
      mix = (t + key) * 663 + t * acc;
      acc ^= key - key;
    }
    return (long) (Integer.rotateLeft(acc, 18) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Emits one packed long per step for min(64, max(0, count)) steps, feeding pos into key each
   * step so equal registers at different steps still diverge.
   */
  public List<Long> digestSteps(int count) {
    int state = seed ^ count;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 836112474;
    int key = reverseBytes ^ 0x31d6105a;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < limit; pos++) {
      // Computes 3 * key with wraparound.
      int tripled = key + (key + key);
      key = tripled + ((acc + acc) * 933 ^ tripled - pos);
      int t = acc ^ (Integer.lowestOneBit(acc) ^ key) - (seed ^ key);
      int u = t - ((Integer.lowestOneBit(t) ^ t) - (state + t) * 73);
      // The rotation by seed's low five bits decides which two bits of key pick the case.
      switch (Integer.rotateLeft(key, seed & 0x1f) & 3) {
        case 0 -> state += key - u ^ (key + key) * 65;
        case 1 -> key = u - u + key * seed;
        case 2 -> state = u << (u & 0x1f);
        default -> state ^= Integer.bitCount(state) ^ key;
      }
      acc = u ^ (u ^ key);
      out.add((long) (Integer.rotateLeft(acc, 18) + key ^ state) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Emits one packed long per step for min(64, max(0, count)) steps, with pos multiplied into acc
   * and added into the selector.
   */
  public List<Long> digestRamp(int count) {
    int state = seed ^ count;
    int reverse = Integer.reverse(state);
    int acc = 836112570;
    int key = reverse ^ 0x31d610ba;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < limit; pos++) {
      key -= (key + state) * 335;
      int t = acc - (state - state);
      acc = t + ((state + key) * 919 - t * pos) - (state + state) + state * key;
      int offset = state + pos;
      // 117 has remainder 1 mod 4, so the selector equals (state + pos) & 3 even after overflow.
      switch (offset * 117 & 3) {
        case 0 -> acc += state >>> (acc & 0x1f);
        case 1 -> acc -= (acc + acc) * 773 - Integer.rotateLeft(state, key & 0x1f);
        case 2 -> acc = acc & 0x140 ^ (seed | acc) ^ state >> (seed & 0x1f);
        default -> state = key - seed - offset;
      }
      out.add((long) (Integer.rotateLeft(acc, 6) - key ^ state) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Emits one packed long per step for min(64, max(0, count)) steps. remaining counts down from
   * limit - 1 and, in case 2, sets a rotation amount.
   */
  public List<Long> digestReverseRange(int count) {
    int state = seed ^ count;
    int reverse = Integer.reverse(state);
    int acc = 836112371;
    int key = reverse ^ 0x31d60ff3;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < limit; pos++) {
      int remaining = limit - 1 - pos;
      state = state - (Integer.highestOneBit(state) ^ key) + (acc >>> (key & 0x1f));
      // & binds before ^, so key's masked bits and seed | key pick one of four ways to build next
      // from acc.
      int next = switch (((seed | key) ^ key & 0x38e) & 3) {
        case 0 -> acc + ((Integer.reverse(state) ^ key) + key * state);
        case 1 -> acc ^ key - acc;
        case 2 -> acc + Integer.rotateLeft(state, remaining & 0x1f);
        default -> Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.reverseBytes(state) ^ acc);
      };
      // Expands to acc = 2 * next - key with wraparound.
      acc = next - (key - next);
      key ^= acc - seed;
      out.add((long) (Integer.rotateLeft(acc, 12) ^ state ^ key) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Emits one packed long per step for min(64, max(0, count)) steps. Each step runs three
   * conditional rounds on state and acc, then two rounds that fold the byte-reversed key into acc.
   */
  public List<Long> digestRounds(int count) {
    int state = seed ^ count;
    int reverse = Integer.reverse(state);
    int acc = 836111733;
    int key = reverse ^ 0x31d60d75;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < limit; pos++) {
      int t = key + (key >>> (state & 0x1f)) ^ (acc + pos) * 307;
      acc -= acc >> (t & 0x1f);
      for (int round = 0; round < 3; round++) {
        // Signed comparison of a masked t against state, re-evaluated each round since state or
        // acc changes inside.
        if (((t | seed) ^ t & 0x230) < state) {
          state += acc * state ^ Integer.rotateRight(acc, pos & 0x1f);
        } else {
          acc ^= ((seed | state) ^ state & 8) + (state ^ acc);
        }
      }
      key = t - state ^ (acc ^ pos);
      for (int round = 0; round < 2; round++) {
        acc = (acc ^ Integer.reverseBytes(key)) - (key + key) * 393;
      }
      out.add((long) (Integer.rotateLeft(acc, 19) + key ^ state) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Returns one long per element of the first 32 ints. out[pos] is the xor of the packed step
   * digests 0..pos, so out[pos] ^ out[pos - 1] recovers the single step value for pos >= 1.
   */
  public long[] cumulativeXorDigests(int[] xs) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 836112499;
    int key = reverseBytes ^ 0x31d61073;
    final int L = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[L];
    long total = 0L;
    for (int pos = 0; pos < L; pos++) {
      int x = xs[pos];
      Integer.lowestOneBit(acc);
      for (int round = 0; round < 2; round++) {
        mix -= (seed | acc) ^ acc & 0x1ee;
      }
      int shift = x & 0x1f;
      int t = acc - (key >> shift);
      Integer.reverse(x);
      int u = t & 0x183 ^ (x | t) ^ mix << (seed & 0x1f);
      // key is rebuilt from u and mix each element; the shift amounts come from x's and seed's low
      // five bits.
      key = u ^ (u << (seed & 0x1f) ^ mix >> shift);
      acc = key >> (seed & 0x1f);
      total ^= (long) (Integer.rotateLeft(acc, 10) - key ^ mix) << 32 ^ acc & 0xffffffffL;
      out[pos] = total;
    }
    return out;
  }

  /**
   * Mixes x, y and seed in straight-line code, picks one of four updates from the low bits of c's
   * lowest set bit, then takes the gcd of two positive longs and xors it with tail, mixed and b.
   */
  public long pairDigest(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.bitCount(a) ^ 0x31d60d62;
    int c = a ^ (836111714 + b) * 45;
    int lowest = Integer.lowestOneBit(c);
    int d = 1672223428;
    switch ((lowest ^ 0x63ac1ac4) & 3) {
      case 0 -> b ^= (c | x) ^ c & 0x2d9;
      case 1 -> d = 1672223428 - (Integer.rotateRight(b, c & 0x1f) - (b + b) * 449);
      case 2 -> c = (c ^ x) - (Integer.reverse(b) ^ b);
      default -> b += Integer.rotateRight(c, 4) ^ (c + b) * 309;
    }
    int mixed = d + (b ^ c);
    int tail = c ^ ((b + b) * 953 ^ (mixed + c) * 825);
    // Compares with wraparound; the else branch runs only when (b + tail) * 953 equals tail
    // exactly.
    if ((b + tail) * 953 != tail) {
      b = mixed ^ mixed;
    } else {
      tail ^= (mixed | mixed) ^ mixed & 0x120;
    }
    // The long cast and +1 keep both gcd operands at 1 or more, including for Integer.MIN_VALUE
    // inputs.
    long A = Math.abs((long) x) + (tail & 0xff) + 1L;
    long B = Math.abs((long) y) + (mixed & 0xff) + 1L;
    // Euclid's gcd of the two derived values
    while (B != 0) { long tmp = A % B; A = B; B = tmp; }
    return A ^ (tail ^ Integer.rotateLeft(mixed, 10) ^ b);
  }

  /**
   * Folds up to 16 rows top to bottom, each row read right to left over its first 16 cells, into a
   * long. Null rows are skipped, and a null or empty matrix returns the packing of the starting
   * registers.
   */
  public long foldMatrix(int[][] m) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 836111952;
    int key = bitCount ^ 0x31d60e50;
    final int H = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < H; r++) {
      int[] row = m[r];
      if (row != null) {
        final int W = Math.min(row.length, 16);
        for (int j = 0; j < W; j++) {
          // Reads index W - 1 - j, so a row of width 3 is visited at 2, 1, 0.
          int x = m[r][(W - 1) - j];
          int t = (acc ^ (mix >> (seed & 0x1f)) + Integer.rotateLeft(acc, seed & 0x1f)) - (x ^ key);
          int u = mix + (seed + t);
          acc = t ^ (Integer.lowestOneBit(key) ^ key);
          if (key - key <= 12) {
            mix = u ^ (acc + u) * 925 - (key >> (key & 0x1f));
          } else {
            mix = u + (key ^ key);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 2) + key ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 ints to a mixed value, then sorts those values in place. After the
   * sort, output positions no longer line up with input positions. Null gives an empty array.
   */
  public int[] sortInts(int[] xs, boolean descending) {
    int bitCount = Integer.bitCount(seed);
    int acc = 836112190;
    int key = bitCount ^ 0x31d60f3e;
    final int L = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[L];
    for (int pos = 0; pos < L; pos++) {
      int x = xs[pos];
      int t = (Integer.reverse(acc) ^ key) + (key - x);
      key = key + acc - (seed ^ acc);
      int u = x * key ^ t;
      for (int round = 0; round < 4; round++) {
        // Four rounds fold u into acc; acc's own low five bits set the unsigned shift of key.
        acc = seed + u ^ ((acc ^ u) - (key >>> (acc & 0x1f))) * u;
      }
      out[pos] = u ^ Integer.rotateLeft(acc, 14) - key;
    }
    // selection sort, largest first when descending
    for (int pos = 0; pos < L; pos++) {
      int best = pos;
      for (int other = pos + 1; other < L; other++) {
        // The comparison is strict, so among equal values the first one found stays best;
        // selection sort still need not keep equal values in input order.
        if (descending ? out[other] > out[best] : out[other] < out[best]) {
          best = other;
        }
      }
      // Swaps even when best equals pos, which leaves the array unchanged. Ascending on {3, 1, 2}
      // gives {1, 3, 2} and then {1, 2, 3}.
      int tmp = out[pos];
      out[pos] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Walks the first min(length, 64) chars from the last one back to the first and cuts them into
   * chunks. Joining the returned array gives that prefix reversed; "abc" yields chunks whose
   * concatenation is "cba". Null or "" gives an empty array.
   */
  public String[] splitReversed(String s) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 836112679;
    int key = bitCount ^ 0x31d61127;
    if (s == null) s = "";
    final int L = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < L; pos++) {
      char ch = s.charAt((L - 1) - pos);
      key ^= acc + seed ^ (acc ^ seed);
      // * binds tighter than &, so the selector is (key * ch) & 3.
      switch (key * ch & 3) {
        case 0 -> acc -= key << (seed & 0x1f) ^ (mix + acc) * 211;
        case 1 -> acc ^= key - mix;
        case 2 -> acc ^= (Integer.lowestOneBit(acc) ^ mix) + Integer.rotateRight(key, key & 0x1f);
        case 3 -> key -= key * mix;
        default -> key ^= (Integer.highestOneBit(mix) ^ acc) - (mix ^ ch);
      }
      acc = (acc >> (mix & 0x1f) ^ mix * key) + (Integer.lowestOneBit(seed) ^ key);
      for (int round = 0; round < 2; round++) {
        key -= (mix ^ acc) - seed * key;
        mix += key + mix;
      }
      mix ^= (key + mix) * 495 ^ Integer.rotateLeft(mix, seed & 0x1f);
      cur.append(ch);
      // & 5 tests bits 0 and 2 together: a combined value of 2 cuts, while 4 or 1 does not.
      if (((Integer.rotateLeft(acc, 6) ^ mix ^ key) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns the last position among the first 32 values whose derived word equals target, or -1.
   * target seeds state, so the same xs gives different words for different targets.
   */
  public int indexOfMixedMatch(int[] xs, int target) {
    int state = seed ^ target;
    int bitCount = Integer.bitCount(state);
    int acc = 836112008;
    int key = bitCount ^ 0x31d60e88;
    final int L = (xs == null) ? 0 : Math.min(xs.length, 32);
    int found = -1;
    for (int pos = 0; pos < L; pos++) {
      int x = xs[pos];
      int rounds = 2;
      while (rounds-- > 0) {
        // (state ^ key) equals key exactly when state is 0, so acc is only touched on passes where
        // state is zero.
        if ((state ^ key) == key) {
          acc ^= Integer.reverseBytes(acc) ^ state ^ seed + key;
        } else {
          state -= Integer.lowestOneBit(seed) ^ key ^ Integer.rotateLeft(acc, rounds & 0x1f);
        }
      }
      int shift = acc & 0x1f;
      key += Integer.rotateRight(state, shift) ^ x;
      int cleared = state ^ state;
      // Shift binds before &, so the case is (acc << shift) & 3; for shift >= 2 that is always 0.
      switch (acc << shift & 3) {
        case 0 -> key ^= acc * key;
        case 1 -> acc ^= Integer.rotateLeft(cleared, shift) - (acc >> (seed & 0x1f));
        case 2 -> cleared ^= key - seed;
        case 3 -> acc += key << (seed & 0x1f);
        default -> acc += seed * acc;
      }
      state = cleared - (seed + key);
      // A later hit overwrites found, so the highest matching position is returned.
      if ((Integer.rotateLeft(acc, 27) ^ state ^ key) == target) found = pos;
    }
    return found;
  }

  /**
   * Mixes x, y and seed in straight-line code into spread, tail and offset, then takes the gcd of
   * two positive longs built from |x| and |y| and xors it with those words.
   */
  public long gcdMix(int x, int y) {
    int state = x ^ y ^ seed;
    // ^ binds tighter than |, so this is ((reverseBytes(state) ^ C) | C) ^ 0x10, where C is the
    // shared constant.
    int key = (Integer.reverseBytes(state) ^ 0x31d60d98 | 0x31d60d98) ^ 0x10;
    int rounds = 3;
    int product;
    do {
      product = (key + state) * 493;
    } while (--rounds > 0);
    int spread = product - (key * product + (Integer.highestOneBit(key) ^ key));
    int offset = key + seed;
    int tail = state + (spread - x + (seed + state) * 79);
    // The long cast and +1 keep A and B at 1 or more, so the gcd loop ends with A >= 1.
    long A = Math.abs((long) x) + (tail & 0xff) + 1L;
    long B = Math.abs((long) y) + (spread & 0xff) + 1L;
    // Euclid's gcd of the two derived values
    while (B != 0) { long t = A % B; A = B; B = t; }
    return A ^ (tail ^ Integer.rotateLeft(spread, 21) ^ offset);
  }

  /**
   * Maps each of the first 32 ints to one output int at the same position, with acc, mix and key
   * carried forward; null gives an empty array.
   */
  public int[] scrambleInts(int[] xs) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 836112484;
    int key = bitCount ^ 0x31d61064;
    final int L = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[L];
    for (int pos = 0; pos < L; pos++) {
      int x = xs[pos];
      int rounds = 3;
      while (rounds-- > 0) {
        // (mix ^ key) equals mix exactly when key is 0, so acc grows only on passes while key is
        // zero; otherwise mix absorbs seed's reversed bytes and key.
        if ((mix ^ key) == mix) {
          acc += (mix | mix) ^ mix & 0x167;
        } else {
          mix ^= Integer.reverseBytes(seed) ^ key;
        }
      }
      int t = acc - (acc - key - (key ^ mix));
      int u = mix + ((t | seed) ^ t & 0x12);
      mix = u + u * u;
      int spread = key ^ ((key | seed) ^ key & 0x12b);
      acc = t + ((spread >> (spread & 0x1f)) - (mix + t) * 661);
      int tail;
      // Takes the first branch only when the rotated acc exactly equals the input value.
      if (Integer.rotateLeft(acc, seed & 0x1f) == x) {
        mix += Integer.bitCount(mix) ^ spread;
        tail = seed ^ spread;
      } else {
        tail = (acc >> (x & 0x1f)) + ((mix | acc) ^ mix & 0x1b5);
      }
      key = spread + tail;
      out[pos] = Integer.rotateLeft(acc, 4) ^ mix ^ key;
    }
    return out;
  }

  /**
   * Folds up to 16 rows, each read right to left over its first 16 cells, with a signed comparison
   * per cell choosing which registers update. Null rows are skipped, and a null matrix returns the
   * packing of the starting registers.
   */
  public long foldMatrixReversed(int[][] m) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 836112350;
    int key = reverse ^ 0x31d60fde;
    final int H = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < H; r++) {
      int[] row = m[r];
      if (row != null) {
        final int W = Math.min(row.length, 16);
        for (int j = 0; j < W; j++) {
          int x = m[r][(W - 1) - j];
          mix = (acc << (x & 0x1f)) - ((mix ^ (key ^ acc)) + key) * 651;
          acc += key + seed;
          // Wrapping subtraction, then a signed comparison with acc, decides whether key and mix
          // update or only acc is rebuilt.
          if (mix - key < acc) {
            key -= key - x - (mix + key) * 423;
            mix += seed ^ mix ^ key * key;
          } else {
            acc = (seed + key) * 35 + ((x | key) ^ key & 0x1c2) ^ acc;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 4) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Emits one packed long per step for min(64, max(0, count)) steps. remaining counts down and
   * shifts key, so the same registers at different steps still produce different values.
   */
  public List<Long> digestTrail(int count) {
    int state = seed ^ count;
    int bitCount = Integer.bitCount(state);
    int acc = 836112047;
    int key = bitCount ^ 0x31d60eaf;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < limit; pos++) {
      int remaining = limit - 1 - pos;
      // acc + state must equal 31 exactly, with wraparound, to take the branch that only shifts
      // acc into key.
      if (acc + state == 31) {
        key ^= acc >> (acc & 0x1f);
      } else {
        state -= Integer.rotateLeft(key, 1);
      }
      key ^= (state | remaining) ^ state & 0x20e ^ key << (remaining & 0x1f);
      int t = state - (acc - acc);
      // The unsigned shift uses t's low five bits and & 3 picks the case; values 2 and 3 both take
      // the default.
      switch (acc >>> (t & 0x1f) & 3) {
        case 0 -> key += t >>> (key & 0x1f);
        case 1 -> t += key + key - (Integer.reverse(acc) ^ key);
        default -> t -= remaining ^ acc;
      }
      acc += Integer.rotateLeft(key, seed & 0x1f);
      state = t + (key - acc);
      // Packs rotateLeft(acc, 13) ^ state ^ key high and acc's unsigned value low into each list
      // entry.
      out.add((long) (Integer.rotateLeft(acc, 13) ^ state ^ key) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }
}
