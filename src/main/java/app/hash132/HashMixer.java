/*
 * Deterministic bit-mixing routines, all driven by the instance's seed, turn strings, int, long,
 * byte and double arrays, matrices, maps and int pairs into hashes, derived arrays, bucket counts,
 * grouped maps, text chunks or printable strings. For inputs with elements, each method keeps its
 * own local registers (mostly named s, t, u, x, y), advances them once per element in a fixed
 * order, and reads an output from them at each step or at the end. No method writes any field, so
 * calls are independent and need no particular order. Each result depends only on the arguments
 * and the seed value at call time. Inputs are capped (64 characters, 32 array entries, 16 by 16
 * matrix cells, 64 generated longs), and null inputs are treated as empty.
 */
package app.hash132;

import app.hash50.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing and hashing routines keyed by {@link #seed}.
 * Strings are read up to 64 characters, arrays up to 32 entries.
 */
public final class HashMixer {
  /**
   * Every method reads this at call time, and many re-read it inside their loops rather than only
   * copying it at entry. Because it is public and mutable, reassigning it changes all later
   * outputs, and a change made while a call is running would mix two seed values within that one
   * result.
   */
  public int seed = 597422;
  public final long salt;

  /**
   * Only salt is assigned here; seed keeps its field initializer, so every fresh instance gives
   * identical outputs until seed is reassigned.
   */
  public HashMixer() {
    salt = 986470825L;
  }

  /**
   * Weights characters into 10 buckets, reading the first 64 from the last toward the first. Each
   * character adds (u & 3) + 1, a value from 1 to 4, to one bucket, so the bucket total always
   * lies between n and 4n. A null or empty text returns ten zeros.
   */
  public int[] charHistogram10(String text) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int t = 986471133;
    int u = reverseBytes ^ 0x3acc5add;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] counts = new int[10];
    for (int pos = 0; pos < n; pos++) {
      // Index n - 1 - pos walks backward, so pos 0 reads the character at n - 1; for "abc" the
      // order is c, b, a.
      char c = text.charAt(n - 1 - pos);
      int rounds = 4;
      do {
        // Four rounds per character fold c and the byte-reversed t into u, then feed u back into
        // t, so the character's effect stays in the registers for all later positions.
        u += s ^ c ^ (Integer.reverseBytes(t) ^ t);
        t += (s + t) * 173 ^ u - t;
      } while (--rounds > 0);
      // The rotation amount comes from the seed's low five bits, and & 3 keeps two bits that
      // select the update below.
      int branch = Integer.rotateRight(u, seed & 0x1f) & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch == 2) {
            u += s + u ^ ((u | t) ^ u & 0x36b);
          } else if (branch == 3) {
            u = u + s - (u + t) * 903;
          } else {
            t = (seed | s) ^ s & 0x83;
            delta = u ^ s;
            t += delta;
          }
        } else {
          delta = (t + s) * 25 - (seed + u);
          t += delta;
        }
      } else {
        t = u + s;
      }
      u ^= s;
      t ^= t * u;
      int rotateLeft = Integer.rotateLeft(s, u & 0x1f);
      s = Integer.rotateRight(s, s & 0x1f) ^ rotateLeft;
      // Clearing the sign bit before % 10 keeps the index in 0..9: a mixed value of -7 becomes
      // 2147483641, which lands in bucket 1.
      counts[((Integer.rotateLeft(t, 13) - u ^ s) & 0x7fffffff) % 10] += (u & 3) + 1;
    }
    return counts;
  }

  /**
   * Splits the first 64 characters, taken last to first, into consecutive chunks. Every character
   * is appended to the open chunk, and the chunk is closed right after it whenever bits 1 and 2 of
   * the mixed value are both zero. Joining the returned strings gives the reversed prefix; null or
   * empty text gives an empty list.
   */
  public List<String> chunkReversed(String text) {
    int s = seed;
    int t = Integer.reverseBytes(s) ^ 0x3acc5d2d;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = text.charAt(n - 1 - pos);
      int x = s - (seed + s) * 327;
      for (int round = 0; round < 4; round++) {
        x = x + (t - t) + (986471725 + round) * 615;
      }
      t -= x - t;
      s = x ^ x - x;
      for (int round = 0; round < 2; round++) {
        s = Integer.bitCount(seed) ^ t;
        t ^= Integer.lowestOneBit(986471725);
      }
      builder.append(c);
      // The mask 6 tests bits 1 and 2 together: a mixed result of 8 passes and closes the chunk,
      // while 2 or 4 keeps it open.
      if (((Integer.rotateLeft(986471725, 24) - t ^ s) & 6) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the characters after the last boundary so none is dropped; since every chunk added
    // inside the loop already holds a character, no empty string is ever returned.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Copies every entry into a new insertion-ordered map, with each key becoming prefix + key + the
   * hex of a mixed value and each value turned into a string. Mixer state carries from entry to
   * entry, so a key's suffix depends on all earlier entries and thus on in's iteration order. If
   * two derived keys coincide, the later entry overwrites the earlier one. A null map gives an
   * empty map, and a null prefix counts as empty.
   */
  public Map<String, String> prefixKeysWithHash(Map<String, String> in, String prefix) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int t = 986471240;
    int u = reverseBytes ^ 0x3acc5b48;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf maps a null key to "null", so hashCode below is never called on null and
      // the output key reads prefix + "null" + suffix.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int x = u - (s + u ^ t * h);
      int cur = seed;
      int y = t - (x * cur - ((t | t) ^ t & 0x1e1));
      u = x ^ ((s | cur) ^ s & 0x121);
      int z = s + u;
      // The low two bits of z * 277 choose among four updates of s, u or y.
      int branch = z * 277 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            u ^= cur + u;
          } else {
            y -= y - h;
          }
        } else {
          u += s * y - z * 251;
        }
      } else {
        s += (y | y) ^ y & 0x23f;
      }
      // Equality holds only when rotating u right by y's low five bits reproduces y exactly;
      // either branch sets the t that feeds the hex suffix.
      if (Integer.rotateRight(u, y & 0x1f) == y) {
        t = y - ((Integer.highestOneBit(y) ^ u) + (Integer.bitCount(u) ^ y));
        s ^= t - u;
      } else {
        t = y - (Integer.rotateLeft(s, u & 0x1f) - Integer.rotateLeft(s, seed & 0x1f));
      }
      // Integer.toHexString prints the int as unsigned, so a negative mix yields eight hex digits
      // (for example -1 gives "ffffffff") and no minus sign enters the key.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t, 21) ^ s ^ u),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes one int with no loop over input: value XOR seed starts x, two fixed passes and four
   * rounds adjust x, t and u, and a rotate-by-13 combine produces the result.
   */
  public int mixInt(int value) {
    int x = seed ^ value;
    int reverseBytes = Integer.reverseBytes(x);
    int t = 986470882;
    int u = reverseBytes ^ 0x3acc59e2;
    int round = 0;
    // With t still at its starting value 986470882, the test holds on both passes, so x gains t
    // >>> (value & 31) twice; for value 1, each pass adds 493235441.
    for (int pass = 0; pass < 2; pass++) {
      if (t - pass >= pass) {
        x += t >>> (value & 0x1f);
      } else {
        t += u;
      }
    }
    for (; round < 4; round++) {
      u ^= Integer.highestOneBit(t);
    }
    int y = x - ((Integer.reverse(t) ^ u) - u * u);
    int z = t + (t + t) * 691;
    // Operator precedence groups the tail as (rotateLeft(...) + u) ^ y, so u is added before the
    // final XOR.
    return Integer.rotateLeft(z - (y - z ^ (Integer.bitCount(y) ^ u)), 13) + u ^ y;
  }

  /**
   * Generates one pseudo-random long per index from the seed and count. Count is clamped, so
   * negative values give an empty list and values above 64 give 64 entries.
   */
  public List<Long> hashToLong(int count) {
    int bitCount = Integer.bitCount(seed ^ count);
    int t = 986471169;
    int u = bitCount ^ 0x3acc5b01;
    List<Long> ls = new ArrayList<>();
    // Clamping example: count 100 gives 64 iterations, count -5 gives none, and count 10 gives ten
    // longs.
    int lim = Math.min(64, Math.max(0, count));
    for (int i = 0; i < lim; i++) {
      int x = (u + t) * 701;
      int s = seed;
      int y = t - (u - s + (u - t));
      // x - y is computed before & 3 picks one of four updates; the position index i enters every
      // update except the one for branch 2.
      int branch = x - y & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            x = y + i + (s + u);
          } else {
            u += x - x + (u - y);
          }
        } else {
          x ^= y ^ i;
        }
      } else {
        x -= (x + i) * 115;
      }
      int rounds = 4;
      do {
        if ((Integer.bitCount(u) ^ x) != u) {
          x ^= y;
        } else {
          u *= u;
        }
      } while (--rounds > 0);
      int z = y + (x - y);
      // z equals x after wrap-around arithmetic, so t becomes 2x + i and the index also reaches
      // the next iteration's state.
      t = z + (z + i);
      // The shift binds before ^, and t & 0xffffffffL widens t without sign extension. The mixed
      // int therefore fills the high 32 bits, while t's bits alone change the low 32.
      ls.add((long) (x ^ Integer.rotateLeft(t, 25) + u) << 32 ^ t & 0xffffffffL);
    }
    return ls;
  }

  /**
   * Like the 10-bucket histogram, but spreads characters over 16 buckets and reads them forward
   * from index 0; each character still adds a weight of 1 to 4.
   */
  public int[] charHistogram16(String text) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int t = 986470993;
    int u = reverseBytes ^ 0x3acc5a51;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] counts = new int[16];
    for (int pos = 0; pos < n; pos++) {
      // The character is used only here, and only its low five bits, as a shift of u. As a result,
      // 'A' (65) and 'a' (97) update the state identically.
      s += (u >>> (text.charAt(pos) & 0x1f)) + (u >> (u & 0x1f));
      for (int round = 0; round < 2; round++) {
        t += t >> (round & 0x1f) <= u ? s + u + seed * u : Integer.rotateLeft(u, t & 0x1f) ^ u << (s & 0x1f);
      }
      Integer.highestOneBit(u);
      for (int round = 0; round < 3; round++) {
        u += t << (t & 0x1f);
      }
      t += Integer.rotateRight(s, t & 0x1f);
      u -= t >>> (s & 0x1f);
      // Because 16 is a power of two, & 0x7fffffff followed by % 16 keeps exactly the low four
      // bits of the mixed value.
      counts[((Integer.rotateLeft(t, 7) - u ^ s) & 0x7fffffff) % 16] += (u & 3) + 1;
    }
    return counts;
  }

  /**
   * Emits one printable character per input character, taking the first 64 characters last to
   * first. The output length equals min(length, 64), and null yields "".
   */
  public String encodePrintable(String text) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int t = 986471044;
    int u = bitCount ^ 0x3acc5a84;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = text.charAt(n - 1 - pos);
      int x = t - ((s | s) ^ s & 0x114);
      int y = s + (x + s);
      t = x + (c ^ x);
      // This branch runs only when (u + y) * 695 wraps to exactly 15; otherwise, s is re-derived
      // from y and from t shifted right by y's low five bits.
      if ((u + y) * 695 == 15) {
        t -= y ^ y;
        s = y + seed * y;
      } else {
        s = y ^ t >>> (y & 0x1f);
      }
      // & 0x3f keeps 0..63, and + 32 maps that range to code points 32..95 (space through
      // underscore); a masked value of 33 becomes 'A'.
      builder.append((char) (((Integer.rotateLeft(t, 16) ^ s ^ u) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Derives two positive operands from first, second and mixed bytes, runs Euclid's algorithm on
   * them, and XORs the gcd with a mixed int.
   */
  public long gcdHash(int first, int second) {
    int x = first ^ second ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x3acc5c5b;
    // Chooses whether y is remixed with shifts by the seed's and first's low five bits.
    if (((0x3acc5c5b | x) ^ 0x50) < x) {
      int z = y - ((986471515 >>> (seed & 0x1f)) + (986471515 >>> (first & 0x1f)));
      y = z + (z * z - (x ^ x));
    } else {
      Integer.rotateLeft(x, seed & 0x1f);
    }
    for (int round = 0; round < 2; round++) {}
    Integer.reverse(y);
    int z = x - seed * y;
    int w = y + z;
    int rotateLeft = Integer.rotateLeft(w, w & 0x1f);
    // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of staying
    // negative. Adding (z & 0xff) + 1 keeps each operand at least 1, so the loop always ends with
    // a gcd of at least 1. For example, first 12 with z & 0xff of 3 gives 16.
    long left = Math.abs((long) first) + (z & 0xff) + 1L;
    long right = Math.abs((long) second) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      // Each pass replaces (left, right) with (right, left % right). For 16 and 16, the first pass
      // sets right to 0, and the second returns 16 mixed with the tail.
      long prev = left;
      left = right;
      if (left == 0L) {
        // The int mix is sign-extended when XORed with the long gcd, so a negative mix also flips
        // all 32 high bits of the result.
        return prev ^ (z ^ Integer.rotateLeft(w, 21) - rotateLeft);
      }
      right = prev % left;
    }
  }

  /**
   * Returns a new array of min(a.length, 32) elements, or 0 elements for null. Each slot receives
   * the mixer output for its position, and the slots are then ordered ascending, or descending
   * when descending is true. The input array itself is not modified.
   */
  public int[] sort(int[] a, boolean descending) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int t = 986470953;
    int u = bitCount ^ 0x3acc5a29;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      for (int round = 0; round < 4; round++) {
        s -= Integer.bitCount(t) ^ u;
      }
      int y = u - ((s + s) * 879 - (Integer.highestOneBit(s) ^ t));
      t ^= Integer.rotateLeft(y, s & 0x1f);
      u = y + (t + t) * 433;
      out[i] = Integer.rotateLeft(t, 31) + u ^ s;
    }
    // Selection sort
    for (int i = 0; i < n; i++) {
      // The comparison is strict, so among equal values k stays at the earliest index; with n
      // capped at 32, the nested loops make at most 496 comparisons.
      int k = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? out[j] > out[k] : out[j] < out[k];
        if (better) k = j;
      }
      // The swap also runs when k equals i, which leaves that position unchanged.
      int tmp = out[i]; out[i] = out[k]; out[k] = tmp;
    }
    return out;
  }

  /**
   * Chunks the reversed first 64 characters like chunkReversed, but closes a chunk whenever bit 0
   * of the mixed value is zero, so a single bit decides each boundary.
   */
  public List<String> chunkReversedByParity(String text) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int t = 986471342;
    int u = bitCount ^ 0x3acc5bae;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = text.charAt(n - 1 - pos);
      // t ^ u differs from t exactly when u is nonzero, so the else branch, which ties s to the
      // character, runs only while u is 0.
      if ((t ^ u) != t) {
        int x = t - (t ^ t);
        t = x + ((u ^ x) + (u - seed));
      } else {
        s = u + c;
      }
      int x = t - (s + c - (t >>> (t & 0x1f)));
      int y = s + (x + x);
      int cur = seed;
      t = x - (u + cur);
      s = y ^ y - u + (cur + u) * 469;
      builder.append(c);
      // The chunk ends after this character when the mixed value is even.
      if (((Integer.rotateLeft(t, 16) ^ s ^ u) & 1) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushing here keeps the trailing characters; since each chunk added earlier already holds
    // its character, no empty string is returned.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Groups the first 32 values, read last to first, into buckets 0..6. Each stored entry is value
   * ^ u, using the u of that step, not the raw value. Keys appear in the order each bucket is
   * first used, and a null array gives an empty map.
   */
  public Map<Integer, List<Integer>> groupBy7(int[] values) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int t = 986470903;
    int u = reverseBytes ^ 0x3acc59f7;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int pos = 0; pos < n; pos++) {
      int value = values[n - 1 - pos];
      for (int round = 0; round < 3; round++) {
        s -= (Integer.reverseBytes(t) ^ s) - (u + u) * 51;
      }
      // The value first enters the state here; the rounds above depend only on state left by
      // earlier values.
      s ^= value;
      t = (t ^ value) + t * s;
      for (int round = 0; round < 2; round++) {
        if (seed + s < u) {
          t = u << (s & 0x1f);
        } else {
          s = s * s - Integer.rotateRight(t, s & 0x1f);
        }
      }
      u -= (Integer.bitCount(seed) ^ u) + (u + u) * 991;
      // Bucket example: a mixed value of -1 clears to 2147483647, and 2147483647 % 7 is 1.
      int bucket = ((Integer.rotateLeft(t, 11) - u ^ s) & 0x7fffffff) % 7;
      // A bucket's list is created on its first hit and kept in the map, so later values in the
      // same bucket append to it in processing order.
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(value ^ u);
    }
    return map;
  }

  /**
   * Produces min(data.length, 32) bytes, or none for null, from key XOR seed; each output byte
   * comes from the registers after that position's rounds.
   */
  public byte[] deriveBytes(byte[] data, int key) {
    int x = key ^ seed;
    int bitCount = Integer.bitCount(x);
    int t = 986471706;
    int u = bitCount ^ 0x3acc5d1a;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int pos = 0; pos < n; pos++) {
      byte b = data[pos];
      // The shift uses u's low five bits; when u & 31 is 0, x >>> 0 equals x, so y becomes 0.
      int y = x ^ x >>> (u & 0x1f);
      t += ((y | t) ^ y & 0x1ca) - (t + t);
      for (int round = 0; round < 2; round++) {
        y -= (t | u) ^ t & 0x1d0 ^ ((u | y) ^ u & 0x2c3);
        u += (Integer.lowestOneBit(y) ^ y) + (u >> (u & 0x1f));
      }
      for (int round = 0; round < 2; round++) {
        y -= Integer.rotateRight(y, u & 0x1f) - (u + y);
      }
      x = y - ((u + t) * 359 - t * u);
      // The cast keeps only the low 8 bits, so a mixed value of 0x1ff becomes byte -1.
      out[pos] = (byte) (Integer.rotateLeft(t, 7) ^ x ^ u);
    }
    return out;
  }

  /**
   * Uses the same grouping scheme as groupBy7 but over 11 buckets, reading values forward; the
   * stored entries are value ^ u.
   */
  public Map<Integer, List<Integer>> groupBy11(int[] values) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int t = 986471572;
    int u = bitCount ^ 0x3acc5c94;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int pos = 0; pos < n; pos++) {
      int value = values[pos];
      u ^= u * u;
      int x = t ^ (u ^ s ^ u - u);
      // The value first enters through y here and again through s below, so the bucket and the
      // stored entry both depend on it.
      int y = s ^ (s - value ^ (s + s) * 37);
      t = x + ((x + u) * 333 ^ u << (x & 0x1f));
      for (int round = 0; round < 3; round++) {
        int cur = seed;
        u -= u ^ cur;
        t += (cur | y) ^ y & 0x10b;
      }
      s = y - (y >>> (t & 0x1f) ^ y + value);
      // The index lies in 0..10 once the sign bit is cleared.
      int bucket = ((Integer.rotateLeft(t, 4) + u ^ s) & 0x7fffffff) % 11;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(value ^ u);
    }
    return map;
  }

  /**
   * Maps each of the first 32 values to one output int at the same position; state carries over,
   * so out[i] is a function of the seed and values[0] through values[i].
   */
  public int[] mixArray(int[] values) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int t = 986471195;
    int u = reverse ^ 0x3acc5b1b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int pos = 0; pos < n; pos++) {
      int x = u ^ (s + u) * 369 + ((values[pos] | s) ^ s & 0x27);
      for (int round = 0; round < 2; round++) {
        t = (s + x) * 463 - (Integer.lowestOneBit(x) ^ x);
      }
      u = x - (x - s + (Integer.reverseBytes(t) ^ s));
      t -= Integer.rotateRight(u, u & 0x1f);
      // Rotating t by 24 and XORing it with s and u forms the output; the registers keep their
      // values for the next position.
      out[pos] = Integer.rotateLeft(t, 24) ^ s ^ u;
    }
    return out;
  }

  /**
   * Hashes one int: x = seed ^ value goes through byte reversal and rotation, three subtraction
   * rounds then act on w, and the result combines v with w.
   */
  public int foldInt(int value) {
    int[] parts = new int[4];
    int x = seed ^ value;
    int y = Integer.reverseBytes(x) ^ 0x3acc5d2b;
    int z = x - Integer.rotateRight(x, 11);
    int shift = y & 0x1f;
    parts[0] = 986471723 << shift;
    parts[1] = y >> shift;
    parts[2] = z + 986471723;
    parts[3] = y * 986471723;
    for (int k = 0; k < 4; k++) {
      int part = parts[k];
    }
    // w takes value directly as well as through z, which was itself derived from value.
    int w = z - seed + (value + z);
    int v = Integer.reverseBytes(w) ^ w ^ z;
    int rounds = 3;
    do {
      int cur = seed;
      // Each of the three rounds, with rounds at 3, 2 and 1, compares 986471723 + seed with the
      // counter to choose between byte-reversing w and rotating v by the seed's low five bits.
      w -= 986471723 + cur == rounds ? Integer.reverseBytes(w) ^ 0x3acc5d2b : Integer.rotateLeft(v, cur & 0x1f);
    } while (--rounds > 0);
    // Precedence makes this v ^ (rotateLeft(986471723, 14) - w).
    return v ^ Integer.rotateLeft(986471723, 14) - w;
  }

  /**
   * Hashes one int through a branch chosen by a rotation test, two rounds that mix p and q, and a
   * rotate-by-5 combine; value's low five bits serve as the shift throughout.
   */
  public int scrambleInt(int value) {
    int x = seed ^ value;
    int y = Integer.reverseBytes(x) ^ 0x3acc5ced;
    int z = 0x3acc5ced ^ (x * y ^ (Integer.bitCount(value) ^ 0x3acc5ced));
    int shift = value & 0x1f;
    int w;
    // Compares x rotated right by value's low five bits against x as signed ints; when the shift
    // is 0 the two are equal, so the else branch runs.
    if (Integer.rotateRight(x, shift) > x) {
      z -= seed * x + (x >>> (z & 0x1f));
      w = x >>> (x & 0x1f);
    } else {
      w = (x + z) * 93;
    }
    int p = z ^ w;
    int q = x + Integer.rotateLeft(x, seed & 0x1f);
    for (int round = 0; round < 2; round++) {
      q -= (q | q) ^ q & 0x153 ^ p * p;
      p -= p * y ^ (Integer.bitCount(round) ^ p);
    }
    int r = y + (p + q ^ p - q);
    int m = q + Integer.rotateLeft(r, shift);
    // >> is arithmetic, so shifting r by the seed-selected amount keeps r's sign bit.
    return Integer.rotateLeft(p + ((r >> (seed & 0x1f)) + value * p), 5) ^ m ^ r;
  }

  /**
   * Walks up to 16 rows and up to 16 cells per row, advancing the registers once per cell, and
   * returns one long from the final registers. Null rows are skipped without touching the state,
   * and a null matrix returns the combine of the starting registers.
   */
  public long hashMatrix(int[][] rows) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int t = 986471193;
    int u = reverse ^ 0x3acc5b19;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int n = Math.min(row.length, 16);
        for (int col = 0; col < n; col++) {
          int cell = rows[r][col];
          int x = u - (u * u ^ Integer.rotateRight(u, t & 0x1f));
          s ^= x - x - (t - t);
          int y = t ^ (t + t) * 147 + (s - t);
          Integer.rotateRight(x, s & 0x1f);
          for (int round = 0; round < 3; round++) {
            x -= s ^ y;
          }
          u = x + Integer.rotateRight(s, seed & 0x1f);
          // The low two bits of s squared choose whether s or y is adjusted.
          int branch = s * s & 3;
          if (branch != 0) {
            if (branch != 1) {
              s -= Integer.lowestOneBit(s) ^ u;
            } else {
              y -= (y | y) ^ y & 0x13a;
            }
          } else {
            s ^= u + s + (u - u);
          }
          t = y ^ (s >> (y & 0x1f)) - (seed ^ y);
        }
      }
    }
    // The high 32 bits hold the rotated mix, and the low 32 bits hold t, widened without sign
    // extension.
    return (long) (Integer.rotateLeft(t, 26) ^ s ^ u) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Returns a new array of the first 32 values, each multiplied by a factor from 1 to 128 and
   * divided by |u| + 1. Since both are positive, each value keeps its sign, zeros stay zero, and
   * NaN stays NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int t = 986471014;
    int u = reverseBytes ^ 0x3acc5a66;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int pos = 0; pos < n; pos++) {
      // Narrowing keeps only the low 32 bits of the IEEE 754 encoding. These are zero for values
      // such as 1.0 (0x3FF0000000000000), so such values mix in as bits = 0.
      int bits = (int) Double.doubleToLongBits(values[pos]);
      int x = t ^ (Integer.reverseBytes(s) ^ u);
      int sq = s * s;
      t = x - ((u + bits) * 923 + sq);
      int y = u ^ sq;
      u = y + s * y;
      for (int round = 0; round < 2; round++) {
        u ^= Integer.rotateRight(t, bits & 0x1f) + (t << (t & 0x1f));
        t += u ^ t ^ s - s;
      }
      int[] parts = new int[4];
      int rotateRight = Integer.rotateRight(t, bits & 0x1f);
      int z = u + u;
      s -= rotateRight + z * 959;
      parts[0] = Integer.lowestOneBit(bits) ^ s;
      parts[1] = t + s;
      parts[2] = z;
      parts[3] = bits ^ s;
      for (int k = 0; k < 4; k++) {
        t += parts[k] + s + u * s;
      }
      // Math.abs on a double avoids the int overflow of Math.abs(Integer.MIN_VALUE). Example: with
      // a masked value of 9 and u of -3, an input of 5.0 becomes 5.0 * 10 / 4 = 12.5.
      out[pos] = values[pos] * (((Integer.rotateLeft(t, 18) + u ^ s) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return out;
  }

  /**
   * Maps each of the first 32 values to one output int, using the value's low five bits as rotate
   * and shift amounts; state carries over between positions.
   */
  public int[] mixArrayShifted(int[] values) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int t = 986471664;
    int u = reverseBytes ^ 0x3acc5cf0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int pos = 0; pos < n; pos++) {
      int value = values[pos];
      // The value's low five bits drive several rotations and the left shift of u below, so values
      // 1 and 33 share this shift.
      int shift = value & 0x1f;
      int x = (t ^ s) - Integer.rotateLeft(s, shift);
      int branch = u + u & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch != 2) {
            x = s + u;
          } else {
            delta = (s + x) * 9 - Integer.rotateRight(u, s & 0x1f);
            u -= delta;
          }
        } else {
          delta = Integer.lowestOneBit(value) ^ x;
          u -= delta;
        }
      } else {
        u ^= (x + value) * 475 - (x ^ x);
      }
      // By precedence, the subtracted term is (u | u) ^ (u & 0x370) ^ (u << shift), and the value
      // re-enters through (value + x) * 249.
      u = u - ((u | u) ^ u & 0x370 ^ u << shift) + ((value + x) * 249 + Integer.rotateRight(s, shift));
      int y = x - (Integer.reverse(seed) ^ u);
      t = y - (u - s - (y >>> (seed & 0x1f)));
      for (int round = 0; round < 3; round++) {
        s ^= (s + u) * 691 - Integer.rotateLeft(t, t & 0x1f);
      }
      out[pos] = Integer.rotateLeft(t, 11) ^ s ^ u;
    }
    return out;
  }

  /**
   * Counts items by key, where each key is the trimmed item (empty for null) followed by a hex tag
   * of 0 to 1f from the mixer. The tag depends on the position's state, so identical items can be
   * counted under different keys. Keys keep first-seen order.
   */
  public Map<String, Integer> countTagged(String[] items) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int t = 986470931;
    int u = bitCount ^ 0x3acc5a13;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int pos = 0; pos < n; pos++) {
      String item = items[pos];
      int h;
      // A null item contributes hash 0 to the mixing and the empty string to its key.
      if (item == null) {
        h = 0;
      } else {
        h = item.hashCode();
      }
      int x = Integer.rotateRight(u, t & 0x1f) + (u - s);
      int y = t + ((u + x) * 665 ^ ((seed | u) ^ u & 0x2ac));
      if (Integer.rotateRight(y, y & 0x1f) != y) {
        x -= y - u;
        t = y + (Integer.reverseBytes(h) ^ u);
      } else {
        t = y - ((u + y) * 475 ^ ((u | y) ^ u & 0x3b8));
      }
      s = x - (h + x + (x ^ t));
      int rounds = 3;
      // The loop runs three times, with next taking 2, 1 and 0; in the last round, the else branch
      // multiplies t by 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (Integer.rotateRight(u, seed & 0x1f) <= 31) {
          u ^= t ^ u;
        } else {
          u += (t >> (s & 0x1f)) - t * next;
        }
        rounds = next;
      }
      u -= s - u - (t - u);
      String current = items[pos];
      String key = (current == null ? "" : current.trim())
          + Integer.toHexString((Integer.rotateLeft(t, 31) ^ s ^ u) & 0x1f);
      // A missing key starts at 1 and an existing one is incremented; put replaces the count
      // without moving the key's position.
      Integer count = map.get(key);
      int total = 1;
      if (count != null) {
        total = 1 + count;
      }
      map.put(key, total);
    }
    return map;
  }

  /**
   * Another gcd hash. The operands are |first| + (r & 0xff) + 1 and |second| + (k & 0xff) + 1,
   * both at least 1, and the gcd is XORed with a mix of r, k and tail.
   */
  public long gcdHashReversed(int first, int second) {
    int x = first ^ second ^ seed;
    int y = Integer.reverse(x) ^ 0x3acc5b23;
    int z = 986471203 - ((y + first) * 813 ^ Integer.rotateRight(x, seed & 0x1f));
    int w = y ^ x - 1;
    int p = x + (Integer.reverse(first) ^ z);
    int q = z - ((seed | z) ^ z & 0x30e);
    int r = p + (Integer.reverseBytes(q) ^ w);
    int m = w + first;
    int k;
    // q + m may wrap around, so the comparison with 5 follows signed int arithmetic.
    if (q + m >= 5) {
      k = q ^ r + q + Integer.rotateRight(r, q & 0x1f);
    } else {
      k = q - (r >>> (r & 0x1f) ^ q - m);
    }
    int tail = m - ((k >> (r & 0x1f)) + (r + first));
    long left = Math.abs((long) first) + (r & 0xff) + 1L;
    long right = Math.abs((long) second) + (k & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // Precedence groups this as r ^ rotateLeft(k, 20) ^ tail, and the int result is
        // sign-extended before the XOR with the gcd.
        return prev ^ (r ^ Integer.rotateLeft(k, 20) ^ tail);
      }
      right = prev % left;
    }
  }

  /**
   * Generates longs for count clamped to 0..64, like hashToLong, but starts u from the
   * byte-reversed seed ^ count and picks a branch per index from t and x.
   */
  public List<Long> hashToLongSeries(int count) {
    int x = seed ^ count;
    int reverseBytes = Integer.reverseBytes(x);
    int t = 986470901;
    int u = reverseBytes ^ 0x3acc59f5;
    List<Long> ls = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, count));
    for (int i = 0; i < lim; i++) {
      // & 0x333 binds before ^, and the final & 3 picks one of four updates of t or x.
      int branch = ((t | x) ^ t & 0x333) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            t = (t ^ i) + ((u | x) ^ u & 0x235);
          } else {
            t -= (u >>> (t & 0x1f)) - (x - i);
          }
        } else {
          x -= Integer.rotateLeft(u, x & 0x1f);
        }
      } else {
        x += seed + x + (Integer.reverse(i) ^ u);
      }
      int s = seed;
      t = (u + s) * 497 + ((t | u) ^ u & 0x210) - (x ^ x);
      u = (u + s) * 19 - ((t | i) ^ t & 0xc9);
      // The high half is the rotated mix, and the low half is t without sign extension.
      ls.add((long) (Integer.rotateLeft(t, 27) + u ^ x) << 32 ^ t & 0xffffffffL);
    }
    return ls;
  }

  /**
   * Hashes the first 32 longs into one long; each value is folded to an int that enters through y,
   * and the registers carry on to the next value.
   */
  public long hashLongs(long[] values) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int t = 986471260;
    int u = reverse ^ 0x3acc5b5c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int pos = 0; pos < n; pos++) {
      long value = values[pos];
      // XORing the high and low halves keeps bits from both; the long 0x0000000100000002L folds to
      // 3.
      int folded = (int) (value ^ value >>> 32);
      int cur = seed;
      int x = s ^ (t - t ^ (u ^ cur));
      t = cur + u ^ ((x | u) ^ x & 0x2e6);
      int rounds = 4;
      // Four rounds, with rounds at 4, 3, 2 and 1, each recompute u from t, x, the counter and the
      // seed.
      do {
        u = (t ^ rounds) - (u ^ t ^ (x + t) * 287 ^ seed);
      } while (--rounds > 0);
      int y = u ^ folded + x + (x + x) * 565;
      u = (t << (y & 0x1f)) + y;
      s = x - (x - x);
    }
    return (long) (Integer.rotateLeft(t, 31) + u ^ s) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Produces min(data.length, 32) bytes keyed by key ^ seed, with the registers chained from one
   * position to the next.
   */
  public byte[] deriveBytesMasked(byte[] data, int key) {
    int x = key ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int t = 986471386;
    int u = reverseBytes ^ 0x3acc5bda;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int pos = 0; pos < n; pos++) {
      byte b = data[pos];
      int y = x - (Integer.reverseBytes(u) ^ u ^ x >> (seed & 0x1f));
      // y ^ y is always 0, so this branch runs only while u is 0, and only here does the input
      // byte b, through its bit count, affect the output.
      if ((y ^ y) == u) {
        t = t ^ Integer.bitCount(b) ^ u * u;
        y ^= seed + y;
      } else {
        u += (y | y) ^ y & 0xa;
      }
      int z = t ^ y;
      int w = z + ((u >>> (z & 0x1f)) + ((seed | u) ^ u & 0xdb));
      x = y ^ (w ^ y);
      t = w ^ ((x | x) ^ x & 0x396) - (Integer.bitCount(w) ^ u);
      // The low 8 bits of the mix become the output byte.
      out[pos] = (byte) (Integer.rotateLeft(t, 24) + u ^ x);
    }
    return out;
  }

  /**
   * Builds an 8-bucket histogram over the reversed first 64 characters, with each character adding
   * 1 to 4 to one bucket.
   */
  public int[] charHistogram8(String text) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int t = 986471036;
    int u = reverse ^ 0x3acc5a7c;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] counts = new int[8];
    for (int pos = 0; pos < n; pos++) {
      char c = text.charAt(n - 1 - pos);
      int x = s ^ u * t - (Integer.lowestOneBit(s) ^ s);
      int y = t - seed;
      // c enters the state only through its lowest set bit, so 'a' (97) and 'c' (99), both with
      // lowest bit 1, produce the same update.
      s = (x ^ Integer.lowestOneBit(c)) + y;
      u += (t >> (seed & 0x1f)) + (t ^ u);
      for (int round = 0; round < 2; round++) {
        t = (t ^ Integer.rotateRight(u, s & 0x1f) + (t ^ t)) + Integer.rotateRight(s, u & 0x1f);
      }
      // On the cleared value, % 8 keeps the low three bits.
      counts[((Integer.rotateLeft(t, 3) ^ s ^ u) & 0x7fffffff) % 8] += (u & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns the index of the last of the first 32 positions whose mixed value equals target, or -1
   * when none does or values is null or empty.
   */
  public int lastMatchIndex(int[] values, int target) {
    int x = seed ^ target;
    int bitCount = Integer.bitCount(x);
    int t = 986470967;
    int u = bitCount ^ 0x3acc5a37;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < n; pos++) {
      int y = u ^ (values[pos] + t ^ ((u | u) ^ u & 0x21d));
      x ^= (t >>> (x & 0x1f)) + (x - seed);
      u = y + (x - x);
      for (int round = 0; round < 4; round++) {
        int z = t + ((x | u) ^ x & 0x22 ^ x - u);
        t = z + (z * x + ((seed | z) ^ z & 0x30b));
      }
      if ((Integer.rotateLeft(t, 29) ^ x ^ u) == target) {
        // The loop assigns without breaking, so a later match overwrites an earlier one and the
        // last matching index wins.
        found = pos;
      }
    }
    return found;
  }

  /**
   * Returns running totals: each position computes a mixed long and subtracts it from an
   * accumulator, and out[pos] holds the accumulator after that subtraction.
   */
  public long[] runningHashes(int[] values) {
    int bitCount = Integer.bitCount(seed);
    int t = 986471745;
    int u = bitCount ^ 0x3acc5d41;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int pos = 0; pos < n; pos++) {
      int value = values[pos];
      int x = t * u;
      t = (t | u) ^ u & 0x60 ^ (x + x) * 491;
      Integer.rotateRight(x, u & 0x1f);
      for (int round = 0; round < 3; round++) {
        x += (x << (t & 0x1f)) - (seed + t);
      }
      // Branch 0 subtracts a shift-and-square term, branch 1 XORs x * x into u, and branches 2 and
      // 3 XOR the masked x into u.
      int branch = x + value & 3;
      u = value + t - ((branch != 0 ? u ^ (branch != 1 ? (x | x) ^ x & 0x90 : x * x)
          : u - ((t << (x & 0x1f)) - x * x)) ^ Integer.lowestOneBit(t));
      // Long subtraction wraps on overflow without error; starting from 0, subtracting 5 leaves
      // -5, which out[0] stores.
      acc -= (long) (Integer.rotateLeft(t, 31) ^ x ^ u) << 32 ^ t & 0xffffffffL;
      out[pos] = acc;
    }
    return out;
  }

  /**
   * Combines two ints into one. Both enter through their XOR with the seed, but first also
   * supplies the shift and appears alone in two updates, so swapping the arguments can change the
   * result.
   */
  public int combine(int first, int second) {
    int x = second ^ first ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int t = 986470919;
    int u = reverseBytes ^ 0x3acc5a07;
    // u >>> k equals u for a nonzero k only when u is 0, so the else branch runs when the seed's
    // low five bits are 0 or when u is 0.
    if (u >>> (seed & 0x1f) != u) {
      t = Integer.rotateLeft(x, 7) + (u + u) * 73;
    } else {
      u = x ^ x ^ 0xc6d0ec31;
    }
    int y = (t | u) ^ t & 0x311;
    int s = seed;
    int z = u + (y ^ u >>> (s & 0x1f));
    int shift = first & 0x1f;
    // With a shift of 2 or more, the low two bits of x << shift are zero, so branch 0 is taken.
    int branch = x << shift & 3;
    if (branch != 0) {
      if (branch != 1) {
        t -= (z ^ x) - Integer.rotateRight(x, s & 0x1f);
      } else {
        t += s * z;
      }
    } else {
      z -= (z ^ first) - (x >>> shift);
    }
    int w = z - first - (t >> (z & 0x1f));
    // w - (w - z) equals z after wrapping, so the rotation applies to z.
    return Integer.rotateLeft(w - (w - z), 13) ^ x ^ z;
  }

  /**
   * Builds a 4-bucket histogram over the reversed first 64 characters.
   */
  public int[] charHistogram4(String text) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int t = 986471427;
    int u = bitCount ^ 0x3acc5c03;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] counts = new int[4];
    for (int pos = 0; pos < n; pos++) {
      char c = text.charAt(n - 1 - pos);
      s = (s - u * c) * u;
      for (int round = 0; round < 2; round++) {
        // The first option applies only when u ^ t equals exactly 2.
        t += (u ^ t) == 2 ? t - u - (t - c) : s - t;
      }
      t ^= (t | s) ^ t & 0x158 ^ u * t;
      // On the cleared value, % 4 keeps the low two bits.
      counts[((Integer.rotateLeft(t, 5) ^ s ^ u) & 0x7fffffff) % 4] += (u & 3) + 1;
    }
    return counts;
  }

  /**
   * Counts items by trimmed text plus a hex tag of 0 to 1f, as countTagged does, with the tag
   * taken from registers advanced three rounds per position.
   */
  public Map<String, Integer> countTrimmed(String[] items) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int t = 986471561;
    int u = bitCount ^ 0x3acc5c89;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int pos = 0; pos < n; pos++) {
      String item = items[pos];
      if (item != null) {
        item.hashCode();
      }
      for (int round = 0; round < 3; round++) {
        s -= Integer.rotateLeft(t, u & 0x1f);
        t ^= seed * t;
      }
      u *= t;
      s -= s * u;
      t -= s - u;
      // The key rereads items[pos] and trims it; null becomes the empty string.
      String current = items[pos];
      String key = (current == null ? "" : current.trim())
          + Integer.toHexString((Integer.rotateLeft(t, 20) ^ s ^ u) & 0x1f);
      Integer count = map.get(key);
      int total = 1;
      if (count != null) {
        total = 1 + count;
      }
      map.put(key, total);
    }
    return map;
  }

  /**
   * Splits the reversed first 64 characters into chunks, closing a chunk when the mixed value is
   * even; null is treated as empty text.
   */
  public List<String> segmentReversed(String text) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int t = 986471606;
    int u = bitCount ^ 0x3acc5cb6;
    String source;
    if (text == null) {
      source = "";
    } else {
      source = text;
    }
    int n = Math.min(source.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = source.charAt(n - 1 - pos);
      // Rotating s by t's low five bits, then & 3, picks the update: 0 and 1 adjust s, while 2 and
      // 3 share the t update.
      int branch = Integer.rotateLeft(s, t & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          t ^= s + s ^ t << (c & 0x1f);
        } else {
          s -= Integer.lowestOneBit(s) ^ t ^ (Integer.highestOneBit(s) ^ t);
        }
      } else {
        s += u >> (s & 0x1f);
      }
      // The three parts are folded into s in order, each through a mask with s.
      int[] parts = {Integer.rotateLeft(t, s & 0x1f), u + c, s * t};
      for (int k = 0; k < 3; k++) {
        s -= (s & 0x114 ^ (parts[k] | s)) + (u - u);
      }
      int cur = seed;
      t = t + (t - u ^ u - c) + (u * cur - u * s)
          + (Integer.rotateLeft(u, cur & 0x1f) ^ (Integer.bitCount(c) ^ s));
      builder.append(c);
      // Bit 0 of the mixed value decides whether a boundary follows this character.
      if (((Integer.rotateLeft(t, 10) + u ^ s) & 1) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Passes value through the scramble of a new IntHasher2 on every call, then mixes the result
   * with the seed; hashed's low five bits also set a rotation.
   */
  public int mixWithHasher(int value) {
    int hashed = new IntHasher2().scramble(value);
    int x = seed ^ hashed;
    int y = Integer.reverseBytes(x) ^ 0x3acc5cbe;
    for (int round = 0; round < 2; round++) {
      // y gains the same fixed constant on each of the two rounds.
      y += Integer.reverse(986471614) ^ 0x3acc5cbe;
    }
    int z = x - seed - Integer.rotateLeft(x, 30);
    return Integer.rotateLeft((0x3acc5cbe ^ z + z + Integer.rotateLeft(y, hashed & 0x1f)) - (y - y), 14) - y ^ z;
  }

  /**
   * Hashes the first 64 characters, last to first, under key ^ seed into one int.
   */
  public int hashString(String text, int key) {
    int x = key ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int t = 986471429;
    int u = reverseBytes ^ 0x3acc5c05;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int pos = 0; pos < n; pos++) {
      char c = text.charAt(n - 1 - pos);
      for (int round = 0; round < 4; round++) {
        // Each of four inner rounds compares the lowest set bit of seed XOR u, as a signed int,
        // with 22 to choose between updating x and updating u.
        if ((Integer.lowestOneBit(seed) ^ u) <= 22) {
          x ^= u * u + ((seed | u) ^ u & 0x87);
        } else {
          u = u ^ round ^ seed + x;
        }
      }
      // The character is read only here, and only its low five bits, as a shift of u, so 'A' (65)
      // and 'a' (97) update t identically.
      t += u << (c & 0x1f);
      x += seed + t;
      u ^= Integer.rotateLeft(t, u & 0x1f) + (t + x) * 637;
    }
    return Integer.rotateLeft(t, 18) ^ x ^ u;
  }

  /**
   * Hashes one int through a constant multiply, two subtraction rounds and one final conditional
   * update of w.
   */
  public int twistInt(int value) {
    int x = value ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x3acc5b86;
    int z = x ^ ((986471302 + y) * 259 ^ (y ^ y));
    int s = seed;
    int w = z * s - 986470530;
    Integer.rotateRight(w, s & 0x1f);
    for (int round = 0; round < 2; round++) {
      z -= (z + w) * 809 + (y >>> (w & 0x1f));
    }
    // With rounds starting at 1, the body runs once, with next = 0, before the return.
    int rounds = 1;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        // Precedence gives z ^ (rotateLeft(w, 12) + y).
        return z ^ Integer.rotateLeft(w, 12) + y;
      }
      if ((z + next) * 493 != y) {
        w ^= w - y ^ z >> (z & 0x1f);
      } else {
        w = z & 0x3dc ^ (z | w);
      }
      rounds = next;
    }
  }

  /**
   * Gcd hash whose operands come from first and second plus the low bytes of x and v after two
   * mixing rounds; both operands are at least 1.
   */
  public long gcdHashShifted(int first, int second) {
    int x = first ^ second ^ seed;
    int y = (Integer.reverseBytes(x) ^ 0x3acc5b40)
        + (Integer.rotateRight(986471232, x & 0x1f) - (986471232 >> (seed & 0x1f)));
    int z = 986471232 - first - (Integer.reverse(first) ^ y);
    // Runs two rounds, with next at 1 then 0.
    int rounds = 2;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      int w = (x >> (z & 0x1f)) + (y ^ first);
      x = w - ((w | next) ^ w & 0x2aa ^ (y + next) * 417);
      rounds = next;
    }
    int v = z * z - (y + x) * 19;
    long left = Math.abs((long) first) + (x & 0xff) + 1L;
    long right = Math.abs((long) second) + (v & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // Precedence gives x ^ (rotateLeft(v, 30) - y), which is sign-extended before the XOR with
        // the gcd.
        return prev ^ (x ^ Integer.rotateLeft(v, 30) - y);
      }
      right = prev % left;
    }
  }

  /**
   * Hashes the first 64 characters in forward order under key ^ seed; c enters u, y and, on one
   * branch, x.
   */
  public int hashStringForward(String text, int key) {
    int x = key ^ seed;
    int reverse = Integer.reverse(x);
    int t = 986470921;
    int u = reverse ^ 0x3acc5a09;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int pos = 0; pos < n; pos++) {
      char c = text.charAt(pos);
      u += x - c;
      int y = ((seed | t) ^ t & 0x3a4) - (t - c);
      x = (y + y) * 655 - (Integer.reverse(u) ^ y);
      int z = (u ^ x) + y * u;
      int w = x ^ z;
      // When w, compared as signed, is at least z, x absorbs c; otherwise z is remixed with x and
      // w.
      if (w >= z) {
        x ^= c + x;
      } else {
        z = (z + x) * 319 + w;
      }
      t = (z | x) ^ z & 0xeb ^ z;
      // Single-pass loop whose signed comparison decides whether u or t changes.
      for (int round = 0; round < 1; round++) {
        if (((seed | x) ^ x & 0x9e) >= t) {
          u += (Integer.reverse(t) ^ t) + (u - u);
        } else {
          t -= (u + t) * 831;
        }
      }
    }
    return Integer.rotateLeft(t, 6) - u ^ x;
  }

  /**
   * Emits one printable character (space to underscore) per input character, read last to first;
   * the output length is min(length, 64).
   */
  public String encodePrintableRotated(String text) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int t = 986471475;
    int u = reverseBytes ^ 0x3acc5c33;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      // The character is read only here, as a shift of s, so only its low five bits reach u.
      u ^= s >> (text.charAt(n - 1 - pos) & 0x1f) ^ s >> (seed & 0x1f);
      for (int round = 0; round < 4; round++) {
        t ^= (t + s) * 83 ^ ((u | u) ^ u & 0x3cd);
        // u changes only by squaring inside this loop, so after the four rounds it equals its
        // entry value to the 16th power modulo 2^32.
        u *= u;
      }
      int cur = seed;
      int x = t ^ s << (cur & 0x1f);
      t = x + ((u << (cur & 0x1f)) - (u ^ x));
      builder.append((char) (((Integer.rotateLeft(t, 25) - u ^ s) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Another printable encoding of the reversed first 64 characters, with a per-character branch on
   * u - c.
   */
  public String encodePrintableMixed(String text) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int t = 986470891;
    int u = bitCount ^ 0x3acc59eb;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = text.charAt(n - 1 - pos);
      // u - c masked to two bits chooses the update: 0 adds a shifted term to t, 1 XORs the top
      // bit of s into t, and 2 and 3 adjust s.
      int branch = u - c & 3;
      if (branch != 0) {
        if (branch != 1) {
          s -= s - s - (t + c) * 475;
        } else {
          t ^= Integer.highestOneBit(s);
        }
      } else {
        t += (s >>> (c & 0x1f)) - (s + c) * 129;
      }
      int x = t + Integer.rotateLeft(t, s & 0x1f);
      t = x ^ u ^ Integer.rotateLeft(x, u & 0x1f);
      for (int round = 0; round < 4; round++) {
        int y = u | u;
        s -= (u & 0x2d8 ^ y) >= u ? y ^ u & 0x2bf : u * u;
      }
      int z = u + (t << (s & 0x1f) ^ (Integer.highestOneBit(u) ^ u));
      s ^= s + z + (Integer.lowestOneBit(c) ^ t);
      u = z - (z >> (c & 0x1f) ^ (Integer.reverse(seed) ^ s));
      // As with the other printable encoders, each output character lies in 32..95.
      builder.append((char) (((Integer.rotateLeft(t, 19) - u ^ s) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Returns the last of the first 32 positions whose mixed value equals target, or -1 when there
   * is none.
   */
  public int lastMatchIndexRotated(int[] values, int target) {
    int reverseBytes = Integer.reverseBytes(seed ^ target);
    int t = 986471660;
    int u = reverseBytes ^ 0x3acc5cec;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < n; pos++) {
      int value = values[pos];
      int rotateRight = Integer.rotateRight(t, t & 0x1f);
      // The rotated t is compared as a signed int, so any result below 19, including every
      // negative one, skips the update.
      if (Integer.rotateRight(t, u & 0x1f) >= 19) {
        rotateRight += u * t + (rotateRight - seed);
        t -= u - rotateRight - (t - t);
      }
      u = seed ^ t ^ (t ^ rotateRight);
      if ((rotateRight ^ Integer.rotateLeft(t, 19) + u) == target) {
        found = pos;
      }
    }
    return found;
  }

  /**
   * Splits the first 64 characters, in forward order, into chunks, closing one after a character
   * when bit 2 of the mixed value is zero; concatenating the result gives the original prefix.
   */
  public List<String> chunkForward(String text) {
    int s = seed;
    Integer.bitCount(s);
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int t = 986470945;
    for (int pos = 0; pos < n; pos++) {
      char c = text.charAt(pos);
      int x = (t ^ s) - (s << (t & 0x1f));
      int y = s + x;
      int z = s + c;
      int w = x + (y - c + z);
      int v = w & 0x204 ^ (w | w);
      // y ^ v masked to two bits picks the update: 0 subtracts a delta from s, 1 XORs z into s, 2
      // overwrites s, and 3 adjusts v.
      int branch = (y ^ v) & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          s ^= z;
        } else if (branch == 2) {
          s = (y + v) * 781;
        } else if (branch == 3) {
          v += Integer.lowestOneBit(y) ^ s;
        } else {
          delta = Integer.rotateRight(s, c & 0x1f);
          s -= delta;
        }
      } else {
        delta = v - seed ^ ((v | y) ^ v & 0x396);
        s -= delta;
      }
      t = (v & 0x289 ^ (v | s)) - (s ^ y);
      int k = y ^ t + t;
      builder.append(c);
      // Precedence gives s ^ (rotateLeft(t, 10) - k) before the & 4 test.
      if (((s ^ Integer.rotateLeft(t, 10) - k) & 4) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Characters after the last boundary become the final chunk.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Like the other grouping methods but over 13 buckets and with a TreeMap, so keys iterate in
   * ascending order from 0 to 12 regardless of which bucket was hit first.
   */
  public Map<Integer, List<Integer>> groupBy13Sorted(int[] values) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int t = 986471167;
    int u = reverseBytes ^ 0x3acc5aff;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int pos = 0; pos < n; pos++) {
      int value = values[pos];
      t ^= s * t;
      int shift = t & 0x1f;
      int x = s - Integer.rotateLeft(t, shift);
      u -= Integer.rotateRight(u, shift) ^ (t ^ u);
      for (int round = 0; round < 3; round++) {
        if (((x | u) ^ x & 0x60) >= u) {
          u ^= x ^ t;
        } else {
          t = (seed | x) ^ x & 0x107;
        }
      }
      int[] parts = new int[2];
      // The value's low five bits choose the rotation of u, and value ^ u is what gets stored
      // below.
      s = x ^ (Integer.bitCount(t) ^ t) - Integer.rotateLeft(u, value & 0x1f);
      parts[0] = (s | s) ^ s & 0x2bd;
      parts[1] = u ^ u;
      // Each round recomputes s from u, t and one part, so the last round sets the s used for the
      // bucket.
      for (int k = 0; k < 2; k++) {
        s = (u ^ t) + (t - parts[k]);
      }
      // The index lies in 0..12 once the sign bit is cleared.
      int bucket = ((Integer.rotateLeft(t, 9) ^ s ^ u) & 0x7fffffff) % 13;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(value ^ u);
    }
    return map;
  }

  /**
   * Hashes the first 64 characters, last to first, under key ^ seed, with a per-character branch
   * on (seed + u) & 3.
   */
  public int hashStringMixed(String text, int key) {
    int x = key ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int t = 986471037;
    int u = reverseBytes ^ 0x3acc5a7d;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int pos = 0; pos < n; pos++) {
      char c = text.charAt(n - 1 - pos);
      int shift = t & 0x1f;
      int y;
      // The first branch folds the byte-reversed character into y; the else runs only when x,
      // shifted right arithmetically by t's low five bits, equals 20.
      if (x >> shift != 20) {
        t = t >> shift ^ x + x;
        y = x ^ (Integer.reverseBytes(c) ^ t) - (Integer.reverse(t) ^ u);
      } else {
        y = u << (u & 0x1f);
      }
      int z = t - (u + y) + (u - u);
      int w = y - ((z << (seed & 0x1f)) + ((y | c) ^ y & 0x22));
      x = w + (z * w ^ (Integer.reverseBytes(w) ^ w));
      t = (z + x) * 245 - (z ^ x);
      int branch = seed + u & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            t += branch != 3 ? (Integer.highestOneBit(x) ^ x) + u * t : x ^ x;
          } else {
            u ^= Integer.reverse(t) ^ u;
          }
        } else {
          t -= c * x;
        }
      } else {
        x ^= u;
      }
    }
    return Integer.rotateLeft(t, 15) ^ x ^ u;
  }

  /**
   * Gcd hash seeded from the bit count of first ^ second ^ seed, which lies between 0 and 32, so y
   * differs from the constant only in its low six bits before mixing.
   */
  public long gcdHashBitCount(int first, int second) {
    int x = first ^ second ^ seed;
    int y = Integer.bitCount(x) ^ 0x3acc5c33;
    int z = 0x3acc5c33 ^ (986471475 + y) * 15 + seed * 986471475;
    int w = z + (x + first + Integer.rotateLeft(x, z & 0x1f));
    int v = y + x - ((w | w) ^ w & 0x3d4);
    int p = x - (w ^ x ^ v - v);
    // An arithmetic shift of p by w's low five bits, followed by & 3, picks one of four updates.
    int branch = p >> (w & 0x1f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          v = w + w + (w ^ first);
        } else {
          w = w + v ^ (v + v) * 579;
        }
      } else {
        p += (v | first) ^ v & 0x1c9 ^ Integer.rotateRight(p, p & 0x1f);
      }
    } else {
      p -= (p | v) ^ p & 0x316;
    }
    int s = seed;
    int q = p + v * s;
    int r = v ^ ((w | v) ^ w & 0x182) + Integer.rotateLeft(v, s & 0x1f);
    long left = Math.abs((long) first) + (q & 0xff) + 1L;
    long right = Math.abs((long) second) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // Both operands are at least 1, so the loop ends; the gcd is XORed with q, the rotated w
        // and r.
        return prev ^ (q ^ Integer.rotateLeft(w, 3) ^ r);
      }
      right = prev % left;
    }
  }

  /**
   * Gcd hash whose first operand adds y's low byte and whose second adds t's low byte.
   */
  public long gcdHashSwapped(int first, int second) {
    int reverseBytes = Integer.reverseBytes(first ^ second ^ seed);
    int t = 986470932;
    int u = reverseBytes ^ 0x3acc5a14;
    int x = (u + u) * 165 ^ 0x3acc5a00;
    // The first branch is skipped only when (x + first) * 11 wraps to exactly u.
    if ((x + first) * 11 != u) {
      t = 0x3acc5a14 ^ ((seed | u) ^ u & 0x1f8) - (986470932 + u);
      x += Integer.bitCount(first) ^ x;
    } else {
      u += (seed + u) * 413;
    }
    // A single-round loop that chooses between two t updates by a signed comparison with x.
    for (int round = 0; round < 1; round++) {
      if ((Integer.reverse(seed) ^ u) >= x) {
        t ^= u - first;
      } else {
        t += ((u | t) ^ u & 0x185) - (x + x) * 201;
      }
    }
    int shift = first & 0x1f;
    int y = x - (u << shift ^ Integer.rotateLeft(t, shift));
    int z = u ^ Integer.rotateRight(u, u & 0x1f);
    long left = Math.abs((long) first) + (y & 0xff) + 1L;
    long right = Math.abs((long) second) + (t & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        return prev ^ (y ^ Integer.rotateLeft(t, 15) + z);
      }
      right = prev % left;
    }
  }

  /**
   * Produces min(data.length, 32) bytes keyed by key ^ seed; because x -= x * s, each step
   * multiplies x by (1 - seed).
   */
  public byte[] deriveBytesRotated(byte[] data, int key) {
    int x = key ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int t = 986471378;
    int u = reverseBytes ^ 0x3acc5bd2;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int pos = 0; pos < n; pos++) {
      byte b = data[pos];
      int s = seed;
      x -= x * s;
      t -= (x << (u & 0x1f)) + Integer.rotateRight(t, s & 0x1f);
      u ^= x ^ u ^ x * t;
      for (int round = 0; round < 4; round++) {
        // seed * t may wrap, so the test follows signed overflow; t does not change inside this
        // loop, so all four rounds take the same branch.
        if (seed * t > 26) {
          x ^= (t | x) ^ t & 0x2e8;
        } else {
          x += x + t;
        }
      }
      // The low 8 bits of (rotateLeft(t, 9) + u) ^ x become the byte.
      out[pos] = (byte) (Integer.rotateLeft(t, 9) + u ^ x);
    }
    return out;
  }
}
