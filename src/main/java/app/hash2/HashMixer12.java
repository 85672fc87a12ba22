/*
 * Turns strings, int, long, byte and double arrays, maps and int matrices into deterministic
 * hashes, scrambled copies, chunk lists, histograms, buckets and packed longs. Each public method
 * fills local int words from the field seed (in some methods also an argument) and fixed
 * constants, walks a capped prefix of its input while stirring those words with rotations,
 * multiplies and xors, and builds each output from the current words. No method writes seed or
 * keeps state between calls, so with the same seed the same arguments give the same result;
 * mixWithHelper also depends on Hasher2.mixSingle. Null arrays, strings and maps are treated as
 * empty.
 */
package app.hash2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash115.Hasher2;

public final class HashMixer12 {

  /**
   * Public and mutable; every method reads it as its starting state, so changing it between calls
   * changes all later outputs. With this initial value, seed & 31 is 9, which sets the shift and
   * rotate amounts that use it.
   */
  public int seed = 827529;
  public final long baseKey;

  public HashMixer12() {
    baseKey = 928275940L;
  }

  /**
   * Walks at most the first 64 characters, appending each to the current chunk and closing the
   * chunk whenever a mixed test word has bits 1 and 2 both clear. Joining the result gives back
   * that prefix in order; no chunk is empty, and null or empty text gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int a = seed;
    int c = 928276391;
    int b = Integer.bitCount(a) ^ 0x37545FA7;

    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);

      // Because b | b is b, this keeps b but clears the bits that are set in 0x26A.
      b = (b & 0x26A) ^ (b | b);
      if (Integer.rotateRight(a, b & 31) > b) {
        Integer.highestOneBit(seed);
        b = Integer.rotateLeft(a, seed & 31);
      } else {
        a += b ^ b;
      }

      for (int r = 0; r < 3; r++) {
        // The character enters the state through the rotation amount ch & 31, so characters that
        // differ only above their low five bits feed the same amount here.
        c += a ^ c ^ Integer.rotateLeft(b, ch & 31);
        b -= (c + a) * 39 + (c - a);
      }

      int t = c + ((Integer.reverseBytes(b) ^ a) + (a - seed));
      c = (Integer.reverse(t) ^ b) - Integer.rotateLeft(t, t & 31);

      cur.append(ch);

      // The mask 6 tests bits 1 and 2 of the mixed word; a chunk closes only when both are zero.
      if ((((Integer.rotateLeft(c, 15) - b) ^ a) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the last open chunk, so characters after the final boundary are not lost.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Folds at most 64 characters into one int, starting from seedWord xored with seed, so the same
   * text gives different hashes under different seed words. Null is hashed as the empty string,
   * which returns the final mix of the initial words alone.
   */
  public int hashStringSeeded(String s, int seedWord) {
    int a = seedWord ^ seed;
    int c = 928276454;
    int b = Integer.bitCount(a) ^ 0x37545FE6;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int t = b - ((b | ch) ^ (b & 0x135));
      a += ((c | ch) ^ (c & 0x04)) + (c - t);
      int u = t ^ Integer.rotateLeft(a, seed & 31);
      int v = u + (u - seed);

      for (int r = 3; r >= 0; r--) {
        // With the initial seed, lowestOneBit(seed) is 1, so on each character at most one round
        // of r from 3 down to 0 can match and update c; the other rounds subtract from v.
        if ((Integer.lowestOneBit(seed) ^ c) == r) {
          c ^= a ^ ch;
        } else {
          v -= a ^ r;
        }
      }

      b = v - (v ^ ch);
      // The low two bits of the scaled sum pick one of four update branches for this character.
      int m = ((a + ch) * 991) & 3;
      if (m == 0) {
        c = (b ^ ch) + (b - ch);
      } else if (m == 1) {
        c = (Integer.bitCount(ch) ^ c) - c * b;
      } else if (m == 2) {
        b = b + seed + (Integer.reverseBytes(seed) ^ c);
      } else {
        c = (a >> (b & 31)) + Integer.rotateLeft(a, c & 31);
      }
    }

    return (Integer.rotateLeft(c, 22) - b) ^ a;
  }

  /**
   * Output has min(length, 32) entries. The words a, b and c carry over between elements, so
   * out[i] depends on every input up to index i, not only on in[i].
   */
  public int[] mixIntArray(int[] in) {
    int a = seed;
    int c = 928276457;
    int b = Integer.reverse(a) ^ 0x37545FE9;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];
      int t = a - (c + a);

      // The product wraps on overflow and is compared as a signed int, so large inputs can take
      // either branch.
      if (c * v <= 6) {
        c -= c >>> (b & 31);
        b -= (c | t) ^ (c & 0x2EE);
      } else {
        t ^= t + t;
      }

      a = (t - (((v + b) * 951) ^ (b + t))) ^ Integer.rotateRight(c, b & 31);
      out[i] = Integer.rotateLeft(c, 25) ^ a ^ b;
    }

    return out;
  }

  /**
   * Emits one long per input, up to 32. Each step xors a fresh packed word into acc, so out[i]
   * equals out[i - 1] xor that step's word.
   */
  public long[] mixToLongs(int[] in) {
    int a = seed;
    int c = 928276785;
    int b = Integer.reverseBytes(a) ^ 0x37546131;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = in[i];
      b -= (seed + b) * 165;

      for (int r = 3; r >= 0; r--) {
        // With the initial seed this compares 1 ^ a against each r from 3 down to 0; matching
        // rounds shift-xor b, the rest grow c.
        if ((Integer.lowestOneBit(seed) ^ a) == r) b ^= b << (seed & 31);
        else c += c - seed;
      }

      c ^= ((a + ((Integer.bitCount(v) ^ b) + ((c | c) ^ (c & 0xA5)))) | b) ^ (b & 0x0B);

      for (int r = 0; r < 2; r++) {
        int t = b ^ (Integer.rotateRight(b, seed & 31) ^ (b >>> (seed & 31)));
        b = t ^ Integer.highestOneBit(t);
      }

      // Shifts c left by seed & 31 (9 for the initial seed), dropping its top bits.
      a = c << (seed & 31);
      // Packs a mixed word into the high half and c into the low half. The 0xFFFFFFFFL mask keeps
      // the low half unsigned: c = -1 gives 4294967295, not -1L, so the high half is not
      // overwritten by sign extension.
      acc ^= (((long) ((Integer.rotateLeft(c, 13) - b) ^ a)) << 32)
          ^ (c & 0xFFFFFFFFL);

      out[i] = acc;
    }

    return out;
  }

  /**
   * Produces min(64, max(0, picks)) longs: a negative count gives an empty list and 100 gives 64.
   * picks is also xored into the start state, so a shorter sequence is not a prefix of a longer
   * one.
   */
  public List<Long> expandSequence(int picks) {
    int a = seed ^ picks;
    int c = 928276933;
    int b = Integer.reverseBytes(a) ^ 0x375461C5;

    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, picks));

    for (int i = 0; i < steps; i++) {

      for (int r = 0; r < 2; r++) {
        a += (a | i) ^ (a & 0x154);
        c += seed;
      }

      c = c + b + b * b;
      b += c * c;

      a += (Integer.reverse(b) ^ a) + (seed + a) * 405;

      long v = (((long) ((Integer.rotateLeft(c, 5) + b) ^ a)) << 32)
          ^ (c & 0xFFFFFFFFL);

      out.add(v);
    }

    return out;
  }

  /**
   * Scales each value, up to 32, by a positive factor: (mixed & 0x7F) + 1.0 is between 1 and 128,
   * and the divisor |b| + 1 is at least 1. The sign of each input is kept, zero stays zero, and
   * NaN stays NaN.
   */
  public double[] scaleDoubles(double[] in) {
    int a = seed;
    int c = 928276403;
    int b = Integer.bitCount(a) ^ 0x37545FB3;

    if (in == null) in = new double[0];
    int n = Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Takes only the low 32 bits of the IEEE 754 bit pattern, so inputs that differ only in
      // their high bits feed the same lo.
      int lo = (int) Double.doubleToLongBits(in[i]);

      for (int r = 0; r < 2; r++) {
        if (((a | c) ^ (a & 0x8A)) < 28) a -= Integer.rotateRight(b, seed & 31) - (a ^ b);
        else b = (b + b) ^ (a - c);
      }

      int t = c - Integer.rotateLeft(c, (Integer.highestOneBit(b) ^ c) & 31);
      b = (t + seed) * 593 - (t >>> (t & 31));
      int u = t + (lo + b) * 771;
      c = (a ^ u) - u * seed;

      // Converting b to double before Math.abs means Integer.MIN_VALUE gives 2147483648.0 instead
      // of a negative int.
      out[i] = in[i] * (((Integer.rotateLeft(c, 14) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
    }

    return out;
  }

  /**
   * Copies every entry into a LinkedHashMap in the input's iteration order, renaming each key to
   * prefix + key + a hex suffix from the running state. String.valueOf turns a null key or value
   * into the text "null". If two built keys coincide, the later entry replaces the earlier one.
   */
  public Map<String, String> rekeyWithPrefix(Map<String, String> in, String prefix) {
    int a = seed;
    int c = 928276596;
    int b = Integer.reverse(a) ^ 0x37546074;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k0 = String.valueOf(e.getKey());
      int h = k0.hashCode();

      // The key's hashCode enters through the rotation amount h & 31 here and through the
      // subtraction when c is updated.
      b += ((a + c) * 487) + Integer.rotateLeft(a, h & 31);
      a ^= b + c;
      // c ^ (c ^ a) cancels to a, so t starts as a.
      int t = c ^ (c ^ a);
      if ((Integer.reverseBytes(b) ^ t) == a) {
        b -= (a | b) ^ (a & 0x02A0);
      } else {
        t = ((t + seed) * 677) ^ (b + seed);
      }

      int u = t - (b ^ t ^ ((t | b) ^ (t & 0xDC)));
      c = u ^ (((u | b) ^ (u & 0x02F6)) - (b - h));

      // Integer.toHexString gives no leading zeros and shows negative values as eight hex digits,
      // so suffix lengths vary from one to eight characters.
      String k = prefix + k0 + Integer.toHexString(Integer.rotateLeft(c, 9) ^ a ^ b);
      out.put(k, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Folds at most 32 longs into one long packed as a mixed high half and c as the unsigned low
   * half; null or empty input returns the packing of the initial words.
   */
  public long foldLongs(long[] in) {
    int a = seed;
    int c = 928276548;
    int b = Integer.reverse(a) ^ 0x37546044;

    if (in == null) in = new long[0];
    int n = Math.min(in.length, 32);

    for (int i = 0; i < n; i++) {
      long v = in[i];
      // Xors the high half into the low half before the cast: v = 0x0000000100000002L gives lo =
      // 3.
      int lo = (int) (v ^ (v >>> 32));

      int t = b ^ (((b + lo) * 219) + ((a + c) * 529));
      int u = a - ((a >> (t & 31)) ^ (t ^ seed));
      int w;
      // This is an arithmetic shift, so negative t stays negative and takes the else branch.
      if ((t >> (seed & 31)) >= 13) {
        w = u - (u ^ t);
        c -= (t - w) ^ ((c | lo) ^ (c & 0x0395));
      } else {
        w = u - (Integer.bitCount(lo) ^ c);
      }
      // c ^ c is zero and rotating zero gives zero, so a becomes w.
      a = w + Integer.rotateRight(c ^ c, seed & 31);
      b = Integer.rotateRight(a, seed & 31) ^ (c - lo);
    }

    return (((long) (Integer.rotateLeft(c, 24) ^ a ^ b)) << 32)
        ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Counts labels built from the first 32 items: the trimmed string (empty for null) plus a hex
   * suffix from 0 to 1f. Because the suffix comes from the evolving state, equal strings at
   * different positions can land under different labels. The LinkedHashMap keeps labels in
   * first-seen order.
   */
  public Map<String, Integer> countOccurrences(String[] items) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x37545FA6;

    if (items == null) items = new String[0];
    int n = Math.min(items.length, 32);

    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = items[i];
      // Only the low five bits of the hash are kept, so h is a rotate and shift amount between 0
      // and 31.
      int h = (s == null ? 0 : s.hashCode()) & 31;

      b = (b + (Integer.rotateRight(a, h) - (a + 928276390) * 957)) ^ (928276390 << h);

      for (int t = 0; t < 3; t++) {
        a ^= (a + seed) * 729 - ((seed | a) ^ (a & 0xB3));
      }

      int stage = a + Integer.rotateLeft(928276390, a & 31);
      // stage ^ stage cancels, so a is rebuilt only from the scaled stage and two rotations of b.
      a = stage ^ stage ^ ((928276390 + stage) * 323) ^ (Integer.rotateRight(b, 6) ^ Integer.rotateLeft(b, b & 31));

      String lab = (s == null ? "" : s.trim())
          + Integer.toHexString(((Integer.rotateLeft(928276390, 28) + b) ^ a) & 31);

      // getOrDefault starts a new label at 0 before adding one.
      out.put(lab, out.getOrDefault(lab, 0) + 1);
    }

    return out;
  }

  /**
   * Reads the first min(length, 64) characters from last to first, so the chunks joined together
   * give that prefix reversed: "abcd" is read as d, c, b, a. A chunk closes when the low two bits
   * of the test word are zero.
   */
  public String[] splitToArray(String text) {
    int a = seed;
    int c = 928276029;
    int b = Integer.reverseBytes(a) ^ 0x37545E3D;

    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);

      c -= (c + ch) * 933;
      int t = a - (b + b - b * c);

      for (int r = 0; r < 4; r++) {
        int u = t ^ (((c + c) * 987) - (t - b));
        t = u ^ (Integer.rotateRight(u, b & 31) - seed * c);
      }

      for (int r = 0; r < 3; r++) {
        b += b * t;
      }

      a = t ^ ((Integer.bitCount(c) ^ t) + Integer.rotateRight(c, t & 31));

      cur.append(ch);

      if ((((Integer.rotateLeft(c, 12) - b) ^ a) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    // Passing a correctly sized array lets toArray fill it directly instead of allocating another.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns seven counters; each of up to 64 characters adds between 1 and 4 to one of them, so
   * the total lies between n and 4n.
   */
  public int[] histogramMod7(String text) {
    int a = seed;
    int c = 928276208;
    int b = Integer.reverseBytes(a) ^ 0x37545EF0;

    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] counts = new int[7];

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);

      a -= b * ch - Integer.rotateRight(a, c & 31);
      // c - c cancels, so c becomes a rotation of b.
      c = c - c + Integer.rotateLeft(b, seed & 31);
      int t = b + (c - b);

      // Values 2 and 3 of msk both fall into the last branch.
      int msk = Integer.rotateRight(c, c & 31) & 3;
      if (msk == 0) {
        a -= (c | ch) ^ (c & 0x38);
      } else if (msk == 1) {
        a = Integer.rotateRight(t, a & 31) ^ ((c + ch) * 835);
      } else {
        c = Integer.reverse(a) ^ t;
      }

      b = t + ((t >>> (seed & 31)) + ch * a);
      // Masking with 0x7FFFFFFF clears the sign bit, so k % 7 is between 0 and 6 and is a valid
      // index.
      int k = (Integer.rotateLeft(c, 16) ^ a ^ b) & 0x7FFFFFFF;
      counts[k % 7] += (b & 3) + 1;
    }

    return counts;
  }

  /**
   * Builds a LinkedHashMap in input order whose keys are salt + key + a hex suffix; null keys and
   * values become "null", and coinciding keys keep the later value.
   */
  public Map<String, String> rekeyWithSalt(Map<String, String> in, String salt) {
    int a = seed;
    int c = 928276821;
    int b = Integer.reverse(a) ^ 0x37546155;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (salt == null) salt = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k0 = String.valueOf(e.getKey());

      // Subtracting b with its lowest set bit cleared leaves only that bit: b = 12 gives 4 ^ 12 =
      // 8 and 12 - 8 = 4. b is assigned only here, and a single bit or zero is left unchanged by
      // this step, so b stays fixed after the first entry.
      b -= Integer.lowestOneBit(b) ^ b;
      int t = c + (Integer.lowestOneBit(seed) ^ b);
      int u = a + Integer.rotateLeft(b, t & 31);
      c = t ^ (t + b);

      // In the round with r = 0 the product b * r is zero, so that round takes the first branch
      // whenever c is non-negative.
      for (int r = 1; r >= 0; r--) {
        if (b * r <= c) c = Integer.rotateLeft(b, u & 31);
        else u ^= Integer.reverseBytes(u) ^ u;
      }

      a = Integer.rotateRight(u, b & 31);

      String k = salt + k0 + Integer.toHexString(Integer.rotateLeft(c, 24) ^ a ^ b);
      out.put(k, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Creates a new Hasher2 on each call and mixes its mixSingle(n) result with seed, so the output
   * depends on whatever that call returns.
   */
  public int mixWithHelper(int n) {
    Hasher2 h = new Hasher2();
    int z = h.mixSingle(n);

    int a = seed ^ z;
    int b = Integer.bitCount(a) ^ 0x3754610E;
    int c = 0x3754610E ^ ((a + b) * 919);
    int d = c - a + (Integer.lowestOneBit(a) ^ c);
    int e = c + (b - d);
    int f = b - ((e + z) * 187 + ((b | b) ^ (b & 0x390)));
    int g = d - (((d | e) ^ (d & 0x02E5)) - (d - f));

    // The outcome of the f ^ g test decides whether e is rotated or f is adjusted, and both feed
    // the returned word.
    if ((f ^ g) == 2) e = Integer.rotateRight(e, z & 31);
    else f += (e >> (f & 31)) - ((e | g) ^ (e & 0x00D7));

    return (Integer.rotateLeft(e, 23) + f) ^ g;
  }

  /**
   * Emits one mixed int per input, up to 32, with state carried between elements so each output
   * depends on every earlier input.
   */
  public int[] transformInts(int[] in) {
    int a = seed;
    int c = 928276506;
    int b = Integer.reverseBytes(a) ^ 0x3754601A;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      // The input's low five bits set the shift, so v = 33 shifts b by 1.
      int t = b << (v & 31);
      // b does not change inside this loop, so the four rounds add 4 * (b + b) * 619 to c,
      // wrapping on overflow.
      for (int r = 0; r < 4; r++) {
        c += (b + b) * 619;
      }

      a = a + Integer.rotateLeft(a, c & 31) + (t + c * v);
      int u = c - (seed + c) * 555;

      if (Integer.rotateLeft(a, a & 31) == 4) u = b * a;
      else b = u - 1;

      c = ((v | b) ^ (b & 0x33E)) - u * u;
      out[i] = Integer.rotateLeft(c, 28) ^ a ^ b;
    }

    return out;
  }

  /**
   * Sorts up to 32 inputs into buckets keyed 0 to 12, with buckets in the order first used. Each
   * bucket stores v ^ b using the b of that step, not the original value.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket(int[] in) {
    int a = seed;
    int c = 928276500;
    int b = Integer.bitCount(a) ^ 0x37546014;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);

    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int t = c ^ (a ^ c ^ Integer.rotateRight(a, seed & 31));
      for (int r = 0; r < 3; r++) {
        t -= (a + seed) * 165 - (t - v);
        a = t * t;
      }
      // b ^ b cancels, so a becomes (a + t) * 401.
      a = ((a + t) * 401) ^ (b ^ b);

      for (int r = 3; r > 0; r--) {
        if (((b | r) ^ (b & 0x0179)) >= 7) {
          b += a + b + (t ^ t);
        } else {
          t -= t * r + (t >>> (r & 31));
        }
      }

      int u = (b & 0x6D) ^ (b | v);
      // u ^ u cancels, so c takes the value of t.
      c = t + (u ^ u);
      b = u + (a - seed - (Integer.bitCount(u) ^ a));

      // Clearing the sign bit keeps the remainder non-negative, so keys run from 0 to 12.
      int key = (((Integer.rotateLeft(c, 21) - b) ^ a) & 0x7FFFFFFF) % 13;
      List<Integer> bucket = groups.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        groups.put(key, bucket);
      }
      bucket.add(v ^ b);
    }

    return groups;
  }

  /**
   * Splits the reversed first 64 characters into chunks, closing one whenever the low bit of the
   * test word is zero; the chunks joined together give that prefix reversed.
   */
  public List<String> splitReverseChunks(String text) {
    int a = seed;
    int c = 928276852;
    int b = Integer.bitCount(a) ^ 0x37546174;

    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);

      int t = a ^ ((c << (b & 31)) ^ (a * seed));
      a = t ^ ((b ^ ch) - (t - seed));
      int u = b + (b - seed);
      // Xoring c with highestOneBit(seed) ^ c leaves highestOneBit(seed), which is 524288 for the
      // initial seed.
      c ^= Integer.highestOneBit(seed) ^ c;
      int w = u + seed + Integer.rotateRight(u, seed & 31);

      // a ^ a is zero, so this branch runs when a is zero or negative.
      if ((a ^ a) >= a) {
        b = ((a << (w & 31)) - (Integer.highestOneBit(a) ^ a)) ^ w;
        c -= a >> (c & 31);
      } else {
        b = w - (Integer.rotateRight(w, seed & 31) - ((c | c) ^ (c & 0x0325)));
      }

      // Masking with 3 gives 0 to 3, so each case is a distinct state update chosen by the low
      // bits of a ^ seed.
      switch ((a ^ seed) & 3) {
        case 0:
          b = Integer.rotateLeft(c, a & 31);
          b += Integer.bitCount(seed) ^ a;
          break;
        case 1:
          a -= seed ^ a;
          break;
        case 2:
          b += b - b - ((a | b) ^ (a & 0x0167));
          break;
        case 3:
          c = b + seed + (c + seed) * 991;
          break;
        default:
          a -= (Integer.lowestOneBit(c) ^ a) - (Integer.highestOneBit(a) ^ c);
          break;
      }

      cur.append(ch);

      if (((Integer.rotateLeft(c, 29) ^ a ^ b) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns eleven counters; each of up to 64 characters adds between 1 and 4 to counts[k % 11].
   */
  public int[] histogramMod11(String text) {
    int a = seed;
    int c = 928276202;
    int b = Integer.bitCount(a) ^ 0x37545EEA;

    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] counts = new int[11];

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);

      // The product wraps, so the sign test follows the overflowed value, not the true product.
      if (b * a > 0) c += a * ch;
      else b -= (seed + b) * 541;

      int t = c ^ ((ch + b) * 407);
      b -= a * b;
      int u = t ^ (((t + b) * 203) - Integer.rotateLeft(b, t & 31));
      c = u ^ Integer.rotateRight(u, seed & 31);
      a -= a >>> (seed & 31);

      // Clearing the sign bit keeps k % 11 between 0 and 10.
      int k = ((Integer.rotateLeft(c, 15) + b) ^ a) & 0x7FFFFFFF;
      counts[k % 11] += (b & 3) + 1;
    }

    return counts;
  }

  /**
   * Yields min(64, max(0, picks)) packed longs, with picks also mixed into a, so different counts
   * start from different states.
   */
  public List<Long> expandLongs(int picks) {
    int a = seed ^ picks;
    Integer.bitCount(a);

    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, picks));
    int c = 928275983;

    for (int i = 0; i < steps; i++) {
      // The shift uses i & 31, so at i = 32 the shift is zero and c doubles.
      c += c >> (i & 31);
      int t = c >>> (c & 31);
      // At i = 0 the product is zero, so the first step always takes the m == 0 branch.
      int m = (c * i) & 3;
      if (m == 0) c ^= c - seed;
      else if (m == 1) a = (a + seed) ^ (c - seed);
      else if (m == 2) c += (c | i) ^ (c & 0x03D4);
      else t ^= ((a | c) ^ (a & 0x02FA)) + Integer.rotateRight(c, seed & 31);

      // Multiplying by seed each step carries seed into every later long.
      a *= seed;
      // The high half comes from a mixed with the rotated c and t; the low half is c read as
      // unsigned.
      long v = (((long) (a ^ (Integer.rotateLeft(c, 6) - t))) << 32) ^ (c & 0xFFFFFFFFL);
      out.add(v);
    }

    return out;
  }

  /**
   * Emits one character per input character, up to 64. Each output char is (mixed & 63) + 32, so
   * it lies between space (32) and underscore (95).
   */
  public String scrambleString(String s) {
    int a = seed;
    int c = 928276020;
    int b = Integer.reverse(a) ^ 0x37545E34;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int t = c ^ ((b | a) ^ (b & 0x0293) ^ (a >>> (ch & 31)));
      a += a >> (t & 31);
      b ^= ((t + a) * 767) + ((a | t) ^ (a & 0x0381));
      // t ^ (a ^ t) cancels to a.
      int u = t ^ (a ^ t);
      int sh = a & 31;

      // When sh is 2 or more the shifted u has its low two bits clear, so the switch takes case 0:
      // sh = 5 gives (u << 5) & 3 = 0.
      switch ((u << sh) & 3) {
        case 0:
          a = (a & 0x17A) ^ (seed | a) ^ Integer.rotateRight(a, sh);
          break;
        case 1:
          u += ch ^ a;
          break;
        case 2:
          a ^= (b | u) ^ (b & 0x0198);
          break;
        default:
          b -= (seed + b) * 673 - ((ch | u) ^ (u & 0x0145));
          break;
      }

      // The ternary picks the product form unless the masked mix of seed and a equals 8.
      c = u - (((seed | a) ^ (a & 0x00B0)) != 8
          ? (a + b) * 919 - a * u
          : (a | b) ^ (a & 0x0211));

      char out = (char) ((((Integer.rotateLeft(c, 21) - b) ^ a) & 63) + 32);
      sb.append(out);
    }

    return sb.toString();
  }

  /**
   * Splits the reversed 64-character prefix into chunks that close when the low two bits of the
   * test word are zero.
   */
  public List<String> chunkStringReversed(String s) {
    int a = seed;
    int c = 928276113;
    int b = Integer.reverseBytes(a) ^ 0x37545E91;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      for (int r = 0; r < 4; r++) {
        int t = c + ((b | c) ^ (b & 0x00A7));
        c = t ^ ((Integer.highestOneBit(a) ^ a) + Integer.rotateRight(b, t & 31));
      }

      c -= (Integer.reverseBytes(c) ^ b) + b * ch;
      int u = b - (b + c + (a ^ ch));
      // a - (u + a) leaves -u, so a becomes the negation of u.
      a -= u + a;

      for (int r = 0; r < 2; r++) {
        if ((c ^ seed) > c) u ^= (c + ch) ^ ((a + u) * 757);
        else c ^= (c - c) ^ (a << (a & 31));
      }

      int w = u ^ (u + a);
      // w - (w - seed) cancels to seed, so b restarts from seed on every character.
      b = w - (w - seed);

      cur.append(ch);

      if (((Integer.rotateLeft(c, 31) ^ a ^ b) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes up to 32 bytes with a salt xored into seed. Each byte is sign-extended when used in int
   * arithmetic, so 0xFF enters as -1, and the cast back to byte keeps the low eight bits of the
   * mixed word.
   */
  public byte[] mixBytes(byte[] in, int salt) {
    int a = salt ^ seed;
    int c = 928276208;
    int b = Integer.bitCount(a) ^ 0x37545EF0;

    if (in == null) in = new byte[0];
    int n = Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = in[i];

      int t = a + ((c >> (a & 31)) ^ Integer.rotateLeft(a, c & 31));
      a = (c >>> (t & 31)) ^ (t - seed);

      for (int r = 0; r < 4; r++) {
        int d;
        // Each of the four rounds either scales c and shifts a by b, or uses seed * b when a ^ b
        // equals c, then xors the result into c.
        if ((a ^ b) != c) {
          c = (c + c) * 883;
          d = a >> (b & 31);
        } else {
          d = seed * b;
        }
        c ^= d;
      }

      b += Integer.rotateLeft(a, a & 31);
      c = Integer.rotateRight(b, c & 31) + ((v | a) ^ (a & 0x175));

      out[i] = (byte) (Integer.rotateLeft(c, 28) ^ a ^ b);
    }

    return out;
  }

  /**
   * Runs a few rounds of mixing, then takes the greatest common divisor of two positive longs
   * derived from the inputs and xors it with mixed words.
   */
  public long gcdCombine(int a, int b) {
    int s = a ^ b ^ seed;
    int c = 928276211;
    int d = Integer.bitCount(s) ^ 0x37545EF3;
    int m = d + (d + 928276211 + (Integer.reverse(a) ^ d));

    for (int i = 0; i < 4; i++) {
      int sh = a & 31;
      int t = s - (Integer.rotateLeft(m, sh) - (s >>> sh));
      s = t + 928276211 * t;
    }

    // The low two bits of the masked mix choose which of s, m or c is adjusted before x and y are
    // built.
    int sel = ((s | a) ^ (s & 0xEA)) & 3;
    if (sel == 0) s ^= Integer.highestOneBit(a) ^ s;
    else if (sel == 1) s = (m >>> (s & 31)) + (Integer.highestOneBit(seed) ^ s);
    else if (sel == 2) m ^= s + a;
    else c = 1856552422 - s;

    int x = c ^ ((Integer.lowestOneBit(m) ^ s) + (m - s));
    int y = s - ((x | m) ^ (x & 0x02BF));

    // Widening to long before Math.abs keeps Integer.MIN_VALUE as 2147483648 instead of
    // overflowing, and adding a byte from 0 to 255 plus one makes A and B at least 1, so the loop
    // ends with their positive gcd.
    long A = Math.abs((long) a) + (y & 0xFF) + 1L;
    long B = Math.abs((long) b) + (x & 0xFF) + 1L;

    // Euclid's algorithm
    while (B != 0) { long t = A; A = B; B = t % B; }

    // The int mix is sign-extended to long before the xor, so a negative mix also flips all high
    // 32 bits of the gcd. Example: if A = 5 and B = 8, the loop steps through (8, 5), (5, 3), (3,
    // 2), (2, 1), (1, 0) and leaves 1.
    return A ^ (y ^ Integer.rotateLeft(x, 5) ^ m);
  }

  /**
   * Mixes one int with seed in three rounds. The first branch sets t ^= t ^ y, which leaves t
   * equal to y; the else rotates the constant by y's low bits and subtracts it from y.
   */
  public int mixSingle(int n) {
    int t = seed ^ n;
    Integer.reverseBytes(t);
    int y = n * 928276413;

    for (int i = 0; i < 3; i++) {
      if ((seed + t) * 711 >= y) t ^= t ^ y;
      else y -= Integer.rotateLeft(928276413, y & 31);
    }

    return y ^ (t ^ Integer.rotateLeft(928276413 + (t - seed), 9));
  }

  /**
   * Fills up to 32 outputs from evolving words a and b; the array length sets how many words are
   * produced.
   */
  public int[] mixIntsAlt(int[] in) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x37545FC2;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      Integer.rotateRight(a, b & 31);
      // Xoring b with its highest set bit clears that bit: b = 11 gives 8 ^ 11 = 3.
      int m = Integer.highestOneBit(b) ^ b;
      if (Integer.rotateLeft(b, m & 31) > 8) {
        m = (m + ((m >>> 2) - (928276418 - seed))) ^ Integer.highestOneBit(seed);
      } else {
        b ^= ((seed | m) ^ (m & 0x90)) - (b ^ 0x37545FC2);
      }

      a = m - ((m >> 2) - ((seed | 0x37545FC2) ^ 0x42));
      out[i] = (Integer.rotateLeft(928276418, 22) + b) ^ a;
    }

    return out;
  }

  /**
   * Mixes one int through three conditional rounds and two fixed rounds, then combines rotated and
   * shifted words into the result.
   */
  public int mixIntAlt(int a) {
    int b = seed ^ a;
    int h = 928276696;
    int c = Integer.reverse(b) ^ 0x375460D8;

    for (int i = 0; i < 3; i++) {
      if (((b | h) ^ (b & 0x0032)) > h) h += c >>> (seed & 31);
      else c += Integer.rotateRight(h, seed & 31) - ((c | b) ^ (c & 0x42));
    }

    for (int i = 2; i > 0; i--) {
      c -= Integer.rotateLeft(b, c & 31) ^ ((b | h) ^ (b & 0x010D));
      b ^= (c + h) * 353 + (c + i) * 693;
    }

    int x = h + ((c << (seed & 31)) + (h - c));
    int y = Integer.rotateLeft(c, a & 31) + (b + b);
    // y ^ x ^ y cancels to x, so the middle term is x - (a + c).
    return Integer.rotateLeft(x, 10) ^ ((y ^ x ^ y) - (a + c)) ^ c;
  }

  /**
   * Renames each key to p + key + a hex suffix in a LinkedHashMap that keeps input order; null
   * keys and values become "null", and coinciding keys keep the later value.
   */
  public Map<String, String> rekeyMapHashed(Map<String, String> in, String p) {
    int a = seed;
    int c = 928276902;
    int b = Integer.reverseBytes(a) ^ 0x375461A6;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (p == null) p = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int ho = k.hashCode();

      int t = Integer.reverseBytes(b) ^ a;
      int u = a + (t ^ c * seed);
      c = (c ^ Integer.bitCount(seed)) - u * u;
      int rot = Integer.rotateLeft(c, c & 31);
      int w;
      // b ^ b is zero, so this branch runs when b is zero or positive.
      if ((b ^ b) <= b) {
        rot = ((seed | c) ^ (c & 0x1BF)) - (rot >>> (ho & 31));
        // b ^ (b ^ rot) cancels to rot.
        w = b ^ (b ^ rot);
      } else {
        w = Integer.rotateLeft(b, ho & 31) - c * rot;
      }

      a = rot - (w - w);
      b = w ^ ((ho + w) ^ ((a + a) * 719));

      String key = p + k + Integer.toHexString(Integer.rotateLeft(c, 6) ^ a ^ b);
      out.put(key, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Like gcdCombine, but builds s, c and d in straight-line code before taking the gcd of two
   * positive longs and xoring it with the mix.
   */
  public long gcdCombineAlt(int a, int b) {
    int s = a ^ b ^ seed;
    int c = Integer.reverse(s) ^ 0x37546175;
    int d = ((928276853 + (s - seed)) ^ ((s ^ c) - (s >>> (a & 31)))) + c;

    int sel = (Integer.lowestOneBit(c) ^ s) & 3;
    if (sel == 0) s ^= c - a + (seed ^ c);
    else if (sel == 1) c += c - s - (s + c);
    else s += s;

    int e = c ^ seed;

    long A = Math.abs((long) a) + (s & 0xFF) + 1L;
    long B = Math.abs((long) b) + (d & 0xFF) + 1L;

    // Euclid's algorithm
    while (B != 0) { long t = A; A = B; B = t % B; }

    return A ^ (s ^ Integer.rotateLeft(d, 31) ^ e);
  }

  /**
   * Emits one mixed int per input, up to 32; each input's low five bits set the shift applied to
   * a.
   */
  public int[] shiftInts(int[] in) {
    int a = seed;
    int c = 928276228;
    int b = Integer.reverseBytes(a) ^ 0x37545F04;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      // flow holds two derived words that the following loop feeds into a in order.
      int[] flow = new int[2];
      c = (a >> (in[i] & 31)) - (c - b);
      flow[0] = c >>> (a & 31);
      int sh = b & 31;
      flow[1] = Integer.rotateLeft(a, sh);

      for (int lap = 0; lap < 2; lap++) {
        int f = flow[lap] + a;
        a = Integer.rotateRight(a, sh) + f;
      }

      int t = a ^ (a << (a & 31));
      b += Integer.rotateRight(c, t & 31);
      a = t - ((c | c) ^ (c & 0xCC));

      out[i] = (Integer.rotateLeft(c, 14) - b) ^ a;
    }

    return out;
  }

  /**
   * Hashes at most 64 characters with a salt. c is rebuilt from t alone on each character, so
   * earlier characters reach the result only through a and b.
   */
  public int hashStringAlt(String s, int salt) {
    int a = salt ^ seed;
    int c = 928276009;
    int b = Integer.reverseBytes(a) ^ 0x37545E29;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int t = Integer.rotateRight(b, seed & 31) ^ ((seed + b) * 727);
      a ^= Integer.rotateRight(b, ch & 31);
      b = (b ^ (a - t)) + (a + t) * 141;

      // m values 2 and 3 share the last branch.
      int m = (seed + t) & 3;
      if (m == 0) t = a ^ Integer.lowestOneBit(b);
      else if (m == 1) a += (Integer.reverseBytes(a) ^ a) - ((ch | b) ^ (b & 0x004E));
      else t += ch + a;

      c = (seed | t) ^ (t & 0x023C);
    }

    int out = Integer.rotateLeft(c, 1);
    return (out ^ a) ^ b;
  }

  /**
   * Scales each value, up to 32, by a factor between 1 and 128 divided by |c| + 1, so signs are
   * kept and the divisor is never zero.
   */
  public double[] scaleDoublesAlt(double[] in) {
    int a = seed;
    int c = Integer.reverseBytes(a) ^ 0x3754606F;

    if (in == null) in = new double[0];
    int n = Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern enter t.
      int t = c - (int) Double.doubleToLongBits(in[i]);
      int d = (928276591 >>> ((c + (t - (a - seed))) & 31)) - (Integer.reverseBytes(seed) ^ a);
      int e = a - (Integer.bitCount(a) ^ 0x3754606F);
      int sh = e & 31;
      Integer.rotateLeft(928276591, sh);
      Integer.rotateRight(e, sh);
      Integer.reverseBytes(e);
      for (int r = 0; r < 4; r++) {}

      a = (Integer.highestOneBit(seed) ^ 0x3754606F) - (0x3754606F ^ d);
      c = d ^ d * 928276591;

      for (int r = 0; r < 1; r++) {
        if (Integer.rotateRight(c, r & 31) != r) {
          c = (Integer.lowestOneBit(c) ^ 0x3754606F) + ((a | c) ^ (a & 0x0372));
        } else {
          c += (928276591 + a) * 733;
        }
      }

      out[i] = in[i] * ((((Integer.rotateLeft(928276591, 30) - c) ^ a) & 0x7F) + 1.0)
          / (Math.abs((double) c) + 1.0);
    }

    return out;
  }

  /**
   * Visits up to 16 rows and, in each, up to 16 columns, skipping null rows and using each row's
   * own length. Each row's first cols entries are read from last to first: a row of 20 values
   * reads indices 15 down to 0.
   */
  public long foldMatrix(int[][] m) {
    int a = seed;
    int c = 928276681;
    int b = Integer.reverse(a) ^ 0x375460C9;

    if (m == null) m = new int[0][0];

    int rows = Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int i = 0; i < cols; i++) {
        a -= (c >>> (m[r][cols - 1 - i] & 31)) + (b >> (a & 31));
        if ((a >>> (b & 31)) <= 17) a = (a >> (a & 31)) ^ (c + a);
        else b += (a + 1) * 541;

        int t = c + (b ^ c);
        b -= Integer.rotateRight(b, t & 31);
        c = t + (a + a);
      }
    }

    // Packs the mixed word into the high half and c as unsigned into the low half.
    return (((long) ((Integer.rotateLeft(c, 19) - b) ^ a)) << 32)
        ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Emits one character in the range 32 to 95 per input character, up to 64.
   */
  public String scrambleStringAlt(String s) {
    int a = seed;
    int c = 928276833;
    int b = Integer.reverseBytes(a) ^ 0x37546161;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int t = c + (Integer.reverseBytes(b) ^ c);
      a += b ^ t;
      int u = t - (Integer.reverseBytes(seed) ^ t);
      int w = u ^ Integer.rotateRight(b, u & 31);

      if ((a ^ w) < a) {
        int x = (b + b) * 467 - Integer.rotateRight(w, ch & 31);
        c = x ^ (b * seed - Integer.rotateLeft(b, seed & 31));
      } else {
        c = w - ((a * ch) ^ (Integer.bitCount(a) ^ b));
      }

      Integer.rotateRight(c, b & 31);
      for (int r = 0; r < 3; r++) {
        // b - (b - c) is c, so each round sets b to c.
        b -= (b - b) ^ (b - c);
      }
      b += a * c + Integer.rotateRight(c, ch & 31);

      char out = (char) ((((Integer.rotateLeft(c, 29) - b) ^ a) & 63) + 32);
      sb.append(out);
    }

    return sb.toString();
  }

  /**
   * Mixes two ints and seed in straight-line steps and returns one int.
   */
  public int combineInts(int a, int b) {
    int s = b ^ a ^ seed;
    int p = 928276100;
    int c = Integer.reverseBytes(s) ^ 0x37545E84;

    int d = c + ((c + a) * 295 + (928276100 + s) * 825);
    int f = 928276100 + d;
    int g = s + (f * 779 - ((d | a) ^ (d & 0x01DD)));
    int h = g - (d - seed - ((0x37545E84 | g) ^ 0x280));

    // Shifting d left by four leaves its low two bits zero, so the switch takes case 0.
    switch ((d << 4) & 3) {
      case 0:
        d += (d | h) ^ (d & 0x152);
        break;
      case 1:
        h ^= f * 809 - (h ^ d);
        break;
      case 2:
        h = Integer.rotateLeft(928276100, a & 31);
        break;
      case 3:
        d -= h - d;
        break;
      default:
        p = 928276100 + (f + (a + h));
        break;
    }

    int k = d - ((seed | p) ^ (p & 0x2FA)) - p * h;
    return (Integer.rotateLeft(p, 3) + k) ^ h;
  }

  /**
   * Sorts up to 32 inputs into buckets keyed 0 to 13; the TreeMap returns keys in ascending order.
   * Each bucket stores v ^ b.
   */
  public Map<Integer, List<Integer>> groupIntsMod14(int[] in) {
    int a = seed;
    int c = 928276076;
    int b = Integer.bitCount(a) ^ 0x37545E6C;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);

    Map<Integer, List<Integer>> groups = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = in[i];

      // Each round multiplies a by 226, so after four rounds a's low four bits are zero.
      for (int r = 0; r < 4; r++) {
        a = (a + a) * 113;
      }

      int t = a ^ ((b + a) - ((seed | c) ^ (c & 0x36F)));
      int u = (Integer.lowestOneBit(c) ^ t) - (t + v);
      c = u ^ (b * u + (Integer.reverse(b) ^ b));
      int w = (b - t) ^ (b * v);
      a = w ^ ((b - w) - c * v);

      int key = ((Integer.rotateLeft(c, 12) ^ a ^ b) & 0x7FFFFFFF) % 14;
      List<Integer> bucket = groups.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        groups.put(key, bucket);
      }
      bucket.add(v ^ b);
    }

    return groups;
  }

  /**
   * Yields min(64, max(0, picks)) packed longs while j counts down from steps - 1 to 0.
   */
  public List<Long> generateLongsAlt(int picks) {
    int a = seed ^ picks;
    int c = 0x37545F1D ^ Integer.reverseBytes(a);

    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, picks));

    for (int i = 0; i < steps; i++) {
      int j = steps - 1 - i;
      int t = (c >> (c & 31)) ^ (a ^ a);
      int u = a + ((t | c) ^ (t & 0x127)) + c;
      int w = u - u * 741;

      // t - t is zero and j is never negative, so the else branch runs on every step.
      if (t - t > j) {
        t ^= w ^ c;
        w = t * j;
      } else {
        c += (c * t) ^ (c - seed);
      }

      switch ((w + w) & 3) {
        case 0:
          w ^= (c - j) ^ (Integer.lowestOneBit(c) ^ w);
          break;
        case 1:
          c -= Integer.rotateLeft(w, t & 31) ^ (Integer.bitCount(seed) ^ t);
          break;
        case 2:
          t -= w - seed + j * t;
          break;
        case 3:
          c += (w >> (c & 31)) + Integer.rotateRight(t, seed & 31);
          break;
        default:
          w += seed * c - Integer.rotateRight(w, j & 31);
          break;
      }

      a = w + (c - t - (w + t) * 743);
      // The low half holds t read as unsigned and the high half holds the mixed word.
      long v = (t & 0xFFFFFFFFL) ^ (((long) ((Integer.rotateLeft(t, 29) + c) ^ a)) << 32);

      out.add(v);
    }

    return out;
  }

  /**
   * Folds up to 32 longs, read from the last toward the first, into one packed long.
   */
  public long foldLongsAlt(long[] in) {
    int a = seed;
    int h = 928276838;
    int c = Integer.bitCount(a) ^ 0x37546166;

    if (in == null) in = new long[0];
    int n = Math.min(in.length, 32);

    for (int i = 0; i < n; i++) {
      long v = in[n - 1 - i];
      // Xors the high half into the low half so both halves of each long affect the state.
      int lo = (int) (v ^ (v >>> 32));

      // The three derived words are added to c in order, each together with h + (h + a).
      int[] parts = {h - c, h + h, (seed | h) ^ (h & 0x21C)};
      for (int j = 0; j < 3; j++) {
        c += parts[j] + h + (h + a);
      }

      c = (lo + c - (a ^ a)) ^ c;
      int sh = c & 31;
      a -= ((a + h) * 879) ^ Integer.rotateLeft(h, sh);
      int t = (c >> sh) ^ (h ^ Integer.reverse(h));

      for (int j = 0; j < 2; j++) {
        // Each round multiplies c by t unless a - seed is exactly 6, which selects the scaled
        // alternative.
        a ^= (a - seed) != 6 ? (c * t) : (((a + c) * 777) - (c ^ t));
      }

      int u = ((a + t) * 911) ^ t;
      h = u - (((u | a) ^ (u & 0x00D6)) + (a - seed));
    }

    return (((long) ((Integer.rotateLeft(h, 12) + c) ^ a)) << 32) ^ (h & 0xFFFFFFFFL);
  }

  /**
   * Reads up to 32 inputs from last to first into buckets keyed 0 to 11 that a TreeMap keeps in
   * ascending order; each bucket stores v ^ c.
   */
  public Map<Integer, List<Integer>> groupIntsMod12(int[] in) {
    int a = seed;
    int p = 928276855;
    int c = Integer.reverse(a) ^ 0x37546177;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);

    Map<Integer, List<Integer>> groups = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = in[n - 1 - i];
      int sh = v & 31;

      c ^= p * p + Integer.rotateRight(p, sh);
      int t = p - seed * a;
      a = (Integer.bitCount(a) ^ c) - (c + t) * 139;

      // The low two bits of a rotated by its own low five bits choose one of four updates.
      int sel = Integer.rotateLeft(a, a & 31) & 3;
      if (sel == 0) {
        t = (t + a) * 421 + ((seed | c) ^ (c & 0x326));
      } else if (sel == 1) {
        c += t ^ v;
      } else if (sel == 2) {
        a = Integer.rotateLeft(t, sh);
      } else {
        t ^= (seed ^ t) - (Integer.highestOneBit(v) ^ c);
      }

      p = t - ((c | t) ^ (c & 5));
      for (int k = 0; k < 4; k++) {
        if (((c | k) ^ (c & 0x38F)) < k) {
          a = (Integer.bitCount(seed) ^ c) - (c + c) * 113;
        } else {
          c -= (c << (a & 31)) ^ ((a | p) ^ (a & 0x3A3));
        }
      }

      // Clearing the sign bit keeps the key between 0 and 11.
      int key = (((Integer.rotateLeft(p, 4) - c) ^ a) & 0x7FFFFFFF) % 12;
      List<Integer> bucket = groups.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        groups.put(key, bucket);
      }
      bucket.add(v ^ c);
    }

    return groups;
  }

  /**
   * Visits up to 16 by 16 entries in row-major order, skipping null rows, and packs the final
   * words into one long.
   */
  public long foldMatrixAlt(int[][] m) {
    int a = seed;
    int h = 928276724;
    int c = Integer.reverse(a) ^ 0x375460F4;

    if (m == null) m = new int[0][0];

    int rows = Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];

        Integer.rotateRight(a, seed & 31);
        c = (h | h) ^ (h & 0x7E);

        for (int t = 0; t < 3; t++) {
          // a - a is zero, so this branch runs while h is zero or negative.
          if (a - a >= h) {
            a -= ((seed + c) * 653) ^ Integer.rotateLeft(a, h & 31);
          } else {
            h -= Integer.reverseBytes(seed) ^ c;
          }
        }

        h += Integer.rotateLeft(a, h & 31) + Integer.rotateRight(c, a & 31);
        a += c * c + (Integer.lowestOneBit(seed) ^ a);
      }
    }

    return (((long) ((Integer.rotateLeft(h, 29) - c) ^ a)) << 32) ^ (h & 0xFFFFFFFFL);
  }

  /**
   * Returns the index of the last element, among the first 32, whose mixed test word equals t, or
   * -1 if none does. t also starts the state, so the same array can match at different places for
   * different targets.
   */
  public int indexOfMatch(int[] in, int t) {
    int a = seed ^ t;
    int c = 928276004;
    int b = Integer.reverse(a) ^ 0x37545E24;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int x = a ^ (Integer.reverse(b) ^ c);
      int y = (x & 0xBA) ^ (x | v);
      // c ^ c is zero, so this branch runs when the element is 0.
      if ((c ^ c) == v) {
        a = y ^ ((c ^ b) - (Integer.highestOneBit(seed) ^ y));
        c -= (a << (seed & 31)) - b * a;
      } else {
        a = y ^ (((seed | y) ^ (y & 0x2CF)) + b * c);
      }

      c -= ((a | seed) ^ (a & 0x65)) - (b >>> (c & 31));
      b = (c >> (a & 31)) - (c >> (seed & 31));

      int test = (Integer.rotateLeft(c, 26) + b) ^ a;
      // Later matches overwrite earlier ones, so the last match wins.
      if (test == t) idx = i;
    }

    return idx;
  }

  /**
   * Encodes the first 64 characters from last to first, so the first output character comes from
   * the last input character; each output lies between 32 and 95.
   */
  public String encodeChars(String s) {
    int a = seed;
    int c = 928276702;
    int b = Integer.bitCount(a) ^ 0x375460DE;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int t = a ^ Integer.rotateLeft(c, a & 31);
      for (int r = 0; r < 2; r++) {
        int u = t ^ ((Integer.lowestOneBit(t) ^ b) - (Integer.reverseBytes(seed) ^ b));
        t = u ^ (((u + r) * 87) - (Integer.lowestOneBit(seed) ^ b));
      }

      int w = b ^ (Integer.reverse(b) ^ b);
      c -= ((c | c) ^ (c & 0x211)) ^ (Integer.reverseBytes(seed) ^ w);
      a = t + ((c | w) ^ (c & 0xEF));
      for (int r = 0; r < 3; r++) {
        a -= (w + a) * 799;
      }
      // The character enters the state only here, after a and c have been updated for this step.
      b = (w & 0xBD) ^ (w | a) ^ ((c + c) * 311) ^ ch;

      char out = (char) ((((Integer.rotateLeft(c, 1) - b) ^ a) & 63) + 32);
      sb.append(out);
    }

    return sb.toString();
  }

  /**
   * Encodes characters in order, one output character between 32 and 95 per input, up to 64.
   */
  public String encodeCharsAlt(String s) {
    int a = seed;
    int c = 928276850;
    int b = Integer.bitCount(a) ^ 0x37546172;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      // The low two bits of the masked mix of a and seed choose the update; the last case scales b
      // by the character.
      int sw = ((a | seed) ^ (a & 0x291)) & 3;

      switch (sw) {
        case 0:
          a -= a ^ b;
          break;
        case 1:
          a ^= (c - a) ^ ((c + a) * 977);
          break;
        case 2:
          a = (a & 0x02AD) ^ (seed | a) ^ ((c + b) * 359);
          break;
        default:
          b -= b * ch;
          break;
      }

      a = Integer.rotateRight(a, c & 31);
      c = ((c - (Integer.reverse(ch) ^ c)) << (b & 31)) + (a >> (ch & 31));

      char enc = (char) ((((Integer.rotateLeft(c, 21) - b) ^ a) & 63) + 32);
      sb.append(enc);
    }

    return sb.toString();
  }

  /**
   * Subtracts each step's packed word from acc with wrapping long arithmetic, so out[i] equals
   * out[i - 1] minus that word.
   */
  public long[] accumulateLongs(int[] in) {
    int a = seed;
    int c = 928276498;
    int b = Integer.reverse(a) ^ 0x37546012;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);
    long[] out = new long[n];

    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int t = b + ((b * c) ^ (c >> (a & 31)));
      c ^= v ^ t ^ (t - a);
      int sh = c & 31;
      int u = a - (a - t - (t + seed) * 473) + (t << sh);
      b = t + ((u >>> sh) ^ (t << (seed & 31)));
      int w = u ^ (b ^ u);
      a = (w * c) ^ (w - b);

      acc -= (((long) ((Integer.rotateLeft(c, 4) - b) ^ a)) << 32) ^ (c & 0xFFFFFFFFL);

      out[i] = acc;
    }

    return out;
  }

  /**
   * Returns the last index among the first 32 whose test word equals t, or -1; t also seeds a and,
   * through it, b.
   */
  public int indexOfMatchAlt(int[] in, int t) {
    int a = seed ^ t;
    int c = 928276652;
    int b = Integer.reverse(a) ^ 0x375460AC;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      // parts holds b + a and seed ^ a, which the next loop folds into y in that order.
      int[] parts = new int[2];
      int v = in[i];

      a -= (c >>> (a & 31)) - (a + c) * 825;
      int x = c ^ (((seed | b) ^ (b & 0x168)) - (a - v));
      b += x + v;
      int y = x ^ ((Integer.highestOneBit(v) ^ x) + Integer.rotateLeft(b, a & 31));
      parts[0] = b + a;
      parts[1] = seed ^ a;

      for (int r = 0; r < 2; r++) {
        int z = (parts[r] + y) * 217;
        y = (y ^ Integer.highestOneBit(a)) + z;
      }

      c = y - (Integer.reverse(a) ^ b);

      int test = (Integer.rotateLeft(c, 14) - b) ^ a;
      if (test == t) idx = i;
    }

    return idx;
  }

  /**
   * Scales each value, up to 32, by a factor from 1 to 128 over |b| + 1, keeping signs.
   */
  public double[] scaleDoublesMix(double[] in) {
    int a = seed;
    int c = 928275979;
    int b = Integer.bitCount(a) ^ 0x37545E0B;

    if (in == null) in = new double[0];
    int n = Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int v = (int) Double.doubleToLongBits(in[i]);

      int t = c ^ ((b + v) ^ (c - v));
      // a + a is always even, even after overflow, so it never equals 19 and the first branch
      // always runs.
      if (a + a != 19) {
        a -= a * t + (a - seed);
      } else {
        t = Integer.lowestOneBit(seed) ^ a ^ (b ^ a);
      }

      b ^= a + t - ((b | a) ^ (b & 0x135));
      int u = (t + ((Integer.highestOneBit(v) ^ a) + (v + b) * 507)) ^ (seed + a);
      c = u - (u * b - ((a | u) ^ (a & 0x26C)));

      double rnd = (((Integer.rotateLeft(c, 26) + b) ^ a) & 127) + 1.0;
      out[i] = in[i] * rnd / (Math.abs((double) b) + 1.0);
    }

    return out;
  }

  /**
   * Renames keys to p + key + a hex suffix in a LinkedHashMap that keeps input order; null keys
   * and values become "null", and coinciding keys keep the later value.
   */
  public Map<String, String> rekeyMapMixed(Map<String, String> in, String p) {
    int a = seed;
    int c = 928276270;
    int b = Integer.bitCount(a) ^ 0x37545F2E;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (p == null) p = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int ho = k.hashCode();
      int sh = ho & 31;

      int t = a + a + (b ^ Integer.rotateRight(a, sh) ^ Integer.reverse(seed));
      b = t - Integer.rotateRight(t, seed & 31);
      c += (c | a) ^ (c & 0x2A0);

      for (int r = 0; r < 3; r++) {
        // On each round, a ^ seed > a grows c by a rotation of b; otherwise b is reduced.
        if ((a ^ seed) > a) c += Integer.rotateRight(b, sh);
        else b -= (seed | a) ^ (a & 0xAA);
      }

      a ^= (Integer.reverseBytes(c) ^ b) - (Integer.lowestOneBit(ho) ^ a);

      int key = (Integer.rotateLeft(c, 31) + b) ^ a;
      out.put(p + k + Integer.toHexString(key), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Mixes up to 32 bytes with a salt; each byte is sign-extended when multiplied into c, and the
   * cast keeps the low eight bits.
   */
  public byte[] mixBytesAlt(byte[] in, int salt) {
    int a = salt ^ seed;
    int c = 928276748;
    int b = Integer.reverse(a) ^ 0x3754610C;

    if (in == null) in = new byte[0];
    int n = Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = in[i];

      int x = (a & 0x0279) ^ (seed | a);
      int y = x - x * x;
      c ^= b * v;

      for (int r = 0; r < 2; r++) {
        b += Integer.reverseBytes(b) ^ c;
        y = (b >> (y & 31)) - ((b | c) ^ (b & 0x023F));
      }

      a = y ^ (Integer.rotateLeft(c, y & 31) - (Integer.bitCount(v) ^ y));
      for (int r = 0; r < 2; r++) {
        a = a ^ Integer.highestOneBit(b) ^ (b - c);
      }

      out[i] = (byte) ((Integer.rotateLeft(c, 28) - b) ^ a);
    }

    return out;
  }

  /**
   * Counts labels of trimmed string plus a hex suffix from 0 to 1f for the first 32 items; null
   * items use an empty string and hash 0.
   */
  public Map<String, Integer> countStrings(String[] in) {
    int a = seed;
    int c = 928276174;
    int b = Integer.reverse(a) ^ 0x37545ECE;

    if (in == null) in = new String[0];
    int n = Math.min(in.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = in[i];
      int ho = s == null ? 0 : s.hashCode();

      int t = b ^ (a ^ ho);
      a -= (c << (a & 31)) + (Integer.reverse(seed) ^ c);
      int u = Integer.rotateLeft(a, ho & 31) + (t + a) * 929;
      for (int r = 0; r < 3; r++) {
        c += a + c + (c - ho);
        a -= c + r;
      }

      b = u - (Integer.reverse(ho) ^ a);

      String key = (s == null ? "" : s.trim()) + Integer.toHexString(((Integer.rotateLeft(c, 6) + b) ^ a) & 31);
      Integer prev = counts.get(key);
      // A missing label starts at 1; an existing one is incremented.
      counts.put(key, prev == null ? 1 : (prev + 1));
    }

    return counts;
  }

  /**
   * Mixes one int with seed through a few straight-line steps and one branch.
   */
  public int mixIntTwist(int n) {
    int a = seed ^ n;
    int b = Integer.reverse(a) ^ 0x37546127;
    int c = 928276775 + ((0x37546127 | seed) ^ 0x100);
    int d = a + (((a | c) ^ (a & 0x85)) + (b - n));
    int e = b ^ (c + n);

    // d + d is even and 989 is odd, so their product is even and sw is 0 or 2.
    int sw = ((d + d) * 989) & 3;
    if (sw == 0) {
      d *= d;
    } else if (sw == 1) {
      e += (d >> (c & 31)) - (Integer.lowestOneBit(seed) ^ d);
    } else {
      int f = Integer.reverse(seed) ^ e;
      e = e - seed + f;
    }

    int x = n ^ d ^ (e + e);
    int y = e + (d ^ x);

    return Integer.rotateLeft(x, 11) ^ d ^ y;
  }

  /**
   * Counts trimmed strings plus a hex suffix from 0 to 1f for the first 32 items. a keeps the
   * value of seed, so only b and x carry state between items.
   */
  public Map<String, Integer> countStringsAlt(String[] in) {
    int a = seed;
    Integer.reverseBytes(a);
    if (in == null) in = new String[0];
    int n = Math.min(in.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();
    int b = 928276267;

    for (int i = 0; i < n; i++) {
      String s = in[i];
      int ho = s == null ? 0 : s.hashCode();

      // a | a is a, so mask equals a and x is a with the bits of 0x385 cleared.
      int mask = a | a;
      int x = (a & 0x385) ^ mask;
      int y;
      if (a * x <= b) {
        x ^= (a + b) * 189;
        y = b ^ x * ho;
      } else {
        y = (seed + x) * 463 + (Integer.bitCount(ho) ^ x);
      }
      b = y - ((a ^ ho) + (Integer.reverse(seed) ^ a));

      for (int t = 0; t < 3; t++) {
        if (((a & 0x2C7) ^ mask) != x) {
          x ^= (x | ho) ^ (x & 0x2D0);
        } else {
          b = Integer.rotateLeft(a, b & 31) + (b + b);
        }
      }

      int key = Integer.rotateLeft(b, 12) ^ a ^ (x - ((a << (b & 31)) ^ (a + b)));
      String sh = (s == null ? "" : s.trim()) + Integer.toHexString(key & 31);
      Integer prev = counts.get(sh);
      counts.put(sh, prev == null ? 1 : (prev + 1));
    }

    return counts;
  }

  /**
   * Counts trimmed strings with a hex suffix from 0 to 1f, using state that carries across the
   * first 32 items.
   */
  public Map<String, Integer> countStringsMixed(String[] in) {
    int a = seed;
    int c = 928276473;
    int b = Integer.reverse(a) ^ 0x37545FF9;

    if (in == null) in = new String[0];
    int n = Math.min(in.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = in[i];
      int ho = s == null ? 0 : s.hashCode();

      int t = Integer.rotateRight(c, a & 31) - c * seed;
      int rot = Integer.rotateLeft(c, seed & 31);
      int sh = c & 31;
      int u = t - (rot + (t << sh));

      int[] parts = new int[3];
      // parts[0] is c - c, which is zero, so its round xors only the scaled seed-plus-c term into
      // u.
      parts[0] = c - c;
      int x = parts[1] = b ^ c;
      parts[2] = b - c;
      for (int r = 0; r < 3; r++) {
        u ^= ((seed + c) * 33) ^ (parts[r] * b);
      }

      a = u + (x + (b + ho));
      // b shifted right by its own low five bits picks how a or c is updated; 0 takes the
      // reverseBytes branch.
      int sel = (b >>> (b & 31)) & 3;
      if (sel != 0) {
        if (sel == 1) {
          a += a + ho;
        } else {
          c ^= Integer.rotateRight(c, sh);
        }
      } else {
        c ^= Integer.reverseBytes(b) ^ a ^ (a * ho);
      }

      c = (c + (ho ^ b) + b) * 149 - b * b;

      String key = (s == null ? "" : s.trim()) + Integer.toHexString(((Integer.rotateLeft(c, 12) + b) ^ a) & 31);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : (prev + 1));
    }

    return counts;
  }

  /**
   * Returns the last index among the first 32 whose test word equals t, or -1.
   */
  public int indexOfMatchMixed(int[] in, int t) {
    int a = seed ^ t;
    int c = 928276517;
    int b = Integer.reverseBytes(a) ^ 0x37546025;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = in[i];

      // (b + b) is even and 937 is odd, so sw is 0 or 2.
      int sw = ((b + b) * 937) & 3;

      switch (sw) {
        case 0:
          b ^= Integer.rotateRight(c, c & 31) - c * v;
          break;
        case 1:
          c += c;
          break;
        case 2:
          b -= Integer.rotateRight(c, b & 31) + b * a;
          break;
        default:
          c = (c >>> (a & 31)) ^ ((a | b) ^ (a & 0x01A3));
          break;
      }

      int x = c - ((b + a) * 353 + c * c);
      a += Integer.rotateLeft(b, x & 31);
      b -= Integer.reverseBytes(a) ^ b;

      // x - x is zero, so y starts as x.
      int y = x + (x - x);
      Integer.rotateRight(a, v & 31);

      for (int r = 0; r < 3; r++) {
        y ^= (a * b) ^ ((b + a) * 981);
      }

      c = y + (((b | v) ^ (b & 0x103)) - (v ^ y));

      int test = (Integer.rotateLeft(c, 14) - b) ^ a;
      if (test == t) idx = i;
    }

    return idx;
  }

  /**
   * Subtracts one packed word per input from acc, so out[i] is the running difference up to i.
   */
  public long[] accumulateLongsAlt(int[] in) {
    int a = seed;
    int c = 928276521;
    int b = Integer.reverse(a) ^ 0x37546029;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);
    long acc = 0L;
    long[] out = new long[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      // An arithmetic shift by seed & 31, which is 9 for the initial seed, keeps c's sign.
      c >>= seed & 31;
      Integer.rotateRight(a, seed & 31);
      Integer.reverseBytes(a);
      for (int r = 0; r < 2; r++) {
        c -= (c | a) ^ (c & 0x253);
      }

      b -= ((a | c) ^ (a & 0x1D0)) - (b - a);
      int t = a ^ (b - v);
      int u = t + ((t >>> (c & 31)) + Integer.rotateLeft(c, b & 31));
      a = (u & 0x1EA) ^ (seed | u);

      acc -= (((long) ((Integer.rotateLeft(c, 17) + b) ^ a)) << 32) ^ (c & 0xFFFFFFFFL);
      out[i] = acc;
    }

    return out;
  }

  /**
   * Subtracts one packed word per input from acc. The low half of each word is always 928276391
   * masked as unsigned, so only the high half carries the evolving state.
   */
  public long[] accumulateLongsMixed(int[] in) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x37545FA7;

    if (in == null) in = new int[0];
    int n = Math.min(in.length, 32);
    long acc = 0L;

    long[] out = new long[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      // c is rebuilt from b on each element, so it carries no state of its own between steps.
      int c = b ^ (b >>> (b & 31));
      Integer.rotateRight(928276391, 7);

      for (int w = 0; w < 4; w++) {
        a += Integer.rotateLeft(a, seed & 31) - (a + c);
      }

      // The input's low five bits set the shift of a, so only they enter b directly.
      b = ((928276391 + a + (a << (v & 31))) ^ (928276391 * a + (928276391 >> (c & 31)))) + a * a;
      acc -= (((long) ((Integer.rotateLeft(928276391, 5) + b) ^ a)) << 32) ^ (928276391 & 0xFFFFFFFFL);

      out[i] = acc;
    }

    return out;
  }

  /**
   * Adjusts s and x in three rounds, then xors the gcd of two positive longs built from the inputs
   * with the mixed words.
   */
  public long gcdCombineMixed(int a, int b) {
    int s = a ^ b ^ seed;
    int c = (Integer.reverseBytes(s) ^ 0x375461A2) + seed * 928276898;
    int x = 928276898 - ((s << (s & 31)) ^ (s + c));
    int y = c ^ (c - a);

    for (int r = 3; r > 0; r--) {
      if (s * y > r) {
        x -= s;
      } else {
        // x ^ x cancels, so this sets s ^= s >>> (x & 31).
        s ^= x ^ x ^ (s >>> (x & 31));
      }
    }

    // Widening to long before Math.abs avoids overflow at Integer.MIN_VALUE, and the added 1 keeps
    // both operands at least 1.
    long A = Math.abs((long) a) + (s & 0xFF) + 1L;
    long B = Math.abs((long) b) + (x & 0xFF) + 1L;

    // Euclid's algorithm
    while (B != 0) {
      long t = A;
      A = B;
      B = t % B;
    }

    return A ^ (s ^ Integer.rotateLeft(x, 28) ^ y);
  }

}
