/*
 * Turns ints, strings, keys, byte and double arrays, matrices and maps into deterministic
 * scrambled values, chunks, counts, buckets and sorted arrays. Each public method starts private
 * locals (usually h, mix and acc or st) from the instance field seed plus its own constant. It
 * folds each input element into those locals in order and builds every output from them. Locals
 * are never kept between calls, so the only state shared across methods is the seed field. Inputs
 * are capped: arrays at 32 elements, strings at 64 chars, matrices at 16 by 16, and generated
 * counts at 64.
 */
package app.hash57;

import app.hash31.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer12 {
  public final long salt = 0x01D62F97L;
  /**
   * Every method folds this into its starting state, so changing it changes all outputs. A given
   * seed and input always give the same result, apart from mixWithOther, which also depends on
   * MixHasher4.
   */
  public int seed = 0xA6BAC;

  /**
   * Returns one long per input value, up to 32. Each long is the running XOR of every packed word
   * so far, so out[0] is the first word alone and out[i] depends on values[0..i].
   */
  public long[] mixLongs(int[] values) {
    int h = seed;
    int acc = 0x01D63211;
    int mix = Integer.reverse(h) ^ 0x01D63211;
    // A null array is treated as empty and yields a zero-length result. Longer arrays are cut to
    // their first 32 entries.
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long packed = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h + (Integer.rotateLeft(h, h & 0x1F) - (seed + acc));
      for (int k = 0; k < 4; k++) {
        if (acc + k <= mix) {
          acc += (mix | acc) ^ mix & 0xDA;
        } else {
          t ^= seed + t;
        }
      }
      h = t + ((t << (v & 0x1F)) + (t + mix));
      mix += v + mix;
      // Operator precedence makes this ((long) x << 32) ^ (acc & 0xFFFFFFFFL): the upper half is x
      // and the lower half is acc. The mask stops sign extension, so acc = -1 adds
      // 0x00000000FFFFFFFF, not all ones.
      packed ^= (long) (Integer.rotateLeft(acc, 19) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = packed;
    }
    return out;
  }

  /**
   * Produces a list of min(64, max(0, a)) packed longs, so a = -5 gives an empty list and a = 100
   * gives 64 entries. Each entry's upper half mixes st, mix and h, and its lower half is st.
   */
  public List<Long> generateLongs(int a) {
    int h = seed ^ a;
    int mix = Integer.bitCount(h) ^ 0x01D63242;
    int st = 0x01D63242;
    List<Long> s = new ArrayList<>();
    int n = Math.min(64, Math.max(0, a));
    for (int i = 0; i < n; i++) {
      // bit counts down from n - 1 to 0, so the first iteration feeds in the largest index.
      int bit = (n - 1) - i;
      // The rare branch runs only when seed * mix wraps to exactly st. Otherwise h just absorbs
      // the countdown value.
      if (seed * mix == st) {
        h += (Integer.reverseBytes(bit) ^ mix) - ((st | h) ^ st & 0x1CD);
        int r = mix & 0x1F;
        mix += Integer.rotateRight(h, r) + (h << r);
      } else {
        h += bit ^ h;
      }
      st = st ^ Integer.rotateLeft(st, h & 0x1F) ^ seed + h;
      for (int k = 0; k < 4; k++) {
        if (Integer.rotateRight(mix, k & 0x1F) > st) {
          h += (h | mix) ^ h & 0x124;
        } else {
          mix += st * mix;
        }
      }
      mix -= mix ^ st;
      s.add((long) (Integer.rotateLeft(st, 19) + mix ^ h) << 32 ^ st & 0xFFFFFFFFL);
    }
    return s;
  }

  /**
   * Splits the first 64 chars into chunks but reads them back to front. Joining the returned
   * chunks gives the reversed prefix, for example "abc" becomes chunks whose concatenation is
   * "cba". A null or empty input returns an empty list.
   */
  public List<String> chunkString(String input) {
    int h = seed;
    int mix = Integer.bitCount(h) ^ 0x01D63370;
    int st = 0x01D63370;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = input.charAt((n - 1) - i);
      int p = h ^ ((st | seed) ^ st & 0x306) - (st + c) * 11;
      int q = p ^ (seed ^ p ^ Integer.rotateRight(st, st & 0x1F));
      int r = (mix ^ c) + (q ^ Integer.reverseBytes(q));
      int t;
      if (st * st > r) {
        t = r + ((seed + st) * 211 + (st << (mix & 0x1F)));
        st = (t | c) ^ t & 0x3C0 ^ st;
      } else {
        t = r ^ (st - st ^ ((r | r) ^ r & 0x128));
      }
      int u = Integer.rotateLeft(mix, c & 0x1F) ^ t;
      h = u ^ (seed ^ u) + Integer.rotateLeft(st, mix & 0x1F);
      buf.append(c);
      // A chunk ends whenever bit 1 of the mixed state is clear. Any chars after the last break
      // are flushed after the loop, so no char is lost.
      if (((Integer.rotateLeft(st, 24) + mix ^ h) & 2) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out;
  }

  /**
   * Counts trimmed keys after a suffix is appended: one hex digit from 0 to 1f, taken from the
   * running state. Because the state keeps moving, equal keys at different positions can land on
   * different entries. Null keys count as the empty string.
   */
  public Map<String, Integer> countKeys(String[] keys) {
    int h = seed;
    int mix = Integer.bitCount(h) ^ 0x01D632FD;
    int acc = 0x01D632FD;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      // A null key contributes hash code 0 to the state instead of throwing.
      int code = (k == null) ? 0 : k.hashCode();
      acc ^= acc + code;
      Integer.bitCount(mix);
      Integer.rotateLeft(mix, code & 0x1F);
      for (int r = 0; r < 4; r++) {
        acc += mix ^ acc;
      }
      int t = Integer.reverse(seed) ^ h;
      mix = (Integer.reverseBytes(h) ^ acc) - (t >> (seed & 0x1F));
      // The & 0x1F keeps the suffix in 0..31, so Integer.toHexString yields "0" through "1f". For
      // example 26 gives "1a", and " ab " at that step becomes "ab1a".
      String key = ((keys[i] == null) ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ h ^ mix) & 0x1F);
      {
        // Get-then-put increments the count. LinkedHashMap keeps each key at its first-insertion
        // position, and the counts always sum to n.
        Integer prev = m.get(key);
        int next = (prev == null) ? 1 : (prev + 1);
        m.put(key, next);
      }
    }
    return m;
  }

  /**
   * Maps each of up to 32 ints to one scrambled int. The state carries from element to element, so
   * out[i] depends on arr[0..i] and not on arr[i] alone.
   */
  public int[] transformInts(int[] arr) {
    int h = seed;
    int mix = Integer.reverse(h) ^ 0x01D6329D;
    int acc = 0x01D6329D;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int k = 0; k < 4; k++) {
        int t = mix - ((acc | v) ^ acc & 0x2FF);
        // Rotating t by seed's low five bits means the amount of diffusion here is fixed for the
        // whole call.
        mix = t ^ Integer.rotateRight(t, seed & 0x1F);
      }
      acc = mix ^ h;
      h = Integer.reverse(acc) ^ mix;
      mix -= Integer.rotateLeft(mix, acc & 0x1F) - (h ^ acc);
      out[i] = Integer.rotateLeft(acc, 2) ^ h ^ mix;
    }
    return out;
  }

  /**
   * Sorts up to 32 inputs into buckets 0..15 chosen by the running state. It stores v ^ mix rather
   * than v, so recovering the input needs the same mix value. TreeMap returns buckets in ascending
   * key order, and only non-empty buckets appear.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] x) {
    int h = seed;
    int mix = Integer.reverse(h) ^ 0x01D6332D;
    int acc = 0x01D6332D;
    int n = x == null ? 0 : Math.min(x.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = x[i];
      // The low two bits of h * h pick one of four state updates. Because a square's low two bits
      // can only be 0 or 1, the runs only ever take case 0 or case 1.
      switch (h * h & 3) {
        case 0: h ^= Integer.lowestOneBit(mix) ^ h; break;
        case 1: mix -= (h ^ h) + (acc >> (seed & 0x1F)); break;
        case 2: acc = (acc ^ Integer.bitCount(h)) - Integer.rotateLeft(h, h & 0x1F); break;
        default: acc += Integer.rotateLeft(acc, h & 0x1F); break;
      }
      h += mix - mix;
      for (int k = 0; k < 3; k++) {
        if ((acc + h) * 535 < h) {
          Integer.lowestOneBit(seed);
        }
      }
      mix = acc * seed - ((h | seed) ^ h & 0x273);
      acc -= mix << (seed & 0x1F);
      // Clearing the sign bit before % keeps the bucket in 0..15. For example, an expression of -1
      // becomes 2147483647, and 2147483647 % 16 is 15.
      int b = ((Integer.rotateLeft(acc, 18) - mix ^ h) & 0x7FFFFFFF) % 16;
      {
        List<Integer> bin = m.get(b);
        if (bin == null) {
          bin = new ArrayList<>();
          m.put(b, bin);
        }
        bin.add(v ^ mix);
      }
    }
    return m;
  }

  /**
   * Copies m into a new LinkedHashMap in m's iteration order. Each key becomes p +
   * String.valueOf(key) + a full hex word from the state. Null keys and values are stringified as
   * "null", and a null prefix counts as empty. If two rewritten keys collide, the later value
   * replaces the earlier one at the earlier position.
   */
  public Map<String, String> hashMapKeys(Map<String, String> m, String p) {
    int h = seed;
    int mix = Integer.bitCount(h) ^ 0x01D631DC;
    int acc = 0x01D631DC;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    p = (p == null) ? "" : p;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int code = k.hashCode();
      for (int r = 0; r < 3; r++) {
        if (Integer.rotateRight(h, seed & 0x1F) >= acc) {
          h -= (h | mix) ^ h & 0x107;
        } else {
          h -= mix;
        }
      }
      int t = (code ^ acc) + (mix ^ Integer.bitCount(seed)) - (h - h);
      if (acc << (t & 0x1F) == 0) {
        acc += h + acc - ((seed | h) ^ h & 0xAD);
      } else {
        t += (h | h) ^ h & 0x10;
      }
      int u = h ^ (acc + seed) * 185;
      h = u ^ (t ^ seed ^ (u ^ u));
      mix = t - ((seed ^ acc) + h * acc);
      // The hex suffix is not masked, so a negative word prints all eight hex digits. A
      // non-negative one prints without leading zeros.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 1) + mix ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes at most the first 64 chars of input, walking them from last to first. The key a is
   * XORed into the starting state, so the same string gives different results for different a.
   */
  public int hashString(String input, int a) {
    int h = a ^ seed;
    int mix = Integer.bitCount(h) ^ 0x01D630D7;
    int st = 0x01D630D7;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = input.charAt((n - 1) - i);
      h = h - (st + c ^ (h + mix) * 531) + (mix - seed);
      st ^= Integer.highestOneBit(st) ^ st;
      if (st + mix == h) {
        st ^= mix - c + ((h | st) ^ h & 0x313);
      } else {
        mix -= Integer.lowestOneBit(h) ^ st ^ ((h | h) ^ h & 0x2E7);
      }
      // Precedence makes this (mix - st) & 3. A value of 0 updates h, 1 takes the char-dependent
      // mix update, and 2 or 3 take the shift-based one.
      int sel = mix - st & 3;
      if (sel != 0) {
        mix ^= sel != 1 ? mix >>> (seed & 0x1F) ^ (st + st) * 49 : (Integer.reverse(c) ^ h) - (mix - h);
      } else {
        h -= st * h + Integer.rotateRight(mix, c & 0x1F);
      }
    }
    return Integer.rotateLeft(st, 23) - mix ^ h;
  }

  /**
   * Derives one int per input, up to 32, and returns those derived values sorted, not the inputs.
   * desc chooses descending order.
   */
  public int[] sortInts(int[] arr, boolean desc) {
    int h = seed;
    Integer.bitCount(h);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    int acc = 0x01D63183;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = acc * v;
      acc = t - v + (t - t);
      switch (t * h & 3) {
        case 0: acc -= t + acc ^ acc >> (h & 0x1F); break;
        case 1: h -= t + h; break;
        case 2: break;
        default: acc += h + acc; break;
      }
      int[] candidates = new int[2];
      h -= (Integer.reverseBytes(seed) ^ acc) + ((acc | h) ^ acc & 0x3A9);
      int d = h ^ seed;
      candidates[0] = d - seed;
      candidates[1] = h << (h & 0x1F);
      for (int c = 0; c < candidates.length; c++) {
        int w = candidates[c];
        h -= (w + d) * 641 ^ (d ^ w);
      }
      out[i] = Integer.rotateLeft(acc, 4) - d ^ h;
    }
    // Insertion sort with strict comparisons, so equal values keep their relative order. For
    // example, [5, 2, 9] ascending shifts 5 right and places 2 first, giving [2, 5, 9].
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Produces one scrambled int per input, up to 32. The if/else switches between changing mix (and
   * flipping w) and changing h, depending on a comparison of the current state, and the result
   * feeds every later element.
   */
  public int[] scrambleInts(int[] arr) {
    int h = seed;
    int mix = Integer.reverseBytes(h) ^ 0x01D62FF0;
    int acc = 0x01D62FF0;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = acc - (mix << (acc & 0x1F));
      int u = Integer.lowestOneBit(v) ^ t;
      int w = t + (u ^ (t + seed) * 363);
      if (((h | mix) ^ h & 0x75) < mix) {
        w ^= mix ^ seed;
        mix = h - v - (mix + h);
      } else {
        h += (Integer.bitCount(h) ^ h) - mix * mix;
      }
      acc = w - ((w ^ v) + ((v | h) ^ h & 0x30));
      h += Integer.rotateRight(mix, h & 0x1F);
      mix ^= h * mix - (h - h);
      out[i] = Integer.rotateLeft(acc, 30) ^ h ^ mix;
    }
    return out;
  }

  /**
   * Same counting scheme as countKeys, but the state never reads the key. The hex suffix here
   * depends only on position and seed, while the trimmed key text supplies the rest of the map
   * key.
   */
  public Map<String, Integer> tallyKeys(String[] keys) {
    int h = seed;
    int mix = Integer.reverse(h) ^ 0x01D6321F;
    int acc = 0x01D6321F;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      if (k != null) {
        k.hashCode();
      }
      for (int r = 3; r >= 0; r--) {
        acc -= acc + mix - (h + h);
        h ^= mix + r;
      }
      int t = (Integer.rotateLeft(h, acc & 0x1F) - (mix + mix) * 483) * seed;
      mix = (t | acc) ^ t & 0x3D4 ^ t;
      String key = ((keys[i] == null) ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) + mix ^ h) & 0x1F);
      {
        Integer prev = m.get(key);
        int next = (prev == null) ? 1 : (prev + 1);
        m.put(key, next);
      }
    }
    return m;
  }

  /**
   * Emits one byte per input byte, up to 32, and the key a only enters through bitCount(a ^ seed).
   * The final (byte) cast keeps the low 8 bits, so 0x1FF becomes -1.
   */
  public byte[] scrambleBytes(byte[] data, int a) {
    int mix = Integer.bitCount(a ^ seed) ^ 0x01D6305C;
    int acc = 0x01D6305C;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = mix - b;
      int u;
      // (acc | acc) ^ acc & 0x87 reduces to acc & ~0x87 by precedence. The branch therefore
      // depends only on acc's bits outside that mask.
      if (((acc | acc) ^ acc & 0x87) > 23) {
        mix -= Integer.rotateRight(mix, t & 0x1F);
        u = t ^ acc + t;
      } else {
        u = t + (Integer.reverseBytes(b) ^ acc);
      }
      int w = u ^ acc * mix;
      acc -= b;
      mix ^= mix - acc ^ (w + acc) * 849;
      int y = w - ((Integer.bitCount(w) ^ w) - (acc - w));
      out[i] = (byte) (Integer.rotateLeft(acc, 5) - mix ^ y);
    }
    return out;
  }

  /**
   * Distributes the first 64 chars, read front to back, over 13 bins. Each char adds between 1 and
   * 4 to one bin, so the bin total is between n and 4n. An empty or null string gives thirteen
   * zeros.
   */
  public int[] hashCharCounts(String input) {
    int h = seed;
    int mix = Integer.reverse(h) ^ 0x01D632DB;
    int st = 0x01D632DB;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    int[] bins = new int[13];
    for (int i = 0; i < n; i++) {
      char c = input.charAt(i);
      mix = Integer.rotateRight((st * c > h ? mix - (mix * h + (h >> (st & 0x1F))) - ((st | h) ^ st & 0xE8) : h - st)
          + ((seed + st) * 837 - ((h | h) ^ h & 0x386)), h & 0x1F);
      st -= (mix << (c & 0x1F)) + (h >>> (mix & 0x1F));
      for (int k = 0; k < 2; k++) {
        st += st + st;
      }
      // The sign bit is cleared before % 13 so the index stays in 0..12.
      bins[((Integer.rotateLeft(st, 29) + mix ^ h) & 0x7FFFFFFF) % 13] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Returns min(64, max(0, a)) packed longs. st and mix are not changed inside the loop, and h is
   * reset from seed and st each iteration, so every element in one call is the same value. a only
   * influences that value through the initial mix.
   */
  public List<Long> generateSequence(int a) {
    int h = seed ^ a;
    int mix = Integer.reverse(h) ^ 0x01D6336F;
    List<Long> s = new ArrayList<>();
    int n = Math.min(64, Math.max(0, a));
    int st = 0x01D6336F;
    for (int i = 0; i < n; i++) {
      int[] ops = new int[] {
          Integer.rotateRight(st, h & 0x1F),
          h + h,
          st + mix
      };
      for (int k = 0; k < ops.length; k++) {
        int v = ops[k];
      }
      h = (seed ^ 0x01D6336F) + (st >> (seed & 0x1F));
      s.add((long) (Integer.rotateLeft(st, 22) ^ h ^ mix) << 32 ^ st & 0xFFFFFFFFL);
    }
    return s;
  }

  /**
   * Mixes a single int through a fixed number of steps with no loop over input. The three-pass
   * loop and the four-way switch on low state bits decide which of st, acc or w absorbs value
   * before the final combine.
   */
  public int mixValue(int value) {
    int h = seed ^ value;
    int rb = Integer.reverseBytes(h);
    int st = 0x01D630D3;
    int mix = h ^ 0x86980000;
    int acc = ((0x01D630D3 | value) ^ 0x92) + (Integer.reverseBytes(rb ^ 0x01D630D3) ^ 0x01D630D3);
    int w = mix + (0x01D630D3 >>> (mix & 0x1F));
    for (int k = 0; k < 3; k++) {
      // acc + w must equal exactly 6 to grow st; otherwise w is reduced by a self-shifted st.
      if (acc + w == 6) {
        st += st + acc ^ Integer.rotateLeft(acc, seed & 0x1F);
      } else {
        w -= st >>> (st & 0x1F);
      }
    }
    switch (((st | w) ^ st & 0x313) & 3) {
      case 0: w ^= Integer.bitCount(value) ^ acc ^ ((acc | acc) ^ acc & 0x1FB); break;
      case 1: acc ^= value ^ acc ^ st * st; break;
      case 2: st += acc; break;
      default: st ^= (st + acc) * 239; break;
    }
    return Integer.rotateLeft(st, 3) + acc ^ w;
  }

  /**
   * Seeded string hash over the first 64 chars, walked from last to first. Each step rotates h by
   * t's low five bits and then by the char's low five bits, so char values steer the rotations.
   */
  public int hashStringSeeded(String input, int a) {
    int h = a ^ seed;
    int mix = Integer.reverse(h) ^ 0x01D6313D;
    int st = 0x01D6313D;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = input.charAt((n - 1) - i);
      st -= st - st;
      int t = mix - (Integer.rotateRight(mix, 1) + ((h | mix) ^ h & 0x2D7));
      st -= st - c - (h + t) * 355;
      t += ((st | t) ^ st & 0x271) - (t + t);
      int r = t & 0x1F;
      int u = h ^ Integer.rotateRight(h, r);
      mix = t >>> r;
      int q = c & 0x1F;
      h = u - ((u >>> q) + Integer.rotateRight(u, q));
    }
    return Integer.rotateLeft(st, 1) ^ h ^ mix;
  }

  /**
   * Encodes up to 32 bytes into as many output bytes. A four-way switch on (t - acc) & 3 and a
   * four-pass loop decide how h and acc evolve before each byte is formed from their low 8 bits.
   */
  public byte[] encodeBytes(byte[] data, int a) {
    int h = a ^ seed;
    Integer.reverseBytes(h);
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    int acc = 0x01D6335E;
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = h - seed;
      switch (t - acc & 3) {
        case 0: acc = (acc ^ h) - (t + h) * 165; break;
        case 1: h -= t + b; break;
        case 2: h ^= (h + t) * 585 ^ (Integer.lowestOneBit(b) ^ h); break;
        default: h = Integer.rotateLeft(h, t & 0x1F); break;
      }
      for (int r = 3; r >= 0; r--) {
        // The equality needs (t + r) * 745 to wrap to exactly h; otherwise h absorbs reversed t.
        if ((t + r) * 745 == h) {
          t += (acc | b) ^ acc & 0x334;
        } else {
          h += Integer.reverse(t) ^ h;
        }
      }
      int w = (acc + h) * 383 ^ t + (acc * b - (t - b)) + Integer.rotateRight(acc, seed & 0x1F);
      out[i] = (byte) (h ^ Integer.rotateLeft(acc, 20) + w);
    }
    return out;
  }

  /**
   * Digests at most the first 16 rows and 16 columns of a jagged int matrix, skipping null rows,
   * into one packed long. Its upper half mixes acc, mix and h, and its lower half is acc. A null
   * or empty matrix still returns a value built from the seed and the constant.
   */
  public long digestMatrix(int[][] m) {
    int h = seed;
    int mix = Integer.bitCount(h) ^ 0x01D630D2;
    int acc = 0x01D630D2;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = row[c];
        int t = mix + (Integer.rotateRight(acc, mix & 0x1F) - ((mix | acc) ^ mix & 0x3AE));
        int u = t ^ acc * h + (Integer.bitCount(t) ^ h);
        for (int k = 0; k < 4; k++) {
          int s = h & 0x1F;
          acc -= Integer.rotateRight(h, s) - Integer.rotateRight(u, s);
          u = acc << (seed & 0x1F);
        }
        mix = u + (acc + u) * 593;
        for (int k = 0; k < 3; k++) {
          // mix * h >= k compares against the pass counter, so the first pass needs a non-negative
          // product and later passes need at least 1 or 2.
          if (mix * h >= k) {
            h = ((h | mix) ^ h & 0x334) + (h ^ seed);
          } else {
            h += (seed | acc) ^ acc & 0x1C2;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 7) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Derives one int per input, up to 32, then returns them sorted with a stable insertion sort,
   * ascending unless desc is set.
   */
  public int[] sortIntsCopy(int[] arr, boolean desc) {
    int h = seed;
    int mix = Integer.bitCount(h) ^ 0x01D63364;
    int acc = 0x01D63364;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int k = 0; k < 3; k++) {
        if (seed * acc < acc) {
          acc ^= Integer.reverseBytes(mix);
        } else {
          mix += Integer.highestOneBit(acc) ^ h ^ (mix ^ mix);
        }
      }
      int t = h ^ mix;
      mix ^= Integer.rotateRight(acc, v & 0x1F) ^ (Integer.highestOneBit(t) ^ acc);
      int u = t ^ t + seed - (mix ^ t);
      int w = u - u * acc;
      h = w + (mix - seed + (mix + w) * 963);
      out[i] = Integer.rotateLeft(acc, 26) ^ h ^ mix;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Rewrites keys like hashMapKeys: prefix, stringified key and a full hex word. acc, mix and h
   * carry from entry to entry, so the suffix for a key depends on the entries before it in m's
   * iteration order.
   */
  public Map<String, String> rehashMapKeys(Map<String, String> m, String p) {
    int h = seed;
    int mix = Integer.reverseBytes(h) ^ 0x01D63022;
    int acc = 0x01D63022;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    p = (p == null) ? "" : p;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int code = k.hashCode();
      acc -= (Integer.reverse(h) ^ acc) + acc * mix;
      int t = mix - (mix * code ^ seed * mix);
      int u = t + ((code + t) * 181 ^ (h + t) * 735);
      mix = u ^ acc * u;
      Integer.reverseBytes(mix);
      for (int r = 0; r < 3; r++) {
        // An arithmetic right shift by seed's low five bits XORed back in, applied three times.
        // With a shift of 0 this clears h to zero.
        h ^= h >> (seed & 0x1F);
      }
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 3) - mix ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Seeded hash over the first 64 chars, processed last to first. Each step ends with h = u + c *
   * mix, so every char is multiplied in by the current mix.
   */
  public int digestString(String input, int a) {
    int h = a ^ seed;
    int mix = Integer.reverse(h) ^ 0x01D63189;
    int st = 0x01D63189;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = input.charAt((n - 1) - i);
      int t = h + (st >> (seed & 0x1F) ^ Integer.rotateLeft(h, mix & 0x1F));
      int u = ((t | mix) ^ t & 0x260) + t * st;
      if ((mix + u) * 293 < u) {
        st -= ((st | mix) ^ st & 0x1D9) - (u ^ seed);
        u -= (st + seed) * 407 + ((seed | mix) ^ mix & 0x74);
      } else {
        mix = u - u ^ mix;
      }
      h = u + c * mix;
    }
    return Integer.rotateLeft(st, 28) + mix ^ h;
  }

  /**
   * Derives up to 32 ints, then orders them with selection sort. p tracks the smallest (or, with
   * desc, largest) remaining value and is swapped into slot i. Unlike the insertion-sort variants,
   * equal values are not guaranteed to keep their order.
   */
  public int[] selectSortInts(int[] arr, boolean desc) {
    int h = seed;
    int mix = Integer.bitCount(h) ^ 0x01D6319C;
    int acc = 0x01D6319C;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = h + Integer.rotateRight(mix, acc & 0x1F);
      h = t ^ (mix >>> (t & 0x1F)) - (acc + mix);
      int u = acc - ((seed | acc) ^ acc & 0x29E);
      mix += (u ^ u) + Integer.rotateLeft(h, u & 0x1F);
      for (int r = 4; r > 0; r--) {
        mix ^= Integer.bitCount(v) ^ mix;
        acc = Integer.rotateLeft(mix, r & 0x1F);
      }
      out[i] = Integer.rotateLeft(acc, 20) - mix ^ h;
    }
    int i = 0;
    while (i < n) {
      int p = i;
      int j = i + 1;
      while (j < n) {
        if (desc ? out[j] > out[p] : out[j] < out[p]) p = j;
        j++;
      }
      int t = out[i];
      out[i] = out[p];
      out[p] = t;
      i++;
    }
    return out;
  }

  /**
   * Counts trimmed keys with a one-hex-digit state suffix, like countKeys. Here the key's hash
   * code feeds the state only through the four-way switch on (u - acc) & 3.
   */
  public Map<String, Integer> frequencyOf(String[] keys) {
    int h = seed;
    int mix = Integer.bitCount(h) ^ 0x01D6309F;
    int acc = 0x01D6309F;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      int code = (k == null) ? 0 : k.hashCode();
      int t = mix ^ mix + h;
      int u = t - (h + seed);
      switch (u - acc & 3) {
        case 0: acc ^= Integer.rotateRight(h, code & 0x1F) - (code + acc) * 111; break;
        case 1: h -= (seed ^ h) + (h - code); break;
        case 2: h = acc * seed + (u >>> (seed & 0x1F)); break;
        default: u -= acc + acc + (u - code); break;
      }
      int w = h * u;
      mix = Integer.rotateLeft(u, seed & 0x1F) ^ w;
      String key = ((keys[i] == null) ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) + mix ^ h) & 0x1F);
      {
        Integer prev = m.get(key);
        int next = (prev == null) ? 1 : (prev + 1);
        m.put(key, next);
      }
    }
    return m;
  }

  /**
   * Mixes one int through a fixed four-round shift loop and a switch on the low two bits of a
   * self-rotated acc. x also sets the shift amount in case 2.
   */
  public int mixBits(int x) {
    int h = seed ^ x;
    int mix = Integer.bitCount(h) ^ 0x01D6300B;
    for (int r = 3; r >= 0; r--) {
      int t = h << (mix & 0x1F);
      h = t - (t + r - (mix + 0x01D6300B) * 825);
    }
    int acc = 0x01D6300B - ((h ^ h + h) + mix) * 431;
    int w = (mix + acc) * 549;
    switch (Integer.rotateLeft(acc, acc & 0x1F) & 3) {
      case 0: mix ^= mix ^ acc; break;
      case 1: mix -= Integer.reverseBytes(seed) ^ w; break;
      case 2: w ^= acc >> (x & 0x1F); break;
      default: mix -= seed + mix; break;
    }
    return Integer.rotateLeft(acc, 12) ^ w ^ mix;
  }

  /**
   * Splits the first 64 chars, in original order, into chunks. A chunk ends whenever bit 0 of the
   * mixed state is clear, and any tail is flushed after the loop. Joining the array gives back the
   * prefix, and a null or empty input gives a zero-length array.
   */
  public String[] splitString(String input) {
    int h = seed;
    int mix = Integer.reverseBytes(h) ^ 0x01D6326A;
    int st = 0x01D6326A;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = input.charAt(i);
      for (int k = 0; k < 4; k++) {
        if (mix * h > k) {
          mix ^= st;
        } else {
          st -= st ^ st ^ mix + mix;
        }
      }
      int t = st + mix;
      mix += h + mix;
      st = t + Integer.rotateRight(h, mix & 0x1F);
      buf.append(c);
      if (((Integer.rotateLeft(st, 6) + mix ^ h) & 1) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Scans up to 32 entries and returns the last index whose derived state word equals a, or -1 if
   * none does. Later matches overwrite idx, so with matches at 3 and 7 the result is 7.
   */
  public int indexOfHash(int[] arr, int a) {
    int h = seed ^ a;
    int mix = Integer.reverseBytes(h) ^ 0x01D63089;
    int acc = 0x01D63089;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      mix -= (arr[i] ^ h) - Integer.rotateRight(mix, seed & 0x1F);
      Integer.bitCount(acc);
      for (int k = 0; k < 2; k++) {
        acc = (acc | h) ^ h & 0x2E1 ^ (Integer.highestOneBit(acc) ^ acc);
      }
      h = (acc + mix) * 619 + (acc - acc);
      if ((Integer.rotateLeft(acc, 27) - mix ^ h) == a) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Derives one int per input, up to 32, then sorts them with the same selection sort as
   * selectSortInts. desc picks descending order.
   */
  public int[] sortByDirection(int[] arr, boolean desc) {
    int h = seed;
    int mix = Integer.bitCount(h) ^ 0x01D63280;
    int acc = 0x01D63280;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = mix ^ acc + acc;
      int u = h ^ Integer.rotateLeft(t, seed & 0x1F);
      for (int k = 0; k < 4; k++) {
        u = u << (seed & 0x1F) ^ (u + v) * 465;
        acc -= t + t ^ t << (u & 0x1F);
      }
      int r = acc & 0x1F;
      // acc >> r shifts by acc's own low five bits before taking the low two bits, so the case
      // depends on a bit position chosen by acc itself.
      switch (acc >> r & 3) {
        case 0: t -= acc + acc - seed * t; break;
        case 1: t = t ^ u ^ ((u | t) ^ u & 0x70); break;
        case 2: t ^= u - v ^ Integer.rotateLeft(acc, r); break;
        default: u += ((u | t) ^ u & 0x107) + (u + t); break;
      }
      int w = u - (acc ^ acc ^ (Integer.highestOneBit(acc) ^ u));
      h = w + (t ^ w);
      mix = t - (Integer.rotateLeft(h, h & 0x1F) + (t << (t & 0x1F)));
      out[i] = Integer.rotateLeft(acc, 22) ^ h ^ mix;
    }
    int i = 0;
    while (i < n) {
      int p = i;
      int j = i + 1;
      while (j < n) {
        if (desc ? out[j] > out[p] : out[j] < out[p]) p = j;
        j++;
      }
      int t = out[i];
      out[i] = out[p];
      out[p] = t;
      i++;
    }
    return out;
  }

  /**
   * Packs a state digest of up to 16 by 16 cells, skipping null rows, into one long. acc is set to
   * h ^ h, which is zero, after every cell. So the lower half is zero once any cell is processed,
   * and is the starting constant when none is.
   */
  public long digestGrid(int[][] m) {
    int h = seed;
    int mix = Integer.reverse(h) ^ 0x01D632E0;
    int acc = 0x01D632E0;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = row[c];
        int t = mix - acc + (h - h);
        h = (h | t) ^ t & 4;
        int loops = 3;
        while (--loops > 0) {
        }
        // The low two bits of (mix + h) * 515 equal those of 3 * (mix + h), choosing how mix or h
        // absorbs the cell.
        switch ((mix + h) * 515 & 3) {
          case 0: mix += h * h + Integer.rotateRight(h, seed & 0x1F); break;
          case 1: break;
          case 2: h += mix - v; break;
          default: mix += h * h; break;
        }
        acc = h ^ h;
        mix = mix + ((seed | acc) ^ acc & 0x193 ^ ((mix | mix) ^ mix & 0x22F)) - (acc * acc - h * h);
      }
    }
    return (long) (Integer.rotateLeft(acc, 21) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Produces one int per input, up to 32. The first inner loop only changes h when (mix + acc) *
   * 193 wraps to exactly r. The second makes three sign-dependent updates to acc before each
   * output.
   */
  public int[] mixIntsForward(int[] arr) {
    int h = seed;
    int mix = Integer.reverseBytes(h) ^ 0x01D6330B;
    int acc = 0x01D6330B;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = h - (acc >>> (v & 0x1F) ^ acc * h);
      acc -= ((seed | mix) ^ mix & 0x394) + (mix ^ mix);
      h = t - (v + acc);
      for (int r = 4; r > 0; r--) {
        if ((mix + acc) * 193 == r) {
          h -= acc * h;
        } else {
          acc ^= (acc | acc) ^ acc & 0x183;
        }
      }
      mix = acc - mix + (acc + acc) * 503;
      for (int k = 0; k < 3; k++) {
        if ((mix ^ k) < mix) {
          acc += mix ^ h;
        } else {
          acc = (mix + mix) * 531 - (acc + seed);
        }
      }
      out[i] = Integer.rotateLeft(acc, 28) ^ h ^ mix;
    }
    return out;
  }

  /**
   * Produces one int per input, up to 32. The branch compares highestOneBit(t) ^ acc with 6, and
   * the common path multiplies t by v, which is how each input enters the state.
   */
  public int[] mixIntsAlt(int[] arr) {
    int h = seed;
    int mix = Integer.bitCount(h) ^ 0x01D63213;
    int acc = 0x01D63213;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      acc += mix - seed + (mix - mix);
      int rot = Integer.rotateRight(h, h & 0x1F);
      int s = mix & 0x1F;
      int t = rot + (h >> s);
      for (int k = 0; k < 2; k++) {
        if ((Integer.highestOneBit(t) ^ acc) != 6) {
          t += (acc << s) - t * v;
        } else {
          acc += acc - k;
        }
      }
      mix ^= (t ^ acc) + (acc ^ mix);
      h = Integer.rotateRight(acc, acc & 0x1F) - (acc + t) + t;
      for (int k = 0; k < 3; k++) {
        int q = mix - h;
        acc = q - (q << (h & 0x1F));
      }
      out[i] = Integer.rotateLeft(acc, 26) ^ h ^ mix;
    }
    return out;
  }

  /**
   * Turns up to 32 bytes into output bytes keyed by a. Four rounds update h and acc before each
   * byte is read in, and the result keeps the low 8 bits of the final combine.
   */
  public byte[] mixBytes(byte[] data, int a) {
    int h = a ^ seed;
    int mix = Integer.reverseBytes(h) ^ 0x01D630EA;
    int acc = 0x01D630EA;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      for (int r = 4; r > 0; r--) {
        h -= mix - acc ^ acc + h;
        acc -= ((h | seed) ^ h & 0x114) - (h - r);
      }
      int t = mix ^ h >> (seed & 0x1F);
      if ((Integer.reverse(acc) ^ t) != h) {
        h -= h - seed - ((seed | t) ^ t & 0x40);
      } else {
        h -= t - acc;
      }
      int u = t + acc ^ acc - t;
      int w = h ^ (seed ^ u ^ (acc + h) * 583);
      mix = u + (((b | u) ^ u & 0x2DB) + (Integer.reverseBytes(acc) ^ u));
      h = w - seed * w;
      out[i] = (byte) (Integer.rotateLeft(acc, 26) ^ h ^ mix);
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by (k + 1) / (|mix| + 1), where k = state & 0x7F is in 0..127.
   * For example x = 2, k = 3 and mix = -7 gives 2 * 4 / 8 = 1.0. Zeros stay zero and NaN stays
   * NaN.
   */
  public double[] scaleDoubles(double[] x) {
    int h = seed;
    int mix = Integer.reverse(h) ^ 0x01D6318A;
    int acc = 0x01D6318A;
    int n = x == null ? 0 : Math.min(x.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The (int) cast keeps only the low 32 bits of the double's bit pattern as the value mixed
      // into the state.
      int b = (int) Double.doubleToLongBits(x[i]);
      for (int k = 0; k < 3; k++) {
        if (acc - k != mix) {
          acc = h * mix;
        } else {
          acc += mix - h ^ (Integer.bitCount(mix) ^ h);
        }
      }
      int r = b & 0x1F;
      int rot = Integer.rotateRight(mix, r);
      int t = acc + (Integer.rotateLeft(acc, r) ^ rot);
      mix ^= Integer.rotateLeft(t, t & 0x1F) + (t ^ t);
      for (int q = 3; q > 0; q--) {
        if ((h ^ h) <= q) {
          t += ((h | mix) ^ h & 0x106) - seed * t;
        } else {
          h ^= t + h - (h ^ t);
        }
      }
      int u = h ^ (t + seed) * 57;
      acc = t - (u - b + (u + seed) * 655);
      h = u + (mix + acc - (seed ^ mix));
      // mix is cast to double before Math.abs, so Integer.MIN_VALUE gives a positive divisor.
      // Math.abs on the int would leave it negative.
      out[i] = x[i] * (((Integer.rotateLeft(acc, 12) + mix ^ h) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Produces one int per input, up to 32. A four-way switch on h shifted by its own low five bits
   * decides whether mix, h or acc takes the last update before the output is formed.
   */
  public int[] mixArray(int[] arr) {
    int h = seed;
    int mix = Integer.reverseBytes(h) ^ 0x01D63229;
    int acc = 0x01D63229;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      mix += (mix | mix) ^ mix & 0x3D5;
      acc = (Integer.bitCount(acc) ^ h) + (mix + v);
      for (int k = 0; k < 2; k++) {
        h += acc + h - (Integer.bitCount(seed) ^ acc);
        mix = acc * h;
      }
      h += acc * v ^ mix * seed;
      switch (h >>> (h & 0x1F) & 3) {
        case 0: mix -= Integer.lowestOneBit(seed) ^ mix ^ (Integer.highestOneBit(acc) ^ acc); break;
        case 1: h = (mix + mix) * 751 ^ acc - v; break;
        case 2: mix = Integer.rotateLeft(acc, acc & 0x1F); break;
        default: acc = (acc | h) ^ h & 0x6D; break;
      }
      out[i] = Integer.rotateLeft(acc, 1) + mix ^ h;
    }
    return out;
  }

  /**
   * Distributes up to 32 inputs, taken from last to first, into buckets 0..8 in a TreeMap, storing
   * v ^ mix. Within each bucket the elements therefore appear in reverse input order.
   */
  public Map<Integer, List<Integer>> bucketMod9(int[] x) {
    int h = seed;
    int mix = Integer.reverse(h) ^ 0x01D630D3;
    int acc = 0x01D630D3;
    int n = x == null ? 0 : Math.min(x.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = x[n - 1 - i];
      int t = mix - ((mix + mix) * 433 ^ ((h | acc) ^ h & 0xE3));
      int u = h + (seed + h);
      for (int k = 0; k < 2; k++) {
        if (acc * acc != t) {
          t ^= ((u | acc) ^ u & 0x252) + (t ^ acc);
        } else {
          acc = (acc + t) * 871;
        }
      }
      mix = (t << (t & 0x1F)) + (t ^ acc);
      h = u + (u ^ acc ^ (seed + acc) * 247);
      acc ^= acc * acc;
      int b = ((Integer.rotateLeft(acc, 2) ^ h ^ mix) & 0x7FFFFFFF) % 9;
      {
        List<Integer> bin = m.get(b);
        if (bin == null) {
          bin = new ArrayList<>();
          m.put(b, bin);
        }
        bin.add(v ^ mix);
      }
    }
    return m;
  }

  /**
   * Rewrites keys as prefix + stringified key + hex state word, keeping m's order and stringified
   * values. acc is recomputed from h and seed at the start of each entry, and then the key's
   * byte-reversed hash code enters it.
   */
  public Map<String, String> copyMapWithKeys(Map<String, String> m, String p) {
    int h = seed;
    int mix = Integer.reverse(h) ^ 0x01D6321F;
    int acc = 0x01D6321F;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    p = (p == null) ? "" : p;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int code = k.hashCode();
      int t = mix ^ (mix + acc) * 531;
      for (int r = 0; r < 3; r++) {
        acc = Integer.rotateLeft(h, seed & 0x1F);
      }
      for (int r = 0; r < 2; r++) {
        if ((acc ^ acc) < t) {
          acc += (h ^ acc) + (Integer.reverseBytes(code) ^ acc);
        } else {
          t ^= (t ^ acc) + (t - seed);
        }
      }
      mix = Integer.bitCount(t - (Integer.highestOneBit(acc) ^ h)) ^ h;
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 23) - mix ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Distributes up to 32 inputs, read from last to first, into buckets 0..4 in ascending TreeMap
   * order, storing v ^ mix. The input joins the state through h ^= reverseBytes(v).
   */
  public Map<Integer, List<Integer>> bucketMod5(int[] x) {
    int h = seed;
    int mix = Integer.bitCount(h) ^ 0x01D63200;
    int acc = 0x01D63200;
    int n = x == null ? 0 : Math.min(x.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = x[n - 1 - i];
      int t = acc ^ ((seed + acc) * 463 ^ h * seed);
      mix -= h + t;
      int u = t >> (h & 0x1F);
      h ^= Integer.reverseBytes(v);
      acc = u - (u << (u & 0x1F));
      for (int k = 0; k < 2; k++) {
        int q = acc + (acc - h);
        acc = q + ((Integer.bitCount(mix) ^ h) + Integer.rotateRight(q, k & 0x1F));
      }
      int b = ((Integer.rotateLeft(acc, 29) - mix ^ h) & 0x7FFFFFFF) % 5;
      {
        List<Integer> bin = m.get(b);
        if (bin == null) {
          bin = new ArrayList<>();
          m.put(b, bin);
        }
        bin.add(v ^ mix);
      }
    }
    return m;
  }

  /**
   * Distributes up to 32 inputs, in original order, into buckets 0..12, storing v ^ mix. mix is
   * updated before storage, so the stored word depends on v twice.
   */
  public Map<Integer, List<Integer>> bucketMod13(int[] x) {
    int h = seed;
    int mix = Integer.reverse(h) ^ 0x01D63203;
    int acc = 0x01D63203;
    int n = x == null ? 0 : Math.min(x.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = x[i];
      int t = acc + (acc + v - (mix + seed) * 297) ^ (h - seed ^ ((h | h) ^ h & 0xEC));
      mix += h ^ v ^ (Integer.lowestOneBit(t) ^ t);
      h -= t;
      acc = t - (mix + mix);
      int b = ((Integer.rotateLeft(acc, 28) + mix ^ h) & 0x7FFFFFFF) % 13;
      {
        List<Integer> bin = m.get(b);
        if (bin == null) {
          bin = new ArrayList<>();
          m.put(b, bin);
        }
        bin.add(v ^ mix);
      }
    }
    return m;
  }

  /**
   * Scales doubles like scaleDoubles, using a separate state path. The branch compares mix shifted
   * by acc's low bits with the low 32 bits of the input's bit pattern.
   */
  public double[] scaleDoublesAlt(double[] x) {
    int h = seed;
    int mix = Integer.reverseBytes(h) ^ 0x01D63359;
    int acc = 0x01D63359;
    int n = x == null ? 0 : Math.min(x.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int b = (int) Double.doubleToLongBits(x[i]);
      int t = mix ^ Integer.rotateRight(h, h & 0x1F) + (h + mix);
      int u = t + ((h ^ b) + (acc + seed));
      h = h & 0x21C ^ (h | acc) ^ seed;
      mix = u + (h + u);
      Integer.rotateRight(h, mix & 0x1F);
      for (int k = 0; k < 4; k++) {
        h += acc;
      }
      if (mix >> (acc & 0x1F) > b) {
        int w = mix - ((acc | mix) ^ acc & 0x19E ^ (h ^ mix));
        mix = w + (w + h) * 879;
      } else {
        acc -= Integer.rotateLeft(h, b & 0x1F);
      }
      out[i] = x[i] * (((Integer.rotateLeft(acc, 27) ^ h ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  public int mixWithOther(int x) {
    // The result of MixHasher4.mixFinal(x) supplies both the reversed starting word and the
    // rotation amount r used below. x reaches the rest of the mix only through it.
    int base = new MixHasher4().mixFinal(x);
    int rev = Integer.reverse(seed ^ base);
    int st = 0x01D630CE;
    int mix = rev ^ 0x01D630CE;
    int acc = mix ^ (Integer.highestOneBit(0x01D630CE) ^ mix);
    for (int k = 0; k < 2; k++) {
      acc -= ((seed | acc) ^ acc & 0x355) - (0x01D630CE + acc) * 911;
    }
    Integer.lowestOneBit(acc);
    int r = base & 0x1F;
    int t = acc >>> r;
    // The low two bits of acc ^ seed choose whether st, acc or t is replaced before the final
    // combine.
    switch ((acc ^ seed) & 3) {
      case 0: st = 0x01D630CE ^ (0x01D630CE << r ^ (seed + 0x01D630CE) * 95); break;
      case 1: acc -= acc * t - Integer.rotateRight(t, 14); break;
      case 2: t = Integer.rotateRight(acc, t & 0x1F) + Integer.rotateLeft(0x01D630CE, r); break;
      default: st = 0x01D630CE - Integer.rotateLeft(t, 14); break;
    }
    int w = acc + ((seed | acc) ^ acc & 0x15C);
    return Integer.rotateLeft(st, 15) + w ^ t;
  }

  /**
   * Same cumulative-XOR packing as mixLongs: out[i] is the XOR of packed words 0..i, and each
   * word's upper half mixes acc, mix and h over acc in the lower half.
   */
  public long[] mixLongsAlt(int[] values) {
    int h = seed;
    int mix = Integer.reverse(h) ^ 0x01D63300;
    int acc = 0x01D63300;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long packed = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      mix -= Integer.rotateLeft(h, h & 0x1F) + Integer.rotateLeft(acc, v & 0x1F);
      acc += seed + mix;
      for (int k = 0; k < 4; k++) {
        acc ^= Integer.lowestOneBit(mix) ^ h;
      }
      h = (h - acc | acc) ^ acc & 0x341;
      for (int r = 2; r > 0; r--) {
        mix ^= acc >> (h & 0x1F);
        acc += h * r + (Integer.bitCount(acc) ^ mix);
      }
      packed ^= (long) (Integer.rotateLeft(acc, 3) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = packed;
    }
    return out;
  }

  /**
   * Returns min(64, max(0, a)) packed longs. sel values 1 and 3 leave h and st unchanged, 0 grows
   * h and 2 shrinks st, and mix is then reset to st shifted by i's low five bits.
   */
  public List<Long> generateLongsAlt(int a) {
    int h = seed ^ a;
    int mix = Integer.reverseBytes(h) ^ 0x01D63122;
    int st = 0x01D63122;
    List<Long> s = new ArrayList<>();
    int n = Math.min(64, Math.max(0, a));
    for (int i = 0; i < n; i++) {
      int t = mix + ((h ^ i) - (h - seed));
      // By precedence the sum including i is masked with & 3, so sel is always 0..3.
      int sel = t + (Integer.rotateLeft(t, h & 0x1F) ^ st * t) + i & 3;
      if (sel == 0) {
        h += st * st + (Integer.reverseBytes(i) ^ st);
      } else if (sel == 2) {
        st -= (st + i) * 263;
      }
      mix = st >> (i & 0x1F);
      s.add((long) (Integer.rotateLeft(st, 1) + mix ^ h) << 32 ^ st & 0xFFFFFFFFL);
    }
    return s;
  }

  /**
   * Scales up to 32 doubles. mix ^= mix zeroes mix before the output, so the divisor is always 1
   * and out[i] = x[i] * (k + 1) with k = state & 0x7F. For example x = 1.5 and k = 9 give 15.0.
   */
  public double[] scaleDoublesBy(double[] x) {
    int h = seed;
    int mix = Integer.reverseBytes(h) ^ 0x01D63203;
    int acc = 0x01D63203;
    int n = x == null ? 0 : Math.min(x.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int b = (int) Double.doubleToLongBits(x[i]);
      int t = acc + ((Integer.highestOneBit(mix) ^ acc) + ((seed | acc) ^ acc & 0x1EA));
      acc = t + (((t | h) ^ t & 0x388) + (Integer.highestOneBit(mix) ^ h));
      if (((mix | mix) ^ mix & 0x130) < h) {
        h -= (h + acc) * 967;
        acc -= ((mix | b) ^ mix & 0x217) - (mix - mix);
      } else {
        mix += acc - seed - (Integer.lowestOneBit(mix) ^ mix);
      }
      int r = acc & 0x1F;
      h += b + mix - Integer.rotateLeft(h, r);
      mix = mix - (seed ^ acc) + (Integer.rotateRight(acc, r) ^ h - h);
      Integer.rotateLeft(acc, mix & 0x1F);
      for (int k = 0; k < 3; k++) {
        mix ^= mix;
      }
      out[i] = x[i] * (((Integer.rotateLeft(acc, 29) ^ h ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Counts trimmed keys with a state suffix from 0 to 1f, like countKeys. acc falls by each key's
   * hash code, so a null key, which hashes to 0, leaves acc unchanged at that step.
   */
  public Map<String, Integer> histogram(String[] keys) {
    int h = seed;
    int mix = Integer.reverseBytes(h) ^ 0x01D631D3;
    int acc = 0x01D631D3;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      int code = (k == null) ? 0 : k.hashCode();
      mix -= h + seed;
      int t = acc * code - seed * acc;
      acc -= code;
      h = t ^ acc - code + (t << (t & 0x1F));
      String key = ((keys[i] == null) ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - mix ^ h) & 0x1F);
      {
        Integer prev = m.get(key);
        int next = (prev == null) ? 1 : (prev + 1);
        m.put(key, next);
      }
    }
    return m;
  }
}
