/*
 * Deterministic scrambling routines turn ints, strings, int, long, double and byte arrays, small
 * grids and string maps into hashes, derived arrays, text pieces, tallies and re-keyed maps. Each
 * method starts its local state from the mutable seed field, often combined with a caller-supplied
 * value. It steps that state once per input element through shifts, rotations, multiplications and
 * XORs, then folds the final state into its result. No method writes either field or keeps
 * anything between calls, so the methods can be called in any order. Null arrays, strings and maps
 * are treated as empty, and element counts are capped before looping.
 */
package app.hash58;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import transform.IntTransformer;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@code seed}.
 * Inputs are capped (32 array items, 16x16 grids, 64 characters).
 */
public final class IntMixer4 {
  /**
   * salt is fixed at construction. seed is public and non-final, and each method reads it at call
   * time to derive its starting state, so reassigning it changes every later result.
   */
  public final long salt; public int seed;

  /**
   * Both fields start from fixed constants, so fresh instances share the same seed until a caller
   * reassigns it.
   */
  public IntMixer4() {
    this.salt = 388460073L;
    this.seed = 646769;
  }

  /**
   * Returns one scaled copy per input weight, at most 32, or an empty array for null. Each weight
   * is multiplied by a factor from 1 to 128 taken from the low seven bits of the mix, then divided
   * by one plus the magnitude of signature. The sign of a nonzero finite weight is therefore kept,
   * and its magnitude grows by at most 128 times.
   */
  public double[] scaleWeights(double[] weights) {
    int state = this.seed;
    int signature = Integer.reverseBytes(state) ^ 0x17277043;
    int limit = weights == null ? 0 : Math.min(weights.length, 32);
    double[] scaled = new double[limit];
    for (int i = 0; i < limit; i++) {
      // Only the low 32 bits of the IEEE-754 bit pattern survive the int cast. For 1.0, 2.0 or 0.5
      // those bits are all zero, so such weights give code 0.
      int code = (int) Double.doubleToLongBits(weights[i]);
      int step = ((0x17277043 | signature) ^ 0x42) + Integer.rotateRight(signature, state & 0x1f);
      // A zero-distance rotation leaves state unchanged, so this just compares state with the
      // constant; the state update runs for any other value.
      if (Integer.rotateLeft(state, 0) != 388460611) {
        state += 48557576 - ((step | 0x17277043) ^ step & 0x302);
      } else {
        step = Integer.rotateRight(step, this.seed & 0x1f) - (step ^ Integer.lowestOneBit(step));
      }
      int mixed = 388460611 * state ^ step;
      // Reads as (state >> (state & 0x1f)) ^ (state - code), since subtraction and shift bind
      // tighter than XOR. The arithmetic shift copies the sign bit, and code is where the weight
      // itself enters the state.
      state = state >> (state & 0x1f) ^ state - code;
      signature = mixed ^ 0x10e78806;
      // Example: a masked value of 0 gives factor 1.0, and 127 gives 128.0. Casting signature to
      // double before Math.abs turns Integer.MIN_VALUE into 2147483648.0, so the divisor is at
      // least 1.
      scaled[i] = weights[i] * (((Integer.rotateLeft(388460611, 11) - signature ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) signature) + 1.0);
    }
    return scaled;
  }

  /**
   * Spreads up to 32 values into buckets 0, 1 and 2 of an insertion-ordered map. Only buckets that
   * receive a value appear, and null or empty input gives an empty map. Each stored entry is the
   * value XORed with the running mix, not the raw value, so its stored form depends on its
   * position and on every value read before it.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int h = this.seed;
    int signature = 388460670;
    int mix = Integer.bitCount(h) ^ 0x1727707e;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      // Values are read from last to first: with values {a, b, c}, the first iteration handles c.
      int current = values[limit - 1 - i];
      // Java precedence groups this as signature ^ (((h | signature) ^ (h & 0x14b)) - ((seed |
      // mix) ^ (mix & 0x1d5))), because & binds tighter than ^, and - binds tighter than both.
      int temp = signature ^ ((h | signature) ^ h & 0x14b) - ((this.seed | mix) ^ mix & 0x1d5);
      switch ((Integer.reverseBytes(mix) ^ h) & 3) {
        case 0:
          h ^= (temp | temp) ^ temp & 0x33e ^ (temp + h) * 151;
          break;
        case 1:
          mix ^= temp << (mix & 0x1f);
          break;
        case 2:
          mix += (h | mix) ^ h & 0x71 ^ (h + mix) * 143;
          break;
        case 3:
          temp *= h;
          break;
        default:
          h -= this.seed + h + (Integer.reverse(temp) ^ temp);
          break;
      }
      temp ^= temp >>> (mix & 0x1f);
      mix ^= temp * current;
      signature = temp + (Integer.reverseBytes(mix) ^ h);
      // Masking with 0x7fffffff clears the sign bit before the modulo, so the bucket is 0, 1 or 2
      // rather than a negative remainder.
      int bucket = ((Integer.rotateLeft(signature, 23) + mix ^ h) & 0x7fffffff) % 3;
      List<Integer> group = buckets.get(bucket);
      // A bucket's list is created the first time its key is seen, which also fixes that key's
      // place in the map's iteration order.
      if (group == null) { group = new ArrayList<>(); buckets.put(bucket, group); }
      group.add(current ^ mix);
    }
    return buckets;
  }

  /**
   * Replays a running mix over up to 32 values and returns the last index whose mix equals
   * targetHash, or -1 when none match or the array is null or empty. Since acc and x carry over
   * from item to item, a match at index i depends on every value before it, not just values[i].
   */
  public int findMatchIndex(int[] values, int targetHash) {
    int x = this.seed ^ targetHash;
    Integer.reverse(x);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int acc = 388460443;
    int result = -1;
    for (int i = 0; i < n; i++) {
      int item = values[i];
      int state = this.seed + acc;
      // state and x do not change inside this loop, so the added term is the same each round and
      // acc grows by four times it, with int wraparound.
      for (int j = 0; j < 4; j++) {
        acc += state << (this.seed & 0x1f) ^ (Integer.lowestOneBit(x) ^ state);
      }
      int mixed = state >>> (item & 0x1f) ^ (x + x) * 135;
      acc -= (acc + item) * 863;
      x += (item ^ x) - (mixed - x);
      // result is overwritten on each hit rather than returned, so with several matches the
      // highest index wins.
      if ((Integer.rotateLeft(acc, 26) ^ x ^ mixed) == targetHash) result = i;
    }
    return result;
  }

  /**
   * Counts up to 32 words under derived keys. Each key is the trimmed word, with nothing in front
   * for a null word, followed by a hex suffix from 0 to 1f taken from the running state. Matching
   * keys add up in the insertion-ordered map, so identical words merge only when their suffixes
   * agree, and the same word can appear under several keys.
   */
  public Map<String, Integer> countTokens(String[] words) {
    int state = this.seed;
    int b = 388460547;
    int h = Integer.reverseBytes(state) ^ 0x17277003;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // A null word contributes hash 0 instead of throwing, so null entries still move the state
      // and are counted.
      String word = words[i]; int hc = word == null ? 0 : word.hashCode();
      int shift = state & 0x1f;
      // (h - h) is zero, so this evaluates to (h << shift) + (b << shift). With shift 3, h 1 and b
      // 2, the result is 8 + 16 = 24.
      h = (h + (h - h) << shift) + (b << shift);
      state ^= b - this.seed ^ state >> (this.seed & 0x1f);
      // The unsigned shift is applied before & 3, so the selector is two bits of h taken at a
      // position chosen by state.
      switch (h >>> (state & 0x1f) & 3) {
        case 0:
          state -= (hc | b) ^ b & 0x320 ^ ((this.seed | b) ^ b & 0x352);
          break;
        case 1:
          // state ^ state is zero, so b is XORed with the negated, unsigned-shifted h.
          b ^= (state ^ state) - (h >>> (hc & 0x1f));
          break;
        case 2:
          b ^= state - this.seed - (this.seed + h) * 405;
          break;
        default:
          state ^= b ^ this.seed;
          break;
      }
      // The & 0x1f mask limits the suffix to 0..31, which toHexString writes as one or two
      // lowercase digits. For example, 26 gives "1a", so the word "cat" is counted under "cat1a".
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(b, 14) ^ state ^ h) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Same last-match search shape as findMatchIndex with a different mix: returns the highest index
   * whose running value equals targetHash, or -1. Because current is multiplied by each item, a
   * zero item resets current to zero before the switch picks the next step.
   */
  public int findRoundIndex(int[] values, int targetHash) {
    int current = this.seed ^ targetHash;
    int b = 388460885;
    int h = Integer.reverse(current) ^ 0x17277155;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int i = 0; i < n; i++) {
      int item = values[i];
      for (int r = 0; r < 2; r++) {
        int t = h + (h ^ b ^ Integer.rotateRight(current, h & 0x1f));
        h = t - ((b ^ t) - ((b | t) ^ b & 0x150));
      }
      int mixed = h - (((b | h) ^ b & 0xf4) + Integer.rotateRight(h, h & 0x1f));
      int shift = item & 0x1f;
      // mixed - mixed is zero and binds before ^, so h becomes mixed plus b rotated left by the
      // item's low five bits.
      h = mixed + (Integer.rotateLeft(b, shift) ^ mixed - mixed);
      // Example: item 0 makes current 0, so the selector (0 >>> 0) & 3 is 0, and case 0 sets
      // current to b + seed * 759.
      current *= item;
      switch (current >>> shift & 3) {
        case 0:
          current += (b >>> (current & 0x1f)) + (this.seed + current) * 759;
          break;
        case 1:
          h -= (Integer.reverse(this.seed) ^ h) - (current - item);
          break;
        case 2:
          current -= (h >> (h & 0x1f)) + ((item | current) ^ current & 0x2fe);
          break;
        default:
          b = b + h + ((h | current) ^ h & 0x1dd);
          break;
      }
      b ^= b - b;
      if ((Integer.rotateLeft(b, 20) + h ^ current) == targetHash) result = i;
    }
    return result;
  }

  /**
   * Derives two positive longs from a and b plus mixed offsets, takes their greatest common
   * divisor with Euclid's algorithm, and XORs the divisor with a final int mix. out and idx feed
   * both the offsets and the final XOR, so the four mix rounds must finish first.
   */
  public long gcdMix(int a, int b) {
    int h = a ^ b ^ this.seed;
    int m = Integer.reverseBytes(h) ^ 0x17277131;
    int n = h ^ (Integer.highestOneBit(388460849) ^ 0x17277131);
    int total = Integer.highestOneBit(this.seed) ^ m;
    int src = m ^ Integer.lowestOneBit(a) ^ total;
    int out = n + (388460817 + (388460849 << (a & 0x1f))) + (src + a);
    int idx = Integer.reverse(388460849) ^ out;
    int rounds = 4;
    while (rounds > 0) {
      src -= out << (src & 0x1f);
      idx ^= Integer.reverseBytes(out) ^ src;
      rounds -= 1;
    }
    // The cast to long happens before Math.abs, so a = Integer.MIN_VALUE gives 2147483648 rather
    // than a negative int. Adding the low byte of out and 1 makes x at least 1, and y likewise, so
    // the loop below starts with a nonzero divisor.
    long x = Math.abs((long) a) + (out & 0xff) + 1L;
    long y = Math.abs((long) b) + (idx & 0xff) + 1L;
    // Euclid's remainder loop: for x = 13 and y = 20, the pairs run (20,13), (13,7), (7,6), (6,1),
    // (1,0), leaving the divisor 1 in x.
    while (y != 0) { long tmp = x % y; x = y; y = tmp; }
    // The int expression is widened to long with sign extension before the XOR, so a negative mix
    // also flips the upper 32 bits of the divisor.
    return x ^ (out ^ Integer.rotateLeft(idx, 27) ^ src);
  }

  /**
   * Hashes up to the first 64 characters of text. The seed parameter shadows the field and is
   * combined with it once into base, which stays fixed for the whole loop. digest absorbs four
   * per-character terms in order, and total is rebuilt from the latest digest, so each character's
   * effect carries into all later ones.
   */
  public int hashString(String text, int seed) {
    int base = seed ^ this.seed;
    int digest = Integer.reverse(base) ^ 0x172770d2;
    int total = 388460754;
    String source = text == null ? "" : text;
    int limit = Math.min(source.length(), 64);
    for (int i = 0; i < limit; i++) {
      // A fresh four-slot array per character holds the terms folded into digest below. Slot 3 is
      // computed before any folding, so it uses this character's starting digest.
      int[] pathway = new int[4];
      char glyph = source.charAt(i);
      // Only the set-bit count of glyph enters here: 'A' and 'B' both have two set bits and give
      // the same signal. They are told apart by the base - glyph and glyph * base slots.
      int signal = total ^ (base >> (this.seed & 0x1f) ^ (Integer.bitCount(glyph) ^ total));
      int advanced = signal ^ (Integer.highestOneBit(signal) ^ base);
      pathway[0] = advanced - digest;
      pathway[1] = base - glyph;
      pathway[2] = glyph * base;
      pathway[3] = (digest + digest) * 469;
      for (int j = 0; j < 4; j++) {
        digest += (pathway[j] | digest) ^ digest & 0x19f;
      }
      total = advanced + ((this.seed + digest) * 985 - Integer.rotateRight(base, base & 0x1f));
    }
    // For null or empty text, the loop is skipped and the result depends only on the two seeds and
    // the starting constants.
    return Integer.rotateLeft(total, 10) ^ base ^ digest;
  }

  /**
   * Hashes up to a 16 by 16 corner of a possibly ragged grid into a long. Rows go top to bottom,
   * each row's first 16 cells are read from right to left, and null rows are skipped without
   * touching the state. The final long packs a mixed word in the high half and current in the low
   * half.
   */
  public long hashMatrix(int[][] matrix) {
    int h = this.seed;
    int b = Integer.reverseBytes(h) ^ 0x17277184;
    int current = 388460932;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Indexes from cols - 1 down to 0, so a 20-cell row contributes cells 15 down to 0 in that
        // order.
        int cell = matrix[r][cols - 1 - c];
        int base = current - ((current + current) * 479 - (b - this.seed)) - (((b | this.seed) ^ b & 0xec) + this.seed * h);
        switch ((Integer.reverseBytes(base) ^ base) & 3) {
          case 0:
            base += this.seed + h;
            break;
          case 1:
            b += (b | b) ^ b & 0x312;
            break;
          case 2:
            b ^= (b | base) ^ b & 0x338;
            break;
          case 3:
            b -= (h + h) * 247;
            break;
          default:
            base -= base >> (base & 0x1f);
            break;
        }
        int folded = h ^ h + base;
        int spread = folded ^ (folded + this.seed) * 855 + folded * folded;
        // Only the else branch folds cell into current, so a cell affects the state only when this
        // signed comparison fails.
        if ((Integer.reverse(this.seed) ^ spread) <= b) current = base + ((spread - this.seed) * base + (base - b));
        else current = base - ((spread + cell) * 207 ^ (this.seed + b) * 25);
        // current - current is zero and binds before ^, so h becomes b * b.
        h = current - current ^ b * b;
      }
    }
    // Shift and & bind before ^, so this is (high << 32) ^ (current & 0xffffffffL). The mask stops
    // a negative current from sign-extending into the high half; for example, current -1 sets only
    // the low 32 bits.
    return (long) (Integer.rotateLeft(current, 31) ^ h ^ b) << 32 ^ current & 0xffffffffL;
  }

  /**
   * Same counting scheme as countTokens with a different state update: up to 32 words, each
   * counted under its trimmed text plus a one- or two-digit hex suffix from 0 to 1f.
   */
  public Map<String, Integer> countKeys(String[] words) {
    int h = this.seed;
    int sig = Integer.reverseBytes(h) ^ 0x17277139;
    int state = 388460857;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String word = words[i]; int hc = word == null ? 0 : word.hashCode();
      int reduced = state - (((state | hc) ^ state & 0x264) + (sig - sig));
      int step = h + ((sig >>> (h & 0x1f)) + (Integer.bitCount(h) ^ h));
      state = reduced - step + Integer.rotateRight(sig, step & 0x1f);
      h = step - (this.seed * sig - (step + step) * 181);
      // lowestOneBit(hc) isolates the lowest set bit of the word's hash. Combined with state's low
      // two bits, it picks one of three updates, with selectors 2 and 3 both falling to the
      // default.
      switch ((Integer.lowestOneBit(hc) ^ state) & 3) {
        case 0:
          state ^= state * h - (Integer.highestOneBit(sig) ^ h);
          break;
        case 1:
          h += (h ^ sig) - (h >>> (this.seed & 0x1f));
          break;
        default:
          // The default case discards h and resets it from seed and sig alone.
          h = Integer.lowestOneBit(this.seed) ^ sig;
          break;
      }
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(state, 19) + sig ^ h) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Maps up to 32 ints to the same number of mixed ints. state, mask and h carry from item to
   * item, so each output depends on its item and on all items before it.
   */
  public int[] transformInts(int[] input) {
    int h = this.seed;
    int state = Integer.bitCount(h) ^ 0x17276e6b;
    int mask = 388460139;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int item = input[i];
      // Precedence makes the subtrahend (h + state) ^ (seed * state). It does not change across
      // the four rounds, so mask drops by four times that amount with wraparound.
      for (int r = 0; r < 4; r++) mask -= h + state ^ this.seed * state;
      Integer.bitCount(h);
      state ^= state << (item & 0x1f);
      int diff = state - item;
      h = diff - (mask ^ diff);
      for (int r = 0; r < 3; r++) {
        h -= (mask + h) * 631;
        // bitCount(r) is 0, 1, 1 for r = 0, 1, 2, and each round reads the h just updated above
        // it.
        mask = (h << (h & 0x1f)) + (Integer.bitCount(r) ^ h);
      }
      mask = Integer.rotateLeft(state, mask & 0x1f);
      // Evaluated as (rotateLeft(mask, 18) + state) ^ h, since + binds tighter than ^.
      out[i] = Integer.rotateLeft(mask, 18) + state ^ h;
    }
    return out;
  }

  /**
   * Hashes a string with a caller seed combined with the field. The loop runs once per character
   * up to 64, and tk, th and basis feed each other through the switch below.
   */
  public int hashWithSeed(String text, int seed) {
    int basis = seed ^ this.seed; int th = Integer.reverseBytes(basis) ^ 0x17277031; int tk = 388460593; String source = text == null ? "" : text; int n = Math.min(source.length(), 64);
    for (int i = 0; i < n; i++) {
      source.charAt(i);
      tk = tk + th * th - Integer.rotateRight(th, this.seed & 0x1f);
      int shift = th & 0x1f;
      int rotated = Integer.rotateLeft(tk, shift);
      // zero is always 0, so XORing it leaves rotated unchanged, and the default case uses it to
      // clear th.
      int zero = tk ^ tk;
      int sum = basis + (rotated ^ zero);
      // sum - (sum - tk) equals tk exactly under wraparound, so basis becomes tk * 927; for
      // example, tk = 2 gives 1854.
      int kept = sum - (sum - tk);
      basis = kept + (kept + kept) * 463;
      switch ((tk + tk) * 927 & 3) {
        case 0:
          th ^= (basis + th) * 993 + (th >> shift);
          break;
        case 1:
          basis -= (basis + tk) * 721;
          break;
        default:
          th = zero;
          break;
      }
    }
    return Integer.rotateLeft(tk, 10) - th ^ basis;
  }

  /**
   * Hashes up to 16 rows of up to 16 cells each in normal reading order, skipping null rows. The
   * result is a long whose low half is k and whose high half mixes k, s and h.
   */
  public long hashNested(int[][] matrix) {
    int h = this.seed; int s = Integer.reverse(h) ^ 0x1727705d; int k = 388460637; int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int cell = matrix[r][c];
        // The cell enters only as a rotation distance for h, so cells with equal low five bits,
        // such as 3 and 35, rotate h the same way.
        int mixed = k + (h ^ s) + Integer.rotateLeft(h, cell & 0x1f);
        for (int j = 0; j < 3; j++) {
          // Three rounds with rotation distances 0, 1 and 2. The rotated mixed is compared with
          // 18, and otherwise mixed grows by (seed + s) ^ (h * s).
          if (Integer.rotateLeft(mixed, j & 0x1f) == 18) s -= (h >>> (this.seed & 0x1f)) - (h ^ mixed);
          else mixed += this.seed + s ^ h * s;
        }
        // Signed comparison, so every negative left side also takes the first branch.
        if ((Integer.reverseBytes(h) ^ h) <= 13) {
          h -= (Integer.reverseBytes(mixed) ^ mixed) + ((mixed | h) ^ mixed & 0x1c4);
          s = mixed - h;
        } else {
          mixed += (Integer.bitCount(this.seed) ^ mixed) + (h >>> (this.seed & 0x1f));
        }
        h += (h + h) * 569 - ((s | s) ^ s & 0x211);
        s += h - this.seed;
        k = mixed ^ Integer.rotateLeft(mixed, s & 0x1f) + Integer.rotateRight(mixed, mixed & 0x1f);
      }
    }
    // Same packing as hashMatrix: (high << 32) ^ (k & 0xffffffffL), where the mask keeps a
    // negative k from spilling into the high word.
    return (long) (Integer.rotateLeft(k, 7) - s ^ h) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Builds a new insertion-ordered map whose keys are prefix + the original key + a hex tag from
   * the running mix, with values copied as their String.valueOf form. A null map gives an empty
   * map, and a null prefix adds nothing. Entries are visited in the input map's iteration order,
   * and each tag depends on all earlier keys. If two built keys coincide, the later entry replaces
   * the earlier one.
   */
  public Map<String,String> prefixMapKeys(Map<String,String> map, String prefix) {
    int h = this.seed; int k = Integer.reverseBytes(h) ^ 0x1727700e; int s = 388460558; Map<String,String> out = new LinkedHashMap<>(); if (map == null) return out; String p = prefix == null ? "" : prefix;
    for (Map.Entry<String,String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", so null keys are hashed and prefixed
      // like any other.
      String raw = String.valueOf(e.getKey()); int hc = raw.hashCode();
      // h - k is computed before the XORs, so this is k - (k ^ s ^ (h - k)).
      int prev = k - (k ^ s ^ h - k);
      s = s & 0x147 ^ (this.seed | s) ^ h + hc;
      k = prev + (prev << (s & 0x1f) ^ h + prev) ^ ((hc | s) ^ s & 0x2b5 ^ Integer.rotateRight(s, h & 0x1f));
      h -= (this.seed ^ k) + (Integer.lowestOneBit(s) ^ k);
      Integer.bitCount(s);
      Integer.bitCount(this.seed);
      for (int r = 0; r < 3; r++) s += Integer.highestOneBit(s) ^ s ^ h * k;
      // The tag is not masked, so it runs from one to eight lowercase hex digits.
      String newKey = p + raw + Integer.toHexString(Integer.rotateLeft(s, 15) + k ^ h);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes a caller seed with the field over one round per character, up to 64. mixed is set once
   * and stays fixed for the call, while h and acc evolve.
   */
  public int mixString(String text, int seed) {
    int h = seed ^ this.seed; int mixed = Integer.reverseBytes(h) ^ 0x17276e8d; int acc = 388460173; String source = text == null ? "" : text; int n = Math.min(source.length(), 64);
    for (int i = 0; i < n; i++) {
      source.charAt(i); int[] steps = new int[3];
      // The XOR with h cancels the old h, so h becomes mixed ^ ((h | seed) ^ (h & 0x213)); the old
      // h survives only inside that bracket.
      h ^= h ^ mixed ^ ((h | this.seed) ^ h & 0x213);
      int next = acc + (acc * h ^ ((acc | this.seed) ^ acc & 0x334));
      steps[0] = (this.seed + next) * 523;
      steps[1] = Integer.rotateLeft(next, next & 0x1f);
      steps[2] = this.seed * mixed;
      for (int r = 0; r < 3; r++) h += steps[r] ^ mixed;
      int spread = Integer.reverseBytes(this.seed) ^ mixed;
      // Evaluated as spread ^ ((reverseBytes(h) ^ mixed) + seed * spread), since + binds tighter
      // than ^.
      acc = spread ^ (Integer.reverseBytes(h) ^ mixed) + this.seed * spread;
    }
    return Integer.rotateLeft(acc, 23) - mixed ^ h;
  }

  /**
   * A third word counter using the same key format as countTokens: trimmed word plus a hex suffix
   * from 0 to 1f, counted in insertion order, with null words treated as hash 0.
   */
  public Map<String,Integer> countWords(String[] words) {
    int h = this.seed; int total = Integer.bitCount(h) ^ 0x172771f3; int momentum = 388461043; int n = words == null ? 0 : Math.min(words.length, 32); Map<String,Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String word = words[i]; int hc = word == null ? 0 : word.hashCode();
      int seq = momentum ^ total * hc - (this.seed ^ total);
      h = h & 0x2f0 ^ (h | hc);
      // A signed comparison between the word's hash and the lowest set bit of seq XORed with total
      // decides whether total or h advances.
      if ((Integer.lowestOneBit(seq) ^ total) <= hc) {
        // total - total is zero, so combo is just seq * h.
        int combo = total - total ^ seq * h;
        total = combo - (this.seed * combo + (Integer.highestOneBit(combo) ^ combo));
      } else {
        h += h << (hc & 0x1f);
      }
      int shifted = seq - ((seq << (hc & 0x1f)) + (Integer.reverse(hc) ^ seq));
      total ^= h * hc;
      momentum = shifted + (hc * total + (shifted + shifted));
      // The suffix mixes momentum, h and total, and all three carry across words, so the same word
      // can get different suffixes at different positions.
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(momentum, 14) ^ h ^ total) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Scrambles one int with the field seed through a fixed sequence: a bit reversal into value, a
   * multiply into base, two XOR rounds on mix, then one of four updates picked from a rotation of
   * base.
   */
  public int mixInt(int x) {
    int h = this.seed ^ x; int value = Integer.reverse(h) ^ 0x172771b0; int mix = 388460976;
    // value - value is zero, so base = value - 388460976 * value, i.e. value times (1 - 388460976)
    // with wraparound.
    int base = value + (value - value - 388460976 * value);
    for (int i = 0; i < 2; i++) {
      mix ^= this.seed + mix ^ h - mix;
    }
    switch (Integer.rotateLeft(base, mix & 0x1f) & 3) {
      case 0:
        mix = base * base;
        break;
      case 1:
        mix += ((base | mix) ^ base & 0x1e4) + (base + h) * 113;
        break;
      case 2:
        // This case changes h instead of mix, by an arithmetic shift of mix by x's low five bits.
        h = mix >> (x & 0x1f);
        break;
      case 3:
        mix = Integer.rotateLeft(base, this.seed & 0x1f);
        mix -= this.seed * base;
        break;
      default:
        mix -= this.seed ^ h;
        break;
    }
    int h2 = mix + (h >>> (this.seed & 0x1f));
    int spread = h - x * h2;
    int result = spread - (Integer.rotateLeft(h2, this.seed & 0x1f) ^ (this.seed ^ spread));
    return Integer.rotateLeft(h2, 9) + base ^ result;
  }

  /**
   * Cuts the first 64 characters of text into pieces while walking them backwards, so joining the
   * returned pieces gives that prefix reversed. Each character is appended exactly once, and a
   * piece is closed right after a character whenever two bits of the mix are zero. Any leftover is
   * added at the end, so no piece is empty, and null or empty text gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int s = Integer.reverseBytes(this.seed) ^ 0x17276fe0; String src = text == null ? "" : text; int n = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Index n - 1 - i walks from the last kept character down to the first; for "abc", the order
      // is c, b, a.
      char c = src.charAt(n - 1 - i);
      int bits = Integer.bitCount(388460512) ^ 0x17276fe0;
      int base = bits - (Integer.rotateLeft(s, 0) - (Integer.highestOneBit(bits) ^ bits));
      int step;
      switch ((Integer.lowestOneBit(base) ^ base) & 3) {
        case 0:
          step = base - (base ^ c);
          break;
        case 1:
          step = base ^ (Integer.reverse(this.seed) ^ 0x17276fe0) + ((s | base) ^ s & 0x34f);
          break;
        default:
          step = base - (s + s);
          break;
      }
      s -= Integer.rotateLeft(388460512, s & 0x1f);
      for (int j = 4; j > 0; j--) {
        if ((s ^ 0x17276fe0) == s) s -= Integer.rotateRight(s, s & 0x1f) + (step >>> (step & 0x1f));
        else s = Integer.lowestOneBit(388460512) ^ step;
      }
      sb.append(c); if (((Integer.rotateLeft(388460512, 16) ^ step ^ s) & 3) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Returns one long per input value, up to 32, each being the XOR of every per-item 64-bit word
   * so far. scores[i] therefore depends on values[0..i], and a null array gives an empty result.
   */
  public long[] hashLongs(int[] values) {
    int h = this.seed; int s = Integer.bitCount(h) ^ 0x172770ed; int mix = 388460781; int n = values == null ? 0 : Math.min(values.length, 32); long total = 0L;
    long[] scores = new long[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];
      // Grouped as (mix * h) ^ ((s + val) * 445) ^ reverseBytes(val), so the value enters twice:
      // once added to s and once byte-reversed.
      mix = mix * h ^ (s + val) * 445 ^ Integer.reverseBytes(val);
      s -= (mix + h) * 865 - (s + s);
      for (int k = 3; k > 0; k--) {
        h ^= (this.seed ^ h) - (s + h);
        s += s - s;
      }
      // The high half is the rotated mix combined with h and s; the low half is mix masked to 32
      // bits so its sign does not leak upward.
      total ^= (long) (Integer.rotateLeft(mix, 22) ^ h ^ s) << 32 ^ mix & 0xffffffffL;
      scores[i] = total;
    }
    return scores;
  }

  /**
   * Produces seedLen longs, clamped to 0..64, so a negative count gives an empty list and 100
   * gives 64. h is fixed at seed ^ seedLen for the whole call, while s and limit evolve per
   * element and i is also mixed into the output.
   */
  public List<Long> generateHashes(int seedLen) {
    int h = this.seed ^ seedLen; Integer.reverse(h);
    List<Long> out = new ArrayList<>(); int total = Math.min(64, Math.max(0, seedLen));
    int s = 388461038;
    for (int i = 0; i < total; i++) {
      int limit = (s + s) * 345 - (s + i) * 525;
      int steps = Integer.reverse(limit) ^ limit;
      for (int r = 4; r > 0; r--) {
        steps = (steps + h) * 923;
        int glyph = (steps + limit) * 529;
        limit += glyph ^ (steps + this.seed) * 827;
      }
      s = steps ^ (h ^ h) + (h - this.seed);
      for (int r = 1; r > 0; r--) {
        int left = r - 1;
        // h + h > h fails for h = 0 and can fail through overflow: h = 0x40000000 doubles to a
        // negative int, so the else branch runs. Since h is fixed, the same branch is taken for
        // every element.
        if (h + h > h) s ^= Integer.lowestOneBit(h);
        else s = h ^ left;
      }
      // Packs h ^ (rotateLeft(s, 6) - (limit ^ (s ^ i))) into the high half and s masked to 32
      // bits into the low half.
      out.add(Long.valueOf((long) (h ^ Integer.rotateLeft(s, 6) - (limit ^ (s ^ i))) << 32 ^ s & 0xffffffffL));
    }
    return out;
  }

  /**
   * Like splitChunks, walks the first 64 characters from last to first and cuts after any
   * character where two low bits of the mix are zero, then returns the pieces as an array. Joining
   * them gives the reversed prefix, and null or empty text gives an empty array.
   */
  public String[] splitToArray(String text) {
    int h = this.seed; int s = Integer.reverseBytes(h) ^ 0x17276eba; int k = 388460218; String src = text == null ? "" : text; int n = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>(); StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      switch (h - k & 3) {
        case 0:
          k ^= h * c + (s << (s & 0x1f));
          break;
        case 1:
          s ^= k << (this.seed & 0x1f);
          break;
        case 2:
          k -= Integer.reverse(k) ^ s;
          break;
        default:
          s += Integer.rotateLeft(k, h & 0x1f);
          break;
      }
      // Grouped as s -= (k * k) ^ (highestOneBit(c) ^ h). The character enters here through its
      // highest set bit and on the next line through c itself.
      s -= k * k ^ (Integer.highestOneBit(c) ^ h);
      int base = h - ((s + c) * 87 - Integer.rotateRight(h, c & 0x1f));
      h = base + (((s | k) ^ s & 0x325) - Integer.rotateLeft(base, this.seed & 0x1f));
      k = Integer.rotateRight(s, k & 0x1f);
      sb.append(c);
      if (((Integer.rotateLeft(k, 1) - s ^ h) & 3) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Builds up to 32 mixed ints, with each input value feeding only the running s, then
   * insertion-sorts those mixed values rather than the inputs. With forward true, the loop shifts
   * while the earlier element is smaller, giving descending order: 3, 1, 2 becomes 3, 2, 1. With
   * forward false, the order is ascending.
   */
  public int[] sortInts(int[] input, boolean forward) {
    int m = Integer.reverse(this.seed) ^ 0x172771b4; int s = 388460980; int n = input == null ? 0 : Math.min(input.length, 32);
    int[] sorted = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int doubled = (s + s) * 719;
      int next = m + ((this.seed ^ doubled) + (Integer.highestOneBit(doubled) ^ doubled));
      s = s - ((m >> (s & 0x1f)) - (v + m)) - ((m + this.seed) * 355 ^ doubled * m) + (this.seed ^ doubled);
      m = next + (Integer.reverseBytes(s) ^ s);
      sorted[i] = Integer.rotateLeft(s, 19) ^ doubled ^ m;
    }
    for (int i = 1; i < n; i++) {
      int key = sorted[i]; int j = i - 1;
      // The strict comparison never moves equal keys past each other, so the sort is stable. Each
      // step shifts one element that belongs after key a slot right, opening the gap at j + 1.
      while (j >= 0 && (forward ? sorted[j] < key : sorted[j] > key)) {
        sorted[j + 1] = sorted[j]; j--;
      }
      sorted[j + 1] = key;
    }
    return sorted;
  }

  /**
   * Returns up to 32 running scores: running starts at 0 and each item subtracts a packed 64-bit
   * word. scores[i] therefore reflects items 0..i, and a null array gives an empty result.
   */
  public long[] cumulativeHashes(int[] values) {
    int t = this.seed; int w = Integer.bitCount(t) ^ 0x17276f6a; int s = 388460394; int n = values == null ? 0 : Math.min(values.length, 32); long running = 0L;
    long[] scores = new long[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];
      // The low two bits of (t + s) * 929 pick one of three updates, with selectors 2 and 3
      // sharing the default.
      switch ((t + s) * 929 & 3) {
        case 0:
          t = Integer.highestOneBit(val) ^ w;
          break;
        case 1:
          w += w - s ^ ((this.seed | s) ^ s & 0x115);
          break;
        default:
          w -= t - s + (val + s);
          break;
      }
      int step = t - (((t | s) ^ t & 0xad) + (t - w));
      for (int k = 1; k > 0; k--) {
        s ^= step >> (w & 0x1f);
        step += s ^ w;
      }
      int next = step + (this.seed + s) * 301 ^ s;
      t = next ^ (s >> (next & 0x1f) ^ ((s | next) ^ s & 0x38));
      // Subtracts (high << 32) ^ (s & 0xffffffffL), where the mask keeps a negative s out of the
      // high word; the long subtraction wraps on overflow.
      running -= (long) (Integer.rotateLeft(s, 5) ^ t ^ w) << 32 ^ s & 0xffffffffL;
      scores[i] = running;
    }
    return scores;
  }

  /**
   * Hashes up to 64 characters from last to first with the caller seed mixed into basis. t and acc
   * carry between characters, so the result depends on character order.
   */
  public int hashSeeded(String text, int seed) {
    int basis = seed ^ this.seed; int t = Integer.reverse(basis) ^ 0x17276f63; int acc = 388460387; String src = text == null ? "" : text; int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      basis = basis ^ t >>> (c & 0x1f) ^ this.seed * t;
      int w = (c + acc) * 379 - Integer.rotateLeft(acc, basis & 0x1f);
      t = Integer.reverseBytes(w) ^ basis ^ (t ^ w);
      for (int k = 0; k < 2; k++) {
        w ^= (this.seed + basis) * 839 ^ ((w | t) ^ w & 0x17a);
        basis ^= t ^ t;
      }
      // acc is rebuilt from w alone as w ^ (w * w), so the old acc reaches the next character only
      // through w.
      acc = w ^ w * w;
    }
    return Integer.rotateLeft(acc, 26) - t ^ basis;
  }

  /**
   * Sorts up to 32 values into buckets 0 to 3 of a TreeMap, so keys come back in ascending order
   * regardless of when each bucket was first used. Stored entries are value ^ sign, and only used
   * buckets appear.
   */
  public Map<Integer,List<Integer>> bucketSorted(int[] values) {
    int state = this.seed; int sign = Integer.reverse(state) ^ 0x1727704f; int shift = 388460623; int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer,List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      // state - state is zero, so mixed = shift ^ (state - shift).
      int mixed = shift ^ state - shift + (state - state);
      int next = sign ^ (Integer.reverseBytes(mixed) ^ mixed ^ ((this.seed | mixed) ^ mixed & 0x54));
      // mixed ^= mixed ^ next sets mixed to next, so after these rounds mixed equals next; for
      // example, mixed 5 and next 9 give 5 ^ 5 ^ 9 = 9.
      for (int r = 0; r < 3; r++) mixed ^= mixed ^ next;
      state = state - ((Integer.reverse(state) ^ next) + Integer.rotateRight(mixed, next & 0x1f)) - (next + value);
      shift = mixed + (mixed + next ^ ((next | next) ^ next & 0xa6));
      sign = next + Integer.rotateLeft(next, this.seed & 0x1f);
      // Clearing the sign bit before % 4 keeps the bucket in 0..3.
      int bucket = ((Integer.rotateLeft(shift, 7) + sign ^ state) & 0x7fffffff) % 4;
      List<Integer> bucketList = buckets.get(bucket);
      if (bucketList == null) { bucketList = new ArrayList<>(); buckets.put(bucket, bucketList); }
      bucketList.add(value ^ sign);
    }
    return buckets;
  }

  /**
   * Returns the last index whose test value equals targetHash, or -1. s is derived from seed ^
   * targetHash and is not reassigned in the loop, so the test depends only on the value's low five
   * bits: 3 and 35 (35 & 31 is 3) give the same outcome.
   */
  public int findHashIndex(int[] values, int targetHash) {
    int s = Integer.reverse(this.seed ^ targetHash) ^ 0x17276fa3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int y = s << (s & 0x1f);
      if ((Integer.rotateLeft((s >>> (value & 0x1f)) + (y + y) * 411, 11) ^ y ^ s) == targetHash) hit = i;
    }
    return hit;
  }

  /**
   * Maps up to 32 ints to mixed ints. state carries between items, and h stays at the seed for the
   * whole call.
   */
  public int[] transformArray(int[] input) {
    int h = this.seed; int state = 0x172770f7 ^ Integer.reverseBytes(h); int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int base = state - ((h + h) * 279 + (state + v));
      // Grouped as base ^ ((reverse(v) ^ h) + (seed + base) * 381), so v enters both through base
      // and bit-reversed.
      int mixed = base ^ (Integer.reverse(v) ^ h) + (this.seed + base) * 381;
      int rotated = Integer.rotateLeft(h, mixed & 0x1f);
      Integer.reverse(this.seed);
      for (int r = 0; r < 3; r++) {
        mixed = Integer.reverseBytes(rotated) ^ rotated ^ Integer.rotateRight(rotated, rotated & 0x1f);
      }
      state = mixed - (this.seed + mixed) * 775;
      for (int r = 0; r < 2; r++) {
        // highestOneBit(r) is 0, then 1, and the signed test against 25 picks the branch. rotated
        // ^ rotated is zero, so the first branch subtracts state + v from rotated and the second
        // adds (state + r) * 413 to state.
        if ((Integer.highestOneBit(r) ^ h) <= 25) rotated += (rotated ^ rotated) - (state + v);
        else state -= (rotated ^ rotated) - (state + r) * 413;
      }
      out[i] = Integer.rotateLeft(rotated, 20) ^ h ^ state;
    }
    return out;
  }

  /**
   * Spreads up to 64 characters over ten counters. Each character adds 1 to 4, taken from the low
   * two bits of m, to one counter, so the counters sum to at least the character count and at most
   * four times it. Null or empty text gives ten zeros.
   */
  public int[] histogram(String text) {
    int h = this.seed; int m = Integer.reverseBytes(h) ^ 0x17276fd1; int k = 388460497; String src = text == null ? "" : text; int n = Math.min(src.length(), 64); int[] buckets = new int[10];
    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      int shift = c & 0x1f;
      int base = k - Integer.rotateRight(k, shift);
      for (int r = 3; r >= 0; r--) {
        m ^= this.seed + m;
        h ^= (m << (r & 0x1f)) + (h - r);
      }
      k = base + (m - c + ((h | base) ^ h & 0x23e));
      h = h ^ (c * h ^ k >>> shift) ^ this.seed;
      // The sign bit is cleared before % 10, so the index is 0..9.
      buckets[((Integer.rotateLeft(k, 10) ^ h ^ m) & 0x7fffffff) % 10] += (m & 3) + 1;
    }
    return buckets;
  }

  /**
   * Walks the first 64 characters backwards and cuts after a character whenever bits 1 and 2 of
   * the mix are both zero (mask 6). Joining the pieces gives the reversed prefix, and no piece is
   * empty.
   */
  public List<String> chunkString(String text) {
    int h = this.seed; int m = Integer.reverseBytes(h) ^ 0x17276e7d; int k = 388460157; String src = text == null ? "" : text; int n = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      int[] parts = new int[3];
      int mixed = (k << (h & 0x1f)) + Integer.rotateRight(m, m & 0x1f);
      parts[0] = k - k;
      parts[1] = m << (k & 0x1f);
      parts[2] = Integer.bitCount(mixed) ^ mixed;
      for (int r = 0; r < 3; r++) mixed ^= (parts[r] + m) * 727 - k * m;
      h = mixed ^ (mixed ^ this.seed) - (mixed >> (this.seed & 0x1f));
      // Runs once with left = 0, so the test is whether m + k is positive under int arithmetic.
      for (int r = 1; r > 0; r--) {
        int left = r - 1;
        if (m + k > left) k += ((h | h) ^ h & 0x19c) - (Integer.lowestOneBit(h) ^ k);
        else k -= (k | h) ^ k & 0xe2;
      }
      m += m + m + Integer.rotateLeft(k, c & 0x1f);
      sb.append(c);
      if (((Integer.rotateLeft(k, 5) + m ^ h) & 6) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Hashes up to 64 characters from last to first with a caller seed. t advances from sum on each
   * character, and the switch rebuilds w, which feeds the next character's sum.
   */
  public int hashPair(String text, int seed) {
    int basis = seed ^ this.seed; int t = Integer.reverse(basis) ^ 0x17277119; int w = 388460825; String src = text == null ? "" : text; int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      int sum = w + (Integer.lowestOneBit(basis) ^ t) + (basis + basis + ((basis | t) ^ basis & 0xa1));
      t += Integer.reverseBytes(this.seed) ^ sum;
      int shifted = sum - (sum << (this.seed & 0x1f));
      // t | t is t, and 0x12c has its low two bits clear, so the selector reduces to t & 3.
      switch (((t | t) ^ t & 0x12c) & 3) {
        case 0:
          // Only this case reads the character; the other three build w from shifted, t, basis and
          // seed.
          w = shifted - ((shifted >>> (basis & 0x1f)) + (shifted - c));
          break;
        case 1:
          w = shifted ^ this.seed + t;
          break;
        case 2:
          w = shifted + (Integer.rotateRight(basis, t & 0x1f) ^ t * t);
          break;
        default:
          w = (shifted + this.seed) * 479;
          break;
      }
    }
    return Integer.rotateLeft(w, 31) ^ basis ^ t;
  }

  /**
   * Rebuilds the map with keys extended as prefix + key + hex tag, in the input's iteration order.
   * The prefix goes on the key, and values are only converted with String.valueOf. A null map
   * yields an empty map, and later duplicate built keys overwrite earlier ones.
   */
  public Map<String,String> prefixMapValues(Map<String,String> map, String prefix) {
    int h = this.seed; int m = Integer.reverse(h) ^ 0x17277001; int s = 388460545; Map<String,String> out = new LinkedHashMap<>(); if (map == null) return out; String p = prefix == null ? "" : prefix;
    for (Map.Entry<String,String> e : map.entrySet()) {
      String raw = String.valueOf(e.getKey()); int hc = raw.hashCode();
      m = (m ^ Integer.lowestOneBit(this.seed)) + (h + this.seed) * 481;
      int sum = s + m;
      // The key's hash enters only through the final XOR with m.
      h = (h - (h << (s & 0x1f) ^ sum * 911)) * s ^ (hc ^ m);
      int mixed = s ^ sum * 533 - (h + h) * 429;
      s = mixed - ((mixed + mixed) * 253 ^ mixed - h);
      out.put(p + raw + Integer.toHexString(Integer.rotateLeft(s, 10) - m ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns up to 32 running scores: acc starts at 0 and subtracts one packed 64-bit word per
   * value, so scores[i] depends on values[0..i].
   */
  public long[] prefixLongs(int[] values) {
    int h = this.seed; int s = Integer.reverse(h) ^ 0x172770e5; int m = 388460773; int n = values == null ? 0 : Math.min(values.length, 32); long acc = 0L;
    long[] scores = new long[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rotated = Integer.rotateRight(h, v & 0x1f) + (m + v);
      h = (h + s) * 969 + Integer.rotateLeft(s, s & 0x1f);
      int sum = h + s;
      m = rotated + (sum - (h ^ this.seed)) + (((h | v) ^ h & 0x131) + (s - s));
      switch (((h | m) ^ h & 0x194) & 3) {
        case 0:
          m ^= sum + (h >> (m & 0x1f));
          break;
        case 1:
          s -= (s + this.seed) * 835 - Integer.rotateLeft(h, this.seed & 0x1f);
          break;
        case 2:
          // h -= h - v leaves h equal to v.
          h -= h - v;
          break;
        default:
          m += h + v;
          break;
      }
      s ^= (m ^ v) - (Integer.highestOneBit(m) ^ m);
      for (int r = 0; r < 4; r++) {
        // Signed test: when h ^ seed exceeds h, h is rebuilt from masked bits and s; otherwise m
        // gains s ^ (s & 0x2f2), since s | s is s.
        if ((h ^ this.seed) > h) h = (h & 0xb3 ^ (this.seed | h)) + ((s | v) ^ s & 0x49);
        else m += (s | s) ^ s & 0x2f2;
      }
      // Grouped as (m & 0xffffffffL) ^ (high << 32): the low half is m without sign extension, and
      // the high half is the rotated mix.
      acc -= m & 0xffffffffL ^ (long) (Integer.rotateLeft(m, 28) ^ h ^ s) << 32;
      scores[i] = acc;
    }
    return scores;
  }

  /**
   * Like scaleWeights, each of up to 32 weights is multiplied by a factor from 1 to 128 and
   * divided by |s| + 1, so the signs of nonzero finite weights are kept.
   */
  public double[] weightDoubles(double[] weights) {
    int h = this.seed; int s = Integer.reverseBytes(h) ^ 0x172771fb; int penalty = 388461051; int n = weights == null ? 0 : Math.min(weights.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int[] terms = new int[3];
      int w = (int) Double.doubleToLongBits(weights[i]);
      // s changes only here. Once a nonzero logical shift has made it nonnegative, it can only
      // shrink or stay: s = 40 shifts by 8 to 0 and then stays 0, making the divisor 1 for the
      // rest of the call.
      s >>>= s & 0x1f;
      penalty -= h ^ w;
      terms[0] = Integer.reverse(penalty) ^ s;
      terms[1] = this.seed ^ h;
      terms[2] = w * h;
      // The terms are fixed before the loop and XOR is order-free, so h ends XORed with each term
      // plus s.
      for (int r = 0; r < 3; r++) h ^= terms[r] + s;
      h += s;
      // Casting s to double before Math.abs keeps the divisor positive even for Integer.MIN_VALUE.
      out[i] = weights[i] * (((Integer.rotateLeft(penalty, 22) + s ^ h) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
    }
    return out;
  }

  /**
   * Hashes a string with a caller seed over one round per character, up to 64. h stays at the
   * combined seed for the whole call, while acc and s evolve.
   */
  public int hashLength(String text, int seed) {
    int h = seed ^ this.seed; int s = Integer.bitCount(h) ^ 0x17276fc7; int acc = 388460487; String src = text == null ? "" : text; int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      src.charAt(i);
      int sum = acc + (h + acc);
      if ((this.seed ^ h) == 7) Integer.rotateRight(h, 0);
      s = sum - this.seed - (this.seed + h) * 579;
      // Grouped as sum ^ (h + sum), where sum is acc + h + acc.
      acc = sum ^ h + sum;
    }
    return Integer.rotateLeft(acc, 9) - s ^ h;
  }

  /**
   * Produces one printable character per input character, up to 64, in reversed input order. Each
   * output char is the low six bits of the mix plus 32, so it falls between space (32) and
   * underscore (95).
   */
  public String mixToText(String text) {
    int h = this.seed; int m = Integer.reverseBytes(h) ^ 0x1727701a; int k = 388460570; String src = text == null ? "" : text; int n = Math.min(src.length(), 64); StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(n - 1 - i);
      int sum = m + Integer.rotateRight(h, this.seed & 0x1f);
      h = h - (sum - k) + ((k >>> (this.seed & 0x1f)) - (sum >>> (k & 0x1f)));
      int shift = ch & 0x1f;
      Integer.rotateLeft(h, h & 0x1f);
      Integer.reverseBytes(h);
      for (int j = 0; j < 4; j++) {
        h += (h + k) * 609 - this.seed * k;
      }
      m = sum ^ k >>> shift;
      // k += m - k sets k to m.
      k += m - k;
      // Example: a masked value of 33 gives (char) 65, which is 'A'.
      sb.append((char) (((Integer.rotateLeft(k, 10) + m ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Re-keys the map as prefix + key + hex tag, with values copied through String.valueOf, in
   * iteration order. A null map gives an empty map, and coinciding built keys keep the later
   * value.
   */
  public Map<String,String> tagMapKeys(Map<String,String> map, String prefix) {
    int h = this.seed; int m = Integer.bitCount(h) ^ 0x17276e40; int s = 388460096; Map<String,String> out = new LinkedHashMap<>(); if (map == null) return out; String p = prefix == null ? "" : prefix;
    for (Map.Entry<String,String> e : map.entrySet()) {
      String raw = String.valueOf(e.getKey()); int hc = raw.hashCode();
      int spread = Integer.rotateLeft(h, h & 0x1f) ^ (m + hc) * 859;
      // spread - spread is zero, so diff = s - spread.
      int diff = s - spread - (spread - spread);
      // highestOneBit(seed) ^ diff differs from diff exactly when seed is nonzero, so the branch
      // depends only on the seed; with the default 646769, the first branch runs for every entry.
      if ((Integer.highestOneBit(this.seed) ^ diff) != diff) h = s >>> (spread & 0x1f);
      else h = diff - ((Integer.reverseBytes(spread) ^ s) + (diff >> (spread & 0x1f)));
      for (int r = 0; r < 4; r++) s += Integer.rotateRight(s, hc & 0x1f) + this.seed;
      // h ^ h is zero, so m becomes the negation of h shifted right by its own low five bits.
      m = (h ^ h) - (h >> (h & 0x1f));
      out.put(p + raw + Integer.toHexString(Integer.rotateLeft(s, 8) + m ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Builds up to 32 mixed ints, with each input value feeding s and product, then selection-sorts
   * them. With forward true, each pass picks the largest remaining value, giving descending order:
   * 3, 1, 2 becomes 3, 2, 1. With forward false, the order is ascending.
   */
  public int[] selectSortInts(int[] input, boolean forward) {
    int s = Integer.reverseBytes(this.seed) ^ 0x17276fbd; int k = 388460477; int n = input == null ? 0 : Math.min(input.length, 32);
    int[] sorted = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int product = s * v;
      int base = k ^ (this.seed + k) * 397;
      int mixed = base ^ (Integer.bitCount(s) ^ base);
      int shift = mixed & 0x1f;
      Integer.highestOneBit(mixed);
      // Four subtractions of the same square, so s drops by 4 * mixed * mixed with wraparound.
      for (int r = 0; r < 4; r++) s -= mixed * mixed;
      s = (s + v) * 975 ^ product >>> shift;
      k = mixed ^ Integer.rotateRight(product, product & 0x1f);
      // product is fixed and s ^ s is zero, so each round rebuilds k from its own highest set bit
      // XORed with product.
      for (int r = 0; r < 3; r++) {
        int top = Integer.highestOneBit(k) ^ product;
        k = top - (product * top ^ (s ^ s));
      }
      sorted[i] = Integer.rotateLeft(k, 2) ^ product ^ s;
    }
    for (int i = 0; i < n; i++) {
      int pick = i;
      for (int j = i + 1; j < n; j++) {
        if (forward ? sorted[j] > sorted[pick] : sorted[j] < sorted[pick]) pick = j;
      }
      int tmp = sorted[i]; sorted[i] = sorted[pick]; sorted[pick] = tmp;
    }
    return sorted;
  }

  /**
   * Re-keys the map as prefix + key + hex tag in iteration order, copying values via
   * String.valueOf. The switch uses the key hash and h to choose which of s, m or h moves first.
   */
  public Map<String,String> remapKeys(Map<String,String> map, String prefix) {
    int h = this.seed; int m = Integer.reverse(h) ^ 0x17277019; int s = 388460569; Map<String,String> out = new LinkedHashMap<>(); if (map == null) return out; String p = prefix == null ? "" : prefix;
    for (Map.Entry<String,String> e : map.entrySet()) {
      String raw = String.valueOf(e.getKey()); int hc = raw.hashCode();
      switch ((Integer.reverseBytes(hc) ^ h) & 3) {
        case 0:
          s += (hc + s) * 223 - (this.seed ^ s);
          break;
        case 1:
          m = Integer.rotateLeft(s, this.seed & 0x1f);
          m += s - this.seed;
          break;
        case 2:
          m += m >> (hc & 0x1f) ^ (this.seed ^ s);
          break;
        case 3:
          h -= m - this.seed;
          break;
        default:
          s ^= Integer.rotateRight(m, this.seed & 0x1f) + (hc + m);
          break;
      }
      int step = s + (Integer.rotateLeft(s, m & 0x1f) - (m - this.seed));
      for (int r = 0; r < 2; r++) {
        h += step & 0x45 ^ (step | this.seed) ^ (m ^ m);
        step = Integer.lowestOneBit(this.seed) ^ m;
      }
      m -= (this.seed | m) ^ m & 0x1bf;
      s = step + (step + h);
      out.put(p + raw + Integer.toHexString(Integer.rotateLeft(s, 24) ^ h ^ m), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walks the first 64 characters backwards and cuts after a character when the low three bits of
   * the mix are zero. The mix never reads c and s is set once, so where cuts fall depends only on
   * the seed and the character count. Joining the pieces gives the reversed prefix.
   */
  public String[] splitReversed(String text) {
    int h = this.seed; int s = Integer.reverse(h) ^ 0x17276f3f; String src = text == null ? "" : text; int n = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>(); StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      int base = h - ((this.seed | 0x17276f3f) ^ 0x23c ^ Integer.rotateLeft(388460351, h & 0x1f))
          - (Integer.highestOneBit(this.seed) ^ s);
      h = (base ^ base >>> (s & 0x1f)) - this.seed * s;
      sb.append(c);
      if ((7 & (Integer.rotateLeft(388460351, 7) ^ h ^ s)) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Adds an increment of 1 to 4 to one of nine counters per character, up to 64 characters. The
   * counters sum to between the character count and four times it, and null or empty text gives
   * nine zeros.
   */
  public int[] spreadCounts(String text) {
    int h = this.seed; int m = Integer.reverseBytes(h) ^ 0x17276fd0; int k = 388460496; String src = text == null ? "" : text; int n = Math.min(src.length(), 64); int[] buckets = new int[9];
    for (int i = 0; i < n; i++) {
      src.charAt(i);
      h ^= m << (k & 0x1f);
      for (int r = 0; r < 3; r++) {
        // k - k is zero, so the test is m == 0: a zero m gains the seed, and otherwise k grows by
        // h squared.
        if (k - k == m) m += this.seed;
        else k += h * h;
      }
      k ^= (m >> (h & 0x1f)) + (m >> (this.seed & 0x1f));
      m += (h + m) * 265 ^ (Integer.reverseBytes(k) ^ h);
      // The sign bit is cleared before % 9, so the index is 0..8.
      buckets[((Integer.rotateLeft(k, 13) + m ^ h) & 0x7fffffff) % 9] += (m & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts up to 32 words under keys made of the trimmed word plus a hex suffix from 0 to 1f, in
   * insertion order; a null word adds only its suffix.
   */
  public Map<String,Integer> tallyWords(String[] words) {
    int h = this.seed; int total = Integer.bitCount(h) ^ 0x17276f93; int k = 388460435; int n = words == null ? 0 : Math.min(words.length, 32); Map<String,Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String word = words[i];
      // Grouped as total + ((total - hash) ^ (k * k)), with hash 0 for a null word.
      int mixed = total + (total - (word == null ? 0 : word.hashCode()) ^ k * k);
      for (int r = 3; r > 0; r--) {
        // Rounds run with r = 3, 2, 1, and the signed test k + r >= 12 is rechecked each round
        // with the updated k.
        if (k + r >= 12) k ^= Integer.lowestOneBit(mixed) ^ h ^ ((k | mixed) ^ k & 0xf1);
        else h ^= Integer.rotateLeft(k, this.seed & 0x1f);
      }
      total = mixed - ((Integer.bitCount(this.seed) ^ h) - (k + h));
      // total ^ total is zero, so the bracket reduces to total >> (k & 0x1f).
      h = (h - (total << (total & 0x1f))) * k ^ (total ^ total ^ total >> (k & 0x1f));
      for (int r = 1; r >= 0; r--) {
        k -= k >>> (this.seed & 0x1f) ^ h - this.seed;
        total ^= ((total | r) ^ total & 0x394) + (total + h) * 707;
      }
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(k, 12) ^ h ^ total) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Re-keys the map as prefix + key + hex tag in iteration order, with values converted through
   * String.valueOf; a null map gives an empty map.
   */
  public Map<String,String> markMapKeys(Map<String,String> map, String prefix) {
    int h = this.seed; int m = Integer.reverseBytes(h) ^ 0x1727706a; int s = 388460650; Map<String,String> out = new LinkedHashMap<>(); if (map == null) return out; String p = prefix == null ? "" : prefix;
    for (Map.Entry<String,String> e : map.entrySet()) {
      String raw = String.valueOf(e.getKey()); int hc = raw.hashCode();
      // h is never reassigned in this loop, so it stays equal to seed; base is s - seed - (h >> (h
      // & 0x1f)).
      int base = s - this.seed - (h >> (h & 0x1f));
      m -= (h | base) ^ h & 0xdc;
      switch (h + base & 3) {
        case 0:
          // base - base is zero, so base becomes (m + h) * 509.
          base = (m + h) * 509 - (base - base);
          break;
        case 1:
          base -= h >>> (this.seed & 0x1f);
          break;
        case 2:
          // h - h is zero, so m is XORed with base rotated by the key hash's low five bits.
          m ^= Integer.rotateLeft(base, hc & 0x1f) - (h - h);
          break;
        default:
          m += m - h;
          break;
      }
      // Evaluated as base ^ ((h << (seed & 0x1f)) + ((h | hc) ^ (h & 0x22))) ^ ((m - hc) + (seed +
      // h)), since shift, + and - bind before ^.
      s = base ^ (h << (this.seed & 0x1f)) + ((h | hc) ^ h & 0x22) ^ m - hc + (this.seed + h);
      out.put(p + raw + Integer.toHexString(Integer.rotateLeft(s, 3) ^ h ^ m), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walks the first 64 characters backwards, cutting after a character when two low bits of the
   * mix are zero; joining the pieces gives the reversed prefix.
   */
  public List<String> splitSegments(String text) {
    int h = this.seed; int m = Integer.bitCount(h) ^ 0x17277068; int k = 388460648; String src = text == null ? "" : text; int n = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      for (int r = 0; r < 2; r++) m = (m - (h ^ this.seed)) * k + (this.seed + h);
      for (int r = 2; r >= 0; r--) {
        if ((k + m) * 395 != m) h += this.seed + m - (m + m) * 141;
        else k += (m ^ r) - (this.seed ^ m);
      }
      int rest = m - (this.seed + k + (m + h));
      k -= (Integer.reverse(k) ^ k) - Integer.rotateLeft(rest, this.seed & 0x1f);
      // The character enters only here, as the rotation distance for h via its low five bits.
      m = (rest ^ k - this.seed) - Integer.rotateRight(h, c & 0x1f);
      sb.append(c);
      if (((Integer.rotateLeft(k, 20) + m ^ h) & 3) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Hashes up to 32 longs into one long whose low half is k and whose high half mixes k, m and h.
   */
  public long hashLongArray(long[] values) {
    int h = this.seed; int m = Integer.reverse(h) ^ 0x17276fdf; int k = 388460511; int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Folds the two 32-bit halves together with XOR, and only the set-bit count of that fold
      // reaches the state: v = 1 and v = 2 both fold to one set bit and affect h the same way.
      int folded = (int) (v ^ v >>> 32);
      int base = h - (m * h ^ h - h);
      for (int r = 3; r >= 0; r--) {
        // k + (base - k) equals base under wraparound, so step is base in every round and k is
        // rebuilt from base and r.
        int step = k + (base - k);
        k = step ^ step + r + (step - this.seed);
      }
      Integer.rotateLeft(m, m & 0x1f);
      for (int r = 0; r < 4; r++) m += Integer.rotateLeft(m, this.seed & 0x1f);
      m ^= k;
      int rotated = Integer.rotateLeft(m, base & 0x1f);
      h = (base ^ Integer.bitCount(folded)) + rotated;
    }
    // Packs (rotateLeft(k, 21) + m) ^ h into the high half and k masked to 32 bits into the low
    // half.
    return (long) (Integer.rotateLeft(k, 21) + m ^ h) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Returns the last index whose running test value equals targetHash, or -1. current, h and b
   * carry across items, so a match at i depends on all earlier values.
   */
  public int findMixedIndex(int[] values, int targetHash) {
    int current = this.seed ^ targetHash; int h = Integer.reverseBytes(current) ^ 0x1727706c; int b = 388460652;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int i = 0; i < n; i++) {
      int item = values[i];
      current -= (h + item) * 985 + Integer.rotateRight(b, item & 0x1f);
      h ^= Integer.rotateRight(h, this.seed & 0x1f);
      for (int r = 0; r < 3; r++) {
        if (h + b >= h) current = current * current + ((current | b) ^ current & 0x113);
        else h ^= current >> (current & 0x1f) ^ current - b;
      }
      b = (h << (b & 0x1f)) + (current >> (this.seed & 0x1f));
      if ((Integer.rotateLeft(b, 7) + h ^ current) == targetHash) result = i;
    }
    return result;
  }

  /**
   * Walks the first 64 characters in normal order, so joining the pieces gives that prefix
   * unchanged. A piece is closed after any character where bit 0 of the mix is zero.
   */
  public String[] splitForward(String text) {
    int h = this.seed; int m = Integer.bitCount(h) ^ 0x17276fa8; int k = 388460456; String src = text == null ? "" : text; int n = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>(); StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      int base = h - (k * this.seed ^ (m ^ c));
      int product = k * m;
      int shift = c & 0x1f;
      k = product ^ (this.seed ^ m) - Integer.rotateLeft(product, shift);
      if (k << (base & 0x1f) != m) m = (k >>> (k & 0x1f)) - (m - (base * base - Integer.rotateRight(base, shift)) + base);
      else m -= k >> (m & 0x1f);
      for (int r = 2; r > 0; r--) {
        if ((m ^ r) < k) k += base * m;
        else m = m * this.seed - Integer.rotateRight(base, k & 0x1f);
      }
      // k ^ (k ^ c) is c, so h = base - (seed ^ c).
      h = base - (this.seed ^ k ^ (k ^ c));
      sb.append(c);
      if (((Integer.rotateLeft(k, 25) + m ^ h) & 1) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Passes x through a freshly created IntTransformer, then mixes locally. The returned value is
   * built from m and the seed.
   */
  public int scrambleInt(int x) {
    int transformed = new IntTransformer().transform(x);
    // m depends on the transformed input only through the set-bit count of seed ^ transformed,
    // which ranges over 0 to 32.
    int h = this.seed ^ transformed; int m = Integer.bitCount(h) ^ 0x17277075; int k = 388460661;
    for (int r = 0; r < 2; r++) {
      k = k & 0xcc ^ (k | transformed);
      h += Integer.rotateRight(h, this.seed & 0x1f) ^ Integer.rotateLeft(k, h & 0x1f);
    }
    for (int r = 0; r < 4; r++) {}
    int sum = m + this.seed;
    int spread = (Integer.reverse(this.seed) ^ sum) + this.seed * m;
    int mixed = sum ^ (Integer.reverseBytes(m) ^ spread);
    return Integer.rotateLeft(spread - (Integer.reverseBytes(mixed) ^ mixed) ^ this.seed ^ ((m | mixed) ^ m & 0x8a), 30) ^ mixed ^ m;
  }

  /**
   * Encodes up to 64 characters in order into printable characters 32 to 95, one per input
   * character, from the low six bits of the running mix.
   */
  public String encodeText(String text) {
    int h = this.seed; int m = Integer.bitCount(h) ^ 0x17276e5e; int k = 388460126; String src = text == null ? "" : text; int n = Math.min(src.length(), 64); StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(i);
      int shift = k & 0x1f;
      int diff = m - (h << shift);
      int mixed = diff - (diff * diff + (h + h) * 743);
      if ((Integer.bitCount(this.seed) ^ k) > 5) {
        // The character enters the state only in this branch, through mixed and then k.
        mixed = (mixed + ch) * 823 + Integer.rotateRight(mixed, shift);
        k += (k << (ch & 0x1f)) + ((k | mixed) ^ k & 0x19c);
      } else {
        h -= k >>> shift;
      }
      m = mixed + Integer.rotateRight(k, k & 0x1f);
      // Evaluated as ((rotateLeft(k, 7) - m) ^ h) & 0x3f, then 32 is added.
      sb.append((char) (((Integer.rotateLeft(k, 7) - m ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Encodes up to 64 characters from last to first into printable characters 32 to 95, so output
   * position i corresponds to input character n - 1 - i.
   */
  public String encodeReversed(String text) {
    int h = this.seed; int m = Integer.reverse(h) ^ 0x17276ebe; int k = 388460222; String src = text == null ? "" : text; int n = Math.min(src.length(), 64); StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(n - 1 - i);
      k -= this.seed ^ m;
      int shift = k & 0x1f;
      int diff = m - (Integer.rotateRight(m, shift) + ch * h);
      int spread = (h + this.seed) * 445 + (diff ^ Integer.reverseBytes(this.seed));
      int mixed = h ^ ((this.seed | k) ^ k & 0xe6 ^ Integer.rotateLeft(h, shift));
      h = mixed ^ spread * mixed - (spread + mixed) * 727;
      Integer.rotateRight(h, shift);
      // k is multiplied by spread four times, i.e. by spread to the fourth power with wraparound.
      for (int r = 0; r < 4; r++) k *= spread;
      int folded = (Integer.reverseBytes(k) ^ k) - ((k | h) ^ k & 0x274);
      // folded ^ (k ^ h ^ folded) cancels folded, leaving m = k ^ h.
      m = folded ^ (k ^ h ^ folded);
      sb.append((char) (((Integer.rotateLeft(k, 1) + m ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes up to 32 bytes with a key and the seed into the same number of output bytes. Null data
   * gives an empty array, and h, m and k carry from byte to byte.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int h = key ^ this.seed; int m = Integer.reverse(h) ^ 0x172770c8; int k = 388460744; int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // b is signed, so bytes from 0x80 upward enter the arithmetic as negative ints; 0xFF enters
      // as -1.
      byte b = data[i];
      Integer.lowestOneBit(b);
      for (int r = 0; r < 2; r++) k -= this.seed + k ^ m >>> (this.seed & 0x1f);
      // The XOR cancels the old h, leaving h = m ^ rotateLeft(m, seed & 0x1f).
      h ^= m ^ h ^ Integer.rotateLeft(m, this.seed & 0x1f);
      int mixed = m + (m + k ^ ((this.seed | m) ^ m & 0x3b2));
      for (int r = 3; r > 0; r--) {
        // h | h is h, so the term is (h ^ (h & 0x34b)) - (h - b); each of the three rounds also
        // feeds mixed into k.
        mixed += ((h | h) ^ h & 0x34b) - (h - b);
        k ^= h ^ mixed;
      }
      m = mixed + ((Integer.highestOneBit(b) ^ k) - (mixed - h));
      // The byte cast keeps only the low 8 bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(k, 16) ^ h ^ m);
    }
    return out;
  }

  /**
   * Maps up to 32 ints to mixed ints; h and state carry between items, so each output depends on
   * every earlier input.
   */
  public int[] offsetInts(int[] input) {
    int h = this.seed; int state = Integer.reverse(h) ^ 0x172770c1; int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int base = state - (((state | v) ^ state & 0x2a6) - (h + 388460737));
      // h moves by v minus the constant on each item, so after items v1 and v2 it has gained v1 +
      // v2 minus twice the constant.
      h -= 388460737 - v;
      state = base ^ h;
      for (int r = 0; r < 2; r++) state += 388460737 >>> (h & 0x1f);
      out[i] = Integer.rotateLeft(388460737, 18) + state ^ h;
    }
    return out;
  }

  /**
   * Walks the first 64 characters in normal order and closes a piece after any character where bit
   * 0 of the mix is zero. Joining the pieces gives the prefix unchanged, and no piece is empty.
   */
  public List<String> splitByParity(String text) {
    int h = this.seed; int m = Integer.bitCount(h) ^ 0x17276fdb; int k = 388460507; String src = text == null ? "" : text; int n = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      // m ^ (m ^ c) is c, so base = highestOneBit(k) ^ c.
      int base = Integer.highestOneBit(k) ^ m ^ (m ^ c);
      switch (base - c & 3) {
        case 0:
          h += (m + c) * 441;
          break;
        case 1:
          base = Integer.rotateRight(base, c & 0x1f);
          base -= h * m;
          break;
        default:
          base -= Integer.bitCount(base) ^ h;
          break;
      }
      int mixed = h ^ ((base | h) ^ base & 0x1c4 ^ m >>> (this.seed & 0x1f));
      k = base - ((Integer.reverseBytes(mixed) ^ m) - Integer.rotateLeft(mixed, this.seed & 0x1f));
      int sum = mixed ^ mixed + k;
      h = sum ^ (k >> (k & 0x1f)) + (sum + c) * 53;
      sb.append(c);
      if (((Integer.rotateLeft(k, 9) ^ h ^ m) & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Produces count longs, clamped to 0..64. h and s carry between elements, and the index i also
   * feeds h.
   */
  public List<Long> generateLongs(int count) {
    int h = this.seed ^ count; int s = 0x17276faf ^ Integer.bitCount(h);
    List<Long> out = new ArrayList<>(); int total = Math.min(64, Math.max(0, count));
    for (int i = 0; i < total; i++) {
      int rotated = Integer.rotateRight(s, this.seed & 0x1f);
      s = h - s ^ this.seed + s;
      int base = rotated - (h + this.seed) - (Integer.reverse(h) ^ h);
      for (int r = 0; r < 4; r++) {
        int step = (s + h) * 483;
        s = (s - (step - (base ^ this.seed))) * base + base * this.seed;
      }
      int mixed = h ^ (h + base) * 615 + (base + s);
      h = mixed - (this.seed * mixed + (base + i) * 799);
      // The high half is (rotateLeft(base, 20) + s) ^ h, and the low half is base masked to 32
      // bits.
      out.add(Long.valueOf((long) (Integer.rotateLeft(base, 20) + s ^ h) << 32 ^ base & 0xffffffffL));
    }
    return out;
  }
}
