/*
 * Derives 32- and 64-bit values, hex-suffixed map keys, counted tokens, string chunks, sorted or
 * bucketed ints and scaled doubles from caller input. Every public method works alone. It starts
 * three local int words from the seed field (in some methods XORed with an argument) and fixed
 * constants. It folds each input element into them with wrapping 32-bit arithmetic and reads its
 * output from the final words. No method writes a field or calls another method of the class, and
 * input arrays and maps are only read, so a result depends only on the arguments and on the seed
 * value current at the call.
 */
package app.hash61;

import hashing13.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over strings, arrays and maps.
 * Inputs are capped at fixed lengths before they are processed.
 */
public final class MixHasher5 {
  /**
   * Every method reads this directly at each use. Because it is public and non-final, changing it
   * changes all later results.
   */
  public int seed = 610017;
  public final long salt;

  /**
   * Sets the final salt; seed already holds its initializer by the time this body runs.
   */
  public MixHasher5() {
    salt = 543345967L;
  }

  /**
   * Builds a new map in which each key becomes prefix + key + hex of a running hash, with the
   * value kept. A null map gives an empty map, and a null prefix counts as empty. Keys and values
   * pass through String.valueOf, so a null becomes the text "null". The LinkedHashMap keeps the
   * source map's iteration order, and if two rewritten keys coincide, the later entry replaces the
   * earlier.
   */
  public Map<String, String> prefixKeysWithHash(Map<String, String> map, String prefix) {
    int state = this.seed;
    // mix and state carry over from entry to entry, so the suffix for a key depends on every entry
    // visited before it, not only on the key.
    int mix = Integer.reverse(state) ^ 0x2062cd54;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) return result;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      // Runs three passes that never read the loop index; each pass picks its branch from state as
      // the previous pass left it.
      for (int i = 1; i <= 3; i++) {
        if ((this.seed + state) * 547 > 18) {
          state = (0x2062cd54 | mix) ^ 4;
        } else {
          state -= (543346004 + state) * 139 - 1086692008;
        }
      }
      // Shift binds tighter than XOR, so the subtracted term is X ^ (543346004 >>> s), where X is
      // the reversed key hash XOR the constant and s is the low five bits of state.
      mix = mix + (Integer.reverse(keyHash) ^ 0x2062cd54)
          - (Integer.reverse(keyHash) ^ 0x2062cd54 ^ 543346004 >>> (state & 0x1f));
      state ^= 0x206;
      // Addition binds tighter than XOR, so the suffix is (rotated constant + mix) ^ state.
      // Integer.toHexString prints without sign or leading zeros, so a negative value gives eight
      // digits and a value of 31 gives "1f"; prefix "p_" with key "a" would then become "p_a1f".
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(543346004, 29) + mix ^ state);
      result.put(newKey, String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Counts words by their trimmed text plus a hex suffix from the running hash, over at most the
   * first 32 array slots, with null slots read as "". The same word at two positions can get
   * different suffixes because the mixing state carries over. Two occurrences therefore count
   * together only when both text and suffix match. First-seen order is kept.
   */
  public Map<String, Integer> countHashedWords(String[] words) {
    int state = this.seed;
    int mix = 543346888;
    int acc = Integer.bitCount(state) ^ 0x2062d0c8;
    int count = (words == null) ? 0 : Math.min(words.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String w = (words[i] == null) ? "" : words[i];
      // The hash is taken of the untrimmed word while the key uses the trimmed word, so
      // surrounding spaces still change the suffix.
      int wHash = w.hashCode();
      int seedNow = this.seed;
      // Parsed as ((state | seedNow) ^ (state & 0xfd)) + mix * seedNow, since & binds tighter than
      // ^.
      int tmp = ((state | seedNow) ^ state & 0xfd) + mix * seedNow;
      mix = tmp + (seedNow + tmp);
      acc ^= mix + wHash - state * state;
      if (mix >> (wHash & 0x1f) > acc) {
        mix = mix + state + (state << (acc & 0x1f));
      } else {
        // state ^ state is zero, so this reduces to acc ^= acc - mix.
        acc ^= acc - mix - (state ^ state);
      }
      int round = 2;
      // With round starting at 2 and the test --round > 0, the body runs at 2, the counter drops
      // to 1, the body runs again, and it stops at 0: two passes.
      do {
        if ((Integer.lowestOneBit(state) ^ mix) != state) {
          mix *= mix;
        } else {
          acc = Integer.rotateRight(mix, acc & 0x1f) - Integer.rotateRight(acc, round & 0x1f);
        }
      } while (--round > 0);
      String outWord = (words[i] == null ? "" : words[i].trim())
          + Integer.toHexString((Integer.rotateLeft(mix, 28) + acc ^ state) & 0x1f);
      Integer c = result.get(outWord);
      if (c == null) {
        result.put(outWord, 1);
      } else {
        result.put(outWord, c + 1);
      }
    }
    return result;
  }

  /**
   * Spreads the first 64 characters of the input, read from last to first, over six buckets,
   * adding a weight of 1 to 4 per character. A null or empty input gives six zeros. Otherwise the
   * bucket total lies between the number of characters read and four times that number, so "abc"
   * sums to somewhere from 3 to 12.
   */
  public int[] charHistogram(String input) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x2062ce40;
    int mix = 543346240;
    String text = (input == null) ? "" : input;
    int limit = Math.min(text.length(), 64);
    int[] hist = new int[6];
    for (int i = 0; i < limit; i++) {
      char c = text.charAt(limit - 1 - i);
      acc ^= ((mix | c) ^ mix & 0xa2) + (this.seed + state);
      state -= (acc | state) ^ acc & 0x36 ^ ((state | mix) ^ state & 0x269);
      int round = 2;
      // Declared outside the do-while so the statement after the loop can read it; Java accepts
      // this because a do-while body always runs at least once.
      int seedNow;
      do {
        int tmp = acc - (state + c) * 353;
        int tmp2 = state + round;
        seedNow = this.seed;
        acc = tmp - (tmp2 + (state - seedNow));
      } while (--round > 0);
      mix -= ((state | seedNow) ^ state & 0x1b6) - (state >>> (acc & 0x1f));
      // Clearing the sign bit before % 6 keeps the bucket in 0..5; a negative operand would give a
      // negative remainder and an index out of range.
      int bucket = ((Integer.rotateLeft(mix, 29) ^ state ^ acc) & 0x7fffffff) % 6;
      // The low two bits give 0..3, so the weight is 1..4.
      int weight = (acc & 3) + 1;
      hist[bucket] += weight;
    }
    return hist;
  }

  /**
   * Mixes two ints into a long. The low bytes of two mixed words are added to |a| and |b|,
   * Euclid's algorithm takes the gcd of the two sums, and that gcd is XORed with a final mixed
   * int.
   */
  public long pairModHash(int a, int b) {
    int mix = a ^ b ^ this.seed;
    int state = Integer.reverse(mix) ^ 0x2062cdcc;
    int sum = mix + a;
    int shift = mix & 0x1f;
    // Computed in int arithmetic, which wraps silently on overflow; none of the multiplications
    // here throw.
    int acc = ((0x2062cdcc ^ Integer.reverseBytes(543346124) ^ sum * 575) + state) * 803
        - Integer.rotateRight(state, shift);
    // & binds looser than *, so this is the low two bits of state squared, which select the branch
    // below.
    int sel = state * state & 3;
    if (sel == 0) {
      state += acc >>> shift ^ this.seed * mix;
    } else if (sel == 1) {
      acc -= (acc | acc) ^ acc & 0x2f6;
    } else if (sel == 2) {
      mix = acc >> (acc & 0x1f);
    } else if (sel == 3) {
      acc ^= sum * 787 ^ state - mix;
    } else {
      state -= acc >>> (a & 0x1f) ^ Integer.rotateLeft(mix, shift);
    }
    int folded = Integer.rotateLeft(acc, this.seed & 0x1f) - (mix >>> (state & 0x1f));
    int tail = state + folded + (mix + a) * 181;
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding
    // the low byte and 1 makes both operands at least 1.
    long w1 = Math.abs((long) a) + (mix & 0xff) + 1L;
    long w2 = Math.abs((long) b) + (folded & 0xff) + 1L;
    // Euclid's algorithm: w1 = 8 and w2 = 12 go through (12, 8), (8, 4) and (4, 0), leaving the
    // gcd 4 in w1.
    while (w2 != 0L) {
      long tmp = w1;
      w1 = w2;
      w2 = tmp % w2;
    }
    // Minus binds tighter than XOR, so the int is mix ^ (rotateLeft(folded, 5) - tail). It is
    // sign-extended to long before the XOR, so a negative int sets all upper 32 bits of the
    // result.
    return w1 ^ (mix ^ Integer.rotateLeft(folded, 5) - tail);
  }

  /**
   * Counts tokens the way countHashedWords does but with its own mixing. It reads at most 32
   * slots, treats null slots as "", forms keys from the trimmed token plus a hex suffix from 0 to
   * 1f, and keeps counts in first-seen order.
   */
  public Map<String, Integer> countHashedTokens(String[] tokens) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x2062d0fc;
    int mix = 543346940;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = (tokens[i] == null) ? "" : tokens[i];
      int tokenHash = token.hashCode();
      // Three passes; each branch depends on state XOR the pass index compared with 16.
      for (int j = 0; j < 3; j++) {
        if ((state ^ j) < 16) {
          mix = (mix ^ state) + ((this.seed | state) ^ state & 0x275);
        } else {
          mix ^= (this.seed + state) * 319;
        }
      }
      state -= (mix | state) ^ mix & 0x133 ^ mix >>> (acc & 0x1f);
      mix ^= state >>> (mix & 0x1f);
      int tmp = acc + ((state | tokenHash) ^ state & 0xc9);
      int seedNow = this.seed;
      acc = tmp + (tmp ^ seedNow) + (mix << (state & 0x1f) ^ mix * mix);
      // Parsed as (acc + acc) & 3, because + binds tighter than &.
      switch (acc + acc & 3) {
        case 0:
          state ^= Integer.rotateLeft(mix, mix & 0x1f);
          break;
        case 1:
          acc -= seedNow * state - (mix >>> (mix & 0x1f));
          break;
        case 2:
          // mix ^ state ^ mix cancels to state, so this sets mix to state.
          mix ^= state ^ mix;
          break;
        case 3:
          acc = acc - tokenHash - (tokenHash ^ mix);
          break;
        default:
          state -= (mix | state) ^ mix & 0x320;
          break;
      }
      String token2 = (tokens[i] == null) ? "" : tokens[i].trim();
      // The suffix is ((rotateLeft(mix, 26) - acc) ^ state) masked to its low five bits.
      String outKey = token2 + Integer.toHexString((Integer.rotateLeft(mix, 26) - acc ^ state) & 0x1f);
      Integer v = result.get(outKey);
      if (v == null) {
        result.put(outKey, 1);
      } else {
        result.put(outKey, v + 1);
      }
    }
    return result;
  }

  /**
   * Splits the first 64 characters, in order, into chunks. Each character is appended to the
   * current chunk, and the chunk closes whenever the low two bits of a mixed word are zero. Any
   * unfinished chunk is added at the end, so no chunk is empty and joining them gives back the
   * first min(length, 64) characters. For example, "hello" might come back as ["he", "ll", "o"],
   * and a null or empty input gives an empty list.
   */
  public List<String> splitChunks(String input) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x2062d095;
    int mix = 543346837;
    String text = (input == null) ? "" : input;
    int floor = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < floor; i++) {
      char c = text.charAt(i);
      int tmp = state + ((mix >> (mix & 0x1f)) + (acc + mix));
      int round = 2;
      // Two passes (round 2, then 1); the chosen branch updates either acc or mix for the next
      // pass.
      do {
        if (acc + round >= tmp) {
          acc = acc & 0x34e ^ (acc | acc) ^ tmp << (c & 0x1f);
        } else {
          mix -= acc ^ round;
        }
      } while (--round > 0);
      acc += (tmp + mix) * 239 - (mix - acc);
      // Four passes with k from 3 down to 0. The branch compares acc * mix with k, so it can
      // change between passes as acc grows.
      for (int k = 3; k >= 0; k--) {
        if (acc * mix != k) {
          acc += Integer.rotateLeft(mix, acc & 0x1f);
        } else {
          tmp ^= acc - tmp - (Integer.reverse(mix) ^ mix);
        }
      }
      state = tmp ^ (Integer.rotateRight(acc, mix & 0x1f) ^ ((tmp | tmp) ^ tmp & 0x5c));
      mix += mix + acc;
      sb.append(c);
      // Tested after the append, so the character that triggers a split ends its chunk rather than
      // starting the next one.
      if (((Integer.rotateLeft(mix, 18) ^ state ^ acc) & 3) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the trailing characters that no split closed; the length check prevents an empty final
    // chunk.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * Produces min(64, max(0, n)) longs, so a zero or negative n gives an empty list and an n above
   * 64 gives 64 values. n is folded into the starting state, so the sequence for one n need not be
   * a prefix of the sequence for a larger n.
   */
  public List<Long> longSequence(int n) {
    int state = this.seed ^ n;
    int acc = Integer.reverse(state) ^ 0x2062ced2;
    int mix = 543346386;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      // Counts down from limit - 1 to 0 and enters the mix only through its lowest set bit; for
      // idx 0, Integer.lowestOneBit gives 0.
      int idx = limit - 1 - i;
      for (int j = 0; j < 4; j++) {
        // Assignment binds loosest, so mix is XORed with whichever branch of the conditional
        // applies. It uses (state + state) * 523 unless rotating state by the low five bits of mix
        // leaves it unchanged, as a shift of 0 does.
        mix ^= Integer.rotateRight(state, mix & 0x1f) != state ? (state + state) * 523 : this.seed + state;
      }
      int tmp = acc ^ state >> (state & 0x1f);
      int tmp2 = mix + (Integer.lowestOneBit(idx) ^ mix ^ (tmp ^ state));
      mix = tmp2 ^ state + tmp2;
      acc = tmp + (tmp - state + tmp * state);
      state -= acc - state - (state >>> (this.seed & 0x1f));
      // Packs two ints into one long. The cast applies before the shift, so ((rotated + acc) ^
      // state) fills the upper 32 bits, and mix masked with 0xffffffffL fills the lower 32 bits
      // unsigned; for example, high 1 and low -1 give 0x00000001FFFFFFFF.
      out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 3) + acc ^ state) << 32 ^ mix & 0xffffffffL));
    }
    return out;
  }

  /**
   * Hashes at most 16 rows, and at most 16 columns of each row, into one long packed like the
   * longSequence values. Null rows are skipped and rows may differ in length. A null or empty grid
   * returns a value derived from the seed alone.
   */
  public long hashMatrix(int[][] grid) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x2062d090;
    int mix = 543346832;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      if (grid[r] == null) continue;
      int cols = Math.min(grid[r].length, 16);
      for (int col = 0; col < cols; col++) {
        int v = grid[r][col];
        // state is replaced rather than accumulated, so earlier cells reach later ones only
        // through acc and mix.
        state = mix + v;
        acc += Integer.highestOneBit(mix) ^ state;
        int round = 2;
        do {
          acc = (acc + mix) * 155 ^ state * acc;
          mix -= (state + acc) * 221 + mix * state;
        } while (--round > 0);
        mix ^= (mix + mix) * 83 + (v + state);
      }
    }
    return (long) (Integer.rotateLeft(mix, 26) + acc ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters, read from last to first, with extraSeed XORed into the seed;
   * the result is (rotateLeft(mix, 17) + acc) ^ state. For a null or empty string the loop is
   * skipped and the result comes from the starting words alone.
   */
  public int hashStringWithSeed(String input, int extraSeed) {
    int state = extraSeed ^ this.seed;
    int acc = Integer.bitCount(state) ^ 0x2062d0f9;
    int mix = 543346937;
    String text = (input == null) ? "" : input;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int tmp = state ^ c;
      int tmp2 = acc - (tmp + state) * 157;
      // The branch depends on whether (tmp2 + tmp) * 747, wrapped to 32 bits, is at least tmp2.
      if ((tmp2 + tmp) * 747 >= tmp2) {
        mix = (tmp2 >>> (state & 0x1f)) - (Integer.lowestOneBit(c) ^ tmp2);
      } else {
        // Rotating by 0 returns tmp2 unchanged, so this sets mix to tmp + tmp2.
        mix = tmp + Integer.rotateRight(tmp2, 0);
      }
      acc = tmp2 + ((Integer.lowestOneBit(mix) ^ mix) - (c + tmp2) * 455);
    }
    return Integer.rotateLeft(mix, 17) + acc ^ state;
  }

  /**
   * Returns a string of exactly min(length, 64) characters, or an empty string for null input.
   * Each character is the low six bits of a mixed word plus 32, so every character lies between '
   * ' (32) and '_' (95).
   */
  public String hashToAscii(String input) {
    int state = this.seed;
    Integer.reverseBytes(state);
    String text = (input == null) ? "" : input;
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    int mix = 543346757;
    for (int i = 0; i < n; i++) {
      text.charAt(n - 1 - i);
      int tmp = (state >> (this.seed & 0x1f)) + mix * mix;
      int base = mix ^ (state ^ mix);
      for (int k = 0; k < 3; k++) {
        tmp -= ((state | state) ^ state & 0x1ab) - (Integer.reverse(tmp) ^ base);
      }
      int next = base ^ (state + tmp) * 243;
      mix = next + ((state << (tmp & 0x1f)) - (tmp >>> (next & 0x1f)));
      state += (Integer.bitCount(mix) ^ state) + (tmp >> (state & 0x1f));
      // For example, masked bits 0x21 give 33 + 32 = 65, which is 'A'.
      sb.append((char) (((tmp ^ (Integer.rotateLeft(mix, 27) ^ state)) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes the first 64 characters in order, starting from the seed argument XORed with the seed
   * field. The parameter shadows the field, which is why the field is named through this.
   */
  public int hashStringMix(String input, int seed) {
    int state = seed ^ this.seed;
    int acc = Integer.reverse(state) ^ 0x2062cf89;
    int mix = 543346569;
    String text = (input == null) ? "" : input;
    int n = Math.min(text.length(), 64);
    for (int idx = 0; idx < n; idx++) {
      char ch = text.charAt(idx);
      int t = state - ((Integer.lowestOneBit(mix) ^ mix) + (mix + ch));
      int s = mix - (t + t);
      // The branch follows the sign of acc * s after 32-bit wrapping, so a product that overflows
      // can flip which side runs.
      if (acc * s >= 0) {
        t += (this.seed | t) ^ t & 0x335;
      } else {
        acc -= acc >> (s & 0x1f) ^ s - t;
      }
      mix = ((acc | t) ^ acc & 0x2d8) - ((s | t) ^ t & 0x367);
      state = t + (Integer.rotateRight(mix, acc & 0x1f) - ((ch | t) ^ t & 0x285));
    }
    // Rotating by 16 swaps the halves of mix before it is XORed with state and acc.
    return Integer.rotateLeft(mix, 16) ^ state ^ acc;
  }

  /**
   * Returns running totals of one packed long per element, over at most 32 elements, so ps[i] is
   * the sum of the first i + 1 terms. A null or empty array gives a zero-length array, and the
   * long total wraps silently on overflow.
   */
  public long[] prefixSums(int[] values) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x2062cd5a;
    int mix = 543346010;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] ps = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int tmp = state + (mix + acc) * 935;
      mix -= acc + tmp - (this.seed ^ mix);
      // Only the low five bits of the value set the rotation of acc; v enters in full only through
      // v * mix in the first branch below.
      state = tmp ^ Integer.rotateLeft(acc, v & 0x1f);
      if ((acc + state) * 59 < state) {
        acc = (acc & 0xe1 ^ (acc | mix)) - v * mix;
      } else {
        state ^= this.seed ^ state ^ Integer.rotateRight(mix, mix & 0x1f);
      }
      acc ^= Integer.highestOneBit(mix);
      // Packed like the longSequence values: the XOR of rotated mix, state and acc goes high, mix
      // unsigned goes low, and the result is added to the running total.
      total += (long) (Integer.rotateLeft(mix, 3) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
      ps[i] = total;
    }
    return ps;
  }

  /**
   * Returns one mixed byte per input byte, for at most 32 bytes; a null array yields an empty one.
   * The seed argument shadows the field and is XORed with it to start state.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int state = seed ^ this.seed;
    int acc = Integer.reverse(state) ^ 0x2062cd52;
    int mix = 543346002;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte by = data[i];
      int round = 4;
      // Four passes; each adds into mix or into state, depending on state shifted by the low five
      // bits of mix.
      do {
        if (state >> (mix & 0x1f) < 23) {
          // The byte is sign-extended to int, so a byte of -1 ORs in 0xFFFFFFFF while a byte of 1
          // ORs in only the lowest bit.
          mix += (mix | by) ^ mix & 0x28b;
        } else {
          state += mix * acc;
        }
      } while (--round > 0);
      int s = mix - ((mix >> (mix & 0x1f)) + (acc >> (acc & 0x1f)));
      acc += acc ^ by ^ (Integer.lowestOneBit(this.seed) ^ acc);
      state -= state + s - (state << (by & 0x1f));
      mix = s ^ ((by | s) ^ s & 0x2fe);
      for (int j = 0; j < 2; j++) {
        state += Integer.rotateRight(mix, mix & 0x1f);
        acc ^= Integer.reverse(j);
      }
      // The cast keeps the low eight bits of (rotateLeft(mix, 26) + acc) ^ state.
      out[i] = (byte) (Integer.rotateLeft(mix, 26) + acc ^ state);
    }
    return out;
  }

  /**
   * Loops once per character, up to 64, starting from the seed argument XORed with the field, and
   * returns (rotateLeft(mix, 16) + acc) ^ state.
   */
  public int hashStringRound(String input, int seed) {
    int state = seed ^ this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x2062cd3c;
    int mix = 543345980;
    String text = (input == null) ? "" : input;
    int n = Math.min(text.length(), 64);
    for (int idx = 0; idx < n; idx++) {
      text.charAt(idx);
      int q = state + Integer.rotateRight(state, this.seed & 0x1f);
      int seedNow = this.seed;
      // Subtracting acc * seed from acc gives acc * (1 - seed) under wrapping multiplication.
      acc -= acc * seedNow;
      int z = q ^ ((mix | seedNow) ^ mix & 0x284);
      mix -= z + seedNow;
      if (acc - seedNow != z) {
        mix = z - acc - (z >> (acc & 0x1f));
      } else {
        acc = Integer.rotateLeft(acc, z & 0x1f) - z * z;
      }
      // Two passes. z grows on each pass and mix is rebuilt from it, so the second pass's mix
      // overwrites the first.
      for (int k = 0; k < 2; k++) {
        int seedNow2 = this.seed;
        z += (z ^ seedNow2) + (acc + seedNow2);
        mix = Integer.rotateLeft(z, seedNow2 & 0x1f) + (acc - k);
      }
      state = z + Integer.rotateLeft(acc, this.seed & 0x1f);
    }
    return Integer.rotateLeft(mix, 16) + acc ^ state;
  }

  /**
   * Rewrites keys like prefixKeysWithHash but with its own mixing. It handles nulls the same way,
   * converts through String.valueOf and keeps first-seen order, and a later entry whose rewritten
   * key repeats an earlier one replaces it.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x2062d08b;
    int mix = 543346827;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) return result;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      acc = Integer.rotateRight(state, acc & 0x1f);
      int next;
      if ((acc + state) * 521 >= keyHash) {
        // mix minus (mix - keyHash) equals keyHash, so this branch sets mix to the key's hash.
        mix -= mix - keyHash;
        // acc ^ acc is zero, so next takes state unchanged.
        next = state - (acc ^ acc);
      } else {
        next = state ^ (this.seed ^ mix) + ((acc | mix) ^ acc & 0x23c);
      }
      mix ^= mix * acc;
      state = next + Integer.rotateLeft(mix, keyHash & 0x1f);
      int both = state | mix;
      // The low two bits of ((state & 0x37e) ^ (state | mix)) pick one of the branches below.
      int sel = (state & 0x37e ^ both) & 3;
      if (sel == 0) {
        state -= Integer.rotateLeft(mix, this.seed & 0x1f);
      } else if (sel == 1) {
        acc *= this.seed;
        acc -= mix & 0x160 ^ both;
      } else if (sel == 2) {
        mix = state * state ^ keyHash + acc;
      } else if (sel == 3) {
        acc -= keyHash * state ^ (state + acc) * 373;
      } else {
        int seedNow = this.seed;
        state += ((mix | seedNow) ^ mix & 0x292) + (seedNow + mix);
      }
      // The suffix is (rotateLeft(mix, 10) - acc) ^ state, printed in hex without leading zeros.
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 10) - acc ^ state);
      result.put(newKey, String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Derives one mixed int per input element (at most 32), then selection-sorts those ints,
   * ascending or descending when the flag is set. The result holds the derived values, not the
   * inputs, and a null input gives an empty array. For example, derived [5, -1, 3] becomes [-1, 3,
   * 5], or [5, 3, -1] when descending.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x2062cde9;
    int mix = 543346153;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Parsed as state ^= (state * v) ^ (mix >>> (v & 31)), since shift binds tighter than ^.
      state ^= state * v ^ mix >>> (v & 0x1f);
      for (int j = 0; j < 4; j++) {
        if (acc >> (state & 0x1f) < mix) {
          acc ^= mix ^ mix;
        } else {
          state += (acc | j) ^ acc & 0x277;
        }
      }
      int sub = mix - (state + state);
      // (state ^ v) & 3 lies in 0..3, one value per case.
      switch ((state ^ v) & 3) {
        case 0: {
          state = this.seed ^ acc;
          break;
        }
        case 1: {
          acc = (sub + state) * 807;
          break;
        }
        case 2: {
          acc += (sub + sub) * 595;
          break;
        }
        case 3: {
          int tmp = sub + state;
          state -= tmp ^ tmp * 913;
          break;
        }
        default: {
          Integer.highestOneBit(v);
          break;
        }
      }
      mix = acc * acc ^ (acc + state) * 303;
      out[i] = Integer.rotateLeft(mix, 20) - acc ^ state;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass finds the smallest (or largest) remaining value from i onward and swaps it into
      // place; with n at most 32 this takes at most 496 comparisons.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Returns the index of the last element whose step yields a mixed word equal to needle, or -1
   * when none does or the input is null or empty. It scans at most 32 elements without stopping
   * early and compares derived words, not the stored values.
   */
  public int indexOfMixed(int[] values, int needle) {
    int state = this.seed ^ needle;
    int acc = Integer.bitCount(state) ^ 0x2062cd8f;
    int mix = 543346063;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Two modifiers are built fresh for each element, and each drives one rotation of acc in the
      // loop below.
      int[] mods = new int[2];
      mods[0] = (this.seed + state) * 829;
      mods[1] = state + mix;
      for (int m = 0; m < 2; m++) {
        mix -= Integer.rotateRight(acc, mods[m] & 0x1f) + (Integer.reverse(mix) ^ acc);
      }
      int tmp = acc + (Integer.reverseBytes(v) ^ mix) + Integer.rotateRight(mix, state & 0x1f);
      acc = tmp - ((mix << (v & 0x1f)) + (tmp - v));
      // A later match overwrites an earlier one, which is why the result is the last match.
      if ((Integer.rotateLeft(mix, 28) ^ state ^ acc) == needle) idx = i;
    }
    return idx;
  }

  /**
   * Splits the first 64 characters taken in reverse order, so the chunks hold reversed text and
   * joining them gives that prefix reversed; for example, "abc" may yield ["cb", "a"]. A chunk
   * closes when bits 1 and 2 of a mixed word are both zero, and leftovers form the last chunk.
   */
  public List<String> splitChunksAlt(String input) {
    int acc = Integer.reverseBytes(this.seed) ^ 0x2062cf51;
    int mix = 543346513;
    String text = (input == null) ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      Integer.lowestOneBit(mix);
      for (int j = 0; j < 2; j++) {
      }
      int t1 = acc ^ mix;
      acc += Integer.rotateRight(acc, ch & 0x1f);
      int k6 = mix & 0x27d ^ (mix | mix) ^ t1;
      // & binds tighter than ^ and k6 | k6 equals k6, so this is k6 ^ (k6 & 0x2b7).
      int k7 = (k6 | k6) ^ k6 & 0x2b7;
      // Three passes, each feeding the updated k6 and acc back into k6.
      for (int t = 3; t > 0; t--) {
        k6 = k6 + (acc + k6) * 545 - Integer.rotateRight(acc, k7 & 0x1f);
      }
      mix = acc - ch;
      sb.append(ch);
      int keyBits = k6 ^ Integer.rotateLeft(mix, 12) ^ acc;
      if ((keyBits & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Rewrites keys as prefix + key + hex suffix, handling nulls and order like the other prefixKeys
   * methods. The suffix comes only from the running words, which advance once per entry, so it
   * depends on the entry's position and the seed rather than on the key text.
   */
  public Map<String, String> prefixKeysRound(Map<String, String> map, String prefix) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x2062d082;
    int mix = 543346818;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) return result;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      mix += (mix + mix) * 417 + (Integer.reverseBytes(mix) ^ state);
      int doubled = acc + acc;
      // Four multiplications make state equal to state times acc to the fourth power, wrapped to
      // 32 bits.
      for (int i = 0; i < 4; i++) {
        state *= acc;
      }
      state = state * this.seed ^ doubled;
      // Equivalent to acc = 2 * acc - state under wrapping arithmetic.
      acc -= state - acc;
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 29) - acc ^ state);
      result.put(newKey, String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Rewrites keys with a suffix built from a fresh per-entry acc and the carried mix and state.
   * Nulls and order are handled like the other prefixKeys methods.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
    int state = this.seed;
    int mix = 0x2062ce7d ^ Integer.reverse(state);
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) return result;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      Integer.rotateRight(mix, mix & 0x1f);
      mix ^= this.seed + state;
      int acc = (state + mix) * 773;
      int round = 2;
      do {
        // Two passes; the first branch runs only when (state + round) * 923 wraps to at most 6.
        if ((state + round) * 923 <= 6) {
          acc = ((this.seed | mix) ^ mix & 0x2ff) - (Integer.lowestOneBit(state) ^ state);
        } else {
          mix ^= mix ^ mix;
        }
      } while (--round > 0);
      int[] terms = new int[3];
      state = mix + acc - (state ^ mix);
      terms[0] = keyHash * state;
      terms[1] = Integer.rotateRight(acc, mix & 0x1f);
      terms[2] = (state + mix) * 947;
      // Folds each of the three terms into acc in turn, so their order matters.
      for (int i = 0; i < 3; i++) {
        acc -= (terms[i] + state) * 703 - (acc - this.seed);
      }
      String newKey = prefix + key
          + Integer.toHexString(Integer.rotateLeft(acc + (Integer.lowestOneBit(acc) ^ acc), 5) - mix ^ state);
      result.put(newKey, String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Scales each of up to 32 doubles by k / (|acc| + 1), where k is 1..128 from a masked mixed
   * word. Both k and the divisor are positive, so signs are kept, zero stays zero, NaN stays NaN
   * and an infinity stays infinite. A null input gives an empty array.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    Integer.bitCount(state);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    int mix = 543346457;
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern are kept; the cast to int drops the high
      // half, which holds the sign, the exponent and the top of the mantissa.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int tmp = this.seed + mix - ((bits | state) ^ state & 0x4f);
      int shift = tmp & 0x1f;
      state = (Integer.rotateLeft(state, shift) > tmp ? mix >> shift : Integer.bitCount(this.seed) ^ tmp)
          ^ (Integer.lowestOneBit(this.seed) ^ tmp);
      int acc = tmp - ((this.seed | state) ^ state & 0xa5);
      mix = (Integer.bitCount(acc) ^ state) - (this.seed + state);
      for (int d = 2; d > 0; d--) {
        acc -= (mix >> (state & 0x1f)) - (Integer.highestOneBit(this.seed) ^ mix);
        state ^= this.seed * acc;
      }
      // For example, value 2.0 with masked bits 3 (so k = 4) and acc = -1 (so the divisor is 2)
      // gives 4.0. Casting acc to double before Math.abs keeps Integer.MIN_VALUE positive.
      out[i] = values[i] * (((Integer.rotateLeft(mix, 5) + acc ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Counts strings by their trimmed text plus a hex suffix from 0 to 1f, over at most 32 slots
   * with null read as "". It builds the map like countHashedWords but with its own mixing.
   */
  public Map<String, Integer> countHashedPairs(String[] values) {
    int state = this.seed;
    int acc = Integer.bitCount(state) ^ 0x2062ce3b;
    int mix = 543346235;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = (values[i] == null) ? "" : values[i];
      int seedVal = key.hashCode();
      acc += Integer.rotateRight(mix, this.seed & 0x1f);
      state += (acc + acc) * 311;
      mix -= (mix ^ acc) - Integer.rotateRight(mix, acc & 0x1f);
      // The key hash only sets the rotation amount, through its low five bits; the low two bits of
      // the rotated mix choose the case.
      switch (Integer.rotateLeft(mix, seedVal & 0x1f) & 3) {
        case 0: {
          mix ^= (state + acc) * 169;
          break;
        }
        case 1: {
          int t1 = (this.seed + mix) * 395;
          int t2 = (mix + state) * 137;
          acc ^= t1 ^ t2;
          break;
        }
        case 2: {
          state = Integer.highestOneBit(state) ^ mix ^ ((state | mix) ^ state & 0x89);
          break;
        }
        case 3: {
          int t1 = mix >> (state & 0x1f);
          int t2 = Integer.rotateLeft(mix, this.seed & 0x1f);
          acc ^= t1 ^ t2;
          break;
        }
        default: {
          state ^= (seedVal + state) * 603 ^ acc - state;
          break;
        }
      }
      // Three passes in which state does not change, so the same term is XORed in three times,
      // which equals XORing it once.
      for (int k = 3; k > 0; k--) {
        acc ^= (state + state) * 295;
      }
      String keyStr = (values[i] == null ? "" : values[i].trim())
          + Integer.toHexString((Integer.rotateLeft(mix, 16) - acc ^ state) & 0x1f);
      Integer count = map.get(keyStr);
      if (count == null) {
        map.put(keyStr, 1);
      } else {
        map.put(keyStr, count + 1);
      }
    }
    return map;
  }

  /**
   * Follows longSequence's size rules: 0 to 64 longs, none for zero or negative n. Each long holds
   * the XOR of rotated mix, state and acc in the high word and mix in the low word.
   */
  public List<Long> longSequenceAlt(int n) {
    int state = this.seed ^ n;
    int acc = Integer.reverseBytes(state) ^ 0x2062d021;
    int mix = 543346721;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int d = state + (state ^ acc);
      int e = mix - ((mix | i) ^ mix & 0xaf);
      int f = d - ((e | d) ^ e & 0x3bf);
      state = f + ((acc << (f & 0x1f)) - (e ^ acc));
      // Parsed as e ^ ((e ^ state) + (seed + state) * 245).
      mix = e ^ (e ^ state) + (this.seed + state) * 245;
      // Three passes; each subtracts from mix and then resets acc to mix shifted left by the low
      // five bits of the seed.
      for (int j = 3; j > 0; j--) {
        int low = Integer.lowestOneBit(acc) ^ state;
        int seedNow = this.seed;
        mix -= low + (acc << (seedNow & 0x1f));
        acc = mix << (seedNow & 0x1f);
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 18) ^ state ^ acc) << 32 ^ mix & 0xffffffffL));
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by k / (|acc| + 1) with k in 1..128, as scaleDoubles does, so sign,
   * zero, NaN and infinities carry through.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int state = this.seed;
    Integer.reverseBytes(state);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    int mix = 543346550;
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int tmp = (state | bits) ^ state & 0x1c;
      // The low two bits of the rotated state choose how mix or state changes; a value of 2
      // changes neither.
      int mod = Integer.rotateRight(state, this.seed & 0x1f) & 3;
      if (mod == 0) {
        int step = (mix << (bits & 0x1f)) - Integer.rotateRight(mix, this.seed & 0x1f);
        mix -= step;
      } else if (mod == 1) {
        state -= tmp ^ Integer.bitCount(bits);
      } else if (mod == 3) {
        int step = mix + mix;
        mix -= step;
      }
      int seedNow = this.seed;
      int acc = state + seedNow;
      int inner = state + (bits * mix ^ (state + acc) * 507);
      // mix - mix cancels, so mix becomes inner shifted right, unsigned, by the low five bits of
      // the seed.
      mix = mix - mix + (inner >>> (seedNow & 0x1f));
      // inner - inner cancels, so state becomes the negation of (reverse(seed) ^ acc).
      state = inner - inner - (Integer.reverse(seedNow) ^ acc);
      out[i] = values[i] * (((Integer.rotateLeft(mix, 11) ^ state ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in order, into chunks, closing a chunk when the low two bits
   * of a mixed word are zero. Leftovers form the last chunk, so joining the chunks gives back
   * those characters.
   */
  public List<String> splitChunksMix(String input) {
    int state = this.seed;
    int mix = 0x2062cd67 ^ Integer.bitCount(state);
    String text = (input == null) ? "" : input;
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int t = (state + state) * 805 + (mix - ch);
      int seedNow = this.seed;
      // acc is local to each character, built from t, state, the character and the seed.
      int acc = t - (state + t ^ t + seedNow) - (state + ch);
      mix = state * ch;
      switch (acc + seedNow & 3) {
        case 0: {
          state -= state;
          break;
        }
        case 1: {
          acc = acc * state ^ (Integer.lowestOneBit(mix) ^ mix);
          break;
        }
        case 2: {
          state = (state & 0x370 ^ (state | acc)) + (mix ^ ch);
          break;
        }
        default: {
          state -= Integer.rotateRight(acc, seedNow & 0x1f);
          break;
        }
      }
      int low;
      // The first branch runs only when (state + state) * 951 wraps to at most 20.
      if ((state + state) * 951 <= 20) {
        acc ^= Integer.reverseBytes(state);
        low = Integer.highestOneBit(ch) ^ state;
      } else {
        low = Integer.lowestOneBit(mix) ^ mix;
      }
      int hmix = acc - low;
      state -= (hmix | state) ^ hmix & 0x30e;
      sb.append(ch);
      if (((Integer.rotateLeft(hmix, 29) + mix ^ state) & 3) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Folds up to 32 longs into one packed long, reducing each value to an int by XORing its high
   * word into its low word. The result packs the XOR of rotated mix, state and acc high and mix
   * low. A null or empty array gives a value from the seed alone.
   */
  public long mixLongs(long[] values) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x2062cd69;
    int mix = 543346025;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // For example, 0x0000000100000002 shifted right by 32 is 1, the XOR is 0x100000003, and the
      // int cast keeps 3.
      int folded = (int) (v ^ v >>> 32);
      int shift = folded & 0x1f;
      int t = (mix >>> shift) - (Integer.lowestOneBit(folded) ^ state);
      int sum = acc + folded;
      acc = sum + sum * 783;
      int m = Integer.rotateRight(t, shift) - (t & 0x27c ^ (t | state));
      state += (acc << (this.seed & 0x1f)) - (state - folded);
      // Parsed as ((state + acc) * 3) & 3, giving 0..3 for the branches below.
      int sel = (state + acc) * 3 & 3;
      if (sel == 0) {
        m ^= state >> (m & 0x1f);
      } else if (sel == 1) {
        state -= acc << shift;
      } else if (sel == 2) {
        m -= acc + acc;
      } else {
        state ^= state - folded ^ Integer.rotateRight(state, shift);
      }
      mix = acc ^ m;
    }
    return (long) (Integer.rotateLeft(mix, 24) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Mixes one int with the seed into another int through a fixed sequence of steps.
   */
  public int mixInt(int v) {
    int state = this.seed ^ v;
    int acc = Integer.reverse(state) ^ 0x2062d058;
    int tmp = state - (state + v) * 161;
    // tmp ^ tmp is zero, so sum equals acc.
    int sum = acc + (tmp ^ tmp);
    int mixed = sum - ((this.seed + tmp) * 841 - Integer.rotateRight(sum, v & 0x1f));
    int folded = tmp + (Integer.rotateRight(mixed, mixed & 0x1f) + (543346776 >> (tmp & 0x1f)));
    // Precedence gives ((mixed | C) ^ (mixed & 0x340)) ^ (highestOneBit(seed) ^ C) ^ C, so the
    // last two uses of the constant cancel and leave highestOneBit(seed).
    int rot = (mixed | 0x2062d058) ^ mixed & 0x340 ^ (Integer.highestOneBit(this.seed) ^ 0x2062d058) ^ 0x2062d058;
    // Two passes, with iter 1 and then 0. The second pass sets rot to mixed * 0, so rot is zero
    // when the loop ends and the return reduces to folded ^ mixed.
    for (int iter = 1; iter >= 0; iter--) {
      folded ^= rot + folded;
      rot = mixed * iter;
    }
    return Integer.rotateLeft(rot, 12) ^ folded ^ mixed;
  }

  /**
   * Mixes one int with the seed through fixed steps and two feedback passes on mix, then returns
   * out XORed with mix and a rotated constant.
   */
  public int mixIntAlt(int v) {
    int state = this.seed ^ v;
    int acc = Integer.reverse(state) ^ 0x2062cebf;
    // Parsed as state ^ (rotateLeft(state, seed & 31) + (highestOneBit(state) ^ acc)).
    int mix = state ^ Integer.rotateLeft(state, this.seed & 0x1f) + (Integer.highestOneBit(state) ^ acc);
    int tmp = acc ^ (mix ^ 0x2062cebf);
    // Parsed as ((v * tmp) ^ ((C | v) ^ 0x236)) ^ tmp, since * binds tighter than ^.
    int out = v * tmp ^ ((0x2062cebf | v) ^ 0x236) ^ tmp;
    Integer.reverse(this.seed);
    for (int k = 0; k < 2; k++) {
      mix += (out + mix) * 815 - Integer.rotateRight(out, out & 0x1f);
    }
    return out ^ (mix ^ Integer.rotateLeft(543346367, 17));
  }

  /**
   * Returns up to 32 longs in which out[i] is the XOR of the first i + 1 packed terms. Each term
   * holds the XOR of rotated mix, state and acc high and mix low. A null array gives an empty
   * result.
   */
  public long[] cumulativeHashes(int[] values) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x2062ce04;
    int mix = 543346180;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long h = 0L;
    for (int i = 0; i < n; i++) {
      Integer.rotateLeft(state, values[i] & 0x1f);
      int iter = 3;
      while (--iter > 0) {
      }
      // state is rebuilt from acc and mix at each step rather than updated in place.
      state = Integer.rotateRight(acc, this.seed & 0x1f) + (acc >> (mix & 0x1f));
      mix = (state | acc) ^ state & 0x1b1 ^ state - acc + (mix + acc) * 337;
      acc ^= (mix + acc) * 107;
      // XOR accumulation cannot overflow, and out[i] ^ out[i - 1] recovers term i.
      h ^= (long) (Integer.rotateLeft(mix, 27) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
      out[i] = h;
    }
    return out;
  }

  /**
   * Derives one int per element (at most 32) and insertion-sorts them, descending when desc is set
   * and ascending otherwise; the result holds the derived ints, not the inputs.
   */
  public int[] sortIntsAlt(int[] values, boolean desc) {
    int state = this.seed;
    int mix = 0x2062ce19 ^ Integer.bitCount(state);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] terms = new int[2];
      int v = values[i];
      // terms below depends entirely on rot, which is mix rotated by the low five bits of v.
      int rot = Integer.rotateRight(mix, v & 0x1f);
      terms[0] = this.seed + rot;
      terms[1] = rot + rot;
      for (int j = 0; j < 2; j++) {
        mix += terms[j] + rot;
      }
      // Unsigned shift by rot's own low five bits. The first branch below runs only when rot is
      // positive and that shift is nonzero; a negative rot or a shift of 0 leaves shifted not less
      // than rot.
      int shifted = rot >>> (rot & 0x1f);
      int next;
      if (shifted < rot) {
        next = mix ^ (this.seed ^ state);
      } else {
        next = mix + (Integer.bitCount(rot) ^ mix ^ (state ^ state));
      }
      int t = state ^ next + v - (state >> (next & 0x1f));
      int u = rot ^ (shifted ^ next * t);
      state = t + (v + t ^ ((u | t) ^ u & 0x87));
      mix = next - u + state * next;
      out[i] = Integer.rotateLeft(u, 19) + mix ^ state;
    }
    if (desc) {
      for (int i = 1; i < out.length; i++) {
        int key = out[i];
        int j = i - 1;
        // Shifts out[j] right while it is smaller than key, so the largest values end up first.
        while (j >= 0 && out[j] < key) {
          out[j + 1] = out[j];
          j--;
        }
        out[j + 1] = key;
      }
    } else {
      for (int i = 1; i < out.length; i++) {
        int key = out[i];
        int j = i - 1;
        // Shifts while out[j] > key, so the smallest values end up first, and equal values keep
        // their derived order.
        while (j >= 0 && out[j] > key) {
          out[j + 1] = out[j];
          j--;
        }
        out[j + 1] = key;
      }
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from last to first, into chunks of reversed text, closing
   * a chunk when the low two bits of a mixed word are zero; for example, "abc" may give ["c",
   * "ba"].
   */
  public List<String> splitChunksTail(String input) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x2062cd79;
    int mix = 543346041;
    String text = (input == null) ? "" : input;
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int seedNow = this.seed;
      int t1;
      // Parsed as ((state | seed) ^ (state & 0x3cc)) <= acc, a signed comparison.
      if (((state | seedNow) ^ state & 0x3cc) <= acc) {
        t1 = state - (acc ^ acc);
        acc ^= (mix >> (mix & 0x1f)) + (acc - seedNow);
      } else {
        t1 = state + (Integer.rotateLeft(acc, state & 0x1f) ^ mix - state);
      }
      mix += ((t1 | mix) ^ t1 & 0x98) + ((acc << (t1 & 0x1f)) - (Integer.reverse(ch) ^ t1) - t1);
      acc = this.seed * t1;
      state = t1 ^ mix ^ (Integer.highestOneBit(mix) ^ acc);
      sb.append(ch);
      int hbits = Integer.rotateLeft(mix, 2) + acc ^ state;
      if ((hbits & 3) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Rewrites keys with a suffix taken from the running words only. The key text does not enter the
   * mixing, so the suffix depends on the entry's position and the seed. Nulls and order are
   * handled like the other prefixKeys methods.
   */
  public Map<String, String> prefixKeysTail(Map<String, String> map, String prefix) {
    int state = this.seed;
    int acc = Integer.bitCount(state) ^ 0x2062ce25;
    int mix = 543346213;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) return result;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      // Three subtractions of (bitCount(mix) ^ mix), a term that stays fixed through the loop.
      for (int i = 0; i < 3; i++) {
        state -= Integer.bitCount(mix) ^ mix;
      }
      state ^= mix + mix;
      int sum = mix + state;
      if (acc - acc != mix - (sum - sum)) {
        Integer.rotateRight(state, state & 0x1f);
      }
      // mix is rebuilt from acc alone, dropping its previous value.
      mix = Integer.reverseBytes(acc) ^ acc;
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 29) + acc ^ state);
      result.put(newKey, String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Groups at most the first 32 values into buckets 0..15, visiting them from last to first and
   * storing each as v ^ acc rather than v. Buckets are created on first use and the LinkedHashMap
   * keeps that order. A null array gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x2062cf85;
    int mix = 543346565;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      state = state ^ (acc ^ v) ^ mix + mix;
      for (int j = 0; j < 4; j++) {
        // Parsed as (mix & 0x205) ^ (seed | mix) ^ (acc + acc); the branch compares a mixed word
        // with the pass index 0..3.
        if (((mix | acc) ^ mix & 0x216) > j) mix = mix & 0x205 ^ (this.seed | mix) ^ acc + acc;
        else acc -= (state << (mix & 0x1f)) + (this.seed + state) * 739;
      }
      int shift = state & 0x1f;
      Integer.reverse(this.seed);
      // Three passes, all using the shift taken from state before the loop, since state does not
      // change inside it.
      for (int k = 0; k < 3; k++) {
        acc += Integer.rotateLeft(acc, shift) + Integer.rotateLeft(state, shift);
      }
      acc ^= (state + acc) * 409 ^ Integer.rotateRight(acc, this.seed & 0x1f);
      // Clearing the sign bit keeps the remainder, and so the bucket key, in 0..15.
      int bucket = ((Integer.rotateLeft(mix, 19) - acc ^ state) & 0x7fffffff) % 16;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      // The stored number is the value XORed with this step's acc, so equal inputs at different
      // positions can store different numbers.
      list.add(v ^ acc);
    }
    return buckets;
  }

  /**
   * Passes v through a new Mixer2's mixInt and then mixes that result with the seed; a fresh
   * instance is created on each call.
   */
  public int mixIntWithHash(int v) {
    Mixer2 m = new Mixer2();
    int mixed = m.mixInt(v);
    int state = this.seed ^ mixed;
    int acc = Integer.reverse(state) ^ 0x2062cf0c;
    int base = 543346444 - ((0x2062cf0c | acc) ^ 0x208);
    int mix = base ^ (base + acc) * 359;
    // Three passes; on the first, k is 0, so mix * k leaves state unchanged.
    for (int k = 0; k < 3; k++) {
      acc ^= state << (mix & 0x1f);
      state -= mix * k;
    }
    int folded;
    // Shifting state left leaves it unchanged only for a shift of 0 or a state of 0, so those
    // cases take the second branch.
    if (state << (mixed & 0x1f) != state) {
      folded = acc - (mix - acc);
      state ^= state >>> (state & 0x1f) ^ (Integer.reverse(mix) ^ mix);
    } else {
      folded = acc ^ (state - mix ^ mix + mix);
    }
    int tail = folded - mix + (state - this.seed) ^ folded;
    // + binds tighter than ^, so this is state ^ (rotateLeft(mix, 2) + tail).
    return state ^ Integer.rotateLeft(mix, 2) + tail;
  }

  /**
   * Returns one mixed byte per input byte, for at most 32 bytes, starting from the seed argument
   * XORed with the field. Each output byte is the low eight bits of the XOR of rotated mix, state
   * and acc.
   */
  public byte[] scrambleBytesAlt(byte[] data, int seed) {
    int state = seed ^ this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x2062d0d2;
    int mix = 543346898;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte by = data[i];
      int round = 3;
      int seedNow;
      // Three passes. seedNow is assigned inside a do-while, which always runs at least once, so
      // it is set before it is used below.
      do {
        seedNow = this.seed;
        if (((mix | seedNow) ^ mix & 0x23c) != state) {
          acc ^= (state | state) ^ state & 0x94;
        } else {
          mix -= mix + mix;
        }
      } while (--round > 0);
      int z = acc ^ Integer.lowestOneBit(seedNow);
      acc = z ^ z - state + (Integer.highestOneBit(mix) ^ mix);
      // by is sign-extended, so a negative byte multiplies state by a negative factor.
      state += (state ^ mix) + by * state;
      for (int j = 1; j > 0; j--) {
        int high = Integer.highestOneBit(mix) ^ acc;
        int seedNow2 = this.seed;
        state ^= high + (acc + seedNow2) * 489;
        mix = seedNow2 * mix - (state - mix);
      }
      out[i] = (byte) (Integer.rotateLeft(mix, 13) ^ state ^ acc);
    }
    return out;
  }

  /**
   * Mixes two ints with the seed into one int. x and y first enter only through their XOR, and x
   * enters again as the rotation amount of state.
   */
  public int pairHash(int x, int y) {
    int state = y ^ x ^ this.seed;
    int acc = Integer.reverse(state) ^ 0x2062cd71;
    int rot = Integer.rotateLeft(state, x & 0x1f) - (543346033 >>> (acc & 0x1f)) ^ state;
    int mix = rot - acc ^ rot + acc ^ 0x2062cd71;
    int tail;
    // Compares mix squared, wrapped to 32 bits, with mix: 0 and 1 take the first branch (0 <= 0, 1
    // <= 1), while 2 takes the second (4 > 2).
    if (mix * mix <= mix) {
      tail = acc - ((mix << (acc & 0x1f)) + (acc - rot));
    } else {
      tail = Integer.rotateRight(rot, rot & 0x1f);
    }
    // mix - (mix + tail) equals -tail under wrapping arithmetic.
    return rot ^ Integer.rotateLeft(mix - (mix + tail), 27) ^ tail;
  }

  /**
   * Returns the last index whose step yields a mixed word equal to needle, or -1. It scans at most
   * 32 elements to the end and compares derived words, not the stored values.
   */
  public int indexOfShifted(int[] values, int needle) {
    int state = this.seed ^ needle;
    Integer.reverseBytes(state);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int mix = 543346308;
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix - this.seed - (state + state);
      int u = mix - ((state | v) ^ state & 0x92);
      // The first branch runs only when (t + state) * 121, wrapped, is below state.
      if ((t + state) * 121 < state) {
        mix = u + (Integer.reverse(u) ^ u ^ (Integer.highestOneBit(this.seed) ^ state));
        state += state * t - (v ^ mix);
      } else {
        mix = u - state * u;
      }
      // Three passes, all with the same shift because state does not change inside the loop; mix
      // is multiplied by 31 after the pass index is added.
      for (int j = 0; j < 3; j++) {
        int shift = state & 0x1f;
        t ^= Integer.rotateLeft(state, shift) + (Integer.highestOneBit(this.seed) ^ mix);
        mix = (mix + j) * 31 ^ Integer.rotateLeft(mix, shift);
      }
      // Parsed as ((t - state) ^ t ^ (rotateLeft(mix, 17) ^ state)) == needle.
      if ((t - state ^ t ^ (Integer.rotateLeft(mix, 17) ^ state)) == needle) idx = i;
    }
    return idx;
  }

  /**
   * Derives one int per element (at most 32) and selection-sorts them, ascending or descending
   * when the flag is set; the output holds derived values, not the inputs.
   */
  public int[] sortIntsRotated(int[] values, boolean descending) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x2062ce06;
    int mix = 543346182;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rot = Integer.rotateLeft(mix, v & 0x1f);
      int mixShift = mix & 0x1f;
      int t = acc - (rot - Integer.rotateLeft(mix, mixShift));
      int stateShift = state & 0x1f;
      acc = t ^ Integer.rotateLeft(state, stateShift);
      // The low two bits of reverseBytes(state) ^ state pick one of the four cases.
      switch ((Integer.reverseBytes(state) ^ state) & 3) {
        case 0:
          state = (acc << stateShift) - (state & 0x26d ^ (state | state));
          break;
        case 1:
          state -= Integer.reverse(state) ^ mix;
          break;
        case 2:
          mix = this.seed * acc ^ v * acc;
          break;
        case 3:
          state = state * acc + Integer.rotateLeft(acc, mixShift);
          break;
        default:
          acc -= (acc << mixShift) + ((v | state) ^ state & 0x39f);
          break;
      }
      mix += (state + mix) * 693;
      // Rotating left by 31 is the same as rotating right by 1.
      out[i] = Integer.rotateLeft(mix, 31) - acc ^ state;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Produces min(64, max(0, n)) packed longs, with n folded into the starting state, in the same
   * layout as longSequence.
   */
  public List<Long> longSequenceMix(int n) {
    int state = this.seed ^ n;
    int acc = Integer.reverseBytes(state) ^ 0x2062cf84;
    int mix = 543346564;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int seedNow = this.seed;
      int t = acc ^ (acc ^ seedNow) + ((seedNow | state) ^ state & 0xee);
      mix += state * t - Integer.rotateLeft(mix, i & 0x1f);
      // Parsed as (mix - i) & 3; the values 2 and 3 both take the last branch.
      int sel = mix - i & 3;
      if (sel == 0) {
        mix -= mix + t;
      } else if (sel == 1) {
        t -= (mix + state) * 637 - (mix >> (t & 0x1f));
      } else {
        mix -= t;
      }
      Integer.bitCount(this.seed);
      // Two passes, each shifting by the low five bits of state as the previous pass left it.
      for (int j = 0; j < 2; j++) {
        state -= (mix + state) * 141 ^ t << (state & 0x1f);
      }
      acc = this.seed + mix ^ mix + mix;
      state += (state + state) * 943 + (state + i);
      out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 7) ^ state ^ acc) << 32 ^ mix & 0xffffffffL));
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one packed long. Each value reaches the result only through its
   * folded halves XORed into acc, while mix and state advance from the seed alone.
   */
  public long mixLongsAlt(long[] values) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x2062cded;
    int mix = 543346157;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // The XOR of the high and low halves, truncated to int; 0x0000000100000002 folds to 3.
      int folded = (int) (v ^ v >>> 32);
      mix = (this.seed + state) * 683;
      Integer.bitCount(acc);
      for (int j = 0; j < 2; j++) {
        mix -= mix ^ state;
      }
      acc ^= folded ^ mix;
      state -= Integer.reverse(state) ^ mix;
    }
    return (long) (Integer.rotateLeft(mix, 23) - acc ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Returns the last index whose mixed word equals needle, or -1, over at most 32 elements with no
   * early exit. It compares derived words, not the values themselves.
   */
  public int indexOfFolded(int[] values, int needle) {
    int state = this.seed ^ needle;
    int acc = Integer.bitCount(state) ^ 0x2062cfc5;
    int mix = 543346629;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix ^ Integer.rotateLeft(mix, acc & 0x1f);
      int u = state ^ ((this.seed | t) ^ t & 0x2a4) - ((t | v) ^ t & 0xdc);
      for (int r = 1; r > 0; r--) {
        t -= (u + v) * 939 - (t ^ v);
        acc += acc << (acc & 0x1f);
      }
      int seedNow = this.seed;
      mix = t + ((u >>> (seedNow & 0x1f)) + (u >> (acc & 0x1f)));
      // Signed comparison of (highestOneBit(seed) ^ u) with the element value.
      if ((Integer.highestOneBit(seedNow) ^ u) > v) {
        acc ^= (mix ^ acc) - (mix + mix) * 419;
        u ^= Integer.reverseBytes(u) ^ mix ^ u - acc;
      } else {
        acc = ((mix | v) ^ mix & 0x247) - (mix ^ u);
      }
      state = u + ((mix + u) * 111 + (mix - acc));
      if ((Integer.rotateLeft(mix, 10) - acc ^ state) == needle) idx = i;
    }
    return idx;
  }

  /**
   * Derives one int per element (at most 32) and insertion-sorts them, descending when the flag is
   * set. Only strictly out-of-order entries move, so equal values keep their derived order.
   */
  public int[] sortIntsMix(int[] values, boolean descending) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x2062d060;
    int mix = 543346784;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix ^ ((mix | state) ^ mix & 0x41);
      state = state - ((t >>> (t & 0x1f)) + (acc >>> (state & 0x1f))) ^ ((v | t) ^ t & 0x8d);
      // Three passes with r = 2, 1, 0; Integer.reverse moves r's bits to the top, so r reaches
      // only the high bits of t.
      for (int r = 2; r >= 0; r--) {
        acc ^= state * state;
        t -= Integer.reverse(r) ^ acc ^ (Integer.reverse(acc) ^ t);
      }
      // Four passes, each adding (lowestOneBit(seed) ^ t) to t.
      for (int j = 0; j < 4; j++) {
        t += Integer.lowestOneBit(this.seed) ^ t;
      }
      mix = t - acc * state;
      out[i] = Integer.rotateLeft(mix, 17) - acc ^ state;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Rewrites keys as prefix + key + hex suffix, mixing in each key's hash. Nulls become "null", a
   * null prefix counts as empty, and first-seen order is kept.
   */
  public Map<String, String> prefixKeysMix(Map<String, String> map, String prefix) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x2062cf9a;
    int mix = 543346586;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) return result;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      int t = mix + (state + acc) * 527;
      // Parsed as (state << (state & 31)) & 3; a shift of 2 or more clears both low bits and
      // selects case 0.
      switch (state << (state & 0x1f) & 3) {
        case 0:
          t += acc + keyHash;
          break;
        case 1:
          state -= t << (keyHash & 0x1f);
          break;
        case 2:
          t ^= acc - state + (acc - t);
          break;
        default:
          state += ((t | keyHash) ^ t & 0x2b) - (acc >> (t & 0x1f));
          break;
      }
      // Parsed as state ^= (state + state) - (acc - keyHash).
      state ^= state + state - (acc - keyHash);
      mix = (acc >>> (this.seed & 0x1f)) - (t ^ Integer.reverseBytes(state));
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 19) - acc ^ state);
      result.put(newKey, String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Mixes two ints into a long. After one mixing pass it takes the gcd of |x| and |y|, each raised
   * by a byte of the mixed words plus 1, and XORs it with a final mixed int sign-extended to long.
   */
  public long pairHashRound(int x, int y) {
    int state = x ^ y ^ this.seed;
    int acc = Integer.reverse(state) ^ 0x2062d09b;
    int mix = 543346843 - (acc >> (acc & 0x1f) ^ this.seed + state);
    int shifted = acc >>> (state & 0x1f);
    int t = state + ((mix | state) ^ mix & 0x381);
    // Runs once, with r equal to 0.
    for (int r = 0; r >= 0; r--) {
      if (t >> (t & 0x1f) != mix) {
        t += (Integer.lowestOneBit(shifted) ^ shifted) - (t + x) * 901;
      } else {
        mix = shifted >>> (r & 0x1f);
      }
    }
    int rot = Integer.rotateLeft(t, mix & 0x1f);
    // Long arithmetic keeps Math.abs of Integer.MIN_VALUE positive, and the + 1 keeps both
    // operands at least 1.
    long w1 = Math.abs((long) x) + (t & 0xff) + 1L;
    long w2 = Math.abs((long) y) + (rot & 0xff) + 1L;
    // Euclid's algorithm: 9 and 6 go through (6, 3) and (3, 0), leaving 3.
    while (w2 != 0L) {
      long tmp = w1;
      w1 = w2;
      w2 = tmp % w2;
    }
    return w1 ^ (t ^ Integer.rotateLeft(rot, 4) ^ shifted);
  }

  /**
   * Maps each of up to 32 ints to a mixed int; a null array gives an empty one.
   */
  public int[] mixInts(int[] values) {
    int a = this.seed;
    Integer.reverseBytes(a);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] t = new int[3];
      int v = values[i];
      // a ^ (X ^ a) cancels to X, so c starts from reverse(seed) for every element and out[i]
      // depends only on values[i] and the seed.
      int c = a ^ (Integer.reverse(this.seed) ^ a);
      t[0] = Integer.rotateRight(543346331, 27);
      t[1] = v * c;
      t[2] = Integer.reverse(543346331) ^ 0x2062ce9b;
      // Three passes, each adding t[j], c itself and (bitCount(seed) ^ C) to c.
      for (int j = 0; j < 3; j++) {
        c += t[j] + c + (Integer.bitCount(this.seed) ^ 0x2062ce9b);
      }
      int d = c + (543346331 + c);
      int r = 3;
      do {
        int rev = Integer.reverse(d) ^ 0x2062ce9b;
        // Parsed as rev ^ (rev + 543346331).
        d = rev ^ rev + 543346331;
      } while (--r > 0);
      a = d - (Integer.rotateRight(543346331, d & 0x1f) ^ (Integer.reverseBytes(1086692662) ^ d));
      // Parsed as (rotateLeft(C, 21) - 1086692662) ^ a, so only a varies between elements.
      out[i] = Integer.rotateLeft(543346331, 21) - 1086692662 ^ a;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from last to first, into chunks, closing one when the low
   * two bits of a mixed word are zero. Leftovers form the final chunk, so joining the chunks gives
   * those characters reversed.
   */
  public List<String> splitTokens(String input) {
    int a = this.seed;
    int b = Integer.reverse(a) ^ 0x2062cebc;
    String text = (input == null) ? "" : input;
    int n = Math.min(text.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      // XORing with the seed at each character makes b alternate between two values.
      b ^= this.seed;
      int t = 543346364 - a - a * a;
      a = Integer.highestOneBit(t) ^ t;
      for (int k = 2; k >= 0; k--) {
        // The comparison involves only k and constants, so each pass takes the same branch on
        // every call.
        if ((Integer.bitCount(k) ^ 0x2062cebc) >= 543346364) {
          a ^= b - a;
        } else {
          a += Integer.rotateRight(a, a & 0x1f);
        }
      }
      sb.append(ch);
      // Parsed as (rotateLeft(C, 7) - b) ^ a.
      int key = Integer.rotateLeft(543346364, 7) - b ^ a;
      if ((key & 3) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) tokens.add(sb.toString());
    return tokens;
  }

  /**
   * Mixes two ints into a long. Three passes update c, then the gcd of (|x| + low byte of c + 1)
   * and (|y| + low byte of t1 + 1) is XORed with a final mixed int.
   */
  public long pairHashAlt(int x, int y) {
    int a = x ^ y ^ this.seed;
    int b = Integer.reverse(a) ^ 0x2062ce0a;
    int m2 = b & 0x1f;
    int c = a - ((a << m2) + (a + 543346186));
    // Parsed as b ^ (543346176 + (543346186 << m2)); t1 then adds a constant to it.
    int t2 = b ^ 543346176 + (543346186 << m2);
    int t1 = 1086692372 + t2;
    for (int i = 3; i > 0; i--) {
      if (c - this.seed < t2) {
        // t1 - t1 is zero, so this XORs c with t2 + x.
        c ^= t2 + x - (t1 - t1);
      } else {
        c = t2 >> (t2 & 0x1f);
      }
    }
    long w1 = Math.abs((long) x) + (c & 0xff) + 1L;
    long w2 = Math.abs((long) y) + (t1 & 0xff) + 1L;
    while (w2 != 0) {
      long tmp = w1;
      w1 = w2;
      w2 = tmp % w2;
    }
    // Parsed as w1 ^ (c ^ (rotateLeft(t1, 19) + t2)), with the int sign-extended before the XOR.
    return w1 ^ (c ^ Integer.rotateLeft(t1, 19) + t2);
  }

  /**
   * Groups up to 32 values into buckets 0..5, storing each as v ^ b. The TreeMap returns buckets
   * in ascending key order, whatever order they were first used in.
   */
  public Map<Integer, List<Integer>> bucketByHashTree(int[] values) {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x2062cea5;
    int c = 543346341;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int left = c | b;
      int mix = a ^ (c & 0x1bb ^ left);
      int r1 = mix ^ b + mix - Integer.rotateRight(b, c & 0x1f);
      int r2 = c - ((left ^ b & 0x28d) + Integer.rotateRight(c, v & 0x1f));
      int r3 = b ^ (Integer.lowestOneBit(r1) ^ b);
      int seedNow = this.seed;
      b = r3 - ((r3 + seedNow) * 225 - (seedNow + r1));
      a = r1 ^ (Integer.highestOneBit(r2) ^ b);
      c = r2 - (r2 + v ^ (this.seed ^ a));
      // The sign bit is cleared before % 6 so the key lies in 0..5.
      int bucket = ((Integer.rotateLeft(c, 11) ^ a ^ b) & 0x7fffffff) % 6;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return buckets;
  }

  /**
   * Mixes two ints into a long through a gcd of raised absolute values and a final mixed int.
   */
  public long pairObtaLix(int x, int y) {
    int a = x ^ y ^ this.seed;
    int b = Integer.reverse(a) ^ 0x2062ce0b;
    int c = b ^ (Integer.reverse(543346187) ^ 0x2062ce0b) + (b << (this.seed & 0x1f));
    int t = 2;
    do {
      c -= a ^ c ^ (c ^ 0x2062ce0b);
      // c - c is zero, so a is 0 after each pass and stays 0 for the rest of the method.
      a = c - c;
      t--;
    } while (t > 0);
    int d = c ^ (Integer.reverseBytes(x) ^ c);
    int e = d ^ a * x - Integer.rotateRight(d, a & 0x1f);
    int rot = e - (e - 543346187 ^ 543346187 + a);
    // With a equal to 0, w1 is |x| + 1 and w2 is |y| + 12; for example, x = 3 and y = 4 give 4 and
    // 16, whose gcd is 4.
    long w1 = Math.abs((long) x) + (a & 0xff) + 1L;
    long w2 = Math.abs((long) y) + 11 + 1L;
    while (w2 != 0) {
      long tmp = w1;
      w1 = w2;
      w2 = tmp % w2;
    }
    // Parsed as w1 ^ (a ^ (rotateLeft(C, 2) - rot)).
    return w1 ^ (a ^ Integer.rotateLeft(543346187, 2) - rot);
  }

  /**
   * Splits the first 64 characters, read from last to first, into chunks and returns them as an
   * array, closing a chunk when bits 1 and 2 of a mixed word are both zero. Leftovers form the
   * last element, and a null or empty input gives an empty array.
   */
  public String[] splitTokensAlt(String input) {
    int a = this.seed;
    int c = Integer.bitCount(a) ^ 0x2062d01b;
    int b = 543346715;
    String text = (input == null) ? "" : input;
    int n = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      // Parsed as c -= (c + ch) ^ ((c + b) * 747).
      c -= c + ch ^ (c + b) * 747;
      if ((a + b) * 785 != c) {
        b ^= c - c;
      } else {
        a = (c + b) * 523;
      }
      int t = a ^ (c - b ^ ((c | a) ^ c & 0x2fe));
      int u = t ^ t * ch;
      int seedNow = this.seed;
      b ^= c ^ seedNow;
      // Parsed as ((b | ch) ^ (b & 0x1af)) & 3, choosing one of four updates.
      int mod = ((b | ch) ^ b & 0x1af) & 3;
      if (mod == 0) {
        u ^= b ^ b;
      } else if (mod == 1) {
        b += u * c + (c - seedNow);
      } else if (mod == 2) {
        // XORing c with itself sets it to zero.
        c ^= c;
      } else {
        c ^= (b | u) ^ b & 0x173;
      }
      // Parsed as u ^ ((u * u) + (seed ^ b)).
      a = u ^ u * u + (seedNow ^ b);
      sb.append(ch);
      int key = Integer.rotateLeft(b, 18) ^ a ^ c;
      if ((key & 6) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) list.add(sb.toString());
    return list.toArray(new String[0]);
  }

  /**
   * Returns the last index whose mixed word equals needle, or -1, scanning at most 32 elements to
   * the end. It compares derived words, not the values themselves.
   */
  public int indexOfHashed(int[] values, int needle) {
    int a = this.seed ^ needle;
    Integer.bitCount(a);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int c = 543346535;
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int seedNow = this.seed;
      c ^= c + seedNow;
      int s = (a + v) * 811;
      Integer.rotateRight(s, seedNow & 0x1f);
      for (int j = 0; j < 3; j++) {
        s ^= (this.seed ^ a) - ((c | a) ^ c & 0x3b2);
      }
      int tmp = Integer.rotateRight(c, c & 0x1f) + (c + s) * 423 ^ s;
      // (tmp ^ v) & 3 chooses the update; the values 2 and 3 share the last branch.
      int mod = (tmp ^ v) & 3;
      if (mod == 0) {
        a ^= this.seed ^ c;
      } else if (mod == 1) {
        c = ((v | c) ^ c & 0x1ed) - (c + a);
      } else {
        c ^= tmp - c ^ Integer.rotateRight(c, tmp & 0x1f);
      }
      // Parsed as (rotateLeft(c, 6) ^ a ^ tmp) == needle.
      if ((Integer.rotateLeft(c, 6) ^ a ^ tmp) == needle) idx = i;
    }
    return idx;
  }

  /**
   * Scales up to 32 doubles by k / (|b| + 1), with k in 1..128 from a mixed word. Both factors are
   * positive, so signs, zeros, NaN and infinities carry through.
   */
  public double[] scaleDoublesMix(double[] values) {
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x2062cf08;
    int c = 543346440;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern enter the mix.
      int tmp = (int) Double.doubleToLongBits(values[i]);
      int t = c - ((Integer.bitCount(b) ^ c) - Integer.rotateLeft(b, a & 0x1f));
      for (int j = 0; j < 2; j++) {
        if (this.seed + a != t) {
          t ^= Integer.bitCount(t) ^ b ^ t - b;
        } else {
          b = b * j + (b + j);
        }
      }
      int seedNow = this.seed;
      int u = (t ^ ((a | t) ^ a & 0x2e)) - ((b ^ seedNow) - (b >>> (seedNow & 0x1f)));
      c = ((b | tmp) ^ b & 0x298) - (u - u);
      // The first branch runs unless a ^ b is exactly 3.
      if ((a ^ b) != 3) {
        a -= (c ^ tmp) + (b - a);
        int sum = b + c;
        c ^= sum * 145 - sum;
      } else {
        a -= Integer.rotateLeft(b, c & 0x1f);
      }
      // Parsed as values[i] * ((((rotateLeft(c, 20) - b) ^ a) & 0x7f) + 1.0) / (|b| + 1.0).
      out[i] = values[i] * (((Integer.rotateLeft(c, 20) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Counts strings as trimmed text plus a hex suffix from 0 to 1f, over at most 32 slots with null
   * read as "", in first-seen order. Repeated text counts together only when its suffixes match.
   */
  public Map<String, Integer> countHashedTokensAlt(String[] values) {
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x2062cf3d;
    int c = 543346493;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = (values[i] == null) ? "" : values[i];
      int h = s.hashCode();
      int t = c - (((b | a) ^ b & 0x38a) - a * b);
      a += t * t + Integer.rotateRight(t, h & 0x1f);
      // b - b is zero, so c is 0 here and the key below reduces to a ^ b.
      c = b - b;
      // Two passes, each adding (bitCount(seed) ^ b) to a.
      for (int k = 0; k < 2; k++) { a += Integer.bitCount(this.seed) ^ b; }
      b ^= h + a ^ (b + a) * 887;
      int key = Integer.rotateLeft(c, 3) ^ a ^ b;
      String outKey = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(key & 0x1f);
      Integer cnt = map.get(outKey);
      if (cnt == null) { map.put(outKey, 1); }
      else { map.put(outKey, cnt + 1); }
    }
    return map;
  }

  /**
   * Splits the first 64 characters, read from last to first, into chunks returned as an array,
   * closing a chunk when bits 0 and 2 of a mixed word are both zero. Leftovers form the last
   * element.
   */
  public String[] splitTokensTail(String input) {
    int a = this.seed;
    int b = Integer.reverse(a) ^ 0x2062d06e;
    int c = 543346798;
    String text = (input == null) ? "" : input;
    int n = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      // Four passes with k from 3 down to 0; the branch compares c shifted left by k with 26.
      for (int k = 3; k >= 0; k--) {
        if (c << (k & 0x1f) != 26) { c ^= a - this.seed; }
        else { a ^= Integer.rotateLeft(c, c & 0x1f); }
      }
      int t = c ^ Integer.reverse(ch);
      int seedNow = this.seed;
      int u = t + a * seedNow;
      int w;
      // Compares the wrapped square of u with a, as signed ints.
      if (u * u >= a) {
        w = (u | u) ^ u & 0x105;
      } else {
        w = b + ch + (u ^ Integer.reverse(seedNow));
      }
      int seedNow2 = this.seed;
      int diff = w - seedNow2;
      c = (seedNow2 ^ w) + (diff & 0x8b ^ (diff | ch));
      a = w + (b * w - (w << (w & 0x1f)));
      sb.append(ch);
      int key = Integer.rotateLeft(c, 15) - b ^ a;
      if ((key & 5) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) list.add(sb.toString());
    return list.toArray(new String[0]);
  }

  /**
   * Derives one int per element (at most 32) and insertion-sorts them, descending when the flag is
   * set; the result holds derived ints, not the inputs.
   */
  public int[] sortIntsTail(int[] values, boolean descending) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x2062cfe5;
    int mix = 543346661;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix + (acc - mix + (Integer.reverse(v) ^ mix));
      mix = t - (acc ^ t ^ t * v);
      for (int j = 0; j < 2; j++) {
        // mix ^ mix is zero, so state is XORed with the bit-reversed value on each pass, and mix
        // sees state with that XOR and then without it.
        state = state ^ Integer.reverse(v) ^ (mix ^ mix);
        mix ^= (this.seed | state) ^ state & 0x2de ^ ((acc | j) ^ acc & 0x114);
      }
      state += this.seed + acc;
      acc ^= mix >>> (acc & 0x1f) ^ ((acc | acc) ^ acc & 0x75);
      out[i] = Integer.rotateLeft(mix, 14) - acc ^ state;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Groups up to 32 values into buckets 0..2, returned in ascending key order, storing each as v ^
   * acc; a null array gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketByObtaLix(int[] values) {
    int state = this.seed;
    int acc = Integer.bitCount(state) ^ 0x2062cdab;
    int mix = 543346091;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state - (acc + (Integer.rotateRight(state, acc & 0x1f) ^ (mix + mix) * 955))
          ^ (Integer.lowestOneBit(state) ^ mix);
      state -= t * v;
      if (state >> (state & 0x1f) != mix) {
        state = state + state ^ this.seed + mix;
        mix ^= (mix + state) * 343 + (Integer.highestOneBit(state) ^ state);
      } else {
        mix -= mix + state ^ ((state | state) ^ state & 0x24e);
      }
      int round = 3;
      // Three passes; each sets t to state shifted right, unsigned, by the low five bits of an
      // expression in the previous t.
      do {
        t = state >>> (t - ((this.seed + state) * 827 + (state << (t & 0x1f))) & 0x1f);
      } while (--round > 0);
      acc = t ^ (state >> (v & 0x1f)) - (Integer.highestOneBit(t) ^ state);
      // Clearing the sign bit before % 3 keeps the key in 0..2.
      int bucket = ((Integer.rotateLeft(mix, 15) + acc ^ state) & 0x7fffffff) % 3;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ acc);
    }
    return buckets;
  }
}
