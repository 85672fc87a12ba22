/*
 * Deterministic integer mixing over ints, longs, byte arrays, strings, string arrays and maps.
 * Each method starts from the public seed and fixed constants, then carries local state from one
 * element to the next, so an element's result depends on the elements handled before it. Most
 * array inputs are capped at 32 elements and most strings at 64 characters, and null inputs act as
 * empty. The string splitters cut text where a derived bit test passes, the tally methods count
 * trimmed strings under a derived hex suffix, and the gcd methods run Euclid's algorithm on offset
 * absolute values. No method here writes seed, so changing it between calls changes every later
 * result.
 */
package app.hash52;

import hashing12.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All working values are locals, so for a fixed seed each method returns the same output for the
 * same input. The exception is hashWithIntMixer, whose result also depends on HashMixer3.
 */
public final class HashMixer4 {
  /**
   * Public and mutable, and read by every method. Where it is masked with 0x1f it only selects a
   * rotate or shift distance of 0 to 31. With the default value, 277154 & 0x1f is 2.
   */
  public int seed = 277154;
  public final long stamp;

  /**
   * Only stamp is set here; seed keeps its field initializer.
   */
  public HashMixer4() {
    stamp = 722447183L;
  }

  /**
   * Folds value with seed, then combines a byte-reversed and rotated copy with a square term
   * before one adjustment round.
   */
  public int mixInt(int value) {
    int x = value ^ this.seed;
    int y = 0x2b0fae3a ^ Integer.reverseBytes(x);
    int z = x + (Integer.rotateLeft(y, this.seed & 0x1f) + x * x);
    int state = this.seed;
    int w = z - (z ^ state);
    int rounds = 1;
    // rounds starts at 1, so the body runs once and the second pass returns.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        // Subtraction binds tighter than XOR, so this is w ^ (rotateLeft(state, 9) - y).
        return w ^ Integer.rotateLeft(state, 9) - y;
      }
      // Signed comparison, so a negative state ^ w can take either path depending on w's sign.
      if ((state ^ w) >= w) {
        y -= this.seed * state;
      } else {
        w += state + y;
      }
      rounds = next;
    }
  }

  /**
   * Hashes up to 32 longs into one long. Null or empty input skips the loop and packs the starting
   * values.
   */
  public long foldLongs(long[] input) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 722448146;
    int y = reverse ^ 0x2b0faf12;
    int count;
    if (input == null) {
      count = 0;
    } else {
      // Only the first 32 elements count. With 40 elements, indices 31 down to 0 are read.
      count = Math.min(input.length, 32);
    }
    for (int i = 0; i < count; i++) {
      // Reads back to front, so the last counted element is mixed first.
      long l = input[count - 1 - i];
      // XOR-folds the high and low 32 bits, then narrows to int.
      int folded = (int) (l ^ l >>> 32);
      y ^= Integer.rotateRight(x, this.seed & 0x1f);
      int shift = folded & 0x1f;
      int p = x + Integer.rotateLeft(y, shift);
      int q = state - (p << (p & 0x1f));
      int sum = p + y;
      // The low two bits of sum * 753 pick one of four updates to p, q or y.
      int branch = sum * 753 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            p += Integer.rotateRight(q, y & 0x1f);
          } else {
            y += (q ^ q) + (q >>> (this.seed & 0x1f));
          }
        } else {
          q = sum * 611;
        }
      } else {
        q = y - q - (q + q);
      }
      // Three rounds that feed q into p or y before x and state are carried to the next element.
      for (int round = 0; round < 3; round++) {
        if (y * round == 29) {
          y += Integer.reverseBytes(y) ^ q;
        } else {
          p ^= (q + p) * 635 + (p ^ y);
        }
      }
      x = p + folded * p;
      state = q + ((x << (y & 0x1f)) - Integer.rotateRight(q, shift));
    }
    // Packs two words. The high 32 bits are (rotateLeft(x, 29) + y) ^ state, shifted up, and the
    // low 32 bits are x. The mask keeps x's sign extension out of the high word.
    return (long) (Integer.rotateLeft(x, 29) + y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Splits text into pieces, walking the first 64 characters from last to first. For "abc" the
   * characters are appended as c, b, a, so each piece holds reversed text.
   */
  public String[] splitHashed(String input) {
    int state = this.seed;
    Integer.bitCount(state);
    // Null becomes the empty string, which gives an empty array.
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int x = 722448147;
    for (int i = 0; i < len; i++) {
      char c = input.charAt(len - 1 - i);
      int rounds = 4;
      int y;
      // Runs four times. Each pass folds c into state through y.
      do {
        // Precedence makes this (state | c) ^ (state & 0x1fc).
        y = (state | c) ^ state & 0x1fc;
        state += (this.seed ^ state) + (y + state) * 411;
      } while (--rounds > 0);
      int z = Integer.rotateLeft(y, c & 0x1f) ^ y;
      int passes = 2;
      // Runs twice, each pass replacing state from a rotated z.
      while (true) {
        int next = passes - 1;
        if (passes <= 0) {
          break;
        }
        int rotated = Integer.rotateRight(z, this.seed & 0x1f);
        state = rotated & 0x192 ^ (rotated | z);
        passes = next;
      }
      x -= this.seed + z;
      cur = cur.append(c);
      // A piece ends after c when the low two bits of the mixed value are zero. The addition is
      // evaluated before the XORs.
      if (((Integer.rotateLeft(x, 20) ^ state ^ z + (z - state)) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Emits any characters left after the last cut, so no input character is dropped.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Maps up to the first 32 bytes to the same number of output bytes, keyed by key ^ seed.
   */
  public byte[] transformBytes(byte[] input, int key) {
    int x = key ^ seed;
    Integer.bitCount(x);
    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }
    byte[] out = new byte[len];
    int y = 722447330;
    for (int i = 0; i < len; i++) {
      // Bytes are sign-extended on widening, so 0xFF adds -1 to x rather than 255.
      byte b = input[i];
      int p = x + b;
      int q = p * 301 - p;
      int r = y + (y * q - q * x);
      y = r + (seed + r);
      // The low two bits of y rotated by its own low five bits choose the branch.
      int branch = Integer.rotateRight(y, y & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              q = (b + y) * 393 + (x ^ x);
            } else {
              // Evaluates as (x - y) + ((x | q) ^ (x & 0x17b)).
              y = x - y + ((x | q) ^ x & 0x17b);
            }
          } else {
            x ^= x + x - (y + x);
          }
        } else {
          y ^= q + x - y * x;
        }
      } else {
        q += p * 449;
      }
      // The cast keeps the low 8 bits of (rotateLeft(y, 6) + q) ^ x.
      out[i] = (byte) (Integer.rotateLeft(y, 6) + q ^ x);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1 if none
   * does or input is null. A later match overwrites an earlier one.
   */
  public int findIndexOf(int[] input, int target) {
    int x = this.seed ^ target;
    int y = 0x2b0fab78 ^ Integer.bitCount(x);
    int len = input == null ? 0 : Math.min(input.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = input[i];
      int p = Integer.rotateLeft(x, y & 0x1f) + (x + y);
      int q = y + ((y | x) ^ y & 0x1aa);
      int rounds = 4;
      // Four rounds that shift-add p into q and subtract q from x.
      do {
        x -= q;
        q += p << (x & 0x1f);
      } while (--rounds > 0);
      // The low two bits of (p + v) * 899 select the branch, so v steers the update.
      int branch = (p + v) * 899 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              x -= Integer.rotateRight(p, v & 0x1f);
            } else {
              p *= v;
            }
          } else {
            p += p - this.seed ^ p + q;
          }
        } else {
          x += x >> (this.seed & 0x1f);
        }
      } else {
        x -= q;
      }
      // state is reset to seed for every element, unlike x, y, p and q, which carry over.
      int state = this.seed;
      x += p ^ state;
      y = q - (p - x) ^ Integer.rotateRight(p, state & 0x1f);
      // The test mixes y, p and x. A match records i but the loop keeps going.
      if ((Integer.rotateLeft(p, 8) + y ^ x) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Keyed byte transform over at most 32 bytes, producing one output byte per input byte.
   */
  public byte[] applyKeyBytes(byte[] input, int key) {
    int x = key ^ seed;
    Integer.reverseBytes(x);
    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }
    byte[] out = new byte[len];
    int y = 722447246;
    for (int i = 0; i < len; i++) {
      byte b = input[i];
      int p = x | x;
      int q = (x & 0x1c2 ^ p) + (p ^ x & 0x170);
      int r = q - (seed ^ q);
      int z = r + ((r + y) * 253 - (r ^ x));
      // Builds two tap values from the current y and x. The loop below folds each into x with
      // seed.
      int[] taps = {(y | y) ^ y & 0x2b4, (x + x) * 687};
      for (int round = 0; round < 2; round++) {
        int tap = (taps[round] + y) * 355;
        x = (x + seed) * 505 ^ tap;
      }
      // The low two bits of Integer.reverse(b) come from the top two bits of the sign-extended
      // byte. Those are 00 for b >= 0 and 11 for b < 0, so b affects the branch only through its
      // sign. For b = 5 the contribution is 0, and for b = -1 it is 3.
      int branch = (Integer.reverse(b) ^ x) & 3;
      if (branch != 0) {
        if (branch != 1) {
          int step;
          if (branch != 2) {
            if (branch == 3) {
              x ^= (z >> (y & 0x1f)) + (y ^ z);
            } else {
              step = z + y - (z >>> (seed & 0x1f));
              y += step;
            }
          } else {
            step = seed + x ^ (z + y) * 849;
            y += step;
          }
        } else {
          z = x * b;
        }
      } else {
        z = y << (x & 0x1f);
      }
      int w = z + (y ^ y ^ (z + y) * 605);
      // Keeps the low byte of (rotateLeft(y, 9) - w) ^ x.
      out[i] = (byte) (Integer.rotateLeft(y, 9) - w ^ x);
    }
    return out;
  }

  /**
   * Same back-to-front splitting as splitHashed, but returns a List and uses its own mixing.
   */
  public List<String> splitSegments(String input) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int x = 722447576;
    int y = bitCount ^ 0x2b0facd8;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = input.charAt(len - 1 - i);
      for (int round = 0; round < 4; round++) {
        // lowestOneBit(c) is 0 for the character 0 and the lowest set bit otherwise. For 'a'
        // (0x61) it is 1.
        int t = x + (Integer.lowestOneBit(c) ^ state ^ Integer.rotateRight(state, x & 0x1f));
        x = t + (t >>> (t & 0x1f));
      }
      int rounds = 3;
      // Three rounds that mutually update y and state through x.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        y ^= state;
        state ^= x * y;
        rounds = next;
      }
      x -= (x | y) ^ x & 0x359;
      y = y + (this.seed * state + Integer.rotateRight(y, y & 0x1f)) - (state - state);
      cur = cur.append(c);
      // Evaluates as (rotateLeft(x, 20) - y) ^ state. A cut happens when its low two bits are
      // zero.
      if (((Integer.rotateLeft(x, 20) - y ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns prefix sums. out[i] is out[i - 1] plus the packed value for element i, and long
   * addition wraps on overflow.
   */
  public long[] accumulateLongs(int[] input) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 722447546;
    int y = reverse ^ 0x2b0facba;
    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = input[i];
      int p = x | y;
      state = (x >> (x & 0x1f)) - ((state ^ (x & 0xe1 ^ p) + (state + v) * 333 ^ x * x + (y ^ x)) - x);
      x = x - ((p ^ x & 0x10b) - (y + state)) ^ state ^ ((v | state) ^ state & 0x2d1);
      int rounds = 2;
      do {
        // The conditional is the whole right-hand side. (y << rounds) < 22 picks between two
        // updates, and the do-while runs with rounds 2 then 1.
        y ^= y << (rounds & 0x1f) < 22 ? (state + y) * 577 : (this.seed + y) * 87 + (y >> (state & 0x1f));
      } while (--rounds > 0);
      int passes = 4;
      while (true) {
        int next = passes - 1;
        if (passes <= 0) {
          break;
        }
        x ^= x - this.seed;
        y = state ^ state;
        passes = next;
      }
      // Packs the high word from the rotate-and-XOR term and the low word from x, then adds the
      // result into the running total.
      acc += (long) (Integer.rotateLeft(x, 25) - y ^ state) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Builds a new insertion-ordered map. Each key becomes prefix + key + a hex hash, and each value
   * becomes its String.valueOf form, so null keys and values turn into "null".
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 722447908;
    int y = reverse ^ 0x2b0fae24;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map, and a null prefix acts as "".
    if (map == null) return out;
    if (prefix == null) {
      prefix = "";
    }
    // Mixing state carries across entries, so a key's suffix depends on the entries iterated
    // before it. Two entries that produce the same new key leave only the later value.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int code = key.hashCode();
      int seedNow = this.seed;
      y ^= x + code + y * seedNow;
      int first = state + seedNow * y;
      int shift = code & 0x1f;
      int second = x ^ first - x + Integer.rotateLeft(y, shift);
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Precedence gives (y | second) ^ (y & 0x3a7), compared signed against y.
        if (((y | second) ^ y & 0x3a7) >= y) {
          second += Integer.rotateLeft(second, shift) + (this.seed ^ y);
        } else {
          first += (first ^ y) + (Integer.highestOneBit(second) ^ first);
        }
        rounds = next;
      }
      state = first - (code * y ^ ((y | y) ^ y & 0x2c5));
      x = second + ((Integer.reverseBytes(second) ^ second) + ((state | state) ^ state & 0x27e));
      // Integer.toHexString treats the int as unsigned, so a negative value gives eight digits.
      // For example, -1 gives "ffffffff".
      String shard = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 23) - y ^ state);
      out.put(shard, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Back-to-front splitter that rebuilds p, q and y from state and c for each character, while x
   * carries over.
   */
  public List<String> splitRuns(String input) {
    int state = this.seed;
    int x = 0x2b0fab75 ^ Integer.reverse(state);
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = input.charAt(len - 1 - i);
      int p = Integer.rotateLeft(state, this.seed & 0x1f) ^ state - c;
      int q = p ^ (Integer.lowestOneBit(state) ^ p);
      int y = q ^ q * q;
      int rounds = 4;
      // Four rounds that either grow x or reset y from state - x.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Unsigned shift, then a signed comparison against x.
        if (y >>> (state & 0x1f) < x) {
          x += (state | y) ^ state & 0xe4;
        } else {
          y = state - x;
        }
        rounds = next;
      }
      cur = cur.append(c);
      // A piece ends when the low two bits of rotateLeft(y, 12) ^ state ^ x are zero.
      if (((Integer.rotateLeft(y, 12) ^ state ^ x) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns the last index among the first 32 that matches target, or -1 otherwise.
   */
  public int findLastIndexOf(int[] input, int target) {
    int x = this.seed ^ target;
    Integer.reverse(x);
    int len = input == null ? 0 : Math.min(input.length, 32);
    int found = -1;
    int y = 722447249;
    for (int i = 0; i < len; i++) {
      int v = input[i];
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        x ^= Integer.highestOneBit(v);
        rounds = next;
      }
      // state is reset to seed for each element.
      int state = this.seed;
      int z = y ^ state ^ x - x;
      x -= y * x - (state ^ z);
      // Four rounds that pull v and z into y and fold z's top bit into x.
      for (int round = 0; round < 4; round++) {
        y -= z + v + (x + v) * 217;
        x ^= Integer.highestOneBit(z) ^ z;
      }
      // Subtractions group first, giving (rotateLeft(y, 1) - (z + (z - x))) ^ x.
      if ((Integer.rotateLeft(y, 1) - (z + (z - x)) ^ x) == target) found = i;
    }
    return found;
  }

  /**
   * Produces one int per position, for up to 32 positions, from state carried across the loop.
   */
  public int[] mixInts(int[] input) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 722447600;
    int y = reverse ^ 0x2b0facf0;
    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = input[i];
      // When y - x equals state, x is advanced. Otherwise state absorbs seed's lowest set bit and
      // y squared.
      if (y - x == state) {
        int p = y - (x + y - (Integer.reverseBytes(x) ^ y));
        x += this.seed + state + (p & 0x101 ^ (p | p));
      } else {
        state = (state ^ Integer.lowestOneBit(this.seed)) + y * y;
      }
      state -= (state + x) * 453;
      y = state + state + state * x;
      // Evaluates as (rotateLeft(x, 29) + y) ^ state.
      out[i] = Integer.rotateLeft(x, 29) + y ^ state;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 that matches target, or -1.
   */
  public int findIndexFrom(int[] input, int target) {
    int x = this.seed ^ target;
    int reverse = Integer.reverse(x);
    int y = 722447463;
    int z = reverse ^ 0x2b0fac67;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = input[i];
      // Evaluates as z ^ (x - v).
      int p = z ^ x - v;
      Integer.rotateLeft(x, this.seed & 0x1f);
      for (int round = 0; round < 2; round++) {
        p ^= Integer.lowestOneBit(y);
      }
      z = p ^ Integer.rotateLeft(x, this.seed & 0x1f);
      int state = this.seed;
      x ^= (z | state) ^ z & 0x8b ^ (x + z) * 297;
      // Signed test that chooses between updating y and z or doubling and scaling x.
      if ((Integer.reverse(state) ^ y) < z) {
        y -= (Integer.bitCount(this.seed) ^ z) - this.seed * y;
        z -= v + z;
      } else {
        x = (x + x) * 7;
      }
      // A match records i and the loop continues, so the last match wins.
      if ((Integer.rotateLeft(y, 9) - z ^ x) == target) found = i;
    }
    return found;
  }

  /**
   * Hashes up to 32 longs, last first, into a packed long.
   */
  public long hashLongs(long[] input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 722447704;
    int y = reverseBytes ^ 0x2b0fad58;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    for (int i = 0; i < count; i++) {
      long lv = input[count - 1 - i];
      // Evaluates as (y - (y + x) * 967) ^ the folded long.
      int p = y - (y + x) * 967 ^ (int) (lv ^ lv >>> 32);
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Signed comparison, so any negative rotation takes the first path and multiplies state by
        // x.
        if (Integer.rotateRight(p, p & 0x1f) < 2) {
          state *= x;
        } else {
          x += ((p | x) ^ p & 0x327) - (x + state) * 851;
        }
        rounds = next;
      }
      int passes = 4;
      // Four passes that rebuild x from a rotation of state.
      do {
        state ^= state * p - (state ^ state);
        x = Integer.rotateLeft(state, state & 0x1f) ^ (p ^ p);
      } while (--passes > 0);
      y = x - p - Integer.rotateRight(p, x & 0x1f);
      state ^= this.seed * x;
    }
    // High word is rotateLeft(x, 27) ^ state ^ y, and low word is x.
    return (long) (Integer.rotateLeft(x, 27) ^ state ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Mixes first, second and seed, then returns the gcd of two offset positive values XORed with a
   * mix term.
   */
  public long gcdMix(int first, int second) {
    int x = first ^ second ^ seed;
    int y = Integer.bitCount(x) ^ 0x2b0faf14;
    int p = x ^ y - 722448148;
    int q = 722448148 - ((y | p) ^ p & 0x1f0);
    int r = q - first;
    // The low two bits of first's lowest set bit XOR r choose the branch. first = 0 contributes 0.
    int branch = (Integer.lowestOneBit(first) ^ r) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            r = (seed + p) * 71;
          } else {
            p = (seed | r) ^ r & 0x220;
          }
        } else {
          int rotateLeft = Integer.rotateLeft(p, r & 0x1f);
          p = Integer.rotateRight(p, q & 0x1f) + rotateLeft;
        }
      } else {
        r += Integer.reverseBytes(q) ^ q;
      }
    } else {
      r ^= Integer.rotateRight(q, r & 0x1f) + r * r;
    }
    // Precedence makes this ((q & 0x3ba) ^ q) + (p >> (seed & 0x1f)), with an arithmetic shift.
    int z = (q & 0x3ba ^ (q | q)) + (p >> (seed & 0x1f));
    // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (p & 0xff) +
    // 1 makes pa at least 1, and the same holds for pb.
    long pa = Math.abs((long) first) + (p & 0xff) + 1L;
    long pb = Math.abs((long) second) + (z & 0xff) + 1L;
    // Euclid's algorithm. For pa = 13 and pb = 20, pa steps through 20, 13, 7, 6, 1, 0, so prev is
    // 1 when it returns. Both starting values are positive, so the loop ends.
    while (true) {
      long prev = pa;
      pa = pb;
      if (pa == 0L) {
        // The int mix term is sign-extended to long before the XOR with the gcd.
        return prev ^ (p ^ Integer.rotateLeft(z, 13) ^ r);
      }
      pb = prev % pa;
    }
  }

  /**
   * Keyed byte transform over up to 32 bytes. Each byte's low five bits set a shift.
   */
  public byte[] shuffleBytes(byte[] input, int key) {
    int x = key ^ seed;
    int y = Integer.reverse(x) ^ 0x2b0fad7a;
    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = input[i];
      int shift = b & 0x1f;
      // Arithmetic right shift of the constant by 0 to 31 bits, chosen by b.
      int p = y + (722447738 >> shift);
      int q = p ^ (p ^ b);
      x -= Integer.reverse(b) ^ q ^ 0x561f5af4;
      // When q - b >= 31 the longer XOR and subtract form is used, otherwise the rotate form.
      // Either result is then scaled and offset by the same expression.
      y = (q - b >= 31 ? (q ^ ((x | q) ^ x & 0x179) - (seed + x)) - (x - b)
          : Integer.rotateRight(q, shift) + (722447738 + x) * 645) * 722447738 + ((seed | x) ^ x & 0x245);
      // Keeps the low byte of (rotateLeft(constant, 23) + y) ^ x.
      out[i] = (byte) (Integer.rotateLeft(722447738, 23) + y ^ x);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 that matches target, or -1.
   */
  public int locateIndex(int[] input, int target) {
    int x = seed ^ target;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 722447254;
    int z = reverseBytes ^ 0x2b0fab96;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = input[i];
      int p = x << (z & 0x1f);
      int rounds = 3;
      // Three rounds. p is recomputed only when y * y equals z, otherwise y is updated from p.
      do {
        if (y * y == z) {
          p = (z + v) * 619 + (Integer.reverseBytes(z) ^ z);
        } else {
          y ^= p ^ y;
        }
      } while (--rounds > 0);
      // Arithmetic shift of p by its own low five bits.
      z += p >> (p & 0x1f);
      int q = p ^ (p + y) * 101;
      x = q ^ (seed + z) * 651 + (q ^ q);
      // Records i on a match. A later match replaces it.
      if ((Integer.rotateLeft(y, 12) ^ x ^ z) == target) found = i;
    }
    return found;
  }

  /**
   * Counts strings under keys formed from the trimmed text plus a derived hex suffix. The map
   * keeps first-seen order, and null entries count as "".
   */
  public Map<String, Integer> countTrimmed(String[] input) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 722447544;
    int y = reverse ^ 0x2b0facb8;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = input[i];
      int code = s == null ? 0 : s.hashCode();
      // Four rounds. Each one rotates y or subtracts from state, depending on a signed test on a
      // self-rotated x.
      for (int round = 0; round < 4; round++) {
        if (Integer.rotateLeft(x, x & 0x1f) <= round) {
          y ^= Integer.rotateRight(y, this.seed & 0x1f);
        } else {
          state -= Integer.rotateLeft(y, this.seed & 0x1f) ^ x * y;
        }
      }
      int seedNow = this.seed;
      int p = x ^ x * seedNow;
      y -= (Integer.lowestOneBit(seedNow) ^ y) - (state - y);
      Integer.lowestOneBit(y);
      state = this.seed ^ p ^ (p ^ y);
      x = p - (Integer.bitCount(code) ^ state ^ (y + p) * 155);
      String raw = input[i];
      // The suffix is the low five bits in hex, so it is "0" to "1f". Because mixing state carries
      // over, the same string at two positions can get different suffixes and separate counts.
      String k = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(x, 30) - y ^ state) & 0x1f);
      // A repeated key increments its count. A new key starts at 1.
      Integer prior = out.get(k);
      int count = 1;
      if (prior != null) {
        count = 1 + prior.intValue();
      }
      out.put(k, count);
    }
    return out;
  }

  /**
   * Hashes up to 32 longs, last first, into a packed long.
   */
  public long hashLongArray(long[] input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 722447766;
    int y = reverseBytes ^ 0x2b0fad96;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    for (int i = 0; i < count; i++) {
      long lv = input[count - 1 - i];
      int v = (int) (lv ^ lv >>> 32);
      int seedNow = this.seed;
      // Precedence groups this as (state + (x - y + ((x | seedNow) ^ (x & 0x142))) - v) ^ (y ^ v).
      state = state + (x - y + ((x | seedNow) ^ x & 0x142)) - v ^ (y ^ v);
      int p = y - ((y | v) ^ y & 0x205 ^ seedNow * state);
      x += Integer.lowestOneBit(v) ^ state;
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // The loop runs once with next = 0. reverse(0) is 0, so the test reduces to state < 0.
        if ((Integer.reverse(next) ^ state) < next) {
          x += (p + v) * 837 + Integer.rotateLeft(state, this.seed & 0x1f);
        } else {
          state += x + x;
        }
        rounds = next;
      }
      y = p + ((v | x) ^ x & 0x130);
    }
    // High word is (rotateLeft(x, 5) + y) ^ state, and low word is x.
    return (long) (Integer.rotateLeft(x, 5) + y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 that matches target, or -1.
   */
  public int searchInts(int[] input, int target) {
    int x = seed ^ target;
    int bitCount = Integer.bitCount(x);
    int y = 722447328;
    int z = bitCount ^ 0x2b0fabe0;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = input[i];
      int shift = v & 0x1f;
      // A rotation of z by v's low five bits selects the branch.
      int branch = Integer.rotateRight(z, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            // Evaluates as y ^ v ^ (z - seed).
            x = y ^ v ^ z - seed;
          } else {
            y -= (z << (y & 0x1f)) + (Integer.reverse(x) ^ y);
          }
        } else {
          Integer.rotateLeft(z, shift);
        }
      } else {
        Integer.rotateLeft(x, y & 0x1f);
      }
      int p = y - (((y | x) ^ y & 0x3d1) + Integer.rotateRight(x, y & 0x1f));
      int q = (seed | p) ^ p & 0x1e2;
      for (int round = 0; round < 4; round++) {
        // The condition is (p + round) < x. Either operand is then XORed into x, four times with
        // round 0 to 3.
        x ^= p + round < x ? p ^ v : p + p + (Integer.highestOneBit(x) ^ q);
      }
      y = (x + q) * 715;
      z = q + (q ^ x);
      // Evaluates as (rotateLeft(y, 21) - z) ^ x.
      if ((Integer.rotateLeft(y, 21) - z ^ x) == target) found = i;
    }
    return found;
  }

  /**
   * Spreads up to 64 characters, read front to back, over four buckets. Each character adds 1 to 4
   * to one bucket, so the bucket total is between len and 4 * len. Null or empty input returns all
   * zeros.
   */
  public int[] bucketChars(String input) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 722447814;
    int y = reverse ^ 0x2b0fadc6;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < len; i++) {
      char c = input.charAt(i);
      int p = y - Integer.rotateLeft(x, y & 0x1f);
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Two rounds with next taking 1 then 0. p grows while state shifted by p does not equal
        // next.
        if (state >>> (p & 0x1f) != next) {
          p += state + c;
        } else {
          int seedNow = this.seed;
          x = state + seedNow - (seedNow + state);
        }
        rounds = next;
      }
      state += x ^ c ^ (Integer.reverseBytes(this.seed) ^ x);
      y = (x | c) ^ x & 0x30f;
      x += x - x ^ ((x | y) ^ x & 0x377);
      // Signed comparison against the character's code.
      if ((Integer.reverseBytes(x) ^ state) > c) {
        x = (y + y) * 539;
      } else {
        state ^= x - this.seed;
      }
      // Masking with 0x7fffffff clears the sign, so % 4 gives 0 to 3. The added weight is (y & 3)
      // + 1.
      buckets[((Integer.rotateLeft(x, 25) + y ^ state) & 0x7fffffff) % 4] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Same gcd scheme as gcdMix, with a four-round warm-up of y and z first.
   */
  public long gcdMixLong(int first, int second) {
    int x = first ^ second ^ seed;
    int reverse = Integer.reverse(x);
    int y = 722447937;
    int z = reverse ^ 0x2b0fae41;
    int rounds = 4;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // next runs from 3 down to 0. Each round grows z or adjusts y, depending on a signed
      // comparison.
      if ((x ^ next) <= y) {
        z += x >> (y & 0x1f);
      } else {
        y += Integer.rotateRight(z, seed & 0x1f) - ((z | next) ^ z & 0x311);
      }
      rounds = next;
    }
    int p = x ^ y * y;
    int q = z + ((p ^ p) - (z + p));
    int r = y + ((p >>> (p & 0x1f)) + (Integer.reverseBytes(y) ^ p));
    // Both operands start at 1 or more, so the Euclid loop below terminates.
    long pa = Math.abs((long) first) + (p & 0xff) + 1L;
    long pb = Math.abs((long) second) + (r & 0xff) + 1L;
    while (true) {
      long prev = pa;
      pa = pb;
      if (pa == 0L) {
        // Precedence gives prev ^ (p ^ (rotateLeft(r, 14) - q)), with the int sign-extended.
        return prev ^ (p ^ Integer.rotateLeft(r, 14) - q);
      }
      pb = prev % pa;
    }
  }

  /**
   * Takes HashMixer3.mixSingle's result for value, using a new HashMixer3 on each call, and
   * remixes it with seed.
   */
  public int hashWithIntMixer(int value) {
    HashMixer3 mixer = new HashMixer3();
    int base = mixer.mixSingle(value);
    int h = seed ^ base;
    int y = Integer.bitCount(h) ^ 0x2b0fac3f;
    int p = h - 722447423 ^ 722447423 * base;
    int q = y ^ p + h;
    // h += h doubles h on each of the four passes, so h ends multiplied by 16 and its low four
    // bits are zero.
    for (int i = 0; i < 4; i++) {
      q += p >>> (q & 0x1f) ^ q * h;
      h += h;
    }
    // Evaluates as (rotateLeft(p, 26) + q) ^ (h + p * p).
    return Integer.rotateLeft(p, 26) + q ^ h + p * p;
  }

  /**
   * Hashes up to the first 64 characters, read front to back, keyed by key ^ seed. Null is treated
   * as "".
   */
  public int hashString(String input, int key) {
    int x = key ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 722447473;
    int z = bitCount ^ 0x2b0fac71;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = input.charAt(i);
      int p = y ^ ((x | z) ^ x & 0x13a);
      Integer.bitCount(seed);
      Integer.rotateLeft(x, p & 0x1f);
      for (int round = 0; round < 4; round++) {
        p ^= z << (x & 0x1f);
      }
      // Subtracts x's top bit XOR x XOR (seed + z) * 775.
      x -= Integer.highestOneBit(x) ^ x ^ (seed + z) * 775;
      // Evaluates as (c | p) ^ (p & 0x109), which is where the character enters the state.
      z += (c | p) ^ p & 0x109;
      y = p - (x << (z & 0x1f));
    }
    return Integer.rotateLeft(y, 9) ^ x ^ z;
  }

  /**
   * Produces up to 32 output bytes from keyed state carried per position.
   */
  public byte[] mixBytesRounds(byte[] input, int key) {
    int x = key ^ seed;
    int reverse = Integer.reverse(x);
    int y = 722447820;
    int z = reverse ^ 0x2b0fadcc;
    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = input[i];
      // Sets y to 2y + seed at each position.
      y += seed + y;
      int rounds = 2;
      // Two rounds where z absorbs x shifted by z's low bits and x absorbs (y + z) * 591.
      do {
        z += (x << (z & 0x1f)) - (x ^ x);
        x += (y + z) * 591;
      } while (--rounds > 0);
      int p = z ^ Integer.rotateLeft(x, z & 0x1f);
      Integer.rotateRight(p, y & 0x1f);
      Integer.rotateLeft(y, x & 0x1f);
      for (int round = 0; round < 4; round++) {
        x ^= (seed | y) ^ y & 0x62;
      }
      z = p - p ^ seed * p;
      // Keeps the low byte of (rotateLeft(y, 18) + z) ^ x.
      out[i] = (byte) (Integer.rotateLeft(y, 18) + z ^ x);
    }
    return out;
  }

  /**
   * Produces one int per position, for up to 32 positions, from h and state carried between
   * positions.
   */
  public int[] copyMixInts(int[] input) {
    int state = this.seed;
    int h = Integer.reverseBytes(state) ^ 0x2b0face2;
    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = input[i];
      for (int r = 0; r < 2; r++) {
        int shift = state & 0x1f;
        // A shift of 0 leaves h unchanged, so the else branch runs whenever state's low five bits
        // are zero.
        if (Integer.rotateRight(h, shift) != h) {
          state -= this.seed * 722447586 - (722447586 >> shift);
        } else {
          h = 722447586 * h + (h & 0x135 ^ (h | r));
        }
      }
      // state is rebuilt from h after the two rounds, then h doubles.
      state = h - 722447586;
      h += h;
      out[i] = Integer.rotateLeft(722447586, 12) + h ^ state;
    }
    return out;
  }

  /**
   * Back-to-front splitter whose cut test masks with 5, so bits 0 and 2 must both be clear.
   */
  public String[] splitBits(String input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 722447538;
    int y = reverseBytes ^ 0x2b0facb2;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = input.charAt(len - 1 - i);
      for (int r = 0; r < 4; r++) {
        // Precedence gives ((state | r) ^ (state & 0x5d)) == r.
        if (((state | r) ^ state & 0x5d) == r) {
          // Arithmetic shift of y by its own low five bits.
          y >>= y & 0x1f;
        } else {
          // Evaluates as state += (state + y) ^ (state << r).
          state += state + y ^ state << (r & 0x1f);
        }
      }
      x ^= ((state ^ (x - c ^ state >> (c & 0x1f))) + x) * 771;
      // state is replaced by bit-reversed x XOR y, after the character is folded into x.
      state = Integer.reverse(x) ^ y;
      cur = cur.append(c);
      if (((Integer.rotateLeft(x, 8) + y ^ state) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits up to 64 characters read front to back, unlike most of the other splitters. The cut
   * test uses bit 2 only.
   */
  public String[] splitMixed(String input) {
    int state = this.seed;
    Integer.reverse(state);
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int h = 722447758;
    for (int i = 0; i < len; i++) {
      char c = input.charAt(i);
      int r = 2;
      int x;
      int seedNow;
      // Runs twice, with r equal to 2 then 1. It assigns x and seedNow, which are used after the
      // loop.
      do {
        x = (state | h) ^ state & 0x9c;
        seedNow = this.seed;
        h ^= x + seedNow - (x + r) * 11;
      } while (--r > 0);
      int[] strands = new int[4];
      int mixed = h - ((x + seedNow) * 927 + state * seedNow);
      state ^= state + c;
      int y = x - Integer.rotateRight(state, seedNow & 0x1f);
      h = mixed - (state * c ^ y - c);
      strands[0] = state * y;
      // strands[1] and strands[2] hold the same product. Each of the four strands then adds its
      // top bit into h.
      strands[2] = strands[1] = h * state;
      strands[3] = h * h;
      for (int round = 0; round < 4; round++) {
        h += (h | y) ^ h & 0x2d8 ^ (Integer.highestOneBit(strands[round]) ^ state);
      }
      cur = cur.append(c);
      // A piece ends when bit 2 of (rotateLeft(h, 1) + y) ^ state is clear.
      if (((Integer.rotateLeft(h, 1) + y ^ state) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Gcd scheme like gcdMix, but the starting mix comes only from the bit count of first ^ second ^
   * seed.
   */
  public long gcdBlend(int first, int second) {
    int x = Integer.bitCount(first ^ second ^ seed) ^ 0x2b0fad1d;
    int y = Integer.highestOneBit(722447645) ^ x;
    int p = y - ((y | x) ^ y & 0x32d);
    int q = (x + p) * 257 - (seed ^ x) * x;
    int rounds = 3;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // next goes 2, 1, 0. This is an arithmetic shift of x, compared signed.
      if (x >> (next & 0x1f) < next) {
        x ^= p - p + (x + first) * 55;
      } else {
        p = (x ^ q) + seed * q;
      }
      rounds = next;
    }
    // q and p each add 1 to 256 to the operands, which keeps them positive.
    long pa = Math.abs((long) first) + (q & 0xff) + 1L;
    long pb = Math.abs((long) second) + (p & 0xff) + 1L;
    while (true) {
      long prev = pa;
      pa = pb;
      if (pa == 0L) {
        return prev ^ (x ^ (Integer.rotateLeft(p, 21) ^ q));
      }
      pb = prev % pa;
    }
  }

  /**
   * Counts trimmed strings under a hex suffix of 0 to 1f, in first-seen order. Null entries count
   * as "".
   */
  public Map<String, Integer> tallyTrimmed(String[] input) {
    int state = this.seed;
    int x = Integer.reverse(state) ^ 0x2b0fabe4;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = input[i];
      int code;
      if (s == null) {
        code = 0;
      } else {
        code = s.hashCode();
      }
      int p = x - ((x | code) ^ x & 0x1ae);
      // Shifts p left by the string hash's low five bits and adds it back, so the hash steers x.
      x = p + (p << (code & 0x1f));
      int seedNow = this.seed;
      int q = state + (Integer.highestOneBit(seedNow) ^ x ^ state + seedNow);
      for (int round = 0; round < 3; round++) {
        x -= q - q;
      }
      int seedLater = this.seed;
      // Rebuilds state from q and a seed-shifted constant for use in the suffix.
      state = (q ^ (722447332 << (seedLater & 0x1f)) + (q - seedLater)) - (Integer.lowestOneBit(722447332) ^ 0x2b0fabe4);
      String raw = input[i];
      String k = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(722447332, 10) ^ state ^ x) & 0x1f);
      Integer prior = out.get(k);
      int count = 1;
      if (prior != null) {
        count = 1 + prior.intValue();
      }
      out.put(k, count);
    }
    return out;
  }

  /**
   * Returns running totals of per-element packed longs. The total wraps on overflow.
   */
  public long[] runningLongs(int[] input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 722447513;
    int y = reverseBytes ^ 0x2b0fac99;
    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = input[i];
      x -= Integer.rotateLeft(state, this.seed & 0x1f);
      int p = state + (y << (y & 0x1f));
      y -= p - v ^ y - p;
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Exact equality test. Only when it holds is y ^ p taken from x. Otherwise p is rescaled.
        if ((Integer.reverse(this.seed) ^ y) == p) {
          x -= y ^ p;
        } else {
          p -= (p + x) * 763 ^ (this.seed ^ p);
        }
        rounds = next;
      }
      state = Integer.rotateRight(x, x & 0x1f);
      // Four rounds that add to or subtract from state, depending on a signed test between
      // reversed x, state and x.
      for (int round = 0; round < 4; round++) {
        if ((Integer.reverse(x) ^ state) < x) {
          state += (this.seed | y) ^ y & 0x309;
        } else {
          state -= Integer.rotateRight(x, this.seed & 0x1f) + (this.seed ^ x);
        }
      }
      // High word is (rotateLeft(x, 5) + y) ^ state, and low word is x. The packed value is added
      // to acc before storing.
      acc += (long) (Integer.rotateLeft(x, 5) + y ^ state) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Combines two ints and seed into one int.
   */
  public int mixPair(int first, int second) {
    int h = second ^ first ^ seed;
    int reverseBytes = Integer.reverseBytes(h);
    int x = 722447528;
    int y = reverseBytes ^ 0x2b0faca8;
    int r = 3;
    // Runs with r equal to 3, 2 and 1. Either x absorbs h * first or y gains r.
    do {
      if (h - x >= x) {
        x ^= h * first;
      } else {
        y += r;
      }
    } while (--r > 0);
    Integer.reverse(seed);
    int p = y + (((x | first) ^ x & 0x312) + (Integer.bitCount(first) ^ x));
    int q = (seed | p) ^ p & 0x24;
    // q * q can overflow. For q = 46341 the square wraps negative and fails this test.
    if (q * q > 21) {
      p ^= q - x + Integer.rotateRight(p, p & 0x1f);
    } else {
      q ^= q;
    }
    // The argument to rotateLeft is rotateRight(p, seed & 0x1f) + (q - p).
    return q ^ Integer.rotateLeft(Integer.rotateRight(p, seed & 0x1f) + (q - p), 9) ^ p;
  }

  /**
   * Spreads up to 64 characters, read back to front, over 16 buckets. Each character adds 1 to 4
   * to one bucket.
   */
  public int[] bucketCharsWide(String input) {
    int state = this.seed;
    Integer.reverseBytes(state);
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    int[] buckets = new int[16];
    int x = 722448055;
    for (int i = 0; i < len; i++) {
      char c = input.charAt(len - 1 - i);
      int p = (Integer.reverse(c) ^ x) + x * state;
      int rotateLeft = Integer.rotateLeft(p, this.seed & 0x1f);
      int seedNow = this.seed;
      int q = rotateLeft - state * seedNow;
      // The low two bits of q * c choose between changing state (branches 1 to 3) and changing p
      // (branch 0).
      int branch = q * c & 3;
      if (branch != 0) {
        // Branch 1 uses (state * state) ^ (q - seedNow). Branches 2 and 3 use q * seedNow.
        state ^= branch != 1 ? q * seedNow : state * state ^ q - seedNow;
      } else {
        p ^= q + seedNow ^ state * c;
      }
      int r;
      // Arithmetic shift of q by c's low five bits, compared for equality with state.
      if (q >> (c & 0x1f) == state) {
        r = Integer.highestOneBit(state) ^ q ^ q;
      } else {
        r = state * seedNow;
      }
      state = r ^ Integer.reverse(r);
      x = (p + state) * 961 ^ (c + state) * 99;
      // Clearing the sign bit keeps the index at 0 to 15.
      buckets[((Integer.rotateLeft(x, 30) ^ state ^ p) & 0x7fffffff) % 16] += (p & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns amount longs, clamped to the range 0 to 64. A negative amount gives an empty list, and
   * 100 gives 64 values.
   */
  public List<Long> generateLongs(int amount) {
    int h = seed ^ amount;
    int reverse = Integer.reverse(h);
    int x = 722447264;
    int y = reverse ^ 0x2b0faba0;
    List<Long> out = new ArrayList<>();
    int target = Math.min(64, Math.max(0, amount));
    for (int i = 0; i < target; i++) {
      // Precedence gives ((h | x) ^ (h & 0x8a)) <= x, as a signed comparison.
      if (((h | x) ^ h & 0x8a) <= x) {
        x = Integer.rotateRight(x + (Integer.lowestOneBit(seed) ^ h ^ ((x | i) ^ x & 0x2d)), y & 0x1f)
            ^ ((seed | h) ^ h & 0x64);
      } else {
        y ^= (x + i) * 887 - ((h | h) ^ h & 0x111);
      }
      y += y - h;
      int rounds = 4;
      // Four rounds that update y and h in turn.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        y += (x + y) * 977;
        h ^= (y + h) * 689;
        rounds = next;
      }
      Integer.highestOneBit(i);
      x = (h | y) ^ h & 0x141;
      // High word is (rotateLeft(x, 17) - y) ^ h, and low word is x.
      long value = (long) (Integer.rotateLeft(x, 17) - y ^ h) << 32 ^ x & 0xffffffffL;
      out.add(Long.valueOf(value));
    }
    return out;
  }

  /**
   * Mixes one int with seed through three seeded rounds and one final rotate round.
   */
  public int scrambleInt(int value) {
    int h = seed ^ value;
    int y = Integer.bitCount(h) ^ 0x2b0fae55;
    int p = y + (y << (y & 0x1f));
    for (int r = 0; r < 3; r++) {
      int t = p ^ Integer.reverseBytes(value);
      // Evaluates as t ^ (t * r - 344). When r is 0 this is t ^ -344.
      p = t ^ t * r - 344;
    }
    int q = p - (h + h - (722447957 + seed) * 821);
    int z = 1444895914 - h;
    int rounds = 1;
    // Runs once, then the next pass returns.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        return Integer.rotateLeft(z, 18) ^ h ^ q;
      }
      int t = z - (z + z) * 107;
      z = t - Integer.rotateRight(t, q & 0x1f);
      rounds = next;
    }
  }

  /**
   * Back-to-front splitter that recomputes x, y and z from state, h and c for each character.
   */
  public List<String> splitList(String input) {
    int state = this.seed;
    int h = Integer.reverse(state) ^ 0x2b0faee4;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = input.charAt(len - 1 - i);
      int x = state + (0x23362d48 ^ state + c);
      int y = h + ((h + 722448100) * 671 - Integer.rotateRight(x, this.seed & 0x1f));
      int z = y - ((x + c) * 323 ^ Integer.rotateRight(y, x & 0x1f));
      for (int r = 0; r < 3; r++) {
        x = 722448100 - z ^ Integer.rotateRight(722448100, this.seed & 0x1f);
      }
      h = z ^ Integer.rotateRight(z, x & 0x1f) + Integer.rotateRight(z, z & 0x1f);
      // Unsigned shift of the constant by seed's low five bits, plus x * c.
      state = x + ((722448100 >>> (this.seed & 0x1f)) + x * c);
      cur = cur.append(c);
      // A piece ends when the low two bits of the rotated constant XOR state XOR h are zero.
      if (((Integer.rotateLeft(722448100, 12) ^ state ^ h) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Back-to-front splitter whose cut test uses bit 2 only.
   */
  public String[] splitMixed2(String input) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 722447631;
    int y = bitCount ^ 0x2b0fad0f;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = input.charAt(len - 1 - i);
      int seedNow = this.seed;
      // Evaluates as state ^= (y * seedNow) ^ (h * c).
      state ^= y * seedNow ^ h * c;
      int x = y + (h >>> (seedNow & 0x1f) ^ (state ^ seedNow));
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Four rounds with next going 3 down to 0. Each round updates state or x, depending on a
        // signed comparison with h.
        if (Integer.rotateLeft(state, next & 0x1f) <= h) {
          int seedInner = this.seed;
          state ^= x - seedInner + (x - seedInner);
        } else {
          x += Integer.reverse(next) ^ state ^ Integer.rotateRight(h, this.seed & 0x1f);
        }
        rounds = next;
      }
      int seedLater = this.seed;
      int mixed = h + x ^ state * seedLater;
      y = seedLater + mixed;
      h = mixed - (mixed - state);
      cur = cur.append(c);
      if (((Integer.rotateLeft(h, 12) ^ state ^ y) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Counts trimmed strings under a hex suffix of 0 to 1f, in first-seen order, with its own
   * mixing.
   */
  public Map<String, Integer> countTrimmed2(String[] input) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 722447287;
    int y = reverse ^ 0x2b0fabb7;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = input[i];
      int v;
      if (s == null) {
        v = 0;
      } else {
        v = s.hashCode();
      }
      // A rotation of y selects one of four updates to h or y.
      int branch = Integer.rotateRight(y, state & 0x1f) & 3;
      int count = 1;
      if (branch != 0) {
        int step;
        if (branch != 1) {
          if (branch == 2) {
            y ^= this.seed * y;
          } else {
            step = (h ^ y) - (state ^ y);
            h ^= step;
          }
        } else {
          step = y + state;
          h ^= step;
        }
      } else {
        h += y;
      }
      int x = h - (((h | h) ^ h & 0x352) - (y + v));
      int r = 4;
      do {
        // Four rounds with r going 4 down to 1. Each round uses an arithmetic shift of x compared
        // with r to choose between a state or a y update.
        if (x >> (r & 0x1f) >= r) {
          state -= (this.seed + y) * 907 ^ y >>> (state & 0x1f);
        } else {
          y += y + r + ((y | x) ^ y & 0x33d);
        }
      } while (--r > 0);
      int z = x + (v + x) * 335;
      state ^= z;
      h = z ^ y - z + (y + z) * 563;
      String raw = input[i];
      String k = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(h, 15) + y ^ state) & 0x1f);
      Integer prior = out.get(k);
      if (prior != null) {
        count = 1 + prior.intValue();
      }
      out.put(k, count);
    }
    return out;
  }

  /**
   * Combines two ints and seed into one int.
   */
  public int blendPair(int first, int second) {
    int h = second ^ first ^ seed;
    int y = Integer.bitCount(h) ^ 0x2b0fadef;
    int p = h - (h << 15 ^ (0x2b0fadef ^ h));
    int q = y ^ (722447855 * p ^ y - seed);
    int r = 0x2b0fadef ^ 722447855 + q - (p + 722447855) * 503;
    // Signed test that is true only when the rotation is 0 or negative.
    if (Integer.rotateRight(p, r & 0x1f) < 1) {
      p -= (q + q) * 441 ^ p >> (q & 0x1f);
    } else {
      q = q * r - (r - q);
    }
    int z = r - (first + q ^ q - first);
    Integer.rotateLeft(p, q & 0x1f);
    for (int round = 0; round < 4; round++) {
      z ^= (q + q) * 783;
    }
    // Evaluates as (rotateLeft(z, 7) - q) ^ p.
    return Integer.rotateLeft(z, 7) - q ^ p;
  }

  /**
   * Reads only the low five bits of each element. Two inputs that agree in those bits at every
   * position give the same output.
   */
  public int[] mixIntsRounds(int[] input) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 722447316;
    int y = reverse ^ 0x2b0fabd4;
    int len;
    if (input == null) {
      len = 0;
    } else {
      len = Math.min(input.length, 32);
    }
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int shift = input[i] & 0x1f;
      y += state - y ^ h >> shift;
      state -= (y + state) * 675 + (this.seed + h);
      for (int r = 0; r < 3; r++) {
        // Signed comparison on a product that can wrap.
        if ((this.seed + h) * 627 < 19) {
          h -= y >> shift;
        } else {
          y += (h | r) ^ h & 0x302;
        }
      }
      h = state - (h + (y << (y & 0x1f) ^ ((h | h) ^ h & 0x17d))) + this.seed * y;
      // Evaluates as (rotateLeft(h, 2) - y) ^ state.
      out[i] = Integer.rotateLeft(h, 2) - y ^ state;
    }
    return out;
  }

  /**
   * Counts trimmed strings under a hex suffix of 0 to 1f, in first-seen order. Null entries count
   * as "".
   */
  public Map<String, Integer> tallyTagged(String[] input) {
    int reverseBytes = Integer.reverseBytes(seed);
    int h = 722447786;
    int y = reverseBytes ^ 0x2b0fadaa;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = input[i];
      int v = s == null ? 0 : s.hashCode();
      int p = seed + h - Integer.rotateLeft(y, v & 0x1f);
      int q = Integer.reverseBytes(y) ^ p;
      int x = q - (y >>> (q & 0x1f));
      // Two rounds. h changes only when h + x equals y exactly. Otherwise x drops by a shifted y.
      for (int r = 0; r < 2; r++) {
        if (h + x == y) {
          h -= x - seed + (Integer.reverseBytes(x) ^ y);
        } else {
          x -= y << (y & 0x1f);
        }
      }
      if (Integer.rotateRight(y, y & 0x1f) <= x) {
        y = (y ^ (Integer.lowestOneBit(y) ^ h)) + ((x + x) * 71 + Integer.rotateLeft(x, seed & 0x1f));
      } else {
        x ^= Integer.bitCount(x) ^ h;
      }
      String raw = input[i];
      String k = (raw == null ? "" : raw.trim())
          + Integer.toHexString((x ^ Integer.rotateLeft(h, 29) - y) & 0x1f);
      Integer prior = out.get(k);
      int count = 1;
      if (prior != null) {
        count = 1 + prior.intValue();
      }
      out.put(k, count);
    }
    return out;
  }
}
