/*
 * Turns ints, pairs of ints, strings and byte, int, long and double arrays into scrambled outputs
 * by mixing them with the public seed field through wrapping int arithmetic, shifts, rotations and
 * bit counts. Apart from the IntMixer step in hashViaHelper, each method is deterministic for a
 * given seed and arguments. Each method reads seed without writing it and keeps its working state
 * in locals, so calls need no particular order and results change only when seed changes. Arrays
 * are read up to 32 elements (a matrix up to 16 by 16), strings passed directly up to 64
 * characters, and null counts as empty. The pair-to-long methods finish with Euclid's algorithm on
 * two positive longs, and the histogram and grouping methods reduce a sign-cleared mix modulo
 * their bucket count.
 */
package app.hash44;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing20.IntMixer;

public final class HashMixer8 {
  public final long salt;
  /**
   * Mixed into every method's starting state, so assigning a new value changes all later results
   * for the same arguments.
   */
  public int seed = 244283;

  public HashMixer8() {
    salt = 11935342L;
  }

  /**
   * Argument order matters here because a is also used alone in acc and in the loop, not only
   * through a ^ b.
   */
  public long mixPairToLong(int a, int b) {
    int x = a ^ b ^ this.seed;
    int acc = Integer.bitCount(x) ^ 0xb61fbe;
    int k = 0xb61fbe ^ acc * x;
    int sum = x + ((acc ^ a) + (Integer.reverseBytes(x) ^ k));
    // Three rounds, each folding sum squared (wrapping on overflow) and the bit-reversed a into
    // acc.
    for (int i = 0; i < 3; ++i) {
      acc = acc ^ Integer.lowestOneBit(acc) ^ (Integer.reverse(a) ^ sum) ^ sum * sum;
    }

    int q = k + (k + k) * 477;
    int z = sum - (q + sum - (q - acc));
    int outA = z + (Integer.rotateLeft(acc, this.seed & 31) ^ z - this.seed);
    int outB = acc & 0x139 ^ (this.seed | acc);

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding a
    // low byte plus 1 makes both operands at least 1, so the loop below always receives a nonzero
    // divisor.
    long x1 = Math.abs((long) a) + (outA & 0xFF) + 1L;
    long y1 = Math.abs((long) b) + (q & 0xFF) + 1L;

    // Euclid's algorithm: x1 ends as the greatest common divisor
    while (y1 != 0) {
      // Worked case: x1 = 12, y1 = 18 steps (12,18) -> (18,12) -> (12,6) -> (6,0), leaving 6.
      long t = x1 % y1;
      x1 = y1;
      y1 = t;
    }

    // The int on the right is sign-extended to long, so a negative mix also flips all upper 32
    // bits of the gcd.
    return x1 ^ (outA ^ Integer.rotateLeft(q, 17) ^ outB);
  }

  /**
   * Counts only the first 32 entries; each key is the trimmed string (null becomes "") plus a hex
   * suffix from a rolling mix, so one string can land under several keys. LinkedHashMap keeps keys
   * in first-seen order; a null array gives an empty map.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int mix = this.seed;
    int x = 11935450;
    int acc = Integer.bitCount(mix) ^ 0xb61eda;
    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> seen = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }

      int rot = Integer.rotateLeft(acc, x & 31);
      Integer.bitCount(x);
      for (int k = 0; k < 2; k++) {
        mix *= x;
      }

      acc = rot + (mix * mix - ((x | rot) ^ x & 0x11c));
      // With wrapping addition this is not simply x <= 0: it also holds when x + acc overflows.
      if (x + acc <= acc) {
        mix -= Integer.reverseBytes(acc) ^ acc ^ mix + x;
        x -= Integer.lowestOneBit(this.seed) ^ x;
      } else {
        acc -= this.seed ^ acc ^ (acc ^ x);
      }
      x ^= Integer.lowestOneBit(this.seed);

      String ss = arr[i] == null ? "" : arr[i].trim();
      // The 0x1F mask limits the suffix to 0..31, printed as one or two hex digits; e.g. " ab "
      // with value 26 becomes key "ab1a".
      String key = ss + Integer.toHexString((Integer.rotateLeft(x, 20) + acc ^ mix) & 0x1F);
      Integer cnt = seen.get(key);
      // A key seen for the first time stores 1; repeats increment the stored count.
      cnt = (cnt == null) ? 1 : cnt + 1;
      seen.put(key, cnt);
    }
    return seen;
  }

  /**
   * Output length is min(arr.length, 32), or 0 for null; each output byte comes from state that s,
   * seed and all earlier bytes have advanced.
   */
  public byte[] scrambleBytes(byte[] arr, int s) {
    int x = s ^ this.seed;
    int rev = Integer.reverse(x);
    int y = 11935832;
    int z = rev ^ 0xb62058;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    int i = 0;
    for (; i < n; i++) {
      byte b = arr[i];
      // Triples y each step, wrapping on overflow.
      y += y + y;
      // b is sign-extended, so any negative byte gives highestOneBit 0x80000000, while 0 gives 0.
      if (x - (Integer.highestOneBit(b) ^ x) - z > z) {
        Integer.highestOneBit(y);
      } else {
        z -= ((z | b) ^ z & 0x32a) + (y + y) * 861;
      }
      x = y - b;
      // sel is 0..3; value 3 leaves x and y unchanged for this step.
      int sel = Integer.rotateLeft(y, z & 31) & 3;
      if (sel == 0) {
        y = y + x ^ (this.seed + z) * 821;
      } else if (sel == 1) {
        x = x & 0xa1 ^ (x | y);
      } else if (sel == 2) {
        x = z >>> (x & 31);
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(y, 3) ^ x ^ z);
    }
    return out;
  }

  /**
   * Visits the first min(length, 32) elements from last to first and files each into one of
   * buckets 0..5. The TreeMap returns keys in ascending order, and each list holds v XORed with
   * the current x rather than v itself.
   */
  public Map<Integer, List<Integer>> bucketByMod6(int[] data) {
    int bits = Integer.bitCount(this.seed);
    int i = 11935607;
    int x = bits ^ 0xb61f77;
    int r = 0;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    while (r < n) {
      // With n = 3 this reads data[2], data[1], data[0] in that order.
      int v = data[n - 1 - r];
      int t = Integer.reverseBytes(x) ^ i;
      i = (i + this.seed) * 989 + (t + t);
      // Addition binds tighter than &, so this is (i + t) & 3.
      int mod4 = i + t & 3;
      if (mod4 == 0) {
        i ^= (this.seed | i) ^ i & 0x70 ^ (Integer.reverseBytes(v) ^ t);
      } else if (mod4 == 1) {
        x -= i * i - (x + x) * 289;
      } else if (mod4 == 2) {
        t -= (x >> (v & 31)) + (i - x);
      } else {
        t ^= t >>> (this.seed & 31) ^ t - x;
      }
      int round = 2;
      do {
        t = t - (Integer.highestOneBit(t) ^ i) + (i >>> (this.seed & 31));
      } while (--round > 0);

      // Clearing the sign bit keeps the remainder in 0..5 instead of -5..5.
      int val = ((t ^ Integer.rotateLeft(i, 22) - x) & 0x7fffffff) % 6;
      List<Integer> lst = buckets.get(val);
      if (lst == null) {
        lst = new ArrayList<>();
        buckets.put(val, lst);
      }
      lst.add(v ^ x);
      r++;
    }
    return buckets;
  }

  /**
   * Same shape as mixPairToLong: mix into cand and j, take the gcd of two positive longs, then XOR
   * the mix back in.
   */
  public long foldPairToLong(int x, int y) {
    int z = x ^ y ^ this.seed;
    int rev = Integer.reverse(z);
    int k = 11935425;
    int m = rev ^ 0xb61ec1;
    Integer.rotateLeft(11935425, z & 31);
    for (int i = 0; i < 4; i++) {
      k ^= this.seed + z;
    }

    int u = (k >>> (this.seed & 31)) + (k & 0x10e ^ (k | z));
    int p = m + (u >>> (u & 31));
    int j = (z | this.seed) ^ z & 0x358;
    int q = z - ((Integer.lowestOneBit(j) ^ p) + ((z | p) ^ z & 0x288));
    int cand = q - (q * p + (p + p) * 863);

    // Each operand is |value| plus 1..256, so both are at least 1 and the gcd loop ends.
    long u1 = Math.abs((long) x) + (cand & 255) + 1L;
    long v = Math.abs((long) y) + (j & 255) + 1L;
    while (v != 0) {
      long temp = u1 % v;
      u1 = v;
      v = temp;
    }

    // Precedence makes this cand ^ (rotateLeft(j, 2) + p), sign-extended before the long XOR.
    return u1 ^ (cand ^ Integer.rotateLeft(j, 2) + p);
  }

  /**
   * Reads up to 64 characters from the last toward the first and emits one character per input
   * character, so output length equals min(length, 64); null gives "".
   */
  public String scrambleString(String s) {
    int a = this.seed;
    int rev = Integer.reverse(a);
    int r = 11935871;
    int k = rev ^ 0xb6207f;
    if (s == null)
      s = "";
    int L = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int idx = 0;
    while (idx < L) {
      char c = s.charAt(L - 1 - idx);
      a = (a + r) * 573 ^ (k + k) * 649;
      int rr = Integer.rotateRight(a, r & 31);
      int t = rr - (Integer.rotateLeft(rr, this.seed & 31) + (a ^ a));
      r = t ^ Integer.highestOneBit(this.seed) ^ ((t | k) ^ t & 0x1e);
      // For a shift of 0 this always holds; for any other shift it holds only when a is 0.
      if (a >>> (this.seed & 31) == a) {
        Integer.rotateRight(a, this.seed & 31);
        k = r - this.seed + ((r | a) ^ r & 0x117);
      } else {
        r -= Integer.rotateRight(a, c & 31);
      }

      // sel values 2 and 3 both take the final branch.
      int sel = Integer.rotateRight(r, a & 31) & 3;
      if (sel == 0) {
        r -= Integer.rotateLeft(a, k & 31);
      } else if (sel == 1) {
        a -= Integer.reverseBytes(a) ^ a;
      } else {
        a ^= c * k + (Integer.reverse(this.seed) ^ r);
      }

      // (x & 63) + 32 lies in 32..95, so every output character is printable ASCII from space
      // through underscore.
      sb.append((char) (((Integer.rotateLeft(r, 27) ^ a ^ k) & 63) + 32));
      idx++;
    }
    return sb.toString();
  }

  /**
   * Seven-bucket histogram over the first 64 characters; each character adds a weight of 1..4 to
   * one bucket, so the total is between n and 4n. Null or empty input returns all zeros.
   */
  public int[] charHistogram7(String s) {
    int mBuckets = 7;
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int r = 11935810;
    int j = bits ^ 0xb62042;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    int[] h = new int[mBuckets];
    int i = 0;
    while (i < n) {
      char c = s.charAt(i);
      for (int kk = 0; kk < 3; kk++) {
        r -= (r + mix) * 493 + (mix + j) * 581;
      }
      int m = r * mix;
      mix += Integer.rotateLeft(m, m & 31) + (this.seed + m) * 753;
      r = mix * c - (Integer.highestOneBit(c) ^ m);
      j = m + (c + r);
      // Clearing the sign bit keeps pick % 7 in 0..6.
      int pick = (Integer.rotateLeft(r, 6) - j ^ mix) & 0x7FFFFFFF;
      // (j & 3) + 1 is the weight, in 1..4.
      h[pick % mBuckets] += (j & 3) + 1;
      i++;
    }
    return h;
  }

  /**
   * Reads the first 32 values in order into groups 0..3; LinkedHashMap keeps groups in first-seen
   * order and each list stores v XORed with the updated x.
   */
  public Map<Integer, List<Integer>> groupByMod4(int[] arr) {
    int i = 0;
    int mix = this.seed;
    int x = 0xb6218c ^ Integer.reverse(mix);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> g = new LinkedHashMap<>();
    while (i < n) {
      int v = arr[i++];
      int x2 = mix + mix;
      // Shifts bind tighter than ^, so the last term is x >>> (x & 31).
      mix -= Integer.bitCount(mix) ^ x2 ^ x >>> (x & 31);
      for (int k = 0; k < 4; k++) {
        x ^= Integer.rotateLeft(x, x & 31);
        x2 -= mix ^ k;
      }
      int t = (x + v) * 369;
      x = t + (t >> (this.seed & 31));
      int idx = (Integer.rotateLeft(x2 - (mix + mix), 14) + x ^ mix) & 0x7fffffff;
      // idx is non-negative after the mask, so b is 0..3.
      int b = idx % 4;
      List<Integer> r = g.get(b);
      if (r == null) {
        r = new ArrayList<>();
        g.put(b, r);
      }
      r.add(v ^ x);
    }
    return g;
  }

  /**
   * Runs min(length, 64) rounds, each updating x, acc and y from s0 and seed; null counts as "".
   */
  public int hashStringWithSeed(String s, int s0) {
    int i = 0;
    int x = s0 ^ this.seed;
    int rb = Integer.reverseBytes(x);
    int acc = 11935967;
    int y = rb ^ 0xb620df;
    if (s == null)
      s = "";
    int L = Math.min(s.length(), 64);
    while (i < L) {
      s.charAt(L - 1 - i);
      int z = acc - (x ^ acc);
      for (int j = 0; j < 2; j++) {
        x += z + y;
        z += z - j - (y << (j & 31));
      }
      acc = y + this.seed;
      y += this.seed ^ y;
      i++;
    }
    // Combines the three running values; rotation by 15 keeps acc's high and low halves from
    // cancelling directly against x.
    return Integer.rotateLeft(acc, 15) ^ x ^ y;
  }

  public int mixInt(int seedIn) {
    int x = this.seed ^ seedIn;
    int rb = Integer.reverseBytes(x);
    int acc = 11935926;
    int k = rb ^ 0xb620b6;
    int mask = (seedIn | x) ^ x & 0x15a;
    int i = 4;
    // Post-decrement means the body sees i = 3, 2, 1, 0, and the comparison below uses those
    // values.
    while (i-- > 0) {
      if (k >>> (k & 31) == i) {
        acc = ((acc | mask) ^ acc & 0x26a) - (acc + k);
      } else {
        acc -= this.seed * k ^ (acc ^ this.seed);
      }
    }
    int out = mask ^ (Integer.highestOneBit(k) ^ mask) + (this.seed ^ k) ^ (acc + k) * 103;
    int bits = Integer.bitCount(acc) ^ out;

    // Two rounds, each subtracting 2k from out and refreshing k from out shifted by seed's low 5
    // bits.
    for (int i2 = 0; i2 < 2; i2++) {
      out -= k + k;
      k = out >> (this.seed & 31);
    }
    return out ^ Integer.rotateLeft(bits, 9) - k;
  }

  /**
   * Every step uses only x = a ^ b ^ seed, so swapping a and b, or XORing both with the same
   * value, gives the same result.
   */
  public int mixIntPair(int a, int b) {
    int x = a ^ b ^ this.seed;
    int k = Integer.reverseBytes(x) ^ 0xb620aa;
    int m = k + (k - x);
    int z = m - (this.seed ^ m);
    int w = 11935914 - ((0xb620aa ^ x) + 11935914 * z);
    for (int i = 0; i < 2; i++) {
      z = x + x;
    }
    // Parsed as x ^ (rotateLeft(w, 18) + z).
    return x ^ Integer.rotateLeft(w, 18) + z;
  }

  /**
   * Eight-bucket histogram over the first 64 characters, weighting each character 1..4 by j & 3.
   */
  public int[] charHistogram8(String s) {
    int mBuckets = 8;
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int r = 11935930;
    int j = bits ^ 0xb620ba;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    int[] h = new int[mBuckets];
    int i = 0;
    while (i < n) {
      s.charAt(i++);
      r -= r + this.seed ^ (mix + j) * 45;
      int zero = mix - mix;
      int t = mix + (zero ^ zero);
      mix = t + (j - t - (this.seed ^ r));
      for (int kk = 0; kk < 2; kk++) {
        int rot = Integer.rotateRight(j, mix & 31);
        r = rot + (Integer.highestOneBit(mix) ^ rot);
      }
      // Sign bit cleared, so the bucket index is 0..7.
      int val = ((Integer.rotateLeft(r, 6) - j ^ mix) & 0x7fffffff) % mBuckets;
      h[val] += (j & 3) + 1;
    }
    return h;
  }

  /**
   * Four fixed rounds update j or acc, then a branch on a wrapped product picks how digest is
   * formed before the final rotations.
   */
  public int mixIntRotate(int x) {
    int k = this.seed ^ x;
    int r0 = Integer.reverseBytes(k);
    int j = 11936001;
    int acc = r0 ^ 0xb62101;
    int repeat = 4;
    while (repeat-- > 0) {
      if (((this.seed | k) ^ k & 0x1f0) != 4) {
        j -= j ^ acc;
      } else {
        acc -= Integer.highestOneBit(acc) ^ j ^ (acc + k) * 525;
      }
    }
    int digest;
    if ((this.seed + j) * 85 >= 16) {
      digest = acc ^ j * j;
      j += j - j + Integer.rotateRight(digest, x & 31);
    } else {
      digest = k ^ k ^ (acc ^ j);
    }
    int mr = k - Integer.rotateLeft(k, j & 31);
    int t = (digest >> (this.seed & 31)) + ((mr ^ mr) + Integer.rotateLeft(mr, this.seed & 31));
    // tmp is 0..31, a valid shift and rotate distance.
    int tmp = digest & 0x1f;
    // Parsed as (rotateLeft(..., 21) + digest) ^ mr.
    return Integer.rotateLeft(t - ((digest >> tmp) + Integer.rotateRight(t, tmp)), 21) + digest ^ mr;
  }

  /**
   * First passes x through a new IntMixer's mixInt, then mixes the result with seed and applies
   * one of four updates chosen by val & 3.
   */
  public int hashViaHelper(int x) {
    int[] s = new int[2];
    IntMixer helper = new IntMixer();
    x = helper.mixInt(x);
    int a = this.seed ^ x;
    int rev = Integer.reverse(a);
    int b = 11935641;
    int m = rev ^ 0xb61f99;
    s[0] = (0xb61f99 | a) ^ 0x98;
    s[1] = 0xb61f99 ^ a;
    // Two rounds, shifting b by the low 5 bits of s[0] and then s[1].
    for (int i = 0; i < 2; i++)
      b = (b >>> (s[i] & 31)) + (m >> (b & 31));
    int r = m - ((a | a) ^ a & 0x81);
    int c = b - ((r | b) ^ r & 0x1ff) - (a - this.seed ^ r >>> (r & 31));
    int w = a ^ Integer.rotateLeft(r, this.seed & 31) - (r + r) * 915;
    int val = w ^ c;
    int mode = val & 3;
    if (mode == 0) {
      c += (this.seed + w) * 949 - ((r | r) ^ r & 0x83);
    } else if (mode == 1) {
      r ^= (x + c) * 375 ^ (w ^ w);
    } else if (mode == 2) {
      r ^= val;
    } else if (mode == 3) {
      c += (c + w) * 477 ^ (this.seed + w) * 811;
    } else {
      w ^= Integer.highestOneBit(w) ^ c;
    }
    return Integer.rotateLeft(c, 25) - r ^ w;
  }

  /**
   * Runs min(length, 32) rounds, or none for null, and packs the final state into one long.
   */
  public long foldLongs(long[] arr) {
    int mix = this.seed;
    int rb = Integer.reverseBytes(mix);
    int j = 11935791;
    int k = rb ^ 0xb6202f;
    int i = 0;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    while (i < n) {
      long r = arr[i];
      i++;
      j = j - (mix + mix) * 885 + (mix >>> (k & 31) ^ (this.seed ^ k)) ^ (k ^ k) - (mix >>> (mix & 31));
      if (j + k == 1) {
        mix = Integer.reverseBytes(mix) ^ k ^ (mix + j) * 715;
      } else {
        j = ((k | mix) ^ mix & 9) - Integer.rotateRight(j, 1);
      }
      k = (mix | j) ^ mix & 0xf5;
      mix += j ^ k;
    }
    // Parsed as ((long) high << 32) ^ (j & 0xffffffffL); the mask stops j's sign from reaching the
    // high half, e.g. j = -1 adds only 0xffffffff.
    return (long) (Integer.rotateLeft(j, 31) ^ mix ^ k) << 32 ^ j & 0xffffffffL;
  }

  /**
   * Gcd-based pair hash: one of two branches sets q or shifts x, two rounds adjust t or r, then r
   * and w seed the gcd operands.
   */
  public long hashPairToLong(int a, int b) {
    int x = a ^ b ^ this.seed;
    int rb = Integer.reverseBytes(x);
    int q = 11936323;
    int t = rb ^ 0xb62243;
    if (Integer.rotateRight(x, 1) >= 11936323) {
      q = (0xb62243 | a) ^ 0xb62200;
    } else {
      x -= 397399046;
    }
    int sh = t & 0x1f;
    int r = x + (q - t + (x >>> sh));
    int w = q + ((r << sh) + Integer.rotateLeft(t, sh));
    int round = 2;
    // round-- > 0 gives the body round = 1, then 0.
    while (round-- > 0) {
      if ((t + this.seed) * 757 != round) {
        t -= t << (this.seed & 31);
      } else {
        r += this.seed * t ^ ((t | r) ^ t & 0x19b);
      }
    }
    int z = t - (((w | t) ^ w & 0x117) + (w - this.seed));
    // Both operands are at least 1, so the gcd loop terminates.
    long x1 = Math.abs((long) a) + (r & 0xFF) + 1L;
    long y = Math.abs((long) b) + (w & 0xFF) + 1L;
    while (y != 0) {
      long tmp = x1 % y;
      x1 = y;
      y = tmp;
    }
    return x1 ^ (r ^ Integer.rotateLeft(w, 27) + z);
  }

  public int mixIntShift(int n) {
    int a = this.seed ^ n;
    int b = 0xb61ef8 ^ Integer.reverse(a);
    int c = (a - n ^ ((b | b) ^ b & 0x17d)) - a * this.seed;
    int sh = n & 0x1f;
    int tail = a - (a >> sh);
    // Parsed as ((c | n) ^ (c & 0x3c1)) & 3, a mode in 0..3.
    int mode = ((c | n) ^ c & 0x3c1) & 3;
    if (mode == 0) {
      tail += tail >>> (this.seed & 31);
    } else if (mode == 1) {
      b = (b & 0x1e3 ^ (b | c)) + Integer.rotateLeft(tail, sh);
    } else if (mode == 2) {
      tail >>>= (tail & 31);
    } else {
      c ^= n + tail;
    }
    int i = 0;
    while (i < 2) {
      // For i = 0 the test is false, so tail ^= tail << 0 sets tail to 0; for i = 1 it holds
      // unless c is Integer.MIN_VALUE, where c - 1 wraps upward.
      if (c - i < c) {
        b = ((b | c) ^ b & 0x253) + (b ^ Integer.lowestOneBit(b));
      } else {
        tail ^= (tail << (i & 31));
      }
      i++;
    }
    int out = c - ((this.seed + b) * 435 + (Integer.highestOneBit(tail) ^ c));
    return Integer.rotateLeft(out, 20) + (b + ((b >>> (out & 31)) + (b << sh))) ^ tail;
  }

  /**
   * Depends on i and j only through x = i ^ j ^ seed, so combineInts(i, j) equals combineInts(j,
   * i).
   */
  public int combineInts(int i, int j) {
    int x = i ^ j ^ this.seed;
    int r = (Integer.reverse(x) ^ 0xb6224b) - (x >> 11);
    int sum = 11936331 - ((this.seed + 11936331) * 29 + (x + 11936331) * 41);
    int acc = r + (Integer.rotateRight(r, sum & 31) + (x ^ sum));
    int k = sum ^ ((this.seed | x) ^ x & 0x114);
    // Subtraction binds tighter than ^, so m is k ^ 0, i.e. k.
    int m = k ^ k - k;
    int repeat = 3;
    do {
      // acc + x - (m + x) equals acc - m in wrapping arithmetic, so three rounds subtract m three
      // times.
      acc = acc + x - (m + x);
    } while (--repeat > 0);
    Integer.reverseBytes(this.seed);
    for (int round = 0; round < 4; round++) {
      // acc and x stay fixed here, so m drops by the same amount in each of the four rounds.
      m -= acc >>> (x & 31);
    }
    return x ^ Integer.rotateLeft(m, 21) + acc;
  }

  /**
   * Nine-bucket histogram over the first 64 characters; each character adds (k & 3) + 1 to the
   * bucket chosen by val % 9.
   */
  public int[] charHistogram9(String s) {
    int mBuckets = 9;
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int j = 11936145;
    int k = bits ^ 0xb62191;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[mBuckets];
    int i = 0;
    while (i < n) {
      s.charAt(i++);
      j ^= this.seed + j + (k + j) * 173;
      for (int kk = 0; kk < 2; kk++) {
        j = j - ((Integer.reverseBytes(this.seed) ^ k) + (j << (k & 31))) + (acc << (kk & 31));
      }
      k += (j | j) ^ j & 0x23f;
      acc = (acc ^ j) - (j >>> (k & 31));
      int val = (Integer.rotateLeft(j, 28) - k ^ acc) & 0x7fffffff;
      int b = val % mBuckets;
      hist[b] += ((k & 3) + 1);
    }
    return hist;
  }

  public int finalizeInt(int seed) {
    // The parameter named seed shadows the field, so the field is read as this.seed.
    int k = this.seed ^ seed;
    int j = Integer.bitCount(k) ^ 0xb61e79;
    int m = j ^ (j ^ j);
    int p = k + (this.seed + 11935353 - (Integer.lowestOneBit(11935353) ^ 0xb61e79));
    int sh = seed & 0x1f;
    int q = m ^ (m >>> sh) - (11935353 - seed);
    int w = p ^ p << (q & 31);
    int z = 11935353 + (Integer.rotateLeft(w, sh) - (q + q));
    // When q + 1 == w the first branch is w ^ (q - q), which is w; either result is XORed with
    // rotateLeft(z, 26) + q.
    return (q + 1 == w ? w ^ q - q : w + (Integer.highestOneBit(w) ^ q)) ^ Integer.rotateLeft(z, 26) + q;
  }

  public long mixPairFold(int a, int b) {
    int x = a ^ b ^ this.seed;
    int bits = Integer.bitCount(x);
    int acc = 11936166;
    int k = bits ^ 0xb621a6;
    for (int i = 0; i < 1; i++) {
      if (x - x >= acc) {
        acc ^= x - a + (Integer.reverseBytes(acc) ^ k);
      } else {
        k += Integer.rotateLeft(k, this.seed & 31) - acc * acc;
      }
    }
    int m = acc ^ (x ^ x ^ Integer.rotateRight(k, this.seed & 31));
    int sh = m & 0x1f;

    // Parsed as (x >>> sh) & 3, so mixCase is 0..3.
    int mixCase = x >>> sh & 3;
    if (mixCase == 0) {
      k -= k + m;
    } else if (mixCase == 1) {
      k += Integer.highestOneBit(x) ^ m;
    } else if (mixCase == 2) {
      x ^= m - x - (x + m) * 457;
    } else if (mixCase == 3) {
      x += (x + m) * 159;
    } else {
      m -= m << sh;
    }
    int z = (m ^ Integer.reverse(k)) - (Integer.lowestOneBit(k) ^ x);

    // Both operands are at least 1, so the gcd loop ends.
    long x1 = Math.abs((long) a) + (x & 0xFF) + 1L;
    long y = Math.abs((long) b) + (z & 0xFF) + 1L;
    while (y != 0) {
      long temp = x1 % y;
      x1 = y;
      y = temp;
    }
    return x1 ^ (x ^ Integer.rotateLeft(z, 1) + k);
  }

  /**
   * Returns min(64, max(0, n)) longs, e.g. n = 100 gives 64 and n = -5 gives an empty list; each
   * value depends on n, seed and the state left by earlier values.
   */
  public List<Long> generateLongs(int n) {
    int k = this.seed ^ n;
    int bits = Integer.bitCount(k);
    int acc = 11936299;
    int j = bits ^ 0xb6222b;
    List<Long> out = new ArrayList<>();
    for (int i = 0, cap = Math.min(64, Math.max(0, n)); i < cap; i++) {
      int m = k ^ (acc - k ^ (this.seed ^ j));
      int r = j ^ Integer.rotateLeft(m, acc & 31);
      int t = acc + ((this.seed + r) * 769 - (r - acc));
      int sh = t & 0x1f;
      if (Integer.rotateLeft(m, sh) != 10) {
        int rot = Integer.rotateLeft(t, r & 31);
        r ^= Integer.rotateLeft(t, sh) ^ rot;
        acc = m + i - (t >>> (this.seed & 31));
      } else {
        acc = (r + r) * 981 ^ m * m ^ t;
      }
      if ((r ^ Integer.highestOneBit(acc)) == 1) {
        m = (this.seed + acc) * 573;
      } else {
        acc -= (acc ^ m) - m;
      }
      k = m ^ acc;
      j = (acc + this.seed) * 969 - (this.seed + k);
      // High half is rotateLeft(acc, 15) ^ k ^ j; the low half is acc, masked so its sign does not
      // spill upward.
      out.add((long) (Integer.rotateLeft(acc, 15) ^ k ^ j) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by a positive factor, keeping its sign; zero, NaN and
   * infinities keep their kind.
   */
  public double[] scaleDoubles(double[] src) {
    int mix = this.seed;
    int rev = Integer.reverse(mix);
    int z = 11935592;
    int j = rev ^ 0xb61f68;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    double[] out = new double[n];
    int idx = 0;
    while (idx < n) {
      double in = src[idx];
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
      int bits = (int) Double.doubleToLongBits(in);
      int flag = (Integer.reverse(j) ^ j) & 3;
      if (flag == 0) {
        j += j * j;
      } else if (flag == 1) {
        mix = z >>> (bits & 31);
      } else if (flag == 2) {
        z -= j >> (mix & 31);
      } else {
        z = (j >> (bits & 31)) + Integer.rotateRight(mix, this.seed & 31);
      }
      for (int i2 = 0; i2 < 4; i2++) {
        z = (mix << (z & 31)) + (j + j) * 997;
      }
      int t = mix ^ mix << (z & 31);
      mix = t + z ^ ((z | t) ^ z & 0x2b8);
      j -= bits * z - (z - this.seed);
      z -= (mix | mix) ^ mix & 0x323;
      // The multiplier is 1..128 and the divisor at least 1, so |out| <= 128 * |in|; e.g. a masked
      // value of 0 and j = 0 returns in unchanged.
      out[idx] = in * (((Integer.rotateLeft(z, 4) ^ mix ^ j) & 0x7F) + 1.0) / (Math.abs((double) j) + 1.0);
      idx++;
    }
    return out;
  }

  /**
   * Visits up to 16 rows and, in each, up to the first 16 columns right to left, skipping null
   * rows; row lengths may differ.
   */
  public long foldMatrix(int[][] A) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int k = 11935458;
    int j = bits ^ 0xb61ee2;
    int rows = (A == null) ? 0 : Math.min(A.length, 16);
    int r = 0;
    while (r < rows) {
      int[] row = A[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = A[r][cols - 1 - c];
          int round = 3;
          // Parsed as (j + seed) & 3.
          int sel = j + this.seed & 3;
          if (sel == 0) {
            j = k >> (k & 31);
            j -= (k + mix) * 199;
          } else if (sel == 1) {
            j -= Integer.highestOneBit(k) ^ j;
          } else if (sel == 2) {
            mix = mix >> (k & 31) ^ Integer.rotateRight(k, this.seed & 31);
          } else {
            j -= mix * v - (k ^ k);
          }
          int w = Integer.rotateRight(k, k & 31) + (mix >>> (v & 31));
          mix = (w ^ j) - Integer.rotateLeft(mix, w & 31) + mix;
          j += (w << (this.seed & 31)) - (Integer.reverse(mix) ^ w);
          do {
            w += w * w - (mix >>> (mix & 31));
            j -= Integer.rotateLeft(mix, this.seed & 31);
          } while (--round > 0);
          int t = (w + j) * 135;
          k = t + (mix >>> (t & 31));
        }
      }
      r++;
    }
    // Packs rotateLeft(k, 4) ^ mix ^ j into the high half and k, masked against sign extension,
    // into the low half.
    return (long) (Integer.rotateLeft(k, 4) ^ mix ^ j) << 32 ^ k & 0xffffffffL;
  }

  public int pairSumInt(int a) {
    int[] buf = new int[2];
    int x = a ^ this.seed;
    int r = Integer.reverseBytes(x) ^ 0xb62172;
    int z = x - (x * x - (x + 11936114) * 469);
    int newb = 11936114 + r;
    buf[0] = newb * newb;
    buf[1] = this.seed ^ z;
    // Two rounds, folding buf[0] (newb squared) and then buf[1] into z.
    for (int i = 0; i < 2; i++) {
      z += Integer.bitCount(newb) ^ z ^ ((buf[i] | newb) ^ newb & 0x21b);
    }
    return z ^ Integer.rotateLeft(newb, 8) - (r - ((r ^ z) + newb * r));
  }

  /**
   * Returns the last index among the first 32 elements whose mixed value equals t, since later
   * matches overwrite ans, or -1 when none match or arr is null.
   */
  public int findMatchIndex(int[] arr, int t) {
    int x = this.seed ^ t;
    int bits = Integer.bitCount(x);
    int j = 11936002;
    int k = bits ^ 0xb62102;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int ans = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      if ((k + j) * 671 >= j) {
        j -= Integer.lowestOneBit(j) ^ j;
        x -= k * j + (j + j);
      } else {
        j ^= Integer.rotateRight(j, x & 31);
      }
      int m = k ^ ((j | k) ^ j & 0x241);
      int h = (x ^ Integer.highestOneBit(this.seed)) + (j >>> (v & 31));
      x = h - (Integer.highestOneBit(this.seed) ^ h);
      k = m - (j - this.seed);
      // Parsed as ((rotateLeft(j, 22) + k) ^ x) == t.
      if ((Integer.rotateLeft(j, 22) + k ^ x) == t) {
        ans = i;
      }
    }
    return ans;
  }

  /**
   * Same scaling scheme as scaleDoubles with a different state update; the factor is 1..128
   * divided by |j| + 1.
   */
  public double[] scaleDoublesAlt(double[] src) {
    int mix = this.seed;
    int bits0 = Integer.bitCount(mix);
    int x = 11936087;
    int j = bits0 ^ 0xb62157;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    double[] out = new double[n];
    int i = 0;
    while (i < n) {
      int bits = (int) Double.doubleToLongBits(src[i]);
      int y = x + this.seed;
      if (j >>> (y & 31) > mix) {
        int d = y - bits;
        int e = mix + (d - d);
        mix = e + (this.seed * e + (j >>> (e & 31)));
      } else {
        j += j - this.seed;
      }
      Integer.rotateLeft(j, j & 31);
      int t = y + mix;
      // Three rounds subtract t from j.
      for (int jj = 0; jj < 3; jj++) {
        j -= t;
      }
      x = y + ((Integer.bitCount(bits) ^ j) - (j - y));
      mix += Integer.rotateRight(mix, x & 31) - this.seed * j;
      out[i] = src[i] * (((Integer.rotateLeft(x, 3) + j ^ mix) & 0x7F) + 1.0) / (Math.abs((double) j) + 1.0);
      i++;
    }
    return out;
  }

  /**
   * Each entry is the running sum of the mixed longs for all positions up to and including it;
   * long addition wraps on overflow.
   */
  public long[] cumulativeLongs(int[] arr) {
    int mix = this.seed;
    int rb = Integer.reverseBytes(mix);
    int z = 11935661;
    int j = rb ^ 0xb61fad;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0;
    int idx = 0;
    while (idx < n) {
      int v = arr[idx];
      Integer.reverseBytes(j);
      for (int k = 0; k < 2; k++) {
        mix = mix & 0x1e5 ^ (mix | z) ^ (j + z) * 753;
      }
      if (j >>> (this.seed & 31) == 18) {
        z ^= j >> (z & 31) ^ z >> (this.seed & 31);
      } else {
        mix ^= (z + j) * 625 ^ (z + 1) * 299;
      }
      j *= this.seed;
      z ^= (Integer.bitCount(mix) ^ z) + (Integer.reverse(j) ^ z);
      mix = (j | j) ^ j & 0x1d6;
      // The high half is ((rotateLeft(z, 30) + j) ^ mix); the low half is z masked so its sign
      // does not reach the high half.
      acc += (long) (Integer.rotateLeft(z, 30) + j ^ mix) << 32 ^ z & 0xFFFFFFFFL;
      out[idx] = acc;
      idx++;
    }
    return out;
  }

  /**
   * Produces min(length, 32) bytes, or none for null, from state that starts from s and seed and
   * advances once per position.
   */
  public byte[] scrambleBytesAlt(byte[] arr, int s) {
    int x = s ^ this.seed;
    int bits = Integer.bitCount(x);
    int y = 11936099;
    int z = bits ^ 0xb62163;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] ans = new byte[n];
    int i = 0;
    while (i < n) {
      byte in = arr[i];
      int t = y | z;
      int u = x - ((y & 0x3e2 ^ t) - (x + z) * 857);
      x = u & 0x1b1 ^ (u | u) ^ (t ^ y & 0x114 ^ Integer.rotateRight(z, y & 31));
      y += x * z ^ z >> (this.seed & 31);
      // Three rounds feeding x into z and rescaling x by 121.
      for (int k = 0; k < 3; k++) {
        z ^= x + z;
        x = (x + y) * 121;
      }
      // Parsed as (rotateLeft(y, 14) + z) ^ x, then cut to its low 8 bits.
      ans[i++] = (byte) (Integer.rotateLeft(y, 14) + z ^ x);
    }
    return ans;
  }

  /**
   * Reads up to 64 characters in forward order and emits one character in 32..95 for each.
   */
  public String scrambleStringAlt(String s) {
    int a = this.seed;
    int rev = Integer.reverse(a);
    int b = 11935963;
    int c = rev ^ 0xb620db;
    if (s == null)
      s = "";
    int L = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < L) {
      char ch = s.charAt(i++);
      int t = a ^ (Integer.lowestOneBit(this.seed) ^ b) + a * c;
      // True only when c shifted right by b's low 5 bits is 0.
      if (c >>> (b & 31) < 1) {
        c -= (b + t) * 299;
      } else {
        t = t + 1;
        t = (c + b) * 519 - t;
      }
      // The character's low 5 bits set the left shift of c.
      int u = t - (b - t + (c << (ch & 31)));
      b -= b >> (u & 31);
      a = u * c;
      c ^= (this.seed ^ b) - (a + b) * 335;
      sb.append((char) (((Integer.rotateLeft(b, 27) ^ a ^ c) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Reads up to 64 characters in order; only ch & 31 enters the state, so 'A' (65) and 'a' (97)
   * both rotate k by 1 and contribute alike.
   */
  public int hashStringMix(String s, int seed) {
    int x4 = seed ^ this.seed;
    int rb = Integer.reverseBytes(x4);
    int y = 11935620;
    int k = rb ^ 0xb61f84;
    if (s == null) {
      s = "";
    }
    int L = Math.min(s.length(), 64);
    int i = 0;
    while (i < L) {
      char ch = s.charAt(i++);
      int t = y + y ^ y * y;
      int u = t - (x4 ^ t);
      y = u ^ x4 + u + Integer.rotateLeft(k, ch & 31);
      k -= (k + k) * 243;
      int dir = 2;
      // Two rounds per character, updating x4 and then y.
      while (dir-- > 0) {
        x4 = (Integer.highestOneBit(y) ^ y) - (x4 + x4) * 901;
        y += y - k;
      }
    }
    return Integer.rotateLeft(y, 6) ^ x4 ^ k;
  }

  /**
   * Same scaling scheme as scaleDoubles; sel picks one of four updates before the factor (1..128)
   * / (|j| + 1) is applied.
   */
  public double[] scaleDoublesB(double[] src) {
    int mix = this.seed;
    int bits0 = Integer.bitCount(mix);
    int x = 11935510;
    int j = bits0 ^ 0xb61f16;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    double[] out = new double[n];
    int idx = 0;
    while (idx < n) {
      double in = src[idx];
      int bits = (int) Double.doubleToLongBits(in);
      int t = j ^ (j * bits ^ x - this.seed);
      int z = x & 0x9c ^ (x | bits);
      // The body sees k = 2, 1, 0; t ^ t is 0, so each round subtracts z + k from t.
      for (int k = 3; k-- > 0;) {
        t = t - (t ^ t) - (z + k);
      }
      // Parsed as 3 & (z - seed), so sel is 0..3.
      int sel = 3 & z - this.seed;
      if (sel == 0) {
        z += (this.seed + z) * 255;
      } else if (sel == 1) {
        mix = Integer.rotateLeft(mix, bits & 31);
      } else if (sel == 2) {
        mix += (t | z) ^ t & 0x271;
      } else {
        z ^= t + t ^ z + z;
      }
      int w = z - t * t;
      x = w + ((Integer.reverseBytes(mix) ^ t) - (w + mix) * 195);
      j = t - (this.seed + t) * 283;
      out[idx] = in * (((Integer.rotateLeft(x, 30) + j ^ mix) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
      idx++;
    }
    return out;
  }
}
