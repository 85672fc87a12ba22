/*
 * Derives deterministic pseudo-random results from strings, int arrays, long arrays, double
 * arrays, int pairs and string maps, using integer mixing (adds, multiplies, XORs, shifts,
 * rotations) that wraps silently on overflow. Every method starts from the public field state plus
 * its own literal constants, keeps all working variables local, and never assigns state or key, so
 * calls are independent of one another and may run in any order. Results change only when outside
 * code reassigns state. Null inputs act as empty. Arrays are cut to 32 elements, strings to 64
 * characters and generated lists to 64 entries. In the looping methods the mixing variables carry
 * over from one element to the next, so the same input at another position can give another
 * result.
 */
package app.hash24;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

/**
 * The only constructor takes no arguments, so every new instance starts with the same state and
 * key and gives the same outputs as any other instance until state is reassigned.
 */
public final class StateHasher {
  /**
   * Seed read by every method, often several times per call. It is public and not final, so
   * assigning a new value from outside changes the results of all later calls.
   */
  public int state = 284393;
  public final long key;

  public StateHasher() {
    key = 463890187L;
  }

  // Spreads up to 64 characters, read from the end, over 8 weighted buckets.
  public int[] hashIntoBuckets8(final String input) {
    // acc starts from state but is overwritten on every character from y and x, so later
    // characters are mixed with the history of earlier ones.
    int acc = this.state;
    final int swapped = Integer.reverseBytes(acc);
    int x = 463890347;
    int y = swapped ^ 0x1BA667AB;
    // A null input behaves like an empty string: the loop never runs and all eight buckets stay
    // zero.
    final String data = input == null ? "" : input;
    final int length = Math.min(data.length(), 64);
    final int[] buckets = new int[8];
    for (int i = 0; i < length; ++i) {
      // Characters are visited from the end of the first 64: for "abc" the order is 'c', 'b', 'a';
      // for a 100-character string index 63 comes first and index 0 last, and indexes 64 to 99 are
      // ignored.
      final char ch = data.charAt(length - 1 - i);
      x -= Integer.reverse(x) ^ x;
      final int mixed = acc - (x * ch - (y + y) * 359);
      final int shift = mixed & 0x1F;
      final int rotated = mixed + (Integer.rotateLeft(x, shift) - Integer.rotateRight(y, shift));
      final int step;
      // The comparison uses wrapping int addition, so it is not the same as testing x >= 0: with y
      // = Integer.MAX_VALUE and x = 1 the sum wraps to Integer.MIN_VALUE and the else branch runs
      // even though x is positive.
      if (x + y >= y) {
        y += y * x - (rotated - ch);
        // Because & binds tighter than ^ and x | x is x, this evaluates to x ^ (x & 0x14B), which
        // is x with the bits of 0x14B cleared.
        step = (x | x) ^ x & 0x14B;
      } else {
        step = x + x;
      }
      y -= step;
      acc = Integer.rotateRight(y, x & 0x1F) - x * x;
      // Masking with 0x7FFFFFFF clears the sign bit before %, since Java's % keeps the sign of its
      // left operand and could give a negative index; the result is always 0 to 7, e.g. a hash of
      // -1 becomes 2147483647 and 2147483647 % 8 = 7. Each character adds a weight of (y & 3) + 1,
      // i.e. 1 to 4, so the bucket total lies between the number of characters read and four times
      // that number.
      buckets[((Integer.rotateLeft(x, 12) + y ^ acc) & 0x7FFFFFFF) % 8] += (y & 3) + 1;
    }
    return buckets;
  }

  // Scales up to 32 values by a hash-derived factor.
  public double[] mixDoublesWithHash(final double[] values) {
    final int reversed = Integer.reverse(this.state);
    int x = 463890922;
    int y = reversed ^ 0x1BA669EA;
    // A null array gives an empty result; longer arrays keep only their first 32 elements, so the
    // output length is min(length, 32).
    final int length = values == null ? 0 : Math.min(values.length, 32);
    final double[] outputs = new double[length];
    for (int i = 0; i < length; ++i) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose bits are
      // 0x3FF0000000000000, bits becomes 0, so values that differ only in their high half feed the
      // same number into the mix.
      final int bits = (int) Double.doubleToLongBits(values[i]);
      final int product = (this.state + x) * 485 ^ y * bits;
      int score = product - (product ^ x);
      // Per element, either score is mixed further or x is changed instead; which one depends on
      // the byte-reversed score compared against y as signed ints.
      if ((Integer.reverseBytes(score) ^ y) >= y) {
        final int masked = bits ^ x;
        score = score ^ ((this.state | score) ^ score & 0x197) + masked ^ masked - (x + x) * 891;
      } else {
        // Parses as x ^= (x + x) ^ (x >> (score & 0x1F)); >> keeps the sign bit, so a negative x
        // shifts in ones.
        x ^= x + x ^ x >> (score & 0x1F);
      }
      // Three rounds, each either pulling x toward score or rebuilding y from x, so y can be
      // replaced several times per element.
      for (int round = 0; round < 3; ++round) {
        if ((x ^ round) >= y) {
          x -= score - y;
        } else {
          y = (x | x) ^ x & 0x208 ^ Integer.rotateLeft(x, round & 0x1F);
        }
      }
      final int current = this.state;
      y += y - current - (x - y);
      // The multiplier (hash & 0x7F) + 1 lies in 1 to 128 and the divisor |y| + 1 is at least 1,
      // so it is never zero. y is converted to double before Math.abs because the int Math.abs of
      // Integer.MIN_VALUE stays negative. Example: value 2.0, low hash bits 3, y = -1 gives 2.0 *
      // 4 / 2 = 4.0. NaN stays NaN, zeros keep their sign, and infinities stay infinite.
      outputs[i] = values[i] * (((score ^ ((y | current) ^ y & 0xEF) + current * x ^ Integer.rotateLeft(x, 28) - y) & 0x7F) + 1.0)
          / (Math.abs((double) y) + 1.0);
    }
    return outputs;
  }

  // Splits the reversed input (up to 64 characters) into chunks at hash-chosen points.
  public List<String> splitByPopCount(final String input) {
    int acc = this.state;
    final int popCount = Integer.bitCount(acc);
    int x = 463891023;
    // Integer.bitCount(state) is 0 to 32, so the starting y depends only on how many bits of state
    // are set, not on which ones.
    int y = popCount ^ 0x1BA66A4F;
    final String text = input == null ? "" : input;
    final int limit = Math.min(text.length(), 64);
    final List<String> parts = new ArrayList<>();
    // Collects the characters of the chunk being built; it is replaced by a fresh builder each
    // time a chunk is closed.
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < limit; ++i) {
      final char token = text.charAt(limit - 1 - i);
      final int edge;
      // acc - acc is always 0, so this branch runs exactly when y is zero or negative.
      if (acc - acc >= y) {
        final int shift = acc & 0x1F;
        // Parses as rotateLeft(x, shift) ^ (acc >>> shift); >>> fills with zeros regardless of
        // sign.
        x = Integer.rotateLeft(x, shift) ^ acc >>> shift;
        edge = y >>> shift;
      } else {
        edge = acc - (acc + x) * 219;
      }
      acc = edge ^ x * token + (Integer.reverseBytes(edge) ^ x);
      x += (y ^ token) + Integer.rotateRight(acc, y & 0x1F);
      y = (Integer.reverse(y) ^ acc) + (((acc | token) ^ acc & 0x157) + (x + x) * 157);
      // Characters go into the chunk in the order they are visited, so every chunk holds reversed
      // text.
      builder = builder.append(token);
      // The chunk is closed after the current character when bits 1 and 2 of ((rotateLeft(x, 3) -
      // y) ^ acc) are both zero. Because the check follows the append, no emitted chunk is empty.
      if (((Integer.rotateLeft(x, 3) - y ^ acc) & 6) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the last open chunk. Joined in order, the parts always spell the reversed first 64
    // characters, e.g. "abc" with no cut gives ["cba"]; empty or null input gives an empty list.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  // Counts trimmed entries, each tagged with a hex suffix derived from a running hash.
  public Map<String, Integer> countTrimmedKeys(final String[] entries) {
    int acc = this.state;
    Integer.bitCount(acc);
    // A null array gives an empty map, and entries past index 31 are not counted.
    final int length = entries == null ? 0 : Math.min(entries.length, 32);
    final Map<String, Integer> counts = new LinkedHashMap<>();
    int accum = 463890748;
    for (int i = 0; i < length; ++i) {
      final String entry = entries[i];
      // A null entry hashes as 0 and contributes empty text, so its key consists of the hex suffix
      // alone.
      final int base = entry == null ? 0 : entry.hashCode();
      // + binds tighter than ^, so this is acc ^ (state + accum).
      final int ratio = acc ^ this.state + accum;
      int keys = accum * base ^ accum + base;
      // With ratio | ratio equal to ratio, the expression reduces to ratio & 0x40, so msb is
      // always either 0 or 64.
      final int msb = ratio ^ ((ratio | ratio) ^ ratio & 0x40);
      accum ^= accum - accum;
      for (int iter = 0; iter < 3; ++iter) {
        final int variance = keys ^ (accum ^ keys ^ msb - msb);
        keys = variance ^ Integer.rotateRight(variance, this.state & 0x1F) + (variance >> (accum & 0x1F));
      }
      final int current = this.state;
      final int drift;
      // Both the subtraction and the comparison wrap, so the branch does not follow the
      // mathematical order of msb and current.
      if (msb - current <= keys) {
        accum ^= (msb + current) * 435 - (accum + current) * 249;
        drift = msb - ((accum | current) ^ accum & 0x76);
      } else {
        drift = msb ^ ((base | msb) ^ msb & 0x22A) - Integer.rotateLeft(accum, keys & 0x1F);
      }
      acc = drift - (keys >> (accum & 0x1F));
      // The suffix comes from a 5-bit value, so it is "0" to "1f", one or two lowercase hex
      // digits. Example: entry " ab " with suffix value 26 becomes "ab1a". Suffix lengths differ,
      // so "a" with suffix "11" and "a1" with suffix "1" land on the same key "a11".
      final String token = (entry == null ? "" : entry.trim())
          + Integer.toHexString((Integer.rotateLeft(accum, 25) ^ acc ^ keys) & 0x1F);
      // A LinkedHashMap keeps keys in first-seen order; putting a new count for an existing key
      // does not move it.
      final Integer previous = counts.get(token);
      // A key seen for the first time gets 1; each repeat adds 1, so the counts sum to the number
      // of entries processed.
      final int updated = previous == null ? 1 : 1 + previous.intValue();
      counts.put(token, updated);
    }
    return counts;
  }

  // Produces running sums of hash-derived longs for up to 32 values.
  public long[] accumulateLongsFromInts(final int[] nums) {
    int acc = this.state;
    // Starting seed depends only on how many bits of state are set.
    int seed = Integer.bitCount(acc) ^ 0x1BA669E3;
    final int length = nums == null ? 0 : Math.min(nums.length, 32);
    final long[] out = new long[length];
    long gain = 0L;
    for (int i = 0; i < length; ++i) {
      final int value = nums[i];
      // Parses as seed - ((acc * seed) ^ ((seed + acc) * 267)), all with wrapping arithmetic.
      int adjusted = seed - (acc * seed ^ (seed + acc) * 267);
      for (int repeat = 0; repeat < 4; ++repeat) {
        adjusted += (Integer.lowestOneBit(463890915) ^ acc) == acc ? acc - this.state + ((adjusted | value) ^ adjusted & 0x79)
            : 463890915 + adjusted ^ acc << (this.state & 0x1F);
      }
      seed = adjusted + (acc ^ adjusted);
      // value & 0x1F uses only the low five bits of the input as a shift count, so inputs that
      // differ by a multiple of 32 give the same shift.
      acc = acc + ((seed << (value & 0x1F)) + ((0x1BA669E3 | value) ^ 0x63)) + ((value | seed) ^ seed & 0x2FE);
      // Shifts bind tighter than ^ and & tighter than ^, so the term's high 32 bits come from the
      // hash and its low 32 bits from the constant masked as unsigned. gain wraps on long
      // overflow, and out[i] holds the sum of the first i + 1 terms, e.g. terms t0, t1 give out =
      // [t0, t0 + t1].
      gain += (long) (Integer.rotateLeft(463890915, 18) - seed ^ acc) << 32 ^ 463890915 & 0xFFFFFFFFL;
      out[i] = gain;
    }
    return out;
  }

  // Scales up to 32 values by a hash-derived factor.
  public double[] mixDoublesWithCounter(final double[] values) {
    int acc = this.state;
    final int popCount = Integer.bitCount(acc);
    int x = 463890397;
    int y = popCount ^ 0x1BA667DD;
    final int count = values == null ? 0 : Math.min(values.length, 32);
    final double[] mixed = new double[count];
    for (int i = 0; i < count; ++i) {
      final int payload = (int) Double.doubleToLongBits(values[i]);
      // The do-while counts tick 4, 3, 2, 1, so the body runs four times per element.
      int tick = 4;
      do {
        if ((Integer.bitCount(y) ^ x) >= tick) {
          // acc ^ acc is zero, so this subtracts y * payload from x with wrapping multiplication.
          x -= y * payload - (acc ^ acc);
        } else {
          // x - x is zero, so this branch resets acc to 0.
          acc = x - x;
        }
      } while (--tick > 0);
      y -= acc ^ acc;
      final int highBit = Integer.highestOneBit(this.state) ^ x;
      final int current = this.state;
      acc ^= highBit ^ (x + current) * 407;
      x += x + acc - (acc >>> (current & 0x1F));
      // The scaling rule matches mixDoublesWithHash: multiplier 1 to 128, divisor |y| + 1 computed
      // in double so Integer.MIN_VALUE cannot keep it negative.
      mixed[i] = values[i] * (((Integer.rotateLeft(x, 19) - y ^ acc) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return mixed;
  }

  // Counts trimmed entries, each tagged with a hex suffix derived from a running hash.
  public Map<String, Integer> countHexSuffixedKeys(final String[] entries) {
    int acc = this.state;
    final int popCount = Integer.bitCount(acc);
    int x = 463890958;
    int y = popCount ^ 0x1BA66A0E;
    final int length = entries == null ? 0 : Math.min(entries.length, 32);
    final Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < length; ++i) {
      final String entry = entries[i];
      final int code = entry == null ? 0 : entry.hashCode();
      final int current = this.state;
      // x - x is zero, so this is x ^ ((y + x) * 881).
      final int penalty = x ^ (x - x ^ (y + x) * 881);
      final int index = acc + y * current - y * y;
      acc = index ^ ((index + penalty) * 949 ^ index * y);
      // The multiplication by 853 wraps, so the sign of the product is not necessarily that of
      // code + acc.
      if ((code + acc) * 853 > y) {
        final int folded = penalty ^ current + y;
        x = folded - (Integer.reverseBytes(acc) ^ folded);
      } else {
        x = penalty + ((Integer.reverseBytes(penalty) ^ penalty) + Integer.rotateRight(penalty, penalty & 0x1F));
      }
      // The suffix is built from 5 bits, giving "0" to "1f"; the same trimmed text at different
      // positions can therefore be counted under different keys.
      final String suffix = Integer.toHexString((Integer.rotateLeft(x, 9) ^ acc ^ y) & 0x1F);
      final String keySuffix = (entry == null ? "" : entry.trim()) + suffix;
      final Integer previous = counts.get(keySuffix);
      // First occurrence stores 1 and repeats add 1; insertion order of the map follows first
      // appearance.
      counts.put(keySuffix, previous == null ? 1 : 1 + previous.intValue());
    }
    return counts;
  }

  // Spreads up to 64 characters, read from the end, over 13 weighted buckets.
  public int[] hashIntoBuckets13(final String input) {
    int acc = this.state;
    final int reversed = Integer.reverse(acc);
    int x = 463890511;
    int y = reversed ^ 0x1BA6684F;
    final String message = input == null ? "" : input;
    final int total = Math.min(message.length(), 64);
    final int[] targets = new int[13];
    for (int pos = 0; pos < total; ++pos) {
      // Only the first 64 characters are read, last one first, as in hashIntoBuckets8.
      final char ch = message.charAt(total - 1 - pos);
      final int carrier = y + (x + acc ^ x * x);
      acc ^= carrier * acc;
      int wave = ch + carrier;
      y = carrier - (wave ^ carrier);
      // next runs 1 then 0, so two passes; each pass overwrites y from wave and acc, and only the
      // second pass's y survives.
      for (int next = 1; next >= 0; --next) {
        y = (wave | acc) ^ wave & 0x193;
        wave = wave + next - (y >>> (y & 0x1F));
      }
      x = wave - ((acc ^ y) - (y + acc) * 723);
      // Three rounds double acc and XOR in bit information from y, then shift it into x.
      for (int round = 0; round < 3; ++round) {
        acc = acc + acc ^ (Integer.bitCount(y) ^ y);
        x ^= y >>> (acc & 0x1F);
      }
      // The sign bit is cleared so % 13 gives 0 to 12; e.g. 2147483647 % 13 = 10. Each character
      // adds 1 to 4 to one bucket.
      targets[((Integer.rotateLeft(x, 17) + y ^ acc) & 0x7FFFFFFF) % 13] += (y & 3) + 1;
    }
    return targets;
  }

  // Mixes two ints, takes the GCD of two derived positive values and folds it with the mix.
  public long combinePairGcd(final int a, final int b) {
    // Both inputs and state enter through XOR, so swapping a and b leaves base unchanged.
    final int base = a ^ b ^ this.state;
    int parity = 0x1BA66ADD ^ Integer.reverseBytes(base);
    final int slopeSeed = base ^ ((base | a) ^ base & 0x139);
    int offset = slopeSeed ^ Integer.rotateRight(parity, slopeSeed & 0x1F) - (slopeSeed + slopeSeed) * 113;
    final int current = this.state;
    int delta = current * offset ^ (offset ^ current);
    // round runs 3, 2, 1, 0; each pass updates either delta or offset, and the comparison uses
    // wrapping multiplication.
    for (int round = 3; round >= 0; --round) {
      if (offset * round > delta) {
        delta = delta - this.state ^ offset + parity;
      } else {
        offset ^= (delta ^ offset) - (parity - round);
      }
    }
    Integer.rotateLeft(parity, delta & 0x1F);
    for (int round = 0; round < 2; ++round) {
      parity -= Integer.bitCount(this.state) ^ parity;
    }
    // Taking the absolute value after widening to long avoids the int overflow of
    // Math.abs(Integer.MIN_VALUE), which yields 2147483648 here. Adding 1 plus a byte (0 to 255)
    // keeps p and q at least 1, so the loop below ends and its result is at least 1.
    long p = Math.abs((long) a) + (offset & 0xFF) + 1L;
    long q = Math.abs((long) b) + (delta & 0xFF) + 1L;
    // Euclid's algorithm: with p = 16 and q = 24 the pairs go (24, 16), (16, 8), (8, 0), leaving
    // the greatest common divisor 8 in p.
    while (q != 0L) {
      long tmp = p % q;
      p = q;
      q = tmp;
    }
    // The int expression offset ^ (rotateLeft(delta, 23) - parity) is sign-extended to long before
    // the XOR, so a negative value flips all 32 high bits of the GCD.
    return p ^ (offset ^ Integer.rotateLeft(delta, 23) - parity);
  }

  // Splits the reversed input (up to 64 characters) into chunks at hash-chosen points.
  public String[] splitToStringArray(final String input) {
    int acc = this.state;
    final int popCount = Integer.bitCount(acc);
    int x = 463891112;
    int y = popCount ^ 0x1BA66AA8;
    final String text = input == null ? "" : input;
    final int limit = Math.min(text.length(), 64);
    final List<String> collected = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int index = 0; index < limit; ++index) {
      // A new four-slot array per character; each slot supplies the low five bits of a rotation
      // distance in the loop below.
      final int[] steps = new int[4];
      final char glyph = text.charAt(limit - 1 - index);
      int pulse = x - ((this.state | acc) ^ acc & 0x208);
      steps[0] = acc + pulse;
      steps[1] = Integer.lowestOneBit(y) ^ acc;
      steps[2] = acc ^ glyph;
      steps[3] = y - pulse;
      // pulse ^ pulse is zero, so each pass XORs y with a rotated copy of itself, rotating by the
      // four step values in turn.
      for (int k = 0; k < steps.length; ++k) {
        y ^= (pulse ^ pulse) + Integer.rotateRight(y, steps[k] & 0x1F);
      }
      final int folded = y + ((pulse ^ pulse) + ((acc | acc) ^ acc & 0x2D5));
      y = folded ^ (folded + glyph) * 547 - (folded - pulse);
      // loop counts 2 then 1: two passes, and acc * loop multiplies by 2 on the first and by 1 on
      // the second.
      int loop = 2;
      do {
        pulse ^= acc + glyph;
        acc ^= pulse + y - acc * loop;
      } while (--loop > 0);
      x = acc + glyph - this.state * y;
      current = current.append(glyph);
      // A chunk closes when bit 1 of ((rotateLeft(x, 21) + y) ^ acc) is zero.
      if (((Integer.rotateLeft(x, 21) + y ^ acc) & 2) == 0) {
        collected.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      collected.add(current.toString());
    }
    // The array keeps the list order; empty or null input gives a zero-length array.
    return collected.toArray(new String[collected.size()]);
  }

  // Splits the reversed input (up to 64 characters) into chunks at hash-chosen points.
  public List<String> splitByLowBitMask(final String input) {
    int acc = this.state;
    final int swapped = Integer.reverseBytes(acc);
    int trigger = 463890746;
    int scatter = swapped ^ 0x1BA6693A;
    final String payload = input == null ? "" : input;
    final int depth = Math.min(payload.length(), 64);
    final List<String> collected = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int step = 0; step < depth; ++step) {
      final char atom = payload.charAt(depth - 1 - step);
      // Mixes scatter, state, reversed scatter and acc into trigger; the character itself enters
      // only through scatter on the next line.
      trigger = trigger - (this.state + scatter - ((scatter | trigger) ^ scatter & 0x204)) - (Integer.reverse(scatter) ^ acc);
      scatter = (trigger ^ trigger) - Integer.rotateLeft(trigger, scatter & 0x1F) - trigger * atom;
      // Four rounds, each subtracting 2 * trigger from scatter and folding products of trigger
      // into acc.
      for (int r = 0; r < 4; ++r) {
        scatter -= trigger + trigger;
        acc -= acc * trigger + trigger * scatter;
      }
      builder = builder.append(atom);
      // A chunk closes when the low three bits of ((rotateLeft(trigger, 18) + scatter) ^ acc) are
      // all zero.
      if (((Integer.rotateLeft(trigger, 18) + scatter ^ acc) & 7) == 0) {
        collected.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      collected.add(builder.toString());
    }
    return collected;
  }

  // Hashes the length (up to 64) of the input together with a seed.
  public int hashStringWithSeed(final String input, final int seed) {
    // Seed and state are combined first, so the same seed gives different hashes under different
    // states.
    int base = seed ^ this.state;
    final int reversed = Integer.reverse(base);
    int offset = 463890607;
    int magnitude = reversed ^ 0x1BA668AF;
    final String content = input == null ? "" : input;
    final int size = Math.min(content.length(), 64);
    // Each pass reads a character but does not mix its value, so the result depends only on seed,
    // state and min(length, 64): "ab" and "zz" hash alike, as do null and "".
    for (int idx = 0; idx < size; ++idx) {
      content.charAt(idx);
      // Parses as base += (state + base) * 39 - ((magnitude | base) ^ (base & 0x335)).
      base += (this.state + base) * 39 - ((magnitude | base) ^ base & 0x335);
      final int swirl = Integer.lowestOneBit(base) ^ base;
      final int current = this.state;
      magnitude = swirl + (offset << (current & 0x1F) ^ base - current);
      // Four rounds; each overwrites magnitude with a rotation of base, so only offset accumulates
      // across rounds.
      for (int s = 0; s < 4; ++s) {
        magnitude = Integer.rotateRight(base, offset & 0x1F);
        offset += (base | s) ^ base & 0x165 ^ base - magnitude;
      }
    }
    // With an empty input the loop does not run and the hash comes straight from the starting
    // offset, base and magnitude.
    return Integer.rotateLeft(offset, 28) ^ base ^ magnitude;
  }

  // Mixes two ints, takes the GCD of two derived positive values and folds it with the mix.
  public long combinePairGcdOffset(final int a, final int b) {
    int patch = a ^ b ^ this.state;
    int accum = Integer.reverseBytes(patch) ^ 0x1BA668D1;
    // round counts 3, 2, 1, so the body runs three times and the constant is shifted left by 3, 2
    // and then 1 bits.
    int round = 3;
    do {
      accum ^= Integer.rotateLeft(463890641, accum & 0x1F) - (accum >> 17);
      patch -= 463890641 << (round & 0x1F);
    } while (--round > 0);
    for (int i = 0; i < 2; ++i) {
      final int current = this.state;
      // Parses as ((accum | current) ^ (accum & 0x3D7)) > 11, a signed comparison.
      if (((accum | current) ^ accum & 0x3D7) > 11) {
        accum ^= current * patch;
      } else {
        patch = current + 463890641;
      }
    }
    final int pulse = accum + (463890641 + patch);
    final int scatter = ((this.state | patch) ^ patch & 0x2C9) + (Integer.lowestOneBit(a) ^ patch);
    final int cut = pulse + ((scatter << (patch & 0x1F)) - (patch ^ pulse));
    // Same bounds as combinePairGcd: both operands are computed in long and are at least 1, so the
    // Euclid loop terminates.
    long p = Math.abs((long) a) + (patch & 0xFF) + 1L;
    long q = Math.abs((long) b) + (scatter & 0xFF) + 1L;
    while (q != 0L) {
      long tmp = p % q;
      p = q;
      q = tmp;
    }
    // The int mix is sign-extended to long before XOR with the GCD.
    return p ^ (patch ^ Integer.rotateLeft(scatter, 15) ^ cut);
  }

  // Counts trimmed entries, each tagged with a hex suffix derived from a running hash.
  public Map<String, Integer> tallySuffixedKeys(final String[] entries) {
    int acc = this.state;
    int x = Integer.reverseBytes(acc) ^ 0x1BA66AD5;
    final int length = entries == null ? 0 : Math.min(entries.length, 32);
    final Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < length; ++i) {
      final String entry = entries[i];
      final int code = entry == null ? 0 : entry.hashCode();
      // round counts 4 down to 1, four passes per entry, each changing acc.
      int round = 4;
      do {
        if ((Integer.bitCount(round) ^ x) != x) {
          acc -= (Integer.highestOneBit(463891157) ^ acc) - (acc + acc);
        } else {
          acc += (acc | 0x1BA66AD5) ^ acc & 0xB7;
        }
      } while (--round > 0);
      // & binds tighter than ^, so the inner part is (code | 0x1BA66AD5) ^ 0xC0 ^ ((acc |
      // 0x1BA66AD5) ^ (acc & 0x120)); this is the only place the entry's hash code enters the
      // running acc.
      acc = acc ^ ((code | 0x1BA66AD5) ^ 0xC0 ^ ((acc | 0x1BA66AD5) ^ acc & 0x120)) ^ 0x1BA66AD5;
      x -= x + acc;
      final String token = (entry == null ? "" : entry.trim())
          + Integer.toHexString((Integer.rotateLeft(463891157, 14) + x ^ acc) & 0x1F);
      final Integer previous = counts.get(token);
      counts.put(token, previous == null ? 1 : 1 + previous.intValue());
    }
    return counts;
  }

  // Splits the reversed input (up to 64 characters) into chunks at hash-chosen points.
  public List<String> splitReversedByMask5(final String input) {
    int acc = this.state;
    final int popCount = Integer.bitCount(acc);
    int x = 463891062;
    int y = popCount ^ 0x1BA66A76;
    final String text = input == null ? "" : input;
    final int limit = Math.min(text.length(), 64);
    final List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < limit; ++pos) {
      final char ch = text.charAt(limit - 1 - pos);
      // * binds tighter than + and ^, so this is acc ^ (((y + acc) * 335) + (acc ^ y)).
      int mixed = acc ^ (y + acc) * 335 + (acc ^ y);
      for (int round = 0; round < 2; ++round) {
        mixed ^= mixed;
        y += mixed - x - (x - mixed);
      }
      x = y ^ mixed;
      final int spread = mixed - (mixed * mixed - (x + y));
      final int shift = y & 0x1F;
      // >> and & bind as (y >> shift) & 3, so selector is always 0, 1, 2 or 3 and one of the four
      // branches runs.
      final int selector = y >> shift & 3;
      if (selector == 0) {
        // x - x is zero, leaving (x & 0x2C5) ^ (x | ch); this branch is where the character
        // reaches x directly.
        x = x - x + (x & 0x2C5 ^ (x | ch));
      } else if (selector == 1) {
        x ^= spread >>> (this.state & 0x1F);
      } else if (selector == 2) {
        y = (this.state | x) ^ x & 0xF1;
      } else {
        x ^= Integer.rotateLeft(spread, shift);
      }
      acc = spread - (this.state + spread + ((y | y) ^ y & 0xDC));
      y ^= y - x ^ y << (x & 0x1F);
      builder = builder.append(ch);
      // A chunk closes when bits 0 and 2 of ((rotateLeft(x, 28) + y) ^ acc) are both zero.
      if (((Integer.rotateLeft(x, 28) + y ^ acc) & 5) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  // Replaces up to 32 values with hash-derived ints.
  public int[] scrambleInts(final int[] nums) {
    int acc = this.state;
    final int swapped = Integer.reverseBytes(acc);
    int x = 463890752;
    int y = swapped ^ 0x1BA66940;
    final int length = nums == null ? 0 : Math.min(nums.length, 32);
    final int[] out = new int[length];
    for (int i = 0; i < length; ++i) {
      final int value = nums[i];
      // y + y can wrap to a negative number, which also sends control into the first branch.
      if (y + y < 17) {
        Integer.reverse(this.state);
      } else {
        acc -= y * y;
      }
      final int current = this.state;
      acc -= acc ^ current;
      y = (Integer.highestOneBit(current) ^ x) + (x >>> (acc & 0x1F));
      // round counts 3, 2, 1; each pass either grows x or rotates acc by the round number.
      int round = 3;
      do {
        if ((this.state ^ acc) < y) {
          x += y ^ x;
        } else {
          acc ^= Integer.rotateLeft(acc, round & 0x1F);
        }
      } while (--round > 0);
      x ^= Integer.rotateLeft(x, x & 0x1F) - ((acc | y) ^ acc & 0x78);
      // Parses as (rotateLeft(x, 8) - y) ^ acc; the result array always has min(length, 32)
      // entries.
      out[i] = Integer.rotateLeft(x, 8) - y ^ acc;
    }
    return out;
  }

  // Copies the map, prefixing each key and appending a hex hash to it.
  public Map<String, String> rekeyWithPrefix(final Map<String, String> source, final String prefix) {
    int acc = this.state;
    int x = Integer.bitCount(acc) ^ 0x1BA66923;
    final Map<String, String> result = new LinkedHashMap<>();
    // A null map gives a new empty map; a null prefix later becomes empty text.
    if (source == null) {
      return result;
    }
    final String head = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      // String.valueOf turns a null key into the text "null".
      final String name = String.valueOf(entry.getKey());
      for (int round = 0; round < 3; ++round) {
        // Three rounds, each adding rotateRight(x, 3) to acc; x does not change inside the loop.
        acc += Integer.rotateRight(x, 3);
      }
      int mixed = x + (acc + x) * 283;
      Integer.reverseBytes(mixed);
      int rounds = 4;
      int scaled;
      // Four passes; each computes scaled as 6 * mixed and then mixed as scaled * 373, all with
      // wrapping multiplication.
      do {
        final int tripled = mixed + (mixed + mixed);
        scaled = tripled + tripled;
        mixed = scaled * 373;
      } while (--rounds > 0);
      acc = 1232547839 * scaled;
      x = (mixed + acc) * 915 ^ mixed;
      // Integer.toHexString treats the int as unsigned and drops leading zeros, giving 1 to 8
      // lowercase digits. If two entries produce the same new key, the later put replaces the
      // earlier value, so the result can have fewer entries than the source. The result follows
      // the source's iteration order, and a null value becomes "null".
      result.put(head + name + Integer.toHexString(Integer.rotateLeft(463890723, 10) ^ acc ^ x),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  // Returns the last index whose running hash equals the target, or -1.
  public int findLastMatch(final int[] values, final int target) {
    // target is folded into the starting acc, so the running sequence itself depends on the value
    // being searched for.
    int acc = this.state ^ target;
    final int reversed = Integer.reverse(acc);
    int x = 463890440;
    int y = reversed ^ 0x1BA66808;
    final int length = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < length; ++i) {
      final int value = values[i];
      final int seed = x + ((x | acc) ^ x & 0x298);
      // round runs 3 down to 0; each pass either adds to y or subtracts from acc.
      for (int round = 3; round >= 0; --round) {
        if ((Integer.lowestOneBit(this.state) ^ acc) >= round) {
          y += Integer.highestOneBit(value) ^ seed;
        } else {
          final int current = this.state;
          acc -= ((seed | current) ^ seed & 0x276) - (current + y);
        }
      }
      final int folded = seed - (Integer.bitCount(acc) ^ acc);
      final int sum = y + acc;
      final int next;
      // The product sum * 9 wraps, so the branch does not track the mathematical size of sum.
      if (sum * 9 <= folded) {
        next = acc - this.state * acc ^ (Integer.bitCount(y) ^ y ^ folded << (this.state & 0x1F));
      } else {
        next = acc + ((folded >> (acc & 0x1F)) + sum * 669);
      }
      y -= (folded | value) ^ folded & 0x304 ^ (next ^ value);
      acc = next ^ Integer.rotateLeft(y, value & 0x1F);
      x = folded + ((folded >> (y & 0x1F)) - (this.state ^ y));
      // found is overwritten on every hit, so the last matching index wins; with no hit, or a null
      // or empty array, -1 is returned. Only indexes 0 to 31 can match.
      if ((Integer.rotateLeft(x, 25) - y ^ acc) == target) {
        found = i;
      }
    }
    return found;
  }

  // Scales up to 32 values by a hash-derived factor.
  public double[] mixDoublesWithRotation(final double[] values) {
    int acc = this.state;
    final int popCount = Integer.bitCount(acc);
    int x = 463890297;
    int y = popCount ^ 0x1BA66779;
    final int length = values == null ? 0 : Math.min(values.length, 32);
    final double[] outputs = new double[length];
    for (int i = 0; i < length; ++i) {
      Double.doubleToLongBits(values[i]);
      final int zero = y - y;
      int spread = acc - ((Integer.reverse(this.state) ^ acc) + zero);
      // The loop runs a single pass with round 0.
      for (int round = 0; round < 1; ++round) {
        if (Integer.rotateRight(x, this.state & 0x1F) <= spread) {
          x += x - y + (this.state ^ y);
        } else {
          x = y ^ round;
        }
      }
      // Rotating y by spread and comparing the result with spread picks between rebuilding y from
      // the highest set bit of state and setting it to zero.
      if (Integer.rotateLeft(y, spread & 0x1F) != spread) {
        spread = y ^ y;
        y = Integer.highestOneBit(this.state) ^ spread;
      } else {
        y = zero;
      }
      x ^= ((spread | y) ^ spread & 5) + (this.state + y);
      acc = y >>> (spread & 0x1F);
      // Multiplier is 1 to 128 and divisor |y| + 1 is at least 1; when y is 0 the value is only
      // multiplied.
      outputs[i] = values[i] * (((Integer.rotateLeft(x, 18) + y ^ acc) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return outputs;
  }

  // Mixes two ints, takes the GCD of two derived positive values and folds it with the mix.
  public long combinePairGcdBits(final int a, final int b) {
    // popCount is 0 to 32 and depends on all three of a, b and state.
    final int popCount = Integer.bitCount(a ^ b ^ this.state);
    int x = 463890572;
    // Parses as ((popCount - 8) ^ (popCount ^ 0x1BA6688C)) ^ (463890572 << (state & 0x1F)).
    final int y = popCount - 8 ^ (popCount ^ 0x1BA6688C) ^ 463890572 << (this.state & 0x1F);
    for (int round = 0; round < 4; ++round) {
      // y ^ y is zero, so each of the four rounds sets x to x ^ ((x + y) * 545).
      x = (x ^ (x + y) * 545) - (y ^ y);
    }
    final int folded = 463890564 - (Integer.reverse(y) ^ 0x1BA66884 ^ x + x);
    final int scaled = folded + folded * x;
    final int mixed = y ^ (x ^ a);
    // Long arithmetic and the + 1 keep p and q at least 1, so the Euclid loop below terminates
    // with p at least 1.
    long p = Math.abs((long) a) + (scaled & 0xFF) + 1L;
    long q = Math.abs((long) b) + (x & 0xFF) + 1L;
    while (q != 0L) {
      long tmp = p % q;
      p = q;
      q = tmp;
    }
    return p ^ (mixed ^ (Integer.rotateLeft(x, 13) ^ scaled));
  }

  // Emits one printable ASCII character per input character (up to 64).
  public String encodeToPrintable(final String input) {
    int acc = this.state;
    int x = Integer.reverseBytes(acc) ^ 0x1BA66917;
    final String text = input == null ? "" : input;
    final int limit = Math.min(text.length(), 64);
    final StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; ++idx) {
      text.charAt(idx);
      // + binds tighter than &, so selector is (x + x) & 3.
      final int selector = x + x & 3;
      if (selector == 0) {
        x -= 463890711 + x ^ x * 463890711;
      } else if (selector == 1) {
        final int shift = acc & 0x1F;
        acc -= Integer.rotateRight(acc, shift) - Integer.rotateLeft(x, shift);
      } else if (selector == 2) {
        x = x & 0x339 ^ (x | x);
      } else {
        x -= (Integer.reverseBytes(this.state) ^ 0x1BA66917) - (0x1BA66917 ^ x);
      }
      // Parses as acc ^ ((x >> 23) ^ (x ^ (x & 0x231))).
      final int blended = acc ^ (x >> 23 ^ ((x | x) ^ x & 0x231));
      final int shifted = x - (463890711 - this.state ^ Integer.rotateLeft(blended, x & 0x1F));
      final int folded = shifted - ((shifted | 0x1BA66917) ^ shifted & 0x1AA ^ blended - shifted);
      acc = blended + (folded - blended);
      x = folded + (folded >> (this.state & 0x1F));
      // round counts 3 down to 0; a pass changes acc only when acc ^ 0x1BA66917 equals the round
      // number, otherwise it changes x.
      for (int round = 3; round >= 0; --round) {
        if ((acc ^ 0x1BA66917) == round) {
          acc -= Integer.reverse(this.state) ^ acc;
        } else {
          x -= (x | acc) ^ x & 0x32D ^ 0x374CD22E;
        }
      }
      // The low six bits plus 32 give a code from 32 to 95, i.e. from space to underscore; e.g. 0
      // maps to ' ' and 63 to '_'. Output length equals min(length, 64).
      builder.append((char) (((Integer.rotateLeft(463890711, 3) ^ acc ^ x) & 0x3F) + 32));
    }
    return builder.toString();
  }

  // Folds up to 32 longs, read from the end, into one long.
  public long foldLongs(final long[] values) {
    int acc = this.state;
    int x = Integer.bitCount(acc) ^ 0x1BA66936;
    final int length = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < length; ++i) {
      // Elements are read from the last of the first 32 back to index 0.
      final long value = values[length - 1 - i];
      // XOR of the two 32-bit halves, e.g. 0x0000000100000002L folds to 3.
      final int folded = (int) (value ^ value >>> 32);
      Integer.highestOneBit(this.state);
      Integer.rotateLeft(x, folded & 0x1F);
      Integer.rotateRight(463890742, 22);
      int round = 3;
      // round counts 3, 2, 1, so the body runs three times.
      do {
        acc = Integer.reverseBytes(folded) ^ 0x1BA66936;
        x = 463890742 - round;
      } while (--round > 0);
    }
    // The high 32 bits come from the hash and the low 32 bits from the constant masked as
    // unsigned, because << and & both bind tighter than ^.
    return (long) (Integer.rotateLeft(463890742, 19) ^ acc ^ x) << 32 ^ 463890742 & 0xFFFFFFFFL;
  }

  // Hashes the length (up to 64) of the input together with a seed.
  public int hashReversedWithSeed(final String input, final int seed) {
    final int base = seed ^ this.state;
    final int popCount = Integer.bitCount(base);
    int x = 463890608;
    int y = popCount ^ 0x1BA668B0;
    final String text = input == null ? "" : input;
    // Only the count of characters, up to 64, drives the loop.
    final int limit = Math.min(text.length(), 64);
    for (int idx = 0; idx < limit; ++idx) {
      text.charAt(limit - 1 - idx);
      final int current = this.state;
      final int product = x * current + (base + base);
      final int mixed = x + (((current | base) ^ base & 0x3D2) - Integer.rotateRight(base, x & 0x1F))
          + (Integer.highestOneBit(base) ^ product);
      // * binds tighter than &, so selector is ((product + mixed) * 27) & 3, a value 0 to 3.
      final int selector = (product + mixed) * 27 & 3;
      if (selector == 0) {
        Integer.reverse(base);
      } else if (selector != 1) {
        Integer.rotateRight(mixed, base & 0x1F);
      }
      // base is final, so only x and y carry state across characters.
      x = mixed ^ base;
      y = (Integer.lowestOneBit(base) ^ base) + (x ^ x);
    }
    return Integer.rotateLeft(x, 31) ^ base ^ y;
  }

  // Counts trimmed entries, each tagged with a hex suffix derived from a running hash.
  public Map<String, Integer> tallyMaskedKeys(final String[] entries) {
    int acc = this.state;
    final int popCount = Integer.bitCount(acc);
    int x = 463890468;
    int y = popCount ^ 0x1BA66824;
    final int length = entries == null ? 0 : Math.min(entries.length, 32);
    final Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < length; ++i) {
      final String entry = entries[i];
      final int code = entry == null ? 0 : entry.hashCode();
      // Three rounds subtract y >>> (x & 0x1F) from acc; x does not change inside the loop, so the
      // same amount is subtracted each time.
      for (int round = 0; round < 3; ++round) {
        acc -= y >>> (x & 0x1F);
      }
      final int swapped = Integer.reverseBytes(code) ^ acc;
      final int shift = code & 0x1F;
      final int blended = x ^ (swapped ^ y >>> shift);
      final int folded = blended - (Integer.lowestOneBit(y) ^ acc ^ acc >>> (blended & 0x1F));
      int rotated = acc ^ (Integer.rotateLeft(acc, folded & 0x1F) ^ Integer.rotateRight(folded, y & 0x1F));
      // The & 3 limits selector to 0 to 3, so exactly one of the four branches below runs.
      final int selector = (Integer.bitCount(rotated) ^ folded) & 3;
      if (selector == 0) {
        // Shifting left by the low five bits of state and subtracting can wrap y to any value.
        y -= y << (this.state & 0x1F);
      } else if (selector == 1) {
        y = this.state | rotated;
        y ^= rotated & 0xF9;
      } else if (selector == 2) {
        final int current = this.state;
        y ^= folded - current ^ (y ^ current);
      } else {
        // Parses as rotated += (folded >> shift) + (y + y) * 15; shift comes from the entry's hash
        // code.
        rotated += (folded >> shift) + (y + y) * 15;
      }
      x = folded + (rotated ^ folded ^ rotated - folded);
      acc = rotated ^ ((rotated | x) ^ rotated & 0x389);
      final String token = (entry == null ? "" : entry.trim())
          + Integer.toHexString((Integer.rotateLeft(x, 19) + y ^ acc) & 0x1F);
      final Integer previous = counts.get(token);
      counts.put(token, previous == null ? 1 : 1 + previous.intValue());
    }
    return counts;
  }

  // Hashes up to 64 characters of the input together with a seed.
  public int hashCharsWithSeed(final String input, final int seed) {
    int base = seed ^ this.state;
    final int popCount = Integer.bitCount(base);
    int x = 463890495;
    int y = popCount ^ 0x1BA6683F;
    final String text = input == null ? "" : input;
    final int limit = Math.min(text.length(), 64);
    for (int idx = 0; idx < limit; ++idx) {
      // Characters are visited from first to last; ch & 0x1F picks a rotation below and ch's
      // lowest set bit enters x.
      final char ch = text.charAt(idx);
      // y - y is zero, so this is base ^ rotateRight(y, ch & 0x1F).
      final int rotated = base ^ Integer.rotateRight(y, ch & 0x1F) - (y - y);
      final int mixed;
      // y * x wraps, so the branch choice does not follow the sizes of x and y.
      if (y * x < rotated) {
        y ^= Integer.rotateRight(rotated, x & 0x1F);
        mixed = rotated + (x ^ rotated);
      } else {
        mixed = rotated - (rotated - x);
      }
      final int current = this.state;
      y = (y ^ current) + (y - current);
      base = mixed - ((mixed ^ x) - ((mixed | x) ^ mixed & 0x2F8));
      x += ((current | x) ^ x & 0xDB) - (Integer.lowestOneBit(ch) ^ x);
      // Three rounds, each rebuilding base from y and from base with its highest set bit cleared.
      for (int round = 0; round < 3; ++round) {
        base = y - (base - (Integer.highestOneBit(base) ^ base));
      }
    }
    return Integer.rotateLeft(x, 17) ^ base ^ y;
  }

  // Replaces up to 32 values with hash-derived ints and sorts them.
  public int[] scrambleAndSort(final int[] nums, final boolean descending) {
    int acc = this.state;
    final int reversed = Integer.reverse(acc);
    int x = 463890752;
    final int y = reversed ^ 0x1BA66940;
    final int length = nums == null ? 0 : Math.min(nums.length, 32);
    final int[] out = new int[length];
    for (int i = 0; i < length; ++i) {
      final int value = nums[i];
      // The input value enters only through acc here; acc then steers mixed and the output.
      acc ^= (acc + value) * 449;
      int mixed = x ^ (y ^ y);
      Integer.reverseBytes(acc);
      Integer.rotateLeft(mixed, mixed & 0x1F);
      for (int round = 0; round < 3; ++round) {
        // Three rounds, each subtracting acc shifted right (zero-filled) by the low five bits of
        // mixed.
        mixed -= acc >>> (mixed & 0x1F);
      }
      x = mixed ^ Integer.rotateLeft(y, value & 0x1F);
      out[i] = Integer.rotateLeft(x, 6) + y ^ acc;
    }
    // Selection sort in the requested direction.
    for (int i = 0; i < length; ++i) {
      int pick = i;
      for (int j = i + 1; j < length; ++j) {
        // The strict comparison keeps the earliest of equal values as the pick; descending selects
        // the largest remaining value, ascending the smallest.
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
          pick = j;
        }
      }
      // Swaps even when pick equals i, which leaves the array unchanged for that position.
      final int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  // Splits the reversed input (up to 64 characters) into chunks at hash-chosen points.
  public List<String> splitReversedByMask1(final String input) {
    int acc = this.state;
    final int popCount = Integer.bitCount(acc);
    int x = 463890475;
    int y = popCount ^ 0x1BA6682B;
    final String text = input == null ? "" : input;
    final int limit = Math.min(text.length(), 64);
    final List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < limit; ++pos) {
      final char ch = text.charAt(limit - 1 - pos);
      // + binds tighter than ^, so seed is x ^ (y + y).
      final int seed = x ^ y + y;
      final int shift = ch & 0x1F;
      y ^= (acc + acc) * 825 - Integer.rotateLeft(y, shift);
      x = seed - (Integer.rotateLeft(acc, shift) ^ (acc ^ ch)) + (y ^ acc);
      for (int round = 0; round < 4; ++round) {
        // x * y wraps, so the first branch runs whenever the wrapped product differs from x, e.g.
        // always when y is 0 and x is not.
        if (x * y != x) {
          acc += (Integer.lowestOneBit(this.state) ^ acc) - (acc >>> (this.state & 0x1F));
        } else {
          y += y * y - Integer.rotateLeft(acc, acc & 0x1F);
        }
      }
      builder = builder.append(ch);
      // A chunk closes when ((rotateLeft(x, 26) + y) ^ acc) is even.
      if (((Integer.rotateLeft(x, 26) + y ^ acc) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  // Splits the input (up to 64 characters) into chunks at hash-chosen points.
  public List<String> splitForwardByMask4(final String input) {
    int acc = this.state;
    int x = Integer.reverse(acc) ^ 0x1BA66ACB;
    final String text = input == null ? "" : input;
    final int limit = Math.min(text.length(), 64);
    final List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < limit; ++pos) {
      // Unlike the other split methods, characters are visited front to back, so the parts joined
      // in order give the first 64 characters unchanged.
      final char ch = text.charAt(pos);
      final int seed = acc ^ this.state * 463891147;
      final int shift = seed & 0x1F;
      Integer.rotateRight(463891147, shift);
      for (int round = 0; round < 4; ++round) {
        // Four rounds, each adding seed, x and a multiple of x + 463891147 to x.
        x += seed + x + (x + 463891147) * 693;
      }
      final int spread = seed + (463891147 + seed - (seed << shift));
      // & binds tighter than ^, so this is (spread & 0x85) ^ (spread | ch) ^ (x ^ 0x1BA66ACB).
      acc = spread & 0x85 ^ (spread | ch) ^ (x ^ 0x1BA66ACB);
      builder = builder.append(ch);
      // A chunk closes when bit 2 of ((rotateLeft(463891147, 1) + x) ^ acc) is zero.
      if (((Integer.rotateLeft(463891147, 1) + x ^ acc) & 4) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  // Generates up to 64 hash-derived longs.
  public List<Long> generateLongs(final int count) {
    // count is mixed into base, so the value at a given position changes when count changes.
    int base = this.state ^ count;
    final int popCount = Integer.bitCount(base);
    int x = 463890324;
    int y = popCount ^ 0x1BA66794;
    final List<Long> values = new ArrayList<>();
    // Negative counts give an empty list and counts above 64 give 64 entries, e.g. -5 gives 0 and
    // 100 gives 64.
    final int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; ++i) {
      final int seed = x - base - (base + i);
      Integer.bitCount(y);
      for (int round = 0; round < 2; ++round) {
        y -= y * base;
      }
      final int current = this.state;
      y += base - current ^ y * i;
      x = seed ^ ((seed | base) ^ seed & 0x303) + (y << (current & 0x1F));
      base -= Integer.reverseBytes(current) ^ base;
      // The high half comes from the hash; x & 0xFFFFFFFFL stops sign extension, so the low half
      // is x's own 32 bits, e.g. x = -1 gives 0xFFFFFFFF.
      values.add(Long.valueOf((long) (Integer.rotateLeft(x, 29) ^ base ^ y) << 32 ^ x & 0xFFFFFFFFL));
    }
    return values;
  }

  // Produces running differences of hash-derived longs for up to 32 values.
  public long[] accumulateLongsDescending(final int[] nums) {
    int acc = this.state;
    final int reversed = Integer.reverse(acc);
    int x = 463890743;
    int y = reversed ^ 0x1BA66937;
    final int length = nums == null ? 0 : Math.min(nums.length, 32);
    final long[] out = new long[length];
    long total = 0L;
    for (int i = 0; i < length; ++i) {
      final int value = nums[i];
      int seed = x ^ ((this.state | x) ^ x & 0x19C ^ y * x);
      acc = Integer.highestOneBit(acc) ^ seed;
      // Three rounds; the first branch runs unless acc + y equals exactly 13 after wrapping.
      for (int round = 0; round < 3; ++round) {
        if (acc + y != 13) {
          acc = (Integer.highestOneBit(value) ^ acc) - acc * y;
        } else {
          y = y ^ acc ^ seed - acc;
        }
      }
      if (Integer.rotateLeft(acc, this.state & 0x1F) <= y) {
        y -= (y | seed) ^ y & 0xF6;
        acc = Integer.bitCount(y) ^ seed;
      } else {
        seed += seed >> (acc & 0x1F) ^ (Integer.reverse(seed) ^ acc);
      }
      x = seed ^ (y - acc ^ seed << (y & 0x1F));
      // total goes down by each term and wraps on long overflow, so out[i] is the negated sum of
      // the first i + 1 terms.
      total -= (long) (Integer.rotateLeft(x, 6) - y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  // Mixes two ints, takes the GCD of two derived positive values and folds it with the mix.
  public long combinePairGcdMixed(final int a, final int b) {
    final int base = a ^ b ^ this.state;
    int x = Integer.reverseBytes(base) ^ 0x1BA669E1;
    int y = 463890913 - (base + base) * 953;
    // Two rounds updating y from x and a, then x from base and y.
    for (int round = 0; round < 2; ++round) {
      y += (x + a) * 585 - (x << (a & 0x1F));
      x ^= (Integer.lowestOneBit(base) ^ x) + (base + y) * 485;
    }
    final int current = this.state;
    final int left = (base + current) * 457 + (x + a) * 851;
    final int right = y ^ current;
    // Same bounds as the other GCD methods: long arithmetic and + 1 keep both operands at least 1.
    long p = Math.abs((long) a) + (left & 0xFF) + 1L;
    long q = Math.abs((long) b) + (right & 0xFF) + 1L;
    while (q != 0L) {
      long tmp = p % q;
      p = q;
      q = tmp;
    }
    // The int mix is sign-extended to long before XOR with the GCD.
    return p ^ (left ^ Integer.rotateLeft(right, 4) ^ x);
  }

  // Hashes a value after passing it through IntMixer.
  public int hashWithMixer(final int value) {
    // A new IntMixer is created on each call and its result enters base, spread and folded.
    final int mixed = new IntMixer().mix(value);
    final int base = this.state ^ mixed;
    Integer.bitCount(base);
    int x = Integer.rotateRight(base, base & 0x1F) + ((this.state | 0x1BA66A7B) ^ 0x209);
    for (int round = 0; round < 4; ++round) {
      final int swapped = Integer.reverseBytes(463891067) ^ base;
      x = swapped ^ Integer.rotateLeft(base, swapped & 0x1F);
    }
    // Parses as (x + rotateLeft(463891067, mixed & 0x1F)) ^ (rotateLeft(463891067, state & 0x1F) -
    // (base + 463891067) * 947).
    final int spread = x + Integer.rotateLeft(463891067, mixed & 0x1F)
        ^ Integer.rotateLeft(463891067, this.state & 0x1F) - (base + 463891067) * 947;
    final int folded = 463891067 - ((mixed + spread) * 15 - spread * base);
    final int tail = spread - ((Integer.reverse(base) ^ folded) + (folded >>> (this.state & 0x1F)));
    // Parses as (rotateLeft(folded, 10) + tail) ^ base.
    return Integer.rotateLeft(folded, 10) + tail ^ base;
  }

  // Groups up to 32 masked values into 15 hash-chosen buckets.
  public Map<Integer, List<Integer>> groupIntoBuckets15(final int[] nums) {
    int acc = this.state;
    final int reversed = Integer.reverse(acc);
    int x = 463890319;
    int y = reversed ^ 0x1BA6678F;
    final int length = nums == null ? 0 : Math.min(nums.length, 32);
    final Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < length; ++i) {
      final int value = nums[i];
      final int seed = acc - (y - x ^ Integer.rotateLeft(acc, y & 0x1F));
      final int spread = y + ((x ^ seed) + Integer.rotateRight(y, value & 0x1F));
      y = spread + (x - x ^ (this.state + spread) * 813);
      final int sum = x + (seed + value);
      acc = (seed ^ seed * y) - ((y | sum) ^ y & 0x31E);
      x = sum ^ ((sum + acc) * 283 ^ sum >> (acc & 0x1F));
      // The sign bit is cleared before % 15, so the bucket is 0 to 14.
      final int bucket = ((Integer.rotateLeft(x, 3) ^ acc ^ y) & 0x7FFFFFFF) % 15;
      // Keys are boxed bucket numbers; only buckets that receive a value appear, in the order they
      // were first used.
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      // Stores value ^ y using the y updated for this element, not the raw input.
      group.add(Integer.valueOf(value ^ y));
    }
    return groups;
  }

  // Folds up to 32 longs, read from the end, into one long.
  public long foldLongsMixed(final long[] values) {
    int acc = this.state;
    final int popCount = Integer.bitCount(acc);
    int x = 463890870;
    int y = popCount ^ 0x1BA669B6;
    final int length = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < length; ++i) {
      // Elements are taken from the last of the first 32 back to index 0.
      final long value = values[length - 1 - i];
      final int folded = (int) (value ^ value >>> 32);
      final int seed = x ^ ((acc + acc) * 945 ^ (Integer.reverseBytes(x) ^ x));
      final int current = this.state;
      x = seed + (seed * acc - (y + current));
      // Both sides are wrapping int expressions compared as signed values.
      if (y - current >= x) {
        y = x ^ x;
        acc += ((folded | acc) ^ acc & 0x89) - (x + current);
      } else {
        x += ((y | acc) ^ y & 0x58) - (y - folded);
      }
      // Squaring acc wraps, and state's bit-reversal is mixed in each pass.
      acc += acc * acc + (Integer.reverse(current) ^ x);
    }
    // The high half is the hash; the low half is x's 32 bits, masked so sign extension cannot
    // reach the high half.
    return (long) (Integer.rotateLeft(x, 25) - y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
  }

  // Copies the map, prefixing each key and appending a hex hash to it.
  public Map<String, String> rekeyByHashCode(final Map<String, String> source, final String prefix) {
    int acc = this.state;
    int x = Integer.reverse(acc) ^ 0x1BA6684C;
    final Map<String, String> result = new LinkedHashMap<>();
    if (source == null) {
      return result;
    }
    final String head = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      final String name = String.valueOf(entry.getKey());
      // The key text's hashCode enters acc and x below, so a key written as "null" and a null key
      // hash alike.
      final int code = name.hashCode();
      // Two rounds, each changing either x or acc depending on a signed comparison.
      for (int round = 0; round < 2; ++round) {
        final int current = this.state;
        if (acc - current >= x) {
          x ^= Integer.rotateLeft(463890508, acc & 0x1F);
        } else {
          acc -= Integer.reverseBytes(current) ^ x ^ ((acc | 0x1BA6684C) ^ acc & 0x1C7);
        }
      }
      acc = Integer.reverseBytes(code) ^ x;
      final int shifted = x - Integer.rotateLeft(acc, code & 0x1F);
      final int folded = shifted ^ shifted + 463890508;
      x = folded + ((Integer.bitCount(folded) ^ 0x1BA6684C) + (this.state + acc) * 631);
      // Parses as (rotateLeft(463890508, 6) - x) ^ acc, printed as unsigned hex; a later entry
      // producing the same key replaces the earlier value.
      result.put(head + name + Integer.toHexString(Integer.rotateLeft(463890508, 6) - x ^ acc),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  // Generates up to 64 hash-derived longs, counting positions down.
  public List<Long> generateLongsReversed(final int count) {
    final int base = this.state ^ count;
    final int reversed = Integer.reverse(base);
    int x = 463890692;
    int y = reversed ^ 0x1BA66904;
    final List<Long> values = new ArrayList<>();
    final int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; ++i) {
      // position runs from limit - 1 down to 0, e.g. count 3 gives 2, 1, 0.
      final int position = limit - 1 - i;
      final int shifted;
      // y * base wraps, so this signed test does not follow the mathematical product.
      if (y * base >= 27) {
        x = Integer.rotateRight(y, position & 0x1F);
        shifted = y >>> (base & 0x1F);
      } else {
        shifted = y >>> (x & 0x1F) ^ this.state * x;
      }
      final int sum = x + shifted;
      final int mixed = y - (base - sum ^ (y + sum) * 265);
      final int doubled = mixed + mixed;
      x = (sum ^ (mixed + sum) * 391 + doubled ^ mixed ^ ((position | base) ^ base & 0x38B)) + (doubled * 931 - (base ^ base));
      y = mixed - (x * mixed ^ (x + x) * 309);
      // High half from the hash; low half is x's 32 bits, masked against sign extension.
      values.add(Long.valueOf((long) (Integer.rotateLeft(x, 4) + y ^ base) << 32 ^ x & 0xFFFFFFFFL));
    }
    return values;
  }

  // Hashes a single int.
  public int hashInt(final int value) {
    final int base = this.state ^ value;
    Integer.bitCount(base);
    final int spread = base + (Integer.reverse(base) ^ base);
    int x = 463890841;
    final int product = 463890841 * value;
    final int mixed;
    // With wrapping subtraction this holds exactly when spread lies from -1683592806 to -1: spread
    // must be negative, and anything below 463890841 - 2147483647 = -1683592806 overflows to a
    // negative difference.
    if (463890841 - spread > 463890841) {
      mixed = spread ^ product - 463890841 + (spread >> (value & 0x1F));
      x = product;
    } else {
      mixed = product - 463890841;
    }
    // Parses as mixed ^ (rotateLeft(x, 18) - product).
    return mixed ^ Integer.rotateLeft(x, 18) - product;
  }

  // Groups up to 32 masked values into 6 hash-chosen buckets.
  public Map<Integer, List<Integer>> groupIntoBuckets6(final int[] nums) {
    int acc = this.state;
    final int swapped = Integer.reverseBytes(acc);
    int x = 463891118;
    int y = swapped ^ 0x1BA66AAE;
    final int length = nums == null ? 0 : Math.min(nums.length, 32);
    final Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < length; ++i) {
      final int value = nums[i];
      // The loop runs a single pass.
      for (int round = 0; round < 1; ++round) {
        acc += (this.state | x) ^ x & 0x51;
        x -= Integer.rotateLeft(acc, y & 0x1F);
      }
      final int spread = y - (y + x);
      y = (spread ^ (acc + spread) * 669) + (acc ^ acc);
      // The sign bit is cleared before % 6, so the bucket is 0 to 5.
      final int bucket = ((Integer.rotateLeft(x, 22) - y ^ acc) & 0x7FFFFFFF) % 6;
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      // Stores value ^ y with y as updated for this element.
      group.add(Integer.valueOf(value ^ y));
    }
    return groups;
  }

  // Copies the map, prefixing each key and appending a hex hash to it.
  public Map<String, String> rekeyByMixedHash(final Map<String, String> source, final String prefix) {
    // acc is fixed to state for the whole call, so only x and y carry information between entries.
    final int acc = this.state;
    final int reversed = Integer.reverse(acc);
    int x = 463890882;
    int y = reversed ^ 0x1BA669C2;
    final Map<String, String> result = new LinkedHashMap<>();
    if (source == null) {
      return result;
    }
    final String head = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      final String name = String.valueOf(entry.getKey());
      final int code = name.hashCode();
      final int current = this.state;
      int spread = ((y - (y - y) | acc) ^ acc & 0x3D7) - (acc ^ current);
      x = x >>> (current & 0x1F) ^ (x ^ spread);
      // - binds tighter than &, so selector is (x - current) & 3.
      final int selector = x - current & 3;
      if (selector == 0) {
        // The two terms cancel under wrapping arithmetic, so this sets x to 0.
        x = x + current - (x + current);
      } else if (selector == 1) {
        x -= ((x | x) ^ x & 0x1EE) - (x - spread);
      } else {
        spread -= code * x ^ (x ^ spread);
      }
      for (int round = 0; round < 3; ++round) {
        // The product wraps and is compared with acc as signed ints.
        if ((x + spread) * 921 > acc) {
          x -= (spread << (acc & 0x1F)) - ((this.state | x) ^ x & 0x310);
        } else {
          x += spread - acc + (acc ^ spread);
        }
      }
      y = spread - ((spread ^ x) + (x + acc));
      // Parses as (rotateLeft(x, 23) + y) ^ acc; a later entry with the same resulting key
      // replaces the earlier value.
      result.put(head + name + Integer.toHexString(Integer.rotateLeft(x, 23) + y ^ acc),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  // Emits one printable ASCII character per input character (up to 64).
  public String encodeToPrintableShifted(final String input) {
    int acc = this.state;
    final int swapped = Integer.reverseBytes(acc);
    int x = 463890935;
    int y = swapped ^ 0x1BA669F7;
    final String text = input == null ? "" : input;
    final int limit = Math.min(text.length(), 64);
    final StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; ++idx) {
      final char ch = text.charAt(idx);
      int seed = x + (acc << (x & 0x1F));
      acc = acc ^ (Integer.reverseBytes(acc) ^ acc) ^ this.state + seed - (Integer.highestOneBit(y) ^ seed);
      // round runs 1 then 0 and acc is overwritten each pass, so afterwards acc is y - state -
      // seed.
      for (int round = 1; round >= 0; --round) {
        acc = y - this.state - (seed - round);
      }
      final int diff = acc - ch;
      // diff == ch means acc - ch equals ch, i.e. acc equals 2 * ch.
      if (diff == ch) {
        y += (seed >>> (acc & 0x1F)) + (acc >> (this.state & 0x1F));
        acc -= ((ch | y) ^ y & 0xD5) - (y ^ acc);
      } else {
        seed = diff - (y - seed);
      }
      x = seed + ((acc | acc) ^ acc & 0xD9 ^ y >> (y & 0x1F));
      // Maps six hash bits to codes 32 to 95, one output character per input character.
      builder.append((char) (((Integer.rotateLeft(x, 31) + y ^ acc) & 0x3F) + 32));
    }
    return builder.toString();
  }

  // Scales up to 32 values by a hash-derived factor.
  public double[] mixDoublesWithShift(final double[] values) {
    int acc = this.state;
    final int popCount = Integer.bitCount(acc);
    int x = 463890950;
    int y = popCount ^ 0x1BA66A06;
    final int length = values == null ? 0 : Math.min(values.length, 32);
    final double[] outputs = new double[length];
    for (int i = 0; i < length; ++i) {
      Double.doubleToLongBits(values[i]);
      final int seed = y ^ acc;
      final int spread = seed ^ seed ^ x;
      y = spread ^ spread;
      acc += acc + y;
      x = spread - (spread + y) * 611;
      // round counts 2, 1, 0: three passes feeding acc into y and y into x.
      for (int round = 2; round >= 0; --round) {
        y -= Integer.rotateLeft(acc, x & 0x1F);
        x -= y ^ round;
      }
      // Same scaling rule as the other double methods: multiplier 1 to 128, divisor |y| + 1 of at
      // least 1.
      outputs[i] = values[i] * (((Integer.rotateLeft(x, 3) + y ^ acc) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return outputs;
  }

  // Scales up to 32 values by a hash-derived factor.
  public double[] mixDoublesWithBits(final double[] values) {
    int acc = this.state;
    final int popCount = Integer.bitCount(acc);
    int x = 463890655;
    final int y = popCount ^ 0x1BA668DF;
    final int length = values == null ? 0 : Math.min(values.length, 32);
    final double[] outputs = new double[length];
    for (int i = 0; i < length; ++i) {
      final int bits = (int) Double.doubleToLongBits(values[i]);
      int spread = Integer.rotateLeft(acc, this.state & 0x1F) - (x ^ Integer.bitCount(bits));
      acc += (y + acc) * 505 - (spread + y) * 351;
      // * binds tighter than &, so selector is ((y + bits) * 993) & 3, a value 0 to 3.
      final int selector = (y + bits) * 993 & 3;
      if (selector == 0) {
        acc ^= (y >> (y & 0x1F)) + Integer.rotateLeft(y, bits & 0x1F);
      } else if (selector == 1) {
        // Adds the low 32 bits of the double's pattern and multiplies, wrapping on overflow.
        acc = (acc + bits) * 209;
      } else if (selector == 2) {
        acc += Integer.reverse(y) ^ spread;
      } else if (selector != 3) {
        spread = acc ^ Integer.reverse(bits);
      } else {
        acc ^= y >>> (acc & 0x1F);
      }
      final int folded = (Integer.lowestOneBit(this.state) ^ y) + (acc - bits) ^ spread;
      x = folded - (folded >> (this.state & 0x1F));
      // Multiplier 1 to 128, divisor |y| + 1 computed in double.
      outputs[i] = values[i] * (((Integer.rotateLeft(x, 7) - y ^ acc) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return outputs;
  }

  // Replaces up to 32 values with hash-derived ints.
  public int[] transformInts(final int[] nums) {
    int x = Integer.reverseBytes(this.state) ^ 0x1BA66877;
    final int length = nums == null ? 0 : Math.min(nums.length, 32);
    final int[] out = new int[length];
    for (int i = 0; i < length; ++i) {
      final int value = nums[i];
      // x carries over from earlier elements, so each output also depends on the inputs before it.
      final int seed = (this.state + x) * 3;
      int mixed = seed ^ value;
      // The loop runs a single pass with round 0.
      for (int round = 0; round < 1; ++round) {
        // Parses as ((mixed | round) ^ (mixed & 0x303)) > 26; in the else branch x >> 0 is x
        // itself.
        if (((mixed | round) ^ mixed & 0x303) > 26) {
          mixed = (seed | x) ^ seed & 0xB6;
        } else {
          x = (x >> (round & 0x1F)) - (Integer.lowestOneBit(seed) ^ seed);
        }
      }
      x ^= (value ^ x) + (seed - x);
      // Parses as (rotateLeft(mixed, 23) + x) ^ seed; the output array has min(length, 32)
      // entries.
      out[i] = Integer.rotateLeft(mixed, 23) + x ^ seed;
    }
    return out;
  }
}
