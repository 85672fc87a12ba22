/*
 * Seeded integer mixing that turns strings, int, byte and long arrays, maps and single ints into
 * derived results: chunk lists, byte arrays, sorted arrays, running 64-bit folds, bucket counters
 * and re-keyed maps. Every method reads the public `seed` field and none writes it, so changing
 * `seed` between calls changes all later results. Each method keeps its own local registers
 * (`state`, `acc`, `x` and similar), starts them from `seed` and fixed constants, advances them
 * once per input element, and forms each output from a final rotate, add and xor. Calls share no
 * other state and need no order.
 */
package app.hash47;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash129.MixingHasher;

/**
 * Seeded mixing routines over strings, arrays and maps. Array inputs are capped at 32 elements
 * and string inputs at 64 characters.
 */
public final class MixHasher6 {
  public final long baseValue;
  /**
   * Read by every method and changed by none of them. Because it is public and mutable, a caller
   * that assigns it between calls gets different results for the same input.
   */
  public int seed = 621528;

  public MixHasher6() {
    baseValue = 140003168L;
  }

  /** Splits the first 64 characters into chunks, cutting where the mixed state has bit 1 clear. */
  public String[] splitChunks(String s) {
    // `state` starts from the seed, and `mix` starts from the seed's byte-reversed form. So the
    // whole chunk layout for a given string changes with `seed`.
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 140003184;
    int mix = swapped ^ 0x8584770;
    if (s == null) s = "";
    // Only the first 64 characters are considered. A 100-character string yields chunks that
    // together hold characters 0 to 63, and a null or empty string yields an empty array.
    int len = Math.min(s.length(), 64);

    List<String> outList = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();

    int i = 0;
    while (i < len) {
      char c = s.charAt(i);

      // `acc - (acc + c)` reduces to `-c` under wrapping arithmetic, so `acc` restarts from the
      // negated character each step. For example, 'A' (65) sets it to -65.
      acc -= acc + c;
      int t = state >> (mix & 0x1f) ^ (Integer.bitCount(acc) ^ mix);
      mix = t ^ (Integer.highestOneBit(t) ^ t ^ (Integer.lowestOneBit(acc) ^ state));
      state ^= Integer.rotateLeft(state, mix & 0x1f) ^ (state + state) * 335;

      // The do-while tests `--rounds > 0` after each pass, so the body runs exactly 3 times. Each
      // pass picks its branch from the current `state`, `mix` and `acc`.
      int rounds = 3;
      do {
        if ((state + mix) * 111 >= state) {
          state += (Integer.lowestOneBit(acc) ^ state) - Integer.rotateRight(acc, seed & 0x1f);
        } else {
          acc ^= Integer.rotateLeft(acc, seed & 0x1f);
        }
      } while (--rounds > 0);

      // The character is appended before the cut test, so every emitted chunk ends with the
      // character whose mixed state triggered the cut.
      chunk.append(c);

      // A cut happens when bit 1 of the rotated and xored state is 0. Concatenating all chunks in
      // order gives back the scanned prefix unchanged.
      if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 2) == 0) {
        outList.add(chunk.toString());
        chunk = new StringBuilder();
      }

      i++;
    }

    // Flushes the trailing characters that no cut closed, so no character is dropped. An empty
    // buffer is not added, so no chunk is empty.
    if (chunk.length() > 0) outList.add(chunk.toString());

    return outList.toArray(new String[outList.size()]);
  }

  /** Produces one mixed byte per input byte (up to 32); the byte values themselves are not used. */
  public byte[] scrambleBytes(byte[] b, int mask) {
    // The caller's mask is combined with the seed, so the same bytes under a different mask or
    // seed give a different output.
    int m = mask ^ seed;
    int swapped = Integer.reverseBytes(m);
    int acc = 140003472;
    int x = swapped ^ 0x8584890;

    // A null array is treated as empty. Longer arrays are truncated to 32, so the output length is
    // min(length, 32).
    int len = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[len];

    int i = 0;
    while (i < len) {
      byte v = b[i];

      // `&` binds tighter than `^`, so the left side is `(m | acc) ^ (m & 0x3c6)`, compared for
      // equality with `x`.
      if (((m | acc) ^ m & 0x3c6) != x) {
        int t = acc - (acc << (m & 0x1f));
        x -= m + t + (t ^ seed);
      } else {
        x = (Integer.highestOneBit(acc) ^ acc) - (x - acc);
      }

      // Parsed as `m ^ (m - x)`, because subtraction binds tighter than xor.
      int y = m ^ m - x;
      acc = Integer.rotateLeft(y, y & 0x1f);
      m = y + (Integer.rotateLeft(x, x & 0x1f) + (y + x) * 199) + ((x ^ x) + (seed + x));
      // The int is formed as `(rotateLeft(acc, 27) + x) ^ m`, and the cast keeps only its low 8
      // bits.
      out[i] = (byte) (Integer.rotateLeft(acc, 27) + x ^ m);

      i++;
    }

    return out;
  }

  /** Returns the last index whose mixed state equals the key, or -1. */
  public int findMatchIndex(int[] values, int key) {
    // The key is folded into the starting state, so the sequence of per-index states depends on
    // the key it is later compared against.
    int k = seed ^ key;
    int swapped = Integer.reverseBytes(k);
    int acc = 140003479;
    int x = swapped ^ 0x8584897;

    // A null array gives length 0, so the loop is skipped and -1 is returned. Only the first 32
    // entries are searched.
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;

    int i = 0;
    while (i < len) {
      int cur = values[i];

      // `acc - (k + acc)` reduces to `-k`, so `acc` restarts each element from the negated running
      // key.
      acc -= k + acc;
      int h = k + cur * k;
      Integer.rotateRight(h, x & 0x1f);
      for (int r = 0; r < 4; r++) {
        h ^= (acc | x) ^ acc & 0x2a1;
      }
      x ^= acc * acc;

      // `&` binds tighter than `^`, and the final `& 3` confines `mode` to 0..3, which selects one
      // of the four update cases.
      int mode = ((acc | h) ^ acc & 0x9d) & 3;
      switch (mode) {
        case 0:
          x += acc - acc;
          break;
        case 1:
          x -= (Integer.lowestOneBit(x) ^ acc) - (x + h) * 185;
          break;
        case 2:
          acc -= h * x;
          break;
        case 3: {
          int twice = h + h;
          h -= twice + twice;
          break;
        }
        default:
          acc -= h ^ h;
          break;
      }

      // `k` is rebuilt from `h`, `acc` and `x` here, so each index sees a key-dependent state that
      // differs from the previous one.
      k = h - Integer.rotateLeft(acc, h & 0x1f) ^ (x + x) * 103;
      // The test uses the caller's original `key`, not the evolving `k`. A later match overwrites
      // `found`, so the last matching index wins.
      if ((Integer.rotateLeft(acc, 13) ^ k ^ x) == key) found = i;

      i++;
    }

    return found;
  }

  /** Builds mixed values (one per input) and insertion-sorts them. */
  public int[] sortInts(int[] a, boolean descending) {
    // `x` starts from the bit-reversed seed rather than the byte-swapped seed.
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 140003454;
    int x = reversed ^ 0x858487e;

    // Null gives length 0 and an empty result. At most 32 values are produced and sorted.
    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] b = new int[len];

    int i = 0;
    while (i < len) {
      int cur = a[i];

      // Parsed as `(state + state) & 3`. For example, state = 3 gives 6 & 3 = 2, which selects
      // case 2.
      int mode = state + state & 3;
      switch (mode) {
        case 0:
          acc ^= x - cur ^ (cur ^ acc);
          break;
        case 1:
          acc -= Integer.lowestOneBit(state) ^ x;
          break;
        case 2:
          x += (state ^ state) - (state >> (state & 0x1f));
          break;
        case 3:
          state ^= state * x;
          break;
        default:
          x ^= acc - acc;
          break;
      }

      // The three rounds feed the round counter `r` into `state` through `(state + r) * 945`.
      for (int r = 0; r < 3; r++) {
        x ^= (Integer.lowestOneBit(x) ^ acc) - (seed + state);
        state = (state + r) * 945 ^ x - x;
      }

      int t = acc >>> (seed & 0x1f);
      int u = t - acc * t;
      acc ^= Integer.rotateRight(x, acc & 0x1f) ^ (acc + x) * 643;
      state = u - (u - x);
      b[i] = Integer.rotateLeft(acc, 25) + x ^ state;

      i++;
    }

    // Insertion sort over the derived values. With at most 32 elements, the quadratic cost stays
    // small.
    int pos = 1;
    while (pos < len) {
      int v = b[pos];
      int t = pos - 1;

      // The `t >= 0` test comes first, so `b[-1]` is never read. The comparison is strict, so
      // equal values are not shifted past each other and keep their original relative order.
      while ((t >= 0) && (descending ? (b[t] < v) : (b[t] > v))) {
        b[t + 1] = b[t];
        t--;
      }

      // Drops the saved value into the gap left by the shifted elements. If nothing shifted, it
      // stays at `pos`.
      b[t + 1] = v;
      pos++;
    }

    return b;
  }

  /** Running 64-bit fold over the inputs; each output is the fold after that element. */
  public long[] foldToLongs(int[] a) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 140003688;
    int x = swapped ^ 0x8584968;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[len];

    // `fold` carries over between elements, so `out[i]` depends on every element from 0 to i, not
    // only on `a[i]`.
    long fold = 0L;

    int i = 0;
    while (i < len) {
      int cur = a[i];

      // Parsed as `(state | acc) ^ (state & 0x2f6)`, because `&` binds before `^`.
      acc ^= (state | acc) ^ state & 0x2f6;
      int y = state + (state - seed + (seed ^ x));

      // The loop runs twice, with `r` equal to 2 and then 1. In the else branch, `r` scales `y`.
      int r = 2;
      do {
        if (y * x > 16) {
          y -= (x + y) * 207 ^ (Integer.lowestOneBit(acc) ^ x);
        } else {
          x -= (x << (seed & 0x1f)) - y * r;
        }
      } while (--r > 0);

      // The only place `cur` enters the state. `&` binds before `^` and `|`, so the inner term is
      // `(cur | y) ^ (y & 0x223)`.
      state = y - (((cur | y) ^ y & 0x223) - (acc + x));

      for (int t = 0; t < 4; t++) {
        if (((state | state) ^ state & 0x2b3) <= 30) {
          acc -= Integer.reverseBytes(acc) ^ acc;
        } else {
          x = acc - state;
        }
      }

      // Grouped as `((long) word << 32) ^ (acc & 0xffffffffL)`: the high half is the combined
      // word, the low half is `acc`. The mask stops a negative `acc` from being sign-extended into
      // the high half. The 64-bit subtraction from `fold` wraps.
      fold -= (long) (Integer.rotateLeft(acc, 18) - x ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = fold;

      i++;
    }

    return out;
  }

  /** Maps each input int to a mixed int. */
  public int[] mixInts(int[] a) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 140003809;
    int x = swapped ^ 0x85849e1;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[len];

    int i = 0;
    while (i < len) {
      int cur = a[i];

      int k = x * seed + (acc ^ acc);
      int h = (k >> (acc & 0x1f)) + (acc + k) * 161;
      // `cur` enters the mix only here, as a rotation distance through its low five bits. For
      // example, 1 and 33 both rotate `state` by 1.
      int y = h - (Integer.rotateRight(state, cur & 0x1f) ^ state * h);

      // Signed comparison. The first branch also moves `state`, which then shapes every later
      // element. The else branch leaves `state` unchanged for this element.
      if (k + y > state) {
        acc = y + (((y | seed) ^ y & 0x178) + (k - state));
        state -= k - seed;
      } else {
        acc = Integer.highestOneBit(y) ^ y;
      }

      x = k ^ (seed + state) * 227;
      // Grouped as `(rotateLeft(acc, 12) + x) ^ state`, because `+` binds before `^`.
      out[i] = Integer.rotateLeft(acc, 12) + x ^ state;

      i++;
    }

    return out;
  }

  /** Produces one mixed byte per input byte (up to 32); the byte values themselves are not used. */
  public byte[] mixBytes(byte[] b, int mask) {
    int m = mask ^ seed;
    int reversed = Integer.reverse(m);
    int acc = 140003342;
    int x = reversed ^ 0x858480e;

    int len = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[len];

    int i = 0;
    while (i < len) {
      byte v = b[i];

      // Parsed as `rotateRight(m, ...) ^ (seed + x)` inside the subtraction.
      int y = m - (Integer.rotateRight(m, seed & 0x1f) ^ seed + x);
      acc ^= y << (x & 0x1f);

      int r = 4;
      do {
        // Grouped as `(y | acc) ^ (acc & 0x392) ^ (x << (seed & 0x1f))`. The shift binds tighter
        // than every bitwise operator here.
        y = (y | acc) ^ acc & 0x392 ^ x << (seed & 0x1f);
        // `acc + (x - acc)` is `x`, so after the loop `acc` equals `x`.
        acc += x - acc;
      } while (--r > 0);

      m = y - ((Integer.lowestOneBit(y) ^ y) + (x + y) * 173);
      Integer.reverse(acc);
      // Four multiply-add rounds, each feeding `acc` back into itself together with the new `m`
      // and `x`.
      for (int d = 0; d < 4; d++) {
        acc += (acc + m) * 981 + (acc + x) * 633;
      }

      // Only the low 8 bits of `rotateLeft(acc, 22) ^ m ^ x` are kept.
      out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ m ^ x);

      i++;
    }

    return out;
  }

  /** Scans the first 64 characters backwards and cuts chunks where the low two state bits are clear. */
  public List<String> splitChunksByBits(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 140003543;
    int x = swapped ^ 0x85848d7;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    List<String> outList = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();

    int i = 0;
    while (i < len) {
      // The first `len` characters are read from index `len - 1` down to 0. For "abc", the chunks
      // hold "c", "b", "a" in that order, and concatenating them gives the reversed prefix.
      char c = s.charAt((len - 1) - i);

      // With `--r > 0` tested after the body, the loop runs 4 times.
      int r = 4;
      do {
        acc = (acc ^ Integer.highestOneBit(state)) + ((x | x) ^ x & 0x2cf);
      } while (--r > 0);

      int h = acc - (seed * state ^ state - acc);
      // This loop runs once. `state` is used in the update to `h` and then overwritten with `(x +
      // x) * 331`.
      for (int e = 0; e < 1; e++) {
        h += state * h ^ ((h | x) ^ h & 0x395);
        state = (x + x) * 331;
      }

      state ^= (x + c) * 163 - (x - seed);
      acc = h - (((x | c) ^ x & 0xb8) + seed * state);
      x ^= ((state | state) ^ state & 0x42) - state * x;

      chunk.append(c);

      // A cut needs both low bits of the combined word to be 0.
      if (((Integer.rotateLeft(acc, 29) ^ state ^ x) & 3) == 0) {
        outList.add(chunk.toString());
        chunk = new StringBuilder();
      }

      i++;
    }

    // Adds the unfinished tail chunk. A null or empty input returns an empty list.
    if (chunk.length() > 0) outList.add(chunk.toString());

    return outList;
  }

  /** One printable character (32..95) per input character, up to 64; only the length is used. */
  public String encodeAsciiString(String s) {
    int state = seed;
    // `acc` starts from the seed's population count xored with a constant, so seeds with equal bit
    // counts start with the same `acc`.
    int acc = 0x858490c ^ Integer.bitCount(state);

    if (s == null) s = "";
    // The output always has exactly min(length, 64) characters; null gives "".
    int len = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    int i = 0;
    while (i < len) {
      s.charAt(i);

      int y = (state ^ acc) - state * state;
      int low = Integer.lowestOneBit(seed) ^ state;
      acc = (Integer.reverseBytes(acc) ^ state ^ low) + ((state + y) * 559 ^ ((state | y) ^ state & 0x3e0));
      if ((y + y) * 767 == 17) {
        state ^= acc;
        y ^= Integer.rotateLeft(state, state & 0x1f) + (acc + y) * 201;
      } else {
        acc ^= state >>> (seed & 0x1f) ^ (acc ^ acc);
      }

      // Masking with 0x3f gives 0..63, and adding 32 maps that to 32..95. For example, 0 becomes a
      // space and 63 becomes '_'.
      sb.append((char) (((Integer.rotateLeft(y - Integer.rotateRight(state, y & 0x1f), 16) ^ state ^ acc) & 0x3f) + 32));

      i++;
    }

    return sb.toString();
  }

  /** Builds mixed values (one per input) and selection-sorts them. */
  public int[] selectSortInts(int[] a, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 140003773;
    int x = bits ^ 0x85849bd;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] b = new int[len];

    int i = 0;
    while (i < len) {
      int cur = a[i];

      // `state ^ state` cancels, so `y` is `state ^ reverse(x) ^ x`.
      int y = state ^ (state ^ state ^ (Integer.reverse(x) ^ x));

      // Three passes with `n` equal to 2, 1 and 0 after the decrement. On the last pass, `y -= y *
      // 0` leaves `y` unchanged.
      int n = 3;
      while (n > 0) {
        n--;
        if (y * x > x) {
          acc ^= (x ^ cur) + seed * x;
        } else {
          y -= y * n;
        }
      }

      // Three words whose bit counts feed the next loop. Each pass mixes one bit count into `y`.
      int[] t = {acc ^ acc, x - seed, Integer.rotateLeft(y, y & 0x1f)};
      for (int j = 0; j < 3; j++) {
        y -= acc * y ^ (Integer.bitCount(t[j]) ^ x);
      }

      state = acc >>> (y & 0x1f) ^ (Integer.reverseBytes(seed) ^ x);
      Integer.highestOneBit(x);
      acc = seed + state;
      // One derived value per input; `cur` affects it only through `acc` in the first loop.
      b[i] = Integer.rotateLeft(acc, 27) - x ^ state;

      i++;
    }

    // Selection sort: each pass finds the best value among positions `p` to `len - 1` and swaps it
    // into `p`.
    int p = 0;
    while (p < len) {
      int bestIndex = p;
      int bestVal = b[p];
      int q = p + 1;

      while (q < len) {
        int vq = b[q];
        // The strict comparison keeps the earliest of equal candidates. The swap can still move
        // other equal values out of input order.
        boolean better = descending ? (vq > bestVal) : (vq < bestVal);
        if (better) {
          bestVal = vq;
          bestIndex = q;
        }
        q++;
      }

      // When `bestIndex == p`, the swap writes the same value back.
      int tmp = b[p];
      b[p] = b[bestIndex];
      b[bestIndex] = tmp;

      p++;
    }

    return b;
  }

  /** Hashes the first 64 characters, read backwards, with a seed. */
  public int hashStringSeeded(String s, int m) {
    // The caller's `m` is xored with the seed, so the hash depends on both the string and this
    // second argument.
    int k = m ^ seed;
    int reversed = Integer.reverse(k);
    int acc = 140003553;
    int x = reversed ^ 0x85848e1;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    int i = 0;
    while (i < len) {
      // Characters are consumed last to first within the 64-character prefix.
      char c = s.charAt((len - 1) - i);

      int sh = k & 0x1f;
      // Both sides are signed ints. The branch is chosen by whether rotating `k` by its own low
      // five bits yields a smaller signed value.
      if (Integer.rotateLeft(k, sh) < k) {
        x -= Integer.rotateRight(k, sh) + (acc + c) * 89;
        k ^= (seed ^ x) - ((acc | k) ^ acc & 0x2c1);
      } else {
        acc -= x - k;
      }

      // A fresh four-slot array is allocated per character. The slots are derived from the current
      // `h`, `acc`, `x` and `c`.
      int[] parts = new int[4];
      int h = (Integer.reverse(x) ^ acc) - k * acc;
      parts[0] = x ^ x;
      parts[1] = Integer.rotateLeft(acc, h & 0x1f);
      parts[2] = Integer.rotateRight(h, c & 0x1f);
      parts[3] = (acc | h) ^ acc & 0x1a9;

      // For j = 0, `parts[0]` is 0, so `d` equals `h` and the step sets `h` to `reverseBytes(x)`.
      // The earlier `h` carries on only through `parts[1]` to `parts[3]`.
      for (int j = 0; j < 4; j++) {
        int d = h - parts[j];
        h = h ^ Integer.reverseBytes(x) ^ d;
      }

      k = Integer.rotateLeft(acc, seed & 0x1f) ^ h;
      x += seed + acc;
      // `(acc & 0x272) ^ acc` clears exactly the bits of 0x272 that were set, so this is `acc &
      // ~0x272`.
      acc = acc & 0x272 ^ (acc | acc);

      i++;
    }

    // Grouped as `(rotateLeft(acc, 10) - x) ^ k`. An empty string returns this combination of the
    // starting values.
    return Integer.rotateLeft(acc, 10) - x ^ k;
  }

  /** Mixes a single int with the seed. */
  public int mixInt(int value) {
    // `value` is combined with the seed first, so 0 and the seed map to related starting states.
    int m = seed ^ value;
    int bits = Integer.bitCount(m);
    int acc = 140003659;
    int x = bits ^ 0x858494b;

    // Masking with 3 limits `mode` to 0..3, picking one case. For example, `x ^ m` ending in
    // binary 10 selects case 2.
    int mode = (x ^ m) & 3;
    switch (mode) {
      case 0:
        m ^= (seed + m) * 775 + (140003659 >> (value & 0x1f));
        break;
      case 1:
        m ^= m << (m & 0x1f);
        break;
      case 2:
        acc = 140003659 - (x >>> (seed & 0x1f) ^ x - seed);
        break;
      case 3:
        x = m * m - -1035315200;
        break;
      default:
        acc = m ^ seed;
        break;
    }

    Integer.rotateLeft(acc, seed & 0x1f);
    int h = x + ((Integer.highestOneBit(seed) ^ x) + Integer.rotateRight(m, seed & 0x1f));
    int y = m ^ ((h | seed) ^ h & 0x35);

    // The final word is `rotateLeft(seed + y, 20) ^ y ^ h`.
    return Integer.rotateLeft(seed + y, 20) ^ y ^ h;
  }

  /** Hashes the first 64 characters with a seed. */
  public int hashWithSeed(String s, int m) {
    // The parameter is reused as a running register. From here on, `m` no longer holds the
    // caller's value.
    m = m ^ seed;
    int swapped = Integer.reverseBytes(m);
    int acc = 140003598;
    int x = swapped ^ 0x858490e;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    int i = 0;
    while (i < len) {
      char c = s.charAt(i);

      // Two rounds. Each adds `seed * x` to `acc` and grows `m` by `m & ~0x193`, because `m ^ (m &
      // 0x193)` clears those bits.
      for (int r = 0; r < 2; r++) {
        acc += seed * x;
        m += (m | m) ^ m & 0x193;
      }

      // Parsed as `x += (c + acc) ^ (lowestOneBit(c) ^ x)`. This is where the character enters.
      x += c + acc ^ (Integer.lowestOneBit(c) ^ x);

      // Parsed as `3 & ((acc + acc) * 35)`. For example, acc = 1 gives 70 & 3 = 2, which selects
      // case 2.
      int mode = 3 & (acc + acc) * 35;
      switch (mode) {
        case 0:
          acc = Integer.rotateLeft(x, m & 0x1f);
          break;
        case 1:
          x ^= seed ^ acc;
          break;
        case 2:
          acc = acc & 0x37a ^ (acc | acc) ^ m + m;
          break;
        default:
          m -= seed * m;
          break;
      }

      // `acc ^ acc` is 0, so this subtracts `(seed + x) * 99` from `acc`.
      acc = acc - (acc ^ acc) - (seed + x) * 99;

      i++;
    }

    return Integer.rotateLeft(acc, 3) + x ^ m;
  }

  /** Distributes the first 64 characters over 10 counters. */
  public int[] countBuckets(String s) {
    int state = seed;
    int acc = 0x8584a0e ^ Integer.reverse(state);

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    // Ten zeroed counters. Each character adds between 1 and 4 to exactly one of them, so the
    // total lies between len and 4 * len.
    int[] buckets = new int[10];

    int i = 0;
    while (i < len) {
      char c = s.charAt(i);

      int y = state - acc;
      int t = acc ^ (state + acc) * 973;
      // Equivalent to `acc = 2 * t + c`.
      acc = t + (t + c);
      int h = y - (acc * y ^ y >>> (y & 0x1f));
      // Signed comparison of the shifted `acc`. The first branch rewrites `state` and `h`; the
      // else branch only resets `acc` from `state`.
      if (acc << (state & 0x1f) <= 17) {
        state = (h >>> (acc & 0x1f)) + (state - c);
        h ^= seed * acc - (c ^ state);
      } else {
        acc = Integer.rotateRight(state, seed & 0x1f);
      }

      // Clearing the sign bit keeps the remainder in 0..9; a negative dividend would give -9..-1.
      // The increment is `(acc & 3) + 1`, so acc & 3 = 2 adds 3.
      buckets[((Integer.rotateLeft(h, 22) - acc ^ state) & 0x7fffffff) % 10] += (acc & 3) + 1;

      i++;
    }

    return buckets;
  }

  /** Counts trimmed items keyed with a hex suffix from the mixed state. */
  public Map<String, Integer> countWithHexSuffix(String[] items) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 140003690;
    int x = bits ^ 0x858496a;

    int len = (items == null) ? 0 : Math.min(items.length, 32);
    // Insertion order is kept, so keys come out in the order they were first produced.
    Map<String, Integer> m = new LinkedHashMap<>();

    int i = 0;
    while (i < len) {
      String item = items[i];
      if (item != null) {
        item.hashCode();
      }

      int h = acc + (state + x + (acc << (acc & 0x1f)));
      for (int t = 0; t < 3; t++) {
        x ^= seed * state + (h - state);
        state += (x + state) * 931;
      }

      int y = x + (state + seed);
      int z = y * h - (y - state);
      // `z ^ state ^ z` cancels `z`, so `x` becomes `state`.
      x = z ^ state ^ z;
      if (((x | state) ^ x & 0xde) <= state) {
        state = (state + h) * 563;
      } else {
        state ^= ((x | seed) ^ x & 0xfc) - (x + x);
      }

      acc = h + (seed + state);

      String base = items[i];
      // A null item counts as "". The suffix is a 5-bit value in hex, 0 to 1f. For example, 26
      // gives "1a", so " ab " can become "ab1a".
      String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) ^ state ^ x) & 0x1f);
      // Counting: a new key starts at 1, and a repeated key increments its existing count.
      Integer prev = m.get(key);
      int next = (prev == null) ? 1 : (prev + 1);
      m.put(key, next);

      i++;
    }

    return m;
  }

  /** Greatest common divisor of two derived values, xored with a mixed state. */
  public long euclidMix(int a, int b) {
    int m = a ^ b ^ seed;
    int x = (Integer.bitCount(m) ^ 0x8584a8a) - (m - m);
    int h = m - (Integer.reverseBytes(seed) ^ x ^ (Integer.reverseBytes(seed) ^ m)) + ((x | a) ^ x & 0x25a);
    int y = h - a + ((x | h) ^ h & 0x235);
    Integer.rotateRight(140003978, seed & 0x1f);

    for (int r = 0; r < 4; r++) {
      h += (h >> (y & 0x1f)) + (Integer.lowestOneBit(h) ^ 0x8584a8a);
    }

    // Widening to long before `Math.abs` makes -2147483648 become 2147483648 instead of staying
    // negative. Adding `h & 0xff` (0..255) and 1 keeps `ga` at least 1.
    long ga = Math.abs((long) a) + (h & 0xff) + 1L;
    // `gb` is |b| + 139, so it is positive and the loop runs at least once.
    long gb = Math.abs((long) b) + 138 + 1L;

    // Euclid's algorithm. For ga = 12 and gb = 18, the pairs go (18, 12), (12, 6), (6, 0), so `ga`
    // ends at 6.
    while (gb != 0) {
      long t = ga % gb;
      ga = gb;
      gb = t;
    }

    // The int expression `h ^ (rotateLeft(...) - y)` is sign-extended to long before the xor. A
    // negative value therefore flips all 32 high bits of the gcd.
    return ga ^ (h ^ Integer.rotateLeft(140003978, 5) - y);
  }

  /** One printable character (32..95) per input character, up to 64; only the length is used. */
  public String scrambleChars(String s) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x85847ca;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    StringBuilder out = new StringBuilder();

    int i = 0;
    while (i < len) {
      s.charAt((len - 1) - i);

      // `acc ^ (state ^ acc)` reduces to `state`.
      int y = acc ^ (state ^ acc);
      Integer.rotateLeft(y, y & 0x1f);

      // `state` does not change inside this loop, so the three passes subtract the same amount.
      // The net effect is `y -= 3 * (state + 140003274) * 629`, with wrapping.
      for (int t = 0; t < 3; t++) {
        y -= (state + 140003274) * 629;
      }

      for (int t = 0; t < 4; t++) {
        state += 140003274 + y - ((seed | 0x85847ca) ^ 0x28a);
        y ^= Integer.reverseBytes(y);
      }

      // Parsed as `y + ((y ^ (y & 0x117)) ^ (seed + y))`, since `(y | y)` is `y`.
      acc = y + ((y | y) ^ y & 0x117 ^ seed + y);
      state -= Integer.rotateRight(acc, 10) ^ state - 140003274;

      // The low six bits plus 32 keep each output character in 32..95, one per input character.
      out.append((char) (((Integer.rotateLeft(140003274, 9) + acc ^ state) & 0x3f) + 32));

      i++;
    }

    return out.toString();
  }

  /** Copies the map with keys prefixed and given a hex suffix from the mixed state. */
  public Map<String, String> prefixKeys(Map<String, String> items, String p) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 140003534;
    int x = bits ^ 0x85848ce;

    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty result, and a null prefix is treated as "".
    if (items == null) return out;
    if (p == null) p = "";

    for (Map.Entry<String, String> e : items.entrySet()) {
      // `String.valueOf` turns a null key into "null", and its hash code then feeds the mix.
      // Values get the same conversion when copied.
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();

      int y = (state + state) * 919 ^ x << (seed & 0x1f);
      int t = y + (y + h);
      // Masked to 0..3. The chosen case updates `t`, `x` or `acc` before they shape `state`.
      int mode = ((t | acc) ^ t & 0x227) & 3;
      switch (mode) {
        case 0:
          t ^= (t + acc) * 883;
          break;
        case 1:
          x -= Integer.rotateRight(acc, acc & 0x1f) ^ t + x;
          break;
        case 2:
          acc += t * acc + (t >>> (h & 0x1f));
          break;
        case 3:
          t += Integer.rotateRight(acc, t & 0x1f);
          break;
        default:
          x -= (h ^ x) + ((x | acc) ^ x & 0x335);
          break;
      }

      // `(t ^ t)` is 0, so `state = t + 2 * acc`.
      state = t - ((t ^ t) - (acc + acc));

      for (int r = 0; r < 4; r++) {
        if ((x + state) * 631 > state) {
          state += acc + state - (x >>> (acc & 0x1f));
        } else {
          acc ^= Integer.rotateRight(x, x & 0x1f);
        }
      }

      // `Integer.toHexString` has no leading zeros, so the suffix has 1 to 8 digits, and a
      // negative int gives 8. If two entries produce the same new key, the later `put` replaces
      // the earlier value.
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + x ^ state), String.valueOf(e.getValue()));
    }

    return out;
  }

  /** Splits the first 64 characters into chunks, cutting where bits 1 and 2 of the state are clear. */
  public List<String> chunkByStep(String s) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x85847ab;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    List<String> outList = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();

    int i = 0;
    while (i < len) {
      char c = s.charAt(i);

      // Parsed as `state - ((140003243 - c) ^ ((140003243 + seed) * 629))`.
      int y = state - (140003243 - c ^ (140003243 + seed) * 629);
      int t = acc + (0x85847ab ^ acc);
      state = y + (y >>> (c & 0x1f));
      acc = Integer.rotateLeft(140003243, (t * seed ^ t >> (y & 0x1f)) & 0x1f) + ((state | 0x85847ab) ^ state & 0x1a8);

      chunk.append(c);

      // `& 6` tests bits 1 and 2; a cut needs both to be 0. The sum is taken before the xor.
      if (((Integer.rotateLeft(140003243, 20) + acc ^ state) & 6) == 0) {
        outList.add(chunk.toString());
        chunk = new StringBuilder();
      }

      i++;
    }

    if (chunk.length() > 0) outList.add(chunk.toString());

    return outList;
  }

  /** Copies the map with keys prefixed and given a hex suffix from the mixed state. */
  public Map<String, String> prefixValues(Map<String, String> items, String p) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x8584a80;

    Map<String, String> out = new LinkedHashMap<>();
    // An empty output is returned at once for a null map, before the prefix is defaulted.
    if (items == null) return out;
    if (p == null) p = "";

    for (Map.Entry<String, String> e : items.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();

      int y = acc - ((state ^ h) - (state + acc) * 613);
      // Rotating by 0 leaves the constant unchanged, so `mode` is the same for every entry and
      // every seed.
      int mode = Integer.rotateLeft(140003968, 0) & 3;

      switch (mode) {
        case 0:
          state -= (y >>> (seed & 0x1f)) + (y + 140003968);
          break;
        case 1:
          state += ((y | 0x8584a80) ^ y & 0xf1) + (Integer.lowestOneBit(140003968) ^ 0x8584a80);
          break;
        default:
          y -= Integer.reverseBytes(h) ^ y;
          break;
      }

      int t = y ^ Integer.rotateLeft(y, seed & 0x1f);
      acc = t ^ ((t | 0x8584a80) ^ t & 0x27);
      state -= 140003968 * acc + (acc + state) * 727;

      // Only the key is rewritten, as prefix plus key plus a hex suffix of up to 8 digits. The
      // value is copied through `String.valueOf`.
      String newKey = p + key + Integer.toHexString(Integer.rotateLeft(140003968, 16) - acc ^ state);

      out.put(newKey, String.valueOf(e.getValue()));
    }

    return out;
  }

  /** Folds the longs (high and low halves xored) into one 64-bit value. */
  public long foldLongs(long[] c) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 140003873;
    int x = reversed ^ 0x8584a21;

    int len = (c == null) ? 0 : Math.min(c.length, 32);

    int i = 0;
    while (i < len) {
      // A fresh three-slot array per element; its slots depend on the current element and `acc`.
      int[] m = new int[3];
      long v = c[i];

      state += Integer.lowestOneBit(seed) ^ acc ^ ((seed | acc) ^ acc & 0x1ca);
      int y = x - (Integer.lowestOneBit(acc) ^ x);
      // Xors the high and low 32-bit halves and keeps the low 32 bits. For example,
      // 0x0000000100000002 gives 1 ^ 2 = 3.
      m[0] = y - (int) (v ^ v >>> 32);
      m[1] = acc + acc;
      m[2] = seed + acc;

      for (int j = 0; j < 3; j++) {
        acc ^= acc ^ state ^ m[j] * y;
      }

      // `y + (state - y)` is `state`, so `x` takes the current state before the branch below.
      x = y + (state - y);
      if (Integer.rotateRight(x, acc & 0x1f) < state) {
        x += acc + state;
      } else {
        state = state >>> (state & 0x1f) ^ x - state;
      }

      i++;
    }

    // Packs two ints into a long: the high half is `(rotateLeft(acc, 4) - x) ^ state`, and the low
    // half is `acc`, masked to avoid sign extension.
    return (long) (Integer.rotateLeft(acc, 4) - x ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /** Returns the last index at which the mixed state equals the key, or -1; values are not read into the state. */
  public int findLastMatchIndex(int[] a, int key) {
    int m = seed ^ key;
    int bits = Integer.bitCount(m);
    int acc = 140003807;
    int x = bits ^ 0x85849df;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int found = -1;

    int i = 0;
    while (i < len) {
      int cur = a[i];

      for (int p = 0; p < 2; p++) {
        if (m * seed == x) {
          m -= x * x - (seed + x) * 669;
        } else {
          // Parsed as `acc -= (acc - seed) ^ (acc + acc)`.
          acc -= acc - seed ^ acc + acc;
        }
      }

      // The loop runs once with `n` equal to 0. `rotateLeft(y, 0)` is `y`, and `m - m` is 0, so
      // `x` becomes `y - y = 0`.
      int n = 1;
      while (n > 0) {
        n--;
        int y = x ^ (m ^ acc);
        x = y - (m - m + Integer.rotateLeft(y, n & 0x1f));
      }

      m ^= (acc >> (m & 0x1f)) + (Integer.lowestOneBit(x) ^ acc);
      x += x * acc - ((x | x) ^ x & 0x3b0);
      acc ^= m - acc;

      // Compares with the caller's key. A later equal index overwrites `found`, so the last one is
      // returned, or -1 if none match or the array is empty.
      if ((Integer.rotateLeft(acc, 8) - x ^ m) == key) found = i;

      i++;
    }

    return found;
  }

  /** Builds mixed values (one per input, values unused) and selection-sorts them. */
  public int[] sortIntsByMode(int[] a, boolean descending) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x85848fa;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] b = new int[len];

    int i = 0;
    while (i < len) {
      int cur = a[i];

      // `acc - acc` is 0, so this xors `state` with `-(acc + state) * 437`.
      state ^= acc - acc - (acc + state) * 437;
      for (int n = 0; n < 3; n++) {
        acc ^= state * state - Integer.rotateLeft(acc, 26);
      }

      int y = acc & 0x293 ^ (acc | state);
      acc = y ^ y >>> (state & 0x1f);

      // The derived value xors `state` with the constant-plus-`acc` sum.
      b[i] = Integer.rotateLeft(140003578, 24) + acc ^ state;

      i++;
    }

    // Selection sort in place. Each pass compares against the current best element directly
    // instead of caching its value.
    int u = 0;
    while (u < len) {
      int bestIndex = u;
      int w = u + 1;
      while (w < len) {
        // The strict comparison keeps the first of equal candidates as `bestIndex`.
        if (descending ? (b[w] > b[bestIndex]) : (b[w] < b[bestIndex])) bestIndex = w;
        w++;
      }

      int tmp = b[u];
      b[u] = b[bestIndex];
      b[bestIndex] = tmp;

      u++;
    }

    return b;
  }

  /** Scans the first 64 characters backwards and cuts chunks where bit 2 of the state is clear. */
  public List<String> splitChunksReversed(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 140003426;
    int x = swapped ^ 0x8584862;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    List<String> outList = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();

    int i = 0;
    while (i < len) {
      // Reads the 64-character prefix from its last character to its first, so the chunks come out
      // in reversed text order.
      char c = s.charAt((len - 1) - i);

      int t = x + c;
      int y = state - (x >> (acc & 0x1f) ^ t);
      int z;
      if ((acc + seed) * 229 != x) {
        z = x - t;
        acc ^= y * acc;
      } else {
        z = (y | seed) ^ y & 0xdb;
      }

      state = y + (acc * c - ((z | y) ^ z & 0x23d));
      // `z - z` is 0, so this adds `(z + state) * 377` to `acc`.
      acc -= z - z - (z + state) * 377;
      x = z ^ (Integer.highestOneBit(c) ^ acc) + (state >> (seed & 0x1f));

      chunk.append(c);

      // A cut needs bit 2 of the combined word to be 0.
      if (((Integer.rotateLeft(acc, 10) ^ state ^ x) & 4) == 0) {
        outList.add(chunk.toString());
        chunk = new StringBuilder();
      }

      i++;
    }

    if (chunk.length() > 0) outList.add(chunk.toString());

    return outList;
  }

  /** Running 64-bit fold over the inputs; each output is the fold after that element. */
  public long[] runningLongs(int[] a) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 140003309;
    int x = swapped ^ 0x85847ed;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[len];

    long fold = 0L;

    int i = 0;
    while (i < len) {
      int cur = a[i];

      int h = x + Integer.rotateRight(acc, seed & 0x1f);
      int y = state + (state + state) * 439;
      int z = h ^ ((seed + acc) * 373 ^ h - cur);

      // Each pass lowers `acc` by `(y + cur) * 31` and recomputes `z` from the fresh `acc`. Only
      // the last `z` survives.
      for (int r = 0; r < 3; r++) {
        acc -= (y + cur) * 31;
        z = (y | acc) ^ y & 0x94;
      }

      x = z - (seed ^ acc ^ Integer.rotateRight(acc, y & 0x1f));
      // Parsed as `y ^ (cur + y)`.
      state = y ^ cur + y;

      // Same 64-bit packing as the other folds. The running `fold` makes each output depend on all
      // earlier elements.
      fold -= (long) (Integer.rotateLeft(acc, 4) - x ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = fold;

      i++;
    }

    return out;
  }

  /** Mixes a single int after passing it through {@link MixingHasher}. */
  public int mixWithHasher(int value) {
    // A new `MixingHasher` is created on each call. From here on, `value` enters only through
    // `mixed`.
    int mixed = new MixingHasher().mixBits(value);
    int m = seed ^ mixed;
    int reversed = Integer.reverse(m);
    int acc = 140003980;
    int x = reversed ^ 0x8584a8c;

    for (int r = 0; r < 2; r++) {
      // The rotated `acc` is compared with the loop index 0 or 1 to choose which term is
      // subtracted.
      acc -= Integer.rotateLeft(acc, seed & 0x1f) == r ? (m + acc) * 513 + seed * acc
          : (x ^ acc) - (x << (acc & 0x1f));
    }

    for (int r = 0; r < 1; r++) {
      acc += acc << (acc & 0x1f);
      x -= m << (acc & 0x1f);
    }

    // Parsed as `m ^ (m + acc)`.
    int y = m ^ m + acc;
    int rot = Integer.rotateLeft(x, mixed & 0x1f);
    int z = y * seed;

    // `+` binds before `^`, so everything before `^ z` is summed first and the sum is then xored
    // with `z = y * seed`.
    return Integer.rotateLeft(acc, 27)
        + ((x ^ (rot ^ ((x | seed) ^ x & 0x28e))) + (acc * y + acc * seed) - (mixed + z) * 221) ^ z;
  }

  /** Produces one mixed byte per input byte (up to 32), using the byte values. */
  public byte[] mixBytesByValue(byte[] b, int mask) {
    int m = mask ^ seed;
    int x = 0x85848ee ^ Integer.reverse(m);

    int len = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[len];

    int i = 0;
    while (i < len) {
      byte v = b[i];

      Integer.highestOneBit(seed);
      // `v` is a signed byte widened to int. For example, 0xFF enters as -1, not 255.
      int y = m - v - (Integer.reverseBytes(m) ^ m);
      // Masking with 3 gives 0..3. Modes 2 and 3 both take the last branch, which adds `v * x` to
      // `y`.
      int mode = (y ^ v) & 3;
      if (mode == 0) {
        m += (y + y) * 277 ^ ((y | m) ^ y & 0x3e2);
      } else if (mode == 1) {
        m += Integer.rotateRight(y, m & 0x1f);
      } else {
        // `(x ^ x)` is 0, so `y` grows by `v * x`.
        y += (x ^ x) + v * x;
      }

      out[i] = (byte) (Integer.rotateLeft(y, 14) ^ m ^ x);

      i++;
    }

    return out;
  }

  /** Folds the longs, last first, into one 64-bit value. */
  public long foldLongsReversed(long[] c) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 140003697;
    int x = bits ^ 0x8584971;

    int len = (c == null) ? 0 : Math.min(c.length, 32);

    int i = 0;
    while (i < len) {
      // The last element of the first 32 is processed first, so reversing the array changes the
      // result.
      long v = c[len - 1 - i];
      // Folds the long into an int by xoring its halves. For example, 0x0000000100000002 gives 3.
      int h = (int) (v ^ v >>> 32);
      int y = acc + (x ^ h);

      // Signed comparison between `seed`-dependent bits of `x` and the folded element.
      if (((seed | x) ^ x & 0x37b) > h) {
        y -= (state >> (state & 0x1f)) + (Integer.bitCount(x) ^ state);
        state = state << (h & 0x1f) ^ h * x;
      } else {
        state -= (Integer.reverse(h) ^ y) + ((seed | y) ^ y & 0x2eb);
      }

      acc = y - (x + state);
      x -= ((acc | seed) ^ acc & 0xd6) + (seed ^ x);

      i++;
    }

    // High half `(rotateLeft(acc, 2) + x) ^ state`, low half `acc`. A null or empty array returns
    // this word built from the starting registers.
    return (long) (Integer.rotateLeft(acc, 2) + x ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /** Produces one value per input int (values unused) from the mixed state. */
  public List<Long> longListFromCount(int m) {
    int y = seed ^ m;
    int reversed = Integer.reverse(y);
    int acc = 140003971;
    int x = reversed ^ 0x8584a83;

    List<Long> out = new ArrayList<>();

    // The count is clamped to 0..64. For example, -5 gives an empty list and 100 gives 64 entries.
    int len = Math.min(64, Math.max(0, m));

    int i = 0;
    while (i < len) {
      // `n` runs from `len - 1` down to 0.
      int n = (len - 1) - i;

      Integer.reverseBytes(acc);
      int z = y - y;
      int w = x + x;
      // `z` is 0, so `y = (-n) ^ (2 * x)`, the previous `y` is discarded, and `t` below becomes `y
      // ^ n`.
      y = z - n ^ w;
      int t = z ^ (y ^ n);

      if ((Integer.lowestOneBit(y) ^ y) >= t) {
        x = w * 815 - ((n | t) ^ t & 0x36b);
        y -= t - t - (t + y);
      } else {
        x = t * n;
      }

      acc = (seed | y) ^ y & 0x22c;
      // Each entry packs `(rotateLeft(acc, 29) + x) ^ y` into the high half and `acc` into the low
      // half.
      out.add((long) (Integer.rotateLeft(acc, 29) + x ^ y) << 32 ^ acc & 0xffffffffL);

      i++;
    }

    return out;
  }

  /** Mixes two ints with the seed. */
  public int mixPair(int a, int b) {
    int[] w = new int[3];
    int m = b ^ a ^ seed;
    Integer.bitCount(m);
    // Parsed as `(m >> (a & 0x1f)) ^ ((m + 140003620) * 389)`.
    int h = m >> (a & 0x1f) ^ (m + 140003620) * 389;
    // Depends only on `seed` and constants, not on `a` or `b`.
    int x = 140003620 + ((0x8584924 | seed) ^ 0x937bfdec);

    w[0] = h >> (h & 0x1f);
    w[1] = seed ^ h;
    w[2] = h + h;

    // The `w` values were fixed before the loop, so three passes xor `m` in three times. The net
    // effect is `h ^ w[0] ^ w[1] ^ w[2] ^ m`.
    for (int r = 0; r < 3; r++) {
      h ^= w[r] ^ m;
    }

    // The ternary chooses `(x + m) ^ ((seed + x) * 383)` when `(h + 1) * 439 > x` and 0 otherwise,
    // before the remaining xors.
    return h ^ (m - ((h + 1) * 439 > x ? x + m ^ (seed + x) * 383 : h ^ h)
        + (Integer.bitCount(seed) ^ h) ^ Integer.rotateLeft(x, 23));
  }

  /** Copies the map with keys prefixed and given a hex suffix from the mixed state. */
  public Map<String, String> prefixKeysAlt(Map<String, String> items, String p) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 140003760;
    int x = reversed ^ 0x85849b0;

    Map<String, String> out = new LinkedHashMap<>();
    if (items == null) return out;
    if (p == null) p = "";

    for (Map.Entry<String, String> e : items.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();

      // Parsed as `(acc + state) ^ (state + x)`.
      int y = acc + state ^ state + x;

      for (int t = 0; t < 2; t++) {
        // `(state & 0x1e8) ^ state` clears those bits, so each pass sets `state` to `(state &
        // ~0x1e8) ^ y ^ x`.
        state = state & 0x1e8 ^ (state | state) ^ (y ^ x);
      }

      if (y >> (state & 0x1f) <= 27) {
        y = (x ^ x ^ (x + seed) * 485) + h ^ seed * state;
      } else {
        state += y - h;
      }

      int z = state + (y - ((y ^ seed) + ((y | x) ^ y & 0x223)));
      state = z + z * 87;
      // Rebuilt from `x` and the seed for each entry; its previous value is not carried forward.
      acc = x << (seed & 0x1f);

      // The suffix has no leading zeros. A repeated new key makes the later entry replace the
      // earlier one in the output.
      String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 25) ^ state ^ x);
      out.put(newKey, String.valueOf(e.getValue()));
    }

    return out;
  }

  /** Mixes a single int with the seed. */
  public int mixSingle(int x) {
    int y = seed ^ x;

    int k = 0x8584a88 ^ Integer.reverseBytes(y);
    int c = (y + x) * 861;
    // Parsed as `k ^ ((k - k) - (c + y) * 67)`, which is `k ^ -((c + y) * 67)`.
    int n = k ^ k - k - (c + y) * 67;

    for (int i = 0; i < 3; i++) {
      y += n ^ y;
      // `highestOneBit(i)` for i = 0, 1, 2 gives 0, 1, 2, so the round index is mixed into `c`.
      c += Integer.highestOneBit(i) ^ n;
    }

    int r = Integer.rotateRight(c, x & 0x1f) ^ n;

    // Parsed as `y ^ (rotateLeft(c, 11) - r)`.
    return y ^ Integer.rotateLeft(c, 11) - r;
  }

  /** Produces one mixed byte per input byte (up to 32), using the byte values. */
  public byte[] scrambleBytesKeyed(byte[] b, int mask) {
    int m = mask ^ seed;
    int bits = Integer.bitCount(m);
    int acc = 140004062;
    int x = bits ^ 0x8584ade;

    int len = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[len];

    int i = 0;
    while (i < len) {
      byte v = b[i];

      m -= Integer.rotateLeft(acc, m & 0x1f) + (x ^ acc);
      int y = x ^ (m - seed ^ ((x | m) ^ x & 0x34));
      int z = acc + (acc - acc) + m * m;
      // The signed byte enters here. `(z | z) ^ (z & 0x93)` is `z & ~0x93`, so this sets `acc = z
      // + (v + m - (z & ~0x93))`.
      acc = z + (v + m - ((z | z) ^ z & 0x93));
      x = y ^ (acc - seed ^ (m ^ y));

      out[i] = (byte) (Integer.rotateLeft(acc, 14) + x ^ m);

      i++;
    }

    return out;
  }

  /** Mixes two ints with the seed. */
  public int mixPairAlt(int a, int b) {
    int m = b ^ a ^ seed;

    int x = Integer.bitCount(m) ^ 0x8584923;
    // The rotation distance is `(0x8584923 ^ (140003619 + m)) & 0x1f`, since `+` binds before `^`.
    int h = (m + m) * 313 + (Integer.rotateRight(m, (0x8584923 ^ 140003619 + m) & 0x1f) ^ x);
    int y = x ^ (h >>> (a & 0x1f) ^ x >> (seed & 0x1f));

    // One pass with `n` equal to 0. `m * 0 == 0` holds, so `h` takes the first branch and picks up
    // `seed + m - m * a`.
    int n = 1;
    while (n > 0) {
      n--;
      if (m * n == n) {
        h += seed + m - m * a;
      } else {
        y += (h + n) * 683 ^ ((y | y) ^ y & 0x29a);
      }
    }

    int z = y << (m & 0x1f) ^ (m ^ y);
    // `y ^ y` is 0, so `mode` is 0 and case 0 xors `m - seed` into `y`.
    int mode = (y ^ y) & 3;

    switch (mode) {
      case 0:
        y ^= m - seed;
        break;
      case 1:
        z = (m | m) ^ m & 0x28f ^ (seed + m) * 659;
        break;
      case 2:
        z = Integer.rotateRight(y, z & 0x1f);
        break;
      default:
        z -= ((y | y) ^ y & 0xfc) + (y - a);
        break;
    }

    return Integer.rotateLeft(z, 27) ^ m ^ y;
  }

  /** Running 64-bit fold, one output per input (values unused). */
  public long[] longsFromInts(int[] a) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 140003912;
    int x = reversed ^ 0x8584a48;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[len];

    long fold = 0L;

    int i = 0;
    while (i < len) {
      int cur = a[i];

      // `x - (acc + x)` is `-acc`.
      int y = x - (acc + x);
      acc -= seed * state;
      x = state >> (y & 0x1f);

      int r = 3;
      // Three passes. The else branch xors the seed into `state` before adding the step.
      do {
        int step;
        if (x * acc <= state) {
          step = acc * acc + (x - seed);
        } else {
          state ^= seed;
          step = (x + x) * 927;
        }
        state += step;
      } while (--r > 0);

      // Same 64-bit packing and running subtraction as the other folds; the fold starts at 0.
      fold -= (long) (Integer.rotateLeft(acc, 19) + x ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = fold;

      i++;
    }

    return out;
  }

  /** Splits the first 64 characters into chunks, cutting where the lowest state bit is clear. */
  public List<String> chunkByMask(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 140003832;
    int x = reversed ^ 0x85849f8;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    List<String> list = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    int i = 0;
    while (i < len) {
      char c = s.charAt(i);

      for (int t = 0; t < 4; t++) {
        if (Integer.rotateRight(x, seed & 0x1f) != 18) {
          acc += Integer.rotateLeft(x, c & 0x1f) + (x - c);
        } else {
          x -= (acc | t) ^ acc & 0x136 ^ acc * x;
        }
      }

      // Reduces to `acc - rotateLeft(acc, c & 0x1f)`.
      int y = state - (state - acc + Integer.rotateLeft(acc, c & 0x1f));

      // Two passes, with `n` equal to 1 and then 0.
      int n = 2;
      while (n > 0) {
        n--;
        if ((seed + acc) * 97 == acc) {
          acc = x >>> (acc & 0x1f) ^ (x ^ acc);
        } else {
          y = x + x + Integer.rotateRight(acc, n & 0x1f);
        }
      }

      state = y + (acc + x);
      acc += (x << (state & 0x1f)) - (seed ^ x);

      cur.append(c);

      // A cut happens when the lowest bit of the combined word is 0.
      if (((Integer.rotateLeft(acc, 15) ^ state ^ x) & 1) == 0) {
        list.add(cur.toString());
        cur = new StringBuilder();
      }

      i++;
    }

    if (cur.length() > 0) list.add(cur.toString());

    return list;
  }

  /** Mixes a single int with the seed. */
  public int mixIntAlt(int value) {
    int m = seed ^ value;
    Integer.reverse(m);
    int sq = m * m;
    int sh = m & 0x1f;
    // Parsed as `140003661 + ((m << sh) ^ (reverseBytes(m) ^ sq))`.
    int acc = 140003661 + (m << sh ^ (Integer.reverseBytes(m) ^ sq));

    if (Integer.rotateRight(m, sq & 0x1f) <= sq) {
      acc ^= Integer.rotateRight(m, sh);
      m = (m ^ Integer.reverseBytes(acc)) + (seed + acc);
    } else {
      // `sq ^ sq` is 0, so `sq` becomes `-(seed ^ acc)`.
      sq = (sq ^ sq) - (seed ^ acc);
    }

    int y = m - (Integer.reverse(sq) ^ m);
    int z = acc - (acc << (value & 0x1f));
    int w = sq + (Integer.rotateLeft(z, sq & 0x1f) + (value + sq) * 905);

    // `+` binds before `^`: the result is `(rotateLeft(z, 5) + w) ^ y`.
    return Integer.rotateLeft(z, 5) + w ^ y;
  }

  /** Mixes a single int with the seed. */
  public int mixIntReversed(int value) {
    int m = seed ^ value;
    int swapped = Integer.reverseBytes(m);
    int acc = 140003195;
    int x = swapped ^ 0x858477b;

    for (int r = 0; r < 1; r++) {
      int p;
      int q;
      if ((acc ^ x) < acc) {
        p = m | m;
        q = m & 0x340;
      } else {
        p = m ^ x;
        q = Integer.rotateLeft(x, m & 0x1f);
      }
      acc -= p ^ q;
    }

    // Parsed as `(acc ^ (x ^ (x & 0x3e3))) - (reverse(value) ^ x)`; `(x | x)` is `x`.
    int y = (acc ^ ((x | x) ^ x & 0x3e3)) - (Integer.reverse(value) ^ x);
    if (m - y > x) {
      x -= Integer.rotateRight(x, m & 0x1f);
    }

    int z = x - ((Integer.reverse(seed) ^ y) + y * x);

    // Grouped as `rotateLeft(y, 25) ^ (x * seed) ^ z`.
    return Integer.rotateLeft(y, 25) ^ x * seed ^ z;
  }

  /** Groups the inputs, last first, into 7 slots chosen by the mixed state. */
  public Map<Integer, List<Integer>> groupBySlot(int[] a) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 140003259;
    int x = reversed ^ 0x85847bb;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    // A `TreeMap` keyed by slot, so iteration is in ascending slot order. Only slots that received
    // a value are present.
    Map<Integer, List<Integer>> groups = new TreeMap<>();

    int i = 0;
    while (i < len) {
      // Inputs are taken from the last of the first 32 down to the first, so each list holds
      // values in that reversed order.
      int cur = a[len - 1 - i];

      int h = (acc + acc) * 745;
      int r = 4;
      do {
        // True when adding `h` lowers `state` in signed order. For example, h = -1 and state = 5
        // gives 4 < 5.
        if (state + h < state) {
          state -= state * cur ^ (Integer.bitCount(h) ^ h);
        } else {
          x ^= h - state ^ (Integer.reverse(h) ^ x);
        }
      } while (--r > 0);

      int y = state + (Integer.lowestOneBit(state) ^ x);
      acc = h - (((x | x) ^ x & 0x29e) + (x ^ x)) - (seed + y);
      state = y ^ (y + cur) * 329 - Integer.rotateRight(x, acc & 0x1f);

      // Clearing the sign bit keeps the slot in 0..6.
      int slot = ((Integer.rotateLeft(acc, 5) - x ^ state) & 0x7fffffff) % 7;
      List<Integer> list = groups.get(slot);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(slot, list);
      }
      // The stored value is `cur ^ x`, not the input itself.
      list.add(cur ^ x);

      i++;
    }

    return groups;
  }

  /** Counts trimmed items keyed with a hex suffix from the mixed state. */
  public Map<String, Integer> countTrimmed(String[] items) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 140003643;
    int x = swapped ^ 0x858493b;

    int len = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    int i = 0;
    while (i < len) {
      String item = items[i];
      if (item != null) {
        item.hashCode();
      }

      // Two passes. Only the second pass's `acc` matters, because `x` and `state` do not change
      // between passes.
      for (int t = 0; t < 2; t++) {
        acc = (x + state) * 977 - (acc ^ state);
      }

      int h = acc + (x * x ^ acc * x);
      x = x - (Integer.lowestOneBit(x) ^ state) - state;
      state ^= (x + x) * 461;
      acc = h + (h - seed + (x >> (state & 0x1f)));

      String base = items[i];
      // The suffix is one or two hex digits, 0 to 1f. A null item contributes only the suffix.
      String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ state ^ x) & 0x1f);
      Integer prev = m.get(key);
      int next = (prev == null) ? 1 : (prev + 1);
      m.put(key, next);

      i++;
    }

    return m;
  }

  /** Running 64-bit fold over the inputs; each output is the fold after that element. */
  public long[] longsFromIntsAlt(int[] a) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 140004139;
    int x = bits ^ 0x8584b2b;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[len];

    long z = 0L;

    int i = 0;
    while (i < len) {
      int cur = a[i];

      int h = x ^ (x << (seed & 0x1f)) - (acc - state);
      for (int t = 0; t < 2; t++) {
        if ((state ^ acc) >= 2) {
          acc += h - acc ^ (Integer.lowestOneBit(acc) ^ acc);
        } else {
          acc -= (Integer.lowestOneBit(acc) ^ state) - acc * h;
        }
      }

      // `h` cancels, so `x` becomes `highestOneBit(cur)`. For example, 12 gives 8, 0 gives 0, and
      // a negative `cur` gives -2147483648.
      x = h ^ (Integer.highestOneBit(cur) ^ h);
      // Grouped as `(state - ((cur | acc) ^ (acc & 0xff))) ^ (seed * acc)`.
      state = state - ((cur | acc) ^ acc & 0xff) ^ seed * acc;
      acc -= acc ^ acc;
      // `z` is the running fold: each output is the previous one minus the packed word for this
      // element.
      z -= (long) (Integer.rotateLeft(acc, 23) + x ^ state) << 32 ^ acc & 0xffffffffL;

      out[i] = z;

      i++;
    }

    return out;
  }

  /** Counts trimmed items keyed with a hex suffix from the mixed state and item hash. */
  public Map<String, Integer> countTrimmedByHash(String[] items) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 140003728;
    int x = reversed ^ 0x8584990;

    int len = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    int i = 0;
    while (i < len) {
      String item = items[i];
      // A null item hashes as 0. This hash reaches the suffix through `x` below.
      int h = item == null ? 0 : item.hashCode();

      for (int t = 0; t < 4; t++) {
        acc -= seed * acc + (acc - state);
      }

      int n = 2;
      while (n > 0) {
        n--;
        state -= seed ^ x;
        acc -= (acc + n) * 87;
      }

      int y = x + (x - x);
      acc = (Integer.bitCount(acc ^ acc + x - (x + seed)) ^ state) + (seed + y);
      // The item hash enters through `(h | state) ^ (state & 0x347)`, added after the rotate,
      // since `+` binds before `^`.
      x = y ^ Integer.rotateLeft(acc, y & 0x1f) + ((h | state) ^ state & 0x347);

      String base = items[i];
      // The key is the trimmed text plus a 0 to 1f hex suffix, so equal items can get different
      // suffixes and count separately.
      String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ state ^ x) & 0x1f);
      Integer prev = m.get(key);
      int next = (prev == null) ? 1 : (prev + 1);
      m.put(key, next);

      i++;
    }

    return m;
  }

  /** Produces one mixed byte per input byte (up to 32), using the bit count of each byte. */
  public byte[] mixBytesByBits(byte[] b, int mask) {
    int m = mask ^ seed;
    int reversed = Integer.reverse(m);
    int acc = 140003827;
    int x = reversed ^ 0x85849f3;

    int len = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[len];

    int i = 0;
    while (i < len) {
      byte v = b[i];

      if (Integer.rotateRight(m, acc & 0x1f) >= 21) {
        acc += (x + m) * 627 ^ acc + m;
        m -= m * m + (acc + x) * 327;
      } else {
        x += acc - m;
      }

      // Parsed as `x ^ (x * x)`.
      int y = x ^ x * x;
      int z = acc >>> (m & 0x1f);
      // `bitCount` sees the sign-extended byte. For example, byte -1 counts 32 bits and byte 3
      // counts 2.
      acc = ((acc + seed) * 691 ^ z) - (Integer.bitCount(v) ^ m);
      x = y + (seed ^ y);

      out[i] = (byte) (Integer.rotateLeft(acc, 23) + x ^ m);

      i++;
    }

    return out;
  }

  /** Folds the longs (high and low halves xored) into one 64-bit value. */
  public long foldLongsAlt(long[] c) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 140004141;
    int x = swapped ^ 0x8584b2d;

    int len = (c == null) ? 0 : Math.min(c.length, 32);

    int i = 0;
    while (i < len) {
      long v = c[i];
      // Xors the two halves of the long into one int before mixing.
      int h = (int) (v ^ v >>> 32);
      int y = state + Integer.rotateLeft(state, h & 0x1f);
      int z = x - y;
      int w = acc - (acc << (acc & 0x1f));
      int sh = y & 0x1f;
      int u = z ^ ((z | h) ^ z & 0x28e ^ z << sh);

      int n = 4;
      while (n > 0) {
        n--;
        // For `n` from 3 down to 0, `y - n > y` holds only when the subtraction wraps. For
        // example, y = -2147483648 with n = 1 gives 2147483647.
        if (y - n > y) {
          w -= w + w;
        } else {
          u ^= Integer.lowestOneBit(n) ^ w;
        }
      }

      state = y + (u << sh);
      acc = w ^ (Integer.reverse(w) ^ state);
      x = u ^ ((h | u) ^ u & 0xc4) + (Integer.highestOneBit(seed) ^ u);

      i++;
    }

    // High half `(rotateLeft(acc, 30) + x) ^ state`, low half `acc` without sign extension.
    return (long) (Integer.rotateLeft(acc, 30) + x ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /** Counts trimmed items keyed with a hex suffix from the mixed state and item hash. */
  public Map<String, Integer> countTrimmedHex(String[] items) {
    int state = seed;
    int acc = 0x85848dc ^ Integer.bitCount(state);

    int len = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    int i = 0;
    while (i < len) {
      String item = items[i];
      int h = item == null ? 0 : item.hashCode();

      int n = 2;
      int r = 2;
      int y;
      do {
        y = state * seed - (Integer.lowestOneBit(seed) ^ state);
      } while (--r > 0);

      int sh = y & 0x1f;
      int z = acc - ((state ^ y) + Integer.rotateRight(acc, sh));
      int w = z - (state + state - Integer.rotateRight(z, sh));
      state = Integer.rotateLeft(w, state & 0x1f);
      int t = w + (((h | y) ^ y & 0x16f) - (Integer.reverseBytes(w) ^ state));

      // Two passes, with `n` equal to 1 and then 0, choosing per pass whether `t` or `y` advances.
      while (n > 0) {
        n--;
        if (Integer.rotateLeft(y, n & 0x1f) < n) {
          t += t + y;
        } else {
          y += y - seed - (y - t);
        }
      }

      // `acc` is reset to twice `state`, so it carries no earlier `acc` into the next item.
      acc = state + state;

      String base = items[i];
      // The suffix uses `y`, `state` and `acc`, masked to 0..31 and written as hex.
      String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(y, 27) ^ state ^ acc) & 0x1f);
      Integer prev = m.get(key);
      int next = (prev == null) ? 1 : (prev + 1);
      m.put(key, next);

      i++;
    }

    return m;
  }

  /** Mixes two ints with the seed. */
  public int findIndexMix(int n, int q) {
    int m = q ^ n ^ seed;
    int reversed = Integer.reverse(m);
    int acc = 140003523;
    int x = reversed ^ 0x85848c3;

    int r = 4;
    // Four passes with `r` from 4 down to 1. `r` scales `acc` in the else branch.
    do {
      if ((x + m) * 27 >= 8) {
        acc -= Integer.highestOneBit(m) ^ m;
      } else {
        acc ^= acc * r + (m ^ x);
      }
    } while (--r > 0);

    int[] parts = new int[4];
    int y = acc * m + (x & 0x22f ^ (x | seed));
    int z = m ^ (m >> (seed & 0x1f)) + ((seed | acc) ^ acc & 0x2b0);
    parts[0] = Integer.reverseBytes(acc) ^ z;
    parts[1] = Integer.rotateLeft(y, acc & 0x1f);
    parts[2] = z ^ z;
    parts[3] = z * n;

    for (int j = 0; j < 4; j++) {
      // Parsed as `y -= (parts[j] | acc) ^ (acc & 9)`.
      y -= (parts[j] | acc) ^ acc & 9;
    }

    int w = (acc >>> (seed & 0x1f)) + (y + n) * 99 ^ y;

    // Xors the lowest set bit of `n` with `z`, a rotated sum and `w`; `n = 0` contributes 0
    // through `lowestOneBit`.
    return Integer.lowestOneBit(n) ^ z ^ Integer.rotateLeft(acc + (z + n) * 17, 13) ^ w;
  }

  /** Hashes the first 64 characters, read backwards, with a seed. */
  public int hashSeededAlt(String s, int key) {
    int m = key ^ seed;
    int bits = Integer.bitCount(m);
    int acc = 140003640;
    int x = bits ^ 0x8584938;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    int i = 0;
    while (i < len) {
      // The prefix of up to 64 characters is hashed from its last character back to its first.
      char c = s.charAt(len - 1 - i);

      if (x - acc >= 18) {
        m = (m + (m ^ c)) * acc;
      } else {
        acc += (seed ^ m) + (m >> (acc & 0x1f));
      }

      m ^= x ^ acc;
      acc += c ^ x;
      // `m - m` is 0, so `y` is `rotateLeft(m, x & 0x1f)`.
      int y = m - m + Integer.rotateLeft(m, x & 0x1f);
      x = seed * y;

      i++;
    }

    return Integer.rotateLeft(acc, 23) + x ^ m;
  }

  /** Distributes the first 64 characters over 7 counters. */
  public int[] histogramBuckets(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 140003649;
    int x = reversed ^ 0x8584941;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    // Seven zeroed counters. Each character adds `(x & 3) + 1`, between 1 and 4, to one of them.
    int[] m = new int[7];

    int i = 0;
    while (i < len) {
      char c = s.charAt(i);

      acc += (seed + x) * 61 ^ x * c;
      int t = 3;
      do {
        acc -= Integer.rotateLeft(state, state & 0x1f) - (state - x);
        x -= (x + x) * 239;
      } while (--t > 0);

      int y = x + (Integer.bitCount(state) ^ acc ^ (Integer.highestOneBit(acc) ^ x));
      // Parsed as `y ^ (0 - (reverseBytes(c) ^ acc))`. `reverseBytes` moves the character's low
      // byte to the top, so 'A' (0x41) becomes 0x41000000.
      x = y ^ (y ^ y) - (Integer.reverseBytes(c) ^ acc);

      // Clearing the sign bit before `% 7` keeps the index in 0..6.
      m[((Integer.rotateLeft(acc, 13) ^ state ^ x) & 0x7fffffff) % 7] += (x & 3) + 1;

      i++;
    }

    return m;
  }

  /** One printable character (32..95) per input character, up to 64, read backwards. */
  public String scrambleCharsAlt(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 140004000;
    int x = reversed ^ 0x8584aa0;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    StringBuilder z = new StringBuilder();

    int i = 0;
    while (i < len) {
      char c = s.charAt(len - 1 - i);

      int y;
      // Under wrapping addition, `acc + state != state` holds exactly when `acc` is not 0.
      if (acc + state != state) {
        y = x - (state + seed);
        state ^= seed;
      } else {
        y = x + (state - state - (acc >>> (x & 0x1f)));
      }

      int t = y - (state + c);
      int w = t ^ (t + state) * 437;
      acc ^= w * c;
      state ^= Integer.rotateLeft(state, acc & 0x1f) + (acc - c);
      x = w + (c + state) * 61;

      // One output character per input character, in the reversed scan order, each between 32 and
      // 95.
      z.append((char) (((Integer.rotateLeft(acc, 14) + x ^ state) & 0x3f) + 32));

      i++;
    }

    return z.toString();
  }
}
