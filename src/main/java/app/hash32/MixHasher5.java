/*
 * Provides independent, deterministic 32-bit mixing routines that turn ints, longs, doubles,
 * strings, byte arrays, int matrices and string maps into digests, tallies, buckets, histograms,
 * split pieces and sorted arrays. Every method starts from the shared mutable seed field plus its
 * own constants. It then runs local int state through shifts, rotations, byte and bit reversals
 * and multiplications, so calls can come in any order and results change only when seed changes.
 * Inputs are capped at 32 elements, 64 characters or 16 by 16 matrices, null inputs count as
 * empty, and int and long arithmetic wraps silently on overflow. One routine also draws on
 * HashMixer6.
 */
package app.hash32;

import app.hash86.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** 32-bit mixer collection 5. */
public final class MixHasher5 {

  /**
   * Shared starting value read by every routine. It is public and mutable, so assigning it changes
   * every later result. Two instances with equal seed give identical outputs for identical inputs.
   */
  @SuppressWarnings("unused")
  public int seed = 304856;
  /**
   * Fixed once by the constructor; being final, it cannot be reassigned afterwards.
   */
  @SuppressWarnings("unused")
  public final long salt;

  /**
   * Sets salt; seed keeps its field initializer value until a caller assigns it.
   */
  public MixHasher5() {
    salt = 724902201L;
  }

  /** Mixes a seed with string hashes and returns a tally keyed by trimmed string + rolling hex suffix. */
  public Map<String, Integer> tallyTrimmedStrings(String[] inputs) {
    // Each tally routine walks the first 32 inputs in order, and x, y and z carry across elements.
    // The suffix an input gets therefore depends on every earlier input, not only on its own text.
    int x = seed;
    int rev = Integer.reverseBytes(x);
    int z = 724902809;
    int y = rev ^ 0x2b352399;
    int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String str = inputs[i];
      // A null entry contributes hash 0 here and the empty string as key text below. Null, "" and
      // whitespace-only strings share the same key text and differ only by suffix.
      int sh = (str == null) ? 0 : str.hashCode();
      // The body runs exactly once, with j equal to 1, so the test compares y with z.
      for (int j = 1; j > 0; j--) {
        if (y - (j - 1) != z) {
          y ^= ((seed | z) ^ z & 0x36f) - (x - y);
        } else {
          y -= Integer.lowestOneBit(seed) ^ y;
        }
      }
      z ^= x + z - (Integer.reverseBytes(y) ^ x);
      int shifted = x >> (z & 0x1f);
      y = shifted + (Integer.rotateLeft(((shifted | z) ^ shifted & 0x149) + x, shifted & 0x1f) - (seed + z) * 307);
      x = Integer.reverseBytes(sh) ^ y;
      // The key is the trimmed text plus lower-case unpadded hex of the low 5 bits of the mix. A
      // masked value of 26 gives "1a" and 3 gives "3", so the suffix is one or two characters and
      // at most 32 keys can arise per trimmed text.
      String keyBase = (inputs[i] == null ? "" : inputs[i].trim()) + Integer.toHexString((Integer.rotateLeft(z, 29) - y ^ x) & 0x1f);
      // Counting is get-then-put: a new key starts at 1 and a repeated key increments, so two
      // identical keys give 2. LinkedHashMap keeps keys in first-seen order.
      Integer prev = out.get(keyBase);
      out.put(keyBase, (prev == null) ? 1 : (prev + 1));
    }
    return out;
  }

  /** Transforms a double array into a mixed-value array (still returned as double). */
  public double[] scaleDoubles(double[] arr) {
    int x = seed;
    Integer.reverseBytes(x);
    // At most the first 32 values are scaled, so out can be shorter than arr. A null array yields
    // an empty array.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    int k = 724902850;
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(arr[i]);
      // k follows a fixed sequence from its constant, independent of seed and of arr. The divisor
      // below, built from p = w * k, therefore depends only on the index.
      k -= k * k;
      int r = k & 0x1f;
      int w = Integer.rotateLeft(k, r);
      Integer.rotateLeft(x, r);
      for (int j = 0; j < 3; j++) {
        w ^= w ^ w;
      }
      int p = w * k;
      int t = x + (seed ^ p ^ ((k | x) ^ k & 0x2d1));
      x = t + ((Integer.highestOneBit(p) ^ t) + (k + t));
      // The multiplier is a whole number 1..128 from the low 7 bits, divided by |p| + 1, which is
      // at least 1. p is widened before Math.abs, so Integer.MIN_VALUE gives 2147483648.0, not a
      // negative. Example: arr[i] = 2.0, masked bits 3, p = -1 gives 2.0 * 4.0 / 2.0 = 4.0. Zero,
      // NaN and infinities keep their kind.
      out[i] = arr[i] * (((Integer.rotateLeft(k, 3) - p ^ x) & 0x7f) + 1.0) / (Math.abs((double) p) + 1.0);
    }
    return out;
  }

  /** Applies a small transform loop to each int and writes mixed output. */
  public int[] mixInts(int[] arr) {
    int x = seed;
    int rev = Integer.reverse(x);
    int k = 724902771;
    int y = rev ^ 0x2b352373;
    // Null gives an empty result; only the first 32 ints are mixed.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int b = arr[i];
      int r = Integer.bitCount(seed) ^ k;
      int c = x & 0x1f;
      int t = k - (r - (x << c)) ^ (y + x) * 103;
      // sel is the low two bits, 0..3, and picks which state word this element disturbs before the
      // shared update of k.
      int sel = (Integer.reverseBytes(t) ^ y) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              x = (y + y) * 541 - (t >>> (y & 0x1f));
            } else {
              t = t + x + (t + y) * 499;
            }
          } else {
            y += x ^ t ^ (Integer.highestOneBit(y) ^ x);
          }
        } else {
          x = t >> (seed & 0x1f);
        }
      } else {
        x ^= Integer.rotateRight(y, c) ^ ((t | x) ^ t & 0x124);
      }
      // The input b first enters here, once XORed with y and once added to t. The result feeds k,
      // which carries into the next element's t, so out[i] depends on arr[0..i].
      int u = t - ((y ^ b) - (b + t));
      k = u - ((u | y) ^ u & 0x3a3);
      // Each output combines the new k, rotated by 10, with x and y as they stand after this
      // element.
      out[i] = Integer.rotateLeft(k, 10) ^ x ^ y;
    }
    return out;
  }

  /** Folds a 2D matrix into a single long. */
  public long foldMatrix(int[][] mat) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int k = 724903095;
    int y = bc ^ 0x2b3524b7;
    // At most 16 rows and 16 columns per row are read. Null rows are skipped without touching the
    // state, and jagged rows work because each row's own length is used.
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      if (mat[i] == null) {
        continue;
      }
      int cols = Math.min(mat[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int b = mat[i][j];
        Integer.reverseBytes(seed);
        Integer.rotateLeft(k, y & 0x1f);
        // Every pass assigns the same value, so after the loop y is k - seed.
        for (int t = 0; t < 3; t++) {
          y = k - seed;
        }
        // y ^ y is zero, so k becomes -(y ^ x).
        k = (y ^ y) - (y ^ x);
        int m = (seed | k) ^ k & 0x3a0;
        x -= Integer.lowestOneBit(b) ^ m;
        y = m ^ Integer.rotateRight(x, k & 0x1f);
      }
    }
    // Packs two words: the high half from the rotated mix and the low half from k. Masking k with
    // 0xFFFFFFFFL stops sign extension, which would set the top 32 bits for negative k and XOR
    // away the high half. Example: k = -1 contributes 0x00000000FFFFFFFFL.
    return ((long) (Integer.rotateLeft(k, 4) + y ^ x) << 32) ^ (k & 0xFFFFFFFFL);
  }

  /** Simple non-crypto mix over the first 64 chars of a String. */
  public int hashString(String s, int seedInt) {
    // A null string hashes as empty. Only the first 64 characters count, so strings sharing a
    // 64-character prefix hash equally for the same seedInt.
    int x = seedInt ^ seed;
    int rev = Integer.reverse(x);
    int z = 724903060;
    int y = rev ^ 0x2b352494;
    if (s == null) {
      s = "";
    }
    int len2 = Math.min(s.length(), 64);
    for (int i2 = 0; i2 < len2; i2++) {
      char c2 = s.charAt(i2);
      z -= Integer.rotateRight(x, z & 0x1f);
      x += Integer.reverseBytes(x) ^ z;
      // & binds looser than *, so the product (x + z) * 627 is masked to 0..3 to pick a branch.
      int sel = (x + z) * 627 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            z ^= Integer.rotateLeft(x, c2 & 0x1f) - (seed ^ x);
          } else {
            // Sets z to zero.
            z ^= z;
          }
        } else {
          y -= (seed | z) ^ z & 0xd9;
        }
      } else {
        y ^= c2 * z;
      }
      for (int m2 = 0; m2 < 3; m2++) {
        // y + y is taken after wraparound, so a large positive y can double into a negative value
        // and take the first branch.
        if (y + y <= 13) {
          z = z & 0x31 ^ (z | y);
        } else {
          z ^= seed ^ x;
        }
      }
      y += seed + y + (x + z) * 115;
    }
    // With an empty or null string no round runs, and the result depends only on seedInt and seed.
    return Integer.rotateLeft(z, 28) + y ^ x;
  }

  /** Tallies strings after hex conversion and custom hashing. */
  public Map<String, Integer> tallyHexKeyedStrings(String[] inputs) {
    int x = seed;
    int rev = Integer.reverseBytes(x);
    int t = 724902502;
    int y = rev ^ 0x2b352266;
    int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String str = inputs[i];
      int sh = (str == null) ? 0 : str.hashCode();
      int u = t - (y + sh);
      int v = x + ((x + x) * 725 + (u ^ u));
      int w = u - (((u | y) ^ u & 0x3dd) - (Integer.lowestOneBit(y) ^ y));
      x = v + (y >> (v & 0x1f));
      // x - x is zero, so this branch runs only when y is negative.
      if (x - x > y) {
        x += x * x ^ ((x | w) ^ x & 0x29a);
        y += Integer.rotateRight(w, sh & 0x1f) ^ w - y;
      } else {
        // + and * bind tighter than ^, so this is ((y + w) * 585) ^ (x + w).
        y = (y + w) * 585 ^ x + w;
      }
      // Read as w ^ (w + x). t carries into the next element's u.
      t = w ^ w + x;
      // Same key format as the other tallies: trimmed text plus a one- or two-digit hex suffix
      // from 0..31.
      String keyBase = (inputs[i] == null ? "" : inputs[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 24) + y ^ x) & 0x1f);
      Integer prev = out.get(keyBase);
      out.put(keyBase, (prev == null) ? 1 : (prev + 1));
    }
    return out;
  }

  /** Buckets ints into 4 lists using a mixed bucket index. */
  public Map<Integer, List<Integer>> bucketInts4(int[] arr) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int z = 724902637;
    int y = bc ^ 0x2b3522ed;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // TreeMap lists buckets in ascending index order. A bucket appears only once it receives a
    // value, so empty buckets are absent.
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Elements are taken from the end: with n = 3, steps 0, 1, 2 read arr[2], arr[1], arr[0].
      int b = arr[n - 1 - i];
      for (int j = 0; j < 4; j++) {
        // Every pass assigns the same value. Because y ^ y - y is y ^ (y - y), that value is
        // highestOneBit(x) ^ y.
        z = Integer.highestOneBit(x) ^ y ^ y - y;
      }
      x -= z - x;
      for (int j = 0; j < 4; j++) {
        // Each pass sets x to y - seed, so the loop's result is that single assignment.
        x = y - seed;
      }
      y += y ^ seed;
      z = y >>> (seed & 0x1f);
      // Clearing the sign bit keeps the remainder non-negative, giving buckets 0..3. Example: a
      // mix of -1 masks to 2147483647, and 2147483647 % 4 = 3.
      int bucket = ((Integer.rotateLeft(z, 1) ^ x ^ y) & 0x7fffffff) % 4;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucket, list);
      }
      // Lists hold b ^ y rather than the raw input, in processing order, which is the reverse of
      // arr.
      list.add(b ^ y);
    }
    return buckets;
  }

  /** Reverse hash: walks string from the end. */
  public int hashStringReverse(String s, int seedInt) {
    int x = seedInt ^ seed;
    int bc = Integer.bitCount(x);
    int z = 724902941;
    int y = bc ^ 0x2b35241d;
    if (s == null) {
      s = "";
    }
    int len2 = Math.min(s.length(), 64);
    for (int i2 = 0; i2 < len2; i2++) {
      // Characters are read from index len2 - 1 down to 0. For strings longer than 64 this starts
      // at index 63, so only the first 64 characters count, backwards.
      char c2 = s.charAt(len2 - 1 - i2);
      int u = y ^ (seed + y) * 921;
      int v = x - ((c2 | z) ^ z & 0x17c);
      y = u - (z - v - (Integer.bitCount(u) ^ v));
      int w = v ^ v * z;
      for (int m2 = 0; m2 < 3; m2++) {
        // Three rounds, each subtracting a rotation of y and seed * z from z. The character
        // reaches them only through w.
        z -= Integer.rotateRight(y, w & 0x1f) + seed * z;
      }
      x = w - (z + w) * 549;
    }
    // An empty or null string leaves the starting state, so the result then depends only on
    // seedInt and seed.
    return Integer.rotateLeft(z, 19) - y ^ x;
  }

  /** Buckets ints into 16 lists. */
  public Map<Integer, List<Integer>> bucketInts16(int[] arr) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int z = 724903146;
    int y = bc ^ 0x2b3524ea;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int b = arr[i];
      // d is the low two bits of reverseBytes(seed) ^ z. It varies per element because z is
      // rewritten at the end of each step.
      int d = (Integer.reverseBytes(seed) ^ z) & 3;
      if (d != 0) {
        if (d != 1) {
          if (d != 2) {
            z ^= Integer.bitCount(b) ^ y ^ Integer.rotateLeft(y, z & 0x1f);
          } else {
            x -= y >> (z & 0x1f);
          }
        } else {
          x = (y + z) * 593;
        }
      } else {
        x += (y >>> (y & 0x1f)) + (x - x);
      }
      int u = x ^ y + y - (z + z);
      int v = Integer.rotateRight(z, y & 0x1f) ^ (u + y) * 975;
      x = u ^ (u + u ^ ((seed | y) ^ y & 0x384));
      int w = v ^ v + v + (y + x);
      // b enters through the rotation amount b & 0x1f here, and through bitCount in the d == 3
      // branch above.
      z = (w & 0x39c ^ (w | w)) + Integer.rotateRight(x, b & 0x1f);
      // Masking the sign bit and taking % 16 gives a bucket in 0..15; TreeMap orders them
      // ascending.
      int bucket2 = ((Integer.rotateLeft(z, 9) - y ^ x) & 0x7fffffff) % 16;
      List<Integer> list2 = buckets.get(bucket2);
      if (list2 == null) {
        list2 = new ArrayList<Integer>();
        buckets.put(bucket2, list2);
      }
      list2.add(b ^ y);
    }
    return buckets;
  }

  /** Splits a string into chunks when mixed state has certain bits. */
  public List<String> splitChunks(String s) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int z = 724902326;
    int y = bc ^ 0x2b3521b6;
    if (s == null) {
      s = "";
    }
    // Only the first 64 characters are split; the rest are dropped.
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int t = (Integer.bitCount(c) ^ x) + y * x;
      if (x >= 0) {
        Integer.lowestOneBit(t);
      } else {
        t -= z + z;
      }
      // Read as (seed * t) ^ (t + c); the character re-enters the state here.
      x = seed * t ^ t + c;
      for (int k = 2; k > 0; k--) {
        x = x ^ x * z ^ z + t;
      }
      y = (z ^ z) + (x + x) + t;
      int u = z - (Integer.rotateLeft(y, y & 0x1f) + (z ^ x));
      z = u ^ x * u;
      cur.append(c);
      // A chunk closes after the current character when the low bit of the mix is 0, so no chunk
      // is empty. The chunks concatenate back to the first 64 characters. Example: hits after the
      // 2nd and 5th characters of "abcdef" give ["ab", "cde", "f"].
      if (((Integer.rotateLeft(z, 12) - y ^ x) & 1) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Characters after the last hit form a final chunk. An empty or null string gives an empty
    // list.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /** Tallies trimmed strings with a mixed 5-bit hex suffix from final state. */
  public Map<String, Integer> tallyStrings(String[] inputs) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int z = 724903105;
    int y = bc ^ 0x2b3524c1;
    int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String str = inputs[i];
      int sh = (str == null) ? 0 : str.hashCode();
      // y takes in seed + x before this input's hash enters, linking each input to the previous
      // one's x.
      y ^= seed + x;
      int t = x + (z + x ^ z + y) + (sh + z);
      for (int j = 4; j > 0; j--) {
        // j runs 4 down to 1, so y is shifted left by 3, 2, 1 and then 0.
        t = t + z ^ (Integer.reverse(t) ^ t) ^ seed + z - (y << ((j - 1) & 0x1f));
      }
      x = t ^ (Integer.lowestOneBit(z) ^ z);
      int u = z + (y - y ^ Integer.rotateRight(y, y & 0x1f));
      // & binds looser than -, so this is (u - y) & 3.
      int sel = u - y & 3;
      if (sel != 0) {
        // sel 1 subtracts x * x - rotateLeft(u, seed & 0x1f); sel 2 and 3 both subtract (u + u) *
        // 911.
        z = u - (sel != 1 ? (u + u) * 911 : x * x - Integer.rotateLeft(u, seed & 0x1f));
      } else {
        // x - x is zero and binds tighter than ^, so z becomes u.
        z = u ^ x - x;
      }
      String keyBase = (inputs[i] == null ? "" : inputs[i].trim()) + Integer.toHexString((Integer.rotateLeft(z, 4) - y ^ x) & 0x1f);
      Integer prev = out.get(keyBase);
      out.put(keyBase, (prev == null) ? 1 : (prev + 1));
    }
    return out;
  }

  /** Spreads mixed character state over 3 counters. */
  public int[] histogramChars3(String s) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int z = 724902688;
    int y = bc ^ 0x2b352320;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    // Three counters. Each character adds 1 to 4 to one of them, so for n characters the counts
    // sum to between n and 4n.
    int[] counts = new int[3];
    for (int i = 0; i < len; i++) {
      // Characters are taken from the last of the first 64 back to index 0.
      char c = s.charAt(len - 1 - i);
      int[] t = new int[2];
      int r = x & 0x1f;
      int k = z - Integer.rotateLeft(z, r);
      t[0] = x << r;
      // k - k is zero, so the second pass subtracts reverseBytes(0) ^ y ^ y * k, which is y ^ (y *
      // k).
      t[1] = k - k;
      for (int j = 0; j < 2; j++) {
        x -= Integer.reverseBytes(t[j]) ^ y ^ y * k;
      }
      x += y + y;
      int u = y + (y - k + (Integer.lowestOneBit(y) ^ k));
      int sel = ((seed | k) ^ k & 0x324) & 3;
      if (sel != 0) {
        if (sel != 1) {
          u -= k ^ x;
        } else {
          x -= c * u ^ x << (k & 0x1f);
        }
      } else {
        k ^= Integer.reverseBytes(x) ^ k;
      }
      z = k - (u + u);
      y = u + (Integer.highestOneBit(seed) ^ z ^ z * seed);
      // The masked mix modulo 3 picks the counter; the low two bits of y decide how much it grows.
      counts[((Integer.rotateLeft(z, 2) ^ x ^ y) & 0x7fffffff) % 3] += (y & 3) + 1;
    }
    return counts;
  }

  /** Seeds a mix with string content and returns its final digest. */
  public int mixStringSeed(String s, int seedInt) {
    int x = seedInt ^ seed;
    int rev = Integer.reverse(x);
    int z = 724902396;
    int y = rev ^ 0x2b3521fc;
    if (s == null) {
      s = "";
    }
    int len2 = Math.min(s.length(), 64);
    for (int i2 = 0; i2 < len2; i2++) {
      s.charAt(i2);
      int t = z + (Integer.rotateLeft(z, x & 0x1f) - (y << (y & 0x1f)));
      z = t ^ (y ^ y) + (t + x);
      int r = z & 0x1f;
      int u = x + (z << r);
      x = (u >>> r) + u;
      int rounds = 4;
      // The body runs exactly four times: rounds starts at 4, and the pre-decrement tests 3, 2, 1,
      // then 0.
      do {
        if (Integer.rotateRight(y, y & 0x1f) <= z) {
          y ^= (seed | y) ^ y & 0xa1;
        } else {
          z = Integer.reverseBytes(y) ^ x;
        }
      } while (--rounds > 0);
      // Both terms are fixed from the state before the loop, which folds each into y XORed with
      // the same x.
      int[] terms = {z * z, (seed + y) * 949};
      for (int j = 0; j < 2; j++) {
        y += terms[j] ^ x;
      }
    }
    return Integer.rotateLeft(z, 15) - y ^ x;
  }

  /** Folds a long array into a mixed long. */
  public long foldLongs(long[] arr) {
    int x = seed;
    int rev = Integer.reverse(x);
    int z = 724902431;
    int y = rev ^ 0x2b35221f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // Folds the 64-bit value to 32 bits by XORing its halves, as Long.hashCode does.
      // 0x0000000100000001L folds to 0 and 0xFFFFFFFF00000000L folds to -1, so values that fold
      // equally feed the same r.
      int r = (int) (v ^ (v >>> 32));
      Integer.bitCount(y);
      for (int j = 0; j < 2; j++) {
        // Every pass assigns the same value, (x >>> (seed & 0x1f)) ^ (y + x).
        z = x >>> (seed & 0x1f) ^ y + x;
      }
      int t = x + (y ^ r ^ ((z | x) ^ z & 0x190));
      int u = t + (t - z ^ t - seed);
      int w = z - ((z >>> (u & 0x1f)) + (y + z) * 303);
      int m;
      // The first branch runs only when y * y equals w after wraparound.
      if (y * y == w) {
        u = (u ^ seed) + (y + u) * 487;
        m = (u ^ u) - (Integer.lowestOneBit(u) ^ y);
      } else {
        m = (w | r) ^ w & 0x1ac;
      }
      z = w + m;
      int q = (z >> (y & 0x1f)) + (u & 0x1f6 ^ (r | u));
      x = q - (Integer.highestOneBit(seed) ^ q);
    }
    // Same packing as the other folds: mix in the high half, z unsigned in the low half.
    return ((long) (Integer.rotateLeft(z, 31) - y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
  }

  /** Buckets ints into 9 lists. */
  public Map<Integer, List<Integer>> bucketInts9(int[] arr) {
    int x = seed;
    int rev = Integer.reverse(x);
    int z = 724902387;
    int y = rev ^ 0x2b3521f3;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // LinkedHashMap lists buckets in the order they are first hit, not by index.
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Elements are taken from the end of the first 32.
      int b = arr[n - 1 - i];
      int t = z + ((y | b) ^ y & 0x356);
      z = t - ((Integer.highestOneBit(y) ^ t) - (t + b) * 465);
      y ^= Integer.bitCount(y) ^ x;
      for (int j = 4; j > 0; j--) {
        z += y + z;
        y = (y ^ z) + (y ^ x);
      }
      for (int j = 0; j < 4; j++) {
        // & binds tighter than ^, so the left side is (seed | y) ^ (y & 0x37), compared signed
        // with z.
        if (((seed | y) ^ y & 0x37) <= z) {
          x ^= z + z - Integer.rotateLeft(x, b & 0x1f);
        } else {
          y -= (z | j) ^ z & 0x374 ^ ((x | j) ^ x & 0x127);
        }
      }
      // The non-negative mix modulo 9 gives buckets 0..8.
      int bucket4 = ((Integer.rotateLeft(z, 24) ^ x ^ y) & 0x7fffffff) % 9;
      List<Integer> list4 = buckets.get(bucket4);
      if (list4 == null) {
        list4 = new ArrayList<Integer>();
        buckets.put(bucket4, list4);
      }
      list4.add(b ^ y);
    }
    return buckets;
  }

  /** Reverse-order fold of a long array. */
  public long foldLongsReverse(long[] arr) {
    int x = seed;
    int rev = Integer.reverseBytes(x);
    int z = 724903003;
    int y = rev ^ 0x2b35245b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      // The first 32 longs are walked from the end, and each is folded to 32 bits as in foldLongs.
      long v = arr[n - 1 - i];
      int r = (int) (v ^ (v >>> 32));
      // Read as (x + y) & 3.
      int m2 = x + y & 3;
      int t;
      if (m2 != 0) {
        if (m2 != 1) {
          if (m2 != 2) {
            if (m2 != 3) {
              y = (y & 0x356 ^ (y | y)) + (x - r);
            } else {
              Integer.bitCount(x);
              Integer.bitCount(r);
            }
          } else {
            y += ((seed | x) ^ x & 0x201) + (x ^ z);
          }
        } else {
          // Only selectors 0 and 1 add a t to z; the other selectors leave z unchanged for this
          // element.
          t = x ^ Integer.lowestOneBit(seed) ^ Integer.rotateRight(z, z & 0x1f);
          z += t;
        }
      } else {
        t = y - r;
        z += t;
      }
      x = ((z | z) ^ z & 0xf5 ^ ((z | r) ^ z & 0x3ab) - (Integer.lowestOneBit(y) ^ y)) - (r + y);
      // Runs once; y keeps x with the mask's bits cleared, then x absorbs x * y.
      for (int j = 1; j > 0; j--) {
        y = (x | x) ^ x & 0x3c4;
        x ^= x * y;
      }
    }
    return ((long) (Integer.rotateLeft(z, 9) ^ x ^ y) << 32) ^ (z & 0xFFFFFFFFL);
  }

  /** Buckets ints into 15 lists. */
  public Map<Integer, List<Integer>> bucketInts15(int[] arr) {
    int x = seed;
    int rev = Integer.reverse(x);
    int z = 724902649;
    int y = rev ^ 0x2b3522f9;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int b = arr[i];
      int t = (z + y) * 455;
      Integer.rotateLeft(x, b & 0x1f);
      for (int j = 0; j < 3; j++) {
        // Three rounds. Each subtracts y >> (t & 0x1f), then adds t + y.
        y -= (y >> (t & 0x1f)) - (t + y);
      }
      int u = t - (Integer.reverse(b) ^ x);
      z = u - (Integer.rotateRight(x, y & 0x1f) ^ u - u);
      // Buckets are 0..14 and listed in first-hit order.
      int bucket4 = ((Integer.rotateLeft(z, 20) ^ x ^ y) & 0x7fffffff) % 15;
      List<Integer> list4 = buckets.get(bucket4);
      if (list4 == null) {
        list4 = new ArrayList<Integer>();
        buckets.put(bucket4, list4);
      }
      list4.add(b ^ y);
    }
    return buckets;
  }

  /** Derives a long list of up to 64 elements from an int seed after mixing. */
  public List<Long> spreadLongs(int seedInt) {
    int x = seed ^ seedInt;
    int rev = Integer.reverseBytes(x);
    int z = 724902471;
    int y = rev ^ 0x2b352247;
    List<Long> out = new ArrayList<Long>();
    // List length is seedInt clamped to 0..64: zero or negative gives an empty list, 10 gives 10
    // entries and 100 gives 64.
    int n = Math.min(64, Math.max(0, seedInt));
    for (int i = 0; i < n; i++) {
      // idx counts down from n - 1 to 0, and its low 5 bits set the shift used below.
      int idx = (n - 1 - i);
      int t = z ^ (y ^ y) - seed * z;
      int shift = idx & 0x1f;
      int u = y ^ y >> shift;
      int rot = u & 0x1f;
      z = t ^ Integer.rotateLeft(t, rot);
      // Read as (x - u) & 3, choosing which of z or u is disturbed.
      int m = x - u & 3;
      int w;
      if (m != 0) {
        if (m != 1) {
          int d;
          if (m != 2) {
            if (m == 3) {
              u = z - x;
            } else {
              d = u - z ^ z - z;
              z ^= d;
            }
          } else {
            d = u - x;
            z ^= d;
          }
        } else {
          w = Integer.rotateLeft(z, rot) + (x << (z & 0x1f));
          u ^= w;
        }
      } else {
        w = z >> shift;
        u ^= w;
      }
      if ((z + u) * 333 < x) {
        y = u ^ (idx * x ^ ((z | z) ^ z & 0x87));
      } else {
        y = u + (Integer.bitCount(z) ^ x);
      }
      // Each entry packs a 32-bit mix in the high half and z unsigned in the low half, boxed with
      // Long.valueOf.
      out.add(Long.valueOf(((long) (Integer.rotateLeft(z, 16) ^ x ^ y) << 32) ^ (z & 0xFFFFFFFFL)));
    }
    return out;
  }

  /** Folds a 2D matrix of ints, reading each row from its end. */
  public long foldNestedInts(int[][] mat) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int z = 724903119;
    int y = bc ^ 0x2b3524cf;
    // At most 16 rows; null rows are skipped and leave the state as it was.
    int n = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < n; i++) {
      int cols;
      if (mat[i] == null) {
        continue;
      }
      cols = Math.min(mat[i].length, 16);
      for (int j = 0; j < cols; j++) {
        // Each row's first 16 values are read from the last of them back to index 0.
        int b = mat[i][cols - 1 - j];
        int t = x ^ (Integer.reverse(seed) ^ z);
        int u = y + t * y;
        // b enters only here, as (b | t) ^ (t & 0x2f8).
        z = ((b | t) ^ t & 0x2f8) - z * seed;
        y = u & 0x31d ^ (u | t) ^ (u + u) * 229;
        x = t ^ z - z;
        for (int k = 2; k > 0; k--) {
          // x >>> s equals x only when s is 0 or x is 0, so the else branch is the usual path.
          if (x >>> (seed & 0x1f) == x) {
            y = x << (z & 0x1f);
          } else {
            z ^= (seed + z) * 911 + (z - z);
          }
        }
      }
    }
    // High half from the rotated mix, low half z without sign extension.
    return ((long) (Integer.rotateLeft(z, 30) ^ x ^ y) << 32) ^ (z & 0xFFFFFFFFL);
  }

  /** Tallies trimmed strings with padded mixing. */
  public Map<String, Integer> tallyPaddedStrings(String[] inputs) {
    int x = seed;
    int y = Integer.reverse(x) ^ 0x2B352217;
    int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String str = inputs[i];
      if (str != null) {
        str.hashCode();
      }
      // x - (C + x) wraps to -C for any x, so t starts from the same value for every input.
      int t = x - (724902423 + x);
      int j = 3;
      // Three passes, with j = 3, 2, 1 feeding the shift of y.
      do {
        int u = t + 724902423;
        if (u == t) {
          y -= u * 479 - (0x2b352217 ^ t);
        } else {
          t += ((t | y) ^ t & 0xe6) - (y << (j & 0x1f));
        }
      } while (--j > 0);
      int rot = Integer.rotateRight(y, seed & 0x1f);
      y ^= rot - (y ^ seed);
      // ^ binds looser than >>>, so the constant is shifted right by seed & 0x1f before the XOR.
      x = t ^ (y ^ y ^ y * t) ^ 724902423 >>> (seed & 0x1f);
      // The key is trimmed text plus a hex suffix in 0..31, counted in first-seen order as in the
      // other tallies.
      String keyBase = (inputs[i] == null ? "" : inputs[i].trim())
        + Integer.toHexString((Integer.rotateLeft(724902423, 20) ^ x ^ y) & 0x1F);
      Integer prev = out.get(keyBase);
      out.put(keyBase, (prev == null) ? 1 : (prev + 1));
    }
    return out;
  }

  /** Selection sort variant using the mixed state. */
  public int[] selectionSortInts(int[] arr, boolean reverse) {
    int x = seed;
    int y = 0x2B3521CC ^ Integer.reverseBytes(x);
    // Null gives an empty array; at most 32 values are produced and sorted.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int b = arr[i];
      int t = ((y | seed) ^ y & 0x166) + (y + x) * 407;
      y ^= (x ^ seed) - y * x;
      int u = x - (t - seed);
      for (int k = 0; k < 3; k++) {
        u ^= Integer.lowestOneBit(seed) ^ y;
      }
      x = Integer.reverseBytes(u) ^ t;
      // out[i] comes from the state after step i, before any sorting.
      out[i] = Integer.rotateLeft(t, 17) - y ^ x;
    }
    // reverse sorts descending, largest first; otherwise the order is ascending.
    int swap = reverse ? 1 : 0;
    for (int i = 0; i < n; i++) {
      int minIdx = i;
      // Finds the extreme of the unsorted tail out[i..n-1] with strict comparisons, so among equal
      // values the first is kept. Cost is quadratic, bounded by the 32-element cap.
      for (int j = i + 1; j < n; j++) {
        if (swap != 0) {
          if (out[j] > out[minIdx]) {
            minIdx = j;
          }
        } else {
          if (out[j] < out[minIdx]) {
            minIdx = j;
          }
        }
      }
      // The swap also runs when minIdx equals i; it then leaves the array unchanged.
      int tmp = out[i];
      out[i] = out[minIdx];
      out[minIdx] = tmp;
    }
    return out;
  }

  /** Splits a string based on a mixed bit test. */
  public String[] splitByMask(String s) {
    int x = seed;
    int rev = Integer.reverse(x);
    int z = 724903005;
    int y = rev ^ 0x2b35245d;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      for (int j = 4; j > 0; j--) {
        int rot = Integer.rotateRight(x, y & 0x1f);
        x = rot - (y ^ rot ^ Integer.rotateRight(z, seed & 0x1f));
      }
      z += Integer.lowestOneBit(z) ^ z;
      int t4 = x ^ ((z | x) ^ z & 0x1b);
      y ^= t4 + c;
      int rounds = 3;
      do {
        Integer.rotateLeft(z, y & 0x1f);
        z = (t4 + y) * 265;
      } while (--rounds > 0);
      x = t4 ^ ((z | y) ^ z & 0x22c ^ y * c);
      cur.append(c);
      // & 5 tests bits 0 and 2 together, and a chunk closes only when both are zero. A mix ending
      // in binary 010 closes a chunk; 001 or 100 does not.
      if (((Integer.rotateLeft(z, 9) + y ^ x) & 5) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    // Chunks come back as an array in order; an empty or null string gives a zero-length array.
    return out.toArray(new String[out.size()]);
  }

  /** Folds a long[] into a mixed long. */
  public long foldLongArray(long[] arr) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int z = 724902980;
    int y = bc ^ 0x2b352444;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int r = (int) (v ^ (v >>> 32));
      int j = 3;
      do {
        // The loop runs for j = 3, 2, 1. & binds tighter than ^, and the left side is compared
        // signed with x.
        if (((x | j) ^ x & 0x3ce) >= x) {
          y ^= Integer.lowestOneBit(r) ^ x;
        } else {
          int t = x + j;
          // t - t is zero, so this branch leaves y unchanged.
          y -= t - t;
        }
      } while (--j > 0);
      if (z >> (seed & 0x1f) > r) {
        int t = x ^ (y - seed ^ z + r);
        y = (y & 0x283 ^ (y | y)) + Integer.rotateRight(t, t & 0x1f);
      } else {
        // z -= z + y leaves z equal to -y.
        z -= z + y;
      }
      int sh = r & 0x1f;
      x = Integer.rotateRight(y, sh);
      // + binds tighter than ^, so this reads (x >> sh) ^ ((z ^ z) + (z - y)).
      int u = x >> sh ^ (z ^ z) + (z - y);
      y ^= u - u;
      // y - y is zero, so z enters the next element as 0.
      z = y - y;
    }
    return ((long) (Integer.rotateLeft(z, 11) + y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
  }

  /** Remaps keys/values using prefix and a mixed digest. */
  public Map<String, String> rekeyMap(Map<String, String> dict, String prefix) {
    int x = seed;
    int rev = Integer.reverse(x);
    int z = 724902318;
    int y = rev ^ 0x2b3521ae;
    // The result keeps dict's iteration order. A null dict gives an empty map, and a null prefix
    // acts as empty.
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (dict == null) {
      return out;
    }
    String pre = (prefix == null ? "" : prefix);
    for (Map.Entry<String, String> e : dict.entrySet()) {
      // String.valueOf turns a null key into "null", and the same for values below, so null
      // entries are kept, not rejected.
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int t = y ^ ((y | y) ^ y & 0x6e);
      for (int i = 0; i < 3; i++) {
        z ^= Integer.highestOneBit(z) ^ x ^ Integer.rotateLeft(x, t & 0x1f);
        x += (t + z) * 149 + (Integer.bitCount(x) ^ x);
      }
      z ^= z ^ kh ^ (seed ^ x);
      x += x * x;
      y = t ^ (t + x) * 325 - (Integer.bitCount(kh) ^ t);
      // New key is prefix + original key + unpadded hex of the full 32-bit mix, 1 to 8 digits; -1
      // gives "ffffffff". State carries across entries, so suffixes depend on iteration order. A
      // later entry with the same new key replaces the earlier value.
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(z, 18) + y ^ x), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Produces a mixed digest for a pair of ints. */
  public int mixTwoInts(int p1, int p2) {
    // p1 and p2 first meet by XOR. p1 is also used alone below, for the branch choice and shift
    // amounts, while p2 enters only through x.
    int x = p2 ^ p1 ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x2B352248;
    // z starts as the constant plus itself rotated right by the low 5 bits of x.
    int z = 724902472 + Integer.rotateRight(724902472, x & 0x1f);
    int t = x + p1;
    int d = t & 3;
    if (d != 0) {
      if (d != 1) {
        if (d != 2) {
          y ^= x + y;
        } else {
          x ^= z - p1 - Integer.rotateLeft(x, p1 & 0x1f);
        }
      } else {
        y += (x ^ x) + (Integer.bitCount(x) ^ z);
      }
    } else {
      z -= t ^ y >> (p1 & 0x1f);
    }
    for (int j = 0; j < 3; j++) {
      // & binds tighter than ^; the left side is (y | x) ^ (y & 0x1b0), compared signed with z.
      if (((y | x) ^ y & 0x1b0) <= z) {
        x = (z >> (seed & 0x1f)) + (x + y) * 233;
      } else {
        z ^= Integer.bitCount(z) ^ x;
      }
    }
    // Read as (y >>> (p1 & 0x1f)) ^ (x + ((y >>> (seed & 0x1f)) ^ (z - y))).
    int u = y >>> (p1 & 0x1f) ^ x + (y >>> (seed & 0x1f) ^ z - y);
    int w = Integer.reverse(u) ^ z ^ u + z;
    return u ^ Integer.rotateLeft(z, 9) ^ w;
  }

  /** Splits a string when a mixed expression hits a target bit. */
  public String[] splitByBits(String s) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int z = 724902507;
    int y = bc ^ 0x2b35226b;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int[] tmp = new int[3];
      char ch = s.charAt(i);
      tmp[0] = x - ch;
      tmp[1] = (z + ch) * 993;
      tmp[2] = (x | z) ^ x & 0x316;
      for (int j = 0; j < 3; j++) {
        x ^= tmp[j] ^ y;
      }
      // z is shifted left by seed & 0x1f for every character, so with a nonzero shift its low bits
      // fill with zeros.
      z <<= seed & 0x1f;
      int t = x + (z + z) * 843;
      x = t + (Integer.rotateLeft(y, t & 0x1f) + (t + z) * 251);
      cur.append(ch);
      // A chunk closes after the current character when bit 1 of the mix is 0. Leftover characters
      // form the final piece.
      if (((Integer.rotateLeft(z, 21) ^ x ^ y) & 2) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /** Returns the last index where a computed state equals the target, or -1. */
  public int findMatchIndex(int[] arr, int target) {
    // target sets the starting state and is also the value compared against, so the same array can
    // match at different places for different targets.
    int x = seed ^ target;
    int bc = Integer.bitCount(x);
    int z = 724902236;
    int y = bc ^ 0x2B35215C;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int p = arr[i];
      int t;
      // rotateLeft(y, s) equals y when s is 0, when y is 0 or -1, or for bit patterns that repeat
      // with period s.
      if (Integer.rotateLeft(y, z & 31) == y) {
        t = y + (seed + x + y * p);
        x ^= x - t + (p + t) * 335;
      } else {
        t = y ^ (z ^ y) + (y >> (seed & 0x1f));
      }
      y = t - seed * z;
      // x -= x + z leaves x equal to -z.
      x -= x + z;
      // z -= z - x leaves z equal to the new x.
      z -= z - x;
      // Later matches overwrite hit, so the last matching index is returned. No match or an empty
      // array returns -1.
      if ((Integer.rotateLeft(z, 19) - y ^ x) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /** Single-int mix. */
  public int mixSingleInt(int p) {
    int x = (seed ^ p);
    int y = Integer.bitCount(x) ^ 0x2B352429;
    // k is the low two bits of reverse(p) ^ constant, so the branch depends only on p.
    int k = (Integer.reverse(p) ^ 0x2b352429) & 3;
    if (k != 0) {
      if (k != 1) {
        if (k != 2) {
          int t = 0x2b352429 | y;
          x ^= (t ^ 9) + (t ^ 0x20);
        } else {
          y -= (x + 724902953) * 937 ^ ((seed | 0x2b352429) ^ 0x28);
        }
      } else {
        x -= (724902953 >>> (x & 0x1f)) + 724902921;
      }
    } else {
      y += (y | 0x2b352429) ^ y & 0x25b;
    }
    int z = (x | x) ^ x & 0x9f ^ y;
    int rounds = 4;
    // Four rounds; each either grows z or flips bits of x.
    do {
      // The test compares x rotated right by its own low 5 bits with 29.
      if (Integer.rotateRight(x, x & 31) != 29) {
        z += (724902953 + x) * 171 ^ ((z | x) ^ z & 0x2c8);
      } else {
        x ^= Integer.lowestOneBit(seed) ^ 0x2b352429;
      }
    } while (--rounds > 0);
    int u = (seed ^ 0x2b352429) - (z - z);
    return u ^ Integer.rotateLeft(724902953, 10) - (z ^ ((u | u) ^ u & 0x38f));
  }

  /** Scales doubles by a mixed factor based on double bits. */
  public double[] scaleDoubleBits(double[] arr) {
    int x = seed;
    int rev = Integer.reverse(x);
    int k = 724902630;
    int y = rev ^ 0x2b3522e6;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern survive the int cast. For example, 1.0,
      // whose bits are 0x3FF0000000000000L, gives 0.
      int b = (int) Double.doubleToLongBits(arr[i]);
      // & binds tighter than ^; the left side is (x | seed) ^ (x & 0x2f3), compared signed with b.
      if (((x | seed) ^ x & 0x2f3) > b) {
        k = k + y + (y + x);
        y -= ((y | y) ^ y & 0x2d9) - (x - seed);
      } else {
        x += x * k;
      }
      int t = k ^ k - seed;
      int u = t - (x - t);
      k = u ^ (u + y) * 65;
      // Multiplier 1..128 divided by |y| + 1. The widening to double before abs keeps
      // Integer.MIN_VALUE positive.
      out[i] = arr[i] * (((Integer.rotateLeft(k, 18) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Mixes a long[] into a single long output. */
  public long mixLongs(long[] arr) {
    int x = seed;
    int rev = Integer.reverse(x);
    int z = 724902271;
    int y = rev ^ 0x2b35217f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int r = (int) (v ^ (v >>> 32));
      for (int j = 4; j > 0; j--) {
        // Four rounds. Each round compares y rotated by seed & 0x1f with 26, and y normally
        // absorbs r scaled by 955.
        if (Integer.rotateRight(y, seed & 0x1F) != 26) {
          y -= z + x + (x + r) * 955;
        } else {
          z -= z - z;
        }
      }
      y -= Integer.rotateRight(z, z & 0x1F);
      int t = seed ^ z;
      int sh = r & 0x1f;
      // r enters both as a rotation amount through sh and as the product r * y.
      x = (t ^ Integer.rotateRight(z, sh)) - ((seed + y) * 417 - r * y);
      z += ((x | z) ^ x & 0x12) + (y >>> sh);
    }
    // Packs the mix in the high half and z unsigned in the low half.
    return ((long) (Integer.rotateLeft(z, 21) + y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
  }

  /** Combines two ints into a mixed 32-bit value. */
  public int combineInts(int p1, int p2) {
    int x = p1 ^ p2 ^ seed;
    int rev = Integer.reverseBytes(x);
    int k = 724902844;
    int y = rev ^ 0x2b3523bc;
    int t = y ^ (Integer.reverseBytes(y) ^ x);
    // Compares t shifted right by seed & 0x1f with 11, choosing whether k or x is rewritten.
    if (t >>> (seed & 0x1f) != 11) {
      int u = 724902844 + 724902844 * t;
      k = u ^ t * t + (u - seed);
    } else {
      x += (Integer.lowestOneBit(seed) ^ t) - (x + t);
    }
    int w = (k + x) * 897;
    // + and - bind tighter than ^, so this is (x + (w ^ ...)) ^ seed ^ (rotateLeft(k, 25) - t).
    return x + (w ^ ((t | seed) ^ t & 0x1b5)) ^ seed ^ Integer.rotateLeft(k, 25) - t;
  }

  /** Splits on bit test and emits segments. */
  public List<String> splitOnMask(String s) {
    int x = seed;
    int z = Integer.reverseBytes(x) ^ 0x2B352265;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      // ^ binds looser than both the rotation result's addition and >>, so z gains rotateRight(x,
      // z & 0x1f) ^ (x >> 5).
      z += Integer.rotateRight(x, z & 0x1f) ^ x >> 5;
      int t2 = x + (seed ^ z);
      int sel = Integer.rotateRight(t2, ch & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          // The constant is shifted right by seed & 0x1f; for shifts of 30 or 31 the added value
          // is 0.
          t2 += 724902501 >> (seed & 0x1f);
        } else {
          t2 ^= (Integer.lowestOneBit(ch) ^ 0x2b352265) - ((z | z) ^ z & 0x73);
        }
      } else {
        z += z;
      }
      // t2 - (t2 - C - R) simplifies under wraparound to C + R, where R is reverseBytes(z) ^ t2.
      x = t2 - (t2 - 724902501 - (Integer.reverseBytes(z) ^ t2));
      cur.append(ch);
      // Bit 1 of the mix decides whether the current chunk ends here.
      if (((Integer.rotateLeft(724902501, 9) + z ^ x) & 2) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /** Rebuilds a map keyed by prefix + key + a mixed digest of the key. */
  public Map<String, String> rekeyEntries(Map<String, String> dict, String prefix) {
    int x = seed;
    int rev = Integer.reverseBytes(x);
    int z = 724902443;
    int y = rev ^ 0x2b35222b;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (dict == null) {
      return out;
    }
    String pre = (prefix == null ? "" : prefix);
    for (Map.Entry<String, String> e : dict.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int t = z ^ kh;
      int u = t - (x + z) * 665;
      for (int j = 0; j < 4; j++) {
        // y + z is compared after wraparound with 14 on each of the four passes.
        if (y + z <= 14) {
          // y ^ y is zero, so this branch leaves u unchanged.
          u += y ^ y;
        } else {
          y -= z * u ^ u + z;
        }
      }
      int w = u - (t ^ (Integer.highestOneBit(u) ^ u));
      Integer.rotateLeft(y, z & 0x1f);
      for (int j = 0; j < 2; j++) {
        w += (seed | y) ^ y & 0x3ae ^ (y ^ y);
      }
      x = w + (z + w);
      // z absorbs y and the key hash, carrying into the next entry.
      z = z * y + (y - kh);
      // Same key form as rekeyMap: prefix + key + 1 to 8 hex digits, with later duplicates
      // replacing earlier ones.
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(z, 12) + y ^ x), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Returns a byte array of scrambled bytes. */
  public byte[] scrambleBytes(byte[] buf, int seedInt) {
    int x = seedInt ^ seed;
    int rev = Integer.reverseBytes(x);
    int k = 724902823;
    int y = rev ^ 0x2b3523a7;
    // At most 32 bytes are scrambled, whatever seedInt is; a null buffer gives an empty array.
    int n = (buf == null) ? 0 : Math.min(buf.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = buf[i];
      k ^= k >>> (seed & 31);
      // Read as (x + y) & 3.
      int t7 = x + y & 3;
      if (t7 != 0) {
        if (t7 != 1) {
          k ^= seed ^ y;
        } else {
          x = Integer.rotateLeft(x, x & 0x1f);
        }
      } else {
        y += x - k ^ (y + b) * 5;
      }
      int[] t8 = new int[3];
      int t = x - ((y + b) * 195 ^ (y ^ b));
      int u = (t ^ Integer.rotateLeft(t, b & 0x1f) - k * y) - (Integer.lowestOneBit(b) ^ y);
      t8[0] = (y + u) * 567;
      t8[1] = b + k;
      t8[2] = Integer.highestOneBit(y) ^ u;
      for (int j = 0; j < 3; j++) {
        y ^= (t8[j] | y) ^ y & 0x380 ^ y - seed;
      }
      // u - u is zero, so x restarts at 0 for the next byte.
      x = u - u;
      // The cast keeps the low 8 bits as a signed byte, so 0x1FF becomes -1 and 0x80 becomes -128.
      out[i] = (byte) (Integer.rotateLeft(k, 27) + y ^ x);
    }
    return out;
  }

  /** Generates a constrained ASCII string from mixed state. */
  public String generateAsciiString(String s) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int z = 724903101;
    int y = bc ^ 0x2b3524bd;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      s.charAt(i);
      Integer.reverseBytes(y);
      for (int k = 0; k < 2; k++) {
        z += x * x - Integer.rotateLeft(y, x & 0x1f);
      }
      z -= (Integer.reverse(y) ^ z) + (y - x);
      // x is z shifted left by a 5-bit amount derived from x, y and seed. z ^ z adds nothing.
      x = z << ((x ^ Integer.rotateLeft(y, seed & 0x1f) - (x >> (x & 0x1f))) & 0x1f) ^ (z ^ z);
      // Low 6 bits plus 32 give code points 32..95, the printable ASCII run from space to
      // underscore. Output length equals min(s.length(), 64).
      out.append((char) (((Integer.rotateLeft(z, 13) ^ x ^ y) & 0x3f) + 32));
    }
    return out.toString();
  }

  /** Insertion sort variant with different mixing. */
  public int[] insertionSortInts(int[] arr, boolean reverse) {
    int x = seed;
    int rev = Integer.reverseBytes(x);
    int z = 724903092;
    int y = rev ^ 0x2b3524b4;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int b = arr[i];
      int t = z + (z ^ x ^ (x ^ y));
      for (int j = 0; j < 2; j++) {
        int u = t + t;
        if (u == y) {
          y -= t - t;
        } else {
          y = u + (x + j);
        }
      }
      for (int j = 4; j > 0; j--) {
        // (x & 0x2fd) ^ x clears the bits of x that the mask sets.
        x = x & 0x2fd ^ (x | x);
        y += y - (j - 1) - Integer.rotateRight(y, t & 0x1f);
      }
      y ^= Integer.rotateLeft(x, y & 0x1f) - Integer.rotateRight(x, seed & 0x1f);
      x = (t | seed) ^ t & 0x24d;
      z = t - (Integer.rotateRight(t, seed & 0x1f) + (t >>> (y & 0x1f)));
      out[i] = Integer.rotateLeft(z, 28) ^ x ^ y;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int k = i - 1;
      // Shifts larger values right, or smaller ones when reverse is set. The strict comparison
      // stops at equal values, so the sort is stable.
      while (k >= 0 && (reverse ? out[k] < key : out[k] > key)) {
        out[k + 1] = out[k];
        k--;
      }
      // key lands in the gap left by the shifted elements, or at index 0 when every earlier
      // element moved.
      out[k + 1] = key;
    }
    return out;
  }

  /** Insertion sort that copies results with alternate mixing. */
  public int[] insertionSortIntsCopy(int[] arr, boolean reverse) {
    int x = seed;
    int rev = Integer.reverse(x);
    int z = 724902464;
    int y = rev ^ 0x2b352240;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int b = arr[i];
      x = (x ^ Integer.bitCount(x)) + z * b;
      int t = z + ((seed + x) * 589 - (b ^ x));
      z = t ^ y + t;
      y ^= (Integer.reverseBytes(x) ^ y) - (y + y);
      // Every pass assigns the same value, seed ^ x.
      for (int m = 0; m < 4; m++) {
        z = seed ^ x;
      }
      out[i] = Integer.rotateLeft(z, 7) - y ^ x;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int k = i - 1;
      // Same stable insertion as insertionSortInts, written as a for loop; reverse gives
      // descending order.
      for (; k >= 0 && (reverse ? out[k] < key : out[k] > key); k--) {
        out[k + 1] = out[k];
      }
      out[k + 1] = key;
    }
    return out;
  }

  /** Mixes a single int through a few rounds. */
  public int mixInt(int p) {
    int x = seed ^ p;
    int y = Integer.reverseBytes(x) ^ 0x2B35218E;
    int t = x - (0x2b35218e ^ seed);
    int z = 0x2b35218e ^ seed ^ Integer.rotateLeft(t, t & 0x1f);
    for (int i = 3; i > 0; i--) {
      Integer.lowestOneBit(p);
      // y becomes 0 on each pass, so reverse(y) below is 0 and the branch test reduces to z > 18.
      y = t - t;
    }
    int u;
    int w;
    if ((Integer.reverse(y) ^ z) > 18) {
      u = z + (((seed | z) ^ z & 0x27e) - (z - z));
      w = Integer.bitCount(t) ^ y;
    } else {
      u = z - y;
      w = (y + t) * 741;
    }
    // + binds tighter than ^, so this is (rotateLeft(w ^ u, 17) + (y + (y + t) * 297)) ^ t.
    return Integer.rotateLeft(w ^ u, 17) + (y + (y + t) * 297) ^ t;
  }

  /** Builds a mod-5 histogram from mixed characters. */
  public int[] histogramMod5(String s) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int z = 724902999;
    int y = bc ^ 0x2b352457;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    // Five counters. Each character adds 1 to 4 to one of them, chosen by the masked mix modulo 5.
    int[] counts = new int[5];
    for (int i = 0; i < len; i++) {
      // Characters are taken from the last of the first 64 back to index 0.
      char ch = s.charAt(len - 1 - i);
      for (int j = 0; j < 3; j++) {
        y -= (z | x) ^ z & 0x14e ^ (Integer.lowestOneBit(x) ^ y);
      }
      int rounds = 4;
      do {
        // z ^ z is zero, so t is z >> (x & 0x1f).
        int t = (z >> (x & 0x1f)) + (z ^ z);
        z = (x ^ t) - (y - t);
      } while (--rounds > 0);
      int u = z + ((Integer.reverse(x) ^ z) + x * x);
      z = u + (Integer.rotateRight(u, seed & 0x1f) - Integer.rotateRight(y, seed & 0x1f));
      y += x * z - (x - z);
      x += x + x + Integer.rotateRight(x, ch & 0x1f);
      counts[((Integer.rotateLeft(z, 13) - y ^ x) & 0x7fffffff) % 5] += (y & 3) + 1;
    }
    return counts;
  }

  /** Prefix-mix longs. */
  public long[] prefixMixLongs(int[] arr) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int z = 724903072;
    int y = bc ^ 0x2b3524a0;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] pref = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int b = arr[i];
      int t;
      if (x + 1 != x) {
        t = z - (x ^ z);
      } else {
        t = z + ((y ^ x) - y * z);
      }
      int u = Integer.reverseBytes(seed) ^ x;
      int w = y ^ u + (y - seed);
      // Read as (w >> (seed & 0x1f)) & 3.
      int sel = w >> (seed & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            w ^= w - w;
          } else {
            t -= x + b;
          }
        } else {
          x += (w + w) * 459 - (t ^ x);
        }
      } else {
        w = w & 0x1e0 ^ (w | x);
      }
      x = t - x ^ t >> (seed & 0x1f);
      y = w ^ w - seed - (t + x);
      z = t ^ y - b - (y ^ x);
      long out = ((long) (Integer.rotateLeft(z, 30) - y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
      // acc is a wrapping long running sum, so pref[i] holds the sum of packed values 0..i.
      // pref[i] - pref[i - 1] gives back the i-th packed value modulo 2^64.
      acc += out;
      pref[i] = acc;
    }
    return pref;
  }

  /** Folds a 2D long-ish traversal from int[][]. */
  public long foldNestedMatrix(int[][] mat) {
    int x = seed;
    int rev = Integer.reverseBytes(x);
    int z = 724902724;
    int y = rev ^ 0x2b352344;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      if (mat[i] == null) {
        continue;
      }
      int cols = Math.min(mat[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][j];
        // sh serves as both an unsigned shift of z and a rotation of x.
        int sh = v & 0x1f;
        int t = x - (z >>> sh);
        x = t ^ (t ^ y) - (y ^ v);
        for (int k = 2; k > 0; k--) {
          // Two passes. Each either grows z with highestOneBit(v) ^ x or adjusts x.
          if ((Integer.reverseBytes(x) ^ z) != x) {
            z += Integer.highestOneBit(v) ^ x;
          } else {
            x += y - (k - 1) - (x ^ Integer.lowestOneBit(x));
          }
        }
        int u = z ^ seed * x ^ Integer.rotateLeft(x, sh);
        z = u + ((x ^ x) + (v + u) * 777);
        for (int k = 0; k < 3; k++) {
          // seed * x is compared with 8 after wraparound on each of the three passes.
          if (seed * x != 8) {
            x ^= Integer.highestOneBit(x);
          } else {
            x = (z + k) * 393;
          }
        }
      }
    }
    return ((long) (Integer.rotateLeft(z, 2) - y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
  }

  /** Calls a helper mixer and returns its digest. */
  public int mixIntViaHelper(int p) {
    // A new HashMixer6 is created on every call, and its foldInt result h stands in for p in all
    // later steps.
    int h = new HashMixer6().foldInt(p);
    int x = seed ^ h;
    int y = Integer.bitCount(x) ^ 0x2B352321;
    int t = 724902689 - (724902689 - h ^ 724902689 * y);
    int u = t ^ ((y | t) ^ y & 0x1b9 ^ (Integer.lowestOneBit(h) ^ y));
    int w = y + (y + y) * 295;
    int r;
    // (w ^ x) != x holds exactly when w is nonzero.
    if ((w ^ x) != x) {
      r = Integer.bitCount(h) ^ w;
      x = x ^ Integer.bitCount(w) ^ (seed ^ w);
    } else {
      r = u - ((seed + u) * 333 + (x << (w & 0x1f)));
    }
    int sh2 = x >>> (w & 31);
    // sh2 - sh2 is zero, so q equals x.
    int q = x + (sh2 - sh2);
    int m = q + w * q;
    return Integer.rotateLeft(r, 17) - w ^ m;
  }

  /** Buckets ints into 16 lists by a mixed key. */
  public Map<Integer, List<Integer>> bucketByHash16(int[] arr) {
    int x = seed;
    int rev = Integer.reverseBytes(x);
    int z = 724902947;
    int y = rev ^ 0x2b352423;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // Buckets 0..15 in first-hit order; lists hold b ^ y.
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int b = arr[i];
      int t = x - (Integer.reverse(y) ^ z);
      for (int j = 3; j > 0; j--) {
        // Three rounds. b only sets the rotation of y, and t and z feed each other.
        t ^= z - t ^ Integer.rotateRight(y, b & 0x1f);
        z ^= (y + t) * 129 + t * y;
      }
      x = t + (z * y - (z + y) * 467);
      y += (x + x) * 385;
      int rot = Integer.rotateRight(z, b & 0x1f);
      z = Integer.reverse(z) ^ x ^ rot;
      int bucket = ((Integer.rotateLeft(z, 1) ^ x ^ y) & 0x7FFFFFFF) % 16;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucket, list);
      }
      list.add(b ^ y);
    }
    return buckets;
  }

  /** Produces a mixed digest for a pair of ints using a switch round. */
  public int mixIntPair(int p1, int p2) {
    int x = p2 ^ p1 ^ seed;
    int rev = Integer.reverse(x);
    int z = 724902940;
    int y = rev ^ 0x2b35241c;
    // Read as y ^ (C >> (y & 0x1f)).
    int u = y ^ 724902940 >> (y & 0x1f);
    int t = x ^ 0xec7eee18;
    for (int j = 0; j < 4; j++) {
      t -= (z + z) * 369;
      // u ^ u is zero, so z is XORed with u - j for j = 0..3.
      z ^= u - j - (u ^ u);
    }
    int w = t ^ t << (p1 & 0x1f);
    int sel = u - w & 3;
    if (sel != 0) {
      if (sel != 1) {
        // sel 3 adds the XOR expression; sel 2 adds (seed + w) * 171.
        u += sel != 2 ? z ^ w ^ (Integer.highestOneBit(z) ^ w) : (seed + w) * 171;
      } else {
        u += (z >> (seed & 0x1f)) - (Integer.reverseBytes(p1) ^ u);
      }
    } else {
      w ^= ((w | u) ^ w & 0x25f) + (w >>> (z & 0x1f));
    }
    return Integer.rotateLeft(z, 16) - u ^ w;
  }

  /** Tallies trimmed strings keyed with a mixed hex suffix. */
  public Map<String, Integer> tallyMixedStrings(String[] inputs) {
    int x = seed;
    Integer.reverseBytes(x);
    int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    int z = 724902509;
    for (int i = 0; i < n; i++) {
      String str = inputs[i];
      int sh = (str == null) ? 0 : str.hashCode();
      // Read as (z - sh) ^ rotateRight(z, z & 0x1f).
      int t = z - sh ^ Integer.rotateRight(z, z & 0x1f);
      int u = x - (x + z ^ x * x);
      int sel = (z ^ t) & 3;
      if (sel != 0) {
        int d;
        if (sel != 1) {
          if (sel != 2) {
            t -= seed * t;
          } else {
            d = t - z ^ t + sh;
            u += d;
          }
        } else {
          d = (u + t) * 219;
          u += d;
        }
      } else {
        z -= u ^ z ^ (t ^ u);
      }
      for (int j = 0; j < 4; j++) {
        // u + t >= t is evaluated after wraparound, so it differs from u >= 0 when u + t
        // overflows.
        if (u + t >= t) {
          t -= Integer.reverseBytes(u) ^ z;
        } else {
          u ^= t - u - ((z | u) ^ z & 0x1ab);
        }
      }
      int w = t ^ (z * z ^ Integer.rotateRight(u, u & 0x1f));
      int v = u - (z << (z & 0x1f) ^ w - w);
      x = v + (Integer.reverseBytes(sh) ^ w ^ w + v);
      // The suffix is built from z, w and x masked to 0..31, giving a one- or two-digit hex tail
      // after the trimmed text.
      String keyBase = (inputs[i] == null ? "" : inputs[i].trim())
        + Integer.toHexString((Integer.rotateLeft(z, 15) + w ^ x) & 0x1f);
      Integer prev = out.get(keyBase);
      out.put(keyBase, (prev == null) ? 1 : (prev + 1));
    }
    return out;
  }

  /** Returns the last index where an alternate computed state equals the target, or -1. */
  public int locateMatchIndex(int[] arr, int target) {
    int x = seed ^ target;
    int rev = Integer.reverseBytes(x);
    int z = 724902214;
    int y = rev ^ 0x2b352146;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int p = arr[i];
      // t is z minus 191 times 2x, and it sets the rotation of y in the next step.
      int t = z - (x + x) * 191;
      z = t + x - Integer.rotateLeft(y, t & 0x1f);
      if ((y + y) * 531 <= x) {
        x = (x ^ ((seed | z) ^ z & 0x1c5)) - (Integer.lowestOneBit(z) ^ z);
      } else {
        z -= x * x;
      }
      y ^= y - seed;
      // Later matches overwrite hit, so the last matching index is returned, or -1 when nothing
      // matches.
      if ((Integer.rotateLeft(z, 1) ^ x ^ y) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /** Rebuilds a map keyed by prefix + key + mixed hex. */
  public Map<String, String> rekeyWithHash(Map<String, String> dict, String prefix) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int z = 724902772;
    int y = bc ^ 0x2B352374;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (dict == null) {
      return out;
    }
    String pre = (prefix == null ? "" : prefix);
    for (Map.Entry<String, String> e : dict.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int t = x * z;
      int u = y + t;
      int w = u ^ (Integer.reverseBytes(x) ^ z) + (u ^ kh);
      // The low two bits of x * z choose between rewriting x and folding p + q into w.
      int sel = t & 3;
      if (sel != 0) {
        int p;
        int q;
        if (sel != 1) {
          p = x * w;
          q = z - seed;
        } else {
          p = z + kh;
          q = (seed + z) * 49;
        }
        w ^= p + q;
      } else {
        x = z * w;
      }
      int v;
      // z + x <= z is compared after wraparound; without overflow it means x <= 0.
      if (z + x <= z) {
        v = w + ((Integer.highestOneBit(w) ^ z) + (w + x) * 77);
        x += Integer.highestOneBit(kh) ^ x;
      } else {
        v = w ^ ((z | x) ^ z & 0x1cf);
      }
      y = v ^ v >> (z & 0x1f);
      int m = x >>> (kh & 0x1f);
      z = (z ^ (x ^ kh) + ((z | y) ^ z & 0x8e)) - (m - m);
      // Key is prefix + key + 1 to 8 hex digits of the full mix; a later duplicate key replaces
      // the earlier value.
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(z, 17) ^ x ^ y), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Blends two ints through a product of derived terms. */
  public int blendInts(int p1, int p2) {
    int[] terms = new int[3];
    int x = p2 ^ p1 ^ seed;
    int y = Integer.bitCount(x) ^ 0x2b35224b;
    terms[0] = Integer.bitCount(y) ^ 0x2b35224b;
    terms[1] = (y + x) * 253;
    // terms[2] is built only from constants, so it is the same on every call.
    terms[2] = 0x2b35224b ^ Integer.bitCount(724902475);
    for (int j = 0; j < 3; j++) {
      // x is multiplied by each term in turn, wrapping modulo 2^32.
      x *= terms[j];
    }
    Integer.reverseBytes(x);
    int t = x + (x >> (y & 0x1f));
    int u = Integer.rotateLeft(t, p1 & 0x1f) + (p1 ^ t);
    int w = y - (Integer.highestOneBit(t) ^ t);
    int v = t + (seed * w - (t << (t & 0x1f)));
    return Integer.rotateLeft(u, 15) ^ v ^ w;
  }

  /** Folds a long[] into a mixed long with a switch round. */
  public long foldLongsMixed(long[] arr) {
    int x = seed;
    int rev = Integer.reverseBytes(x);
    int z = 724902458;
    int y = rev ^ 0x2b35223a;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int r = (int) (v ^ (v >>> 32));
      Integer.rotateRight(z, z & 0x1f);
      for (int j = 0; j < 3; j++) {
        z -= x * z ^ (seed ^ y);
      }
      int t = y - (Integer.rotateRight(z, y & 0x1f) ^ y + y);
      // sel is bitCount(z) ^ x masked to 0..3, choosing how x or t is disturbed.
      int sel = (Integer.bitCount(z) ^ x) & 3;
      int d;
      if (sel != 0) {
        if (sel == 1) {
          x -= (z | z) ^ z & 0x171;
        } else if (sel == 2) {
          t -= Integer.rotateRight(x, z & 0x1f) - ((x | t) ^ x & 0x351);
        } else if (sel == 3) {
          x += Integer.rotateLeft(z, z & 0x1f);
        } else {
          d = (z ^ z) + Integer.rotateLeft(z, t & 0x1f);
          x ^= d;
        }
      } else {
        d = x >>> (x & 0x1f);
        x ^= d;
      }
      // ^ binds looser than + and *, so y is t ^ ((z + r) * 285) ^ (rotateRight(x, r & 0x1f) +
      // (seed + z) * 893).
      y = t ^ (z + r) * 285 ^ Integer.rotateRight(x, r & 0x1f) + (seed + z) * 893;
      z -= (z + y) * 869 ^ z - r;
    }
    return ((long) (Integer.rotateLeft(z, 1) + y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
  }

  /** Seeded mix over the first 64 chars of a String. */
  public int hashStringSeeded(String s, int seedInt) {
    int x = seedInt ^ seed;
    int rev = Integer.reverseBytes(x);
    int z = 724902870;
    int y = rev ^ 0x2b3523d6;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      s.charAt(i);
      // z ^ z is zero, so t starts as z.
      int t = z - (z ^ z);
      for (int j = 0; j < 4; j++) {
        int u = y + (y >> (x & 0x1f) ^ y - seed);
        // Read as u ^ (u + j), for j = 0..3.
        y = u ^ u + j;
      }
      z = t + (t ^ t ^ (y + seed) * 587) - (Integer.rotateRight(x, seed & 0x1f) + ((y | x) ^ y & 0x384));
      x ^= (seed | y) ^ y & 0x179;
    }
    return Integer.rotateLeft(z, 26) + y ^ x;
  }

  /** Scrambles a single int. */
  public int scrambleInt(int p) {
    int x = seed ^ p;
    int y = Integer.bitCount(x) ^ 0x2b352509;
    // Read as ((724903177 - p) + rotateRight(y, seed & 0x1f)) ^ constant.
    int t = 724903177 - p + Integer.rotateRight(y, seed & 0x1f) ^ 0x2b352509;
    int rot = Integer.rotateLeft(y, t & 0x1f);
    int z = rot + (y - seed);
    int u = t - (t >> (seed & 0x1f));
    int w = x + x - (seed + z);
    for (int j = 0; j < 3; j++) {
      // Three rounds. Each adds highestOneBit(w) ^ u ^ (w + z) to z.
      z += Integer.highestOneBit(w) ^ u ^ w + z;
    }
    return Integer.rotateLeft(u, 2) - z ^ w;
  }

  /** Running sums of longs mixed from an int array. */
  public long[] prefixFoldInts(int[] arr) {
    int x = seed;
    int rev = Integer.reverseBytes(x);
    int z = 724902290;
    int y = rev ^ 0x2b352192;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] pref = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int b = arr[i];
      x = (Integer.reverse(b) ^ x) + (x + b) * 761;
      if (Integer.rotateLeft(z, y & 0x1f) < y) {
        x = y - b ^ x;
      }
      z = y ^ x;
      y -= ((y | x) ^ y & 0x3d5) + (z >>> (z & 0x1f));
      // Adds the packed value, mix high and z unsigned low, to a wrapping running total, so
      // pref[i] is the sum for elements 0..i.
      acc += ((long) (Integer.rotateLeft(z, 25) - y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
      pref[i] = acc;
    }
    return pref;
  }

  /** Scales doubles by a mixed factor. */
  public double[] scaleDoublesMixed(double[] arr) {
    int x = seed;
    int rev = Integer.reverseBytes(x);
    int z = 724903187;
    int y = rev ^ 0x2b352513;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(arr[i]);
      int t = y + (z + seed - (z + x));
      // (z ^ z) >= z is 0 >= z, so the first branch runs when z is zero or negative.
      if ((z ^ z) >= z) {
        int u = t - (Integer.rotateRight(t, seed & 0x1f) + x * z);
        t = u + (u - u);
      } else {
        x = Integer.rotateRight(x, t & 0x1f) + (seed + z);
      }
      z -= (t >>> (t & 0x1f)) + (z - z);
      int rounds = 3;
      do {
        t = (t ^ (Integer.bitCount(z) ^ x ^ z - z)) - (seed ^ x ^ (z ^ z));
      } while (--rounds > 0);
      x ^= Integer.highestOneBit(z) ^ z;
      y = t ^ x - t + (t - z);
      // Multiplier 1..128 divided by |y| + 1, with y widened to double before abs.
      out[i] = arr[i] * (((Integer.rotateLeft(z, 13) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Builds a mod-12 histogram from mixed characters. */
  public int[] histogramChars12(String s) {
    int x = seed;
    int bc = Integer.bitCount(x);
    int z = 724903178;
    int y = bc ^ 0x2b35250a;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    // Twelve counters. Each character adds 1 to 4 to the counter chosen by the masked mix modulo
    // 12.
    int[] counts = new int[12];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int sel = (Integer.highestOneBit(z) ^ z) & 3;
      if (sel != 0) {
        int d;
        if (sel != 1) {
          if (sel != 2) {
            x = x & 0x319 ^ (x | seed) ^ seed + z;
          } else {
            d = ch ^ z;
            z -= d;
          }
        } else {
          // z is first set to 0 and then reduced by x - y, leaving z equal to y - x.
          z = x - x;
          d = x - y;
          z -= d;
        }
      } else {
        z += (seed + z) * 497;
      }
      // x -= x + x leaves x equal to -x.
      x -= x + x;
      y = (y << (x & 0x1f)) - (seed ^ z);
      counts[((Integer.rotateLeft(z, 4) - y ^ x) & 0x7fffffff) % 12] += (y & 3) + 1;
    }
    return counts;
  }

}
