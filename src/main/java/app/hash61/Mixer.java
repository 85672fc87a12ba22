/*
 * Deterministic mixing routines turn arrays, strings, maps, matrices and single ints into hashed
 * ints, longs, bytes, printable strings, counts, buckets or sorted arrays. The starting state of
 * every method comes from the public seed field, often combined with a salt, needle or input
 * value. Methods keep their working state in locals named a, b and z and carry it from one element
 * to the next, so element order changes the results. No method writes seed, so calls are
 * independent and may come in any order, but changing seed changes every later output. Inputs are
 * capped at 32 elements, 64 characters or 16 by 16 cells, and null inputs act as empty.
 */
package app.hash61;

import app.hash37.scramble2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixers: the same input and {@link #seed} give the same output.
 */
@SuppressWarnings({"UnusedDeclaration","UnnecessaryLocalVariable","unused"})
public final class Mixer {
  // Mutable and public; every method reads it on each call, so assigning a new value changes all
  // later results for the same input.
  public int seed = 603759;

  public final long baseKey;

  // Sets baseKey only; seed keeps its field initializer.
  public Mixer() {
    baseKey = 244547640L;
  }

  // Folds up to 32 longs into one long: the upper 32 bits come from the final mix of a and z, the
  // lower 32 bits from b.
  public long mixLongs(long[] values) {
    int z = seed;
    int a = Integer.reverseBytes(z) ^ 0x0E938261;
    int b = 244548193;
    // Null or empty input skips the loop, so the result comes only from the seed-derived starting
    // values.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      // Reads the first n elements from last to first; with 40 elements, index 31 is processed
      // first and index 0 last.
      long v = values[n - 1 - i];
      // Folds the 64-bit value to 32 bits by XORing its upper half into its lower half.
      int hi = (int) (v ^ (v >>> 32));
      int lo = Integer.rotateLeft(z, a & 31) - (b * z);
      a = (a ^ ((a + z) * 789 ^ (a ^ lo))) - (Integer.reverse(hi) ^ z);
      for (int j = 0; j < 2; j++) { a = a - (a ^ z); z = z - (lo ^ a); }
      b = lo - hi;
    }
    int shiftB = Integer.rotateLeft(b, 26);
    int mix = (shiftB + a) ^ z;
    long hi64 = (long) mix << 32;
    // The mask stops a negative b from sign-extending; b = -1 becomes 0x00000000FFFFFFFF instead
    // of all ones, so it cannot flip the upper half.
    long lo64 = (long) b & 0xFFFFFFFFL;
    return hi64 ^ lo64;
  }

  // Cuts the first 64 characters, read from the end, into chunks whose boundaries come from the
  // mixed state; each chunk holds its characters in reversed order, so joining the chunks gives
  // the reversed prefix.
  public String[] splitString(String text) {
    int z = seed;
    int b = Integer.reverseBytes(z) ^ 0x0E93817A;
    int a = 244547962;
    String s = (text == null) ? "" : text;
    int lim = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = s.charAt(lim - 1 - i);
      int t = 1;
      // The loop body runs exactly once, because t starts at 1 and the post-decrement stops it on
      // the second test.
      while (t-- > 0) {
        if (z - z <= t) z -= a - b ^ b - z; else z += ((b | b) ^ b & 0x18E) - (z ^ b);
      }
      z += (b | a) ^ b & 0x8D;
      a = (a + a) * 505 - (b + c);
      b ^= z + z;
      Integer.lowestOneBit(z);
      for (int k = 0; k < 4; k++) {
        z ^= a - seed ^ ((z | a) ^ z & 0x80);
      }
      cur.append(c);
      // The mix is masked to 0..3, and a chunk is closed only when it is 0.
      int idx = (Integer.rotateLeft(a, 14) ^ z ^ b) & 3;
      if (idx == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing chunk if the last character did not close one; null or empty text returns
    // an empty array.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  // Scans up to 32 elements and returns the last index whose mixed value equals needle, or -1; the
  // match tests a value derived from the state, not haystack[i] directly.
  public int findIndex(int[] haystack, int needle) {
    // The needle is folded into the starting state, so different needles walk different state
    // sequences over the same haystack.
    int z = seed ^ needle;
    int b = Integer.bitCount(z) ^ 0x0E9381F6;
    int a = 244548086;
    int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = haystack[i];
      z += Integer.lowestOneBit(b) ^ z;
      int m = a - (z ^ v ^ Integer.rotateRight(b, a & 31));
      Integer.rotateLeft(b, m & 31);
      for (int k = 0; k < 3; k++) {
        z ^= (b + z) * 707 - (m + b);
      }
      int h;
      if ((Integer.bitCount(m) ^ m) < b) {
        int s = b << (v & 31);
        h = m - (Integer.rotateRight(m, b & 31) + s) - (s ^ (seed + b) * 107);
      } else {
        // XOR cancels m, so this branch sets h to v.
        h = m ^ (v ^ m);
      }
      a = h - (b * b ^ ((z | z) ^ z & 0x4A));
      // Later matches overwrite idx instead of stopping, so the highest matching position wins.
      if ((Integer.rotateLeft(a, 10) + b ^ z) == needle) { idx = i; }
    }
    return idx;
  }

  // Counts up to 32 strings after tagging each trimmed string with a hex suffix from 0 to 1f,
  // keeping the order in which each tagged key first appears.
  public Map<String,Integer> countStrings(String[] strings) {
    int z = seed;
    int a = 244548066;
    int b = Integer.reverse(z) ^ 0x0E9381E2;
    int n = (strings == null) ? 0 : Math.min(strings.length, 32);
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      String key = strings[i];
      // A null string hashes as 0 and later becomes the empty prefix.
      int base = (key == null) ? 0 : key.hashCode();
      int r = base & 31;
      // Unsigned shift binds tighter than XOR, so the shifted term is a >>> r.
      int q = a ^ (base * b ^ a >>> r);
      // z gets the same q >> r on each pass, while b grows by a different amount each time because
      // of the - u term.
      for (int u = 0; u < 3; u++) {
        z = q >> r;
        b += (z >> (b & 31)) + (z - u);
      }
      int[] ops = new int[4];
      int w = q + (q - seed ^ q * b);
      int rot = Integer.rotateRight(b, b & 31);
      ops[0] = (rot | z) ^ rot & 0x3E5;
      ops[1] = Integer.reverse(w) ^ z;
      ops[2] = (w + z) * 357;
      ops[3] = z - w;
      for (int k = 0; k < 4; k++) {
        w -= ops[k] * rot;
      }
      b = (rot + seed) * 399 ^ rot * seed;
      a = w - (Integer.rotateRight(z, w & 31) - (z + z) * 583);
      String k = key == null ? "" : key.trim();
      // The suffix has one or two hex digits, so different pairs can join to one key; "a" with
      // suffix 11 and "a1" with suffix 1 both give "a11" and share a count.
      String joined = k + Integer.toHexString((Integer.rotateLeft(a, 9) ^ z ^ b) & 31);
      Integer prev = out.get(joined);
      // A missing key counts as 0, so the first occurrence stores 1 and each duplicate adds one.
      out.put(joined, (prev == null ? 0 : prev) + 1);
    }
    return out;
  }

  // Same contract as findIndex (last matching index in the first 32, or -1), with a different
  // state update.
  public int findIndexB(int[] haystack, int needle) {
    int z = seed ^ needle;
    int b = Integer.reverse(z) ^ 0x0E938069;
    int a = 244547689;
    int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = haystack[i];
      // Subtraction binds tighter than &, so this is (b - b) & 3.
      int sel = b - b & 3;
      if (sel == 0) { z += a ^ a; }
      else if (sel == 1) { a -= seed ^ a; }
      else if (sel == 2) { z -= z + a ^ (b ^ z); }
      else { a ^= sel != 3 ? seed + z - (Integer.reverse(a) ^ b) : b - v; }
      int m = b + (z + b) * 535;
      a += z + m;
      // Addition binds tighter than XOR, so m is XORed with the whole sum.
      int h = m ^ (Integer.lowestOneBit(a) ^ a) + (seed + a);
      b = h - (h + z) * 997;
      // A later match overwrites an earlier one, as in findIndex.
      if ((Integer.rotateLeft(a, 18) + b ^ z) == needle) { idx = i; }
    }
    return idx;
  }

  // Copies entries in the source map's iteration order into a new insertion-ordered map, renaming
  // each key to prefix + key + hex mix; values are carried over as strings.
  public Map<String,String> prefixMapValuesB(Map<String,String> map, String prefix) {
    int z = seed;
    int b = Integer.bitCount(z) ^ 0x0E9380BB;
    int a = 244547771;
    Map<String,String> out = new LinkedHashMap<String,String>();
    // A null map gives an empty result, while a null prefix is treated as empty.
    if (map == null) return out;
    String pref = (prefix == null) ? "" : prefix;
    java.util.Iterator<Map.Entry<String,String>> it = map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String,String> e = it.next();
      // String.valueOf turns a null key or value into the text "null".
      String mk = String.valueOf(e.getKey());
      int code = mk.hashCode();
      z ^= z - code - Integer.rotateLeft(a, a & 31);
      int tri;
      if (z + code >= code) { tri = a ^ (a ^ b); z ^= tri * code; } else { tri = a - (a * z ^ (z ^ a)); }
      // XORing b into b cancels, so this sets b to Integer.reverse(b).
      b ^= Integer.reverse(b) ^ b;
      for (int k = 0; k < 2; k++) {
        if (seed + b >= z) { tri += (tri + b) * 233 + (b - code); } else { tri = Integer.rotateRight(tri, z & 31); }
      }
      a = tri ^ (z << (code & 31)) - (code ^ z);
      String v = String.valueOf(e.getValue());
      // toHexString prints the int as unsigned, so the suffix has one to eight lowercase digits
      // and negative mixes give eight digits.
      String outKey = pref + mk + Integer.toHexString(Integer.rotateLeft(a, 21) + b ^ z);
      // If two entries produce the same output key, the later value replaces the earlier one and
      // keeps its original position.
      out.put(outKey, v);
    }
    return out;
  }

  // Mixes up to 16 rows of up to 16 cells each, left to right, into one long built like mixLongs'
  // result.
  public long mixMatrixB(int[][] matrix) {
    int z = seed;
    int b = Integer.bitCount(z) ^ 0x0E9380B6;
    int a = 244547766;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      // A null row becomes a zero-length array, so its inner loop is skipped and matrix[i][j] is
      // never read for it.
      int[] r = (matrix[i] == null) ? new int[0] : matrix[i];
      int len = Math.min(r.length, 16);
      for (int j = 0; j < len; j++) {
        int v = matrix[i][j];
        int g = b - Integer.rotateRight(a, b & 31) ^ (Integer.rotateRight(a, v & 31) ^ (z ^ a));
        // When z & 31 is 2 or more, the shift clears both low bits and idx is 0; when z & 31 is 0,
        // idx is g & 3; when it is 1, idx is 0 or 2.
        int idx = (g << (z & 31)) & 3;
        if (idx == 0) { z = z + g; }
        else if (idx == 1) { a -= Integer.reverseBytes(seed) ^ z; }
        else if (idx == 2) { z += (g ^ v) - (g + z) * 645; }
        else { a += (z + v) * 3 - ((seed | g) ^ g & 0x106); }
        b = g + Integer.rotateRight(g, a & 31);
        a -= v * a + (z ^ b);
        z += (b + b) * 797 + Integer.rotateLeft(a, seed & 31);
      }
    }
    int shift = Integer.rotateLeft(a, 28) ^ z ^ b;
    long hi = (long) shift << 32;
    // Masking keeps a's sign bits out of the upper half, as in mixLongs.
    long lo = (long) a & 0xFFFFFFFFL;
    return hi ^ lo;
  }

  // Hashes the first 64 characters, read from the end, into one int; salt changes the starting
  // state, so one text gives different results for different salts.
  public int mixString(String text, int salt) {
    int z = salt ^ seed;
    int b = Integer.reverse(z) ^ 0x0E9383B8;
    int a = 244548536;
    String s = (text == null) ? "" : text;
    int lim = Math.min(s.length(), 64);
    for (int i = 0; i < lim; i++) {
      int[] ops = new int[4];
      // Character c affects the state only through the rotation of y in ops[3].
      char c = s.charAt(lim - 1 - i);
      int x = z ^ seed;
      int y = a ^ (x + seed) * 787;
      // This entry is always 0, so its lowestOneBit term is 0.
      ops[0] = z ^ z;
      ops[1] = x - seed;
      ops[2] = seed * y;
      ops[3] = Integer.rotateRight(y, c & 31);
      for (int i2 = 0; i2 < ops.length; i2++) {
        z += (seed + z) * 275 + (Integer.lowestOneBit(ops[i2]) ^ y);
      }
      b = x - (seed ^ x);
      a = y ^ (z ^ b);
      // Runs four times; the ops values are not read here, the array length only sets the pass
      // count.
      for (int i2 = 0; i2 < ops.length; i2++) {
        if (z - seed <= a) { a += seed * b; } else { a ^= b >>> (seed & 31) ^ ((b | z) ^ b & 0xA4); }
      }
      z ^= Integer.rotateLeft(b, seed & 31);
    }
    // Addition binds tighter than XOR: (rotate(a) + b) ^ z.
    return Integer.rotateLeft(a, 29) + b ^ z;
  }

  // Same output shape and null handling as prefixMapValuesB, with a different suffix mix driven by
  // a, b, z and each key's hashCode.
  public Map<String,String> prefixMapValues(Map<String,String> map, String prefix) {
    int z = seed;
    int b = Integer.bitCount(z) ^ 0x0E938396;
    int a = 244548502;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (map == null) return out;
    String pref = (prefix == null) ? "" : prefix;
    java.util.Iterator<Map.Entry<String,String>> it = map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String,String> e = it.next();
      String mk = String.valueOf(e.getKey());
      int code = mk.hashCode();
      // Rebuilt for each entry from the current state, so the three rotation amounts change from
      // entry to entry.
      int[] ops = {a - z, Integer.lowestOneBit(b) ^ z, Integer.rotateLeft(a, b & 31)};
      for (int i = 0; i < ops.length; i++) {
        a -= Integer.rotateLeft(a, ops[i] & 31) ^ ((seed | z) ^ z & 0x11A);
      }
      int t = a + (Integer.rotateRight(b, z & 31) ^ z >> (a & 31));
      a = t + (Integer.highestOneBit(z) ^ t) ^ ((z + z) * 981 ^ (z ^ b));
      // Addition binds tighter than &, so sel is (z + code) & 3.
      int sel = z + code & 3;
      if (sel == 0) z += a - seed;
      else if (sel == 1) a -= a ^ a;
      else if (sel == 2) a ^= z >>> (code & 31) ^ (b + b) * 383;
      else z -= sel != 3 ? seed ^ b : (a >>> (code & 31)) + (Integer.reverse(a) ^ b);
      String v = String.valueOf(e.getValue());
      String outKey = pref + mk + Integer.toHexString(Integer.rotateLeft(a, 28) + b ^ z);
      out.put(outKey, v);
    }
    return out;
  }

  // Mixes a single int with seed and the result of a helper object's scramble, using fixed
  // constants for the rest of the state.
  public int scrambleInt(int x) {
    // A fresh hashing.Mixer is created on every call. The result depends on its scramble output
    // for x as well as on seed.
    int m = new hashing.Mixer().scramble(x);
    int t = seed ^ m;
    int a = 244547869;
    int b = Integer.reverseBytes(t) ^ 0x0E93811D;
    for (int i = 0; i < 2; i++) {
      // b - b is 0, so each pass adds Integer.reverse(244547869) ^ t to b, and two passes add it
      // twice.
      b = b - (b - b) + (Integer.reverse(244547869) ^ t);
    }
    int w = t + ((b >>> (m & 31)) - (b + t) * 715) + (b - b);
    int u = (b - ((244547869 + seed) * 735 ^ ((0x0E93811D | b) ^ 0x110))) * 244547869;
    // If this test fails, a keeps its starting constant and only u is changed before the final
    // mix.
    if (seed + u <= 244547869) {
      int k = 244547869 + (u - w);
      a = k ^ ((k | k) ^ k & 0x33D) + (u - k);
    } else {
      u ^= Integer.bitCount(u) ^ 0x0E93811D;
    }
    // Addition binds tighter than XOR: (rotate(a) + u) ^ w.
    return Integer.rotateLeft(a, 27) + u ^ w;
  }

  // Same counting contract as countStrings (trimmed key plus a hex suffix from 0 to 1f,
  // insertion-ordered counts), with a different state update.
  public Map<String,Integer> countHexKeys(String[] keys) {
    int z = seed;
    int a = 244548036;
    int b = Integer.reverse(z) ^ 0x0E9381C4;
    int n = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      int base = (key == null) ? 0 : key.hashCode();
      int u = b + (Integer.bitCount(b) ^ a);
      int w = ((a ^ ((seed | u) ^ u & 0xC1)) | z) ^ z & 0x14D;
      int d = u + u;
      a = w - d;
      int t = 1;
      // Runs once, as in splitString.
      while (t-- > 0) {
        if (a + z != u) { a = z >> (a & 31) ^ (Integer.reverseBytes(base) ^ u); }
        else { z += u - z - (z >> (a & 31)); }
      }
      // Subtraction binds tighter than &, so sel is (u - base) & 3.
      int sel = u - base & 3;
      if (sel == 0) { u ^= (z >> (u & 31)) + z * z; }
      else if (sel == 1) { z ^= ((u | z) ^ u & 0x132) - (z >>> (z & 31)); }
      else if (sel == 2) { a -= a + u; }
      else { u += z + u ^ d; }
      b = u + (Integer.reverse(a) ^ u);
      String k = key == null ? "" : key.trim();
      String joined = k + Integer.toHexString((Integer.rotateLeft(a, 6) ^ z ^ b) & 31);
      Integer prev = out.get(joined);
      // Starting at 1 for a new key gives the same counts as countStrings' 0 + 1.
      out.put(joined, (prev == null ? 1 : prev + 1));
    }
    return out;
  }

  // Returns one mixed int for each of the first 32 array positions; each output depends on the
  // state left by the earlier positions.
  public int[] mixInts(int[] input) {
    int z = seed;
    int a = 244547940;
    int b = Integer.bitCount(z) ^ 0x0E938164;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    // The output length is min(length, 32), so null gives a zero-length array.
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = input[i];
      a ^= z - a + (b - a);
      b += (b | b) ^ b & 0x373;
      z ^= a * z + Integer.rotateLeft(z, seed & 31);
      int r = 3;
      // The do-while runs three times, for r = 3, 2 and 1.
      do {
        b ^= (z | b) ^ z & 0x26B;
        z += b * a;
      } while (--r > 0);
      // Subtraction binds tighter than XOR: (rotate(a) - b) ^ z.
      out[i] = Integer.rotateLeft(a, 14) - b ^ z;
    }
    return out;
  }

  // Mixes each of the first 32 values into a derived int, then returns those derived ints sorted,
  // not the inputs.
  public int[] sortInts(int[] input, boolean descending) {
    int z = seed;
    int a = 244547948;
    int b = Integer.reverse(z) ^ 0x0E93816C;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      for (int t = 0; t < 2; t++) {
        if ((z + z) * 297 >= t) { b -= (seed ^ a) - (z + v) * 821; }
        else { z = (z + b) * 575; }
      }
      int w = b + (seed + b);
      // Runs four times with t = 4, 3, 2, 1, each setting a from the new z and the current t.
      int t = 4;
      do {
        z -= Integer.reverse(v) ^ z ^ (Integer.reverseBytes(z) ^ w);
        a = (z + t) * 235;
      } while (--t > 0);
      int y = w ^ (Integer.bitCount(v) ^ a);
      z += Integer.rotateLeft(a, seed & 31);
      b = y + (a >> (y & 31));
      out[i] = Integer.rotateLeft(a, 14) ^ z ^ b;
    }
    // Selection sort; descending puts the largest first.
    for (int i = 0; i < n; i++) {
      // Selection sort: picks the extreme of the unsorted tail and swaps it into place; ascending
      // [7, -2, 4] becomes [-2, 7, 4] after i = 0 and [-2, 4, 7] after i = 1.
      int pick = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparisons keep the first of equal values as pick, but swaps can still reorder
        // equal values.
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
      }
      int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  // Scales each of the first 32 doubles by a positive factor from the mixed state, so every output
  // keeps its input's sign.
  public double[] scaleDoublesB(double[] d) {
    int z = seed;
    int a = 244548402;
    int b = Integer.bitCount(z) ^ 0x0E938332;
    int n = (d == null) ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE-754 pattern; for 1.0 or 2.0 these bits
      // are all zero.
      int bits = (int) Double.doubleToLongBits(d[i]);
      int t = (z ^ b) - ((a - (b ^ seed) | z) ^ z & 0x19E);
      // k is 0 to 3; the last branch handles both 2 and 3.
      int k = ((b | bits) ^ b & 0x307) & 3;
      if (k == 0) { t ^= Integer.lowestOneBit(seed) ^ z; }
      else if (k == 1) { z ^= Integer.rotateLeft(z, bits & 31) ^ (b ^ b); }
      else { b = Integer.rotateLeft(z, bits & 31) - (b - b); }
      a = t - (b ^ b);
      if ((Integer.lowestOneBit(z) ^ b) >= a) { b ^= seed ^ a ^ Integer.rotateLeft(a, a & 31); }
      else { b = b ^ b ^ seed * b; }
      // The numerator factor is 1 to 128 and the divisor is at least 1, so |out| is at most
      // 128·|d|; casting b before Math.abs also handles Integer.MIN_VALUE, giving 2147483648.0.
      // NaN stays NaN and infinities stay infinite.
      out[i] = d[i] * (((Integer.rotateLeft(a, 13) + b ^ z) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  // Mixes two ints, builds two positive offsets from them and combines their greatest common
  // divisor with the mixed state.
  public long mixLongPair(int first, int second) {
    int t = first ^ second ^ seed;
    int b = Integer.reverse(t) ^ 0x0E93806C;
    int k = 244547692 + t;
    int u = t + (k * 157 - k);
    int w = b + (seed + 244547692) * 793;
    int y = w - (w - first + Integer.rotateLeft(u, u & 31));
    // XORing the same value three times leaves it applied once.
    for (int i = 0; i < 3; i++) {
      y ^= seed + 244547692;
    }
    int m = u ^ y * first;
    // Taking abs on a long keeps Integer.MIN_VALUE positive (2147483648); x1 is at least 1.
    long x1 = Math.abs((long) first) + (m & 0xFF) + 1L;
    // x2 is at least 109, so the Euclid loop always runs at least once.
    long x2 = Math.abs((long) second) + 108 + 1L;
    // Euclid's algorithm on the two offsets
    while (x2 != 0L) {
      long r = x1 % x2;
      x1 = x2;
      x2 = r;
    }
    // The int expression is sign-extended to long before the XOR, so a negative mix sets the upper
    // 32 bits of the result.
    return x1 ^ (m ^ Integer.rotateLeft(244547692, 30) - y);
  }

  // Builds up to 32 longs where each entry is a running total: each step subtracts a packed 64-bit
  // mix from acc, and acc is stored after every step.
  public long[] longsFromInts(int[] seedInts) {
    int z = seed;
    int a = 244548058;
    int b = Integer.bitCount(z) ^ 0x0E9381DA;
    int n = (seedInts == null) ? 0 : Math.min(seedInts.length, 32);
    long[] out = new long[n];
    // Starts at zero; subtraction wraps on overflow, so entries can have any sign.
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int q = seedInts[i];
      int t = b - (Integer.highestOneBit(b) ^ a);
      a -= seed + t ^ (a + t) * 705;
      if ((Integer.highestOneBit(a) ^ a) == 13) { z -= a * t; }
      else { z ^= a * a - (seed + z) * 469; }
      b = t ^ ((z | z) ^ z & 0x220) - (seed ^ t);
      // Shift and & bind tighter than XOR: ((long) mix << 32) ^ (a masked to 32 unsigned bits).
      acc -= (long) (Integer.rotateLeft(a, 29) - b ^ z) << 32 ^ a & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  // Encodes the first 64 characters, read from the end, into one output character each, all
  // between space (32) and underscore (95).
  public String encodeString(String input) {
    int z = seed;
    int a = 244548142;
    int b = Integer.reverse(z) ^ 0x0E93822E;
    String src = (input == null) ? "" : input;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Each character feeds the state through the subtraction in t and the rotation amounts
      // below.
      char c = src.charAt(n - 1 - i);
      int t = b + (Integer.rotateRight(z, seed & 31) ^ b - c);
      int w = t + (((a | a) ^ a & 0x2CC) - (t - seed));
      int k = 3;
      // Runs three times; the branch is chosen again on each pass because a changes.
      do {
        if ((seed ^ z) != a) { a = z - w + Integer.rotateLeft(a, c & 31); }
        else { w += (z + z) * 387 ^ Integer.rotateRight(z, z & 31); }
      } while (--k > 0);
      z -= Integer.rotateLeft(z, c & 31) - (w - c);
      b = w ^ ((seed + z) * 685 ^ z * z);
      int v = (Integer.rotateLeft(a, 18) - b) ^ z;
      // v & 63 gives 0 to 63, so v & 63 = 1 appends '!'.
      sb.append((char) (32 + (v & 63)));
    }
    return sb.toString();
  }

  // Same scaling contract as scaleDoublesB (positive factor, magnitude at most 128 times the
  // input), using a single state pair a and z.
  public double[] scaleDoubles(double[] d) {
    int z = seed;
    int a = 0x0E938278 ^ Integer.reverse(z);
    int n = (d == null) ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(d[i]);
      int u = a ^ bits ^ a - z;
      // Subtraction binds tighter than XOR, so a - a is 0 and w starts as z.
      int w = z ^ a - a;
      int pick = ((u | w) ^ u & 0xC7) & 3;
      if (pick == 0) w += (bits + u) * 465 ^ a - seed;
      else if (pick == 1) a += seed ^ w;
      else if (pick == 2) a += u ^ w;
      else if (pick == 3) a -= a << (seed & 31);
      else w ^= a * u - ((u | u) ^ u & 0x49);
      int y = a - u * a;
      int h = y - y;
      // h is 0, so this sets a to y + (y + seed), that is 2y + seed with wrapping.
      a = y + (h ^ y + seed);
      z = w ^ seed + u;
      // a is recomputed here, so the divisor uses the value set just above.
      out[i] = d[i] * (((Integer.rotateLeft(u, 17) - a ^ z) & 127) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  // Mixes each of the first 32 values into a derived int and sorts those with insertion sort
  // instead of selection sort.
  public int[] sortIntsB(int[] input, boolean descending) {
    int z = seed;
    int a = 0x0E938058 ^ Integer.reverse(z);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int t = Integer.highestOneBit(z) ^ a;
      a -= Integer.rotateLeft(t, seed & 31) ^ t >> (seed & 31);
      z = t + a - ((Integer.bitCount(t) ^ a) - (Integer.lowestOneBit(seed) ^ a));
      for (int k = 0; k < 4; k++) {
        if ((Integer.reverse(seed) ^ a) == 13) { a -= z >>> (t & 31); }
        else { t -= ((seed | a) ^ a & 0x89) - (Integer.highestOneBit(z) ^ z); }
      }
      int p;
      if (z >> (a & 31) < z) { z -= a + z; p = t + t; }
      else { p = z + a; }
      // Subtraction happens inside the rotate; the result is then XORed with z and a.
      out[i] = Integer.rotateLeft(t - p, 23) ^ z ^ a;
    }
    // Insertion sort: ascending [3, 1, 2] becomes [1, 3, 2] when 1 is placed, then [1, 2, 3] when
    // 2 is placed.
    for (int i = 1; i < out.length; i++) {
      int key = out[i];
      int j = i - 1;
      // Strict comparisons stop at equal values, so equal derived values keep their relative
      // order.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = key;
    }
    return out;
  }

  // Produces one packed long after up to 32 rounds of updating the three-word state.
  public long mixLongsB(long[] input) {
    int z = seed;
    int a = 244548308;
    int b = Integer.reverseBytes(z) ^ 0x0E9382D4;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < n; i++) {
      long v = input[i];
      int t = z - (z ^ a ^ z * a);
      z = Integer.rotateLeft(t, t & 31);
      b += (z + z) * 929 + (a - b);
      // In the first pass k is 0, so the z * k term adds nothing.
      for (int k = 0; k < 3; k++) {
        a += seed ^ a;
        z -= Integer.rotateRight(b, z & 31) - z * k;
      }
    }
    // Packs ((rotate(a) + b) ^ z) into the upper half and a as unsigned into the lower half.
    return (long) (Integer.rotateLeft(a, 18) + b ^ z) << 32 ^ a & 0xFFFFFFFFL;
  }

  // Generates a list of packed longs whose length is salt clamped to 0 to 64; salt also seeds the
  // state, so salt 5 gives five entries and salt 100 gives 64.
  public List<Long> listLongsA(int salt) {
    int b = seed ^ salt;
    int a = 244548271;
    int c = Integer.reverse(b) ^ 0x0E9382AF;
    List<Long> out = new ArrayList<Long>();
    // A negative salt gives zero iterations and an empty list.
    int lim = Math.min(64, Math.max(0, salt));
    for (int i = 0; i < lim; i++) {
      int w = c ^ b + i + (b ^ c);
      int t = a + (a >> (b & 31));
      a = t + Integer.rotateLeft(t, seed & 31);
      int guard = 4;
      // The do-while runs four times, for guard = 4, 3, 2, 1.
      do {
        if ((a + guard) * 305 == guard) { a >>>= a & 31; }
        else { b -= (Integer.lowestOneBit(a) ^ a) - (w - b); }
      } while (--guard > 0);
      int sel = w - i & 3;
      if (sel == 0) {
        w += Integer.reverse(i) ^ a;
      } else if (sel == 1) {
        w -= (b + w) * 113;
      } else if (sel == 2) {
        b += a * b;
      } else if (sel == 3) {
        w = b ^ i;
        w += Integer.reverse(i) ^ a;
      } else {
        a ^= (b | a) ^ b & 0x9C;
      }
      b += seed ^ b;
      c = w - ((w >> (w & 31)) - (b >>> (a & 31)));
      // Same packing as mixLongsB, with c in place of b in the upper half.
      out.add((long) (Integer.rotateLeft(a, 3) + c ^ b) << 32 ^ a & 0xFFFFFFFFL);
    }
    return out;
  }

  // Same scaling contract and range as scaleDoublesB, with a different branch test on the low 32
  // bits of each value.
  public double[] scaleDoublesC(double[] d) {
    int z = seed;
    int a = 244548247;
    int b = Integer.bitCount(z) ^ 0x0E938297;
    int n = (d == null) ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern take part in the mix.
      int bits = (int) Double.doubleToLongBits(d[i]);
      if (b + z <= bits) { z = z + (Integer.reverseBytes(b) ^ a) + (b + a + (a ^ a)); }
      else { b = z >>> (a & 31); }
      int t = b + ((Integer.bitCount(seed) ^ b) - (a ^ b));
      a ^= (z ^ z) - ((a | t) ^ a & 0x34A);
      b = t ^ bits + a;
      // Addition binds tighter than XOR, so the masked value is (rotate(a) + b) ^ z.
      out[i] = d[i] * (((Integer.rotateLeft(a, 27) + b ^ z) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  // Mixes a single int with seed through four rounds and one fixed rotation.
  public int mixIntRotate(int x) {
    int b = seed ^ x;
    int c = Integer.bitCount(b) ^ 0x0E93813A;
    // c is not changed inside the loop, so each pass adds the same amount and b grows by four
    // times it.
    for (int i = 0; i < 4; i++) {
      b += (244547898 + c) * 947 - (Integer.highestOneBit(c) ^ 0x0E93813A);
    }
    int shift = Integer.rotateRight(244547898, 26);
    int r = b ^ seed * shift - (b + b) * 133;
    // x - x is 0 and rotating 0 gives 0, so the result is (-shift) ^ r.
    return Integer.rotateLeft(x - x, 11) - shift ^ r;
  }

  // Same counting contract as countStrings (trimmed key plus hex suffix 0 to 1f, insertion-ordered
  // counts), with its own state update.
  public Map<String,Integer> countHexKeysB(String[] keys) {
    int z = seed;
    int a = 244547708;
    int b = Integer.bitCount(z) ^ 0x0E93807C;
    int n = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      int c = (key == null) ? 0 : key.hashCode();
      // Addition binds tighter than XOR, so u is a ^ (b + c).
      int u = a ^ b + c;
      int w = b - (u + b) * 131;
      b = (w + u) * 389 ^ (z + w) * 803;
      a = u - z * u;
      // z ^ b equals b exactly when z is 0, so the first branch runs only for z = 0.
      if ((z ^ b) == b) {
        z -= (seed ^ b) - (Integer.lowestOneBit(c) ^ z);
        a = Integer.rotateLeft(z, b & 31) ^ z * b;
      } else {
        z += z + a ^ (a ^ b);
      }
      int idx = (Integer.rotateLeft(a, 7) ^ z ^ b) & 31;
      // A null key gives just the hex suffix as its map key.
      String k = (key == null ? "" : key.trim()) + Integer.toHexString(idx);
      Integer prev = out.get(k);
      out.put(k, (prev == null ? 0 : prev) + 1);
    }
    return out;
  }

  // Mixes one int with seed through a comparison branch and a four-way selection on the
  // intermediate value.
  public int mixInt(int x) {
    int t = seed ^ x;
    int a = 244547682;
    int b = Integer.bitCount(t) ^ 0x0E938062;
    int u = b - (b * 244547682 ^ b * x);
    int w = u + (u ^ seed ^ (t ^ x));
    int v = w + ((w | seed) ^ w & 0x107);
    int y;
    // The test compares an unsigned shift of t with v; when it fails, a keeps its starting
    // constant.
    if (t >>> (v & 31) <= v) {
      a = 244547682 - t * 244547682;
      y = a ^ x;
    } else {
      y = 244547682 + seed;
    }
    int m = t - y;
    int sel = (m + x) * 583 & 3;
    if (sel == 0) { v -= Integer.bitCount(seed) ^ a; }
    else if (sel == 1) { v -= m << (x & 31) ^ (m + a) * 421; }
    else if (sel == 2) { a = ((x | m) ^ m & 0x287) - (a ^ m); }
    else { m = Integer.rotateRight(a, seed & 31); }
    int h = v + (Integer.highestOneBit(m) ^ m);
    // The result XORs the rotated a, m and h, where h adds v to a bit mix of m.
    return Integer.rotateLeft(a, 18) ^ m ^ h;
  }

  // Counts up to 32 trimmed strings tagged with a hex suffix from 0 to 1f, keeping insertion
  // order.
  public Map<String,Integer> countStringsC(String[] strings) {
    int z = seed;
    int a = 244548578;
    int b = Integer.reverseBytes(z) ^ 0x0E9383E2;
    int n = (strings == null) ? 0 : Math.min(strings.length, 32);
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      String key = strings[i];
      if (key != null) {
        key.hashCode();
      }
      // The state update reads only a, b, z and seed, so the suffix at each position depends on
      // the position and seed, not on the key text.
      b += Integer.lowestOneBit(z) ^ b ^ a * z;
      for (int k = 0; k < 2; k++) {
        a -= Integer.lowestOneBit(a) ^ z;
      }
      int t = z - ((Integer.highestOneBit(b) ^ b) + (a + a) * 389);
      a -= ((a | t) ^ a & 0x30B) - (b ^ a);
      z = t + (seed + a) * 43;
      // Null keys count under the suffix alone, like the other counting methods.
      String k = key == null ? "" : key.trim();
      String joined = k + Integer.toHexString((Integer.rotateLeft(a, 14) - b ^ z) & 31);
      Integer prev = out.get(joined);
      out.put(joined, (prev == null ? 0 : prev) + 1);
    }
    return out;
  }

  // Mixes up to 16 rows of up to 16 cells into one packed long, skipping null rows.
  public long mixMatrix(int[][] matrix) {
    int z = seed;
    int a = 244547990;
    int b = Integer.reverseBytes(z) ^ 0x0E938196;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      // A null row adds nothing and leaves the state unchanged.
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int j = 0; j < len; j++) {
          // Each row is read from its last kept cell back to its first, with len capped at 16.
          int v = matrix[i][len - 1 - j];
          int t = (b + a) * 841 + (z >> (v & 31)) - (seed ^ z);
          if ((t + t) * 395 >= t) {
            int s = a >> (t & 31);
            z = s - (t + s - ((t | v) ^ t & 0xFE));
          } else {
            t ^= ((a | t) ^ a & 0x12F) + (Integer.bitCount(v) ^ a);
          }
          b = (a + v) * 833 + (t & 0xCB ^ (v | t));
          a = b - a;
          int k = 2;
          // Runs twice, each pass moving b by a term built from z, a and seed.
          while (k-- > 0) {
            b = b + ((z | a) ^ z & 0x2E6) - ((z + a) * 57 + (a - seed));
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(a, 2) + b ^ z) << 32 ^ a & 0xFFFFFFFFL;
  }

  // Hashes the first 64 characters from first to last into one int; salt changes the starting
  // state as in mixString.
  public int mixStringB(String text, int salt) {
    int z = salt ^ seed;
    int a = 244548071;
    int b = Integer.reverse(z) ^ 0x0E9381E7;
    String s = (text == null) ? "" : text;
    int lim = Math.min(s.length(), 64);
    for (int i = 0; i < lim; i++) {
      int[] ops = new int[3];
      // Unlike mixString, characters are read forward, so reversed text gives a different result.
      char c = s.charAt(i);
      z ^= z * a + (z >> (z & 31));
      ops[0] = Integer.lowestOneBit(c) ^ b;
      ops[1] = b ^ z;
      ops[2] = (b | z) ^ b & 0x89;
      for (int k = 0; k < 3; k++) {
        a -= (a + b) * 895 - (Integer.lowestOneBit(ops[k]) ^ b);
      }
      int w = a + (Integer.lowestOneBit(a) ^ z);
      // Clearing the highest set bit of b leaves the low two bits unchanged, so sel is b & 3.
      int sel = (Integer.highestOneBit(b) ^ b) & 3;
      if (sel == 0) { b -= w << (b & 31); }
      else if (sel == 1) { z = Integer.highestOneBit(w) ^ b; }
      else if (sel == 2) { w = Integer.rotateRight(w, b & 31) - (w ^ Integer.reverseBytes(z)); }
      else { z = w * w; }
      a = w - (Integer.rotateRight(w, w & 31) + Integer.rotateRight(b, z & 31));
    }
    return Integer.rotateLeft(a, 13) + b ^ z;
  }

  // Mixes two ints and seed into one int.
  public int mixIntPair(int first, int second) {
    int t = second ^ first ^ seed;
    int b = Integer.bitCount(t) ^ 0x0E9381F0;
    int u = (t ^ b) + (244548080 - b);
    // u, first and seed do not change inside the loop, so every pass computes the same value for
    // b.
    for (int i = 0; i < 3; i++) {
      b = u + first ^ (u << (u & 31)) - Integer.rotateLeft(u, seed & 31);
    }
    int w = (u >>> (t & 31)) + b * u;
    int v;
    if (((u | w) ^ u & 0xE7) >= t) {
      w = (t + first) * 563 ^ t >> (u & 31);
      v = Integer.rotateLeft(t, w & 31) + (t & 0x168 ^ (seed | t));
    } else {
      v = t - ((Integer.bitCount(t) ^ w) + ((t | u) ^ t & 0x306));
    }
    int y = w + ((Integer.reverse(seed) ^ w) - (w - u));
    int m = Integer.lowestOneBit(y) ^ v ^ y;
    return Integer.rotateLeft(first * y ^ u, 20) ^ v ^ m;
  }

  // Returns one mixed byte for each of the first 32 input bytes; salt and seed set the starting
  // state, and each output depends on earlier ones.
  public byte[] mixBytes(byte[] data, int salt) {
    int z = salt ^ seed;
    int a = 244547797;
    int b = Integer.reverseBytes(z) ^ 0x0E9380D5;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      z += a << (z & 31);
      Integer.rotateLeft(a, b & 31);
      for (int k = 0; k < 3; k++) {
        z ^= seed + z ^ b * z;
      }
      int t = (z + v) * 741 + (b - b);
      b = t + (t >>> (seed & 31));
      int w = Integer.bitCount(v) ^ b;
      int y = a + (w - (z - seed));
      a = y - (y + b - (b - y));
      int sel = b + b & 3;
      if (sel == 0) { b -= (Integer.reverse(z) ^ b) - (Integer.reverse(seed) ^ z); }
      else if (sel == 1) { z += (Integer.highestOneBit(v) ^ z) + (a ^ b); }
      else if (sel == 2) { b = seed + z; }
      else { z ^= z - a - (z + z) * 443; }
      // The byte cast keeps only the low 8 bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(a, 1) - b ^ z);
    }
    return out;
  }

  // Sorts up to 32 values, read from last to first, into buckets 0 to 4 chosen from the state;
  // each list stores the value XORed with a, not the raw value.
  public Map<Integer,List<Integer>> bucketInts(int[] input) {
    int z = seed;
    int a = Integer.reverseBytes(z) ^ 0x0E938363;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer,List<Integer>> out = new LinkedHashMap<Integer,List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = input[n - 1 - i];
      if ((a + z) * 781 == 1) {
        Integer.highestOneBit(seed);
      } else {
        Integer.reverse(seed);
      }
      int rot = Integer.rotateLeft(244548451, z & 31);
      if ((Integer.lowestOneBit(244548451) ^ rot) > 244548451) {
        int low = Integer.lowestOneBit(v) ^ 0x0E938363;
        rot = low & 0x1CC ^ (low | 0x0E938363) ^ Integer.rotateLeft(244548451, low & 31);
      } else {
        z += z + seed + (seed + rot);
      }
      int t = z ^ (Integer.reverseBytes(z) ^ z) - (244548451 >>> (v & 31));
      z = t - (t >> (seed & 31));
      a = rot ^ (rot + rot) * 491;
      // Masking clears the sign bit so % gives 0 to 4; a masked value of 17 goes to bucket 2.
      int bucket = ((Integer.rotateLeft(244548451, 1) + a ^ z) & 0x7FFFFFFF) % 5;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      // Buckets appear in the map in the order they are first used, and each list keeps its values
      // in processing order.
      list.add(v ^ a);
    }
    return out;
  }

  // Encodes the first 64 characters, read forward, into characters between 32 and 95, one per
  // input character.
  public String encodeStringB(String input) {
    int z = seed;
    int a = 244548153;
    int b = Integer.bitCount(z) ^ 0x0E938239;
    String src = (input == null) ? "" : input;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      b ^= Integer.rotateLeft(b, z & 31) + (a & 0xC ^ (a | b));
      int t = z + (z ^ z);
      a = Integer.rotateRight(b, 1) + (seed + t) * 319;
      int k = 3;
      while (k-- > 0) {
        int s = t & 31;
        b = (t << (a & 31)) - (b ^ (a << s) - (b >> s) ^ seed);
      }
      int r = b & 31;
      int w = Integer.rotateRight(a, r) ^ ((a | a) ^ a & 0x180);
      int y = c * b + (a >> (seed & 31)) ^ w;
      z = Integer.rotateLeft(a, r) ^ y;
      // The mix is masked to 0 to 63 and offset by 32, as in encodeString.
      sb.append((char) (((Integer.rotateLeft(a, 25) - b ^ z) & 63) + 32));
    }
    return sb.toString();
  }

  // Counts up to 32 trimmed strings tagged with a hex suffix from 0 to 1f, keeping insertion
  // order.
  public Map<String,Integer> countStringsB(String[] strings) {
    int z = seed;
    int a = 244548373;
    int b = Integer.reverseBytes(z) ^ 0x0E938315;
    int n = (strings == null) ? 0 : Math.min(strings.length, 32);
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      String key = strings[i];
      if (key != null) {
        key.hashCode();
      }
      // As in countStringsC, the state does not read the key, so suffixes depend only on position
      // and seed.
      int t = b + (Integer.reverseBytes(a) ^ b);
      for (int k = 0; k < 2; k++) {
        int u = z + a;
        if (u * 273 != 2) { t ^= u + z * z; }
        else { a += (a | z) ^ a & 0x211 ^ (Integer.reverseBytes(seed) ^ a); }
      }
      b = t - (z + z) * 817;
      a ^= b - z;
      z += b + b;
      String k = key == null ? "" : key.trim();
      String joined = k + Integer.toHexString((Integer.rotateLeft(a, 21) + b ^ z) & 31);
      Integer prev = out.get(joined);
      out.put(joined, (prev == null ? 0 : prev) + 1);
    }
    return out;
  }

  // Places up to 32 values, read from last to first, into buckets 0 to 5; each list stores v ^ b
  // after b has been updated.
  public Map<Integer,List<Integer>> bucketIntsB(int[] input) {
    int z = seed;
    int a = 244548346;
    int b = Integer.bitCount(z) ^ 0x0E9382FA;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer,List<Integer>> out = new LinkedHashMap<Integer,List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = input[n - 1 - i];
      int t;
      if (b - a <= v) {
        b ^= a ^ z;
        // Subtraction binds tighter than XOR and b ^ b cancels, so t becomes z - b.
        t = b ^ b ^ z - b;
      } else {
        t = a - ((b + a) * 955 + (seed ^ a));
      }
      b -= (seed + t) * 227;
      z = (z & 0x132 ^ (z | z)) + t * v;
      a = t & 0x12 ^ (t | v);
      // Masking clears the sign bit before % 6, so the bucket is always 0 to 5.
      int bucket = ((Integer.rotateLeft(a, 26) - b ^ z) & 0x7FFFFFFF) % 6;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  // Generates salt-clamped (0 to 64) packed longs from a single state word b.
  public List<Long> listLongsB(int salt) {
    int b = Integer.reverse(seed ^ salt) ^ 0x0E9383B3;
    List<Long> out = new ArrayList<Long>();
    // Negative salt gives an empty list, as in listLongsA.
    int lim = Math.min(64, Math.max(0, salt));
    for (int i = 0; i < lim; i++) {
      int t = (b + seed) * 777 + b;
      int r = t & 31;
      int w = seed * b - Integer.rotateRight(t, r);
      b *= i;
      if ((Integer.lowestOneBit(b) ^ t) != w) {
        w += t & 0x347 ^ (t | b) ^ Integer.rotateRight(t, r);
      }
      // The upper half is a mix of b and w, the lower half is w as unsigned 32 bits.
      out.add((long) ((b + b) * 651 ^ Integer.reverseBytes(b) ^ Integer.rotateLeft(w, 15) ^ b)
          << 32 ^ w & 0xFFFFFFFFL);
    }
    return out;
  }

  // Mixes two ints and seed; the low five bits of first set the rotation amount used in the loop.
  public int mixIntPairB(int first, int second) {
    int t = second ^ first ^ seed;
    int b = Integer.bitCount(t) ^ 0x0E9381F9;
    int u = b - (((0x0E9381F9 | seed) ^ 0x91) - (t - seed));
    int s = first & 31;
    int w = t ^ Integer.rotateRight(t, s) + (seed + u);
    int h = Integer.highestOneBit(244548089);
    for (int i = 0; i < 3; i++) {
      w += u - w - (h >> s);
      int r = w & 31;
      int rot = Integer.rotateLeft(u, r);
      h = Integer.rotateRight(h, r) ^ rot;
    }
    int y = (Integer.lowestOneBit(seed) ^ u) - (w >> (h & 31));
    int m = (h ^ u) + (u ^ y) ^ h;
    // The conditional chooses which value is rotated by 18 before u is added and y is XORed in.
    return y ^ Integer.rotateLeft((Integer.reverseBytes(m) ^ m) > 1 ? m - (y + y ^ y >>> (m & 31))
        : m ^ seed + m, 18) + u;
  }

  // Encodes the first 64 characters, read forward, into characters between 32 and 95.
  public String encodeStringC(String input) {
    int z = seed;
    int a = 244548482;
    int b = Integer.reverse(z) ^ 0x0E938382;
    String src = (input == null) ? "" : input;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      int t = (a | z) ^ z & 0x54;
      int k = 1;
      // Runs once, as in splitString.
      while (k-- > 0) {
        z += t * b;
        b += t ^ b;
      }
      int w = t + Integer.rotateLeft(b, z & 31);
      int sel = w + seed & 3;
      if (sel == 0) { z ^= (b | seed) ^ b & 0x14D; }
      else if (sel == 1) { z ^= w * w; }
      else { z = (w >> (b & 31)) - (z ^ Integer.lowestOneBit(w)); }
      b += b - c - b * w;
      a = w ^ ((c | w) ^ w & 0x39F ^ (Integer.reverseBytes(seed) ^ z));
      sb.append((char) (((Integer.rotateLeft(a, 24) - b ^ z) & 63) + 32));
    }
    return sb.toString();
  }

  // Generates salt-clamped (0 to 64) packed longs; back counts down from lim - 1 to 0 and feeds w.
  public List<Long> listLongsC(int salt) {
    int b = seed ^ salt;
    int c = Integer.bitCount(b) ^ 0x0E93840F;
    List<Long> out = new ArrayList<Long>();
    int lim = Math.min(64, Math.max(0, salt));
    for (int i = 0; i < lim; i++) {
      // back is lim - 1 when i is 0 and 0 on the last pass.
      int back = lim - 1 - i;
      int t = (c ^ (b ^ c)) + (0x0E93840F ^ seed);
      int w = t ^ seed * t + (b - back);
      int k = 3;
      // Each pass overwrites b from w and k, so the value left is the one from k = 1.
      do {
        Integer.rotateRight(w, back & 31);
        b = (w | k) ^ w & 0x242;
      } while (--k > 0);
      c = w - (b + w - ((w | b) ^ w & 0x383));
      out.add((long) (Integer.rotateLeft(244548623, 6) - c ^ b) << 32 ^ 244548623 & 0xFFFFFFFFL);
    }
    return out;
  }

  // Generates salt-clamped (0 to 64) packed longs, with salt feeding both b and c.
  public List<Long> listLongsD(int salt) {
    int b = seed ^ salt;
    int c = Integer.reverseBytes(b) ^ 0x0E9381DF;
    List<Long> out = new ArrayList<Long>();
    int lim = Math.min(64, Math.max(0, salt));
    for (int i = 0; i < lim; i++) {
      Integer.rotateLeft(244548063, 31);
      // Four passes of the same bit mix on c.
      for (int k = 0; k < 4; k++) {
        c ^= (c | 0x0E9381DF) ^ c & 0x23E;
      }
      int t = b ^ (244548063 * c ^ b >>> 31);
      c ^= 244548063 * t + Integer.rotateRight(244548063, 31 & seed);
      b = t - (244548063 >>> (c & 31) ^ ((0x0E9381DF | i) ^ 0x116));
      out.add((long) (Integer.rotateLeft(244548063, 27) - c ^ b) << 32 ^ 244548063 & 0xFFFFFFFFL);
    }
    return out;
  }

  // Like splitString but each chunk ends when the low bit of the mix is 0; chunks still hold
  // characters in reversed order.
  public String[] splitStringB(String text) {
    int z = seed;
    int a = 244548073;
    int b = Integer.bitCount(z) ^ 0x0E9381E9;
    String s = (text == null) ? "" : text;
    int lim = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = s.charAt(lim - 1 - i);
      a += (z | c) ^ z & 0xB2;
      z = z - (Integer.rotateLeft(b, b & 31) - ((b | c) ^ b & 0x139)) + (seed + b);
      for (int k = 0; k < 2; k++) {
        // z - a + (z + a) is 2z with wrapping, so two passes multiply z by 4; z = 3 becomes 12.
        z = z - a + (z + a);
      }
      cur.append(c);
      // Only bit 0 is tested, so whether a chunk closes depends on the parity of the mix.
      if (((Integer.rotateLeft(a, 6) - b ^ z) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  // Mixes up to 16 rows of up to 16 cells, each row right to left, skipping null rows, into a
  // packed long.
  public long mixMatrixC(int[][] matrix) {
    int z = seed;
    int a = 244547886;
    int b = Integer.reverse(z) ^ 0x0E93812E;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int j = 0; j < len; j++) {
          // len - 1 - j walks the kept cells from the end back to the start.
          int v = matrix[i][len - 1 - j];
          for (int k = 0; k < 4; k++) {
            if ((Integer.highestOneBit(b) ^ a) != b) {
              z -= (b | v) ^ b & 0x235 ^ a >> (a & 31);
            } else {
              a ^= Integer.rotateLeft(b, z & 31) + (Integer.reverse(k) ^ b);
            }
          }
          b ^= z >>> (v & 31) ^ ((a | b) ^ a & 0xE3);
          int t = 2;
          while (t-- > 0) {
            if (b + z != b) {
              a = (z + z) * 739;
            } else {
              b = ((b | a) ^ a & 0x2DD) + (a + z);
            }
          }
          z = (z - (Integer.lowestOneBit(seed) ^ b) >>> (a & 31)) + (b + a);
        }
      }
    }
    return (long) (Integer.rotateLeft(a, 15) ^ z ^ b) << 32 ^ a & 0xFFFFFFFFL;
  }

  // Folds up to 32 longs, read forward, into one packed long.
  public long mixLongsC(long[] values) {
    int z = seed;
    int a = 244548264;
    int b = Integer.reverse(z) ^ 0x0E9382A8;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      int[] ops = new int[4];
      long v = values[i];
      // Shift binds tighter than XOR, so this folds the upper half into the lower half, as in
      // mixLongs.
      int folded = (int) (v ^ v >>> 32);
      int t = z - Integer.rotateLeft(b, seed & 31);
      int w = a - (a + folded) ^ Integer.bitCount(folded);
      ops[0] = t >> (t & 31);
      ops[1] = (w + folded) * 679;
      ops[2] = (t + w) * 409;
      ops[3] = (w | w) ^ w & 0x1E2;
      for (int k = 0; k < 4; k++) {
        w += t >> (ops[k] & 31);
      }
      z = t - (t - seed - (w << (folded & 31)));
      b = (b ^ b - seed) - (folded + w) * 153;
      a = w - ((z | b) ^ z & 0x75);
    }
    // Packs ((rotate(a) - b) ^ z) into the upper half and a as unsigned into the lower half.
    return (long) (Integer.rotateLeft(a, 2) - b ^ z) << 32 ^ a & 0xFFFFFFFFL;
  }

  // Same output shape and null handling as prefixMapValuesB: prefix + key + hex suffix in
  // insertion order, values as strings.
  public Map<String,String> prefixMapValuesC(Map<String,String> map, String prefix) {
    int z = seed;
    int a = 0x0E93826E ^ Integer.reverseBytes(z);
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (map == null) return out;
    String pref = (prefix == null) ? "" : prefix;
    java.util.Iterator<Map.Entry<String,String>> it = map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String,String> e = it.next();
      String mk = String.valueOf(e.getKey());
      Integer.reverse(a);
      int t = seed * z;
      a ^= a - a;
      if (t + t <= 23) {
        Integer.lowestOneBit(z);
      }
      String v = String.valueOf(e.getValue());
      // The shift binds inside the rotate, then a is subtracted and z is XORed in.
      String outKey = pref + mk + Integer.toHexString(Integer.rotateLeft(z << (a & 31), 11) - a ^ z);
      out.put(outKey, v);
    }
    return out;
  }

  // Mixes one int with seed through three rounds on b and c.
  public int mixIntB(int x) {
    int b = seed ^ x;
    int c = Integer.reverseBytes(b) ^ 0x0E938223;
    int k = 3;
    // Runs three times; b's update depends only on b and x, c's only on c.
    while (k-- > 0) {
      b = b & 0x3B2 ^ (b | x);
      c = c + 244548131 ^ (0x0E938223 ^ c);
    }
    int t = c ^ (c >>> (x & 31)) + (244548131 + x) * 531;
    int w = b ^ ((0x0E938223 | b) ^ 0x201) + (b >>> (t & 31));
    return Integer.rotateLeft(w, 10) - ((w + t) * 707 - t * x) ^ (t * w ^ w);
  }

  // Returns one mixed byte for each of the first 32 bytes, with salt and seed setting the start.
  public byte[] mixBytesB(byte[] data, int salt) {
    int z = salt ^ seed;
    int a = 244548067;
    int b = Integer.bitCount(z) ^ 0x0E9381E3;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int t = b + (b + a) * 663;
      int w = z - t * a + (seed + t) * 683;
      int k = 2;
      // The do-while runs twice, for k = 2 and k = 1.
      do {
        if (Integer.rotateLeft(t, a & 31) == 13) {
          a = t * v;
        } else {
          w ^= t * k ^ Integer.rotateLeft(a, k & 31);
        }
      } while (--k > 0);
      z = w + (a * a - (w + t) * 867);
      b = t - (v * t ^ seed + z);
      out[i] = (byte) (Integer.rotateLeft(a, 2) - b ^ z);
    }
    return out;
  }

  // Mixes two ints and seed; first's low five bits set the rotation of w.
  public int mixIntPairC(int first, int second) {
    int t = second ^ first ^ seed;
    int b = Integer.reverseBytes(t) ^ 0x0E9380F5;
    int k = 2;
    // Runs twice, for k = 1 and k = 0.
    while (k-- > 0) {
      if (t - b == b) {
        t ^= t - seed - (t + b);
      } else {
        t += (b | k) ^ b & 0x8A;
      }
    }
    int w = b + (244547829 + first) * 499;
    int y = w + first + 1843341858;
    int r = y + (Integer.reverseBytes(y) ^ 0x0E9380F5 ^ y - first);
    // Four rounds; each builds r from the previous r and w, then w from r and the round index.
    for (int i = 0; i < 4; i++) {
      r = (r & 0x318 ^ (r | 0x0E9380F5)) + Integer.rotateLeft(w, first & 31);
      w = r >>> (seed & 31) ^ 244547829 + i;
    }
    return Integer.rotateLeft(244547829, 14) - w ^ r;
  }

  // Generates salt-clamped (0 to 64) packed longs from the a, b, c state.
  public List<Long> listLongsE(int salt) {
    int b = seed ^ salt;
    int a = 244548388;
    int c = Integer.reverse(b) ^ 0x0E938324;
    List<Long> out = new ArrayList<Long>();
    int lim = Math.min(64, Math.max(0, salt));
    for (int i = 0; i < lim; i++) {
      int t = b ^ ((b + a) * 443 ^ ((a | seed) ^ a & 0x36));
      a ^= seed * c - (t + c) * 865;
      c ^= (a >>> (t & 31)) - (c + i) * 477;
      for (int k = 0; k < 2; k++) {
        c += (t ^ t) - (a >>> (i & 31));
        t = (c + a) * 965 + (c ^ c);
      }
      b = t ^ ((c | t) ^ c & 0x1BF ^ ((t | a) ^ t & 0x348));
      out.add((long) (Integer.rotateLeft(a, 14) ^ b ^ c) << 32 ^ a & 0xFFFFFFFFL);
    }
    return out;
  }

  // Folds up to 32 longs, read forward, into one packed long.
  public long mixLongsD(long[] values) {
    int z = seed;
    int a = 244547888;
    int b = Integer.bitCount(z) ^ 0x0E938130;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int folded = (int) (v ^ v >>> 32);
      int s = z + folded;
      int t = a + (b + folded) * 505;
      // d is always 0, so the test that follows holds exactly when b is 0.
      int d = b - b;
      int w;
      if (d == b) {
        t ^= b - s;
        w = (b + b) * 597 + (b + s) * 475;
      } else {
        w = s * b;
      }
      z = s - w;
      int sel = (b + seed) * 349 & 3;
      if (sel == 0) { b -= ((t | folded) ^ t & 0xE9) - ((z | t) ^ z & 0x1FE); }
      else if (sel == 1) { z ^= z - t + (t ^ seed); }
      else if (sel == 2) { z -= d; }
      else { t += (z | b) ^ z & 0xBD; }
      int rot = Integer.rotateLeft(b, seed & 31);
      a = t ^ (Integer.lowestOneBit(folded) ^ z ^ rot);
    }
    // Packs (rotate(a) ^ z ^ b) into the upper half and a as unsigned into the lower half.
    return (long) (Integer.rotateLeft(a, 11) ^ z ^ b) << 32 ^ a & 0xFFFFFFFFL;
  }
}
