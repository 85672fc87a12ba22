/*
 * Deterministic integer mixers that turn ints, strings, arrays, matrices, maps and bytes into
 * hashes, bucket tallies, split pieces, reordered values or scaled doubles. Every method starts
 * from the shared `seed` field and fixed constants, then keeps all its working state in locals, so
 * calls never affect one another and the same arguments with the same seed give the same result.
 * Inputs are capped before mixing: strings at 64 characters, arrays at 32 elements, matrices at 16
 * rows by 16 columns, and a null input is treated as empty. Methods returning `long` put a mixed
 * word in the upper 32 bits and `x` in the lower 32.
 */
package app.hash68;

import app.hash118.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
  // ============ State ============
  public int seed = 263096;
  public final long stamp;

  // ============ Constructor ============
  public HashMixer5() {
    this.stamp = 283465135L;
  }

  // ============ Public API ============

  public int mixIntTwo(int value, int salt) {
    // XOR makes `x` the same when value and salt are swapped, but the return line also adds `value
    // * 997`, so the result still depends on which argument is which.
    int x = salt ^ value ^ seed;
    int y = Integer.reverse(x) ^ 0x10e556bc;
    int z = x + (x - seed ^ (x + 283465404) * 413);
    int w = 283465404 - (z + z + (Integer.bitCount(z) ^ 0x10e556bc));
    // Two passes, with `next` at 1 and then 0, so the test is `seed * w >= 1` and then `seed * w
    // >= 0`; a product of exactly 0 takes the else branch first and the `w` branch second.
    for (int next = 1; next >= 0; next--) {
      if (seed * w >= next) w += y * w;
      else z -= Integer.rotateLeft(y, z & 0x1f) - (y + w) * 59;
    }
    int t1 = y + Integer.rotateLeft(y, z & 0x1f);
    int t2 = t1 + seed * z;
    // `+` binds tighter than `^`, so the rotation plus `t2` is computed first and then XORed with
    // `z`.
    return Integer.rotateLeft((w + t1) * 873 + (value + t1) * 997, 29) + t2 ^ z;
  }

  public int mixIntOne(int value) {
    // The result is chained from `seed ^ value`, so a value equal to `seed` starts from `x = 0`.
    int x = seed ^ value;
    int y = Integer.reverseBytes(x) ^ 0x10e5562a;
    // The left side of the test is fixed for the call and only the else branch changes `x`; once
    // the `y` branch is taken, `x` stays the same, so every later pass takes it too.
    for (int i = 0; i < 3; i++) {
      if ((283465258 + seed) * 703 > x) y -= seed * 283465258 + (0x10e5562a ^ y);
      else x ^= (x >> (y & 0x1f)) - (seed + 283465258);
    }
    // Precedence groups this as `(y - 283465258) ^ (283465258 >>> (y & 0x1f))`, then XORs that
    // with the outer constant.
    int z = 0x10e5562a ^ (y - 283465258 ^ 283465258 >>> (y & 0x1f));
    int w = y ^ ((y | z) ^ y & 0x25a) + (x + z);
    int t = Integer.highestOneBit(z - (seed + z ^ w * seed)) ^ x;
    int shift = t & 0x1f;
    Integer.rotateLeft(x, shift);
    Integer.highestOneBit(x);
    Integer.rotateRight(w, seed & 0x1f);
    // `shift` and `t ^ w` stay fixed inside the loop, so `x` is shifted right logically and then
    // offset by the same amount three times; with `shift` 0 each pass only adds `t ^ w`.
    for (int i = 0; i < 3; i++) {
      x = (x >>> shift) + (t ^ w);
    }
    // Parsed as `x ^ (rotateLeft(t, 5) + value * t)`.
    return x ^ Integer.rotateLeft(t, 5) + value * t;
  }

  public int[] bucketStringSeven(String input) {
    // The walk goes from the last of the first 64 characters back to the first: for a 70-character
    // string it reads indices 63 down to 0.
    int acc = seed;
    int x = 283465564;
    int y = Integer.reverseBytes(acc) ^ 0x10e5575c;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    // Each character adds a weight from 1 to 4 to one of the 14 slots, so for `n` characters the
    // slot total lies between `n` and `4n`.
    int[] buckets = new int[14];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = acc - ((x + y) * 161 + Integer.rotateRight(y, y & 0x1f));
      // The `y` branch runs only when the shifted `y` equals 26 exactly; otherwise `t` is folded
      // with the character's rotation.
      if (y >>> (t & 0x1f) == 26) y = y - ((seed | y) ^ y & 0x3bb) ^ t * t + (Integer.reverse(ch) ^ x);
      else t += t - y - Integer.rotateRight(t, ch & 0x1f);
      for (int j = 0; j < 2; j++) {
        t -= y << (y & 0x1f);
        x -= ((y | seed) ^ y & 0xf1) + (Integer.bitCount(seed) ^ t);
      }
      // `t - t` is zero, so `acc` becomes `t` plus `x` shifted arithmetically by the seed's low
      // five bits.
      acc = t + (t - t + (x >> (seed & 0x1f)));
      y += Integer.rotateRight(x, x & 0x1f);
      // Clearing the sign bit before `% 14` keeps the index in 0..13; for a mixed value of -5 the
      // masked value is 2147483643, which gives slot 11.
      buckets[((Integer.rotateLeft(x, 19) + y ^ acc) & 0x7fffffff) % 14] += (y & 3) + 1;
    }
    return buckets;
  }

  public int[] bucketStringSeven2(String input) {
    int acc = seed;
    Integer.bitCount(acc);
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    // Same tally scheme as the 14-slot version, but with 7 slots and the characters read front to
    // back.
    int[] buckets = new int[7];
    int x = 283465844;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = acc << (seed & 0x1f);
      int u = x + (x ^ t);
      // `-` binds tighter than `^`, so `u - u` is zero and `v` equals `t`.
      int v = t ^ u - u;
      int w = acc + v;
      // The low two bits of `w` pick the step: 0 rewrites `acc`, 1 subtracts a rotation keyed by
      // the character, and 2 or 3 adjust `v`.
      if ((w & 3) != 0) {
        if ((w & 3) == 1) acc -= Integer.rotateRight(v, ch & 0x1f);
        else v += (v ^ v) - Integer.rotateRight(acc, v & 0x1f);
      } else acc ^= w * 405 - w;
      // Compares with the character's code as an `int`; only when they differ is `x` rebuilt from
      // the byte-reversed `u`.
      if ((Integer.bitCount(acc) ^ acc) != ch) {
        x = Integer.reverseBytes(u) ^ acc;
        acc += v - x ^ (seed + x) * 559;
      } else x = u + ((v >> (acc & 0x1f)) + (u << (u & 0x1f)));
      int bc = Integer.rotateLeft(x, 25) ^ acc ^ v;
      // The masked index falls in 0..6 and the weight `(v & 3) + 1` in 1..4.
      buckets[(bc & 0x7FFF_FFFF) % 7] += (v & 3) + 1;
    }
    return buckets;
  }

  public Map<Integer,List<Integer>> groupByModulo(int[] nums) { 
    int acc = seed;
    int x = 283465664;
    int y = Integer.reverse(acc) ^ 0x10e557c0;
    // Only the first 32 numbers are used, read from index `count - 1` down to 0.
    int count = nums == null ? 0 : Math.min(nums.length, 32);
    // A `TreeMap`, so the returned keys iterate in ascending order; there are at most 15 of them
    // (0..14).
    Map<Integer,List<Integer>> groups = new TreeMap<>(); 
    for (int i = 0; i < count; i++) { 
      int num = nums[count - 1 - i]; 
      int t = y + (acc & 0x2bd ^ (acc | num) ^ ((y | x) ^ y & 0x1ca));
      acc = Integer.reverse(t) ^ x;
      int u = t ^ ((x | seed) ^ x & 0x366 ^ t - seed);
      int z = u + acc;
      int w;
      // A signed comparison of `z = u + acc` with `u`: with no wrap it is true exactly when `acc`
      // is positive, but a sum that wraps flips it.
      if (z > u) {
        w = u + (z - (u - seed));
        x -= Integer.rotateRight(acc, seed & 0x1f) ^ seed * x;
      } else w = u + (acc * x - ((u | u) ^ u & 0x31d));
      y = w - ((x + w) * 601 + (x - w)) + (seed * x ^ (acc + num) * 801);
      // Four passes with rotation amounts 0, 1, 2 and 3; `^` binds loosest, so each pass XORs
      // `(acc + acc) * 533`, `y + y` and the rotated `y`.
      for (int j = 0; j < 4; j++)
        acc = (acc + acc) * 533 ^ y + y ^ Integer.rotateLeft(y, j & 0x1f);
      // Masking the sign bit before `% 15` keeps the key in 0..14.
      int key = ((Integer.rotateLeft(x, 7) - y ^ acc) & 0x7FFF_FFFF) % 15; 
      List<Integer> bucket = groups.get(key); 
      // A list is created the first time a key appears, so an empty map is returned only when no
      // numbers are read.
      if (bucket == null){ 
        bucket = new ArrayList<>(); 
        groups.put(key, bucket); 
      } 
      // The stored element is `num ^ y`, not `num`, so values in a bucket differ from the inputs.
      bucket.add(num ^ y); 
    } 
    return groups; 
  }

  public Map<String,Integer> countStrings(String[] items) { 
    int acc = seed;
    int x = 283465349;
    int y = Integer.reverse(acc) ^ 0x10e55685;
    // At most the first 32 items are counted, in order; the `LinkedHashMap` keeps keys in
    // first-seen order.
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String,Integer> counts = new LinkedHashMap<>(); 
    for (int i = 0; i < n; i++) { 
      String s = items[i]; 
      // A null item hashes as 0 and is keyed below as the empty string plus the suffix.
      int sd = s == null ? 0 : s.hashCode();
      // `acc - acc` is zero, so `t` starts equal to `y`.
      int t = y + (acc - acc);
      // `& 3` yields 0..3 even when the product is negative, since it keeps the two's-complement
      // low bits.
      switch (x * sd & 3) { 
        case 0: acc ^= t >> (t & 0x1f); break; 
        case 1: acc += t ^ acc; break; 
        case 2: break; 
        case 3: x = Integer.rotateLeft(acc, x & 0x1f) + (t + x) * 19; break; 
        default: x -= ((t | acc) ^ acc & 0x227) + ((acc | x) ^ acc & 0x17);
      } 
      x = Integer.bitCount(sd) ^ x;
      y = x ^ acc;
      for (int j = 0; j < 2; j++){ 
        // `acc ^= bitCount(sd) ^ acc` leaves `acc` equal to the bit count of the hash.
        if (Integer.rotateRight(y, x & 0x1f) >= acc) acc ^= Integer.bitCount(sd) ^ acc; 
        else x ^= y ^ acc; 
      } 
      // Parsed as `acc += (y - y) ^ (y ^ acc)`, which adds `y ^ acc`.
      acc += y - y ^ (y ^ acc);
      String key = s == null ? "" : s.trim(); 
      // The suffix is the hex of a value in 0..31, so one or two digits; for example " ab " with a
      // mixed value of 26 is keyed as "ab1a".
      key = key + Integer.toHexString((Integer.rotateLeft(x, 7) ^ acc ^ y) & 0x1f); 
      Integer count = counts.get(key);
      if (count == null) count = 0;
      // Items that trim to the same text and get the same suffix share one count; the same text
      // with a different suffix is counted apart.
      counts.put(key, count + 1);
    } 
    return counts; 
  }

  public List<String> tokenizeText(String input) {
    int acc = seed;
    int x = 283465227;
    int y = Integer.reverse(acc) ^ 0x10e5560b;
    String text = input == null ? "" : input;
    // Only the first 64 characters are split; joining the returned pieces in order gives back
    // exactly those characters.
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      // Parsed as `(x - y) & 3`, so all four cases are reachable.
      switch (x - y & 3) {
        case 0: acc ^= x ^ y; break;
        case 1: acc -= seed ^ x; break;
        case 2: acc -= acc + y - (Integer.reverseBytes(seed) ^ y); break;
        default: x ^= acc - acc ^ acc >> (y & 0x1f);
      }
      int t = y - (acc + ch) * 259;
      // Parsed as `x -= (acc + x) ^ (acc - x)`.
      x -= acc + x ^ acc - x;
      for (int j = 0; j < 2; j++) {
        // `t` is updated twice from the current `x`, `seed` and a rotation of `acc`; `u - u` is
        // zero.
        int u = t + ((t ^ x) + (t ^ seed));
        t = u + (Integer.rotateRight(acc, seed & 0x1f) - (u - u));
      }
      acc += Integer.highestOneBit(seed) ^ t;
      int v = acc + ch + (t - ch);
      y = v - Integer.rotateLeft(v, ch & 0x1f);
      sb.append(ch);
      // A piece ends after the current character whenever the low bit of the mix is 0; the loop
      // after it flushes the trailing characters so none are lost.
      if (((Integer.rotateLeft(x, 29) ^ acc ^ y) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  public int[] transformInts(int[] input) {
    int acc = seed;
    int x = 283465350;
    int y = Integer.reverse(acc) ^ 0x10e55686;
    // The output has `min(length, 32)` entries and each depends on every earlier input through the
    // carried `acc`, `x` and `y`.
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int t = acc - y * v;
      for (int k = 0; k < 4; k++) {
        // `x -= x * v` is `x * (1 - v)`; for `v = 1` the first pass sets `x` to 0 and it stays 0,
        // and for `v = 0` it is unchanged.
        x -= x * v;
        // `(x | x) ^ x & 0xf9` is `x` with the bits of 0xf9 cleared, and `x - x` is zero.
        y += ((x | x) ^ x & 0xf9) + (x - x);
      }
      int u = t ^ ((x + t) * 671 ^ Integer.rotateRight(t, y & 0x1f));
      for (int k = 0; k < 3; k++) {
        // `u + k < k` holds for negative `u`, and also for large positive `u` when `u + k` wraps
        // past `Integer.MAX_VALUE`.
        if (u + k < k) y -= u >> (y & 0x1f) ^ u - u;
      }
      x = (y ^ v) + Integer.rotateLeft(u, seed & 0x1f);
      acc = u ^ (Integer.lowestOneBit(x) ^ y);
      // Parsed as `(rotateLeft(x, 5) - y) ^ acc`.
      out[i] = Integer.rotateLeft(x, 5) - y ^ acc;
    }
    return out;
  }

  public long hashIntMatrix(int[][] matrix) { 
    int acc = seed;
    int x = 283465816;
    int y = Integer.reverseBytes(acc) ^ 0x10e55858;
    // Up to 16 rows, each read right to left over its first 16 cells; null rows are skipped
    // without touching the state.
    int m = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < m; i++) { 
      int[] row = matrix[i]; 
      if (row == null) continue; 
      int n = Math.min(row.length, 16);
      for (int j = 0; j < n; j++) { 
        int v = matrix[i][n - 1 - j]; 
        for (int k = 0; k < 2; k++) { 
          y = y - acc - Integer.rotateLeft(y, x & 0x1f);
          // `x += acc + x` doubles `x` and adds `acc`, wrapping on overflow.
          x += acc + x; 
        }
        x += Integer.rotateRight(x, seed & 0x1f) - x * x;
        // Squares `y` with wrapping and XORs the square back in.
        y ^= y * y;
        acc = x - y;
      } 
    } 
    // The mixed value fills the upper 32 bits; `x & 0xFFFFFFFFL` keeps a negative `x` from
    // sign-extending into the upper half, so the lower 32 bits are exactly `x`.
    return ((long) (Integer.rotateLeft(x, 12) - y ^ acc) << 32) ^ (x & 0xFFFFFFFFL);  
  }

  public long foldIntMatrix(int[][] matrix) {
    int acc = seed;
    int x = 283465487;
    int y = Integer.bitCount(acc) ^ 0x10e5570f;
    int m = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < m; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int n = Math.min(row.length, 16);
      for (int j = 0; j < n; j++) {
        int v = matrix[i][j];
        // The first branch runs unless `seed * y` happens to equal `x`; the else branch only mixes
        // `acc`.
        if (seed * y != x) {
          x ^= ((y | y) ^ y & 0xb2) - (Integer.bitCount(y) ^ x);
          y = y * acc ^ ((seed | x) ^ x & 0x250);
        } else acc ^= x + y ^ x + x;
        // Parsed as `acc ^= (x | acc) ^ (x & 0x2ab)`.
        acc ^= (x | acc) ^ x & 0x2ab;
        x = x - (((acc | x) ^ acc & 0x264) + ((y | y) ^ y & 0x3b8)) + (y + acc) * 523;
      }
    }
    // Packed like the other matrix hashes: mixed word high, `x` low.
    return ((long) (Integer.rotateLeft(x, 10) + y ^ acc) << 32) ^ (x & 0xFFFFFFFFL);
  }

  public long mixIntMatrix(int[][] matrix) {
    int acc = seed;
    int x = 283465189;
    int y = Integer.reverseBytes(acc) ^ 0x10e555e5;
    int m = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < m; i++) {
      int[] row = matrix[i]; 
      if (row == null) continue; 
      int n = Math.min(row.length, 16);
      for (int j = 0; j < n; j++) { 
        int v = matrix[i][j];
        int r;
        // The left side is `y` with the bits of 0x34b cleared, which is never larger than `y`, so
        // the test holds only when none of those bits are set in `y`.
        if (((y | y) ^ y & 0x34b) >= y) {
          int t = y + (x - acc - ((seed | acc) ^ acc & 0x2b));
          r = t & 0x1fd ^ (t | x);
        } else r = y - ((acc | x) ^ acc & 0x1fd);
        acc += Integer.rotateLeft(r, x & 0x1f) - Integer.rotateRight(acc, seed & 0x1f);
        // Parsed as `(x + acc) ^ (x ^ acc)`.
        x = x + acc ^ (x ^ acc);
        y = r + (x >> (seed & 0x1f) ^ (Integer.reverseBytes(r) ^ acc));
        for (int k = 0; k < 2; k++) {
          // Each of the two passes subtracts `x * v`, so the cell value enters `y` twice per cell.
          y -= x * v;
          acc -= Integer.rotateRight(acc, seed & 0x1f);
        }
      }
    }
    // Mixed word high, unsigned `x` low.
    return ((long) (Integer.rotateLeft(x, 9) - y ^ acc) << 32) ^ (x & 0xFFFFFFFFL);
  }

  public String[] splitWords(String input) {
    int acc = seed;
    int x = 283465442;
    int y = Integer.bitCount(acc) ^ 0x10e556e2;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Uses the previous `acc`, `x` and the character before `acc` is reset on the next line.
      int t = x - (acc - ((x + seed) * 599 - ((x | ch) ^ x & 0xe5)) - x * x ^ ch);
      // `acc` restarts from `reverse(seed) ^ y` for every character, so the previous `acc` reaches
      // later steps only through `t`.
      acc = Integer.reverse(seed) ^ y;
      if (Integer.rotateRight(y, t & 0x1f) != acc) {
        x = t + ((Integer.reverse(t) ^ acc) - (t + t) * 35);
        // `acc ^ acc` is zero, so this adds `y * y`.
        acc += y * y - (acc ^ acc);
      } else
        x = t + (acc * acc - y * ch);

      sb.append(ch);
      // A piece is closed when the low three bits of the mix are all 0; the remainder is flushed
      // after the loop.
      if (((Integer.rotateLeft(x, 19) ^ acc ^ y) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  public String[] splitByLetters(String input) {
    int acc = seed;
    int x = Integer.reverse(acc) ^ 0x10e555eb;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Parsed as `x ^ (acc ^ x ^ (x + x) * 371)`, so the two `x` terms outside the multiplication
      // cancel and `t` is `acc ^ (x + x) * 371`.
      int t = x ^ (acc ^ x ^ (x + x) * 371);
      acc += t * 283465195 ^ acc >> (t & 0x1f);
      // Two passes with `next` at 1 then 0; `next` only changes the subtraction in the else
      // branch.
      for (int next = 1; next >= 0; next--) {
        if (t * seed == 31) t ^= Integer.rotateLeft(t, seed & 0x1f);
        else t -= acc - 283465195 + (t - next);
      }
      x = t + ((0x10e555eb | t) ^ 0x4b ^ (Integer.lowestOneBit(283465195) ^ 0x10e555eb));
      sb.append(ch);
      // Only `x` and `acc` vary in this test; a cut falls where the low three bits of the mix are
      // 0.
      if (((Integer.rotateLeft(283465195, 21) - x ^ acc) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  public String[] splitBySeparator(String input) {
    int acc = seed;
    int x = 283465484;
    int y = Integer.reverseBytes(acc) ^ 0x10e5570c;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are read from the end of the first 64, and each piece collects them in that
      // order, so for "abc" the pieces join to spell "cba".
      char ch = s.charAt(n-1-i);
      int t = acc + acc + (Integer.lowestOneBit(ch) ^ y);
      int u = t ^ y - t - (y << (seed & 0x1f));
      acc = u - x * u;
      x = (acc | seed) ^ acc & 0x2b4;
      for (int j = 0; j < 3; j++) {
        acc += x ^ Integer.highestOneBit(ch);
        // Each pass recomputes `x` from `y` and the newly updated `acc`, so only the last pass's
        // `x` survives the loop.
        x = (y >>> (acc & 0x1f)) + (Integer.bitCount(y) ^ y);
      }
      for (int j = 0; j < 4; j++){
        y -= ((x | y) ^ x & 0x1a8) - Integer.rotateRight(acc, x & 0x1f);
        acc ^= y * acc + Integer.rotateLeft(acc, y & 0x1f);
      }
      y -= seed + acc + ((acc | x) ^ acc & 0x1c5); 
      sb.append(ch);
      // Only bit value 2 of the mix decides a cut, so on average about half the characters end a
      // piece.
      if (((Integer.rotateLeft(x, 13) - y ^ acc) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  public String[] splitRuns(String input) {
    int acc = seed;
    int x = 283465248;
    int y = Integer.bitCount(acc) ^ 0x10e55620;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = x - acc + (y + x);
      // Parsed as `(acc | ch) ^ (acc & 0x6e) ^ (t - (t + acc))`, and the last term equals `-acc`.
      int u = (acc | ch) ^ acc & 0x6e ^ t - (t + acc);
      int v = u + (u * ch ^ (u + ch) * 765);
      Integer.lowestOneBit(acc);
      for (int j = 0; j < 4; j++){
        // `seed`, `v` and the multipliers stay fixed inside the loop, so the same step is applied
        // to `x` four times.
        x -= (seed + v) * 335 - (x + v) * 449;
      }
      for (int j = 0; j < 3; j++) {
        // `v ^ v` is 0, so the test is `v < 0`; a negative `v` changes `acc` each pass, otherwise
        // `v` grows by its own masked bits.
        if ((v ^ v) > v) acc -= acc + x;
        else v += (v | acc) ^ v & 0x3c5;
      }
      // Simplifies to `y = v - acc + ch` with wrapping.
      y = v + (v + ch - (v + acc));
      sb.append(ch);
      // Bits 1 and 2 of the mix decide the cut, so both must be zero.
      if (((Integer.rotateLeft(x, 16) - y ^ acc) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int acc = seed;
    // A null map returns an empty map, and a null prefix is treated as empty.
    int x = 0x10e556e0 ^ Integer.reverseBytes(acc);
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // `String.valueOf` turns a null key into "null", and the same is done for values.
      String k = String.valueOf(entry.getKey());
      int h = k.hashCode();
      int t = x - (x + h) * 977;
      int u = t << (seed & 0x1f);
      switch (Integer.rotateLeft(u, h & 0x1f) & 3) {
        case 0: t = Integer.rotateLeft(u, u & 0x1f) - (acc + u) * 977; break;
        case 1: u ^= Integer.lowestOneBit(seed) ^ t; break;
        case 2: u -= (seed + u) * 889 - (t + acc); break;
        default: acc -= (h ^ u) + (u >> (u & 0x1f));
      }
      for (int j = 0; j < 2; j++) {
        // `acc ^= reverseBytes(u) ^ acc` sets `acc` to `reverseBytes(u)`; the second pass gives
        // the same value.
        acc ^= Integer.reverseBytes(u) ^ acc;
      }
      int v = t - (Integer.reverse(t) ^ acc);
      x = v + ((v | v) ^ v & 0x15b);
      // Each new key is prefix + key + hex of the mix, eight hex digits when the mix is negative;
      // if two entries produce the same key, the later put overwrites the earlier, and the output
      // keeps input iteration order.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(u, 10) - x ^ acc), String.valueOf(entry.getValue()));
    }
    return out;
  }

  public String[] splitChunks(String input) {
    int acc = seed;
    int x = 283466092;
    int y = Integer.reverseBytes(acc) ^ 0x10e5596c;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Like the separator split, characters are taken back to front, so the joined pieces hold
      // the first 64 characters reversed.
      char ch = s.charAt(n-1-i);
      // Parsed as `(acc + x) & 3`, which is always 0..3.
      switch (acc + x & 3) {
        case 0: x -= Integer.rotateRight(acc, x & 0x1f); break;
        case 1: x ^= x * y - (x + x) * 857; break;
        case 2: y -= y + acc; break;
        case 3: acc ^= y << (acc & 0x1f) ^ Integer.rotateLeft(x, seed & 0x1f); break;
        default: x ^= (Integer.highestOneBit(x) ^ x) + (acc + y);
      }
      acc -= (x + y) * 441;
      x += (Integer.bitCount(acc) ^ y) - Integer.rotateRight(y, x & 0x1f);
      // Parsed as `(y - (x - seed + (y + y) * 839)) ^ (acc >> (ch & 0x1f))`.
      y = y - (x - seed + (y + y) * 839) ^ acc >> (ch & 0x1f);
      sb.append(ch);
      // The mask 5 tests bits 0 and 2 of the mix; both must be zero to close a piece.
      if ((5 & (Integer.rotateLeft(x, 5) ^ acc ^ y)) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  public byte[] scrambleBytes(byte[] data, int salt) {
    int x = salt ^ seed;
    int y = 283465472;
    int z = Integer.reverseBytes(x) ^ 0x10e55700;
    // The output is as long as the first 32 bytes and each output byte depends on all earlier
    // bytes through `x`, `y` and `z`.
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int t = x + Integer.rotateLeft(y, z & 0x1f);
      // `v` is a signed byte, so `v + z` adds a value in -128..127.
      z ^= (v + z) * 909 ^ ((z | t) ^ z & 0x7c);
      x = t ^ (Integer.reverseBytes(t) ^ z) - (seed + t) ^ (y ^ z);
      int u = x + x;
      int w;
      // A signed test on the wrapped product `u * 597`; negative products take the else branch.
      if (u * 597 >= 3) {
        int r = y + ((y + z) * 145 - Integer.rotateRight(x, x & 0x1f));
        w = r + (r - z);
      } else w = y ^ x - y + x * z;
      // Parsed as `(x << (x & 0x1f)) & 3`; a shift of 2 or more clears both low bits and picks
      // case 0.
      switch (x << (x & 0x1f) & 3) {
        case 0: z = Integer.highestOneBit(seed) ^ x; break;
        case 1: x -= (z | x) ^ z & 0x269; break;
        default: x += u * 781 ^ Integer.rotateLeft(z, seed & 0x1f);
      }
      y = w ^ (Integer.highestOneBit(seed) ^ z);
      // The cast keeps only the low eight bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(y, 6) ^ x ^ z);
    }
    return out;
  }

  public byte[] scrambleBytesAlt(byte[] data, int salt) {
    int x = salt ^ seed;
    int y = 283466111;
    int z = Integer.reverseBytes(x) ^ 0x10e5597f;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int t = y + (y - y - (seed ^ z));
      // `v & 0x1f` on a signed byte still gives 0..31; for `v = -1` the shift is 31.
      int u = Integer.rotateLeft(t ^ (x << (v & 0x1f)) - (Integer.reverseBytes(x) ^ t), x & 0x1f) ^ z * z;
      x = x - v - u * z;
      int k = 4;
      // Runs for `k` = 4, 3, 2, 1, so four passes.
      do {
        // `x + u < x` is true for negative `u` unless the sum wraps, and for positive `u` only
        // when `x + u` wraps.
        if (x + u < x) u = Integer.lowestOneBit(z) ^ z;
        else u -= x + k - Integer.rotateLeft(x, k & 0x1f);
      } while (--k > 0);
      y = u + ((Integer.highestOneBit(v) ^ x) - (u ^ z));
      if (((x | y) ^ x & 0x1fe) >= z) {
        int r = Integer.rotateLeft(x, x & 0x1f);
        z = r + (seed + r - Integer.rotateLeft(r, r & 0x1f));
      } else z >>= y & 0x1f;
      out[i] = (byte) (Integer.rotateLeft(y, 7) ^ x ^ z);
    }
    return out;
  }

  public byte[] scrambleBytesThird(byte[] data, int salt) {
    int x = salt ^ seed;
    int y = 283466016;
    int z = Integer.reverse(x) ^ 0x10e55920;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      // Two passes; if the first sets `z` from `y * seed`, the second compares against that new
      // `z`.
      for (int j = 0; j < 2; j++) {
        if (x + seed >= z) z = y * seed;
        else x = z + z;
      }
      int[] parts = new int[4];
      int t = (z + z) * 723;
      parts[0] = (seed + z) * 137;
      parts[1] = x << (v & 0x1f);
      // `u` and `parts[2]` hold the same value, `z ^ t`.
      int u = parts[2] = z ^ t;
      parts[3] = t * x;
      for (int j = 0; j < 4; j++){
        // Each pass subtracts one of the four parts, so `x` takes in all of them in order along
        // with four copies of `z`.
        x += z - parts[j] - ((t | x) ^ t & 0x30a);
      }
      y = t + ((Integer.lowestOneBit(z) ^ x) + u);
      z = (y + y) * 555;
      // Only the low eight bits of the mix become the output byte.
      out[i] = (byte) (Integer.rotateLeft(y, 9) ^ x ^ z);
    }
    return out;
  }

  public List<Long> expandLongs(int count) {
    List<Long> out = new ArrayList<>();
    int x = seed ^ count;
    int y = 283465736;
    int z = Integer.bitCount(x) ^ 0x10e55808;
    // `count` is clamped to 0..64 for the length but still feeds `x` unclamped, so counts of 70
    // and 64 both give 64 values yet different ones; a negative count gives an empty list.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // `idx` runs from `n - 1` down to 0 and feeds both `t` and `y`.
      int idx = n - 1 - i;
      int t = Integer.rotateRight(y, seed & 0x1f) - (x + idx);
      Integer.reverse(seed);
      Integer.reverseBytes(t);
      for (int k = 0; k < 4; k++) {
        // `x -= x - z` sets `x` to `z`; the four passes all give the same result.
        x -= x - z;
      }
      int u = t - (x + x) * 863;
      y = u + (z - u + (idx + x));
      z = y >>> (z & 0x1f);
      // Upper 32 bits are the mixed word, lower 32 the unsigned `y`.
      long value = ((long) (Integer.rotateLeft(y, 20) + z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
      out.add(value);
    }
    return out;
  }

  public List<Long> expandLongsAlt(int count) {
    List<Long> out = new ArrayList<>();
    int x = seed ^ count;
    int y = 283465577;
    int z = Integer.reverseBytes(x) ^ 0x10e55769;
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // The low two bits of rotated `x` pick the step: case 1 changes `y`, and 2 or 3 scale `x`.
      switch (Integer.rotateLeft(x, y & 0x1f) & 3) {
        case 0: Integer.highestOneBit(seed); break;
        case 1: y ^= z >>> (x & 0x1f); break;
        default: x += (seed + x) * 309;
      }
      z = y - x;
      // Parsed as `(reverseBytes(x) ^ y) - (reverseBytes(z) ^ z)`.
      x = (Integer.reverseBytes(x) ^ y) - (Integer.reverseBytes(z) ^ z);
      y += (z + y) * 265;
      // Upper word mixed, lower word the unsigned `y`.
      long value = ((long) (Integer.rotateLeft(y, 7) - z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
      out.add(value);
    }
    return out;
  }

  public List<Long> expandLongsThird(int count) {
    List<Long> out = new ArrayList<>();
    int x = seed ^ count;
    int y = 283465569;
    int z = Integer.bitCount(x) ^ 0x10e55761;
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t = y + x * y;
      // `(z | z) ^ z & 0xbf` is `z` with the bits of 0xbf cleared.
      int u = x - (((z ^ ((z | z) ^ z & 0xbf) - z * t) + t) * 59 ^ (seed ^ x));
      for (int j = 0; j < 4; j++){
        // Each pass maps `t` to `2t - seed`, so after four passes `t` equals `16t - 15 * seed`
        // with wrapping.
        t += t - seed;
      }
      z = u - seed;
      y = t - u + (z ^ t);
      x = u + (Integer.lowestOneBit(y) ^ z);
      // Upper word from rotated `y`, `x` and `z`; lower word the unsigned `y`.
      long value = ((long) (Integer.rotateLeft(y, 17) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL);
      out.add(value);
    }
    return out;
  }

  public long hashLongsAlt(long[] values) {
    int acc = seed;
    int x = 283465577;
    int y = Integer.reverseBytes(acc) ^ 0x10e55769;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      // Up to 32 values are read from index `n - 1` back to 0.
      long v = values[n-1-i];
      // `(int) (v ^ v >>> 32)` folds the long by XORing its upper half into its lower half, then
      // keeps the lower 32 bits.
      int t = acc + ((seed + x) * 711 - (int) (v ^ v >>> 32) * x);
      switch (Integer.rotateLeft(y, y & 0x1f) & 3) {
        case 0: x ^= t * t - (y >> (seed & 0x1f)); break;
        case 1: y ^= x >>> (seed & 0x1f); break;
        default: t -= (x | y) ^ x & 0x54;
      }
      int u = x ^ t * seed - (Integer.reverseBytes(seed) ^ t);
      x = u << (t & 0x1f) ^ u * y;
      int w = y - ((x ^ seed) - (t + y));
      // An arithmetic shift of `x` by its own low five bits, so `acc` keeps the sign of `x`.
      acc = x >> (x & 0x1f);
      y = w - (((acc | x) ^ acc & 0x120) - (w >>> (seed & 0x1f)));
    }
    return ((long) (Integer.rotateLeft(x, 17) ^ acc ^ y) << 32) ^ (x & 0xFFFFFFFFL);
  }

  public String encodeChars(String s) {
    int acc = seed;
    int x = 283466118;
    int y = Integer.reverse(acc) ^ 0x10e55986;
    String t = (s == null ? "" : s);
    // The output has one character per input character read (at most 64), built from the last of
    // those back to the first.
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      char ch = t.charAt(idx);
      int rot = ch & 0x1f;
      int u;
      // The rotation leaves `x` unchanged when `rot` is 0, or when its bit pattern repeats, as for
      // 0 or -1; only then does the character itself enter `u`.
      if (Integer.rotateLeft(x, rot) != x) {
        x ^= y;
        u = Integer.highestOneBit(acc) ^ y;
      } else u = ch + x;
      int v = x + u;
      int w = y + ((acc | v) ^ acc & 0x1b0);
      int r = acc * w ^ v - w;
      y = w + r;
      int k = 4;
      // Four passes of the inner update, with the shift of `v` changing each time.
      do {
        int q = (v + y) * 781;
        y ^= q ^ y << (seed & 0x1f);
        v -= (r ^ y) + (y << (v & 0x1f));
      } while (--k > 0);
      acc = r ^ Integer.rotateRight(y, seed & 0x1f) - (v + v);
      // The next character's test starts from `acc` shifted right logically by this character's
      // low five bits.
      x = acc >>> rot;
      int mix = Integer.rotateLeft(x, 24) ^ acc ^ y;
      // `mix & 63` is 0..63, so every output character lies in 32..95, printable ASCII.
      mix = (mix & 63) + 32;
      sb.append((char) mix);
    }
    return sb.toString();
  }

  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x10e5569d;
    int z = 283465373 + (x << (seed & 0x1f));
    // `a & 0x1f` gives 0..31 even for negative `a`.
    int shift = a & 0x1f;
    int w = y ^ Integer.rotateRight(y, shift);
    int r;
    if ((w ^ z) == 12) {
      w -= w * w;
      r = z ^ ((seed | w) ^ w & 0x36a);
    } else r = z + (x - x);
    int q = w - (x << shift);
    // Widening to `long` before `Math.abs` avoids the overflow of `abs(Integer.MIN_VALUE)`; the
    // added 1..256 makes both operands at least 1.
    long u = Math.abs((long) a) + (x & 0xff) + 1L;
    long v = Math.abs((long) b) + (r & 0xff) + 1L;
    // Euclid's algorithm; returns the gcd mixed with the hash state
    while (true) {
      // For `u` 12 and `v` 18: (18, 12), then (12, 6), then (6, 0), so `prev` is 6 when `u`
      // reaches 0.
      long prev = u;
      u = v;
      // Parsed as `prev ^ (x ^ (rotateLeft(r, 23) - q))`.
      if (u == 0L) return prev ^ (x ^ Integer.rotateLeft(r, 23) - q);
      v = prev % u;
    }
  }

  public long gcdMixAlt(int a, int b) {
    Integer.reverseBytes(a ^ b ^ seed);
    // `x` and `y` come only from `seed` and constants, so the XORed term in the return does not
    // depend on `a` or `b`.
    int x = 283464704 + (283465345 << (seed & 0x1f));
    int y = 1670381568 - (x * 283465345 - 566930690);
    // Four passes feeding rotated `x` into itself and then into `y`.
    for (int i = 0; i < 4; i++) {
      x ^= Integer.rotateLeft(x, y & 0x1f);
      y ^= (283465345 >>> (seed & 0x1f)) + (Integer.bitCount(y) ^ x);
    }
    int t = y + x;
    int z = y + (t * 205 - t * 573);
    // `a` gets an offset of 1..256 from `z`, while `b` always gets a fixed offset of 130.
    long u = Math.abs((long) a) + (z & 0xff) + 1L;
    long v = Math.abs((long) b) + 129 + 1L;
    while (true) {
      long prev = u;
      u = v;
      // When the remainder reaches 0, `prev` holds the gcd of the two offset operands, and it is
      // XORed with a value fixed by the seed.
      if (u == 0L) return prev ^ (Integer.rotateLeft(283465345, 3) - x ^ z);
      v = prev % u;
    }
  }

  public int[] sortInts(int[] values, boolean descending) {
    int x = 283465777;
    int y = Integer.reverseBytes(seed) ^ 0x10e55831;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // `(x | x) ^ x & 0x2e6` is `x` with the bits of 0x2e6 cleared.
      int p = (x | x) ^ x & 0x2e6;
      int q = p & 0x1f;
      int t = p + (Integer.rotateRight(x, q) - Integer.rotateRight(y, q));
      // Four passes; each pass rewrites `y` from the current `x` rotated by the new `t`.
      for (int j = 0; j < 4; j++) {
        t ^= y & 0x327 ^ (y | t) ^ t - seed;
        y = Integer.rotateLeft(x, t & 0x1f);
      }
      x ^= seed + t;
      // Parsed as `(t + rotateRight(y, ...)) ^ (rotateLeft(x, 14) + y)`.
      out[i] = t + Integer.rotateRight(y, t & 0x1f) ^ Integer.rotateLeft(x, 14) + y;
    }
    // insertion sort of the derived values
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Strict comparisons leave equal values in their original order, so the sort is stable; 32
      // values in the wrong order take 496 shifts.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j+1] = out[j];
        j--;
      }
      out[j+1] = key;
    }
    return out;
  }

  public long foldLongs(long[] values) {
    int acc = seed;
    int x = 283465355;
    int y = Integer.bitCount(acc) ^ 0x10e5568b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      // Up to 32 values are visited from the end back to the start.
      long v = values[n-1-i];
      y ^= Integer.rotateLeft(acc, seed & 0x1f);
      // Both parts are taken from `x` and `acc` before the loop changes `x`.
      int[] parts = {(x | acc) ^ x & 0x2c, x * acc};
      for (int j = 0; j < 2; j++) { 
        // Each pass sets `x` without reading it, so after the loop `x` comes from `parts[1]`.
        x = parts[j] + y ^ (Integer.bitCount(y) ^ acc); 
      }
      // The low two bits of the rotated `x` pick how `y` is updated.
      switch (Integer.rotateRight(x, seed & 0x1f) & 3) {
        case 0: y += Integer.rotateRight(y, x & 0x1f) ^ acc * y; break;
        case 1:
          y = Integer.rotateLeft(x, x & 0x1f);
          y -= acc >> (acc & 0x1f);
          break;
        case 2: Integer.reverseBytes(seed); break;
        default: y -= x * x;
      }
      // Parsed as `acc += rotateRight(acc, ...) - (y ^ acc)`.
      acc += Integer.rotateRight(acc, seed & 0x1f) - (y ^ acc);
      x = Integer.rotateLeft(acc, y & 0x1f);
    }
    return ((long) (Integer.rotateLeft(x, 2) + y ^ acc) << 32) ^ (x & 0xFFFFFFFFL);
  }

  public double[] scaleDoubles(double[] values) {
    int acc = seed;
    int x = 283465854;
    int y = Integer.reverseBytes(acc) ^ 0x10e5587e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the raw IEEE bit pattern are used; for 2.0 they are all zero.
      int bi = (int) Double.doubleToLongBits(values[i]);
      acc += acc - y;
      for (int k = 0; k < 4; k++) {
        acc ^= x - x;
        // `acc` and `y` stay fixed in this loop, so `x` drops by `acc ^ y` four times.
        x -= acc ^ y;
      }
      y = y + (x - bi) + (x >>> (bi & 0x1f));
      // The first branch runs only when `y` shifted left equals `x` exactly.
      if (y << (x & 0x1f) == x) y = y + ((acc + acc) * 971 ^ x - seed) - bi * x;
      else x += (bi + y) * 445 - (Integer.reverse(seed) ^ x);
      // The factor is 1..128 divided by `|y| + 1`, so the divisor is at least 1; zero stays zero,
      // NaN stays NaN, and infinities keep their sign.
      out[i] = values[i] * (((Integer.rotateLeft(x, 18) ^ acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  public long hashLongArray(long[] values) {
    int acc = seed;
    int x = 283465194;
    int y = Integer.reverseBytes(acc) ^ 0x10e555ea;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n-1-i];
      int t = acc + acc;
      // Folds the long by XORing its two halves, as in the other long hashes.
      int u = y - (x - (int) (v ^ v >>> 32) ^ acc >> (acc & 0x1f)) - t;
      y = u + (t - (x + u) * 957);
      // Both sides are signed, so the branch depends on the rotation of `y` by `x`'s low bits.
      if (Integer.rotateRight(y, x & 0x1f) > x) {
        acc ^= (x + y) * 121;
        y += y - acc + (seed ^ acc);
      } else x += acc + y;
      // Parsed as `acc ^= x + acc`.
      acc ^= x + acc;
    }
    // Mixed word high, unsigned `x` low.
    return ((long) (Integer.rotateLeft(x, 14) - y ^ acc) << 32) ^ (x & 0xFFFFFFFFL);
  }

  public double[] scaleDoublesAlt(double[] values) {
    int acc = seed;
    int x = 283465669;
    int y = Integer.bitCount(acc) ^ 0x10e557c5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bi = (int) Double.doubleToLongBits(values[i]);
      // `t` takes `y` before this element changes it, so each element's update sees the previous
      // element's `y`.
      int t = seed * y;
      int shift = bi & 0x1f;
      acc ^= t - Integer.rotateRight(x, shift);
      // `y - y` is zero, so `y` is rebuilt from `x ^ bi` minus a rotation keyed by `acc`.
      y = y - y + (x ^ bi) - Integer.rotateRight(x, acc & 0x1f);
      if ((y ^ acc) >= acc) {
        x -= Integer.rotateRight(y, shift) - acc * x;
        y -= acc >> (seed & 0x1f);
      } else x += (Integer.highestOneBit(x) ^ y) + x * x;
      int[] parts = {y - bi, Integer.bitCount(acc) ^ acc};
      for (int j = 0; j < 2; j++) {
        // Two passes, shifting `x` by each part's low five bits.
        acc += (x << (parts[j] & 0x1f)) + acc * x;
      }
      // Same scaling scheme as the other double method: a factor of 1..128 over `|y| + 1`.
      out[i] = values[i] * (((Integer.rotateLeft(x, 21) - y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  public long hashIntMatrixAlt(int[][] matrix) { 
    int acc = seed;
    int x = 283465711;
    int y = Integer.reverse(acc) ^ 0x10e557ef;
    int m = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < m; i++) { 
      int[] row = matrix[i]; 
      if (row == null) continue; 
      int n = Math.min(row.length, 16);
      for (int j = 0; j < n; j++) { 
        int v = matrix[i][j];
        // Parsed as `acc ^ ((seed + acc) * 525)`.
        int t = acc ^ (seed + acc) * 525;
        // `(y + t) & 3` picks the case; cases 2 and 3 both use the default.
        switch (y + t & 3) {
          case 0: x = (Integer.reverseBytes(x) ^ y) + (y + v) * 857; break;
          case 1: y -= Integer.bitCount(v) ^ y; break;
          default: y += y - t;
        }
        // Parsed as `t ^ ((x - v) + rotateLeft(y, v & 0x1f))`.
        acc = t ^ x - v + Integer.rotateLeft(y, v & 0x1f);
        int u = Integer.highestOneBit(seed) ^ acc;
        y -= u * y;
        x = u ^ (seed + u) * 83 + (u + y) * 261;
      }
    }
    // Upper word mixed, lower word the unsigned `x`.
    return ((long) (Integer.rotateLeft(x, 9) - y ^ acc) << 32) ^ (x & 0xFFFFFFFFL);  
  }

  public int hashStringSalted(String s, int salt) {
    int x = salt ^ seed;
    int y = 283465341;
    int z = Integer.bitCount(x) ^ 0x10e5567d;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      // Two passes, each changing `x` or `z` depending on a signed comparison with `x`.
      int k = 2;
      do {
        if ((Integer.lowestOneBit(z) ^ y) > x) x = ((z | y) ^ z & 0x192) + (Integer.bitCount(x) ^ y);
        else z ^= x << (y & 0x1f);
      } while (--k > 0);
      int u = y ^ (Integer.bitCount(x) ^ x) - ((z | x) ^ z & 0x24f);
      int w = u * u;
      y = w ^ (Integer.rotateLeft(z, seed & 0x1f) ^ Integer.rotateRight(x, w & 0x1f));
      x = (x + seed) * 55 + (y + y);
      // Only the lowest set bit of the character enters, for example 1 for 'a' and 2 for 'b', so
      // characters with the same lowest set bit feed the same value here.
      z = z * y ^ (Integer.lowestOneBit(ch) ^ x);
    }
    return Integer.rotateLeft(y, 18) ^ x ^ z;
  }

  public int mixIntRounds(int value) {
    int x = seed ^ value;
    int y = 283465705;
    int z = Integer.bitCount(x) ^ 0x10e557e9;
    // The `z` terms cancel, leaving `seed * x - value - (283465705 >>> (x & 0x1f)) - x`.
    int w = seed * x + (z - (z + value + (283465705 >>> (x & 0x1f))) - x);
    for (int i = 0; i < 2; i++) {
      // Parsed as `y + ((w >> (value & 0x1f)) ^ (lowestOneBit(seed) ^ w))`.
      int t = y + (w >> (value & 0x1f) ^ (Integer.lowestOneBit(seed) ^ w));
      y = t + (seed * x ^ ((x | t) ^ x & 0x2ba));
    }
    return Integer.rotateLeft((w ^ y) - Integer.rotateRight(w, w & 0x1f), 21) ^ x ^ w;
  }

  public int mixIntReverse(int value) {
    int x = seed ^ value;
    int y = 0x10e55621 ^ Integer.reverse(x);
    // `z` starts at 0.
    int z = x ^ x;
    int w;
    int k = 2;
    // With `z` starting at 0, the first pass sets `w` to `-y` and `z` to `2y`, and the second sets
    // `w` to `y` and leaves `z` at `2y`.
    do {
      w = z - y;
      z ^= y - w;
    } while (--k > 0);
    int t;
    // Signed comparison of `2y` shifted by the seed's low five bits against the original value.
    if (z << (seed & 0x1f) < value) {
      t = z + w;
      z = value ^ w ^ w >> (t & 0x1f);
    } else t = (Integer.rotateLeft(w, seed & 0x1f) ^ (y + w) * 745) + y;
    int u = z ^ t - seed + t * z;
    int v = t + seed * w;
    // Parsed as `u ^ (rotateLeft(w, 27) - (v - (u + v) * 395))`.
    return u ^ Integer.rotateLeft(w, 27) - (v - (u + v) * 395);
  }

  public int[] bucketStringTwelve(String input) {
    int acc = seed;
    int x = 283465948;
    int y = Integer.bitCount(acc) ^ 0x10e558dc;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    // Twelve slots; each character adds 1..4 to one slot, whose index is masked and taken modulo
    // 12 to stay in 0..11.
    int[] buckets = new int[12];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      for (int j = 0; j < 2; j++) {
        // `+` binds tighter than `^`, so this XORs `x`, the seed's highest bit, `acc + y` and
        // `(acc + acc) * 965`.
        x = x ^ Integer.highestOneBit(seed) ^ acc + y ^ (acc + acc) * 965;
      }
      y ^= x >> (seed & 0x1f);
      x = x + (Integer.lowestOneBit(x) ^ x) + (seed ^ y);
      buckets[((Integer.rotateLeft(x, 24) ^ acc ^ y) & 0x7fffffff) % 12] += (y & 3) + 1;
    }
    return buckets;
  }

  public int mixPairSwitch(int first, int second) {
    // `x` is symmetric in the two arguments, but `first` is used alone later, so swapping them
    // changes the result.
    int x = second ^ first ^ seed;
    int y = 283465692;
    int z = Integer.reverse(x) ^ 0x10e557dc;
    // The low two bits of `z * seed` pick one of four updates, including the default.
    switch (z * seed & 3) {
      case 0: z -= x << (z & 0x1f) ^ (283465692 + seed) * 571; break;
      case 1: y = 283465692 - ((z ^ z) - (x << (first & 0x1f))); break;
      case 2: x += x * seed - (z ^ x); break;
      default: x += z * x;
    }
    // Parsed as `x - ((y - first) ^ (x >>> (first & 0x1f)))`.
    int t = x - (y - first ^ x >>> (first & 0x1f));
    int u = t ^ z + y - ((y | t) ^ y & 0x2c5);
    int v = u - (first * u + (seed + y) * 441);
    int w = v + y - y * y;
    return w ^ (v ^ ((w | y) ^ w & 0xa3) + w * v ^ Integer.rotateLeft(y, 7));
  }

  public int mixIntChained(int value) {
    // Starts from the value mixed by a new `HashMixer3`; the rest of the method mixes that result
    // with this object's `seed`.
    int x = new HashMixer3().mixInt(value);
    int r = Integer.reverseBytes(seed ^ x);
    int y = 283466020;
    int z = r ^ 0x10e55924;
    int w = Integer.rotateRight(283466020, x & 0x1f) - (r + (283466020 + r) * 345 - x);
    switch ((z ^ x) & 3) {
      case 0: z ^= Integer.highestOneBit(x) ^ 0x10e55924; break;
      // `(w | w) ^ w & 0x3ce` is `w` with the bits of 0x3ce cleared.
      case 1: w = (w | w) ^ w & 0x3ce; break;
      case 2: y = 283466020 - (w - w + 283466020 * w); break;
      default: y = 283466020 + (x * 283466020 + 283466020 * w);
    }
    return Integer.rotateLeft(y, 19) ^ w ^ z;
  }

  public int lastMatchIndex(int[] values, int target) {
    int x = seed ^ target;
    int y = 0x10e558f9 ^ Integer.reverse(x);
    // Scans the first 32 values; `found` stays -1 for null or empty input or when nothing matches.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t;
      if ((Integer.lowestOneBit(v) ^ x) == 21) {
        t = y - seed - (v ^ y);
        y = t - x - (y & 0x100 ^ (y | t));
      } else t = (Integer.bitCount(seed) ^ x) - seed * x;
      // `t ^ t` is zero, so `u` starts as the byte-reversed `y`.
      int u = Integer.reverseBytes(y) ^ t ^ t;
      int w = x - (u * x ^ (seed ^ x));
      // Two passes; the second is applied to the first pass's result.
      for (int j = 0; j < 2; j++) {
        u = Integer.reverse((u + w) * 471) ^ y;
      }
      x = w + ((u | w) ^ u & 0x359 ^ y >>> (y & 0x1f));
      y -= Integer.rotateRight(x, x & 0x1f);
      // Each match overwrites `found`, so the last matching index is returned.
      if ((Integer.rotateLeft(u, 4) + y ^ x) == target) found = i;
    }
    return found;
  }

  public int mixPairTable(int first, int second) {
    int[] table = new int[4];
    int x = second ^ first ^ seed;
    int y = 283465265;
    int z = ((Integer.reverseBytes(x) ^ 0x10e55631) + 283465265) * 189 ^ x + x;
    // All four table entries are computed from the initial `x` and `z`.
    table[0] = Integer.reverseBytes(z) ^ x;
    table[1] = (z + 283465265) * 25;
    table[2] = 283465265 + seed;
    table[3] = seed * x;
    // `x -= x - table[i]` sets `x` to `table[i]`, so after the loop `x` is `table[3]`, that is
    // `seed` times the initial `x`.
    for (int i = 0; i < 4; i++) {
      x -= x - table[i];
    }
    for (int i = 0; i < 4; i++) {
      // `z + z <= z` holds for `z` from -2^30 to 0, and for `z` at or above 2^30 because doubling
      // wraps; otherwise `z` becomes `x` with the bits of 0x2c cleared, and later passes give the
      // same value.
      if (z + z <= z) y ^= z >> (x & 0x1f);
      else z = (x | x) ^ x & 0x2c ^ x - x;
    }
    Integer.bitCount(first);
    int t = y ^ x;
    // Parsed as `x ^ (t * x ^ (t + t) * 441) ^ (rotateLeft(y, 16) + t)`.
    return x ^ (t * x ^ (t + t) * 441) ^ Integer.rotateLeft(y, 16) + t;
  }

  public int hashStringShifted(String s, int salt) {
    int x = salt ^ seed;
    int y = 283466110;
    int z = Integer.reverse(x) ^ 0x10e5597e;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      // `z - z` is zero, so this is `((x | ch) ^ (x & 0x323)) ^ y`.
      y = z - z + ((x | ch) ^ x & 0x323) ^ y;
      z += (x | y) ^ x & 0x1d3;
      x -= y + x ^ y >> (ch & 0x1f);
      int k = 3;
      // Runs for `k` = 3, 2, 1; only the first branch changes any state.
      do {
        if (z * y >= k) {
          x ^= y ^ z ^ (z + y) * 339;
        } else {
          int u = z + y;
          z ^= u - u;
        }
      } while (--k > 0);
    }
    // The three words are combined once after all characters are read.
    return Integer.rotateLeft(y, 2) ^ x ^ z;
  }

  public int hashStringBackward(String s, int salt) {
    int x = salt ^ seed;
    int y = 283465933;
    int z = Integer.reverse(x) ^ 0x10e558cd;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      // The first 64 characters are read from the last back to the first.
      char ch = text.charAt(n - 1 - i);
      int u = y ^ z + seed;
      // `u + seed == z` is an exact equality, so the first branch runs only on a precise match.
      if (u + seed == z) {
        x += Integer.rotateLeft(z, ch & 0x1f);
        z ^= Integer.rotateLeft(u, seed & 0x1f);
      } else u -= u - seed + (Integer.lowestOneBit(u) ^ x);
      int w = x + (z >> (seed & 0x1f));
      y = u - (Integer.rotateLeft(u, u & 0x1f) + (w - z));
      // Parsed as `w + ((seed | z) ^ (z & 0x19) ^ (w ^ seed))`.
      x = w + ((seed | z) ^ z & 0x19 ^ (w ^ seed));
    }
    return Integer.rotateLeft(y, 6) ^ x ^ z;
  }

  public int mixPairBranch(int first, int second) {
    int x = second ^ first ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x10e55948;
    int z = x + (y + y);
    int w = 283466056 - (283466056 + z) * 815;
    // Compares `(w | first) ^ (w & 0x89)` with `z`; only an exact match takes the first branch.
    if (((w | first) ^ w & 0x89) == z) {
      y += w - w ^ z - z;
      w = y ^ first;
    } else z = z ^ Integer.lowestOneBit(w) ^ w * first;
    int t = w ^ (w ^ seed) - ((y | w) ^ y & 0x1f6);
    // The masked value is 0..3, so one of the four explicit cases is taken.
    switch (((y | t) ^ y & 0x67) & 3) {
      case 0: z ^= ((t | first) ^ t & 0x318) - (first + t) * 485; break;
      case 1: t = y + y; break;
      case 2: z -= Integer.rotateLeft(y, y & 0x1f); break;
      case 3: t -= Integer.rotateLeft(z, seed & 0x1f); break;
      default: z = z + y ^ Integer.rotateRight(y, first & 0x1f);
    }
    // Parsed as `(rotateLeft(t, 27) - y) ^ z`.
    return Integer.rotateLeft(t, 27) - y ^ z;
  }

  public int mixIntRotate(int value) {
    int x = seed ^ value;
    int y = 0x10e55602 ^ Integer.reverse(x);
    int z = Integer.rotateLeft(x, y & 0x1f) - (Integer.reverse(value) ^ x);
    for (int i = 0; i < 2; i++) {
      int t = y ^ Integer.rotateLeft(x, x & 0x1f);
      // For `i = 0` this gives `2t + seed`, and for `i = 1` it gives `t + seed`.
      y = t - (t * i - (seed + t));
    }
    // `y - y` is zero, so the first branch runs whenever `z` is nonzero.
    if (y - y != z) {
      y = z * z - (y + value);
      z ^= seed * x + (x ^ x);
    } else x ^= y - z;
    // The rotation amount comes from `x` after the branch above has changed it.
    int rotated = Integer.rotateRight(z, x & 0x1f);
    return Integer.rotateLeft(rotated, 4) ^ x
        ^ (y ^ ((rotated | y) ^ rotated & 0x20a) + (x + rotated));
  }

  public int[] bucketStringSevenReversed(String input) {
    int acc = seed;
    int x = 283466093;
    int y = Integer.bitCount(acc) ^ 0x10e5596d;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[7];
    for (int i = 0; i < n; i++) {
      // The first 64 characters are read back to front.
      char ch = s.charAt(n - 1 - i);
      int t = y - (x + y) * 189;
      int u = t + ((seed + t) * 983 ^ x - ch);
      for (int j = 0; j < 2; j++) {
        // For `j = 0` the rotation is a no-op, so the first pass always updates `acc`; the second
        // compares `u` with its rotation by 1.
        if (Integer.rotateRight(u, j & 0x1f) <= u) acc -= (seed | u) ^ u & 0x15b;
        else u -= x * x;
      }
      x += x >> (u & 0x1f);
      // Simplifies to `y = -ch`, so the weight depends only on the character; 'a' (97) gives `-97
      // & 3 = 3`, weight 4.
      y = u - (ch + u);
      buckets[((Integer.rotateLeft(x, 18) - y ^ acc) & 0x7fffffff) % 7] += (y & 3) + 1;
    }
    return buckets;
  }

  public int[] bucketStringSeven3(String input) {
    int acc = seed;
    int x = 283466119;
    int y = Integer.reverseBytes(acc) ^ 0x10e55987;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[7];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      // The shift comes from `acc` as it was at the end of the previous character.
      int shift = acc & 0x1f;
      int t = x ^ y * acc - (y >>> shift);
      // Parsed as `(y + t) & 3`; case 2 changes `y` instead of `t`.
      switch (y + t & 3) {
        case 0: t += Integer.rotateLeft(acc, shift) ^ ((acc | t) ^ acc & 0x4f); break;
        case 1: t ^= Integer.rotateRight(acc, seed & 0x1f); break;
        case 2: y ^= acc >> (seed & 0x1f); break;
        default: t = seed + y;
      }
      x = t + Integer.rotateRight(y, y & 0x1f);
      acc -= seed * x;
      buckets[((Integer.rotateLeft(x, 14) ^ acc ^ y) & 0x7fffffff) % 7] += (y & 3) + 1;
    }
    return buckets;
  }

  public int[] bucketStringFive(String input) {
    int acc = seed;
    int x = 283465932;
    int y = Integer.bitCount(acc) ^ 0x10e558cc;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[5];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // All three parts are taken from the state before this character's updates.
      int[] parts = {y << (y & 0x1f), x * acc, y >> (seed & 0x1f)};
      for (int j = 0; j < 3; j++) {
        // Each pass adds one part, `y` itself and `(acc + x) * 795`, so `y` roughly doubles on
        // each of the three passes.
        y += parts[j] + y + (acc + x) * 795;
      }
      y += (seed + y) * 717 - (y - y);
      // The character enters through its value and its bit count.
      int t = x - ch - (Integer.bitCount(ch) ^ acc);
      acc -= ((t | y) ^ t & 0x162) + (t - ch);
      x = (t + ch) * 247 + (acc ^ y);
      // Five slots; the masked index modulo 5 is 0..4.
      buckets[((Integer.rotateLeft(x, 13) + y ^ acc) & 0x7fffffff) % 5] += (y & 3) + 1;
    }
    return buckets;
  }

  public int lastMatchIndexAlt(int[] values, int target) {
    int x = seed ^ target;
    int y = 283465607;
    int z = Integer.reverse(x) ^ 0x10e55787;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Signed comparison of `y` shifted by the seed's low five bits against the element.
      if (y << (seed & 0x1f) < v) {
        z = z & 0x341 ^ (z | v);
        int r = Integer.rotateRight(y, y & 0x1f);
        x = x - seed + r;
      } else y -= ((seed | x) ^ x & 0x11c) - Integer.rotateRight(x, y & 0x1f);
      y ^= x + v;
      int t = z ^ ((seed | z) ^ z & 0x2dd);
      int shift = v & 0x1f;
      // Parsed as `t ^ ((t >> shift) - (x >>> (t & 0x1f)))`.
      z = t ^ (t >> shift) - (x >>> (t & 0x1f));
      x = x ^ (Integer.highestOneBit(x) ^ x) ^ Integer.rotateLeft(y, shift) + seed * z;
      // A later match overwrites an earlier one, so the highest matching index among the first 32
      // wins.
      if ((Integer.rotateLeft(y, 27) - z ^ x) == target) found = i;
    }
    return found;
  }

  public int hashStringBackwardAlt(String s, int salt) {
    int x = salt ^ seed;
    int y = 283465800;
    int z = Integer.reverse(x) ^ 0x10e55848;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      // The first 64 characters are walked from the end.
      char ch = text.charAt(n - 1 - i);
      int k = 2;
      // Runs for `k` = 2 then 1, so `z` is doubled once per character and `x` is updated twice.
      do {
        x += (y >>> (z & 0x1f)) - ((y | y) ^ y & 0x2a4);
        z *= k;
      } while (--k > 0);
      int[] parts = new int[2];
      y += (y + x) * 461;
      x = x - y - (y - y) + (z ^ y);
      // The character enters the state only through this product with `x`.
      parts[0] = ch * x;
      parts[1] = (x + x) * 571;
      for (int j = 0; j < 2; j++) {
        y -= (z >> (parts[j] & 0x1f)) + (Integer.lowestOneBit(z) ^ y);
      }
    }
    return Integer.rotateLeft(y, 15) + z ^ x;
  }

  public int hashStringLength(String s, int salt) {
    int x = salt ^ seed;
    int y = 283466124;
    int z = Integer.reverse(x) ^ 0x10e5598c;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      // Each pass mixes only `y`, `x` and `z`, so the result depends on the salt, the seed and how
      // many characters (up to 64) the string has.
      text.charAt(i);
      y = Integer.rotateLeft(y, seed & 0x1f) + (seed + y) + y;
      for (int j = 0; j < 2; j++) {
        // `y - y` is zero, so `u` is just the rotation of `y` by `x`'s low bits.
        int u = Integer.rotateRight(y, x & 0x1f) ^ y - y;
        x = u - ((u | z) ^ u & 0xd3);
      }
      int w = (z + z) * 955;
      x ^= w + w + y * x;
      z = w ^ y;
    }
    return Integer.rotateLeft(y, 4) + z ^ x;
  }

  public int mixIntLoop(int value) {
    int x = seed ^ value;
    int y = Integer.reverse(x) ^ 0x10e556f1;
    // Simplifies to `-(x + ((seed | 0x10e556f1) ^ 0x290))` with wrapping.
    int z = y - (y + x + ((seed | 0x10e556f1) ^ 0x290));
    int w = Integer.rotateRight(z, 17) - (x + z) * 681;
    int t = w + (Integer.reverseBytes(z) ^ w ^ w >>> (w & 0x1f));
    // `t ^ t` is zero, so `u` is the lowest set bit of `value` XOR `z`, XORed with the constant.
    int u = (Integer.lowestOneBit(value) ^ z) - (t ^ t) ^ 0x10e556f1;
    int k = 4;
    // Runs for `k` = 4, 3, 2, 1, comparing `u` with its bits 0x2a cleared, and OR'd with `k`,
    // against `k`.
    do {
      if (((u | k) ^ u & 0x2a) < k) u += z - value;
      else z ^= (z + t) * 239;
    } while (--k > 0);
    // Two passes; the first branch runs only on an exact match with `z`.
    for (int j = 0; j < 2; j++) {
      if (((u | t) ^ u & 0x1a1) == z) t -= z - seed - (z ^ t);
      else z += t * u;
    }
    return Integer.rotateLeft(u, 14) ^ t ^ z;
  }

  public long mixIntMatrixAlt(int[][] matrix) {
    int acc = seed;
    int x = 283465364;
    int y = Integer.reverseBytes(acc) ^ 0x10e55694;
    int m = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < m; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int n = Math.min(row.length, 16);
      for (int j = 0; j < n; j++) {
        int v = matrix[i][j];
        x -= y - v;
        int t = y ^ Integer.reverse(y);
        int shift = v & 0x1f;
        int u = t - Integer.rotateRight(x, shift);
        for (int next = 1; next >= 0; next--) {
          // In the first pass (`next = 1`) this compares `u` with `x`; in the second it compares 0
          // with `x`, so any non-negative `x` takes the first branch.
          if (u * next <= x) u = u - seed ^ x >> shift;
          else u ^= Integer.rotateRight(u, u & 0x1f);
        }
        for (int k = 0; k < 3; k++) {
          // Three passes with shifts 0, 1 and 2 of `x`.
          acc = acc + ((Integer.reverse(v) ^ x) + Integer.rotateRight(x, acc & 0x1f)) - (x >>> (k & 0x1f));
        }
        acc = (acc ^ Integer.bitCount(acc)) + (Integer.reverse(v) ^ x);
        y = u ^ x - acc - ((seed | acc) ^ acc & 0xd7);
      }
    }
    // Mixed word high, unsigned `x` low.
    return ((long) (Integer.rotateLeft(x, 6) + y ^ acc) << 32) ^ (x & 0xFFFFFFFFL);
  }
}
