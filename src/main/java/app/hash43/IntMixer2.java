/*
 * Deterministic mixing routines that turn arrays, strings, matrices, maps and single ints into
 * scrambled ints, longs, bytes, doubles, strings, sorted arrays, buckets or chunk lists. Each
 * method seeds its running ints from the public `state` field (sometimes combined with a key, seed
 * or target argument), folds each input element into them in order, and derives its output from
 * the running values. The methods read `state` but none of them writes it, so results depend only
 * on the arguments and the `state` value a caller leaves in place. Null inputs are treated as
 * empty. Inputs are capped at 32 elements, 64 characters or 16×16 matrix cells.
 */
package app.hash43;

import app.hash68.IntMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * IntMixer2 — deterministic mixing routines over ints, bytes, doubles, strings and maps.
 */
public final class IntMixer2 {
  /**
   * Public and mutable; every method reads it at entry and often again inside loops, so assigning
   * a new value changes every later result, while calls between such assignments are repeatable.
   */
  public int state = 29941;
  public final long seed;

  public IntMixer2() {
    seed = 141094648L;
  }

  public int[] mixSortedInts(int[] a, boolean descending) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 141094810;
    int y = reverse ^ 0x868ef9a;
    // A null array yields an empty result, and only the first 32 elements are processed; elements
    // past index 31 never affect or appear in the output.
    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[cap];
    for (int i = 0; i < cap; i++) {
      int v = a[i];
      Integer.lowestOneBit(this.state);
      // x is not changed inside this loop, so the same shifted amount is subtracted from acc four
      // times; the shift count `x & 0x1f` stays within 0..31.
      for (int k = 0; k < 4; k++) {
        acc -= x >> (x & 0x1f);
      }
      int t = x ^ (acc - x ^ ((acc | acc) ^ acc & 0x127));
      x = t - (Integer.reverse(t) ^ t);
      y ^= x + y;
      out[i] = Integer.rotateLeft(x, 29) - y ^ acc;
    }
    // Selection sort. For each position i it finds index k of the smallest remaining value
    // (largest when descending) and swaps it into place. Example ascending [5,1,3]: i=0 picks 1
    // giving [1,5,3], then i=1 picks 3 giving [1,3,5]. Quadratic, but cap is at most 32.
    for (int i = 0; i < cap; i++) {
      int k = i;
      for (int j = i + 1; j < cap; j++) {
        if (descending ? out[j] > out[k] : out[j] < out[k]) k = j;
      }
      int t = out[i]; out[i] = out[k]; out[k] = t;
    }
    return out;
  }

  public long hashIntMatrixNarrow(int[][] m) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 141094898;
    int y = reverseBytes ^ 0x868eff2;
    final int RMAX = 16, CMAX = 16;
    // Only the first 16 rows count, null rows are skipped, and each row contributes at most its
    // first 16 columns; a null or empty matrix returns the packing of the seeded x, y and acc
    // alone.
    int R = (m == null) ? 0 : Math.min(m.length, RMAX);
    for (int i = 0; i < R; i++) {
      if (m[i] == null) continue;
      int C = Math.min(m[i].length, CMAX);
      for (int j = 0; j < C; j++) {
        // Columns are read right to left within the capped width: with C = 3 the loop visits
        // indexes 2, 1, 0, so reordering a row changes the hash.
        int v = m[i][C - 1 - j];
        int t = x - Integer.rotateLeft(x, x & 0x1f);
        int k = y + t * acc;
        // `+` binds tighter than `&`, so sel is the low two bits of acc + acc.
        int sel = acc + acc & 3;
        if (sel != 0) {
          if (sel != 1) {
            t = (t ^ t) + k * t;
          } else {
            acc -= acc * k;
          }
        } else {
          k = k & 0x143 ^ (k | t);
        }
        int u;
        // Java precedence makes this `(k | k) ^ (k & 0x1fb)`, compared as a signed int against t.
        if (((k | k) ^ k & 0x1fb) <= t) {
          acc += k + acc;
          u = k << (v & 0x1f) ^ ((acc | acc) ^ acc & 0x125);
        } else {
          u = Integer.reverseBytes(v) ^ t;
        }
        x = t - u;
        y = k ^ (v ^ k ^ ((acc | v) ^ acc & 0x118));
      }
    }
    // The high 32 bits hold the final mix and the low 32 bits hold x. The mask zero-extends x:
    // without it a negative x would sign-extend to all-ones in the high half and the XOR would
    // invert the mixed word.
    return ((long) (Integer.rotateLeft(x, 3) + y ^ acc) << 32) ^ (x & 0xffffffffL);
  }

  public long hashIntMatrixWide(int[][] m) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 141095038;
    int y = reverseBytes ^ 0x868f07e;
    final int RMAX = 16, CMAX = 16;
    int R = (m == null) ? 0 : Math.min(m.length, RMAX);
    for (int i = 0; i < R; i++) {
      if (m[i] == null) continue;
      int C = Math.min(m[i].length, CMAX);
      for (int j = 0; j < C; j++) {
        // Each row is consumed right to left, as in hashIntMatrixNarrow, so both hashes depend on
        // element positions.
        int v = m[i][C - 1 - j];
        y = (Integer.bitCount(acc) ^ acc) + (Integer.reverse(x) ^ acc);
        for (int k = 0; k < 2; k++) {
          x = x - ((acc | v) ^ acc & 0x2f8) ^ acc - y;
        }
        acc ^= x + y;
        int count = 1;
        // count starts at 1, so this body runs exactly once with left = 0.
        while (count > 0) {
          int left = count - 1;
          if (acc - x != y) {
            x ^= Integer.highestOneBit(v) ^ y;
          } else {
            y -= y * left;
          }
          count = left;
        }
        // Parsed as `x ^ (x + x)`.
        int t = x ^ x + x;
        x = t + (t - v);
      }
    }
    return ((long) (Integer.rotateLeft(x, 1) ^ acc ^ y) << 32) ^ (x & 0xffffffffL);
  }

  public int[] mixAndSortInts(int[] a, boolean descending) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 141094824;
    int y = bitCount ^ 0x868efa8;
    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[cap];
    for (int i = 0; i < cap; i++) {
      int v = a[i];
      int m1 = acc + (acc ^ x);
      // The multiply wraps on overflow, as all int arithmetic here does; no step checks for it.
      int m2 = y - (y + x) * 863;
      int cur = this.state;
      int m3;
      // The branch is chosen by comparing the wrapped product of x and the current state with m2.
      // Only the first branch reassigns x.
      if (x * cur != m2) {
        x = m2 - m2 + (m1 - cur);
        m3 = m2 ^ cur * m2;
      } else {
        m3 = m2 - Integer.rotateLeft(m1, v & 0x1f);
      }
      // A fresh four-element vector is built for each input element and folded into m1 by the next
      // loop, whose step is `(m1 & 0x2af) ^ (vec[k] | m1)`.
      int[] vec = new int[] { m1 ^ v, x * v, m3 ^ m3, (this.state | m1) ^ m1 & 0x233 };
      for (int k = 0; k < 4; k++) {
        m1 = m1 & 0x2af ^ (vec[k] | m1);
      }
      // The byte-reversed element is XORed with x and subtracted, so every byte of v feeds acc,
      // and acc in turn feeds y and the output word.
      acc = (m1 - (this.state ^ m1) ^ m3) - (Integer.reverseBytes(v) ^ x);
      y = m3 + Integer.rotateRight(acc, v & 0x1f);
      out[i] = Integer.rotateLeft(x, 16) ^ acc ^ y;
    }
    // Selection sort
    for (int i = 0; i < cap; i++) {
      int k = i;
      for (int j = i + 1; j < cap; j++) {
        if (descending ? out[j] > out[k] : out[j] < out[k]) k = j;
      }
      int t = out[i]; out[i] = out[k]; out[k] = t;
    }
    return out;
  }

  public List<String> splitMixedChunks(String s) {
    int x = Integer.bitCount(state) ^ 0x868f015;
    // A null string is treated as empty, which returns an empty list.
    if (s == null) s = "";
    // Only the first 64 characters are examined; the rest are neither chunked nor returned.
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int probe = Integer.reverseBytes(state) ^ x;
      int count = 1;
      // Runs once with left = 0, so x is bumped by probe only when probe equals 11.
      while (count > 0) {
        int left = count - 1;
        if (probe - left == 11) {
          x += probe;
        }
        count = left;
      }
      int t = (x + c) * 97 + (x - state);
      x = Integer.rotateRight(x, c & 0x1f);
      cur.append(c);
      // a chunk ends wherever the mixed value has bit 1 clear
      if (((Integer.rotateLeft(probe - (t + c), 3) ^ t ^ x) & 2) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Any characters left after the last break form a final chunk. Each chunk receives at least
    // one character before it can be emitted, so no chunk is empty and joining the list in order
    // reproduces the first n characters.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  public byte[] mixBytesWithKey(byte[] b, int keyInt) {
    int kx = keyInt ^ this.state;
    int reverseBytes = Integer.reverseBytes(kx);
    int x = 141095414;
    int ky = reverseBytes ^ 0x868f1f6;
    // A null array gives an empty result, and at most 32 bytes are mixed.
    int cap = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[cap];
    for (int i = 0; i < cap; i++) {
      byte v = b[i];
      int m1 = ky + (this.state + kx) * 745;
      int m2 = m1 + m1;
      int m3 = kx + (m2 * 347 + (Integer.reverse(m1) ^ kx));
      int rounds = 4;
      int cur;
      // Runs four times with rounds 4, 3, 2, 1. t1 changes with rounds, so x depends on the round
      // count as well as on m1 and m3.
      do {
        int t0 = x - ((m1 | x) ^ m1 & 0x118 ^ m3 << (x & 0x1f));
        int t1 = m1 - rounds;
        // cur keeps the state value read in the last round, and the key update below reuses it as
        // its rotation amount.
        cur = this.state;
        x = t0 + (t1 - (m1 + cur));
      } while (--rounds > 0);
      int kz = m3 + (m2 * 409 - (m1 >> (x & 0x1f)));
      // The byte v is sign-extended on promotion, so input bytes 0x80..0xFF enter the multiply as
      // negative ints.
      ky = m1 ^ m1 * v;
      kx = Integer.rotateRight(kz, cur & 0x1f) - (kz << (v & 0x1f));
      // The narrowing cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(x, 16) + ky ^ kx);
    }
    return out;
  }

  public List<String> splitReversedChunks(String s) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 141095260;
    int y = reverseBytes ^ 0x868f15c;
    if (s == null) s = "";
    // When s has more than 64 characters, n is 64 and j starts at 63, so the method walks the
    // first 64 characters backwards, not the last 64.
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are visited last to first and appended in that order, so each chunk is reversed
      // relative to the input. For "abc" the characters arrive as c, b, a, and the joined chunks
      // read "cba".
      int j = (n - 1 - i);
      char c = s.charAt(j);
      int count = 1;
      // A single pass with left = 0; the test compares the arithmetic shift of y with 0.
      while (count > 0) {
        int left = count - 1;
        if (y >> (acc & 0x1f) >= left) {
          acc ^= x ^ x;
        } else {
          y ^= x * x;
        }
        count = left;
      }
      int t;
      // The byte-reversed x, XORed with y, picks between a cheap update and a multiply by 953 that
      // also pulls in the character c.
      if ((Integer.reverseBytes(x) ^ y) <= 29) {
        t = x ^ (y ^ y);
        acc += Integer.rotateLeft(y, this.state & 0x1f);
      } else {
        t = (y + c) * 953 + (acc >>> (this.state & 0x1f));
      }
      x = t ^ t + y;
      int u = acc ^ (acc ^ y) - (Integer.bitCount(this.state) ^ x);
      int w = Integer.rotateRight(x, this.state & 0x1f) - (u ^ x);
      int shift = y & 0x1f;
      acc = y + x ^ x >>> shift ^ w;
      y -= (acc << (c & 0x1f)) - Integer.rotateRight(x, shift);
      cur.append(c);
      // A chunk is closed whenever bit 1 of the mixed word is clear, as in splitMixedChunks, and
      // the leftover after the loop becomes the last chunk.
      if (((Integer.rotateLeft(x, 5) ^ acc ^ y) & 2) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  public Map<Integer, List<Integer>> bucketInts12(int[] a) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 141095463;
    int y = reverse ^ 0x868f227;
    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    // LinkedHashMap keeps buckets in the order they are first hit, not in numeric order.
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < cap; i++) {
      // Elements are consumed from last to first, so the first bucket entry comes from the array's
      // last element.
      int v = a[cap - 1 - i];
      int t = y ^ x - y;
      int u = acc + (acc << (acc & 0x1f));
      int cur = this.state;
      x += x * cur;
      int sel = ((x | v) ^ x & 0x3d3) & 3;
      if (sel != 0) {
        if (sel != 1) {
          u += (u << (u & 0x1f)) + (u - t);
        } else {
          u += u * x - (Integer.reverseBytes(cur) ^ u);
        }
      } else {
        x ^= (cur + t) * 905 + (u - x);
      }
      y = t + (Integer.rotateRight(t, this.state & 0x1f) - Integer.rotateLeft(x, this.state & 0x1f));
      acc = u - ((y | v) ^ y & 0x1c7);
      // Clearing the sign bit keeps the remainder in 0..11; Java's % keeps the dividend's sign, so
      // for example -5 % 12 would be -5.
      int bucket = ((Integer.rotateLeft(x, 13) ^ acc ^ y) & 0x7fffffff) % 12;
      // The stored value is v ^ y, not v itself. Equal inputs are all kept, possibly in different
      // buckets because the running state differs between them.
      map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
    }
    return map;
  }

  public double[] mixDoublesScaled(double[] a) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 141094844;
    int y = reverseBytes ^ 0x868efbc;
    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[cap];
    for (int i = 0; i < cap; i++) {
      // Only the low 32 bits of the double's IEEE bit pattern (lo) affect the mixing.
      long bits = Double.doubleToLongBits(a[i]);
      int lo = (int) bits;
      int m = acc ^ y ^ x;
      acc = y * y + (y ^ y);
      if (Integer.rotateLeft(m, m & 0x1f) < m) {
        int cur = this.state;
        x = y ^ cur;
        acc += m & 0x69 ^ (m | cur) ^ acc >> (cur & 0x1f);
      } else {
        x = m - lo - (m + m);
      }
      // The masked value lies in 0..127, so the scale is between 1.0 and 128.0.
      double scale = ((Integer.rotateLeft(x, 21) + y ^ acc) & 0x7F) + 1.0;
      // Casting y to double before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE), and
      // adding 1.0 keeps the divisor at least 1. NaN and infinite inputs stay NaN or infinite, and
      // 0.0 maps to a signed zero.
      out[i] = a[i] * scale / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  public int findIndexByProbe(int[] a, int target) {
    int k = state ^ target;
    int bitCount = Integer.bitCount(k);
    int x = 141094954;
    int y = bitCount ^ 0x868f02a;
    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    // idx is overwritten on every match, so the result is the last matching index within the first
    // 32 elements, or -1 when nothing matches or the array is null or empty.
    int idx = -1;
    for (int i = 0; i < cap; i++) {
      int v = a[i];
      if ((Integer.highestOneBit(y) ^ y) > 25) {
        int t = y - (((k | v) ^ k & 0xd5) - (x - x));
        y = t & 0x2c7 ^ (t | x);
      } else {
        y = x * v;
      }
      // Parsed as `(state | k) ^ (k & 0xff)`, added to x on every element.
      x += (state | k) ^ k & 0xff;
      int m = k + v * y;
      k = m + (m >>> (x & 0x1f));
      if ((Integer.rotateLeft(x, 28) ^ k ^ y) == target) idx = i;
    }
    return idx;
  }

  public int[] mixIntsForward(int[] a) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 141095500;
    int y = bitCount ^ 0x868f24c;
    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[cap];
    for (int i = 0; i < cap; i++) {
      int v = a[i];
      acc += acc >>> (this.state & 0x1f);
      int mAnc;
      // True exactly when y is odd: an odd y gives y ^ 1 = y - 1, and an even y gives y + 1. For
      // example, y = 7 gives 6 <= 7, which takes the first branch.
      if ((y ^ 1) <= y) {
        mAnc = y ^ v ^ (Integer.reverse(x) ^ x);
      } else {
        mAnc = (x ^ x) + ((x | x) ^ x & 0x358);
      }
      int key = x + (acc ^ mAnc);
      int k = key ^ (mAnc >> (key & 0x1f) ^ key << (mAnc & 0x1f));
      // Clears the lowest set bit of k; for example, k = 12 (binary 1100) gives 8.
      int low = Integer.lowestOneBit(k) ^ k;
      int cur = this.state;
      x = k ^ low - (acc >> (cur & 0x1f));
      y = mAnc + (Integer.highestOneBit(cur) ^ acc ^ ((mAnc | x) ^ mAnc & 0x17c));
      // One output word per input element, in input order; the array is not sorted.
      out[i] = Integer.rotateLeft(x, 23) + y ^ acc;
    }
    return out;
  }

  public int mixIntValue(int v) {
    int x = this.state ^ v;
    int y = Integer.reverse(x) ^ 0x868ef1b;
    int cur = this.state;
    // The computed shift amount is masked to 0..31 before the unsigned shift of y.
    int z = y ^ y >>> ((0x868ef1b ^ (x << (x & 0x1f)) - (141094683 + cur)) & 0x1f);
    int rotated = Integer.rotateRight(z, cur & 0x1f);
    int w = z + ((this.state + z) * 209 - Integer.rotateRight(z, z & 0x1f));
    int out;
    // The branch depends on the signed comparison of `(x | v) ^ (x & 0x30b)` with the input v
    // itself.
    if (((x | v) ^ x & 0x30b) >= v) {
      int s = this.state;
      out = x - (x + w - (x + rotated)) + (s * rotated ^ (rotated ^ s));
    } else {
      out = this.state * rotated - (v ^ x);
    }
    // Parsed as `(rotateLeft(rotated, 24) - w) ^ out`.
    return (Integer.rotateLeft(rotated, 24) - w ^ out);
  }

  public double[] mixDoublesRotated(double[] a) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 141094680;
    int y = reverse ^ 0x868ef18;
    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[cap];
    for (int i = 0; i < cap; i++) {
      long bits = Double.doubleToLongBits(a[i]);
      // lowestOneBit isolates the least significant set bit of the low word; XOR with x gives lo,
      // whose low two bits choose one of the three updates below.
      int lo = Integer.lowestOneBit((int) bits) ^ x;
      int rounds = 3;
      int sel = lo & 3;
      if (sel != 0) {
        if (sel != 1) {
          acc ^= (acc ^ y) - Integer.rotateRight(acc, x & 0x1f);
        } else {
          int t = (x ^ acc) - ((x | acc) ^ x & 0x256);
          x -= t;
        }
      } else {
        int t = x + acc ^ (Integer.highestOneBit(x) ^ y);
        x -= t;
      }
      // Three rounds, with rounds running 3, 2, 1.
      do {
        // With wrapping arithmetic this compares x - acc against x, so the outcome depends on the
        // sign of acc and on overflow.
        if (x - acc >= x) {
          x -= (acc >>> (y & 0x1f)) - (this.state ^ x);
        } else {
          acc -= x ^ x;
        }
      } while (--rounds > 0);
      int m2 = acc + (y << (y & 0x1f));
      int cur = this.state;
      y ^= (y | cur) ^ y & 0x221;
      acc = m2 ^ (cur * m2 ^ (x + cur) * 235);
      double scale = ((Integer.rotateLeft(x, 19) + y ^ acc) & 0x7F) + 1.0;
      // Same scaling rule as mixDoublesScaled: a factor of 1..128 divided by |y| + 1.
      out[i] = a[i] * scale / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  public int findFirstMatchIndex(int[] a, int key) {
    int k = state ^ key;
    int bitCount = Integer.bitCount(k);
    int x = 141095436;
    int y = bitCount ^ 0x868f20c;
    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    // Each match overwrites idx, so the method returns the last matching index in the first 32
    // elements, or -1.
    int idx = -1;
    for (int i = 0; i < cap; i++) {
      int v = a[i];
      int cand = x - (y ^ x);
      k -= state + y + Integer.rotateLeft(y, cand & 0x1f);
      y += ((k | v) ^ k & 0x3e5) + (cand + v);
      x = (state + y) * 367;
      int rounds = 2;
      // Two rounds; each round resets k to x squared (wrapped), so the k entering the loop only
      // affects the first round's rotation.
      do {
        x -= (Integer.bitCount(y) ^ y) + Integer.rotateRight(k, k & 0x1f);
        k = x * x;
      } while (--rounds > 0);
      if ((Integer.rotateLeft(x, 30) - y ^ k) == key) idx = i;
    }
    return idx;
  }

  public long hashLongsFolded(long[] a) {
    int acc = this.state;
    int x = Integer.reverseBytes(acc) ^ 0x868f063;
    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < cap; i++) {
      long u = a[i];
      // Folds the 64-bit value by XORing its halves, as Long.hashCode does. For example,
      // 0x0000000100000002L folds to 2 ^ 1 = 3.
      int lo = (int) (u ^ (u >>> 32));
      int z = x + (141095011 - lo);
      for (int k = 0; k < 3; k++) {
        // Parsed as `(bitCount(state) ^ acc) > k`. The branch can differ between the three passes
        // because k grows and both branches change z or acc.
        if ((Integer.bitCount(this.state) ^ acc) > k) z -= (141095011 + z) * 179 - (acc + z) * 519;
        else acc += Integer.highestOneBit(z) ^ 0x868f063 ^ Integer.rotateRight(141095011, this.state & 0x1f);
      }
      int t = acc - ((acc | acc) ^ acc & 0x316);
      acc = t ^ (z ^ t ^ (Integer.reverseBytes(z) ^ z));
      x = z ^ (141095011 + acc) * 921 + (acc >>> (lo & 0x1f));
    }
    // Packs the mixed word into the high half and the zero-extended x into the low half.
    return ((long) (Integer.rotateLeft(141095011, 16) + x ^ acc) << 32) ^ (x & 0xffffffffL);
  }

  public byte[] mixBytesKeyed(byte[] b, int keyInt) {
    int k = keyInt ^ state;
    int bitCount = Integer.bitCount(k);
    int x = 141094914;
    int y = bitCount ^ 0x868f002;
    int cap = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[cap];
    for (int i = 0; i < cap; i++) {
      byte v = b[i];
      k += y + x - (x ^ k);
      int t = y - (k + x);
      // Java precedence evaluates the additions and subtractions first, then `^` left to right:
      // `(t - ((x + t) * 37 ^ (state + k))) ^ (rotateLeft(x, v & 0x1f) - (bitCount(state) ^ x))`.
      y = t - ((x + t) * 37 ^ state + k) ^ Integer.rotateLeft(x, v & 0x1f) - (Integer.bitCount(state) ^ x);
      x += y ^ y;
      int rounds = 3;
      do {
        // reverseBytes moves the small round counter into the top byte; for example, rounds = 3
        // becomes 0x03000000. The comparison therefore mostly reflects the high bits of y.
        if ((Integer.reverseBytes(rounds) ^ y) > 18) {
          k = k * k ^ y + v;
        } else {
          x = (Integer.reverseBytes(state) ^ x) - (x + rounds);
        }
      } while (--rounds > 0);
      // Only the low byte of the mixed word survives the cast.
      out[i] = (byte) (Integer.rotateLeft(x, 9) - y ^ k);
    }
    return out;
  }

  public long hashIntMatrixChained(int[][] m) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 141095105;
    int y = reverse ^ 0x868f0c1;

    final int RMAX = 16, CMAX = 16;
    int R = (m == null) ? 0 : Math.min(m.length, RMAX);
    for (int i = 0; i < R; i++) {
      if (m[i] == null) continue;
      int C = Math.min(m[i].length, CMAX);
      for (int j = 0; j < C; j++) {
        // Unlike the other two matrix hashes, this one reads each row left to right.
        int v = m[i][j];
        for (int k = 0; k < 2; k++) {
          int t;
          // For k = 0 this is x > 0. For k = 1 it is x + 1 > 1, which also fails when x + 1 wraps.
          if (x + k > k) {
            y |= x;
            t = x & 0x3ca;
          } else {
            t = y ^ k;
          }
          y ^= t;
        }
        x ^= y + v;
        int u = (Integer.highestOneBit(acc) ^ x) - (x - acc);
        y = u + (u - acc + ((x | acc) ^ x & 0xfb));
        for (int count = 3; count > 0; count--) {
          // acc - x equals acc only when x is 0, so the else branch runs only for a zero x.
          if (acc - x != acc) {
            y -= Integer.reverseBytes(acc) ^ x ^ y - x;
          } else {
            acc = acc + x + (x + x);
          }
        }
      }
    }
    return ((long) (Integer.rotateLeft(x, 29) ^ acc ^ y) << 32) ^ (x & 0xffffffffL);
  }

  public double[] mixDoublesWeighted(double[] a) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 141095269;
    int y = reverse ^ 0x868f165;
    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[cap];
    for (int i = 0; i < cap; i++) {
      long bits = Double.doubleToLongBits(a[i]);
      int lo = (int) bits;
      int shift = lo & 0x1f;
      int t = x ^ Integer.rotateRight(acc, shift);
      for (int k = 0; k < 4; k++) {
        // t is rebuilt from state and acc on each pass, so only y accumulates across the four
        // passes.
        t = this.state + acc;
        y ^= t + k ^ (t + t) * 741;
      }
      int z = acc + (((t | t) ^ t & 0x17b) - (t + lo));
      int count = 3;
      while (count > 0) {
        int left = count - 1;
        // z - z is always 0, so this tests whether t is zero.
        if (z - z == t) {
          z += Integer.rotateLeft(t, shift) ^ (Integer.reverseBytes(this.state) ^ t);
        } else {
          y += (z >> (left & 0x1f)) + (z ^ y);
        }
        count = left;
      }
      // Parsed as `t + ((t + z) * 517 + ((y & 0x138) ^ (y | lo)))`.
      x = t + ((t + z) * 517 + (y & 0x138 ^ (y | lo)));
      y = this.state * z - lo * z;
      acc = (z ^ x) + (y ^ y);
      double scale = ((Integer.rotateLeft(x, 23) ^ acc ^ y) & 0x7F) + 1.0;
      out[i] = a[i] * scale / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  public byte[] mixBytesSeeded(byte[] b, int seedInt) {
    int k = seedInt ^ state;
    int reverseBytes = Integer.reverseBytes(k);
    int x = 141095102;
    int y = reverseBytes ^ 0x868f0be;
    int cap = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[cap];
    for (int i = 0; i < cap; i++) {
      byte v = b[i];
      // Four passes; each pass either folds state and k into y or folds y and x into k, depending
      // on a comparison that uses the pass index r.
      for (int r = 0; r < 4; r++) {
        if (((x | r) ^ x & 0x3e5) > r) {
          y ^= ((state | x) ^ x & 0x79) + (k + k);
        } else {
          k += k ^ y ^ (Integer.bitCount(x) ^ x);
        }
      }
      int t = k - (state + x) * 357;
      for (int r = 0; r < 4; r++) {
        x ^= t - state;
        // t stays fixed for the four passes, while y feeds on its own byte-reversed value each
        // pass.
        y += (t + t) * 617 + (Integer.reverseBytes(y) ^ y);
      }
      int u = t - x * x;
      x += Integer.lowestOneBit(state) ^ x;
      k = u - (x - y);
      out[i] = (byte) (Integer.rotateLeft(x, 25) - y ^ k);
    }
    return out;
  }

  public int hashIntWithProbe(int v) {
    // A new IntMixer is created on every call, and its mixCount result is the only way the input v
    // enters this hash.
    IntMixer local = new IntMixer();
    int inner = local.mixCount(v);

    int x = this.state ^ inner;
    int y = Integer.reverseBytes(x) ^ 0x868f100;
    int z = 0x868f100 ^ x ^ y + 141095168;
    int w = x ^ ((z | y) ^ z & 0x16);
    int cur = this.state;

    // When this equality holds, y is rebuilt from the bit count of state; otherwise z absorbs the
    // byte-reversed state.
    if (((z | cur) ^ z & 0x29f) == inner) {
      int t = Integer.bitCount(cur) ^ z;
      y = t ^ this.state + t;
    } else {
      z -= Integer.reverseBytes(cur) ^ z;
    }

    // Parsed as `(rotateLeft(((inner + w) * 649 + (w >>> (y & 0x1f))) ^ z, 3) + y) ^ w`.
    return Integer.rotateLeft((inner + w) * 649 + (w >>> (y & 0x1f)) ^ z, 3) + y ^ w;
  }

  public int scrambleIntSalted(int v) {
    int m1 = state ^ v;
    int reverseBytes = Integer.reverseBytes(m1);
    int y = 141094994;
    int z = reverseBytes ^ 0x868f052;

    int x;
    // Signed comparison: the left shift can make z negative, so large inputs v often take the else
    // branch.
    if (z << (state & 0x1f) >= v) {
      y = 0x868f052 ^ m1 * m1;
      x = (z ^ y) - (y + z) * 937;
    } else {
      x = (m1 & 0x274 ^ (m1 | m1)) + ((z | z) ^ z & 0x41);
    }

    int m5 = x * z - (z + y) * 233;
    int rotated = Integer.rotateRight(z, z & 0x1f);
    int shift = y & 0x1f;
    int m6 = rotated - (Integer.rotateRight(m5, shift) - (rotated >> (state & 0x1f)));
    Integer.highestOneBit(v);

    // shift and m6 do not change inside this loop, so each of the three rounds applies the same
    // operands to the growing m5.
    for (int i = 0; i < 3; i++) {
      m5 += m5 << shift ^ y - m6;
    }

    return Integer.rotateLeft(y, 20) ^ m5 ^ m6;
  }

  public double[] mixDoublesScaledAlt(double[] a) {
    int acc = this.state;
    Integer.reverse(acc);

    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[cap];
    int x = 141095337;

    for (int i = 0; i < cap; i++) {
      Double.doubleToLongBits(a[i]);

      int[] vec = new int[4];
      int t = this.state ^ acc;
      vec[0] = Integer.reverse(x) ^ x;
      vec[1] = (this.state + acc) * 207;
      vec[2] = x - t;
      vec[3] = (acc | x) ^ acc & 0x17f;
      // Each pass replaces t, so the t leaving the loop is (vec[3] + acc) * 905.
      for (int k = 0; k < 4; k++) {
        t = (vec[k] + acc) * 905;
      }
      acc -= Integer.rotateRight(t, t & 0x1f);
      x ^= t;
      int rounds = 3;
      do {
        // Three rounds; the rotation amount comes from the round counter (3, 2, 1), and one branch
        // feeds acc while the other feeds t.
        if (Integer.rotateRight(t, rounds & 0x1f) <= t) {
          acc ^= (Integer.lowestOneBit(x) ^ x) - (t - acc);
        } else {
          t += (acc | x) ^ acc & 0x322;
        }
      } while (--rounds > 0);
      int last = t + (Integer.rotateLeft(t, x & 0x1f) - x * x);
      double scale = ((Integer.rotateLeft(x, 1) - last ^ acc) & 0x7F) + 1.0;

      // The divisor here is |last| + 1, not |y| + 1; it stays at least 1. The input value enters
      // the result only through the multiplication.
      out[i] = a[i] * scale / (Math.abs((double) last) + 1.0);
    }
    return out;
  }

  public long hashLongArray(long[] a) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 141094950;
    int y = reverse ^ 0x868f026;

    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < cap; i++) {
      long u = a[i];
      // Each long is folded to an int by XORing its upper and lower halves before mixing.
      int lo = (int) (u ^ (u >>> 32));

      int m2 = (this.state + y) * 289 - x * lo ^ ((x | lo) ^ x & 0x3bb);
      int m1 = x + (m2 << (m2 & 0x1f));
      acc = m2 + ((m1 | m1) ^ m1 & 0x23d);
      x = m1 ^ lo;
      int m = y ^ x;

      // y does not change inside this loop, so all three rounds use the same shift and the same m.
      for (int k = 0; k < 3; k++) {
        acc ^= acc >> (y & 0x1f) ^ m;
      }

      y = ((lo | y) ^ y & 0x3ac) - (x - x);
    }

    // The high word carries the final mix and the low word carries x, masked so its sign does not
    // reach the high half.
    return ((long) (Integer.rotateLeft(x, 19) - y ^ acc) << 32) ^ (x & 0xffffffffL);
  }

  public int scrambleIntRounds(int v) {
    int x = this.state ^ v;
    int y = Integer.reverse(x) ^ 0x868f222;
    int t = 0x868f222 ^ (141095458 >> (x & 0x1f)) - this.state * 141095458;
    int ax = y << (y & 0x1f);

    int rounds = 3;
    int cur;
    do {
      cur = this.state;
      // Compares the wrapped product (x + state) * 307 with x; the else branch changes x, so later
      // rounds see a different x.
      if ((x + cur) * 307 == x) {
        t ^= t + cur;
      } else {
        x -= x * cur ^ (x + ax) * 829;
      }
    } while (--rounds > 0);

    int m = ax + ax * v;

    int u;
    // The branch depends on a signed comparison with t; the first branch recomputes both u and t.
    if (((m | cur) ^ m & 0x16e) > t) {
      u = Integer.rotateLeft(t, v & 0x1f) ^ (x & 0x339 ^ (x | cur));
      t = u & 0x1de ^ (u | m);
    } else {
      u = x - t ^ x;
    }

    return u ^ Integer.rotateLeft(t - Integer.rotateRight(t, u & 0x1f), 24) - m;
  }

  public int[] mixIntsSimple(int[] a) {
    int acc = this.state;
    Integer.reverse(acc);

    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[cap];

    for (int i = 0; i < cap; i++) {
      int v = a[i];
      int cur = this.state;

      // Parsed with `&` first, then `*` and `+` inside the XOR chain: `(acc | cur) ^ (acc & 0x34)
      // ^ (141095525 * cur) ^ (141095525 + cur)`.
      int t = (acc | cur) ^ acc & 0x34 ^ 141095525 * cur ^ 141095525 + cur;
      int k = acc - (141095525 * acc + 1031902038);
      Integer.reverseBytes(cur);
      // Each round sets k to k * (1 + k), wrapping. For example, a start of k = 2 becomes 6, then
      // 42, then 1806.
      for (int r = 0; r < 3; r++) {
        k += k * k;
      }
      acc = k - (Integer.rotateLeft(141095525, t & 0x1f) ^ (t + t) * 419);

      out[i] = Integer.rotateLeft(141095525, 15) ^ acc ^ t;
    }
    return out;
  }

  public int findIndexByRotation(int[] a, int target) {
    int reverse = Integer.reverse(this.state ^ target);
    int x = 141094877;
    int y = reverse ^ 0x868efdd;
    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    // A later match overwrites idx, so the result is the last matching index, or -1.
    int idx = -1;
    for (int i = 0; i < cap; i++) {
      int v = a[i];
      int t = Integer.rotateLeft(x, ((y | x) ^ y & 0x1c ^ x - y) & 0x1f)
          + Integer.rotateRight(y, y & 0x1f);
      int cur = this.state;
      int u = t - (x + cur) * 621;
      int w;
      // Only when these masked bits equal 24 does x change, and that change carries the input v
      // into x.
      if (((x | u) ^ x & 0x1f) == 24) {
        x = u - v;
        w = u + (Integer.reverse(y) ^ x);
      } else {
        w = u - ((y | cur) ^ y & 0x8a);
      }
      if ((Integer.rotateLeft(x, 22) - y ^ w) == target) idx = i;
    }
    return idx;
  }

  public byte[] mixBytesRotated(byte[] b, int keyInt) {
    int k = keyInt ^ this.state;
    int reverseBytes = Integer.reverseBytes(k);
    int x = 141095422;
    int y = reverseBytes ^ 0x868f1fe;
    int cap = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[cap];
    for (int i = 0; i < cap; i++) {
      byte v = b[i];
      int t = x ^ ((y | v) ^ y & 0x45);
      int rounds = 2;
      do {
        // A wrapped multiply test; when y * k equals k, k is changed instead of y, so the next
        // round may take the other branch.
        if (y * k != k) {
          y += this.state + t;
        } else {
          int cur = this.state;
          k = k ^ Integer.highestOneBit(cur) ^ ((y | cur) ^ y & 0x9e);
        }
      } while (--rounds > 0);
      y -= Integer.rotateRight(y, this.state & 0x1f) - (t >> (k & 0x1f));
      k ^= t;
      x = (t ^ Integer.highestOneBit(v)) + (y + k) * 685;
      out[i] = (byte) (Integer.rotateLeft(x, 24) + y ^ k);
    }
    return out;
  }

  public long mixedGcd(int first, int second) {
    int k = first ^ second ^ this.state;
    int y = Integer.bitCount(k) ^ 0x868f000;
    int t = y + (k * y + ((k | k) ^ k & 0xec));
    int cur = this.state;
    int u = k + ((141094912 + cur) * 687 - (Integer.lowestOneBit(cur) ^ t));
    int w = 0x868f000 ^ 141094912 << (this.state & 0x1f);
    int count = 2;
    // Two passes with left = 1 and then 0. The second pass multiplies t by 0, so u ends as w ^ t.
    while (count > 0) {
      int left = count - 1;
      u = t * left ^ (w ^ t);
      count = left;
    }
    int z = u ^ w - t - (w - w);
    int r = t + (w >>> (w & 0x1f) ^ (z ^ first));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
    // masked byte plus 1 makes p and q at least 1, so the remainder never divides by zero.
    long p = Math.abs((long) first) + (z & 0xff) + 1L;
    long q = Math.abs((long) second) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (q != 0L) {
      // Example: with p = 12 and q = 18, the loop gives (18, 12), then (12, 6), then (6, 0),
      // returning a gcd of 6 before the final XOR.
      long rem = p % q;
      p = q;
      q = rem;
    }
    // The int expression is sign-extended to long before it is XORed with the gcd.
    return p ^ (z ^ Integer.rotateLeft(w, 9) + r);
  }

  public String scrambleStringAscii(String s) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 141095599;
    int y = bitCount ^ 0x868f2af;

    StringBuilder sb = new StringBuilder();
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    // One output character is produced per input position, for up to 64 positions.
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      for (int k = 0; k < 2; k++) {
        if (((y | k) ^ y & 0x19d) <= acc) {
          x += (acc + x) * 797;
        } else {
          acc += Integer.rotateLeft(y, this.state & 0x1f) ^ Integer.rotateLeft(x, this.state & 0x1f);
        }
      }
      int t = y << (x & 0x1f);
      y = (t | t) ^ t & 0x252 ^ acc >> (t & 0x1f);
      x = (t + y) * 663;

      // Six mixed bits plus 32 give a code in 32..95, the printable range from space to
      // underscore.
      int scored = (((Integer.rotateLeft(x, 8) ^ acc ^ y) & 0x3F) + 32);
      sb.append((char) scored);
    }
    return sb.toString();
  }

  public Map<Integer, List<Integer>> bucketInts10(int[] a) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 141095216;
    int y = reverseBytes ^ 0x868f130;

    int cap = (a == null) ? 0 : Math.min(a.length, 32);

    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < cap; i++) {
      int v = a[cap - 1 - i];

      int m = x - acc * y;
      acc ^= acc * v;
      y ^= (m | y) ^ m & 0x324;
      int rounds = 3;
      do {
        acc -= Integer.reverseBytes(y) ^ m;
        y -= (y ^ rounds) - y * acc;
      } while (--rounds > 0);
      x = m + Integer.rotateLeft(acc, y & 0x1f);
      for (int k = 0; k < 2; k++) {
        y = acc + acc;
      }
      // Masking the sign bit keeps the bucket in 0..9; elements are consumed last to first, as in
      // bucketInts12.
      int bucket = ((Integer.rotateLeft(x, 10) - y ^ acc) & 0x7fffffff) % 10;
      map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
    }
    return map;
  }

  public Map<Integer, List<Integer>> bucketInts8Sorted(int[] a) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 141095130;
    int y = bitCount ^ 0x868f0da;

    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    // TreeMap makes the returned buckets iterate in ascending key order, between 0 and 7.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < cap; i++) {
      int v = a[i];

      if (y - this.state <= acc) {
        int accShift = acc & 0x1f;
        x = Integer.rotateLeft(y, accShift);
        y -= (x >>> accShift) + acc * acc;
      } else {
        acc = acc * x + (acc << (y & 0x1f));
      }

      int shift = v & 0x1f;
      // `<<` binds tighter than `&`, so s is the low two bits of x shifted by the element's low
      // five bits.
      int s = x << shift & 3;
      if (s != 0) {
        if (s != 1) {
          // Reached for s = 2 or 3: s = 2 uses the multiply form, and s = 3 uses the unsigned
          // shift of y.
          acc ^= s != 2 ? y >>> (x & 0x1f) : acc * x ^ x * v;
        } else {
          y -= x - v;
        }
      } else {
        acc = Integer.rotateLeft(y, acc & 0x1f) + Integer.rotateLeft(y, this.state & 0x1f);
      }
      int t = y - (this.state ^ acc);
      int u = t ^ Integer.rotateRight(x, shift) + ((t | x) ^ t & 0x3c9);
      x += (x | v) ^ x & 0x32c;
      y = u + ((Integer.bitCount(x) ^ acc) + Integer.rotateRight(u, shift));

      int bucket = ((Integer.rotateLeft(x, 29) - y ^ acc) & 0x7fffffff) % 8;
      map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
    }
    return map;
  }

  public String scrambleStringMixed(String s) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 141094957;
    int y = bitCount ^ 0x868f02d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // The bit count of the character, XORed with x, selects one of three updates through its low
      // two bits.
      int sel = (Integer.bitCount(c) ^ x) & 3;
      if (sel != 0) {
        if (sel != 1) {
          acc ^= Integer.lowestOneBit(acc) ^ y;
        } else {
          x -= Integer.rotateRight(y, this.state & 0x1f);
        }
      } else {
        y = Integer.rotateRight(y, c & 0x1f) ^ x >> (x & 0x1f);
      }
      y += Integer.rotateLeft(y, x & 0x1f);
      int t = x ^ this.state * acc;
      int shift = t & 0x1f;
      int u = (acc >>> shift) - Integer.rotateLeft(t, shift);
      acc = (u << (acc & 0x1f)) + (Integer.highestOneBit(u) ^ y);
      // The last two bracketed terms are identical and cancel, so x becomes u + (acc ^ u).
      x = u + (acc ^ u) - ((Integer.reverseBytes(this.state) ^ y) - (Integer.reverseBytes(this.state) ^ y));
      // Each output character falls in 32..95, as in scrambleStringAscii.
      sb.append((char) (((Integer.rotateLeft(x, 10) ^ acc ^ y) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public double[] mixDoublesFolded(double[] a) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 141095586;
    int y = reverse ^ 0x868f2a2;
    int cap = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[cap];
    for (int i = 0; i < cap; i++) {
      Double.doubleToLongBits(a[i]);
      for (int k = 0; k < 3; k++) {
        acc ^= acc - acc;
      }
      int cur = this.state;
      // Parsed as `acc ^ ((x & 0x12f ^ (x | acc)) + (y ^ cur))`.
      int t = acc ^ (x & 0x12f ^ (x | acc)) + (y ^ cur);
      acc = t >> (t & 0x1f) ^ y + cur;
      int u = (acc | y) ^ acc & 0x177;
      x = u ^ u - cur;
      // Scale is again 1..128 and the divisor is |y| + 1, as in the other double mixers.
      double scale = ((Integer.rotateLeft(x, 15) ^ acc ^ y) & 0x7F) + 1.0;
      out[i] = a[i] * scale / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 141095616;
    int y = bitCount ^ 0x868f2c0;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map, and a null prefix is treated as empty.
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", so null keys still hash and tag without
      // throwing.
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int cur = this.state;
      int t = x - ((acc | cur) ^ acc & 0x2c4);
      int u = y - ((hashCode ^ acc) - (y + acc));
      int w = u + (t >> (u & 0x1f) ^ (cur ^ u));
      // Within each pass w absorbs t's bits without its top set bit, then t is XORed with w -
      // state, because the `w - w` term is zero.
      for (int k = 0; k < 3; k++) {
        w += Integer.highestOneBit(t) ^ t;
        t ^= w - w + (w - this.state);
      }
      y = w + t;
      x = t ^ (y * t ^ (Integer.bitCount(acc) ^ t));
      // Each new key is prefix + original key + the mixed int in unsigned hex (1 to 8 digits, no
      // leading zeros). Output order follows the input map's iteration, and if two tagged keys
      // coincide, the later put overwrites the earlier one.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 15) + y ^ acc), String.valueOf(entry.getValue()));
    }
    return out;
  }

  public Map<String, String> tagMapKeysRotated(Map<String, String> map, String prefix) {
    int acc = this.state;
    int x = Integer.reverse(acc) ^ 0x868f29a;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
      int[] vec = new int[4];
      Map.Entry<String, String> entry = iterator.next();
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      // acc changes before each entry, and x carries over between entries, so the suffix for a key
      // depends on every entry iterated before it.
      acc += Integer.rotateRight(acc, 26) - (141095578 >> (x & 0x1f));
      int t = x + (acc * acc ^ this.state * x);
      int u = t - (Integer.rotateRight(t, hashCode & 0x1f) + (acc + acc) * 831);
      vec[0] = u ^ u;
      vec[1] = Integer.lowestOneBit(this.state) ^ acc;
      vec[2] = u ^ 0x868f29a;
      vec[3] = 141095578 >> (acc & 0x1f);
      for (int k = 0; k < 4; k++) {
        acc ^= Integer.rotateRight(141095578, 26) + (vec[k] + u) * 161;
      }
      x = u ^ (Integer.reverse(acc) ^ u ^ 141095578 * acc);
      // Same key format as tagMapKeys; values are stringified with String.valueOf, so null values
      // become "null".
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(141095578, 16) + x ^ acc),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  public long mixedGcdAlt(int first, int second) {
    int k = first ^ second ^ state;
    int reverseBytes = Integer.reverseBytes(k);
    int x = 141095602;
    int y = reverseBytes ^ 0x868f2b2;
    int count = 3;
    while (count > 0) {
      int left = count - 1;
      // Three passes with left = 2, 1, 0; the wrapped product decides whether x or k is updated.
      if ((x + left) * 63 < left) {
        x += (Integer.highestOneBit(state) ^ k) - k * y;
      } else {
        k += (y ^ left) - (x - k);
      }
      count = left;
    }
    // x ^ x is 0, so the second term vanishes and t is `(x | x) ^ (x & 0x2db)`.
    int t = ((x | x) ^ x & 0x2db) - (x ^ x) * y;
    int u = Integer.rotateLeft(x, x & 0x1f) ^ y * first ^ x;
    // As in mixedGcd, p and q are at least 1 and are widened to long before Math.abs.
    long p = Math.abs((long) first) + (t & 0xff) + 1L;
    long q = Math.abs((long) second) + (x & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    return p ^ (u ^ (Integer.rotateLeft(x, 26) ^ t));
  }

  public int scrambleIntBranched(int v) {
    int x = this.state ^ v;
    int y = Integer.reverse(x) ^ 0x868f026;
    int z = y + (y + v + Integer.rotateRight(141094950, y & 0x1f));
    int cur = this.state;
    int t = (141094950 >> (cur & 0x1f)) - (z & 0x37d ^ (z | 0x868f026));
    int u = 141094950 + ((x ^ t) + (x + x) * 779);
    int shift = v & 0x1f;
    int w = x ^ (cur + t) * 373 - (t >>> shift);
    // The low two bits of `(t | v) ^ (t & 0x24d)` choose whether u, w or both pass unchanged into
    // the result.
    int sel = ((t | v) ^ t & 0x24d) & 3;
    if (sel != 0) {
      if (sel != 1) {
        u = (w + t) * 73;
      } else {
        w = (w ^ Integer.reverse(w)) + ((w | t) ^ w & 0x38);
      }
    } else {
      w -= Integer.rotateRight(u, shift) ^ u - u;
    }
    int r = t + (t - v);
    // Parsed as `(rotateLeft(u, 18) + r) ^ w`.
    return Integer.rotateLeft(u, 18) + r ^ w;
  }

  public String scrambleStringReversed(String s) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 141095028;
    int y = reverseBytes ^ 0x868f074;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Walks the first 64 characters from last to first, so the output string mirrors the input
      // order.
      char c = s.charAt(n - 1 - i);
      acc -= acc >>> (y & 0x1f);
      int cur = this.state;
      int t = y + ((y + cur) * 95 - (y + y) * 425);
      y = t ^ acc + t;
      int sq = acc * acc;
      x = x + ((cur | acc) ^ acc & 0x39e ^ sq) + (((y | c) ^ y & 0x31d) + (Integer.reverse(c) ^ acc));
      int count = 1;
      // One pass with left = 0, so the test is sq == 0. highestOneBit(0) is 0, so the else arm
      // subtracts acc.
      while (count > 0) {
        int left = count - 1;
        x -= sq == left ? Integer.rotateRight(x, this.state & 0x1f) - (x + acc) * 51 : Integer.highestOneBit(left) ^ acc;
        count = left;
      }
      // Six bits of the mix plus 32 give a character in 32..95.
      sb.append((char) (((Integer.rotateLeft(x, 9) + y ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }
}
