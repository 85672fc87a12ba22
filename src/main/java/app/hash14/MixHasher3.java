/*
 * Scrambles numbers, arrays, strings, grids and string maps into deterministic int, long, byte,
 * character and double outputs. Every method seeds a few local int registers from the public state
 * field, fixed constants and its arguments. It then walks its input while each element updates
 * those registers, and either emits one output per element or folds everything into a single value
 * at the end. Input is capped (32 array elements, 64 characters, 16 by 16 grid cells, 64 generated
 * longs), and null input behaves like empty input. No method writes state or keeps data between
 * calls, so apart from mixValue, which also depends on HashMixer13.combineKey, the same arguments
 * and state give the same result.
 */
package app.hash14;

import app.hash9.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over numbers, arrays, strings and maps.
 */
public final class MixHasher3 {
  public final long salt = 110586736L;
  /**
   * Public and mutable; every method reads it to seed or perturb its registers and none assigns
   * it, so changing it between calls changes every later result.
   */
  public int state = 584594;

  /**
   * Returns between 0 and 64 longs: a negative count gives an empty list and anything above 64
   * gives 64 entries. The raw count still seeds local, so counts 64 and 100 give lists of equal
   * length with different values.
   */
  public List<Long> deriveLongs(int count) {
    int local = state ^ count;
    int t = 0x6976eb4 ^ Integer.bitCount(local);
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      // Java uses only the low five bits of an int shift count, so the & 31 masks make the
      // distance explicit; shift and rotate distances in this class range over 0 to 31.
      int mix = (local << (local & 31)) + (local >> (t & 31));
      local = (local ^ ((mix + local) * 365 ^ t * mix)) - (Integer.rotateRight(mix, mix & 31) + (mix + t) * 47);
      int noise = mix ^ (Integer.reverseBytes(local) ^ local);
      // Subtraction binds tighter than ^, so this is noise ^ ((local - noise) - t * t).
      int acc = noise ^ local - noise - t * t;
      for (int r = 0; r < 4; r++) {
        // & binds tighter than ^, and ^ tighter than |, so this is acc ^= (acc | t) ^ (acc &
        // 0x2ee); every (x | y) ^ x & k pattern in this class reads the same way.
        acc ^= (acc | t) ^ acc & 0x2ee;
        local += Integer.rotateLeft(t, acc & 31);
      }
      // The shifted high half has zero low bits, so the XOR places acc's bits unchanged in the low
      // half; for example acc = -1 gives a low half of 0xFFFFFFFF without sign-extending into the
      // high half.
      long lv = ((long) (Integer.rotateLeft(acc, 30) ^ local ^ t) << 32) ^ (acc & 0xFFFFFFFFL);
      out.add(Long.valueOf(lv));
    }
    return out;
  }

  /**
   * x and y are not interchangeable: only the seed uses x ^ y, while x alone also feeds the branch
   * updates and the final sum.
   */
  public int combinePair(int x, int y) {
    int local = y ^ x ^ state;
    int t = Integer.reverse(local) ^ 0x6976eed;
    int base = state;
    // The selector depends only on state, so every call with the same state takes the same branch;
    // the & 3 gives 0 to 3, and values 2 and 3 share the last branch.
    int sel = (110587629 + base) * 107 & 3;
    if (sel == 0) {
      local ^= 110587629 >> (base & 31) ^ Integer.rotateLeft(local, x & 31);
    } else if (sel == 1) {
      local ^= (local + x) * 367;
    } else {
      t ^= local * x + (local + x);
    }
    // Addition binds tighter than >>>, so the whole sum is shifted right by state & 31, not only
    // the second term. With the initial state 584594 that distance is 18, leaving the top 14 bits
    // of the sum.
    int acc = (x + t) * 297
        + (local + ((110587629 << (t & 31)) - Integer.rotateRight(110587629, 13)) >>> (state & 31));
    // Reads as (acc - rotateRight(acc, acc & 31)) ^ rotateLeft(constant, 12) ^ t.
    return acc - Integer.rotateRight(acc, acc & 31) ^ Integer.rotateLeft(110587629, 12) ^ t;
  }

  /**
   * Folds at most the first 32 elements, visited from index limit - 1 down to 0, into a packed
   * long whose low half is acc. A null or empty array skips the loop and returns the packed seed
   * registers.
   */
  public long checksumLongs(long[] values) {
    int local = state;
    int acc = 110586855;
    int t = Integer.reverseBytes(local) ^ 0x6976be7;

    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long v = values[limit - 1 - i];
      // Collapses the long to 32 bits by XOR of its halves, e.g. 0x0000000100000002 gives 1 ^ 2 =
      // 3, so longs whose halves XOR to the same int contribute identically.
      int part = (int) (v ^ (v >>> 32));
      int mix = t - (local + acc) * 929;
      acc ^= (local + part) * 605;
      // Two rounds; base is reread from state each round but holds the same value both times.
      for (int r = 2; r > 0; r--) {
        int base = state;
        mix = mix - ((mix ^ local) + (local + base) * 351) + (base + local);
      }
      local = local - (Integer.bitCount(part) ^ acc) - (Integer.lowestOneBit(mix) ^ acc);
      t = mix + (acc + local);
    }
    return ((long) (Integer.rotateLeft(acc, 23) + t ^ local) << 32) ^ (acc & 0xFFFFFFFFL);
  }

  /**
   * Visits at most 16 rows, and at most 16 columns of each row, in row-major order. Rows may
   * differ in length, and null rows are skipped without touching the registers.
   */
  public long checksumGrid(int[][] grid) {
    int local = state;
    int acc = 110587480;
    int t = Integer.reverse(local) ^ 0x6976e58;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];
        Integer.highestOneBit(t);
        for (int r = 0; r < 4; r++) {
          t ^= t + acc;
        }
        int mix = t - (local + local) * 181;
        int shift = mix & 31;
        // acc >>> shift is unsigned, so spread is acc minus a non-negative value; with shift 0
        // spread becomes acc - acc = 0.
        int spread = acc - (acc >>> shift);
        local = (spread | v) ^ spread & 0x17 ^ Integer.rotateRight(mix, spread & 31);
        acc = spread - (spread ^ v ^ (local + mix) * 697);
        t = mix ^ v * mix + Integer.rotateRight(local, shift);
      }
    }
    // Packed as in the other long results: the mixed expression goes in the high half and acc's
    // bits in the low half.
    return ((long) (Integer.rotateLeft(acc, 12) ^ local ^ t) << 32) ^ (acc & 0xFFFFFFFFL);
  }

  /**
   * Produces one int per element, so the output length is min(length, 32) and null gives an empty
   * array. Each output also depends on earlier elements through the carried registers, not on
   * values[i] alone.
   */
  public int[] transformInts(int[] values) {
    int local = state;
    int acc = 110587380;
    int t = Integer.reverse(local) ^ 0x6976df4;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      local ^= acc + Integer.rotateRight(t, t & 31) + t;
      int base = state;
      // acc is recomputed from local each step rather than accumulated.
      acc = local ^ base;
      // The low two bits of local * v choose the branch, and 2 and 3 share the last one; a zero
      // element always gives 0 and so the first branch.
      int sel = local * v & 3;
      if (sel == 0) {
        t += ((base | t) ^ t & 0x3df) + (local >>> (acc & 31));
      } else if (sel == 1) {
        local -= ((v | local) ^ local & 0x39c) - (local >>> (base & 31));
      } else {
        local -= (t | t) ^ t & 0x2bd;
      }
      out[i] = Integer.rotateLeft(acc, 14) + t ^ local;
    }
    return out;
  }

  /**
   * Copies every entry into a new insertion-ordered map, keeping the input's iteration order,
   * under the key pre + key + hex suffix. A null map yields an empty map, and a null prefix counts
   * as empty.
   */
  public Map<String, String> hashMapKeys(Map<String, String> values, String prefix) {
    int local = state;
    int acc = 110587378;
    int t = Integer.reverse(local) ^ 0x6976df2;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (values == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : values.entrySet()) {
      // String.valueOf turns a null key, or below a null value, into the text null.
      String key = String.valueOf(e.getKey());
      int base = state;
      // The registers here are driven only by state and loop counts, never by the key or value
      // text, so the suffix depends on the entry's position in iteration order.
      int spread = acc - ((acc | base) ^ acc & 0x1b4);
      int shift = t & 31;
      Integer.rotateRight(local, base & 31);
      for (int r = 0; r < 2; r++) {
        local <<= shift;
      }
      for (int r = 4; r > 0; r--) {
        t += (t | local) ^ t & 0xb5;
        local -= t + r;
      }
      acc = spread + ((local + t) * 451 - (t + spread));
      t = acc ^ acc ^ (acc + local) * 67;
      // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros, e.g.
      // -1 becomes ffffffff and 10 becomes a.
      String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(acc, 10) + t ^ local);
      // If two generated keys are equal, the later entry's value replaces the earlier one and the
      // map ends up smaller than the input.
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, read last to first, into non-empty chunks, so joining the chunks
   * gives that prefix reversed; for abc the pieces join to cba. Null or empty text gives an empty
   * array.
   */
  public String[] splitChunks(String text) {
    int local = state;
    Integer.reverse(local);
    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int acc = 110587059;
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      for (int r = 1; r >= 0; r--) {
        if (local - r > local) {
          Integer.bitCount(c);
        } else {
          Integer.reverseBytes(acc);
        }
      }
      int mix = acc ^ c;
      int zero = mix - mix;
      int base = state;
      int t = zero ^ (zero >>> (base & 31)) - (Integer.lowestOneBit(base) ^ local);
      int next = acc + ((t + acc) * 747 < 0 ? local << (c & 31) : state * acc);
      int score = t + ((t | c) ^ t & 8) - local + (next - c);
      acc = next + ((score >>> (c & 31)) - (next + c));
      // The character is appended before the test, so a cut closes the chunk that holds it and no
      // chunk is ever empty.
      cur.append(c);
      // A cut happens when bits 0 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(acc, 17) - score ^ local) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk, if any.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Hashes the first 64 characters from last to first; characters beyond 64 do not affect the
   * result, and null hashes like the empty string.
   */
  public int hashString(String text, int seed) {
    int local = seed ^ state;
    int acc = 110587044;
    int t = Integer.reverse(local) ^ 0x6976ca4;
    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      for (int r = 1; r >= 0; r--) {
        // The conditional binds loosest: each round adds acc << (c & 31) when acc << (t & 31)
        // exceeds r, and t + local otherwise.
        local += acc << (t & 31) > r ? acc << (c & 31) : t + local;
      }
      int base = state;
      int mix = local + base + t * local;
      // Rotating local by state & 31 and masking with 3 chooses the branch.
      int sel = Integer.rotateRight(local, base & 31) & 3;
      if (sel == 0) {
        local ^= mix + c;
      } else if (sel == 1) {
        mix += ((t | t) ^ t & 0x2bf) - (local ^ local);
      } else if (sel == 2) {
        mix += mix - t;
      } else if (sel == 3) {
        t ^= t ^ t;
      } else {
        mix += (state | mix) ^ mix & 0x18c;
      }
      local += (t ^ c) + mix * mix;
      t ^= (Integer.reverseBytes(t) ^ local) - (mix << (c & 31));
      acc = (Integer.lowestOneBit(t) ^ t) - (t - local) + mix;
    }
    return Integer.rotateLeft(acc, 8) ^ local ^ t;
  }

  /**
   * Count is clamped to 0..64 like deriveLongs. i2 counts down from limit - 1 to 0, so the first
   * element is built with the largest index.
   */
  public List<Long> expandLongs(int count) {
    int local = state ^ count;
    int t = Integer.reverse(local) ^ 0x6976f1a;
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int i2 = limit - 1 - i;
      local = (local ^ t) - (local - i2);
      int mix = t + (110587674 - local);
      int base = state;
      int acc = mix + (i2 + mix - (110587674 + base) * 501) ^ (local ^ 0x6976f1a) + ((base | local) ^ local & 0xc5);
      for (int r = 0; r < 4; r++) {
        // Each round XORs acc with itself shifted left by 26, so only bits 26 to 31 change and the
        // low 26 bits stay as they were.
        acc ^= acc << 26;
      }
      t = acc + (local * acc - (state + 110587674) * 707);
      // The low half is the same constant for every element; only the high half, built from local
      // and t, varies.
      long lv = ((long) (Integer.rotateLeft(110587674, 31) ^ local ^ t) << 32) ^ (110587674 & 0xFFFFFFFFL);
      out.add(Long.valueOf(lv));
    }
    return out;
  }

  /**
   * Scans at most 32 elements and returns the last index whose derived value equals target, or -1
   * when none does or the array is null or empty. The comparison uses a value mixed from the
   * running registers, not values[i] itself.
   */
  public int findIndex(int[] values, int target) {
    int acc = 110586769;
    int t = Integer.bitCount(state ^ target) ^ 0x6976b91;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int mix = Integer.reverseBytes(acc) ^ t;
      int shift = v & 31;
      // Subtraction binds tighter than >>>, and >>> tighter than ^, so this is (mix - mix) ^ (mix
      // >>> shift), which is mix >>> shift; e.g. mix 0xF0 with shift 4 gives 0xF.
      int work = mix - mix ^ mix >>> shift;
      t -= Integer.rotateLeft(acc, t & 31);
      int next = acc + (Integer.rotateLeft(work, state & 31) + (t + work) * 139);
      int sel = (Integer.lowestOneBit(t) ^ work) & 3;
      if (sel == 0) {
        work += next + t;
      } else if (sel == 1) {
        next -= (t + t) * 869;
      } else {
        work -= (state + t) * 631 + (work + next) * 113;
      }
      if (Integer.rotateLeft(t, shift) != work) {
        int spread = next + (t - work);
        acc = spread - Integer.rotateLeft(spread, t & 31);
      } else {
        acc = next + (work + t) * 449;
      }
      int score = work + ((acc | work) ^ acc & 0x123);
      if ((Integer.rotateLeft(acc, 16) ^ score ^ t) == target) {
        // found is overwritten by every later match, so the last match wins.
        found = i;
      }
    }
    return found;
  }

  /**
   * Places at most 32 elements into buckets 0 to 8 held in a TreeMap, so keys come back ascending
   * and only buckets that received something appear. Each list keeps input order and stores v ^ t,
   * not the original element.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int local = state;
    int acc = 110587498;
    int t = Integer.reverse(local) ^ 0x6976e6a;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int mix = local ^ (t ^ acc) - (acc ^ Integer.reverseBytes(t));
      int base = state;
      int spread = (t << (base & 31)) + (mix - mix);
      acc = (base | mix) ^ mix & 0xf2 ^ spread * spread ^ spread;
      t += (Integer.lowestOneBit(t) ^ mix) + (acc >> (v & 31));
      local = Integer.rotateLeft(mix, state & 31) - (state ^ t);
      // Clearing the sign bit keeps the remainder non-negative: a mixed value of -1 becomes
      // 2147483647, and 2147483647 % 9 is 1.
      int bucket = ((Integer.rotateLeft(acc, 19) - t ^ local) & 0x7fffffff) % 9;
      List<Integer> g = out.get(bucket);
      // A bucket's list is created on first use.
      if (g == null) {
        g = new ArrayList<Integer>();
        out.put(bucket, g);
      }
      g.add(Integer.valueOf(v ^ t));
    }
    return out;
  }

  /**
   * Returns a packed checksum of the grid after visiting every capped cell, each row from its last
   * capped column back to the first; it returns no position. Rows beyond 16, columns beyond 16 and
   * null rows are ignored.
   */
  public long findFirstMatchLong(int[][] grid) {
    int local = state;
    int acc = 110587253;
    int t = Integer.reverseBytes(local) ^ 0x6976d75;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][cols - 1 - j];
        for (int r = 4; r > 0; r--) {
          if ((acc + r) * 519 >= local) {
            local -= t + t;
          } else {
            acc ^= (acc | acc) ^ acc & 0x230;
          }
        }
        // A fresh four-slot array per cell collects values that the loop below folds into t in
        // index order.
        int[] scratch = new int[4];
        int tag = (acc | t) ^ t & 0xa3;
        int rot = local ^ (Integer.bitCount(tag) ^ local) - t * local;
        int shift = t & 31;
        local = rot ^ Integer.rotateLeft(rot, shift) - (tag >>> shift);
        int base = state;
        acc = tag & 0x230 ^ (tag | base);
        scratch[0] = v + t;
        scratch[1] = base + t;
        scratch[2] = local + acc;
        scratch[3] = t & 0x367 ^ (t | local);
        for (int k = 0; k < 4; k++) {
          t -= (scratch[k] ^ t) + (Integer.bitCount(local) ^ t);
        }
      }
    }
    return ((long) (Integer.rotateLeft(acc, 26) - t ^ local) << 32) ^ (acc & 0xFFFFFFFFL);
  }

  /**
   * Same contract as findIndex: at most 32 elements examined, the last matching index returned, or
   * -1.
   */
  public int findMatchIndex(int[] values, int target) {
    int local = state ^ target;
    int t = 0x6976e8c ^ Integer.reverseBytes(local);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int mix = t * local;
      int rot = Integer.rotateRight(t, state & 31);
      // The low two bits of mix * rot choose one of the four cases.
      int sel = mix * rot & 3;
      switch (sel) {
        case 0:
          mix ^= (local | mix) ^ local & 0x3bc;
          break;
        case 1:
          rot += v * rot - (local + mix) * 887;
          break;
        case 2:
          mix = rot ^ Integer.bitCount(state);
          break;
        case 3:
          rot += local * rot + (mix << (v & 31));
          break;
        default:
          rot ^= v * local;
          break;
      }
      for (int r = 4; r > 0; r--) {
        // Four rounds of mix ^= mix - state; state does not change inside the loop, so each round
        // subtracts the same amount.
        mix ^= mix - state;
      }
      t = rot ^ ((state | rot) ^ rot & 0x2d9 ^ (mix + mix) * 683);
      if ((Integer.rotateLeft(mix, 13) + t ^ local) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Splits like splitChunks but reads the first 64 characters forward and returns a list. Joining
   * the chunks reproduces the first min(length, 64) characters unchanged.
   */
  public List<String> splitChunksList(String text) {
    int local = state;
    int acc = 110586928;
    int t = Integer.reverse(local) ^ 0x6976c30;
    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      t ^= (state + local) * 789;
      int mix = acc - (Integer.reverse(local) ^ t);
      int sel = (mix + t) * 519 & 3;
      if (sel == 0) {
        local += local << (t & 31) ^ state * mix;
      } else if (sel == 1) {
        mix += (Integer.lowestOneBit(c) ^ local) + (Integer.reverseBytes(t) ^ local);
      } else if (sel == 2) {
        mix = local - mix;
        mix += (state | t) ^ t & 0x362;
      } else if (sel == 3) {
        local += local + mix;
      } else {
        mix += (mix | mix) ^ mix & 0x3aa;
      }
      int spread = mix + ((mix | c) ^ mix & 0xa7);
      acc = spread ^ local + spread;
      for (int r = 4; r > 0; r--) {
        if ((t ^ local) >= local) {
          local -= t - acc;
        } else {
          acc = Integer.reverse(acc) ^ t ^ acc * t;
        }
      }
      cur.append(c);
      // A cut happens when bits 1 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(acc, 5) - t ^ local) & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  /**
   * One output per element, at most 32; values[i] enters through mix, and local and t carry its
   * effect into later outputs.
   */
  public int[] scrambleInts(int[] values) {
    int local = state;
    int acc = 110587499;
    int t = Integer.reverse(local) ^ 0x6976e6b;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int mix = acc ^ (values[i] ^ t ^ (Integer.reverseBytes(local) ^ local));
      local ^= (t ^ mix) - ((local | t) ^ local & 0x211);
      for (int r = 4; r > 0; r--) {
        t = (Integer.reverseBytes(t) ^ mix) - local * local;
        mix += mix * local - (Integer.reverse(state) ^ t);
      }
      // lowestOneBit(t) ^ t is t with its lowest set bit cleared, so t = 12 (binary 1100) becomes
      // 12 + 8 = 20, and t = 0 stays 0.
      t += Integer.lowestOneBit(t) ^ t;
      acc = mix ^ mix + local - (mix << (state & 31));
      out[i] = Integer.rotateLeft(acc, 24) + t ^ local;
    }
    return out;
  }

  /**
   * The result depends on HashMixer13.combineKey(x) as well as state: a new HashMixer13 is made on
   * every call, and x reaches the mixing only through the key it returns.
   */
  public int mixValue(int x) {
    int key = new HashMixer13().combineKey(x);
    int local = state ^ key;
    int t = Integer.bitCount(local) ^ 0x6976f54;
    int mix = (key + 110587732) * 167 ^ (t ^ (Integer.reverse(local) ^ t));
    int acc;
    if ((Integer.bitCount(110587732) ^ local) > 8) {
      acc = 110587732 - (mix ^ mix);
      local = (state | acc) ^ acc & 0x116;
    } else {
      acc = 0x6976f54 ^ (local + 110587732) * 163 + (state + local) * 855;
    }
    int spread = acc + ((acc >> (state & 31)) + (mix + local));
    int rot = Integer.rotateRight(local, spread & 31) + (spread << (local & 31));
    // Reads as (rot + (...)) ^ (rotateLeft(spread, 28) - mix), since + and - bind tighter than ^.
    return rot + (((rot | mix) ^ rot & 0x2f) - (rot - spread)) ^ Integer.rotateLeft(spread, 28) - mix;
  }

  /**
   * Buckets at most the first 32 elements, visited last to first, under keys 0 to 9 in a TreeMap.
   * Each list is therefore in reverse input order, and it stores v ^ t.
   */
  public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
    int local = state;
    int acc = 110587587;
    int t = Integer.bitCount(local) ^ 0x6976ec3;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < limit; i++) {
      int v = values[limit - 1 - i];
      int mix = acc + (t ^ local);
      // Unsigned shift by state & 31; with the initial state 584594 that is 18, leaving local at
      // most 14 bits wide.
      local >>>= state & 31;
      t = mix * mix + (mix ^ local);
      acc = t - local;
      int shift = acc & 31;
      Integer.rotateRight(local, shift);
      for (int j = 0; j < 2; j++) {
        local += state ^ acc;
      }
      for (int j = 2; j > 0; j--) {
        int spread = t + Integer.rotateRight(t, shift);
        t = spread & 0x203 ^ (spread | acc);
      }
      // A mixed value of -1 masks to 2147483647, whose remainder by 10 is 7.
      int bucket = ((Integer.rotateLeft(acc, 3) - t ^ local) & 0x7fffffff) % 10;
      List<Integer> g = out.get(bucket);
      if (g == null) {
        g = new ArrayList<Integer>();
        out.put(bucket, g);
      }
      g.add(Integer.valueOf(v ^ t));
    }
    return out;
  }

  /**
   * Derives one int per element (at most 32) and then sorts those derived values, not the inputs.
   */
  public int[] selectionSort(int[] values, boolean descending) {
    int local = state;
    Integer.reverseBytes(local);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    int acc = 110587006;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int mix = (local >>> (local & 31)) - (Integer.reverseBytes(local) ^ acc);
      int base = state;
      int spread = acc ^ acc * base;
      // Precedence gives (mix | local) ^ (mix & 0x7d), compared with the current element.
      if (((mix | local) ^ mix & 0x7d) != v) {
        spread += base;
        local += spread * v - base * mix;
      } else {
        mix ^= Integer.rotateRight(spread, spread & 31);
      }
      acc = spread + ((mix | spread) ^ mix & 9);
      int t = mix - Integer.rotateLeft(mix, state & 31);
      for (int r = 3; r > 0; r--) {
        acc ^= acc - v;
        t ^= t * r ^ local - acc;
      }
      out[i] = Integer.rotateLeft(acc, 9) + t ^ local;
    }
    // selection sort, largest first when descending
    for (int i = 0; i < limit; i++) {
      // pick ends as the index of the smallest remaining value, or the largest when descending.
      // The strict comparison keeps the first of equal values, and swapping an element with itself
      // leaves it unchanged.
      int pick = i;
      for (int j = i + 1; j < limit; j++) {
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
          pick = j;
        }
      }
      int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Returns one character per input character for the first 64, so the output length is
   * min(length, 64); every character lies in 32..95, space through underscore.
   */
  public String encodeString(String text) {
    int local = state;
    int acc = 110587436;
    int t = Integer.reverseBytes(local) ^ 0x6976e2c;
    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      for (int r = 3; r > 0; r--) {
        t += local - t + (acc ^ t);
        acc -= (acc + local) * 573;
      }
      int mix = acc - local + (acc + local) * 245;
      int spread = mix ^ t;
      t -= spread ^ spread;
      // local ^ local is zero and + binds tighter than ^, so acc becomes c + t + mix.
      acc = (local ^ local ^ c + t) + mix;
      // 32 + (x & 63) maps any int into 32..95; for example x & 63 = 33 gives 65, the letter A.
      char out = (char) (32 + ((Integer.rotateLeft(acc, 29) + t ^ local) & 63));
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Splits the first 64 characters forward into non-empty tokens using the append-then-test
   * pattern, so joining the tokens reproduces that prefix.
   */
  public String[] splitTokens(String text) {
    int local = state;
    int acc = 110587704;
    int t = Integer.reverse(local) ^ 0x6976f38;
    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      int mix = t - (acc + c) * 919;
      for (int r = 0; r < 2; r++) {
        acc = ((mix | c) ^ mix & 0x2e2) - Integer.rotateLeft(local, mix & 31);
        mix += ((local | local) ^ local & 0x338) - (mix + r) * 187;
      }
      acc = ((acc ^ mix << (local & 31)) + (mix ^ mix ^ (Integer.lowestOneBit(mix) ^ mix)) ^ Integer.reverse(mix))
          + (local << (mix & 31));
      // The left side is signed while c is 0..65535, so any negative value counts as less than c
      // and takes the first branch.
      if ((Integer.highestOneBit(state) ^ mix) < c) {
        t = mix ^ mix - acc;
        acc += (local + acc) * 187 + (Integer.reverse(acc) ^ t);
      } else {
        t = (mix + mix) * 553 - (Integer.reverse(state) ^ local);
      }
      cur.append(c);
      if (((Integer.rotateLeft(acc, 15) - t ^ local) & 6) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      tokens.add(cur.toString());
    }
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Spreads the first 64 positions over ten buckets. Each position adds 1 to 4 to one bucket, so
   * the total lies between n and 4n; 10 characters give a total from 10 to 40.
   */
  public int[] histogram(String text) {
    int local = state;
    int acc = 110587200;
    int t = Integer.reverse(local) ^ 0x6976d40;
    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < n; i++) {
      src.charAt(n - 1 - i);
      for (int r = 4; r > 0; r--) {
        t -= (acc ^ Integer.highestOneBit(t)) + (state + t);
        acc = (Integer.highestOneBit(t) ^ local) - ((state | t) ^ t & 0x1ae);
      }
      acc -= t >>> (local & 31);
      int base = state;
      local += acc << (base & 31);
      t = base * acc;
      // Clearing the sign bit before % 10 keeps the index in 0..9.
      int bucket = ((Integer.rotateLeft(acc, 26) + t ^ local) & 0x7fffffff) % 10;
      buckets[bucket] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * Encodes the first 64 characters last to first, so output position i corresponds to input
   * position n - 1 - i; each output character lies in 32..95.
   */
  public String encodeChars(String text) {
    int local = state;
    int acc = 110587675;
    int t = Integer.reverseBytes(local) ^ 0x6976f1b;
    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      for (int r = 2; r >= 0; r--) {
        local -= Integer.rotateLeft(t, t & 31) + (t + c) * 31;
        // Integer.highestOneBit(r) for r = 2, 1, 0 is 2, 1, 0.
        t ^= local + t - (Integer.highestOneBit(r) ^ acc);
      }
      int mix = acc - (Integer.rotateRight(acc, t & 31) ^ ((t | t) ^ t & 0x57));
      int base = state;
      t ^= (t ^ base) + (t - mix);
      acc = mix ^ (base ^ mix) - (mix + t);
      sb.append((char) (32 + ((Integer.rotateLeft(acc, 2) ^ local ^ t) & 63)));
    }
    return sb.toString();
  }

  /**
   * x and y are first combined by XOR, but parts[1] and parts[2] use x alone, so mixPair(x, y) and
   * mixPair(y, x) need not agree.
   */
  public int mixPair(int x, int y) {
    int[] parts = new int[4];
    int local = y ^ x ^ state;
    int t = Integer.reverseBytes(local) ^ 0x6976dea;
    parts[0] = t << (t & 31);
    parts[1] = local ^ x;
    parts[2] = x * 110587370;
    parts[3] = (t + local) * 497;
    // Folds the four parts into local in index order; * binds tighter than ^, so with state 0 the
    // product term becomes zero.
    for (int i = 0; i < 4; i++) {
      local -= state * local ^ ((parts[i] | 0x6976dea) ^ 0x1aa);
    }
    int base = state;
    int mix = local ^ base;
    return Integer.rotateLeft(110587370 + mix * mix + (Integer.rotateRight(local, base & 31) ^ mix * local), 13)
        + mix ^ local;
  }

  public String encodeText(String text) {
    int local = state;
    int t = Integer.bitCount(local) ^ 0x6976e2b;
    int acc = 110587435;
    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      int shifted = acc << (acc & 31);
      if (shifted < c) {
        Integer.lowestOneBit(local);
        Integer.rotateLeft(acc, local & 31);
      } else {
        Integer.rotateRight(local, t & 31);
      }
      int mix = ((acc | acc) ^ acc & 0xd5) - shifted;
      int sel = mix * acc;
      for (int i2 = 1; i2 > 0; i2--) {
        sel ^= Integer.rotateRight(sel, state & 31) - (sel << (mix & 31));
        int base = state;
        acc -= base * mix ^ (mix + base) * 777;
      }
      t = mix + (acc - c);
      // Reads as sel + ((c + t) ^ (sel << (t & 31))).
      local = sel + (c + t ^ sel << (t & 31));
      sb.append((char) (32 + ((Integer.rotateLeft(acc, 22) - t ^ local) & 63)));
    }
    return sb.toString();
  }

  /**
   * One output per element, at most 32, with the registers carrying each element's effect forward.
   */
  public int[] transformArray(int[] values) {
    int local = state;
    int acc = 110587058;
    int t = Integer.reverseBytes(local) ^ 0x6976cb2;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int base = state;
      int mix = (t ^ v) - (local * acc - (acc + base) * 961);
      // acc - (acc + X) is -X in wrapping arithmetic, so acc becomes -(local + (base ^ mix)) and
      // its previous value drops out.
      acc -= acc + local + (base ^ mix);
      for (int r = 2; r > 0; r--) {
        mix ^= (local >>> (mix & 31)) + (acc + acc) * 65;
        // Integer.reverse(r) for r = 2 and r = 1 sets only bit 30 or bit 31 respectively.
        acc ^= Integer.reverse(r);
      }
      t = mix ^ Integer.bitCount(acc);
      out[i] = Integer.rotateLeft(acc, 7) - t ^ local;
    }
    return out;
  }

  public int[] mixArray(int[] values) {
    int local = state;
    int acc = 110586807;
    int t = Integer.bitCount(local) ^ 0x6976bb7;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int noise = acc ^ t * t;
      int mix = local + (((state | t) ^ t & 0x1a2) + (v ^ t));
      int shift = noise & 31;
      local = mix ^ Integer.rotateLeft(t, shift);
      Integer.reverseBytes(noise);
      for (int r = 0; r < 2; r++) {
        local = Integer.lowestOneBit(t) ^ noise;
      }
      // Switches on (local - t) & 3, since - binds tighter than &.
      switch (local - t & 3) {
        case 0:
          noise -= (local ^ local) + (noise << shift);
          break;
        case 1:
          local -= local >>> shift ^ t >>> (t & 31);
          break;
        case 2:
          noise -= noise + noise + (noise + t) * 197;
          break;
        case 3:
          noise = (local | local) ^ local & 0x225;
          break;
        default:
          t = (state ^ local) - Integer.rotateRight(local, shift);
          break;
      }
      int base = state;
      acc = noise + (local - base);
      t ^= (local >>> (base & 31)) + Integer.rotateRight(acc, acc & 31);
      out[i] = Integer.rotateLeft(acc, 7) ^ local ^ t;
    }
    return out;
  }

  /**
   * Returns one int from count and state. count enters through t and through the rotation distance
   * count & 31, while the loop sets local from state alone.
   */
  public int expandLongsAlt(int count) {
    int local = state ^ count;
    int t = Integer.reverse(local) ^ 0x6976ceb;
    for (int i = 4; i > 0; i--) {
      Integer.rotateLeft(110587115, state & 31);
      local = Integer.reverseBytes(state) ^ 0x6976ceb;
    }
    // Reads as t ^ (t - local).
    int res = t ^ t - local;
    int mix = local ^ ((0x6976ceb | res) ^ 0x81) + (Integer.lowestOneBit(state) ^ 0x6976ceb);
    int rot = Integer.rotateLeft(res, count & 31);
    return mix ^ Integer.rotateLeft(110587115, 16) + rot;
  }

  /**
   * Count is clamped to 0..64, but t is seeded from state ^ count, so counts above 64 still change
   * the values.
   */
  public List<Long> expandLongsList(int count) {
    int t = Integer.reverse(state ^ count) ^ 0x6976d65;
    int acc = 110587237;
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int i2 = limit - 1 - i;
      int delta = acc >>> (acc & 31);
      for (int r = 3; r > 0; r--) {
        t ^= ((delta | t) ^ delta & 0x292) - (t - t);
        delta += (acc + acc) * 387;
      }
      int base = state;
      int mix = t ^ (t ^ t) - (acc >> (base & 31));
      // mix >>> (i2 & 31) uses the countdown index: the first element gets the largest shift, and
      // for the last element i2 is 0, so mix is unshifted.
      int spread = mix ^ (mix >>> (i2 & 31)) - base * mix;
      acc += acc - spread ^ spread * spread;
      t = spread - i2 * delta;
      long lv = ((long) (Integer.rotateLeft(acc, 30) + t ^ delta) << 32) ^ (acc & 0xFFFFFFFFL);
      out.add(Long.valueOf(lv));
    }
    return out;
  }

  /**
   * One output byte per input byte, at most 32; seed is XORed with state to start local.
   */
  public byte[] xorBytes(byte[] values, int seed) {
    int local = seed ^ state;
    int t = Integer.reverse(local) ^ 0x6976db4;
    int acc = 110587316;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte v = values[i];
      int noise = acc - (local - t);
      // v is sign-extended to int, so byte 0x80 (-128) enters as 0xFFFFFF80.
      local = t ^ v;
      acc = t - ((noise & 0x159 ^ (noise | noise)) + local * local) ^ local;
      Integer.reverseBytes(v);
      for (int r = 0; r < 2; r++) {
      }
      t = state + local - acc * local;
      // The cast keeps only the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(acc, 7) ^ local ^ t);
    }
    return out;
  }

  /**
   * Returns the last index, among at most 32, whose derived value equals target, or -1.
   */
  public int locateIndex(int[] values, int target) {
    int local = state ^ target;
    int acc = 110586926;
    int t = Integer.reverseBytes(local) ^ 0x6976c2e;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      // parts is rebuilt from the current local and t on every element.
      int[] parts = {Integer.reverse(local) ^ t, Integer.rotateRight(local, state & 31)};
      for (int r = 0; r < 2; r++) {
        t -= (parts[r] | acc) ^ acc & 0x1bb ^ (Integer.highestOneBit(t) ^ t);
      }
      for (int r = 0; r < 2; r++) {
        local = (acc >> (t & 31)) - (acc ^ t ^ acc - state);
      }
      t = local - v;
      acc += local * v - t;
      if ((Integer.rotateLeft(acc, 26) + t ^ local) == target) {
        found = i;
      }
    }
    return found;
  }

  public int searchIndex(int[] values, int target) {
    int local = state ^ target;
    int acc = 110587613;
    int t = Integer.bitCount(local) ^ 0x6976edd;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < limit; i++) {
      // local ^ (values[i] ^ local) cancels local, so mix equals values[i]; an element of 7 gives
      // mix 7.
      int mix = local ^ (values[i] ^ local);
      local = mix - (acc >> (mix & 31));
      Integer.lowestOneBit(local);
      for (int r = 0; r < 3; r++) {
        t = local - acc + (local >>> (state & 31));
      }
      acc += local * acc ^ (acc ^ t);
      for (int r = 4; r > 0; r--) {
        int spread = t - t * acc;
        t = spread - (Integer.reverse(r) ^ spread);
      }
      if ((Integer.rotateLeft(acc, 11) ^ local ^ t) == target) {
        // Later matches overwrite found, so the last one is returned.
        found = i;
      }
    }
    return found;
  }

  /**
   * Derives one int per element (at most 32) and then insertion-sorts the derived values.
   */
  public int[] shuffleAndSort(int[] values, boolean descending) {
    int local = state;
    int acc = 110587723;
    int t = Integer.reverse(local) ^ 0x6976f4b;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      for (int r = 2; r > 0; r--) {
        if ((local ^ t) < t) {
          local = state * acc;
        } else {
          acc ^= acc ^ local ^ (acc ^ t);
        }
      }
      int mix = t + (state ^ local);
      t = mix ^ ((acc | v) ^ acc & 0x3dd ^ local + mix);
      for (int r = 1; r > 0; r--) {
        int spread = local - ((acc + t) * 115 - Integer.rotateLeft(acc, acc & 31));
        local = spread ^ (acc + spread) * 501 + (t ^ spread);
      }
      // local - (local - v) is v even with wraparound, so local becomes the current element.
      local -= local - v;
      acc ^= (t | t) ^ t & 0x186;
      out[i] = Integer.rotateLeft(acc, 26) - t ^ local;
    }
    // insertion sort, largest first when descending
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      // Shifts larger values right, or smaller ones when descending, until key's slot is found; an
      // equal value stops the shift, so equal values keep their order.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Returns running totals: out[i] is the sum of the first i + 1 packed longs, and the sum wraps
   * on overflow as Java long addition does.
   */
  public long[] accumulateLongs(int[] values) {
    int local = state;
    int acc = 110587351;
    int t = Integer.reverse(local) ^ 0x6976dd7;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long total = 0L;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int sel = (local + acc) * 101 & 3;
      if (sel == 0) {
        local ^= acc << (local & 31);
      } else if (sel == 1) {
        local += t - acc ^ Integer.rotateRight(t, v & 31);
      } else {
        acc += t - state;
      }
      for (int r = 1; r > 0; r--) {
        // The conditional binds loosest: if local - state exceeds 30, (t + t) * 559 is subtracted;
        // otherwise local + t is, which leaves local = -t.
        local -= local - state > 30 ? (t + t) * 559 : local + t;
      }
      int mix = local + (Integer.reverseBytes(acc) ^ local) + (t - v ^ t >>> (acc & 31));
      local = mix + (mix - v + (state + t));
      total += ((long) (Integer.rotateLeft(acc, 25) + t ^ local) << 32) ^ (acc & 0xFFFFFFFFL);
      out[i] = total;
    }
    return out;
  }

  /**
   * Builds an insertion-ordered copy with key pre + key + hex suffix, like hashMapKeys. The key's
   * text reaches the suffix only through the highest set bit of its String hashCode.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
    int local = state;
    int t = Integer.bitCount(local) ^ 0x6976d38;
    int acc = 110587192;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (values == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : values.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hc = key.hashCode();
      acc = (Integer.reverseBytes(state) ^ t) - (acc - (((t | t) ^ t & 0x19b) + t * acc) + local);
      int mix = (t ^ Integer.highestOneBit(hc)) - (local - local);
      t = mix + ((Integer.reverse(mix) ^ acc) - (local + mix));
      for (int r = 0; r < 2; r++) {
        if ((t + r) * 523 == local) {
          t = (Integer.reverseBytes(t) ^ acc) - (state ^ acc);
        } else {
          acc += (acc ^ acc) - (Integer.reverse(t) ^ t);
        }
      }
      // Hex suffix without leading zeros; equal generated keys let the later value win.
      String prefixed = pre + key + Integer.toHexString(Integer.rotateLeft(acc, 23) - t ^ local);
      out.put(prefixed, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Encodes the first 64 characters last to first into characters in 32..95.
   */
  public String encodeReverse(String text) {
    int local = state;
    int acc = 110587046;
    int t = Integer.reverseBytes(local) ^ 0x6976ca6;
    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      int delta = t - (acc >> (state & 31));
      for (int r = 2; r >= 0; r--) {
        // acc * r is 0 when r is 0, so the final round always takes the first branch.
        if (acc * r < 10) {
          acc = (delta >> (c & 31)) - (acc + delta) * 159;
        } else {
          local -= (acc | acc) ^ acc & 0x126;
        }
      }
      // delta - delta is zero, so mix is the negation of (c + acc) ^ ((acc + local) * 373).
      int mix = delta - delta - (c + acc ^ (acc + local) * 373);
      t = mix ^ (Integer.reverse(mix) ^ acc);
      char out = (char) (32 + ((Integer.rotateLeft(acc, 13) + t ^ local) & 63));
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * One output byte per input byte, at most 32; seed XOR state starts local.
   */
  public byte[] scrambleBytes(byte[] values, int seed) {
    int local = seed ^ state;
    int t = Integer.bitCount(local) ^ 0x6976f3e;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte v = values[i];
      int base;
      int r = 4;
      // The do-while body runs four times (r = 4, 3, 2, 1) and always assigns base, which the code
      // after the loop reads.
      do {
        int mix = (local | local) ^ local & 0x22a;
        base = state;
        t = (t + base) * 65 ^ mix;
        local ^= t ^ 0x6976f3e;
      } while (--r > 0);
      local = (t | base) ^ t & 0x63 ^ (t ^ v);
      int mix = (local | base) ^ local & 0x274;
      t = mix ^ (local * mix ^ local >> (local & 31));
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(110587710, 18) - t ^ local);
    }
    return out;
  }

  /**
   * x and y enter only through x ^ y ^ state, so the result is symmetric and depends only on x ^
   * y; for example (5, 5) and (0, 0) give the same value.
   */
  public int mixIntPair(int x, int y) {
    int raw = x ^ y ^ state;
    int local = Integer.bitCount(raw) ^ 0x6976d74;
    int mix = raw ^ Integer.highestOneBit(local) ^ (state ^ 0x6976d74);
    int acc = 110587252 - (110587252 - local ^ ((local | mix) ^ local & 0xfd));
    int noise = local - Integer.rotateRight(local, local & 31);
    for (int r = 1; r > 0; r--) {
      noise = noise + ((state + acc) * 935 ^ noise - acc) - ((mix | acc) ^ mix & 0x80);
    }
    return mix ^ Integer.rotateLeft(acc, 14) + noise;
  }

  /**
   * Hashes the first 64 characters in forward order, starting from seed XOR state.
   */
  public int hashStringSeed(String text, int seed) {
    int local = seed ^ state;
    int t = Integer.reverse(local) ^ 0x6976bf1;
    int acc = 110586865;
    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      int mix = t - (acc + c) * 47;
      int spread = local + (local >>> (local & 31));
      int noise = spread - ((spread ^ c) + (Integer.bitCount(state) ^ acc));
      if (((noise | c) ^ noise & 0x92) > acc) {
        mix -= mix >>> (acc & 31) ^ acc - noise;
        local = noise ^ Integer.bitCount(noise) ^ ((state | acc) ^ acc & 0x1ad);
      } else {
        local = noise + ((acc + noise) * 769 + (mix + c));
      }
      acc ^= mix - c ^ mix >> (state & 31);
      t = mix ^ ((mix | mix) ^ mix & 0x164);
    }
    return Integer.rotateLeft(acc, 20) ^ local ^ t;
  }

  /**
   * Hashes the first 64 characters in forward order, with state reread as base and current on
   * every step.
   */
  public int hashCharsSeed(String text, int seed) {
    int local = seed ^ state;
    int t = Integer.reverse(local) ^ 0x6976cd3;
    int acc = 110587091;
    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      int base = state;
      int gate = t - (t + base - (t << (base & 31)));
      int noise = acc - (Integer.reverse(c) ^ acc);
      if (Integer.rotateLeft(noise, noise & 31) == 1) {
        local = Integer.rotateRight(local, gate & 31);
      } else {
        noise += local + gate - (noise << 1);
      }
      int mix = gate ^ c;
      int current = state;
      local += mix + (local + current);
      t = gate + (c ^ local ^ ((local | noise) ^ local & 0x380));
      acc = noise - (Integer.lowestOneBit(t) ^ local ^ current + local);
    }
    return Integer.rotateLeft(acc, 30) - t ^ local;
  }

  /**
   * Multiplies each of at most 32 values by a positive factor derived from the value's bits and
   * the carried registers.
   */
  public double[] scaleDoubles(double[] values) {
    int local = state;
    int acc = 110586892;
    int t = Integer.reverseBytes(local) ^ 0x6976c0c;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      // Casting the 64-bit pattern to int keeps only its low 32 bits, so 1.0 (0x3FF0000000000000)
      // and 2.0 (0x4000000000000000) both give b = 0.
      int b = (int) Double.doubleToLongBits(values[i]);
      int noise = acc + (acc - b);
      local = (t + local) * 961 + local * noise;
      t = Integer.rotateRight(local, ((state + t) * 567 - ((local | local) ^ local & 0x17e) ^ t) & 31);
      acc = noise - (t ^ local);
      Integer.rotateRight(local, local & 31);
      for (int r = 0; r < 2; r++) {
        local ^= (local >>> (acc & 31)) + (t + local);
      }
      int sel = Integer.rotateRight(local, b & 31) & 3;
      if (sel == 0) {
        acc += b * t - ((state | acc) ^ acc & 0x2fa);
      } else if (sel == 1) {
        int base = state;
        acc -= (t ^ base) + base * acc;
      } else {
        local += local + acc;
      }
      // The numerator is 1 to 128 and the denominator at least 1, so the factor lies in (0, 128];
      // t = 0 with a masked value of 127 gives 128. Widening t to double before Math.abs avoids
      // the int overflow of abs(Integer.MIN_VALUE).
      double factor = (((Integer.rotateLeft(acc, 16) + t ^ local) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
      // The factor is positive and finite, so NaN stays NaN, infinities keep their sign and zero
      // stays zero.
      out[i] = values[i] * factor;
    }
    return out;
  }

  /**
   * Derives one int per element (at most 32) and insertion-sorts the derived values.
   */
  public int[] mixAndSort(int[] values, boolean descending) {
    int local = state;
    Integer.reverseBytes(local);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    int acc = 110587597;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int noise = acc - local;
      int sign = acc ^ ((acc | noise) ^ acc & 0x297);
      int mix = local & 31;
      // sign >> mix equals sign only when mix is 0 or sign is 0 or -1, and those cases take the
      // else branch; for example -1 stays -1 at any shift.
      if (sign >> mix != sign) {
        int spread = sign + (sign + local) * 193;
        sign = spread + (Integer.rotateLeft(local, noise & 31) - (spread ^ noise));
      } else {
        local -= Integer.rotateRight(noise, mix) ^ local + sign;
      }
      acc = sign + ((v | sign) ^ sign & 0x1da);
      out[i] = Integer.rotateLeft(acc, 25) + noise ^ local;
    }
    // insertion sort, largest first when descending
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Encodes the first 64 characters, read last to first, into characters in 32..95; each character
   * only sets a rotation distance through its low five bits.
   */
  public String encodeBytesText(String text) {
    int local = state;
    int acc = 110586839;
    int t = Integer.reverse(local) ^ 0x6976bd7;
    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      local += Integer.rotateLeft(local, src.charAt(n - 1 - i) & 31);
      t ^= local + t - (t >> (t & 31));
      // Shifts acc by its own low five bits; acc = 40 shifts by 8 and becomes 0.
      acc >>>= acc & 31;
      parts[0] = acc ^ local;
      parts[1] = acc - t;
      for (int r = 0; r < 2; r++) {
        t = acc << (parts[r] & 31);
      }
      char out = (char) (32 + ((Integer.rotateLeft(acc, 23) ^ local ^ t) & 63));
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Derives one int per element (at most 32) and insertion-sorts the derived values.
   */
  public int[] scrambleAndSort(int[] values, boolean descending) {
    int local = state;
    int t = Integer.reverseBytes(local) ^ 0x6976cd7;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int noise = local + (local >> 23);
      for (int r = 3; r >= 0; r--) {
        // Four rounds, r = 3 down to 0; the conditional binds loosest and chooses which term is
        // XORed into noise.
        noise ^= ((t | noise) ^ t & 0xb4) == r
            ? ((0x6976cd7 | noise) ^ 0x14) + (noise - 110587095)
            : Integer.reverse(noise) ^ t ^ 0xa7e81c91;
      }
      t = (noise ^ 0x6976cd7) + Integer.rotateRight(110587095, noise & 31);
      // Reads as (noise >>> (v & 31)) ^ (t ^ constant). This is the only use of v, so elements
      // that agree in their low five bits, such as 1 and 33, act alike.
      local = noise >>> (v & 31) ^ (t ^ 0x6976cd7);
      out[i] = Integer.rotateLeft(110587095, 6) + t ^ local;
    }
    // insertion sort, largest first when descending
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }
}
