/*
 * Deterministic scrambling routines that each start from the mutable seed field, sometimes
 * combined with a caller-supplied key or count, and evolve three int state words (named h, x and k
 * in every method) once per input element. Inputs are capped: arrays at 32 elements, strings at 64
 * chars, matrices at 16 rows and 16 columns, and lists at 64 entries, so anything past the cap
 * never affects a result. The final state becomes a packed long, an int, per-element arrays,
 * printable strings, bucket counts, split pieces or grouped maps. No method writes seed or its
 * input, and each method builds its own local state, so calls can run in any order and repeat with
 * the same result until seed is reassigned. Operator precedence matters throughout: in Java, &
 * binds tighter than ^, which binds tighter than |, and + and * bind tighter than all three, so "a
 * ^ b & m" means a ^ (b & m).
 */
package app.hash93;

import app.hash137.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer2 {
  /**
   * Public and mutable; every method reads it as starting state, so assigning a new value changes
   * every later result.
   */
  public int seed = 187212;
  public final long baseKey;

  public Mixer2() {
    baseKey = 754413089L;
  }

  public long hashLongs(long[] values) {
    int h = seed;
    int x = 754413371;
    int k = Integer.reverse(h) ^ 0x2cf76f3b;
    // A null array is treated as empty, so the loop is skipped and the hash comes only from the
    // seed-derived starting state.
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int t = h - (Integer.highestOneBit(x) ^ x ^ Integer.rotateLeft(x, seed & 0x1f));
      // The long is folded to 32 bits by xoring its high half into its low half before the int
      // cast, so both halves of every value influence h.
      h = t ^ (int) (v ^ v >>> 32) * k + ((x | t) ^ x & 0x29e);
      x += k >> (h & 0x1f);
      int r = 2;
      do {
        x = x ^ k ^ Integer.rotateLeft(h, x & 0x1f);
        h ^= k ^ k;
      } while (--r > 0);
    }
    // Packs two 32-bit words into one long: the high half is rotl(x,23)^h^k and the low half is x.
    // The 0xffffffffL mask is needed because x widens to long with sign extension; without it a
    // negative x would flip every bit of the high half.
    return (long) (Integer.rotateLeft(x, 23) ^ h ^ k) << 32 ^ x & 0xffffffffL;
  }

  /**
   * The pieces are consecutive runs of the first 64 chars, so joining them gives back that prefix
   * exactly. A null or empty string gives an empty list, and no piece is ever empty.
   */
  public List<String> chunkString(String s) {
    int h = seed;
    int k = Integer.bitCount(h) ^ 0x2cf77017;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      k ^= k - k ^ (Integer.reverse(754413591) ^ 0x2cf77017);
      h = (h ^ h + c) * 754413591 ^ (seed | 0x2cf77017);
      for (int r = 0; r < 2; r++) {
        k ^= (k >>> (k & 0x1f)) + (k + h) * 589;
      }
      for (int r = 0; r < 3; r++) {
        h -= h * k + 754413570;
        k = k << (h & 0x1f) ^ 754413591 >>> (r & 0x1f);
      }
      cur.append(c);
      // Only the low bit of the mixed value decides whether the current piece closes after this
      // char; the char is always appended first, so every piece holds at least one char.
      if (((Integer.rotateLeft(754413591, 30) - k ^ h) & 1) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Flushes the trailing run that no split condition closed; without this the last chars would
    // be lost.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns one int per input element, at most 32. Each output depends on its own value and,
   * through the carried x, on all earlier values.
   */
  public int[] transformInts(int[] values) {
    int h = seed;
    int x = 754413634;
    int k = Integer.bitCount(h) ^ 0x2cf77042;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = (Integer.highestOneBit(x) ^ x) + x * h;
      for (int r = 0; r < 2; r++) {
        if (Integer.rotateRight(t, t & 0x1f) < h) k -= Integer.rotateLeft(t, h & 0x1f);
        else k ^= t + k;
      }
      if (k + h != k) t ^= h * k - seed * t;
      h = (Integer.rotateLeft(k, t & 0x1f) + t) * 609;
      int u = t + (k ^ h);
      // This is the only place the input value enters the state. It reaches the next element's h
      // and k through x, which is what chains the outputs together.
      x = (seed ^ u) + u + v;
      out[i] = Integer.rotateLeft(x, 14) + k ^ h;
    }
    return out;
  }

  /**
   * Produces one output char per input char, for at most 64 chars, so the result is never longer
   * than 64 even when the input is.
   */
  public String scrambleText(String s) {
    int h = seed;
    int x = 754413347;
    int k = Integer.reverseBytes(h) ^ 0x2cf76f23;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int cs = c & 0x1f;
      h ^= h >> cs ^ (seed ^ k);
      int hs = h & 0x1f;
      int t = k + (((c | x) ^ x & 0xa3) + Integer.rotateLeft(x, hs));
      int u = t ^ (Integer.reverseBytes(t) ^ t);
      int w;
      if ((u + x) * 137 > x) {
        w = u ^ (u ^ h ^ u >>> (seed & 0x1f));
      } else {
        w = Integer.reverseBytes(1) ^ x;
      }
      int y = x ^ Integer.rotateRight(x, hs) - (Integer.highestOneBit(w) ^ h);
      if ((w + y) * 385 > w) {
        x = Integer.rotateLeft(h, y & 0x1f) ^ y + y;
        h = (seed | x) ^ x & 0xb;
      } else {
        x = h + w;
      }
      k = w + ((w >>> (w & 0x1f)) - Integer.rotateRight(x, cs));
      // Masking with 0x3f gives 0..63, and adding 32 maps that onto the printable range 32..95
      // (space through underscore). Every other text encoder here uses the same step.
      sb.append((char) (((Integer.rotateLeft(x, 18) + k ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * The array returned is made of derived codes, not the caller's values; only those codes are
   * sorted. desc true gives largest first.
   */
  public int[] sortInts(int[] values, boolean desc) {
    int h = seed;
    int x = 754413846;
    int k = Integer.reverse(h) ^ 0x2cf77116;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] b = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      k -= Integer.rotateRight(k, seed & 0x1f) - (Integer.reverse(k) ^ k);
      int t = x * k ^ seed + x;
      int u = h ^ k;
      h = u - u;
      int r = 1;
      while (r-- > 0) {
        t += h - t - ((h | v) ^ h & 0x106);
        h = h + h - ((t | r) ^ t & 0x32c);
      }
      x = t ^ (h >> (k & 0x1f)) + (k >>> (seed & 0x1f));
      // Each element's code is stored before any sorting, so its value depends on the element's
      // position in the input and not on where it ends up.
      b[i] = Integer.rotateLeft(x, 12) ^ h ^ k;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Selection sort: find the extreme of the unsorted tail and swap it into slot i. It takes
      // O(n²) steps, which is bounded by n ≤ 32. For example, ascending [5,2,9] swaps 2 to the
      // front and then finds nothing to move.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparison keeps the first of several equal extremes, so equal codes are not
        // swapped needlessly.
        if (desc ? (b[j] > b[best]) : (b[j] < b[best])) best = j;
      }
      int tmp = b[i]; b[i] = b[best]; b[best] = tmp;
    }
    return b;
  }

  /**
   * Spreads the first 64 chars over 16 buckets. Each char adds between 1 and 4 to one bucket, so
   * the bucket total lies between n and 4n; for example, 10 chars give a total from 10 to 40.
   */
  public int[] histogram16(String s) {
    int h = seed;
    int x = 754413240;
    int k = Integer.reverseBytes(h) ^ 0x2cf76eb8;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] out = new int[16];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int r = 0; r < 3; r++) {
        if ((Integer.lowestOneBit(r) ^ x) > x) h ^= x - h + (x + ch);
        else k -= (seed | k) ^ k & 0x330;
      }
      int t = k ^ h >>> (k & 0x1f);
      for (int r = 0; r < 2; r++) {
        x -= seed * t + (Integer.bitCount(t) ^ x);
      }
      k = t - (x << (ch & 0x1f));
      h ^= (x >>> (seed & 0x1f)) + (Integer.highestOneBit(seed) ^ x);
      // Clearing the sign bit before % 16 keeps the index in 0..15, because Java's % of a negative
      // int would give a negative index. The increment (k & 3) + 1 lies in 1..4.
      out[((Integer.rotateLeft(x, 15) - k ^ h) & 0x7fffffff) % 16] += (k & 3) + 1;
    }
    return out;
  }

  /**
   * The key is xored with seed into the starting h, so the same data gives different bytes for
   * different keys. The output has the same length as the data, capped at 32.
   */
  public byte[] transformBytes(byte[] data, int key) {
    int h = key ^ seed;
    int x = 754413663;
    int k = Integer.bitCount(h) ^ 0x2cf7705f;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      for (int r = 0; r < 4; r++) {
        k += k - seed;
        h = (h << (x & 0x1f)) - (h ^ k);
      }
      k ^= (h + x) * 373;
      h += h << (b & 0x1f) ^ h + b;
      x = ((x | k) ^ k & 0x346 ^ Integer.bitCount(h)) + (k + k);
      // The byte cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(x, 28) - k ^ h);
    }
    return out;
  }

  /**
   * Like transformBytes, this takes a caller key xored with seed and returns one byte per input
   * byte, capped at 32, but the mixing steps differ.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int h = key ^ seed;
    int x = 754413495;
    int k = Integer.reverseBytes(h) ^ 0x2cf76fb7;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = x ^ Integer.rotateLeft(x, k & 0x1f);
      int u = t ^ (t + b) * 345;
      // In Java >> binds looser than ^ and +, so k is shifted by (h & 0x1f) and the result is
      // xored into the rest.
      x = u ^ Integer.reverse(u) ^ k >> (h & 0x1f);
      int w = k ^ h + k;
      for (int r = 0; r < 3; r++) {
        x += ((w | h) ^ w & 0x323) - (h << (b & 0x1f));
        w -= x + seed - (seed + x) * 429;
      }
      h ^= Integer.rotateRight(x, b & 0x1f);
      k = w + (Integer.reverse(0) ^ w);
      out[i] = (byte) (Integer.rotateLeft(x, 5) ^ h ^ k);
    }
    return out;
  }

  /**
   * Returns the position of the last element among the first 32 whose derived value equals target,
   * or -1 if none matches. target is also mixed into the starting h, so it shapes the derived
   * values as well as being compared against them.
   */
  public int indexOfMatch(int[] values, int target) {
    int h = seed ^ target;
    int x = 754413666;
    int k = Integer.reverse(h) ^ 0x2cf77062;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The selector is masked to 0..3. The arithmetic shift keeps the sign, but & 3 discards it,
      // so all four branches are reachable.
      switch (k >> (seed & 0x1f) & 3) {
        case 0: k += x - k; break;
        case 1: k >>= h & 0x1f; break;
        case 2: h = v * x - Integer.rotateLeft(x, seed & 0x1f); break;
        default: k -= x + k; break;
      }
      h += (x + k) * 663 - (h ^ x);
      int y = x >> (seed & 0x1f);
      k -= h - k - (Integer.bitCount(h) ^ y);
      int ks = k & 0x1f;
      x = Integer.rotateLeft(y, ks) ^ k << ks;
      // idx is overwritten on every match and the loop does not break, so a later match replaces
      // an earlier one.
      if ((Integer.rotateLeft(x, 30) - k ^ h) == target) idx = i;
    }
    return idx;
  }

  /**
   * Chars are consumed from index n-1 down to 0, so for strings over 64 chars the walk starts at
   * charAt(63), not at the true end of the string.
   */
  public int hashReversed(String s, int seed2) {
    int h = seed2 ^ seed;
    int x = 754413831;
    int k = Integer.reverse(h) ^ 0x2cf77107;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = ((x | seed) ^ x & 0x2a5) + (x + x) * 799;
      int hs = h & 0x1f;
      int u = t + ((h >>> hs) + ((h | t) ^ h & 0x192));
      switch (3 & h + u) {
        case 0: h -= h * seed - (Integer.lowestOneBit(seed) ^ k); break;
        case 1: u += k >> hs; break;
        default: k -= (k | u) ^ k & 0x278; break;
      }
      // h*h <= h holds for some values whose square overflows as well as for 0 and 1, so the
      // branch depends on int wraparound, not on ordinary arithmetic.
      if (h * h <= h) {
        k = Integer.rotateLeft(h, k & 0x1f) ^ ((h | c) ^ h & 0x1a8);
        u += u * h;
      } else {
        h -= u + k + (u + c);
      }
      k += k ^ k ^ seed + k;
      x = u - (k + u + (h - h));
      h += (k ^ c) - ((x | x) ^ x & 0x285);
    }
    return Integer.rotateLeft(x, 3) + k ^ h;
  }

  /**
   * Maps each of at most 32 ints to an output int; the input enters through t, and the output also
   * carries state left by earlier elements.
   */
  public int[] mixInts(int[] values) {
    int h = seed;
    int x = 754413224;
    int k = Integer.reverse(h) ^ 0x2cf76ea8;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int t = x - (k + k) * 499 + ((values[i] ^ h) + (h - h)) ^ Integer.rotateLeft(k, h & 0x1f);
      k -= k * h - (h - seed);
      x = t ^ (Integer.rotateLeft(h, seed & 0x1f) ^ t);
      h = h >>> (seed & 0x1f) ^ (k ^ seed);
      out[i] = Integer.rotateLeft(x, 10) + k ^ h;
    }
    return out;
  }

  /**
   * A null map gives an empty map; a null prefix counts as "". The result keeps the input's
   * iteration order because it is a LinkedHashMap.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int h = seed;
    int x = 754413801;
    int k = Integer.reverseBytes(h) ^ 0x2cf770e9;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null", so null keys get prefixed and
      // suffixed like any other key.
      String key = String.valueOf(e.getKey());
      int t = k + (key.hashCode() ^ x);
      k = t * h ^ ((seed | t) ^ t & 0x331);
      int m = 4;
      do {
        if (Integer.rotateRight(h, x & 0x1f) < h) k += Integer.rotateRight(h, k & 0x1f);
        else k ^= (h ^ m) + (k ^ m);
      } while (--m > 0);
      x = (seed | k) ^ k & 0xa0;
      // The new key is prefix + original key + the unsigned lower-case hex of the mixed int, with
      // no leading zeros. If two entries produce the same new key, put keeps the later value.
      String kk = pfx + key + Integer.toHexString(Integer.rotateLeft(x, 5) ^ h ^ k);
      out.put(kk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Emits one printable char (32..95) for each of the first 64 input chars; the state carried
   * between chars makes each output char depend on all earlier ones.
   */
  public String encodeText(String s) {
    int h = seed;
    int x = 754413915;
    int k = Integer.bitCount(h) ^ 0x2cf7715b;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = x ^ k - seed;
      x = t - (t ^ c ^ h * t);
      // k*h & 3 picks one of four updates; the mask keeps the selector in 0..3 even for negative
      // products.
      switch (k * h & 3) {
        case 0: x = h + c ^ h * h; break;
        case 1: h ^= Integer.reverse(seed) ^ x; break;
        case 2: k ^= Integer.rotateLeft(h, k & 0x1f); break;
        default: h ^= k >>> (c & 0x1f); break;
      }
      k ^= ((h | c) ^ h & 0x2ed) - (c + k);
      out.append((char) (((Integer.rotateLeft(x, 28) - k ^ h) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Walks the first n values from last to first and puts each into one of 7 groups. It stores v ^
   * k rather than v, so the stored numbers differ from the inputs.
   */
  public Map<Integer, List<Integer>> groupByModSeven(int[] values) {
    int h = seed;
    int x = 754413407;
    int k = Integer.bitCount(h) ^ 0x2cf76f5f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int t = h + x;
      k ^= t * 537 ^ ((k | k) ^ k & 0x203);
      int u = t + (x ^ h);
      for (int r = 0; r < 2; r++) {
        h ^= (k + u) * 355 <= k ? Integer.rotateRight(h, seed & 0x1f) : h ^ h ^ (h + h) * 235;
      }
      x = h * seed - u * seed;
      // The sign bit is cleared so that % 7 gives 0..6.
      int idx = ((Integer.rotateLeft(x, 16) ^ h ^ k) & 0x7fffffff) % 7;
      List<Integer> g = groups.get(idx);
      // Groups are created lazily, so bucket indexes that never occur are absent from the map. Map
      // order is the order in which each index first appears during the reverse walk.
      if (g == null) { g = new ArrayList<>(); groups.put(idx, g); }
      g.add(v ^ k);
    }
    return groups;
  }

  /**
   * A pure int-to-int mix: the result depends only on input and seed, because no loop reads
   * external data.
   */
  public int mixInt(int input) {
    int h = input ^ seed;
    int k = Integer.reverseBytes(h) ^ 0x2cf76ed0;
    int x = (754413264 + k) * 337;
    for (int r = 0; r < 2; r++) {
      if (x + h > k) k += (k + h) * 361 - (seed + x) * 727;
      else k ^= seed * h + (k - r);
    }
    int y = x - (h >>> (h & 0x1f));
    int left = 2;
    while (left-- > 0) {
      if (k + k != k) h = (h ^ Integer.reverseBytes(k)) + (h + h) * 843;
      else y ^= k + left ^ Integer.rotateLeft(h, left & 0x1f);
    }
    return h - (h + y) * 317 ^ Integer.rotateLeft(y + (k - y), 14) - k;
  }

  /**
   * Combines seed2 with seed and maps each of at most 32 bytes to one output byte; bytes keep
   * their positions.
   */
  public byte[] shuffleBytes(byte[] in, int seed2) {
    int h = seed2 ^ seed;
    int x = 754413886;
    int k = Integer.reverse(h) ^ 0x2cf7713e;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      for (int r = 0; r < 2; r++) {
        h = (k + x) * 93 ^ x + x;
        x -= Integer.reverseBytes(h) ^ x ^ (seed + x) * 163;
      }
      int t = h + (x - h);
      int u = x - (k >>> (t & 0x1f));
      if ((Integer.lowestOneBit(u) ^ k) > u) {
        u += t ^ k;
        h = t - (u ^ t);
      } else {
        h = t + ((Integer.lowestOneBit(k) ^ u) - u * u);
      }
      // The byte is sign-extended before & 0x1f, but the mask still leaves a shift count of 0..31.
      k ^= k >> (b & 0x1f);
      x = u - h * b ^ (k + k) * 233;
      out[i] = (byte) (Integer.rotateLeft(x, 27) ^ h ^ k);
    }
    return out;
  }

  /**
   * Emits one printable char per input char (up to 64); the char enters the state only through
   * rotateRight(c, 3), which treats it as an int.
   */
  public String hashText(String s) {
    int h = seed;
    int x = 754413696;
    int k = Integer.reverseBytes(h) ^ 0x2cf77080;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int sq = k * k;
      x ^= ((sq ^ x ^ (Integer.highestOneBit(sq) ^ x) | h) ^ h & 0x1f0) + (h + x) * 281 + Integer.rotateRight(c, 3);
      int t = (h | x) ^ h & 0x183;
      k = t - ((h | t) ^ h & 0x3d4);
      out.append((char) (((Integer.rotateLeft(x, 3) ^ h ^ k) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Single-value mix with no input array: two conditional rounds, one switch round and a final
   * combine, depending only on in and seed.
   */
  public int mixValue(int in) {
    int h = seed ^ in;
    int x = 754413508;
    int k = Integer.bitCount(h) ^ 0x2cf76fc4;
    int t = h - ((h | k) ^ h & 0x13f ^ Integer.rotateRight(k, seed & 0x1f));
    int left = 2;
    while (left-- > 0) {
      if (k - left >= t) t += ((seed | t) ^ t & 0x20a) + (x - in);
      else x -= x - left - Integer.rotateRight(t, t & 0x1f);
    }
    int o = t | x;
    // The selector is masked with & 3, so it always falls in 0..3 and lands on one of the four
    // numbered cases.
    switch ((t & 0x2f4 ^ o) & 3) {
      case 0: {
        int m = in | k;
        k -= (k & 0x3d9 ^ m) + (m ^ k & 0x172);
        break;
      }
      case 1: t -= (seed + k) * 487; break;
      case 2: x -= in * k ^ x * x; break;
      case 3: t ^= x * k + (x & 0x346 ^ o); break;
      default: x -= t << (t & 0x1f); break;
    }
    int y = (k + t) * 641 ^ t + x;
    int z = ((x | x) ^ x & 0x1af) - Integer.rotateLeft(y, y & 0x1f);
    return y ^ Integer.rotateLeft(x, 15) - z;
  }

  /**
   * Splits the first 64 chars into consecutive pieces, closing a piece when bit 1 of the mixed
   * value is clear. Joining the pieces restores the prefix.
   */
  public String[] splitTokens(String s) {
    int h = seed;
    int x = 754413949;
    int k = Integer.reverseBytes(h) ^ 0x2cf7717d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateRight(h, k & 0x1f) <= j) k = h * h;
        else k = (h + x) * 663 + (k ^ h);
      }
      int t = k - ((h | h) ^ h & 0xa0);
      k = t - (h * seed + x * t);
      x -= seed ^ x ^ Integer.rotateRight(x, c & 0x1f);
      cur.append(c);
      if (((Integer.rotateLeft(x, 26) ^ h ^ k) & 2) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Adds the unfinished final piece so no chars are dropped.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Like hashReversed, this combines a caller seed with seed, but it reads chars forward and uses
   * its own mixing steps.
   */
  public int hashWithSeed(String s, int s2) {
    int h = s2 ^ seed;
    int x = 754413640;
    int k = Integer.reverse(h) ^ 0x2cf77048;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = k + (x * h + Integer.rotateLeft(h, x & 0x1f));
      switch ((Integer.reverse(seed) ^ t) & 3) {
        case 0:
        case 2:
        case 3:
          break;
        case 1: h += h + t - t * h; break;
        default: h += Integer.reverse(h) ^ h; break;
      }
      k = Integer.rotateRight(x, seed & 0x1f) - (x + h);
      x = seed + k;
      int p = x * h;
      // Subtracting p four times equals k -= 4 * p under int wraparound.
      for (int r = 0; r < 4; r++) {
        k -= p;
      }
      h += (c + k) * 623 + ((k | x) ^ k & 0x106);
    }
    return Integer.rotateLeft(x, 18) - k ^ h;
  }

  /**
   * Produces up to 64 printable chars (32..95), one for each input char.
   */
  public String digestText(String s) {
    int h = seed;
    int x = 754413923;
    int k = Integer.bitCount(h) ^ 0x2cf77163;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      x = k - x;
      // h - seed is masked to 0..3, so the selector always lands on one of the four numbered
      // cases.
      switch (h - seed & 3) {
        case 0: k += h * h + Integer.rotateRight(x, k & 0x1f); break;
        case 1: x += (c + h) * 473; break;
        case 2: k ^= c + k - (h - seed); break;
        case 3: x -= (c + h) * 207; break;
        default: x += (Integer.lowestOneBit(k) ^ h) - h * k; break;
      }
      // Rotation by seed & 0x1f makes this comparison depend on seed as well as on k.
      if (Integer.rotateRight(k, seed & 0x1f) == 25) {
        x = (x ^ Integer.rotateLeft(x, seed & 0x1f) + (h + k)) - (h + h);
      } else {
        k -= (h + x) * 879;
      }
      int xs = x & 0x1f;
      h = h - (x << xs) + Integer.rotateRight(x, xs) - Integer.rotateRight(x, seed & 0x1f);
      out.append((char) (((Integer.rotateLeft(x, 27) - k ^ h) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Splits the first 64 chars forward; a piece closes when the low three bits of the mixed value
   * are all zero. A null or empty input yields an empty array.
   */
  public String[] splitWords(String s) {
    int h = seed;
    Integer.reverse(h);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int x = 754413792;
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = Integer.reverse(x) ^ h;
      int u = h + ((x ^ c) + Integer.rotateLeft(h, t & 0x1f));
      if (((u | u) ^ u & 0x26b) < u) {
        x += Integer.rotateLeft(u, u & 0x1f);
        u += t * x;
      } else {
        x -= (t + c) * 271 - t * x;
      }
      h = u - (x >>> (seed & 0x1f));
      cur.append(c);
      // The mask 7 tests three bits at once, so this splits less readily than the one-bit tests in
      // chunkString and splitReversed.
      if (((Integer.rotateLeft(x, 9) - t ^ h) & 7) == 0) { parts.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes an index with seed. The low five bits of i also set the shift applied to the constant in
   * t.
   */
  public int mixIndex(int i) {
    int h = seed ^ i;
    int x = 754413306;
    int k = Integer.reverse(h) ^ 0x2cf76efa;
    int shift = i & 0x1f;
    int t = k + ((754413306 >> shift) - (h ^ k));
    Integer.rotateRight(h, shift);
    for (int r = 0; r < 2; r++) {
      x -= t - t;
    }
    int p = x * x + (h + h) * 143;
    int q = x - (p - x + (x ^ i));
    int w = (t + seed) * 821;
    // highestOneBit(i) is 0 for i == 0 and the sign bit for negative i, so zero and negative
    // inputs take distinctive values here.
    return (Integer.highestOneBit(i) ^ w) - (q >> (w & 0x1f)) ^ p ^ Integer.rotateLeft(q, 5) - w;
  }

  /**
   * Reads the 64-char prefix back to front like hashRotated's sibling hashReversed; the result
   * depends on both s2 and seed.
   */
  public int hashRotated(String s, int s2) {
    int h = s2 ^ seed;
    int x = 754414068;
    int k = Integer.reverse(h) ^ 0x2cf771f4;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int ks = k & 0x1f;
      int t = (x ^ (k >> ks) - ((h | k) ^ h & 0xed)) + (h ^ seed);
      k += ((seed | t) ^ t & 0x161) - Integer.rotateRight(k, ks);
      Integer.rotateLeft(t, c & 0x1f);
      Integer.rotateLeft(h, h & 0x1f);
      for (int r = 0; r < 3; r++) {
        k ^= t;
      }
      x = (t & 0x81 ^ (seed | t)) + (c ^ k);
    }
    return Integer.rotateLeft(x, 15) ^ h ^ k;
  }

  /**
   * Scales each of at most 32 doubles. Only the low 32 bits of each value's bit pattern (the cast
   * drops the high half) feed the mix.
   */
  public double[] scaleDoubles(double[] in) {
    int h = seed;
    int x = 754413947;
    int k = Integer.reverseBytes(h) ^ 0x2cf7717b;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int t = x + (seed + k) * 793;
      for (int r = 0; r < 3; r++) {
        Integer.rotateLeft(k, bits & 0x1f);
        h = Integer.rotateLeft(k, k & 0x1f);
      }
      int u = t ^ h;
      int w = k + (Integer.rotateRight(t, seed & 0x1f) ^ u);
      h ^= u - ((t | seed) ^ t & 0x3d8);
      x = t ^ w >>> (bits & 0x1f);
      if ((seed + w) * 641 <= w) {
        x -= w ^ x;
      } else {
        h += w ^ Integer.lowestOneBit(h) ^ (h + w) * 157;
      }
      k = (x << (x & 0x1f)) + (Integer.bitCount(seed) ^ x);
      // The multiplier lies in 1..128 and the divisor is |k|+1 ≥ 1. Casting k to double before abs
      // keeps Integer.MIN_VALUE positive (2147483648.0). NaN and infinite inputs stay NaN and
      // infinite, because the factor is always positive and finite.
      out[i] = in[i] * (((Integer.rotateLeft(x, 3) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Distributes the first 64 chars over 13 buckets, each char adding (q & 3) + 1, that is 1 to 4.
   */
  public int[] countChars13(String s) {
    int h = seed;
    Integer.bitCount(h);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[13];
    int x = 754413126;
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int z = h ^ h;
      int o = h | z;
      Integer.rotateLeft(h, h & 0x1f);
      for (int r = 0; r < 3; r++) {
        x = Integer.highestOneBit(z) ^ z;
      }
      switch ((o ^ z & 0x2ac) & 3) {
        case 0: x ^= x; break;
        case 1: x += h >>> (c & 0x1f); break;
        case 2: h += (Integer.bitCount(c) ^ x) - (h - seed); break;
        case 3: h -= seed + z; break;
        default:
          h = (seed + x) * 73;
          h -= Integer.highestOneBit(c) ^ x;
          break;
      }
      int p = z ^ (h ^ h);
      int q = p - (((h | c) ^ h & 0x290) - (h - p));
      h += (c ^ x) - (x - q);
      // Clearing the sign bit before % 13 keeps the bucket index in 0..12.
      buckets[((Integer.rotateLeft(x, 3) + q ^ h) & 0x7fffffff) % 13] += (q & 3) + 1;
    }
    return buckets;
  }

  /**
   * Reads the 64-char prefix back to front, so each piece holds chars in reversed order and
   * joining the pieces gives the reversed prefix. For example, input "abc" may come back as
   * ["cb","a"].
   */
  public String[] splitReversed(String s) {
    int h = seed;
    int x = 754413632;
    int k = Integer.reverse(h) ^ 0x2cf77040;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      x = x - h + (k - c);
      for (int r = 0; r < 2; r++) {
        k += (k + x) * 319 + (x - h);
      }
      int t = k - Integer.rotateRight(k, k & 0x1f);
      int left = 3;
      do {
        if (Integer.rotateRight(x, h & 0x1f) == t) h -= (t << (x & 0x1f)) + h * t;
        else x -= t + x ^ (t ^ x);
      } while (--left > 0);
      k = t * t;
      cur.append(c);
      // The split test uses only the low bit of the mixed value.
      if (((Integer.rotateLeft(x, 5) - k ^ h) & 1) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Produces up to 64 printable chars (32..95), one for each char of the input prefix.
   */
  public String encodeMixed(String s) {
    int h = seed;
    int x = 754413945;
    int k = Integer.bitCount(h) ^ 0x2cf77179;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h ^ (Integer.highestOneBit(x) ^ k);
      int u = t - ((k + c) * 669 ^ t * k);
      x += seed + x;
      h = u - ((k ^ c) + ((u | c) ^ u & 0x31));
      for (int r = 0; r < 3; r++) {
        h ^= h * k ^ (h ^ seed);
        x ^= (x >> (k & 0x1f)) + ((seed | k) ^ k & 0x5a);
      }
      int ks = k & 0x1f;
      // Whether a rotation makes h larger decides between resetting h from the char and updating
      // k.
      if (Integer.rotateLeft(h, ks) > h) {
        x += x ^ x;
        h = c * x;
      } else {
        k -= Integer.rotateLeft(k, ks);
      }
      out.append((char) (((Integer.rotateLeft(x, 26) - k ^ h) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Counts the first 64 chars, read from last to first, into 6 buckets; each char adds 1 to 4.
   */
  public int[] countChars6(String s) {
    int h = seed;
    int x = 754413159;
    int k = Integer.reverse(h) ^ 0x2cf76e67;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[6];
    for (int i = 0; i < n; i++) {
      // The & 0x1f applies to the whole difference because - binds tighter than &, so the char is
      // folded into the rotation distance.
      int rot = Integer.rotateLeft(h, k - ((x + x) * 407 + (x - x)) - s.charAt(n - 1 - i) * h & 0x1f);
      int r = 4;
      while (r-- > 0) {
        if ((Integer.highestOneBit(seed) ^ x) >= x) rot *= x;
        else x -= h - rot + (h << (r & 0x1f));
      }
      k = rot + (x - rot);
      // Clearing the sign bit before % 6 keeps the bucket index in 0..5.
      buckets[((Integer.rotateLeft(x, 10) ^ h ^ k) & 0x7fffffff) % 6] += (k & 3) + 1;
    }
    return buckets;
  }

  /**
   * Reads the prefix in reverse, like splitReversed, but closes a piece only when bits 0 and 2 of
   * the mixed value are both zero (mask 5).
   */
  public String[] splitOnBits(String s) {
    int h = seed;
    Integer.reverseBytes(h);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int x = 754413399;
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = h - x;
      x = (h | c) ^ h & 0x18e ^ t - t;
      for (int r = 0; r < 3; r++) {
        if (h + t >= x) x += h * h;
        else h -= (h | x) ^ h & 0x25a;
      }
      cur.append(c);
      if (((t ^ (Integer.rotateLeft(x, 11) ^ h)) & 5) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Counts up to 32 strings under derived keys. Each key is the trimmed string, or "" for null,
   * followed by a hex suffix in 0..1f. The result keeps first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int h = seed;
    int x = 754413922;
    int k = Integer.bitCount(h) ^ 0x2cf77162;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element hashes as 0 and contributes an empty text part, so nulls are counted rather
      // than skipped.
      int hc = s == null ? 0 : s.hashCode();
      int xs = x & 0x1f;
      int t = x + ((k >>> xs) - Integer.rotateRight(k, xs));
      int u = t + k * t;
      k -= k * k;
      x = u * h ^ h >>> (hc & 0x1f);
      for (int r = 0; r < 3; r++) {
        k = (k ^ (k + k) * 917) + (h << (h & 0x1f));
      }
      // The suffix is 0..31 printed as "0".."1f". Because it is appended directly, different
      // inputs can share a key: "ab" with suffix c and "abc" with suffix 0... would not collide,
      // but "a" with suffix 1c and "a1" with suffix c both give "a1c".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 10) + k ^ h) & 0x1f);
      Integer old = counts.get(key);
      // First sighting stores 1; later sightings of the same derived key increment it.
      counts.put(key, old == null ? 1 : (old + 1));
    }
    return counts;
  }

  /**
   * Runs the input through IntMixer.mixWord first, using a new IntMixer for each call, and then
   * mixes that word with seed.
   */
  public int mixViaHelper(int input) {
    int mixed = new IntMixer().mixWord(input);
    int h = seed ^ mixed;
    int x = 754413615;
    int k = Integer.bitCount(h) ^ 0x2cf7702f;
    int t;
    // The sign of the pre-mixed word picks the branch; only the non-negative branch reassigns x.
    if (mixed >= 0) {
      t = k + (Integer.rotateLeft(754413615, mixed & 0x1f) + seed * h);
      x = 0x2cf7702f ^ h + 754413615 - (t << (h & 0x1f));
    } else {
      t = k - (k ^ k);
    }
    int ms = mixed & 0x1f;
    Integer.rotateLeft(t, ms);
    Integer.rotateLeft(h, ms);
    for (int r = 0; r < 3; r++) {
      t ^= h + t + (t + x) * 473;
    }
    int u = t - ((h >>> (t & 0x1f)) - ((h | mixed) ^ h & 0x2fb));
    int w = u - ((mixed | u) ^ u & 0x30d);
    return Integer.rotateLeft(x - seed * x, 14) - (w - w) ^ h - (x + seed);
  }

  /**
   * Derives up to 32 codes from the input and returns them sorted. desc true gives largest first.
   */
  public int[] sortStable(int[] values, boolean desc) {
    int h = seed;
    Integer.reverseBytes(h);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int x = 754413156;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = (h + h) * 409;
      int u = h + (x + v);
      int w = x ^ ((t | t) ^ t & 0x1d4 ^ (t ^ t));
      int r = 2;
      do {
        if (t >>> (u & 0x1f) >= r) u -= Integer.rotateRight(t, v & 0x1f) ^ Integer.rotateLeft(w, w & 0x1f);
        else u = u - seed - (t - u);
      } while (--r > 0);
      h = u + (Integer.rotateRight(t, v & 0x1f) + (t >> (w & 0x1f)));
      for (int q = 0; q < 3; q++) {
        h ^= h ^ h;
      }
      x = w - ((t ^ w) - Integer.rotateRight(t, h & 0x1f));
      out[i] = Integer.rotateLeft(x, 13) + t ^ h;
    }
    // insertion sort (stable)
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      // Strict comparisons stop at equal elements, so equal codes keep their relative order, which
      // is what makes this insertion sort stable.
      for (j = i - 1; j >= 0 && (desc ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      // Worked case, ascending [3,1,2]: 1 shifts 3 right to give [1,3,2], then 2 shifts 3 right
      // and stops at 1, giving [1,2,3].
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Scales each of at most 32 doubles by a factor in 1..128 divided by |k|+1, with its own mixing
   * of the low 32 bits of each value's bit pattern.
   */
  public double[] weighDoubles(double[] in) {
    int h = seed;
    int x = 754413387;
    int k = Integer.bitCount(h) ^ 0x2cf76f4b;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int t = x - (h - seed + (h - bits));
      int u = k ^ h ^ (t ^ t);
      int w = u + u;
      for (int r = 0; r < 4; r++) {
        h ^= h << (u & 0x1f);
        u -= seed ^ h ^ w >> (h & 0x1f);
      }
      int o = u | w;
      for (int r = 0; r < 3; r++) {
        h = Integer.rotateRight(w, h & 0x1f) ^ (w & 0x1af ^ o);
      }
      k = u ^ Integer.rotateLeft(w, w & 0x1f);
      x = w ^ (k + k) * 315 + ((bits | w) ^ w & 0x128);
      out[i] = in[i] * (((Integer.rotateLeft(x, 15) - k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Hashes at most 16 rows and 16 columns per row. Rows may have different lengths, and null rows
   * are skipped without changing the state.
   */
  public long hashMatrix(int[][] mat) {
    int h = seed;
    int x = 754413690;
    int k = Integer.reverse(h) ^ 0x2cf7707a;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Columns are read right to left within the first cols entries; for a row of length 20 the
        // indexes used are 15 down to 0.
        int v = mat[r][cols - 1 - c];
        int t = x - (x + k);
        k -= (seed + k) * 723;
        int u = t - (t >>> (k & 0x1f));
        int rr = 4;
        while (rr-- > 0) {
          // The comparison uses wrapped int arithmetic, so its outcome does not follow ordinary
          // integer ordering.
          u += (k + k) * 219 <= 20 ? (h + k) * 491 : (h ^ rr) + (h >> (seed & 0x1f));
        }
        // Only the bit count of v reaches w, because the other terms cancel under xor; values with
        // the same number of set bits therefore contribute alike at this step.
        int w = u ^ (Integer.bitCount(v) ^ u);
        x = w - ((k | w) ^ k & 0x32f ^ (h + h) * 477);
      }
    }
    // Packs the result like hashLongs: the high half is rotl(x,2)+k ^ h and the low half is x
    // masked to 32 unsigned bits.
    return (long) (Integer.rotateLeft(x, 2) + k ^ h) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Scales at most 32 doubles. The low 32 bits of each value's bit pattern enter x first, then the
   * per-element factor is computed as in scaleDoubles.
   */
  public double[] scaleByBits(double[] in) {
    int h = seed;
    int x = 754413174;
    int k = Integer.reverseBytes(h) ^ 0x2cf76e76;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      x ^= ((int) Double.doubleToLongBits(in[i]) ^ x) + (x + x);
      int t = k - ((Integer.bitCount(h) ^ k) + (h - seed));
      int u = h ^ Integer.rotateRight(h, h & 0x1f);
      k = t + (u + x) * 533;
      // u + seed masked to 0..3 selects the update; selectors 2 and 3 both take the last branch.
      switch (u + seed & 3) {
        case 0: x += (x | k) ^ x & 0x3b8; break;
        case 1: x ^= k << (u & 0x1f); break;
        default: u = k >> (k & 0x1f); break;
      }
      h = u - ((seed ^ x) + (Integer.reverse(k) ^ k));
      out[i] = in[i] * (((Integer.rotateLeft(x, 22) - k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Returns running totals: out[i] is the sum of the first i+1 packed 64-bit contributions, so
   * out[i] - out[i-1] recovers contribution i. Overflow wraps in two's complement.
   */
  public long[] accumulateLongs(int[] values) {
    int h = seed;
    int x = 754413552;
    int k = Integer.reverseBytes(h) ^ 0x2cf76ff0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h + (Integer.reverse(x) ^ k) + k * k;
      x ^= seed * t ^ v;
      int u = t ^ (Integer.reverseBytes(x) ^ k);
      h = u - (seed ^ u);
      // Each contribution packs a mixed word into the high half and x masked to 32 unsigned bits
      // into the low half before it is added.
      acc += (long) (Integer.rotateLeft(x, 8) + k ^ h) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Counts the first 64 chars, read from last to first, into 12 buckets; each char adds 1 to 4.
   */
  public int[] countChars12(String s) {
    int h = seed;
    int x = 754413640;
    int k = Integer.reverseBytes(h) ^ 0x2cf77048;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t;
      if (((k | c) ^ k & 0x3dc) != h) {
        t = x ^ (x + k) * 599 + (h + h);
        h ^= Integer.lowestOneBit(k) ^ t ^ (Integer.bitCount(t) ^ k);
      } else {
        t = x + (k * x + ((h | c) ^ h & 0x183));
      }
      for (int r = 0; r < 3; r++) {
        // For r == 0 the test h*0 > 0 is false, so the first round always assigns h; later rounds
        // depend on the sign and wraparound of h*r.
        if (h * r > r) t ^= Integer.rotateRight(k, seed & 0x1f);
        else h = Integer.rotateRight(k, k & 0x1f);
      }
      int cs = c & 0x1f;
      int u = (h + k) * 987 ^ (t ^ Integer.rotateLeft(t, cs) + ((k | h) ^ k & 0x2f2));
      h = (c + u) * 531;
      x = u + (u << cs);
      // Clearing the sign bit before % 12 keeps the bucket index in 0..11.
      buckets[((Integer.rotateLeft(x, 20) ^ h ^ k) & 0x7fffffff) % 12] += (k & 3) + 1;
    }
    return buckets;
  }

  /**
   * Builds a list whose length is count clamped to 0..64, so a negative count gives an empty list.
   * count is also mixed into the starting h, so different counts start from different states.
   */
  public List<Long> listLongs(int count) {
    int h = seed ^ count;
    int x = 754413686;
    int k = Integer.reverse(h) ^ 0x2cf77076;
    List<Long> res = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int s = i & 0x1f;
      Integer.rotateRight(h, s);
      for (int r = 0; r < 4; r++) {
        x += (k ^ k) - (x - seed);
      }
      int t = k + x;
      k += k ^ x;
      int u = t ^ ((seed | x) ^ x & 0x3c4 ^ t + x);
      h = u + ((u | k) ^ u & 0x169);
      x += Integer.rotateLeft(h, s) ^ h - h;
      // Each entry packs a mixed word into the high half and x as its unsigned low 32 bits.
      res.add((long) (Integer.rotateLeft(x, 11) - k ^ h) << 32 ^ x & 0xffffffffL);
    }
    return res;
  }

  /**
   * Groups the first 32 values into 9 buckets in forward order. The TreeMap returns bucket keys in
   * ascending order (0..8) whatever order they first appear in.
   */
  public Map<Integer, List<Integer>> groupByModNine(int[] values) {
    int h = seed;
    int x = 754413481;
    int k = Integer.reverseBytes(h) ^ 0x2cf76fa9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      x += h * h - (x - x);
      int t = h + ((x ^ k) + (Integer.reverseBytes(h) ^ h));
      switch ((x + v) * 285 & 3) {
        case 0: x -= (k >>> (t & 0x1f)) - (x >> (x & 0x1f)); break;
        case 1: k += seed + k; break;
        default: x ^= (k + t) * 995; break;
      }
      h = t + (k - v);
      // Clearing the sign bit before % 9 keeps the group index in 0..8.
      int idx = ((Integer.rotateLeft(x, 15) - k ^ h) & 0x7fffffff) % 9;
      List<Integer> g = groups.get(idx);
      if (g == null) { g = new ArrayList<>(); groups.put(idx, g); }
      // As in groupByModSeven, the stored number is v ^ k, not the original value, and each group
      // lists its entries in input order.
      g.add(v ^ k);
    }
    return groups;
  }
}
