/*
 * Runs a family of independent mixing routines that turn ints, int arrays and matrices, longs,
 * bytes, strings, word arrays and string maps into scrambled ints, longs, bytes, printable text,
 * bucket tallies, bucketed maps or split pieces. Each method starts its own local state, aux and h
 * from the seed field and a method-specific constant. It caps how much input it reads (16 by 16
 * for matrices, 32 for arrays and maps, 64 characters for text) and folds each element into that
 * running state in a fixed order. Null arrays and strings are read as empty. No method writes a
 * field, so calls can come in any order; changing seed changes every result.
 */
package app.hash91;

import app.hash87.MixHasher9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no per-call state; every method keeps its mixing variables in locals, so one call cannot
 * influence another.
 */
public final class MixHasher2 {
  /**
   * Every method reads this as its starting value and as a mixing term. It is public and mutable,
   * so assigning it changes the output of all later calls on this instance.
   */
  public int seed = 998979;
  public final long salt = 399814459L;

  /**
   * Reads at most 16 rows and, in each row, at most its first 16 entries. Null rows are skipped
   * and a null matrix goes straight to the final packing. The result is one long built from all
   * entries read.
   */
  public long digestIntMatrix(int[][] rows) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 399815443;
    int aux = bitCount ^ 0x17d4b313;
    int rcount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rcount; r++) {
      // width caps the columns read; entries past index 15 never enter the digest.
      int[] row = rows[r]; if (row == null) continue; int width = Math.min(row.length, 16);
      for (int c = 0; c < width; c++) {
        // Columns are read from the last kept entry back to the first: for a 20-entry row width is
        // 16, so c = 0 reads index 15 and c = 15 reads index 0.
        int val = rows[r][width - 1 - c];
        for (int k = 0; k < 4; k++) {
          // Only aux changes in these four rounds; state stays fixed while aux's own low five bits
          // keep picking the rotation distance.
          aux ^= Integer.rotateLeft(state, aux & 0x1f);
        }
        int t = h ^ (state ^ aux ^ ((seed | h) ^ h & 0xf9));
        state ^= aux + t;
        int u = aux + Integer.rotateLeft(aux, val & 0x1f);
        h = t - (Integer.lowestOneBit(t) ^ u);
        // With wrapping int arithmetic the test picks one of two aux updates: state = 5, u = 10
        // gives 5 >= 10, false, so the else arm runs; state = -5, u = 10 gives 15 >= 10, true. The
        // term (state ^ state) is always zero.
        if (u - state >= u) { aux = u + ((state ^ state) + ((seed | h) ^ h & 0x368)) + h * state; } else { aux = u ^ state * h; }
      }
    }
    // Packs two ints into one long: the high word is (rotateLeft(state, 18) - aux) ^ h, the low
    // word is state. The 0xffffffffL mask zero-extends state so its sign bits cannot reach the
    // high word; state = -1 gives low word 0xffffffff with the high word unchanged. The other
    // long-returning methods pack the same way with their own rotation.
    return (long) (Integer.rotateLeft(state, 18) - aux ^ h) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Returns one long for each of the first 32 elements, empty for null. Each entry is the running
   * XOR of every packed step value so far, so out[j] ^ out[j - 1] gives step j's own value.
   */
  public long[] mixToLongs(int[] data) {
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int state = 399815033;
    int aux = reverseBytes ^ 0x17d4b179;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n]; long acc = 0L;
    for (int j = 0; j < n; j++) {
      int v = data[j];
      // By precedence this is aux ^ (seed * h - (v + h) * 527); v enters only here.
      int t = aux ^ seed * h - (v + h) * 527;
      int u = t ^ t << (state & 0x1f);
      for (int k = 0; k < 3; k++) {
        u += (u + h) * 699;
        // These three state rounds use only state itself, so state advances the same way whatever
        // the element is.
        state ^= (state + state) * 513;
      }
      aux = u + (state ^ h);
      acc ^= (long) (Integer.rotateLeft(state, 11) + aux ^ h) << 32 ^ state & 0xffffffffL;
      out[j] = acc;
    }
    return out;
  }

  /**
   * Produces one byte per input byte, for at most 32 bytes; null gives an empty array. The key is
   * folded in only through mixed = key ^ seed, and mixed is then rewritten after every byte.
   */
  public byte[] scrambleBytes(byte[] bytes, int key) {
    int mixed = key ^ seed;
    int reverse = Integer.reverse(mixed);
    int state = 399814815;
    int aux = reverse ^ 0x17d4b09f;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32); byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int t = state ^ (Integer.lowestOneBit(state) ^ mixed);
      state = t - (t - mixed ^ (Integer.bitCount(seed) ^ aux));
      // Input bytes are sign-extended, so 0xff enters as -1. Masking with 3 gives 0 to 3; the
      // values 2 and 3 both take the default arm.
      switch ((state + b) * 291 & 3) {
        case 0: state -= (Integer.lowestOneBit(aux) ^ mixed) - (state + state) * 659; break;
        case 1: state ^= mixed + mixed ^ Integer.rotateRight(mixed, state & 0x1f); break;
        default: aux = (state | b) ^ state & 0x37a; break;
      }
      int u = aux ^ state;
      mixed = mixed * seed + u;
      aux ^= aux * state + state * mixed;
      // The byte cast keeps only the low 8 bits of the combined int.
      out[i] = (byte) (Integer.rotateLeft(state, 2) ^ mixed ^ aux);
    }
    return out;
  }

  /**
   * Reads at most the first 64 characters, last to first, and emits one character per character
   * read. The output's first character comes from the last character read into the window.
   */
  public String scrambleText(String text) {
    String s = text == null ? "" : text;
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 399814500;
    int aux = bitCount ^ 0x17d4af64;
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < limit; k++) {
      char c = s.charAt(limit - 1 - k);
      state += Integer.highestOneBit(c) ^ h;
      int t = h + (Integer.reverse(h) ^ aux);
      for (int r = 0; r < 2; r++) {
        aux = (t + c) * 817;
        t ^= state >> (aux & 0x1f);
      }
      int shift = aux & 0x1f;
      // The unsigned shift makes the left side non-negative before the signed comparison with aux.
      if (state >>> shift > aux) {
        aux ^= seed + state - (Integer.lowestOneBit(t) ^ state);
        state -= (Integer.reverseBytes(seed) ^ t) + (c + t);
      } else {
        t ^= (state + state) * 207 + (t >> shift);
      }
      h = t ^ (t + state) * 519;
      aux = (aux ^ (h ^ h)) - (h >>> (h & 0x1f));
      // Masking to 0..63 and adding 32 puts every output character in 32..95, from space to
      // underscore, whatever the input characters are.
      sb.append((char) (((Integer.rotateLeft(state, 10) ^ h ^ aux) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns one long per element, for at most 32; each entry is the previous entry minus this
   * step's packed value, wrapping as long arithmetic does.
   */
  public long[] accumulateLongs(int[] data) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 399815055;
    int aux = reverse ^ 0x17d4b18f;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n]; long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      for (int k = 0; k < 3; k++) {
        // aux * aux == aux in int arithmetic needs aux * (aux - 1) to be divisible by 2^32. Since
        // aux and aux - 1 share no factor, this holds only for aux 0 or 1; otherwise h is updated.
        if (aux * aux == aux) aux += (aux + h) * 147; else h += Integer.rotateRight(h, seed & 0x1f) ^ seed + state;
      }
      for (int t = 0; t < 4; t++) {
        if (Integer.rotateRight(state, aux & 0x1f) != aux) { aux ^= Integer.rotateRight(h, v & 0x1f); } else { aux += Integer.highestOneBit(aux) ^ state; }
      }
      int u = state ^ aux + state - (aux - seed);
      int w = u - ((u + aux) * 51 ^ Integer.rotateLeft(u, u & 0x1f));
      // w ^ (w ^ w) equals w, so state takes w.
      state = w ^ (w ^ w);
      total -= (long) (Integer.rotateLeft(state, 31) + aux ^ h) << 32 ^ state & 0xffffffffL; out[i] = total;
    }
    return out;
  }

  /**
   * Builds a new LinkedHashMap in the input's iteration order and leaves the input untouched; null
   * input gives an empty map and a null prefix acts as "". Each new key is prefix, then the
   * original key, then a hex suffix from the running state, so the same key gets a different
   * suffix at a different position. If two built keys coincide, put keeps the first key's position
   * but the later value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int state = 399815092;
    int aux = reverseBytes ^ 0x17d4b1b4;
    Map<String, String> out = new LinkedHashMap<>(); if (input == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> en : input.entrySet()) {
      // String.valueOf turns a null key into the text "null"; values are converted the same way.
      String k = String.valueOf(en.getKey());
      int keyHash = k.hashCode();
      int t = h ^ (Integer.reverseBytes(state) ^ aux);
      for (int b = 0; b < 2; b++) {
        t ^= (t + aux) * 933 + (aux >>> (aux & 0x1f));
        state -= t ^ t;
      }
      // The key's hashCode enters h here, and h then steers the aux and state updates that produce
      // the suffix.
      h = Integer.reverse(t) ^ state ^ (keyHash ^ t);
      Integer.rotateLeft(state, seed & 0x1f);
      int shift = h & 0x1f;
      aux -= h * h ^ Integer.rotateLeft(aux, shift);
      state = aux + aux + Integer.rotateLeft(aux, shift);
      // toHexString gives lowercase digits with no leading zeros, so the suffix is 1 to 8
      // characters long.
      out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(state, 5) ^ h ^ aux), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Returns seven counters. Each of the first 64 characters, read last to first, adds 1 to 4 to
   * one counter, so the total lies between n and 4n; empty text gives all zeros.
   */
  public int[] countCharBuckets(String text) {
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int state = 399814476;
    int aux = reverseBytes ^ 0x17d4af4c;
    String s = text == null ? "" : text; int n = Math.min(s.length(), 64);
    int[] buckets = new int[7];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      Integer.rotateLeft(aux, h & 0x1f);
      for (int k = 0; k < 4; k++) {
        aux += aux + state;
      }
      int t = aux - Integer.rotateRight(h, state & 0x1f) + state;
      for (int left = 3; left >= 0; left--) {
        h ^= Integer.rotateLeft(state, t & 0x1f);
        t -= (t | left) ^ t & 0x23b ^ ((seed | t) ^ t & 0x1df);
      }
      state += (state >>> (seed & 0x1f)) - (c ^ h);
      aux = t + (t + t);
      // Clearing the sign bit before % 7 keeps the index in 0..6. (aux & 3) + 1 is the amount
      // added.
      buckets[((Integer.rotateLeft(state, 18) - aux ^ h) & 0x7fffffff) % 7] += (aux & 3) + 1;
    }
    return buckets;
  }

  /**
   * Takes MixHasher9.mixIntA of the value as its first stage, using a fresh MixHasher9 each call,
   * then mixes that result with seed through one of three branch updates.
   */
  public int mixInt(int value) {
    int mixed = new MixHasher9().mixIntA(value);
    int t = seed ^ mixed;
    int u = Integer.bitCount(t) ^ 0x17d4b0f4;
    int v = u + u + (0x17d4b0f4 ^ t);
    int state = 399814900 + (v - mixed);
    Integer.rotateLeft(v, seed & 0x1f);
    int rot = Integer.rotateLeft(t, t & 0x1f);
    int w = rot + (Integer.rotateRight(rot, rot & 0x1f) - Integer.rotateLeft(state, state & 0x1f));
    // Parsed as (state - t) & 3; 0 and 1 have their own arms, and 2 and 3 share the default.
    switch (state - t & 3) {
      case 0: t -= w << (mixed & 0x1f); break;
      case 1: w ^= (mixed | state) ^ state & 0x2e9; break;
      default: state += seed + state; break;
    }
    return Integer.rotateLeft(state, 30) - w ^ t;
  }

  /**
   * Mixes a single int without reading input in a loop. Two rounds derive state from seed ^ v,
   * then four rounds fold t and u together before the final combination.
   */
  public int rehashInt(int v) {
    int mixed = seed ^ v;
    int reverse = Integer.reverse(mixed);
    int state = 399815170;
    int aux = reverse ^ 0x17d4b202;
    for (int r = 0; r < 2; r++) {
      int rot = Integer.rotateRight(state, mixed & 0x1f);
      state = rot ^ ((aux | aux) ^ aux & 0x11e) + Integer.rotateLeft(rot, rot & 0x1f);
    }
    int t = aux - ((Integer.highestOneBit(v) ^ aux) - (v + aux) * 391);
    int u = state - (t + state) * 239;
    for (int r = 0; r < 4; r++) {
      t ^= t - seed ^ (t ^ u);
      mixed = seed ^ t ^ (Integer.highestOneBit(t) ^ u);
    }
    // By precedence, the rotated sum has t added and the whole is XORed with mixed.
    return Integer.rotateLeft(u + ((mixed >> (seed & 0x1f)) - Integer.rotateRight(t, t & 0x1f)), 21) + t ^ mixed;
  }

  /**
   * Returns a TreeMap from bucket index (0 to 15, ascending) to the values placed there; only
   * buckets that receive a value appear, and null or empty input gives an empty map. Each stored
   * value is x ^ aux, not x, and each list keeps input order.
   */
  public Map<Integer, List<Integer>> bucketIntsByHash(int[] nums) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 399815297;
    int aux = reverse ^ 0x17d4b281;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      // On the first element h still equals seed, so (seed ^ h) & 3 is 0 and case 0 runs.
      switch ((seed ^ h) & 3) {
        case 0: aux += (aux + aux) * 713; break;
        case 1: state -= (h | x) ^ h & 0x1a8; break;
        case 2: h += (h | aux) ^ h & 0x29d ^ aux * h; break;
        default: state ^= h - h + (aux + state) * 485; break;
      }
      int t = aux ^ h >>> (state & 0x1f);
      int u = h - (Integer.lowestOneBit(state) ^ t);
      aux = t ^ ((seed | t) ^ t & 0x1eb) - (u + u) * 425;
      h = (u + aux) * 961 - Integer.rotateLeft(u, u & 0x1f);
      // state is rebuilt from the element alone, so x = 0 makes state 0 before the bucket is
      // chosen.
      state = aux * x;
      int bi = ((Integer.rotateLeft(state, 10) + aux ^ h) & 0x7fffffff) % 16;
      // Each list is created the first time its bucket is hit, which keeps empty buckets out of
      // the map.
      List<Integer> list = out.get(bi);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bi, list);
      }
      list.add(x ^ aux);
    }
    return out;
  }

  /**
   * Folds at most the first 32 values into one packed long; null or empty input returns the
   * packing of the initial values.
   */
  public long foldLongs(long[] values) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 399815226;
    int aux = bitCount ^ 0x17d4b23a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long l = values[i];
      int t = state ^ Integer.rotateLeft(h, aux & 0x1f) + (Integer.highestOneBit(seed) ^ aux);
      if (aux * h == 19) {
        h ^= t + h ^ (seed ^ t);
      } else {
        aux += (seed | t) ^ t & 0xbf;
      }
      aux ^= Integer.rotateLeft(t, t & 0x1f);
      state = t - (aux ^ t);
    }
    return (long) (Integer.rotateLeft(state, 30) - aux ^ h) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Mixes two ints in a single pass. Both enter through b ^ a ^ seed, but a is also used by
   * itself, so swapping the arguments generally changes the result.
   */
  public int combineInts(int a, int b) {
    int mixed = b ^ a ^ seed;
    int aux = 0x17d4b0b8 ^ Integer.reverseBytes(mixed);
    int t = aux * mixed + mixed * mixed ^ 0x2fa960b8;
    if (t * mixed == 29) {
      int u = (t & 0x33d ^ (t | mixed)) + mixed * seed;
      t = u ^ (Integer.bitCount(seed) ^ u ^ (Integer.bitCount(u) ^ aux));
    } else {
      aux -= (aux ^ a) + (t - seed);
    }
    int w = aux - (mixed - seed + (t ^ a));
    // Parsed as (rotateLeft(t, 12) - w * a) ^ (mixed + (mixed + a) * 547).
    return Integer.rotateLeft(t, 12) - w * a ^ mixed + (mixed + a) * 547;
  }

  /**
   * Folds at most 32 longs, each reduced to an int by XORing its high and low halves.
   */
  public long foldLongsWide(long[] values) {
    int h = seed, aux = Integer.bitCount(h) ^ 0x17d4b2cd, n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long l = values[i];
      // Example: 0x0000000100000001L gives 0x0000000100000000 after the XOR, and the int cast
      // keeps 0.
      int x = (int) (l ^ (l >>> 32));
      int d = h + ((h + x) * 49 - seed * aux);
      h = (Integer.highestOneBit(x) ^ aux) - (d + d);
      aux += aux + h + (399815373 - x);
      // Masking with 3 gives 0 to 3; 2 and 3 both take the default arm.
      int r = (Integer.bitCount(seed) ^ aux) & 3;
      switch (r) {
        case 0: h += 1986639913; break;
        case 1: aux = (aux ^ h) + aux * seed; break;
        default: aux = (Integer.reverse(x) ^ aux) - Integer.rotateLeft(399815373, seed & 0x1f); break;
      }
    }
    // The high word comes from aux and h; the fixed constant supplies both the rotated term and
    // the low word.
    return (long) (Integer.rotateLeft(399815373, 29) + aux ^ h) << 32 ^ 399815373 & 0xffffffffL;
  }

  /**
   * Returns min(64, max(0, size)) longs, so zero or negative size gives an empty list. mixed uses
   * the unclamped size, so sizes 64 and 100 both yield 64 values that differ.
   */
  public List<Long> expandToLongs(int size) {
    int mixed = seed ^ size;
    int bitCount = Integer.bitCount(mixed);
    int state = 399814527;
    int aux = bitCount ^ 0x17d4af7f;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      Integer.rotateRight(state, aux & 0x1f);
      for (int k = 0; k < 4; k++) {
        aux ^= Integer.lowestOneBit(state) ^ mixed;
      }
      int v = aux - state * mixed;
      // The right side is (state - state) - X, which is -X, so state grows by X = (v | v) ^ (v &
      // 0x2d9), which is v & ~0x2d9.
      state -= state - state - ((v | v) ^ v & 0x2d9);
      // The loop index enters through lowestOneBit(i): 0 for i = 0, and 4 for i = 12.
      aux = v ^ ((seed | mixed) ^ mixed & 0x38b ^ mixed + seed) ^ ((state | state) ^ state & 0x17a ^ (Integer.lowestOneBit(i) ^ state));
      out.add((long) (Integer.rotateLeft(state, 22) - aux ^ mixed) << 32 ^ state & 0xffffffffL);
    }
    return out;
  }

  /**
   * Produces one byte per input byte, for at most 32 bytes. Each byte chooses a shift from its low
   * five bits and one of two updates for u.
   */
  public byte[] transformBytes(byte[] bytes, int key) {
    int mixed = key ^ seed;
    int reverse = Integer.reverse(mixed);
    int state = 399815111;
    int aux = reverse ^ 0x17d4b1c7;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32); byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int shift = b & 0x1f;
      int t = mixed - Integer.rotateLeft(state, shift);
      int u;
      // This is a signed comparison of the shifted t with aux; a negative shifted value always
      // takes the first arm when aux is non-negative.
      if (t << (aux & 0x1f) <= aux) {
        state += Integer.lowestOneBit(b) ^ state;
        u = state << shift;
      } else {
        u = b * aux;
      }
      aux ^= u;
      // The arithmetic right shift copies state's sign bit into the bits it shifts in.
      state ^= state >> (state & 0x1f);
      int w = state + state;
      // w * 597 + w is w * 598.
      mixed = t - (w * 597 + w);
      out[i] = (byte) (Integer.rotateLeft(state, 31) - aux ^ mixed);
    }
    return out;
  }

  /**
   * Returns a TreeMap with bucket keys 0 to 4. The first 32 elements are read from last to first,
   * so within a bucket, entries taken from later in the array come first. Each stored value is x ^
   * aux.
   */
  public Map<Integer, List<Integer>> bucketIntsByModulo(int[] nums) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 399814538;
    int aux = bitCount ^ 0x17d4af8a;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = nums[n - 1 - i];
      int t = state - ((h + state) * 255 ^ ((state | state) ^ state & 0x4e));
      state = t - (t + x) - (aux ^ Integer.highestOneBit(h));
      aux = (h >>> (x & 0x1f)) - state * h;
      int branch = (h + h) * 177 & 3;
      switch (branch) {
        case 0: state ^= aux - x ^ aux << (state & 0x1f); break;
        case 1: state += (state | h) ^ state & 0x2ad ^ Integer.rotateLeft(state, seed & 0x1f); break;
        case 2: state -= state + x ^ ((aux | x) ^ aux & 0x3c8); break;
        default: aux ^= branch != 3 ? h ^ x : (seed + aux) * 947; break;
      }
      // Clearing the sign bit keeps the index in 0..4.
      int bi = ((Integer.rotateLeft(state, 29) + aux ^ h) & 0x7fffffff) % 5;
      List<Integer> list = out.get(bi);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bi, list);
      }
      list.add(x ^ aux);
    }
    return out;
  }

  /**
   * Walks the matrix the same way as digestIntMatrix: 16 by 16 at most, null rows skipped, each
   * row's kept entries read in reverse. Each entry goes through four derived terms in options
   * before aux or state is adjusted.
   */
  public long digestNestedInts(int[][] nested) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 399814720;
    int aux = bitCount ^ 0x17d4b040;
    int rcount = nested == null ? 0 : Math.min(nested.length, 16);
    for (int i = 0; i < rcount; i++) {
      int[] row = nested[i]; if (row == null) continue; int width = Math.min(row.length, 16);
      for (int j = 0; j < width; j++) {
        int[] options = new int[4];
        int val = nested[i][width - 1 - j];
        int t = state + (h ^ state ^ (state + state) * 265);
        int u = Integer.reverse(seed) ^ aux;
        h = u ^ (t - val ^ ((u | val) ^ u & 0x10a));
        int w = t + aux * aux;
        state = w - (seed + w) * 409;
        // options is rebuilt for every entry, and all four terms are XORed into h in index order.
        options[0] = (state | h) ^ state & 0x394; options[1] = h * h; options[2] = (state | val) ^ state & 0xfd; options[3] = val + h;
        for (int oi = 0; oi < 4; oi++) {
          h ^= (seed | state) ^ state & 0x285 ^ ((options[oi] | h) ^ h & 0x333);
        }
        if (((aux | aux) ^ aux & 0x222) <= state) {
          aux += seed ^ aux;
        } else {
          state += aux & 0x3c0 ^ aux ^ (aux + h) * 757;
        }
      }
    }
    return (long) (Integer.rotateLeft(state, 23) - aux ^ h) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Produces one byte per input byte, for at most 32 bytes, with the key folded in through key ^
   * seed.
   */
  public byte[] mixBytesSeeded(byte[] bytes, int key) {
    int mixed = key ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int state = 399814773;
    int aux = bitCount ^ 0x17d4b075;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int t = state + (aux - mixed);
      int u = mixed ^ (Integer.lowestOneBit(t) ^ t) + Integer.rotateLeft(mixed, seed & 0x1f);
      // t - t is zero, so w is aux + seed + u.
      int w = aux - (t - t - (seed + u));
      // Masking with 3 gives 0 to 3; 2 and 3 share the default arm.
      switch (Integer.rotateLeft(t, u & 0x1f) & 3) {
        case 0:
          int shift = w & 0x1f;
          aux = w + (Integer.rotateRight(t, shift) + (w >>> shift));
          break;
        case 1: aux = w ^ t >> (seed & 0x1f); break;
        default: aux = u >>> (w & 0x1f); break;
      }
      for (int k = 0; k < 4; k++) {
        aux -= u + u ^ (u ^ aux);
      }
      // aux ^ aux is zero, so state becomes t + u - seed.
      state = t + (u - seed + (aux ^ aux));
      mixed = u - (aux + u) * 129;
      out[i] = (byte) (Integer.rotateLeft(state, 23) ^ mixed ^ aux);
    }
    return out;
  }

  /**
   * Returns one int for each of the first 32 elements. h, state and aux carry over from element to
   * element, so each output also depends on earlier elements.
   */
  public int[] mixIntArray(int[] data) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 399815409;
    int aux = bitCount ^ 0x17d4b2f1;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      for (int k = 4; k > 0; k--) {
        // k runs 4, 3, 2, 1 and is used both in the test and in the aux update.
        if (h * state < k) state -= Integer.rotateRight(state, v & 0x1f); else aux -= h - k ^ (Integer.bitCount(aux) ^ state);
      }
      int t = h - (h - v ^ ((aux | state) ^ aux & 0x1b7));
      state += (seed | t) ^ t & 0x30c;
      int u = t ^ aux + aux + state * aux;
      h = u - ((Integer.bitCount(state) ^ u) + ((seed | aux) ^ aux & 0x2e4));
      out[i] = Integer.rotateLeft(state, 10) - aux ^ h;
    }
    return out;
  }

  /**
   * Mixes the pair into offsets, runs Euclid's algorithm on two values built from a and b, and
   * returns their gcd XORed with a mixing term.
   */
  public long mixIntPair(int a, int b) {
    int mixed = a ^ b ^ seed;
    int aux = Integer.reverseBytes(mixed) ^ 0x17d4b1b8
        ^ (Integer.lowestOneBit(mixed) ^ 0x17d4b1b8) - ((0x17d4b1b8 | a) ^ 0x190);
    int t = mixed ^ (Integer.bitCount(seed) ^ mixed ^ aux - 399815096);
    int u;
    if (Integer.rotateRight(t, seed & 0x1f) <= t) {
      aux += Integer.reverse(399815096) ^ aux ^ ((aux | t) ^ aux & 0x239);
      u = 799630192 - (t ^ aux);
    } else {
      u = aux ^ aux;
    }
    int w = aux - u;
    int z = t + (w * w ^ t + a) - (((0x17d4b1b8 | w) ^ 0x108) - (w ^ w));
    int q = w - ((z >>> (w & 0x1f)) + (w << (seed & 0x1f)));
    // Taking abs after widening to long keeps Integer.MIN_VALUE at 2147483648. Adding at least 1
    // makes x at least 1, and y is at least 185, so the loop never starts on zero.
    long x = Math.abs((long) a) + (z & 0xff) + 1L;
    long y = Math.abs((long) b) + 184 + 1L;
    // Euclid's algorithm on x and y
    while (true) {
      long prev = x;
      x = y;
      // Trace with x = 12, y = 18: (12, 18), then (18, 12), then (12, 6), then x becomes 0 with
      // prev = 6, so 6 is the gcd that gets returned.
      if (x == 0L) {
        // The int term is sign-extended before the long XOR, so a term of -1 turns a gcd of 6 into
        // -7.
        return prev ^ (z ^ Integer.rotateLeft(399815096, 22) + q);
      }
      y = prev % x;
    }
  }

  /**
   * Blends two ints. aux = t * t gives the same value in both rounds because t does not change,
   * while state is updated twice.
   */
  public int blendInts(int a, int b) {
    int reverse = Integer.reverse(b ^ a ^ seed);
    int state = 399815244;
    int aux = reverse ^ 0x17d4b24c;
    // (aux ^ aux) is zero, so t is the sum of the last two terms only.
    int t = (aux ^ aux) - ((seed | 0x17d4b24c) ^ 0x4c) + (aux + a ^ (Integer.highestOneBit(a) ^ 0x17d4b24c));
    for (int k = 0; k < 2; k++) {
      aux = t * t;
      state ^= (aux | state) ^ aux & 0xaf;
    }
    int u = aux + (aux - a ^ (Integer.reverseBytes(seed) ^ state));
    // Parsed as lowestOneBit(t) ^ state ^ (rotateLeft(state, 11) + u).
    return Integer.lowestOneBit(t) ^ state ^ Integer.rotateLeft(state, 11) + u;
  }

  /**
   * Runs at most 32 rounds over h, state and aux and returns them packed with a rotation of 19.
   */
  public long foldLongsShifted(long[] values) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 399815041;
    int aux = bitCount ^ 0x17d4b181;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long l = values[i];
      h = (h ^ aux * state + Integer.rotateLeft(aux, h & 0x1f)) - (state + aux) * 453;
      int t = (aux + h) * 949;
      int u = t + (h * t ^ aux << (aux & 0x1f));
      int w = aux + (Integer.lowestOneBit(seed) ^ u);
      state = u + (h >> (h & 0x1f));
      // state - state is zero, so aux takes w.
      aux = w ^ state - state;
    }
    return (long) (Integer.rotateLeft(state, 19) + aux ^ h) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Like mixToLongs, each entry is the running XOR of the packed step values, so out[i] ^ out[i -
   * 1] gives step i alone.
   */
  public long[] chainToLongs(int[] data) {
    int h = seed;
    Integer.bitCount(h);
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    int state = 399815434;
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = state * seed;
      h = h + ((h + state) * 401 - (seed + t) * 559) - (Integer.rotateRight(t, v & 0x1f) + t * state);
      int u = state + ((t | state) ^ t & 0x12a);
      state = u - (u ^ t);
      int w = t + ((v + t) * 295 - (Integer.highestOneBit(state) ^ h));
      int z = (Integer.highestOneBit(state) ^ w) - ((w | state) ^ w & 0x198) ^ w;
      acc ^= (long) (h ^ Integer.rotateLeft(state, 5) - z) << 32 ^ state & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Produces one byte per input byte, for at most 32 bytes; mixed starts as key ^ seed and is
   * reduced after each byte.
   */
  public byte[] shuffleBytes(byte[] bytes, int key) {
    int mixed = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 399815134;
    int aux = reverseBytes ^ 0x17d4b1de;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32); byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int t;
      if (((state | mixed) ^ state & 0x22) == 13) {
        aux += (mixed + b) * 711;
        t = state * state;
      } else {
        t = aux ^ b ^ state + aux;
      }
      int u = state + t;
      aux ^= seed + u ^ (aux + mixed) * 179;
      int w = u - (Integer.rotateLeft(aux, mixed & 0x1f) + (Integer.bitCount(b) ^ aux));
      mixed -= w >> (aux & 0x1f);
      // (w | w) is w, so this is (w & 0x1c) ^ w, which clears bits 2 to 4: w = 0xff gives 0xe3.
      state = w & 0x1c ^ (w | w);
      out[i] = (byte) (Integer.rotateLeft(state, 5) + aux ^ mixed);
    }
    return out;
  }

  /**
   * Reads at most the first 64 characters in forward order and emits one character per character
   * read, each in 32..95 as in scrambleText.
   */
  public String encodeText(String text) {
    int reverse = Integer.reverse(seed);
    int state = 399814888;
    int aux = reverse ^ 0x17d4b0e8;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < limit; k++) {
      int[] terms = new int[4];
      char c = s.charAt(k);
      int t = (state + c) * 875;
      terms[0] = aux + t;
      int shift = c & 0x1f;
      terms[1] = Integer.rotateRight(state, shift);
      terms[2] = seed * aux;
      terms[3] = t * aux;
      for (int j = 0; j < 4; j++) {
        // (t | t) ^ t & 0x5f reduces to t & ~0x5f; the four terms are subtracted in index order.
        state -= (terms[j] ^ t) + ((t | t) ^ t & 0x5f);
      }
      for (int r = 0; r < 2; r++) {
        t ^= Integer.rotateLeft(aux, shift);
        aux = Integer.rotateRight(aux, t & 0x1f);
      }
      int u = (state ^ c ^ ((state | aux) ^ state & 0x2c1)) - (seed + state - c * aux);
      sb.append((char) (((Integer.rotateLeft(state, 11) + aux ^ u) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public int scrambleInt(int value) {
    int mixed = seed ^ value;
    int bitCount = Integer.bitCount(mixed);
    int state = 399814980;
    int aux = bitCount ^ 0x17d4b144;
    for (int k = 1; k >= 0; k--) {
      state = ((seed | mixed) ^ mixed & 9) - (aux - value) + (mixed * k + (aux >> (mixed & 0x1f)));
    }
    // Parsed as mixed ^ (rotateLeft(state, 21) - state * mixed).
    return mixed ^ Integer.rotateLeft(state, 21) - state * mixed;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces. The pieces never include an empty string
   * and, joined in order, give back the text read; null or empty text gives a zero-length array.
   */
  public String[] splitToArray(String text) {
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int state = 399815340;
    int aux = reverseBytes ^ 0x17d4b2ac;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < limit; k++) {
      char c = s.charAt(k);
      int t = state + (((state | state) ^ state & 0x354) + (h + h) * 863);
      int u = t + (aux + aux + (aux + t) * 337) ^ h - c - (h + c);
      aux ^= (aux | h) ^ aux & 0x215;
      // bitCount(0) is 0, so state becomes u + aux.
      state = u + (Integer.bitCount(0) ^ aux);
      sb.append(c);
      // When the low two bits of the mixed value are zero, the current character ends a piece.
      if (((Integer.rotateLeft(state, 4) - aux ^ h) & 3) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Whatever remains after the last cut becomes the final piece.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns min(64, max(0, size)) longs, as in expandToLongs. The loop index enters through (u +
   * i) * 65.
   */
  public List<Long> deriveLongs(int size) {
    int mixed = seed ^ size;
    int bitCount = Integer.bitCount(mixed);
    int state = 399815142;
    int aux = bitCount ^ 0x17d4b1e6;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      int t = mixed + ((mixed | state) ^ mixed & 0x125 ^ Integer.rotateRight(aux, state & 0x1f));
      int u = state - t;
      int w = u + (aux * aux + (u + i) * 65);
      for (int k = 0; k < 4; k++) {
        // The unsigned shift distance comes from w's own low five bits.
        if (w >>> (w & 0x1f) != aux) {
          aux ^= w;
        } else {
          aux = (seed | w) ^ w & 0x352 ^ (t + t) * 739;
        }
      }
      int dbl = aux + aux;
      int z = t + (dbl * 369 + (t + w));
      if ((aux ^ seed) != z) {
        mixed = z ^ (dbl ^ w >> (w & 0x1f));
        aux += (w | seed) ^ w & 0xbc ^ (w + mixed) * 453;
      } else {
        mixed = z + w * z;
      }
      state = w ^ seed + mixed - (aux + mixed) * 71;
      out.add((long) (Integer.rotateLeft(state, 4) + aux ^ mixed) << 32 ^ state & 0xffffffffL);
    }
    return out;
  }

  /**
   * Chooses one of four adjustments to mixed or aux, then runs the same Euclid loop as mixIntPair
   * on values built from a and b.
   */
  public long gcdDigest(int a, int b) {
    int mixed = a ^ b ^ seed;
    int aux = Integer.reverseBytes(mixed) ^ 0x17d4b116;
    int branch = ((aux | 0x17d4b116) ^ aux & 0x261) & 3;
    switch (branch) {
      case 0: mixed = (mixed >> (a & 0x1f)) + (0x17d4b116 ^ Integer.lowestOneBit(a)); break;
      case 1: aux ^= (mixed >>> (seed & 0x1f)) + Integer.rotateRight(399814934, aux & 0x1f); break;
      case 2: aux += 399814934 * aux ^ aux - seed; break;
      default:
        // The default arm is reached only with branch 3, so the else path is the one that runs.
        if (branch != 3) {
          aux -= seed ^ mixed;
        } else {
          mixed -= (0x17d4b116 | mixed) ^ mixed & 0x1fd;
        }
        break;
    }
    int t = mixed ^ Integer.rotateRight(aux, mixed & 0x1f);
    // u is always zero, so w reduces to t * 53.
    int u = aux ^ aux;
    int w = (u - (u * t ^ u) + t) * 53;
    // Both values are at least 1, so the Euclid loop starts on non-zero numbers and ends with x =
    // 0.
    long x = Math.abs((long) a) + (t & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm on x and y
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (t ^ Integer.rotateLeft(w, 3) - aux);
      }
      y = prev % x;
    }
  }

  /**
   * Reads at most 64 characters from last to first, so each piece holds reversed text: "abc" is
   * fed as c, b, a, and the joined pieces read "cba". It returns the list itself.
   */
  public List<String> splitReversed(String text) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 399815438;
    int aux = bitCount ^ 0x17d4b30e;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < limit; k++) {
      char c = s.charAt(limit - 1 - k);
      h += aux;
      int t;
      if (aux + seed > state) {
        t = state + (aux * c + (seed ^ h));
        aux ^= t + c ^ t * h;
      } else {
        t = (h | c) ^ h & 0x81;
      }
      int u = t - (h - c);
      state = u ^ (h ^ u ^ (aux + c) * 821);
      sb.append(c);
      // A piece ends when bits 1 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(state, 13) + aux ^ h) & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * Returns 14 counters filled from the first 64 characters in forward order; each character adds
   * 1 to 4 to one counter.
   */
  public int[] tallyChars(String text) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 399814882;
    int aux = reverse ^ 0x17d4b0e2;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    int[] buckets = new int[14];
    for (int k = 0; k < limit; k++) {
      char c = s.charAt(k);
      int t = aux - (h + c - (Integer.bitCount(c) ^ state));
      int u = t - (t + t) * 553;
      aux = u - ((h ^ c) - (seed ^ u));
      state = state ^ (u ^ state) ^ aux - c;
      for (int r = 0; r < 2; r++) {
        if ((state + r) * 447 <= h) {
          state -= seed + h ^ (h + h) * 937;
        } else {
          h += state ^ h;
        }
      }
      // Clearing the sign bit keeps the index in 0..13.
      buckets[((Integer.rotateLeft(state, 20) + aux ^ h) & 0x7fffffff) % 14] += (aux & 3) + 1;
    }
    return buckets;
  }

  /**
   * Splits reversed text like splitReversed but returns an array, and cuts whenever bit 1 of the
   * mixed value is zero.
   */
  public String[] splitReversedToArray(String text) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 399814942;
    int aux = reverse ^ 0x17d4b11e;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < limit; k++) {
      char c = s.charAt(limit - 1 - k);
      int t = state - ((aux | h) ^ aux & 0x5b ^ state + h);
      h += (seed | h) ^ h & 7 ^ (Integer.reverseBytes(t) ^ t);
      for (int r = 0; r < 4; r++) {
        t -= (h + h) * 373;
      }
      state = (t ^ ((seed + aux) * 195 ^ h - aux)) - ((h | aux) ^ h & 0x312) + ((aux << (c & 0x1f)) - (aux - aux));
      sb.append(c);
      if (((Integer.rotateLeft(state, 26) ^ h ^ aux) & 2) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns one int for each of the first 32 positions, produced by advancing state, aux and h
   * once per position.
   */
  public int[] remixInts(int[] data) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 399815434;
    int aux = reverse ^ 0x17d4b30a;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int j = 0; j < n; j++) {
      int v = data[j];
      // Masking with 3 gives 0 to 3; 2 and 3 share the default arm.
      switch (((state | aux) ^ state & 0x2d) & 3) {
        case 0: aux ^= (seed | h) ^ h & 0x350; break;
        case 1: h = h + state - (state >>> (state & 0x1f)); break;
        default: h -= aux + seed - Integer.rotateRight(aux, seed & 0x1f); break;
      }
      int t = state - aux;
      aux += t + aux * seed;
      h = h + (h + h) * 659 ^ (seed + aux) * 37;
      for (int r = 0; r < 3; r++) {
        aux ^= Integer.rotateLeft(state, state & 0x1f);
      }
      state ^= h * h;
      out[j] = Integer.rotateLeft(state, 11) + aux ^ h;
    }
    return out;
  }

  /**
   * Returns one int for each of the first 32 elements; the element enters only through its low
   * five bits, which become the shift distance.
   */
  public int[] stirInts(int[] data) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 399814953;
    int aux = reverse ^ 0x17d4b129;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int j = 0; j < n; j++) {
      int v = data[j];
      state = state + h - (seed + aux) * 989;
      // aux ^= aux sets aux to zero, so the previous aux reaches this step only through the state
      // update just above.
      aux ^= aux;
      int shift = v & 0x1f;
      int t = h - (aux - state + (h >>> shift));
      for (int r = 0; r < 2; r++) {
        if (Integer.rotateLeft(state, aux & 0x1f) < state) {
          state -= (state >> shift) - ((t | state) ^ t & 0x21b);
        } else {
          aux ^= aux - state;
        }
      }
      h = t + (t * seed + (aux - seed));
      out[j] = Integer.rotateLeft(state, 28) ^ h ^ aux;
    }
    return out;
  }

  /**
   * Folds at most 32 longs, each reduced to the XOR of its two halves as in foldLongsWide, into
   * one packed long.
   */
  public long foldLongsChained(long[] values) {
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int state = 399815034;
    int aux = reverseBytes ^ 0x17d4b17a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long l = values[i];
      int x = (int) (l ^ l >>> 32);
      int t = state - (aux + aux);
      h -= (aux >>> (x & 0x1f)) - (Integer.lowestOneBit(x) ^ t);
      state = t - (seed ^ aux ^ (Integer.reverseBytes(h) ^ aux));
      for (int r = 0; r < 3; r++) {
        int u = state ^ state * aux;
        state = u - (u ^ aux ^ seed * aux);
      }
      int w = aux + h ^ (Integer.reverseBytes(aux) ^ aux);
      aux = w + (w + w - (seed ^ state));
    }
    return (long) (Integer.rotateLeft(state, 31) ^ h ^ aux) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Counts keys made from each trimmed word plus one or two hex digits (0 to 1f) taken from the
   * running h; null words use "" as the base. The map keeps first-seen order and its counts add up
   * to the number of words read.
   */
  public Map<String, Integer> countTaggedWords(String[] words) {
    int h = seed;
    int state = Integer.reverseBytes(h) ^ 0x17d4b2c6;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String word = words[i];
      if (word != null) {
        word.hashCode();
      }
      Integer.bitCount(state);
      for (int r = 0; r < 3; r++) {
        h ^= (state | 0x17d4b2c6) ^ state & 0x21;
      }
      int t = (h + seed) * 953 - (Integer.reverseBytes(seed) ^ h);
      for (int r = 0; r < 2; r++) {
        // 399815366 - seed equals 399815366 only when seed is 0; with any other seed the else arm
        // runs in both rounds.
        if (399815366 - seed == 399815366) {
          t -= h * h;
        } else {
          h -= t - h;
        }
      }
      // state is reset each iteration, so only h carries mixing from one word to the next.
      state = seed ^ 0x17d4b2c6;
      h += state >>> (state & 0x1f);
      String key = (word == null ? "" : word.trim())
          + Integer.toHexString((Integer.rotateLeft(399815366, 30) ^ h ^ state) & 0x1f);
      // The first occurrence of a key stores 1; each repeat stores the previous count plus one.
      Integer prev = counts.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev;
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Like countTaggedWords, but the suffix also depends on the word's hashCode, with null words
   * using hash 0 and base "". Words that differ only in surrounding whitespace share a trimmed
   * base but can get different suffixes.
   */
  public Map<String, Integer> countHashedWords(String[] words) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 399814514;
    int aux = reverse ^ 0x17d4af72;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String word = words[i];
      int wordHash = word == null ? 0 : word.hashCode();
      int[] terms = new int[3];
      // The word's hash picks the rotation distance applied to h.
      aux = Integer.rotateLeft(h, wordHash & 0x1f) - (Integer.reverseBytes(aux) ^ state);
      int t = state ^ (Integer.rotateRight(h, seed & 0x1f) ^ (Integer.lowestOneBit(h) ^ h));
      terms[0] = h - t;
      terms[1] = (aux + aux) * 925;
      terms[2] = aux - wordHash;
      for (int r = 0; r < 3; r++) {
        h -= t - terms[r] + Integer.rotateRight(h, seed & 0x1f);
      }
      state = t - (t + aux) * 489;
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(state, 19) + aux ^ h) & 0x1f);
      Integer prev = counts.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev;
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Splits reversed text like splitReversed, cutting when bits 0 and 2 of the mixed value are both
   * zero.
   */
  public List<String> splitReversedMasked(String text) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 399815381;
    int aux = reverse ^ 0x17d4b2d5;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < limit; k++) {
      char c = s.charAt(limit - 1 - k);
      if (aux * aux >= h) {
        aux += state << (c & 0x1f);
      }
      for (int r = 0; r < 2; r++) {
        aux ^= aux + aux;
        h -= aux ^ h;
      }
      // h ^ h is zero, so aux is 0 here and state becomes rotateRight(h, 0), which is h.
      aux = h ^ h;
      state = Integer.rotateRight(h, aux & 0x1f);
      sb.append(c);
      if (((Integer.rotateLeft(state, 16) + aux ^ h) & 5) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * Combines a pair of ints without reading input in a loop.
   */
  public int foldIntPair(int a, int b) {
    int mixed = a ^ b ^ seed;
    int aux = Integer.reverseBytes(mixed) ^ 0x17d4afff;
    int t = aux + (mixed + aux) * 757;
    for (int r = 0; r < 3; r++) {
      Integer.rotateLeft(399814655, t & 0x1f);
    }
    int u = (Integer.highestOneBit(seed) ^ t) + (Integer.bitCount(t) ^ t);
    if (((u | 0x17d4afff) ^ u & 0x5a) > 24) {
      t = ((seed | u) ^ u & 0x20) - Integer.rotateRight(399814655, u & 0x1f);
    } else {
      t += t >>> (t & 0x1f);
    }
    // Parsed as u ^ (rotateLeft(0x17d4afff ^ (399814655 >> (t & 0x1f)), 1) - t).
    return u ^ Integer.rotateLeft(0x17d4afff ^ 399814655 >> (t & 0x1f), 1) - t;
  }

  /**
   * Like tallyChars, with 14 counters, but reads the first 64 characters from last to first.
   */
  public int[] tallyCharsReversed(String text) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 399814644;
    int aux = bitCount ^ 0x17d4aff4;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    int[] buckets = new int[14];
    for (int k = 0; k < limit; k++) {
      char c = s.charAt(limit - 1 - k);
      aux = aux + (state + state) - Integer.rotateLeft(h, state & 0x1f);
      if (aux - state > h) {
        aux -= (h + h) * 767;
        int t = seed ^ aux;
        h -= Integer.rotateLeft(h, c & 0x1f) ^ t;
      } else {
        state -= (seed + state) * 257 ^ state * state;
      }
      for (int r = 0; r < 2; r++) {
        state ^= Integer.reverse(h) ^ aux;
      }
      h ^= ((seed | aux) ^ aux & 0x1b9) - (aux ^ state);
      buckets[((Integer.rotateLeft(state, 13) + aux ^ h) & 0x7fffffff) % 14] += (aux & 3) + 1;
    }
    return buckets;
  }

  /**
   * Each entry is the previous entry plus this step's packed value, wrapping as long arithmetic
   * does; at most 32 entries.
   */
  public long[] sumToLongs(int[] data) {
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int state = 399814883;
    int aux = reverseBytes ^ 0x17d4b0e3;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int j = 0; j < n; j++) {
      int v = data[j];
      int t;
      if (aux * h < h) {
        int u = Integer.lowestOneBit(aux) ^ h;
        t = u ^ (Integer.rotateRight(u, state & 0x1f) ^ h * u);
      } else {
        t = h - state + v * state;
      }
      aux = t * state ^ (h ^ t);
      Integer.rotateRight(h, h & 0x1f);
      int w = (aux | h) ^ aux & 0x1c1;
      state = w - (Integer.rotateLeft(aux, aux & 0x1f) ^ (w + h) * 571);
      acc += (long) (Integer.rotateLeft(state, 27) + aux ^ h) << 32 ^ state & 0xffffffffL;
      out[j] = acc;
    }
    return out;
  }

  /**
   * Splits the first 64 characters in forward order like splitToArray but returns a list; a cut
   * happens when the low two bits are zero.
   */
  public List<String> splitForward(String text) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 399815209;
    int aux = reverse ^ 0x17d4b229;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < limit; k++) {
      char c = s.charAt(k);
      int t = aux ^ Integer.rotateRight(aux, state & 0x1f);
      Integer.rotateLeft(state, seed & 0x1f);
      int dbl = h + h;
      Integer.bitCount(t);
      for (int r = 0; r < 4; r++) {
        state ^= state - h - (Integer.reverseBytes(t) ^ state);
      }
      aux = Integer.bitCount(h) ^ h;
      switch (((h | aux) ^ h & 0x3d3) & 3) {
        // The char is widened to int, so reverseBytes moves its low byte to the top: 'A' (0x41)
        // becomes 0x41000000.
        case 0: h -= (h + state) * 109 + (Integer.reverseBytes(c) ^ state); break;
        case 1: h -= Integer.lowestOneBit(c) ^ h; break;
        case 2: state -= dbl * 329 ^ state << (c & 0x1f); break;
        default: h = Integer.rotateRight(state, seed & 0x1f); break;
      }
      int w = (state + c) * 139;
      h = Integer.rotateLeft(h, aux & 0x1f) + w;
      sb.append(c);
      if (((Integer.rotateLeft(state, 9) + aux ^ h) & 3) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * Each entry is the previous entry minus this step's packed value, for at most 32 elements.
   */
  public long[] stepToLongs(int[] data) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 399815311;
    int aux = bitCount ^ 0x17d4b28f;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int j = 0; j < n; j++) {
      int v = data[j];
      Integer.reverseBytes(aux);
      int k = 4;
      int rot;
      // The loop runs for k = 4, 3, 2, 1; rot keeps the value computed in the last pass, taken
      // before that pass updates state.
      do {
        rot = Integer.rotateRight(state, h & 0x1f);
        state += h + state + (h ^ k);
      } while (--k > 0);
      // state - (state - v) is v, so state now equals the element.
      state -= state - v;
      // A zero element makes h zero before the four rounds that follow.
      h *= v;
      for (int r = 0; r < 4; r++) {
        if (Integer.rotateLeft(h, h & 0x1f) <= rot) {
          h = (h + rot) * 289;
        } else {
          h = (seed | state) ^ state & 0x27a;
        }
      }
      aux = rot - state * h;
      acc -= (long) (Integer.rotateLeft(state, 9) + aux ^ h) << 32 ^ state & 0xffffffffL;
      out[j] = acc;
    }
    return out;
  }

  /**
   * Each entry is the previous entry plus this step's packed value, for at most 32 elements.
   */
  public long[] trailToLongs(int[] data) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 399814843;
    int aux = bitCount ^ 0x17d4b0bb;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int j = 0; j < n; j++) {
      int v = data[j];
      int t = aux - state * v;
      // Masking with 3 gives 0 to 3, each with its own arm.
      switch (((seed | state) ^ state & 0x29a) & 3) {
        case 0: state += h + t ^ (state + v) * 193; break;
        case 1:
          state = Integer.highestOneBit(h) ^ t;
          state += Integer.rotateRight(h, t & 0x1f);
          break;
        case 2: h += t >> (state & 0x1f); break;
        default: h += Integer.rotateLeft(h, v & 0x1f); break;
      }
      int u = t - ((Integer.reverseBytes(state) ^ h) - Integer.rotateLeft(h, h & 0x1f)) ^ v;
      if (state * u >= h) {
        h -= u + u;
      } else {
        u += (seed + state) * 661;
      }
      aux = u ^ (u + u) * 289;
      acc += (long) (Integer.rotateLeft(state, 7) - aux ^ h) << 32 ^ state & 0xffffffffL;
      out[j] = acc;
    }
    return out;
  }

  public int twistInt(int value) {
    int mixed = seed ^ value;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 399814780;
    int aux = reverseBytes ^ 0x17d4b07c;
    // k runs 3, 2, 1, 0 and sets the threshold for the signed comparison that picks the state
    // update.
    for (int k = 3; k >= 0; k--) {
      if (mixed - state < k) {
        state -= mixed * aux;
      } else {
        state = state ^ Integer.highestOneBit(seed) ^ mixed >>> (seed & 0x1f);
      }
    }
    int t = state - (value + mixed + (aux ^ state));
    int u = (seed + mixed) * 251;
    int w = t - (t + t) * 109;
    // w - w is zero, so z is u + (w + mixed) * 223.
    int z = u + (w - w ^ (w + mixed) * 223);
    return z ^ (mixed - ((Integer.bitCount(mixed) ^ mixed) + z * w) ^ Integer.rotateLeft(w, 16));
  }

  /**
   * Each entry is the previous entry minus a packed value; only aux and h vary from step to step,
   * and the fixed constant supplies the rotated term and the low word.
   */
  public long[] skewToLongs(int[] data) {
    int h = seed;
    int aux = Integer.reverse(h) ^ 0x17d4b19a;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int j = 0; j < n; j++) {
      int v = data[j];
      int t = aux - (h ^ aux ^ ((0x17d4b19a | h) ^ 0x19a)) ^ 0x4e4650a4;
      for (int r = 0; r < 3; r++) {
        // Three rounds each add t rotated left by 26 to t.
        t += Integer.rotateLeft(t, 26);
      }
      h ^= t * 399815066;
      aux = t + (Integer.reverseBytes(399815066) ^ h ^ seed * h);
      acc -= (long) (Integer.rotateLeft(399815066, 28) + aux ^ h) << 32 ^ 399815066 & 0xffffffffL;
      out[j] = acc;
    }
    return out;
  }

  /**
   * Derives offsets from the pair, runs Euclid's algorithm like gcdDigest, and XORs the gcd with a
   * mix of z, u and t.
   */
  public long gcdDigestRotated(int a, int b) {
    int mixed = a ^ b ^ seed;
    int reverse = Integer.reverse(mixed);
    int aux = 0x17d4b09f ^ reverse;
    int state = 1698326746;
    // The product equals aux only when aux * 1698326745 is 0 modulo 2^32. That multiplier is odd,
    // so this happens only for aux = 0, and every other aux takes the first arm.
    if (1698326746 * aux != aux) {
      state = 0x653a68da ^ (reverse ^ 0x72eed845 ^ ((seed | aux) ^ aux & 0x3cd));
    } else {
      aux = 0x254984f2 ^ reverse;
    }
    // By precedence this is (aux * mixed) ^ (aux - aux) ^ aux, which is (aux * mixed) ^ aux.
    int t = aux * mixed ^ aux - aux ^ aux;
    // t ^ t is zero, so u equals state.
    int u = state + (t ^ t);
    int orA = t | a;
    int z = mixed ^ (t & 0x3a4 ^ orA) - (orA ^ t & 0x30d);
    Integer.highestOneBit(seed);
    Integer.rotateLeft(t, seed & 0x1f);
    for (int r = 0; r < 4; r++) {
      z = z ^ t ^ (seed ^ t);
    }
    // Both Euclid inputs are at least 1, as in mixIntPair.
    long x = Math.abs((long) a) + (z & 0xff) + 1L;
    long y = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm on x and y
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (z ^ Integer.rotateLeft(u, 27) ^ t);
      }
      y = prev % x;
    }
  }

  /**
   * Reads at most the first 64 characters from last to first. mixed starts as key ^ seed and is
   * rebuilt after each character, so earlier characters steer later ones.
   */
  public int hashTextKeyed(String text, int key) {
    int mixed = key ^ seed;
    int reverse = Integer.reverse(mixed);
    int state = 399814909;
    int aux = reverse ^ 0x17d4b0fd;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    for (int k = 0; k < limit; k++) {
      char c = s.charAt(limit - 1 - k);
      // Both halves cancel, so t is always 0 and u below reduces to state >>> (state & 0x1f).
      int t = mixed - mixed ^ (state ^ state);
      int u = state * t + (state >>> (state & 0x1f));
      int branch = Integer.rotateRight(u, seed & 0x1f) & 3;
      switch (branch) {
        case 0: aux += aux - seed + ((u | c) ^ u & 0x216); break;
        case 1: u += (c + t) * 965 + (t & 0xad ^ (t | u)); break;
        case 2: u += (aux ^ t) - (t + u); break;
        default:
          // Only branch 3 reaches the default arm, so the else path runs.
          if (branch != 3) {
            aux -= aux - u - (t + aux) * 221;
          } else {
            aux = aux - aux + ((seed | aux) ^ aux & 0x2ba) ^ aux;
          }
          break;
      }
      state = u + (Integer.rotateLeft(aux, u & 0x1f) + Integer.rotateLeft(u, aux & 0x1f));
      int round = 4;
      int last;
      // The loop runs for round = 4, 3, 2, 1, and only the last pass counts: last ends as (seed ^
      // state) - (1 ^ aux).
      do {
        last = (seed ^ state) - (Integer.bitCount(round) ^ aux);
      } while (--round > 0);
      mixed = (state ^ aux) + last;
    }
    return Integer.rotateLeft(state, 29) - aux ^ mixed;
  }

  /**
   * Returns 3 counters filled from the first 64 characters in forward order, adding 1 to 4 per
   * character.
   */
  public int[] tallyCharsInThirds(String text) {
    int h = seed;
    int reverse = Integer.reverse(h);
    int state = 399815122;
    int aux = reverse ^ 0x17d4b1d2;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    int[] buckets = new int[3];
    for (int k = 0; k < limit; k++) {
      int t = aux - s.charAt(k) * h;
      int u = t + (t + h ^ seed + state);
      aux = u ^ (Integer.highestOneBit(state) ^ u ^ ((state | h) ^ state & 0x399));
      for (int r = 0; r < 3; r++) {
        state = state - ((seed | h) ^ h & 0x12b ^ h * h) ^ (Integer.reverseBytes(h) ^ h);
      }
      // Clearing the sign bit keeps the index in 0..2.
      buckets[((Integer.rotateLeft(state, 14) ^ h ^ aux) & 0x7fffffff) % 3] += (aux & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns a scaled copy of at most the first 32 values; null gives an empty array and the input
   * is not changed.
   */
  public double[] scaleDoubles(double[] values) {
    int h = seed;
    int bitCount = Integer.bitCount(h);
    int state = 399815267;
    int aux = bitCount ^ 0x17d4b263;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int j = 0; j < n; j++) {
      Double.doubleToLongBits(values[j]);
      aux += state >> (aux & 0x1f);
      int t = state ^ ((h | state) ^ h & 0x93);
      state = t + t;
      Integer.lowestOneBit(aux);
      for (int r = 0; r < 4; r++) {
        h ^= aux - state;
      }
      h = (aux ^ h) - h * aux;
      // Each value is multiplied by m + 1, where m is in 0..127, and divided by |aux| + 1, which
      // is at least 1. The factor is always positive, so signs are kept, zeros stay zero and NaN
      // stays NaN. Converting aux to double before abs keeps Integer.MIN_VALUE positive.
      out[j] = values[j] * (((Integer.rotateLeft(state, 24) - aux ^ h) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
    }
    return out;
  }
}
