/*
 * Offers many independent routines that fold ints, longs, bytes, doubles, strings or map keys into
 * mixed outputs or tallies. Each routine starts its local state from the public seed field, often
 * with a fixed constant, and then walks its input once through shifts, rotations, multiplications
 * and xors. The methods never write any field and only read their input arrays and maps, so calls
 * can come in any order and the same seed and input always give the same result. Array inputs are
 * cut to their first 32 elements and string inputs to their first 64 characters. Null arrays and
 * strings act as empty, and null maps give an empty map.
 */
package app.hash149;

import app.hash115.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer mixing routines keyed by {@link #seed}. */
public final class HashMixer14 {

  /**
   * Caps how many leading elements the array-taking methods read; an array of 40 ints gives 32
   * outputs and the last 8 never affect anything.
   */
  private static final int MAX_ITEMS = 32;
  /**
   * Caps how many characters the string-taking methods read, so text past position 64 never
   * changes a histogram, hash, encoding or chunk list.
   */
  private static final int MAX_STRING = 64;

  /**
   * Read by every routine as its starting state and never written by the class, so assigning a new
   * value here changes all later results of this instance.
   */
  public int seed = 360562;
  public final long baseKey;

  /**
   * Sets baseKey to a fixed constant, so all instances start alike and differ only if a caller
   * assigns seed.
   */
  public HashMixer14() {
    baseKey = 555705546L;
  }

  /**
   * Returns one long built from the first 32 elements; a null or empty array leaves a and b at
   * their seed-derived starting values.
   */
  public long mixLongs(long[] input) {
    int a = seed;
    // b is set once here and never changes inside the loop, so each pass mixes its element against
    // the same b.
    int b = Integer.reverseBytes(a) ^ 0x211f6597;
    final int size = (input == null) ? 0 : Math.min(input.length, MAX_ITEMS);
    for (int i = 0; i < size; i++) {
      long raw = input[i];
      // Xoring the high half into the low half before narrowing lets both halves count; raw =
      // 0x0000000100000002 gives 1 ^ 2 = 3.
      int x = (int) (raw ^ (raw >>> 32));
      int d = 555705751 * x;
      int t = d ^ (b << (d & 0x1f) ^ ((d | b) ^ d & 0x1f0));
      // Subtraction binds tighter than xor, so the inner term is t ^ (t - x), not (t ^ t) - x.
      a = x * 555705751 + ((t ^ t - x) + seed) * 425;
    }
    // Because & binds tighter than ^, the high 32 bits are (rotateLeft(constant, 11) - b) ^ a, and
    // the masked constant 555705751 fills the low 32 bits without sign extension.
    return (long) (Integer.rotateLeft(555705751, 11) - b ^ a) << 32 ^ 555705751 & 0xffffffffL;
  }

  /**
   * Gives one output byte per input byte, up to 32. a and cp carry over between positions, so the
   * same byte value at two positions usually maps to different outputs. startOffset is xored with
   * seed to vary the start.
   */
  public byte[] scrambleBytes(byte[] msg, int startOffset) {
    int d = startOffset ^ seed;
    int cp = 555706076;
    int a = Integer.bitCount(d) ^ 0x211f66dc;
    final int size = (msg == null) ? 0 : Math.min(msg.length, MAX_ITEMS);
    byte[] out = new byte[size];
    for (int i = 0; i < size; i++) {
      byte val = msg[i];
      int u = seed;
      a = a * u ^ (cp ^ d);
      int y = (d + a) * 67 - a * u;
      int z = (a >> (a & 0x1f)) - (y & 0x160 ^ (u | y));
      Integer.lowestOneBit(a);
      // The three passes alternate a: z - a, then back to a, then z - a again, so the loop leaves
      // a equal to z minus its value before the loop.
      for (int k = 0; k < 3; k++) {
        a = z - a;
      }
      // val is a signed byte, so 0x80 enters as -128. Folding it into cp passes the current byte
      // into the next position's state.
      cp = (Integer.bitCount(d) ^ d) - (val + d) * 873 ^ z;
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(cp, 24) + a ^ d);
    }
    return out;
  }

  /**
   * Scans the first 32 elements and returns the index of the last one whose derived value equals
   * initialX, or -1 if none match or the array is null or empty.
   */
  public int indexOfMatch(int[] arr, int initialX) {
    int c = seed ^ initialX;
    int e = 555706129;
    int f = Integer.reverse(c) ^ 0x211f6711;
    int d = arr == null ? 0 : Math.min(arr.length, MAX_ITEMS);
    int target = -1;
    for (int i = 0; i < d; i++) {
      int val = arr[i];
      // e - e is zero and c ^ (c ^ val) cancels c, so g always equals val.
      int g = c ^ (c ^ val) ^ e - e;
      c = g ^ f * e + (g + g) * 811;
      // The post-decrement in the condition makes the body see round = 3, 2, 1, 0, four passes in
      // all.
      for (int round = 4; round-- > 0; ) {
        if (f - round != c) {
          f += f * val ^ f + c;
        } else {
          f ^= c + c ^ (e + f) * 595;
        }
      }
      f += ((val | f) ^ f & 0x35f) + c * e;
      e -= c - c + (Integer.bitCount(f) ^ f);
      // A match does not stop the loop; a later match overwrites target, which is why the last
      // match wins.
      if ((Integer.rotateLeft(e, 7) + f ^ c) == initialX) {
        target = i;
      }
    }
    return target;
  }

  /**
   * Gives one byte per input byte, up to 32. p, j and k carry state from position to position, and
   * start is xored with seed so different starts give different streams.
   */
  public byte[] transformBytes(byte[] buf, int start) {
    int p = start ^ seed;
    int r = Integer.reverseBytes(p);
    int j = 555705674;
    int k = r ^ 0x211f654a;
    int n = (buf == null) ? 0 : Math.min(buf.length, MAX_ITEMS);
    byte[] res = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = buf[i];
      p += p * k - (seed + p) * 695;
      j += Integer.highestOneBit(k) ^ k ^ k >>> (p & 0x1f);
      k ^= Integer.rotateLeft(j, seed & 0x1f);
      // The loop runs with c = 1 and then c = 0, so on the second pass p ^= k * 0 leaves p
      // unchanged and only j moves.
      for (int c = 2; c-- > 0; ) {
        j += (p >>> (b & 0x1f)) + seed * j;
        p ^= k * c;
      }
      // k ^ k is zero, so parts is always {0, k - seed}.
      int[] parts = {k ^ k, k - seed};
      // The two passes give j = 2j and then j = 4j + (k - seed), with int overflow wrapping.
      for (int x = 0; x < 2; x++) {
        j += parts[x] + j;
      }
      res[i] = (byte) (Integer.rotateLeft(j, 14) + k ^ p);
    }
    return res;
  }

  /**
   * Returns min(64, max(0, count)) longs; a negative count gives an empty list and 100 gives 64.
   * count is also xored into the starting state, so a different count changes every element, not
   * just the length.
   */
  public List<Long> longSequence(int count) {
    int seed0 = seed ^ count;
    int seed1 = Integer.reverseBytes(seed0);
    int step = 555705801;
    int seed2 = seed1 ^ 0x211f65c9;
    List<Long> result = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      // idx runs down from limit - 1 to 0 and only sets a rotation distance.
      int idx = limit - 1 - i;
      // seed2 - (seed2 + step) cancels to -step under wrapping arithmetic, so t starts each pass
      // as the negation of step.
      int t = seed2 - (seed2 + step);
      if (((t | seed) ^ t & 0x29f) != seed0) {
        int r = Integer.reverse(seed) ^ step;
        t ^= Integer.rotateRight(step, idx & 0x1f) ^ r;
      } else {
        // t ^ t is zero, so this branch rotates step against itself.
        step ^= Integer.rotateRight(step, step & 0x1f) ^ (t ^ t);
      }
      seed0 += Integer.rotateRight(seed0, step & 0x1f) ^ seed0 >>> (t & 0x1f);
      seed2 = t ^ step + seed + (seed0 - seed);
      // The high 32 bits hold rotateLeft(step, 27) ^ seed0 ^ seed2 and the low 32 bits hold step
      // unsigned.
      result.add((long) (Integer.rotateLeft(step, 27) ^ seed0 ^ seed2) << 32 ^ step & 0xffffffffL);
    }
    return result;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed text plus a position-dependent hex
   * suffix. The LinkedHashMap keeps keys in first-seen order. Equal inputs share a count only when
   * their suffixes also match.
   */
  public Map<String, Integer> tallyStrings(String[] arr) {
    int w = seed;
    int ref = Integer.bitCount(w);
    int a = 555706262;
    int b = ref ^ 0x211f6796;
    int n = (arr == null) ? 0 : Math.min(arr.length, MAX_ITEMS);
    Map<String, Integer> res = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = arr[i];
      if (token != null) {
        token.hashCode();
      }
      a ^= Integer.lowestOneBit(b);
      int sum = w + b;
      // Under wrapping arithmetic w + b differs from b exactly when w is non-zero, so the else
      // branch runs only for w == 0.
      if (sum != b) {
        b ^= sum ^ b - seed;
        w = seed + b;
      } else {
        w += Integer.rotateLeft(w, a & 0x1f) + (w + w);
      }
      int t = b ^ seed * b;
      b = (t + t) * 381;
      String bkt = arr[i];
      // A null entry counts as the empty string, and trimming makes " x " and "x" share a prefix.
      String id = bkt == null ? "" : bkt.trim();
      // The & 0x1f limits the suffix to 0..31, written in lowercase hex without padding: 5 gives
      // "5" and 26 gives "1a". The suffix has no separator, so "a" with 26 and "a1" with 10 both
      // give "a1a".
      String text = id + Integer.toHexString((Integer.rotateLeft(a, 17) ^ w ^ b) & 0x1f);
      Integer last = res.get(text);
      // A missing key starts from 0, so the first sighting stores 1.
      int nVal = (last == null ? 0 : last) + 1;
      res.put(text, nVal);
    }
    return res;
  }

  /**
   * Tallies like tallyStrings, but folds each string's hashCode into the state. A null entry uses
   * hash 0 and the empty prefix.
   */
  public Map<String, Integer> tallyStringsMixed(String[] input) {
    int s = seed;
    int tag = Integer.bitCount(s);
    int t = 555705630;
    int id = tag ^ 0x211f651e;
    int total = (input == null) ? 0 : Math.min(input.length, MAX_ITEMS);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int i = 0; i < total; i++) {
      String raw = input[i];
      int tok = (raw == null) ? 0 : raw.hashCode();
      id ^= s >> (id & 0x1f);
      // Masking with 3 keeps mode in 0..3, so one of the four numbered cases runs.
      int mode = ((t | tok) ^ t & 0x16) & 3;
      switch (mode) {
        case 0:
          id = seed * t;
          break;
        case 1:
          s -= s * t - s * tok;
          break;
        case 2:
          t ^= s >> (s & 0x1f);
          break;
        case 3:
          s -= t - t;
          break;
        default:
          t ^= (seed + id) * 85;
          break;
      }
      // Runs once, with k = 0 inside the body.
      for (int k = 1; k-- > 0; ) {
        id += (t >>> (s & 0x1f)) + (t - tok);
        s = (s + id) * 431 ^ ((id | k) ^ id & 0x85);
      }
      int computed = s + (id - tok ^ t - id);
      s = computed - t * computed;
      String itemVal = input[i];
      String norm = itemVal == null ? "" : itemVal.trim();
      // The suffix is a hex value in 0..31 drawn from t, id and s after this element has been
      // mixed in.
      String key = norm + Integer.toHexString((Integer.rotateLeft(t, 26) - id ^ s) & 0x1f);
      Integer old = result.get(key);
      int value = (old == null ? 0 : old) + 1;
      result.put(key, value);
    }
    return result;
  }

  /**
   * Scales each of the first 32 values by a factor in 1..128 divided by |b| + 1. The multiplier is
   * positive, so signs, zeros, NaN and infinities keep their kind; only finite non-zero magnitudes
   * change.
   */
  public double[] scaleDoubles(double[] arr) {
    int x = seed;
    int b = Integer.reverseBytes(x) ^ 0x211f6694;
    int len = (arr == null) ? 0 : Math.min(arr.length, MAX_ITEMS);
    double[] result = new double[len];
    for (int i = 0; i < len; i++) {
      // Only the low 32 bits of the IEEE bit pattern survive the cast. 1.0 is 0x3FF0000000000000,
      // so its bits are 0, and 2.0 gives 0 as well.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int t = (555706004 >>> (x & 0x1f)) - (x + x) * 255 + ((b | b) ^ b & 0x25f ^ Integer.rotateLeft(b, 20));
      // The two xors with t cancel, so x becomes bitCount(bits) ^ 0x211f6490 and depends only on
      // the popcount of the low 32 bits.
      x = Integer.bitCount(bits) ^ t ^ 0x211f6490 ^ t;
      b = b ^ b >> (b & 0x1f) ^ seed * 555706004;
      Integer.bitCount(b);
      for (int k = 0; k < 2; k++) {
        b -= (x | 0x211f6694) ^ x & 0x58;
      }
      // Masking with 0x7f and adding 1 puts the numerator in 1..128. Casting b to double before
      // Math.abs keeps |Integer.MIN_VALUE| positive, which int abs would not.
      result[i] = arr[i] * (((Integer.rotateLeft(555706004, 23) ^ x ^ b) & 0x7f) + 1.0)
          / (Math.abs((double) b) + 1.0);
    }
    return result;
  }

  /**
   * Returns running xors: keys[i] is the xor of the packed words made for elements 0..i, so
   * keys[0] is the first word and a null array gives an empty result.
   */
  public long[] prefixXorLongs(int[] arr) {
    int a = seed;
    Integer.reverse(a);
    final int size = (arr == null) ? 0 : Math.min(arr.length, MAX_ITEMS);
    long[] keys = new long[size];
    int s = 555706481;
    long cur = 0L;
    for (int i = 0; i < size; i++) {
      int val = arr[i];
      int x = (s | a) ^ s & 0x2a6;
      int y = a - ((s >> (x & 0x1f)) - (x - seed));
      a = y - (x - y ^ seed + y);
      // The counter only sets the pass count; each of the three passes resets a to s ^ val before
      // s is mixed again.
      for (int c = 3; c-- > 0; ) {
        a = s ^ val;
        s ^= x * a ^ s - a;
      }
      // The high 32 bits are (rotateLeft(s, 16) - x) ^ a and the low 32 bits are s unsigned;
      // xoring into cur makes each key depend on all earlier elements.
      cur ^= (long) (Integer.rotateLeft(s, 16) - x ^ a) << 32 ^ s & 0xffffffffL;
      keys[i] = cur;
    }
    return keys;
  }

  /**
   * Gives one mixed int per input int, up to 32, with a, b and c carried from element to element.
   */
  public int[] mixInts(int[] arr) {
    int a = seed;
    int c = 555705694;
    int b = Integer.reverseBytes(a) ^ 0x211f655e;
    int len = (arr == null) ? 0 : Math.min(arr.length, MAX_ITEMS);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int val = arr[i];
      int x = a - (c + val) * 869;
      // c is replaced on every pass, so only the last pass, q = 2, counts: c = (reverseBytes(b) ^
      // b) + (x ^ 2).
      for (int q = 0; q < 3; q++) {
        c = (Integer.reverseBytes(b) ^ b) + (x ^ q);
      }
      c = (c + b) * 251 ^ (x + b) * 963;
      // x ^ x is zero, so a = x + (highestOneBit(val) ^ b).
      a = x + ((x ^ x) + (Integer.highestOneBit(val) ^ b));
      // A signed comparison, so a negative val sends most states to the first branch.
      if ((seed ^ b) > val) {
        int t = b + ((c | val) ^ c & 0x21d);
        b = t ^ val + t + (c ^ t);
      } else {
        b -= c << (b & 0x1f);
      }
      out[i] = Integer.rotateLeft(c, 17) ^ a ^ b;
    }
    return out;
  }

  /**
   * Returns 11 bins. Each of the first 64 characters adds (b & 3) + 1, which is 1..4, to one bin,
   * so the bins sum to between len and 4 * len. A null or empty string gives all zeros.
   */
  public int[] charHistogram(String s) {
    int x = seed;
    int y = Integer.bitCount(x);
    int a = 555705880;
    int b = y ^ 0x211f6618;
    String data = s == null ? "" : s;
    int len = Math.min(data.length(), MAX_STRING);
    int[] bins = new int[11];
    for (int i = 0; i < len; i++) {
      char ch = data.charAt(i);
      // Runs twice, with p = 1 and then p = 0.
      for (int p = 2; p-- > 0; ) {
        if (Integer.rotateLeft(a, x & 0x1f) != x) {
          x ^= Integer.rotateRight(a, seed & 0x1f) - (seed ^ b);
        } else {
          a += Integer.bitCount(a) ^ x;
        }
      }
      int twice = b + b;
      int gamma = a - ((b ^ ch) - twice * 419);
      b = Integer.bitCount(((x | ch) ^ x & 0x242) + twice) ^ x;
      int delta = gamma - ((x | gamma) ^ x & 0x236);
      int shift = ch & 0x1f;
      x += b >>> shift;
      // Shift binds tighter than &, so the selector is (delta << (delta & 31)) & 3, always in
      // 0..3.
      switch (delta << (delta & 0x1f) & 3) {
        case 0:
          a = delta - (x ^ x);
          break;
        case 1:
          a = delta - ((b ^ x) - Integer.rotateRight(b, shift));
          break;
        case 2:
          a = delta - (Integer.rotateRight(x, b & 0x1f) + (b - x));
          break;
        case 3:
          a = delta + (Integer.rotateLeft(delta, seed & 0x1f) - (x - x));
          break;
        default:
          a = delta + ((delta | x) ^ delta & 0x16e);
          break;
      }
      // Clearing the sign bit before % 11 keeps the index in 0..10; a negative remainder would
      // index outside the array.
      bins[((Integer.rotateLeft(a, 22) - b ^ x) & 0x7fffffff) % 11] += (b & 3) + 1;
    }
    return bins;
  }

  /**
   * Mixes one int with seed into another int. x2 = seed ^ x starts the chain, and x also sets the
   * rotation distances.
   */
  public int mixScalar(int x) {
    int x2 = seed ^ x;
    int y = Integer.reverse(x2);
    int s = 555706118;
    int t = y ^ 0x211f6706;
    if (555706118 + t != x) {
      int u = t - Integer.rotateRight(555706118, x & 0x1f);
      t = u + ((x2 ^ u) + (u + 555706118) * 363);
    } else {
      s = 0x211f6706 ^ t * t;
    }
    // Four passes, with i = 3, 2, 1, 0; i only counts.
    for (int i = 4; i-- > 0; ) {
      // The product s * x2 may wrap before the signed comparison with s that picks the subtrahend.
      t -= s * x2 >= s ? t * s - (seed ^ x2) : seed + s;
    }
    int r = Integer.rotateLeft(t, x & 0x1f) ^ (t + s) * 143 ^ s;
    int d = x2 - x;
    return d ^ (x2 ^ d ^ d - x2 ^ Integer.rotateLeft(r, 29));
  }

  /**
   * Tallies the trimmed strings like tallyStrings, with suffixes from h, b and t. The string
   * contents affect only the key prefix, not the mixed state.
   */
  public Map<String, Integer> tallyHexKeys(String[] arr) {
    int t = seed;
    int tag = Integer.reverse(t);
    int h = 555706481;
    int b = tag ^ 0x211f6871;
    int n = (arr == null) ? 0 : Math.min(arr.length, MAX_ITEMS);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      b -= t + t;
      // b is replaced on each of the four passes, so after the loop it reflects only q = 0, while
      // t is updated cumulatively.
      for (int q = 4; q-- > 0; ) {
        t ^= t - t - (h + t) * 695;
        b = ((h | h) ^ h & 0x248) - (h + q) * 243;
      }
      h = h + (h + t) ^ Integer.highestOneBit(t);
      String key = s == null ? "" : s.trim();
      String nvalue = key + Integer.toHexString((Integer.rotateLeft(h, 12) + b ^ t) & 0x1f);
      Integer last = map.get(nvalue);
      int nVal = (last == null ? 0 : last) + 1;
      map.put(nvalue, nVal);
    }
    return map;
  }

  /**
   * Returns 10 bins. Each of the first 64 characters adds (e & 3) + 1, which is 1..4, to one bin,
   * and a null string gives all zeros.
   */
  public int[] charBuckets(String data) {
    int a = seed;
    int e = Integer.reverseBytes(a) ^ 0x211f6884;
    String input = data == null ? "" : data;
    int n = Math.min(input.length(), MAX_STRING);
    int[] res = new int[10];
    for (int i = 0; i < n; i++) {
      // The character enters only here, through b, which then feeds c, e and a.
      int b = a - ((input.charAt(i) | e) ^ e & 0x394 ^ Integer.rotateLeft(555706500, a & 0x1f));
      int c = 555706500 + b;
      e += c * 641 + (e - 555706500);
      a = b - (c ^ Integer.rotateRight(e, 4));
      // Both passes set a to bitCount(e) ^ 0x211f6884, so the next character's a depends only on
      // e.
      for (int k = 2; k-- > 0; ) {
        Integer.rotateLeft(e, e & 0x1f);
        a = Integer.bitCount(e) ^ 0x211f6884;
      }
      // Clearing the sign bit keeps the index in 0..9.
      res[((Integer.rotateLeft(555706500, 25) + e ^ a) & 0x7fffffff) % 10] += (e & 3) + 1;
    }
    return res;
  }

  /**
   * Groups the first 32 ints into a TreeMap keyed 0..13, so iteration runs in ascending key order.
   * Each list keeps insertion order and stores item ^ tag rather than the raw item.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
    int m = seed;
    int q = 555706261;
    int tag = Integer.reverseBytes(m) ^ 0x211f6795;
    int d = (arr == null) ? 0 : Math.min(arr.length, MAX_ITEMS);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < d; i++) {
      int item = arr[i];
      int p = m - (Integer.rotateRight(q, q & 0x1f) + (m + item));
      q -= p << (item & 0x1f);
      // tag ^ tag and q ^ q are zero, so tag stays put and q ends as q ^ item after three xors
      // with item.
      for (int k = 3; k-- > 0; ) {
        q = (q ^ item) + (tag ^ tag);
        tag += q ^ q;
      }
      int r;
      // Multiplication binds tighter than &, so this is (q * item) & 3. Values 2 and 3 both take
      // the default branch.
      switch (3 & q * item) {
        case 0:
          tag = p - tag;
          r = tag + (q << (p & 0x1f));
          break;
        case 1:
          r = tag - (seed + q + (q - item));
          break;
        default:
          r = tag + (seed ^ q);
          break;
      }
      int w = r + (Integer.rotateRight(q, p & 0x1f) ^ q * seed);
      m = p - ((w ^ seed) + (p - item));
      tag = w + (q + q);
      // The sign bit is cleared before % 14, so keys stay in 0..13.
      int key = ((Integer.rotateLeft(q, 23) - tag ^ m) & 0x7fffffff) % 14;
      List<Integer> list = map.get(key);
      if (list == null) {
        list = new ArrayList<>();
        map.put(key, list);
      }
      list.add(item ^ tag);
    }
    return map;
  }

  /**
   * Copies each entry under prefix + key + hex suffix, in source iteration order. A null key or
   * value becomes "null", and a null prefix acts as empty. Keys that end up identical overwrite
   * each other, so the result can have fewer entries than the source.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
    int w = seed;
    Integer.reverse(w);
    Map<String, String> out = new LinkedHashMap<>();
    if (source == null) return out;
    String p = prefix == null ? "" : prefix;
    int n = 555706010;
    for (Map.Entry<String, String> e : source.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      Integer.reverseBytes(n);
      int shift = hash & 0x1f;
      // w is never reassigned, so z depends only on seed and the low five bits of the key's hash.
      int z = w >>> shift ^ Integer.rotateRight(w, seed & 0x1f);
      n = z >> shift ^ ((z | w) ^ z & 0x118);
      // The suffix is not masked: Integer.toHexString writes the full unsigned value, 1 to 8
      // lowercase digits, so -1 gives "ffffffff".
      String newKey = p + key + Integer.toHexString(Integer.rotateLeft(n, 14) + z ^ w);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Gives one byte per input byte, up to 32. seed0 is xored with seed to start x, and u, w and x
   * carry from byte to byte.
   */
  public byte[] mixBytesChained(byte[] input, int seed0) {
    int x = seed0 ^ seed;
    int tag = Integer.reverse(x);
    int u = 555705794;
    int w = tag ^ 0x211f65c2;
    int limit = (input == null) ? 0 : Math.min(input.length, MAX_ITEMS);
    byte[] out = new byte[limit];
    for (int it = 0; it < limit; it++) {
      byte b = input[it];
      // The rotated w is compared as a signed int, so any rotation with the sign bit set takes the
      // else branch.
      if (Integer.rotateLeft(w, w & 0x1f) >= 20) {
        int sum = u + (Integer.reverseBytes(seed) ^ x);
        // b is sign-extended before Integer.reverse, so a negative byte floods the low bits of the
        // reversed value with ones.
        u = sum + (sum >>> (x & 0x1f) ^ (Integer.reverse(b) ^ x));
      } else {
        x += (w ^ x) + (Integer.reverseBytes(seed) ^ w);
      }
      int t = (x + u) * 447 ^ (x + b) * 739;
      x = t * t - (t + seed);
      w ^= w - b;
      out[it] = (byte) (Integer.rotateLeft(u, 14) + w ^ x);
    }
    return out;
  }

  /**
   * Scales the first 32 values like scaleDoubles, but builds the numerator and the |m| + 1 divisor
   * from different state; sign, zero, NaN and infinity behave the same way.
   */
  public double[] scaleDoublesByBits(double[] input) {
    int a = seed;
    int t = 555706433;
    int m = Integer.reverse(a) ^ 0x211f6841;
    int len = (input == null) ? 0 : Math.min(input.length, MAX_ITEMS);
    double[] result = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      Integer.bitCount(a);
      Integer.rotateLeft(t, m & 0x1f);
      for (int k = 0; k < 4; k++) {
        a -= (Integer.reverseBytes(m) ^ t) - ((a | m) ^ a & 0x2ae);
      }
      // m - m is zero, so t grows by bitCount(bits) ^ m, using only the popcount of the low 32
      // bits of the double.
      t += (Integer.bitCount(bits) ^ m) + (m - m);
      // Masking the distance keeps it in 0..31, which matches how Integer.rotateLeft uses it.
      m = Integer.rotateLeft(t, (m ^ (m + t) * 459) & 0x1f);
      a += t >> (seed & 0x1f);
      result[i] = input[i] * (((Integer.rotateLeft(t, 2) - m ^ a) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return result;
  }

  /**
   * Builds one mixed value per input and returns those values sorted, not the inputs. An input
   * reaches the result only through arr[i] & 0x1f, used as a rotation distance, so inputs with the
   * same low five bits act alike.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int a = seed;
    int d = Integer.bitCount(a) ^ 0x211f64d4;
    int b = 555705556;
    int len = arr == null ? 0 : Math.min(arr.length, MAX_ITEMS);
    int[] res = new int[len];
    for (int i = 0; i < len; i++) {
      int e = d ^ (b + d) * 857 - Integer.rotateLeft(d, arr[i] & 0x1f);
      int p = b - (a ^ a) ^ Integer.rotateRight(e, e & 0x1f);
      // p ^ p is zero, so b simply becomes p.
      b = p ^ (p ^ p);
      for (int k = 4; k-- > 0; ) {
        e = Integer.rotateRight(e, b & 0x1f);
        b ^= e ^ b ^ ((seed | a) ^ a & 0xe3);
      }
      d = e ^ (seed + a) * 49;
      res[i] = Integer.rotateLeft(b, 25) - d ^ a;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < len; i++) {
      int temp = res[i];
      int j = i - 1;
      // j >= 0 is tested first, so res[-1] is never read. The strict comparisons stop at equal
      // values, so equal values keep their order. Ascending {5, 2, 9}: i = 1 shifts 5 right and
      // puts 2 first, i = 2 stops at once, giving {2, 5, 9}.
      while (j >= 0 ? (descending ? res[j] < temp : res[j] > temp) : false) {
        res[j + 1] = res[j];
        j--;
      }
      res[j + 1] = temp;
    }
    return res;
  }

  public int combineInts(int b, int a) {
    int c = a ^ b ^ seed;
    int rev = Integer.reverse(c);
    int f = rev ^ 0x211f6834;
    // Subtraction binds tighter than xor, so the constant term is 555706420 - seed.
    int e = rev ^ 555706420 - seed ^ 0x211f6834 ^ Integer.rotateRight(f, seed & 0x1f);
    int g = c - ((e | c) ^ e & 0x2b2);
    int h = e - ((Integer.bitCount(b) ^ g) <= g
        ? ((Integer.bitCount(seed) ^ f) + ((g | g) ^ g & 0x35b) ^ f) + (seed * e - g * g)
        : f - ((g | e) ^ g & 0xad));
    // The loop body runs once, with j = 0.
    for (int j = 1; j-- > 0; ) {
      int k = h + (((e | h) ^ e & 0x360) + (Integer.highestOneBit(seed) ^ e));
      h = k + ((k + k) * 795 ^ (e + j) * 705);
    }
    return g ^ Integer.rotateLeft(e ^ (e >> (h & 0x1f)) - Integer.rotateRight(h, seed & 0x1f), 15) + h;
  }

  /**
   * Gives one mixed int per input int, up to 32, with x, a and v carried across elements; val
   * enters only through x.
   */
  public int[] mapInts(int[] arr) {
    int x = seed;
    int rev = Integer.reverse(x);
    int a = 555706313;
    int v = rev ^ 0x211f67c9;
    int len = (arr == null) ? 0 : Math.min(arr.length, MAX_ITEMS);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int val = arr[i];
      int w = v ^ (a + x) * 783;
      int u = w >>> (x & 0x1f);
      for (int k = 3; k-- > 0; ) {
        a *= u;
        // w - w is zero, so each pass is w -= a * w after a has been multiplied by u.
        w -= a * w ^ w - w;
      }
      v = w ^ ((w | w) ^ w & 0x20a) - (u >> (seed & 0x1f));
      x = u - ((val | a) ^ a & 0x1a5);
      out[i] = Integer.rotateLeft(a, 27) ^ x ^ v;
    }
    return out;
  }

  /**
   * Mixes one int with seed. Three multiply rounds, then a four-way switch on (u ^ seed) & 3 picks
   * which of t, u or q is adjusted before they are combined.
   */
  public int mixBits(int y) {
    int x = seed ^ y;
    int t = Integer.bitCount(x) ^ 0x211f6817;
    int z = y & 0x1f;
    int w = t & 0x1f;
    // x * seed + x * t equals x * (seed + t) under wrapping arithmetic, so three passes give x =
    // (seed ^ y) * (seed + t)^3 modulo 2^32.
    for (int i = 0; i < 3; i++) {
      x = x * seed + x * t;
    }
    int r = x - Integer.rotateRight(x, w);
    int s = 555706391 - (Integer.reverse(r) ^ 0x211f6817);
    int u = t + s;
    int q = r - (u * 889 - s * r);
    switch ((u ^ seed) & 3) {
      case 0:
        // u - u is zero, so this case clears t.
        t = u - u;
        break;
      case 1:
        u += Integer.rotateLeft(q, w);
        break;
      case 2:
        t ^= Integer.rotateLeft(t, z) ^ (t ^ q);
        break;
      case 3:
        q ^= (u ^ u) - (Integer.reverse(t) ^ u);
        break;
      default:
        t -= (t + q) * 179 - Integer.rotateLeft(q, seed & 0x1f);
        break;
    }
    return Integer.rotateLeft(u, 10) - t ^ q;
  }

  /**
   * Scales the first 32 values by a factor in 1..128 over |k| + 1, so signs, zeros, NaN and
   * infinities keep their kind.
   */
  public double[] scaleDoublesByRatio(double[] arr) {
    int r = seed;
    int k = Integer.reverseBytes(r) ^ 0x211f6785;
    int m = 555706245;
    int c = (arr == null) ? 0 : Math.min(arr.length, MAX_ITEMS);
    double[] out = new double[c];
    for (int i = 0; i < c; i++) {
      int x = (int) Double.doubleToLongBits(arr[i]);
      // k | k is k and m ^ m is zero, so p = k - (k ^ (k & 0x31a)).
      int p = k - ((k | k) ^ k & 0x31a) ^ (m ^ m);
      m ^= m * seed;
      int q;
      // x * r can wrap before this signed comparison, so the branch taken can flip for large
      // values.
      if (x * r < m) {
        q = p ^ seed;
        m -= (r + q) * 361;
      } else {
        q = r + p - (p ^ Integer.highestOneBit(seed));
      }
      k = q + (q - seed + (q + q) * 139);
      out[i] = arr[i] * (((Integer.rotateLeft(m, 10) ^ r ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Rebuilds each entry under pref + key + an unmasked hex suffix, with the value stringified and
   * source order kept. State carries across entries, so the same key at a different position gets
   * a different suffix.
   */
  public Map<String, String> prefixMapValues(Map<String, String> source, String pref) {
    int q = seed;
    int j = 555706285;
    int n = Integer.reverseBytes(q) ^ 0x211f67ad;
    Map<String, String> dst = new LinkedHashMap<>();
    if (source == null) return dst;
    String p = pref == null ? "" : pref;
    for (Map.Entry<String, String> e : source.entrySet()) {
      String v = String.valueOf(e.getKey());
      int h = v.hashCode();
      // i enters only through Integer.reverseBytes(i), which gives 0, 0x01000000 and 0x02000000 on
      // the three passes.
      for (int i = 0; i < 3; i++) {
        j ^= (q << (q & 0x1f)) + ((j | n) ^ j & 0x19c);
        q = (Integer.reverseBytes(i) ^ n) - (seed + j);
      }
      int m = j + (q * n + (h + j));
      q = ((m | m) ^ m & 0x2b8) + seed * m;
      j = m + (m >> (m & 0x1f) ^ m + q);
      String id = p + v + Integer.toHexString(Integer.rotateLeft(j, 2) - n ^ q);
      dst.put(id, String.valueOf(e.getValue()));
    }
    return dst;
  }

  /**
   * Tallies the trimmed strings like tallyStrings. A null entry contributes hash 0 to the state
   * and the empty prefix to the key.
   */
  public Map<String, Integer> tallyTrimmed(String[] input) {
    int v = seed;
    int h = Integer.bitCount(v);
    int z = 555705656;
    int c = h ^ 0x211f6538;
    int n = input == null ? 0 : Math.min(input.length, MAX_ITEMS);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s0 = input[i];
      int idx = (s0 == null) ? 0 : s0.hashCode();
      int p = Integer.rotateLeft(v, v & 0x1f) + (v + idx);
      c += (c + c) * 105;
      int q = p - (c ^ z);
      int r = (q + z) * 917 ^ z;
      int shift = c & 0x1f;
      z = r ^ (r >> shift ^ ((q | c) ^ q & 0x33e));
      v = q - (c - q);
      // The branch runs only when the combined bits equal exactly 25.
      if (((idx | v) ^ v & 0x298) == 25) {
        v -= z + v;
        c -= Integer.lowestOneBit(z) ^ v ^ v + v;
      } else {
        z = (c >> shift) - ((z | c) ^ c & 0x25c);
      }
      String s1 = input[i];
      String trimmed = s1 == null ? "" : s1.trim();
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(z, 5) - c ^ v) & 0x1f);
      Integer old = m.get(key);
      int cnt = (old == null ? 0 : old) + 1;
      m.put(key, cnt);
    }
    return m;
  }

  /**
   * Returns running sums: s[i] is the wrapping long sum of the packed words for elements 0..i.
   */
  public long[] accumulateLongs(int[] input) {
    int x = seed;
    int t = Integer.reverseBytes(x) ^ 0x211f65d1;
    int v = 555705809;
    final int len = (input == null) ? 0 : Math.min(input.length, MAX_ITEMS);
    long[] s = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int y = v + ((input[i] ^ v) - (t >>> (seed & 0x1f)));
      v = y - y * x;
      x += (v + t) * 585;
      // Three passes that move t and then v; x stays fixed during the loop.
      for (int k = 0; k < 3; k++) {
        t += t - v;
        v += seed + x ^ (v ^ x);
      }
      // The high 32 bits are rotateLeft(v, 4) ^ x ^ t and the low 32 bits are v unsigned; the
      // addition wraps on overflow.
      acc += (long) (Integer.rotateLeft(v, 4) ^ x ^ t) << 32 ^ v & 0xffffffffL;
      s[i] = acc;
    }
    return s;
  }

  /**
   * Rebuilds each entry under pre + key + an unmasked hex suffix, stringifying the value and
   * keeping source order. Entries whose new keys coincide overwrite earlier ones.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String pre) {
    int p = seed;
    int m = 555706416;
    int k = Integer.reverseBytes(p) ^ 0x211f6830;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    String pref = pre == null ? "" : pre;
    for (Map.Entry<String, String> entry : src.entrySet()) {
      String keyRaw = String.valueOf(entry.getKey());
      int h = keyRaw.hashCode();
      for (int i = 0; i < 2; i++) {
        // seed + m == m holds exactly when seed is 0, so a zero seed takes the first branch on
        // both passes.
        if (seed + m == m) k += Integer.bitCount(p) ^ p;
        else p ^= k + m;
      }
      // m - m is zero, so this tests p >= 0.
      if (m - m <= p) m = (m + p) * 551 + (k - p);
      else k = p >>> (p & 0x1f);
      int r = k + ((p + seed) * 151 ^ p * seed) + ((h | m) ^ m & 0x267 ^ (seed ^ m));
      int q = r - (Integer.rotateLeft(p, r & 0x1f) + (p - m));
      k = q + ((q | q) ^ q & 0x30d);
      String idKey = pref + keyRaw + Integer.toHexString(Integer.rotateLeft(m, 31) - k ^ p);
      out.put(idKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Runs Euclid's algorithm on two positive longs built from i, j and mixed bytes, then xors the
   * gcd with more mixed state.
   */
  public long gcdMix(int i, int j) {
    int x = i ^ j ^ seed;
    int k = Integer.reverseBytes(x) ^ 0x211f6515;
    int y = k ^ 555705621 * seed - (seed ^ k);
    int a = y + ((y ^ x) - (x + 555705621) * 5);
    int b = (555705621 >>> (i & 0x1f)) - (Integer.bitCount(i) ^ a);
    // The constant cancels, so c always equals a here.
    int c = 555705621 - (555705621 - a);
    int r;
    // With c equal to a, this asks whether an unsigned shift by b & 31 changes a; a shift of 0, or
    // a equal to 0, takes the else branch.
    if (a >>> (b & 0x1f) != c) {
      r = c - ((seed | a) ^ a & 0x3bf ^ ((a | i) ^ a & 0x210));
      a -= (r + r) * 427;
    } else {
      r = c + ((c | a) ^ c & 0x10d);
    }
    // Widening before Math.abs makes Integer.MIN_VALUE give 2147483648. Adding the masked byte and
    // 1 keeps u and v at least 1, so the loop ends and the gcd is at least 1.
    long u = Math.abs((long) i) + (b & 0xff) + 1L;
    long v = Math.abs((long) j) + (r & 0xff) + 1L;
    long t;
    // Euclid's algorithm
    while (v != 0L) {
      // u = 12, v = 18 steps to (18, 12), (12, 6) and (6, 0), leaving u = 6.
      t = u % v;
      u = v;
      v = t;
    }
    // The int term is sign-extended when xored with the long gcd, so a negative term sets all 32
    // high bits.
    return u ^ (b ^ Integer.rotateLeft(r, 19) - a);
  }

  /**
   * Tallies the trimmed strings like tallyStrings, folding each string's hashCode into p and r1. A
   * null entry uses hash 0 and an empty prefix.
   */
  public Map<String, Integer> tallyHashes(String[] items) {
    int r = seed;
    int r1 = Integer.reverse(r) ^ 0x211f65cf;
    int l = 555705807;
    int n = (items == null) ? 0 : Math.min(items.length, MAX_ITEMS);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String s = items[idx];
      int q = (s == null) ? 0 : s.hashCode();
      int p = (r1 + l) * 461 - (r1 - q);
      int w = p - (Integer.highestOneBit(p) ^ r ^ p * p);
      for (int k = 0; k < 4; k++) {
        // Four passes, each computing l = l - (reverseBytes(r) ^ l), with r fixed during the loop.
        l -= Integer.reverseBytes(r) ^ l;
      }
      l -= (l + r) * 291 - l * l;
      r1 = w - q ^ w;
      String base = items[idx];
      String s1 = base == null ? "" : base.trim();
      String ss = s1 + Integer.toHexString((Integer.rotateLeft(l, 9) + r1 ^ r) & 0x1f);
      Integer cur0 = m.get(ss);
      int c3 = (cur0 == null ? 0 : cur0) + 1;
      m.put(ss, c3);
    }
    return m;
  }

  /**
   * Returns one character per input character, up to 64. A null or empty string gives "". The
   * input character enters only through the rotation in the first branch, so output characters
   * follow mostly from carried state.
   */
  public String encodeChars(String s) {
    int x = seed;
    int y = Integer.reverse(x) ^ 0x211f67d6;
    int z = 555706326;
    String str0 = s == null ? "" : s;
    int limit = Math.min(str0.length(), MAX_STRING);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = str0.charAt(i);
      int schema;
      // The else branch runs only when reverseBytes(z) ^ y equals z.
      if ((Integer.reverseBytes(z) ^ y) != z) {
        schema = (y >>> (x & 0x1f)) + (Integer.reverseBytes(seed) ^ y);
        y ^= Integer.rotateRight(x, ch & 0x1f);
      } else {
        schema = z - (Integer.bitCount(x) ^ x ^ y + x);
      }
      int a = x ^ Integer.rotateLeft(x, schema & 0x1f) + (Integer.reverseBytes(schema) ^ y);
      int b = a ^ y * schema + (a + a) * 55;
      z = schema + ((b + b) * 613 ^ (Integer.bitCount(y) ^ schema));
      x = b + (y >> (seed & 0x1f) ^ ((b | b) ^ b & 0x25d));
      // Two passes; y moves on each, and c exists only inside a pass.
      for (int k = 0; k < 2; k++) {
        int c = y ^ (y >>> (y & 0x1f)) + Integer.rotateLeft(y, seed & 0x1f);
        y = c + (z << (c & 0x1f));
      }
      // printable character in the range 32..95
      sb.append((char) (((Integer.rotateLeft(z, 18) ^ x ^ y) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Reads the first 32 elements from last to first and groups them in a TreeMap keyed 0..3. Each
   * list holds v ^ b in processing order.
   */
  public Map<Integer, List<Integer>> bucketMap(int[] arr) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x211f665f;
    int c = 555705951;
    int n = (arr == null) ? 0 : Math.min(arr.length, MAX_ITEMS);
    Map<Integer, List<Integer>> bm = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int rot = Integer.rotateLeft(b, c - ((a | b) ^ a & 0x14e) & 0x1f);
      int x = rot - (b ^ seed);
      // x - x is zero, so this tests x != 0.
      if (x - x != x) {
        c = b - a;
        b += seed * c - (a - v);
      } else {
        c = x ^ (a >> (seed & 0x1f)) + (x ^ v);
      }
      // Clearing the sign bit keeps the key in 0..3.
      int key = ((Integer.rotateLeft(c, 24) - b ^ a) & 0x7fffffff) % 4;
      List<Integer> lst = bm.get(key);
      if (lst == null) {
        lst = new ArrayList<>();
        bm.put(key, lst);
      }
      lst.add(v ^ b);
    }
    return bm;
  }

  /**
   * Folds the first 32 longs into one long. A null or empty array returns a value built only from
   * the seed-derived start.
   */
  public long foldLongs(long[] arr) {
    int a = seed;
    int c = Integer.bitCount(a) ^ 0x211f66ed;
    int b = 555706093;
    int n = (arr == null) ? 0 : Math.min(arr.length, MAX_ITEMS);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // Each long is narrowed by xoring its halves first, as in mixLongs.
      a += Integer.rotateLeft(c, a & 0x1f) ^ (int) (v ^ (v >>> 32));
      int x = b ^ a - b;
      Integer.highestOneBit(x);
      for (int k = 0; k < 3; k++) {
        a -= ((a | c) ^ a & 0x13c) - (c >>> (a & 0x1f));
      }
      b = x - Integer.rotateRight(c, c & 0x1f);
      // r runs 3, 2, 1, 0 and sets the arithmetic shift of b on each pass.
      for (int r = 4; r-- > 0; ) {
        a = a - Integer.rotateLeft(a, b & 0x1f) - (b >> (r & 0x1f) ^ (Integer.lowestOneBit(c) ^ c));
      }
    }
    // The high 32 bits are (rotateLeft(b, 24) - c) ^ a and the low 32 bits are b unsigned.
    return (long) (Integer.rotateLeft(b, 24) - c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Mixes one int with seed. A signed comparison of v against a fixed constant picks which of two
   * formulas builds a.
   */
  public int mixOne(int v) {
    int x = seed ^ v;
    int y = Integer.reverseBytes(x) ^ 0x211f6527;
    int z = y ^ (y >> (y & 0x1f) ^ x * y);
    int a;
    if (1111411278 > v) {
      a = x - Integer.rotateRight(z, seed & 0x1f);
      z ^= seed * z;
    } else {
      a = 1111411278 + Integer.rotateLeft(x, v & 0x1f);
    }
    int w = z - seed ^ 555705639 * seed;
    int r = a + (Integer.rotateLeft(w, z & 0x1f) + (Integer.reverseBytes(w) ^ a)) + (z - seed);
    return Integer.rotateLeft(w, 14) ^ r - (z - r) ^ z;
  }

  /**
   * Gives one mixed int per input, up to 32, with x, y and z carried across elements.
   */
  public int[] mixArray(int[] input) {
    int x = seed;
    int y = Integer.reverse(x) ^ 0x211f66e1;
    int z = 555706081;
    int len = (input == null) ? 0 : Math.min(input.length, MAX_ITEMS);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int val = input[i];
      y ^= (y + val) * 335;
      // The body runs once, with c = 0, so the test is just y < 0.
      for (int c = 1; c-- > 0; ) {
        int p;
        int q;
        if ((y ^ c) < c) {
          p = y * x;
          q = Integer.rotateLeft(z, val & 0x1f);
        } else {
          p = seed | z;
          q = z & 0x97;
        }
        z -= p ^ q;
      }
      // The shifted value is negative when the bit moved into position 31 is set.
      if (y << (z - ((y | y) ^ y & 0x147) & 0x1f) < 0) {
        y -= y >> (y & 0x1f);
      }
      int t = Integer.bitCount(val) ^ y;
      x = Integer.rotateRight(x, y & 0x1f) + t;
      z = (y + y) * 875;
      out[i] = Integer.rotateLeft(z, 19) - y ^ x;
    }
    return out;
  }

  /**
   * Returns running differences: out[i] is 0 minus the packed words for elements 0..i, with long
   * wrapping.
   */
  public long[] accumulateNegLongs(int[] input) {
    int x = seed;
    int y = 0x211f6740 ^ Integer.reverseBytes(x);
    int n = (input == null) ? 0 : Math.min(input.length, MAX_ITEMS);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int p = input[i];
      int q = Integer.reverse(p) ^ y;
      x += q << (seed & 0x1f);
      // Each pass replaces x, so after the loop x = 2t - 3, with t = bitCount(q) ^ y from the last
      // pass (k = 3).
      for (int k = 0; k < 4; k++) {
        int t = Integer.bitCount(q) ^ y;
        x = t + (t - k);
      }
      int r = q ^ (y >>> (y & 0x1f)) - p * q;
      // The high 32 bits are rotateLeft(r, 25) ^ x ^ y and the low 32 bits are r unsigned; the
      // packed word is subtracted.
      acc -= (long) (Integer.rotateLeft(r, 25) ^ x ^ y) << 32 ^ r & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of s, starting from x0 ^ seed. A null or empty string returns a
   * value from the starting state alone.
   */
  public int hashString(String s, int x0) {
    int x = x0 ^ seed;
    int y = Integer.bitCount(x) ^ 0x211f66d3;
    int a = 555706067;
    String ss = s == null ? "" : s;
    int len = Math.min(ss.length(), MAX_STRING);
    for (int i = 0; i < len; i++) {
      char ch = ss.charAt(i);
      int t = (Integer.highestOneBit(y) ^ a) + (x + seed);
      // Two passes, with k = 1 and then k = 0.
      for (int k = 2; k-- > 0; ) {
        if (a << (t & 0x1f) != y) t -= (y + y) * 259;
        else t ^= (seed + y) * 953 ^ a + t;
      }
      for (int k = 0; k < 2; k++) {
        // When the test fails, y is set to a + k, so the second pass tests against the updated y.
        if (((y | k) ^ y & 0xf8) == k) {
          a = (t << (ch & 0x1f)) - (a ^ y);
        } else {
          y = a + k;
        }
      }
      int z = Integer.bitCount(a) ^ a ^ y - ch ^ t;
      x = z - (ch ^ z ^ z - y);
      y -= seed + x;
      a ^= y - a;
    }
    return Integer.rotateLeft(a, 20) + y ^ x;
  }

  /**
   * Reads the first 32 elements from last to first and groups v ^ y into a TreeMap keyed 0..6.
   * computeIfAbsent creates each list on first use.
   */
  public Map<Integer, List<Integer>> bucketModSeven(int[] input) {
    int x = seed;
    int y = Integer.reverse(x) ^ 0x211f6811;
    int a = 555706385;
    int len = (input == null) ? 0 : Math.min(input.length, MAX_ITEMS);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int v = input[len - 1 - i];
      int t = y + ((a ^ v) - (y + a) * 305);
      for (int k = 2; k-- > 0; ) {
        // a + seed == a only when seed is 0, and then the shift is a >>>= 0, so with a zero seed
        // this loop changes nothing.
        if (a + seed == a) {
          a >>>= seed & 0x1f;
        } else {
          t -= seed + a - Integer.rotateLeft(t, x & 0x1f);
        }
      }
      int w = t ^ Integer.rotateRight(x, seed & 0x1f);
      y = w + ((Integer.highestOneBit(w) ^ w) + Integer.rotateLeft(x, a & 0x1f));
      // Clearing the sign bit keeps the bucket in 0..6.
      int bucket = ((Integer.rotateLeft(a, 18) + y ^ x) & 0x7fffffff) % 7;
      List<Integer> lst = map.computeIfAbsent(bucket, key -> new ArrayList<>());
      lst.add(v ^ y);
    }
    return map;
  }

  /**
   * Mixes one int with seed in fixed rounds that do not depend on the input's magnitude.
   */
  public int mixRounds(int x) {
    int a = seed ^ x;
    int b = Integer.bitCount(a) ^ 0x211f6634;
    for (int i = 0; i < 2; i++) {
      // Both passes add the same term, so b grows by twice ((seed | 0x211f6634) ^ 0x224).
      b += (seed | 0x211f6634) ^ 0x224;
    }
    int c = 555705908 - (Integer.bitCount(a) ^ a);
    int d = b + (Integer.bitCount(a) ^ c);
    // d - d is zero, so e = x * c.
    int e = x * c - (d - d);
    for (int i = 3; i > 0; i--) {
      int f = e ^ e - d;
      // i takes 3, 2 and 1, so highestOneBit(i) is 2, 2 and 1.
      e = f + (Integer.highestOneBit(i) ^ d ^ (f ^ d));
    }
    return e ^ Integer.rotateLeft(c, 30) + d;
  }

  /**
   * Gives one byte per input byte, up to 32. u xored with seed starts x, and q, x and y carry
   * across bytes.
   */
  public byte[] shuffleBytes(byte[] buf, int u) {
    int x = u ^ seed;
    int y = Integer.bitCount(x) ^ 0x211f674b;
    int q = 555706187;
    int v = (buf == null) ? 0 : Math.min(buf.length, MAX_ITEMS);
    byte[] res = new byte[v];
    for (int i = 0; i < v; i++) {
      byte b = buf[i];
      // sq - sq is zero, so x is unchanged and the four passes lower q by 4 * x.
      for (int k = 4; k-- > 0; ) {
        q -= x;
        int sq = x * x;
        x ^= sq - sq;
      }
      int t = (q ^ y) + (y ^ y);
      // The shift binds tighter than xor, so this is x ^ (t << (b & 31)).
      int r = x ^ t << (b & 0x1f);
      for (int k = 0; k < 3; k++) {
        r += r >>> (y & 0x1f);
        t -= (t | y) ^ t & 0xa4;
      }
      q = t + ((Integer.reverse(r) ^ r) - (y - seed));
      x = r - (b + y ^ r << (r & 0x1f));
      res[i] = (byte) (Integer.rotateLeft(q, 13) + y ^ x);
    }
    return res;
  }

  /**
   * Reads the first 64 characters of s from the last to the first and folds them into an int,
   * starting from x0 ^ seed.
   */
  public int foldString(String s, int x0) {
    int x = x0 ^ seed;
    int a = Integer.reverseBytes(x) ^ 0x211f67a4;
    int b = 555706276;
    String st = s == null ? "" : s;
    int len = Math.min(st.length(), MAX_STRING);
    for (int i = 0; i < len; i++) {
      char ch = st.charAt(len - 1 - i);
      int t = x ^ Integer.bitCount(a);
      a ^= (a + t) * 45 - (Integer.bitCount(b) ^ a);
      int r = t - (Integer.rotateLeft(t, ch & 0x1f) + b * t);
      x = r & 0x199 ^ (seed | r);
      if (Integer.rotateLeft(x, 1) <= a) {
        b += (x + a) * 673 + (a + ch);
      } else {
        x += Integer.reverse(a) ^ b;
      }
      int p;
      int q;
      switch (x >>> (b & 0x1f) & 3) {
        case 0:
          p = x >>> (a & 0x1f);
          q = x - seed;
          break;
        case 1:
          x ^= (a >> (seed & 0x1f)) + (Integer.highestOneBit(ch) ^ x);
          // The continue skips a += p + q, so p and q need no values in this case.
          continue;
        default:
          p = (b | b) ^ b & 0x3a1;
          q = (seed | b) ^ b & 0x2f2;
          break;
      }
      a += p + q;
    }
    return Integer.rotateLeft(b, 21) ^ x ^ a;
  }

  /**
   * Rebuilds each entry under prefix + key + an unmasked hex suffix, stringifying values and
   * keeping source order. A switch on (seed + t) & 3 changes the rule for each entry.
   */
  public Map<String, String> prefixMapUpdate(Map<String, String> source, String prefix) {
    int w = seed;
    int t = 555706120;
    int v = Integer.reverseBytes(w) ^ 0x211f6708;
    Map<String, String> res = new LinkedHashMap<>();
    if (source == null) return res;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : source.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int y = w ^ v + v;
      // Addition binds tighter than &, so the selector is (seed + t) & 3, in 0..3.
      switch (seed + t & 3) {
        case 0:
          t = Integer.rotateLeft(y, y & 0x1f) - ((t | y) ^ y & 0x1c4);
          break;
        case 1:
          v -= (y + t) * 139 + (h ^ v);
          break;
        case 2:
          // y -= y - v leaves y equal to v.
          y -= y - v;
          break;
        default:
          t *= v;
          break;
      }
      t ^= (y >> (v & 0x1f)) - y * v;
      int z = v + (t * 21 ^ (y ^ t));
      w = y ^ z + t;
      v = z ^ ((seed + w) * 245 ^ w * seed);
      String key = pre + k + Integer.toHexString(Integer.rotateLeft(t, 29) ^ w ^ v);
      res.put(key, String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Returns min(64, max(0, limit)) longs, so negative limits give an empty list. limit is also
   * xored into the start state.
   */
  public List<Long> longRange(int limit) {
    int x = seed ^ limit;
    int a = Integer.reverse(x);
    int c = 555706017;
    int b = a ^ 0x211f66a1;
    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < m; i++) {
      for (int k = 4; k-- > 0; ) {
        if ((Integer.reverseBytes(seed) ^ b) <= b) {
          c ^= c * x + (Integer.lowestOneBit(seed) ^ c);
        } else {
          b = b >> (seed & 0x1f) ^ (x + c) * 727;
        }
      }
      for (int j = 0; j < 4; j++) {
        // c - c is zero, so this tests b <= 0.
        if (c - c >= b) {
          c ^= (x | c) ^ x & 0x2e4;
        } else {
          // x += c - x sets x to c.
          x += c - x;
        }
      }
      int d = x + seed;
      c = d - (seed ^ x);
      b = Integer.rotateLeft(c, (b ^ d - b) & 0x1f);
      // The high 32 bits are (rotateLeft(c, 3) - b) ^ x and the low 32 bits are c unsigned.
      out.add((long) (Integer.rotateLeft(c, 3) - b ^ x) << 32 ^ c & 0xffffffffL);
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive pieces whose concatenation equals those
   * characters. No piece is empty, and a null or empty input gives an empty list.
   */
  public List<String> splitChunks(String input) {
    int a = seed;
    int q = Integer.reverse(a) ^ 0x211f67cd;
    int v = 555706317;
    String source = input == null ? "" : input;
    int max = Math.min(source.length(), MAX_STRING);
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < max; i++) {
      char ch = source.charAt(i);
      int t = a - ((a >>> (ch & 0x1f)) + (Integer.bitCount(q) ^ v));
      a = t & 0x294 ^ (t | t) ^ t * v;
      for (int k = 4; k-- > 0; ) {
        // Signed comparison: a rotated q with its sign bit set takes the shifting branch.
        if (Integer.rotateLeft(q, seed & 0x1f) >= 31) {
          a += ((a | q) ^ a & 0x388) + (v >> (q & 0x1f));
        } else {
          a >>>= q & 0x1f;
        }
      }
      v += (v ^ q) - ((seed | a) ^ a & 0x36);
      current = current.append(ch);
      // A piece closes after the current character when bits 1 and 2 of the mixed value are both
      // zero, roughly one time in four.
      if (((Integer.rotateLeft(v, 25) + q ^ a) & 6) == 0) {
        result.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Any leftover characters form a final piece; the length check keeps an empty string out of
    // the list.
    if (current.length() > 0) result.add(current.toString());
    return result;
  }

  /**
   * Rebuilds each entry under prefix + key + an unmasked hex suffix, stringifying values and
   * keeping source order. The key's hash enters a, which feeds the next entry.
   */
  public Map<String, String> prefixMapMix(Map<String, String> source, String prefix) {
    int a = seed;
    int t = 555706523;
    int u = Integer.reverseBytes(a) ^ 0x211f689b;
    Map<String, String> map = new LinkedHashMap<>();
    if (source == null) return map;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : source.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int m = t + (Integer.rotateRight(a, u & 0x1f) ^ u - u);
      int n = u ^ seed * u + ((u | u) ^ u & 0x2fe);
      int r;
      // A rotation by 0 returns a, so this compares a with m directly.
      if (Integer.rotateLeft(a, 0) == m) {
        r = n ^ (m & 0x18a ^ (seed | m));
      } else {
        r = n + (a * n - n);
      }
      for (int j = 3; j-- > 0; ) {
        Integer.reverse(a);
      }
      t = r * r;
      a -= ((seed | t) ^ t & 0x168) + h * r;
      u = r + ((a | a) ^ a & 0x1b6);
      String str = p + k + Integer.toHexString(Integer.rotateLeft(t, 8) - u ^ a);
      map.put(str, String.valueOf(e.getValue()));
    }
    return map;
  }

  /**
   * Gives one mixed int per input, up to 32, with x, w and u carried across elements.
   */
  public int[] mixIntsTail(int[] input) {
    int x = seed;
    int w = Integer.reverse(x) ^ 0x211f6830;
    int u = 555706416;
    int len = (input == null) ? 0 : Math.min(input.length, MAX_ITEMS);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int p = input[i];
      for (int j = 4; j-- > 0; ) {
        // u is replaced on each pass, so only j = 0 counts; x >>> 0 is x, leaving u =
        // rotateRight(x, w & 31) - w.
        u = Integer.rotateRight(x, w & 0x1f) - (w + x - (x >>> (j & 0x1f)));
      }
      w = w * p ^ u - p;
      x = (seed + w) * 7;
      // u -= u + u negates u.
      u -= u + u;
      out[i] = Integer.rotateLeft(u, 21) - w ^ x;
    }
    return out;
  }

  /**
   * Builds a fresh IntMixer2 on every call and xors its mixInt result with seed to start the
   * state, so the result depends on that class as well as on seed.
   */
  public int mixWithPeer(int value) {
    int x = new IntMixer2().mixInt(value) ^ seed;
    int y = (Integer.reverse(x) ^ 0x211f64f6) - Integer.rotateRight(x, 22);
    int u = 0x211f64f6 ^ x + 555705590;
    int v = y + (y << (y & 0x1f));
    for (int i = 0; i < 4; i++) {
      // The shift binds tighter than the comparison, so the test is (x >>> i) <= u, a signed
      // comparison, for i = 0 to 3.
      x ^= x >>> (i & 0x1f) <= u ? v * x : (v + x) * 769 - (u + v);
    }
    return x ^ Integer.rotateLeft(u, 28) + v;
  }
}
