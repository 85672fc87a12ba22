package app.hash11;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash148.HashMixer16;

/** Keyed mixing functions over ints, longs, doubles, byte arrays and strings. */
public final class Mixer3 {

  /**
   * Read by the methods below each time they run, so reassigning this public field changes every
   * result computed afterwards. With the initial value 529792, the low seven bits are zero, so key
   * & 0x1f is 0 and every shift or rotate by (key & 0x1f) leaves its operand unchanged until key
   * is changed.
   */
  public int key = 529792;
  public final long seed;

  /**
   * Only seed gets a value here; key keeps its field initializer, so two fresh instances produce
   * identical outputs for identical inputs.
   */
  public Mixer3() {
    seed = 33549833L;
  }

  /**
   * A null string hashes like the empty string, and only the first 64 characters are read, front
   * to back. For an empty string the loop is skipped and the result is (rotateLeft(33550342, 31) +
   * acc) ^ state, where acc is bitCount(salt ^ key) ^ 0x1fff006. In Java, + and - bind tighter
   * than ^, and & binds tighter than ^ and |, which is how all the mixed expressions in this class
   * group.
   */
  public int forwardStringHash(String s, int salt) {
    int state = salt ^ key;
    int acc = Integer.bitCount(state) ^ 0x1fff006;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = (acc ^ c) + (acc + 33550342) * 799;
      acc = t - (t * 33550342 ^ t - state);
      // The array is rebuilt for each character because its middle step, state - key, follows the
      // state that was updated at the end of the previous character.
      int[] steps = {33550336, state - key, Integer.rotateRight(33550342, 6)};
      for (int j = 0; j < 3; j++) {
        acc -= state * acc + ((steps[j] | state) ^ state & 0x30);
      }
      state -= (state >> (0x1f & key)) - (state + acc);
    }
    return Integer.rotateLeft(33550342, 31) + acc ^ state;
  }

  /**
   * Each long is first folded to an int by xoring its two halves. For example, 0x0000000500000003L
   * folds to 3 ^ 5 = 6. Only the first 32 elements count, and a null array folds like an empty
   * one.
   */
  public long foldLongsForward(long[] ls) {
    int acc = key;
    int reverse = Integer.reverse(acc);
    int x = 33550416;
    int y = reverse ^ 0x1fff050;
    int n = ls == null ? 0 : Math.min(ls.length, 32);
    for (int i = 0; i < n; i++) {
      long v = ls[i];
      int folded = (int) (v ^ v >>> 32);
      // The branch comes from acc's own low bits, so the branch taken for one element depends on
      // every element before it.
      int branch = Integer.rotateRight(acc, acc & 0x1f) & 3;
      if (branch == 0) {
        x -= y * acc;
      } else if (branch == 1) {
        y = acc * folded + (y + x) * 139;
      } else if (branch == 2) {
        x ^= (y + y) * 699 ^ ((acc | acc) ^ acc & 0x311);
      } else if (branch == 3) {
        // acc - (acc - x) equals x, so this branch simply copies x into acc.
        acc -= acc - x;
      } else {
        y -= (y + x) * 713;
      }
      int t = x + (Integer.rotateRight(acc, acc & 0x1f) ^ x >> (x & 0x1f));
      acc ^= t + folded - (t ^ y);
      // acc ^ acc is zero, so x becomes (shifted y + folded) * 631. The shift count is (t + ((t ^
      // y) - (acc ^ y))) & 0x1f, because + binds tighter than &.
      x = ((y << (t + ((t ^ y) - (acc ^ y)) & 0x1f)) + folded) * 631 ^ (acc ^ acc);
    }
    // Packs two ints into one long. The high word is (rotateLeft(x, 11) - y) ^ acc, and the low
    // word is x. Masking with 0xffffffffL stops x's sign extension from reaching the high word.
    return (long) (Integer.rotateLeft(x, 11) - y ^ acc) << 32 ^ x & 0xffffffffL;
  }

  /**
   * The output has one byte per input byte for at most the first 32 inputs. A null input gives an
   * empty array.
   */
  public byte[] scrambleBytes(byte[] in, int mode) {
    int state = mode ^ key;
    int reverse = Integer.reverse(state);
    int x = 33550428;
    int y = reverse ^ 0x1fff05c;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      y ^= (x | state) ^ x & 0x394;
      int rounds = 4;
      // The body runs exactly four times, because the count is decremented after each pass and the
      // loop stops when it reaches zero.
      do {
        if (state - key > 3) {
          // b is a signed byte promoted to int, so a byte of -1 gives a shift count of -1 & 0x1f =
          // 31.
          x = x * y ^ x >>> (b & 0x1f);
        } else {
          x += x - y + (state ^ x);
        }
      } while (--rounds > 0);
      int rot = y & 0x1f;
      state = state + Integer.rotateLeft(y, rot) - (y + x);
      int branch = (Integer.lowestOneBit(x) ^ state) & 3;
      if (branch == 0) {
        x += (x >> rot) + Integer.rotateLeft(state, rot);
      } else if (branch == 1) {
        y += state >>> (key & 0x1f);
      } else {
        state -= (Integer.bitCount(state) ^ y) - (Integer.reverseBytes(y) ^ y);
      }
      // Only the low 8 bits of (rotateLeft(x, 23) - y) ^ state survive the cast to byte.
      out[i] = (byte) (Integer.rotateLeft(x, 23) - y ^ state);
    }
    return out;
  }

  /**
   * Like the other byte mixers, it emits min(length, 32) bytes, and every output byte also depends
   * on all earlier input bytes through x, y and state.
   */
  public byte[] transformBytes(byte[] bytes, int seedVal) {
    int state = seedVal ^ key;
    int reverse = Integer.reverse(state);
    int x = 33550019;
    int y = reverse ^ 0x1ffeec3;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int t = x + (x ^ b);
      // Groups as (t - state) & 3, giving a branch in 0..3.
      int branch = t - state & 3;
      if (branch == 0) {
        y ^= y >>> (y & 0x1f);
      } else if (branch == 1) {
        state = (state >> (t & 0x1f)) - (state >>> (state & 0x1f));
      } else if (branch == 2) {
        state ^= t - y - Integer.rotateRight(y, y & 0x1f);
      } else if (branch == 3) {
        y ^= (y ^ b) - (y + b);
      } else {
        state -= (y | state) ^ y & 0x207;
      }
      x = t - (t >> (y & 0x1f)) + (y - b - (y + b) * 869);
      Integer.reverse(state);
      Integer.rotateLeft(x, state & 0x1f);
      Integer.rotateLeft(x, x & 0x1f);
      // Each pass sets y to 2y + state, so after four passes y is 16y + 15·state (mod 2^32). For
      // example, y = 1 and state = 0 give 16.
      for (int j = 0; j < 4; j++) {
        y += y + state;
      }
      y ^= b ^ state ^ state - x;
      // Doubles state and adds the freshly mixed y.
      state += state + y;
      out[i] = (byte) (Integer.rotateLeft(x, 10) - y ^ state);
    }
    return out;
  }

  /**
   * count is clamped to 0..64, so a negative count returns an empty list and 100 returns 64
   * values. count also seeds state, so different counts give different sequences, not prefixes of
   * one sequence.
   */
  public List<Long> generateLongSequence(int count) {
    int state = key ^ count;
    int bitCount = Integer.bitCount(state);
    int x = 33549905;
    int y = bitCount ^ 0x1ffee51;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      state -= state - state;
      y = (y & 0x113 ^ (y | state)) - (x >> (state & 0x1f)) ^ (state - x ^ (x + state) * 667);
      x -= state * y + ((x | i) ^ x & 0x1a8);
      for (int r = 3; r >= 0; r--) {
        // r runs 3, 2, 1, 0, and each pass compares y shifted left by r against r itself.
        if (y << (r & 0x1f) >= r) {
          // Same as state *= key + 1, with wraparound.
          state += key * state;
        } else {
          x *= x;
        }
      }
      for (int j = 0; j < 4; j++) {
        y -= ((y | state) ^ y & 0x2b7) + (Integer.reverse(x) ^ state);
      }
      // The high word is (rotateLeft(x, 10) - y) ^ state, and the low word is x taken unsigned.
      out.add((long) (Integer.rotateLeft(x, 10) - y ^ state) << 32 ^ x & 0xffffffffL);
    }
    return out;
  }

  public byte[] mixBytes(byte[] in, int mode) {
    int state = mode ^ key;
    int bitCount = Integer.bitCount(state);
    int x = 33550309;
    int y = bitCount ^ 0x1ffefe5;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      // b is sign-extended before bitCount, so a negative byte such as -1 counts 32 bits rather
      // than 8.
      int t = state + (Integer.bitCount(b) ^ state);
      int u = y + (x >>> (x & 0x1f));
      x -= u ^ u;
      for (int j = 0; j < 2; j++) {
        // The comparison is signed, so which branch runs on each of the two passes depends on the
        // sign of the rotated x as well as its size.
        if (Integer.rotateRight(x, u & 0x1f) >= u) {
          u += (key | t) ^ t & 0x202;
        } else {
          u ^= Integer.reverseBytes(x) ^ x ^ (u + u) * 943;
        }
      }
      state = (t + x) * 19 - x;
      // A signed test: it holds when xoring with state raises u as a signed int, for example when
      // it clears u's sign bit.
      if ((u ^ state) > u) {
        state += (x >>> (b & 0x1f)) + (state ^ state);
        y = u ^ (u ^ x ^ (x + x) * 267);
      } else {
        y = u - Integer.rotateLeft(u, x & 0x1f);
      }
      out[i] = (byte) (Integer.rotateLeft(x, 30) ^ state ^ y);
    }
    return out;
  }

  /**
   * Characters are read from index n - 1 down to 0, and n is capped at 64. A 100-character string
   * therefore starts at charAt(63), so only its first 64 characters count, in reverse order.
   */
  public int reverseStringHash(String s, int salt) {
    int state = salt ^ key;
    int reverse = Integer.reverse(state);
    int x = 33550720;
    int y = reverse ^ 0x1fff180;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = x + ((key | x) ^ x & 0x390);
      for (int j = 0; j < 4; j++) {
        // With wraparound this holds when y is zero or negative and the sum does not underflow, or
        // when a positive y overflows the sum.
        if (state + y <= state) {
          t = (key + y) * 677 ^ Integer.rotateRight(state, y & 0x1f);
        } else {
          // y ^ (state ^ y) is state, so this branch makes y equal to state.
          y ^= state ^ y;
        }
      }
      y ^= (t | t) ^ t & 0xb8;
      if (((state | state) ^ state & 0x3c8) <= t) {
        t = (y | c) ^ y & 0x1d5 ^ y + state;
      } else {
        y = y * t - Integer.rotateLeft(state, y & 0x1f);
      }
      // Groups as t ^ (state << (key & 0x1f)).
      x = t ^ state << (key & 0x1f);
    }
    return Integer.rotateLeft(x, 30) ^ state ^ y;
  }

  /**
   * Derives a mixed value from both ints and returns the gcd of two adjusted magnitudes xored with
   * that value.
   */
  public long gcdMix(int first, int second) {
    int state = first ^ second ^ key;
    int reverse = Integer.reverse(state);
    int x = 33550758;
    int y = state - (33550466 + ((reverse ^ 0x1fff1a6) + state) * 501);
    for (int j = 0; j < 4; j++) {
      x += Integer.highestOneBit(x) ^ y;
      y ^= x * x;
    }
    int u = (Integer.bitCount(first) ^ x) + (y + y) ^ x;
    int v = Integer.reverse(u) ^ y;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
    // makes both p and q at least 1, so the loop below always runs and never divides by zero.
    long p = Math.abs((long) first) + (y & 0xff) + 1L;
    long q = Math.abs((long) second) + (u & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (q != 0L) {
      // Example: p = 13 and q = 26 give rem 13, then p = 26 and q = 13, then rem 0, leaving p =
      // 13.
      long rem = p % q;
      p = q;
      q = rem;
    }
    // p is a long and the int mix is sign-extended, so a negative mix sets all of the high 32 bits
    // of the result.
    return p ^ (y ^ Integer.rotateLeft(u, 12) - v);
  }

  /**
   * Reads the first min(length, 32) elements from last to first. A null array behaves like an
   * empty one, and the result is then built from the starting x, y and key alone.
   */
  public long foldLongsReverse(long[] ls) {
    int acc = key;
    int reverse = Integer.reverse(acc);
    int x = 33550341;
    int y = reverse ^ 0x1fff005;
    int n = ls == null ? 0 : Math.min(ls.length, 32);
    for (int i = 0; i < n; i++) {
      long v = ls[n - 1 - i];
      int folded = (int) (v ^ v >>> 32);
      // Values 2 and 3 both fall to the last branch.
      int branch = Integer.rotateRight(y, key & 0x1f) & 3;
      if (branch == 0) {
        x = y + acc - (y - folded);
      } else if (branch == 1) {
        x = Integer.rotateRight(x, folded & 0x1f);
      } else {
        acc ^= acc - key;
      }
      int t = acc + (x ^ y);
      y += Integer.rotateRight(y, x & 0x1f);
      y = x - y + ((key | x) ^ x & 0xab);
      x = Integer.rotateRight(y, x & 0x1f);
      int sum = x + y;
      x = sum - sum * t;
      acc = t - x * x;
    }
    return (long) (Integer.rotateLeft(x, 22) - y ^ acc) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Returns one int per input element, for at most 32 elements.
   */
  public int[] deriveInts(int[] src) {
    int state = key;
    Integer.bitCount(state);
    int n = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      int v = src[i];
      int t = state * 33550114;
      // state advances by a rule that never reads src, so the state part of out[i] depends only on
      // i and key. Input values enter only through parts[0].
      state += (33550114 + t) * 47;
      // state - state is zero, so u depends only on t and key.
      int u = (t ^ (t + key) * 133) + (state - state + ((key | 0x1ffef22) ^ 0x102));
      parts[0] = v * 33550114;
      parts[1] = u ^ 0x1ffef22;
      parts[2] = u * 33550114;
      for (int j = 0; j < 3; j++) {
        u ^= (parts[j] + 33550114) * 619;
      }
      out[i] = Integer.rotateLeft(33550114, 20) - u ^ state;
    }
    return out;
  }

  /**
   * A pure function of v and the current key. Four rounds of self-mixing of t and y are followed
   * by a rotate-and-xor finish.
   */
  public int mixInt(int v) {
    int state = key ^ v;
    int x = Integer.bitCount(state) ^ 0x1fff0cf;
    int y = state - (x + state) * 687 ^ x + x;
    int t = 33550543 + ((Integer.lowestOneBit(v) ^ x) + Integer.rotateLeft(x, y & 0x1f));
    for (int j = 0; j < 4; j++) {
      t -= (Integer.reverse(t) ^ t) - (Integer.reverseBytes(key) ^ x);
      y ^= (x + y) * 457;
    }
    int u = x - (t + t - (key + x) * 43) - (Integer.bitCount(y) ^ y ^ key * t);
    return Integer.rotateLeft(t, 20) + u ^ y;
  }

  /**
   * First mixes each of up to 32 values, then sorts the mixed ints with a signed comparison. The
   * returned order therefore no longer matches input positions.
   */
  public int[] selectionSortedMix(int[] vs, boolean descending) {
    int acc = key;
    int bitCount = Integer.bitCount(acc);
    int x = 33550132;
    int y = bitCount ^ 0x1ffef34;
    int n = vs == null ? 0 : Math.min(vs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vs[i];
      int t = x + (Integer.bitCount(key) ^ acc ^ v);
      for (int j = 0; j < 4; j++) {
        y -= Integer.rotateRight(acc, key & 0x1f);
      }
      y ^= y << (key & 0x1f);
      x = t + (Integer.highestOneBit(acc) ^ acc);
      // acc - (y + acc) is -y, so acc becomes the negation of y.
      acc -= y + acc;
      out[i] = Integer.rotateLeft(x, 11) - y ^ acc;
    }
    // selection sort, descending or ascending
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the first-found extreme among equal values. When best stays
        // i, the swap below leaves the array unchanged.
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

  public int combinePair(int first, int second) {
    int state = second ^ first ^ key;
    int x = Integer.bitCount(state) ^ 0x1ffee76;
    // Groups as 0x1ffee76 ^ (1686105718 - x).
    int y = 0x1ffee76 ^ 1686105718 - x;
    int t = x ^ (x * y ^ state + state) ^ (Integer.bitCount(state) ^ y);
    int u = t - ((t | y) ^ t & 0x69);
    // The rotate by key & 0x1f is a no-op while key keeps its initial value, so the test then
    // compares y itself with first, as signed ints.
    if (Integer.rotateLeft(y, key & 0x1f) > first) {
      y = y - (u * state ^ Integer.rotateRight(state, key & 0x1f)) ^ (u ^ state);
    } else {
      u ^= first + u;
    }
    // state does not change inside the loop, so three xors with the same value have the same
    // effect as one.
    for (int j = 0; j < 3; j++) {
      u ^= state << (state & 0x1f);
    }
    return Integer.rotateLeft(y, 23) - u ^ state;
  }

  public int combineInts(int first, int second) {
    int state = second ^ first ^ key;
    int x = Integer.bitCount(state) ^ 0x1fff07a ^ (33550458 + state) * 147;
    int y = state * state ^ 0xb22c4b9e ^ ((key | state) ^ state & 0xd1) + ((x | state) ^ x & 0x288);
    for (int j = 0; j < 3; j++) {
      // The else arm groups as key ^ state ^ (x + y). The condition is re-evaluated each pass
      // against the updated state.
      state -= y - x > state ? (state ^ x) + (state ^ first) : key ^ state ^ x + y;
    }
    int t = state - Integer.rotateRight(x, y & 0x1f);
    for (int rounds = 3; rounds > 0; rounds--) {
      if ((Integer.lowestOneBit(t) ^ t) <= y) {
        x *= t;
      } else {
        // reverseBytes(rounds) moves the round number into the top byte. For example, rounds = 1
        // gives 0x01000000.
        y += t + t + (Integer.reverseBytes(rounds) ^ x);
      }
    }
    return Integer.rotateLeft(y, 1) ^ t ^ x;
  }

  /**
   * out[i] is a running total: sum starts at 0 and each element subtracts its packed 64-bit mix,
   * wrapping on long overflow. out[i] therefore depends on every element up to i.
   */
  public long[] accumulateLongs(int[] vs) {
    int acc = key;
    int reverse = Integer.reverse(acc);
    int x = 33550809;
    int y = reverse ^ 0x1fff1d9;
    int n = vs == null ? 0 : Math.min(vs.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = vs[i];
      x = (x + y) * 639 ^ Integer.reverseBytes(y) ^ acc - v;
      y = y * v ^ (key + acc) * 639;
      for (int j = 0; j < 4; j++) {
        acc = acc - (Integer.lowestOneBit(v) ^ y ^ x - acc) - Integer.rotateRight(x, y & 0x1f);
      }
      sum -= (long) (Integer.rotateLeft(x, 25) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  public int foldInt(int v) {
    int state = key ^ v;
    Integer.bitCount(state);
    int sum = key + state;
    // sum ^ sum is zero, and subtracting Integer.MIN_VALUE wraps the same way as adding it. t is
    // therefore sum with its sign bit flipped; sum = 0 gives t = Integer.MIN_VALUE.
    int t = sum - (sum ^ sum) - Integer.MIN_VALUE;
    int x = 33550174;
    Integer.rotateRight(33550174, v & 0x1f);
    for (int j = 0; j < 3; j++) {
      // x + (state - x) is state, so from the first pass on x equals state.
      x += state - x;
    }
    // x ^ x cancels, so the result is t ^ (state + ((t ^ x) - state * t) ^ rotateLeft(x, 17)).
    return x ^ x ^ t ^ (state + ((t ^ x) - state * t) ^ Integer.rotateLeft(x, 17));
  }

  /**
   * Walks the first 64 characters from last to first and cuts a chunk wherever the mix's low three
   * bits are zero. Joining the returned parts therefore gives those characters reversed. Each part
   * holds at least one character, and null or empty input gives an empty list.
   */
  public List<String> chunkString(String s) {
    int acc = key;
    int reverse = Integer.reverse(acc);
    int x = 33549980;
    int y = reverse ^ 0x1ffee9c;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // Groups as ((x + acc) * 605) & 3.
      int branch = (x + acc) * 605 & 3;
      if (branch == 0) {
        acc = (key + x) * 355 - ((x | y) ^ x & 0x17e);
      } else if (branch == 1) {
        x -= (y >> (acc & 0x1f)) - ((acc | c) ^ acc & 0x226);
      } else if (branch == 2) {
        acc += (key | acc) ^ acc & 0x1ff ^ y * c;
      } else if (branch == 3) {
        int prod = y * x;
        x += prod + prod;
      } else {
        x ^= y + acc ^ x >> (y & 0x1f);
      }
      acc = acc + y * acc ^ (y - y ^ Integer.rotateLeft(y, c & 0x1f));
      int t = x - (x + y);
      y += Integer.rotateRight(y, t & 0x1f);
      for (int j = 0; j < 3; j++) {
        t ^= Integer.lowestOneBit(y) ^ y ^ y << (acc & 0x1f);
      }
      x = t - (t - y - Integer.rotateRight(y, t & 0x1f));
      cur.append(c);
      // The character is appended before the test, so a cut closes the chunk that ends with this
      // character.
      if (((Integer.rotateLeft(x, 16) - y ^ acc) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing characters that no cut closed.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * A null string hashes like the empty string. Characters are read from index n - 1 back to 0,
   * within the first 64.
   */
  public int seededHash(String s, int salt) {
    int state = salt ^ key;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 33550001;
    int y = reverseBytes ^ 0x1ffeeb1;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int r = 3; r >= 0; r--) {
        int t = x ^ (Integer.highestOneBit(key) ^ x) + Integer.rotateRight(state, key & 0x1f);
        x = t - ((t | r) ^ t & 0x266);
      }
      x += (state + y) * 367 ^ state * y;
      y = y ^ state + state + ((c | x) ^ x & 0x2e0) ^ Integer.rotateRight(state, state & 0x1f);
      // state ^ (key ^ state) is key, so after the first character state always equals key.
      state ^= key ^ state;
    }
    return Integer.rotateLeft(x, 9) ^ state ^ y;
  }

  /**
   * Output length is min(length, 32), and null gives an empty array. Each byte's result also
   * depends on earlier bytes through x and state.
   */
  public byte[] mixByteArray(byte[] in, int mode) {
    int state = mode ^ key;
    Integer.reverse(state);
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    int x = 33550543;
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      int t = x + ((state | key) ^ state & 0x1b5);
      state ^= (key + t) * 41;
      int u = b ^ t;
      Integer.rotateRight(t, state & 0x1f);
      for (int j = 0; j < 2; j++) {
        u ^= (Integer.reverseBytes(key) ^ u) + (u ^ t);
      }
      x = t - (state >>> (u & 0x1f));
      // Groups as state ^ (rotateLeft(x, 7) + u) before the cast keeps the low 8 bits.
      out[i] = (byte) (state ^ Integer.rotateLeft(x, 7) + u);
    }
    return out;
  }

  /**
   * Reads the first 64 characters in reverse. The per-character branch comes from state * c, so
   * both the character and the history choose it.
   */
  public int stringDigest(String s, int seedVal) {
    int state = seedVal ^ key;
    int bitCount = Integer.bitCount(state);
    int x = 33550422;
    int y = bitCount ^ 0x1fff056;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = y ^ Integer.rotateRight(y, key & 0x1f);
      y = t - ((Integer.bitCount(state) ^ t) + (Integer.highestOneBit(state) ^ x));
      int u = x + (y + y) * 49;
      x = u ^ y - u + Integer.rotateLeft(y, state & 0x1f);
      for (int j = 0; j < 2; j++) {
        // The test compares y squared, as a wrapping int, with the pass index 0 or 1.
        if (y * y != j) {
          x += y + x ^ (y + c) * 567;
        } else {
          state -= key * x;
        }
      }
      // Every value 0..3 is covered; 3 takes the final arm.
      int branch = state * c & 3;
      if (branch == 0) {
        y += state - key - (Integer.reverse(key) ^ x);
      } else if (branch == 1) {
        int w = Integer.bitCount(c) ^ state;
        x = x ^ Integer.reverseBytes(c) ^ w;
      } else if (branch == 2) {
        y = Integer.rotateLeft(x, x & 0x1f);
      } else {
        state += key * y;
      }
    }
    return Integer.rotateLeft(x, 9) + y ^ state;
  }

  /**
   * Counts occurrences under derived keys. Each key is the trimmed string followed by one
   * lowercase hex digit for a value 0..31 ("0" to "1f"). The same string can therefore land under
   * different keys at different positions, and null is counted with an empty prefix and hash 0.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int reverseBytes = Integer.reverseBytes(key);
    int x = 33550020;
    int y = reverseBytes ^ 0x1ffeec4;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = s == null ? 0 : s.hashCode();
      int t = key ^ x;
      x += y;
      int u = t - ((t + x) * 149 ^ (x + h) * 415);
      for (int j = 0; j < 4; j++) {
        y += (Integer.reverseBytes(key) ^ x) - (x - y);
        u ^= (x + y) * 439;
      }
      String k = (s == null ? "" : s.trim())
          + Integer.toHexString((u - h - (u ^ x) ^ Integer.rotateLeft(x, 24) + y) & 0x1f);
      // A repeated key increments its count. LinkedHashMap keeps keys in the order they first
      // appear.
      counts.put(k, counts.getOrDefault(k, 0) + 1);
    }
    return counts;
  }

  /**
   * A pure function of v and key. Which setup branch runs depends on the signed value of x - y.
   */
  public int scrambleInt(int v) {
    int state = key ^ v;
    int reverse = Integer.reverse(state);
    int x = 33550453;
    int y = reverse ^ 0x1fff075;
    if (x - y < 0) {
      x = key * y ^ (Integer.highestOneBit(state) ^ y);
    } else {
      state = state * 247 + (key ^ state);
    }
    int t = state ^ (Integer.lowestOneBit(v) ^ y);
    for (int j = 0; j < 4; j++) {
      t ^= Integer.rotateLeft(y, y & 0x1f) - (t + v) * 711;
      x -= y * x + ((x | key) ^ x & 0x10);
    }
    int u = y - (x >>> (x & 0x1f));
    int w = x - (t - u);
    return Integer.rotateLeft(w, 4) ^ key + w - ((t | w) ^ t & 0x2f2) ^ u;
  }

  /**
   * count is clamped to 0..64 as in generateLongSequence.
   */
  public List<Long> generateLongs(int count) {
    int state = key ^ count;
    int y = Integer.reverse(state) ^ 0x1fff03e;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t = (y + i) * 675;
      int u = t + (((key | state) ^ state & 0x1f1) + (t ^ i));
      Integer.rotateRight(state, u & 0x1f);
      Integer.rotateRight(u, 30);
      for (int j = 0; j < 4; j++) {
        u ^= u >> (key & 0x1f) ^ (Integer.reverseBytes(state) ^ state);
      }
      state -= state >>> (u & 0x1f);
      y = u ^ ((u + state) * 103 ^ (0x1fff03e ^ i));
      for (int j = 0; j < 4; j++) {
        // Four rounds of state = state * 33550398 - (key ^ 0x1fff03e), wrapping on overflow.
        state = state * 33550398 - (key ^ 0x1fff03e);
      }
      // By precedence the low word is the constant 33550398 masked as unsigned, so every element
      // has the same low 32 bits. Only the high word, (rotateLeft(33550398, 1) - y) ^ state,
      // varies.
      out.add((long) (Integer.rotateLeft(33550398, 1) - y ^ state) << 32 ^ 33550398 & 0xffffffffL);
    }
    return out;
  }

  /**
   * A pure function of v and key. parts holds two values derived from u, which feed back into u
   * for two rounds.
   */
  public int spreadInt(int v) {
    int[] parts = new int[2];
    int state = key ^ v;
    Integer.reverseBytes(state);
    int x = 33549959 * state;
    int y = 0x1ffee87 ^ 33549959 - state - (x ^ v);
    int t = x ^ state + y;
    int u = state + (((y | y) ^ y & 0x37c) - (t - key));
    parts[0] = v + u;
    parts[1] = u >>> (key & 0x1f);
    for (int j = 0; j < 2; j++) {
      u ^= (Integer.reverseBytes(parts[j]) ^ t) + Integer.rotateLeft(t, key & 0x1f);
    }
    return Integer.rotateLeft(y, 30) ^ u ^ t;
  }

  /**
   * Copies the map in iteration order, appending a hex mix to each key. A null map gives an empty
   * map and a null prefix counts as "". String.valueOf turns null keys and values into "null". Two
   * entries that produce the same new key leave only the later value.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int acc = key;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 33550630;
    int y = reverseBytes ^ 0x1fff126;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // Signed test on the wrapping product; zero or any product that wraps negative takes the
      // else branch.
      if ((y + y) * 571 >= 1) {
        acc += acc >>> (key & 0x1f);
      } else {
        y = Integer.rotateRight(x, y & 0x1f);
      }
      int t = (y ^ h) - (Integer.highestOneBit(key) ^ acc);
      Integer.rotateRight(acc, t & 0x1f);
      for (int j = 0; j < 4; j++) {
        x += t ^ x;
      }
      acc ^= acc + acc;
      y = t ^ (Integer.highestOneBit(t) ^ acc) - (h + t);
      x -= (acc + acc) * 265;
      // The hex suffix has no fixed width, because Integer.toHexString drops leading zeros.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 3) + y ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * A running total like accumulateLongs, but the packed value uses u as its low word.
   */
  public long[] cumulativeLongs(int[] vs) {
    int acc = key;
    int x = 0x1ffefe1 ^ Integer.reverse(acc);
    int n = vs == null ? 0 : Math.min(vs.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = vs[i];
      int t = x ^ ((key | acc) ^ acc & 0x25a);
      for (int j = 0; j < 2; j++) {
        // t ^ t is zero, so each pass sets acc = t >> (acc & 0x1f), and the second pass shifts by
        // the low bits of the first pass's result.
        acc = t >> (acc & 0x1f) ^ (t ^ t);
      }
      int u = Integer.reverse(key) ^ t;
      if ((acc ^ v) > t) {
        t = t ^ Integer.bitCount(key) ^ t >>> (v & 0x1f) ^ acc >>> (acc & 0x1f);
      } else {
        acc = u - acc ^ u + u;
      }
      x = t - (Integer.rotateLeft(u, u & 0x1f) - Integer.rotateLeft(u, key & 0x1f));
      // Groups as (u & 0xffffffffL) ^ (high << 32), so u fills the low word unsigned.
      sum -= u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 15) + x ^ acc) << 32;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by (m + 1) / (|y| + 1), where m is 0..127. The denominator
   * is at least 1, so there is no division by zero. Zero stays zero, and NaN or infinite inputs
   * follow IEEE arithmetic. For example, 2.0 with m = 3 and y = -1 gives 2·4/2 = 4.0.
   */
  public double[] scaleDoubles(double[] in) {
    int acc = key;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 33550319;
    int y = reverseBytes ^ 0x1ffefef;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern.
      int bits = (int) Double.doubleToLongBits(in[i]);
      int t = acc - (acc + bits);
      if (key * y != 0) {
        x = (t | bits) ^ t & 0x371;
      } else {
        t -= x - x + (Integer.lowestOneBit(x) ^ y);
      }
      x -= t >>> (y & 0x1f);
      acc = t ^ (Integer.rotateLeft(y, key & 0x1f) ^ Integer.rotateRight(x, key & 0x1f));
      out[i] = in[i] * (((Integer.rotateLeft(x, 18) ^ acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Walks the first 64 characters in order and closes a chunk whenever bit 1 of the mix is clear,
   * so joining the result rebuilds that prefix. Null or empty input gives an empty array.
   */
  public String[] splitChunks(String s) {
    int acc = key;
    int reverse = Integer.reverse(acc);
    int x = 33549912;
    int y = reverse ^ 0x1ffee58;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      acc += (x >>> (x & 0x1f)) + Integer.rotateRight(x, key & 0x1f);
      x -= y & 0x2fc ^ (y | x);
      for (int j = 0; j < 2; j++) {}
      // x ^ x is zero, so y becomes acc - key.
      y = (x ^ x) + (acc - key);
      cur.append(c);
      if (((Integer.rotateLeft(x, 10) ^ acc ^ y) & 2) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[0]);
  }

  /**
   * Returns one mixed int per element for at most 32 elements. x and y carry over between
   * elements.
   */
  public int[] mixIntArray(int[] vs) {
    int acc = key;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 33550431;
    int y = reverseBytes ^ 0x1fff05f;
    int n = vs == null ? 0 : Math.min(vs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vs[i];
      int t = acc + ((acc | x) ^ acc & 0x3cd);
      if ((Integer.reverse(v) ^ y) <= t) {
        y -= y + x + (x - t);
        t ^= (t >>> (v & 0x1f)) - x * x;
      } else {
        x = x & 0x19d ^ (x | t) ^ key + y;
      }
      // t - (t - v) is v, and y ^ (y ^ v) on the next line is also v, so both acc and u are the
      // current input value.
      acc = t - (t - v);
      int u = y ^ (y ^ v);
      y = u + (Integer.rotateRight(u, v & 0x1f) ^ acc >>> (key & 0x1f));
      out[i] = Integer.rotateLeft(x, 5) ^ acc ^ y;
    }
    return out;
  }

  /**
   * Scans all of the first 32 elements without stopping and returns the last index whose mix
   * equals target, or -1 if none match or the array is null or empty.
   */
  public int indexOfMatch(int[] vs, int target) {
    int state = key ^ target;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 33550500;
    int y = reverseBytes ^ 0x1fff0a4;
    int n = vs == null ? 0 : Math.min(vs.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = vs[i];
      int rot = state & 0x1f;
      int t = x ^ state >>> rot;
      int u;
      if (y * y > state) {
        u = (t << (t & 0x1f)) + Integer.rotateRight(y, rot);
        y += (y + y) * 153 - (y - t);
      } else {
        int shift = v & 0x1f;
        u = (state >>> shift) - (y >> shift);
      }
      x = t + (y - u);
      y += (x + u) * 219 - y * u;
      state = u ^ ((u | y) ^ u & 0x88 ^ (u + u) * 309);
      // A later match overwrites an earlier one, which makes the result the last matching index.
      if ((Integer.rotateLeft(x, 11) - y ^ state) == target) idx = i;
    }
    return idx;
  }

  /**
   * Folds the first 32 longs from last to first, each reduced to low word ^ high word.
   */
  public long foldLongs(long[] vs) {
    int acc = key;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 33549954;
    int y = reverseBytes ^ 0x1ffee82;
    int n = vs == null ? 0 : Math.min(vs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vs[n - 1 - i];
      int folded = (int) (v ^ v >>> 32);
      int t = (acc + acc) * 319;
      x += (t + t) * 961 + ((x | folded) ^ x & 0x143);
      // t ^ (h ^ t) is h, so acc becomes highestOneBit(folded). For example, 12 gives 8, any
      // negative value gives Integer.MIN_VALUE, and 0 gives 0.
      acc = t ^ (Integer.highestOneBit(folded) ^ t);
      int u = y ^ (acc << (y & 0x1f) ^ acc << (key & 0x1f));
      Integer.rotateLeft(u, x & 0x1f);
      for (int j = 0; j < 4; j++) {
        acc ^= u + x;
      }
      int branch = (x ^ key) & 3;
      if (branch == 0) {
        acc ^= (folded | acc) ^ acc & 0x192 ^ (Integer.lowestOneBit(key) ^ acc);
      } else if (branch == 1) {
        u = x + acc;
      } else if (branch == 2) {
        u ^= (Integer.reverse(folded) ^ u) - (key ^ x);
      } else {
        u += (u | acc) ^ u & 0x12e ^ u + x;
      }
      // Groups as u ^ (key + u).
      y = u ^ key + u;
    }
    return (long) (Integer.rotateLeft(x, 19) - y ^ acc) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Another running total: out[i] is the negated sum of the packed mixes of elements 0..i.
   */
  public long[] diffLongs(int[] vs) {
    int acc = key;
    int reverse = Integer.reverse(acc);
    int x = 33550213;
    int y = reverse ^ 0x1ffef85;
    int n = vs == null ? 0 : Math.min(vs.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = vs[i];
      // acc - 2·acc is -acc, and the next-but-one line then sets acc to t, because u - u is zero.
      int t = acc - (acc + acc);
      int u = x ^ t ^ (Integer.highestOneBit(y) ^ t);
      acc = t ^ u - u;
      // The else branch runs only when the rotated u exactly equals the input value.
      if (Integer.rotateLeft(u, y & 0x1f) != v) {
        y -= y - acc;
        acc ^= acc >> (acc & 0x1f) ^ (acc ^ u);
      } else {
        y ^= v + u;
      }
      int w = u & 0x1c1 ^ (u | y);
      x = w ^ Integer.rotateLeft(acc, y & 0x1f) - (w - w);
      sum -= (long) (Integer.rotateLeft(x, 19) - y ^ acc) << 32 ^ x & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Builds a new HashMixer16 on each call and remixes its mixSingle output with key.
   */
  public int mixViaHelper(int v) {
    HashMixer16 helper = new HashMixer16();
    int t = helper.mixSingle(v);
    int state = key ^ t;
    int x = Integer.reverse(state) ^ 0x1fff136;
    int y = 0x1fff136 ^ ((0x1fff136 | t) ^ 0x12) - Integer.rotateRight(x, t & 0x1f);
    for (int i = 0; i < 4; i++) {
      // (state ^ key) == state holds only when key is 0. With any nonzero key, every one of the
      // four passes takes the else branch.
      if ((state ^ key) == state) {
        state -= key + x ^ ((y | state) ^ y & 0x205);
      } else {
        state += Integer.reverseBytes(state) ^ y;
      }
    }
    int u = (t + state) * 351 + (y ^ x) ^ state;
    return u ^ Integer.rotateLeft(y - ((key | y) ^ y & 0x6b ^ u * u), 9) + x;
  }

  /**
   * Walks the first 64 characters from last to first and cuts a token when the mix's low three
   * bits are zero. Joining the tokens gives that prefix reversed.
   */
  public String[] splitTokens(String s) {
    int acc = key;
    int reverse = Integer.reverse(acc);
    int x = 33550780;
    int y = reverse ^ 0x1fff1bc;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = y - (y + x) * 35;
      int u = t ^ (t + x) * 481;
      int w = u - (((u | u) ^ u & 0xc4) + (x ^ x));
      acc -= (x ^ acc) - (w + acc) * 361;
      if (Integer.rotateRight(w, key & 0x1f) <= x) {
        x = (x ^ acc + w + (x << (key & 0x1f))) - key + (acc << (acc & 0x1f));
      } else {
        x ^= (w >>> (x & 0x1f)) + ((w | x) ^ w & 0x256);
      }
      y = w - (x - ch);
      sb.append(ch);
      if (((Integer.rotateLeft(x, 21) + y ^ acc) & 7) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) tokens.add(sb.toString());
    return tokens.toArray(new String[0]);
  }

  /**
   * Returns five weighted counters. Each of the first 64 characters adds 1..4 to one bucket,
   * chosen as the masked, non-negative mix modulo 5. The total for n characters therefore lies
   * between n and 4n; ten characters give 10 to 40. Null or empty input gives all zeros.
   */
  public int[] histogramChars(String s) {
    int acc = key;
    int reverse = Integer.reverse(acc);
    int x = 33549926;
    int y = reverse ^ 0x1ffee66;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] hist = new int[5];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = acc + (acc * acc - Integer.rotateLeft(x, acc & 0x1f));
      y = (Integer.bitCount(y) ^ t) - y * c + (x - x);
      if (key + x <= c) {
        t += Integer.lowestOneBit(y) ^ x - ((x << (t & 0x1f)) - (t - t));
      } else {
        y -= (x | t) ^ x & 0x1bf;
      }
      x = t + c;
      // t ^ (t ^ x) is x, so acc equals the new x.
      acc = t ^ (t ^ x);
      // Clearing the sign bit before % keeps the index in 0..4.
      int idx = ((Integer.rotateLeft(x, 23) + y ^ acc) & 0x7fffffff) % 5;
      hist[idx] += (y & 3) + 1;
    }
    return hist;
  }

  /**
   * Mixes up to 32 values, then sorts them with a stable signed insertion sort, ascending or, when
   * descending is true, descending.
   */
  public int[] insertionSortedMix(int[] vs, boolean descending) {
    int acc = key;
    int reverse = Integer.reverse(acc);
    int x = 33549948;
    int y = reverse ^ 0x1ffee7c;
    int n = vs == null ? 0 : Math.min(vs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vs[i];
      y += (key ^ x) - (acc ^ y);
      acc += Integer.reverseBytes(v) ^ acc;
      int t = x ^ Integer.rotateLeft(y, key & 0x1f);
      if ((Integer.lowestOneBit(v) ^ acc) <= v) {
        x = (acc ^ t) - (t ^ Integer.reverse(y));
        // y - y is zero and (y | y) is y, so acc becomes y with bits 0x8e cleared. For example, y
        // = 0xff gives 0x71.
        acc = y - y + ((y | y) ^ y & 0x8e);
      } else {
        x = t + ((Integer.reverse(key) ^ y) + (key ^ t));
      }
      out[i] = Integer.rotateLeft(x, 13) ^ acc ^ y;
    }
    // insertion sort, descending or ascending
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      // The strict comparison stops at equal values, so equal mixed ints keep their relative
      // order.
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Same shape as insertionSortedMix, with a different per-element mix before the sort.
   */
  public int[] insertionSortedBlend(int[] vs, boolean descending) {
    int acc = key;
    int bitCount = Integer.bitCount(acc);
    int x = 33550407;
    int y = bitCount ^ 0x1fff047;
    int n = vs == null ? 0 : Math.min(vs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vs[i];
      int t = acc + x * x;
      y = y + t ^ (x ^ t);
      acc = ((x | v) ^ x & 0x275) + (Integer.reverseBytes(v) ^ y);
      for (int r = 2; r >= 0; r--) {
        if (Integer.rotateRight(x, key & 0x1f) >= r) {
          x = x >>> (v & 0x1f) ^ ((acc | acc) ^ acc & 0x2e7);
        } else {
          x -= Integer.rotateRight(y, x & 0x1f);
        }
      }
      // Over the two passes x gains 2·key and acc gains 2·key·y.
      for (int j = 0; j < 2; j++) {
        x += key;
        acc += key * y;
      }
      out[i] = Integer.rotateLeft(x, 18) + y ^ acc;
    }
    // insertion sort, descending or ascending
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Groups mixed values into buckets 0..12 keyed by a non-negative mix modulo 13. Buckets appear
   * in the order they are first used. Each list stores v ^ y rather than v, so the original values
   * cannot be read from the map without y.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] vs) {
    int acc = key;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 33549956;
    int y = reverseBytes ^ 0x1ffee84;
    int n = vs == null ? 0 : Math.min(vs.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = vs[i];
      for (int r = 1; r >= 0; r--) {
        if (y >>> (x & 0x1f) == r) {
          x += key * y + (y - y);
        } else {
          y = Integer.rotateRight(x, y & 0x1f) + (acc - x);
        }
      }
      y = y - (x + v - (y >>> (x & 0x1f))) + (x ^ v);
      for (int j = 0; j < 2; j++) {
        int t = x ^ v;
        x -= t + acc * key;
        y = (y ^ Integer.bitCount(key)) - ((x | acc) ^ x & 0x33c);
      }
      int rotated = Integer.rotateLeft(x, x & 0x1f);
      // rotated ^ (rotated ^ acc) is acc, so x becomes acc.
      x = rotated ^ (rotated ^ acc);
      int bucket = ((Integer.rotateLeft(x, 19) ^ acc ^ y) & 0x7fffffff) % 13;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ y);
    }
    return buckets;
  }

  /**
   * Applies the same scaling rule as scaleDoubles to up to 32 values, with a different mix
   * deciding m and y.
   */
  public double[] mixDoubles(double[] in) {
    int acc = key;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 33550246;
    int y = reverseBytes ^ 0x1ffefa6;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int t = acc ^ y ^ (x ^ Integer.reverse(acc));
      int u = (t + t) * 9;
      x = t + (Integer.bitCount(bits) ^ t);
      int branch = y - x & 3;
      if (branch == 0) {
        u += (bits | x) ^ x & 0x1a1;
      } else if (branch == 1) {
        x -= bits * y - (y + y) * 53;
      } else {
        // Only branch values 2 and 3 reach here; 3 takes the first arm and 2 the second.
        y -= branch != 2 ? ((bits | y) ^ y & 0x1cd) + (x + u) * 731 : u - y - u * u;
      }
      acc = u ^ Integer.rotateRight(x, y & 0x1f);
      out[i] = in[i] * (((Integer.rotateLeft(x, 25) - y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Returns the gcd of |first| + (state & 0xff) + 1 and |second| + 184, xored with a mix of state.
   * Both operands are at least 1.
   */
  public long gcdBlend(int first, int second) {
    int state = first ^ second ^ key;
    Integer.rotateRight(33550775, (Integer.reverse(state) ^ 0x1fff1b7) & 0x1f);
    for (int r = 3; r >= 0; r--) {
      // Groups as ((state | r) ^ (state & 0x15)) >= 2. r counts down 3..0, so state drops by 3 on
      // each pass where this holds.
      if (((state | r) ^ state & 0x15) >= 2) {
        state -= 3;
      }
    }
    int t = 639337110 + ((0x261b8296 | state) ^ 0x284);
    long p = Math.abs((long) first) + (state & 0xff) + 1L;
    long q = Math.abs((long) second) + 183 + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (q != 0L) {
      // Example: p = 8 and q = 184 give rem 8, then p = 184 and q = 8, then rem 0, leaving p = 8.
      long rem = p % q;
      p = q;
      q = rem;
    }
    return p ^ (state ^ Integer.rotateLeft(33550775, 30) + t);
  }

  /**
   * Combines two ints through a four-way branch and a signed rotate test.
   */
  public int mixPair(int first, int second) {
    int state = second ^ first ^ key;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 33550012;
    int y = reverseBytes ^ 0x1ffeebc;
    int t = y - (y + 33550012 ^ 33550012 + first);
    int branch = (Integer.reverse(33550012) ^ t) & 3;
    if (branch == 0) {
      x = 33550012 - Integer.rotateRight(state, 28);
    } else if (branch == 1) {
      state += t + 33550012 - (key + t) * 545;
    } else if (branch == 2) {
      t -= t << (key & 0x1f) ^ t >>> (first & 0x1f);
    } else if (branch == 3) {
      t *= key;
    } else {
      state += state - 33550012;
    }
    int u = state + (Integer.rotateRight(t, state & 0x1f) + ((key | state) ^ state & 0x1d7));
    int w;
    if (Integer.rotateRight(t, first & 0x1f) >= first) {
      w = (t ^ (t ^ t)) + (x + first) * 273;
    } else {
      w = t ^ (t ^ x);
    }
    // Groups as (x + x) ^ (x - x), so z is x ^ 2x.
    int z = x ^ (x + x ^ x - x);
    int d = u - first;
    // The two bare d terms cancel, so d contributes only through lowestOneBit(d). w appears once
    // on its own and once subtracted from rotateLeft(z, 16).
    return Integer.lowestOneBit(z) ^ d ^ (Integer.lowestOneBit(d) ^ w) ^ d ^ Integer.rotateLeft(z, 16) - w;
  }

  /**
   * Splits the first 64 characters in order, cutting after a character when bits 1 and 2 of its
   * mix are clear.
   */
  public String[] splitWords(String s) {
    int acc = key;
    int x = 0x1ffef81 ^ Integer.reverseBytes(acc);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = acc - acc;
      int u = acc ^ (acc ^ t);
      // t and u are both zero, so acc becomes key ^ c. Because x stays fixed, each cut decision
      // depends only on the current character and key: a given character always ends a word or
      // never does.
      acc = u ^ (u ^ key ^ (t ^ c));
      int w = Integer.rotateRight(acc, ((t + c) * 791 ^ (Integer.highestOneBit(key) ^ acc)) & 0x1f) ^ x - x;
      cur.append(c);
      if (((Integer.rotateLeft(w, 18) ^ acc ^ x) & 6) == 0) {
        words.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) words.add(cur.toString());
    return words.toArray(new String[0]);
  }

  /**
   * Folds up to 32 longs in order into one packed long. The high word is (rotateLeft(x, 29) + y) ^
   * acc, and the low word is x.
   */
  public long mixLongSum(long[] vs) {
    int acc = key;
    int bitCount = Integer.bitCount(acc);
    int x = 33550780;
    int y = bitCount ^ 0x1fff1bc;
    int n = vs == null ? 0 : Math.min(vs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vs[i];
      Integer.bitCount(x);
      int t = (y + acc) * 955 + ((int) (v ^ v >>> 32) + y);
      // The shift count is (acc + acc * acc) & 0x1f, because + binds tighter than &.
      if ((y >> (acc + acc * acc & 0x1f) & 3) == 0) {
        t += t << (t & 0x1f);
      }
      for (int r = 4; r > 0; r--) {
        t -= y << (y & 0x1f);
        // The final pass, with r = 1, sets the acc that carries into the next element.
        acc = (y ^ t) - ((t | r) ^ t & 0x3dd);
      }
      x = t - y * t;
    }
    return (long) (Integer.rotateLeft(x, 29) + y ^ acc) << 32 ^ x & 0xffffffffL;
  }
}
