/*
 * Computes deterministic scrambles of single ints, int pairs, strings, byte arrays, int and long
 * arrays, int matrices, string arrays and string maps. Each method seeds local accumulators from
 * the public field k and its arguments. It then folds each input element through shifts,
 * rotations, wrapped multiplications and branches chosen from low bits. No method keeps state
 * between calls or assigns k, so the same k and the same inputs in the same order give the same
 * result; mixWithSupport also depends on MixHasher2. Array, string and seed-driven list inputs are
 * capped before mixing, so anything past the cap has no effect. Several methods pack two 32-bit
 * words into one long, with the low word taken unsigned from an accumulator.
 */
package hash64;

import app.hash123.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Набор функций перемешивания целых чисел, байтов и строк, зависящих от {@link #k}.
 */
public final class Mixer {
  /**
   * Every method starts from k. The field is public and mutable, so assigning it between calls
   * changes all later results.
   */
  public int k = 424884;
  /**
   * Set once in the constructor and final afterward.
   */
  public final long salt;

  public Mixer() {
    salt = 424175239L;
  }

  /**
   * Returns min(64, max(0, seed)) longs: seed 0 or negative gives an empty list, and seed 100
   * gives 64 entries. h, c and d carry from round to round, so entry i depends on every earlier
   * round as well as on k and seed.
   */
  public List<Long> mixLongs(int seed) {
    int h = k ^ seed;
    int reversed = Integer.reverse(h);
    int d = 424176183;
    int c = reversed ^ 0x19486a37;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < count; i++) {
      int x = c - ((c + d) * 571 + h * c);
      int p;
      // h - d wraps on overflow, so the branch follows the wrapped int difference, not the
      // mathematical one.
      if (h - d >= d) {
        d = d ^ d ^ (Integer.reverseBytes(d) ^ d);
        p = d << (h & 0x1f);
      } else {
        p = d - k;
      }
      int r = d ^ p;
      d = r ^ (Integer.reverse(h) ^ r ^ Integer.rotateRight(r, x & 0x1f));
      int y = x - (d + i);
      h += d + d;
      c = y - ((Integer.highestOneBit(y) ^ y) + (h ^ i));
      // The cast and shift put the mixed word in the high 32 bits, and 0xffffffffL keeps d
      // unsigned in the low 32. Since & binds tighter than ^, the low word of each entry equals d
      // exactly; d = -1 gives low word 0xffffffff without sign-extending over the high word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(d, 25) ^ h ^ c) << 32 ^ d & 0xffffffffL));
    }
    return out;
  }

  /**
   * Spreads the characters of s over ten buckets. Each processed char adds 1 to 4 to one bucket,
   * so the bucket total lies between len and 4 * len. A null s is treated as empty and yields ten
   * zeros.
   */
  public int[] charHistogram(String s) {
    int state = k;
    int bitCount = Integer.bitCount(state);
    int acc = 424175505;
    int mix = bitCount ^ 0x19486791;
    if (s == null) {
      s = "";
    }
    // Only the first 64 chars count. For a 100-char string the loop reads indexes 63 down to 0,
    // because the reverse walk uses the capped length.
    int len = Math.min(s.length(), 64);
    int[] hist = new int[10];
    for (int i = 0; i < len; i++) {
      // символы обходятся с конца строки
      char ch = s.charAt(len - 1 - i);
      int rotated = Integer.rotateRight(state, acc & 0x1f);
      int shift = mix & 0x1f;
      int x = acc + (rotated + (mix >> shift));
      // * binds before &, so branch is the low two bits of the product x * ch, from 0 to 3.
      int branch = x * ch & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          mix += k * state;
        } else if (branch == 2) {
          mix -= mix * ch ^ ((state | state) ^ state & 0x2e3);
        } else if (branch == 3) {
          x -= (x + mix) * 933 ^ (k + x) * 57;
        } else {
          delta = Integer.rotateRight(x, shift) - state * ch;
          state -= delta;
        }
      } else {
        delta = k + state ^ (x + state) * 553;
        state -= delta;
      }
      int y = x ^ (mix ^ state) - (Integer.bitCount(mix) ^ mix);
      acc = y - (((mix | mix) ^ mix & 0xf6) + (y >> (ch & 0x1f)));
      mix -= (k | mix) ^ mix & 0x3e2;
      // Clearing the sign bit before % 10 keeps the index in 0..9 even when the mixed value is
      // negative. (mix & 3) + 1 is the weight, from 1 to 4.
      hist[((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
    }
    return hist;
  }

  /**
   * Derives mixing words f, spread and total from left, right and k. It then runs Euclid on |left|
   * + (f & 0xff) + 1 and |right| + (total & 0xff) + 1 and XORs the gcd with a final mix.
   */
  public long gcdMix(int left, int right) {
    int h = left ^ right ^ k;
    int c = Integer.reverseBytes(h) ^ 0x1948694c;
    int d = 424175948 - (c + left) * 617;
    int e = d - c ^ d * left;
    int shift = left & 0x1f;
    // << binds before &, so the low two bits of c << shift are zero once shift is 2 or more.
    // Branches 1 and 3 occur only when left & 0x1f is 0, and shift 1 allows only 0 or 2. For left
    // = 5, branch is 0 and e becomes (e + c) * 783.
    int branch = c << shift & 3;
    if (branch != 0) {
      if (branch != 1) {
        e ^= (h + c) * 723;
      } else {
        c += (Integer.reverse(k) ^ e) + (h - e);
      }
    } else {
      e = (e + c) * 783;
    }
    int f = c + c ^ c * c;
    int g = c + Integer.rotateLeft(c, e & 0x1f);
    int spread = g ^ Integer.rotateRight(g, g & 0x1f);
    int tail;
    if ((f ^ spread) != e) {
      int mask = e | f;
      e ^= (e & 0x3ad ^ mask) + (mask ^ f & 0x208);
      tail = (f >> shift) + (k ^ f);
    } else {
      tail = spread >> shift;
    }
    int total = e + tail;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
    // keeps both operands at least 1, so y starts non-zero and the loop makes at least two passes.
    long x = Math.abs((long) left) + (f & 0xff) + 1L;
    long y = Math.abs((long) right) + (total & 0xff) + 1L;
    // алгоритм Евклида
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // prev is the gcd here. Starting from 12 and 8, the pairs go (8, 4) then (4, 0), and 4 is
        // returned XORed with the mix. The int mix is sign-extended to long, so a negative mix
        // also flips the upper 32 bits.
        return prev ^ (f ^ Integer.rotateLeft(total, 17) - spread);
      }
      y = prev % x;
    }
  }

  /**
   * Folds up to 16 rows by 16 columns of matrix into state, acc and mix in row-major order. A null
   * matrix or null rows contribute nothing, and rows may differ in length, each capped at 16
   * cells.
   */
  public long digestMatrix(int[][] matrix) {
    int state = k;
    int reversed = Integer.reverseBytes(state);
    int acc = 424175470;
    int mix = reversed ^ 0x1948676e;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int value = matrix[r][c];
          int rounds = 2;
          // Two rounds on the same value: the second starts from the acc left by the first, so
          // value is mixed in twice against different accumulators.
          while (rounds-- > 0) {
            state = (Integer.bitCount(value) ^ acc) - (acc << (value & 0x1f));
            acc = Integer.rotateLeft(acc, k & 0x1f) ^ (mix ^ state);
          }
          int sum = mix + acc;
          acc = (acc ^ sum) - (acc << (acc & 0x1f));
          state ^= state - acc;
          mix = sum - ((sum + sum) * 55 - (sum ^ state));
          // The branch comes from value's lowest set bit combined with acc, so equal cells can
          // take different paths at different positions.
          if ((Integer.lowestOneBit(value) ^ acc) != 1) {
            mix -= (Integer.bitCount(value) ^ state) - (acc ^ state);
            acc = (Integer.lowestOneBit(state) ^ mix) + Integer.rotateLeft(mix, mix & 0x1f);
          } else {
            state ^= state + mix;
          }
        }
      }
    }
    // High 32 bits come from the rotated acc mixed with mix and state; the low 32 bits are acc,
    // unsigned.
    return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns a new array with one output byte per input byte, up to 32, and does not write to data;
   * null gives an empty array. Each output byte depends on all earlier bytes through h and acc.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int h = seed ^ k;
    Integer.bitCount(h);
    int len;
    if (data == null) {
      len = 0;
    } else {
      len = Math.min(data.length, 32);
    }
    byte[] out = new byte[len];
    int acc = 424175999;
    for (int i = 0; i < len; i++) {
      // b is signed, so bytes 0x80..0xff enter the arithmetic below as -128..-1.
      byte b = data[i];
      int x = Integer.highestOneBit(h) ^ acc;
      h -= Integer.rotateLeft(x, h & 0x1f);
      Integer.bitCount(b);
      Integer.lowestOneBit(acc);
      for (int j = 0; j < 3; j++) {
        x ^= (acc >>> (acc & 0x1f)) - (acc - k);
      }
      int y = x + (h >> (x & 0x1f)) ^ h - b;
      acc += (acc + y) * 835 - (acc >>> (k & 0x1f));
      // The multiplication happens before the mask, so branch is the low two bits of acc * y.
      int branch = acc * y & 3;
      if (branch != 0) {
        if (branch != 1) {
          int left;
          int right;
          if (branch != 2) {
            if (branch == 3) {
              // The shift comes from the low five bits of the signed byte: b = -1 gives 31, and
              // >>> fills with zeros.
              h = acc >>> (b & 0x1f);
            } else {
              left = y << (y & 0x1f);
              right = y + y;
              acc -= left ^ right;
            }
          } else {
            left = h | h;
            right = h & 0x32c;
            acc -= left ^ right;
          }
        } else {
          acc += (b + y) * 871;
        }
      } else {
        acc ^= b + h + ((y | h) ^ y & 0x24f);
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ h ^ y);
    }
    return out;
  }

  /**
   * Uses the same count rule as mixLongs: 0 to 64 entries, none for seed of 0 or less. index runs
   * from count - 1 down to 0 while h and d evolve across rounds.
   */
  public List<Long> reverseIndexLongs(int seed) {
    int h = k ^ seed;
    int d = 0x194867ab ^ Integer.bitCount(h);
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < count; i++) {
      int index = count - 1 - i;
      if (h << 1 == d) {
        d -= ((k | d) ^ d & 0x1f3) - (h >> (h & 0x1f));
      }
      // h is updated first, then d rotates by the low five bits of this new h, so the rotation
      // distance comes from the current round.
      h -= Integer.rotateLeft(d, h & 0x1f) + (h - k);
      d = Integer.rotateLeft(d, h & 0x1f);
      int x = index + d;
      for (int j = 0; j < 4; j++) {
        x = ((h | d) ^ h & 0x1e8) - Integer.rotateRight(h, d & 0x1f);
      }
      // The low word of each entry is x, unsigned; the high word is the rotated x mixed with h and
      // d.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 6) ^ h ^ d) << 32 ^ x & 0xffffffffL));
    }
    return out;
  }

  /**
   * Runs the same Euclid tail as gcdMix, but only left's offset comes from the mixing (d & 0xff);
   * right's offset is the constant 229. For left = 0, x starts at (d & 0xff) + 1.
   */
  public long gcdFold(int left, int right) {
    int h = left ^ right ^ k;
    int c = (Integer.bitCount(h) ^ 0x194866e4) - 424175332 ^ 424175332 * h;
    int d = h - Integer.rotateLeft(c, 4);
    int shift = d & 0x1f;
    int e = c + (c - 424175332 ^ Integer.rotateLeft(424175332, shift));
    int rounds = 3;
    while (rounds-- > 0) {
      e = d * k + (k + 424175332) - (0x3290cdc8 ^ 424175332 << shift);
    }
    long x = Math.abs((long) left) + (d & 0xff) + 1L;
    // For right = -10, y = 10 + 228 + 1 = 239.
    long y = Math.abs((long) right) + 228 + 1L;
    // алгоритм Евклида
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (d ^ Integer.rotateLeft(424175332, 13) ^ e);
      }
      y = prev % x;
    }
  }

  /**
   * Combines both arguments through h = right ^ left ^ k. Swapping them keeps h but changes the
   * steps that read left on its own.
   */
  public int mixPair(int left, int right) {
    int h = right ^ left ^ k;
    int bitCount = Integer.bitCount(h);
    int acc = 424175275;
    int c = bitCount ^ 0x194866ab;
    int d;
    if (c != 0) {
      d = c - (h + h - ((c | 0x194866ab) ^ c & 0x145)) - h * left;
    } else {
      int shift = c & 0x1f;
      d = c + (Integer.rotateRight(h, shift) + (h >> shift));
    }
    int e = d ^ ((d | h) ^ d & 0x36f);
    Integer.rotateLeft(h, e & 0x1f);
    int f = e + (e + left) * 5;
    int g = f - f - 424174601;
    // The low two bits of Integer.reverse(left) are left's top two bits (31 and 30), so those
    // bits, XORed with f, pick the branch.
    int branch = (Integer.reverse(left) ^ f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        g += (Integer.reverse(g) ^ f) - g * left;
      } else {
        acc = 424175275 + ((f | 0x194866ab) ^ f & 0x2ec);
      }
    } else {
      g ^= g >>> 11 ^ (f + g) * 615;
    }
    int tail = g - (((f | f) ^ f & 0x46) + (f - left));
    // rotateLeft(acc, 18) - f is computed first, then XORed with tail. acc keeps its start value
    // unless branch 1 ran.
    return Integer.rotateLeft(acc, 18) - f ^ tail;
  }

  /**
   * Precomputes two rotate distances in rounds, applies them in two subtraction rounds to h, then
   * takes one of two finishing paths.
   */
  public int mixSingle(int value) {
    int[] rounds = new int[2];
    int h = k ^ value;
    int c = Integer.reverseBytes(h) ^ 0x1948686b;
    rounds[0] = 424175723 + ((0x1948686b | value) ^ 0x43) >> (k & 0x1f);
    rounds[1] = h + c;
    for (int i = 0; i < 2; i++) {
      // Only the low five bits of rounds[i] act as the rotation distance.
      h -= Integer.rotateLeft(c, rounds[i] & 0x1f) + (c + h);
    }
    int x = c ^ h;
    // The wrapped product (c + h) * 13 is compared with the original value.
    if ((c + h) * 13 != value) {
      x -= Integer.highestOneBit(k) ^ c;
      h = (h + value) * 381;
    } else {
      c += (x | c) ^ x & 0x1af;
    }
    int y = h - ((k | x) ^ x & 0x10a);
    return Integer.rotateLeft(x, 9) ^ y ^ c;
  }

  /**
   * Hashes up to the first 64 chars, front to back. For the same seed, null and "" hash alike, and
   * a longer string hashes like its 64-char prefix.
   */
  public int hashString(String s, int seed) {
    int h = seed ^ k;
    int bitCount = Integer.bitCount(h);
    int acc = 424176142;
    int mix = bitCount ^ 0x19486a0e;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int x;
      // The multiplication wraps, so this equality is decided on 32-bit results.
      if ((h + mix) * 897 == mix) {
        x = h ^ acc * mix + (mix ^ acc);
      } else {
        x = h + (acc >> (mix & 0x1f) ^ h);
      }
      mix -= mix ^ ch ^ x - ch;
      int shift = ch & 0x1f;
      // The low five bits of ch set how far x is rotated before its low two bits pick the branch,
      // so the char chooses which bits of x decide.
      int branch = Integer.rotateRight(x, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              mix -= acc - k;
            } else {
              x = (x + x) * 623 ^ k * acc;
            }
          } else {
            mix ^= x;
          }
        } else {
          acc += mix ^ mix;
        }
      } else {
        mix -= ((x | x) ^ x & 0xe0) - (ch + mix) * 949;
      }
      acc = Integer.rotateRight(acc, shift) ^ x >> (mix & 0x1f);
      h = x ^ (Integer.bitCount(mix) ^ mix);
    }
    return Integer.rotateLeft(acc, 9) + mix ^ h;
  }

  /**
   * Uses offsets from h and acc: x = |left| + (h & 0xff) + 1 and y = |right| + (acc & 0xff) + 1.
   * Before that, acc goes through two rotate-and-XOR rounds.
   */
  public long gcdBlend(int left, int right) {
    int h = left ^ right ^ k;
    int bitCount = Integer.bitCount(h);
    int acc = 424175443;
    int c = bitCount ^ 0x19486753;
    int shift = left & 0x1f;
    Integer.rotateRight(424175443, shift);
    for (int i = 0; i < 2; i++) {
      int s = acc & 0x1f;
      // Each round rotates acc and c by the same distance, the low five bits of the current acc,
      // and XORs their sum into acc.
      acc ^= Integer.rotateLeft(acc, s) + Integer.rotateLeft(c, s);
    }
    int d = Integer.rotateLeft(h, shift) - ((c ^ c + left) + left) * 119;
    int e = (acc | d) ^ acc & 0x371 ^ d;
    int diff = e - e;
    long x = Math.abs((long) left) + (h & 0xff) + 1L;
    long y = Math.abs((long) right) + (acc & 0xff) + 1L;
    // алгоритм Евклида
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (h ^ Integer.rotateLeft(acc, 18) - diff);
      }
      y = prev % x;
    }
  }

  /**
   * Builds c through g from h and left, then runs four rounds in which g and acc feed each other.
   * right affects the result only through h.
   */
  public int mixPairRounds(int left, int right) {
    int h = right ^ left ^ k;
    int c = Integer.reverseBytes(h) ^ 0x194866d8;
    int d = 424175320 - Integer.rotateRight(c, left & 0x1f);
    int e = c ^ (Integer.bitCount(h) ^ h) + (Integer.reverse(c) ^ c);
    int f = d ^ (k + h) * 793;
    int g = e - (f + h) * 929;
    int acc = f ^ h + g;
    for (int i = 0; i < 4; i++) {
      // g - h + h * left is computed first, then XORed into g.
      g ^= g - h + h * left;
      acc -= (g | acc) ^ g & 0x34c;
    }
    return Integer.rotateLeft(acc, 3) + g ^ h;
  }

  /**
   * Returns 0 to 64 entries, as in mixLongs. The loop index i is byte-reversed into h each round,
   * so the position enters the mix.
   */
  public List<Long> branchMixLongs(int seed) {
    int h = k ^ seed;
    int bitCount = Integer.bitCount(h);
    int acc = 424175720;
    int mix = bitCount ^ 0x19486868;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < count; i++) {
      h += (Integer.reverseBytes(i) ^ h) - (acc ^ mix);
      // Uses the low two bits of mix * acc after h has been updated but before mix or acc change
      // this round.
      int branch = mix * acc & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mix += Integer.rotateLeft(acc, mix & 0x1f);
          } else {
            mix = h << (k & 0x1f);
          }
        } else {
          mix = ((h | acc) ^ h & 0x6f) - (h >>> (mix & 0x1f));
        }
      } else {
        int shift = i & 0x1f;
        acc ^= Integer.rotateRight(acc, shift) + (mix << shift);
      }
      int x = mix ^ Integer.bitCount(acc);
      int y = acc - (Integer.rotateLeft(h, acc & 0x1f) + Integer.rotateRight(acc, k & 0x1f));
      mix = x ^ ((y | i) ^ y & 0x1f3);
      acc = y + h * mix;
      // High word is the rotated acc plus mix, XOR h; low word is acc, unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) + mix ^ h) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Folds up to 32 longs. Each value becomes an int by XORing its high and low halves, the same
   * folding as Long.hashCode, so 0x100000001L folds to 0 and swapping a value's halves does not
   * change its fold.
   */
  public long digestLongs(long[] values) {
    int state = k;
    int reversed = Integer.reverseBytes(state);
    int acc = 424175789;
    int mix = reversed ^ 0x194868ad;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long value = values[i];
      int x = mix ^ state + acc;
      int y = state ^ ((k | acc) ^ acc & 0xeb);
      acc -= y << (y & 0x1f);
      int branch = y - y & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2 && branch != 3) {
            acc = x ^ acc ^ acc;
          }
        } else {
          acc ^= acc + y - (x ^ y);
        }
      } else {
        y += (x | y) ^ y & 0x1b3 ^ (Integer.bitCount(acc) ^ acc);
      }
      state = Integer.lowestOneBit(y) ^ acc;
      mix = acc - acc + acc * acc;
      // state and mix are already set when the folded value enters acc. So a value reaches state
      // and mix only in the next round, and the last value reaches the result through acc.
      acc ^= (int) (value ^ value >>> 32);
    }
    return (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Scrambles one int: starts from h = k ^ value, picks one update from the low two bits of e ^
   * value, then runs four rounds that either reshape e or fold acc.
   */
  public int mixInt(int value) {
    int h = k ^ value;
    int reversed = Integer.reverseBytes(h);
    int acc = 424175735;
    int c = reversed ^ 0x19486877;
    int d = h - (h * 424175735 ^ 424175735 - h);
    int shift = d & 0x1f;
    int e = c - (d * c ^ d << shift);
    int branch = (e ^ value) & 3;
    int delta;
    if (branch != 0) {
      if (branch == 1) {
        acc = 0x19486877 ^ (e ^ e) + (e >>> shift);
      } else if (branch == 2) {
        d += 424175735 + e + (d + value) * 447;
      } else if (branch == 3) {
        acc = 424175735 + (d + d);
      } else {
        delta = 424175735 * value - (Integer.reverse(value) ^ 0x19486877);
        e += delta;
      }
    } else {
      e = k ^ d;
      delta = 424175735 * value;
      e += delta;
    }
    for (int i = 0; i < 4; i++) {
      // The left side stays fixed across the four rounds because k and d do not change in the
      // loop. Once this comparison fails, e stops changing, so every remaining round takes the acc
      // branch.
      if (((k | d) ^ d & 0xdf) >= e) {
        e = ((e | value) ^ e & 0x3c0) + ((e | d) ^ d & 0x279);
      } else {
        acc ^= acc * acc - ((e | acc) ^ e & 0x29d);
      }
    }
    return Integer.rotateLeft(acc, 18) - (e + (value * acc ^ e - e)) ^ d;
  }

  /**
   * Counts items by a key made of the trimmed item (null becomes "") followed by a hex tag from 0
   * to 1f. state carries across items, so the same item can get different tags at different
   * positions. Only the first 32 items count, and keys keep first-appearance order.
   */
  public Map<String, Integer> countTagged(String[] items) {
    int state = k;
    int reversed = Integer.reverse(state);
    int acc = 424176072;
    int mix = reversed ^ 0x194869c8;
    int len = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String item = items[i];
      if (item != null) {
        item.hashCode();
      }
      int[] shifts = new int[2];
      int x = mix - ((Integer.reverse(state) ^ state) + Integer.rotateRight(state, state & 0x1f));
      acc = (acc ^ Integer.reverse(state)) - ((state | state) ^ state & 0x2ca);
      shifts[0] = acc - k;
      shifts[1] = acc * x;
      for (int j = 0; j < 2; j++) {
        state ^= acc >> (shifts[j] & 0x1f);
      }
      mix = x + (x + acc);
      String raw = items[i];
      // The tag is one or two unpadded hex digits, so different items can share a key: "a" with
      // tag 1f and "a1" with tag f both give "a1f" and are counted together.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x1f);
      // The first sighting of a key stores 1; each later one stores the old count plus 1.
      Integer count = counts.get(key);
      int next = 1;
      if (count != null) {
        next = 1 + count.intValue();
      }
      counts.put(key, next);
    }
    return counts;
  }

  /**
   * Keys and counts items like countTagged, with a different state recurrence. The tag comes from
   * x, acc and state after four self-updating rounds on state.
   */
  public Map<String, Integer> countTaggedShifted(String[] items) {
    int state = k;
    int acc = 0x19486991 ^ Integer.bitCount(state);
    int len = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String item = items[i];
      Integer.rotateLeft(state, (item == null ? 0 : item.hashCode()) & 0x1f);
      Integer.lowestOneBit(state);
      int x = (state | k) ^ state & 0x17c;
      int y = state - (k + acc - (Integer.highestOneBit(acc) ^ state));
      acc -= x - y ^ acc * y;
      // The arithmetic right shift by k's low five bits keeps the sign of y.
      state = y >> (k & 0x1f);
      for (int j = 0; j < 4; j++) {
        state += (state | state) ^ state & 0x274;
      }
      String raw = items[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 7) - acc ^ state) & 0x1f);
      Integer count = counts.get(key);
      int next = 1;
      if (count != null) {
        next = 1 + count.intValue();
      }
      counts.put(key, next);
    }
    return counts;
  }

  /**
   * Returns 0 to 64 entries. acc, mix and h feed forward, so each entry depends on all earlier
   * rounds; the low word is acc.
   */
  public List<Long> feedbackLongs(int seed) {
    int h = k ^ seed;
    int reversed = Integer.reverse(h);
    int acc = 424175862;
    int mix = reversed ^ 0x194868f6;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < count; i++) {
      // acc ^ acc is 0, so acc becomes 3 * acc plus the masked mix-and-h term, with int
      // wraparound.
      acc = acc + ((acc ^ acc) + (acc + acc)) + ((mix | h) ^ mix & 0x31f);
      int x = mix + (((mix | k) ^ mix & 0x38d) - (mix ^ k));
      mix = x - ((x + acc) * 169 + (acc + acc));
      if ((k ^ mix) != 0) {
        int sum = acc + mix;
        h -= sum ^ sum * 275;
      } else {
        h ^= h - h ^ ((mix | acc) ^ mix & 0x2a1);
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) + mix ^ h) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  public int mixPairLoop(int left, int right) {
    int h = right ^ left ^ k;
    int reversed = Integer.reverseBytes(h);
    int acc = 424175962;
    int c = reversed ^ 0x1948695a;
    // h - (h - k) equals k for every h under wraparound, so d, and then e, are fixed by k alone.
    int d = h - (h - k);
    int e = d ^ 424175882 - 424175962 * d;
    for (int i = 0; i < 3; i++) {
      // Each round picks an arm by a signed comparison with 9. The second arm adds acc * i, so
      // that term is 0 in round 0.
      acc += (Integer.reverseBytes(e) ^ c) < 9 ? Integer.rotateLeft(c, c & 0x1f) + ((e | left) ^ e & 0x3bd)
          : c << (c & 0x1f) ^ acc * i;
    }
    int f = e + (e - c);
    int g = c - (acc - acc + (k ^ f));
    int tail = g - ((Integer.reverse(acc) ^ acc) - ((acc | g) ^ acc & 0x195));
    return Integer.rotateLeft(acc, 29) ^ f ^ tail;
  }

  /**
   * Returns one output byte per input byte, up to 32. For each byte, h and mix are updated first,
   * then three conditional rounds run on y and four folding rounds on acc; all three carry to the
   * next byte.
   */
  public byte[] scrambleBytesV(byte[] data, int seed) {
    int h = seed ^ k;
    int reversed = Integer.reverseBytes(h);
    int acc = 424175488;
    int mix = reversed ^ 0x19486780;
    int len;
    if (data == null) {
      len = 0;
    } else {
      len = Math.min(data.length, 32);
    }
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      h += k * mix - Integer.rotateLeft(h, h & 0x1f);
      mix -= (h + b) * 599;
      int x = acc + (h * k - (mix - h));
      int y = (x + x) * 759 + (h - k);
      for (int j = 0; j < 3; j++) {
        // Signed comparison of a wrapped product, re-evaluated each round with the updated y.
        if ((h + y) * 193 > h) {
          y = (y ^ b) - (k + h) * 893;
        } else {
          y += y - j ^ Integer.rotateRight(h, y & 0x1f);
        }
      }
      acc = y - (Integer.reverseBytes(y) ^ h);
      for (int j = 0; j < 4; j++) {
        int z = acc - (h * h + (acc ^ k));
        acc = z ^ ((h | k) ^ h & 0x26e ^ (z + h) * 595);
      }
      // The cast keeps the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(acc, 30) - mix ^ h);
    }
    return out;
  }

  /**
   * Returns one output byte per input byte, up to 32, with acc, h and mix carried across bytes;
   * null gives an empty array.
   */
  public byte[] scrambleBytesW(byte[] data, int seed) {
    int h = seed ^ k;
    int reversed = Integer.reverseBytes(h);
    int acc = 424176000;
    int mix = reversed ^ 0x19486980;
    int len;
    if (data == null) {
      len = 0;
    } else {
      len = Math.min(data.length, 32);
    }
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      int sum = acc + h;
      int x = mix - (sum * 561 + sum);
      // Signed comparison with 28. When it holds, x is shifted right arithmetically by h's low
      // five bits.
      if ((Integer.reverse(x) ^ h) > 28) {
        x >>= h & 0x1f;
        acc += (k | x) ^ x & 0x13a;
      } else {
        h -= Integer.highestOneBit(x) ^ acc;
      }
      int y = x ^ x + acc - h * x;
      int twice = y + y;
      // highestOneBit sees the sign-extended byte: b = 5 gives 4, b = -128 gives
      // Integer.MIN_VALUE, and b = 0 gives 0.
      mix = y ^ (Integer.highestOneBit(b) ^ y ^ twice);
      out[i] = (byte) (Integer.rotateLeft(acc, 20) - mix ^ h);
    }
    return out;
  }

  /**
   * Spreads chars read front to back, first 64 only, over six buckets, each char adding 1 to 4. A
   * null s is treated as empty and yields six zeros.
   */
  public int[] forwardCharHistogram(String s) {
    int state = k;
    int reversed = Integer.reverseBytes(state);
    int acc = 424175662;
    int mix = reversed ^ 0x1948682e;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] hist = new int[6];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int branch = acc * state & 3;
      int delta;
      if (branch != 0) {
        int step;
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              delta = Integer.rotateRight(state, ch & 0x1f) + (state - state);
              state ^= delta;
            } else {
              state += acc - acc ^ mix >>> (state & 0x1f);
            }
          } else {
            step = mix - acc;
            acc -= step;
          }
        } else {
          step = Integer.lowestOneBit(k) ^ state;
          acc -= step;
        }
      } else {
        delta = mix << (ch & 0x1f);
        state ^= delta;
      }
      int sum = state + mix;
      int x = acc - (state - ch ^ sum * 657);
      mix ^= sum - Integer.rotateLeft(mix, ch & 0x1f);
      Integer.rotateRight(state, state & 0x1f);
      Integer.rotateRight(x, k & 0x1f);
      // Three rounds of state ^= state * state, each using the state from the previous round.
      for (int j = 0; j < 3; j++) {
        state ^= state * state;
      }
      acc = (state | ch) ^ state & 0x39f;
      state -= (acc | acc) ^ acc & 0x342;
      // Clearing the sign bit before % 6 keeps the index in 0..5.
      hist[((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
    }
    return hist;
  }

  /**
   * Traverses and caps the matrix exactly as digestMatrix does. acc is replaced at each cell, so
   * earlier acc values persist only through mix and state.
   */
  public long digestGrid(int[][] matrix) {
    int state = k;
    int reversed = Integer.reverse(state);
    int acc = 424175572;
    int mix = reversed ^ 0x194867d4;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int value = matrix[r][c];
          // A signed comparison chooses between the two ways to form x.
          int x = acc ^ ((mix ^ state) < acc ? mix + acc + Integer.rotateLeft(state, mix & 0x1f) : mix - k);
          mix = Integer.highestOneBit(mix) ^ x;
          int y = state + ((mix | value) ^ mix & 0x28b ^ (x ^ mix));
          int z = x - (x - k ^ ((x | k) ^ x & 0xb));
          state = y + ((mix >> (z & 0x1f)) + Integer.rotateRight(z, y & 0x1f));
          // lowestOneBit is 0 for value 0 and otherwise a single power of two: 12 gives 4.
          acc = Integer.lowestOneBit(value) ^ mix;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns one output int per input element, up to 32, with state, acc and mix carried across
   * elements; null gives an empty array.
   */
  public int[] mixIntArray(int[] values) {
    int state = k;
    int bitCount = Integer.bitCount(state);
    int acc = 424175686;
    int mix = bitCount ^ 0x19486846;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int value = values[i];
      if ((Integer.reverse(mix) ^ state) <= acc) {
        acc += Integer.rotateRight(mix, k & 0x1f) - (state + acc);
        state -= (k | mix) ^ mix & 0x391 ^ mix - mix;
      } else {
        mix ^= acc << (acc & 0x1f);
      }
      int x = state - (Integer.reverseBytes(state) ^ state);
      int branch = ((mix | acc) ^ mix & 0x10a) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            int top = Integer.highestOneBit(x) ^ mix;
            acc = Integer.rotateRight(acc, mix & 0x1f) ^ top;
          } else {
            acc ^= Integer.reverseBytes(mix);
          }
        } else {
          mix += (Integer.highestOneBit(x) ^ mix) + (Integer.reverse(x) ^ mix);
        }
      } else {
        acc = x * mix;
      }
      int y = x + (x ^ mix);
      // value is read only here, and only its low five bits as a rotation distance. Arrays whose
      // elements agree in those bits, such as 3 and 35, give the same output.
      state = y - (Integer.rotateLeft(y, value & 0x1f) ^ mix - y);
      out[i] = Integer.rotateLeft(acc, 24) - mix ^ state;
    }
    return out;
  }

  /**
   * Passes value through MixHasher2's mixInt, then mixes only that result with k. value is not
   * read again, so two values mapped to the same int give the same result.
   */
  public int mixWithSupport(int value) {
    int pre = new MixHasher2().mixInt(value);
    int h = k ^ pre;
    int reversed = Integer.reverse(h);
    int acc = 424176139;
    int c = reversed ^ 0x19486a0b;
    int shift = pre & 0x1f;
    // c is shifted arithmetically by pre's low five bits before the comparison with 28.
    if (c >> shift != 28) {
      acc = 424176139 + c * c;
      c += (h | c) ^ h & 0x249;
    } else {
      h += 424176139 - pre - h * 424176139;
    }
    int d = acc + ((c + acc) * 135 ^ (c ^ c));
    int e = (h + c) * 341;
    int branch = Integer.rotateRight(c, k & 0x1f) & 3;
    int delta;
    if (branch != 0) {
      if (branch != 1) {
        c ^= Integer.rotateLeft(e, d & 0x1f);
      } else {
        delta = (Integer.reverse(pre) ^ d) + k * e;
        e += delta;
      }
    } else {
      delta = c >> shift;
      e += delta;
    }
    return Integer.rotateLeft(d - (k + d) * 723, 10) ^ e ^ (c ^ d + k + (d ^ d));
  }

  /**
   * Returns one output byte per input byte, up to 32; acc starts from the bit-reversed h, and both
   * carry across bytes.
   */
  public byte[] scrambleBytesT(byte[] data, int seed) {
    int h = seed ^ k;
    int acc = 0x19486860 ^ Integer.reverse(h);
    int len;
    if (data == null) {
      len = 0;
    } else {
      len = Math.min(data.length, 32);
    }
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      int shift = h & 0x1f;
      int x = h << shift;
      // The low byte of reverseBytes(b) is the top byte of the sign-extended b: 0x00 when b >= 0
      // and 0xff when b < 0. So branch is h & 3 for non-negative bytes and 3 ^ (h & 3) for
      // negative ones.
      int branch = (Integer.reverseBytes(b) ^ h) & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              h = acc + acc - (k ^ x);
            } else {
              acc += (x | b) ^ x & 0x173;
            }
          } else {
            delta = acc << shift;
            x -= delta;
          }
        } else {
          delta = (acc + acc) * 323;
          x -= delta;
        }
      } else {
        x ^= Integer.rotateRight(acc, acc & 0x1f);
      }
      acc = acc + x + x * x;
      // The signed wrapped product h * b is compared with acc.
      if (h * b > acc) {
        x -= Integer.reverse(x) ^ h ^ ((k | x) ^ x & 0x95);
        h = h - acc ^ (b + acc) * 825;
      } else {
        h += (acc + acc) * 725;
      }
      // The cast keeps the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(x + (x + x - (Integer.lowestOneBit(h) ^ acc)), 5) + acc ^ h);
    }
    return out;
  }

  /**
   * Scrambles one int from h = k ^ value and picks a finishing update from the low bits of c.
   */
  public int mixBits(int value) {
    int h = k ^ value;
    int bitCount = Integer.bitCount(h);
    int acc = 424175740;
    int c = (bitCount ^ 0x1948687c) - ((h | h) ^ h & 0xb2);
    int d = h - (Integer.rotateLeft(h, value & 0x1f) + (c + h) * 143);
    int e = (Integer.bitCount(c) ^ c) - (d ^ d);
    // Subtraction binds before &, so branch is the low two bits of 424175740 - c.
    int branch = 424175740 - c & 3;
    if (branch != 0) {
      int delta;
      if (branch != 1) {
        delta = c ^ e;
      } else {
        delta = k * 424175740 ^ 424175740 * k;
      }
      e ^= delta;
    } else {
      acc = 424175740 - ((value ^ c) + (e - k));
    }
    // acc keeps its start value unless branch 0 ran.
    return Integer.rotateLeft(acc, 26) ^ e ^ c;
  }

  /**
   * Runs the Euclid tail on offsets taken from g and total, after a single conditional pass and
   * four acc rounds.
   */
  public long gcdSpread(int left, int right) {
    int h = left ^ right ^ k;
    int reversed = Integer.reverseBytes(h);
    int acc = 424176199;
    int c = reversed ^ 0x19486a47;
    int d = h ^ Integer.rotateLeft(424176199, k & 0x1f) + k * 424176199;
    int passes = 1;
    while (passes-- > 0) {
      if (d - k != c) {
        acc ^= (c | d) ^ c & 0x1fc ^ acc + left;
      } else {
        c ^= d ^ c;
      }
    }
    int e = d + ((c + left) * 317 + (acc << (c & 0x1f)));
    int round = 4;
    // The do-while runs with round at 4, 3, 2 and 1 and stops when --round reaches 0: four passes,
    // with round added into t each time.
    do {
      int t = acc ^ k + e;
      acc = t ^ t + round;
    } while (--round > 0);
    int f = acc ^ c ^ c + c;
    int g = e - (f * f ^ ((c | e) ^ c & 0xe7));
    int total = f + (c + g);
    long x = Math.abs((long) left) + (g & 0xff) + 1L;
    long y = Math.abs((long) right) + (total & 0xff) + 1L;
    // алгоритм Евклида
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (g ^ Integer.rotateLeft(total, 7) - c);
      }
      y = prev % x;
    }
  }

  /**
   * Runs the Euclid tail on offsets taken from h and total; d is rebuilt over three rounds and
   * then finished by one of two paths.
   */
  public long gcdCombine(int left, int right) {
    int h = left ^ right ^ k;
    int c = Integer.reverse(h) ^ 0x19486a46;
    int d = ((c | left) ^ c & 0x95) - c * 424176198;
    int e = (d >>> (d & 0x1f)) + (424176198 - k) ^ 0x19486a46;
    int f = e ^ h - e;
    Integer.lowestOneBit(f);
    // f and h stay fixed while d is rebuilt from its previous value in each of the three rounds.
    for (int i = 0; i < 3; i++) {
      d = (d | f) ^ f & 0x302 ^ f + h;
    }
    int g;
    // A signed comparison picks how d and g are finished.
    if (((k | h) ^ h & 0x23f) >= d) {
      d ^= Integer.rotateRight(h, f & 0x1f) + (f + f);
      g = f + (d - d);
    } else {
      g = f - (Integer.reverseBytes(f) ^ f ^ (Integer.bitCount(k) ^ d));
    }
    int total = (g ^ d + g) + (h ^ left);
    long x = Math.abs((long) left) + (h & 0xff) + 1L;
    long y = Math.abs((long) right) + (total & 0xff) + 1L;
    // алгоритм Евклида
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (h ^ Integer.rotateLeft(total, 22) + d);
      }
      y = prev % x;
    }
  }

  /**
   * Copies source into a new LinkedHashMap in source's iteration order, rewriting each key as
   * prefix + key + hex tag. A null source gives an empty map and a null prefix becomes "".
   * String.valueOf turns null keys and values into the text "null".
   */
  public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
    int state = k;
    int bitCount = Integer.bitCount(state);
    int acc = 424176219;
    int mix = bitCount ^ 0x19486a5b;
    Map<String, String> out = new LinkedHashMap<>();
    if (source == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : source.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int x = acc - (mix - mix);
      int shift = state & 0x1f;
      mix -= (state << shift) + Integer.rotateRight(x, shift);
      acc = x - ((k | x) ^ x & 0x341);
      int y;
      if (Integer.rotateRight(mix, mix & 0x1f) == mix) {
        y = state + ((Integer.reverse(acc) ^ acc) + ((k | acc) ^ acc & 0x24));
        mix -= (y + acc) * 239 - (acc ^ acc);
      } else {
        y = state - state * state;
      }
      for (int i = 0; i < 3; i++) {
        mix = (mix + acc) * 497 ^ acc - y;
      }
      // The key's hashCode enters state, which feeds this entry's tag and every later entry's
      // mixing.
      state = y + hash;
      // The tag is unpadded hex of 1 to 8 digits. If two entries produce the same new key, put
      // keeps the later value at the position of the first.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns running totals of one packed long per input element, up to 32; null gives an empty
   * array. sums[i] - sums[i - 1] is the i-th packed value, and total wraps on long overflow.
   */
  public long[] prefixSums(int[] values) {
    int state = k;
    int reversed = Integer.reverse(state);
    int acc = 424175377;
    int mix = reversed ^ 0x19486711;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    long[] sums = new long[len];
    long total = 0L;
    for (int i = 0; i < len; i++) {
      int value = values[i];
      int sum = mix + value;
      int x = (state + state ^ (acc + k) * 455) - (sum * 149 ^ (mix ^ mix));
      // branch is the low two bits of mix + value, so the element itself steers the branch.
      int branch = sum & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc -= Integer.rotateRight(mix, k & 0x1f) - (mix - x);
            } else {
              mix = value * acc + (mix + acc);
            }
          } else {
            acc = Integer.rotateRight(acc, mix & 0x1f);
          }
        } else {
          x ^= (acc ^ k) - (mix + mix) * 937;
        }
      } else {
        mix += mix * mix ^ acc >> (k & 0x1f);
      }
      state = x - (mix + acc) * 859;
      // High word is the rotated acc minus mix, XOR state; low word is acc, unsigned. The pair is
      // added to the running total.
      total += (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      sums[i] = total;
    }
    return sums;
  }

  public int mixPairBranch(int left, int right) {
    int h = right ^ left ^ k;
    int c = Integer.reverse(h) ^ 0x1948681e;
    int d = 424175646 + (Integer.lowestOneBit(left) ^ h);
    int e = c - k;
    int f = d ^ Integer.lowestOneBit(left) ^ e;
    // f ^ (f ^ k) equals k, so g starts as k and product is k * left. When left is a multiple of
    // 4, branch is 0.
    int g = f ^ (f ^ k);
    int product = g * left;
    int branch = product & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          g = c - k;
        } else {
          g = product - (g << (left & 0x1f));
        }
      } else {
        h = Integer.rotateRight(h, k & 0x1f) - (g >> (h & 0x1f));
      }
    } else {
      h -= g ^ h;
    }
    int tail = g ^ (c ^ k);
    // Wrapped multiplication; the test holds for tail = 0 whatever k is.
    if (k * tail == tail) {
      c += (h + left) * 977 - (tail - c);
      h += (left | h) ^ h & 0x1af;
    } else {
      tail += (c ^ c) - (h + c) * 995;
    }
    return Integer.rotateLeft(tail - (tail ^ tail ^ c >> (tail & 0x1f)), 23) - c ^ h;
  }
}
