/*
 * Holds a set of deterministic scramblers that turn ints, bytes, strings, 2-D int grids, doubles
 * and string maps into mixed values, packed longs, buckets, tallies, pieces and sorted arrays.
 * Each method builds a small local int state, usually s, t and u, from the seed field and its own
 * fixed constants. It runs that state over a capped prefix of the input and emits output from it,
 * so calls share nothing except seed. Arrays stop at 32 elements, strings at 64 characters and
 * grids at 16 rows by 16 columns, and null arrays, strings and maps act as empty. Int arithmetic
 * wraps silently throughout.
 */
package app.hash66;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/** Deterministic integer, byte and string mixing routines driven by a fixed seed. */
public final class ScrambleEngine {
  public final long key = 508404839L;
  /**
   * Shared, mutable starting value read throughout the methods. Nothing in this class assigns it,
   * so outputs change only when a caller sets a new value.
   */
  public int seed = 557499;

  /**
   * Mixes the first 32 bytes into a new array of length min(length, 32); a null input gives an
   * empty array. tweak is XORed with seed before any byte is read, so the same bytes give
   * different output under different tweaks.
   */
  public byte[] mixBytes(byte[] input, int tweak) {
    int s = tweak ^ seed;
    int bitCount = Integer.bitCount(s);
    int u = 508405173;
    int t = bitCount ^ 0x1e4da5b5;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int[] mix = new int[4];
      byte v = input[i];
      // v is a signed byte and is sign-extended before lowestOneBit, so v = -128 (0xFFFFFF80)
      // yields 128.
      int d = t - (Integer.lowestOneBit(v) ^ s);
      // t carries over from byte to byte, so each output byte depends on every earlier input byte
      // as well as the current one.
      t = d - ((d + s) * 803 + v * d);
      mix[0] = u + u;
      mix[1] = Integer.rotateLeft(s, seed & 0x1f);
      mix[2] = s - s;
      mix[3] = Integer.bitCount(t) ^ u;
      // Four rounds fold the per-byte table into s. s is never reset between bytes.
      for (int k = 0; k < 4; k++) {
        s -= (u + t) * 501 ^ (mix[k] + u) * 261;
      }
      u += Integer.lowestOneBit(t) ^ s;
      // The cast keeps the low 8 bits of (rotateLeft(u, 17) + t) ^ s, because + binds tighter than
      // ^.
      out[i] = (byte) (Integer.rotateLeft(u, 17) + t ^ s);
    }

    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 ints into one 64-bit digest. Each row is read from its last
   * counted element back to its first. Null rows are skipped, and a null or empty grid returns the
   * digest of the starting state.
   */
  public long digestLongs(int[][] data) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int u = 508405251;
    int t = reverseBytes ^ 0x1e4da603;
    int imax = data == null ? 0 : Math.min(data.length, 16);
    for (int i = 0; i < imax; i++) {
      int[] row = data[i];
      if (row == null) continue;
      int jmax = Math.min(row.length, 16);
      for (int j = 0; j < jmax; j++) {
        // Indexes backward within the capped row: a row of 20 ints gives jmax = 16, so indices 15
        // down to 0 are read and 16..19 are never seen.
        int v = data[i][jmax - 1 - j];
        int m = u + (Integer.bitCount(t) ^ s) - ((t + s) * 383 - (seed ^ t));
        int w;
        // The branch depends only on the running state, not on v. Whichever side runs sets w,
        // which seeds the four rounds below.
        if (s - m > m) {
          s += (s ^ t) + ((m | m) ^ m & 0x1d6);
          w = t - (Integer.bitCount(t) ^ t);
        } else {
          w = t ^ s >>> (t & 0x1f);
        }
        int r = m - Integer.rotateLeft(m, m & 0x1f);
        for (int k = 4; k > 0; k--) {
          s -= (w + v) * 349 ^ Integer.rotateRight(w, r & 0x1f);
          w -= seed ^ w;
        }
        u = r ^ (v ^ w);
        t = w + ((u + s) * 637 + (s >> (seed & 0x1f)));
      }
    }

    // Packs two words into a long: (long)(rotateLeft(u, 25) + t ^ s) shifted up 32 bits forms the
    // high half, and u & 0xFFFFFFFFL forms the low half. The mask stops u's sign from spilling
    // into the high half. Shift binds tighter than &, which binds tighter than ^.
    return (long) (Integer.rotateLeft(u, 25) + t ^ s) << 32 ^ u & 0xFFFFFFFFL;
  }

  /**
   * Tallies keys built from the first 32 words. Each key is the trimmed word followed by a
   * lowercase hex suffix from 0 to 1f drawn from the running state. Equal keys are summed, so a
   * repeated word merges with an earlier one only when the suffixes also agree. The LinkedHashMap
   * keeps keys in first-seen order.
   */
  public Map<String, Integer> countTrimmed(String[] words) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int u = 508405715;
    int t = reverseBytes ^ 0x1e4da7d3;
    int imax = words == null ? 0 : Math.min(words.length, 32);
    LinkedHashMap<String, Integer> hits = new LinkedHashMap<>();
    for (int i = 0; i < imax; i++) {
      String w = words[i];
      // The hash is taken from the untrimmed word, so " a" and "a" feed different values into the
      // state even though both keys begin with "a". A null word hashes as 0 and is keyed as an
      // empty string plus its suffix.
      int x = w == null ? 0 : w.hashCode();
      t = t * s - (s >> (seed & 0x1f));
      int m = s ^ ((s | x) ^ s & 0x3a8);
      for (int k = 0; k < 2; k++) {
        int d = t - ((u >> (seed & 0x1f)) + ((u | u) ^ u & 0x2fd));
        t = d + (d >> (seed & 0x1f) ^ d * d);
      }
      int next;
      // This compares full 32-bit values, so it holds only on an exact match. Otherwise next is u
      // ^ (x + u), since + binds tighter than ^.
      if (u - seed == t) {
        next = Integer.lowestOneBit(seed) ^ m;
        m ^= (seed | t) ^ t & 0xc;
      } else {
        next = u ^ x + u;
      }
      u = next + ((m | t) ^ m & 0x2fc ^ Integer.rotateRight(t, seed & 0x1f));
      s = m ^ Integer.rotateLeft(t, u & 0x1f) + (m << (t & 0x1f));
      // The suffix is the masked value 0..31 in hex, one or two characters: 26 appends "1a" and 5
      // appends "5".
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(u, 19) ^ s ^ t) & 0x1f);
      // getOrDefault starts an unseen key at 0, so the first sighting stores 1.
      hits.put(key, hits.getOrDefault(key, 0) + 1);
    }

    return hits;
  }

  /**
   * Sorts the first 32 values into buckets keyed 0 to 4, reading them from last to first. Each
   * bucket stores raw ^ t rather than the raw value, so an entry is masked by the state at its
   * step. Keys appear in first-hit order, and a bucket exists only once something lands in it.
   */
  public Map<Integer, List<Integer>> groupByMod5(int[] values) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int u = 508405787;
    int t = reverse ^ 0x1e4da81b;
    int imax = values == null ? 0 : Math.min(values.length, 32);
    LinkedHashMap<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < imax; i++) {
      // Walks the capped prefix backward: with 40 values, imax is 32 and indices 31 down to 0 are
      // read.
      int raw = values[imax - 1 - i];
      int m = u ^ (seed ^ u);
      int sh = m & 0x1f;
      int w = t + ((t | s) ^ t & 0x95 ^ Integer.rotateRight(t, sh));
      for (int k = 0; k < 2; k++) {
        w = w ^ s * w + (m ^ s) ^ (Integer.rotateLeft(m, sh) ^ (seed + s) * 177);
      }
      if (seed + m != w) {
        s = s & 0x1e9 ^ (s | m);
        t = w + ((w + w) * 535 ^ ((m | raw) ^ m & 0x1ed));
      } else {
        t = (m << (w & 0x1f)) - (w ^ raw);
      }
      u = (m + (((t | m) ^ t & 0x181) + ((t | raw) ^ t & 0x14a)) + t) * 35;
      // Clearing the sign bit before % keeps the key non-negative. A mixed value of -7 becomes
      // 0x7ffffff9 = 2147483641, and 2147483641 % 5 = 1.
      int key = ((Integer.rotateLeft(u, 1) - t ^ s) & 0x7fffffff) % 5;
      List<Integer> bucket = groups.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        groups.put(key, bucket);
      }

      // Stores the masked value, so callers cannot read back the input without repeating the mix.
      bucket.add(raw ^ t);
    }

    return groups;
  }

  /**
   * Maps each of the first 64 characters to one character between 32 and 95 (space through
   * underscore). The output is as long as the capped input, and a null text gives an empty string.
   */
  public String scrambleText(String text) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int u = 508405409;
    int t = reverse ^ 0x1e4da6a1;
    String str = text == null ? "" : text;
    int imax = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      char c = str.charAt(i);
      int d;
      // reverseBytes moves the char's 16 bits into the upper half of the int, so the test against
      // s compares full ints.
      if ((Integer.reverseBytes(c) ^ t) != s) {
        u += u * s;
        d = u + s;
      } else {
        d = (seed + t) * 577;
      }
      int w = t - d;
      t = w + (Integer.rotateLeft(w, s & 0x1f) - (w - s));
      s ^= t + s;
      u = (u ^ (t ^ u)) + (s >> (c & 0x1f));
      // & 0x3f gives 0..63 and +32 shifts it to 32..95; a masked value of 33 yields 'A' (65).
      sb.append((char) (((Integer.rotateLeft(u, 17) ^ s ^ t) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Buckets the first 32 values, read last to first, under keys 0 to 9. Like the other groupers,
   * it stores raw ^ t and keeps first-hit key order.
   */
  public Map<Integer, List<Integer>> groupByMod10(int[] values) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int u = 508404956;
    int t = bitCount ^ 0x1e4da4dc;
    int imax = values == null ? 0 : Math.min(values.length, 32);
    LinkedHashMap<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < imax; i++) {
      int raw = values[imax - 1 - i];
      int m = u & 0x1f;
      // raw enters s here, so later keys depend on the values read before them in reverse order.
      s += Integer.rotateRight(s, m) ^ u - raw;
      int w = t - ((u ^ s) + Integer.rotateLeft(s, m));
      Integer.rotateLeft(s, w & 0x1f);
      for (int k = 0; k < 2; k++) Integer.highestOneBit(seed);
      t = w & 0x130 ^ (w | w);
      u = s >>> (seed & 0x1f);
      // After the sign bit is cleared, a masked value of 123 goes to key 3.
      int key = ((Integer.rotateLeft(u, 7) + t ^ s) & 0x7fffffff) % 10;
      List<Integer> bucket = groups.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        groups.put(key, bucket);
      }

      bucket.add(raw ^ t);
    }

    return groups;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces. A piece ends after a character whenever
   * bits 1 and 2 of the mixed state are both zero. Joining the pieces gives back the capped text,
   * no piece is empty, and a null or empty text gives a zero-length array.
   */
  public String[] splitOnMask(String text) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int u = 508405301;
    int t = bitCount ^ 0x1e4da635;
    String str = text == null ? "" : text;
    int imax = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      char c = str.charAt(i);
      int w = t + (u - c);
      int sh = c & 0x1f;
      int m = s - ((u << sh) - (u >>> (seed & 0x1f)));
      int r;
      // The product wraps, so this equality needs exact 32-bit agreement.
      if (w * seed == u) {
        r = m ^ (m ^ u ^ m * u);
        w = w - c ^ w << sh;
      } else {
        r = m - ((Integer.reverse(seed) ^ m) - m * w);
      }

      // The body runs once, with k = 1.
      for (int k = 1; k > 0; k--) {
        u = r >>> sh;
        w -= r ^ w;
      }

      u ^= (r + w) * 249;
      s = r ^ ((u | u) ^ u & 0x392);
      t = w * u + (u >> (u & 0x1f));
      // The character is appended before the cut test, so a cut closes the piece that ends with c.
      cur.append(c);
      // & 6 tests bits 1 and 2 only: a mixed value of 9 (binary 1001) passes and cuts, while 2
      // does not.
      if (((Integer.rotateLeft(u, 26) - t ^ s) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the trailing piece that no cut closed. The length check keeps empty strings out of
    // the result.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Maps the first 32 ints to mixed ints in the same order. Each output depends on its own value
   * and on all earlier ones, through s, t and u.
   */
  public int[] mixInts(int[] values) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int u = 508404860;
    int t = reverse ^ 0x1e4da47c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int m = u + ((s ^ u) - (Integer.lowestOneBit(s) ^ u));
      for (int k = 0; k < 3; k++) {
        // Applies m -= m * v three times. For v = 0, m is unchanged. For v = 1, m drops to 0 on
        // the first pass and stays there.
        m -= m * v;
        s += t >>> (seed & 0x1f);
      }
      u = m + (m * s - (s - t));
      s = s + v + ((t | t) ^ t & 0xff ^ seed + u);
      t += ((u | v) ^ u & 0x34d) - (v ^ s);
      // Evaluates as (rotateLeft(u, 14) + t) ^ s.
      out[i] = Integer.rotateLeft(u, 14) + t ^ s;
    }

    return out;
  }

  /**
   * Combines two ints. x and y reach the state only through Integer.bitCount(y ^ x ^ seed), so
   * swapping x and y returns the same value. So does any pair whose x ^ y ^ seed has the same bit
   * count. Everything after that mixes the count with fixed constants and seed.
   */
  public int combineInts(int x, int y) {
    int t = Integer.bitCount(y ^ x ^ seed) ^ 0x1e4da796;
    int u = 508405654 + t - Integer.reverse(t);
    int w = Integer.bitCount(t) ^ u;
    // Three passes with k = 3, 2, 1, for which highestOneBit(k) is 2, 2, 1.
    for (int k = 3; k > 0; k--) {
      if ((Integer.highestOneBit(k) ^ u) != w) {
        t += Integer.rotateLeft(u, seed & 0x1f);
      } else {
        t ^= (w >>> (w & 0x1f)) + u * w;
      }
    }
    Integer.lowestOneBit(x);
    // Four folds of w against t; the resulting w is used only in the return expression.
    for (int k = 0; k < 4; k++) w ^= t - w;
    return t >> (t & 0x1f) ^ t ^ (Integer.rotateLeft(u, 26) ^ w);
  }

  /**
   * Derives one mixed int for each of the first 32 values and returns those derived values sorted,
   * ascending or descending. The input values themselves are not returned, and their original
   * positions are lost.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int u = 508405004;
    int t = reverseBytes ^ 0x1e4da50c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 4; k > 0; k--) {
        // Unsigned shift of s by u's low five bits; the test passes only when the shifted s is
        // below 21.
        if (s >>> (u & 0x1f) < 21) {
          t -= s - v;
        } else {
          s += u + u + Integer.rotateLeft(s, k & 0x1f);
        }
      }
      // The arithmetic shift keeps t's sign: t = -8 with v = 33 (33 & 31 = 1) gives -4.
      s = t >> (v & 0x1f);
      t -= Integer.rotateLeft(t, seed & 0x1f) + ((s | s) ^ s & 0x26a);

      for (int jx = 1; jx > 0; jx--) {
        t += (s | seed) ^ s & 0x8c;
        u ^= Integer.reverseBytes(seed);
      }

      u -= Integer.rotateLeft(s, s & 0x1f) - (s + t) * 441;
      out[i] = Integer.rotateLeft(u, 17) - t ^ s;
    }

    // Selection sort: each pass finds the smallest remaining value, or the largest if descending,
    // and swaps it into position i. At n ≤ 32 this is at most 496 comparisons.
    int i = 0;
    while (i < n) {
      int best = i;
      // The strict comparison keeps the first of several equal values as best.
      for (int j2 = i + 1; j2 < n; j2++) if (descending ? out[j2] > out[best] : out[j2] < out[best]) best = j2;
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
      i = i + 1;
    }

    return out;
  }

  /**
   * Follows the same traversal as digestLongs: up to 16 rows of 16 ints, each row read backward,
   * null rows skipped. The update rule and final packing differ.
   */
  public long digestLongsWide(int[][] data) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int u = 508405178;
    int t = bitCount ^ 0x1e4da5ba;
    int imax = data == null ? 0 : Math.min(data.length, 16);
    for (int i = 0; i < imax; i++) {
      int[] row = data[i];
      if (row == null) continue;
      int jmax = Math.min(row.length, 16);
      for (int j = 0; j < jmax; j++) {
        int v = data[i][jmax - 1 - j];
        int tmp0 = s ^ (s >>> (s & 0x1f)) + (t >>> (v & 0x1f));
        int tmp1 = (u ^ Integer.lowestOneBit(t)) + (tmp0 - seed);
        // tmp1 - v can wrap, so this is not the same test as tmp1 ≥ tmp0 + v.
        if (tmp1 - v >= tmp0) {
          t ^= tmp1 + t + (Integer.reverse(tmp0) ^ tmp1);
          Integer.lowestOneBit(tmp1);
        } else {
          tmp0 = (tmp0 ^ Integer.bitCount(v)) + (seed + tmp0);
        }

        // u and s are rebuilt from tmp0 on every element rather than accumulated. History carries
        // forward through t, and through s and u feeding tmp0 on the next element.
        u = (seed + tmp0) * 645;
        s = tmp0 ^ ((t | tmp0) ^ t & 5) + (t ^ t);
        for (int k = 0; k < 4; k++) {
          t -= s - t - (u + u) * 431;
        }

      }
    }

    // The high half is rotateLeft(u, 1) ^ s ^ t and the low half is u taken unsigned.
    return (long) (Integer.rotateLeft(u, 1) ^ s ^ t) << 32 ^ u & 0xFFFFFFFFL;
  }

  /**
   * Copies each entry into a new LinkedHashMap under the key prefix + original key + hex tag. A
   * null map gives an empty result, and a null prefix acts as "". Entries are visited in the input
   * map's iteration order, and that order feeds the state, so it affects every tag after the
   * first.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int s = seed;
    int t = Integer.bitCount(s) ^ 0x1e4da55f;
    int u = 508405087;
    LinkedHashMap<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String px = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null", which is then tagged like any other key.
      String key = String.valueOf(e.getKey());
      int x = key.hashCode();
      int m = (s ^ (u ^ s)) + ((u | u) ^ u & 0x45);
      int w = u + ((Integer.reverse(x) ^ u) - (t - m));
      u = w + w * m;
      s = m ^ u - u + (x ^ t);
      for (int k = 2; k > 0; k--) {
        if (((u | t) ^ u & 0x81) != 8) {
          t -= ((s | u) ^ s & 0x196) + s * u;
        } else {
          t += (Integer.highestOneBit(u) ^ s) + (s + u) * 219;
        }

      }

      // toHexString prints the tag as unsigned hex without leading zeros, one to eight characters.
      // A value passes through String.valueOf, so null becomes "null". If a later entry builds the
      // same full key, it replaces the earlier one.
      out.put(px + key + Integer.toHexString(Integer.rotateLeft(u, 31) ^ s ^ t), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Mixes one int with seed. x enters through s = seed ^ x and again in the final expression.
   */
  public int mixOne(int x) {
    int s = seed ^ x;
    int t = Integer.bitCount(s) ^ 0x1e4da5e3;
    for (int i = 2; i > 0; i--) {
      // On the first pass, C ^ t equals bitCount(s), where C is 0x1e4da5e3. The test therefore
      // asks whether s equals its own bit count, which among 0..32 is true only for 0 and 1.
      if ((0x1e4da5e3 ^ t) == s) {
        s -= Integer.highestOneBit(t) ^ 0x1e4da5e3;
      } else {
        t -= (t + t) * 329 + Integer.rotateLeft(t, seed & 0x1f);
      }

    }

    // Each pass recomputes s from t and k alone, so only the last pass (k = 0) decides s.
    // Meanwhile t grows by the same constant four times.
    for (int k = 3; k >= 0; k--) {
      t += 63550652;
      s = t - k - ((t | t) ^ t & 0x38c);
    }

    int m = (seed + s) * 585;
    // Evaluates as (rotateLeft(...) + (t ^ (s ^ s))) ^ s. Inside the rotate, the product m * m is
    // taken first.
    return Integer.rotateLeft(m ^ m * m - ((x | m) ^ m & 0x2e9), 2) + (t ^ (s ^ s)) ^ s;
  }

  /**
   * Adds a weight of 1 to 4 into one of seven bins for each of the first 64 characters. The total
   * across all bins therefore lies between the character count and four times it: 10 to 40 for a
   * 10-character text.
   */
  public int[] histogram7(String text) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int u = 508405787;
    int t = bitCount ^ 0x1e4da81b;
    String str = text == null ? "" : text;
    int imax = Math.min(str.length(), 64);
    int[] bins = new int[7];
    for (int i = 0; i < imax; i++) {
      char c = str.charAt(i);
      int m = u + (s + u ^ u - c);
      int w = m + (m ^ s);
      for (int j = 0; j < 3; j++) {
        s = (Integer.lowestOneBit(t) ^ t) - (s & 0x347 ^ (s | w));
      }

      t ^= ((t | w) ^ t & 0xde) - (w + w);
      u = w ^ (t * t ^ (w ^ w));
      s = s & 0x1d5 ^ (s | s) ^ ((c | u) ^ u & 0x3b6);
      // After the sign bit is cleared, % 7 gives 0..6; a masked value of 12 goes to bin 5.
      int idx = ((Integer.rotateLeft(u, 2) - t ^ s) & 0x7fffffff) % 7;
      // (t & 3) + 1 gives the weight, from 1 to 4.
      bins[idx] = bins[idx] + ((t & 3) + 1);
    }

    return bins;
  }

  /**
   * Scales each of the first 32 doubles by a multiplier from 1 to 128 divided by |factor| + 1.
   * Both parts are positive, so each output keeps its input's sign, zero stays zero and NaN stays
   * NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int s = seed;
    Integer.reverseBytes(s);
    int u = 508405762;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0
      // (0x3FF0000000000000) those bits are zero.
      int bits = (int) Double.doubleToLongBits(values[i]);
      Integer.highestOneBit(seed);
      // z is 0, so factor starts at Integer.reverse(s) ^ s. s is not changed in this loop, so
      // every element starts from the same factor.
      int z = s - s;
      int factor = z ^ (Integer.reverse(s) ^ s) - (z >> (z & 0x1f));
      for (int k = 4; k > 0; k--) {
        if (Integer.rotateRight(u, seed & 0x1f) <= k) {
          factor -= factor - s - Integer.rotateLeft(u, seed & 0x1f);
        } else {
          factor ^= Integer.lowestOneBit(factor);
        }

      }

      // bits enters only here, as the shift distance for u; Java uses its low five bits.
      factor = factor * factor - (u >>> (bits & 0x1f));
      // The +1.0 keeps the divisor at least 1: factor = -3 divides by 4. Converting to double
      // before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
      out[i] = values[i] * (((Integer.rotateLeft(u, 3) - factor ^ s) & 0x7f) + 1.0) / (Math.abs((double) factor) + 1.0);
    }

    return out;
  }

  /**
   * Maps the first 32 ints to mixed ints in order. s and seed are never reassigned here, so each
   * value's output differs only through the evolving u and t.
   */
  public int[] mixArray(int[] values) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int u = 508405227;
    int t = reverseBytes ^ 0x1e4da5eb;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Two rounds of u = u * s + t * t, wrapping on overflow.
      for (int k = 0; k < 2; k++) u = u * s + t * t;
      int m = t ^ Integer.bitCount(seed);
      int or = s | s;
      int w = m ^ (s & 0x2f3 ^ or);
      int d = u + (or ^ s & 0x248 ^ Integer.rotateLeft(u, w & 0x1f));
      t = w - (s - s - (Integer.reverseBytes(d) ^ d));
      int val = d + (t ^ d);
      u = val + (((s | val) ^ s & 0x18f) + (Integer.highestOneBit(seed) ^ s));
      // Returns (rotateLeft(u, 3) ^ s ^ t) for position i.
      out[i] = Integer.rotateLeft(u, 3) ^ s ^ t;
    }

    return out;
  }

  /**
   * Builds one mixed value for each of the first 32 inputs, then sorts those values with the same
   * selection sort as sortInts.
   */
  public int[] sortMixed(int[] values, boolean descending) {
    int reverseBytes = Integer.reverseBytes(seed);
    int u = 508405029;
    int t = reverseBytes ^ 0x1e4da525;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] tmp = new int[n];
    int i = 0;
    while (i < n) {
      int v = values[i];
      for (int k = 2; k > 0; k--) {
      }

      int mixed = ((u | v) ^ u & 0x29c) - (Integer.reverseBytes(t) ^ u);
      if ((Integer.bitCount(u) ^ u) > mixed) {
        t = Integer.rotateRight(t, v & 0x1f);
        u -= (v | t) ^ t & 0x3be ^ ((mixed | t) ^ mixed & 0x3ba);
      } else {
        u ^= (u + mixed) * 499;
      }

      // (mixed | mixed) is mixed, and & binds tighter than ^. The expression is therefore mixed ^
      // (mixed & 0x2e6) ^ mixed, which leaves only mixed & 0x2e6.
      int out = (mixed | mixed) ^ mixed & 0x2e6 ^ mixed;
      tmp[i] = out - Integer.rotateLeft(out, out & 0x1f) ^ Integer.rotateLeft(u, 6) ^ t;
      i = i + 1;
    }

    // Selection sort over tmp: each pass swaps the extreme remaining value into position i.
    i = 0;
    while (i < n) {
      int best = i;
      for (int j = i + 1; j < n; j++) if (descending ? tmp[j] > tmp[best] : tmp[j] < tmp[best]) best = j;
      int swapv = tmp[i];
      tmp[i] = tmp[best];
      tmp[best] = swapv;
      i = i + 1;
    }

    return tmp;
  }

  /**
   * Mixes two ints with seed. x also sets the rotate distance d, so the pair is not symmetric.
   */
  public int mixBitPair(int x, int y) {
    int s = y ^ x ^ seed;
    int t = Integer.bitCount(s) ^ 0x1e4da59a;
    int u = 508405146 + ((seed | 0x1e4da59a) ^ 0x90);
    int d = x & 0x1f;
    int w = u - (Integer.rotateRight(t, d) - (u - x));
    int m = t + (Integer.rotateLeft(t, seed & 0x1f) + (s + w) * 299);
    Integer.rotateRight(s, d);
    for (int i = 0; i < 2; i++) {
      // This leaves w at s ^ s = 0, so the return value reduces to m ^ s. w's earlier value
      // matters only through m.
      w = s ^ s;
    }

    return Integer.rotateLeft(w, 10) + m ^ s;
  }

  /**
   * Derives one mixed value for each of the first 32 inputs, then sorts them by insertion.
   */
  public int[] insertionSort(int[] values, boolean descending) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int u = 508405123;
    int t = bitCount ^ 0x1e4da583;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      t += (u << (v & 0x1f)) + ((seed | t) ^ t & 0x30b);
      int m = u - (Integer.reverse(v) ^ s);
      s -= t - t + s * s;
      for (int k = 0; k < 3; k++) t -= (s >>> (s & 0x1f)) - Integer.rotateRight(m, seed & 0x1f);
      int w = m + ((v | m) ^ m & 0x105 ^ t >> (t & 0x1f));
      u = w + s * w;
      out[i] = Integer.rotateLeft(u, 14) ^ s ^ t;
    }

    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Shifts predecessors right while they are larger, or smaller if descending. The strict
      // comparison stops at an equal value, so ties are never moved past each other.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }

      // j + 1 is the first slot whose left neighbour does not need to move. It is 0 if every
      // predecessor shifted.
      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Digests up to 16 by 16 ints in row-major order, each row read front to back, unlike
   * digestLongs. Null rows are skipped.
   */
  public long digestGrid(int[][] data) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int u = 508405350;
    int t = bitCount ^ 0x1e4da666;
    int imax = data == null ? 0 : Math.min(data.length, 16);
    for (int i = 0; i < imax; i++) {
      int[] row = data[i];
      if (row == null) continue;
      int jmax = Math.min(row.length, 16);
      for (int j = 0; j < jmax; j++) {
        int v = data[i][j];
        u = (s | v) ^ s & 0x361;
        switch (((s | s) ^ s & 0xd1) & 3) {
          case 0:
          int m = seed * s;
          u = Integer.rotateLeft(u, s & 0x1f) ^ m;
          break;

          case 1:
          s += Integer.bitCount(v) ^ u ^ Integer.rotateRight(t, v & 0x1f);
          break;

          default:
          u ^= u;
          break;
        }

        int w = t + Integer.rotateLeft(t, s & 0x1f);
        s ^= v + u + (Integer.reverseBytes(w) ^ w);
        t = w - (Integer.lowestOneBit(u) ^ w);
        // Four rounds of u = 2u - s, wrapping.
        for (int k = 0; k < 4; k++) u += u - s;
      }
    }

    // The high half is rotateLeft(u, 30) - t ^ s and the low half is u taken unsigned.
    return (long) (Integer.rotateLeft(u, 30) - t ^ s) << 32 ^ u & 0xFFFFFFFFL;
  }

  /**
   * Produces a running total. For each of the first 32 values, a 64-bit word is packed from the
   * state and subtracted from acc. out[i] is therefore the negated sum of words 0..i, wrapping on
   * long overflow.
   */
  public long[] cumulativeLongs(int[] values) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int u = 508404850;
    int t = bitCount ^ 0x1e4da472;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int m = t ^ Integer.rotateLeft(u, s & 0x1f);
      s -= (Integer.reverse(s) ^ m) - (u >> (seed & 0x1f));
      for (int k = 4; k > 0; k--) {
        if (u >>> (s & 0x1f) < s) {
          u = (u + v) * 923 ^ (Integer.bitCount(m) ^ m);
        } else {
          m += Integer.rotateRight(u, m & 0x1f);
        }

      }

      switch ((Integer.highestOneBit(m) ^ u) & 3) {
        case 0:
        Integer.rotateRight(u, u & 0x1f);
        break;

        case 1:
        s -= (Integer.bitCount(u) ^ s) + (m << (m & 0x1f));
        break;

        case 2:
        u += Integer.lowestOneBit(seed) ^ s;
        break;

        default:
        s = u * u ^ Integer.rotateLeft(u, u & 0x1f);
        break;
      }

      t = (Integer.highestOneBit(u) ^ s) + ((s >> (v & 0x1f)) - (s - s));
      // Parses as acc -= ((long)(...) << 32) ^ (u & 0xFFFFFFFFL); the whole XOR is computed before
      // the subtraction.
      acc -= (long) (Integer.rotateLeft(u, 8) ^ s ^ t) << 32 ^ u & 0xFFFFFFFFL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Mixes one int with seed. x enters through s = seed ^ x, through the branch test and in the
   * final expression.
   */
  public int mixSingle(int x) {
    int s = seed ^ x;
    int t = Integer.reverse(s) ^ 0x1e4da6ee;
    // u starts from fixed constants alone, independent of x and seed.
    int u = 0x1e4da6ee ^ Integer.reverseBytes(508405486);
    t = (t ^ ((t | t) ^ t & 299) - seed * u);
    Integer.rotateLeft(s, x & 0x1f);
    for (int i = 0; i < 3; i++) {
      // u does not change in this loop, so the same lowestOneBit(u) is XORed into s on each of the
      // three passes.
      s = s + (Integer.lowestOneBit(u) ^ s);
    }

    int m = Integer.lowestOneBit(s) ^ t;
    int d = s + (m + (u ^ seed));
    // This is a signed comparison, so a negative x sends most states to the first branch.
    if ((u ^ d) >= x) {
      u = u - (u << (u & 0x1f)) >> (seed & 0x1f) ^ (d + d) * 83;
    } else {
      d -= t << (d & 0x1f);
    }

    return Integer.rotateLeft(u - ((t ^ t) + (x ^ d)), 6) + t ^ d;
  }

  /**
   * Derives one mixed value for each of the first 32 inputs into cp, then sorts cp by selection.
   */
  public int[] sortCopy(int[] values, boolean descending) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int u = 508405159;
    int t = reverse ^ 0x1e4da5a7;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] cp = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int m = u ^ ((seed | u) ^ u & 0x1b7 ^ (t ^ v));
      u = m ^ (Integer.rotateLeft(m, t & 0x1f) ^ seed + s);
      Integer.lowestOneBit(u);
      int sh = v & 0x1f;
      Integer.rotateRight(s, sh);
      for (int k = 0; k < 3; k++) u ^= Integer.reverseBytes(seed) ^ t ^ s - seed;
      t ^= Integer.rotateRight(u, sh);
      for (int kk = 1; kk > 0; kk--) {
        // kk is 1 in the single pass, so this tests (u ^ t) < 0, which holds exactly when u and t
        // differ in sign.
        if ((u ^ t) < kk - 1) {
          t += seed;
        } else {
          u -= u + t;
        }

      }

      cp[i] = Integer.rotateLeft(u, 1) + t ^ s;
    }

    // Selection sort over cp, as in sortInts.
    int i = 0;
    while (i < n) {
      int key = i;
      for (int j = i + 1; j < n; j++) if (descending ? cp[j] > cp[key] : cp[j] < cp[key]) key = j;
      int tmpv = cp[i];
      cp[i] = cp[key];
      cp[key] = tmpv;
      i = i + 1;
    }

    return cp;
  }

  /**
   * Splits the first 64 characters into chunks while reading them from last to first. Joining the
   * chunks gives the reversed prefix: for "abc" with no cuts the result is ["cba"]. A chunk ends
   * when the low three bits of the mixed state are all zero.
   */
  public List<String> chunkString(String text) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int u = 508405093;
    int t = reverse ^ 0x1e4da565;
    String str = text == null ? "" : text;
    int imax = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      // Reverses the capped prefix, not the tail: for a 100-character text, this reads characters
      // 63 down to 0.
      char c = str.charAt(imax - 1 - i);
      int m = t - ((t ^ c) - (t ^ s));
      for (int k = 0; k < 4; k++) {
        u ^= m << (seed & 0x1f);
      }

      for (int k2 = 4; k2 > 0; k2--) {
        if ((s ^ m) != u) {
          u -= (m + s) * 759;
        } else {
          s ^= ((u | m) ^ u & 0x385) + (u - k2);
        }

      }

      t = m + (s ^ seed ^ s + c);
      int w = u - (seed * s - Integer.rotateRight(t, t & 0x1f)) ^ ((t | c) ^ t & 0x16c);
      u = w - (t - w ^ (Integer.lowestOneBit(s) ^ w));
      cur.append(c);
      // & 7 tests three bits, so a cut follows only when all three are clear.
      if (((Integer.rotateLeft(u, 9) + t ^ s) & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Adds the final chunk if anything remains; an empty or null text gives an empty list.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Hashes the first 64 characters with a salt. x starts as salt ^ seed, so a null or empty text
   * returns a value that still depends on salt.
   */
  public int hashText(String text, int salt) {
    int x = salt ^ seed;
    int bitCount = Integer.bitCount(x);
    int u = 508405719;
    int t = bitCount ^ 0x1e4da7d7;
    String str = text == null ? "" : text;
    int imax = Math.min(str.length(), 64);
    for (int i = 0; i < imax; i++) {
      char c = str.charAt(i);
      int m = t - (seed + t - (x + t) * 433);
      for (int j = 0; j < 4; j++) {
        int d = ((x | m) ^ x & 0x141) - (x ^ u);
        x = d - ((d | u) ^ d & 0x16f);
      }

      t = m + (Integer.rotateLeft(u, seed & 0x1f) + seed * u);
      u += x - c ^ x - x;
      int e = (u | c) ^ u & 0x106;
      // This is a signed comparison of t ^ e against e; which branch runs decides how x is rebuilt
      // for the next character.
      if ((t ^ e) < e) {
        x = e ^ ((u | e) ^ u & 0x279);
        t ^= x + u;
      } else {
        x = e ^ (u + t) * 343 - (u - e);
      }
    }

    return Integer.rotateLeft(u, 11) ^ x ^ t;
  }

  /**
   * Buckets the first 32 values in forward order under keys 0 to 6, storing raw ^ t and keeping
   * first-hit key order.
   */
  public Map<Integer, List<Integer>> groupByMod7(int[] values) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int u = 508405605;
    int t = reverseBytes ^ 0x1e4da765;
    int imax = values == null ? 0 : Math.min(values.length, 32);
    LinkedHashMap<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < imax; i++) {
      int raw = values[i];
      t += (t | s) ^ t & 0x153;
      int m = t & 0x1f;
      s -= Integer.rotateLeft(u, m) ^ t + u;
      int or = t | s;
      int x = (t & 0x295 ^ or) + (u - u);
      switch (Integer.rotateLeft(s, x & 0x1f) & 3) {
        case 0:
        x -= (t & 0x3c4 ^ or) - Integer.rotateRight(x, s & 0x1f);
        break;

        case 1:
        s ^= (Integer.lowestOneBit(s) ^ s) + Integer.rotateRight(x, m);
        break;

        case 2:
        s ^= x << m;
        break;

        default:
        x += s + raw;
        break;
      }

      int w = s + t;
      // w * 395 wraps, so this is not a plain comparison of w against t / 395.
      if (w * 395 <= t) {
        s += (x + s) * 189 ^ t + raw;
        u = x + ((t | s) ^ t & 0xef);
      } else {
        u = w * 425;
      }

      // After the sign bit is cleared, a masked value of 12 gives key 5.
      int key = ((Integer.rotateLeft(u, 6) - t ^ s) & 0x7fffffff) % 7;
      List<Integer> bucket = groups.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        groups.put(key, bucket);
      }

      bucket.add(raw ^ t);
    }

    return groups;
  }

  /**
   * Runs Euclid's algorithm on two positive longs built from |x| and |y|, each plus a mixed offset
   * of 1 to 256. It then XORs the gcd with mixed state.
   */
  public long gcdMix(int x, int y) {
    int s = x ^ y ^ seed;
    int t = Integer.bitCount(s) ^ 0x1e4da5d5;
    int u = 508405205;
    for (int i = 0; i < 4; i++) {
      u -= (seed + t) * 927;
      t -= t >>> (t & 0x1f) ^ (Integer.lowestOneBit(s) ^ t);
    }

    int x1 = s - (t * t - (u >> (x & 0x1f)));
    int y1 = (u << (seed & 0x1f)) - (t & 0x278 ^ (t | u));
    int x2 = Integer.rotateRight(x1, y1 & 0x1f) - (y1 - seed) ^ u;
    for (int k = 2; k > 0; k--) {
      if (Integer.rotateLeft(y1, seed & 0x1f) < k) {
        y1 ^= Integer.rotateRight(x1, x2 & 0x1f);
      } else {
        y1 += (x2 ^ y1) - Integer.rotateRight(x2, k & 0x1f);
      }

    }

    // Widening to long before Math.abs makes |Integer.MIN_VALUE| 2147483648 instead of a negative
    // int. Adding (x1 & 0xff) + 1 keeps a at least 1.
    long a = Math.abs((long) x) + (x1 & 0xff) + 1L;
    long b = Math.abs((long) y) + (x2 & 0xff) + 1L;
    long r = 0;
    // Both operands start at 1 or more, so the loop ends. For a = 5, b = 7: (7,5), then (5,2),
    // then (2,1), then (1,0), giving gcd 1.
    while (b != 0) {
      r = a % b;
      a = b;
      b = r;
    }

    // The int on the right is sign-extended to long before the ^, so a negative mix also flips the
    // gcd's upper 32 bits. Inside the parentheses, - binds tighter than ^.
    return a ^ (x1 ^ Integer.rotateLeft(x2, 27) - y1);
  }

  /**
   * Works like scrambleText but reads the first 64 characters from last to first, so output
   * position 0 comes from character imax - 1. Every output character lies between 32 and 95.
   */
  public String scrambleReversed(String text) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int u = 508405637;
    int t = bitCount ^ 0x1e4da785;
    String str = text == null ? "" : text;
    int imax = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      char c = str.charAt(imax - 1 - i);
      int m = u - (t + s + (t - u)) ^ Integer.rotateLeft(t, seed & 0x1f);
      Integer.rotateLeft(t, t & 0x1f);
      for (int k = 0; k < 4; k++) {
        t -= t ^ s;
      }

      // The character enters s only here; the product wraps.
      s = (s + c) * 607;
      u = m ^ (m ^ m);
      for (int k = 3; k >= 0; k--) {
        if (u + k < s) {
          t += s + s + ((t | s) ^ t & 0x254);
        } else {
          u += u ^ t;
        }

      }

      // & 0x3f then +32 keeps the output between space (32) and underscore (95).
      sb.append((char) (((Integer.rotateLeft(u, 10) + t ^ s) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Scales each of the first 32 doubles by a multiplier from 1 to 128 divided by |t| + 1. Both are
   * positive, so each output keeps its input's sign.
   */
  public double[] weightDoubles(double[] values) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int u = 508405093;
    int t = bitCount ^ 0x1e4da565;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Keeps only the low 32 bits of the double's bit pattern.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int m = u + (s + s);
      switch ((t ^ t) & 3) {
        case 0:
        t = t & 0x306 ^ (bits | t);
        break;

        case 1:
        m -= m ^ s;
        break;

        case 2:
        s = (s & 0x2db ^ (s | bits)) - bits * t;
        break;

        default:
        t += bits * t;
        break;
      }

      int w = t ^ (t + s ^ ((t | s) ^ t & 0x22c));
      u = m ^ s + s;
      t = w + ((seed | w) ^ w & 0x3ab ^ (w + w) * 849);
      // t is converted to double before Math.abs, so t = Integer.MIN_VALUE divides by 2147483649.
      out[i] = values[i] * (((Integer.rotateLeft(u, 31) + t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }

    return out;
  }

  /**
   * Derives one mixed value for each of the first 32 inputs, then sorts them with the same
   * insertion sort as insertionSort.
   */
  public int[] insertionSortMixed(int[] values, boolean descending) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int u = 508405272;
    int t = reverse ^ 0x1e4da618;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int m = u + Integer.rotateLeft(u, seed & 0x1f);
      // sel is the low two bits of s - m. A value of 0 updates s, 2 or 3 updates t, and 1 leaves
      // both unchanged.
      int sel = (s - m) & 3;
      if (sel == 0) {
        s = (s + t) * 905 ^ Integer.rotateLeft(m, m & 0x1f);
      } else if (sel != 1) {
        t = (t ^ Integer.lowestOneBit(m)) + (m ^ s);
      }

      u = (s | v) ^ s & 0x3ce;
      t ^= ((u | u) ^ u & 0x98) - Integer.rotateLeft(s, s & 0x1f);
      out[i] = Integer.rotateLeft(u, 31) - t ^ s;
    }

    // Insertion sort; the strict comparison leaves equal values in place.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }

      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list. count
   * also seeds x, so the first elements for count = 3 need not match those for count = 4.
   */
  public List<Long> longSequence(int count) {
    int x = seed ^ count;
    int reverseBytes = Integer.reverseBytes(x);
    int u = 508404869;
    int t = reverseBytes ^ 0x1e4da485;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      switch ((u ^ i) & 3) {
        case 0:
        u -= u * u;
        break;

        case 1:
        Integer.rotateRight(t, u & 0x1f);
        break;

        case 2:
        Integer.rotateRight(u, i & 0x1f);
        break;

        default:
        t = u + x;
        break;
      }

      x = u >>> (seed & 0x1f);
      int m = u ^ (Integer.reverseBytes(i) ^ x);
      u = t + m - (m ^ t);
      t += (Integer.lowestOneBit(seed) ^ t) + (t ^ x);
      // The high half is rotateLeft(u, 14) ^ x ^ t and the low half is u taken unsigned.
      list.add((long) (Integer.rotateLeft(u, 14) ^ x ^ t) << 32 ^ u & 0xFFFFFFFFL);
    }

    return list;
  }

  /**
   * Buckets the first 32 values, read last to first, under keys 0 to 3. Because it uses a TreeMap,
   * keys iterate in ascending order rather than first-hit order.
   */
  public Map<Integer, List<Integer>> groupByMod4(int[] values) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int u = 508405090;
    int t = reverse ^ 0x1e4da562;
    int imax = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < imax; i++) {
      int raw = values[imax - 1 - i];
      for (int k = 4; k > 0; k--) {
        // (u + s) * 889 wraps, so the comparison with 20 is on the wrapped product.
        if ((u + s) * 889 <= 20) {
          t ^= t - t ^ (t ^ raw);
        } else {
          u = u ^ Integer.reverse(k) ^ (seed + t) * 615;
        }

      }

      int m = s ^ ((s | u) ^ s & 0x332);
      u += (t | u) ^ t & 0x3c4;
      s = m - (seed ^ m);
      // After the sign bit is cleared, % 4 is the value's low two bits: 13 goes to key 1.
      int key = ((Integer.rotateLeft(u, 28) - t ^ s) & 0x7fffffff) % 4;
      List<Integer> bucket = groups.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        groups.put(key, bucket);
      }

      bucket.add(raw ^ t);
    }

    return groups;
  }

  /**
   * Buckets the first 32 values in forward order under keys 0 to 9, storing raw ^ t.
   */
  public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int u = 508405145;
    int t = bitCount ^ 0x1e4da599;
    int imax = values == null ? 0 : Math.min(values.length, 32);
    LinkedHashMap<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < imax; i++) {
      int raw = values[i];
      int m = u ^ seed * u;
      u = m + Integer.rotateLeft(s, m & 0x1f);
      int w = t - ((t | seed) ^ t & 0x92);
      t = w ^ s + w;
      // When raw is below lowestOneBit(seed) ^ s, the step rebuilds s; otherwise raw is mixed into
      // t.
      if ((Integer.lowestOneBit(seed) ^ s) > raw) {
        s = u + t;
      } else {
        t ^= t * raw ^ s - raw;
      }

      int key = ((Integer.rotateLeft(u, 15) ^ s ^ t) & 0x7fffffff) % 10;
      List<Integer> bucket = groups.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        groups.put(key, bucket);
      }

      bucket.add(raw ^ t);
    }

    return groups;
  }

  /**
   * Tallies trimmed-word keys with a hex suffix from 0 to 1f for the first 32 words. The scheme
   * matches countTrimmed but uses a different state update. Null words become "" plus the suffix.
   */
  public Map<String, Integer> tallyTrimmed(String[] words) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int u = 508405638;
    int t = bitCount ^ 0x1e4da786;
    int imax = words == null ? 0 : Math.min(words.length, 32);
    LinkedHashMap<String, Integer> hits = new LinkedHashMap<>();
    for (int i = 0; i < imax; i++) {
      String w = words[i];
      int x = w == null ? 0 : w.hashCode();
      int m = t - seed;
      int sh = x & 0x1f;
      // The word's hash sets the rotate distance, so the switch case depends on both the word and
      // the state.
      switch (Integer.rotateRight(m, sh) & 3) {
        case 0:
        u -= u - m;
        break;

        case 1:
        m -= s * u - seed * s;
        break;

        default:
        u -= Integer.highestOneBit(x) ^ s;
        break;
      }

      s += ((seed | s) ^ s & 0x25f) + (m >>> sh);
      t = m ^ (Integer.highestOneBit(x) ^ s);
      // The suffix is the low five bits in hex: 31 appends "1f".
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(u, 27) ^ s ^ t) & 0x1f);
      hits.put(key, hits.getOrDefault(key, 0) + 1);
    }

    return hits;
  }

  /**
   * Cuts the first 64 characters into non-empty pieces whose concatenation is the capped text. A
   * piece ends after a character whenever bit 1 of the mixed state is zero.
   */
  public String[] splitOnFlag(String text) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int u = 508405823;
    int t = bitCount ^ 0x1e4da83f;
    String str = text == null ? "" : text;
    int imax = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      char c = str.charAt(i);
      int m = t ^ ((u | t) ^ u & 0x1a0);
      int w = s + ((m ^ seed) + (m - m));
      u -= (seed + m) * 285 + (w - w);
      t = m - u * w;
      s = w ^ ((w | w) ^ w & 0x1b4) - ((t | c) ^ t & 0x3d8);
      if (Integer.rotateLeft(u, s & 0x1f) > 23) {
        t -= t + u - Integer.rotateLeft(t, c & 0x1f);
      } else {
        s ^= (u & 0x227 ^ u) + s * 917;
      }

      cur.append(c);
      // & 2 tests a single bit: a mixed value of 5 cuts, while 6 does not.
      if (((Integer.rotateLeft(u, 4) - t ^ s) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Digests up to 16 by 16 ints in row-major order, skipping null rows.
   */
  public long digestRows(int[][] data) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int u = 508405227;
    int t = bitCount ^ 0x1e4da5eb;
    int imax = data == null ? 0 : Math.min(data.length, 16);
    for (int i = 0; i < imax; i++) {
      int[] row = data[i];
      if (row == null) continue;
      int jmax = Math.min(row.length, 16);
      for (int j = 0; j < jmax; j++) {
        int v = data[i][j];
        int m = (seed | s) ^ s & 0x134;
        int sq = u * u;
        int w = s + (m - sq);
        int sh = w & 0x1f;
        switch (Integer.rotateLeft(t, sh) & 3) {
          case 0:
          w ^= Integer.reverse(v) ^ u;
          break;

          case 1:
          t += t + v;
          break;

          default:
          w += (t >>> sh) - (u >> (v & 0x1f));
          break;
        }

        int vs = v & 0x1f;
        // The left shift uses v's low five bits, so v = 33 shifts w by 1.
        s = w - ((w << vs) - (w - t));
        t = (s | s) ^ s & 0x3d1;
        u = u - (sq - (t ^ u)) ^ Integer.rotateRight(s, vs);
      }
    }

    // The high half is rotateLeft(u, 16) ^ s ^ t and the low half is u taken unsigned.
    return (long) (Integer.rotateLeft(u, 16) ^ s ^ t) << 32 ^ u & 0xFFFFFFFFL;
  }

  /**
   * Passes x through IntMixer.mix first. Only that result reaches the rest of the mix, so two
   * inputs that mix to the same value give the same output.
   */
  public int mixExternal(int x) {
    int[] parts = new int[3];
    int mixed = new IntMixer().mix(x);
    int s = seed ^ mixed;
    int t = Integer.reverse(s) ^ 0x1e4da7fd;
    int u = 508405757 + (t >> (t & 0x1f));
    parts[0] = t - mixed;
    parts[1] = t * mixed;
    parts[2] = (t | t) ^ t & 0x1f6;
    // Folds the three parts into t in order 0, 1, 2.
    for (int k = 0; k < 3; k++) {
      t ^= (u >>> (seed & 0x1f)) - (parts[k] ^ u);
    }

    int m = s - mixed - (t ^ mixed);
    int w = s - ((Integer.lowestOneBit(t) ^ t) + seed * m);
    return Integer.rotateLeft(m, 3) ^ w ^ t + (m + t - (t - mixed));
  }

  /**
   * Copies entries under the key prefix + key + hex tag, as prefixKeys does, but with a different
   * state update. A null map gives an empty result, and null keys and values become "null".
   */
  public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int u = 508405102;
    int t = reverseBytes ^ 0x1e4da56e;
    LinkedHashMap<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String px = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      // The key's hash picks the shift of u, using its low five bits.
      int m = t ^ (u << (key.hashCode() & 0x1f) ^ (Integer.reverse(s) ^ t));
      u -= u * m;
      int w = m ^ Integer.rotateRight(m, u & 0x1f) - (Integer.reverse(m) ^ m);
      Integer.rotateLeft(s, w & 0x1f);
      for (int k = 0; k < 2; k++) {
        u -= u >> (s & 0x1f);
      }

      switch ((u + u) & 3) {
        case 0:
        s = s ^ w ^ Integer.rotateLeft(u, seed & 0x1f);
        break;

        case 1:
        u = Integer.rotateRight(s, s & 0x1f);
        break;

        case 2:
        u += (s + w) * 573;
        break;

        default:
        w ^= seed ^ s;
        break;
      }

      t = w ^ s * u;
      // toHexString gives one to eight unsigned hex characters. A repeated full key replaces the
      // earlier entry.
      out.put(px + key + Integer.toHexString(Integer.rotateLeft(u, 12) + t ^ s), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Encodes the first 32 bytes into a new array of the same capped length. x = tweak ^ seed steers
   * the per-byte switch.
   */
  public byte[] encodeBytes(byte[] input, int tweak) {
    int x = tweak ^ seed;
    int bitCount = Integer.bitCount(x);
    int u = 508405114;
    int t = bitCount ^ 0x1e4da57a;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = input[i];
      // The shift is applied before & 3. Case 1 grows u, case 3 rotates x by the byte, and 0 or 2
      // change nothing.
      switch (x >> (x & 0x1f) & 3) {
        case 1:
        u += t * u;
        break;

        case 3:
        x ^= Integer.rotateLeft(x, v & 0x1f);
        break;

        default:
        break;
      }

      u ^= u * x + (x ^ u);
      // reverseBytes sees the sign-extended byte: v = -1 gives -1, while v = 1 gives 0x01000000.
      t = (u | v) ^ u & 0xc ^ (Integer.reverseBytes(v) ^ x);
      // The cast keeps the low 8 bits of the result.
      out[i] = (byte) (Integer.rotateLeft(u, 25) ^ x ^ t);
    }

    return out;
  }

  /**
   * Adds a weight of 1 to 4 into one of eight bins for each of the first 64 characters.
   */
  public int[] histogram8(String text) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int u = 508404883;
    int t = reverseBytes ^ 0x1e4da493;
    String str = text == null ? "" : text;
    int imax = Math.min(str.length(), 64);
    int[] bins = new int[8];
    for (int i = 0; i < imax; i++) {
      char c = str.charAt(i);
      for (int k = 0; k < 1; k++) {
        // Runs once with k = 0. The character-dependent update is used unless reverse(seed) ^ u is
        // zero.
        u += (Integer.reverse(seed) ^ u) != k ? (Integer.highestOneBit(c) ^ s) + t * u
            : s * t ^ s >> (k & 0x1f);
      }

      int m = u ^ (s + t) * 211 + (seed ^ t);
      u = (Integer.bitCount(t) ^ t) - (m ^ m);
      Integer.rotateRight(u, s & 0x1f);
      Integer.highestOneBit(s);
      for (int k = 0; k < 4; k++) {
        s -= seed * t - Integer.rotateRight(t, u & 0x1f);
      }

      t += (t + s) * 523;
      // After the sign bit is cleared, % 8 is the low three bits: 13 goes to bin 5.
      int idx = ((Integer.rotateLeft(u, 9) ^ s ^ t) & 0x7fffffff) % 8;
      bins[idx] = bins[idx] + ((t & 3) + 1);
    }

    return bins;
  }

  /**
   * Returns min(64, max(0, count)) packed longs. count also seeds x, as in longSequence.
   */
  public List<Long> longSeries(int count) {
    int x = seed ^ count;
    int reverseBytes = Integer.reverseBytes(x);
    int u = 508404875;
    int t = reverseBytes ^ 0x1e4da48b;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int m = x - (x << (seed & 0x1f));
      t ^= (Integer.bitCount(u) ^ m) - (m ^ i);
      for (int k = 0; k < 1; k++) {
        if (((t | k) ^ t & 0x18a) > u) {
          u += m + t ^ m >>> (seed & 0x1f);
        } else {
          m += t - seed;
        }

      }

      int w = u + (t + u) * 125;
      int d;
      // The low two bits of m ^ t pick how d is built from m, w and i.
      switch ((m ^ t) & 3) {
        case 0:
        d = m - ((m + m) * 813 ^ (Integer.highestOneBit(w) ^ w));
        break;

        case 1:
        d = m + (m - i);
        break;

        case 2:
        d = m - (m >>> (i & 0x1f));
        break;

        default:
        d = m ^ ((m | i) ^ m & 0x312);
        break;
      }

      x = d + (d + d) * 81;
      u = w - (t - w + (seed + t));
      // The high half is rotateLeft(u, 19) - t ^ x and the low half is u taken unsigned.
      list.add((long) (Integer.rotateLeft(u, 19) - t ^ x) << 32 ^ u & 0xFFFFFFFFL);
    }

    return list;
  }

  /**
   * Maps the first 32 ints to mixed ints in order; each output depends on earlier values through
   * s, t and u.
   */
  public int[] transformInts(int[] values) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int u = 508405827;
    int t = reverse ^ 0x1e4da843;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int m = t ^ (Integer.rotateLeft(u, seed & 0x1f) ^ u - t);
      // Shift binds tighter than &. A shift of 2 or more clears both low bits, so case 0 is taken
      // whenever m & 0x1f is at least 2.
      switch (u << (m & 0x1f) & 3) {
        case 0:
        u ^= Integer.rotateLeft(s, s & 0x1f);
        break;

        case 1:
        u += s * v + (m - m);
        break;

        case 2:
        m += Integer.bitCount(u) ^ u ^ (m + s) * 843;
        break;

        default:
        u ^= Integer.rotateRight(s, s & 0x1f);
        break;
      }

      t = (m ^ u - v + (s + m)) + (v + u ^ Integer.rotateLeft(s, u & 0x1f));
      Integer.reverseBytes(t);
      // Three rounds of s = s + t - (u << s's low five bits).
      for (int k = 0; k < 3; k++) {
        s = s + t - (u << (s & 0x1f));
      }

      out[i] = Integer.rotateLeft(u, 26) ^ s ^ t;
    }

    return out;
  }

  /**
   * Reads the first 64 characters from last to first and emits one character between 32 and 95 for
   * each.
   */
  public String encodeReversed(String text) {
    int reverse = Integer.reverse(seed);
    int u = 508405437;
    int t = reverse ^ 0x1e4da6bd;
    String str = text == null ? "" : text;
    int imax = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      char c = str.charAt(imax - 1 - i);
      int m = ((t | c) ^ t & 0x62) - t * t;
      int sh = c & 0x1f;
      t ^= (u >>> sh) + (u + u) * 281;
      u += seed ^ u;
      // The character and the updated t together choose among four ways to rebuild u.
      switch ((c + t) & 3) {
        case 0:
        u += Integer.rotateRight(t, u & 0x1f);
        break;

        case 1:
        u = Integer.rotateRight(m, m & 0x1f);
        break;

        case 2:
        u -= t + t;
        break;

        default:
        u ^= Integer.rotateRight(u, sh);
        break;
      }

      sb.append((char) (((Integer.rotateLeft(u, 16) ^ m ^ t) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Combines two ints with seed. x and y enter only through reverse(y ^ x ^ seed) and the sign
   * test on x, so swapping them affects only that test.
   */
  public int combinePair(int x, int y) {
    int reverse = Integer.reverse(y ^ x ^ seed);
    int u = 508405567;
    int t = reverse ^ 0x1e4da73f;
    int sq = t * t;
    int m = sq + (t - sq + ((sq | sq) ^ sq & 0x157));
    // t - t is 0, so this tests x > 0; zero and negative x take the else branch.
    if (t - t < x) {
      // Subtracting Integer.MIN_VALUE wraps to the same result as flipping the sign bit, and -
      // binds tighter than ^.
      m = m - Integer.MIN_VALUE ^ (t >> (t & 0x1f) ^ ((seed | t) ^ t & 0x3c3));
    } else {
      t += (seed | t) ^ t & 0x211 ^ t - m;
    }

    int sh = t & 0x1f;
    int w = m + Integer.rotateRight(m, sh);
    switch (w * w & 3) {
      case 0:
      u = 508405567 + (seed + t ^ w + t);
      break;

      case 1:
      w ^= t;
      break;

      case 2:
      u = 508405567 + Integer.rotateLeft(w, 31);
      break;

      default:
      u = 0x1e4da73f ^ 508405567 + w;
      break;
    }

    int d = (seed + u) * 247 ^ t;
    // Evaluates as w ^ (rotateLeft(u, 18) - d).
    return w ^ Integer.rotateLeft(u, 18) - d;
  }

  /**
   * Hashes the first 64 characters with salt ^ seed as the starting x. A null text returns a value
   * that depends only on salt and seed.
   */
  public int hashChars(String text, int salt) {
    int x = salt ^ seed;
    int bitCount = Integer.bitCount(x);
    int u = 508405153;
    int t = bitCount ^ 0x1e4da5a1;
    String str = text == null ? "" : text;
    int imax = Math.min(str.length(), 64);
    for (int i = 0; i < imax; i++) {
      char c = str.charAt(i);
      int m;
      if ((Integer.reverse(u) ^ x) < x) {
        u ^= t + c;
        m = x ^ u;
      } else {
        m = t + (Integer.bitCount(c) ^ x ^ ((seed | t) ^ t & 0x18c));
      }

      int w = m + Integer.rotateLeft(x, seed & 0x1f);
      int d = w + c;
      int e = x + (w + w ^ d);
      x = e ^ d + ((seed | e) ^ e & 0x2a8);
      for (int k = 0; k < 3; k++) {
        // This is an arithmetic shift of w by u's low five bits, compared signed with 26. A
        // negative w always stays negative and so always takes the first branch.
        if (w >> (u & 0x1f) < 26) {
          u -= (Integer.reverse(c) ^ u) - (seed + x) * 869;
        } else {
          w -= x << (seed & 0x1f);
        }

      }

      t = w + (u - w);
    }

    return Integer.rotateLeft(u, 13) - t ^ x;
  }

  /**
   * Cuts the first 64 characters, in forward order, into non-empty chunks whose concatenation is
   * the capped text. A chunk ends when bits 1 and 2 of the mixed state are both zero.
   */
  public List<String> chunkForward(String text) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int u = 508404947;
    int t = reverseBytes ^ 0x1e4da4d3;
    String str = text == null ? "" : text;
    int imax = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < imax; i++) {
      char c = str.charAt(i);
      for (int k = 0; k < 3; k++) {
        int m = t - (s + s) * 539;
        t = m ^ u * u - (m ^ k);
      }

      int sh = c & 0x1f;
      int w = u >>> sh;
      int d = t + (s << sh);
      t = d - ((d ^ s) + seed * w) + (s + s);
      u = w ^ t << (s & 0x1f);
      cur.append(c);
      // & 6 tests bits 1 and 2, as splitOnMask does.
      if (((Integer.rotateLeft(u, 27) + t ^ s) & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Adds any leftover characters as the last chunk; a null or empty text gives an empty list.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }
}
