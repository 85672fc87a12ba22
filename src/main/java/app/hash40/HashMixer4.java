/*
 * Deterministic mixing routines turn ints, longs, bytes, doubles, strings and int matrices into
 * hashes, scrambled arrays, text splits, bucket tallies, grouped maps and sorted value lists, all
 * keyed by the seed field. Every method reads seed and none writes it, so changing seed changes
 * the results of later calls. Apart from seed, calls share no state and can run in any order. Each
 * method starts a few local registers from seed and fixed constants and walks a capped prefix of
 * its input: 32 array elements, 64 characters, or 16 by 16 matrix cells. It folds each element
 * into the registers with shifts, rotations and multiplies, then builds its output from the
 * per-step or final register values. A null array or string acts as empty input.
 */
package app.hash40;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
  public final long salt = 961619369L;
  /**
   * Public and mutable, and read at call time, so equal inputs give equal outputs only while seed
   * stays the same. Its low five bits often set rotation distances; with the default value, seed &
   * 0x1f is 21.
   */
  public int seed = 876277;

  /**
   * Passes value through IntMixer and then mixes the result with seed through a bit reversal,
   * rotations and two multiply chains. The comparison below picks one of two formulas for out, and
   * the result is (rotateLeft(out, 22) + w) ^ u.
   */
  public int mixInt(int value) {
    int mixed = new IntMixer().mix(value);
    int x = seed ^ mixed;
    int r = Integer.reverse(x) ^ 0x39512886;
    int p = r + Integer.rotateLeft(r, 6);
    // Subtraction binds tighter than ^, so this reads ((x - 961620102) ^ rotateRight(p, 6)) ^
    // 0x39512886.
    int q = x - 961620102 ^ Integer.rotateRight(p, 6) ^ 0x39512886;
    Integer.bitCount(q);
    // The rotation distance comes from q's own low five bits, so it lies in 0..31.
    int u = Integer.rotateLeft(q, q & 0x1f) ^ (Integer.lowestOneBit(seed) ^ p);
    int w = (p + seed) * 971 - (q + mixed) * 635;
    int out;
    // highestOneBit of a negative mixed is Integer.MIN_VALUE, so the left side changes sign with
    // w's top bit, and the branch depends on both sign and size.
    if ((Integer.highestOneBit(mixed) ^ w) <= mixed) {
      w = (u + mixed) * 633;
      // Parsed as q ^ ((w + mixed) - (q - mixed)), because + and - bind tighter than ^.
      out = q ^ w + mixed - (q - mixed);
    } else {
      out = q + (u + w + (w >> (mixed & 0x1f)));
    }
    return Integer.rotateLeft(out, 22) + w ^ u;
  }

  /**
   * Returns a long whose high 32 bits are rotateLeft(a, 3) ^ state ^ b and whose low 32 bits are
   * a. Empty or null input skips the loop, so the result then depends only on seed and the
   * starting constants.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int a = 961620009;
    int b = bits ^ 0x39512829;
    // Only the first 32 elements count. For a 40-element array n is 32, the loop reads indexes 31
    // down to 0, and it ignores indexes 32 to 39.
    int n = (values == null ? 0 : Math.min(values.length, 32));
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // Folds the long into an int by xoring its high half into its low half. For example,
      // 0x0000000100000002 gives x = 3.
      int x = (int) (v ^ v >>> 32);
      int c = b << (x & 0x1f);
      b += b << (c & 0x1f);
      int d = c + (Integer.rotateLeft(b, seed & 0x1f) ^ (state + c) * 181);
      state ^= b >> (b & 0x1f);
      // Parsed as 3 & (b - seed), giving 0..3. Values 2 and 3 both take the default branch.
      switch (3 & b - seed) {
        case 0:
          // Since d ^ (x ^ d) equals x, this case sets d to x.
          d ^= x ^ d;
          break;
        case 1:
          b -= (x | state) ^ state & 0x24e ^ Integer.rotateLeft(b, d & 0x1f);
          break;
        default:
          // Parsed as state ^= (d - d) ^ (b * d), which xors the product b * d into state.
          state ^= d - d ^ b * d;
      }
      a = ((d | b) ^ d & 0x1f4) + d;
    }
    // The mask on a keeps its sign from spreading into the high half when it widens to long.
    // Shifting and masking bind tighter than ^, so the two halves do not overlap.
    return (long) (Integer.rotateLeft(a, 3) ^ state ^ b) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Emits one character per input character, so the output length is min(text.length(), 64). Null
   * gives an empty string. state stays equal to seed for the whole loop, so every rotation here
   * uses the same distance.
   */
  public String hashToText(String text) {
    int state = seed;
    int h = 0x39512965 ^ Integer.reverse(state);
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      h ^= text.charAt(i);
      int t = h * state;
      // Adds twice h to h, multiplying h by three before the inner rounds.
      h += h + h;
      for (int j = 0; j < 4; j++) {
        int u = h - Integer.rotateRight(t, state & 0x1f);
        h = u - (u + u);
      }
      // The low six bits plus 32 keep each output character in the printable range 32..95. For
      // example, a masked 33 gives 'A' and a masked 0 gives a space.
      sb.append((char) (((Integer.rotateLeft(t, 8) + h ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Works like hashToText, but here h and state carry over between characters and state changes at
   * every step. Each output character therefore depends on the whole prefix read so far. The
   * output alphabet is the same 32..95 range.
   */
  public String encodeToText(String text) {
    int state = seed;
    Integer.reverseBytes(state);
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    int h = 961619909;
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      // The character's low five bits set the shift. For example, 'A' (65) shifts h left by 1.
      int t = h << (ch & 0x1f);
      if (Integer.rotateRight(t, t & 0x1f) < state) {
        int u = (seed ^ state) + (t & 0x25b ^ (t | t));
        t = u - (ch * u ^ ((state | u) ^ state & 0x79));
      } else {
        h += (state + t) * 79;
      }
      h = (h + t) * 65 + Integer.rotateLeft(state, seed & 0x1f);
      for (int j = 0; j < 2; j++) {
        if (state + h != t) {
          h ^= Integer.rotateLeft(t, h & 0x1f) ^ (t + state) * 545;
        } else {
          h = (h & 0x3aa ^ (h | h)) - Integer.rotateRight(state, state & 0x1f);
        }
      }
      // Parsed as (t + state + rotateRight(h, ...)) ^ t.
      int mixed = t + state + Integer.rotateRight(h, state & 0x1f) ^ t;
      // Parsed as state ^= ((seed | state) ^ (state & 0x2e7)), so state changes after each
      // character.
      state ^= (seed | state) ^ state & 0x2e7;
      sb.append((char) (((mixed ^ (Integer.rotateLeft(h, 15) ^ state)) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns min(input.length, 32) bytes, one per input byte, each taken from the low 8 bits of a
   * mixed int. key is xored with seed up front, so the same key gives different output under a
   * different seed.
   */
  public byte[] mixBytes(byte[] input, int key) {
    int m = key ^ seed;
    int rb = Integer.reverseBytes(m);
    int a = 961620033;
    int off = rb ^ 0x39512841;
    int n = (input == null ? 0 : Math.min(input.length, 32));
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = input[i];
      int x = a - (off * m ^ (Integer.highestOneBit(seed) ^ a));
      int zero = m - m;
      // Java bytes are signed; -1 & 0x1f is 31, so the byte value picks a shift of 0..31 either
      // way.
      int t = off ^ (x >> (b & 0x1f) ^ zero);
      a = t >> (x & 0x1f);
      // m ^ m is 0, so this branch runs exactly when t is negative.
      if ((m ^ m) > t) m -= t * a ^ (Integer.reverseBytes(t) ^ a);
      else a += t << (a & 0x1f) ^ zero;
      off = t - m ^ (Integer.reverse(t) ^ a);
      // Parsed as (rotateLeft(a, 1) - off) ^ m. The cast keeps only the low byte.
      out[i] = (byte) (Integer.rotateLeft(a, 1) - off ^ m);
    }
    return out;
  }

  /**
   * Scans up to 32 values in order and returns the index of the last one whose mixed value equals
   * target, or -1 when none does or the array is empty. target also seeds register a, so the same
   * values can give different hits for different targets.
   */
  public int findMatchIndex(int[] values, int target) {
    int a = seed ^ target;
    int rb = Integer.reverseBytes(a);
    int b = 961619627;
    int t = rb ^ 0x395126ab;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int outIdx = -1;
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      int v = values[i];
      int x = t - (Integer.rotateRight(b, a & 0x1f) + (t + v) * 283);
      parts[0] = (a | v) ^ a & 0x242;
      parts[1] = Integer.rotateLeft(b, b & 0x1f);
      for (int k = 0; k < 2; k++) b = b - x - (Integer.lowestOneBit(parts[k]) ^ x);
      t = x + ((Integer.reverse(v) ^ b) - Integer.rotateLeft(a, b & 0x1f));
      b -= b - b;
      // outIdx is overwritten on every hit, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(b, 11) - t ^ a) == target) outIdx = i;
    }
    return outIdx;
  }

  /**
   * Reads the first min(length, 64) characters from last to first and cuts a piece whenever the
   * mixed test below passes. Joining the returned pieces gives that prefix reversed; for example,
   * "abc" with no cuts returns {"cba"}. Empty or null input returns an empty array.
   */
  public String[] splitWords(String s) {
    int state = seed;
    int m = Integer.reverse(state) ^ 0x39512781;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int b = state ^ ((m | c) ^ m & 0x17e);
      int t = m ^ (b + m) * 727;
      for (int k = 2; k > 0; k--) {
        t ^= b - 961619841 ^ b + c;
        b ^= seed * 961619841 + Integer.rotateRight(b, k & 0x1f);
      }
      int sh = c & 0x1f;
      int u = t ^ t * c + Integer.rotateLeft(b, sh);
      state = b + Integer.rotateRight(961619841, sh);
      m = u + state * c;
      cur.append(c);
      // Cuts when bits 1 and 2 of the mixed value are both zero. The current character is already
      // appended, so each piece holds at least one character.
      if (((Integer.rotateLeft(961619841, 8) ^ state ^ m) & 6) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Keeps a trailing piece only if it is non-empty, so no piece in the output is empty.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Returns one long per element, up to 32. out[i] is the xor of the step values for elements
   * 0..i, so later entries carry all earlier mixing.
   */
  public long[] prefixLongs(int[] values) {
    int state = seed;
    int rev = Integer.reverse(state);
    int b = 961620190;
    int m = rev ^ 0x395128de;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    long[] out = new long[n]; long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state ^ b;
      m = m - t + v;
      switch ((m ^ m) & 3) {
        case 0:
          b -= seed * t - (b - m);
          break;
        case 1:
          t ^= t - b + (b >>> (t & 0x1f));
          break;
        default:
          b = b + b ^ (v ^ t);
      }
      state = t ^ (m + t) * 287;
      // The step value has rotateLeft(b, 28) + m ^ state in its high half and b in its low half.
      // Because the halves are xored into acc, the running prefix is an xor, not a sum.
      acc ^= (long) (Integer.rotateLeft(b, 28) + m ^ state) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Sorts up to 32 values into buckets keyed 0..8, with keys in ascending order because a TreeMap
   * is used. A key appears only if some value lands in it. Values are visited from last to first,
   * so each list holds them in reverse input order, and each stored entry is v ^ m, not v itself.
   */
  public Map<Integer, List<Integer>> groupByBucket9(int[] values) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int b = 961620157;
    int m = rb ^ 0x395128bd;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    Map<Integer, List<Integer>> bins = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int t = b - (state + seed) * 677;
      int sh = v & 0x1f;
      int u = m ^ (m + m) * 773 + (state >>> sh);
      if (((u | seed) ^ u & 0x3c8) > state) {
        m = u - (seed + t) * 147;
        // Xoring state with itself sets it to zero.
        state ^= state;
      } else {
        m = seed + state - state * v;
      }
      b = t - (state >> sh);
      // Clearing the sign bit keeps the remainder non-negative, so the key is 0..8. For example, a
      // masked 20 gives key 2.
      int key = ((Integer.rotateLeft(b, 25) + m ^ state) & 0x7fffffff) % 9;
      List<Integer> lst = bins.get(key);
      // Creates a bucket list the first time its key appears.
      if (lst == null) bins.put(key, lst = new ArrayList<>());
      lst.add(v ^ m);
    }
    return bins;
  }

  /**
   * Visits up to 16 rows and up to 16 cells per row in row-major order. Null rows are skipped, and
   * short rows contribute only their own cells. The result packs rotateLeft(a, 11) - b ^ state
   * into the high half and a into the low half.
   */
  public long hashMatrixMix(int[][] m) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int a = 961619843;
    int b = rb ^ 0x39512783;
    int rows = (m == null ? 0 : Math.min(m.length, 16));
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        // Parsed as state ^ (a + b + 2 * state).
        int x = state ^ a + b + (state + state);
        int y = x - x * a - (Integer.rotateRight(a, a & 0x1f) ^ ((v | a) ^ a & 0x36));
        a = y - b;
        state = y + (b - b);
        for (int k = 0; k < 3; k++) {
          // Unless state ^ k equals a, this multiplies state by seed + 1.
          if ((state ^ k) != a) state += seed * state;
          else b = (state | state) ^ state & 0x3a3;
        }
      }
    }
    return (long) (Integer.rotateLeft(a, 11) - b ^ state) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Returns the last index of the first 32 values whose mixed value equals target, or -1. Both the
   * initial b and the final check depend on target.
   */
  public int indexOfMatch(int[] arr, int target) {
    int b = seed ^ target;
    int rev = Integer.reverse(b);
    int m = 961620045;
    int a = rev ^ 0x3951284d;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int outIdx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int j = 0; j < 3; j++) {
        int r = Integer.reverse(seed) ^ b;
        int t = a + (r - ((m | seed) ^ m & 0x3b2));
        a = t ^ (b - seed ^ ((t | m) ^ t & 0x18));
      }
      // Parsed as 3 & (b + v), giving one of four cases.
      switch (3 & b + v) {
        case 0:
          m -= (a >> (m & 0x1f)) - b * a;
          break;
        case 1:
          a = Integer.rotateLeft(a, v & 0x1f);
          break;
        case 2:
          m ^= (a + v) * 195 ^ b - seed;
          break;
        default:
          a -= Integer.reverseBytes(b) ^ b;
      }
      b += Integer.rotateLeft(a, b & 0x1f) - (Integer.reverse(v) ^ b);
      m += Integer.rotateLeft(b, seed & 0x1f) ^ (a ^ seed);
      a ^= seed;
      if ((Integer.rotateLeft(m, 23) ^ b ^ a) == target) outIdx = i;
    }
    return outIdx;
  }

  /**
   * Cuts the first min(length, 64) characters in forward order and returns the pieces as a list.
   * The characters are only appended and never feed the mixing, and state stays equal to seed. Cut
   * positions therefore depend on seed and position alone, not on the text.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int a = 961619669, b = bits ^ 0x395126d5;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int sum = a + state;
      int x = b + (b - a - sum * 443);
      int sh = state & 0x1f;
      int y;
      if (a >>> sh != x) {
        x = a - state;
        y = a ^ x * a - sum * 755;
      } else {
        y = a ^ Integer.rotateRight(x, seed & 0x1f);
      }
      int[] shifts = {(state + x) * 989, y + state};
      // Each round adds y shifted left by a distance from the shifts array.
      for (int j = 0; j < 2; j++) y += y << (shifts[j] & 0x1f);
      int z = x + y ^ y;
      a = z ^ z - seed;
      b = Integer.rotateRight(state, seed & 0x1f) + (state >> sh);
      cur.append(c);
      // Cuts when the low three bits of the mixed value are zero. Joining the pieces gives the
      // original prefix.
      if (((Integer.rotateLeft(a, 26) + b ^ state) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns the last index of the first 32 values whose mixed value equals target, or -1 when none
   * does.
   */
  public int findLastMatch(int[] arr, int target) {
    int b = seed ^ target;
    int a = 0x3951294b ^ Integer.reverse(b);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int c = Integer.bitCount(a) ^ a;
      // Parsed as b += (b - b) ^ ((b + b) * 269), which adds 538 * b and so multiplies b by 539.
      b += b - b ^ (b + b) * 269;
      int d = (a + v) * 857 ^ Integer.rotateRight(c, seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        d = c >> (c & 0x1f);
        b -= c + d - (seed ^ b);
      }
      // Compares c shifted by v's low five bits with d to choose which register changes for this
      // element.
      if (c << (v & 0x1f) == d) c = c + ((c | d) ^ c & 0x214) + (b ^ v);
      else d += d - seed;
      a = d ^ (Integer.highestOneBit(v) ^ c);
      if ((Integer.rotateLeft(c, 24) + a ^ b) == target) out = i;
    }
    return out;
  }

  /**
   * Like splitWords, this reads characters from last to first, so joining the pieces gives the
   * prefix reversed. Here the test cuts when bits 0 and 2 of the mixed value are both zero.
   */
  public List<String> splitByHash(String s) {
    int state = seed;
    int rev = Integer.reverse(state);
    int b = 961619435, a = rev ^ 0x395125eb;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // state - a equals state exactly when a is 0.
      if (state - a == state) a -= state * c + Integer.rotateLeft(state, c & 0x1f);
      else b ^= a + b;
      int t = a - (a * a ^ Integer.rotateLeft(state, seed & 0x1f));
      if ((state + state) * 503 != b) {
        int u = state * t - Integer.rotateLeft(state, c & 0x1f);
        state = b + u ^ (u + c) * 71;
      } else {
        b += state * state;
      }
      // state ^ (t ^ state) equals t, so this sets state to t.
      state ^= t ^ state;
      a = t - ((seed | b) ^ b & 0x3b2) ^ Integer.reverse(b);
      cur.append(c);
      if (((Integer.rotateLeft(b, 9) - a ^ state) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Groups up to 32 values, read from last to first, into keys 0..13 in ascending TreeMap order.
   * Each stored entry is c ^ h, and lists appear only for keys that receive a value.
   */
  public Map<Integer, List<Integer>> groupIntsByHash(int[] values) {
    int state = seed;
    int h = 0x3951263b ^ Integer.reverseBytes(state);
    int n = (values == null ? 0 : Math.min(values.length, 32));
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      int c = values[n - 1 - i];
      int sh = c & 0x1f;
      int rot = Integer.rotateLeft(h, sh);
      int sh2 = state & 0x1f;
      int x = rot + Integer.rotateRight(state, sh2);
      int y = (x ^ (state >> sh) - (state + x) * 253) + ((state + state) * 759 ^ h * state);
      int z = (y ^ (state << sh2 ^ (y + h) * 247)) + Integer.rotateRight(state, sh);
      parts[0] = z - h;
      parts[1] = h - h;
      int sh3 = z & 0x1f;
      parts[2] = Integer.rotateRight(h, sh3);
      parts[3] = Integer.rotateLeft(z, sh3);
      for (int j = 0; j < 4; j++) h *= parts[j];
      int w = (Integer.highestOneBit(seed) ^ state) - (z + state) ^ z;
      h += h - h ^ Integer.rotateRight(h, seed & 0x1f);
      // Masking off the sign bit before % 14 keeps the key in 0..13.
      int key = ((Integer.rotateLeft(w, 3) - h ^ state) & 0x7fffffff) % 14;
      List<Integer> bucket = groups.get(key);
      if (bucket == null) { bucket = new ArrayList<Integer>(); groups.put(key, bucket); }
      bucket.add(c ^ h);
    }
    return groups;
  }

  /**
   * Splits the first min(length, 64) characters in forward order. It cuts when bit 1 of the mixed
   * value is zero, and joining the pieces gives the original prefix.
   */
  public String[] splitLines(String s) {
    int state = seed;
    int rev = Integer.reverse(state);
    int b = 961619806, a = rev ^ 0x3951275e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t;
      // Overflowing products make this test depend on wraparound, not only on b's sign or size.
      if (b * b <= b) {
        state += Integer.rotateRight(b, c & 0x1f) - (b << (a & 0x1f));
        t = a ^ b ^ seed + b;
      } else {
        t = a ^ Integer.rotateLeft(state, c & 0x1f) - ((state | c) ^ state & 0xeb);
      }
      state += t - b;
      b ^= (b + seed) * 183;
      a = (t ^ state + state) + (state - seed + ((state | c) ^ state & 0x84));
      cur.append(c);
      if (((Integer.rotateLeft(b, 13) ^ state ^ a) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Tallies up to 64 characters, read from last to first, into 7 counters. Each character adds
   * 1..4, taken from (a & 3) + 1, to one counter, so the counter total lies between n and 4n.
   * Empty input returns seven zeros.
   */
  public int[] charBuckets(String s) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int b = 961620239, a = rb ^ 0x3951290f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[7];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      state ^= b ^ a;
      int t = a - c ^ a * state;
      int sh = c & 0x1f;
      int x = t + ((state << sh) - (t ^ b));
      if (((x | b) ^ x & 0x2e9) != 12) state = state ^ Integer.rotateRight(x, b & 0x1f) ^ x >> sh;
      else x = x ^ Integer.lowestOneBit(c) ^ state + b;
      b -= x * state;
      a = x ^ (Integer.reverseBytes(x) ^ state) + (Integer.highestOneBit(b) ^ state);
      Integer.rotateRight(state, a & 0x1f);
      Integer.reverseBytes(state);
      for (int j = 0; j < 4; j++) state ^= b;
      // The sign bit is cleared before % 7, so the index is 0..6.
      int key = ((Integer.rotateLeft(b, 28) ^ state ^ a) & 0x7fffffff) % 7;
      counts[key] += (a & 3) + 1;
    }
    return counts;
  }

  /**
   * Builds one mixed int per input element, up to 32, and sorts those mixed values, not the inputs
   * themselves. Each input only sets rotation distances through its low five bits.
   */
  public int[] sortIntsVariant(int[] arr, boolean descending) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int b = 961620288, a = rb ^ 0x39512940;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Sets state to -seed at the start of every element.
      state -= state + seed;
      int t = a ^ Integer.rotateRight(b, seed & 0x1f);
      for (int k = 4; k > 0; k--) t ^= state * state >= b ? t + b : (b + k) * 699;
      for (int k = 1; k >= 0; k--) {
        if (t - state <= b) b ^= Integer.rotateLeft(b, v & 0x1f);
        else state ^= (Integer.lowestOneBit(k) ^ t) - (Integer.reverse(seed) ^ t);
      }
      int joined = b | state;
      a = t + (b & 0x1dd ^ joined);
      b ^= Integer.rotateRight(state, v & 0x1f) - (joined ^ b & 0x3dc);
      out[i] = Integer.rotateLeft(b, 31) ^ state ^ a;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The comparison is strict, so among equal values the first one found stays the pick.
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int t = out[i]; out[i] = out[best]; out[best] = t;
    }
    return out;
  }

  /**
   * Derives one int per element, up to 32, and then insertion-sorts them. Each input affects its
   * result only through Integer.highestOneBit(arr[i]), so inputs with the same top set bit feed
   * identical mixing steps.
   */
  public int[] insertionSortInts(int[] arr, boolean descending) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int a = 961619381, b = rb ^ 0x395125b5;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      a = a + ((Integer.highestOneBit(arr[i]) ^ a) - b * b) ^ (b ^ state);
      for (int j = 0; j < 4; j++) {
        int t = state ^ Integer.bitCount(a) ^ (a + a) * 389;
        state = (t ^ Integer.lowestOneBit(t)) + ((a | t) ^ a & 0x1a3);
      }
      b += Integer.rotateLeft(state, state & 0x1f) ^ ((a | b) ^ a & 0x67);
      out[i] = Integer.rotateLeft(a, 21) ^ state ^ b;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i], j = i - 1;
      // Shifts larger values right (smaller in descending order) until key fits. The strict
      // comparison keeps equal values in their derived order.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Returns the last index of the first 32 values whose mixed value equals target, or -1. The
   * register m starts from seed ^ target and is then replaced by (y + v) * 583 after each element.
   */
  public int findIndexMatch(int[] values, int target) {
    int m = seed ^ target;
    int rev = Integer.reverse(m);
    int a = 961619397;
    int t = rev ^ 0x395125c5;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int outIdx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int x = t + t * a;
      for (int k = 0; k < 2; k++) {
        x = m + m + (a >> (v & 0x1f));
        a ^= Integer.rotateRight(a, m & 0x1f);
      }
      t = x & 0xe5 ^ (x | m);
      int y = m - (t >> (m & 0x1f));
      for (int j = 0; j < 3; j++) {
        // Parsed as (seed ^ t) > y. Each of the three rounds changes either a or y, so the chosen
        // branch can switch between rounds.
        if ((seed ^ t) > y) a += (Integer.bitCount(v) ^ y) + (a + a) * 375;
        else y -= Integer.rotateLeft(y, a & 0x1f) - ((seed | a) ^ a & 0x21);
      }
      a ^= a + a;
      m = (y + v) * 583;
      if ((Integer.rotateLeft(a, 5) ^ m ^ t) == target) outIdx = i;
    }
    return outIdx;
  }

  /**
   * Splits the first min(length, 64) characters in forward order and returns an array. The
   * character feeds the mixing through u * c and a + c, so cut points depend on the text as well
   * as on seed.
   */
  public String[] splitTokens(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int b = 961619735, a = bits ^ 0x39512717;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = b - (((seed | a) ^ a & 0x3a9) + (state + b) * 409);
      int u = state + (a ^ state);
      int w = t ^ (a ^ t) + u * c;
      a += (w + a) * 591 - (u + a) * 967;
      b = w - (a + c);
      state = u ^ Integer.rotateRight(b, a & 0x1f) + (u - seed);
      cur.append(c);
      // Cuts when bits 0 and 2 are both zero. Joining the pieces gives the original prefix.
      if (((Integer.rotateLeft(b, 17) - a ^ state) & 5) == 0) {
        out.add(cur.toString()); cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Scales up to 32 values. Each output is arr[i] * k / (|a| + 1), where k is 1..128, so NaN and
   * infinite inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int b = 961619916, a = bits ^ 0x395127cc;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(arr[i]);
      int t = a + (state + b - b * seed);
      int sh = t & 0x1f;
      int u;
      if (t >> sh <= b) {
        state ^= state >> sh;
        u = t + ((t ^ seed) + ((b | seed) ^ b & 0x3a9));
      } else {
        u = t - (b ^ seed);
      }
      int w = u - (seed * u + (b & 0x19 ^ (b | b)));
      a = w ^ (w ^ state) - (Integer.highestOneBit(w) ^ w);
      b = (a + state) * 269;
      Integer.bitCount(b);
      for (int j = 0; j < 2; j++) b ^= a - state;
      // Widening a to double before Math.abs keeps Integer.MIN_VALUE positive, and the + 1.0 keeps
      // the divisor at least 1. For example, a masked 5 and a = -3 give arr[i] * 6.0 / 4.0.
      out[i] = arr[i] * (((Integer.rotateLeft(b, 16) - a ^ state) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  /**
   * Mixes x, y and seed in a single pass with no loop. One of four register updates is chosen by
   * the low two bits of rotateLeft(b, seed & 0x1f), and the result is rotateLeft(a - (x * c + seed
   * * a), 14) ^ b ^ c.
   */
  public int combineInts(int x, int y) {
    int mixed = y ^ x ^ seed;
    Integer.bitCount(mixed);
    int state = seed;
    int c = (0x3951271d | state) ^ 0x305;
    int b = mixed - (Integer.reverse(state) ^ 0x3951271d);
    // Parsed as 961619741 - ((961619741 << (x & 0x1f)) ^ (0x3951271d ^ x)).
    int a = 961619741 - (961619741 << (x & 0x1f) ^ (0x3951271d ^ x));
    switch (Integer.rotateLeft(b, seed & 0x1f) & 3) {
      case 0:
        c += (a | x) ^ a & 0xa2;
        break;
      case 1:
        b += b - seed + ((b | x) ^ b & 0x242);
        break;
      case 2:
        c += Integer.rotateLeft(b, b & 0x1f);
        break;
      default:
        c += (a >> (b & 0x1f)) + Integer.rotateRight(c, seed & 0x1f);
    }
    return Integer.rotateLeft(a - (x * c + seed * a), 14) ^ b ^ c;
  }

  /**
   * Derives one int per element, up to 32, from a cascade of registers and then selection-sorts
   * the derived values. v is reassigned in one case, so later steps of that element see
   * lowestOneBit(r) instead of the input.
   */
  public int[] selectSortInts(int[] arr, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int b = 961620227, a = bits ^ 0x39512903;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int p = b ^ a * v;
      int q = state + (Integer.rotateLeft(a, p & 0x1f) ^ p >> (seed & 0x1f));
      for (int k = 2; k >= 0; k--) {
        if (seed + a != 15) q ^= q - a ^ (Integer.lowestOneBit(v) ^ p);
        else q = a - k;
      }
      int r = p ^ ((q | v) ^ q & 0x17c);
      switch (((q | a) ^ q & 0x367) & 3) {
        case 0:
          r ^= r + a;
          break;
        case 1:
          v = Integer.lowestOneBit(r);
          q ^= v ^ r;
          break;
        case 2:
          q ^= v ^ r;
          break;
        case 3:
          q -= a ^ a;
          break;
        default:
          r ^= (q | r) ^ q & 0x30b;
      }
      b = r ^ a * a;
      state = q + (q - b ^ ((a | q) ^ a & 0x38a));
      // Parsed as (rotateLeft(b, 5) + a) ^ state.
      out[i] = Integer.rotateLeft(b, 5) + a ^ state;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int t = out[i]; out[i] = out[best]; out[best] = t;
    }
    return out;
  }

  /**
   * Counts up to 32 strings under a key made of the trimmed string plus one or two lowercase hex
   * digits, 0 to 1f, from the mixing state. A null element counts as "" with hash 0. Because the
   * suffix depends on state, the same string can count under different keys; for example, " ab "
   * with suffix value 26 becomes "ab1a". The LinkedHashMap keeps first-seen key order.
   */
  public Map<String, Integer> countTrimmedKeys(String[] arr) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int b = 961620245, a = rb ^ 0x39512915;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<String, Integer> count = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null ? 0 : s.hashCode());
      // Parsed as (state + b) & 3, giving four cases.
      switch (state + b & 3) {
        case 0: a = (a + b) * 899 + (b << (b & 0x1f)); break;
        case 1: state ^= a - a + (state - h); break;
        case 2: a = (Integer.highestOneBit(b) ^ state) - b * h; break;
        default: a = seed + state + (state << (seed & 0x1f));
      }
      int t = state + (state + b) * 841;
      for (int j = 0; j < 2; j++) {
        Integer.rotateLeft(b, t & 0x1f);
        b = (a | a) ^ a & 0x1ab;
      }
      a -= seed ^ b;
      state = t ^ h + a;
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 22) + a ^ state) & 0x1f);
      Integer c = count.get(key); count.put(key, c == null ? 1 : c + 1);
    }
    return count;
  }

  /**
   * Tallies up to 64 characters, read from last to first, into 6 counters. Each character adds
   * 1..4, so the total lies between n and 4n.
   */
  public int[] stringBuckets(String s) {
    int state = seed;
    int rev = Integer.reverse(state);
    int b = 961620095, a = rev ^ 0x3951287f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[6];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int j = 0; j < 3; j++) {
        state = ((state | b) ^ b & 0x19f) + (a << (c & 0x1f));
        b += (seed | a) ^ a & 0x386;
      }
      switch (3 & b + c) {
        case 0: b ^= Integer.rotateLeft(a, state & 0x1f) + (Integer.reverseBytes(a) ^ b); break;
        case 1: b += Integer.reverse(c) ^ b; break;
        default: Integer.rotateLeft(b, b & 0x1f);
      }
      int sh = state & 0x1f;
      int shifted = state >> sh ^ state << (b & 0x1f);
      b ^= (shifted << sh) + (state + b);
      int t = shifted - ((shifted >>> (c & 0x1f)) + (state - c));
      a = (Integer.reverse(t) ^ state) - (b - seed) + t;
      // The sign bit is cleared before % 6, so the index is 0..5.
      int key = ((Integer.rotateLeft(b, 27) - a ^ state) & 0x7fffffff) % 6;
      counts[key] += (a & 3) + 1;
    }
    return counts;
  }

  /**
   * Computes the greatest common divisor of two positive longs built from x and y, then xors it
   * with mix-derived bits. Widening to long before Math.abs keeps Integer.MIN_VALUE positive, so
   * both operands are at least 1.
   */
  public long pairHash(int x, int y) {
    int h = Integer.reverseBytes(x ^ y ^ seed) ^ 0x3951267c;
    int two = h + h;
    int zero = two - two;
    Integer.rotateLeft(h, zero & 0x1f);
    Integer.rotateRight(zero, h & 0x1f);
    // Xoring the same value three times leaves h xored with it once.
    for (int i = 0; i < 3; i++) h ^= (seed + zero) * 295 ^ 0x3951260c;
    int mix = (zero ^ zero * x) - (h + h) * 567;
    long a = Math.abs((long) x) + (mix & 0xff) + 1L;
    long b = Math.abs((long) y) + 124 + 1L;
    // Euclid's algorithm on a and b
    while (true) {
      long prev = a;
      a = b;
      if (a == 0L) return prev ^ (h ^ (Integer.rotateLeft(961619580, 29) ^ mix));
      b = prev % a;
    }
  }

  /**
   * Returns one scrambled byte per input byte, up to 32. The salt parameter hides the salt field
   * here, so m comes from the argument and seed.
   */
  public byte[] scrambleBytes(byte[] in, int salt) {
    int m = salt ^ seed;
    int rb = Integer.reverseBytes(m);
    int y = 961619771;
    int b = rb ^ 0x3951273b;
    int n = (in == null ? 0 : Math.min(in.length, 32));
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte t = in[i];
      for (int k = 0; k < 3; k++) {
        y += m - seed + (y + m);
        b = b + m + m * m;
      }
      int w = b - (seed + b + (t + y));
      // An unsigned shift by y's low five bits, so m takes in only y's upper bits.
      m ^= y >>> (y & 0x1f);
      for (int j = 0; j < 4; j++) {
        y -= Integer.rotateLeft(w, y & 0x1f);
        w -= y ^ m;
      }
      b = w ^ (m >>> (m & 0x1f) ^ (y ^ w));
      // Parsed as (rotateLeft(y, 10) - b) ^ m. The cast keeps only the low byte.
      out[i] = (byte) (Integer.rotateLeft(y, 10) - b ^ m);
    }
    return out;
  }

  /**
   * Mixes input with seed through two derived values and three update rounds. After the last round
   * t equals (seed + b) * 539, and the result is b ^ (rotateLeft(q, 9) - t).
   */
  public int saltInt(int input) {
    int b = seed ^ input;
    Integer.reverseBytes(b);
    Integer.reverse(input);
    int p = 961620115 - input;
    int q = 961620115 - Integer.rotateLeft(p, seed & 0x1f);
    int t = p ^ (q ^ p ^ p >>> (seed & 0x1f));
    for (int k = 0; k < 3; k++) {
      q += t ^ b ^ t - t;
      t = (seed + b) * 539;
    }
    return b ^ Integer.rotateLeft(q, 9) - t;
  }

  /**
   * Folds up to 32 longs, read from last to first, by xoring each one's high half into its low
   * half. The result has rotateLeft(m, 17) ^ state ^ b in its high half and m in its low half.
   */
  public long foldLongs(long[] arr) {
    int state = seed;
    int rev = Integer.reverse(state);
    int m = 961620262;
    int b = rev ^ 0x39512926;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      int w = (int) (v ^ v >>> 32);
      int mix = Integer.rotateRight(m, b & 0x1f) + (seed + b) * 959;
      state ^= (b + mix) * 899 - (state + mix) * 385;
      for (int k = 3; k >= 0; k--) {
        if (((state | k) ^ state & 0x3a7) >= mix) b ^= b - b;
        else b = state + state;
      }
      m = ((b | state) ^ b & 0x2fc ^ (seed + b) * 597) + (w + state ^ Integer.rotateLeft(b, b & 0x1f));
    }
    return (long) (Integer.rotateLeft(m, 17) ^ state ^ b) << 32 ^ m & 0xffffffffL;
  }

  /**
   * Groups up to 32 values, read from last to first, into keys 0..4 in ascending TreeMap order.
   * Each stored entry is v ^ m, and the registers never read v, so the key order depends only on
   * seed and position.
   */
  public Map<Integer, List<Integer>> groupByMod5(int[] arr) {
    int state = seed;
    int rev = Integer.reverse(state);
    int b = 961620339, m = rev ^ 0x39512973;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      state ^= (state ^ seed) + (seed + state);
      b ^= Integer.lowestOneBit(state) ^ state;
      m += state - state;
      Integer.rotateRight(m, v & 0x1f);
      for (int j = 0; j < 2; j++) state -= (Integer.bitCount(state) ^ m) - (state + b) * 957;
      // Masking off the sign bit before % 5 keeps the key in 0..4.
      int key = ((Integer.rotateLeft(b, 5) ^ state ^ m) & 0x7fffffff) % 5;
      List<Integer> lst = groups.get(key);
      if (lst == null) groups.put(key, lst = new ArrayList<>());
      lst.add(v ^ m);
    }
    return groups;
  }

  /**
   * Counts up to 32 strings under the trimmed string plus a hex suffix 0 to 1f, keeping first-seen
   * order. Null elements count as "". The suffix comes from state, which carries over between
   * elements, so repeated strings can land on different keys.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int state = seed;
    Integer.bitCount(state);
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<String, Integer> freq = new LinkedHashMap<>();
    int m = 961620034;
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null ? 0 : s.hashCode());
      int mm = m | m;
      int b = (m & 0x30e ^ mm) + (m + h) * 183;
      m += mm ^ m & 0x387 ^ (b + m) * 251;
      switch ((b ^ state) & 3) {
        case 0: b += Integer.reverse(h) ^ m; break;
        case 1: b += m >> (h & 0x1f); break;
        case 2: m ^= b ^ b ^ state << (m & 0x1f); break;
        default: state ^= (seed + m) * 473;
      }
      int d = m - b;
      state -= Integer.reverse(m) ^ state;
      String disp = (s == null ? "" : s.trim()) + Integer.toHexString((d ^ (Integer.rotateLeft(m, 2) ^ state)) & 0x1f);
      Integer c = freq.get(disp);
      freq.put(disp, c == null ? 1 : c + 1);
    }
    return freq;
  }

  /**
   * Tallies up to 64 characters in forward order into 10 counters. Each character adds (b & 3) +
   * 1, which is 1..4, so the total lies between n and 4n.
   */
  public int[] hashCharBuckets(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int a = 961620361;
    int b = bits ^ 0x39512989;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[10];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = state + (Integer.reverse(state) ^ state);
      // reverseBytes moves the character's low byte to the top byte; for example, 'A' (0x41)
      // becomes 0x41000000.
      a ^= b >>> (b & 0x1f) ^ (Integer.reverseBytes(c) ^ a);
      switch ((t ^ a) & 3) {
        case 0: t += Integer.rotateRight(t, c & 0x1f) + (t + b); break;
        case 1: a -= (b + b) * 287 + (t ^ b); break;
        default: b -= a - a;
      }
      state = t + (b ^ t);
      // The sign bit is cleared so hash % 10 stays in 0..9.
      int hash = (Integer.rotateLeft(a, 9) + b ^ state) & 0x7fffffff;
      counts[hash % 10] += (b & 3) + 1;
    }
    return counts;
  }

  /**
   * Folds up to 32 longs in forward order, each reduced to an int by xoring its halves. The result
   * has rotateLeft(a, 1) + b ^ state in its high half and a in its low half.
   */
  public long hashLongsMix(long[] arr) {
    int state = seed;
    int rev = Integer.reverse(state);
    int a = 961619789, b = rev ^ 0x3951274d;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int h = (int) (v ^ v >>> 32);
      a ^= Integer.highestOneBit(h) ^ state ^ (b + h) * 945;
      int m = state ^ a + b - (a + state) * 359;
      b ^= b * m + ((b | a) ^ b & 0x2b);
      int t = m - (Integer.rotateLeft(m, b & 0x1f) ^ b * b);
      state = t ^ b + a - (Integer.reverse(t) ^ b);
      for (int j = 0; j < 2; j++) a ^= (state >>> (a & 0x1f)) - (b - b);
    }
    return (long) (Integer.rotateLeft(a, 1) + b ^ state) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Walks up to 16 rows and reads each row's first 16 cells from right to left, skipping null
   * rows. Only the high half of the result depends on the input; the low half is the fixed value
   * 961619603.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int b = Integer.reverse(state) ^ 0x39512693;
    int r = (m == null ? 0 : Math.min(m.length, 16));
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][c - 1 - j];
        int t = state - (b * b + Integer.rotateRight(state, 19)) - (b << 19) - Integer.rotateRight(b, 19);
        state = t + (Integer.rotateLeft(b, 19) ^ ((seed | t) ^ t & 6));
        for (int k = 0; k < 3; k++) {
          int x = state ^ 0x39512693;
          state = x ^ b >>> (x & 0x1f);
        }
        // Parsed as b ^= ((v | b) ^ (b & 0xc1)) - (b ^ state). This is the only step where the
        // cell value enters.
        b ^= ((v | b) ^ b & 0xc1) - (b ^ state);
      }
    }
    return (long) (Integer.rotateLeft(961619603, 11) - b ^ state) << 32 ^ 961619603 & 0xffffffffL;
  }

  /**
   * Returns one long per element, up to 32, where out[i] is the wrapping sum of the step values
   * for elements 0..i.
   */
  public long[] cumulativeHashes(int[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int b = 961619992;
    int a = bits ^ 0x39512818;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = Integer.reverseBytes(state) ^ a;
      a ^= Integer.rotateLeft(b, a & 0x1f);
      int u = t ^ (Integer.reverseBytes(t) ^ b);
      if ((a ^ v) < u) {
        int w = u + (b - v ^ a * v);
        state = w + ((a >> (a & 0x1f)) + (w ^ b));
      } else {
        state = u + b ^ (seed ^ b);
      }
      // Multiplying by v means a zero element sets b to 0 for that step.
      b = (b ^ seed + a) * v;
      // Adds, not xors, the step value; overflow wraps under long arithmetic.
      acc += (long) (Integer.rotateLeft(b, 11) + a ^ state) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }
}
