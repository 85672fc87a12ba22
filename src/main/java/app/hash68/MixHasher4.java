package app.hash68;

import hashing.SeedFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utilities built around 32-bit mixing.
 *
 * <p>The class exposes a family of related mixing primitives that all share the
 * same seed.</p>
 */
public final class MixHasher4 {
  /**
   * seed is public and not final, and every method reads it at call time. Changing it changes
   * every later result, including results for identical inputs.
   */
  public int seed = 692320;
  public final long salt;

  public MixHasher4() {
    salt = 787157998L;
  }

  /**
   * Expand an integer seed into a list of derived longs.
   *
   * @param x integer seed.
   * @return derived 64-bit values.
   */
  public List<Long> mixLongs(int x) {
    int a = this.seed ^ x;
    int reversed = Integer.reverse(a);
    int state = 787158413;
    int b = reversed ^ 0x2EEB158D;
    List<Long> mixed = new ArrayList<>();
    // Clamps the count to 0..64. A negative x gives an empty list, and x = 100 gives 64 values.
    int span = Math.min(64, Math.max(0, x));
    for (int i = 0; i < span; i += 1) {
      int[] parts = new int[4];
      int rev = span - 1 - i;
      parts[0] = Integer.lowestOneBit(state) ^ b;
      parts[1] = Integer.lowestOneBit(this.seed) ^ a;
      parts[2] = Integer.rotateRight(b, this.seed & 31);
      parts[3] = (state + rev) * 205;
      for (int j = 0; j < 4; j += 1) {
        state = Integer.bitCount(parts[j]) ^ a ^ parts[j] * a;
      }
      int local = this.seed;
      b = ((a | local) ^ a & 0x321) - ((rev | state) ^ state & 0x3c9);
      int t = a - ((a | a) ^ a & 0x2d8);
      state = (state + state) * 973 - (local + b);
      a = t + t * t;
      // Shift binds tighter than & and ^, so this reads as (high << 32) ^ (state & 0xFFFFFFFFL).
      // The mask stops a negative state from sign-extending into the upper word.
      mixed.add(Long.valueOf((long) (Integer.rotateLeft(state, 24) - b ^ a) << 32 ^ state & 0xFFFFFFFFL));
    }
    return mixed;
  }

  /**
   * Group integers by mixed mod-3 residue.
   *
   * @param values integers to group.
   * @return grouped ordered map keyed by residue.
   */
  public Map<Integer, List<Integer>> groupIntsByMod3(int[] values) {
    int a = this.seed;
    int bits = Integer.bitCount(a);
    int state = 787158773;
    int b = bits ^ 0x2EEB16F5;
    int count = values == null ? 0 : Math.min(values.length, 32);
    // A TreeMap makes the keys iterate in ascending residue order. A residue that receives no
    // values has no key at all, not an empty list.
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < count; i += 1) {
      // Only the first 32 elements are used, visited last to first. With 40 values, indices 31
      // down to 0 are read and 32..39 are ignored.
      int x = values[count - 1 - i];
      Integer.rotateLeft(state, x & 31);
      for (int j = 0; j < 2; j += 1) {
        b ^= Integer.rotateLeft(state, this.seed & 31) + (this.seed + a);
      }
      int pivot = (Integer.bitCount(b) ^ b) & 3;
      switch (pivot) {
        case 0 -> b -= (a | x) ^ a & 0x3b4;
        case 1 -> a += a - state + (Integer.reverse(a) ^ state);
        case 2 -> a = Integer.rotateRight(b, state & 31);
        case 3 -> state = (this.seed + b) * 41;
        default -> a ^= a >> (b & 31);
      }
      int shift = state & 31;
      b = b ^ state - x + (a >>> shift) ^ (a << (this.seed & 31)) - (state >>> shift);
      a ^= Integer.reverseBytes(b) ^ b;
      // The sign bit is cleared before % 3 because Java gives a negative remainder for a negative
      // dividend. This keeps the key in 0..2.
      int mod = ((Integer.rotateLeft(state, 23) + b ^ a) & 0x7FFFFFFF) % 3;
      // The stored value is x ^ b, the mixed value, not the input integer itself.
      groups.computeIfAbsent(mod, ignored -> new ArrayList<Integer>()).add(x ^ b);
    }
    return groups;
  }

  /**
   * Mix two integers into a 64-bit value, finishing with a Euclidean remainder loop.
   *
   * @param a first integer.
   * @param b second integer.
   * @return mixed long.
   */
  public long gcdMix(int a, int b) {
    int[] parts = new int[2];
    int l = a ^ b ^ this.seed;
    int m = Integer.reverseBytes(l) ^ 0x2EEB1511;
    int n = 787158289 - (this.seed * m - 706871296);
    parts[0] = Integer.bitCount(l) ^ n;
    parts[1] = (n + n) * 323;
    for (int i = 0; i < 2; i += 1) {
      l -= this.seed * l - (parts[i] ^ l);
    }
    int q = m + Integer.rotateLeft(n, l & 31);
    int r = n - (n - l ^ q * l);
    int s = r + (Integer.lowestOneBit(r) ^ l);
    int t;
    if (((s | s) ^ s & 590) > 20) {
      t = q - (l - l);
      s += t >> (a & 31);
    } else {
      t = q + (s << (q & 31));
    }
    // Both arguments are widened to long before Math.abs, so a = Integer.MIN_VALUE gives
    // 2147483648 instead of staying negative. Adding (l & 255) + 1 keeps each operand between 1
    // and 2^31 + 256, so neither side of the loop starts at zero.
    long u = Math.abs((long) a) + (l & 255) + 1L;
    long v = Math.abs((long) b) + (s & 255) + 1L;
    // Euclid's remainder loop. The divisor strictly shrinks, so the loop always ends, and prev
    // then holds the gcd. For example, u = 12 and v = 18 pass through (18, 12), (12, 6) and (6,
    // 0), and the loop returns 6 mixed with the state.
    while (true) {
      long prev = u;
      u = v;
      if (u == 0L) {
        // The int on the right is sign-extended to long before the XOR. A negative mix value
        // therefore flips all 32 high bits of the gcd as well as the low ones.
        return prev ^ (l ^ Integer.rotateLeft(s, 24) + t);
      }
      v = prev % u;
    }
  }

  /**
   * Mix an integer into another integer.
   *
   * @param v value to mix.
   * @return mixed integer.
   */
  public int mixInt(int v) {
    int q = this.seed ^ v;
    Integer.reverse(q);
    int local = this.seed;
    int r = q - local;
    int s = q - (((0x2EEB176F | q) ^ 0x201) + local * q);
    int t = 787158895 - v < s ? 0 : r - v ^ s;
    int u = 787158895 + Integer.rotateRight(r, 15);
    int x = (r + u) * 247 ^ u;
    return t + (Integer.lowestOneBit(x) ^ x) ^ Integer.rotateLeft(x, 3) - r;
  }

  /**
   * Mix integers and sort the results with an insertion sort.
   *
   * @param values values to mix.
   * @param descending whether to sort descending.
   * @return sorted mixed values.
   */
  public int[] sortIntsByInsertion(int[] values, boolean descending) {
    int b = this.seed;
    int swapped = Integer.reverseBytes(b);
    int d = 787158613;
    int c = swapped ^ 0x2EEB1655;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i += 1) {
      int x = values[i];
      c = (c * c ^ ((b | x) ^ b & 581)) + ((this.seed ^ b) + ((d | b) ^ d & 819));
      int g = b - b;
      Integer.rotateLeft(b, d & 31);
      for (int j = 0; j < 4; j += 1) {
        c ^= d + b ^ this.seed + b;
      }
      if ((Integer.bitCount(c) ^ c) < b) {
        d += (d >> (x & 31)) - (d + d) * 343;
      } else {
        g = c + x + (b - x) ^ b;
      }
      d += d >>> (c & 31);
      b = d >>> (x & 31) ^ g + this.seed;
      out[i] = Integer.rotateLeft(d, 27) ^ b ^ c;
    }
    // This sorts the mixed values, not the inputs. Because count is at most 32, the quadratic cost
    // stays bounded.
    for (int i = 1; i < count; i += 1) {
      int key = out[i];
      int j = i - 1;
      // The comparison is strict in both directions, so equal mixed values keep their relative
      // order and the sort is stable.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j -= 1;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mix bytes deterministically using integer seed material.
   *
   * @param input byte array to mix.
   * @param seedOverride additional seed.
   * @return deterministic mixed bytes.
   */
  public byte[] mixBytes(byte[] input, int seedOverride) {
    int a = seedOverride ^ seed;
    int bits = Integer.bitCount(a);
    int d = 787158247;
    int c = bits ^ 0x2EEB14E7;
    // Only the first 32 bytes are used, and a null input gives an empty array.
    int cnt = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[cnt];
    for (int i = 0; i < cnt; i += 1) {
      byte by = input[i];
      switch ((Integer.reverseBytes(d) ^ a) & 3) {
        case 0: {
          c ^= a * by - (Integer.lowestOneBit(seed) ^ a);
          break;
        }
        case 1: {
          c = (c >> (seed & 31)) + (c ^ c);
          break;
        }
        case 2: {
          a += d << (d & 31);
          break;
        }
        case 3: {
          a += (c >>> (by & 31)) - ((a | d) ^ a & 674);
          break;
        }
        default: {
          c += a ^ d;
        }
      }
      c ^= (a + c) * 643;
      int rounds = 4;
      // The body runs exactly four times, with rounds taking the values 4, 3, 2 and 1.
      do {
        if ((a + d) * 361 > rounds) {
          d ^= a;
        } else {
          c ^= (Integer.bitCount(d) ^ a) + (d << (a & 31));
        }
      } while (--rounds > 0);
      int f = a + (a - a);
      a = f ^ f - by;
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(d, 1) + c ^ a);
    }
    return out;
  }

  /**
   * Copy a map, prefixing each key and appending a mixed hex suffix to it.
   *
   * @param src source map.
   * @param prefix prefix to add.
   * @return map copy.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
    int b = this.seed;
    int reversed = Integer.reverse(b);
    int d = 787158665;
    int c = reversed ^ 0x2EEB1689;
    // A LinkedHashMap keeps the entries in the iteration order of src. An empty or null src gives
    // an empty map.
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : src.entrySet()) {
      // String.valueOf turns a null key into the text "null". A null value is treated the same way
      // when it is stored below.
      String k = String.valueOf(entry.getKey());
      int hk = k.hashCode();
      b ^= d - hk;
      int e = b | hk;
      Integer.rotateLeft(d, c & 31);
      for (int i = 0; i < 4; i += 1) {
        d += Integer.reverseBytes(c) ^ c;
      }
      int f = c - d * c;
      d = (d ^ (hk + b ^ (e ^ b & 962))) + Integer.rotateLeft(b, this.seed & 31);
      c = f - (f ^ b);
      // The hex suffix depends on state carried across entries, so the same key gets a different
      // suffix at a different position. If two built keys coincide, the later put replaces the
      // earlier entry.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(d, 20) + c ^ b), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Count occurrences of trimmed strings, each tagged with a mixed hex suffix.
   *
   * @param values source strings.
   * @return count map.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int b = this.seed;
    int c = Integer.reverseBytes(b), d = 787158433, e = c ^ 0x2EEB15A1, f = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < f; i += 1) {
      String s = values[i];
      // A null element hashes as 0, so it still advances the running state.
      int h = s == null ? 0 : s.hashCode();
      int k = d + (((this.seed | e) ^ e & 890) - ((d | d) ^ d & 283));
      for (int j = 0; j < 3; j += 1) {
        k = e * b;
      }
      b ^= h;
      d = k - k - k * b;
      // The suffix is the low 5 bits in hex, from "0" to "1f". A null element counts as "" plus
      // that suffix. Counts merge only when both the trimmed text and the suffix match.
      String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(d, 6) + e ^ b) & 31);
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Expand an integer seed into a list of derived longs.
   *
   * @param x integer seed.
   * @return derived 64-bit values.
   */
  public List<Long> expandLongs(int x) {
    int a = seed ^ x;
    int reversed = Integer.reverse(a);
    int b = 787158181;
    int c = reversed ^ 0x2EEB14A5;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, x));
    for (int i = 0; i < n; i += 1) {
      a += (b << (seed & 31)) + c * b;
      b = Integer.reverseBytes(b + i ^ c - c) ^ c;
      if ((Integer.bitCount(b) ^ b) == b) {
        a -= b - i;
      } else {
        b -= c * a;
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(b, 16) - c ^ a) << 32 ^ b & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Build an 8-bucket histogram from the characters of the text.
   *
   * @param text source text.
   * @return 8 bucket counts.
   */
  public int[] charHistogram(String text) {
    int local = seed, swapped = Integer.reverseBytes(local), state = 787158490, c = swapped ^ 0x2EEB15DA;
    String s = text == null ? "" : text;
    // n counts the first 64 characters at most. The loop below reads them from position n - 1 back
    // to 0.
    int n = Math.min(s.length(), 64);
    int[] buc = new int[8];
    for (int i = 0; i < n; i += 1) {
      char ch = s.charAt(n - 1 - i);
      for (int k = 2; k-- > 0; ) {
        if ((local + state) * 461 != c) {
          local ^= (c | ch) ^ c & 145;
        } else {
          local = (local + c) * 967 + Integer.rotateLeft(c, seed & 31);
        }
      }
      int d = state ^ state + state + Integer.rotateRight(local, state & 31);
      int e = d + (seed ^ c ^ (Integer.highestOneBit(c) ^ d));
      local = seed + e - (local & 301 ^ (local | e));
      state = (e | local) ^ local & 630;
      c = c - local - (Integer.highestOneBit(c) ^ state);
      // Each character adds 1 to 4 to exactly one bucket, so the eight counts sum to between n and
      // 4n. Clearing the sign bit keeps the index in 0..7.
      buc[((Integer.rotateLeft(state, 27) - c ^ local) & 0x7FFFFFFF) % 8] += (c & 3) + 1;
    }
    return buc;
  }

  /**
   * Mix an externally supplied counter value with the current seed.
   *
   * @param counter external counter.
   * @return mixed integer.
   */
  public int mixCounterWith(int counter) {
    // A new SeedFactory is built on every call. The result depends on what mixCounter returns for
    // this counter, and on the current seed.
    int mixed = new SeedFactory().mixCounter(counter);
    int x = this.seed ^ mixed;
    int y = Integer.reverse(x) ^ 0x2EEB167C;
    int local = this.seed;
    int rounds = 3;
    int sel = (787158652 + local) * 339 & 3;
    // Only selector values 2 and 3 take this branch. Values 0 and 1 leave x unchanged.
    if (sel != 0 && sel != 1) {
      x -= 787158652 * local;
    }
    int acc = x * x + y * mixed;
    int z = (y + x) * 985;
    while (rounds-- > 0) {
      acc = acc + acc ^ (Integer.reverseBytes(acc) ^ x);
      x -= this.seed + acc;
    }
    int w = z + (z + acc + (Integer.bitCount(mixed) ^ x));
    return Integer.rotateLeft(acc, 6) - w ^ x;
  }

  /**
   * Render a 6-bit printable ASCII string from the input text.
   *
   * @param input source text.
   * @return printable output string.
   */
  public String toPrintable(String input) {
    int e = seed;
    int h = 0x2EEB150D ^ Integer.reverse(e);
    String p = input == null ? "" : input;
    int l = Math.min(p.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < l; i += 1) {
      char t = p.charAt(i);
      int r = h - seed ^ h << (seed & 31);
      e ^= r << (h & 31);
      for (int j = 0; j < 3; j += 1) {
        e ^= seed * r ^ r - seed;
        h ^= Integer.reverseBytes(h) ^ r;
      }
      h = h ^ r ^ h - t;
      // Six bits plus 32 gives code points 32..95, from space to underscore. The output has one
      // character per input character, up to 64.
      b.append((char) (((Integer.rotateLeft(r, 6) + h ^ e) & 63) + 32));
    }
    return b.toString();
  }

  /**
   * Build a compact 10-bucket hash histogram for text input.
   *
   * @param input source text.
   * @return 10 bucket counts.
   */
  public int[] hashHistogram10(String input) {
    int e = seed;
    int bits = Integer.bitCount(e);
    int h = 787158198;
    int g = bits ^ 0x2EEB14B6;
    String p = input == null ? "" : input;
    int l = Math.min(p.length(), 64);
    int[] buc = new int[10];
    for (int i = 0; i < l; i += 1) {
      char t = p.charAt(i);
      for (int k = 0; k < 2; k += 1) {
        int x = h + h;
        g = x - ((Integer.reverseBytes(e) ^ e) + (x + h) * 529);
      }
      int r = t & 31;
      h = Integer.rotateLeft(g, r);
      g -= h * h;
      int y = g & 31;
      switch (Integer.rotateLeft(h, y) & 3) {
        case 0: {
          g = e - seed;
          break;
        }
        case 1: {
          g += (g >>> y) + (h >> (h & 31));
          break;
        }
        case 2: {
          g ^= h - seed + (h + e) * 593;
          break;
        }
        case 3: {
          e -= (Integer.bitCount(g) ^ h) - ((e | e) ^ e & 986);
          break;
        }
        default: {
          g ^= (g + g) * 943 - (h - t);
        }
      }
      e ^= Integer.rotateLeft(e, r) + ((g | e) ^ g & 413);
      // Each character adds 1 to 4 to a single bucket, and the masked index stays in 0..9.
      buc[((Integer.rotateLeft(h, 21) - g ^ e) & 0x7FFFFFFF) % 10] += (g & 3) + 1;
    }
    return buc;
  }

  /**
   * Copy a map, prefixing each key and appending a mixed hex suffix to it.
   *
   * @param src source map.
   * @param prefix prefix to add.
   * @return map copy.
   */
  public Map<String, String> hashMapKeys(Map<String, String> src, String prefix) {
    int local = seed;
    Integer.reverse(local);
    // A LinkedHashMap keeps the output in the iteration order of src.
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    int o = 787158227;
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hc = k.hashCode();
      int j = o >> (local & 31);
      for (int x = 0; x < 2; x += 1) {
        j -= j + local;
        local ^= seed * o;
      }
      local -= (seed + local) * 697;
      switch (o >>> (j & 31) & 3) {
        case 0 -> o -= Integer.rotateRight(local, local & 31);
        case 1 -> o ^= (Integer.bitCount(j) ^ o) + (j - seed);
        default -> local += (hc + local) * 379 ^ ((o | o) ^ o & 878);
      }
      int h = j + local;
      // The suffix comes from state that runs across all entries. If two resulting keys are equal,
      // the later value overwrites the earlier one.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(o, 5) + h ^ local), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Accumulate a long digest from a 2D integer matrix using primitive mixing steps.
   *
   * @param m source matrix.
   * @return packed digest.
   */
  public long digestMatrix(int[][] m) {
    int h = seed, swapped = Integer.reverseBytes(h), n = 787158905, l = swapped ^ 0x2EEB1779;
    // At most 16 rows, and at most 16 columns of each row, are read. Rows of different lengths are
    // fine.
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r += 1) {
      int[] row = m[r];
      // A null row is skipped without touching the state. The row index takes no part in the mix,
      // so a null row has the same effect as leaving that row out.
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c += 1) {
        int v = m[r][c];
        int x = n ^ (Integer.highestOneBit(seed) ^ h ^ ((n | l) ^ n & 595));
        l ^= (l ^ seed) + (h + seed) * 159;
        if ((Integer.lowestOneBit(seed) ^ x) <= x) {
          h ^= (x ^ x) - (l - l);
          n = x ^ x - h;
        } else {
          n = x - (((seed | x) ^ x & 366) - ((h | h) ^ h & 749));
        }
        h -= Integer.rotateRight(l, v & 31);
      }
    }
    return (long) (Integer.rotateLeft(n, 1) + l ^ h) << 32 ^ n & 0xFFFFFFFFL;
  }

  /**
   * Mix integers and sort the results with a selection sort.
   *
   * @param values values to mix.
   * @param descending whether to sort descending.
   * @return sorted mixed values.
   */
  public int[] sortIntsBySelection(int[] values, boolean descending) {
    int h = seed, l = Integer.bitCount(h);
    int n = 787158544, o = l ^ 0x2EEB1610;
    int cnt = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[cnt];
    for (int i = 0; i < cnt; i += 1) {
      int x = values[i];
      int m = o ^ ((seed + o) * 287 ^ h - n);
      int z = m - ((m | h) ^ m & 446);
      switch (Integer.rotateRight(z, z & 31) & 3) {
        case 0 -> h = (h | z) ^ z & 246;
        case 1 -> z = n * n + (n + n);
        case 2 -> n += h + n;
        default -> z -= n >> (x & 31);
      }
      o = Integer.rotateRight(h, (z ^ (Integer.lowestOneBit(seed) ^ h)) & 31);
      out[i] = Integer.rotateLeft(n, 9) - o ^ h;
    }
    // Selection sort swaps across gaps, so equal mixed values may change their relative order. A
    // swap with itself when min == i leaves the array unchanged.
    for (int i = 0; i < cnt; i += 1) {
      int min = i;
      for (int j = i + 1; j < cnt; j++) {
        if (descending ? out[j] > out[min] : out[j] < out[min]) {
          min = j;
        }
      }
      int tmp = out[i];
      out[i] = out[min];
      out[min] = tmp;
    }
    return out;
  }

  /**
   * Scramble an integer using a bounded sequence of primitive integer operations.
   *
   * @param v value to scramble.
   * @return scrambled integer.
   */
  public int scrambleInt(int v) {
    int a = seed ^ v;
    int swapped = Integer.reverseBytes(a);
    int d = 787158773;
    int b = swapped ^ 0x2EEB16F5;
    int p = (Integer.bitCount(b) ^ a) & 3;
    int rounds = 1;
    switch (p) {
      case 0: {
        d = 0x2EEB16F5 ^ (a ^ b);
        break;
      }
      case 1: {
        b += Integer.rotateRight(787158773, v & 31);
        break;
      }
      case 2: {
        b -= (787158773 << (a & 31)) - Integer.rotateRight(b, b & 31);
        break;
      }
      default: {
        a ^= (787158773 >> (v & 31)) - (a + v);
      }
    }
    int f = a ^ d + b;
    int g = d - b * v;
    int h = b + (b + v ^ ((b | g) ^ b & 490));
    int k = (v + g) * 155 ^ ((h | g) ^ h & 417) ^ h;
    while (rounds-- > 0) {
      int t = k ^ (f ^ f);
      k = t - t * t;
    }
    return k ^ (f ^ Integer.rotateLeft(g, 31));
  }

  /**
   * Compute running prefix sums over an integer array.
   *
   * @param values integer values to accumulate.
   * @return prefix sums packed as scrambled long values.
   */
  public long[] prefixSums(int[] values) {
    int local = seed;
    int state = 0x2EEB165B ^ Integer.reverse(local);
    int sec = values == null ? 0 : Math.min(values.length, 32);
    long[] acc = new long[sec];
    long run = 0L;
    for (int i = 0; i < sec; i += 1) {
      int x = values[i];
      int z = local ^ x;
      int mix = z - (state + state ^ ((z | state) ^ z & 245));
      int shift = x & 31;
      switch (Integer.rotateLeft(state, shift) & 3) {
        case 0 -> state += x * state + Integer.rotateLeft(local, shift);
        case 1 -> mix = state - seed + (Integer.bitCount(seed) ^ state);
        default -> mix = state * local;
      }
      int w = local ^ mix ^ (mix + state) * 255;
      local ^= (local >> (state & 31)) - (local + w);
      // run is a long, and adding to it wraps on overflow. acc[i] holds the running sum of the
      // first i + 1 packed terms.
      run += (long) (Integer.rotateLeft(w, 1) + state ^ local) << 32 ^ w & 0xFFFFFFFFL;
      acc[i] = run;
    }
    return acc;
  }

  /**
   * Cipher bytes with a seed-derived integer stream.
   *
   * @param msg input bytes.
   * @param key derived key integer.
   * @return ciphered bytes.
   */
  public byte[] cipherBytes(byte[] msg, int key) {
    int k = key ^ seed;
    int reversed = Integer.reverse(k);
    int s = 787158694;
    int t = reversed ^ 0x2EEB16A6;
    int tot = msg == null ? 0 : Math.min(msg.length, 32);
    byte[] out = new byte[tot];
    for (int i = 0; i < tot; i += 1) {
      byte m = msg[i];
      int rounds = 4;
      int shift;
      // The body runs exactly four times. shift keeps its value from the last pass and is reused
      // below.
      do {
        shift = s & 31;
        if (t >> shift != 30) {
          t = Integer.rotateRight(s, seed & 31);
        } else {
          t ^= (Integer.highestOneBit(k) ^ s) - (seed + t) * 557;
        }
      } while (--rounds > 0);
      // m is a byte and is sign-extended to int here. Any negative byte therefore makes
      // highestOneBit return Integer.MIN_VALUE.
      int u = k + (Integer.highestOneBit(m) ^ t ^ Integer.rotateLeft(t, shift));
      // k carries from one position to the next and takes in each input byte. Every output byte
      // depends on all earlier input bytes as well as on key and seed.
      k = u + (m + u ^ ((seed | s) ^ s & 758));
      t ^= (s >>> shift) + (k + t) * 109;
      for (int e = 2; e-- > 0; ) {
        int w = s ^ (Integer.lowestOneBit(seed) ^ t) + (s >> (k & 31));
        s = w ^ t + w;
      }
      out[i] = (byte) (Integer.rotateLeft(s, 30) - t ^ k);
    }
    return out;
  }

  /**
   * Mix an integer through a small table of derived values.
   *
   * @param v source integer.
   * @return mixed integer.
   */
  public int mixIntTable(int v) {
    int x = seed ^ v;
    int y = 0x2EEB16C9 ^ Integer.bitCount(x);
    int local = seed;
    int z = x + local;
    int w = z + ((z + x) * 835 - (Integer.lowestOneBit(local) ^ z));
    for (int k = 2; k >= 0; k--) {
      y = y - seed + (x + k) * 481;
    }
    int[] arr = new int[3];
    arr[0] = x + seed;
    arr[1] = (y | w) ^ y & 549;
    arr[2] = w - seed;
    for (int i = 0; i < 3; i++) {
      w += arr[i] + x;
    }
    return Integer.rotateLeft(w, 7) ^ x ^ y + (y << (v & 31));
  }

  /**
   * Derive one byte per input position from the input length and seed value.
   *
   * @param msg bytes to mix.
   * @param seedVal integer seed value.
   * @return mixed bytes.
   */
  public byte[] mixBytesAlt(byte[] msg, int seedVal) {
    int b = seedVal ^ seed;
    int bits = Integer.bitCount(b);
    int state = 787158958;
    int acc = bits ^ 0x2EEB17AE;
    int tot = msg == null ? 0 : Math.min(msg.length, 32);
    byte[] out = new byte[tot];
    for (int i = 0; i < tot; i += 1) {
      byte t = msg[i];
      state -= (b ^ state) + ((state | b) ^ state & 294);
      acc -= b + seed + (b >> (state & 31));
      if (((b | acc) ^ b & 121) >= 23) {
        int zero = b ^ b;
        state = zero - (b * seed ^ (zero ^ b));
      } else {
        acc = acc & 158 ^ (acc | acc);
      }
      b -= seed * b;
      out[i] = (byte) (Integer.rotateLeft(state, 11) ^ b ^ acc);
    }
    return out;
  }

  /**
   * Cluster integers by computed modulus-9 groups.
   *
   * @param data integers to cluster.
   * @return grouped map.
   */
  public Map<Integer, List<Integer>> groupIntsMod9(int[] data) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int e = 787158602;
    int g = bits ^ 0x2EEB164A;
    int w = data == null ? 0 : Math.min(data.length, 32);
    // A TreeMap returns the buckets in ascending order. Only buckets that received a value are
    // present.
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < w; i += 1) {
      int v = data[i];
      int y = h + ((Integer.highestOneBit(g) ^ e) + e * e);
      int s = y + (e ^ y);
      switch (e + g & 3) {
        case 0 -> s = (Integer.reverseBytes(g) ^ g) + Integer.rotateRight(g, v & 31);
        case 1 -> e = (e + s) * 931;
        case 2 -> g += (Integer.reverse(seed) ^ s) ^ (e - s);
        case 3 -> e -= (e + e) * 159 - (Integer.reverseBytes(seed) ^ e);
        default -> g += Integer.rotateRight(s, s & 31) ^ (Integer.bitCount(e) ^ e);
      }
      g = g ^ e - s ^ (s << (e & 31)) + (s ^ s);
      h = s + (s - s);
      if (Integer.rotateRight(e, v & 31) >= g) {
        int r = Integer.rotateRight(h, seed & 31);
        h = r ^ Integer.rotateLeft(r, r & 31);
      } else {
        e += (seed + h) * 957;
      }
      // The sign bit is cleared before % 9, so the bucket stays in 0..8.
      int bucket = ((Integer.rotateLeft(e, 1) ^ h ^ g) & 0x7FFFFFFF) % 9;
      List<Integer> bucketList = buckets.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<>();
        buckets.put(bucket, bucketList);
      }
      // The stored value is the input mixed with g, not v itself.
      bucketList.add(v ^ g);
    }
    return buckets;
  }

  /**
   * Split text into chunks using a rolling marker rule.
   *
   * @param value source text.
   * @return list of chunk strings.
   */
  public List<String> chunkString(String value) {
    int swapped = Integer.reverseBytes(seed);
    int s = 787158946;
    int a = swapped ^ 0x2EEB17A2;
    String p = value == null ? "" : value;
    int lim = Math.min(p.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < lim; i += 1) {
      char t = p.charAt(i);
      a += a * s;
      int rot = Integer.rotateLeft(a, s & 31);
      int shift = t & 31;
      int bb = rot ^ Integer.rotateRight(s, shift) + Integer.rotateLeft(a, shift);
      switch (bb - a & 3) {
        case 0 -> s -= a ^ bb;
        case 1 -> bb -= s + s - (Integer.reverse(bb) ^ s);
        case 2 -> s ^= s * bb - (bb - bb);
        default -> a = Integer.rotateLeft(bb, shift) - (a ^ s);
      }
      b.append(t);
      int chk = Integer.rotateLeft(s, 4) ^ bb ^ a;
      // A chunk closes after any character whose check value has bits 1 and 2 clear. Joined in
      // order, the chunks give back the first 64 characters, and no chunk is empty.
      if ((chk & 6) == 0) {
        parts.add(b.toString());
        b = new StringBuilder();
      }
    }
    // Characters left over after the last marker form one final chunk. Empty input gives an empty
    // list.
    if (b.length() > 0) {
      parts.add(b.toString());
    }
    return parts;
  }

  /**
   * Search for the positions where a computed integer matches a target.
   *
   * @param data values to search.
   * @param target searched target.
   * @return last matching index or {@code -1}.
   */
  public int indexOfMatch(int[] data, int target) {
    int h = seed ^ target;
    int swapped = Integer.reverseBytes(h);
    int n = 787158089;
    int l = swapped ^ 0x2EEB1449;
    int tot = data == null ? 0 : Math.min(data.length, 32);
    int idx = -1;
    for (int i = 0; i < tot; i += 1) {
      int v = data[i];
      if (Integer.rotateLeft(l, n & 31) != n) {
        n += (n ^ seed) - (l + h);
        h ^= n + seed + ((seed | l) ^ l & 808);
      } else {
        l = l - v ^ (l ^ n);
      }
      h ^= (l + h) * 285 - (seed ^ h);
      int m = Integer.rotateRight(h, n & 31) + (Integer.lowestOneBit(n) ^ n);
      n -= Integer.highestOneBit(seed) ^ h;
      l = m - ((n >> (m & 31)) - v * n);
      // The scan goes on after a match, so the last matching index wins. Only the first 32
      // elements are tested, and -1 means no match.
      if ((Integer.rotateLeft(n, 8) + l ^ h) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Mix integers and sort the results with a selection sort.
   *
   * @param data integers to mix.
   * @param desc ordering flag.
   * @return sorted mixed values.
   */
  public int[] sortIntsByPivot(int[] data, boolean desc) {
    int h = seed;
    Integer.reverseBytes(h);
    int tot = data == null ? 0 : Math.min(data.length, 32);
    int[] outsec = new int[tot];
    int state = 787158038;
    for (int i = 0; i < tot; i += 1) {
      int e = data[i];
      int m = (seed | state) ^ state & 963;
      state -= Integer.highestOneBit(e) ^ state;
      if ((Integer.reverse(0) ^ h) <= h) {
        h += (h << (e & 31)) + (Integer.reverseBytes(state) ^ h);
      } else {
        state += h ^ m ^ state - h;
      }
      int t = m + state * state;
      outsec[i] = Integer.rotateLeft(state, 15) ^ h ^ t;
    }
    for (int i = 0; i < tot; i++) {
      int min = i;
      for (int j = i + 1; j < tot; j++) {
        if (desc ? outsec[j] > outsec[min] : outsec[j] < outsec[min]) min = j;
      }
      int tmp = outsec[i];
      outsec[i] = outsec[min];
      outsec[min] = tmp;
    }
    return outsec;
  }

  /**
   * Combine matrix values with a compact primitive mixing sequence.
   *
   * @param m matrix to read.
   * @return combined digest.
   */
  public long digestIntMatrix(int[][] m) {
    int a = seed, b = Integer.reverseBytes(a);
    int n = 787158400;
    int l = b ^ 0x2EEB1580;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r += 1) {
      int[] row = m[r];
      // Null rows are skipped and leave the digest state unchanged.
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c += 1) {
        int v2 = m[r][c];
        int x = l + (n & 755 ^ (n | a) ^ ((l | v2) ^ l & 299));
        n = a >> ((Integer.lowestOneBit(v2) ^ a) & 31);
        a -= n - n ^ n * v2;
        l = x ^ (Integer.rotateLeft(x, v2 & 31) ^ x * a);
        int y = l + n;
        switch (y * 887 & 3) {
          case 0 -> a -= (Integer.reverseBytes(n) ^ l) + (l + l);
          case 1 -> l ^= n ^ a ^ a + l;
          default -> a = y - Integer.rotateRight(l, a & 31);
        }
        for (int i = 2; i >= 0; i--) {
          int o = n | l;
          int z = l ^ (n & 241 ^ o) + (o ^ n & 833);
          l = z + (z << (i & 31));
        }
      }
    }
    return (long) (Integer.rotateLeft(n, 10) ^ a ^ l) << 32 ^ n & 0xFFFFFFFFL;
  }

  /**
   * Encode the text as a deterministic 6-bit printable string.
   *
   * @param value source text.
   * @return encoded printable string.
   */
  public String encodeChars(String value) {
    int local = seed;
    int reversed = Integer.reverse(local);
    int g = 787158797;
    int mix = reversed ^ 0x2EEB170D;
    String p = value == null ? "" : value;
    int len = Math.min(p.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int k = 0; k < len; k += 1) {
      int[] parts = new int[3];
      // Reads the first 64 characters at most, last to first, so the output is built in reverse
      // input order.
      char t = p.charAt(len - 1 - k);
      g ^= ((seed | local) ^ local & 416) - (Integer.lowestOneBit(g) ^ local);
      int d = Integer.rotateRight(mix, local & 31) ^ g + t;
      mix -= mix + seed;
      local = (d ^ g) - (g - g);
      parts[0] = (seed | mix) ^ mix & 329;
      parts[1] = local << (local & 31);
      parts[2] = (t + local) * 383;
      for (int n = 0; n < 3; n += 1) {
        int w = seed * g;
        g = g - parts[n] + w;
      }
      // Six bits offset by 32 give only code points 32..95, and each input character produces one
      // output character.
      b.append((char) (((Integer.rotateLeft(g, 28) + mix ^ local) & 63) + 32));
    }
    return b.toString();
  }

  /**
   * Transform bytes with a seeded integer state.
   *
   * @param msg bytes to mix.
   * @param seedVal integer seed value.
   * @return mixed bytes.
   */
  public byte[] transformBytes(byte[] msg, int seedVal) {
    int e = msg == null ? 0 : Math.min(msg.length, 32);
    int k = seedVal ^ seed;
    Integer.reverse(k);
    byte[] outsec = new byte[e];
    int fil = 787158834;
    for (int i = 0; i < e; i += 1) {
      byte m = msg[i];
      Integer.bitCount(m);
      int y = k - (k + fil) * 427;
      Integer.highestOneBit(seed);
      for (int j = 0; j < 3; j++) {
        fil += fil ^ fil ^ (y ^ y);
      }
      k = y - (Integer.lowestOneBit(m) ^ y);
      int z = (fil | seed) ^ fil & 529;
      switch ((fil ^ z) & 3) {
        case 0 -> z = fil + seed;
        case 1 -> fil -= Integer.reverse(seed) ^ fil;
        case 2 -> fil ^= fil * k;
        case 3 -> fil -= (fil + k) * 965;
        default -> fil ^= Integer.rotateRight(k, fil & 31);
      }
      outsec[i] = (byte) (Integer.rotateLeft(fil, 26) ^ k ^ z);
    }
    return outsec;
  }

  /**
   * Split input text, read backwards, into deterministic chunks using a marker rule.
   *
   * @param value source text.
   * @return list of chunk strings.
   */
  public List<String> splitChunks(String value) {
    int local = seed;
    int reversed = Integer.reverse(local);
    int k = 787158752;
    int i = reversed ^ 0x2EEB16E0;
    String p = value == null ? "" : value;
    int m = Math.min(p.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int n = 0; n < m; n += 1) {
      // Characters are taken from position m - 1 back to the first. Both the order of the chunks
      // and the text inside each chunk are therefore reversed.
      char t = p.charAt(m - 1 - n);
      if (((k | 1) ^ k & 602) > 18) {
        i += (seed + i) * 127 - (k + t);
      } else {
        local = local * seed ^ local - local;
      }
      switch (Integer.rotateRight(k, t & 31) & 3) {
        case 0 -> local = Integer.rotateLeft(i, local & 31);
        case 1 -> i += seed * local ^ local - i;
        default -> i -= local + i + (k + t);
      }
      int bb = k - ((seed + k) * 827 - Integer.rotateLeft(k, k & 31));
      i ^= (local ^ bb) + (i + local);
      k = bb + local ^ local * local;
      local += (seed + k) * 365;
      b.append(t);
      // The mask 6 tests bits 1 and 2. A chunk ends only when both are clear.
      if (((Integer.rotateLeft(k, 1) ^ local ^ i) & 6) == 0) {
        out.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0) {
      out.add(b.toString());
    }
    return out;
  }

  /**
   * Compute running prefix sums over an integer array with a second mixing scheme.
   *
   * @param seq integer sequence.
   * @return accumulated scrambled values.
   */
  public long[] prefixSumsAlt(int[] seq) {
    int local = seed;
    int bits = Integer.bitCount(local);
    int state = 787158729;
    int mix = bits ^ 0x2EEB16C9;
    int m = seq == null ? 0 : Math.min(seq.length, 32);
    long[] out = new long[m];
    long acc = 0L;
    for (int i = 0; i < m; i++) {
      int v = seq[i];
      if (seed + state == 10) {
        Integer.rotateLeft(state, local & 31);
        Integer.highestOneBit(seed);
      } else {
        state -= mix ^ mix ^ ((local | state) ^ local & 373);
      }
      int prod = local * v;
      local = prod + prod * state;
      mix = (local << (seed & 31)) - ((local | state) ^ local & 200);
      state -= state >>> (state & 31);
      // acc wraps on long overflow. out[i] is the running total after i + 1 elements.
      acc += (long) (Integer.rotateLeft(state, 3) + mix ^ local) << 32 ^ state & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mix integers and sort the results with a selection sort.
   *
   * @param values integers to mix.
   * @param descending ordering flag.
   * @return sorted mixed values.
   */
  public int[] sortIntsInPlace(int[] values, boolean descending) {
    int local = seed;
    int swapped = Integer.reverseBytes(local);
    int state = 787158409;
    int mix = swapped ^ 0x2EEB1589;
    int f = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[f];
    for (int i = 0; i < f; i += 1) {
      int e = values[i];
      state ^= Integer.bitCount(state) ^ local;
      int t = mix + ((Integer.reverseBytes(state) ^ state) - (mix + state) * 753);
      mix = t + (state - t);
      for (int j = 0; j < 3; j++) {
        state += local;
      }
      local ^= (e | state) ^ state & 169 ^ (state ^ local);
      out[i] = Integer.rotateLeft(state, 31) + mix ^ local;
    }
    for (int i = 0; i < f; i += 1) {
      int min = i;
      for (int j = i + 1; j < f; j++) {
        if (descending ? out[j] > out[min] : out[j] < out[min]) {
          min = j;
        }
      }
      int tmp = out[i];
      out[i] = out[min];
      out[min] = tmp;
    }
    return out;
  }

  /**
   * Mix two integers through a compact dual-source sequence.
   *
   * @param a first integer.
   * @param bv second integer.
   * @return mixed integer.
   */
  public int mixPair(int a, int bv) {
    int b = bv ^ a ^ seed;
    int bits = Integer.bitCount(b);
    int c = 787158677;
    int y = bits ^ 0x2EEB1695;
    int z = b + (b - y + (Integer.reverse(seed) ^ y));
    int local = seed;
    int w = z - (787158677 - local - (local ^ z));
    for (int i = 0; i < 3; i++) {
      y = (w + 787158677) * 75;
    }
    int r = y - (y - w - ((seed | w) ^ w & 457));
    if ((Integer.reverseBytes(w) ^ r) == w) {
      r = (w ^ w) + Integer.rotateLeft(w, a & 31);
      w = (w + r) * 201 ^ r - w;
    } else {
      c = 0x2EEB1695 ^ ((r | 0x2EEB1695) ^ r & 907) - (r - a);
    }
    return Integer.rotateLeft(c, 26) + r ^ w;
  }

  /**
   * Map each integer to a mixed integer.
   *
   * @param values source integers.
   * @return mixed integers.
   */
  public int[] mapInts(int[] values) {
    int n = seed;
    int swapped = Integer.reverseBytes(n);
    int k = 787158383;
    int mix = swapped ^ 0x2EEB156F;
    int i = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[i];
    for (int m = 0; m < i; m += 1) {
      int v = values[m];
      int j = k + k;
      for (int o = 0; o < 4; o++) {
        n -= j;
      }
      mix -= Integer.rotateLeft(n, seed & 31) ^ (mix ^ n);
      n = mix - v ^ ((v | k) ^ k & 420);
      k ^= n ^ mix;
      out[m] = Integer.rotateLeft(k, 12) + mix ^ n;
    }
    return out;
  }

  /**
   * Combine two integers through a deterministic multi-step integer pipeline.
   *
   * @param a first integer.
   * @param bv second integer.
   * @return combined integer.
   */
  public int combineInts(int a, int bv) {
    int b = bv ^ a ^ seed;
    int reversed = Integer.reverse(b);
    int k = 787158546;
    int t = reversed ^ 0x2EEB1612;
    for (int i = 0; i < 4; i++) {
      int o = b | k;
      if ((b & 0x3CE ^ o) == b) {
        k += o ^ b & 0x2B2 ^ seed * k;
      } else {
        k ^= t << (seed & 0x1F);
      }
    }
    int u = k + ((a + t) * 229 - (b ^ k));
    int rounds = 4;
    do {
      if (t + u != b) {
        u >>= u & 0x1F;
      } else {
        t = Integer.rotateLeft(t, u & 0x1F) ^ t;
      }
    } while (--rounds > 0);
    int w = t - seed * b;
    return Integer.rotateLeft(b ^ w, 10) + (w - ((w | b) ^ w & 0x3B)) ^ b;
  }

  /**
   * Compute a checksum-like fold over matrix values.
   *
   * @param m source matrix.
   * @return packed fold value.
   */
  public long checksumMatrix(int[][] m) {
    int local = seed;
    int g = Integer.reverseBytes(local) ^ 0x2EEB170C;
    int p = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < p; i += 1) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int q = Math.min(row.length, 16);
      for (int j = 0; j < q; j += 1) {
        int[] ar = new int[4];
        // Each row is read right to left across its first 16 columns, so reversing a row's leading
        // 16 values changes the result.
        int r = m[i][q - 1 - j];
        ar[0] = seed + local;
        ar[1] = local >> 12;
        ar[2] = (local | r) ^ local & 824;
        ar[3] = Integer.reverse(local) ^ 0x2EEB170C;
        for (int k = 0; k < 4; k++) {
          g += -1318010880 - (787158796 << (ar[k] & 31));
        }
        int x = g + 787158016;
        int shift = r & 31;
        g = x + Integer.rotateLeft(x, shift);
        int y = local + (g + r + ((local | g) ^ local & 729));
        local = (y ^ (y >>> shift) + (Integer.lowestOneBit(y) ^ 0x2EEB170C))
            - (Integer.rotateLeft(g, 12) - (787158796 - r)) + Integer.rotateRight(787158796, g & 31);
      }
    }
    return (long) (Integer.rotateLeft(787158796, 19) ^ local ^ g) << 32 ^ 787158796 & 0xFFFFFFFFL;
  }

  /**
   * Split text, read backwards, into chunks using a mixed state transition rule.
   *
   * @param value source text.
   * @return list of chunks.
   */
  public List<String> splitWords(String value) {
    int local = seed, bits = Integer.bitCount(local);
    int state = 787158163;
    int mix = bits ^ 0x2EEB1493;
    String p = value == null ? "" : value;
    int m = Math.min(p.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < m; i += 1) {
      int[] parts = new int[2];
      // Reads the first 64 characters at most, last to first, so each chunk holds reversed text.
      char t = p.charAt(m - 1 - i);
      int x = local - (mix - local + mix * t);
      parts[0] = seed ^ mix;
      parts[1] = state - x;
      for (int j = 0; j < 2; j++) {
        state ^= state - parts[j];
      }
      int y = state + (state ^ seed);
      local = x + (x - y);
      int z = Integer.rotateRight(mix, seed & 31) - (y + local);
      int sel = ((z | seed) ^ z & 656) & 3;
      if (sel != 0) {
        state = sel != 1 ? z - (Integer.reverseBytes(mix) ^ local) : z + (((seed | local) ^ local & 746) - (mix + local) * 289);
      } else {
        state = Integer.reverseBytes(mix) ^ mix ^ ((local | mix) ^ local & 621) ^ z;
      }
      b.append(t);
      // The mask 5 tests bits 0 and 2. A chunk ends after the current character when both are
      // clear.
      int check = (Integer.rotateLeft(state, 12) - mix ^ local) & 5;
      if (check == 0) {
        out.add(b.toString());
        b = new StringBuilder();
      }
    }
    // Any trailing partial chunk is kept, so the chunks together hold every character that was
    // read.
    if (b.length() > 0) {
      out.add(b.toString());
    }
    return out;
  }

  /**
   * Build a 15-bucket histogram using an alternate character mixer.
   *
   * @param value source text.
   * @return 15 bucket counts.
   */
  public int[] charHistogram15(String value) {
    int reversed = Integer.reverse(seed);
    int state = 787158280;
    int mix = reversed ^ 0x2EEB1508;
    String p = value == null ? "" : value;
    int c = Math.min(p.length(), 64);
    int[] buc = new int[15];
    for (int i = 0; i < c; i += 1) {
      char t = p.charAt(c - 1 - i);
      int x = mix - t - (mix + state);
      int shift = state & 31;
      int y = state >>> shift;
      mix = y - seed * state;
      int z = x ^ (x ^ t) - (state << (t & 31));
      if (Integer.rotateRight(mix, z & 31) != mix) {
        mix -= (Integer.reverseBytes(t) ^ z) + Integer.rotateLeft(state, shift);
        y = state + ((z | z) ^ z & 678);
      }
      int w = y - seed;
      int rounds = 4;
      do {
        if (y * mix != rounds) {
          y = (y | w) ^ y & 565 ^ y;
        } else {
          y -= (Integer.lowestOneBit(w) ^ y) + (w + mix) * 615;
        }
      } while (--rounds > 0);
      // Each character adds 1 to 4 to one of the 15 buckets. The sign bit is cleared first, so the
      // % 15 result is never negative.
      buc[((w ^ Integer.rotateLeft(y, 29) - mix) & 0x7FFFFFFF) % 15] += (mix & 3) + 1;
      state = y;
    }
    return buc;
  }

  /**
   * Mix two integer keys into a deterministic 64-bit result, finishing with a Euclidean remainder loop.
   *
   * @param a first integer key.
   * @param b second integer key.
   * @return mixed 64-bit value.
   */
  public long mixPairLong(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverse(x) ^ 0x2EEB1478;
    int local = seed;
    int z = 787158136 * y ^ x + local;
    int u = x - (x + local - (y + x) * 349);
    int v = local * z;
    int r = (Integer.reverseBytes(v) ^ v) + (u ^ z) ^ z;
    int s = v + (((u | a) ^ u & 283) + (v + u));
    for (int i = 0; i < 2; i++) {
      if (((s | i) ^ s & 529) <= 3) {
        r ^= seed + s;
      } else {
        s += (r | i) ^ r & 742;
      }
    }
    // Widening to long before Math.abs lets Integer.MIN_VALUE come out as 2147483648. The + 1
    // keeps both operands at least 1, so the first remainder never divides by zero.
    long p = Math.abs((long) a) + (u & 255) + 1L;
    long q = Math.abs((long) b) + (r & 255) + 1L;
    // The same Euclidean loop as in gcdMix. It ends once the divisor reaches zero, with the gcd of
    // p and q left in prev.
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // The int expression is sign-extended before the XOR, so a negative value also changes the
        // upper 32 bits of the result.
        return prev ^ (u ^ Integer.rotateLeft(r, 5) ^ s);
      }
      q = prev % p;
    }
  }

  /**
   * Hash a string with a caller-provided integer seed.
   *
   * @param value source string.
   * @param seedVal integer seed value.
   * @return seeded integer hash.
   */
  public int hashStringSeeded(String value, int seedVal) {
    int mix = seedVal ^ seed, swapped = Integer.reverseBytes(mix), state = 787158879, acc = swapped ^ 0x2EEB175F;
    String p = value == null ? "" : value;
    int m = Math.min(p.length(), 64);
    for (int i = 0; i < m; i += 1) {
      // Reads the first 64 characters at most, from last to first. Characters beyond 64 do not
      // affect the hash.
      char t = p.charAt(m - 1 - i);
      for (int k = 0; k < 3; k++) {
        state = (state + mix) * 177 ^ mix >> (t & 31);
        mix += (acc + state) * 967;
      }
      int u = state ^ acc + t;
      int w = acc + (Integer.highestOneBit(t) ^ u);
      mix ^= mix >>> (w & 31);
      int z = w + (u * mix + (mix >>> (seed & 31)));
      acc = z & 67 ^ (z | u);
      state = Integer.rotateLeft(u, seed & 31);
    }
    return Integer.rotateLeft(state, 31) - acc ^ mix;
  }

  /**
   * Derive one byte per input position from the input length and seed value.
   *
   * @param input bytes to scramble.
   * @param seedVal integer seed value.
   * @return scrambled bytes.
   */
  public byte[] scrambleBytes(byte[] input, int seedVal) {
    int x = seedVal ^ seed;
    int bits = Integer.bitCount(x);
    int state = 787158044;
    int mix = bits ^ 0x2EEB141C;
    // Output length is the input length capped at 32. A null input gives an empty array.
    int m = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[m];
    for (int i = 0; i < m; i += 1) {
      byte t = input[i];
      for (int k = 0; k < 2; k++) {
        int w = state ^ (mix + state) * 583 + (Integer.highestOneBit(seed) ^ state);
        state = w + (seed + w) * 559;
      }
      x = x + ((mix | seed) ^ mix & 936) + (state + seed);
      mix ^= x >> (x & 31);
      switch (mix - x & 3) {
        case 0 -> mix += Integer.rotateLeft(state, seed & 31) - Integer.rotateLeft(x, mix & 31);
        case 1 -> state -= Integer.lowestOneBit(seed) ^ x ^ (state + x) * 865;
        default -> state = (Integer.lowestOneBit(seed) ^ state) + (x << (state & 31));
      }
      out[i] = (byte) (Integer.rotateLeft(state, 20) + mix ^ x);
    }
    return out;
  }

  /**
   * Build a folded numeric summary from a 2D integer matrix.
   *
   * @param m source matrix.
   * @return folded digest.
   */
  public long digestMatrixAlt(int[][] m) {
    // cr is the shared limit for both rows and columns, so at most a 16 x 16 block is folded.
    int cr = 16, b = seed, reversed = Integer.reverse(b);
    int n = 787158332;
    int l = reversed ^ 0x2EEB153C;
    int rows = m == null ? 0 : Math.min(m.length, cr);
    for (int i = 0; i < rows; i += 1) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int cnt = Math.min(row.length, cr);
      for (int j = 0; j < cnt; j += 1) {
        int v = m[i][j];
        if ((b + b) * 911 != b) {
          int d = b + (b ^ v ^ b + n);
          b = d - (l - d);
        } else {
          l += l ^ v;
        }
        int c = n + (n - seed);
        int d = l + c - (c >> (v & 31));
        for (int k = 0; k < 2; k++) {
          if (b - c < c) {
            c += Integer.rotateLeft(d, seed & 31) - Integer.rotateLeft(d, b & 31);
          } else {
            d *= d;
          }
        }
        l = d ^ Integer.rotateRight(b, c & 31);
        n = c + (b * c - Integer.rotateRight(c, l & 31));
        b ^= n ^ l;
      }
    }
    return (long) (Integer.rotateLeft(n, 30) + l ^ b) << 32 ^ n & 0xFFFFFFFFL;
  }
}
