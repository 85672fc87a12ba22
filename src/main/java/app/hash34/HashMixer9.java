/*
 * Turns strings, int arrays, int matrices, int pairs, string maps and double arrays into
 * deterministic mixed values, splits, sorted arrays, counts and hashes. Each method builds its own
 * local state from the seed field and literal constants and changes only locals, never seed, so
 * calls don't affect one another, but every output changes once a caller reassigns seed. Strings
 * are cut to their first 64 chars, int and double arrays to 32 elements, and matrices to 16 rows
 * of at most 16 cells; null inputs act as empty. Most long results put a mixed int in the high 32
 * bits and the unsigned state a in the low 32 bits.
 */
package app.hash34;

import app.hash40.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by a mutable seed. Inputs are capped
 * (64 chars, 32 array elements, 16x16 matrices) before mixing.
 */
public final class HashMixer9 {
  public final long key = 896151455L;

  /**
   * Public and mutable, and read at call time by every method. Methods copy it into a local st
   * before mixing, so changing it between calls changes all later results, while no call here
   * writes it.
   */
  public int seed = 819490;

  /**
   * Splits the first 64 chars, kept in their original order, into consecutive chunks. A chunk
   * closes after a char when bit 2 of the rotated constant XOR st XOR h is zero. Every chunk holds
   * at least one char, and joining the chunks gives back the truncated input. Null or empty input
   * gives an empty list.
   */
  public List<String> splitChunks(String t) {
    int st = seed;
    int h = Integer.reverse(st) ^ 0x356a335f;
    t = (t != null) ? t : "";
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      for (int j = 0; j < 4; j++) {
        // There are four rounds per char, and each compares st ^ h against st, so whether c is
        // folded in or st is rebuilt from seed shifts as the state evolves.
        if ((st ^ h) >= st) {
          st += 896152415 * c;
        } else {
          st = seed * 896152415 - st * st;
        }
      }
      h -= st - h;
      st = Integer.highestOneBit(h + 896152415) ^ h;
      cur.append(c);
      if (((Integer.rotateLeft(896152415, 7) ^ st ^ h) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing chars that never met the close condition, so no input char is dropped.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Walks up to 16 rows in order, skipping null rows, with one mixing step per visited cell of at
   * most 16 per row. Null or empty input leaves the starting state, which is then packed into the
   * long.
   */
  public long hashMatrix(int[][] m) {
    int st = seed;
    int a = 896151768;
    int h = Integer.bitCount(st) ^ 0x356a30d8;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        h -= a;
        int t = a ^ (Integer.lowestOneBit(a) ^ h ^ a - h);
        a = t + (st - t ^ ((h | h) ^ h & 0x161));
        st ^= ((a | h) ^ a & 0x2c3) - st * st;
        for (int k = 0; k < 2; k++) {
          h ^= Integer.bitCount(a) ^ st;
          st ^= h - k;
        }
        for (int k = 2; k > 0; k--) {
          // st - k >= st is true only when the subtraction wraps. For example, st =
          // Integer.MIN_VALUE and k = 1 give Integer.MAX_VALUE, so the a branch runs. Otherwise h
          // absorbs seed + st.
          if (st - k >= st) {
            a -= seed + st;
          } else {
            h ^= seed + st;
          }
        }
      }
    }
    // Shift binds tighter than ^ and & binds tighter than ^. The int is widened to long, then
    // shifted into the high half, and XORed with a masked to 32 unsigned bits, so the low half is
    // exactly a.
    return (long) (Integer.rotateLeft(a, 2) - h ^ st) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Mixes one int with seed through a fixed chain of multiplies, variable shifts and rotations.
   * Masking each shift count with 0x1f keeps it in 0..31.
   */
  public int mixInt(int x) {
    int h = Integer.bitCount(seed ^ x) ^ 0x356a2fea;
    int sq = h * h;
    int u = h - (896151530 * h + sq * 896151530);
    int w = 896151530 + ((u << (sq & 0x1f)) + (896151530 + u) * 263);
    int v = u - ((u >> (w & 0x1f)) + (Integer.reverse(seed) ^ u));
    int r = sq ^ v;
    int st = seed;
    // This is taken only when w + seed equals x exactly, wrapping included. It changes both w and
    // r, while the usual path only folds a rotation of v into v.
    if (w + st == x) {
      w = (v | st) ^ v & 0x1e3 ^ st + v;
      r ^= v >> (v & 0x1f);
    } else {
      v -= Integer.rotateLeft(v, v & 0x1f);
    }
    return Integer.rotateLeft(w, 13) - v ^ r;
  }

  /**
   * Produces one mixed value per input element, for min(length, 32) elements, and then sorts those
   * mixed values rather than the inputs. Null gives an empty array.
   */
  public int[] sortInts(int[] in, boolean desc) {
    int st = seed;
    int a = 896151649;
    int h = Integer.reverseBytes(st) ^ 0x356a3061;
    int n = (in != null) ? Math.min(in.length, 32) : 0;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      // The case is picked from the low two bits of st shifted right by the element's low five
      // bits, so each element's value steers which state word changes.
      int m = st >>> (v & 0x1f);
      switch (m & 3) {
      case 0:
        h -= Integer.highestOneBit(seed) ^ st;
        break;
      case 1:
        st = (st ^ seed) + (Integer.bitCount(a) ^ a);
        break;
      case 2:
        st ^= (h + st) * 607 - ((a | v) ^ a & 0x132);
        break;
      case 3:
        a ^= Integer.rotateRight(h, h & 0x1f);
        break;
      default:
        st += (st ^ a) - (seed + a) * 733;
      }
      a += (v + st) * 295 ^ (h ^ h);
      st ^= (st + st) * 601 - (st - a);
      for (int j = 0; j < 3; j++) {
        a ^= h >>> (st & 0x1f);
      }
      h = h ^ ((a | st) ^ a & 0x1a8) + (Integer.bitCount(seed) ^ a) ^ seed + a;
      out[i] = Integer.rotateLeft(a, 16) - h ^ st;
    }
    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean swap = desc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (swap) {
          best = j;
        }
      }
      // The swap runs even when best == i, which then just writes the same value back. Each outer
      // pass fixes position i to the smallest value, or the largest when desc is set, among
      // out[i..n-1].
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Maps each of the first 32 elements to a mixed int in place order. State carries over between
   * elements, so the same value at different positions usually gives different outputs.
   */
  public int[] transformInts(int[] in) {
    int st = seed;
    int a = 896151788;
    int h = Integer.reverseBytes(st) ^ 0x356a30ec;
    int n = (in != null) ? Math.min(in.length, 32) : 0;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      // h + h is even and 417 is odd, so m is always even and m & 3 is 0 or 2. Bit 1 of m
      // therefore chooses between case 0 and the default.
      int m = (h + h) * 417;
      switch (m & 3) {
      case 0:
        a = (a + st) * 321 ^ Integer.rotateLeft(h, v & 0x1f);
        break;
      case 1:
        h -= (a | a) ^ a & 0x2af ^ st * a;
        break;
      default:
        st ^= seed + a + (a - h);
      }
      a = (a ^ Integer.rotateLeft(st, a & 0x1f) - ((st | a) ^ st & 0x217))
          + (h * st ^ (Integer.lowestOneBit(h) ^ st));
      for (int j = 0; j < 4; j++) {
        a ^= (st ^ h) + (st - st);
      }
      int r = Integer.rotateRight(h, h & 0x1f);
      h = r - (a + r ^ (r + r) * 725);
      out[i] = Integer.rotateLeft(a, 7) + h ^ st;
    }
    return out;
  }

  /**
   * Derives each output from the element and an accumulator a that advances once per element, then
   * insertion-sorts the derived values. Null gives an empty array.
   */
  public int[] insertionSort(int[] in, boolean desc) {
    int a = Integer.reverseBytes(seed) ^ 0x356a3066;
    int n = (in != null) ? Math.min(in.length, 32) : 0;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      a += (a ^ 0x356a3066) + ((seed | 0x356a3066) ^ 2);
      int t = (v + a) * 175;
      out[i] = (t + t) * 717 ^ Integer.rotateLeft(896151654, 2) ^ a;
    }
    for (int i = 1; i < n; i++) {
      int k = out[i];
      int j = i - 1;
      // The loop stops at the first element that is not out of order relative to k, so equal
      // values keep their relative order. Example: out = {5, 9, 3} ascending, k = 3 shifts 9 then
      // 5 right and lands at index 0.
      while (j >= 0) {
        boolean cmp = desc ? (out[j] < k) : (out[j] > k);
        if (!cmp) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = k;
    }
    return out;
  }

  /**
   * Mixes x with seed through one of four single-step updates. The update is chosen by the low two
   * bits of (seed ^ x) - seed.
   */
  public int mixValue(int x) {
    int u = seed ^ x;
    int a = 896152050;
    int h = Integer.reverse(u) ^ 0x356a31f2;
    switch ((u - seed) & 3) {
    case 0:
      h ^= (h + 896152050) * 443;
      break;
    case 1:
      h -= h >> (u & 0x1f);
      break;
    case 2:
      h += (x + u) * 917;
      break;
    default:
      a = 896152050 - (u + 896152050 - Integer.rotateRight(896152050, x & 0x1f));
    }
    // Because - binds tighter than ^, this is (h >> (a & 31)) ^ (u - (h << (h & 31))).
    int r = h >> (a & 0x1f) ^ u - (h << (h & 0x1f));
    return r ^ Integer.rotateLeft((h | r) ^ h & 0x26d, 22) ^ h;
  }

  /**
   * Same traversal limits as hashMatrix, but each row is read right to left within its first 16
   * cells. For a 20-cell row the order is indices 15 down to 0, so cells past 16 never count.
   */
  public long hashRows(int[][] m) {
    int st = seed;
    int a = 896151831;
    int h = Integer.bitCount(st) ^ 0x356a3117;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][cols - 1 - c];
        int t = a + ((h | a) ^ h & 0x2c1 ^ (seed ^ h));
        int u = h - (st + v) * 827;
        int w = t - ((Integer.highestOneBit(u) ^ u) - Integer.rotateLeft(t, u & 0x1f));
        if (Integer.rotateLeft(st, 0) != u) {
          st -= st ^ st;
        } else {
          u += w + st;
        }
        h = u ^ (u >>> (w & 0x1f)) - (u + u);
        a = (w + v) * 539;
        Integer.bitCount(seed);
        for (int k = 0; k < 4; k++) {
          a ^= (st ^ h) - (Integer.lowestOneBit(a) ^ h);
        }
      }
    }
    // Same packing as hashMatrix, with a rotation of 10 in the high half.
    return (long) (Integer.rotateLeft(a, 10) - h ^ st) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Per-element mixer. State a, h and st carries from one element to the next, so outputs depend
   * on every earlier element as well as the current one.
   */
  public int[] mixArray(int[] in) {
    int st = seed;
    int a = 896152175;
    int h = Integer.bitCount(st) ^ 0x356a326f;
    int n = (in != null) ? Math.min(in.length, 32) : 0;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int t = Integer.highestOneBit(a) ^ h;
      int u = t + (st >> (seed & 0x1f));
      a += seed * u;
      for (int k = 0; k < 4; k++) {
        int w = h - (Integer.rotateLeft(h, a & 0x1f) - (a >>> (u & 0x1f)));
        h = w + (u + w);
      }
      // st is rebuilt from u, v and a rotation of a. Because u appears twice in the XOR chain, it
      // cancels out, which leaves v ^ rotateLeft(a, a & 31).
      st = u ^ v ^ Integer.rotateLeft(a, a & 0x1f) ^ u;
      int w = h - (st >> (st & 0x1f) ^ (st ^ st));
      for (int k = 4; k > 0; k--) {
        w = (w ^ ((st | w) ^ st & 0x337)) + (Integer.highestOneBit(a) ^ st ^ (seed ^ a));
      }
      h = w ^ Integer.rotateLeft(st, w & 0x1f) - (Integer.reverseBytes(a) ^ st);
      out[i] = Integer.rotateLeft(a, 29) - h ^ st;
    }
    return out;
  }

  /**
   * Emits one char per input char, reading the first 64 chars from last to first. The output
   * length equals the truncated input length, and null or empty gives an empty string.
   */
  public String scrambleString(String t) {
    int st = seed;
    int a = 896151870;
    int h = Integer.bitCount(st) ^ 0x356a313e;
    t = (t != null) ? t : "";
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int c = t.charAt(n - 1 - i);
      int u = a + (h ^ a);
      for (int j = 2; j > 0; j--) {
        // With an unsigned shift, st >>> j > st holds exactly when st is negative, because the
        // shifted value is then non-negative. For zero or positive st, st is rebuilt from seed
        // instead.
        if (st >>> (j & 0x1f) > st) {
          st += u - u + (h + st) * 163;
        } else {
          st = st ^ seed ^ ((h | u) ^ h & 0x25d);
        }
      }
      a = u ^ ((seed + st) * 889 ^ Integer.rotateLeft(h, st & 0x1f));
      h = h << (c & 0x1f) ^ seed + a;
      // printable output in the range 32..95
      sb.append((char) (((Integer.rotateLeft(a, 5) ^ st ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Fills min(length, 32) slots, each from the state after i + 1 rounds. Null gives an empty
   * array.
   */
  public int[] mapInts(int[] in) {
    int st = seed;
    int a = 896151636;
    int h = Integer.reverseBytes(st) ^ 0x356a3054;
    int n = (in != null) ? Math.min(in.length, 32) : 0;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int u = h - Integer.rotateRight(a, h & 0x1f);
      h = u ^ u - seed;
      // Cases 0 and 1 handle the low-bit patterns 0 and 1, and the default handles both 2 and 3.
      switch ((st ^ a) & 3) {
      case 0:
        st ^= seed * st;
        break;
      case 1:
        a -= st - st - (a ^ h);
        break;
      default:
        h += h * st ^ (a ^ h);
      }
      a = Integer.lowestOneBit(a - Integer.rotateRight(a, a & 0x1f)) ^ st;
      out[i] = Integer.rotateLeft(a, 9) - h ^ st;
    }
    return out;
  }

  /**
   * a, b and seed are folded into u by XOR, so swapping a and b leaves u unchanged. The rotation
   * by a & 31 on the result line still uses a alone, so combine(a, b) and combine(b, a) can
   * differ.
   */
  public int combine(int a, int b) {
    int u = b ^ a ^ seed;
    int s = 896151948;
    int h = Integer.reverseBytes(u) ^ 0x356a318c;
    // Precedence gives u ^ ((u ^ u) + h * h), and since u ^ u is 0 this is u ^ (h * h).
    int w = u ^ (u ^ u) + h * h;
    switch ((h + 896151948) * 619 & 3) {
    case 0:
      h += Integer.rotateLeft(w, seed & 0x1f);
      break;
    case 1:
      s = 896151948 - (0x356a318c ^ w);
      break;
    case 2:
      w ^= 896151948 + seed - seed * h;
      break;
    default:
      s = ((seed | h) ^ h & 0x41) + Integer.rotateLeft(h, h & 0x1f);
    }
    int r = Integer.rotateRight(h, a & 0x1f) ^ (s + h) * 463 ^ h ^ ((w + w) * 677 ^ s >>> (w & 0x1f));
    return r ^ (w ^ Integer.rotateLeft(s + (seed + r), 18));
  }

  /**
   * The parameter seed shadows the field. The two are XORed into the starting h, and this.seed is
   * re-read inside the loop. Chars are consumed last to first, within the first 64.
   */
  public int hashStringSeeded(String t, int seed) {
    int h = seed ^ this.seed;
    int a = 896152066;
    int m = Integer.reverseBytes(h) ^ 0x356a3202;
    t = (t != null) ? t : "";
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      int c = t.charAt(n - 1 - i);
      int sh = m & 0x1f;
      Integer.rotateLeft(a, sh);
      h = a >> sh;
      int r = Integer.rotateRight(m, c & 0x1f);
      int st = this.seed;
      m -= r - (m - st);
      switch ((h - c) & 3) {
      case 0:
        a = (m ^ h) + (m - st);
        break;
      case 1:
        m -= (h | h) ^ h & 0x302;
        break;
      default:
        h += h * m;
      }
      // h -= h - m leaves h equal to m, so each char's round ends with h == m whichever switch
      // case ran.
      for (int j = 0; j < 2; j++) {
        h -= h - m;
      }
    }
    return Integer.rotateLeft(a, 4) + m ^ h;
  }

  /**
   * Builds a 16-bucket histogram from the first 64 chars read in reverse. Each char adds between 1
   * and 4 to one bucket, so the bucket total lies between n and 4n. Empty or null input gives all
   * zeros.
   */
  public int[] bucketCounts(String t) {
    int st = seed;
    int a = 896151534;
    int h = Integer.reverse(st) ^ 0x356a2fee;
    t = (t != null) ? t : "";
    int n = Math.min(t.length(), 64);
    int[] b = new int[16];
    for (int i = 0; i < n; i++) {
      int c = t.charAt(n - 1 - i);
      int u = st ^ (a ^ a ^ a - c);
      h = Integer.rotateRight(u, h & 0x1f);
      int sh = c & 0x1f;
      st = u - ((u >> (u & 0x1f)) + Integer.rotateRight(h, sh));
      a ^= Integer.rotateLeft(h, sh);
      if (((h | seed) ^ h & 0x1b1) <= h) {
        st -= Integer.rotateLeft(h, seed & 0x1f) ^ st << (st & 0x1f);
        h += st << (h & 0x1f);
      } else {
        a -= (a + st) * 333;
      }
      // Masking with Integer.MAX_VALUE clears the sign bit, so idx is non-negative and idx % 16
      // stays in 0..15. Without the mask a negative remainder would index out of bounds.
      int idx = (Integer.rotateLeft(a, 18) - h ^ st) & Integer.MAX_VALUE;
      b[idx % 16] += (h & 3) + 1;
    }
    return b;
  }

  /**
   * Walks the capped matrix like hashMatrix, resetting a to a seed-only value at the start of each
   * cell before folding in the cell value and st.
   */
  public long hashGrid(int[][] m) {
    int st = seed;
    int a = Integer.reverseBytes(st) ^ 0x356a2fdd;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        int k = 1;
        // Runs exactly once, since k starts at 1 and drops to 0.
        while (k > 0) {
          a = (896151517 + seed) * 651;
          st -= a + seed - Integer.rotateRight(st, seed & 0x1f);
          k--;
        }
        int[] arr = new int[3];
        int u = st ^ (Integer.reverse(v) ^ a);
        int w = a + Integer.rotateLeft(896151517, seed & 0x1f);
        st = (u >>> (u & 0x1f)) + Integer.rotateRight(w, w & 0x1f);
        arr[0] = Integer.highestOneBit(seed) ^ st;
        arr[1] = 896151517 * seed;
        arr[2] = st << (seed & 0x1f);
        for (int j = 0; j < 3; j++) {
          w += arr[j] + 896151517 - (st << (st & 0x1f));
        }
        a = w - (seed ^ w);
      }
    }
    // Here the XOR'd constant sits in the low half, masked to 32 bits, so only the high half
    // reflects st and a. Empty input leaves st at seed and a at its start value.
    return (long) (Integer.rotateLeft(896151517, 15) ^ st ^ a) << 32 ^ 896151517 & 0xffffffffL;
  }

  /**
   * Reads the first 64 chars from last to first, so the chunks hold the text reversed. A chunk
   * closes when the low three bits of the final mix are zero. Concatenating the chunks gives the
   * reversed truncated input.
   */
  public List<String> splitWords(String t) {
    int st = seed;
    int a = 896152191;
    int h = Integer.reverseBytes(st) ^ 0x356a327f;
    t = (t != null) ? t : "";
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int c = t.charAt(n - 1 - i);
      int u = (st ^ h * h ^ (h + h) * 929) - (h - h ^ a - a);
      a += h ^ Integer.lowestOneBit(u) ^ ((a | u) ^ a & 0x1f4);
      int z = u ^ u;
      st = u - (a - z ^ u + a);
      switch (z >>> (st & 0x1f) & 3) {
      case 0:
        st ^= (a + a) * 911;
        break;
      case 1:
        a += st << (z & 0x1f);
        break;
      default:
        st += a + st;
      }
      h = Integer.rotateLeft(st, c & 0x1f) - (a ^ a);
      cur.append((char) (c));
      boolean flush = ((Integer.rotateLeft(a, 8) ^ st ^ h) & 7) == 0;
      if (flush) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Same chunking scheme as splitWords, with chars taken in reverse, but a chunk closes when the
   * low two bits are zero, and the result is returned as an array.
   */
  public String[] splitTokens(String t) {
    int st = seed;
    int a = 896152069;
    int h = Integer.bitCount(st) ^ 0x356a3205;
    t = (t != null) ? t : "";
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int c = t.charAt(n - 1 - i);
      int r = Integer.rotateLeft(a, seed & 0x1f);
      for (int k = 1; k >= 0; k--) {
        if (h + k < r) {
          r -= Integer.rotateRight(r, h & 0x1f) + seed * r;
        } else {
          r ^= (st + h) * 967 ^ (Integer.reverseBytes(k) ^ h);
        }
      }
      int m = Integer.rotateRight(h, r & 0x1f);
      int w;
      // Compares a signed int, so a negative mix always takes the else branch.
      if ((Integer.highestOneBit(h) ^ st) > 30) {
        st += m >>> (m & 0x1f);
        w = st ^ st;
      } else {
        w = Integer.rotateRight(h, seed & 0x1f) ^ (Integer.lowestOneBit(m) ^ st);
      }
      int x = m ^ w;
      int y = x ^ (x + h) * 829;
      a = y - ((y ^ st) + (y - st));
      cur.append((char) (c));
      boolean flush = ((Integer.rotateLeft(a, 9) + h ^ st) & 3) == 0;
      if (flush) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Scans up to 32 elements without stopping early, so a later match overwrites an earlier one. It
   * returns the last index whose mixed value t equals x, or -1 when none does or the input is
   * null.
   */
  public int indexOfMatch(int[] in, int x) {
    int u = seed ^ x;
    int a = 896152246;
    int h = Integer.reverseBytes(u) ^ 0x356a32b6;
    int n = (in != null) ? Math.min(in.length, 32) : 0;
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = in[i];
      h += Integer.rotateLeft(u, u & 0x1f) + (Integer.highestOneBit(seed) ^ a);
      for (int j = 0; j < 3; j++) {
        h = Integer.rotateRight(a, h & 0x1f) ^ (seed + u) * 225;
        // u ^ a XORed into a leaves a equal to u.
        a ^= u ^ a;
      }
      for (int j = 1; j >= 0; j--) {
        a = h ^ u ^ h - j;
      }
      int w = a + (a * seed ^ h * a);
      int sh = h & 0x1f;
      u += (seed ^ w) - Integer.rotateRight(u, sh);
      int y = w - ((Integer.reverse(v) ^ u) - Integer.rotateLeft(h, sh));
      a = y ^ y - h - (y + y) * 441;
      int t = Integer.rotateLeft(a, 6) ^ u ^ h;
      if (t == x) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Mixes a and b, then runs Euclid's algorithm on two offset absolute values. Working in long
   * keeps Math.abs from overflowing at Integer.MIN_VALUE.
   */
  public long gcdHash(int a, int b) {
    int u = a ^ b ^ seed;
    int h = Integer.bitCount(u) ^ 0x356a31f8 ^ 1792304112 - (896152056 + u) * 359;
    int w = 0x356a31f8 ^ a;
    if (w > h) {
      h -= u ^ u;
      Integer.reverse(h);
    }
    int s = 896152056 + (896152056 + h ^ w);
    int r = (s + s) * 293 + (h - h - (Integer.highestOneBit(h) ^ h));
    // Both p and q are at least 1, so the loop ends with p >= 1. Example: a = 12, b = 18 with
    // offsets 2 and 5 give p = 15 and q = 24, and the remainders 15, 9, 6, 3, 0 leave p = 3.
    long p = Math.abs((long) a) + (r & 0xff) + 1L;
    long q = Math.abs((long) b) + (s & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    // The int expression is sign-extended to long before the XOR, so a negative mix sets all of
    // the high 32 bits.
    return p ^ (r ^ Integer.rotateLeft(s, 16) - h);
  }

  /**
   * Four rounds fold each element into st and a, then h and st are updated and one output is
   * produced per element. State carries across elements.
   */
  public int[] permuteInts(int[] in) {
    int st = seed;
    int a = 896151622;
    int h = Integer.reverseBytes(st) ^ 0x356a3046;
    int n = (in != null) ? Math.min(in.length, 32) : 0;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      for (int k = 0; k < 4; k++) {
        st ^= (a + v) * 629;
        a ^= (Integer.reverse(a) ^ st) - (a << (st & 0x1f));
      }
      for (int k = 1; k >= 0; k--) {
        // Precedence gives (h | k) ^ (h & 0x383), compared as a signed int against st.
        if (((h | k) ^ h & 0x383) < st) {
          h ^= h + st - h * st;
        } else {
          h -= seed * a ^ (st + seed) * 169;
        }
      }
      int w = v * a - (st + seed);
      int s = a & 0x1f;
      st = Integer.rotateLeft((h + w) * 243 ^ Integer.rotateLeft(h, s) ^ w, s);
      h += (h | h) ^ h & 0x125;
      out[i] = Integer.rotateLeft(a, 22) - h ^ st;
    }
    return out;
  }

  /**
   * Each cell runs two rounds on a, then updates st from the cell value and rebuilds a.
   */
  public long hashPairs(int[][] m) {
    int st = seed;
    int a = 896152102;
    int h = Integer.bitCount(st) ^ 0x356a3226;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        for (int k = 2; k > 0; k--) {
          if (a * st == 28) {
            a -= ((h | v) ^ h & 0xe4) + Integer.rotateLeft(st, v & 0x1f);
          } else {
            // (a | a) ^ a & 0x10e is a with the 0x10e bits cleared, so the XOR leaves a holding
            // only its bits under 0x10e.
            a ^= (a | a) ^ a & 0x10e;
          }
        }
        int w = a + (Integer.highestOneBit(seed) ^ h);
        st += st << (v & 0x1f) ^ ((h | h) ^ h & 0x1f6);
        a = w ^ (Integer.rotateRight(h, st & 0x1f) ^ Integer.rotateRight(w, w & 0x1f));
      }
    }
    return (long) (Integer.rotateLeft(a, 8) - h ^ st) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Chooses one of two updates by whether (a + w) * 35, with int wraparound, is at least 23. Only
   * the else branch changes s from its literal.
   */
  public int combineTwo(int a, int b) {
    int u = b ^ a ^ seed;
    int s = 896152076;
    int h = (Integer.reverse(u) ^ 0x356a320c) + (896152076 + a + (Integer.bitCount(a) ^ 0x356a320c));
    int w = 896151552 + u;
    if ((a + w) * 35 >= 23) {
      h += (u + 1792303628) * 233;
      w = Integer.rotateRight(896152076, h & 0x1f) - (w + h);
    } else {
      s = 896152076 - (seed ^ h);
    }
    return Integer.rotateLeft(s - (w ^ h), 6) + h ^ w;
  }

  /**
   * A new HashMixer2 is built on each call, and x is replaced by its roundInt result before
   * anything else, so all later steps use the replaced value.
   */
  public int mixWithPermuter(int x) {
    HashMixer2 hm2 = new HashMixer2();
    x = hm2.roundInt(x);
    int h = seed ^ x;
    int a = 896151646;
    int m = Integer.reverse(h) ^ 0x356a305e;
    switch ((m ^ x) & 3) {
    case 0:
      m ^= 896151646 >>> (m & 0x1f);
      break;
    case 1:
      a = 0x356a305e ^ h - seed;
      break;
    case 2:
      m += 896151646 - seed;
      break;
    case 3:
      h ^= 0x356a305e;
      break;
    default:
      m ^= Integer.rotateRight(h, h & 0x1f) + (896151646 + h) * 979;
    }
    int w = a - ((Integer.highestOneBit(a) ^ h) - Integer.rotateLeft(a, x & 0x1f));
    int y = m ^ (w + h) * 153 - (m ^ w);
    return Integer.rotateLeft(w, 26) + (y + (w - x)) ^ (h << (seed & 0x1f) ^ y - seed);
  }

  /**
   * Runs four rounds, from i = 3 down to 0. Each round either grows a, when h shifted by its own
   * low bits equals a, or rebuilds h from a and i.
   */
  public int mixRound(int x) {
    int u = seed ^ x;
    int a = 896151607;
    int h = Integer.reverse(u) ^ 0x356a3037;
    for (int i = 3; i >= 0; i--) {
      if (h << (h & 0x1f) == a) {
        a += u * u + (seed + a);
      } else {
        h = (a | i) ^ a & 0x2b5;
      }
    }
    int sh = u & 0x1f;
    int w = u - ((h >> sh) - (h << sh));
    int y = h + (a >>> (a & 0x1f));
    int st = seed;
    switch ((a + st) * 977 & 3) {
    case 0:
      a = w - x;
      break;
    case 1:
      y = a ^ st;
      break;
    default:
      w ^= a * y - Integer.rotateRight(a, st & 0x1f);
    }
    int z = y ^ (Integer.lowestOneBit(seed) ^ w);
    return Integer.rotateLeft(a, 30) + z ^ w - x;
  }

  /**
   * The update is chosen by the low two bits of u * seed.
   */
  public int mixPair(int x, int y) {
    int u = y ^ x ^ seed;
    int a = 896151481;
    int h = Integer.bitCount(u) ^ 0x356a2fb9;
    int st = seed;
    switch (u * st & 3) {
    case 0:
      h += u - st;
      break;
    case 1:
      h ^= u ^ h;
      break;
    case 2:
      a = 896151481 - (h * h ^ Integer.rotateLeft(896151481, h & 0x1f));
      break;
    case 3:
      a = 0x356a2fb9 ^ u + u + (h << (st & 0x1f));
      break;
    default:
      a = 896151481 + (Integer.rotateRight(h, st & 0x1f) + (h + h) * 307);
    }
    int w = a ^ u + x + (a + h);
    // Three rounds either rotate h or fold h and the round index into u. The test uses the current
    // u, so the branch can change between rounds.
    for (int k = 0; k < 3; k++) {
      if ((Integer.bitCount(seed) ^ u) > u) {
        h ^= Integer.rotateLeft(h, h & 0x1f);
      } else {
        u ^= h ^ k;
      }
    }
    int z = h - (Integer.rotateRight(u, w & 0x1f) ^ u << (h & 0x1f));
    int q = (x ^ u) + (z - w) ^ z;
    return u ^ Integer.rotateLeft(w - ((u | q) ^ u & 0xb2) - (u + q) * 637, 3) + q;
  }

  /**
   * Returns min(length, 32) prefix values. pref[i] is the wrapping 64-bit sum of the per-element
   * signatures of elements 0 through i, so each entry depends on all earlier elements.
   */
  public long[] prefixHashes(int[] in) {
    int st = seed;
    int a = 896151996;
    int h = Integer.reverseBytes(st) ^ 0x356a31bc;
    int n = (in != null) ? Math.min(in.length, 32) : 0;
    long[] pref = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = in[i];
      if ((st ^ seed) < 13) {
        h += (a | h) ^ a & 0x248;
        a = (a ^ a) - (Integer.reverse(v) ^ h);
      } else {
        st -= (h | seed) ^ h & 0x33e;
      }
      h += (h + h) * 405 ^ h - seed;
      for (int j = 3; j > 0; j--) {
        h += (st + a) * 523 == h ? h - a : (st >> (a & 0x1f)) - (seed ^ st);
      }
      int sh = h & 0x1f;
      int w = st - (st ^ h) - (Integer.rotateRight(h, sh) - Integer.rotateRight(a, sh));
      st = w - ((w << (a & 0x1f)) + a * h);
      // running sum of per-element hashes
      sum += (long) (Integer.rotateLeft(a, 6) - h ^ st) << 32 ^ a & 0xffffffffL;
      pref[i] = sum;
    }
    return pref;
  }

  /**
   * Unlike scrambleString, this reads the first 64 chars in forward order. Each output char is the
   * low six bits of the mix plus 32, which puts it in 32..95.
   */
  public String scrambleChars(String t) {
    int st = seed;
    int a = 896151473;
    int h = Integer.reverse(st) ^ 0x356a2fb1;
    t = (t != null) ? t : "";
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      int w = h + (h - seed);
      int sh = c & 0x1f;
      int y = w + Integer.rotateLeft(w, sh);
      h = y - ((y + a) * 137 + (a - st));
      Integer.rotateRight(st, sh);
      for (int j = 0; j < 4; j++) {
        h += (seed + a) * 365;
      }
      a = (a ^ h) - (a - a);
      sb.append((char) (((Integer.rotateLeft(a, 17) - h ^ st) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes each element into a value, then selection-sorts those values. Swapping only when best
   * differs from i skips self-swaps without changing the result.
   */
  public int[] selectionSort(int[] in, boolean desc) {
    int st = seed;
    int a = 896152202;
    int h = Integer.bitCount(st) ^ 0x356a328a;
    int n = (in != null) ? Math.min(in.length, 32) : 0;
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      if (Integer.rotateLeft(h, seed & 0x1f) > 30) {
        a += (a | st) ^ a & 0x331;
      } else {
        h ^= h << (seed & 0x1f);
      }
      int w = st ^ h - st;
      st = w + seed;
      a = (a ^ seed) - (v + h) * 941 + (Integer.bitCount(h) ^ st);
      out[i] = Integer.rotateLeft(a, 22) - h ^ st;
    }
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean swap = desc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (swap) {
          best = j;
        }
      }
      if (best != i) {
        int t = out[i];
        out[i] = out[best];
        out[best] = t;
      }
    }
    return out;
  }

  /**
   * Yields min(64, max(0, n)) signatures, so zero or negative n gives an empty list. n is also
   * XORed into the starting u, so index i under different n values usually gives different
   * signatures.
   */
  public List<Long> hashSequence(int n) {
    int u = seed ^ n;
    int a = 896152129;
    int h = Integer.reverse(u) ^ 0x356a3241;
    List<Long> out = new ArrayList<Long>();
    for (int i = 0; i < Math.min(64, Math.max(0, n)); i++) {
      u += a ^ i;
      int w = a ^ (u + a) * 985 - (a - i);
      int y = h ^ (u ^ h);
      a = w + (((y | w) ^ y & 0x1e8) + u * y);
      h = y - seed * y;
      for (int k = 2; k > 0; k--) {
        a ^= h - h;
        h -= ((u | a) ^ u & 0x1d6) - (h + h) * 421;
      }
      long sig = (long) (Integer.rotateLeft(a, 4) - h ^ u) << 32 ^ a & 0xffffffffL;
      out.add(Long.valueOf(sig));
    }
    return out;
  }

  /**
   * Cells are visited right to left within each capped row, as in hashRows. Each cell runs two h
   * rounds that use seed, then rebuilds a and st.
   */
  public long hashTable(int[][] m) {
    int st = seed;
    int a = 896151513;
    int h = Integer.bitCount(st) ^ 0x356a2fd9;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][cols - 1 - c];
        for (int k = 0; k < 2; k++) {
          h -= (seed + h) * 685;
        }
        a = st ^ h ^ h + st;
        int w = st ^ ((a | st) ^ a & 0x284);
        st = w - w ^ Integer.rotateLeft(a, seed & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(a, 5) ^ st ^ h) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Returns a new insertion-ordered map that follows the input's entry order. Each key becomes pre
   * + the key's text + a hex suffix of one to eight digits from the mixing state. Null map gives
   * an empty map, a null prefix acts as empty, and null keys or values become "null". Two entries
   * that produce the same output key keep the later value.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String pre) {
    int st = seed;
    int a = 896151876;
    int h = Integer.reverseBytes(st) ^ 0x356a3144;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) {
      return out;
    }
    pre = (pre != null) ? pre : "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k0 = String.valueOf(e.getKey());
      int k = k0.hashCode();
      int w = a + (Integer.reverseBytes(a) ^ h);
      int y = h - (Integer.reverse(st) ^ st);
      int sh = st & 0x1f;
      int z;
      // k is the key text's hashCode, compared signed against st rotated by its own low five bits.
      if (Integer.rotateLeft(st, sh) < k) {
        z = w - (y + k ^ (seed + w) * 117);
        y ^= st ^ y;
      } else {
        z = w ^ Integer.reverseBytes(seed);
      }
      int[] parts = new int[4];
      h = y ^ Integer.rotateRight(y, k & 0x1f);
      parts[0] = z ^ h;
      parts[1] = (h + z) * 355;
      parts[2] = Integer.bitCount(st) ^ h;
      parts[3] = seed ^ z;
      for (int j = 0; j < 4; j++) {
        h -= Integer.rotateRight(st, parts[j] & 0x1f);
      }
      a = z + (Integer.rotateLeft(st, sh) - (z ^ h));
      // key gets the prefix and a hex suffix derived from the mixing state
      String key = pre + k0 + Integer.toHexString(Integer.rotateLeft(a, 25) ^ st ^ h);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by a factor in 1..128, from the low seven bits plus 1.0,
   * divided by |h| + 1. The divisor is never below 1 and both factors are positive, so signs are
   * kept, zero stays zero, and NaN or infinity pass through.
   */
  public double[] normalize(double[] in) {
    int st = seed;
    int a = 896151528;
    int h = Integer.reverse(st) ^ 0x356a2fe8;
    int n = (in != null) ? Math.min(in.length, 32) : 0;
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps only its low 32 bits.
      int v = (int) Double.doubleToLongBits(in[i]);
      int w = h + (a ^ seed);
      // The comparison uses the wrapped product st * seed against st.
      if (st * seed <= st) {
        st = w - st ^ (a + w) * 591;
      } else {
        w = Integer.bitCount(seed) ^ st;
      }
      h = w - a * v;
      st = Integer.rotateLeft(a, a & 0x1f) + (st + a);
      switch (h << (v & 0x1f) & 3) {
      case 0:
        a = seed * st;
        break;
      case 1:
        st = (Integer.lowestOneBit(h) ^ st) - (v + a) * 803 ^ st;
        break;
      case 2:
        h += (Integer.highestOneBit(a) ^ a) - (v + h);
        break;
      case 3:
        a = h + h - (Integer.reverseBytes(seed) ^ st) ^ a;
        break;
      default:
        h = ((seed | a) ^ a & 0x21b) - (Integer.highestOneBit(h) ^ st);
      }
      // Taking the absolute value of h as a double avoids the int overflow of
      // Math.abs(Integer.MIN_VALUE).
      out[i] = in[i] * (((Integer.rotateLeft(a, 20) + h ^ st) & 0x7f) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }
}
