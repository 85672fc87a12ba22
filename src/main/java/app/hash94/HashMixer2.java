/*
 * Provides independent seeded mixing routines over ints, longs, doubles, bytes, strings, arrays
 * and string maps, producing hashes, bucket maps, hex-tagged key maps, chunk lists, sorted arrays
 * or match positions. Each method starts from the seed field plus fixed constants, threads a few
 * local int variables through per-element rounds, and folds them into its result. No method writes
 * seed or keeps state between calls, so outputs depend only on the arguments and the current seed.
 * Array inputs are read only up to a fixed cap (32 elements in most methods, 64 characters for
 * strings, 16x16 for matrices), and null inputs are treated as empty. Several 64-bit results place
 * one mixed int in the high half and another, masked with 0xffffffffL, in the low half.
 */
package app.hash94;

import app.hash89.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Utility methods for token hashing, bucketing, folding and deterministic ID generation. */
public final class HashMixer2 {
  /**
   * Read by every method and written by none of them; because it is public and not final,
   * assigning it changes all later outputs, so results repeat only while the seed value stays the
   * same.
   */
  public int seed = 430113;
  public final long salt;

  public HashMixer2() {
    salt = 277397294L;
  }

  /** Counts each token (trimmed and suffixed with a derived hex digit) in {@code tokens}. */
  public Map<String, Integer> countHashedTokens(String[] tokens) {
    // local and state carry over from one token to the next, so a token's suffix depends on every
    // earlier token in the array and not only on the token itself; the same word at different
    // positions can land under different keys.
    int local = this.seed;
    int state = 0x1088bfe6 ^ Integer.bitCount(local);
    // Only the first 32 tokens are counted; a null array yields an empty map.
    int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();

    for (int iter = 0; iter < limit; iter++) {
      String token = tokens[iter];
      // A null token hashes as 0 here and is later counted under the empty string plus its suffix.
      int tokenHash = token == null ? 0 : token.hashCode();

      int rotated = Integer.rotateLeft(state, tokenHash & 0x1f) + (Integer.lowestOneBit(this.seed) ^ state);
      int mixed = state + (local - local ^ (Integer.lowestOneBit(state) ^ state)) ^ this.seed + local - ((rotated | local) ^ rotated & 0xbd);
      int rounds = 2;
      do {
        if (rotated * mixed >= rotated) {
          mixed -= rotated * rotated + ((mixed | tokenHash) ^ mixed & 0x67);
        } else {
          mixed = local >> (local & 0x1f);
        }
      } while (--rounds > 0);

      int delta;
      if ((local ^ rotated) > tokenHash) {
        rotated -= local - mixed + (mixed - mixed);
        delta = (Integer.reverse(mixed) ^ mixed) + local * rotated;
      } else {
        // This branch leaves delta at zero, so combined equals rotated.
        int product = rotated * local;
        delta = product - product;
      }

      int combined = rotated + delta;
      local += (combined ^ combined) - local * mixed;
      state = mixed - (combined * local - this.seed * local);
      String token2 = tokens[iter];
      String tokenClean = token2 == null ? "" : token2.trim();
      // The suffix is the low five bits in hex, so it has one or two characters ("0" to "1f"); 26,
      // for example, gives "1a". Because the prefix is trimmed, " a" and "a" share a prefix, and
      // "x1" with suffix "f" yields the same key as "x" with suffix "1f".
      String hashed = tokenClean + Integer.toHexString((Integer.rotateLeft(combined, 18) + state ^ local) & 0x1f);
      // LinkedHashMap keeps keys in first-seen order; a repeated key has its existing count raised
      // by one.
      freq.put(hashed, freq.getOrDefault(hashed, 0) + 1);
    }

    return freq;
  }

  /** Mixes {@code value} through {@link BitMixer} and the seed into a new int. */
  public int mixInt(int value) {
    // The value first goes through BitMixer's mixValue and is then xored with seed; everything
    // after this depends only on that result and seed.
    int mixed = new BitMixer().mixValue(value);
    int masked = this.seed ^ mixed;
    int reversed = Integer.reverse(masked) ^ 0x1088c157;
    int local = this.seed;
    int state = reversed + (((reversed | mixed) ^ reversed & 0x202) - (reversed + local))
        + ((masked ^ mixed) + (Integer.highestOneBit(local) ^ 0x1088c157));
    // Subtraction binds tighter than &, so the selector is (277397847 - state) & 3, in the range
    // 0..3; both 2 and 3 take the default branch.
    int selector = 277397847 - state & 3;
    int phase;

    switch (selector) {
      case 0:
        phase = 277397847 + masked;
        break;
      case 1:
        phase = state + (state + masked - (mixed + state) * 137);
        break;
      default:
        phase = 277397847 >> (state & 0x1f) ^ state;
    }

    // Rotating by 16 swaps the two 16-bit halves of 277397847 - phase * masked before the final
    // xors.
    return phase ^ (masked ^ Integer.rotateLeft(277397847 - phase * masked, 16));
  }

  /** Splits the reversed {@code input} (at most 64 chars) into chunks at seed-derived points. */
  public List<String> splitChunks(String input) {
    int seedLocal = this.seed;
    int count = Integer.bitCount(seedLocal);
    int spacing = 277397909;
    int stamp = count ^ 0x1088c195;
    // Null becomes the empty string, which yields an empty list; only the first 64 characters are
    // considered.
    String normalized = (input == null) ? "" : input;
    int len = Math.min(normalized.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();

    for (int idx = 0; idx < len; idx++) {
      // Characters are read from index len-1 down to 0, so the walk covers the first 64 characters
      // reversed; "abc" is visited as c, b, a.
      char mark = normalized.charAt(len - 1 - idx);
      int pivot = seedLocal + (stamp - mark);
      if (spacing >>> (spacing & 0x1f) >= pivot) {
        stamp += pivot;
      }
      seedLocal = pivot - (this.seed + pivot ^ ((stamp | pivot) ^ stamp & 0x11));
      Integer.reverseBytes(seedLocal);
      Integer.bitCount(stamp);

      for (int index = 0; index < 4; index++) {
        seedLocal += this.seed ^ stamp;
      }

      int current = this.seed;
      spacing = (seedLocal ^ current) + ((stamp | mark) ^ stamp & 0x1d9);
      stamp = stamp & 0x2af ^ (current | stamp) ^ seedLocal - current;
      builder.append(mark);

      // A chunk closes whenever bit 2 of the mixed value is clear, so boundaries depend on seed
      // and on every character read so far. Joining the chunks in order gives back exactly the
      // reversed prefix.
      if (((Integer.rotateLeft(spacing, 31) - stamp ^ seedLocal) & 4) == 0) {
        chunks.add(builder.toString());
        builder.setLength(0);
      }
    }

    // Flushes characters that no boundary closed. No chunk is ever empty, because a chunk is
    // emitted only right after a character is appended.
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks;
  }

  /** Returns the last position in {@code data} whose rolling mix equals {@code target}, or -1. */
  public int searchIndex(int[] data, int target) {
    // target is folded into the starting state, so the value compared at the end already depends
    // on target.
    int mixed = seed ^ target;
    int count = Integer.bitCount(mixed);
    int padding = 277397359;
    int spacing = count ^ 0x1088bf6f;
    // At most 32 elements are scanned; null or empty input returns -1.
    int cap = (data == null) ? 0 : Math.min(data.length, 32);
    int found = -1;

    for (int pos = 0; pos < cap; pos++) {
      int item = data[pos];
      padding = ((padding | item) ^ padding & 0x78) + (padding & 0x31b ^ (padding | padding));
      int product = mixed ^ spacing * item;
      int doubled = product + (product - item);
      mixed = doubled + Integer.rotateLeft(doubled, padding & 0x1f) + (padding + spacing);

      // Three passes in which padding and spacing feed each other, so swapping the two statements
      // would change every later value.
      int passes = 3;
      do {
        padding ^= Integer.bitCount(seed) ^ spacing;
        spacing ^= mixed * padding;
      } while (--passes > 0);

      // found is overwritten on each match and the loop never breaks, so the last matching
      // position among the first 32 is returned.
      if ((Integer.rotateLeft(padding, 20) - spacing ^ mixed) == target) {
        found = pos;
      }
    }

    return found;
  }

  /** Converts {@code input} into running 64-bit accumulator values, one per element. */
  public long[] hashToLongs(int[] input) {
    int local = this.seed;
    int reversed = Integer.reverse(local);
    int round = 277397739;
    int checksum = reversed ^ 0x1088c0eb;
    // The result has min(length, 32) slots; null input gives an empty array.
    int width = (input == null) ? 0 : Math.min(input.length, 32);
    long[] result = new long[width];
    long accumulator = 0L;

    for (int i = 0; i < width; i++) {
      int sample = input[i];
      // Four rounds advance checksum from its own state, round, local and seed; the sample is not
      // used yet, and the shift distance k & 0x1f equals k.
      for (int k = 0; k < 4; k++) {
        int delta = checksum - ((round ^ checksum) + (checksum - local));
        checksum = delta + ((delta >>> (k & 0x1f)) + (Integer.lowestOneBit(this.seed) ^ round));
      }

      int mix = local - (local ^ local ^ round - local);
      round -= (mix | checksum) ^ mix & 0x35d;
      // checksum -= checksum - sample sets checksum to sample, even with wrap-around, so this is
      // where the element enters the state.
      checksum -= checksum - sample;
      local = mix ^ (mix * round ^ ((checksum | round) ^ checksum & 0x69));

      int repeat = 1;
      while (repeat-- > 0) {
        int folded = checksum ^ (Integer.lowestOneBit(checksum) ^ round) + (round - this.seed);
        checksum = folded - ((folded | folded) ^ folded & 0x33a);
      }

      // Subtracts ((long) high << 32) ^ (round & 0xffffffffL); the mask stops a negative round
      // from sign-extending into the high half. Each slot holds the running total, so result[i]
      // depends on elements 0 through i.
      accumulator -= (long) (Integer.rotateLeft(round, 22) ^ local ^ checksum) << 32 ^ round & 0xffffffffL;
      result[i] = accumulator;
    }

    return result;
  }

  /** Returns the last position in {@code source} whose transformed value equals {@code target}, or -1. */
  public int lookupIndex(int[] source, int target) {
    int spread = this.seed ^ target;
    int count = Integer.bitCount(spread);
    int stage = 277397831;
    int expander = count ^ 0x1088c147;
    int bound = (source == null) ? 0 : Math.min(source.length, 32);
    int idx = -1;

    for (int offset = 0; offset < bound; offset++) {
      int sample = source[offset];
      int swapped = Integer.reverseBytes(stage) ^ expander;
      int local = this.seed;
      int combined = (swapped ^ (swapped ^ local) - (spread ^ local)) - (local + spread) * 475;
      for (int repeat = 0; repeat < 3; repeat++) {
        // Unsigned shift by the sample's low five bits, done three times; a sample whose low five
        // bits are 0 leaves spread unchanged, otherwise spread moves toward zero.
        spread >>>= sample & 0x1f;
        combined ^= Integer.rotateLeft(expander, repeat & 0x1f);
      }
      stage = combined - (expander + combined - (expander + spread) * 139);
      expander = Integer.lowestOneBit(stage) ^ stage ^ sample + spread;

      // Later matches replace earlier ones, so this yields the last match among the first 32
      // elements, or -1.
      if ((Integer.rotateLeft(stage, 23) ^ spread ^ expander) == target) {
        idx = offset;
      }
    }

    return idx;
  }

  /** Splits the reversed {@code input} (at most 64 chars) into segments at seed-derived points. */
  public List<String> splitSegments(String input) {
    int seedLocal = this.seed;
    int count = Integer.bitCount(seedLocal);
    int spacing = 277397841;
    int stamp = count ^ 0x1088c151;
    String normalized = (input == null) ? "" : input;
    int len = Math.min(normalized.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();

    for (int idx = 0; idx < len; idx++) {
      // Same reversed walk over the first 64 characters as splitChunks, with a different state
      // update and boundary test.
      char mark = normalized.charAt(len - 1 - idx);
      int pivot = seedLocal - (stamp + seedLocal + (spacing + seedLocal));
      for (int round = 0; round < 3; round++) {
        pivot ^= (stamp >> (stamp & 0x1f)) + (stamp - this.seed);
      }
      for (int round = 0; round < 2; round++) {
        spacing = ((spacing + stamp) * 533 ^ pivot + stamp) - (stamp ^ pivot);
      }
      stamp ^= (spacing ^ stamp) - (stamp ^ pivot);
      seedLocal = pivot - stamp;
      spacing += Integer.rotateRight(stamp, stamp & 0x1f) - ((stamp | stamp) ^ stamp & 0x1c4);

      builder.append(mark);
      // Mask 6 tests bits 1 and 2, so a boundary needs both bits clear.
      if (((Integer.rotateLeft(spacing, 24) ^ seedLocal ^ stamp) & 6) == 0) {
        chunks.add(builder.toString());
        builder.setLength(0);
      }
    }

    // Flushes the remainder; the segments joined in order always equal the reversed prefix, and
    // none is empty.
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks;
  }

  /** Hashes the 64-bit entries in {@code input}, last to first, into one value. */
  public long hashLongs(long[] input) {
    int seedLocal = this.seed;
    int reversed = Integer.reverse(seedLocal);
    int state = 277398161;
    int spacing = reversed ^ 0x1088c291;
    int width = (input == null) ? 0 : Math.min(input.length, 32);

    for (int idx = 0; idx < width; idx++) {
      // Index width-1-idx walks the first 32 entries backwards; with 40 entries it reads 31 down
      // to 0 and ignores 32 to 39.
      long sample = input[width - 1 - idx];
      // >>> binds tighter than ^, and the cast keeps the low 32 bits, so this is the low half xor
      // the high half; 0x0000000100000002L narrows to 3.
      int narrowed = (int) (sample ^ sample >>> 32);

      int levels = (Integer.highestOneBit(spacing) ^ spacing) - ((spacing | spacing) ^ spacing & 0x69);
      int smeared = seedLocal ^ levels - spacing;
      seedLocal = smeared - Integer.rotateRight(smeared, spacing & 0x1f);

      int counter = 3;
      while (counter-- > 0) {
        levels ^= levels - this.seed;
        seedLocal ^= spacing + counter;
      }

      spacing += levels - spacing;
      int secondary = seedLocal - this.seed;
      // state is the only variable that takes in the data; levels, seedLocal and spacing evolve
      // from seed and the constants alone.
      state = (state ^ narrowed) * 337 ^ levels ^ secondary;
    }

    // High half from the rotated mix, low half from state masked to 32 bits so it cannot
    // sign-extend over the high half.
    return (long) (Integer.rotateLeft(state, 9) ^ seedLocal ^ spacing) << 32 ^ state & 0xffffffffL;
  }

  /** Combines two ints by mixing and a gcd of their derived magnitudes. */
  public long pairHash(int a, int b) {
    int mixed = a ^ b ^ this.seed;
    int reversed = Integer.reverse(mixed);
    int stage = 277398086;
    int local = this.seed;
    int mask = (reversed ^ 0x1088c246) * local + 277398086 * a;
    // True when mixed is negative, and also when mixed is large enough that the sum wraps past
    // Integer.MAX_VALUE.
    if (mixed + 277398086 < 277398086) {
      mask -= (local | mask) ^ mask & 0x339 ^ (mask ^ 0x1088c246);
    } else {
      stage = 277398086 - Integer.rotateLeft(mixed, mask & 0x1f);
    }

    int rotated = mixed + Integer.rotateLeft(stage, mask & 0x1f);
    int current = this.seed;
    int blend = (mask ^ rotated) + ((stage | current) ^ stage & 0xc1);
    int scaled = stage + (current + blend);

    int repeat = 1;
    while (repeat-- > 0) {
      // rotated -= rotated + a leaves rotated equal to -a (with wrap-around), so from here rotated
      // depends only on a.
      rotated -= rotated + a;
      blend ^= Integer.rotateLeft(rotated, blend & 0x1f);
    }

    // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing (it becomes
    // 2147483648). Adding 1 plus a low state byte makes both operands at least 1, so the Euclid
    // loop below always ends.
    long concatA = Math.abs((long) a) + (rotated & 0xff) + 1L;
    long concatB = Math.abs((long) b) + (scaled & 0xff) + 1L;
    // Euclid's algorithm; the gcd is mixed with the state
    while (true) {
      long previous = concatA;
      concatA = concatB;
      if (concatA == 0L) {
        // The int operand is sign-extended to long, so a negative mix flips all 32 high bits of
        // the gcd. Trace for operands 12 and 18: (12,18) then (18,12) then (12,6) then (6,0),
        // which returns 6 xored with the mix.
        return previous ^ (rotated ^ Integer.rotateLeft(scaled, 27) ^ blend);
      }
      concatB = previous % concatA;
    }
  }

  /** Counts each item (trimmed and suffixed with a derived hex digit) in {@code items}. */
  public Map<String, Integer> countTokenHashes(String[] items) {
    int seedLocal = this.seed;
    int count = Integer.bitCount(seedLocal);
    int spacing = 277397797;
    int stamp = count ^ 0x1088c125;
    // Only the first 32 items are counted; a null array yields an empty map.
    int len = (items == null) ? 0 : Math.min(items.length, 32);

    Map<String, Integer> bins = new LinkedHashMap<>();
    for (int idx = 0; idx < len; idx++) {
      String sample = items[idx];
      int hash = (sample == null) ? 0 : sample.hashCode();
      int current = this.seed;
      int delta = stamp ^ ((stamp | current) ^ stamp & 0x1a0) - ((stamp | hash) ^ stamp & 0x2ef);
      int nudge = spacing ^ (delta ^ current);
      int digest;
      if (hash * seedLocal > delta) {
        nudge += (nudge | delta) ^ nudge & 0x2cc;
        digest = seedLocal - delta ^ (nudge + nudge) * 549;
      } else {
        digest = delta ^ ((delta | nudge) ^ delta & 0x276);
      }
      if (((nudge | seedLocal) ^ nudge & 0x34) != seedLocal) {
        digest += nudge + seedLocal - (Integer.reverse(seedLocal) ^ seedLocal);
      } else {
        // Arithmetic right shift keeps the sign of seedLocal; a distance of 0 leaves it unchanged.
        seedLocal >>= current & 0x1f;
      }
      stamp = digest ^ (Integer.rotateLeft(seedLocal, nudge & 0x1f) ^ seedLocal * digest);
      spacing = Integer.rotateLeft(nudge, stamp & 0x1f);

      String key = (sample == null) ? "" : sample.trim();
      // The suffix is one or two hex characters from the low five bits and depends on the state
      // carried from earlier items, so equal items can be counted under different keys.
      String bucketId = key + Integer.toHexString((Integer.rotateLeft(spacing, 12) ^ seedLocal ^ stamp) & 0x1f);

      Integer existing = bins.get(bucketId);
      // An absent key starts at 1; otherwise the stored count goes up by one.
      int nextValue = (existing == null) ? 1 : existing + 1;
      bins.put(bucketId, nextValue);
    }

    return bins;
  }

  /** Scrambles {@code value} with seed-derived perturbations. */
  public int scrambleInt(int value) {
    int hybrid = seed ^ value;
    int secondary = Integer.reverseBytes(hybrid) ^ 0x1088c096;

    // The product wraps, so this compares the low 32 bits of 277397654 * hybrid with 31; when it
    // holds, secondary ^= secondary ^ hybrid sets secondary to hybrid.
    if (277397654 * hybrid == 31) {
      secondary ^= secondary ^ hybrid;
    }

    int mirrored = Integer.lowestOneBit(value) ^ secondary;
    int keep = hybrid ^ hybrid * hybrid + (Integer.reverse(mirrored) ^ mirrored);
    int spread = mirrored + (secondary * keep + secondary * secondary);
    int twisted = keep + Integer.rotateRight(spread, keep & 0x1f);

    // & binds looser than *, so the operator is (secondary * value) & 3; value 3 takes the default
    // branch.
    int operator = secondary * value & 3;
    switch (operator) {
      case 0:
        secondary -= Integer.rotateRight(spread, secondary & 0x1f) ^ (seed + twisted) * 337;
        break;
      case 1:
        twisted = ((secondary | spread) ^ secondary & 0x29) - (spread - seed);
        break;
      case 2:
        spread -= secondary << (value & 0x1f) ^ secondary << (secondary & 0x1f);
        break;
      default:
        twisted = value + spread - (twisted ^ Integer.bitCount(spread));
    }

    int mixed = secondary + ((secondary + secondary) * 69 ^ ((seed | spread) ^ spread & 0x10c));
    // Parses as (rotateLeft(spread, 2) - mixed) ^ twisted.
    return Integer.rotateLeft(spread, 2) - mixed ^ twisted;
  }

  /** Generates up to 64 longs derived from {@code count} and the seed. */
  public List<Long> generateLongs(int count) {
    // The unclamped count enters the state, so counts of 64 and 70 both produce 64 values, but
    // different ones.
    int seedLocal = this.seed ^ count;
    int reversed = Integer.reverse(seedLocal);
    int mixer = 277398181;
    int state = reversed ^ 0x1088c2a5;

    List<Long> seq = new ArrayList<>();
    // Negative counts give an empty list; anything above 64 is cut to 64.
    int clamped = Math.min(64, Math.max(0, count));

    for (int idx = 0; idx < clamped; idx++) {
      // frame counts down from clamped-1 to 0 and supplies shift distances below, masked to 0..31.
      int frame = clamped - 1 - idx;
      int span = 2;
      while (span-- > 0) {
        if ((seedLocal + mixer) * 387 >= mixer) {
          seedLocal = seedLocal * this.seed ^ (mixer ^ mixer);
        } else {
          int left = Integer.rotateLeft(seedLocal, mixer & 0x1f);
          state = state ^ Integer.bitCount(seedLocal) ^ left;
        }
      }

      int current = this.seed;
      if (state - current >= 8) {
        state ^= ((seedLocal ^ state + state) + mixer) * 319;
      } else {
        mixer <<= frame & 0x1f;
      }

      state -= Integer.rotateRight(state >> (current & 0x1f) ^ mixer, state & 0x1f) - ((state | frame) ^ state & 0x83);
      mixer = state ^ Integer.reverse(state);
      Integer.bitCount(this.seed);
      seedLocal = (this.seed | state) ^ state & 0x222;
      // Packs a mixed int into the high half and mixer, masked to 32 bits, into the low half.
      seq.add(Long.valueOf((long) (Integer.rotateLeft(mixer, 1) + state ^ seedLocal) << 32 ^ mixer & 0xffffffffL));
    }

    return seq;
  }

  /** Collapses a matrix (up to 16x16) into a single 64-bit fingerprint. */
  public long hashMatrix(int[][] matrix) {
    int local = this.seed;
    int checksum = Integer.bitCount(local) ^ 0x1088c2a9;

    // At most 16 rows are read; a null row is skipped without touching the state, and each row is
    // capped at 16 columns on its own, so ragged rows work.
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] current = matrix[row];
      if (current == null) {
        continue;
      }

      int columns = Math.min(current.length, 16);
      for (int col = 0; col < columns; col++) {
        // matrix[row][col] is the same element as current[col]; only the third entry carries the
        // cell value, while the others come from local and checksum.
        int[] path = new int[] {
            local >>> (this.seed & 0x1f),
            checksum * checksum,
            (matrix[row][col] | local) ^ local & 0xb4,
            (local | 0x1088c2a9) ^ local & 0x2cc
        };

        for (int token : path) {
          // The four entries are xored into checksum in order, each also xored with the constant.
          checksum ^= token ^ 0x1088c2a9;
        }

        int shiftPrimary = local & 0x1f;
        checksum = checksum - (277398185 >>> shiftPrimary) + Integer.rotateRight(277398185, 9)
            ^ Integer.rotateRight(277398185, shiftPrimary);
      }
    }

    // The high half holds the mix of checksum and local; the low half is the constant masked to 32
    // bits.
    return (long) (Integer.rotateLeft(277398185, 13) - checksum ^ local) << 32 ^ 277398185 & 0xffffffffL;
  }

  /** Returns a copy of {@code source} with keys prefixed by {@code namespace} and suffixed with a derived hex value. */
  public Map<String, String> prefixKeys(Map<String, String> source, String namespace) {
    int local = this.seed;
    int count = Integer.bitCount(local);
    int state = 277397421;
    int marker = count ^ 0x1088bfad;

    Map<String, String> result = new LinkedHashMap<>();
    // A null map returns an empty map; a null namespace is treated as the empty string.
    if (source == null) {
      return result;
    }

    String ns = (namespace == null) ? "" : namespace;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      // String.valueOf turns a null key into the text "null", which is then hashed and used like
      // any other key.
      String tag = String.valueOf(entry.getKey());
      int derived = tag.hashCode();
      int shifted = marker ^ marker >> (marker & 0x1f);
      // + binds tighter than &, so the selector is (local + local) & 3.
      switch (local + local & 3) {
        case 0:
          state = Integer.highestOneBit(local) ^ shifted;
          break;
        case 1:
          local = (Integer.reverse(shifted) ^ state) + state * state;
          break;
        case 2:
          shifted += (state + state) * 959 ^ shifted - this.seed;
          break;
        case 3:
          shifted -= (local << (shifted & 0x1f)) - (shifted + local);
          break;
        default:
          state = Integer.rotateLeft(shifted, derived & 0x1f) + (local >> (shifted & 0x1f));
      }

      // local, state and marker carry over between entries, so each suffix depends on the source
      // map's iteration order and on all earlier keys.
      local = Integer.rotateLeft(state, derived & 0x1f) - (local + derived) * 719;
      int current = this.seed;
      marker = shifted - (local - current + (current + local) * 337);
      state = state + (local + shifted) ^ (Integer.reverse(derived) ^ marker);
      // toHexString of the whole int gives 1 to 8 hex digits with no leading zeros; a negative
      // value uses all 8, and -1 becomes "ffffffff".
      String transformed = ns + tag + Integer.toHexString(Integer.rotateLeft(state, 10) - marker ^ local);
      String value = String.valueOf(entry.getValue());
      // If two entries produce the same transformed key, the later one overwrites the earlier; a
      // null value is stored as "null".
      result.put(transformed, value);
    }

    return result;
  }

  /** Groups mixed values of {@code data}, last to first, into buckets keyed modulo 16. */
  public Map<Integer, List<Integer>> bucketByHash16(int[] data) {
    int local = this.seed;
    int swapped = Integer.reverseBytes(local);
    int stage = 277397688;
    int spread = swapped ^ 0x1088c0b8;

    int cap = (data == null) ? 0 : Math.min(data.length, 32);

    // TreeMap orders buckets by key from 0 to 15, unlike the insertion-ordered maps in the other
    // methods.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int index = 0; index < cap; index++) {
      // Reads the first 32 elements backwards, from index cap-1 down to 0.
      int value = data[cap - 1 - index];
      local *= spread;
      stage = Integer.rotateLeft(local, stage & 0x1f) ^ ((stage | stage) ^ stage & 0x293);
      int mixed = spread ^ (Integer.lowestOneBit(spread) ^ stage ^ spread - stage);
      int descend;
      if (Integer.rotateLeft(local, local & 0x1f) <= stage) {
        local ^= stage * value;
        descend = mixed - value - (this.seed ^ local);
      } else {
        descend = (local >>> (mixed & 0x1f)) + (Integer.reverseBytes(mixed) ^ mixed);
      }
      spread = mixed ^ descend;

      // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0..15; -1 becomes
      // 2147483647, which lands in bucket 15.
      int bucket = ((Integer.rotateLeft(stage, 27) - spread ^ local) & 0x7fffffff) % 16;
      List<Integer> place = map.get(bucket);

      if (place == null) {
        place = new ArrayList<>();
        map.put(bucket, place);
      }

      // The stored value is the item xored with the updated spread, not the item itself; only
      // buckets that received an item appear in the map.
      place.add(value ^ spread);
    }

    return map;
  }

  /** Groups mixed values of {@code items} into buckets keyed modulo 3. */
  public Map<Integer, List<Integer>> bucketModThree(int[] items) {
    int seedLocal = this.seed;
    int mix = Integer.reverse(seedLocal) ^ 0x1088c19c;
    int limit = (items == null) ? 0 : Math.min(items.length, 32);

    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int idx = 0; idx < limit; idx++) {
      int digit = items[idx];
      int expr = 277397916 * digit + seedLocal * digit - (mix >>> (this.seed & 0x1f) ^ 0x1088c19c);
      // expr - expr is zero and mix ^ mix is zero, so mix and seedLocal restart from 0 for each
      // item. The key and stored value therefore depend only on that item and seed, and equal
      // items always reach the same bucket with the same stored value.
      mix = expr - expr;
      seedLocal = mix ^ mix;
      int step = 3;
      while (step-- > 0) {
        mix += ((this.seed | mix) ^ mix & 0x39a) - ((mix | digit) ^ mix & 0xbe);
        seedLocal -= Integer.rotateLeft(277397916, mix & 0x1f) ^ this.seed * mix;
      }

      // The cleared sign bit keeps the key in 0..2.
      int key = ((Integer.rotateLeft(277397916, 31) - mix ^ seedLocal) & 0x7fffffff) % 3;
      List<Integer> list = buckets.get(key);

      if (list == null) {
        list = new ArrayList<>();
        buckets.put(key, list);
      }

      list.add(digit ^ mix);
    }

    return buckets;
  }

  /** Derives a value per element of {@code source} and returns them sorted, descending if {@code descending}. */
  public int[] sortInts(int[] source, boolean descending) {
    int seedLocal = this.seed;
    int reversed = Integer.reverse(seedLocal);
    int sample = 277398068;
    int core = reversed ^ 0x1088c234;
    int limit = (source == null) ? 0 : Math.min(source.length, 32);

    // The output holds one derived value per input element, up to 32, rather than the inputs
    // themselves.
    int[] scratch = new int[limit];

    for (int idx = 0; idx < limit; idx++) {
      int digit = source[idx];
      if ((sample ^ digit) >= digit) {
        seedLocal = (seedLocal ^ Integer.reverse(this.seed)) + (sample - core);
        core -= sample - seedLocal;
      } else {
        sample ^= core * seedLocal + (sample << (this.seed & 0x1f));
      }

      int diff = sample - (this.seed + seedLocal);
      int step = 2;
      do {
        if (Integer.rotateRight(core, this.seed & 0x1f) >= seedLocal) {
          core += this.seed * diff ^ seedLocal + diff;
        } else {
          core -= diff + step ^ this.seed * diff;
        }
      } while (--step > 0);

      int current = this.seed;
      sample = diff & 0x1b7 ^ (diff | current);
      int shifted = seedLocal - ((seedLocal << (digit & 0x1f)) - (sample + sample));
      seedLocal = shifted ^ shifted - shifted - (current ^ core);
      scratch[idx] = Integer.rotateLeft(sample, 16) ^ seedLocal ^ core;
    }

    // Selection sort: each pass finds the smallest remaining value (the largest when descending)
    // and swaps it into position i; with at most 32 values the quadratic cost stays small.
    int i = 0;
    while (i < limit) {
      int best = i;
      int cursor = i + 1;
      while (cursor < limit) {
        // The strict comparison keeps the earliest of equal values as best, so equal values cause
        // no swap.
        boolean better = descending ? (scratch[cursor] > scratch[best]) : (scratch[cursor] < scratch[best]);
        if (better) {
          best = cursor;
        }
        cursor++;
      }

      int tmp = scratch[i];
      scratch[i] = scratch[best];
      scratch[best] = tmp;

      i++;
    }

    return scratch;
  }

  /** Scales each double in {@code values} by a seed-derived factor. */
  public double[] scaleDoubles(double[] values) {
    int local = this.seed;
    int stage = 0x1088c09b ^ Integer.bitCount(local);

    int cap = (values == null) ? 0 : Math.min(values.length, 32);

    double[] adjusted = new double[cap];
    for (int idx = 0; idx < cap; idx++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 and 2.0 those
      // bits are all zero.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      if (this.seed + local >= stage) {
        Integer.lowestOneBit(local);
      }
      int bitfield = Integer.highestOneBit(bits) ^ local;

      // Evaluates (bitfield >> (bitfield & 0x1f)) & 3, which is in 0..3; case 1 leaves the state
      // unchanged.
      switch (bitfield >> (bitfield & 0x1f) & 3) {
        case 0:
          stage ^= ((local | stage) ^ local & 0x29b) - (bitfield - this.seed);
          break;
        case 1:
          break;
        case 2:
          local += local + bits;
          break;
        case 3:
          local = (local & 0x8e ^ (local | bits)) + (stage - local);
          break;
        default:
          stage -= local * stage;
      }

      int amplitude = Integer.rotateRight(stage, stage & 0x1f);
      local = local - bits ^ (local + amplitude) * 817;
      // The numerator is 1 to 128 and the denominator is at least 1, so the factor lies in (0,
      // 128]. Converting stage to double before Math.abs keeps Integer.MIN_VALUE positive. Zero
      // stays zero, and NaN and infinities pass through the multiplication.
      adjusted[idx] = values[idx] * (((Integer.rotateLeft(amplitude, 7) + stage ^ local) & 0x7f) + 1.0)
          / (Math.abs((double) stage) + 1.0);
    }

    return adjusted;
  }

  /** Groups mixed values of {@code values} into buckets keyed modulo 7. */
  public Map<Integer, List<Integer>> bucketModSeven(int[] values) {
    int local = this.seed;
    int count = Integer.bitCount(local);
    int stage = 277397412;
    int rounds = count ^ 0x1088bfa4;

    int cap = (values == null) ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int idx = 0; idx < cap; idx++) {
      int value = values[idx];
      // stage -= stage + local sets stage to -local.
      stage -= stage + local;
      int mixLeft = local ^ (this.seed ^ stage);
      int mixRight = rounds ^ stage * value;
      int k = 3;
      while (k-- > 0) {
        if ((mixLeft + mixRight) * 951 >= mixRight) {
          mixLeft ^= stage ^ mixLeft ^ (Integer.reverseBytes(mixLeft) ^ stage);
        } else {
          mixRight = (mixRight & 0x25c ^ (mixRight | stage)) + (this.seed + stage);
        }
      }
      rounds = mixLeft >>> (this.seed & 0x1f);
      local = mixLeft - (rounds + mixLeft);

      // The cleared sign bit keeps the bucket in 0..6.
      int bucket = ((Integer.rotateLeft(stage, 15) + rounds ^ local) & 0x7fffffff) % 7;
      List<Integer> list = map.get(bucket);

      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }

      // Stores the value xored with the new rounds, in bucket insertion order.
      list.add(value ^ rounds);
    }

    return map;
  }

  /** Mixes two integers into one using seeded rotations and xors. */
  public int mixPair(int a, int b) {
    int stage = a ^ b ^ seed;
    int spread = Integer.bitCount(stage) ^ 0x1088c187;
    int boost = 277397895 - spread;

    // Four rounds of stage += boost ^ stage, with boost fixed throughout.
    for (int offset = 0; offset < 4; offset++) {
      stage += boost ^ stage;
    }

    int masked = stage & 0x15a ^ (stage | stage);
    int inverse = spread + (masked * boost - (Integer.highestOneBit(boost) ^ spread))
        - (masked * masked + (boost >> (boost & 0x1f)));
    int round = 2;
    do {
      inverse += (masked ^ boost) - (Integer.reverseBytes(inverse) ^ inverse);
      boost += ((inverse | round) ^ inverse & 0x123) + (inverse - masked);
    } while (--round > 0);

    // + binds tighter than ^, so this is masked ^ (rotateLeft(boost, 23) + inverse).
    return masked ^ Integer.rotateLeft(boost, 23) + inverse;
  }

  /** Folds {@code data} into a compact seeded summary. */
  public long foldLongValues(long[] data) {
    int local = this.seed;
    int reversed = Integer.reverse(local);
    int accumulator = 277398070;
    int stage = reversed ^ 0x1088c236;
    int remaining = (data == null) ? 0 : Math.min(data.length, 32);

    for (int idx = 0; idx < remaining; idx++) {
      long raw = data[idx];
      // Low 32 bits xor high 32 bits of the entry, as in hashLongs.
      int folded = (int) (raw ^ raw >>> 32);

      // Four rounds in which accumulator and stage feed each other; the element enters only
      // through accumulator.
      for (int rotation = 0; rotation < 4; rotation++) {
        accumulator = (accumulator & 0x315 ^ (accumulator | folded)) + stage * accumulator;
        stage -= local - rotation + (Integer.reverseBytes(local) ^ stage);
      }

      int rotDir = Integer.rotateRight(accumulator, this.seed & 0x1f);
      int sum = accumulator + local;
      int mixed = stage + (rotDir - sum * 177);
      accumulator = sum + (local ^ mixed);
      stage = mixed + (this.seed + local) * 395;
    }

    // High half from the rotated mix, low half from accumulator masked to 32 bits.
    return (long) (Integer.rotateLeft(accumulator, 15) ^ local ^ stage) << 32 ^ accumulator & 0xffffffffL;
  }

  /** Hashes the first 64 characters of {@code value} with {@code seedInput} and the current seed. */
  public int hashString(String value, int seedInput) {
    int checksum = seedInput ^ this.seed;
    int count = Integer.bitCount(checksum);
    int digest = 277398276;
    int spread = count ^ 0x1088c304;
    String source = (value == null) ? "" : value;
    // A null value becomes empty and only the first 64 characters are read; an empty string
    // returns a mix of the starting values.
    int length = Math.min(source.length(), 64);

    for (int seq = 0; seq < length; seq++) {
      char glyph = source.charAt(seq);
      int mask = spread | checksum;
      int gap;
      // The char is compared as its UTF-16 code unit value.
      if ((spread & 0x3d9 ^ mask) > glyph) {
        checksum ^= checksum + spread - (digest - digest);
        gap = (checksum ^ spread) - (checksum << (this.seed & 0x1f));
      } else {
        gap = (mask ^ checksum & 0xdb) + ((digest | checksum) ^ digest & 0xa3);
      }
      int sum = digest + gap;
      spread ^= Integer.highestOneBit(this.seed);
      int[] parts = new int[] {
          (glyph + spread) * 563,
          Integer.rotateRight(checksum, this.seed & 0x1f)
      };
      // The two parts are applied in order, and the second was taken from checksum before the
      // first update.
      for (int part : parts) {
        checksum -= (Integer.lowestOneBit(part) ^ checksum) - spread * checksum;
      }
      int current = this.seed;
      int next = sum + ((checksum + checksum) * 757 - (spread >> (current & 0x1f)));
      digest = next + (next ^ next ^ ((current | next) ^ next & 0x22a));
    }

    return Integer.rotateLeft(digest, 29) ^ checksum ^ spread;
  }

  /** Returns a copy of {@code source} with keys prefixed by {@code namespace} and suffixed with a derived hex value. */
  public Map<String, String> hashKeys(Map<String, String> source, String namespace) {
    int local = this.seed;
    int swapped = Integer.reverseBytes(local);
    int ropes = 277398212;
    int carry = swapped ^ 0x1088c2c4;
    Map<String, String> map = new LinkedHashMap<>();
    if (source == null) {
      return map;
    }

    String tag = (namespace == null) ? "" : namespace;
    for (Map.Entry<String, String> kv : source.entrySet()) {
      String stamp = String.valueOf(kv.getKey());
      int primary = stamp.hashCode();
      int current = this.seed;
      // ropes, carry and local carry over between entries, so each suffix depends on the source
      // map's iteration order.
      ropes = (carry >>> (current & 0x1f)) - (ropes & 0xfe ^ (ropes | ropes));
      carry = (carry ^ ((current | ropes) ^ ropes & 0x171)) - (ropes ^ ropes) + primary * local;

      int span = 2;
      while (span-- > 0) {
        local ^= ropes >>> (this.seed & 0x1f);
        carry += carry * local;
      }

      // The hex suffix has 1 to 8 digits and no leading zeros.
      String hashed = tag + stamp + Integer.toHexString(Integer.rotateLeft(ropes, 8) + carry ^ local);
      // Later entries overwrite earlier ones that produce the same key; null values become "null".
      map.put(hashed, String.valueOf(kv.getValue()));
    }

    return map;
  }

  /** Returns the last position in {@code data} whose rolling mix equals {@code target}, or -1. */
  public int locateIndex(int[] data, int target) {
    int mixed = this.seed ^ target;
    int reversed = Integer.reverse(mixed);
    int stage = 277397438;
    int spread = reversed ^ 0x1088bfbe;
    int bound = (data == null) ? 0 : Math.min(data.length, 32);
    int found = -1;

    for (int pos = 0; pos < bound; pos++) {
      int item = data[pos];
      int sum = spread + (mixed ^ spread);
      int local = this.seed;
      mixed += sum + local;
      // The else branch runs when sum * local wraps back to sum, for example when sum is 0 or seed
      // is 1.
      if (sum * local != sum) {
        spread = sum ^ stage + stage + (stage - local);
        mixed += (spread + stage) * 959 + (stage ^ Integer.lowestOneBit(mixed));
      } else {
        spread = sum ^ Integer.rotateRight(mixed, sum & 0x1f);
      }
      stage = (mixed >> (item & 0x1f)) + ((mixed | mixed) ^ mixed & 0x286);

      // Later matches replace earlier ones, so the last match among the first 32 elements is
      // returned, or -1.
      if ((Integer.rotateLeft(stage, 24) ^ mixed ^ spread) == target) {
        found = pos;
      }
    }

    return found;
  }

  /** Groups mixed values of {@code values}, last to first, into buckets keyed modulo 4. */
  public Map<Integer, List<Integer>> bucketModFour(int[] values) {
    int local = this.seed;
    int reversed = Integer.reverse(local);
    int stage = 277398002;
    int spread = reversed ^ 0x1088c1f2;
    int cap = (values == null) ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int idx = 0; idx < cap; idx++) {
      // Reads the first 32 values backwards, from index cap-1 down to 0.
      int value = values[cap - 1 - idx];
      int current = this.seed;
      int mixed = local - (local + current ^ spread + spread);
      int folded = spread ^ (Integer.reverse(current) ^ spread);
      // The four path entries are computed up front from the old stage, then each is added to
      // stage in order.
      int[] path = new int[] {
          stage * stage,
          Integer.rotateLeft(mixed, this.seed & 0x1f),
          stage - value,
          Integer.rotateLeft(mixed, stage & 0x1f)
      };
      for (int entry : path) {
        stage += mixed * mixed + (entry + mixed) * 825;
      }
      int delta = folded - (stage + value + (mixed ^ folded));
      spread = delta + ((stage >>> (delta & 0x1f)) - this.seed * delta);
      local = mixed ^ Integer.rotateRight(mixed, value & 0x1f);

      // The cleared sign bit keeps the bucket in 0..3.
      int bucket = ((Integer.rotateLeft(stage, 14) ^ local ^ spread) & 0x7fffffff) % 4;
      List<Integer> list = map.get(bucket);

      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }

      list.add(value ^ spread);
    }

    return map;
  }

  /** Digests the 64-bit entries in {@code data} into one value. */
  public long digestLongs(long[] data) {
    int local = this.seed;
    int count = Integer.bitCount(local);
    int stage = 277397584;
    int spread = count ^ 0x1088c050;
    int width = (data == null) ? 0 : Math.min(data.length, 32);

    for (int idx = 0; idx < width; idx++) {
      long raw = data[idx];
      int folded = (int) (raw ^ raw >>> 32);
      // The selector is ((local | stage) ^ (local & 0x2ff)) & 3, in 0..3.
      switch (((local | stage) ^ local & 0x2ff) & 3) {
        case 0:
          spread -= (Integer.reverse(folded) ^ stage) + (stage >> (spread & 0x1f));
          break;
        case 1:
          stage ^= (local + spread) * 795;
          break;
        case 2:
          spread += spread * spread + (local + local) * 165;
          break;
        case 3:
          local = (local ^ Integer.reverseBytes(this.seed)) - (spread - spread);
          break;
        default:
          spread -= stage << (folded & 0x1f);
      }

      int shift = local & 0x1f;
      int mixed = stage + (local << shift);
      int rounds = 4;
      // Four rounds fold spread and seed into mixed; shift stays fixed for this element.
      while (rounds-- > 0) {
        int next = mixed ^ (Integer.rotateRight(spread, this.seed & 0x1f) ^ (Integer.reverseBytes(mixed) ^ spread));
        mixed = next - ((local >> shift) + ((this.seed | next) ^ next & 0x9a));
      }
      stage = mixed - (mixed - local ^ mixed - mixed);
      spread = local - (spread + stage * spread) ^ local << (this.seed & 0x1f);
    }

    // High half from the rotated mix, low half from stage masked to 32 bits.
    return (long) (Integer.rotateLeft(stage, 21) ^ local ^ spread) << 32 ^ stage & 0xffffffffL;
  }

  /** Combines two ints by mixing and a gcd of their derived magnitudes. */
  public long combineToLong(int a, int b) {
    int mixed = a ^ b ^ this.seed;
    int spread = Integer.bitCount(mixed) ^ 0x1088c072;
    int local = this.seed;
    int stage = spread ^ spread * local;
    // The product wraps and is masked to 0..3; value 3 takes the default branch.
    switch ((mixed + local) * 625 & 3) {
      case 0:
        stage += (stage ^ a) - ((stage | a) ^ stage & 0x1e9);
        break;
      case 1:
        mixed -= (local ^ 0x1088c072) + (mixed - stage);
        break;
      case 2:
        mixed ^= mixed * mixed ^ 0x49cb32c4;
        break;
      default:
        mixed += (277397618 + stage) * 445;
    }

    int blend = stage ^ (Integer.reverse(a) ^ mixed);
    Integer.lowestOneBit(277397618);
    for (int round = 0; round < 3; round++) {
      mixed += mixed - this.seed;
    }
    int folded = blend - (blend - 277397618 + (blend ^ mixed));
    int scaled = 277397618 - (Integer.rotateRight(folded, a & 0x1f) ^ mixed + 277397618);

    // Widening before Math.abs handles Integer.MIN_VALUE, and the added 1 plus a low byte keeps
    // both operands at least 1, so the loop terminates.
    long first = Math.abs((long) a) + (mixed & 0xff) + 1L;
    long second = Math.abs((long) b) + (scaled & 0xff) + 1L;
    // Euclid's algorithm; the gcd is mixed with the state
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        // The int mix is sign-extended to long before the xor, so a negative mix flips the gcd's
        // high 32 bits.
        return previous ^ (mixed ^ Integer.rotateLeft(scaled, 12) ^ folded);
      }
      second = previous % first;
    }
  }

  /** Transforms up to 32 bytes of {@code data} with {@code key} and the seed. */
  public byte[] transformBytes(byte[] data, int key) {
    int mixed = key ^ this.seed;
    int swapped = Integer.reverseBytes(mixed);
    int stage = 277397464;
    int spread = swapped ^ 0x1088bfd8;
    // A null array gives an empty result; at most 32 bytes are transformed.
    int length = (data == null) ? 0 : Math.min(data.length, 32);

    byte[] result = new byte[length];
    for (int idx = 0; idx < length; idx++) {
      byte value = data[idx];
      Integer.rotateRight(spread, spread & 0x1f);
      for (int round = 0; round < 3; round++) {
        spread -= mixed;
      }
      int local = this.seed;
      stage = stage + (spread ^ stage) + ((mixed >>> (mixed & 0x1f)) + (spread + local));
      // The byte is sign-extended, so 0xFF enters as -1 with all 32 bits set.
      mixed += value ^ stage ^ Integer.rotateRight(mixed, local & 0x1f);
      // The cast keeps only the low 8 bits of the mixed int.
      result[idx] = (byte) (Integer.rotateLeft(stage, 6) + spread ^ mixed);
    }

    return result;
  }

  /** Counts each value (trimmed and suffixed with a derived hex digit) in {@code values}. */
  public Map<String, Integer> countKeyHashes(String[] values) {
    int local = this.seed;
    int count = Integer.bitCount(local);
    int stage = 277397864;
    int boost = count ^ 0x1088c168;

    int length = (values == null) ? 0 : Math.min(values.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int end = 0; end < length; end++) {
      String cell = values[end];
      int digest = (cell == null) ? 0 : cell.hashCode();

      // local, stage and boost carry over between values, so a value's suffix depends on all
      // earlier values.
      int shift = local - (boost << (stage & 0x1f));
      boost += Integer.rotateLeft(shift, shift & 0x1f);
      int mix = shift ^ boost - stage + ((this.seed | shift) ^ shift & 0x2a3);
      stage = mix - boost;

      int exp = 4;
      while (exp-- > 0) {
        int inner = stage + ((boost | digest) ^ boost & 0x146);
        stage = inner + (inner + inner) * 989;
      }

      local = mix ^ stage + stage;

      String token = (cell == null) ? "" : cell.trim();
      // The suffix is one or two hex characters from the low five bits; trimming makes " a" and
      // "a" share a prefix.
      String bucket = token + Integer.toHexString((Integer.rotateLeft(stage, 15) ^ local ^ boost) & 0x1f);
      Integer prev = counts.get(bucket);
      int total = (prev == null) ? 1 : prev + 1;
      counts.put(bucket, total);
    }

    return counts;
  }

  /** Returns a copy of {@code source} with keys prefixed by {@code namespace} and suffixed with a derived hex value. */
  public Map<String, String> tagKeys(Map<String, String> source, String namespace) {
    int local = this.seed;
    int count = Integer.bitCount(local);
    int cursor = 277397718;
    int stage = count ^ 0x1088c0d6;
    Map<String, String> map = new LinkedHashMap<>();
    if (source == null) {
      return map;
    }

    String tag = (namespace == null) ? "" : namespace;
    for (Map.Entry<String, String> kv : source.entrySet()) {
      String marker = String.valueOf(kv.getKey());
      int digest = marker.hashCode();
      int branch0 = local - Integer.rotateLeft(cursor, stage & 0x1f);
      // pick uses the key's hash, so the branch varies by key; values 0 to 3 select the four
      // branches.
      int pick = ((digest | stage) ^ stage & 0x22c) & 3;

      if (pick == 0) {
        branch0 -= branch0 << (cursor & 0x1f) ^ (stage + cursor) * 367;
      } else if (pick == 1) {
        branch0 ^= (Integer.reverseBytes(stage) ^ branch0) + (cursor + branch0) * 581;
      } else if (pick == 2) {
        cursor ^= stage + branch0;
      } else {
        stage -= Integer.rotateRight(cursor, this.seed & 0x1f) + (branch0 ^ cursor);
      }

      local = branch0 + (cursor + cursor);
      int glue = ((stage | local) ^ stage & 0xa3) + (local - cursor);
      cursor = (glue + local) * 987 ^ glue * glue ^ glue;
      stage ^= (local ^ cursor) - (this.seed + stage) * 69;

      // The full int is written in hex, 1 to 8 digits, after namespace and key.
      String token = tag + marker + Integer.toHexString(Integer.rotateLeft(cursor, 16) ^ local ^ stage);
      String value = String.valueOf(kv.getValue());
      // Entries producing the same key overwrite earlier ones; null values become "null".
      map.put(token, value);
    }

    return map;
  }

  /** Merges two integers into one using layered mixing operations. */
  public int combineInts(int a, int b) {
    // a and b enter mix only through their xor, but a is used alone again at the end, so swapping
    // a and b can change the result.
    int mix = b ^ a ^ seed;
    int pad = Integer.reverseBytes(mix) ^ 0x1088bfff;
    int sum = mix + pad;
    int mixed = (0x1088bfff ^ sum * 745 + (seed + pad)) - (sum * 895 + (pad - mix));
    Integer.reverse(pad);
    Integer.reverseBytes(a);

    // Three rounds, each taking the previous mixed, so the round count changes the output.
    for (int round = 0; round < 3; round++) {
      mixed = ((pad | mixed) ^ pad & 0xa0) - (mixed + seed) * 969;
    }

    // Parses as (rotateLeft(((a + mixed) * 393) ^ mixed, 10) + pad) ^ (mix + (mix - pad)).
    return Integer.rotateLeft((a + mixed) * 393 ^ mixed, 10) + pad ^ mix + (mix - pad);
  }

  /** Derives a value per element of {@code source} and returns them sorted, descending if {@code descending}. */
  public int[] sortIntArray(int[] source, boolean descending) {
    int local = this.seed;
    int reversed = Integer.reverse(local);
    int reference = 277397301;
    int span = reversed ^ 0x1088bf35;
    int limit = (source == null) ? 0 : Math.min(source.length, 32);

    int[] dest = new int[limit];

    // reference and span carry over between elements, so each derived value depends on all earlier
    // inputs.
    for (int idx = 0; idx < limit; idx++) {
      int value = source[idx];
      reference = (reference + span) * 709 - (local >>> (local & 0x1f));
      switch (reference - reference & 3) {
        case 0:
          reference = reference ^ Integer.highestOneBit(span) ^ value * span;
          break;
        case 1:
          reference = (reference + this.seed) * 355;
          break;
        case 2:
          span += Integer.rotateLeft(reference, span & 0x1f) - this.seed * span;
          break;
        default:
          reference += (Integer.reverse(value) ^ span) - local * local;
      }

      int mixed = span - (Integer.rotateRight(span, reference & 0x1f) - (reference + span) * 807);
      span = (this.seed ^ mixed) - (local << (mixed & 0x1f));
      dest[idx] = Integer.rotateLeft(reference, 13) ^ local ^ span;
    }

    // Same selection sort as sortInts: the minimum, or the maximum when descending, is swapped
    // into position i on each pass.
    int i = 0;
    while (i < limit) {
      int best = i;
      int cursor = i + 1;
      while (cursor < limit) {
        boolean better = descending ? (dest[cursor] > dest[best]) : (dest[cursor] < dest[best]);
        if (better) {
          best = cursor;
        }
        cursor++;
      }

      int tmp = dest[i];
      dest[i] = dest[best];
      dest[best] = tmp;

      i++;
    }

    // Returns the derived values in sorted order, with length min(length, 32).
    return dest;
  }

  /** Returns the last position in {@code buffer} whose rolling mix equals {@code key}, or -1. */
  public int scanIndex(int[] buffer, int key) {
    int gap = seed ^ key;
    int swapped = Integer.reverseBytes(gap);
    int stage = 277397831;
    int coupling = swapped ^ 0x1088c147;

    int bound = (buffer == null) ? 0 : Math.min(buffer.length, 32);
    int best = -1;

    for (int idx = 0; idx < bound; idx++) {
      int sample = buffer[idx];
      // Two passes; when the rotation test holds in both, coupling is simply set to gap + sample
      // twice.
      for (int pass = 0; pass < 2; pass++) {
        if (Integer.rotateLeft(stage, gap & 0x1f) != gap) {
          coupling = gap + sample;
        } else {
          gap = (Integer.highestOneBit(stage) ^ stage) - (coupling >> (coupling & 0x1f));
        }
      }

      gap ^= seed * coupling;
      stage += coupling;
      int folded = coupling ^ (coupling ^ sample) - (Integer.lowestOneBit(sample) ^ coupling);
      coupling = folded - folded * gap;

      int loops = 4;
      do {
        coupling = (coupling | stage) ^ stage & 0x281;
        gap += coupling * coupling;
      } while (--loops > 0);

      // best is overwritten on each match, so the last matching index among the first 32 is
      // returned, or -1.
      if ((Integer.rotateLeft(stage, 26) ^ gap ^ coupling) == key) {
        best = idx;
      }
    }

    return best;
  }
}
