/*
 * Deterministic transforms that turn integers, longs, doubles, byte arrays, strings, string maps
 * and int matrices into mixed values, bucket counts, groups, split pieces or packed 64-bit words.
 * Most methods seed their own local words (h, g, s, m) from the public state field plus per-method
 * constants, then run a fixed round of add, XOR, shift, rotate and multiply steps for each input
 * element. Methods share no working values, none assigns state, and none writes into its input, so
 * the same state and input give the same output. Inputs are capped at 32 elements, 64 characters,
 * 16 rows of 16 cells or 64 generated values, and a null array, string, matrix or map reads as
 * empty. The fold and generate methods pack a mixed word into the high 32 bits of each long and a
 * zero-extended int into the low 32 bits.
 */
package app.hash138;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer mixing routines driven by a mutable state word. */
public final class IntMixer4 {

  /**
   * Seed word that most methods copy into their local mixers, and several also re-read in the
   * middle of their loops. No method here assigns it, so outputs change only when a caller writes
   * this public field. A write from another thread during a call can therefore change the
   * intermediate steps of that call.
   */
  public int state = 386362;
  /**
   * Set once by the constructor; the final modifier keeps it fixed for the object's lifetime.
   */
  public final long seed;

  public IntMixer4() {
    this.seed = 859652069L;
  }

  /**
   * Folds up to 32 longs, walked from the last of them back to the first, into one packed long.
   * For each element, a two-bit selector taken from g chooses one of three updates. A fixed inner
   * step and a final cross-update of h, g and s follow.
   */
  public long foldLongs(long[] seq) {
    int h = state;
    int reversed = Integer.reverseBytes(h);
    int g = 859652682;
    int s = reversed ^ 0x333d424a;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    for (int i = 0; i < n; i++) {
      // Reading seq[n - 1 - i] visits the capped prefix backwards, so reordering the input changes
      // the result.
      long v = seq[n - 1 - i];
      // Folds the long into an int by XORing its high half into its low half, so both halves
      // affect the mix.
      int k = (int) (v ^ v >>> 32);
      int base = state;
      // Shift binds tighter than &, so this is (g << shift) & 3, giving 0, 1 or 2 and higher
      // values to pick the update below.
      int sel = g << (base & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          h += (g | h) ^ g & 0x40 ^ h + s;
        } else {
          h -= Integer.reverseBytes(h) ^ h;
        }
      } else {
        g ^= (base + g) * 329;
      }
      g += s - h;
      // Starts at 0 and counts down while j >= 0, so the body runs exactly once, with j = 0.
      for (int j = 0; j >= 0; j--) {
        if ((s + j) * 23 > j) {
          h += (Integer.lowestOneBit(k) ^ h) + ((state | s) ^ s & 0x194);
        } else {
          h = (h & 0x3a9 ^ (h | s)) - ((state | s) ^ s & 0x171);
        }
      }
      int t = h - (s >> (h & 0x1f));
      h = t * s - (t & 0x304 ^ (state | t));
      // s - (s + g) leaves s equal to -g under int wraparound, so the next element starts from the
      // negated g.
      s -= s + g;
    }
    // The cast applies to the parenthesised int before the shift, and ^ binds looser than << and
    // &. The high 32 bits therefore hold the mixed word and the low 32 bits hold g read as
    // unsigned.
    return (long) (Integer.rotateLeft(g, 31) + s ^ h) << 32 ^ g & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 ints to one output int, in input order. Each output depends on every
   * earlier element through h, g and s, so equal inputs at different positions usually give
   * different outputs.
   */
  public int[] mixInts(int[] seq) {
    int h = state;
    int reversed = Integer.reverse(h);
    int g = 859652856;
    int s = reversed ^ 0x333d42f8;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int k = seq[i];
      g ^= (s + s) * 251 + (state ^ g);
      for (int j = 0; j < 3; j++) {
        if ((g ^ s) != h) {
          h += (s + k) * 993;
        } else {
          s = Integer.rotateRight(s, h & 0x1f);
        }
      }
      int t = h - ((Integer.reverseBytes(h) ^ s) + (s ^ Integer.reverseBytes(h)));
      int base = state;
      // g ^ g is zero, so s becomes g shifted left by the low five bits of state.
      s = (g ^ g) + (g << (base & 0x1f));
      h = t - (Integer.rotateRight(t, base & 0x1f) - g * g);
      // Output element i is taken after the carried words are updated, so it reflects elements 0
      // through i.
      out[i] = Integer.rotateLeft(g, 25) ^ h ^ s;
    }
    return out;
  }

  /**
   * Scatters up to 64 characters into 10 weighted buckets. Each character adds between 1 and 4 to
   * one bucket, so the bucket total lies between n and 4n.
   */
  public int[] bucketChars(String text) {
    int h = state;
    int reversed = Integer.reverseBytes(h);
    int g = 859652148;
    int s = reversed ^ 0x333d4034;
    // A null text is treated as empty, and the result is then all ten buckets at zero.
    String t = text == null ? "" : text;
    int n = Math.min(t.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      g ^= Integer.reverse(g) ^ h;
      int k = s ^ (g ^ c);
      for (int v = 0; v < 3; v++) {
        k = k - (g + k) + (h + g);
      }
      for (int v = 0; v < 1; v++) {
        k += h * g;
        h += k ^ h;
      }
      s = k + (c ^ h ^ Integer.rotateLeft(k, h & 0x1f));
      // Masking with 0x7fffffff clears the sign bit, so the modulo below yields 0 to 9 and never a
      // negative index.
      int bucket = (Integer.rotateLeft(g, 1) + s ^ h) & 0x7fffffff;
      // (s & 3) + 1 gives a weight from 1 to 4. For example, an s ending in binary 10 adds 3 to
      // the chosen bucket.
      buckets[bucket % 10] += (s & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces one scrambled int per input element, in order, carrying g, h and s across elements.
   * Two rounds build v from g and h, and two more feed state-rotated g into h before the output
   * word is formed.
   */
  public int[] scrambleInts(int[] seq) {
    int h = state;
    int reversed = Integer.reverseBytes(h);
    int g = 859652454;
    int s = reversed ^ 0x333d4166;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int k = seq[i];
      int v = s ^ (Integer.lowestOneBit(state) ^ g);
      for (int j = 0; j < 2; j++) {
        v += Integer.rotateLeft(g, g & 0x1f) + ((g | h) ^ h & 0x1b6);
        g = v - h;
      }
      for (int j = 0; j < 2; j++) {
        h += Integer.rotateLeft(g, state & 0x1f);
        g += (Integer.lowestOneBit(g) ^ v) + (v - h);
      }
      g = (g + h) * 509 + (state ^ v);
      s = v - (g ^ h);
      // Subtraction binds tighter than ^, so this is (rotateLeft(g, 28) - s) ^ h.
      out[i] = Integer.rotateLeft(g, 28) - s ^ h;
    }
    return out;
  }

  /**
   * Mixes up to 32 bytes under an int key, which is XORed with state to seed m. Each output byte
   * is the low 8 bits of a word built from g, m and s. The input byte enters through g - c, and m
   * carries across bytes.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int m = key ^ state;
    int reversed = Integer.reverse(m);
    int g = 859652523;
    int s = reversed ^ 0x333d41ab;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // Java bytes are signed, so c lies between -128 and 127 when it enters the arithmetic.
      byte c = data[i];
      int t = s + (Integer.rotateRight(s, s & 0x1f) + (m + s));
      for (int j = 0; j < 4; j++) {
        int u = t ^ (g ^ t);
        t = u - ((state + u) * 71 + (g << (m & 0x1f)));
      }
      for (int j = 0; j < 1; j++) {
        m ^= t;
        t ^= g + g ^ (Integer.reverse(m) ^ t);
      }
      int u = g - c;
      s = t + (t - u - (Integer.reverseBytes(m) ^ u));
      g = u + ((u | s) ^ u & 0x21 ^ s * m);
      // The (byte) cast keeps only the low 8 bits of the mixed word.
      out[i] = (byte) (Integer.rotateLeft(g, 3) ^ m ^ s);
    }
    return out;
  }

  /**
   * Sorts up to 32 ints into five buckets, walking from the end of the array. The TreeMap returns
   * buckets in ascending key order, and only buckets that received a value appear. Each list holds
   * k ^ s, not the raw input.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] seq) {
    int h = state;
    int reversed = Integer.reverse(h);
    int g = 859652802;
    int s = reversed ^ 0x333d42c2;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      // Walking backwards means each bucket's list holds its values in reverse input order.
      int k = seq[n - 1 - i];
      int t = s + (g - g);
      int u = t - (h * h + (h + t) * 997);
      h ^= (u + k) * 839;
      s = u ^ (g ^ u);
      g -= g + s + (h + s) * 271;
      for (int v = 4; v > 0; v--) {
        if ((s + v) * 827 < 26) {
          g -= s ^ g;
        } else {
          g ^= h;
        }
      }
      // The sign bit is cleared before % 5, so keys fall between 0 and 4.
      int bucket = ((Integer.rotateLeft(g, 4) + s ^ h) & 0x7fffffff) % 5;
      // computeIfAbsent creates a bucket's list on first use, and duplicate inputs each add their
      // own entry.
      groups.computeIfAbsent(bucket, key -> new ArrayList<>()).add(k ^ s);
    }
    return groups;
  }

  /**
   * Returns running totals: out[i] is the sum of the packed words for elements 0 through i. Long
   * addition wraps silently on overflow.
   */
  public long[] accumulateLongs(int[] seq) {
    int h = state;
    int reversed = Integer.reverse(h);
    int g = 859652474;
    int s = reversed ^ 0x333d417a;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int k = seq[i];
      Integer.reverseBytes(h);
      for (int j = 0; j < 4; j++) {
        s -= s * g;
      }
      s = (s ^ (s ^ k)) - state * g + ((Integer.reverse(h) ^ h) - (Integer.reverse(g) ^ g));
      // Multiplication binds tighter than &, so the selector is (h * g) & 3, which is between 0
      // and 3.
      switch (h * g & 3) {
        case 0 -> g ^= s + g;
        case 1 -> h += (Integer.reverse(state) ^ g) - (h + h);
        case 2 -> g += state + h;
        case 3 -> h ^= Integer.rotateRight(g, g & 0x1f) ^ (g + h) * 391;
        default -> s = g << (k & 0x1f);
      }
      // Each step adds a word packed as mixed-high and g-low; acc carries the total into the next
      // element's slot.
      acc += (long) (Integer.rotateLeft(g, 2) ^ h ^ s) << 32 ^ g & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Splits up to 64 leading characters into consecutive chunks, ending a chunk after any character
   * where the mixed word has bit 2 clear. Every chunk is non-empty, and joining the chunks in
   * order gives back the scanned prefix.
   */
  public List<String> splitChunks(String text) {
    int h = state;
    // Seeds s from the population count of state rather than its byte-reversed value, so only
    // state's number of set bits enters s.
    int bits = Integer.bitCount(h);
    int g = 859652458;
    int s = bits ^ 0x333d416a;
    String p = text == null ? "" : text;
    int n = Math.min(p.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = p.charAt(i);
      g ^= Integer.lowestOneBit(s) ^ g ^ h << (g & 0x1f);
      int t = h - (g * c + Integer.rotateRight(g, s & 0x1f));
      int u = t ^ s * t;
      if (g - c == u) {
        g += state * s;
        h = u ^ ((g | s) ^ g & 0x3c5);
      } else {
        h = u - (state + u) * 519;
      }
      s = s + (h + s) * 743 - Integer.rotateLeft(h, state & 0x1f);
      cur.append(c);
      // 4 & x tests bit 2 of ((rotateLeft(g, 4) + s) ^ h); a clear bit closes the current chunk
      // after c.
      if ((4 & (Integer.rotateLeft(g, 4) + s ^ h)) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing characters that followed the last split, so none are dropped.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  /**
   * Distributes up to 64 characters over eight weighted buckets, reading the capped prefix from
   * its last character back to its first. The character only enters through the rotation of s by c
   * & 0x1f when g is rebuilt.
   */
  public int[] hashCharsToBuckets(String text) {
    int h = state;
    int reversed = Integer.reverseBytes(h);
    int g = 859652240;
    int s = reversed ^ 0x333d4090;
    String t = text == null ? "" : text;
    int n = Math.min(t.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < n; i++) {
      char c = t.charAt(n - 1 - i);
      for (int j = 0; j < 2; j++) {
        if (g * g == 7) {
          h ^= Integer.rotateRight(s, s & 0x1f) - ((h | s) ^ h & 0x51);
        } else {
          h -= s - g;
        }
      }
      s += ((s | h) ^ s & 0x2ff) + (g + h);
      Integer.rotateLeft(s, state & 0x1f);
      for (int j = 0; j < 3; j++) {
        g -= (h + s) * 855 + (state ^ g);
      }
      int u = (Integer.lowestOneBit(s) ^ h) - ((g - (g + s) * 613 | h) ^ h & 0x331);
      g = (Integer.rotateLeft(s, c & 0x1f) ^ s + u) + u;
      // ((rotateLeft(g, 5) - s) ^ h) with the sign bit cleared, so the modulo below gives 0 to 7.
      int bucket = (Integer.rotateLeft(g, 5) - s ^ h) & 0x7fffffff;
      buckets[bucket % 8] += (s & 3) + 1;
    }
    return buckets;
  }

  /**
   * Per-element int scrambler whose branch is chosen by two bits of h rotated by g's low five
   * bits. The same shift is reused for h >>> shift in the second case.
   */
  public int[] scrambleIntsAlt(int[] seq) {
    int h = state;
    int bits = Integer.bitCount(h);
    int g = 859652911;
    int s = bits ^ 0x333d432f;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int k = seq[i];
      int shift = g & 0x1f;
      switch (Integer.rotateRight(h, shift) & 3) {
        case 0 -> h -= (s ^ k) + s * k;
        case 1 -> s = Integer.rotateLeft(s, state & 0x1f) + (h >>> shift);
        case 2 -> g -= g + g + (h + s);
        default -> g ^= g + k;
      }
      int t = s ^ (Integer.reverseBytes(h) ^ g ^ (s + h) * 67);
      int base = state;
      int u = t + ((h | base) ^ h & 0x39e ^ ((g | g) ^ g & 0x261));
      s = u + (u * k - k * h);
      h -= (s ^ base) + h * g;
      out[i] = Integer.rotateLeft(g, 12) + s ^ h;
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 ints each into a packed long, row by row. Rows may differ in
   * length, and each is capped on its own.
   */
  public long foldMatrix(int[][] matrix) {
    int h = state;
    int bits = Integer.bitCount(h);
    int g = 859652496;
    int s = bits ^ 0x333d4190;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      // A null row is skipped without changing h, g or s.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        int w = g + h * h;
        int[] key = {w + w, w + v, h - state};
        for (int q = 0; q < 3; q++) {
          s ^= Integer.rotateRight(w, key[q] & 0x1f) - (Integer.highestOneBit(key[q]) ^ s);
        }
        int t = s + w;
        int u = h ^ t * 955;
        int r;
        // The branch depends on (u + v) * 963 compared with s, so the cell value steers which
        // update r gets.
        if ((u + v) * 963 > s) {
          r = u + Integer.rotateLeft(u, u & 0x1f);
          s += (w >> (s & 0x1f)) + t * 181;
        } else {
          r = u + s * s;
        }
        g = w - (Integer.lowestOneBit(s) ^ r ^ r - v);
        h = r + (r ^ v);
        s += (s + v) * 787 - (Integer.lowestOneBit(v) ^ g);
      }
    }
    // Same packing as the other folds: ((rotateLeft(g, 11) - s) ^ h) in the high word and unsigned
    // g in the low word.
    return (long) (Integer.rotateLeft(g, 11) - s ^ h) << 32 ^ g & 0xffffffffL;
  }

  /**
   * Counts strings under derived keys. Each key is the trimmed string, with null read as "",
   * followed by one or two hex digits from the mix. For example, "  ab " with a mixed value of 26
   * becomes "ab1a".
   */
  public Map<String, Integer> countStrings(String[] strs) {
    int h = state;
    int bits = Integer.bitCount(h);
    int g = 859653043;
    int s = bits ^ 0x333d43b3;
    int n = strs == null ? 0 : Math.min(strs.length, 32);
    // LinkedHashMap keeps keys in order of first appearance.
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String str = strs[i];
      // A null entry contributes 0 in place of its hash code.
      int k = str == null ? 0 : str.hashCode();
      int base = state;
      h += h - base - ((s | g) ^ s & 0x1b2);
      int q = s - (g >>> (base & 0x1f) ^ Integer.rotateRight(s, g & 0x1f));
      for (int v = 0; v < 3; v++) {
        if ((state ^ h) <= q) {
          g = g * h ^ ((h | k) ^ h & 0x1f2);
        } else {
          h ^= g ^ h;
        }
      }
      int t = q - (g - state ^ (q ^ q));
      if (Integer.rotateLeft(g, t & 0x1f) == t) {
        h = g - h;
        g -= (t >>> (h & 0x1f)) - Integer.rotateLeft(h, state & 0x1f);
      }
      s = Integer.rotateLeft(g, h & 0x1f);
      // The mixed value is masked to 0 to 31 first, so the suffix runs from "0" to "1f".
      String key = (strs[i] == null ? "" : strs[i].trim())
          + Integer.toHexString((Integer.rotateLeft(g, 6) - s ^ h) & 0x1f);
      // merge adds 1 to an existing count or stores 1, so entries that map to the same key are
      // tallied together.
      counts.merge(key, 1, Integer::sum);
    }
    return counts;
  }

  /**
   * Scans the first 32 ints and returns the last index whose mixed value equals needle, or -1 for
   * an empty array or no match. The needle also seeds m, so it affects every step.
   */
  public int matchIndexOf(int[] seq, int needle) {
    int m = state ^ needle;
    int reversed = Integer.reverseBytes(m);
    int g = 859652353;
    int s = reversed ^ 0x333d4101;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      int k = seq[i];
      int t;
      if (g - m != 10) {
        m ^= (k + g) * 775;
        int d = s + s;
        t = d - d * 333;
      } else {
        t = s ^ (m ^ s ^ ((g | s) ^ g & 0x2d7));
      }
      int base = state;
      g -= (g | g) ^ g & 0x3c0 ^ ((t | base) ^ t & 0x8d);
      m -= t ^ g ^ m << (base & 0x1f);
      int[] terms = {(m + base) * 185, g * m, (base | t) ^ t & 0x52};
      for (int j = 0; j < 3; j++) {
        int term = terms[j];
        t -= (g ^ term) - term * t;
      }
      int d = t - (Integer.highestOneBit(m) ^ g);
      s = d ^ d * d;
      // Later matches overwrite out, so the scan has no early exit and the last matching position
      // wins.
      if ((Integer.rotateLeft(g, 3) ^ m ^ s) == needle) {
        out = i;
      }
    }
    return out;
  }

  /**
   * Mixes a single int with state through one conditional update and a four-way switch, then
   * combines the words into the result.
   */
  public int mixInt(int x) {
    int k = state ^ x;
    int r = Integer.reverseBytes(k) ^ 0x333d4264;
    int s = r - (k >>> (r & 0x1f) ^ (k ^ k));
    int base = state;
    int g = 859652708 + k * base;
    if (Integer.rotateRight(s, base & 0x1f) <= g) {
      g += (s ^ g) - (g - s);
      k -= (Integer.lowestOneBit(g) ^ s) + (state ^ g);
    } else {
      s ^= state + k;
    }
    // Subtraction binds tighter than &, so this selects on (k - g) & 3.
    switch (k - g & 3) {
      case 0 -> {
        // no change
      }
      case 1 -> g ^= (s | k) ^ s & 0x2ec;
      case 2 -> g = g + s + (Integer.lowestOneBit(s) ^ k);
      case 3 -> Integer.rotateLeft(g, g & 0x1f);
      default -> Integer.highestOneBit(x);
    }
    // lowestOneBit(k) ^ k ^ k equals lowestOneBit(k): the isolated lowest set bit, or 0 when k is
    // 0.
    int t = Integer.lowestOneBit(k) ^ k ^ k;
    int current = state;
    // + binds tighter than ^, and g - g + (g + current) equals g + current. The result is
    // therefore t ^ (rotateLeft(...) + g + current).
    return t ^ Integer.rotateLeft(g - (((t | g) ^ t & 0x336) - (Integer.lowestOneBit(current) ^ g)), 3)
        + (g - g + (g + current));
  }

  /**
   * Folds up to 32 longs in forward order into a packed long.
   */
  public long foldLongsAlt(long[] seq) {
    int h = state;
    int bits = Integer.bitCount(h);
    int g = 859652706;
    int s = bits ^ 0x333d4262;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    for (int i = 0; i < n; i++) {
      long v = seq[i];
      int k = (int) (v ^ v >>> 32);
      int t = g - (g - g);
      // With t equal to g, s += t - s sets s to g at the start of each element.
      s += t - s;
      g = t + ((t >> (state & 0x1f)) + (t + k));
      for (int j = 0; j < 3; j++) {
        s -= h + h ^ s + g;
      }
      for (int j = 0; j < 3; j++) {
        if (s - state <= h) {
          int u = g + k;
          g ^= u ^ u * 819;
        } else {
          s ^= s >> (g & 0x1f);
        }
      }
    }
    // h is never reassigned in the loop, so it still equals state when it enters the high word
    // here.
    return (long) (Integer.rotateLeft(g, 14) + s ^ h) << 32 ^ g & 0xffffffffL;
  }

  /**
   * Rescales each of the first 32 doubles by a factor derived from the carried mix. The factor is
   * (masked value + 1) / (|s| + 1): the numerator runs from 1 to 128 and the denominator is at
   * least 1.
   */
  public double[] scaleDoubles(double[] seq) {
    int h = state;
    int s = Integer.bitCount(h) ^ 0x333d419a;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the double's raw bit pattern.
      int k = (int) Double.doubleToLongBits(seq[i]);
      int t = s - (h - h);
      int u = (0x333d419a | t) ^ 0x12;
      h = u - (u * k - (k ^ u));
      for (int j = 0; j < 3; j++) {
        h += t >>> (t & 0x1f);
        t ^= Integer.reverseBytes(j) ^ t;
      }
      s = t ^ (Integer.lowestOneBit(859652506) ^ 0x333d419a) + (0x333d419a ^ t);
      // When the masked value is 0 and s is 0, the factor is 1.0 / 1.0 and the output equals the
      // input. NaN and infinite inputs stay NaN and infinite because the factor is positive and
      // finite.
      out[i] = seq[i] * (((Integer.rotateLeft(859652506, 6) + s ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) s) + 1.0);
    }
    return out;
  }

  /**
   * Derives two positive operands from a and b plus mixed offsets, runs Euclid's algorithm on
   * them, and XORs the greatest common divisor with a final mix.
   */
  public long euclidMix(int a, int b) {
    int m = a ^ b ^ state;
    int r = Integer.reverse(m) ^ 0x333d3fe8;
    int k = m ^ 859652072 >> (state & 0x1f);
    int shift = a & 0x1f;
    int t = k - (Integer.rotateLeft(k, shift) ^ (859652072 + a) * 73);
    int u = r << (r & 0x1f) ^ ((r | t) ^ r & 0x119);
    int w = 0x333d3fe8 ^ Integer.rotateLeft(t, state & 0x1f) - (Integer.highestOneBit(state) ^ u);
    switch (t * w & 3) {
      case 0 -> w += (u ^ a) - Integer.rotateLeft(t, shift);
      case 1 -> u -= (Integer.bitCount(state) ^ w) + w * a;
      case 2 -> w -= (t ^ u) - (Integer.bitCount(a) ^ w);
      case 3 -> t ^= u * t - Integer.rotateLeft(t, state & 0x1f);
      default -> w -= Integer.reverseBytes(u) ^ w;
    }
    int d = w - ((t | u) ^ t & 0x7b);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding at least 1 makes
    // both operands positive, so the loop below ends.
    long x = Math.abs((long) a) + (t & 0xff) + 1L;
    long y = Math.abs((long) b) + (d & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      // Example with x = 12 and y = 18: the pairs go (18, 12), then (12, 6), then (6, 0), and 6 is
      // returned mixed.
      long prev = x;
      x = y;
      if (x == 0L) {
        // Subtraction binds before ^, so the int mix is t ^ (rotateLeft(d, 25) - u), sign-extended
        // when it is XORed into the long.
        return prev ^ (t ^ Integer.rotateLeft(d, 25) - u);
      }
      y = prev % x;
    }
  }

  /**
   * Folds up to 32 longs into a packed long whose low word is the constant's bits. Only the high
   * word carries the mixed h and s.
   */
  public long foldLongsKeyed(long[] seq) {
    int h = state;
    int s = Integer.reverse(h) ^ 0x333d42a1;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    for (int i = 0; i < n; i++) {
      long v = seq[i];
      int k = (int) (v ^ v >>> 32);
      int t = s + ((Integer.lowestOneBit(state) ^ 0x333d42a1) + (h - 859652769));
      int u = t ^ t * k;
      h += (h + u) * 493 - (859652769 + k) * 909;
      int shift = h & 0x1f;
      int w = u - (Integer.rotateLeft(u, shift) ^ (u ^ h));
      int d = w + w;
      switch (d & 3) {
        case 0 -> h = h - state ^ h << 1;
        case 1 -> h += w >>> shift;
        case 2 -> h ^= (k + h) * 391 ^ Integer.rotateRight(w, 1);
        default -> w = d * 805;
      }
      // Chooses how s is rebuilt for the next element by comparing w with a fixed threshold.
      if (859652096 >= w) {
        s = w + (state + 859652769) * 893;
      } else {
        s = w - 859652641;
      }
    }
    return (long) (Integer.rotateLeft(859652769, 30) ^ h ^ s) << 32 ^ 859652769 & 0xffffffffL;
  }

  /**
   * Per-element int mixer that runs four rounds on s, then chooses one of two formulas for u based
   * on t - h < s.
   */
  public int[] mixIntsAlt(int[] seq) {
    int h = state;
    int reversed = Integer.reverseBytes(h);
    int g = 859652384;
    int s = reversed ^ 0x333d4120;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int k = seq[i];
      Integer.reverse(h);
      for (int j = 0; j < 4; j++) {
        s -= state * s + h * h;
      }
      int sq = h * h;
      int t = g + (h - k + sq);
      int u;
      if (t - h < s) {
        int base = state;
        t ^= t * base;
        u = s - (base * t + sq);
      } else {
        u = s - (((t | t) ^ t & 0x50) - (k + t));
      }
      s = u ^ (u * h ^ ((state | u) ^ u & 0x214));
      g = (t ^ Integer.highestOneBit(s)) - ((state | h) ^ h & 0x177);
      // (rotateLeft(g, 25) - s) ^ h, computed after s and g are updated for this element.
      out[i] = Integer.rotateLeft(g, 25) - s ^ h;
    }
    return out;
  }

  /**
   * Distributes up to 64 characters over 16 weighted buckets. The character enters through a shift
   * of g or by subtraction from s, depending on the branch.
   */
  public int[] bucketCharsWide(String text) {
    int h = state;
    int bits = Integer.bitCount(h);
    int g = 859652728;
    int s = bits ^ 0x333d4278;
    String t = text == null ? "" : text;
    int n = Math.min(t.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      int base = state;
      h ^= g * base;
      if (((h | base) ^ h & 0x29f) <= g) {
        g += h >>> (base & 0x1f);
        s = g >>> (c & 0x1f);
      } else {
        s -= c + g;
      }
      int u = g - (Integer.lowestOneBit(g) ^ s);
      g = u ^ (state + s) * 881 - (u + s) * 717;
      int bucket = (Integer.rotateLeft(g, 12) - s ^ h) & 0x7fffffff;
      // Adds a weight from 1 to 4 to bucket (masked value % 16).
      buckets[bucket % 16] += (s & 3) + 1;
    }
    return buckets;
  }

  /**
   * Splits the first 64 characters, read from last to first, into segments. Each segment holds
   * characters in reversed order, and together they spell the reversed prefix.
   */
  public String[] splitSegments(String text) {
    int h = state;
    Integer.reverse(h);
    String t = text == null ? "" : text;
    int n = Math.min(t.length(), 64);
    List<String> segments = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int g = 859652449;
    for (int i = 0; i < n; i++) {
      char c = t.charAt(n - 1 - i);
      int u = h - (g - g);
      int w = state + g;
      int d = g - (u + 1 + (u & 0x2a2 ^ (u | w)));
      Integer.rotateLeft(d, w & 0x1f);
      g = d + (Integer.reverse(d) ^ d);
      h = w + c;
      for (int j = 0; j < 2; j++) {
        h = (g + w) * 131 - Integer.rotateLeft(g, g & 0x1f);
        g ^= ((w | w) ^ w & 0x2a5) - w * w;
      }
      cur.append(c);
      // A segment closes when bits 0 and 2 of the mixed word are both clear.
      if (((Integer.rotateLeft(g, 9) ^ h ^ w) & 5) == 0) {
        segments.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      segments.add(cur.toString());
    }
    // Copies the list into an array sized exactly to the segment count.
    return segments.toArray(new String[segments.size()]);
  }

  /**
   * Keyed byte mixer with a five-way switch on (g - s) & 3. m is recomputed from state and s after
   * each byte, so the key only shapes the first byte directly.
   */
  public byte[] mixBytesAlt(byte[] data, int key) {
    int m = key ^ state;
    int bits = Integer.bitCount(m);
    int g = 859652620;
    int s = bits ^ 0x333d420c;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte c = data[i];
      int t = m - (g * c ^ (Integer.bitCount(m) ^ m));
      switch (g - s & 3) {
        case 0 -> s ^= (g + s) * 893 + t * s;
        case 1 -> g += g - c;
        case 2 -> g += t >> (state & 0x1f) ^ g * t;
        // An unsigned right shift of g by s's low five bits; a zero shift leaves g unchanged.
        case 3 -> g >>>= s & 0x1f;
        default -> g -= state + t ^ ((g | t) ^ g & 0x26d);
      }
      int u = t + ((t | s) ^ t & 0xdc);
      int w = s + (s - c ^ state + g);
      int shift = w & 0x1f;
      if (w >> shift != w) {
        g -= Integer.rotateRight(u, shift);
      } else {
        w = u - u;
      }
      s = w + ((w | c) ^ w & 0x10);
      m = (state + s) * 33;
      // The output byte is the low 8 bits of (rotateLeft(g, 8) - s) ^ m.
      out[i] = (byte) (Integer.rotateLeft(g, 8) - s ^ m);
    }
    return out;
  }

  /**
   * Keyed byte scrambler that carries g, s and m across bytes. Four conditional rounds rebuild g
   * from t before m and g are updated.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int m = key ^ state;
    int bits = Integer.bitCount(m);
    int g = 859652645;
    int s = bits ^ 0x333d4225;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte c = data[i];
      s -= g * g;
      int t = m - ((Integer.lowestOneBit(c) ^ g) - (s ^ g));
      for (int j = 0; j < 4; j++) {
        if (t + s >= j) {
          g = t << (g & 0x1f) ^ t >>> (t & 0x1f);
        } else {
          t += Integer.reverseBytes(t) ^ t;
        }
      }
      m = t - (Integer.rotateRight(t, c & 0x1f) ^ t + s);
      g -= s * m - (s >> (state & 0x1f));
      // The output byte keeps the low 8 bits of (rotateLeft(g, 13) + s) ^ m.
      out[i] = (byte) (Integer.rotateLeft(g, 13) + s ^ m);
    }
    return out;
  }

  /**
   * Generates a list of packed longs from state and count alone. Because count is also XORed into
   * m, calls with different counts can differ even in their shared leading entries.
   */
  public List<Long> generateLongs(int count) {
    int m = state ^ count;
    int reversed = Integer.reverse(m);
    int g = 859653026;
    int s = reversed ^ 0x333d43a2;
    List<Long> values = new ArrayList<>();
    // A negative count gives an empty list, and counts above 64 give 64 values.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < 2; j++) {
        s += (s + s) * 733;
        g -= (g | s) ^ g & 0x3f;
      }
      int t = (s + i) * 685;
      for (int j = 0; j < 3; j++) {
        if (m * g < j) {
          t += Integer.rotateLeft(g, i & 0x1f) ^ ((state | g) ^ g & 0x13a);
        } else {
          m -= state * t;
        }
      }
      m = (m & 0x209 ^ (m | g)) - (g - i);
      int u = g + ((state + m) * 705 + (t ^ Integer.highestOneBit(t)));
      s = (state | u) ^ u & 0x3cd;
      g = u * s;
      // Each value packs ((rotateLeft(g, 21) - s) ^ m) high and unsigned g low; the index i also
      // enters t and m.
      values.add((long) (Integer.rotateLeft(g, 21) - s ^ m) << 32 ^ g & 0xffffffffL);
    }
    return values;
  }

  /**
   * Groups up to 32 ints, walked from the end, into as many as 16 buckets. The LinkedHashMap lists
   * buckets in the order they were first filled, not by key.
   */
  public Map<Integer, List<Integer>> groupByModuloSixteen(int[] seq) {
    int h = state;
    int reversed = Integer.reverse(h);
    int g = 859652585;
    int s = reversed ^ 0x333d41e9;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int k = seq[n - 1 - i];
      int t = s + (h - g ^ (h ^ g));
      int twice = h + h;
      s = t - ((Integer.bitCount(t) ^ t) + twice) + (h + k) * 35;
      if (h << (g & 0x1f) < k) {
        h -= (g << (h & 0x1f)) + twice;
        g += Integer.rotateLeft(h, s & 0x1f) + (s + h);
      } else {
        s -= (h + g) * 595;
      }
      // The sign bit is cleared before % 16, so keys run from 0 to 15.
      int bucket = ((Integer.rotateLeft(g, 29) - s ^ h) & 0x7fffffff) % 16;
      groups.computeIfAbsent(bucket, key -> new ArrayList<>()).add(k ^ s);
    }
    return groups;
  }

  /**
   * Same scheme as euclidMix: mixed offsets make two positive long operands, and their greatest
   * common divisor is XORed with (w ^ (rotateLeft(d, 13) + u)).
   */
  public long pairMixLong(int a, int b) {
    int m = a ^ b ^ state;
    int bits = Integer.bitCount(m);
    int g = 859652410;
    int s = bits ^ 0x333d413a;
    switch (859652410 + s & 3) {
      case 0 -> Integer.rotateLeft(s, m & 0x1f);
      case 1 -> s ^= 859652410 << (state & 0x1f);
      case 2 -> {
        // no change
      }
      case 3 -> Integer.highestOneBit(s);
      default -> g = 859652410 - (m >>> 26);
    }
    int t = Integer.reverse(a) ^ g;
    int shift = a & 0x1f;
    int u = s + (t << shift);
    int w = t + (g >> (t & 0x1f));
    Integer.rotateRight(g, shift);
    for (int j = 0; j < 4; j++) {
      w ^= (u | w) ^ u & 0x1e2;
    }
    int d = g - (Integer.bitCount(u) ^ w);
    // Math.abs on the widened value plus 1 to 256 keeps both operands between 1 and 2^31 + 256.
    long x = Math.abs((long) a) + (w & 0xff) + 1L;
    long y = Math.abs((long) b) + (d & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (w ^ Integer.rotateLeft(d, 13) + u);
      }
      y = prev % x;
    }
  }

  /**
   * Per-element int transform with two conditional passes on s, then a switch on ((h + g) * 947) &
   * 3. The first case folds k's lowest set bit into t.
   */
  public int[] transformInts(int[] seq) {
    int h = state;
    int reversed = Integer.reverseBytes(h);
    int g = 859653066;
    int s = reversed ^ 0x333d43ca;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int k = seq[i];
      // Counts j from 1 down to 0, so the body runs twice.
      for (int j = 1; j >= 0; j--) {
        if (h + h == j) {
          g = h ^ h;
        } else {
          s -= (g | s) ^ g & 0x26;
        }
      }
      int t = s ^ g + s;
      switch ((h + g) * 947 & 3) {
        case 0 -> {
          int shifted = h >> (state & 0x1f);
          t = t ^ Integer.lowestOneBit(k) ^ shifted;
        }
        case 1 -> g = (g + state) * 775;
        default -> Integer.highestOneBit(t);
      }
      int u = g + k + (g - t);
      s = (t & 0x1cd ^ (t | g)) + (k + u);
      h = u ^ g * g;
      out[i] = Integer.rotateLeft(g, 3) + s ^ h;
    }
    return out;
  }

  /**
   * Mixes one int with state. The loop takes its first branch on each pass, since i stays between
   * 0 and 2, and h ^= h ^ k leaves h equal to k.
   */
  public int mixIntAlt(int x) {
    int k = state ^ x;
    int h = 0x333d401d ^ Integer.bitCount(k);
    for (int i = 0; i < 3; i++) {
      if (-1653530926 != i) {
        h ^= h ^ k;
      } else {
        h -= Integer.lowestOneBit(i) ^ h;
      }
    }
    int base = state;
    int t = x + k ^ k * base;
    int u;
    if (h - base > h) {
      h = (t + t) * 879;
      u = k - (base ^ k);
    } else {
      u = k ^ (Integer.rotateLeft(h, base & 0x1f) ^ (Integer.highestOneBit(t) ^ t));
    }
    int w = u + u * t;
    // Combines three words: rotateLeft(t, 28) ^ w ^ h.
    return Integer.rotateLeft(t, 28) ^ w ^ h;
  }

  /**
   * Groups up to 32 ints in forward order into as many as nine buckets, listed in first-use order.
   * Each list stores k ^ s, using the s just updated for that element.
   */
  public Map<Integer, List<Integer>> groupByModuloNine(int[] seq) {
    int h = state;
    int reversed = Integer.reverse(h);
    int g = 859652780;
    int s = reversed ^ 0x333d42ac;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int k = seq[i];
      switch (s + s & 3) {
        case 0 -> g -= (g >>> (k & 0x1f)) - state * h;
        case 1 -> h -= (g + g) * 729;
        case 2 -> h -= (state | g) ^ g & 0x2a6;
        case 3 -> h >>>= state & 0x1f;
        default -> h -= Integer.highestOneBit(h) ^ h;
      }
      int q = h - s * s;
      for (int j = 3; j >= 0; j--) {
        if (g * q <= g) {
          g ^= q ^ g ^ q - state;
        } else {
          q ^= g << (j & 0x1f);
        }
      }
      int base = state;
      int t = q - ((g + base) * 505 ^ ((s | g) ^ s & 0x120));
      s ^= (g >>> (k & 0x1f)) + (t + t) * 871;
      g -= base;
      h = t + (((g | k) ^ g & 0x1f6) - (t ^ k));
      // Keys are ((rotateLeft(g, 12) ^ h ^ s) with the sign bit cleared) % 9, so 0 to 8.
      int bucket = ((Integer.rotateLeft(g, 12) ^ h ^ s) & 0x7fffffff) % 9;
      groups.computeIfAbsent(bucket, key -> new ArrayList<>()).add(k ^ s);
    }
    return groups;
  }

  /**
   * Matrix fold like foldMatrix, with jagged rows capped at 16 and null rows skipped. Here the
   * cell value only chooses the switch branch, through (v + u) & 3.
   */
  public long foldMatrixAlt(int[][] matrix) {
    int h = state;
    int reversed = Integer.reverseBytes(h);
    int g = 859652272;
    int s = reversed ^ 0x333d40b0;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        int t = s ^ s * g + (g - g);
        int u = (h + t) * 295;
        s = t ^ u * g - (t ^ g);
        for (int r = 0; r < 4; r++) {
          int base = state;
          u -= s + base - (g ^ base);
          g += (base | u) ^ u & 0x30e;
        }
        switch (v + u & 3) {
          case 0 -> g ^= (state | g) ^ g & 0x2ed;
          case 1 -> u *= u;
          default -> u ^= (g | g) ^ g & 0x24d;
        }
        h = (u | s) ^ s & 0xc9;
      }
    }
    // Packs ((rotateLeft(g, 25) + s) ^ h) high and unsigned g low.
    return (long) (Integer.rotateLeft(g, 25) + s ^ h) << 32 ^ g & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1. The target
   * enters only through the bit count that seeds s.
   */
  public int matchIndexOfAlt(int[] seq, int target) {
    int bits = Integer.bitCount(state ^ target);
    int g = 859652188;
    int s = bits ^ 0x333d405c;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    int r = -1;
    for (int i = 0; i < n; i++) {
      int k = seq[i];
      int t = s ^ g;
      int base = state;
      s += s - base ^ t + g;
      g += base * t;
      int u;
      if (Integer.rotateRight(s, k & 0x1f) >= k) {
        s -= ((s | s) ^ s & 0x198) - (t + t) * 457;
        int sum = g + s;
        u = sum - sum;
      } else {
        u = k + g;
      }
      int w = t + u;
      for (int j = 0; j < 3; j++) {
        g -= state * g;
      }
      // Addition binds tighter than ^, so this compares (rotateLeft(g, 31) + s) ^ w with target.
      if ((Integer.rotateLeft(g, 31) + s ^ w) == target) {
        r = i;
      }
    }
    return r;
  }

  /**
   * Splits the reversed 64-character prefix into tokens, closing a token when the low two bits of
   * the mixed word are zero. Tokens are never empty.
   */
  public String[] splitTokens(String text) {
    int h = state;
    int reversed = Integer.reverseBytes(h);
    int g = 859652518;
    int s = reversed ^ 0x333d41a6;
    String t = text == null ? "" : text;
    int n = Math.min(t.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = t.charAt(n - 1 - i);
      int q = h * s + ((g | h) ^ h & 0x32b);
      for (int v = 0; v < 2; v++) {
        if (Integer.rotateRight(s, state & 0x1f) == 23) {
          h = Integer.rotateLeft(s, h & 0x1f) + state * s;
        } else {
          q ^= s << (h & 0x1f) ^ Integer.rotateLeft(q, s & 0x1f);
        }
      }
      int base = state;
      g = q ^ base;
      int u = s + g;
      h = u * 969 - (((g | s) ^ g & 0x1da) + (Integer.bitCount(base) ^ s));
      s += u * 235 ^ h << (g & 0x1f);
      cur.append(c);
      if (((Integer.rotateLeft(g, 7) ^ h ^ s) & 3) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      tokens.add(cur.toString());
    }
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Builds a string with one character per scanned input position, min(length, 64) in all. Each
   * character comes from (mixed & 0x3f) + 32, so it falls between ' ' and '_'.
   */
  public String mapChars(String text) {
    int h = state;
    int reversed = Integer.reverseBytes(h);
    int g = 859652290;
    int s = reversed ^ 0x333d40c2;
    String t = text == null ? "" : text;
    int n = Math.min(t.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      t.charAt(n - 1 - i);
      s -= h + g + (Integer.reverseBytes(g) ^ h);
      g ^= (g | g) ^ g & 0x62;
      for (int b = 0; b < 2; b++) {
        if (s << (s & 0x1f) != g) {
          h ^= state + g;
        } else {
          g -= h ^ g;
        }
      }
      int q = h + (h ^ s);
      h = q + (q - q ^ g + g);
      // printable characters from ' ' upwards
      out.append((char) (((Integer.rotateLeft(g, 26) - s ^ h) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Fills out with one derived value per input position, then insertion-sorts them, ascending by
   * default or descending when asked. At most 32 values are sorted, so the quadratic sort stays
   * small.
   */
  public int[] sortInts(int[] seq, boolean descending) {
    int h = state;
    int reversed = Integer.reverseBytes(h);
    int s = reversed ^ 0x333d41e8;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int k = seq[i];
      int t = h ^ h - state + (Integer.reverseBytes(859652584) ^ 0x333d41e8);
      int u = t + ((0x333d41e8 | t) ^ 0x48);
      int w = switch ((Integer.bitCount(859652584) ^ u) & 3) {
        case 0 -> u ^ 859652584 - u;
        case 1 -> u + (u * u ^ s * u);
        default -> u + reversed;
      };
      h = w ^ ((state | w) ^ w & 0x210);
      out[i] = Integer.rotateLeft(859652584, 11) - s ^ h;
    }
    // insertion sort, descending when requested
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j;
      // Strict comparisons stop at equal values, so the sort is stable. For example, [3, 7] sorted
      // descending: key 7 shifts 3 right, giving [7, 3].
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Copies a string map with rewritten keys: prefix, then the original key, then a hex suffix from
   * the mix. Entries keep the input map's iteration order.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int h = state;
    int bits = Integer.bitCount(h);
    int g = 859652550;
    int s = bits ^ 0x333d41c6;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields a new empty map; a null prefix is treated as "".
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null", so null keys still get a key and a hash code.
      String key = String.valueOf(e.getKey());
      int k = key.hashCode();
      for (int i = 0; i < 4; i++) {
        if ((Integer.bitCount(i) ^ h) >= g) {
          s -= h + h + ((g | s) ^ g & 0x2f5);
        } else {
          s += g * h;
        }
      }
      h += (s + h) * 225 + Integer.rotateLeft(s, g & 0x1f);
      g = ((state | h) ^ h & 0x37) - (g * s + k * s - s);
      int[] shifts = {(g | g) ^ g & 0x17a, h * h};
      for (int q = 0; q < 2; q++) {
        s -= h >>> (shifts[q] & 0x1f);
      }
      int t = s + (state * s + (Integer.reverse(h) ^ h));
      s = t + (t >>> (state & 0x1f));
      // toHexString prints the int as unsigned, for example -1 as "ffffffff". If two entries build
      // the same key, the later put replaces the earlier value.
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(g, 2) ^ h ^ s),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Per-element int transform with two conditional rounds on s or g, followed by one long
   * combining expression for s.
   */
  public int[] transformIntsAlt(int[] seq) {
    int h = state;
    int reversed = Integer.reverse(h);
    int g = 859652409;
    int s = reversed ^ 0x333d4139;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int k = seq[i];
      for (int j = 0; j < 2; j++) {
        if (((state | h) ^ h & 0x58) > j) {
          s += Integer.bitCount(s) ^ s ^ h - h;
        } else {
          g -= (s ^ j) + (h + g) * 335;
        }
      }
      s = (s + (g << (k & 0x1f) ^ (Integer.highestOneBit(state) ^ h)) ^ (g + g) * 85)
          + ((state | h) ^ h & 0x14d) ^ h + g;
      out[i] = Integer.rotateLeft(g, 22) ^ h ^ s;
    }
    return out;
  }

  /**
   * Mixes a pair of ints with state. The branch on the byte-reversal test picks how m is formed;
   * in one case k also absorbs a.
   */
  public int mixPair(int a, int b) {
    int k = b ^ a ^ state;
    int r = Integer.reverse(k) ^ 0x333d41a4;
    int m;
    if ((Integer.reverseBytes(k) ^ k) >= r) {
      m = r & 0x1bb ^ (r | r);
      k += k + a;
    } else {
      m = r + (r * a ^ k - r);
    }
    int t = (k ^ (Integer.bitCount(state) ^ 0x333d41a4) + ((a | 0x333d41a4) ^ 0x100)) + Integer.rotateRight(m, 4);
    int u = Integer.reverse(t) ^ 0x333d41a4;
    // Subtraction binds before ^, so the result is t ^ (rotateLeft(t >> (t & 0x1f), 12) - u).
    return t ^ Integer.rotateLeft(t >> (t & 0x1f), 12) - u;
  }

  /**
   * Same key-rewriting contract as prefixKeys, with a different mix: the key's hash code enters s
   * and h, and the suffix is the hex of rotateLeft(g, 29) ^ h ^ s.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
    int h = state;
    int reversed = Integer.reverse(h);
    int g = 859652538;
    int s = reversed ^ 0x333d41ba;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int k = key.hashCode();
      g += (state + h) * 959;
      h = h * s - (h + g);
      s -= (h >>> (h & 0x1f)) - (g >> (k & 0x1f));
      switch ((Integer.bitCount(s) ^ h) & 3) {
        case 0 -> g = g + g ^ g;
        case 1 -> s = g - state ^ s;
        default -> h ^= Integer.reverse(h) ^ h;
      }
      for (int v = 1; v >= 0; v--) {
        if ((h + g) * 823 != h) {
          h += (s + k) * 255 + (state ^ s);
        } else {
          h ^= (h | v) ^ h & 0x36f ^ (Integer.lowestOneBit(v) ^ h);
        }
      }
      // Values pass through String.valueOf, so a null value is stored as "null".
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(g, 29) ^ h ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Rescales up to 32 doubles by (masked mix + 1) / (|s| + 1), like scaleDoubles. Here the low 32
   * bits of each input's bit pattern feed h.
   */
  public double[] scaleDoublesAlt(double[] seq) {
    int h = state;
    int reversed = Integer.reverseBytes(h);
    int g = 859652858;
    int s = reversed ^ 0x333d42fa;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int k = (int) Double.doubleToLongBits(seq[i]);
      h = (h ^ (s - g ^ (Integer.lowestOneBit(k) ^ s))) + (s - k);
      g = s >> (s & 0x1f);
      for (int t = 2; t > 0; t--) {
        h -= g + s;
        s += Integer.highestOneBit(t) ^ g;
      }
      // Converting s to double before Math.abs keeps Integer.MIN_VALUE positive, so the divisor
      // stays at least 1.
      out[i] = seq[i] * (((Integer.rotateLeft(g, 22) ^ h ^ s) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
    }
    return out;
  }

  /**
   * Mixes one int with state through two conditional passes, then combines k with a rotated,
   * shifted mix.
   */
  public int mixIntB(int x) {
    int k = x ^ state;
    int h = Integer.bitCount(k) ^ 0x333d414d;
    int t = 859652429 + k ^ ((h | 0x333d414d) ^ h & 0x29d);
    for (int j = 1; j >= 0; j--) {
      if (k << (state & 0x1f) > t) {
        k ^= k - h;
      } else {
        h ^= t * k + (k ^ j);
      }
    }
    int u = t ^ (k << (t & 0x1f)) - (t ^ t);
    // The unsigned shift applies to the whole sum h + (...), because + binds tighter than >>>.
    return k ^ Integer.rotateLeft(u, 22) - (h + ((t | k) ^ t & 0x12f) >>> (u & 0x1f));
  }

  /**
   * Groups up to 32 ints, walked from the end, into as many as 12 buckets. The TreeMap orders
   * buckets by key from 0 to 11.
   */
  public Map<Integer, List<Integer>> groupByModuloTwelve(int[] seq) {
    int h = state;
    int reversed = Integer.reverseBytes(h);
    int g = 859652444;
    int s = reversed ^ 0x333d415c;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int k = seq[n - 1 - i];
      int q = g - (s - k + (Integer.reverse(s) ^ h));
      switch (s * k & 3) {
        case 0 -> h = (s | q) ^ s & 0x23;
        case 1 -> h -= (s + s) * 95 - (h - q);
        case 2 -> q += (h | q) ^ h & 0x2cf;
        case 3 -> h ^= Integer.rotateLeft(q, k & 0x1f);
        default -> q += state * s ^ (Integer.highestOneBit(h) ^ s);
      }
      if (h >>> (q & 0x1f) == 1) {
        int t = h + q;
        s -= t ^ t * 149;
        q += (q + s) * 799 - (q - h);
      } else {
        h ^= (h + q) * 497;
      }
      g = q ^ (h + q) * 807 - (q + k) * 277;
      s += h * g ^ ((h | g) ^ h & 0x24a);
      // The sign bit is cleared before % 12, so the index is never negative.
      int bucket = ((Integer.rotateLeft(g, 14) + s ^ h) & 0x7fffffff) % 12;
      groups.computeIfAbsent(bucket, key -> new ArrayList<>()).add(k ^ s);
    }
    return groups;
  }

  /**
   * Derives an int from x through a new HashMixer's mix result. The result is a constant rotation
   * XORed with acc and k.
   */
  public int deriveInt(int x) {
    int mixed = new HashMixer().mix(x);
    Integer.reverse(state ^ mixed);
    int k = 0x333d4120 ^ 859652384 + mixed;
    Integer.lowestOneBit(mixed);
    int acc = 0;
    for (int i = 0; i < 3; i++) {
      // With k = 1, acc goes 633, then 401955, then 254840103 across the three passes.
      acc += (acc + k) * 633;
    }
    return Integer.rotateLeft(-640596992, 12) ^ acc ^ k;
  }

  /**
   * Matrix fold whose switch runs on (g + g) & 3. Each cell feeds t and u through its lowest set
   * bit, then the inner rounds update t or u.
   */
  public long foldMatrixMixed(int[][] matrix) {
    int h = state;
    int bits = Integer.bitCount(h);
    int g = 859652664;
    int s = bits ^ 0x333d4238;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        // (g + g) is even, so the selector is (2 * g) & 3.
        switch (g + g & 3) {
          case 0 -> h = s * s;
          case 1 -> h ^= g - state + (h - s);
          case 2 -> {
            int sum = g + h;
            h -= sum ^ sum;
          }
          case 3 -> s -= (s + s) * 929 ^ Integer.rotateLeft(s, v & 0x1f);
          default -> h -= (state + s) * 745 ^ (s ^ h);
        }
        s ^= Integer.reverseBytes(state) ^ h;
        int t = g + (g - h ^ Integer.rotateLeft(g, h & 0x1f));
        int u = h + (Integer.lowestOneBit(v) ^ t);
        for (int r = 2; r >= 0; r--) {
          if (u - s != r) {
            t += u << (t & 0x1f);
          } else {
            u = Integer.rotateRight(s, u & 0x1f) + ((state | t) ^ t & 0x2eb);
          }
        }
        g = t + (u ^ u);
        h = u ^ g;
      }
    }
    return (long) (Integer.rotateLeft(g, 26) + s ^ h) << 32 ^ g & 0xffffffffL;
  }

  /**
   * Generates up to 64 packed longs, mixing in a countdown index from n - 1 to 0. Values are still
   * appended in generation order, and count also seeds m.
   */
  public List<Long> generateLongsReversed(int count) {
    int m = state ^ count;
    int bits = Integer.bitCount(m);
    int g = 859652672;
    int s = bits ^ 0x333d4240;
    List<Long> values = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      int t = m ^ (state * m ^ m << (s & 0x1f));
      s = (s << 1 >= s ? s + (Integer.rotateLeft(s, t & 0x1f) + (t ^ state)) : s - (s >> (t & 0x1f)))
          - (g ^ idx);
      int u = (s ^ s) - g * s;
      int base = state;
      if (s >>> (base & 0x1f) == u) {
        g = g - (Integer.rotateLeft(u, base & 0x1f) ^ ((s | base) ^ s & 0xee)) - (s >> (s & 0x1f));
      } else {
        g = s << (s & 0x1f) ^ g;
      }
      m = (s ^ idx) - s * s;
      values.add((long) (Integer.rotateLeft(g, 21) - s ^ m) << 32 ^ g & 0xffffffffL);
    }
    return values;
  }

  /**
   * Key-rewriting copy like prefixKeys, whose suffix is the hex of (rotateLeft(g, 8) + s) ^ h.
   * Null map and prefix are handled the same way.
   */
  public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
    int h = state;
    int bits = Integer.bitCount(h);
    int g = 859652655;
    int s = bits ^ 0x333d422f;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int t = (h ^ (g - key.hashCode() ^ (Integer.highestOneBit(s) ^ h)) ^ g)
          - Integer.rotateRight(s, s & 0x1f);
      for (int q = 2; q > 0; q--) {
        if (s + q >= g) {
          g += Integer.rotateRight(t, state & 0x1f) - (t ^ t);
        } else {
          s ^= Integer.reverse(s) ^ g ^ (Integer.highestOneBit(g) ^ s);
        }
      }
      h = t + (((g | s) ^ g & 0x21c) - (state + t) * 813);
      g += (s << (s & 0x1f)) + (s >>> (h & 0x1f));
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(g, 8) + s ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns a running XOR: out[i] is the XOR of the packed words for elements 0 through i. For
   * example, if the first two packed words are equal, out[1] is 0.
   */
  public long[] accumulateLongsAlt(int[] seq) {
    int h = state;
    Integer.reverseBytes(h);
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    long[] out = new long[n];
    int g = 859652759;
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int k = seq[i];
      int base = state;
      int q = g - (h + base) * 611;
      int t = q * h;
      int u = t + (t + k) * 17;
      int w = u + h;
      int d = w - q * k;
      switch (d - h & 3) {
        case 0 -> {
          // no change
        }
        case 1 -> h ^= Integer.reverseBytes(u) ^ h ^ w;
        case 2 -> h = u - k ^ k + u;
        case 3 -> h ^= w * 117;
        default -> h -= u - u ^ d * base;
      }
      g = h & 0x19c ^ (h | h);
      // Packs (rotateLeft(g, 24) ^ h ^ u) high and unsigned g low before XORing it into acc.
      acc ^= (long) (Integer.rotateLeft(g, 24) ^ h ^ u) << 32 ^ g & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }
}
