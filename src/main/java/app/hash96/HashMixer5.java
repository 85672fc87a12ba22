/*
 * Provides deterministic mixers that turn ints, longs, byte and int arrays, doubles, strings,
 * token arrays, string maps and int grids into hashes, mixed arrays, keyed counts, buckets or
 * string chunks. Every method starts its local mixers from the public state field and never
 * assigns it, so methods share no other state and need no call order. Apart from mixInt, which
 * also passes its value through IntScrambler.foldInt, each result depends only on the arguments
 * and the current state. Array inputs are capped at 32 elements, strings at 64 chars and grids at
 * 16 by 16. Null arrays, strings and maps act as empty.
 */
package app.hash96;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash50.IntScrambler;

/** Deterministic bit-mixing routines seeded by {@code state}. */
public final class HashMixer5 {
  /**
   * Seed that every method copies into its locals at the start of each call; it is public and
   * mutable, so assigning it between calls changes all later outputs.
   */
  public int state = 595826;
  public final long salt;

  /**
   * Sets only salt; state keeps its field initializer, so every fresh instance starts from the
   * same seed.
   */
  public HashMixer5() {
    salt = 67945441L;
  }

  /**
   * Hashes one int: the value is folded through a new IntScrambler and XORed with state, then
   * passed through a fixed chain of byte reversals, shifts and rotations. Each shift or rotation
   * count is a low five-bit mask, so it stays in 0..31.
   */
  public int mixInt(int value) {
    int folded = new IntScrambler().foldInt(value) ^ state;
    int t0 = Integer.reverseBytes(folded) ^ 0x40cc607;
    int t1 = t0 + (67945991 - state - ((t0 | folded) ^ t0 & 0xe3));
    int shift = folded & 0x1f;
    // Subtraction binds tighter than XOR, so this is t1 ^ ((t1 >>> shift) - (...)); with shift 0
    // the shifted term is t1 itself.
    int t2 = t1 ^ (t1 >>> shift) - (Integer.reverseBytes(folded) ^ t1);
    int t3 = t2 + (67945991 << (t2 & 0x1f)) ^ (Integer.lowestOneBit(state) ^ 0x40cc607);
    int t4 = t3 + ((67945991 << shift) - Integer.rotateLeft(t3, state & 0x1f));
    // By the same precedence, rotateLeft(...) - t4 is computed first and the difference is then
    // XORed with folded.
    return folded ^ Integer.rotateLeft(67945991, 18) - t4;
  }

  /**
   * Reads at most the first 32 values, in reverse: for a 40-element array it visits indices 31
   * down to 0. A null or empty array skips the loop, so the result comes from the seeded starting
   * values alone.
   */
  public long mixLongs(long[] values) {
    int acc = state;
    int mix = 67946282;
    int aux = Integer.reverse(acc) ^ 0x40cc72a;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long val = values[len - 1 - i];
      // Casting val ^ val >>> 32 to int keeps the low half XOR the high half, so
      // 0x0000000100000002L folds to 3. The sum with mix is then multiplied, wrapping on overflow.
      aux = ((int) (val ^ val >>> 32) + mix) * 739;
      int shift = aux & 0x1f;
      int t0 = mix ^ (aux ^ aux ^ Integer.rotateLeft(acc, shift)) ^ aux >>> shift;
      mix = Integer.rotateLeft(acc, t0 & 0x1f) ^ t0;
      // The do-while body runs four times, with round 4, 3, 2 and 1, for which highestOneBit gives
      // 4, 2, 2 and 1 in the branch test.
      int round = 4;
      do {
        if ((Integer.highestOneBit(round) ^ mix) != 14) {
          aux -= Integer.rotateLeft(acc, state & 0x1f);
        } else {
          acc ^= (mix + aux) * 253 ^ acc * mix;
        }
      } while (--round > 0);
      acc += Integer.reverse(acc) ^ mix ^ acc >>> (aux & 0x1f);
    }
    // Precedence makes this (hi << 32) ^ (mix & 0xffffffffL). Without the mask a negative mix
    // would be sign-extended and would overwrite the high half; with it, mix = -1 sets only the
    // low 32 bits.
    return (long) (Integer.rotateLeft(mix, 25) ^ acc ^ aux) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Emits one char per input char while walking the first 64 chars backwards, so output position i
   * belongs to input position len-1-i. Null or empty input gives an empty string.
   */
  public String scrambleString(String input) {
    int acc = state;
    int mix = 67945953;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc5e1;
    String str = input == null ? "" : input;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      // The two-element array drives two passes of the acc update, each rotating mix by a
      // different 0..31 count taken from op.
      int[] ops = new int[]{(acc | acc) ^ acc & 0x358, state + aux};
      for (int op : ops) {
        acc += aux - mix ^ Integer.rotateLeft(mix, op & 0x1f);
      }
      int t0 = acc + (aux - mix + ((mix | mix) ^ mix & 0x1f9));
      mix += (mix >>> (state & 0x1f)) - (Integer.highestOneBit(aux) ^ t0);
      // The current char enters the state only here, so each later output char depends on every
      // char already read.
      acc = t0 ^ ((ch + aux) * 485 ^ aux >>> (aux & 0x1f));
      // Masking to six bits and adding 32 keeps every output char in 32..95: a masked value of 0
      // gives a space and 63 gives an underscore.
      sb.append((char) (((Integer.rotateLeft(mix, 23) - aux ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes one int with state by straight-line arithmetic and two fixed loops; it has no branches
   * on the value, so zero and negative inputs take the same path as any other.
   */
  public int hashInt(int value) {
    int x1 = value ^ state;
    int mix = 67945520;
    int x3 = Integer.reverse(x1) ^ 0x40cc430;
    int sum = x1 + x3;
    for (int i = 0; i < 2; i++) {
      mix = Integer.rotateLeft(x3, state & 0x1f);
    }
    int t1 = mix * x3 ^ Integer.rotateLeft(x3, x1 & 0x1f);
    // acc is reset to state on each of the three passes, so only t1 carries from one pass to the
    // next.
    for (int i = 0; i < 3; i++) {
      int acc = state;
      int t2 = t1 ^ x3 - acc - (x1 ^ x1);
      t1 = ((t2 | x3) ^ x3 & 0x1c6) + (acc + t2);
    }
    int t3 = x3 ^ x1 ^ sum * 31 ^ t1;
    int t4 = state ^ x1;
    int t5 = x1 + (t3 ^ t4);
    // Shifts and subtraction bind tighter than XOR, so the final term is rotateLeft(t3, 26) - t4,
    // computed before it is XORed in.
    return t5 ^ (t5 >>> (t4 & 0x1f) ^ (Integer.highestOneBit(t4) ^ t4)) ^ Integer.rotateLeft(t3, 26) - t4;
  }

  /**
   * Counts tokens under keys made of the trimmed token plus a hex suffix taken from the running
   * mixers. The same token can therefore land under different keys at different positions, and
   * different raw tokens that trim alike can share a key.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int acc = state;
    int mix = 0x40cc792 ^ Integer.reverseBytes(acc);
    // Only the first 32 tokens are counted, in forward order; a null array gives an empty map.
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String token = tokens[i];
      // A null token hashes as 0 and is keyed as an empty string below, so it is still counted.
      int hash = token == null ? 0 : token.hashCode();
      int t0 = mix >> (acc & 0x1f);
      int count = 1;
      // The low two bits of acc - t0 pick the branch; values 2 and 3 both reach default.
      switch (acc - t0 & 3) {
        case 0:
          t0 += acc;
          break;
        case 1:
          t0 >>= mix & 0x1f;
          break;
        default:
          acc += mix * acc ^ ((state | mix) ^ mix & 0x52);
      }
      acc += t0 + mix;
      int t1 = t0 ^ t0 * t0;
      // The comparison is signed, so any negative state ^ acc takes the else branch, which is the
      // only place hash feeds into t1.
      if ((state ^ acc) > 9) {
        acc = t1 - acc - acc * acc;
      } else {
        t1 -= mix + hash - ((acc | hash) ^ acc & 0x30a);
      }
      mix = Integer.rotateLeft(t1, hash & 0x1f);
      String raw = tokens[i];
      // The suffix is masked to five bits, so toHexString yields one of 0 to 9, a to f, or 10 to
      // 1f. For example, token " ab " with a masked value of 26 becomes key "ab1a".
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(t1, 18) ^ acc ^ mix) & 0x1f);
      // A repeated key raises its count by one. LinkedHashMap keeps keys in the order they were
      // first seen.
      Integer previous = map.get(key);
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      map.put(key, count);
    }
    return map;
  }

  /**
   * Produces one byte for each of the first 32 input bytes, with key XOR state as the seed. Every
   * input byte feeds the mixers, so later outputs depend on earlier bytes. A null input gives an
   * empty array.
   */
  public byte[] transformBytes(byte[] input, int key) {
    int x1 = key ^ state;
    int mix = 67946190;
    int aux = Integer.bitCount(x1) ^ 0x40cc6ce;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] bytes = new byte[len];
    for (int i = 0; i < len; i++) {
      byte value = input[i];
      int t0 = x1 + (aux << (mix & 0x1f));
      int round = 3;
      // Starting at 3, round-- > 0 runs the body three times, with round 2, 1 and 0 inside it.
      while (round-- > 0) {
        aux ^= t0;
        mix += ((mix | round) ^ mix & 0x332) + (t0 + mix);
      }
      // The product wraps on overflow before masking, and the low two bits pick one of the
      // updates.
      switch (aux * mix & 3) {
        case 0:
          mix -= aux - state + (mix + value) * 311;
          break;
        case 1:
          aux = state * mix;
          break;
        case 2:
          mix ^= aux << (t0 & 0x1f);
          break;
        case 3:
          t0 ^= (Integer.highestOneBit(value) ^ aux) + Integer.rotateRight(aux, aux & 0x1f);
          break;
        default:
          mix ^= (aux + aux) * 3 + (aux + t0);
      }
      int t1 = aux - ((Integer.reverse(state) ^ t0) - ((mix | mix) ^ mix & 0x330));
      mix -= Integer.reverse(mix) ^ t1;
      // The input byte is sign-extended to int here, so a byte of -1 contributes 0xffffffff to the
      // OR.
      aux = t1 ^ ((value | t1) ^ t1 & 0x92 ^ (t1 + t0) * 977);
      x1 = t0 ^ t0 >>> (mix & 0x1f);
      // The cast keeps only the low eight bits of the mixed int.
      bytes[i] = (byte) (Integer.rotateLeft(mix, 8) + aux ^ x1);
    }
    return bytes;
  }

  /**
   * Derives two offsets, t6 and t7, from a, b and state. It then runs Euclid's algorithm on |a|
   * and |b|, each raised by a low byte of an offset plus one, and XORs the gcd with a further mix.
   */
  public long gcdMix(int a, int b) {
    int t0 = a ^ b ^ state;
    int t1 = Integer.reverse(t0) ^ 0x40cc5d6;
    int t2 = t1 - (t1 << (t0 & 0x1f));
    int t3 = t0 - (67945942 - state);
    int t4 = t2 ^ Integer.rotateLeft(t2, t2 & 0x1f);
    int t5 = t4 - t3 + Integer.rotateRight(t4, state & 0x1f);
    int acc = state;
    int t6 = t4 >>> (acc & 0x1f);
    int t7 = t5 ^ Integer.highestOneBit(acc) ^ ((t6 | a) ^ t6 & 0x262);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1 to
    // 256 keeps both x and y at least 1, so the modulo loop always has a nonzero first divisor.
    long x = Math.abs((long) a) + (t7 & 0xff) + 1L;
    long y = Math.abs((long) b) + (t6 & 0xff) + 1L;
    long temp = 0;
    // Euclid's loop: x=12, y=18 passes through (18,12), (12,6) and (6,0), leaving the gcd 6 in x.
    while (y != 0) {
      temp = x;
      x = y;
      y = temp % y;
    }
    // The int expression is sign-extended to long before the XOR, so a negative mix sets all 32
    // upper bits of the result. Inside it, the addition binds before the XOR.
    return x ^ (t7 ^ Integer.rotateLeft(t6, 9) + t4);
  }

  /**
   * Places each of the first 32 values in one of twelve buckets chosen by the running mixers,
   * which val keeps updating.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int acc = state;
    int mix = 67946188;
    int aux = Integer.bitCount(acc) ^ 0x40cc6cc;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      // Values are read in reverse, from index len-1 down to 0, so each list is filled in that
      // order.
      int val = values[len - 1 - i];
      int t0 = (acc ^ ((state + mix) * 15 ^ mix + aux)) + (aux - mix);
      int t1 = (mix >>> (t0 & 0x1f)) - (t0 - aux);
      aux = t1 * aux ^ (aux + val) * 759 ^ aux;
      acc = t1 - ((mix | mix) ^ mix & 0x1ce);
      for (int r = 0; r < 3; r++) {
        mix -= state * aux + (mix + aux) * 977;
      }
      int rounds = 4;
      // Runs four times, with rounds 3, 2, 1 and 0 in the test. The signed shift of mix can give a
      // negative value, which always takes the else branch.
      while (rounds-- > 0) {
        if (mix >> (mix & 0x1f) > rounds) {
          acc ^= Integer.rotateLeft(acc, state & 0x1f) - (aux + acc) * 583;
        } else {
          aux = (mix >>> (acc & 0x1f)) - (aux - aux);
        }
      }
      // Clearing the sign bit before % 12 keeps code in 0..11; for example, a masked value of 25
      // lands in bucket 1.
      int code = ((Integer.rotateLeft(mix, 11) + aux ^ acc) & 0x7fffffff) % 12;
      // Stores val ^ aux, not val. TreeMap keeps bucket keys ascending, and computeIfAbsent
      // creates each list when its bucket is first used.
      groups.computeIfAbsent(code, k -> new ArrayList<>())
          .add(val ^ aux);
    }
    return groups;
  }

  /**
   * Like gcdMix, it runs Euclid's algorithm on |a| and |b| plus small offsets and XORs the gcd
   * into a mix, but the offsets come from base and t1 after four mixing rounds.
   */
  public long pairMix(int a, int b) {
    int base = a ^ b ^ state;
    int t0 = Integer.reverse(base) ^ 0x40cc4c6;
    int t1 = 67945670 + (Integer.bitCount(a) ^ t0);
    int rotated = Integer.rotateRight(t0 - (((t1 | t1) ^ t1 & 0x3e5) + Integer.rotateRight(t0, t0 & 0x1f)),
        base & 0x1f);
    int round = 4;
    // round-- > 0 from 4 runs four times, and rotated stays fixed throughout, so the same shift
    // and multiplier apply in every pass.
    while (round-- > 0) {
      t1 -= ((t1 | t1) ^ t1 & 0x35c) - (t1 >> (rotated & 0x1f));
      base -= state * rotated ^ (t1 + rotated) * 71;
    }
    int t2 = rotated ^ rotated - t1;
    // As in gcdMix, both operands are widened before abs and raised by 1 to 256, so neither is
    // ever zero or negative.
    long x = Math.abs((long) a) + (base & 0xff) + 1L;
    long y = Math.abs((long) b) + (t1 & 0xff) + 1L;
    long temp = 0;
    while (y != 0) {
      temp = x;
      x = y;
      y = temp % y;
    }
    // The int expression is sign-extended before XOR with the long gcd; subtraction binds before
    // XOR inside it.
    return x ^ (base ^ Integer.rotateLeft(t1, 4) - t2);
  }

  /**
   * Reads up to 64 chars backwards and ends a chunk after any char whose two-bit hash is 0.
   * Joining the chunks gives the first 64 chars reversed, and no chunk is empty because each holds
   * at least the char that ended it.
   */
  public String[] splitChunks(String input) {
    int acc = state;
    int mix = 67946343;
    int aux = Integer.bitCount(acc) ^ 0x40cc767;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      int rounds = 2;
      while (rounds-- > 0) {
        if ((Integer.reverse(aux) ^ aux) > 6) {
          // The char joins aux only when the signed test holds; otherwise aux is shifted by its
          // own low five bits.
          aux -= (acc + ch) * 837 - Integer.rotateLeft(acc, mix & 0x1f);
        } else {
          aux ^= mix << (aux & 0x1f);
        }
      }
      int t = acc ^ Integer.rotateRight(mix, ch & 0x1f);
      for (int r = 0; r < 2; r++) {
        mix -= aux - t;
        aux = mix ^ t;
      }
      int t1 = aux - mix;
      int t2 = t1 ^ t1;
      aux = t2 ^ ((t2 | t) ^ t2 & 0x238) + (Integer.reverseBytes(state) ^ mix);
      acc = t + (mix + mix) * 939;
      sb.append(ch);
      int hash = (Integer.rotateLeft(mix, 21) ^ acc ^ aux) & 3;
      if (hash == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Adds the trailing partial chunk. Null or empty input leaves the list empty and yields a
    // zero-length array.
    if (sb.length() > 0) {
      chunks.add(sb.toString());
    }
    return chunks.toArray(new String[0]);
  }

  /**
   * Produces one byte for each of the first 32 input bytes. Each byte updates x1, aux and mix, so
   * later outputs depend on all earlier bytes.
   */
  public byte[] mixBytes(byte[] input, int key) {
    int x1 = key ^ state;
    int mix = 67945557;
    int aux = Integer.reverse(x1) ^ 0x40cc455;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] bytes = new byte[len];
    for (int i = 0; i < len; i++) {
      int[] ops = new int[2];
      byte b = input[i];
      ops[0] = Integer.reverse(mix) ^ mix;
      // b is sign-extended, so a byte of -1 makes ops[1] equal to x1 + 1.
      ops[1] = x1 - b;
      for (int op : ops) {
        x1 -= op + aux - x1 * x1;
      }
      int i1 = 2;
      int t0 = mix ^ aux >> (mix & 0x1f);
      int t1 = x1 + (aux - state + (x1 ^ b));
      aux = (aux ^ t0) + (Integer.bitCount(t1) ^ t1);
      x1 = t1 + ((Integer.reverseBytes(b) ^ t1) + Integer.rotateRight(aux, t1 & 0x1f));
      mix = t0 ^ aux + x1;
      // The do-while runs twice, with i1 = 2 and then 1.
      do {
        if ((mix + i1) * 917 > aux) {
          aux += state ^ mix;
        } else {
          int acc = state;
          x1 ^= ((mix | acc) ^ mix & 0x22c) + (acc + x1) * 117;
        }
      } while (--i1 > 0);
      // Subtraction binds before XOR, and the cast keeps the low eight bits.
      bytes[i] = (byte) (Integer.rotateLeft(mix, 1) - aux ^ x1);
    }
    return bytes;
  }

  /**
   * Copies each entry of input into a new insertion-ordered map whose keys are prefix + key + a
   * hex mix of the running mixers. A null map gives an empty result, and a null prefix counts as
   * empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int acc = state;
    int mix = 67945733;
    int aux = Integer.reverse(acc) ^ 0x40cc505;
    Map<String, String> result = new LinkedHashMap<>();
    if (input == null) {
      return result;
    }
    String realPrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key, and below a null value, into the text "null", so neither
      // is stored as null.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      aux ^= (mix | mix) ^ mix & 0x360;
      int t = mix - ((aux | aux) ^ aux & 0x61);
      // The low two bits of t ^ acc choose among four updates; only the default one changes aux.
      switch ((t ^ acc) & 3) {
        case 0:
          t = (t >>> (state & 0x1f)) + (t + hash);
          break;
        case 1:
          t += acc + t - (Integer.highestOneBit(acc) ^ acc);
          break;
        case 2:
          t -= Integer.reverse(aux) ^ acc;
          break;
        default:
          aux ^= Integer.rotateRight(t, t & 0x1f) - t * acc;
      }
      if (acc >>> (t & 0x1f) >= aux) {
        t ^= aux * aux - ((t | aux) ^ t & 0x215);
      } else {
        acc ^= (t + acc) * 499 - (aux << (aux & 0x1f));
      }
      mix = t + (Integer.rotateRight(acc, hash & 0x1f) ^ Integer.rotateLeft(aux, state & 0x1f));
      // toHexString prints the int as unsigned, 1 to 8 lowercase hex digits. If two built keys
      // coincide, the later entry replaces the earlier value.
      result.put(
          realPrefix + key + Integer.toHexString(Integer.rotateLeft(mix, 10) - aux ^ acc),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Returns one long for each of the first 32 ints. Each result is the running XOR of the
   * per-element words so far, so results[0] is the first word and results[i] ^ results[i-1]
   * recovers word i.
   */
  public long[] cumulativeLongs(int[] values) {
    int acc = state;
    int mix = 67945595;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc47b;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] results = new long[len];
    long accumulator = 0;
    for (int i = 0; i < len; i++) {
      int val = values[i];
      int t = aux ^ Integer.rotateRight(aux, mix & 0x1f) - (mix + val) * 407;
      acc ^= t ^ t;
      // Three passes of acc -= 2*acc*129, each wrapping on overflow.
      for (int loop = 0; loop < 3; loop++) {
        acc -= (acc + acc) * 129;
      }
      mix = (acc + mix) * 351 - (mix - acc);
      switch (mix * acc & 3) {
        case 0:
          t -= acc ^ t;
          break;
        case 1:
          mix -= val + acc;
          break;
        case 2:
          t = state + acc;
          break;
        default:
          mix += Integer.rotateLeft(t, t & 0x1f);
      }
      aux = t ^ (mix >>> (t & 0x1f)) + (Integer.highestOneBit(mix) ^ t) ^ mix >>> (mix & 0x1f);
      // (hi << 32) ^ (mix & mask) builds the word; the mask stops mix's sign bits from reaching
      // the high half.
      accumulator ^= (long) (Integer.rotateLeft(mix, 18) - aux ^ acc) << 32 ^ mix & 0xffffffffL;
      results[i] = accumulator;
    }
    return results;
  }

  /**
   * Hashes up to 64 chars, read backwards, with seed XOR state as the start, so the same text
   * gives different hashes for different seeds.
   */
  public int hashStringSeeded(String input, int seed) {
    int x1 = seed ^ state;
    int mix = 67945678;
    int aux = Integer.reverse(x1) ^ 0x40cc4ce;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      int rounds = 4;
      // Four passes, with rounds 3, 2, 1 and 0 in the body; the signed test decides whether the
      // char enters x1 or only mix changes.
      while (rounds-- > 0) {
        if (mix + rounds <= aux) {
          x1 += (state | mix) ^ mix & 0xec ^ x1 * ch;
        } else {
          mix -= (aux + mix) * 475 - (x1 << (aux & 0x1f));
        }
      }
      int t = ((Integer.highestOneBit(aux) ^ aux) - (mix - mix) + ch) * 883;
      aux += aux >> (aux & 0x1f) ^ Integer.rotateRight(aux, state & 0x1f);
      mix = mix << (ch & 0x1f) ^ (Integer.reverse(state) ^ aux);
      x1 = t - (Integer.reverseBytes(t) ^ t ^ (state + mix) * 451);
    }
    // Returns the three mixers combined; empty or null text returns the seeded starting values
    // combined.
    return Integer.rotateLeft(mix, 11) ^ x1 ^ aux;
  }

  /**
   * Encodes the first 64 chars in forward order, one output char per input char, each in 32..95
   * like scrambleString.
   */
  public String encodeChars(String input) {
    int acc = state;
    int mix = 67945665;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc4c1;
    String str = input == null ? "" : input;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = str.charAt(i);
      int t = mix ^ (Integer.bitCount(acc) ^ mix);
      int base = state;
      mix = t - (acc - t - (t - base));
      aux = aux + (t - acc) + ((mix | mix) ^ mix & 0x93);
      int t2 = acc - (base + aux) * 435;
      // When t2 + c equals aux, acc becomes 0 because mix ^ mix is 0; otherwise the char and its
      // bit count are folded into acc.
      if (t2 + c == aux) {
        acc = mix ^ mix;
      } else {
        acc = t2 ^ c ^ (Integer.bitCount(c) ^ mix);
      }
      sb.append((char) (((Integer.rotateLeft(mix, 31) - aux ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Buckets the first 32 values in forward order under keys 0..6. LinkedHashMap lists buckets in
   * the order they first receive a value, and each list holds val ^ aux, not val.
   */
  public Map<Integer, List<Integer>> bucketByMod(int[] values) {
    int acc = state;
    int mix = 67946315;
    int aux = Integer.reverse(acc) ^ 0x40cc74b;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int val = values[i];
      int t0 = aux + (aux + acc - (aux - state));
      int t1 = acc + t0 - (Integer.highestOneBit(mix) ^ t0);
      int t2 = t1 + (t1 - t1);
      acc += Integer.rotateLeft(t2, t0 & 0x1f);
      aux = t0 ^ acc ^ (t2 + t2) * 851;
      mix = (aux + aux) * 43 + (aux + acc) * 597;
      int rounds = 1;
      // Runs once, with rounds already 0 inside the body.
      while (rounds-- > 0) {
        mix += Integer.rotateLeft(mix, aux & 0x1f) ^ (acc + val) * 29;
        aux -= mix * acc;
      }
      // The sign bit is cleared before % 7, so a masked value of 20 gives bucket 6.
      int bucket = ((Integer.rotateLeft(mix, 15) ^ acc ^ aux) & 0x7fffffff) % 7;
      map.computeIfAbsent(bucket, k -> new ArrayList<>())
          .add(val ^ aux);
    }
    return map;
  }

  /**
   * Each output byte is a key stream byte XOR the input byte. The input byte touches nothing else,
   * so the stream depends only on key, state and position, and applying the method twice with the
   * same key and state restores the first 32 bytes.
   */
  public byte[] xorBytes(byte[] input, int key) {
    int x1 = key ^ state;
    int mix = 67945782;
    int aux = Integer.bitCount(x1) ^ 0x40cc536;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] bytes = new byte[len];
    for (int i = 0; i < len; i++) {
      byte value = input[i];
      int t = aux ^ aux * mix;
      for (int r = 0; r < 3; r++) {
        // The subtraction wraps, so this is not the same test as state > 0: with t =
        // Integer.MIN_VALUE, t - state wraps to a large positive value and the else branch runs.
        if (t - state < t) {
          mix ^= mix ^ t;
        } else {
          x1 += Integer.reverse(x1) ^ x1;
        }
      }
      int acc = state;
      mix += x1 - acc;
      // & binds tighter than ^, so the selector is 3 & ((t | x1) ^ (t & 0x50)).
      switch (3 & ((t | x1) ^ t & 0x50)) {
        case 0:
          t ^= acc ^ x1 ^ (mix ^ mix);
          break;
        case 1:
          x1 = mix + t - (x1 + mix) * 185;
          break;
        case 2:
          t += Integer.lowestOneBit(t) ^ mix;
          break;
        default:
          mix -= x1 ^ t ^ (Integer.lowestOneBit(t) ^ t);
      }
      aux = t + ((x1 >>> (state & 0x1f)) - (t ^ x1));
      // The cast keeps the low eight bits, so the result's low byte is the stream byte XOR value.
      bytes[i] = (byte) (Integer.rotateLeft(mix, 31) ^ x1 ^ aux ^ value);
    }
    return bytes;
  }

  /**
   * Produces one int for each of the first 32 ints. val sets the rotation count of aux and enters
   * mix through the OR, so each output depends on all earlier values.
   */
  public int[] mixInts(int[] values) {
    int acc = state;
    int mix = 67946275;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc723;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] results = new int[len];
    for (int i = 0; i < len; i++) {
      int val = values[i];
      int doubled = acc + acc;
      aux -= doubled * 815 - (aux + aux);
      int t = mix ^ (doubled ^ Integer.rotateRight(acc, acc & 0x1f));
      for (int r = 0; r < 2; r++) {
        acc += acc - t ^ (state ^ t);
      }
      // aux ^ aux is 0, so acc becomes acc ^ rotateRight(aux, val & 0x1f); the rotation count is
      // val's low five bits.
      acc = acc - (aux ^ aux) ^ Integer.rotateRight(aux, val & 0x1f);
      mix = t + (((val | acc) ^ acc & 0xf8) + acc * t);
      results[i] = Integer.rotateLeft(mix, 13) ^ acc ^ aux;
    }
    return results;
  }

  /**
   * Works like prefixKeys but with a different mixing chain: the key's hashCode feeds t0 and also
   * picks the rotation that selects the switch case.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
    int acc = state;
    int mix = 67945920;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc5c0;
    Map<String, String> map = new LinkedHashMap<>();
    if (input == null) {
      return map;
    }
    String realPrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int t0 = mix + hash;
      int t1 = acc - (t0 * 599 - (mix ^ mix));
      acc = t1 ^ ((t1 | mix) ^ t1 & 0x394) + t1 * t1;
      for (int r = 0; r < 2; r++) {
        // Two passes, each folding acc and state into aux.
        aux ^= acc + aux - (state + acc) * 317;
      }
      int t2 = mix - ((acc >>> (aux & 0x1f)) - t0);
      aux += Integer.rotateRight(aux, state & 0x1f);
      mix = t2 - (((state | aux) ^ aux & 0x325) - (Integer.reverseBytes(acc) ^ aux));
      // The low two bits after rotating mix by the hash choose the branch; values 2 and 3 both
      // reach default.
      switch (Integer.rotateLeft(mix, hash & 0x1f) & 3) {
        case 0:
          aux -= hash ^ aux;
          break;
        case 1:
          acc ^= hash + acc + ((state | mix) ^ mix & 0x1f5);
          break;
        default:
          acc -= aux - acc;
      }
      String nv = String.valueOf(e.getValue());
      // Null keys and values become "null", the hex suffix is unsigned, and a later colliding key
      // overwrites the earlier entry.
      map.put(realPrefix + k + Integer.toHexString(Integer.rotateLeft(mix, 1) ^ acc ^ aux), nv);
    }
    return map;
  }

  /**
   * Hashes one int with state through straight-line steps and a two-pass loop whose branch depends
   * on t1 and t2.
   */
  public int mixValue(int value) {
    int x1 = state ^ value;
    int t0 = Integer.reverse(x1) ^ 0x40cc6dc;
    int t1 = (67946204 >> (t0 & 0x1f) ^ (Integer.lowestOneBit(t0) ^ t0)) - x1 * t0;
    int t2 = x1 ^ t1 + value - (x1 - x1);
    int t3 = t0 + Integer.rotateRight(t2, value & 0x1f);
    int round = 2;
    // The do-while runs twice, with round 2 and then 1, and round also enters the OR in the else
    // branch.
    do {
      if (((t2 | t1) ^ t2 & 8) == t1) {
        t1 -= (t1 + t1) * 463;
      } else {
        t1 ^= (Integer.reverse(state) ^ t3) + ((t3 | round) ^ t3 & 0x48);
      }
    } while (--round > 0);
    // Addition binds before XOR, so this is (rotateLeft(t1, 19) + t3) ^ t2.
    return Integer.rotateLeft(t1, 19) + t3 ^ t2;
  }

  /**
   * Scales each of the first 32 doubles by a factor from the running mixers. The mixers never read
   * the values, so the factor sequence depends only on state and position.
   */
  public double[] scaleDoubles(double[] values) {
    int acc = state;
    int mix = 67945986;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc602;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] results = new double[len];
    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(values[i]);
      int t0 = aux - ((aux ^ aux) + (Integer.highestOneBit(aux) ^ mix));
      int base = state;
      if ((mix ^ base) == acc) {
        t0 ^= t0 * mix ^ t0 - t0;
      } else {
        acc = mix - mix + (t0 << (base & 0x1f));
      }
      int t1 = Integer.highestOneBit(t0) ^ mix;
      int shift = acc & 0x1f;
      aux = t0 + (t1 ^ acc << shift);
      int t2 = mix + (Integer.rotateLeft(acc, shift) - state * mix);
      mix = t2 - (aux - t2);
      // The multiplier is 1 to 128 (seven bits plus 1) and the divisor |aux| + 1 is at least 1.
      // Casting aux to double before abs keeps Integer.MIN_VALUE positive. For example, a masked 0
      // and aux = -3 turn 8.0 into 2.0. NaN and infinities pass through the arithmetic unchanged.
      results[i] = values[i] * (((Integer.rotateLeft(mix, 28) - aux ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) aux) + 1.0);
    }
    return results;
  }

  /**
   * Returns the last index among the first 32 items that equals value, or -1 if none matches or
   * the array is null. There is no early exit, so [5, 7, 5] with value 5 gives 2.
   */
  public int indexOfValue(int[] values, int value) {
    int x1 = state ^ value;
    int aux = Integer.reverse(x1) ^ 0x40cc466;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int item = values[i];
      int t0 = aux - ((aux | 0x40cc466) ^ aux & 0x25f);
      int acc = state;
      int t1 = x1 ^ (67945574 * acc ^ x1 + acc);
      if (acc * 67945574 >= 8) {
        x1 = (t0 >> (t0 & 0x1f))
            + ((Integer.highestOneBit(t0) ^ 0x40cc466) - Integer.rotateLeft(t0, state & 0x1f));
      } else {
        x1 = t1 ^ (0x40cc466 ^ t1) - (t0 >> 6);
      }
      int t2 = t0 - Integer.rotateRight(x1, x1 & 0x1f);
      aux = t2 - (Integer.highestOneBit(x1) ^ t2);
      // Only this equality test decides the returned index; the mixers around it do not.
      if (item == value) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Encodes up to 64 chars read backwards into chars in 32..95; three ops per char update acc
   * before the char is folded in.
   */
  public String mixString(String input) {
    int acc = state;
    int mix = 67946082;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc662;
    String str = input == null ? "" : input;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      int[] ops = new int[3];
      int t0 = aux - ((state | acc) ^ acc & 0x39e ^ acc * mix);
      int shift = mix & 0x1f;
      ops[0] = Integer.rotateLeft(mix, shift);
      ops[1] = Integer.rotateLeft(acc, shift);
      ops[2] = acc ^ t0;
      for (int op : ops) {
        acc += state + t0 ^ (op ^ acc);
      }
      int t1 = t0 ^ mix - t0 - (mix >> (state & 0x1f));
      int t2 = acc ^ mix - t1;
      int rounds = 4;
      // Four passes, with rounds 3 down to 0. t2 equals its own rotation when the rotation count
      // t2 & 0x1f is 0 or the bit pattern repeats, as for -1; only then is t1 changed instead of
      // mix.
      while (rounds-- > 0) {
        if (Integer.rotateLeft(t2, t2 & 0x1f) != t2) {
          mix -= ((t1 | mix) ^ t1 & 0x1ea) + (t2 >>> (mix & 0x1f));
        } else {
          t1 ^= mix * t1 + mix * mix;
        }
      }
      int t3 = Integer.highestOneBit(t1) ^ mix;
      aux = (t1 ^ Integer.reverse(t1)) + t3;
      // The char enters only here, by XOR after the self-shift of t2.
      acc = t2 + (t2 << (t2 & 0x1f)) ^ ch;
      sb.append((char) (((Integer.rotateLeft(mix, 16) - aux ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits up to 64 chars read backwards, ending a chunk after any char whose three-bit check is
   * 0, and returns a mutable list; the chunks joined give the reversed prefix.
   */
  public List<String> splitByHash(String input) {
    int acc = state;
    int mix = 67946382;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc78e;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      int t0 = mix ^ state + aux + (acc ^ ch);
      // The shift count is the char's low five bits, so chars 32 apart shift aux the same way.
      aux -= aux << (ch & 0x1f);
      int rounds = 4;
      while (rounds-- > 0) {
        int l = aux + t0 - (t0 ^ t0);
        aux = l + Integer.rotateRight(l, state & 0x1f);
      }
      int t1 = t0 + ((aux << (acc & 0x1f)) + t0 * aux);
      mix = t1 - ((acc ^ t1) - (aux + t1) * 897);
      sb.append(ch);
      // The low three bits of the check are 0..7, and only 0 ends a chunk.
      int want = (Integer.rotateLeft(mix, 3) - aux ^ acc) & 7;
      if (want == 0) {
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
   * Folds the first 32 longs in forward order, each reduced to the XOR of its two halves.
   */
  public long mixLongHash(long[] values) {
    int acc = state;
    int mix = 67945905;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc5b1;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long val = values[i];
      int low = (int) (val ^ (val >>> 32));
      int t = aux + Integer.rotateRight(aux, aux & 0x1f);
      mix ^= (state | mix) ^ mix & 0x2dc;
      // The wrapped product is compared with acc itself; when equal, low also enters t, otherwise
      // only lowestOneBit(low) reaches aux below.
      if ((acc + low) * 795 == acc) {
        t -= mix ^ low ^ t * t;
      }
      acc = (t + t) * 511;
      aux = t + ((mix + mix) * 113 - (Integer.lowestOneBit(low) ^ acc));
      for (int r = 0; r < 4; r++) {
        aux -= state + acc;
      }
    }
    // Combined as (hi << 32) ^ (mix & 0xffffffffL), so mix fills exactly the low half.
    return (long) (Integer.rotateLeft(mix, 2) ^ acc ^ aux) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Scales each of the first 32 doubles like scaleDoubles, but the mixers also read highestOneBit
   * of the low 32 bits of each value's raw bit pattern.
   */
  public double[] scaleByBits(double[] values) {
    int acc = state;
    int mix = 67945481;
    int aux = Integer.reverse(acc) ^ 0x40cc409;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] arr = new double[len];
    for (int i = 0; i < len; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 (0x3ff0000000000000)
      // gives 0.
      int bit = (int) Double.doubleToLongBits(values[i]);
      int x = mix - (aux + acc);
      int t = acc - (x ^ aux);
      acc = t ^ (t ^ x);
      if ((Integer.reverseBytes(x) ^ acc) > x) {
        acc = (acc ^ state * acc + (Integer.highestOneBit(bit) ^ aux)) - Integer.rotateLeft(aux, x & 0x1f);
      } else {
        aux ^= acc;
      }
      mix = x - (x * x - (x + acc) * 225);
      for (int j = 0; j < 4; j++) {
        mix ^= Integer.rotateRight(mix, state & 0x1f) - (acc + aux);
      }
      // Same 1 to 128 multiplier and divisor of at least 1 as scaleDoubles, with a different
      // rotation.
      arr[i] = values[i] * (((Integer.rotateLeft(mix, 22) - aux ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) aux) + 1.0);
    }
    return arr;
  }

  /**
   * Splits up to 64 chars read backwards and ends a chunk after any char whose mark has bit 0
   * clear.
   */
  public List<String> splitByParity(String input) {
    int acc = state;
    int mix = 67946267;
    int aux = Integer.bitCount(acc) ^ 0x40cc71b;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      mix += acc - acc ^ Integer.rotateRight(aux, mix & 0x1f);
      int t;
      // The multiplication wraps: acc = 65536 squares to 2^32, which wraps to 0, so the test fails
      // even though acc is positive.
      if (acc * acc >= acc) {
        t = acc ^ ((acc | mix) ^ acc & 0x219) ^ (aux + aux) * 911;
      } else {
        t = acc + ((mix | ch) ^ mix & 0x3bb ^ Integer.rotateRight(acc, aux & 0x1f));
      }
      int branch = (Integer.reverseBytes(mix) ^ mix) & 3;
      if (branch != 0) {
        // Branch 1 mixes in the char; branches 2 and 3 subtract aux from mix before the XOR.
        mix ^= branch != 1 ? mix - aux : (t | ch) ^ t & 0x5c;
      } else {
        aux ^= (aux + aux) * 281;
      }
      acc = t & 0x79 ^ (t | ch) ^ aux - aux;
      aux ^= aux * aux;
      sb.append(ch);
      int mark = Integer.rotateLeft(mix, 31) ^ acc ^ aux;
      if ((mark & 1) == 0) {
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
   * Same key and count scheme as countTokens, but the hex suffix comes from a chain that reads
   * only state and position, so a given token at a given index always gets the same suffix.
   */
  public Map<String, Integer> countHashedTokens(String[] tokens) {
    int acc = state;
    int mix = 67946316;
    int aux = Integer.bitCount(acc) ^ 0x40cc74c;
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = tokens[i];
      if (s != null) {
        s.hashCode();
      }
      int t0 = mix ^ acc;
      if (t0 >> (acc & 0x1f) <= acc) {
        aux ^= acc << (aux & 0x1f);
        t0 ^= (t0 + t0) * 749;
      } else {
        aux -= aux - t0 ^ t0 - t0;
      }
      int t1 = acc - aux * aux;
      Integer.rotateLeft(t0, t1 & 0x1f);
      for (int r = 0; r < 4; r++) {
        aux = ((aux | t0) ^ t0 & 0x3c9) + ((t0 | t0) ^ t0 & 0x175);
      }
      acc = t1 ^ aux + t1;
      mix = acc ^ aux;
      String raw = tokens[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(mix, 7) - aux ^ acc) & 0x1f);
      Integer previous = map.get(key);
      int count = 1;
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      map.put(key, count);
    }
    return map;
  }

  /**
   * Folds the first 32 longs in reverse order; each value's folded int enters mix once per
   * element.
   */
  public long mixLongsAlt(long[] xs) {
    int acc = state;
    int mix = 67946426;
    int aux = Integer.reverse(acc) ^ 0x40cc7ba;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < len; i++) {
      long val = xs[len - 1 - i];
      int x = (int) (val ^ (val >>> 32));
      for (int r = 0; r < 4; r++) {
        // & binds tighter than ^, so the test is ((acc | r) ^ (acc & 0x1b1)) < acc, a signed
        // comparison.
        if (((acc | r) ^ acc & 0x1b1) < acc) {
          mix ^= mix >>> (aux & 0x1f);
        } else {
          aux = (state ^ acc) - (mix + acc) * 395;
        }
      }
      acc += (acc >>> (state & 0x1f)) + ((mix | mix) ^ mix & 0x10d);
      mix += x ^ aux ^ mix * acc;
      int shift = acc & 0x1f;
      Integer.rotateRight(mix, shift);
      for (int r = 0; r < 2; r++) {
        aux ^= Integer.rotateRight(mix, shift);
      }
      int m = aux ^ mix;
      aux = aux - (m ^ m) - acc;
    }
    // High half from the combined mixers, low half from mix, which is masked to avoid sign
    // extension.
    return (long) (Integer.rotateLeft(mix, 29) + aux ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Folds the first 32 longs in forward order; each folded value is XORed into acc only at the end
   * of its step, so the last element changes only acc.
   */
  public long mixLongsTail(long[] xs) {
    int acc = state;
    int mix = 67946302;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc73e;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < len; i++) {
      long val = xs[i];
      int rounds = 2;
      // The do-while runs twice; the ternary picks a shift or a multiply update by a signed
      // comparison with mix.
      do {
        acc += state + aux < mix ? acc >> (mix & 0x1f) : (aux ^ mix) - (acc + acc) * 397;
      } while (--rounds > 0);
      aux = Integer.lowestOneBit(mix) ^ acc;
      for (int r = 0; r < 4; r++) {
        aux = aux & 0xb0 ^ (aux | acc);
        mix -= (state + mix) * 613;
      }
      int t = acc ^ (mix ^ aux);
      // + binds before ^, so acc += (t + (...)) ^ folded value.
      acc += t + (Integer.rotateLeft(mix, state & 0x1f) - (aux ^ t)) ^ (int) (val ^ val >>> 32);
    }
    return (long) (Integer.rotateLeft(mix, 22) + aux ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Combines two ints with state. a enters again at t2, so swapping the arguments can change the
   * result even though the first XOR is symmetric.
   */
  public int combineInts(int a, int b) {
    int t0 = b ^ a ^ state;
    int t1 = Integer.reverse(t0) ^ 0x40cc435;
    Integer.rotateRight(t1, state & 0x1f);
    for (int r = 0; r < 2; r++) {
      t0 += t1 >>> (state & 0x1f) ^ 67945525 * t0;
    }
    int t2 = t0 - a ^ t0;
    int acc = state;
    // Precedence: the rotation minus the whole parenthesised sum is XORed with t2; inside, each +
    // and * is done before the ^ operators.
    return t2 ^ Integer.rotateLeft(67945525, 29)
        - (t1 - (t0 + t0) * 155 + ((t2 | t2) ^ t2 & 0x2e0) ^ (67945525 + acc) * 487 + (67945525 << (acc & 0x1f)));
  }

  /**
   * Same key and count scheme as countTokens; the token's hash enters only as the shift count of
   * the first op, so only its low five bits matter.
   */
  public Map<String, Integer> countTokensSeeded(String[] tokens) {
    int acc = state;
    int mix = 67945717;
    int aux = Integer.reverse(acc) ^ 0x40cc4f5;
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = tokens[i];
      int h = s == null ? 0 : s.hashCode();
      // Three ops are folded into mix in array order, each added to the current acc.
      int[] arr = new int[] {acc >> (h & 0x1f), Integer.reverse(acc) ^ aux, mix ^ acc};
      for (int op : arr) {
        mix ^= op + acc;
      }
      int base = state;
      acc = mix + base;
      int t = (aux + base) * 977;
      aux = t ^ Integer.bitCount(t);
      mix ^= (mix + acc) * 233 ^ acc * mix;
      String raw = tokens[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(mix, 23) ^ acc ^ aux) & 0x1f);
      Integer previous = map.get(key);
      int count = 1;
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      map.put(key, count);
    }
    return map;
  }

  /**
   * The mixers never read val, so out[i] is a key word that depends on state and i, XORed with
   * val. Applying the method to its own output therefore restores the first 32 inputs, since K ^
   * (K ^ 5) is 5.
   */
  public int[] mapInts(int[] values) {
    int acc = state;
    int mix = 67945534;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc43e;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int val = values[i];
      int rounds = 2;
      do {
        aux -= acc - mix;
        acc ^= aux - rounds;
      } while (--rounds > 0);
      aux ^= acc * aux;
      int t = mix ^ mix * acc;
      mix = t + (((aux | t) ^ aux & 0x3cb) - ((acc | acc) ^ acc & 0x26d));
      int r = 3;
      while (r-- > 0) {
        // Each of the three passes subtracts mix - aux, or, when aux - state equals mix, the
        // byte-reversed aux XOR mix.
        acc -= aux - state != mix ? mix - aux : Integer.reverseBytes(aux) ^ mix;
      }
      out[i] = Integer.rotateLeft(mix, 7) + aux ^ acc ^ val;
    }
    return out;
  }

  /**
   * Mixes each of the first 32 values and returns the mixed ints sorted; the inputs themselves are
   * not returned.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int acc = state;
    int mix = 67946261;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc715;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int t = acc - (Integer.reverseBytes(values[i]) ^ acc);
      int base = state;
      acc = t ^ ((mix | base) ^ mix & 0x119);
      mix += aux - base + ((aux | aux) ^ aux & 0x71);
      int r = 3;
      while (r-- > 0) {
        if ((aux + r) * 935 < 12) {
          aux = acc * mix - (aux ^ mix);
        } else {
          aux ^= Integer.rotateRight(mix, mix & 0x1f);
        }
      }
      out[i] = Integer.rotateLeft(mix, 8) + aux ^ acc;
    }
    // insertion sort
    for (int p = 1; p < len; p++) {
      // For example, ascending [3, 1, 2] becomes [1, 3, 2] at p = 1 and [1, 2, 3] at p = 2.
      int key = out[p], j = p - 1;
      // The flag flips the comparison; strict < and > stop at equal keys, so equal values keep
      // their order.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Produces one int for each of the first 32 inputs. val reaches the state only through the OR
   * with aux in the loop below.
   */
  public int[] mixIntArray(int[] xs) {
    int acc = state;
    int mix = 67945575;
    int aux = Integer.bitCount(acc) ^ 0x40cc467;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int val = xs[i];
      int t0 = acc + (aux - aux + Integer.rotateLeft(aux, acc & 0x1f));
      int t1 = t0 - (t0 >> (t0 & 0x1f));
      int t2 = t1 + ((t1 | mix) ^ t1 & 0x194);
      acc = t2 - ((t2 | aux) ^ t2 & 0x4e ^ (Integer.lowestOneBit(mix) ^ mix));
      int r = 3;
      // The do-while runs three times, with r 3, 2 and 1; the wrapped product decides whether aux
      // or mix changes.
      do {
        if ((acc + aux) * 681 > r) {
          aux -= acc - acc + ((aux | val) ^ aux & 0x222);
        } else {
          mix = aux - state - (mix >>> (mix & 0x1f));
        }
      } while (--r > 0);
      out[i] = Integer.rotateLeft(mix, 25) + aux ^ acc;
    }
    return out;
  }

  /**
   * Finishes one int with state through a one-pass loop, a switch and a closing rotation.
   */
  public int finalizeInt(int value) {
    int x1 = value ^ state;
    int t0 = Integer.reverse(x1) ^ 0x40cc7c2;
    int t1 = 0x40cc7c2 ^ Integer.reverse(t0) ^ Integer.rotateLeft(t0, state & 0x1f);
    int rounds = 1;
    // The post-decrement makes rounds 0 inside the body, so the test is (t1 ^ acc) > 0 and x1 *
    // rounds is 0.
    while (rounds-- > 0) {
      int acc = state;
      if ((t1 ^ acc) > rounds) {
        t1 += ((t0 | acc) ^ t0 & 0x201) - ((acc | t1) ^ t1 & 0x194);
      } else {
        t0 += t1 - t1 + x1 * rounds;
      }
    }
    int t2 = (t0 + x1) * 433;
    switch (t0 - t0 & 3) {
      case 0:
        t0 = t2 + t2;
        break;
      case 1:
        t2 -= Integer.rotateLeft(t0, t0 & 0x1f) + t0 * t2;
        break;
      default:
        t2 = t0 - state;
    }
    int t3 = t0 ^ t0 + x1;
    // The sum is computed before rotation, and the three terms are XORed.
    return x1 ^ Integer.rotateLeft(t2 + t0 * x1, 17) ^ t3;
  }

  /**
   * Splits up to 64 chars in forward order, ending a chunk when bit 1 of the check is clear;
   * joining the chunks gives the prefix unchanged.
   */
  public String[] splitChunksAlt(String input) {
    int acc = state;
    int mix = 67946091;
    int aux = Integer.reverse(acc) ^ 0x40cc66b;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      int t0 = aux + (acc >>> (aux & 0x1f));
      if (Integer.rotateRight(mix, state & 0x1f) >= mix) {
        mix ^= (acc + t0) * 919 - (Integer.highestOneBit(ch) ^ t0);
      } else {
        t0 = (mix | acc) ^ mix & 0x34a;
      }
      int[] tmp = new int[3];
      int t1 = t0 ^ Integer.lowestOneBit(t0);
      int t2 = mix - ch;
      aux = t1 - t2;
      int t3 = mix - t2;
      acc -= (acc + aux) * 109;
      tmp[0] = t3 >>> (ch & 0x1f);
      tmp[1] = (state + t3) * 91;
      tmp[2] = t3 ^ acc;
      // The three ops are folded into acc in order, each via a wrapping multiply by 541.
      for (int op : tmp) {
        int low = Integer.lowestOneBit(op) ^ acc;
        acc = (acc + op) * 541 ^ low;
      }
      mix = t3 + (Integer.reverse(aux) ^ t3 ^ acc - state);
      sb.append(ch);
      int chk = Integer.rotateLeft(mix, 2) - aux ^ acc;
      if ((chk & 2) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Splits up to 64 chars in forward order, ending a chunk when bit 0 of comp is clear, and
   * returns a mutable list.
   */
  public List<String> splitByBits(String input) {
    int acc = state;
    int mix = 67945784;
    int aux = Integer.bitCount(acc) ^ 0x40cc538;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      int rounds = 4;
      while (rounds-- > 0) {
        acc -= mix - state;
        aux = Integer.rotateLeft(aux, aux & 0x1f) - (acc + mix);
      }
      int t0 = acc + (aux + acc + ((aux | acc) ^ aux & 0x15a));
      mix = (t0 | ch) ^ t0 & 0x31e ^ aux - aux;
      int shift = ch & 0x1f;
      int t1 = t0 ^ (Integer.rotateLeft(aux, shift) ^ mix - t0);
      aux -= (mix | mix) ^ mix & 0x13f ^ ((t1 | aux) ^ t1 & 0x2ae);
      acc = t1 ^ t1 * ch;
      // >>> binds tighter than &, so the selector is (mix >>> shift) & 3, in 0..3.
      switch (mix >>> shift & 3) {
        case 0:
          aux = (acc >> (state & 0x1f)) + (acc - aux);
          break;
        case 1:
          acc = (state + mix) * 253;
          break;
        case 2:
          aux = mix >>> (aux & 0x1f);
          break;
        case 3:
          aux -= acc ^ aux;
          break;
        default:
          acc = acc + acc + (acc & 0x3cb ^ (state | acc));
      }
      sb.append(ch);
      int comp = Integer.rotateLeft(mix, 31) - aux ^ acc;
      if ((comp & 1) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * Encodes up to 64 chars read backwards into chars in 32..95, with each char multiplied into acc
   * and aux.
   */
  public String encodeCharsAlt(String xs) {
    int acc = state;
    int mix = 67946333;
    int aux = Integer.reverse(acc) ^ 0x40cc75d;
    String text = xs == null ? "" : xs;
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      int[] tmp = new int[2];
      mix += mix * mix;
      tmp[0] = (state | aux) ^ aux & 0x159;
      tmp[1] = aux - mix;
      for (int op : tmp) {
        aux ^= mix - acc - (op + acc);
      }
      // A char of 0 makes acc, and then aux, 0 before the output char is formed.
      acc = mix * (aux * ch);
      aux = ch * acc - (acc << (acc & 0x1f));
      sb.append((char) (((Integer.rotateLeft(mix, 20) - aux ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Finishes one int with state in straight-line steps and a four-pass loop.
   */
  public int finalizeValue(int value) {
    int x1 = state ^ value;
    int t0 = Integer.reverseBytes(x1) ^ 0x40cc79d;
    int t1 = t0 + (67946397 - state - (t0 + t0) * 109);
    int t2 = x1 + (t1 - value);
    int t3 = 203839191 - t1;
    int t4 = t3 ^ (t3 + t2) * 555 - (t3 ^ t1);
    int t5 = Integer.rotateLeft(t2, t2 & 0x1f) ^ state * t4;
    int rounds = 4;
    // The do-while runs four times, with rounds 4 down to 1, and rounds enters each t1 update.
    do {
      t4 += (t4 + t1) * 523;
      t1 ^= (t1 + rounds) * 931 + (state ^ t5);
    } while (--rounds > 0);
    return Integer.rotateLeft(t4, 11) - t1 ^ t5;
  }

  /**
   * Adds 1 to 4 to one of 11 bins for each of the first 64 chars, so for "abc" the bins total
   * between 3 and 12; null text gives all zeros.
   */
  public int[] histogram(String text) {
    int acc = state;
    int mix = 67945500;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc41c;
    String str = text == null ? "" : text;
    int len = Math.min(str.length(), 64);
    int[] hist = new int[11];
    for (int i = 0; i < len; i++) {
      char c = str.charAt(i);
      if (Integer.rotateRight(aux, acc & 0x1f) >= aux) {
        mix ^= acc ^ mix;
        aux += (mix ^ c) - (mix >>> (aux & 0x1f));
      } else {
        acc ^= (mix ^ aux) - acc * aux;
      }
      int step;
      switch ((mix + aux) * 165 & 3) {
        case 0:
          step = mix + ((c + aux) * 489 + (acc + acc) * 879);
          break;
        case 1:
          step = acc + aux;
          break;
        default:
          step = state * acc;
      }
      int base = state;
      int t = aux ^ step - base;
      aux = t ^ t + t;
      mix = step ^ Integer.rotateLeft(acc, base & 0x1f);
      acc -= aux + acc;
      // Clearing the sign bit keeps br % 11 in 0..10, a valid bin index.
      int br = (Integer.rotateLeft(mix, 23) + aux ^ acc) & 0x7fffffff;
      hist[br % 11] += (aux & 3) + 1;
    }
    return hist;
  }

  /**
   * Mixes up to 16 rows of up to 16 cells each. Rows may differ in length, and a null row is
   * skipped without changing the mixers.
   */
  public long mixMatrix(int[][] grid) {
    int acc = state;
    int mix = 67946148;
    int aux = Integer.reverseBytes(acc) ^ 0x40cc6a4;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          int cell = grid[row][col];
          acc ^= (acc + aux) * 641 ^ state * aux;
          for (int r = 0; r < 2; r++) {
            acc += mix ^ acc;
          }
          int t0 = aux - (Integer.rotateRight(aux, aux & 0x1f) + (mix ^ acc));
          aux = t0 + ((t0 + t0) * 381 ^ (mix + acc) * 299);
          int t1 = mix - (aux << (aux & 0x1f));
          // Subtraction binds before XOR, so the cell is XORed in last.
          mix = t1 - (Integer.reverse(t1) ^ aux) - (Integer.reverseBytes(state) ^ acc) ^ cell;
        }
      }
    }
    // High half from the combined mixers, masked mix in the low half.
    return (long) (Integer.rotateLeft(mix, 10) + aux ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Splits up to 64 chars read backwards, ending a chunk when bit 0 of the check is clear. acc and
   * base are reset to state for each char, so only mix and aux carry between chars.
   */
  public String[] splitHashed(String input) {
    int mix = 67945541;
    int aux = Integer.bitCount(state) ^ 0x40cc445;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      int acc = state;
      int t0 = mix - ((mix << (acc & 0x1f)) + (Integer.reverse(acc) ^ mix));
      int base = state;
      int t1 = (t0 + aux) * 879;
      int t2 = t1 + ((t0 >>> (t0 & 0x1f)) - base * t1);
      int rounds = 4;
      while (rounds-- > 0) {
        if (t2 * t2 <= t0) {
          t0 += (Integer.lowestOneBit(t2) ^ aux) + (t2 + ch) * 361;
        } else {
          aux = Integer.reverseBytes(aux) ^ t0;
        }
      }
      rounds = 3;
      // Each pass overwrites mix while aux is unchanged, so the final mix is (aux ^ 1) + 2*aux.
      do {
        mix = (aux ^ rounds) + (aux + aux);
      } while (--rounds > 0);
      sb.append(ch);
      int chunk = Integer.rotateLeft(mix, 18) - aux ^ t2;
      if ((chunk & 1) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[0]);
  }
}
