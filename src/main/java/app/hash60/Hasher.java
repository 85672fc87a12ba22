/*
 * Most public methods run their own small integer mixing machine, started from the public seed
 * field plus fixed constants, over a bounded slice of the input: at most 32 array elements, 64
 * characters, a 16 by 16 corner of a matrix, or 64 generated items. The results are hashes packed
 * into longs, rescaled doubles, byte and character streams, counts keyed by trimmed strings, value
 * buckets, string splits, last-match searches and a sorted array. All working state lives in
 * locals, so calls are independent and can come in any order. seed is the only shared input and no
 * method assigns it. Null arrays, strings and maps passed in are treated as empty.
 */
package app.hash60;

import app.hash57.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher {
  /**
   * Every method reads this, both as its starting state and inside its mixing steps, so assigning
   * a new value between calls changes all later results. Only the constructor in this class writes
   * it.
   */
  public int seed;
  public final long baseKey;

  /**
   * Fixed starting values, so every new instance starts with the same seed.
   */
  public Hasher() {
    seed = 357427;
    baseKey = 833272050L;
  }

  /**
   * Folds each long to 32 bits by XORing its high and low halves. The folded values are fed in
   * from the last of the first 32 elements back to the first. With null or empty input the loop is
   * skipped, and the result comes only from seed and the starting constants.
   */
  public long hashLongs(long[] longs) {
    int state = seed;
    int a = Integer.reverse(state) ^ 0x31aab976;
    int b = 833272182;
    int n = longs == null ? 0 : Math.min(longs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = longs[n - 1 - i];
      int val = (int) (v ^ (v >>> 32));
      int t = state - (b - a + a * val);
      b ^= a >> (seed & 0x1f);
      int u = seed * a - (t + a);
      a = u - val + Integer.rotateLeft(a, val & 0x1f);
      state = u - ((b + a) * 425 - (Integer.reverseBytes(a) ^ b));
    }
    // The high word is the int (rotated b XOR state XOR a); shifting by 32 drops its sign
    // extension. b is masked to its unsigned 32 bits before the XOR, because without the mask a
    // negative b such as -1 would sign-extend and flip every high bit.
    return (((long) (Integer.rotateLeft(b, 14) ^ state ^ a)) << 32) ^ (b & 0xFFFFFFFFL);
  }

  /**
   * Returns a new array in which each of the first 32 inputs is multiplied by a positive factor
   * taken from the running state. Signs are therefore kept, 0.0 stays 0.0, NaN stays NaN and
   * infinities stay infinite. Each element's bits update the state, so later outputs depend on
   * earlier inputs.
   */
  public double[] mixDoubles(double[] xs) {
    int state = seed;
    int a = Integer.reverseBytes(state) ^ 0x31aabc98;
    int b = 833272984;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern. Values whose low mantissa
      // half is zero, such as 1.0, 0.5 or -2.0, all feed bits = 0 into the mix.
      int bits = (int) Double.doubleToLongBits(xs[i]);
      int outVal = state - ((bits | b) ^ (b & 0x38b));
      b = (Integer.bitCount(b) ^ a) + ((b | outVal) ^ (outVal & 0xcd));
      for (int k = 0; k < 3; k++) {
        if ((Integer.bitCount(k) ^ b) < b) {
          b += ((b + outVal) * 597) ^ ((outVal + a) * 661);
        } else {
          outVal = Integer.reverse(a) ^ b;
        }
      }
      state = outVal ^ b;
      // Here + binds tighter than ^, so the 7-bit part is ((rotated b + a) ^ state) & 0x7f, giving
      // a numerator from 1 to 128. The absolute value is taken on a double because
      // Math.abs(Integer.MIN_VALUE) on an int stays negative, and the +1.0 keeps the divisor at
      // least 1. Example: a 7-bit part of 3 and a = -7 give 4 / 8 = 0.5, turning 10.0 into 5.0.
      out[i] = xs[i] * (((Integer.rotateLeft(b, 26) + a ^ state) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  /**
   * Has the same output shape as mixDoubles: input times (1..128) / (|a| + 1). The state update
   * differs: it reverses the bytes of each element's low 32 bits and runs four squaring rounds per
   * element, and state carries over from one element to the next.
   */
  public double[] foldDoubles(double[] xs) {
    int state = seed;
    int a = Integer.reverse(state) ^ 0x31aaba21;
    int b = 833272353;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(xs[i]);
      b += (a - b);
      state += Integer.reverseBytes(bits) ^ state ^ (seed + a) * 565;
      // k counts down from 4 to 1 and is added into b on each round, so the four rounds are not
      // identical.
      for (int k = 4; k > 0; k--) {
        state ^= state * state - (b ^ a);
        b += b + k + (a >>> (b & 0x1f));
      }
      a = (a - ((a | a) ^ (a & 0x27))) * b + Integer.rotateRight(state, seed & 0x1f);
      out[i] = xs[i] * (((Integer.rotateLeft(b, 9) - a ^ state) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  /**
   * Combines two ints into a long. It mixes x ^ y ^ seed into s0..s4, then builds two operands
   * from |x| and |y|, each raised by a mixed low byte plus 1. It takes their greatest common
   * divisor and XORs it with one more mixed int.
   */
  public long hashPairGcd(int x, int y) {
    int t0 = x ^ y ^ seed;
    int t1 = Integer.bitCount(t0);
    int s0 = 0x31aabc2e ^ t1;
    int s1 = (0x31aabc2e ^ t1) ^ (s0 << (t0 & 0x1f));
    int s2;
    if (s0 - s0 != x) {
      s2 = s0 ^ x;
      s1 = (s1 | s0) ^ (s0 & 0x1f2);
    } else {
      s2 = t0 - (s0 * s1);
    }
    int s3 = s1 ^ (Integer.reverse(seed) ^ s1);
    int s4 = s2 - (s3 << (s2 & 0x1f));
    for (int k = 0; k < 2; k++) {
      s3 = (s3 & 0x301) ^ (seed | s3) ^ (Integer.lowestOneBit(x) ^ s0);
      s0 += (s4 - s3) + (s0 + s3) * 433;
    }
    int shifted = s3 >> (s3 & 0x1f);
    // Widening to long before Math.abs keeps x = Integer.MIN_VALUE at 2147483648 instead of a
    // negative value. With the added byte (0..255) and the 1, both operands are at least 1, so the
    // Euclid loop starts with a nonzero divisor.
    long a = Math.abs((long) x) + (s4 & 0xFF) + 1;
    long b = Math.abs((long) y) + (s3 & 0xFF) + 1;
    // Euclid's algorithm
    long ga = a, gb = b;
    // Takes remainder steps until the divisor is 0. With operands 12 and 18 the pairs go (12,18),
    // (18,12), (12,6), (6,0), leaving 6.
    while (gb != 0) { long tmp = ga % gb; ga = gb; gb = tmp; }
    // The int on the right is sign-extended when XORed with the long gcd, so a negative mixed
    // value inverts all 32 high bits of the result.
    return ga ^ (s4 ^ Integer.rotateLeft(s3, 16) + shifted);
  }

  /**
   * The keystream built from a, b and state depends only on seed, seedOverride and position, never
   * on the byte values. Each output byte is that stream XOR the input byte. Running this again on
   * the output with the same seedOverride and seed therefore restores the input's first 32 bytes.
   * Longer arrays are cut to 32 bytes, and null gives an empty array.
   */
  public byte[] transformBytes(byte[] bytes, int seedOverride) {
    // seedOverride is XORed with seed, so the stream depends on both.
    int state = seedOverride ^ seed;
    int a = Integer.reverse(state) ^ 0x31aab9bf;
    int b = 833272255;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = bytes[i];
      int t = a + (Integer.rotateLeft(a, state & 0x1f) + ((a | state) ^ (a & 0x168)));
      for (int k = 2; k > 0; k--) {
        int u = b - (state ^ t ^ Integer.rotateLeft(state, b & 0x1f));
        b = u - (u + u) * 61;
      }
      int r = Integer.reverse(state) ^ state;
      b += r + (b - seed);
      a = t + ((state + t) * 851 + (b - seed));
      state -= (state + a) * 113;
      // The byte v is sign-extended to int, but the cast back to byte keeps only the low 8 bits,
      // so only the XOR of the stream's low byte with v survives.
      out[i] = (byte) (Integer.rotateLeft(b, 2) + a ^ state ^ v);
    }
    return out;
  }

  /**
   * Counts the first 32 elements by key, where a key is the trimmed element (null becomes "")
   * followed by a hex suffix from the running state. The mixing uses the untrimmed hashCode, so "
   * a" and "a" drive the state differently even though both trim to "a". Repeated keys increase
   * their count, and the LinkedHashMap lists keys in the order each first appeared.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int state = seed;
    int a = Integer.bitCount(state) ^ 0x31aabc8a;
    int b = 833272970;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int h = arr[i] == null ? 0 : arr[i].hashCode();
      // sel is 0 to 3. Values 2 and 3 both take the final branch, which changes state instead of
      // b.
      int sel = ((seed | a) ^ (a & 0x1ae)) & 3;
      if (sel == 0) b -= Integer.lowestOneBit(h) ^ state;
      else if (sel == 1) b = b * h + (state >> (a & 0x1f));
      else state += (a | a) ^ (a & 0x8b);
      int shift = h & 0x1f;
      b -= (h + state) * 517 ^ Integer.rotateLeft(a, shift);
      int[] p = new int[3];
      p[0] = state >> shift;
      p[1] = b ^ b;
      p[2] = Integer.reverseBytes(a) ^ a;
      for (int k = 0; k < 3; k++) state -= p[k] + b;
      a -= a * b + (state + state) * 963;
      state ^= (b + state) * 201;
      // The suffix is a value from 0 to 31 written as one or two lowercase hex digits; for
      // example, 26 becomes "1a", so "  cat " yields "cat1a". Because the suffix length varies,
      // different pairs can merge: "x1" with suffix 0 and "x" with suffix 16 both give "x10" and
      // share one count.
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 21) ^ state ^ a) & 0x1f);
      Integer prev = counts.get(key);
      // A missing key reads as null and is counted as 0, so a first occurrence stores 1.
      counts.put(key, (prev == null ? 0 : prev) + 1);
    }
    return counts;
  }

  /**
   * Every step after the first uses only t = x ^ y ^ seed and seed, so the result depends on x and
   * y only through x ^ y. For example, mixTwo(5, 3), mixTwo(3, 5) and mixTwo(6, 0) are equal
   * because each XOR is 6.
   */
  public int mixTwo(int x, int y) {
    int t = x ^ y ^ seed;
    int s0 = 0x31aaba63 ^ Integer.reverse(t);
    int s1 = t ^ Integer.rotateLeft(s0, seed & 0x1f);
    int s2 = -257210402 + s0;
    int r = Integer.reverse(s0) ^ s0;
    int s3 = s1 + (r ^ (s0 + seed) * 175);
    int s4 = s3 - (s3 * s3 - (seed + s2) * 167);
    // & binds tighter than ^, so the test is ((s4 & 0x3ce) ^ s4) == 0. It holds exactly when s4
    // has no set bits outside 0x3ce, and only then is the first formula used.
    int mask = (s4 & 0x3ce ^ s4) == 0
        ? s2 ^ s4 - s0 + ((s0 | s2) ^ (s0 & 0x63))
        : s2 + (Integer.rotateLeft(s4, s4 & 0x1f) + ((s0 | s4) ^ (s0 & 0x296)));
    return s4 ^ Integer.rotateLeft(mask, 14) + s0;
  }

  /**
   * Produces one character per input character for up to the first 64 characters, walking the
   * input from its end, so output position i corresponds to input position n-1-i. Null becomes the
   * empty string and gives an empty result.
   */
  public String mixString(String s) {
    int state = seed;
    int a = Integer.reverse(state) ^ 0x31aaba32;
    int b = 833370370 - 98000;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int t = a + b + (state ^ c);
      for (int k = 0; k < 3; k++) {}
      a = t ^ (Integer.reverseBytes(seed) ^ b);
      int u = b + a;
      state = u - ((a ^ a) - (u << (u & 0x1f)));
      for (int k = 0; k < 4; k++) {
        state ^= state + state ^ (b + c) * 729;
        b += state - a + (a - state);
      }
      b = (b + a) * 915;
      // & 0x3f gives 0..63, and +32 moves it to 32..95, the ASCII range from space to underscore.
      sb.append((char) (((Integer.rotateLeft(b, 30) + a ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Uses the same key and counting scheme as countStrings with a lighter mix: four rotations of
   * state are added into a, then the element hash enters a.
   */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int state = seed;
    int a = Integer.reverseBytes(state) ^ 0x31aabab2;
    int b = 833272498;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int h = arr[i] == null ? 0 : arr[i].hashCode();
      Integer.lowestOneBit(seed);
      for (int k = 0; k < 4; k++) a += Integer.rotateRight(state, b & 0x1f);
      state ^= (b << (a & 0x1f)) - ((a | a) ^ (a & 0x263));
      b ^= b - seed;
      a = (a + h) * 631 - (h + b);
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 2) ^ state ^ a) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, (prev == null ? 0 : prev) + 1);
    }
    return counts;
  }

  /**
   * Scans up to 32 elements and returns the index of the last one whose mixed value (not the raw
   * element) equals target, or -1 if none does. target is also XORed into the starting state, so
   * the mixed values themselves depend on the target being sought.
   */
  public int indexOfMatch(int[] arr, int target) {
    int state = seed ^ target;
    int a = Integer.reverseBytes(state) ^ 0x31aab9cd;
    int b = 833272269;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int or = b | v;
      int t = state + ((b & 0x297) ^ or);
      int u = a + (or ^ (b & 0x25b));
      state = t - (t - u);
      Integer.bitCount(seed);
      for (int k = 0; k < 4; k++) b += state - u ^ u * b;
      // sel takes the low two bits of a rotation of b and chooses which of u, state or b is
      // rewritten for this element.
      int sel = Integer.rotateLeft(b, b & 0x1f) & 3;
      if (sel == 0) u = (u ^ b) + (Integer.highestOneBit(seed) ^ b);
      else if (sel == 1) u -= b ^ u;
      else if (sel == 2) state ^= (v | state) ^ (state & 0x2d2);
      else if (sel == 3) b = u * state;
      else u = Integer.rotateLeft(b, u & 0x1f) ^ b + u;
      a = u - (b * state + Integer.rotateLeft(u, b & 0x1f));
      b -= Integer.reverse(b) ^ state;
      // There is no early exit, so a later match overwrites res: with matches at 2 and 5 the
      // result is 5.
      if ((Integer.rotateLeft(b, 10) - a ^ state) == target) res = i;
    }
    return res;
  }

  /**
   * Uses the same gcd-based combination as hashPairGcd with a different mix. The rotation distance
   * comes from the low five bits of x.
   */
  public long hashPairRot(int x, int y) {
    int t0 = x ^ y ^ seed;
    int s1 = 0x31aab94c ^ Integer.bitCount(t0);
    int s0 = s1 + s1;
    int shift = x & 0x1f;
    // The comparison is signed, so any negative rotated value takes the first branch, as does any
    // value up to 17.
    if (Integer.rotateRight(t0, shift) <= 17) {
      s0 -= (s1 + seed) * 575 - (s0 >> (s1 & 0x1f));
      t0 ^= s0 - s0 - ((seed | t0) ^ (t0 & 0x1a));
    } else {
      s1 += seed * s0 ^ (t0 ^ s0);
    }
    int s2 = s0 ^ (seed ^ s1) + (s1 >> shift);
    int s3 = s2 - ((t0 + s2) * 145 ^ s2 + s2);
    int s4 = s1 + (s1 + s3) * 433;
    long a = Math.abs((long) x) + (t0 & 0xFF) + 1;
    long b = Math.abs((long) y) + (s3 & 0xFF) + 1;
    // Euclid's algorithm
    long ga = a, gb = b;
    while (gb != 0) { long tmp = ga % gb; ga = gb; gb = tmp; }
    return ga ^ (t0 ^ Integer.rotateLeft(s3, 8) + s4);
  }

  /**
   * Walks the first 64 characters from the end, appending each to the current piece and closing
   * the piece whenever the mixed value's low two bits are zero. Joined in order, the pieces give
   * those characters reversed; "abc" might come out as ["cb", "a"]. No piece is empty, and an
   * empty or null string gives an empty list.
   */
  public List<String> splitRuns(String s) {
    int state = seed;
    int a = Integer.reverse(state) ^ 0x31aaba2e;
    int b = 833272366;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int t = b + (a - b - ((b | c) ^ (b & 0x24a)));
      int k = 3;
      // The do-while runs with k = 3, 2, 1, three passes in all. Each pass chooses between two
      // state updates by a signed comparison against a.
      do {
        if ((state + k) * 557 >= a)
          state -= (state + c) * 265 ^ ((state | a) ^ (state & 0x13));
        else
          state = t - seed;
      } while (--k > 0);
      b = t ^ a * t + ((t | seed) ^ (t & 0x39));
      state = state - (a - state - (a >> (c & 0x1f))) - seed;
      cur.append(c);
      if (((Integer.rotateLeft(b, 31) + a ^ state) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing characters that no cut closed.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Like mixString, maps up to 64 input characters, read from the end, to characters in 32..95.
   * Before each character it runs three rounds on b and state, and afterwards it recomputes b from
   * the character and state.
   */
  public String mixChars(String s) {
    int state = seed;
    int a = Integer.bitCount(state) ^ 0x31aabaf7;
    int b = 833272567;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      for (int k = 0; k < 3; k++) { b += Integer.bitCount(state) ^ a; state -= b * b; }
      int t = (Integer.highestOneBit(seed) ^ a) + Integer.rotateRight(state, state & 0x1f);
      switch (a - a & 3) {
        case 0: state += (t + t) * 69; break;
        case 1: t = state + c; break;
        case 2: t += seed * t; break;
        case 3: a = (Integer.reverseBytes(t) ^ a) - Integer.rotateLeft(a, t & 0x1f); break;
        default: a -= t + a + t * state; break;
      }
      int u = state + ((state | a) ^ (state & 0x248) ^ a - t);
      state = u - t * u;
      b = ((seed | a) ^ (a & 0x2d2)) + ((c | state) ^ (state & 0x38b));
      sb.append((char) (((Integer.rotateLeft(b, 28) ^ state ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Copies every entry, with no 32-entry limit, into a new insertion-ordered map, following the
   * input map's iteration order. Keys and values go through String.valueOf, so null becomes
   * "null". Each new key is prefix + key + the full mixed int in hex. If two entries produce the
   * same new key, the later value replaces the earlier one, which keeps its first position.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int a = Integer.reverse(state) ^ 0x31aabab6;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int t = state + (state >> (seed & 0x1f) ^ Integer.rotateLeft(state, hk & 0x1f));
      int r = Integer.reverse(t) ^ t;
      a -= r ^ (t ^ seed);
      int u = t - (hk ^ t ^ seed + a);
      // Signed int addition wraps, so this holds exactly when a is between 0 and Integer.MAX_VALUE
      // minus 833272502. A negative a, or one large enough to overflow, takes the else branch.
      if (a + 833272502 >= 833272502) {
        state = u + (Integer.rotateRight(a, a & 0x1f) + (Integer.reverse(a) ^ a));
      } else {
        state = u ^ u * 833272502;
      }
      // Integer.toHexString prints the unsigned value without leading zeros, so the suffix is 1 to
      // 8 hex digits, and always 8 when the int is negative.
      String outk = p + k + Integer.toHexString(Integer.rotateLeft(833272502, 23) ^ state ^ a);
      out.put(outk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) packed longs, or an empty list for zero or negative count.
   * count is also XORed into the starting state, and idx runs from n-1 down to 0 inside the mix.
   */
  public List<Long> buildLongList(int count) {
    int state = seed ^ count;
    int a = Integer.bitCount(state) ^ 0x31aab8f6;
    int b = 833272054;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      for (int k = 4; k > 0; k--) {
        if (state >> (a & 0x1f) >= state) state = a + a;
        else a += ((seed | b) ^ (b & 0x35a)) - Integer.rotateLeft(state, state & 0x1f);
      }
      int t = b ^ Integer.highestOneBit(a) ^ b + state;
      for (int k = 0; k < 4; k++) {
        if (a + k > state) state -= Integer.bitCount(idx) ^ a ^ seed * t;
        else a = state >>> (state & 0x1f);
      }
      b = t ^ (state ^ state) + seed * state;
      a += Integer.rotateLeft(a, idx & 0x1f);
      // Packed like hashLongs: a mixed int in the high word and b, unsigned, in the low word.
      long packed = (((long) (Integer.rotateLeft(b, 31) ^ state ^ a)) << 32) ^ (b & 0xFFFFFFFFL);
      list.add(packed);
    }
    return list;
  }

  /**
   * Splits the first 64 characters in their original order, closing a piece after each character
   * whose mixed value has bit 2 (value 4) clear. Joining the pieces gives back those characters
   * unchanged.
   */
  public List<String> splitByMask(String s) {
    int state = seed;
    int a = Integer.bitCount(state) ^ 0x31aabc30;
    int b = 833272880;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = a + (Integer.rotateRight(state, state & 0x1f) - (state + b) * 19);
      int u = b ^ (t << (c & 0x1f) ^ b * t);
      int sc = state + c;
      // sc is state plus the character; it is compared here before state is reduced by it below.
      if (sc != u) {
        t -= seed * u;
        b = u + (state - t ^ (Integer.bitCount(u) ^ u));
      } else {
        b = u ^ u * t - (t + state) * 959;
      }
      state -= sc;
      int w = t + ((t + state) * 515 - Integer.rotateLeft(t, b & 0x1f));
      a = w ^ (Integer.bitCount(state) ^ w ^ w - b);
      cur.append(c);
      if (((Integer.rotateLeft(b, 11) - a ^ state) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Mixes two ints into one. Besides entering through t, x is read again directly in one branch of
   * the final loop.
   */
  public int mixInts(int x, int y) {
    int t = y ^ x ^ seed;
    int a = Integer.bitCount(t) ^ 0x31aabaf4;
    int b = a + (a * a - t * seed);
    int c = b + t * b;
    // Because the constant is positive, this signed test holds exactly when adding it to c
    // overflows past Integer.MAX_VALUE.
    if (833272564 + c <= c) t = 833272564 * c;
    else c += Integer.reverseBytes(seed) ^ t;
    int d = 0x31aabaf4 ^ c << 20;
    // This loop runs exactly once, with k = 1.
    for (int k = 1; k > 0; k--) {
      if ((c + t) * 577 == t) d -= (c + x) * 497;
      else c = (Integer.bitCount(d) ^ t) + d * d;
    }
    return Integer.rotateLeft(d, 18) ^ t ^ c;
  }

  /**
   * Splits the first 64 characters, read from the end, into a String array. A piece is closed when
   * bits 1 and 2 of the mixed value (mask 6) are both zero. Joined in order, the pieces give the
   * characters reversed, and none is empty.
   */
  public String[] splitWords(String s) {
    int state = seed;
    int a = Integer.reverseBytes(state) ^ 0x31aabac3;
    int b = 833272515;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int t = state ^ (b >> (b & 0x1f)) - (state - a);
      for (int k = 0; k < 4; k++) b += (b - k < a) ? ((a >>> (b & 0x1f)) + (b ^ t)) : Integer.rotateRight(b, a & 0x1f);
      state = t ^ Integer.rotateRight(a, b & 0x1f) ^ a - b + (a + c);
      a = (a - a + (seed + a) * 635);
      cur.append(c);
      if (((Integer.rotateLeft(b, 31) - a ^ state) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Uses the same key and counting scheme as countStrings, driven only by a and b. The branch
   * below compares b + seed with the element's hashCode.
   */
  public Map<String, Integer> countKeys(String[] arr) {
    int a = Integer.reverseBytes(seed) ^ 0x31aabad2;
    int b = 833272530;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int h = arr[i] == null ? 0 : arr[i].hashCode();
      int t = (b | seed) ^ (b & 0x4e);
      int u;
      if (b + seed != h) {
        t ^= b * a - (b >>> (a & 0x1f));
        u = (a + seed) * 521 ^ a - seed;
      } else {
        u = a + b ^ b + seed;
      }
      int w = t << (u & 0x1f) ^ u * u;
      b += w * b;
      if (u >>> (seed & 0x1f) > u) w = (b | u) ^ (b & 0x1c5);
      else u = (w + w) * 929;
      a = Integer.rotateLeft(u, seed & 0x1f);
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((w ^ Integer.rotateLeft(b, 12) ^ a) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, (prev == null ? 0 : prev) + 1);
    }
    return counts;
  }

  /**
   * Takes the int produced by mixInt on a new HashMixer11, XORs it with seed and runs a fixed
   * three-round mix. A new helper instance is created on every call.
   */
  public int mixWithHelper(int x) {
    int t = new HashMixer11().mixInt(x) ^ seed;
    int a = Integer.reverse(t) ^ 0x31aabb37;
    int b = t ^ (Integer.rotateLeft(a, 23) ^ ((t | t) ^ (t & 0x2a8)));
    int c = b + ((b ^ 0x31aabb37) + Integer.rotateLeft(b, seed & 0x1f));
    int k = a + ((seed | 0x31aabb37) ^ 0x12);
    for (int i = 0; i < 3; i++) c -= (k << (seed & 0x1f)) + (seed + c) * 219;
    return c ^ Integer.rotateLeft(833272631, 24) - k;
  }

  /**
   * Replaces each of the first 32 values by a mixed value, then sorts those mixed values, so the
   * output holds mixed values, not the inputs. descending selects the order.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int state = seed;
    int a = Integer.bitCount(state) ^ 0x31aabc82;
    int b = 833272962;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = b + (b >> (a & 0x1f));
      int u = a >>> (state & 0x1f);
      for (int k = 0; k < 3; k++)
        a = a - ((Integer.highestOneBit(seed) ^ t) - (Integer.reverse(seed) ^ t)) ^ (u ^ t);
      b = t - ((a | t) ^ (a & 0x5f));
      state = u ^ v ^ (b ^ u);
      out[i] = Integer.rotateLeft(b, 22) ^ state ^ a;
    }
    // insertion sort
    for (int i = 1; i < out.length; i++) {
      int key = out[i], j = i - 1;
      // Strict comparisons stop the shifting at equal values, so the sort is stable. Example:
      // mixed values [3, 1, 2] become [1, 2, 3], or [3, 2, 1] when descending. The quadratic cost
      // stays small because out has at most 32 entries.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * A third gcd-based pair hash. Its operands come from |x| and |y| plus 1 and the low bytes of
   * outv and b.
   */
  public long hashPairMix(int x, int y) {
    int t = x ^ y ^ seed;
    int a = Integer.reverseBytes(t) ^ 0x31aabcc7;
    int b = 833273031 + (a + t);
    for (int k = 2; k > 0; k--) {
      // t and x do not change inside this loop, so both passes take the same branch.
      if ((t + t) * 261 <= 6) a -= a + x;
      else b += a - seed;
    }
    int c = a - (b << (t & 0x1f)) ^ b >> (x & 0x1f);
    for (int i = 0; i < 4; i++) {
      if (Integer.rotateLeft(c, i & 0x1f) != 6) c -= (seed + c) * 739 ^ t * c;
      else t = (t + b) * 357 ^ (c + c) * 543;
    }
    int outv = t ^ Integer.rotateLeft(c, t & 0x1f) + (t + t) * 15;
    long a1 = Math.abs((long) x) + (outv & 0xFF) + 1;
    long b1 = Math.abs((long) y) + (b & 0xFF) + 1;
    // Euclid's algorithm
    long ga = a1, gb = b1;
    while (gb != 0) { long tmp = ga % gb; ga = gb; gb = tmp; }
    return ga ^ (outv ^ Integer.rotateLeft(b, 21) + c);
  }

  /**
   * Hashes up to the first 16 rows, and in each row up to the first 16 columns read from the row's
   * end. state, a and b carry across rows, and the result is packed as in hashLongs. Rows may
   * differ in length.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int a = Integer.reverse(state) ^ 0x31aab96d;
    int b = 833272173;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      // A null row is skipped without touching the state, so {r, null} hashes the same as {r}; an
      // empty row behaves the same way.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = row[cols - 1 - j];
        int t = (state - (state >> (v & 0x1f) ^ b - state)) * v ^ b + seed;
        b ^= (seed ^ t) - (t + v) * 485;
        int u = t ^ a;
        for (int k = 0; k < 4; k++) {
          a = Integer.bitCount(b) ^ u;
          u += a + a + (u + a) * 427;
        }
        for (int k = 2; k > 0; k--) {
          int w = u + (u * a ^ ((b | v) ^ (b & 0x243)));
          u = w ^ (Integer.bitCount(k - 1) ^ b) - w * w;
        }
        state = u + (seed * u ^ (u ^ u));
      }
    }
    return (((long) (Integer.rotateLeft(b, 25) + a ^ state)) << 32) ^ (b & 0xFFFFFFFFL);
  }

  /**
   * Puts each of the first 32 values, XORed with the running a, into one of 13 lists keyed 0..12.
   * Keys appear in the order each bucket was first used, and each list keeps element order.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int state = seed;
    int a = Integer.bitCount(state) ^ 0x31aaba12;
    int b = 833272338;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = ((a | a) ^ (a & 0x4b)) - ((state & 0x2dd) ^ (seed | state));
      int u = (t * t + (a + b) ^ b) - ((t | a) ^ (t & 0x276));
      a -= t << (u & 0x1f) ^ (Integer.lowestOneBit(u) ^ u);
      state = (t + u) * 775 - (t + t) ^ t;
      b = u ^ (a + u) * 191;
      // Masking with 0x7fffffff clears the sign bit before %, so the key is 0..12; a negative left
      // side would give a negative remainder.
      int bucket = ((Integer.rotateLeft(b, 20) ^ state ^ a) & 0x7fffffff) % 13;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      list.add(v ^ a);
    }
    return buckets;
  }

  /**
   * Generates min(64, max(0, x)) packed longs, or an empty list for zero or negative x. x also
   * seeds y, and the loop index i enters every step.
   */
  public List<Long> hashSequence(int x) {
    int y = seed ^ x;
    int a = Integer.reverse(y) ^ 0x31aabb36;
    int b = 833272630;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, x));
    for (int i = 0; i < n; i++) {
      // + binds before ^, so t is y ^ (b + i).
      int t = y ^ b + i;
      int u = b - ((a ^ i) + t * b);
      y = t - (t - t + (u ^ seed));
      int w = u - (seed + y + (a + i) * 267);
      b = w ^ (a ^ w);
      Integer.lowestOneBit(i);
      for (int k = 0; k < 2; k++) b = Integer.rotateLeft(b, b & 0x1f) + seed * y;
      long l = (((long) (Integer.rotateLeft(b, 16) + a ^ y)) << 32) ^ (b & 0xFFFFFFFFL);
      out.add(l);
    }
    return out;
  }

  /**
   * Mixes a single int; x enters both through s = seed ^ x and directly in the multiplication
   * below.
   */
  public int mixInt(int x) {
    int s = seed ^ x;
    int a = Integer.reverseBytes(s) ^ 0x31aab9a3;
    int shift = a & 0x1f;
    int t = 2031680969 + Integer.rotateRight(s, shift);
    int b = t - (833272227 + a - (833272227 - seed));
    int c;
    // A signed comparison of a ^ b against x picks one of two ways to build c; the first way also
    // rewrites a.
    if ((a ^ b) < x) {
      c = a >>> shift ^ b;
      a = (c | seed) ^ (c & 0x2cb);
    } else {
      c = (Integer.reverse(a) ^ a) + (a + b) + b;
    }
    int p = x * 833272227;
    int d = p ^ (c ^ seed) ^ a;
    return d ^ (c + (seed + d) * 631 ^ Integer.rotateLeft(833272227, 15));
  }

  /**
   * Has the same output form as mixDoubles. Each element runs three branching rounds, then four
   * rounds in which k scales the step added to state; that step is zero on the first pass.
   */
  public double[] weighDoubles(double[] arr) {
    int state = seed;
    int a = Integer.bitCount(state) ^ 0x31aab934;
    int b = 833272116;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);
      for (int k = 3; k > 0; k--) {
        if (((state | b) ^ (state & 0x21b)) <= state) state ^= ((b | a) ^ (b & 0x2bf)) - Integer.rotateLeft(a, bits & 0x1f);
        else b ^= seed + b + (state >> ((k - 1) & 0x1f));
      }
      int t = a ^ b * a ^ (b ^ bits) + (state >>> (bits & 0x1f));
      state = (state | b) ^ (b & 0x3a0) ^ (seed ^ t);
      a = t - (state + state ^ (state ^ b));
      for (int k = 0; k < 4; k++) {
        b -= ((a | bits) ^ (a & 0xd2)) + b * state;
        state += b * k;
      }
      b = Integer.rotateLeft(a, seed & 0x1f);
      out[i] = arr[i] * (((Integer.rotateLeft(b, 18) - a ^ state) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  /**
   * Works like bucketByHash, but with three buckets keyed 0..2. Values are taken from the last
   * element backward, so each list holds values in reverse input order, each XORed with a.
   */
  public Map<Integer, List<Integer>> bucketValues(int[] arr) {
    int state = seed;
    int a = Integer.bitCount(state) ^ 0x31aabbf5;
    int b = 833272821;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int t = b - Integer.rotateRight(a, seed & 0x1f);
      int u = t - a;
      state = (state ^ (a >>> (state & 0x1f)) + (a + a)) - u;
      if (seed * state < state) t += state;
      else a = (state | state) ^ (state & 0x172) ^ u;
      if (t * v != 31) state = state + (state >>> (a & 0x1f)) - (a ^ t);
      else a += ((t | state) ^ (t & 0x2d5)) + (state - a);
      a -= state - t;
      b = t + (Integer.rotateLeft(state, a & 0x1f) + (t + a));
      int bucket = ((Integer.rotateLeft(b, 4) - a ^ state) & 0x7fffffff) % 3;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      list.add(v ^ a);
    }
    return buckets;
  }

  /**
   * Returns an array of mixed ints of the same length as the input, capped at 32. state runs
   * through all elements, so out[i] depends on every element up to i.
   */
  public int[] mixArray(int[] arr) {
    int state = seed;
    int a = 0x31aab97d ^ Integer.bitCount(state);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = state + a ^ v;
      int u = t * 777;
      int w = u - state * u;
      // The selector is 0..3; case 2 leaves state unchanged.
      switch ((state - seed) & 3) {
        case 0: state += (a & 0x101) ^ (a | w); break;
        case 1: state ^= (a + w) * 207 ^ (Integer.reverse(w) ^ a); break;
        case 2: break;
        case 3: state ^= t - (w + state) * 607; break;
        default: state += (w + state) * 475; break;
      }
      Integer.rotateRight(w, state & 0x1f);
      a = (seed + state) * 63;
      state ^= Integer.lowestOneBit(w) ^ w;
      // k counts down from 4 to 1. Each pass either resets w from a or, because the state and a
      // terms cancel, sets state to w.
      for (int k = 4; k > 0; k--) {
        if (state - a < k - 1) w = (a + a) * 569;
        else state += a + w - (state + a);
      }
      out[i] = Integer.rotateLeft(w, 6) + a ^ state;
    }
    return out;
  }

  /**
   * Uses the same key and counting scheme as countStrings. Each element runs four rounds in which
   * a takes in the element hash and state is reduced by rotations of t1.
   */
  public Map<String, Integer> countHexed(String[] arr) {
    int state = seed;
    int a = 0x31aab98e ^ Integer.reverse(state);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int h = arr[i] == null ? 0 : arr[i].hashCode();
      int t0 = state * state + (state - state);
      int t1 = t0 - (state * t0 + (a ^ a));
      for (int k = 4; k > 0; k--) {
        a += (t1 ^ h) + Integer.rotateLeft(state, state & 0x1f);
        state -= Integer.rotateLeft(t1, k & 0x1f);
      }
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(t1, 16) + a ^ state) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, (prev == null ? 0 : prev) + 1);
    }
    return counts;
  }

  /**
   * Mixes an index into one int; idx enters through i = seed ^ idx and again directly in u, in the
   * branches and in the result.
   */
  public int mixIndex(int idx) {
    int i = seed ^ idx;
    int a = Integer.bitCount(i) ^ 0x31aab920;
    int b = i + (a >> (seed & 0x1f));
    int t = b - (a >>> (b & 0x1f));
    int u = 0x31aab920 ^ (a + 833272096) * 607 - (833272096 + idx);
    int sel = t * t & 3;
    if (sel == 0) a -= a * idx;
    else if (sel == 1) u += (Integer.highestOneBit(u) ^ a) - Integer.rotateLeft(a, idx & 0x1f);
    else t ^= a - idx;
    int w = t + (u + u);
    return Integer.rotateLeft((u ^ Integer.highestOneBit(a)) + ((idx | w) ^ (w & 0x359)), 31) + a ^ w;
  }

  /**
   * Mixes a single int; shift, the low five bits of v, sets the rotation and unsigned shift
   * distances.
   */
  public int mixShifted(int v) {
    int state = seed ^ v;
    int a = 0x31aabc78 ^ Integer.reverseBytes(state) ^ (Integer.reverse(1666545904) ^ state);
    int b = a - 1666545904;
    int shift = v & 0x1f;
    int c = b - (b ^ v ^ state >>> shift);
    if (c * a >= state) {
      int t = state + ((state | a) ^ (state & 0x18b));
      state = t + Integer.rotateRight(t, shift);
    } else {
      c -= ((a | a) ^ (a & 0x3b)) - (state + a) * 479;
    }
    // Two rounds, each shifting c by its own low five bits in both directions to update a.
    for (int i = 0; i < 2; i++) {
      int sh = c & 0x1f;
      int t = a ^ c >>> sh;
      a = t ^ (c << sh ^ (c + t) * 553);
    }
    return Integer.rotateLeft(((seed | c) ^ (c & 0x195)) + (c + a) * 663, 1) - a ^ state;
  }

  /**
   * Folds the first 32 longs in forward order, each reduced to 32 bits by XORing its halves into
   * b, and packs the result like hashLongs.
   */
  public long mixLongs(long[] longs) {
    int state = seed;
    int a = Integer.bitCount(state) ^ 0x31aaba2b;
    int b = 833272363;
    int n = longs == null ? 0 : Math.min(longs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = longs[i];
      int t = b - state;
      // seed * t may wrap. The signed comparison picks between byte-reversing a while rotating
      // state, and multiplying a by state.
      if (seed * t >= t) {
        a = Integer.reverseBytes(a);
        state = Integer.rotateRight(state, state & 0x1f);
      } else {
        a ^= a * state;
      }
      b = Integer.rotateLeft(b, 5) ^ state ^ a ^ (int) (v ^ (v >>> 32));
    }
    return (((long) (Integer.rotateLeft(b, 14) - a ^ state)) << 32) ^ (b & 0xFFFFFFFFL);
  }

  /**
   * Has the same output form as mixDoubles, but the numerator comes from a fixed rotated constant
   * mixed with a and state. a is rebuilt from state and the element's low 32 bits for each
   * element.
   */
  public double[] scaleDoubles(double[] arr) {
    int state = seed;
    int a = Integer.bitCount(state) ^ 0x31aab953;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);
      for (int k = 2; k > 0; k--) {
        if ((state ^ state) >= 833272147) state += state - a;
        else state -= state * k;
      }
      for (int k = 2; k > 0; k--) {
        if ((a + state) * 297 > k - 1) state ^= (a | a) ^ (a & 0x137);
        else state ^= -896008192 - (Integer.bitCount(seed) ^ state);
      }
      Integer.reverse(seed);
      int t = state ^ bits;
      a = t ^ t >> (bits & 0x1f);
      out[i] = arr[i] * (((Integer.rotateLeft(833272147, 18) - a ^ state) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  /**
   * Mixes a single int; v enters through t = seed ^ v, as a multiplier in s1, and as the rotation
   * distance.
   */
  public int mixValue(int v) {
    int t = seed ^ v;
    int s0 = Integer.bitCount(t) ^ 0x31aab994;
    int s1 = 833272212 * v + t * v;
    int shift = v & 0x1f;
    int s2 = t - (Integer.rotateRight(s0, shift) - (Integer.reverseBytes(t) ^ s1));
    int s3 = s2 - s0 * s2;
    int s4 = Integer.rotateLeft(s3, shift) ^ s3;
    int s5 = s0 + ((s4 ^ s4) + (Integer.bitCount(s1) ^ s0));
    return s5 & 0x155 ^ s5 ^ Integer.rotateLeft(s1, 1) ^ s5;
  }

  /**
   * Splits the first 64 characters in forward order into a String array, closing a piece when bit
   * 1 of the mixed value is clear. Joining the pieces restores those characters.
   */
  public String[] splitTokens(String s) {
    int state = seed;
    int a = Integer.reverse(state) ^ 0x31aabc3c;
    int b = 833272892;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = a - ((Integer.highestOneBit(b) ^ b) - (a + a));
      state -= b * b;
      if (t * seed == t) {
        state ^= t - b;
        t += state + t ^ t * c;
      } else {
        b -= t;
      }
      b += Integer.rotateLeft(state, seed & 0x1f);
      a = t + (t + c);
      cur.append(c);
      if (((Integer.rotateLeft(b, 8) + a ^ state) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * For each of the first 32 values, returns the negated running sum of packed longs: out[i] =
   * -(v2_0 + ... + v2_i), with long wraparound. Example: packed values 5 and 7 give [-5, -12].
   */
  public long[] accumulateLongs(int[] arr) {
    int state = seed;
    int a = Integer.reverseBytes(state) ^ 0x31aaba09;
    int b = 833272329;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long total = 0;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = b ^ a - state - (Integer.bitCount(state) ^ state);
      b = t + ((t + t) * 275 + ((t | t) ^ (t & 0x342)));
      state ^= (b + v) * 331;
      // The selector is two bits of b after an unsigned shift by v's low five bits; values 2 and 3
      // both reach default.
      switch (b >>> (v & 0x1f) & 3) {
        case 0: a ^= a * b; break;
        case 1: state = seed + b + ((v | a) ^ (a & 0x388)); break;
        default: a += a >> (seed & 0x1f) ^ (state ^ state); break;
      }
      // Four rounds that alternately rebuild state from a and fold state back into a.
      for (int k = 0; k < 4; k++) {
        state = a ^ seed;
        a ^= (seed + state) * 729;
      }
      long v2 = (((long) (Integer.rotateLeft(b, 15) ^ state ^ a)) << 32) ^ (b & 0xFFFFFFFFL);
      total -= v2;
      out[i] = total;
    }
    return out;
  }

  /**
   * Works like bucketByHash with 15 buckets keyed 0..14, but values are taken from the last
   * element backward. The TreeMap lists keys in ascending order instead of first-use order.
   */
  public Map<Integer, List<Integer>> bucketTree(int[] arr) {
    int state = seed;
    int a = Integer.reverse(state) ^ 0x31aabbe2;
    int b = 833272802;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      for (int k = 4; k > 0; k--) {
        if (Integer.rotateLeft(a, a & 0x1f) < k - 1) a ^= (state + state) * 97;
        else b ^= b - state;
      }
      int t = b ^ a << (b & 0x1f);
      int u = (a ^ ((t + seed) * 279 ^ t + t)) + (t + seed) * 619;
      b = t ^ ((seed | t) ^ (t & 0x19));
      a = u - ((u | v) ^ (u & 0x130));
      int bucket = ((Integer.rotateLeft(b, 7) ^ state ^ a) & 0x7fffffff) % 15;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      list.add(v ^ a);
    }
    return buckets;
  }

  /**
   * Counts up to 64 characters, read from the end, into five bins. Each character adds 1 to 4 to
   * one bin, so the bins sum to between n and 4n; three characters give a total from 3 to 12. Null
   * or empty input gives five zeros.
   */
  public int[] histogramChars(String s) {
    int state = seed;
    int a = Integer.bitCount(state) ^ 0x31aabb5b;
    int b = 833272667;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] hist = new int[5];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int t = b ^ (a ^ state ^ Integer.rotateLeft(state, a & 0x1f));
      state = (state - (t * seed ^ a - seed)) * c ^ (seed + t) * 181;
      b = t ^ state + state - (c + t);
      for (int k = 1; k > 0; k--) {
        b = (b | a) ^ (a & 0xe1);
        a ^= (a + a) * 763 ^ ((a | b) ^ (a & 0xb1));
      }
      // Clearing the sign bit before % 5 picks bin 0..4, and the weight (a & 3) + 1 is 1..4.
      int bucket = ((Integer.rotateLeft(b, 6) - a ^ state) & 0x7fffffff) % 5;
      hist[bucket] += (a & 3) + 1;
    }
    return hist;
  }

  /**
   * Same contract as indexOfMatch: returns the last index whose mixed value equals target, or -1
   * otherwise, with target mixed into the starting state.
   */
  public int indexOfHash(int[] arr, int target) {
    int state = seed ^ target;
    int a = Integer.bitCount(state) ^ 0x31aabc61;
    int b = 833272929;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int k = 3; k > 0; k--) {
        b -= b * state ^ Integer.rotateRight(a, a & 0x1f);
        a -= state + b;
      }
      int t1 = a * b;
      int t2 = b + (t1 ^ t1);
      int t3 = state ^ ((v + a) * 95 ^ t2 >> (v & 0x1f));
      state = t3 ^ t3 * t2;
      Integer.lowestOneBit(a);
      Integer.bitCount(seed);
      for (int k = 0; k < 3; k++) state = (state ^ a) - ((t2 | a) ^ (t2 & 0x186));
      a = t2 >>> (state & 0x1f);
      b = seed ^ a;
      if ((Integer.rotateLeft(b, 27) ^ state ^ a) == target) res = i;
    }
    return res;
  }

  /**
   * Mixes a string and an int into one int, reading up to 64 characters from the end; x enters
   * through y = x ^ seed.
   */
  public int mixStringInt(String s, int x) {
    int y = x ^ seed;
    int a = Integer.reverse(y) ^ 0x31aab997;
    int b = 833272215;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      Integer.rotateLeft(b, c & 0x1f);
      a = Integer.bitCount(c) ^ b;
      int sq = a * a;
      y = y * b ^ sq;
      for (int k = 0; k < 4; k++) {
        y ^= Integer.lowestOneBit(y) ^ a;
        b += b ^ a;
      }
      switch (sq & 3) {
        case 0: y ^= (Integer.highestOneBit(y) ^ y) - ((b | b) ^ (b & 0x341)); break;
        case 1: b = c * a - ((a | y) ^ (a & 0x269)) ^ b; break;
        case 2: y += (Integer.reverseBytes(a) ^ b) + Integer.rotateRight(a, y & 0x1f); break;
        case 3: b -= y + b ^ (a + b) * 9; break;
        default: b = (b ^ a) - (seed ^ a) ^ b; break;
      }
    }
    return Integer.rotateLeft(b, 19) ^ y ^ a;
  }

  /**
   * Same negated running sum as accumulateLongs, with a different mix.
   */
  public long[] runningLongs(int[] arr) {
    int state = seed;
    int a = Integer.reverse(state) ^ 0x31aab91e;
    int b = 833272094;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long total = 0;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = state + (state - b);
      // a - a is 0, so the first branch runs when v is zero or negative.
      if (a - a >= v) a = a - ((Integer.reverseBytes(seed) ^ t) - (b ^ b)) ^ b - t;
      else b -= (a + a) * 869 + (t >>> (b & 0x1f));
      a ^= a - v;
      b -= t - v ^ ((a | t) ^ (a & 0x2cb));
      state = t + (b + b) * 293;
      long v2 = (((long) (Integer.rotateLeft(b, 7) + a ^ state)) << 32) ^ (b & 0xFFFFFFFFL);
      total -= v2;
      out[i] = total;
    }
    return out;
  }

  /**
   * Folds up to 32 longs from last to first and packs the result like hashLongs. An element
   * affects the result only through the equality test below: when its folded value equals
   * reverse(state) ^ a, state and a are reseeded from b; otherwise the else branch runs without
   * it.
   */
  public long hashLongsMix(long[] longs) {
    int state = seed;
    int a = Integer.reverse(state) ^ 0x31aabcc9;
    int b = 833273033;
    int n = longs == null ? 0 : Math.min(longs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = longs[n - 1 - i];
      state += a - b + (Integer.lowestOneBit(b) ^ a);
      int t = state * a ^ (Integer.reverseBytes(seed) ^ state);
      b = t - (((t | a) ^ (t & 0x36b)) - (seed ^ state));
      // (int) (v ^ (v >>> 32)) folds the long's two halves into one int before the comparison.
      if ((Integer.reverse(state) ^ a) == (int) (v ^ (v >>> 32))) {
        state = b >>> (state & 0x1f);
        a = Integer.reverse(b) ^ b;
      } else {
        b += Integer.rotateRight(a, seed & 0x1f) ^ a * b;
      }
    }
    return (((long) (Integer.rotateLeft(b, 18) + a ^ state)) << 32) ^ (b & 0xFFFFFFFFL);
  }
}
