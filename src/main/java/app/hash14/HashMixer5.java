package app.hash14;

import app.hash61.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility methods that deterministically mix primitive data.
 * <p>
 * Instances carry a public {@link #seed} that is mixed into every result.
 */
public final class HashMixer5 {

  /**
   * Every method reads this field during the call, so reassigning it changes all later results.
   * Two calls with equal arguments give equal results only while the seed stays the same between
   * them.
   */
  public int seed = 505462;
  public final long salt;

  /**
   * Only salt is set here; seed keeps its field initializer, so every new instance starts with the
   * same seed and gives the same outputs until seed is reassigned.
   */
  public HashMixer5() {
    salt = 252366367L;
  }

  public int combine(int left, int right) {
    int mixed = right ^ left ^ this.seed;
    int state = Integer.reverse(mixed) ^ 0xf0ad058;
    int counter = 3;
    // counter takes the values 3, 2 and 1 before the break at 0, so the body runs three times with
    // next equal to 2, 1 and 0.
    while (true) {
      int next = counter - 1;
      if (counter <= 0) {
        break;
      }
      // The conditional is evaluated before the subtraction. In the second arm, state -= state +
      // next leaves state equal to -next; with next = 1, state becomes -1.
      state -= (mixed + state) * 431 >= next ? Integer.rotateRight(state, 24) : state + next;
      counter = next;
    }
    int rounds = 4;
    // The do-while with --rounds > 0 runs its body for rounds 4, 3, 2 and 1: four passes in all.
    do {
      int delta;
      // Both sides are signed ints after wrapping multiplication, so a large product can turn
      // negative and change which arm runs.
      if ((this.seed + mixed) * 467 < state) {
        delta = Integer.rotateRight(252366936, state & 0x1f);
      } else {
        mixed = (mixed + 252366936) * 495;
        delta = Integer.lowestOneBit(state) ^ state;
      }
      mixed += delta;
    } while (--rounds > 0);
    // Shift binds tighter than XOR, so this reads mixed ^ (((mixed + left) * 477) ^ (mixed >>
    // (state & 0x1f))). The arithmetic shift copies the sign bit in from the left.
    int folded = mixed ^ ((mixed + left) * 477 ^ mixed >> (state & 0x1f));
    int spread = folded + (Integer.lowestOneBit(left) ^ folded);
    int base = this.seed;
    // All products and sums wrap modulo 2^32. Only the resulting bit patterns feed the result.
    int tail = 252366936 - (spread * spread + (252366936 + base) * 919);
    // Precedence groups this as (rotateLeft(tail, 7) - (state + (tail ^ base))) ^ spread, so the
    // subtraction finishes before the final XOR.
    return Integer.rotateLeft(tail, 7) - (state + (tail ^ base)) ^ spread;
  }

  // Group values into 16 buckets chosen by the mixing state
  public Map<Integer, List<Integer>> bucketize16(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 252366409;
    int key = bitCount ^ 0xf0ace49;
    // A null array gives zero iterations and an empty map. Longer arrays contribute only their
    // first 32 elements; 40 values yield 32 list entries in total.
    int count = values == null ? 0 : Math.min(values.length, 32);
    // LinkedHashMap keeps buckets in the order each was first hit, not in numeric order.
    // bucketize3 and bucketize14 use a TreeMap instead.
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      Integer.rotateRight(acc, state & 0x1f);
      int branch = (key ^ key) & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc += Integer.rotateRight(acc, this.seed & 0x1f);
        } else {
          Integer.lowestOneBit(value);
        }
      }
      // state is rebuilt from seed and acc on each pass rather than accumulated, so only acc
      // carries forward to the next element.
      state = this.seed + acc;
      acc ^= Integer.rotateRight(key, acc & 0x1f);
      // Masking with 0x7fffffff clears the sign bit so % 16 cannot go negative. An all-ones int
      // becomes 2147483647, which lands in bucket 15.
      int bucket = ((Integer.rotateLeft(acc, 24) ^ state ^ key) & 0x7fffffff) % 16;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ key));
    }
    return map;
  }

  /**
   * Returns one long per input element, up to 32. outs[i] equals outs[i-1] ^ packed(i), and
   * outs[0] is packed(0), so each entry is a running XOR of every packed word so far. A null array
   * gives an empty array.
   */
  public long[] foldToLongs(int[] rawIns) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 252367215;
    int key = bitCount ^ 0xf0ad16f;
    int index = 0;
    int count;
    if (rawIns == null) {
      count = 0;
    } else {
      count = Math.min(rawIns.length, 32);
    }
    long[] outs = new long[count];
    long folded = 0L;
    for (; index < count; index++) {
      int value = rawIns[index];
      // Addition binds tighter than XOR, so this is acc ^ state ^ (key + acc).
      int mix = acc ^ state ^ key + acc;
      int rounds = 2;
      // Runs twice, with rounds 2 and then 1, and leaves once rounds reaches 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        state ^= (state + state) * 217;
        mix ^= (Integer.highestOneBit(mix) ^ key) + (key + key);
        rounds = next;
      }
      key ^= mix - mix ^ (key ^ mix);
      acc = mix + state + (Integer.lowestOneBit(this.seed) ^ key);
      // Shift binds tighter than &, and & tighter than ^. The rotated expression fills the high 32
      // bits and acc fills the low 32. The 0xffffffffL mask stops acc's sign from spreading
      // upward: an acc of -1 contributes 0x00000000ffffffffL, not all ones.
      folded ^= (long) (Integer.rotateLeft(acc, 28) - key ^ state) << 32 ^ acc & 0xffffffffL;
      outs[index] = folded;
    }
    return outs;
  }

  /**
   * Builds a new map and only reads source. Each key becomes prefix plus the source key's text
   * plus a hex suffix, and each value becomes its string form. LinkedHashMap keeps the source's
   * iteration order.
   */
  public Map<String, String> prefixHashMap(Map<String, String> source, String prefix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 252366986;
    int key = reverse ^ 0xf0ad08a;
    Map<String, String> result = new LinkedHashMap<>();
    // A null source yields an empty map, and a null prefix on the next line is treated as empty.
    if (source == null) return result;
    if (prefix == null) prefix = "";
    // acc and key are not reset between entries and acc absorbs each key's hashCode. A suffix
    // therefore depends on the entries before it, so reordering the source can change the produced
    // keys.
    for (Map.Entry<String, String> entry : source.entrySet()) {
      // String.valueOf turns a null key into the text "null", so a null key is hashed like that
      // text instead of throwing.
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      for (int round = 0; round < 2; round++) {
        // & binds tighter than ^, so the left side is (acc | round) ^ (acc & 0x305); this
        // masked-OR pattern recurs in most methods below.
        if (((acc | round) ^ acc & 0x305) >= acc) {
          int scaled = (this.seed + acc) * 13;
          state = Integer.reverse(state) ^ acc ^ scaled;
        } else {
          int base = this.seed;
          key -= ((key | base) ^ key & 0x140) + (state - base);
        }
      }
      acc += key + key - (Integer.bitCount(hashCode) ^ acc);
      int rotateLeft = Integer.rotateLeft(acc, acc & 0x1f);
      int mix = Integer.lowestOneBit(state) ^ key ^ rotateLeft;
      int folded = mix ^ ((acc | mix) ^ acc & 0x9e) - ((this.seed | mix) ^ mix & 0x1ea);
      state = folded - (((folded | key) ^ folded & 0x128) + (acc + folded) * 461);
      // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
      // characters. If two entries build the same full key, the later put replaces the earlier
      // value. A null value is stored as "null".
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ key),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Compute a 16-bucket histogram for up to 64 characters of a string.
   *
   * @param text the text to analyze
   * @return array of 16 bucket counts
   */
  public int[] hashHistogram16(String text) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 252366844;
    int key = reverse ^ 0xf0acffc;
    // A null text counts as empty, so the result is sixteen zeros.
    if (text == null) {
      text = "";
    }
    // Only the first 64 characters are walked, from the last of them back to the first.
    int length = Math.min(text.length(), 64);
    int[] hist = new int[16];

    for (int index = 0; index < length; index++) {
      text.charAt(length - 1 - index);
      // Multiplication binds before the subtraction. All intermediate products wrap at 32 bits.
      int mix = Integer.rotateLeft(key, key & 0x1f) - (acc - (acc - acc - acc * acc) + key) * 953;
      acc = Integer.rotateRight(state, state & 0x1f) - ((state | key) ^ state & 0x2cb) ^ mix;
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Three passes, with next = 2, 1, 0. Each pass either shifts acc right by state's low five
        // bits or folds a product into state.
        if (((key | state) ^ key & 0x7f) >= next) {
          state = acc >>> (state & 0x1f);
        } else {
          state += acc * state ^ key * next;
        }
        rounds = next;
      }
      // Each character adds between 1 and 4 to exactly one of the 16 slots, so the array's total
      // lies between length and 4 * length. When key & 3 is 2, the chosen slot grows by 3.
      hist[((Integer.rotateLeft(acc, 10) - key ^ state) & 0x7fffffff) % 16] += (key & 3) + 1;
    }
    return hist;
  }

  /**
   * Returns one byte per input byte, for at most 32 bytes; a null array gives an empty array. mix
   * starts from the caller's key XOR seed. acc and mix carry across bytes, so each output byte
   * depends on all earlier input bytes.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int mix = key ^ seed;
    Integer.bitCount(mix);
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    int acc = 252366636;
    for (; index < count; index++) {
      byte value = data[index];
      int rounds = 4;
      int diff;
      // Each of the four passes sets acc to acc + 2 * acc * 565, which multiplies it by 1131 with
      // wrapping.
      do {
        diff = mix - value;
        acc += (acc + acc) * 565;
      } while (--rounds > 0);
      // Multiplication binds tighter than &, so the arm is ((mix + diff) * 833) & 3. Values 2 and
      // 3 share the XOR arm.
      int branch = (mix + diff) * 833 & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc ^= (diff | diff) ^ diff & 0x2a8;
        } else {
          mix ^= (mix + acc) * 95;
        }
      } else {
        acc += (diff | value) ^ diff & 6;
      }
      mix += (diff + mix) * 109;
      acc -= (diff ^ mix) - (Integer.highestOneBit(value) ^ mix);
      int tail = diff - (value + mix - (seed ^ acc));
      // The cast keeps only the low 8 bits; an int of 0x1234 becomes the byte 0x34.
      out[index] = (byte) (Integer.rotateLeft(acc, 22) + tail ^ mix);
    }
    return out;
  }

  // Hash a string with the instance seed and a caller-supplied seed
  public int hashString(String inp, int seedOverride) {
    int mix = seedOverride ^ seed;
    int reverse = Integer.reverse(mix);
    int acc = 252366769;
    int key = reverse ^ 0xf0acfb1;
    // Null is hashed as the empty string, so the result then comes only from the two seeds.
    if (inp == null) {
      inp = "";
    }
    int length = Math.min(inp.length(), 64);
    for (int index = 0; index < length; index++) {
      // Reads the first 64 characters from last to first. c & 0x1f gives a shift of 0 to 31; 'A'
      // (65) gives 1. The arithmetic >> keeps mix's sign.
      mix += mix >> (inp.charAt(length - 1 - index) & 0x1f);
      for (int round = 0; round < 4; round++) {
        // acc - (acc - mix) simplifies to mix, so acc equals mix after this step on every round.
        acc -= acc - mix;
        key -= acc * key + ((key | round) ^ key & 0x115);
      }
      int shifted = key ^ acc >>> (key & 0x1f);
      key = shifted + shifted;
    }
    // Grouped as (rotateLeft(acc, 21) + key) ^ mix.
    return Integer.rotateLeft(acc, 21) + key ^ mix;
  }

  /**
   * Counts up to 64 characters, read back to front, into 7 slots. A null text yields seven zeros.
   */
  public int[] hashHistogram7(String text) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 252367201;
    int key = reverseBytes ^ 0xf0ad161;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] hist = new int[7];
    for (int index = 0; index < length; index++) {
      // lowestOneBit keeps only a character's lowest set bit: 'F' (70, binary 1000110) gives 2,
      // and a char of 0 gives 0.
      int low = Integer.lowestOneBit(text.charAt(length - 1 - index)) ^ key;
      int base = this.seed;
      int mix = acc ^ low + (acc + base) * 575;
      // Multiplication binds before &, so ((key + base) * 291) & 3 picks one of four arms.
      int branch = (key + base) * 291 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state += (key + state) * 593;
          } else {
            key ^= (mix >> (state & 0x1f)) + mix * base;
          }
        } else {
          mix ^= mix * key;
        }
      } else {
        mix -= state ^ state;
      }
      state += state - state + ((mix | mix) ^ mix & 0x206);
      acc = mix ^ ((key | key) ^ key & 0x1c2);
      key -= state ^ base;
      int rounds = 4;
      do {
        int step = acc + (acc + state ^ state - key);
        // Four passes. reverseBytes moves the round number into the top byte, so round 4
        // contributes 0x04000000.
        acc = step + (this.seed + step ^ (Integer.reverseBytes(rounds) ^ step));
      } while (--rounds > 0);
      // Clearing the sign bit before % 7 keeps the slot in 0..6. Each character adds 1 to 4.
      hist[((Integer.rotateLeft(acc, 22) - key ^ state) & 0x7fffffff) % 7] += (key & 3) + 1;
    }
    return hist;
  }

  /**
   * Keeps the same contract as prefixHashMap with a different mix. The result is a new
   * LinkedHashMap in source order, with null input giving an empty map and null prefix treated as
   * empty. state, acc and key carry across entries, so earlier entries affect later suffixes.
   */
  public Map<String, String> hashEntries(Map<String, String> in, String prefix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 252366645;
    int key = reverseBytes ^ 0xf0acf35;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hashCode = k.hashCode();
      // One shift amount serves both the rotation of state here and the rotation in the branch-0
      // arm below.
      int shift = key & 0x1f;
      state = Integer.rotateRight(state, shift);
      // The low two bits of lowestOneBit(acc) ^ key choose the arm.
      int branch = (Integer.lowestOneBit(acc) ^ key) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state = Integer.rotateRight(key, this.seed & 0x1f) - state * acc;
            } else {
              acc ^= Integer.reverse(this.seed) ^ acc ^ ((key | acc) ^ key & 0x12e);
            }
          } else {
            key = state - acc;
          }
        } else {
          key = acc * acc ^ (Integer.lowestOneBit(this.seed) ^ state);
        }
      } else {
        key -= (state + key) * 85 + Integer.rotateLeft(state, shift);
      }
      // Addition binds tighter than XOR, so this is key ^ ((lowestOneBit(seed) ^ state) + ((key |
      // hashCode) ^ (key & 0x308))).
      int mix = key ^ (Integer.lowestOneBit(this.seed) ^ state) + ((key | hashCode) ^ key & 0x308);
      int next = acc + (mix - mix);
      key = mix ^ (hashCode ^ next ^ state - state);
      acc = next - (this.seed + state);
      for (int round = 0; round < 2; round++) {
        // Two passes, each adding acc shifted left by acc's low five bits.
        state += acc << (acc & 0x1f);
      }
      // Grouped as (rotateLeft(acc, 27) + key) ^ state before it is printed as unsigned hex.
      String hex = Integer.toHexString(Integer.rotateLeft(acc, 27) + key ^ state);
      out.put(prefix + k + hex, String.valueOf(e.getValue()));
    }
    return out;
  }

  // Derive a printable ASCII string as long as the input (at most 64 characters)
  public String encodeToAscii(String v) {
    int reverseBytes = Integer.reverseBytes(this.seed);
    int acc = 252367198;
    int key = reverseBytes ^ 0xf0ad15e;
    // Null gives the empty string.
    if (v == null) {
      v = "";
    }
    int n = Math.min(v.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int index = 0; index < n; index++) {
      v.charAt(n - 1 - index);
      // scaled stays fixed for the character and is compared with acc + base on each of the three
      // passes below.
      int scaled = (acc + acc) * 831;
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int base = this.seed;
        if (acc + base == scaled) {
          acc += key - key + (Integer.reverseBytes(scaled) ^ acc);
        } else {
          key -= (key + acc) * 197 - (Integer.highestOneBit(base) ^ scaled);
        }
        rounds = next;
      }
      int base = this.seed;
      key += acc - base;
      int mix;
      // Both sides wrap, so key + key can be negative even when key is positive.
      if (key + key > scaled) {
        mix = (acc ^ (key ^ scaled)) + (Integer.highestOneBit(base) ^ key);
      } else {
        mix = acc - scaled * key;
      }
      acc = mix ^ (scaled ^ mix ^ key - this.seed);
      // (x & 0x3f) + 32 gives codes 32 to 95, from space to underscore, so the output holds no
      // lowercase letters or control characters. One character is appended per processed input
      // character.
      b.append((char) (((scaled ^ Integer.rotateLeft(acc, 5) ^ key) & 0x3f) + 32));
    }
    return b.toString();
  }

  /**
   * Returns running sums rather than XORs: outs[i] equals outs[i-1] plus packed(i), wrapping at 64
   * bits. At most 32 entries are produced, and null gives an empty array.
   */
  public long[] accumulateToLongs(int[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 252366619;
    int key = reverseBytes ^ 0xf0acf1b;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] outs = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // Addition binds before XOR in the first term. The rotation distance is acc's low five bits.
      int mix = (Integer.highestOneBit(key) ^ state) + Integer.rotateLeft(state, acc & 0x1f);
      key += (state + state) * 417 ^ (state ^ value);
      for (int round = 0; round < 4; round++) {
        // The product wraps before it is compared with the round number.
        if ((state + round) * 485 != round) {
          // state ^ (bitCount(value) ^ state) reduces to bitCount(value), a number from 0 to 32; a
          // value of 7 sets state to 3.
          state ^= Integer.bitCount(value) ^ state;
        } else {
          key = (this.seed + state) * 545;
        }
      }
      acc = (state >>> (this.seed & 0x1f)) + (Integer.bitCount(mix) ^ key);
      int step = state + (acc - acc + ((key | value) ^ key & 0x276));
      state = step + ((step ^ key) + value * acc);
      // The packed word is built as in foldToLongs but added to total, so a carry out of the low
      // half can reach the high half.
      total += (long) (Integer.rotateLeft(acc, 27) + key ^ state) << 32 ^ acc & 0xffffffffL;
      outs[index] = total;
    }
    return outs;
  }

  /**
   * Produces up to 32 output bytes, and null gives an empty array. mix starts from the caller's
   * key XOR seed, and the bit count of that value seeds state.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int mix = key ^ this.seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 252366426;
    int state = bitCount ^ 0xf0ace5a;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (; index < count; index++) {
      byte value = data[index];
      int step = mix + (acc + acc);
      int doubled = state + state;
      // Both sides are signed, and doubling can wrap, so a large positive state can fall below
      // acc.
      if (doubled >= acc) {
        int base = this.seed;
        acc += (step + step) * 441 + step * base;
        state = Integer.rotateLeft(step, base & 0x1f);
      } else {
        state = doubled + Integer.rotateRight(acc, value & 0x1f);
      }
      // The low two bits of step XOR its byte-reversed copy choose the arm.
      int branch = (Integer.reverseBytes(step) ^ step) & 3;
      int shifted;
      int other;
      if (branch != 0) {
        if (branch != 1) {
          int delta;
          if (branch != 2) {
            if (branch == 3) {
              state ^= state + step + step * step;
            } else {
              delta = (state + step) * 735 + (acc - step);
              acc += delta;
            }
          } else {
            delta = this.seed ^ acc;
            acc += delta;
          }
        } else {
          shifted = acc >>> (state & 0x1f);
          // highestOneBit keeps only step's top set bit, which is the sign bit for a negative
          // step.
          other = Integer.highestOneBit(step) ^ state;
          step += shifted ^ other;
        }
      } else {
        shifted = step >>> (step & 0x1f);
        other = step + acc;
        step += shifted ^ other;
      }
      // Multiplication binds first, so this is step - (((acc + step) * 621) - (state + step)).
      mix = step - ((acc + step) * 621 - (state + step));
      acc = Integer.rotateRight(state, acc & 0x1f) - ((value | mix) ^ mix & 0x1e0);
      // Grouped as (rotateLeft(acc, 9) + state) ^ mix, then cut to its low byte.
      out[index] = (byte) (Integer.rotateLeft(acc, 9) + state ^ mix);
    }
    return out;
  }

  /**
   * Walks at most 16 rows and at most 16 cells per row, and skips null rows. Each row's own length
   * bounds its columns, so jagged arrays work. A null or empty grid leaves state at seed.
   */
  public long foldMatrix(int[][] rows) {
    int state = this.seed;
    int key = Integer.reverse(state) ^ 0xf0ad147;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int min = Math.min(cells.length, 16);
        for (int col = 0; col < min; col++) {
          int value = rows[row][col];
          int rounds = 4;
          while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
              break;
            }
            if (252367175 * key != 25) {
              key = this.seed ^ 0xf0ad147;
            }
            rounds = next;
          }
          for (int round = 0; round < 3; round++) {}
          Integer.lowestOneBit(this.seed);
          int base = (Integer.reverse(this.seed) ^ 0xf0ad147) - -2056739968;
          int shift = value & 0x1f;
          // value's low five bits choose the rotation of base.
          int mix = base * key + Integer.rotateLeft(base, shift);
          state = Integer.rotateRight(key, shift) - (mix ^ mix) + mix;
        }
      }
    }
    // Packs (rotateLeft(...) - key) ^ state into the high 32 bits and an unsigned 32-bit constant
    // into the low half.
    return (long) (Integer.rotateLeft(252367175, 12) - key ^ state) << 32 ^ 252367175 & 0xffffffffL;
  }

  /**
   * Walks the first 32 values from last to first: with three values the order is values[2],
   * values[1], values[0]. The TreeMap returns buckets in ascending order 0, 1, 2.
   */
  public Map<Integer, List<Integer>> bucketize3(int[] values) {
    int state = this.seed;
    Integer.reverseBytes(state);
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (; index < count; index++) {
      int value = values[count - 1 - index];
      int base = this.seed;
      int shifted = state >> (base & 0x1f);
      int mix = shifted + (Integer.reverseBytes(base) ^ shifted);
      // The product wraps, and state feeds the next element.
      state = -2130216830 - state * mix;
      if (252367331 * mix > state) {
        state = state + (state + mix) * 911 + (mix >>> (this.seed & 0x1f));
      } else {
        mix -= (0xf0ad1e3 | value) ^ 0x41;
      }
      // Clearing the sign bit before % 3 keeps the bucket in 0..2.
      int bucket = ((Integer.rotateLeft(252367331, 10) - mix ^ state) & 0x7fffffff) % 3;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // Stores value XOR that element's mix; mix is recomputed for every element.
      list.add(Integer.valueOf(value ^ mix));
    }
    return map;
  }

  // Salted integer hash helper
  public int mixInt(int v) {
    int mix = seed ^ v;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 252367014;
    int key = reverseBytes ^ 0xf0ad0a6;
    int index = 0;
    // Four rounds that update acc and mix from each other's rotations.
    for (int round = 0; round < 4; round++) {
      acc = (seed ^ acc) - Integer.rotateRight(acc, mix & 0x1f);
      mix = mix * acc + Integer.rotateRight(mix, key & 0x1f);
    }
    int spread = key - (Integer.reverse(key) ^ acc ^ mix * acc);
    // Both terms use mix after the loop, and the next loop folds each one in with spread.
    int[] terms = {(mix + v) * 219, (seed + mix) * 383};
    for (; index < 2; index++) {
      int term = terms[index];
      // Multiplication and the unsigned shift bind before XOR: (term * spread) ^ (spread >>> (term
      // & 0x1f)).
      mix += term * spread ^ spread >>> (term & 0x1f);
    }
    // Rotates by 22, adds spread, and XORs with mix * 1739, since mix + (mix + mix) * 869 equals
    // mix * 1739 with wrapping.
    return Integer.rotateLeft(acc - (acc >> (v & 0x1f) ^ (Integer.highestOneBit(spread) ^ acc)), 22) + spread
        ^ mix + (mix + mix) * 869;
  }

  // Split a string into chunks using a mixing hash function
  public List<String> splitChunks(String v) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 252366983;
    int key = reverseBytes ^ 0xf0ad087;
    v = v == null ? "" : v;
    // Null becomes empty, and only the first 64 characters are used.
    int n = Math.min(v.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b1 = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are read backward, so joining the returned chunks gives the reversed prefix:
      // "abc" yields chunks that concatenate to "cba".
      char c = v.charAt(n - 1 - i);
      int mix = key - (state ^ c);
      int base = this.seed;
      int next;
      if (((mix | base) ^ mix & 0x23f) < acc) {
        mix += (acc >>> (mix & 0x1f)) + ((acc | state) ^ acc & 0x178);
        next = acc ^ state * mix;
      } else {
        next = acc - (acc + c) * 569;
      }
      int folded = next ^ ((mix | state) ^ mix & 0x2af);
      key = mix ^ Integer.highestOneBit(base);
      // The loop body runs once, with remaining = 0.
      int rounds = 1;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        folded = ((state | c) ^ state & 0x150) + (state - this.seed)
            ^ (Integer.rotateLeft(state, state & 0x1f) ^ key * key);
        rounds = remaining;
      }
      state ^= folded;
      acc = folded - ((Integer.reverse(this.seed) ^ folded) + (state << (state & 0x1f)));
      b1.append(c);
      // A chunk closes after the current character when the low three bits of the hash are zero,
      // so every chunk holds at least one character.
      if (((Integer.rotateLeft(acc, 18) - key ^ state) & 7) == 0) {
        out.add(b1.toString());
        b1 = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk, so no empty string appears in the list and empty input
    // gives an empty list.
    if (b1.length() > 0) out.add(b1.toString());
    return out;
  }

  // Split the reversed string into chunks at hash-chosen points
  public List<String> splitWords(String v) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 252366889;
    int key = reverse ^ 0xf0ad029;
    v = v == null ? "" : v;
    int n = Math.min(v.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b1 = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = v.charAt(n - 1 - i);
      int mix = state + (state - this.seed + (key + acc));
      // Four rounds, each adding key * c to mix and then folding acc ^ mix into key.
      for (int round = 0; round < 4; round++) {
        mix += key * c;
        key ^= acc ^ mix;
      }
      state = mix ^ (key ^ acc);
      key += acc * state;
      acc += Integer.reverseBytes(this.seed) ^ state ^ (acc + acc) * 581;
      b1.append(c);
      // Tests only bit 1 (value 2) of the hash; a chunk ends after the current character when that
      // bit is clear.
      if ((2 & (Integer.rotateLeft(acc, 2) ^ state ^ key)) == 0) {
        out.add(b1.toString());
        b1 = new StringBuilder();
      }
    }
    // Only a non-empty remainder is added, so the chunks concatenate to the reversed input prefix.
    if (b1.length() > 0) out.add(b1.toString());
    return out;
  }

  /**
   * Up to 32 output bytes, and null gives an empty array. The caller's key XOR seed, bit-reversed,
   * starts state.
   */
  public byte[] transformBytes(byte[] data, int key) {
    int mix = key ^ seed;
    int reverse = Integer.reverse(mix);
    int acc = 252367249;
    int state = reverse ^ 0xf0ad191;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (int index = 0; index < count; index++) {
      byte value = data[index];
      // (mix | mix) ^ (mix & 0x2e2) equals mix with the bits of 0x2e2 cleared.
      int step = acc + (((mix | mix) ^ mix & 0x2e2) - Integer.rotateLeft(state, state & 0x1f));
      for (int round = 0; round < 3; round++) {
        if (((state | mix) ^ state & 0xb4) >= step) {
          mix += Integer.highestOneBit(state) ^ mix;
        } else {
          state += state + step - mix * step;
        }
      }
      // Shift binds tighter than ==, so this arm runs only when the arithmetically shifted mix
      // equals exactly 5.
      if (mix >> (seed & 0x1f) == 5) {
        // The byte is promoted to int with sign extension before reverseBytes, so a byte of -1 is
        // treated as 0xffffffff.
        step = Integer.rotateRight(step, value & 0x1f) + (Integer.reverseBytes(value) ^ state);
        mix += mix - state ^ Integer.rotateRight(mix, mix & 0x1f);
      } else {
        state ^= mix << (mix & 0x1f);
      }
      int next = mix - (state - step ^ step * state);
      int masked = seed ^ state;
      acc = step ^ Integer.reverseBytes(step) ^ masked;
      mix = next - (acc + value - ((value | next) ^ next & 0x266));
      // Grouped as (rotateLeft(acc, 30) + state) ^ mix, with the low 8 bits kept.
      out[index] = (byte) (Integer.rotateLeft(acc, 30) + state ^ mix);
    }
    return out;
  }

  /**
   * Counts up to 32 strings by a key built from the trimmed string plus a hex suffix of the hash's
   * low five bits. LinkedHashMap keeps keys in order of first appearance.
   */
  public Map<String, Integer> countStrings(String[] in) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 252367151;
    int key = reverseBytes ^ 0xf0ad12f;
    int limit = in == null ? 0 : Math.min(in.length, 32);
    Map<String, Integer> cnt = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String z = in[i];
      // A null element hashes as 0 and contributes an empty base string to its key.
      int b = z == null ? 0 : z.hashCode();
      int mix = acc + ((state | state) ^ state & 0x32f);
      int base = this.seed;
      state += (mix << (base & 0x1f)) - state * state;
      acc = key * key;
      // Addition binds tighter than &, so the arm is (key + base) & 3.
      int branch = key + base & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state = (b + key) * 53;
          } else {
            state = (state & 0x16c ^ (state | key)) + (key >>> (key & 0x1f));
          }
        } else {
          key += base + key;
        }
      } else {
        state -= acc ^ state ^ key + acc;
      }
      z = in[i];
      // The suffix is 1 or 2 hex digits, 0 to 1f. " a" and "a" share a key whenever their suffixes
      // match, because trimming removes the leading space.
      String k = ((z == null ? "" : z.trim()) +
          Integer.toHexString((Integer.rotateLeft(acc, 3) + key ^ state) & 0x1f));
      Integer prev = cnt.get(k);
      // The first time a key is seen it is stored with count 1; later sightings increment it.
      cnt.put(k, (prev == null ? 0 : prev) + 1);
    }
    return cnt;
  }

  /**
   * Hash up to 64 characters of a string, read back to front, with the
   * instance seed and a caller-supplied seed.
   *
   * @param v text to hash
   * @param q caller-supplied seed
   * @return mixed integer combining text and seeds
   */
  public int hashStringSeeded(String v, int q) {
    int mix = q ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 252366469;
    int key = reverseBytes ^ 0xf0ace85;
    v = v == null ? "" : v;
    int n = Math.min(v.length(), 64);
    for (int i = 0; i < n; i++) {
      // Characters are read from the end of the 64-character prefix toward its start.
      char c = v.charAt(n - 1 - i);
      acc += key * mix + (Integer.highestOneBit(mix) ^ key);
      // The low two bits of acc ^ key choose the arm. Arms 2 and 3 share the accumulate step after
      // their own scaled and extra terms.
      int branch = 3 & (acc ^ key);
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          mix = acc - acc;
        } else {
          int scaled;
          int extra;
          if (branch != 2) {
            scaled = (key + key) * 285;
            // c's low five bits set the left shift, so 'A' (65) shifts acc by 1.
            extra = acc << (c & 0x1f);
          } else {
            scaled = (mix + mix) * 55;
            extra = (seed | mix) ^ mix & 0x2e1;
          }
          delta = scaled + extra;
          acc += delta;
        }
      } else {
        delta = acc ^ c;
        acc += delta;
      }
      // mix - (mix + acc) leaves mix equal to -acc.
      mix -= mix + acc;
      key = key >>> (acc & 0x1f) ^ (mix + mix) * 349;
    }
    // XOR is associative here, so the three terms can be read in any order.
    return Integer.rotateLeft(acc, 3) ^ mix ^ key;
  }

  // Greatest common divisor of the adjusted inputs, mixed with the hash state
  public long gcdMix(int left, int right) {
    int mix = left ^ right ^ this.seed;
    int key = Integer.reverseBytes(mix) ^ 0xf0acf34;
    int acc = 252366644 - (Integer.lowestOneBit(left) ^ key);
    int state = key ^ (key ^ mix);
    int spread = mix - ((mix << (state & 0x1f)) + Integer.rotateRight(state, acc & 0x1f));
    int rounds = 3;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      if ((acc + spread) * 121 == acc) {
        int base = this.seed;
        spread -= (acc + base) * 801 - (base + state) * 49;
      } else {
        state ^= this.seed * acc - (Integer.bitCount(spread) ^ state);
      }
      rounds = next;
    }
    // Widening to long before abs makes Integer.MIN_VALUE give 2147483648 instead of a negative
    // number. Adding (spread & 0xff) + 1 keeps both operands at least 1; left = 5 with spread &
    // 0xff = 10 gives 16.
    long first = Math.abs((long) left) + (spread & 0xff) + 1L;
    long second = Math.abs((long) right) + (acc & 0xff) + 1L;
    // Euclid's algorithm on the two operands. Tracing (12, 8): the pairs go (8, 4), then (4, 0),
    // and 4 is returned before the mixing XOR.
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        // The int expression groups as spread ^ (rotateLeft(acc, 30) + state), and it is
        // sign-extended to long before the XOR. A negative value therefore flips all 32 high bits
        // of the divisor.
        return previous ^ (spread ^ Integer.rotateLeft(acc, 30) + state);
      }
      second = previous % first;
    }
  }

  public int scrambleInt(int v) {
    int key = Integer.reverseBytes(this.seed ^ v) ^ 0xf0ad185;
    int rounds = 3;
    while (--rounds > 0) {}
    int acc = -514182880 - ((key << (key & 0x1f)) + Integer.rotateRight(-514182912, 0));
    int base = this.seed;
    int mix = -514182912 - (acc * key - (-514182912 + base) * 93);
    // acc - v wraps, so the comparison is on signed 32-bit results.
    if (acc - v < v) {
      int step = key - ((key >>> (mix & 0x1f)) + Integer.rotateLeft(mix, acc & 0x1f));
      key = step + v * step;
    } else {
      acc ^= base + acc - Integer.rotateLeft(key, acc & 0x1f);
    }
    int tail = mix + (key + mix - (mix - mix));
    // Grouped as (rotateLeft(acc, 2) - key) ^ tail.
    return Integer.rotateLeft(acc, 2) - key ^ tail;
  }

  /**
   * One int per input element, at most 32; null gives an empty array. state carries from each
   * element into the next, while key keeps its starting value throughout.
   */
  public int[] mixInts(int[] values) {
    int state = this.seed;
    int key = 0xf0ad190 ^ Integer.bitCount(state);
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int[] terms = new int[3];
      int value = values[index];
      int shift = key & 0x1f;
      int rotateRight = Integer.rotateRight(key, state & 0x1f);
      terms[0] = key + rotateRight;
      terms[1] = Integer.bitCount(this.seed) ^ state;
      int last = terms[2] = key ^ value;
      // Three rounds, each writing state from one of the terms XOR key plus key rotated by shift.
      for (int round = 0; round < 3; round++) {
        state = (terms[round] ^ key) + Integer.rotateLeft(key, shift);
      }
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // & binds tighter than ^, so this is (state | rotateRight) ^ (rotateRight & 0x2a). The
        // loop body runs once, with next = 0.
        state = (state | rotateRight) ^ rotateRight & 0x2a;
        rotateRight -= (rotateRight ^ state) + (state << (next & 0x1f));
        rounds = next;
      }
      // The sums bind before the XORs: (value + state) ^ (key + value) is subtracted from
      // rotateRight, then XORed with last before rotating by 8.
      out[index] = Integer.rotateLeft(rotateRight - (value + state ^ key + value) ^ last, 8) + key ^ state;
    }
    return out;
  }

  public int remixInt(int v) {
    // Builds a new MixHasher7 on each call and feeds its mixInt result, not v itself, into the
    // seeded mix below.
    int hashed = new MixHasher7().mixInt(v);
    int mix = this.seed ^ hashed;
    int reverse = Integer.reverse(mix);
    int acc = 252366598;
    int key = reverse ^ 0xf0acf06;
    // Four rounds, each XORing acc with the difference of two rotations of key.
    for (int round = 0; round < 4; round++) {
      acc ^= Integer.rotateLeft(key, acc & 0x1f) - Integer.rotateLeft(key, this.seed & 0x1f);
    }
    int spread = (mix >>> (hashed & 0x1f)) - (key + key) * 113 ^ mix;
    int base = this.seed;
    int state = (base | key) ^ key & 0x318 ^ acc >> (base & 0x1f) ^ key ^ Integer.rotateRight(acc, acc & 0x1f);
    int rounds = 2;
    do {
      // Two passes, with rounds 2 and then 1. The wrapped product decides which variable changes.
      if ((state + spread) * 411 > spread) {
        state += (spread | acc) ^ spread & 0x296;
      } else {
        acc = (this.seed | state) ^ state & 0xee;
      }
    } while (--rounds > 0);
    int tail = state + ((Integer.reverseBytes(this.seed) ^ state) - (Integer.highestOneBit(spread) ^ spread));
    // Subtraction binds before XOR: spread ^ (rotateLeft(acc, 25) - tail).
    return spread ^ Integer.rotateLeft(acc, 25) - tail;
  }

  /**
   * Uses the same 16-by-16 bounds and null-row skipping as foldMatrix. state, acc and key carry
   * across every cell in row-major order, so moving a value to another cell can change the result.
   */
  public long foldGrid(int[][] rows) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 252366684;
    int key = reverseBytes ^ 0xf0acf5c;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int min = Math.min(cells.length, 16);
        for (int col = 0; col < min; col++) {
          int value = rows[row][col];
          int mix = key + (((state | acc) ^ state & 0x2eb) - (acc - state));
          int base = this.seed;
          // ((acc + base) * 5) & 3 selects one of four arms.
          int branch = (acc + base) * 5 & 3;
          if (branch != 0) {
            if (branch != 1) {
              if (branch != 2) {
                if (branch != 3) {
                  acc ^= (state + state) * 439;
                } else {
                  mix ^= state >>> (base & 0x1f);
                }
              } else {
                state = base * acc - (state ^ acc);
              }
            } else {
              state ^= Integer.highestOneBit(base) ^ acc ^ mix * value;
            }
          } else {
            mix += mix + state + (state << (value & 0x1f));
          }
          // Grouped as mix ^ ((mix - mix) + (mix + value) * 485), which is mix ^ ((mix + value) *
          // 485).
          int folded = mix ^ mix - mix + (mix + value) * 485;
          // The first shift amount comes from state's arithmetic shift, and the second is state ^
          // state, which is always 0.
          int[] shifts = {state >> (acc & 0x1f), state ^ state};
          for (int round = 0; round < 2; round++) {
            acc += acc << (shifts[round] & 0x1f);
          }
          key = folded ^ folded - this.seed;
          // value is subtracted from twice state, and then acc - key is added.
          state += state - value + (acc - key);
        }
      }
    }
    // The high half is (rotateLeft(acc, 4) - key) ^ state, and the low half is acc read as
    // unsigned.
    return (long) (Integer.rotateLeft(acc, 4) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  public long foldLongs(long[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 252367345;
    int key = reverseBytes ^ 0xf0ad1f1;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      // Folds both halves of the long into 32 bits. 0x0000000100000002L gives 3, because the upper
      // word 1 is XORed into the lower word 2.
      int folded = (int) (value ^ value >>> 32);
      int mix = acc - (Integer.bitCount(folded) ^ key);
      // Shift binds tighter than &, so the arm is (mix >> (folded & 0x1f)) & 3.
      int branch = mix >> (folded & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state = state >>> (state & 0x1f) ^ (Integer.highestOneBit(key) ^ key);
            } else {
              mix -= state >> (mix & 0x1f);
            }
          } else {
            key = Integer.rotateLeft(key, mix & 0x1f) - mix * folded;
          }
        } else {
          key += Integer.rotateLeft(key, key & 0x1f) + (Integer.reverseBytes(folded) ^ key);
        }
      } else {
        mix ^= (this.seed + key) * 591;
      }
      // state ^ (folded ^ state) reduces to folded, so state takes this element's folded value.
      state ^= folded ^ state;
      key ^= mix & 0x3c0 ^ (mix | state);
      acc = (this.seed | key) ^ key & 0x31e;
    }
    // Packs rotateLeft(acc, 10) ^ state ^ key into the high 32 bits and acc, unsigned, into the
    // low half.
    return (long) (Integer.rotateLeft(acc, 10) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Up to 32 output bytes, and null gives an empty array. acc, mix and state carry across bytes.
   */
  public byte[] permuteBytes(byte[] data, int key) {
    int mix = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 252366979;
    int state = reverseBytes ^ 0xf0ad083;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (int index = 0; index < count; index++) {
      byte value = data[index];
      int step = mix + (Integer.reverseBytes(state) ^ mix);
      mix = (step ^ state) - step * acc;
      for (int round = 0; round < 4; round++) {
        // Compares state XOR the round number with mix as signed ints, over four rounds.
        if ((state ^ round) <= mix) {
          mix += acc * mix ^ state - value;
        } else {
          acc += (seed | acc) ^ acc & 0x164 ^ state >>> (round & 0x1f);
        }
      }
      // state ^ (reverse(seed) ^ state) reduces to Integer.reverse(seed), so next has the same
      // value for every byte.
      int next = state ^ (Integer.reverse(seed) ^ state);
      acc = ((acc | mix) ^ mix & 0x27a) + (Integer.bitCount(mix) ^ mix);
      state = next ^ acc >>> (acc & 0x1f);
      // XORs three ints and keeps their low byte.
      out[index] = (byte) (Integer.rotateLeft(acc, 7) ^ mix ^ state);
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) longs: a negative count gives an empty list and 100 gives 64.
   */
  public List<Long> expandToLongs(int count) {
    int mix = seed ^ count;
    int reverse = Integer.reverse(mix);
    int acc = 252366448;
    int key = reverse ^ 0xf0ace70;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      // position counts down from limit - 1 to 0.
      int position = limit - 1 - index;
      // Neither seed nor mix is reassigned inside the loop, so every element of one call takes the
      // same arm.
      int branch = (Integer.highestOneBit(seed) ^ mix) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            key = (acc + acc) * 979;
          } else {
            acc = (acc ^ Integer.lowestOneBit(position)) + (Integer.bitCount(mix) ^ key);
          }
        } else {
          key -= key << (position & 0x1f);
        }
      } else {
        acc ^= acc - acc - acc * acc;
      }
      int step = acc + (((key | key) ^ key & 0x183) + Integer.rotateLeft(acc, key & 0x1f));
      acc = step + ((Integer.highestOneBit(seed) ^ step) - (key - mix));
      key = (key & 0x2b3 ^ (key | position))
          + (Integer.rotateLeft(acc, mix & 0x1f) - Integer.rotateRight(mix, position & 0x1f));
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Four passes, each recomputing key from mix and acc.
        key = Integer.lowestOneBit(mix) ^ mix ^ Integer.lowestOneBit(acc);
        rounds = next;
      }
      // Packs (rotateLeft(acc, 25) + key) ^ mix into the high 32 bits and acc, unsigned, into the
      // low half.
      list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) + key ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return list;
  }

  /**
   * Emits one printable character, code 32 to 95, for each of the first 64 input characters, read
   * back to front. Null gives the empty string.
   */
  public String scrambleToAscii(String text) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0xf0ad173;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char c = text.charAt(length - 1 - index);
      // Bits 13 and 14 of acc, brought down by the rotation, choose the arm.
      int branch = Integer.rotateLeft(acc, 19) & 3;
      int rounds = 1;
      if (branch != 0) {
        if (branch != 1) {
          int delta;
          if (branch != 2) {
            if (branch == 3) {
              acc = 252367219 - state;
            } else {
              delta = (252367219 << (state & 0x1f)) - (acc - acc);
              acc += delta;
            }
          } else {
            delta = Integer.rotateLeft(acc, state & 0x1f) ^ state - state;
            acc += delta;
          }
        } else {
          acc -= Integer.rotateRight(state, this.seed & 0x1f);
        }
      } else {
        state ^= (state | state) ^ state & 0x2af;
      }
      int base = this.seed;
      // Shifts bind tighter than + and +, ^ group left to right, and the whole sum is multiplied
      // by 957.
      state = ((state + (state >>> (base & 0x1f)) ^ acc << (base & 0x1f)) + acc) * 957;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int mix = state + (state + c ^ (Integer.highestOneBit(252367219) ^ acc));
        state = mix ^ (mix ^ next);
        rounds = next;
      }
      // The low six bits plus 32 give printable codes 32 to 95.
      builder.append((char) (((Integer.rotateLeft(252367219, 22) ^ state ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Follows the same contract as prefixHashMap and hashEntries, with another mix: a new
   * LinkedHashMap in source order, null input giving an empty map, and null prefix treated as
   * empty.
   */
  public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 252367305;
    int key = reverse ^ 0xf0ad1c9;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hashCode = k.hashCode();
      for (int round = 0; round < 3; round++) {
        int combined = state | acc;
        // & binds tighter than ^, so the test is ((state & 0x133) ^ (state | acc)) >= round,
        // across three rounds.
        if ((state & 0x133 ^ combined) >= round) {
          acc += key ^ acc;
        } else {
          key -= (combined ^ state & 0x36c) - (acc + key);
        }
      }
      int mix = key ^ state * hashCode;
      int step = mix - (acc * mix ^ Integer.rotateRight(mix, this.seed & 0x1f));
      Integer.rotateRight(state, this.seed & 0x1f);
      // state is rebuilt from the bit-reversed hashCode and acc, while acc and key carry into the
      // next entry.
      state = Integer.reverse(hashCode) ^ acc;
      key = step + (acc - state);
      // Grouped as (rotateLeft(acc, 25) + key) ^ state and printed as unsigned hex.
      String q = Integer.toHexString(Integer.rotateLeft(acc, 25) + key ^ state);
      out.put(prefix + k + q, String.valueOf(e.getValue()));
    }
    return out;
  }

  public int mixPair(int left, int right) {
    int mix = right ^ left ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 252367098;
    int key = reverseBytes ^ 0xf0ad0fa;
    // The product wraps, so the comparison with key is on signed 32-bit results.
    if (mix * 252367098 <= key) {
      acc = 0xf0ad0fa ^ mix + 252367098 - (key + seed) * 223;
    } else {
      Integer.rotateLeft(key, mix & 0x1f);
    }
    int diff = acc - left;
    int folded = (diff | acc) ^ diff & 0xf6 ^ (acc ^ diff);
    int state = folded ^ (acc ^ acc ^ acc + folded);
    int spread = diff ^ Integer.rotateRight(acc, diff & 0x1f) + diff * state;
    int rounds = 2;
    do {
      // Two passes, with rounds 2 and then 1. The masked state is compared with the current rounds
      // value.
      if (((state | state) ^ state & 0x3de) > rounds) {
        state += state * left;
      } else {
        state -= seed * state - (spread + state);
      }
    } while (--rounds > 0);
    // Grouped as rotateLeft((spread - state) ^ acc, 6), then XORed with spread and state.
    return Integer.rotateLeft(spread - state ^ acc, 6) ^ spread ^ state;
  }

  /**
   * Returns a new array of at most 32 values, and null gives an empty array. Each output is the
   * input times a factor from 1 to 128, divided by |key| + 1.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 252367155;
    int key = reverse ^ 0xf0ad133;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (int index = 0; index < count; index++) {
      int[] terms = new int[4];
      // Casting the long to int keeps only the low 32 bits of the IEEE-754 pattern; 2.0
      // (0x4000000000000000) gives 0.
      int bits = (int) Double.doubleToLongBits(values[index]);
      key -= key + acc;
      int shifted = state + (state >>> (key & 0x1f));
      int mix = shifted ^ ((key | shifted) ^ key & 0x231);
      acc ^= (acc + key) * 543 - (acc + mix) * 343;
      terms[0] = (acc | acc) ^ acc & 0x28e;
      terms[1] = Integer.highestOneBit(bits) ^ mix;
      terms[2] = acc - mix;
      terms[3] = key * bits;
      for (int round = 0; round < 4; round++) {
        mix = mix * mix - Integer.rotateRight(acc, terms[round] & 0x1f);
      }
      // The rotated mix's low two bits choose the arm; 2 and 3 share the acc update.
      int branch = Integer.rotateRight(mix, acc & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc ^= (mix ^ key) + acc * mix;
        } else {
          mix += (Integer.reverse(bits) ^ key) - key * mix;
        }
      } else {
        key -= key - key;
      }
      state = mix ^ (Integer.reverse(bits) ^ mix) - (acc + key);
      // Casting key to double before Math.abs keeps Integer.MIN_VALUE positive. The denominator is
      // therefore at least 1 and never zero. NaN and infinities pass through, and 0.0 stays 0.0.
      out[index] = values[index] * (((Integer.rotateLeft(acc, 14) ^ state ^ key) & 0x7f) + 1.0)
          / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Buckets are kept in a TreeMap, so they come back in ascending order. Each entry is value ^
   * key, where key is recomputed for every element.
   */
  public Map<Integer, List<Integer>> bucketize14(int[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 252366451;
    int key = reverseBytes ^ 0xf0ace73;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int base = this.seed;
      int mix = key - ((acc ^ base) + ((acc | base) ^ acc & 0x3e1));
      int step = state ^ base + mix;
      state = step ^ Integer.rotateRight(step, acc & 0x1f) + (step << (mix & 0x1f));
      key = mix - state + (Integer.lowestOneBit(acc) ^ acc);
      int rounds = 3;
      do {
        // Three passes, with rounds 3, 2 and 1 feeding both the XOR and the rotation distance.
        acc = acc - ((this.seed | acc) ^ acc & 0x49) + (state ^ rounds ^ Integer.rotateRight(state, rounds & 0x1f));
      } while (--rounds > 0);
      // Clearing the sign bit before % 14 keeps the bucket in 0..13.
      int bucket = ((Integer.rotateLeft(acc, 24) - key ^ state) & 0x7fffffff) % 14;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ key));
    }
    return map;
  }

  /**
   * Up to 32 output bytes, and null gives an empty array. mix starts from the caller's key XOR
   * seed, and its bit-reversed form starts state.
   */
  public byte[] whitenBytes(byte[] data, int key) {
    int mix = key ^ this.seed;
    int reverse = Integer.reverse(mix);
    int acc = 252366858;
    int state = reverse ^ 0xf0ad00a;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (; index < count; index++) {
      byte value = data[index];
      int base = this.seed;
      acc = state * state - (acc + base) * 805;
      mix += (base + acc) * 239;
      int step = state - (Integer.rotateLeft(acc, state & 0x1f) + acc * mix);
      int rounds = 2;
      // Two passes, with next = 1 and then 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int doubled = step + step;
        acc = step * step - doubled;
        mix -= doubled - (acc + next);
        rounds = next;
      }
      int shifted = step + (mix >> (mix & 0x1f));
      // Shift and & bind before ^, so mix ^ (mix & 0x42) clears bits 0x42 of mix before the
      // further XORs.
      state = shifted - ((mix | mix) ^ mix & 0x42 ^ (Integer.highestOneBit(acc) ^ shifted));
      // Grouped as (rotateLeft(acc, 22) + state) ^ mix, then cut to its low byte.
      out[index] = (byte) (Integer.rotateLeft(acc, 22) + state ^ mix);
    }
    return out;
  }

  /**
   * Same shape as scaleDoubles: the input times a factor from 1 to 128, divided by |acc| + 1, for
   * at most 32 values.
   */
  public double[] rescaleDoubles(double[] values) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0xf0ace95;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (int index = 0; index < count; index++) {
      // Uses only the low 32 bits of each double's bit pattern to choose acc's rotation below.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int base = this.seed;
      state = (state ^ (acc << (acc & 0x1f)) + (state + base)) - (acc - base - ((acc | acc) ^ acc & 0x362));
      for (int round = 0; round < 4; round++) {
        // & binds first, so the test is ((state | round) ^ (state & 0x136)) > round, across four
        // rounds.
        if (((state | round) ^ state & 0x136) > round) {
          acc ^= 252366357 + Integer.rotateRight(252366485, bits & 0x1f);
        } else {
          acc += Integer.reverse(acc) ^ acc;
        }
      }
      acc += Integer.rotateRight(acc, this.seed & 0x1f);
      // acc is cast to double before abs, so the denominator is at least 1.
      out[index] = values[index] * (((Integer.rotateLeft(252366485, 15) - acc ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Unlike hashHistogram16 and hashHistogram7, this walks the first 64 characters front to back. A
   * null text gives twelve zeros.
   */
  public int[] hashHistogram12(String text) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 252366460;
    int key = reverse ^ 0xf0ace7c;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] hist = new int[12];
    for (int index = 0; index < length; index++) {
      char c = text.charAt(index);
      int mix;
      // acc + key wraps, so a sum that overflows to a negative number also takes the first arm.
      if (acc + key < 13) {
        int step = key ^ key + c;
        mix = step ^ (Integer.lowestOneBit(acc) ^ step) + (Integer.lowestOneBit(c) ^ state);
      } else {
        mix = key + (state + state ^ Integer.rotateLeft(key, this.seed & 0x1f));
      }
      key = mix ^ Integer.rotateLeft(mix, state & 0x1f);
      acc -= acc * key;
      state = Integer.rotateRight(acc, key & 0x1f);
      // The slot is 0..11 after clearing the sign bit, and each character adds 1 to 4.
      hist[((Integer.rotateLeft(acc, 14) + key ^ state) & 0x7fffffff) % 12] += (key & 3) + 1;
    }
    return hist;
  }

  /**
   * Walks the first 64 characters front to back into 9 slots; null gives nine zeros.
   */
  public int[] hashHistogram9(String text) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 252366470;
    int key = bitCount ^ 0xf0ace86;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] hist = new int[9];
    for (int index = 0; index < length; index++) {
      char c = text.charAt(index);
      int mix = state + this.seed * key;
      // Four passes, each multiplying acc + mix by 13 with wrapping.
      for (int round = 0; round < 4; round++) {
        acc = (acc + mix) * 13;
      }
      int step = acc - (((key | acc) ^ key & 0x317) + ((this.seed | acc) ^ acc & 0x39));
      int shift = mix & 0x1f;
      state = mix ^ Integer.rotateLeft(step, shift) + (step << shift);
      key += state * state;
      acc = step + (key * c - (c ^ key));
      // XOR of three terms, sign cleared, then % 9 for a slot from 0 to 8.
      hist[((Integer.rotateLeft(acc, 12) ^ state ^ key) & 0x7fffffff) % 9] += (key & 3) + 1;
    }
    return hist;
  }
}
