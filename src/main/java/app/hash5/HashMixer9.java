/*
 * Holds a set of seeded mixing routines that turn ints, longs, doubles, bytes, strings and string
 * maps into scrambled numbers, split text pieces, keyed maps, counts and packed longs. Every
 * method starts from the public seed field and re-reads it inside its loops, while all other
 * working state lives in locals for that one call. No method writes seed or baseKey, so repeated
 * calls with the same arguments and seed give the same result, and the order of calls does not
 * matter. Array inputs are capped at 32 elements, strings at 64 characters and counts at 64
 * rounds; null inputs are treated as empty. The map methods walk every entry without a cap.
 */
package app.hash5;

import app.hash11.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer9 {
  /**
   * Public and mutable, and read by every method, both as its starting state and inside its loops.
   * Changing it between calls changes all later outputs. Nothing in the class assigns it after the
   * initializer.
   */
  public int seed = 260795;
  public final long baseKey;

  /**
   * Only baseKey is fixed here. seed keeps its initializer value, so every new instance starts
   * from the same state.
   */
  public HashMixer9() {
    baseKey = 361557993L;
  }

  /**
   * Walks at most the first 32 values and carries key and state from one element to the next, so
   * the check value at index i depends on every earlier element. It returns the last index whose
   * check value equals target, because a later hit overwrites match. It returns -1 when nothing
   * matches or when values is null or empty.
   */
  public int findMatchIndex(int[] values, int target) {
    // target seeds key here and is also the value that each step's result is compared against at
    // the end.
    int key = seed ^ target;
    int state = 0x158cf1fe ^ Integer.reverseBytes(key);
    // A null array gives limit 0, so the loop is skipped and -1 is returned.
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int match = -1;
    for (int i = 0; i < limit; i++) {
      int raw = values[i];
      int mixed = state & 0x11e ^ (state | state);
      Integer.bitCount(mixed);
      for (int j = 0; j < 4; j++) {
        mixed ^= (key | key) ^ key & 0x106;
      }
      int current = seed;
      state = mixed - key + mixed * current;
      int folded = mixed - (((mixed | current) ^ mixed & 0x34f) + (state >>> (current & 0x1f)));
      // Masking with & 3 keeps branch between 0 and 3. Each case changes a different one of key,
      // state or folded.
      int branch = ((state | current) ^ state & 0x26f) & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          key = Integer.rotateRight(key, current & 0x1f);
        } else if (branch == 2) {
          state = (folded | state) ^ folded & 0x2e6 ^ state;
        } else if (branch == 3) {
          // Together with branch 0, this is one of the two paths where the element value raw
          // enters the running state.
          folded += raw * folded;
        } else {
          key = (folded | state) ^ folded & 0x2ce;
          delta = state ^ current;
          key += delta;
        }
      } else {
        delta = raw + key;
        key += delta;
      }
      // Subtraction and addition bind tighter than ^, so this compares (rotateLeft(folded, 21) +
      // state) ^ key with target.
      if ((Integer.rotateLeft(folded, 21) + state ^ key) == target) {
        match = i;
      }
    }
    return match;
  }

  /**
   * Returns one long per input, for up to 32 values. Each term is subtracted from a running
   * accumulator, so out[i] equals out[i-1] minus that step's term, and out[0] is minus the first
   * term. A null or empty input gives an empty array.
   */
  public long[] hashLongs(int[] values) {
    int state = seed;
    int folded = Integer.reverseBytes(state);
    int mix = 361558869;
    int key = folded ^ 0x158cf355;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    for (int i = 0; i < count; i++) {
      int raw = values[i];
      key += Integer.rotateLeft(state, mix & 0x1f);
      int step;
      // lowestOneBit(key) ^ key clears the lowest set bit. For any key other than
      // Integer.MIN_VALUE the result is never greater than key, so the first branch runs. For
      // example, key 12 gives 8 <= 12 and key -1 gives -2 <= -1, while MIN_VALUE gives 0, which is
      // not <= MIN_VALUE.
      if ((Integer.lowestOneBit(key) ^ key) <= key) {
        key -= seed * key ^ (mix + key) * 481;
        // Subtraction binds tighter than ^, so key - key is evaluated first and step ends up equal
        // to mix.
        step = mix ^ key - key;
      } else {
        step = mix - (key + state);
      }
      state -= (state + raw) * 543 ^ Integer.rotateRight(step, raw & 0x1f);
      int spread = step + (step + state);
      // The low two bits of key * raw pick the path: 0 reworks spread, 1 folds the bit-reversed
      // seed into key, and 2 or 3 both update state.
      int branch = key * raw & 3;
      if (branch != 0) {
        if (branch != 1) {
          state += seed * spread - (Integer.reverseBytes(raw) ^ key);
        } else {
          key += Integer.reverse(seed) ^ key ^ ((spread | spread) ^ spread & 0xce);
        }
      } else {
        spread ^= key * spread;
      }
      mix = spread + (Integer.reverseBytes(raw) ^ spread);
      // The shift binds tighter than ^, so the high word comes from the rotate expression and the
      // low word from mix. The 0xffffffffL mask stops a negative mix from sign-extending into the
      // high word: for mix -1 the low part is 0x00000000FFFFFFFF rather than -1L.
      acc -= (long) (Integer.rotateLeft(mix, 21) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes a single int with the seed in straight-line code plus one fixed four-round loop. The
   * result depends only on value and seed.
   */
  public int mixInt(int value) {
    int mixed = value ^ seed;
    int bits = Integer.bitCount(mixed) ^ 0x150;
    // Subtraction and the shift bind tighter than ^, so the right-hand term is (C >> (bits &
    // 0x1f)) - (reverse(C) ^ bits), with the shift amount taken from the bit count of mixed.
    int spread = (mixed ^ Integer.rotateLeft(mixed, mixed & 0x1f))
        - ((361558864 >> (bits & 0x1f)) - (Integer.reverse(361558864) ^ bits));
    int tail = (Integer.bitCount(bits) ^ 0x158cf350) - (seed ^ spread);
    Integer.highestOneBit(spread);
    // spread stays fixed during these four rounds, and only bits is repeatedly reduced by a
    // rotation of it.
    for (int i = 0; i < 4; i++) {
      bits -= Integer.rotateLeft(spread, bits & 0x1f) + (bits + spread);
    }
    return spread ^ Integer.rotateLeft(tail, 13) ^ bits;
  }

  /**
   * Maps up to 32 ints to the same number of scrambled ints. step, tweak and scaled carry over
   * between elements, so equal inputs at different positions usually give different outputs. A
   * null or empty input gives an empty array.
   */
  public int[] scrambleInts(int[] values) {
    int mixState = seed;
    int bitCount = Integer.bitCount(mixState);
    int scaled = 361558142;
    int tweak = bitCount ^ 0x158cf07e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int raw = values[i];
      int step = scaled - (mixState + mixState + mixState * tweak);
      tweak = ((tweak | mixState) ^ tweak & 0xb5) - (tweak ^ step);
      scaled = step ^ (step + raw) * 137 - (raw + mixState) * 659;
      for (int j = 0; j < 4; j++) {
        // The product wraps on overflow, so the comparison depends on the wrapped sign and not on
        // the true magnitude.
        if ((tweak + scaled) * 847 < scaled) {
          scaled ^= tweak + mixState - mixState * tweak;
        } else {
          int sh = tweak & 0x1f;
          // sh is between 0 and 31. tweak >> sh is an arithmetic shift, so a negative tweak adds a
          // negative term.
          scaled = Integer.rotateRight(scaled, sh) + (tweak >> sh);
        }
      }
      out[i] = Integer.rotateLeft(scaled, 6) ^ mixState ^ tweak;
    }
    return out;
  }

  /**
   * Multiplies each of up to 32 doubles by a factor between 1 and 128 and divides by |tweak| + 1,
   * which is at least 1. Both factors are positive, so signs are kept, zeros stay zero and NaN or
   * infinite inputs stay NaN or infinite. Only the low 32 bits of each value's bit pattern feed
   * the state. For example, 1.0 has bit pattern 0x3FF0000000000000, so its bits value is 0.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 361558679;
    int tweak = reversed ^ 0x158cf297;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      // Casting the long to int keeps just the low 32 bits of the IEEE pattern, so values that
      // differ only in their upper bits feed the same number into the state.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int shift = mix & 0x1f;
      int rotated = tweak ^ Integer.rotateRight(tweak, shift);
      int step;
      // Shifting left by the seed's low five bits can change the sign, so this test can go either
      // way. A shift of 0 always takes the first branch.
      if (state << (seed & 0x1f) >= state) {
        step = rotated + ((rotated ^ state) - (bits + rotated));
        mix ^= Integer.rotateLeft(step, shift);
      } else {
        step = rotated - ((rotated << (bits & 0x1f)) + mix * rotated);
      }
      int folded = step ^ (mix + step) * 299 - (mix ^ step);
      tweak = folded - (folded + state);
      int next = state ^ (mix + state) * 779;
      for (int j = 0; j < 4; j++) {
        int current = seed;
        mix -= ((tweak | current) ^ tweak & 0x7d) + (tweak - current);
      }
      state = next + ((seed + next) * 145 ^ ((next | tweak) ^ next & 0x1d1));
      // The & 0x7f mask gives a factor from 1 to 128. For example, value 2.0 with masked bits 5
      // and tweak -3 gives 2.0 * 6 / 4 = 3.0. Converting tweak to double before Math.abs keeps
      // Integer.MIN_VALUE positive.
      out[i] = values[i] * (((Integer.rotateLeft(mix, 15) ^ state ^ tweak) & 0x7f) + 1.0)
          / (Math.abs((double) tweak) + 1.0);
    }
    return out;
  }

  /**
   * Produces up to 32 longs. Each step's term is XORed into acc, so out[i] is the XOR of all terms
   * up to i, and out[i] ^ out[i-1] recovers term i. mix, key and step are carried across elements.
   */
  public long[] chainLongs(int[] values) {
    int reversed = Integer.reverse(seed);
    int mix = 361558710;
    int key = reversed ^ 0x158cf2b6;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    for (int i = 0; i < count; i++) {
      int raw = values[i];
      int current = seed;
      int shifted = key >> (current & 0x1f);
      int doubled = mix + mix;
      int step = shifted + (Integer.rotateLeft(shifted, current & 0x1f) ^ doubled);
      mix += doubled - Integer.rotateLeft(step, step & 0x1f);
      int round = 4;
      // The do-while runs with round 4, 3, 2 and 1: four passes. The first branch runs unless the
      // rotated mix happens to equal the current round number.
      do {
        if (Integer.rotateLeft(mix, key & 0x1f) != round) {
          mix -= (step + step) * 675 ^ (mix + key) * 631;
        } else {
          step = mix ^ round;
        }
      } while (--round > 0);
      int remaining = 3;
      // This runs exactly three times, with remaining 3, 2 and 1, and leaves when remaining
      // reaches 0.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        key = Integer.rotateLeft(key, mix & 0x1f) ^ (step + mix) * 375;
        step += (seed + mix) * 727;
        remaining = next;
      }
      // The high word is seed * mix - key * key ^ (rotateLeft(mix, 12) - key), and the low word is
      // mix masked to 32 bits so that its sign does not leak into the high half.
      acc ^= (long) (seed * mix - key * key ^ Integer.rotateLeft(mix, 12) - key) << 32 ^ mix & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Transforms up to 32 bytes under a caller-supplied key that is combined with seed. Each output
   * byte is the low 8 bits of a 32-bit mix, and derived, mix and twist carry over between bytes. A
   * null or empty array gives an empty result.
   */
  public byte[] transformBytes(byte[] values, int key) {
    int derived = key ^ seed;
    int bitCount = Integer.bitCount(derived);
    int mix = 361558326;
    int twist = bitCount ^ 0x158cf136;
    int count = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      byte raw = values[i];
      int base = seed;
      int step = derived + ((mix | base) ^ mix & 0x187);
      int spread = step + (step >>> (base & 0x1f));
      if ((twist & 0x1ed ^ twist) == mix) {
        twist ^= base ^ mix ^ (mix + spread) * 149;
      } else {
        spread += Integer.rotateLeft(spread, base & 0x1f) ^ ((spread | twist) ^ spread & 8);
      }
      // A negative byte is sign-extended before masking. For example, raw -1 becomes int -1 and
      // gives sh 31, while raw 3 gives sh 3.
      int sh = raw & 0x1f;
      derived = spread ^ Integer.rotateRight(twist, sh) - (twist + mix) * 465;
      int current = seed;
      // Only when twist + seed lands exactly on derived does mix change for the next byte;
      // otherwise twist is reworked instead.
      if (twist + current == derived) {
        derived = mix >>> sh ^ twist + current;
        mix -= current + derived;
      } else {
        twist -= mix - twist + (current ^ derived);
      }
      // The cast keeps only the low 8 bits of the combined value.
      out[i] = (byte) (Integer.rotateLeft(mix, 20) ^ derived ^ twist);
    }
    return out;
  }

  /**
   * Hashes one int key against the seed in straight-line code. The optional twist adjustment
   * depends only on the seed's low five bits.
   */
  public int mixHash(int key) {
    int derived = seed ^ key;
    int valueK = Integer.reverseBytes(derived) ^ 0x158cf36c
        ^ (Integer.highestOneBit(seed) ^ 0x158cf36c ^ derived - 361558892);
    int twist = (valueK << (derived & 0x1f)) - valueK * key;
    // The constant is positive and greater than 1, so any right shift of at least 1 makes it
    // smaller. The test is therefore true only when seed & 0x1f is 0. With the default seed 260795
    // the low five bits are 27, so the test fails and twist stays as computed above.
    if (361558892 >> (seed & 0x1f) >= 361558892) {
      int step = (twist + derived) * 787 + (derived + 361558892) ^ 0x158cf36c;
      twist -= ((step | twist) ^ step & 0x3cc) + (Integer.bitCount(step) ^ twist);
    } else {
      Integer.rotateRight(361558892, twist & 0x1f);
    }
    int reversed = Integer.reverse(derived) ^ derived;
    // twist ^ twist is zero, so base equals derived.
    int base = derived - (twist ^ twist);
    // Clears the highest set bit of base. For example, base 13 (binary 1101) gives 5, and base 0
    // stays 0.
    int low = base ^ Integer.highestOneBit(base);
    return Integer.rotateLeft(reversed - (key ^ twist), 1) + twist ^ low;
  }

  /**
   * Emits min(64, max(0, count)) packed longs, so a zero or negative count gives an empty list.
   * inv counts down from rounds - 1 to 0, while scaled, mixer and acc carry forward between
   * rounds.
   */
  public List<Long> buildLongList(int count) {
    int scaled = seed ^ count;
    int reversed = Integer.reverse(scaled);
    int mixer = 361558369;
    int acc = reversed ^ 0x158cf161;
    List<Long> output = new ArrayList<>();
    int rounds = Math.min(64, Math.max(0, count));
    for (int i = 0; i < rounds; i++) {
      int inv = rounds - 1 - i;
      int step = scaled + (mixer + inv);
      // The wrapped product is masked to 0 to 3. Case 0 rescales step, case 1 folds step into
      // mixer, and cases 2 and 3 both add a shifted acc.
      int idx = (mixer + step) * 927 & 3;
      if (idx != 0) {
        if (idx != 1) {
          int current = seed;
          acc += acc << (current & 0x1f) ^ step + current;
        } else {
          mixer ^= step - inv;
        }
      } else {
        step = (step + inv) * 953;
      }
      int folded = acc - (mixer - acc - (mixer + mixer));
      int current = seed;
      scaled = step - ((step + step) * 491 + ((current | step) ^ step & 0x91));
      acc = folded - (step - current) - ((scaled << (mixer & 0x1f)) + Integer.rotateLeft(scaled, scaled & 0x1f));
      // Packs two 32-bit words: the high word from the rotate expression and the low word from
      // mixer masked so that its sign stays out of the high word.
      output.add(Long.valueOf((long) (Integer.rotateLeft(mixer, 8) ^ scaled ^ acc) << 32 ^ mixer & 0xffffffffL));
    }
    return output;
  }

  /**
   * Splits the first 64 characters into consecutive pieces, in order. A piece ends after the
   * current character when a parity bit of the running state is 0, and any remainder becomes the
   * last piece. Joining the pieces gives back the first min(length, 64) characters, and no piece
   * is empty. A null input is treated as empty and gives an empty list.
   */
  public List<String> tokenizeText(String input) {
    int local = seed;
    int bitCount = Integer.bitCount(local);
    int local3 = 361558587;
    int local2 = bitCount ^ 0x158cf23b;
    input = input == null ? "" : input;
    int max = Math.min(input.length(), 64);
    List<String> output = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char depth = input.charAt(i);
      int v2 = local3 ^ (local2 ^ local3);
      int sh = seed;
      // local2 * seed masked to 0 to 3 selects which of local2, v2 or local is reworked before the
      // character is folded in.
      int m = local2 * sh & 3;
      if (m != 0) {
        if (m != 1) {
          local2 = Integer.rotateLeft(local2, sh & 0x1f) ^ v2 + local2;
        } else {
          v2 += v2 * v2 - (local + v2);
        }
      } else {
        local -= v2 - local2 - Integer.rotateRight(local, local & 0x1f);
      }
      // Only the low five bits of the character enter the state, as a rotation amount. For
      // example, 'a' (97) rotates by 1.
      local += local2 + local2 + Integer.rotateRight(local2, depth & 0x1f);
      local3 = v2 + (seed + local2) * 663;
      for (int j = 0; j < 4; j++) {
        if ((Integer.reverseBytes(local3) ^ local3) >= local3) {
          local3 += local2 - seed + (Integer.bitCount(local3) ^ local3);
        } else {
          local3 ^= local >>> (j & 0x1f) ^ (local3 + j) * 101;
        }
      }
      buffer = buffer.append(depth);
      // Subtraction binds tighter than ^, so the tested value is (rotateLeft(local3, 30) - local2)
      // ^ local, and its lowest bit decides whether to close the piece.
      if (((Integer.rotateLeft(local3, 30) - local2 ^ local) & 1) == 0) {
        output.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    if (buffer.length() > 0) {
      output.add(buffer.toString());
    }
    return output;
  }

  /**
   * Derives an int from key by first folding it through IntHasher.foldInt on a fresh instance,
   * then mixing the result with seed over four rounds. The loop returns from inside itself once
   * round reaches 0.
   */
  public int deriveRemote(int key) {
    int folded = new IntHasher().foldInt(key);
    int adjusted = seed ^ folded;
    int unit = Integer.bitCount(adjusted) ^ 0x158cf362;
    int scale = seed;
    int variance = (0x158cf362 ^ 361558882 - unit + unit * scale) + (unit >>> (scale & 0x1f));
    int aux = (scale + adjusted) * 549 + (Integer.highestOneBit(variance) ^ variance);
    // Any value XORed with itself is zero, so cleared is 0 and the next test reduces to whether
    // adjusted is positive.
    int cleared = aux ^ aux;
    int hash;
    if (cleared < adjusted) {
      hash = variance + ((variance + cleared) * 507 + aux * folded);
      // On this path adjusted is reset to 0, so the spread and mixed values below see 0 instead of
      // the seeded value.
      adjusted = cleared;
    } else {
      hash = variance + aux + (aux >>> (adjusted & 0x1f));
    }
    int spread = aux - (Integer.rotateRight(adjusted, folded & 0x1f) ^ (seed ^ adjusted));
    int mixed = adjusted + hash - (spread + spread) * 613;
    int round = 4;
    // round goes 4, 3, 2, 1, so four updates happen before the return at round 0.
    while (true) {
      int next = round - 1;
      if (round <= 0) {
        return Integer.rotateLeft(hash, 31) - spread ^ mixed;
      }
      // The XOR with the seed's lowest set bit is compared as a signed int, so a negative spread
      // always takes the else branch.
      if ((Integer.lowestOneBit(seed) ^ spread) >= 24) {
        hash -= (Integer.bitCount(mixed) ^ hash) + (hash + folded) * 789;
      } else {
        mixed -= spread << (mixed & 0x1f);
      }
      round = next;
    }
  }

  /**
   * Counts tokens made from the trimmed item text plus a one- or two-digit hex suffix taken from
   * the running state. The suffix depends on every earlier item, so the same item can count under
   * different tokens. A null item adds to a token with an empty text part. The LinkedHashMap keeps
   * tokens in first-seen order.
   */
  public Map<String, Integer> countHashedKeys(String[] items) {
    int local = seed;
    int local3 = Integer.bitCount(local) ^ 0x158ceffb;
    int length = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> output = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String key = items[i];
      int hash = key == null ? 0 : key.hashCode();
      int round = 3;
      // Three passes, for round 3, 2 and 1. The item's hashCode is folded into local each time.
      do {
        local ^= 361558011 - hash;
        local3 += (local3 + 361558011) * 557;
      } while (--round > 0);
      // local ^ (local ^ local3) reduces to local3.
      int folded = local ^ (local ^ local3);
      local3 = Integer.reverse(local3) ^ 0x158ceffb ^ folded >>> 27;
      local = folded - ((hash + 361558011) * 761 - (Integer.reverseBytes(seed) ^ local3));
      String raw = items[i];
      String normalized = raw == null ? "" : raw.trim();
      // Masking with 0x1f gives a suffix from "0" to "1f". For example, a masked value of 26 turns
      // " abc " into the token "abc1a".
      String token = normalized + Integer.toHexString((Integer.rotateLeft(361558011, 12) - local3 ^ local) & 0x1f);
      Integer existing = output.get(token);
      // A token seen before has its count increased; a new one starts at 1.
      output.put(token, existing == null ? 1 : existing + 1);
    }
    return output;
  }

  /**
   * Builds token counts the same way, with item text trimmed and a hex suffix from 0 to 1f, but
   * from a different running state made of local, local3 and h. The tokens keep their first-seen
   * order.
   */
  public Map<String, Integer> countKeyTokens(String[] items) {
    int local = seed;
    int reversed = Integer.reverse(local);
    int local3 = 361558185;
    int h = reversed ^ 0x158cf0a9;
    int length = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> output = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String key = items[i];
      int hash = key == null ? 0 : key.hashCode();
      int scaled;
      // The special branch runs only when the rotated local equals 21; otherwise scaled comes from
      // local and h's lowest set bit.
      if (Integer.rotateRight(local, seed & 0x1f) == 21) {
        scaled = local ^ (local + hash) * 583 + (local3 >>> (seed & 0x1f));
        h ^= scaled * scaled - (scaled + local3);
      } else {
        scaled = local ^ Integer.lowestOneBit(h);
      }
      int current = seed;
      h -= scaled ^ current;
      local3 ^= (scaled >>> (current & 0x1f)) + ((local3 | local3) ^ local3 & 0x1fd);
      int step = scaled + (scaled + current) * 29;
      int result = step - (step - current ^ local3 + current);
      for (int j = 0; j < 4; j++) {
        if (((local3 | h) ^ local3 & 0x15d) <= h) {
          result ^= local3 >>> (hash & 0x1f);
        } else {
          h -= (seed ^ local3) + (local3 + h) * 729;
        }
      }
      // Subtraction binds tighter than ^, so result - result is zero and local becomes result ^ h.
      local = result ^ h ^ result - result;
      String raw = items[i];
      String normalized = raw == null ? "" : raw.trim();
      String token = normalized + Integer.toHexString((Integer.rotateLeft(local3, 11) ^ local ^ h) & 0x1f);
      Integer existing = output.get(token);
      output.put(token, existing == null ? 1 : existing + 1);
    }
    return output;
  }

  /**
   * Scales each of up to 32 doubles by a factor from 1 to 128 over |base| + 1. base moves through
   * a fixed sequence that depends only on seed and the element's position, so the factor for index
   * i is the same whatever the values are. Signs, zeros, NaN and infinities are kept.
   */
  public double[] weighDoubles(double[] items) {
    int base = Integer.bitCount(seed) ^ 0x158cf189;
    int total = items == null ? 0 : Math.min(items.length, 32);
    double[] result = new double[total];
    for (int i = 0; i < total; i++) {
      Double.doubleToLongBits(items[i]);
      for (int j = 0; j < 3; j++) {
        Integer.reverseBytes(seed);
        // Each pass sets base to 2 * base minus the constant, wrapping on overflow. Three passes
        // run per element.
        base += base - 361558409;
      }
      int weight = 361558409 - base + (seed + 361558409) * 441;
      result[i] = items[i] * (((weight ^ Integer.rotateLeft(361558409, 4) + base) & 0x7f) + 1.0)
          / (Math.abs((double) base) + 1.0);
    }
    return result;
  }

  /**
   * Splits the first 64 characters into consecutive pieces in forward order. A piece closes when
   * bit 1 of the tested state is 0, and a remainder becomes the last piece. mixed is set once and
   * never reassigned, so only v1 and scaled change between characters.
   */
  public List<String> chunkString(String text) {
    int scaled = seed;
    int bitCount = Integer.bitCount(scaled);
    int v1 = 361558896;
    int mixed = bitCount ^ 0x158cf370;
    text = text == null ? "" : text;
    int limit = Math.min(text.length(), 64);
    List<String> outputs = new ArrayList<>();
    StringBuilder part = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char idx = text.charAt(i);
      v1 ^= (Integer.highestOneBit(v1) ^ mixed) + (seed + v1) * 659;
      // mixed ^ mixed is zero, so the bit count is taken of scaled alone.
      int bits = Integer.bitCount(scaled ^ (mixed ^ mixed)) ^ mixed ^ mixed * mixed;
      int round = 2;
      // Two passes, for round 2 and 1. Each pass rotates mixed into v1 and multiplies.
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        int v = v1 + (mixed >>> (v1 & 0x1f));
        v1 = v ^ (seed * mixed ^ (v + mixed) * 545);
        round = next;
      }
      // The character's full value is XORed in here, so scaled and the split decision depend on
      // the text.
      scaled = bits ^ (bits >>> (mixed & 0x1f) ^ (bits ^ idx));
      part = part.append(idx);
      if (((Integer.rotateLeft(v1, 4) + mixed ^ scaled) & 2) == 0) {
        outputs.add(part.toString());
        part = new StringBuilder();
      }
    }
    if (part.length() > 0) {
      outputs.add(part.toString());
    }
    return outputs;
  }

  /**
   * Reads the first min(length, 64) characters from last to first and splits that reversed
   * sequence into pieces. For "abc" the characters come in as c, b, a, so the pieces join to
   * "cba". A null input gives an empty list.
   */
  public List<String> chunkReversed(String text) {
    int seedLocal = seed;
    int reversed = Integer.reverseBytes(seedLocal);
    int mix = 361558737;
    int tweak = reversed ^ 0x158cf2d1;
    text = text == null ? "" : text;
    int limit = Math.min(text.length(), 64);
    List<String> outputs = new ArrayList<>();
    StringBuilder part = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char idx = text.charAt(limit - 1 - i);
      // The shift amount is the low five bits of seedLocal itself, and the & 3 keeps only the two
      // lowest bits of the shifted value, which picks one of four updates.
      int branch = seedLocal << (seedLocal & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            seedLocal ^= branch != 3 ? seed ^ mix : (tweak & 0x155 ^ (tweak | mix)) - (mix + idx);
          } else {
            mix ^= seedLocal + mix + (tweak ^ mix);
          }
        } else {
          mix = mix + seedLocal ^ (tweak ^ mix);
        }
      } else {
        int rotated = Integer.rotateLeft(tweak, idx & 0x1f);
        seedLocal = (seedLocal ^ Integer.highestOneBit(mix)) + rotated;
      }
      int j = idx & 0x1f;
      Integer.rotateRight(seedLocal, j);
      int step = (Integer.highestOneBit(mix) ^ mix) + (seedLocal >> (mix & 0x1f));
      int round = 3;
      // Three passes, each subtracting seed + step from seedLocal.
      do {
        seedLocal -= seed + step;
        mix ^= mix - mix;
      } while (--round > 0);
      int diff = step - seedLocal;
      tweak = (step >>> j ^ diff * step) + step;
      seedLocal = diff + ((mix | tweak) ^ mix & 0x25 ^ diff << (diff & 0x1f));
      part = part.append(idx);
      // A piece closes only when both low bits of the tested value are 0.
      if (((Integer.rotateLeft(mix, 2) + tweak ^ seedLocal) & 3) == 0) {
        outputs.add(part.toString());
        part = new StringBuilder();
      }
    }
    if (part.length() > 0) {
      outputs.add(part.toString());
    }
    return outputs;
  }

  /**
   * Adds seed-derived offsets from 1 to 256 to |a| and |b|, runs Euclid's algorithm on them and
   * XORs the greatest common divisor with mixed state. Both starting values are at least 1, so the
   * loop ends.
   */
  public long euclidMix(int a, int b) {
    int mixed = a ^ b ^ seed;
    int bits = Integer.bitCount(mixed) ^ 0x158cf27d;
    int derived = mixed + (Integer.bitCount(bits) ^ 0x158cf27d);
    int round = 2;
    do {
      if (derived * bits < bits) {
        bits -= Integer.rotateRight(derived, derived & 0x1f) + (bits >> (seed & 0x1f));
      } else {
        derived = derived + 361558653 ^ bits * 361558653;
      }
    } while (--round > 0);
    int twist = 361558653 + (Integer.rotateLeft(bits, bits & 0x1f) - (bits + 361558653) * 419);
    int spread = derived + (derived + twist - Integer.rotateRight(twist, twist & 0x1f));
    // Casting to long before Math.abs makes a = Integer.MIN_VALUE give 2147483648 instead of a
    // negative number, and the + 1L keeps first above zero.
    long first = Math.abs((long) a) + (spread & 0xff) + 1L;
    long second = Math.abs((long) b) + (twist & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (true) {
      // Trace for first 12 and second 8: the remainders are 4 and then 0, so 4 is returned XORed
      // with the mix.
      long previous = first;
      first = second;
      if (first == 0L) {
        return previous ^ (spread ^ Integer.rotateLeft(twist, 23) ^ bits);
      }
      second = previous % first;
    }
  }

  /**
   * Scales up to 32 doubles by a factor from 1 to 128 over |value| + 1, where value is fixed for
   * the call by seed. mix carries the low 32 bits of each element's pattern forward to the next
   * one. Signs, zeros, NaN and infinities are kept.
   */
  public double[] skewDoubles(double[] items) {
    int reversed = Integer.reverseBytes(seed);
    int mix = 361558263;
    int value = reversed ^ 0x158cf0f7;
    int limit = items == null ? 0 : Math.min(items.length, 32);
    double[] result = new double[limit];
    for (int i = 0; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(items[i]);
      int round = 4;
      int current;
      // The loop assigns seed to current on every pass, so current equals seed afterwards.
      do {
        current = seed;
      } while (--round > 0);
      int step = mix + bits;
      mix = step ^ Integer.rotateRight(value, current & 0x1f) ^ Integer.rotateLeft(value, seed & 0x1f);
      // The element's own low bits enter through step, so each factor depends on both this element
      // and earlier ones through mix.
      result[i] = items[i] * (((step * 829 - (value ^ current) ^ Integer.rotateLeft(mix, 3) - value) & 0x7f) + 1.0)
          / (Math.abs((double) value) + 1.0);
    }
    return result;
  }

  /**
   * Splits the first min(length, 64) characters, read from last to first, into pieces. A fresh
   * four-slot stages array per character feeds four rotations of mixed. A null input gives an
   * empty list.
   */
  public List<String> splitChunks(String input) {
    int seedLocal = seed;
    int reversed = Integer.reverse(seedLocal);
    int v1 = 361558765;
    int local2 = reversed ^ 0x158cf2ed;
    input = input == null ? "" : input;
    int limit = Math.min(input.length(), 64);
    List<String> outputs = new ArrayList<>();
    StringBuilder part = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      int[] stages = new int[4];
      char hex = input.charAt(limit - 1 - i);
      int step = seedLocal - (Integer.highestOneBit(local2) ^ local2 ^ v1 - local2) ^ v1 >>> (seed & 0x1f);
      int folded = step - (Integer.rotateRight(v1, local2 & 0x1f) - (step + local2) * 525);
      int mixed = v1 ^ v1 + folded - (folded >> (folded & 0x1f));
      seedLocal = folded ^ ((mixed | folded) ^ mixed & 0x27);
      // Each stage mixes a different piece of state: the character times local2, seedLocal plus
      // seed, seed plus mixed, and local2 XOR seedLocal.
      stages[0] = local2 * hex;
      int current = seed;
      stages[1] = seedLocal + current;
      stages[2] = current + mixed;
      stages[3] = local2 ^ seedLocal;
      for (int j = 0; j < 4; j++) {
        int stage = (stages[j] | local2) ^ local2 & 0x1e6;
        mixed = Integer.rotateRight(mixed, seedLocal & 0x1f) + stage;
      }
      if (mixed - hex == seedLocal) {
        v1 = mixed - (mixed << (seedLocal & 0x1f) ^ (seedLocal ^ mixed));
        local2 -= seedLocal - local2 ^ v1 - seedLocal;
      } else {
        v1 = mixed - (((local2 | seedLocal) ^ local2 & 0x27b) - ((mixed | hex) ^ mixed & 6));
      }
      part = part.append(hex);
      // Masking with 6 tests bits 1 and 2 together, so a piece closes only when both are 0.
      if (((Integer.rotateLeft(v1, 21) - local2 ^ seedLocal) & 6) == 0) {
        outputs.add(part.toString());
        part = new StringBuilder();
      }
    }
    if (part.length() > 0) {
      outputs.add(part.toString());
    }
    return outputs;
  }

  /**
   * Copies items into a new insertion-ordered map in entrySet order. Each key becomes prefix + key
   * + the hex of a running hash, and each value becomes String.valueOf(value), so null keys and
   * values appear as "null". Keys are not masked, so the suffix has one to eight hex digits. If
   * two renamed keys collide, the later entry overwrites the earlier one. A null map gives an
   * empty map.
   */
  public Map<String, String> prefixKeys(Map<String, String> items, String prefix) {
    int local = seed;
    int reversed = Integer.reverse(local);
    int mix = 361558239;
    int tweak = reversed ^ 0x158cf0df;
    Map<String, String> output = new LinkedHashMap<>();
    if (items == null) {
      return output;
    }
    // A null prefix is treated as empty.
    prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : items.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int step = local + ((mix + hash) * 553 + (Integer.lowestOneBit(seed) ^ tweak));
      int shift = tweak & 0x1f;
      local = step + ((step >> shift) - Integer.rotateLeft(step, hash & 0x1f));
      int folded = mix - (tweak + hash);
      int round = 4;
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        // next runs 3, 2, 1, 0, so lowestOneBit(next) is 1, 2, 1, 0. The test is whether XORing
        // that bit into tweak changes it, which holds for any nonzero bit.
        if ((Integer.lowestOneBit(next) ^ tweak) != tweak) {
          folded ^= Integer.lowestOneBit(seed) ^ tweak ^ (tweak ^ folded);
        } else {
          folded += (local >> shift) - ((folded | folded) ^ folded & 0x1e6);
        }
        round = next;
      }
      // folded - folded is zero, so this branch runs for a positive folded.
      if (folded - folded < folded) {
        tweak = (local + hash) * 527;
      } else {
        int foldShift = folded & 0x1f;
        local = (tweak >>> foldShift) - (folded << foldShift);
      }
      mix = folded - (hash + local) * 229;
      output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 11) ^ local ^ tweak),
          String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Combines two ints with the seed in straight-line code. x also appears outside the initial XOR,
   * so swapping x and y can change the result.
   */
  public int combineInts(int x, int y) {
    int mixed = y ^ x ^ seed;
    int derived = Integer.reverse(mixed) ^ 0x158cf0d2;
    int styled = 0x158cf0d2 ^ Integer.rotateRight(derived, seed & 0x1f);
    int local = mixed + (derived + 361558226 + (derived + x)) + (derived ^ derived)
        ^ (Integer.reverseBytes(seed) ^ derived);
    int tail = derived + (styled - x ^ local * x);
    return Integer.rotateLeft(styled + Integer.rotateRight(styled, tail & 0x1f), 10) ^ local ^ tail;
  }

  /**
   * Renames every entry's key to prefix + key + hex of running state and stringifies the value, in
   * entrySet order. local, local2 and local3 carry across entries. Null keys and values become
   * "null", and a null map gives an empty map.
   */
  public Map<String, String> prefixEntries(Map<String, String> items, String prefix) {
    int local = seed;
    int reversed = Integer.reverse(local);
    int local3 = 361558133;
    int local2 = reversed ^ 0x158cf075;
    Map<String, String> output = new LinkedHashMap<>();
    if (items == null) {
      return output;
    }
    prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : items.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int shift = local2 & 0x1f;
      int step = local3 - ((local3 >> shift) + (local2 >>> shift));
      for (int j = 0; j < 3; j++) {
        // Three passes. Each either resets local from seed and step or adds a shifted copy of
        // itself, depending on a signed comparison with local2.
        if (Integer.rotateLeft(local, local & 0x1f) <= local2) {
          local = (seed | step) ^ step & 0x5f;
        } else {
          local += local2 + local2 ^ local >>> (j & 0x1f);
        }
      }
      int v2 = local + (local + step) * 5;
      int hashShift = hash & 0x1f;
      local3 = step - (local2 >>> hashShift);
      for (int j = 0; j < 2; j++) {
        v2 ^= local2 >> (local3 & 0x1f);
      }
      int spread = v2 - Integer.rotateLeft(local3, hashShift);
      // The key's hashCode enters local here, and through hashShift above into local3.
      local = spread ^ ((hash | local2) ^ local2 & 0xfd ^ (Integer.lowestOneBit(local3) ^ spread));
      output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(local3, 15) - local2 ^ local),
          String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Returns up to 32 longs, each equal to the previous one minus this element's packed term, so
   * out[i] - out[i-1] is term i. mixed and local carry across elements.
   */
  public long[] accumulateLongs(int[] items) {
    int local = seed;
    int mixed = 0x158cf310 ^ Integer.reverseBytes(local);
    int count = items == null ? 0 : Math.min(items.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    for (int i = 0; i < count; i++) {
      int raw = items[i];
      int v1 = (mixed + raw) * 589;
      int current = seed;
      if (mixed * current != local) {
        mixed += local + raw + (local >> (current & 0x1f));
        local ^= v1 >>> (mixed & 0x1f);
      } else {
        local += Integer.reverse(v1) ^ mixed;
      }
      int v2 = mixed + (Integer.reverseBytes(raw) ^ local);
      mixed = v2 + (Integer.bitCount(raw) ^ v2);
      int round = 3;
      // Three passes, with next 2, 1 and 0. v1 is updated in every pass.
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        if ((mixed + v1) * 911 != next) {
          v1 += (Integer.bitCount(seed) ^ mixed) - (local + v1);
        } else {
          v1 -= (seed ^ v1) + (mixed + next) * 341;
        }
        round = next;
      }
      // mixed ^ mixed is zero, so tmp is (v1 + raw) * 987 with wraparound.
      int tmp = mixed ^ mixed ^ (v1 + raw) * 987;
      acc -= (long) (Integer.rotateLeft(tmp, 11) + mixed ^ local) << 32 ^ tmp & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Emits one character per input character over the first 64, reading from last to first. Every
   * output character lies between 32 (space) and 95 (underscore), so the output length is
   * min(length, 64). local carries across characters.
   */
  public String scrambleText(String input) {
    int local = seed;
    Integer.reverseBytes(local);
    input = input == null ? "" : input;
    int limit = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char idx = input.charAt(limit - 1 - i);
      Integer.highestOneBit(seed);
      int mix = idx + local;
      int r1 = Integer.bitCount(local) ^ mix;
      // Two passes. Each one sets local from r1 * mix and then feeds the new local back into r1.
      for (int j = 0; j < 2; j++) {
        local = r1 * mix;
        r1 ^= local * r1 + (local + mix);
      }
      Integer.rotateLeft(mix, r1 & 0x1f);
      for (int j = 0; j < 4; j++) {
        mix += Integer.rotateRight(mix, local & 0x1f) + (Integer.highestOneBit(local) ^ mix);
      }
      // The & 0x3f mask gives 0 to 63, and adding 32 lands in printable ASCII; for example, a
      // masked value of 33 gives 'A'.
      builder.append((char) (((Integer.rotateLeft(mix, 3) + r1 ^ local) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Folds up to 32 longs into one packed long. stack, nodes and base carry across elements. A null
   * or empty array returns a value built from seed alone.
   */
  public long foldLongs(long[] items) {
    int stack = seed;
    int reversed = Integer.reverseBytes(stack);
    int nodes = 361558034;
    int base = reversed ^ 0x158cf012;
    int count = items == null ? 0 : Math.min(items.length, 32);
    for (int i = 0; i < count; i++) {
      long value = items[i];
      // XORs the high and low halves of the long into 32 bits. For example, 0x0000000100000002L
      // gives 3.
      int mix = (int) (value ^ value >>> 32);
      stack += stack >> (stack & 0x1f);
      int current = seed;
      base -= (base >>> (nodes & 0x1f)) + ((base | current) ^ base & 0x1b);
      nodes = (nodes ^ Integer.highestOneBit(current)) + (stack >>> (stack & 0x1f));
      // & binds looser than +, so this is (base + stack) & 3. Only case 3 mixes the element's
      // value into base.
      int branch = base + stack & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            base ^= mix ^ base;
          } else {
            nodes ^= nodes + base + (base - base);
          }
        } else {
          stack ^= stack ^ nodes ^ (stack + nodes) * 693;
        }
      } else {
        stack = (stack + nodes) * 681;
      }
    }
    return (long) (Integer.rotateLeft(nodes, 25) + base ^ stack) << 32 ^ nodes & 0xffffffffL;
  }

  /**
   * Emits one character between 32 and 95 per input character, reading the first 64 from last to
   * first. Only the low five bits of each character enter the state, so characters that share
   * them, such as 'A' (65) and 'a' (97), both give idx 1.
   */
  public String scrambleString(String input) {
    int derived = seed;
    int bitCount = Integer.bitCount(derived);
    int shift = 361558855;
    int stage = bitCount ^ 0x158cf347;
    input = input == null ? "" : input;
    int limit = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      int idx = input.charAt(limit - 1 - i) & 0x1f;
      int rotated = Integer.rotateRight(derived, idx);
      int current = seed;
      stage -= rotated ^ derived << (current & 0x1f);
      // derived ^ stage is compared as a signed int, so the branch depends on how the two values'
      // top bits differ.
      if ((derived ^ stage) < derived) {
        int squared = derived - derived * derived;
        derived = squared - (squared - stage - (stage ^ current));
      } else {
        shift = (shift ^ derived) - (derived >> idx);
      }
      derived -= Integer.rotateRight(derived, shift & 0x1f) + (shift + shift) * 513;
      int span = 4;
      // Four passes, span 4 down to 1, each reworking stage from shift and seed.
      while (true) {
        int next = span - 1;
        if (span <= 0) {
          break;
        }
        stage = stage - ((shift + stage) * 523 - Integer.rotateRight(shift, seed & 0x1f))
            - ((seed + shift) * 345 - ((shift | next) ^ shift & 0x3d));
        span = next;
      }
      shift = (derived >>> (seed & 0x1f)) - (shift - shift);
      builder.append((char) (((Integer.rotateLeft(shift, 17) - stage ^ derived) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Scales up to 32 doubles by a factor from 1 to 128 over |guard| + 1. guard and local take in
   * the low 32 bits of each element's pattern, so later factors depend on earlier elements. Signs,
   * zeros, NaN and infinities are kept.
   */
  public double[] scaleDoublesAlt(double[] items) {
    int local = seed;
    int reversed = Integer.reverse(local);
    int mix = 361558557;
    int guard = reversed ^ 0x158cf21d;
    int count = items == null ? 0 : Math.min(items.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      int bits = (int) Double.doubleToLongBits(items[i]);
      int step = mix + (local + local ^ mix + local);
      for (int j = 0; j < 4; j++) {
        // Compares the wrapped product with 25. Most steps take the else branch, which adds (local
        // + j) * 779.
        if ((step + local) * 827 == 25) {
          local ^= (seed + step) * 899;
        } else {
          step += (local + j) * 779;
        }
      }
      mix = step - guard * local;
      int current = seed;
      guard += (local ^ current) + (guard - bits);
      // The shift amount is the element's low five bits, and the shifted value is XORed with the
      // seed's bit count and local before being added back.
      local += local << (bits & 0x1f) ^ (Integer.bitCount(current) ^ local);
      out[i] = items[i] * (((Integer.rotateLeft(mix, 14) ^ local ^ guard) & 0x7f) + 1.0)
          / (Math.abs((double) guard) + 1.0);
    }
    return out;
  }

  /**
   * Emits min(length, 64) characters between 32 and 95. scaled, mix and mixer carry across
   * positions, so each character depends on its position in the sequence.
   */
  public String mixString(String input) {
    int scaled = seed;
    int bitCount = Integer.bitCount(scaled);
    int mix = 361558494;
    int mixer = bitCount ^ 0x158cf1de;
    input = input == null ? "" : input;
    int limit = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      Integer.highestOneBit(input.charAt(limit - 1 - i));
      for (int j = 0; j < 4; j++) {
        mixer ^= scaled + mix - ((scaled | scaled) ^ scaled & 0x16d);
      }
      int round = 3;
      // Three passes. Each recomputes mix from its own bit count and mixer, then reworks scaled
      // from seed and mix.
      do {
        int masked = (seed | mixer) ^ mixer & 0x1be;
        mix = Integer.bitCount(mix) ^ mixer ^ masked;
        scaled = (seed + mix) * 699 - (Integer.reverseBytes(scaled) ^ mix);
      } while (--round > 0);
      mixer = mixer - Integer.rotateRight(scaled, scaled & 0x1f) + (mix >> (seed & 0x1f));
      scaled -= Integer.rotateRight(mixer, mix & 0x1f);
      builder.append((char) (((Integer.rotateLeft(mix, 23) + mixer ^ scaled) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Transforms up to 32 bytes under key XOR seed. Each output byte is the low 8 bits of a value
   * built from mix, scaler and salt, and salt carries across bytes.
   */
  public byte[] transformBytesKeyed(byte[] items, int key) {
    int salt = key ^ seed;
    int reversed = Integer.reverse(salt);
    int mix = 361558065;
    int scaler = reversed ^ 0x158cf031;
    int count = items == null ? 0 : Math.min(items.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      byte value = items[i];
      int round = 3;
      // Three passes, with next 2, 1 and 0. salt * next is zero on the last pass.
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        int current = seed;
        mix -= salt * current;
        scaler -= scaler >>> (current & 0x1f) ^ salt * next;
        round = next;
      }
      // scaler - scaler is zero, so this reduces to mix -= value + mix, which leaves mix equal to
      // -value; for value 5, mix becomes -5.
      mix -= value + mix ^ scaler - scaler;
      for (int j = 0; j < 4; j++) {
        scaler = (mix | mix) ^ mix & 0x195;
      }
      // salt is updated from the new mix and scaler, which links each byte to the next.
      salt = salt - (mix + mix) * 277 - ((Integer.bitCount(seed) ^ scaler) - Integer.rotateRight(mix, seed & 0x1f));
      out[i] = (byte) (Integer.rotateLeft(mix, 6) + scaler ^ salt);
    }
    return out;
  }

  /**
   * Renames each entry's key to prefix + key + hex of running state, in entrySet order, and
   * stringifies values. Null keys and values become "null", a null map gives an empty map, and
   * colliding renamed keys keep the later value.
   */
  public Map<String, String> prefixKeysMixed(Map<String, String> items, String prefix) {
    int local = seed;
    int reversed = Integer.reverse(local);
    int mix = 361558426;
    int tweak = reversed ^ 0x158cf19a;
    Map<String, String> result = new LinkedHashMap<>();
    if (items == null) {
      return result;
    }
    String base = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : items.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int hk = k.hashCode();
      int sum = tweak + mix;
      int current = seed;
      local += local * current ^ sum;
      int combined = tweak + local;
      // The wrapped product masked to 0 to 3 picks how mix or tweak is updated.
      int branch = combined * 241 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            int delta;
            if (branch != 3) {
              mix = local - hk;
              delta = sum * 993;
            } else {
              delta = (mix | current) ^ mix & 0x2b4 ^ combined * 135;
            }
            mix += delta;
          } else {
            mix -= Integer.rotateLeft(tweak, mix & 0x1f);
          }
        } else {
          int shift = mix & 0x1f;
          tweak -= (mix >> shift) + (tweak >>> shift);
        }
      } else {
        mix ^= Integer.rotateRight(mix, local & 0x1f) - (Integer.bitCount(tweak) ^ local);
      }
      tweak += (tweak + local) * 715 ^ tweak >>> (mix & 0x1f);
      // round starts at 1, so the body runs once with next 0 before the break.
      int round = 1;
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        if ((tweak + next) * 563 > local) {
          mix += mix - mix;
        } else {
          local += seed + mix ^ Integer.rotateRight(tweak, next & 0x1f);
        }
        round = next;
      }
      // The key's hashCode enters only here, scaling local before the suffix is formed, so the
      // suffix for one entry depends on that key and all earlier state.
      mix = hk * local - ((tweak | local) ^ tweak & 0x33c);
      result.put(base + k + Integer.toHexString(Integer.rotateLeft(mix, 11) - tweak ^ local),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Renames keys with a hex suffix from local3, mix and local, which carry across entries, and
   * stringifies values. It has the same null and collision rules as the other prefix methods.
   */
  public Map<String, String> prefixEntriesMixed(Map<String, String> items, String prefix) {
    int local = seed;
    int bitCount = Integer.bitCount(local);
    int local3 = 361558020;
    int mix = bitCount ^ 0x158cf004;
    Map<String, String> output = new LinkedHashMap<>();
    if (items == null) {
      return output;
    }
    prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : items.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      local += (Integer.lowestOneBit(local) ^ mix) - (local3 ^ Integer.reverseBytes(seed));
      int step = mix - h - (mix + mix) * 881;
      int current = seed;
      int folded = step - (step * current - (current + step) * 227);
      mix += folded * folded + (folded ^ folded);
      local3 = folded + Integer.rotateLeft(local, h & 0x1f);
      // local ^ local is zero, so the first branch runs when mix is positive.
      if ((local ^ local) < mix) {
        local -= mix ^ local3 ^ (Integer.lowestOneBit(seed) ^ mix);
      } else {
        mix ^= mix + mix - (local3 + local);
      }
      output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(local3, 15) + mix ^ local),
          String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Splits the first 64 characters, read in forward order, into pieces and returns them as an
   * array. A piece closes when bit 1 of the tested state is 0. A null input gives an empty array.
   */
  public String[] splitReversed(String input) {
    int local = seed;
    int reversed = Integer.reverse(local);
    int token = 361558645;
    int match = reversed ^ 0x158cf275;
    input = input == null ? "" : input;
    int total = Math.min(input.length(), 64);
    List<String> outputs = new ArrayList<>();
    StringBuilder part = new StringBuilder();
    for (int i = 0; i < total; i++) {
      char hex = input.charAt(i);
      local ^= (token | match) ^ token & 0x136;
      match = match + Integer.rotateRight(token, match & 0x1f) + (token >>> (local & 0x1f));
      // The low two bits pick the update: 0 changes token, 1 changes local using the character,
      // and 2 or 3 change match.
      int branch = (Integer.highestOneBit(token) ^ match) & 3;
      if (branch != 0) {
        if (branch != 1) {
          match -= local ^ match ^ (seed ^ local);
        } else {
          local -= (Integer.highestOneBit(hex) ^ token) + Integer.rotateLeft(token, hex & 0x1f);
        }
      } else {
        token -= (Integer.reverse(seed) ^ match) - (match ^ hex);
      }
      part = part.append(hex);
      if (((Integer.rotateLeft(token, 27) + match ^ local) & 2) == 0) {
        outputs.add(part.toString());
        part = new StringBuilder();
      }
    }
    if (part.length() > 0) {
      outputs.add(part.toString());
    }
    return outputs.toArray(new String[outputs.size()]);
  }

  /**
   * Emits min(64, max(0, count)) packed longs. idx counts down from loops - 1 to 0, and acc, base
   * and temp carry across rounds.
   */
  public List<Long> buildLongsAlt(int count) {
    int temp = seed ^ count;
    int guess = Integer.reverse(temp);
    int acc = 361558307;
    int base = guess ^ 0x158cf123;
    List<Long> out = new ArrayList<>();
    int loops = Math.min(64, Math.max(0, count));
    for (int i = 0; i < loops; i++) {
      int idx = loops - 1 - i;
      int val = Integer.rotateRight(acc, acc & 0x1f) - (Integer.bitCount(base) ^ acc);
      // The sum wraps on overflow, so the test depends on val's sign and on whether acc + val
      // overflows.
      if (acc + val < acc) {
        val = acc ^ Integer.highestOneBit(idx);
      } else {
        temp -= seed + acc;
      }
      int m = val + val & 3;
      if (m != 0) {
        if (m != 1) {
          // Uses the countdown index as the shift, so earlier rounds shift by larger amounts,
          // taken mod 32.
          acc = val << (idx & 0x1f);
        } else {
          acc = val + idx - seed * val;
        }
      } else {
        val *= seed;
      }
      base = val - idx + (Integer.bitCount(idx) ^ acc) ^ val;
      temp -= acc >> (acc & 0x1f);
      int step = acc + (acc * acc - (acc >>> (base & 0x1f)));
      acc = step - (idx + step + seed * base);
      // The high word is (rotateLeft(acc, 15) - base) ^ temp and the low word is acc masked to 32
      // bits.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) - base ^ temp) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Like euclidMix, it offsets |a| and |b| by 1 to 256 from seed-derived state, runs Euclid's
   * algorithm and XORs the resulting divisor with mixed state. Both operands start at 1 or more,
   * so the loop ends.
   */
  public long euclidFold(int a, int b) {
    int mix = a ^ b ^ seed;
    int bits = Integer.bitCount(mix) ^ 0x158cf1d5;
    int x = bits ^ bits - bits + (seed + mix);
    int start = 4;
    // Four passes, start 4 down to 1. next runs 3 to 0 and is used only when the else branch runs.
    while (true) {
      int next = start - 1;
      if (start <= 0) {
        break;
      }
      if (361558485 - mix != mix) {
        mix ^= 0xac;
      } else {
        x = 361558485 * next;
      }
      start = next;
    }
    int rotated = Integer.rotateRight(361558485, seed & 0x1f) + Integer.rotateLeft(mix, 21);
    int z = rotated + (rotated * rotated + (rotated ^ mix));
    int y = x - (z - x ^ mix >>> (mix & 0x1f));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive.
    long first = Math.abs((long) a) + (mix & 0xff) + 1L;
    long second = Math.abs((long) b) + (z & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        return previous ^ (mix ^ Integer.rotateLeft(z, 22) + y);
      }
      second = previous % first;
    }
  }

  /**
   * Hashes text with a caller key over min(length, 64) rounds. scaled and hashed depend on each
   * other from round to round, so the result changes with the number of rounds. A null input is
   * treated as empty and returns a value from key and seed alone.
   */
  public int hashText(String input, int key) {
    int scaled = key ^ seed;
    int hashed = Integer.reverse(scaled) ^ 0x158cf001;
    input = input == null ? "" : input;
    int limit = Math.min(input.length(), 64);
    for (int i = 0; i < limit; i++) {
      input.charAt(i);
      for (int j = 0; j < 3; j++) {
        // Three passes, each subtracting 2 * scaled, which amounts to hashed -= 6 * scaled with
        // wraparound.
        hashed -= scaled + scaled;
      }
      scaled = Integer.rotateLeft(361558017, hashed & 0x1f) - (scaled ^ Integer.bitCount(seed));
      hashed = (hashed ^ 361558017 - scaled ^ 0x158cf001) - (361558017 >>> (scaled & 0x1f));
    }
    return Integer.rotateLeft(361558017, 12) + hashed ^ scaled;
  }

  /**
   * Maps up to 32 ints to scrambled values through running state, then sorts those values, not the
   * inputs, ascending or descending. The sort is O(n squared), which stays small with n at most
   * 32. A null or empty input gives an empty array.
   */
  public int[] sortInts(int[] items, boolean descending) {
    int scaled = seed;
    int bitCount = Integer.bitCount(scaled);
    int mix = 361558235;
    int mixed = bitCount ^ 0x158cf0db;
    int count = items == null ? 0 : Math.min(items.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int val = items[i];
      int k;
      // scaled - scaled is zero, so the first branch runs when mix is positive.
      if (scaled - scaled < mix) {
        mixed -= Integer.bitCount(scaled) ^ mix;
        k = mix + (mixed + mixed) * 197;
      } else {
        k = mix * val - ((mix | scaled) ^ scaled & 0x34d);
      }
      scaled ^= scaled >>> (scaled & 0x1f);
      int shift = k & 0x1f;
      mixed = Integer.rotateRight(mixed, shift) ^ k >> shift;
      for (int j = 0; j < 4; j++) {
        int current = seed;
        mixed ^= Integer.rotateLeft(scaled, current & 0x1f) ^ mixed >>> (current & 0x1f);
      }
      mix = k + (mixed - val);
      out[i] = Integer.rotateLeft(mix, 6) ^ scaled ^ mixed;
    }
    // selection sort, descending when requested
    for (int i = 0; i < count; i++) {
      int best = i;
      for (int j = i + 1; j < count; j++) {
        // The comparison is strict, so among equal values the first one found stays the pick and
        // is not moved past its duplicates.
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Renames each key to prefix + key + hex of running state, in entrySet order, and stringifies
   * values. It has the same null and collision rules as the other prefix methods.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> items, String prefix) {
    int local = seed;
    int reversed = Integer.reverseBytes(local);
    int mix = 361558074;
    int tweak = reversed ^ 0x158cf03a;
    Map<String, String> out = new LinkedHashMap<>();
    if (items == null) {
      return out;
    }
    prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : items.entrySet()) {
      String ek = String.valueOf(entry.getKey());
      int hk = ek.hashCode();
      int step = tweak ^ (tweak ^ mix) + Integer.rotateRight(mix, seed & 0x1f);
      mix += Integer.rotateRight(step, seed & 0x1f) ^ local * local;
      int scaled = local - (seed + local ^ local - step);
      int round = 2;
      // Two passes, each comparing a seed-rotated step with mix as signed ints.
      do {
        if (Integer.rotateLeft(step, seed & 0x1f) > mix) {
          scaled ^= (Integer.bitCount(mix) ^ scaled) + (mix - mix);
        } else {
          scaled += seed ^ mix;
        }
      } while (--round > 0);
      // The key's hashCode enters only through this product, so local and the later tweak carry it
      // into the following entries.
      local = scaled ^ (hk * scaled ^ scaled * step);
      tweak = step + (local + mix ^ Integer.rotateRight(mix, mix & 0x1f));
      out.put(prefix + ek + Integer.toHexString(Integer.rotateLeft(mix, 30) ^ local ^ tweak),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Mixes two ints with the seed in straight-line code plus a four-round shift loop. Only the low
   * five bits of shifted matter as the shift amount in each round.
   */
  public int mixPair(int a, int b) {
    int mixed = b ^ a ^ seed;
    int reversed = Integer.reverseBytes(mixed) ^ 0x158cf1de;
    int low = mixed + (Integer.lowestOneBit(a) ^ mixed ^ 0x66b35ef4);
    int current = seed;
    int shifted = reversed + (Integer.bitCount(current) ^ low ^ (reversed + current) * 901);
    int combined = a | low;
    int diff = (low & 0x1d ^ combined) - (combined ^ low & 0x1dd);
    for (int j = 0; j < 4; j++) {
      // Each round replaces shifted with diff shifted left by the previous shifted's low five
      // bits, so the last round decides the result.
      shifted = diff << (shifted & 0x1f);
    }
    return Integer.rotateRight(shifted, 30) ^ Integer.rotateLeft(361558494, 24) ^ shifted;
  }

  /**
   * Mixes one int with the seed. Four rounds each pick between changing spread and changing mixed,
   * depending on a signed comparison of seed + mixed with the round number.
   */
  public int mixSingle(int a) {
    int mixed = a ^ seed;
    Integer.rotateLeft(mixed, (Integer.bitCount(mixed) ^ 0x158cf330) & 0x1f);
    int reversed = Integer.reverseBytes(361558832) ^ 0x158cf330;
    int shift = reversed & 0x1f;
    int spread = 361558832 - (mixed >>> shift) + mixed * mixed;
    for (int t = 0; t < 4; t++) {
      if (seed + mixed <= t) {
        spread -= (mixed | spread) ^ mixed & 0xf;
      } else {
        mixed += reversed - mixed - Integer.rotateLeft(spread, shift);
      }
    }
    return mixed ^ Integer.rotateLeft(spread, 2) + reversed;
  }

  /**
   * Renames each key to prefix + key + hex of running mix, local and scaled, and stringifies
   * values. It uses no key hash, so the suffix depends only on the entry's position in iteration
   * order and the seed.
   */
  public Map<String, String> prefixKeysIndexed(Map<String, String> items, String prefix) {
    int reversed = Integer.reverse(seed);
    int mix = 361558344;
    int local = reversed ^ 0x158cf148;
    Map<String, String> out = new LinkedHashMap<>();
    if (items == null) {
      return out;
    }
    prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : items.entrySet()) {
      String ek = String.valueOf(entry.getKey());
      int local2 = Integer.rotateRight(local, seed & 0x1f) ^ (Integer.lowestOneBit(seed) ^ local);
      mix += (mix ^ local2) - (Integer.bitCount(local2) ^ local2);
      int scaled = local2 + (Integer.rotateLeft(mix, mix & 0x1f) + seed * local2);
      for (int j = 0; j < 4; j++) {
        int step = scaled + scaled * mix;
        scaled = step ^ Integer.lowestOneBit(mix) ^ (local ^ step);
      }
      // Holds doubled scaled and doubled local for the two updates below. The second slot keeps
      // local's value from before the loop.
      int[] slot = new int[] { scaled + scaled, local + local };
      for (int k = 0; k < 2; k++) {
        local -= (mix + mix) * 477 ^ slot[k] * mix;
      }
      out.put(prefix + ek + Integer.toHexString(Integer.rotateLeft(mix, 22) - local ^ scaled),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Emits min(64, max(0, count)) packed longs. A fresh four-slot stages array per round mixes the
   * index, base and acc into base before local and acc move on.
   */
  public List<Long> buildLongsKeyed(int count) {
    int local = seed ^ count;
    int guess = Integer.reverse(local);
    int acc = 361558479;
    int base = guess ^ 0x158cf1cf;
    List<Long> out = new ArrayList<>();
    int loops = Math.min(64, Math.max(0, count));
    for (int i = 0; i < loops; i++) {
      int[] stages = new int[4];
      base = (base ^ local) + (acc ^ local);
      stages[0] = (local + i) * 859;
      stages[1] = base * i;
      stages[2] = local ^ local;
      stages[3] = acc + i;
      for (int j = 0; j < 4; j++) {
        base = (base + base) * 633 - ((stages[j] | acc) ^ acc & 0x142);
      }
      // Four passes that multiply base by local and also grow local by (seed + acc) * 235 each
      // pass.
      for (int j = 0; j < 4; j++) {
        base = base * local + (base + local);
        local += (seed + acc) * 235;
      }
      int step = acc ^ acc * base;
      acc = step - (step >>> (seed & 0x1f) ^ base + step);
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) + base ^ local) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Distributes weight over four buckets, once per position for the first 64 characters. Each
   * position adds 1 to 4, so the bucket total lies between n and 4n. A null or empty input gives
   * four zeros.
   */
  public int[] countBuckets(String input) {
    int scaled = seed;
    int bitCount = Integer.bitCount(scaled);
    int mix = 361558329;
    int scaler = bitCount ^ 0x158cf139;
    input = input == null ? "" : input;
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < n; i++) {
      input.charAt(n - 1 - i);
      int round = 4;
      do {
        if (scaled * mix > round) {
          mix ^= (seed | mix) ^ mix & 0x85 ^ scaler * mix;
        } else {
          scaler += seed + mix;
        }
      } while (--round > 0);
      int bits = scaler & 0x1f;
      mix -= mix << bits;
      scaled = (scaled ^ (mix ^ scaler ^ ((scaled | scaler) ^ scaled & 0xd2))) + Integer.rotateRight(mix, bits);
      // Clearing the sign bit before % 4 keeps the index in 0 to 3. For example, -5 becomes
      // 2147483643, which gives bucket 3. The added weight is scaler's low two bits plus 1.
      buckets[((Integer.rotateLeft(mix, 30) ^ scaled ^ scaler) & 0x7fffffff) % 4] += (scaler & 3) + 1;
    }
    return buckets;
  }
}
