/*
 * Scrambler turns ints, longs, doubles, byte arrays, strings, int matrices and string maps into
 * deterministic scrambled outputs. Each method runs its own small integer state, usually three
 * ints seeded from the key field and a fixed constant, and advances it once per input element.
 * Methods never write key or salt, so a result depends only on the arguments and on key at call
 * time. Inputs are capped before processing: arrays at 32 elements, strings at 64 chars, matrices
 * at 16 by 16 and generated lists at 64 items, and null counts as empty. Several methods pack two
 * 32-bit state words into one long, high word first.
 */
package app.hash37;

import app.hash17.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Scrambler {

  /**
   * Public and mutable. Every method reads it as a starting state, a rotate distance (key & 31) or
   * an extra mixing term, so reassigning it between calls changes every later result.
   */
  public int key;
  public final long salt;

  /**
   * Fixed start values make two fresh instances give identical results for identical inputs.
   */
  public Scrambler() {
    this.key = 559238;
    this.salt = 459350391L;
  }

  /**
   * Output length is min(input length, 32), so null or empty input gives an empty array. rounds
   * only seeds k through rounds ^ key and never sets a loop count. Earlier bytes reach later
   * outputs through k, s and a, which carry over from one position to the next.
   */
  public byte[] scrambleBytes(final byte[] input, int rounds) {
    int k = rounds ^ key;
    int bitCount = Integer.bitCount(k);
    int s = 459351270;
    int a = bitCount ^ 0x1b6124e6;
    int outLen = input == null ? 0 : Math.min(input.length, 32);
    byte[] output = new byte[outLen];
    for (int i = 0; i < outLen; i++) {
      byte b = input[i];
      int t = a + (key + a) * 535;
      for (int j = 0; j < 3; j++) {
        s -= k * t;
      }
      // Since + binds tighter than ^, this is t ^ highestOneBit(key) ^ (b + t). It is the only
      // step where the input byte enters the state.
      a = t ^ Integer.highestOneBit(key) ^ b + t;
      k ^= a << (s & 31);
      s += key ^ s ^ a << (k & 31);
      for (int j = 0; j < 3; j++) {
        if (Integer.rotateLeft(k, key & 31) > j) {
          a -= k - key;
        } else {
          a ^= (s + j) * 921 - (s + k);
        }
      }
      // The cast keeps only the low 8 bits of (rotl(s, 1) + a) ^ k.
      output[i] = (byte) (Integer.rotateLeft(s, 1) + a ^ k);
    }
    return output;
  }

  /**
   * Single-value mix with no loop: x = key ^ value drives a, the branch chooses b, and c and d are
   * folded into the return value.
   */
  public int mixInt(int value) {
    int x = key ^ value;
    int a = Integer.reverseBytes(x) ^ 0x1b612267;
    int b;
    // Exact match against a constant. For a given key, only one x takes the first formula; every
    // other input takes the multiply branch.
    if ((Integer.reverse(key) ^ x) == 459350631) {
      b = (value ^ x) + (x + x);
    } else {
      b = 459350631 + x * a;
    }
    int c = a + (a + b) * 687;
    int d = Integer.reverseBytes(b) ^ c;
    int k = key;
    // Read with Java precedence, this is rotl(b ^ (c >>> (k & 31)), 8) + c, xored with d - c * k.
    return Integer.rotateLeft(b ^ c >>> (k & 31), 8) + c ^ d - c * k;
  }

  /**
   * Returns min(length, 32) ints, and null gives an empty array. k, s and acc carry from one
   * position to the next, so each output reflects its index and the state left by the previous
   * step.
   */
  public int[] mixInts(final int[] input) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int s = 459350943;
    int acc = bitCount ^ 0x1b61239f;
    int outLen = input == null ? 0 : Math.min(input.length, 32);
    int[] output = new int[outLen];
    for (int i = 0; i < outLen; i++) {
      int b = input[i];
      int t = acc - ((k + s) * 817 - (acc - s));
      int u = s ^ (Integer.lowestOneBit(t) ^ k);
      int w = u ^ (Integer.lowestOneBit(k) ^ u) - (t + t);
      int m = (t + w) * 603;
      s = w - (k * m - (w ^ w));
      acc = m ^ Integer.rotateLeft(m, k & 31) - (k - k);
      k = acc - k;
      // Each of the four passes recomputes n from the updated acc, so the passes compound rather
      // than repeat.
      for (int j = 0; j < 4; j++) {
        int n = acc - (k ^ s);
        acc = n + (n - s);
      }
      // Parsed as (rotl(s, 23) + acc) ^ k.
      output[i] = Integer.rotateLeft(s, 23) + acc ^ k;
    }
    return output;
  }

  /**
   * Returns nine counters. Each of the first 64 chars adds between 1 and 4, taken from m & 3, to
   * one counter, so the counters sum to between len and 4 * len. Null or empty input gives nine
   * zeros.
   */
  public int[] hashToBuckets(String input) {
    int k = key;
    int reverse = Integer.reverse(k);
    int s = 459350616;
    int m = reverse ^ 0x1b612258;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    int[] counts = new int[9];
    for (int i = 0; i < len; i++) {
      char c = input.charAt(i);
      int t = s + (m * c + (Integer.lowestOneBit(c) ^ s));
      int u;
      // reverseBytes(k) ^ m equals m exactly when k is zero, so the short branch runs only for a
      // zero state.
      if ((Integer.reverseBytes(k) ^ m) == m) {
        u = t + (t - t);
      } else {
        u = t - ((m << (m & 31)) - (k ^ t));
      }
      for (int j = 0; j < 4; j++) {
        // For negative m, any nonzero unsigned shift yields a non-negative value, so the first
        // branch is taken. A shift of zero compares m with itself and never takes it.
        if (m >>> (u & 31) > m) {
          m = k - key;
        } else {
          m -= (Integer.reverse(u) ^ k) + (Integer.reverseBytes(j) ^ k);
        }
      }
      int v = k - ((u << (k & 31)) - (u ^ Integer.lowestOneBit(u)));
      k = v ^ (Integer.highestOneBit(v) ^ m) + (Integer.bitCount(c) ^ m);
      s = (((m | m) ^ m & 0xad) - (m - c)) * m + (k - c);
      // Masking with 0x7fffffff clears the sign bit before % 9, so the index always falls in 0..8.
      // For example, -1 masks to 2147483647, and 2147483647 % 9 = 1.
      counts[((Integer.rotateLeft(s, 14) ^ k ^ m) & 0x7fffffff) % 9] += (m & 3) + 1;
    }
    return counts;
  }

  /**
   * Emits exactly one char per input char, up to 64. Null or empty input gives an empty string.
   */
  public String mixString(String input) {
    int k = key;
    int reverseBytes = Integer.reverseBytes(k);
    int s = 459350588;
    int m = reverseBytes ^ 0x1b61223c;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = input.charAt(i);
      int t = s - (Integer.rotateLeft(k, c & 31) + Integer.rotateRight(k, key & 31));
      // Only when the rotated k equals 31 does the char also feed m and k here. Otherwise it
      // enters through t.
      if (Integer.rotateRight(k, k & 31) == 31) {
        m += ((k | t) ^ k & 0x31e) - ((t | m) ^ t & 0xdb);
        k += k * c;
      } else {
        t -= (t + c) * 681;
      }
      int u = k ^ t + m;
      m ^= (c + t) * 781;
      s = t - (m - u);
      k = u - (s * key - (key + u) * 317);
      // & 0x3f gives 0..63, and + 32 maps that onto chars 32 (space) through 95 ('_'), so every
      // output char is printable ASCII.
      sb.append((char) (((Integer.rotateLeft(s, 14) ^ k ^ m) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits the first 64 chars into consecutive, non-empty chunks whose concatenation equals that
   * prefix. Null or empty input gives an empty array.
   */
  public String[] splitChunks(String input) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int s = 459350645;
    int m = bitCount ^ 0x1b612275;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = input.charAt(i);
      // The loop body runs exactly once. Because of the post-decrement, r is already 0 inside it,
      // and that 0 is the value the else branch mixes in.
      int r = 1;
      while (r-- > 0) {
        if ((Integer.lowestOneBit(m) ^ m) >= s) {
          int shift = m & 31;
          s ^= Integer.rotateRight(s, shift) + (k >>> shift);
        } else {
          s -= s >> (k & 31) ^ ((s | r) ^ s & 0x3d5);
        }
      }
      int u = (Integer.lowestOneBit(k) ^ m) - m * s;
      int v = k ^ (Integer.reverseBytes(u) ^ k) - (u ^ u);
      int charShift = c & 31;
      k = v - ((s >>> charShift) + (u << charShift)) ^ u - u;
      if ((Integer.reverse(c) ^ u) > 23) {
        m = s << (k & 31) ^ u - (key ^ s);
      } else {
        m = u + (k ^ k);
      }
      // The char is appended before the cut test, so a cut always ends a chunk with the current
      // char and chunks are never empty.
      sb = sb.append(c);
      // close the current chunk when the mixed state's low bits are zero
      if (((Integer.rotateLeft(s, 25) + m ^ k) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk. For example, "abc" with a cut only after 'b' yields
    // ["ab", "c"].
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Same contract as mixString: one char in 32..95 per capped input char, but with a different
   * state update.
   */
  public String mixText(String input) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int s = 459350952;
    int m = bitCount ^ 0x1b6123a8;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = input.charAt(i);
      int t = ((s ^ k) <= k ? key * m : k - key) - (k ^ k);
      // Read with precedence, this is (t - (rotr(t, k & 31) ^ (t + c))) ^ (m + m + (k >>> (c &
      // 31))). The char enters both as an addend and as a shift distance.
      s = t - (Integer.rotateRight(t, k & 31) ^ t + c) ^ m + m + (k >>> (c & 31));
      m = ((m | k) ^ k & 0xf9) - (c + k);
      Integer.rotateLeft(m, m & 31);
      for (int j = 0; j < 4; j++) {
        m ^= key + s;
      }
      // & 0x3f plus 32 again keeps each output char in 32..95.
      sb.append((char) (((Integer.rotateLeft(s, 29) + m ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds up to the first 32 longs into one long, visiting them from index len-1 down to 0. Null
   * or empty input returns a value that depends only on key.
   */
  public long hashLongs(final long[] input) {
    int k = key;
    int reverse = Integer.reverse(k);
    int s = 459351091;
    int m = reverse ^ 0x1b612433;
    int len = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < len; i++) {
      long d = input[len - 1 - i];
      // Xors the high half into the low half before truncating. For example, 0x0000000100000001L
      // folds to 1 ^ 1 = 0.
      int folded = (int) (d ^ d >>> 32);
      int shift = folded & 31;
      int rot = Integer.rotateRight(m, shift);
      int t = k + ((Integer.reverseBytes(k) ^ s) + ((rot | k) ^ rot & 0x8f));
      m = rot - (s * t ^ s * rot);
      s -= m << (t & 31);
      // Two bits of the rotated m pick a path. A value of 0 rebuilds t from folded, 1 adds t * t
      // to m, and 2 or 3 leave t unchanged, since m - m is zero.
      int branch = Integer.rotateRight(m, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          t += m - m;
        } else {
          m += t * t;
        }
      } else {
        t = ((m | folded) ^ m & 0x123) - (s >> (key & 31));
      }
      k = t ^ s + s - ((s | m) ^ s & 0x329);
    }
    // The high 32 bits are (rotl(s, 29) + m) ^ k and the low 32 bits are s. Masking with
    // 0xffffffffL stops s's sign extension from spilling into the high word.
    return (long) (Integer.rotateLeft(s, 29) + m ^ k) << 32 ^ s & 0xffffffffL;
  }

  public int mixValue(int value) {
    int x = key ^ value;
    int reverseBytes = Integer.reverseBytes(x);
    int b = 459350992;
    int a = reverseBytes ^ 0x1b6123d0;
    // Rotating by 0 returns a unchanged, so this plainly compares a with the constant and decides
    // whether b or a is rewritten.
    if (Integer.rotateLeft(a, 0) > 459350992) {
      b = 0x1b6123d0 ^ (value + x) * 817 - (a + x) * 935;
    } else {
      // reverse(0) is 0, so r equals x.
      int r = Integer.reverse(0) ^ x;
      a = (key + 459350992) * 57 + r;
    }
    int k = key;
    int c = (x + k) * 883 - (a >>> (b & 31));
    int d = x + (b - k);
    int e = d - (d + b);
    return Integer.rotateLeft(b, 25) + (c - (b * c - (e ^ e)) - k * b) ^ e;
  }

  /**
   * Returns the last index among the first 32 elements where the evolving check value equals
   * target. It returns -1 when none matches or the input is null or empty. Because x and b carry
   * every earlier element forward, this is not a plain equality search.
   */
  public int findIndex(final int[] input, int target) {
    int x = key ^ target;
    int reverseBytes = Integer.reverseBytes(x);
    int b = 459350855;
    int a = reverseBytes ^ 0x1b612347;
    int outLen = input == null ? 0 : Math.min(input.length, 32);
    int foundIndex = -1;
    for (int i = 0; i < outLen; i++) {
      int v = input[i];
      int t = b ^ ((b | x) ^ b & 0x218);
      int u;
      if (Integer.rotateRight(x, a & 31) != t) {
        int w = x - a;
        u = w - (w + t) * 903;
      } else {
        u = x ^ (a ^ v);
      }
      for (int j = 0; j < 3; j++) {
        u -= Integer.lowestOneBit(key) ^ a;
      }
      x = u + t ^ t - v;
      b = t ^ (a + t) * 229;
      // Parsed as ((rotl(b, 17) - a) ^ x) == target. A later match overwrites foundIndex.
      if ((Integer.rotateLeft(b, 17) - a ^ x) == target) {
        foundIndex = i;
      }
    }
    return foundIndex;
  }

  /**
   * Produces min(64, max(0, steps)) longs, so negative steps give an empty list. b is set once
   * from steps and key and is never updated, while k and x advance on each iteration.
   */
  public List<Long> generateHashes(final int steps) {
    int x = key ^ steps;
    int reverseBytes = Integer.reverseBytes(x);
    int k = 459351154;
    int b = reverseBytes ^ 0x1b612472;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, steps));
    for (int i = 0; i < n; i++) {
      int t = k - (key + b) * 403;
      x ^= (x + x) * 129;
      for (int j = 0; j < 3; j++) {
        t += t - key;
      }
      k = (t << (b & 31)) - (Integer.reverseBytes(b) ^ b);
      // The high word is (rotl(k, 14) - b) ^ x and the low word is k.
      out.add(Long.valueOf((long) (Integer.rotateLeft(k, 14) - b ^ x) << 32 ^ k & 0xffffffffL));
    }
    return out;
  }

  /**
   * Groups up to 32 ints into buckets keyed 0..10, in the order each key is first hit. The stored
   * values are v ^ m, not the inputs, and a key appears only when some element lands in it.
   */
  public Map<Integer, List<Integer>> bucketByHash(final int[] input) {
    int k = key;
    int reverse = Integer.reverse(k);
    int s = 459350429;
    int m = reverse ^ 0x1b61219d;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = input[i];
      // s ^ (key ^ s) cancels to key, so t equals key for every element.
      int t = s ^ (key ^ s);
      int u = m ^ (t + m) * 415 - ((m | t) ^ m & 0x2ab);
      // Runs three times with r at 2, 1 and 0 inside the body, each pass adding u ^ r into k.
      int r = 3;
      while (r-- > 0) {
        int shift = u & 31;
        u += Integer.rotateRight(t, shift) ^ u >> shift;
        k += u ^ r;
      }
      s = k >>> (v & 31);
      m = u ^ k + s;
      // Masking before % 11 keeps the bucket key non-negative.
      int mod = ((Integer.rotateLeft(s, 28) ^ k ^ m) & 0x7fffffff) % 11;
      List<Integer> lst = buckets.get(mod);
      if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(mod, lst); }
      lst.add(Integer.valueOf(v ^ m));
    }
    return buckets;
  }

  /**
   * One char in 32..95 per capped input char. A fresh four-word tmp array per char feeds its bit
   * counts into k.
   */
  public String mixChars(String input) {
    int k = key;
    int m = Integer.reverse(k) ^ 0x1b61244f;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int[] tmp = new int[4];
      char c = input.charAt(i);
      tmp[0] = (k + c) * 653;
      tmp[1] = -1861848366;
      tmp[2] = m & 0x3e2 ^ (m | c);
      tmp[3] = Integer.highestOneBit(key) ^ k;
      for (int q = 0; q < 4; q++) {
        // Parsed as k ^ bitCount(tmp[q]) ^ (constant >>> (k & 31)). k changes on each pass, so the
        // shift distance differs per word.
        k = k ^ Integer.bitCount(tmp[q]) ^ 459351119 >>> (k & 31);
      }
      int t = k + c ^ (0x1b61244f ^ k);
      k += Integer.rotateLeft(t, c & 31);
      m = t + (t << (k & 31));
      // The output char again falls in 32..95.
      sb.append((char) (((Integer.rotateLeft(459351119, 14) + m ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns a new insertion-ordered map, and null input returns an empty one before prefix is
   * examined. Each output key is prefix + String.valueOf(original key) + a hex suffix from state,
   * so a null key becomes "null". Values pass through String.valueOf. State carries across
   * entries, so suffixes depend on the input map's iteration order.
   */
  public Map<String, String> hashKeys(final Map<String, String> input, String prefix) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int s = 459350427;
    int m = bitCount ^ 0x1b61219b;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      String name = String.valueOf(e.getKey());
      int hashCode = name.hashCode();
      int rot = Integer.rotateRight(s, m & 31);
      // Dispatches on (rot + m) & 3, the low two bits of the sum.
      switch (rot + m & 3) {
        case 0:
          k += (hashCode ^ m) - (m - rot);
          break;
        case 1:
          k -= (k + rot) * 133 + k * m;
          break;
        case 2:
          rot -= key + k - (m ^ m);
          break;
        case 3:
          k += k ^ m;
          break;
        default:
          rot -= rot >>> (key & 31);
          break;
      }
      int t = rot + m * rot;
      k ^= t * m - (m + m);
      m -= key;
      s = t ^ (t + m) * 625;
      // toHexString renders the int as unsigned lowercase hex of 1 to 8 digits. If two entries
      // produce the same key, put keeps the first position but stores the later value.
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(s, 31) - m ^ k), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds at most 16 rows by 16 columns. Null rows are skipped and each row's own length is used,
   * so jagged arrays work.
   */
  public long hashMatrix(final int[][] input) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int s = 459350814;
    int m = bitCount ^ 0x1b61231e;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = input[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // cols is the capped row length, so cols-1-j walks from the last kept cell back to column
        // 0.
        int cell = input[i][cols - 1 - j];
        k += Integer.rotateLeft(s, k & 31) + (s - cell);
        int t = s - ((k ^ s) - (k >> (m & 31)));
        m ^= Integer.rotateRight(k, key & 31) ^ m * k;
        s = t - ((t | m) ^ t & 0x343 ^ (k ^ k));
        int r = 2;
        // Two passes with r at 1 and then 0. The cell value supplies the shift distance of m.
        while (r-- > 0) {
          s -= m - key ^ m >> (cell & 31);
          m ^= s + r - (Integer.highestOneBit(s) ^ s);
        }
      }
    }
    // The high word is (rotl(s, 14) - m) ^ k and the low word is s.
    return (long) (Integer.rotateLeft(s, 14) - m ^ k) << 32 ^ s & 0xffffffffL;
  }

  public int mixCode(int seed) {
    int x = key ^ seed;
    int bitCount = Integer.bitCount(x);
    int s = 459350914;
    int m = bitCount ^ 0x1b612382;
    int r = 3;
    while (r-- > 0) {
      // Passes run with r at 2, 1 and 0. The product s * m may overflow, and its wrapped value
      // decides whether s grows or x is remixed.
      if (s * m > r) {
        s += ((s | s) ^ s & 0x252) + (Integer.highestOneBit(key) ^ x);
      } else {
        x ^= m + r + (m ^ s);
      }
    }
    int t = s + (s + s + ((s | seed) ^ s & 0x303));
    int u = x - (Integer.reverse(x) ^ x);
    int v;
    // t + u == u holds exactly when t is zero in two's complement arithmetic.
    if (t + u == u) {
      v = t - (m * t - (u >> (u & 31)));
      u = u + u + ((seed | m) ^ m & 0xf7);
    } else {
      v = t - ((seed + m) * 565 + (m ^ u));
    }
    return Integer.rotateLeft(key + m - Integer.rotateRight(v, m & 31) ^ v, 24) ^ u ^ m;
  }

  /**
   * Hashes the first 64 chars with a seed. seed enters through the initial x and m, so different
   * seeds change the result even for empty input.
   */
  public int hashString(String input, int seed) {
    int x = seed ^ key;
    int reverse = Integer.reverse(x);
    int s = 459350560;
    int m = reverse ^ 0x1b612220;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = input.charAt(i);
      // Each pass sets x to s, because zero ^ (zero ^ s) is s. The previous x carries forward only
      // through s and m.
      for (int j = 0; j < 3; j++) {
        int zero = s - s;
        x = zero ^ (zero ^ s);
      }
      int t = x + (m >> (m & 31));
      int u = (Integer.reverse(t) ^ t) + (t - t);
      int v = t ^ (Integer.bitCount(u) ^ t);
      x = v - ((v | c) ^ v & 0x1b);
      m = ((x | u) ^ x & 0x2d4) + Integer.rotateLeft(x, x & 31) ^ u;
      for (int j = 0; j < 4; j++) {
        // Four passes: s absorbs x and x * m, while m gains key-derived bits each pass.
        s = s ^ x ^ x * m;
        m += (key | m) ^ m & 0x1b6;
      }
    }
    return Integer.rotateLeft(s, 3) + m ^ x;
  }

  /**
   * Produces min(64, max(0, n)) longs. idx counts down from limit-1 to 0 and is mixed into x.
   */
  public List<Long> generateKeystream(final int n) {
    int x = key ^ n;
    int reverse = Integer.reverse(x);
    int s = 459350929;
    int m = reverse ^ 0x1b612391;
    List<Long> stream = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int idx = (limit - 1) - i;
      int t = Integer.lowestOneBit(s) ^ x;
      int zero = m - m;
      int u = x + (t + zero);
      for (int j = 0; j < 2; j++) {
        u ^= Integer.rotateRight(u, u & 31);
        s ^= zero;
      }
      m ^= Integer.lowestOneBit(u) ^ u ^ ((m | u) ^ m & 0xc5);
      x = u & 0x3b9 ^ (idx | u);
      // The high word is (rotl(s, 11) + m) ^ x and the low word is s.
      stream.add(Long.valueOf((long) (Integer.rotateLeft(s, 11) + m ^ x) << 32 ^ s & 0xffffffffL));
    }
    return stream;
  }

  public int combineInts(final int x, final int y) {
    int seed = y ^ x ^ key;
    int bitCount = Integer.bitCount(seed);
    int s = 459350979;
    int m = bitCount ^ 0x1b6123c3;
    // Four passes. Each adds t = reverseBytes(key) ^ seed into m and then grows seed, so the next
    // pass sees a new t.
    for (int i = 0; i < 4; i++) {
      int t = Integer.reverseBytes(key) ^ seed;
      m = (m ^ Integer.lowestOneBit(m)) + t;
      seed += (seed + 459350979) * 787;
    }
    int t = m + (m + 459350979 ^ m + seed);
    int u = seed ^ t - seed + (key ^ t);
    // Bits 3 and 4 of u pick the branch. A value of 0 rebuilds s from x and t, 1 adjusts t and
    // keeps s at its start value, and 2 or 3 rebuild s from t.
    int branch = u >> 3 & 3;
    if (branch != 0) {
      if (branch != 1) {
        s = 0x1b6123c3 ^ t + t - ((t | 0x1b6123c3) ^ t & 0x1af);
      } else {
        t += ((0x1b6123c3 | u) ^ 0x1c3) + (t - 459350979);
      }
    } else {
      s = 459350979 - ((t + x) * 993 - t * x);
    }
    int v = (t ^ (Integer.bitCount(u) ^ t)) - (x + u);
    int w = v - (key ^ v);
    return Integer.rotateLeft(s, 24) - w ^ u;
  }

  /**
   * Computes up to 32 derived values and sorts those. The result holds mixed values, not the
   * inputs.
   */
  public int[] sortInts(final int[] input, final boolean descending) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int s = 459351107;
    int m = bitCount ^ 0x1b612443;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] v = new int[len];
    for (int i = 0; i < len; i++) {
      int[] terms = new int[3];
      int value = input[i];
      s ^= Integer.rotateRight(s, key & 31);
      int t = m ^ k - s;
      // terms[0] is always zero.
      terms[0] = k - k;
      terms[1] = value ^ k;
      terms[2] = t - k;
      for (int j = 0; j < 3; j++) {
        int term = terms[j];
        s ^= t * term - (term + t) * 639;
      }
      int u = Integer.rotateLeft(t, key & 31) + (Integer.reverseBytes(key) ^ s);
      m = t ^ (u ^ key) + (t - s);
      k = Integer.rotateLeft(u, key & 31) - key * m;
      v[i] = Integer.rotateLeft(s, 25) - m ^ k;
    }
    // selection sort: largest first when descending, smallest first otherwise
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        boolean pick = descending ? (v[j] > v[best]) : (v[j] < v[best]);
        if (pick) best = j;
      }
      // Swaps only when a better element was found. Strict comparisons keep the earlier index on
      // ties. The cost is O(n²) comparisons with n at most 32.
      if (best != i) { int tmp = v[i]; v[i] = v[best]; v[best] = tmp; }
    }
    return v;
  }

  /**
   * Starts from IntHasher2.mixIntTail(seed), using a new IntHasher2 on every call, then mixes that
   * base with key through x, t and m.
   */
  public int mixWithSeed(int seed) {
    int base = new IntHasher2().mixIntTail(seed);
    int x = key ^ base;
    int m = 0x1b61254f ^ Integer.reverse(x);
    int t = 918702750 + x;
    Integer.rotateRight(t, base & 31);
    Integer.highestOneBit(base);
    // Three passes, each subtracting 2 * t * x from t with wraparound.
    for (int i = 0; i < 3; i++) {
      int p = t * x;
      t -= p + p;
    }
    int u = x - (m - t + (x - t));
    int shift = m & 31;
    int v = u - Integer.rotateLeft(u, shift);
    int w = Integer.rotateRight(t, shift) ^ v;
    return w ^ Integer.rotateLeft(t >>> (t & 31) ^ ((key | w) ^ w & 0x2a1) ^ t, 3) - m;
  }

  public int[] mixIntArray(final int[] input) {
    int k = key;
    int m = Integer.bitCount(k) ^ 0x1b612279;
    int outLen = input == null ? 0 : Math.min(input.length, 32);
    int[] output = new int[outLen];
    for (int i = 0; i < outLen; i++) {
      int v = input[i];
      int t = k ^ 459350649 - v + ((key | k) ^ k & 0x70);
      int u = Integer.rotateLeft(m, m & 31) + (t - t);
      for (int j = 0; j < 3; j++) {
        // Three passes. Shifting by w & 31 can push most of u's bits out.
        int w = u - (Integer.reverseBytes(v) ^ u);
        u = w << (w & 31);
      }
      m = u - (459350649 - key);
      for (int j = 0; j < 2; j++) {
        t = Integer.rotateLeft(459350649, t & 31) ^ (m + 459350649) * 171;
      }
      k = t ^ (459350649 - key ^ ((m | m) ^ m & 0x3dd));
      // Each output is (rotl(constant, 17) - m) ^ k, so it differs per position only through m and
      // k.
      output[i] = Integer.rotateLeft(459350649, 17) - m ^ k;
    }
    return output;
  }

  public List<Long> generateStream(final int n) {
    int x = key ^ n;
    int bitCount = Integer.bitCount(x);
    int s = 459350952;
    int m = bitCount ^ 0x1b6123a8;
    List<Long> buffer = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int idx = (limit - 1) - i;
      int t = s + ((Integer.bitCount(m) ^ s) + Integer.rotateLeft(x, s & 31));
      int u = m - (key ^ t);
      Integer.rotateLeft(t, t & 31);
      for (int j = 0; j < 3; j++) {
        t = t + u + ((u | u) ^ u & 0x1e3);
      }
      x -= x * idx + (u ^ t);
      m = u ^ (Integer.lowestOneBit(t) ^ x ^ x + t);
      s = Integer.rotateLeft(x, x & 31);
      for (int j = 0; j < 4; j++) {
        // Multiplies by idx, so on the final iteration (idx 0) this reduces to subtracting key +
        // x.
        s -= s * idx + (key + x);
        x ^= Integer.lowestOneBit(s) ^ x;
      }
      // The high word is (rotl(s, 29) + m) ^ x and the low word is s.
      buffer.add(Long.valueOf((long) (Integer.rotateLeft(s, 29) + m ^ x) << 32 ^ s & 0xffffffffL));
    }
    return buffer;
  }

  /**
   * Scales up to 32 doubles. Each is multiplied by an integer factor from state and divided by |m|
   * + 1.
   */
  public double[] scaleDoubles(final double[] input) {
    int k = key;
    int reverse = Integer.reverse(k);
    int s = 459350849;
    int m = reverse ^ 0x1b612341;
    int outLen = input == null ? 0 : Math.min(input.length, 32);
    double[] result = new double[outLen];
    for (int i = 0; i < outLen; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern, so the sign and exponent do
      // not reach the state.
      int bits = (int) Double.doubleToLongBits(input[i]);
      int t = k + ((s + s) * 61 + (k ^ bits));
      if ((Integer.reverseBytes(bits) ^ t) == m) {
        s = t * t + (s ^ Integer.reverseBytes(s));
        m += Integer.rotateRight(m, bits & 31) - (m - t);
      } else {
        s += s - t ^ (Integer.reverseBytes(key) ^ t);
      }
      for (int j = 0; j < 4; j++) {
        s -= key * s;
      }
      int u = t - (t ^ m);
      int v = u - (Integer.bitCount(key) ^ u);
      // Taking Math.abs of m as a double avoids int overflow at Integer.MIN_VALUE and keeps the
      // divisor at least 1. Sign is preserved, zero stays zero, and NaN and infinities propagate.
      // For example, 2.0 with factor 128 and m = -3 gives 256 / 4 = 64.0.
      k = v + ((Integer.reverseBytes(v) ^ m) - (m << (key & 31)));
      // multiplier in [1..128], divided by |m| + 1
      result[i] = input[i] * (((Integer.rotateLeft(s, 15) - m ^ k) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return result;
  }

  public Map<Integer, List<Integer>> bucketByMod(final int[] input) {
    int k = key;
    int reverse = Integer.reverse(k);
    int s = 459351296;
    int m = reverse ^ 0x1b612500;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = input[i];
      int shift = v & 31;
      // The element's low five bits set the shift distance.
      int t = s - (s << shift ^ k << shift);
      int u;
      // Parsed as ((k | t) ^ (k & 0x2b3)) >= 7.
      if (((k | t) ^ k & 0x2b3) >= 7) {
        u = t + Integer.rotateRight(t, key & 31);
      } else {
        u = (k | 1) ^ k & 0x23a ^ k - key;
      }
      k -= m & 0x1c0 ^ (m | v);
      s = u + (key * k - (k + u));
      m = s * s;
      // Masking keeps the bucket key in 0..7. The value stored below is v ^ m with m = s * s.
      int mod = ((Integer.rotateLeft(s, 31) + m ^ k) & 0x7fffffff) % 8;
      List<Integer> lst = buckets.get(mod);
      if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(mod, lst); }
      lst.add(Integer.valueOf(v ^ m));
    }
    return buckets;
  }

  public double[] transformDoubles(final double[] input) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int s = 459351321;
    int m = bitCount ^ 0x1b612519;
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(input[i]);
      // m is fixed inside this loop, so s gains 3 * m * m while k is rewritten three times.
      for (int j = 0; j < 3; j++) {
        int sq = m * m;
        s += sq;
        k -= sq + (k + k) * 669;
      }
      int[] terms = new int[3];
      int t = k ^ key;
      terms[0] = (k | t) ^ k & 0x19;
      terms[1] = t >>> (k & 31);
      terms[2] = k - key;
      for (int j = 0; j < 3; j++) {
        k = k * t ^ terms[j] + t;
      }
      Integer.rotateRight(k, key & 31);
      // The factor and divisor come from k, s and m alone. The scale each element receives
      // therefore depends on its position and on key, not on its value.
      m = k * k + (s << (s & 31));
      // multiplier in [1..128], divided by |m| + 1
      out[i] = input[i] * (((Integer.rotateLeft(s, 18) - m ^ k) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Same contract as splitChunks, but a segment closes on a single state bit instead of two.
   */
  public String[] splitSegments(String input) {
    int k = key;
    int reverse = Integer.reverse(k);
    int s = 459350423;
    int m = reverse ^ 0x1b612197;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = input.charAt(i);
      int t = s + (k << (key & 31));
      int u = (t ^ key * m - (t + k)) - ((k ^ m) + m * c);
      s = u ^ (Integer.highestOneBit(k) ^ k ^ (Integer.lowestOneBit(u) ^ k));
      Integer.rotateLeft(s, key & 31);
      for (int j = 0; j < 3; j++) {
        // Three passes of s * key + (m >> (m & 31)), with wraparound.
        s = s * key + (m >> (m & 31));
      }
      k -= (k | m) ^ k & 0x24;
      sb = sb.append(c);
      // close the current segment when the mixed state's lowest bit is zero
      if (((Integer.rotateLeft(s, 21) + m ^ k) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the trailing partial segment so no input char is lost.
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Reads the first 64 chars back to front, so output char i comes from input char len-1-i. Output
   * length equals the capped length, and chars fall in 32..95.
   */
  public String encodeText(String input) {
    int k = key;
    int reverse = Integer.reverse(k);
    int s = 459351049;
    int m = reverse ^ 0x1b612409;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = input.charAt((len - 1) - i);
      k ^= Integer.rotateRight(s, s & 31) ^ key + k;
      for (int j = 0; j < 4; j++) {
        if (((m | key) ^ m & 0xe5) != k) {
          m += k * s + (s + k) * 967;
        } else {
          s += (key + k) * 247 - (s ^ j);
        }
      }
      // A signed shift of k by s & 31, compared with m, decides whether m is reset or k grows.
      if (k >> (s & 31) < m) {
        m = key + k;
      } else {
        k += s + s;
      }
      int sq = k * k;
      // The char's low five bits are the rotate distance.
      s = sq - Integer.rotateRight(sq, c & 31);
      sb.append((char) (((Integer.rotateLeft(s, 21) + m ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public long combineLongs(int x, int y) {
    int k = x ^ y ^ key;
    int t = (Integer.reverse(k) ^ 0x1b61237d ^ k * 459350909) + (Integer.bitCount(k) ^ 0x1b61237d);
    // Two bits of the rotated k choose one of four updates to k or t.
    int branch = Integer.rotateLeft(k, t & 31) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          t += -696648702 + (t >> (key & 31));
        } else {
          k ^= (k + k) * 713 ^ (t + x) * 311;
        }
      } else {
        k ^= t << 29;
      }
    } else {
      t ^= Integer.rotateRight(t, x & 31) + (k + 459350909) * 989;
    }
    for (int i = 0; i < 2; i++) {
      int u = k ^ t * k + (k + t) * 175;
      k = u - ((Integer.lowestOneBit(t) ^ 0x1b61237d) - ((u | u) ^ u & 0x11b));
    }
    int h = k - (459350909 + t) * 301;
    // Long arithmetic means Math.abs(Integer.MIN_VALUE) cannot overflow. bits is at least 1 and
    // modulus at least 126, so the loop ends with their gcd in bits. For example, bits 10 and
    // modulus 126 step through (126, 10), (10, 6), (6, 4), (4, 2) and (2, 0), leaving 2.
    long bits = Math.abs((long) x) + (h & 0xff) + 1L;
    long modulus = Math.abs((long) y) + 125 + 1L;
    // Euclid's algorithm
    while (modulus != 0L) {
      long r = bits % modulus;
      bits = modulus;
      modulus = r;
    }
    // Parsed as bits ^ (h ^ (rotl(constant, 30) - t)). The int is sign-extended to long before the
    // xor.
    return bits ^ (h ^ Integer.rotateLeft(459350909, 30) - t);
  }

  public String encodeChars(String input) {
    int k = key;
    int bitCount = Integer.bitCount(k);
    int s = 459350804;
    int m = bitCount ^ 0x1b612314;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = input.charAt(i);
      if ((s ^ c) < m) {
        k = k + ((k + key) * 537 - (key + k))
            - ((Integer.reverse(m) ^ s) - Integer.rotateRight(s, key & 31));
      } else {
        s ^= Integer.highestOneBit(s) ^ k;
      }
      // The low two bits of reverse(k) ^ k select a branch. Values 0, 1 and 2 adjust s, and 3
      // leaves it unchanged.
      switch ((Integer.reverse(k) ^ k) & 3) {
        case 0:
          s += (key + s) * 801;
          break;
        case 1:
          s += Integer.rotateLeft(m, c & 31) - Integer.rotateLeft(s, k & 31);
          break;
        case 2:
          s += Integer.rotateRight(m, m & 31) - (m - c);
          break;
        default:
          break;
      }
      int t = s + (s - m);
      k = key + t - Integer.rotateRight(m, m & 31);
      s = t ^ m + t + c * t;
      // The output char again falls in 32..95.
      sb.append((char) (((Integer.rotateLeft(s, 18) + m ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public List<Long> generateSequence(final int n) {
    int x = key ^ n;
    int bitCount = Integer.bitCount(x);
    int s = 459350515;
    int m = bitCount ^ 0x1b6121f3;
    List<Long> seq = new ArrayList<Long>();
    int lim = Math.min(64, Math.max(0, n));
    for (int i = 0; i < lim; i++) {
      int t = x + m;
      int u = m - (t * 547 - t * 751);
      // i & 31 makes the shift repeat from 0 once i reaches 32.
      x = s << (i & 31) ^ ((u | u) ^ u & 0x19d);
      for (int j = 0; j < 3; j++) {
        s -= s >>> (u & 31);
        u = (x | x) ^ x & 0xe9;
      }
      m = key * x ^ (s + i) * 897;
      // The high word is (rotl(s, 15) + m) ^ x and the low word is s.
      seq.add(Long.valueOf((long) (Integer.rotateLeft(s, 15) + m ^ x) << 32 ^ s & 0xffffffffL));
    }
    return seq;
  }

  /**
   * Same contract as hashKeys: null input gives an empty map, keys are prefix + name + hex suffix,
   * and values pass through String.valueOf. Only the state update differs.
   */
  public Map<String, String> hashEntries(final Map<String, String> input, String prefix) {
    int k = key;
    int reverse = Integer.reverse(k);
    int s = 459350523;
    int m = reverse ^ 0x1b6121fb;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      String name = String.valueOf(e.getKey());
      int hashCode = name.hashCode();
      switch (k + k & 3) {
        case 0:
          s += m * s - (Integer.reverse(s) ^ k);
          break;
        case 1:
          k += Integer.reverse(hashCode) ^ k;
          break;
        case 2:
          k += (k ^ m) - (m + k);
          break;
        default:
          k -= s ^ s;
          break;
      }
      for (int j = 0; j < 2; j++) {
        m = m ^ Integer.bitCount(m) ^ ((s | k) ^ k & 0x33c);
        s = (k + k) * 987 - Integer.rotateLeft(m, key & 31);
      }
      // Parsed as s ^ (hashCode * k + ((s | m) ^ (s & 0x196))). This is where the name's hashCode
      // always enters.
      int t = s ^ hashCode * k + ((s | m) ^ s & 0x196);
      s = t ^ ((t | k) ^ t & 0x348 ^ k * t);
      k -= ((key | k) ^ k & 0x2c5) + (k + s) * 217;
      // The hex suffix is (rotl(s, 16) - m) ^ k rendered as unsigned hex.
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(s, 16) - m ^ k), String.valueOf(e.getValue()));
    }
    return out;
  }

  public int mixBits(final int value) {
    int x = key ^ value;
    int k = 0x1b61218d ^ Integer.reverse(x);
    int b = (k + x) * 43;
    int d = x - (k << (key & 31));
    for (int i = 0; i < 2; i++) {
      // Two passes with i at 0 and 1. Each either resets k to d or subtracts d * b.
      if ((Integer.bitCount(k) ^ b) == i) {
        k += d - k;
      } else {
        k -= d * b;
      }
    }
    // Dispatches on (d + value) & 3.
    switch (d + value & 3) {
      case 0: b -= (b | value) ^ b & 0x1b3; break;
      case 1: b ^= b * value - d * b; break;
      case 2: d ^= k * k ^ Integer.rotateLeft(k, d & 31); break;
      default: k -= (b | b) ^ b & 0x57; break;
    }
    return Integer.rotateLeft(b + (k + k - (value + k) * 655), 2) - k ^ d;
  }

  /**
   * Same output contract as sortInts, but each v[i] comes from the s and m chain.
   */
  public int[] sortIntsAlt(final int[] input, final boolean descending) {
    int reverseBytes = Integer.reverseBytes(key);
    int s = 459351265;
    int m = reverseBytes ^ 0x1b6124e1;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] v = new int[len];
    for (int i = 0; i < len; i++) {
      int value = input[i];
      for (int j = 0; j < 4; j++) {
        m -= Integer.reverseBytes(key) ^ s;
      }
      int t = m ^ s - m;
      int k = key;
      int u = t - k - (s + t);
      s -= ((s | u) ^ s & 0x24a) + (s >>> (k & 31));
      m = t - Integer.rotateLeft(t, u & 31);
      for (int j = 0; j < 2; j++) {
        u ^= s + m;
      }
      v[i] = Integer.rotateLeft(s, 20) - m ^ u;
    }
    // selection sort: largest first when descending, smallest first otherwise
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        boolean pick = descending ? (v[j] > v[best]) : (v[j] < v[best]);
        if (pick) best = j;
      }
      if (best != i) { int tmp = v[i]; v[i] = v[best]; v[best] = tmp; }
    }
    return v;
  }

  public int mixPair(int a, int bIn) {
    int x = bIn ^ a ^ key;
    int reverseBytes = Integer.reverseBytes(x);
    int s = 459350682;
    int m = reverseBytes ^ 0x1b61229a;
    for (int i = 0; i < 4; i++) {
      // Whenever m + m differs from s, m ^= lowestOneBit(key) ^ m sets m to lowestOneBit(key).
      if (m + m != s) {
        m ^= Integer.lowestOneBit(key) ^ m;
      } else {
        s = m - m + Integer.rotateRight(s, x & 31);
      }
    }
    // Two passes fold a and key into s, then s into x.
    for (int i = 0; i < 2; i++) {
      s += (s ^ a) + key * s;
      x += ((x | s) ^ x & 0x110) - (m + s);
    }
    int k = key;
    int t = (s ^ (k ^ m ^ m - k)) + (Integer.rotateRight(x, a & 31) ^ m - m);
    int u = x + (t * t + ((key | x) ^ x & 0x141));
    // Parsed as (rotl(t, 24) - m) ^ u.
    return Integer.rotateLeft(t, 24) - m ^ u;
  }

}
