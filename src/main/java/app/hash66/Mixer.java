/*
 * Provides seed-driven mixing routines that turn ints, longs, doubles, bytes, strings, int grids
 * and string maps into hash words, rescaled arrays, sorted hash arrays, running sums, text chunks,
 * character buckets, bucket maps and rewritten keys. Routines that take arrays, grids or text walk
 * at most a capped prefix of the input: 32 array elements, 16 rows by 16 columns, or 64
 * characters; the generator routines emit at most 64 items. Each element updates local registers
 * with wrapping int arithmetic, and the routine either emits a value per element or folds the
 * registers into one result at the end. The only state shared between calls is the public seed,
 * which every routine reads and none writes, so assigning it between calls shifts every later
 * output. Two routines first pass their input through a freshly built helper hasher.
 */
package app.hash66;

import app.hash129.MixingHasher;
import app.hash28.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic bit-mixing routines over ints, longs, doubles, strings and maps; inputs are capped in length. */
public final class Mixer {

  /** Seed mixed into every routine. */
  public int seed = 20946;
  /** Stamp set once by the constructor. */
  public final long stamp;

  /**
   * Only stamp is assigned here; seed keeps its initializer value of 20946 until a caller
   * overwrites the public field.
   */
  public Mixer() {
    stamp = 931507554L;
  }

  /**
   * Combines two ints into one hash. left and right enter only through left ^ right ^ seed, so
   * swapping the arguments, or passing (a ^ b, 0) instead of (a, b), gives the same result.
   */
  public int combineInts(final int left, final int right) {
    final int mixed = left ^ right ^ seed;
    final int swapped = Integer.reverseBytes(mixed);
    int spin = swapped ^ 0x3785_ADAF;
    // spin ^ spin is zero, so base is the constant minus the byte-swapped mixed value; for swapped
    // = 1, base is 931_507_630.
    final int base = 931_507_631 - (swapped ^ (spin ^ spin));
    int acc = mixed ^ mixed - base + (mixed + base);
    for (int remaining = 2; remaining >= 0; remaining--) {
      // base - base is zero, so the passes with remaining 2 and 1 take the else branch and advance
      // spin, and only the last pass (remaining 0) folds spin into acc.
      if (base - base == remaining) {
        acc ^= seed ^ acc ^ spin * seed;
      } else {
        spin += Integer.rotateLeft(base, acc & 31) + (acc + acc) * 857;
      }
    }
    // The rotation distance uses only the low five bits of acc, so it lies in 0..31. Java masks
    // int rotation and shift distances the same way, and the other & 31 masks in this class work
    // alike.
    final int result = acc - Integer.rotateRight(spin, acc & 31);
    Integer.reverse(spin);
    for (int round = 0; round < 3; round++) {
      spin -= result * base + (seed + result);
    }
    // This parses as result ^ (rotateLeft(base, 7) + spin), because + binds tighter than ^.
    return result ^ Integer.rotateLeft(base, 7) + spin;
  }

  /**
   * Maps each of the first 32 ints to a running 64-bit total. Each step packs a mixed word into
   * the high half and h into the low half, adds it to acc with wrapping long arithmetic, and
   * stores the total so far, so out[k] - out[k - 1] recovers step k's word. A null array yields an
   * empty result.
   */
  public long[] toLongs(final int[] values) {
    int state = seed;
    final int swapped = Integer.reverseBytes(state);
    int h = 931_507_845;
    int mix = swapped ^ 0x3785_AE85;
    final int n = values == null ? 0 : Math.min(values.length, 32);
    final long[] outs = new long[n];
    long acc = 0L;
    for (int k = 0; k < n; k++) {
      final int x = values[k];
      // This parses as h ^= (mix | x) ^ (mix & 0xA), since & binds tighter than ^.
      h ^= (mix | x) ^ mix & 0xA;
      mix = ((mix ^ (mix << (x & 31) ^ (Integer.reverse(x) ^ mix))) + h) * 771;
      // The product can overflow and turn negative, so the branch is not a plain size test. For x
      // = Integer.MAX_VALUE it is never true, and state is updated instead.
      if ((h + h) * 409 > x) {
        h = state + mix ^ Integer.rotateRight(mix, seed & 31);
        mix = (mix | h) ^ h & 0x2F7;
      } else {
        state ^= seed ^ h;
      }
      // Packs two ints into one long. The cast int shifted left 32 fills the high half, and h &
      // 0xFFFF_FFFFL puts h unsigned in the low half. For a high word of 1 and h = -1, the term is
      // 0x0000_0001_FFFF_FFFFL.
      acc += (long) (Integer.rotateLeft(h, 21) ^ state ^ mix) << 32 ^ h & 0xFFFF_FFFFL;
      outs[k] = acc;
    }
    return outs;
  }

  /**
   * Scrambles one int by first passing it through a new MixingHasher and then mixing that result
   * with seed, so the output depends on what scrambleInt returns as well as on seed.
   */
  public int scramble(final int x) {
    final MixingHasher mh = new MixingHasher();
    final int base = mh.scrambleInt(x);
    final int v = seed ^ base;
    final int swapped = Integer.reverseBytes(v);
    int tally = 931_508_231;
    final int spin = swapped ^ 0x3785_B007;
    int acc = spin - ((v | spin) ^ v & 0x2D3);
    final int offset = v + (acc - seed - ((v | 0x3785_B007) ^ v & 0x206));
    for (int remaining = 2; remaining >= 0; remaining--) {
      // (acc | acc) is acc, so tally is acc with the bits of 0x327 cleared; for acc = 0xFFF this
      // gives 0xCD8.
      tally = (acc | acc) ^ acc & 0x327;
      // This parses as acc -= acc - tally - (bitCount(remaining) ^ tally), so acc becomes tally +
      // (bitCount(remaining) ^ tally) with wrap-around.
      acc -= acc - tally - (Integer.bitCount(remaining) ^ tally);
    }
    // The four slots are built from folded, tally and base and then absorbed into tally in index
    // order. Each step multiplies the running tally, so reordering the slots changes the result.
    final int[] slots = new int[4];
    final int folded = acc ^ ((acc | acc) ^ acc & 0x289);
    final int merged = folded | tally;
    slots[0] = folded & 0x319 ^ merged;
    slots[1] = Integer.highestOneBit(base) ^ folded;
    slots[2] = folded ^ tally;
    slots[3] = merged ^ folded & 0x3DD;
    for (int u = 0; u < 4; u++) {
      tally += (slots[u] + tally) * 501 - (tally ^ tally);
    }
    // This parses as (rotateLeft(tally, 15) - folded) ^ offset, because subtraction binds tighter
    // than ^.
    return Integer.rotateLeft(tally, 15) - folded ^ offset;
  }

  /**
   * Returns the sorted hashes of the first 32 inputs, not the inputs themselves. Each element is
   * mixed into hash[j] with registers carried over from earlier elements, so equal values at
   * different positions can hash differently. The array is then insertion-sorted.
   */
  public int[] sortInts(final int[] in, final boolean descending) {
    int state = seed;
    final int swapped = Integer.reverseBytes(state);
    int h = 931_508_148;
    int mix = swapped ^ 0x3785_AFB4;
    final int k = in == null ? 0 : Math.min(in.length, 32);
    final int[] hash = new int[k];
    for (int j = 0; j < k; j++) {
      final int x = in[j];
      h -= mix * mix ^ (mix + mix) * 697;
      final int spread = (mix + h) * 863 ^ ((state | state) ^ state & 0x29C);
      mix = spread ^ (h - spread ^ ((state | spread) ^ state & 0x334));
      final int bits = Integer.bitCount(state) ^ h ^ h >> (h & 31);
      // bits ^ (bits ^ mix) equals mix, so state takes the freshly computed mix here.
      state = bits ^ (bits ^ mix);
      if ((h ^ state) != mix) {
        mix ^= seed * h - (h - state);
        h = h - h - x * state;
      } else {
        state ^= state - x;
      }
      hash[j] = Integer.rotateLeft(h, 29) ^ state ^ mix;
    }
    // insertion sort, descending when requested
    for (int a = 1; a < k; a++) {
      final int key = hash[a];
      int b = a - 1;
      // Shifts larger entries one slot right (smaller ones when descending) until key's place is
      // found. The strict comparison keeps equal values in their original order. For [3, 1, 2]
      // ascending, the passes give [1, 3, 2] and then [1, 2, 3].
      while (b >= 0 && (descending ? hash[b] < key : hash[b] > key)) {
        hash[b + 1] = hash[b];
        --b;
      }
      hash[b + 1] = key;
    }
    return hash;
  }

  /**
   * Counts the first 32 tokens under tagged keys. Each key is the trimmed token followed by a hex
   * tag in 0..1f taken from the running registers, so identical tokens share a count only when
   * their tags also match. Null tokens hash as 0 and are keyed by the tag alone; the LinkedHashMap
   * keeps keys in first-seen order.
   */
  public Map<String, Integer> countTokens(final String[] tokens) {
    int state = seed;
    final int bits = Integer.bitCount(state);
    int h = 931_507_729;
    int mix = bits ^ 0x3785_AE11;
    final int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    final Map<String, Integer> tallies = new LinkedHashMap<>();
    for (int guard = 0; guard < n; guard++) {
      final String t = tokens[guard];
      final int hc = t == null ? 0 : t.hashCode();
      final int[] probes = {(h | hc) ^ h & 0x90, mix - h, Integer.lowestOneBit(state) ^ state, h - seed};
      for (int p = 0; p < 4; p++) {
        final int probe = probes[p];
      }
      state += (h | seed) ^ h & 0x11D;
      mix = state + state;
      final int sig = Integer.reverseBytes(seed) ^ mix ^ (h & 0x27D ^ (h | state));
      // This parses as state ^ hc ^ (sig >> (hc & 31)) ^ sig, so the token hash both enters
      // directly and picks the shift.
      h = state ^ hc ^ sig >> (hc & 31) ^ sig;
      for (int round = 0; round < 2; round++) {
        state += state * hc;
        mix ^= (seed + state) * 789;
      }
      final String raw = tokens[guard];
      // The & 0x1F mask limits Integer.toHexString to 0..1f, so the token "a" gets a key between
      // "a0" and "a1f".
      final String tag = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(h, 5) + mix ^ state) & 0x1F);
      // A new key starts at 1 and an existing one is incremented, so repeated tags accumulate.
      final Integer prev = tallies.get(tag);
      int v = 1;
      if (prev != null) {
        v = 1 + prev.intValue();
      }
      tallies.put(tag, v);
    }
    return tallies;
  }

  /**
   * Folds the first 32 longs into one 64-bit digest, visiting them from index n - 1 down to 0. For
   * an array of 40 this reads elements 31 to 0, so elements 32 to 39 do not take part. A null or
   * empty array returns the packed starting registers.
   */
  public long foldLongs(final long[] large) {
    int state = seed;
    final int swapped = Integer.reverseBytes(state);
    int h = 931_508_131;
    int mix = swapped ^ 0x3785_AFA3;
    final int n = large == null ? 0 : Math.min(large.length, 32);
    for (int i = 0; i < n; i++) {
      final long val = large[n - 1 - i];
      // Folds the two halves of the long into one int before mixing; for val =
      // 0x0000_0001_0000_0002L, lo is 3.
      final int lo = (int) (val ^ val >>> 32);
      int spread = 0;
      for (int round = 0; round < 4; round++) {
        final int shift = h & 31;
        final int rotated = Integer.rotateLeft(h, shift);
        spread = (Integer.rotateRight(h, shift) ^ rotated) - (state >>> (state & 31));
      }
      // This parses as state -= (state - spread) + (reverseBytes(h) ^ spread), which leaves state
      // = spread - (reverseBytes(h) ^ spread) after wrap-around.
      state -= state - spread + (Integer.reverseBytes(h) ^ spread);
      final int shifted = h >> (lo & 31) ^ spread;
      mix = shifted - (seed * shifted ^ (Integer.reverse(state) ^ shifted));
      h ^= h * state;
    }
    // The high half holds (rotateLeft(h, 1) + mix) ^ state, and the low half holds h read as
    // unsigned.
    return (long) (Integer.rotateLeft(h, 1) + mix ^ state) << 32 ^ h & 0xFFFF_FFFFL;
  }

  /**
   * Rescales each of the first 32 doubles by the positive factor (m + 1) / (|mix| + 1), with m in
   * 0..127. Signs, zeros, infinities and NaNs therefore pass through unchanged, and finite
   * magnitudes are multiplied by at most 128.
   */
  public double[] scaleDoubles(final double[] values) {
    int state = seed;
    final int bits = Integer.bitCount(state);
    int h = 931_507_732;
    int mix = bits ^ 0x3785_AE14;
    final int n = values == null ? 0 : Math.min(values.length, 32);
    final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ only
      // in their upper bits steer the registers the same way.
      final int hex = (int) Double.doubleToLongBits(values[i]);
      final int top = Integer.highestOneBit(state) ^ h;
      h -= top ^ (state + seed) * 489;
      int mixer = mix + (state + hex) ^ Integer.rotateRight(state, seed & 31);
      for (int remaining = 2; remaining >= 0; remaining--) {
        state = state - (Integer.rotateRight(h, seed & 31) + (state ^ hex)) ^ (Integer.reverse(remaining) ^ mixer);
      }
      // The product may overflow, and hex is a raw bit slice, so this compares wrapped ints rather
      // than numeric sizes.
      if ((seed + mixer) * 279 > hex) {
        final int shifted = mixer - Integer.rotateRight(h, mixer & 31);
        mixer = shifted + (shifted >>> (seed & 31));
      } else {
        h += (state | h) ^ state & 0x29B;
      }
      mix = (mixer + h) * 913 - (mixer ^ Integer.bitCount(seed));
      // Worked case: values[i] = 2.0, a masked term of 3 and mix = -7 give 2.0 * 4.0 / 8.0 = 1.0.
      // Casting mix to double before Math.abs turns even Integer.MIN_VALUE into 2147483648.0, so
      // the divisor is always at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(h, 14) - mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Uses the same scaling rule with one register y: three rotate-and-square rounds per element.
   * acc then supplies the divisor |acc| + 1, and seven bits of the mix supply the multiplier
   * 1..128, so each output keeps the sign of its input.
   */
  public double[] normalizeDoubles(final double[] values) {
    final int state = seed;
    Integer.bitCount(state);
    final int n = values == null ? 0 : Math.min(values.length, 32);
    final double[] scaled = new double[n];
    int y = 931_508_435;
    for (int i = 0; i < n; i++) {
      final int h = (int) Double.doubleToLongBits(values[i]);
      for (int z = 0; z < 3; z++) {
        final int rot = y ^ Integer.rotateRight(y, h & 31);
        // This parses as y = (rot * rot) ^ (seed + rot).
        y = rot * rot ^ seed + rot;
      }
      final int acc = (seed ^ y) - (state + h) * 951;
      final int sum = y + (y + acc);
      y = sum & 0x1F8 ^ (h | sum);
      scaled[i] = values[i] * (((Integer.rotateLeft(y, 27) - acc ^ state) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return scaled;
  }

  /**
   * Blends two ints into one. Besides the shared a ^ b ^ seed term, a enters again through spin *
   * a and (a | spin).
   */
  public int blendInts(final int a, final int b) {
    final int mixed = b ^ a ^ seed;
    final int spin = Integer.reverse(mixed) ^ 0x3785_AFBB;
    int acc = mixed ^ spin * a - ((a | spin) ^ spin & 0x7E);
    Integer.rotateRight(spin, seed & 31);
    for (int extra = 0; extra < 2; extra++) {
      acc ^= spin - spin;
    }
    // spin ^ spin and spin - spin are zero, so sum reduces to acc + (lowestOneBit(acc) ^ spin).
    final int sum = acc + (spin ^ spin ^ (Integer.lowestOneBit(acc) ^ spin)) - (spin - spin);
    final int q = 931_508_155 - ((spin ^ sum) + 931_508_155 * spin);
    // This parses as sum ^ (rotateLeft(q >>> (q & 31), 4) - spin).
    return sum ^ Integer.rotateLeft(q >>> (q & 31), 4) - spin;
  }

  /**
   * Returns a new LinkedHashMap in the input's iteration order. Its keys are prefix + key + a hex
   * suffix from the running registers, and its values are String.valueOf of the originals. A null
   * map gives an empty map, a null prefix acts as empty, and null keys or values become the text
   * "null". If two rewritten keys collide, the later entry replaces the earlier.
   */
  public Map<String, String> prefixKeys(
      final Map<String, String> in,
      final String prefix) {
    int state = seed;
    final int swapped = Integer.reverseBytes(state);
    int h = 931_507_788;
    int mix = swapped ^ 0x3785_AE4C;
    final Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    final String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> ent : in.entrySet()) {
      final String k = String.valueOf(ent.getKey());
      final int kh = k.hashCode();
      state -= Integer.reverseBytes(state) ^ state;
      final int base = h ^ mix - seed;
      for (int remaining = 3; remaining >= 0; remaining--) {
        final int step = state + (seed + state) * 323;
        state = step ^ (Integer.lowestOneBit(remaining) ^ step) - (seed ^ base);
      }
      final int spread = mix + (Integer.reverse(base) ^ state);
      // (lowestOneBit(state) ^ state) clears the lowest set bit, and & 3 keeps two bits, so mode
      // is 0..3; modes 2 and 3 share the last branch.
      final int mode = (Integer.lowestOneBit(state) ^ state) & 3;
      final int delta;
      if (mode == 0) {
        delta = spread >>> (kh & 31) ^ (state ^ spread);
      } else if (mode == 1) {
        // This parses as (state << (seed & 31)) - (state ^ (state & 0x1DE)). The shift distance
        // comes only from seed, so it is the same for every entry in a call.
        delta = (state << (seed & 31)) - ((state | state) ^ state & 0x1DE);
      } else {
        delta = (kh + state) * 767 + state * spread;
      }
      h = base + delta;
      mix = spread - Integer.rotateRight(h, seed & 31);
      // Integer.toHexString prints the int as unsigned without leading zeros, so the suffix has
      // one to eight digits; 255 gives ff and -1 gives ffffffff.
      final String k2 = p + k + Integer.toHexString(Integer.rotateLeft(h, 27) ^ state ^ mix);
      out.put(k2, String.valueOf(ent.getValue()));
    }
    return out;
  }

  /**
   * Mixes x and y into two weights, widens them into positive longs, and returns their greatest
   * common divisor XORed with a mixing term. Each operand is |value| + (eight mixed bits) + 1,
   * which lies between 1 and 2147483904, so Euclid's loop only ever sees positive numbers and
   * stops.
   */
  public long modularGcd(final int x, final int y) {
    int z = x ^ y ^ seed;
    final int spin = Integer.reverseBytes(z) ^ 0x3785_B121;
    for (int s = 0; s < 4; s++) {
      // The rotation distance depends only on seed, so for a fixed seed each pass simply tests the
      // rotated z against 26.
      if (Integer.rotateLeft(z, seed & 31) >= 26) {
        z = 931_508_513 * spin + (seed + 931_508_513);
      } else {
        z ^= (931_508_513 >> (seed & 31)) + (seed + spin);
      }
    }
    final int yx = 931_508_513 + ((z >>> (z & 31)) + (931_508_513 + x) * 423);
    final int s3 = spin ^ spin + yx - (yx << (seed & 31));
    final int rot = Integer.rotateLeft(z, s3 & 31);
    final int folded = rot + (seed ^ rot);
    final int sum = s3 + x;
    final int tail = sum ^ Integer.rotateRight(sum, x & 31) - (yx >> (seed & 31));
    // Widening before Math.abs turns x = Integer.MIN_VALUE into 2147483648 instead of leaving it
    // negative.
    final long wx = Math.abs((long) x) + (folded & 0xFF) + 1L;
    final long wy = Math.abs((long) y) + (yx & 0xFF) + 1L;
    // Euclid's algorithm on the widened operands
    long p = wx;
    long q = wy;
    // Worked case: wx = 6 and wy = 9 step through (9, 6), (6, 3) and (3, 0), leaving p = 3.
    while (q != 0) {
      long r = p % q;
      p = q;
      q = r;
    }
    // The int mixing term is sign-extended to long before the XOR, so a negative term sets all
    // upper 32 bits of the result.
    return p ^ (folded ^ Integer.rotateLeft(yx, 31) + tail);
  }

  /**
   * Spreads weighted counts over nine buckets, walking the first 64 characters from the last back
   * to the first. Each character adds (mix & 3) + 1, that is 1 to 4, to one bucket, so the bucket
   * totals sum to between len and 4 * len. Null or empty text returns nine zeros.
   */
  public int[] charBuckets(final String text) {
    int state = seed;
    final int bits = Integer.bitCount(state);
    int h = 931_508_344;
    int mix = bits ^ 0x3785_B078;
    final String s = text == null ? "" : text;
    final int len = Math.min(s.length(), 64);
    final int[] buckets = new int[9];
    for (int i = 0; i < len; i++) {
      final char c = s.charAt(len - 1 - i);
      for (int count = 0; count < 2; count++) {
        h += Integer.rotateRight(h, h & 31);
      }
      for (int wr = 1; wr >= 0; wr--) {
        // The inner loop runs with wr = 1 and then wr = 0, comparing state ^ h with each; the else
        // branch mixes the current wr into bias.
        if ((state ^ h) == wr) {
          mix = h << (state & 31);
        } else {
          final int bias = state | wr;
          h -= (state & 0x261 ^ bias) + (bias ^ state & 0x149);
        }
      }
      final int rotated = Integer.rotateRight(h, c & 31);
      final int shift = h & 31;
      state += rotated - (mix << shift);
      final int spread = ((state | state) ^ state & 0xC6 ^ h - seed) + (c + state);
      mix = spread ^ (h >> shift) - spread * state;
      // Masking with 0x7FFF_FFFF makes the value non-negative before % 9, because Java's remainder
      // keeps the sign of the dividend. A masked value of 20 selects bucket 2.
      buckets[((Integer.rotateLeft(h, 25) - mix ^ state) & 0x7FFF_FFFF) % 9] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds the first 32 longs, in order, into one packed long. For each element it either reworks
   * acc or adjusts h, then applies one of four updates chosen by two bits of a shifted state.
   */
  public long mixLongs(final long[] values) {
    int state = seed;
    final int swapped = Integer.reverseBytes(state);
    int h = 931_507_631;
    int mix = swapped ^ 0x3785_ADAF;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      final long x = values[i];
      // lo carries both halves of the input long, and only lo, never the full value, reaches the
      // registers.
      final int lo = (int) (x ^ x >>> 32);
      final int base = mix ^ state + seed;
      final int shift = h & 31;
      int acc = base ^ (base >> shift) - (h ^ seed);
      if (acc << (seed & 31) >= lo) {
        final int t = acc - state * seed;
        acc = t - ((seed | t) ^ t & 0x179 ^ (t ^ state));
      } else {
        h -= Integer.rotateLeft(acc, shift) + (Integer.lowestOneBit(lo) ^ h);
      }
      // This parses as (state << (h & 31)) & 3, since shifts bind tighter than &. Whenever the
      // shift is 2 or more, both low bits are zero and case 0 runs.
      final int mode = state << (h & 31) & 3;
      switch (mode) {
        case 0:
          acc -= h + acc;
          break;
        case 1:
          h -= h >>> (state & 31);
          break;
        case 2:
          acc ^= h * state;
          break;
        default:
          acc -= mode != 3 ? (acc + state) * 33 : seed + acc;
          break;
      }
      state ^= (state + acc) * 733 - Integer.rotateLeft(state, seed & 31);
      mix = acc ^ seed + state;
      h = Integer.rotateRight(mix, h & 31) ^ h >> (lo & 31);
    }
    return (long) (Integer.rotateLeft(h, 11) - mix ^ state) << 32 ^ h & 0xFFFF_FFFFL;
  }

  /**
   * Produces one long for each of the first 32 inputs, each the XOR of all packed words produced
   * so far. out has the length of the capped input and is empty for null.
   */
  public long[] accumulateInts(final int[] in) {
    final int state = seed;
    int h = 0x3785_B036 ^ Integer.reverse(state);
    final int len = in == null ? 0 : Math.min(in.length, 32);
    final long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      final int value = in[i];
      final int product = h * state;
      int q = product + (state + product);
      h += state << (h & 31);
      // The unsigned shift keeps the left side non-negative, so only a shifted q of 0..5 takes the
      // else branch.
      if (q >>> (h & 31) > 5) {
        q = (q - (h + state) * 799) * h;
      } else {
        h += state - q;
      }
      final int mix = q - ((seed | state) ^ state & 0x327);
      // Because acc accumulates by XOR, out[i] ^ out[i - 1] recovers the word added at step i.
      acc ^= (long) (Integer.rotateLeft(mix, 8) - h ^ state) << 32 ^ mix & 0xFFFF_FFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, in reading order, into consecutive chunks. After each character
   * is appended, a bit of the mixed registers decides whether to close the current chunk. Joining
   * the returned strings reproduces the capped prefix, no chunk is empty, and null or empty text
   * returns an empty list.
   */
  public List<String> splitChunks(final String text) {
    int state = seed;
    final int swapped = Integer.reverseBytes(state);
    int h = 931_508_270;
    int acc = swapped ^ 0x3785_B02E;
    final String s = text == null ? "" : text;
    final int bound = Math.min(s.length(), 64);
    final List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < bound; i++) {
      final char ch = s.charAt(i);
      int scroll = Integer.rotateRight(acc, seed & 31);
      // This loop runs exactly once, with m = 1.
      for (int m = 1; m > 0; m--) {
        final int step = scroll + seed - h * seed;
        scroll = step - ((seed + step) * 601 - (h - step));
      }
      state += h * seed - (seed + scroll) * 81;
      h += ((state | h) ^ state & 0x30A) + (h >>> (state & 31));
      acc = (scroll >>> (ch & 31)) + (scroll - state);
      // With wrapping multiplication this is not a plain sign check: it holds for acc = 0 and
      // fails for acc = 1.
      if (acc * 607 <= acc) {
        h = acc + ch ^ (h + ch) * 439 ^ h;
      } else {
        acc = h >>> (acc & 31);
      }
      sb = sb.append(ch);
      // This parses as ((rotateLeft(h, 17) + acc) ^ state) & 2; when bit 1 is zero, the chunk
      // closes after ch.
      if (((Integer.rotateLeft(h, 17) + acc ^ state) & 2) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing characters that no boundary closed.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * Rewrites each key as prefix + key + a hex suffix and stringifies each value, keeping input
   * order. The suffix comes from the key's hashCode and the h register carried over from earlier
   * entries. Null map, prefix, key and value are handled as in prefixKeys, and a later colliding
   * key overwrites an earlier one.
   */
  public Map<String, String> hashKeys(final Map<String, String> in,
                                      final String prefix) {
    int state = seed;
    int h = Integer.bitCount(state) ^ 0x3785_AD88;
    final Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    final String p = (prefix == null ? "" : prefix);
    for (Map.Entry<String, String> ent : in.entrySet()) {
      final String k = String.valueOf(ent.getKey());
      final int kh = k.hashCode();
      // Starting remaining at 0 makes the body run exactly once.
      for (int remaining = 0; remaining >= 0; remaining--) {
        // This parses as (state - h) >= remaining. The subtraction can wrap, so this is not a
        // plain state >= h test.
        h ^= state - h >= remaining
            ? 931_507_592 - h
            : state * remaining ^ Integer.rotateRight(931_507_592, h & 31);
      }
      Integer.rotateRight(state, seed & 31);
      Integer.rotateRight(h, seed & 31);
      final int c = 0x3785_AD88 ^ kh ^ h;
      // state is recomputed from c rather than accumulated, and (c + c) * 213 wraps freely.
      state = (c + c) * 213;
      h = c ^ state - c;
      final String k2 = p + k + Integer.toHexString(Integer.rotateLeft(931_507_592, 17) + h ^ state);
      out.put(k2, String.valueOf(ent.getValue()));
    }
    return out;
  }

  /**
   * Produces a running XOR checksum for each of the first 32 ints. The low half of every packed
   * word is the fixed 931_508_253, so the low 32 bits of out[i] alternate between that constant
   * and zero.
   */
  public long[] checksumInts(final int[] in) {
    int state = seed;
    int base = Integer.reverse(state) ^ 0x3785_B01D;
    final int len = in == null ? 0 : Math.min(in.length, 32);
    final long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      final int x = in[i];
      // base ^= base * x: an x of 0 leaves base unchanged, and an x of 1 clears it to zero.
      base ^= base * x;
      for (int k2 = 0; k2 < 4; k2++) {
        if ((Integer.lowestOneBit(seed) ^ base) < base) {
          state += Integer.rotateLeft(base, 29) - ((base | state) ^ base & 0x1A2);
        } else {
          state ^= base + state;
        }
      }
      state = state - ((base >>> (base & 31)) - (Integer.highestOneBit(x) ^ state))
          + (x + base ^ 931_508_253 << (x & 31));
      acc ^= (long) (Integer.rotateLeft(931_508_253, 2) - base ^ state) << 32 ^ 931_508_253 & 0xFFFF_FFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes a single int. The test ((h | x) ^ (h & 0x362)) <= h chooses between a rotate-based dart
   * that also rewrites base and a multiply-based dart.
   */
  public int spinInt(final int x) {
    final int h = seed ^ x;
    int base = Integer.bitCount(h) ^ 0x3785_AFE5;
    final int spin = 931_508_197 + (Integer.bitCount(h) ^ base) - (h - x);
    final int dart;
    if (((h | x) ^ h & 0x362) <= h) {
      final int shift = h & 31;
      final int rotated = Integer.rotateLeft(spin, shift);
      dart = Integer.rotateLeft(spin, shift) ^ rotated;
      base += (Integer.lowestOneBit(spin) ^ spin) - (base + dart) * 459;
    } else {
      dart = (x ^ h ^ (base + base) * 315) + h;
    }
    // This parses as dart ^ rotateLeft(...) ^ (base + ((base * base) ^ (dart >> (dart & 31)))),
    // since + binds tighter than ^.
    return dart ^ Integer.rotateLeft((seed ^ spin) - ((dart | dart) ^ dart & 0x2D2) ^ spin, 15)
        ^ base + (base * base ^ dart >> (dart & 31));
  }

  /**
   * Hashes each of the first 32 inputs with registers carried across elements, choosing one of
   * four updates from (tmp ^ seed) & 3. It then insertion-sorts the hashes, ascending or, with
   * desc set, descending.
   */
  public int[] sortIntsMixed(final int[] in, final boolean desc) {
    int state = seed;
    final int swapped = Integer.reverseBytes(state);
    int h = 931_508_404;
    int mix = swapped ^ 0x3785_B0B4;
    final int upto = in == null ? 0 : Math.min(in.length, 32);
    final int[] out = new int[upto];
    for (int i = 0; i < upto; i++) {
      final int x = in[i];
      int tmp = h ^ state * x;
      final int k1 = mix ^ mix + state;
      int acc = k1 ^ state - x + (tmp << (k1 & 31));
      switch ((tmp ^ seed) & 3) {
        case 0:
          tmp = (Integer.highestOneBit(seed) ^ state) - (tmp ^ seed);
          break;
        case 1:
          // The arithmetic shift by x & 31 keeps tmp's sign bit, so a negative tmp gives a
          // negative state.
          state = tmp >> (x & 31);
          break;
        case 2:
          acc += Integer.bitCount(seed) ^ tmp;
          break;
        case 3:
          acc = (Integer.reverseBytes(seed) ^ tmp) - acc * state;
          break;
        default:
          state = (acc + tmp) * 837 ^ tmp - tmp;
          break;
      }
      mix = acc - Integer.rotateLeft(tmp, x & 31);
      h = tmp - (state >>> (tmp & 31) ^ state >> (state & 31));
      out[i] = Integer.rotateLeft(h, 26) - mix ^ state;
    }
    // insertion sort, descending when requested
    for (int i = 1; i < upto; i++) {
      final int key = out[i];
      int j = i - 1;
      boolean cond = false;
      while (j >= 0) {
        // cond is true only when key must move left. Equal values stop the scan, so equal hashes
        // keep their arrival order.
        cond = desc ? (key > out[j]) : (key < out[j]);
        if (!cond) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes two ints into one through mixed = x ^ y ^ seed and a two-pass loop on h and out.
   */
  public int crossMix(final int x, final int y) {
    final int mixed = x ^ y ^ seed;
    int h = Integer.reverse(mixed) ^ 0x3785_AFC1;
    final int sum = mixed + ((Integer.lowestOneBit(h) ^ h) + (mixed + 931_508_161));
    final int acc = sum + (931_508_161 << (h & 31) ^ (Integer.bitCount(sum) ^ 0x3785_AFC1));
    final int cleared = acc ^ acc;
    // cleared is zero, and zero shifted stays zero, so out starts as the population count of acc,
    // a value from 0 to 32.
    int out = cleared + ((Integer.bitCount(acc) ^ cleared) + (cleared >> (cleared & 31)));
    for (int i = 0; i < 2; i++) {
      // Each pass either folds the byte-swapped out into h or, when out - seed is exactly 19,
      // rotates h into out.
      if (out - seed != 19) {
        h += (Integer.reverseBytes(out) ^ h) - (acc - acc);
      } else {
        out ^= Integer.rotateRight(h, acc & 31);
      }
    }
    final int tail = h * seed ^ acc + h;
    // This parses as acc ^ rotateLeft(out, 24) ^ tail.
    return acc ^ Integer.rotateLeft(out, 24) ^ tail;
  }

  /**
   * Mixes one int through v = x ^ seed and two rounds that update h and h2 in turn.
   */
  public int tweakInt(final int x) {
    final int v = x ^ seed;
    final int bit = Integer.bitCount(v);
    int h2 = 931_507_989;
    int h = (bit ^ 0x3785_AF15 ^ ((seed | 0x3785_AF15) ^ 0x300 ^ v - v))
        - ((v | 0x3785_AF15) ^ v & 0xEB ^ (Integer.bitCount(931_507_989) ^ v));
    for (int i = 0; i < 2; i++) {
      h -= h + h2 + Integer.rotateRight(h, h2 & 31);
      // h - h is zero, so this adds (h * h) ^ 0, which is h squared with wrap-around.
      h2 += h * h ^ h - h;
    }
    final int folded = v ^ (Integer.bitCount(seed) ^ v ^ h + h);
    final int aux = h2 - ((h2 | seed) ^ h2 & 0x211);
    return folded ^ Integer.rotateLeft(aux + (Integer.rotateRight(aux, seed & 31) ^ (aux ^ aux)), 16) ^ h;
  }

  /**
   * Produces running 64-bit sums for the first 32 ints. mix is fixed from seed once per call, so
   * only h and state carry information between elements.
   */
  public long[] rollingLongs(final int[] in) {
    int state = seed;
    final int swapped = Integer.reverseBytes(state);
    int h = 931_507_966;
    final int mix = swapped ^ 0x3785_AEFE;
    final int n = (in == null ? 0 : Math.min(in.length, 32));
    final long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      final int x = in[i];
      // (state ^ state) is zero, so base = h + h * x; for h = 3 and x = 4, base is 15.
      final int base = h - ((state ^ state) - h * x);
      int t = Integer.rotateLeft(state, base & 31) + (Integer.bitCount(base) ^ mix);
      final int q = Integer.rotateRight(base, mix & 31) + (base + seed);
      for (int k = 0; k < 4; k++) {
        // Each of the four rounds either masks t against mix or pulls it toward q, depending on a
        // comparison with seed ^ q, which is fixed for the element.
        if ((seed ^ q) < t) {
          t = t & 0x21C ^ (t | mix);
        } else {
          t -= t - q ^ q >> (t & 31);
        }
      }
      h = (t + mix) * 335 - (seed + mix) * 509;
      state = t ^ h >> (x & 31);
      // The high half is the mixed word and the low half is h unsigned; the sum wraps on overflow.
      acc += (long) (Integer.rotateLeft(h, 27) ^ state ^ mix) << 32 ^ h & 0xFFFF_FFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Folds a grid of up to 16 rows by 16 columns into one packed long. Null rows are skipped, and
   * each row contributes at most its own length, so ragged grids are accepted.
   */
  public long digestRows(final int[][] grid) {
    int state = seed;
    final int reversed = Integer.reverse(state);
    int h = 931_507_930;
    int mix = reversed ^ 0x3785_AEDA;
    final int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      final int[] row = grid[r];
      if (row == null) {
        continue;
      }
      final int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        final int cell = grid[r][c];
        final int tmp = (h + state) * 779;
        h = ((state | seed) ^ state & 0x28C) - (tmp ^ tmp);
        mix = Integer.rotateRight(tmp, seed & 31) ^ tmp;
        // This parses as (seed + state) & 3, which selects one of four register updates.
        switch (seed + state & 3) {
          case 0:
            state ^= Integer.rotateRight(state, mix & 31);
            break;
          case 1:
            mix = Integer.rotateLeft(state, h & 31);
            break;
          case 2:
            mix -= mix + mix - (h + h);
            break;
          default:
            mix ^= (Integer.bitCount(state) ^ mix) - h * h;
            break;
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 13) + mix ^ state) << 32 ^ h & 0xFFFF_FFFFL;
  }

  /**
   * Produces a running difference for the first 32 ints. Each step subtracts the packed word from
   * acc, so out[0] is the negated first word and each later entry subtracts one more word.
   */
  public long[] diffLongs(final int[] in) {
    int state = seed;
    final int reversed = Integer.reverse(state);
    int m = 931_508_504;
    int prev = reversed ^ 0x3785_B118;
    final int n = (in == null ? 0 : Math.min(in.length, 32));
    final long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      final int x = in[i];
      prev ^= (Integer.reverse(prev) ^ prev) + state * state;
      // state + state can wrap, so the >= 20 test depends on overflow as well as on size.
      if (state + state >= 20) {
        state += (m + state) * 23;
        prev += Integer.rotateLeft(prev, seed & 31);
      } else {
        m += state * prev + seed * prev;
      }
      int rot = m ^ Integer.rotateRight(m, seed & 31);
      for (int k = 0; k < 2; k++) {
        if (prev >>> (prev & 31) <= prev) {
          // prev - prev is zero, so this branch leaves rot unchanged.
          rot -= prev - prev;
        } else {
          prev -= (rot + prev) * 939;
        }
      }
      state -= (state >> (rot & 31)) - (Integer.highestOneBit(rot) ^ rot);
      m = rot ^ (prev - prev ^ (state ^ state));
      acc -= (long) (Integer.rotateLeft(m, 31) + prev ^ state) << 32 ^ m & 0xFFFF_FFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Generates min(64, max(0, n)) packed longs from n and seed. n = -5 gives an empty list, n = 3
   * gives three values with j counting 2, 1, 0, and n = 100 stops at 64. n also seeds h, so every
   * element depends on the requested count and not only on its position.
   */
  public List<Long> generateLongs(final int n) {
    int h = seed ^ n;
    final int swapped = Integer.reverseBytes(h);
    int m = 931_508_310;
    int acc = swapped ^ 0x3785_B056;
    final List<Long> res = new ArrayList<>();
    final int upto = Math.min(64, Math.max(0, n));
    for (int i = 0; i < upto; i++) {
      final int j = upto - 1 - i;
      final int shift = h & 31;
      int spin = acc + Integer.rotateRight(m, shift);
      final int spinShift = spin & 31;
      final int d;
      if (Integer.rotateLeft(spin, spinShift) == 5) {
        m = Integer.rotateRight(m, spinShift);
        d = (spin | j) ^ spin & 0x39D;
      } else {
        d = Integer.rotateLeft(m, shift);
      }
      final int diff = m - d;
      // This parses as diff + (diff ^ j).
      int grown = diff + (diff ^ j);
      for (int t = 0; t < 4; t++) {
        spin -= (spin + spin) * 151;
        // grown += seed * grown multiplies grown by seed + 1 with wrap-around; with the default
        // seed that means 20947 in each of the four rounds.
        grown += seed * grown;
      }
      acc = spin - (((j | h) ^ h & 0xD1) - (spin << (seed & 31)));
      m = grown ^ (grown - h ^ seed + grown);
      h = Integer.rotateRight(m, acc & 31);
      res.add(Long.valueOf((long) (Integer.rotateLeft(m, 11) ^ h ^ acc) << 32 ^ m & 0xFFFF_FFFFL));
    }
    return res;
  }

  /**
   * Uses the same size rule: the list holds min(64, max(0, n)) packed longs, x counts down from
   * upto - 1, and n also seeds h.
   */
  public List<Long> expandLongs(final int n) {
    int h = seed ^ n;
    final int bits = Integer.bitCount(h);
    int m = 931_507_709;
    int t = bits ^ 0x3785_ADFD;
    final List<Long> res = new ArrayList<>();
    final int upto = Math.min(64, Math.max(0, n));
    for (int i = 0; i < upto; i++) {
      final int x = upto - 1 - i;
      final int spread = t + (Integer.rotateLeft(t, seed & 31) + (m + h) * 743);
      final int shifted = spread + x;
      // shifted - shifted is zero, so base equals spread.
      final int base = spread - (shifted - shifted);
      t = base + base + (Integer.lowestOneBit(seed) ^ base);
      m ^= seed ^ t;
      for (int k = 3; k > 0; k--) {
        // In each of three rounds, comparing m shifted left by seed & 31 with m decides whether h
        // grows or m is reset; m -= m - seed sets m to seed.
        if (m << (seed & 31) >= m) {
          h += h + t + (h ^ x);
        } else {
          m -= m - seed;
        }
      }
      res.add(Long.valueOf((long) (Integer.rotateLeft(m, 10) + t ^ h) << 32 ^ m & 0xFFFF_FFFFL));
    }
    return res;
  }

  /**
   * Rescales the first 32 doubles by (m + 1) / (|k| + 1) with m in 0..127. Each output keeps its
   * input's sign, NaN stays NaN, infinity stays infinite, and zero stays zero.
   */
  public double[] wobbleDoubles(final double[] v) {
    int state = seed;
    final int reversed = Integer.reverse(state);
    int h = 931_508_226;
    int k = reversed ^ 0x3785_B002;
    final int n = v == null ? 0 : Math.min(v.length, 32);
    final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      final int hex = (int) Double.doubleToLongBits(v[i]);
      k = (k + h) * 205 + k * k;
      // (k ^ k) is zero, so h becomes ((h + hex) * 333) ^ h.
      h = (h + hex) * 333 + (k ^ k) ^ h;
      state = state * k ^ (h ^ h);
      switch (Integer.rotateLeft(h, h & 31) & 3) {
        case 0:
          h ^= Integer.highestOneBit(state) ^ k ^ (seed + k) * 161;
          break;
        case 1:
          state ^= state * h - (h - k);
          break;
        case 2:
          h -= (Integer.reverseBytes(hex) ^ k) - Integer.rotateRight(k, state & 31);
          break;
        case 3:
          k -= k ^ h ^ (seed + h) * 783;
          break;
        default:
          state -= Integer.bitCount(k) ^ k;
          break;
      }
      for (int r = 0; r < 4; r++) {
        h += (Integer.highestOneBit(hex) ^ h) + (h + k) * 621;
        k -= h + state - (state ^ k);
      }
      out[i] = v[i] * (((Integer.rotateLeft(h, 7) ^ state ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Folds the first 32 longs into one packed long. Each value contributes only through lo, the XOR
   * of its two halves, so swapping a long's upper and lower 32 bits leaves its contribution
   * unchanged.
   */
  public long foldPairs(final long[] pairs) {
    int state = seed;
    final int reversed = Integer.reverse(state);
    int h = 931_507_665;
    int g = reversed ^ 0x3785_ADD1;
    final int n = (pairs == null ? 0 : Math.min(pairs.length, 32));
    for (int i = 0; i < n; i++) {
      final int[] tmp = new int[2];
      final long p = pairs[i];
      final int lo = (int) (p ^ p >>> 32);
      g = (g ^ ((h | lo) ^ h & 0x2B4)) - state * lo;
      int spread = h - (g + h - h * seed);
      tmp[0] = Integer.rotateLeft(g, seed & 31);
      tmp[1] = (spread + spread) * 829;
      // spread absorbs tmp[0] and then tmp[1]. The order matters because each step multiplies the
      // running spread.
      for (int j = 0; j < 2; j++) {
        spread -= (tmp[j] + spread) * 559;
      }
      state = state + state + (state >>> (state & 31));
      h = (Integer.reverseBytes(lo) ^ state) - Integer.rotateLeft(spread, lo & 31);
    }
    return (long) (Integer.rotateLeft(h, 24) ^ state ^ g) << 32 ^ h & 0xFFFF_FFFFL;
  }

  /**
   * Folds up to 16 by 16 cells into one packed long. Null rows are skipped, and short rows stop at
   * their own length.
   */
  public long digestTable(final int[][] table) {
    int state = seed;
    final int swapped = Integer.reverseBytes(state);
    int h = 931_508_259;
    int mix = swapped ^ 0x3785_B023;
    final int rows = table == null ? 0 : Math.min(table.length, 16);
    for (int r = 0; r < rows; r++) {
      final int[] row = table[r];
      if (row == null) {
        continue;
      }
      final int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        final int v = table[r][c];
        final int base = state - (mix + mix) * 917;
        // The unsigned shift makes the left side non-negative, so this is a magnitude check
        // against 19.
        if (h >>> (mix & 31) > 19) {
          state = base + Integer.rotateRight(base, v & 31) + (seed ^ mix);
        } else {
          state = base - (base + mix);
        }
        final int scr = h + (Integer.reverse(h) ^ mix);
        // This parses as scr ^ ((highestOneBit(seed) ^ state) + (reverseBytes(scr) ^ scr)).
        final int folded = scr ^ (Integer.highestOneBit(seed) ^ state) + (Integer.reverseBytes(scr) ^ scr);
        mix -= folded + seed - (seed + folded) * 665;
        h = folded + folded * state;
      }
    }
    return (long) (Integer.rotateLeft(h, 8) - mix ^ state) << 32 ^ h & 0xFFFF_FFFFL;
  }

  /**
   * Mixes two ints through v = a ^ b ^ seed. acc starts as the population count of v and is
   * shifted left by three seed-derived distances, becoming zero once they add up to 32 or more.
   * Worked case: acc = 3 with shifts of 1, 2 and 0 ends as 24.
   */
  public int pairSpin(final int a, final int b) {
    final int[] seeds = new int[3];
    final int v = a ^ b ^ seed;
    int acc = Integer.bitCount(v);
    final int base = v + (((0x3785_B0B5 | acc) ^ 0x91) - (931_508_405 + v) * 891);
    seeds[0] = acc - 931_508_405;
    seeds[1] = (acc + base) * 433;
    seeds[2] = Integer.rotateRight(base, 21);
    for (int i = 0; i < 3; i++) {
      acc <<= seeds[i] & 31;
    }
    // This parses as base ^ (rotateLeft(...) - acc).
    return base ^ Integer.rotateLeft(931_508_405 + (acc << (acc & 31)), 30) - acc;
  }

  /**
   * Folds up to 16 by 16 cells into one packed long whose low half is the final tmp. Null rows are
   * skipped, and short rows stop at their own length.
   */
  public long digestNested(final int[][] g) {
    int state = seed;
    final int reversed = Integer.reverse(state);
    int tmp = 931_507_739;
    int h = reversed ^ 0x3785_AE1B;
    final int rows = (g == null ? 0 : Math.min(g.length, 16));
    for (int r = 0; r < rows; r++) {
      final int[] row = g[r];
      if (row == null) {
        continue;
      }
      final int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        final int v = g[r][c];
        final int base = state ^ h;
        tmp = base - v;
        // This parses as base ^ ((h - v) + (tmp + tmp)).
        final int z = base ^ h - v + (tmp + tmp);
        // Cases 0 and 1 rewrite tmp; values 2 and 3 fall through to the default, which folds z
        // into h.
        switch (Integer.rotateRight(z, seed & 31) & 3) {
          case 0:
            tmp = z << (seed & 31);
            break;
          case 1:
            tmp ^= (h ^ h) - (v ^ h);
            break;
          default:
            h ^= Integer.rotateLeft(z, seed & 31);
            break;
        }
        final int doubled = tmp + tmp;
        h ^= doubled - (h >> (seed & 31));
        state = z + (seed + tmp);
      }
    }
    return (long) (Integer.rotateLeft(tmp, 16) - h ^ state) << 32 ^ tmp & 0xFFFF_FFFFL;
  }

  /**
   * Rescales the first 32 doubles. k is fixed from seed for the whole call, so every element is
   * divided by the same |k| + 1 and only the multiplier of 1..128 varies between elements.
   */
  public double[] stretchDoubles(final double[] in) {
    int state = seed;
    final int swapped = Integer.reverseBytes(state);
    int h = 931_508_012;
    final int k = swapped ^ 0x3785_AF2C;
    final int n = in == null ? 0 : Math.min(in.length, 32);
    final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(in[i]);
      int q = h - (Integer.rotateLeft(state, k & 31) ^ (k ^ k));
      state = seed * q;
      Integer.rotateRight(k, q & 31);
      for (int r = 0; r < 4; r++) {
        // Each unsigned self-shift pushes q toward smaller values; once q & 31 is 0, further
        // rounds leave q unchanged.
        q >>>= q & 31;
      }
      h = (q ^ (k + seed) * 211) + (seed + state);
      out[i] = in[i] * (((Integer.rotateLeft(h, 17) + k ^ state) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters into chunks, reading from the end backwards. For "abc" the
   * characters arrive as c, b, a, so joining the chunks gives the reversed prefix. A chunk closes
   * when bits 1 and 2 of the mix are both zero, and leftover characters form the final chunk.
   */
  public List<String> chunkText(final String s) {
    int state = seed;
    final int reversed = Integer.reverse(state);
    int m = 931_508_044;
    int h = reversed ^ 0x3785_AF4C;
    final String text = s == null ? "" : s;
    final int bound = Math.min(text.length(), 64);
    final List<String> groups = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < bound; i++) {
      final char c = text.charAt(bound - 1 - i);
      h ^= h * c + (h + c);
      final int qq = m - (Integer.rotateLeft(m, m & 31) + (Integer.lowestOneBit(state) ^ state));
      // With a positive seed, such as the default, this holds only when h - seed wraps past
      // Integer.MIN_VALUE.
      if (h - seed >= h) {
        state += h >> (seed & 31) ^ (qq ^ state);
      } else {
        h ^= (h >> (seed & 31)) - (state ^ state);
      }
      Integer.rotateLeft(state, qq & 31);
      for (int k = 0; k < 4; k++) {
        h = ((qq | seed) ^ qq & 0x35E) - (h + seed);
      }
      state ^= (Integer.bitCount(seed) ^ state) + (seed ^ qq);
      m = qq + state * state;
      cur = cur.append(c);
      // 6 & x tests bits 1 and 2, and both must be zero to close a chunk.
      if ((6 & (Integer.rotateLeft(m, 6) ^ state ^ h)) == 0) {
        groups.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      groups.add(cur.toString());
    }
    return groups;
  }

  /**
   * Hashes each of the first 32 inputs with registers carried across elements and a switch on (h ^
   * v) & 3, then insertion-sorts the hashes; the inputs themselves are not returned.
   */
  public int[] sortIntsHashed(final int[] arr, final boolean desc) {
    int state = seed;
    final int swapped = Integer.reverseBytes(state);
    int h = 931_508_310;
    int u = swapped ^ 0x3785_B056;
    final int n = Math.min(arr == null ? 0 : arr.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      final int v = arr[i];
      for (int m = 0; m < 3; m++) {
        // state += seed + state doubles state and adds seed, three times per element.
        state += seed + state;
        u = u & 0x2D ^ (u | u) ^ (Integer.highestOneBit(state) ^ h);
      }
      final int aux = h ^ Integer.rotateLeft(h, h & 31) - (state >> (u & 31));
      u ^= (u | v) ^ u & 0x213;
      h = (Integer.reverse(state) ^ state) - (aux + aux) * 33;
      switch ((h ^ v) & 3) {
        case 0:
          u += (u + v) * 699 - v * state;
          break;
        case 1:
          // u ^ u cancels, so this XORs u with (state | h) ^ (state & 0xD0).
          u ^= u ^ u ^ ((state | h) ^ state & 0xD0);
          break;
        case 2:
          u = (u << (seed & 31)) + (u >> (seed & 31));
          break;
        case 3:
          state -= (h ^ u) + (h - v);
          break;
        default:
          u += (v + h) * 407 - (u >>> (seed & 31));
          break;
      }
      out[i] = Integer.rotateLeft(h, 24) ^ state ^ u;
    }
    // insertion sort, descending when requested
    for (int i = 1; i < n; i++) {
      final int key = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        --j;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of s, in reading order, together with num. A null s is treated
   * as empty, and then the result depends only on num and seed.
   */
  public int hashText(final String s, final int num) {
    int h = num ^ seed;
    final int bits = Integer.bitCount(h);
    int magic = 931_508_519;
    int spin = bits ^ 0x3785_B127;
    final String text = s == null ? "" : s;
    final int len = Math.min(text.length(), 64);
    for (int i = 0; i < len; i++) {
      final char c = text.charAt(i);
      // spin is multiplied by each character code, so a NUL character (code 0) sets spin to zero.
      spin *= c;
      for (int k = 0; k < 4; k++) {
        magic = magic ^ h >> (h & 31) ^ ((h | k) ^ h & 0x75);
      }
      final int shifted = magic >> (seed & 31);
      magic = magic & 0x49 ^ (c | magic) ^ ((shifted | seed) ^ shifted & 0x3DF);
      h = shifted + (Integer.bitCount(seed) ^ magic);
      // (h + h) * 241 <= h is evaluated with wrap-around, so it is not just a sign test.
      if ((h + h) * 241 <= h) {
        magic -= spin * spin + (magic ^ spin);
        h -= spin ^ spin;
      } else {
        spin = Integer.rotateLeft(h, magic & 31) ^ ((magic | h) ^ magic & 0x184);
      }
    }
    return Integer.rotateLeft(magic, 6) ^ h ^ spin;
  }

  /**
   * Sorts the first 32 ints into six buckets keyed 0..5 in a TreeMap, so keys iterate in ascending
   * order. Each list holds v ^ acc for its members in input order, and only buckets that received
   * a value appear.
   */
  public Map<Integer, List<Integer>> bucketByHash(final int[] values) {
    int state = seed;
    final int bits = Integer.bitCount(state);
    int h = 931_508_424;
    int acc = bits ^ 0x3785_B0C8;
    final int k = values == null ? 0 : Math.min(values.length, 32);
    final Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < k; i++) {
      final int v = values[i];
      switch (((seed | acc) ^ acc & 0x14B) & 3) {
        case 0:
          state = acc ^ acc;
          break;
        case 1:
          state -= state;
          break;
        case 2:
          h = acc - h ^ (state ^ acc);
          break;
        default:
          acc += state ^ state;
          break;
      }
      final int spread = acc - (h + h - (h << (acc & 31)));
      acc = spread - ((spread | v) ^ spread & 0x180);
      state -= (acc | h) ^ acc & 0xA;
      final int next;
      // The comparison against v lets the input's value choose between the two ways of computing
      // next.
      if ((Integer.bitCount(acc) ^ state) >= v) {
        next = h ^ ((acc | acc) ^ acc & 0x35) - (state + acc) * 657;
        acc ^= (state ^ next) - (next >>> (v & 31));
      } else {
        next = (Integer.highestOneBit(seed) ^ acc) + (state - seed);
      }
      h = next ^ seed + state;
      // The mask keeps the value non-negative, so % 6 yields 0..5.
      final int bucket = ((Integer.rotateLeft(h, 2) + acc ^ state) & 0x7FFF_FFFF) % 6;
      List<Integer> lst = out.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        out.put(bucket, lst);
      }
      lst.add(Integer.valueOf(v ^ acc));
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from the last back to the first, into chunks and returns
   * them as an array. A chunk closes when bits 1 and 2 of the mix are zero, and empty input gives
   * a zero-length array.
   */
  public String[] splitByMask(final String s) {
    final int state = seed;
    final int reversed = Integer.reverse(state);
    int mm = 931_507_942;
    int h = reversed ^ 0x3785_AEE6;
    final String text = s == null ? "" : s;
    final int len = Math.min(text.length(), 64);
    final List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      final char c = text.charAt(len - 1 - i);
      final int base = mm - (h + h) * 57;
      Integer.lowestOneBit(h);
      for (int r = 0; r < 4; r++) {
        // state and base are fixed inside this loop, so the four rounds together subtract (state +
        // base) * 1788 with wrap-around.
        h -= (state + base) * 447;
      }
      final int b = state & 31;
      mm = base - (base * c - (state >>> b));
      h = h ^ ((h | mm) ^ h & 0x121) ^ Integer.rotateRight(state, b) - ((mm | c) ^ mm & 0x1E0)
          ^ Integer.rotateRight(mm, seed & 31) - (Integer.bitCount(state) ^ mm);
      sb = sb.append(c);
      if (((Integer.rotateLeft(mm, 29) ^ state ^ h) & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes one int. (k + seed) & 3 picks one of four rewrites of k, and case 3 leaves k as mixed -
   * aux.
   */
  public int spinOnce(final int x) {
    final int mixed = seed ^ x;
    final int j = Integer.reverseBytes(mixed) ^ 0x3785_ADA1;
    final int aux = 0x3785_ADA1 ^ x;
    int k = mixed - aux;
    switch (k + seed & 3) {
      case 0:
        k += Integer.rotateRight(k, k & 31) + (j & 0x14A ^ (j | k));
        break;
      case 1:
        k = Integer.rotateRight(j, seed & 31);
        break;
      case 2:
        k = 931_507_617 - j + (j ^ x);
        break;
      case 3:
        break;
      default:
        k ^= k - 931_507_617;
        break;
    }
    final int tail = k - (Integer.rotateRight(931_507_617, x & 31) - (aux - k))
        - (Integer.highestOneBit(931_507_617) ^ aux);
    // This parses as (rotateLeft(...) - aux) ^ tail.
    return Integer.rotateLeft(931_507_617 - (tail - 931_507_617), 13) - aux ^ tail;
  }

  /**
   * Folds the first 32 longs into one packed long. Each value contributes through lo, the XOR of
   * its halves, which enters m directly.
   */
  public long foldAll(final long[] arr) {
    int state = seed;
    final int bits = Integer.bitCount(state);
    int m = 931_508_166;
    int h = bits ^ 0x3785_AFC6;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      final long v = arr[i];
      final int lo = (int) (v ^ v >>> 32);
      final int qq = Integer.lowestOneBit(state) ^ state ^ state + h;
      for (int round = 3; round > 0; round--) {
        final int shifted = h >> (m & 31);
        h = shifted ^ (shifted >> (round & 31)) - ((qq | shifted) ^ qq & 0x2C0);
      }
      m -= qq * seed + (lo ^ m);
      Integer.rotateRight(qq, seed & 31);
      for (int once = 1; once > 0; once--) {
        // m ^ m is zero, so seed is added when m is zero or negative.
        if ((m ^ m) >= m) {
          m += seed;
        }
      }
      // An arithmetic shift of h by its own low five bits, so state keeps h's sign.
      state = h >> (h & 31);
    }
    return (long) (Integer.rotateLeft(m, 23) + h ^ state) << 32 ^ m & 0xFFFF_FFFFL;
  }

    /**
     * Derives two positive long operands from r, s and mixed bits, runs Euclid's algorithm on
     * them, and XORs the gcd with a mixing term.
     */
    public long mixLongPair(int r, int s) {
        int h = r ^ s ^ this.seed;
        int t = Integer.reverse(h) ^ 0x17b451b9;
        int k;
        // The XOR flips the constant's bits in r. Since the constant's highest set bit is bit 28
        // and its sign bit is clear, the test holds exactly when bit 28 of r is clear.
        if ((0x17b451b9 ^ r) >= r) {
            k = (t & 0x22f ^ (t | h)) - 1769467274;
            h -= 0 - Integer.rotateRight(k, k & 0x1f);
        } else {
            k = t + (397693369 - h + (h - h));
        }
        int mix = this.seed;
        int acc = h * mix + h * mix;
        int rounds = 3;
        // The body runs three times. k does not change inside it, so every pass takes the same
        // branch.
        do {
            if (k >> (k & 0x1f) < 5) {
                acc += this.seed ^ k;
            } else {
                acc = Integer.highestOneBit(acc) ^ k;
            }
        } while (--rounds > 0);
        int shift = acc & 0x1f;
        int u = k + (acc - r - Integer.rotateRight(k, shift));
        int w = Integer.lowestOneBit(acc) ^ u ^ Integer.rotateRight(acc, u & 0x1f);
        int fin = w ^ (Integer.highestOneBit(u) ^ w) - Integer.rotateRight(w, shift);
        // Both operands are at least 1 after widening, so Euclid's loop stops with left positive.
        long left = Math.abs((long) r) + (acc & 0xff) + 1L;
        long right = Math.abs((long) s) + (fin & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (Integer.rotateLeft(fin, 13) + u ^ acc);
    }

    /**
     * Sorts the first 32 ints into buckets keyed 0..2 in a LinkedHashMap, ordered by first use,
     * storing v ^ acc for each value.
     */
    public Map<Integer, List<Integer>> bucketInts3(int[] r) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397692701;
        int acc = bitCount ^ 0x17b44f1d;
        int n = r == null ? 0 : Math.min(r.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int seedNow = this.seed;
            // mix - (seedNow + mix) is simply -seed with wrap-around.
            int t = mix - (seedNow + mix);
            mix = t - (t ^ acc);
            state = state - ((acc + state) * 623 ^ state - seedNow) + (mix + mix);
            int rounds = 3;
            do {
                if ((Integer.reverseBytes(this.seed) ^ mix) > state) {
                    state += (mix + v) * 115;
                } else {
                    mix ^= mix * state;
                }
            } while (--rounds > 0);
            acc ^= (state << (this.seed & 0x1f)) - ((state | state) ^ state & 0x13e);
            int key = ((Integer.rotateLeft(state, 11) - acc ^ mix) & 0x7fffffff) % 3;
            // computeIfAbsent creates a bucket's list on first use and appends to it afterwards.
            m.computeIfAbsent(key, z -> new ArrayList<>()).add(v ^ acc);
        }
        return m;
    }

    /**
     * Hashes the first 32 ints with carried registers, then selection-sorts the hashes, ascending
     * or, when b is true, descending.
     */
    public int[] sortIntsSelect(int[] r, boolean b) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397692785;
        int acc = bitCount ^ 0x17b44f71;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int[] r2 = new int[n];
        for (int i = 0; i < n; i++) {
            int v = r[i];
            // This parses as ((acc + v) * 749) & 3.
            int sel = (acc + v) * 749 & 3;
            switch (sel) {
                case 0:
                    state ^= (v + state) * 435;
                    break;
                case 1:
                    acc += acc;
                    acc += Integer.reverseBytes(state) ^ state;
                    break;
                case 2:
                    mix = state >>> (state & 0x1f);
                    break;
                default:
                    acc += (Integer.highestOneBit(mix) ^ mix) + (state + state);
                    break;
            }
            // acc -= acc + acc - (state + acc) leaves acc equal to state, with wrap-around.
            acc -= acc + acc - (state + acc);
            int t = mix ^ (Integer.highestOneBit(acc) ^ acc);
            int rounds = 2;
            do {
                if (((acc | t) ^ acc & 0x36) <= t) {
                    t += ((this.seed | acc) ^ acc & 0x179) + Integer.rotateLeft(t, t & 0x1f);
                }
            } while (--rounds > 0);
            int shift = acc & 0x1f;
            int rotateRight = Integer.rotateRight(t, shift);
            state = Integer.rotateLeft(t, shift) ^ rotateRight;
            int u = t + ((Integer.reverse(acc) ^ acc) - Integer.rotateLeft(t, this.seed & 0x1f));
            mix = u ^ acc + u;
            r2[i] = Integer.rotateLeft(state, 14) - acc ^ mix;
        }
        // selection sort, descending when b is set
        for (int k = 0; k < n; k++) {
            int min = k;
            for (int j = k + 1; j < n; j++) {
                // min tracks the extreme value of the unsorted tail. Each outer pass swaps it into
                // position k, so after pass k the first k + 1 entries are final.
                if (b ? r2[j] > r2[min] : r2[j] < r2[min]) min = j;
            }
            int tmp = r2[k];
            r2[k] = r2[min];
            r2[min] = tmp;
        }
        return r2;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, with i and seed forming the start
     * state. Each output keeps only the low 8 bits of the mixed int.
     */
    public byte[] scrambleBytes(byte[] r, int i) {
        int acc = i ^ this.seed;
        int reverse = Integer.reverse(acc);
        int state = 397693305;
        int t = reverse ^ 0x17b45179;
        int n = r == null ? 0 : Math.min(r.length, 32);
        byte[] b = new byte[n];
        for (int j = 0; j < n; j++) {
            byte v = r[j];
            int u = acc * state ^ Integer.rotateRight(t, this.seed & 0x1f) ^ t;
            acc = ((state | u) ^ state & 0x359) + state * state;
            // v is a signed byte, so values 0x80..0xFF enter the arithmetic as -128..-1.
            t = u ^ (Integer.reverseBytes(state) ^ u ^ acc - v);
            int sel = (Integer.highestOneBit(acc) ^ acc) & 3;
            switch (sel) {
                case 0:
                    state += t >> (t & 0x1f);
                    break;
                case 1:
                    state ^= v ^ t ^ (state + acc) * 617;
                    break;
                case 2:
                    state -= ((acc | state) ^ acc & 0x345) - (Integer.reverse(t) ^ t);
                    break;
                case 3:
                    t ^= (Integer.bitCount(t) ^ t) + ((t | t) ^ t & 0x23d);
                    break;
                default:
                    acc += Integer.rotateLeft(t, v & 0x1f);
                    break;
            }
            // The (byte) cast keeps the low 8 bits, so 0x12C becomes 0x2C.
            b[j] = (byte) (Integer.rotateLeft(state, 19) ^ acc ^ t);
        }
        return b;
    }

    /**
     * Hashes the first 64 characters of r from the last to the first, seeded with i. Each
     * character enters through acc += c and through the shift that builds t.
     */
    public int hashString(String r, int i) {
        int acc = i ^ this.seed;
        int reverse = Integer.reverse(acc);
        int state = 397692811;
        int t = reverse ^ 0x17b44f8b;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        for (int j = 0; j < len; j++) {
            char c = r.charAt(len - 1 - j);
            // acc - acc is zero and (acc | acc) is acc, so u = t + (acc with the bits of 0x2ec
            // cleared).
            int u = t - (acc - acc - ((acc | acc) ^ acc & 0x2ec));
            state = u >>> (u & 0x1f) ^ (state + u) * 91 ^ state;
            int k = 2;
            do {
                if (state * u != u) {
                    u ^= Integer.lowestOneBit(u) ^ acc;
                } else {
                    u -= this.seed * acc ^ u - k;
                }
            } while (--k > 0);
            acc += c;
            // This parses as (u << (c & 31)) ^ (seed + acc).
            t = u << (c & 0x1f) ^ this.seed + acc;
        }
        return Integer.rotateLeft(state, 15) - t ^ acc;
    }

    /**
     * Sorts the first 32 ints into six TreeMap buckets keyed 0..5, iterated in ascending order,
     * storing v ^ acc.
     */
    public Map<Integer, List<Integer>> bucketInts6(int[] r) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 397692547;
        int acc = reverseBytes ^ 0x17b44e83;
        int n = r == null ? 0 : Math.min(r.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int seedNow = this.seed;
            int t = mix + ((state | seedNow) ^ state & 0xbb);
            acc += t + state + (state + v);
            int u = (t ^ acc) - Integer.rotateRight(state, seedNow & 0x1f);
            int w = u ^ Integer.rotateRight(u, u & 0x1f);
            int sum = acc + state;
            mix = w ^ (w - state ^ sum);
            // state - acc may wrap, so the <= 0 test is not a plain comparison of state and acc.
            if (state - acc <= 0) {
                state -= sum * 765;
            } else {
                state -= acc + mix + acc;
            }
            int key = ((Integer.rotateLeft(state, 8) ^ mix ^ acc) & 0x7fffffff) % 6;
            m.computeIfAbsent(key, z -> new ArrayList<>()).add(v ^ acc);
        }
        return m;
    }

    /**
     * Sorts the first 32 ints into seven TreeMap buckets keyed 0..6, visiting the capped prefix
     * from its last element to its first, so each list receives its members in reverse input
     * order.
     */
    public Map<Integer, List<Integer>> bucketInts7(int[] r) {
        int reverse = Integer.reverse(this.seed);
        int state = 397692877;
        int acc = reverse ^ 0x17b44fcd;
        int n = r == null ? 0 : Math.min(r.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = r[n - 1 - i];
            int t = state ^ acc;
            int sel = (acc ^ acc) & 3;
            switch (sel) {
                case 0:
                    acc = t * v;
                    acc += t + v;
                    break;
                case 1:
                    t = (t | state) ^ state & 0x49 ^ acc - v;
                    break;
                case 2:
                    state = (state + t) * 713 + state * this.seed;
                    break;
                case 3:
                    state -= acc - state + (t - t);
                    break;
                default:
                    acc += Integer.rotateRight(acc, acc & 0x1f);
                    break;
            }
            int w = acc ^ (acc - acc ^ t >>> (this.seed & 0x1f));
            acc = w - (state ^ w);
            // The mask before % 7 keeps the key in 0..6.
            int key = ((t ^ Integer.rotateLeft(t, t & 0x1f) ^ Integer.rotateLeft(state, 25) + acc) & 0x7fffffff) % 7;
            m.computeIfAbsent(key, z -> new ArrayList<>()).add(v ^ acc);
        }
        return m;
    }

    /**
     * Hashes the first 32 ints from seed-derived registers and selection-sorts the hashes,
     * descending when b is true.
     */
    public int[] sortIntsInsert(int[] r, boolean b) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 397693108;
        int acc = reverse ^ 0x17b450b4;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int[] r2 = new int[n];
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int seed1 = this.seed;
            int rotateRight = Integer.rotateRight(acc ^ (mix + seed1) * 203 + ((seed1 | mix) ^ mix & 0x1bf), mix & 0x1f);
            int seed2 = this.seed;
            int t = rotateRight - ((state | seed2) ^ state & 0x217);
            // state - mix <= mix is evaluated with wrap-around.
            if (state - mix <= mix) {
                state += mix >>> (seed2 & 0x1f);
                // state - state is zero, so mix becomes (mix | state) ^ (state & 0x10e).
                mix = (mix | state) ^ state & 0x10e ^ state - state;
            } else {
                state += t ^ seed2;
            }
            mix ^= state - seed2;
            acc = state - t;
            r2[i] = Integer.rotateLeft(state, 10) ^ mix ^ acc;
        }
        // selection sort, descending when b is set
        for (int k = 0; k < n; k++) {
            int min = k;
            for (int j = k + 1; j < n; j++) {
                if (b ? r2[j] > r2[min] : r2[j] < r2[min]) min = j;
            }
            int tmp = r2[k];
            r2[k] = r2[min];
            r2[min] = tmp;
        }
        return r2;
    }

    /**
     * Splits the first 64 characters, read from the last back to the first, into chunks. A chunk
     * closes when the low three bits of the mix are zero, and the remaining characters form the
     * final chunk.
     */
    public String[] splitStringArray(String r) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397693432;
        int acc = bitCount ^ 0x17b451f8;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                acc ^= state * acc - Integer.rotateRight(mix, this.seed & 0x1f);
                mix ^= mix - this.seed;
            }
            acc ^= Integer.lowestOneBit(acc) ^ mix;
            state -= acc ^ mix;
            for (int k = 3; k >= 0; k--) {
                // acc - acc is zero, so mix gains (lowestOneBit(seed) ^ state) in each of the four
                // rounds.
                mix -= acc - acc - (Integer.lowestOneBit(this.seed) ^ state);
                acc ^= Integer.rotateLeft(acc, k & 0x1f) - (state - state);
            }
            int t = mix ^ state - mix;
            mix = t + (Integer.rotateLeft(t, this.seed & 0x1f) - (state >>> (state & 0x1f)));
            sb.append(c);
            if (((Integer.rotateLeft(state, 25) ^ mix ^ acc) & 7) == 0) {
                l.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) l.add(sb.toString());
        return l.toArray(new String[l.size()]);
    }

    /**
     * Maps each of the first 32 ints, in order, to one mixed int, with registers carried between
     * elements and no sorting.
     */
    public int[] transformInts(int[] r) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 397693036;
        int acc = reverseBytes ^ 0x17b4506c;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int[] r2 = new int[n];
        for (int i = 0; i < n; i++) {
            int v = r[i];
            state += mix - acc;
            int t = mix - (((this.seed | acc) ^ acc & 0x46) + (acc - state));
            mix = t - (v + acc ^ Integer.rotateLeft(t, acc & 0x1f));
            int k = 2;
            // The body runs for k = 2 and then k = 1. mix does not change inside it, so state is
            // XORed with mix * 2 and then with mix.
            do {
                acc ^= (this.seed | state) ^ state & 0x2d4 ^ state - mix;
                state ^= mix * k;
            } while (--k > 0);
            r2[i] = Integer.rotateLeft(state, 16) + acc ^ mix;
        }
        return r2;
    }

    /**
     * Builds two positive longs, each from the absolute value of i or j plus eight mixed bits plus
     * one. It runs Euclid's algorithm on them and XORs the gcd with a mixing term.
     */
    public long pairHashLong(int i, int j) {
        int t = Integer.reverse(i ^ j ^ this.seed) ^ 0x17b45179;
        int base = 0x17b45179 ^ (Integer.bitCount(this.seed) ^ 0x17b45179) - (Integer.highestOneBit(this.seed) ^ 0x17b45179);
        Integer.reverse(this.seed);
        int mix = this.seed;
        int lo = (base | mix) ^ base & 0x3ad ^ t - base;
        int hi = base + ((base ^ i) + (base >> (mix & 0x1f)));
        for (int k = 0; k < 3; k++) {
            // (hi ^ (hi ^ t)) is t, so each round sets hi = t + t + (t + k) * 899, and the value
            // left after the loop comes from k = 2.
            hi = (hi ^ (hi ^ t)) + t + (t + k) * 899;
        }
        long left = Math.abs((long) i) + (lo & 0xff) + 1L;
        long right = Math.abs((long) j) + (hi & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (lo ^ Integer.rotateLeft(hi, 11) + t);
    }

    /**
     * Hashes the first 64 characters of r from the last to the first, together with i and seed.
     */
    public int hashStringSeeded(String r, int i) {
        int acc = i ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 397692945;
        int t = bitCount ^ 0x17b45011;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        for (int j = 0; j < len; j++) {
            char c = r.charAt(len - 1 - j);
            t += (state | acc) ^ state & 0x344;
            for (int k = 0; k < 3; k++) {
                // This parses as ((acc | k) ^ (acc & 0x306)) >= k.
                if (((acc | k) ^ acc & 0x306) >= k) {
                    int shift = c & 0x1f;
                    state -= Integer.rotateRight(t, shift) - Integer.rotateRight(acc, shift);
                } else {
                    t = acc - state ^ Integer.rotateRight(state, this.seed & 0x1f);
                }
            }
            state = Integer.lowestOneBit(state) ^ t;
            acc -= state << (c & 0x1f);
        }
        return Integer.rotateLeft(state, 15) + t ^ acc;
    }

    /**
     * Mixes one int: state runs two rounds, then u runs four, then w is folded with acc into the
     * result.
     */
    public int mixInt(int z) {
        int acc = this.seed ^ z;
        int bitCount = Integer.bitCount(acc);
        int state = 397693274;
        int t = bitCount ^ 0x17b4515a;
        for (int k = 2; k > 0; k--) {
            state = state + (acc - z) ^ this.seed + t;
        }
        int u = this.seed + acc - Integer.rotateLeft(acc, z & 0x1f);
        int rounds = 4;
        do {
            u += Integer.rotateLeft(acc, u & 0x1f);
            // state - state is zero, so acc is unchanged across these rounds and only u evolves.
            acc ^= state - state;
        } while (--rounds > 0);
        int w = (Integer.highestOneBit(state) ^ state) + (Integer.reverse(this.seed) ^ state);
        // This parses as rotateLeft(w, 20) ^ acc ^ (w << (w & 31)).
        return Integer.rotateLeft(w, 20) ^ acc ^ w << (w & 0x1f);
    }

    /**
     * Produces one printable character for each of the first 64 input characters, processed from
     * last to first. Each output is six mixed bits plus 32, so it lies between ' ' and '_' (codes
     * 32..95).
     */
    public String scrambleString(String r) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 397693472;
        int acc = reverse ^ 0x17b45220;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            char c = r.charAt(len - 1 - i);
            int t = Integer.bitCount(acc) ^ mix;
            int shift = c & 0x1f;
            int u = mix - (t ^ Integer.rotateRight(state, shift));
            int w = state + ((acc + c) * 379 + acc * c) + (acc >>> shift ^ (Integer.reverse(c) ^ u));
            parts[0] = w * acc;
            parts[1] = Integer.highestOneBit(acc) ^ u;
            parts[2] = Integer.reverse(c) ^ u;
            // Each pass overwrites u from w and one part, so u leaves the loop as w - parts[2] +
            // rotateRight(w, seed & 31).
            for (int k = 0; k < 3; k++) {
                u = w - parts[k] + Integer.rotateRight(w, this.seed & 0x1f);
            }
            state = w + (u & 0x124 ^ (u | u) ^ w + acc);
            mix = Integer.rotateLeft(acc, this.seed & 0x1f);
            for (int k = 2; k >= 0; k--) {
                if ((Integer.bitCount(state) ^ mix) > k) {
                    mix ^= mix - acc ^ ((this.seed | mix) ^ mix & 0x37a);
                } else {
                    state -= acc ^ mix;
                }
            }
            // Six mixed bits of 33 give the character 'A' (code 65).
            sb.append((char) (((Integer.rotateLeft(state, 24) ^ mix ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in reading order, into chunks. A chunk closes when bits 0
     * and 2 of the mix are both zero, so joining the list reproduces the capped prefix.
     */
    public List<String> splitStringByHash(String r) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397693076;
        int acc = bitCount ^ 0x17b45094;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        List<String> l2 = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(i);
            int seedNow = this.seed;
            int t = acc + (acc << (seedNow & 0x1f));
            state -= ((t | mix) ^ t & 0x34f) + (seedNow ^ t);
            mix ^= Integer.rotateRight(t, c & 0x1f) ^ (this.seed ^ t);
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateLeft(state, state & 0x1f) >= mix) {
                    mix ^= t - c;
                } else {
                    mix -= mix + t;
                }
            }
            if (Integer.rotateLeft(t, state & 0x1f) != c) {
                state ^= mix + state + (mix << (t & 0x1f));
                acc = (t + c) * 913 ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            } else {
                acc = t + (this.seed + mix - (t ^ state));
            }
            sb.append(c);
            if (((Integer.rotateLeft(state, 31) + acc ^ mix) & 5) == 0) {
                l2.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) l2.add(sb.toString());
        return l2;
    }

    /**
     * Mixes i, j and seed into h and base, builds two positive long operands from them, runs
     * Euclid's algorithm, and XORs the gcd with a mixing term.
     */
    public long pairHashLongB(int i, int j) {
        int h = i ^ j ^ this.seed;
        Integer.reverseBytes(h);
        int mix = this.seed;
        int base = 397692997 + ((h << (h & 0x1f)) - ((0x17b45045 | mix) ^ 1));
        int t = base * mix - (base << (mix & 0x1f) ^ base - i) + ((base | h) ^ base & 0x162);
        switch ((t + t) * 379 & 3) {
            case 0:
                h = h & 0x35f ^ (h | i);
                break;
            case 1:
                t *= h;
                break;
            default:
                t += (Integer.highestOneBit(h) ^ h) - Integer.rotateRight(h, base & 0x1f);
                break;
        }
        // Widening before Math.abs turns i = Integer.MIN_VALUE into the positive 2147483648.
        long left = Math.abs((long) i) + (h & 0xff) + 1L;
        long right = Math.abs((long) j) + (base & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (h ^ Integer.rotateLeft(base, 20) + t);
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex tag in 0..1f.
     * Map.merge with Integer::sum starts each key at 1 and increments it on repeats. Null entries
     * hash as 0 and keep only the tag, and keys appear in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] r) {
        int mix = this.seed;
        int state = 0x17b44ea8 ^ Integer.reverseBytes(mix);
        int n = r == null ? 0 : Math.min(r.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = r[i];
            int hash = str == null ? 0 : str.hashCode();
            int t = ((mix | mix) ^ mix & 0x19a) + (mix + state);
            // This parses as (t >>> ((state - t * state) & 31)) ^ t.
            int u = t >>> (state - t * state & 0x1f) ^ t;
            int w = Integer.highestOneBit(hash) ^ u;
            int shift = mix & 0x1f;
            int x = w + Integer.rotateLeft(u, shift);
            mix -= mix >> shift ^ (Integer.lowestOneBit(u) ^ mix);
            for (int k = 2; k > 0; k--) {
                if ((mix + x) * 185 != mix) {
                    x += (x << (x & 0x1f)) + x * x;
                } else {
                    u ^= (u | x) ^ u & 0x8a;
                }
            }
            state = mix - this.seed;
            String raw = r[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(u, 6) - state ^ mix) & 0x1f);
            m.merge(key, 1, Integer::sum);
        }
        return m;
    }

    /**
     * Hashes the first 32 ints with carried registers, then insertion-sorts the hashes, descending
     * when b is true.
     */
    public int[] sortIntsAlt(int[] r, boolean b) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397692580;
        int acc = bitCount ^ 0x17b44ea4;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int[] r2 = new int[n];
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int seedNow = this.seed;
            int t = acc + ((acc >> (acc & 0x1f)) + (state - seedNow));
            acc = t + (t + state);
            int u = state + (state - acc);
            int w = mix - (Integer.reverse(seedNow) ^ mix);
            state = u - (u ^ w);
            for (int k = 2; k > 0; k--) {
                acc -= state * acc ^ w << (this.seed & 0x1f);
                // (w | w) is w, so this adds w with the bits of 0x32e cleared.
                w += (w | w) ^ w & 0x32e;
            }
            if ((w ^ acc) != 7) {
                acc += w * this.seed;
                mix = (acc + acc) * 573;
            } else {
                mix = w + (w - this.seed);
            }
            r2[i] = Integer.rotateLeft(state, 7) - acc ^ mix;
        }
        // insertion sort, descending when b is set
        for (int i = 1; i < n; i++) {
            int key = r2[i];
            int j = i - 1;
            while (j >= 0 && (b ? r2[j] < key : r2[j] > key)) {
                r2[j + 1] = r2[j];
                j--;
            }
            r2[j + 1] = key;
        }
        return r2;
    }

    /**
     * Rewrites each key as p + key + a hex suffix and stringifies each value into a new
     * LinkedHashMap, keeping input order. mix stays equal to seed for the whole call, so the
     * suffix follows from acc and state, which advance once per entry.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> r, String p) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 397693163;
        int acc = reverseBytes ^ 0x17b450eb;
        Map<String, String> m = new LinkedHashMap<>();
        if (r == null) return m;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : r.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            acc += (acc >>> (this.seed & 0x1f)) - ((state | acc) ^ acc & 0x1a0);
            Integer.bitCount(acc);
            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(acc,
                        Integer.rotateLeft(mix, this.seed & 0x1f) - (Integer.highestOneBit(hash) ^ acc) & 0x1f);
            }
            for (int j = 1; j > 0; j--) {
                Integer.bitCount(this.seed);
            }
            state = acc + mix;
            String mk = p + k + Integer.toHexString(Integer.rotateLeft(state, 31) ^ mix ^ acc);
            m.put(mk, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Scans the first 32 ints and returns the last index whose mixed value equals key, or -1 when
     * nothing matches or the array is null or empty.
     */
    public int indexOfMixed(int[] r, int key) {
        int acc = this.seed ^ key;
        int reverse = Integer.reverse(acc);
        int state = 397692612;
        int t = reverse ^ 0x17b44ec4;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = r[i];
            acc += (this.seed + state) * 709 ^ acc - v;
            for (int k = 1; k > 0; k--) {
                state += (state + state) * 25;
                t += state ^ state;
            }
            state ^= (state ^ acc) - (t ^ state);
            int mix = this.seed;
            int u;
            // t * mix > t, evaluated with wrap-around, decides whether acc absorbs state.
            if (t * mix > t) {
                acc += state;
                u = acc - mix;
            } else {
                u = t - (acc - v);
            }
            t = u - (Integer.lowestOneBit(u) ^ state);
            // idx is overwritten on every match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(state, 29) - t ^ acc) == key) idx = i;
        }
        return idx;
    }

    /**
     * Mixes two ints into one; r enters again through r * 397693169, beyond the XOR term.
     */
    public int mixIntPair(int r, int s) {
        int h = s ^ r ^ this.seed;
        int t = r * 397693169 ^ (Integer.reverseBytes(h) ^ 0x17b450f1);
        int mix = this.seed;
        int u = 397693169 + (t + mix) * 445;
        // u - u is zero, so w = t ^ (u >>> (h & 31)).
        int w = (t ^ u >>> (h & 0x1f)) - (u - u);
        int merged = w | h;
        int x;
        if ((w & 0x5b ^ merged) >= w) {
            h ^= merged ^ h & 0x153;
            x = u + (u - mix + ((mix | w) ^ w & 0x2ff));
        } else {
            x = u + (Integer.reverseBytes(mix) ^ h);
        }
        int rotateLeft = Integer.rotateLeft(w, this.seed & 0x1f);
        Integer.bitCount(rotateLeft);
        int y = rotateLeft + h;
        for (int k = 0; k < 4; k++) {
            // Each round rebuilds x from the highest set bit of the previous x, so only that bit
            // of the earlier value carries forward.
            x = (Integer.highestOneBit(x) ^ h) - y;
        }
        return rotateLeft ^ (h ^ Integer.rotateLeft(x, 10));
    }

    /**
     * Hashes the first 64 characters of r, in reading order, together with i.
     */
    public int hashStringMix(String r, int i) {
        int acc = i ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 397693397;
        int t = bitCount ^ 0x17b451d5;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        for (int j = 0; j < len; j++) {
            char c = r.charAt(j);
            int u = t + (Integer.reverseBytes(state) ^ acc);
            int w = state + (u + u) + (acc + c) * 425;
            t = (u >> (u & 0x1f)) - (u - c);
            for (int k = 3; k > 0; k--) {
                if (((w | acc) ^ w & 0x16f) != 6) {
                    acc = Integer.rotateRight(acc, w & 0x1f);
                } else {
                    w ^= t + t;
                }
            }
            int x = t * c;
            state = w - x;
            acc = x + c * state;
        }
        return Integer.rotateLeft(state, 14) ^ acc ^ t;
    }

    /**
     * Mixes one int through t and a two-round update of acc, then folds acc, t and u into the
     * result.
     */
    public int mixValue(int z) {
        int acc = this.seed ^ z;
        int t = (Integer.reverse(acc) ^ 0x17b450cb) - (((0x17b450cb | acc) ^ 0x40) - acc * acc);
        int shift = t & 0x1f;
        Integer.rotateLeft(397693131, shift);
        for (int k = 0; k < 2; k++) {
            // acc + C - acc cancels, so each round sets acc to 397693131 + (t >>> (seed & 31))
            // with wrap-around.
            acc += 397693131 - acc + (t >>> (this.seed & 0x1f));
        }
        int u = acc + (acc - t + (t + z));
        return Integer.rotateLeft((t ^ acc) - ((0x17b450cb | z) ^ 0x43) + (u >>> shift ^ t + u) + (u - z), 25) + t
                ^ u;
    }

    /**
     * Splits the first 64 characters, in reading order, into chunks, closing a chunk when bit 1 of
     * the mix is zero.
     */
    public List<String> splitStringByFlag(String r) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x17b45093;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(i);
            int t = mix + (Integer.rotateLeft(state, 19) - (this.seed + 397693075));
            int u = state - ((t >>> (t & 0x1f)) - (t << 19));
            state = u - (Integer.rotateRight(t, 19) ^ ((u | u) ^ u & 0x295));
            // The ternary picks between two terms according to whether (t + state) * 737 <= 29
            // after wrap-around.
            mix = (397693075 + state) * 319 - (state + state) ^ ((t + state) * 737 <= 29
                    ? state - 397693075 - ((t | 0x17b45093) ^ 0x83 ^ (state ^ state) ^ this.seed) : t - (t + c));
            sb.append(c);
            if (((Integer.rotateLeft(397693075, 29) - state ^ mix) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Hashes r together with i and seed; the loop runs once per character of the capped string, up
     * to 64 times.
     */
    public int hashStringAlt(String r, int i) {
        int acc = i ^ this.seed;
        int t = Integer.reverseBytes(acc) ^ 0x17b450ea;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        for (int j = 0; j < len; j++) {
            r.charAt(len - 1 - j);
            t ^= Integer.lowestOneBit(this.seed) ^ t;
            int u = acc ^ (acc >> 10) - (this.seed + acc) * 189;
            if ((Integer.reverse(1) ^ t) <= 397693162) {
                u += t;
            } else {
                t += (this.seed + 397693162) * 311 ^ ((t | 0x17b450ea) ^ t & 0x7d);
            }
            acc = u - u * u;
        }
        return Integer.rotateLeft(397693162, 14) + t ^ acc;
    }

    /**
     * Produces running 64-bit sums for the first 32 ints; out[i] is the wrapped total of the
     * packed words for elements 0..i.
     */
    public long[] toLongSums(int[] r) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 397692728;
        int acc = reverse ^ 0x17b44f38;
        int n = r == null ? 0 : Math.min(r.length, 32);
        long[] r2 = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int t = (mix ^ mix - this.seed) - (state + acc);
            int k = 2;
            // The body runs twice, once for k = 2 and once for k = 1.
            do {
                if (t - state != state) {
                    acc += this.seed;
                } else {
                    t = this.seed * acc;
                }
            } while (--k > 0);
            int seedNow = this.seed;
            acc += state >> (seedNow & 0x1f);
            mix = t - ((state ^ seedNow) + (t ^ acc));
            state -= seedNow * state;
            sum += (long) (Integer.rotateLeft(state, 17) + acc ^ mix) << 32 ^ state & 0xffffffffL;
            r2[i] = sum;
        }
        return r2;
    }

    /**
     * Splits the first 64 characters, in reading order, into chunks, closing a chunk when the low
     * three bits of the mix are zero.
     */
    public List<String> splitStringByBits(String r) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 397692665;
        int acc = reverseBytes ^ 0x17b44ef9;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(i);
            state ^= Integer.lowestOneBit(mix) ^ acc;
            int k = 2;
            do {
                if (Integer.rotateRight(mix, acc & 0x1f) >= state) {
                    int shift = c & 0x1f;
                    mix -= Integer.rotateLeft(state, shift) + Integer.rotateRight(mix, shift);
                } else {
                    state += acc + state;
                }
            } while (--k > 0);
            acc += acc - state + ((this.seed | mix) ^ mix & 0x225);
            mix ^= acc >>> (state & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(state, 8) ^ mix ^ acc) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, with i and seed seeding acc; each
     * output byte is the low 8 bits of the mixed int.
     */
    public byte[] mixBytes(byte[] r, int i) {
        int acc = i ^ this.seed;
        Integer.bitCount(acc);
        int n = r == null ? 0 : Math.min(r.length, 32);
        byte[] b = new byte[n];
        int state = 397692985;
        for (int j = 0; j < n; j++) {
            // r[j] is widened with sign extension, so the byte 0xFF becomes -1 and r[j] | acc has
            // every bit set.
            int x = (r[j] | acc) ^ acc & 0x2e7;
            int t = state - ((state ^ state) + ((state | acc) ^ state & 0x2a0));
            acc += ((x | x) ^ x & 0x3bd) + (Integer.reverseBytes(x) ^ t);
            int u = t - ((acc << (t & 0x1f)) - (this.seed + x));
            state = u ^ Integer.rotateLeft(u, x & 0x1f) + (Integer.highestOneBit(acc) ^ u);
            for (int k = 0; k < 3; k++) {
                int prod = acc * x;
                // prod < acc is tested on wrapped products.
                if (prod < acc) {
                    x += state + acc;
                } else {
                    x += x + acc + prod;
                }
            }
            b[j] = (byte) (acc ^ Integer.rotateLeft(state, 2) - x);
        }
        return b;
    }

    /**
     * Produces one character in codes 32..95 for each of the first 64 input characters, processed
     * from the last back to the first.
     */
    public String scrambleText(String r) {
        int mix = this.seed;
        int state = Integer.reverse(mix) ^ 0x17b44e4d;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(len - 1 - i);
            int t = state ^ Integer.rotateRight(mix, 13);
            int u;
            if (((t | c) ^ t & 0x130) != mix) {
                u = mix + (t - 397692493);
                t = u * c;
            } else {
                u = 0x17b44e4d ^ t;
            }
            int seedNow = this.seed;
            state = t ^ (397692493 + seedNow) * 341;
            mix = u + (Integer.rotateRight(state, seedNow & 0x1f) + (this.seed ^ 0x17b44e4d));
            sb.append((char) (((Integer.rotateLeft(397692493, 30) + state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Produces running differences for the first 32 ints by subtracting a packed word from sum at
     * each step. The low half of each word is the fixed 397692592, so the low 32 bits of out[i]
     * equal -(i + 1) * 397692592 modulo 2^32.
     */
    public long[] cumulativeLongs(int[] r) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x17b44eb0;
        int n = r == null ? 0 : Math.min(r.length, 32);
        long[] r2 = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int t = state - (397692592 >> (state & 0x1f));
            Integer.reverseBytes(this.seed);
            for (int k = 0; k < 2; k++) {
                t -= (t | mix) ^ t & 0xad;
            }
            int seedNow = this.seed;
            state = t ^ (mix ^ seedNow);
            mix -= (state << (state & 0x1f)) - (state << (seedNow & 0x1f));
            sum -= (long) (Integer.rotateLeft(397692592, 23) + state ^ mix) << 32 ^ 397692592 & 0xffffffffL;
            r2[i] = sum;
        }
        return r2;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex tag in 0..1f,
     * using Map.merge to start each key at 1 and increment repeats; keys appear in first-seen
     * order.
     */
    public Map<String, Integer> countStringsAlt(String[] r) {
        int mix = this.seed;
        int state = 0x17b44e96 ^ Integer.reverse(mix);
        int n = r == null ? 0 : Math.min(r.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = r[i];
            int hash = str == null ? 0 : str.hashCode();
            int t = state + mix;
            int u = (mix ^ (state + state) * 61) + (state ^ hash);
            // The loop runs once, with k = 0.
            for (int k = 0; k >= 0; k--) {
                if (Integer.rotateLeft(t, k & 0x1f) == u) {
                    state += ((state | state) ^ state & 0xd0) + (this.seed + u);
                } else {
                    u += u - k - ((u | t) ^ u & 0x245);
                }
            }
            state = state - t - (state ^ u);
            mix = u - (Integer.rotateLeft(t, u & 0x1f) - (hash ^ u));
            String raw = r[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 3) ^ mix ^ state) & 0x1f);
            m.merge(key, 1, Integer::sum);
        }

        return m;
    }

    /**
     * Produces one character in codes 32..95 for each of the first 64 input characters, in reading
     * order.
     */
    public String scrambleTextAlt(String r) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397693243;
        int acc = bitCount ^ 0x17b4513b;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(i);
            int t = acc + ((Integer.lowestOneBit(c) ^ mix) + (mix + state) * 79);
            int seedNow = this.seed;
            state ^= seedNow ^ mix ^ ((state | seedNow) ^ state & 0x29a);
            for (int k = 1; k > 0; k--) {
                if (mix + state != t) {
                    state += (t | t) ^ t & 0x2f2;
                } else {
                    state ^= t;
                }
            }
            acc = (state + mix) * 973 + state * mix ^ (state << (c & 0x1f)) - (t >> (this.seed & 0x1f));
            sb.append((char) (((Integer.rotateLeft(state, 7) - acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives positive long operands from the absolute values of i and j plus mixed bits, runs
     * Euclid's algorithm, and XORs the gcd with a mixing term.
     */
    public long gcdHashLong(int i, int j) {
        int h = i ^ j ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int t = reverseBytes ^ 0x17b4506e;
        // This parses as ((h | i) ^ (h & 0x3ac)) & 3; values 2 and 3 share the default branch.
        switch (((h | i) ^ h & 0x3ac) & 3) {
            case 0:
                reverseBytes = h - this.seed;
                t += reverseBytes;
                break;
            case 1:
                h = t - i;
                break;
            default:
                t += reverseBytes;
                break;
        }
        int base = 397693038 - (h * i ^ (Integer.reverse(this.seed) ^ 0x17b4506e));
        int lo = base - i;
        int hi = base - Integer.rotateRight(base, i & 0x1f);
        long left = Math.abs((long) i) + (lo & 0xff) + 1L;
        long right = Math.abs((long) j) + (hi & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (lo ^ Integer.rotateLeft(hi, 21) + t);
    }

    /**
     * Rewrites keys as p + key + a hex suffix and stringifies values, keeping input order. The
     * suffix depends on the key's hashCode, through t, u and mix, and on registers carried over
     * from earlier entries.
     */
    public Map<String, String> prefixMapValues(Map<String, String> r, String p) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 397692920;
        int acc = reverse ^ 0x17b44ff8;
        Map<String, String> m = new LinkedHashMap<>();
        if (r == null) return m;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : r.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = mix + (state * hash - (mix ^ mix));
            int rounds = 4;
            do {
                // Each of the four rounds either rebuilds state from acc and the key hash or
                // reduces t by a rotation of state.
                if (acc - state <= 16) {
                    state = Integer.reverse(state) ^ acc ^ acc >>> (hash & 0x1f);
                } else {
                    t -= Integer.rotateLeft(state, this.seed & 0x1f);
                }
            } while (--rounds > 0);
            int shift = acc & 0x1f;
            int u = state ^ (t >>> (hash & 0x1f)) - (state >>> shift);
            mix = t - ((hash + t) * 605 + Integer.rotateLeft(acc, t & 0x1f));
            acc ^= Integer.rotateLeft(u, u & 0x1f) ^ Integer.rotateLeft(acc, shift);
            state = u + (mix + mix + u * acc);
            switch ((Integer.reverse(this.seed) ^ acc) & 3) {
                case 0:
                    state += this.seed + state;
                    break;
                case 1:
                    mix ^= Integer.lowestOneBit(acc) ^ state ^ acc + acc;
                    break;
                default:
                    state ^= (state | state) ^ state & 0x51 ^ mix - mix;
                    break;
            }
            String mk = p + k + Integer.toHexString(Integer.rotateLeft(state, 18) ^ mix ^ acc);
            m.put(mk, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying registers across elements; v enters
     * only in the second inner loop.
     */
    public int[] mixIntArray(int[] r) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 397692528;
        int acc = reverseBytes ^ 0x17b44e70;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int[] r2 = new int[n];
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int t = mix ^ (Integer.reverseBytes(state) ^ state) + (Integer.bitCount(state) ^ acc);
            acc = (acc + t) * 229 ^ Integer.rotateRight(t, this.seed & 0x1f);
            int k = 4;
            do {
                int seedNow = this.seed;
                if (state + seedNow == 10) {
                    t -= Integer.lowestOneBit(seedNow) ^ acc ^ acc + state;
                } else {
                    acc -= (acc + acc) * 583 - Integer.rotateLeft(state, seedNow & 0x1f);
                }
            } while (--k > 0);
            mix = t ^ acc + t;
            for (int j = 4; j > 0; j--) {
                if (mix * acc >= 22) {
                    state ^= state - v + Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    state -= acc + state;
                }
            }
            r2[i] = Integer.rotateLeft(state, 3) ^ mix ^ acc;
        }
        return r2;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex tag in 0..1f,
     * using Map.merge; null entries hash as 0.
     */
    public Map<String, Integer> countStringsHex(String[] r) {
        int mix = this.seed;
        Integer.bitCount(mix);
        int n = r == null ? 0 : Math.min(r.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int state = 397692936;
        for (int i = 0; i < n; i++) {
            String str = r[i];
            int hash = str == null ? 0 : str.hashCode();
            int seedNow = this.seed;
            int prod = mix * seedNow;
            int t = state + ((state + prod) * 877 ^ state - mix);
            int shift = hash & 0x1f;
            state = t ^ (mix << shift) + (t - t);
            mix ^= state >>> shift ^ (state + seedNow) * 19;
            int u = Integer.rotateLeft(state, seedNow & 0x1f) + (mix + prod) * 707 ^ prod;
            if (state - u > state) {
                mix = u - mix;
            } else {
                u -= (mix >>> (state & 0x1f)) + (state << (this.seed & 0x1f));
            }
            // When the rotated mix is below u, this parses as (u - u * mix) << (mix & 31), because
            // shifts bind looser than subtraction. Otherwise w is u - (u + u), which is -u.
            int w = Integer.rotateLeft(mix, u & 0x1f) < u ? u - u * mix << (mix & 0x1f) : u - (u + u);
            String raw = r[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((w ^ (Integer.rotateLeft(state, 31) ^ mix)) & 0x1f);
            m.merge(key, 1, Integer::sum);
        }
        return m;
    }

    /**
     * Produces one character in codes 32..95 for each of the first 64 input characters, in reading
     * order.
     */
    public String scrambleChars(String r) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397692780;
        int acc = bitCount ^ 0x17b44f6c;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(i);
            int t = state - ((Integer.lowestOneBit(this.seed) ^ state) - (acc + c) * 569);
            int k = 4;
            do {
                acc = ((t | mix) ^ t & 0x83) - (t >> (this.seed & 0x1f));
                // This subtracts mix >> k from mix for k = 4, 3, 2 and 1.
                mix -= mix >> (k & 0x1f);
            } while (--k > 0);
            for (int j = 0; j < 3; j++) {
                acc -= (Integer.highestOneBit(acc) ^ t) + (mix >> (t & 0x1f));
                mix += acc - this.seed;
            }
            state = t + (c + t);
            mix = Integer.rotateRight(mix, this.seed & 0x1f) + (state ^ acc);
            sb.append((char) (((Integer.rotateLeft(state, 3) + acc ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Sorts the first 32 ints into buckets keyed 0..3 in a LinkedHashMap, ordered by first use;
     * each list stores v ^ state.
     */
    public Map<Integer, List<Integer>> bucketInts4(int[] r) {
        int mix = this.seed;
        int state = 0x17b4506b ^ Integer.reverseBytes(mix);
        int n = r == null ? 0 : Math.min(r.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int t = this.seed ^ mix;
            // mix ^ mix is zero, so u equals mix.
            int u = mix ^ (mix ^ mix);
            int w;
            if (state == t) {
                w = u - (state >> (u & 0x1f));
            } else {
                w = Integer.reverse(u) ^ t ^ u - state;
            }
            for (int k = 3; k > 0; k--) {
                // (t ^ t) is zero, so each round sets w = (w ^ v) ^ (t * state).
                w = (w ^ v) - (t ^ t) ^ t * state;
            }
            int x = t - (((t | state) ^ t & 0x3df) + (w ^ v));
            mix = x - this.seed;
            int key = ((Integer.rotateLeft(x, 15) - state ^ mix) & 0x7fffffff) % 4;
            m.computeIfAbsent(key, z -> new ArrayList<>()).add(v ^ state);
        }
        return m;
    }

    /**
     * Scans the first 32 ints for positions whose mixed value equals key, and returns the last
     * such index or -1.
     */
    public int indexOfFirst(int[] r, int key) {
        int acc = this.seed ^ key;
        int t = Integer.bitCount(acc) ^ 0x17b44f45;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = r[i];
            for (int k = 0; k < 2; k++) {
                t += 397692741 * acc + (acc << (t & 0x1f));
            }
            acc -= Integer.rotateLeft(acc, t & 0x1f);
            t = t - (Integer.rotateLeft(397692741, 5) - this.seed * acc) ^ acc + acc - (acc ^ acc);
            // idx is reassigned on each match, so the highest matching index is the one returned.
            if ((Integer.rotateLeft(397692741, 30) + t ^ acc) == key) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, read from the last back to the first, into chunks, closing a
     * chunk whenever bit 0 of the mix is zero.
     */
    public List<String> splitStringByParity(String r) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 397692740;
        int acc = reverse ^ 0x17b44f44;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(len - 1 - i);
            int seedNow = this.seed;
            switch (((acc | seedNow) ^ acc & 0x2cc) & 3) {
                case 0:
                    acc ^= state + acc + (mix ^ acc);
                    break;
                case 1:
                    mix -= (seedNow | mix) ^ mix & 0x203;
                    break;
                case 2:
                    acc ^= Integer.lowestOneBit(seedNow) ^ mix;
                    break;
                default:
                    state -= (Integer.reverse(c) ^ mix) - ((state | c) ^ state & 0x8d);
                    break;
            }
            int t = acc - ((Integer.lowestOneBit(acc) ^ acc) + (state + state) * 947);
            acc = t ^ mix + state + (t + c);
            int seedLater = this.seed;
            state -= mix >> (seedLater & 0x1f);
            mix ^= (seedLater + mix) * 557;
            sb.append(c);
            if (((Integer.rotateLeft(state, 14) ^ mix ^ acc) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Rewrites keys as p + key + a hex suffix and stringifies values into a new LinkedHashMap,
     * keeping input order. A switch on (reverse(mix) ^ mix) & 3 picks how t is formed for each
     * entry.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> r, String p) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 397693022;
        int acc = reverseBytes ^ 0x17b4505e;
        Map<String, String> m = new LinkedHashMap<>();
        if (r == null) return m;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : r.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t;
            switch ((Integer.reverse(mix) ^ mix) & 3) {
                case 0: {
                    int diff = acc - state;
                    int rot = Integer.rotateLeft(mix, state & 0x1f);
                    t = mix ^ diff + rot;
                    break;
                }
                case 1:
                    t = acc + state;
                    break;
                default: {
                    int sum = acc + mix;
                    int rot = Integer.rotateRight(acc, hash & 0x1f);
                    t = mix ^ sum + rot;
                    break;
                }
            }
            int shift = acc & 0x1f;
            int u = (acc >> shift) - (t >>> shift);
            // u appears three times in the XOR, so mix simplifies to u ^ acc ^ state.
            mix = u ^ acc ^ (u ^ state) ^ u;
            state -= mix >> (this.seed & 0x1f);
            acc ^= acc + acc + (Integer.highestOneBit(hash) ^ state);
            String mk = p + k + Integer.toHexString(Integer.rotateLeft(state, 14) ^ mix ^ acc);
            m.put(mk, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Mixes two ints through h = i ^ j ^ seed only, so swapping i and j gives the same result.
     */
    public int mixIntTriple(int i, int j) {
        int h = i ^ j ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 397692630;
        int t = reverseBytes ^ 0x17b44ed6;
        for (int k = 2; k >= 0; k--) {
            // This compares the wrapped product with the loop counter, which takes the values 2, 1
            // and 0.
            if ((h + t) * 697 < k) {
                h = (h + state) * 961 + (t - state);
            } else {
                state = Integer.rotateRight(state, this.seed & 0x1f);
            }
        }
        int u = state ^ ((state | t) ^ state & 0x3c1) + ((h | state) ^ h & 0x1f7);
        int mix = this.seed;
        int w = u - (t * t + u * mix);
        int x = t + (Integer.highestOneBit(mix) ^ w);
        return h ^ u + mix - (t ^ t) ^ Integer.rotateLeft(w, 26) ^ x;
    }

    /**
     * Mixes two ints; i enters again through t * i and i + h, beyond the XOR term.
     */
    public int mixIntQuad(int i, int j) {
        int h = j ^ i ^ this.seed;
        int t = Integer.reverseBytes(h) ^ 0x17b45223;
        int u = 0x17b45223 ^ t * i;
        if (t - i > h) {
            // The arithmetic shift keeps h's sign.
            h >>= u & 0x1f;
            u -= t ^ t ^ h * u;
        } else {
            t -= this.seed;
        }
        int w = h - (i + h);
        int x = ((t | w) ^ t & 0x3ac) - (w ^ u) ^ w;
        return x ^ Integer.rotateLeft(((t | t) ^ t & 0x3cf) + ((this.seed | x) ^ x & 0x2bf) ^ u, 24) ^ t;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals key, or -1. Registers
     * carry across elements, so a match at index i depends on every earlier element.
     */
    public int indexOfLast(int[] r, int key) {
        int acc = this.seed ^ key;
        int bitCount = Integer.bitCount(acc);
        int state = 397693469;
        int t = bitCount ^ 0x17b4521d;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int u = t - (t * state ^ ((state | t) ^ state & 0x198));
            for (int k = 0; k < 2; k++) {
                acc ^= Integer.bitCount(state) ^ u;
            }
            int w = state - (acc + v);
            t = u + (w - v);
            state = w ^ (w >> (t & 0x1f)) - (acc ^ w);
            if ((Integer.rotateLeft(state, 21) + t ^ acc) == key) idx = i;
        }
        return idx;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals key, or -1 for no match
     * or null input.
     */
    public int indexOfMixedB(int[] r, int key) {
        int acc = this.seed ^ key;
        int reverse = Integer.reverse(acc);
        int state = 397692799;
        int t = reverse ^ 0x17b44f7f;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = r[i];
            acc ^= state >>> (state & 0x1f);
            for (int k = 2; k > 0; k--) {
                state ^= (this.seed | state) ^ state & 0x280;
                // (t | t) is t, so acc becomes t with bit 3 cleared, replacing the update made
                // just before the loop.
                acc = (t | t) ^ t & 8;
            }
            state = (state ^ t) + (v + t);
            t ^= (acc + t) * 783;
            if ((Integer.rotateLeft(state, 21) + t ^ acc) == key) idx = i;
        }
        return idx;
    }

    /**
     * Mixes one int through reverseBytes(seed ^ j) and a four-round loop on state and w.
     */
    public int mixIntTail(int j) {
        int reverseBytes = Integer.reverseBytes(this.seed ^ j);
        int state = 397693312;
        int t = reverseBytes ^ 0x17b45180;
        int u = 397693312 - j + (this.seed + t);
        int w = -1242415104 + (t + u);
        for (int k = 4; k > 0; k--) {
            if (((state | w) ^ state & 0x137) != 25) {
                // state -= state + j sets state to -j.
                state -= state + j;
            } else {
                w += u ^ w;
            }
        }
        int x = w - (state - j ^ state - u);
        return u ^ Integer.rotateLeft(state, 28) + ((x ^ state) - (x << (state & 0x1f)) ^ x);
    }

    /**
     * Passes i through a new MixHasher3 first, so the result depends on mixSingleInt as well as on
     * seed.
     */
    public int mixIntHeavy(int i) {
        int hashed = new MixHasher3().mixSingleInt(i);
        int h = this.seed ^ hashed;
        int t = Integer.bitCount(h) ^ 0x17b44f2f;
        int u = (h & 0x197 ^ (h | hashed)) + (397692719 - this.seed);
        int w = (u ^ hashed) + 1193078157;
        int rounds = 4;
        int mix;
        do {
            // The do-while body always runs, so assigning mix here makes it definitely assigned
            // for the read after the loop; its value is always seed.
            mix = this.seed;
            t -= (t >>> (mix & 0x1f)) - t * hashed;
            u += t - u ^ (u + t) * 559;
        } while (--rounds > 0);
        int sum = t + u;
        int x = Integer.rotateLeft(sum, mix & 0x1f) ^ w;
        return Integer.rotateLeft(x * x + (u + u) * 467, 2) - sum ^ u;
    }
}
