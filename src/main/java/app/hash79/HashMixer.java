/*
 * Seeded, deterministic integer mixing over ints, longs, doubles, strings, arrays, token lists and
 * maps. Each public method copies the instance seed into local variables, runs its input through
 * fixed bit arithmetic, and derives outputs such as arrays, packed longs, bucket counts, chunk
 * lists or hex-suffixed map keys. No method writes to a field, so a result depends only on the
 * arguments and the seed value at call time. Array and string inputs are truncated to 16, 32 or 64
 * elements, and null inputs count as empty. The prefix map methods process every entry.
 */
package app.hash79;

import app.hash27.MixHasher5;

/**
 * Seeded integer mixing routines. Every method caps the size of its input
 * and folds the values through fixed bit arithmetic, so results are
 * deterministic for a given seed.
 */
public final class HashMixer {
  /**
   * Every method reads this at the start of each call and none assigns it, so changing it between
   * calls changes every later result.
   */
  public int seed;
  public final long stamp;

  /**
   * Fixed starting values mean two freshly built instances give identical outputs for identical
   * inputs.
   */
  public HashMixer() {
    this.seed = 76227;
    this.stamp = 307840214L;
  }

  /**
   * Returns one mixed int per input element, up to 32. The state a, acc and x carries from element
   * to element, so each output depends on all earlier elements, not just values[i].
   */
  public int[] mixIntArray(int[] values) {
    int a = seed;
    int acc = 307840755;
    int x = Integer.reverseBytes(a) ^ 0x125946F3;

    // A null array gives an empty result, and a 40-element array yields only 32 outputs.
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[L];

    for (int i = 0; i < L; i++) {
      int v = values[i];
      Integer.highestOneBit(acc);

      for (int r = 0; r < 3; r++) {
        // & binds tighter than ^, so this is x ^= (a | acc) ^ (a & 0x260).
        x ^= (a | acc) ^ a & 0x260;
      }

      int b = seed;
      x -= (v | acc) ^ acc & 0x22D;

      int m = a - (a + b) * 993 + x;
      acc += (x ^ b) + m;
      a = m * 241 ^ (b + x) * 995;

      // Additive operators bind tighter than ^, so this computes (rotateLeft(acc, 25) + x) ^ a.
      out[i] = Integer.rotateLeft(acc, 25) + x ^ a;
    }

    return out;
  }

  /**
   * Produces running totals. out[i] is the sum of the packed longs from elements 0 through i, so
   * later entries depend on every earlier element.
   */
  public long[] hashToLongs(int[] values) {
    int a = seed;
    Integer.bitCount(a);

    int L = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[L];

    int x = 307840588;
    long acc = 0L;

    for (int i = 0; i < L; i++) {
      int v = values[i];

      int c = x * a;
      int d = a ^ (x << (x & 31) ^ (c ^ v));

      // Only the low two bits survive, so sel is 0 to 3 and selects exactly one of the four update
      // branches below.
      int sel = Integer.rotateLeft(d, v & 31) & 3;
      if (sel == 0) {
        d ^= (Integer.reverse(seed) ^ x) - (c + x) * 57;
      } else if (sel == 1) {
        x += d - v;
      } else if (sel == 2) {
        x ^= Integer.rotateRight(c, d & 31) - (Integer.lowestOneBit(d) ^ c);
      } else {
        d -= Integer.rotateLeft(x, c & 31) + (seed + x);
      }

      a = d - seed * d;
      int r = 3;
      do {
        if (((c | r) ^ c & 0x52) >= r) {
          a ^= a * v + (a << (c & 31));
        } else {
          c = Integer.lowestOneBit(c) ^ x;
        }
      } while (--r > 0);

      // high word from the mixed state, low word from x, added to the running total
      acc += (long) (Integer.rotateLeft(x, 3) + (c - (a - x)) ^ a) << 32 ^ x & 0xFFFFFFFFL;

      // Because acc accumulates with +=, carries from the low word can spill into the high word.
      out[i] = acc;
    }
    return out;
  }

  /**
   * Reads up to the first 64 characters back to front and cuts them into pieces wherever the mixed
   * state's low three bits are zero. For "abc" the characters are appended as c, b, a, so
   * concatenating the returned parts gives the reversed prefix.
   */
  public java.util.List<String> chunkString(String s) {
    int a = seed;
    int b = 307840378;
    int c = Integer.bitCount(a) ^ 0x1259457A;

    // A null string behaves like "", so n is 0 and an empty list is returned.
    String t0 = (s == null) ? "" : s;
    int n = Math.min(t0.length(), 64);

    java.util.List<String> parts = new java.util.ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      int ch = t0.charAt((n - 1) - i);

      for (int r = 0; r < 2; r++) {
        if ((a + c) * 313 >= r) {
          a -= Integer.rotateLeft(a, ch & 31);
        } else {
          b = (a + a) * 317 + (a - c);
        }
      }

      int k = seed;
      int mix1 = c + a * k;
      a += (mix1 + a) * 791 - (a >> (k & 31));
      int mix2;
      if (((b | b) ^ b & 0x3D0) > 14) {
        mix2 = mix1 ^ a + ch;
        b ^= a + mix2;
      } else {
        mix2 = mix1 + (((a | a) ^ a & 0x21A) + Integer.rotateRight(a, b & 31));
      }
      c = mix2 + (((a | a) ^ a & 0x1B6) + (mix2 + b) * 447);

      buf.append((char) ch);
      // The flush test runs after the append, so every emitted part has at least one character.
      boolean flush = ((Integer.rotateLeft(b, 24) - c ^ a) & 7) == 0;
      if (flush) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    // This keeps the trailing characters that followed the last flush. Without it, those
    // characters would be lost.
    if (buf.length() > 0) parts.add(buf.toString());
    return parts;
  }

  /**
   * Generates a list of min(64, max(0, m)) packed longs. For example, m = -5 gives an empty list,
   * m = 3 gives three values and m = 100 gives 64.
   */
  public java.util.List<Long> expandLongs(int m) {
    int a = seed ^ m;
    int x = 307840996;
    int b = Integer.bitCount(a) ^ 0x125947E4;

    java.util.List<Long> out = new java.util.ArrayList<>();
    int N = Math.min(64, Math.max(0, m));

    for (int i = 0; i < N; i++) {
      int k = seed;
      x += b >> (k & 31);
      b = b - (a + i - (k ^ x)) - ((Integer.lowestOneBit(a) ^ a) - (seed + a));
      for (int r = 2; r >= 0; r--) {
        b = (seed + x) * 981 - (a - i);
        x -= b - r ^ Integer.rotateRight(x, r & 31);
      }

      a = Integer.rotateLeft(b, i & 31);
      // Widening the int sign-extends it, but the shift by 32 pushes those extension bits out.
      // Masking x with 0xFFFFFFFFL stops a negative x, such as -1, from setting all 64 bits and
      // overwriting the high word.
      out.add((long) (Integer.rotateLeft(x, 7) - b ^ a) << 32 ^ x & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Combines two ints into one. u and v enter only through u ^ v, so swapping them gives the same
   * result.
   */
  public int combineInts(int u, int v) {
    int a = u ^ v ^ seed;
    int t = 307840968;
    int b = Integer.bitCount(a) ^ 0x125947C8;
    int c = b ^ seed * b;
    for (int r = 0; r < 2; r++) {
      int w = t - seed;
      t = w + (((a | r) ^ a & 0x222) + (w << (a & 31)));
    }
    // The do-while with a pre-decrement runs the body for r = 4, 3, 2 and 1, which is four passes.
    int r = 4;
    do {
      a = a - a - ((seed | t) ^ t & 0x85);
      t -= t + c;
    } while (--r > 0);
    return a ^ c - c ^ Integer.rotateLeft(a >>> (t & 31), 23) - c;
  }

  /**
   * Like hashToLongs, but it accumulates with XOR. out[i] is the XOR of all packed values from
   * elements 0 through i, so no carries cross between the words.
   */
  public long[] foldIntsToLongs(int[] values) {
    int a = seed;
    int b = 307840713;
    int c = Integer.reverse(a) ^ 0x125946C9;

    int L = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[L];

    long acc = 0L;

    for (int i = 0; i < L; i++) {
      // A new two-slot scratch array per element keeps the two subtraction steps independent of
      // the previous element's values.
      int[] t = new int[2];
      int v = values[i];
      t[0] = (a + b) * 933;
      t[1] = b ^ v;

      for (int j = 0; j < 2; j++) {
        b -= t[j] + a;
      }

      a += b ^ a ^ seed + a;
      c -= c * v ^ a * c;

      for (int r = 0; r < 3; r++) {
        b = (b ^ ((b | b) ^ b & 0xCD ^ b - b)) + (Integer.reverseBytes(c) ^ c);
      }

      b ^= Integer.reverse(v) ^ c;

      // The high word comes from the mixed state and the low word from b, masked so its sign does
      // not spread into the high word.
      acc ^= (long) (Integer.rotateLeft(b, 25) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;

      out[i] = acc;
    }

    return out;
  }

  /**
   * Scans up to 32 elements and returns the index of the last element whose reconstructed value
   * equals v, or -1 when none does. The comparison is against a value derived from the running
   * state, not against xs[i] itself.
   */
  public int findIndexOfValue(int[] xs, int v) {
    int a = seed ^ v;
    int b = 307840423;
    int c = Integer.bitCount(a) ^ 0x125945A7;

    int L = (xs == null) ? 0 : Math.min(xs.length, 32);
    int found = -1;

    for (int i = 0; i < L; i++) {
      // The four deltas are applied in order. Each pass overwrites b from d0 and the current
      // delta, so only deltas[3] decides b after the loop.
      int[] deltas = new int[4];
      int x = xs[i];
      int k = seed;
      int d0 = a ^ (b ^ k) ^ x;
      deltas[0] = b ^ d0;
      deltas[1] = (c | c) ^ c & 0x160;
      deltas[2] = c - x;
      deltas[3] = b - k;

      for (int j = 0; j < 4; j++) {
        b = seed ^ d0 ^ deltas[j] * d0;
      }

      a = d0 + (Integer.rotateRight(c, d0 & 31) ^ c * d0);

      int recon = Integer.rotateLeft(b, 10) + c ^ a;
      // There is no break, so a later match overwrites an earlier one.
      if (recon == v) found = i;
    }

    return found;
  }

  /**
   * Maps one int to one int using the seed. There is no loop, so the cost is constant.
   */
  public int scrambleInt(int x) {
    int a = seed ^ x;
    int t0 = Integer.reverse(a) ^ 0x125946BC;

    int c7 = t0 + (a * x + (307840700 + t0)) + (a + x) * 19;
    int k = seed;
    int shifted = 0x125946BC ^ c7 << (k & 31);

    int d7 = (a + shifted) * 897 - (shifted ^ k);
    int e7 = c7 + Integer.rotateRight(d7, k & 31);

    int c8;
    // The branch depends on both the seed and d7, so different inputs can take different paths
    // through the final mix.
    if ((Integer.reverseBytes(seed) ^ d7) < d7) {
      c8 = a - Integer.rotateLeft(e7, d7 & 31);
      e7 -= x + e7 - Integer.rotateLeft(e7, c8 & 31);
    } else {
      c8 = a ^ e7 - seed;
    }

    return Integer.rotateLeft(d7, 27) - e7 ^ c8;
  }

  /**
   * Counts tokens by a key made of the trimmed token plus a hex suffix of 0 to 1f from the running
   * state. The same text at different positions can get different suffixes and be counted
   * separately. A LinkedHashMap keeps keys in first-seen order.
   */
  public java.util.Map<String, Integer> countTrimmedTokens(String[] tokens) {
    int a = seed;
    int c = 307840708;
    int d = Integer.reverseBytes(a) ^ 0x125946C4;

    int L = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();

    for (int i = 0; i < L; i++) {
      String s = tokens[i];
      // A null token hashes to 0 and later forms its key from the empty string, so it is counted
      // rather than rejected.
      int h = (s == null) ? 0 : s.hashCode();

      int e = a + (Integer.lowestOneBit(h) ^ a);
      a = e - (e - c);
      c -= h + d;
      int r = 3;
      do {
        a += Integer.reverse(seed) ^ a ^ Integer.rotateRight(c, c & 31);
        d += (d + a) * 517;
      } while (--r > 0);
      int f = ((d | d) ^ d & 0x1A5) + (d ^ c);
      d = (f | c) ^ f & 0x3BF ^ (Integer.reverseBytes(f) ^ c) ^ f;

      // A 5-bit value (& 31) printed in hex yields "0" through "1f", one or two characters. For
      // example, "a " and "a" both trim to "a" but may still end with different suffixes.
      String key =
          ((tokens[i] == null) ? "" : tokens[i].trim())
              + Integer.toHexString((Integer.rotateLeft(c, 22) + d ^ a) & 31);

      // The first occurrence of a key stores 1, and each repeat adds 1.
      Integer prev = counts.get(key);
      counts.put(key, (prev == null) ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Builds up to 32 derived values from the input and sorts them with a stable insertion sort. The
   * returned array holds these derived values, not copies of the input.
   */
  public int[] insertionSortInts(int[] input, boolean descending) {
    int a = seed;
    int b = 307840512;
    int d = Integer.reverseBytes(a) ^ 0x12594600;

    int L = (input == null) ? 0 : Math.min(input.length, 32);
    int[] xs = new int[L];

    for (int i = 0; i < L; i++) {
      int key = input[i];
      int e = b + (d + d + Integer.rotateLeft(d, d & 31));
      int c = e + e + (seed + a);

      // The loop body runs exactly once, for r = 1.
      for (int r = 1; r > 0; r--) {
        a = a + Integer.rotateLeft(a, c & 31) ^ (c ^ c);
      }
      b = (c | key) ^ c & 0x1D4;
      int k = seed;
      if (c >> (k & 31) > c) {
        b -= b * key - c * c;
        c ^= c - k + (b + a);
      } else {
        a ^= k + c - a * c;
      }

      d = c - (((c | key) ^ c & 0x198) - (b ^ c));
      xs[i] = Integer.rotateLeft(b, 20) ^ a ^ d;
    }

    // This is a standard insertion sort. Each v shifts larger elements (smaller ones when
    // descending) one slot right and drops into the gap. For [3, 1, 2] ascending, the array
    // becomes [1, 3, 2] and then [1, 2, 3]. Equal values never move past each other.
    for (int i = 1; i < L; i++) {
      int v = xs[i];
      int j = i - 1;
      // The j >= 0 check comes first, so xs[j] is never read at index -1 when v belongs at the
      // front.
      while (j >= 0 && (descending ? (xs[j] < v) : (xs[j] > v))) {
        xs[j + 1] = xs[j];
        j--;
      }
      xs[j + 1] = v;
    }
    return xs;
  }

  /**
   * Folds a string and an int m into one int. At most the first 64 characters set the number of
   * rounds, and a null string is treated as empty.
   */
  public int hashString(String s, int m) {
    int a = m ^ seed;
    int b = 307840555;
    int c = Integer.bitCount(a) ^ 0x1259462B;

    String t0 = (s == null) ? "" : s;
    int n = Math.min(t0.length(), 64);

    for (int i = 0; i < n; i++) {
      t0.charAt(i);

      if ((Integer.reverse(b) ^ a) <= 24) {
        b -= a;
      } else {
        a = (b << 1) + b * b;
      }

      for (int p = 0; p < 3; p++) {
        if (b * a <= p) {
          a ^= Integer.rotateLeft(a, seed & 31) - (a ^ b);
        } else {
          c ^= (seed ^ b) - (b >> (b & 31));
        }
      }

      b -= a + a - Integer.rotateRight(c, b & 31);
      a -= Integer.highestOneBit(b) ^ b;
      c ^= a + b;
    }

    // The result combines the three state words with a fixed rotation.
    return Integer.rotateLeft(b, 26) ^ a ^ c;
  }

  /**
   * Builds a new MixHasher5 on every call and feeds its mixInt result for m into a fixed sequence
   * of seeded steps.
   */
  public int mixWithEncoder(int m) {
    MixHasher5 enc = new MixHasher5();
    int a = enc.mixInt(m) ^ seed;
    int b = Integer.reverse(a) ^ 0x125946B5;

    for (int r = 0; r < 3; r++) {
      b -= b - b - ((b | b) ^ b & 0xFC);
    }

    // c0 and the constant part of c do not depend on m, so only k, a and b change between calls
    // with the same seed.
    int c0 = Integer.bitCount(307840693) ^ 0x125946B5;
    int k = seed;
    int c = 0x125946B5 ^ c0 + (307840693 - k);
    int d = (a ^ a + k) - (b ^ k);
    int e = b - ((d ^ c) + k * d);

    return d ^ Integer.rotateLeft(c + (d >>> (c & 31) ^ (Integer.highestOneBit(e) ^ e)), 21) ^ e;
  }

  /**
   * Scans up to 32 elements and returns the last index whose probe equals target, or -1 when no
   * probe matches.
   */
  public int findLastIndexOfValue(int[] source, int target) {
    int x = seed ^ target;
    int y = 307840357;
    int z = Integer.reverse(x) ^ 0x12594565;

    int L = (source == null) ? 0 : Math.min(source.length, 32);
    int lastMatch = -1;

    for (int i = 0; i < L; i++) {
      int v = source[i];

      z = (z - (z + z) * 799 + v) * 31 ^ (y + v) * 283;
      x += (y + x) * 165 - (Integer.bitCount(seed) ^ z);
      // The low two bits of z ^ x pick one of four state updates for this element.
      int s = (z ^ x) & 3;

      if (s == 0) {
        z -= Integer.rotateLeft(x, z & 31);
      } else if (s == 1) {
        z = Integer.rotateRight(z, v & 31) + (z & 0x3DB ^ (z | y));
      } else if (s == 2) {
        y -= (Integer.highestOneBit(x) ^ z) - (z >> (seed & 31));
      } else {
        y += (Integer.lowestOneBit(x) ^ x) + (Integer.lowestOneBit(seed) ^ z);
      }

      y -= y * x;
      int probe = Integer.rotateLeft(y, 30) + z ^ x;

      if (probe == target) lastMatch = i;
    }

    return lastMatch;
  }

  /**
   * Emits one character per input character for at most the first 64, reading back to front. The
   * output has the same length as that prefix but does not keep the input's characters.
   */
  public String toPrintableString(String input) {
    int a = seed;
    int c = 307840881;
    int d = Integer.reverseBytes(a) ^ 0x12594771;

    String t0 = (input == null) ? "" : input;
    int n = Math.min(t0.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Counting down from n - 1 means input "abc" is processed as c, b, a.
      int ch = t0.charAt((n - 1) - i);
      int e = a + Integer.rotateLeft(a, ch & 31) - 1;
      int sh = d & 31;
      int f = e + Integer.rotateRight(d, sh) - Integer.rotateRight(d, sh);
      int g = f ^ (Integer.rotateLeft(f, sh) ^ Integer.rotateLeft(f, f & 31));

      // Two rounds, for r = 2 and 1, each feed g into c and then c back into the next g.
      for (int r = 2; r > 0; r--) {
        g -= Integer.rotateRight(g, c & 31);
        c ^= (d + g) * 535 ^ ((c | d) ^ c & 0x169);
      }

      int h = g ^ (g ^ d);
      d ^= d + c;
      a = h ^ ((d | h) ^ d & 0x1C8) - Integer.rotateLeft(d, d & 31);

      // map into the printable range 32..95
      int code = ((Integer.rotateLeft(c, 30) ^ a ^ d) & 0x3F) + 32;
      out.append((char) code);
    }

    return out.toString();
  }

  /**
   * Works like countTrimmedTokens, with a different mixing state, so the hex suffixes for the same
   * token list generally differ between the two methods.
   */
  public java.util.Map<String, Integer> countHashedTokens(String[] tokens) {
    int a = seed;
    int c = 307841063;
    int b = Integer.bitCount(a) ^ 0x12594827;

    int L = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    java.util.Map<String, Integer> freq = new java.util.LinkedHashMap<>();

    for (int i = 0; i < L; i++) {
      // A null token contributes hash 0 and an empty text part in its key.
      int h = (tokens[i] == null) ? 0 : tokens[i].hashCode();

      int e = c + (b - c);
      int f = e - ((Integer.reverse(seed) ^ a) + (e + a));
      c = f - (f + h);

      for (int r = 1; r >= 0; r--) {
        if (seed * c > a) {
          b ^= c + c;
        } else {
          b += ((a | r) ^ a & 0x2F5) - c * r;
        }
      }

      a -= h * a ^ (a + b) * 19;

      String key = ((tokens[i] == null) ? "" : tokens[i].trim())
          + Integer.toHexString((Integer.rotateLeft(c, 19) ^ a ^ b) & 31);

      // A repeated key increments its stored count. A new key starts at 1.
      Integer old = freq.get(key);
      freq.put(key, (old == null) ? 1 : old + 1);
    }
    return freq;
  }

  /**
   * A third token counter with its own update rules. Keys are the trimmed token followed by a 0 to
   * 1f hex suffix, in first-seen order.
   */
  public java.util.Map<String, Integer> countPaddedTokens(String[] tokens) {
    int a = seed;
    int c = 307840932;
    int d = Integer.reverse(a) ^ 0x125947A4;

    int L = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    java.util.Map<String, Integer> freq = new java.util.LinkedHashMap<>();

    for (int i = 0; i < L; i++) {
      int h = (tokens[i] == null) ? 0 : tokens[i].hashCode();

      a += Integer.reverseBytes(h) ^ a ^ (d ^ a);

      if (((c | d) ^ c & 0x344) != c) {
        int e = (a + d) * 959 + c * a;
        c = e - (d + e) * 687;
      } else {
        a ^= d >>> (d & 31);
      }

      // Four passes, for r = 3 down to 0. When r is 0, a * r is 0, so the first branch runs only
      // when d <= 0.
      for (int r = 3; r >= 0; r--) {
        if (a * r >= d) {
          d = d + c + ((d | a) ^ d & 0x16E);
        } else {
          a ^= Integer.rotateLeft(c, seed & 31);
        }
      }

      c = (c ^ seed) - (a + a) * 435;
      d ^= c + c;

      String key = ((tokens[i] == null) ? "" : tokens[i].trim())
          + Integer.toHexString((Integer.rotateLeft(c, 12) + d ^ a) & 31);

      Integer old = freq.get(key);
      freq.put(key, (old == null) ? 1 : old + 1);
    }
    return freq;
  }

  /**
   * Copies each entry under a new key made of prefix, the original key and a full 32-bit hex
   * suffix, so negative suffixes print as eight digits. Entries keep the input's iteration order.
   */
  public java.util.Map<String, String> prefixMapKeys(
      java.util.Map<String, String> input,
      String prefix) {
    int c = 307840970;
    int d = Integer.reverseBytes(seed) ^ 0x125947CA;

    java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
    // A null map gives an empty result, and a null prefix is treated as "".
    if (input == null) return out;

    String pfx = (prefix == null) ? "" : prefix;

    for (java.util.Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode is never called on null.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      int mixed = (d | kh) ^ d & 0x19B;
      int a = seed;
      int f = mixed - (c * a + (mixed + a)) + d + (a + d) * 527;

      if ((Integer.reverse(f) ^ d) >= d) {
        d = d * f ^ (Integer.bitCount(f) ^ c);
      } else {
        f ^= c + f;
      }

      int g = f ^ d - f - (d >> (f & 31));

      if (d + g == kh) {
        c = g + kh + (kh + c) * 247 ^ c;
      } else {
        g -= ((seed | c) ^ c & 0x1A1) + (g + c) * 191;
      }

      // c carries over to the next entry, so the suffix for one key depends on the keys iterated
      // before it.
      d = Integer.reverseBytes(c) ^ c;

      String outKey = pfx + k
          + Integer.toHexString(Integer.rotateLeft(c, 18) + d ^ g);

      // If two generated keys collide, the later put replaces the earlier value. A null value is
      // stored as the string "null".
      out.put(outKey, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Spreads the first 64 characters over 10 buckets. Each character adds between 1 and 4 to one
   * bucket, so the bucket total lies between n and 4n.
   */
  public int[] bucketCharCodes(String s) {
    int a = seed;
    int c = 307840555;
    int d = Integer.reverseBytes(a) ^ 0x1259462B;

    String t0 = (s == null) ? "" : s;
    int n = Math.min(t0.length(), 64);

    int[] buckets = new int[10];

    for (int i = 0; i < n; i++) {
      int code = t0.charAt(i);

      // Only the low two bits of code * d are kept, which selects one of four branches.
      int pick = code * d & 3;

      if (pick == 0) {
        c >>= c & 31;
      } else if (pick == 1) {
        c = (d + d) * 41;
        c -= (a | d) ^ a & 0x136;
      } else if (pick == 2) {
        c -= d ^ c;
      } else {
        d = Integer.reverse(d) ^ a;
      }

      int m = d + ((Integer.bitCount(c) ^ c) - (a + a) * 329);
      d = m ^ Integer.rotateRight(m, a & 31);
      a -= d + c;
      if (c + a != d) {
        c -= (c ^ d) - Integer.rotateRight(a, seed & 31);
      } else {
        d += c << (a & 31) ^ (a & 0x29C ^ a);
      }

      // Clearing the sign bit keeps idxVal non-negative, so % 10 is always in 0 to 9 and the array
      // index stays in range.
      int idxVal = (Integer.rotateLeft(c, 13) + d ^ a) & 0x7FFFFFFF;
      int bucket = idxVal % 10;
      // Adds (d & 3) + 1, which is 1 to 4. A character always changes some bucket.
      buckets[bucket] += (d & 3) + 1;
    }

    return buckets;
  }

  /**
   * Splits the first 64 characters, in their original order, wherever the mixed state's low bit is
   * zero. Concatenating the returned chunks gives that prefix back.
   */
  public java.util.List<String> chunkByParity(String s) {
    int a = seed;
    int b = 307841042;
    int c = Integer.bitCount(a) ^ 0x12594812;

    String t0 = (s == null) ? "" : s;
    int n = Math.min(t0.length(), 64);

    java.util.List<String> chunks = new java.util.ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = t0.charAt(i);

      int mix = c + (seed + b + Integer.rotateLeft(a, a & 31));
      a += (a + a) * 141;

      for (int r = 0; r < 2; r++) {
        b ^= b * ch;
        a = seed + b;
      }

      int w = b ^ (Integer.reverse(seed) ^ mix);

      if (seed * a <= 12) {
        b = w - ((Integer.lowestOneBit(w) ^ a) - (a + ch));
        a += a + a - (b + mix);
      } else {
        b = w ^ (Integer.highestOneBit(ch) ^ w ^ a + w);
      }

      int u = mix + (b - mix);
      c = u - (Integer.reverseBytes(seed) ^ u);

      current.append(ch);
      // The test runs after the append, so each chunk is non-empty.
      boolean breakHere = ((Integer.rotateLeft(b, 17) + c ^ a) & 1) == 0;
      if (breakHere) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }

    // This keeps the tail that followed the last break. An empty or null input returns an empty
    // list.
    if (current.length() > 0) {
      chunks.add(current.toString());
    }

    return chunks;
  }

  /**
   * Mixes an index-like pair with the seed. i appears both inside t0 and on its own, so swapping i
   * and n can change the result.
   */
  public int mixPair(int i, int n) {
    int t0 = n ^ i ^ seed;
    int c2 = Integer.reverseBytes(t0) ^ 0x1259466E;
    int c1 = 307840622 + Integer.rotateLeft(c2, 14);
    int c3 = c2 >>> (c1 & 31);

    for (int r = 2; r > 0; r--) {
      if (c1 - c1 != c3) {
        c1 ^= (c1 >>> (t0 & 31)) - c3 * i;
      } else {
        c3 += (c3 + t0) * 785;
      }
    }

    // Additive operators bind before ^, so the result is ((i + t0) * 787) ^ (t0 ^ rotateLeft(c1,
    // 27)).
    return (i + t0) * 787 ^ (t0 ^ Integer.rotateLeft(c1, 27));
  }

  /**
   * Folds up to 64 characters, read back to front, together with x and the seed. Only each
   * character's low five bits (k, 0 to 31) affect the state.
   */
  public int foldStringWithSeed(String s, int x) {
    int a = x ^ seed;
    int b = 307840410;
    int d = Integer.reverse(a) ^ 0x1259459A;

    String t0 = (s == null) ? "" : s;
    int n = Math.min(t0.length(), 64);

    for (int i = 0; i < n; i++) {
      int k = t0.charAt((n - 1) - i) & 31;

      int c = Integer.rotateLeft(b, k) - (Integer.reverse(a) ^ a);

      // (c + c) is even, so its low two bits are 0 or 2. Only case 0 and case 2 can run.
      switch ((c + c) & 3) {
        case 0 -> { a += (Integer.highestOneBit(a) ^ a) - Integer.rotateLeft(d, c & 31); }
        case 1 -> { d ^= (c | a) ^ c & 0x8B ^ c * a; }
        case 2 -> { c = (c + d) * 49 + (c << (c & 31)); }
        default -> { a -= Integer.lowestOneBit(seed) ^ d; }
      }

      a ^= a - c + (a >>> (c & 31));
      b = c - (Integer.bitCount(seed) ^ c);
      int e = seed;
      // (a + e) * 69 can overflow and turn negative, which also makes this branch run.
      if ((a + e) * 69 <= 30) {
        d = (a ^ b) + Integer.rotateRight(a, k);
      } else {
        a ^= (Integer.reverseBytes(e) ^ b) - (b >> k);
      }
    }

    return Integer.rotateLeft(b, 3) - d ^ a;
  }

  /**
   * Walks each row right to left, with at most 16 rows and 16 columns. Null rows are skipped, and
   * the state is packed into a long at the end.
   */
  public long hashRowsReversed(int[][] mat) {
    int a = seed;
    int t = Integer.reverseBytes(a) ^ 0x12594501;
    int k = 307840257;

    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

    for (int r = 0; r < rows; r++) {
      if (mat[r] == null) continue;
      int L = Math.min(mat[r].length, 16);

      for (int j = 0; j < L; j++) {
        int v = mat[r][L - 1 - j];
        int u = Integer.rotateLeft(t, t & 31);
        if (u - k <= u) {
          u ^= u >> (seed & 31);
        } else {
          Integer.highestOneBit(t);
        }
        a = u + (seed + u) * 51;
        t = k * a;
      }
    }

    // The high word comes from the mixed state and the low word is k masked to 32 bits.
    return (long) (Integer.rotateLeft(k, 11) - t ^ a) << 32 ^ k & 0xFFFFFFFFL;
  }

  /**
   * Groups up to 32 values into buckets 0 to 13. Each stored entry is the value XORed with the
   * current b, not the raw value. A TreeMap keeps bucket keys in ascending order, and only buckets
   * that received a value appear.
   */
  public java.util.Map<Integer, java.util.List<Integer>> bucketizeMod14(int[] values) {
    int a = seed;
    int c = 307840711;
    int b = Integer.bitCount(a) ^ 0x125946C7;

    int L = (values == null) ? 0 : Math.min(values.length, 32);

    java.util.Map<Integer, java.util.List<Integer>> bins = new java.util.TreeMap<>();

    for (int i = 0; i < L; i++) {
      int v = values[i];

      for (int r = 0; r < 2; r++) {
        a = Integer.reverse(seed) ^ c;
      }

      int w = c - (a - v);
      c = w + (w * a + (b ^ b));

      for (int r = 1; r >= 0; r--) {
        if (c + c != r) {
          c -= a ^ b;
        } else {
          b ^= a ^ a;
        }
      }

      b += a ^ b;

      // Clearing the sign bit before % 14 keeps the bucket in 0 to 13. Without it, a negative
      // dividend would give a negative remainder.
      int bucket = ((Integer.rotateLeft(c, 25) ^ a ^ b) & 0x7FFFFFFF) % 14;

      // The bucket list is created lazily on first use, so later values in the same bucket append
      // to it.
      var list = bins.get(bucket);
      if (list == null) {
        list = new java.util.ArrayList<>();
        bins.put(bucket, list);
      }

      list.add(v ^ b);
    }

    return bins;
  }

  /**
   * Combines two ints, which enter only through p ^ q, so swapping p and q gives the same result.
   */
  public int mixTwoInts(int p, int q) {
    int b = p ^ q ^ seed;
    int e = 307840469;
    int f = Integer.bitCount(b) ^ 0x125945D5;
    int a = seed;
    int c = b ^ b - a - (b ^ 0x125945D5);

    if (((c | c) ^ c & 0x306) >= f) {
      e = 0x125945D5 ^ (f >>> 21) - (307840469 + c) * 165;
      f ^= a + f + (c << (c & 31));
    } else {
      c -= Integer.rotateLeft(f, 21);
    }

    int d = f ^ (e + c) * 729 - (seed + c) * 671;

    // Two rounds that alternate updates of d and c, each feeding the other.
    for (int i = 0; i < 2; i++) {
      d ^= c * c;
      c = (e >>> (d & 31)) + (e + d);
    }

    int x = Integer.rotateRight(e, c & 31) + c * d;

    return Integer.rotateLeft(d + x - (x - e), 3) - d ^ x;
  }

  /**
   * Walks each row right to left, with up to 16 rows and 16 columns, skipping null rows. The state
   * carries across rows, so row order matters.
   */
  public long hashRowsCumulative(int[][] mat) {
    int a = seed;
    int c = 307840567;
    int d = Integer.bitCount(a) ^ 0x12594637;

    int R = (mat == null) ? 0 : Math.min(mat.length, 16);

    for (int i = 0; i < R; i++) {
      if (mat[i] == null) continue;

      int C = Math.min(mat[i].length, 16);

      for (int j = 0; j < C; j++) {
        int t = mat[i][C - 1 - j];

        int tt = d + (d >>> (a & 31));
        // Three rounds add into c. Only the + r term differs between the rounds.
        for (int r = 0; r < 3; r++) {
          c = c + (tt + t + a * t) + (a * tt ^ a + r);
        }

        a ^= (c | c) ^ c & 0x1F8;

        c ^= c >>> (c & 31);
        d = tt + ((c | a) ^ c & 0x16C);
      }
    }

    return (long) (Integer.rotateLeft(c, 17) + d ^ a) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * Folds up to 32 longs into one packed long. Each long is first reduced to 32 bits by XORing its
   * halves.
   */
  public long hashLongArray(long[] xs) {
    int a = seed;
    int c = 307840705;
    int d = Integer.bitCount(a) ^ 0x125946C1;

    int L = (xs == null) ? 0 : Math.min(xs.length, 32);

    for (int i = 0; i < L; i++) {
      long val = xs[i];
      // For example, val = 0x0000000100000002 gives low = 2 ^ 1 = 3. Both halves of every element
      // count.
      int low = (int) (val ^ val >>> 32);

      int t2;
      if ((a + a) * 745 < 5) {
        t2 = d ^ (a - d ^ a + d);
      } else {
        t2 = (Integer.reverse(0) ^ a) - seed * a;
      }

      int e = t2 - (a + t2) * 531;

      // The loop body runs once, for r = 1.
      for (int r = 1; r > 0; r--) {
        if (c - e != c) {
          e -= c + low ^ e - a;
        } else {
          a -= (e | e) ^ e & 0x161 ^ e * a;
        }
      }

      d = e + (c + c - (Integer.bitCount(low) ^ a)) - (c - a);
      int f = c - (c + a) * 529;
      c = f ^ ((low + d) * 835 ^ (f + low) * 101);
    }

    return (long) (Integer.rotateLeft(c, 28) ^ a ^ d) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * Maps one int to one int with no loop. The switch choice depends only on the bit count of seed
   * ^ x.
   */
  public int scrambleSingle(int x) {
    int a = seed ^ x;
    int bits = Integer.bitCount(a);
    int ext = 307840587;
    int b = bits ^ 0x1259464B;
    // b is the bit count of a (0 to 32) XORed with a constant, so pick varies with that bit count
    // alone.
    int pick = (Integer.reverse(307840587) ^ b) & 3;

    switch (pick) {
      case 0 -> {
        b = (a + 307840587) * 157 + 307840073;
      }
      case 1 -> {
        ext = 307840587 + (seed * a + (a + x));
      }
      case 2 -> {
        b += bits - (Integer.bitCount(a) ^ b);
      }
      default -> {
        ext = 307840587 - (a + a + (seed + b) * 91);
      }
    }

    int c = x + ext ^ b;
    for (int r = 0; r < 2; r++) {}
    int d = c ^ Integer.rotateRight(ext, c & 31);

    return (d << (d & 31)) - (Integer.reverseBytes(seed) ^ ext) ^ Integer.rotateLeft(ext, 5) - d;
  }

  /**
   * Scans up to 32 elements and stops at the first index whose derived x equals target, returning
   * -1 otherwise. This differs from findIndexOfValue, which keeps scanning.
   */
  public int findFirstMatch(int[] arr, int target) {
    int a = seed ^ target;
    int c = 307840663;
    int b = Integer.reverseBytes(a) ^ 0x12594697;

    int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;

    for (int i = 0; i < L; i++) {
      int val = arr[i];

      int d = c >> (val & 31) ^ (Integer.highestOneBit(a) ^ b);
      int k = seed;
      b += b + k;

      if ((b + k) * 945 != b) {
        d ^= a - d;
        a = Integer.rotateRight(b, k & 31) - (Integer.lowestOneBit(val) ^ b);
      } else {
        b -= Integer.rotateLeft(d, b & 31);
      }

      c = d + (val * a ^ b + b);

      int x = Integer.rotateLeft(c, 23) - b ^ a;
      if (x == target) {
        found = i;
        break;
      }
    }

    return found;
  }

  /**
   * Scales each of up to 32 doubles by a factor from the mixed state. The numerator is 1 to 128
   * from the low 7 bits, and the denominator is |b| + 1.
   */
  public double[] scaleDoubles(double[] xs) {
    int a = seed;
    int c = 307840363;
    int b = Integer.bitCount(a) ^ 0x1259456B;

    int L = (xs == null) ? 0 : Math.min(xs.length, 32);
    double[] ys = new double[L];

    for (int i = 0; i < L; i++) {
      // Keeps only the low 32 bits of the IEEE 754 bit pattern, so inputs that differ only in
      // their high bits produce the same bits value.
      int bits = (int) Double.doubleToLongBits(xs[i]);

      int e = c ^ a;
      if (e <= b) {
        int k = seed;
        b -= e ^ c - k;
        a ^= a ^ k;
      } else {
        c = (c + bits) * 761 ^ c << (bits & 31);
      }

      int d = c ^ a - bits;
      int r = 2;
      do {
        d += a + a;
        b += Integer.rotateLeft(d, r & 31);
      } while (--r > 0);

      c = d ^ (b + bits) * 933 - ((a | d) ^ a & 0xFC);
      int f = c + a + (b - bits);
      a -= Integer.rotateLeft(c, bits & 31) - Integer.rotateLeft(c, f & 31);
      b = Integer.bitCount(a) ^ f ^ f;

      // b is widened to double before Math.abs, so b = Integer.MIN_VALUE gives 2147483649.0. The
      // denominator is never below 1, so there is no division by zero. A NaN or infinite input
      // stays NaN or infinite.
      ys[i] = xs[i] * (((Integer.rotateLeft(c, 25) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
    }

    return ys;
  }

  /**
   * Folds up to 32 longs into one packed long. Each long is reduced to 32 bits by XORing its
   * halves before mixing.
   */
  public long foldLongArray(long[] xs) {
    int a = seed;
    int c = 307840358;
    int b = Integer.reverse(a) ^ 0x12594566;

    int L = (xs == null) ? 0 : Math.min(xs.length, 32);

    for (int i = 0; i < L; i++) {
      long val = xs[i];
      int low = (int) (val ^ val >>> 32);

      c = b * b - Integer.rotateLeft(b, low & 31) + c;
      int k = seed;
      a = a + (a >> (c & 31)) - low - ((c | c) ^ c & 0x37B) - (b - k - Integer.rotateLeft(b, k & 31));

      // Three rounds, for r = 3 down to 1. Each round shifts c by a different amount.
      for (int r = 3; r > 0; r--) {
        int u = a ^ c;
        a = Integer.rotateRight(u, u & 31) ^ c << (r & 31);
      }
    }

    return (long) (Integer.rotateLeft(c, 2) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * Like bucketCharCodes with a different state update. Each of the first 64 characters adds 1 to
   * 4 to one of 10 buckets.
   */
  public int[] bucketCharCodesMod10(String s) {
    int a = seed;
    int c = 307840268;
    int b = Integer.bitCount(a) ^ 0x1259450C;

    String t0 = (s == null) ? "" : s;
    int n = Math.min(t0.length(), 64);

    int[] buckets = new int[10];

    for (int i = 0; i < n; i++) {
      char ch = t0.charAt(i);

      // The do-while runs four times. After the loop, k holds the seed, which the following lines
      // rely on.
      int r = 4;
      int k;
      do {
        int e = c - (b + ch ^ c + a);
        k = seed;
        c = e + (e ^ k);
      } while (--r > 0);

      a = c ^ k;
      b += (b << (k & 31)) - (c + c) * 393;
      c += b - ch ^ (b ^ k);
      Integer.reverse(a);

      for (int j = 0; j < 4; j++) {
        b += c + a;
      }

      // Masking the sign bit keeps idx in 0 to 9.
      int idx = ((Integer.rotateLeft(c, 20) ^ a ^ b) & 0x7FFFFFFF) % 10;
      buckets[idx] += (b & 3) + 1;
    }

    return buckets;
  }

  /**
   * Spreads up to 64 characters, read back to front, over 5 buckets. Each character adds 1 to 4.
   */
  public int[] bucketCharCodesMod5(String s) {
    int a = seed;
    int c = 307841009;
    int b = Integer.reverseBytes(a) ^ 0x125947F1;

    String t0 = (s == null) ? "" : s;
    int n = Math.min(t0.length(), 64);
    int[] buckets = new int[5];

    for (int i = 0; i < n; i++) {
      char ch = t0.charAt((n - 1) - i);

      b = (b ^ ch) - (c + a + ((seed | c) ^ c & 0x21C)) + Integer.rotateRight(c, c & 31);

      for (int r = 0; r < 2; r++) {
        if (((a | a) ^ a & 0x1DF) != a) {
          a += c - a;
        } else {
          a -= seed;
        }
      }

      int t = c ^ (a + b) * 163;
      // Subtraction binds tighter than &, so this is (t - ch) & 3. Values 2 and 3 both take the
      // last branch.
      int sel = t - ch & 3;
      int w;
      if (sel == 0) {
        int u = (t | t) ^ t & 0x32F;
        int v = a ^ t;
        w = t - (u - v);
      } else if (sel == 1) {
        w = t ^ (a + t) * 969;
      } else {
        int u = t - t;
        int v = b + b;
        w = t - (u - v);
      }

      c = w - (a - ch);

      // Clearing the sign bit keeps the remainder in 0 to 4.
      int idxFinal = ((Integer.rotateLeft(c, 28) - b ^ a) & 0x7FFFFFFF) % 5;
      buckets[idxFinal] += (b & 3) + 1;
    }

    return buckets;
  }

  /**
   * Walks each row left to right, with up to 16 rows and 16 columns, skipping null rows. The state
   * carries across rows, so both row order and column order affect the packed result.
   */
  public long hashPairsCumulative(int[][] pairs) {
    int a = seed;
    int c = 307841039;
    int b = Integer.reverseBytes(a) ^ 0x1259480F;

    int R = (pairs == null) ? 0 : Math.min(pairs.length, 16);

    for (int i = 0; i < R; i++) {
      if (pairs[i] == null) continue;
      int L = Math.min(pairs[i].length, 16);

      for (int j = 0; j < L; j++) {
        int x = pairs[i][j];

        int m = b - (c * x ^ seed + a);
        int t = c - ((c + a) * 753 ^ c * a);

        // Two rounds, for r = 2 and 1, which compare m shifted right by 2 and then by 1 against t.
        for (int r = 2; r > 0; r--) {
          if (m >>> (r & 31) <= t) {
            a += (a >> (seed & 31)) - (t + x) * 103;
          } else {
            t ^= m * a;
          }
        }

        a -= (seed + m) * 359;
        c = t - (m >> (m & 31) ^ m - t);
        b = m - (Integer.highestOneBit(c) ^ a ^ (x + m) * 313);
      }
    }

    return (long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * A second scaling pass with different state rules. The factor is again (1 to 128) / (|b| + 1),
   * so the divisor is never zero.
   */
  public double[] scaleDoublesAlt(double[] xs) {
    int a = seed;
    int c = 307841047;
    int b = Integer.reverse(a) ^ 0x12594817;

    int L = (xs == null) ? 0 : Math.min(xs.length, 32);
    double[] ys = new double[L];

    for (int i = 0; i < L; i++) {
      int bits = (int) Double.doubleToLongBits(xs[i]);

      int e = (c ^ a) + (c & 0x252 ^ (c | c));
      if ((b + bits) * 543 <= b) {
        int f = b - (Integer.reverse(seed) ^ b);
        b = f + (e + a - (f - e));
      } else {
        a -= (b | e) ^ b & 0x3AE;
      }

      int d = a ^ ((a | b) ^ a & 0x6F);
      b += seed * d + Integer.rotateLeft(e, d & 31);
      a = d - (Integer.reverseBytes(e) ^ b);
      c = e - (a - bits - (seed + a));

      // Two rounds, each doubling a and adding c, with b mixed from a first.
      for (int r = 0; r < 2; r++) {
        b ^= (a + a) * 399;
        a += c + a;
      }

      ys[i] = xs[i] * (((Integer.rotateLeft(c, 28) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
    }

    return ys;
  }

  /**
   * Groups up to 32 values into buckets 0 to 2 of a TreeMap. Each stored entry is the value XORed
   * with b.
   */
  public java.util.Map<Integer, java.util.List<Integer>> bucketizeMod3(int[] values) {
    int a = seed;
    int c = 307840310;
    int b = Integer.bitCount(a) ^ 0x12594536;

    int L = (values == null) ? 0 : Math.min(values.length, 32);

    java.util.Map<Integer, java.util.List<Integer>> bins = new java.util.TreeMap<>();

    for (int i = 0; i < L; i++) {
      int x = values[i];

      a += b ^ c;

      for (int p = 3; p > 0; p--) {
        if (((a | a) ^ a & 0x295) > a) {
          a += (b + x) * 439 + (c + x);
        } else {
          int k = seed;
          c += Integer.highestOneBit(k) ^ b ^ c >>> (k & 31);
        }
      }

      int w = b + (a ^ x);
      c ^= c - w + (w + x);
      b = w - (w - c + (Integer.reverse(w) ^ c));

      // Clearing the sign bit keeps idx % 3 in 0 to 2.
      int idx = (Integer.rotateLeft(c, 17) ^ a ^ b) & 0x7FFFFFFF;
      int bucket = idx % 3;

      var list = bins.get(bucket);
      if (list == null) {
        list = new java.util.ArrayList<>();
        bins.put(bucket, list);
      }

      list.add(x ^ b);
    }

    return bins;
  }

  /**
   * Walks rows left to right, with up to 16 rows and 16 columns, skipping null rows. The state
   * decides which of four updates runs before each element is folded in.
   */
  public long hashRowsMixed(int[][] rows) {
    int a = seed;
    int c = 307841107;
    int b = Integer.reverseBytes(a) ^ 0x12594853;

    int R = (rows == null) ? 0 : Math.min(rows.length, 16);

    for (int r = 0; r < R; r++) {
      if (rows[r] == null) continue;

      int C = Math.min(rows[r].length, 16);

      for (int idx = 0; idx < C; idx++) {
        int x = rows[r][idx];

        // Shift binds tighter than &, so this takes the low two bits of b >>> (c & 31).
        switch (b >>> (c & 31) & 3) {
          case 0 -> { c ^= Integer.rotateLeft(c, seed & 31); }
          case 1 -> { a ^= (a | b) ^ a & 0x5E ^ ((c | c) ^ c & 0x378); }
          case 2 -> { b ^= (b ^ b) + (seed ^ c); }
          default -> { b = Integer.rotateRight(b, seed & 31) - (Integer.bitCount(b) ^ a); }
        }

        // Only the highest set bit of x is used, so values such as 5 and 6, which share highest
        // bit 4, fold in identically.
        a ^= Integer.highestOneBit(x) ^ b;
        c += a + c + (c - a);
        b = b - a + ((c | c) ^ c & 0x2E9);
      }
    }

    return (long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * Copies each entry under prefix + key + hex suffix, in input order. A null map returns an empty
   * map, and null keys or values become "null".
   */
  public java.util.Map<String, String> prefixMapValues(
      java.util.Map<String, String> input,
      String prefix) {
    int c = Integer.reverse(seed) ^ 0x1259489E;

    java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
    if (input == null) return out;

    String pfx = (prefix == null) ? "" : prefix;

    for (java.util.Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      int m = c - ((307841182 + kh) * 169 ^ 0x24B2913C);
      int d = m ^ m;
      if ((Integer.reverse(307841182) ^ 0x1259489E) >= d) {
        c = (m + (kh * d + (d + 307841182) * 513)) * d
            - (Integer.lowestOneBit(307841182) ^ 0x1259489E);
      } else {
        // c carries to the next entry, so each suffix depends on the keys iterated before it.
        c = Integer.rotateLeft(m, seed & 31);
      }

      String vOut = String.valueOf(e.getValue());
      String key2 = pfx + k
          + Integer.toHexString(Integer.rotateLeft(307841182, 24) + c ^ d);

      // Colliding generated keys keep the last value put.
      out.put(key2, vOut);
    }

    return out;
  }

  /**
   * Generates min(64, max(0, m)) packed longs. For example, m = 0 gives an empty list and m = 10
   * gives ten values.
   */
  public java.util.List<Long> expandLongsAlt(int m) {
    int a = seed ^ m;
    int c = 0x1259461C ^ Integer.bitCount(a);

    java.util.List<Long> out = new java.util.ArrayList<>();
    int N = Math.min(64, Math.max(0, m));

    for (int i = 0; i < N; i++) {
      int d = a + c * c;
      int e = (c + d) * 777;
      int z = d ^ (e ^ e);

      c ^= z >>> (e & 31);

      int lowBit = Integer.lowestOneBit(z) ^ z;
      if (lowBit <= i) {
        int w = z ^ Integer.rotateLeft(e, z & 31);
        a = w - (seed + e ^ c << (w & 31));
      } else {
        a = Integer.rotateLeft(z, i & 31);
      }

      // The high word is from the mixed state and the low word is e masked to 32 bits.
      out.add((long) (Integer.rotateLeft(e, 18) + c ^ a) << 32 ^ e & 0xFFFFFFFFL);
    }

    return out;
  }

  /**
   * Maps one int to one int through a fixed chain of derived values, z1 to z4, and three
   * conditional rounds.
   */
  public int mixOne(int x) {
    int b = x ^ seed;

    int z1 = Integer.bitCount(b) ^ 0x125946B0;
    int z2 = z1 - ((z1 | 0x125946B0) ^ z1 & 0x8A ^ (b + z1) * 371);
    int z3 = b - (z2 >> (b & 31));
    int z4 = 307840688 + ((Integer.bitCount(z3) ^ 0x125946B0) + (z2 + z3));

    int a = seed;
    int y = z3 ^ (z4 + z4 ^ z4 + a) ^ Integer.rotateLeft(z2, a & 31);

    // The do-while runs for r = 3, 2 and 1.
    int r = 3;
    do {
      if (((z2 | r) ^ z2 & 0x2E) >= z2) {
        y = (y + y) * 139 - (y + z2);
      } else {
        z4 = z4 << (seed & 31) ^ z2 + z4;
      }
    } while (--r > 0);

    // + binds tighter than ^, so this is y ^ (rotateLeft(z4, 18) + z2).
    return y ^ Integer.rotateLeft(z4, 18) + z2;
  }

  /**
   * Folds a string and m into one int. At most the first 64 characters set the number of rounds,
   * and a null string is treated as empty.
   */
  public int foldStringAlt(String s, int m) {
    int a = m ^ seed;
    int b = 307840585;
    int z1 = Integer.reverse(a) ^ 0x12594649;

    String t0 = (s == null) ? "" : s;
    int n = Math.min(t0.length(), 64);

    for (int i = 0; i < n; i++) {
      t0.charAt((n - 1) - i);

      int c = b ^ Integer.reverseBytes(z1);

      for (int r = 1; r > 0; r--) {
        if (z1 - c != a) {
          a ^= z1 ^ c;
        } else {
          a = a + z1 - (a & 0x31C ^ (a | a));
        }
      }

      int d = c ^ (seed * c ^ c << (a & 31));
      // Three rounds, for r = 3, 2 and 1. Each round either folds a into d or XORs r into a.
      int r = 3;
      do {
        if ((Integer.reverse(r) ^ d) <= d) {
          d ^= a + d;
        } else {
          a ^= r;
        }
      } while (--r > 0);

      b = d + (Integer.reverseBytes(d) ^ a ^ d * z1);
      a += (b + b) * 929;
    }

    // The final result combines b, z1 and a with a fixed rotation.
    return Integer.rotateLeft(b, 17) - z1 ^ a;
  }
}
