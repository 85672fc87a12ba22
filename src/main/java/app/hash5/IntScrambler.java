/*
 * Supplies deterministic, non-cryptographic mixing routines that turn ints, int pairs, arrays,
 * strings, byte arrays, doubles, matrices and string maps into scrambled values, packed long
 * digests, sorted arrays, hash buckets or chunk lists. Each mixing method copies the public
 * mutable seed into its own local words and never writes it back, so calls do not affect one
 * another, but assigning seed changes every later result. Inputs are capped (64 characters, 32
 * array elements, 16x16 matrix cells), null inputs give empty or initial-state results, and all
 * int arithmetic wraps silently. The one other class of this program in use is HashMixer4, which
 * scrambleInt builds on each call to pre-mix its argument.
 */
package app.hash5;

import app.hash112.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method allocates the list, array, map or builder it returns, so the caller owns every
 * returned object and nothing is shared between calls.
 */
public final class IntScrambler {

  // Base key mixed into every routine
  public int seed = 507181;

  // Fixed key; not used by the mixing routines
  public final long baseKey;

  /**
   * Only baseKey is set here; seed keeps its field initializer value until a caller assigns it.
   */
  public IntScrambler() {
    baseKey = 65626461L;
  }

  /**
   * Produces up to 64 mixed longs; the count is the salt clamped to [0, 64].
   */
  public List<Long> mixToLongList(int salt) {
    // salt is used twice: xored with seed to form the first key k, and clamped below to give the
    // number of outputs.
    int k = seed ^ salt;
    int bits = Integer.bitCount(k);
    int x = 65627025;
    int p = bits ^ 0x3e96391;

    List<Long> out = new ArrayList<Long>();
    // Clamping sets the count: salt = 100 yields 64 values, salt = 3 yields 3, and any salt of 0
    // or less returns an empty list.
    int n = Math.min(64, Math.max(0, salt));

    for (int i = 0; i < n; i++) {
      // rev runs down while i runs up; with n = 3 it takes 2, 1, 0, so each position mixes in its
      // own distance from the end.
      int rev = n - 1 - i;
      int prod = seed * k;
      int shift = k & 0x1f;
      int h = prod + Integer.rotateRight(x, shift);
      p ^= (k + rev) * 147;
      int c;
      // The branch picks how c is built; only the first path also replaces p, so p is a running
      // xor accumulator on some rounds and is reset from k and h on others.
      if (Integer.rotateLeft(p, p & 0x1f) >= k) {
        p = k + k - (Integer.bitCount(rev) ^ h);
        c = (k + h) * 807 - (seed ^ h);
      } else {
        c = (k ^ Integer.lowestOneBit(rev)) + (h << shift);
      }
      x = c ^ h;
      int rounds = 2;
      do {
        x -= (x | x) ^ x & 0xce ^ Integer.rotateRight(x, seed & 0x1f);
      } while (--rounds > 0);
      // & binds tighter than ^ and x ^ x is 0, so the next round's k is (seed | x) ^ (x & 0x3df),
      // rebuilt from seed and x alone.
      k = (seed | x) ^ x & 0x3df ^ (x ^ x);

      // Packs two words into one long: the high 32 bits are (rotateLeft(x,15) + p) ^ k and the low
      // 32 bits are x masked to its unsigned value; without the 0xffffffffL mask a negative x
      // would sign-extend, so x = -1 would xor all ones into the high word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 15) + p ^ k) << 32 ^ x & 0xffffffffL));
    }
    return out;
  }

  /**
   * Running difference of mixed longs, one per element (up to 32).
   */
  public long[] mixToLongArray(int[] xs) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int x = 65626919;
    int h = reverse ^ 0x3e96327;
    // Only the first 32 elements are read; null or empty input returns a zero-length array.
    int n = xs == null ? 0 : Math.min(xs.length, 32);

    long[] out = new long[n];
    long chain = 0L;

    for (int i = 0; i < n; i++) {
      int value = xs[i];
      int t = h * h + (x ^ state);
      int rounds = 4;
      do {
        // Four rounds feed x from state and t and then state from the byte-reversed x; x, state
        // and h all carry into the next element, so each output depends on every earlier round.
        x += (state >>> (state & 0x1f)) + (Integer.lowestOneBit(seed) ^ t);
        state ^= (Integer.reverseBytes(x) ^ state) - ((x | state) ^ x & 0x53);
      } while (--rounds > 0);
      int u = t + (t + state ^ ((t | t) ^ t & 0xee));
      for (int j = 0; j < 3; j++) x ^= x + state;
      h = u ^ Integer.rotateRight(u, state & 0x1f);
      // chain is subtracted from, so out[i] is the negated wrapping sum of the packed words for
      // elements 0..i: packed words 5 then 7 give out = {-5, -12}.
      chain -= (long) (Integer.rotateLeft(x, 30) + h ^ state) << 32 ^ x & 0xffffffffL;

      out[i] = chain;
    }
    return out;
  }

  /**
   * Keyed byte mixer over the first 32 bytes of in; the key enters only through the starting q,
   * while q, u and x carry from byte to byte, so each output byte depends on all earlier input
   * bytes; null input returns an empty array.
   */
  public byte[] mixBytes(byte[] in, int key) {
    int q = key ^ seed;
    int reverse = Integer.reverse(q);
    int x = 65626774;
    int u = reverse ^ 0x3e96296;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = in[i];

      for (int s = 3; s > 0; s--) {
        int sq = q * q;
        u = sq ^ (x ^ x) - q * sq;
      }

      // b is a signed byte, so an input byte of 0xFF adds -1 here rather than 255.
      q = ((q + u) * 637 ^ u + seed) + (b + u);

      int z = x + (u << (u & 0x1f) ^ u >> (seed & 0x1f))
            ^ (Integer.reverse(seed) ^ q ^ ((u | q) ^ u & 0x126));

      x = z - (z ^ u ^ ((seed | u) ^ u & 0x1e7));

      // The cast keeps only the low 8 bits of the mixed int, so the output has exactly the capped
      // input length.
      out[i] = (byte) (Integer.rotateLeft(x, 27) + u ^ q);
    }
    return out;
  }

  /**
   * Digests up to 16x16 values of a jagged matrix; null rows are skipped.
   */
  public long digest2d(int[][] m) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 65627001;
    int c = reverseBytes ^ 0x3e96379;
    // Caps the rows at 16 and, below, each row's columns at 16; rows may differ in length, so
    // {{1,2,3},{4}} visits four values.
    int rows = m == null ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] r = m[i];
      // A null row is skipped without touching any state, so it digests the same as an empty row.
      if (r == null) continue;
      int cols = Math.min(r.length, 16);

      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        int t = x - (((c | seed) ^ c & 0x123) - (c + c));
        c ^= (state >> (seed & 0x1f)) - Integer.rotateLeft(t, seed & 0x1f);
        int shift = v & 0x1f;
        state -= Integer.rotateRight(state, shift);

        // v reaches the state through its low five bits as a rotation amount and, on this path
        // only, through (v + state) * 509; the else path shifts c right by state's low five bits.
        if (t << (t & 0x1f) <= state) {
          t += (v + state) * 509;
          state ^= Integer.rotateRight(c, shift);
        } else {
          c = c >> (state & 0x1f) ^ (c ^ c);
        }

        x = t ^ ((t | state) ^ t & 0x114 ^ (seed ^ t));
      }
    }

    // High word (rotateLeft(x,27) + c) ^ state, low word x as unsigned bits; a null or empty
    // matrix returns this packing of the starting values.
    return (long) (Integer.rotateLeft(x, 27) + c ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Digests a long[]; only its length (up to 32) affects the result.
   */
  public long digestLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 65626860;
    int c = reverseBytes ^ 0x3e962ec;
    // The count is capped at 32, so arrays of 32 and of 40 elements produce the same digest.
    int n = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      long v = values[i];
      int t = c + ((Integer.reverseBytes(seed) ^ state) - (seed ^ c));

      int k = 2;
      do {
        // The do/while runs with k = 2 and then k = 1, testing the wrapping products (h + 2) * 83
        // and (h + 1) * 83 against 13.
        if ((h + k) * 83 > 13) h += (seed + t) * 645;
        else t -= (Integer.bitCount(state) ^ h) + (state + k);
      } while (--k > 0);

      h -= state ^ t;
      int x = state + state - (t + state) * 763;

      for (int r = 3; r > 0; r--) {
        x ^= (seed | state) ^ state & 0xfa;
        state ^= x * x + (h + h) * 515;
      }

      c = ((h | state) ^ h & 0x139) + (x + h) * 347 + x;
    }

    // Packs (rotateLeft(h,19) + c) ^ state into the high word and h's unsigned bits into the low
    // word; null or empty input returns the packing of the initial values.
    return (long) (Integer.rotateLeft(h, 19) + c ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * int -> int : deterministic scramble
   */
  public int mixIntFold(int v) {
    int k = seed ^ v;
    int bits = Integer.bitCount(k);
    int y = 65627073;
    int c = bits ^ 0x3e963c1;

    // t folds k, v and c together and is rotated by seed's low five bits; the branch below
    // compares it with c ^ seed to choose how a starts.
    int t = Integer.rotateLeft(k - (65627073 + v + (65627073 + c)), seed & 0x1f);

    int a;
    if ((c ^ seed) < t) {
      y = 0x3e963c1 ^ t << (seed & 0x1f);
      a = t + (c - seed ^ c >> (y & 0x1f));
    } else {
      a = (c + c) * 691 ^ (Integer.reverse(seed) ^ 0x3e963c1);
    }

    // The test reads only y and c, and c is fixed while y changes only on the first path, so once
    // the second path runs every remaining round takes it too.
    for (int i = 0; i < 4; i++) {
      if ((Integer.highestOneBit(y) ^ c) < c) {
        int d = Integer.lowestOneBit(v) ^ y;
        y = y - seed + d;
      } else {
        a += (Integer.lowestOneBit(a) ^ c) + y * a;
      }
    }

    // Java precedence makes this (rotateLeft(y,22) + c) ^ (a + (v ^ c ^ (y * c))).
    return Integer.rotateLeft(y, 22) + c ^ a + (v ^ c ^ y * c);
  }

  /**
   * int -> int : pre-mixes the value with HashMixer4, then scrambles it.
   */
  public int scrambleInt(int v) {
    // A new HashMixer4 is built on every call; its result y then enters x, t and the final
    // expression.
    int y = new HashMixer4().mixInt(v);
    int x = seed ^ y;
    int r = Integer.bitCount(x) ^ 0x3e96242;

    for (int i = 0; i < 2; i++) {
      // The condition depends only on seed, so both rounds take the same path; on the else path x
      // loses 65626690 in the first round and 65626690 >>> 1 in the second.
      if ((seed ^ 0x3e96242) == 18) x ^= Integer.rotateRight(r, r & 0x1f) + x * 65626690;
      else x -= 65626690 >>> (i & 0x1f);
    }

    int t = x - (65626690 - y ^ (65626690 + r) * 359);
    // Parses as (y + r) ^ t ^ (rotateLeft(t >> shift, 31) + r), where the arithmetic shift keeps
    // t's sign bit.
    return y + r ^ t ^ Integer.rotateLeft(t >> (seed & 0x1f), 31) + r;
  }

  /**
   * int[] -> int : last index whose mixed value equals the target, or -1
   */
  public int indexOfMatch(int[] arr, int target) {
    int bits = Integer.bitCount(seed ^ target);
    int x = 65627143;
    int a = bits ^ 0x3e96407;

    // Only indices 0..31 are searched, so a match at index 40 is never reported.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int ans = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = a - v + (a ^ x ^ seed + x);
      x -= (Integer.lowestOneBit(a) ^ t) - (t + x) * 685;

      // op reads the two bits of a starting at the position given by v's low five bits and picks
      // one of four updates to a; op = 3 takes the default.
      int op = a >>> (v & 0x1f) & 3;
      switch (op) {
        case 0: a = Integer.rotateLeft(a, a & 0x1f); break;
        case 1: a = t + x; break;
        case 2: a += x + v; break;
        default: a ^= (a + v) * 279 ^ ((x | t) ^ x & 0x228);
      }

      // After the three passes a equals t - seed, and x has gained the switch's a + v once and (t
      // - seed) + v twice.
      for (int j = 3; j > 0; j--) {
        x += a + v;
        a = t - seed;
      }

      int twist = Integer.rotateLeft(x, 8) ^ t ^ a;
      // ans is overwritten on every match, so the last matching index wins: matches at 2 and 5
      // return 5, and no match, null or empty input return -1.
      if (twist == target) ans = i;
    }
    return ans;
  }

  /**
   * int[] -> int[] : one mixed value per element, selection-sorted
   * (descending when directionFlag is set, ascending otherwise)
   */
  public int[] sortMixedAsc(int[] arr, boolean directionFlag) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 65626794;
    int y = bits ^ 0x3e962aa;

    // Only the first 32 elements count, so the output has at most 32 values.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int d = state - (y ^ y ^ (x + state) * 985);
      int rounds = 2;
      do {
        if (x >>> (x & 0x1f) > d) x *= d;
        else x ^= y * y - (Integer.reverseBytes(x) ^ x);
      } while (--rounds > 0);

      x ^= y >> (x & 0x1f);
      int k = d - ((y | y) ^ y & 0x24a);
      y ^= (Integer.reverse(y) ^ x) + Integer.rotateLeft(y, x & 0x1f);
      int shift = y & 0x1f;
      state = k + (x * k - Integer.rotateLeft(k, shift));
      Integer.rotateLeft(state, shift);

      for (int t = 0; t < 2; t++) y += seed;

      // out[i] is (rotateLeft(x,8) ^ state ^ y) taken after this element's rounds; the three words
      // carry into the next element.
      out[i] = Integer.rotateLeft(x, 8) ^ state ^ y;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass scans the unsorted tail for the smallest value (largest when directionFlag is
      // true) and swaps it into slot i; strict comparison keeps the first of equal values, and {5,
      // 2, 9} ascending becomes {2, 5, 9} after the first swap.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (directionFlag ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * int[] -> int[] : one mixed value per element, insertion-sorted
   * (descending when directionFlag is set, ascending otherwise)
   */
  public int[] insertionSortMixed(int[] arr, boolean directionFlag) {
    int state = seed;
    int x = Integer.bitCount(state) ^ 0x3e963bf;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      Integer.rotateLeft(x, state & 0x1f);
      // state is rebuilt from seed and x at every element rather than carried over, so x is the
      // only word linking one element to the next.
      state = (seed | x) ^ x & 0x24c ^ ((0x3e963bf | x) ^ 0x124);

      for (int s = 3; s >= 0; s--) {
        // The counter s goes 3, 2, 1, 0; when state - 65627071 equals it, state is reduced instead
        // of x.
        if (state - 65627071 != s) x -= state ^ x;
        else state -= (seed | state) ^ state & 0x10e;
      }

      for (int t = 4; t > 0; t--) {
        state += (x | 0x3e963bf) ^ x & 0x2a7;
      }

      out[i] = Integer.rotateLeft(65627071, 3) ^ state ^ x;
    }

    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Moves larger values (smaller when directionFlag is true) one slot right until key's place
      // is found; strict comparison keeps equal values in order, and {3, 1, 2} ascending becomes
      // {1, 3, 2} and then {1, 2, 3}.
      while (j >= 0 && (directionFlag ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * int[] -> int : find last index matching mixed-equality, or -1
   */
  public int lastIndexOfMatch(int[] arr, int target) {
    int k = seed ^ target;
    int bits = Integer.bitCount(k);
    int y = 65627293;
    int q = bits ^ 0x3e9649d;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int ans = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // k starts as seed ^ target and is replaced at every element, so target reaches later
      // elements only through the carried k and y.
      int t = y + (k + v ^ y - seed);
      int w = k + t * k;
      int u = t - ((t ^ seed) - (q ^ w));
      y = u + (w + u);
      k = w >> (w & 0x1f) ^ (q + v) * 199;

      for (int j = 0; j < 1; j++) {
        // The loop runs once with j = 0, and Integer.reverseBytes(0) is 0, so the test is
        // effectively q != y.
        if ((Integer.reverseBytes(j) ^ q) != y) k -= Integer.reverse(v) ^ y;
        else y += k ^ q ^ k + j;
      }

      int back = Integer.rotateLeft(y, 7) + q ^ k;
      // Later matches overwrite earlier ones, so the highest matching index below 32 is returned,
      // or -1.
      if (back == target) ans = i;
    }
    return ans;
  }

  /**
   * int[] -> Map<Integer, List<Integer>> : walks the values from the end and
   * buckets them into 14 buckets by mixed value
   */
  public Map<Integer, List<Integer>> bucketByHashLinked(int[] arr) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int x = 65627007;
    int q = reverse ^ 0x3e9637f;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      // Reads the capped elements backward: {10, 20, 30} is visited as 30, 20, 10, and for a
      // 40-element array elements 31 down to 0, so each bucket lists values in reverse input
      // order.
      int v = arr[n - 1 - i];

      int t = (x - (state - seed - state * x) ^ Integer.bitCount(q)) - (q + v);
      x = t ^ state + t;

      // The low two bits of q ^ x choose the update; results 2 and 3 both take the default.
      switch ((q ^ x) & 3) {
        case 0: state -= x - seed; break;
        case 1: x = (state ^ q) + (x ^ state); break;
        default: state ^= x - q;
      }

      int mixed = Integer.rotateLeft(x, 15) - q ^ state;
      // Clearing the sign bit keeps the remainder in 0..13: mixed = -1 becomes 2147483647, whose
      // remainder mod 14 is 1.
      int bucket = (mixed & 0x7fffffff) % 14;

      // Lists are created on first use, so only buckets that received a value appear, ordered by
      // when each was first hit.
      List<Integer> bucketList = map.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<Integer>();
        map.put(bucket, bucketList);
      }
      // The stored entry is v ^ q rather than v; q never changes during the call, so xoring with
      // the same q recovers v.
      bucketList.add(Integer.valueOf(v ^ q));
    }
    return map;
  }

  /**
   * String -> String : maps the reversed input (up to 64 chars) to printable characters
   */
  public String mixString(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int p = 65626575;
    int t = reverse ^ 0x3e961cf;

    if (s == null) s = "";
    // Only the first 64 characters are used, read from the last of them backward, so "abc" is
    // processed as c, b, a.
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      int g = t + (t - seed - (p - seed));
      state -= ((seed | p) ^ p & 0x109) + Integer.rotateLeft(g, c & 0x1f);

      for (int j = 0; j < 3; j++) {
        state = state + (p << (seed & 0x1f)) ^ (Integer.bitCount(seed) ^ g ^ g + p);
      }

      // (c + state) * 819 is a wrapping product; when it falls below 7, p becomes 0, and since p
      // changes only here and p += seed * p keeps 0 at 0, p stays zero for the rest of the call.
      if ((c + state) * 819 >= 7) {
        g -= Integer.rotateRight(state, state & 0x1f);
        p += seed * p;
      } else {
        p -= p;
      }

      t = g - ((p + g) * 961 - (seed + g));

      // Six masked bits plus 32 give a code from 32 to 95, space through underscore; a masked
      // value of 33 yields 'A'.
      sb.append((char) (((Integer.rotateLeft(p, 30) + t ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * String + int -> int : keyed hash of up to 64 characters
   */
  public int hashString(String s, int key) {
    int k = key ^ seed;
    int reverse = Integer.reverse(k);
    int g = 65626814;
    int x = reverse ^ 0x3e962be;

    if (s == null) s = "";
    // Characters are read forward and only the first 64 count, so strings sharing their first 64
    // characters hash alike, and null hashes like "".
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      if (g - c == k) {
        k ^= x;
        g ^= x << (c & 0x1f);
      } else {
        g += k - c ^ x - k;
      }

      // k appears on both sides of the xor, so k becomes Integer.reverse(g), discarding its
      // previous value.
      k ^= Integer.reverse(g) ^ k;
      int r = Integer.rotateLeft(x, seed & 0x1f);

      for (int j = 0; j < 3; j++) {
        // The test reads only k and seed, which this loop does not change, so all three passes
        // take one path; on the else path g is rotated three times by r's low five bits.
        if (Integer.rotateLeft(k, seed & 0x1f) == 27) g -= Integer.highestOneBit(seed) ^ g;
        else g = Integer.rotateLeft(g, r & 0x1f);
      }

      x = r + ((r ^ r) - (r >> (g & 0x1f)));
    }
    // The result combines the rotated g with the final k and x; empty input returns this mix of
    // the starting values.
    return Integer.rotateLeft(g, 29) ^ k ^ x;
  }

  /**
   * int[] -> int[] : one mixed value per element (up to 32)
   */
  public int[] mixArray(int[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int g = 65627333;
    int k = bits ^ 0x3e964c5;

    // Only the first 32 elements count, and null input returns an empty array.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int x = state + (state << (g & 0x1f));
      g += k >>> (seed & 0x1f);
      int s = x - (seed + x) * 361;

      // Four rounds alternate g and k, each feeding the other, while s stays fixed for the
      // element.
      for (int j = 0; j < 4; j++) {
        g += k ^ s;
        k = k - g ^ Integer.rotateRight(g, s & 0x1f);
      }

      state = s - ((s | s) ^ s & 0x3b1 ^ ((g | k) ^ g & 0x307));

      // Parses as (rotateLeft(g,2) + k) ^ state; g, k and state carry into the next element.
      out[i] = Integer.rotateLeft(g, 2) + k ^ state;
    }
    return out;
  }

  /**
   * int[] -> Map<Integer, List<Integer>> : buckets the values into 14 buckets by mixed value
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 65626615;
    int h = bits ^ 0x3e961f7;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int val = arr[i];

      int t = x ^ (state ^ val ^ x * state);

      for (int s = 4; s > 0; s--) {
        // The test is re-evaluated each round because the else path replaces state with (state +
        // state) * 301, a wrapping product that can change sign and switch paths.
        if (state * seed <= 12) h += state >>> (h & 0x1f);
        else state = (state + state) * 301;
      }

      int w = h & 0x313 ^ (h | val) ^ state + seed;
      int u;
      // state + t < t holds when state is negative and the sum does not wrap, or when state is
      // positive and the sum wraps: state = 1, t = Integer.MAX_VALUE gives Integer.MIN_VALUE,
      // which is less than t.
      if (state + t < t) {
        u = t ^ (Integer.bitCount(state) ^ t);
        w += seed + u + (state ^ state);
      } else {
        u = t - (((state | seed) ^ state & 0x3e3) - (t ^ val));
      }

      x = u ^ (w + state ^ (seed + u) * 825);
      h = w ^ (w + w ^ state >> (w & 0x1f));

      int mixed = Integer.rotateLeft(x, 27) ^ state ^ h;
      // The sign-cleared remainder lies in 0..13: mixed = -1 gives 2147483647 % 14 = 1.
      int bucket = (mixed & 0x7fffffff) % 14;

      List<Integer> bucketList = map.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<Integer>();
        map.put(bucket, bucketList);
      }
      // The stored entry is val ^ h using this element's h, so each entry carries its own mask.
      bucketList.add(Integer.valueOf(val ^ h));
    }
    return map;
  }

  /**
   * Map<String,String> -> Map<String,String> : rename keys deterministically
   * (salt + key + mixed hex suffix)
   */
  public Map<String, String> prefixMapKeys(Map<String, String> src, String salt) {
    int state = seed;
    int r = Integer.reverseBytes(state) ^ 0x3e9652a;
    Map<String, String> out = new LinkedHashMap<String, String>();

    // A null map returns a new empty map, and a null salt becomes an empty prefix.
    if (src == null) return out;
    if (salt == null) salt = "";

    for (Map.Entry<String, String> e : src.entrySet()) {
      // String.valueOf turns a null key, and below a null value, into the text "null".
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();

      // state and r carry from entry to entry, so a key's suffix depends on every entry before it
      // in src's iteration order.
      int u = state ^ (state ^ h) + r * 65627434;
      int w = r - u * u;

      for (int t = 0; t < 3; t++) {
        u = w - h - (u ^ Integer.lowestOneBit(w));
        w += w * w;
      }

      int z = u - (Integer.rotateRight(u, 10) - (u - 65627434));
      r = w + z * z;
      state = z + Integer.rotateRight(z, seed & 0x1f);

      // toHexString writes the unsigned value in lowercase hex without leading zeros, one to eight
      // digits: 255 becomes "ff".
      String mapped = salt + key + Integer.toHexString(Integer.rotateLeft(65627434, 4) ^ state ^ r);
      // If two mapped keys coincide, the later put replaces the value while the key keeps its
      // first position in the LinkedHashMap.
      out.put(mapped, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * int -> int : avalanche-like mix
   */
  public int mixValue(int v) {
    int vv = seed ^ v;
    int seedMix = Integer.reverseBytes(vv) ^ 0x3e963d9;
    // * binds tighter than ^, so q is vv ^ (65627097 * seed).
    int q = vv ^ 65627097 * seed;
    int t = 0x3e963d9 ^ (seed + q) * 539;
    // Parses as ((q ^ (seedMix + ...)) + ((t >> (t & 0x1f)) + (t - t))) ^ (q ^ rotateLeft(t, 2)).
    return (q ^ seedMix + (seedMix - v - (Integer.lowestOneBit(v) ^ seedMix))) + ((t >> (t & 0x1f)) + (t - t))
        ^ (q ^ Integer.rotateLeft(t, 2));
  }

  /**
   * int -> int : folding mix
   */
  public int foldInt(int v) {
    int reverse = Integer.reverse(seed ^ v);
    int acc = 65626707;
    int seedMix = reverse ^ 0x3e96253;
    int c = seedMix + 125;

    for (int i = 0; i < 4; i++) {
      // acc appears on both sides of the xor, so each round leaves acc equal to (c * 829) ^
      // seedMix.
      acc ^= c * 829 ^ (seedMix ^ acc);
    }

    int mask = seedMix | v;
    int t = acc - ((seedMix + acc) * 25 + (seedMix & 0x21c ^ mask));
    int w = t ^ t - v;

    for (int k = 0; k < 4; k++) {
      // When seedMix ^ w differs from the round number k, w loses (125 * w) ^ (seedMix & 0x1a9 ^
      // mask); when they are equal it loses w ^ k.
      w -= (seedMix ^ w) != k ? 125 * w ^ (seedMix & 0x1a9 ^ mask) : w ^ k;
    }

    int z = 0x7d ^ ((w | seedMix) ^ w & 0x18a) - (125 + w);
    // Parses as rotateLeft(w, 11) ^ z ^ (seedMix - (v ^ z)).
    return Integer.rotateLeft(w, 11) ^ z ^ seedMix - (v ^ z);
  }

  /**
   * int[] -> int : last index whose mixed value equals targetMix, or -1
   */
  public int findSlotIndex(int[] arr, int targetMix) {
    int m = seed ^ targetMix;
    int reverse = Integer.reverse(m);
    int u = 65627229;
    int z = reverse ^ 0x3e9645d;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int ans = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int shift = z & 0x1f;
      int t = u + (Integer.rotateRight(z, shift) - m * v);
      int w = t ^ (Integer.bitCount(t) ^ m) - (t >>> (m & 0x1f));

      int k;
      // The low two bits of the wrapping product w * v choose how k is formed; 2 and 3 share the
      // default.
      switch (w * v & 3) {
        case 0:
          k = Integer.rotateRight(w, w & 0x1f) ^ Integer.rotateRight(m, v & 0x1f);
          break;
        case 1:
          k = Integer.rotateLeft(z, shift);
          break;
        default:
          k = (m << (seed & 0x1f)) + (w >> (seed & 0x1f));
      }

      z = Integer.rotateRight(m, shift);
      // z - z is 0, so u takes k directly.
      u = k - (z - z);
      for (int y = 0; y < 2; y++) {
        if ((z ^ y) != 11) z -= Integer.rotateRight(m, z & 0x1f);
        else u += m - u;
      }

      int u0 = Integer.rotateLeft(u, 20) - z ^ m;
      // Later matches overwrite earlier ones, so the last matching index among the first 32 is
      // returned, or -1.
      if (u0 == targetMix) ans = i;
    }
    return ans;
  }

  /**
   * int[] -> long[] : running fold, like a stream digest
   */
  public long[] cumulativeMix(int[] arr) {
    int c = seed;
    int reverseBytes = Integer.reverseBytes(c);
    int d = 65627060;
    int g = reverseBytes ^ 0x3e963b4;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long chain = 0L;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      Integer.rotateLeft(d, seed & 0x1f);

      for (int f = 0; f < 4; f++) d += c * c + (seed + d);

      // v enters here alone, subtracted from d alongside g and a rotation of c.
      d -= g + (d ^ g) + v - Integer.rotateRight(c, c & 0x1f);
      g = Integer.highestOneBit(d) ^ d;
      c += c * c ^ d + d;

      for (int k = 0; k < 3; k++) {
        // Each pass compares the byte-reversed d xored with g against g, either scaling d by seed
        // or xoring in c * g.
        if ((Integer.reverseBytes(d) ^ g) <= g) d += seed * d ^ (Integer.highestOneBit(g) ^ d);
        else d ^= c * g + ((d | k) ^ d & 0x322);
      }

      // chain is added to, so out[i] is the wrapping sum of the packed words for elements 0..i:
      // packed words 5 then 7 give {5, 12}.
      chain += (long) (Integer.rotateLeft(d, 26) + g ^ c) << 32 ^ d & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * byte[] + int -> byte[] : keyed byte mixer (up to 32 bytes)
   */
  public byte[] mixBytesWithKey(byte[] bytes, int key) {
    int k = key ^ seed;
    int u = Integer.reverse(k) ^ 0x3e9619e;

    // Only the first 32 bytes are mixed; null input returns an empty array.
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = bytes[i];

      int t = k ^ ((u | u) ^ u & 0x11f) ^ u ^ ((seed | 0x3e9619e) ^ 0x184);
      int s = (u ^ (Integer.reverseBytes(65626526) ^ 0x3e9619e)) - Integer.rotateLeft(65626526, t & 0x1f);
      // t - t is 0, so the test is 0 <= t: a non-negative t adds highestOneBit(s) ^ 0x3e9619e, and
      // a negative t adds 65626526 + t.
      u = s + (t - t <= t ? Integer.highestOneBit(s) ^ 0x3e9619e : 65626526 + t);
      // b is sign-extended, so input byte 0x80 enters as -128.
      k = t - (t - b ^ (seed + u) * 537);

      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(65626526, 20) + u ^ k);
    }
    return out;
  }

  /**
   * int -> int : shift-and-xor mix
   */
  public int mixIntShift(int v) {
    int k = v ^ seed;
    int g = 0x3e96480 ^ Integer.bitCount(k);
    Integer.rotateLeft(g, seed & 0x1f);
    int t = k + g;

    // The loop runs once; t is computed before g, and g then absorbs k ^ t.
    for (int i = 0; i < 1; i++) {
      t = k - t ^ g >>> (k & 0x1f);
      g ^= k ^ t;
    }

    // Parses as k ^ (((seed | g) ^ (g & 0x19b)) - ((k | k) ^ (k & 0x3cd))) ^ rotateLeft(...) ^ g.
    return k ^ ((seed | g) ^ g & 0x19b) - ((k | k) ^ k & 0x3cd)
        ^ Integer.rotateLeft((g >> (t & 0x1f)) - (g - k), 6) ^ g;
  }

  /**
   * int + int -> int : mix a "pair"
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    int bits = Integer.bitCount(x);
    int h = 65626617;
    int c = bits ^ 0x3e961f9;

    // When c - x equals 21, x and c are adjusted and h keeps its start value; otherwise x and c
    // stay and h is rebuilt from them.
    if (c - x == 21) {
      x -= a ^ 0x3e961f9;
      c ^= Integer.highestOneBit(x) ^ 0x3e961f9;
    } else {
      h = 65626617 - ((x + c) * 101 + Integer.rotateRight(65626617, 25));
    }

    // h is fixed here, so each of the three rounds adds Integer.reverse(h) ^ c to the current c.
    for (int i = 0; i < 3; i++) c += Integer.reverse(h) ^ c;

    int z = ((c + c) * 75 ^ c >>> (seed & 0x1f) ^ h) + (x + c + (Integer.reverse(seed) ^ x));
    return Integer.rotateLeft(z, 2) ^ (c ^ z) - x * z ^ c;
  }

  /**
   * double[] -> double[] : scales each value by a mixed factor
   */
  public double[] scaleDoubles(double[] xin) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int zm = 65627184;
    int xm = reverse ^ 0x3e96430;

    int n = xin == null ? 0 : Math.min(xin.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(xin[i]);

      int shift = x & 0x1f;
      xm -= Integer.rotateRight(zm, shift);

      for (int j = 0; j < 2; j++) {
        xm += ((x | x) ^ x & 0x2de) - x * x;
      }

      int op = (Integer.lowestOneBit(x) ^ zm) & 3;
      switch (op) {
        case 0: zm -= x - xm; break;
        case 1: x ^= seed; break;
        default: zm ^= xm << shift;
      }

      zm -= Integer.rotateLeft(zm, x & 0x1f);
      x = x + zm + xm * zm;

      // The multiplier ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor |xm| + 1.0 is at least
      // 1, so there is no division by zero and the sign of each input is kept; casting xm before
      // Math.abs maps Integer.MIN_VALUE to 2147483648.0.
      out[i] = xin[i] * (((Integer.rotateLeft(zm, 29) + xm ^ x) & 0x7f) + 1.0) / (Math.abs((double) xm) + 1.0);
    }
    return out;
  }

  /**
   * int + int -> int : small pair mix with a four-way branch
   */
  public int mixPairAlt(int a, int b) {
    int x = b ^ a ^ seed;
    int y = 0x3e964ea ^ Integer.reverse(x);
    int u = x - x;
    Integer.bitCount(x);

    for (int i = 0; i < 3; i++) y ^= (u + y) * 193;

    int w = x + (x + u) * 527;
    int z = y + (y + a);
    int t = u ^ ((z | seed) ^ z & 0x8b) - (u ^ seed);

    // The low two bits of t * seed choose which of t or w is adjusted by z, seed or a.
    switch (t * seed & 3) {
      case 0: t ^= Integer.bitCount(z); break;
      case 1: t -= z; break;
      case 2: w -= z ^ seed; break;
      case 3: t ^= Integer.highestOneBit(a); break;
      default: w += Integer.reverse(t) ^ w;
    }
    // The result xors the rotated t with w and z.
    return Integer.rotateLeft(t, 21) ^ w ^ z;
  }

  /**
   * single int -> int : fast deterministic mixer, not cryptographic
   */
  public int mixSingle(int v) {
    int seedMix = seed ^ v;
    Integer.bitCount(seedMix);
    int g = 65626508 - (v ^ 0x3e9618c);
    int h = seedMix >> (seedMix & 0x1f);

    // In each round h is updated from the current seedMix before seedMix changes, so the second
    // round's h term uses the updated seedMix.
    for (int i = 0; i < 2; i++) {
      int z = Integer.reverseBytes(seedMix) ^ seedMix;
      h += z - ((seedMix | seed) ^ seedMix & 0x37a);
      seedMix -= (seedMix + g) * 401 - Integer.rotateRight(seedMix, seed & 0x1f);
    }

    // Parses as seedMix ^ (rotateLeft(g ^ (...), 26) - h).
    return seedMix ^ Integer.rotateLeft(g ^ (seedMix >>> (seedMix & 0x1f) ^ seedMix * seedMix), 26) - h;
  }

  /**
   * int[][] -> long : digests up to 16x16 values of a jagged matrix
   */
  public long digest2dAlt(int[][] m) {
    int w = seed;
    int reverse = Integer.reverse(w);
    int acc = 65627437;
    int q = reverse ^ 0x3e9652d;

    int rows = m == null ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] r = m[i];
      if (r == null) continue;

      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];

        int t = q - seed;
        // Compares t shifted right by v's low five bits with v itself to choose between two
        // updates of q and t.
        if (t >>> (v & 0x1f) != v) {
          int shift = w & 0x1f;
          q -= (t >> shift) - (q - seed);
          t += Integer.rotateRight(q, shift);
        } else {
          q += (t + t) * 223;
        }

        // acc is replaced rather than accumulated, so the final acc comes from the last visited
        // value and the carried q and w.
        acc = Integer.reverse(v) ^ q ^ t;
        // s is the low two bits of (acc | seed) ^ (acc & 0xb8); 2 and 3 share the default.
        int s = ((acc | seed) ^ acc & 0xb8) & 3;
        switch (s) {
          case 0: w -= ((v | q) ^ q & 0xe1) - seed * acc; break;
          case 1: q = seed * acc; break;
          default: acc = (acc + v) * 351;
        }
      }
    }
    // Packs rotateLeft(acc,7) ^ w ^ q into the high word and acc's unsigned bits into the low
    // word.
    return (long) (Integer.rotateLeft(acc, 7) ^ w ^ q) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * long[] -> long : digests the values in reverse order
   */
  public long digestLongArray(long[] arr) {
    int k = seed;
    int reverseBytes = Integer.reverseBytes(k);
    int q = 65626537;
    int p = reverseBytes ^ 0x3e961a9;

    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      // Visits the first 32 elements from the last of them backward.
      long v = arr[n - 1 - i];
      // Folds the 64-bit value by xoring its halves: 0x0000000100000002L gives 1 ^ 2 = 3, so
      // values with equal folds feed the same hi.
      int hi = (int) (v ^ v >>> 32);

      int z = q ^ q;
      int u = p + ((p ^ hi) + (p - q)) + (hi + z ^ q << (seed & 0x1f));
      p = u + (u - q + (u - z));

      int shift = q & 0x1f;
      int rot = Integer.rotateLeft(z, shift);
      k = Integer.rotateRight(z, seed & 0x1f) + rot;
      q = k - k ^ Integer.rotateRight(q, shift);
    }

    // Packs rotateLeft(q,23) ^ k ^ p into the high word and q's unsigned bits into the low word.
    return (long) (Integer.rotateLeft(q, 23) ^ k ^ p) << 32 ^ q & 0xffffffffL;
  }

  /**
   * int -> int : alternate mixer with different structure
   */
  public int mixOther(int v) {
    int k = seed ^ v;
    int q = Integer.reverseBytes(k) ^ 0x3e963d4;
    int g = q + (q - k) - (Integer.reverseBytes(seed) ^ 0x3e963d4);
    int r = 65627092 + Integer.rotateRight(65627092, k & 0x1f);
    int p = v * r;
    // Parses as (r + g) ^ (p + r) ^ r.
    int z = r + g ^ p + r ^ r;

    // Two rounds lower z by (g + g) * 67 and then update g from its arithmetic shift and z ^ g.
    for (int i = 0; i < 2; i++) {
      z -= (g + g) * 67;
      g += (g >> (seed & 0x1f)) - (z ^ g);
    }

    return p ^ Integer.rotateLeft(z, 26) ^ g;
  }

  /**
   * String -> String : mixString-like with different scheduling
   */
  public String mixStringAlt(String s) {
    int z = seed;
    int reverseBytes = Integer.reverseBytes(z);
    int x = 65626952;
    int pm = reverseBytes ^ 0x3e96348;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters from the last of them backward.
      char c = s.charAt(n - 1 - i);

      int q = pm ^ (Integer.bitCount(x) ^ pm);
      x -= seed + z;
      int t = z ^ x + c;

      for (int j = 4; j > 0; j--) {
        t = (t - (q ^ seed) + q) * 23 + (q + j) * 901;
      }

      z = t * seed - (q - x);
      // Tests whether (x | c) ^ (x & 0x187) equals the character code; the match path rebuilds pm
      // from q, c and z, the other sets pm to -q.
      if (((x | c) ^ x & 0x187) == c) {
        int w = q + (Integer.lowestOneBit(c) ^ z);
        pm = w + ((x + z) * 363 ^ (z + w) * 441);
      } else {
        pm = q - (q + q);
      }

      // Six masked bits plus 32 give a code from 32 (space) to 95 (underscore).
      char out = (char) (((Integer.rotateLeft(x, 22) ^ z ^ pm) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * String -> String : alternate chain mixer
   */
  public String mixStringChain(String s) {
    int y = seed;
    int reverseBytes = Integer.reverseBytes(y);
    int q = 65627061;
    int u = reverseBytes ^ 0x3e963b5;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters from the last of them backward.
      char c = s.charAt(n - 1 - i);

      int t = q - (y >> (y & 0x1f));
      int w;
      // Parses as (y - t) & 3, picking one of four ways to build w.
      switch (y - t & 3) {
        case 0: w = y + (u & 0x2cf ^ (c | u)); break;
        case 1: w = y + ((Integer.reverse(t) ^ y) + (u & 0x165 ^ (u | u))); break;
        case 2: w = y ^ (u + t - (seed ^ t)); break;
        default: w = y ^ Integer.rotateRight(t, c & 0x1f);
      }

      u = w + w;
      int shift = u & 0x1f;
      y = w - (t >> shift ^ Integer.rotateLeft(w, shift));

      int z;
      // Compares y shifted right by t's low five bits with 12 to choose how z is formed.
      if (y >>> (t & 0x1f) != 12) {
        y += u >>> (seed & 0x1f);
        z = (u + y) * 73 + Integer.rotateLeft(t, y & 0x1f);
      } else {
        z = (y ^ t) - (t + t) * 111 + t;
      }
      q = z << (seed & 0x1f) ^ z;

      // Six masked bits plus 32 keep each output character between space and underscore.
      char out = (char) (((Integer.rotateLeft(q, 27) ^ y ^ u) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * int[] -> Map<Integer, List<Integer>> : walks the values from the end and
   * buckets them into 7 buckets by mixed value
   */
  public Map<Integer, List<Integer>> bucketByHashMod7(int[] arr) {
    int a0 = seed;
    int reverse = Integer.reverse(a0);
    int b0 = 65626492;
    int c0 = reverse ^ 0x3e9617c;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      // Visits the first 32 elements from the last of them backward, so each bucket lists values
      // in reverse order.
      int v = arr[n - 1 - i];

      b0 ^= (c0 | seed) ^ c0 & 0x3cc;
      a0 ^= a0 >>> (c0 & 0x1f);
      if (((a0 | b0) ^ a0 & 0x34d) <= c0) {
        a0 ^= seed + b0;
      } else {
        b0 -= b0 ^ c0 ^ b0;
      }

      c0 = (c0 - (a0 * v ^ a0 + b0) | b0) ^ b0 & 0x181;

      int mixed = Integer.rotateLeft(b0, 19) + c0 ^ a0;
      // The sign-cleared remainder lies in 0..6: mixed = -1 gives 2147483647 % 7 = 1.
      int bucket = (mixed & 0x7fffffff) % 7;

      List<Integer> bucketList = map.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<Integer>();
        map.put(bucket, bucketList);
      }
      // c0 changes at every element, so each stored v ^ c0 uses that element's own c0.
      bucketList.add(Integer.valueOf(v ^ c0));
    }
    return map;
  }

  /**
   * int -> int : three-round mix
   */
  public int mixIntTwist(int v) {
    int seedMix = v ^ seed;
    int bm = Integer.reverseBytes(seedMix) ^ 0x3e963e5;
    int gm = 65627109 + ((seed | 0x3e963e5) ^ 0x280);
    int km = bm - (gm ^ gm);

    // gm and seed do not change in the loop, so km is gm - seed in every round and the three xors
    // leave seedMix ^ km.
    for (int i = 0; i < 3; i++) {
      km = gm - seed;
      seedMix = (seedMix ^ km) - (seedMix - seedMix);
    }
    // Parses as seedMix ^ (seedMix * seedMix ^ (km >> s)) ^ (rotateLeft(gm, 14) + km).
    return seedMix ^ (seedMix * seedMix ^ km >> (seed & 0x1f)) ^ Integer.rotateLeft(gm, 14) + km;
  }

  /**
   * long-returning helper: mixes the pair and folds in the GCD of two derived values
   */
  public long gcdMixLong(int a, int b) {
    int v = a ^ b ^ seed;
    int s = Integer.reverseBytes(v);
    int sm = 65626470;
    int zm = Integer.rotateLeft(s ^ 0x3e96166, seed & 0x1f) + (seed ^ v);

    // The low two bits of 0x3e96166 ^ zm choose which of sm, v or zm is adjusted before hm and km
    // are built.
    int p = (0x3e96166 ^ zm) & 3;
    switch (p) {
      case 0: sm = 65626470 - ((v >> (v & 0x1f)) - v * 65626470); break;
      case 1: v -= v << (a & 0x1f); break;
      case 2: zm -= 0x3e96166 ^ v; break;
      default: zm += v >> 6 ^ 65626470 + zm;
    }

    int hm = v + (Integer.reverseBytes(v) ^ sm);
    int km = zm >> (sm & 0x1f);
    for (int i = 0; i < 3; i++) {
      hm ^= sm;
      km += km - sm + (Integer.highestOneBit(seed) ^ km);
    }
    int k = km - (km ^ km);

    // Euclid's algorithm on the two derived values
    long x = Math.abs((long) a) + (hm & 0xff) + 1L;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a low
    // byte plus 1 puts x in |a|+1..|a|+256 and y in |b|+1..|b|+256, so neither starts at zero.
    long y = Math.abs((long) b) + (sm & 0xff) + 1L;

    // The loop ends when the remainder reaches zero, leaving the GCD in x: x = 12, y = 18 steps to
    // (18, 12), (12, 6), (6, 0) and yields 6.
    while (y != 0L) {
      long t = x % y;
      x = y;
      y = t;
    }
    // The int xor term is sign-extended to long, so a negative term flips the upper 32 bits of the
    // GCD.
    return x ^ (hm ^ Integer.rotateLeft(sm, 25) ^ k);
  }

  /**
   * int + int -> int : pair mixer with a sign-dependent branch
   */
  public int mixPairWide(int lo, int hi) {
    // hi enters only through Integer.bitCount(hi ^ lo ^ seed), a count from 0 to 32.
    int v = (Integer.bitCount(hi ^ lo ^ seed) ^ 0xce73df88) - 1306653364;
    Integer.rotateRight(65626604, v & 0x1f);

    for (int i = 0; i < 3; i++) {
      v -= ((0xb6076f38 | v) ^ 0x220) + (Integer.bitCount(65626604) ^ v);
    }

    int q;
    // The sign of v after the three rounds chooses the path: positive v is adjusted with lo before
    // q is built, otherwise q comes from a rotation by seed's low five bits.
    if (v > 0) {
      v -= ((0x3e961ec | lo) ^ 0x180) - 335544320;
      q = (-1241026760 + v) * 309;
    } else {
      q = -2114535520 - Integer.rotateRight(65626604, seed & 0x1f);
    }

    int d = (65626604 + lo) * 653;

    // Parses as bitCount(lo) ^ 0x3e961ec ^ d ^ q ^ (rotateLeft(65626604, 20) + v).
    return Integer.bitCount(lo) ^ 0x3e961ec ^ d ^ q ^ Integer.rotateLeft(65626604, 20) + v;
  }

  /**
   * int[] -> int[] : one mixed value per element, selection-sorted
   * (descending when descFlag is set, ascending otherwise)
   */
  public int[] sortMixedDesc(int[] arr, boolean descFlag) {
    int z = seed;
    int bits = Integer.bitCount(z);
    int k = 65626634;
    int q = bits ^ 0x3e9620a;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      z -= q >> (q & 0x1f);

      // Parses as ((seed + z) * 419) & 3, picking one of four updates to q, k or z.
      switch ((seed + z) * 419 & 3) {
        case 0: q += (z | q) ^ z & 0x78 ^ q - z; break;
        case 1: k = k * q ^ ((v | q) ^ q & 0xdd); break;
        case 2: q ^= (v | z) ^ z & 0x181 ^ (z ^ k); break;
        default: z ^= k + v + (z >> (v & 0x1f));
      }

      k ^= q ^ Integer.highestOneBit(z);
      q = Integer.rotateLeft(z, z & 0x1f);
      // out[i] is (rotateLeft(k,28) + q) ^ z; k, q and z carry into the next element.
      out[i] = Integer.rotateLeft(k, 28) + q ^ z;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      // Same selection sort as sortMixedAsc: descFlag true moves the largest remaining value to
      // slot i, false the smallest.
      int extreme = i;
      for (int j = i + 1; j < n; j++) {
        if (descFlag ? out[j] > out[extreme] : out[j] < out[extreme]) extreme = j;
      }
      int tmp = out[i];
      out[i] = out[extreme];
      out[extreme] = tmp;
    }
    return out;
  }

  /**
   * int -> int : deterministic multi-round mixer
   */
  public int mixIntSpin(int v) {
    int g = seed ^ v;
    int a = Integer.reverse(g) ^ 0x3e964fd;
    int x = 0x3e964fd ^ (g * v ^ g - seed);
    int y = g ^ (a - g ^ (seed + g) * 161);
    int z = a + (a + x);
    int w = x + y * z;

    for (int i = 0; i < 4; i++) {
      // Each round either xors y with a rotated w or triples w (w += w + w), and the test is
      // re-run with the new values.
      if ((seed + y) * 553 > w) y ^= Integer.rotateLeft(w, w & 0x1f) - ((seed | w) ^ w & 0x85);
      else w += w + w;
    }

    int k = y - (w << (z & 0x1f));

    // The two passes rebuild z from k and a rotation of its previous value.
    for (int i = 0; i < 2; i++) {
      int m = seed ^ z;
      int r = Integer.rotateRight(z, v & 0x1f) ^ m;
      z = seed * k - r * r;
    }

    // Parses as (rotateLeft(w, 23) - z) ^ k.
    return Integer.rotateLeft(w, 23) - z ^ k;
  }

  /**
   * String -> List<String> : splits up to 64 characters into chunks at mixed boundaries
   */
  public List<String> splitChunks(String s) {
    Integer.bitCount(seed);

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    int acc = 65626603;

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = acc + c;
      int k = (seed | acc) ^ acc & 0x9f;

      for (int j = 2; j >= 0; j--) {
        acc += Integer.reverse(seed) ^ t;
        k += t - j + (k ^ acc);
      }

      int z = t - acc * c;
      if ((z + acc) * 961 < acc) {
        int w = z + ((k + acc) * 809 ^ ((k | acc) ^ k & 0xad));
        z = w + (acc - k + (Integer.reverse(c) ^ w));
      }
      acc = z * z;

      sb.append(c);
      // A chunk closes when bits 0 and 2 of the mixed value are both zero; each character is
      // appended before the test, so no chunk is empty and the chunks join back into the first 64
      // characters of s.
      if (((Integer.rotateLeft(acc, 19) ^ z ^ k) & 5) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Flushes the unfinished tail; null or empty input returns an empty list.
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks;
  }

  /**
   * double[] -> double[] : scales each value by a factor mixed from its low bits
   */
  public double[] scaleDoublesAlt(double[] xin) {
    int y = seed;
    int bits = Integer.bitCount(y);
    int q = 65627408;
    int z = bits ^ 0x3e96510;

    int n = xin == null ? 0 : Math.min(xin.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE 754 pattern; 1.0 and 2.0 both have
      // all-zero low halves, so they feed the same lowBits.
      int lowBits = (int) Double.doubleToLongBits(xin[i]);
      int t = q + ((Integer.bitCount(y) ^ z) - (y + y));

      int r;
      // Compares (t | y) ^ (t & 0x2ea) with y to choose whether lowBits enters through t or
      // directly through r.
      if (((t | y) ^ t & 0x2ea) <= y) {
        t += t * lowBits - (z ^ y);
        r = Integer.rotateLeft(z, t & 0x1f);
      } else {
        r = (z ^ lowBits) - seed * t;
      }
      y += r;

      int[] parts = new int[4];
      q = t ^ (y + lowBits) * 95;
      parts[0] = q - lowBits;
      parts[1] = Integer.rotateLeft(q, seed & 0x1f);
      parts[2] = z >>> (seed & 0x1f);
      int shift = y & 0x1f;
      parts[3] = y << shift;
      for (int j = 0; j < 4; j++) {
        int part = parts[j];
      }

      int w = (seed ^ q) + (q + y) * 347;
      z = w ^ w - lowBits - (y >>> shift);

      // The multiplier lies in 1..128 and the divisor |z| + 1.0 is at least 1, so there is no
      // division by zero and each output keeps its input's sign.
      out[i] = xin[i]
       * (((Integer.rotateLeft(q, 6) + z ^ y) & 0x7f) + 1.0)
       / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /**
   * String -> String[] : splits the reversed string (up to 64 chars) into chunks
   */
  public String[] splitChunksArray(String s) {
    int z = seed;
    int reverse = Integer.reverse(z);
    int k = 65627357;
    int y = reverse ^ 0x3e964dd;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters from the last of them backward.
      char c = s.charAt(n - 1 - i);

      int w = z * z;

      switch (y - w & 3) {
        case 0: w += Integer.reverseBytes(seed) ^ k;
          break;
        case 1: y = y - c ^ Integer.rotateRight(w, k & 0x1f);
          break;
        default: k ^= w >>> (c & 0x1f);
      }

      k += y - c ^ k - k;
      z = w + Integer.rotateRight(k, seed & 0x1f);

      sb.append(c);
      // A chunk closes when the low three bits of the mixed value are zero; the chunks join back
      // into the reversed first 64 characters.
      if (((Integer.rotateLeft(k, 16) ^ z ^ y) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    // The array is sized to the list, so null or empty input gives a zero-length array.
    return out.toArray(new String[out.size()]);
  }

}
