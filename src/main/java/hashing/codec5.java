/*
 * Derives deterministic integers, longs, byte and int arrays, string chunkings, printable
 * encodings, histograms, buckets and tagged maps from ints, strings, arrays, matrices and maps.
 * Each method mixes its input with the seed field: it starts local state from seed and fixed
 * constants, threads that state through a loop over the input's elements, and builds its result
 * from the state. Because state carries from one element to the next, results depend on element
 * order as well as values. No method calls another, and seed is the only field the methods read.
 * Inputs are capped (64 chars, 32 elements, 16x16 cells, 64 longs) and null inputs are treated as
 * empty.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

/**
 * Integer, string, array and map mixing functions keyed by {@link #seed}.
 */
public final class codec5 {
  /**
   * The key read by every method. It is public and not final, so assigning it between calls
   * changes every later result. No method writes it. All int arithmetic on it wraps silently on
   * overflow, as Java int arithmetic does.
   */
  public int seed = 782948;

  /**
   * Final, so it is assigned exactly once, by the no-argument constructor.
   */
  public final long baseKey;

  public codec5() {
    baseKey = 156776960L;
  }

  /** Splits the reversed input (at most 64 chars) into chunks at hash-driven boundaries. */
  public List<String> splitIntoChunks(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 156777010;
    int k = bits ^ 0x9583a32;
    // A null string is handled like an empty one: the loop does not run and the method returns an
    // empty list.
    if (s == null) {
      s = "";
    }
    // Only the first 64 characters are used, and they are read back to front. A 70-char input
    // yields chunks built from chars 63 down to 0, and chars 64..69 never appear in the output.
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      // Two low bits choose the update. Value 0 rewrites h from state, value 1 subtracts a shifted
      // k from h, and values 2 and 3 keep h as it is.
      int branch = ((k | seed) ^ k & 0x15d) & 3;
      if (branch != 0) {
        if (branch != 1) {
          Integer.rotateLeft(k, c & 0x1f);
          Integer.rotateLeft(k, k & 0x1f);
        } else {
          h -= k >>> (seed & 0x1f);
        }
      } else {
        h = ((state | h) ^ state & 0x2fe) - seed * state;
      }
      // h, state and k all feed the next character's round, so where a boundary falls depends on
      // every character read before it.
      int t = (h + state) * 639 + h * seed;
      int rot = Integer.rotateLeft(t, t & 0x1f);
      int u = state + (t & 0x184 ^ (seed | t));
      h = rot ^ (u & 0x2b ^ (u | rot));
      state = h - c;
      k = (state + c) * 243;
      cur.append(c);
      // The chunk closes after the current char when bit 1 of the test value is clear. Every chunk
      // therefore holds at least one char, and the chunks joined in order equal the reversed
      // 64-char prefix.
      if (((Integer.rotateLeft(h, 3) ^ state ^ k) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Chars left after the last boundary become the final chunk. The length check keeps an empty
    // string out of the list when the last char itself closed a chunk.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * A single pass with no loop: the result depends only on x and seed.
   */
  public int mixInt(int x) {
    int h = seed ^ x;
    int k = Integer.bitCount(h) ^ 0x9583c1d;
    int t = Integer.highestOneBit(156777501) ^ k;
    int u = k + (h + k);
    // The shift distance is t's own low five bits, so the amount t is shifted depends on its
    // value.
    int r = t >>> (t & 0x1f);
    // The adjustment runs only when rotating r by h's low five bits reproduces h exactly. Since u
    // ^ u is zero, the adjustment adds h arithmetically shifted by seed's low five bits.
    if (Integer.rotateLeft(r, h & 0x1f) == h) {
      r = r - (u ^ u) + (h >> (seed & 0x1f));
    }
    int sum = r + h;
    int fold = h + (sum - x ^ sum);
    // + binds tighter than ^, so the result is (rotateLeft(r, 28) + sum) ^ fold.
    return Integer.rotateLeft(r, 28) + sum ^ fold;
  }

  /** Mixes the inputs, then runs Euclid's algorithm on the widened values and folds in the state. */
  public long gcdHash(int x, int y) {
    int h = x ^ y ^ seed;
    int k = Integer.reverseBytes(h) ^ 0x9583de2;
    int t = (Integer.reverse(156777954) ^ h) - (h - k);
    int u = (t + k) * 753 ^ 0x9583de2;
    Integer.rotateLeft(u, t & 0x1f);
    Integer.rotateLeft(u, k & 0x1f);
    // Four multiplications leave t equal to t times seed to the fourth power, modulo 2^32.
    for (int n = 0; n < 4; n++) {
      t *= seed;
    }
    int v = u & 0x20a ^ (u | t);
    // The int is widened to long before Math.abs, so x = Integer.MIN_VALUE gives 2147483648
    // instead of staying negative. Adding (t & 0xff) + 1, a value from 1 to 256, keeps p at least
    // 1. The same holds for q, so the loop never divides by zero on entry.
    long p = Math.abs((long) x) + (t & 0xff) + 1L;
    long q = Math.abs((long) y) + (v & 0xff) + 1L;
    // Euclid's algorithm on p and q. If p < q, the first pass only swaps them. Example: p=5, q=7
    // goes to (7,5), (5,2), (2,1), (1,0), so it stops with prev = 1 = gcd(5,7).
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // When the remainder reaches zero, prev holds the gcd, which is then XORed with the mixed
        // state.
        return prev ^ (Integer.rotateLeft(v, 3) ^ t ^ k);
      }
      q = prev % p;
    }
  }

  public List<Long> expandToLongs(int count) {
    int h = seed ^ count;
    int k = Integer.bitCount(h) ^ 0x9583d1d;
    List<Long> out = new ArrayList<>();
    // count is clamped to 0..64: a negative count gives an empty list, and 100 gives 64 elements.
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      // idx runs from limit-1 down to 0, so the first element is mixed with the highest index.
      int idx = limit - 1 - i;
      int t = h - (Integer.lowestOneBit(h) ^ 0x9583d1d ^ ((h | idx) ^ h & 0x1e4));
      k -= t + k;
      int u = ((k | k) ^ k & 0x273) - (t * 156777757 - 156777757);
      int v;
      // Only when u ^ k equals the current index does v come from the shifted constant and k get
      // its extra update. Otherwise v mixes seed, k and u.
      if ((u ^ k) == idx) {
        v = 156777757 >>> (idx & 0x1f);
        k -= k * k + (k ^ 0x9583d1d);
      } else {
        v = (seed ^ k) + u;
      }
      h = v ^ idx * 156777757;
      // Packs two 32-bit words: the mixed int shifted into the high word, and the masked constant
      // as the low word. Masking with 0xffffffffL stops a negative int from sign-extending over
      // the high word. For example, high 1 and low -1 pack to 0x00000001FFFFFFFF.
      out.add(((long) (Integer.rotateLeft(156777757, 13) + k ^ h) << 32) ^ (156777757 & 0xffffffffL));
    }
    return out;
  }

  public byte[] scrambleBytes(byte[] data, int salt) {
    int h = salt ^ seed;
    int bits = Integer.bitCount(h);
    int k = 156777017;
    int t = bits ^ 0x9583a39;
    // A null array gives an empty result, and at most the first 32 bytes are scrambled, so the
    // output length is min(length, 32).
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      int round = 4;
      // The do-while runs four times (round 4, 3, 2, 1), each time folding the byte's bit count
      // and the round's bit count into t.
      do {
        int u = t + (Integer.bitCount(b) ^ h);
        t = u ^ (Integer.bitCount(round) ^ h) + (Integer.reverseBytes(h) ^ u);
      } while (--round > 0);
      int u = t - (k + t + (Integer.highestOneBit(h) ^ t));
      int v = h ^ ((k | k) ^ k & 0x2cf);
      h = v + (k + v) * 643;
      t = u ^ k * u;
      k = h - t;
      // The cast keeps only the low 8 bits of the mixed int. One output byte is produced per input
      // byte, in the same position.
      out[i] = (byte) (Integer.rotateLeft(k, 8) + t ^ h);
    }
    return out;
  }

  public int hashString(String s, int salt) {
    int h = salt ^ seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 156777784;
    int k = swapped ^ 0x9583d38;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      // acc moves by h minus the char minus an arithmetic shift of h, so each char changes acc
      // whichever branch follows.
      acc += h - c - (h >> (k & 0x1f));
      // The comparison uses wrapped values: k + k can overflow to a negative number and flip the
      // outcome.
      if (k + k >= acc) {
        k += (k + c) * 737 + (h + k) * 711;
        // x ^ (x ^ a) equals a, so this line sets h to acc.
        h ^= h ^ acc;
      } else {
        acc ^= h >> (h & 0x1f);
      }
      int t = h - (((h | k) ^ h & 0x11) + (c + h) * 225);
      h = t ^ t + t + (t ^ k);
      for (int r = 1; r > 0; r--) {
        k -= Integer.rotateLeft(h, h & 0x1f);
        h -= k - k;
      }
    }
    // The rotated accumulator and the final h and k are all combined, so the last char affects
    // every term.
    return Integer.rotateLeft(acc, 22) ^ h ^ k;
  }

  public int hashStringSeeded(String s, int salt) {
    int h = salt ^ seed;
    int reversed = Integer.reverse(h);
    int acc = 156777446;
    int k = reversed ^ 0x9583be6;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      // k takes in acc squared and the char scaled by 983 before the inner loop uses it.
      k ^= acc * acc ^ (k + c) * 983;
      int t = acc ^ (Integer.reverseBytes(c) ^ h);
      // Two passes. On each one, the wrapped product h * k is compared with h: when it is larger,
      // k mixes in t rotated by k. Otherwise k is overwritten by t rotated by the pass number, 0
      // or 1.
      for (int n = 0; n < 2; n++) {
        if (h * k > h) {
          k ^= Integer.rotateLeft(t, k & 0x1f) + h * h;
        } else {
          k = Integer.rotateLeft(t, n & 0x1f);
        }
      }
      // The shift binds tighter than ^, so acc = (h >> (t & 0x1f)) ^ rotateRight(h, seed & 0x1f).
      acc = h >> (t & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f);
      h = (k + acc) * 741 + ((c | k) ^ k & 0x26a);
    }
    return Integer.rotateLeft(acc, 29) ^ h ^ k;
  }

  /** Splits the reversed input into chunks where bit 2 of the mixed state is clear. */
  public List<String> splitByMask(String s) {
    int state = seed;
    Integer.reverse(state);
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int h = 156777865;
    for (int i = 0; i < len; i++) {
      // Characters are taken back to front from the first 64, as in the other reversed splitters.
      char c = s.charAt(len - 1 - i);
      int k = (state << (h & 0x1f)) + Integer.rotateLeft(h, state & 0x1f);
      int shift = c & 0x1f;
      int t = h ^ Integer.rotateLeft(k, shift);
      int round = 4;
      // Four rounds. Each round replaces state with k rotated by state's low bits, and t subtracts
      // k rotated by seed plus k plus state.
      do {
        state = Integer.rotateLeft(k, state & 0x1f);
        t -= Integer.rotateLeft(k, seed & 0x1f) + (k + state);
      } while (--round > 0);
      int u = t ^ (Integer.lowestOneBit(k) ^ k) - (Integer.reverse(state) ^ t);
      Integer.rotateRight(state, k & 0x1f);
      Integer.rotateRight(k, shift);
      for (int n = 0; n < 4; n++) {
        // Applied four times. Because - binds tighter than ^, each pass computes state -= (state -
        // seed) ^ (u * seed).
        state -= state - seed ^ u * seed;
      }
      int v = u - ((state | k) ^ state & 0x1ac ^ ((u | seed) ^ u & 0x31d));
      h = v ^ seed + state + (v + v);
      cur.append(c);
      // The test masks with 4, so a chunk closes when bit 2 of the value is clear. For example, a
      // value of 3 closes one and a value of 4 does not.
      if (((Integer.rotateLeft(h, 3) - k ^ state) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /** Splits the input into chunks where bit 2 or bit 1 of the mixed state is set differently. */
  public List<String> splitByHash(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 156777076;
    int k = swapped ^ 0x9583a74;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      state += Integer.lowestOneBit(k) ^ k;
      // With a positive seed, k - seed <= k is false only when the subtraction wraps past
      // Integer.MIN_VALUE. That happens only for k within seed of the minimum, and in that case
      // the else branch rewrites k.
      if (k - seed <= k) {
        state ^= h + h;
      } else {
        k = (h + h) * 363;
      }
      // k is read again here, after it may have been replaced, so the branch taken changes t.
      int t = k + k * state;
      Integer.reverseBytes(h);
      for (int n = 0; n < 2; n++) {
        t -= h + h;
      }
      k = t + state ^ (state ^ h);
      int u = h + ((Integer.lowestOneBit(h) ^ k) - (state << (c & 0x1f)));
      h = u + Integer.rotateLeft(u, state & 0x1f);
      cur.append(c);
      // Masking with 6 closes a chunk only when bits 1 and 2 are both clear. A value of 9 (binary
      // 1001) closes one, while 2 or 4 does not.
      if (((Integer.rotateLeft(h, 27) - k ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  public String[] splitToArray(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 156777517;
    int k = reversed ^ 0x9583c2d;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int t = Integer.bitCount(h) ^ k;
      int u = state ^ (Integer.bitCount(h) ^ state ^ t);
      h = k ^ u;
      // The product wraps, so the comparison with 22 depends on the sign after overflow and not
      // only on the size of k + h.
      if ((k + h) * 379 > 22) {
        Integer.highestOneBit(seed);
        h = Integer.rotateRight(k, k & 0x1f) - k * c;
      } else {
        k += (k + u) * 17;
      }
      // Four passes. Each one either subtracts k ^ c from h or subtracts u squared from k,
      // depending on a masked comparison with u that is re-evaluated as k changes.
      for (int n = 0; n < 4; n++) {
        if (((k | u) ^ k & 0x21c) >= u) {
          h -= k ^ c;
        } else {
          k -= u * u;
        }
      }
      state = u * k;
      cur.append(c);
      // Only bit 0 is tested, so a chunk closes whenever the mixed value is even.
      if (((Integer.rotateLeft(h, 7) + k ^ state) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    // The list is copied into an array of exactly its size. Empty or null input gives a
    // zero-length array.
    return parts.toArray(new String[parts.size()]);
  }

  public String[] splitToArrayAlt(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 156777584;
    int k = reversed ^ 0x9583c70;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      state -= (k >> (h & 0x1f)) - (state << (k & 0x1f));
      int t = h - (k - state + ((h | c) ^ h & 0x6a));
      h = t + (state * c ^ ((t | k) ^ t & 0x1c3));
      // Three passes, each rebuilding h from its masked low bits, h | seed, and k shifted right
      // without sign by seed's low five bits.
      for (int n = 0; n < 3; n++) {
        h = h & 0x3d ^ (h | seed) ^ k >>> (seed & 0x1f);
      }
      cur.append(c);
      // A chunk closes when the low two bits are both zero.
      if (((Integer.rotateLeft(h, 25) ^ state ^ k) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  public int[] mixIntArray(int[] in) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 156777658;
    int k = reversed ^ 0x9583cba;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in[i];
      h -= k * k;
      int round = 3;
      // Three rounds, with round counting 3, 2, 1. The wrapped product (seed + h) * 231 is
      // compared with the round number to choose between shifting state into k and setting state
      // to k, since state ^ state ^ k equals k.
      do {
        if ((seed + h) * 231 >= round) {
          k -= state << (k & 0x1f);
        } else {
          state ^= state ^ k;
        }
      } while (--round > 0);
      // Only the lowest set bit of the element enters t, but the full element enters state through
      // (v + h) * 543.
      int t = Integer.lowestOneBit(v) ^ h;
      state = t + ((v + h) * 543 ^ t << (seed & 0x1f));
      // Each output uses the state left by all earlier elements, so reordering the input changes
      // the outputs.
      out[i] = Integer.rotateLeft(h, 3) ^ state ^ k;
    }
    return out;
  }

  /** Mixes the input after passing it through {@link IntMixer}. */
  public int mixIntKeyed(int x) {
    // The input is first passed through a new IntMixer's mix, and everything after works on that
    // value rather than on x.
    int pre = new IntMixer().mix(x);
    int h = seed ^ pre;
    Integer.reverse(h);
    int k = 156777142 - pre + (156777142 - seed);
    for (int n = 0; n < 2; n++) {
      // Two passes. Either h drops its own top ten bits, shifted down without sign, or k is
      // rotated by seed and mixed with (k + h) * 141.
      if (156777142 - h > h) {
        h -= h >>> 22;
      } else {
        k = Integer.rotateLeft(k, seed & 0x1f) + (k + h) * 141;
      }
    }
    int t = 156777142 * h ^ (k ^ h);
    int u = h - (t ^ h);
    // In 32-bit wrapping arithmetic, k - seed != k holds exactly when seed is nonzero. With seed
    // 782948, the byte-reversed k ^ k is used, and only a zero seed selects t ^ u.
    return u ^ Integer.rotateLeft(t + (k - seed != k ? Integer.reverseBytes(k) ^ k : t ^ u), 23) - k;
  }

  public byte[] scrambleBytesKeyed(byte[] data, int key) {
    int h = key ^ seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 156777927;
    int k = swapped ^ 0x9583dc7;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      Integer.rotateRight(acc, h - ((data[i] + k) * 941 - (k - h)) & 0x1f);
      // h, k and acc are each rebuilt from the previous byte's state, so every output byte depends
      // on its position and on the bytes before it.
      h = acc * k - (k + acc) + acc * acc;
      k -= h * h;
      acc += seed + acc ^ (h ^ seed);
      // The cast keeps the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(acc, 29) ^ h ^ k);
    }
    return out;
  }

  /** Hashes up to 16x16 cells of the matrix, scanning each row backwards. */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 156777792;
    int k = reversed ^ 0x9583d40;
    // A null matrix gives zero rows. At most 16 rows are read, and each row at most 16 columns.
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      // A null row is skipped and leaves h, k and state unchanged, so a matrix with an extra null
      // row hashes the same as one without it.
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Columns are read right to left within each capped row.
          int v = row[cols - 1 - c];
          int shift = v & 0x1f;
          int t = k - ((state << shift) - (k + k));
          int u = state ^ (h + t) * 373;
          if (t * t == 27) {
            int w = u + t;
            h = u >>> (seed & 0x1f) ^ w * 61 ^ h - w;
          } else {
            t = (u >> shift) + (u ^ Integer.reverseBytes(h));
          }
          // state and k are rebuilt from t, h and the cell, so each cell's effect carries into
          // every later cell.
          state = t * h - v * h;
          k = t ^ t * t;
        }
      }
    }
    // The high word packs the rotated h, k and state. The low word is h masked to 32 unsigned
    // bits, which stops sign extension.
    return ((long) (Integer.rotateLeft(h, 23) + k ^ state) << 32) ^ (h & 0xffffffffL);
  }

  public List<Long> expandToLongsAlt(int count) {
    int h = seed ^ count;
    int swapped = Integer.reverseBytes(h);
    int acc = 156777139;
    int k = swapped ^ 0x9583ab3;
    List<Long> out = new ArrayList<>();
    // count is clamped to 0..64, as in expandToLongs.
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int idx = limit - 1 - i;
      int t = k + (acc + k) * 933;
      h ^= h * idx - (Integer.reverse(t) ^ h);
      int shift = h & 0x1f;
      int u = Integer.rotateRight(t, shift) + Integer.rotateLeft(acc, shift);
      // The arithmetic shift is followed by & 3, so branch is 0..3. Branches 1 and 3 update h, and
      // branches 0 and 2 update u.
      int branch = t >> (u & 0x1f) & 3;
      if (branch != 0) {
        if (branch == 1) {
          h ^= t - h;
        } else if (branch != 2) {
          if (branch != 3) {
            u -= (u + idx) * 669 - ((h | u) ^ h & 0x1e);
          } else {
            h -= (h ^ t) + ((t | idx) ^ t & 0x236);
          }
        } else {
          u += (t ^ idx) + (h + h) * 751;
        }
      } else {
        u += (u >> (seed & 0x1f)) - (t ^ h);
      }
      int doubled = u + u;
      acc = (doubled ^ t - seed) + u;
      k = t - (acc - seed - (acc << (idx & 0x1f)));
      // Each long carries the mixed value in its high word and acc, masked to unsigned, in its low
      // word.
      out.add(((long) (Integer.rotateLeft(acc, 8) ^ h ^ k) << 32) ^ (acc & 0xffffffffL));
    }
    return out;
  }

  public int[] mixIntArrayAlt(int[] in) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 156777105;
    int k = reversed ^ 0x9583a91;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in[i];
      // - binds tighter than &, so branch is (k - state) & 3. Value 0 subtracts a shift from
      // state, 1 adds to it, 2 replaces it, and 3 updates h instead.
      int branch = k - state & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            h ^= seed + h ^ h >> (v & 0x1f);
          } else {
            state = (state + v) * 369 ^ Integer.rotateRight(h, seed & 0x1f);
          }
        } else {
          state += Integer.lowestOneBit(state) ^ k;
        }
      } else {
        state -= k >> (state & 0x1f);
      }
      int t = k ^ k << (state & 0x1f);
      // Two rounds. t loses 2 * state after each one, so the second rotation uses a different
      // distance.
      for (int r = 2; r > 0; r--) {
        h ^= Integer.rotateLeft(h, t & 0x1f) ^ h + state;
        t -= state + state;
      }
      int u = h ^ (h + v) * 291;
      int w = t + (seed * u - (state + u));
      h = u ^ v + w;
      // Subtracting w without its top set bit from w leaves exactly Integer.highestOneBit(w). For
      // example, w = 12 gives 12 - (8 ^ 12) = 12 - 4 = 8, and a negative w gives
      // Integer.MIN_VALUE.
      k = w - (Integer.highestOneBit(w) ^ w);
      out[i] = Integer.rotateLeft(h, 5) ^ state ^ k;
    }
    return out;
  }

  public long gcdHashLong(int x, int y) {
    int[] pulse = new int[2];
    int h = x ^ y ^ seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 156777605;
    int k = swapped ^ 0x9583c85;
    // The two pulse values, one from the bit-reversed x and one from the constant plus k, are
    // folded into acc one after the other.
    pulse[0] = Integer.reverse(x) ^ k;
    pulse[1] = 156777605 + k;
    for (int n = 0; n < 2; n++) {
      acc -= (Integer.reverseBytes(pulse[n]) ^ acc) + (h ^ k);
    }
    int t = k >> (acc & 0x1f);
    int u = acc - (acc - seed - Integer.rotateLeft(t, seed & 0x1f));
    // Branch is (t - seed) & 3 and chooses which of u, t or k gets an extra update before the
    // Euclid loop.
    int branch = t - seed & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          u -= ((k | t) ^ k & 0x229) + ((t | t) ^ t & 0x9a);
        } else {
          t -= (k >>> (seed & 0x1f)) - (t + x) * 777;
        }
      } else {
        k = t >>> (k & 0x1f);
      }
    } else {
      u += u - k ^ Integer.rotateLeft(u, x & 0x1f);
    }
    int w = k ^ u * t;
    // As in gcdHash, values are widened before Math.abs and given 1..256 extra, so both operands
    // are at least 1.
    long p = Math.abs((long) x) + (t & 0xff) + 1L;
    long q = Math.abs((long) y) + (u & 0xff) + 1L;
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (t ^ Integer.rotateLeft(u, 2) + w);
      }
      q = prev % p;
    }
  }

  public int mixIntAlt(int x) {
    int h = x ^ seed;
    int k = Integer.reverse(h) ^ 0x9583b82;
    int t = k - (h - k);
    int u = t ^ 0x9583b82;
    int acc = t + (u >> (t & 0x1f) ^ (Integer.reverse(seed) ^ u)) + 156777344;
    // Two passes (r = 1, then 0): acc and u update each other, and the pass number enters u
    // through u | r.
    for (int r = 1; r >= 0; r--) {
      acc ^= (156777346 + u) * 569 + ((seed | acc) ^ acc & 0x2a3);
      u += (u | r) ^ u & 0x2ac ^ (acc + u) * 573;
    }
    // acc's shift distance is its own low five bits, and the rotated sum is XORed with both u and
    // acc.
    return u ^ Integer.rotateLeft(156777346 + (acc << (acc & 0x1f)), 8) ^ acc;
  }

  /** Maps the reversed input to printable characters in the range 32..95. */
  public String encodeString(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 156777071;
    int k = bits ^ 0x9583a6f;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Characters are read back to front from the first 64, so the output is in reversed input
      // order.
      char c = s.charAt(len - 1 - i);
      int t = state + h ^ state * state;
      int u = t + k;
      // The low two bits of u choose the update: 0 changes h, 1 changes t using the char, 2
      // replaces t with a rotation of h, and 3 changes k.
      int branch = u & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            k += u ^ Integer.rotateLeft(h, seed & 0x1f);
          } else {
            t = Integer.rotateLeft(h, k & 0x1f);
          }
        } else {
          t += (seed ^ h) - (t ^ c);
        }
      } else {
        h -= Integer.reverseBytes(seed) ^ h;
      }
      state = t ^ (k >> (c & 0x1f) ^ (k + k) * 617);
      int v = k - ((c ^ state) - (k >>> (state & 0x1f)));
      k = v ^ seed * v;
      // Masking with 0x3f leaves 0..63, and adding 32 moves that to 32..95. Mask 63 gives 95,
      // which is '_'. One character is produced per input char, so the output length is
      // min(length, 64).
      sb.append((char) (((Integer.rotateLeft(h, 9) ^ state ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Returns running differences of the mixed values. */
  public long[] mixIntArrayAltLongs(int[] in) {
    int state = seed;
    int h = 0x9583d77 ^ Integer.reverseBytes(state);
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int rot = Integer.rotateRight(state, h & 0x1f);
      // rot ^ rot is zero, so after precedence is applied, k reduces to v ^ seed.
      int zero = rot ^ rot;
      int k = (v | zero) ^ zero & 0x3cf ^ seed + zero;
      state += state * k;
      // Four passes. Each either rebuilds k from state and a rotation of rot, or XORs seed + k
      // into rot.
      for (int n = 0; n < 4; n++) {
        if (((state | k) ^ state & 0x276) > k) {
          k -= k + state - Integer.rotateLeft(rot, state & 0x1f);
        } else {
          rot ^= seed + k;
        }
      }
      h = rot ^ Integer.rotateLeft(rot, state & 0x1f);
      int round = 3;
      do {
        // Three rounds. Each one compares the wrapped product (k + state) * 957 with state to
        // choose between a shift of h and (h + h) * 87 as the amount subtracted from h.
        h -= (k + state) * 957 >= state ? h >>> (k & 0x1f) : (h + h) * 87;
      } while (--round > 0);
      // acc subtracts each packed long in turn, so out[0] is -p0 and out[1] is -p0 - p1, with long
      // arithmetic wrapping on overflow.
      acc -= ((long) (Integer.rotateLeft(k, 9) - h ^ state) << 32) ^ (k & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  public int[] mixIntArrayThird(int[] in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 156777883;
    int k = bits ^ 0x9583d9b;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      // Only the lowest set bit of each element enters the mix. For example, 4 and 12 both
      // contribute 4.
      int t = k ^ Integer.lowestOneBit(in[i]);
      int u = h - (Integer.highestOneBit(h) ^ h);
      h = u ^ (t >> (t & 0x1f)) - (t ^ u) ^ (Integer.highestOneBit(state) ^ state);
      int shift = h & 0x1f;
      k = t - (((h | t) ^ h & 0xf3) + Integer.rotateRight(t, shift));
      // Shifting binds before &, so branch is (state << shift) & 3. Any shift of 2 or more clears
      // the low two bits and selects branch 0.
      int branch = state << shift & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              h += k - h ^ (k ^ h);
            } else {
              h = ((seed | k) ^ k & 0x117) + (Integer.bitCount(h) ^ k);
            }
          } else {
            state -= (k + k) * 643;
          }
        } else {
          state = h - seed;
        }
      } else {
        int w = k + h;
        h -= w ^ w * 207;
      }
      // The output takes h and k after the branch, and state as it is after any branch update.
      out[i] = Integer.rotateLeft(h, 3) ^ state ^ k;
    }
    return out;
  }

  /** Returns running differences of the mixed values. */
  public long[] mixIntArrayLongs(int[] in) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 156777406;
    int k = reversed ^ 0x9583bbe;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = in[i];
      // k ^ k is zero, so t is simply 2 * k.
      int t = k + k + (k ^ k);
      h += t << (seed & 0x1f);
      state = state + (Integer.rotateRight(h, h & 0x1f) - ((h | v) ^ h & 0x14a)) - (t + t) * 559;
      k = t * t + Integer.rotateRight(h, v & 0x1f) ^ t;
      // The branch either rebuilds state from a rotation of h or replaces k with the byte-reversed
      // state XOR h.
      if ((seed ^ h) > state) {
        int u = state - (Integer.rotateRight(h, state & 0x1f) + (v + h));
        state = u ^ u - h;
      } else {
        k = Integer.reverseBytes(state) ^ h;
      }
      // Four passes, so state loses 4 * seed * k in total, modulo 2^32.
      for (int n = 0; n < 4; n++) {
        state -= seed * k;
      }
      // The same negated running sum as in mixIntArrayAltLongs, here with h as the unsigned low
      // word.
      acc -= ((long) (Integer.rotateLeft(h, 30) ^ state ^ k) << 32) ^ (h & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  /** Copies the map, prefixing each key and appending a hex tag derived from the key's hash. */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 156776966;
    int k = swapped ^ 0x9583a06;
    // LinkedHashMap keeps entries in the order the input map iterates them.
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into the text "null" before it is hashed and copied.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      // state and h carry from entry to entry, so a key's tag depends on the keys iterated before
      // it.
      state += (k ^ hash) - (state + k) * 975;
      int rot = Integer.rotateLeft(h, hash & 0x1f);
      int shift = h & 0x1f;
      int t = rot - (k >>> shift);
      h -= (state << shift) - t * hash;
      int u = (state + h) * 687 ^ t;
      // Three passes (r = 2, 1, 0). u changes only when u - state equals the pass number.
      // Otherwise h is rotated by r and gets state + r added.
      for (int r = 2; r >= 0; r--) {
        if (u - state == r) {
          u -= h + h - (h - hash);
        } else {
          h = Integer.rotateRight(h, r & 0x1f) + (state + r);
        }
      }
      k = u + ((hash + state) * 215 - Integer.rotateRight(h, seed & 0x1f));
      // toHexString prints the tag unsigned, in lowercase, without leading zeros. If two entries
      // produce the same new key, the later put replaces the earlier value. A null value is stored
      // as "null".
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 12) ^ state ^ k),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /** Copies the map, prefixing each key and appending a hex tag derived from the key's hash. */
  public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
    int state = seed;
    int h = Integer.bitCount(state) ^ 0x9583c34;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int t;
      // The test compares state with its top set bit cleared against h. This picks a rotated,
      // hash-dependent t or leaves t equal to state.
      if ((Integer.highestOneBit(state) ^ state) < h) {
        int u = state ^ 434662032 + (Integer.reverseBytes(156777524) ^ state);
        t = ((seed | 0x9583c34) ^ 0x10) + Integer.rotateLeft(u, hash & 0x1f);
      } else {
        t = state - state + state;
      }
      int u = t ^ hash + 156777524;
      // u ^ u is zero, so state is 0 after every entry and the next entry starts its branch test
      // from 0.
      state = u ^ u;
      // Since state was just zeroed, h drops by exactly seed per entry. The tag of the n-th entry,
      // counting from 1, uses h minus n * seed.
      h -= seed + state;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(156777524, 20) - h ^ state),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  public long hashMatrixAlt(int[][] m) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0x9583c7d;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = row[cols - 1 - c];
          int round = 4;
          int current;
          // The three-round loop leaves current equal to seed.
          do {
            current = seed;
          } while (--round > 0);
          int t = (h + current) * 797 - (h - v);
          Integer.highestOneBit(current);
          Integer.reverse(seed);
          for (int n = 0; n < 4; n++) {
            // Four passes, each setting h to its own bit count XOR t. h feeds the next cell
            // through t.
            h = Integer.bitCount(h) ^ t;
          }
          state = t ^ Integer.bitCount(seed);
        }
      }
    }
    // The high word holds the constant rotated by 1 minus h, XORed with state. The low word is the
    // masked constant.
    return ((long) (Integer.rotateLeft(156777597, 1) - h ^ state) << 32) ^ (156777597 & 0xffffffffL);
  }

  /** Groups the mixed values of the reversed input into 12 buckets. */
  public Map<Integer, List<Integer>> bucketByHash(int[] in) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 156777327;
    int k = swapped ^ 0x9583b6f;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      // Elements are read back to front from the first 32.
      int v = in[len - 1 - i];
      int t = (h << (seed & 0x1f)) + (k - state);
      h += t ^ k;
      k += t + k ^ t - h;
      int branch = (t ^ k) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              t ^= (h << (t & 0x1f)) + (Integer.reverse(v) ^ k);
            } else {
              k += seed;
            }
          } else {
            k += (t | t) ^ t & 0x3c5;
          }
        } else {
          k = ((h | t) ^ h & 0x365) - (h >> (v & 0x1f));
        }
      } else {
        t -= t >>> (seed & 0x1f);
      }
      state = h ^ t ^ t;
      // Clearing the sign bit makes the value non-negative, so % 12 gives 0..11. For example, -1
      // becomes 2147483647, which gives 7.
      int bucket = ((Integer.rotateLeft(h, 30) ^ state ^ k) & 0x7fffffff) % 12;
      // Bins are created on first use, so only buckets that receive a value appear, in order of
      // first use.
      List<Integer> bin = out.get(bucket);
      if (bin == null) {
        bin = new ArrayList<>();
        out.put(bucket, bin);
      }
      // The stored value is the element XOR k, not the element itself.
      bin.add(v ^ k);
    }
    return out;
  }

  /** Groups the mixed values of the reversed input into 16 buckets. */
  public Map<Integer, List<Integer>> bucketByHashAlt(int[] in) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 156777014;
    int k = reversed ^ 0x9583a36;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int v = in[len - 1 - i];
      // Two rounds. Each XORs seed + h into state and then subtracts from h a mix of k squared and
      // the byte-reversed state.
      for (int n = 0; n < 2; n++) {
        state ^= seed + h;
        h -= k * k ^ (Integer.reverseBytes(state) ^ state);
      }
      int shift = state & 0x1f;
      int t = k + (((k | state) ^ k & 0x36f) - Integer.rotateRight(h, shift));
      int branch = state + state & 3;
      int u;
      if (branch != 0) {
        if (branch != 1) {
          u = t + (((state | state) ^ state & 0xb1) - (state >> (h & 0x1f)));
        } else {
          u = h ^ v;
        }
      } else {
        u = t - (state >> shift);
      }
      k = u ^ (state ^ u);
      h = (h ^ state * seed) + ((Integer.reverse(seed) ^ k) + state * v);
      // As in bucketByHash, the sign bit is cleared before % 16, so the bucket is 0..15. A value
      // of -1 lands in 15.
      int bucket = ((Integer.rotateLeft(h, 6) ^ state ^ k) & 0x7fffffff) % 16;
      List<Integer> bin = out.get(bucket);
      if (bin == null) {
        bin = new ArrayList<>();
        out.put(bucket, bin);
      }
      bin.add(v ^ k);
    }
    return out;
  }

  public int mixPair(int x, int y) {
    int h = x ^ y ^ seed;
    int k = (Integer.reverse(h) ^ 0x9583d13) - (h + h);
    int t = Integer.reverseBytes(k) ^ k;
    int u = 156777747 - (k + t) * 11;
    // Two passes. Unless k squared equals t, k is updated each pass by subtracting (k + k) * 907,
    // since t - t is zero.
    for (int r = 0; r < 2; r++) {
      if (k * k == t) {
        t += (seed | t) ^ t & 0x3c9;
      } else {
        k += t - t - (k + k) * 907;
      }
    }
    // + binds before ^, so the result is t ^ (rotateLeft(u, 29) + k).
    return t ^ Integer.rotateLeft(u, 29) + k;
  }

  /** Mixes the input and sorts it by selection sort. */
  public int[] sortInts(int[] in, boolean descending) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 156777771;
    int k = swapped ^ 0x9583d2b;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      // A fresh two-slot array holds the shifted state and rotated k, and both are folded into k.
      int[] parts = new int[2];
      int v = in[i];
      h = (h + (k + seed ^ (k ^ k)) + state) * 151;
      parts[0] = state >> (seed & 0x1f);
      parts[1] = Integer.rotateRight(k, v & 0x1f);
      for (int n = 0; n < 2; n++) {
        k ^= ((k | k) ^ k & 0x378) + (k - parts[n]);
      }
      k -= (state + state) * 497;
      out[i] = Integer.rotateLeft(h, 30) ^ state ^ k;
    }
    // Selection sort over at most 32 values, so at most 496 comparisons. Each pass finds the
    // smallest value, or the largest when descending, among the rest.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      // The swap also runs when best == i, and it then leaves the array unchanged.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /** Mixes the input and sorts it by insertion sort. */
  public int[] insertionSortInts(int[] in, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 156777950;
    int k = bits ^ 0x9583dde;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in[i];
      // Four rounds updating k and state from h before the element is used.
      for (int r = 0; r < 4; r++) {
        k += Integer.reverseBytes(k) ^ h;
        state += Integer.bitCount(h) ^ h;
      }
      int t = h - (h + state);
      h = t - t * k;
      k -= state >>> (v & 0x1f);
      state = state - seed ^ h >>> (k & 0x1f);
      out[i] = Integer.rotateLeft(h, 20) + k ^ state;
    }
    // Insertion sort. The comparisons are strict, so equal values keep their relative order.
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** Counts trimmed keys, each tagged with a hex digit derived from the mixed state. */
  public Map<String, Integer> countHashedKeys(String[] keys) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 156777750;
    int k = swapped ^ 0x9583d16;
    int len = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String key = keys[i];
      // A null key hashes to 0 and is counted under the empty string plus its tag.
      int hash = (key == null) ? 0 : key.hashCode();
      h ^= Integer.rotateLeft(h, seed & 0x1f) - (Integer.bitCount(hash) ^ state);
      // Four passes (r = 3 to 0). highestOneBit(r) is 2, 2, 1, 0 on those passes.
      for (int r = 3; r >= 0; r--) {
        int t = k - (state - h ^ state + h);
        k = t + (Integer.rotateLeft(state, t & 0x1f) + (Integer.highestOneBit(r) ^ h));
      }
      int u = k ^ h - hash - (state + k) * 421;
      Integer.bitCount(state);
      Integer.reverseBytes(state);
      for (int r = 0; r < 3; r++) {
        h += state ^ u ^ u << (u & 0x1f);
      }
      k = (u ^ (Integer.bitCount(seed) ^ u)) - (h >>> (h & 0x1f));
      state -= state >> (seed & 0x1f);
      String fp = (key == null ? "" : key.trim())
          + Integer.toHexString((Integer.rotateLeft(h, 26) ^ state ^ k) & 0x1f);
      // A repeated fingerprint increments its count. Insertion order follows each fingerprint's
      // first appearance.
      Integer prev = out.get(fp);
      int count = 1;
      if (prev != null) {
        count = 1 + prev;
      }
      out.put(fp, count);
    }
    return out;
  }

  public List<Long> generateLongSequence(int count) {
    int h = seed ^ count;
    int reversed = Integer.reverse(h);
    int acc = 156777315;
    int k = reversed ^ 0x9583b63;
    List<Long> out = new ArrayList<>();
    // count is clamped to 0..64, so a negative count gives an empty list.
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      // The low two bits of the wrapped (acc + h) * 263 choose whether acc or h gets the extra
      // update for this index.
      int branch = (acc + h) * 263 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            h -= h ^ h;
          } else {
            h += (seed + acc) * 761 - (acc ^ acc);
          }
        } else {
          acc += acc + i;
        }
      } else {
        acc -= (acc | k) ^ acc & 0x19a;
      }
      int t = h - (k ^ h);
      Integer.rotateRight(t, acc & 0x1f);
      Integer.rotateRight(k, k & 0x1f);
      for (int n = 0; n < 3; n++) {
        // acc & 0x67 ^ acc clears the bits of 0x67 from acc, and repeating it changes nothing
        // more. For example, 0xFF becomes 0x98.
        acc = acc & 0x67 ^ (acc | acc);
      }
      // k ^ k is zero, so acc becomes acc - t.
      acc = (k ^ k) - (t - acc);
      h = t + t * i + ((Integer.reverseBytes(k) ^ acc) + (Integer.reverseBytes(seed) ^ k));
      // The high word mixes rotated acc, h and k. The low word is acc masked to unsigned.
      out.add(((long) (Integer.rotateLeft(acc, 18) ^ h ^ k) << 32) ^ (acc & 0xffffffffL));
    }
    return out;
  }

  /** Returns the last index whose mixed state equals the target, or -1. */
  public int findIndexOfHash(int[] in, int target) {
    int h = seed ^ target;
    int bits = Integer.bitCount(h);
    int acc = 156777115;
    int k = bits ^ 0x9583a9b;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    // Stays -1 when the input is null, empty, or never matches.
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int t = acc ^ ((acc | h) ^ acc & 0x1e3);
      int u = t + (Integer.highestOneBit(t) ^ h);
      k ^= (u >>> (v & 0x1f)) - (v + u) * 689;
      h += (seed + k) * 947 ^ u + h;
      acc = u - (h + h);
      // The scan does not stop on a match, so a later match overwrites an earlier index.
      if ((Integer.rotateLeft(acc, 29) ^ h ^ k) == target) {
        found = i;
      }
    }
    return found;
  }

  public int[] scrambleInts(int[] in) {
    int state = seed;
    Integer.reverse(state);
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    int h = 156777585;
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int t = h ^ (h + v) * 43;
      // state -= seed * state leaves state * (1 - seed), modulo 2^32.
      state -= seed * state;
      int rot = Integer.rotateLeft(t, v & 0x1f);
      // branch is t arithmetically shifted by its own low five bits, then & 3. It picks an update
      // to state or to t.
      int branch = t >> (t & 0x1f) & 3;
      if (branch != 0) {
        if (branch == 1) {
          state ^= state - state;
        } else if (branch != 2) {
          state += seed + state - (Integer.reverse(t) ^ state);
        } else {
          t ^= (state + rot) * 139;
        }
      } else {
        t ^= (v | t) ^ t & 0x1a2 ^ Integer.rotateRight(rot, state & 0x1f);
      }
      h = t + (((state | state) ^ state & 0x160) - (seed + t));
      // + binds before ^, so the output is (rotateLeft(h, 11) + rot) ^ state.
      out[i] = Integer.rotateLeft(h, 11) + rot ^ state;
    }
    return out;
  }

  public long hashMatrixKeyed(int[][] m) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 156777139;
    int k = swapped ^ 0x9583ab3;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = row[cols - 1 - c];
          // Two bits of k, shifted by h's low five bits, choose which of state, k or h changes
          // before the cell is mixed in.
          int branch = k >> (h & 0x1f) & 3;
          if (branch != 0) {
            if (branch != 1) {
              if (branch == 2) {
                state = (state ^ state) + (state + h) * 667;
              } else if (branch != 3) {
                h ^= h - state ^ k - seed;
              } else {
                k += (k >> (k & 0x1f)) - ((state | h) ^ state & 0x2f8);
              }
            } else {
              k += k ^ h ^ (k ^ k);
            }
          } else {
            h ^= Integer.highestOneBit(state) ^ state;
          }
          int t = state + (h - state);
          k -= t + seed ^ (h + k) * 985;
          // Only when the wrapped product k * seed equals the cell is t rebuilt from its square.
          // Otherwise h takes in the reversed seed and its top bit.
          if (k * seed == v) {
            int u = t + t * t;
            t = u + ((h | h) ^ h & 5 ^ (Integer.reverseBytes(h) ^ u));
          } else {
            h += (Integer.reverse(seed) ^ k) + (Integer.highestOneBit(seed) ^ k);
          }
          // state combines t, the cell and h ^ k, and feeds the next cell's branch choice.
          state = t + (v ^ h ^ (h ^ k));
        }
      }
    }
    return ((long) (Integer.rotateLeft(h, 27) ^ state ^ k) << 32) ^ (h & 0xffffffffL);
  }

  public int mixPairSeeded(int x, int y) {
    int h = y ^ x ^ seed;
    int reversed = Integer.reverse(h);
    int acc = 156777484;
    int k = reversed ^ 0x9583c0c;
    // - binds before &, so branch is (k - constant) & 3. It sets acc from one of two formulas or
    // changes k.
    int branch = k - 156777484 & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          acc = 156777484 + ((h + 156777484) * 65 ^ ((0x9583c0c | k) ^ 0xc));
        } else {
          k = Integer.rotateRight(h, k & 0x1f);
        }
      } else {
        acc = 156777484 << (x & 0x1f) ^ ((h | x) ^ h & 0x263);
      }
    } else {
      k *= h;
    }
    int t = h + (acc + x);
    // acc ^ acc is zero, so u starts equal to acc.
    int u = acc + (acc ^ acc);
    // Only when k + t wraps to exactly x is t scaled by seed. Otherwise u is rebuilt from u + t.
    if (k + t == x) {
      t += seed * t;
    } else {
      u = (u + t) * 425 - ((seed | t) ^ t & 0x216);
    }
    int v = ((t | u) ^ t & 0x8b) - (Integer.lowestOneBit(u) ^ t);
    return t ^ Integer.rotateLeft(u, 1) + (v + (v >>> (t & 0x1f)));
  }

  public int mixPairRotated(int x, int y) {
    int h = y ^ x ^ seed;
    int k = Integer.bitCount(h) ^ 0x9583ac2;
    int t = h + (Integer.rotateLeft(k, x & 0x1f) - h * 156777154);
    Integer.rotateRight(t, (156777154 * t ^ 0xe65ad30c) & 0x1f);
    // Four passes, each adding the byte-reversed seed XOR t to t.
    for (int n = 0; n < 4; n++) {
      t += Integer.reverseBytes(seed) ^ t;
    }
    int u = x * t;
    // (k - seed) & 3 chooses whether k or t gets the final update.
    int branch = k - seed & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          k ^= Integer.rotateRight(u, seed & 0x1f);
        } else {
          k = seed + t - (k + u);
        }
      } else {
        t ^= (u << (t & 0x1f)) + (u << (seed & 0x1f));
      }
    } else {
      t ^= (Integer.highestOneBit(k) ^ k) + (k + t) * 9;
    }
    // The rotation applies to u ^ (seed + k), because + binds before ^.
    return Integer.rotateLeft(u ^ seed + k, 19) ^ t ^ k;
  }

  /** Splits the reversed input into chunks where the low three bits of the mixed state are clear. */
  public List<String> splitByRotation(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 156777206;
    int k = reversed ^ 0x9583af6;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Characters are read back to front from the first 64.
      char c = s.charAt(len - 1 - i);
      int rot = Integer.rotateRight(k + (k - h), state & 0x1f);
      // (rot + state) & 3 picks the update. Value 0 rewrites state, 1 rewrites rot with a masked
      // mix, and 2 or 3 rewrite rot with a multiply.
      int branch = rot + state & 3;
      if (branch != 0) {
        if (branch != 1) {
          rot = (rot + seed) * 499 ^ ((state | seed) ^ state & 0x5e);
        } else {
          rot = ((rot | h) ^ rot & 0x329) - (state - rot);
        }
      } else {
        state = state + seed - rot * h;
      }
      state += Integer.reverseBytes(rot) ^ h;
      h = Integer.rotateLeft(rot, h & 0x1f) - (Integer.bitCount(state) ^ rot);
      for (int n = 0; n < 3; n++) {
        Integer.bitCount(state);
        h = (state + rot) * 247 ^ (Integer.lowestOneBit(seed) ^ state);
      }
      k = rot + (Integer.highestOneBit(c) ^ h);
      sb.append(c);
      // The mask 7 closes a chunk when the low three bits are clear. A value of 8 closes one and 9
      // does not.
      if (((Integer.rotateLeft(h, 5) - k ^ state) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /** Maps the input to printable characters in the range 32..95. */
  public String encodeStringAlt(String s) {
    int state = seed;
    int h = 0x9583cc8 ^ Integer.reverseBytes(state);
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      // t takes in the char twice through state + (state + c), using state as the previous char
      // left it.
      int t = state + (state + c);
      for (int n = 0; n < 4; n++) {
        Integer.rotateRight(t, c & 0x1f);
        Integer.rotateLeft(h, h & 0x1f);
      }
      h += (t | t) ^ t & 0x374;
      int rot = Integer.rotateLeft(t, h & 0x1f);
      int u = rot + Integer.rotateRight(h, rot & 0x1f);
      // Two passes. The ternary compares u - t with the pass number 0 or 1 to choose which amount
      // is added to t.
      for (int n = 0; n < 2; n++) {
        t += u - t <= n ? (seed + t) * 659 - (h ^ c)
            : ((h | n) ^ h & 0x11) + (Integer.reverse(h) ^ t);
      }
      // state carries only u shifted by seed's low five bits into the next char.
      state = u >> (seed & 0x1f);
      // As in encodeString, the mask and offset give one character from 32 to 95 per input char.
      sb.append((char) (((Integer.rotateLeft(u, 26) - h ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public long gcdHashAlt(int x, int y) {
    int h = x ^ y ^ seed;
    int k = Integer.reverse(h) ^ 0x9583d74;
    int t = 0x9583d74 ^ ((156777844 + k) * 97 ^ h - seed);
    int u = t - ((seed + h) * 765 + (Integer.reverse(x) ^ t));
    int v = h + (((u | h) ^ u & 0xc3) + Integer.rotateRight(k, h & 0x1f));
    int w = v ^ ((k | v) ^ k & 0xb0) - Integer.rotateRight(u, seed & 0x1f);
    int acc = k + k * u;
    // branch mixes acc's lowest set bit with w. It chooses mix from u, zero (w - w), acc, or a
    // shifted w.
    int branch = (Integer.lowestOneBit(acc) ^ w) & 3;
    int mix;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          mix = u - (w - w);
        } else {
          mix = w - w;
        }
      } else {
        mix = u ^ seed + acc;
      }
    } else {
      mix = w >> (seed & 0x1f);
    }
    int round = 4;
    // Four rounds, with round 4 down to 1. acc is rotated by mix's low bits, and w takes in acc
    // and mix * round.
    do {
      acc = Integer.rotateRight(acc, mix & 0x1f) ^ w * mix;
      w += Integer.lowestOneBit(acc) ^ acc ^ mix * round;
    } while (--round > 0);
    // Widened before Math.abs and given 1..256 extra, so the Euclid loop starts with both values
    // positive.
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    long q = Math.abs((long) y) + (mix & 0xff) + 1L;
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (w ^ Integer.rotateLeft(mix, 8) - acc);
      }
      q = prev % p;
    }
  }

  /** Counts the reversed input's characters into 16 hash-selected slots. */
  public int[] charHistogram(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 156776968;
    int k = swapped ^ 0x9583a08;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    // Always 16 slots, and null or empty input leaves all of them zero.
    int[] counts = new int[16];
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int t = h - (k ^ h);
      for (int r = 1; r > 0; r--) {
        state ^= t * t;
        t += seed + k;
      }
      int current = seed;
      h = t + current ^ ((state | current) ^ state & 0x179) ^ state + k - (state - k);
      k -= (k + k) * 761;
      state -= c * state - (current + k) * 805;
      // Four passes. h is set to state + state unless seed ^ h equals the pass number, in which
      // case h adds a rotation of k.
      for (int r = 4; r > 0; r--) {
        if ((seed ^ h) == r) {
          h += Integer.rotateLeft(k, k & 0x1f);
        } else {
          h = state + state;
        }
      }
      // The slot comes from the sign-cleared value % 16. Each char adds (k & 3) + 1, so 1 to 4,
      // and the slot total ranges from len to 4 * len.
      counts[((Integer.rotateLeft(h, 27) + k ^ state) & 0x7fffffff) % 16] += (k & 3) + 1;
    }
    return counts;
  }

  /** Splits the input into chunks where bit 1 of the mixed state is clear. */
  public List<String> splitByHashAlt(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 156777848;
    int k = reversed ^ 0x9583d78;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int t = state + (k + h + (Integer.bitCount(state) ^ h));
      int u = k ^ h * t;
      // Two bits of the wrapped u * seed choose whether t, h or u gets the per-char update.
      int branch = u * seed & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              t -= h + h - (Integer.highestOneBit(c) ^ h);
            } else {
              t ^= Integer.reverse(t) ^ t ^ ((t | h) ^ t & 0x4d);
            }
          } else {
            t ^= h - c + ((h | h) ^ h & 0x2f0);
          }
        } else {
          h ^= Integer.rotateRight(u, seed & 0x1f);
        }
      } else {
        u += ((u | c) ^ u & 0xbd) + (h >> (h & 0x1f));
      }
      int v = u ^ ((u | u) ^ u & 0x1b5);
      k = v ^ (Integer.rotateLeft(h, h & 0x1f) ^ t >> (v & 0x1f));
      state = t ^ (k + h) * 219 - (h >>> (seed & 0x1f));
      sb.append(c);
      // Bit 1 clear closes the chunk. A value of 5 closes one and 6 does not.
      if (((Integer.rotateLeft(h, 17) + k ^ state) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  public int finalizeHash(int x) {
    int h = seed ^ x;
    int k = 0x9583bfc ^ Integer.reverse(h);
    int doubled = k + k;
    int t = doubled + (x + doubled) * 917 - seed - (Integer.reverseBytes(k) ^ h);
    // The loop runs once with r = 0. Since k * 0 < 0 is false, h becomes rotateLeft(t, k & 0x1f) -
    // k.
    for (int r = 0; r >= 0; r--) {
      if (k * r < r) {
        k -= (k >> (h & 0x1f)) - Integer.rotateRight(t, t & 0x1f);
      } else {
        h = Integer.rotateLeft(t, k & 0x1f) - (k << (r & 0x1f));
      }
    }
    int u = seed * t ^ h;
    // Two passes. When u squared differs from t, k is set to (t + t) * 103. Otherwise u gains u -
    // k.
    for (int r = 2; r > 0; r--) {
      if (u * u != t) {
        k = (t + t) * 103;
      } else {
        u += u - k;
      }
    }
    return u ^ Integer.rotateLeft(t, 29) - k;
  }

  public long gcdHashMixed(int x, int y) {
    int[] parts = new int[4];
    int h = x ^ y ^ seed;
    int k = Integer.reverseBytes(h) ^ 0x9583da0;
    // In wrapping arithmetic, k + (C - k) equals C, so t starts as the constant whatever the
    // inputs.
    int t = k + (156777888 - k);
    int u = h ^ Integer.reverse(t);
    int v = u & 0x357 ^ (u | 0x9583da0);
    int shift = t & 0x1f;
    parts[0] = Integer.rotateRight(t, shift);
    parts[1] = Integer.rotateLeft(v, x & 0x1f);
    parts[2] = v >> shift;
    parts[3] = t;
    // The four parts are XORed into t together with the constant, once each.
    for (int n = 0; n < 4; n++) {
      t ^= parts[n] ^ 0x9583da0;
    }
    int w = v + 156777888 * v;
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    // q is |y| plus the fixed 161, so only p's offset depends on the mix.
    long q = Math.abs((long) y) + 160 + 1L;
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (w ^ Integer.rotateLeft(156777888, 8) + t);
      }
      q = prev % p;
    }
  }

  public int[] mixIntArrayShifted(int[] in) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 156777811;
    int k = swapped ^ 0x9583d53;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int t = state + ((state + h) * 117 - (k - k));
      // The low two bits of h * k choose an update to t or k. Branch 0 leaves t and k as they
      // were.
      int branch = h * k & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              t -= (seed ^ k) - ((k | k) ^ k & 0x3cd);
            } else {
              k -= (h + seed) * 739 ^ (t + t) * 749;
            }
          } else {
            int u = Integer.lowestOneBit(t) ^ k;
            t = Integer.rotateRight(k, t & 0x1f) ^ u;
          }
        } else {
          k += ((h | v) ^ h & 0x14c) + (h << (v & 0x1f));
        }
      } else {
        Integer.lowestOneBit(t);
      }
      h = Integer.rotateLeft(k, v & 0x1f);
      // Two passes. Each sets u = h - seed * h and then h = u + (u + t).
      for (int n = 0; n < 2; n++) {
        int u = h - seed * h;
        h = u + (u + t);
      }
      state = (k >> (k & 0x1f)) - (t + k) * 255;
      // Each output uses h, state and k after this element, and all three carry into the next
      // element.
      out[i] = Integer.rotateLeft(h, 2) ^ state ^ k;
    }
    return out;
  }

  public int mixPairFolded(int x, int y) {
    int h = y ^ x ^ seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 156777912;
    int k = swapped ^ 0x9583db8;
    int inner = 2;
    int shift;
    // Two passes (inner 2, then 1). shift keeps k's low five bits, and k does not change in the
    // loop, so both passes use the same value.
    do {
      shift = k & 0x1f;
      if (Integer.rotateRight(acc, shift) != h) {
        acc -= Integer.rotateLeft(h, x & 0x1f);
      } else {
        h -= (seed | acc) ^ acc & 0x1cc ^ (acc + inner) * 691;
      }
    } while (--inner > 0);
    int t = k ^ k << shift;
    int u = h ^ (acc & 0x3bb ^ (acc | seed)) + Integer.rotateLeft(t, seed & 0x1f);
    int rot = Integer.rotateRight(u, t & 0x1f);
    int xShift = x & 0x1f;
    int v = rot ^ Integer.rotateRight(t, xShift);
    for (int r = 2; r > 0; r--) {
      // t ^ t is zero, so this holds only when t is 0. Otherwise v -= v - u sets v to u.
      if ((t ^ t) == t) {
        u = u * v ^ Integer.rotateRight(t, xShift);
      } else {
        v -= v - u;
      }
    }
    // + binds before ^, so the last term is t + ((u >>> (v & 0x1f)) - (v + v)), XORed with the
    // rotated v and u.
    return Integer.rotateLeft(v, 20) ^ u ^ t + ((u >>> (v & 0x1f)) - (v + v));
  }
}
