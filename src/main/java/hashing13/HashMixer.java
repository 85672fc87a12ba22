/*
 * Deterministic mixers that turn strings, int and double arrays, string maps and single ints into
 * scrambled outputs, driven by the public seed field and per-method constants. Each method builds
 * fresh local state from seed and never writes seed, so apart from mixValue, which first passes
 * its input through HashMixer10, a result depends only on the arguments and the current seed, and
 * calls may come in any order. Inputs are capped at 64 characters, 32 array elements or a count of
 * 64, and null strings, arrays and maps act as empty. Hashed text uses characters from space to
 * underscore, bucket maps are TreeMaps, and rekeyed maps keep the input's iteration order.
 */
package hashing13;

import app.hash3.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic seed-based mixing of strings, numbers, arrays and maps.
 */
public final class HashMixer {
  /**
   * Each method reads this value at its start, and none assigns it. It is public and mutable, so
   * setting a new value changes every later result, while equal seeds give equal results across
   * instances.
   */
  public int seed;
  public final long key;

  /** Constructs a new HashMixer instance. */
  public HashMixer() {
    // Every instance starts from the same seed, so two fresh instances return identical outputs
    // for identical inputs.
    this.seed = 6406;
    this.key = 398280484L;
  }

  /**
   * Splits the reversed text (at most 64 chars) into chunks at hashed positions.
   *
   * @param text source text
   * @return chunks
   */
  public List<String> chunkString(String text) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x17bd486c;
    // A null text is treated as empty, and no chunk is ever added for zero characters, so the
    // result is then an empty list.
    String localText = text == null ? "" : text;
    // Only the first 64 characters take part. For a 70-character text, indexes 63 down to 0 are
    // visited and the last six characters are ignored.
    int len = Math.min(localText.length(), 64);
    int c = 398280812;
    List<String> result = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Characters are read back to front, so the chunks hold reversed text: for "abc" the builder
      // receives 'c', then 'b', then 'a'.
      char ch = localText.charAt(len - 1 - i);
      for (int j = 0; j < 2; j++) {
        // Each pass sets c to 2c - b, so the two passes give 4c - 3b, with int wraparound.
        c += c - b;
      }
      // a ^ a is zero, and + and - bind tighter than ^, so d is simply a ^ b. On the next line, e
      // then equals d.
      int d = a - (a ^ a) ^ b;
      int e = b ^ (b ^ d);
      int shift = c & 0x1F;
      int f;
      if (Integer.rotateRight(c, shift) > 7) {
        f = (c + ch) * 123 ^ d >>> (ch & 0x1F);
        c = c - this.seed ^ (c ^ d);
      } else {
        // e ^ e is zero, so f becomes the negated arithmetic shift of e.
        f = (e ^ e) - (e >> shift);
      }
      // & binds tighter than ^, so this reads (d | f) ^ (f & 0x36C).
      a = (d | f) ^ f & 0x36C;
      b = f ^ (a + f) * 861 + c * a;
      sb.append(ch);
      // The current chunk closes when this mixed bit is zero. Concatenating the returned chunks
      // gives back the reversed capped text exactly.
      int check = (Integer.rotateLeft(c, 4) + b ^ a) & 1;
      if (check == 0) {
        result.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Characters after the last cut form the final chunk. Chunks are added only after an append,
    // so none is ever empty.
    if (sb.length() > 0) {
      result.add(sb.toString());
    }
    return result;
  }

  /**
   * Replaces characters with deterministic printable characters.
   *
   * @param text source text
   * @return scrambled text
   */
  public String scrambleText(String text) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x17bd48e6;
    // A null text is treated as empty and yields an empty string.
    String localText = text == null ? "" : text;
    int len = Math.min(localText.length(), 64);
    StringBuilder built = new StringBuilder();
    int c = 398280934;
    for (int i = 0; i < len; i++) {
      // Characters are taken back to front from the first 64, so the output's first character
      // comes from the last character read.
      char ch = localText.charAt(len - 1 - i);
      // + binds before ^, so the value rotated is a ^ (b + a), and the character's low five bits
      // set the rotation.
      a = Integer.rotateRight(a ^ b + a, ch & 0x1F);
      c -= Integer.rotateRight(b, a & 0x1F);
      // Two passes run, with k = 1 and then k = 0. Each pass picks one of two updates for c,
      // depending on whether the masked expression equals k.
      for (int k = 1; k >= 0; k--) {
        // Precedence makes the test (a | c) ^ (a & 0x92). In the second branch, the shift of b is
        // done before the xors.
        c ^= ((a | c) ^ a & 0x92) != k ? c + ch - (Integer.bitCount(b) ^ a) : c ^ k ^ b >>> (k & 0x1F);
      }
      // Six bits are kept and 32 is added, so each character lies between space (32) and
      // underscore (95), and the output length equals the capped input length.
      char out = (char) (((Integer.rotateLeft(c, 10) - b ^ a) & 0x3F) + 32);
      built.append(out);
    }
    return built.toString();
  }

  /**
   * Scales double array with deterministic factors.
   *
   * @param values input doubles
   * @return scaled array
   */
  public double[] scaleDoubles(double[] values) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x17bd490b;
    int c = 398280971;
    // A null array is treated as empty, which gives an empty result array.
    double[] safeDoubles = values == null ? new double[0] : values;
    // At most 32 values are scaled. Longer input is truncated, so the result can be shorter than
    // the argument.
    int len = Math.min(safeDoubles.length, 32);
    double[] res = new double[len];
    for (int i = 0; i < len; i++) {
      // The cast keeps only the low 32 bits of the double's IEEE bit pattern. For 1.0 those bits
      // are all zero, so mix is 0.
      int mix = (int) Double.doubleToLongBits(safeDoubles[i]);
      int d = a + (Integer.rotateRight(b, this.seed & 0x1F) + (a ^ c));
      int e = c + ((b | d) ^ b & 0x162);
      // This is a signed comparison, so any negative mixed value also takes the first branch.
      if ((Integer.reverseBytes(mix) ^ e) <= 30) {
        d = d - (b - b) + (e - this.seed - (b + mix) * 365);
      } else {
        e ^= d << (mix & 0x1F);
      }
      // Two passes fold j into b, so the scaling factor of a value depends on all earlier values.
      for (int j = 0; j < 2; j++) {
        e ^= b >>> (b & 0x1F);
        b -= (d + j) * 969 ^ (d ^ j);
      }
      // + binds before ^, so c is rotateRight(e, e & 31) ^ (e + e).
      c = Integer.rotateRight(e, e & 0x1F) ^ e + e;
      b -= (b + b) * 159 + (d >> (c & 0x1F));
      a = Integer.reverseBytes(mix) ^ c;
      // Adding 1.0 keeps the denominator at least 1, so b = 0 never divides by zero. Widening to
      // double before abs avoids Math.abs(int), which returns Integer.MIN_VALUE unchanged.
      double denom = Math.abs((double) b) + 1.0;
      // The multiplier is seven bits plus one, between 1 and 128, so |res[i]| <= 128 *
      // |values[i]|. Zero stays zero, NaN stays NaN, infinities stay infinite, and the sign is
      // kept.
      res[i] = safeDoubles[i] * (((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x7F) + 1.0)
          / denom;
    }
    return res;
  }

  /**
   * Hashes the reversed text into printable characters.
   *
   * @param text input text
   * @return hashed text
   */
  public String hashText(String text) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x17bd4807;
    String textLocal = text == null ? "" : text;
    // At most 64 characters are hashed, and the output has exactly that many characters.
    int textLen = Math.min(textLocal.length(), 64);
    StringBuilder out1 = new StringBuilder();
    int d = 398280711;
    for (int i = 0; i < textLen; i++) {
      // The text is read back to front within the capped prefix.
      char ch = textLocal.charAt(textLen - 1 - i);
      int r = Integer.rotateLeft(b, a & 0x1F);
      int m4 = r & 3;
      // The two low bits of the rotated b pick the update: 0 adjusts b, 1 overwrites d, and 2 or 3
      // fold the character into a.
      switch (m4) {
        case 0:
          b -= Integer.rotateRight(a, this.seed & 0x1F) ^ (b ^ a);
          break;
        case 1:
          d = (a + b) * 903;
          break;
        default:
          a -= (b + ch) * 941;
      }
      // This is true, for instance, when a is 0 or d is 1, since the product then equals a under
      // int arithmetic.
      if ((d * a) == a) {
        d = b >>> (ch & 0x1F) ^ a - ch;
        b += a ^ d ^ ((b | ch) ^ b & 0x279);
      } else {
        a += b * d - (a >>> (this.seed & 0x1F));
      }
      // Shift amounts come from the low five bits of the character and of a, matching how Java
      // masks int shifts.
      b -= Integer.rotateRight(a, ch & 0x1F) + (d << (a & 0x1F));
      int s = this.seed;
      int e = (b << (s & 0x1F)) + a * d;
      d -= (d >>> (d & 0x1F)) + (s + d);
      a = (d + d) * 907 + (ch + d) ^ e;
      // As elsewhere, six bits plus 32 keep each output character between space and underscore.
      char out = (char) (((Integer.rotateLeft(d, 17) + b ^ a) & 0x3F) + 32);
      out1.append(out);
    }
    return out1.toString();
  }

  /**
   * Prefixes map keys and appends a deterministic hex hash.
   *
   * @param inputMap source map
   * @param prefix key prefix
   * @return rekeyed map
   */
  public Map<String, String> prefixHashedKeys(Map<String, String> inputMap, String prefix) {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x17bd48b6;
    int c = 398280886;
    // A LinkedHashMap keeps the input map's iteration order for the rewritten keys.
    Map<String, String> res = new LinkedHashMap<>();
    // A null map returns an empty map before any mixing is done.
    if (inputMap == null) {
      return res;
    }
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : inputMap.entrySet()) {
      // String.valueOf turns a null key into the text "null", which then feeds both hashCode and
      // the new key.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int rot = Integer.rotateLeft(a, b & 0x1F);
      int d;
      // A signed comparison on the key hash chooses between the two formulas for d. Only the first
      // one feeds d back into b.
      if ((c ^ kh) >= c) {
        d = rot ^ (Integer.highestOneBit(kh) ^ c) - Integer.rotateRight(c, rot & 0x1F);
        b ^= d;
      } else {
        d = rot + (rot * kh - (b << (rot & 0x1F)));
      }
      int s = this.seed;
      // a, b and c carry over to the next entry, so a key's suffix depends on every earlier key in
      // iteration order. The same entries iterated in another order give different suffixes.
      a = d - (c & 5 ^ (s | c) ^ (b ^ s));
      c = b - a;
      b = b ^ ((c | a) ^ c & 0x16F) - (b >> (c & 0x1F))
          ^ (Integer.reverse(kh) ^ c) - Integer.rotateRight(a, kh & 0x1F);
      // The new key is the prefix, then the original key, then the unsigned lowercase hex of the
      // mixed int (one to eight digits). If two entries produce the same text, the later value
      // replaces the earlier one. A null value becomes "null".
      res.put(safePrefix + k + Integer.toHexString(Integer.rotateLeft(c, 7) + b ^ a),
          String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Hashes a String with an additional integer seed.
   *
   * @param input input text
   * @param extraSeed extra int seed
   * @return hash int
   */
  public int hashStringWithSeed(String input, int extraSeed) {
    // Xoring with seed means extraSeed 0 starts from seed alone, and extraSeed equal to seed
    // starts a at 0.
    int a = extraSeed ^ seed;
    int b = Integer.bitCount(a) ^ 0x17bd48e6;
    String safeInput = input == null ? "" : input;
    int len = Math.min(safeInput.length(), 64);
    int c = 398280934;
    for (int i = 0; i < len; i++) {
      // a minus the character differs from a unless the character is U+0000, so only NUL
      // characters take the else branch.
      if (a - safeInput.charAt(len - 1 - i) != a) {
        b += ((b | seed) ^ b & 0x161) + (a >>> (seed & 0x1F));
        c ^= seed;
      } else {
        a += a >> (b & 0x1F);
      }
      int d = c + ((c ^ a) - ((a | c) ^ a & 0x12C));
      // b - b is always zero, so f below reduces to d minus the masked b and seed term.
      int e = b - b;
      int s = seed;
      int f = d + (e - ((b | s) ^ b & 0x116));
      int g = a - (f + s + (f >>> (f & 0x1F)));
      int h = (g >>> (s & 0x1F)) - (b + g) * 891;
      a = g + (Integer.lowestOneBit(f) ^ h);
      c = f - (h + h - (h + f) * 437);
      b = (h >>> (h & 0x1F)) + Integer.rotateRight(h, c & 0x1F);
    }
    // For null or empty input the loop is skipped, and the result comes from the starting values
    // alone. It still varies with extraSeed through a and b.
    return Integer.rotateLeft(c, 20) ^ a ^ b;
  }

  /**
   * Mixes integer array into scattered values.
   *
   * @param input numbers
   * @return mixed ints
   */
  public int[] mixInts(int[] input) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x17bd49a2;
    int c = 398281122;
    // A null array is treated as empty, and at most 32 elements are mixed.
    int[] safe = input == null ? new int[0] : input;
    int len = Math.min(safe.length, 32);
    int[] mixed = new int[len];
    for (int i = 0; i < len; i++) {
      int x = safe[i];
      for (int j = 4; j > 0; j--) {
        b = b ^ (c ^ x) - (c ^ a) ^ Integer.rotateRight(c, c & 0x1F);
      }
      // highestOneBit(b) keeps only b's top set bit, or returns 0 when b is 0.
      c += Integer.highestOneBit(b) ^ a;
      b += (x + a) * 255 + a * b;
      a = (c >>> (seed & 0x1F)) - (Integer.reverse(b) ^ c);
      // Each output depends on this element and on all earlier ones through a, b and c, so
      // changing or reordering one input changes every later output.
      mixed[i] = Integer.rotateLeft(c, 8) ^ a ^ b;
    }
    return mixed;
  }

  /**
   * Groups input ints into eight hashed buckets.
   *
   * @param input int array
   * @return grouped map
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] input) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x17bd48e7;
    int c = 398280935;
    int[] safeInput = input == null ? new int[0] : input;
    int len = Math.min(safeInput.length, 32);
    // A TreeMap gives bucket keys in ascending order, and only buckets that received an element
    // appear.
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int x = safeInput[i];
      int j = 3;
      // while (j-- > 0) runs three times, and the body sees j as 2, 1 and 0.
      while (j-- > 0) {
        if (Integer.rotateLeft(c, b & 0x1F) == j) {
          a += a * a ^ (Integer.highestOneBit(x) ^ a);
        } else {
          b -= a + a + (Integer.reverse(seed) ^ b);
        }
      }
      int s = seed;
      c ^= a + b + (a << (s & 0x1F));
      int d = b - c + ((b | s) ^ b & 0x2DF);
      a = Integer.rotateLeft(d, d & 0x1F);
      // Clearing the sign bit makes the remainder non-negative, so buckets run from 0 to 7. A
      // masked value of 13, for example, lands in bucket 5.
      int bucket = ((Integer.rotateLeft(c, 11) - b ^ a) & 0x7FFFFFFF) % 8;
      List<Integer> group = out.get(bucket);
      // A bucket's list is created the first time that bucket is hit.
      if (group == null) {
        group = new ArrayList<>();
        out.put(bucket, group);
      }
      // The stored value is the element xored with b, not the element itself. Within a bucket,
      // values keep input order.
      group.add(x ^ b);
    }
    return out;
  }

  /**
   * Mixes two ints into one.
   *
   * @param param1 base
   * @param param2 base 2
   * @return mixed int
   */
  public int mixPair(int param1, int param2) {
    // Swapping param1 and param2 leaves p unchanged. t, however, reads param1 alone, so the two
    // orders can give different results.
    int p = param2 ^ param1 ^ seed;
    int r = Integer.reverse(p) ^ 0x17bd48dc;
    int s = 398280924;
    for (int k = 1; k >= 0; k--) {
      if (s - k < 4) {
        r -= s * p;
      } else {
        r ^= Integer.reverseBytes(k) ^ 0x17bd48dc;
      }
    }
    int t = -s + ((param1 | 0xe842b724) ^ 0x120);
    int u = r * t;
    // Shifts bind tighter than ^, so v is rotateLeft(t, u & 31) ^ (t << (p & 31)) ^ p.
    int v = Integer.rotateLeft(t, u & 0x1F) ^ t << (p & 0x1F) ^ p;
    int w = seed + v;
    // i runs from 0 to 3. With i = 0 the test w * 0 < 11 holds, so u is first reset to (w | v) ^
    // (w & 0x283), and later passes build on that.
    for (int i = 0; i < 4; i++) {
      if (w * i < 11) {
        u = (w | v) ^ w & 0x283;
      } else {
        u -= Integer.rotateRight(w, i & 0x1F);
      }
    }
    // + binds before ^, so the result is v ^ (rotateLeft(w, 11) + u).
    return v ^ Integer.rotateLeft(w, 11) + u;
  }

  /**
   * Returns index of last matching value.
   *
   * @param arr values
   * @param target expected value
   * @return index or -1
   */
  public int lastMatchIndex(int[] arr, int target) {
    int q = seed ^ target;
    int r = Integer.reverseBytes(q) ^ 0x17bd49c3;
    int s = 398281155;
    // A null array counts as length zero, and at most the first 32 elements are scanned.
    int length = arr == null ? 0 : Math.min(arr.length, 32);
    // -1 is returned when no position matches.
    int result = -1;
    for (int i = 0; i < length; i++) {
      int element = arr[i];
      for (int z = 2; z > 0; z--) {
        if ((s + seed) * 867 >= 20) {
          s += (s << (s & 0x1F)) - (seed + s);
        } else {
          r ^= s >>> (z & 0x1F) ^ q + z;
        }
      }
      int tmp1 = q ^ s - s;
      r += Integer.reverse(r) ^ tmp1;
      q = r >>> (tmp1 & 0x1F);
      int comp = Integer.rotateLeft(s, 18) ^ q ^ r;
      // A later match overwrites an earlier one, so the last matching index is the one returned.
      if (comp == target) {
        result = i;
      }
    }
    return result;
  }

  /**
   * Hashes chars of the input into printable characters.
   *
   * @param input input string
   * @return hashed text
   */
  public String hashChars(String input) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x17bd4758;
    String inputSafe = input == null ? "" : input;
    // Up to 64 characters are hashed, one output character each.
    int len = Math.min(inputSafe.length(), 64);
    StringBuilder sb = new StringBuilder();
    int c = 398280536;
    for (int i = 0; i < len; i++) {
      // Characters are read front to back here, unlike hashText.
      char ch = inputSafe.charAt(i);
      int v = c ^ b >> (a & 0x1F);
      // This equals v with the bits of 0x35C cleared. That mask's two low bits are zero, so state
      // is v & 3, and one of the four numbered cases runs.
      int control = (v | v) ^ v & 0x35C;
      int state = control & 3;
      switch (state) {
        case 0:
          // Multiplying by the character ties this branch to the input character.
          a ^= ch * a + (v - b);
          break;
        case 1:
          v ^= a ^ a;
          break;
        case 2:
          v += b ^ a;
          break;
        case 3:
          a -= Integer.reverse(ch) ^ a ^ ((b | b) ^ b & 0x210);
          break;
        default:
          a ^= v - ch;
      }
      int d = b - (a + v) * 705;
      c = v - Integer.rotateLeft(v, seed & 0x1F);
      b = d ^ ((d | d) ^ d & 0x92);
      // Six bits plus 32 give an output character between space and underscore.
      sb.append((char) (((Integer.rotateLeft(c, 25) - b ^ a) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits the string at hashed positions.
   *
   * @param input text
   * @return tokens
   */
  public String[] splitToArray(String input) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x17bd4783;
    // A null input is treated as empty and returns an empty array.
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int c = 398280579;
    for (int i = 0; i < len; i++) {
      // Characters are read front to back, so joining the returned pieces restores the first 64
      // characters in order.
      char ch = s.charAt(i);
      a += a ^ b ^ ((b | ch) ^ b & 0x13C);
      int d = b + (a + a) * 15;
      int e = c + d ^ ((seed | d) ^ d & 0x219);
      Integer.bitCount(a);
      Integer.lowestOneBit(d);
      int f = Integer.reverseBytes(e) ^ e;
      int sd = seed;
      b = f + e * sd;
      // This is true unless the freshly computed b xored with a lands exactly on e. The branch
      // taken decides how c is refreshed.
      if ((b ^ a) != e) {
        b = Integer.bitCount(ch) ^ e ^ a + ch;
        c = (e >>> (b & 0x1F)) + e * b;
      } else {
        c = e - (Integer.bitCount(sd) ^ a ^ ((b | e) ^ b & 0xCB));
      }
      sb.append(ch);
      // A piece closes when the three low bits of the mix are zero. Later characters collect into
      // the next piece.
      if ((7 & (Integer.rotateLeft(c, 7) + b ^ a)) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // The trailing characters form the last piece, so no character is lost and no piece is empty.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes a single integer after scrambling it with {@link HashMixer10}.
   *
   * @param input base int
   * @return mixed value
   */
  public int mixValue(int input) {
    // A new HashMixer10 is created on every call, and its hashScramble result replaces input for
    // all the steps that follow.
    int base = new HashMixer10().hashScramble(input);
    int x = seed ^ base;
    int y = Integer.reverseBytes(x) ^ 0x17bd4a31;
    int w = seed;
    // Additive operators bind first, so the parenthesised part is (x - (y + w) - base) ^ ((y >>>
    // (w & 31)) - 1876581729).
    int acc = (base | 0x17bd4a31) ^ 1 ^ (x - (y + w) - base ^ (y >>> (w & 0x1F)) - 1876581729);
    int z = 398281265 + (Integer.reverse(y) ^ acc ^ 0x6fda5d61);
    // Four passes run. On each pass, the unsigned shift test picks between changing acc and
    // changing z.
    for (int i = 4; i > 0; i--) {
      if (z >>> (z & 0x1F) > y) {
        acc ^= (acc ^ y) + (Integer.highestOneBit(acc) ^ z);
      } else {
        z += (z ^ acc) - (y - y);
      }
    }
    // Both acc and z go through the loop, and y is folded in once more at the end.
    return acc ^ Integer.rotateLeft(z, 6) ^ y;
  }

  /**
   * Produces a digest text representation.
   *
   * @param input text
   * @return digest
   */
  public String digestText(String input) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x17bd48d6;
    // A null input is treated as empty, and the result is then an empty string.
    String local = input == null ? "" : input;
    int len = Math.min(local.length(), 64);
    StringBuilder sb = new StringBuilder();
    int c = 398280918;
    for (int i = 0; i < len; i++) {
      // Characters are read front to back.
      char ch = local.charAt(i);
      int s = seed;
      int e = b - ((c | s) ^ c & 0x2D4);
      int f = e + (c + c - (a + (e ^ ch) ^ e));
      a = (c ^ ch) + (s + c) * 559;
      b = f - (a + c + (c >> (ch & 0x1F)));
      int g = 3;
      // while (g-- > 0) runs three times, and the body sees g as 2, 1 and 0.
      while (g-- > 0) {
        if ((c + g) * 885 >= a) {
          a ^= (a + seed) * 847 - seed * c;
        } else {
          a -= (seed | b) ^ b & 0x4D;
        }
      }
      // Two passes run with k = 2 and k = 1. Each pass either xors c or folds a product into b.
      for (int k = 2; k > 0; k--) {
        if (b - c >= k) {
          c ^= seed + a;
        } else {
          b ^= (Integer.reverseBytes(a) ^ a) + b * a;
        }
      }
      // Six bits plus 32 keep the digest character between space and underscore.
      char l = (char) (((Integer.rotateLeft(c, 29) - b ^ a) & 0x3F) + 32);
      sb.append(l);
    }
    return sb.toString();
  }

  /**
   * Mixes ints deterministically and insertion-sorts the results.
   *
   * @param arr values
   * @param asc true to order from largest to smallest, false for the reverse
   * @return sorted array
   */
  public int[] sortInts(int[] arr, boolean asc) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x17bd4749;
    int c = 398280521;
    // A null array is treated as empty, and at most 32 values are mixed and sorted.
    int[] local = arr == null ? new int[0] : arr;
    int len = Math.min(local.length, 32);
    int[] sorted = new int[len];
    for (int i = 0; i < len; i++) {
      int tmp = local[i];
      int s = seed;
      a ^= b << (s & 0x1F);
      switch (b - b & 3) {
        case 0:
          b *= s;
          break;
        case 1:
          c -= b;
          break;
        case 2:
          c = c & 0x28F ^ (c | b);
          c += b * a;
          break;
        case 3:
          a += (s + c) * 329 - (a ^ tmp);
          break;
        default:
          c += c ^ s;
      }
      int t = ((b | b) ^ b & 0x28F) + (b ^ Integer.reverseBytes(a));
      for (int x = 2; x > 0; x--) {
        if (c << (a & 0x1F) < t) {
          a = (t >> (c & 0x1F)) + (Integer.bitCount(seed) ^ c);
        } else {
          c = c + a - (c << (c & 0x1F));
        }
      }
      // b becomes c ^ tmp, so the next element's mixed value depends on this element.
      b = c ^ tmp;
      // Precedence gives (rotateLeft(c, 28) - b) ^ a.
      sorted[i] = Integer.rotateLeft(c, 28) - b ^ a;
    }
    // Insertion sort orders the mixed values, not the inputs. With asc true, each key moves left
    // past every smaller neighbour, giving largest first: [3, 1, 2] becomes [3, 2, 1].
    for (int i = 1; i < len; i++) {
      int key = sorted[i];
      int j = i - 1;
      // The comparison is strict, so equal values keep their relative order, and the j >= 0 check
      // stops at the front.
      while (j >= 0 && (asc ? sorted[j] < key : sorted[j] > key)) {
        sorted[j + 1] = sorted[j];
        j--;
      }
      sorted[j + 1] = key;
    }
    return sorted;
  }

  /**
   * Builds a tiny integer histogram.
   *
   * @param text text input
   * @return histogram counts
   */
  public int[] buildHistogram(String text) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x17bd4985;
    String raw = text == null ? "" : text;
    int len = Math.min(raw.length(), 64);
    // Thirteen counters start at zero, so a null or empty text returns thirteen zeros.
    int[] hist = new int[13];
    int c = 398281093;
    for (int i = 0; i < len; i++) {
      // Characters are visited back to front within the first 64.
      char ch = raw.charAt(len - 1 - i);
      // Two passes run with j = 2 and 1, each adding a term built from a's bit count and c.
      for (int j = 2; j > 0; j--) {
        a = a + (Integer.bitCount(a) ^ c) + (c + j) * 441;
      }
      a -= (b | b) ^ b & 0x298;
      c = (b - b ^ b) + (b >>> (a & 0x1F));
      // The character code enters b only here, and b then drives both the bucket and the
      // increment.
      b += ch;
      // The sign bit is cleared before the remainder, so buckets run from 0 to 12.
      int bucket = ((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x7FFFFFFF) % 13;
      // Each character adds 1 to 4, so the counts sum to between len and 4 * len. For a
      // 10-character text the total lies between 10 and 40.
      hist[bucket] += (b & 3) + 1;
    }
    return hist;
  }

  /**
   * Prefixes map keys and appends a deterministic hex hash.
   *
   * @param inputMap original map
   * @param prefix key prefix
   * @return new map
   */
  public Map<String, String> rekeyMap(Map<String, String> inputMap, String prefix) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x17bd49fe;
    int c = 398281214;
    // The input's iteration order is kept. A null map returns this empty map at once.
    Map<String, String> out = new LinkedHashMap<>();
    if (inputMap == null) {
      return out;
    }
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : inputMap.entrySet()) {
      // A null key is written as "null".
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      // Only the low five bits of the key hash set the rotation of b here.
      int d = a + ((Integer.reverse(c) ^ c) - Integer.rotateRight(b, keyHash & 0x1F));
      // Two passes shift c by d's low bits and fold the key hash's top bit into c.
      for (int j = 2; j > 0; j--) {
        c = (c << (d & 0x1F)) - (c ^ Integer.highestOneBit(keyHash));
        b -= (d | b) ^ d & 0xDE;
      }
      int s = seed;
      // a, b and c carry over to the next entry, so each suffix depends on all earlier keys in
      // iteration order.
      a = d + (d + c) * 975 - ((b >> (b & 0x1F)) - (b + s) * 863) ^ ((b | s) ^ b & 0x274);
      c = c - (c + c + (b ^ b)) + keyHash * b;
      b ^= b + a;
      // The suffix is the unsigned lowercase hex of the mix. Keys that collide keep only the later
      // value.
      out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(c, 14) - b ^ a),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Splits the reversed text into runs at hashed positions.
   *
   * @param text input
   * @return runs list
   */
  public List<String> splitRuns(String text) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x17bd47ea;
    // A null text gives an empty list.
    String local = text == null ? "" : text;
    int len = Math.min(local.length(), 64);
    List<String> result = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int c = 398280682;
    for (int i = 0; i < len; i++) {
      // Characters are taken back to front, so the runs hold the reversed capped text.
      char ch = local.charAt(len - 1 - i);
      c -= b - b - (a ^ c);
      int d = Integer.rotateLeft(a, c & 0x1F);
      a -= c << (ch & 0x1F);
      Integer.reverse(a);
      // Each pass multiplies d by seed + 1, so three passes give d * (seed + 1)^3, with int
      // wraparound.
      for (int i2 = 0; i2 < 3; i2++) {
        d += this.seed * d;
      }
      b = d + ((d ^ ch) + (a + d) * 969);
      builder.append(ch);
      // & 6 tests bits 1 and 2, and a run closes only when both are zero.
      if (((Integer.rotateLeft(c, 17) - b ^ a) & 6) == 0) {
        result.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Remaining characters become the final run, so no run is empty.
    if (builder.length() > 0) {
      result.add(builder.toString());
    }
    return result;
  }

  /**
   * Mixes a single int deterministically.
   *
   * @param input integer input
   * @return mixed int
   */
  public int mixInt(int input) {
    int b = seed ^ input;
    int c = Integer.reverseBytes(b) ^ 0x17bd4957;
    int d = 398281047;
    // Precedence gives d + ((d - b) ^ ((seed | c) ^ (c & 0x12))).
    d = d + (d - b ^ ((seed | c) ^ c & 0x12));
    int a = b + ((d | input) ^ d & 0x32);
    int e = c ^ d + a;
    // With i starting at 1 the loop runs once, so a becomes d * 0 = 0. The return then reduces to
    // (rotateLeft(d, 3) - e) ^ 0.
    for (int i = 1; i > 0; i--) {
      d = d + seed ^ d - input;
      a = d * (i - 1);
    }
    return Integer.rotateLeft(d, 3) - e ^ a;
  }

  /**
   * Splits the reversed text into hashed segments.
   *
   * @param text input
   * @return hashed segments
   */
  public List<String> chunkStringHashed(String text) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x17bd49ee;
    // A null text gives an empty list, and at most 64 characters are split.
    String raw = text == null ? "" : text;
    int len = Math.min(raw.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int c = 398281198;
    for (int i = 0; i < len; i++) {
      // Characters are taken back to front, so the segments hold reversed text.
      char ch = raw.charAt(len - 1 - i);
      int s = seed;
      // This reads (c * s) ^ (c >>> (a & 31)).
      c = c * s ^ c >>> (a & 0x1F);
      Integer.rotateLeft(a, s & 0x1F);
      Integer.rotateLeft(a, seed & 0x1F);
      a = Integer.rotateRight(c, c & 0x1F);
      // j runs 4, 3, 2, 1, for which highestOneBit(j) is 4, 2, 2, 1. The signed test picks the
      // update for each pass.
      for (int j = 4; j > 0; j--) {
        if ((Integer.highestOneBit(j) ^ a) <= j) {
          c += (a << (ch & 0x1F)) - (c >> (b & 0x1F));
        } else {
          b ^= seed ^ a;
        }
      }
      // This is a signed test with wraparound, and it chooses between reshaping b and reshaping a.
      if (c - b < 13) {
        int hx = b + b * ch;
        b = hx ^ ((hx | hx) ^ hx & 0xE1);
      } else {
        a -= Integer.bitCount(seed) ^ a ^ Integer.rotateLeft(a, a & 0x1F);
      }
      sb.append(ch);
      // & 5 tests bits 0 and 2. The segment closes when both are zero.
      if (((Integer.rotateLeft(c, 3) ^ a ^ b) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Produces a sequence of pseudo-random long values.
   *
   * @param count sequence length, capped at 64
   * @return generated longs
   */
  public List<Long> generateLongs(int count) {
    // The raw count enters the state before clamping, so counts 64 and 100 both give 64 values,
    // but with different contents.
    int a = seed ^ count;
    int b = Integer.reverseBytes(a) ^ 0x17bd4a90;
    int c = 398281360;
    List<Long> out = new ArrayList<>();
    // The count is clamped to 0 to 64, so a zero or negative count returns an empty list.
    int bound = Math.min(64, Math.max(0, count));
    for (int i = 0; i < bound; i++) {
      // j counts down from bound - 1 to 0 and feeds both branches and the updates.
      int j = bound - 1 - i;
      b -= Integer.rotateRight(c, this.seed & 0x1F);
      int shift = c & 0x1F;
      if (b << shift != b) {
        c = (c ^ Integer.reverse(b) ^ (Integer.reverseBytes(b) ^ b)) + (b + j);
      } else {
        b -= Integer.rotateLeft(b, shift) ^ (c + j) * 701;
      }
      int d = a - (a + a - (c << (j & 0x1F)));
      a = d + d * c;
      c = c * c - (c ^ j);
      // Shifts bind before & and & before ^, so the high 32 bits hold the mixed int and the low 32
      // bits hold c as unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 6) - b ^ a) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  /**
   * Mixes ints deterministically and insertion-sorts the results.
   *
   * @param data values
   * @param asc true to order from largest to smallest, false for the reverse
   * @return sorted values
   */
  public int[] insertionSortInts(int[] data, boolean asc) {
    int a = seed;
    int c = 0x17bd49df ^ Integer.bitCount(a);
    // A null array is treated as empty, and at most 32 values are processed.
    int[] local = data == null ? new int[0] : data;
    int len = Math.min(local.length, 32);
    int[] sorted = new int[len];
    for (int i = 0; i < len; i++) {
      int t = local[i];
      int d = a + (a + c);
      int s = seed;
      int e = d + s;
      c = (c + c) * 693 ^ e - t;
      switch (c + c & 3) {
        case 0:
          c = e + e;
          break;
        case 1:
          c -= (Integer.reverse(c) ^ e) + ((e | e) ^ e & 0x13D);
          break;
        case 2:
          d ^= Integer.bitCount(t) ^ d ^ Integer.rotateLeft(d, this.seed & 0x1F);
          break;
        case 3:
          e -= (d ^ s) - (s + e);
          break;
        default:
          e ^= Integer.reverse(e) ^ e;
      }
      // Four passes, j = 4 to 1, fold the element into e and then e into c.
      for (int j = 4; j > 0; j--) {
        e ^= d - t;
        c -= e ^ j;
      }
      int f = e - ((e + d) * 905 + (e + e));
      a = d - t * f;
      // Each value depends on its own input and, through a and c, on all earlier inputs.
      sorted[i] = Integer.rotateLeft(f, 28) ^ a ^ c;
    }
    // This is the same stable insertion sort: asc true puts the largest mixed value first, and
    // false puts the smallest first.
    for (int i = 1; i < len; i++) {
      int key = sorted[i];
      int j = i - 1;
      while (j >= 0 && (asc ? sorted[j] < key : sorted[j] > key)) {
        sorted[j + 1] = sorted[j];
        j--;
      }
      sorted[j + 1] = key;
    }
    return sorted;
  }

  /**
   * Mixes input with internal seed using a reverse-xor chain.
   *
   * @param param seed
   * @return mixed int
   */
  public int mixSeed(int param) {
    int rev = Integer.reverse(seed ^ param);
    int b = rev ^ 0x17bd4adc;
    // Rotating right by 28 equals rotating left by 4.
    int c = Integer.rotateRight(398281436, 28);
    int d = 398281436 - (rev - c * b);
    // Two passes update c from b and d, then clear d toward seed's lowest set bit.
    for (int k = 0; k < 2; k++) {
      c -= b << (d & 0x1F) ^ ((d | b) ^ d & 0x37B);
      d -= Integer.lowestOneBit(seed) ^ d;
    }
    int e = (c ^ d) - (d >>> (param & 0x1F));
    // & binds before ^, so the left side is (b | param) ^ (b & 0x37), compared as a signed int.
    if (((b | param) ^ b & 0x37) <= c) {
      int f = c >> (e & 0x1F);
      c = c + (f + f) - param * e;
    } else {
      b = (b | b) ^ b & 0x108;
    }
    // The result combines e rotated left by 20 with whichever of c or b the branch just changed.
    return Integer.rotateLeft(e, 20) ^ c ^ b;
  }

  /**
   * Generates a sequence of hash-like longs.
   *
   * @param count sequence length, capped at 64
   * @return generated hashes
   */
  public List<Long> generateHashes(int count) {
    int a = seed ^ count;
    int b = Integer.bitCount(a) ^ 0x17bd4754;
    // The count is clamped to 0 to 64, while a already holds the raw count.
    int bn = Math.min(64, Math.max(0, count));
    List<Long> out = new ArrayList<>();
    int c = 398280532;
    for (int i = 0; i < bn; i++) {
      int x = c - ((b | c) ^ b & 0x190);
      int shift = x & 0x1F;
      // The unsigned shift makes e non-negative whenever shift is above zero. With shift 0, e
      // equals a and may be negative.
      int e = a >>> shift;
      b = b - (x + b + e) ^ (Integer.rotateRight(x, shift) ^ (a + x) * 191);
      // A signed test picks between changing a and resetting x from seed and b.
      if (e >= 28) {
        a += (x << (a & 0x1F)) - (a + a);
      } else {
        x = (seed + b) * 673;
      }
      Integer.highestOneBit(b);
      // Three passes xor x with the same value, since seed and a do not change inside the loop.
      for (int j = 0; j < 3; j++) {
        x ^= (seed | a) ^ a & 0xD2;
      }
      c = x ^ (Integer.reverse(b) ^ b);
      // The high half holds the mixed int, and the low half holds c as unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 2) - b ^ a) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  /**
   * Splits the reversed text into hashed segments.
   *
   * @param input source
   * @return hashed segments
   */
  public List<String> splitSegments(String input) {
    int b = Integer.reverseBytes(seed) ^ 0x17bd49c1;
    String text = input == null ? "" : input;
    // At most 64 characters are split, and a null input gives an empty list.
    int len = Math.min(text.length(), 64);
    List<String> segments = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int c = 398281153;
    for (int i = 0; i < len; i++) {
      // Characters are taken back to front.
      char ch = text.charAt(len - 1 - i);
      int d = b - c;
      int rot = Integer.rotateRight(d, d & 0x1F);
      b += b - d;
      // d and rot stay fixed inside the loop, and rot ^ rot is zero, so the three passes add 3 *
      // 578 * d to b in total.
      for (int j = 0; j < 3; j++) {
        b += (d + d) * 289 - (rot ^ rot);
      }
      c = rot + ((seed | rot) ^ rot & 0x165);
      sb.append(ch);
      // A segment closes when the two low bits of this mix are zero.
      if (((rot >> (b & 0x1F) ^ (b + b) * 315 ^ Integer.rotateLeft(c, 8) ^ b) & 3) == 0) {
        segments.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      segments.add(sb.toString());
    }
    return segments;
  }

  /**
   * Transforms an array of ints with rotating seed.
   *
   * @param input values
   * @return transformed
   */
  public int[] transformInts(int[] input) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x17bd47ad;
    int c = 398280621;
    // A null array is treated as empty, and at most 32 values are transformed.
    int[] local = input == null ? new int[0] : input;
    int len = Math.min(local.length, 32);
    int[] result = new int[len];
    for (int i = 0; i < len; i++) {
      int x = local[i];
      int shift = b & 0x1F;
      Integer.reverse(seed);
      // The four passes add the same rotation of b to a, because b and shift stay fixed.
      for (int j = 0; j < 4; j++) {
        a += Integer.rotateRight(b, shift);
      }
      int d = c ^ (seed ^ c) - (b << (c & 0x1F));
      a = d << (a & 0x1F);
      c = d + (d + b);
      // The element x takes part only through the shift amount x & 31 here, and then through e
      // into b.
      int e = b - ((b << (x & 0x1F)) - Integer.rotateRight(b, c & 0x1F));
      b = e ^ e - seed;
      // Precedence gives (rotateLeft(c, 27) - b) ^ a.
      result[i] = Integer.rotateLeft(c, 27) - b ^ a;
    }
    return result;
  }

  /**
   * Combines two ints through reversing and mixing.
   *
   * @param a first
   * @param b second
   * @return combined
   */
  public int combineInts(int a, int b) {
    // The first step is symmetric in a and b, but reverseBytes(a) on the next line breaks that
    // symmetry.
    int c = b ^ a ^ seed;
    Integer.bitCount(c);
    int d = Integer.reverseBytes(a) ^ c;
    int n = 4;
    int acc;
    // The do-while runs four times, with n = 4, 3, 2, 1, comparing the shifted d against n.
    do {
      int shifted = d << (seed & 0x1F);
      acc = 398281207;
      if (shifted > n) {
        d = (398281207 << (c & 0x1F)) + (Integer.highestOneBit(c) ^ c);
      } else {
        c -= c + c;
      }
    } while (--n > 0);
    // The constant-plus-d term is multiplied before it is xored into the reversed seed.
    int e = c - (Integer.reverse(seed) ^ 0x17bd49f7 ^ (d + 398281207) * 877);
    int f = e ^ d - e - (Integer.highestOneBit(e) ^ e);
    Integer.rotateRight(f, d & 0x1F);
    for (int i = 0; i < 4; i++) {
      acc ^= f - d;
    }
    // The result combines d, f and acc rotated left by 11.
    return d ^ (f ^ Integer.rotateLeft(acc, 11));
  }

  /**
   * Combines two ints and produces a long.
   *
   * @param a first
   * @param b second
   * @return combined long
   */
  public long combineLongs(int a, int b) {
    int mix = a ^ b ^ seed;
    int bits = Integer.bitCount(mix);
    int state = 398281430;
    int acc = bits ^ 0x17bd4ad6;
    int n = 3;
    do {
      // The do-while runs three times, with n = 3, 2, 1. It changes state unless mix * n happens
      // to equal state.
      if (mix * n != state) {
        state ^= acc - seed;
      } else {
        acc = seed + state;
      }
    } while (--n > 0);
    int d = state - (acc * acc ^ acc * a);
    int e = d + d;
    int f = acc - (e - d + d * a);
    int g = e - (e * a ^ Integer.rotateLeft(d, d & 0x1F));
    int h = d - (f - f + (d ^ d));
    // Widening before abs keeps both operands positive. a = Integer.MIN_VALUE gives 2147483648
    // plus a byte of 0 to 255 plus 1, so left and right are at least 1.
    long left = Math.abs((long) a) + (g & 0xff) + 1L;
    long right = Math.abs((long) b) + (h & 0xff) + 1L;
    // Euclid's algorithm: left ends as the greatest common divisor
    long mod;
    // right is at least 1, so the loop runs at least once. For left 5 and right 7 it steps (7,5),
    // (5,2), (2,1), (1,0) and ends with left = 1.
    while (right != 0L) {
      mod = left % right;
      left = right;
      right = mod;
    }
    // The int part is (g ^ (rotateLeft(h, 13) - f)). It sign-extends when xored with the long, so
    // a negative mix flips all of the upper 32 bits.
    return left ^ (g ^ Integer.rotateLeft(h, 13) - f);
  }

  /**
   * Splits the reversed input into mixed tokens.
   *
   * @param input source
   * @return tokens
   */
  public String[] splitTokens(String input) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x17bd49ab;
    String s = input == null ? "" : input;
    // At most 64 characters are split, and null gives an empty array.
    int len = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int c = 398281131;
    for (int i = 0; i < len; i++) {
      // Characters are taken back to front.
      char ch = s.charAt(len - 1 - i);
      b -= a + c;
      int d = (a + a) * 471;
      a = d + (d ^ b);
      // The loop runs once with j = 1, so k is 0 and the rotation by k leaves b unchanged.
      for (int j = 1; j > 0; j--) {
        int k = j - 1;
        if (b >>> (c & 0x1F) <= a) {
          b = (b ^ a) + (c ^ c);
        } else {
          c += Integer.rotateRight(b, k & 0x1F) + (b + c);
        }
      }
      c ^= b + a + (b - ch);
      sb.append(ch);
      // A token closes when the low bit of the mix is zero.
      if (((Integer.rotateLeft(c, 1) - b ^ a) & 1) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      tokens.add(sb.toString());
    }
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Groups numbers into ten hashed buckets.
   *
   * @param input values
   * @return grouped
   */
  public Map<Integer, List<Integer>> groupByMod10(int[] input) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x17bd47ee;
    int n = 32;
    int[] arr = input == null ? new int[0] : input;
    // At most 32 values are grouped, and null acts as an empty array.
    int len = Math.min(arr.length, n);
    Map<Integer, List<Integer>> result = new TreeMap<>();
    int c = 398280686;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      for (int j = 2; j > 0; j--) {
        // Two passes compare seed ^ c with b and update either c or b.
        if ((seed ^ c) == b) {
          c ^= Integer.rotateRight(c, c & 0x1F);
        } else {
          b ^= (a | b) ^ a & 0x30D;
        }
      }
      // This reads c ^ ((c * v) - rotateLeft(b, a & 31)).
      int x = c ^ c * v - Integer.rotateLeft(b, a & 0x1F);
      b = (b + a) * 19 ^ ((a | a) ^ a & 0x138);
      int y = x - ((b + b) * 403 + (x + v));
      c = y - (b + y);
      // Clearing the sign bit keeps the key non-negative, so buckets run from 0 to 9.
      int key = (Integer.rotateLeft(c, 16) ^ a ^ b) & 0x7FFFFFFF;
      int bucket = key % 10;
      List<Integer> bucketList = result.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<>();
        result.put(bucket, bucketList);
      }
      // The stored value is v ^ b, in input order within each bucket.
      bucketList.add(v ^ b);
    }
    return result;
  }

  /**
   * Finds the last index whose hashed state matches a value.
   *
   * @param arr source array
   * @param value target
   * @return index or -1
   */
  public int findIndex(int[] arr, int value) {
    int b = seed ^ value;
    int c = Integer.reverse(b) ^ 0x17bd497b;
    int d = 398281083;
    // A null array scans nothing and returns -1.
    int length = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < length; i++) {
      int e = arr[i];
      // Two passes either mix the element into d or fold c into b.
      for (int j = 2; j > 0; j--) {
        if ((Integer.reverseBytes(c) ^ b) == 27) {
          d ^= c ^ e;
        } else {
          b ^= b - c;
        }
      }
      int f = b - (seed * b ^ Integer.rotateLeft(b, d & 0x1F));
      // The element enters the state here through e * f, so later comparisons depend on earlier
      // elements.
      c = e * f - ((f | d) ^ f & 0x5E);
      b = f ^ (d - c ^ d + c);
      int comp = Integer.rotateLeft(d, 27) - c ^ b;
      // A later match replaces an earlier one, so the last matching index wins.
      if (comp == value) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Groups numbers into eleven hashed buckets.
   *
   * @param input values
   * @return grouped
   */
  public Map<Integer, List<Integer>> groupByMod11(int[] input) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x17bd499f;
    int n = 32;
    int[] arr = input == null ? new int[0] : input;
    // At most 32 values are grouped.
    int len = Math.min(arr.length, n);
    Map<Integer, List<Integer>> result = new TreeMap<>();
    int c = 398281119;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      for (int j = 2; j > 0; j--) {
        // & binds before ^, so cmp is (a | seed) ^ (a & 0x156), compared with c as signed ints.
        int cmp = (a | seed) ^ a & 0x156;
        if (cmp < c) {
          c = b * seed;
        } else {
          b += Integer.rotateLeft(c, seed & 0x1F);
        }
      }
      int d = Integer.highestOneBit(a) ^ b;
      int shift = a & 0x1F;
      int e = c + (Integer.rotateRight(a, shift) ^ d);
      // This adds ((b + v) * 673) ^ ((b + e) * 677) to b.
      b += (b + v) * 673 ^ (b + e) * 677;
      a = Integer.rotateLeft(e, shift) ^ b * v;
      c = e + (e + v);
      // The sign bit is cleared before the remainder, so the buckets are 0 to 10.
      int bucket = ((Integer.rotateLeft(c, 24) - b ^ a) & 0x7FFFFFFF) % 11;
      List<Integer> list = result.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        result.put(bucket, list);
      }
      // Each bucket list stores v ^ b, in input order.
      list.add(v ^ b);
    }
    return result;
  }

  /**
   * Generates a sequence of custom longs.
   *
   * @param count number of values, capped at 64
   * @return sequence
   */
  public List<Long> generateSequence(int count) {
    int a = seed ^ count;
    int b = Integer.reverseBytes(a) ^ 0x17bd47ee;
    // Only n values are produced, from 0 to 64. The raw count has already gone into a.
    int n = Math.min(64, Math.max(0, count));
    List<Long> result = new ArrayList<>();
    int c = 398280686;
    for (int i = 0; i < n; i++) {
      int d = a ^ (b ^ c);
      int e = b - ((b | b) ^ b & 0x242);
      // Four passes compare (c + e) * 165 with j, which picks either an xor into c or an add into
      // d.
      for (int j = 0; j < 4; j++) {
        if ((c + e) * 165 == j) {
          c ^= d + e;
        } else {
          d += Integer.rotateLeft(c, c & 0x1F) ^ d + e;
        }
      }
      c = c + d ^ Integer.rotateLeft(e, i & 0x1F);
      Integer.rotateLeft(d, d & 0x1F);
      Integer.highestOneBit(e);
      // Three passes fold reverseBytes(d) into c.
      for (int j = 0; j < 3; j++) {
        c = (Integer.reverseBytes(d) ^ c) - (c - d);
      }
      b = e ^ (c ^ e);
      a = d - (c - seed);
      // The mixed int fills the high 32 bits, and c as unsigned fills the low 32 bits.
      result.add(Long.valueOf((long) (Integer.rotateLeft(c, 11) - b ^ a) << 32 ^ c & 0xffffffffL));
    }
    return result;
  }

  /**
   * Mixes a single integer.
   *
   * @param param input
   * @return mixed int
   */
  public int mixCode(int param) {
    // bitCount lies between 0 and 32, which fits in six bits, so b differs from the constant only
    // in its low six bits and has at most 33 values.
    int b = Integer.bitCount(seed ^ param) ^ 0x17bd4ad6;
    int c = ((b | b) ^ b & 0x39C)
        - (Integer.rotateRight(398281430, seed & 0x1F) ^ (Integer.lowestOneBit(398281430) ^ b));
    int d = 398281430 - (param * b ^ (b ^ c));
    Integer.reverseBytes(d);
    // Four passes subtract a term built from d, which stays fixed during the loop.
    for (int i = 0; i < 4; i++) {
      c -= d + d - (d << (seed & 0x1F));
    }
    int e = c - (Integer.highestOneBit(b) ^ d);
    // Precedence gives (rotateLeft(d, 16) + b) ^ e.
    return Integer.rotateLeft(d, 16) + b ^ e;
  }

  /**
   * Combines two ints into a single int.
   *
   * @param p1 first
   * @param p2 second
   * @return combined
   */
  public int combinePair(int p1, int p2) {
    // The xor makes b the same for (p1, p2) and (p2, p1). Later steps use p1 alone.
    int b = p2 ^ p1 ^ seed;
    int c = Integer.bitCount(b) ^ 0x17bd498e;
    int n = 398281102;
    // This is a signed comparison after wraparound, and it decides whether b or c is rebuilt.
    if (b + n <= c) {
      int base = b + Integer.rotateLeft(n, p1 & 0x1F);
      b = base + (Integer.rotateRight(n, base & 0x1F) - seed * base);
    } else {
      c = (b << (c & 0x1F)) + (b + p1);
    }
    int d = c + ((b ^ c) - n * p1);
    Integer.rotateRight(d, d & 0x1F);
    int e = b + d - (Integer.highestOneBit(d) ^ b);
    // highestOneBit(b) ^ b is zero only when b has at most one set bit. For b = 8, 8 ^ 8 = 0, and
    // the first formula is used.
    int f = (Integer.highestOneBit(b) ^ b) == 0 ? b * e ^ d - (b - p1) : Integer.highestOneBit(e) ^ e;
    // The result is (b + (e + b - 2e)) ^ (rotateLeft(e, 18) + f).
    return b + (e + b - (e + e)) ^ Integer.rotateLeft(e, 18) + f;
  }

  /**
   * Finds last matching index.
   *
   * @param arr values
   * @param val target
   * @return index or -1
   */
  public int findLastIndex(int[] arr, int val) {
    int b = this.seed ^ val;
    int c = Integer.reverseBytes(b) ^ 0x17bd49f0;
    // A null array gives length zero, and at most 32 elements are checked.
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    int base = 398281200;
    for (int i = 0; i < len; i++) {
      int t = arr[i];
      int x = base ^ (this.seed + base ^ (Integer.highestOneBit(c) ^ b));
      b -= b - this.seed - (Integer.lowestOneBit(c) ^ c);
      base = x & 0x2A4 ^ (x | t);
      int s = this.seed;
      // On the usual branch, c ^= c ^ t sets c to the element t.
      if (b << (s & 0x1F) != c) {
        c ^= c ^ t;
        b ^= (base ^ base) + (base - s);
      } else {
        c -= b * base;
      }
      // Four passes, j = 3 to 0, each alternate between c and base using b's low five bits as the
      // shift.
      for (int j = 3; j >= 0; j--) {
        int shift = b & 0x1F;
        c -= (base + t) * 869 ^ base << shift;
        base = base - j + (c >>> shift);
      }
      // Later matches overwrite idx, so the last matching position is returned.
      if ((Integer.rotateLeft(base, 7) ^ b ^ c) == val) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Finalizes a mixed int using the seed.
   *
   * @param val input int
   * @return finalized value
   */
  public int finalizeInt(int val) {
    int a = val ^ seed;
    int b = Integer.reverse(a) ^ 0x17bd47f2;
    int c = a - (Integer.lowestOneBit(seed) ^ 0x17bd47f2 ^ a << (b & 0x1F));
    int s = seed;
    // Under wraparound, this equals -(b + c - s).
    int d = 398280690 - (398280690 + b + (c - s));
    int e = c ^ ((d | b) ^ d & 0x236);
    int f = d + (d + e + (s + e));
    // Two passes, each choosing its update by whether f ^ seed equals 14.
    for (int i = 0; i < 2; i++) {
      int sd = seed;
      if ((f ^ sd) != 14) {
        f ^= e * sd - (sd + f);
      } else {
        f -= (sd ^ f) - ((e | f) ^ e & 0xFB);
      }
    }
    // The rotated term is f minus ((f ^ b) minus f with the 0xB6 bits cleared).
    return e ^ Integer.rotateLeft(f - ((f ^ b) - ((f | f) ^ f & 0xB6)), 28) ^ b;
  }

  /**
   * Hashes the reversed text into printable characters.
   *
   * @param input text
   * @return hashed text
   */
  public String hashString(String input) {
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0x17bd4849;
    int c = 398280777;
    // Null input gives len 0, so charAt is never called on a null reference.
    int len = input == null ? 0 : Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Characters are taken back to front.
      char ch = input.charAt(len - 1 - i);
      int d = b + (((a | a) ^ a & 0x2D8) + (a << (b & 0x1F)));
      Integer.reverseBytes(c);
      Integer.reverseBytes(a);
      // Two passes recompute a from c and pull c down by a term from d.
      for (int j = 2; j > 0; j--) {
        a = c << (this.seed & 0x1F) ^ (Integer.reverse(c) ^ c);
        c -= Integer.bitCount(d) ^ d;
      }
      int x = this.seed ^ c ^ d;
      // sel takes values 0 to 3: 0 folds c's lowest set bit into x, 1 adds a rotation into a, and
      // 2 or 3 rebuild x from seed and c.
      int sel = (Integer.bitCount(x) ^ x) & 3;
      if (sel != 0) {
        if (sel != 1) {
          x = Integer.reverse(this.seed) ^ c;
        } else {
          a += Integer.rotateRight(x, ch & 0x1F) + (x - x);
        }
      } else {
        x ^= Integer.lowestOneBit(c) ^ c;
      }
      // This reads (c + ch) ^ (ch * c) ^ x.
      b = c + ch ^ ch * c ^ x;
      // Six bits plus 32 keep each character between space and underscore.
      sb.append((char) (((Integer.rotateLeft(c, 3) - b ^ a) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits by mixed signal into string tokens.
   *
   * @param input text
   * @return split result
   */
  public String[] splitBySignal(String input) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x17bd4a7c;
    String str = input == null ? "" : input;
    // At most 64 characters are split, and a null input gives an empty array.
    int len = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int c = 398281340;
    for (int i = 0; i < len; i++) {
      // Characters are read front to back.
      char ch = str.charAt(i);
      // Three passes update a, and the rotation branch runs only when c ^ b equals 28.
      for (int j = 3; j > 0; j--) {
        if ((c ^ b) != 28) {
          a = a * seed ^ (a ^ b);
        } else {
          a ^= Integer.rotateLeft(c, c & 0x1F);
        }
      }
      int d = c ^ Integer.rotateLeft(c, ch & 0x1F) + ((c | b) ^ c & 0x352);
      int e = a ^ ((a | a) ^ a & 0x1D4) + ((b | ch) ^ b & 0xB6);
      // Multiplying by 17 can wrap, so this signed test does not follow the sign of e alone.
      if ((e + ch) * 17 >= ch) {
        e ^= Integer.rotateRight(b, e & 0x1F) + (d ^ d);
        c = d >> (e & 0x1F);
      } else {
        c = d + Integer.rotateRight(b, b & 0x1F);
      }
      b -= b * ch + (Integer.highestOneBit(c) ^ e);
      int s = seed;
      int f = e ^ e - s;
      a = f + s * f;
      sb.append(ch);
      // A token closes when the two low bits are zero.
      if (((Integer.rotateLeft(c, 30) ^ a ^ b) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Hashes a String with an additional integer salt.
   *
   * @param input text
   * @param salt salt
   * @return hash int
   */
  public int hashWithSeed(String input, int salt) {
    // s1 starts as salt ^ seed, so salt 0 starts from seed alone.
    int s1 = salt ^ this.seed;
    int s2 = Integer.reverse(s1) ^ 0x17bd4823;
    int s3 = 398280739;
    String txt = input == null ? "" : input;
    int len = Math.min(txt.length(), 64);
    for (int i = 0; i < len; i++) {
      // Characters are taken back to front within the first 64.
      char c = txt.charAt(len - 1 - i);
      for (int j = 1; j > 0; j--) {
        // The loop runs once. The test s3 * s3 != s3 is false, for example, when s3 is 0 or 1, and
        // then s1 ^ s1, which is zero, is subtracted.
        s1 -= s3 * s3 != s3 ? (s2 ^ s1) + (s1 + s3) * 809 : s1 ^ s1;
      }
      s3 -= s2 ^ s3;
      int d = s1 - (((s1 | s1) ^ s1 & 0x1EA) - (Integer.reverse(seed) ^ s1));
      int sd = seed;
      int e = (d | sd) ^ d & 0x168;
      s1 = d + (e << (s3 & 0x1F));
      int f;
      // The product is compared with the character code, which chooses the update for s3 and f.
      if ((s1 + sd) * 435 != c) {
        s3 ^= (e + s3) * 453 - (sd + s3);
        f = Integer.highestOneBit(s1) ^ s1;
      } else {
        f = (s1 + s1) * 339 ^ e;
      }
      int g = f * s3;
      s2 = g ^ g;
    }
    // For null or empty text this comes from the starting values, which depend on salt and seed.
    return Integer.rotateLeft(s3, 21) + s2 ^ s1;
  }

  /**
   * Finds the last index whose hashed state matches a key.
   *
   * @param source int array
   * @param key target
   * @return index or -1
   */
  public int findMatchIndex(int[] source, int key) {
    int t = seed ^ key;
    int a = 398280843;
    int b = Integer.reverseBytes(t) ^ 0x17bd488b;
    // A null array gives length zero, and at most 32 elements are checked.
    int nlen = source == null ? 0 : Math.min(source.length, 32);
    int resIndex = -1;
    for (int i = 0; i < nlen; i++) {
      int v = source[i];
      int d = ((b | b) ^ b & 0x12A) - (seed + a) * 975;
      // The element v enters b here, before b is recomputed in the loop.
      b += (v + a) * 415 ^ ((b | a) ^ b & 0x268);
      for (int j = 0; j < 2; j++) {
        b = (a >>> (d & 0x1F)) + Integer.rotateRight(a, a & 0x1F);
      }
      a = Integer.rotateRight(a, seed & 0x1F) - (d - b);
      // A later match overwrites resIndex, so the last matching index is returned.
      if ((Integer.rotateLeft(a, 19) ^ d ^ b) == key) {
        resIndex = i;
      }
    }
    return resIndex;
  }

  /**
   * Prefixes map keys using iterative hashing.
   *
   * @param inputMap map
   * @param prefix prefix
   * @return rekeyed
   */
  public Map<String, String> prefixKeysIter(Map<String, String> inputMap, String prefix) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x17bd49f3;
    int c = 398281203;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty LinkedHashMap, and the input order is kept otherwise.
    if (inputMap == null) return out;
    String pref = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : inputMap.entrySet()) {
      // A fresh three-slot array per entry holds values taken from b before c is mixed.
      int[] seeds = new int[3];
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      seeds[0] = b >>> (seed & 0x1F);
      seeds[1] = b - a;
      seeds[2] = b >>> (kh & 0x1F);
      // Three passes fold each slot, multiplied by b, into c.
      for (int i = 0; i < 3; i++) {
        c += b ^ c ^ seeds[i] * b;
      }
      int d = a ^ (c ^ b) - (a + c);
      // Three passes alternate between c and d, each using the key hash.
      for (int i = 0; i < 3; i++) {
        c -= (d ^ kh) - Integer.rotateRight(c, b & 0x1F);
        d += (c + c) * 283 ^ (Integer.bitCount(b) ^ b);
      }
      // a and c carry into the next entry, so each suffix depends on all earlier keys in iteration
      // order.
      a = (b >>> (d & 0x1F)) + (Integer.reverseBytes(kh) ^ c);
      c += b >>> (seed & 0x1F);
      // The suffix is the unsigned lowercase hex of the mix. Keys that collide keep the later
      // value, and null keys and values are written as "null".
      out.put(pref + k + Integer.toHexString(Integer.rotateLeft(c, 19) ^ a ^ b), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes a single integer.
   *
   * @param input input integer
   * @return mixed integer
   */
  public int mixBits(int input) {
    int b = seed ^ input;
    int c = Integer.reverse(b) ^ 0x17bd4afd;
    int a = seed;
    int d = ((b & 0x293 ^ (b | 0x17bd4afd)) + a) * 949;
    // d >> 29 keeps the top three bits of d as a signed value.
    int e = d - ((d >> 29) + ((0x17bd4afd | input) ^ 0xCC));
    int f = input * c ^ Integer.rotateRight(398281469, a & 0x1F) ^ 0x17bd4afd;
    // e ^ e is zero, so this branch is taken only when c is zero.
    if ((e ^ e) == c) {
      int g = e ^ c * f - (e + c);
      e = g + ((seed | g) ^ g & 0x24D);
    } else {
      f ^= e - e;
    }
    int h = f - (e - c);
    // Two passes run with i = 1 and i = 0. c is updated unless h - i equals c.
    for (int i = 1; i >= 0; i--) {
      if (h - i != c) {
        c ^= e + c ^ (Integer.reverseBytes(seed) ^ e);
      } else {
        h += c;
      }
    }
    return Integer.rotateLeft(h, 19) ^ e ^ c;
  }

  /**
   * Scales doubles with deterministic factors.
   *
   * @param input values
   * @return scaled
   */
  public double[] scaleDoublesMixed(double[] input) {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x17bd4ab7;
    int c = 398281399;
    // A null array gives an empty result, and at most 32 values are scaled.
    int clen = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[clen];
    for (int i = 0; i < clen; i++) {
      // Only the low 32 bits of the value's bit pattern enter the mix.
      int rb = (int) Double.doubleToLongBits(input[i]);
      int d = c + ((Integer.reverse(b) ^ a) - Integer.rotateRight(a, b & 0x1F));
      int e;
      if (this.seed + a < d) {
        e = b ^ Integer.highestOneBit(a);
      } else {
        e = b - ((a | 1) ^ a & 0x15);
      }
      int f = d + (a + e - (d - rb));
      a = Integer.reverseBytes(e) ^ e;
      c = f - ((e >> (e & 0x1F)) + (Integer.reverse(this.seed) ^ f));
      // This is a signed comparison with wraparound. It decides whether c is reset toward a + e *
      // e.
      if ((c + a) * 167 <= e) {
        c += a - c + e * e;
      }
      int g = c >> (c & 0x1F);
      b = (e ^ this.seed) + g;
      // The factor is 1 to 128 and the denominator is at least 1, so zero, NaN and infinities keep
      // their nature and sign.
      out[i] = input[i] * (((Integer.rotateLeft(c, 5) ^ a ^ b) & 0x7F) + 1.0)
          / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Mixes ints deterministically and insertion-sorts the results.
   *
   * @param in values
   * @param asc true to order from largest to smallest, false for the reverse
   * @return sorted
   */
  public int[] sortIntsSeeded(int[] in, boolean asc) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x17bd488c;
    int c = 398280844;
    // A null array gives length zero, and at most 32 values are mixed.
    int len = in == null ? 0 : Math.min(in.length, 32);
    int[] res = new int[len];
    for (int i = 0; i < len; i++) {
      int val = in[i];
      for (int j = 0; j < 2; j++) {
        c ^= seed ^ a ^ a - a;
      }
      int d = (c + seed) * 483;
      int shift = b & 0x1F;
      int e = d + (b >>> shift);
      // b becomes a rotated by the old b's low five bits.
      b = Integer.rotateLeft(a, shift);
      int s = seed;
      c = e ^ (b << (s & 0x1F)) - (b - s);
      // Each value is the xor of c rotated left by 8 with a and b.
      res[i] = Integer.rotateLeft(c, 8) ^ a ^ b;
    }
    // The same stable insertion sort is used here: asc true puts the largest first.
    for (int i = 1; i < len; i++) {
      int key = res[i];
      int j = i - 1;
      while (j >= 0 && (asc ? res[j] < key : res[j] > key)) {
        res[j + 1] = res[j];
        j--;
      }
      res[j + 1] = key;
    }
    return res;
  }

  /**
   * Scales doubles with deterministic factors.
   *
   * @param input values
   * @return scaled
   */
  public double[] scaleDoublesSeeded(double[] input) {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x17bd4825;
    int c = 398280741;
    // A null array gives an empty result.
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] res = new double[len];
    for (int i = 0; i < len; i++) {
      // Only the low 32 bits of the bit pattern are kept, and their lowest set bit enters d.
      int rb = (int) Double.doubleToLongBits(input[i]);
      int d = Integer.lowestOneBit(rb) ^ c;
      int s = seed;
      b += d + (c ^ s);
      int e = c * a + ((a | s) ^ a & 0x15B);
      // Three passes: a signed test on the rotated e picks between reshaping a and pulling b down.
      for (int j = 3; j > 0; j--) {
        if (Integer.rotateLeft(e, a & 0x1F) > 10) {
          a = (b | rb) ^ b & 0x27F;
        } else {
          b -= (a ^ j) + (e ^ b);
        }
      }
      c = e << (seed & 0x1F);
      // The factor is 1 to 128, and the denominator is at least 1.
      res[i] = input[i] * (((Integer.rotateLeft(c, 3) + b ^ a) & 0x7F) + 1.0)
          / (Math.abs((double) b) + 1.0);
    }
    return res;
  }

  /**
   * Prefixes map keys and appends a deterministic hex hash.
   *
   * @param inputMap original
   * @param add prefix
   * @return new map
   */
  public Map<String, String> rekeyMapSimple(Map<String, String> inputMap, String add) {
    int a = seed;
    // c is set once here and never changes in the loop, so only a carries state from entry to
    // entry.
    int c = 0x17bd47e4 ^ Integer.bitCount(a);
    Map<String, String> res = new LinkedHashMap<>();
    if (inputMap == null) {
      return res;
    }
    String pref = add == null ? "" : add;
    for (Map.Entry<String, String> e : inputMap.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // b is rebuilt for each entry from a and c.
      int b = a ^ c;
      // The shift amount is (a + (seed ^ b)) & 31, since b ^ b is zero. The result is then ((c >>>
      // amount) + c) ^ b.
      int d = (c >>> (a + (seed ^ b ^ (b ^ b)) & 0x1F)) + c ^ b;
      // Only the key hash's highest set bit reaches a, so keys with the same top bit update a the
      // same way.
      a = (Integer.highestOneBit(kh) ^ d) - (c ^ d);
      // The suffix is the unsigned lowercase hex of the mix. Collisions keep the later value.
      res.put(pref + k + Integer.toHexString(Integer.rotateLeft(d, 20) ^ a ^ c), String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Scales doubles with rotated hashing.
   *
   * @param source array
   * @return transformed
   */
  public double[] scaleDoublesRotated(double[] source) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x17bd4ac8;
    int c = 398281416;
    // A null array gives an empty result, and at most 32 values are scaled.
    int clen = source == null ? 0 : Math.min(source.length, 32);
    double[] out = new double[clen];
    for (int i = 0; i < clen; i++) {
      Double.doubleToLongBits(source[i]);
      // Three passes, j = 3 to 1, compare a shifted right by j with b.
      for (int j = 3; j > 0; j--) {
        if (a >> (j & 0x1F) > b) {
          b = a - seed + (b - a);
        } else {
          a ^= Integer.rotateRight(a, a & 0x1F) - Integer.rotateRight(b, b & 0x1F);
        }
      }
      int mask = c & 0x1F;
      int rot = Integer.rotateRight(b, mask);
      int d = Integer.rotateLeft(b, mask) ^ rot;
      int s = seed;
      b = d + s - ((b + (a >> (d & 0x1F)) | d) ^ d & 0x192);
      // The product can wrap, so this signed test does not follow the sign of b alone.
      if ((s + b) * 955 >= b) {
        a += b ^ a;
      } else {
        Integer.highestOneBit(a);
      }
      c = seed * a ^ Integer.rotateRight(a, a & 0x1F);
      // The factor is 1 to 128 and comes from the mixed state. The denominator is |b| + 1.
      out[i] = source[i] * (((Integer.rotateLeft(c, 21) ^ a ^ b) & 0x7F) + 1.0)
          / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Groups numbers, taken in reverse order, into nine hashed buckets.
   *
   * @param arr values
   * @return grouped
   */
  public Map<Integer, List<Integer>> groupByMod9(int[] arr) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x17bd48b9;
    int c = 398280889;
    // A null array gives length zero, and at most 32 values are grouped.
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      // Values are taken from the last one back to the first, so within a bucket they appear in
      // reverse input order.
      int val = arr[len - 1 - i];
      int d;
      // This is a signed comparison of c + b with the value.
      if (c + b >= val) {
        a -= c ^ seed ^ c * b;
        d = b - ((seed | a) ^ a & 0x21E ^ a >> (b & 0x1F));
      } else {
        d = c << (a & 0x1F);
      }
      // Four passes fold d and a's top bit into a.
      for (int j = 0; j < 4; j++) {
        a += d >> (a & 0x1F) ^ (Integer.highestOneBit(a) ^ a);
      }
      int e = Integer.bitCount(c) ^ d;
      int s = seed;
      a = a + (c - val) ^ (e ^ ((c | s) ^ c & 0x252));
      b = d - ((a + a) * 713 + ((d | c) ^ d & 0x2B1));
      c += a ^ b ^ c - s;
      // The sign bit is cleared before the remainder, so the buckets are 0 to 8.
      int key = ((Integer.rotateLeft(c, 25) - b ^ a) & 0x7FFFFFFF) % 9;
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      // The stored value is val ^ b.
      bucket.add(val ^ b);
    }
    return out;
  }

  /**
   * Rekeys a map using deterministic hashing and hex key suffix.
   *
   * @param src original map
   * @param pre prefix string
   * @return rekeyed map
   */
  public Map<String, String> rekeyMapHashed(Map<String, String> src, String pre) {
    int a = this.seed;
    int b = Integer.reverseBytes(a) ^ 0x17bd4825;
    int c = 398280741;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map, and the input order is kept otherwise.
    if (src == null) {
      return out;
    }
    String prefix = pre == null ? "" : pre;
    for (Map.Entry<String, String> e : src.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      // Four passes compare b ^ i with c and fold the key hash's lowest set bit into a, or fold b
      // into c.
      for (int i = 0; i < 4; i++) {
        if ((b ^ i) > c) {
          a ^= (Integer.lowestOneBit(kh) ^ c) + ((b | a) ^ b & 0x392);
        } else {
          c ^= (b << (a & 0x1F)) + ((b | b) ^ b & 0xEF);
        }
      }
      int d = b ^ (c ^ c) - (c - kh);
      // Four passes, n = 4 to 1, each either reset c from a and seed or pull c down by c * d.
      for (int n = 4; n > 0; n--) {
        if (c >> (c & 0x1F) < a) {
          int s = this.seed;
          c = s ^ a ^ (a + s) * 891;
        } else {
          c -= c * d + (c >>> (n & 0x1F));
        }
      }
      int f = a ^ (c + a) * 963;
      int g = f & 0x234 ^ (f | f);
      b = d + Integer.rotateLeft(g, c & 0x1F);
      // a and b carry into the next entry, so each suffix depends on every earlier key.
      a = g + ((g + b) * 927 - kh * c);
      // The suffix is the unsigned lowercase hex of the mix. Collisions keep the later value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 25) ^ a ^ b), String.valueOf(e.getValue()));
    }
    return out;
  }
}
