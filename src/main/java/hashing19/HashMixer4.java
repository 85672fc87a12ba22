/*
 * Provides deterministic mixing routines that turn strings, int, long and double arrays, and
 * string maps into hashes, split pieces, counted keys, grouped values, scaled copies and sorted
 * outputs. Every routine starts its own local registers from constants and the seed field, then
 * updates them once per element, so what a later element produces depends on the state earlier
 * elements left. Strings are read to at most 64 chars and arrays to at most 32 elements; generated
 * sequences are clamped to 0..64 entries, and a null string, array or map is handled as empty. No
 * method writes seed, so calls can come in any order, but changing seed between calls changes
 * later results.
 */
package hashing19;

import hashing15.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {
  public final long salt;
  /**
   * Public and mutable: every method reads it at call time, both for start state and inside mixing
   * steps, so two calls with equal arguments agree only while seed is unchanged.
   */
  public int seed = 99478;

  /**
   * Only salt is set here; seed keeps its field initializer and can be reassigned afterwards
   * through the public field.
   */
  public HashMixer4() {
    salt = 893915064L;
  }

  /**
   * Folds a, b and seed into base, runs three fixed rounds, then combines base, h and the last
   * round's t. Because only a ^ b enters, mixPair(a, b) equals mixPair(b, a), and mixPair(x, x)
   * depends on seed alone.
   */
  public int mixPair(int a, int b) {
    int base = a ^ b ^ seed;
    int h = 0x35480fe8 ^ Integer.reverseBytes(base);
    int rounds = 3;
    int t;
    do {
      int s = seed;
      t = (h + s) * 625;
      // The right side reduces to lowestOneBit(s) ^ rounds, so the three rounds XOR in that bit
      // three times and 3 ^ 2 ^ 1 = 0; with the default seed 99478 (lowest set bit 2) h leaves the
      // loop as its start value ^ 2, while t holds the value computed from h one round earlier.
      h ^= Integer.lowestOneBit(s) ^ h ^ (h ^ rounds);
    } while (--rounds > 0);
    // (h | h) ^ h & 0xaa parses as h ^ (h & 0xaa), which clears the 0xaa bits of h; the rotation
    // distance for t comes from base's low five bits.
    int u = base - (((h | h) ^ h & 0xaa) + Integer.rotateLeft(t, base & 31));
    int s = seed;
    int w = t + (t - s ^ ((u | s) ^ u & 0x21d));
    // Additive operators bind tighter than ^, so this is (u - (w - s)) ^ (rotateLeft(w, 12) - h).
    return u - (w - s) ^ Integer.rotateLeft(w, 12) - h;
  }

  /**
   * Cuts up to the first 64 chars into runs while reading them from the end backwards, so joining
   * the returned runs gives that prefix reversed: for "abc" the runs concatenate to "cba". Each
   * run holds at least one char, and a null or empty text gives an empty list.
   */
  public List<String> splitRuns(String text) {
    int s = seed;
    int h = 893915903;
    int r = Integer.reverse(s) ^ 0x354812ff;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int k = h + (h - s ^ r - h);
      // The selector is the two low bits, 0 to 3; values 2 and 3 both fall to default.
      switch (((s | c) ^ s & 0xB6) & 3) {
        case 0 -> {
          s ^= (seed + k) * 481 - (k + c);
        }
        case 1 -> {
          k = (r | s) ^ r & 0x7E;
        }
        default -> {
          k += (r ^ s) + (s + k);
        }
      }
      r = r + ((k + k) * 29 + (s - s)) - ((k >>> (seed & 31)) + (s - c));
      h = k + ((s + c) * 979 - (k ^ r));
      cur.append(c);

      // A cut happens when bits 0 and 2 of the mixed value are both zero (mask 5), e.g. a value
      // ending in binary 1010 gives 1010 & 0101 = 0; the char was appended first, so it ends the
      // run it closes.
      if (((Integer.rotateLeft(h, 12) - r ^ s) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Keeps the tail after the last cut; skipped when the final char already closed a run, so no
    // empty string is added.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Hashes up to 64 chars, last to first, from the start register r = seedOverride ^ seed; a null
   * or empty text skips the loop and returns the final combine of the untouched start values.
   */
  public int hashWithSeed(String text, int seedOverride) {
    int r = seedOverride ^ seed;
    int h = 893915593;
    int g = Integer.reverseBytes(r) ^ 0x354811c9;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      // r ^ r cancels, so u is h plus r rotated right by seed's low five bits.
      int u = h + (r ^ r ^ Integer.rotateRight(r, seed & 31));
      // Only the char's low five bits pick the rotation distances, so chars sharing those bits,
      // such as 'A' (65) and 'a' (97), both with 1, rotate by the same amount here.
      int shift = c & 31;
      int rot = Integer.rotateLeft(g, shift);
      int w = rot - (Integer.rotateRight(r, shift) - (Integer.reverse(u) ^ rot));
      h = u - (r ^ w ^ (Integer.highestOneBit(seed) ^ u));
      g = w - ((w ^ w) >= 28 ? h + h ^ (seed ^ r) : w - 1);
      for (int j = 0; j < 2; j++) {
        r -= (g >>> (h & 31)) + (r - seed);
      }
      r ^= (g + r) * 485;
    }

    // + binds tighter than ^: the result is (rotateLeft(h, 29) + g) ^ r.
    return Integer.rotateLeft(h, 29) + g ^ r;
  }

  /**
   * Counts up to 32 items under keys made of the trimmed item plus one or two hex digits from the
   * running state; since the state moves on every item, equal items need not share a key, and a
   * null item counts as the empty string.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int s = seed;
    int h = 893915273;
    int r = Integer.reverseBytes(s) ^ 0x35481089;

    int n = 0;
    if (items != null) {
      n = Math.min(items.length, 32);
    }

    // LinkedHashMap keeps keys in the order they were first seen.
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String item = items[i];
      int hv = (item == null ? 0 : item.hashCode());

      for (int j = 0; j < 3; j++) {
        h += Integer.rotateRight(r, h & 31) == j ? r + s : r >>> (r & 31) ^ (seed ^ h);
      }

      int t = s - Integer.rotateLeft(s, hv & 31);
      Integer.lowestOneBit(r);

      for (int j = 0; j < 2; j++) {
        int s1 = seed;
        h = (h & 0x366 ^ (h | s1)) + s1 * r;
      }

      h = h - t + Integer.rotateRight(r, t & 31);
      s = t - ((Integer.reverse(hv) ^ t) + (r - h));
      // Masking with 31 limits the suffix to 0..31, printed without padding as "0" through "1f".
      String hex = Integer.toHexString((Integer.rotateLeft(h, 14) ^ s ^ r) & 31);
      // trim applies only to the key text; hv above came from the untrimmed item, so " a" and "a"
      // share key text but push different values into the state.
      String key = (items[i] == null ? "" : items[i].trim()) + hex;

      // A missing key starts at 1 and an existing one is incremented and put back, so the counts
      // sum to the number of items processed.
      Integer c = counts.get(key);
      if (c == null) {
        c = 1;
      } else {
        c = c + 1;
      }
      counts.put(key, c);
    }

    return counts;
  }

  /**
   * Splits like splitRuns but reads chars front to back, so joining the returned pieces gives the
   * first 64 chars unchanged; a fresh four-term array is built per char to feed h.
   */
  public String[] splitString(String text) {
    int s = seed;
    int h = 893915655;
    int r = Integer.reverse(s) ^ 0x35481207;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      int[] terms = new int[4];
      char c = text.charAt(i);
      terms[0] = Integer.rotateRight(s, h & 31);
      terms[1] = h - h;
      terms[2] = s ^ r;
      terms[3] = h - c;

      for (int j = 0; j < 4; j++) {
        h += (terms[j] | r) ^ r & 0x3DA;
      }

      int t = h >>> (c & 31);
      r -= Integer.rotateLeft(h, t & 31);
      int u = t - seed * r;

      for (int j = 0; j < 4; j++) {
        // h * h wraps on overflow, so this tests the wrapped product, not magnitude; each of the
        // four passes either moves u or rebuilds h.
        if (h * h >= h) {
          u -= h - c + (u - seed);
        } else {
          h = Integer.rotateLeft(r, r & 31) - (h ^ Integer.bitCount(seed));
        }
      }

      // With (h | h) equal to h, h ^ h & 0x18D is h with the 0x18D bits cleared.
      s = u - ((h | h) ^ h & 0x18D);
      buf.append(c);
      // Cuts when the low three bits of the mixed value are all zero.
      if (((Integer.rotateLeft(h, 1) + r ^ s) & 7) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    // The array argument sized to parts.size() yields a String[] with exactly one slot per piece.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Folds up to the first 32 longs, visiting them last to first, into one long whose high half
   * mixes the final registers and whose low half is h.
   */
  public long hashLongs(long[] values) {
    int s = seed;
    int h = 893915406;
    int r = Integer.bitCount(s) ^ 0x3548110e;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }

    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // XOR of the high and low halves: 0x0000000100000002L folds to 1 ^ 2 = 3, so longs with
      // equal half-XORs feed the same value.
      int hv = (int) (v ^ v >>> 32);
      for (int j = 4; j-- > 0; ) {
        s ^= (seed + h) * 497;
        h ^= Integer.rotateLeft(h, r & 31);
      }
      // r - (r - hv) equals hv, so r restarts from the current folded value.
      r -= r - hv;
      h ^= Integer.rotateLeft(h, hv & 31);
      s += s >>> (h & 31);
    }

    // Shift binds tighter than ^ and & tighter than ^: the high word is the mixed int, the low
    // word is h & 0xFFFFFFFFL so a negative h does not sign-extend over it; a mix of 1 with h = -1
    // gives 0x00000001FFFFFFFFL.
    return (long) (Integer.rotateLeft(h, 27) ^ s ^ r) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Maps up to 32 ints to an array of the same length; each input contributes only its bit count,
   * combined with s carried from the previous element, so [1, 2] and [4, 8] give equal outputs.
   */
  public int[] transformInts(int[] values) {
    int s = seed;
    int h = Integer.reverseBytes(s) ^ 0x35481133;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }

    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Subtracting -875048919 adds it.
      int t = s + (Integer.rotateLeft(h, 19) - -875048919);
      Integer.rotateLeft(t, h & 31);
      // h is reset from a fixed constant and seed alone, so from the second element on it carries
      // nothing from earlier inputs.
      h = Integer.rotateRight(893915443, seed & 31);
      // t - (t + t + x) simplifies to -t - x, wrapping on overflow.
      s = t - (t + t + (Integer.bitCount(v) ^ 0x35481133));
      out[i] = Integer.rotateLeft(893915443, 11) + h ^ s;
    }

    return out;
  }

  /**
   * Returns each of up to 32 values times (k + 1) / (|h| + 1) with k in 0..127, so the factor is
   * positive and at most 128; zeros stay zero, and NaN and infinite values stay NaN and infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int h = Integer.reverse(seed) ^ 0x35481363;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }

    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low five bits of the value's IEEE 754 bit pattern steer the shift, so values
      // sharing those bits shift alike.
      int shift = (int) Double.doubleToLongBits(values[i]) & 31;
      // Parsed as (893916003 << shift) ^ (h >> shift); the arithmetic right shift copies h's sign
      // bit.
      h += 893916003 << shift ^ h >> shift;
      int t = Integer.lowestOneBit(h) ^ 0x35481363;
      // t ^ t is 0 and the two remaining t terms cancel, so u equals Integer.reverseBytes(t).
      int u = t ^ (Integer.reverseBytes(t) ^ t ^ (t ^ t));

      for (int j = 0; j < 4; j++) {
        if (((u | h) ^ u & 0x126) <= j) {
          h -= (seed | 0x35481363) ^ 0x62;
        } else {
          h ^= h ^ h;
        }
      }
      // Casting h to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0 instead of
      // the negative int that int abs returns; the + 1.0 keeps the divisor at least 1.
      out[i] = values[i] * (((u ^ Integer.rotateLeft(893916003, 14) + h) & 0x7F) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }

    return out;
  }

  /**
   * Spreads up to 64 chars over three weighted buckets read front to back; each char adds 1 to 4
   * to one bucket, so the bucket total lies between n and 4n.
   */
  public int[] bucketChars(String text) {
    int s = seed;
    int h = 893915762;
    int r = Integer.reverseBytes(s) ^ 0x35481272;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[3];

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int rot = Integer.rotateLeft(s, s & 31);
      int t = h - ((rot | rot) ^ rot & 0x12C ^ (h ^ h));
      for (int j = 3; j-- > 0; ) {
        r = rot - seed - (rot >>> (rot & 31));
      }
      s = rot - ((r | t) ^ r & 0xDD);
      r ^= c ^ r;
      int s1 = seed;
      h = t - (t + s1 - s1 * s);
      // Clearing the sign bit before % 3 keeps idx in 0..2; a negative remainder would index
      // outside the array.
      int idx = ((Integer.rotateLeft(h, 11) + r ^ s) & 0x7FFFFFFF) % 3;
      buckets[idx] += (r & 3) + 1;
    }

    return buckets;
  }

  /**
   * Splits like splitRuns, last char first, but returns an array; a cut follows when bits 0 and 2
   * of the mixed value are both zero.
   */
  public String[] splitBlocks(String text) {
    int s = seed;
    int h = 893915383;
    int r = Integer.reverseBytes(s) ^ 0x354810F7;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> blocks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      switch ((s + s) * 755 & 3) {
        case 0 -> {
          s -= s * h;
        }
        case 1 -> {
          s = s ^ Integer.reverseBytes(s) ^ (h ^ h);
        }
        case 2 -> {
          r -= s + c - (h - r);
        }
        case 3 -> {
          h -= (seed + h) * 259 - ((h | r) ^ h & 0xCB);
        }
        default -> {
          s -= (h + h) * 595;
        }
      }

      int u = r - (s + c);
      for (int j = 0; j < 3; j++) {
        u ^= (Integer.lowestOneBit(h) ^ s) + (seed + u) * 503;
        h ^= u >>> (s & 31);
      }

      // s * c widens the char to int, so here the char's full 16-bit code reaches s, not just low
      // bits.
      s += Integer.reverseBytes(s) ^ u ^ s * c;
      h += (seed | u) ^ u & 0x23C;
      r = u - Integer.rotateRight(s, s & 31);
      cur.append(c);

      if (((Integer.rotateLeft(h, 6) - r ^ s) & 5) == 0) {
        blocks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      blocks.add(cur.toString());
    }
    return blocks.toArray(new String[blocks.size()]);
  }

  /**
   * Uses the counting scheme of countStrings with its own start constants and mixing; the suffix
   * comes from rotateLeft(h, 16) ^ s ^ r masked to 0..31.
   */
  public Map<String, Integer> countKeys(String[] items) {
    int s = seed;
    int h = 893916042;
    int r = Integer.bitCount(s) ^ 0x3548138a;

    int n = 0;
    if (items != null) {
      n = Math.min(items.length, 32);
    }

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String item = items[i];
      // Parsed as (r + hashCode) ^ h; a null item adds 0.
      int t = r + (item == null ? 0 : item.hashCode()) ^ h;
      int u = Integer.reverse(t) ^ s;

      for (int j = 2; j > 0; j--) {
        int s1 = seed;
        if (u - s1 < j) {
          t = (Integer.reverseBytes(s) ^ u) - (u + s);
        } else {
          s = (Integer.reverseBytes(s1) ^ t) + (s ^ u);
        }
      }

      s += t + s + (s - s);
      int s1 = seed;
      int w = t ^ ((u | s1) ^ u & 0xAC) - s * s1;
      h = w - (u * s1 - (u ^ w));
      int x = (s + s) * 69 ^ s1 * h;
      r = x & 0x1E3 ^ (x | h);
      String hex = Integer.toHexString((Integer.rotateLeft(h, 16) ^ s ^ r) & 31);
      String key = (items[i] == null ? "" : items[i].trim()) + hex;

      Integer c = counts.get(key);
      if (c == null) {
        c = 1;
      } else {
        c = c + 1;
      }
      counts.put(key, c);
    }

    return counts;
  }

  /**
   * Produces min(64, max(0, size)) longs, so a negative size gives an empty list; size is also
   * mixed into r, so generateSeq(5) need not be a prefix of generateSeq(6).
   */
  public List<Long> generateSeq(int size) {
    int r = seed ^ size;
    int h = 893915343;
    int g = Integer.reverse(r) ^ 0x354810cf;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      h += Integer.rotateRight(g, r & 31) - (g - r);
      for (int j = 3; j-- > 0; ) {
        // h + g may wrap; the test compares the wrapped sum with 23.
        if (h + g == 23) {
          h += g ^ g;
        } else {
          h = r * r;
        }
      }

      int t = g ^ (h + h ^ Integer.rotateLeft(g, h & 31));

      switch (3 & h - h) {
        case 0 -> {
          r += (t + i) * 701;
        }
        case 1 -> {
          t = h - seed ^ h + r;
        }
        case 2 -> {
          t += seed ^ t;
        }
        default -> {
          r = Integer.lowestOneBit(t) ^ h ^ t - i;
        }
      }

      int s = seed;
      r += (h >> (s & 31)) - (t ^ t);
      g = t + (s ^ r ^ r - s);

      // Packs a mixed word into the high 32 bits and h, taken unsigned, into the low 32 bits, as
      // in hashLongs.
      out.add((long) (Integer.rotateLeft(h, 20) + g ^ r) << 32 ^ h & 0xFFFFFFFFL);
    }

    return out;
  }

  /**
   * Uses the counting scheme of countStrings; here hv also shifts into r and seeds t, and a final
   * switch on two low bits changes one register before the suffix is taken.
   */
  public Map<String, Integer> countTokens(String[] items) {
    int s = seed;
    int h = 893915898;
    int r = Integer.bitCount(s) ^ 0x354812fa;

    int n = 0;
    if (items != null) {
      n = Math.min(items.length, 32);
    }

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String item = items[i];
      int hv = (item == null ? 0 : item.hashCode());

      // The shift distance comes from hv's low five bits.
      r += r << (hv & 31) ^ h * s;
      int t = hv + s - (h + h);
      int u = s + Integer.rotateLeft(t, t & 31);
      h = t - (t >> (u & 31) ^ (Integer.highestOneBit(r) ^ r));
      s = u + (u + u) * 939;

      switch (((h | r) ^ h & 0xF7) & 3) {
        case 0 -> {
          s = ((h | h) ^ h & 0x3C3) + (r >> (s & 31));
        }
        case 1 -> {
          r = (r | s) ^ s & 0x3DA;
        }
        case 2 -> {
          s = seed * r - Integer.rotateLeft(h, h & 31);
        }
        case 3 -> {
          h = Integer.rotateLeft(h, r & 31);
        }
        default -> {
          r -= (r + h) * 859;
        }
      }

      String hex = Integer.toHexString((Integer.rotateLeft(h, 6) ^ s ^ r) & 31);
      String key = (items[i] == null ? "" : items[i].trim()) + hex;

      Integer c = counts.get(key);
      if (c == null) {
        c = 1;
      } else {
        c = c + 1;
      }
      counts.put(key, c);
    }

    return counts;
  }

  /**
   * Uses the counting scheme of countStrings; the branch below depends on whether multiplying hv
   * by s changes it, which is false for hv = 0, so null and empty items always take the else
   * branch.
   */
  public Map<String, Integer> countEntries(String[] items) {
    int s = seed;
    int h = 893915229;
    int r = Integer.reverse(s) ^ 0x3548105d;

    int n = 0;
    if (items != null) {
      n = Math.min(items.length, 32);
    }

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String item = items[i];
      int hv = (item == null ? 0 : item.hashCode());

      int t;
      if (s * hv != hv) {
        t = h ^ r - h;
        r = r >>> (s & 31) ^ s >> (hv & 31);
      } else {
        t = (h + seed) * 943;
      }

      int u = r - (r - r);
      int s1 = seed;
      int w = u + (s >> (s1 & 31) ^ (t ^ t));
      int x = t + (s1 + s);
      r = w + (w + w) * 57;
      // hv enters h directly, so the next item's state carries this item's hash.
      h = x + (x - hv);

      String raw = items[i];
      String hex = Integer.toHexString((Integer.rotateLeft(h, 1) + r ^ s) & 31);
      String key = (raw == null ? "" : raw.trim()) + hex;

      Integer c = counts.get(key);
      if (c == null) {
        c = 1;
      } else {
        c = c + 1;
      }
      counts.put(key, c);
    }

    return counts;
  }

  /**
   * Groups up to 32 values, read last to first, into levels 0..9; each list stores v ^ r, not v,
   * and levels appear in the map in the order they are first hit.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int s = seed;
    int h = 893915588;
    int r = Integer.reverse(s) ^ 0x354811c4;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }

    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];

      if (h + r > s) {
        s ^= seed ^ h ^ (Integer.reverseBytes(r) ^ s);
        r += s >> (seed & 31);
      } else {
        h -= Integer.lowestOneBit(h) ^ s;
      }

      int[] terms = new int[4];
      int t = s + (Integer.rotateRight(r, r & 31) - (s + v) * 473);
      int u = r - (t * t ^ (Integer.highestOneBit(h) ^ h));
      int s1 = seed;
      s = t * s1 + u * s1;
      r = u ^ (h << (s & 31) ^ (h ^ u));
      terms[0] = r + s1;
      terms[1] = h ^ s;
      terms[2] = s1 ^ r;
      terms[3] = Integer.rotateLeft(r, v & 31);
      for (int j = 0; j < 4; j++) {
        s ^= (terms[j] | h) ^ h & 0x374;
      }

      // The sign bit is cleared before % 10, so level is never negative.
      int level = ((Integer.rotateLeft(h, 18) ^ s ^ r) & 0x7FFFFFFF) % 10;
      List<Integer> list = buckets.get(level);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(level, list);
      }
      // The stored value is v masked by the current r; v comes back only by XOR with that same r.
      list.add(v ^ r);
    }

    return buckets;
  }

  /**
   * Writes one output char per input char for up to 64 chars, in reverse input order; each output
   * char lies in 32..95 (space through underscore), since the mixed value is masked to 0..63 and
   * offset by 32.
   */
  public String scrambleString(String text) {
    int h = 893915881;
    int r = Integer.reverse(seed) ^ 0x354812e9;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int t = (r << (h & 31)) - (r >> (c & 31));
      r -= Integer.rotateRight(r, t & 31);
      for (int j = 2; j-- > 0; ) {
        int shift = h & 31;
        // h >> shift is arithmetic, so a negative h stays negative and passes the <= j test.
        if (h >> shift <= j) {
          r -= r - r - r * h;
        } else {
          h += (r << shift) + Integer.rotateLeft(h, j & 31);
        }
      }
      int u = h + h + (Integer.highestOneBit(t) ^ r);
      int w = (u >> (seed & 31)) - (u ^ c);
      int x = w - c;
      h = (Integer.reverse(w) ^ x) + (Integer.reverseBytes(x) ^ r);
      char nc = (char) (((x ^ Integer.rotateLeft(h, 6) + r) & 63) + 32);
      buf.append(nc);
    }

    return buf.toString();
  }

  /**
   * Emits min(64, max(0, size)) packed longs like generateSeq; idx counts down from n - 1 to 0, so
   * the last element is built with idx 0, where features[3] is 0.
   */
  public List<Long> generateLongs(int size) {
    int r = seed ^ size;
    int h = 893915240;
    int g = Integer.reverse(r) ^ 0x35481068;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      int[] features = new int[4];
      int idx = n - 1 - i;
      features[0] = r * g;
      int s = seed;
      features[1] = h ^ s;
      features[2] = s + r;
      features[3] = h * idx;

      for (int j = 0; j < 4; j++) {
        h = Integer.rotateRight(r, g & 31) + features[j] * r;
      }

      // Unsigned shift by idx's low five bits; at idx 0 r is left unchanged.
      r >>>= (idx & 31);
      int t = (h + g) * 29 - (g ^ seed);
      int shift = r & 31;
      int u = t >>> shift;
      h = t ^ (Integer.highestOneBit(u) ^ u);
      int w;
      // For negative r an arithmetic right shift moves toward -1, so the test holds; for
      // non-negative r it holds only when the shift leaves r unchanged, as with shift 0 or r = 0.
      if (r >> shift >= r) {
        w = seed ^ u ^ u;
        r += Integer.lowestOneBit(w) ^ w;
      } else {
        w = u - idx * r;
      }
      g = w - Integer.rotateLeft(r, w & 31);

      out.add((long) (Integer.rotateLeft(h, 10) - g ^ r) << 32 ^ h & 0xFFFFFFFFL);
    }

    return out;
  }

  /**
   * Hashes up to 64 chars from last to first, starting from seedOverride ^ seed; each char enters
   * through Integer.reverseBytes(c), which moves its 16-bit code into the top two bytes, and
   * through h -= c.
   */
  public int hashReversed(String text, int seedOverride) {
    int r = seedOverride ^ seed;
    int h = 893915548;
    int g = Integer.reverseBytes(r) ^ 0x3548119c;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      Integer.rotateLeft(h, g & 31);
      for (int j = 0; j < 4; j++) {
        r ^= h - seed + (Integer.reverse(g) ^ r);
      }
      int t = g - ((h << (seed & 31)) - (Integer.reverseBytes(c) ^ r));
      h -= c;
      // Shifts t by its own low five bits: t = 33 has low bits 1 and becomes 16.
      g = t >>> (t & 31);
    }

    return Integer.rotateLeft(h, 26) ^ r ^ g;
  }

  /**
   * Encodes up to 64 chars, last first, into the same number of chars in 32..95; each output char
   * depends on the state built from its own char and every char after it in the text.
   */
  public String encodeString(String text) {
    int s = seed;
    int h = 893915364;
    int r = Integer.bitCount(s) ^ 0x354810e4;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int t;
      if ((r + h) * 809 == h) {
        t = s ^ r * h + (Integer.bitCount(seed) ^ s);
      } else {
        t = s - h * r;
      }

      // bitCount(h) is 0..32, so the XOR only alters h's low six bits and the test mostly follows
      // h's own value.
      if ((Integer.bitCount(h) ^ h) > 9) {
        int u = Integer.highestOneBit(t) ^ r;
        int s1 = seed;
        t += u ^ t + s1;
        h += Integer.rotateRight(h, s1 & 31) + (r - t);
      } else {
        Integer.rotateLeft(r, c & 31);
      }

      int u = t + ((Integer.reverseBytes(h) ^ h) + (Integer.bitCount(seed) ^ h));
      r = ((h | c) ^ h & 0x296) - (u - c);
      s = u - ((Integer.bitCount(r) ^ r) - (h >>> (h & 31)));
      h = r ^ r;

      char nc = (char) (((Integer.rotateLeft(h, 20) - r ^ s) & 63) + 32);
      buf.append(nc);
    }

    return buf.toString();
  }

  /**
   * Scans up to the first 32 values and returns the index of the last one whose mixed state equals
   * key, or -1 when none matches or values is null or empty; key also seeds r via seed ^ key, so a
   * hit reflects the state and key, not v == key.
   */
  public int findIndex(int[] values, int key) {
    int r = seed ^ key;
    int h = 893915910;
    int g = Integer.reverseBytes(r) ^ 0x35481306;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }

    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int t;
      if ((r ^ h) >= 28) {
        int s = seed;
        r ^= (h + s) * 129;
        t = (s + r) * 767;
      } else {
        g = Integer.lowestOneBit(seed) ^ r;
        t = (r + h) * 741;
      }

      g ^= t;
      int u = h ^ g + h;
      for (int j = 0; j < 2; j++) {
        r -= Integer.bitCount(seed) ^ g;
      }

      int w = u ^ (u ^ g);
      int x = r + (w + r) * 743;
      r = x ^ ((v | x) ^ x & 0x1AF);
      h = w - (g - w ^ (Integer.lowestOneBit(g) ^ w));

      // found is overwritten on each match, so later matches replace earlier ones.
      if ((Integer.rotateLeft(h, 9) + g ^ r) == key) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Returns an array as long as the capped input (at most 32), one mixed int per position, built
   * from r, s and h stepped once per element.
   */
  public int[] permuteInts(int[] values) {
    int s = seed;
    int h = 893915854;
    int r = Integer.reverseBytes(s) ^ 0x354812ce;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // (r + r) * 681 is even, so r stays even from the first step on.
      r = (r + r) * 681;
      s = s + s - (s & 0x3D ^ (seed | s));
      h ^= Integer.rotateLeft(r, r & 31);
      for (int j = 0; j < 2; j++) {
        h += (seed ^ s) + (Integer.lowestOneBit(h) ^ r);
      }

      out[i] = Integer.rotateLeft(h, 7) ^ s ^ r;
    }

    return out;
  }

  /**
   * Partitions up to 32 values in input order into levels 0..6, storing v ^ r per entry; a level's
   * list is created the first time that level is hit.
   */
  public Map<Integer, List<Integer>> partitionInts(int[] values) {
    int h = 893915926;
    int r = Integer.bitCount(seed) ^ 0x35481316;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }

    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = r - h;
      int u = r - (h + v);
      int s = seed;
      int w;

      // t * s may wrap, so the comparison is on the wrapped product.
      if (t * s > t) {
        t += h - u;
        w = s * u;
      } else {
        w = Integer.rotateLeft(t, h & 31) + ((u | v) ^ u & 0x2F1);
      }

      h -= w;
      // r is t shifted left by u's low five bits, so its low bits fill with zeros and v ^ r keeps
      // that many low bits of v.
      r = t << (u & 31);

      int level = ((t ^ Integer.rotateLeft(h, 25) ^ r) & 0x7FFFFFFF) % 7;
      List<Integer> list = buckets.get(level);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(level, list);
      }
      list.add(v ^ r);
    }

    return buckets;
  }

  /**
   * Splits up to 64 chars read from the end into a list; a chunk closes when the low two bits of
   * the mixed value are zero.
   */
  public List<String> chunkText(String text) {
    int s = seed;
    int h = 893915310;
    int r = Integer.bitCount(s) ^ 0x354810ae;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int t = r - (r * r - (seed + h));
      // The selector is 0..3; values 2 and 3 both use default.
      switch (Integer.rotateLeft(h, t & 31) & 3) {
        case 0 -> {
          h = (t + t) * 337;
        }
        case 1 -> {
          s += Integer.rotateLeft(t, h & 31) + (seed + h) * 613;
        }
        default -> {
          int s1 = seed;
          h += (s1 | t) ^ t & 0x320 ^ t * s1;
        }
      }

      h -= Integer.reverseBytes(s) ^ t;
      r = t ^ (seed + s ^ (h ^ s));
      cur.append(c);
      if (((Integer.rotateLeft(h, 6) - r ^ s) & 3) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  /**
   * Mixes v through hashing15.HashMixer.mixSeed, then through one branch and a final combine with
   * seed; a new HashMixer is created on each call and dropped after mixSeed returns.
   */
  public int digestInt(int v) {
    int mixed = new HashMixer().mixSeed(v);
    int r = seed ^ mixed;
    int g = Integer.bitCount(r) ^ 0x35481050;
    int s = seed;
    int h = 893915216 - r * r + ((g + r) * 609 ^ r - s);

    int t;
    // g ^ s is a signed int, so negative results take the else branch.
    if ((g ^ s) >= 17) {
      h -= g + mixed;
      t = g - (h - mixed ^ g * r);
    } else {
      t = h ^ Integer.lowestOneBit(g);
    }

    int u = t + ((h + r) * 567 + (r + t) * 639);
    return Integer.rotateLeft(h, 2) ^ r ^ u;
  }

  /**
   * Mixes one int with seed through a two-pass branch loop and a fixed combine; x enters only
   * through r = x ^ seed, so the result is a function of x ^ seed.
   */
  public int mixValue(int x) {
    int r = x ^ seed;
    int h = 893915215;
    int g = Integer.reverse(r) ^ 0x3548104f;
    for (int i = 2; i-- > 0; ) {
      // Parsed as (r | g) ^ (r & 0x4E), compared signed against r.
      if (((r | g) ^ r & 0x4E) < r) {
        h ^= Integer.rotateRight(r, h & 31);
      } else {
        h += Integer.highestOneBit(r) ^ g;
      }
    }
    int[] t = new int[2];
    int u = h + (seed ^ r);
    int w = u - Integer.rotateRight(u, r & 31);
    int y = g ^ (r ^ r) - (r ^ w);
    int s = seed;
    t[0] = (w | s) ^ w & 0x14E;
    t[1] = w - s;
    for (int i = 0; i < 2; i++) {
      w += Integer.rotateLeft(w, t[i] & 31) ^ Integer.rotateLeft(w, t[i] & 31);
    }
    // Subtraction binds before ^: the result is (r - (reverse(seed) ^ r)) ^ rotateLeft(w, 14) ^ (y
    // - w * r).
    return r - (Integer.reverse(seed) ^ r) ^ Integer.rotateLeft(w, 14) ^ y - w * r;
  }

  /**
   * Counts up to 64 chars, read front to back, into 13 bins; each char adds (h & 3) + 1 to bin b,
   * and b stays in 0..12 because the sign bit is cleared before % 13.
   */
  public int[] histogramChars(String text) {
    int s = seed;
    int h = 0x3548101f ^ Integer.bitCount(s);

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] hist = new int[13];

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = s - c;
      // Parsed as s ^ ((h ^ s) + (highestOneBit(c) ^ h)); highestOneBit of a char is 0 or a power
      // of two up to 0x8000.
      int u = s ^ (h ^ s) + (Integer.highestOneBit(c) ^ h);
      s = u ^ (u * 665 ^ h - t);
      int w = t + (c ^ t ^ (seed ^ t));

      int b = ((Integer.rotateLeft((h | w) ^ h & 0xB ^ w, 18) + h ^ s) & 0x7FFFFFFF) % 13;
      hist[b] += (h & 3) + 1;
    }

    return hist;
  }

  /**
   * Folds up to 64 chars front to back from seedOverride ^ seed; each char runs one switch case
   * chosen by g * g & 3, then three rounds that feed h and g into each other.
   */
  public int foldStringSeeded(String text, int seedOverride) {
    int r = seedOverride ^ seed;
    int h = 893915443;
    int g = Integer.reverseBytes(r) ^ 0x35481133;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = r + (r << (h & 31));

      // g * g & 3 is the square modulo 4, which wrapping does not change: even g gives 0 and odd g
      // gives 1, e.g. 3 * 3 = 9 and 9 & 3 = 1.
      switch (g * g & 3) {
        case 0 -> {
          h += g - h ^ ((seed | h) ^ h & 0x1C3);
        }
        case 1 -> {
          g -= Integer.reverse(g) ^ t;
        }
        case 2 -> {
          h = t - c;
        }
        default -> {
          g ^= h ^ t;
        }
      }

      for (int j = 0; j < 3; j++) {
        h ^= (g + c) * 499;
        g ^= h - g;
      }

      h ^= Integer.reverse(seed) ^ h;
      r = t ^ (g - seed ^ (g ^ c));
      g = (g + h) * 105 + ((c | g) ^ g & 0x339);
    }

    return Integer.rotateLeft(h, 31) - g ^ r;
  }

  /**
   * Uses the counting scheme of countStrings, with a one-pass loop adjusting s before the item's
   * hash multiplies into h.
   */
  public Map<String, Integer> countHashes(String[] items) {
    int s = seed;
    int h = 893915440;
    int r = Integer.bitCount(s) ^ 0x35481130;

    int n = 0;
    if (items != null) {
      n = Math.min(items.length, 32);
    }

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String item = items[i];
      int hv = (item == null ? 0 : item.hashCode());

      for (int j = 1; j > 0; j--) {
        s -= (Integer.reverse(s) ^ s) >= s ? h - s : r >> (seed & 31);
      }

      int t = r + ((h + h) * 979 ^ Integer.rotateRight(r, r & 31));
      // hv * h wraps; an item hash of 0 leaves only s ^ h added.
      h += hv * h + (s ^ h);
      r = t + ((s >> (s & 31)) - Integer.rotateLeft(h, seed & 31));
      // Arithmetic shift of r by its own low five bits: r = 33 becomes 16, and r = -2 (low bits
      // 30) becomes -1.
      s = r >> (r & 31);
      String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 31) + r ^ s) & 31);

      Integer c = counts.get(key);
      if (c == null) {
        c = 1;
      } else {
        c = c + 1;
      }
      counts.put(key, c);
    }

    return counts;
  }

  /**
   * Checksums up to 64 chars front to back from seedOverride ^ seed; each char first picks one of
   * two updates depending on whether an unsigned shift of g by the char's low five bits leaves it
   * no smaller.
   */
  public int checksumString(String text, int seedOverride) {
    int r = seedOverride ^ seed;
    int h = 893915753;
    int g = Integer.reverse(r) ^ 0x35481269;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int shift = c & 31;

      // For negative g an unsigned shift of 1 to 31 makes it non-negative, so the test passes; for
      // non-negative g it passes only when the shift is 0 or g is 0.
      if (g >>> shift >= g) {
        g = ((g | g) ^ g & 0x1F3) - (g ^ Integer.reverseBytes(h));
        h += h ^ c;
      } else {
        r -= Integer.bitCount(r) ^ h;
      }

      int t = g - c;
      // Arithmetic self-shift: h = 34 has low bits 2 and becomes 8.
      h >>= h & 31;

      switch ((Integer.reverse(t) ^ r) & 3) {
        case 0 -> {
          h += (seed + h) * 9;
        }
        case 1 -> {
          r = t * r;
        }
        default -> {
          Integer.rotateRight(r, shift);
        }
      }

      g = r - r;
    }

    return Integer.rotateLeft(h, 2) + g ^ r;
  }

  /**
   * Mixes up to 32 values into a new array, then insertion-sorts it; asc picks which comparison
   * moves entries, and equal entries never pass each other.
   */
  public int[] sortMixedInts(int[] values, boolean asc) {
    int s = seed;
    int h = 893915214;
    int r = Integer.reverse(s) ^ 0x3548104e;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      for (int j = 1; j > 0; j--) {
        s -= h ^ r;
        r ^= Integer.rotateLeft(s, s & 31);
      }

      // seed + h may wrap before the comparison.
      if (seed + h <= 21) {
        h = s ^ s ^ h;
      }
      s = Integer.rotateRight(h, h & 31);
      r = (Integer.highestOneBit(s) ^ h) - (s << (v & 31));
      out[i] = Integer.rotateLeft(h, 11) - r ^ s;
    }

    // Insertion sort is quadratic, but n is at most 32, so at most 496 shifts.
    for (int i = 1; i < n; i++) {
      int tmp = out[i];
      int j = i - 1;
      if (asc) {
        while (j >= 0 && out[j] < tmp) {
          out[j + 1] = out[j];
          j--;
        }
      } else {
        while (j >= 0 && out[j] > tmp) {
          out[j + 1] = out[j];
          j--;
        }
      }
      out[j + 1] = tmp;
    }

    return out;
  }

  /**
   * Scales up to 32 values by (k + 1) / (|r| + 1) with k in 0..127, like scaleDoubles but with r
   * as the divisor register.
   */
  public double[] scaleDoubleValues(double[] values) {
    int s = seed;
    int h = 893915889;
    int r = Integer.bitCount(s) ^ 0x354812f1;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }

    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);

      for (int j = 0; j < 4; j++) {
        s -= Integer.rotateRight(h, s & 31);
      }

      int t = s ^ seed + r;
      r = Integer.rotateLeft(r, t & 31);
      int u = h ^ t - h - (seed + h) * 623;
      h = u - r * u;
      s = t ^ r;

      // |r| is taken on the double so Integer.MIN_VALUE does not stay negative.
      out[i] = values[i] * (((Integer.rotateLeft(h, 26) - r ^ s) & 0x7F) + 1.0) / (Math.abs((double) r) + 1.0);
    }

    return out;
  }

  /**
   * Groups up to 32 values, read last to first, into 16 levels (0..15), storing v ^ r; four
   * derived terms feed r before the level is chosen.
   */
  public Map<Integer, List<Integer>> groupInts(int[] values) {
    int s = seed;
    int h = 893915081;
    int r = Integer.reverseBytes(s) ^ 0x35480fc9;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }

    Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int[] terms = new int[4];
      int v = values[n - 1 - i];
      terms[0] = Integer.rotateLeft(s, v & 31);
      terms[1] = r >>> (h & 31);
      terms[2] = h - r;
      terms[3] = r << (seed & 31);

      for (int j = 0; j < 4; j++) {
        int term = terms[j];
        r += Integer.rotateLeft(s, term & 31) ^ s * term;
      }

      h += s - seed + (h - h);
      int t = s ^ r;
      int shift = t & 31;
      Integer.rotateLeft(h, shift);
      s = Integer.rotateRight(h, h & 31) - Integer.rotateRight(t, shift);

      // Parsed as (t << shift) & 3; a shift of 2 or more clears both bits and gives case 0.
      switch (t << shift & 3) {
        case 0 -> {
          t ^= t - t ^ (Integer.highestOneBit(seed) ^ t);
        }
        case 1 -> {
          s = h - v;
        }
        default -> {
          h = ((h | v) ^ h & 0x31) - (t - v);
        }
      }

      r = (Integer.highestOneBit(v) ^ s) - (h ^ t) + t;
      // % 16 of a non-negative value equals & 15, so level is 0..15.
      int level = ((Integer.rotateLeft(h, 22) + r ^ s) & 0x7FFFFFFF) % 16;

      List<Integer> list = groups.get(level);
      if (list == null) {
        list = new ArrayList<Integer>();
        groups.put(level, list);
      }
      list.add(v ^ r);
    }

    return groups;
  }

  /**
   * Returns running totals of up to 32 mixed 64-bit terms; out[i] - out[i - 1] is term i, and the
   * total wraps on long overflow.
   */
  public long[] prefixSums(int[] values) {
    int s = seed;
    int h = 0x3548118e ^ Integer.reverseBytes(s);

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }
    long[] out = new long[n];

    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h - s;
      int u = s ^ (s << (s & 31)) + Integer.rotateLeft(h, v & 31);
      int w = v + h;

      int x;
      // w = v + h may wrap; this branch runs when w is at most 6, which includes every negative
      // sum.
      if (w <= 6) {
        x = u + (u + u) * 867;
        t += t + h;
      } else {
        x = u + ((Integer.bitCount(h) ^ t) - (t + t));
      }

      int[] mix = {t * h, seed * x, (x + x) * 825};
      for (int j = 0; j < 3; j++) {
        x ^= x & 0xA2 ^ (x | t) ^ h >>> (mix[j] & 31);
      }

      s = x ^ (h + h) * 565 - w;
      // & binds before ^ and << before &: the term is (t & 0xFFFFFFFFL) ^ ((long) mix << 32), so t
      // fills the low word unsigned.
      acc += t & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(t, 28) ^ s ^ h) << 32;

      out[i] = acc;
    }

    return out;
  }

  /**
   * Mixes then insertion-sorts as in sortMixedInts, with its own mixing; the output holds mixed
   * values, not the inputs.
   */
  public int[] sortOrderedInts(int[] values, boolean asc) {
    int s = seed;
    int h = Integer.reverseBytes(s) ^ 0x35481281;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = s - ((s | h) ^ s & 0x23C);
      s = t ^ t - seed;
      // h >> (v & 31) is arithmetic, so the added term keeps h's sign.
      h += h >> (v & 31);

      for (int j = 2; j-- > 0; ) {
        if (h + h > s) {
          s += 893915777 * s;
        } else {
          h -= s - seed - (893915777 << (s & 31));
        }
      }

      out[i] = Integer.rotateLeft(893915777, 19) - h ^ s;
    }

    for (int i = 1; i < n; i++) {
      int tmp = out[i];
      int j = i - 1;
      if (asc) {
        while (j >= 0 && out[j] < tmp) {
          out[j + 1] = out[j];
          j--;
        }
      } else {
        while (j >= 0 && out[j] > tmp) {
          out[j + 1] = out[j];
          j--;
        }
      }
      out[j + 1] = tmp;
    }

    return out;
  }

  /**
   * Copies map into a new LinkedHashMap in the source's iteration order, renaming each key to
   * prefix + key + a hex running hash; values go through String.valueOf, so a null value becomes
   * "null".
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int s = seed;
    int h = 893915871;
    int r = Integer.reverseBytes(s) ^ 0x354812df;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }

    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : map.entrySet()) {
      // A null key becomes the text "null" before hashCode is called.
      String key = String.valueOf(entry.getKey());
      int hv = key.hashCode();
      if (s * h > 16) {
        r = Integer.lowestOneBit(hv) ^ h ^ seed + s;
      } else {
        s = h - h;
      }
      int t = r + (s - hv - (h ^ Integer.reverse(s)));
      h = t * hv;
      Integer.rotateLeft(s, t & 31);
      r = seed ^ s;

      // No mask here: the full int prints as 1 to 8 hex digits, and any negative value as 8.
      String hex = Integer.toHexString(Integer.rotateLeft(h, 6) + r ^ s);
      String newKey = prefix + key + hex;
      // If two entries produce the same new key, the later put replaces the earlier value.
      out.put(newKey, String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * Renames keys like prefixMapKeys with a different state update: a switch on r * hv & 3 changes
   * one register per entry before the hex suffix is formed.
   */
  public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
    int s = seed;
    int h = 893915787;
    int r = Integer.bitCount(s) ^ 0x3548128b;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }

    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hv = key.hashCode();
      // The selector is 0..3; values 2 and 3 both use default.
      switch (r * hv & 3) {
        case 0 -> {
          h ^= s - hv ^ ((h | r) ^ h & 0x333);
        }
        case 1 -> {
          s ^= s >> (s & 31);
        }
        default -> {
          r += ((hv | r) ^ r & 0x10F) - (r >>> (r & 31));
        }
      }

      s += Integer.rotateRight(r, seed & 31);
      int rot = Integer.rotateLeft(s, s & 31);
      int t = r + s;
      int u = h - (rot - t);
      h = u + (t - Integer.rotateLeft(u, r & 31));

      String hex = Integer.toHexString(Integer.rotateLeft(h, 12) ^ s ^ r);
      String newKey = prefix + key + hex;
      out.put(newKey, String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * Mixes then insertion-sorts as in sortMixedInts; the branch below is chosen by an equality test
   * on a wrapped product.
   */
  public int[] sortSeededInts(int[] values, boolean asc) {
    int s = seed;
    int h = 893915152;
    int r = Integer.bitCount(s) ^ 0x35481010;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h + (Integer.reverse(seed) ^ r);
      r -= r * t;
      int u = t * s;
      Integer.highestOneBit(r);
      for (int j = 0; j < 2; j++) {
        r += u + r + (Integer.lowestOneBit(s) ^ u);
      }

      int w;
      int x;
      if ((r + u) * 485 == r) {
        w = u + r * s;
        x = v * w - (s + r) * 715;
      } else {
        w = seed ^ s;
        // Arithmetic shift of s by v's low five bits.
        x = s >> (v & 31);
      }

      h = w + x;
      s ^= s * r;
      out[i] = Integer.rotateLeft(h, 11) - r ^ s;
    }

    for (int i = 1; i < n; i++) {
      int tmp = out[i];
      int j = i - 1;
      if (asc) {
        while (j >= 0 && out[j] < tmp) {
          out[j + 1] = out[j];
          j--;
        }
      } else {
        while (j >= 0 && out[j] > tmp) {
          out[j + 1] = out[j];
          j--;
        }
      }
      out[j + 1] = tmp;
    }

    return out;
  }

  /**
   * Groups up to 32 values in input order into 13 levels (0..12), storing v ^ r; h is rebuilt from
   * v's bit count and r just before the level is chosen.
   */
  public Map<Integer, List<Integer>> groupIntsByKey(int[] values) {
    int s = seed;
    int h = 893915474;
    int r = Integer.reverse(s) ^ 0x35481152;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }

    Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int t = ((h ^ (s >>> (h & 31)) + (r - v)) + r) * 591;

      for (int j = 4; j-- > 0; ) {
        // Signed comparison of the rotated s with 13.
        if (Integer.rotateLeft(s, t & 31) > 13) {
          s -= s - seed + (r ^ t);
        } else {
          r ^= r << (r & 31);
        }
      }

      r -= r - (t + (t + r ^ (Integer.reverseBytes(r) ^ r)));
      h = Integer.bitCount(v) ^ r;

      int level = ((Integer.rotateLeft(h, 21) - r ^ s) & 0x7FFFFFFF) % 13;

      List<Integer> list = groups.get(level);
      if (list == null) {
        list = new ArrayList<Integer>();
        groups.put(level, list);
      }
      list.add(v ^ r);
    }

    return groups;
  }

  /**
   * Scales up to 32 values by (k + 1) / (|r| + 1) with k in 0..127; the low 32 bits of each
   * value's bit pattern feed r and s, so each factor depends on earlier values too.
   */
  public double[] transformDoubles(double[] values) {
    int s = seed;
    int h = 893915286;
    int r = Integer.reverseBytes(s) ^ 0x35481096;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }

    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps its low 32 bits; for 1.0 (0x3FF0000000000000)
      // that is 0.
      int b = (int) Double.doubleToLongBits(values[i]);
      int shift = s & 31;
      h -= (s >> shift) - (r << shift);
      for (int j = 0; j < 3; j++) {
        if ((s + r) * 27 >= h) {
          h = Integer.highestOneBit(h) ^ s;
        } else {
          r = (r ^ j) + seed * h;
        }
      }
      r ^= s + b;
      s ^= h >>> (b & 31) ^ r + s;
      out[i] = values[i] * (((Integer.rotateLeft(h, 24) + r ^ s) & 0x7F) + 1.0) / (Math.abs((double) r) + 1.0);
    }

    return out;
  }

  /**
   * Mixes then insertion-sorts as in sortMixedInts; three derived terms push s before r, s and h
   * are rebuilt.
   */
  public int[] sortBiasedInts(int[] values, boolean asc) {
    int s = seed;
    int h = 893915841;
    int r = Integer.bitCount(s) ^ 0x354812c1;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int[] terms = new int[3];
      int v = values[i];
      int t = r ^ s * v - ((r | s) ^ r & 0xF1);
      terms[0] = s ^ t;
      terms[1] = (t | s) ^ t & 0x33A;
      terms[2] = Integer.rotateLeft(t, s & 31);

      for (int j = 0; j < 3; j++) {
        s += s - terms[j];
      }

      int u = h + (Integer.lowestOneBit(seed) ^ t);
      // t + (t + t) is 3 * t, wrapping on overflow.
      r = t + (t + t);
      s ^= s - r + u * u;
      h = u + (((v | r) ^ r & 0x99) + (s >>> (u & 31)));

      out[i] = Integer.rotateLeft(h, 5) + r ^ s;
    }

    for (int i = 1; i < n; i++) {
      int tmp = out[i];
      int j = i - 1;
      if (asc) {
        while (j >= 0 && out[j] < tmp) {
          out[j + 1] = out[j];
          j--;
        }
      } else {
        while (j >= 0 && out[j] > tmp) {
          out[j + 1] = out[j];
          j--;
        }
      }
      out[j + 1] = tmp;
    }

    return out;
  }

  /**
   * Splits up to 64 chars front to back into an array; a cut follows whenever the low bit of the
   * mixed value is zero, the test needing the fewest bits among the split methods.
   */
  public String[] splitTokens(String text) {
    int h = 893915143;
    int r = Integer.bitCount(seed) ^ 0x35481007;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = (r >> (r & 31)) - Integer.rotateRight(r, seed & 31);
      int u = r ^ ((h | t) ^ h & 0x33D);

      int w;
      // seed ^ h is compared signed with the char's code.
      if ((seed ^ h) <= c) {
        w = u + ((t + c) * 595 - h * t);
        h += t - h - (h ^ h);
      } else {
        w = u + Integer.rotateRight(t, c & 31);
      }

      int x = (w + h) * 405;
      int s = seed;
      h += x ^ (t + s) * 763;
      r = w ^ (h ^ s) + ((w | c) ^ w & 0x113);
      buf.append(c);

      if (((Integer.rotateLeft(h, 21) + r ^ t) & 1) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Scales up to 32 values by (k + 1) / (|r| + 1) with k in 0..127, where k and r come from state
   * updated with the low 32 bits of each value's bit pattern.
   */
  public double[] weighDoubles(double[] values) {
    int s = seed;
    int h = 893915532;
    int r = Integer.reverse(s) ^ 0x3548118c;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }

    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int b = (int) Double.doubleToLongBits(values[i]);
      h -= Integer.rotateRight(r, r & 31) ^ r * b;

      int t;
      // The second branch runs only when h ^ b is exactly 6.
      if ((h ^ b) != 6) {
        t = s ^ (Integer.highestOneBit(r) ^ h) + (h + b) * 231;
        h += (r + b) * 507;
      } else {
        t = s - (Integer.rotateRight(h, h & 31) ^ (r + s) * 313);
      }

      int u = r - (t + t) * 187;
      int w = u ^ (u << (u & 31) ^ Integer.rotateLeft(u, b & 31));
      r = w + ((Integer.lowestOneBit(seed) ^ w) + (t + h));

      switch ((h ^ b) & 3) {
        case 0 -> {
          t = r ^ b ^ r - h;
        }
        case 1 -> {
          h += t - h ^ (Integer.highestOneBit(seed) ^ h);
        }
        default -> {
          r = t - h;
        }
      }

      s = t - (t + h) * 897;

      out[i] = values[i] * (((Integer.rotateLeft(h, 20) ^ s ^ r) & 0x7F) + 1.0) / (Math.abs((double) r) + 1.0);
    }

    return out;
  }

  /**
   * Returns running XORs of up to 32 packed 64-bit words; out[i] ^ out[i - 1] recovers word i, and
   * out[0] is word 0.
   */
  public long[] cumulativeHashes(int[] values) {
    int s = seed;
    int h = 893915339;
    int r = Integer.reverse(s) ^ 0x354810cb;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }
    long[] out = new long[n];

    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      r = (r + s) * 809;
      s ^= Integer.rotateLeft(h, seed & 31) - (h - v);

      for (int j = 4; j-- > 0; ) {
        int shift = s & 31;
        // s << shift may wrap to a negative value; the test is on the wrapped result.
        if (s << shift >= 6) {
          h += h + s;
        } else {
          h = Integer.rotateRight(r, shift) + (h ^ r);
        }
      }

      // h ^ r is non-positive when h and r differ in sign or are equal.
      if ((h ^ r) <= 0) {
        s -= r * r;
      } else {
        r += h ^ Integer.reverse(s);
      }
      h = r * r + (r + s) * 359;

      acc ^= (long) (Integer.rotateLeft(h, 7) ^ s ^ r) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Uses the counting scheme of countStrings; since r - r is 0, r takes the first update exactly
   * when s is positive.
   */
  public Map<String, Integer> countSeeded(String[] items) {
    int s = seed;
    int h = 893915506;
    int r = Integer.bitCount(s) ^ 0x35481172;

    int n = 0;
    if (items != null) {
      n = Math.min(items.length, 32);
    }

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String item = items[i];
      int hv = (item == null ? 0 : item.hashCode());
      if (r - r < s) {
        int s1 = seed;
        r = (s1 + h) * 89 - ((r + (r ^ h ^ h << (s1 & 31)) | s) ^ s & 0x37D);
      } else {
        r -= r * s;
      }

      s = s + hv ^ r + r;
      int s1 = seed;
      int t = h - ((h | s1) ^ h & 0x2DD);
      int u = t + t * s;
      int w = u - (u << (s1 & 31));
      h = w - ((s | w) ^ s & 0x1CA);

      String raw = items[i];
      String hex = Integer.toHexString((Integer.rotateLeft(h, 12) + r ^ s) & 31);
      String key = (raw == null ? "" : raw.trim()) + hex;

      Integer c = counts.get(key);
      if (c == null) {
        c = 1;
      } else {
        c = c + 1;
      }
      counts.put(key, c);
    }

    return counts;
  }

  /**
   * Folds up to 32 longs, last first, into one packed long as in hashLongs; each value's halves
   * are XOR-folded to pick a shift of r, and four rounds follow.
   */
  public long foldLongs(long[] values) {
    int s = seed;
    int h = 893915238;
    int r = Integer.reverseBytes(s) ^ 0x35481066;

    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }

    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // Only the low five bits of the folded value are used, as an unsigned shift distance for r.
      int t = h - ((r >>> ((int) (v ^ v >>> 32) & 31)) - (r - h));
      int shift = t & 31;
      r += t << shift;
      int u = t + (r >> shift);
      int w = u + u * r;
      h = w - (seed + w) * 295;

      int rounds = 4;
      int s1;
      do {
        h += Integer.rotateLeft(s, r & 31) + (r >> (s & 31));
        s1 = seed;
        r = r + r ^ (s + s1) * 555;
      } while (--rounds > 0);

      if ((r + s) * 819 <= s) {
        // s1 still holds seed from the last round of the loop above.
        s ^= (s + s) * 97 ^ ((s1 | r) ^ r & 0x63);
      } else {
        s = (s ^ r) + (Integer.bitCount(s1) ^ r);
      }
    }

    return (long) (Integer.rotateLeft(h, 16) + r ^ s) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Mixes one int with seed: a threshold test on t chooses between reshaping h and g or offsetting
   * t, then a switch on h * u & 3 changes t or u before the final combine.
   */
  public int mixScalar(int v) {
    int r = seed ^ v;
    int h = 893916026;
    int g = Integer.bitCount(r) ^ 0x3548137a;
    int t = r ^ 893916026 * g + Integer.rotateLeft(g, seed & 31);
    // Signed test: negative t and values 0..12 take the else branch.
    if (13 <= t) {
      h = 0x3548137a ^ Integer.rotateRight(t, 26) - ((g | v) ^ g & 0x18F);
      g += Integer.reverseBytes(seed) ^ g;
    } else {
      t += Integer.reverseBytes(seed) ^ 0x3548137a;
    }
    int u = (g ^ (g ^ h) - Integer.rotateLeft(h, seed & 31)) + (t << (v & 31));
    // The selector is 0..3; values 2 and 3 both use default.
    switch (h * u & 3) {
      case 0 -> {
        t ^= seed * h;
      }
      case 1 -> {
        t ^= seed ^ h;
      }
      default -> {
        u -= h + u - (u ^ t);
      }
    }
    int w = t + (Integer.rotateLeft(h, t & 31) + (t ^ h));
    return Integer.rotateLeft(h, 25) - u ^ w;
  }
}
