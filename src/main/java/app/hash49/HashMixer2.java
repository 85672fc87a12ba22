/*
 * Provides a family of deterministic mixing routines over ints, longs, bytes, doubles, strings,
 * arrays and maps. Each method seeds local accumulators from the public state field and its own
 * constants, then carries those accumulators from one element to the next, so later outputs are
 * computed from earlier inputs too. Array methods read at most 32 elements, string methods at most
 * 64 characters and sequence methods at most 64 steps, with null treated as empty; the map methods
 * read every entry. Outputs are hashes, scrambled arrays, chunked strings, bucket maps,
 * histograms, scaled doubles, sorted derived ints and packed longs. No method here assigns state
 * or any other field, so results depend only on the arguments and state, apart from the helper
 * call in mixDelegated.
 */
package app.hash49;

import hashing12.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {
  /**
   * Read by the methods below as the per-instance input to every mix; since none of them assigns
   * it, the same arguments give the same results until outside code changes this public field.
   */
  public int state = 823641;
  public final long seed;

  /**
   * The only constructor: state keeps its field initializer and seed takes a fixed value.
   */
  public HashMixer2() {
    seed = 485538134L;
  }

  /**
   * Folds x into state, runs two passes that either replace acc or shrink h, then combines a
   * folded acc, a widened h and a rotation of mix by the low five bits of x. All arithmetic wraps,
   * so any x, including negative values and Integer.MIN_VALUE, gives a result without exceptions.
   */
  public int mixSingle(int x) {
    int h = this.state ^ x;
    int reversed = Integer.reverseBytes(h);
    int acc = 485539038;
    int mix = reversed ^ 0x1cf0bcde;
    int rounds = 2;
    do {
      int current = this.state;
      // The do-while with --rounds > 0 runs this body exactly twice; if neither pass takes this
      // branch, acc keeps its starting constant.
      if (h - current <= mix) {
        acc = (mix ^ current) - current * h;
      } else {
        h -= (h + mix) * 257;
      }
    } while (--rounds > 0);
    // & binds tighter than ^, and ^ tighter than |, so this is acc - ((acc | h) ^ (acc & 0x27) ^
    // (lowestOneBit(mix) ^ mix)); lowestOneBit(mix) ^ mix clears the lowest set bit, e.g. 12
    // (1100) becomes 8.
    int folded = acc - ((acc | h) ^ acc & 0x27 ^ (Integer.lowestOneBit(mix) ^ mix));
    int widened = h + ((h | h) ^ h & 0x7d);
    // Only the low five bits of x choose the rotation distance, 0 to 31; x = 37 rotates by 5.
    int tail = widened + (Integer.rotateRight(mix, x & 0x1f) - (Integer.highestOneBit(mix) ^ widened));
    // Additive operators bind before ^, so this returns (rotateLeft(folded, 20) + mix) ^ tail.
    return Integer.rotateLeft(folded, 20) + mix ^ tail;
  }

  /**
   * x and y first meet symmetrically in h = y ^ x ^ state, but x is later added to mix on its own,
   * so the result depends on which argument is passed as x.
   */
  public int mixTwo(int x, int y) {
    int h = y ^ x ^ this.state;
    int reversed = Integer.reverse(h);
    int acc = 485539050;
    int mix = reversed ^ 0x1cf0bcea;
    // When h - mix is at most 1, acc adds state to its constant; otherwise mix is XORed with a
    // rotation of itself by state's low five bits.
    if (h - mix <= 1) {
      acc = 485539050 + this.state;
    } else {
      mix ^= h - h + Integer.rotateRight(mix, this.state & 0x1f);
    }
    int sum = x + mix;
    int mixed = h ^ sum * 855 + (h + mix) * 615 ^ Integer.rotateRight(acc, mix & 0x1f);
    int current = this.state;
    // Multiplying by 499 and masking with 3 yields a selector from 0 to 3: 0 rebuilds acc from
    // sum, 1 adjusts acc, and 2 or 3 adjust mixed.
    int branch = (acc + current) * 499 & 3;
    if (branch != 0) {
      if (branch != 1) {
        mixed -= mixed ^ acc;
      } else {
        acc -= mixed ^ acc;
      }
    } else {
      acc = sum * 547 - (mixed - mixed);
    }
    // The argument to rotateLeft is acc - ((mix ^ current) + ((current | mixed) ^ (mixed &
    // 0x23e))); after rotating by 12, mix is added and mixed is XORed in.
    return Integer.rotateLeft(acc - ((mix ^ current) + ((current | mixed) ^ mixed & 0x23e)), 12) + mix ^ mixed;
  }

  /**
   * Returns rotateLeft(constant + state, 25) ^ acc ^ tail, where acc is a constant times x,
   * wrapping on overflow, and tail adds the bit reversal of acc XORed with acc to x XORed with a
   * constant.
   */
  public int mixValue(int x) {
    int[] temp = new int[4];
    int h = Integer.reverse(state ^ x) ^ 0x1cf0babc;
    int acc = 485538492 * x;
    temp[0] = Integer.rotateRight(h, state & 0x1f);
    temp[1] = Integer.rotateRight(h, h & 0x1f);
    temp[2] = h & 0x3b1 ^ (state | h);
    temp[3] = 485538492 - x;
    for (int i = 0; i < 4; i++) {
      int value = temp[i];
    }
    Integer.reverseBytes(485538492);
    int tail = (Integer.reverse(acc) ^ acc) + (x ^ 0x1cf0babc);
    return Integer.rotateLeft(485538492 + state, 25) ^ acc ^ tail;
  }

  /**
   * Mixes x, y and state into shifted, mixed and tail, then XORs in the greatest common divisor of
   * two positive longs built from |x| and |y|.
   */
  public long mixLong(int x, int y) {
    int h = x ^ y ^ state;
    int bits = Integer.bitCount(h) ^ 0x1cf0bb0e;
    int acc = 485538574 - (state + bits ^ h + h);
    // Four rounds feed h and acc into each other; bits starts as a popcount of h (0 to 32) XORed
    // with a constant.
    for (int i = 0; i < 4; i++) {
      h -= state + bits + (Integer.reverseBytes(acc) ^ bits);
      acc -= Integer.rotateRight(h, bits & 0x1f);
    }
    int mixed = acc ^ state + h;
    int rounds = 1;
    // This loop form runs its body exactly rounds times, here once: next is computed before the
    // rounds <= 0 test and becomes the counter after the body.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      h += bits;
      bits = state + mixed;
      rounds = next;
    }
    // >> is an arithmetic shift by the low five bits of x, so a negative h stays negative; h = -8
    // with x = 1 gives -8 + -4 = -12.
    int shifted = h + (h >> (x & 0x1f));
    int tail = bits + (shifted + x) * 455;

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
    // masked byte plus 1 makes hi and lo at least 1, so the remainder loop never divides by zero
    // and ends with hi >= 1.
    long hi = Math.abs((long) x) + (shifted & 0xff) + 1L;
    long lo = Math.abs((long) y) + (mixed & 0xff) + 1L;

    // Euclid's algorithm
    long temp;
    // Example: hi = 5, lo = 7 steps through (7,5), (5,2), (2,1), (1,0), leaving hi = 1.
    while (lo != 0) {
      temp = hi % lo;
      hi = lo;
      lo = temp;
    }

    // hi stays below 2^32, and the int expression is sign-extended before the XOR, so the top 32
    // bits of the result are all set when that expression is negative and all clear otherwise.
    return hi ^ (shifted ^ Integer.rotateLeft(mixed, 25) ^ tail);
  }

  /**
   * Produces one output byte per input byte for the first 32 bytes; null gives an empty array. h,
   * acc and mix carry from byte to byte, so each output byte is computed from all earlier input
   * bytes as well as seedVal and state.
   */
  public byte[] mixBytes(byte[] data, int seedVal) {
    int h = seedVal ^ this.state;
    int reversed = Integer.reverse(h);
    int acc = 485538242;
    int mix = reversed ^ 0x1cf0b9c2;

    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = data[i];
      // b is sign-extended, so bytes 0x80 to 0xFF enter as -128 to -1; this reads h ^ ((mix - b) +
      // (h >>> (b & 0x1f))), with the shift distance taken from the byte's low five bits.
      int mixed = h ^ mix - b + (h >>> (b & 0x1f));
      int current = this.state;
      // Selector 0 to 3 from the low two bits of (mixed + state) * 939: 0 subtracts a rotation, 1
      // XORs in the byte-reversed value, 2 adds a product and 3 updates acc.
      int branch = (mixed + current) * 939 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc += mixed ^ mixed;
          } else {
            mixed += (current + mix) * 413;
          }
        } else {
          mixed ^= Integer.reverseBytes(mixed);
        }
      } else {
        mixed -= Integer.rotateLeft(mixed, current & 0x1f) ^ (acc + current) * 287;
      }
      h = (mix + mix) * 875 - (mixed ^ Integer.bitCount(b));
      for (int j = 0; j < 3; j++) {}
      mix = ((h | acc) ^ h & 0x268) - (acc >>> (acc & 0x1f));
      // The cast keeps only the low 8 bits of (rotateLeft(acc, 5) + mix) ^ h.
      result[i] = (byte) (Integer.rotateLeft(acc, 5) + mix ^ h);
    }

    return result;
  }

  /**
   * Runs one mixing round per character over at most 64 characters, with null counting as empty;
   * h, acc and mix feed each other every round. For an empty string the loop is skipped and the
   * result comes straight from salt, state and the starting constants.
   */
  public int hashString(String s, int salt) {
    int h = salt ^ state;
    int reversed = Integer.reverseBytes(h);
    int acc = 485538897;
    int mix = reversed ^ 0x1cf0bc51;
    if (s == null) {
      s = "";
    }

    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      s.charAt(len - 1 - i); // back to front
      acc = h * mix;
      int mixed = h + (acc ^ h);
      // + binds before ^, so h becomes mixed ^ ((mix + mixed) * 735 + (mixed + acc) * 911), all
      // wrapping.
      h = mixed ^ (mix + mixed) * 735 + (mixed + acc) * 911;
      Integer.lowestOneBit(h);
      for (int j = 0; j < 4; j++) {
        // h and acc do not change inside this loop, so mix grows by four times (state ^ h) + (h -
        // acc), modulo 2^32.
        mix += (state ^ h) + (h - acc);
      }
    }

    return Integer.rotateLeft(acc, 21) - mix ^ h;
  }

  /**
   * Walks the first 64 characters in order, appending each to the current piece and closing the
   * piece whenever the low three bits of a mixed value are zero. Pieces are never empty, and
   * joining them gives back the first min(length, 64) characters; null or empty input returns an
   * empty array.
   */
  public String[] splitChunks(String input) {
    int work = this.state;
    int reversed = Integer.reverseBytes(work);
    int h = 485538931;
    int acc = reversed ^ 0x1cf0bc73;

    String s = (input == null) ? "" : input;
    int len = Math.min(s.length(), 64); // cap at 64
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      // (work | work) ^ work & 0xc4 equals work & ~0xc4, because & binds before ^ and x ^ (x & m)
      // clears the bits of m.
      int step = h - ((work | work) ^ work & 0xc4);
      acc ^= step * step;
      int shifted = step - Integer.rotateRight(acc, step & 0x1f);
      h = shifted ^ shifted << (this.state & 0x1f);

      for (int j = 0; j < 3; j++) {
        // For j = 0 the test is false, since work ^ 0 equals work, so the first pass always resets
        // acc.
        if ((work ^ j) > work) {
          h -= h * c;
        } else {
          acc = (this.state | work) ^ work & 0x2be;
        }
      }

      current.append(c);

      // rotateLeft is applied first and the ^ operators then run left to right; masking with 7
      // closes a piece when the three low bits are zero.
      if (((Integer.rotateLeft(h, 22) ^ work ^ acc) & 7) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }

    if (current.length() > 0) {
      parts.add(current.toString());
    }

    return parts.toArray(new String[0]);
  }

  /**
   * Builds a new insertion-ordered map whose keys are prefix + key + a hex tag from the key's
   * hashCode and the running h, acc and work, and whose values go through String.valueOf. A null
   * map gives an empty map, a null prefix counts as empty, and null keys or values become "null".
   * Because the tag depends on earlier entries, input iteration order changes the tags, and when
   * two output keys coincide the later entry replaces the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int work = this.state;
    int reversed = Integer.reverseBytes(work);
    int h = 485538404;
    int acc = reversed ^ 0x1cf0ba64;

    Map<String, String> result = new LinkedHashMap<>();
    if (input == null) return result;

    String pfx = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hk = key.hashCode();

      // & binds before ^, so mask is (work | acc) ^ (acc & 0x246).
      int mask = (work | acc) ^ acc & 0x246;
      int mixed = h ^ ((acc | h) ^ acc & 0x130) + (Integer.bitCount(mask) ^ mask);
      int zero = mixed - mixed;
      int base = mixed + (zero - zero);
      h = base + ((mask + mask) * 859 + (Integer.reverseBytes(hk) ^ base));
      // Runs the body exactly twice.
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int current = this.state;
        mask -= h * current ^ (h + acc) * 517;
        h -= (current + mask) * 335 + (acc + acc);
        rounds = next;
      }
      work = mask - (mask - acc ^ acc + h);

      // lowestOneBit(h) ^ h clears h's lowest set bit, so h = 6 (110) gives 4 and selector 0.
      int branch = (Integer.lowestOneBit(h) ^ h) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc = Integer.rotateRight(h, h & 0x1f);
            } else {
              int current = this.state;
              h = work - current - Integer.rotateLeft(work, current & 0x1f);
            }
          } else {
            work += work - work;
          }
        } else {
          h ^= h ^ acc;
        }
      } else {
        h += acc - acc;
      }

      // toHexString prints the int as unsigned lowercase hex without leading zeros, e.g. -1 gives
      // ffffffff and 255 gives ff, so the tag is 1 to 8 characters.
      String outKey = pfx + key + Integer.toHexString(Integer.rotateLeft(h, 4) - acc ^ work);
      result.put(outKey, String.valueOf(entry.getValue()));
    }

    return result;
  }

  /**
   * Derives one int per element of the first 32 values and sorts those derived ints, not the
   * inputs; values itself is only read, and desc = true puts the largest first.
   */
  public int[] selectionSortInts(int[] values, boolean desc) {
    int work = this.state;
    int reversed = Integer.reverseBytes(work);
    int h = 485539012;
    int acc = reversed ^ 0x1cf0bcc4;

    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] copy = new int[len];

    for (int i = 0; i < len; i++) {
      // Only the popcount of values[i] enters here, so 3 and 5, with two set bits each, add the
      // same amount.
      acc += h - h + (Integer.bitCount(values[i]) ^ work);
      work += Integer.rotateRight(work, this.state & 0x1f) - (work ^ work);
      h ^= Integer.reverseBytes(h) ^ h;
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        work = (work + h) * 37;
        acc -= h * work - (Integer.lowestOneBit(this.state) ^ work);
        rounds = next;
      }
      copy[i] = Integer.rotateLeft(h, 14) - acc ^ work;
    }

    // selection sort
    for (int i = 0; i < len; i++) {
      int targetIndex = i;
      for (int j = i + 1; j < len; j++) {
        // Strict comparisons keep the first extreme found, so among equal values targetIndex stays
        // at the earliest; when copy[i] is already the extreme it swaps with itself.
        boolean shouldSwap = desc ? copy[j] > copy[targetIndex] : copy[j] < copy[targetIndex];
        if (shouldSwap) {
          targetIndex = j;
        }
      }

      int tmp = copy[i];
      copy[i] = copy[targetIndex];
      copy[targetIndex] = tmp;
    }

    return copy;
  }

  /**
   * Scatters each of the first 64 characters into one of 7 bins and adds 1 to 4 to that bin, so
   * the bin total lies between len and 4 * len; null or empty input leaves every bin at zero.
   */
  public int[] bucketCounts(String input) {
    int work = this.state;
    int reversed = Integer.reverseBytes(work);
    int h = 485538472;
    int acc = reversed ^ 0x1cf0baa8;

    int[] bins = new int[7];
    String s = (input == null) ? "" : input;
    int len = Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int rotated = work + Integer.rotateLeft(acc, acc & 0x1f);
      Integer.rotateRight(rotated, rotated & 0x1f);
      acc ^= h * acc + acc;
      int mixed = ((acc | h) ^ acc & 0x64) - (acc >>> (h & 0x1f) ^ ((acc | acc) ^ acc & 0x355));
      int current = this.state;
      h ^= ((mixed | current) ^ mixed & 0x29b) + (current + acc);
      // The shift distance is the character's low five bits, e.g. 'A' (65) shifts by 1.
      work = mixed ^ mixed >> (c & 0x1f);
      // Clearing the sign bit before % 7 keeps the index in 0..6: a mixed value of -1 becomes
      // 2147483647, which leaves remainder 1.
      bins[((Integer.rotateLeft(h, 31) + acc ^ work) & 0x7fffffff) % 7] += (acc & 3) + 1;
    }

    return bins;
  }

  /**
   * Forward splitter that closes a token when the low bit of a mixed value is zero; tokens are
   * never empty and join back into the first min(length, 64) characters.
   */
  public List<String> splitTokens(String s) {
    int work = this.state;
    int bitCount = Integer.bitCount(work);
    int h = 485539124;
    int acc = bitCount ^ 0x1cf0bd34;

    String input = (s == null) ? "" : s;
    int len = Math.min(input.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      // Integer.reverse moves the char's 16 bits into the top half, e.g. 'A' (0x41) becomes
      // 0x82000000, so the character enters acc through its high bits.
      int mixed = acc ^ (Integer.reverse(ch) ^ work);
      int product = this.state * h;
      int shift = work & 0x1f;
      acc = mixed - (product + Integer.rotateRight(work, shift));
      h += (work ^ h) + Integer.rotateRight(h, shift);

      // Four rounds in which h takes (h + acc) ^ (acc ^ work) and acc then adds (work + h) * 373,
      // so the order of the two statements matters.
      for (int j = 0; j < 4; j++) {
        h = h + acc ^ (acc ^ work);
        acc += (work + h) * 373;
      }

      buffer.append(ch);

      if (((Integer.rotateLeft(h, 3) + acc ^ work) & 1) == 0) {
        tokens.add(buffer.toString());
        buffer.setLength(0);
      }
    }

    if (buffer.length() > 0) {
      tokens.add(buffer.toString());
    }

    return tokens;
  }

  /**
   * Counts the first 32 strings under a key made of the trimmed string plus a hex tag from 0 to
   * 1f, with null entries counted as the empty string. h, acc and work carry across elements, so a
   * string's tag depends on the elements before it; the map keeps first-seen key order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int work = this.state;
    int bitCount = Integer.bitCount(work);
    int h = 485538465;
    int acc = bitCount ^ 0x1cf0baa1;

    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String s = arr[i];
      int hs = (s == null) ? 0 : s.hashCode();

      // (h | h) ^ h & 0x27b equals h & ~0x27b, because & binds before ^.
      int base = work + ((h | h) ^ h & 0x27b);
      int mixed;
      if ((h + hs) * 851 != base) {
        mixed = base - (Integer.rotateRight(h, acc & 0x1f) + (this.state + h));
        h = h & 0x3b4 ^ (h | hs);
      } else {
        mixed = base ^ h + base;
      }
      int spread = mixed + h + Integer.rotateLeft(h, acc & 0x1f);
      work = spread + hs;

      // - binds before &, giving a selector (h - hs) & 3 from 0 to 3.
      int branch = h - hs & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            work -= h >>> (this.state & 0x1f);
          } else if (branch == 3) {
            h ^= hs + h;
          } else {
            h += (hs + work) * 481 ^ h * work;
          }
        } else {
          h += (h >>> (spread & 0x1f)) + (work >>> (this.state & 0x1f));
        }
      } else {
        h ^= this.state + work;
      }
      acc = spread ^ Integer.rotateLeft(spread, this.state & 0x1f);

      String trimmed = (s == null) ? "" : s.trim();
      // Masking with 0x1f limits the tag to 0..31, so toHexString adds one or two characters, e.g.
      // 5 gives "5" and 26 gives "1a".
      String wrapKey = trimmed + Integer.toHexString((Integer.rotateLeft(h, 21) + acc ^ work) & 0x1f);

      Integer old = counts.get(wrapKey);
      // A missing key counts from 0, so the first occurrence stores 1.
      counts.put(wrapKey, (old == null ? 0 : old) + 1);
    }

    return counts;
  }

  /**
   * Turns the first 32 ints into longs; msw is never reset, so out[i] is the XOR of the packed
   * values for elements 0 through i. Null gives an empty array.
   */
  public long[] longsFromInts(int[] src) {
    int work = this.state;
    int reversed = Integer.reverseBytes(work);
    int h = 485538759;
    int acc = reversed ^ 0x1cf0bbc7;

    int len = src == null ? 0 : Math.min(src.length, 32);
    long[] out = new long[len];
    long msw = 0;

    for (int i = 0; i < len; i++) {
      int val = src[i];

      // & binds before ^, so this is ((acc | h) ^ (acc & 0x1ad)) & 3.
      int branch = ((acc | h) ^ acc & 0x1ad) & 3;
      int rounds = 1;
      if (branch != 0) {
        if (branch != 1) {
          acc = (work | h) ^ work & 0x125;
        } else {
          work ^= Integer.rotateRight(h, this.state & 0x1f);
        }
      } else {
        work ^= (work | work) ^ work & 0x393;
      }

      int sub = (acc >> (this.state & 0x1f)) - (work - val);
      int grain = acc ^ Integer.rotateRight(sub, work & 0x1f);
      work ^= ((val | sub) ^ sub & 0x27b) + (sub ^ sub);
      // Runs once, since rounds starts at 1.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (((grain | sub) ^ grain & 0x57) > sub) {
          sub ^= (work >>> (sub & 0x1f)) - (work ^ sub);
        } else {
          work += (grain | grain) ^ grain & 0x318 ^ ((this.state | sub) ^ sub & 0x379);
        }
        rounds = next;
      }

      h = sub + Integer.rotateLeft(work, sub & 0x1f);
      acc = h * work + this.state * h;

      // Shifts bind before & and & before ^: the high 32 bits come from the rotated expression and
      // the low 32 from h, masked so a negative h does not sign-extend into the high word; h = -1
      // contributes 0x00000000FFFFFFFF.
      msw ^= (long) (Integer.rotateLeft(h, 10) - acc ^ work) << 32 ^ h & 0xffffffffL;
      out[i] = msw;
    }

    return out;
  }

  /**
   * Scales each of the first 32 doubles by k / (|acc| + 1) with k from 1 to 128; the divisor is at
   * least 1, so no division by zero occurs, NaN stays NaN and a zero keeps its sign.
   */
  public double[] scaleDoubles(double[] in) {
    int work = this.state;
    int reversed = Integer.reverseBytes(work);
    int h = 485538867;
    int acc = reversed ^ 0x1cf0bc33;

    int len = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so values such as 1.0 and 2.0,
      // whose low 32 bits are zero, enter as 0.
      int mixed = h ^ (work - (int) Double.doubleToLongBits(in[i]) ^ work * work);
      int current = this.state;
      h = mixed - ((acc | current) ^ acc & 0xdc) ^ (current ^ work);
      acc -= Integer.lowestOneBit(acc) ^ h ^ acc - this.state;
      // Two rounds with next equal to 1 and then 0, so after the second round acc equals h ^ 0,
      // that is h.
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        h = Integer.bitCount(acc) ^ acc;
        acc = h ^ next;
        rounds = next;
      }

      int[] parts = {work - acc, work ^ h, work * acc};
      for (int j = 0; j < 3; j++) {
        acc -= (parts[j] | h) ^ h & 0x23c;
      }

      // Masking with 0x7f gives 0..127, so the multiplier runs from 1.0 to 128.0; taking abs of
      // the double avoids the int result Math.abs(Integer.MIN_VALUE) = Integer.MIN_VALUE, so the
      // largest divisor is 2147483649.0.
      out[i] = in[i] * (((Integer.rotateLeft(h, 24) ^ work ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }

    return out;
  }

  /**
   * Maps each of the first 32 ints to a new int through h, acc and work, which carry from one
   * element to the next; the output keeps input order.
   */
  public int[] mixIntsAlt(int[] arr) {
    int work = this.state;
    int reversed = Integer.reverseBytes(work);
    int h = 485538731;
    int acc = reversed ^ 0x1cf0bbab;

    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int val = arr[i];
      int rounds = 2;
      // Two rounds with next equal to 1 and then 0, so the else branch shifts work by 1 on the
      // first pass and by 0 on the second.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((Integer.reverseBytes(h) ^ acc) == acc) {
          work -= (acc ^ work) - (work + acc) * 367;
        } else {
          acc += work >> (next & 0x1f);
        }
        rounds = next;
      }
      Integer.bitCount(h);
      Integer.reverseBytes(val);
      // The wrapping product (h + val) * 337 is where val enters acc.
      acc += (h + val) * 337 + (h ^ h);
      work = h * h;

      int branch = h - h & 3;
      if (branch != 0) {
        if (branch != 1) {
          work += work + h;
        } else {
          acc += h + acc;
        }
      } else {
        h += val ^ h;
      }

      out[i] = Integer.rotateLeft(h, 27) ^ work ^ acc;
    }

    return out;
  }

  /**
   * Processes the first 32 values from last to first and files each value XORed with that step's
   * acc into one of 13 buckets. The TreeMap returns buckets in ascending key order, each list
   * keeps processing order, which is reversed from the input, and only non-empty buckets appear.
   */
  public Map<Integer, List<Integer>> bucketByMod13(int[] arr) {
    int work = this.state;
    int reversed = Integer.reverseBytes(work);
    int h = 485538635;
    int acc = reversed ^ 0x1cf0bb4b;

    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < len; i++) {
      int val = arr[len - 1 - i];
      int current = this.state;
      // The shift distance is the value's low five bits, so val = 33 shifts by 1.
      int shifted = acc - ((acc << (val & 0x1f)) + (acc ^ current));
      int diff = h - (current + h);
      acc = Integer.rotateLeft(shifted, shifted & 0x1f) ^ diff - work;
      h = diff - ((Integer.bitCount(work) ^ diff) + (work + diff) * 957);
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        work = work & 0xa7 ^ (work | acc);
        h += this.state ^ acc;
        rounds = next;
      }

      // Clearing the sign bit keeps the key in 0..12; for -1 the key is 2147483647 % 13 = 10.
      int bucket = ((Integer.rotateLeft(h, 6) - acc ^ work) & 0x7fffffff) % 13;

      List<Integer> group = buckets.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        buckets.put(bucket, group);
      }
      group.add(val ^ acc);
    }

    return buckets;
  }

  /**
   * Emits clamp(n, 0, 64) longs, so a negative n gives an empty list and n = 100 gives 64; n also
   * seeds h through state ^ n.
   */
  public List<Long> longSeries(int n) {
    int h = state ^ n;
    int acc = Integer.reverseBytes(h) ^ 0x1cf0bb5c;

    List<Long> out = new ArrayList<>();

    int steps = Math.min(64, Math.max(0, n));
    for (int i = 0; i < steps; i++) {
      int noise = h ^ state + h;
      if (971077304 != noise) {
        noise += noise * noise;
      } else {
        acc ^= Integer.rotateRight(acc, 0) ^ 485538652 << (state & 0x1f);
      }
      acc = Integer.rotateRight(acc - ((Integer.reverseBytes(state) ^ noise) + Integer.rotateLeft(noise, state & 0x1f)), 28)
          ^ 0x1cf0b954;
      int flatten = noise ^ ((acc | 0x1cf0bb5c) ^ acc & 0x110 ^ ((0x1cf0bb5c | noise) ^ 0x34c));
      h = flatten ^ (acc ^ flatten ^ flatten + acc);
      // Operator order makes this ((long)(rotateLeft(constant, 17) + acc ^ h) << 32) ^ (constant &
      // 0xffffffffL): the changing part fills the high word and the low word is the same constant
      // for every element.
      out.add((long) (Integer.rotateLeft(485538652, 17) + acc ^ h) << 32 ^ 485538652 & 0xffffffffL);
    }

    return out;
  }

  /**
   * Walks the first 64 characters from the back, so joining the chunks gives that prefix reversed;
   * "abc" joins to "cba". A chunk closes when the low bit of a mixed value is zero, and chunks are
   * never empty.
   */
  public List<String> splitOnBits(String input) {
    int work = this.state;
    int reversed = Integer.reverseBytes(work);
    int h = 485538930;
    int acc = reversed ^ 0x1cf0bc72;

    String s = (input == null) ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder buff = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);

      int mixed = work ^ h + h;
      // Three rounds; state is re-read each pass and subtracted into mixed.
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int current = this.state;
        mixed += acc - current;
        h -= (current | acc) ^ acc & 0x179;
        rounds = next;
      }

      int sum = mixed + h;
      int mix = h ^ sum - sum;
      // The selector rotates acc by state's low five bits and keeps two bits: 0 multiplies, 1
      // XORs, and 2 or 3 add a scaled state.
      int branch = 3 & Integer.rotateLeft(acc, this.state & 0x1f);
      if (branch != 0) {
        if (branch != 1) {
          work = mixed + (this.state + acc) * 933;
        } else {
          work = mixed ^ mix - acc;
        }
      } else {
        work = mixed * mix;
      }
      acc ^= work ^ mix ^ Integer.rotateLeft(mix, work & 0x1f);
      h = mix + work * mix;

      buff.append(c);
      if (((Integer.rotateLeft(h, 21) + acc ^ work) & 1) == 0) {
        chunks.add(buff.toString());
        buff = new StringBuilder();
      }
    }

    if (buff.length() > 0) chunks.add(buff.toString());
    return chunks;
  }

  /**
   * Hashes at most 64 characters in order; each character's low five bits set the arithmetic shift
   * of h, so 'a' (97) and 'A' (65) both shift by 1.
   */
  public int hashChars(String s, int seedVal) {
    int h = seedVal ^ this.state;
    int reversed = Integer.reverseBytes(h);
    int acc = 485539130;
    int mix = reversed ^ 0x1cf0bd3a;

    String input = (s == null) ? "" : s;
    int len = Math.min(input.length(), 64);

    for (int i = 0; i < len; i++) {
      int[] tmp = new int[2];
      char c = input.charAt(i);
      acc ^= h ^ h;
      int mixed = mix - (h >> (c & 0x1f) ^ (h + mix) * 507);
      int current = this.state;
      tmp[0] = mixed << (current & 0x1f);
      tmp[1] = Integer.rotateLeft(mixed, current & 0x1f);

      for (int j = 0; j < 2; j++) {
        acc = (tmp[j] | mixed) ^ mixed & 0x3c0;
      }

      // Wrapping arithmetic: mix = mixed - (mixed * acc - (mixed + h)).
      mix = mixed - (mixed * acc - (mixed + h));
    }

    return Integer.rotateLeft(acc, 20) ^ h ^ mix;
  }

  /**
   * Reverse-order splitter like splitOnBits, closing a piece when the low three bits of the mixed
   * value are zero.
   */
  public List<String> splitSpaced(String input) {
    int work = this.state;
    int bitCount = Integer.bitCount(work);
    int h = 485539125;
    int acc = bitCount ^ 0x1cf0bd35;

    String s = (input == null) ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);

      work += (work + acc) * 225;
      // This is (work * ch) & 3; for an even ch the product is even, so only selectors 0 and 2
      // occur.
      int branch = work * ch & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              work += Integer.rotateLeft(acc, ch & 0x1f) + work * work;
            } else {
              work ^= work >> (acc & 0x1f) ^ ((this.state | h) ^ h & 0x396);
            }
          } else {
            work ^= h + ch;
          }
        } else {
          acc += Integer.lowestOneBit(acc) ^ acc;
        }
      } else {
        acc ^= h - ch + (work << (this.state & 0x1f));
      }
      // & binds before ^: acc += (h | work) ^ (h & 0x29b).
      acc += (h | work) ^ h & 0x29b;
      h = (h ^ ch) + (work >> (this.state & 0x1f));

      cur.append(ch);

      if (((Integer.rotateLeft(h, 2) - acc ^ work) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Like bucketCounts but with 16 bins and reading the first 64 characters from the back; each
   * character adds 1 to 4 to one bin.
   */
  public int[] histogram16(String s) {
    int work = this.state;
    int bitCount = Integer.bitCount(work);
    int h = 485538658;
    int acc = bitCount ^ 0x1cf0bb62;

    String input = s == null ? "" : s;
    int len = Math.min(input.length(), 64);
    int[] bins = new int[16];

    for (int i = 0; i < len; i++) {
      char c = input.charAt(len - 1 - i); // back to front
      // Two-bit selector: 0 and 1 have their own cases, while 2 and 3 both take the default, which
      // changes work instead of h.
      int noise = (h ^ acc) & 0x03;

      switch (noise) {
        case 0 -> h = h & 0x127 ^ (this.state | h);
        case 1 -> h += work - this.state + (work + acc);
        default -> work -= (work + c) * 691;
      }

      work = work * c + acc * work;
      int mixed = h ^ acc >>> (work & 0x1f);
      h = mixed & 0x2c8 ^ (mixed | acc);
      // After the sign bit is cleared, % 16 equals the low four bits, so the bin is (rotateLeft(h,
      // 27) ^ work ^ acc) & 15.
      int bucket = ((Integer.rotateLeft(h, 27) ^ work ^ acc) & 0x7fffffff) % 16;

      bins[bucket] += (acc & 3) + 1;
    }

    return bins;
  }

  /**
   * Forward splitter that closes a word when the low two bits of the mixed value are zero; work is
   * rebuilt at each step from the highest set bit of h.
   */
  public List<String> splitWords(String input) {
    int work = this.state;
    int h = Integer.reverse(work) ^ 0x1cf0bc4b;

    String s = (input == null) ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buff = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);

      int mixed = work - (work - work + ((h | work) ^ h & 0xbc));
      int spread = h - (mixed + h) * 559;
      h = spread - (spread + c) ^ mixed - this.state;
      // highestOneBit gives 0 or a single power of two, Integer.MIN_VALUE for a negative h, before
      // the constant is XORed in.
      work = Integer.highestOneBit(h) ^ 0x1cf0bc4b;

      buff.append(c);

      // + binds before ^: (rotateLeft(constant, 1) + h) ^ work, masked to two bits.
      if (((Integer.rotateLeft(485538891, 1) + h ^ work) & 0x03) == 0) {
        out.add(buff.toString());
        buff = new StringBuilder();
      }
    }

    if (buff.length() > 0) out.add(buff.toString());
    return out;
  }

  /**
   * Emits clamp(n, 0, 64) longs; back counts down from iters - 1 to 0 and enters h, so each
   * element depends on its distance from the end as well as on the carried state.
   */
  public List<Long> longPairs(int n) {
    int h = state ^ n;
    int reversed = Integer.reverse(h);
    int acc = 485538832;
    int mix = reversed ^ 0x1cf0bc10;

    List<Long> out = new ArrayList<>();
    int iters = Math.min(64, Math.max(0, n));

    for (int i = 0; i < iters; i++) {
      int back = iters - 1 - i;
      int fold = h * mix + ((acc | acc) ^ acc & 0x3c8);
      mix += mix + fold - (acc + fold);
      int rounds = 4;
      // Four passes with rounds 4, 3, 2, 1 in the comparison acc * rounds > rounds, which wraps on
      // overflow.
      do {
        if (acc * rounds > rounds) {
          acc = acc - state ^ fold * mix;
        } else {
          mix += mix;
        }
      } while (--rounds > 0);
      h = fold - (mix - back);
      acc = (acc + mix) * 291 + (mix >> (h & 0x1f));

      // High word from (rotateLeft(acc, 21) + mix) ^ h, low word from acc with its sign extension
      // masked off.
      out.add((long) (Integer.rotateLeft(acc, 21) + mix ^ h) << 32 ^ acc & 0xffffffffL);
    }

    return out;
  }

  /**
   * Combines userSeed, input and state; input enters only through h, while userSeed also enters
   * base and tail directly.
   */
  public int mixSeed(int userSeed, int input) {
    int h = input ^ userSeed ^ state;
    int bitCount = Integer.bitCount(h);
    int acc = 485538729;
    int bits = bitCount ^ 0x1cf0bba9;
    int base = bits + ((bits | bits) ^ bits & 0x19d) + (485538729 + userSeed + (Integer.bitCount(userSeed) ^ 0x1cf0bba9));
    int scaled = state * base - (h + 485538729);
    int mixed = scaled + (scaled + userSeed) * 131;
    Integer.reverse(mixed);

    for (int i = 0; i < 4; i++) {
      acc ^= Integer.rotateLeft(mixed, state & 0x1f);
    }

    int tail = (base + userSeed) * 993 ^ (Integer.reverseBytes(userSeed) ^ base) ^ mixed;
    int rounds = 1;
    // The body runs once; the return fires on the following pass, after rounds has dropped to 0.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        return Integer.rotateLeft(acc, 2) + base ^ tail;
      }
      // acc - (acc + userSeed) leaves acc equal to -userSeed, wrapping for Integer.MIN_VALUE.
      acc -= acc + userSeed;
      tail ^= tail - tail ^ base >>> (state & 0x1f);
      rounds = next;
    }
  }

  /**
   * Same scaling rule as scaleDoubles, applied to the first 32 elements: multiplier 1.0 to 128.0,
   * divisor |acc| + 1, at least 1.
   */
  public double[] scaleDoublesTwice(double[] input) {
    int work = this.state;
    int bitCount = Integer.bitCount(work);
    int h = 485538873;
    int acc = bitCount ^ 0x1cf0bc39;

    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] result = new double[len];

    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);

      int rounds = 4;
      do {
        if (Integer.rotateRight(work, h & 0x1f) >= acc) {
          // The shift distance is work's own low five bits; once work is 0 it stays 0.
          work <<= work & 0x1f;
        } else {
          acc = acc + h - (acc & 0x361 ^ (this.state | acc));
        }
      } while (--rounds > 0);

      h = ((work | work) ^ work & 0x1d9) - (Integer.bitCount((this.state + work) * 43) ^ acc);
      for (int j = 0; j < 4; j++) {
        // The ternary binds below ==, so the test is (h + work) == acc, and whichever arm is
        // chosen is subtracted from h.
        h -= h + work == acc ? Integer.bitCount(work) ^ h
            : (Integer.highestOneBit(j) ^ h) + Integer.rotateRight(work, this.state & 0x1f);
      }
      // The low 32 bits of the input's bit pattern enter work here, after the rounds above, and
      // reach the output through work in this step.
      work += (bits + work) * 219;

      result[i] = input[i] * (((Integer.rotateLeft(h, 6) - acc ^ work) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }

    return result;
  }

  /**
   * Derives one int per element of the first 32 nums, then insertion-sorts the derived values,
   * ascending or, with desc, descending.
   */
  public int[] sortIntsShifted(int[] nums, boolean desc) {
    int work = this.state;
    int reversed = Integer.reverse(work);
    int h = 485538955;
    int acc = reversed ^ 0x1cf0bc8b;

    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int n = nums[i];

      int[] ops = new int[2];
      int mixed = work ^ (Integer.highestOneBit(acc) ^ h);
      work = mixed + (mixed - acc);
      ops[0] = (h | work) ^ h & 0x8b;
      ops[1] = (this.state | h) ^ h & 0x2e7;

      for (int j = 0; j < ops.length; j++) {
        h = h & 0x34d ^ (ops[j] | h);
      }

      int shifted = h - Integer.rotateRight(work, h & 0x1f) + (this.state ^ acc);
      for (int k = 0; k < 3; k++) {
        // acc ^ acc is 0, so the test is 0 >= acc, true when acc is zero or negative.
        if ((acc ^ acc) >= acc) {
          work = (shifted + acc) * 691 + Integer.rotateRight(acc, shifted & 0x1f);
        } else {
          acc += Integer.reverse(this.state) ^ shifted;
        }
      }
      h = shifted & 0x2f4 ^ (shifted | acc);

      out[i] = Integer.rotateLeft(h, 19) ^ work ^ acc;
    }

    // insertion sort
    for (int i = 1; i < out.length; i++) {
      int key = out[i];
      int j = i - 1;

      // The strict comparison stops at equal values, so equal keys keep their relative order; the
      // loop exits at j = -1 when key belongs at the front.
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }

      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Starts from new MixHasher2().mixInt(x), using a fresh helper on each call, then mixes that
   * value with state through a branch on (h - mix) & 3.
   */
  public int mixDelegated(int x) {
    int delegated = new MixHasher2().mixInt(x);
    int h = this.state ^ delegated;
    int reversed = Integer.reverseBytes(h);
    int acc = 485538778;
    int mix = reversed ^ 0x1cf0bbda;

    // - binds before &, so this is (h - mix) & 3.
    int branch = h - mix & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            h -= (delegated + 485538778) * 309 ^ (Integer.reverse(this.state) ^ h);
          } else {
            mix ^= this.state + 485538778 + (mix + 485538778) * 967;
          }
        } else {
          acc = 485538778 + ((h | h) ^ h & 0x10b ^ mix * mix);
        }
      } else {
        mix ^= Integer.rotateRight(485538778, mix & 0x1f) + (delegated + h) * 455;
      }
    } else {
      acc = 485538778 - (0 - Integer.rotateLeft(485538778, mix & 0x1f));
    }

    int drift = h - acc ^ h;
    int rotated = Integer.rotateRight(mix, acc & 0x1f);
    int current = this.state;
    int knob = mix + (rotated + (drift << (current & 0x1f)));

    // Parsed as drift ^ (rotateLeft(acc, 7) + ((A + B) ^ knob)), where A = (knob | current) ^
    // (knob & 0x209) and B = (knob | acc) ^ (knob & 0x1d8).
    return drift ^ Integer.rotateLeft(acc, 7) + (((knob | current) ^ knob & 0x209) + ((knob | acc) ^ knob & 0x1d8) ^ knob);
  }

  /**
   * Reverse-order splitter that closes a piece when the low two bits of the mixed value are zero;
   * each character enters work through both its value and its popcount.
   */
  public List<String> splitAtMarks(String input) {
    int work = this.state;
    int reversed = Integer.reverseBytes(work);
    int h = 485538233;
    int acc = reversed ^ 0x1cf0b9b9;

    String s = (input == null) ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> result = new ArrayList<>();
    StringBuilder holder = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);

      // Operator order: work = (work + (((acc | c) ^ (acc & 0x322)) - rotateRight(acc, state &
      // 0x1f))) ^ bitCount(c).
      work = work + (((acc | c) ^ acc & 0x322) - Integer.rotateRight(acc, this.state & 0x1f)) ^ Integer.bitCount(c);
      int fold = h ^ (Integer.bitCount(h) ^ h ^ work + acc);

      // In each of two rounds fold changes first and work then absorbs the new fold, so swapping
      // the two lines changes the result.
      for (int j = 0; j < 2; j++) {
        fold -= (this.state ^ acc) - (Integer.reverse(fold) ^ acc);
        work ^= (fold | fold) ^ fold & 0x3bb;
      }

      h = fold ^ Integer.rotateRight(acc, fold & 0x1f) - (fold - c);

      holder.append(c);
      if (((Integer.rotateLeft(h, 16) + acc ^ work) & 0x03) == 0) {
        result.add(holder.toString());
        holder = new StringBuilder();
      }
    }

    if (holder.length() > 0) result.add(holder.toString());
    return result;
  }

  /**
   * Emits clamp(n, 0, 64) longs from a pair a, b that evolves each step; j counts down to 0 and
   * enters only when the control selector is 2 or 3.
   */
  public List<Long> longChain(int n) {
    int a = state ^ n;
    int b = 0x1cf0bad4 ^ Integer.reverseBytes(a);

    List<Long> stream = new ArrayList<>();

    int range = Math.min(64, Math.max(0, n));
    for (int k = 0; k < range; k++) {
      int j = (range - 1) - k;
      int[] tmp = {Integer.rotateLeft(a, state & 0x1f), Integer.rotateRight(b, a & 0x1f)};

      for (int i = 0; i < 2; i++) {
        int value = tmp[i];
      }

      int rotated = Integer.rotateLeft(a ^ b, state & 0x1f);
      int mixed = a + ((b >>> (rotated & 0x1f)) - Integer.rotateLeft(a, state & 0x1f));

      // Clearing the top set bit leaves the low two bits alone unless rotated is 1, 2 or 3, so
      // control equals rotated & 3 except that 1 and 2 give 0 and 3 gives 1.
      int control = (Integer.highestOneBit(rotated) ^ rotated) & 3;
      if (control != 0) {
        if (control != 1) {
          mixed = Integer.bitCount(j) ^ b ^ (j ^ b);
        } else {
          rotated ^= ((rotated | mixed) ^ rotated & 0x8c) - state * b;
        }
      } else {
        b += b * rotated;
      }

      b -= mixed >>> (state & 0x1f);
      a = mixed ^ b >> (b & 0x1f);
      // Low word is rotated, masked so a negative value does not fill the high word; high word is
      // (rotateLeft(rotated, 8) + b) ^ a.
      stream.add(rotated & 0xffffffffL ^ (long) (Integer.rotateLeft(rotated, 8) + b ^ a) << 32);
    }

    return stream;
  }

  /**
   * Maps each of the first 32 ints to a new int with b, c and work carried between elements; d is
   * where each input enters.
   */
  public int[] mixIntsWide(int[] a) {
    int work = this.state;
    int reversed = Integer.reverse(work);
    int b = 485538742;
    int c = reversed ^ 0x1cf0bbb6;

    int len = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int d = a[i];

      int[] splash = new int[4];
      splash[0] = (c | work) ^ c & 0x8d;
      int joined = c | b;
      splash[1] = c & 0x229 ^ joined;
      splash[2] = b + c;
      splash[3] = c >>> (work & 0x1f);

      for (int z = 0; z < splash.length; z++) {
        int swell = splash[z];
      }

      // & binds before ^: c += (b & 0x36e) ^ joined, where joined was taken before c changed.
      c += b & 0x36e ^ joined;
      int sum = c + b;
      int mixed = (c + d) * 979 ^ sum;
      int picked;
      // A signed comparison of the wrapped product state * c with b picks between the two ways of
      // forming picked.
      if (this.state * c < b) {
        int folded = mixed - d ^ mixed;
        picked = folded - (b * folded - (Integer.lowestOneBit(b) ^ b));
      } else {
        picked = Integer.rotateRight(c, c & 0x1f) + mixed;
      }
      work = picked - (c >> (b & 0x1f));
      b = c + (sum ^ c - work ^ b);

      out[i] = Integer.rotateLeft(b, 25) ^ work ^ c;
    }

    return out;
  }

  /**
   * Mixes x and y with state in two loops of two passes each; rounds is reset to 2 on every pass
   * of the first loop, including the one that breaks, so the second loop always starts at 2.
   */
  public int combinePair(int x, int y) {
    int h = y ^ x ^ state;
    int bits = Integer.bitCount(h) ^ 0x1cf0bccd;
    int acc = 485539021 + (bits - h);
    int mask = h & 0x240 ^ (h | bits);
    int mixed = bits - ((bits + bits) * 957 ^ mask + x);
    int step = 0;
    int rounds;
    while (true) {
      rounds = 2;
      if (step >= 2) {
        break;
      }
      // For step 0, highestOneBit(0) is 0 and the test is acc <= 0; for step 1 it is (1 ^ acc) <=
      // 1.
      if ((Integer.highestOneBit(step) ^ acc) <= step) {
        mask = Integer.rotateLeft(acc, acc & 0x1f) ^ state + acc;
      } else {
        mixed ^= acc ^ mixed ^ Integer.rotateLeft(acc, mask & 0x1f);
      }
      step++;
    }
    int folded = Integer.rotateRight(acc, mixed & 0x1f) ^ (Integer.bitCount(mixed) ^ acc);
    int tail = folded - (folded >> (state & 0x1f));
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        return Integer.rotateLeft(acc, 14) ^ tail ^ mixed;
      }
      // Operator order: tail -= ((tail | x) ^ (tail & 0x44)) ^ (mixed + tail).
      tail -= (tail | x) ^ tail & 0x44 ^ mixed + tail;
      acc ^= mixed + next;
      rounds = next;
    }
  }

  /**
   * Returns the index among the first 32 values whose derived value equals target, or -1; with
   * several matches the last index wins because found is overwritten. acc and h carry across
   * iterations, so each derived value depends on the values before it.
   */
  public int findMatchIndex(int[] values, int target) {
    int h = this.state ^ target;
    Integer.reverseBytes(h);
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    int acc = 485538721;
    for (int idx = 0; idx < len; idx++) {
      int mixed = (values[idx] | acc) ^ acc & 0x3c;
      for (int j = 0; j < 2; j++) {
        int current = this.state;
        // acc * current wraps on overflow, and the wrapped product is compared with 3.
        if (acc * current <= 3) {
          acc += (current ^ h) - (mixed - mixed);
        } else {
          acc ^= Integer.rotateLeft(h, j & 0x1f);
        }
      }
      int folded = mixed ^ Integer.rotateRight(mixed, acc & 0x1f);
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Four passes with next equal to 3, 2, 1, 0.
        if (h * folded != next) {
          acc ^= Integer.rotateRight(h, acc & 0x1f);
        } else {
          h += Integer.lowestOneBit(h) ^ folded ^ this.state + acc;
        }
        rounds = next;
      }
      if ((folded ^ (Integer.rotateLeft(acc, 17) ^ h)) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Runs one round per character over at most 64 characters from the back, null treated as empty;
   * acc is rebuilt from mixed each round and mix folds acc and diff together.
   */
  public int hashStringReversed(String s, int salt) {
    int h = salt ^ state;
    int bitCount = Integer.bitCount(h);
    int acc = 485538719;
    int mix = bitCount ^ 0x1cf0bb9f;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      s.charAt(len - 1 - i);
      // h ^ h is 0, so mixed is -((mix + h) * 495), wrapping.
      int mixed = (h ^ h) - (mix + h) * 495;
      for (int j = 0; j < 2; j++) {
        acc = (Integer.reverseBytes(mixed) ^ mixed) + ((mixed | mixed) ^ mixed & 0x30d);
      }
      int diff = mixed - (state ^ mixed);
      mix = acc * diff - (diff + acc);
    }
    return Integer.rotateLeft(acc, 4) - mix ^ h;
  }

  /**
   * Files each of the first 32 values, in input order, as value ^ h into one of 13 buckets in a
   * TreeMap, so keys come back ascending and only non-empty buckets exist.
   */
  public Map<Integer, List<Integer>> groupByMod13(int[] values) {
    int work = this.state;
    int h = Integer.reverse(work) ^ 0x1cf0bd00;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int idx = 0; idx < len; idx++) {
      int value = values[idx];
      for (int j = 0; j < 3; j++) {
        work -= (0x1cf0bd00 | h) + (work + h) * 439;
        h += Integer.rotateLeft(work, h & 0x1f) ^ (work ^ h);
      }
      int mixed = work ^ (this.state + work) * 405;
      h += mixed - h;
      int rotated = Integer.rotateLeft(h, 0);
      work = mixed & 0xb8 ^ (this.state | mixed) ^ rotated;
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int shifted = work - (Integer.highestOneBit(this.state) ^ 0x1cf0bd00);
        work = shifted ^ Integer.rotateLeft(shifted, next & 0x1f);
        rounds = next;
      }
      // Clearing the sign bit keeps the key in 0..12.
      int bucket = ((Integer.rotateLeft(485539072, 29) ^ work ^ h) & 0x7fffffff) % 13;
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      group.add(value ^ h);
    }
    return groups;
  }

  /**
   * Reads up to 64 characters from the back; the character enters through h + c in the acc update,
   * which runs only when acc + mix exceeds the round counter.
   */
  public int hashCharsReversed(String s, int salt) {
    int h = salt ^ state;
    int reversed = Integer.reverse(h);
    int acc = 485538175;
    int mix = reversed ^ 0x1cf0b97f;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      acc += acc + h;
      int rounds = 2;
      do {
        // Two passes with rounds 2 and then 1.
        if (acc + mix > rounds) {
          acc ^= (mix | acc) ^ mix & 0x57 ^ h + c;
        } else {
          h ^= Integer.rotateLeft(h, rounds & 0x1f);
        }
      } while (--rounds > 0);
      Integer.rotateLeft(mix, h & 0x1f);
      Integer.lowestOneBit(c);
      mix = Integer.reverseBytes(state) ^ h;
      // & binds before ^: h ^= ((acc | mix) ^ (acc & 0x38a)) ^ (acc ^ mix).
      h ^= (acc | mix) ^ acc & 0x38a ^ (acc ^ mix);
    }
    return Integer.rotateLeft(acc, 13) + mix ^ h;
  }

  /**
   * Combines x, y and state over three rounds, then XORs h with itself shifted right without sign
   * by the low five bits of x, and folds acc into the result.
   */
  public int foldPair(int x, int y) {
    int h = y ^ x ^ state;
    int acc = Integer.reverseBytes(h) ^ 0xde572175;
    for (int i = 0; i < 3; i++) {
      if ((485538859 + i) * 775 != 485538859) {
        h ^= (h ^ acc) + (Integer.bitCount(acc) ^ acc);
      } else {
        h -= acc - h - (acc + h);
      }
    }
    // >>> fills with zeros, so x = 4 gives h ^ (h >>> 4).
    int shifted = h >>> (x & 0x1f) ^ h;
    return shifted ^ Integer.rotateLeft(acc - shifted ^ 0x1cf0bc2b, 11) ^ acc;
  }

  /**
   * Derives one int per element from the first 32 values, then insertion-sorts the derived ints;
   * values is only read.
   */
  public int[] insertionSortInts(int[] values, boolean desc) {
    int work = this.state;
    int reversed = Integer.reverse(work);
    int h = 485539082;
    int acc = reversed ^ 0x1cf0bd0a;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int value = values[i];
      int base = work + (h * acc ^ Integer.rotateLeft(h, this.state & 0x1f));
      int mixed;
      if ((Integer.highestOneBit(this.state) ^ base) > acc) {
        mixed = base + (acc + value + (acc ^ Integer.bitCount(h)));
      } else {
        int rotated = Integer.rotateRight(acc, base & 0x1f);
        mixed = Integer.rotateRight(base, acc & 0x1f) ^ rotated;
      }
      acc = h >>> (h & 0x1f) ^ Integer.rotateLeft(h, mixed & 0x1f);
      // h ^= bitCount(value) ^ h leaves h equal to bitCount(value), 0 to 32.
      h ^= Integer.bitCount(value) ^ h;
      int rounds = 3;
      do {
        acc = acc - (mixed - acc + ((this.state | acc) ^ acc & 0x2ad)) ^ h * mixed;
      } while (--rounds > 0);
      // With h equal to the popcount, value 6 gives work = 2 * 6 = 12.
      work = h * value;
      out[i] = Integer.rotateLeft(h, 10) - acc ^ work;
    }

    // insertion sort
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;

      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }

      out[j + 1] = key;
    }

    return out;
  }

  /**
   * One output byte per input byte for at most 32 bytes; h, acc and mix carry between bytes, and
   * each byte's sign-extended value enters mix and the final shift.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int h = key ^ state;
    int bitCount = Integer.bitCount(h);
    int acc = 485538686;
    int mix = bitCount ^ 0x1cf0bb7e;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      for (int j = 0; j < 4; j++) {
        // Four passes; mix changes on each pass, so its lowest set bit is re-read every time.
        mix -= Integer.lowestOneBit(mix) ^ h;
      }
      mix = mix + mix ^ acc - b;
      int product = mix * h;
      int branch = product & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            h = acc + mix;
          } else {
            h ^= state ^ mix;
          }
        } else {
          product = (state + h) * 979;
          acc ^= product;
        }
      } else {
        acc = h << (acc & 0x1f);
        acc ^= product;
      }
      int spread = mix - acc - (acc + mix);
      // Arithmetic shift by the byte's low five bits; byte -1 gives a shift of 31.
      acc = spread - (spread >> (b & 0x1f));
      result[i] = (byte) (Integer.rotateLeft(acc, 18) - mix ^ h);
    }
    return result;
  }

  /**
   * Like mixLong: builds two positive longs from |x|, |y| and the low bytes of mixed values, takes
   * their GCD, then XORs in a sign-extended int.
   */
  public long gcdMix(int x, int y) {
    int h = x ^ y ^ state;
    Integer.reverse(h);
    int shift = x & 0x1f;
    // The shift distance is the low five bits of x, so x = 32 shifts by 0.
    int shifted = h << shift;
    int acc = 485539097 + (shifted + x ^ shifted * h);
    int mixed = (shifted + acc) * 71;
    int branch = (mixed ^ mixed) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch == 2) {
          h += Integer.rotateLeft(acc, state & 0x1f) - Integer.rotateRight(acc, h & 0x1f);
        } else {
          acc ^= mixed << (mixed & 0x1f);
        }
      } else {
        acc ^= (h | mixed) ^ h & 0x39b;
      }
    } else {
      mixed ^= (h | acc) ^ h & 0x1f1;
    }
    int spread = acc << (acc & 0x1f);
    int folded = h - (mixed ^ Integer.reverseBytes(state) ^ spread);
    int tail = acc >>> shift;

    // hi and lo start at 1 or more, so the remainder loop ends with hi >= 1 holding their GCD; 12
    // and 18 step through (18,12), (12,6), (6,0) and give 6.
    long hi = Math.abs((long) x) + (folded & 0xff) + 1L;
    long lo = Math.abs((long) y) + (acc & 0xff) + 1L;

    // Euclid's algorithm
    long temp;
    while (lo != 0) {
      temp = hi % lo;
      hi = lo;
      lo = temp;
    }

    // Operator order: hi ^ (folded ^ (rotateLeft(acc, 16) - tail)), with the int part
    // sign-extended.
    return hi ^ (folded ^ Integer.rotateLeft(acc, 16) - tail);
  }

  /**
   * One mixing round per character over at most 64 characters in order; a null or empty string
   * returns a value from salt, state and the constants alone.
   */
  public int hashForward(String s, int salt) {
    int h = salt ^ state;
    int bitCount = Integer.bitCount(h);
    int acc = 485538332;
    int mix = bitCount ^ 0x1cf0ba1c;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      s.charAt(i);
      // acc -= (acc + h) ^ (state * h).
      acc -= acc + h ^ state * h;
      int mixed = h - (mix >>> (mix & 0x1f));
      int rounds = 4;
      do {
        // Four passes, using rounds 4 down to 1 as the unsigned shift distance.
        if (mixed >>> (rounds & 0x1f) < acc) {
          mixed += acc - acc;
        } else {
          acc -= mix * mixed;
        }
      } while (--rounds > 0);
      h = mixed - mix * acc;
    }
    return Integer.rotateLeft(acc, 16) ^ h ^ mix;
  }

  /**
   * Mixes x, y and state into folded and scaled, then runs three passes that update acc or scaled;
   * the return sits inside the loop and fires once rounds reaches 0.
   */
  public int mixPairLoop(int x, int y) {
    int h = y ^ x ^ state;
    int reversed = Integer.reverse(h);
    int acc = 485539082;
    int mix = reversed ^ 0x1cf0bd0a;
    int product = h * mix;
    // Operator order: ((x | mix) ^ (mix & 0x2f5)) ^ (product ^ (constant + (product - mix))).
    int folded = (x | mix) ^ mix & 0x2f5 ^ (product ^ 971078164 + (product - mix));
    int scaled = ((Integer.bitCount(folded) ^ 0x1cf0bd0a) - (Integer.bitCount(485539082) ^ folded)) * 485539082;
    int rounds = 3;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        return folded ^ Integer.rotateLeft(acc, 25) + scaled;
      }
      if (acc * scaled == acc) {
        acc = (state ^ scaled) - (acc + scaled);
      } else {
        scaled -= (scaled + acc) * 77 + ((acc | acc) ^ acc & 0x100);
      }
      rounds = next;
    }
  }

  /**
   * Groups the first 32 values, read from last to first, into six buckets; LinkedHashMap keeps
   * buckets in the order they are first reached, so keys are not sorted, and each stored number is
   * value ^ acc.
   */
  public Map<Integer, List<Integer>> groupByMod6(int[] values) {
    int work = this.state;
    int bitCount = Integer.bitCount(work);
    int h = 485539049;
    int acc = bitCount ^ 0x1cf0bce9;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int value = values[len - 1 - i];
      int mixed = h ^ (work >>> (value & 0x1f)) - (acc - work) ^ work - value;
      int spread = mixed ^ mixed - work;
      acc = (acc - work * acc ^ work + value) - (((spread | work) ^ spread & 0x13e) - (spread + 1) * 551);
      h = spread ^ (spread + work) * 929 - (spread ^ value);
      // Clearing the sign bit keeps the key in 0..5; -1 maps to 2147483647 % 6 = 1.
      int bucket = ((Integer.rotateLeft(h, 9) - acc ^ work) & 0x7fffffff) % 6;
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      group.add(value ^ acc);
    }
    return groups;
  }

  /**
   * Same output shape as prefixKeys: prefix + key + hex tag mapped to String.valueOf(value),
   * insertion order kept, a null map giving an empty map and later duplicate keys overwriting
   * earlier ones.
   */
  public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
    int work = this.state;
    int reversed = Integer.reverseBytes(work);
    int h = 485538694;
    int acc = reversed ^ 0x1cf0bb86;
    Map<String, String> result = new LinkedHashMap<>();
    if (input == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hk = key.hashCode();
      int branch = acc - acc & 3;
      if (branch != 0) {
        if (branch != 1) {
          work = Integer.rotateLeft(h, h & 0x1f);
        } else {
          work += h - work - (acc + acc);
        }
      } else {
        h = h + hk + (h + work);
      }
      int mixed = acc ^ work;
      int current = this.state;
      int spread = h + (mixed ^ (work + current) * 287) ^ (acc + work) * 867;
      work -= (hk | spread) ^ spread & 0x2b;
      h = spread ^ (acc - work ^ current * acc);
      // Three passes; the test compares the wrapped product sum * 611 with work.
      for (int j = 0; j < 3; j++) {
        int sum = h + acc;
        if (sum * 611 != work) {
          acc ^= h - acc + sum;
        } else {
          h += Integer.rotateLeft(h, h & 0x1f) ^ (Integer.lowestOneBit(work) ^ acc);
        }
      }
      // rotateLeft binds first and the ^ operators follow; the tag is the unsigned hex form of the
      // result.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 31) ^ work ^ acc), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * One output byte per input byte, at most 32; acc is rebuilt from the previous acc at each step,
   * and the byte enters only through mix.
   */
  public byte[] shuffleBytes(byte[] data, int key) {
    int h = key ^ state;
    int reversed = Integer.reverseBytes(h);
    int acc = 485538195;
    int mix = reversed ^ 0x1cf0b993;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      int rotated = acc ^ Integer.rotateLeft(acc, state & 0x1f);
      int sum = state + h;
      int product = h * mix;
      int mixed = rotated - (h + rotated) - (sum - product);
      // mixed ^ (reverse(mixed) ^ mixed) equals reverse(mixed).
      acc = mixed ^ (Integer.reverse(mixed) ^ mixed);
      mix = (mix & 0x286 ^ (b | mix)) + product;
      for (int j = 0; j < 2; j++) {
        // << binds before ^, so acc += (acc << (state & 0x1f)) ^ (mix ^ acc), twice.
        acc += acc << (state & 0x1f) ^ (mix ^ acc);
      }
      result[i] = (byte) (Integer.rotateLeft(acc, 19) - mix ^ h);
    }
    return result;
  }

  /**
   * One output byte per input byte, at most 32; a selector taken from h picks one of the updates
   * before the byte is added as b * acc.
   */
  public byte[] stirBytes(byte[] data, int key) {
    int h = key ^ state;
    int bitCount = Integer.bitCount(h);
    int acc = 485539033;
    int mix = bitCount ^ 0x1cf0bcd9;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      acc = (acc & 0x8d ^ (acc | mix)) + state * mix;
      // The shift binds before &: (h >> (h & 0x1f)) & 3 is arithmetic, so h = -1 shifted by 31
      // stays -1 and gives selector 3.
      int branch = h >> (h & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              mix -= (h + h) * 643 - (mix - mix);
            } else {
              mix ^= h - b;
            }
          } else {
            h ^= acc + b ^ (acc ^ acc);
          }
        } else {
          h += h * h;
        }
      } else {
        acc ^= acc * acc;
      }
      // b is sign-extended, so byte 0xFF adds -acc.
      h += b * acc;
      mix ^= mix - h + (mix + h) * 191;
      result[i] = (byte) (Integer.rotateLeft(acc, 12) ^ h ^ mix);
    }
    return result;
  }

  /**
   * Same scaling rule as scaleDoubles with a different mix; h takes the low 32 bits of the input's
   * bit pattern directly.
   */
  public double[] rescaleDoubles(double[] in) {
    int work = this.state;
    int bitCount = Integer.bitCount(work);
    int h = 485538506;
    int acc = bitCount ^ 0x1cf0baca;
    int len = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int raw = (int) Double.doubleToLongBits(in[i]);
      work += work + h;
      int mixed;
      // The else branch runs only when the wrapped product h * work is exactly 5.
      if (h * work != 5) {
        mixed = h * h;
      } else {
        acc = this.state + work;
        mixed = h + work;
      }
      int diff = acc - mixed;
      h = work - raw - (diff - diff);
      acc = diff ^ Integer.highestOneBit(work);
      out[i] = in[i] * (((Integer.rotateLeft(h, 1) + acc ^ work) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Folds the first 32 longs, last to first, into one long; null or empty input returns a value
   * built from state and the constants alone.
   */
  public long foldLongs(long[] values) {
    int work = this.state;
    int reversed = Integer.reverseBytes(work);
    int h = 485538149;
    int acc = reversed ^ 0x1cf0b965;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long value = values[len - 1 - i];
      // XOR of the high and low 32 bits: 0x0000000100000002 folds to 1 ^ 2 = 3.
      int folded = (int) (value ^ value >>> 32);
      for (int j = 0; j < 3; j++) {
        int current = this.state;
        work ^= acc + current;
        h = Integer.rotateRight(acc, current & 0x1f) + (work + acc);
      }
      int mixed = acc ^ (h ^ Integer.reverse(work)) - (Integer.bitCount(acc) ^ acc);
      h = work ^ folded;
      int current = this.state;
      acc = mixed - (work >> (current & 0x1f));
      // & binds before ^: the signed value ((folded | work) ^ (work & 0x82)) is compared with 28.
      if (((folded | work) ^ work & 0x82) < 28) {
        work = work + (h ^ current) ^ (Integer.bitCount(acc) ^ h);
      } else {
        h += h - current - ((acc | acc) ^ acc & 0x2b);
      }
    }
    // High word from rotateLeft(h, 11) ^ work ^ acc, low word from h, masked against sign
    // extension.
    return (long) (Integer.rotateLeft(h, 11) ^ work ^ acc) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Emits clamp(n, 0, 64) longs; n seeds h, and each element packs a mixed high word over acc as
   * the low word.
   */
  public List<Long> longStream(int n) {
    int h = this.state ^ n;
    int bitCount = Integer.bitCount(h);
    int acc = 485538420;
    int mix = bitCount ^ 0x1cf0ba74;
    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, n));
    for (int i = 0; i < steps; i++) {
      int mixed = mix ^ (acc + acc) * 413;
      acc -= (h | h) ^ h & 0x10;
      for (int j = 0; j < 3; j++) {
        mixed -= h << (acc & 0x1f);
        acc ^= (acc + j) * 223;
      }
      // A signed, wrapped comparison of mixed - h with h chooses between changing acc and
      // rebuilding h.
      if (mixed - h < h) {
        int current = this.state;
        acc ^= acc + current + (Integer.reverse(current) ^ h);
      } else {
        h = Integer.lowestOneBit(h) ^ mixed;
      }
      int masked = this.state ^ mixed;
      mix = Integer.rotateRight(mixed, acc & 0x1f) ^ masked;
      out.add((long) (Integer.rotateLeft(acc, 25) ^ h ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Straight-line mix of x with state: one comparison decides whether acc and mixed get a second
   * update or only mix does.
   */
  public int mixQuick(int x) {
    int h = state ^ x;
    int acc = Integer.reverseBytes(h) ^ 0x1cf0b961;
    int mix = h - Integer.rotateLeft(acc, 1);
    int mixed = (485538145 + ((acc ^ mix) + (state + 485538145) * 671) ^ Integer.reverse(x)) - acc * x;
    if (mixed * acc != mix) {
      acc ^= (mixed + state) * 99;
      mixed = (x ^ acc) - (mix + acc) * 131;
    } else {
      mix += (x + acc) * 499;
    }
    return Integer.rotateLeft(mixed, 19) - acc ^ mix;
  }

  /**
   * Packs one long per element and subtracts it from a running total, so out[i] is minus the
   * wrapped sum of packed values 0 through i; packed values 5 and 7 give -5 and -12.
   */
  public long[] runningLongs(int[] values) {
    int work = this.state;
    int reversed = Integer.reverse(work);
    int h = 485538831;
    int acc = reversed ^ 0x1cf0bc0f;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long total = 0L;
    for (int i = 0; i < len; i++) {
      int value = values[i];
      int mixed = work - (this.state + h - (Integer.highestOneBit(acc) ^ work));
      // >>> binds before &: (h >>> (state & 0x1f)) & 3.
      int branch = h >>> (this.state & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          mixed = (h ^ acc) + acc * h;
        } else {
          h ^= acc ^ value;
        }
      } else {
        acc = ((acc | acc) ^ acc & 0x1c8) + (acc + h);
      }
      int spread = mixed - mixed * acc;
      work = spread ^ h + acc + Integer.rotateRight(spread, value & 0x1f);
      h = (acc + acc) * 969 + (work ^ work);
      for (int j = 0; j < 2; j++) {
        work ^= acc - work;
      }
      total -= (long) (Integer.rotateLeft(h, 5) - acc ^ work) << 32 ^ h & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Maps the first 32 ints to new ints with work, acc and h carried across elements; output order
   * follows input.
   */
  public int[] mixIntsShifted(int[] values) {
    int work = this.state;
    int reversed = Integer.reverseBytes(work);
    int h = 485539079;
    int acc = reversed ^ 0x1cf0bd07;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int value = values[i];
      int base = acc + ((acc << (acc & 0x1f)) + (Integer.bitCount(work) ^ work));
      int mixed = base - (base + value + this.state * work);
      work ^= work - value;
      acc = mixed - ((work | work) ^ work & 0x2f2);
      // h ^= h ^ value leaves h equal to value.
      h ^= h ^ value;
      // With wrapping, work + value > work holds when value is positive and the sum does not
      // overflow, or value is negative and it does; value 0 fails.
      if (work + value > work) {
        int shift = work & 0x1f;
        int spread = work - (Integer.rotateLeft(h, shift) - (acc >>> shift));
        work = spread & 0x14c ^ (value | spread);
      } else {
        acc ^= acc * h - (Integer.bitCount(value) ^ h);
      }
      out[i] = Integer.rotateLeft(h, 14) - acc ^ work;
    }
    return out;
  }

  /**
   * Same scaling rule as scaleDoubles: multiplier 1.0 to 128.0 from seven bits of mixed values,
   * divided by |acc| + 1.
   */
  public double[] weighDoubles(double[] in) {
    int work = this.state;
    int bitCount = Integer.bitCount(work);
    int h = 485538283;
    int acc = bitCount ^ 0x1cf0b9eb;
    int len = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int mixed = h - (work ^ acc ^ acc + (int) Double.doubleToLongBits(in[i]));
      int rounds = 3;
      int rotated;
      do {
        rotated = Integer.rotateLeft(mixed, mixed & 0x1f);
      } while (--rounds > 0);
      // The signed test mixed + rotated > rotated depends on the sign of mixed and on overflow, as
      // in mixIntsShifted.
      if (mixed + rotated > rotated) {
        rotated += Integer.reverse(mixed) ^ rotated;
      } else {
        mixed += rotated * rotated;
      }
      int sum = this.state + mixed;
      acc = sum - sum * rotated;
      h = (mixed + acc) * 41;
      work = rotated + (Integer.reverseBytes(acc) ^ h);
      out[i] = in[i] * (((Integer.rotateLeft(h, 3) + acc ^ work) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }
}
