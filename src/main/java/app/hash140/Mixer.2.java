/*
 * Deterministic mixing helpers that turn ints, int arrays, byte arrays, strings and token arrays
 * into scrambled values, keyed by the public mutable seed. Each method starts local state from
 * seed, sometimes XORed with an argument, plus a fixed start value and a tweak made by reversing
 * the bits or bytes of that state. It then updates the state once per element over at most 32
 * array elements or 64 characters. The split methods append each character to a buffer and cut a
 * part whenever a few low bits of the state are zero. Methods share no state besides seed, so call
 * order does not matter, but changing seed changes every result.
 */
package app.hash140;

import app.hash31.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {

  /**
   * Read by every method, so assigning a new value between calls changes all later outputs.
   */
  public int seed = 609496;

  /* Integer mixer */
  public int mixInt(int v) {
    int x = v ^ seed;
    // Masking with 0x1f keeps the rotate distance in 0..31.
    int salt = Integer.reverseBytes(x) ^ 0x364b4cbe;
    int rolled = x ^ Integer.rotateRight(x, salt & 0x1f);
    // Products wrap in 32-bit arithmetic, and the shift amount comes from the low five bits of
    // seed.
    int mixed = rolled ^ (910904510 + (910904510 >>> (seed & 0x1f))) * rolled;
    // + and - bind tighter than ^, so this is (mixed + salt - (salt - salt)) XOR (rotated term +
    // salt).
    return mixed + salt - (salt - salt) ^ Integer.rotateLeft((Integer.reverse(mixed) ^ mixed) - (mixed >>> (mixed & 0x1f)), 15) + salt;
  }

  /* String tokens -> frequency map, keys get a mixed hex suffix */
  public Map<String, Integer> countTokens(String[] tokens) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910904646;
    int tweak = reversed ^ 0x364b4d46;
    // A null array yields an empty map. Tokens past index 31 are ignored.
    int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < limit; i++) {
      String token = tokens[i];
      // A null token contributes hash 0 to the running state.
      int hash = token == null ? 0 : token.hashCode();
      int rotated = state + Integer.rotateRight(acc, tweak & 0x1f);
      int square = rotated * rotated;
      int doubled = square + square;
      state = doubled - (((tweak | acc) ^ tweak & 0x61) - (hash + doubled) * 451);
      Integer.reverseBytes(seed);
      for (int round = 0; round < 2; round++) {
        state ^= state * state;
      }
      int diff = acc - (seed + tweak);
      acc = diff ^ (state ^ state ^ diff + tweak);
      String raw = tokens[i];
      // The suffix is the hex form of a 0..31 value ("0" to "1f"), and it depends on the running
      // state. The same trimmed token can therefore get different keys at different positions, and
      // a null token becomes just the suffix.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - tweak ^ state) & 0x1f);

      // Identical keys are counted together. LinkedHashMap keeps keys in first-seen order.
      map.merge(key, 1, Integer::sum);
    }
    return map;
  }

  /* Hash of a string and an int */
  public int hashString(String s, int k) {
    int x = k ^ seed;
    int reversed = Integer.reverse(x);
    int acc = 910904785;
    int tweak = reversed ^ 0x364b4dd1;

    String str = (s == null) ? "" : s;
    // Null is treated as "", and only the first 64 characters affect the hash.
    int n = Math.min(str.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int v = tweak - (((x | tweak) ^ x & 0x7e) - (acc + c) * 909);
      // The branch either remixes v or resets acc from a shifted x, depending on the masked v/acc
      // value.
      if (((v | acc) ^ v & 0x2e6) >= 19) {
        int w = v ^ (v >> (c & 0x1f)) + (v >> (seed & 0x1f));
        v = w ^ ((x | w) ^ x & 0x2f9 ^ seed + acc);
      } else {
        acc = x >> (c & 0x1f);
      }
      x ^= x >> (seed & 0x1f);
      // Runs for remaining = 2, 1, 0, whose bit counts are 1, 1 and 0. Each pass feeds the new x
      // into acc.
      for (int remaining = 2; remaining >= 0; remaining--) {
        x = (v | acc) ^ v & 0xef;
        acc = Integer.bitCount(remaining) ^ x;
      }
      acc ^= acc - x;
      tweak = Integer.rotateRight(x, acc & 0x1f) + (acc - x);
    }
    // Evaluates as (rotateLeft(acc, 7) + tweak) XOR x.
    return Integer.rotateLeft(acc, 7) + tweak ^ x;
  }

  /* Mixes two ints, then xors the gcd of two derived values into the result */
  public long gcdMix(int x0, int y0) {
    int x = x0 ^ y0 ^ seed;
    int bits = Integer.bitCount(x);
    int acc = 910904428;
    int tweak = bits ^ 0x364b4c6c;
    int shift = x0 & 0x1f;
    int t = x ^ (tweak ^ tweak) - Integer.rotateRight(910904428, shift);
    int tShift = t & 0x1f;
    int m = tweak - (910904428 + tweak - Integer.rotateRight(t, tShift)) ^ (t + x0) * 445;

    // Only the low two bits of the shifted constant are kept. Values 2 and 3 both take the last
    // branch, where the ternary tells them apart.
    int sel = 910904428 << tShift & 3;
    if (sel == 0) {
      m ^= (t + 910904428) * 691;
    } else if (sel == 1) {
      acc = 0x364b4c6c ^ (seed * 910904428 ^ ((t | m) ^ t & 0x3b3));
    } else {
      m -= sel != 2 ? (m + x0) * 477 ^ Integer.rotateLeft(t, shift) : t ^ m;
    }
    Integer.rotateRight(acc, acc & 0x1f);
    for (int round = 0; round < 3; round++) {}
    int w = (t ^ x0) - (((seed | m) ^ m & 0x2c0) - (m + m) * 997);

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the +1 makes a and b
    // at least 1, so the first a % b never divides by zero. For example, x0 = 0 gives a in 1..256.
    long a = Math.abs((long) x0) + (t & 0xff) + 1L;
    long b = Math.abs((long) y0) + (w & 0xff) + 1L;

    // Euclid's algorithm leaves gcd in a. For a=12, b=18: (18,12), then (12,6), then (6,0), giving
    // 6.
    while (b != 0) {
      long temp = a % b;
      a = b;
      b = temp;
    }

    // The int term t ^ (rotateLeft(w, 11) + m) is sign-extended to long before it is XORed with
    // the gcd.
    return a ^ (t ^ Integer.rotateLeft(w, 11) + m);
  }

  /* Transform up to 32 bytes keyed by an int */
  public byte[] transformBytes(byte[] in, int cd) {
    int x = cd ^ seed;
    int reversed = Integer.reverseBytes(x);
    int acc = 910905090;
    int tweak = reversed ^ 0x364b4f02;

    // Output length is min(length, 32), and a null input gives an empty array.
    int q18 = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[q18];

    for (int c = 0; c < q18; c++) {
      byte b = in[c];

      int y = tweak ^ (acc + acc) * 683;
      int remaining = 4;
      // The do-while body runs four times (remaining 4, 3, 2, 1).
      do {
        acc -= (x + seed) * 369 - (x >>> (y & 0x1f));
        y -= x - y;
      } while (--remaining > 0);

      // The byte is sign-extended in (x | b), so a negative byte sets the high bits.
      acc = (acc ^ (x >> (y & 0x1f)) - (acc + x) * 839) - (x & 0xc7 ^ (x | b));
      x = acc - seed;

      for (int i = 0; i < 2; i++) {
        // x ^ x is 0, so pass 0 takes the shift branch and pass 1 the reverse-bytes branch.
        if ((x ^ x) == i) {
          x ^= (acc << (acc & 0x1f)) - (x - y);
        } else {
          x = acc - y - (x ^ Integer.reverseBytes(seed));
        }
      }

      tweak = y ^ y >>> (b & 0x1f);
      // The cast keeps only the low 8 bits of the mixed int.
      out[c] = (byte) (Integer.rotateLeft(acc, 26) ^ x ^ tweak);
    }

    return out;
  }

  /* Split a string into word-like chunks at mixed breakpoints */
  public List<String> splitWords(String s) {
    int a = this.seed;
    int reversed = Integer.reverse(a);
    int acc = 910904693;
    int b = reversed ^ 0x364b4d75;

    String t = (s == null) ? "" : s;
    // Characters beyond 64 are never appended, so the parts concatenate to the 64-character
    // prefix.
    int lim = Math.min(t.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < lim; i++) {
      char c2 = t.charAt(i);

      acc -= acc + b + Integer.rotateRight(b, acc & 0x1f);
      int x = b + (b + acc);
      for (int j = 0; j < 4; j++) {
        x -= ((acc | c2) ^ acc & 0xce) - (acc - a);
        a = a & 0x5f ^ (a | a);
      }

      a = (Integer.reverseBytes(this.seed) ^ acc) + ((acc | c2) ^ acc & 0x12f);
      b = x - (acc + c2) * 641;

      sb.append(c2);

      // Cuts after the current character when bits 0 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(acc, 28) - b ^ a) & 5) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }

    // Flushes the last unfinished part. For empty input, no part is added and the list is empty.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /* Split a string into chunks, returned as an array */
  public String[] splitChunks(String s) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x364b4edc;

    String t = (s == null) ? "" : s;
    int lim = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < lim; i++) {
      char ch = t.charAt(i);

      a = a - (Integer.lowestOneBit(910905052) ^ a) - ((0x364b4edc | b) ^ 0xd0);
      b += a;

      for (int j = 2; j > 0; j--) {
        a += Integer.lowestOneBit(ch) ^ b;
        b -= j + 910905051;
      }
      for (int j = 2; j > 0; j--) {
        a = a ^ b ^ 910905052 * j;
      }
      sb.append(ch);

      // Cuts when the low three bits of the mixed value are zero.
      if (((Integer.rotateLeft(910905052, 1) + b ^ a) & 7) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    // The array is sized exactly to the collected chunks.
    return out.toArray(new String[out.size()]);
  }

  /* Split a string into segments at a parity-based breakpoint */
  public String[] splitSegments(String s) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int acc = 910904745;
    int y = reversed ^ 0x364b4da9;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int u = acc ^ y - seed - ((x | y) ^ x & 0x1ca);
      int w = u + (x + c ^ y - u);
      for (int j = 0; j < 3; j++) {
        x ^= Integer.reverse(w);
      }
      y += (x ^ c) - (x + c);
      int shift = y & 0x1f;
      acc = w - ((y >> shift) - w * w);
      // The product wraps, so large values can go negative and take the first branch.
      if ((acc + c) * 495 < 12) {
        y = y + c ^ acc - seed;
        x += (y | y) ^ y & 0x3b7 ^ y + y;
      } else {
        acc ^= Integer.rotateLeft(y, shift) + (acc - c);
      }

      sb.append(c);

      // Only bit 0 decides the cut, so segments can be a single character long.
      if (((Integer.rotateLeft(acc, 15) ^ x ^ y) & 1) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }

    // Adds the trailing segment if any characters remain after the last cut.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /* Element-wise int array transform */
  public int[] transformInts(int[] in) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int acc = 910904719;
    int x = reversed ^ 0x364b4d8f;

    // Only the first 32 ints are transformed, and null yields an empty array.
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];
      int y = acc + (acc + x) * 285;

      a += Integer.rotateLeft(x, v & 0x1f) ^ y + seed;

      // Parsed as (a << (a & 0x1f)) & 3. Cases 2 and 3 both fall to the default branch.
      switch (a << (a & 0x1f) & 3) {
        case 0: x = (Integer.lowestOneBit(v) ^ a) - (x ^ a); break;
        case 1: {
          int k = a + x;
          a = k ^ k * 981;
        } break;
        default: a += (seed + y) * 113; break;
      }

      acc = y - ((v ^ x) + (y >>> (a & 0x1f)));
      out[i] = Integer.rotateLeft(acc, 2) ^ a ^ x;
    }

    return out;
  }

  /* Element-wise int array mix */
  public int[] mixInts(int[] in) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int acc = 910904988;
    int y = reversed ^ 0x364b4e9c;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int w;
      // Compares as signed ints after the shift.
      if (acc << (seed & 0x1f) >= x) {
        acc -= (acc >> (acc & 0x1f)) - (acc ^ v);
        w = x - (y >>> (v & 0x1f) ^ Integer.rotateRight(y, x & 0x1f));
      } else {
        w = seed * x - (x + y) * 833;
      }
      int u = y ^ y + seed;
      int z = w - ((acc + u) * 67 ^ ((w | u) ^ w & 0x2e1));
      y = (u ^ (seed ^ u) + (Integer.bitCount(v) ^ acc)) + acc + (z - v);
      x = z - (z + z - (z - y));

      // The condition is re-checked on each of the four passes because x and y change inside the
      // loop.
      for (int k = 0; k < 4; k++) {
        if (x + seed > y) {
          y += acc * seed - Integer.rotateLeft(acc, seed & 0x1f);
        } else {
          x ^= seed ^ y;
        }
      }

      out[i] = Integer.rotateLeft(acc, 7) + y ^ x;
    }

    return out;
  }

  /* Split a string into tokens, returned as an array */
  public String[] splitTokens(String s) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int acc = 910905200;
    int b = reversed ^ 0x364b4f70;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      // Four passes with k = 3, 2, 1, 0, which is also the rotate distance.
      for (int k = 3; k >= 0; k--) {
        int m = acc ^ b + seed;
        acc = m + (seed + b + Integer.rotateRight(m, k & 0x1f));
      }

      int[] v = new int[4];
      a += a ^ acc;
      int y = b + (acc + acc ^ (a + c) * 185);
      int shift = c & 0x1f;
      int z = Integer.rotateLeft(a, shift) - (Integer.reverse(c) ^ y);
      acc = z - ((y | z) ^ y & 0xf9);
      b = y - (a << shift ^ ((a | c) ^ a & 0x366));
      int ored = b | b;
      v[0] = b & 0x86 ^ ored;
      v[1] = (b + acc) * 679;
      v[2] = ored ^ b & 0xa7;
      v[3] = Integer.rotateRight(acc, seed & 0x1f);
      for (int k = 0; k < 4; k++) {
        int part = v[k];
        a = part * b ^ ((acc | part) ^ acc & 0x164);
      }

      sb.append(c);
      // Cuts when the low three bits are zero.
      if (((Integer.rotateLeft(acc, 30) ^ a ^ b) & 7) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /* Mixed ints sorted by insertion sort, ascending or descending */
  public int[] sortInts(int[] in, boolean desc) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int y = 910904797;
    int x = reversed ^ 0x364b4ddd;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int rotated = Integer.rotateLeft(x, seed & 0x1f);
      int sum = rotated + y;
      int w = a - sum * 383;
      // Selects one of three updates. Values 2 and 3 both set y to sum.
      int sel = y * w & 3;
      if (sel == 0) {
        y ^= y + w ^ v * y;
      } else if (sel == 1) {
        y -= v * w;
      } else {
        y = sum;
      }
      x = rotated ^ (w + rotated) * 157;

      for (int k = 0; k < 4; k++) {
        Integer.highestOneBit(y);
      }
      a = Integer.rotateLeft(y, y & 0x1f);

      // The mixed values are sorted afterwards, so out[i] no longer lines up with in[i].
      out[i] = Integer.rotateLeft(y, 13) - x ^ a;
    }

    // simple insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i], j = i - 1;
      // The strict comparison leaves equal values in their original order, and desc flips the
      // comparison. For example, {5,1,3} becomes {1,3,5} ascending or {5,3,1} descending.
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j]; j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

}
