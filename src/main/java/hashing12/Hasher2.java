/*
 * Deterministic mixing functions that turn ints, strings, grids, byte arrays and double arrays
 * into hashes, bucket maps, chunk lists, printable codes, rescaled values and sorted mixed arrays.
 * Each method stands alone. It starts from the public seed field plus fixed starting constants,
 * walks at most a capped prefix of its input, and updates a few local int state values for each
 * element. The caps are 16 rows by 16 columns for grids, 32 elements for arrays and 64 chars for
 * strings. No method writes a field, so results change only with the arguments and with seed. Null
 * arrays, strings, grids and maps are treated as empty.
 */
package hashing12;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

public final class Hasher2 {
      /**
       * Starting value for every method's state. It is public and mutable, and methods read it
       * repeatedly during a call rather than copying it once, so results are reproducible only
       * while it stays unchanged.
       */
      public int seed = 92665;
      public final long baseKey;

      public Hasher2() {
        baseKey = 384510618L;
      }

      /**
       * Hashes at most the first 16 rows and 16 columns of a grid into a long, skipping null rows.
       * A null grid, or a grid whose rows are all null, returns the packed starting state. Each
       * cell value sets the rotation in the update of u, and acc, h and m carry the state from
       * cell to cell in row order.
       */
      public long hashGrid(int[][] grid) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 384511253;
        int m = bitCount ^ 0x16eb2d15;
        // Cells at index 16 or beyond in either direction are never read, so grids that differ
        // only there hash alike.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
          int[] row = grid[r];
          if (row == null) continue;
          int cols = Math.min(row.length, 16);
          for (int c = 0; c < cols; c++) {
            // each row is read back to front
            int v = grid[r][cols - 1 - c];
            // In these expressions & binds tighter than ^, and ^ binds looser than + and -. So (h
            // | m) ^ h & 0x137 means (h | m) ^ (h & 0x137), and the whole line is m ^ ((h >> s) -
            // (...)).
            int t = m ^ (h >> (acc & 31)) - ((h | m) ^ h & 0x137);
            int u = t + (t * acc - Integer.rotateRight(t, v & 31));
            Integer.lowestOneBit(v);
            // h - h cancels and h does not change inside this loop, so acc grows by three times
            // rotateRight(h, seed & 31), wrapped to 32 bits.
            for (int rot = 0; rot < 3; rot++)
              acc += h - h + Integer.rotateRight(h, seed & 31);
            h += (h + acc) * 339 - (Integer.highestOneBit(seed) ^ h);
            m = u ^ Integer.reverse(seed);
          }
        }
        // The high 32 bits come from (rotateLeft(h, 11) + m) ^ acc and the low 32 bits from h. The
        // 0xffffffffL mask stops a negative h from sign-extending into the high half; for example,
        // h = -1 contributes only 0x00000000ffffffffL.
        return (long) (Integer.rotateLeft(h, 11) + m ^ acc) << 32 ^ h & 0xffffffffL;
      }

      /**
       * Cuts the first 64 chars into consecutive chunks whose concatenation equals that prefix. A
       * chunk can close only after a char has been appended, so no chunk is empty, and the
       * unfinished tail is kept as a final chunk. Null or empty input gives an empty list.
       */
      public List<String> splitChunks(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 384511300;
        int m = reverse ^ 0x16eb2d44;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
          char ch = text.charAt(i);
          int t = (m + h) * 969 ^ m - h;
          for (int n = 2; n > 0; n--) {
            if ((Integer.lowestOneBit(acc) ^ t) < 28) {
              h ^= Integer.lowestOneBit(t) ^ h;
            } else {
              h -= t * h - ((acc | t) ^ acc & 0x16f);
            }
          }
          // The current char enters m here and also chooses the case below, so every boundary
          // depends on all earlier chars as well as the current one.
          m = (t ^ (h << (seed & 31)) - (t + ch) ^ (acc >> (ch & 31)) - h * ch) * seed;
          // The & 3 makes the selector nonnegative and in 0..3, whatever the sign of m * ch.
          switch (m * ch & 3) {
            case 0:
              h ^= Integer.highestOneBit(seed) ^ acc;
              break;
            case 1:
              h += ((m | seed) ^ m & 0x23a) + (acc + h);
              break;
            case 2:
              acc ^= acc + h;
              break;
            case 3:
              acc ^= (acc | ch) ^ acc & 0x185 ^ ((m | acc) ^ m & 0x349);
              break;
            default:
              h += (h | seed) ^ h & 0x1fb ^ acc >> (acc & 31);
          }
          sb.append(ch);
          // the mixed state decides where a chunk ends
          if (((Integer.rotateLeft(h, 23) - m ^ acc) & 3) == 0) {
            parts.add(sb.toString());
            sb.setLength(0);
          }
        }
        // Adds the tail after the last boundary. A string of more than 64 chars still yields
        // chunks covering only its first 64.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
      }

      /**
       * Sorts the first 32 values into buckets 0 to 11 by a running mix, walking them last to
       * first, and stores each value XORed with the current m. Only buckets that receive an entry
       * appear in the map. TreeMap iterates them in ascending bucket order, and within a bucket
       * entries follow processing order, which is reversed input order.
       */
      public Map<Integer, List<Integer>> bucketize(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 384511242;
        int m = bitCount ^ 0x16eb2d0a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
          // Reads from the end of the capped prefix. With 40 values, index 31 is read first and
          // index 0 last, and indices 32 to 39 are never read.
          int t = values[limit - 1 - i];
          acc -= acc - h ^ ((h | seed) ^ h & 0x314);
          int u = m ^ Integer.rotateLeft(m, seed & 31) + (acc + m);
          // The value enters the state only through its bit count, so bucket choice depends on the
          // values only through their popcounts. The full value appears only in the stored t ^ m.
          int w = h ^ Integer.bitCount(t);
          if (w - w != 12) {
            u += u * u;
            h = w + (seed * w + u * acc);
          } else {
            h = w << (acc & 31);
          }
          for (int round = 3; round >= 0; round--) {
            acc = ((h + seed) * 769) - (u >>> (seed & 31));
            u -= Integer.highestOneBit(u) ^ h ^ Integer.rotateRight(h, round & 31);
          }
          m = u + (acc >>> (h & 31)) ^ (Integer.highestOneBit(acc) ^ acc);
          // Clearing the sign bit before % keeps the bucket in 0..11; Java's % would otherwise
          // return negatives, such as -5 % 12 == -5.
          int bucket = ((Integer.rotateLeft(h, 23) - m ^ acc) & 0x7fffffff) % 12;
          List<Integer> list = map.get(bucket);
          // Creates a bucket's list on first use, so a later value in the same bucket appends to
          // it.
          if (list == null) {
            list = new ArrayList<>();
            map.put(bucket, list);
          }
          list.add(t ^ m);
        }
        return map;
      }

      /**
       * Returns one mixed int for each of the first 32 inputs, in the same order. The state
       * carries over between positions, so each output depends on all earlier inputs as well as
       * its own.
       */
      public int[] mixInts(int[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 384510897;
        int m = bitCount ^ 0x16eb2bb1;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
          int v = input[i];
          int rotated = Integer.rotateLeft(m, m & 31);
          // Only the low 5 bits of v set the shift, so v = 3 and v = 35 shift alike here.
          int shift = v & 31;
          int t = m ^ (rotated ^ h >>> shift);
          int u = acc + seed - (h + h);
          for (int round = 0; round < 4; round++) {
            u -= (u >> shift) + (h >>> (seed & 31));
            h += (h ^ t) + (h + h) * 321;
          }
          h -= Integer.reverseBytes(t) ^ u ^ ((h | h) ^ h & 0x264);
          // Compares h squared, wrapped to 32 bits, with the input value. Either branch replaces
          // acc entirely.
          if (h * h == v) {
            int w = u ^ v;
            acc = ((seed | h) ^ h & 0x262) - (w ^ w);
          } else {
            acc = Integer.lowestOneBit(t) ^ h;
          }
          m = t ^ ((v | t) ^ t & 0xc5 ^ acc >> (t & 31));
          // Subtraction binds before XOR, so the output is (rotateLeft(h, 25) - m) ^ acc.
          out[i] = Integer.rotateLeft(h, 25) - m ^ acc;
        }
        return out;
      }

      /**
       * Produces one output byte for each of the first 32 input positions. The run starts from a
       * key built from extra XOR seed, so extra changes the starting state of every run.
       */
      public byte[] mixBytes(byte[] input, int extra) {
        int k = extra ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 384511141;
        int m = reverseBytes ^ 0x16eb2ca5;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
          Integer.rotateLeft(k, input[i] & 31);
          for (int round = 0; round < 2; round++)
            m += h << (h & 31);
          // Parsed as k ^ (k - m), because - binds tighter than ^.
          int t = k ^ k - m;
          m ^= Integer.rotateLeft(m, h & 31);
          h -= h + h - (Integer.bitCount(m) ^ t);
          // Each of the three rounds replaces m with one of two expressions, chosen by a signed
          // comparison of h ^ round with t.
          for (int round = 0; round < 3; round++) {
            if ((h ^ round) < t) m = t - m - (t ^ t);
            else m = h >> (m & 31) ^ ((h | t) ^ h & 0x48);
          }
          k = t << (m & 31);
          // The cast keeps only the low 8 bits; for example, an int of 0x1ff becomes (byte) 0xff,
          // which is -1.
          out[i] = (byte) (Integer.rotateLeft(h, 1) - m ^ k);
        }
        return out;
      }

      /**
       * Combines two ints into a long. A mixed key picks one of four adjustments, then the gcd of
       * |a| and |b|, each raised by a small state-derived offset, is XORed with a mixed int. The
       * int term is sign-extended when widened, so a negative mixed value sets all of the high 32
       * bits.
       */
      public long mixPair(int a, int b) {
        int k = a ^ b ^ seed;
        int m = Integer.reverseBytes(k) ^ 0x16eb2dc4;
        int t = (384511428 + m) * 885 - (m - m);
        int acc = seed;
        int h = 384511428 + (acc * k ^ k + acc);
        switch ((Integer.bitCount(t) ^ t) & 3) {
          case 0:
            k += ((h | k) ^ h & 0x5c) + (t - k);
            break;
          case 1:
            k += (t >>> (t & 31)) - (k - seed);
            break;
          case 2:
            k -= seed + t + (k + t) * 157;
            break;
          case 3:
            k ^= ((t | h) ^ t & 0x118) + ((k | k) ^ k & 0x187);
            break;
          default:
            h += h << (a & 31);
        }
        int product = k * seed;
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // Adding 1 plus a 0..255 offset makes both operands at least 1, so the first % never
        // divides by zero.
        long ar = Math.abs((long) a) + (product & 0xff) + 1L;
        long br = Math.abs((long) b) + (h & 0xff) + 1L;
        // greatest common divisor by Euclid's algorithm
        while (br != 0) {
          // For example, with ar = 12 and br = 18 the pairs go (18,12), (12,6), (6,0), leaving 6
          // in ar.
          long tmp = ar % br;
          ar = br;
          br = tmp;
        }
        // Parsed as ar ^ (product ^ (rotateLeft(h, 14) - t)). The int operand is sign-extended to
        // long before the XOR.
        return ar ^ (product ^ Integer.rotateLeft(h, 14) - t);
      }

      /**
       * Counts up to the first 32 tokens under keys made of the trimmed token plus a hex suffix
       * from the running state, so equal tokens can be counted under different keys. A null token
       * counts as the empty string, with hash 0. LinkedHashMap keeps keys in first-seen order.
       */
      public Map<String, Integer> countOccurrences(String[] tokens) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 384510694;
        int m = bitCount ^ 0x16eb2ae6;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
          int t = tokens[i] == null ? 0 : tokens[i].hashCode();
          int u = acc + (((acc | h) ^ acc & 0x96) + ((seed | acc) ^ acc & 0x5c));
          acc = u - (u + h) * 121;
          int w = m - (Integer.highestOneBit(h) ^ acc ^ m * acc);
          int sel = w + (Integer.reverseBytes(seed) ^ w);
          // The final & 3 keeps mode in 0..3, so cases 0 to 3 cover every value that reaches the
          // switch.
          int mode = ((sel | t) ^ sel & 0x1ee) & 3;
          switch (mode) {
            case 0 -> {
              acc = Integer.rotateRight(h, t & 31) ^ h + sel;
            }
            case 1 -> {
              h -= (h + sel) * 201 - Integer.rotateRight(sel, sel & 31);
            }
            case 2 -> {
              sel -= h * sel + Integer.rotateRight(sel, t & 31);
            }

            case 3 -> {
              acc -= Integer.rotateRight(acc, h & 31);
            }

            default -> {
              acc -= ((acc | h) ^ acc & 0x239) - (t ^ acc);
            }
          }
          m = (sel + h) * 225 - (Integer.reverse(acc) ^ h);
          // The & 0x1f mask limits the suffix to 0..31, so toHexString yields one or two lowercase
          // hex digits; for example, 10 gives "a" and 31 gives "1f".
          String key = (tokens[i] == null ? "" : tokens[i].trim()) +
                  Integer.toHexString((Integer.rotateLeft(h, 27) + m ^ acc) & 0x1f);
          // getOrDefault starts an unseen key at 0, so its first occurrence stores 1.
          map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
      }

      /**
       * Combines two ints into a long. A key-dependent adjustment and four mixing rounds produce
       * offsets for a and b, and the gcd of the offset magnitudes is XORed with the mixed state.
       */
      public long hashPair(int a, int b) {
        int k = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 384511024;
        int m = reverseBytes ^ 0x16eb2c30;
        // op is in 0..3, and values 2 and 3 both take the default branch.
        int op = 384511024 << (seed & 31) & 3;
        switch (op) {
          case 0:
            m ^= (0x16eb2c30 ^ a) + Integer.rotateLeft(384511024, m & 31);
            break;
          case 1:
            k -= m + a;
            break;
          default:
            m = 769022048 - (384511024 + a);
        }
        int t = m + (384511024 << (k & 31));
        int u = t ^ k - t;
        int w = k - (u + 384511024);
        // The do-while runs exactly four times, with rounds at 4, 3, 2 and 1 before --rounds
        // reaches 0.
        int rounds = 4;
        do {
          u -= w ^ u;
          h += ((h | w) ^ h & 0xe5) + (Integer.highestOneBit(w) ^ w);
        } while (--rounds > 0);
        long ar = Math.abs((long) a) + (w & 0xff) + 1L;
        long br = Math.abs((long) b) + (h & 0xff) + 1L;
        // greatest common divisor by Euclid's algorithm
        while (br != 0) {
          long tmp = ar % br;
          ar = br;
          br = tmp;
        }
        // The int expression is sign-extended before it is XORed with the gcd in ar.
        return ar ^ (w ^ Integer.rotateLeft(h, 4) ^ u);
      }

      /**
       * Hashes the first 16 by 16 cells in row order into a long, skipping null rows. Each cell
       * value decides the branch below and is subtracted into h at the end of its step.
       */
      public long hashNested(int[][] grid) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 384511000;
        int m = reverse ^ 0x16eb2c18;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
          int[] row = grid[r];
          if (row == null) continue;
          int cols = Math.min(row.length, 16);
          for (int c = 0; c < cols; c++) {
            int v = grid[r][c];
            int t = acc + (acc * h - (h ^ acc));
            // t - h can overflow, so the test is on the wrapped 32-bit difference, compared with v
            // as signed ints.
            if ((t - h) > v) {
              h = Integer.rotateRight(h, m & 31);
              m += (Integer.reverseBytes(h) ^ t) + Integer.rotateLeft(t, t & 31);
            } else {
              m -= Integer.lowestOneBit(seed) ^ h;
            }
            // Multiplying by 381 and masking with 3 picks case 0, case 1, or the default for 2 and
            // 3.
            switch ((h + t) * 381 & 3) {
              case 0:
                h += h - t - (h + h);
                break;
              case 1:
                m ^= (h + h) * 963 + (h + m);
                break;
              default:
                h -= seed * m;
            }
            acc = t + ((m ^ t) + Integer.rotateLeft(h, seed & 31));
            h ^= h - v - ((seed | m) ^ m & 0xd0);
          }
        }
        // Packs (rotateLeft(h, 4) ^ acc ^ m) into the high half and h, masked to stop sign
        // extension, into the low half.
        return (long) (Integer.rotateLeft(h, 4) ^ acc ^ m) << 32 ^ h & 0xffffffffL;
      }

      /**
       * Runs four rounds that update h or m depending on whether h * m, wrapped, exceeds h. It
       * then derives offsets p and q and ends, like the other pair methods, in a gcd of the offset
       * magnitudes of a and b.
       */
      public long mixPairWide(int a, int b) {
        int k = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 384510932;
        int m = reverseBytes ^ 0x16eb2bd4;
        int t = k * m;
        for (int i = 4; i > 0; i--) {
          if (h * m > h) {
            h += (m << (t & 31)) - ((t | t) ^ t & 0x165);
          } else {
            m = h >> (seed & 31);
          }
        }
        int u = h ^ (seed ^ m ^ (t ^ h));
        int w = t - (Integer.highestOneBit(a) ^ m);
        int p = u + ((m + w) * 215 - (w - u));
        int q = w - (m - w - ((w | m) ^ w & 0x2d6));
        // q supplies a's 0..255 offset and p supplies b's; for example, a = -7 with q & 0xff = 3
        // starts x at 7 + 3 + 1 = 11.
        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (p & 0xff) + 1L;
        // greatest common divisor by Euclid's algorithm
        while (y != 0) {
          long tmp = x % y;
          x = y;
          y = tmp;
        }
        // Parsed as x ^ (q ^ rotateLeft(p, 17) ^ m), with the int part sign-extended to long.
        return x ^ (q ^ Integer.rotateLeft(p, 17) ^ m);
      }

      /**
       * Spreads the first 64 chars, read last to first, over 14 counters. Each char adds a weight
       * of 1 to 4 to one counter, so the counters sum to between n and 4n for n chars; a 64-char
       * input sums to 64..256.
       */
      public int[] charHistogram(String input) {
        int acc = seed;
        int m = Integer.bitCount(acc) ^ 0x16eb2d28;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
          char c = text.charAt(n - 1 - i);
          for (int round = 2; round > 0; round--) {
            if ((m ^ 0x16eb2d28) < 21) {
              acc = 384511272 - c + m * 384511272;
            } else {
              m -= m + acc - (acc + 384511272);
            }
          }
          int t = m - c;
          int u = acc + (384511272 + m ^ t);
          acc = u + ((m << 8) + 384511272 * u);
          int w;
          if (t >= m) {
            w = seed + acc;
          } else {
            w = m ^ 0xed6984b0;
          }
          m = w + w * acc;
          // Masking with 0x7fffffff keeps the bucket nonnegative, so bucket % 14 indexes 0..13.
          int bucket = (Integer.rotateLeft(384511272, 15) ^ acc ^ m) & 0x7fffffff;
          hist[bucket % 14] += (m & 3) + 1;
        }
        return hist;
      }

      /**
       * Hashes the first 16 by 16 cells in row order into a long, skipping null rows. For each
       * cell, the value drives the updates of t, h and m, and then four derived terms are folded
       * into h.
       */
      public long hashMatrix(int[][] grid) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 384511397;
        int m = reverseBytes ^ 0x16eb2da5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
          int[] row = grid[r];
          if (row == null) continue;
          int cols = Math.min(row.length, 16);
          for (int c = 0; c < cols; c++) {
            int v = grid[r][c];
            int t = acc + (acc << (v & 31));
            h ^= h * v + Integer.rotateRight(h, t & 31);
            m += (m | v) ^ m & 0x304;
            int u = t ^ (m + h) * 351;
            if ((Integer.lowestOneBit(u) ^ m) != u) {
              acc = u - ((v + m) * 563 ^ (m ^ v));
              m += m - h;
            } else {
              acc = u + (h >> (h & 31));
            }
            // mods is rebuilt for every cell from the current acc, m and h. Its four entries are
            // then added into h in index order, each scaled by acc.
            int[] mods = new int[4];
            mods[0] = Integer.reverseBytes(acc) ^ acc;
            int merged = m | m;
            mods[1] = m & 0x3da ^ merged;
            mods[2] = Integer.bitCount(m) ^ h;
            mods[3] = Integer.lowestOneBit(m) ^ m;
            for (int k = 0; k < mods.length; k++) {
              h += mods[k] * acc - (m & 0x23b ^ merged);
            }
          }
        }
        // Packs (rotateLeft(h, 5) + m) ^ acc into the high half and the masked h into the low
        // half.
        return (long) (Integer.rotateLeft(h, 5) + m ^ acc) << 32 ^ h & 0xffffffffL;
      }

      /**
       * Combines two ints and seed into one int without a data loop. The key k is symmetric in a
       * and b, but a alone sets the rotation amount, so the two arguments play different roles.
       */
      public int combine(int a, int b) {
        int k = b ^ a ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 384510777;
        int m = bitCount ^ 0x16eb2b39;
        if ((Integer.bitCount(1) ^ m) != m) {
          int t = k + 384510777;
          h = 0x16eb2b39 ^ t + t;
        } else {
          m = (m + k) * 523;
        }
        int shift = a & 31;
        int u = k + Integer.rotateLeft(h, shift);
        int w = u + (h - (Integer.rotateRight(m, shift) - u * m) + u);
        int acc = seed;
        // The outer expression is (rotateLeft(..., 16) - m) ^ w, because - binds before ^.
        return Integer.rotateLeft(acc + m ^ ((m | w) ^ m & 0x15f) ^ (m ^ acc) + (m - m), 16) - m ^ w;
      }

      /**
       * Builds a new map whose keys are prefix + original key + a hex suffix, and whose values are
       * String.valueOf of the original values. The suffix comes from state mixed with each key's
       * hash. Null keys and values become "null" through String.valueOf, and entries follow the
       * input map's iteration order. If two built keys coincide, the later entry overwrites the
       * earlier one.
       */
      public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 384511438;
        int m = reverseBytes ^ 0x16eb2dce;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
          return result;
        }
        if (prefix == null) {
          prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
          String key = String.valueOf(entry.getKey());
          // String.hashCode is fixed by the Java specification, so the same keys in the same order
          // always produce the same suffixes.
          int hash = key.hashCode();
          int t = acc ^ m - acc - acc * h;
          m = (t + hash) * 381;
          h -= m ^ t ^ seed + h;
          acc = t + m;
          Integer.reverseBytes(hash);
          // Each round overwrites h from acc, m and the previous h.
          for (int round = 0; round < 4; round++) {
            h = (acc + m) * 725 - (h - acc);
          }
          // toHexString prints the int as unsigned hex of 1 to 8 digits; for example, -1 gives
          // "ffffffff".
          result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 5) + m ^ acc),
              String.valueOf(entry.getValue()));
        }
        return result;
      }

      /**
       * Rescales each of the first 32 doubles by ((mix & 0x7f) + 1) / (|h| + 1). The numerator is
       * 1..128 and the divisor is at least 1, so the factor is positive. Signs are kept, zeros and
       * infinities stay as they are, and NaN stays NaN.
       */
      public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int h = Integer.reverse(acc) ^ 0x16eb2b82;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
          // The long-to-int cast keeps the low 32 bits of the IEEE 754 representation. For 1.0 and
          // 2.0 those bits are all zero, so both drive the shift below with 0.
          int bits = (int) Double.doubleToLongBits(values[i]);
          for (int round = 0; round < 2; round++) {
            if (384510850 - acc != round) {
              acc = Integer.rotateRight(h, acc & 31) ^ acc >> 2;
            } else {
              h -= seed ^ h;
            }
          }
          int shift = bits & 31;
          int rotated = Integer.rotateLeft(384510850, shift);
          acc -= rotated ^ ((acc | seed) ^ acc & 0x3c0);
          int t = h - (384510850 >>> shift ^ acc - seed);
          h = ((t | 0x16eb2b82) ^ 0x100) + Integer.rotateRight(t, acc & 31);
          // Casting h to double before Math.abs gives 2147483648.0 for Integer.MIN_VALUE, so the
          // divisor stays positive and at least 1.
          out[i] = values[i] * (((Integer.rotateLeft(384510850, 29) ^ acc ^ h) & 0x7f) + 1.0)
              / (Math.abs((double) h) + 1.0);
        }
        return out;
      }

      /**
       * Scans the first 32 positions and returns an index where a value derived from the running
       * state equals target. It returns -1 if none matches or the input is null or empty. The test
       * compares the derived value, not values[i] itself, with target; values[i] only feeds the
       * state.
       */
      public int indexOfMatch(int[] values, int target) {
        int k = seed ^ target;
        int bitCount = Integer.bitCount(k);
        int h = 384510703;
        int m = bitCount ^ 0x16eb2aef;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
          int v = values[i];
          int t = m + (m - seed);
          int probe = t ^ k;
          int u;
          // The comparison is signed, so any negative probe also takes the first branch.
          if (probe < 15) {
            t += probe;
            u = h + (t - seed + ((v | t) ^ t & 0x2ac));
          } else {
            u = h ^ k - v + ((h | seed) ^ h & 0x24b);
          }
          m = (t + k) * 85;
          h = u ^ (m ^ seed) + (u << (u & 31));
          // the last matching position wins
          if ((Integer.rotateLeft(h, 13) - m ^ k) == target) {
            found = i;
          }
        }
        return found;
      }

      /**
       * Cuts the first 64 chars into nonempty consecutive parts, returned as an array. A part ends
       * after a char when bit 2 (value 4) of the mixed state is clear.
       */
      public String[] splitTokens(String input) {
        int acc = seed;
        int h = 0x16eb2d7a ^ Integer.reverse(acc);
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
          char ch = text.charAt(i);
          int t = acc + (h - acc - ((seed | h) ^ h & 0x1b4));
          int shift = t & 31;
          int shifted = h << shift;
          int u = h ^ (shifted ^ shifted ^ Integer.rotateLeft(shifted, shifted & 31));
          // u ^ u is 0, so the first branch runs when u is zero or negative.
          if ((u ^ u) >= u) {
            int charShift = ch & 31;
            int w = u - (Integer.rotateRight(t, charShift) ^ u + ch);
            h = w ^ w - shifted + Integer.rotateLeft(shifted, charShift);
          } else {
            int w = Integer.reverse(seed) ^ shifted;
            h = u + (Integer.rotateRight(t, shift) ^ w);
          }
          acc = t + ((shifted | h) ^ shifted & 0x3ce);
          sb.append(ch);
          if (((Integer.rotateLeft(shifted, 12) + h ^ acc) & 4) == 0) {
            parts.add(sb.toString());
            sb.setLength(0);
          }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
      }

      /**
       * Encodes the first 64 chars into a string of the same length. Each output char is 6 mixed
       * bits plus 32, so it lies between ' ' (32) and '_' (95).
       */
      public String encodeChars(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 384511465;
        int m = reverse ^ 0x16eb2de9;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
          char ch = text.charAt(i);
          int t = acc ^ m >>> (acc & 31);
          for (int round = 0; round < 4; round++) {
            h ^= h - seed;
          }
          m -= seed * h ^ (h + m) * 665;
          // The char enters through Integer.reverse, which moves its 16 bits into the high half of
          // the int; for example, 'A' (bit 0 and bit 6 set) lands on bits 31 and 25.
          acc = t ^ (Integer.reverse(ch) ^ t) + (Integer.lowestOneBit(m) ^ t);
          h ^= m << (ch & 31) ^ m * m;
          // printable character from ' ' upwards
          sb.append((char) (((Integer.rotateLeft(h, 30) ^ acc ^ m) & 0x3f) + 32));
        }
        return sb.toString();
      }

      /**
       * Cuts the first 64 chars into nonempty consecutive parts. A part ends after a char when
       * bits 1 and 2 (mask 6) of the mixed state are both clear.
       */
      public String[] splitSegments(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 384510890;
        int m = reverse ^ 0x16eb2baa;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
          char ch = text.charAt(i);
          // (h ^ ch) & 3 is always 0..3, so one of the four numbered cases runs.
          switch ((h ^ ch) & 3) {
            case 0:
              h -= seed ^ acc;
              break;
            case 1:
              m = m & 0x27d ^ (m | h);
              break;
            case 2:
              m -= seed + m;
              break;
            case 3:
              h -= acc >> (acc & 31);
              break;
            default:
              h += (acc + h) * 47;
          }
          int t = h + Integer.rotateLeft(m, h & 31);
          m = m - ((acc >>> (t & 31)) + ((t | acc) ^ acc & 0x123)) ^ acc + ch + (acc ^ seed);
          acc ^= m * acc;
          h = Integer.rotateLeft(acc, seed & 31);
          for (int round = 0; round < 3; round++) {
            // m * m wraps to 32 bits, so this signed test can fail even for large m.
            if (m * m > 31) {
              h += (m | acc) ^ m & 0x376;
            } else {
              acc -= (m >> (acc & 31)) + Integer.rotateRight(acc, round & 31);
            }
          }
          sb.append(ch);
          if (((Integer.rotateLeft(h, 19) ^ acc ^ m) & 6) == 0) {
            parts.add(sb.toString());
            sb.setLength(0);
          }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
      }

      /**
       * Computes a packed 64-bit value for each of the first 32 elements and returns their prefix
       * sums. out[i] is the sum of the packed values for elements 0..i, wrapping on long overflow.
       */
      public long[] runningHashes(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 384511504;
        int m = bitCount ^ 0x16eb2e10;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
          int v = values[i];
          for (int round = 0; round < 2; round++) {
            m += h ^ h ^ (h ^ acc);
          }
          int shift = acc & 31;
          int t = m + (h >>> shift);
          int rounds = 4;
          // The do-while runs four times, each pass adding seed * acc into h and then folding h
          // into t.
          do {
            h += seed * acc;
            t += t * h;
          } while (--rounds > 0);
          acc += acc >>> (v & 31) ^ Integer.rotateRight(h, h & 31);
          m = (t << shift) - (h - h);
          // each entry holds the running sum so far
          total += (long) (Integer.rotateLeft(h, 27) + m ^ acc) << 32 ^ h & 0xffffffffL;
          out[i] = total;
        }
        return out;
      }

      public int scramble(int value) {
        int k = seed ^ value;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 384510932;
        int m = reverseBytes ^ 0x16eb2bd4;
        switch ((m + k) * 687 & 3) {
          case 0:
            k = (m >> (value & 31)) - (Integer.reverse(m) ^ 0x16eb2bd4);
            break;
          case 1:
            m += seed + k;
            break;
          case 2:
            h = ((0x16eb2bd4 | k) ^ k & 0x21d) + (m >> 20);
            break;
          default:
            k += m - seed;
        }
        int t = h ^ Integer.rotateLeft(m, h & 31) + (seed + h) * 427;
        int u = k + (t * m + (t + t)) - (m + t);
        for (int round = 2; round >= 0; round--) {
          int w = u - (u ^ u);
          u = w + (Integer.rotateLeft(w, round & 31) + (w << (w & 31)));
        }
        return Integer.rotateLeft(t, 21) + (m - (value + u)) ^ u;
      }

      /**
       * Spreads the first 64 chars, in reading order, over 7 counters. Each char adds a weight of
       * 1 to 4, so the counters sum to between n and 4n.
       */
      public int[] charBuckets(String input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 384511554;
        int m = reverseBytes ^ 0x16eb2e42;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < length; i++) {
          char ch = text.charAt(i);
          m += seed;
          switch ((Integer.highestOneBit(ch) ^ h) & 3) {
            case 0:
              h -= acc - acc;
              break;
            case 1:
              m += (h << (m & 31)) + (h + m) * 155;
              break;
            case 2:
              acc += ch * m + (m - acc);
              break;
            default:
              acc ^= h - seed ^ (h + m) * 355;
          }
          acc -= h - h - (h ^ m);
          // h is replaced by m squared, wrapped to 32 bits.
          h = m * m;
          // Masking off the sign bit keeps the index in 0..6.
          buckets[((Integer.rotateLeft(h, 31) + m ^ acc) & 0x7fffffff) % 7] += (m & 3) + 1;
        }
        return buckets;
      }

      /**
       * Passes the value through IntMixer.mix, combines the result with seed, applies one of four
       * case updates and one loop round, then returns a rotated combination.
       */
      public int scrambleMixed(int value) {
        int mixed = new IntMixer().mix(value);
        int k = seed ^ mixed;
        int m = 0x16eb2afb ^ Integer.reverseBytes(k);
        int t = (m | k) ^ m & 0x1ae;
        switch (m >> (seed & 31) & 3) {
          case 0:
            k ^= Integer.reverse(seed);
            break;
          case 1:
            k ^= seed + k + (t + m) * 31;
            break;
          case 2:
            m ^= (Integer.highestOneBit(mixed) ^ t) - (m >> (m & 31));
            break;
          case 3:
            k += mixed;
            break;
          default:
            t = t ^ t ^ ((k | k) ^ k & 0x265);
        }
        int u = t - ((k << (mixed & 31)) + (Integer.lowestOneBit(m) ^ k));
        int w = m + (mixed * k + (m ^ m));
        int r = k - (w ^ k);
        // With remaining starting at 1, the body runs once with round 0, and the next pass
        // returns.
        int remaining = 1;
        while (true) {
          int round = remaining - 1;
          if (remaining <= 0) {
            return Integer.rotateLeft(u, 11) - w ^ r;
          }
          // Because round is 0 here, the first branch runs exactly when r equals seed.
          if ((r ^ seed) == round) {
            w += seed + r;
          } else {
            u += (Integer.lowestOneBit(round) ^ w) + (r ^ r);
          }
          remaining = round;
        }
      }

      /**
       * Produces one mixed int for each of the first 32 positions, then sorts them ascending, or
       * descending when the flag is set.
       */
      public int[] mixSorted(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 384510673;
        int m = reverse ^ 0x16eb2ad1;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
          int value = values[i];
          acc ^= (seed | m) ^ m & 0x2e6 ^ (Integer.bitCount(acc) ^ acc);
          for (int round = 0; round < 3; round++) {
            m += m + acc + Integer.rotateRight(m, m & 31);
          }
          for (int round = 0; round < 2; round++) {
            acc -= acc + acc + (Integer.bitCount(acc) ^ h);
            m += seed ^ h;
          }
          m -= (acc + acc) * 135;
          h ^= h + h + Integer.rotateLeft(m, acc & 31);
          out[i] = Integer.rotateLeft(h, 6) ^ acc ^ m;
        }
        // insertion sort, descending or ascending
        for (int i = 1; i < limit; i++) {
          int key = out[i];
          int j;
          // The strict comparisons stop at equal elements, so equal values keep their relative
          // order; ascending, [3,1,2] becomes [1,2,3].
          for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
            out[j + 1] = out[j];
          }
          out[j + 1] = key;
        }
        return out;
      }

      /**
       * Maps an int through two rounds on h and then a loop that runs twice, with round at 1 and
       * then 0, adjusting w or m before returning.
       */
      public int twist(int value) {
        int k = seed ^ value;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 384511267;
        int m = reverseBytes ^ 0x16eb2d23;
        int zero = m ^ m;
        int t = k ^ zero;
        int remaining = 2;
        int rounds = 2;
        do {
          // The test is true unless h equals twice rounds.
          if (h - rounds != rounds) {
            h = ((m | t) ^ m & 0x20f) + zero;
          } else {
            h -= (h | m) ^ h & 0x116 ^ ((m | t) ^ m & 0x20e);
          }
        } while (--rounds > 0);
        int u = h - (Integer.rotateRight(h, m & 31) - (t + m));
        int w = u ^ (u * u ^ (seed ^ t));
        int r = t - (t * t ^ w + w);
        while (true) {
          int round = remaining - 1;
          if (remaining <= 0) {
            return Integer.rotateLeft(w, 16) + m ^ r;
          }
          // Signed comparison between r ^ w and w.
          if ((r ^ w) < w) {
            w += m - value - Integer.rotateLeft(w, m & 31);
          } else {
            m -= (m + m) * 85 + (Integer.lowestOneBit(round) ^ w);
          }
          remaining = round;
        }
      }

      /**
       * Spreads the first 64 chars, read last to first, over 5 counters, adding a weight of 1 to 4
       * for each char.
       */
      public int[] charCounts(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 384510881;
        int m = bitCount ^ 0x16eb2ba1;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < length; i++) {
          char ch = text.charAt(length - 1 - i);
          int t = acc - ((h + acc) * 689 + ((m | seed) ^ m & 0x29f));
          m += (h ^ seed) - (m + h) * 637;
          acc = t ^ (Integer.bitCount(t) ^ h ^ h * m);
          int rounds = 4;
          do {
            if (h - rounds > m) {
              h = (h ^ m) + (m ^ acc);
            } else {
              acc ^= h ^ h;
            }
          } while (--rounds > 0);
          for (int round = 0; round < 2; round++) {
            Integer.rotateRight(acc, ch & 31);
            m += m ^ m;
          }
          h = acc + ch;
          // The sign-bit mask keeps the index in 0..4.
          counts[((Integer.rotateLeft(h, 7) - m ^ acc) & 0x7fffffff) % 5] += (m & 3) + 1;
        }
        return counts;
      }

      /**
       * Encodes the first 64 chars into a string of the same length, each output char in ' ' (32)
       * through '_' (95).
       */
      public String digestChars(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 384511270;
        int m = bitCount ^ 0x16eb2d26;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
          char ch = text.charAt(i);
          int t = m + (acc ^ m ^ (Integer.bitCount(ch) ^ h));
          acc ^= acc - t;
          h += (h >>> (ch & 31)) - (acc ^ ch);
          int rounds = 3;
          // Runs three times, with rounds at 3, 2 and 1 entering t through h | rounds.
          do {
            acc += acc - t ^ (acc + ch) * 673;
            t += (h | rounds) ^ h & 0x1a9;
          } while (--rounds > 0);
          m = h ^ acc;
          for (int round = 0; round < 2; round++) {
            h = seed + m ^ (Integer.reverse(m) ^ acc);
          }
          sb.append((char) (((Integer.rotateLeft(h, 30) + m ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
      }

      /**
       * Rescales each of the first 32 doubles by a factor of 1..128 divided by |m| + 1, with m
       * cast to double before Math.abs. Signs are kept, and NaN stays NaN.
       */
      public double[] weighDoubles(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 384511383;
        int m = reverseBytes ^ 0x16eb2d97;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
          int bits = (int) Double.doubleToLongBits(values[i]);
          h += h ^ h;
          int rounds = 2;
          do {
            // Signed comparison; each of the two passes replaces h with one of two expressions.
            if ((acc ^ rounds) < h) {
              h = h ^ h ^ (acc ^ bits);
            } else {
              h = (Integer.bitCount(h) ^ h) + (Integer.highestOneBit(h) ^ acc);
            }
          } while (--rounds > 0);
          m -= m + h ^ acc * acc;
          acc *= m;
          out[i] = values[i] * (((Integer.rotateLeft(h, 17) + m ^ acc) & 0x7f) + 1.0)
              / (Math.abs((double) m) + 1.0);
        }
        return out;
      }

      /**
       * Encodes the first 64 chars read last to first, so output char i is derived from input char
       * length-1-i. Every output char lies in ' ' (32) through '_' (95).
       */
      public String encodeReversed(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 384510804;
        int m = bitCount ^ 0x16eb2b54;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
          char ch = text.charAt(length - 1 - i);
          int t = h - (((seed | m) ^ m & 0x2cb) + acc * ch);
          m += m + ch;
          int rounds = 2;
          do {
            acc ^= Integer.lowestOneBit(t) ^ m;
            m = ((m | t) ^ t & 0x211) + (acc + m);
          } while (--rounds > 0);
          for (int round = 0; round < 2; round++) {
            if ((Integer.reverseBytes(m) ^ acc) <= 1) {
              t ^= m * t - (acc >> (m & 31));
            } else {
              acc ^= Integer.lowestOneBit(t) ^ acc;
            }
          }
          acc += m + acc;
          h = t & 0x4e ^ (ch | t) ^ m * acc;
          sb.append((char) (((Integer.rotateLeft(h, 19) ^ acc ^ m) & 0x3f) + 32));
        }
        return sb.toString();
      }

      /**
       * Returns one mixed int for each of the first 32 inputs, in order. The state carries over
       * between positions.
       */
      public int[] transformInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 384511443;
        int m = reverseBytes ^ 0x16eb2dd3;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
          int v = values[i];
          int[] shifts = new int[2];
          int t = Integer.rotateLeft(acc, m & 31) ^ m - acc;
          shifts[0] = h >>> (h & 31);
          shifts[1] = seed + t;
          for (int k = 0; k < 2; k++) {
            t = Integer.rotateLeft(h, shifts[k] & 31);
          }
          acc -= (h + h) * 775 + (t + h);
          // The & 3 selector gives 0..3; values 2 and 3 take the default branch.
          switch ((Integer.lowestOneBit(seed) ^ t) & 3) {
            case 0:
              h ^= (Integer.highestOneBit(seed) ^ acc) - t * h;
              break;
            case 1:
              h += (acc ^ t) - (h >>> (v & 31));
              break;
            default:
              acc = (acc ^ Integer.reverse(t)) + Integer.rotateLeft(t, seed & 31);
          }
          int u = t + (h - t - (seed + t));
          m = u - (Integer.rotateLeft(acc, u & 31) - (h - acc));
          h = h + acc ^ m * m;
          out[i] = Integer.rotateLeft(h, 6) - m ^ acc;
        }
        return out;
      }

      /**
       * Folds one int with seed through fixed arithmetic. rotateLeft by 31 equals rotateRight by
       * 1.
       */
      public int fold(int value) {
        int k = value ^ seed;
        int t = (Integer.bitCount(k) ^ 0x16eb2cda) + (k + k) * 443;
        int u = 0x16eb2cda ^ t * k + (t ^ Integer.highestOneBit(k));
        int rounds = 3;
        do {
          Integer.highestOneBit(rounds);
        } while (--rounds > 0);
        // Parsed as k ^ (rotateLeft(u, 31) - (k ^ u)).
        return k ^ Integer.rotateLeft(u, 31) - (k ^ u);
      }

      /**
       * Combines two ints through two rounds and then four rounds of updates on h. a enters
       * through both t and k, while b enters only through k = a ^ b ^ seed.
       */
      public int combinePair(int a, int b) {
        int k = b ^ a ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 384510779;
        int m = bitCount ^ 0x16eb2b3b;
        int t = a + 384510779;
        int u = m ^ t * 309 - t * 255;
        int w = k - (k + m) * 53 ^ seed * u + Integer.rotateLeft(384510779, 27);
        for (int round = 0; round < 2; round++) {
          h -= Integer.rotateLeft(u, u & 31) ^ (h + u) * 233;
          w -= seed * w;
        }
        for (int round = 0; round < 4; round++) {
          h = h + (Integer.bitCount(w) ^ u) - (u << (u & 31) ^ w - seed);
        }
        return w ^ Integer.rotateLeft(h, 14) + u;
      }

      /**
       * Produces one mixed int for each of the first 32 positions, then insertion-sorts them
       * ascending, or descending when the flag is set.
       */
      public int[] blendSorted(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 384511169;
        int m = reverse ^ 0x16eb2cc1;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
          int value = values[i];
          int t = acc ^ ((acc | m) ^ acc & 0x3d4);
          int u = m ^ ((h | h) ^ h & 0x32a) - ((t | t) ^ t & 0x2c5);
          for (int round = 0; round < 2; round++) {
            // On round 0 the shift is 0 and t >>> 0 equals t, so the else branch runs. On round 1
            // the first branch runs unless t is 0.
            if (t >>> (round & 31) != t) {
              u ^= h + t ^ u * h;
            } else {
              u += Integer.reverseBytes(t) ^ h ^ t + round;
            }
          }
          h = h + u ^ t + h;
          acc = t - (Integer.rotateRight(u, h & 31) + (seed + u));
          int shift = u & 31;
          m = u - (Integer.rotateRight(u, shift) - Integer.rotateRight(u, shift));
          out[i] = Integer.rotateLeft(h, 26) + m ^ acc;
        }
        // insertion sort, descending or ascending
        for (int i = 1; i < limit; i++) {
          int key = out[i];
          int j;
          for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
            out[j + 1] = out[j];
          }
          out[j + 1] = key;
        }
        return out;
      }

      public String[] splitPieces(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 384510698;
        int m = bitCount ^ 0x16eb2aea;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
          char ch = text.charAt(i);
          int sel = m + h & 3;
          // (m + h) & 3 selects t's base: 0 gives m * acc ^ m - ch, 1 gives h + seed * acc, and 2
          // or 3 give h - m * acc. Then m + m is subtracted.
          int t = (sel != 0 ? sel != 1 ? h - m * acc : h + seed * acc : m * acc ^ m - ch) - (m + m);
          int u = acc ^ (Integer.reverse(t) ^ t) + (m ^ t);
          h = t - (u * m + Integer.rotateRight(t, ch & 31));
          int w = u + ((m | h) ^ m & 0x365 ^ (seed + m) * 177);
          acc = w + (((w | h) ^ w & 0x17e) - (h - h));
          sb.append(ch);
          // A part ends after a char when bits 1 and 2 of the mixed value are both clear.
          if (((Integer.rotateLeft(h, 24) + m ^ acc) & 6) == 0) {
            parts.add(sb.toString());
            sb.setLength(0);
          }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
      }

      /**
       * Rescales each of the first 32 doubles by a factor of 1..128 divided by |m| + 1. Signs are
       * kept, and NaN stays NaN.
       */
      public double[] warpDoubles(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 384511588;
        int m = reverseBytes ^ 0x16eb2e64;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
          int bits = (int) Double.doubleToLongBits(values[i]);
          acc -= (Integer.reverse(bits) ^ h) - (m >> (bits & 31));
          int shift = m & 31;
          h = h ^ h * h ^ (m >>> shift) - Integer.rotateLeft(m, shift);
          int rounds = 2;
          do {
            // True only when acc equals 2 * h, wrapped to 32 bits.
            if (acc - h == h) {
              m = (Integer.reverse(acc) ^ h) + (m & 0xd3 ^ (seed | m));
            } else {
              acc ^= Integer.highestOneBit(h);
            }
          } while (--rounds > 0);
          m ^= Integer.rotateRight(h, seed & 31);
          out[i] = values[i] * (((Integer.rotateLeft(h, 22) - m ^ acc) & 0x7f) + 1.0)
              / (Math.abs((double) m) + 1.0);
        }
        return out;
      }

      /**
       * Produces one mixed int for each of the first 32 positions, then selection-sorts them
       * ascending, or descending when the flag is set.
       */
      public int[] mixSelectionSorted(int[] values, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 384511566;
        int m = bitCount ^ 0x16eb2e4e;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
          int t = m - (values[i] + m ^ (Integer.bitCount(h) ^ m));
          acc ^= (acc | acc) ^ acc & 0x1aa;
          h -= (t + acc) * 429 - seed * h;
          int combined = h | acc;
          for (int round = 0; round < 3; round++) {
            t += h - t + (t ^ t);
          }
          switch ((combined ^ acc & 0x3c6) & 3) {
            case 0:
              acc -= acc >>> (acc & 31);
              break;
            case 1:
              h += Integer.reverseBytes(seed) ^ t;
              break;
            case 2:
              h += (t >>> (acc & 31)) + (seed ^ h);
              break;
            case 3:
              t = acc ^ acc ^ h - h;
              break;
            default:
              t += (t + h) * 91 ^ h * h;
          }
          m = t - (h + acc) * 487;
          out[i] = Integer.rotateLeft(h, 8) + m ^ acc;
        }
        // selection sort, descending or ascending
        for (int i = 0; i < limit; i++) {
          int best = i;
          for (int j = i + 1; j < limit; j++) {
            // The strict comparison keeps the earliest of equal extremes. When best stays at i,
            // the swap below leaves the array unchanged.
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
       * Maps an int by comparing bitCount(k) ^ k with a fixed bound. The first branch also resets
       * h before the final combination.
       */
      public int shuffle(int value) {
        int k = seed ^ value;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 384511452;
        int m = reverseBytes ^ 0x16eb2ddc;
        int t = m + (m - k - ((value | k) ^ k & 0x219));
        Integer.rotateRight(t, 28);
        Integer.highestOneBit(384511452);
        for (int round = 0; round < 4; round++) {
          t ^= Integer.rotateRight(k, seed & 31);
        }
        int u;
        if ((Integer.bitCount(k) ^ k) < 384511452) {
          u = k - Integer.rotateRight(384511452, seed & 31);
          h = 384511308;
        } else {
          u = k + (t ^ k);
        }
        int w = u + h ^ Integer.rotateLeft(u, h & 31) ^ t;
        // Parsed as u ^ (seed * u) ^ (rotateLeft(h, 12) - w).
        return u ^ seed * u ^ Integer.rotateLeft(h, 12) - w;
      }
    
}
