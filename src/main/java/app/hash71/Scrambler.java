/*
 * Deterministic bit-mixing routines that turn ints, int pairs, byte, int, long and double arrays,
 * strings, grids and string maps into scrambled ints, longs, arrays, lists and maps. Every method
 * seeds its local registers from the shared field state plus its own constants. It then chains
 * them through shifts, rotations, bit reversals and wrapping multiplies. None of the methods
 * assigns state, so a result depends only on the arguments and the value of state at call time.
 * Null inputs act as empty, and inputs are cut to fixed limits: 32 array elements, 64 characters,
 * 64 sequence items, and 16 grid rows and 16 columns. The five pair mixers that return long fold
 * in a Euclidean GCD, and mixIntD first passes its input through MixHasher2.
 */
package app.hash71;

import app.hash103.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string, array and map mixing routines keyed by {@link #state}.
 * Not suitable for cryptographic purposes.
 */
public final class Scrambler {

  /**
   * Shared key read by every routine. Because it is public and mutable, changing it from outside
   * changes every later output, while repeated calls under the same value give identical results.
   */
  public int state = 378018;
  public final long seed = 235860309L;

  /**
   * Starts from x ^ state and a byte-reversed copy, then runs four rounds. Each round either folds
   * t, x and t*t into k, when k * t equals t under wrapping arithmetic (for example whenever t is
   * 0), or pulls t toward q. The result is (rotateLeft(k, 22) + t) ^ q, because + binds tighter
   * than ^ in Java.
   */
  public int scrambleInt(int x) {
    int v = x ^ state;
    int k = 235860508;
    int t = Integer.reverseBytes(v) ^ 0xE0EF21C;

    int u = (v + 235860508) * 337;
    int w = u - ( (Integer.reverseBytes(x) ^ u) + (t - state) );
    int q = w - ( w*w - (235860508 >> (w & 31)) );

    for (int i = 4; i > 0; i--) {
      if (k * t == t) {
        k ^= t ^ x ^ t*t;
      } else {
        t -= q - k;
      }
    }
    return Integer.rotateLeft(k, 22) + t ^ q;
  }

  /**
   * Derives m, n, q, r, p and w from a, b and state. It then returns the GCD of two positive
   * operands built from a, b and the low bytes of w and p, XORed with a mix of w, p and r.
   */
  public long mixPair(int a, int b) {
    int m = a ^ b ^ state;
    int n = Integer.reverse(m) ^ 0xE0EF2AF;
    for (int i = 0; i < 3; i++) {
      // m >>> 15 is always in 0..131071, so any negative n sends every round to the first branch.
      if ((m >>> 15) >= n) {
        m += state + n;
      } else {
        m -= state ^ m ^ (0xE0EF2AF ^ i);
      }
    }
    int q = m + (Integer.reverse(n) ^ 0xE0EF2AF ^ (state ^ n));
    int r = n ^ (Integer.reverse(235860655) ^ q);
    int p = 0xE0EF2AF ^ (state ^ 0xE0EF2AF) - Integer.rotateRight(r, r & 31);
    int w = q + ((state ^ q) - (q ^ a));

    // Euclid's algorithm on the two derived values
    long gcd = Math.abs((long)a) + (w & 0xFFL) + 1L;
    // Each operand is |x| + (low byte of a derived value) + 1, computed in long. This way
    // Math.abs(Integer.MIN_VALUE) gives 2147483648 instead of staying negative. The +1 keeps both
    // operands at least 1, so the remainder never divides by zero. Example: a = 10 with w & 0xFF =
    // 5 gives 16, and b = 4 with p & 0xFF = 7 gives 12.
    long tmp = Math.abs((long)b) + (p & 0xFFL) + 1L;
    // Continuing the example, (16, 12) becomes (12, 4) and then (4, 0), leaving gcd = 4. The loop
    // ends when the divisor reaches 0, so the GCD is at least 1.
    while (tmp != 0) {
      long rem = gcd % tmp;
      gcd = tmp;
      tmp = rem;
    }
    // The int expression w ^ (rotateLeft(p, 30) - r) is sign-extended to long before the XOR, so a
    // negative mix value also flips all upper 32 bits of the GCD.
    return gcd ^ (w ^ Integer.rotateLeft(p, 30) - r);
  }

  /**
   * Same framing as mixPair: a four-way switch picks one update, and the GCD of operands built
   * from a, b and the low bytes of t and z is XORed with a mix of t, z and w.
   */
  public long mixPairB(int a, int b) {
    int t = a ^ b ^ state;
    int k = 235861297;
    int u = Integer.reverse(t) ^ 0xE0EF531;
    // & binds tighter than ^, so this is ((u | a) ^ (u & 0x22)) & 3, which is a value in 0..3 that
    // picks one case of the switch.
    int v = ((u | a) ^ u & 0x22) & 3;

    switch (v) {
      case 0 -> k = 235861297 - (t ^ t ^ u - 235861297);
      case 1 -> u += u << (a & 31);
      case 2 -> u += t * u ^ (Integer.reverse(state) ^ t);
      case 3 -> t ^= Integer.highestOneBit(t) ^ t ^ Integer.rotateLeft(u, state & 31);
      default -> t ^= Integer.lowestOneBit(t) ^ t;
    }

    int w = u - ((u | state) ^ u & 0x1FA);
    int z = k + (((u | state) ^ u & 0x1F3) - (k + t)) + (t - state);

    long gcd = Math.abs((long)a) + (t & 0xFFL) + 1L;
    long r = Math.abs((long)b) + (z & 0xFFL) + 1L;
    while (r != 0) {
      long rem = gcd % r;
      gcd = r;
      r = rem;
    }
    return gcd ^ (t ^ Integer.rotateLeft(z, 11) ^ w);
  }

  /**
   * Here the names are swapped relative to their roles. mod holds the running GCD and gcd holds
   * the divisor, so when gcd reaches 0 the answer is in mod, which is at least 1 by the same +1
   * construction.
   */
  public long mixPairC(int a, int b) {
    int t = a ^ b ^ state;
    int s = Integer.reverse(t) ^ 0xE0EF32D ^ state * t;
    int u = (Integer.bitCount(s) ^ s) - (235860781 + (0xE0EF32D ^ a)) * a;
    int p = (state | u) ^ u & 0x295 ^ t;
    int rot = Integer.rotateRight(s, t & 31);
    int v = p ^ (rot ^ t + state);
    int w = s - ((t | s) ^ t & 0x199 ^ t - state);

    long mod = Math.abs((long)a) + (t & 0xFFL) + 1L;
    long gcd = Math.abs((long)b) + (v & 0xFFL) + 1L;
    while (gcd != 0) {
      long m = mod % gcd;
      mod = gcd;
      gcd = m;
    }
    return mod ^ (t ^ Integer.rotateLeft(v, 26) - w);
  }

  /**
   * Returns an int with no GCD step. t seeds u and v, one conditional update adjusts u, and the
   * final value mixes u with constant-derived terms and state.
   */
  public int mixPairD(int a, int b) {
    int t = a ^ b ^ state;
    int u = Integer.reverseBytes(t) ^ 0xE0EF1DF;
    int v = t - (Integer.rotateLeft(u, u & 31) + Integer.rotateLeft(t, 31));
    int n = 1;
    // n starts at 1, so the test 1 > 0 passes once and leaves n = 0 inside the body. That makes
    // rotateLeft(..., n & 31) a rotation by 0. When the ternary test holds, u -= u + u turns u
    // into -u under wrapping arithmetic, for example 5 becomes -5.
    while (n-- > 0) {
      u -= ((u + 235860447) * 719 != u) ? (u + u) : (Integer.rotateLeft(235860447, n & 31) - (v ^ 0xE0EF1DF));
    }
    int w = Integer.rotateRight(235860447, 31);
    // Precedence makes this w ^ (w - state) ^ (rotateLeft(...) + u).
    return w ^ w - state ^ Integer.rotateLeft(235860447 >> (u & 31), 20) + u;
  }

  /**
   * Returns a new array of min(length, 32) bytes, which is empty for null, and leaves the input
   * untouched. Each position advances s and r, and the byte cast keeps only the low 8 bits of the
   * mixed value.
   */
  public byte[] scrambleBytesA(byte[] bytes, int seed) {
    int s = seed ^ state;
    int r = Integer.reverseBytes(s) ^ 0xE0EF2A3;
    int len = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = bytes[i];
      int u = s ^ (235860643 * s ^ r - state);
      // r accumulates across positions, so each output byte depends on every position processed
      // before it.
      r += u ^ state;
      for (int j = 0; j < 3; j++) {
        u -= Integer.rotateLeft(r, u & 31) + ((state | r) ^ r & 0x34D);
      }
      s = Integer.rotateLeft(u, 3) + (235860643 + u) * 569;
      // final projection to single byte
      out[i] = (byte) (Integer.rotateLeft(235860643, 10) + r ^ s);
    }

    return out;
  }

  /**
   * Builds one int key per input element, up to 32, then sorts those keys and returns them; the
   * input values themselves are not returned. mix and s carry from element to element, so each key
   * depends on all earlier elements. Null input gives an empty array.
   */
  public int[] sortMixedA(int[] a, boolean descending) {
    int mix = state;
    int s = Integer.bitCount(mix) ^ 0xE0EF3EF;
    int len = a == null ? 0 : Math.min(a.length, 32);
    int[] res = new int[len];

    for (int i = 0; i < len; i++) {
      // A fresh four-slot array per element. Only the low five bits of each slot matter, since
      // each slot serves as a rotation distance in the XOR loop below.
      int[] arr = new int[4];
      int needle = a[i];
      int local = s ^ mix * mix - ((s | needle) ^ s & 0x395);
      int t = mix + (((0xE0EF3EF | mix) ^ 0x364) - (mix + local));
      int low = Integer.lowestOneBit(235860975) ^ 0xE0EF3EF;
      int st = state;
      mix = t ^ (low ^ t << (st & 31));
      int coeff = local ^ (235860975 + local) * 975;
      s = coeff ^ needle * coeff;

      arr[0] = (235860975 + st) * 849;
      arr[1] = mix - st;
      arr[2] = s ^ s;
      arr[3] = Integer.reverse(s) ^ 0xE0EF3EF;

      for (int k = 0; k < arr.length; k++) {
        s ^= Integer.rotateRight(235860975, arr[k] & 31) + (state + 235860975);
      }

      res[i] = Integer.rotateLeft(235860975, 30) - s ^ mix;
    }

    // simple insertion sort by key
    for (int i = 1; i < len; i++) {
      int keyVal = res[i];
      int j = i - 1;
      // The strict comparison stops at equal keys, so equal keys keep their relative order. The
      // descending flag flips the test, so ascending [3, 1, 2] becomes [1, 2, 3] and descending
      // gives [3, 2, 1].
      while (j >= 0 && (descending ? res[j] < keyVal : res[j] > keyVal)) {
        res[j + 1] = res[j];
        j--;
      }
      res[j + 1] = keyVal;
    }
    return res;
  }

  /**
   * Walks up to 32 elements from last to first. It advances mix and seenState through a three-way
   * switch and appends val ^ seenState to one of eight buckets. The stored entry is this XORed
   * value, not the raw element. Buckets exist only once used and iterate in order of first use, so
   * null or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int mix = state;
    int seenState = 0xE0EF354 ^ Integer.reverseBytes(mix);
    int maxProc = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < maxProc; i++) {
      // With 5 elements the indices read are 4, 3, 2, 1, 0. Elements past the 32nd are never read.
      int val = arr[maxProc - 1 - i];

      int localA = Integer.rotateRight(mix, seenState & 31) - (seenState + state);
      int localB = localA - (state ^ localA);
      int localC = localB ^ (Integer.rotateLeft(mix, localB & 31) ^ Integer.rotateRight(localB, mix & 31));
      int sum = seenState + mix;
      // This is (sum * 519) & 3, a value in 0..3. Cases 0 and 1 update mix, and both 2 and 3 fall
      // to default, which updates seenState.
      int hval = sum * 519 & 3;
      switch (hval) {
        case 0:
          mix += (seenState | seenState) ^ seenState & 0x115 ^ Integer.rotateRight(localC, state & 31);
          break;
        case 1:
          mix = seenState * localC;
          break;
        default :
          seenState ^= sum * 69;
      }
      // map processed value to 8 buckets and append
      int bucket = ((Integer.rotateLeft(localC, 16) - seenState ^ mix) & 0x7fffffff) % 8;
      // The bucket key above is in 0..7 because masking with 0x7fffffff clears the sign before %
      // 8. For example, -1 maps to 0x7fffffff % 8 = 7.
      List<Integer> lst = buckets.get(bucket);
      if (lst == null) { lst = new ArrayList<>(); buckets.put(bucket, lst); }
      // seenState may change again on later elements, but each stored entry uses the value current
      // at its own step.
      lst.add(val ^ seenState);
    }
    return buckets;
  }

  /**
   * Copies each entry into a new LinkedHashMap in input iteration order. Each new key is prefix +
   * original key + a hex suffix, and each value becomes a String. k and c carry over between
   * entries, so a suffix depends on every earlier entry, and reordering the input changes the
   * suffixes. If two new keys coincide, the later put replaces the value but keeps the first
   * position.
   */
  public Map<String, String> prefixMapKeysA(Map<String, String> input, String prefix) {
    int k = 235860324;
    int c = (Integer.reverse(state) ^ 0xE0EF164);
    Map<String, String> res = new LinkedHashMap<>();
    // A null map gives an empty result, and a null prefix becomes "" so the text "null" never
    // starts a key.
    if (input == null) return res;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", which gives hashCode below a
      // non-null receiver. Null values are converted the same way.
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int st = state;
      int dbl = c + c;
      k = k + (c - st) + c;
      int mix;
      if (((dbl | st) ^ dbl & 0x33B) > c) {
        int tmp = ((k | c) ^ k & 0x2E0) + (c - c);
        mix = tmp - (tmp - dbl ^ st + k);
      } else {
        mix = c ^ Integer.rotateLeft(c, st & 31);
      }
      int stamp = dbl + (((state | dbl) ^ dbl & 0x10F) + (mix ^ mix));
      int rest = mix - (Integer.highestOneBit(h) ^ stamp);
      c = rest - (rest >>> (h & 31));
      // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so the
      // suffix is 1 to 8 characters; for example, -1 gives "ffffffff".
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(k, 5) ^ stamp ^ c);
      res.put(newKey, String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Same contract as prefixMapKeysA: insertion order is kept, null map or prefix is handled the
   * same way, and a hex suffix depends on chained st, k and s. Because st, k and s persist, each
   * suffix depends on the entries before it.
   */
  public Map<String, String> prefixMapKeysB(Map<String, String> input, String prefix) {
    int st = state;
    int k = 235860677;
    int s = Integer.bitCount(st) ^ 0xE0EF2C5;

    Map<String, String> result = new LinkedHashMap<>();

    if (input == null) return result;
    if (prefix == null) prefix = "";

    // loop over entries
    for (Map.Entry<String, String> e : input.entrySet()) {
      String originalKey = String.valueOf(e.getKey());
      int h = s ^ (st << (originalKey.hashCode() & 31) ^ (st ^ st));
      int m = h + (Integer.rotateRight(h, h & 31) - k * k);
      // The do-while with --n > 0 runs the body twice, first with n = 2 and then with n = 1.
      int n = 2;
      do {
        st ^= k;
        k += (st + m) * 183;
      } while (--n > 0);
      for (int j = 0; j < 2; j++) {
        // At j = 0 the test m * 0 <= 0 always holds, so the first pass takes the rotate branch. At
        // j = 1 the test reduces to m <= 1.
        if (m * j <= j) {
          k -= Integer.rotateRight(st, k & 31) - (st << (state & 31));
        } else {
          k = state ^ m;
        }
      }
      int sq = st - m * m;
      s = m - ((sq | sq) ^ sq & 0x121);
      st = sq - (((s | k) ^ s & 0x13) + sq * sq);
      String newKey = prefix
              + originalKey
              + Integer.toHexString(Integer.rotateLeft(k, 23) ^ st ^ s);
      result.put(newKey, String.valueOf(e.getValue()));
    }
    return result;
  }

  /**
   * Reads up to 64 characters from the end backward and emits one character in 32..95 per
   * character read, so the output length is min(length, 64). A null seed gives "".
   */
  public String scrambleStringA(String seed) {
    int mix = state;
    int u = 235860838;
    int s = Integer.reverseBytes(mix) ^ 0xE0EF366;
    if (seed == null) seed = "";
    int limit = Math.min(seed.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // At i = 0 this reads charAt(limit - 1), so the first 64 characters are consumed last to
      // first and anything beyond them is ignored.
      char c = seed.charAt(limit - 1 - i);

      s += Integer.rotateLeft(u, s & 31) ^ u + s;
      int t = s ^ s;
      u = u + ((s + mix) * 635 ^ t) - (s >> (s & 31));

      // The selector is in 0..3. Case 0 adjusts mix by addition, case 1 adjusts s, and both 2 and
      // 3 take the multiplicative default.
      switch ((u - c) & 0x3) {
        case 0 -> mix += u - s;
        case 1 -> s -= (mix >> (state & 31)) + t;
        default -> mix -= u * mix;
      }
      // map to printable ASCII
      char out = (char) (((Integer.rotateLeft(u, 6) - s ^ mix) & 0x3F) + 32);
      b.append(out);
    }
    return b.toString();
  }

  /**
   * Reads up to 64 characters in forward order. Each character feeds s and st, and each produces
   * one output character in 32..95.
   */
  public String scrambleStringB(String seed) {
    int st = state; int s = 0xE0EF4CE ^ Integer.reverse(st);
    if (seed == null) seed = "";
    int len = Math.min(seed.length(), 64);
    StringBuilder b = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char v = seed.charAt(i);
      s += s * s ^ (st ^ v);
      if ((Integer.bitCount(state) ^ s) < st) {
        // s -= s + s leaves -s under wrapping arithmetic, for example 7 becomes -7.
        s -= s + s;
      }
      int m = v * s;
      st = s + m - (st + m);

      // (x & 0x3F) + 32 spans 32..95, so 0 gives a space and 0x3F gives 95, the underscore.
      char c = (char) (((Integer.rotateLeft(m, 21) - s ^ st) & 0x3F) + 32);
      b.append(c);
    }
    return b.toString();
  }

  /**
   * Output length is min(length, 64), and a null seed gives "". Each character comes from s and
   * mix, which are refreshed by four inner rounds per position and mapped into 32..95.
   */
  public String encodeText(String seed) {
    int mix = state;
    int s = Integer.reverseBytes(mix) ^ 0xE0EF2C2;
    if (seed == null) seed = "";
    int len = Math.min(seed.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      seed.charAt(len - 1 - i);
      int m = mix ^ Integer.highestOneBit(state);

      Integer.rotateRight(s, 2);

      for (int k = 0; k < 4; k++) {
        // Precedence makes this s += (state * s) ^ (m >>> (s & 31)). The unsigned shift fills with
        // zeros whatever m's sign.
        s += state * s ^ m >>> (s & 31);
      }

      int n = m & 0x101 ^ (m | m) ^ m - s;
      s ^= 2 ^ (0xE0EF2C2 | n) ^ (n ^ s);
      mix = n ^ n * s + (state ^ 0xE0EF2C2);

      out.append((char) (((Integer.rotateLeft(235860674, 7) + s ^ mix) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * s starts as salt ^ state, and up to 64 characters, read forward, each update s, k and t. With
   * a null or empty seed the result comes from salt and state alone.
   */
  public int hashStringSeed(String seed, int salt) {
    int s = salt ^ state;
    int k = 235861161;
    int t = Integer.reverse(s) ^ 0xE0EF4A9;
    if (seed == null) seed = "";
    int len = Math.min(seed.length(), 64);
    for (int i = 0; i < len; i++) {
      char v = seed.charAt(i);
      int u = t + (s * t ^ s * v);
      // This is a signed compare after doubling with wraparound. u = 7 gives 14 and passes, u = 8
      // gives 16 and fails, and any negative u whose double stays negative passes.
      if (u << 1 <= 14) {
        k >>= k & 31;
      } else {
        u += Integer.rotateRight(k, u & 31) + (k + s) * 579;
      }
      int tmp = s - (k ^ u);
      k ^= k >> (u & 31);
      s = tmp ^ (k + k) * 157 - ((u | k) ^ u & 0x278);
      t = u * v ^ (u + u) * 379;
    }
    return Integer.rotateLeft(k, 23) - t ^ s;
  }

  /**
   * Folds up to 64 forward characters into k, s and t through a three-way switch. The result XORs
   * a rotation of k with s and t.
   */
  public int hashStringSeedB(String seed, int salt) {
    int s = salt ^ state;
    int k = 235860488;
    int t = Integer.bitCount(s) ^ 0xE0EF208;
    if (seed == null) seed = "";
    int len = Math.min(seed.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = seed.charAt(i);
      k = (k >> (t & 31)) - (k ^ s);
      int sum = k + t;
      int tmp = s - sum;
      int joined = k | t;
      // The selector is in 0..3. The break statements are needed in this colon-style switch;
      // without them, case 0 would fall through into case 1's assignment.
      switch ((k & 0x15C ^ joined) & 3) {
        case 0 : k += (k ^ t) - (Integer.lowestOneBit(t) ^ k); break;
        case 1: tmp = k & 0x3AC ^ joined ^ sum * 239; break;
        default : k = (tmp + t) * 275 + (tmp ^ c) ^ k;
      }
      int w = tmp + c * k;
      s = (state + t) * 51 - (w + k) * 343;
    }
    return Integer.rotateLeft(k, 28) ^ s ^ t;
  }

  /**
   * Fills 15 bins from up to 64 characters read backward. Each character adds a weight of (t & 3)
   * + 1, between 1 and 4, to one bin, so the bins sum to between len and 4 * len rather than
   * counting characters. Null text gives all-zero bins.
   */
  public int[] charHistogramA(String text) {
    int s = state;
    int k = 235860792;
    int t = Integer.reverse(s) ^ 0xE0EF338;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    int[] hist = new int[15];
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      switch ((s - k) & 3) {
        case 0 -> k -= (s + c) * 327 + (k - t);
        case 1 -> k -= ((t | k) ^ t & 0x17B) + (k + k) * 277;
        case 2 -> k ^= (k | k) ^ k & 0x3C2;
        default -> s ^= (k + t) * 85 ^ ((state | k) ^ k & 0xCC);
      }
      int tmp = s ^ ((c | k) ^ k & 0x9B) - (Integer.bitCount(t) ^ k);
      s = tmp + (tmp - k ^ (t + tmp) * 413);
      // Squaring t every step with wrapping means the weight below, t & 3, comes from the low bits
      // of a repeatedly squared value.
      t *= t;
      // The bin index is in 0..14 because the mask clears the sign bit before % 15.
      hist[((Integer.rotateLeft(k, 17) ^ s ^ t) & 0x7fffffff) % 15] += (t & 3) + 1;
    }
    return hist;
  }

  /**
   * Same shape as charHistogramA, but with 12 bins indexed 0..11 and a weight of 1..4 per
   * character, read from the end backward.
   */
  public int[] charHistogramB(String text) {
    int s = state;
    int k = 235861061;
    int t = Integer.reverseBytes(s) ^ 0xE0EF445;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    int[] hist = new int[12];
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      t = (t ^ k + t - Integer.rotateLeft(t, t & 31)) - k;
      switch ((k - k) & 3) {
        case 0 -> t ^= k * t + (c + s) * 633;
        case 1 -> s ^= state ^ s ^ k + t;
        case 2 -> k ^= (k + s) * 839 + ((k | t) ^ k & 0x11A);
        case 3 -> t -= Integer.lowestOneBit(t) ^ s ^ (s + s) * 413;
        default -> s += Integer.rotateRight(k, c & 31);
      }
      int tmp = k - (k + s) * 311;
      k = tmp - (Integer.reverse(tmp) ^ t);
      hist[((Integer.rotateLeft(k, 5) + t ^ s) & 0x7fffffff) % 12] += (t & 3) + 1;
    }
    return hist;
  }

  /**
   * Produces a running total: res[i] is the accumulator after element i. Each step subtracts a
   * packed 64-bit value, with wrapping on overflow. Null input gives an empty array.
   */
  public long[] accumulateLongsA(int[] arr) {
    int s = state;
    int k = 235861283;
    int t = Integer.reverseBytes(s) ^ 0xE0EF523;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] res = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      for (int j = 0; j < 3; j++) {
        t ^= s - state + (k & 0x385 ^ (k | s));
      }
      // This is an unsigned shift by the element's low five bits; for example, x = 33 shifts by 1.
      t >>>= x & 31;
      s -= k + s;
      k ^= s ^ s;
      for (int j = 0; j < 2; j++) {
        if (t * t <= k) {
          k -= k + k + (Integer.lowestOneBit(t) ^ s);
        } else {
          k += (k | s) ^ k & 0xF9;
        }
      }
      // The low word is masked to unsigned so that a negative k is not sign-extended over the high
      // word. For example, k = -1 contributes 0x00000000FFFFFFFF.
      acc -= ((long) (Integer.rotateLeft(k, 6) - t ^ s) << 32) ^ (k & 0xFFFFFFFFL);
      res[i] = acc;
    }
    return res;
  }

  /**
   * Mirrors accumulateLongsA but adds each packed value to the running total instead of
   * subtracting it. res[i] therefore equals the wrapped sum of the first i + 1 packed values.
   */
  public long[] accumulateLongsB(int[] arr) {
    int s = state;
    int k = 235860731;
    int t = Integer.reverse(s) ^ 0xE0EF2FB;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] res = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      for (int j = 0; j < 3; j++) {
        if (t - s <= s) {
          k = (Integer.highestOneBit(k) ^ t) + (k >> (s & 31));
        } else {
          t = (s >>> (s & 31)) + (k - t);
        }
      }
      k -= Integer.reverseBytes(s) ^ s;
      s ^= Integer.reverseBytes(state) ^ s;
      int v = t ^ (s >>> (state & 31) ^ k + s);
      for (int j = 0; j < 3; j++) {
        v += k ^ k;
      }
      t = v ^ (Integer.reverseBytes(s) ^ v);
      acc += ((long) (Integer.rotateLeft(k, 31) + t ^ s) << 32) ^ (k & 0xFFFFFFFFL);
      res[i] = acc;
    }
    return res;
  }

  /**
   * sh is a's low five bits. The constant rotated by sh, masked to 0..3, picks case 0, case 1, or
   * the default for 2 and 3. The default replaces y with a value derived from v ^ a.
   */
  public int mixIntA(int a) {
    int v = state ^ a;
    int y = 235860707;
    int x = Integer.bitCount(v) ^ 0xE0EF2E3;
    int sh = (a & 31);
    int rot = Integer.rotateRight(235860707, sh) & 3;
    switch (rot) {
      case 0: y = (v | v) ^ (v & 0x203); break;
      case 1: x = x + (v >> sh); break;
      default: y = 235860707 - (v ^ a);
    }
    int w = v - (v ^ y);
    int sum = x + (x + w);
    int times = (y + w) * 753;
    return w ^ Integer.rotateLeft(y, 30) - ((a ^ (sum ^ times - (y + state) * 667)) + (state + w) * 307);
  }

  /**
   * Two rounds feed z, a rotation that depends on a, and x * z into x. Each round recomputes y
   * from the bit-reversal of x.
   */
  public int mixIntB(int a) {
    int v = state ^ a;
    int x = Integer.reverse(v) ^ 0xE0EF184;
    int y = v + (0xE0EF184 ^ Integer.reverseBytes(a));
    int z = (x + x) * 49;
    y = y - z * z;
    for (int i = 0; i < 2; i++) {
      x += Integer.rotateLeft(z, a & 31) + x * z;
      y = Integer.reverse(x) ^ x;
    }
    return Integer.rotateLeft(z, 29) - x ^ y;
  }

  public int mixPairE(int a, int b) {
    int m = b ^ a ^ state;
    int x = Integer.bitCount(m) ^ 0xE0EF3BD, z = m - 235860097;
    int n = 235860925 + (((z | x) ^ z & 0x213) + (a + z) * 475);
    int diff = x + (Integer.bitCount(z) ^ n ^ Integer.rotateRight(x, state & 31));
    int y;
    // For a nonzero shift, diff >>> s equals diff only when diff is 0. So the else branch runs
    // exactly when n & 31 is 0 or diff is 0.
    if (diff >>> (n & 31) != diff) {
      y = diff - diff ^ n - Integer.rotateRight(diff, z & 31);
    } else {
      y = n - (diff + n);
    }
    int w = diff & 0x384 ^ (diff | z);
    return Integer.rotateLeft(y, 7) ^ z ^ w;
  }

  public int mixPairF(int a, int b) {
    int m = b ^ a ^ state;
    int x = Integer.reverseBytes(m) ^ 0xE0EF519;

    for (int i = 0; i < 3; i++) {
      // Precedence makes this m ^ (0 - x * a) ^ (0 - x * x), since m ^ m is 0.
      m = m ^ (m ^ m) - x * a ^ 0 - x * x;
    }
    int k = m + (235861273 << (m & 31));
    int z = x + (0 - (Integer.reverse(a) ^ 0xE0EF519));
    int y = k + (k ^ 0xE0EF519);
    int left = 235861273 * y + z * y;
    int right = z - (Integer.reverseBytes(state) ^ y);
    // The selector (y + left) & 3 is in 0..3. Cases 2 and 3 share the default, which adjusts y by
    // y * right.
    switch ((y + left) & 3) {
      case 0 -> y -= Integer.bitCount(right) ^ right;
      case 1 -> right = right * y ^ left * left;
      default -> y += y * right;
    }
    return Integer.rotateLeft(left, 11) + right ^ y;
  }

  /**
   * Two rounds tie x and m together. The result XORs left, right and a rotated constant, with left
   * derived from m alone.
   */
  public int mixPairG(int a, int b) {
    int m = a ^ b ^ state;
    int x = 0xE0EF19B ^ Integer.bitCount(m);

    for (int i = 0; i < 2; i++) {
      x += (x | m) ^ x & 0xBF;
      m -= (m + x) * 959;
    }
    int left = m ^ 0x4AF7C040;
    int tmp = x ^ (left + 1257751106) * 197;
    int right = tmp - ((state | tmp) ^ tmp & 0x2DF);
    return left ^ Integer.rotateLeft(1257751106, 15) ^ right;
  }

  /**
   * Returns min(64, count) packed longs, and an empty list for zero or negative count. h starts
   * from state ^ count, so different counts start from different seeds, and back counts down from
   * len - 1 to 0.
   */
  public List<Long> longSequenceA(int count) {
    int h = state ^ count;
    int k = 235861061;
    int t = Integer.reverse(h) ^ 0xE0EF445;
    List<Long> list = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int i = 0; i < len; i++) {
      int back = len - 1 - i;
      switch ((k - t) & 3) {
        case 0 -> t += t * h;
        case 1 -> h = (Integer.reverseBytes(h) ^ t) - (t - h);
        default -> t = Integer.reverseBytes(t) ^ h;
      }
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateRight(t, state & 31) != t) {
          h += h - t ^ (h ^ t);
        }
      }
      int u = h - ((h | back) ^ h & 0x26A);
      int st = state;
      k = back * t ^ ((u | st) ^ u & 0x1F2 ^ (u + t) * 969);
      h = u - (k - st - Integer.rotateLeft(u, st & 31));
      // High word from the mix expression, low word from k masked to unsigned. This packing is
      // shared by every longSequence and hashGrid method.
      list.add(((long) (Integer.rotateLeft(k, 26) + t ^ h) << 32) ^ (k & 0xFFFFFFFFL));
    }
    return list;
  }

  /**
   * Visits at most 16 rows and at most 16 cells per row, row by row. Null rows are skipped, and
   * jagged rows are handled because each row's own length sets cols. The final k, t and mix are
   * packed into one long.
   */
  public long hashGridA(int[][] grid) {
    int mix = state;
    int k = 235861033;
    int t = Integer.reverseBytes(mix) ^ 0xE0EF429;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int cell = grid[r][c];
          int u = k ^ (k + t) * 225;
          for (int j = 0; j < 4; j++) {
            if ((Integer.reverse(j) ^ t) == j) {
              t ^= t ^ mix;
            } else {
              int st = state;
              mix ^= ((u | st) ^ u & 0x132) - (st + mix);
            }
          }
          mix += Integer.bitCount(mix) ^ mix;
          int p = u * t;
          k = (Integer.lowestOneBit(p) ^ mix) + (mix >> (mix & 31));
          t = p ^ (p ^ k) + (Integer.highestOneBit(p) ^ mix);
        }
      }
    }
    return ((long) (Integer.rotateLeft(k, 13) - t ^ mix) << 32) ^ (k & 0xFFFFFFFFL);
  }

  public long mixPairH(int a, int b) {
    int t = a ^ b ^ state;
    int k = 235860830;
    int u = Integer.reverseBytes(t) ^ 0xE0EF35E;
    int v = t + (state * t - (u << 30));
    for (int i = 0; i < 4; i++) {
      if (v + v > u) {
        v += v * a - (v + k) * 147;
      } else {
        k ^= v + k + (Integer.reverseBytes(state) ^ k);
      }
    }
    // This do-while runs twice, first with n = 2 and then with n = 1.
    int n = 2;
    do {
      if (k - v <= n) {
        u = Integer.rotateRight(u, u & 31);
      } else {
        k ^= ((u | v) ^ u & 0x2DD) + (v >> (state & 31));
      }
    } while (--n > 0);
    int w = u ^ Integer.rotateRight(v, u & 31) - ((state | u) ^ u & 0x95);
    int p = v - (w ^ (w ^ a ^ k * a));
    int q = v + (Integer.rotateLeft(v, k & 31) ^ k * k);

    // As in mixPair, each operand is at least 1. Here they take the low bytes of q and k.
    long gcd = Math.abs((long)a) + (q & 0xFFL) + 1L;
    long r = Math.abs((long)b) + (k & 0xFFL) + 1L;
    while (r != 0) {
      long rem = gcd % r;
      gcd = r;
      r = rem;
    }
    return gcd ^ (q ^ Integer.rotateLeft(k, 1) + p);
  }

  public int mixIntC(int a) {
    int v = state ^ a;
    int x = Integer.reverse(v) ^ 0xE0EF2D6;
    int y = v ^ x - 235860694;
    int n = 3;
    // Runs three rounds, XORing the constant times 3, then 2, then 1 into y.
    do {
      x += x >>> (a & 31);
      y ^= 235860694 * n;
    } while (--n > 0);
    int sh = x & 31;
    int w = Integer.rotateLeft(235860694, sh) - Integer.rotateRight(y, sh);
    int high = Integer.highestOneBit(y) ^ w;
    int p = w + (235860694 + w) * 105;
    int q = Integer.rotateLeft(235860694, state & 31) + ((p | p) ^ p & 0x37C) ^ p;
    return high ^ Integer.rotateLeft(235860694, 25) - q;
  }

  /**
   * Returns the last index whose derived value equals target, or -1 when there is no match or
   * values is null or empty. The scan never stops early, so a later match replaces an earlier one.
   */
  public int findIndexA(int[] values, int target) {
    int h = state ^ target;
    int k = 0xE0EF214 ^ Integer.bitCount(h);
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int value = values[i];
      int t = state ^ k;
      int d = t + t;
      int p = h ^ d * 157;
      int q = p + Integer.rotateRight(p, k & 31);
      int r = k - k * q;
      h = q + (d * 493 ^ Integer.rotateRight(r, state & 31));
      if ((h + h) * 401 <= t) {
        k = r - Integer.rotateRight(r, r & 31);
        h -= h >>> (t & 31);
      } else {
        k = r ^ (t ^ h);
      }
      // Any match here overwrites found, so the method returns the highest matching index.
      if ((Integer.rotateLeft(t, 21) - k ^ h) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Same packed-long sequence contract as longSequenceA: count is clamped to 0..64 and h is seeded
   * by state ^ count.
   */
  public List<Long> longSequenceB(int count) {
    int h = state ^ count;
    int k = 235860317;
    int t = Integer.reverse(h) ^ 0xE0EF15D;
    List<Long> list = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int i = 0; i < len; i++) {
      int n = 4;
      do {
        t += (h ^ h) - ((k | h) ^ k & 0x98);
        k -= Integer.rotateRight(t, h & 31);
      } while (--n > 0);
      int u = k ^ Integer.rotateLeft(h, state & 31) - (k << (k & 31));
      int sh = t & 31;
      int v = h - ((h + t) * 465 + Integer.rotateLeft(t, sh)) + t;
      // This is a signed compare, so any negative v ^ i takes the first branch.
      if ((v ^ i) <= 27) {
        u += v >>> sh;
        h = v - ((Integer.highestOneBit(v) ^ u) + (v - t));
      } else {
        h = v ^ (t + i) * 515;
      }
      t -= u & 0x1C5 ^ (u | i) ^ u + t;
      k = h * i;
      list.add(((long) (Integer.rotateLeft(k, 5) - t ^ h) << 32) ^ (k & 0xFFFFFFFFL));
    }
    return list;
  }

  /**
   * Each element feeds t, k and h, so the test at index i depends on elements 0..i. As in
   * findIndexA, the last match wins and -1 means none.
   */
  public int findIndexB(int[] values, int target) {
    int h = state ^ target;
    int k = 235860794;
    int t = Integer.bitCount(h) ^ 0xE0EF33A;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int value = values[i];
      for (int j = 0; j < 4; j++) {
        int sh = t & 31;
        k -= Integer.rotateLeft(h, sh) ^ t + h;
        h = Integer.rotateRight(h, sh) - (k - k);
      }
      Integer.rotateRight(k, state & 31);
      int st = state;
      t = (h ^ value) - ((k | st) ^ k & 0x6A ^ h + k);
      k ^= value + k + (st ^ t);
      h -= (Integer.reverseBytes(k) ^ t) + (Integer.reverse(t) ^ k);
      if ((Integer.rotateLeft(k, 28) + t ^ h) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Scales each of up to 32 values by a factor in 1..128, then divides by |t| + 1, which is at
   * least 1. Since both factor and divisor are positive, a finite input keeps its sign. For
   * example, value 2.0 with masked bits 3 and t = -1 gives 2.0 * 4 / 2 = 4.0.
   */
  public double[] scaleDoubles(double[] values) {
    int mix = state;
    int k = 235860551;
    int t = Integer.reverseBytes(mix) ^ 0xE0EF247;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // The cast keeps only the low 32 bits of the raw IEEE-754 bit pattern.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int[] parts = new int[2];
      int rot = Integer.rotateLeft(mix, k & 31);
      k = rot ^ ((rot | mix) ^ rot & 0x326) - ((mix | mix) ^ mix & 0x12C);
      parts[0] = state ^ t;
      parts[1] = k >>> (mix & 31);
      for (int j = 0; j < 2; j++) {
        mix += t * k ^ (parts[j] ^ k);
      }
      for (int n = 2; n >= 0; n--) {
        if (t + t < mix) {
          int sum = k + bits;
          t = sum * 461 - sum;
        } else {
          mix -= ((k | n) ^ k & 0x185) - (mix ^ t);
        }
      }
      t -= t ^ t;
      // t is converted to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 and
      // does not overflow. NaN and infinities propagate through the multiply as IEEE arithmetic
      // defines.
      out[i] = values[i] * (((Integer.rotateLeft(k, 12) - t ^ mix) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /**
   * Reads up to 64 characters backward, seeded by salt ^ state. A four-way switch chosen by (s +
   * c) * 701 & 3 varies the update for each character.
   */
  public int hashStringSeedC(String seed, int salt) {
    int s = salt ^ state;
    int k = 235860614;
    int t = Integer.bitCount(s) ^ 0xE0EF286;
    if (seed == null) seed = "";
    int len = Math.min(seed.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = seed.charAt(len - 1 - i);
      s = s * t + (k ^ Integer.reverseBytes(state));
      int p = t * s;
      k = p + ((p + p) * 841 ^ (Integer.reverseBytes(t) ^ t));
      switch ((s + c) * 701 & 3) {
        case 0 -> t = (Integer.reverse(k) ^ t) - (t + state);
        case 1 -> s ^= c ^ s;
        case 2 -> k ^= (s >>> (c & 31)) - ((k | s) ^ k & 0xB1);
        case 3 -> s ^= state ^ k;
        default -> t += s - t;
      }
      t ^= t * t;
    }
    return Integer.rotateLeft(k, 4) ^ s ^ t;
  }

  /**
   * Derives m from a ^ b ^ state. k moves by m - state twice, and the result combines rotations
   * and shifts of k with w and m.
   */
  public int mixPairK(int a, int b) {
    int m = a ^ b ^ state;
    int k = 235860686;
    int x = Integer.bitCount(m) ^ 0xE0EF2CE;
    int y = x + (235860686 - x + (m + 235860686) * 931);
    Integer.rotateRight(y, 14);
    for (int i = 0; i < 2; i++) {
      k -= m - state;
    }
    int w = y ^ (Integer.rotateRight(k, k & 31) ^ m >> (state & 31));
    return m + (Integer.rotateLeft(k, m & 31) + (k << (state & 31))) ^ Integer.rotateLeft(k, 16) ^ w;
  }

  /**
   * Folds up to 32 longs, read from last to first, into k, t and mix, and packs them into one
   * long. Null input gives the value derived from state alone.
   */
  public long foldLongs(long[] values) {
    int mix = state;
    int k = 235860714;
    int t = Integer.reverseBytes(mix) ^ 0xE0EF2EA;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long l = values[len - 1 - i];
      // XORs the high 32 bits into the low 32 bits, the same fold Long.hashCode uses.
      int folded = (int) (l ^ l >>> 32);
      int u = t ^ (Integer.lowestOneBit(k) ^ t);
      Integer.rotateLeft(u, k & 31);
      for (int j = 0; j < 2; j++) {
        u -= mix * k;
      }
      for (int n = 2; n >= 0; n--) {
        if (k + k < n) {
          k ^= (state | u) ^ u & 0x21A;
        } else {
          k += k + n + (u >> (u & 31));
        }
      }
      int p = mix - (((mix | mix) ^ mix & 0x24B) + (k + folded));
      t = u - (p & 0x13E ^ (p | folded));
      mix = k - state - (t - folded);
      k = (k + mix) * 769 + ((folded | mix) ^ mix & 0x1B4);
    }
    return ((long) (Integer.rotateLeft(k, 27) + t ^ mix) << 32) ^ (k & 0xFFFFFFFFL);
  }

  /**
   * Builds one key per element and sorts the keys by selection sort. Unlike insertion sort,
   * selection sort may reorder equal keys, but since only the keys are returned, the result is the
   * same either way.
   */
  public int[] sortMixedB(int[] a, boolean descending) {
    int mix = state;
    int k = 235861170;
    int t = Integer.reverseBytes(mix) ^ 0xE0EF4B2;
    int len = a == null ? 0 : Math.min(a.length, 32);
    int[] res = new int[len];
    for (int i = 0; i < len; i++) {
      int value = a[i];
      int p = mix - (((k | mix) ^ k & 0x278) - (Integer.reverseBytes(value) ^ mix));
      int q = k ^ (k << (value & 31) ^ Integer.rotateRight(p, state & 31));
      int r;
      if (Integer.rotateRight(q, p & 31) < p) {
        r = q ^ q >> (q & 31);
        t -= p + t - (p >> (r & 31));
      } else {
        r = Integer.rotateRight(q, t & 31) + (t >>> (state & 31));
      }
      mix = p - Integer.rotateRight(t, r & 31);
      k = r + r * r;
      res[i] = Integer.rotateLeft(k, 16) + t ^ mix;
    }
    // selection sort by key
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        // Only a strictly better key replaces best, so among equal keys the first one found stays
        // selected.
        if (descending ? res[j] > res[best] : res[j] < res[best]) {
          best = j;
        }
      }
      int tmp = res[i];
      res[i] = res[best];
      res[best] = tmp;
    }
    return res;
  }

  /**
   * Same traversal and packing as hashGridA: at most 16 rows and 16 columns, with null rows
   * skipped. A four-way switch on (highestOneBit(mix) ^ mix) & 3 varies each step.
   */
  public long hashGridB(int[][] grid) {
    int mix = state;
    int k = 235861177;
    int t = Integer.reverseBytes(mix) ^ 0xE0EF4B9;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int cell = grid[r][c];
          k ^= (t + k) * 143 - (k ^ t);
          for (int j = 0; j < 4; j++) {
            if (mix >>> (j & 31) <= k) {
              k = Integer.rotateRight(t, t & 31);
            } else {
              k ^= k << (state & 31);
            }
          }
          int p = mix - (Integer.reverseBytes(mix) ^ k ^ (Integer.highestOneBit(mix) ^ t));
          mix = p + (state + p);
          switch ((Integer.highestOneBit(mix) ^ mix) & 3) {
            case 0 -> t -= k - k + (t - k);
            case 1 -> k += (t ^ mix) + (mix + mix);
            case 2 -> t ^= mix ^ k;
            case 3 -> k = mix ^ mix;
            default -> mix = (mix ^ t) - (mix + mix);
          }
        }
      }
    }
    return ((long) (Integer.rotateLeft(k, 24) + t ^ mix) << 32) ^ (k & 0xFFFFFFFFL);
  }

  /**
   * Counts items under tagged keys: the trimmed item followed by a one- or two-character hex tag
   * from 0 to 1f. The map keeps first-appearance order. Null items count under "" plus their tag,
   * and at most 32 items are read.
   */
  public Map<String, Integer> countTaggedA(String[] items) {
    int mix = state;
    int k = 235860491;
    int t = Integer.bitCount(mix) ^ 0xE0EF20B;
    int len = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = items[i];
      // A null item hashes as 0, so the chain still advances for it.
      int h = s == null ? 0 : s.hashCode();
      if ((Integer.lowestOneBit(state) ^ k) != k) {
        t ^= t + k - (t << (k & 31));
      } else {
        k ^= t;
      }
      int st = state;
      int count = 1;
      switch ((k ^ st) & 3) {
        case 0 -> t -= st * mix ^ mix * k;
        case 1 -> mix ^= (st + k) * 587 - k * k;
        case 2 -> k -= Integer.bitCount(h) ^ mix ^ k - t;
        case 3 -> k = Integer.rotateLeft(k, k & 31) ^ (t + h) * 817;
        default -> mix += mix - t ^ (k + t) * 5;
      }
      k = (k + (Integer.rotateLeft(k, h & 31) - (t + t)) ^ mix << (mix & 31))
              + (Integer.bitCount(h) ^ mix ^ mix + mix);
      // The tag is 0..31 printed in hex, for example 5 gives "5" and 26 gives "1a". As a result,
      // "a" and "a " can share a key after trim when their tags match.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 3) ^ mix ^ t) & 0x1F);
      // When a key is seen again, the stored count goes up by one. Thus "a" arriving twice with
      // the same tag ends at 2.
      Integer prev = map.get(key);
      if (prev != null) {
        count = 1 + prev;
      }
      map.put(key, count);
    }
    return map;
  }

  /**
   * Runs four do-while rounds on v, then one conditional step. It returns the GCD of operands
   * built from a, b and the low bytes of v and w, mixed with v, w and a rotation of u.
   */
  public long mixPairI(int a, int b) {
    int t = a ^ b ^ state;
    int u = Integer.reverse(t) ^ 0xE0EF303;
    int v = t + 235860480;
    int n = 4;
    do {
      if (235860739 + u > u) {
        v += 235860739 >> (v & 31);
      } else {
        v = ((u | n) ^ u & 0xC0) - (v + v) * 243;
      }
    } while (--n > 0);
    int w = 0xE0EF303 ^ (235860739 + v) * 151;
    if (v - a < u) {
      w -= ((u | w) ^ u & 0x2E0) - (state + v) * 545;
      v = v + w + (v + u);
    } else {
      u -= u ^ a;
    }
    int rot = Integer.rotateLeft(u, state & 31);

    long gcd = Math.abs((long)a) + (v & 0xFFL) + 1L;
    long r = Math.abs((long)b) + (w & 0xFFL) + 1L;
    while (r != 0) {
      long rem = gcd % r;
      gcd = r;
      r = rem;
    }
    return gcd ^ (v ^ Integer.rotateLeft(w, 9) - rot);
  }

  /**
   * Each of up to 32 bytes picks one of four updates. Byte values are sign-extended in int
   * arithmetic, so byte -1 gives b & 31 = 31.
   */
  public byte[] scrambleBytesB(byte[] bytes, int seed) {
    int s = seed ^ state;
    int k = 235861182;
    int t = Integer.reverse(s) ^ 0xE0EF4BE;
    int len = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = bytes[i];
      int u = s - (t + s) * 517 ^ (t ^ t);
      // (t + b) * 427 & 3 is in 0..3, so exactly one of the four numbered cases runs.
      switch ((t + b) * 427 & 3) {
        case 0 -> u -= Integer.bitCount(state) ^ t ^ Integer.rotateRight(t, b & 31);
        case 1 -> u ^= (u + u) * 445;
        case 2 -> u ^= u ^ b;
        case 3 -> u -= t * b;
        default -> k ^= state ^ u;
      }
      t -= Integer.lowestOneBit(t) ^ u ^ (k ^ t);
      s = u - Integer.rotateLeft(t, state & 31);
      for (int j = 0; j < 4; j++) {
        if (s - t < j) {
          k = (t << (k & 31)) + ((t | b) ^ t & 0x36C);
        } else {
          k -= k - j ^ (t ^ j);
        }
      }
      out[i] = (byte) (Integer.rotateLeft(k, 17) + t ^ s);
    }
    return out;
  }

  /**
   * Keys come from t, k and mix chained across positions and are ordered by the same selection
   * sort as sortMixedB. The result length equals min(length, 32).
   */
  public int[] sortMixedC(int[] a, boolean descending) {
    int mix = state;
    int k = 235860467;
    int t = Integer.reverse(mix) ^ 0xE0EF1F3;
    int len = a == null ? 0 : Math.min(a.length, 32);
    int[] res = new int[len];
    for (int i = 0; i < len; i++) {
      int value = a[i];
      t += t * k;
      mix += t * mix;
      k ^= k - t + (state ^ mix);
      for (int j = 0; j < 3; j++) {
        mix += t * t >= j ? mix ^ mix : mix ^ k;
      }
      res[i] = Integer.rotateLeft(k, 2) - t ^ mix;
    }
    // selection sort by key
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? res[j] > res[best] : res[j] < res[best]) {
          best = j;
        }
      }
      int tmp = res[i];
      res[i] = res[best];
      res[best] = tmp;
    }
    return res;
  }

  /**
   * Returns one mixed int per input element, up to 32. mix and k carry across elements, so out[i]
   * depends on elements 0..i.
   */
  public int[] transformIntsA(int[] values) {
    int mix = state;
    int k = 0xE0EF482 ^ Integer.bitCount(mix);
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int st = state;
      int u = k + ((mix | k) ^ mix & 0xF3) + v ^ (mix + v) * 77 + (k + st) * 241;
      k = (mix >> (v & 31)) + (st + u) * 273;
      mix = u * v;
      for (int n = 3; n >= 0; n--) {
        if ((k + mix) * 875 < n) {
          mix -= mix + v - (k ^ k);
        } else {
          u += Integer.highestOneBit(mix) ^ k;
        }
      }
      out[i] = Integer.rotateLeft(u, 17) - k ^ mix;
    }
    return out;
  }

  /**
   * Same grid limits and packing as hashGridA. Each cell feeds p and q, and a sign-dependent
   * branch picks how w is derived.
   */
  public long hashGridC(int[][] grid) {
    int mix = state;
    int k = 235861068;
    int t = Integer.reverse(mix) ^ 0xE0EF44C;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int cell = grid[r][c];
          int p = mix ^ k + k + (mix >> (cell & 31));
          int q = p - (Integer.rotateLeft(p, k & 31) + (k + cell));
          t ^= t >>> (q & 31);
          int w;
          // Without overflow, this holds exactly when cell <= 0; for example, q = 5 with cell = 0
          // passes and with cell = 2 fails. With wraparound it can differ: q = Integer.MIN_VALUE
          // with cell = 1 wraps to MAX_VALUE and passes.
          if (q - cell >= q) {
            int st = state;
            w = q ^ t - t + t * st;
            k ^= k - st;
          } else {
            w = q - (t * t ^ ((q | k) ^ q & 0xFB));
          }
          mix = (w ^ k) + w * t;
        }
      }
    }
    return ((long) (Integer.rotateLeft(k, 28) ^ mix ^ t) << 32) ^ (k & 0xFFFFFFFFL);
  }

  /**
   * Same clamping and packing as longSequenceA. Each item rotates k by t's low five bits and then
   * runs two rounds on h and k.
   */
  public List<Long> longSequenceC(int count) {
    int h = state ^ count;
    int k = 235860460;
    int t = Integer.bitCount(h) ^ 0xE0EF1EC;
    List<Long> list = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int i = 0; i < len; i++) {
      int u = t - (t - t);
      t = u + ((u ^ k) - (u + u) * 753);
      int sh = t & 31;
      k = Integer.rotateLeft(k, sh);
      for (int j = 0; j < 2; j++) {
        h += ((h | t) ^ h & 0x382) - Integer.rotateLeft(t, sh);
        k -= (Integer.lowestOneBit(k) ^ k) + (k ^ k);
      }
      list.add(((long) (Integer.rotateLeft(k, 22) - t ^ h) << 32) ^ (k & 0xFFFFFFFFL));
    }
    return list;
  }

  /**
   * Each element's value feeds t through a rotation and k through its bit reversal. The resulting
   * keys are selection-sorted like those of sortMixedB.
   */
  public int[] sortMixedD(int[] a, boolean descending) {
    int mix = state;
    int k = 235860776;
    int t = Integer.reverseBytes(mix) ^ 0xE0EF328;
    int len = a == null ? 0 : Math.min(a.length, 32);
    int[] res = new int[len];
    for (int i = 0; i < len; i++) {
      int value = a[i];
      int u = t ^ (Integer.reverseBytes(mix) ^ t);
      Integer.rotateLeft(u, mix & 31);
      for (int j = 0; j < 2; j++) {
        u ^= (u | k) ^ u & 0x2CA ^ mix + u;
      }
      int w = k ^ u * mix;
      for (int j = 0; j < 2; j++) {
        int p = w - (mix ^ w);
        w = p - ((p | p) ^ p & 0xF7 ^ (state + p) * 231);
      }
      t = u ^ Integer.rotateRight(mix, value & 31);
      k = w - (Integer.reverse(value) ^ mix ^ mix >> (w & 31));
      res[i] = Integer.rotateLeft(k, 9) + t ^ mix;
    }
    // selection sort by key
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? res[j] > res[best] : res[j] < res[best]) {
          best = j;
        }
      }
      int tmp = res[i];
      res[i] = res[best];
      res[best] = tmp;
    }
    return res;
  }

  public int mixPairJ(int a, int b) {
    int m = b ^ a ^ state;
    int x = Integer.reverse(m) ^ 0xE0EF38D;
    for (int i = 0; i < 4; i++) {
      // The constant minus i is compared signed with m, so any negative m takes the else branch in
      // all four rounds.
      if (235860877 - i <= m) {
        x = x * state + (m + m);
      } else {
        m += Integer.lowestOneBit(i) ^ m;
      }
    }
    int st = state;
    int y = (x ^ st) + (st ^ 0xE0EF38D);
    int z = y + (Integer.rotateRight(235860877, m & 31) - (y - m));
    int w = m - (z + m) + (z << (a & 31) ^ 235860877 - state);
    return Integer.rotateLeft(235860877 + (w >> 13) ^ (z + w) * 249 + (Integer.reverse(a) ^ w), 13) + z ^ w;
  }

  /**
   * Same key and counting scheme as countTaggedA. k carries between items, so an item's tag
   * depends on the items before it.
   */
  public Map<String, Integer> countTaggedB(String[] items) {
    Integer.bitCount(state);
    int len = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    int k = 235861170;
    for (int i = 0; i < len; i++) {
      String s = items[i];
      // The low five bits of the item's hash set the shift. A null item gives 0, which makes p
      // equal k.
      int sh = (s == null ? 0 : s.hashCode()) & 31;
      int p = k << sh;
      int q = Integer.reverseBytes(p) ^ p;
      if (p >>> (q & 31) <= k) {
        q ^= p >> sh;
      } else {
        k = Integer.rotateRight(k, k & 31);
      }
      int st = state;
      int w = p + (k + st - (k - p));
      k ^= Integer.rotateLeft(q, st & 31) ^ q * k;
      Integer.reverseBytes(state);
      Integer.reverse(w);
      for (int j = 0; j < 4; j++) {
        w ^= state;
      }
      String key = (s == null ? "" : s.trim())
              + Integer.toHexString((Integer.rotateLeft(k, 27) ^ w ^ q) & 0x1F);
      Integer prev = map.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev;
      }
      map.put(key, count);
    }
    return map;
  }

  /**
   * Same contract as the other sequences. back runs from len - 1 down to 0 and sets a rotation
   * distance through u * back.
   */
  public List<Long> longSequenceD(int count) {
    int h = state ^ count;
    int k = 235860929;
    int t = Integer.reverse(h) ^ 0xE0EF3C1;
    List<Long> list = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int i = 0; i < len; i++) {
      int back = len - 1 - i;
      t += (Integer.lowestOneBit(state) ^ h) + (t ^ k);
      h += t - k;
      int u = k + (k + k);
      Integer.lowestOneBit(t);
      for (int j = 0; j < 4; j++) {
        h -= u ^ u;
      }
      for (int j = 0; j < 2; j++) {
        t = Integer.rotateRight(u, u * back & 31);
      }
      k = Integer.rotateRight(u, h & 31) + Integer.rotateLeft(t, t & 31);
      list.add(((long) (Integer.rotateLeft(k, 11) - t ^ h) << 32) ^ (k & 0xFFFFFFFFL));
    }
    return list;
  }

  /**
   * One output per element, up to 32. mix, t and k persist across elements, and sel picks one of
   * three adjustments to u or mix.
   */
  public int[] transformIntsB(int[] values) {
    int mix = state;
    int k = 235860938;
    int t = Integer.reverseBytes(mix) ^ 0xE0EF3CA;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int u = k - (Integer.rotateLeft(t, state & 31) ^ Integer.rotateRight(k, mix & 31));
      int st = state;
      // This is (mix + st) & 3. When sel is 0, mix -= mix sets mix to 0; when sel is 1, u ^= t +
      // t; when sel is 2 or 3, u takes the multiplied form.
      int sel = mix + st & 3;
      if (sel != 0) {
        u ^= sel != 1 ? (st + t) * 963 : t + t;
      } else {
        mix -= mix;
      }
      int sh = u & 31;
      int p = t ^ Integer.rotateRight(t, sh);
      int q;
      if ((Integer.lowestOneBit(u) ^ p) != p) {
        q = p ^ Integer.rotateRight(mix, state & 31);
        mix += Integer.rotateLeft(q, sh);
      } else {
        q = (p >>> (v & 31)) + (mix - u);
      }
      t = q + Integer.rotateLeft(mix, mix & 31);
      k = u * t - (u - v);
      out[i] = Integer.rotateLeft(k, 24) ^ mix ^ t;
    }
    return out;
  }

  /**
   * Each byte first updates k, then runs three rounds coupling s and k. The byte is mixed into s
   * through (b + s) * 475 before its output is cut to 8 bits.
   */
  public byte[] scrambleBytesC(byte[] bytes, int seed) {
    int s = seed ^ state;
    int k = 235861155;
    int t = Integer.reverse(s) ^ 0xE0EF4A3;
    int len = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = bytes[i];
      k -= k >> (s & 31) ^ ((t | k) ^ t & 0x7C);
      for (int j = 0; j < 3; j++) {
        int p = s ^ (k + s) * 957;
        s = k + p - (p + t);
      }
      t += Integer.reverse(s) ^ s;
      s += (b + s) * 475 ^ ((s | s) ^ s & 0x29B);
      out[i] = (byte) (Integer.rotateLeft(k, 8) - t ^ s);
    }
    return out;
  }

  /**
   * Same clamping and packing. i's bit-reversal is mixed into t, so equal seeds still give
   * differing items.
   */
  public List<Long> longSequenceE(int count) {
    int h = state ^ count;
    int k = 235860513;
    int t = Integer.reverse(h) ^ 0xE0EF221;
    List<Long> list = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int i = 0; i < len; i++) {
      t += (state + h) * 255 + (Integer.reverse(i) ^ t);
      int n = 1;
      // This loop runs once, with n = 0 inside the body, so (t | n) in the else branch reduces to
      // t.
      while (n-- > 0) {
        if ((k + t) * 973 != h) {
          h = (h + h) * 123 ^ ((k | h) ^ k & 0x3B3);
        } else {
          h ^= ((t | n) ^ t & 0xBB) + (Integer.reverse(k) ^ t);
        }
      }
      int u = Integer.bitCount(state) ^ t;
      k = u - ((h >> (state & 31)) + Integer.rotateLeft(h, u & 31));
      list.add(((long) (Integer.rotateLeft(k, 28) + t ^ h) << 32) ^ (k & 0xFFFFFFFFL));
    }
    return list;
  }

  /**
   * Splits the first 64 characters, read in reverse, into pieces; a piece closes whenever two
   * derived bits are both zero. The pieces therefore hold reversed text, and joining them in order
   * gives the reversed prefix. For example, "abc" split after its first read character becomes
   * ["c", "ba"]. Empty or null text gives an empty array.
   */
  public String[] splitString(String text) {
    int mix = state;
    int k = Integer.reverse(mix) ^ 0xE0EF41F;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      int u = k - ((Integer.bitCount(k) ^ mix) - (Integer.bitCount(mix) ^ mix));
      for (int j = 0; j < 2; j++) {
        u = u - (Integer.rotateLeft(235861023, u & 31) ^ mix * 235861023) ^ 0xE0EF41F
                ^ Integer.rotateLeft(235861023, mix & 31);
      }
      k = u + (Integer.rotateLeft(mix, state & 31) + (u + mix) * 63)
              ^ Integer.rotateRight(235861023, state & 31);
      // The character is appended before the split test, so every closed piece holds at least one
      // character.
      builder.append(c);
      // close the current piece when the derived bits allow it
      if (((Integer.rotateLeft(235861023, 1) ^ mix ^ k) & 6) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Emits any leftover characters as a final piece and never adds an empty string.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  public byte[] scrambleBytesD(byte[] bytes, int seed) {
    int s = seed ^ state;
    Integer.reverseBytes(s);
    int len = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = bytes[i];
      int st = state;
      int p = s * st;
      int q = (p | st) ^ p & 0xDE;
      int r = p + (q - st + ((s | p) ^ s & 0x5D));
      int sh = b & 31;
      // This is (q >> sh) & 3 with sh = b & 31, so a negative byte such as -1 shifts by 31.
      switch (q >> sh & 3) {
        case 0 -> s ^= r - st;
        case 1 -> r = (Integer.lowestOneBit(q) ^ q) + (Integer.reverse(state) ^ s);
        case 2 -> r -= (q | st) ^ q & 0x3AC ^ Integer.rotateRight(r, s & 31);
        default -> s -= r >> sh;
      }
      out[i] = (byte) (Integer.rotateLeft(q, 10) + r ^ s);
    }
    return out;
  }

  /**
   * Each byte runs four rounds on t and then derives u, p and q. The byte enters through
   * Integer.bitCount(b), so bytes with the same number of set bits contribute equally at that
   * step.
   */
  public byte[] scrambleBytesE(byte[] bytes, int seed) {
    int s = seed ^ state;
    int k = 235860359;
    int t = Integer.reverse(s) ^ 0xE0EF187;
    int len = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = bytes[i];
      for (int j = 0; j < 4; j++) {
        if (((k | j) ^ k & 0xB8) != s) {
          t ^= k * s + (s - state);
        } else {
          t -= (t + s) * 41 ^ ((state | t) ^ t & 0x216);
        }
      }
      int u = t - (t + k);
      Integer.highestOneBit(s);
      Integer.rotateRight(u, state & 31);
      Integer.rotateLeft(u, state & 31);
      for (int j = 0; j < 4; j++) {
        u = k - state - s * s;
      }
      int p = k ^ Integer.rotateLeft(u, s & 31);
      int q = u + state * u;
      k = p ^ (Integer.bitCount(b) ^ q);
      t = q + ((state | k) ^ k & 0x8E);
      out[i] = (byte) (Integer.rotateLeft(k, 27) + t ^ s);
    }
    return out;
  }

  public int mixIntD(int a) {
    // A fresh MixHasher2 is created on every call. Its result w replaces a as the mixing input,
    // and w's low five bits set the shift used below.
    int w = new MixHasher2().mixInt(a);
    int v = state ^ w;
    int x = Integer.reverseBytes(v) ^ 0xE0EF314;
    int y = 235860756 - ((0xE0EF314 | v) ^ 4 ^ Integer.rotateLeft(235860756, v & 31));
    int sh = w & 31;
    if (v >> sh > y) {
      y ^= x + x;
      x += (v >>> sh) + (Integer.reverseBytes(state) ^ v);
    } else {
      v ^= state + v;
    }
    int shX = x & 31;
    int p = y + (w + x - (v >> (v & 31))) - Integer.rotateRight(x, shX);
    for (int i = 0; i < 3; i++) {
      v = p >>> shX;
    }
    return Integer.rotateLeft(p, 4) - x ^ v;
  }
}
