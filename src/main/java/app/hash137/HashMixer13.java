/*
 * Deterministic integer mixing over bounded inputs: each method seeds a few int registers from the
 * seed field (often folded with a mask, target, count or argument), walks at most 64 characters,
 * 32 array or token elements, 16 by 16 matrix cells or every map entry, updates the registers once
 * per element, and derives its output from them. Outputs are text cut into non-empty pieces,
 * encodings in a fixed character range, token counts, key-suffixed map copies, buckets,
 * histograms, scaled doubles, sorted mixed values, search indices, and ints or longs that pack two
 * 32-bit words. The methods share no state besides seed, which they only read, so they can be
 * called in any order. Apart from mixWithSource, which also depends on MixHasher5.mixOne, a result
 * is fixed by seed and the arguments, including a map's iteration order.
 */
package app.hash137;

import app.hash8.MixHasher5;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over bounded inputs (at most 16, 32 or 64 elements are read).
 */
public final class HashMixer13 {
  /**
   * Every method reads this field, often several times within one call, and none writes it; it
   * must stay unchanged while a call runs, or one result blends two seeds. Reassigning it changes
   * every later output.
   */
  public int seed = 593253;
  public final long salt;

  public HashMixer13() {
    salt = 194961912L;
  }

  /**
   * Cuts the first 64 characters into consecutive non-empty pieces: each character is appended to
   * the open piece, which is then closed when bit 1 of the mixed state is clear. Joining the
   * pieces in order gives back that prefix; for "abc" with boundaries after positions 0 and 2 the
   * result is ["a", "bc"].
   */
  public List<String> splitWords(String text) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int t = 194961953;
    int u = rev ^ 0xb9ee221;
    // A null text behaves like an empty one, so the loop never runs and an empty list is returned.
    if (text == null) text = "";
    // Only a 64-character prefix is read: a 100-character text gives n = 64, and characters 64 to
    // 99 appear in no piece.
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int sd = this.seed;
      t = (t + sd) * 231 - Integer.rotateRight(t, sd & 0x1f);
      int shift = t & 0x1f;
      int v = h ^ (Integer.rotateRight(h, shift) ^ ((u | h) ^ u & 0x173));
      u = (t >> (v & 0x1f)) + (v ^ u);
      h = Integer.highestOneBit(this.seed) ^ u;
      Integer.rotateRight(t, this.seed & 0x1f);
      for (int j = 0; j < 2; j++) {
        u -= (t >>> shift) - Integer.rotateLeft(t, u & 0x1f);
      }
      cur.append(ch);
      // Closing test: rotate t left by 3, xor in h and u, and keep bit 1 (mask 2); when that bit
      // is 0 the piece ends after this character.
      if (((Integer.rotateLeft(t, 3) ^ h ^ u) & 2) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Flushes the open piece when the last character did not close it, so no characters are lost;
    // the length check keeps empty pieces out when the final character already closed one.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Same cutting scheme as splitWords with its own start values and boundary bit, but the low five
   * bits of each character set the rotation amount, so character values steer the state; the
   * pieces come back as an array.
   */
  public String[] splitChunks(String text) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int t = 194962815;
    int u = rev ^ 0xb9ee57f;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] ks = new int[2];
      char ch = text.charAt(i);
      int shift = ch & 0x1f;
      int v = (u + (Integer.rotateLeft(t, shift) - Integer.rotateRight(u, shift)) + h) * 151;
      ks[0] = Integer.rotateRight(h, t & 0x1f);
      ks[1] = Integer.lowestOneBit(v) ^ t;
      for (int j = 0; j < 2; j++) {
        t ^= Integer.rotateLeft(t, ks[j] & 0x1f);
      }
      int w = v - h;
      u = v ^ (v + w) * 559;
      // sel takes a value in 0..3 from the rotated u: 0 reworks w, 1 adds a character-dependent
      // term to u, and 2 or 3 rotate-fold u with seed; the branch taken shapes all later state.
      int sel = Integer.rotateLeft(u, w & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          u ^= Integer.rotateRight(u, this.seed & 0x1f) + (w >>> shift);
        } else {
          u += (u + ch) * 209 ^ w * u;
        }
      } else {
        w -= (Integer.bitCount(u) ^ w) + (w + u) * 115;
      }
      t = (w & 0x48 ^ (w | h)) + ((h | h) ^ h & 0x123);
      cur.append(ch);
      // A piece closes when bit 2 (mask 4) of (rotate(t, 27) + u) ^ h is clear; + binds before ^.
      if (((Integer.rotateLeft(t, 27) + u ^ h) & 4) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    // toArray with a presized array returns the pieces in order; empty or null text gives a
    // zero-length array.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Produces one long per input, at most 32. The accumulator z is xored with a new word each step
   * and then stored, so zs[i] equals zs[i - 1] ^ word(i); each output carries every earlier step,
   * and changing xs[0] can change all outputs.
   */
  public long[] mixIntsToLongs(int[] xs) {
    int h = this.seed;
    Integer.reverseBytes(h);
    // Null gives n = 0 and a zero-length array; longer arrays are cut to their first 32 elements.
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] zs = new long[n];
    int t = 194962442;
    long z = 0L;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      Integer.reverseBytes(t);
      // Adds h three times, i.e. t grows by 3 * h with int wraparound.
      for (int j = 0; j < 3; j++) {
        t += h;
      }
      int sd = this.seed;
      int v = x + t ^ (h + sd) * 439;
      t ^= (t | h) ^ t & 0x64;
      h += (sd + h) * 315;
      // Precedence makes this z ^= ((long) high << 32) ^ (t & 0xffffffffL). The mask stops sign
      // extension: for t = -1 an unmasked value would be 0xffffffffffffffff and invert the high
      // word, while the masked one sets only the low 32 bits.
      z ^= (long) (h ^ Integer.rotateLeft(t, 3) + (v + (t << (sd & 0x1f)))) << 32 ^ t & 0xffffffffL;
      zs[i] = z;
    }
    return zs;
  }

  /**
   * Returns a byte array of min(length, 32) bytes; state starts from mask ^ seed, so the same
   * bytes under a different mask start from a different state, and each input byte then updates
   * it.
   */
  public byte[] scrambleBytes(byte[] bs, int mask) {
    int u = mask ^ this.seed;
    int bits = Integer.bitCount(u);
    int t = 194962800;
    int v = bits ^ 0xb9ee570;
    // Null input gives a zero-length array.
    int n = bs == null ? 0 : Math.min(bs.length, 32);
    byte[] zs = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bs[i];
      u -= u + t + Integer.rotateRight(u, this.seed & 0x1f);
      int w = t ^ t - t + (Integer.highestOneBit(b) ^ v);
      // Signed comparison of a seed-rotated u against w decides whether w absorbs the byte or u
      // absorbs w; the second test below likewise chooses between updating v and w or only u.
      if (Integer.rotateLeft(u, this.seed & 0x1f) < w) {
        w += (w + b) * 227 - (Integer.highestOneBit(w) ^ v);
      } else {
        u ^= Integer.rotateLeft(w, this.seed & 0x1f);
      }
      if ((Integer.bitCount(v) ^ u) != u) {
        v ^= Integer.rotateLeft(v, w & 0x1f);
        w = w & 0x30e ^ (w | v);
      } else {
        u -= (w | v) ^ w & 0x1f6;
      }
      t = w + (((v | w) ^ v & 0x282) + (b + v));
      // The cast keeps only the low 8 bits of the mixed int; 0x1234 becomes 0x34.
      zs[i] = (byte) (Integer.rotateLeft(t, 13) - v ^ u);
    }
    return zs;
  }

  /**
   * Digests up to 16 rows of up to 16 cells each into one long. Cells are visited row by row and
   * state carries across rows, so moving values between rows changes the result; ragged rows are
   * allowed.
   */
  public long digestMatrix(int[][] rows) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int t = 194962149;
    int u = bits ^ 0xb9ee2e5;
    int nr = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < nr; r++) {
      int[] row = rows[r];
      // A null row is skipped without touching state; a null matrix yields the digest of the
      // initial registers.
      if (row == null) continue;
      int nc = Math.min(row.length, 16);
      for (int c = 0; c < nc; c++) {
        int[] ks = new int[2];
        int v = rows[r][c];
        u = u + v ^ Integer.rotateRight(t, this.seed & 0x1f);
        int w = Integer.rotateRight(t, u & 0x1f) + (t + u) + h * v;
        // Xors h with itself shifted left by the seed's low five bits; if those bits are 0 the
        // shift is 0 and h ^= h clears h.
        h ^= h << (this.seed & 0x1f);
        t = w + Integer.rotateLeft(u, v & 0x1f);
        ks[0] = (this.seed | t) ^ t & 0x11c;
        ks[1] = Integer.rotateRight(t, h & 0x1f);
        for (int j = 0; j < 2; j++) {
          t += (Integer.reverse(ks[j]) ^ h) + ((h | t) ^ h & 0x391);
        }
      }
    }
    // High word is (rotate(t, 1) - u) ^ h, since - binds before ^; low word is t as an unsigned
    // 32-bit value, packed as in mixIntsToLongs.
    return (long) (Integer.rotateLeft(t, 1) - u ^ h) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Runs one mixing round per element, at most 32, stepping through xs from the last kept element
   * backward; null gives zero rounds.
   */
  public long digestLongs(long[] xs) {
    int h = this.seed;
    int t = Integer.bitCount(h) ^ 0xb9ee1fd;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long x = xs[n - 1 - i];
      h += (t << 29) - (Integer.reverseBytes(194961917) ^ h);
      int v = t + 2043327497 + 194961917 * h;
      t = v - (Integer.bitCount(v) ^ v ^ this.seed * h);
      int j = 2;
      // The do-while body runs twice (j = 2, then 1), each time adding t >>> (seed & 31) to t and
      // xoring seed + t into h.
      do {
        int sd = this.seed;
        t += t >>> (sd & 0x1f);
        h ^= sd + t;
      } while (--j > 0);
    }
    // The high word comes from the rounds; the low word is the constant 194961917 masked to 32
    // bits, so the lower half of the result is the same on every call.
    return (long) (Integer.rotateLeft(194961917, 9) + t ^ h) << 32 ^ 194961917 & 0xffffffffL;
  }

  /**
   * Same shape as scrambleBytes: state starts from mask ^ seed, each byte updates it, and the low
   * 8 bits of a mixed value become the output byte; output length is min(length, 32).
   */
  public byte[] transformBytes(byte[] bs, int mask) {
    int u = mask ^ this.seed;
    int bits = Integer.bitCount(u);
    int t = 194962474;
    int v = bits ^ 0xb9ee42a;
    int n = bs == null ? 0 : Math.min(bs.length, 32);
    byte[] zs = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bs[i];
      int w = u - (t * u + (u << (v & 0x1f)));
      // Three passes; each either rewrites t from w and the byte or folds w with seed, chosen by a
      // signed comparison recomputed on every pass.
      for (int j = 0; j < 3; j++) {
        if ((Integer.lowestOneBit(w) ^ t) > w) {
          t = w - t - ((w | b) ^ w & 0x397);
        } else {
          w ^= w - this.seed;
        }
      }
      t = (t + v) * 631 ^ ((b | w) ^ w & 0x4d);
      u = w - ((t << (t & 0x1f)) + ((this.seed | v) ^ v & 0xfe));
      zs[i] = (byte) (Integer.rotateLeft(t, 20) - v ^ u);
    }
    return zs;
  }

  /**
   * Produces an int from mask ^ seed and up to 64 character positions; after the loop the three
   * registers are combined as (rotate(t, 7) - v) ^ u.
   */
  public int hashString(String text, int mask) {
    int u = mask ^ this.seed;
    int rev = Integer.reverse(u);
    int t = 194962396;
    int v = rev ^ 0xb9ee3dc;
    // Null text acts as empty, so the result is computed from the starting registers alone.
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      text.charAt(i);
      // v + t < t is a signed test after wraparound: true when v is negative and the sum does not
      // wrap, or v is positive and it overflows; t = Integer.MAX_VALUE, v = 1 gives
      // Integer.MIN_VALUE and the test holds.
      if (v + t < t) {
        v = Integer.rotateLeft(t, t & 0x1f);
      } else {
        u ^= u + v;
      }
      u ^= v - v;
      v += t * u ^ (Integer.reverseBytes(this.seed) ^ t);
      int w = t & 0x1a8 ^ (this.seed | t);
      int shift = u & 0x1f;
      t = w - Integer.rotateRight(u, shift);
      int j = 3;
      // Three rounds; j-- tests before decrementing, so the body sees j = 2, 1, 0, and j feeds the
      // else branch.
      while (j-- > 0) {
        if (t - v == 2) {
          t -= Integer.rotateRight(u, shift) ^ this.seed + v;
        } else {
          v += (v ^ j) - v * u;
        }
      }
    }
    return Integer.rotateLeft(t, 7) - v ^ u;
  }

  /**
   * Counts up to 32 tokens under derived keys: the trimmed token plus one or two hex digits (0 to
   * 1f) from the mixed state at that position. A LinkedHashMap keeps keys in first-seen order, and
   * equal keys add to one count.
   */
  public Map<String, Integer> countTokens(String[] toks) {
    int h = this.seed;
    int t = 0xb9ee4ee ^ Integer.reverseBytes(h);
    int n = toks == null ? 0 : Math.min(toks.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String tok = toks[i];
      // A null token hashes as 0 here and is keyed as an empty string below, so nulls are still
      // counted.
      int k = tok == null ? 0 : tok.hashCode();

      int x = Integer.reverse(h) ^ t;
      int j = 1;
      // Single round: j starts at 1, the test sees 1, and the body runs with j = 0.
      while (j-- > 0) {
        if (h * h < t) {
          t ^= (x << (k & 0x1f)) - (Integer.reverseBytes(k) ^ h);
        } else {
          h -= Integer.bitCount(x) ^ h;
        }
      }
      int sd = this.seed;
      int y = (x ^ ((h | h) ^ h & 0x1ca) - ((t | x) ^ t & 0x2f)) - (k + t - (t ^ sd));
      t ^= h ^ sd;
      for (int p = 0; p < 2; p++) {
        if (((h | t) ^ h & 0x278) >= h) {
          y ^= y - t;
        } else {
          y -= Integer.rotateRight(y, t & 0x1f);
        }
      }

      tok = toks[i];
      // Key example: token "  ab " trims to "ab"; a masked value of 0x1a gives "ab1a" and 0x5
      // gives "ab5". toHexString adds no padding, so suffixes have one or two digits.
      String base = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(y, 24) ^ h ^ t) & 0x1f);
      Integer c = out.get(base);
      // The first sighting stores 1 because get returned null; each repeat stores the old count
      // plus one.
      out.put(base, (c == null ? 1 : c + 1));
    }
    return out;
  }

  /**
   * Folds a matrix with the same caps and row-major order as digestMatrix, but a cell value enters
   * only as the rotation amount v & 0x1f, so cells that agree in their low five bits act alike.
   */
  public long foldMatrix(int[][] rows) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int t = 194962596;
    int u = bits ^ 0xb9ee4a4;
    int nr = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < nr; r++) {
      int[] row = rows[r];
      if (row == null) continue;
      int nc = Math.min(row.length, 16);
      for (int c = 0; c < nc; c++) {
        int v = rows[r][c];
        Integer.rotateLeft(u, u & 0x1f);
        for (int j = 0; j < 2; j++) {
          t ^= (h | h) ^ h & 0x17;
        }
        int w = u - ((Integer.reverse(u) ^ u) + Integer.rotateRight(u, v & 0x1f));
        int rot = Integer.rotateRight(h, this.seed & 0x1f);
        u = w + Integer.rotateLeft(t, w & 0x1f);
        h = rot + ((rot | t) ^ rot & 0x2b2);
      }
    }
    // High word (rotate(t, 11) - u) ^ h, low word t unsigned, as in the other packed results.
    return (long) (Integer.rotateLeft(t, 11) - u ^ h) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs in order: each long is reduced to an int, four rounds update h, then u
   * and t are refreshed from h and g.
   */
  public long foldLongs(long[] xs) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int t = 194962596;
    int u = bits ^ 0xb9ee4a4;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long x = xs[i];
      // Xors the upper and lower halves: 0x0000000100000002L gives 1 ^ 2 = 3, so a long and the
      // long with its halves swapped fold to the same int.
      int y = (int) (x ^ x >>> 32);
      int g = t + (t * u + (h - t));
      int j = 4;
      while (j-- > 0) {
        // Each of the four rounds rebuilds h from h ^ (u - y), so y reaches h through the
        // subtraction inside the xor.
        int k = h ^ u - y;
        h = k + (u ^ k);
      }
      // u - (u - h) is h, so this sets u to h.
      u -= u - h;
      t = g ^ Integer.rotateRight(g, this.seed & 0x1f);
      h ^= (h ^ t) - (t + h);
    }
    return (long) (Integer.rotateLeft(t, 21) - u ^ h) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Maps one int to one int through two conditional rounds and three additive rounds; the result
   * depends only on x and seed.
   */
  public int mixInt(int x) {
    int u = x ^ this.seed;
    Integer.reverse(u);
    int v = (this.seed + u) * 995;
    for (int i = 0; i < 2; i++) {
      int sq = u * u;
      // u * u wraps and is compared signed: u = 0x10000 squares to 2^32, which is 0 in int
      // arithmetic, and a large u can even give a negative square.
      if (sq < v) {
        u = ((u | u) ^ u & 0xfb) - (u + this.seed) * 217;
      } else {
        v ^= sq ^ (0xb9ee2f3 ^ i);
      }
    }
    int t = 194962163;
    int w = u - (Integer.reverse(u) ^ u);
    int j = 3;
    // Three rounds, j-- tested before decrement; t absorbs a rotation of w by v's low five bits
    // each time.
    while (j-- > 0) {
      t += Integer.rotateLeft(w, v & 0x1f) + (v ^ t);
      w -= w ^ w;
    }
    int y = w - (t >>> (w & 0x1f));
    // - binds before ^, so this returns (y - (y << (v & 31))) ^ (rotate(t, 22) - v).
    return y - (y << (v & 0x1f)) ^ Integer.rotateLeft(t, 22) - v;
  }

  /**
   * Replaces each input, at most 32, by a mixed int and then sorts those values; the returned
   * array holds the mixed values rather than xs, and xs is only read.
   */
  public int[] insertionSortInts(int[] xs, boolean desc) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int t = 194962890;
    int u = rev ^ 0xb9ee5ca;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] ys = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      h -= t - t ^ Integer.rotateLeft(u, h & 0x1f);
      int j = 2;
      do {
        t ^= h ^ x;
        u ^= t;
      } while (--j > 0);
      int sd = this.seed;
      int y = t - (t - t ^ h + x) + (h - sd ^ h * h);
      t = y ^ h * y;
      // The selector is masked to 0..3, so exactly one of the four numbered cases runs for every
      // element.
      switch (u >>> (u & 0x1f) & 3) {
        case 0:
          h += (h | u) ^ h & 0x2be;
          break;
        case 1:
          h -= (u | t) ^ u & 0x379;
          break;
        case 2:
          u = (u | t) ^ t & 0x168 ^ t >> (sd & 0x1f);
          break;
        case 3:
          h = (u + t) * 193;
          break;
        default:
          u -= h + u - (sd + h) * 883;
      }
      u ^= h ^ x;
      ys[i] = Integer.rotateLeft(t, 31) ^ h ^ u;
    }
    // Insertion sort: values greater than key (smaller when desc) shift one slot right until key
    // fits. Ascending trace on [3, 1, 2]: key 1 moves past 3 giving [1, 3, 2]; key 2 moves past 3
    // giving [1, 2, 3].
    for (int i = 1; i < n; i++) {
      int key = ys[i];
      int j = i - 1;
      while (j >= 0) {
        // Strict comparison stops at an equal value, so equal entries are never shifted past each
        // other.
        boolean swap = desc ? (ys[j] < key) : (ys[j] > key);
        if (!swap) break;
        ys[j + 1] = ys[j];
        j--;
      }
      // j + 1 is the slot freed by the shifting; when the scan runs off the front, j is -1 and key
      // goes to slot 0.
      ys[j + 1] = key;
    }
    return ys;
  }

  /**
   * Mixes each of up to 32 inputs into a new int, then selection-sorts those values; the returned
   * array holds the mixed values.
   */
  public int[] selectionSortInts(int[] xs, boolean desc) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int t = 194962491;
    int u = rev ^ 0xb9ee43b;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] ys = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      for (int j = 0; j < 2; j++) {
        h -= (this.seed | t) ^ t & 0x10e;
      }
      int shift = u & 0x1f;
      int y = t - (((h | t) ^ h & 0x392) + Integer.rotateRight(t, shift));
      t = y + (Integer.rotateRight(u, y & 0x1f) ^ u - this.seed);
      int j = 4;
      while (j-- > 0) {
        // Four rounds; the test compares u shifted right by the earlier shift against h and resets
        // t from h or folds seed into h.
        if (u >>> shift != h) {
          t = h - this.seed;
        } else {
          h -= (this.seed | h) ^ h & 0x246;
        }
      }
      int z = h + (this.seed + u ^ t - x);
      u = z - t - (u & 0x6a ^ (x | u));
      h = z ^ (z ^ u);
      ys[i] = Integer.rotateLeft(t, 27) + u ^ h;
    }

    // Selection sort: each pass finds the smallest value (largest when desc) among positions i to
    // n - 1 and swaps it into i. Ascending on [3, 1, 2]: pass 0 picks 1 giving [1, 3, 2], pass 1
    // picks 2 giving [1, 2, 3].
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int k = i + 1; k < n; k++) {
        boolean better = desc ? (ys[k] > ys[best]) : (ys[k] < ys[best]);
        if (better) best = k;
      }
      // When best equals i the swap writes the same value back and ys is unchanged.
      int tmp = ys[i];
      ys[i] = ys[best];
      ys[best] = tmp;
    }
    return ys;
  }

  /**
   * Copies every entry of m, with no count cap, into a new LinkedHashMap in m's iteration order;
   * each key becomes pre + the key's text + a hex suffix from the mixed state, and each value
   * becomes its String.valueOf text.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String pre) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int t = 194962624;
    int u = bits ^ 0xb9ee4c0;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives a fresh empty map; a null prefix acts as the empty string.
    if (m == null) return out;
    if (pre == null) pre = "";

    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into the text "null", which then hashes and prints like
      // that string.
      String k = String.valueOf(e.getKey());
      int w = k.hashCode();
      int v = t - (h + w) * 621;
      int sd = this.seed;
      if (((v | sd) ^ v & 0x1a4) > 2) {
        h = u - sd;
        u ^= (v & 0x2b9 ^ (v | v)) - (h - sd);
      }
      u -= (h | w) ^ h & 0x1e4;
      Integer.bitCount(w);
      t = Integer.reverseBytes(w) ^ h;
      // If two entries build the same key, put keeps only the later value, so the result can have
      // fewer entries than m.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(t, 24) + u ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 cells; within each row the index nc - 1 - c runs from the last
   * kept cell down to 0, so for a 20-cell row indices 15 down to 0 are visited.
   */
  public long foldMatrixWide(int[][] rows) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int t = 194961923;
    int u = rev ^ 0xb9ee203;
    int nr = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < nr; r++) {
      int[] row = rows[r];
      if (row == null) continue;
      int nc = Math.min(row.length, 16);
      for (int c = 0; c < nc; c++) {
        int v = rows[r][nc - 1 - c];
        int[] ks = new int[4];
        // x starts each cell from h, t and u, then the four ks terms are each subtracted from it
        // before t, u and h are rebuilt from x.
        int x = (h + h) * 249 + (t ^ u);
        ks[0] = x - x;
        ks[1] = u >> (x & 0x1f);
        ks[2] = Integer.reverseBytes(u) ^ u;
        ks[3] = (x | x) ^ x & 0x31b;
        for (int j = 0; j < 4; j++) {
          x -= (ks[j] ^ t) + ((t | t) ^ t & 0x331);
        }
        t ^= t * x;
        int y = x - ((t | u) ^ t & 0x12d);
        u += Integer.rotateRight(t, this.seed & 0x1f);
        h = y + (t + t) * 377;
      }
    }
    // Packs (rotate(t, 14) + u) ^ h as the high word over t as the unsigned low word.
    return (long) (Integer.rotateLeft(t, 14) + u ^ h) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Builds a list of longs from seed and n alone; each step updates v, u and t and packs a high
   * word from them over t as the low word.
   */
  public List<Long> generateLongs(int n) {
    // The raw n, not the clamped count, enters the starting state, so the first values for n = 3
    // and n = 5 can differ; a shorter result need not be a prefix of a longer one.
    int u = this.seed ^ n;
    int rev = Integer.reverse(u);
    int t = 194962667;
    int v = rev ^ 0xb9ee4eb;
    List<Long> out = new ArrayList<>();
    // Clamps the count to 0..64: n = -2 gives an empty list and n = 100 gives 64 values.
    int n2 = Math.min(64, Math.max(0, n));
    for (int i = 0; i < n2; i++) {
      v += (t + t) * 779;
      int sd = this.seed;
      u = t + sd + (u ^ Integer.lowestOneBit(sd));
      // Parses as (v - u) & 3; 0 and 1 pick their cases, while 2 and 3 reach default, which sets u
      // to 0 through t ^ t.
      switch (v - u & 3) {
        case 0:
          t ^= t - v;
          break;
        case 1:
          v = Integer.rotateLeft(v, v & 0x1f) ^ v;
          break;
        default:
          u = t ^ t;
      }
      int w = t - this.seed;
      int y = w + (w + w) * 389;
      t = y + ((y + v) * 111 ^ (v + v) * 5);
      out.add(Long.valueOf((long) (Integer.rotateLeft(t, 21) + v ^ u) << 32 ^ t & 0xffffffffL));
    }
    return out;
  }

  /**
   * Encodes up to 64 characters, read from last to first, into the same number of output
   * characters.
   */
  public String reverseEncode(String text) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int t = 194962173;
    int u = rev ^ 0xb9ee2fd;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // n - 1 - i walks the kept prefix backward: "abc" is read 'c', 'b', 'a', and a 100-character
      // text starts at index 63, not 99.
      char c = text.charAt(n - 1 - i);
      int j = 4;
      // Four rounds with j = 4, 3, 2, 1; j is or-ed into u before it is folded into h.
      do {
        t += (u >>> (h & 0x1f)) - u * t;
        h ^= (u | j) ^ u & 0x46;
      } while (--j > 0);
      int v = u - (t ^ c);
      h -= ((v | t) ^ v & 0x1d6) + (h - c);
      u = v + ((v + h) * 273 + h * v);

      // Six masked bits give 0..63, and adding 32 maps them into printable ASCII from 32 (space)
      // through 95 ('_').
      sb.append((char) (((Integer.rotateLeft(t, 15) - u ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Scans up to 32 elements, advancing the mixed state per element, and returns the last index
   * whose check value equals target, or -1 when none does or xs is null or empty.
   */
  public int findIndex(int[] xs, int target) {
    // target also seeds u, so the state that is compared against target depends on target itself.
    int u = this.seed ^ target;
    int bits = Integer.bitCount(u);
    int t = 194962414;
    int v = bits ^ 0xb9ee3ee;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int ans = -1;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int j = 2;
      do {
        if (((this.seed | u) ^ u & 0x18) != j) {
          v -= t - t + (t - x);
        } else {
          u ^= Integer.rotateLeft(t, v & 0x1f);
        }
      } while (--j > 0);
      // Parses as ((u + v) * 187) & 3; only the values 2 and 3 run the update of u.
      int sel = (u + v) * 187 & 3;
      if (sel != 0 && sel != 1) {
        u -= t - u ^ (u + t) * 531;
      }
      int w = (this.seed + v) * 121;
      v += (w | w) ^ w & 0x335;
      int y = w + (v >>> (v & 0x1f));
      t = y ^ y - u;

      // ans is overwritten on every match, so later matches win: matches at 2 and 5 return 5.
      if ((Integer.rotateLeft(t, 1) + v ^ u) == target) ans = i;
    }
    return ans;
  }

  /**
   * Runs Euclid's algorithm on two positive longs built from |a| and |b| plus offsets, then xors
   * the gcd with mixed state.
   */
  public long gcdHash(int a, int b) {
    int u = a ^ b ^ this.seed;
    int v = Integer.reverseBytes(u) ^ 0xb9ee48d;
    for (int i = 0; i < 4; i++) {
      int sd = this.seed;
      v += 194962573 * sd + sd * u;
      u -= Integer.rotateLeft(v, u & 0x1f) ^ 0xfd957cd2;
    }
    int w = (v ^ (Integer.reverse(a) ^ u) ^ u * u) - ((Integer.reverseBytes(a) ^ u) + (u - u));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); the added
    // offsets make x at least 1 and y at least 142, so y starts nonzero.
    long x = Math.abs((long) a) + (u & 0xff) + 1L;
    long y = Math.abs((long) b) + 141 + 1L;
    // Euclid: x = 12, y = 18 steps to (18, 12), (12, 6), (6, 0) and ends with x = 6. Both operands
    // are positive and at most 2147483904, so the remainders fall to 0 and the loop ends.
    while (y != 0) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The int on the right is u ^ (rotation + w); it is sign-extended to long before the xor, so a
    // negative value inverts the gcd's upper 32 bits: 6 ^ -1 gives -7.
    return x ^ (u ^ Integer.rotateLeft(194962573, 24) + w);
  }

  /**
   * Mixes each of up to 32 inputs into a new int and insertion-sorts those values exactly as
   * insertionSortInts does, ascending unless desc.
   */
  public int[] sortIntsOrdered(int[] xs, boolean desc) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int t = 194962086;
    int u = rev ^ 0xb9ee2a6;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] ys = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int v = t ^ h;
      u += ((v | u) ^ v & 0xe2) - (this.seed ^ h);
      h -= Integer.lowestOneBit(v) ^ u ^ v + v;
      int shift = h & 0x1f;
      t = v ^ (h << shift) - (v << shift);
      // h + x < x is a signed test after wraparound: true when h is negative and the sum does not
      // wrap, or h is positive and the sum overflows.
      if (h + x < x) {
        int w = t + (t - x);
        t = w ^ w * u;
      } else {
        h += Integer.rotateLeft(h, this.seed & 0x1f) ^ (Integer.bitCount(t) ^ h);
      }
      ys[i] = Integer.rotateLeft(t, 18) ^ h ^ u;
    }
    for (int i = 1; i < n; i++) {
      int key = ys[i];
      int j = i - 1;
      while (j >= 0) {
        boolean swap = desc ? (ys[j] < key) : (ys[j] > key);
        if (!swap) break;
        ys[j + 1] = ys[j];
        j--;
      }
      ys[j + 1] = key;
    }
    return ys;
  }

  /**
   * Forward-reading encoder: one output character from 32 to 95 per input character, up to 64 of
   * them.
   */
  public String encodeString(String text) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int t = 194962772;
    int u = bits ^ 0xb9ee554;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      u += u + t - (t >>> (h & 0x1f));
      int j = 4;
      // Four rounds; each either doubles u or subtracts 2t from h, depending on a signed
      // comparison with t.
      do {
        if (((u | u) ^ u & 0x19f) < t) {
          u += u;
        } else {
          h -= t + t;
        }
      } while (--j > 0);
      int v = h + ((c | u) ^ u & 0x336);
      t += this.seed * t;
      h = v + ((t + t) * 931 + (t << (v & 0x1f)));

      sb.append((char) (((Integer.rotateLeft(t, 22) + u ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Same copying rules as prefixMapKeys (all entries, insertion order, null map or prefix
   * handling, later duplicates replacing earlier ones) with a different mix and suffix.
   */
  public Map<String, String> hashMapKeys(Map<String, String> m, String pre) {
    int h = this.seed;
    int t = 0xb9ee2f5 ^ Integer.reverseBytes(h);
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pre == null) pre = "";

    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int w = k.hashCode();
      int u = (Integer.lowestOneBit(w) ^ t) + ((t | h) ^ t & 0x210);
      // + binds before <<, so the whole sum is shifted left by seed & 31, which zeroes that many
      // low bits of v; with seed & 31 = 5 the low five bits of v are 0.
      int v = u + ((u + u) * 561 + (h - w)) << (this.seed & 0x1f);
      int shift = w & 0x1f;
      int x = v - Integer.rotateRight(h, shift);
      int y = x + ((h + x) * 467 ^ (x ^ h));
      // (t * h) & 3 selects 0..3; 3 reaches default, which sets t to lowestOneBit(seed) since t ^
      // t cancels.
      switch (t * h & 3) {
        case 0:
          t ^= (w | y) ^ y & 0x296;
          break;
        case 1:
          t += ((this.seed | h) ^ h & 0x229) - Integer.rotateLeft(t, shift);
          break;
        case 2: {
          int sd = this.seed;
          y -= (y >> (sd & 0x1f)) - (h - sd);
          break;
        }
        default:
          t ^= Integer.lowestOneBit(this.seed) ^ t;
          break;
      }
      h += y ^ h;
      // The suffix is the unpadded hex of (rotate(y, 29) + t) ^ h, so it can be one to eight
      // digits long.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(y, 29) + t ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Combines two ints into one; a and b first enter through a ^ b, but a is also used alone
   * afterward, so swapping the arguments can change the result.
   */
  public int mixPair(int a, int b) {
    int u = b ^ a ^ this.seed;
    int rev = Integer.reverse(u);
    int t = 194962367;
    int v = rev ^ 0xb9ee3bf;
    int j = 4;
    // Four rounds; the branch depends on whether seed ^ v is at most 9 as a signed value.
    while (j-- > 0) {
      if ((this.seed ^ v) <= 9) {
        u ^= v;
      } else {
        t -= u + t - Integer.rotateLeft(t, v & 0x1f);
      }
    }
    int w = u + (u + v + Integer.rotateRight(v, a & 0x1f));
    int y = t + Integer.rotateRight(v, v & 0x1f);
    int z;
    // The test compares a masked fold of w and v against y; only the first branch also changes v,
    // which then feeds p and q.
    if (((w | v) ^ w & 0xdf) != y) {
      z = y + (v - a);
      v ^= z + w;
    } else {
      z = y + (this.seed ^ y);
    }
    int p = v >> (w & 0x1f) ^ w;
    int q = Integer.rotateRight(p, v & 0x1f) ^ v;
    return p ^ Integer.rotateLeft(z, 9) ^ q;
  }

  /**
   * Cuts text like splitWords but reads the 64-character prefix backward, returning an array of
   * pieces.
   */
  public String[] splitTokens(String text) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int t = 194962123;
    int u = rev ^ 0xb9ee2cb;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Backward reading means pieces hold reversed text in reverse order: for "abc" with one
      // boundary after the first character read, the result is ["c", "ba"].
      char c = text.charAt(n - 1 - i);
      int j = 4;
      while (j-- > 0) {
        u ^= (h ^ u) - (h ^ c);
        t = h - j + (Integer.reverseBytes(h) ^ u);
      }
      h = h ^ u * c ^ (this.seed + u) * 43 + (u - c);
      int v = t * h;
      Integer.rotateLeft(u, h & 0x1f);
      for (int k = 0; k < 4; k++) {
        u ^= t * u - (u - this.seed);
      }
      int w = t ^ v - u * c;
      t = w ^ (this.seed + w) * 369;
      cur.append(c);
      // Boundary when bit 0 of (rotate(t, 26) - u) ^ h is clear.
      if (((Integer.rotateLeft(t, 26) - u ^ h) & 1) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Sorts up to 32 ints into buckets 0..7; each bucket list keeps arrival order and stores x ^ u
   * rather than x. The LinkedHashMap lists buckets in first-use order, and unused buckets are
   * absent.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] xs) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int t = 194962110;
    int u = bits ^ 0xb9ee2be;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      for (int j = 0; j < 3; j++) {
        if (Integer.rotateRight(h, j & 0x1f) <= h) {
          t += this.seed + u + (u << (t & 0x1f));
        } else {
          u -= (h | h) ^ h & 0x39c;
        }
      }
      int v = t * t + (t >>> (t & 0x1f));
      t = Integer.rotateLeft(v, v & 0x1f) ^ v;
      u += (u | x) ^ u & 0x1c3;
      // t - u < u compares after wraparound; the true branch clears u (h - h is 0), so the rotate
      // added to t next is 0, while the false branch advances h instead.
      if (t - u < u) {
        u = h - h;
        t += Integer.rotateRight(u, h & 0x1f);
      } else {
        h += (u + t) * 273 + (Integer.highestOneBit(h) ^ h);
      }
      // Clearing the sign bit before % keeps the index in 0..7, since -5 % 8 is -5 in Java;
      // 0x8000000D masks to 13, and 13 % 8 = 5.
      int b = ((Integer.rotateLeft(t, 12) + u ^ h) & 0x7fffffff) % 8;
      List<Integer> lst = out.get(b);
      // A bucket's list is created and stored on its first use, so every list in the map is
      // non-empty.
      if (lst == null) { lst = new ArrayList<>(); out.put(b, lst); }
      lst.add(Integer.valueOf(x ^ u));
    }
    return out;
  }

  /**
   * Forward cutting of up to 64 characters into a list of pieces, closing a piece when bit 2 of
   * the mixed value is clear.
   */
  public List<String> splitSegments(String text) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int t = 194961997;
    int u = rev ^ 0xb9ee24d;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int sd = this.seed;
      int v = h - ((h + sd) * 995 - (Integer.lowestOneBit(sd) ^ t));
      int sd2 = this.seed;
      u += t - t ^ t + sd2;
      t += t * c ^ u >> (u & 0x1f);
      int w;
      // t + sd2 >= t under wraparound: true when seed is non-negative and the sum does not
      // overflow, or seed is negative and the sum wraps.
      if (t + sd2 >= t) {
        u += Integer.rotateLeft(t, sd2 & 0x1f);
        w = Integer.lowestOneBit(v) ^ v;
      } else {
        w = t + t;
      }
      int y = v + w;
      h = y + (t - c ^ t << (y & 0x1f));
      int j = 4;
      while (j-- > 0) {
        // u - u is 0, so this branch runs while t is positive.
        if (u - u < t) {
          t = (t >>> (h & 0x1f)) + t * h;
        } else {
          h ^= t;
        }
      }
      cur.append(c);
      if (((Integer.rotateLeft(t, 24) + u ^ h) & 4) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Same contract as findIndex, with its own mixing: the last index whose check value equals
   * target, or -1.
   */
  public int findIndexMixed(int[] xs, int target) {
    int u = this.seed ^ target;
    int bits = Integer.bitCount(u);
    int t = 194962390;
    int v = bits ^ 0xb9ee3d6;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int ans = -1;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int j = 3;
      // Three rounds with j = 2, 1, 0 inside the body; j is mixed into both the test and the else
      // update.
      while (j-- > 0) {
        if (((v | j) ^ v & 0x7a) <= u) {
          v ^= (Integer.highestOneBit(t) ^ u) + (t + t) * 927;
        } else {
          t += (u ^ j) + (t + u) * 349;
        }
      }
      int sd = this.seed;
      // (u + sd) * 923 wraps before the signed comparison with t, so large values can turn
      // negative and pass.
      if ((u + sd) * 923 <= t) {
        u = v ^ x;
      } else {
        u ^= Integer.reverse(sd) ^ u ^ (t ^ sd);
      }
      v ^= t + ((Integer.lowestOneBit(x) ^ u) - ((v | x) ^ v & 0x14)) + Integer.rotateRight(u, x & 0x1f)
          ^ Integer.reverseBytes(v) ^ (x + u) * 711;
      t = Integer.lowestOneBit(u) ^ v;
      if ((Integer.rotateLeft(t, 10) + v ^ u) == target) ans = i;
    }
    return ans;
  }

  /**
   * Cuts the 64-character prefix read backward, closing a piece when both low bits (mask 3) of the
   * mixed value are clear; pieces hold reversed text.
   */
  public String[] splitFragments(String text) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int t = 194962876;
    int u = rev ^ 0xb9ee5bc;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int sd = this.seed;
      int v = h >>> (sd & 0x1f) ^ u - t;
      int w = u * sd;
      t = w ^ (u + w) * 683 - (sd + v) * 957;
      for (int j = 0; j < 4; j++) {
        // t * v < v is a wrapping signed test; the true branch shifts v by the character's low
        // five bits, otherwise u absorbs t, j and v.
        if (t * v < v) {
          v += Integer.reverse(this.seed) ^ v ^ v << (c & 0x1f);
        } else {
          u -= (t + j) * 279 - (v + v) * 245;
        }
      }
      u -= u * v;
      h = v - (t - this.seed);
      cur.append(c);
      if (((Integer.rotateLeft(t, 27) + u ^ h) & 3) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Forward cutting into an array; a four-way switch reshapes h, u or t per character before the
   * bit-2 boundary test.
   */
  public String[] splitParts(String text) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int t = 194962694;
    int u = rev ^ 0xb9ee506;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      for (int j = 0; j < 3; j++) {
        t = t ^ u * u ^ ((u | j) ^ u & 0x3db);
      }
      int sd = this.seed;
      h = h + (u + sd) + ((t + u) * 29 ^ ((u | c) ^ u & 0x105));
      u -= u * h;
      int shift = h & 0x1f;
      t = u >> shift ^ u << (sd & 0x1f);
      // Masked to 0..3, so 3 reaches default.
      switch (Integer.rotateRight(t, sd & 0x1f) & 3) {
        case 0:
          h += Integer.rotateRight(u, shift);
          break;
        case 1:
          u ^= u - c + (u + t);
          break;
        case 2:
          h = this.seed ^ u;
          break;
        default:
          t = Integer.rotateLeft(h, shift) ^ (t ^ h) ^ t;
      }
      cur.append(c);
      if (((Integer.rotateLeft(t, 27) ^ h ^ u) & 4) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Same key and counting scheme as countTokens with a different mix; the token's hashCode k feeds
   * the state through cases 1 and 2 and ks[3].
   */
  public Map<String, Integer> countTrimmedTokens(String[] toks) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int t = 194962638;
    int u = bits ^ 0xb9ee4ce;
    int n = toks == null ? 0 : Math.min(toks.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String tok = toks[i];
      int k = tok == null ? 0 : tok.hashCode();

      h = t * t - ((h ^ (Integer.rotateLeft(h, this.seed & 0x1f) ^ u + h)) - t);
      int shift = t & 0x1f;
      int v = u - ((h >> shift) + Integer.rotateRight(h, this.seed & 0x1f));
      // Masked to 0..3; the value 3 reaches default.
      switch (Integer.rotateLeft(t, shift) & 3) {
        case 0:
          h = ((h | h) ^ h & 0x45) ^ (v >> (h & 0x1f));
          break;
        case 1:
          v ^= h * h + h * k;
          break;
        case 2:
          t ^= t - k ^ v << (k & 0x1f);
          break;
        default:
          h = v * v ^ (h + v);
      }
      int[] ks = new int[4];
      t ^= (v + t) * 885 - (this.seed + h) * 869;
      ks[0] = v ^ v;
      ks[1] = Integer.rotateRight(h, t & 0x1f);
      ks[2] = v + h;
      ks[3] = k + v;
      for (int j = 0; j < 4; j++) {
        t += h - this.seed + ((ks[j] | t) ^ t & 0x139);
      }
      u = v ^ (v >>> (h & 0x1f)) - ((v | t) ^ v & 0x294);

      tok = toks[i];
      // Key is the trimmed token (empty for null) plus one or two hex digits from (rotate(t, 17) +
      // u) ^ h masked to 0..1f.
      String base = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(t, 17) + u ^ h) & 0x1f);
      Integer c = out.get(base);
      out.put(base, (c == null ? 1 : c + 1));
    }
    return out;
  }

  /**
   * Like gcdHash, but both offsets come from mixed values: x = |a| + (q & 0xff) + 1 and y = |b| +
   * (p & 0xff) + 1, each 1 to 256 above the absolute value.
   */
  public long gcdPair(int a, int b) {
    int u = a ^ b ^ this.seed;
    int v = Integer.bitCount(u) ^ 0xb9ee301;
    int w = u ^ v;
    int m = 0xb9ee301 ^ (u >> (v & 0x1f) ^ w);
    // v - v is 0, so the first branch runs whenever v is nonzero.
    if (v - v != v) {
      u ^= (u >>> (a & 0x1f)) - (this.seed ^ m);
      v = (v ^ v) - (v - a);
    } else {
      m ^= w;
    }
    int prod = v * m;
    int z = v ^ Integer.highestOneBit(v) ^ prod;
    // ((u + z) * 831) & 3 selects 0..3; 2 and 3 share default.
    switch ((u + z) * 831 & 3) {
      case 0:
        z += u >>> (u & 0x1f);
        break;
      case 1:
        Integer.rotateRight(m, z & 0x1f);
        break;
      default:
        m -= m + a - u * u;
    }
    int rot = Integer.rotateRight(z, this.seed & 0x1f);
    int sd = this.seed;
    int p = m - sd - m * m;
    int q = p - sd + (rot + sd) * 833;
    long x = Math.abs((long) a) + (q & 0xff) + 1L;
    long y = Math.abs((long) b) + (p & 0xff) + 1L;
    while (y != 0) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The int right side is sign-extended before the xor, as in gcdHash.
    return x ^ (Integer.rotateLeft(p, 26) ^ q ^ z);
  }

  /**
   * Multiplies each of up to 32 doubles by (k + 1) / (|u| + 1) with k in 0..127; zeros keep their
   * sign, NaN stays NaN and infinities stay infinite. The multiply runs before the divide, so a
   * value near Double.MAX_VALUE can overflow to infinity even when the net factor is below 1.
   */
  public double[] scaleDoubles(double[] xs) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int t = 194962182;
    int u = rev ^ 0xb9ee306;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] ys = new double[n];
    for (int i = 0; i < n; i++) {
      // q is the low 32 bits of the IEEE bit pattern; for 1.0 (0x3ff0000000000000) q is 0, so
      // values that differ only in their upper bits feed the same q.
      int q = (int) Double.doubleToLongBits(xs[i]);
      int v = u + (Integer.highestOneBit(h) ^ h ^ this.seed * u);
      int w = h - (h * v + (t + (h ^ q ^ t - t) + h) * 439);
      t = w + q;
      u = v ^ w * t;
      h = w + Integer.rotateRight(w, 1);
      // abs is taken on the double, so u = Integer.MIN_VALUE gives 2147483648 rather than a
      // negative divisor; the divisor is at least 1.
      ys[i] = xs[i] * (((Integer.rotateLeft(t, 18) ^ h ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return ys;
  }

  /**
   * Same key and counting shape as countTokens: trimmed token (empty for null) plus a five-bit hex
   * suffix, counted in first-seen order.
   */
  public Map<String, Integer> countTokensPlain(String[] toks) {
    int h = this.seed;
    int t = 0xb9ee3a4 ^ Integer.bitCount(h);
    int n = toks == null ? 0 : Math.min(toks.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String tok = toks[i];
      if (tok != null) {
        tok.hashCode();
      }
      int sd = this.seed;
      t = (t | h) ^ h & 0x1e0 ^ t * sd;
      h ^= t * t;
      tok = toks[i];
      // The suffix comes from h, t and seed after this position's update, masked to 0..1f.
      String base = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(((h | sd) ^ h & 0x1d4)
          - (h ^ sd) - (h - sd + (h + h) * 189), 22) - t ^ h) & 0x1f);
      Integer c = out.get(base);
      out.put(base, (c == null ? 1 : c + 1));
    }
    return out;
  }

  /**
   * Same copying rules as prefixMapKeys with its own mix: a two-round update of u or t, then a
   * key-hash test that decides whether t and h are rebuilt.
   */
  public Map<String, String> prefixMapEntries(Map<String, String> m, String pre) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int t = 194962701;
    int u = bits ^ 0xb9ee50d;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pre == null) pre = "";

    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int w = k.hashCode();
      int j = 2;
      do {
        if (Integer.rotateRight(h, this.seed & 0x1f) <= u) {
          u ^= Integer.rotateRight(h, t & 0x1f) - (Integer.bitCount(h) ^ u);
        } else {
          t += h - u;
        }
      } while (--j > 0);
      int v = u - (t - t + (Integer.bitCount(this.seed) ^ u));
      int sd = this.seed;
      int y = v ^ ((v | sd) ^ v & 0xb9);
      // Compares 2 * y, with wraparound, against the key's hashCode; t and h are rebuilt unless
      // they match.
      if (y + y != w) {
        t -= h + h ^ (y + t) * 219;
        h = Integer.bitCount(sd) ^ t;
      } else {
        Integer.rotateLeft(y, w & 0x1f);
      }
      // u is rebuilt from h alone on every entry.
      u = (h + h) * 729;

      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(t, 28) + u ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same copying rules as prefixMapKeys; the suffix is built from u, t and h after two rounds
   * driven by the key's hashCode.
   */
  public Map<String, String> hashMapEntries(Map<String, String> m, String pre) {
    int h = this.seed;
    int t = 0xb9ee55d ^ Integer.reverseBytes(h);
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pre == null) pre = "";

    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int w = k.hashCode();
      // h ^ t ^ h is t, so h takes t's value, and u on the next line is t ^ h = 0.
      h ^= t ^ h;
      int u = t ^ h;
      t = (u ^ h) - ((this.seed | u) ^ u & 0x276 ^ (u ^ u));
      int j = 2;
      // Two rounds; each shifts t left by the key hash's low five bits into h and then folds h
      // back into t.
      while (j-- > 0) {
        h += (t | w) ^ t & 0x356 ^ t << (w & 0x1f);
        t ^= ((h | h) ^ h & 0x277) + (u - h);
      }
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(u, 22) - t ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Passes x through mixOne of a new MixHasher5 instance, xors the result with seed and applies
   * one fixed round; a MixHasher5 is created on every call.
   */
  public int mixWithSource(int x) {
    int u = new MixHasher5().mixOne(x) ^ this.seed;
    Integer.bitCount(u);
    int shift = u & 0x1f;
    int v = u - u - (u << 25);
    int j = 1;
    while (j-- > 0) {
      // The loop runs once, with j already 0 inside the body.
      v = u >>> (j & 0x1f) > u ? (194962105 + this.seed) * 51 : (u ^ u) - (194962105 >> shift);
    }
    int w = 194962105 - (this.seed + 194962105 - (u >>> 25));
    return u ^ Integer.rotateLeft(w, 4) - ((v ^ w) + (u ^ w));
  }

  /**
   * Counts into five buckets while reading up to 64 characters from last to first; each character
   * adds a weight of 1 to 4 ((u & 3) + 1) to one bucket, so the totals sum to between n and 4n.
   */
  public int[] histogramBuckets(String text) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int t = 194962798;
    int u = rev ^ 0xb9ee56e;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] cnt = new int[5];
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int j = 4;
      int v;
      do {
        // Four rounds; each folds u * c into t, then sets v = t + h and rebuilds u as h - v.
        t ^= (t | t) ^ t & 0x20d ^ u * c;
        v = t + h;
        u -= u - h + v;
      } while (--j > 0);
      int sd = this.seed;
      switch (h - sd & 3) {
        case 0:
          u ^= h * u;
          break;
        case 1:
          u -= v + (u + u) * 867;
          break;
        default:
          t += t ^ h;
      }
      u -= (t + h) * 741 + (u - c);
      h = h - (c + u) * 591 + Integer.rotateRight(t, sd & 0x1f);
      // Clearing the sign bit keeps the index non-negative: 0x80000007 masks to 7, and 7 % 5 = 2.
      cnt[(((Integer.rotateLeft(t, 16) + u ^ h) & 0x7fffffff) % 5)] += ((u & 3) + 1);
    }
    return cnt;
  }

  /**
   * Forward encoder: one output character from 32 to 95 per input character, up to 64.
   */
  public String encodeText(String text) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int t = 194962495;
    int u = rev ^ 0xb9ee43f;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int ii = 0; ii < n; ii++) {
      char ch = text.charAt(ii);
      int v = t + (u + h) * 821;
      Integer.rotateLeft(h, ch & 0x1f);
      // By precedence each pass computes (v & 0x1d2) ^ v, which clears the bits of 0x1d2 from v;
      // once cleared, the second pass leaves v as it is.
      for (int y = 0; y < 2; y++) {
        v = v & 0x1d2 ^ (v | v);
      }
      u ^= (h >>> (h & 0x1f)) + u * v;
      t = v + u;

      sb.append((char) (((Integer.rotateLeft(t, 2) + u ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes two ints; a enters alone in several places besides a ^ b, so argument order can change
   * the result.
   */
  public int mixPairInt(int a, int b) {
    int u = b ^ a ^ this.seed;
    int rev = Integer.reverseBytes(u);
    int t = 194962321;
    int v = rev ^ 0xb9ee391;
    int sd = this.seed;
    int w = (u ^ (u + a ^ 0x5cf)) - (194962321 * sd - (sd + v) * 769);
    int y = v + (v >>> (v & 0x1f) ^ Integer.rotateRight(v, w & 0x1f));
    // Compares the rotated w against a fixed value; only the false branch sets t from w * a.
    if (Integer.rotateRight(w, a & 0x1f) > 194962321) {
      int sd2 = this.seed;
      y -= (y + sd2) * 33;
      w = Integer.rotateRight(w, sd2 & 0x1f) - ((y | 0xb9ee391) ^ y & 0xbd);
    } else {
      t = w * a;
    }
    int j = 4;
    // Four rounds; each round that takes the shift branch shifts w left by seed & 31, so with seed
    // & 31 = 8 four such rounds move w by 32 bits in total and leave 0.
    do {
      int sd2 = this.seed;
      if (t << (sd2 & 0x1f) != 8) {
        w <<= sd2 & 0x1f;
      } else {
        w ^= (Integer.reverseBytes(t) ^ w) - Integer.rotateRight(y, y & 0x1f);
      }
    } while (--j > 0);
    return Integer.rotateLeft(t, 27) - y ^ w;
  }

  /**
   * Same copying rules as prefixMapKeys; the key's hashCode enters through the rotation of t and
   * the computation of v.
   */
  public Map<String, String> prefixMapPairs(Map<String, String> m, String pre) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int t = 194962407;
    int u = bits ^ 0xb9ee3e7;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (pre == null) pre = "";

    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int z = k.hashCode();

      if (((u | u) ^ u & 0x60) > h) {
        int v = u - Integer.rotateRight(t, z & 0x1f);
        u = v - (Integer.highestOneBit(h) ^ v);
      } else {
        t -= (this.seed ^ h) + u * u;
      }
      int[] tricks = new int[] { h ^ h, t - u, Integer.lowestOneBit(u) ^ t, u ^ Integer.bitCount(this.seed) };
      for (int j = 0; j < 4; j++) {
        int flip = tricks[j];
      }
      int sd = this.seed;
      int v = t + sd - ((z | h) ^ h & 0x41);
      t += (v + sd) * 261 - (Integer.highestOneBit(sd) ^ t);
      u = v - (h - h - this.seed * t);
      // Each entry multiplies h by 1454 = 2 * 727, adding one factor of 2, so after 32 entries h
      // is 0 and stays 0.
      h = (h + h) * 727;

      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(t, 31) - u ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scales up to 32 doubles with the same (k + 1) / (|u| + 1) factor form as scaleDoubles,
   * including its zero, NaN, infinity and overflow behaviour.
   */
  public double[] normalizeDoubles(double[] xs) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int t = 194962473;
    int u = rev ^ 0xb9ee429;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] ys = new double[n];
    for (int i = 0; i < n; i++) {
      int q = (int) Double.doubleToLongBits(xs[i]);

      for (int j = 0; j < 3; j++) {
        u += Integer.rotateLeft(u, h & 0x1f) + h * u;
      }
      int sd = this.seed;
      u = u + q - (u & 0x3be ^ (u | sd));
      int v = t << (sd & 0x1f);
      int j = 1;
      // One round, run with j = 0 in the body; t >> (v & 31) is compared against that 0.
      while (j-- > 0) {
        if (t >> (v & 0x1f) != j) {
          u = t ^ q;
        } else {
          t ^= (v + v) * 271 + (t + j) * 481;
        }
      }
      h = (v ^ Integer.rotateLeft(t, v & 0x1f)) - (Integer.rotateLeft(u, u & 0x1f) ^ (t + t) * 21);
      ys[i] = xs[i] * (((Integer.rotateLeft(t, 14) ^ h ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return ys;
  }

  /**
   * Hashes up to 64 characters read from last to first, starting from mask ^ seed; the character
   * feeds y through case 0 and case 3 and v on every step.
   */
  public int hashStringSeeded(String text, int mask) {
    int u = mask ^ this.seed;
    int rev = Integer.reverse(u);
    int t = 194962625;
    int v = rev ^ 0xb9ee4c1;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int w = v - ((u + u) * 981 ^ this.seed * u);
      int rot = Integer.rotateRight(u, w & 0x1f);
      int sd = this.seed;
      int y = w - (rot ^ w >> (sd & 0x1f));
      // Masked to 0..3, so exactly one of the four numbered cases runs.
      switch (((y | u) ^ y & 0x339) & 3) {
        case 0:
          y += y - c;
          break;
        case 1:
          y -= u ^ sd;
          break;
        case 2:
          t ^= u - u;
          break;
        case 3:
          y ^= Integer.highestOneBit(c) ^ y ^ ((this.seed | t) ^ t & 0x154);
          break;
        default:
          y -= Integer.rotateLeft(u, y & 0x1f);
      }
      t += t >> (t & 0x1f);
      v = y - (c + y) * 17;
    }
    return Integer.rotateLeft(t, 4) + v ^ u;
  }

  /**
   * Like generateLongs: count clamped to 0..64 while the raw n seeds u. The packed low word is the
   * constant 194961917 masked to 32 bits, so only the high word varies.
   */
  public List<Long> generateLongsSeeded(int n) {
    int u = this.seed ^ n;
    Integer.reverseBytes(u);
    List<Long> out = new ArrayList<>();
    int n2 = Math.min(64, Math.max(0, n));
    for (int i = 0; i < n2; i++) {
      int v = ((0xb9ee3e4 | u) ^ 0x104) - (u >>> (this.seed & 0x1f));
      if (((u | i) ^ u & 0x1fc) <= 194962404) {
        int w = u - (194962404 + i);
        u = w ^ (Integer.lowestOneBit(v) ^ w);
      } else {
        v ^= v - u + (v + u) * 43;
      }
      int w = u + ((v | i) ^ v & 0x307);
      u = w ^ (w << (v & 0x1f)) - (Integer.lowestOneBit(194962404) ^ v);

      out.add(Long.valueOf((long) (v ^ (Integer.rotateLeft(194962404, 24) ^ u)) << 32 ^ 194962404 & 0xffffffffL));
    }
    return out;
  }

  public List<String> splitLinesMixed(String text) {
    int h = this.seed;
    int t = Integer.reverseBytes(h) ^ 0xb9ee44a;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      // The ternary uses h * h plus a rotation by the character's low five bits when 194962506 *
      // h, with wraparound, is at most 194962506, and t * t otherwise.
      int u = t - (194962506 * h <= 194962506 ? h * h ^ Integer.rotateRight(194962506, c & 0x1f) : t * t);
      int v = h - (Integer.bitCount(194962506) ^ u);
      int w = u - (Integer.rotateRight(u, v & 0x1f) + (v + c) * 509);
      t = w ^ (194962506 >>> (w & 0x1f) ^ Integer.rotateRight(194962506, 10));
      h = Integer.rotateRight(v, c & 0x1f);
      cur.append(c);
      // A piece closes when bit 0 of (rotate(194962506, 30) + t) ^ h is clear, so the boundary
      // depends on t and h only.
      if (((Integer.rotateLeft(194962506, 30) + t ^ h) & 1) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Scales up to 32 doubles with the same factor form as scaleDoubles; q is taken from each
   * value's low 32 bits.
   */
  public double[] scaleDoublesBy(double[] xs) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int t = 194962463;
    int u = bits ^ 0xb9ee41f;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] ys = new double[n];
    for (int i = 0; i < n; i++) {
      int q = (int) Double.doubleToLongBits(xs[i]);
      int v = t ^ (t + t) * 567;
      Integer.rotateRight(h, q & 0x1f);
      for (int j = 0; j < 3; j++) {
        u += u >>> (this.seed & 0x1f);
      }
      h += Integer.rotateLeft(h, u & 0x1f) - (h ^ u);
      t = v + ((h ^ h) + Integer.rotateRight(v, v & 0x1f));
      ys[i] = xs[i] * (((Integer.rotateLeft(t, 13) - u ^ h) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return ys;
  }

  /**
   * Byte mixer like scrambleBytes: output length min(length, 32), state from mask ^ seed, and each
   * byte's low five bits set a rotation.
   */
  public byte[] mixBytesSeeded(byte[] bs, int mask) {
    int u = mask ^ this.seed;
    int bits = Integer.bitCount(u);
    int t = 194962617;
    int v = bits ^ 0xb9ee4b9;
    int n = bs == null ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bs[i];
      int w = t ^ this.seed * t;
      int y = v ^ (Integer.rotateRight(w, v & 0x1f) ^ Integer.rotateRight(w, 1));
      int shift = b & 0x1f;
      v = y + ((w + u) * 533 + Integer.rotateRight(y, shift));
      t = w - Integer.rotateLeft(v, w & 0x1f);
      Integer.rotateRight(t, shift);
      Integer.lowestOneBit(b);
      // Four rounds of u = v * u - u * t, which is u * (v - t) with wraparound.
      for (int j = 0; j < 4; j++) {
        u = v * u - u * t;
      }
      u = u - ((u ^ t) + (u + t)) + (this.seed ^ t);
      out[i] = (byte) (Integer.rotateLeft(t, 18) ^ u ^ v);
    }
    return out;
  }

  /**
   * Both arguments enter only through a ^ b, so the result is symmetric in a and b, and
   * mixIntPair(a, a) equals mixIntPair(0, 0).
   */
  public int mixIntPair(int a, int b) {
    int u = a ^ b ^ this.seed;
    int v = Integer.bitCount(u) ^ 0xb9ee29b;
    int w = u ^ (Integer.rotateLeft(194962075, this.seed & 0x1f) ^ v * v);
    int acc = w + w;
    Integer.bitCount(v);
    for (int j = 0; j < 4; j++) {
      int sd = this.seed;
      acc += w - sd + ((sd | w) ^ w & 0x357);
    }
    int y = v ^ Integer.rotateRight(w, w & 0x1f) + (v >> (this.seed & 0x1f));
    return w ^ Integer.rotateLeft(((acc ^ v * w) + w) * 31, 26) ^ y;
  }

  /**
   * Same scheme as histogramBuckets with six buckets: up to 64 characters read backward, weights 1
   * to 4, totals between n and 4n.
   */
  public int[] histogramSixBuckets(String text) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int t = 194961999;
    int u = bits ^ 0xb9ee24f;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] cnt = new int[6];
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int v = u - Integer.rotateRight(h, u & 0x1f);
      int j = 4;
      while (j-- > 0) {
        if (h * h >= j) {
          t += Integer.rotateRight(h, t & 0x1f) + (Integer.lowestOneBit(h) ^ v);
        } else {
          h += Integer.reverse(j) ^ v;
        }
      }
      int sd = this.seed;
      u = (v - (t * sd - (t ^ t)) ^ (c ^ t ^ h + c)) - (h >>> (sd & 0x1f));
      cnt[(((Integer.rotateLeft(t, 23) + u ^ h) & 0x7fffffff) % 6)] += ((u & 3) + 1);
    }
    return cnt;
  }

  /**
   * Scales up to 32 doubles with the factor form of scaleDoubles; a null array is replaced by an
   * empty one, so the result is a zero-length array.
   */
  public double[] scaleDoublesWith(double[] xs) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int t = 194962629;
    int u = rev ^ 0xb9ee4c5;
    if (xs == null) xs = new double[0];
    int n = Math.min(xs.length, 32);
    double[] ys = new double[n];
    for (int i = 0; i < n; i++) {
      int q = (int) Double.doubleToLongBits(xs[i]);
      int j = 4;
      do {
        int sd = this.seed;
        if (u + sd == t) {
          t += (h >>> (h & 0x1f)) + (sd + h);
        } else {
          u -= (sd + t) * 509;
        }
      } while (--j > 0);
      int v = u - (h - h);
      int w = v - (v - v + t * v);
      u = w << (w & 0x1f);
      // ((t + h) * 213) & 3 selects 0..3, so exactly one numbered case runs.
      switch ((t + h) * 213 & 3) {
        case 0:
          t += u - q;
          break;
        case 1:
          t -= (u + u) * 371;
          break;
        case 2:
          t += h + h ^ h * t;
          break;
        case 3:
          t -= (q | h) ^ h & 0x3aa;
          break;
        default:
          u += (t ^ t) - (q + t) * 109;
      }
      ys[i] = xs[i] * (((Integer.rotateLeft(t, 15) + u ^ h) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return ys;
  }

  /**
   * Same contract as findIndex: the last matching index, or -1 for none, null or empty input.
   */
  public int findIndexOf(int[] xs, int target) {
    int u = this.seed ^ target;
    int t = 0xb9ee475 ^ Integer.reverseBytes(u);
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int ans = -1;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int v = u - u - t * t;
      int j = 3;
      int sd;
      do {
        sd = this.seed;
        v = u * u ^ t + sd - (v - sd);
      } while (--j > 0);
      t = (t ^ v * sd) + (sd + u);
      if ((Integer.rotateLeft(v, 29) - t ^ u) == target) ans = i;
    }
    return ans;
  }

  /**
   * Mixes each of up to 32 inputs into a new int and insertion-sorts those values as
   * insertionSortInts does; desc selects descending order.
   */
  public int[] sortIntsAscending(int[] xs, boolean desc) {
    int h = this.seed;
    Integer.bitCount(h);
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] ys = new int[n];
    int t = 194962544;
    for (int i = 0; i < n; i++) {
      int[] ks = new int[3];
      int x = xs[i];
      int v = Integer.rotateLeft(t, x & 0x1f) ^ (h + t) * 483;
      int sd = this.seed;
      int w = h ^ sd;
      int y = v + (Integer.highestOneBit(sd) ^ w);
      int sd2 = this.seed;
      t = w ^ w * sd2;
      h = y - x - (sd2 + y);
      ks[0] = h >>> (h & 0x1f);
      ks[1] = y + t;
      ks[2] = t ^ t;
      for (int j = 0; j < 3; j++) {
        t += ks[j] ^ t ^ (this.seed ^ y);
      }

      ys[i] = h ^ Integer.rotateLeft(t, 27) - y;
    }
    for (int i = 1; i < n; i++) {
      int key = ys[i];
      int j = i - 1;
      while (j >= 0) {
        boolean swap = desc ? (ys[j] < key) : (ys[j] > key);
        if (!swap) break;
        ys[j + 1] = ys[j];
        j--;
      }
      ys[j + 1] = key;
    }
    return ys;
  }

  /**
   * Euclid on |a| + (q & 0xff) + 1 and |b| + (p & 0xff) + 1, then xor with mixed state as in
   * gcdHash.
   */
  public long gcdMixLong(int a, int b) {
    int u = a ^ b ^ this.seed;
    int v = Integer.reverseBytes(u) ^ 0xb9ee2af;
    int sd = this.seed;
    int w = u + 194962095 * sd;
    int p = (sd + w) * 707 + ((w | a) ^ w & 0x23f);
    int q = w ^ w + a;
    // Each pass sets p to p * (1 - v), so after two passes p is p * (1 - v)^2 with wraparound.
    for (int k = 0; k < 2; k++) {
      p -= v * p;
    }
    long x = Math.abs((long) a) + (q & 0xff) + 1L;
    long y = Math.abs((long) b) + (p & 0xff) + 1L;
    while (y != 0) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    return x ^ (q ^ Integer.rotateLeft(p, 2) + v);
  }

  /**
   * Like bucketInts, but reads xs from the last kept element backward and stores x ^ u; the
   * TreeMap lists buckets in ascending key order 0 to 7.
   */
  public Map<Integer, List<Integer>> bucketIntsSorted(int[] xs) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int t = 194962907;
    int u = rev ^ 0xb9ee5db;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = xs[n - 1 - i];
      int k = 4;
      while (k-- > 0) {
        if (((t | u) ^ t & 0x3b0) <= u) {
          u += (h | u) ^ h & 0x30f ^ (Integer.reverse(this.seed) ^ t);
        } else h *= this.seed;
      }
      int v = h << (h & 0x1f);
      int rot = Integer.rotateLeft(v, u & 0x1f);
      h = v - (rot + u) * 405;
      int w = x ^ u;
      t = rot - (u + x) * 573 ^ w;
      int b = ((Integer.rotateLeft(t, 9) - u ^ h) & 0x7fffffff) % 8;
      List<Integer> lst = out.get(b);
      if (lst == null) { lst = new ArrayList<>(); out.put(b, lst); }
      lst.add(Integer.valueOf(w));
    }
    return out;
  }

  /**
   * Euclid on |a| + (w & 0xff) + 1 and |b| + (q & 0xff) + 1 after three rounds that rebuild p from
   * w and a and fold p - q into w.
   */
  public long foldPair(int a, int b) {
    int u = a ^ b ^ this.seed;
    int v = Integer.reverseBytes(u) ^ 0xb9ee402;
    int w = u - ((v >>> (this.seed & 0x1f)) + ((u | a) ^ u & 0x31b));
    int p = v ^ ((v | v) ^ v & 0x191);
    int q = 194962434 + (p + a);
    for (int k = 0; k < 3; k++) {
      p = w * a + (w + w) * 773;
      w ^= p - q;
    }
    long x = Math.abs((long) a) + (w & 0xff) + 1L;
    long y = Math.abs((long) b) + (q & 0xff) + 1L;
    while (y != 0) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    return x ^ (w ^ Integer.rotateLeft(q, 30) + p);
  }
}
