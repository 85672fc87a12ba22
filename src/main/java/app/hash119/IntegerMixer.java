/*
 * Collects deterministic bit-mixing routines that turn ints, arrays, strings and maps into
 * scrambled ints, longs, doubles, bytes, strings, text pieces, token counts and buckets, each
 * steered by the public seed field. Each method reads seed but none assigns it, and all other
 * working state lives in locals, so with the same seed a call gives the same result for the same
 * input; mixWithLibrary also depends on HashMixer4. Array inputs are capped at 32 elements, text
 * at 64 characters, matrices at 16 by 16 and generated lists at 64 entries, and null arrays,
 * strings and maps are treated as empty. Inside each loop the state carries from one element to
 * the next, so results depend on input order.
 */
package app.hash119;

import app.hash12.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer mixing routines driven by {@link #seed}. */
public final class IntegerMixer {
  /**
   * Public and mutable: every method reads it at call time, so changing it between calls changes
   * all later results.
   */
  public int seed = 280729;
  public final long baseValue;

  /**
   * Only seed has an initializer, so the final baseValue must be assigned here.
   */
  public IntegerMixer() {
    baseValue = 741023896L;
  }

  /**
   * left, right and seed are first XORed together, so swapping the arguments gives the same carry,
   * but left is used again on its own in bias, so in general the result is not symmetric.
   */
  public int mixPair(int left, int right) {
    int carry = right ^ left ^ seed;
    int swapped = Integer.reverseBytes(carry) ^ 0x2C2B22C1;
    int tmp = carry ^ 0x16159160;
    // & binds tighter than ^, so this subtracts (left | tmp) ^ (tmp & 0x39D).
    int bias = 741024449 - ((left | tmp) ^ tmp & 0x39D);
    int rounds = 1;
    // Post-decrement runs the body once and leaves rounds at 0 inside it, so the test compares
    // (bias + tmp) * 495 with 0 and the else branch rotates tmp by 0.
    while (rounds-- > 0) {
      if ((bias + tmp) * 495 <= rounds) {
        swapped += (swapped + tmp) * 791 - (bias >>> (swapped & 31));
      } else {
        bias -= swapped * bias - Integer.rotateRight(tmp, rounds & 31);
      }
    }
    int result = Integer.rotateRight(tmp, bias & 31) ^ (bias ^ tmp);
    int shift = tmp & 31;
    int out;
    // The comparison is signed; when shift is 0 the rotation equals tmp, the test fails and the
    // result is result - tmp.
    if (Integer.rotateRight(tmp, shift) < tmp) {
      bias += (tmp >>> (result & 31)) - (bias - tmp);
      out = result ^ (result * bias ^ (tmp ^ bias));
    } else {
      out = result - Integer.rotateRight(tmp, shift);
    }
    return out ^ (tmp ^ Integer.rotateLeft(bias, 31));
  }

  /**
   * Folds value with seed, lets the low two bits of spread - mixed pick one of four updates, then
   * combines rotated spread, tail and acc by XOR.
   */
  public int scramble(int value) {
    int mixed = seed ^ value;
    int swapped = 0x2C2B21CF ^ Integer.reverseBytes(mixed);
    int spread = (mixed + value) * 85;
    int base = seed;
    // + and - bind tighter than ^, so acc is swapped ^ ((mixed + base) - (swapped + spread)).
    int acc = swapped ^ mixed + base - (swapped + spread);
    // - binds tighter than &, so the selector is (spread - mixed) & 3, always 0 to 3; case 0
    // rewrites spread, cases 1 and 2 change acc, and the value 3 lands in default, which rotates
    // acc into spread.
    switch (spread - mixed & 3) {
      case 0: spread = acc + acc; break;
      case 1: acc ^= acc - base; break;
      case 2: acc += Integer.rotateRight(spread, acc & 31) - (acc + mixed) * 5; break;
      default: spread += Integer.rotateLeft(acc, value & 31);
    }
    int tail = mixed - (seed + mixed) * 849;
    return Integer.rotateLeft(spread, 22) ^ tail ^ acc;
  }

  /**
   * Counts the first 32 tokens at most, keyed by the trimmed token plus a hex suffix taken from a
   * running hash; a null array gives an empty map and a null token counts as the empty string.
   */
  public Map<String,Integer> countTokens(String[] tokens) {
    int hash = seed;
    int tag = Integer.reverseBytes(hash) ^ 0x2C2B22CC;
    int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
    // LinkedHashMap keeps keys in the order they first appear.
    Map<String,Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String token = tokens[i];
      int code = token == null ? 0 : token.hashCode();
      // The hash state carries from token to token, so the suffix depends on position and on
      // earlier tokens; two equal tokens share a key only when their suffixes agree, otherwise
      // they are counted under separate keys.
      int mix = hash ^ (tag + hash) * 977 + Integer.rotateRight(tag, hash & 31);
      // Only case 1 and the default path feed the token's hashCode into next; in case 0 the token
      // text reaches the key only through its prefix.
      int branch = (Integer.reverse(741024460) ^ mix) & 3;
      int count = 1;
      int next;
      switch (branch) {
        case 0: next = mix + (tag >> (seed & 31)); break;
        case 1: next = mix + (code ^ tag); break;
        default: next = mix - (((seed | 0x2C2B22CC) ^ 0x28C) + Integer.rotateRight(mix, code & 31));
      }
      int folded = next - (next + 741024460) * 947;
      hash = folded ^ Integer.rotateRight(tag, seed & 31) + (seed ^ folded);
      // Masking to 0..31 before toHexString yields one or two hex digits, e.g. 26 gives "1a", so "
      // apple " at that state is stored as "apple1a".
      String key = (token == null ? "" : token.trim())
        + Integer.toHexString((Integer.rotateLeft(741024460, 18) ^ hash ^ tag) & 31);
      Integer previous = out.get(key);
      if (previous != null) {
        // A repeated key adds one to its earlier count; a new key starts at 1.
        count = 1 + previous.intValue();
      }
      out.put(key, count);
    }
    return out;
  }

  /**
   * Walks at most 32 values, derives a check value for each from the value and the state left by
   * earlier elements, and returns the last index whose check equals target, or -1 when none
   * matches or values is null or empty.
   */
  public int indexOfMatch(int[] values, int target) {
    int guard = seed ^ target;
    int swapped = Integer.reverseBytes(guard);
    int rolling = 741023948;
    int mix = swapped ^ 0x2C2B20CC;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int pass = -1;
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int spread = guard & 0x18 ^ (guard | mix);
      // Three state-update rounds that do not read value; the element enters only afterwards,
      // through spread ^= value.
      for (int round = 0; round < 3; round++) {
        if (mix * rolling < round) {
          mix -= seed + mix;
        } else {
          rolling = (rolling >>> (rolling & 31)) - (Integer.highestOneBit(spread) ^ mix);
        }
      }
      spread ^= value;
      for (int round = 0; round < 2; round++) {
        spread ^= Integer.highestOneBit(seed) ^ rolling;
      }
      int folded = spread ^ (mix << (rolling & 31) ^ mix >>> (seed & 31));
      mix -= Integer.lowestOneBit(folded) ^ mix;
      guard = folded - (Integer.reverseBytes(rolling) ^ mix);
      // + binds tighter than ^, so the check is (rotateLeft(rolling, 18) + mix) ^ guard; a later
      // match overwrites pass, so the last match wins.
      if ((Integer.rotateLeft(rolling, 18) + mix ^ guard) == target) pass = i;
    }
    return pass;
  }

  /**
   * Derives two positive longs from the arguments and seed, runs Euclid's algorithm on them and
   * XORs the greatest common divisor with a seed-driven int.
   */
  public long combineLong(int left, int right) {
    int[] slots = new int[2];
    int carry = left ^ right ^ seed;
    int mix = Integer.reverse(carry);
    int sigma = 741023913;
    int acc = mix ^ 0x2C2B20A9;
    slots[0] = 741023913 * acc;
    slots[1] = carry << (seed & 31);
    // Adds both slots plus the constant twice, so carry grows by slots[0] + slots[1] + 2 *
    // 741023913 with int wraparound.
    for (int i = 0; i < 2; i++) {
      carry += slots[i] + 741023913;
    }
    int bias = acc + ((Integer.bitCount(741023913) ^ 0x2C2B20A9) - (Integer.reverseBytes(seed) ^ 0x2C2B20A9));
    // & binds looser than -, so the selector is (bias - left) & 3.
    int branch = bias - left & 3;
    int flag;
    // Case 1 changes only bias and keeps sigma at its starting constant; the other cases replace
    // sigma.
    switch (branch) {
      case 0:
        flag = seed * carry ^ carry - seed;
        sigma = 0x2C2B20A9 ^ flag;
        break;
      case 1:
        bias += Integer.rotateLeft(carry, bias & 31);
        break;
      case 2:
        flag = (carry + carry) * 593 + (741023913 + left) * 301;
        sigma = 0x2C2B20A9 ^ flag;
        break;
      default:
        sigma = 741023913 + carry - (bias << (seed & 31));
    }
    int sum = carry + sigma * sigma;
    int tail = bias ^ sum + bias;
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, and adding (x & 0xFF) + 1
    // makes pivot and base at least 1, so the first modulo step never divides by zero.
    long pivot = Math.abs((long) left) + (sum & 0xFF) + 1L;
    long base = Math.abs((long) right) + (sigma & 0xFF) + 1L;
    // Euclid's algorithm on the two derived values.
    while (true) {
      long previous = pivot;
      pivot = base;
      // Trace with pivot 12 and base 18: the pairs go (18, 12), (12, 6), (6, 0), and the next pass
      // sees pivot 0 and returns previous = 6, the gcd. The int on the right of ^ is sign-extended
      // to long, so a negative mix flips all high 32 bits.
      if (pivot == 0L) {
        return previous ^ (sum ^ Integer.rotateLeft(sigma, 22) ^ tail);
      }
      base = previous % pivot;
    }
  }

  /**
   * Scales each of up to 32 doubles by a factor of 1 to 128 divided by 1 plus the absolute value
   * of a running int, so results keep the input's sign, zero stays zero, and NaN or infinite
   * inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] input) {
    int hash = seed;
    int bits = Integer.bitCount(hash);
    int rolling = 741024867;
    int span = bits ^ 0x2C2B2463;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that differ
      // only in sign, exponent or the top of the mantissa give the same signal.
      int signal = (int) Double.doubleToLongBits(input[i]);
      int step = span - Integer.rotateRight(rolling, rolling & 31);
      // * binds tighter than &, so the selector is ((seed + step) * 161) & 3, always 0 to 3.
      switch ((seed + step) * 161 & 3) {
        case 0:
          rolling = step | hash;
          rolling ^= step & 0x29F;
          break;
        case 1: rolling = hash << (step & 31); break;
        case 2: step += rolling + rolling + (step - signal); break;
        case 3: step -= step >>> (signal & 31); break;
        default: rolling ^= (Integer.reverse(hash) ^ rolling) - (step ^ signal);
      }
      span = step - ((rolling | signal) ^ rolling & 0x16D ^ rolling >>> (signal & 31));
      int shifted = rolling >>> (rolling & 31);
      int folded = hash ^ shifted;
      rolling -= shifted;
      hash = folded - (signal ^ rolling ^ (folded ^ span));
      // Example: input 2.0 with a masked value of 5 and span -3 gives 2.0 * 6.0 / 4.0 = 3.0.
      out[i] = input[i] * (((Integer.rotateLeft(rolling, 13) ^ hash ^ span) & 127) + 1.0)
          / (Math.abs((double) span) + 1.0);
    }
    return out;
  }

  /**
   * Emits one printable character for each of the first 64 input characters, each from a state
   * built over all characters so far; null is treated as empty and gives an empty string.
   */
  public String hashText(String text) {
    int signal = seed;
    int reversed = Integer.reverse(signal);
    int rolling = 741024221;
    int heat = reversed ^ 0x2C2B21DD;
    if (text == null) text = "";
    int span = Math.min(text.length(), 64);
    StringBuilder digest = new StringBuilder();
    for (int idx = 0; idx < span; idx++) {
      signal ^= text.charAt(idx);
      int swirl = rolling ^ signal - rolling;
      signal += (swirl + swirl) * 457 ^ (seed + signal) * 93;
      rolling = swirl ^ swirl >>> (heat & 31);
      int loops = 2;
      // Runs twice, with loops equal to 1 and then 0 inside the body, so the rotation amounts are
      // 1 and 0.
      while (loops-- > 0) {
        heat ^= (signal + heat) * 449 + (Integer.reverseBytes(heat) ^ signal);
        signal = (signal + heat) * 357 + Integer.rotateRight(rolling, loops & 31);
      }
      // (x & 63) + 32 keeps every output char in 32..95, e.g. 33 becomes 65, which is 'A'.
      digest.append((char) (((Integer.rotateLeft(rolling, 9) - heat ^ signal) & 63) + 32));
    }
    return digest.toString();
  }

  /**
   * Cuts the first 64 characters into consecutive pieces whose boundaries come from a
   * character-driven state rather than from whitespace; joining the returned pieces gives back
   * that prefix exactly.
   */
  public String[] splitWords(String text) {
    int guard = seed;
    int swapped = Integer.reverseBytes(guard);
    int rolling = 741024851;
    int heat = swapped ^ 0x2C2B2453;
    if (text == null) text = "";
    int span = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < span; i++) {
      char ch = text.charAt(i);
      int mix = (heat - ((heat ^ ch) - ((rolling | rolling) ^ rolling & 0xF6)) ^ guard - ch)
          - (rolling * rolling + (rolling ^ rolling));
      heat = mix - (seed ^ guard ^ mix >> (rolling & 31));
      for (int round = 0; round < 2; round++) {
        rolling = seed * heat;
      }
      cur.append(ch);
      // A cut happens after the current character when bits 1 and 2 of the check are both zero;
      // e.g. "abc" with a cut only after 'b' returns ["ab", "c"].
      if (((Integer.rotateLeft(rolling, 25) - heat ^ guard) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the tail that did not end at a cut; empty input adds nothing and returns an empty
    // array.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Same keying and counting scheme as countTokens, with its own per-token state driven by the
   * token's hashCode and the carried rng, acc and rolling values.
   */
  public Map<String,Integer> countHashedTokens(String[] tokens) {
    int rng = seed;
    int swapped = Integer.reverseBytes(rng);
    int rolling = 741024703;
    int acc = swapped ^ 0x2C2B23BF;
    int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String,Integer> result = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String token = tokens[i];
      int code = token == null ? 0 : token.hashCode();
      int pivot = rolling + code;
      int offset;
      // Signed comparison, so wraparound in acc + rng can send a token down the other branch.
      if (acc + rng <= code) {
        int shift = rng & 31;
        int rotated = Integer.rotateRight(pivot, shift);
        pivot = Integer.rotateRight(pivot, shift) ^ rotated;
        offset = rng >>> shift;
      } else {
        offset = rng - (seed + acc);
      }
      // * binds tighter than ^, so rolling becomes pivot ^ (offset * seed).
      rolling = pivot ^ offset * seed;
      rng = (offset ^ offset * rolling - (offset >>> (code & 31))) + ((rolling >>> (rolling & 31)) + (seed ^ acc));
      String key = (token == null ? "" : token.trim()) + Integer.toHexString(
          (Integer.rotateLeft(rolling, 16) - acc ^ rng) & 31);
      Integer previous = result.get(key);
      int count = 1;
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      result.put(key, count);
    }
    return result;
  }

  /**
   * Returns a new array of up to 32 bytes, each derived from the input byte, mask, seed and state
   * carried from earlier bytes; the input array is only read.
   */
  public byte[] xorBytes(byte[] input, int mask) {
    int hash = mask ^ seed;
    int bits = Integer.bitCount(hash);
    int rolling = 741024828;
    int span = bits ^ 0x2C2B243C;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] result = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte bline = input[i];
      rolling += (hash << (hash & 31)) - (Integer.highestOneBit(rolling) ^ rolling);
      // & binds tighter than ^, so the selector is ((hash | span) ^ (hash & 0x261)) & 3.
      switch (((hash | span) ^ hash & 0x261) & 3) {
        case 0: rolling += Integer.reverse(bline) ^ span ^ hash + span; break;
        case 1: span += (seed + span) * 799; break;
        case 2: span = (span + rolling) * 563; break;
        default: hash -= (rolling | span) ^ rolling & 0x1FC;
      }
      // byte is signed, but & 31 still yields 0..31 for negative bytes, e.g. -1 gives 31.
      int shift = bline & 31;
      hash ^= rolling >>> shift ^ Integer.rotateLeft(span, hash & 31);
      int lane = span ^ hash * span - (bline + rolling) * 757;
      int rounds = 1;
      while (rounds-- > 0) {
        // Single pass; the first branch runs only when hash + rolling wraps to exactly 29.
        if (hash + rolling == 29) {
          lane = seed * rolling;
        } else {
          lane ^= (lane << (hash & 31)) - (rolling ^ rolling);
        }
      }
      span = lane + (hash + rolling - Integer.rotateRight(rolling, shift));
      // The byte cast keeps the low eight bits of the mixed int.
      result[i] = (byte) (Integer.rotateLeft(rolling, 28) + span ^ hash);
    }
    return result;
  }

  /**
   * Three-round mixer over left, right and seed; left also multiplies acc in each round, so the
   * arguments are not interchangeable.
   */
  public int foldInts(int left, int right) {
    int mix = right ^ left ^ seed;
    int acc = 11307 - ((0x2C2B2270 ^ Integer.reverse(mix)) - mix);
    Integer.rotateRight(acc, seed & 31);
    int rounds = 3;
    int hi;
    // The do-while runs exactly three times as rounds goes 3, 2, 1, and hi keeps the last round's
    // value.
    do {
      hi = acc * left - (mix + acc) * 493;
      mix -= (seed + mix) * 363 + Integer.rotateRight(hi, acc & 31);
    } while (--rounds > 0);
    // + binds tighter than ^, so the result is (rotateLeft(hi, 7) + acc) ^ mix.
    return Integer.rotateLeft(hi, 7) + acc ^ mix;
  }

  /**
   * Counts tokens like countTokens; here the token's hashCode enters the state only through case 3
   * of the switch, so in the other cases the suffix depends on position and earlier tokens alone.
   */
  public Map<String,Integer> countKeyedTokens(String[] tokens) {
    int rng = seed;
    int swapped = Integer.reverseBytes(rng);
    int rolling = 741024809;
    int acc = swapped ^ 0x2C2B2429;
    int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String,Integer> bag = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String token = tokens[i];
      int code = token == null ? 0 : token.hashCode();
      int swirl = rolling + (rng + rng);
      int hold = acc + rng;
      acc = Integer.rotateRight(acc, rng & 31) ^ hold;
      int rot = 4;
      // Starting at 4, rot-- > 0 runs the body four times.
      while (rot-- > 0) {
        rng += (Integer.lowestOneBit(seed) ^ rng) - (rng >>> (acc & 31));
        swirl += rng - acc;
      }
      int pivot = (swirl ^ acc - seed) * seed;
      rolling = pivot - ((acc + seed) * 225 - rng * pivot);
      int seen = 1;
      switch (rng * rolling & 3) {
        case 0: rng += rolling << (seed & 31) ^ (seed + rng) * 289; break;
        case 1: rolling += rng - rng; break;
        case 2: rolling -= rng + rng; break;
        case 3: rolling ^= seed * acc + ((code | rng) ^ rng & 0x3B8); break;
        default: acc = seed * rng;
      }
      String keyName = (token == null ? "" : token.trim())
          + Integer.toHexString((Integer.rotateLeft(rolling, 27) - acc ^ rng) & 31);
      Integer previous = bag.get(keyName);
      if (previous != null) {
        seen = 1 + previous.intValue();
      }
      bag.put(keyName, seen);
    }
    return bag;
  }

  /**
   * Works like indexOfMatch: returns the last index whose derived check equals lure, or -1 when
   * none does.
   */
  public int findIndex(int[] values, int lure) {
    int base = seed ^ lure;
    int bits = Integer.bitCount(base);
    int trail = 741024611;
    int stamp = bits ^ 0x2C2B2363;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < limit; i++) {
      int candidate = values[i];
      int tail = stamp - (trail - seed);
      int samples = 1;
      while (samples-- > 0) {
        // Single pass; the test is signed, so a negative seed + tail takes the XOR branch.
        if (seed + tail < 3) base ^= (Integer.bitCount(trail) ^ trail) + tail * base;
        else base = (tail + trail) * 865;
      }
      int spread = tail - Integer.rotateLeft(tail, base & 31);
      int square = spread * spread;
      trail += square - (base + trail);
      // The candidate is bit-reversed and folded in here, the only point where the element enters
      // the state.
      base = base ^ Integer.reverse(candidate) ^ square;
      stamp = spread + (base - trail - ((seed | trail) ^ trail & 0x165));
      if ((Integer.rotateLeft(trail, 12) ^ base ^ stamp) == lure) best = i;
    }
    return best;
  }

  /**
   * Same contract as splitWords, but returns an ArrayList and uses its own state; a cut follows a
   * character when bits 1 and 2 of the check are zero.
   */
  public List<String> splitSegments(String text) {
    int guard = seed;
    int reversed = Integer.reverse(guard);
    int rolling = 741024420;
    int heat = reversed ^ 0x2C2B22A4;
    if (text == null) text = "";
    int span = Math.min(text.length(), 64);
    List<String> result = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < span; i++) {
      char ch = text.charAt(i);
      rolling = Integer.rotateRight(heat, heat & 31) - (rolling - guard);
      int mix = heat ^ guard + ch;
      int c = mix - (mix - guard);
      int x = 4;
      // The do-while with --x > 0 runs four times; guard may change in a pass, which alters the
      // test in the next.
      do {
        if (((guard | c) ^ guard & 0x139) > 25) {
          guard -= Integer.rotateRight(rolling, ch & 31);
        } else {
          c += rolling + rolling;
        }
      } while (--x > 0);
      int folded = c + (rolling * c + (c ^ c));
      x = 3;
      // x-- > 0 from 3 runs the body three times.
      while (x-- > 0) {
        int step = folded ^ rolling - seed - ((rolling | ch) ^ rolling & 0x193);
        folded = step + (step - guard);
      }
      heat = (folded >>> (ch & 31)) + ((seed | folded) ^ folded & 0x26C);
      cur.append(ch);
      if (((Integer.rotateLeft(rolling, 2) ^ guard ^ heat) & 6) == 0) {
        result.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) result.add(cur.toString());
    return result;
  }

  /**
   * Produces up to 32 bytes from input, mask and seed with state carried across bytes; the switch
   * on (hash ^ lane) & 3 decides whether hash is rewritten before the byte is mixed in.
   */
  public byte[] transformBytes(byte[] input, int mask) {
    int hash = mask ^ seed;
    int base = Integer.reverseBytes(hash);
    int rolling = 741024744;
    int acc = base ^ 0x2C2B23E8;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] result = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte lane = input[i];
      int s = 2;
      // lane is a signed byte promoted to int, so negative bytes set the high bits of hash ^ lane,
      // but & 3 still gives 0..3.
      switch ((hash ^ lane) & 3) {
        case 1:
          Integer.rotateLeft(rolling, lane & 31);
          break;
        case 2:
          hash = acc + rolling - (hash & 0x1ED ^ (rolling | hash));
          break;
        case 3:
          hash ^= (acc + hash) * 343;
          break;
        default:
          break;
      }
      int swirl = hash * lane;
      // Runs twice; seed is fixed inside, so both passes subtract the same Integer.reverse(seed)
      // term plus the changing hash.
      while (s-- > 0) {
        hash -= ((swirl | lane) ^ swirl & 0x27C) + (Integer.reverse(seed) ^ hash);
        Integer.reverseBytes(seed);
      }
      acc = swirl + hash ^ (Integer.bitCount(seed) ^ hash);
      hash ^= (acc + hash) * 83 + (hash + seed);
      rolling = (seed + acc) * 745;
      result[i] = (byte) (Integer.rotateLeft(rolling, 5) ^ hash ^ acc);
    }
    return result;
  }

  /**
   * Scales doubles the same way as scaleDoubles, with a factor of 1 to 128 over 1 + |acc|.
   */
  public double[] weightDoubles(double[] input) {
    int rng = seed;
    int swapped = Integer.reverseBytes(rng);
    int rolling = 741024821;
    int acc = swapped ^ 0x2C2B2435;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      rng -= rng;
      int swap = (acc ^ (rng + rng) * 427 | rolling) ^ rolling & 0x281 ^ rng + bits;
      acc = swap + (bits + rolling ^ (Integer.highestOneBit(rolling) ^ swap));
      switch (Integer.rotateRight(rng, acc & 31) & 3) {
        case 0: rolling -= rng - rolling; break;
        case 1: rolling = acc + acc; break;
        case 2: rolling -= Integer.rotateLeft(rolling, seed & 31) + ((rng | rng) ^ rng & 0x1D2); break;
        default: rolling -= Integer.bitCount(rng) ^ rng;
      }
      // Example: a masked value of 127 with acc 0 multiplies the input by 128.
      out[i] = input[i] * (((Integer.rotateLeft(rolling, 18) ^ rng ^ acc) & 127) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Two rounds of state updates, then one of two final formulas chosen by a signed threshold test.
   */
  public int mixInt(int value) {
    int base = seed ^ value;
    int code = Integer.reverse(base) ^ 0x2C2B2137;
    int acc = code - (base + 741024055 - (Integer.lowestOneBit(seed) ^ code));
    int rounds = 2;
    while (rounds-- > 0) {
      // Runs with rounds 1 then 0 inside the body; the first branch applies only when seed + acc
      // is exactly 27.
      if (seed + acc == 27) {
        base -= base * value + ((acc | value) ^ acc & 0x39E);
      } else {
        acc -= (0x2C2B2137 ^ rounds) - ((acc | base) ^ acc & 0x2E1);
      }
    }
    int tail = base - (Integer.reverse(741024055) ^ base);
    int folded = acc ^ Integer.rotateRight(acc, value & 31) + (tail + acc);
    int k;
    // Signed comparison against the constant, so wraparound in folded + tail can flip the choice.
    if (folded + tail >= 741024055) {
      // >>= is an arithmetic shift, so a negative tail stays negative.
      tail >>= folded & 31;
      k = (value + 741024055) * 371;
    } else {
      k = folded - ((Integer.lowestOneBit(folded) ^ 0x2C2B2137) + (tail >>> (folded & 31)));
    }
    return k ^ (tail - ((tail | k) ^ tail & 0x33B) ^ Integer.rotateLeft(741024055, 4));
  }

  /**
   * Scales like scaleDoubles, with a factor of 1 to 128 over 1 + |trail|.
   */
  public double[] weightValues(double[] input) {
    int rng = seed;
    int bits0 = Integer.bitCount(rng);
    int k = 741024678;
    int trail = bits0 ^ 0x2C2B23A6;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      int waveA = k + (trail + rng) * 165;
      int waveB = trail - (waveA << (seed & 31));
      // rng ^ rng cancels, so this leaves rng equal to waveA.
      rng ^= waveA ^ rng;
      int j = 2;
      // The do-while with --j > 0 runs twice.
      do {
        rng -= waveB * rng;
        waveA += waveA * rng ^ ((waveB | waveB) ^ waveB & 0x279);
      } while (--j > 0);
      trail = waveB ^ (Integer.reverseBytes(bits) ^ rng) + (waveB ^ rng);
      k = waveA + Integer.rotateLeft(rng, seed & 31);
      out[i] = input[i] * (((Integer.rotateLeft(k, 21) ^ rng ^ trail) & 127) + 1.0)
          / (Math.abs((double) trail) + 1.0);
    }
    return out;
  }

  /**
   * Spreads up to the first 64 characters, read from the last toward the first, over 14 bins; null
   * or empty text returns 14 zeros.
   */
  public int[] histogramChars(String text) {
    int rng = seed;
    int swapped = Integer.reverseBytes(rng);
    int rolling = 741024653;
    int base = swapped ^ 0x2C2B238D;
    if (text == null) text = "";
    int span = Math.min(text.length(), 64);
    int[] bins = new int[14];
    for (int i = 0; i < span; i++) {
      base ^= text.charAt(span - 1 - i);
      int k = base ^ ((seed | rng) ^ rng & 0x289);
      // Signed test; without wraparound it holds exactly when rng is zero or negative.
      if (rolling - rng >= rolling) {
        int flipped = rolling ^ Integer.reverse(rng);
        rolling = flipped ^ (Integer.lowestOneBit(seed) ^ flipped);
      } else {
        rng ^= rolling ^ rng;
      }
      base = k + (k - rng);
      rng ^= rng + seed + ((seed | rolling) ^ rolling & 0x99);
      // Clearing the sign bit before % 14 keeps the index in 0..13, and each character adds 1 to
      // 4, e.g. a mixed value of 30 with base & 3 equal to 3 adds 4 to bin 2.
      bins[((Integer.rotateLeft(rolling, 28) ^ rng ^ base) & 0x7FFFFFFF) % 14] += (base & 3) + 1;
    }
    return bins;
  }

  /**
   * Returns one long per input value, up to 32, holding a running XOR of per-value words, so
   * out[i] depends on every value up to i.
   */
  public long[] longChecksums(int[] values) {
    int base = seed;
    int knob = 0x2C2B210F ^ Integer.bitCount(base);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long lane = 0L;
    for (int i = 0; i < limit; i++) {
      int val = values[i];
      int[] steps = new int[2];
      int shift = knob & 31;
      int shifted = base << shift;
      int spread = shifted ^ Integer.rotateLeft(shifted, seed & 31);
      int prev = spread + (Integer.rotateLeft(knob, shift) - (spread - knob));
      steps[0] = (base | knob) ^ base & 0x34F;
      steps[1] = prev * prev;
      // Subtracts base * step minus a shifted knob for both steps in order; steps[1] is read after
      // steps[0] has already changed prev.
      for (int j = 0; j < 2; j++) {
        int step = steps[j];
        prev -= base * step - (knob >>> (step & 31));
      }
      knob ^= prev - seed ^ val;
      // Shift binds tighter than & and ^, so the low word is prev and the high word is
      // (rotateLeft(prev, 1) + knob) ^ base; XOR into lane keeps the earlier words.
      lane ^= prev & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(prev, 1) + knob ^ base) << 32;
      out[i] = lane;
    }
    return out;
  }

  /**
   * Combines left, right and seed through a two-round and a three-round loop; left also feeds the
   * first loop, so the result is not symmetric.
   */
  public int combineInts(int left, int right) {
    int carry = right ^ left ^ seed;
    int bits = Integer.bitCount(carry);
    int rolling = 741024853;
    int base = bits ^ 0x2C2B2455;
    for (int i = 0; i < 2; i++) {
      // & binds tighter than ^, so the tail term is (rolling | left) ^ (rolling & 0x362).
      int step = rolling ^ ((base + carry) * 185 ^ ((rolling | left) ^ rolling & 0x362));
      rolling = step ^ (carry ^ step) - (step + base);
    }
    int mix = carry * base ^ (carry ^ Integer.lowestOneBit(seed));
    int carry1 = base >> (base & 31) ^ rolling - ((base << (mix & 31)) + (rolling >> (rolling & 31)));
    int acc = mix + (base + base) * 949;
    int depth = 3;
    while (depth-- > 0) {
      int step = carry1 ^ acc - base - (base - carry1);
      carry1 = step - ((base + step) * 135 - (acc >> (step & 31)));
    }
    // + binds tighter than ^, so the result is acc ^ (rotateLeft(carry1, 16) + base).
    return acc ^ Integer.rotateLeft(carry1, 16) + base;
  }

  /**
   * Puts up to 32 values into buckets 0..13; TreeMap returns buckets in ascending order, each list
   * keeps input order, and each stored number is value ^ q with q as it stands at that step, not
   * the raw value.
   */
  public Map<Integer,List<Integer>> groupByBucket(int[] values) {
    int base = seed;
    int swapped = Integer.reverseBytes(base);
    int sum = 741023920;
    int q = swapped ^ 0x2C2B20B0;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer,List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      sum -= base - value;
      int mix = base ^ (Integer.lowestOneBit(value) ^ sum) + sum * sum;
      if ((sum ^ value) > q) {
        sum += sum >>> (seed & 31) ^ ((q | q) ^ q & 0x296);
        q ^= (mix + q) * 953;
      } else {
        mix += (q ^ sum) - Integer.rotateRight(sum, value & 31);
      }
      base = mix - (mix >>> (sum & 31) ^ (q ^ sum));
      // The sign bit is cleared before % 14, so the bucket is never negative.
      int bucket = ((Integer.rotateLeft(sum, 8) ^ base ^ q) & 0x7FFFFFFF) % 14;
      List<Integer> bucketList = groups.get(bucket);
      // A bucket's list is created on first use, so only buckets that receive a value appear in
      // the map.
      if (bucketList == null) {
        bucketList = new ArrayList<>();
        groups.put(bucket, bucketList);
      }
      bucketList.add(Integer.valueOf(value ^ q));
    }
    return groups;
  }

  /**
   * Copies each entry into a new LinkedHashMap in the input map's iteration order, keyed by prefix
   * + original key + hex of a running state; a null map gives an empty map and a null prefix
   * becomes "".
   */
  public Map<String,String> prefixMapKeys(Map<String,String> map, String prefix) {
    int seed0 = seed;
    int bits = Integer.bitCount(seed0);
    int pivot = 741024174;
    int acc = bits ^ 0x2C2B21AE;
    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null"; values get the same treatment below.
      String key = String.valueOf(entry.getKey());
      int stamp = key.hashCode();
      // seed0 changes with every entry, so this branch can differ from one entry to the next.
      if (((seed0 | seed0) ^ seed0 & 0x3E5) <= 24) {
        pivot = acc * seed0 - (Integer.highestOneBit(seed) ^ seed0);
        acc ^= (acc + pivot) * 987 ^ Integer.rotateRight(acc, stamp & 31);
      } else {
        pivot = pivot * seed - (pivot + seed);
      }
      seed0 = (seed0 - ((acc | acc) ^ acc & 0x3D1) ^ (acc + stamp) * 317) + (seed + pivot - (stamp ^ pivot));
      int k = 2;
      do {
        if ((seed0 + k) * 305 > seed0) {
          pivot -= acc * seed0;
        } else {
          pivot *= k;
        }
      } while (--k > 0);
      acc ^= (seed + seed0) * 795;
      // The hex part is the full 32-bit state, 1 to 8 digits, and depends on earlier entries; if
      // two built keys collide, the later entry replaces the earlier one.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(pivot, 19) - acc ^ seed0),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Counts tokens with the same key and count scheme as countTokens, carrying state in acc and
   * hash.
   */
  public Map<String,Integer> countRollingTokens(String[] tokens) {
    int hash = seed;
    Integer.reverse(hash);
    int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String,Integer> out = new LinkedHashMap<>();
    int acc = 741024769;
    for (int i = 0; i < limit; i++) {
      String token = tokens[i];
      int code = token == null ? 0 : token.hashCode();
      int swirl = Integer.rotateLeft(acc, (hash + acc) * 171 & 31);
      int mix = ((swirl | swirl) ^ swirl & 0x1D9) + ((swirl | seed) ^ swirl & 0x3E);
      acc = Integer.rotateLeft(mix, seed & 31);
      // The token's hashCode enters the state only here, through folded.
      int folded = mix - ((code | swirl) ^ swirl & 0x1C4);
      hash = swirl ^ Integer.rotateRight(folded, seed & 31) - (folded + swirl);
      String key = (token == null ? "" : token.trim()) + Integer.toHexString(
          (hash ^ Integer.rotateLeft(acc, 3) - folded) & 31);
      Integer previous = out.get(key);
      int count = 1;
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      out.put(key, count);
    }
    return out;
  }

  /**
   * Scales like scaleDoubles, dividing by 1 + |ledger|; the factor comes from the state carried
   * across elements.
   */
  public double[] scaleByIndex(double[] input) {
    int hash = seed;
    int swapped = Integer.reverseBytes(hash);
    int base = 741024541;
    int ledger = swapped ^ 0x2C2B231D;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      int spin = 4;
      // Four passes with spin 3, 2, 1 and 0 inside; each either adds bits to hash or adjusts base,
      // and highestOneBit(0) is 0 in the last pass.
      while (spin-- > 0) {
        if (Integer.rotateRight(hash, base & 31) >= ledger) hash += bits;
        else base -= Integer.highestOneBit(spin) ^ base ^ Integer.rotateRight(ledger, ledger & 31);
      }
      switch (base - seed & 3) {
        case 0: ledger += base * bits ^ (Integer.bitCount(hash) ^ hash); break;
        case 1: ledger -= hash * ledger ^ ledger >>> (bits & 31); break;
        case 2: base += base - seed; break;
        case 3: hash -= hash + base - (base + ledger) * 7; break;
        default: hash -= (ledger >>> (base & 31)) - (ledger + base);
      }
      base -= hash * seed - (ledger + hash) * 745;
      int mix = (ledger - seed ^ (hash ^ seed)) - (hash + hash + (hash ^ bits));
      int folded = mix ^ ((bits | hash) ^ hash & 0xBA) - (mix + seed);
      ledger = folded - (Integer.rotateLeft(folded, seed & 31) ^ folded * base);
      double scale = ((Integer.rotateLeft(base, 7) ^ hash ^ ledger) & 127) + 1.0;
      out[i] = input[i] * scale / (Math.abs((double) ledger) + 1.0);
    }
    return out;
  }

  /**
   * Rebuilds the map in iteration order with keys of prefix + original key + hex of a running
   * state driven by each key's hashCode; null map, key, value and prefix are handled as in
   * prefixMapKeys.
   */
  public Map<String,String> rehashMapKeys(Map<String,String> map, String prefix) {
    int bits = Integer.bitCount(seed);
    int base = 741024831;
    int aux = bits ^ 0x2C2B243F;
    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int code = key.hashCode();
      int swirl = Integer.rotateRight(base, base & 31);
      // & 3 keeps the selector in 0..3; case 2 changes only aux and case 3 only swirl.
      switch (((swirl | base) ^ swirl & 0x199) & 3) {
        case 0: base ^= base * code + aux * code; break;
        case 1: base = (aux ^ swirl) + (Integer.reverseBytes(code) ^ aux); break;
        case 2: aux = swirl - code; break;
        case 3: swirl = (aux >> (code & 31)) - Integer.rotateRight(swirl, aux & 31); break;
        default: base -= swirl * base;
      }
      int j = 4;
      // Four passes; seed and aux are fixed inside, while base and swirl change in each.
      while (j-- > 0) {
        base -= aux * base - seed * base;
        swirl -= Integer.highestOneBit(j) ^ base;
      }
      int k = swirl - (seed + base) * 263 - (Integer.bitCount(code) ^ base);
      base ^= Integer.rotateLeft(base, code & 31);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(base, 23) - aux ^ k + (base - base)),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns max(0, min(count, 64)) longs, with val running from limit - 1 down to 0; negative
   * counts give an empty list.
   */
  public List<Long> buildLongList(int count) {
    int base = seed ^ count;
    int swapped = Integer.reverseBytes(base);
    int source = 741024240;
    int pivot = swapped ^ 0x2C2B21F0;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int val = limit - 1 - i;
      base += (source | val) ^ source & 0x2CB;
      int spin = 3;
      switch (pivot >> (val & 31) & 3) {
        case 0: source = seed * pivot; break;
        case 1: pivot = (seed ^ base) - (base + val) * 685; break;
        case 2: source ^= (base << (seed & 31)) - (source ^ pivot); break;
        case 3: base += Integer.rotateLeft(pivot, pivot & 31); break;
        default: pivot ^= Integer.bitCount(source) ^ source ^ Integer.rotateRight(base, source & 31);
      }
      int stamp = (source ^ ((seed | pivot) ^ pivot & 0x3CF ^ source * val)) + (base + base - (pivot ^ val));
      while (spin-- > 0) {
        if ((pivot ^ spin) != stamp) base = (base | pivot) ^ pivot & 0xDF ^ (seed + pivot) * 323;
        else pivot -= Integer.rotateLeft(pivot, spin & 31);
      }
      source = stamp ^ base * pivot + (pivot ^ base) ^ (Integer.reverseBytes(val) ^ pivot);
      // << and & bind tighter than ^: the high word is (rotateLeft(source, 17) - pivot) ^ base and
      // the low word is source masked to 32 unsigned bits.
      out.add(Long.valueOf((long) (Integer.rotateLeft(source, 17) - pivot ^ base) << 32 ^ source & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Short single-value mixer built from the XOR of seed and value, a byte-reversed key and one
   * rotation.
   */
  public int mixSingle(int value) {
    int salt = seed ^ value;
    int k = Integer.reverseBytes(salt) ^ 0x2C2B2350;
    // 741024592 - value is computed first, then XORed with (0x2C2B2350 | salt) and with the
    // constant again.
    int v = 741024592 - value ^ (0x2C2B2350 | salt) ^ 0x2C2B2350;
    for (int i = 0; i < 2; i++) {
      salt ^= Integer.bitCount(k);
    }
    int base = k - Integer.rotateRight(salt, seed & 31);
    return Integer.rotateLeft(v - (seed ^ salt), 27) ^ (salt ^ (salt ^ base)) ^ base;
  }

  /**
   * left is used again beyond the first XOR, for the shift amount and in the final branch, so
   * swapping the arguments changes the result.
   */
  public int mixPairAlt(int left, int right) {
    int seed0 = right ^ left ^ seed;
    int mix = Integer.bitCount(seed0) ^ 0x2C2B2374;
    int shift = left & 31;
    int offset = seed0 - (741024628 >> shift);
    int hash = mix + (Integer.rotateRight(offset, shift) + ((mix | mix) ^ mix & 7));
    int acc = 0x2C2B2374 ^ hash + 741024628 - (Integer.highestOneBit(741024628) ^ offset);
    int code = offset ^ ((offset | offset) ^ offset & 0x29) + (acc ^ offset);
    int lane = code + (Integer.reverseBytes(code) ^ hash);
    int rounds = 1;
    while (rounds-- > 0) {
      acc += lane + lane;
      hash += acc - acc;
    }
    int sum = lane + acc;
    // sum * 13 can wrap, and the test is signed.
    if (sum * 13 >= acc) {
      lane ^= sum ^ Integer.rotateRight(acc, acc & 31);
      acc ^= Integer.reverseBytes(left) ^ lane ^ acc << (hash & 31);
    } else {
      hash -= hash ^ hash;
    }
    return Integer.rotateLeft(acc, 14) ^ lane ^ hash;
  }

  /**
   * Replaces each of up to 32 inputs with a derived int and returns those derived values sorted;
   * the inputs themselves do not appear in the result and the argument array is only read.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int q = seed;
    int r = Integer.reverse(q);
    int carry = 741024333;
    int mask = r ^ 0x2C2B224D;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int flare = carry - carry;
      int burst = 1;
      while (burst-- > 0) {
        if ((Integer.reverse(q) ^ mask) >= burst) {
          mask += (Integer.reverse(value) ^ q) - (q ^ flare);
        } else {
          mask ^= (seed | flare) ^ flare & 0x6C ^ flare * mask;
        }
      }
      int drift = flare - (mask ^ flare);
      mask -= drift ^ mask;
      q -= Integer.reverse(seed) ^ mask ^ Integer.rotateRight(drift, seed & 31);
      carry = drift - (q + mask) * 341;
      out[i] = Integer.rotateLeft(carry, 3) + mask ^ q;
    }
    // Selection sort: largest first when descending, smallest first otherwise.
    for (int i = 0; i < out.length; i++) {
      int best = i;
      for (int j = i + 1; j < out.length; j++) {
        // Strict comparison keeps the first extreme found; with at most 32 elements the sort makes
        // at most 496 comparisons.
        boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
        if (swap) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Passes value through hashInt of a new HashMixer4 on each call, then mixes that result with
   * seed.
   */
  public int mixWithLibrary(int value) {
    int[] steps = new int[3];
    int line = new HashMixer4().hashInt(value);
    int mixed = seed ^ line;
    int acc = Integer.reverseBytes(mixed) ^ 0x2C2B2140;
    int fac = (0x2C2B2140 ^ (Integer.rotateRight(741024064, mixed & 31) ^ (Integer.bitCount(line) ^ mixed)))
        + (acc + mixed) * 419;
    steps[0] = acc >>> (line & 31);
    steps[1] = (line + acc) * 701;
    steps[2] = acc - acc;
    // mixed drops by steps[0] + steps[1] + steps[2] + 3 * fac, with int wraparound.
    for (int k = 0; k < 3; k++) {
      mixed -= steps[k] + fac;
    }
    return fac - seed ^ acc ^ (mixed ^ Integer.rotateLeft(fac, 9));
  }

  /**
   * Reads up to 16 rows and 16 columns per row, each row from its rightmost cell leftward,
   * skipping null rows; the result packs a high word over pivot in the low 32 bits.
   */
  public long checksumMatrix(int[][] matrix) {
    int mask = seed;
    int bits = Integer.bitCount(mask);
    int pivot = 741024078;
    int base = bits ^ 0x2C2B214E;
    int height = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < height; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int width = Math.min(row.length, 16);
        for (int c = 0; c < width; c++) {
          // width - 1 - c walks the row right to left, so a wider row starts at its sixteenth
          // column.
          int cell = matrix[r][width - 1 - c];
          Integer.rotateLeft(mask, pivot & 31);
          Integer.rotateLeft(pivot, mask & 31);
          Integer.lowestOneBit(pivot);
          for (int t = 0; t < 4; t++) {}
          // Each cell enters only through step, while pivot carries state across cells and rows.
          int step = Integer.reverseBytes(base) ^ pivot ^ cell;
          pivot = pivot - seed + step;
          mask = Integer.reverse(pivot) ^ pivot;
        }
      }
    }
    return (long) (Integer.rotateLeft(pivot, 23) + base ^ mask) << 32 ^ pivot & 0xFFFFFFFFL;
  }

  /**
   * Maps each of up to 32 ints to a derived int in the same position, with state carried in watch,
   * cap and seed0.
   */
  public int[] transformInts(int[] values) {
    int seed0 = seed;
    int bits0 = Integer.bitCount(seed0);
    int watch = 741024383;
    int cap = bits0 ^ 0x2C2B227F;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int bits = values[i];
      // + binds tighter than &, so the selector is (watch + watch) & 3.
      switch (watch + watch & 3) {
        case 0: cap = watch + seed0; break;
        case 1: watch -= (cap | bits) ^ cap & 0x2F9; break;
        case 2: cap -= (watch + seed0) * 151 - (cap << (cap & 31)); break;
        case 3: cap = cap & 0x3AE ^ (cap | watch); break;
        default: watch ^= seed0 * watch;
      }
      int tidal = Integer.rotateLeft(watch, cap & 31) + (watch ^ Integer.lowestOneBit(seed))
          - ((cap | bits) ^ cap & 0x15E ^ (bits + seed0) * 893);
      cap -= Integer.bitCount(tidal) ^ seed0;
      seed0 -= seed ^ cap;
      watch = Integer.rotateLeft(cap, tidal & 31) + (cap << (seed & 31)) + tidal;
      out[i] = Integer.rotateLeft(watch, 19) ^ seed0 ^ cap;
    }
    return out;
  }

  /**
   * Mixes one int with seed through two short loops and a final combine of leet, offset and noise.
   */
  public int mixTail(int value) {
    int leet = seed ^ value;
    int tide = 0x2C2B23C4 ^ Integer.bitCount(leet);
    int glow = (tide ^ leet) + tide * leet;
    int pulse = tide + (glow + leet) * 71;
    for (int i = 0; i < 2; i++) {
      glow += (glow | value) ^ glow & 0x22E;
      leet += Integer.rotateLeft(pulse, pulse & 31) - (Integer.lowestOneBit(glow) ^ glow);
    }
    int noise = glow ^ (Integer.reverseBytes(value) ^ pulse) + Integer.rotateRight(leet, pulse & 31);
    int offset = leet + value;
    Integer.rotateRight(noise, value & 31);
    for (int spin = 0; spin < 4; spin++) {
      leet ^= noise << (offset & 31);
    }
    // Precedence gives ((leet + offset) * 377) ^ leet ^ (rotateLeft(noise, 14) - offset).
    return (leet + offset) * 377 ^ leet ^ Integer.rotateLeft(noise, 14) - offset;
  }

  /**
   * Folds up to 32 longs, read from the last toward the first, into state and returns it packed as
   * a high word over drift in the low 32 bits; a null or empty array returns the packed starting
   * state.
   */
  public long checksumLongs(long[] values) {
    int base = seed;
    int bits = Integer.bitCount(base);
    int drift = 741024404;
    int salt = bits ^ 0x2C2B2294;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long cur = values[limit - 1 - i];
      // XOR of the high and low halves keeps both halves of each long in the folded int, which
      // enters the state only in case 3 below.
      int folded = (int) (cur ^ cur >>> 32);
      int step = drift - Integer.rotateRight(base, drift & 31);
      drift = step - (Integer.rotateLeft(salt, salt & 31) ^ Integer.rotateLeft(salt, step & 31));
      switch (seed + drift & 3) {
        case 0: salt += salt + salt; break;
        case 1: salt -= (drift + salt) * 369 - (Integer.highestOneBit(base) ^ base); break;
        case 2: drift -= (drift + base) * 433; break;
        case 3: {
          int foldShift = folded & 31;
          salt = (base >> foldShift) - (salt << foldShift);
          break;
        }
        default: drift -= (salt ^ salt) - (base >> (drift & 31));
      }
      int saltShift = salt & 31;
      base += (drift << saltShift) + Integer.rotateLeft(base, drift & 31);
      int cd = 4;
      // The do-while runs four times as cd goes 4, 3, 2, 1, and cd is also the threshold each pass
      // compares against.
      do {
        if (salt >> (drift & 31) > cd) drift = base >>> saltShift;
        else base -= base - drift ^ salt - seed;
      } while (--cd > 0);
    }
    return (long) (Integer.rotateLeft(drift, 30) - salt ^ base) << 32 ^ drift & 0xFFFFFFFFL;
  }

  /**
   * Counts tokens with the same key and count scheme as countTokens, carrying state in base, cargo
   * and mask.
   */
  public Map<String,Integer> countSeededTokens(String[] tokens) {
    int base = seed;
    int bits = Integer.bitCount(base);
    int cargo = 741024517;
    int mask = bits ^ 0x2C2B2305;
    int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String,Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String token = tokens[i];
      int code = token == null ? 0 : token.hashCode();
      int hot = 2;
      // Runs twice, and each pass reads the base left by the one before.
      while (hot-- > 0) {
        base = cargo - code - (base + cargo) - (seed ^ cargo);
      }
      mask -= base + cargo;
      cargo ^= base << (seed & 31);
      Integer.rotateLeft(mask, base & 31);
      for (int j = 0; j < 2; j++) {
        base += mask - mask ^ mask + base;
      }
      base += mask >> (base & 31);
      String key = (token == null ? "" : token.trim()) + Integer.toHexString(
          (Integer.rotateLeft(cargo, 16) - mask ^ base) & 31);
      Integer previous = out.get(key);
      int count = 1;
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      out.put(key, count);
    }
    return out;
  }

  /**
   * Splits like splitWords, but a cut follows a character when bit 2 of the check is zero.
   */
  public List<String> splitWordsSeeded(String text) {
    int rng = seed;
    int bits = Integer.bitCount(rng);
    int seed0 = 741024252;
    int anchor = bits ^ 0x2C2B21FC;
    if (text == null) text = "";
    int span = Math.min(text.length(), 64);
    List<String> result = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < span; i++) {
      char ch = text.charAt(i);
      rng = rng - (Integer.highestOneBit(ch) ^ rng) ^ anchor << (ch & 31);
      Integer.bitCount(seed0);
      // seed and anchor are fixed inside, so seed0 grows by four times highestOneBit(seed) ^
      // anchor, with wraparound.
      for (int burst = 0; burst < 4; burst++) {
        seed0 += Integer.highestOneBit(seed) ^ anchor;
      }
      anchor = rng - seed0;
      cur.append(ch);
      if (((Integer.rotateLeft(seed0, 24) ^ rng ^ anchor) & 4) == 0) {
        result.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) result.add(cur.toString());
    return result;
  }

  /**
   * Rebuilds the map in iteration order; the prefix and a hex stamp go on the key, and each value
   * is only converted with String.valueOf.
   */
  public Map<String,String> prefixMapValues(Map<String,String> map, String prefix) {
    int rng = seed;
    int reversed = Integer.reverse(rng);
    int base = 741024092;
    int salt = reversed ^ 0x2C2B215C;
    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int bits = base - (seed + salt - ((base | base) ^ base & 0x262));
      // Three passes with k equal to 0, 1 and 2, each feeding salt into rng and then updating
      // salt.
      for (int k = 0; k < 3; k++) {
        rng ^= salt + rng;
        salt = salt - k + (bits ^ salt);
      }
      base = bits + ((bits | rng) ^ bits & 0x3B9 ^ rng - seed);
      int hold = rng - (rng - rng);
      rng = hold - (seed + salt - (base - hold));
      // Two arithmetic right shifts XORed into salt, both by the same base & 31.
      for (int k = 0; k < 2; k++) {
        salt ^= salt >> (base & 31);
      }
      String stamped = prefix + key + Integer.toHexString(Integer.rotateLeft(base, 28) + salt ^ rng);
      out.put(stamped, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Builds up to 32 derived ints, then sorts them; the order follows descending, so true puts the
   * largest first.
   */
  public int[] sortIntsAscending(int[] values, boolean descending) {
    int reversed = Integer.reverse(seed);
    int node = 741024003;
    int acc = reversed ^ 0x2C2B2103;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[limit];
    for (int i = 0; i < limit; i++) {
      int data = values[i];
      if (node + acc < 0) {
        Integer.rotateLeft(acc, 0);
      }
      Integer.reverse(node);
      // mix and knot are built from acc, node and seed, and node carries the state to the next
      // element.
      int mix = (acc + acc) * 147 - Integer.rotateLeft(node, seed & 31);
      int knot = mix - Integer.rotateRight(acc, mix & 31);
      node ^= knot;
      result[i] = knot ^ Integer.rotateLeft(node, 20) - acc;
    }
    // Selection sort: largest first when descending, smallest first otherwise.
    for (int i = 0; i < result.length; i++) {
      int best = i;
      for (int j = i + 1; j < result.length; j++) {
        boolean swap = descending ? result[j] > result[best] : result[j] < result[best];
        if (swap) best = j;
      }
      int tmp = result[i];
      result[i] = result[best];
      result[best] = tmp;
    }
    return result;
  }

  /**
   * Works like hashText but walks the first 64 characters from last to first, emitting one char in
   * 32..95 for each.
   */
  public String reverseHash(String text) {
    int seed0 = seed;
    int swapped = Integer.reverseBytes(seed0);
    int fuse = 741024854;
    int rng = swapped ^ 0x2C2B2456;
    if (text == null) text = "";
    int span = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < span; i++) {
      // span - 1 - i reads the prefix backwards, so "abc" is processed as c, b, a.
      char ch = text.charAt(span - 1 - i);
      int k = (Integer.lowestOneBit(fuse + rng ^ (Integer.lowestOneBit(rng) ^ seed0)) ^ rng) + (rng >> (ch & 31));
      int rounds = 1;
      while (rounds-- > 0) {
        Integer.reverse(ch);
        rng = ((seed0 | seed0) ^ seed0 & 0x176) - (k >>> (seed & 31));
      }
      rng = (rng ^ ((ch | k) ^ k & 0x211)) + ((seed0 | k) ^ seed0 & 0x1E7);
      fuse = k - (seed + k);
      out.append((char) (((Integer.rotateLeft(fuse, 26) - rng ^ seed0) & 63) + 32));
    }
    return out.toString();
  }
}
