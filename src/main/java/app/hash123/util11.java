/*
 * A set of independent integer-mixing routines. Each method seeds local accumulators from the
 * public state field, sometimes with an argument or a fixed constant. It then walks a bounded
 * prefix of its input: at most 32 array elements, 64 characters, 16 rows of 16 values, or 64
 * generated longs. From the scrambled words it builds its result, which may be a digest, a
 * remapped string, a bucket histogram, a grouped or counted map, a sorted array, or split pieces
 * of a string. No method writes state, so calls can come in any order, and each result depends
 * only on the arguments and the current state value.
 */
package app.hash123;

import tj.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class util11 {

  /**
   * Public and mutable. Every method reads it, either as a starting value or inside its loop, so
   * assigning a new value from outside changes every output. Nothing in this class writes it after
   * initialization.
   */
  public int state = 876251;
  /**
   * Set once by the constructor. The parameters named seed in hashStringReverse and hashWithSeed
   * shadow this field inside those methods.
   */
  public final long seed;

  public util11() {
    seed = 479995308L;
  }

  // Mixes up to 32 values and returns the last index whose mixed value equals needle, or -1.
  public int findMatchIndex(int[] arr, int needle) {
    // Folding needle into x makes the mixing path itself depend on the value being searched for,
    // not only the final comparison.
    int x = state ^ needle;
    int reverseBytes = Integer.reverseBytes(x);
    int k = 479995787;
    int acc = reverseBytes ^ 0x1c9c278b;
    // A null array counts as empty, so the loop never runs and the method returns -1. Elements
    // past index 31 are never read.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Only the two low bits of the product pick the branch. Because 567 & 3 is 3, sel equals 3 *
      // (acc + v) mod 4. For example, acc + v = 1 gives sel 3 and takes the x-rotation branch.
      int sel = (acc + v) * 567 & 3;
      int t;
      if (sel == 0) {
        t = acc + k ^ x >> (k & 0x1f);
        acc ^= t;
      } else if (sel == 1) {
        acc -= k - state + (Integer.bitCount(v) ^ x);
      } else if (sel == 2) {
        t = k ^ x;
        acc ^= t;
      } else {
        // This is the only branch that changes x before the shared update below. The other three
        // branches change acc.
        x = Integer.rotateLeft(x, state & 0x1f) ^ k << (v & 0x1f);
      }

      // The shift is taken from the updated x, so the rotation amount varies per element within
      // 0..31.
      int shift = x & 0x1f;
      int u = acc ^ (Integer.rotateLeft(x, shift) ^ (k ^ acc));
      int w = k ^ (Integer.bitCount(v) ^ k);
      int p = w * x;
      acc = u ^ (v ^ w ^ p);
      int d = w - p;
      // k is updated last so that the next element starts from the state produced by this one.
      k = d ^ d + acc + (acc >>> shift);

      // Each match overwrites best, so the last matching index wins. If indices 2 and 5 both
      // match, the method returns 5.
      if ((Integer.rotateLeft(k, 6) + acc ^ x) == needle) {
        best = i;
      }
    }

    return best;
  }

  // Maps each of the first 64 characters to a printable character in the range 32..95.
  public String scrambleString(String s) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int acc = 479995505;
    int k = reverseBytes ^ 0x1c9c2671;
    // A null string is treated as empty and produces an empty result. Output length always equals
    // min(length, 64).
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int base = state;
      acc = (k + base) * 873 ^ acc;
      k = (base + x) * 309;
      // Integer.reverse moves bit 0 of the char to bit 31, so any odd char gives a negative value
      // before the xor. For example, 'A' (65) has bits 0 and 6 set and reverses to bits 31 and 25.
      if ((Integer.reverse(c) ^ x) > k) {
        acc -= (acc | x) ^ acc & 8;
        x = Integer.rotateLeft(x, state & 0x1f) - state * k;
      } else {
        k -= (c + k) * 293;
      }
      // The shift amount comes from x itself. Java masks int shift counts to five bits, so the
      // explicit mask matches that rule.
      x += x >> (x & 0x1f);
      sb.append((char) (((Integer.rotateLeft(acc, 15) ^ x ^ k) & 0x3f) + 32));
    }

    return sb.toString();
  }

  public int[] transformSorted(int[] arr, boolean asc) {
    int x = state;
    int reverse = Integer.reverse(x);
    int acc = 479995472;
    int k = reverse ^ 0x1c9c2650;
    // A null array yields a zero-length result, and only the first 32 elements are transformed.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // Each pass overwrites x with state * k using the same k, so after the loop x is just state
      // * k for the current k.
      for (int r = 0; r < 2; r++) {
        Integer.reverseBytes(state);
        x = state * k;
      }

      // In Java, & binds tighter than ^ and + binds tighter than ^. Since acc ^ acc is 0, this
      // evaluates to acc ^ ((state | acc) ^ (acc & 0x19b)).
      int t = acc ^ (acc ^ acc) + ((state | acc) ^ acc & 0x19b);
      int u = t - Integer.rotateRight(t, t & 0x1f);
      acc = u ^ Integer.rotateLeft(u, state & 0x1f) + (k << (x & 0x1f));
      int base = state;
      int w = v + acc;
      int p = k + (((x | base) ^ x & 0x2df) - (x ^ base)) - (w * 921 - w);
      x ^= p << (base & 0x1f);
      k = p ^ p - acc - Integer.rotateRight(x, x & 0x1f);
      // Subtraction binds before xor, so the stored value is (rotateLeft(acc, 8) - k) ^ x.
      out[i] = Integer.rotateLeft(acc, 8) - k ^ x;
    }

    // insertion sort
    for (int i = 1; i < n; i++) {
      int v = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? (out[j] < v) : (out[j] > v))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  // Maps each of the first 64 characters to a printable character in the range 32..95.
  public String hashString(String s) {
    // The starting values depend only on how many bits of state are set. state still enters each
    // round below through bitCount and the shift amount.
    int bitCount = Integer.bitCount(state);
    int acc = 479995670;
    int k = bitCount ^ 0x1c9c2716;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      int t = k - (acc * c - (Integer.reverseBytes(k) ^ k));
      // j runs 3, 2, 1, 0, and on the last pass the t * j term is zero, leaving only the rotation.
      for (int j = 3; j >= 0; j--) {
        int u = acc ^ Integer.bitCount(state);
        acc = u - (t * j + Integer.rotateLeft(t, u & 0x1f));
      }

      // t ^ t is 0 and >> binds tighter than ^, so w is simply acc shifted arithmetically right by
      // the low five bits of state.
      int w = t ^ t ^ acc >> (state & 0x1f);
      k = t + ((acc | w) ^ w & 0x17);
      acc = k ^ c;
      Integer.highestOneBit(acc);
      Integer.rotateLeft(k, c & 0x1f);
      for (int r = 0; r < 3; r++) {
        // + binds before ^, so each pass computes reverse(acc) ^ w ^ (w + w). w stays fixed across
        // the three passes.
        acc = Integer.reverse(acc) ^ w ^ w + w;
      }

      sb.append((char) (((Integer.rotateLeft(acc, 18) - k ^ w) & 0x3f) + 32));
    }

    return sb.toString();
  }

  // Groups the mixed values into buckets 0..2.
  public Map<Integer, List<Integer>> groupByRemainder(int[] arr) {
    int x = state;
    int reverse = Integer.reverse(x);
    int acc = 479995809;
    int k = reverse ^ 0x1c9c27a1;

    // Only the first 32 elements are grouped. The TreeMap iterates buckets in ascending key order,
    // and a bucket key appears only once some value lands in it.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int shift = k & 0x1f;
      // sel is in 0..3, and both 2 and 3 fall through to the final branch, which changes x instead
      // of k.
      int sel = Integer.rotateRight(k, shift) & 3;
      if (sel == 0) {
        k += (state + acc) * 487 ^ k * v;
      } else if (sel == 1) {
        k = (state | acc) ^ acc & 0xe3;
      } else {
        x += (Integer.highestOneBit(k) ^ x) + (x >> shift);
      }

      int t = k - (acc - state);
      int r = 3;
      // The body runs three times with r = 3, 2, 1, so acc is shifted right by a different amount
      // on each pass.
      do {
        // (x | x) ^ (x & 0x3df) equals x with the 0x3df bits cleared, so u is acc xored with that
        // masked x.
        int u = acc ^ ((x | x) ^ x & 0x3df);
        acc = u + (u >> (r & 0x1f));
      } while (--r > 0);
      k = t + ((Integer.reverseBytes(v) ^ t) - ((acc | v) ^ acc & 0x297)) - (x << (state & 0x1f));

      // Clearing the sign bit keeps the % 3 result in 0..2. Java's remainder takes the dividend's
      // sign, so -7 % 3 would give -1.
      int bucket = ((Integer.rotateLeft(acc, 25) + k ^ x) & 0x7fffffff) % 3;
      List<Integer> list = m.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        m.put(bucket, list);
      }
      // The stored entry is v ^ k, not v. Recovering v needs the k of this exact step.
      list.add(v ^ k);
    }

    return m;
  }

  // Copies the map, turning each key into prefix + key + a hex suffix.
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int x = state;
    int reverse = Integer.reverse(x);
    int acc = 479995506;
    int k = reverse ^ 0x1c9c2672;

    // LinkedHashMap keeps the input map's iteration order for the output keys.
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty result, and a null prefix adds nothing to the keys.
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode below never sees null.
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();

      acc -= x * hk;
      int bits = Integer.bitCount(hk) ^ k;
      int base = state;
      x -= bits ^ (x ^ base);
      int t = x + k;
      // The low two bits of t choose among the four numbered cases, each updating either acc or x.
      switch (t & 3) {
        case 0: acc = t * 489; break;
        case 1: acc += base + x - Integer.rotateLeft(x, x & 0x1f); break;
        case 2: x += hk + acc ^ base * acc; break;
        case 3: acc ^= hk + k ^ x * hk; break;
        default: k += x + x; break;
      }

      k ^= acc - acc;
      if (((k | 1) ^ k & 0x21) == x) {
        int base2 = state;
        k -= acc + base2 + (base2 + acc) * 435;
      } else {
        acc -= (acc | 1) ^ acc & 0x3f;
      }

      // toHexString prints the unsigned form in 1 to 8 lowercase hex digits. With prefix "p", key
      // "a" and a mixed value of 255, the key becomes "paff". If two entries produce the same key,
      // the later put replaces the earlier value.
      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) + k ^ x);
      // A null value is stored as the text "null" because of String.valueOf.
      out.put(outKey, String.valueOf(e.getValue()));
    }

    return out;
  }

  // Folds up to 16x16 values, each row read back to front, into a long.
  public long hashMatrix(int[][] m) {
    int x = state;
    int reverse = Integer.reverse(x);
    int acc = 479995991;
    int k = reverse ^ 0x1c9c2857;

    // A null matrix counts as empty, null rows are skipped, and at most 16 rows of 16 values each
    // contribute.
    int p = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < p; i++) {
      if (m[i] == null) continue;
      int q = Math.min(m[i].length, 16);
      for (int j = 0; j < q; j++) {
        // Reading index q - 1 - j walks each row from its last kept element back to its first.
        int v = m[i][q - 1 - j];
        int t = x ^ (k ^ acc);
        k = acc + acc;
        int u = acc - ((acc ^ k) - (state + k)) + ((v | k) ^ k & 0x2f);

        // The arithmetic shift keeps the sign, so a negative u stays negative and always takes the
        // else branch.
        if (u >> (u & 0x1f) >= 11) {
          k ^= (Integer.lowestOneBit(u) ^ k) + Integer.rotateLeft(u, state & 0x1f);
          acc = u & 0x237 ^ (u | t);
        } else {
          acc = k - t;
        }
        x = t ^ Integer.rotateRight(acc, acc & 0x1f);
      }
    }

    // << binds tighter than ^. The high 32 bits come from the mixed value, and the low 32 bits are
    // acc. Masking acc with 0xffffffffL stops sign extension: acc = -1 sets only the low half,
    // leaving the high half as mixed.
    return (long) (Integer.rotateLeft(acc, 13) + k ^ x) << 32 ^ acc & 0xffffffffL;
  }

  public int mixInt(int v) {
    int x = state ^ v;
    int reverse = Integer.reverse(x);
    int k = 479996289;
    int acc = reverse ^ 0x1c9c2981;
    // highestOneBit of the constant and lowestOneBit of state are single-bit values, so t differs
    // from x by a mix of fixed and state-dependent terms.
    int t = x - ((Integer.highestOneBit(479996289) ^ x) - (Integer.lowestOneBit(state) ^ 0x1c9c2981));
    int shift = v & 0x1f;

    int p;
    int q;
    // << binds before &. When v & 31 is 2 or more, the two low bits of t << shift are zero and
    // case 0 is taken. Cases 1 and 3 can only be reached when v & 31 is 0. For example, v = 5
    // gives shift 5 and case 0.
    switch (t << shift & 3) {
      case 0:
        p = acc >> 1;
        q = Integer.rotateRight(t, 1);
        t -= p + q;
        break;
      case 1:
        p = (t + t) * 657;
        q = state + acc;
        t -= p + q;
        break;
      case 2:
        acc = Integer.rotateRight(acc, acc & 0x1f);
        break;
      case 3:
        acc ^= 479996033 + (acc + acc) * 385;
        break;
      default: {
        int d = 479996289 - t;
        k = 0x1c9c2981 ^ (d ^ d);
        break;
      }
    }

    // Compares byte-reversed acc, xored with t, against k to decide whether t or k gets the final
    // adjustment.
    if ((Integer.reverseBytes(acc) ^ t) != k) {
      t += (k + k) * 667;
    } else {
      k ^= t + 1 ^ ((acc | acc) ^ acc & 0x185);
    }

    int w = (t + k) * 147;
    // The rotation amount of w depends on state, while shift (from v) controls both the k shift
    // and the w << shift term.
    return Integer.rotateLeft(k - (k >> shift ^ Integer.rotateLeft(w, state & 0x1f)), 19) ^ w
        ^ acc - (acc * acc + (w << shift));
  }

  // Produces one mixed value per input position; the input values themselves are not mixed in.
  public int[] transformInts(int[] arr) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int acc = 479995389;
    int k = reverseBytes ^ 0x1c9c25fd;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // + and * bind before ^, and the shift amount comes from acc, so this subtracts ((x + x) *
      // 251) ^ (x >> (acc & 31)).
      acc -= (x + x) * 251 ^ x >> (acc & 0x1f);
      int t = acc | k;
      int u = (acc & 0x280 ^ t) + (k + k);
      if ((Integer.reverseBytes(u) ^ k) >= k) {
        k = acc ^ k;
      } else {
        acc -= ((u | acc) ^ acc & 0x3e5) + (t ^ k & 0x25a);
      }

      x = Integer.rotateRight(k, acc & 0x1f);
      // Both parts are folded into x in turn, each scaled by 891 and xored with (k + acc) * 647.
      int[] parts = {(acc | k) ^ acc & 0x199, k * k};
      for (int j = 0; j < 2; j++) {
        x += (parts[j] + acc) * 891 ^ (k + acc) * 647;
      }

      out[i] = Integer.rotateLeft(acc, 4) ^ x ^ k;
    }
    return out;
  }

  // Counts weighted hits of the first 64 characters over 12 buckets.
  public int[] charHistogram(String s) {
    int x = state;
    int reverse = Integer.reverse(x);
    int acc = 479995516;
    int k = reverse ^ 0x1c9c267c;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    // The histogram always has 12 slots, and a null or empty string leaves them all zero.
    int[] hist = new int[12];

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      int t = (acc ^ Integer.rotateLeft(x, x & 0x1f) + (state + x) * 577) + ((k | c) ^ k & 0x205)
          + (k - k);
      for (int r = 0; r < 4; r++) {
        k += state * k;
        t ^= x * x ^ (k + k) * 745;
      }

      k += (k | x) ^ k & 0x167;
      // Case 1 leaves both k and x unchanged for this character. The other cases feed t, and in
      // two of them c, back into k or x.
      switch ((Integer.reverse(k) ^ t) & 3) {
        case 0: k += (x ^ t) + (t + c) * 479; break;
        case 1: break;
        case 2: x ^= t & 0x3c7 ^ (t | c) ^ c * x; break;
        default: x = Integer.rotateLeft(x, t & 0x1f) ^ t >>> (k & 0x1f); break;
      }

      acc = k >>> (state & 0x1f);
      // The index lands in 0..11 after the sign bit is cleared, and each character adds a weight
      // of 1 to 4 taken from the low two bits of k. So 10 characters add between 10 and 40 in
      // total.
      hist[((Integer.rotateLeft(acc, 13) + k ^ x) & 0x7fffffff) % 12] += (k & 3) + 1;
    }

    return hist;
  }

  // Splits the first 64 characters, read back to front, into chunks at mixed-value boundaries.
  public String[] splitChunks(String s) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int acc = 479995358;
    int k = reverseBytes ^ 0x1c9c25de;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Characters are taken from the end of the prefix, so each chunk holds text in reverse
      // order.
      char c = s.charAt(n - 1 - i);

      int base = state;
      int t = acc ^ (acc + x) * 781 - (k << (base & 0x1f));
      int u = x + ((t | base) ^ t & 0x135);
      int w;
      // The test compares u with 2t under int wraparound, which holds unless u equals t + t
      // exactly.
      if (u - t != t) {
        k += u >>> (base & 0x1f) ^ u << (k & 0x1f);
        w = t - ((t | c) ^ t & 0x181);
      } else {
        w = t + (t + u);
      }

      switch ((Integer.bitCount(w) ^ w) & 3) {
        case 0: u = w - c; break;
        case 1: w -= w + k - (u + c); break;
        case 2: u += u - c; break;
        case 3: u -= u >>> (u & 0x1f); break;
        default: k += (u | u) ^ u & 0x384; break;
      }

      x = u - ((k | u) ^ k & 0x107);
      k ^= Integer.bitCount(x) ^ k;
      acc = w - (k >> (x & 0x1f) ^ ((w | x) ^ w & 0x1d));

      cur.append(c);

      // The mask 5 tests bits 0 and 2. When both are clear, the current character ends its chunk.
      if (((Integer.rotateLeft(acc, 31) - k ^ x) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Characters after the last boundary form a final chunk, and an empty input yields a
    // zero-length array. For "abc" with one boundary after the first processed character, the
    // result is ["c", "ba"].
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  public int[] sortMixedInts(int[] arr, boolean asc) {
    int x = state;
    // acc is seeded from byte-reversed state, and the constant 479995542 is used inline below
    // instead of being held in a variable.
    int acc = Integer.reverseBytes(x) ^ 0x1c9c2696;

    int n = Math.min(arr == null ? 0 : arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int r = 2;
      int shift;
      // The body runs twice with the same shift, and each pass also rotates x into itself.
      do {
        shift = v & 0x1f;
        acc ^= (479995542 + x) * 163 + (x << shift);
        x ^= Integer.rotateRight(x, 22);
      } while (--r > 0);

      // shift still holds v & 31 from the loop above, so the rotation of the constant depends on
      // the element's low five bits.
      acc = acc - (Integer.bitCount(acc) ^ acc) ^ Integer.rotateLeft(479995542, shift);
      x += Integer.highestOneBit(v) ^ acc ^ x + 479995542;
      out[i] = Integer.rotateLeft(479995542, 18) + acc ^ x;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (asc ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  public int[] mixInts(int[] arr) {
    int x = state;
    int reverse = Integer.reverse(x);
    int acc = 479995538;
    int k = reverse ^ 0x1c9c2692;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      // The element enters the mix only here, as a rotation amount, so just its low five bits
      // affect the output.
      k ^= Integer.rotateRight(acc, arr[i] & 0x1f);
      int t = (acc + acc) * 813 ^ (Integer.reverseBytes(state) ^ x);
      x ^= t >> (state & 0x1f);

      // The loop runs once with j = 0. Since lowestOneBit(0) is 0, the test reduces to x > 0.
      for (int j = 0; j < 1; j++) {
        if ((Integer.lowestOneBit(j) ^ x) > j) {
          x += x * x;
        } else {
          x ^= t - t ^ (k + j) * 509;
        }
      }

      acc = t ^ k * k - (t + x) * 691;
      // - binds before ^, so this is (rotateLeft(acc, 25) - k) ^ x.
      out[i] = Integer.rotateLeft(acc, 25) - k ^ x;
    }
    return out;
  }

  // Hashes the first 64 characters, read back to front, together with seed.
  public int hashStringReverse(String s, int seed) {
    // The seed parameter, not the field, is mixed with state here.
    int x = seed ^ state;
    int reverseBytes = Integer.reverseBytes(x);
    int acc = 479995524;
    int k = reverseBytes ^ 0x1c9c2684;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      // Characters are read from the last one in the 64-character prefix back to the first.
      char c = s.charAt(n - 1 - i);
      // The test compares (x | acc) ^ (x & 0x395) with the character's code. Only when it exceeds
      // c do both x and acc change.
      if (((x | acc) ^ x & 0x395) > c) {
        x ^= (Integer.bitCount(c) ^ acc) + (acc + c);
        acc = (Integer.lowestOneBit(c) ^ k) + (k + x);
      } else {
        k -= acc;
      }
      k += x >>> (acc & 0x1f);
      Integer.rotateLeft(acc, x & 0x1f);
      // This replaces acc with x with bits 0x161 cleared. The acc set in the branch above only
      // feeds the shift amount on the line before.
      acc = (x | x) ^ x & 0x161;
    }

    // For an empty string the loop never runs, and the result comes only from the seed parameter
    // and state.
    return Integer.rotateLeft(acc, 9) ^ x ^ k;
  }

  public int mixWithHasher(int v) {
    // A new hasher is created on each call. Everything below depends on the value it returns.
    int hashed = new MixHasher4().hashInt(v);
    int x = state ^ hashed;
    Integer.reverseBytes(x);
    int base = state;
    int t = 479995706 + base;
    int u = base * t ^ 0x1c9c273a;
    int w = t - Integer.rotateRight(t, hashed & 0x1f);
    // Since t ^ t is 0, this evaluates to (hashed * u) ^ x ^ (rotateLeft(u, 13) + w).
    return hashed * u ^ x - (t ^ t) ^ Integer.rotateLeft(u, 13) + w;
  }

  // Runs Euclid's algorithm on the offset absolute values and mixes the result.
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ state;
    int bitCount = Integer.bitCount(x);
    int acc = 479995556;
    int k = bitCount ^ 0x1c9c26a4;
    int t = x ^ ((state | k) ^ k & 0x2cd);
    Integer.highestOneBit(k);
    for (int r = 0; r < 2; r++) {
      k += Integer.rotateLeft(k, state & 0x1f) - (state ^ t);
    }

    int u = k + ((t + k) * 665 + Integer.rotateRight(t, t & 0x1f));
    int w = u ^ (0x1c9c26a4 ^ t) + u * 479995556;
    int base = state;
    // acc keeps its starting constant unless w * state equals 13 under int wraparound.
    if (w * base != 13) {
      w -= base ^ t;
    } else {
      acc = (479995556 + t) * 229;
    }

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483648. Adding
    // 1..256 makes both operands at least 1, so the first % never divides by zero. For example, a
    // = 0 with t & 0xff = 5 gives left = 6.
    long left = Math.abs((long) a) + (t & 0xff) + 1L;
    long right = Math.abs((long) b) + (acc & 0xff) + 1L;

    // Euclid's loop ends when the remainder reaches zero, leaving the gcd in left. For example, 12
    // and 18 step through (18, 12), (12, 6), (6, 0) and give 6.
    while (right != 0) {
      long r = left % right;
      left = right;
      right = r;
    }

    // The int mix is sign-extended to long, so a negative mix also flips the upper 32 bits of the
    // gcd.
    return left ^ (t ^ Integer.rotateLeft(acc, 17) - w);
  }

  // Splits the first 64 characters into segments at mixed-value boundaries.
  public String[] splitSegments(String s) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int acc = 479995868;
    int k = bitCount ^ 0x1c9c27dc;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      k += ((acc | acc) ^ acc & 0x1d2) + (k >>> (x & 0x1f));
      // (x | k) ^ (k & 0xf3) keeps the bits of x not already in k, plus those bits of k outside
      // 0xf3.
      int t = (x | k) ^ k & 0xf3;
      acc ^= t << (t & 0x1f);
      x = t - k;
      for (int r = 0; r < 2; r++) {
        k -= (acc ^ acc) - (k + acc) * 155;
      }

      cur.append(c);

      // Only bit 2 decides a boundary, and segments keep the original front-to-back order.
      if (((Integer.rotateLeft(acc, 24) + k ^ x) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  // Maps each of the first 64 characters to a printable character in the range 32..95.
  public String encodeString(String s) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int acc = 479995713;
    int k = reverseBytes ^ 0x1c9c2741;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      // t combines k and x. It is then nudged up to four times in the loop unless acc + x hits it
      // exactly.
      int t = (k | x) ^ x & 0x2d6;
      for (int r = 0; r < 4; r++) {
        int u = acc + x;
        // Equality rescales x and leaves t as is. Otherwise t grows by a state-dependent step and
        // a self-shift.
        if (u == t) {
          x = u * 653;
        } else {
          t += (state ^ t) + (t >>> (t & 0x1f));
        }
      }

      x = Integer.rotateRight(acc, acc & 0x1f) ^ t * t;
      int w = t ^ (state + x) * 899;
      k = w + (w - w);
      acc ^= Integer.bitCount(k) ^ x;
      // The character enters k on every one of the four rounds, and each round feeds k back into
      // x.
      for (int r = 0; r < 4; r++) {
        k ^= x + c;
        x ^= Integer.rotateRight(k, state & 0x1f);
      }

      sb.append((char) (((Integer.rotateLeft(acc, 2) - k ^ x) & 0x3f) + 32));
    }

    return sb.toString();
  }

  // Counts trimmed strings with a hex suffix appended.
  public Map<String, Integer> countTrimmedKeys(String[] arr) {
    int x = state;
    int reverse = Integer.reverse(x);
    int acc = 479996294;
    int k = reverse ^ 0x1c9c2986;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      // A null element uses an empty key base. Its hash plays no part in the suffix.
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }

      // x, k and acc are updated from state and their own values only, so the suffix sequence
      // depends on state and position, not on the strings.
      x = acc - x ^ acc;
      for (int r = 0; r < 3; r++) {
        x = (state | acc) ^ acc & 0x51 ^ k - k;
        k += Integer.rotateRight(x, x & 0x1f);
      }

      int base = state;
      acc += k + base + Integer.rotateLeft(x, base & 0x1f);
      Integer.reverse(x);
      for (int r = 0; r < 4; r++) {
        k = acc ^ acc;
      }

      // k ends at 0 after the loop above. The suffix is the value & 0x1f in hex, "0" to "1f". For
      // example, " a " with 26 becomes "a1a". Different inputs such as "a1" with suffix "a" also
      // give "a1a" and share one count.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) + k ^ x) & 0x1f);
      Integer c = m.get(key);
      // The first occurrence fixes the key's position in the LinkedHashMap, and repeats only raise
      // its count.
      m.put(key, c == null ? 1 : (c + 1));
    }

    return m;
  }

  // Hashes the first 64 characters together with seed.
  public int hashWithSeed(String s, int seed) {
    int x = seed ^ state;
    int reverse = Integer.reverse(x);
    int acc = 479995549;
    int k = reverse ^ 0x1c9c269d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // x ^ (x & 0x1e9) is x with those bits cleared, so t is x plus that masked copy.
      int t = x + ((x | x) ^ x & 0x1e9);
      acc ^= t + acc ^ k * acc;
      int u = k ^ Integer.highestOneBit(state);

      // Three passes with j = 2, 1, 0. Each either folds u into acc or advances u.
      for (int j = 2; j >= 0; j--) {
        if ((Integer.highestOneBit(u) ^ t) == acc) {
          acc ^= u * acc;
        } else {
          u += (t + j) * 59 + ((t | u) ^ t & 0x2ac);
        }
      }

      k = (acc >>> (acc & 0x1f)) - (Integer.highestOneBit(t) ^ acc);
      // The character reaches the state only here, through x, which also absorbs acc and k.
      x = state + acc + (c ^ k);
    }

    return Integer.rotateLeft(acc, 4) + k ^ x;
  }

  public int[] sortTransformed(int[] arr, boolean asc) {
    int bitCount = Integer.bitCount(state);
    int acc = 479995752;
    int k = bitCount ^ 0x1c9c2768;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // rot is fixed for this element and drives both loops below.
      int rot = Integer.rotateRight(acc, k & 0x1f);

      for (int j = 0; j < 4; j++) {
        if (k - acc != j) {
          acc += Integer.rotateRight(rot, acc & 0x1f);
        } else {
          k ^= k * rot;
        }
      }

      int r = 3;
      // The body runs with r = 3, 2, 1, and each pass updates either k or acc depending on whether
      // xoring r raises acc.
      do {
        if ((acc ^ r) > acc) {
          k += Integer.rotateRight(rot, rot & 0x1f);
        } else {
          acc -= rot + k;
        }
      } while (--r > 0);

      // The element first enters here through rot ^ v.
      int t = acc - (k * k - (rot ^ v));
      acc = (t >>> (rot & 0x1f)) + Integer.rotateRight(t, k & 0x1f);
      k ^= (v + acc) * 611 - (Integer.bitCount(k) ^ k);
      out[i] = Integer.rotateLeft(acc, 18) - k ^ rot;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (asc ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  // Counts weighted hits of the first 64 characters, read back to front, over 16 buckets.
  public int[] histogram16(String s) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int acc = 479995349;
    int k = reverseBytes ^ 0x1c9c25d5;

    if (s == null) s = "";
    int need = Math.min(s.length(), 64);

    int[] buckets = new int[16];

    for (int i = 0; i < need; i++) {
      // need caps the prefix at 64, and characters are read from its end backwards.
      char c = s.charAt(need - 1 - i);

      int t = x - (k + x) * 159;
      acc -= Integer.bitCount(k) ^ k;
      x = t ^ (Integer.rotateLeft(t, acc & 0x1f) ^ ((acc | k) ^ acc & 0x3da));
      int u = k - (acc >>> (k & 0x1f) ^ (Integer.bitCount(c) ^ acc));
      int shift = u & 0x1f;
      // acc + u does not change inside the loop, so the three xors leave x xored with it once.
      for (int r = 0; r < 3; r++) {
        x ^= acc + u;
      }

      int w;
      if (x - u < c) {
        u += Integer.rotateLeft(u, shift) + (x ^ acc);
        w = (acc + acc) * 415;
      } else {
        w = ((acc | u) ^ acc & 0x27) + (Integer.lowestOneBit(state) ^ x);
      }

      k = u + w + (x >> (x & 0x1f) ^ (state ^ x));
      // The index is 0..15 and the weight is 1..4, so the bucket sum lies between need and 4 *
      // need.
      buckets[((Integer.rotateLeft(acc, 2) - k ^ x) & 0x7fffffff) % 16] += (k & 3) + 1;
    }

    return buckets;
  }

  public int[] transformCopy(int[] arr) {
    int x = state;
    int acc = 0x1c9c27c0 ^ Integer.bitCount(x);

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int base = state;
      int t = (acc ^ base) - (x >> (base & 0x1f));
      // j runs 1 then 0, so the test checks x rotated by one bit, then x itself.
      for (int j = 1; j >= 0; j--) {
        if (Integer.rotateRight(x, j & 0x1f) >= 22) {
          acc += Integer.reverseBytes(acc) ^ t;
        } else {
          t ^= (acc | t) ^ acc & 0x221 ^ acc - acc;
        }
      }

      // * binds before -, which binds before ^, so this is acc ^ (t * x - (x - v)).
      int u = acc ^ t * x - (x - v);
      int shift = t & 0x1f;
      acc = u ^ (u >>> shift) + (t >>> shift);
      // (t + t) ^ t is rotated, then acc is added and x is xored last.
      out[i] = Integer.rotateLeft(t + t ^ t, 17) + acc ^ x;
    }

    return out;
  }

  public int mixOne(int v) {
    int x = state ^ v;
    int k = Integer.reverseBytes(x) ^ 0x1c9c2794;
    int t = (x ^ k) - ((479995796 - (x - v) | x) ^ x & 0x130);
    int u = x + (v + x);

    // t ^ t is 0, so the test is simply t > 0.
    if ((t ^ t) < t) k += Integer.rotateLeft(t, k & 0x1f);
    else u ^= Integer.rotateRight(t, t & 0x1f) + t * k;

    return Integer.rotateLeft(t, 30) + k ^ u;
  }

  // Splits the first 64 characters, read back to front, into tokens at mixed-value boundaries.
  public String[] splitTokens(String s) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int acc = 479995613;
    int k = bitCount ^ 0x1c9c26dd;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Characters come from the end of the 64-character prefix, so tokens hold reversed text.
      char c = s.charAt(n - 1 - i);

      int t = x ^ (k + acc ^ (acc + acc) * 589);
      int r = 2;
      // Two passes, each folding a rotated t into acc and then replacing t with t - t * t.
      do {
        acc ^= Integer.rotateLeft(t, t & 0x1f);
        t -= t * t;
      } while (--r > 0);
      k -= (t ^ acc) + Integer.rotateRight(acc, c & 0x1f);
      x = t + (k ^ t);
      cur.append(c);

      // A token ends when bits 0 and 2 of the mixed value are both clear. Leftover characters
      // become the last token.
      if (((Integer.rotateLeft(acc, 2) ^ x ^ k) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  public int[] sortMixedCopy(int[] arr, boolean asc) {
    int x = state;
    int acc = 0x1c9c28a1 ^ Integer.reverse(x);

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int t = (acc | v) ^ acc & 0x354;
      for (int j = 0; j < 2; j++) {
        // x + t < t holds when a negative x does not wrap, or when a positive x makes the sum wrap
        // past Integer.MAX_VALUE.
        if (x + t < t) acc ^= acc - v;
        else x ^= Integer.bitCount(t);
      }

      int r = 3;
      do {
        // Three passes with r = 3, 2, 1, comparing acc >>> r with r to choose between changing acc
        // and changing t.
        if (acc >>> (r & 0x1f) >= r) acc ^= state + acc ^ acc + v;
        else t += acc ^ x;
      } while (--r > 0);

      acc *= x;
      x += (t >> (t & 0x1f)) - ((v | acc) ^ acc & 0x6b);
      out[i] = Integer.rotateLeft(t, 20) ^ x ^ acc;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (asc ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  // Counts trimmed strings with a hex suffix appended.
  public Map<String, Integer> countKeys(String[] arr) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int acc = 479995735;
    int k = reverseBytes ^ 0x1c9c2757;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null string hashes as 0 and contributes an empty key base.
      int h = s == null ? 0 : s.hashCode();

      int t = acc ^ (k ^ x) + (acc << (k & 0x1f));
      int r = 3;
      do {
        if (((k | k) ^ k & 0x35e) < t) x = (x ^ k) - (Integer.reverseBytes(h) ^ k);
        else k -= Integer.rotateRight(x, r & 0x1f);
      } while (--r > 0);

      int[] parts = new int[3];
      int u = t - (Integer.rotateRight(t, state & 0x1f) - (Integer.reverseBytes(t) ^ k));
      // first keeps x * k from this step because u is rewritten before acc is formed.
      int first = parts[0] = x * k;
      parts[1] = state ^ u;
      parts[2] = u >> (k & 0x1f);
      // x - x is 0, so u is xored with each of the three parts in turn.
      for (int j = 0; j < 3; j++) {
        u = (u ^ parts[j]) + (x - x);
      }
      acc = u + u ^ first;
      k ^= x * acc ^ (acc + x) * 201;

      // The key is the trimmed string plus one or two hex digits from the low five bits of the
      // mix. Counts accumulate in first-seen order.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + k ^ x) & 0x1f);
      Integer c = m.get(key);
      m.put(key, c == null ? 1 : (c + 1));
    }

    return m;
  }

  // Groups the mixed values into buckets 0..2.
  public Map<Integer, List<Integer>> groupByMod3(int[] arr) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int acc = 479996006;
    int k = reverseBytes ^ 0x1c9c2866;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // >> binds before ^, so this is x ^ (acc >> (v & 31)).
      int t = x ^ acc >> (v & 0x1f);
      int u = acc ^ (state + t) * 387;
      int w = (u ^ (u ^ v ^ t + t)) + (t ^ v);
      k += (w >> (w & 0x1f)) + ((k | t) ^ k & 0x37);
      acc = w - (((k | w) ^ k & 0x5c) + (k + k));
      x = t + (((k | k) ^ k & 0x1a7) - Integer.rotateLeft(t, t & 0x1f));

      // Clearing the sign bit keeps the bucket in 0..2, and the stored entry below is v ^ k, not
      // v.
      int mod = ((Integer.rotateLeft(acc, 18) + k ^ x) & 0x7fffffff) % 3;
      List<Integer> list = m.get(mod);
      if (list == null) {
        list = new ArrayList<>();
        m.put(mod, list);
      }
      list.add(v ^ k);
    }

    return m;
  }

  // Scales each value by a mixed factor in 1..128 divided by |k| + 1.
  public double[] scaleDoubles(double[] arr) {
    int x = state;
    int reverse = Integer.reverse(x);
    int acc = 479996244;
    int k = reverse ^ 0x1c9c2954;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      double d = arr[i];
      // Only the low 32 bits of the IEEE bits survive the cast. For 1.0 and 2.0 these bits are all
      // zero, so both get bits = 0.
      int bits = (int) Double.doubleToLongBits(d);

      int base = state;
      k -= (k ^ base) - (k << (k & 0x1f));
      int t = (acc + base) * 383 ^ x - k;

      for (int j = 1; j >= 0; j--) {
        if ((t + j) * 197 != 17) x += ((k | t) ^ k & 0x34e) + state * k;
        else x = (x + state) * 985 ^ k + j;
      }

      int r = 3;
      int base2;
      do {
        base2 = state;
        // The first alternative is taken unless k - state is exactly 22.
        x ^= k - base2 != 22 ? (k | t) ^ k & 0x1e : ((k | base2) ^ k & 0x248) + (k + x) * 733;
      } while (--r > 0);

      acc = t - (base2 + t + ((x | t) ^ x & 0x2b4)) + (bits ^ k);
      // The factor is 1..128, and the divisor |k| + 1 is at least 1. Converting k to double before
      // abs avoids the int overflow at Integer.MIN_VALUE. NaN inputs stay NaN, and 0.0 stays zero.
      out[i] = d * (((Integer.rotateLeft(acc, 14) - k ^ x) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }

    return out;
  }

  // Counts trimmed strings with a hex suffix appended.
  public Map<String, Integer> countSuffixed(String[] arr) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int acc = 479995506;
    int k = bitCount ^ 0x1c9c2672;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element hashes as 0 and keys under an empty base.
      int h = s == null ? 0 : s.hashCode();

      int t = k - (Integer.bitCount(x) ^ x);
      Integer.highestOneBit(acc);
      for (int j = 0; j < 2; j++) {
        t -= x - t;
      }

      int shift = acc & 0x1f;
      int u = x + ((t << shift) + (x + x));
      int w;
      // The product wraps, so the comparison can go either way even for positive acc. Only the
      // first branch mixes in the string hash h.
      if ((acc + t) * 305 <= acc) {
        w = u ^ (t ^ h);
        acc ^= acc >>> (h & 0x1f);
      } else {
        w = u ^ t >>> shift;
      }

      k = t + (w ^ acc);
      x = w + w ^ ((k | k) ^ k & 0x18e);

      // Suffix and counting follow the same scheme as the other counters, using the low five bits
      // in hex.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ x ^ k) & 0x1f);
      Integer c = m.get(key);
      m.put(key, c == null ? 1 : (c + 1));
    }

    return m;
  }

  // Folds up to 16x16 values into a long.
  public long hashMatrixLong(int[][] m) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int acc = 479995999;
    int k = bitCount ^ 0x1c9c285f;

    int p = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < p; i++) {
      if (m[i] == null) continue;
      int q = Math.min(m[i].length, 16);
      for (int j = 0; j < q; j++) {
        // Unlike hashMatrix, this method reads each row front to back.
        int v = m[i][j];

        int t;
        if ((acc ^ x) >= v) {
          k -= (x + acc) * 643 + (v + k) * 465;
          t = k - acc;
        } else {
          t = (k | k) ^ k & 0x29d;
        }
        acc += t;

        int base = state;
        int u = k ^ ((acc | base) ^ acc & 0x1bf);
        // The rotation amount is masked to 0..31 after the whole sum, so it depends on state, acc
        // and u.
        k = Integer.rotateRight(x, (base + acc) * 65 + (u ^ Integer.lowestOneBit(u)) & 0x1f);
      }
    }

    // The mixed value fills the high half, and acc, masked as unsigned, fills the low half.
    return (long) (Integer.rotateLeft(acc, 15) ^ x ^ k) << 32 ^ acc & 0xffffffffL;
  }

  // Runs Euclid's algorithm on the offset absolute values and mixes the result.
  public long gcdLong(int a, int b) {
    int x = a ^ b ^ state;
    int bitCount = Integer.bitCount(x);
    int acc = 479995788;
    int k = bitCount ^ 0x1c9c278c;
    int t = k ^ k + x - (Integer.lowestOneBit(k) ^ x);
    int y = x ^ (x >> (x & 0x1f)) - (t ^ Integer.reverseBytes(t));
    int rotateRight = Integer.rotateRight(479995788, 12);
    int w = rotateRight - ((rotateRight ^ rotateRight) + (y + rotateRight) * 123);

    int rotateLeft;
    // The low two bits of the rotated y pick the case. Cases 0 and 1 replace acc, case 2 changes
    // y, and the default changes w.
    switch (Integer.rotateLeft(y, a & 0x1f) & 3) {
      case 0:
        rotateLeft = w * w ^ w >>> (y & 0x1f);
        acc = 0x1c9c278c ^ rotateLeft;
        break;
      case 1:
        rotateLeft = Integer.rotateLeft(479995788, y & 0x1f);
        acc = 0x1c9c278c ^ rotateLeft;
        break;
      case 2:
        y ^= (0x1c9c278c | w) ^ 0x284;
        break;
      default:
        w ^= y * w;
        break;
    }

    // The offsets come from y and acc this time. As in gcdMix, both operands are at least 1, so
    // the remainder loop is well defined.
    long A = Math.abs((long) a) + (y & 0xff) + 1L;
    long B = Math.abs((long) b) + (acc & 0xff) + 1L;

    while (B != 0) {
      long r = A % B;
      A = B;
      B = r;
    }

    // The gcd is xored with a sign-extended int mix of y, acc and w.
    return A ^ (y ^ Integer.rotateLeft(acc, 22) ^ w);
  }

  // Counts weighted hits of the first 64 characters, read back to front, over 8 buckets.
  public int[] bucketChars(String s) {
    int x = state;
    int acc = Integer.reverse(x) ^ 0x1c9c2685;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[8];

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      int t = acc - ((Integer.lowestOneBit(479995525) ^ x) - Integer.rotateRight(acc, 5));
      for (int r = 0; r < 3; r++) {
        // After this loop t is 0, so below acc reduces to ((bitCount(x) ^ x) - c) + 266584345.
        t = x - x;
      }
      x ^= ((0x1c9c2685 | c) ^ 0x201) + ((x | x) ^ x & 0x32c);
      acc = (t ^ (Integer.bitCount(x) ^ x) - (c ^ t)) + 266584345;

      // Eight buckets. The index comes from x and acc, and each character adds a weight of 1 to 4.
      buckets[((Integer.rotateLeft(479995525, 22) ^ x ^ acc) & 0x7fffffff) % 8] += (acc & 3) + 1;
    }

    return buckets;
  }

  // Counts trimmed strings with a hex suffix appended.
  public Map<String, Integer> countHashed(String[] arr) {
    int x = state;
    int reverse = Integer.reverse(x);
    int acc = 479995950;
    int k = reverse ^ 0x1c9c282e;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null string hashes as 0, which still enters x through the loop below.
      int h0 = s == null ? 0 : s.hashCode();

      acc = (Integer.lowestOneBit(acc) ^ k) - (k + k);
      int r = 4;
      // Four passes with r = 4 down to 1, alternately updating x and k.
      do {
        x -= (state + k) * 917 - ((k | h0) ^ k & 0x1c3);
        k ^= (acc + x) * 531 ^ (Integer.lowestOneBit(x) ^ acc);
      } while (--r > 0);

      k = (k + x) * 515;
      int t = x ^ k - acc;
      int base = state;
      x = t + (Integer.lowestOneBit(base) ^ acc ^ t - base);
      for (int j = 0; j < 4; j++) {
        // Four passes. Each either folds k ^ x into acc or subtracts a rotated k from x, depending
        // on the masked k.
        if (((k | acc) ^ k & 0x105) > j) {
          acc ^= k ^ x;
        } else {
          x -= Integer.rotateLeft(k, acc & 0x1f);
        }
      }

      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) - k ^ x) & 0x1f);
      Integer c = m.get(key);
      m.put(key, c == null ? 1 : (c + 1));
    }

    return m;
  }

  // Counts trimmed strings with a hex suffix appended.
  public Map<String, Integer> countTaggedKeys(String[] arr) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int acc = 479995811;
    int k = reverseBytes ^ 0x1c9c27a3;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String tag = arr[i];
      // The tag's hash enters only at the end, through x.
      int h0 = tag == null ? 0 : tag.hashCode();

      int val = acc ^ (k ^ acc);
      k -= (k ^ k) - (Integer.highestOneBit(val) ^ k);

      // + binds before &, so the low two bits of val + k pick one of the four numbered cases.
      switch (val + k & 3) {
        case 0: val ^= (x + val) * 423; break;
        case 1: x += k - val; break;
        case 2: k -= (val >>> (val & 0x1f)) + Integer.rotateRight(k, state & 0x1f); break;
        case 3: k -= (x << (state & 0x1f)) - (val + val); break;
        default: x = (x ^ k) + state * val; break;
      }

      int aa = x ^ (Integer.reverse(val) ^ k) + Integer.rotateLeft(x, x & 0x1f);
      for (int j = 0; j < 2; j++) {
        int w = aa + k;
        // The first branch runs only when w * 453 equals 21 under wraparound. Otherwise val is
        // rebuilt from aa and k.
        if (w * 453 == 21) {
          aa ^= w * 299 + (val ^ aa);
        } else {
          val = (Integer.highestOneBit(k) ^ aa) + (aa + aa) * 349;
        }
      }

      acc = (k >>> (state & 0x1f)) - (Integer.highestOneBit(k) ^ k);
      // h0 supplies both a shift amount and an xor term here.
      x = aa - ((k >>> (h0 & 0x1f)) - (h0 ^ k));

      String key = (tag == null ? "" : tag.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) ^ x ^ k) & 0x1f);
      Integer c = m.get(key);
      m.put(key, c == null ? 1 : (c + 1));
    }

    return m;
  }

  // Scales each value by a mixed factor in 1..128 divided by |k| + 1.
  public double[] scaleDoublesB(double[] arr) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int acc = 479995325;
    int k = bitCount ^ 0x1c9c25bd;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      double d = arr[i];
      // As in scaleDoubles, only the low 32 bits of the double's bit pattern are used.
      int bits = (int) Double.doubleToLongBits(d);

      acc = acc + k + k * x;
      k = (Integer.bitCount(acc) ^ x) + ((state | x) ^ x & 0x9b);
      x -= Integer.lowestOneBit(k) ^ acc;

      int t;
      // The product of k + bits with 737 selects the case from its low two bits. Only case 0 feeds
      // bits directly into k.
      switch ((k + bits) * 737 & 3) {
        case 0:
          k = k & 0x3a7 ^ (bits | k);
          break;
        case 1:
          t = (x >> (state & 0x1f)) - Integer.rotateRight(x, k & 0x1f);
          k ^= t;
          break;
        case 2:
          k = x - x;
          t = Integer.lowestOneBit(acc) ^ acc;
          k ^= t;
          break;
        default:
          x = (x + x) * 167;
          break;
      }

      // The divisor |k| + 1 is computed in double, so it is never zero.
      out[i] = d * (((Integer.rotateLeft(acc, 15) + k ^ x) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }

    return out;
  }

  public int mixPair(int a, int b) {
    int x = b ^ a ^ state;
    int t = Integer.reverseBytes(x) ^ 0x1c9c2898;
    int base = state;
    int u = t ^ t + x - 479996056 * base;
    int w = 479996056 + (x ^ a) + (Integer.reverseBytes(base) ^ x);
    int y;
    // The first branch runs unless rotating x right by w & 31 gives back a exactly.
    if (Integer.rotateRight(x, w & 0x1f) != a) {
      w = Integer.rotateLeft(x, x & 0x1f);
      y = u ^ Integer.reverseBytes(a);
    } else {
      y = u - (state ^ x);
    }

    int z = x * a ^ y;
    // + and * bind before ^, so this is ((a + z) * 875) ^ rotateLeft(w, 30) ^ z.
    return (a + z) * 875 ^ Integer.rotateLeft(w, 30) ^ z;
  }

  // Groups the mixed values, taken back to front, into buckets 0..2.
  public Map<Integer, List<Integer>> groupByMod3Copy(int[] arr) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int acc = 479995922;
    int k = bitCount ^ 0x1c9c2812;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      // Elements are taken from the last of the first 32 back to the first, so each bucket list is
      // in reverse input order.
      int v = arr[(n - 1) - i];

      acc -= (Integer.bitCount(state) ^ x) + x * v;
      int t = k + k * x;
      k = t - ((t | acc) ^ t & 0x14d);
      x -= (acc + v) * 101 ^ x - v;
      Integer.rotateLeft(x, x & 0x1f);
      for (int j = 0; j < 4; j++) {
        k -= k + k;
      }

      // The bucket is 0..2 after the sign bit is cleared, and the stored entry is v ^ k.
      int mod = ((Integer.rotateLeft(acc, 23) + k ^ x) & 0x7fffffff) % 3;
      List<Integer> list = m.get(mod);
      if (list == null) {
        list = new ArrayList<>();
        m.put(mod, list);
      }
      list.add(v ^ k);
    }

    return m;
  }

  public byte[] xorBytes(byte[] arr, int key) {
    int x = key ^ state;
    int bitCount = Integer.bitCount(x);
    int acc = 479996108;
    int k = bitCount ^ 0x1c9c28cc;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = arr[i];

      int t = k + (Integer.bitCount(acc) ^ acc);
      acc += Integer.rotateRight(acc, t & 0x1f) - (x + acc) * 415;

      // The low bits of state ^ t pick the branch. Only branch 2 reads the input byte.
      int sel = (state ^ t) & 3;
      if (sel == 0) x ^= (t ^ t) + x * acc;
      else if (sel == 1) x = (Integer.reverseBytes(x) ^ x) + (x + t) * 121;
      else if (sel == 2) x += Integer.rotateLeft(acc, b & 0x1f) + (b + x) * 291;
      else x -= (t | acc) ^ t & 0x197;

      k = t - (acc + acc + (x >>> (x & 0x1f)));
      // The cast keeps the low 8 bits of the mixed value, and the output has min(length, 32)
      // bytes.
      out[i] = (byte) (Integer.rotateLeft(acc, 6) - k ^ x);
    }

    return out;
  }

  // Produces up to 64 mixed longs.
  public List<Long> listLongs(int count) {
    int x = state ^ count;
    Integer.bitCount(x);

    List<Long> out = new ArrayList<>();
    // count is clamped to 0..64, so a negative count gives an empty list.
    int n = Math.min(64, Math.max(0, count));
    int acc = 479995999;

    for (int i = 0; i < n; i++) {
      int t = (acc ^ x) - (x - acc);
      int u = t + ((acc + t) * 499 - (Integer.reverseBytes(x) ^ t));
      acc ^= (acc + acc) * 259;
      // n - 1 - i counts down the remaining outputs and is added to x before the xor.
      x = x + (n - 1 - i) ^ Integer.rotateLeft(acc, acc & 0x1f);
      for (int j = 0; j < 3; j++) {
        u ^= (acc + u) * 259;
      }

      // Each long packs the mixed value in the high half and acc, masked as unsigned, in the low
      // half.
      out.add((long) (Integer.rotateLeft(acc, 20) + u ^ x) << 32 ^ acc & 0xffffffffL);
    }

    return out;
  }

  // Scales each value by a mixed factor in 1..128 divided by |acc| + 1.
  public double[] scaleDoublesC(double[] arr) {
    int x = state;
    int acc = 0x1c9c26aa ^ Integer.bitCount(x);

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      double d = arr[i];
      int bits = (int) Double.doubleToLongBits(d);

      int base = state;
      // The first term is x + state times 727. The second is (state | acc) ^ (acc & 0x12).
      int t = (x + base) * 727 + ((base | acc) ^ acc & 0x12);
      for (int j = 0; j < 1; j++) {
        int u = acc - ((x | x) ^ x & 0x10 ^ t << (x & 0x1f));
        acc = u + (Integer.bitCount(state) ^ u);
      }

      acc ^= t * acc - (bits + t) * 317;
      int w = state ^ acc ^ t * x;
      // This divides by |acc| + 1 instead of |k| + 1, and acc is converted to double first so abs
      // cannot overflow.
      out[i] = d * (((Integer.rotateLeft(w, 17) + acc ^ x) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }

    return out;
  }

  // Produces up to 64 mixed longs.
  public List<Long> listLongsCopy(int count) {
    int x = state ^ count;
    Integer.reverse(x);

    List<Long> out = new ArrayList<>();
    // As in listLongs, count is clamped to 0..64.
    int n = Math.min(64, Math.max(0, count));
    int acc = 479995879;

    for (int i = 0; i < n; i++) {
      int base = state;
      int t = x - (acc + base) * 143;
      int u = (t ^ t) + (base ^ t);
      int r = 4;
      // Four passes with r = 4 down to 1, each rebuilding t from state, acc and the masked w.
      do {
        int w = ((t | acc) ^ t & 0x1ec) - (t & 0x254 ^ (t | u));
        t = (Integer.reverseBytes(state) ^ acc) + (w + u) * 793;
      } while (--r > 0);

      // i stays below 64, so the shift amount i & 31 wraps for the second half of the outputs.
      int p = acc - state - (acc >> (i & 0x1f));
      acc = p * t;
      x = t - (t + p ^ ((p | acc) ^ p & 0x2b0));

      out.add((long) (x ^ Integer.rotateLeft(acc, 2) + p) << 32 ^ acc & 0xffffffffL);
    }

    return out;
  }

  public long foldLongs(long[] arr) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int acc = 479995661;
    int k = bitCount ^ 0x1c9c270d;

    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // The cast keeps the low 32 bits of v ^ (v >>> 32), which is the xor of v's two halves. For
      // example, 0x0000000100000002 gives 3.
      int t = (int) (v ^ v >>> 32);

      acc -= x - k;

      // >> binds before &, so r is the low two bits of x shifted by t & 31.
      int r = x >> (t & 0x1f) & 3;
      if (r == 0) x *= t;
      else if (r == 1) acc ^= (k + x) * 293;
      else x -= (acc >> (acc & 0x1f)) - Integer.rotateRight(acc, state & 0x1f);

      x = ((x | acc) ^ x & 0x2ad) - Integer.rotateLeft(x, state & 0x1f) - (k ^ k);
    }

    // The result packs the mixed value in the high half and acc, masked as unsigned, in the low
    // half.
    return (long) (Integer.rotateLeft(acc, 28) + k ^ x) << 32 ^ acc & 0xffffffffL;
  }

  // Counts trimmed strings with a hex suffix appended.
  public Map<String, Integer> countSuffixedKeys(String[] arr) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int acc = 479995329;
    int k = bitCount ^ 0x1c9c25c1;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = s == null ? 0 : s.hashCode();

      int[] parts = new int[3];
      parts[0] = state + k;
      int shift = h & 0x1f;
      parts[1] = Integer.rotateLeft(x, shift);
      parts[2] = Integer.rotateLeft(k, acc & 0x1f);
      for (int j = 0; j < 3; j++) {
        // Three passes. Each rotates acc right by the low five bits of one part and subtracts the
        // result.
        acc -= Integer.rotateRight(acc, parts[j] & 0x1f);
      }

      int t = (acc << (k & 0x1f)) + k * k;
      int u = acc - (h ^ t ^ ((state | k) ^ k & 0x5f));
      x = Integer.rotateRight(k, u & 0x1f) - (t + u) * 781;
      // When x is nonzero, acc takes the first form. When x is 0, it takes the state-based
      // alternative.
      acc = u + (x != 0 ? (u + k) * 327 + Integer.rotateRight(k, shift) : state + u ^ (u + k) * 221);

      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) - k ^ x) & 0x1f);
      Integer c = m.get(key);
      m.put(key, c == null ? 1 : (c + 1));
    }

    return m;
  }

  public int mixPairCopy(int a, int b) {
    int x = b ^ a ^ state;
    int reverse = Integer.reverse(x);
    int acc = 479995879;
    int k = reverse ^ 0x1c9c27e7;
    int base = state;
    // x + (0 - (x - state)) is state, and 959991758 is twice 479995879. So t is state ^ ((2 -
    // state) * 479995879) under wraparound.
    int t = x + (0 - (x - base)) ^ 959991758 - 479995879 * base;

    // + binds before &, so the low two bits of t + k choose one of the four updates.
    int sel = t + k & 3;
    if (sel == 0) t = Integer.rotateRight(479995879, k & 0x1f) - (k ^ k);
    else if (sel == 1) acc = (t + t) * 63 ^ 479995879 >>> (a & 0x1f);
    else if (sel == 2) acc = 479995879 * k ^ 0x4e13f380;
    else acc = (base + k) * 305;

    int u = (k - (k << (k & 0x1f)) + t) * 397;
    int w = t - ((u + u) * 767 - (Integer.highestOneBit(state) ^ t)) + (u + acc);
    return Integer.rotateLeft(acc, 20) - u ^ w;
  }

  // Produces up to 64 mixed longs.
  public List<Long> listLongsAlt(int count) {
    int x = state ^ count;
    int reverse = Integer.reverse(x);
    int acc = 479996074;
    int k = reverse ^ 0x1c9c28aa;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      // x ^ x is 0, so t starts equal to x.
      int t = x + (x ^ x);
      int u = (t ^ (acc ^ i) - (acc + t)) + (state ^ k);
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateLeft(k, u & 0x1f) == acc) {
          acc -= (k | k) ^ k & 0xe9;
        } else {
          acc += u ^ j;
        }
      }

      int w = acc ^ k * u;
      // << binds before &. When k & 31 is 2 or more, sel is 0.
      int sel = k << (k & 0x1f) & 3;
      if (sel == 0) acc = w - Integer.rotateRight(u, state & 0x1f);
      else if (sel == 1) acc = k * k + (w ^ k);
      else acc = w + (w - i ^ u * i);

      x = u + (k + i);

      out.add((long) (Integer.rotateLeft(acc, 18) - k ^ x) << 32 ^ acc & 0xffffffffL);
    }

    return out;
  }

  public byte[] mixBytes(byte[] arr, int key) {
    int x = key ^ state;
    int reverseBytes = Integer.reverseBytes(x);
    int acc = 479995633;
    int k = reverseBytes ^ 0x1c9c26f1;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = arr[i];

      int base = state;
      int t = acc ^ ((k + base) * 655 ^ (k ^ x));
      int r = 3;
      // Only branch 1 reads the input byte here. The byte also enters x and k on the following
      // lines.
      int sel = t * k & 3;
      if (sel == 0) {
        k = (x + base) * 159;
      } else if (sel == 1) {
        k += k - b;
      } else if (sel == 2) {
        Integer.bitCount(x);
      }

      x = (t << (k & 0x1f)) + (t ^ b);
      k = (k ^ Integer.bitCount(b)) + ((t | t) ^ t & 0x134);
      // Three passes with r = 3, 2, 1. Each adds a term built from t and k into x, then sets t to
      // k * r.
      do {
        x += Integer.highestOneBit(t) ^ k ^ (k + k) * 393;
        t = k * r;
      } while (--r > 0);

      // acc is 0 here, so the emitted byte is the low 8 bits of (-k) ^ x.
      acc = t ^ t;
      out[i] = (byte) (Integer.rotateLeft(acc, 18) - k ^ x);
    }

    return out;
  }

}
