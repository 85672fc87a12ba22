/*
 * Deterministic integer-mixing routines that turn strings, int and long arrays, int matrices, byte
 * arrays and string maps into hashes, weighted bucket tallies, bucket groupings, chunk splits,
 * printable strings and packed longs. Each method seeds its local state from the public seed field
 * plus fixed constants. It then walks a capped prefix of its input (64 characters, 32 elements, or
 * 16 rows by 16 columns), updates that state once per element and derives its output from it. No
 * method writes a field or calls another method of this class, so apart from mixWithHelper's call
 * into HashMixer10 the results depend only on the arguments and seed. Assigning seed between calls
 * changes every result. Inputs are only read, null inputs are treated as empty, and every returned
 * array, list, map or string is newly created.
 */
package hashing15;

import app.hash69.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher6 {
  /**
   * Starting state read by every method; because it is public and mutable, any caller can change
   * what all methods return.
   */
  public int seed = 827507;
  public final long baseKey = 628658007L;

  /**
   * Hashes one int together with seed; the same x and seed always give the same result.
   */
  public int mixInt(int x) {
    int y = x ^ this.seed;
    int e = Integer.bitCount(y);
    int u = 628658320;
    int w = e ^ 0x25789090;
    int z = y >>> (this.seed & 31);
    // Runs three rounds with i = 3, 2, 1. Subtraction binds tighter than shifts and shifts tighter
    // than XOR, so the update is (w - seed) ^ (u >>> i).
    for (int i = 3; i > 0; i = i - 1) {
      u ^= w >> (w & 31);
      w = w - this.seed ^ u >>> (i & 31);
    }
    // Multiplication wraps on overflow, so the branch is chosen by the wrapped product, not by the
    // true one.
    if ((w + this.seed) * 729 <= w) {
      // z ^ u ^ z cancels the two z terms, so this sets z to u.
      z ^= u ^ z;
    } else {
      Integer.highestOneBit(this.seed);
    }
    int t = z + z;
    int r = t ^ (u + t) * 351;
    // & binds tighter than ^, so the subtracted term is r with the bits of 0x244 cleared, and q
    // ends up as r & 0x244; for example, r = 0x245 gives q = 0x244.
    int q = r - ((r | r) ^ r & 0x244);
    return z ^ Integer.rotateLeft(u ^ (z ^ z), 21) ^ q;
  }

  // Splits the text into chunks at positions picked by a rolling hash.
  public List<String> splitChunks(String text) {
    int z = this.seed;
    int bits = Integer.bitCount(z);
    int y = 628658933;
    int u = bits ^ 0x257892f5;
    if (text == null) {
      text = "";
    }
    // Only the first 64 characters are read, so the chunks join back to the text cut to at most 64
    // characters.
    int max = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i = i + 1) {
      int c = text.charAt(i);
      for (int k = 0; k < 4; k = k + 1) {
        y ^= y - z;
      }
      u -= u * z;
      int t = z ^ Integer.lowestOneBit(this.seed);
      y ^= u - this.seed - (u ^ y);
      z = t ^ y >> (t & 31);
      sb.append((char) c);
      // A boundary falls after the current character when bits 1 and 2 of the mixed value are both
      // zero. The character is appended first, so every emitted chunk is non-empty.
      if (((Integer.rotateLeft(y, 8) + u ^ z) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk; empty or null text gives an empty list.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over ten weighted buckets, reading them from last to first.
   */
  public int[] charHistogram(String text) {
    int z = this.seed;
    int bits = Integer.bitCount(z);
    int y = 628658987;
    int u = bits ^ 0x2578932b;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    int[] out = new int[10];
    for (int i = 0; i < max; i = i + 1) {
      int c = text.charAt(max - 1 - i);
      int t = y + Integer.rotateLeft(z, z & 31);
      for (int j = 3; j > 0; j = j - 1) {
        if ((u + t) * 369 > u) {
          t += Integer.reverse(t) ^ t;
        } else {
          z ^= Integer.highestOneBit(t);
        }
      }
      u -= z + c;
      y = t ^ ((z | u) ^ z & 0x2a9);
      // Parses as (z | c) ^ (z & 0x3c8) compared with c; the outcome decides whether z is rebuilt
      // from y and u or only adjusted by c.
      if (((z | c) ^ z & 0x3c8) >= c) {
        z = y - u;
        u += c ^ y ^ (y + y) * 683;
      } else {
        z -= c ^ u;
      }
      // Clearing the sign bit keeps the argument non-negative, so b lands in 0..9.
      int b = Math.floorMod((Integer.rotateLeft(y, 28) + u ^ z) & 2147483647, 10);
      // Each character adds a weight of 1 to 4 taken from u's low two bits, so the counts sum to
      // between max and 4 * max.
      out[b] = out[b] + ((u & 3) + 1);
    }
    return out;
  }

  /**
   * Folds up to 32 longs, from last to first, into one long. Its high half mixes y, z and u, and
   * its low half is y.
   */
  public long foldLongs(long[] arr) {
    int z = this.seed;
    int rev = Integer.reverse(z);
    int y = 628658086;
    int u = rev ^ 0x25788fa6;
    int n = 0;
    if (arr != null) {
      n = Math.min(arr.length, 32);
    }
    for (int i = 0; i < n; i = i + 1) {
      long v = arr[n - 1 - i];
      // Shifts bind tighter than XOR, so this XORs the two 32-bit halves into one int; for
      // example, v = 0x0000000100000002 gives x = 3.
      int x = (int) (v ^ v >>> 32);
      int p = u ^ (y + z) * 577 - (y - u);
      int h = Integer.highestOneBit(y) ^ p;
      int q = p - (h ^ h) + (h - x + ((z | x) ^ z & 0x1cd));
      if (z - h != x) {
        z -= (h + z) * 297 + (q >>> (q & 31));
        y = h - (Integer.rotateRight(z, x & 31) + ((this.seed | h) ^ h & 0x2b5));
      } else {
        y = h + z * q;
      }
      u = q + (q + y) * 23;
    }
    // << binds tighter than ^, so the mixed int fills bits 32..63 and the masked y fills bits
    // 0..31 without sign extension. A null or empty array returns the packing of the starting
    // state.
    return (long) (Integer.rotateLeft(y, 30) ^ z ^ u) << 32 ^ (y & 0xffffffffL);
  }

  /**
   * Tallies the first 64 characters, from last to first, into twelve weighted buckets (weights 1
   * to 4).
   */
  public int[] digestChars(String text) {
    int z = this.seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658183;
    int u = rb ^ 0x25789007;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    int[] out = new int[12];
    for (int i = 0; i < max; i = i + 1) {
      int c = text.charAt(max - 1 - i);
      int t = z - Integer.rotateLeft(y, u & 31);
      // Rotating t by the character's low five bits is how the text enters the state; y and u are
      // then derived from z.
      z = t - Integer.rotateRight(t, c & 31);
      for (int j = 4; j > 0; j = j - 1) {
        y -= z + y;
        u = z + this.seed + (y << (z & 31));
      }
      y ^= (z + z) * 349 - (u >> (this.seed & 31));
      // Clearing the sign bit before floorMod keeps b in 0..11.
      int b = Math.floorMod((Integer.rotateLeft(y, 11) + u ^ z) & 2147483647, 12);
      out[b] = out[b] + ((u & 3) + 1);
    }
    return out;
  }

  /**
   * Hashes one int; the result depends only on x and seed.
   */
  public int mixWord(int x) {
    int y = this.seed ^ x;
    int u = Integer.reverse(y) ^ 0x257890bd;
    for (int i = 3; i > 0; i = i - 1) {
      // Each round replaces y: highestOneBit leaves at most one bit set, and that bit is then
      // XORed with the constant. & binds tighter than ^ inside the subtraction.
      y = Integer.highestOneBit(y - ((y | 0x257890bd) ^ y & 0x37f)) ^ 0x257890bd;
    }
    // The rotation distance is x's low five bits, 0..31.
    int s = x & 31;
    int p = Integer.rotateRight(u, s) - (0x257890bd ^ Integer.lowestOneBit(this.seed));
    int q = y - (Integer.rotateRight(u, s) - (u << (u & 31)));
    int r = Integer.bitCount(x) ^ p ^ (this.seed + u) * 535 ^ p;
    int w = q - (Integer.reverse(x) ^ u ^ r >> (q & 31));
    return Integer.rotateLeft(r, 18) - u ^ w;
  }

  /**
   * Assigns up to 32 values, in input order, to buckets 0..13 chosen by the running state. Each
   * value is stored XORed with that step's u, not as it was given.
   */
  public Map<Integer, List<Integer>> groupByModulo14(int[] arr) {
    int z = this.seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658516;
    int u = rb ^ 0x25789154;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // A TreeMap returns the buckets in ascending key order, and only buckets that received a value
    // appear.
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i = i + 1) {
      int v = arr[i];
      int p = z + (((y | z) ^ y & 0x11e) + (z + z) * 825);
      int q = p ^ (Integer.highestOneBit(y) ^ u ^ y - p);
      y ^= u >>> (v & 31) ^ ((y | q) ^ y & 0x215);
      if ((q + v) * 321 > u) {
        u ^= y + u - (u << (u & 31));
        q = (q + q) * 781;
      } else {
        y ^= q + y - (this.seed + y);
      }
      z = q + this.seed;
      u -= Integer.rotateRight(u, this.seed & 31) ^ y - this.seed;
      for (int j = 0; j < 3; j = j + 1) {
        u += (this.seed | z) ^ z & 0x111;
        z -= u * y;
      }
      int b = Math.floorMod((Integer.rotateLeft(y, 12) + u ^ z) & 2147483647, 14);
      // Creates a bucket's list on first use, so every key maps to a non-empty list holding values
      // in processing order.
      List<Integer> list = out.get(b);
      if (list == null) {
        list = new ArrayList<>();
        out.put(b, list);
      }
      list.add(v ^ u);
    }
    return out;
  }

  /**
   * Folds a ragged int matrix row by row, reading at most 16 rows and the first 16 entries of each
   * row.
   */
  public long foldMatrix(int[][] m) {
    int z = this.seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658721;
    int u = rb ^ 0x25789221;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i = i + 1) {
      int[] row = m[i];
      // Null rows are skipped without touching state, so a null row and an empty row fold the same
      // way.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j = j + 1) {
        int v = m[i][j];
        // Parses as (z >> (seed & 31)) & 3. k picks which first update applies; for k == 2,
        // neither y nor u changes before the shared steps.
        int k = z >> (this.seed & 31) & 3;
        if (k == 0) {
          y = z ^ Integer.highestOneBit(v) ^ y;
        } else if (k == 1) {
          u += z ^ Integer.reverseBytes(v) ^ z + z;
        } else if (k == 3) {
          y = z - this.seed - z * v;
        }
        int t = y + u;
        int w = u ^ Integer.reverseBytes(y) ^ Integer.rotateRight(t, this.seed & 31);
        u = w + (((t | y) ^ t & 0x3b1) + (y ^ w));
        z = t - (Integer.rotateLeft(t, this.seed & 31) - (v ^ t));
      }
    }
    // High half is the mixed int, low half is y as an unsigned 32-bit value.
    return (long) (Integer.rotateLeft(y, 6) ^ z ^ u) << 32 ^ (y & 0xffffffffL);
  }

  /**
   * Folds up to 32 longs in forward order, splitting each into halves XORed into one int as in
   * foldLongs.
   */
  public long foldLongArray(long[] arr) {
    int z = this.seed;
    int rev = Integer.reverse(z);
    int y = 628658772;
    int u = rev ^ 0x25789254;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i = i + 1) {
      long v = arr[i];
      int x = (int) (v ^ v >>> 32);
      int t = u + y;
      // * binds tighter than &, so k is (t * 397) & 3; the values 2 and 3 both take the last
      // branch.
      int k = t * 397 & 3;
      if (k == 0) {
        y ^= x;
      } else if (k == 1) {
        u = y - z - Integer.rotateLeft(u, this.seed & 31);
      } else {
        u -= t * 577;
      }
      int p = u - (y - y);
      int q = p + p;
      y = y ^ (q ^ y - this.seed) ^ z + p;
      u = Integer.rotateRight(p, this.seed & 31);
      z = (Integer.reverse(u) ^ u) - (z >>> (z & 31));
    }
    return (long) (Integer.rotateLeft(y, 30) + u ^ z) << 32 ^ (y & 0xffffffffL);
  }

  /**
   * Hashes the first 64 characters from last to first; seedOverride is XORed with seed to form the
   * starting z.
   */
  public int hashStringSeeded(String text, int seedOverride) {
    int z = seedOverride ^ this.seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658805;
    int u = rb ^ 0x25789275;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    for (int i = 0; i < max; i = i + 1) {
      int c = text.charAt(max - 1 - i);
      // z is reset to zero on every step, so k equals u & 3 and z carries nothing between
      // characters.
      z = u ^ u;
      int k = (z ^ u) & 3;
      if (k == 0) {
        u += Integer.rotateLeft(y, y & 31);
      } else if (k == 1) {
        z += z + z;
      } else if (k == 2) {
        u -= z >> (z & 31);
      } else if (k == 3) {
        y += this.seed ^ z;
      } else {
        u -= y + c - (z + c);
      }
      // Parses as (y + u * c) << (c & 31), so the character sets both a multiplier and a shift
      // distance of 0..31.
      y = y + u * c << (c & 31);
    }
    // For empty text the result comes from the starting y, u and z, so seedOverride still affects
    // it.
    return Integer.rotateLeft(y, 17) - u ^ z;
  }

  /**
   * Groups up to 32 values, read from last to first, into buckets 0..10. The LinkedHashMap keeps
   * buckets in the order they were first hit.
   */
  public Map<Integer, List<Integer>> groupIntsLinked(int[] arr) {
    int z = this.seed;
    int y = Integer.reverseBytes(z) ^ 0x25788ff9;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i = i + 1) {
      int v = arr[n - 1 - i];
      int t = y ^ Integer.bitCount(z);
      for (int k = 4; k > 0; k = k - 1) {
        if ((0x25788ff9 ^ t) < 23) {
          z ^= this.seed * t;
        } else {
          t += 628658169 - z;
        }
      }
      int h = t ^ 628658169 * t;
      y = h ^ (z + h) * 251 + (this.seed + h) * 561;
      // The bucket mixes a fixed rotated constant with y and z; clearing the sign bit keeps b in
      // 0..10.
      int b = Math.floorMod((Integer.rotateLeft(628658169, 1) + y ^ z) & 2147483647, 11);
      List<Integer> list = out.get(b);
      if (list == null) {
        list = new ArrayList<>();
        out.put(b, list);
      }
      // The stored value is v ^ y, so getting v back needs the y of that same step.
      list.add(v ^ y);
    }
    return out;
  }

  /**
   * Tallies the first 64 characters, from last to first, into three weighted buckets.
   */
  public int[] tallyChars(String text) {
    int z = this.seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658212;
    int u = rb ^ 0x25789024;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    int[] out = new int[3];
    for (int i = 0; i < max; i = i + 1) {
      int c = text.charAt(max - 1 - i);
      int t = z - z * u;
      int s = t & 31;
      int p = y ^ Integer.rotateLeft(t, s);
      int q;
      // Parses as (p | seed) ^ (p & 0x18b) compared with t, which chooses how q is formed.
      if (((p | this.seed) ^ p & 0x18b) <= t) {
        q = t ^ Integer.rotateLeft(t, s);
        p += Integer.highestOneBit(q) ^ q;
      } else {
        q = t + (p >>> (this.seed & 31));
      }
      // Three passes; each one either advances u or reworks q, depending on whether p - u exceeds
      // the pass index.
      for (int k = 0; k < 3; k = k + 1) {
        if (p - u > k) {
          u += (Integer.bitCount(u) ^ u) - (this.seed + p) * 397;
        } else {
          q -= Integer.rotateLeft(q, p & 31) - this.seed * p;
        }
      }
      z = q - (q + q ^ ((q | u) ^ q & 0x24a));
      y = p + (c + u);
      // b is 0, 1 or 2; each character adds 1 to 4 to that bucket.
      int b = Math.floorMod((Integer.rotateLeft(y, 14) - u ^ z) & 2147483647, 3);
      out[b] = out[b] + ((u & 3) + 1);
    }
    return out;
  }

  /**
   * Scans up to 32 elements and returns the position whose running mix equals target. It returns
   * -1 when none matches or arr is null.
   */
  public int indexOfMatch(int[] arr, int target) {
    int y = this.seed ^ target;
    Integer.bitCount(y);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    int z = 628658675;
    for (int i = 0; i < n; i = i + 1) {
      int v = arr[i];
      for (int k = 0; k < 3; k = k + 1) {
        Integer.reverseBytes(this.seed);
      }
      Integer.rotateLeft(y, v & 31);
      z = z * y ^ Integer.rotateLeft(z, this.seed & 31);
      int r = y ^ z;
      for (int j = 4; j > 0; j = j - 1) {
        if ((r + z) > 28) {
          y = (y + z) * 161;
        } else {
          z = z * this.seed ^ ((r | z) ^ r & 0x5c);
        }
      }
      int mix = y ^ Integer.rotateLeft(z, 8) + r;
      // idx is overwritten on each hit, so with several matches the last one is returned. The mix
      // depends on all earlier steps, so equal elements at different positions can give different
      // mixes.
      if (mix == target) idx = i;
    }
    return idx;
  }

  /**
   * The parameter seed shadows the field, which is reached through this.seed; the parameter both
   * perturbs the state and sets the list length.
   */
  public List<Long> generateLongs(int seed) {
    int m = this.seed ^ seed;
    int rb = Integer.reverseBytes(m);
    int y = 628658631;
    int u = rb ^ 0x257891c7;
    List<Long> out = new ArrayList<>();
    // The length is the argument clamped to 0..64: a negative value gives an empty list, and 100
    // gives 64 entries.
    int len = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < len; i = i + 1) {
      // delta counts down from len - 1 to 0 and is mixed in through its bit reversal.
      int delta = len - 1 - i;
      int x = m ^ this.seed;
      for (int k = 0; k < 3; k = k + 1) {
        if ((x >> (y & 31)) != x) {
          u += (u + x) * 477 ^ (this.seed ^ u);
        } else {
          u -= x >> (k & 31);
        }
      }
      int w = Integer.reverse(delta) ^ y;
      int s = u & 31;
      m = x ^ (w ^ Integer.rotateRight(u, s));
      y ^= (y >>> s) - (u + m) * 109;
      // Each entry holds a mixed int in its high half and y, unsigned, in its low half.
      long packed = (long) (Integer.rotateLeft(y, 1) ^ m ^ u) << 32 ^ (y & 0xffffffffL);
      out.add(packed);
    }
    return out;
  }

  /**
   * Returns min(length, 32) bytes, or none for a null array, built from seed, the argument seed
   * and the running state.
   */
  public byte[] scrambleBytes(byte[] arr, int seed) {
    int z = seed ^ this.seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658525;
    int u = rb ^ 0x2578915d;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i = i + 1) {
      byte b = arr[i];
      u += y * this.seed ^ ((u | u) ^ u & 0x379);
      y = (Integer.highestOneBit(z) ^ u) + Integer.rotateRight(u, u & 31);
      z ^= (u + this.seed) * 513 - (Integer.reverseBytes(this.seed) ^ y);
      for (int k = 4; k > 0; k = k - 1) {
        // lowestOneBit(u) ^ u clears u's lowest set bit, which never raises a value unless that
        // bit is the sign bit. So the else branch runs only when u is Integer.MIN_VALUE.
        if ((Integer.lowestOneBit(u) ^ u) <= u) {
          y ^= y >> (this.seed & 31);
        } else {
          u += Integer.rotateLeft(y, y & 31);
        }
      }
      int mix = Integer.rotateLeft(y, 25) + u ^ z;
      // The cast keeps the low eight bits; for example, a mix of 0x1FF becomes (byte) -1.
      out[i] = (byte) mix;
    }
    return out;
  }

  /**
   * Groups up to 32 values, read from last to first, into buckets 0..12 in first-hit order,
   * storing each value as v ^ u.
   */
  public Map<Integer, List<Integer>> groupByHashSlot(int[] arr) {
    int z = this.seed;
    int rev = Integer.reverse(z);
    int y = 628658464;
    int u = rev ^ 0x25789120;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i = i + 1) {
      int v = arr[n - 1 - i];
      int p = z ^ (y + y) * 699;
      int q = y ^ (u - y ^ ((p | p) ^ p & 0x159));
      for (int j = 1; j > 0; j = j - 1) {
        if ((Integer.highestOneBit(u) ^ u) == q) {
          p ^= p + u ^ p * q;
        } else {
          q ^= (this.seed | u) ^ u & 0x230;
        }
      }
      for (int k = 0; k < 3; k = k + 1) {
        if (Integer.rotateRight(p, u & 31) != u) {
          q += Integer.rotateRight(q, v & 31);
        } else {
          q = p - p ^ u - this.seed;
        }
      }
      y = q + (u - this.seed + (p - this.seed));
      z = p ^ p - v;
      // Clearing the sign bit keeps b in 0..12.
      int b = Math.floorMod((Integer.rotateLeft(y, 26) + u ^ z) & 2147483647, 13);
      List<Integer> list = out.get(b);
      if (list == null) {
        list = new ArrayList<>();
        out.put(b, list);
      }
      list.add(v ^ u);
    }
    return out;
  }

  /**
   * Copies each entry into a new map. The new key is prefix, then the original key, then a hex
   * suffix from the running state; the value is copied as a string.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int z = this.seed;
    int rev = Integer.reverse(z);
    int y = 628658428;
    int u = rev ^ 0x257890fc;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map, and a null prefix acts as no prefix.
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      int[] parts = new int[2];
      // String.valueOf turns a null key into "null", and its hash feeds the state like any other
      // key.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      z ^= (y + h) * 151;
      int x = y + (u + u) + ((z | z) ^ z & 0x6c);
      u -= x + h ^ ((u | x) ^ u & 0x3b2);
      parts[0] = z - x;
      parts[1] = Integer.reverse(u) ^ u;
      for (int kk = 0; kk < 2; kk++) {
        x = (u | u) ^ u & 0xa ^ (Integer.lowestOneBit(parts[kk]) ^ u);
      }
      y = x - (x - u + h * x);
      // toHexString prints the suffix as unsigned lowercase hex without leading zeros, one to
      // eight digits. State carries across entries, so each suffix depends on every earlier entry
      // in the input's iteration order.
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(y, 9) ^ z ^ u);
      // If two entries build the same new key, the later put replaces the value but keeps the
      // position of the first.
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns one mixed int per input element, for up to 32 elements. Each output depends on its own
   * value and on all earlier ones through z.
   */
  public int[] mixIntArray(int[] arr) {
    int z = this.seed;
    int y = Integer.reverse(z) ^ 0x25789289;
    int n = 0;
    if (arr != null) {
      n = Math.min(arr.length, 32);
    }
    int[] out = new int[n];
    for (int i = 0; i < n; i = i + 1) {
      int v = arr[i];
      for (int k = 0; k < 2; k = k + 1) {
        y = z >>> (this.seed & 31);
      }
      int t = y - (628658825 + v) * 771;
      int s = z - Integer.rotateLeft(t, v & 31);
      z = s + (t + s + (this.seed ^ s));
      y = z + v;
      // Parses as (rotateLeft(628658825, 29) + y) ^ z.
      out[i] = Integer.rotateLeft(628658825, 29) + y ^ z;
    }
    return out;
  }

  /**
   * Hashes one int with seed through a four-way branch on the running state.
   */
  public int mixSingle(int x) {
    int z = this.seed ^ x;
    int rb = Integer.reverseBytes(z);
    int y = 628658998;
    int u = rb ^ 0x25789336;
    int t = u + (u ^ u);
    int w = z ^ t >> (x & 31);
    // + binds tighter than &, so k is (t + seed) & 3 and chooses one of four updates of t or y.
    int k = t + this.seed & 3;
    if (k == 0) {
      t ^= 628658998 >>> (w & 31) ^ w + t;
    } else if (k == 1) {
      y = (628658998 + t) * 363 ^ (w ^ w);
    } else if (k == 2) {
      t = (w ^ x) - (w - 628658998);
    } else {
      t = (628658998 << (this.seed & 31)) - (t - x);
    }
    return Integer.rotateLeft(Integer.bitCount(x) ^ t ^ (w ^ t) ^ y, 11) + t ^ w;
  }

  /**
   * Tallies the first 64 characters, in forward order, into eight weighted buckets.
   */
  public int[] countCharBuckets(String text) {
    int z = this.seed;
    int bits = Integer.bitCount(z);
    int y = 628658876;
    int u = bits ^ 0x257892bc;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    int[] out = new int[8];
    for (int i = 0; i < max; i = i + 1) {
      int c = text.charAt(i);
      int t = z * z;
      int ss;
      // The product wraps on overflow; after the first character y is zero, so the test becomes u
      // * t <= 0.
      if (u * t <= y) {
        ss = y + (u - y + Integer.rotateLeft(t, c & 31));
        t -= ss >> (t & 31);
      } else {
        ss = t - this.seed;
      }
      int p = u - (ss + t ^ u >>> (u & 31));
      // With y zero, the new z and the bucket below are formed from t, p and u.
      y = t - t;
      z = y * p - (t + p) * 975;
      u = p - ((z | p) ^ z & 0x149);
      int mixed = (Integer.rotateLeft(y, 10) ^ z ^ u) & 2147483647;
      int b = Math.floorMod(mixed, 8);
      // Each character adds 1 to 4 to bucket 0..7.
      out[b] = out[b] + ((u & 3) + 1);
    }
    return out;
  }

  // Maps each input position to a printable character in the range 32..95.
  public String mixString(String text) {
    int z = this.seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658544;
    int u = rb ^ 0x25789170;
    if (text == null) {
      text = "";
    }
    // One output character is produced per character of the first 64, so the output length is
    // min(length, 64).
    int max = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i = i + 1) {
      text.charAt(i);
      u -= y ^ this.seed;
      // (z ^ y) & 3 chooses among four state updates.
      int k = (z ^ y) & 3;
      if (k == 0) {
        y += (y | z) ^ y & 0x103;
      } else if (k == 1) {
        z = u * u;
        z -= this.seed ^ u;
      } else if (k == 2) {
        z -= Integer.rotateRight(z, this.seed & 31);
      } else if (k == 3) {
        y += z >>> (u & 31);
      } else {
        y = z - u;
      }
      y *= z;
      int t = z + z * z;
      z = t + (t * u ^ u << (y & 31));
      // & 63 keeps six bits before the +32 offset.
      int mapped = ((Integer.rotateLeft(y, 4) + u ^ z) & 63) + 32;
      sb.append((char) mapped);
    }
    return sb.toString();
  }

  /**
   * Produces one character in 32..95 for each of the first 64 characters, in forward order.
   */
  public String scrambleString(String text) {
    int z = this.seed;
    int rev = Integer.reverse(z);
    int y = 628658011;
    int u = rev ^ 0x25788f5b;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i = i + 1) {
      int c = text.charAt(i);
      int t = ((y + c) * 709 ^ Integer.rotateRight(z, y & 31)) + z ^ z * c;
      z ^= t >> (u & 31);
      for (int k = 2; k > 0; k = k - 1) {
        // t ^ t is zero, so this tests t <= 0. Otherwise u += u + u triples u, and two passes
        // multiply it by 9; for example, 2 becomes 18.
        if ((t ^ t) >= t) {
          u = Integer.lowestOneBit(t) ^ t ^ (z ^ c);
        } else {
          u += u + u;
        }
      }
      y = t + (u >> (c & 31) ^ u - t);
      u -= y + z ^ (Integer.reverse(y) ^ y);
      // + binds tighter than &, so k is (z + c) & 3.
      int k = z + c & 3;
      if (k == 0) {
        y ^= this.seed ^ u;
      } else if (k == 1) {
        u += c + y;
      } else if (k == 2) {
        z ^= this.seed + u;
      } else if (k == 3) {
        y -= y - this.seed + (this.seed + y) * 107;
      } else {
        u -= y - c;
      }
      // Six masked bits plus 32 give 32..95.
      int mapped = ((Integer.rotateLeft(y, 18) - u ^ z) & 63) + 32;
      sb.append((char) mapped);
    }
    return sb.toString();
  }

  /**
   * Builds keys as prefix, original key and hex suffix, in the input's iteration order. The values
   * are copied as strings, so null becomes "null".
   */
  public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
    int z = this.seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658631;
    int u = rb ^ 0x257891c7;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map, and a null prefix acts as no prefix.
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int x = y ^ y * this.seed;
      int t = u - (z - this.seed - (u << (this.seed & 31)));
      u = t - (Integer.lowestOneBit(t) ^ t);
      z -= u ^ u;
      for (int j = 0; j < 2; j++) {
        x ^= (x | z) ^ x & 0x21d;
      }
      // The key's hash reaches later entries only through y, since x is rebuilt from y on each
      // entry.
      y = x + (x - h);
      // + binds tighter than ^, so the suffix is (rotateLeft(y, 18) + u) ^ z printed as unsigned
      // hex.
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(y, 18) + u ^ z);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scans up to 32 elements for a running mix equal to target and returns the last such position,
   * or -1.
   */
  public int findIndex(int[] arr, int target) {
    int y = this.seed ^ target;
    Integer.reverse(y);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    int z = 628658994;
    for (int i = 0; i < n; i = i + 1) {
      int v = arr[i];
      Integer.bitCount(z);
      int t = (y | y) ^ y & 0x301;
      z = v ^ t;
      for (int k = 4; k > 0; k = k - 1) {
        // Four passes that either step y or step z depending on whether y + t equals 7.
        if (y + t != 7) {
          y -= (Integer.reverse(this.seed) ^ y) - ((this.seed | y) ^ y & 0x268);
        } else {
          z += (this.seed + y) * 605;
        }
      }
      for (int j = 0; j < 3; j = j + 1) {
        int w = t ^ z + z - Integer.rotateRight(t, z & 31);
        t = w ^ y - w - (y >> (y & 31));
      }
      y = (z | z) ^ z & 0x35;
      int mix = t ^ (Integer.rotateLeft(z, 28) ^ y);
      // Later matches overwrite earlier ones.
      if (mix == target) idx = i;
    }
    return idx;
  }

  /**
   * Splits the first 64 characters into consecutive non-empty chunks whose concatenation is that
   * prefix.
   */
  public List<String> splitByMask(String text) {
    int z = this.seed;
    int rev = Integer.reverse(z);
    int y = 628658950;
    int u = rev ^ 0x25789306;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i = i + 1) {
      int c = text.charAt(i);
      int t = u ^ (y ^ y ^ Integer.rotateRight(u, this.seed & 31));
      for (int k = 2; k > 0; k = k - 1) {
        z += (z + t) * 663;
        y += y - y;
      }
      z += z - z;
      int p = t ^ ((y | t) ^ y & 0x2d0);
      u = p ^ (p + y) * 121;
      for (int j = 0; j < 3; j = j + 1) {
        y += (this.seed + z) * 991;
        u -= (z + z) * 169;
      }
      sb.append((char) c);
      // Cuts after the current character when bit value 4 of the mixed value is zero.
      if (((Integer.rotateLeft(y, 9) + u ^ z) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Combines seedOverride with seed and runs one round per character of the first 64, from last to
   * first.
   */
  public int foldStringSeeded(String text, int seedOverride) {
    int z = seedOverride ^ this.seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658854;
    int u = rb ^ 0x257892a6;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    for (int i = 0; i < max; i = i + 1) {
      text.charAt(max - 1 - i);
      Integer.lowestOneBit(z);
      for (int k = 0; k < 4; k = k + 1) {
        z += u + y;
      }
      // & binds tighter than ^: u becomes (u & 0x22) ^ (seed | u).
      u = u & 0x22 ^ (this.seed | u);
      int t = z + u + (y + y) * 125;
      y ^= u * y;
      z = t + (t >>> (u & 31));
    }
    // Subtraction binds tighter than XOR: (rotateLeft(y, 1) - u) ^ z.
    return Integer.rotateLeft(y, 1) - u ^ z;
  }

  /**
   * Returns the last position among the first 32 whose running mix equals target, or -1.
   */
  public int findLastMatch(int[] arr, int target) {
    int y = this.seed ^ target;
    int z = Integer.bitCount(y) ^ 0x25788fae;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int u = 628658094;
    int idx = -1;
    for (int i = 0; i < n; i = i + 1) {
      int v = arr[i];
      u = (u ^ u * this.seed) + ((y | this.seed) ^ y & 0x3dd);
      z -= (u + this.seed) * 843 + Integer.rotateRight(z, this.seed & 31);
      y += Integer.rotateLeft(u, z & 31);
      // XOR with y leaves y unchanged only when reverseBytes(seed) is zero, so the first branch
      // runs only when seed is 0.
      if ((Integer.reverseBytes(this.seed) ^ y) == y) {
        u = u + this.seed ^ (v ^ z);
        z += u ^ y ^ (Integer.reverseBytes(this.seed) ^ z);
      } else {
        y += z * y;
      }
      int mix = Integer.rotateLeft(u, 16) - z ^ y;
      if (mix == target) idx = i;
    }
    return idx;
  }

  /**
   * Splits the first 64 characters into non-empty chunks whose concatenation is that prefix.
   */
  public List<String> splitOnBoundary(String text) {
    int z = this.seed;
    int rev = Integer.reverse(z);
    int y = 628658810;
    int u = rev ^ 0x2578927a;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i = i + 1) {
      int c = text.charAt(i);
      z ^= y ^ c;
      for (int k = 0; k < 3; k = k + 1) {
      }
      for (int j = 1; j > 0; j = j - 1) {
        Integer.highestOneBit(c);
        z -= u + z;
      }
      y = z * z;
      sb.append((char) c);
      // Cuts after the current character when bit value 4 of the mixed value is zero.
      if (((Integer.rotateLeft(y, 7) - u ^ z) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  // Counts trimmed strings, each tagged with a hash-derived hex suffix.
  public Map<String, Integer> countStrings(String[] arr) {
    int z = this.seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658356;
    int u = rb ^ 0x257890b4;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i = i + 1) {
      String s = arr[i];
      // A null element hashes as 0 and is counted under an empty string plus its suffix.
      int h = (s == null) ? 0 : s.hashCode();
      for (int k = 2; k > 0; k = k - 1) {
        u = (u & 0x394 ^ (u | z)) + (Integer.highestOneBit(h) ^ y);
        y += this.seed + u - z * u;
      }
      int t = z + (z - z);
      u ^= (u + y) * 249;
      int r = u & 31;
      y += t << r;
      for (int j = 0; j < 2; j = j + 1) {
        if (Integer.rotateRight(u, r) > j) {
          y = y << (y & 31) ^ ((t | u) ^ t & 0x1d2);
        } else {
          t ^= (u + t) * 473;
        }
      }
      z = t ^ (this.seed + u) * 705 - Integer.rotateRight(t, y & 31);
      // The suffix is 0..31 in hex, one or two digits, so distinct strings can share a key: "a"
      // with suffix 11 and "a1" with suffix 1 both give "a11".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 22) + u ^ z) & 31);
      Integer cur = out.get(key);
      // Keys keep first-appearance order; a repeated key increments its count.
      out.put(key, (cur == null) ? 1 : (cur + 1));
    }
    return out;
  }

  /**
   * Groups up to 32 values, read from last to first, into buckets 0..6 in ascending key order,
   * storing each value as v ^ t.
   */
  public Map<Integer, List<Integer>> groupByModulo7(int[] arr) {
    int z = this.seed;
    Integer.reverseBytes(z);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    int y = 628658201;
    for (int i = 0; i < n; i = i + 1) {
      int v = arr[n - 1 - i];
      // u is rebuilt from z for each element rather than carried over.
      int u = Integer.reverseBytes(z) ^ z;
      int w = z ^ v;
      // The low two bits of z ^ v pick one of four updates.
      int k = w & 3;
      if (k == 0) {
        y *= this.seed;
      } else if (k == 1) {
        y ^= w ^ u * v;
      } else if (k == 2) {
        u -= Integer.lowestOneBit(u) ^ y ^ Integer.rotateLeft(y, z & 31);
      } else {
        int s = z & 31;
        z ^= Integer.rotateLeft(y, s) + (u >>> s);
      }
      int t = u + (Integer.rotateLeft(z, u & 31) + (y ^ y));
      z ^= z + z + (t + v) * 791;
      // Clearing the sign bit keeps b in 0..6.
      int b = Math.floorMod((Integer.rotateLeft(y, 14) + t ^ z) & 2147483647, 7);
      List<Integer> list = out.get(b);
      if (list == null) {
        list = new ArrayList<>();
        out.put(b, list);
      }
      list.add(v ^ t);
    }
    return out;
  }

  /**
   * Builds each new key as prefix, original key and hex suffix, with values copied as strings; a
   * null map gives an empty map.
   */
  public Map<String, String> prefixMapEntries(Map<String, String> in, String prefix) {
    int z = this.seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658798;
    int u = rb ^ 0x2578926e;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int x = y ^ z - this.seed;
      for (int i = 1; i > 0; i = i - 1) {
        u ^= z + z - (x + this.seed) * 11;
        z -= Integer.highestOneBit(this.seed) ^ z ^ z << (z & 31);
      }
      y = Integer.rotateRight(z, x & 31);
      u = (u + (u ^ x ^ u * x) ^ y) - (z ^ z);
      // The comparison is on (y ^ seed) and decides which of y or u is adjusted.
      if ((y ^ this.seed) != 25) {
        z -= this.seed + z;
        y = (y | z) ^ z & 0x86 ^ ((u | y) ^ u & 0x368);
      } else {
        u += (u >>> (y & 31)) - (y ^ u);
      }
      z += (y | y) ^ y & 0xf0;
      // Subtraction binds tighter than XOR, so the suffix is (rotateLeft(y, 1) - u) ^ z in
      // unsigned hex; a later duplicate key replaces the earlier value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 1) - u ^ z), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * x and y are XORed together with seed first, but x also enters alone through q and the final
   * XOR, so the two arguments play different roles.
   */
  public int combineInts(int x, int y) {
    int z = y ^ x ^ this.seed;
    int u = 0x25789024 ^ Integer.reverse(z);
    int w = z + (this.seed + z);
    int p = Integer.rotateRight(u, u & 31) - 628658209;
    int q = w - x - (p ^ Integer.lowestOneBit(p));
    int r = w - ((q ^ q) + this.seed * u);
    // Four rounds, each feeding the bit reversal of q back into u.
    for (int i = 0; i < 4; i = i + 1) {
      int t = u - (Integer.reverse(q) ^ u);
      u = t - (t + q) * 403;
    }
    return (x ^ u) - ((q | r) ^ q & 0xe7) ^ r ^ Integer.rotateLeft(q, 22) - u;
  }

  /**
   * Splits the first 64 characters into non-empty chunks whose concatenation is that prefix.
   */
  public List<String> splitWords(String text) {
    int z = this.seed;
    int rev = Integer.reverse(z);
    int y = 628658929;
    int u = rev ^ 0x257892f1;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i = i + 1) {
      int c = text.charAt(i);
      int t = u - (Integer.lowestOneBit(y) ^ z);
      int w = t ^ t - t;
      Integer.rotateLeft(w, z & 31);
      for (int k = 0; k < 4; k = k + 1) {
        z = z * y ^ ((w | w) ^ w & 0xed);
      }
      y -= z * w;
      int p = w - (w * w - z * z);
      // * binds tighter than &, so k2 is ((p + p) * 297) & 3; the values 2 and 3 share the last
      // branch.
      int k2 = (p + p) * 297 & 3;
      if (k2 == 0) {
        y += (p >> (y & 31)) + (p - y);
      } else if (k2 == 1) {
        p = y + c;
      } else {
        y += (z + p) * 467 ^ ((this.seed | y) ^ y & 0x1b1);
      }
      u = p + (p * c - (p - c));
      sb.append((char) c);
      // Cuts after the current character when bit value 2 of the mixed value is zero.
      if (((Integer.rotateLeft(y, 29) ^ z ^ u) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Produces one character in 32..95 for each of the first 64 characters, in forward order.
   */
  public String encodeString(String text) {
    int z = this.seed;
    int bits = Integer.bitCount(z);
    int y = 628658805;
    int u = bits ^ 0x25789275;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < max; i = i + 1) {
      int c = text.charAt(i);
      y ^= (y + y) * 811;
      int t = (u + z) * 627;
      for (int m = 0; m < 3; m = m + 1) {
        // The product wraps on overflow, so this tests the wrapped value against z.
        if ((z + z) * 53 > z) {
          y += Integer.rotateLeft(t, z & 31);
        } else {
          t -= Integer.rotateLeft(z, m & 31) + (Integer.highestOneBit(z) ^ y);
        }
      }
      // The character enters through (c | z) ^ (z & 0x74), since & binds tighter than ^.
      int w = t + (t + t) * 11 - ((c | z) ^ z & 0x74 ^ (Integer.lowestOneBit(this.seed) ^ y));
      int r = Integer.rotateRight(y, z & 31);
      u = w - this.seed + r;
      sb.append((char) (((Integer.rotateLeft(y, 26) + u ^ z) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Produces one character in 32..95 for each of the first 64 characters, from last to first.
   */
  public String digestString(String text) {
    int z = this.seed;
    Integer.bitCount(z);
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    int u = 628658674;
    for (int i = 0; i < max; i = i + 1) {
      int c = text.charAt(max - 1 - i);

      int[] t = new int[3];
      int w = u << (z & 31);
      t[0] = (u | u) ^ u & 0xb6;
      t[1] = w >> (w & 31);
      t[2] = z ^ z;
      for (int k = 0; k < 3; k = k + 1) {
        w = u ^ u ^ t[k] * u;
      }
      u ^= (w + z) * 171;
      // The character chooses a rotation distance of z and adds its bit reversal.
      int y = w - (Integer.rotateRight(z, c & 31) + (Integer.reverse(c) ^ z));
      int mapped = ((Integer.rotateLeft(u, 22) - y ^ z) & 63) + 32;
      sb.append((char) mapped);
    }
    return sb.toString();
  }

  /**
   * Returns a list whose length is the argument seed clamped to 0..64, with one packed long per
   * step.
   */
  public List<Long> generateSequence(int seed) {
    int z = this.seed ^ seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658447;
    int u = rb ^ 0x2578910f;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < len; i = i + 1) {
      // x counts down from len - 1 to 0 and feeds both z and u.
      int x = len - 1 - i;
      z += u ^ x;
      int t = y + Integer.rotateLeft(u, this.seed & 31);
      y = (Integer.lowestOneBit(this.seed) ^ u) - (Integer.bitCount(t) ^ z);
      int w = u ^ this.seed * z;
      for (int j = 1; j > 0; j = j - 1) {
        y -= (w + w) * 549;
        z = (z ^ y) + ((y | z) ^ y & 0x196);
      }
      u = w + (Integer.lowestOneBit(x) ^ y);
      for (int k = 0; k < 2; k = k + 1) {
        y = this.seed + z;
      }
      // Mixed int in the high half, y unsigned in the low half.
      long packed = (long) (Integer.rotateLeft(y, 29) - u ^ z) << 32 ^ (y & 0xffffffffL);
      out.add(packed);
    }
    return out;
  }

  /**
   * Returns running XORs: out[i] is the XOR of the packed values of elements 0..i. For example,
   * packed values 5 and 3 give out = {5, 6}.
   */
  public long[] cumulativeLongs(int[] arr) {
    int z = this.seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658427;
    int u = rb ^ 0x257890fb;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    // Starting at 0 means out[0] equals the first packed value.
    long acc = 0;
    for (int i = 0; i < n; i = i + 1) {
      int v = arr[i];
      for (int j = 2; j > 0; j = j - 1) {
        if (u - z <= j) {
          u += ((z | this.seed) ^ z & 0x35) - Integer.rotateLeft(u, this.seed & 31);
        } else {
          y -= y + z;
        }
      }
      Integer.rotateLeft(u, this.seed & 31);
      for (int k = 0; k < 3; k = k + 1) {
        u ^= y >>> (y & 31);
      }
      y += (u | y) ^ u & 0xb;
      int p = u - ((z >> (y & 31)) + (y - u));
      z -= p >> (p & 31) ^ y - p;
      u = p ^ z * y;
      acc ^= (long) (Integer.rotateLeft(y, 31) + u ^ z) << 32 ^ (y & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  public byte[] mixBytes(byte[] arr, int seed) {
    int z = seed ^ this.seed;
    int bits = Integer.bitCount(z);
    int y = 628658787;
    int u = bits ^ 0x25789263;
    int n = 0;
    if (arr != null) {
      n = Math.min(arr.length, 32);
    }
    byte[] out = new byte[n];
    for (int i = 0; i < n; i = i + 1) {
      byte b = arr[i];
      int j = 2;
      int s;
      // The body runs twice: j goes from 2 to 1, the test passes, then from 1 to 0 and the loop
      // ends.
      do {
        // b & 31 gives 0..31 even for negative bytes; for example, (byte) -1 gives 31. s is also
        // used after the loop.
        s = b & 31;
        y = (Integer.rotateRight(y, s) ^ (Integer.reverse(u) ^ u)) - (Integer.reverse(z) ^ u);
      } while (--j > 0);
      z -= Integer.rotateLeft(z, this.seed & 31) ^ u * u;
      y ^= u - u;
      u += z >> s ^ ((u | u) ^ u & 0x1c6);
      // The cast keeps only the low eight bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(y, 23) + u ^ z);
    }
    return out;
  }

  /**
   * Fills out with one mixed value per input element, then sorts out. The returned array holds
   * sorted mixed values, not the input values.
   */
  public int[] insertionSort(int[] arr, boolean asc) {
    int z = this.seed;
    int bits = Integer.bitCount(z);
    int y = 628658262;
    int u = bits ^ 0x25789056;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i = i + 1) {
      // arr[i] enters only through z, so each mixed value also depends on all earlier elements.
      z += u - arr[i];
      for (int k = 0; k < 4; k = k + 1) {
        y -= z - this.seed ^ Integer.rotateRight(y, y & 31);
      }
      u = this.seed ^ y;
      y = y * y - u * u;
      out[i] = Integer.rotateLeft(y, 30) - u ^ z;
    }
    // Insertion sort; asc == true shifts larger elements right, ordering from low to high.
    for (int i = 1; i < n; i = i + 1) {
      int key = out[i];
      int j = i - 1;
      boolean cond = asc ? (out[j] > key) : (out[j] < key);
      // If key is already in order with its left neighbour, nothing moves. With asc == false the
      // result is descending. The strict comparisons keep equal values from passing each other, so
      // the sort is stable.
      if (!cond) continue;
      for (; j >= 0 && (asc ? (out[j] > key) : (out[j] < key)); j = j - 1) {
        out[j + 1] = out[j];
      }
      // j stops at the first element not out of order with key, so key goes just after it. For
      // example, out = {5, 9, 3} with i = 2 shifts 9 and 5 right, j ends at -1, and out becomes
      // {3, 5, 9}.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Passes x through HashMixer10.mixOne and mixes that result with seed; a new HashMixer10 is
   * created on every call.
   */
  public int mixWithHelper(int x) {
    HashMixer10 mixer = new HashMixer10();
    int v = mixer.mixOne(x);
    int y = this.seed ^ v;
    int u = Integer.bitCount(y) ^ 0x257892dd;
    int t = u + (v + u - (u - this.seed));
    for (int i = 0; i < 2; i = i + 1) {
      y -= (0x257892dd | t) ^ 0x255;
    }
    // Under wraparound, 628658909 - (628658909 + y) equals -y.
    int p = 628658909 - (628658909 + y);
    int q = t - p + y;
    int r = y + p + (q ^ q);
    return Integer.rotateLeft(Integer.rotateLeft(p, r & 31) ^ (r ^ q), 28) ^ q - q ^ q;
  }

  /**
   * Groups up to 32 values, read from last to first, into buckets 0..8 in ascending key order,
   * storing each value as v ^ u.
   */
  public Map<Integer, List<Integer>> groupByModulo9(int[] arr) {
    int z = this.seed;
    int rb = Integer.reverseBytes(z);
    int y = 628658760;
    int u = rb ^ 0x25789248;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i = i + 1) {
      int v = arr[n - 1 - i];
      u = (u ^ y << (u & 31)) + (y >> (z & 31));
      int p = Integer.lowestOneBit(z) ^ z;
      int s = u & 31;
      int t = z - (p - (y >>> s));
      y += Integer.rotateRight(u, s) ^ t * v;
      // Parses as ((u | y) ^ (u & 0x253)) & 3; the values 2 and 3 share the last branch.
      int k = ((u | y) ^ u & 0x253) & 3;
      if (k == 0) {
        t = u - u;
      } else if (k == 1) {
        t ^= t * t ^ u >>> s;
      } else {
        u -= Integer.highestOneBit(y) ^ t;
      }
      z = t - ((u | v) ^ u & 0x1e5);
      // Clearing the sign bit keeps b in 0..8.
      int b = Math.floorMod((Integer.rotateLeft(y, 30) - u ^ z) & 2147483647, 9);
      List<Integer> list = out.get(b);
      if (list == null) {
        list = new ArrayList<>();
        out.put(b, list);
      }
      list.add(v ^ u);
    }
    return out;
  }

  /**
   * Tallies the first 64 characters, in forward order, into seven weighted buckets.
   */
  public int[] tallyMod7(String text) {
    int z = this.seed;
    int bits = Integer.bitCount(z);
    int y = 628658960;
    int u = bits ^ 0x25789310;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    int[] out = new int[7];
    for (int i = 0; i < max; i = i + 1) {
      int c = text.charAt(i);
      for (int k = 0; k < 2; k = k + 1) {
        // Two rounds per character, each shifting z by the character's low five bits.
        z += (z >>> (c & 31)) - (u + c);
        y = (y | u) ^ u & 0x354 ^ Integer.rotateLeft(y, u & 31);
      }
      int m = (z ^ z) & 3;
      if (m == 0) {
        u ^= Integer.lowestOneBit(z) ^ z;
      } else if (m == 1) {
        y -= y + z;
      } else if (m == 2) {
        y = (u + c) * 713;
      } else {
        y += Integer.rotateLeft(z, u & 31) - (u + c) * 131;
      }
      y += u >> (y & 31);
      int t = z + ((z | u) ^ z & 0x7b ^ z - this.seed);
      z = t ^ (Integer.highestOneBit(t) ^ u);
      u = c * u - Integer.rotateLeft(u, y & 31);
      int mixed = (Integer.rotateLeft(y, 12) + u ^ z) & 2147483647;
      int b = Math.floorMod(mixed, 7);
      // Each character adds 1 to 4 to bucket 0..6.
      out[b] = out[b] + ((u & 3) + 1);
    }
    return out;
  }

  /**
   * Folds at most 16 rows in order, but reads each row from right to left within its first 16
   * entries; null rows are skipped.
   */
  public long foldMatrixAlt(int[][] m) {
    int z = this.seed;
    int bits = Integer.bitCount(z);
    int y = 628659003;
    int u = bits ^ 0x2578933b;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i = i + 1) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j = j + 1) {
        // The index runs from cols - 1 down to 0, so a 20-element row reads indices 15 down to 0
        // and never 16..19.
        int v = m[i][cols - 1 - j];
        for (int k = 2; k > 0; k = k - 1) {
          if (z - u > z) {
            y ^= ((u | y) ^ u & 0x32) + (z + v);
          } else {
            z += z - (k - 1) ^ u * z;
          }
        }
        int t = y ^ Integer.rotateRight(u, u & 31);
        int p = (z + u) * 989;
        int tmp = t + v;
        int t2 = u ^ (t + u) * 767 - tmp * 399;
        z = p - ((v + p) * 659 ^ tmp * 425);
        t2 = t2 + (t2 + this.seed) * 33;
        y = t + ((t2 | z) ^ t2 & 0x2e6);
        u = (t2 >>> (this.seed & 31)) - (t2 + 1);
      }
    }
    // Mixed int in the high half, y unsigned in the low half.
    return (long) (Integer.rotateLeft(y, 9) ^ z ^ u) << 32 ^ (y & 0xffffffffL);
  }

  /**
   * Folds at most 16 rows and 16 columns in row-major order, skipping null rows.
   */
  public long foldNestedAlt(int[][] m) {
    int z = this.seed;
    int rev = Integer.reverse(z);
    int y = 628658237;
    int u = rev ^ 0x2578903d;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i = i + 1) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j = j + 1) {
        int v = m[i][j];
        u = (z + y) * 877;
        y = (u << (u & 31)) - (y ^ u - v ^ v);
        int k = 4;
        do {
          // Always holds for non-negative z. For negative z it holds only when seed & 31 is 0 or z
          // is -1; for example, -4 shifted by 1 is -2, which is greater.
          if ((z >> (this.seed & 31)) <= z) {
            u -= (z + v) * 621 + (u - this.seed);
          } else {
            y = y & 0x2bc ^ (y | z);
          }
          k = k - 1;
        } while (k > 0);
      }
    }
    // + binds tighter than ^, so the high half is (rotateLeft(y, 7) + u) ^ z; the low half is y.
    return (long) (Integer.rotateLeft(y, 7) + u ^ z) << 32 ^ (y & 0xffffffffL);
  }
}
