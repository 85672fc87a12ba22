package app.hash140;

import app.hash31.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each method caps its input (32 array elements, 64 chars, 16 by 16 cells) and ignores the rest,
 * so work per call is bounded. A null input is treated as empty.
 */
public final class Mixer {

  /**
   * Every method reads this public, mutable field on each call. Changing it changes every later
   * result. No method here writes it, so output depends only on the arguments and seed.
   */
  public int seed = 609496;
  public final long baseKey;

  public Mixer() {
    baseKey = 910904292L;
  }

  /* Integer mixer */
  public int mixInt(int v) {
    int x = v ^ seed;
    int salt = Integer.reverseBytes(x) ^ 0x364b4cbe;
    int rolled = x ^ Integer.rotateRight(x, salt & 0x1f);
    int mixed = rolled ^ (910904510 + (910904510 >>> (seed & 0x1f))) * rolled;
    return mixed + salt - (salt - salt) ^ Integer.rotateLeft((Integer.reverse(mixed) ^ mixed) - (mixed >>> (mixed & 0x1f)), 15) + salt;
  }

  /* String tokens -> frequency map, keys get a mixed hex suffix */
  public Map<String, Integer> countTokens(String[] tokens) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910904646;
    int tweak = reversed ^ 0x364b4d46;
    int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < limit; i++) {
      String token = tokens[i];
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
      // A null token becomes "" before the suffix is added, and other tokens are trimmed. The
      // suffix is the hex of a value in 0..31, so it is one or two digits ("0" to "1f"). It
      // depends on the running state, so the same token can land under different keys.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - tweak ^ state) & 0x1f);

      // Repeated keys add to one count. The LinkedHashMap keeps keys in order of first appearance.
      map.merge(key, 1, Integer::sum);
    }
    return map;
  }

  /* Splits a string into chunks at mixed breakpoints */
  public List<String> chunkString(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 910904730;
    int tweak = reversed ^ 0x364b4d9a;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int step = tweak - ((state >>> (tweak & 0x1f)) + ((state | c) ^ state & 0xa6));

      for (int round = 0; round < 2; round++) {
        state += (state + acc) * 49 - ((step | step) ^ step & 6);
      }

      for (int round = 0; round < 2; round++) {
        if ((acc + step) * 609 == step) {
          state ^= Integer.rotateLeft(state, step & 0x1f);
        } else {
          acc += (state + state) * 581 - (acc << (seed & 0x1f));
        }
      }

      tweak = seed * acc;
      state += (state + tweak) * 827;

      sb.append(c);

      // The break test runs after the char is appended, so a chunk always ends with the char that
      // triggered it.
      if (((Integer.rotateLeft(acc, 18) + tweak ^ state) & 5) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }

    // The leftover chars form a last chunk, so the chunks joined together always equal the first n
    // chars of the input. No chunk is ever empty, and empty or null input gives an empty list.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /* Mix two ints */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    int bits = Integer.bitCount(x) ^ 0x364b4ed6;
    int y = x - (seed + bits) * 353;
    int z = bits ^ (bits ^ bits) + (Integer.reverse(910905046) ^ 0x364b4ed6);
    int w = 0x364b4ed6 ^ (910905046 + y) * 79 + (y ^ z);
    int rotated = Integer.rotateLeft(w, w & 0x1f);
    int sum = w + (rotated + (w + seed));
    int m = sum + (y >>> (sum & 0x1f) ^ (y + seed) * 701);

    int sel = ((m | seed) ^ m & 0x2d8) & 3;
    switch (sel) {
      case 0:
        z -= y * m + ((seed | y) ^ y & 0x1f2);
        break;
      case 1:
        z -= (z + m) * 457 - (z + z);
        break;
      case 2:
        m ^= y * a;
        break;
      case 3:
        y += m * m ^ y << (z & 0x1f);
        break;
      default:
        y = z + seed;
        break;
    }

    int result;
    if (Integer.rotateRight(y, a & 0x1f) < m) {
      z ^= m + z;
      result = m - m * y;
    } else {
      result = m * z ^ (a + z) * 545;
    }
    return Integer.rotateLeft(result, 23) ^ y ^ z;
  }

  /* Element-wise int array transform */
  public int[] transformArray(int[] in) {
    int state = seed;
    int t = Integer.reverseBytes(state) ^ 0x364b4c31;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    // The output length equals the capped input length, one result per element.
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];

      int w = t + (910904369 + state ^ 910904369 * t);
      state += 0x364b4c31 ^ state ^ state + v;
      int u = w + (seed ^ w);
      t = u + (u - state);

      for (int j = 0; j < 2; j++) {
        state = state ^ (0x364b4c31 ^ t) + (910904369 + v) ^ t * t;
      }

      out[i] = Integer.rotateLeft(910904369, 25) - t ^ state;
    }
    return out;
  }

  /* Last index whose mixed value equals target, or -1 */
  public int findLastIndex(int[] arr, int target) {
    int key = seed ^ target;
    int t = 0x364b4e03 ^ Integer.reverse(key);

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = (Integer.reverseBytes(arr[i]) ^ t) + Integer.rotateLeft(key, key & 0x1f);
      int w = v - ((key | seed) ^ key & 0x1b5);
      int sel = (t + w) * 273 & 3;
      if (sel == 0) {
        int high = Integer.highestOneBit(seed) ^ t;
        key ^= t ^ Integer.reverse(t) ^ high;
      } else if (sel == 1) {
        key = seed + w;
      } else {
        key ^= Integer.reverseBytes(seed);
      }
      int shifted = (key >>> (key & 0x1f)) - Integer.rotateRight(w, w & 0x1f);
      t = Integer.bitCount(key) ^ key;

      // Matches do not stop the scan, so the last matching index wins. The result is -1 if nothing
      // matches or the input is null or empty.
      if ((Integer.rotateLeft(shifted, 18) ^ key ^ t) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /* Bucketize chars into an 8-slot histogram */
  public int[] bucketChars(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910904555;
    int tweak = reversed ^ 0x364b4ceb;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] arr = new int[8];

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int shift = tweak & 0x1f;
      acc += (acc >> shift) + (state << shift);
      int v = state + (Integer.reverse(c) ^ tweak);
      tweak ^= tweak ^ v;
      int accShift = acc & 0x1f;
      state = v + (acc >> accShift ^ tweak >> accShift);

      switch ((seed ^ state) & 3) {
        case 0:
          tweak ^= (acc + state) * 651;
          break;
        case 1:
          state -= Integer.reverseBytes(tweak) ^ tweak ^ acc + tweak;
          break;
        case 2:
          state = (state + c) * 741;
          break;
        case 3:
          tweak += state >>> accShift;
          break;
        default:
          acc = (state | state) ^ state & 0x273;
          break;
      }

      // Masking with 0x7fffffff clears the sign bit before % 8. Java's % keeps the sign of the
      // dividend, so a negative value would give a negative index. Each char adds 1 to 4, so the
      // slots sum to between n and 4n.
      arr[((Integer.rotateLeft(acc, 24) - tweak ^ state) & 0x7fffffff) % 8] += (tweak & 3) + 1;
    }
    return arr;
  }

  /* Sequence of up to 64 longs derived from count */
  public List<Long> longSequence(int count) {
    int reversed = Integer.reverseBytes(seed ^ count);
    int acc = 910905098;
    int tweak = reversed ^ 0x364b4f0a;
    List<Long> out = new ArrayList<Long>();
    // count is clamped to 0..64, so a negative count gives an empty list.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // Counts down from n - 1 to 0 while i counts up.
      int back = n - 1 - i;
      int diff = acc - seed;
      int doubled = acc + acc;
      int mixed = diff ^ doubled * 921;
      int m = mixed + ((acc | mixed) ^ acc & 0x75);
      tweak = ((tweak | acc) ^ tweak & 0x39f) + (acc - tweak);
      int sel = ((tweak | acc) ^ tweak & 0x1ab) & 3;
      if (sel == 0) {
        tweak += m - tweak;
      } else if (sel == 1) {
        tweak = m - m ^ tweak;
      } else if (sel == 2) {
        tweak += Integer.rotateRight(acc, m & 0x1f) ^ (Integer.reverse(seed) ^ m);
      } else {
        m += doubled * 57 + (acc + back) * 337;
      }
      int tail;
      if ((Integer.highestOneBit(m) ^ tweak) <= acc) {
        tail = m - (tweak >> (m & 0x1f));
        acc -= back + tweak + ((tweak | tail) ^ tweak & 0xb1);
      } else {
        tail = (acc + tweak) * 665 + (tweak - back);
      }
      // The cast binds before the shift, so the high word comes from the mix expression and the
      // low word is acc. Masking acc with 0xffffffffL stops sign extension from overwriting the
      // high word: for acc = -1 the low part is 0x00000000FFFFFFFF, not all ones.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) + tweak ^ tail) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /* Fold a long[] into one long */
  public long foldLongs(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 910905017;
    int tweak = bits ^ 0x364b4eb9;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Xors the high and low 32-bit halves: 0x0000000100000002 folds to 3.
      int folded = (int) (v ^ v >>> 32);
      state -= (seed + acc) * 841;
      switch (Integer.rotateLeft(tweak, state & 0x1f) & 3) {
        case 0: {
          int zero = state - state;
          state ^= zero ^ zero;
          break;
        }
        case 1:
          tweak += tweak >> (folded & 0x1f);
          break;
        case 2:
          acc = (tweak | tweak) ^ tweak & 0x3ad;
          break;
        case 3:
          state -= (state ^ folded) - (tweak + acc);
          break;
        default:
          tweak ^= Integer.rotateLeft(acc, seed & 0x1f) ^ acc - seed;
          break;
      }
      int w = acc + (Integer.reverseBytes(seed) ^ state);
      for (int round = 0; round < 2; round++) {
        if (tweak - w >= tweak) {
          tweak = tweak + w - (state - folded);
        } else {
          state -= (w | state) ^ w & 0x3d4;
        }
      }
      acc = w * tweak ^ state - tweak;
      tweak = (tweak | acc) ^ acc & 0x38a;
    }
    // Packs the mix into the high word and acc into the low word. For null or empty input only the
    // starting values are used.
    return (long) (Integer.rotateLeft(acc, 4) + tweak ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /* Copies a map, prefixing each key and appending a mixed hex suffix */
  public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910904444;
    int tweak = reversed ^ 0x364b4c7c;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives an empty map, and a null prefix counts as "".
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key or value into "null" instead of throwing.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      for (int round = 0; round < 3; round++) {
        state = Integer.highestOneBit(hash) ^ tweak;
        tweak += Integer.reverse(round) ^ acc;
      }
      int w = acc - tweak * acc;
      acc = w + (tweak * state + (w + seed));
      int u = state ^ (tweak >>> (seed & 0x1f) ^ seed + acc);
      state = u - (tweak - acc + Integer.rotateRight(u, hash & 0x1f));
      for (int remaining = 1; remaining >= 0; remaining--) {
        if ((Integer.highestOneBit(tweak) ^ acc) > acc) {
          acc += Integer.bitCount(hash) ^ acc ^ acc + acc;
        } else {
          tweak -= ((tweak | remaining) ^ tweak & 0xa6) - (tweak - state);
        }
      }
      // The output key is prefix, then key, then an unpadded hex suffix of up to 8 digits. The
      // suffix depends on the entries before it, so results follow the source map's iteration
      // order. If two output keys coincide, the later value replaces the earlier.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) ^ state ^ tweak), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /* Hash of a string and an int */
  public int hashString(String s, int k) {
    int x = k ^ seed;
    int reversed = Integer.reverse(x);
    int acc = 910904785;
    int tweak = reversed ^ 0x364b4dd1;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int v = tweak - (((x | tweak) ^ x & 0x7e) - (acc + c) * 909);
      if (((v | acc) ^ v & 0x2e6) >= 19) {
        int w = v ^ (v >> (c & 0x1f)) + (v >> (seed & 0x1f));
        v = w ^ ((x | w) ^ x & 0x2f9 ^ seed + acc);
      } else {
        acc = x >> (c & 0x1f);
      }
      x ^= x >> (seed & 0x1f);
      for (int remaining = 2; remaining >= 0; remaining--) {
        x = (v | acc) ^ v & 0xef;
        acc = Integer.bitCount(remaining) ^ x;
      }
      acc ^= acc - x;
      tweak = Integer.rotateRight(x, acc & 0x1f) + (acc - x);
    }
    return Integer.rotateLeft(acc, 7) + tweak ^ x;
  }

  /* Digest of a long[], read back to front */
  public long digestLongs(long[] arr) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910904803;
    int key = reversed ^ 0x364b4de3;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      // Reads the first n elements from last to first. With 40 elements, indices 31 down to 0 are
      // read and 32..39 are ignored.
      long v = arr[n - 1 - i];
      // Xors the high and low 32-bit halves: 0x0000000100000002 folds to 3.
      int vi = (int) (v ^ (v >>> 32));

      for (int j = 0; j < 4; j++) {
        if (((acc | state) ^ acc & 0x1dd) <= key) {
          acc = state * key + (acc + acc) * 17;
        } else {
          acc ^= (seed + acc) * 121 ^ ((key | key) ^ key & 0x2d6);
        }
      }

      int high = (Integer.highestOneBit(acc) ^ state) + (acc ^ acc);
      int w = acc ^ (high ^ high) - (high + vi);
      key = Integer.highestOneBit(state) ^ w;
      acc = (key + vi) * 5 + (w ^ key) - vi * state;
    }
    // Packs the mix into the high word and acc into the low word, which is masked to avoid sign
    // extension.
    return (long) (Integer.rotateLeft(acc, 26) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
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

    // The shift binds tighter than & 3.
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

    // Both operands are widened to long before Math.abs, so Integer.MIN_VALUE yields 2147483648
    // instead of staying negative. Adding the masked byte (0..255) and 1 keeps a at 1 or more, and
    // a cannot overflow a long.
    long a = Math.abs((long) x0) + (t & 0xff) + 1L;
    long b = Math.abs((long) y0) + (w & 0xff) + 1L;

    // Euclid's algorithm. b starts at 1 or more and strictly shrinks, so the loop ends, and a
    // finishes as the gcd, which is at least 1. For a = 12 and b = 18 the steps are (18, 12), (12,
    // 6), (6, 0), giving 6.
    while (b != 0) {
      long temp = a % b;
      a = b;
      b = temp;
    }

    // The int expression on the right is sign-extended to long before the xor, so a negative mix
    // value sets all 32 high bits of the result.
    return a ^ (t ^ Integer.rotateLeft(w, 11) + m);
  }

  /* Groups mixed ints into 14 sorted buckets */
  public Map<Integer, List<Integer>> bucketInts(int[] ints) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 910904493;
    int tweak = reversed ^ 0x364b4cad;

    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    // The TreeMap returns bucket keys in ascending order (0..13). Each list keeps input order, and
    // only buckets that were hit appear.
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = ints[i];

      int[] parts = {state + state, (acc | state) ^ state & 0x359, state ^ state};
      for (int k = 0; k < 3; k++) {
        int part = parts[k];
      }
      int w = state + ((state | tweak) ^ state & 0x2a3);
      Integer.rotateRight(w, w & 0x1f);
      state = tweak ^ seed;
      acc = Integer.rotateLeft(tweak, seed & 0x1f);

      // The sign bit is masked off before % 14, so bucket keys are 0..13.
      int b = ((Integer.rotateLeft(acc, 13) ^ state ^ tweak) & 0x7fffffff) % 14;
      // The stored value is v ^ tweak, not v.
      buckets.computeIfAbsent(b, key -> new ArrayList<Integer>()).add(v ^ tweak);
    }
    return buckets;
  }

  /* Bucketize chars, read back to front, into an 8-slot histogram */
  public int[] bucketCharsReversed(String s) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x364b4bfc;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] arr = new int[8];

    for (int i = 0; i < n; i++) {
      // Chars are taken from index n - 1 down to 0, within the first 64.
      char c = str.charAt(n - 1 - i);
      int x = (state + state) * 395;
      int y = acc ^ (x + c) * 931;
      int sel = ((x | x) ^ x & 0x33e) & 3;
      if (sel == 0) {
        x -= Integer.rotateLeft(x, 28);
      } else if (sel == 1) {
        x = Integer.rotateRight(y, y & 0x1f);
      }
      int[] parts = new int[4];
      acc = y + (x >>> (y & 0x1f) ^ (0x364b4bfc ^ x));
      state = x + (((x | seed) ^ x & 0x1ce) - c * acc);
      parts[0] = (acc + 910904316) * 905;
      parts[1] = state << (seed & 0x1f);
      parts[2] = state + seed;
      parts[3] = state - seed;
      for (int k = 0; k < 4; k++) {
        acc ^= Integer.reverseBytes(parts[k]);
      }
      // The sign bit is masked off before % 8, and each char adds 1 to 4.
      arr[((Integer.rotateLeft(910904316, 5) + acc ^ state) & 0x7fffffff) % 8] += (acc & 3) + 1;
    }
    return arr;
  }

  /* Hash of a string, read back to front, and an int */
  public int hashStringReversed(String s, int k) {
    int x = k ^ seed;
    int bits = Integer.bitCount(x);
    int acc = 910904596;
    int tweak = bits ^ 0x364b4d14;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);

    for (int i = 0; i < n; i++) {
      // Chars are taken from index n - 1 down to 0, within the first 64.
      char c = str.charAt(n - 1 - i);
      Integer.highestOneBit(c);
      for (int round = 0; round < 4; round++) {
        tweak ^= acc + tweak;
      }
      if (x - x >= tweak) {
        x = Integer.rotateRight(tweak, seed & 0x1f) + (Integer.reverseBytes(seed) ^ tweak);
        tweak ^= x;
      } else {
        tweak += (Integer.reverseBytes(acc) ^ x) - (x << (x & 0x1f));
      }
      x -= (Integer.reverse(seed) ^ acc) + (x << (acc & 0x1f));
      acc = (acc ^ x << (seed & 0x1f)) + ((Integer.reverse(x) ^ x) - ((c | tweak) ^ tweak & 0x2dd));
    }
    return Integer.rotateLeft(acc, 9) + tweak ^ x;
  }

  /* Second single-int mixer */
  public int scrambleInt(int v) {
    int x = seed ^ v;
    int key = Integer.reverse(x) ^ 0x364b4c42;
    int y = x - (x - key);
    int z = y ^ (Integer.bitCount(seed) ^ 0x364b4c42) + y * key;
    int w = key - (z >>> (z & 0x1f) ^ Integer.rotateLeft(z, 2));
    int u = w - z ^ 0x364b4c42;
    int acc = u - u;
    for (int round = 0; round < 4; round++) {
      if ((acc + round) * 513 >= u) {
        acc += u - acc - (w + u);
      } else {
        u ^= acc + acc;
      }
    }
    int tail = acc - u * seed;
    return Integer.rotateLeft(seed + tail + (v + w) * 843, 12) + w ^ tail;
  }

  /* Copies a map, prefixing each key and appending a differently mixed hex suffix */
  public Map<String, String> rekeyMapAlt(Map<String, String> map, String prefix) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910905272;
    int tweak = reversed ^ 0x364b4fb8;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // A null key or value becomes "null".
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      Integer.bitCount(acc);
      Integer.rotateRight(acc, state & 0x1f);
      for (int round = 0; round < 2; round++) {
        tweak += (tweak | state) ^ tweak & 0x115;
      }
      int product = seed * acc;
      int shift = tweak & 0x1f;
      int w = acc + (product + Integer.rotateLeft(tweak, shift));
      int u = w + (tweak * hash - (w + hash) * 25);
      int z = state + (Integer.rotateRight(u, seed & 0x1f) ^ state + hash);
      acc = u ^ tweak >>> shift;
      state = z - (hash + tweak ^ (acc ^ hash));
      tweak *= acc;
      // Same key layout as rekeyMap: prefix, key, then an unpadded hex suffix that depends on
      // earlier entries.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) + tweak ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /* Bucketize chars, read back to front, into a 6-slot histogram */
  public int[] bucketCharsEleven(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 910904959;
    int tweak = reversed ^ 0x364b4e7f;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    int[] arr = new int[6];

    int i = 0;
    while (i < n) {

      // Chars are taken from index n - 1 down to 0, within the first 64.
      char c = t.charAt(n - 1 - i);
      int x = acc + (seed + acc) * 85;
      int y = x - (x >> (tweak & 0x1f));

      for (int j = 0; j < 3; j++) {
        y -= tweak << (state & 0x1f) ^ (Integer.reverseBytes(y) ^ state);
      }

      int z = y ^ state >> (y & 0x1f);
      int remaining = 3;
      int shifted;
      // The body runs 3 times (remaining 3, 2, 1). shifted keeps its value from the last pass and
      // is used after the loop.
      do {
        shifted = tweak << (c & 0x1f);
        z -= (tweak + z) * 735 + shifted;
        state += Integer.bitCount(remaining) ^ state;
      } while (--remaining > 0);

      acc = z - (state - c - state * tweak);
      tweak ^= shifted;
      // Six slots, whatever the method name says. The sign bit is masked off before % 6, and each
      // char adds 1 to 4.
      arr[((Integer.rotateLeft(acc, 7) + tweak ^ state) & 0x7fffffff) % 6] += (tweak & 3) + 1;

      ++i;
    }

    return arr;
  }

  /* 2D int digest over at most 16x16 cells */
  public long digestMatrix(int[][] mat) {

    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 910904905;
    int tweak = reversed ^ 0x364b4e49;

    // Rows are capped at 16. Null rows are skipped, and each row's own length (capped at 16) is
    // used, so ragged arrays work.
    int rOuter = (mat == null) ? 0 : Math.min(mat.length, 16);

    for (int i = 0; i < rOuter; ++i) {
      int[] row = mat[i];
      if (row == null) continue;

      int cInner = Math.min(row.length, 16);
      for (int j = 0; j < cInner; ++j) {
        int v = mat[i][j];
        int w = tweak + Integer.rotateLeft(state, state & 0x1f);
        state += acc - v;
        tweak = w + w * w;
        // This loop body runs exactly once.
        for (int remaining = 0; remaining >= 0; remaining--) {
          if (state >> (state & 0x1f) >= acc) {
            tweak += state ^ v;
          } else {
            state += acc << (acc & 0x1f) ^ acc >> (remaining & 0x1f);
          }
        }
        acc ^= state >> (acc & 0x1f) ^ (state + state) * 195;
      }
    }

    // Packs the mix into the high word and acc into the low word.
    return (long) (Integer.rotateLeft(acc, 6) ^ state ^ tweak) << 32 ^ acc & 0xffffffffL;
  }

  /* Mixes the value hashed by MixHasher5 with this seed */
  public int mixWithHelper(int seed) {

    // The parameter shadows the field, so the field is always reached through this.seed. A new
    // MixHasher5 is created on every call.
    int a = new MixHasher5().mixInt(seed);
    int x = this.seed ^ a;
    int y = Integer.reverse(x) ^ 0x364b4e20;
    int z = y
        - ((0x364b4e20 ^ 910904864 << (a & 0x1f) ^ ((this.seed | x) ^ x & 0x3b9)) - (Integer.reverseBytes(y) ^ x))
        ^ ((x | x) ^ x & 0x9e);
    int sel = (Integer.reverseBytes(this.seed) ^ y) & 3;
    int w;
    if (sel == 0) {
      w = x + (this.seed + z) * 513;
    } else if (sel == 1) {
      w = x + (a ^ x);
    } else {
      w = x - (z + z);
    }
    return Integer.rotateLeft(z, 28) - y ^ w;
  }

  /* Scale doubles by factors derived from their low bits */
  public double[] scaleDoubles(double[] in) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910905178;
    int uq = reversed ^ 0x364b4f5a;

    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[lim];

    for (int i = 0; i < lim; i++) {
      // The int cast keeps only the low 32 bits of the double's raw bit pattern, so inputs that
      // differ only in their high bits produce the same b.
      int b = (int) Double.doubleToLongBits(in[i]);

      int x = uq + b;
      Integer.rotateRight(acc, seed & 0x1f);
      Integer.rotateLeft(x, acc & 0x1f);
      for (int j = 0; j < 4; j++) {
        x ^= Integer.reverseBytes(x) ^ x;
      }
      for (int j = 0; j < 4; j++) {
        acc = acc + (acc ^ x) - (x + x);
      }
      state = x >> (state & 0x1f);
      int y = acc + (state >> (acc & 0x1f));
      acc = y - (((seed | state) ^ state & 0x275) + (y >>> (y & 0x1f)));
      uq = x - (acc - b ^ x - acc);

      // The factor is 1..128 and the divisor is at least 1, so there is no division by zero and
      // |out[i]| is at most 128 * |in[i]|. NaN and infinite inputs pass through as NaN or
      // infinity. A factor of 5 with uq = -4 returns in[i] unchanged.
      out[i] = in[i] * (((Integer.rotateLeft(acc, 17) + uq ^ state) & 0x7f) + 1.0) / (Math.abs((double) uq) + 1.0);
    }
    return out;
  }

  /* Transform up to 32 bytes keyed by an int */
  public byte[] transformBytes(byte[] in, int cd) {
    int x = cd ^ seed;
    int reversed = Integer.reverseBytes(x);
    int acc = 910905090;
    int tweak = reversed ^ 0x364b4f02;

    int q18 = (in == null) ? 0 : Math.min(in.length, 32);
    // One output byte per input byte read, at most 32.
    byte[] out = new byte[q18];

    for (int c = 0; c < q18; c++) {
      // b is sign-extended in int arithmetic, so byte 0x80 takes part as -128 (0xFFFFFF80) in x |
      // b.
      byte b = in[c];

      int y = tweak ^ (acc + acc) * 683;
      int remaining = 4;
      // The do-while runs its body 4 times (remaining 4, 3, 2, 1).
      do {
        acc -= (x + seed) * 369 - (x >>> (y & 0x1f));
        y -= x - y;
      } while (--remaining > 0);

      acc = (acc ^ (x >> (y & 0x1f)) - (acc + x) * 839) - (x & 0xc7 ^ (x | b));
      x = acc - seed;

      for (int i = 0; i < 2; i++) {
        if ((x ^ x) == i) {
          x ^= (acc << (acc & 0x1f)) - (x - y);
        } else {
          x = acc - y - (x ^ Integer.reverseBytes(seed));
        }
      }

      tweak = y ^ y >>> (b & 0x1f);
      // The byte cast keeps only the low 8 bits of the mix. Output length always matches the
      // number of bytes read.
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

      sb.append((char) c2);

      // A chunk ends with the char just appended, and the leftover chars are added after the loop.
      if (((Integer.rotateLeft(acc, 28) - b ^ a) & 5) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }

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

      // The mask 7 is a stricter break test than the mask 5 in chunkString. The chunks still join
      // back into the first lim chars.
      if (((Integer.rotateLeft(910905052, 1) + b ^ a) & 7) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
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
      if ((acc + c) * 495 < 12) {
        y = y + c ^ acc - seed;
        x += (y | y) ^ y & 0x3b7 ^ y + y;
      } else {
        acc ^= Integer.rotateLeft(y, shift) + (acc - c);
      }

      sb.append(c);

      // Only the low bit is tested. The chunks joined back together always equal the first n
      // chars.
      if (((Integer.rotateLeft(acc, 15) ^ x ^ y) & 1) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }

    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /* Digest of a long[], read front to back */
  public long digestLongArray(long[] arr) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int b = 910904957;
    int m = reversed ^ 0x364b4e7d;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int t = 0; t < limit; t++) {
      long z = arr[t];
      // Xors the two 32-bit halves of the element into one int.
      int nb = (int) (z ^ (z >>> 32));

      int x = (m - seed ^ m * b) + a;
      for (int count = 0; count < 3; count++) {
        if (Integer.rotateRight(x, seed & 0x1f) > x) {
          m += (seed | x) ^ x & 0x1b3;
        } else {
          b += ((x | m) ^ x & 0x300) + (x + x) * 485;
        }
      }

      a = x ^ (m + seed) * 727;
      m -= m * seed;
      int sel = 3 & b >> (a & 0x1f);
      if (sel == 0) {
        b += Integer.rotateRight(b, nb & 0x1f) + (seed + m);
      } else if (sel == 1) {
        b ^= a - seed;
      } else {
        m ^= nb + m;
      }
      b -= b * a;
    }

    // Packs the mix into the high word and b into the low word, which is masked to avoid sign
    // extension.
    return (long) (Integer.rotateLeft(b, 29) - m ^ a) << 32 ^ b & 0xffffffffL;
  }

  /* Last index whose mixed value equals target, or -1 */
  public int locateMatch(int[] arr, int target) {
    int k = Integer.reverse(seed ^ target) ^ 0x364b4f88;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    int ret = -1;

    for (int h = 0; h < limit; h++) {

      int v = arr[h];

      int circle = k >> (seed & 0x1f);
      Integer.highestOneBit(v);
      int length = 4;
      int res;
      do {
        res = ((seed + circle) * 365 ^ (circle ^ seed)) + circle * k;
      } while (--length > 0);
      k += (res + res) * 439;

      // The scan continues after a match, so the last matching index is returned. Otherwise the
      // result is -1.
      if ((Integer.rotateLeft(res, 20) ^ circle - (v * k - (k >> (circle & 0x1f))) ^ k) == target) {
        ret = h;
      }
    }
    return ret;
  }

  /* Second sequence of up to 64 longs derived from count */
  public List<Long> longSequenceAlt(int count) {
    int x = seed ^ count;
    int bits = Integer.bitCount(x);
    int acc = 910905207;
    int tweak = bits ^ 0x364b4f77;
    List<Long> out = new ArrayList<Long>();
    // count is clamped to 0..64, and a negative count gives an empty list.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int y = acc ^ x << (x & 0x1f);
      int z = tweak - (tweak + i ^ x - x);
      int w = z + (((z | y) ^ z & 0x70) - Integer.rotateLeft(z, z & 0x1f));
      acc = y - ((y + w) * 861 ^ (w ^ x));
      for (int round = 0; round < 4; round++) {
        acc += acc * w - (seed ^ acc);
      }
      x -= Integer.reverse(x) ^ acc ^ Integer.rotateRight(x, acc & 0x1f);
      for (int round = 0; round < 2; round++) {
        tweak = (x + i) * 237 - Integer.rotateLeft(acc, i & 0x1f);
        x -= (Integer.reverse(seed) ^ acc) - Integer.rotateRight(tweak, tweak & 0x1f);
      }
      // High word from the mix, low word acc without sign extension, as in longSequence.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) ^ x ^ tweak) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /* Last index whose mixed value equals target, or -1 */
  public int findMatchIndex(int[] arr, int target) {
    int x = seed ^ target;
    int reversed = Integer.reverseBytes(x);
    int acc = 910904555;
    int tweak = reversed ^ 0x364b4ceb;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int sel = (Integer.lowestOneBit(seed) ^ x) & 3;
      if (sel == 0) {
        tweak ^= tweak * acc;
      } else if (sel == 1) {
        x -= tweak * x + (x - seed);
      } else if (sel == 2) {
        acc = Integer.bitCount(tweak) ^ x;
      } else {
        tweak ^= (acc | v) ^ acc & 0x209;
      }
      acc += (seed | tweak) ^ tweak & 0x21b;
      int shift = acc & 0x1f;
      tweak -= Integer.rotateLeft(tweak, shift) + (x - x);
      Integer.rotateRight(tweak, shift);
      x = (acc ^ acc) - (acc - v);
      // The scan continues after a match, so the last matching index is returned. Otherwise the
      // result is -1.
      if ((Integer.rotateLeft(acc, 29) ^ x ^ tweak) == target) {
        res = i;
      }
    }
    return res;
  }

  /* Encodes a string into printable chars in the range 32..95 */
  public String encodeString(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 910904340;
    int tweak = reversed ^ 0x364b4c14;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      // This loop body runs exactly once per char.
      for (int remaining = 0; remaining >= 0; remaining--) {
        acc = acc - (seed + state) ^ (tweak + state) * 489 - Integer.rotateLeft(state, remaining & 0x1f);
      }
      int x = tweak ^ c + acc + (tweak + acc) * 843;
      int y = x + (Integer.rotateLeft(x, x & 0x1f) + (Integer.highestOneBit(acc) ^ state));
      int z = y ^ ((y | y) ^ y & 0x1c8);
      state -= acc + z - state * z;
      tweak = z - (z * z ^ (Integer.highestOneBit(acc) ^ state));
      // The mask gives 0..63 and the offset moves it to 32..95. A masked value of 33 becomes 'A'
      // (65). Output length always equals the number of chars read.
      sb.append((char) (((Integer.rotateLeft(acc, 9) + tweak ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /* Small digest over a string and an int */
  public int mixString(String s, int k) {
    int x = k ^ seed;
    int key = Integer.reverse(x) ^ 0x364b4dc4;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t;
      if (((x | c) ^ x & 0x1bc) == c) {
        x -= (key | x) ^ key & 0x30b;
        t = key ^ 910904772 * c;
      } else {
        t = key - (key >> (x & 0x1f) ^ Integer.rotateRight(key, key & 0x1f));
      }
      key = t + (Integer.rotateRight(x, seed & 0x1f) + x * c);
      int y = x ^ (x ^ key);
      x = y + (((y | 0x364b4dc4) ^ y & 0x19d) - ((y | c) ^ y & 0x17e)) + (c ^ key);
    }
    return Integer.rotateLeft(910904772, 3) + key ^ x;
  }

  /* String tokens -> frequency map, keys get a mixed hex suffix */
  public Map<String, Integer> countStrings(String[] arr) {
    int x = seed;
    int k = Integer.bitCount(x);
    int acc = 910904316;

    int m = k ^ 0x364b4bfc;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int hash = (s == null ? 0 : s.hashCode());

      int y = acc ^ (x ^ seed ^ m - hash);
      int w = x + (x << (seed & 0x1f));
      int z;
      if ((seed ^ w) == hash) {
        z = y ^ m;
        w ^= Integer.rotateLeft(z, w & 0x1f) - (m << (hash & 0x1f));
      } else {
        z = y ^ ((hash | w) ^ w & 0x208);
      }
      x = w ^ z << (seed & 0x1f);
      acc = Integer.rotateLeft(z, x & 0x1f);
      for (int round = 0; round < 4; round++) {
        m -= Integer.rotateLeft(acc, acc & 0x1f);
        x += acc ^ m;
      }

      String raw = arr[i];
      String base = (raw == null) ? "" : raw.trim();
      // A null string becomes "" before the one- or two-digit hex suffix (0..1f) is added.
      String key = base + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ x ^ m) & 0x1f);

      // Same counting as merge in countTokens: repeated keys are incremented, in order of first
      // appearance.
      Integer prev = map.get(key);
      map.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return map;
  }

  /* Element-wise int array transform */
  public int[] transformInts(int[] in) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int acc = 910904719;
    int x = reversed ^ 0x364b4d8f;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    // One output per element read, at most 32.
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];
      int y = acc + (acc + x) * 285;

      a += Integer.rotateLeft(x, v & 0x1f) ^ y + seed;

      // The shift happens before the & 3.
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
    // One output per element read, at most 32.
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int w;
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

  /* Digest of a 2D int array over at most 16x16 cells */
  public long digestNested(int[][] matrix) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int acc = 910904691;
    int y = reversed ^ 0x364b4d73;

    // Rows are capped at 16. Null rows are skipped, and each row is capped at 16 cells.
    int rOuter = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rOuter; i++) {
      int[] row = matrix[i];
      if (row == null) continue;

      int tr = Math.min(row.length, 16);
      int j = 0;
      for (; j < tr; j++) {
        int[] parts = new int[3];
        int v = matrix[i][j];

        Integer.bitCount((acc + y) * 969 + (x - x));
        Integer.highestOneBit(seed);
        acc = (y << (v & 0x1f)) + y * v;
        y -= v + x;
        parts[0] = (x + acc) * 309;
        parts[1] = (y + acc) * 13;
        parts[2] = acc ^ x;
        for (int k = 0; k < 3; k++) {
          y ^= Integer.rotateRight(acc, acc & 0x1f) + (Integer.reverse(parts[k]) ^ acc);
        }
      }
    }

    // combine
    return (long) (Integer.rotateLeft(acc, 16) + y ^ x) << 32 ^ acc & 0xffffffffL;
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
      // The chunks joined back together equal the first n chars, and none is empty.
      if (((Integer.rotateLeft(acc, 30) ^ a ^ b) & 7) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /* Combine a pair of ints into a long, xoring in the gcd of two derived values */
  public long combinePair(int first, int second) {
    int x = first ^ second ^ seed;
    int key = Integer.reverse(x) ^ 0x364b4f63;
    int y = key - ((0x364b4f63 ^ x) + (910905187 >> (seed & 0x1f)));
    int z = x ^ y + first;
    int w = y ^ z + y;
    int t;
    if ((0x364b4f63 ^ seed) >= w) {
      w += z ^ w;
      t = Integer.rotateLeft(z, seed & 0x1f) - (z ^ Integer.bitCount(910905187));
    } else {
      t = (Integer.bitCount(first) ^ z) + z;
    }

    // a is at least 1 and b is at least 100, so the gcd loop always ends. For first = 0, second =
    // 0 and t & 0xff = 19: a = 20, b = 100, gcd = 20.
    long a = Math.abs((long) first) + (t & 0xff) + 1L;
    // The gcd below cannot exceed b.
    long b = Math.abs((long) second) + 99 + 1L;
    while (b != 0) {
      long r = a % b;
      a = b;
      b = r;
    }
    // The int on the right of the xor is sign-extended to long, as in gcdMix.
    return a ^ (Integer.rotateLeft(910905187, 29) - w ^ t);
  }

  /* Scale doubles by factors derived from their low bits */
  public double[] scaleDoublesAlt(double[] in) {
    int a = seed;
    int x = 0x364b4e21 ^ Integer.reverseBytes(a);

    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[lim];

    for (int i = 0; i < lim; i++) {
      int b = (int) Double.doubleToLongBits(in[i]);

      for (int j = 0; j < 2; j++) {
        if ((seed ^ x) <= a) {
          a ^= (x | x) ^ x & 0x1a1;
        }
      }

      for (int j = 2; j >= 0; j--) {
        if (x - seed == 1) {
          x ^= (a >>> (a & 0x1f)) - ((x | a) ^ x & 0x78);
        } else {
          a ^= a ^ j;
        }
      }

      int c = ((seed | a) ^ a & 0x6f) + (a ^ Integer.highestOneBit(a));
      a = c >> (x & 0x1f);

      // Same bounds as scaleDoubles: factor 1..128, divisor at least 1.
      out[i] = in[i] * (((Integer.rotateLeft(c - ((b | c) ^ c & 0x2c9), 12) + x ^ a) & 0x7f) + 1.0)
          / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /* Bucketize chars, read back to front, into an 11-slot histogram */
  public int[] bucketCharsEleven2(String s) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int q = 910904316;
    int b = reversed ^ 0x364b4bfc;

    String sub = (s == null) ? "" : s;
    int n = Math.min(sub.length(), 64);
    int[] arr = new int[11];

    for (int i = 0; i < n; i++) {
      // Chars are taken from index n - 1 down to 0, within the first 64.
      char x = sub.charAt(n - 1 - i);
      for (int k = 0; k < 4; k++) {
        int y = q ^ a;
        if (y > b) {
          b = Integer.rotateRight(q, x & 0x1f);
        } else {
          a ^= (q + a) * 569 - y;
        }
      }
      int[] parts = new int[4];
      b -= b + b;
      int y = a ^ q >> (a & 0x1f);
      q += q - b;
      a = y ^ (x ^ y ^ Integer.rotateRight(y, y & 0x1f));
      parts[0] = b + b;
      parts[1] = a >>> (a & 0x1f);
      parts[2] = a + q;
      parts[3] = q >> (b & 0x1f);
      for (int k = 0; k < 4; k++) {
        b += (parts[k] | a) ^ a & 0x33 ^ (seed + a) * 93;
      }
      // The sign bit is masked off before % 11, and each char adds 1 to 4.
      arr[((Integer.rotateLeft(q, 29) ^ a ^ b) & 0x7fffffff) % 11] += (b & 3) + 1;
    }
    return arr;
  }

  /* Groups mixed ints into 16 buckets in insertion order */
  public Map<Integer, List<Integer>> bucketIntsLinked(int[] ints) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int acc = 910904944;
    int y = reversed ^ 0x364b4e70;

    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    // The LinkedHashMap orders buckets by first use. Keys are 0..15, and each list keeps input
    // order.
    Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = ints[i];

      x ^= ((seed | x) ^ x & 0xc1) - (y - y);
      for (int j = 0; j < 3; j++) {
        if (y << (x & 0x1f) <= x) {
          acc = x - seed;
        } else {
          acc ^= (Integer.highestOneBit(y) ^ x) - Integer.rotateRight(acc, seed & 0x1f);
        }
      }
      acc = y >> (y & 0x1f);
      if ((x ^ y) >= x) {
        x ^= y >> (y & 0x1f) ^ acc - acc;
      }
      y = (x + acc) * 785;

      int w = ((Integer.rotateLeft(acc, 28) ^ x ^ y) & 0x7fffffff) % 16;
      // The stored value is v ^ y, not v.
      m.computeIfAbsent(w, k -> new ArrayList<Integer>()).add(v ^ y);
    }
    return m;
  }

  /* Last index whose mixed value equals target, or -1 */
  public int locateIndex(int[] arr, int target) {

    int x = seed ^ target;

    int y = Integer.bitCount(x);
    int acc = 910904962;
    int mm = y ^ 0x364b4e82;
    int scope = (arr == null) ? 0 : Math.min(arr.length, 32);
    int i = 0;
    int res = -1;

    while (i < scope) {
      int num = arr[i];
      int sp = num & 0x1f;
      int w = acc ^ Integer.reverse(seed) ^ mm >> sp;
      x += Integer.rotateLeft(mm, mm & 0x1f) + (mm + mm) * 227;

      int sel = x + seed & 3;
      if (sel == 0) {
        mm ^= (w | seed) ^ w & 0x91;
      } else if (sel == 1) {
        mm += (x + x) * 189 - (mm + x);
      } else if (sel == 2) {
        x += num + x - seed * x;
      } else {
        w += w << (w & 0x1f);
      }
      acc = w + (mm >>> sp);

      // The scan continues after a match, so the last matching index is returned. Otherwise the
      // result is -1.
      if ((Integer.rotateLeft(acc, 22) ^ x ^ mm) == target) {
        res = i;
      }

      ++i;
    }

    return res;
  }

  /* Scale doubles by factors derived from their low bits */
  public double[] scaleDoublesWeighted(double[] in) {
    int a = seed;
    int x = Integer.reverseBytes(a) ^ 0x364b4d12;

    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[lim];

    for (int i = 0; i < lim; i++) {
      int b = (int) Double.doubleToLongBits(in[i]);

      int y = (x + a) * 105 ^ 910904594 >>> (seed & 0x1f);
      int z = Integer.rotateRight(y, a & 0x1f) + Integer.rotateRight(910904594, 18);
      int w;
      if (z - b == 13) {
        y += 910904594 << (seed & 0x1f);
        w = 910904594 + z;
      } else {
        z = y | y;
        w = y & 0x1e2;
      }
      a = z ^ w;
      x = y + ((Integer.lowestOneBit(b) ^ 0x364b4d12) + (a - y));

      for (int j = 0; j < 4; j++) {
        int u = a ^ ((seed | 0x364b4d12) ^ 0x102) - (Integer.highestOneBit(910904594) ^ a);
        a = u + (u + 910904594) * 221;
      }

      // Scale is 1..128, and the divisor below is at least 1.
      double scale = ((Integer.rotateLeft(910904594, 6) ^ a ^ x) & 0x7f) + 1.0;
      out[i] = in[i] * scale / (Math.abs((double) x) + 1.0);
    }

    return out;
  }

  /* Running sums of longs mixed from ints */
  public long[] transformToLongs(int[] in) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int b = 910904544;
    int x = reversed ^ 0x364b4ce0;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = in[i];
      int y = b ^ ((seed | b) ^ b & 0x316);
      x ^= y + y ^ Integer.rotateRight(a, y & 0x1f);

      int u = 2;
      int product;
      do {
        a = (a + v) * 139 + (Integer.reverse(x) ^ y);
        product = x * a;
        y += product;
      } while (--u > 0);

      b = y + ((y << (a & 0x1f)) + (y ^ x)) - product;

      // acc is a running long sum that wraps silently on overflow. out[i] is the sum of the first
      // i + 1 packed values: mixed longs 5 and 7 give 5, 12.
      acc += (long) (Integer.rotateLeft(b, 11) - x ^ a) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
    }
    return out;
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

      // The sorted array holds mixed values, not the inputs. After sorting, a position no longer
      // matches its input index.
      out[i] = Integer.rotateLeft(y, 13) - x ^ a;
    }

    // simple insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i], j = i - 1;
      // Strict comparisons keep equal values in input order, in both directions. With at most 32
      // elements, the quadratic cost stays small.
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j]; j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

}
