/*
 * Deterministic integer mixing routines that turn ints, longs, strings, byte arrays, matrices and
 * string maps into hashes, buckets, chunk lists, packed longs or rewritten maps. Each method seeds
 * its own local s, acc and mix words from the public key field, plus any seed or scalar argument,
 * then folds a capped prefix of its input through shifts, rotations, multiplies and XORs. Inputs
 * are capped at 16 matrix rows and columns, 32 array elements or 64 characters. No method writes
 * to a field, so calls need no order. Apart from chainMix, which also calls MixingHasher2, a
 * result depends only on the arguments and the current key.
 */
package app.hash136;

import app.hash138.MixingHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
  /**
   * Read by every method as the main seed word. The field is public and not final, so changing it
   * changes every later result. With the default 549943, key & 0x1f is 23, and that is the shift
   * or rotate amount wherever the code uses key & 0x1f.
   */
  public int key = 549943;

  public final long salt;

  public Mixer() {
    salt = 169913979L;
  }

  /**
   * Folds up to the first 64 characters of text into one int, last character first, starting from
   * seed ^ key; a null or empty text yields the finish formula applied to the starting state
   * alone.
   */
  public int hashText(String text, int seed) {
    int s = seed ^ key;
    int acc = 169914402;
    int mix = Integer.reverseBytes(s);
    mix ^= 0xa20b022;
    int n = (text == null) ? 0 : Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      // Reads backwards through the capped prefix: for "abc" the loop sees 'c', 'b', 'a'.
      char c = text.charAt(n - 1 - i);
      int t;
      // Only when s squared (wrapping) equals acc does the rotate branch run; it then sets mix to
      // zero, because acc ^ acc is 0.
      if (s * s == acc) {
        int keyed = mix ^ key;
        t = Integer.rotateRight(s, c & 0x1f) ^ keyed;
        mix = acc ^ acc;
      } else {
        // Shift binds looser than +, so this is (s << (mix & 0x1f)) ^ (s + s).
        t = s << (mix & 0x1f) ^ s + s;
      }
      int u = (mix >> (mix & 0x1f)) - (t + acc) * 763 - Integer.rotateRight(acc, key & 0x1f);
      acc += Integer.rotateLeft(acc, key & 0x1f);
      mix -= ((u | acc) ^ u & 0x1c) - (mix + acc);
      int rounds = 4;
      // acc and so shift are fixed during these four rounds. u -= u - key leaves u equal to key,
      // and the other branch leaves u equal to rounds - (acc >> shift), so each round replaces u
      // and only the final round's choice survives.
      do {
        int shift = acc & 0x1f;
        if (Integer.rotateRight(u, shift) < acc) {
          u -= u - key;
        } else {
          u -= u - rounds + (acc >> shift);
        }
      } while (--rounds > 0);
      s = u - ((mix | c) ^ mix & 0x305);
    }
    // Parsed as (rotateLeft(acc, 5) - mix) ^ s.
    return Integer.rotateLeft(acc, 5) - mix ^ s;
  }

  /**
   * Puts up to the last 32 elements, read from the back, into five buckets keyed 0 to 4. Each
   * stored value is x ^ mix rather than x, and the TreeMap returns the buckets in ascending key
   * order. A null or empty array gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketIntsMod5(int[] data) {
    int s = key;
    int acc = 169914597;
    int mix = Integer.bitCount(s) ^ 0xa20b0e5;
    int n = (data == null) ? 0 : Math.min(data.length, 32);

    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = data[n - 1 - i];

      int t = s - (s >> (s & 0x1f) ^ (Integer.highestOneBit(x) ^ s));
      acc -= acc >> (t & 0x1f);
      int u = t - ((mix + t) * 849 + (Integer.reverseBytes(t) ^ acc));
      s = u ^ (u + u) * 579;

      // (mix * x) & 3 is always 0 to 3, so default takes the value 3.
      switch (mix * x & 3) {
        case 0:
          s ^= key + s;
          break;
        case 1:
          acc += (acc + mix) * 801;
          break;
        case 2:
          s ^= (Integer.highestOneBit(acc) ^ mix) - (Integer.highestOneBit(x) ^ mix);
          break;
        default:
          s -= acc - key - (mix + acc) * 533;
          break;
      }

      Integer.rotateLeft(mix, mix & 0x1f);
      for (int r = 0; r < 3; r++) {
        // acc - acc is 0, so each pass is just s = (s + mix) * 399 with mix held fixed.
        s = (s + mix) * 399 ^ acc - acc;
      }
      mix += s ^ acc;

      // Masking with 0x7fffffff clears the sign bit before % 5, so bin is always 0 to 4 even when
      // the mixed word is negative.
      int bin = ((Integer.rotateLeft(acc, 14) - mix ^ s) & 0x7fffffff) % 5;

      // Buckets are created on first use, so only bins that received at least one value appear in
      // the map.
      List<Integer> arr = out.get(bin);
      if (arr == null) {
        arr = new ArrayList<Integer>();
        out.put(bin, arr);
      }
      arr.add(x ^ mix);
    }
    return out;
  }

  /**
   * Maps one int to another with no loop: x is mixed with key, reversed and rotated by its own low
   * five bits, and a two-bit switch picks one last adjustment.
   */
  public int mixInt(int x) {
    int s = key ^ x;
    int rev = Integer.reverse(s) ^ 0xa20b227;
    int rot = x & 0x1f;
    // Shift binds tighter than ^, so this is rotateRight(constant, rot) ^ (rev >> rot).
    int mix = Integer.rotateRight(169914919, rot) ^ rev >> rot;
    int t = rev - s * x;
    int u = t >> (t & 0x1f);
    int acc = u + key;
    int tail = u + (key + mix - (Integer.bitCount(mix) ^ u));

    // (mix + tail) & 3; values 2 and 3 both take the default branch, which changes tail instead of
    // acc.
    switch (mix + tail & 3) {
      case 0:
        acc ^= (key ^ tail) + Integer.rotateRight(mix, rot);
        break;
      case 1:
        acc -= key + mix ^ Integer.rotateRight(mix, rot);
        break;
      default:
        tail += key ^ tail ^ (Integer.lowestOneBit(tail) ^ mix);
        break;
    }

    // Parsed as acc ^ (rotateLeft(mix, 16) + tail).
    return acc ^ Integer.rotateLeft(mix, 16) + tail;
  }

  /**
   * Same bucketing pattern as bucketIntsMod5 but with fifteen buckets keyed 0 to 14. It reads the
   * last 32 elements from the back, stores x ^ mix and keeps keys sorted in a TreeMap.
   */
  public Map<Integer, List<Integer>> bucketIntsMod15(int[] data) {
    int s = key;
    int mix = 0xa20b084 ^ Integer.bitCount(s);
    int n = (data == null) ? 0 : Math.min(data.length, 32);

    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = data[n - 1 - i];

      int rot = x & 0x1f;
      int shifted = mix >> rot;
      if ((Integer.highestOneBit(key) ^ mix) <= 26) {
        s -= (s + mix) * 179 + Integer.rotateRight(mix, rot);
        mix += s;
      } else {
        // shifted - shifted is 0, so mix only takes lowestOneBit(x) XORed in.
        mix = (mix ^ Integer.lowestOneBit(x)) + (shifted - shifted);
      }

      int[] terms = {shifted ^ s, Integer.highestOneBit(shifted) ^ shifted, s * mix};
      // Each pass sets s to s - terms[j] - s, that is -terms[j], so after the loop s is -(s *
      // mix), using the s and mix that held when the array was built.
      for (int j = 0; j < 3; j++) {
        s -= terms[j] + s;
      }
      s = s + (Integer.reverse(key) ^ shifted) + (key + mix);

      // The sign bit is cleared before % 15, so idx is always 0 to 14.
      int idx = ((Integer.rotateLeft(shifted, 26) ^ s ^ mix) & 0x7fffffff) % 15;

      List<Integer> lst = out.get(idx);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        out.put(idx, lst);
      }
      lst.add(x ^ mix);
    }
    return out;
  }

  /**
   * Folds up to 64 characters, last first, into an int starting from seed ^ key, like hashText but
   * with its own constants and update steps.
   */
  public int mixText(String text, int seed) {
    int s = seed ^ key;
    int acc = 169914100;
    int mix = Integer.reverseBytes(s);
    mix ^= 0xa20aef4;
    int n = (text == null) ? 0 : Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      s ^= mix * key + (key + mix);
      int rounds = 3;
      do {
        // Either branch may run on each of the three rounds. The then-branch sets acc from mix
        // alone, so repeating it gives the same value; the else-branch multiplies acc by s.
        if ((Integer.reverseBytes(key) ^ acc) >= acc) {
          acc = Integer.reverse(mix) ^ mix;
        } else {
          acc -= acc * s;
        }
      } while (--rounds > 0);

      // Parsed as ((mix | s) ^ (mix & 0x1fe)) <= mix; when it holds, mix is rebuilt from the
      // character, otherwise acc is reduced to -mix.
      if (((mix | s) ^ mix & 0x1fe) <= mix) {
        int t = s - c;
        mix = t - s * t;
      } else {
        acc -= mix + acc;
      }

      int u = acc - key;
      int rot = c & 0x1f;
      mix ^= u ^ Integer.rotateRight(s, rot);
      // Unsigned shift, so a negative mix adds no sign-filled ones into acc.
      acc -= mix >>> rot;
    }

    return Integer.rotateLeft(acc, 29) - mix ^ s;
  }

  /**
   * Splits the first 64 characters into pieces in their original order. Each character is appended
   * before the cut test, so no piece is empty and joining the pieces gives back the capped prefix.
   * A null or empty text gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int s = key;
    int acc = 169914020;
    int mix = Integer.reverse(s);
    mix ^= 0xa20aea4;

    int n = (text == null) ? 0 : Math.min(text.length(), 64);

    List<String> out = new ArrayList<String>();

    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      for (int j = 0; j < 2; j++) {
        mix -= acc << (key & 0x1f);
      }
      int rounds = 4;
      while (rounds-- > 0) {
        // With the default key this compares mix with mix >>> 23; the two match only when mix is
        // 0.
        if (mix >>> (key & 0x1f) != mix) {
          s = Integer.rotateRight(acc, s & 0x1f) ^ ((key | s) ^ s & 0x185);
        } else {
          acc -= Integer.rotateRight(mix, key & 0x1f) ^ acc + mix;
        }
      }
      int t = Integer.reverseBytes(acc) ^ acc;
      mix = mix - (t ^ s >>> (key & 0x1f)) ^ s;
      s += (acc >>> (acc & 0x1f)) - (mix << (key & 0x1f));

      cur.append(c);
      // & 5 tests bits 0 and 2 of the mixed word, so a cut happens only when both are clear.
      if (((Integer.rotateLeft(acc, 11) - mix ^ s) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the tail that ended without a cut; an empty builder is skipped so no empty string is
    // added.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Scales up to 32 doubles, first to last, returning a new array of that length. Each value is
   * multiplied by a factor from 1 to 128 and divided by |mix| + 1, so signs are kept, zero stays
   * zero, and NaN and infinities stay as they are.
   */
  public double[] scaleDoubles(double[] values) {
    int s = key;
    int mix = Integer.reverse(s) ^ 0xa20b20c;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Keeps only the low 32 bits of the IEEE bit pattern; the high word, which holds the sign
      // and exponent, is dropped by the cast.
      int h = (int) Double.doubleToLongBits(values[i]);

      int rounds = 3;
      do {
        if ((s + mix) * 851 >= 169914892) {
          s -= mix << (key & 0x1f) ^ (s + key) * 457;
        } else {
          mix ^= (key | mix) ^ mix & 0x16b ^ 169914892 - key;
        }
      } while (--rounds > 0);

      // >>> binds tighter than ^, so the constant is shifted first and then XORed with s.
      int acc = (s ^ 169914892 >>> (key & 0x1f)) - (mix - key);
      s = acc + ((acc >> (h & 0x1f)) - (0xa20b20c ^ h)) - (h + mix) * 223;
      // & 0x7f gives 0 to 127, so the numerator factor is 1.0 to 128.0. Casting mix to double
      // before Math.abs keeps the divisor positive even for Integer.MIN_VALUE, where it becomes
      // 2147483649.0.
      out[i] = values[i] * (((Integer.rotateLeft(169914892, 1) ^ s ^ mix) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Buckets up to 32 elements, first to last, into eleven bins keyed 0 to 10, storing x ^ mix. The
   * LinkedHashMap keeps bins in the order each was first used rather than sorted.
   */
  public Map<Integer, List<Integer>> bucketIntsMod11(int[] data) {
    int s = key;
    int acc = 169914612;
    int mix = Integer.reverseBytes(s) ^ 0xa20b0f4;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = data[i];
      int rot = Integer.rotateRight(mix, s & 0x1f);
      s += Integer.reverseBytes(acc) ^ rot ^ rot + acc;
      // s - s is 0, so mix is just (rot + x) * 711.
      mix = (rot + x) * 711 ^ s - s;
      int rot2 = Integer.rotateRight(s, x & 0x1f);
      // rot2 ^ rot2 is 0, so acc simply becomes rot2.
      acc = rot2 ^ (rot2 ^ rot2);
      int j = 4;
      do {
        acc ^= mix ^ x;
        mix += key + mix + (Integer.reverse(s) ^ acc);
      } while (--j > 0);

      // Sign bit cleared before % 11, so ix is 0 to 10.
      int ix = ((Integer.rotateLeft(acc, 4) + mix ^ s) & 0x7fffffff) % 11;
      List<Integer> bucket = out.get(ix);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(ix, bucket);
      }
      bucket.add(x ^ mix);
    }
    return out;
  }

  /**
   * Produces one output byte per input byte for up to 32 bytes, forward, from seed ^ key. Each
   * input byte enters acc once, and the state carries over so every output byte depends on all
   * bytes before it.
   */
  public byte[] mixBytes(byte[] data, int seed) {
    int s = seed ^ key;
    int acc = 169914200;
    int mix = Integer.bitCount(s);
    mix ^= 0xa20af58;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] res = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int rounds = 2;
      while (rounds-- > 0) {
        acc += (mix + s) * 293 - (acc + acc);
        s += mix * s;
      }
      int t = s - (s + s + (key + mix) * 215);
      // b widens to int with sign extension, so 0xFF enters as -1, not 255.
      acc ^= b + t;
      s = (t ^ Integer.reverseBytes(acc)) - (acc >> (acc & 0x1f));
      // The cast keeps only the low eight bits of the mixed word.
      res[i] = (byte) (Integer.rotateLeft(acc, 20) ^ s ^ mix);
    }
    return res;
  }

  /**
   * Counts up to 32 tokens under derived keys: the trimmed token followed by the hex form of a
   * five-bit value, one or two hex digits from 0 to 1f. A null token counts under "" plus that
   * suffix and hashes as 0. Tokens that trim alike but differ in whitespace share the prefix yet
   * can get different suffixes, because the hash comes from the untrimmed token.
   */
  public Map<String, Integer> countStrings(String[] tokens) {
    int acc = 169914228;
    int mix = Integer.reverseBytes(key);
    mix ^= 0xa20af74;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int h = (token == null) ? 0 : token.hashCode();

      int t = acc ^ mix + key;
      // key | key is key, so the subtracted term is key ^ (key & 0x2b5).
      int u = mix ^ (mix << (t & 0x1f)) - ((key | key) ^ key & 0x2b5);
      int rot = h & 0x1f;
      acc = t + (key << rot) + ((Integer.highestOneBit(key) ^ key) + (key - u));

      int rounds = 2;
      do {
        if ((Integer.reverse(key) ^ key) != acc) {
          acc -= Integer.rotateLeft(u, rot);
        } else {
          u = Integer.rotateRight(key, acc & 0x1f) + (u >> (rounds & 0x1f));
        }
      } while (--rounds > 0);
      // u ^ u is 0, so mix = u + key * u.
      mix = u + (key * u ^ (u ^ u));

      String tag = (token == null ? "" : token.trim());
      String entryKey = tag + Integer.toHexString((Integer.rotateLeft(acc, 24) - mix ^ key) & 0x1f);
      Integer cur = out.get(entryKey);
      // The map keeps the order in which each derived key first appeared, and a repeat adds one to
      // its count.
      out.put(entryKey, (cur == null ? 1 : (cur + 1)));
    }
    return out;
  }

  /**
   * Copies src into a new insertion-ordered map, renaming each key to prefix + key + a hex tag
   * built from the key's hashCode and running state. A null src gives an empty map and a null
   * prefix counts as "". String.valueOf turns a null key or value into "null". If two renamed keys
   * coincide, the later entry overwrites the earlier.
   */
  public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
    int acc = 169914886;
    int mix = Integer.bitCount(key) ^ 0xa20b206;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (src == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      int t = Integer.rotateRight(mix, mix & 0x1f) + (mix + acc);
      mix ^= acc * acc;
      for (int j = 0; j < 2; j++) {
        // Shifts t left by the hash's low five bits twice, so with h & 0x1f of 20 the first shift
        // keeps 12 low bits and the second clears t to 0.
        t <<= h & 0x1f;
        acc ^= t >>> (key & 0x1f);
      }
      acc ^= (mix ^ h) + ((mix | mix) ^ mix & 0x2ea);

      String newKey =
          prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 11) - mix ^ (h + mix) * 629);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Renames keys like prefixKeys but with its own state updates. The tag depends on the running s,
   * acc and mix, and the key's hashCode enters only through s, so the same key can get a different
   * tag at a different position in src.
   */
  public Map<String, String> hashKeys(Map<String, String> src, String prefix) {
    int s = key;
    int acc = 169914167;
    int mix = Integer.reverseBytes(s);
    mix ^= 0xa20af37;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (src == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      for (int j = 0; j < 2; j++) {
        if (((acc | mix) ^ acc & 0xe0) <= mix) {
          s = mix * mix;
        } else {
          acc = (mix + s) * 153;
        }
      }
      mix = acc - key;
      int t = s ^ s * s;
      int u = t ^ (acc - key ^ (acc + t) * 843);
      // & binds tighter than ^, so this is (u & 0x89) ^ (h | u).
      s = u & 0x89 ^ (h | u);
      acc ^= (key + acc) * 35;

      String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 29) - mix ^ s);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Digests up to a 16 by 16 block of the matrix, row by row. Null rows count as empty, and
   * shorter rows contribute only the cells they have. A null matrix returns the packed starting
   * state.
   */
  public long digestMatrix(int[][] m) {
    int s = key;
    int acc = 169914213;
    int mix = Integer.reverse(s);
    mix ^= 0xa20af65;

    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      int cols = (row == null) ? 0 : Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];

        int t = mix - (acc + v);
        // (t * v) & 3; values 2 and 3 share the default branch.
        switch (t * v & 3) {
          case 0:
            s = v + t;
            break;
          case 1:
            s ^= (acc + acc) * 561;
            break;
          default:
            s = s & 0x3a4 ^ (key | s);
            break;
        }

        int u = acc + (Integer.highestOneBit(s) ^ acc);
        mix = t + Integer.rotateLeft(u, t & 0x1f);
        acc = (s + s) * 843 - (u - mix);
      }
    }

    // The high 32 bits hold the final mix formula and the low 32 bits hold acc. Masking acc with
    // 0xffffffffL stops its sign from filling the high half; without it a negative acc would set
    // all 32 high bits.
    return (long) (Integer.rotateLeft(acc, 26) + mix ^ s) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, in order, into non-empty pieces. A cut falls after any
   * character whose mixed word has bit 2 clear.
   */
  public List<String> splitTokens(String text) {
    int s = key;
    int acc = 169914694;
    int mix = Integer.reverseBytes(s);
    mix ^= 0xa20b146;

    int n = (text == null) ? 0 : Math.min(text.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int rot = acc & 0x1f;

      // The rotate amount is acc's own low five bits; the test is on the sign of the rotated word.
      if (Integer.rotateLeft(acc, rot) <= 0) {
        mix -= (acc + key) * 671 + key * mix;
      } else {
        acc -= mix * 41 + Integer.rotateRight(s, rot);
      }

      int p = 2;
      while (p-- > 0) {
        s -= (key + acc) * 787 - mix * s;
        mix -= Integer.lowestOneBit(s) ^ acc;
      }

      // Each character's code is multiplied into mix here, and this is the main point where the
      // text affects the state.
      mix = mix * c - Integer.rotateRight(acc, acc & 0x1f) - (acc + acc + s * acc) - (s << (s & 0x1f));
      s += mix + mix;
      cur.append(c);

      if (((Integer.rotateLeft(acc, 11) ^ s ^ mix) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Maps one int to another, with two rounds that rotate mix by the low five bits of d before a
   * final branch.
   */
  public int mixValue(int d) {
    int s = key ^ d;
    int bits = Integer.bitCount(s);
    int mix = (bits ^ 0xa20af8f) - (bits ^ ((0xa20af8f | s) ^ 0x8b));

    int i = 2;
    while (i-- > 0) {
      s ^= Integer.rotateLeft(mix, d & 0x1f) ^ mix - d;
      mix += Integer.bitCount(169914255) ^ s;
    }

    // Parsed as constant - ((mix | s) ^ (mix & 0x2bb)) - mix * s.
    int acc = 169914255 - ((mix | s) ^ mix & 0x2bb) - mix * s;
    if (((s | key) ^ s & 0x279) > mix) {
      s += s >>> (key & 0x1f);
      acc = (mix | mix) ^ mix & 0x2e9;
    } else {
      mix = (mix + mix) * 125 ^ ((s | s) ^ s & 0x2ac);
    }
    // Parsed as (rotateLeft(acc, 24) - mix) ^ s.
    return Integer.rotateLeft(acc, 24) - mix ^ s;
  }

  /**
   * Produces up to 32 output bytes from seed ^ key. On each byte, s is rebuilt from that byte
   * alone, while mix carries state from earlier bytes.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int s = seed ^ key;
    int mix = Integer.bitCount(s) ^ 0xa20afe7;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int rot0 = Integer.rotateLeft(169914343, b & 0x1f);
      // s ^ s cancels, so s becomes bitCount(b) ^ rot0. The byte is sign-extended first, so b = -1
      // has bitCount 32 while b = 1 has bitCount 1.
      s ^= Integer.bitCount(b) ^ s ^ rot0;
      int j = 2;
      do {
        s ^= (mix | s) ^ s & 0xb ^ Integer.rotateLeft(169914343, s & 0x1f);
        mix = s * s ^ Integer.rotateLeft(169914343, j & 0x1f);
      } while (--j > 0);
      int w = Integer.lowestOneBit(s) ^ s ^ Integer.rotateRight(s, s & 0x1f);
      mix = w ^ (w ^ 0xa20afe7) + ((key | s) ^ s & 0x1d7);

      int k = 4;
      // The loop makes four checks, and each round applies whichever update its check selects.
      while (k-- > 0) {
        if ((s + 169914343) * 317 != mix) {
          mix ^= (s >> (key & 0x1f)) - 2124259953;
        } else {
          mix += Integer.rotateRight(mix, 7) + (key + mix) * 205;
        }
      }

      out[i] = (byte) (Integer.rotateLeft(169914343, 19) + mix ^ s);
    }
    return out;
  }

  /**
   * Folds up to 32 longs, first to last, into a packed long. Each long is reduced to an int by
   * XORing its halves, so 0x0000000100000001L gives h = 0.
   */
  public long foldLongs(long[] data) {
    int s = key;
    int acc = 169914751;
    int mix = Integer.reverseBytes(s) ^ 0xa20b17f;
    int n = (data == null) ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < n; i++) {
      long v = data[i];
      int h = (int) (v ^ v >>> 32);
      int t = s + (s - h ^ acc << (s & 0x1f));
      acc -= Integer.rotateRight(mix, h & 0x1f);
      int u = t + (acc << (acc & 0x1f));
      // u ^ (u ^ mix) equals mix, so s becomes mix; mix is never reassigned in the loop, so after
      // the two squarings s holds mix to the fourth power (wrapping) on every pass. Data reaches
      // the result through acc.
      s = u ^ (u ^ mix);
      for (int j = 0; j < 2; j++) {
        s *= s;
      }
    }
    return (long) (Integer.rotateLeft(acc, 9) - mix ^ s) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Another per-byte encoder for up to 32 bytes from seed ^ key, with a three-step inner loop, a
   * shift by the byte's low five bits and a branch on mix.
   */
  public byte[] mixBytesAlt(byte[] data, int seed) {
    int s = seed ^ key;
    int acc = 169914172;
    int mix = Integer.bitCount(s) ^ 0xa20af3c;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];

      for (int j = 0; j < 3; j++) {
        // On the first pass j is 0, so the test reduces to 0 >= acc.
        if (s * j >= acc) {
          s -= acc * s;
        } else {
          mix = mix - s ^ ((s | j) ^ s & 0xc6);
        }
      }
      s -= acc >>> (key & 0x1f) ^ acc + s;
      mix = mix ^ acc + key ^ acc - s - (s + s) ^ (s * key ^ s + key);

      int t = acc ^ s << (b & 0x1f);
      // With wrapping addition t + mix equals t only when mix is 0, so the first branch runs only
      // for a zero mix.
      if (t + mix == t) {
        acc = t + ((key + t) * 755 - ((mix | mix) ^ mix & 0x295));
        mix ^= mix * s;
      } else {
        acc = t - ((t | s) ^ t & 0x1de);
      }

      out[i] = (byte) (Integer.rotateLeft(acc, 17) ^ s ^ mix);
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last first, into a packed long. Each long becomes h by XORing its
   * halves, and h only sets acc and the final s for that step.
   */
  public long chainLongs(long[] data) {
    int s = key;
    int acc = 169914362;
    int mix = Integer.bitCount(s);
    mix ^= 0xa20affa;
    int n = (data == null) ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < n; i++) {
      long v = data[n - 1 - i];
      int h = (int) (v ^ (v >>> 32));
      int t = acc - ((s ^ Integer.highestOneBit(key)) - (mix - acc));
      int j = 2;
      int u;
      // Runs twice; the second pass multiplies t by the mix that the first pass produced.
      do {
        int prod = t * mix;
        mix = mix - key ^ prod;
        u = Integer.reverseBytes(mix) ^ t ^ (Integer.reverseBytes(t) ^ t);
      } while (--j > 0);
      if ((Integer.highestOneBit(mix) ^ u) == h) {
        Integer.rotateLeft(t, key & 0x1f);
      }
      s = u - ((u + t) * 375 - (u >> (u & 0x1f)));
      // Resets mix to 0 after each element, so the next element's first product is 0 and mix
      // starts that step as -key. For any non-empty input the returned high half is
      // rotateLeft(acc, 9) ^ s.
      mix = t - t;
      acc = (h + s) * 947;
    }
    return (long) (Integer.rotateLeft(acc, 9) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes x via a new MixingHasher2's mixSingle result, then applies a fixed sequence of
   * reversals, rotations and one branch with key.
   */
  public int chainMix(int x) {
    int hashed = new MixingHasher2().mixSingle(x);
    int s = key ^ hashed;
    int rev = Integer.reverseBytes(s) ^ 0xa20b11c;
    int t = s - ((rev + 169914652) * 13 + ((0xa20b11c | s) ^ s & 0x145));
    int mix = rev ^ (rev >>> 28 ^ (Integer.highestOneBit(t) ^ t));
    int acc = 339829304 + mix;
    int u = mix ^ Integer.rotateLeft(acc, hashed & 0x1f);
    int res;
    if (u - key < t) {
      res = t ^ acc - u - (hashed + acc);
      acc ^= acc ^ key;
    } else {
      res = (t | t) ^ t & 0x3a3 ^ t;
    }
    return res ^ Integer.rotateLeft(u << (key & 0x1f) ^ acc - (res + acc) * 883, 22) + u;
  }

  /**
   * Mixes seed, idx and key into s, t and acc, then takes the greatest common divisor of two
   * offset operands and XORs it with a word built from them. The int XOR term is sign-extended
   * when combined with the long, so a negative term sets the high 32 bits.
   */
  public long mixLongPair(int seed, int idx) {
    int mix = seed ^ idx ^ key;
    int acc = Integer.bitCount(mix) ^ 0xa20af4a;
    Integer.lowestOneBit(mix);
    Integer.rotateLeft(169914186, mix & 0x1f);
    for (int j = 0; j < 4; j++) {
      acc += Integer.rotateLeft(169914186, acc & 0x1f);
    }
    int t = 0xa20af4a ^ ((acc + 169914186) * 93 ^ (mix ^ acc));
    int u = mix - ((Integer.highestOneBit(acc) ^ acc) - (Integer.lowestOneBit(key) ^ t));
    int s = u - (u << (t & 0x1f));

    // Euclid's algorithm on the two offset inputs
    long x = Math.abs((long) seed) + (s & 0xff) + 1L;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes both
    // operands at least 1, so the loop never starts from a zero divisor.
    long y = Math.abs((long) idx) + (t & 0xff) + 1L;
    // Euclid by remainders: for x = 12, y = 18 the pairs go (18, 12), (12, 6), (6, 0), and the
    // loop returns 6 XOR the mixed term.
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (s ^ Integer.rotateLeft(t, 3) + acc);
      }
      y = prev % x;
    }
  }

  /**
   * Emits min(64, max(0, n)) packed longs, so a negative or zero n gives an empty list. Each
   * element packs a mixed word in the high half and acc in the low half.
   */
  public List<Long> generateSeries(int n) {
    int s = key ^ n;
    int acc = 169914774;
    int mix = Integer.bitCount(s) ^ 0xa20b196;

    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, n));

    for (int i = 0; i < limit; i++) {
      // mix | mix is mix, so the subtracted term is mix ^ (mix & 0x1c9) ^ ((acc + acc) * 649).
      mix -= (mix | mix) ^ mix & 0x1c9 ^ (acc + acc) * 649;
      int t = s + (acc ^ s ^ acc >>> (key & 0x1f)) ^ (Integer.reverse(acc) ^ acc);

      for (int j = 0; j < 3; j++) {
        if ((key ^ mix) == acc) {
          acc ^= (t >> (mix & 0x1f)) + (Integer.highestOneBit(i) ^ t);
        } else {
          t = t * mix ^ mix * j;
        }
      }

      s = t + (acc + t);
      out.add((long) (Integer.rotateLeft(acc, 11) + mix ^ s) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Renames map keys to prefix + key + hex tag, with null handling as in prefixKeys. The tag
   * depends only on running state and entry position, never on the key's characters, so it is the
   * same for any two maps of equal size.
   */
  public Map<String, String> mixEntries(Map<String, String> in, String prefix) {
    int s = key;
    int acc = 169914811;
    int mix = Integer.reverse(s) ^ 0xa20b1bb;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int t = s + acc;
      int u = (mix * key ^ t) + (t - (key ^ acc));
      for (int j = 0; j < 2; j++) {
        // acc ^ acc is 0, so the test is s <= 0.
        if ((acc ^ acc) >= s) {
          u ^= (u >> (u & 0x1f)) + (u + acc) * 481;
        } else {
          acc = Integer.bitCount(acc) ^ s;
        }
      }
      int w = acc + u + (s + acc);
      s = w - ((u | w) ^ u & 0xf4);
      mix = u + ((key | s) ^ s & 0x1ce);

      String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ s ^ mix);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes a, b and key, applies a case chosen by the low two bits of the constant plus s, then
   * runs Euclid on |a| and |b| each offset by a mixed byte plus one. It returns that divisor XORed
   * with a sign-extended int.
   */
  public long combinePair(int a, int b) {
    int mix = a ^ b ^ key;
    int rev = Integer.reverse(mix) ^ 0xa20b142;
    int s = rev + mix * key;
    int acc = s - 169914690;

    switch (169914690 + s & 3) {
      case 0:
        acc ^= (acc | s) ^ acc & 0x14;
        break;
      case 1:
        s ^= s - key - Integer.rotateLeft(s, a & 0x1f);
        break;
      case 2:
        acc = (0xa20b142 ^ Integer.reverse(key)) - (acc << (a & 0x1f));
        break;
      case 3:
        break;
      default:
        acc *= s;
        break;
    }

    int t = s << (a & 0x1f) ^ ((acc | acc) ^ acc & 0x143);
    int u = t - (t ^ a);

    // Euclid's algorithm on the two offset inputs
    long x = Math.abs((long) a) + (acc & 0xff) + 1L;
    // Both operands are at least 1, so the remainder loop always ends with a positive divisor.
    long y = Math.abs((long) b) + (u & 0xff) + 1L;
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (acc ^ Integer.rotateLeft(u, 20) ^ s);
      }
      y = prev % x;
    }
  }

  /**
   * Splits up to 64 characters, read from the back, into pieces and returns them as an array. A
   * null text becomes "". Each piece holds its characters in reverse order, so "abc" cut after 'b'
   * gives "cb" then "a".
   */
  public String[] splitByMask(String text) {
    int s = key;
    Integer.bitCount(s);
    if (text == null) {
      text = "";
    }
    int cap = 64;
    int n = Math.min(text.length(), cap);
    int mask = 3;
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int acc = 169914555;
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);

      s -= Integer.rotateLeft(acc, s & 0x1f);
      int rot = Integer.rotateLeft(s, acc & 0x1f);
      int t = rot ^ Integer.rotateLeft(rot, c & 0x1f);
      for (int j = 0; j < 2; j++) {
        acc = key * t - Integer.rotateRight(s, s & 0x1f);
      }

      cur.append(c);
      // mask is 3, so a cut happens when the low two bits are both 0.
      int ph = ((Integer.rotateLeft(acc, 13) ^ s ^ (t ^ (acc + t ^ acc - c))) & mask);
      if (ph == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits up to 64 characters, front to back, into non-empty pieces, cutting when the low two
   * bits of the mixed word are clear, and returns an array.
   */
  public String[] splitWordsArray(String text) {
    int s = key;
    int acc = 169914768;
    int mix = Integer.bitCount(s);
    mix ^= 0xa20b190;

    int cap = 64;
    int n = (text == null) ? 0 : Math.min(text.length(), cap);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = (Integer.lowestOneBit(acc) ^ mix) - ((mix | c) ^ mix & 0x3b6);
      s ^= Integer.rotateRight(mix, s & 0x1f);
      int rot = Integer.rotateRight(t, c & 0x1f);
      mix = (rot + rot) * 37;
      // The product of rot and the character code, compared signed with s, picks whether s and acc
      // are rebuilt together or acc alone is set.
      if (rot * c < s) {
        s = mix * c + mix * rot;
        acc = rot + ((mix + mix) * 585 - (key + rot));
      } else {
        acc = mix - s;
      }
      cur.append(c);
      if ((3 & (Integer.rotateLeft(acc, 3) - mix ^ s)) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits up to 64 characters, read from the back, so each piece is reversed. A cut needs the low
   * three bits clear.
   */
  public List<String> splitRuns(String text) {
    int s = key;
    int acc = 169914743;
    int mix = Integer.reverse(s);
    mix ^= 0xa20b177;

    int cap = 64;
    int m = (text == null) ? 0 : Math.min(text.length(), cap);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < m; i++) {
      char c = text.charAt(m - 1 - i);

      acc = Integer.rotateRight(acc, s & 0x1f);
      mix += (acc + s) * 911 - Integer.rotateLeft(acc, acc & 0x1f);
      int j = 4;
      while (j-- > 0) {
        // Parsed as (s - mix) >= mix; the true arm mixes acc with itself and mix, the false arm
        // adds s rotated by the round counter.
        acc += s - mix >= mix ? (acc >>> (acc & 0x1f)) + (mix + mix) : Integer.rotateLeft(s, j & 0x1f);
      }
      s -= acc + c;

      cur.append(c);

      if (((Integer.rotateLeft(acc, 26) + mix ^ s) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Splits up to 64 characters in order. The switch value depends only on key: for the default
   * 549943, lowestOneBit is 1 and 549942 & 3 is 2, so the default branch runs and acc keeps its
   * start value for the whole call.
   */
  public List<String> splitSegments(String text) {
    int acc = 169914448;
    int mix = Integer.reverse(key) ^ 0xa20b050;

    int cap = 64;
    int m = (text == null) ? 0 : Math.min(text.length(), cap);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < m; i++) {
      char c = text.charAt(i);

      int rot = mix ^ (Integer.rotateLeft(acc, c & 0x1f) ^ mix >> (mix & 0x1f));
      switch ((Integer.lowestOneBit(key) ^ key) & 3) {
        case 0:
          acc = key + c;
          break;
        case 1:
          acc = rot + rot - (rot - rot);
          break;
        default:
          break;
      }
      // t depends only on key and the current character, so mix is rebuilt each step without
      // carrying state from the previous mix.
      int t = Integer.rotateRight(key, key & 0x1f) - (key ^ c);
      mix = t + (acc ^ t);

      cur.append(c);
      if (((Integer.rotateLeft(acc, 25) + mix ^ key) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Renames keys to prefix + key + hex tag. As in mixEntries, the tag comes from running state
   * only and never reads the key's text.
   */
  public Map<String, String> prefixMapKeysMixed(Map<String, String> input, String prefix) {
    int s = key;
    int acc = 169914565;
    int mix = Integer.bitCount(s);
    mix ^= 0xa20b0c5;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : input.entrySet()) {
      String keyStr = String.valueOf(e.getKey());

      int t = mix ^ ((acc | acc) ^ acc & 0x3c3);
      int u = s ^ ((acc | s) ^ acc & 0x22c) - (acc ^ t);
      acc -= ((u | key) ^ u & 0x12a) - (u >>> (t & 0x1f));
      int xored = t ^ acc;
      int ored = t | acc;
      s = u ^ (t & 0xd4 ^ ored ^ xored);
      // Branches on the sign of t ^ acc.
      if (xored >= 0) {
        t ^= (t & 0x157 ^ ored) - (s << (s & 0x1f));
      } else {
        acc += (key ^ s) - t * t;
      }
      mix = t - ((t << (acc & 0x1f)) + (t + s));

      int tag = Integer.rotateLeft(acc, 27) + mix ^ s;
      out.put(prefix + keyStr + Integer.toHexString(tag), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Emits min(64, max(0, n)) packed longs. rem counts down from limit - 1 to 0 and feeds the shift
   * amount and the case 1 update.
   */
  public List<Long> generateLongs(int n) {
    int s = key ^ n;
    int acc = 169914293;
    int mix = Integer.bitCount(s) ^ 0xa20afb5;

    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, n));

    for (int i = 0; i < limit; i++) {
      int rem = limit - 1 - i;
      int t = Integer.reverseBytes(s) ^ mix;
      int rot = rem & 0x1f;
      int u = acc + (t - (s << rot));
      int w = mix + ((u << (key & 0x1f)) - (u + u));
      mix = w ^ (s + w) * 673;

      // The value is always 0 to 3, so each case is reached by its own number.
      switch ((Integer.highestOneBit(u) ^ s) & 3) {
        case 0:
          mix += u - rem ^ (Integer.highestOneBit(mix) ^ mix);
          break;
        case 1:
          s = Integer.reverse(rem) ^ u;
          s ^= rem + mix;
          break;
        case 2:
          s ^= s * u;
          break;
        case 3:
          u ^= mix >> (s & 0x1f);
          break;
        default:
          u = key + s;
          break;
      }

      acc = u + (u ^ mix);
      int rounds = 1;
      while (rounds-- > 0) {
        // The loop body runs once, and by then rounds has already dropped to 0, so the test is acc
        // * mix == 0.
        if (acc * mix == rounds) {
          s ^= s << rot;
        } else {
          acc ^= (s ^ mix) + (Integer.reverseBytes(rounds) ^ mix);
        }
      }

      out.add((long) (Integer.rotateLeft(acc, 18) ^ s ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Emits min(64, max(0, n)) packed longs. Only the high half varies; the low 32 bits of every
   * element hold the same constant.
   */
  public List<Long> generateCounters(int n) {
    int s = key ^ n;
    int mix = Integer.bitCount(s) ^ 0xa20b0fb;

    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, n));

    for (int i = 0; i < limit; i++) {
      int rem = limit - 1 - i;
      switch ((Integer.reverseBytes(mix) ^ mix) & 3) {
        case 0:
          s = Integer.rotateLeft(s, key & 0x1f);
          break;
        case 1:
          mix -= Integer.rotateLeft(s, s & 0x1f) - (s + mix);
          break;
        default:
          s = (Integer.reverse(s) ^ mix) + (mix ^ rem);
          break;
      }
      s = s - (mix << 27 ^ (Integer.reverseBytes(169914619) ^ s)) + (Integer.lowestOneBit(rem) ^ mix);
      mix = Integer.rotateLeft(mix, mix & 0x1f);
      for (int j = 0; j < 3; j++) {
        // The update runs unless the product equals mix, which decides on each of the three
        // passes.
        if ((169914619 + s) * 423 != mix) {
          mix += s * 169914619 - (169914619 - rem);
        } else {
          s = Integer.rotateLeft(s, j & 0x1f);
        }
      }

      out.add((long) (Integer.rotateLeft(169914619, 25) + mix ^ s) << 32 ^ 169914619 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Renames keys to prefix + key + hex tag, with null handling as in prefixKeys. The key's
   * hashCode feeds t, u and v and so the tag.
   */
  public Map<String, String> hashEntries(Map<String, String> input, String prefix) {
    int s = key;
    Integer.reverseBytes(s);

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";

    int acc = 169914844;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      int t = s + (Integer.highestOneBit(h) ^ acc ^ key * s);
      int u = acc - (Integer.rotateLeft(t, acc & 0x1f) + (acc - h));
      int rounds = 4;
      int w;
      // u ^= bitCount(key) ^ u sets u to bitCount(key), and w is computed from the u entering each
      // round, so after the loop u is bitCount(key) and w is 670 * bitCount(key), whatever the
      // entry.
      do {
        w = (u + u) * 335;
        u ^= Integer.bitCount(key) ^ u;
      } while (--rounds > 0);
      s = t - (Integer.highestOneBit(key) ^ u ^ u + t);
      int v = u - h * u;
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateLeft(s, w & 0x1f) != v) {
          s ^= s + s - (w + w) * 587;
        } else {
          v ^= Integer.lowestOneBit(key) ^ w ^ s + v;
        }
      }
      int other = Integer.highestOneBit(key) ^ w;
      acc = v ^ Integer.lowestOneBit(w) ^ other;

      String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 11) + w ^ s);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Spreads up to 64 characters over seven counters, adding 1 to 4 per character. With n
   * characters the counts sum to between n and 4n, and a null or empty text gives seven zeros.
   */
  public int[] tallyChars(String text) {
    int acc = 169914089;
    int mix = Integer.reverse(key) ^ 0xa20aee9;
    int n = (text == null) ? 0 : Math.min(text.length(), 64);
    int[] counts = new int[7];

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = mix + ((mix + acc) * 301 + (acc << (mix & 0x1f)));
      int rot = Integer.rotateLeft(t, key & 0x1f);
      int j = 4;
      do {
        if (((t | rot) ^ t & 0x3e1) < j) {
          acc = Integer.rotateRight(acc, c & 0x1f) ^ rot - c;
        } else {
          rot ^= key ^ t;
        }
      } while (--j > 0);
      acc = (acc + t) * 543;
      if ((key ^ rot) > t) {
        acc ^= (acc + rot) * 775 - Integer.rotateLeft(t, rot & 0x1f);
        mix = t + t;
      } else {
        mix = t ^ (acc ^ rot);
      }
      // Clearing the sign bit keeps the index in 0 to 6; the weight (mix & 3) + 1 is always 1 to
      // 4.
      counts[((Integer.rotateLeft(acc, 24) + mix ^ rot) & 0x7fffffff) % 7] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Combines a, b and key into one int through reversal, rotations by rev's low five bits, a
   * single loop pass and a final branch on folded + a.
   */
  public int combineInts(int a, int b) {
    int mix = b ^ a ^ key;
    int rev = Integer.reverse(mix) ^ 0xa20af52;
    int rot = rev & 0x1f;
    int t = mix - Integer.rotateRight(mix, rot);
    int acc = rev + (t >>> rot);
    int s = t ^ t << 18;

    int i = 1;
    while (i-- > 0) {
      if (Integer.rotateLeft(s, 18) >= s) {
        s ^= (acc << (key & 0x1f)) + (Integer.lowestOneBit(a) ^ s);
      } else {
        acc ^= Integer.lowestOneBit(i);
      }
    }

    // Subtracts a value fixed by key alone, so folded differs from s by that amount.
    int folded = s - ((key | 0xa20af52) ^ 0x150);
    int tail;
    if (folded + a > acc) {
      acc ^= Integer.rotateRight(acc, 18);
      tail = folded - a;
    } else {
      tail = folded * 169914194 ^ 169914194 + acc;
    }
    int u = tail ^ acc;
    // Parsed as folded ^ (rotateLeft(...) - u).
    return folded ^ Integer.rotateLeft(folded << 18 ^ ((key | u) ^ u & 0xd9), 7) - u;
  }

  /**
   * Returns one int per input for up to 32 ints. The input value enters only through bitCount(x)
   * on one branch, so different values with the same bit count give the same step.
   */
  public int[] rotateInts(int[] data) {
    int s = key;
    int mix = Integer.reverse(s) ^ 0xa20aff3;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = data[i];
      // Adds the same rotated constant to s on every element, so s walks in a fixed stride before
      // the branch.
      s += Integer.rotateRight(169914355, key & 0x1f);
      int t = mix - mix * s;
      int u;
      if ((t ^ key) > 169914355) {
        u = t + (Integer.bitCount(x) ^ s);
        s ^= Integer.bitCount(u) ^ 0xa20aff3;
      } else {
        u = t ^ Integer.rotateRight(169914355, key & 0x1f);
      }
      int w = u ^ ((key | s) ^ s & 0x31a);
      mix = w ^ (Integer.highestOneBit(w) ^ s) - Integer.rotateRight(s, key & 0x1f);
      out[i] = Integer.rotateLeft(169914355, 7) ^ s ^ mix;
    }

    return out;
  }

  /**
   * Splits up to 64 characters, read from the back, into reversed pieces. A null text becomes "".
   * A cut needs only bit 0 clear.
   */
  public List<String> splitChunksMasked(String text) {
    int s = key;
    Integer.bitCount(s);
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int acc = 169914966;

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int j = 3;
      // + binds tighter than &, so this tests (acc + acc) & 3, which is 0 exactly when bit 0 of
      // acc is 0.
      if ((acc + acc & 3) == 0) {
        s = Integer.rotateLeft(acc, c & 0x1f) + Integer.rotateLeft(s, acc & 0x1f);
      }
      int t = (s + s) * 241;
      int u = (s ^ c) + ((t | t) ^ t & 0x14f);
      acc = (Integer.lowestOneBit(key) ^ t) - ((key | s) ^ s & 0x3c6) ^ t;
      do {
        // The special update runs only if u * j equals 26 exactly on one of the passes j = 3, 2,
        // 1.
        if (u * j == 26) {
          u += (s | c) ^ s & 0x238 ^ Integer.rotateLeft(s, acc & 0x1f);
        } else {
          u = (u + s) * 95;
        }
      } while (--j > 0);
      cur.append(c);
      if (((Integer.rotateLeft(acc, 17) ^ s ^ u + ((acc + acc) * 109 ^ acc + c)) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Maps one int to another through fixed steps, then picks one of four updates from w's bits
   * after shifting w by its own low five bits.
   */
  public int mixSeedValue(int v) {
    int s = key ^ v;
    int acc = 169914770;
    int mix = Integer.reverse(s);
    mix ^= 0xa20b192;

    int t = s - (mix ^ v ^ Integer.rotateLeft(mix, 18));
    int u = mix + (Integer.lowestOneBit(169914770) ^ 0xa20b192);
    int w = (u & 0x116 ^ (u | u)) + t * 169914770;
    for (int i = 0; i < 2; i++) {
      acc -= (t | w) ^ t & 0x75;
    }

    // >>> binds tighter than &, so this is (w >>> (w & 0x1f)) & 3.
    switch (w >>> (w & 0x1f) & 3) {
      case 0:
        {
          int scaled = (w + acc) * 327;
          int weighted = key * t;
          w += scaled - weighted;
          break;
        }
      case 1:
        acc += acc - v;
        break;
      case 2:
        t ^= ((t | acc) ^ t & 0x59) + (t + t);
        break;
      case 3:
        w ^= w + acc;
        break;
      default:
        {
          int scaled = acc - key;
          int weighted = (acc | t) ^ acc & 0x9f;
          w += scaled - weighted;
          break;
        }
    }

    // w - w is 0, so the first term is (acc * acc) ^ t.
    return (acc * acc + (w - w) ^ t) + Integer.rotateLeft(w, key & 0x1f)
        ^ Integer.rotateLeft(acc, 16) - w;
  }

  /**
   * Mixes a, b and key, then runs Euclid on |a| and |b| each offset by a mixed byte plus one,
   * returning the divisor XORed with a sign-extended mixed int.
   */
  public long gcdMix(int a, int b) {
    int mix = a ^ b ^ key;
    int acc = 169914844;
    int t = Integer.reverseBytes(mix) ^ 0xa20b1dc;
    int rounds = 2;
    int doubled;
    do {
      int sum = acc + ((Integer.lowestOneBit(key) ^ acc) + t * t);
      doubled = t + t;
      acc = sum + doubled * 393;
    } while (--rounds > 0);
    int s = acc + (mix - a);
    int u = mix - (s - a);
    // >> binds looser than + and -, so the whole sum is shifted arithmetically by key's low five
    // bits, 23 with the default key.
    int shifted = mix * key - doubled + ((s | a) ^ s & 0x2a4) >> (key & 0x1f);

    // Euclid's algorithm on the two offset inputs
    long x = Math.abs((long) a) + (u & 0xff) + 1L;
    long y = Math.abs((long) b) + (s & 0xff) + 1L;
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (u ^ Integer.rotateLeft(s, 17) + shifted);
      }
      y = prev % x;
    }
  }

  /**
   * Encodes up to 32 bytes, forward, from seed ^ key. Each sign-extended byte goes into a product
   * with t and sets the rotation of s.
   */
  public byte[] encodeBytes(byte[] data, int seed) {
    int s = seed ^ key;
    int acc = 169914715;
    int mix = Integer.reverse(s) ^ 0xa20b15b;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = (mix - ((mix ^ mix) + (s - key)) + acc) * 691 + (s ^ key);
      acc -= (t | b) ^ t & 0x265 ^ acc >>> (t & 0x1f);
      int u = t * b;
      int rounds = 2;
      while (rounds-- > 0) {
        // The test compares u * acc with the round counter, which is 1 on the first pass and 0 on
        // the second.
        if (u * acc > rounds) {
          u -= (s + b) * 369 ^ Integer.rotateLeft(acc, acc & 0x1f);
        } else {
          acc ^= (acc | u) ^ acc & 0x1a7;
        }
      }
      int rot = b & 0x1f;
      mix = u + (u >> (acc & 0x1f) ^ Integer.rotateRight(s, rot));
      s -= Integer.rotateLeft(s, rot);
      out[i] = (byte) (Integer.rotateLeft(acc, 12) ^ s ^ mix);
    }
    return out;
  }

  /**
   * Maps up to 64 characters, read from the back, to the same number of output characters. Each
   * step emits one character from ' ' to '_', code 32 to 95, and a null text gives "".
   */
  public String printableHash(String text) {
    int s = key;
    int acc = 169914929;
    int mix = Integer.reverse(s) ^ 0xa20b231;
    int n = (text == null) ? 0 : Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      switch (acc + mix & 3) {
        case 0:
          s ^= mix + mix;
          break;
        case 1:
          acc += acc - c - (s << (acc & 0x1f));
          break;
        case 2:
          acc = s >> (c & 0x1f) ^ mix * s;
          break;
        default:
          mix ^= acc - key;
          break;
      }
      mix = (mix ^ acc + mix) - (Integer.reverseBytes(s) ^ acc ^ acc - key) ^ (c + acc) * 383;
      for (int j = 0; j < 3; j++) {
        // Runs three times, and each pass may change s or mix for the next comparison.
        if (acc + mix >= s) {
          s += key + s ^ Integer.rotateLeft(s, mix & 0x1f);
        } else {
          mix += Integer.rotateRight(acc, mix & 0x1f) - (s + s) * 897;
        }
      }
      acc -= ((mix | key) ^ mix & 0x20c) + (key + mix);
      // maps each step onto a printable character from ' ' upwards
      sb.append((char) (((Integer.rotateLeft(acc, 2) - mix ^ s) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes up to 32 ints into new values, then orders them ascending, or descending when asked.
   * Selection sort keeps the first of equal candidates and may swap an element with itself.
   */
  public int[] sortedMix(int[] data, boolean descending) {
    int s = key;
    int mix = 0xa20b086 ^ Integer.bitCount(s);
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = data[i];
      int t = Integer.reverse(x) ^ mix ^ s * s;
      if ((s ^ key) > 6) {
        mix += s - s + (mix - key);
        s -= s >> (x & 0x1f);
      } else {
        s = (t ^ s) - Integer.rotateLeft(t, s & 0x1f);
      }
      int u = t << (t & 0x1f) ^ t;
      out[i] = Integer.rotateLeft(u + (u + u - (u >>> (s & 0x1f))), 19) + mix ^ s;
    }

    // selection sort, largest first when descending
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Like printableHash, emits one character from 32 to 95 for each of up to 64 characters read
   * backwards.
   */
  public String printableHashAlt(String text) {
    int s = key;
    int acc = 169914975;
    int mix = Integer.reverseBytes(s) ^ 0xa20b25f;
    int n = (text == null) ? 0 : Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int t = s - ((s | c) ^ s & 0x3b);
      // zero is always 0, so the product term vanishes and u reduces to bitCount(key) ^ acc.
      int zero = t - t;
      int u = zero - ((zero + mix - (acc << (mix & 0x1f))) * zero - (Integer.bitCount(key) ^ acc));
      mix = acc - c;
      acc += Integer.rotateRight(u, u & 0x1f) - (acc + u);
      int v;
      if ((key + acc) * 509 == mix) {
        u = acc - u;
        v = (mix + mix) * 839 + (acc ^ mix);
      } else {
        v = Integer.rotateRight(acc, c & 0x1f);
      }
      int w = u + v;
      s = w ^ (w + mix) * 585;
      // maps each step onto a printable character from ' ' upwards
      sb.append((char) (((Integer.rotateLeft(acc, 19) + mix ^ s) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns running totals: out[i] is the wrapping sum of the first i + 1 packed step values, so
   * for packed values 5, 7 and 9 the array holds 5, 12 and 21.
   */
  public long[] runningDigest(int[] data) {
    int s = key;
    int acc = 169914855;
    int mix = Integer.reverse(s) ^ 0xa20b1e7;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int x = data[i];
      for (int j = 0; j < 2; j++) {
        acc = (acc + mix) * 285 + Integer.rotateLeft(s, s & 0x1f);
        s ^= (mix + j) * 881 + (s + acc);
      }
      int t = mix << (mix & 0x1f);
      acc = (acc + s) * 623;
      int rot = Integer.rotateRight(acc, key & 0x1f);
      mix = t ^ ((t + key) * 647 ^ rot);
      // The value is 0 to 3 and selects one of the four updates; x enters only through cases 0 and
      // 2.
      switch ((key + mix) * 911 & 3) {
        case 0:
          acc -= acc >> (x & 0x1f) ^ mix - acc;
          break;
        case 1:
          mix ^= Integer.rotateLeft(acc, s & 0x1f) + (Integer.bitCount(key) ^ acc);
          break;
        case 2:
          acc -= (x | s) ^ s & 0x9c ^ ((mix | acc) ^ mix & 0x12d);
          break;
        case 3:
          acc += (mix | acc) ^ mix & 0x1d5 ^ (mix + s) * 697;
          break;
        default:
          mix = acc - x;
          break;
      }
      total += (long) (Integer.rotateLeft(acc, 3) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Digests up to a 16 by 16 block like digestMatrix, with null rows counted as empty. Each cell
   * enters through its lowest set bit and bit count, and acc keeps only the last cell times s.
   */
  public long digestMatrixAlt(int[][] m) {
    int s = key;
    int acc = 169914730;
    int mix = Integer.reverseBytes(s) ^ 0xa20b16a;

    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      int cols = (row == null) ? 0 : Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        int t = Integer.lowestOneBit(v) ^ mix;
        s ^= (t + s) * 609;
        switch (t * mix & 3) {
          case 0:
            t -= mix ^ s;
            break;
          case 1:
            s += mix * key;
            break;
          case 2:
            Integer.rotateLeft(mix, key & 0x1f);
            Integer.reverseBytes(s);
            break;
          default:
            s -= mix ^ Integer.bitCount(v);
            break;
        }
        int u = (t ^ s) - (s - t);
        // acc is overwritten for each cell, so only the last cell read sets the low half of the
        // result.
        acc = v * s;
        mix = u - (key * s - ((u | u) ^ u & 0x289));
      }
    }
    return (long) (Integer.rotateLeft(acc, 30) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes a, b and key, then takes the remainder-loop divisor of |a| + (mix & 0xff) + 1 and |b| +
   * (s & 0xff) + 1, XORed with a sign-extended mixed int.
   */
  public long gcdMixAlt(int a, int b) {
    int mix = a ^ b ^ key;
    int bits = Integer.bitCount(mix) ^ 0xa20b1f0;
    int acc = bits + ((mix + bits) * 21 - (0xa20b1f0 ^ a));
    int base;
    if ((Integer.bitCount(mix) ^ 0xa20b1f0) >= 169914864) {
      acc += (Integer.reverseBytes(acc) ^ 0xa20b1f0) + (Integer.reverse(169914864) ^ 0xa20b1f0);
      base = 169914864 + (key + mix);
    } else {
      base = 169914864 - (key ^ acc ^ mix * 169914864);
    }
    int t = base + ((acc >> (a & 0x1f)) + ((mix | mix) ^ mix & 0x218));
    int s = t - (mix - key - (Integer.lowestOneBit(a) ^ t));
    for (int j = 0; j < 3; j++) {
      // Shifts the same mix by the same acc on each of the three passes; only s changes.
      s ^= mix << (acc & 0x1f);
    }

    // Euclid's algorithm on the two offset inputs
    long x = Math.abs((long) a) + (mix & 0xff) + 1L;
    long y = Math.abs((long) b) + (s & 0xff) + 1L;
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (mix ^ Integer.rotateLeft(s, 27) - acc);
      }
      y = prev % x;
    }
  }

  /**
   * Returns one int per input for up to 32 ints, forward. acc and mix carry over, so each output
   * depends on all earlier elements.
   */
  public int[] transformInts(int[] data) {
    int s = key;
    int acc = 169914614;
    int mix = Integer.reverse(s) ^ 0xa20b0f6;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = data[i];
      int t = mix ^ Integer.rotateLeft(acc, mix & 0x1f);
      acc ^= (t + acc) * 691 - (s + x);
      mix = t + ((acc ^ s) - ((x | acc) ^ acc & 0x3c3));
      int j = 4;
      do {
        s ^= Integer.rotateLeft(s, s & 0x1f);
        mix -= (mix + j) * 863 ^ ((mix | s) ^ mix & 0x2df);
      } while (--j > 0);
      // Parsed as (key | mix) ^ (mix & 0xed), so s is reset from key and mix and does not carry
      // over to the next element.
      s = (key | mix) ^ mix & 0xed;
      out[i] = Integer.rotateLeft(acc, 17) + mix ^ s;
    }
    return out;
  }

  /**
   * Emits min(64, max(0, n)) packed longs from key ^ n, with the loop index i fed into mix and acc
   * each step.
   */
  public List<Long> generateMixed(int n) {
    int s = key ^ n;
    int acc = 169914604;
    int mix = Integer.reverseBytes(s) ^ 0xa20b0ec;

    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, n));

    for (int i = 0; i < limit; i++) {
      mix = (mix + i) * 963 + (acc + key) * 339 + (s ^ s);
      if ((acc ^ s) != 27) {
        mix ^= (key + s) * 657;
        s ^= (mix + i) * 893;
      } else {
        acc -= (acc + s) * 291;
      }
      switch ((Integer.bitCount(acc) ^ acc) & 3) {
        case 0:
          s -= (s << (s & 0x1f)) + (s << (key & 0x1f));
          break;
        case 1:
          acc -= s - mix;
          break;
        case 2:
          acc ^= (acc | acc) ^ acc & 0x31d;
          break;
        case 3:
          acc += s >>> (mix & 0x1f);
          break;
        default:
          s >>>= acc & 0x1f;
          break;
      }
      int t = acc ^ (acc - i ^ (Integer.reverseBytes(mix) ^ acc));
      acc = t ^ (t - s ^ (Integer.reverse(t) ^ mix));
      // & binds tighter than ^, so s becomes (acc | i) ^ (acc & 0x3db).
      s = (acc | i) ^ acc & 0x3db;
      out.add((long) (Integer.rotateLeft(acc, 22) - mix ^ s) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }
}
