/*
 * Provides deterministic integer mixing routines that turn strings, int, long, byte and double
 * arrays, 2D grids and string maps into hashes, transformed arrays, bucket counts, split pieces or
 * renamed map keys. Each method seeds a few local int registers from the public field state, often
 * combined with a seed, salt, target or the input, and the string, array, grid and map methods
 * then walk their input once, updating the registers per element and folding them into each
 * output. Inputs are capped: strings at 64 characters, arrays at 32 elements, grids at 16 by 16
 * cells, and longSequence at 64 values. Methods only read state and the class keeps no other
 * mutable field, so calls may come in any order. Apart from mixIntC, which first calls HashMixer4,
 * a result depends only on the arguments (including a map's iteration order) and state.
 */
package app.hash73;

import app.hash33.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic bit-mixing routines over strings, arrays and maps, all seeded by {@link #state}. */
public final class Mixer2 {
  /**
   * Every method reads this value and none assigns it, so changing it between calls changes all
   * later outputs, while leaving it alone makes repeated calls on equal input return equal
   * results.
   */
  public int state = 213195;
  public final long marker;

  /**
   * Sets only marker; state keeps its field initializer, so every new instance starts from the
   * same seed.
   */
  public Mixer2() {
    marker = 405577978L;
  }

  /**
   * Copies each entry into a new insertion-ordered map under the key prefix + key + hex suffix,
   * where the suffix comes from registers that advance once per entry. A key's suffix therefore
   * depends on every earlier entry, so the same map iterated in another order gives different
   * keys.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int s0 = state;
    int s1 = Integer.bitCount(s0) ^ 0x182CA498;
    int s2 = 405578904;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // The registers are set up first but nothing depends on them here; a null map yields a new
    // empty map, never null.
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null", so a null key still gets a suffix; values are
      // converted the same way.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // Only the low two bits matter, giving 0 to 3; values 2 and 3 both take the default branch
      // that mixes in the key hash.
      int case_ = (Integer.highestOneBit(s0) ^ s1) & 3;
      switch (case_) {
        case 0:
          s2 -= (s1 + s0) * 775;
          break;
        case 1:
          s0 += Integer.bitCount(state) ^ s1;
          break;
        default:
          s0 = s1 * kh;
      }
      int t = s1 - (s0 - (s2 + s2) * 241 + s1) * 111;
      // Both passes compute the same value because state and t do not change inside the loop, so
      // s0 ends as (state + t) * 681.
      for (int i = 0; i < 2; i++) {
        s0 = (state + t) * 681;
      }
      s1 = t + (t << (s0 & 0x1F));
      // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros, so the
      // suffix is 1 to 8 characters.
      String suffix = Integer.toHexString(Integer.rotateLeft(s2, 16) ^ s0 ^ s1);
      // If two entries produce the same new key, the later put replaces the earlier one, so the
      // result can hold fewer entries than the input.
      out.put(prefix + k + suffix, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns a list of up to 64 longs; n both seeds s0 and sets the length.
   */
  public List<Long> longSequence(int n) {
    int s0 = state ^ n;
    int s1 = Integer.reverse(s0) ^ 0x182CA298;
    int s2 = 405578392;
    List<Long> out = new ArrayList<Long>();
    // n is clamped to 0..64 only after it was XORed into s0, so n = 100 and n = 64 both give 64
    // values but different ones, and any negative n gives an empty list.
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int t = s1 + (s1 + s1 ^ s1 + s2);
      s0 -= t ^ t;
      int u = t - ((t | i) ^ t & 0x14a);
      // At i = 0 the product is 0, so the first iteration always takes this branch; later the
      // product may wrap negative and still pass.
      if (s0 * i < 25) {
        int w = s0 + s2;
        s0 = w ^ Integer.rotateLeft(s2, state & 0x1f) - (s2 + w);
      } else {
        u -= s0 * s0;
      }
      s1 = u ^ (s2 >>> (s2 & 0x1f)) - (u << (u & 0x1f));
      s2 = (s0 ^ state) + (s1 - state);
      for (int r = 0; r < 3; r++) {
        s2 += (s1 + s0) * 805 != 11
            ? (s1 ^ s1) + Integer.rotateRight(s0, s2 & 0x1f)
            : Integer.rotateRight(s0, state & 0x1f);
      }
      // Shift binds tighter than ^ and & tighter than ^, so the high 32 bits hold the rotate-XOR
      // fold and the low 32 bits hold s2 read as unsigned; the sign extension from the (long) cast
      // is shifted out.
      out.add(Long.valueOf((long) (Integer.rotateLeft(s2, 27) ^ s0 ^ s1) << 32 ^ s2 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Walks at most 16 rows and 16 columns of the grid, advancing the registers once per visited
   * cell, and packs the final registers into one long.
   */
  public long digest2d(int[][] grid) {
    int s0 = state;
    int s1 = Integer.bitCount(s0) ^ 0x182CA46D;
    int s2 = 405578861;
    // A null grid gives zero rows, so the result is the packed form of the initial registers; null
    // rows are skipped below.
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Columns are visited right to left within the first cols entries; a row of length 20 has
        // cols = 16, so indices 15 down to 0 are read and 16..19 are ignored.
        int v = grid[r][cols - 1 - c];
        for (int k = 0; k < 2; k++) {
          // s1 + s1 equals s1 only when s1 is 0, so the multiply branch is taken for every other
          // s1.
          s2 -= s1 + s1 != s1 ? s2 * s1 : (s2 + s1) * 599 + s2 * s0;
        }
        int[] parts = new int[3];
        int t = s0 - ((state ^ s0) + (Integer.bitCount(s1) ^ s2));
        int u = s2 ^ s2 - state + (s2 - t);
        s2 = u - (Integer.highestOneBit(u) ^ u);
        s0 = t + (u * t - (state + s1) * 973) - (s1 + s2);
        parts[0] = state * s0;
        parts[1] = s1 ^ s2;
        // & binds tighter than ^, so this is (s1 | s2) ^ (s1 & 0x5b); the same reading applies to
        // every similar mask expression in the class.
        parts[2] = (s1 | s2) ^ s1 & 0x5b;
        for (int p = 0; p < 3; p++) {
          s1 -= parts[p] * s0 - (Integer.highestOneBit(s2) ^ s1);
        }
      }
    }
    // Packs the fold into the high word and s2, masked to unsigned, into the low word, as in
    // longSequence.
    return (long) (Integer.rotateLeft(s2, 22) - s1 ^ s0) << 32 ^ s2 & 0xffffffffL;
  }

  /**
   * Hashes at most the first 64 characters, read last to first, with seed ^ state as the starting
   * s0; a null string hashes like the empty string.
   */
  public int hashString(String s, int seed) {
    int s0 = seed ^ state;
    int s1 = Integer.bitCount(s0) ^ 0x182CA4A0;
    int s2 = 405578912;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Reading charAt(n - 1 - i) walks the capped prefix backwards, so "ab" and "ba" feed
      // characters in opposite orders.
      char ch = s.charAt(n - 1 - i);
      for (int k = 0; k < 3; k++) {
        int t = s2 - (Integer.rotateRight(s1, s1 & 0x1f) ^ (s2 + s1) * 237);
        s2 = t - Integer.rotateRight(s1, t & 0x1f);
      }
      int u = s1 ^ Integer.rotateLeft(s1, ch & 0x1f) - Integer.rotateLeft(s2, s2 & 0x1f);
      int w = s0 - (s2 >>> (u & 0x1f));
      s0 = w - ((w >>> (w & 0x1f)) - (Integer.reverseBytes(state) ^ u));
      s1 = u & 0x22f ^ (u | s0);
    }
    return Integer.rotateLeft(s2, 18) ^ s0 ^ s1;
  }

  /**
   * Returns running totals of one derived 64-bit value per element, so out[i] is the sum of the
   * first i + 1 values.
   */
  public long[] prefixSums(int[] a) {
    int s0 = state;
    int s1 = Integer.reverse(s0) ^ 0x182CA172;
    int s2 = 405578098;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    // The output has one slot per visited element, at most 32, and is empty for a null or empty
    // array.
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = s1 - (s1 * s2 - (s1 >> (s2 & 0x1f)));
      for (int k = 0; k < 3; k++) {
        s2 ^= s0 * v ^ s0 + v;
        t ^= s2 - t;
      }
      int shift = s0 & 0x1f;
      int u = t + (Integer.rotateLeft(s0, shift) + (s2 << shift));
      s1 = u ^ state * u;
      s0 ^= (s0 + s1) * 655;
      for (int k = 0; k < 4; k++) {
        // The comparison is signed, so a mix with the top bit set counts as smaller than any
        // non-negative s1.
        if (((s1 | state) ^ s1 & 0x3be) > s1) {
          s1 -= state * s1;
        } else {
          s2 <<= state & 0x1f;
        }
      }
      // The long addition wraps silently on overflow, so totals can turn negative or decrease.
      sum += (long) (Integer.rotateLeft(s2, 30) ^ s0 ^ s1) << 32 ^ s2 & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Returns the index of the last position whose derived value equals target, or -1; target also
   * seeds s0, so it influences the values it is compared with.
   */
  public int indexOfMatch(int[] a, int target) {
    int s0 = state ^ target;
    int s1 = Integer.reverse(s0) ^ 0x182CA27E;
    int s2 = 405578366;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      for (int k = 0; k < 2; k++) {
        s0 = (Integer.highestOneBit(s0) ^ s2) + ((s0 | s2) ^ s0 & 0x331);
      }
      int t = s2 - ((s0 + s0) * 759 + ((s1 | v) ^ s1 & 0x206));
      s1 = Integer.rotateRight(t, s1 & 0x1f) ^ v + s1;
      int u = s0 + (Integer.rotateLeft(t, s0 & 0x1f) + (s1 ^ t));
      s2 = t + (t ^ t ^ (Integer.reverse(s1) ^ t));
      s0 = u + ((u + s1) * 509 + (u + s2));
      // The derived value is compared, not a[i] itself, and found is overwritten on each hit, so
      // with hits at 3 and 7 the result is 7.
      if ((Integer.rotateLeft(s2, 19) ^ s0 ^ s1) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Fills out with one derived value per position, at most 32, then orders those values ascending,
   * or descending when the flag is set.
   */
  public int[] sortInts(int[] a, boolean descending) {
    int s0 = state;
    int s1 = Integer.reverse(s0) ^ 0x182CA459;
    int s2 = 405578841;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = (s2 + s2) * 403;
      s2 = t & 0x157 ^ (t | t) ^ (s1 + s0) * 231;
      for (int k = 0; k < 4; k++) {
        s1 = s2 >>> (s0 & 0x1f);
      }
      s0 ^= (s1 | s1) ^ s1 & 0x28D;
      out[i] = Integer.rotateLeft(s2, 29) ^ s0 ^ s1;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The comparison is strict, so among equal extremes the first one found stays best.
        boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) {
          best = j;
        }
      }
      // Swaps even when best equals i, which leaves the array unchanged.
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Hashes up to 64 characters, read backwards, with salt ^ state as the starting s0; null is
   * treated as the empty string.
   */
  public int hashText(String text, int salt) {
    int s0 = salt ^ state;
    int s1 = 0x182CA204 ^ Integer.reverseBytes(s0);
    int s2 = 405578244;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int t = s1 - (Integer.highestOneBit(s1) ^ s1) + ch;
      s1 = (t + t) * 227 - (Integer.bitCount(s0) ^ s0) + t;
      for (int v = 0; v < 2; v++) {
        int u = s0 - (s1 * s2 ^ (s2 ^ s2));
        s0 = u - u * s1;
      }
      s2 = s2 * s0 + (((s1 | s0) ^ s1 & 0x6d) - (state + s0));
      s0 += s0 - s1;
    }
    return Integer.rotateLeft(s2, 17) ^ s0 ^ s1;
  }

  /**
   * Returns one mixed int per input element, at most 32, with each output depending on all earlier
   * elements through the carried registers.
   */
  public int[] mixInts(int[] a) {
    int s0 = state;
    int s1 = 0x182CA22F ^ Integer.reverseBytes(s0);
    int s2 = 405578287;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      // The product can wrap, so the branch chosen follows the wrapped signed value, not the
      // mathematical one.
      if ((s0 + state) * 71 <= s2) {
        s0 = (s0 ^ s1 * v + (s0 >>> (s0 & 0x1f))) + (((s2 | s1) ^ s2 & 0x2A4) - (s2 ^ s2));
      } else {
        s2 -= (state + s2) * 687;
      }
      // Only the low two bits are used, giving 0 to 3.
      int sel = (s1 ^ s0) & 3;
      switch (sel) {
        case 0:
          s1 = Integer.rotateLeft(s1, s2 & 0x1f);
          break;
        case 1:
          s2 ^= (Integer.reverse(s1) ^ s1) - (Integer.lowestOneBit(v) ^ s2);
          break;
        case 2:
          s2 -= s0 >> (s2 & 0x1f);
          break;
        case 3:
          s2 -= s2 * s1;
          break;
        default:
          s1 ^= (v + s0) * 533;
      }
      int t = s0 + s2 * s2;
      int u = t + (Integer.rotateLeft(t, t & 0x1f) ^ (s1 + s1) * 515);
      int w = s2 ^ u;
      s1 ^= w;
      s0 = u ^ w - (s1 ^ s1);
      out[i] = Integer.rotateLeft(s2, 18) + s1 ^ s0;
    }
    return out;
  }

  /**
   * Counts up to 64 characters, read backwards, into 8 buckets; each character adds 1 to 4 to one
   * bucket, so the total is between n and 4n.
   */
  public int[] histogram8(String text) {
    int s0 = state;
    int s1 = Integer.reverse(s0) ^ 0x182CA3F9;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int t = s0 ^ 0x182CA3F9;
      int u = s1 - (Integer.rotateLeft(s1, s1 & 0x1f) ^ t);
      int w = u + (u - u);
      int x = s0 + ch;
      int y = w ^ (w ^ 0x182CA3F9) - x;
      s0 = t + x * 511;
      s1 = y + ((s0 + state) * 27 - (Integer.highestOneBit(state) ^ y));
      for (int k = 0; k < 2; k++) {
        s0 ^= state * s0 + Integer.rotateLeft(405578745, s1 & 0x1f);
        s1 -= state + 405578745 ^ 405578745 * state;
      }
      // Masking with 0x7fffffff clears the sign bit so % 8 is never negative; a fold of -1 becomes
      // 2147483647 and lands in bucket 7.
      buckets[((Integer.rotateLeft(405578745, 17) ^ s0 ^ s1) & 0x7fffffff) % 8] += (s1 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes a, b and state into registers, takes the gcd of two positive values built from a, b and
   * those registers, then XORs the gcd with a final register mix.
   */
  public long gcdMix(int a, int b) {
    int s0 = a ^ b ^ state;
    Integer.reverse(s0);
    int s1 = s0 + s0;
    int t = s1 + s0;
    int s2 = t + (((s1 | t) ^ s1 & 0x62) - (s0 ^ s1));
    for (int i = 0; i < 2; i++) {
      int shift = s2 & 0x1f;
      int w = s0 + (s2 >> shift);
      s0 = w - (s2 * w - Integer.rotateRight(s2, shift));
    }
    int mixed = s1 ^ (s0 ^ s2);
    // The two XORs with mixed cancel, so folded equals Integer.reverse(mixed).
    int folded = mixed ^ (Integer.reverse(mixed) ^ mixed);
    Integer.lowestOneBit(folded);
    for (int j = 0; j < 4; j++) {
      s0 -= ((folded | s2) ^ folded & 0x276) + (s0 + s0);
    }
    // Taking the absolute value after widening to long keeps Integer.MIN_VALUE positive, and
    // adding a low byte plus 1 makes both operands at least 1, so the loop below never divides by
    // zero.
    long u = Math.abs((long) a) + (s0 & 0xff) + 1L;
    long v = Math.abs((long) b) + (folded & 0xff) + 1L;
    // Euclid's algorithm leaves the gcd in u; with u = 10 and v = 10 the first step sets v to 0
    // and returns 10.
    while (v != 0) {
      long tmp = v;
      v = u % v;
      u = tmp;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative mix flips the
    // high 32 bits of the gcd; shift-free precedence makes the last term rotate minus s2.
    return u ^ (s0 ^ Integer.rotateLeft(folded, 19) - s2);
  }

  /**
   * Mixes one int with state through three fixed rounds and a rotation by the low five bits of x.
   */
  public int mixInt(int x) {
    int s0 = x ^ state;
    int s1 = Integer.bitCount(s0) ^ 0x182CA1E9;
    int s2 = 405578217;
    // k counts 3, 2, 1 and is XORed into s0, so each round differs even with identical registers.
    for (int k = 3; k > 0; k--) {
      s2 = (s2 & 0x3b5 ^ (s2 | s1)) - (s1 - s0);
      s0 ^= s1 ^ k;
    }
    // Only the low five bits of x choose the rotation, so x values differing by a multiple of 32
    // share the same shift.
    int shift = x & 0x1f;
    int rot = Integer.rotateRight(s1, shift);
    int t = s0 ^ (s0 << (state & 0x1f)) - ((s0 | s0) ^ s0 & 0x295);
    int u = (s2 ^ Integer.highestOneBit(rot)) - (state + t) * 189;
    for (int i = 0; i < 3; i++) {
      int w = t ^ u - u + state * t;
      t = w ^ w * u - ((w | u) ^ w & 0xB3);
    }
    int y = x ^ t ^ Integer.rotateLeft(t, shift) ^ rot;
    return t ^ Integer.rotateLeft(u, 31) - y;
  }

  /**
   * Splits up to the first 64 characters, taken in reverse order, into pieces, cutting after a
   * character whenever the register fold has bits 1 and 2 clear.
   */
  public String[] splitChunks(String text) {
    int s0 = state;
    int s1 = Integer.reverseBytes(s0) ^ 0x182CA298;
    int s2 = 405578392;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Pieces are built from characters in reverse, so joining them gives the capped prefix
      // reversed: "abc" can yield ["cb", "a"].
      char ch = text.charAt(n - 1 - i);
      int t;
      if (s1 + s1 != ch) {
        s1 += s1 - ch ^ (state ^ s0);
        t = s0 ^ Integer.reverseBytes(s1);
      } else {
        t = s0 + (s1 - s1);
      }
      int u = Integer.rotateRight(t, ch & 0x1f) ^ s2;
      int w = u ^ s1;
      for (int k = 4; k > 0; k--) {
        if (u << (w & 0x1f) >= 7) {
          w += w - s1;
        } else {
          w -= state + w ^ (Integer.lowestOneBit(k) ^ s1);
        }
      }
      s2 = u + (u - ch + (w - w));
      s1 += (Integer.reverseBytes(w) ^ s1) - Integer.rotateLeft(s1, state & 0x1f);
      s0 = w ^ (w + w) * 725 + (s2 >> (w & 0x1f));
      cur.append(ch);
      // A cut happens only after appending, so no piece is ever empty.
      if (((Integer.rotateLeft(s2, 24) - s1 ^ s0) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The remainder after the last cut becomes the final piece; null or empty text gives an empty
    // array.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Counts up to 64 characters into 4 buckets, reading front to back, with each character adding 1
   * to 4 to one bucket.
   */
  public int[] histogram4(String text) {
    int s0 = state;
    int s1 = 0x182CA2CE ^ Integer.reverseBytes(s0);
    int s2 = 405578446;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int t = s2 - (s1 + ch + (s2 + ch));
      s2 = t - (((s1 | s0) ^ s1 & 0x106) - (Integer.bitCount(s0) ^ t));
      int u = s1 + (s0 - state);
      for (int k = 0; k < 2; k++) {
        if (((s0 | s0) ^ s0 & 0x334) != s2) {
          u -= (s0 << (ch & 0x1f)) + (u ^ s0);
        } else {
          s2 -= state ^ s0 ^ Integer.rotateRight(s0, s0 & 0x1f);
        }
      }
      int[] parts = new int[2];
      s1 = u - (((s0 | state) ^ s0 & 0x4f) - (s0 >> (u & 0x1f)));
      s0 += s2 >>> (s1 & 0x1f);
      parts[0] = s0 + s0;
      parts[1] = Integer.highestOneBit(state) ^ s2;
      for (int k = 0; k < 2; k++) {
        s1 = parts[k] ^ s0;
      }
      // The sign bit is cleared before % 4, keeping the index in 0..3.
      buckets[((Integer.rotateLeft(s2, 20) ^ s0 ^ s1) & 0x7fffffff) % 4] += (s1 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns one mixed int per element, at most 32; v enters through s1 below, and all registers
   * carry to the next element.
   */
  public int[] mixArray(int[] a) {
    int s0 = state;
    int s1 = Integer.reverseBytes(s0) ^ 0x182CA431;
    int s2 = 405578801;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = s1 - s1 * s1;
      // counts down 1, 0
      for (int k = 2; k-- > 0;) {
        if (((s2 | k) ^ s2 & 0x3B) < s2) {
          s0 += Integer.bitCount(s2) ^ s0 ^ s2 + t;
        } else {
          t ^= (state | s2) ^ s2 & 0x17F ^ s2 << (state & 0x1f);
        }
      }
      int u = s2 - (Integer.rotateLeft(t, state & 0x1f) + (t - s0));
      int w = t + (((state | s0) ^ s0 & 0x2FF) + (u + t) * 345);
      for (int r = 0; r < 3; r++) {
        int y = w + u;
        if (y * 693 >= u) {
          u ^= (state ^ s0) - y;
        } else {
          w += s0 * s0;
        }
      }
      s1 = w - (v + s0) * 787;
      s2 = u + (s0 ^ s1);
      // Subtraction binds tighter than ^, so this is (rotate - s1) ^ s0.
      out[i] = Integer.rotateLeft(s2, 31) - s1 ^ s0;
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by a factor from 1 to 128 over a denominator of at least 1,
   * with the registers fed from the low 32 bits of each value.
   */
  public double[] scaleDoubles(double[] a) {
    int s0 = state;
    int s1 = Integer.reverse(s0) ^ 0x182CA3F4;
    int s2 = 405578740;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The (int) cast keeps only the low 32 bits of the IEEE bit pattern.
      int raw = (int) Double.doubleToLongBits(a[i]);
      int t = s2 ^ s0 - s2 - (Integer.reverse(raw) ^ s2);
      int u = t - (Integer.reverseBytes(s0) ^ t);
      s0 ^= (Integer.bitCount(state) ^ u) + (s1 + s1) * 519;
      int w = ((u | s1) ^ s1 & 0x2a5) + (raw + s0);
      s2 = (w + w) * 663 - Integer.rotateRight(w, state & 0x1f);
      int sel = s1 - s2 & 3;
      switch (sel) {
        case 0:
          s1 = s2 - state + (s1 ^ s0);
          break;
        case 1:
          s2 += (s2 ^ s2) + (s1 - s1);
          break;
        default:
          s1 ^= s2 >>> (s0 & 0x1f);
      }
      // Masking to 7 bits and adding 1 keeps scale in 1..128.
      double scale = ((Integer.rotateLeft(s2, 31) - s1 ^ s0) & 0x7F) + 1.0;
      // Widening s1 to double before Math.abs keeps Integer.MIN_VALUE positive, so den is at least
      // 1 and never zero.
      double den = Math.abs((double) s1) + 1.0;
      // For a[i] = 2.0, scale = 5 and s1 = -9, den is 10 and the output is 1.0; NaN stays NaN and
      // zero keeps its sign.
      out[i] = a[i] * scale / den;
    }
    return out;
  }

  /**
   * Mixes one int with state in a fixed three-round loop with no input walk.
   */
  public int mixSingle(int x) {
    int s1 = Integer.bitCount(state ^ x) ^ 0x182CA406;
    int rot = Integer.rotateRight(405578758, 6);
    int s0 = s1 + ((state | s1) ^ s1 & 0x17e);
    int s2 = rot ^ (405578758 >> (s0 & 0x1f)) - (x + 405578758);
    for (int i = 0; i < 3; i++) {
      s0 += s0 * s2;
      s2 = (0x182CA406 | s2) - s2 * s2;
    }
    return s2 ^ Integer.rotateLeft(405578758, 30) ^ s0;
  }

  /**
   * Folds up to 16 by 16 grid cells, each row read right to left within its capped width, into one
   * long; null rows are skipped.
   */
  public long mixGrid(int[][] a) {
    int s0 = state;
    int s1 = 0x182CA413 ^ Integer.reverseBytes(s0);
    int s2 = 405578771;
    int rows = (a == null) ? 0 : Math.min(a.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = a[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Indexing with cols - 1 - c reads only the first 16 entries of a longer row.
        int v = a[r][cols - 1 - c];
        int t = state ^ s2;
        int shift = s2 & 0x1f;
        s0 += t + (s1 >>> shift);
        if ((Integer.reverseBytes(s1) ^ s2) > v) {
          int u = s0 ^ s1;
          s2 = u ^ (Integer.reverseBytes(v) ^ u);
        } else {
          s1 ^= Integer.rotateRight(s2, shift) + (s1 ^ s0);
        }
        s2 += s0 * s0;
        s1 = Integer.rotateLeft(s1, state & 0x1f) + (s2 - state);
        int sel = ((s1 | s1) ^ s1 & 0x47) & 3;
        int add;
        if (sel != 0) {
          if (sel == 1) {
            s2 += s0 + s0 ^ (s0 ^ s2);
            // When sel is 1 this continue skips the s0 += add step for this cell.
            continue;
          }
          add = v ^ s0;
        } else {
          add = (s1 | s0) ^ s1 & 0x3C0;
        }
        s0 += add;
      }
    }
    // High word holds the fold and low word holds s2 as unsigned, as in digest2d.
    return (long) (Integer.rotateLeft(s2, 9) + s1 ^ s0) << 32 ^ s2 & 0xffffffffL;
  }

  /**
   * Counts up to 64 characters, read backwards, into 3 buckets with weights 1 to 4.
   */
  public int[] histogram3(String text) {
    int s0 = state;
    int s1 = Integer.reverseBytes(s0) ^ 0x182CA3E0;
    int s2 = 405578720;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[3];
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int t = s2 ^ (s0 ^ s2) - (s1 ^ s2);
      int u = Integer.rotateRight(t, state & 0x1f) ^ ((t | t) ^ t & 0x22);
      int w = t ^ ((ch + s0) * 881 ^ u + t);
      s1 = Integer.reverseBytes(u) ^ w;
      s2 = s1 - w + (s1 ^ s0);
      for (int k = 0; k < 3; k++) {
        if (s1 * s2 > s2) {
          s1 += (s2 ^ s1) - (s2 + s2) * 687;
        } else {
          s2 -= s1 - s1 - s2 * s2;
        }
      }
      // The fold is made non-negative before % 3, so a fold of -1 becomes 2147483647, which lands
      // in bucket 1.
      buckets[((Integer.rotateLeft(s2, 26) + s1 ^ s0) & 0x7fffffff) % 3] += (s1 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Like prefixKeys, renames each key to prefix + key + hex suffix in a new insertion-ordered map,
   * but s1 is rebuilt from the key hash for every entry.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
    int s0 = state;
    Integer.reverse(s0);
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    int s2 = 405578548;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      Integer.rotateRight(s2, s2 & 0x1f);
      // s1 is recomputed from s0 and this key's hash each time, while s0 and s2 carry across
      // entries.
      int s1 = (s0 | kh) ^ s0 & 0x8F;
      s2 -= s1 ^ s0;
      s0 -= kh * s0 ^ s2 * s0;
      for (int i = 0; i < 2; i++) {
        // s2 - s2 is 0, so this branch runs exactly when s1 is negative.
        if (s2 - s2 > s1) {
          s2 ^= Integer.rotateRight(s1, state & 0x1f) ^ s0 - s0;
        } else {
          s1 ^= s1 - s0 - (s1 ^ s0);
        }
      }
      String suffix = Integer.toHexString(Integer.rotateLeft(s2, 6) + s1 ^ s0);
      out.put(prefix + k + suffix, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes up to 64 characters, read backwards, seeded by seed ^ state; null is treated as the
   * empty string.
   */
  public int hashWithSeed(String s, int seed) {
    int s0 = seed ^ state;
    int s1 = Integer.bitCount(s0) ^ 0x182CA12B;
    int s2 = 405578027;
    if (s == null) {
      s = "";
    }
    int n1 = Math.min(s.length(), 64);
    for (int i = 0; i < n1; i++) {
      char ch = s.charAt(n1 - 1 - i);
      // s2 - s2 is 0, so s1 is reset to Integer.reverse(ch) ^ s2 for every character.
      s1 = Integer.reverse(ch) ^ s2 ^ s2 - s2;
      for (int k = 0; k < 4; k++) {
        s2 -= Integer.rotateRight(s1, ch & 0x1f);
        s0 += s1 ^ s0;
      }
      s2 = s0 * s2 ^ (s2 ^ s0) ^ s2;
      // ch is never negative, so this holds only when ch is 0 or ch + s2 wraps past
      // Integer.MAX_VALUE, for example s2 = Integer.MAX_VALUE with ch = 'a'.
      if (ch + s2 <= s2) {
        Integer.rotateRight(s1, state & 0x1f);
      } else {
        s2 ^= s1 - s2;
      }
      s0 = s1 - state;
    }
    return Integer.rotateLeft(s2, 18) ^ s0 ^ s1;
  }

  /**
   * Returns one mixed byte per input byte, at most 32, seeded by salt ^ state.
   */
  public byte[] mixBytes(byte[] a, int salt) {
    int s0 = salt ^ state;
    int s1 = Integer.reverse(s0) ^ 0x182CA13D;
    int s2 = 405578045;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = a[i];
      // An arithmetic shift by s0's own low five bits keeps the sign; 0 and -1 are fixed points,
      // since -1 >> 31 is -1.
      s0 >>= s0 & 0x1f;
      // counts down 2, 1, 0
      for (int k = 3; k-- > 0;) {
        if ((s1 + k) * 751 <= k) {
          s1 = s2 - s1;
        } else {
          s1 -= Integer.rotateLeft(s1, s0 & 0x1f) ^ s1 >>> (s1 & 0x1f);
        }
      }
      s2 = s1 * b - (b + s0) * 253;
      // The byte cast keeps only the low 8 bits of the fold.
      out[i] = (byte) (Integer.rotateLeft(s2, 10) + s1 ^ s0);
    }
    return out;
  }

  /**
   * Splits up to 64 characters, read backwards, into non-empty pieces, cutting when bits 1 and 2
   * of the fold are clear.
   */
  public List<String> splitWords(String s) {
    int s0 = state;
    int s1 = Integer.reverseBytes(s0) ^ 0x182CA4C0;
    int s2 = 405578944;
    if (s == null) {
      s = "";
    }
    int n1 = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n1; i++) {
      char ch = s.charAt(n1 - 1 - i);
      int t = s2 - ((state | s0) ^ s0 & 0x3ad);
      int u = t - s1 ^ t * s1;
      for (int k = 0; k < 4; k++) {
        s0 ^= u << (ch & 0x1f);
        u ^= Integer.rotateLeft(u, u & 0x1f) ^ (Integer.bitCount(s1) ^ u);
      }
      s2 = u ^ u + u;
      cur.append(ch);
      if (((Integer.rotateLeft(s2, 24) - s1 ^ s0) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Returns one mixed byte per input byte, at most 32, seeded by salt ^ state.
   */
  public byte[] mixBytesAlt(byte[] a, int salt) {
    int s0 = salt ^ state;
    int s1 = Integer.bitCount(s0) ^ 0x182CA2B2;
    int s2 = 405578418;
    int n1 = (a == null) ? 0 : Math.min(a.length, 32);
    byte[] out = new byte[n1];
    for (int i = 0; i < n1; i++) {
      byte b = a[i];
      s2 = Integer.rotateLeft(
          (s2 + ((Integer.reverse(s0) ^ s0) - s0 * s1) + s0) * 171 ^ s0 - state, s0 & 0x1f);
      // counts down 2, 1, 0
      for (int k = 3; k-- > 0;) {
        s1 ^= (s0 << (state & 0x1f)) - Integer.rotateLeft(s2, b & 0x1f);
        s2 -= (s2 >> (k & 0x1f)) - (s1 << (s2 & 0x1f));
      }
      s1 ^= Integer.rotateRight(s1, s2 & 0x1f);
      // b is a signed byte, so negative bytes make this comparison harder to satisfy than for
      // their unsigned values.
      if ((s2 + s2) * 141 <= b) {
        s2 = s2 & 0x110 ^ (s2 | s1) ^ s1 + b;
        s1 -= b * s0 + state * s0;
      } else {
        s0 = state ^ s1;
      }
      // Only the low 8 bits of the fold survive the cast.
      out[i] = (byte) (Integer.rotateLeft(s2, 6) - s1 ^ s0);
    }
    return out;
  }

  /**
   * Returns one mixed int per element, at most 32, with v entering through s1 and carried forward.
   */
  public int[] mixIntsAlt(int[] a) {
    int s0 = state;
    int s1 = 0x182CA31D ^ Integer.reverse(s0);
    int s2 = 405578525;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int[] parts = new int[4];
      int t = s2 - s1;
      int u = s2 + (Integer.lowestOneBit(state) ^ t);
      parts[0] = t >> (u & 0x1f);
      parts[1] = (state | s0) ^ s0 & 0x10C;
      parts[2] = u * s0;
      parts[3] = (s0 | u) ^ s0 & 0x24E;
      for (int p = 0; p < 4; p++) {
        s0 = (Integer.lowestOneBit(s0) ^ s0) - (s0 - parts[p]);
      }
      // Subtraction binds tighter than &, so sel is (u - t) & 3; values 2 and 3 take the default
      // branch.
      int sel = u - t & 3;
      switch (sel) {
        case 0:
          u -= (state + t) * 655;
          break;
        case 1:
          s0 += (u ^ t) - (state + t) * 631;
          break;
        default:
          s0 = (s0 ^ t) - s0 * state;
      }
      s1 = t - (s0 - v);
      s2 = u + (s0 << (s0 & 0x1f)) + (s0 + s1);
      out[i] = Integer.rotateLeft(s2, 3) - s1 ^ s0;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, read from the last to the first, into one long whose high word is the
   * fold and low word is s2.
   */
  public long foldLongs(long[] a) {
    int s0 = state;
    int s1 = Integer.bitCount(s0) ^ 0x182CA1A3;
    int s2 = 405578147;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long v = a[n - 1 - i];
      // XORing the high half into the low half lets all 64 bits influence x; 0x00000001_00000002L
      // gives x = 3.
      int x = (int) (v ^ v >>> 32);
      int t = (s1 ^ s2) + Integer.rotateLeft(s1, state & 0x1f);
      int u = s2 + (((s2 | s0) ^ s2 & 0x359) + Integer.rotateLeft(s2, t & 0x1f));
      int w = t - (((s0 | t) ^ s0 & 0x61) - (Integer.reverse(x) ^ t));
      int y = Integer.lowestOneBit(s0) ^ u ^ u;
      Integer.rotateRight(y, x & 0x1f);
      for (int j = 0; j < 2; j++) {
        w -= s0 * y + (state ^ s0);
      }
      s2 = state ^ y;
      // The rotation equals 1 only for a single bit pattern, so the multiply branch is taken for
      // almost every register value.
      s1 = Integer.rotateRight(s2, s0 & 0x1f) != 1
          ? (w + s0) * 305
          : w + (((s0 | w) ^ s0 & 0x16c) - (s0 << (state & 0x1f)));
    }
    return (long) (Integer.rotateLeft(s2, 10) - s1 ^ s0) << 32 ^ s2 & 0xffffffffL;
  }

  /**
   * Returns the last index whose derived value equals target, or -1; the value, not a[i], is
   * compared.
   */
  public int indexOfMatchAlt(int[] a, int target) {
    int s0 = state ^ target;
    int s1 = Integer.reverseBytes(s0) ^ 0x182CA475;
    int s2 = 405578869;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = s0 - (s1 * state + (s0 - s0));
      int sel = (s2 + state) * 321 & 3;
      switch (sel) {
        case 0:
          s2 = (s1 | s1) ^ s1 & 0x124;
          break;
        case 1:
          s1 -= (s1 + t) * 363 - (t << (s1 & 0x1f));
          break;
        case 2:
          s2 = s1 * state;
          break;
        default:
          s2 -= s2 + state + (s2 - s2);
      }
      int u = t - state + t * state - ((s2 >> (s2 & 0x1f)) + (state + s2));
      s1 ^= s2 - s1 + (s1 >> (v & 0x1f));
      s0 = (u + s2) * 635 ^ u;
      // hit is overwritten on every match, so later matches win.
      if ((Integer.rotateLeft(s2, 10) - s1 ^ s0) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Splits up to 64 characters, read backwards, cutting when the two low bits of the fold are
   * clear.
   */
  public String[] splitChunksE(String text) {
    int s0 = state;
    int s1 = Integer.bitCount(s0) ^ 0x182CA275;
    int s2 = 405578357;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int t = s2 << (s1 & 0x1f);
      int u = t + ((t + s0) * 941 ^ (Integer.bitCount(s0) ^ s1)) - (Integer.reverse(s0) ^ s1);
      s2 = u - ((s1 ^ s1) + (s0 + u) * 741) + (Integer.highestOneBit(ch) ^ s0);
      for (int k = 3; k > 0; k--) {
        s1 = s1 + (((s2 | s1) ^ s2 & 0x1b7) + Integer.rotateRight(s1, ch & 0x1f))
            - Integer.rotateRight(s2, k & 0x1f);
      }
      cur.append(ch);
      // Checking two bits, bits 0 and 1, rather than the bit pair used by splitChunks changes
      // where cuts fall.
      if (((Integer.rotateLeft(s2, 9) - s1 ^ s0) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns one mixed byte per input byte, at most 32, seeded by salt ^ state; the byte enters
   * through s1 after four rounds.
   */
  public byte[] mixBytesB(byte[] a, int salt) {
    int s0 = salt ^ state;
    int s1 = 0x182CA24A ^ Integer.reverseBytes(s0);
    int s2 = 405578314;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = a[i];
      for (int k = 0; k < 4; k++) {
        int t = s1 - (s2 << (s0 & 0x1f) ^ (s0 + s0) * 763);
        int u = t + s0;
        s1 = t + (u * 179 + u);
      }
      int w = s0 + (s0 - s0);
      s2 ^= w ^ s1;
      s0 = w + w * s1;
      s1 -= s2 + s2 + (b ^ s0);
      out[i] = (byte) (Integer.rotateLeft(s2, 9) - s1 ^ s0);
    }
    return out;
  }

  /**
   * Splits up to 64 characters, read backwards, cutting whenever bit 0 of the fold is clear.
   */
  public List<String> splitWordsAlt(String s) {
    int s0 = state;
    int s1 = 0x182CA16A ^ Integer.bitCount(s0);
    int s2 = 405578090;
    if (s == null) {
      s = "";
    }
    int n1 = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n1; i++) {
      char ch = s.charAt(n1 - 1 - i);
      int t = s2 ^ ((s1 | s1) ^ s1 & 0x120);
      s0 = s0 - ((s1 + s0) * 547 + (s0 >> (s0 & 0x1f))) ^ (Integer.reverse(s1) ^ s1);
      for (int k = 0; k < 2; k++) {
        if (s0 + s1 == k) {
          t += Integer.rotateLeft(s0, s1 & 0x1f) - Integer.rotateRight(t, ch & 0x1f);
        } else {
          t = Integer.rotateLeft(s0, t & 0x1f) - (state + s0) * 33;
        }
      }
      s2 = s0 ^ s1;
      // Subtraction binds tighter than &, so sel is (s1 - ch) & 3.
      int sel = s1 - ch & 3;
      int mixed;
      switch (sel) {
        case 0:
          mixed = (s1 | s0) ^ s1 & 0x2c2 ^ Integer.rotateLeft(s2, state & 0x1f);
          break;
        case 1:
          mixed = Integer.rotateLeft(s2, s0 & 0x1f);
          break;
        case 2:
          mixed = s0 + s1;
          break;
        default:
          s1 += s0;
          mixed = s0 * s2;
      }
      s1 ^= mixed;
      cur.append(ch);
      if (((Integer.rotateLeft(s2, 7) - s1 ^ s0) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Splits up to 64 characters, read backwards, using two registers and cutting when the low two
   * bits of mask are clear.
   */
  public String[] splitChunksB(String text) {
    int s0 = state;
    int s1 = Integer.reverse(s0) ^ 0x182CA4C9;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      // + binds tighter than ^, so this is s0 ^ (479121622 + rotation).
      int t = s0 ^ 479121622 + Integer.rotateLeft(s1, ch & 0x1f);
      for (int k = 0; k < 3; k++) {}
      int u = Integer.rotateLeft(t, t & 0x1f) - (0x182CA4C9 ^ ch);
      s0 = t - (u + state);
      s1 = u ^ u - state;
      cur.append(ch);
      int mask = (Integer.rotateLeft(405578953, 4) + s1 ^ s0);
      if ((mask & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Same scaling contract as scaleDoubles: factor 1..128 over a denominator of at least 1, with
   * the low 32 bits of each value feeding the registers.
   */
  public double[] scaleDoublesC(double[] a) {
    int s0 = state;
    int s1 = Integer.reverse(s0) ^ 0x182CA268;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int raw = (int) Double.doubleToLongBits(a[i]);
      // Both parts are taken from s1 before the loop, which folds them into s0.
      int[] parts = {s1 + 405578344, state * s1};
      for (int k = 0; k < 2; k++) {
        s0 += (parts[k] + s1) * 5 ^ s0 - state;
      }
      int t = s0 ^ 0 - (s1 + raw);
      int u = s1 + (0 - 405578344 * s1) - ((state | t) ^ t & 0xe0);
      s0 = t + (Integer.rotateRight(405578344, u & 0x1f) - (raw + u));
      s1 = u + (u << 8);
      double scale = ((Integer.rotateLeft(405578344, 29) - s1 ^ s0) & 0x7f) + 1.0;
      double den = Math.abs((double) s1) + 1.0;
      out[i] = a[i] * scale / den;
    }
    return out;
  }

  /**
   * Splits up to 64 characters, read backwards, cutting when bits 1 and 2 of the fold are clear.
   */
  public List<String> splitWordsC(String s) {
    int s0 = state;
    int s1 = Integer.bitCount(s0) ^ 0x182CA15F;
    int s2 = 405578079;
    if (s == null) {
      s = "";
    }
    int n1 = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n1; i++) {
      char ch = s.charAt(n1 - 1 - i);
      s0 ^= s2 ^ s0;
      s2 = s0 ^ s0;
      int t = s0 + (s2 >>> (s0 & 0x1f));
      s0 = t + (t + t - t * s2);
      s1 ^= s2 * s0;
      cur.append(ch);
      if (((Integer.rotateLeft(s2, 25) - s1 ^ s0) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Splits up to 64 characters, read backwards, cutting when bit 2 of the fold is clear.
   */
  public String[] splitChunksC(String text) {
    int s0 = state;
    int s1 = Integer.reverse(s0) ^ 0x182CA44C;
    int s2 = 405578828;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int t = s2 + (s1 + s2) * 671;
      int u = s0 + (Integer.highestOneBit(s0) ^ s1);
      s1 = (s1 + (u - state + t * s1) + state) * 261;
      // Compared in wrapped int arithmetic, so t = Integer.MAX_VALUE with u = 1 gives a negative
      // sum and takes the else branch.
      if (t + u > t) {
        s0 = u ^ (Integer.lowestOneBit(u) ^ s1) + (Integer.highestOneBit(s1) ^ s1);
        s1 += s1 * ch + (Integer.reverse(ch) ^ s1);
      } else {
        s0 = u - s1 * s1;
      }
      s2 = s0 - state - (t ^ Integer.reverse(t));
      s1 -= Integer.reverseBytes(ch) ^ s2 ^ (Integer.reverse(state) ^ s0);
      cur.append(ch);
      if (((Integer.rotateLeft(s2, 30) - s1 ^ s0) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Same scaling contract as scaleDoubles, with the registers driven by the low 32 bits of each
   * value.
   */
  public double[] scaleDoublesB(double[] a) {
    int s0 = state;
    int s1 = Integer.bitCount(s0) ^ 0x182CA224;
    int s2 = 405578276;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int raw = (int) Double.doubleToLongBits(a[i]);
      int t = s2 + (s1 + s0 - (s0 + raw) * 435);
      int u = s0 ^ s0;
      int w = s1 + u;
      int y = t & 0x38 ^ (state | t) ^ w * 829;
      s2 = (y ^ y) + (raw ^ s1);
      s0 = u + (Integer.rotateLeft(u, u & 0x1f) + w * 993);
      double scale = ((Integer.rotateLeft(s2, 10) - s1 ^ s0) & 0x7f) + 1.0;
      double den = Math.abs((double) s1) + 1.0;
      out[i] = a[i] * scale / den;
    }
    return out;
  }

  /**
   * Builds two positive operands from a, b and state, takes their gcd, and XORs it with a
   * sign-extended register mix.
   */
  public long gcdMixAlt(int a, int b) {
    int s0 = a ^ b ^ state;
    int s1 = Integer.reverseBytes(s0) ^ 0x182CA235;
    int t = s0 - (s1 + s0);
    int u = s1 ^ ((0x182CA235 | s1) ^ s1 & 0x3f ^ (s1 + t) * 851);
    int w = u ^ u * 659;
    int y = w - state * w;
    int z = t + a - (y ^ t);
    // Each operand is at least 1 after widening, absolute value and the added low byte, so the
    // loop cannot divide by zero.
    long p = Math.abs((long) a) + (t & 0xff) + 1L;
    long q = Math.abs((long) b) + (z & 0xff) + 1L;
    while (q != 0) {
      long tmp = q;
      q = p % q;
      p = tmp;
    }
    // The int mix is sign-extended, so a negative mix flips the gcd's high 32 bits.
    return p ^ (t ^ Integer.rotateLeft(z, 24) ^ y);
  }

  /**
   * Same scaling contract as scaleDoubles, with the low 32 bits of each value entering through s2.
   */
  public double[] scaleDoublesD(double[] a) {
    int s0 = state;
    int s1 = Integer.reverse(s0) ^ 0x182CA4C0;
    int s2 = 405578944;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int raw = (int) Double.doubleToLongBits(a[i]);
      for (int k = 0; k < 2; k++) {
        s1 -= ((s1 | s0) ^ s1 & 0xd8) + s0 * s1;
        s0 ^= s0 - state;
      }
      for (int k = 0; k < 4; k++) {
        s0 -= s2 + s1;
      }
      s2 = (s2 ^ (raw ^ s0)) + s0 * s0;
      s0 += (s2 | s1) ^ s2 & 0x315;
      double scale = ((Integer.rotateLeft(s2, 15) + s1 ^ s0) & 0x7f) + 1.0;
      double den = Math.abs((double) s1) + 1.0;
      out[i] = a[i] * scale / den;
    }
    return out;
  }

  /**
   * Groups up to 32 derived values, visiting the array from last to first, under keys 0..10 and
   * returns them in ascending key order.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] a) {
    int s0 = state;
    int s1 = 0x182CA30E ^ Integer.reverse(s0);
    int s2 = 405578510;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    // A TreeMap iterates keys in ascending order, and only keys that received at least one value
    // appear.
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = a[n - 1 - i];
      for (int k = 0; k < 2; k++) {
        int shift = s2 & 0x1f;
        if (Integer.rotateLeft(s0, shift) > s2) {
          s0 -= (s2 >>> (s0 & 0x1f)) + (s2 >> (s1 & 0x1f));
        } else {
          s1 = s1 + s2 - Integer.rotateRight(s2, shift);
        }
      }
      int t = (s2 ^ s2) + (s1 >> (v & 0x1f));
      s0 = (s0 + t) * 783;
      int u = (Integer.reverse(v) ^ t) + state * t;
      s2 = t - ((Integer.reverse(t) ^ u) - ((t | t) ^ t & 0x39));
      s1 = u + ((u + s2) * 971 - (Integer.lowestOneBit(s2) ^ u));
      // Clearing the sign bit before % 11 keeps key in 0..10.
      int key = ((Integer.rotateLeft(s2, 31) ^ s0 ^ s1) & 0x7fffffff) % 11;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(key, bucket);
      }
      // The stored value is v ^ s1, not v, so the lists do not hold the input elements.
      bucket.add(Integer.valueOf(v ^ s1));
    }
    return buckets;
  }

  /**
   * Mixes one int with state using a rotation set by the low five bits of x.
   */
  public int mixIntAlt(int x) {
    int s0 = state ^ x;
    int s1 = Integer.reverseBytes(s0) ^ 0x182CA218;
    int shift = x & 0x1f;
    int t = s1 - (405578264 + Integer.rotateRight(405578264, shift) + state ^ ((s0 | s0) ^ s0 & 0x170));
    Integer.reverse(x);
    int u = t + t;
    int w = s0 * x ^ u * 469;
    int y;
    // The product can wrap, so this branch runs for any x and t whose wrapped product is 15.
    if (t * x == 15) {
      w ^= Integer.lowestOneBit(x) ^ s0;
      y = t - state + u * 541;
    } else {
      y = w * s0;
    }
    int z = t - y;
    return Integer.rotateLeft((w + z) * 61 - Integer.rotateRight(s0, shift), 20) - z ^ s0;
  }

  /**
   * Fills out with one derived value per position, at most 32, then insertion-sorts them,
   * ascending unless descending is set.
   */
  public int[] insertionSort(int[] a, boolean descending) {
    int s0 = state;
    int s1 = 0x182CA136 ^ Integer.reverse(s0);
    int s2 = 405578038;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      int t = s2 + (s2 + s2 + (a[i] ^ s2));
      parts[0] = t * s0;
      parts[1] = state ^ s1;
      for (int k = 0; k < 2; k++) {
        s0 = Integer.reverseBytes(parts[k]) ^ s1;
      }
      s2 = t ^ (s0 ^ s0) - state * s1;
      for (int k = 0; k < 2; k++) {
        s0 ^= ((s2 | state) ^ s2 & 0x34E) < s0 ? s0 + s2 : (state | s0) ^ s0 & 0x152;
      }
      s1 -= s0 - s1 + (state ^ s0);
      out[i] = Integer.rotateLeft(s2, 15) ^ s0 ^ s1;
    }
    // Strict comparisons keep equal values in place; ascending [3, 1, 2] becomes [1, 3, 2] after i
    // = 1 and [1, 2, 3] after i = 2.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Splits up to 64 characters, read backwards, cutting when the low two bits of the fold are
   * clear.
   */
  public List<String> splitWordsB(String s) {
    int s0 = state;
    int s1 = Integer.reverse(s0) ^ 0x182CA2B7;
    if (s == null) {
      s = "";
    }
    int n1 = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n1; i++) {
      char ch = s.charAt(n1 - 1 - i);
      for (int k = 0; k < 2; k++) {
        s0 += (s1 >> (state & 0x1f)) + (s0 + ch);
        s1 ^= 405578423 - s0;
      }
      s1 = (s0 + ch) * 737 + (0x182CA2B7 ^ state);
      Integer.reverse(state);
      s0 = 405578423 << (ch & 0x1f);
      cur.append(ch);
      if (((Integer.rotateLeft(405578423, 25) - s1 ^ s0) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Returns one mixed byte per input byte, at most 32, seeded by salt ^ state.
   */
  public byte[] mixBytesC(byte[] a, int salt) {
    int s0 = salt ^ state;
    int s1 = Integer.reverseBytes(s0) ^ 0x182CA4C2;
    int s2 = 405578946;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = a[i];
      s2 ^= s1 + s0;
      // This is (s2 & 0xca) ^ s2, which is s2 with the bits in 0xca cleared; s2 = 0x02 gives 0 and
      // the else branch, s2 = 0x100 gives the first branch.
      if ((s2 & 0xca ^ s2) != 0) {
        s2 = s0 * s0 + ((s1 | s0) ^ s1 & 0x2ec);
      } else {
        s1 -= state * s2 ^ (s0 & 0x3c7 ^ s0);
      }
      Integer.rotateRight(s2, s0 & 0x1f);
      s0 = (state | s2) ^ s2 & 0x3e4;
      // The low two bits of the rotation give 0..3, with 2 and 3 taking the default branch that
      // loads the byte into s0.
      int sel = Integer.rotateRight(s0, s2 & 0x1f) & 3;
      switch (sel) {
        case 0:
          s1 += s0 << (v & 0x1f) ^ s0 - s0;
          break;
        case 1:
          s0 ^= (s2 ^ v) - Integer.rotateLeft(s0, v & 0x1f);
          break;
        default:
          s0 = v + s1;
      }
      out[i] = (byte) (Integer.rotateLeft(s2, 15) ^ s0 ^ s1);
    }
    return out;
  }

  /**
   * Mixes one int with state through a fixed sequence of steps with no loop.
   */
  public int mixIntB(int x) {
    int s0 = x ^ state;
    int s1 = Integer.reverseBytes(s0) ^ 0x182CA271;
    int t = s1 - ((Integer.reverse(s1) ^ s1) + 811156706);
    int u = 405578353 - Integer.rotateLeft(t, 17);
    int w = t + ((t << (t & 0x1f)) + (s0 - t));
    int y = (w >> (u & 0x1f)) + (s0 + state) * 121;
    return Integer.rotateLeft(u + (((y | u) ^ y & 0x2fc) + (state ^ y)), 3) ^ y ^ w;
  }

  /**
   * Returns the last index whose derived value equals target, or -1; each element feeds s2 before
   * the comparison.
   */
  public int indexOfMatchB(int[] a, int target) {
    int s0 = state ^ target;
    int s1 = Integer.bitCount(s0) ^ 0x182CA343;
    int s2 = 405578563;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      for (int k = 0; k < 4; k++) {
        if (((s1 | state) ^ s1 & 0x3ab) != s1) {
          s2 += s0 * v + (s0 ^ s2);
        } else {
          s0 ^= s1 >>> (state & 0x1f);
        }
      }
      int t = s1 + s0 * s2 - ((s0 ^ s0) + (s2 + v));
      int shift = s2 & 0x1f;
      s0 -= s2 << shift;
      int sel = ((t | s2) ^ t & 0x2e5) & 3;
      switch (sel) {
        case 0:
          t -= ((v | t) ^ t & 0x232) - (s2 + t);
          break;
        case 1:
          s0 ^= Integer.rotateRight(t, shift);
          break;
        default:
          s2 ^= s2 * s0 + (t - v);
      }
      s1 = t - ((state | s0) ^ s0 & 0x15c);
      if ((Integer.rotateLeft(s2, 9) + s1 ^ s0) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Mixes x by first passing it through a new HashMixer4's mixOne and then combining that result
   * with state; x enters only through mixed.
   */
  public int mixIntC(int x) {
    int mixed = new HashMixer4().mixOne(x);
    int s1 = Integer.reverseBytes(state ^ mixed) ^ 0x182CA3BD;
    int s2 = s1 << (state & 0x1f);
    int shift = s2 & 0x1f;
    int t = Integer.rotateLeft(s2, shift) - (Integer.reverseBytes(mixed) ^ s2);
    // Each pass computes the same value, so s1 ends as Integer.highestOneBit(state) ^ s2.
    for (int k = 0; k < 3; k++) {
      s1 = Integer.highestOneBit(state) ^ s2;
    }
    return Integer.rotateLeft(s2 * s1 + (Integer.bitCount(t - Integer.rotateLeft(s1, shift)) ^ s2), 5)
        ^ s2 ^ s1;
  }

  /**
   * Splits up to the first 64 characters in their original order, unlike the other split methods,
   * cutting when bits 1 and 2 of the fold are clear.
   */
  public String[] splitChunksD(String s) {
    int s0 = state;
    int s1 = Integer.reverseBytes(s0) ^ 0x182CA313;
    int s2 = 405578515;
    if (s == null) {
      s = "";
    }
    int n1 = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n1; i++) {
      // Reading charAt(i) keeps pieces in text order, so joining them gives the capped prefix
      // unchanged.
      char ch = s.charAt(i);
      s2 = (s2 - Integer.rotateRight(s2, s2 & 0x1f)) * s1;
      s1 ^= Integer.rotateLeft(s0, s1 & 0x1f);
      int t = s0 + (((s1 | ch) ^ s1 & 0x140) + s0 * ch);
      // counts down 1, 0
      for (int k = 2; k-- > 0;) {
        if ((s2 + k) * 9 > s2) {
          s2 ^= (t | t) ^ t & 0x217;
        } else {
          s1 -= Integer.rotateRight(s1, state & 0x1f);
        }
      }
      s0 = t - (t * t + (s2 >> (state & 0x1f)));
      if (s1 >> (s2 & 0x1f) > s2) {
        s1 ^= (Integer.reverse(s2) ^ s1) - (s0 >>> (s1 & 0x1f));
        s2 += s1 ^ ch ^ s1 * s0;
      } else {
        s0 -= state * s0;
      }
      cur.append(ch);
      if (((Integer.rotateLeft(s2, 11) ^ s0 ^ s1) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Renames each key to prefix + key + hex suffix in a new insertion-ordered map, with registers
   * carried from entry to entry so suffixes depend on earlier entries.
   */
  public Map<String, String> prefixKeysB(Map<String, String> map, String prefix) {
    int s0 = state;
    int s1 = 0x182CA2BB ^ Integer.bitCount(s0);
    int s2 = 405578427;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int t = s0 - (s1 + s0) * 939;
      s0 = t - (Integer.highestOneBit(t) ^ s1);
      // The product may wrap, so the branch follows the wrapped signed value.
      if (s0 * s1 < s1) {
        s0 ^= s2 << 1 ^ (s2 ^ Integer.lowestOneBit(s2));
      }
      s2 = s0 * s0 ^ s0 << (kh & 0x1f);
      s1 = s2 - kh - Integer.rotateLeft(s0, s0 & 0x1f);
      String suffix = Integer.toHexString(Integer.rotateLeft(s2, 10) ^ s0 ^ s1);
      out.put(prefix + k + suffix, String.valueOf(e.getValue()));
    }
    return out;
  }
}
