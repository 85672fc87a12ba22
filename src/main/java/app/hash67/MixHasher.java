/*
 * Seeded mixing routines that turn strings, ints, longs, byte arrays, int matrices and string maps
 * into ints, packed 64-bit longs, bucket tallies, chunk lists, sorted hash arrays or rekeyed maps.
 * Every method builds its own local registers (usually state, acc and mix), reads the public seed
 * field and its arguments, and writes no field, so the methods can be called in any order.
 * Changing seed between calls changes every later result. Inputs are capped at 64 chars, 32
 * elements or 16x16 cells, so each call does bounded work, and null inputs are treated as empty.
 */
package app.hash67;

import app.hash74.Mixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MixHasher — a family of non-standard integer / string hashing routines.<br/>
 * MixHasher — 非標準なアルゴリズムで整数や文字列をハッシュ化するユーティリティ集。
 */
public final class MixHasher
{
  /** Seed mixed into every routine. */
  public int seed = 811757;

  /** Extra salt value. */
  public final long salt;

  public MixHasher()
  {
    salt = 335472666L;
  }

  /**
   * Splits the first 64 chars of the input into chunks at hash-chosen boundaries.
   */
  public List<String> splitIntoChunks(String s)
  {
    // state starts from seed and mix from the byte-reversed seed, so each call restarts from the
    // same registers for a given seed.
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 335472934;
    int mix = reversed ^ 0x13fee926;
    // A null string is handled as empty and yields an empty list.
    if (s == null)
    {
      s = "";
    }
    // Only the first 64 chars are read: for a 100-char input the chunks cover chars 0..63 and the
    // rest is dropped.
    int limit = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int index = 0; index < limit; index++)
    {
      char c = s.charAt(index);
      // Java precedence makes this acc -= (reverse(c) ^ mix); the char enters the registers only
      // here, as its bit-reversed value.
      acc -= Integer.reverse(c) ^ mix;
      int first = (mix >> (acc & 0x1f)) - (state + acc);
      int second = first - ((Integer.reverse(acc) ^ acc) - (first + acc));
      int high = Integer.highestOneBit(mix) ^ mix;
      int currentSeed = this.seed;
      // Parsed as mix -= high ^ (second - currentSeed), because additive operators bind tighter
      // than ^.
      mix -= high ^ second - currentSeed;
      // The product masked with 3 chooses one of three state updates; values 2 and 3 both take the
      // first inner path.
      int branch = (acc + second) * 809 & 3;
      if (branch != 0)
      {
        if (branch != 1)
        {
          state = second + (Integer.rotateRight(acc, second & 0x1f) - ((acc | mix) ^ acc & 0x143));
        }
        else
        {
          state = Integer.rotateRight(acc, currentSeed & 0x1f);
        }
      }
      else
      {
        state = currentSeed * mix - (mix + acc);
      }
      // The char is appended before the boundary test, so a boundary closes the chunk after the
      // current char and no chunk is ever empty.
      current.append(c);
      // Parsed as ((rotl(acc,22) - mix) ^ state) & 7, so a chunk ends when the low three bits are
      // zero, about one position in eight.
      if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 7) == 0)
      {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Flushes the tail; joined in order, the returned chunks reproduce exactly the first
    // min(length, 64) chars.
    if (current.length() > 0)
    {
      parts.add(current.toString());
    }
    return parts;
  }

  /**
   * Hashes the first 64 chars of a string together with an extra seed.
   */
  public int hashWithSeed(String s, final int newSeed)
  {
    // The extra seed is folded in by xor, so a newSeed equal to seed gives mixed = 0 and a
    // bitCount of 0.
    int mixed = newSeed ^ this.seed;
    int bitCount = Integer.bitCount(mixed);
    int acc = 335473285;
    int mix = bitCount ^ 0x13feea85;
    if (s == null)
    {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    int index = 0;
    while (index < limit)
    {
      int[] terms = new int[4];
      char c = s.charAt(index);
      // next is computed from the previous step's mixed, acc and mix before acc is overwritten,
      // and it feeds mixed at the end of the step, so each char influences how the next one is
      // mixed.
      int next = mixed - (mixed * acc + ((mix | mixed) ^ mix & 0x374));
      terms[0] = mix - acc;
      terms[1] = mix ^ mix;
      terms[2] = acc ^ Integer.bitCount(c);
      terms[3] = next >>> (mix & 0x1f);
      for (int k = 0; k < 4; k++)
      {
        int term = terms[k];
      }
      // acc is reassigned from mix and the current char on every step, so earlier chars reach it
      // only through mix and mixed.
      acc = mix + c;
      int rounds = 2;
      int currentSeed;
      // Runs exactly twice; in the usual case each pass sets mix = (mix + c) * 37, so the char is
      // folded in twice, with int overflow wrapping.
      do
      {
        currentSeed = this.seed;
        if ((mix + currentSeed) * 463 != 23)
        {
          mix = (mix + c) * 37;
        }
        else
        {
          acc ^= mix;
        }
      }
      while (--rounds > 0);
      index++;
      mixed = next + currentSeed;
    }
    // Parsed as (rotl(acc,15) + mix) ^ mixed; a null or empty string skips the loop, and the
    // result then depends only on seed and newSeed.
    return Integer.rotateLeft(acc, 15) + mix ^ mixed;
  }

  /**
   * Mixes two ints, then folds them through a Euclidean remainder loop.
   */
  public long gcdMixPair(final int first, final int second)
  {
    // The inputs are combined by xor, but first is used again as a rotate distance and inside
    // high, so swapping the two arguments usually changes the result.
    int mixed = first ^ second ^ this.seed;
    int mix = Integer.bitCount(mixed) ^ 0x13fee88a;
    int step;
    // The subtraction is done in int arithmetic and can wrap; the signed comparison picks which
    // formula derives step.
    if (335472778 - mixed > mixed)
    {
      step = Integer.rotateRight(mix, mix & 0x1f) - Integer.rotateLeft(mixed, first & 0x1f);
      mix = Integer.highestOneBit(step) ^ step;
    }
    else
    {
      step = mixed - ((mix + 335472778) * 259 ^ Integer.rotateLeft(335472778, 10));
    }
    int currentSeed = this.seed;
    int low = step ^ (mix + currentSeed) * 245 - currentSeed * 335472778;
    int high = (0x13fee88a ^ low + first) * mix;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding 1
    // plus a low byte (0..255) makes both operands at least 1, so the remainder loop never starts
    // with a zero divisor.
    long x = Math.abs((long) first) + (low & 0xff) + 1L;
    long y = Math.abs((long) second) + (high & 0xff) + 1L;
    // Euclid's algorithm: when the divisor reaches 0, previous holds the gcd of the two adjusted
    // values. Example: x = 12, y = 8 steps (12,8) -> (8,4) -> (4,0), and 4 is then xored with the
    // seed-derived mask.
    while (true)
    {
      long previous = x;
      x = y;
      if (x == 0L)
      {
        // Parsed as previous ^ (low ^ (rotl(high,22) - mix)); the int mask is sign-extended to
        // long, so a negative mask sets all upper 32 bits.
        return previous ^ (low ^ Integer.rotateLeft(high, 22) - mix);
      }
      y = previous % x;
    }
  }

  /**
   * Mixes up to 32 longs (processed in reverse) and returns a 64-bit hash.
   */
  public long hashLongsReversed(final long[] data)
  {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 335473559;
    int mix = reverse ^ 0x13feeb97;
    int index = 0;
    int limit;
    if (data == null)
    {
      limit = 0;
    }
    else
    {
      // At most 32 elements are read, from index limit-1 down to 0; for a 40-element array that is
      // indices 31..0, so elements 32..39 never affect the result.
      limit = Math.min(data.length, 32);
    }
    for (; index < limit; index++)
    {
      long value = data[limit - 1 - index];
      // Each long is folded to 32 bits by xoring its high half into its low half; for example
      // 0x0000000100000001L folds to 0.
      int folded = (int) (value ^ value >>> 32);
      int step = acc + acc ^ Integer.rotateRight(mix, this.seed & 0x1f);
      // Parsed as (step + folded) & 3, so the folded element steers which of three acc updates
      // runs.
      int branch = step + folded & 3;
      if (branch != 0)
      {
        if (branch != 1)
        {
          acc = step * mix;
        }
        else
        {
          acc = ((this.seed | state) ^ state & 0x3d2) + (step + mix);
        }
      }
      else
      {
        acc = Integer.bitCount(folded) ^ state;
      }
      int spread = mix + acc * mix;
      int next = state ^ (this.seed * state ^ acc + spread);
      mix = spread - (spread * spread + (spread + next) * 881);
      state = next ^ (Integer.rotateRight(mix, acc & 0x1f) ^ next * next);
    }
    // Packs two ints into one long: the high word is rotl(acc,23) ^ state ^ mix and the low word
    // is acc zero-extended by the 0xffffffffL mask, since << and & bind tighter than ^. With null
    // or empty data only the seed-derived start values remain.
    return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes two ints, then folds them through a Euclidean remainder loop.
   */
  public long hashPairWithGcd(final int first, final int second)
  {
    // first, second and seed are xored together, but first also enters tail, so (a, b) and (b, a)
    // usually hash differently.
    int mixed = first ^ second ^ seed;
    int mix = 0x13fee82a ^ Integer.reverseBytes(mixed);
    int rotated = Integer.rotateLeft(mixed, mix & 0x1f) + (mixed + mixed);
    int spread = rotated + (Integer.highestOneBit(mixed) ^ rotated);
    int shifted = mix - (spread << (seed & 0x1f));
    int shift = shifted & 0x1f;
    int low = mixed * mixed - Integer.rotateRight(spread, shift) - ((mixed | shifted) ^ mixed & 0xd);
    int tail = shifted + (Integer.rotateLeft(shifted, shift) + (shifted + first) * 983);
    for (int round = 0; round < 2; round++)
    {
      low = (seed + mixed) * 773;
    }
    int high = Integer.lowestOneBit(mixed) ^ low ^ mixed * low;
    // Same bounded Euclid loop as gcdMixPair: both operands lie between 1 and 2^31 + 256, so the
    // loop ends and yields the gcd of the adjusted values.
    long x = Math.abs((long) first) + (high & 0xff) + 1L;
    long y = Math.abs((long) second) + (low & 0xff) + 1L;
    while (true)
    {
      long previous = x;
      x = y;
      if (x == 0L)
      {
        // The gcd is xored with high ^ (rotl(low,14) + tail); the addition binds before ^.
        return previous ^ (high ^ Integer.rotateLeft(low, 14) + tail);
      }
      y = previous % x;
    }
  }

  /**
   * Generates up to 64 derived 64-bit values.
   */
  public List<Long> generateLongSequence(final int count)
  {
    int mixed = seed ^ count;
    int bitCount = Integer.bitCount(mixed);
    int acc = 335472938;
    int mix = bitCount ^ 0x13fee92a;
    List<Long> values = new ArrayList<>();
    // count is clamped to 0..64: a negative count gives an empty list and 100 gives 64 values.
    // Because count also enters mixed, the start registers for 3 and for 4 differ, and their first
    // values generally differ.
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++)
    {
      // reverseIndex counts down from limit-1 to 0 and feeds the terms below, so each value also
      // depends on its distance from the end of the sequence.
      int reverseIndex = limit - 1 - index;
      int step = mix ^ Integer.rotateRight(mix, mixed & 0x1f);
      mixed += step ^ acc ^ Integer.rotateRight(acc, step & 0x1f);
      for (int round = 0; round < 2; round++)
      {
        // A conditional expression: when rotl(step, seed & 31) is at most the round number, acc
        // gains mixed * step, otherwise the other term; wrapping overflow is part of the mix.
        acc += Integer.rotateLeft(step, seed & 0x1f) <= round ? mixed * step : (mixed ^ mixed) - (acc ^ round);
      }
      int[] terms = {mixed >> (reverseIndex & 0x1f), (reverseIndex + step) * 163, Integer.rotateRight(acc, seed & 0x1f), mixed + step};
      for (int k = 0; k < 4; k++)
      {
        step ^= Integer.highestOneBit(mixed) ^ mixed ^ Integer.rotateRight(step, terms[k] & 0x1f);
      }
      // acc gains a copy of itself shifted left by seed & 31; with a shift of 0 this simply
      // doubles acc.
      acc += acc << (seed & 0x1f);
      mix = step + (mixed + mixed + (acc + acc));
      // Each element packs (rotl(acc,13) + mix) ^ mixed into the high word and acc into the low
      // word before boxing.
      values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) + mix ^ mixed) << 32 ^ acc & 0xffffffffL));
    }
    return values;
  }

  /**
   * Mixes up to 32 longs in order and returns a 64-bit hash.
   */
  public long hashLongs(final long[] data)
  {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 335473484;
    int mix = bitCount ^ 0x13feeb4c;
    // At most the first 32 longs are read, in index order; null gives limit 0.
    int limit = data == null ? 0 : Math.min(data.length, 32);
    for (int index = 0; index < limit; index++)
    {
      long value = data[index];
      int folded = (int) (value ^ value >>> 32);
      // state is reset from mix and the folded element each step, so the previous state survives
      // only through mix and acc.
      state = mix ^ folded;
      acc ^= state + mix;
      int step = mix - mix + (mix << (acc & 0x1f));
      // acc, step and seed do not change inside this loop, so each of the four rounds adds the
      // same term to state, with int overflow wrapping.
      for (int round = 0; round < 4; round++)
      {
        state += acc * step - ((this.seed | step) ^ step & 0x30a);
      }
      int next = step - (acc + acc) * 909;
      int currentSeed = this.seed;
      // Parsed as (next >> (seed & 31)) & 3; the arithmetic shift fills with ones for a negative
      // next.
      int branch = next >> (currentSeed & 0x1f) & 3;
      if (branch != 0)
      {
        if (branch != 1)
        {
          next += currentSeed * acc;
        }
        else
        {
          acc = state + next;
        }
      }
      else
      {
        state = state - folded ^ state;
      }
      mix = next * state ^ next;
    }
    // High word is (rotl(acc,24) - mix) ^ state and low word is acc, packed as in the other
    // long-returning routines.
    return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Tallies the first 64 chars into 16 hash-chosen buckets.
   */
  public int[] charBucketCounts(String s)
  {
    int mix = Integer.bitCount(seed) ^ 0x13feea45;
    // A null string becomes empty and yields sixteen zero counts.
    if (s == null)
    {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    int[] buckets = new int[16];
    for (int index = 0; index < limit; index++)
    {
      int low = s.charAt(index) & 0x1f;
      // Three subtractions of a seed-shifted copy of mix per char; subtracting -994839118 is the
      // same as adding 994839118.
      for (int round = 0; round < 3; round++)
      {
        mix -= (mix >>> (seed & 0x1f)) - -994839118;
      }
      Integer.rotateLeft(mix, low);
      int zero = mix ^ mix;
      mix = Integer.rotateLeft(mix, mix & 0x1f) ^ 335473221 - zero;
      // Masking with 0x7fffffff clears the sign bit, so % 16 gives 0..15, and each char adds (mix
      // & 3) + 1, that is 1 to 4. The bucket total for n chars therefore lies between n and 4n.
      buckets[((zero + seed ^ Integer.rotateLeft(335473221, 7) + mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns running (xor-accumulated) 64-bit hashes of up to 32 ints.
   */
  public long[] cumulativeHashes(final int[] values)
  {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 335473277;
    int mix = reverseBytes ^ 0x13feea7d;
    int index = 0;
    int limit;
    if (values == null)
    {
      limit = 0;
    }
    else
    {
      limit = Math.min(values.length, 32);
    }
    // The array has exactly one entry per processed value; null input gives an empty array.
    long[] hashes = new long[limit];
    long running = 0L;
    for (; index < limit; index++)
    {
      int value = values[index];
      int step = state + (((acc | state) ^ acc & 0x2c0) - Integer.rotateRight(acc, acc & 0x1f));
      int shift = step & 0x1f;
      int spread = mix + ((acc >>> shift) - (acc - mix));
      // step is not changed inside this loop, so the same branch runs in all four rounds. step +
      // step > step holds for positive step whose doubling does not overflow, and also for large
      // negative step whose doubling wraps positive.
      for (int round = 0; round < 4; round++)
      {
        if (step + step > step)
        {
          acc += step + acc + (this.seed ^ acc);
        }
        else
        {
          acc ^= step + spread - Integer.rotateLeft(acc, shift);
        }
      }
      acc = step + spread;
      // The input value enters only through mix, which feeds this step's output word and the next
      // step's registers.
      mix = spread + (value ^ step);
      state = step - (Integer.reverseBytes(this.seed) ^ acc);
      // running is the xor of all packed words so far; hashes[i] is its value after element i, so
      // hashes[i] ^ hashes[i-1] recovers the word of step i.
      running ^= (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      hashes[index] = running;
    }
    return hashes;
  }

  /**
   * Hashes a string's length (up to 64) together with an extra seed.
   */
  public int hashStringAlt(String data, final int extraSeed)
  {
    int mixed = extraSeed ^ this.seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 335472766;
    int mix = reverseBytes ^ 0x13fee87e;
    if (data == null)
    {
      data = "";
    }
    int limit = Math.min(data.length(), 64);
    int index = 0;
    while (index < limit)
    {
      data.charAt(index);
      int currentSeed = this.seed;
      // Parsed as ((mixed | mixed) ^ (mixed & 0x110)) + (mix + mixed) * 633; step becomes the next
      // mix and, through the rounds below, the next mixed.
      int step = ((mixed | mixed) ^ mixed & 0x110) + (mix + mixed) * 633;
      int next = (mixed | currentSeed) ^ mixed & 0x302 ^ mixed - mix + (mixed >> (currentSeed & 0x1f)) - (mixed + currentSeed) * 771;
      acc = next - ((mixed ^ Integer.bitCount(currentSeed)) + (Integer.lowestOneBit(this.seed) ^ next));
      int rounds = 4;
      // mixed becomes step with its lowest set bit cleared: for example step 12 (1100b) gives 8
      // (1000b), and step 0 gives 0.
      do
      {
        mixed = Integer.lowestOneBit(step) ^ step;
      }
      while (--rounds > 0);
      index++;
      mix = step;
    }
    // Parsed as (rotl(acc,27) - mix) ^ mixed; for an empty string the result comes from extraSeed
    // and seed only.
    return Integer.rotateLeft(acc, 27) - mix ^ mixed;
  }

  /**
   * Mixes two ints into one.
   */
  public int mixIntPair(final int first, final int second)
  {
    int mixed = second ^ first ^ seed;
    int reverse = Integer.reverse(mixed);
    int acc = 335473640;
    // shift is taken from first alone, so only first directly controls these rotation distances.
    int shift = first & 0x1f;
    int mix = reverse ^ 0x13feebe8 ^ (Integer.rotateRight(mixed, shift) ^ 335473640 >> shift);
    // branch chooses whether acc is set or mixed itself is altered; on branch 0 every later use of
    // mixed sees the new value.
    int branch = (mixed + mixed) * 3 & 3;
    if (branch != 0)
    {
      if (branch != 1)
      {
        acc = 0x13feebe8 ^ (seed ^ mixed ^ (0x13feebe8 ^ mix));
      }
      else
      {
        acc = mixed << 8;
      }
    }
    else
    {
      mixed ^= 335472680 + (seed + mixed);
    }
    int step = mix + (((first | acc) ^ acc & 0x2bc) + (mix ^ mixed));
    // A signed comparison between the rotated step and acc decides whether step is remixed or acc
    // is replaced by step * seed.
    if (Integer.rotateRight(step, acc & 0x1f) >= acc)
    {
      int next = step ^ acc ^ Integer.rotateRight(step, shift) ^ step;
      step = next - (next + mixed) * 371;
    }
    else
    {
      acc = step * seed;
    }
    // The xor of the three products is rotated by 6, then step is added and mixed xored, in that
    // order, because + binds tighter than ^.
    return Integer.rotateLeft((step + acc) * 609 ^ acc * mixed ^ acc, 6) + step ^ mixed;
  }

  /**
   * Counts up to 32 trimmed strings, each tagged with a hash-derived hex suffix.
   */
  public Map<String, Integer> countTaggedStrings(final String[] words)
  {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 335472855;
    int mix = reverse ^ 0x13fee8d7;
    // At most 32 words are read; null gives an empty map.
    int limit = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < limit; index++)
    {
      String word = words[index];
      int hash;
      // A null element contributes hash 0 here and the empty string as its key stem.
      if (word == null)
      {
        hash = 0;
      }
      else
      {
        hash = word.hashCode();
      }
      int step = state - (acc - hash) + (mix - acc);
      acc ^= Integer.lowestOneBit(this.seed) ^ mix;
      int next;
      // The multiply can wrap; the signed comparison picks between a product with hash and a
      // seed-weighted sum.
      if ((mix + acc) * 115 <= step)
      {
        next = (mix - (acc >> (this.seed & 0x1f) ^ (step ^ hash))) * hash;
      }
      else
      {
        next = mix + (step * acc ^ (this.seed + mix) * 439);
      }
      int combined = next ^ step;
      state = step - (next * this.seed ^ combined);
      mix = Integer.highestOneBit(state) ^ state;
      String original = words[index];
      // Key = trimmed word + unpadded hex of a 5-bit value ("0" to "1f"); e.g. " ab " with suffix
      // bits 26 becomes "ab1a". The suffix depends on the running registers, so the same word at
      // two positions can get two keys, and different words can collide, as "a1" + "0" and "a" +
      // "10" both give "a10".
      String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x1f);
      // Counts start at 1 and grow by 1 for each repeated key; LinkedHashMap keeps keys in
      // first-seen order.
      Integer previous = counts.get(key);
      int count = 1;
      if (previous != null)
      {
        count = 1 + previous.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Mixes every element of a 2D int array (up to 16x16) into a 64-bit hash.
   */
  public long hashMatrix(final int[][] matrix)
  {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 335473410;
    int mix = bitCount ^ 0x13feeb02;
    // At most 16 rows and 16 columns per row are read; null rows are skipped and rows may differ
    // in length.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++)
    {
      int[] row = matrix[r];
      if (row != null)
      {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++)
        {
          int value = matrix[r][c];
          // Parsed as ((mix | state) ^ (mix & 0x3e)) & 3, a value in 0..3 that selects the update
          // below.
          int branch = ((mix | state) ^ mix & 0x3e) & 3;
          if (branch != 0)
          {
            if (branch != 1)
            {
              if (branch != 2)
              {
                if (branch != 3)
                {
                  state = (mix + mix) * 775;
                }
                else
                {
                  state = Integer.lowestOneBit(acc) ^ acc;
                }
              }
              else
              {
                state = mix - acc - (state + mix);
              }
            }
            else
            {
              mix += value * state - (acc << (acc & 0x1f));
            }
          }
          else
          {
            mix ^= mix >> (acc & 0x1f);
          }
          int shift = state & 0x1f;
          acc = Integer.rotateRight(state, shift);
          Integer.rotateLeft(state, acc & 0x1f);
          Integer.rotateLeft(mix, shift);
          // Each round xors state with its own lowest set bit and with acc, using the state left
          // by the previous round.
          for (int round = 0; round < 4; round++)
          {
            state ^= Integer.lowestOneBit(state) ^ acc;
          }
          mix ^= Integer.reverseBytes(acc) ^ acc ^ (state ^ mix);
        }
      }
    }
    // High word is rotl(acc,27) ^ state ^ mix and low word is acc; an empty or null matrix leaves
    // only the seed-derived start values.
    return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns the last index (of the first 32) whose running hash equals the target, or -1.
   */
  public int findLastMatchIndex(final int[] values, final int target)
  {
    // target seeds the start registers as well as being compared at each step, so the running
    // values differ from one target to another.
    int reverse = Integer.reverse(this.seed ^ target);
    int acc = 335472931;
    int mix = reverse ^ 0x13fee923;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    // found is overwritten on every match, so the last matching index wins; -1 means no match and
    // is also returned for null or empty input.
    int found = -1;
    for (int index = 0; index < limit; index++)
    {
      int value = values[index];
      int step = mix ^ mix;
      int shift = mix & 0x1f;
      int spread = acc + (Integer.rotateRight(acc, shift) ^ (Integer.lowestOneBit(mix) ^ mix));
      int branch = step & 3;
      if (branch != 0)
      {
        if (branch == 1)
        {
          mix -= mix << (step & 0x1f);
        }
        else if (branch != 2)
        {
          if (branch != 3)
          {
            step ^= (mix + spread) * 611;
          }
          else
          {
            int currentSeed = this.seed;
            mix += Integer.rotateRight(step, currentSeed & 0x1f) ^ spread * currentSeed;
          }
        }
        else
        {
          step += mix + value - this.seed * mix;
        }
      }
      else
      {
        step += Integer.rotateLeft(mix, shift);
      }
      // folded mixes the current value into spread; acc derived from it is the running value
      // tested below.
      int folded = spread ^ value;
      int diff = folded - step;
      acc = folded - (Integer.rotateLeft(folded, value & 0x1f) ^ diff);
      // Parsed as (rotl(acc,15) + mix) ^ ((step + mix) * 73); only the first 32 elements can
      // match.
      if ((Integer.rotateLeft(acc, 15) + mix ^ (step + mix) * 73) == target)
      {
        found = index;
      }
    }
    return found;
  }

  /**
   * Remixes an int after passing it through {@link Mixer4}.
   */
  public int remixInt(final int value)
  {
    // A new Mixer4 is built on every call, and its scrambleInt result, xored with seed, is the only route
    // by which value reaches the output.
    int mixed = new Mixer4().scrambleInt(value) ^ this.seed;
    int mix = 0x13fee9e3 ^ Integer.reverse(mixed);
    int currentSeed = this.seed;
    int acc = mix - mixed;
    int spread = mixed - currentSeed - ((currentSeed | mix) ^ mix & 0x15c);
    // Three rounds feed spread and acc into each other; order matters because each line uses the
    // value the other line just updated.
    for (int round = 0; round < 3; round++)
    {
      int roundSeed = this.seed;
      spread ^= acc * roundSeed;
      acc ^= (roundSeed ^ spread) - (acc + acc) * 615;
    }
    return acc ^ Integer.rotateLeft(spread - (((acc | acc) ^ acc & 0x64) + (acc - spread)), 3) - mix;
  }

  /**
   * Copies a map, prefixing each key and appending a hash-derived hex suffix.
   */
  public Map<String, String> rekeyMap(final Map<String, String> map, String prefix)
  {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 335473419;
    int mix = reverseBytes ^ 0x13feeb0b;
    // The result is a new LinkedHashMap filled in the source map's iteration order; the input map
    // is only read.
    Map<String, String> result = new LinkedHashMap<>();
    // A null map returns an empty map and a null prefix is treated as empty.
    if (map == null)
    {
      return result;
    }
    if (prefix == null)
    {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet())
    {
      // String.valueOf turns a null key into "null", so its hash and new key are built from that
      // text.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int step = hash + mix - (acc + mix * hash ^ mix);
      int currentSeed = this.seed;
      // The low two bits of step ^ seed choose one of four updates to state, mix or step.
      int branch = (step ^ currentSeed) & 3;
      if (branch != 0)
      {
        if (branch != 1)
        {
          if (branch != 2)
          {
            state += (step << (mix & 0x1f)) - ((currentSeed | mix) ^ mix & 0x237);
          }
          else
          {
            mix -= step * state ^ mix * step;
          }
        }
        else
        {
          step += mix >> (mix & 0x1f);
        }
      }
      else
      {
        mix += Integer.rotateLeft(step, currentSeed & 0x1f) ^ (this.seed ^ step);
      }
      acc = (state | step) ^ state & 0x10d ^ state - mix;
      mix += (Integer.bitCount(mix) ^ mix) - ((this.seed | mix) ^ mix & 0x3cf);
      // New key = prefix + key + unpadded hex of (rotl(acc,5) + mix) ^ state; e.g. "p_", "id" and
      // 0xff give "p_idff", and negative values give eight digits. A null value is stored as
      // "null". If two entries build the same key, the later value replaces the earlier one while
      // the key keeps its first position.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Tallies the first 64 chars (in reverse) into 7 hash-chosen buckets.
   */
  public int[] charBucketCounts7(String s)
  {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 335473050;
    int mix = reverse ^ 0x13fee99a;
    if (s == null)
    {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    int[] buckets = new int[7];
    for (int index = 0; index < limit; index++)
    {
      // Chars are read from index limit-1 down to 0, so the first 64 chars are processed in
      // reverse.
      char c = s.charAt(limit - 1 - index);
      int shift = c & 0x1f;
      state += Integer.rotateRight(state, shift);
      int step = acc + (acc ^ state);
      // The loop runs once, with round = 1, so remaining is 0 inside it.
      for (int round = 1; round > 0; round--)
      {
        int remaining = round - 1;
        state += Integer.rotateRight(mix, state & 0x1f);
        mix += mix - remaining ^ step + state;
      }
      int product = step * c;
      int next;
      // Signed comparison: a rotated mix below 5, including every negative value, takes the mask
      // path; otherwise product is rotated by the char's low five bits.
      if (Integer.rotateLeft(mix, mix & 0x1f) < 5)
      {
        product = product & 0x31b ^ (c | product);
        next = (state << (state & 0x1f)) + (Integer.bitCount(mix) ^ product);
      }
      else
      {
        next = Integer.rotateRight(product, shift);
      }
      acc = product - next;
      // % 7 on the sign-cleared value gives buckets 0..6, and each char adds 1 to 4.
      buckets[((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Hashes up to 32 ints and selection-sorts the hashes.
   */
  public int[] hashAndSelectionSort(final int[] values, final boolean descending)
  {
    int acc = Integer.reverseBytes(this.seed) ^ 0x13feeaa1;
    int limit;
    if (values == null)
    {
      limit = 0;
    }
    else
    {
      limit = Math.min(values.length, 32);
    }
    int[] hashes = new int[limit];
    for (int index = 0; index < limit; index++)
    {
      int value = values[index];
      int currentSeed = this.seed;
      int step = acc + currentSeed;
      int doubled = step + step;
      // Parsed as ((acc | value) ^ (acc & 0x3d6)) < value, a signed comparison between the masked
      // register and the raw value.
      if (((acc | value) ^ acc & 0x3d6) < value)
      {
        doubled ^= doubled * doubled;
        step -= Integer.reverse(currentSeed) ^ doubled;
      }
      else
      {
        acc ^= acc + acc + value * doubled;
      }
      int next = doubled - (Integer.reverseBytes(step) ^ acc);
      acc -= next - step;
      // hashes[index] holds element index's hash only until the sort below reorders the array, so
      // the result no longer lines up with the input positions.
      hashes[index] = Integer.rotateLeft(next, 4) + acc ^ step;
    }
    // Selection sort in place: each pass finds the smallest remaining signed hash (largest with
    // descending) and swaps it into position; among equal hashes the earliest is kept. Example
    // ascending: [5, -1, 3] -> [-1, 5, 3] -> [-1, 3, 5].
    for (int position = 0; position < limit; position++)
    {
      int best = position;
      for (int candidate = position + 1; candidate < limit; candidate++)
      {
        if (descending ? hashes[candidate] > hashes[best] : hashes[candidate] < hashes[best])
        {
          best = candidate;
        }
      }
      int swap = hashes[position];
      hashes[position] = hashes[best];
      hashes[best] = swap;
    }
    return hashes;
  }

  /**
   * Mixes two ints into one.
   */
  public int combineInts(final int v, final int w)
  {
    // v, w and seed are combined by xor, but v is reused in the final formula, so combineInts(a,
    // b) and combineInts(b, a) usually differ.
    int mixed = w ^ v ^ seed;
    int mix = Integer.bitCount(mixed) ^ 0x13feeb04;
    int spread = mixed + ((mixed | 0x13feeb04) ^ mixed & 0x2c0);
    int zero = mix ^ mix;
    int acc = 335473412 - ((seed ^ mix) + zero);
    // Two rounds subtract a rotated copy of acc; the rotate distance comes from spread's low five
    // bits.
    for (int round = 0; round < 2; round++)
    {
      acc -= Integer.rotateRight(acc, spread & 0x1f);
    }
    int next = spread ^ ((acc | v) ^ acc & 0x349) + (seed + mix) * 249;
    return Integer.rotateLeft(acc + (zero - (v ^ next)), 9) ^ next ^ mix;
  }

  /**
   * Mixes a single int.
   */
  public int mixInt(final int value)
  {
    int mixed = seed ^ value;
    int mix = Integer.reverseBytes(mixed) ^ 0x13feebf3;
    int shift = value & 0x1f;
    // Arithmetic right shift by value & 31: a negative mixed fills with ones, and when value & 31
    // is 0 mixed is xored with itself, giving folded = 0.
    int folded = mixed ^ mixed >> shift;
    int acc = 335473651 - (((0x13feebf3 | folded) ^ 0x390) - 335473651 * value);
    int spread = folded + ((acc | mix) ^ acc & 0x2d1);
    // A signed test on the doubled acc, which wraps for large acc; it picks whether spread and mix
    // or acc are updated.
    if (acc + acc > 19)
    {
      spread -= (mix ^ Integer.reverseBytes(acc)) + (acc >>> shift);
      mix = acc - value;
    }
    else
    {
      acc += spread + acc;
    }
    int next = mix ^ (spread ^ value) + (value + mix) * 521;
    // Parsed as spread ^ (rotl(acc - (highestOneBit(acc) ^ spread), 11) + next).
    return spread ^ Integer.rotateLeft(acc - (Integer.highestOneBit(acc) ^ spread), 11) + next;
  }

  /**
   * Hashes the first 64 chars of a string (in reverse) together with an extra seed.
   */
  public int hashStringReversed(String s, final int extraSeed)
  {
    int mixed = extraSeed ^ seed;
    int reverse = Integer.reverse(mixed);
    int acc = 335473375;
    int mix = reverse ^ 0x13feeadf;
    if (s == null)
    {
      s = "";
    }
    // Chars are read from index limit-1 down to 0, so "ab" and "ba" are fed in opposite orders.
    int limit = Math.min(s.length(), 64);
    for (int index = 0; index < limit; index++)
    {
      char c = s.charAt(limit - 1 - index);
      // Signed comparison with the char code (0..65535), so any negative rotated value always
      // takes the first branch.
      if (Integer.rotateLeft(mixed, mixed & 0x1f) < c)
      {
        acc ^= acc * c;
        mixed += mix - acc ^ mix >> (acc & 0x1f);
      }
      else
      {
        acc = mix - mix + (acc + mixed);
      }
      for (int round = 0; round < 2; round++)
      {
        if (acc - mixed <= mixed)
        {
          mix = Integer.reverseBytes(acc) ^ mixed;
        }
        else
        {
          // Xoring mixed with itself resets it to 0, so a later round in this loop compares acc
          // with 0.
          mixed ^= mixed;
        }
      }
      int next = mixed - ((mixed | acc) ^ mixed & 0x1e) ^ (Integer.reverse(c) ^ mix);
      // The char enters again through its low five bits as a shift distance and through c | next,
      // closing the step.
      mixed = next + ((acc >>> (c & 0x1f)) + ((c | next) ^ next & 0xb6));
    }
    return Integer.rotateLeft(acc, 7) ^ mixed ^ mix;
  }

  /**
   * Scrambles a single int.
   */
  public int scrambleInt(final int value)
  {
    int mixed = seed ^ value;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 335473246;
    int mix = reverseBytes ^ 0x13feea5e;
    int spread = mixed + (seed * 335473246 ^ Integer.rotateLeft(335473246, mixed & 0x1f));
    int step = spread - (spread << (seed & 0x1f));
    int rounds = 4;
    do
    {
      acc ^= acc << (value & 0x1f);
      step -= mix - rounds ^ (seed + acc) * 303;
    }
    while (--rounds > 0);
    int shifted = (step << (mix & 0x1f)) + (step ^ value);
    for (int round = 0; round < 4; round++)
    {
      int next = ((mix | value) ^ mix & 0x349) + (acc - value);
      acc = ((next | next) ^ next & 0x24) - (shifted - mix) + next;
    }
    return (seed | acc) ^ acc & 0x1ec ^ Integer.rotateLeft(acc, 11) - mix;
  }

  /**
   * Produces a scrambled byte for each of the first 32 input bytes.
   */
  public byte[] scrambleBytes(final byte[] raw, final int key)
  {
    int mixed = key ^ seed;
    int mix = Integer.reverseBytes(mixed) ^ 0x13feeb95;
    int size;
    if (raw == null)
    {
      size = 0;
    }
    else
    {
      size = Math.min(raw.length, 32);
    }
    // One output byte per input byte, capped at 32; null input gives an empty array.
    byte[] result = new byte[size];
    for (int p = 0; p < size; p++)
    {
      byte b = raw[p];
      int step = mixed + 335473540;
      // Uses the low five bits of the sign-extended byte, so -1 (0xff) gives 31.
      int shift = b & 0x1f;
      Integer.rotateRight(335473557, shift);
      Integer.bitCount(335473557);
      // Each round computes step - (step - 335473557), so after the loop step equals 335473557
      // whatever value it started with.
      for (int round = 0; round < 3; round++)
      {
        step -= step - 335473557 + (step - step);
      }
      mix = mix - Integer.rotateLeft(step, seed & 0x1f) + (step - 335473557);
      mixed = (Integer.bitCount(seed) ^ mix) - ((seed | 0x13feeb95) ^ 0x110);
      for (int round = 0; round < 1; round++)
      {
        // A signed comparison with 1920394425 picks one of two updates to mixed; shift is used
        // only on the first path.
        if (1920394425 > mix)
        {
          mixed += (335473557 >> shift) - Integer.rotateLeft(mixed, seed & 0x1f);
        }
        else
        {
          mixed -= ((mixed | mix) ^ mixed & 0x143) + 335473024;
        }
      }
      // The cast keeps only the low 8 bits of the xor.
      result[p] = (byte) (Integer.rotateLeft(335473557, 18) ^ mixed ^ mix);
    }
    return result;
  }

  /**
   * Maps the first 64 chars (in reverse) to printable chars in the range 32..95.
   */
  public String scrambleString(String t)
  {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 335473287;
    int mix = reverse ^ 0x13feea87;
    if (t == null)
    {
      t = "";
    }
    // Only the first 64 chars are read, from the last of them back to the first.
    int len = Math.min(t.length(), 64);
    StringBuilder bld = new StringBuilder();
    for (int ptr = 0; ptr < len; ptr++)
    {
      char ch = t.charAt(len - 1 - ptr);
      state += acc - ch ^ (state ^ mix);
      // Three passes with remaining = 2, 1, 0; seed * acc is compared signed, so any negative
      // product takes the state update.
      for (int remaining = 2; remaining >= 0; remaining--)
      {
        if (this.seed * acc < remaining)
        {
          state -= acc * mix ^ Integer.rotateLeft(acc, mix & 0x1f);
        }
        else
        {
          mix += mix * mix;
        }
      }
      for (int round = 0; round < 3; round++)
      {
        // state minus (state with its lowest set bit cleared) is that lowest set bit, e.g. 12 ->
        // 12 - 8 = 4; once state is a single bit or 0, the later rounds subtract 0.
        state -= Integer.lowestOneBit(state) ^ state;
      }
      int shift = mix & 0x1f;
      Integer.rotateRight(acc, shift);
      Integer.reverse(acc);
      acc = (mix ^ ch) - (state >>> (state & 0x1f))
          - (Integer.rotateLeft(mix, ch & 0x1f) + Integer.rotateRight(mix, shift));
      // (x & 0x3f) + 32 lies in 32..95, e.g. a masked 33 gives 65 ('A'); the output has one char
      // per processed char, in reversed order.
      bld.append((char) (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x3f) + 32));
    }
    return bld.toString();
  }

  /**
   * Tallies the first 64 chars into 14 hash-chosen buckets.
   */
  public int[] bucketCounts14(String txt)
  {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 335473103;
    int mix = reverse ^ 0x13fee9cf;
    if (txt == null)
    {
      txt = "";
    }
    int lim = Math.min(txt.length(), 64);
    int[] open = new int[14];
    for (int k = 0; k < lim; k++)
    {
      char cur = txt.charAt(k);
      // Parsed as (state >> (acc & 31)) > cur, a signed comparison with the char code.
      if (state >> (acc & 0x1f) > cur)
      {
        acc = Integer.bitCount(cur) ^ acc;
        state = (Integer.reverse(cur) ^ mix) + (acc - this.seed);
      }
      else
      {
        acc = mix + state - (acc >> (mix & 0x1f));
      }
      // Parsed as (mix << (mix & 31)) ^ (state - cur).
      int tune = mix << (mix & 0x1f) ^ state - cur;
      state *= tune;
      for (int round = 0; round < 1; round++)
      {
        acc -= tune + cur - (Integer.highestOneBit(acc) ^ acc);
        tune ^= Integer.rotateLeft(state, state & 0x1f);
      }
      mix = tune - (tune >> (acc & 0x1f) ^ this.seed * tune);
      // % 14 on the sign-cleared value gives buckets 0..13, and each char adds 1 to 4.
      open[((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
    }
    return open;
  }

  /**
   * Mixes every element of a 2D int array (up to 16x16) into a 64-bit hash.
   */
  public long hashMatrixAlt(final int[][] m)
  {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 335473335;
    int mix = bitCount ^ 0x13feeab7;
    // At most 16 rows of 16 cells; null rows are skipped and ragged rows are read up to their own
    // length.
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int u = 0; u < rows; u++)
    {
      int[] row = m[u];
      if (row != null)
      {
        int width = Math.min(row.length, 16);
        for (int v = 0; v < width; v++)
        {
          int texel = m[u][v];
          int step;
          // Signed comparison of byte-reversed mix xor state with mix picks how step is derived.
          if ((Integer.reverseBytes(mix) ^ state) < mix)
          {
            mix = acc + state;
            step = (Integer.bitCount(this.seed) ^ acc) + (state << (mix & 0x1f));
          }
          else
          {
            step = Integer.rotateRight(state, mix & 0x1f);
          }
          int combined = mix ^ step;
          int[] terms = new int[3];
          mix = combined ^ (this.seed ^ state);
          state -= acc - mix + (state - state);
          terms[0] = mix * mix;
          terms[1] = state ^ mix;
          terms[2] = mix + mix;
          // Each round subtracts (state - terms[k]) + (mix - acc), using the acc left by the
          // previous round.
          for (int k = 0; k < 3; k++)
          {
            acc -= state - terms[k] + (mix - acc);
          }
          // The cell value enters here, together with a seed-weighted product of acc.
          acc ^= mix - texel - this.seed * acc;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Hashes each of the first 32 ints.
   */
  public int[] hashInts(final int[] values)
  {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 335472923;
    int mix = reverseBytes ^ 0x13fee91b;
    int limit;
    if (values == null)
    {
      limit = 0;
    }
    else
    {
      limit = Math.min(values.length, 32);
    }
    // Output keeps input order, one hash per processed element; null gives an empty array.
    int[] hashes = new int[limit];
    for (int index = 0; index < limit; index++)
    {
      int value = values[index];
      int step = acc ^ state * acc - (acc ^ value);
      int currentSeed = this.seed;
      // Parsed as (step + seed) & 3; branch 1 yields value itself, since step - (step - value)
      // equals value even when the subtraction wraps.
      int branch = step + currentSeed & 3;
      int chosen;
      if (branch != 0)
      {
        if (branch == 1)
        {
          chosen = step - (step - value);
        }
        else
        {
          chosen = (step ^ mix) ^ ((state | currentSeed) ^ state & 0x7b);
        }
      }
      else
      {
        chosen = (mix | value) ^ (mix & 0x2f6);
      }
      int[] terms = new int[3];
      int next = state - (Integer.reverse(currentSeed) ^ chosen);
      state = next + ((next ^ chosen) + (next ^ mix));
      acc = chosen + (mix + value) + (mix - mix + (state + state));
      terms[0] = Integer.highestOneBit(value) ^ state;
      terms[1] = this.seed + mix;
      terms[2] = (value | acc) ^ acc & 0x102;
      for (int k = 0; k < 3; k++)
      {
        state ^= terms[k] + mix ^ mix * mix;
      }
      // Each hash depends on all earlier elements through state, acc and mix, so the same value at
      // different positions generally hashes differently.
      hashes[index] = Integer.rotateLeft(acc, 2) + mix ^ state;
    }
    return hashes;
  }

  /**
   * Returns the last index (of the first 32) whose running hash equals the target, or -1.
   */
  public int findLastMatchIndexAlt(final int[] values, final int target)
  {
    int mixed = this.seed ^ target;
    int reverse = Integer.reverse(mixed);
    int acc = 335472862;
    int mix = reverse ^ 0x13fee8de;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < limit; index++)
    {
      int value = values[index];
      int rounds = 2;
      do
      {
        // The multiply can wrap; the signed comparison picks whether mixed or acc takes in this
        // round's update.
        if ((this.seed + mixed) * 637 <= acc)
        {
          mixed += Integer.rotateRight(acc, mix & 0x1f) ^ acc + value;
        }
        else
        {
          acc += (mixed + acc) * 737 + (Integer.lowestOneBit(mix) ^ acc);
        }
      }
      while (--rounds > 0);
      int currentSeed = this.seed;
      mixed ^= (acc | acc) ^ acc & 0x1a9 ^ acc + currentSeed;
      int step = mix + ((mixed ^ value) - (acc - currentSeed));
      mix = step + (value + mixed) * 241;
      int shift = mix & 0x1f;
      acc = (step >> (step & 0x1f)) - ((mix >>> shift) + (mix << shift));
      // Parsed as rotl(acc,7) ^ mixed ^ mix; the last index satisfying it is returned, -1 if none.
      if ((Integer.rotateLeft(acc, 7) ^ mixed ^ mix) == target)
      {
        found = index;
      }
    }
    return found;
  }

  /**
   * Tallies the first 64 chars into 3 hash-chosen buckets.
   */
  public int[] bucketCounts3(String s)
  {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 335473136;
    int mix = reverseBytes ^ 0x13fee9f0;
    if (s == null)
    {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    int[] buckets = new int[3];
    for (int index = 0; index < limit; index++)
    {
      int[] terms = new int[4];
      char c = s.charAt(index);
      int step = mix - (((state | acc) ^ state & 0x330) + state * mix);
      terms[0] = step - c;
      terms[1] = (c + step) * 541;
      int shift = state & 0x1f;
      terms[2] = acc >> shift;
      terms[3] = (step + state) * 335;
      // acc loses (terms[k] + state) * 673 for each of the four terms.
      for (int k = 0; k < 4; k++)
      {
        acc -= (terms[k] + state) * 673;
      }
      mix = Integer.rotateRight(state, shift);
      acc += Integer.lowestOneBit(state) ^ acc;
      // The multiply can wrap, and a zero acc makes state 0.
      state *= acc;
      // % 3 on the sign-cleared value gives buckets 0..2, and each char adds 1 to 4.
      buckets[((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds two ints into one.
   */
  public int foldIntPair(final int first, final int second)
  {
    // first and second enter only through first ^ second, so pairs with the same xor give the same
    // result, e.g. (1, 2), (2, 1) and (0, 3).
    int mixed = first ^ second ^ seed;
    int mix = Integer.reverseBytes(mixed) ^ 0x13fee8dd;
    int rotated = Integer.rotateRight(mix ^ Integer.rotateLeft(mixed, mixed & 0x1f) - (mixed ^ mix), 29);
    for (int round = 0; round < 3; round++)
    {
      // Signed test of the wrapping product seed * rotated against the round number 0, 1 or 2.
      if (seed * rotated > round)
      {
        rotated ^= (mixed ^ 0x13fee8dd) - (335472861 + rotated);
      }
      else
      {
        rotated += mixed + round;
      }
    }
    // Parsed as mixed ^ (rotl(335472861,17) + (rotated ^ (mixed ^ rotated ^ (335472861 +
    // rotated)))), because + binds tighter than ^.
    return mixed ^ Integer.rotateLeft(335472861, 17) + (rotated ^ (mixed ^ rotated ^ 335472861 + rotated));
  }

  /**
   * Produces a scrambled byte for each of the first 32 input bytes.
   */
  public byte[] scrambleBytesAlt(final byte[] raw, final int key)
  {
    int mixed = key ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int acc = 335473255;
    int mix = bitCount ^ 0x13feea67;
    int size;
    if (raw == null)
    {
      size = 0;
    }
    else
    {
      size = Math.min(raw.length, 32);
    }
    byte[] result = new byte[size];
    for (int p = 0; p < size; p++)
    {
      byte b = raw[p];
      int step = acc + (acc - mix);
      // Each round sets step to next - next * mixed, that is next * (1 - mixed) modulo 2^32; with
      // mixed = 1 step becomes 0.
      for (int round = 0; round < 2; round++)
      {
        int next = step - ((mixed ^ mixed) + ((step | mixed) ^ step & 0x27c));
        step = next - next * mixed;
      }
      // The input byte reaches the output only through mix << (b & 31); & binds tighter than ^ in
      // the middle term.
      acc = step ^ (Integer.reverse(seed) ^ mix) ^ ((mix | mix) ^ mix & 0x12b) - (mix << (b & 0x1f));
      // + binds before ^, and the cast keeps only the low 8 bits.
      result[p] = (byte) (Integer.rotateLeft(acc, 16) + mix ^ mixed);
    }
    return result;
  }

  /**
   * Hashes up to 32 ints and insertion-sorts the hashes.
   */
  public int[] hashAndInsertionSort(final int[] values, final boolean descending)
  {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 335473058;
    int mix = bitCount ^ 0x13fee9a2;
    int limit;
    if (values == null)
    {
      limit = 0;
    }
    else
    {
      limit = Math.min(values.length, 32);
    }
    int[] hashes = new int[limit];
    for (int index = 0; index < limit; index++)
    {
      int value = values[index];
      int step = state ^ ((state | state) ^ state & 0x1e6 ^ Integer.rotateRight(mix, this.seed & 0x1f));
      for (int round = 0; round < 2; round++)
      {
        // Signed sum compared with 4; the usual path resets acc from mix, value and step.
        if (acc + mix != 4)
        {
          acc = ((mix | mix) ^ mix & 0xa1) - (Integer.highestOneBit(value) ^ step);
        }
        else
        {
          step -= (step | mix) ^ step & 0x125;
        }
      }
      acc += mix * step;
      int sum = step + mix;
      // Unless step + mix is 6, mix is xored with seed's highest set bit.
      if (sum != 6)
      {
        mix ^= Integer.highestOneBit(this.seed);
      }
      else
      {
        acc -= sum * 547;
      }
      state = mix >>> (step & 0x1f) ^ this.seed * acc;
      mix -= state >>> (state & 0x1f);
      hashes[index] = Integer.rotateLeft(acc, 1) + mix ^ state;
    }
    // Insertion sort: larger hashes (smaller with descending) shift one slot right and current
    // drops into the gap; the strict comparison keeps equal hashes in their original order.
    // Example ascending: [3, 1, 2] -> [1, 3, 2] -> [1, 2, 3].
    for (int position = 1; position < limit; position++)
    {
      int current = hashes[position];
      int slot;
      for (slot = position - 1; slot >= 0 && (descending ? hashes[slot] < current : hashes[slot] > current); slot--)
      {
        hashes[slot + 1] = hashes[slot];
      }
      // The loop stops one slot left of the gap, or at -1, so slot is moved forward to the
      // insertion point.
      slot++;
      hashes[slot] = current;
    }
    return hashes;
  }

  /**
   * Splits the first 64 chars (in reverse) into tokens at hash-chosen boundaries.
   */
  public String[] splitTokens(String s)
  {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 335472685;
    int mix = bitCount ^ 0x13fee82d;
    if (s == null)
    {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder curr = new StringBuilder();
    for (int index = 0; index < limit; index++)
    {
      // Tokens are cut from the reversed text, so "abc" can only yield pieces of "cba", such as
      // ["cb", "a"].
      char cc = s.charAt(limit - 1 - index);
      int step = mix ^ Integer.lowestOneBit(mix) ^ ((state | acc) ^ state & 0x2fc);
      int next = state - (step ^ state ^ acc + state);
      int rotated = Integer.rotateLeft(acc, 1);
      mix = step << (step & 0x1f);
      acc = rotated - Integer.rotateRight(rotated, this.seed & 0x1f);
      state = next + (mix - cc);
      curr.append(cc);
      // Low two bits of zero close a token after the current char, about one position in four.
      if (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 3) == 0)
      {
        tokens.add(curr.toString());
        curr = new StringBuilder();
      }
    }
    if (curr.length() > 0)
    {
      tokens.add(curr.toString());
    }
    // Returns an array of exactly tokens.size() strings; null or empty input gives a zero-length
    // array.
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Returns running (subtract-accumulated) 64-bit hashes of up to 32 ints.
   */
  public long[] cumulativeLongs(final int[] arr)
  {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 335472952;
    int mix = reverse ^ 0x13fee938;
    int idx = 0;
    int sz;
    if (arr == null)
    {
      sz = 0;
    }
    else
    {
      sz = Math.min(arr.length, 32);
    }
    long[] bigArr = new long[sz];
    long accum = 0L;
    for (; idx < sz; idx++)
    {
      int v = arr[idx];
      // Three signed tests of state shifted by seed & 31 against mix; each either grows acc by 2 *
      // state or adds state ^ mix to state.
      for (int burn = 0; burn < 3; burn++)
      {
        if (state << (this.seed & 0x1f) <= mix)
        {
          acc += state + state;
        }
        else
        {
          state += state ^ mix;
        }
      }
      int currentSeed = this.seed;
      int aa = acc + (state >> (currentSeed & 0x1f));
      int bb = aa + mix;
      int cc = state + bb * 539;
      mix += (currentSeed | mix) ^ mix & 0x62 ^ bb * 987;
      int shift = mix & 0x1f;
      acc = aa - ((cc >>> shift) + (v + mix) * 883);
      // The low two bits of rotated cc select among three updates; values 2 and 3 share the cc +=
      // cc * mix path.
      int ff = Integer.rotateLeft(cc, acc & 0x1f) & 3;
      if (ff != 0)
      {
        if (ff != 1)
        {
          cc += cc * mix;
        }
        else
        {
          acc ^= cc << shift ^ Integer.rotateLeft(mix, shift);
        }
      }
      else
      {
        acc -= this.seed + acc;
      }
      state = cc ^ (Integer.reverse(this.seed) ^ cc) - (this.seed + cc) * 79;
      // accum subtracts each packed word, wrapping on long overflow; bigArr[i] holds the total
      // after element i, so bigArr[i-1] - bigArr[i] gives the word of step i, modulo 2^64.
      accum -= (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      bigArr[idx] = accum;
    }
    return bigArr;
  }

  /**
   * Splits the first 64 chars (in reverse) into chunks at hash-chosen boundaries.
   */
  public List<String> splitReversedIntoChunks(String s)
  {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 335472689;
    int mix = bitCount ^ 0x13fee831;
    if (s == null)
    {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int index = 0; index < limit; index++)
    {
      char c = s.charAt(limit - 1 - index);
      int shift = acc & 0x1f;
      for (int round = 0; round < 4; round++)
      {
        mix -= state + mix;
      }
      int step = state - ((mix | state) ^ state & 0x147 ^ Integer.rotateLeft(mix, state & 0x1f));
      // The char enters mix through (acc + c) * 11; both products wrap.
      mix = (step + step) * 849 + (acc + c) * 11;
      state = step - (mix << shift ^ this.seed + step);
      acc += Integer.rotateRight(state, c & 0x1f);
      current.append(c);
      // Mask 6 tests only bits 1 and 2, ignoring bit 0, so about one position in four ends a
      // chunk.
      if (((Integer.rotateLeft(acc, 13) - mix ^ state) & 6) == 0)
      {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Flushes the tail; joined in order, the chunks spell the first min(length, 64) chars
    // reversed.
    if (current.length() > 0)
    {
      parts.add(current.toString());
    }
    return parts;
  }

  /**
   * Folds a single int.
   */
  public int foldInt(final int value)
  {
    int mixed = this.seed ^ value;
    int mix = Integer.bitCount(mixed) ^ 0x13fee8d3;
    int base = 335472851 + mixed;
    int acc = mix + (base - (mix + mix) * 365);
    int scaled = base * 217;
    int step = scaled - (mixed - scaled - (mixed - value));
    int spread = mixed + (Integer.rotateLeft(acc, this.seed & 0x1f) ^ (Integer.reverse(value) ^ mixed));
    for (int round = 0; round < 2; round++)
    {
      // Unsigned shift, then a signed comparison with acc; acc changes between the two rounds, so
      // the branch taken can change too.
      if (spread >>> (this.seed & 0x1f) < acc)
      {
        acc -= step - spread;
      }
      else
      {
        acc ^= (spread | step) ^ spread & 0x3c4 ^ Integer.rotateRight(acc, acc & 0x1f);
      }
    }
    // The low two bits of rotated spread pick one of four updates to spread or step.
    int branch = Integer.rotateRight(spread, this.seed & 0x1f) & 3;
    if (branch != 0)
    {
      if (branch != 1)
      {
        if (branch != 2)
        {
          spread -= (spread + step) * 555 ^ Integer.rotateLeft(acc, step & 0x1f);
        }
        else
        {
          step ^= acc * spread + ((step | spread) ^ step & 0x157);
        }
      }
      else
      {
        spread ^= value * spread;
      }
    }
    else
    {
      step -= (Integer.highestOneBit(acc) ^ acc) - Integer.rotateRight(spread, acc & 0x1f);
    }
    int currentSeed = this.seed;
    // Parsed as (rotl(step,25) - (acc + ((acc + seed) * 477 - (seed + spread)))) ^ spread.
    return Integer.rotateLeft(step, 25) - (acc + ((acc + currentSeed) * 477 - (currentSeed + spread))) ^ spread;
  }

  /**
   * Mixes up to 32 longs in order and returns a 64-bit hash.
   */
  public long hashLongsForward(final long[] data)
  {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 335473566;
    int mix = reverse ^ 0x13feeb9e;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    for (int index = 0; index < limit; index++)
    {
      long value = data[index];
      // Each long is folded to 32 bits by xoring its high half into its low half.
      int folded = (int) (value ^ value >>> 32);
      int step = acc ^ (Integer.highestOneBit(mix) ^ mix);
      for (int round = 0; round < 4; round++)
      {
        // step and state are fixed during these rounds, so the same branch runs all four times:
        // mix either drops a masked step or gains (seed + step) * 933 each time.
        if ((step + state) * 939 <= step)
        {
          mix -= (step | step) ^ step & 0x52;
        }
        else
        {
          mix += (this.seed + step) * 933;
        }
      }
      acc = step - Integer.rotateLeft(mix, this.seed & 0x1f);
      // The element enters only through state, which steers the next step's branch choice and the
      // final high word.
      state = (folded + acc) * 703;
    }
    // High word is (rotl(acc,21) - mix) ^ state and low word is acc; null or empty data leaves
    // only the seed-derived start values.
    return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }
}
