/*
 * Derives hashes, checksums, byte transforms, data-dependent string splits, bucket maps, derived
 * sort keys and gcd-based pair codes from inputs mixed with the instance field state. Each public
 * method is self-contained: it copies state and a few literal constants into local registers,
 * advances them once per input element with wrapping int arithmetic, and packs or tests the
 * registers to form its result. No method assigns state, so calls can happen in any order, and the
 * same inputs give the same output until another class changes the public field. Inputs are capped
 * before processing: arrays at 32 elements, strings at 64 chars, grids at 16 by 16, and counts at
 * 64.
 */
package app.hash38;

import app.hash32.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method treats null arrays or strings as empty. Every bit mix uses Java precedence, where
 * shifts bind before &, & before ^, ^ before |, and + and - before shifts, so a ^ b & c means a ^
 * (b & c).
 */
public final class MixHasher3 {
  /**
   * Seed for every method, read again at several points inside each loop. It is public and not
   * final, so changing it changes every later result, but no method in this class writes it.
   */
  public int state = 637211;
  public final long salt;

  public MixHasher3() {
    salt = 329060698L;
  }

  /**
   * Splits the first 64 chars into consecutive non-empty pieces. Each piece ends where a mix of
   * the registers and the current char passes the bit test below. Chars are taken last to first,
   * so for "abc" the pieces joined together read "cba".
   */
  public String[] chunkString(String s) {
    int st = state;
    int rev = Integer.reverse(st);
    int x = 329061153;
    int y = rev ^ 0x139d1321;

    // A null string is treated as empty, so the loop is skipped and a zero-length array is
    // returned.
    if (s == null) s = "";
    // Only chars 0 to 63 are ever visited; the rest of a longer string is left out of every piece.
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<String>();

    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // With n = 64, i = 0 reads index 63 and i = 63 reads index 0, so output order is the reverse
      // of the string.
      char c = s.charAt(n - 1 - i);

      for (int q = 0; q < 2; q++) {
        // On the first round q is 0, so the y * q term adds nothing; on the second round it adds y
        // once. The trailing ^ y & 0x281 XORs with only the low masked bits of y.
        st = ((st + (x * st - (x << (st & 0x1f))) | y) ^ y & 0x281) + y * q;
      }
      int t = st ^ ((x | x) ^ x & 0x1d6);
      x ^= Integer.bitCount(t) ^ t ^ x * x;
      st = t ^ (y - x ^ x * y);
      y = Integer.bitCount(state) ^ st;
      for (int r = 0; r < 3; r++) {
        // The char enters the state only here, through st ^ c, so the split points depend on the
        // content as well as on state.
        int u = st + (y + x + (st ^ c));
        st = u ^ ((state | x) ^ x & 0x2b3 ^ u + y);
      }

      // flush boundary
      cur.append(c);
      // A piece ends when bit 2 of (rotateLeft(x, 4) + y) ^ st is zero. The + is applied before
      // the ^.
      if ((4 & (Integer.rotateLeft(x, 4) + y ^ st)) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }

    // Flushes the last open piece so no visited char is lost. Pieces are never empty, because the
    // builder is only pushed when it holds at least one char.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Walks up to 32 positions from last to first and packs the final registers into one long.
   */
  public long mixLongs(long[] values) {
    int st = state;
    int rev = Integer.reverse(st);
    int x = 329061477;
    int y = rev ^ 0x139d1465;

    // A null array gives n = 0, so the result is built from the starting registers alone.
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      st += y + x ^ (Integer.reverseBytes(y) ^ y);
      // The shift is arithmetic, so a negative y stays negative and fails the > 13 test.
      if (y >> (x & 0x1f) > 13) {
        int base = state;
        x ^= (st << (base & 0x1f)) + (Integer.reverse(base) ^ x);
      } else {
        st = (x + x) * 815;
      }
      x ^= (st | y) ^ st & 0xa0;
      y += y - y;
    }
    // High 32 bits hold (rotateLeft(x, 9) + y) ^ st and low 32 bits hold x. The 0xffffffffL mask
    // stops sign extension: x = -1 contributes 0x00000000FFFFFFFF rather than all ones, which
    // would otherwise flip the high half.
    return (long) (Integer.rotateLeft(x, 9) + y ^ st) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Maps one int to another with no loop over data. The result depends only on value and state.
   */
  public int scramble(int value) {
    int x = state ^ value;
    int y = 0x139d12b7 ^ Integer.reverse(x);
    int z = Integer.rotateRight(y, x & 0x1f) + (y >> (value & 0x1f));
    // Each round sets z to z - (y + z), which is -y, and sets x to x - (x - state), which is
    // state. After the loop z is -y and x is state, whatever they held before.
    for (int r = 0; r < 2; r++) {
      z -= y + z;
      x -= x - state;
    }
    int w = y + (Integer.reverse(x) ^ x);
    // Parsed as rotateLeft(z, 11) ^ (z - z - (x + value) * 623) ^ (w + (w ^ value)), because + and
    // - bind tighter than ^.
    return Integer.rotateLeft(z, 11) ^ z - z - (x + value) * 623 ^ w + (w ^ value);
  }

  /**
   * Folds seed and state into x and runs four compare rounds per position over at most 64
   * positions, then returns (rotateLeft(y, 2) - z) ^ x. A null string counts as empty, so the
   * result then comes from seed and state alone.
   */
  public int hashString(String s, int seed) {
    int x = seed ^ state;
    int bits = Integer.bitCount(x);
    int y = 329061574;
    int z = bits ^ 0x139d14c6;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i); // intentional: reverse traversal

      for (int r = 3; r >= 0; r--) {
        // r counts 3 down to 0, so the threshold x - r shifts by one each round. A true test
        // rebuilds y from state and x; a false test lowers x by a value that depends on its own
        // bit count.
        if (x - r <= z) {
          y = (state + x) * 967 - y * y;
        } else {
          x -= Integer.bitCount(x) ^ y;
        }
      }
      z ^= z * z;
      y = (x ^ z) - (x - z) - Integer.rotateRight(x, x & 0x1f);
    }

    return Integer.rotateLeft(y, 2) - z ^ x;
  }

  /**
   * Assigns each value to one of four buckets and stores v ^ code rather than v. A LinkedHashMap
   * keeps the bucket keys in the order they were first used.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int st = state;
    Integer.bitCount(st);

    // At most 32 values are read, last to first, and a null array yields an empty map.
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int[] taps = new int[3];
      // The constants cancel: st + C + (st - C) is 2 * st with wraparound. For st = 5, t is 10.
      int t = st + 329061151 + (st - 329061151);
      int acc = t - ((329061151 >>> (st & 0x1f)) - (t - st));
      taps[0] = 329061151 + acc;
      taps[1] = 329060372;
      taps[2] = state * 329061151;
      for (int r = 0; r < 3; r++) {
        acc ^= (Integer.reverseBytes(st) ^ acc) + (329061151 - taps[r]);
      }
      // Reflects st around the constant each element, so consecutive values see different st even
      // when they are equal.
      st = 329061151 - st;
      int code = acc + ((Integer.reverseBytes(state) ^ 0x139d131f) - ((st | v) ^ st & 0x18a));

      // The & 0x7fffffff clears the sign bit before % 4, so the key is always 0 to 3. For a mix of
      // -5 the masked value is 2147483643, which gives bucket 3.
      int bucket = ((Integer.rotateLeft(329061151, 10) + code ^ st) & 0x7fffffff) % 4;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucket, list);
      }
      // The stored entry is v XOR code; XOR with the same code gives v back, but code is not
      // returned.
      list.add(v ^ code);
    }

    return buckets;
  }

  /**
   * Maps one int through a single four-way branch chosen from low bits, then combines z, y and u.
   */
  public int twist(int value) {
    int x = state ^ value;
    int rev = Integer.reverse(x);
    int y = 329061401;
    int z = x - 658122802;
    int w = rev ^ 0x139d1419 ^ (Integer.reverseBytes(state) ^ 0x139d1419) - (z + z);
    int st = state;
    int u = w - ((w >> (st & 0x1f)) - (z >>> (w & 0x1f)));
    // & 3 keeps the two low bits even for negative numbers, so sel is 0 to 3. For example -1 & 3
    // is 3. Each branch changes exactly one of z, u or y.
    int sel = (0x139d1419 ^ z) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          z = u - 329061401 - (u >> (value & 0x1f));
        } else {
          u ^= z - st - (value + u);
        }
      } else {
        y = 0x139d1419 ^ ((u | u) ^ u & 0x343);
      }
    } else {
      u ^= (329061401 << (st & 0x1f)) + (Integer.reverseBytes(329061401) ^ u);
    }
    int t = Integer.rotateRight(z, y & 0x1f) ^ u;
    // Parsed as z ^ (rotateLeft(y, 1) - t).
    return z ^ Integer.rotateLeft(y, 1) - t;
  }

  /**
   * Runs four self-rotating rounds on y, then combines it with x and z in a final fold that
   * depends on both value and state.
   */
  public int fold(int value) {
    int x = state ^ value;
    int y = Integer.bitCount(x) ^ 0x139d14df;
    int z = 0x139d14df ^ 329061599 * x - (x - y);
    for (int r = 0; r < 4; r++) {
      int t = y + (x + x) * 247;
      // The rotation distance is t's own low five bits, so each round rotates by a data-dependent
      // 0 to 31 places.
      y = Integer.rotateLeft(t, t & 0x1f);
    }
    // final fold
    int u = x - (Integer.rotateRight(z, z & 0x1f) - (y ^ y));
    int w = z - (Integer.reverse(z) ^ u);
    // Parsed as (value | y) ^ (y & 0x327) ^ (y >> (u & 0x1f)) ^ u.
    int k = (value | y) ^ y & 0x327 ^ y >> (u & 0x1f) ^ u;
    return k ^ Integer.rotateLeft(w, 17) - (k >>> (w & 0x1f) ^ y);
  }

  /**
   * Emits one packed long per step, with count clamped to 0 through 64. A count of -3 gives an
   * empty list, and 100 gives 64 entries.
   */
  public List<Long> hashSequence(int count) {
    int x = state ^ count;
    int bits = Integer.bitCount(x);
    int y = 329061305;
    int z = bits ^ 0x139d13b9;

    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int j = n - 1 - i; // intentional reverse
      int st = state;
      // Parsed as (y - st) & 3. Subtraction happens before masking.
      int sel = y - st & 3;
      if (sel != 0) {
        if (sel != 1) {
          x += x + x;
        } else {
          y -= x + z + (x + st) * 289;
        }
      } else {
        y -= x - x;
      }
      int u;
      // The product wraps, so y * st == 3 can hold for large operands as well as small ones.
      if (y * st == 3) {
        u = z + x;
        x += Integer.rotateRight(y, st & 0x1f);
      } else {
        // The shift by j & 0x1f is arithmetic, so a negative z stays negative.
        u = z + z + (z >> (j & 0x1f));
      }
      // The subtraction runs before the shift: y - (x + y) is -x, so z = u + ((-x) << (x & 0x1f)).
      z = u + (y - (x + y) << (x & 0x1f));
      // highestOneBit keeps only the top set bit: j = 5 gives 4, and j = 0 gives 0.
      int w = Integer.highestOneBit(j) ^ x;
      y = w - ((Integer.reverseBytes(state) ^ w) - (Integer.highestOneBit(z) ^ z));
      // Packs (rotateLeft(y, 12) ^ x ^ z) into the high half and y, masked unsigned, into the low
      // half.
      out.add((long) (Integer.rotateLeft(y, 12) ^ x ^ z) << 32 ^ y & 0xffffffffL);
    }

    return out;
  }

  /**
   * Sorts values into five buckets whose keys iterate in ascending order, because the map is a
   * TreeMap. Values are read first to last.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] values) {
    int st = state;
    int bits = Integer.bitCount(st);
    int x = 329061006;
    int y = bits ^ 0x139d128e;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[i];
      x -= (st + y) * 991;
      // lowestOneBit(state) is fixed for the call, so the branch taken changes only through y.
      int sel = (Integer.lowestOneBit(state) ^ y) & 3;
      if (sel != 0) {
        if (sel == 1) {
          y += x * x + (x >>> (state & 0x1f));
        } else {
          x ^= Integer.highestOneBit(y) ^ y;
        }
      } else {
        x |= st;
        x ^= st & 0x261;
      }
      // v enters both here and in the next line, so the y used for the bucket and the stored XOR
      // already depend on the current value.
      int t = y ^ (x + y) * 89 - (st - v);
      int u = t - ((x | v) ^ x & 0x2d0 ^ (state ^ t));
      y = u + ((u | x) ^ u & 0x243);

      // The sign bit is cleared before % 5, so the key is 0 to 4.
      int bucket = ((Integer.rotateLeft(x, 4) + y ^ st) & 0x7fffffff) % 5;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(v ^ y);
    }
    return map;
  }

  /**
   * Produces one output byte per input byte, up to 32. k is the caller's seed and is XORed with
   * state, so the same bytes give different output for different k.
   */
  public byte[] transformBytes(byte[] in, int k) {
    int x = k ^ state;
    int rev = Integer.reverse(x);
    int y = 329060745;
    int z = rev ^ 0x139d1189;

    // Output length equals the capped input length; a null input gives an empty array.
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] o = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = in[i];

      int sel = (Integer.reverseBytes(y) ^ x) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            x -= Integer.lowestOneBit(x) ^ z;
          }
        } else {
          z -= z - z;
        }
      } else {
        Integer.reverse(b);
      }

      // mixing with cascade
      int[] taps = new int[4];
      int st = state;
      int t = z << (st & 0x1f);
      // The signed byte is promoted to int, so 0x80 enters as -128 with the upper bits set.
      x ^= b ^ z;
      int u = t + ((t + st) * 245 - (z - z));
      // u ^ u is zero, so taps[0] is always 0.
      taps[0] = u ^ u;
      taps[1] = z << (x & 0x1f);
      taps[2] = (z + u) * 303;
      taps[3] = z - st;
      // x and u don't change inside this loop and each round assigns z outright, so the z left is
      // the one built from taps[3]. taps[3] was computed from the z before the loop.
      for (int r = 0; r < 4; r++) {
        z = taps[r] * x - (Integer.lowestOneBit(x) ^ u);
      }
      y = u * z + u;
      // The cast keeps only the low 8 bits of (rotateLeft(y, 17) + z) ^ x.
      o[i] = (byte) (Integer.rotateLeft(y, 17) + z ^ x);
    }

    return o;
  }

  /**
   * Evolves registers across up to 32 values and records i whenever the derived code equals
   * target. A later match overwrites an earlier one, so the last matching index wins; the result
   * is -1 if none matches or the input is empty.
   */
  public int indexOfMatch(int[] values, int target) {
    int x = state ^ target;
    int bits = Integer.bitCount(x);
    int y = 329061345;
    int z = bits ^ 0x139d13e1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];

      // channel update
      for (int r = 1; r >= 0; r--) {
        y -= z ^ z;
        z -= (x | r) ^ x & 0x25e;
      }
      // v enters the channel here through (z | v), alongside the reversed-byte x.
      z = z ^ ((z | v) ^ z & 0x347) ^ Integer.reverseBytes(x);
      y ^= x - v;
      x -= z + y;
      // The test is true when z's low five bits are zero, because the shift is then zero, or when
      // y is 0.
      if (y << (z & 0x1f) == y) {
        x += y + y;
      } else {
        z ^= y * z;
      }

      if ((Integer.rotateLeft(y, 18) + z ^ x) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Same last-match rule as the method above, with a different mix. The result is -1 when nothing
   * matches.
   */
  public int lastIndexOfMatch(int[] values, int target) {
    int x = state ^ target;
    int bits = Integer.bitCount(x);
    int y = 329061042;
    int z = bits ^ 0x139d12b2;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = y + z;
      // t - t is zero, so x is rotated left by the value's low five bits.
      int rot = Integer.rotateLeft(x - (t - t), v & 0x1f);
      x = rot - ((rot >>> (rot & 0x1f)) + (y ^ z));
      int u = y - (Integer.reverseBytes(v) ^ z ^ z * y);
      y = u - (Integer.reverse(u) ^ z ^ x >> (x & 0x1f));

      for (int r = 0; r < 4; r++) {
        // v multiplies into z each round, so a zero value clears z on the first round.
        z ^= z * v;
        y -= z << (state & 0x1f);
      }

      if ((Integer.rotateLeft(y, 16) - z ^ x) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Maps one int to another through one branch on low bits followed by a fixed fold.
   */
  public int mixValue(int value) {
    int x = state ^ value;
    int rb = Integer.reverseBytes(x);
    int y = 329060716;
    int st = state;
    int z = (rb ^ 0x139d116c) + ((0x139d116c | st) ^ 0x28);

    // primary fold
    int sel = x << (st & 0x1f) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel == 2) {
          y = 1739031952 - (0x139d116c ^ Integer.reverseBytes(329060716));
        } else if (sel != 3) {
          y = 329060716 - (z << (x & 0x1f));
        } else {
          x += ((st | z) ^ z & 0x210) - 329060680;
        }
      } else {
        x += (329060716 + z) * 165;
      }
    } else {
      x ^= (329060716 + x) * 721 + (x + value) * 317;
    }

    // The multiply wraps, so value * x is taken mod 2^32.
    int u = z + value * x;
    int w = y + (((u | x) ^ u & 0x2dc) + (x >>> (u & 0x1f)));
    int t = (x + x) * 3 + (state + u) * 25;
    return Integer.rotateLeft(w, 8) - u ^ t;
  }

  /**
   * Encodes up to 32 bytes. The registers are seeded from seed ^ state and the byte only steers a
   * shift amount.
   */
  public byte[] encodeBytes(byte[] data, int seed) {
    int x = seed ^ state;
    int bits = Integer.bitCount(x);
    int y = 329061014;
    int z = bits ^ 0x139d1296;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    // loop per byte block
    for (int k = 0; k < n; k++) {
      byte b = data[k];

      // state evolution
      int t = x ^ x;
      int shift;
      int r = 2;
      // The do-while body runs exactly twice: r is 2 on entry, --r gives 1 and loops, then 0 and
      // stops.
      do {
        int u = t - ((state | y) ^ y & 0xe6);
        shift = z & 0x1f;
        t = u + (z >>> shift);
      } while (--r > 0);
      // shift is the value left by the last round of the loop above.
      z += Integer.rotateLeft(z, shift);

      int tShift = t & 0x1f;
      int w;
      if (Integer.rotateRight(y, tShift) == z) {
        y = t ^ z;
        w = t + (t ^ t ^ z >> tShift);
      } else {
        // Only b's low five bits matter here. A byte of -1 gives a shift of 31.
        w = t << (b & 0x1f);
      }
      x = w + (y ^ z);
      // The cast keeps the low 8 bits of (rotateLeft(y, 4) + z) ^ x.
      out[k] = (byte) (Integer.rotateLeft(y, 4) + z ^ x);
    }

    return out;
  }

  /**
   * Returns derived codes, one per input value up to 32, sorted ascending or descending; the input
   * values themselves are not in the result.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int st = state;
    int rb = Integer.reverseBytes(st);
    int x = 329061242;
    int y = rb ^ 0x139d137a;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] tmp = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = st + (st * y + (x ^ x));
      int base = state;
      int u = t + (t ^ x ^ (t + base) * 177);
      int sel = (y ^ v) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            x = Integer.reverseBytes(u) ^ y;
          } else {
            u -= (x + u) * 819 - (v ^ x);
          }
        } else {
          x = x - u + (x ^ base);
        }
      } else {
        y += x - y;
      }
      int w = Integer.reverseBytes(state) ^ x;
      int base2 = state;
      st = u + base2 + w;
      y += (st >> (y & 0x1f)) + (base2 + x);
      // y ^ y is zero, so x grows by x ^ y.
      x += y ^ y ^ (x ^ y);
      // combine
      tmp[i] = Integer.rotateLeft(x, 21) - y ^ st;
    }

    // insertion sort
    for (int s = 1; s < n; s++) {
      int v0 = tmp[s];
      int p = s - 1;
      // Strict comparisons stop at equal keys, so equal codes keep their derived order and the
      // sort is stable. At most 32 elements are sorted.
      while (p >= 0 && (descending ? tmp[p] < v0 : tmp[p] > v0)) {
        tmp[p + 1] = tmp[p];
        p--;
      }
      tmp[p + 1] = v0;
    }
    return tmp;
  }

  /**
   * Walks at most 16 rows and 16 columns of each row and packs the final registers into a long.
   * Null rows are skipped; ragged rows use their own length.
   */
  public long hashMatrix(int[][] m) {
    int st = state;
    int rb = Integer.reverseBytes(st);
    int x = 329060772;
    int y = rb ^ 0x139d11a4;
    int n = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int m2 = Math.min(row.length, 16);
      for (int j = 0; j < m2; j++) {
        int v = m[i][j];
        st -= x ^ x;
        int base = state;
        x += y - base;
        y += st - x - x * x;
        // Compares signed ints, so a negative st makes the first branch more likely for the same
        // left side.
        if (((x | y) ^ x & 0x68) > st) {
          int t = st << (x & 0x1f);
          st = t - ((base | x) ^ x & 0x322 ^ t * t);
        } else {
          y += Integer.reverse(y) ^ st ^ (st + st) * 617;
        }
      }
    }
    // Same packing as the other long hashes: mixed high half, unsigned x in the low half.
    return (long) (Integer.rotateLeft(x, 5) - y ^ st) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Like chunkString, but reads chars first to last and returns a List. Joined together, the
   * pieces rebuild the first 64 chars exactly.
   */
  public List<String> chunkToList(String s) {
    int st = state;
    int rb = Integer.reverseBytes(st);
    int x = 329060990;
    int y = rb ^ 0x139d127e;

    if (s == null) {
      s = "";
    }

    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();

    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      // 2 round key folding
      int t = st ^ (x + st) * 187 + (y >> (state & 0x1f));
      for (int q = 0; q < 2; q++) {
        // t * x == t holds whenever t is 0, and also whenever x is 1, since the product then
        // equals t.
        if (t * x == t) {
          int base = state;
          t -= y + base + (x - base);
        } else {
          t += y ^ t ^ t >> (state & 0x1f);
        }
      }
      // c enters the registers through (t | c), so the split pattern depends on the text.
      y = (y & 0x3df ^ (y | y)) + ((t | c) ^ t & 0x21d);
      x ^= Integer.bitCount(t);
      // state * t wraps before masking, so sel is the low two bits of the wrapped product.
      int sel = state * t & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              x += t + x;
            } else {
              y += y - x;
            }
          } else {
            x ^= (Integer.reverse(x) ^ x) - t * c;
          }
        } else {
          y -= t + y;
        }
      } else {
        t -= x ^ y;
      }
      st = t & 0x1ce ^ (state | t);

      cur.append(c);
      // A piece ends when bits 0 and 2 of the mix are both zero (mask 5).
      if (((Integer.rotateLeft(x, 21) + y ^ st) & 5) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }

    if (cur.length() > 0) out.add(cur.toString());

    return out;
  }

  /**
   * Mixes from, to and state, takes a greatest common divisor of two widened inputs, and XORs it
   * with the mix.
   */
  public long hashRange(int from, int to) {
    int x = from ^ to ^ state;
    int y = 329061098 - (x - from + Integer.rotateRight(Integer.reverse(x) ^ 0x139d12ea, 10));
    int z = (y + x) * 553;
    int w;
    // z - z is zero, so the first branch runs exactly when z is positive.
    if (z - z < z) {
      z ^= y - x ^ z + y;
      w = y ^ y + z;
    } else {
      w = y + (Integer.reverse(y) ^ z);
    }
    // w - (w - x) is x under wraparound, so u equals x.
    int u = w - (w - x);
    int t = z ^ (Integer.bitCount(u) ^ u) - (z << (u & 0x1f));

    // absorb range (euclidean reduction)
    long code = Math.abs((long) from) + (x & 0xff) + 1L;
    long high = Math.abs((long) to) + (u & 0xff) + 1L;
    // Euclid's algorithm. For code 12 and high 18, the pairs go (18, 12), (12, 6), (6, 0), leaving
    // code = 6.
    while (high != 0) {
      long r = code;
      code = high;
      high = r % high;
    }

    // final fold
    return code ^ (x ^ Integer.rotateLeft(u, 17) + t);
  }

  /**
   * Emits min(64, max(0, count)) packed longs, walking j from n - 1 down to 0.
   */
  public List<Long> hashSeries(int count) {
    int x = state ^ count;
    int bits = Integer.bitCount(x);
    int y = 329061086;
    int z = bits ^ 0x139d12de;
    List<Long> out = new ArrayList<Long>();

    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int j = n - 1 - i;
      int shift = j & 0x1f;
      int t;
      // Arithmetic shift by j's low five bits; the branch depends on whether that matches y
      // exactly.
      if (x >> shift != y) {
        t = z ^ ((j + x) * 111 ^ (z ^ z));
        y += t ^ t;
      } else {
        t = z ^ (z >> shift) + ((state | x) ^ x & 0x12a);
      }
      int u = x + (t + y);
      int w = y + y;
      z = t - w;
      // w is 2y, so y is multiplied by 1242 per step with wraparound.
      y = w * 621;
      x = u + (u - state - ((y | z) ^ y & 0x89));
      out.add((long) (Integer.rotateLeft(y, 3) + z ^ x) << 32 ^ y & 0xffffffffL);
    }

    return out;
  }

  /**
   * Emits one packed long per step for up to 64 steps, with the step index i fed into x and t.
   */
  public List<Long> bucketTree(int count) {
    int x = state ^ count;
    int bits = Integer.bitCount(x);
    int y = 329060755;
    int z = bits ^ 0x139d1193;
    List<Long> out = new ArrayList<Long>();

    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int st = state;
      y += Integer.highestOneBit(st) ^ x ^ ((z | st) ^ z & 0x41);
      for (int r = 0; r < 2; r++) {
        x ^= x - i - ((z | x) ^ z & 0x31c);
        z ^= (state + z) * 663;
      }
      int t = x + (y + i + (x >>> (y & 0x1f)));
      Integer.reverse(z);
      // t and y are fixed inside the loop, so z drops by 4 * (t - y) in total.
      for (int r = 0; r < 4; r++) {
        z -= t - y;
      }
      x = y * (z + Integer.rotateLeft(y, z & 0x1f));
      // Parsed as (x - x) ^ (reverseBytes(state) ^ x), so z becomes reverseBytes(state) ^ x.
      z = x - x ^ (Integer.reverseBytes(state) ^ x);
      out.add((long) (Integer.rotateLeft(y, 4) - z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Mixes the pair with state, then XORs the gcd of the widened inputs with a final fold.
   */
  public long pairEuclid(int first, int second) {
    int x = first ^ second ^ state;
    int y = Integer.reverse(x) ^ 0x139d1476;
    int z = 329061494 - ((y | 0x139d1476) ^ y & 0x38);
    int w = y ^ y + y;
    int shift = w & 0x1f;
    int t = x + (Integer.rotateLeft(x, shift) ^ Integer.rotateRight(w, first & 0x1f));
    int u;
    if ((w + first) * 727 < t) {
      t ^= (t + t) * 263 - Integer.rotateRight(w, z & 0x1f);
      u = z + state ^ (w + t) * 741;
    } else {
      u = z - ((t >> shift) - (z >>> shift));
    }
    Integer.reverse(first);
    // Each round assigns u = state ^ w from values that don't change, so after the loop u is state
    // ^ w whatever the branch above chose.
    for (int r = 0; r < 2; r++) {
      u = state ^ w;
    }
    int k = u + (w + u) + (Integer.reverse(w) ^ t);

    // first and second are widened before abs and offset to at least 1, so the gcd loop always
    // ends and returns a positive long.
    long key = Math.abs((long) first) + (t & 0xff) + 1L;
    long rest = Math.abs((long) second) + (k & 0xff) + 1L;

    while (rest != 0) {
      long r = key;
      key = rest;
      rest = r % rest;
    }

    return key ^ (t ^ Integer.rotateLeft(k, 22) - w);
  }

  /**
   * Counts up to 32 strings by a key built from the trimmed string plus a one- or two-digit hex
   * tag. Insertion order of first appearance is kept.
   */
  public Map<String, Integer> countDistinct(String[] arr) {
    int st = state;
    int x = 0x139d11f9 ^ Integer.bitCount(st);
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      int t = (state | x) ^ x & 0x356;
      for (int r = 0; r < 3; r++) {
        // st changes but x does not inside this loop, so the branch can differ from round to
        // round.
        if (x + x == st) {
          st >>= state & 0x1f;
        } else {
          st ^= (st | t) ^ st & 0xb0;
        }
      }
      int u = t ^ x;
      int base = state;
      st ^= u - base - (u >>> (base & 0x1f));

      // update count map
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(u, 13) - x ^ st) & 0x1f);
      Integer prev = counts.get(key);
      // A repeated key raises its count; the map's order follows first appearance.
      counts.put(key, (prev == null ? 1 : prev + 1));
    }

    return counts;
  }

  /**
   * One-shot int mix of value and state; the only loop adds a masked term three times.
   */
  public int churn(int value) {
    int x = state ^ value;
    int y = Integer.reverseBytes(x) ^ 0x139d11d1;
    int st = state;
    int z = 329060817 - (Integer.bitCount(st) ^ 0x139d11d1 ^ (y + st) * 485);
    int sq = y * y;
    // sq is subtracted twice, once inside the parentheses and once outside.
    int w = z - ((Integer.reverseBytes(value) ^ y) + sq) - sq;
    int t = state + y;
    int u = Integer.rotateRight(x, y & 0x1f) ^ t;
    int k = w + (u * w + (x - value));
    int mask = u | u;
    Integer.reverse(k);
    for (int r = 0; r < 3; r++) {
      // Parsed as (u & 0xa8) ^ mask ^ ((state | k) ^ (k & 0xdb)), with mask equal to u.
      k += u & 0xa8 ^ mask ^ ((state | k) ^ k & 0xdb);
    }
    return Integer.rotateLeft(k, 24) + u ^ x;
  }

  /**
   * Returns the last index whose derived code equals target, or -1.
   */
  public int findIndex(int[] values, int target) {
    int x = state ^ target;
    int bits = Integer.bitCount(x);
    int y = 329061281;
    int z = bits ^ 0x139d13a1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int st = state;
      int t = y + (y ^ st);
      int u;
      // Wrapping product compared to x; only exact equality takes the first branch.
      if ((t + v) * 319 == x) {
        u = z ^ (z + z) * 97 - (z - st);
        t += x + x;
      } else {
        u = z ^ (t + x) * 355;
      }
      int shift = u & 0x1f;
      int w = t - (Integer.rotateLeft(t, shift) + Integer.rotateLeft(u, v & 0x1f))
              - (Integer.rotateRight(u, shift) ^ u + u);
      y = w ^ x + w;
      // z is reset each step from x and state alone, so no earlier z carries over.
      z = Integer.rotateRight(x, state & 0x1f);
      if ((Integer.rotateLeft(y, 7) ^ x ^ z) == target) idx = i;
    }
    return idx;
  }

  /**
   * Combines two ints with state. first also feeds the last line on its own, so swapping the
   * arguments generally changes the result.
   */
  public int combine(int first, int second) {
    int x = second ^ first ^ state;
    int y = Integer.bitCount(x) ^ 0x139d1213;
    int st = state;
    int z = 329060883 - (x & 0x2d8 ^ x);
    // Parsed as x ^ (x + x + ((y ^ ((329060883 + st) ^ 0x177edd36)) - z)).
    int w = x ^ x + x + ((y ^ (329060883 + st ^ 0x177edd36)) - z);
    int rot = Integer.rotateLeft(w, st & 0x1f);
    return Integer.rotateLeft((first + rot) * 599 ^ (z ^ w), 2) ^ w ^ rot;
  }

  /**
   * Splits the first 64 chars taken last to first, like chunkString, but with y carried from the
   * last t of each step.
   */
  public String[] splitStringHashed(String s) {
    int st = state;
    int rev = Integer.reverse(st);
    int x = 329061184;
    int y = rev ^ 0x139d1340;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      st += Integer.reverseBytes(y) ^ x;
      for (int r = 0; r < 4; r++) {
        // st and y change inside the loop, so the four rounds can take different branches.
        if (y + x >= st) {
          y -= st ^ c;
        } else {
          st += Integer.rotateLeft(x, st & 0x1f) ^ (x ^ st);
        }
      }
      int base = state;
      int t = st * c;
      x = (y & 9 ^ (y | base) ^ x - (st >> (x & 0x1f))) - (Integer.reverse(base) ^ t ^ t * t);
      for (int r = 3; r >= 0; r--) {
        st -= t - x + ((t | c) ^ t & 0x81);
        t ^= Integer.rotateLeft(st, r & 0x1f) - (st + x);
      }
      cur.append(c);
      // A piece ends when bits 0 and 2 of the mix are both zero.
      if (((Integer.rotateLeft(x, 10) ^ st ^ t) & 5) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
      // Carries t into the next char's y, so each split decision depends on every char seen so
      // far.
      y = t;
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Splits the first 64 chars in forward order, with a bit test on the mixed registers deciding
   * each boundary.
   */
  public String[] splitByMask(String s) {
    int st = state;
    int bits = Integer.bitCount(st);
    int x = 329061351;
    int y = bits ^ 0x139d13e7;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> toks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = st ^ y >>> (x & 0x1f);
      y -= (state | y) ^ y & 0x3a6;
      // t comes from c and x alone, so both rounds compute the same t and the last assigns y = t ^
      // 0. After the loop y equals t, so t + y is 2t.
      for (int r = 1; r >= 0; r--) {
        t = Integer.bitCount(c) ^ x;
        y = t ^ r;
      }
      int sel = (t + y) * 213 & 3;
      if (sel != 0) {
        if (sel != 1) {
          t ^= Integer.lowestOneBit(t) ^ y ^ t - c;
        } else {
          y += (x ^ c) - ((x | x) ^ x & 0xb);
        }
      } else {
        x ^= y * x ^ (y + y) * 447;
      }
      st = t ^ (y ^ c);
      x -= x - state ^ Integer.rotateLeft(st, x & 0x1f);

      cur.append(c);
      // A piece ends when bits 0 and 2 of (rotateLeft(x, 27) - y) ^ st are zero.
      if (((Integer.rotateLeft(x, 27) - y ^ st) & 5) == 0) {
        toks.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      toks.add(cur.toString());
    }
    return toks.toArray(new String[0]);
  }

  /**
   * Builds up to 32 derived codes, then selection-sorts them in place and returns them.
   */
  public int[] selectionSort(int[] values, boolean descending) {
    int st = state;
    int rev = Integer.reverse(st);
    int x = 329061240;
    int y = rev ^ 0x139d1378;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] tmp = new int[n];

    for (int i = 0; i < n; i++) {
      // Parsed as st ^ (st - y) ^ reverseBytes(values[i]); the input value enters only here.
      x -= st ^ st - y ^ Integer.reverseBytes(values[i]);
      st = Integer.lowestOneBit(state) ^ x;
      for (int r = 0; r < 2; r++) {
        x ^= Integer.rotateLeft(st, st & 0x1f) + st * st;
        st += (y ^ y) + (Integer.bitCount(st) ^ x);
      }
      tmp[i] = Integer.rotateLeft(x, 29) + y ^ st;
    }

    for (int i = 0; i < n; i++) {

      int bestIdx = i;

      // Finds the smallest, or for descending the largest, remaining code; the swap below then
      // fixes position i.
      for (int j = i + 1; j < n; j++) {

        if (descending ? tmp[j] > tmp[bestIdx] : tmp[j] < tmp[bestIdx]) {
          bestIdx = j;
        }
      }

      int temp = tmp[i];
      tmp[i] = tmp[bestIdx];
      tmp[bestIdx] = temp;
    }

    return tmp;
  }

  /**
   * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |y| + 1.
   */
  public double[] scaleDoubles(double[] d) {
    int st = state;
    int bits = Integer.bitCount(st);
    int x = 329061529;
    int y = bits ^ 0x139d1499;

    int n = d == null ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // scale drift
      int low = (int) Double.doubleToLongBits(d[i]);
      int base = state;
      int t = y - ((y | base) ^ y & 0x1a4);
      int u = t + ((t << (base & 0x1f)) + (st + t) * 5);
      y = u - Integer.rotateLeft(u, x & 0x1f);
      for (int r = 0; r < 3; r++) {
        y -= (y + x) * 641;
      }
      x += (Integer.bitCount(y) ^ y) - low * x;
      int base2 = state;
      // Wrapping product masked to two bits, giving 0 to 3.
      int sel = x * base2 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              y += x + st - (st - base2);
            } else {
              x += base2 + x;
            }
          } else {
            x *= y;
          }
        } else {
          y -= (y ^ x) - x * st;
        }
      } else {
        x -= y * st - ((st | y) ^ st & 0xd4);
      }
      st = st - x ^ (y ^ y);
      // The mask gives 0 to 127, so the multiplier is 1.0 to 128.0. The divisor is at least 1.0,
      // and taking abs after the double cast keeps Integer.MIN_VALUE positive. A NaN input stays
      // NaN and zero stays zero.
      out[i] = d[i] * (((Integer.rotateLeft(x, 9) - y ^ st) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }

    return out;
  }

  /**
   * Buckets up to 32 values into keys 0 to 12, keeping the order in which each key first appears.
   */
  public Map<Integer, List<Integer>> bucketByMod(int[] array) {
    int st = state;
    int rb = Integer.reverseBytes(st);
    int x = 329061435;
    int y = rb ^ 0x139d143b;

    int n = array == null ? 0 : Math.min(array.length, 32);

    Map<Integer, List<Integer>> wave = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = array[i];
      y = y & 0x211 ^ (y | st);
      st = (st & 0x2df ^ (st | y)) - (x & 0x299 ^ (x | x));
      x = state * y;
      for (int r = 0; r < 2; r++) {
        // Wrapping test; it holds when x is 0 or when st is 1, among other wrapped cases.
        if (x * st == x) {
          x ^= x - state;
        } else {
          y >>= st & 0x1f;
        }
      }
      // Sign bit cleared before % 13, so keys stay in 0 to 12.
      int bucket = ((Integer.rotateLeft(x, 12) + y ^ st) & 0x7fffffff) % 13;
      List<Integer> list = wave.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        wave.put(bucket, list);
      }
      list.add(v ^ y);
    }

    return wave;
  }

  /**
   * Derives up to 32 codes, then insertion-sorts them stably in the chosen direction.
   */
  public int[] sortDerived(int[] values, boolean descending) {
    int rev = Integer.reverse(state);
    int x = 329061529;
    int y = rev ^ 0x139d1499;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] tmp = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = x + x;
      y -= y ^ t;
      int u = t + (v * y + (state + y) * 793);
      // x and u are fixed here, so each round sets y = u + rotateLeft(x, state & 0x1f); the loop
      // leaves y at that value.
      for (int r = 0; r < 4; r++) {
        y = y - (y - u) + Integer.rotateLeft(x, state & 0x1f);
      }
      int w = u - (y + y) * 675;
      x ^= (state + w) * 943 + Integer.rotateLeft(x, w & 0x1f);
      tmp[i] = Integer.rotateLeft(x, 11) - y ^ w;
    }

    // insertion sort
    for (int s = 1; s < n; s++) {
      int v0 = tmp[s];
      int p = s - 1;
      // Strict comparison keeps equal codes in derived order.
      while (p >= 0 && (descending ? tmp[p] < v0 : tmp[p] > v0)) {
        tmp[p + 1] = tmp[p];
        p--;
      }
      tmp[p + 1] = v0;
    }
    return tmp;
  }

  /**
   * Transforms up to 32 bytes with registers seeded from seed ^ state.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int x = seed ^ state;
    int y = 0x139d1390 ^ Integer.reverseBytes(x);

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int st = state;
      int t = x - st;
      int u = t + (t + b - ((y | b) ^ y & 0xb6));
      x -= u - y;
      // y - y is zero, so the first branch runs when u is non-negative.
      if (y - y <= u) {
        u += u + st - ((x | u) ^ x & 0x102);
        y += (x + y) * 343 - (y - x);
      } else {
        x += (u + x) * 885 ^ ((x | x) ^ x & 0x135);
      }
      // y - y is zero, so y drops by bitCount(st) ^ x.
      y -= Integer.bitCount(st) ^ x ^ y - y;
      // The int expression is cut to its low 8 bits for the output byte.
      out[i] = (byte) (Integer.rotateLeft(u
              - ((Integer.lowestOneBit(b) ^ u) - (Integer.highestOneBit(u) ^ x)), 2) - y ^ x);
    }
    return out;
  }

  /**
   * Returns the last index whose derived code equals target, or -1.
   */
  public int searchMatch(int[] values, int target) {
    int x = state ^ target;
    int rev = Integer.reverse(x);
    int y = 329060900;
    int z = rev ^ 0x139d1224;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Parsed as z ^= (y + ((lowestOneBit(v) ^ x) - (y + z))) >> (x & 0x1f); the arithmetic shift
      // keeps the sign.
      z ^= y + ((Integer.lowestOneBit(v) ^ x) - (y + z)) >> (x & 0x1f);
      int t = Integer.reverse(v) ^ x;
      // The subtraction wraps, so a large negative x can pass or fail unexpectedly.
      if (x - v <= v) {
        int u = x ^ x;
        // u is 0, so y becomes 0 ^ (0 - x), which is -x.
        y = u ^ u - x;
      } else {
        y = t + ((Integer.reverseBytes(v) ^ t) - (state + z));
      }
      if ((Integer.rotateLeft(y, 9) ^ x ^ z) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Reads each row right to left, up to 16 rows and 16 columns, skipping null rows, and packs the
   * final registers into a long.
   */
  public long hashGrid(int[][] m) {
    int st = state;
    int bits = Integer.bitCount(st);
    int x = 329061134;
    int y = bits ^ 0x139d130e;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        int t = st - ((state + st) * 959 + Integer.rotateRight(x, x & 0x1f));
        Integer.rotateLeft(x, y & 0x1f);
        Integer.bitCount(t);
        for (int r = 0; r < 3; r++) {
          x -= (x ^ t) - (y - state);
        }
        st = x * y - y * y;
        for (int r = 2; r >= 0; r--) {
          // r counts 2 down to 0, so the test compares x - 2 with 2, then x - 1 with 1, then x
          // with 0.
          if (x - r >= r) {
            x ^= st << (state & 0x1f);
          } else {
            // When r is 0 this sets st to 0, because y - y is also zero.
            st = st * r + (y - y);
          }
        }
        // Each cell's value is added straight into x after the mixing rounds.
        x += v;
      }
    }
    return (long) (Integer.rotateLeft(x, 19) + y ^ st) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Splits the first 64 chars in forward order; three taps mix into st before each boundary test.
   */
  public String[] splitMixed(String s) {
    int st = state;
    int rev = Integer.reverse(st);
    int x = 329061606;
    int y = rev ^ 0x139d14e6;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = x ^ y ^ st - st;
      int[] taps = {st + st, (state | y) ^ y & 0x3b, Integer.reverse(y) ^ y};
      for (int r = 0; r < 3; r++) {
        // The unsigned shift by st's own low five bits is followed by a tap scaled by y.
        st = (st >>> (st & 0x1f)) + taps[r] * y;
      }
      int base = state;
      st -= t << (base & 0x1f);
      int u = t ^ ((t | c) ^ t & 0x198) - ((y | y) ^ y & 0xb4);
      x = u ^ ((base | u) ^ u & 0xf1 ^ (y ^ st));
      cur.append(c);
      // A piece ends when bits 0 and 2 of the mix are zero.
      if (((Integer.rotateLeft(x, 30) ^ st ^ y) & 5) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Fills 14 counters from up to 64 chars; each char adds 1 to 4 to one slot, so 10 chars add
   * between 10 and 40 in total.
   */
  public int[] histogram(String s) {
    int st = state;
    int rb = Integer.reverseBytes(st);
    int x = 329061348;
    int y = rb ^ 0x139d13e4;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[14];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      x += Integer.rotateRight(y, x & 0x1f) ^ c * st;
      for (int r = 0; r < 2; r++) {
        x ^= Integer.rotateRight(x, state & 0x1f);
      }
      // st never changes in this method, so y is reset to the same value for every char.
      y = state ^ st;
      for (int r = 0; r < 2; r++) {
        if (y - state != 13) {
          x = (x | st) ^ st & 0x33e ^ Integer.rotateLeft(st, y & 0x1f);
        } else {
          y ^= st * r + (Integer.reverse(y) ^ st);
        }
      }
      // Sign bit cleared before % 14 so the index is 0 to 13; (y & 3) + 1 is the weight added.
      counts[((Integer.rotateLeft(x, 18) - y ^ st) & 0x7fffffff) % 14] += (y & 3) + 1;
    }
    return counts;
  }

  /**
   * Mixes the pair with state over two rounds and a branch, then XORs the gcd of the widened
   * inputs with the fold.
   */
  public long hashPair(int first, int second) {
    int x = first ^ second ^ state;
    int rb = Integer.reverseBytes(x);
    int y = 329061668;
    int z = rb ^ 0x139d1524;
    for (int r = 0; r < 2; r++) {
      if ((Integer.lowestOneBit(z) ^ z) > x) {
        y ^= Integer.lowestOneBit(y) ^ z ^ (y + first) * 727;
      } else {
        x ^= x - y + (z - z);
      }
    }
    int st = state;
    int t = x + ((x | st) ^ x & 0x56);
    int u;
    if (((t | first) ^ t & 0x3c8) <= z) {
      y = (y + t) * 981 - Integer.rotateRight(t, t & 0x1f);
      u = t ^ y + z - (z - first);
    } else {
      u = (Integer.highestOneBit(st) ^ y) - (t ^ Integer.reverseBytes(y));
    }
    int w = u - (Integer.rotateLeft(z, y & 0x1f) ^ z * first);
    int k = y - (w - w ^ ((y | w) ^ y & 0xad));

    // euclidean reduction of the widened inputs
    long key = Math.abs((long) first) + (w & 0xff) + 1L;
    long rest = Math.abs((long) second) + (k & 0xff) + 1L;
    while (rest != 0) {
      long r = key;
      key = rest;
      rest = r % rest;
    }
    return key ^ (w ^ Integer.rotateLeft(k, 29) + z);
  }

  /**
   * Four rounds couple x and y, then first's low five bits set the final shifts, so the arguments
   * are not interchangeable.
   */
  public int blend(int first, int second) {
    int x = second ^ first ^ state;
    int y = Integer.reverse(x) ^ 0x139d140c;
    for (int r = 3; r >= 0; r--) {
      // Parsed as (y - 329061388) ^ ((0x139d140c | x) ^ 4).
      y = y - 329061388 ^ ((0x139d140c | x) ^ 4);
      x ^= (y | r) ^ y & 0x153;
    }
    int t = Integer.reverse(y) ^ x;
    int shift = first & 0x1f;
    int u = 329061388 - ((x | y) ^ x & 0x13e) ^ t - Integer.rotateLeft(y, shift);
    return x ^ (Integer.lowestOneBit(u) ^ y) - (u << shift) ^ Integer.rotateLeft(u, 5) ^ y;
  }

  /**
   * Hashes up to 64 chars from last to first with a seed; each char enters only through a rotation
   * distance of c & 0x1f.
   */
  public int hashText(String s, int seed) {
    int x = seed ^ state;
    int rb = Integer.reverseBytes(x);
    int y = 329060927;
    int z = rb ^ 0x139d123f;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int r = 4; r > 0; r--) {
        z ^= (y >>> (y & 0x1f)) + Integer.rotateRight(y, c & 0x1f);
        y ^= (y + r) * 981 - (x >>> (x & 0x1f));
      }
      int t = y - x;
      for (int r = 0; r < 2; r++) {
        // bitCount(r) is 0 then 1, so the test compares y and then y ^ 1 against t.
        if ((Integer.bitCount(r) ^ y) == t) {
          y = Integer.rotateRight(y, z & 0x1f);
        } else {
          z += z << (z & 0x1f) ^ y - z;
        }
      }
      int shift = y & 0x1f;
      // Both rotations use y's low five bits, fixed for this step.
      x = Integer.rotateLeft(t, shift) - Integer.rotateLeft(z, shift);
      int u = z - (x + x - Integer.rotateRight(x, shift));
      z = u + (u + x) * 955;
    }
    return Integer.rotateLeft(y, 10) + z ^ x;
  }

  /**
   * Derives up to 32 codes with four rotate rounds per value, then insertion-sorts them stably.
   */
  public int[] sortRotated(int[] values, boolean descending) {
    int st = state;
    int rev = Integer.reverse(st);
    int x = 329061042;
    int y = rev ^ 0x139d12b2;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] tmp = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      x = (x + state) * 415 ^ ((st | st) ^ st & 0x2b6);
      int t = st - ((y + y) * 399 ^ Integer.rotateLeft(st, st & 0x1f));
      st = (t ^ t - y - (x - v)) + (x >> (y & 0x1f));
      for (int r = 0; r < 4; r++) {
        int u = x - (x + y) * 849;
        x = u + (Integer.rotateRight(st, u & 0x1f) + Integer.rotateRight(u, state & 0x1f));
      }
      // Feeds x into y, so the next value's mixing depends on this one.
      y ^= x;
      tmp[i] = Integer.rotateLeft(x, 14) + y ^ st;
    }

    // insertion sort
    for (int s = 1; s < n; s++) {
      int v0 = tmp[s];
      int p = s - 1;
      while (p >= 0 && (descending ? tmp[p] < v0 : tmp[p] > v0)) {
        tmp[p + 1] = tmp[p];
        p--;
      }
      tmp[p + 1] = v0;
    }
    return tmp;
  }

  /**
   * Mixes the pair with state; first also enters w directly, so argument order matters.
   */
  public int merge(int first, int second) {
    int x = second ^ first ^ state;
    int y = 0x139d1207 ^ Integer.bitCount(x);
    int z = y + (x - y ^ y + y);
    int w = first + z ^ 0xdd141187;
    // w and z are fixed, so after the loop x is w * z with wraparound.
    for (int r = 0; r < 3; r++) {
      x = w * z;
    }
    int st = state;
    int t = w ^ x - st;
    int u = st ^ t;
    // u - u is zero, so k starts equal to t.
    int k = t - (u - u);
    if (x - k >= k) {
      u -= Integer.reverse(x) ^ u;
    } else {
      k = x >>> (state & 0x1f);
    }
    return Integer.rotateLeft(k, 14) ^ x ^ u;
  }

  /**
   * Folds each of up to 32 longs to an int and mixes it into the registers, then packs a long.
   */
  public long foldLongs(long[] values) {
    int st = state;
    int x = Integer.reverse(st) ^ 0x139d1461;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // The cast keeps the low 32 bits of v ^ (v >>> 32), which are the low half XOR the high
      // half. For 0x0000000100000002 this is 3.
      int folded = (int) (v ^ v >>> 32);
      for (int r = 0; r < 4; r++) {
        if (x + x >= r) {
          // x += C - x leaves x equal to C.
          x += 329061473 - x;
        } else {
          st -= 329061473 - r;
        }
      }
      int t = st + (st - 329061473);
      if ((x + 329061473) * 265 != 329061473) {
        x ^= t + x;
        Integer.bitCount(state);
      }
      x = ((x | 0x139d1461) ^ 0x61) + (Integer.highestOneBit(folded) ^ x);
      st = x - x + Integer.rotateRight(x, x & 0x1f);
    }
    // The low 32 bits are always the literal constant; only the high half carries x and st.
    return (long) (Integer.rotateLeft(329061473, 16) - x ^ st) << 32 ^ 329061473 & 0xffffffffL;
  }

  /**
   * Passes value through a freshly created HashMixer10's scrambleInt, then uses the result in place of
   * value for the rest of the fold.
   */
  public int derive(int value) {
    int mixed = new HashMixer10().scrambleInt(value);
    int x = state ^ mixed;
    int y = Integer.reverseBytes(x) ^ 0x139d14a8;
    int z;
    if ((y + 329061544) * 779 != 329061544) {
      z = 329061544 + ((0x139d14a8 | mixed) ^ 0xa0);
      x ^= (y | z) ^ y & 0x351;
    } else {
      z = 0x139d14a8 ^ (x ^ y ^ ((state | y) ^ y & 0xff));
    }
    int t = x + ((x | x) ^ x & 0x1d5);
    int u = z ^ ((z | y) ^ z & 0xbb);
    // Parsed as (u - t) & 3.
    int sel = u - t & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            y += u;
          } else {
            t ^= y >> (state & 0x1f);
          }
        } else {
          u ^= (t + u) * 43;
        }
      } else {
        u = (mixed + y) * 635 - (Integer.bitCount(u) ^ y);
      }
    } else {
      y -= t - state - (u - y);
    }
    int w = t & 0x3b6 ^ (t | t);
    return Integer.rotateLeft((y + y) * 289 ^ u ^ (Integer.reverseBytes(y) ^ w), 6) - y ^ w;
  }

  /**
   * Picks one of three branches from the low bits of a wrapped product, then XORs the gcd of the
   * widened inputs with the fold.
   */
  public long pairGcd(int first, int second) {
    int x = first ^ second ^ state;
    int rb = Integer.reverseBytes(x);
    int y = 329061367;
    int z = rb ^ 0x139d13f7;
    int t = z + (x * z + Integer.rotateRight(z, z & 0x1f));
    int sel = (329061367 + t) * 913 & 3;
    if (sel != 0) {
      if (sel != 1) {
        y = 329061367 - ((0x139d13f7 | first) ^ 0x187);
      } else {
        x ^= Integer.rotateRight(x, t & 0x1f) ^ (Integer.reverseBytes(x) ^ x);
      }
    } else {
      // x >> 23 keeps the top 9 bits, sign-extended.
      t -= x >> 23;
    }
    int u = y + Integer.rotateLeft(t, state & 0x1f);
    // Parsed as x ^ (t >> (x & 0x1f)).
    int w = x ^ t >> (x & 0x1f);

    // euclidean reduction of the widened inputs
    long key = Math.abs((long) first) + (w & 0xff) + 1L;
    long rest = Math.abs((long) second) + (u & 0xff) + 1L;
    while (rest != 0) {
      long r = key;
      key = rest;
      rest = r % rest;
    }
    return key ^ (w ^ Integer.rotateLeft(u, 9) + t);
  }

  /**
   * Splits the first 64 chars in forward order; each char enters y through a shift of c & 0x1f.
   */
  public String[] splitRotated(String s) {
    int st = state;
    int rev = Integer.reverse(st);
    int x = 329061139;
    int y = rev ^ 0x139d1313;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = st + ((x >>> (x & 0x1f)) + (x - st));
      int u = y + (y * x + (y - state));
      for (int r = 0; r < 3; r++) {
        int w = x + (state + x + (t + u));
        x = w - (Integer.reverseBytes(t) ^ w ^ Integer.rotateLeft(t, u & 0x1f));
      }
      y = (u + x) * 387 + (u << (c & 0x1f));
      x ^= y - t ^ Integer.rotateLeft(x, state & 0x1f);
      st = t + (y + y);
      int base = state;
      int sel = 3 & (st ^ base);
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            y += y * x;
          } else {
            y = x + st ^ y;
          }
        } else {
          y = st >> (x & 0x1f) ^ y;
        }
      } else {
        // Arithmetic shift by state's low five bits.
        st >>= base & 0x1f;
      }
      cur.append(c);
      // This split tests bits 1 and 2 (mask 6) instead of bits 0 and 2.
      if (((Integer.rotateLeft(x, 24) ^ st ^ y) & 6) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Buckets up to 32 values, read last to first, into keys 0 to 11 kept in ascending key order by
   * the TreeMap.
   */
  public Map<Integer, List<Integer>> bucketReverse(int[] values) {
    int st = state;
    int rev = Integer.reverse(st);
    int x = 329061021;
    int y = rev ^ 0x139d129d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int t = y - (Integer.rotateRight(y, x & 0x1f) - (st - v));
      int sel = (Integer.reverse(t) ^ t) & 3;
      if (sel != 0) {
        // sel 2 or 3 subtracts (st | t) ^ (st & 0x13e); sel 1 subtracts (st ^ v) + (t - st).
        x -= sel != 1 ? (st | t) ^ st & 0x13e : (st ^ v) + (t - st);
      } else {
        st -= state + t;
      }
      st += t - v;
      int base = state;
      int u = (t & 0x12d ^ (t | base)) - ((x | st) ^ x & 0x32c);
      int w = u ^ ((base | u) ^ u & 0x20 ^ (st + v) * 657);
      y = w + ((w ^ st) + (st - w));
      // Sign bit cleared before % 12, so the key is 0 to 11.
      int bucket = ((Integer.rotateLeft(x, 19) - y ^ st) & 0x7fffffff) % 12;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(v ^ y);
    }
    return map;
  }

  /**
   * Buckets up to 32 values into keys 0 to 8, keeping first-use order, and stores v ^ t.
   */
  public Map<Integer, List<Integer>> bucketByRounds(int[] values) {
    int st = state;
    Integer.reverseBytes(st);
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    int x = 329061390;
    for (int i = 0; i < n; i++) {
      int[] taps = new int[3];
      int v = values[i];
      st ^= Integer.reverseBytes(x) ^ x ^ (Integer.reverseBytes(state) ^ x);
      int t = st - v;
      taps[0] = Integer.reverse(st) ^ st;
      // st - st is zero, so the middle tap is always 0.
      taps[1] = st - st;
      taps[2] = (st + v) * 801;
      for (int r = 0; r < 3; r++) {
        t -= taps[r] * t ^ (state + st) * 101;
      }
      for (int r = 0; r < 3; r++) {
        // Wrapping square compared with st; a negative st often passes.
        if (st * st < st) {
          x ^= (st + x) * 47 + Integer.rotateLeft(st, x & 0x1f);
        } else {
          x = t >>> (state & 0x1f);
        }
      }
      int bucket = ((Integer.rotateLeft(x, 28) - t ^ st) & 0x7fffffff) % 9;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(v ^ t);
    }
    return map;
  }

  /**
   * Like countDistinct, but the raw String.hashCode also steers a branch; a null string uses hash
   * 0 and an empty prefix.
   */
  public Map<String, Integer> countKeys(String[] arr) {
    int st = state;
    int rb = Integer.reverseBytes(st);
    int x = 329061498;
    int y = rb ^ 0x139d147a;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = s == null ? 0 : s.hashCode();
      int t = st + (((x | x) ^ x & 0x11a) + (y - st));
      int u = t + (t - state);
      for (int r = 2; r > 0; r--) {
        y = y - (u + x - (y + y)) - ((Integer.bitCount(state) ^ x) + (x - r));
      }
      int w = y - (y ^ x);
      int k = u - (x * x + (state ^ u));
      int z;
      if (Integer.rotateRight(x, w & 0x1f) == h) {
        x += k - state;
        z = (x >> (k & 0x1f)) + k * x;
      } else {
        z = (k ^ w) - (x + x) * 493;
      }
      st = k - z;
      y = w ^ (x - w ^ st + w);
      // The hex tag is the low five bits of the mix, so keys differ only by a 0 to 1f suffix.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 4) + y ^ st) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, (prev == null ? 1 : prev + 1));
    }
    return counts;
  }

  /**
   * Derives up to 32 codes with a four-round inner loop, then selection-sorts them.
   */
  public int[] selectionSortMixed(int[] values, boolean descending) {
    int st = state;
    int rev = Integer.reverse(st);
    int x = 329061209;
    int y = rev ^ 0x139d1359;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] tmp = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      y += x - y ^ st - state;
      st -= x ^ Integer.reverse(y) ^ y + v;
      int t = st + st + (Integer.highestOneBit(state) ^ y);
      int sel = ((state | st) ^ st & 0x234) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            Integer.reverseBytes(y);
          } else {
            y ^= (y + st) * 703 + Integer.rotateLeft(y, st & 0x1f);
          }
        } else {
          st ^= t ^ Integer.lowestOneBit(y);
        }
      } else {
        y += st - v;
      }
      int u = (y + st) * 769;
      for (int r = 0; r < 4; r++) {
        // For negative st the arithmetic shift moves toward -1, so the test passes: st = -8 gives
        // -8 >> 24 = -1, which is greater than -8. A positive st never passes.
        if (st >> (st & 0x1f) > st) {
          st += Integer.bitCount(u) ^ u;
        } else {
          y = y * st + ((state | u) ^ u & 0x79);
        }
      }
      // v enters x both as a product with y and as a subtrahend.
      x = u ^ (v * y ^ u - v);
      tmp[i] = Integer.rotateLeft(x, 27) - y ^ st;
    }

    for (int i = 0; i < n; i++) {
      int bestIdx = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? tmp[j] > tmp[bestIdx] : tmp[j] < tmp[bestIdx]) {
          bestIdx = j;
        }
      }
      int temp = tmp[i];
      tmp[i] = tmp[bestIdx];
      tmp[bestIdx] = temp;
    }
    return tmp;
  }

  /**
   * Mixes the pair with state, optionally adjusts k or squares m, and XORs the gcd of the widened
   * inputs with the fold.
   */
  public long pairReduce(int first, int second) {
    int x = first ^ second ^ state;
    int rev = Integer.reverse(x);
    int y = 329060878;
    int z = rev ^ 0x139d120e;
    int st = state;
    if (x + st >= z) {
      int d = z - 329060878;
      y = (d + d) * 743 ^ d;
    }
    int w = z - ((Integer.reverseBytes(st) ^ z) + (y + y) * 233);
    int u = y + (y - first);
    int k = w - u;
    int m = (k ^ w) - (Integer.highestOneBit(w) ^ k);
    int base = state;
    // Wrapping addition; the branch chooses between adjusting k and squaring m.
    if (m + base > 19) {
      k ^= ((base | k) ^ k & 0x5b) + (Integer.highestOneBit(m) ^ m);
    } else {
      m *= m;
    }

    // euclidean reduction of the widened inputs
    long key = Math.abs((long) first) + (k & 0xff) + 1L;
    long rest = Math.abs((long) second) + (u & 0xff) + 1L;
    while (rest != 0) {
      long r = key;
      key = rest;
      rest = r % rest;
    }
    return key ^ (k ^ Integer.rotateLeft(u, 19) - m);
  }

  /**
   * Returns a running total, one entry per value up to 32: out[0] is minus the first packed term,
   * and each later entry subtracts the next term from the previous one, wrapping on overflow.
   */
  public long[] accumulate(int[] values) {
    int st = state;
    Integer.reverseBytes(st);
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    int x = 329061163;
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int base = state;
      int t = ((st | st) ^ st & 0x3c9) - ((st | base) ^ st & 0x33) ^ ((x | base) ^ x & 0x276);
      int u = t - (x << (t & 0x1f) ^ (t ^ base));
      x += base + u + (x + st);
      // st ^ st is zero, so x is reset to 0 here and the packed term below uses x = 0.
      x = st ^ st;
      st -= u - state - (u ^ st);
      // st is replaced by u ^ v, so the current value reaches the total through st.
      st = u ^ v;
      total -= (long) (Integer.rotateLeft(x, 15) - u ^ st) << 32 ^ x & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Buckets up to 32 values, read last to first, into keys 0 to 11 in first-use order.
   */
  public Map<Integer, List<Integer>> bucketShifted(int[] values) {
    int st = state;
    int rev = Integer.reverse(st);
    int x = 329061229;
    int y = rev ^ 0x139d136d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      st += x - st ^ x + st;
      int t = x + ((st | y) ^ st & 0x290);
      for (int r = 0; r < 3; r++) {
        t += Integer.rotateRight(st, st & 0x1f);
      }
      // Wrapping compare; without overflow it holds when y is zero or negative.
      if (t + y <= t) {
        st -= (state + t) * 619;
      } else {
        y ^= st - state ^ (st ^ t);
      }
      x = t - Integer.rotateLeft(st, state & 0x1f);
      int bucket = ((Integer.rotateLeft(x, 21) - y ^ st) & 0x7fffffff) % 12;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(v ^ y);
    }
    return map;
  }

  /**
   * Reads each row right to left, up to 16 by 16, skipping null rows, with three taps per cell,
   * then packs a long.
   */
  public long hashRows(int[][] m) {
    int st = state;
    int rb = Integer.reverseBytes(st);
    int x = 329061198;
    int y = rb ^ 0x139d134e;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        // Each round doubles st plus state, so st grows fast and wraps.
        for (int r = 1; r >= 0; r--) {
          st += state + st;
          x = (st + r) * 755 ^ st + y;
        }
        int[] taps = new int[3];
        y += (x + st) * 789 ^ (Integer.lowestOneBit(y) ^ x);
        taps[0] = st << (y & 0x1f);
        taps[1] = st - state;
        taps[2] = (v + st) * 723;
        for (int r = 0; r < 3; r++) {
          st += taps[r] * st;
        }
        x += x - state;
        st -= x * x;
      }
    }
    return (long) (Integer.rotateLeft(x, 2) + y ^ st) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Copies the map into a new LinkedHashMap with rewritten keys; every entry is processed with no
   * cap. A null map gives an empty result and a null prefix is treated as "".
   */
  public Map<String, String> rekey(Map<String, String> map, String prefix) {
    int st = state;
    int bits = Integer.bitCount(st);
    int x = 329061498;
    int y = bits ^ 0x139d147a;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key, and below a null value, into the text "null".
      String key = String.valueOf(entry.getKey());
      x = x - (Integer.bitCount(y) ^ x) ^ (Integer.reverseBytes(st) ^ y);
      for (int r = 0; r < 2; r++) {
        if (Integer.rotateLeft(x, r & 0x1f) > y) {
          x = Integer.rotateLeft(st, state & 0x1f);
        } else {
          st -= Integer.lowestOneBit(x) ^ y;
        }
      }
      y = y + (st ^ y ^ (Integer.bitCount(y) ^ x)) + st;
      // New key = prefix + key + hex tag. A negative tag prints eight hex digits, for example -1
      // gives "ffffffff". If two entries produce the same new key, the later put replaces the
      // earlier value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 2) + y ^ st), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Transforms up to 32 bytes with registers seeded from reverse(seed ^ state).
   */
  public byte[] mixBytes(byte[] data, int seed) {
    int rev = Integer.reverse(seed ^ state);
    int x = 329060836;
    int y = rev ^ 0x139d11e4;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int shift = x & 0x1f;
      int rot = Integer.rotateRight(x, shift);
      int t;
      // The first branch runs only when rotating x left by its own low five bits yields exactly
      // 23.
      if (Integer.rotateLeft(x, shift) == 23) {
        y += x - x + ((state | y) ^ y & 0x35f);
        t = x ^ (x + x) * 281;
      } else {
        t = x + (state ^ x ^ (x + y) * 363);
      }
      int u = y >> (state & 0x1f) ^ (rot ^ t);
      int w = t + ((u | y) ^ u & 0x5d);
      y += Integer.reverseBytes(y) ^ u;
      int k = w ^ w - u;
      int m = k - (((state | u) ^ u & 0x385) - (Integer.reverseBytes(y) ^ k));
      x = m + (m + u) * 969;
      // Parsed as u ^ (rotateLeft(x, 1) + y), cut to the low 8 bits.
      out[i] = (byte) (u ^ Integer.rotateLeft(x, 1) + y);
    }
    return out;
  }
}
