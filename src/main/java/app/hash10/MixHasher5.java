/*
 * Turns ints, int grids, long and double arrays, byte arrays, strings, string arrays and string
 * maps into deterministic scrambled results. Each method seeds its own local acc, mix and state
 * words from the mutable seed field and fixed constants, then folds the capped input into them one
 * element at a time. No method writes any field, so seed is the only state the calls share: apart
 * from what IntMixer.mixScalar returns, the same input and seed give the same output in any call
 * order. The array and long hashes and the long generators pack a final mix into the upper 32 bits
 * and acc into the lower 32. The map methods append hex suffixes to keys, and the euclid methods
 * XOR a greatest common divisor with a seed-derived mask.
 */
package app.hash10;

import app.hash31.IntMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines; every result depends on {@link #seed}.
 * Inputs are capped (arrays to 16 or 32 entries, strings to 64 chars).
 */
public final class MixHasher5
{
  public final long salt;

  /**
   * Sets only salt; seed already holds its initializer value by the time this body runs.
   */
  public MixHasher5()
  {
    salt = 523754713L;
  }

  /**
   * Counts the first 32 strings of arr under keys made of the trimmed string plus a hex suffix
   * from a chain that mixes in each hash code. A null array gives an empty map, and a null element
   * counts under a key whose body is empty. acc and mix carry from one element to the next, so the
   * same string at two positions can get different suffixes and then be counted under two keys.
   */
  public Map<String, Integer> countHashedStrings(String[] arr)
  {
    int reverseBytes = Integer.reverseBytes(seed);
    int acc = 523755422;
    int mix = reverseBytes ^ 0x1F37DF9E;

    // A null array is treated as empty, and longer arrays are cut: an array of 40 elements
    // processes only indices 0 to 31.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int code;
      if (s == null) {
        code = 0;
      } else {
        code = s.hashCode();
      }
      int t = mix - acc;
      for (int j = 0; j < 2; j++) {
        t ^= (mix | acc) ^ mix & 0x1F7 ^ ((mix | mix) ^ mix & 0x24D);
      }
      mix = Integer.rotateRight(t, mix & 0x1F) ^ ((acc | code) ^ acc & 0xF9);
      int u = (t ^ (Integer.reverse(mix) ^ acc) - (mix ^ mix)) + (acc - code);
      int merged = mix | code;
      // branch is the low two bits of (mix & 0x72) ^ merged, so it is 0 to 3 and picks exactly one
      // of the four updates below; only branch 0 multiplies acc by seed.
      int branch = (mix & 0x72 ^ merged) & 0x3;
      int count = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mix ^= branch != 3 ? (u + acc) * 783 ^ (seed ^ mix) : mix & 0x142 ^ merged;
          } else {
            mix += Integer.rotateRight(u, u & 0x1F);
          }
        } else {
          u += Integer.rotateRight(u, code & 0x1F);
        }
      } else {
        acc *= seed;
      }
      // The suffix is Integer.toHexString of a 5-bit value, so it is one or two lowercase hex
      // digits: " ab " with a suffix value of 26 becomes "ab1a". Because of trimming, "ab" and "
      // ab" can land on the same key.
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) - mix ^ u) & 0x1F);
      // An existing key raises its count by one and a new key starts at 1; LinkedHashMap keeps the
      // keys in first-seen order.
      Integer cur = m.get(key);
      if (cur != null) {
        count = 1 + cur.intValue();
      }
      m.put(key, count);
    }
    return m;
  }

  /**
   * Read by every method here; it is public and non-final, so a change between calls feeds into
   * every later result.
   */
  public int seed = 203907;

  /**
   * Splits the first 64 characters of text, read back to front, into consecutive chunks, closing a
   * chunk after any character for which the low three bits of a mix of acc and state are zero.
   * Joining the chunks gives those characters reversed: for "abc" with cuts after 'c' and after
   * 'a', the result is ["c", "ba"]. Null or empty text gives an empty list.
   */
  public List<String> splitByCheck(String text)
  {
    int state = this.seed;
    int acc = Integer.bitCount(state) ^ 0x1F37E065;

    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Index n-1-i walks from the last kept character to the first, so for a 70-character text
      // the first character read is index 63, not 69.
      char ch = s.charAt(n - 1 - i);

      int m = (acc + ch) * 91;
      int t;
      // The signed comparison on state chooses between a left shift of state with a seed term and
      // an arithmetic right shift; Java uses only the low five bits of an int shift count, which
      // the & 0x1F makes explicit.
      if (-1508448295 < state) {
        int current = this.seed;
        t = state << (m & 0x1F) ^ (523755621 + current) * 199;
        m -= Integer.reverse(current) ^ m;
      } else {
        t = state + ((state >> (m & 0x1F)) - (Integer.bitCount(m) ^ state));
      }
      // The terms are built from the current m before the loop, and each is XORed into m with the
      // same constant; after the four passes the constant cancels, leaving m XOR all four terms.
      int[] terms = { t + m, (523755621 + ch) * 189, Integer.bitCount(this.seed) ^ 0x1F37E065, m - 523755621 };
      for (int k = 0; k < 4; k++) {
        m ^= terms[k] ^ 0x1F37E065;
      }
      state = t - (523755621 - m ^ t + 523755621);
      acc = Integer.rotateLeft(state, 5);

      chunk.append(ch);
      // The character is appended before the cut test, so no chunk is ever empty.
      if (((Integer.rotateLeft(523755621, 9) + acc ^ state) & 0x7) == 0) {
        chunks.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }

    // Characters after the last cut would otherwise be lost; they form a final, possibly shorter
    // chunk.
    if (chunk.length() > 0) {
      chunks.add(chunk.toString());
    }
    return chunks;
  }

  /**
   * Produces one output byte per input byte, up to 32, from a chain seeded by the parameter seed
   * XOR the field. The parameter hides the field, so every read of the field must be written
   * this.seed. A null array gives a zero-length result.
   */
  public byte[] keyBytes(byte[] data, int seed)
  {
    int reverseBytes = Integer.reverseBytes(seed ^ this.seed);
    int acc = 523755025;
    int mix = reverseBytes ^ 0x1F37DE11;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int doubled = mix + mix;
      int rounds = 4;
      // The loop runs four times with next going 3, 2, 1, 0, and each pass rebuilds mix from acc,
      // next and this.seed alone, so mix after the loop is the value from the pass with next 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        Integer.rotateRight(mix, this.seed & 0x1F);
        mix = acc - next ^ this.seed * acc;
        rounds = next;
      }
      // b is sign-extended before lowestOneBit, so a byte of -128 (0xFFFFFF80) gives 0x80 and a
      // zero byte gives 0.
      acc = Integer.lowestOneBit(b) ^ doubled;
      int t = doubled - ((this.seed + doubled) * 173 + Integer.rotateLeft(doubled, b & 0x1F));
      Integer.rotateLeft(mix, t & 0x1F);
      for (int j = 0; j < 3; j++) {
        mix = (mix + this.seed) * 725;
      }
      // The cast keeps only the low eight bits of the mixed int: 0x12345678 becomes 0x78.
      out[i] = (byte) (Integer.rotateLeft(acc, 17) + mix ^ t);
    }
    return out;
  }

  /**
   * Copies map into a new insertion-ordered map: each new key is prefix, then the original key,
   * then a full-width hex hash, and each value is the original value as a string. The hash comes
   * from a chain carried across entries in iteration order, so the same key can get a different
   * suffix when the entries before it differ.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix)
  {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 523755251;
    int mix = bitCount ^ 0x1F37DEF3;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields a new empty map rather than null.
    if (map == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String k = String.valueOf(e.getKey());
      int shift = k.hashCode() & 0x1F;
      mix ^= state + mix - (state << shift);
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Each of three rounds either folds state into acc or advances state by mix - next,
        // depending on whether this.seed + state, with int overflow, is at most acc.
        if (this.seed + state <= acc) {
          acc ^= state * mix - (state + state);
        } else {
          state += mix - next;
        }
        rounds = next;
      }
      int current = this.seed;
      int t = state - ((mix | mix) ^ mix & 0x1B3 ^ acc >>> (current & 0x1F)) - (mix + acc) * 159;
      acc += (acc + t) * 111;
      state = t - ((mix >> shift) - (mix + mix));
      Integer.rotateLeft(mix, current & 0x1F);
      for (int i = 0; i < 4; i++) {
        mix += Integer.lowestOneBit(acc) ^ state;
      }
      // toHexString reads the int as unsigned, so a negative hash gives eight digits (-1 becomes
      // ffffffff). If two entries build the same new key, the later put replaces the earlier
      // value.
      String k2 = p + k + Integer.toHexString(Integer.rotateLeft(acc, 22) - mix ^ state);
      out.put(k2, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters of text, read back to front, into chunks returned as an array.
   * A chunk closes after any character for which bit 1 of rotateLeft(acc, 4) ^ state ^ mix is
   * clear. Null or empty text gives a zero-length array.
   */
  public String[] splitWords(String text)
  {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 523755235;
    int mix = reverse ^ 0x1F37DEE3;

    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] terms = new int[4];
      char ch = s.charAt(n - 1 - i);
      int t = acc + (Integer.reverse(state) ^ state);
      int current = this.seed;
      // In wrapping int arithmetic the terms cancel to state = -current whatever state held
      // before: -203907 for the default seed.
      state += mix - current - (state + mix);
      terms[0] = (state + ch) * 521;
      terms[1] = mix << (ch & 0x1F);
      terms[2] = (mix + t) * 555;
      terms[3] = (current | mix) ^ mix & 0x107;
      for (int k = 0; k < 4; k++) {
        state ^= (terms[k] + mix) * 523;
      }
      int shift = state & 0x1F;
      mix = (mix ^ Integer.rotateLeft(t, shift)) + (state >>> shift) + (this.seed + state);
      int u = t - Integer.rotateRight(mix, t & 0x1F);
      acc = u & 0x22F ^ (u | state);

      chunk.append(ch);
      // Only bit 1 is tested, and the character is appended first, so no part is empty.
      if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x2) == 0) {
        parts.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }

    if (chunk.length() > 0) {
      parts.add(chunk.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Counts the first 32 strings under the trimmed string plus a one- or two-digit hex suffix. The
   * suffix comes from acc, state and mix, which every element's hash code updates, with a null
   * element hashed as 0 and counted under an empty body.
   */
  public Map<String, Integer> countTrimmedHashes(String[] arr)
  {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 523755570;
    int mix = bitCount ^ 0x1F37E032;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int code;
      if (s == null) {
        code = 0;
      } else {
        code = s.hashCode();
      }
      int t = acc ^ code;
      int u = t + (((t | state) ^ t & 0x9E) + (state >> (state & 0x1F)))
          - ((code + state) * 947 + Integer.rotateLeft(mix, this.seed & 0x1F));
      state ^= u >>> (mix & 0x1F) ^ (this.seed + u) * 691;
      // Two rounds each rebuild mix from its previous value, u and a rotation of state; u >> (u &
      // 0x1F) is an arithmetic shift, so a negative u stays negative.
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int current = this.seed;
        mix = (mix + (u >> (u & 0x1F)) + current) * 39 ^ Integer.rotateRight(state, current & 0x1F);
        rounds = next;
      }
      acc = u ^ Integer.rotateLeft(state, mix & 0x1F);

      // The mask 0x1F bounds the suffix to 0 through 1f; a duplicate key raises its count below.
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x1F);
      Integer cur = m.get(key);
      int count = 1;
      if (cur != null) {
        count = 1 + cur.intValue();
      }
      m.put(key, count);
    }
    return m;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints each into a long, skipping null rows and reading each
   * row from its last kept element to its first. A null or empty input leaves acc, mix and state
   * at their seeded values, so the result then depends only on seed.
   */
  public long hashIntPairs(int[][] pairs)
  {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 523755141;
    int mix = reverseBytes ^ 0x1F37DE85;

    int n = pairs == null ? 0 : Math.min(pairs.length, 16);
    for (int i = 0; i < n; i++) {
      int[] p = pairs[i];
      if (p != null) {
        int m = Math.min(p.length, 16);
        for (int j = 0; j < m; j++) {
          // m - 1 - j reverses order within a row: {1, 2, 3} is fed as 3, 2, 1, and elements past
          // index 15 are ignored.
          int b = pairs[i][m - 1 - j];
          int t = state + (state - acc) - Integer.rotateRight(mix, b & 0x1F);
          state = t + (t ^ mix);
          for (int k = 0; k < 4; k++) {
            // state * state is the wrapped square compared with k from 0 to 3: state 0 matches at
            // k 0, and state 1 or -1 matches at k 1. On every other pass acc is reset to mix ^
            // state.
            if (state * state == k) {
              mix ^= state - b - (this.seed ^ acc);
            } else {
              acc = mix ^ state;
            }
          }
          acc -= state - state ^ acc + state;
        }
      }
    }
    // The upper 32 bits are rotateLeft(acc, 10) + mix XOR state, and the lower 32 are acc masked
    // as unsigned. With acc = -1 the low word is 0xFFFFFFFF and the upper word is untouched;
    // without the mask, the sign-extended acc would flip every upper bit.
    return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Returns one byte per input byte, up to 32, from a chain seeded by key XOR this.seed; a null
   * array gives an empty result.
   */
  public byte[] mixBytesWithKey(byte[] data, int key)
  {
    int base = key ^ this.seed;
    int bitCount = Integer.bitCount(base);
    int acc = 523755543;
    int mix = bitCount ^ 0x1F37E017;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int current = this.seed;
      int t = mix - (acc + current);
      // (acc & 0x1EE) ^ acc equals acc with the bits of 0x1EE cleared (bits 1-3 and 5-8), and the
      // test compares that with base.
      if ((acc & 0x1EE ^ acc) == base) {
        acc ^= base * current ^ (t ^ acc);
      } else {
        t ^= acc;
      }
      int u = base ^ base - current - (Integer.bitCount(current) ^ acc);
      int latest = this.seed;
      mix = t ^ t + latest + (u + latest);
      acc = (acc & 0x109 ^ (acc | u)) + (acc + mix) * 53;
      base = u - (mix >> (latest & 0x1F) ^ (acc + u) * 745);
      // Only the low eight bits of the combined int are kept in the output byte.
      out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ base ^ mix);
    }
    return out;
  }

  /**
   * Produces min(64, max(0, seed)) longs, where seed is the parameter: -3 gives an empty list and
   * 100 gives 64. acc, mix and base carry from one entry to the next, so each entry depends on all
   * earlier ones.
   */
  public List<Long> generateLongs(int seed)
  {
    int base = this.seed ^ seed;
    int reverse = Integer.reverse(base);
    int acc = 523755199;
    int mix = reverse ^ 0x1F37DEBF;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < n; i++) {
      int m = mix ^ (Integer.reverse(i) ^ acc) + (Integer.bitCount(acc) ^ base);
      // Subtraction binds tighter than &, so branch is (base - acc) & 3, a value 0 to 3 that picks
      // one of four updates to m, base or acc.
      int branch = base - acc & 0x3;
      int rounds = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            m = this.seed * acc + (acc + acc);
          } else {
            base -= (base | m) ^ base & 0x7C;
          }
        } else {
          acc = m * i;
        }
      } else {
        m -= m ^ base;
      }
      acc ^= Integer.rotateLeft(m, acc & 0x1F);
      // Starting at 1, this body runs once; m ends as acc - acc, which is 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        base = Integer.rotateRight(base, m & 0x1F) ^ acc * i;
        m = acc - acc;
        rounds = next;
      }
      int current = this.seed;
      // The trailing factor i makes mix 0 for the first entry, where i is 0.
      mix = ((base >> (current & 0x1F)) + (current + base)) * i;
      base += acc * acc;
      // The upper word is rotateLeft(acc, 3) + mix XOR base and the lower word is acc unsigned,
      // packed as in hashIntPairs.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) + mix ^ base) << 32 ^ acc & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Hashes a grid of up to 16 by 16 ints in row-major order into a long, skipping null rows and
   * ignoring entries past index 15.
   */
  public long hashIntGrid(int[][] grid)
  {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 523754890;
    int mix = reverse ^ 0x1F37DD8A;

    int r = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = grid[i];
      if (row != null) {
        int c = Math.min(row.length, 16);
        for (int j = 0; j < c; j++) {
          int b = grid[i][j];
          int m = state ^ mix * state;
          // m ^ (this.seed ^ m) cancels m, so state is set to this.seed at every element before
          // the shifts below.
          state = m ^ (this.seed ^ m);
          int k = 3;
          // Runs three times (k 3, 2, 1), each time XORing state with itself shifted right by b's
          // low five bits; when b & 0x1F is 0 the first pass makes state 0, and it stays 0.
          do {
            state ^= state >> (b & 0x1F);
            Integer.rotateRight(state, this.seed & 0x1F);
          } while (--k > 0);
          acc = (state | mix) ^ state & 0x2FF ^ Integer.rotateRight(mix, this.seed & 0x1F);
          // With the default seed 203907, seed & 0x1F is 3, so this subtracts mix >> 3, an
          // arithmetic shift.
          mix -= mix >> (this.seed & 0x1F);
        }
      }
    }
    // The upper word is rotateLeft(acc, 7) - mix XOR state and the lower word is acc unsigned.
    return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Builds a 9-bin weighted histogram of the first 64 characters in forward order: each character
   * moves the chain and then adds a weight of 1 to 4 to one bin. Null or empty text returns nine
   * zeros; otherwise the bins sum to between n and 4n.
   */
  public int[] bucketCharCounts(String text)
  {
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);

    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 523755071;
    int mix = reverse ^ 0x1F37DE3F;

    int[] bins = new int[9];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int doubled = mix + mix;
      int branch = doubled & 0x3;
      if (branch != 0) {
        if (branch != 1) {
          acc ^= doubled * 199 + (acc ^ ch);
        } else {
          state = Integer.rotateRight(acc, state & 0x1F) - ((state | acc) ^ acc & 0x80);
        }
      } else {
        int current = this.seed;
        state ^= ((mix | current) ^ mix & 0x20D) + (current ^ state);
      }
      int t = state ^ (state >>> (mix & 0x1F)) + (acc ^ state);
      state = t + (t - acc);
      mix = (mix & 0x169 ^ (ch | mix)) + (state + ch);
      // Masking with 0x7FFFFFFF clears the sign bit before % 9, so the index is 0 to 8: a raw
      // value of -5 becomes 2147483643, which leaves remainder 6.
      int idx = ((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7FFFFFFF) % 9;
      // The weight is mix & 3 plus one, so 1 to 4.
      bins[idx] += (mix & 0x3) + 1;
    }
    return bins;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints into a long, skipping null rows and reading each row
   * back to front.
   */
  public long hashIntTable(int[][] table)
  {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 523755200;
    int mix = reverseBytes ^ 0x1F37DEC0;

    int r = table == null ? 0 : Math.min(table.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = table[i];
      if (row != null) {
        int c = Math.min(row.length, 16);
        for (int j = 0; j < c; j++) {
          // c - 1 - j feeds the last kept element of the row first.
          int b = table[i][c - 1 - j];
          mix += acc >>> (acc & 0x1F);
          int t = state + (this.seed + state + (state - state)) + (Integer.reverseBytes(b) ^ acc);
          int m;
          // bitCount(b) is 0 to 32, so XORing it changes at most the low six bits of acc. The test
          // then picks between subtracting t + b from mix and building m from (acc + b) * 239.
          if ((Integer.bitCount(b) ^ acc) < acc) {
            mix -= t + b;
            m = t ^ Integer.reverse(acc);
          } else {
            m = (acc + b) * 239 - (mix >>> (mix & 0x1F));
          }
          state = m + ((b | acc) ^ acc & 0x388);
          acc += mix + mix;
        }
      }
    }
    // The upper word is rotateLeft(acc, 19) ^ state ^ mix and the lower word is acc unsigned.
    return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Combines x, y and seed into one int with a fixed amount of work. x also enters on its own
   * through the rotation and the subtraction, so swapping x and y can change the result.
   */
  public int combinePair(int x, int y)
  {
    int base = y ^ x ^ seed;
    int mix = 0x1F37DF50 ^ Integer.reverse(base);
    int t = (base | mix) ^ base & 0x35 ^ base - seed;
    int m = mix ^ Integer.rotateLeft(mix, x & 0x1F) + (t - x);
    // The test is signed, so any m ^ x with the top bit set takes the else path.
    if ((m ^ x) >= 15) {
      base = base ^ ((base | t) ^ base & 0x335) ^ (seed ^ t) + ((m | x) ^ m & 0x131);
    } else {
      t += t * m;
    }
    int u = t - x + ((seed | t) ^ t & 0xD4) ^ t;
    for (int i = 0; i < 2; i++) {
      // Two passes each subtract from base a term built from base, m and reverse(m), so the second
      // pass sees the first pass's base.
      base -= (base | m) ^ base & 0x1F7 ^ (Integer.reverse(m) ^ base);
    }
    // The result is rotateLeft(u, 22) + m, then XOR base.
    return Integer.rotateLeft(u, 22) + m ^ base;
  }

  /**
   * Hashes up to 32 longs into a long, reading from the last kept element back to the first and
   * folding each 64-bit value to 32 bits first.
   */
  public long hashLongs(long[] values)
  {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 523755178;
    int mix = bitCount ^ 0x1F37DEAA;

    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // XORing the high word onto the low word folds 64 bits to 32: 0x0000000100000001L folds to
      // 0, and two values that differ only by swapping their halves fold the same.
      int folded = (int) (v ^ v >>> 32);
      // The left shift can wrap to either sign, and that wrapped value is compared with folded.
      if (state << (folded & 0x1F) >= folded) {
        state -= (acc + acc) * 29;
        mix = (state ^ state) + ((acc | state) ^ acc & 0x23);
      } else {
        acc = (acc + mix) * 175;
      }
      acc -= acc - folded ^ (Integer.bitCount(acc) ^ state);
      mix ^= (acc >> (acc & 0x1F)) + (mix + mix) * 519;
      state = state * mix + folded * acc;
    }
    // The upper word is rotateLeft(acc, 31) - mix XOR state and the lower word is acc unsigned.
    return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Returns the greatest common divisor of |x| and |y| after each is raised by a seed-derived
   * offset of 1 to 256, XORed with a mask from the same seed chain.
   */
  public long gcdCombine(int x, int y)
  {
    int base = x ^ y ^ this.seed;
    int reverseBytes = Integer.reverseBytes(base);
    int acc = 523755461;
    int mix = reverseBytes ^ 0x1F37DFC5;
    int current = this.seed;
    // Addition binds before &, so branch is (523755461 + this.seed) & 3 and depends only on the
    // field, not on x or y.
    int branch = 523755461 + current & 0x3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          Integer.bitCount(x);
        } else {
          mix += base - x;
        }
      } else {
        acc = mix & 0x1B7 ^ (mix | 0x1F37DFC5);
      }
    } else {
      acc = 523755461 + (base ^ current);
    }
    int sum = this.seed + mix;
    int shift = mix & 0x1F;
    int low = Integer.rotateLeft(acc, shift) ^ acc >>> shift;
    int t = acc - (Integer.reverseBytes(acc) ^ sum);
    // Each pass XORs sum with sum ^ i, which sets sum to i. t has sum ^ x subtracted first with
    // the starting sum and then with 0, 1 and 2, and sum ends at 3, so a below is |x| + 4.
    for (int i = 0; i < 4; i++) {
      t -= sum ^ x;
      sum ^= sum ^ i;
    }
    int h = Integer.rotateRight(t, this.seed & 0x1F) - (this.seed + sum) * 11;

    // Euclid's algorithm on the seeded operands
    long a = Math.abs((long) x) + (sum & 0xFF) + 1L;
    long b = Math.abs((long) y) + (h & 0xFF) + 1L;
    // Both a and b are at least 1, so the first pass never returns. Tracing a = 12, b = 18 gives
    // (18, 12), (12, 6) and (6, 0), returning 6 XOR the mask. Math.abs on a long keeps
    // Integer.MIN_VALUE positive, as 2147483648.
    while (true) {
      long prev = a;
      a = b;
      if (a == 0L) {
        // The int mask is sign-extended when XORed with the long gcd, so a negative mask also sets
        // the upper 32 bits.
        return prev ^ (sum ^ Integer.rotateLeft(h, 10) - low);
      }
      b = prev % a;
    }
  }

  /**
   * Sorts up to 32 ints into five buckets keyed 0 to 4 by a chain over the values.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values)
  {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 523755207;
    int mix = reverseBytes ^ 0x1F37DEC7;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rounds = 2;
      do {
        if (((acc | state) ^ acc & 0x2F8) == acc) {
          acc += (Integer.lowestOneBit(state) ^ acc) - (state >> (state & 0x1F));
        } else {
          state += (state | mix) ^ state & 0x199;
        }
      } while (--rounds > 0);
      int t = mix - ((mix | v) ^ mix & 0x20D);
      int current = this.seed;
      int masked = state - (acc << (current & 0x1F));
      mix = (t ^ current + t - ((masked | v) ^ masked & 0x2E2)) + (acc << (acc & 0x1F));
      // masked ^ (masked ^ v) cancels to v, so state becomes the current value before the bucket
      // is chosen.
      state = masked ^ (masked ^ v);
      // Clearing the sign bit keeps % 5 in 0 to 4: a raw value of -5 becomes 2147483643, which
      // goes to bucket 3.
      int bucket = ((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7FFFFFFF) % 5;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      // Lists hold v ^ mix rather than v, in input order within each bucket. The TreeMap iterates
      // buckets in ascending order and has no entry for a bucket that received nothing.
      list.add(Integer.valueOf(v ^ mix));
    }
    return out;
  }

  /**
   * Scales up to 32 doubles, each by a chain-derived factor divided by a chain-derived divisor; a
   * null array gives an empty result.
   */
  public double[] scaleDoubles(double[] values)
  {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 523754820;
    int mix = reverse ^ 0x1F37DD44;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the IEEE bit pattern, so 1.0 gives 0 and only the low
      // mantissa bits enter the chain.
      int bits = (int) Double.doubleToLongBits(values[i]);
      for (int j = 0; j < 3; j++) {
        // mix + state == state holds only when mix is 0 in wrapping arithmetic.
        if (mix + state == state) {
          acc += (acc ^ mix) + (acc - this.seed);
        } else {
          mix -= Integer.rotateRight(mix, mix & 0x1F);
        }
      }
      int m = (state + mix) * 451 ^ (acc ^ acc);
      int t = acc - ((acc + m) * 771 + Integer.rotateLeft(m, bits & 0x1F));
      int u;
      if (((mix | t) ^ mix & 0x2BA) < m) {
        m += this.seed * m;
        u = t - (m + mix);
      } else {
        u = t ^ (t ^ m) + bits * m;
      }
      acc = u + (mix << (u & 0x1F));
      state = Integer.rotateRight(mix, m & 0x1F);
      // Each output is values[i] times a factor of 1 to 128, divided by |mix| + 1, which is at
      // least 1, so the divisor is never zero; zero stays zero and NaN stays NaN.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7F) + 1.0D) / (Math.abs((double) mix) + 1.0D);
    }
    return out;
  }

  /**
   * Builds a new insertion-ordered map whose keys are namespace, then the original key, then a hex
   * hash of a chain that uses each key's hashCode. Values become their string form, and a null map
   * gives an empty map.
   */
  public Map<String, String> hashMapKeysWithHash(Map<String, String> map, String namespace)
  {
    int reverse = Integer.reverse(this.seed);
    int acc = 523754737;
    int mix = reverse ^ 0x1F37DCF1;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    String ns = namespace == null ? "" : namespace;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int t = (acc | acc) ^ acc & 0x25B;
      Integer.highestOneBit(kh);
      // Two rounds each set mix to acc * seed - mix * seed, so the second round uses the first
      // round's mix.
      for (int i = 0; i < 2; i++) {
        int current = this.seed;
        mix = acc * current - mix * current;
      }
      int u = t + mix - ((acc | mix) ^ mix & 0xB5);
      acc = ((u | mix) ^ u & 0x3A5) + u * t;
      for (int i = 0; i < 3; i++) {
        if (Integer.rotateLeft(mix, t & 0x1F) <= mix) {
          acc ^= ((acc | t) ^ acc & 0x75) - (Integer.bitCount(mix) ^ acc);
        } else {
          acc += (this.seed + t) * 513;
        }
      }
      // toHexString gives an unsigned hex value of one to eight digits; entries that build the
      // same new key overwrite each other, last put wins.
      String k2 = ns + k
          + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ (kh * mix ^ mix - mix ^ (t ^ t - mix)) ^ mix);
      out.put(k2, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Combines a, b and seed into one int with a fixed number of steps.
   */
  public int mixInts(int a, int b)
  {
    int base = a ^ b ^ seed;
    int reverse = Integer.reverse(base);
    int acc = 523754945;
    int mix = reverse ^ 0x1F37DDC1;

    int rounds = 2;
    do {
      // The product may wrap. Each of the two passes either subtracts a rotation of mix from base,
      // or sets acc to mix, since mix ^ acc ^ acc is mix.
      if ((seed + acc) * 499 >= mix) {
        base -= Integer.rotateLeft(mix, acc & 0x1F);
      } else {
        acc ^= mix ^ acc;
      }
    } while (--rounds > 0);
    int sum = acc + (base + acc);
    int total = mix + sum;
    // The result mixes base, sum and total with multiplies by 871 and 37, then XORs in
    // rotateLeft(sum, 3) + mix; addition and subtraction bind before ^.
    return (base ^ sum ^ total * 871) - (((mix | mix) ^ mix & 0x267) - total * 37) - (mix >> (mix & 0x1F))
        ^ Integer.rotateLeft(sum, 3) + mix;
  }

  /**
   * Splits the first 64 characters of text, read back to front, into chunks, closing one after any
   * character for which the low three bits of rotateLeft(acc, 25) - mix ^ state are zero. Null or
   * empty text gives an empty list.
   */
  public List<String> splitChunks(String text)
  {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 523754775;
    int mix = reverseBytes ^ 0x1F37DD17;

    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int current = this.seed;
      // The low two bits of (state | current) ^ (state & 0x46) pick one of four updates; only
      // branch 0 feeds the character in before the common steps below.
      int branch = ((state | current) ^ state & 0x46) & 0x3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state -= current + acc ^ acc * state;
          } else {
            mix += current ^ acc;
          }
        } else {
          state += acc + acc;
        }
      } else {
        acc += Integer.reverseBytes(ch) ^ acc;
      }
      mix -= (this.seed | mix) ^ mix & 0x225;
      acc -= mix + state;
      state = (state ^ state - mix - (state >> (state & 0x1F))) - (acc - ch);

      chunk.append(ch);
      // The character is appended before the test, so every chunk holds at least one character.
      if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) {
      out.add(chunk.toString());
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read back to front, into parts returned as an array, closing a
   * part whenever the low two bits of rotateLeft(acc, 21) ^ state ^ mix are zero.
   */
  public String[] splitStringParts(String text)
  {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 523755518;
    int mix = bitCount ^ 0x1F37DFFE;

    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      mix -= (acc + state) * 991;
      int m = state ^ mix - ch;
      int branch = (m + m) * 839 & 0x3;
      if (branch != 0) {
        if (branch != 1) {
          acc = Integer.rotateRight(m, acc & 0x1F);
        } else {
          mix = m * m + ((m | ch) ^ m & 0xC7);
        }
      } else {
        mix -= this.seed * mix;
      }
      state = m + mix;

      chunk.append(ch);
      // Leftover characters after the last cut are added as a final part below.
      if (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x3) == 0) {
        parts.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) {
      parts.add(chunk.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Encodes the first 64 characters of text in order into a string of the same length, one output
   * character per input character; null gives an empty string.
   */
  public String encodePrintable(String text)
  {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 523754841;
    int mix = bitCount ^ 0x1F37DD59;

    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);

    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int sum = state + (acc + mix);
      acc ^= ch ^ sum;
      state = sum ^ sum + acc;
      if ((Integer.bitCount(mix) ^ acc) >= state) {
        state ^= (state + mix) * 961;
      } else {
        acc += (acc | acc) ^ acc & 0x32F;
      }
      // Each of three passes adds this.seed ^ acc ^ a rotation of mix to acc, then sets state to
      // acc ^ acc, which is 0. The output character is therefore built from acc and mix with state
      // 0.
      for (int j = 0; j < 3; j++) {
        acc += this.seed ^ acc ^ Integer.rotateLeft(mix, mix & 0x1F);
        state = acc ^ acc;
      }
      // map into the printable range 32..95
      out.append((char) (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Combines a with seed into one int in a fixed number of steps.
   */
  public int mixSingleAlt(int a)
  {
    int base = seed ^ a;
    int mix = Integer.reverseBytes(base) ^ 0x1F37DE55;
    int h = base + (523755093 + mix);
    int rounds = 2;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      mix += mix ^ mix;
      rounds = next;
    }
    for (int i = 0; i < 2; i++) {
      Integer.reverse(mix);
    }
    // h >> (a & 0x1F) is an arithmetic shift by a's low five bits, so a = 32 shifts by 0.
    int low = h + a + (h >> (a & 0x1F));
    return (h | h) ^ h & 0x282 ^ h ^ Integer.rotateLeft(low, 8) - (mix + (low - h));
  }

  /**
   * Hashes up to 16 rows of up to 16 ints in order into a long, skipping null rows.
   */
  public long hashIntSequence(int[][] seq)
  {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 523755643;
    int mix = reverseBytes ^ 0x1F37E07B;

    int n = seq == null ? 0 : Math.min(seq.length, 16);
    for (int i = 0; i < n; i++) {
      int[] arr = seq[i];
      if (arr != null) {
        int m = Math.min(arr.length, 16);
        for (int j = 0; j < m; j++) {
          int b = seq[i][j];
          int t = mix ^ mix >> (state & 0x1F);
          acc = (b + t) * 569 ^ ((this.seed | state) ^ state & 0xA2);
          // t ^ t is 0, so mix becomes 0 at each element, and when acc is non-zero the next step
          // sets state to 0 >> 0, which is 0.
          mix = t ^ t;
          if ((mix ^ mix) != acc) {
            state = mix >> (mix & 0x1F);
          } else {
            mix += Integer.rotateRight(mix, mix & 0x1F);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Returns the last index among the first 32 at which the chain's check value equals target, or
   * -1 when none does or arr is null.
   */
  public int indexOfMatch(int[] arr, int target)
  {
    int base = seed ^ target;
    int bitCount = Integer.bitCount(base);
    int acc = 523754907;
    int mix = bitCount ^ 0x1F37DD9B;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int value = arr[i];
      int t = base ^ acc << (seed & 0x1F);
      int shifted = acc >> (acc & 0x1F);
      base = t ^ shifted - shifted;
      int step;
      if ((mix + acc) * 403 < mix) {
        step = mix + (acc * base ^ acc << (base & 0x1F));
      } else {
        step = mix - ((acc ^ 1) - (Integer.lowestOneBit(base) ^ base));
      }
      acc -= base + step;
      mix = step + acc ^ seed * step;
      // A later match overwrites idx, so the highest matching index wins.
      if ((Integer.rotateLeft(acc, 25) ^ base ^ mix) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Passes value through a new IntMixer's mixScalar, then mixes the result with seed; the output
   * depends on whatever mixScalar returns.
   */
  public int mixWithHelper(int value)
  {
    IntMixer helper = new IntMixer();

    int mixed = helper.mixScalar(value);
    int base = seed ^ mixed;
    int acc = (Integer.reverse(base) ^ 0x1F37DD8B) * seed;
    int m = 523754891 + ((base | acc) ^ base & 0x24B ^ (acc ^ mixed));
    for (int i = 0; i < 2; i++) {
      acc ^= m ^ base ^ m * acc;
    }
    return Integer.rotateLeft(m, 29) - (acc - (mixed * acc ^ acc * acc)) ^ base + m * mixed;
  }

  /**
   * Hashes the first 64 characters of text in order into an int, seeded by the parameter seed XOR
   * the field; the parameter hides the field.
   */
  public int hashStringWithSeed(String text, int seed)
  {
    int base = seed ^ this.seed;
    int mix = Integer.reverse(base) ^ 0x1F37DD2C;

    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // In wrapping arithmetic base becomes 2 * base plus a constant, minus the character XORed
      // with a constant, so each character shifts every later step.
      base = base + (base + 523754796) - (s.charAt(i) ^ 0x1F37DD2C);
      // The same reverseBytes(this.seed) is XORed into mix at every character, so it cancels on
      // even counts.
      mix ^= Integer.reverseBytes(this.seed);
      int rounds = 1;
      // Starting at 1, this body runs once per character, with next 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix = mix - ((0x1F37DD2C | mix) ^ 0x128 ^ Integer.rotateRight(base, base & 0x1F)) ^ (base + next) * 951;
        rounds = next;
      }
    }
    return Integer.rotateLeft(523754796, 12) ^ base ^ mix;
  }

  /**
   * Builds an 11-bin weighted histogram of the first 64 characters, read back to front; each
   * character adds 1 to 4 to one bin. Null or empty text returns eleven zeros.
   */
  public int[] histogramStringChars(String text)
  {
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);

    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 523755558;
    int mix = bitCount ^ 0x1F37E026;

    int[] bins = new int[11];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      state += (Integer.reverseBytes(state) ^ acc) + (acc + state) * 7;
      int rounds = 3;
      // branch is acc shifted right by its own low five bits, then & 3. Values 0 and 2 leave acc
      // and state unchanged, 1 subtracts from state and 3 adds to acc.
      int branch = acc >>> (acc & 0x1F) & 0x3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              int rotateRight = Integer.rotateRight(state, state & 0x1F);
              acc ^= Integer.highestOneBit(mix) ^ acc ^ rotateRight;
            } else {
              acc += mix & 0x20D ^ (mix | state);
            }
          }
        } else {
          state -= Integer.lowestOneBit(this.seed) ^ acc;
        }
      }
      int product = this.seed * state;
      // The do-while runs three times, each pass updating state from itself and acc and then
      // shifting acc right by seed's low five bits.
      do {
        state += state + state ^ acc + acc;
        acc -= acc >>> (this.seed & 0x1F) ^ (acc ^ acc);
      } while (--rounds > 0);
      mix = Integer.rotateLeft(state, ch & 0x1F) - (product & 0x5C ^ (product | product));
      acc = (acc ^ (acc ^ product ^ acc * state)) + (mix + mix);
      // Clearing the sign bit keeps % 11 in 0 to 10: a raw value of -5 goes to bin 8.
      int idx = ((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7FFFFFFF) % 11;
      bins[idx] += (mix & 0x3) + 1;
    }
    return bins;
  }

  /**
   * Combines x, y and seed into one int with a fixed number of steps.
   */
  public int combineInts(int x, int y)
  {
    int base = x ^ y ^ this.seed;
    int bits = Integer.bitCount(base) ^ 0x1F37E010;
    int current = this.seed;
    int mix = bits * 523755536 ^ base >> (current & 0x1F) ^ 0x1F37E010;
    int acc = base - current;
    // XORing acc with this.seed three times equals doing it once, so acc becomes (base - current)
    // ^ seed.
    for (int i = 0; i < 3; i++) {
      acc ^= this.seed;
    }
    int step = mix + this.seed * mix;
    for (int i = 0; i < 2; i++) {
      // (acc ^ acc) == acc holds only when acc is 0.
      if ((acc ^ acc) == acc) {
        acc = step - this.seed + (base + base) * 579;
      } else {
        acc ^= Integer.highestOneBit(base) ^ base;
      }
    }
    return base ^ Integer.rotateLeft(step, 30) - acc;
  }

  /**
   * Counts the first 32 strings under the trimmed string plus a hex suffix of 0 to 1f, with a null
   * element counted under an empty body. Duplicate keys raise the count, and keys keep first-seen
   * order.
   */
  public Map<String, Integer> countTrimmedStrings(String[] arr)
  {
    int state = this.seed;
    Integer.reverseBytes(state);

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    int acc = 523755269;
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      // acc, state and offset are built only from the position and the field, so for a given seed
      // and index the suffix is the same whatever the string is.
      acc = Integer.rotateRight(acc, acc & 0x1F);
      int current = this.seed;
      int sum = acc + current;
      int offset;
      if (acc >> (current & 0x1F) != sum) {
        offset = sum - Integer.rotateRight(sum, acc & 0x1F);
        state = current + acc + state * sum;
      } else {
        offset = sum ^ (sum >>> (sum & 0x1F) ^ (sum + acc) * 851);
      }
      // Trimming makes " a" and "a" share a body, so they share a key whenever their suffixes
      // agree.
      String trimmed = arr[i] == null ? "" : arr[i].trim();
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 3) - offset ^ state) & 0x1F);
      Integer cur = m.get(key);
      int count = 1;
      if (cur != null) {
        count = 1 + cur.intValue();
      }
      m.put(key, count);
    }
    return m;
  }

  /**
   * Returns the gcd of |x| and |y|, each raised by 1 to 256 from the low byte of t and m, XORed
   * with a mask built from t, m and low.
   */
  public long euclidSuffixHash(int x, int y)
  {
    int base = x ^ y ^ seed;
    int mix = Integer.reverseBytes(base) ^ 0x1F37DE7A;
    int diff = base - (0x1F37DE7A ^ base ^ 523755130 - seed);
    int m = 1047510260 + Integer.rotateLeft(mix, mix & 0x1F);
    int t = (mix - diff ^ (diff ^ m)) + (Integer.rotateRight(m, m & 0x1F) ^ (m + m) * 419);
    // branch is 0 to 3; 0 adds t to m, 1 updates m with a seed multiple, and 2 or 3 XOR t with a
    // mix term.
    int branch = Integer.rotateRight(m, t & 0x1F) & 0x3;
    if (branch != 0) {
      if (branch != 1) {
        t ^= (mix | mix) ^ mix & 0x2C7;
      } else {
        m -= (seed + m) * 715;
      }
    } else {
      m += t;
    }
    int low = mix + ((m >>> (seed & 0x1F)) - ((t | m) ^ t & 0xA1));

    // Euclid's algorithm on the seeded operands
    long a = Math.abs((long) x) + (t & 0xFF) + 1L;
    long b = Math.abs((long) y) + (m & 0xFF) + 1L;
    // Both operands start at 1 or more, so the loop runs Euclid's steps until the remainder is 0;
    // a = 4 and b = 6 end with gcd 2.
    while (true) {
      long prev = a;
      a = b;
      if (a == 0L) {
        // The int mask is sign-extended before the XOR, so a negative mask also sets the upper 32
        // bits.
        return prev ^ (t ^ Integer.rotateLeft(m, 25) + low);
      }
      b = prev % a;
    }
  }

  /**
   * Returns one byte per input byte, up to 32, from a chain seeded by the parameter seed XOR the
   * field; the parameter hides the field.
   */
  public byte[] mixBytes(byte[] data, int seed)
  {
    int base = seed ^ this.seed;
    int bitCount = Integer.bitCount(base);
    int acc = 523755523;
    int mix = bitCount ^ 0x1F37E003;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int current = this.seed;
      int t = (base - (mix ^ current) + mix) * 737;
      acc -= current * acc ^ t - mix;
      base = t + (acc + b ^ acc - mix);
      int rounds = 1;
      // Starting at 1, this body runs once per byte.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((acc + mix) * 607 < base) {
          acc -= Integer.rotateRight(mix, b & 0x1F) - (this.seed + acc) * 13;
        } else {
          mix ^= Integer.reverseBytes(mix) ^ acc;
        }
        rounds = next;
      }
      // mix ^= reverseBytes(base) ^ mix cancels the old mix, leaving mix equal to
      // reverseBytes(base).
      mix ^= Integer.reverseBytes(base) ^ mix;
      out[i] = (byte) (Integer.rotateLeft(acc, 1) + mix ^ base);
    }
    return out;
  }

  /**
   * Builds a new insertion-ordered map whose keys are namespace, then the original key, then a hex
   * hash of a chain over the key hash codes. Values become their string form, and a null map gives
   * an empty map.
   */
  public Map<String, String> hashMapKeys(Map<String, String> map, String namespace)
  {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 523754886;
    int mix = reverseBytes ^ 0x1F37DD86;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    String ns = namespace == null ? "" : namespace;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int t = acc + ((Integer.bitCount(state) ^ state) - (acc - kh));
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // next runs 3, 2, 1, 0, so the last round compares mix with itself and takes the first
        // arm, setting mix from seed, t and state.
        if ((mix ^ next) <= mix) {
          mix = this.seed + t + (t - state);
        } else {
          t = t << (mix & 0x1F) ^ mix - next;
        }
        rounds = next;
      }
      acc = t ^ (t << (mix & 0x1F)) - (Integer.lowestOneBit(mix) ^ t);
      state = (acc | acc) ^ acc & 0x248 ^ Integer.rotateRight(mix, acc & 0x1F);

      // The unsigned hex suffix has one to eight digits; equal new keys overwrite, last put wins.
      String k2 = ns + k + Integer.toHexString(Integer.rotateLeft(acc, 16) - mix ^ state);
      out.put(k2, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Combines a with the field through a fixed four-term loop and one branch, returning an int.
   */
  public int mixSingle(int a)
  {
    int[] parts = new int[4];
    int base = this.seed ^ a;
    Integer.bitCount(base);
    int acc = 523755632;
    int mix = base ^ (Integer.reverse(523755632) ^ base ^ 523755632 >> (a & 0x1F));
    int current = this.seed;
    int shifted = 523755632 << (current & 0x1F);
    parts[0] = Integer.reverse(current) ^ shifted;
    parts[1] = mix + a;
    parts[2] = shifted - a;
    parts[3] = -529530880;
    for (int i = 0; i < 4; i++) {
      acc += Integer.rotateRight(mix, parts[i] & 0x1F) ^ (acc ^ shifted);
    }
    int result = acc + (Integer.rotateLeft(acc, shifted & 0x1F) - ((mix | shifted) ^ mix & 0x304));
    if ((Integer.highestOneBit(mix) ^ shifted) > shifted) {
      shifted -= (result ^ shifted) + Integer.rotateLeft(result, mix & 0x1F);
    } else {
      result ^= Integer.rotateRight(mix, this.seed & 0x1F);
    }
    return Integer.rotateLeft(result, 6) ^ mix ^ shifted;
  }

  /**
   * Combines x2, y2 and seed into one int; x2 also enters alone, so swapping the arguments can
   * change the result.
   */
  public int mixPair(int x2, int y2)
  {
    int base = y2 ^ x2 ^ seed;
    int mix = Integer.reverseBytes(base) ^ 0x1F37DDCE;
    int aa = mix ^ (Integer.lowestOneBit(mix) ^ 0x1F37DDCE) + ((base | base) ^ base & 0x47);
    int m = 523754958 - 523754958 * aa;
    int h = m + ((m + x2) * 531 ^ m >>> (m & 0x1F));
    int rounds = 4;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // The wrapped product seed * h is compared with 7; otherwise h is XORed with a term built
      // from aa and next, which counts from 3 down to 0.
      if (seed * h == 7) {
        aa = ((h | base) ^ h & 0x87) - (base - h);
      } else {
        h ^= (aa + next) * 683 - (base >> (base & 0x1F));
      }
      rounds = next;
    }
    // Each of three passes either folds seed, aa and x2 into h or updates aa from a rotation of h,
    // using the signed test aa - h <= h.
    for (int i = 0; i < 3; i++) {
      if (aa - h <= h) {
        h ^= seed + aa + (base + x2) * 593;
      } else {
        aa ^= h - h - Integer.rotateLeft(h, seed & 0x1F);
      }
    }
    return aa * base ^ (aa + base) * 211 ^ base ^ Integer.rotateLeft(h, 6) - aa;
  }

  /**
   * Hashes up to 32 longs in order into a long, using each value's folded 64 bits only as a shift
   * count.
   */
  public long hashLongArray(long[] values)
  {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 523755708;
    int mix = bitCount ^ 0x1F37E0BC;

    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      mix ^= (Integer.highestOneBit(mix) ^ mix) + ((acc | mix) ^ acc & 0x35F);
      // The fold v ^ v >>> 32 is masked to five bits, so only bits 0-4 of the low and high words
      // reach the shift.
      int t = acc - (mix << ((int) (v ^ v >>> 32) & 0x1F));
      state += this.seed + mix ^ ((state | t) ^ state & 0x3BF);
      // branch is the low two bits of mix * t; m is assigned only in the arms for 0 and 3, and
      // each of those subtracts it from mix.
      int branch = mix * t & 0x3;
      int m;
      if (branch != 0) {
        if (branch == 1) {
          state = Integer.bitCount(t) ^ mix;
        } else if (branch == 2) {
          t ^= (state | t) ^ state & 0x2BC;
        } else if (branch != 3) {
          mix = Integer.rotateLeft(mix, state & 0x1F);
        } else {
          m = state + mix;
          mix -= m;
        }
      } else {
        m = state + state - (t >> (mix & 0x1F));
        mix -= m;
      }
      acc = t ^ Integer.reverseBytes(mix);
    }
    return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Returns the gcd of |x| and |y|, each raised by 1 to 256 from the low bytes of m and h, XORed
   * with a mask built from m, h and mix.
   */
  public long euclidSumHash(int x, int y)
  {
    int base = x ^ y ^ seed;
    int mix = (Integer.reverseBytes(base) ^ 0x1F37E00B) - 523755531;
    int sum = 523755531 + base * 523755531;
    int h = sum - ((mix | sum) ^ mix & 0x304 ^ sum - seed);
    for (int i = 0; i < 3; i++) {
      base = mix * h;
    }
    int m = base - ((h | h) ^ h & 0x10D);

    // Euclid's algorithm on the seeded operands
    long a = Math.abs((long) x) + (m & 0xFF) + 1L;
    long b = Math.abs((long) y) + (h & 0xFF) + 1L;
    // Euclid's loop: prev holds the gcd when a reaches 0; a = 9 and b = 6 pass through (6, 3) and
    // (3, 0) and return 3 XOR the mask.
    while (true) {
      long prev = a;
      a = b;
      if (a == 0L) {
        // The int mask is sign-extended into the upper 32 bits when it is negative.
        return prev ^ (m ^ Integer.rotateLeft(h, 10) ^ mix);
      }
      b = prev % a;
    }
  }

  /**
   * Hashes a matrix of up to 16 by 16 ints in row-major order into a long, skipping null rows.
   */
  public long hashIntMatrixWide(int[][] matrix)
  {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 523755550;
    int mix = bitCount ^ 0x1F37E01E;

    int r = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int c = Math.min(row.length, 16);
        for (int j = 0; j < c; j++) {
          int b = matrix[i][j];
          state -= acc >> (acc & 0x1F);
          int t = mix + (Integer.reverseBytes(mix) ^ state ^ Integer.rotateRight(state, this.seed & 0x1F));
          int current = this.seed;
          mix = t + (acc + acc ^ (acc + current) * 405) + ((acc | state) ^ acc & 0x365);
          // Each value b is compared, signed, with a rotation of mix; larger values rebuild state
          // and mix, while others fold b's reversed bytes into acc.
          if (Integer.rotateLeft(mix, current & 0x1F) < b) {
            int rotated = Integer.rotateLeft(mix, this.seed & 0x1F);
            int latest = this.seed;
            state = rotated + (mix + latest) * 153;
            mix ^= acc * latest - (latest ^ state);
          } else {
            acc -= (Integer.highestOneBit(mix) ^ state) - (Integer.reverseBytes(b) ^ state);
          }
        }
      }
    }
    // The upper word is rotateLeft(acc, 1) - mix XOR state and the lower word is acc unsigned.
    return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Produces min(64, max(0, seed)) longs, where seed is the parameter that hides the field; state
   * carries across entries, so each depends on the earlier ones.
   */
  public List<Long> expandToLongs(int seed)
  {
    int base = this.seed ^ seed;
    int bitCount = Integer.bitCount(base);
    int acc = 523755046;
    int mix = bitCount ^ 0x1F37DE26;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < n; i++) {
      // rev counts down from n - 1 to 0, so the first entry uses the highest position.
      int rev = n - 1 - i;
      int k = 3;
      do {
        // k runs 3, 2, 1; in wrapping arithmetic the test matches base 2 at k 3, for example.
        if (base * k == 6) {
          mix ^= acc >> (acc & 0x1F);
        } else {
          int current = this.seed;
          base += current ^ mix ^ base << (current & 0x1F);
        }
      } while (--k > 0);
      int t = mix - (mix - mix + (acc ^ Integer.highestOneBit(rev)));
      acc = (rev + t) * 257;
      mix = t - (t - acc) + (base >> (base & 0x1F));
      // The upper word is rotateLeft(acc, 14) ^ base ^ mix and the lower word is acc unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) ^ base ^ mix) << 32 ^ acc & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Returns one byte per input byte, up to 32, from a chain seeded by the parameter seed XOR the
   * field.
   */
  public byte[] mixBytesAlt(byte[] data, int seed)
  {
    int base = seed ^ this.seed;
    int reverse = Integer.reverse(base);
    int acc = 523755394;
    int mix = reverse ^ 0x1F37DF82;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int current = this.seed;
      int t = base ^ ((mix | current) ^ mix & 0x316 ^ acc >> (acc & 0x1F));
      acc -= (current + acc) * 307;
      base = t - (Integer.lowestOneBit(t) ^ mix);
      mix += base + mix - (Integer.reverseBytes(this.seed) ^ mix);
      for (int j = 0; j < 3; j++) {
        // On three passes, base is reset to acc whenever its rotation differs from mix, since base
        // ^ acc ^ base is acc; otherwise it is multiplied through (base + mix) * 497.
        if (Integer.rotateLeft(base, mix & 0x1F) != mix) {
          base ^= acc ^ base;
        } else {
          base = (base + mix) * 497;
        }
      }
      // Only the low eight bits of the combined int are kept.
      out[i] = (byte) (Integer.rotateLeft(acc, 26) - mix ^ base);
    }
    return out;
  }

  /**
   * Produces min(64, max(0, n)) longs; n also enters base, and base and mix carry across entries.
   */
  public List<Long> generateLongSeq(int n)
  {
    int base = this.seed ^ n;
    int mix = 0x1F37E018 ^ Integer.reverseBytes(base);

    List<Long> out = new ArrayList<>();
    int total = Math.min(64, Math.max(0, n));
    for (int i = 0; i < total; i++) {
      // idx counts down from total - 1 to 0, so the first entry uses the highest position.
      int idx = total - 1 - i;
      int m = Integer.bitCount(base) ^ base;
      for (int j = 0; j < 4; j++) {
        int current = this.seed;
        int t = (mix ^ current) + ((current | m) ^ m & 0x30);
        base = Integer.rotateLeft(t, t & 0x1F);
      }
      int rounds = 4;
      int value = m ^ (base + idx) * 393 + (idx + m);
      // Four passes either set mix to seed ^ value or rebuild base from mix and value, chosen by a
      // signed comparison with mix.
      do {
        if (((mix | base) ^ mix & 0x14A) < mix) {
          mix = this.seed ^ value;
        } else {
          base = mix + value - (Integer.bitCount(mix) ^ value);
        }
      } while (--rounds > 0);
      base = Integer.rotateLeft(base, this.seed & 0x1F);
      // Here the lower word is value unsigned, not acc, and the upper word is rotateLeft(value,
      // 24) ^ base ^ mix.
      out.add(Long.valueOf((long) (Integer.rotateLeft(value, 24) ^ base ^ mix) << 32 ^ value & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Returns one byte per input byte, up to 32, from a chain seeded by the parameter seed XOR the
   * field.
   */
  public byte[] scrambleBytes(byte[] data, int seed)
  {
    int base = seed ^ this.seed;
    int bitCount = Integer.bitCount(base);
    int acc = 523755122;
    int mix = bitCount ^ 0x1F37DE72;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = mix - (Integer.highestOneBit(this.seed) ^ acc ^ base + mix);
      int step = t + (acc - b ^ Integer.rotateRight(t, acc & 0x1F));
      int m;
      // The product base * step wraps, so the test on > 10 can go either way for large operands.
      if (base * step > 10) {
        m = base + (acc - acc ^ base >> (this.seed & 0x1F)) << (step & 0x1F);
      } else {
        m = base - ((this.seed + step) * 517 - (acc ^ b));
      }
      // branch is (acc + b) & 3; 2 and 3 share the arm m * step, and 1 shifts acc right unsigned.
      int branch = acc + b & 0x3;
      if (branch != 0) {
        acc = branch != 1 ? m * step : acc >>> (step & 0x1F);
      } else {
        acc += (b ^ step) - (m + step) * 401;
      }
      // zero is acc - acc, which is 0, so base becomes highestOneBit(step) - step * step.
      int zero = acc - acc;
      base = zero + ((Integer.highestOneBit(step) ^ zero) - step * step);
      mix = step - ((this.seed | base) ^ base & 9);
      // The output byte keeps the low eight bits of rotateLeft(acc, 18) + mix, XOR base.
      out[i] = (byte) (Integer.rotateLeft(acc, 18) + mix ^ base);
    }
    return out;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints into a long, skipping null rows and reading each row
   * back to front.
   */
  public long hashIntRows(int[][] rows)
  {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 523755061;
    int mix = reverse ^ 0x1F37DE35;

    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // cols - 1 - c feeds the last kept element first: {4, 5} is fed as 5, 4.
          int value = rows[r][cols - 1 - c];
          int t = mix - (state >> (this.seed & 0x1F) ^ ((acc | state) ^ acc & 0x1A5));
          int shift = value & 0x1F;
          int shifted = t >> shift;
          mix = shifted & 0x28A ^ (shifted | acc);
          // The three passes subtract acc >> shift from state with acc, then acc ^ R, then acc
          // again, where R is reverse(this.seed); acc ends flipped by R once.
          for (int k = 0; k < 3; k++) {
            state -= acc >> shift;
            acc ^= Integer.reverse(this.seed);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Combines x, y and seed into one int; the loop runs twice before returning.
   */
  public int blendInts(int x, int y)
  {
    int base = y ^ x ^ seed;
    int bits = Integer.bitCount(base) ^ 0x1F37DDE9;
    int mix = base ^ ((base | 0x1F37DDE9) ^ base & 0x2BF) - (bits + base) * 87;
    int rot = bits ^ ((bits + bits) * 523 ^ ((0x1F37DDE9 | mix) ^ 0x48));
    // Both rounds set rot to rotateLeft(mix, 9), and mix does not change here, so rot ends equal
    // to that rotation.
    int rounds = 2;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        return Integer.rotateLeft(523754985, 10) - rot ^ mix + (x + rot);
      }
      rot = Integer.rotateLeft(mix, 9);
      rounds = next;
    }
  }

  /**
   * Returns the gcd of |x| and |y|, each raised by 1 to 256 from the low bytes of left and right,
   * XORed with a mask from left, right and tail.
   */
  public long euclidMixHash(int x, int y)
  {
    int[] parts = new int[4];
    int base = x ^ y ^ seed;
    int reverse = Integer.reverse(base);
    int acc = 523754893;
    int mix = reverse ^ 0x1F37DD8D;
    int spread = mix ^ mix * 523754893;
    parts[0] = Integer.rotateRight(523754893, 13);
    parts[1] = 523754893 + x;
    parts[2] = (base + 523754893) * 761;
    parts[3] = 523754893 * spread;
    // Four passes fold the parts into acc with a factor of 689, each also adding spread shifted
    // right by seed's low five bits.
    for (int i = 0; i < 4; i++) {
      acc -= (parts[i] + acc) * 689 - (spread >> (seed & 0x1F));
    }
    int tail = spread - (acc * spread - ((base | x) ^ base & 0x3B));
    int left = base ^ (base + base) * 875 - Integer.rotateLeft(base, base & 0x1F);
    int right = acc ^ (left + acc) * 597;

    // Euclid's algorithm on the seeded operands
    long a = Math.abs((long) x) + (left & 0xFF) + 1L;
    long b = Math.abs((long) y) + (right & 0xFF) + 1L;
    // Euclid's loop ends when the remainder reaches 0, returning the last non-zero remainder XOR
    // the mask, sign-extended.
    while (true) {
      long prev = a;
      a = b;
      if (a == 0L) {
        return prev ^ (left ^ Integer.rotateLeft(right, 23) + tail);
      }
      b = prev % a;
    }
  }

  /**
   * Hashes a grid of up to 16 by 16 ints in row-major order into a long, skipping null rows.
   */
  public long hashIntBlocks(int[][] blocks)
  {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 523755000;
    int mix = reverse ^ 0x1F37DDF8;

    int rowCount = blocks == null ? 0 : Math.min(blocks.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = blocks[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int value = blocks[r][c];
          // t equals mix, and the next line sets state to 2 * state + mix: state 5 and mix 3 give
          // 13.
          int t = mix - (state - state);
          state += t - state + (state + state);
          int shift = state & 0x1F;
          if (Integer.rotateLeft(t, shift) >= state) {
            t = t - (this.seed + state) + Integer.rotateLeft(acc, acc & 0x1F);
          } else {
            acc = state << (this.seed & 0x1F);
          }
          int sum = acc + Integer.rotateLeft(acc, shift);
          int rounds = 4;
          while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
              break;
            }
            // state - state is 0, so each round zeroes t when sum is non-zero; when sum is 0,
            // state becomes t.
            if (state - state != sum) {
              t -= t;
            } else {
              state = sum ^ t;
            }
            rounds = next;
          }
          mix = ((sum | value) ^ sum & 0x2A6) + (sum >>> (value & 0x1F));
          acc = sum - (state - sum ^ this.seed * mix);
        }
      }
    }
    // The upper word is rotateLeft(acc, 29) ^ state ^ mix and the lower word is acc unsigned.
    return (long) (Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }
}
