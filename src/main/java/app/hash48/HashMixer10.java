/*
 * Deterministic integer mixing that turns maps, int and long arrays, bytes, doubles, strings and
 * small matrices into scrambled results: renamed map keys, per-element hashes, hash-keyed buckets,
 * character histograms, string chunks, a sorted array and 64-bit folds. Every method other than
 * the constructor reads the public state field together with its own constant. The map, array,
 * string and matrix methods carry local acc, salt and mix values from one element to the next, so
 * an element's result depends on its position and on the elements before it. Arrays are cut to
 * their first 32 elements, strings to 64 characters and matrices to 16 by 16, and null inputs
 * behave as empty. No method shown assigns state, so it keeps its initial value unless other code
 * changes it, and all int arithmetic wraps on overflow.
 */
package app.hash48;

import app.hash4.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {

  /**
   * Public and mutable, and read by every method other than the constructor, so any outside write
   * changes every later result.
   */
  public int state = 568608;
  public final long key;

  public HashMixer10() {
    key = 704298390L;
  }

  /**
   * Builds a new LinkedHashMap in the input's iteration order whose keys are prefix, then the
   * entry's key, then a hex suffix. The suffix chain uses only state, the constants and the
   * entry's position, never the key or value, so the i-th entry gets the same suffix for any map.
   * Values become String.valueOf of the original value. If two built keys are equal, put keeps the
   * later value.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int salt = 704298810;
    int mix = bitCount ^ 0x29fabf3a;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns the empty result before any mixing.
    if (input == null) {
      return out;
    }
    // A null prefix counts as empty, so each key starts with the entry's own name.
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into the text "null" rather than failing.
      String name = String.valueOf(entry.getKey());
      int current = this.state;
      // Addition binds before XOR, so this is mix - (mix ^ current ^ (salt + current)).
      int t = mix - (mix ^ current ^ salt + current);
      salt ^= current * acc;
      int step = (t ^ Integer.highestOneBit(acc)) - (Integer.lowestOneBit(acc) ^ salt);
      acc -= salt >>> (step & 0x1f);
      // Clears acc's lowest set bit and keeps bits 0 and 1 to pick the case below; for example acc
      // = 3 gives 3 ^ 1 = 2, and acc = 6 gives 6 ^ 2 = 4, then 4 & 3 = 0.
      int branch = (Integer.lowestOneBit(acc) ^ acc) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              step = (acc | acc) ^ acc & 0x149 ^ ((this.state | salt) ^ salt & 0x152);
            } else {
              step += (acc + salt) * 173;
            }
          } else {
            acc -= salt + step;
          }
        } else {
          acc += (salt + acc) * 149;
        }
      } else {
        step = step & 0x367 ^ (step | acc);
      }
      // The new mix carries into the next entry as well as into this entry's suffix.
      mix = step + (Integer.rotateLeft(salt, step & 0x1f) + (acc + acc));
      // Subtraction binds before XOR, so the suffix is toHexString((rotateLeft(salt, 6) - mix) ^
      // acc), which prints the unsigned value as 1 to 8 lowercase hex digits with no leading
      // zeros.
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(salt, 6) - mix ^ acc), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Derives two positive operands from x and y, finds their greatest common divisor with the loop
   * below and XORs it with a mixing term. For example, operands 12 and 18 go through (18, 12),
   * (12, 6) and (6, 0), so previous is 6 when first reaches zero.
   */
  public long euclidMix(int x, int y) {
    int seed = x ^ y ^ state;
    int reverseBytes = Integer.reverseBytes(seed);
    int salt = 704299053;
    int mix = reverseBytes ^ 0x29fac02d;
    // Subtraction binds before XOR, so delta = seed ^ (seed - x).
    int delta = seed ^ seed - x;
    int rounds = 2;
    do {
      mix ^= (delta + mix) * 185 + salt * delta;
      // Because delta ^ delta is 0, each round sets salt to salt - (state + salt), which is
      // -state; the first round's mix line still reads the constant salt.
      salt -= state + salt ^ (delta ^ delta);
    } while (--rounds > 0);
    int t = mix ^ delta * delta - Integer.rotateLeft(mix, x & 0x1f);
    int u = t - (delta - state - (t << (delta & 0x1f)));
    int tail = u + ((u + x) * 43 + (delta + u));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
    // trailing +1 keeps each operand at least 1, so the first modulo never divides by zero.
    long first = Math.abs((long) x) + (delta & 0xff) + 1L;
    long second = Math.abs((long) y) + (salt & 0xff) + 1L;
    // Euclid's algorithm on the derived operands
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        // When first becomes 0, previous holds the divisor, and it is XORed with delta ^
        // (rotateLeft(salt, 17) - tail), where the subtraction binds first.
        return previous ^ (delta ^ Integer.rotateLeft(salt, 17) - tail);
      }
      // The remainder of the old first by the new first becomes the next divisor, which is the
      // standard Euclid step.
      second = previous % first;
    }
  }

  /**
   * Renames keys like a prefix-plus-hex-suffix copy, but the entry key's hashCode joins the
   * running acc only when the rotation test holds. Otherwise that entry's suffix comes from state,
   * position and hashes folded in by earlier entries. Output order follows the input's iteration
   * order, and null keys or values become "null".
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int salt = 704298483;
    int mix = bitCount ^ 0x29fabdf3;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      int product = salt * acc;
      // Adds twice salt * acc into salt by XOR, wrapping on overflow.
      salt ^= product + product;
      Integer.rotateLeft(mix, this.state & 0x1f);
      for (int round = 0; round < 3; round++) {}
      mix = Integer.rotateRight(salt, salt & 0x1f) ^ (Integer.bitCount(salt) ^ salt);
      int t = acc ^ (this.state ^ salt) + (Integer.lowestOneBit(salt) ^ mix);
      // Rotating t right by state's low five bits and comparing as signed ints picks the branch;
      // if state & 0x1f were 0, the rotation would be t itself and the test would always hold.
      if (Integer.rotateRight(t, this.state & 0x1f) >= t) {
        acc = t ^ mix + hashCode;
        // Subtraction binds before XOR, so salt - salt is 0 and this adds rotateRight(salt,
        // hashCode & 0x1f) to salt.
        salt += Integer.rotateRight(salt, hashCode & 0x1f) ^ salt - salt;
      } else {
        acc = salt + mix + (t - mix);
      }
      // The suffix is the unsigned hex of rotateLeft(salt, 16) ^ acc ^ mix.
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(salt, 16) ^ acc ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns one scrambled int for each of the first 32 values, in the same order; a null array
   * gives an empty one. The element's value feeds in only when the rotation test takes the first
   * branch, but the mixed t and acc always carry into the next element.
   */
  public int[] scrambleInts(int[] values) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int salt = 704298886;
    int mix = reverse ^ 0x29fabf86;
    int index = 0;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] out = new int[length];
    for (; index < length; index++) {
      int value = values[index];
      int t = mix * salt;
      if (Integer.rotateRight(acc, t & 0x1f) != t) {
        // & binds before ^, so this subtracts (value | salt) ^ (salt & 0x73) ^ salt * salt.
        acc -= (value | salt) ^ salt & 0x73 ^ salt * salt;
        t -= (salt + t) * 883 + acc * t;
      } else {
        int current = this.state;
        acc ^= ((acc | current) ^ acc & 0x2cc) + (salt ^ current);
      }
      int rounds = 3;
      // Runs exactly three passes (rounds 3, 2, 1), and each pass sets acc to acc - (state + acc),
      // which is -state.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        acc -= this.state + acc;
        rounds = next;
      }
      mix = t + (acc + acc) * 951;
      // acc ^ acc is 0, so salt becomes mix - state.
      salt = (acc ^ acc) + (mix - this.state);
      out[index] = Integer.rotateLeft(salt, 10) ^ acc ^ mix;
    }
    return out;
  }

  /**
   * Sorts up to 32 values into buckets 0 to 9 chosen by a running hash. The LinkedHashMap keeps
   * buckets in first-use order and leaves empty ones out. Each stored entry is the value XOR the
   * current mix, not the raw value.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int salt = 704298640;
    int mix = bitCount ^ 0x29fabe90;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int sum = acc + salt;
      int current = this.state;
      int t;
      // Shifts mix left by state's low five bits and compares the result with the value.
      if (mix << (current & 0x1f) == value) {
        // & binds before ^, so this is salt - (salt ^ (salt & 0xff)), which leaves salt's low
        // byte; for example salt = 0x1234 gives 0x34.
        t = salt - ((salt | salt) ^ salt & 0xff);
        mix -= Integer.rotateRight(mix, current & 0x1f);
      } else {
        t = salt ^ ((mix | value) ^ mix & 0x81);
      }
      acc = sum - (sum + t) * 843;
      salt = t * value + t * t;
      Integer.rotateLeft(acc, mix & 0x1f);
      // The body never reads round or salt, so after the loop salt equals rotateRight(mix, acc &
      // 0x1f).
      for (int round = 0; round < 3; round++) {
        salt = Integer.rotateRight(mix, acc & 0x1f);
      }
      // Clearing the sign bit keeps the remainder in 0 to 9; a negative hash would otherwise give
      // a negative key.
      int bucket = ((Integer.rotateLeft(salt, 26) + mix ^ acc) & 0x7fffffff) % 10;
      // Gets or creates the bucket's list, so values in one bucket keep their input order.
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(value ^ mix);
    }
    return buckets;
  }

  /**
   * Returns one byte for each of the first 32 input bytes, mixed with additional and state; null
   * gives an empty array.
   */
  public byte[] scrambleBytes(byte[] data, int additional) {
    int seed = additional ^ state;
    int bitCount = Integer.bitCount(seed);
    int salt = 704299130;
    int mix = bitCount ^ 0x29fac07a;
    int index = 0;
    int length;
    if (data == null) {
      length = 0;
    } else {
      length = Math.min(data.length, 32);
    }
    byte[] out = new byte[length];
    for (; index < length; index++) {
      // data[index] is sign-extended, so bytes above 0x7f enter as -128 to -1.
      int t = salt + data[index] * salt;
      int rounds = 3;
      do {
        // Compares with wrapping overflow; when rounds is 1 the product equals seed, so the last
        // pass always takes the else branch.
        if (seed * rounds > seed) {
          seed -= mix ^ seed;
        } else {
          mix += Integer.bitCount(seed) ^ mix;
        }
      } while (--rounds > 0);
      // t - t is 0, so salt becomes t.
      salt = t - (t - t);
      mix = Integer.highestOneBit(state) ^ salt;
      // The cast keeps only the low 8 bits of the mixed int.
      out[index] = (byte) (Integer.rotateLeft(salt, 21) ^ seed ^ mix);
    }
    return out;
  }

  /**
   * Mixes x, y and state into v, w and tail, then returns the greatest common divisor of two
   * derived positive operands XORed with a term built from v, tail and w. The operands are |x| and
   * |y| widened to long, each plus a low byte and 1, so both are at least 1.
   */
  public long euclidMixAlt(int x, int y) {
    int seed = x ^ y ^ state;
    int reverseBytes = Integer.reverseBytes(seed);
    int salt = 704298945;
    int mix = reverseBytes ^ 0x29fabfc1;
    int t = seed + (mix >>> (x & 0x1f));
    // Subtraction binds first, so mix - mix is 0 and u = t ^ (t * 704298945).
    int u = t ^ (mix - mix ^ t * 704298945);
    int v = u + (Integer.reverse(704298945) ^ u);
    // With wrapping, this holds for 0 <= mix < 2^30 and for mix < -2^30; for example mix = 2^30
    // doubles to Integer.MIN_VALUE and fails.
    if (mix + mix >= mix) {
      mix += (Integer.reverseBytes(mix) ^ mix) - v * x;
    } else {
      salt = 704298945 - (Integer.bitCount(v) ^ mix);
    }
    // The two mix terms cancel, so w equals v.
    int w = mix ^ (v ^ mix);
    int branch = (Integer.lowestOneBit(v) ^ w) & 3;
    int offset;
    int tail;
    if (branch != 0) {
      if (branch == 1) {
        tail = salt - ((w + salt) * 857 - (v ^ x));
      } else {
        offset = v + w + ((v | w) ^ v & 0x13b);
        tail = salt + offset;
      }
    } else {
      // Arithmetic shift, so a negative v stays negative.
      offset = v >> (v & 0x1f);
      tail = salt + offset;
    }
    long first = Math.abs((long) x) + (v & 0xff) + 1L;
    // tail's low byte plus 1 keeps the second operand at least 1, so the first modulo cannot
    // divide by zero.
    long second = Math.abs((long) y) + (tail & 0xff) + 1L;
    // Euclid's algorithm on the derived operands
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        // Subtraction binds before XOR, so the divisor is XORed with v ^ (rotateLeft(tail, 2) -
        // w).
        return previous ^ (v ^ Integer.rotateLeft(tail, 2) - w);
      }
      second = previous % first;
    }
  }

  /**
   * Spreads the first 64 characters over six bins: each character adds a weight of (mix & 3) + 1,
   * from 1 to 4, to the bin picked by the running hash. So the bins sum to between n and 4n for n
   * characters, and null or empty input gives all zeros.
   */
  public int[] charHistogram6(String s) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int salt = 704298632;
    int mix = reverseBytes ^ 0x29fabe88;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    int[] counts = new int[6];
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(index);
      int t = mix - ((mix + salt) * 441 + (mix >> (acc & 0x1f)));
      int rounds = 4;
      int shift;
      do {
        // shift depends only on the character, so it is the same in all four passes and is reused
        // by the rotation below.
        shift = ch & 0x1f;
        // Shift binds before XOR and & before ^, so this is t - ((acc >> shift) ^ ((state | acc) ^
        // (acc & 0x2f7))).
        int u = t - (acc >> shift ^ ((this.state | acc) ^ acc & 0x2f7));
        // Subtraction binds first, so t becomes u ^ (u - acc).
        t = u ^ u - acc;
      } while (--rounds > 0);
      int w = acc + (t ^ salt);
      acc = w - salt ^ (Integer.highestOneBit(salt) ^ w);
      int branch = (Integer.highestOneBit(salt) ^ t) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            t += salt >>> (acc & 0x1f);
          } else {
            salt = Integer.rotateLeft(acc, shift);
          }
        } else {
          acc = acc + acc ^ this.state + salt;
        }
      } else {
        t ^= acc * t + (this.state + acc);
      }
      salt -= acc * acc ^ ((salt | acc) ^ salt & 0x2e7);
      mix = t ^ Integer.rotateRight(acc, acc & 0x1f);
      // Clearing the sign bit keeps the index in 0 to 5.
      counts[((Integer.rotateLeft(salt, 15) ^ acc ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Folds at most 16 rows and 16 columns into one long, skipping null rows; null, empty or
   * all-null matrices return the fold of the starting values. The result holds (rotateLeft(salt,
   * 23) + mix) ^ acc in its high half and salt in its low half.
   */
  public long hashMatrix(int[][] matrix) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int salt = 704298593;
    int mix = reverse ^ 0x29fabe61;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = matrix[row];
      if (cells != null) {
        int columns = Math.min(cells.length, 16);
        for (int column = 0; column < columns; column++) {
          int value = matrix[row][column];
          int t = salt - value;
          int u;
          // Rotates acc by the cell's low five bits and compares with salt to pick how u is built.
          if (Integer.rotateLeft(acc, value & 0x1f) != salt) {
            u = t + salt;
            acc ^= acc - u - ((acc | salt) ^ acc & 0x219);
          } else {
            u = t - (acc * salt + (this.state + salt));
          }
          mix = salt - acc ^ u;
          salt -= this.state + mix;
        }
      }
    }
    // Shift binds before ^ and & before ^, so this is (high << 32) ^ (salt zero-extended); for
    // example high = 1 and salt = -1 give 0x1FFFFFFFF.
    return (long) (Integer.rotateLeft(salt, 23) + mix ^ acc) << 32 ^ salt & 0xffffffffL;
  }

  /**
   * Sends x through a new HashMixer2's mixSeed, then mixes the returned sequence with state and
   * returns an int.
   */
  public int mixWithSequence(int x) {
    int sequence = new HashMixer2().mixSeed(x);
    int seed = state ^ sequence;
    int mix = Integer.reverseBytes(seed) ^ 0x29fabf35;
    int salt = 704298805 - ((Integer.bitCount(704298805) ^ seed) + (seed ^ sequence));
    // Multiplies seed by state four times, wrapping on overflow.
    for (int round = 0; round < 4; round++) {
      seed *= state;
    }
    int t = (mix + salt) * 329;
    int u = seed - ((salt ^ t) + (t ^ seed));
    // The shift and rotations take only their low five bits, then (rotated + t) is XORed with u.
    return Integer.rotateLeft(t << (sequence & 0x1f) ^ Integer.rotateRight(u, state & 0x1f), 26) + t ^ u;
  }

  /**
   * Picks one of four seed, salt or mix tweaks from (seed + x) & 3, then runs three salt rounds
   * and returns a rotated mix. For example seed = 5 and x = 2 give 7 & 3 = 3, the innermost case.
   */
  public int combineInts(int x, int y) {
    int seed = y ^ x ^ this.state;
    int reverseBytes = Integer.reverseBytes(seed);
    int salt = 704298406;
    int mix = reverseBytes ^ 0x29fabda6;
    int rounds = 3;
    // + binds before &, so branch is (seed + x) & 3, a value from 0 to 3.
    int branch = seed + x & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          int current = this.state;
          seed = (mix ^ current) - current * 704298406;
        } else {
          salt = 704298406 - (this.state + mix - (seed << (x & 0x1f)));
        }
      } else {
        seed ^= 704298406 * x;
      }
    } else {
      mix -= (this.state + 704298406) * 329;
    }
    int t = mix + (x + mix);
    // Runs the salt step while rounds is 3, 2 and 1, then returns on the fourth check.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        // salt + (salt + t) is masked to five bits to form the right rotation of seed.
        return Integer.rotateLeft(Integer.rotateRight(seed, salt + (salt + t) & 0x1f) + t * seed, 11) ^ seed ^ t;
      }
      if (Integer.rotateRight(seed, t & 0x1f) == t) {
        salt += (salt + t) * 309 ^ seed - this.state;
      } else {
        int current = this.state;
        salt ^= t * current + (current ^ salt);
      }
      rounds = next;
    }
  }

  /**
   * Returns running totals: out[i] is the wrapping sum of the 64-bit element hashes from index 0
   * through i, so hashes h0 and h1 give {h0, h0 + h1}. Null or empty input gives an empty array.
   */
  public long[] cumulativeHash(int[] values) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int salt = 704299198;
    int mix = bitCount ^ 0x29fac0be;
    int index = 0;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    long[] out = new long[length];
    long total = 0L;
    for (; index < length; index++) {
      int value = values[index];
      // & binds before ^, so the inner term is (mix | value) ^ (mix & 0x237).
      int t = mix + (((mix | value) ^ mix & 0x237) - (mix - this.state));
      int shift = acc & 0x1f;
      int rotateLeft = Integer.rotateLeft(acc, shift);
      int rounds = 3;
      // Any of 0 to 3 can occur here: 0 runs the outer else, 1 the middle else, 2 the inner else
      // and 3 the innermost if.
      int branch = rotateLeft & 3;
      int left;
      int right;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            t ^= (acc >> (value & 0x1f)) - (this.state ^ t);
          } else {
            salt ^= Integer.rotateRight(t, salt & 0x1f) + (t >>> shift);
          }
        } else {
          left = t >>> (this.state & 0x1f);
          right = acc ^ t;
          salt ^= left - right;
        }
      } else {
        left = acc + acc;
        right = this.state * t;
        salt ^= left - right;
      }
      do {
        // Three passes multiply acc by state, so acc ends as acc * state^3 with wrapping, and salt
        // takes each new acc.
        acc *= this.state;
        salt += t + acc ^ t >>> (t & 0x1f);
      } while (--rounds > 0);
      int u = t - (t - value + (acc - salt));
      // acc - acc is 0, so salt drops by value + acc.
      salt -= value + acc + (acc - acc);
      mix = u ^ (Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateRight(acc, this.state & 0x1f));
      // The element hash has (rotateLeft(salt, 4) + mix) ^ acc in the high half and salt
      // zero-extended in the low half; adding it to total wraps on overflow.
      total += (long) (Integer.rotateLeft(salt, 4) + mix ^ acc) << 32 ^ salt & 0xffffffffL;
      out[index] = total;
    }
    return out;
  }

  /**
   * Mixes x, y and state through a two-pass mix reduction and a four-way branch, then returns seed
   * ^ rotateLeft(t, 21) ^ rotateLeft.
   */
  public int mixTwo(int x, int y) {
    int seed = x ^ y ^ this.state;
    Integer.reverse(seed);
    Integer.reverse(704298599);
    Integer.lowestOneBit(this.state);
    // + binds before ^, so mix = 0x29fabe67 ^ ((0x29fabe67 ^ seed) + (704298599 + seed)).
    int mix = 0x29fabe67 ^ (0x29fabe67 ^ seed) + (704298599 + seed);
    for (int round = 0; round < 2; round++) {
      if (seed >>> (this.state & 0x1f) <= mix) {
        // & binds before ^, so this subtracts mix with the bits of 0x13d cleared, leaving only mix
        // & 0x13d, a value from 0 to 317.
        mix -= (mix | mix) ^ mix & 0x13d;
      }
    }
    // The two mix terms cancel, so t is seed's lowest set bit, or 0 when seed is 0.
    int t = mix ^ (Integer.lowestOneBit(seed) ^ mix);
    int rotateLeft = Integer.rotateLeft(seed, seed & 0x1f);
    int current = this.state;
    int branch = (rotateLeft ^ current) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          seed = Integer.rotateLeft(rotateLeft, current & 0x1f);
        } else {
          seed ^= t * seed;
        }
      } else {
        rotateLeft = rotateLeft & 0x2dc ^ (rotateLeft | t);
      }
    } else {
      // Here t ^= t ^ (t & 0x1c9), which leaves t & 0x1c9.
      t ^= (t | t) ^ t & 0x1c9;
    }
    return seed ^ Integer.rotateLeft(t, 21) ^ rotateLeft;
  }

  /**
   * Mixes x with state into a single int through a three-way salt or mix choice followed by
   * rotations by x's low five bits.
   */
  public int mixSingle(int x) {
    int seed = this.state ^ x;
    int reverseBytes = Integer.reverseBytes(seed);
    int salt = 704299053;
    int mix = reverseBytes ^ 0x29fac02d;
    // The shift binds before &, so branch is (mix << (seed & 0x1f)) & 3.
    int branch = mix << (seed & 0x1f) & 3;
    if (branch != 0) {
      // Branch 1 uses mix shifted by its own low bits, while branches 2 and 3 use reverseBytes
      // with the constant rotated by state.
      salt = 0x29fac02d
          ^ (branch != 1 ? reverseBytes ^ Integer.rotateRight(704299053, this.state & 0x1f) : mix << (mix & 0x1f));
    } else {
      mix -= (seed + mix) * 943 - (this.state + 704299053) * 815;
    }
    int shift = x & 0x1f;
    int rotateLeft = Integer.rotateLeft(seed, shift);
    int current = this.state;
    int t = salt - (rotateLeft * current + (mix + mix));
    // The + binds before the final ^, so the sum is XORed with rotateLeft.
    return Integer.rotateLeft(t, 11)
        + (mix - (t - current + ((x | rotateLeft) ^ rotateLeft & 0x34a)) - (rotateLeft >>> shift)) ^ rotateLeft;
  }

  /**
   * Returns one rehashed int for each of the first 32 values, in order; acc, salt and mix carry
   * between elements, and null gives an empty array.
   */
  public int[] rehashInts(int[] values) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int salt = 704299312;
    int mix = reverse ^ 0x29fac130;
    int index = 0;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] out = new int[length];
    for (; index < length; index++) {
      int value = values[index];
      int t = acc + ((mix + salt) * 293 ^ acc * mix);
      // & binds before ^, so acc = ((t | mix) ^ (t & 0x151)) - (salt - t).
      acc = ((t | mix) ^ t & 0x151) - (salt - t);
      // The element's value first enters here, scaled by 91 with wrapping.
      int u = (mix + value) * 91;
      salt ^= Integer.rotateLeft(u, u & 0x1f);
      // Takes the first branch only when u ^ salt exactly equals acc.
      if ((u ^ salt) == acc) {
        mix = (Integer.reverseBytes(this.state) ^ acc) - (u & 0x63 ^ (u | salt));
        acc -= salt + mix;
      } else {
        int current = this.state;
        mix = u ^ acc + current + Integer.rotateLeft(acc, current & 0x1f);
      }
      // (rotateLeft(salt, 19) + mix) ^ acc, since + binds before ^.
      out[index] = Integer.rotateLeft(salt, 19) + mix ^ acc;
    }
    return out;
  }

  /**
   * Mixes x with state into a single int through three mix rounds and an exact-match branch on u -
   * x.
   */
  public int finalizeMix(int x) {
    int seed = this.state ^ x;
    int bitCount = Integer.bitCount(seed);
    int salt = 704298559;
    int mix = bitCount ^ 0x29fabe3f;
    int t = seed + (mix + x - seed * mix);
    int u = t + (t * mix + (t + x));
    Integer.highestOneBit(this.state);
    // u and state do not change inside the loop, so mix gains the same amount three times.
    for (int round = 0; round < 3; round++) {
      int current = this.state;
      mix += u + current + (u << (current & 0x1f));
    }
    if (u - x == 704298559) {
      int w = u - ((u | 0x29fabe3f) ^ u & 0xf);
      u = w ^ (mix + w) * 863;
    } else {
      // + binds before ^ and & before ^, so salt = 0x29fabe3f ^ ((u | mix) ^ (u & 0x389) ^
      // (704298559 + u)).
      salt = 0x29fabe3f ^ ((u | mix) ^ u & 0x389 ^ 704298559 + u);
    }
    // highestOneBit(salt) ^ salt ^ salt is just salt's highest set bit, so the rotated term is one
    // bit or 0 before (term + mix) ^ u.
    return Integer.rotateLeft(Integer.highestOneBit(salt) ^ salt ^ salt, 28) + mix ^ u;
  }

  /**
   * Sorts up to 32 values into buckets 0 to 3, storing value ^ mix. A TreeMap keeps the bucket
   * keys in ascending order, and only used buckets appear.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] values) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int salt = 704299047;
    int mix = bitCount ^ 0x29fac027;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int shift = salt & 0x1f;
      mix += (acc - Integer.rotateLeft(acc, shift) + mix) * 773 + Integer.rotateLeft(mix, shift);
      for (int round = 0; round < 2; round++) {
        // The two salt terms cancel, so one pass gives lowestOneBit(state) ^ (salt & 0x1e).
        salt = salt ^ Integer.lowestOneBit(this.state) ^ ((salt | salt) ^ salt & 0x1e);
      }
      acc = Integer.rotateLeft(mix, value & 0x1f);
      // Starting at 1, the body runs exactly once.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((this.state + mix) * 399 != acc) {
          acc ^= (acc + salt) * 351 ^ ((acc | mix) ^ acc & 0x37f);
        } else {
          salt -= mix ^ acc;
        }
        rounds = next;
      }
      // The masked hash modulo 4 gives a key from 0 to 3.
      int bucket = ((Integer.rotateLeft(salt, 10) + mix ^ acc) & 0x7fffffff) % 4;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(value ^ mix);
    }
    return buckets;
  }

  /**
   * Mixes x, y and state into a single int; the four-round loop repeatedly folds u, and the final
   * rotation depends on w's low five bits.
   */
  public int combineSeeded(int x, int y) {
    int seed = y ^ x ^ this.state;
    int mix = Integer.bitCount(seed) ^ 0x29fac0d2;
    // + and - bind before ^, so salt = 0x29fac0d2 ^ ((state + seed) - (reverseBytes(seed) ^
    // seed)).
    int salt = 0x29fac0d2 ^ this.state + seed - (Integer.reverseBytes(seed) ^ seed);
    if ((salt + seed) * 543 > seed) {
      // mix - (mix + mix) is -mix, so mix becomes -mix * seed.
      mix = (mix - (mix + mix)) * seed;
    } else {
      salt ^= Integer.rotateRight(mix, mix & 0x1f);
    }
    int t = (seed | x) ^ seed & 0x62;
    int u = salt ^ Integer.highestOneBit(mix) ^ t;
    for (int round = 0; round < 4; round++) {
      mix = Integer.rotateLeft(seed, x & 0x1f);
      // Rewritten, this is u = seed - ((u | mix) ^ (u & 0x12d)); mix is the same every round.
      u += seed - u - ((u | mix) ^ u & 0x12d);
    }
    int current = this.state;
    int w = mix ^ u + current;
    return Integer.rotateLeft(u - ((current ^ seed) - Integer.rotateLeft(seed, w & 0x1f)), 16) + w ^ seed;
  }

  /**
   * Mixes x, y and state into a single int through three multiply-and-XOR rounds on u and salt.
   */
  public int mixReverse(int x, int y) {
    int seed = y ^ x ^ state;
    int reverse = Integer.reverse(seed);
    int salt = 704299180;
    int mix = reverse ^ 0x29fac0ac;
    // Addition binds first, so t = mix ^ (seed + mix).
    int t = mix ^ seed + mix;
    int u = seed - Integer.rotateRight(t, t & 0x1f);
    int rounds = 3;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // Each pass multiplies u by x and XORs the product in, so x = 0 leaves u unchanged.
      u ^= u * x;
      salt ^= u - state ^ t + u;
      rounds = next;
    }
    int w = (salt | u) ^ salt & 0x2f4 ^ Integer.rotateRight(t, salt & 0x1f) ^ t;
    // w - w is 0, so v = (u - state) ^ salt.
    int v = u - state + (w - w) ^ salt;
    return u ^ (w << (u & 0x1f) ^ (Integer.reverseBytes(w) ^ u)) ^ Integer.rotateLeft(v, 11) - w;
  }

  /**
   * Returns one character in the range 32 to 95 for each of the first 64 characters of s, read
   * from the last of them back to the first, so null or empty input gives an empty string.
   */
  public String hashToAsciiString(String s) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int salt = 704299003;
    int mix = bitCount ^ 0x29fabffb;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      // With length capped at 64, this reads the first 64 characters in reverse order.
      char ch = s.charAt(length - 1 - index);
      int rounds = 2;
      // Two passes set salt to mix * 1 and then mix * 0, so salt is 0 before the character is
      // mixed in.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        salt = mix * next;
        rounds = next;
      }
      int t = mix + ((mix + acc) * 469 ^ (mix ^ mix));
      // The character's code enters here, scaled by acc.
      salt -= ch * acc ^ Integer.rotateRight(t, this.state & 0x1f);
      int u = t - (t + acc);
      // acc cancels itself, so acc becomes reverseBytes(u).
      acc ^= Integer.reverseBytes(u) ^ acc;
      mix = u + ((acc | acc) ^ acc & 0xe0);
      int inner = 3;
      do {
        if ((acc ^ mix) != salt) {
          mix -= acc ^ acc;
        } else {
          acc ^= salt >>> (inner & 0x1f);
        }
      } while (--inner > 0);
      // printable character in the range 32..95
      builder.append((char) (((Integer.rotateLeft(salt, 20) + mix ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Spreads the first 64 characters over nine bins, adding (mix & 3) + 1 to the bin picked by the
   * running hash; null or empty input gives nine zeros.
   */
  public int[] charHistogram9(String s) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int salt = 704299192;
    int mix = bitCount ^ 0x29fac0b8;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    int[] counts = new int[9];
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(index);
      // salt - salt is 0, so t = acc - (mix - salt).
      int t = acc - (mix - salt ^ salt - salt);
      acc = t + (salt ^ t);
      int shift = salt & 0x1f;
      int u;
      // Compares the rotated salt with the character's code to choose how u is built.
      if (Integer.rotateLeft(salt, shift) != ch) {
        int w = salt - (acc + ch + (acc + acc));
        u = w - w * w;
      } else {
        u = salt + (((salt | acc) ^ salt & 0x247) - Integer.rotateRight(acc, shift));
      }
      salt = mix * acc - ((u | acc) ^ acc & 0xbe);
      // acc times (state - ch), so the character changes mix for the next one.
      mix = this.state * acc - ch * acc;
      counts[((Integer.rotateLeft(salt, 13) ^ acc ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Folds at most 16 rows and 16 columns into one long, skipping null rows, with (rotateLeft(salt,
   * 18) - mix) ^ acc in the high half and salt in the low half.
   */
  public long hashMatrixRows(int[][] matrix) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int salt = 704299022;
    int mix = reverse ^ 0x29fac00e;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = matrix[row];
      if (cells != null) {
        int columns = Math.min(cells.length, 16);
        for (int column = 0; column < columns; column++) {
          int value = matrix[row][column];
          // The bit-reversed cell value joins mix here, and mix carries across every cell and row.
          mix ^= (salt + mix) * 97 + (Integer.reverse(value) ^ mix);
          int rotateRight = Integer.rotateRight(mix, this.state & 0x1f);
          salt -= salt ^ rotateRight ^ (Integer.bitCount(this.state) ^ rotateRight);
          for (int round = 0; round < 2; round++) {
            mix += (salt | rotateRight) ^ salt & 0x5a ^ (mix + rotateRight) * 375;
          }
          // acc is overwritten each cell, so at the end it reflects only the last cell processed.
          acc = value * rotateRight + rotateRight;
        }
      }
    }
    return (long) (Integer.rotateLeft(salt, 18) - mix ^ acc) << 32 ^ salt & 0xffffffffL;
  }

  /**
   * Derives two positive operands from x and y plus low bytes of w and salt, returns their
   * greatest common divisor XORed with a term from w, salt and shifted.
   */
  public long gcdWithSalt(int x, int y) {
    int seed = x ^ y ^ state;
    Integer.reverse(seed);
    int salt = 704299363;
    // Arithmetic shift of a positive constant, so shifted is never negative.
    int shifted = 704299363 >> (x & 0x1f);
    int doubled = seed + seed;
    Integer.reverse(state);
    for (int round = 0; round < 4; round++) {
      salt ^= doubled * 557 - (seed + salt);
    }
    // Addition binds first, so t = seed ^ (2 * shifted).
    int t = seed ^ shifted + shifted;
    int u = t + t * t;
    int w = u - (((shifted | salt) ^ shifted & 0x110) - Integer.rotateLeft(shifted, u & 0x1f));
    long first = Math.abs((long) x) + (w & 0xff) + 1L;
    // The +1 keeps both operands at least 1, so the first modulo cannot divide by zero.
    long second = Math.abs((long) y) + (salt & 0xff) + 1L;
    // Euclid's algorithm on the derived operands
    while (true) {
      long previous = first;
      first = second;
      if (first == 0L) {
        // Subtraction binds before XOR, so the divisor is XORed with w ^ (rotateLeft(salt, 22) -
        // shifted).
        return previous ^ (w ^ Integer.rotateLeft(salt, 22) - shifted);
      }
      second = previous % first;
    }
  }

  /**
   * Folds the first 32 longs into one long, with (rotateLeft(salt, 29) - mix) ^ acc in the high
   * half and salt in the low half; null or empty input returns the fold of the starting values.
   */
  public long foldLongs(long[] values) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int salt = 704298432;
    int mix = bitCount ^ 0x29fabdc0;
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < length; index++) {
      long value = values[index];
      // XORs the two 32-bit halves and keeps the low 32 bits; for example 0x00000001_00000002
      // folds to 3.
      int folded = (int) (value ^ value >>> 32);
      // + binds before ^ and salt - salt is 0, so t = acc ^ (salt + folded).
      int t = acc ^ salt + folded + (salt - salt);
      int u = t ^ (t ^ salt) - t;
      mix += Integer.rotateRight(u, salt & 0x1f) ^ (mix ^ salt);
      int shift = folded & 0x1f;
      Integer.rotateLeft(mix, shift);
      acc = u - (folded + mix);
      salt = ((acc | mix) ^ acc & 0x385) - (acc >> shift);
    }
    return (long) (Integer.rotateLeft(salt, 29) - mix ^ acc) << 32 ^ salt & 0xffffffffL;
  }

  /**
   * Scrambles the first 32 values, then insertion-sorts the scrambled ints, ascending or
   * descending; the result holds sorted hashes, not the input values. Null input gives an empty
   * array.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int salt = 704298623;
    int mix = bitCount ^ 0x29fabe7f;
    int index = 0;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] out = new int[length];
    int position;
    while (true) {
      // Reset on every pass, so when the loop breaks position is 1, where the sort begins.
      position = 1;
      if (index >= length) {
        break;
      }
      int value = values[index];
      int t = Integer.rotateRight(mix, salt & 0x1f) - (Integer.lowestOneBit(salt) ^ acc);
      int u = salt + (acc + acc + (Integer.reverse(salt) ^ t));
      int shift = value & 0x1f;
      int rotateRight = Integer.rotateRight(acc, shift);
      int current = this.state;
      mix = t ^ rotateRight + acc * current;
      // Multiplication binds before &, so branch is ((acc + current) * 777) & 3.
      int branch = (acc + current) * 777 & 3;
      int w;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc += mix - value + u * acc;
            } else {
              u -= mix * current ^ current * mix;
            }
          } else {
            mix = (acc << (acc & 0x1f)) + (Integer.highestOneBit(mix) ^ u);
          }
        } else {
          w = Integer.lowestOneBit(value) ^ acc;
          u ^= w;
        }
      } else {
        w = (Integer.highestOneBit(current) ^ u) + Integer.rotateLeft(u, shift);
        u ^= w;
      }
      // mix - mix is 0, so salt = u + (state * u ^ (acc >>> (acc & 0x1f))).
      salt = u + (this.state * u ^ acc >>> (acc & 0x1f)) ^ mix - mix;
      out[index] = Integer.rotateLeft(salt, 11) ^ acc ^ mix;
      index++;
    }
    // insertion sort of the scrambled values
    for (; position < length; position++) {
      int pivot = out[position];
      int j;
      // Strict comparisons stop at equal values, so ties keep their order; for example ascending
      // {3, 1, 2} becomes {1, 3, 2} and then {1, 2, 3}.
      for (j = position - 1; j >= 0 && (descending ? out[j] < pivot : out[j] > pivot); j--) {
        out[j + 1] = out[j];
      }
      // The loop stops one slot below where the pivot belongs.
      j++;
      out[j] = pivot;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose computed hash equals target, or -1 when none
   * does or the array is null or empty.
   */
  public int indexOfHash(int[] values, int target) {
    int seed = state ^ target;
    int reverseBytes = Integer.reverseBytes(seed);
    int salt = 704298815;
    int mix = reverseBytes ^ 0x29fabf3f;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < length; index++) {
      int value = values[index];
      salt = salt - (seed * salt - (seed ^ value)) - (seed + seed + Integer.rotateLeft(mix, mix & 0x1f));
      mix -= value * mix;
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix += seed - mix;
        salt = Integer.reverse(state) ^ seed;
        rounds = next;
      }
      if ((Integer.rotateLeft(salt, 10) - mix ^ seed) == target) {
        // Later matches overwrite earlier ones, so the result is the highest matching index.
        found = index;
      }
    }
    return found;
  }

  /**
   * Returns the highest index among the first 32 whose running hash equals target, or -1; seed and
   * salt carry across elements, so an index's hash depends on the values before it.
   */
  public int lastIndexOfHash(int[] values, int target) {
    int seed = this.state ^ target;
    int reverse = Integer.reverse(seed);
    int salt = 704298677;
    int mix = reverse ^ 0x29fabeb5;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int rounds = 3;
      do {
        // & binds before ^, so the test is ((salt | rounds) ^ (salt & 0x21f)) == 25.
        if (((salt | rounds) ^ salt & 0x21f) == 25) {
          mix = (mix + seed) * 957 ^ (salt + value) * 641;
        } else {
          salt ^= rounds;
        }
      } while (--rounds > 0);
      mix -= Integer.rotateLeft(salt, mix & 0x1f);
      Integer.highestOneBit(salt);
      for (int round = 0; round < 3; round++) {
        salt ^= salt - mix;
      }
      int t = Integer.highestOneBit(seed) ^ salt;
      int current = this.state;
      // - binds before ^, so salt = (salt - (t ^ (salt - current))) ^ (mix - current).
      salt = salt - (t ^ salt - current) ^ mix - current;
      seed ^= salt * salt - (seed ^ salt);
      if ((Integer.rotateLeft(salt, 12) + mix ^ seed) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Spreads the first 64 characters over sixteen bins, adding (mix & 3) + 1 to the bin picked by
   * the running hash; null or empty input gives sixteen zeros.
   */
  public int[] charHistogram16(String s) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int salt = 704299318;
    int mix = reverseBytes ^ 0x29fac136;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    int[] counts = new int[16];
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(index);
      // The array is filled once per character before the loop, so the third step uses mix from
      // before the subtractions.
      int[] steps = {acc << (this.state & 0x1f), (acc + acc) * 243, Integer.rotateLeft(salt, mix & 0x1f)};
      for (int step = 0; step < 3; step++) {
        mix -= steps[step] + acc;
      }
      int t = mix ^ (Integer.reverseBytes(this.state) ^ salt) - (acc - ch);
      for (int round = 0; round < 3; round++) {
        // & binds before ^, so acc drops by (t | ch) ^ (t & 0x33f).
        acc -= (t | ch) ^ t & 0x33f;
        t += ((salt | acc) ^ salt & 0x26b) - (acc >>> (acc & 0x1f));
      }
      int u = t ^ ((acc | t) ^ acc & 0x142);
      salt -= (Integer.bitCount(ch) ^ u) - acc * salt;
      mix = u - (acc - ch + this.state * salt);
      // (rotateLeft(salt, 23) - mix) ^ acc, with the sign bit cleared, picks bin 0 to 15.
      counts[((Integer.rotateLeft(salt, 23) - mix ^ acc) & 0x7fffffff) % 16] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Cuts the first 64 characters of s into consecutive chunks, ending a chunk after any character
   * whose hash has its low two bits clear. Joining the parts gives back those characters, no part
   * is empty, and null or empty input gives an empty list.
   */
  public List<String> splitByHash(String s) {
    int acc = this.state;
    Integer.reverseBytes(acc);
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(index);
      int t = acc * acc - Integer.rotateRight(acc, acc & 0x1f);
      acc ^= acc * ch;
      int u = t + (704298771 * ch ^ (Integer.bitCount(acc) ^ 0x29fabf13));
      for (int round = 0; round < 4; round++) {
        int product = u * 704298771;
        // u and state are fixed in the loop, so after four passes acc = 2 * u * 704298771 + state.
        acc = product + (this.state + product);
      }
      for (int round = 0; round < 3; round++) {
        acc += u - u;
      }
      builder.append(ch);
      // + binds before ^, so the test is ((rotateLeft(704298771, 17) + u) ^ acc) & 3 == 0, on
      // average one cut in four characters.
      if (((Integer.rotateLeft(704298771, 17) + u ^ acc) & 3) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Adds the unfinished chunk so the tail is kept.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Spreads the first 64 characters, read from the last back to the first, over thirteen bins,
   * adding (mix & 3) + 1 to the bin picked by the running hash.
   */
  public int[] charHistogram13(String s) {
    int reverse = Integer.reverse(state);
    int salt = 704298961;
    int mix = reverse ^ 0x29fabfd1;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    int[] counts = new int[13];
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(length - 1 - index);
      // salt - salt is 0, so t = ((salt + ch) ^ salt * salt) + (salt + salt) * 877.
      int t = (salt + ch ^ salt * salt) + (salt + salt) * 877 - (salt - salt);
      int shift = salt & 0x1f;
      int branch = Integer.rotateRight(mix, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              salt = Integer.rotateRight(mix, shift) + (mix - state);
            } else {
              mix ^= Integer.bitCount(ch) ^ mix;
            }
          } else {
            t = (t + state) * 975;
          }
        } else {
          salt -= t << (ch & 0x1f);
        }
      } else {
        mix += t - salt - Integer.rotateRight(mix, shift);
      }
      // Starting at 1, the body runs once per character.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        t *= t;
        salt = ((mix | mix) ^ mix & 0x3b7) - (salt + mix);
        rounds = next;
      }
      // Clearing the sign bit keeps the index in 0 to 12.
      counts[((Integer.rotateLeft(salt, 11) ^ t ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Hashes the first 64 characters of s, read from the last back to the first, with salt and state
   * mixed into the seed, and returns rotateLeft(acc, 24) ^ seed ^ mix.
   */
  public int hashString(String s, int salt) {
    int seed = salt ^ this.state;
    int reverse = Integer.reverse(seed);
    int acc = 704298975;
    int mix = reverse ^ 0x29fabfdf;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(length - 1 - index);
      // Starting at 1, the body runs once per character.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        seed += Integer.rotateLeft(acc, ch & 0x1f);
        int current = this.state;
        acc = (current + mix) * 365 + mix * current;
        rounds = next;
      }
      // acc - acc is 0, so t equals seed.
      int t = seed - (acc - acc);
      seed = t - (acc + t) * 671 - (mix * ch - mix * acc);
      mix ^= ch * acc;
    }
    return Integer.rotateLeft(acc, 24) ^ seed ^ mix;
  }

  /**
   * Scales each of the first 32 doubles by (k + 1) / (|u| + 1), where k is a hash from 0 to 127.
   * The factor is always positive and at most 128, so signs are kept, zero stays zero and NaN
   * stays NaN.
   */
  public double[] scaleDoubles(double[] xs) {
    int acc = this.state;
    Integer.reverseBytes(acc);
    int index = 0;
    int length;
    if (xs == null) {
      length = 0;
    } else {
      length = Math.min(xs.length, 32);
    }
    double[] out = new double[length];
    int salt = 704298712;
    for (; index < length; index++) {
      // The cast keeps the low 32 bits of the IEEE 754 bit pattern.
      int bits = (int) Double.doubleToLongBits(xs[index]);
      int t = salt + acc;
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Four passes; next goes 3, 2, 1, 0, so the else branch shifts acc by those amounts.
        if ((t ^ salt) >= salt) {
          t -= t + bits + t * salt;
        } else {
          salt -= acc >>> (next & 0x1f);
        }
        rounds = next;
      }
      int u = t + (salt - bits ^ Integer.rotateLeft(salt, bits & 0x1f));
      salt = u - acc;
      // Operations run left to right: value times (k + 1.0), then divided by |u| + 1.0, which is
      // at least 1.
      out[index] = xs[index] * (((Integer.rotateLeft(salt, 1) - u ^ acc) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return out;
  }

  /**
   * Returns one mixed int for each of the first 32 values, carrying acc, salt and mix between
   * elements; null gives an empty array.
   */
  public int[] mixInts(int[] values) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int salt = 704299131;
    int mix = bitCount ^ 0x29fac07b;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] out = new int[length];
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int t = mix - (this.state + salt);
      // The value enters salt through an arithmetic shift of t, and t ends as acc * 3 after the
      // last round.
      for (int round = 0; round < 4; round++) {
        salt += this.state + t + (t >> (value & 0x1f));
        t = acc * round;
      }
      acc -= (Integer.lowestOneBit(salt) ^ salt) + (salt ^ t);
      int u = t + (this.state + acc) * 485;
      // salt - salt is 0, so w equals salt.
      int w = salt - (salt - salt);
      mix = u ^ ((w | acc) ^ w & 0x194) - (acc >> (u & 0x1f));
      salt = w ^ mix + w + (acc + mix) * 971;
      // (rotateLeft(salt, 17) - mix) ^ acc, since - binds before ^.
      out[index] = Integer.rotateLeft(salt, 17) - mix ^ acc;
    }
    return out;
  }

  /**
   * Sorts up to 32 values into buckets 0 to 15 in first-use order (LinkedHashMap), storing value ^
   * mix; empty buckets are absent.
   */
  public Map<Integer, List<Integer>> bucketByHash16(int[] values) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int salt = 704298488;
    int mix = reverseBytes ^ 0x29fabdf8;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int t = salt ^ Integer.rotateRight(salt, acc & 0x1f) - mix * acc;
      salt = t ^ (Integer.reverse(t) ^ acc);
      int rounds = 2;
      int shift;
      // Two passes; shift keeps the second pass's value for the unsigned shift after the loop.
      do {
        mix += ((acc | value) ^ acc & 0x107) - (Integer.bitCount(mix) ^ acc);
        shift = salt & 0x1f;
        acc ^= Integer.rotateRight(salt, shift);
      } while (--rounds > 0);
      mix += (acc >>> shift) + (mix + mix) * 805;
      // & binds before ^, so branch is ((acc | salt) ^ (acc & 0x3d0)) & 3; 0 and 1 have their own
      // cases and both 2 and 3 take the first.
      int branch = ((acc | salt) ^ acc & 0x3d0) & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc -= Integer.lowestOneBit(mix) ^ salt ^ ((salt | salt) ^ salt & 0x1d7);
        } else {
          mix ^= salt ^ value;
        }
      } else {
        acc = Integer.rotateLeft(mix, this.state & 0x1f);
      }
      // Clearing the sign bit keeps the key in 0 to 15.
      int bucket = ((Integer.rotateLeft(salt, 13) ^ acc ^ mix) & 0x7fffffff) % 16;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(value ^ mix);
    }
    return buckets;
  }

  /**
   * Mixes x with state into a single int, with a four-way branch on (state * seed) & 3 that
   * changes mix, salt or seed before the final rotations.
   */
  public int mixScalar(int x) {
    int seed = this.state ^ x;
    int reverse = Integer.reverse(seed);
    int salt = 704299349;
    int mix = reverse ^ 0x29fac155;
    // Multiplication binds before &, so branch is (state * seed) & 3.
    int branch = this.state * seed & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          mix ^= (mix | 0x29fac155) ^ mix & 0x2c0;
        } else {
          salt = 704299349 << (seed & 0x1f);
        }
      } else {
        salt = 0x29fac155 ^ 704299349 * seed;
      }
    } else {
      seed -= 1711621689;
    }
    int t = mix ^ (Integer.lowestOneBit(mix) ^ salt) - (salt + seed) * 367;
    int current = this.state;
    int rotateRight = Integer.rotateRight(seed, current & 0x1f);
    // Shifts and rotations use only their count's low five bits; the two bracketed terms are
    // subtracted from salt in turn.
    int u = salt - (salt >>> (x & 0x1f) ^ ((t | current) ^ t & 0x12e))
        - ((rotateRight + t) * 967 ^ rotateRight >> (t & 0x1f));
    return rotateRight ^ Integer.rotateLeft(u, 16) ^ ((u | rotateRight) ^ u & 0x79);
  }

  /**
   * Hashes the first 64 characters of s in order, starting from seed ^ state, and returns
   * (rotateLeft(salt, 19) + mix) ^ acc.
   */
  public int hashStringSeeded(String s, int seed) {
    int acc = seed ^ state;
    int reverseBytes = Integer.reverseBytes(acc);
    int salt = 704298702;
    int mix = reverseBytes ^ 0x29fabece;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(index);
      int t = salt - (Integer.bitCount(salt) ^ mix);
      // + binds before ^, so u = (t + ch) ^ (state + t).
      int u = t + ch ^ state + t;
      int shift = acc & 0x1f;
      // shift comes from acc before this character's update and is reused in the step loop below.
      if (Integer.rotateLeft(acc, shift) == u) {
        int w = mix - (mix >> (u & 0x1f));
        mix = w - (Integer.reverse(state) ^ w);
      } else {
        u -= acc >>> (mix & 0x1f);
      }
      int[] steps = new int[2];
      salt = u - (ch ^ mix);
      // mix ^ mix is 0, so mix grows by lowestOneBit(salt) ^ salt.
      mix -= (mix ^ mix) - (Integer.lowestOneBit(salt) ^ salt);
      steps[0] = state + acc;
      steps[1] = (salt | mix) ^ salt & 0x248;
      for (int step = 0; step < 2; step++) {
        // Unsigned shift binds before ^, so mix = (mix >>> shift) ^ (salt - steps[step]).
        mix = mix >>> shift ^ salt - steps[step];
      }
      acc += (state | salt) ^ salt & 0x110 ^ mix * mix;
    }
    return Integer.rotateLeft(salt, 19) + mix ^ acc;
  }
}
