/*
 * Deterministic mixing functions over ints, strings, arrays and maps, all keyed by the public seed
 * field. Each method builds local state from seed and its arguments, runs fixed bit operations
 * (once per element or character for sequence inputs), and derives its result from that state. No
 * method assigns seed, so an output depends only on the arguments and the seed value at call time.
 * Null arrays, strings and maps act as empty, and inputs are capped at 32 array elements, 64
 * characters or 16 by 16 matrix cells. Some methods wrap the mixing around a plain algorithm:
 * bucketing, splitting, selection sort, Euclid's gcd or a histogram.
 */
package app.hash32;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BitMixer {
  /**
   * Public and non-final, and every method reads it at call time, so changing it changes every
   * method's output.
   */
  public int seed = 591950;
  public final long salt;

  public BitMixer() {
    salt = 19949437L;
  }

  /**
   * Reads at most the first 32 elements and files each under a bucket 0 to 5 chosen by the
   * evolving state. The TreeMap iterates keys in ascending order, only buckets that received a
   * value appear, and each list keeps input order. Stored values are x ^ m, with m the state after
   * that element, not the raw inputs. A null or empty array gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketIntsSorted(int[] a) {
    int s = seed;
    int k = 19950106;
    int m = Integer.reverseBytes(s) ^ 0x1306a1a;
    int len = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int x = a[i];
      int t = m ^ (k + s ^ Integer.rotateLeft(m, seed & 0x1f));
      int cur = seed;
      m = t ^ (s ^ x);
      // Because & binds tighter than ^, (m | m) ^ m & 0x300 is m ^ (m & 0x300), that is m with
      // bits 8 and 9 cleared.
      int d = s - cur + ((m | m) ^ m & 0x300);
      // The product wraps on overflow, so the branch can flip for large s.
      if ((d + s) * 467 >= s) {
        d += s - x + (d ^ m);
      } else {
        s -= cur * d;
      }
      k = d - x ^ d << (m & 0x1f);
      // Clearing the sign bit before % 6 keeps the key in 0..5. Java's remainder keeps the
      // dividend's sign, so -7 % 6 would give -1 and create a negative bucket.
      int b = ((Integer.rotateLeft(k, 17) - m ^ s) & 0x7fffffff) % 6;
      List<Integer> list = map.get(b);
      if (list == null) {
        list = new ArrayList<>();
        map.put(b, list);
      }
      list.add(x ^ m);
    }
    return map;
  }

  // walks the input from the last element to the first
  public Map<Integer, List<Integer>> bucketIntsReversed(int[] a) {
    int s = seed;
    int k = 19949449;
    int m = Integer.reverse(s) ^ 0x1306789;
    int len = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      // len is capped before the reverse walk, so a 40-element array is read from index 31 down to
      // 0 and elements past index 31 are never seen.
      int x = a[len - 1 - i];
      int r = Integer.rotateRight(m, k & 0x1f);
      int shift = r & 0x1f;
      int d;
      if (Integer.rotateLeft(s, shift) < x) {
        d = s ^ k - s;
        k -= d ^ k;
      } else {
        d = (r << shift) + ((k | k) ^ k & 0x20b);
      }
      // seed and k stay fixed inside this loop, so the four passes add 4 * seed * k to r, modulo
      // 2^32.
      for (int j = 0; j < 4; j++) {
        r += seed * k;
      }
      // lowestOneBit(seed) is 0 when seed is 0, which leaves s = d + d.
      s = d + (Integer.lowestOneBit(seed) ^ d);
      m = r - (k + k) * 647;
      int b = ((Integer.rotateLeft(k, 5) + m ^ s) & 0x7fffffff) % 13;
      List<Integer> list = map.get(b);
      if (list == null) {
        list = new ArrayList<>();
        map.put(b, list);
      }
      list.add(x ^ m);
    }
    return map;
  }

  /**
   * Null becomes the empty string, so the loop does not run and the result is fixed by salt1 and
   * seed. Only the first 64 characters are mixed.
   */
  public int hashString(String s, int salt1) {
    int h = salt1 ^ seed;
    int bc = Integer.bitCount(h);
    int nh = 19950427;
    int m = bc ^ 0x1306b5b;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int t = m + (Integer.bitCount(m) ^ h ^ (m + h) * 897);
      // The compound assignment expands to h ^ (reverseBytes(h) ^ h). The two h terms cancel, so h
      // becomes reverseBytes(h).
      h ^= Integer.reverseBytes(h) ^ h;
      int cur = seed;
      int d;
      // Signed shift and compare: a negative nh stays negative after the shift, so sign matters as
      // well as magnitude.
      if (nh >> (cur & 0x1f) >= h) {
        nh -= (nh + cur) * 99;
        d = t - (t + cur) * 185;
      } else {
        // h ^ h is 0, so d = t + ((nh | t) ^ (nh & 0x198)).
        d = t + (h ^ h ^ ((nh | t) ^ nh & 0x198));
      }
      m = (h >>> (cur & 0x1f)) - (d ^ nh);
      // The low two bits of m ^ ch pick the case, so each character's own bits steer which update
      // runs.
      switch ((m ^ ch) & 3) {
      case 0:
        m -= h - cur ^ (ch + nh) * 349;
        break;
      case 1:
        h -= (h << (cur & 0x1f)) - (Integer.bitCount(h) ^ nh);
        break;
      case 2:
        m += h + h - (Integer.reverseBytes(m) ^ nh);
        break;
      case 3:
        h = Integer.rotateRight(nh, ch & 0x1f) ^ (m + m) * 963;
        break;
      default:
        h ^= ch + m - (Integer.reverseBytes(h) ^ h);
        break;
      }
    }
    return Integer.rotateLeft(nh, 19) - m ^ h;
  }

  // walks the string from the last character to the first
  public int hashStringReversed(String s, int key) {
    int h = key ^ seed;
    int k = 19949844;
    int m = Integer.bitCount(h) ^ 0x1306914;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      int[] parts = new int[4];
      char ch = s.charAt(len - 1 - i);
      int t = k - (h * k ^ (h + m) * 63);
      k = (t - ((t + h) * 537 + (m + m)) + h) * 487;
      h ^= m ^ ch;
      // Expands to m ^ ((m | ch) ^ (m & 0x282)), since & binds tighter than ^.
      m ^= (m | ch) ^ m & 0x282;
      parts[0] = (h + ch) * 353;
      parts[1] = (h | h) ^ h & 0x39c;
      parts[2] = m << (ch & 0x1f);
      parts[3] = Integer.rotateRight(h, k & 0x1f);
      for (int j = 0; j < 4; j++) {
        m = (parts[j] + k) * 389;
      }
    }
    return Integer.rotateLeft(k, 24) - m ^ h;
  }

  public int mixInt(int x0) {
    int h = seed ^ x0;
    int nh = Integer.reverseBytes(h) ^ 0x130695b;
    int mb = 19949915 - (h + x0);
    // Multiplication binds tighter than &, so the selector is ((h + mb) * 15) & 3.
    switch ((h + mb) * 15 & 3) {
    case 0:
      h -= mb - x0;
      break;
    case 1:
      mb -= seed ^ nh;
      break;
    default:
      mb = h - nh;
      break;
    }
    int t = h - mb - (nh + h);
    for (int i = 0; i < 4; i++) {
      // Signed comparison: any negative mb ^ t takes the first arm.
      if ((mb ^ t) <= 22) {
        t -= (t ^ h) - t * mb;
      } else {
        t ^= (t + mb) * 531 - (mb - t);
      }
    }
    int shift = mb & 0x1f;
    int r = t ^ Integer.rotateRight(h, shift);
    // Parsed as h ^ rotateLeft(r, shift) ^ (rotateLeft(mb, 7) + r); the same shift rotated h right
    // when r was built.
    return h ^ Integer.rotateLeft(r, shift) ^ Integer.rotateLeft(mb, 7) + r;
  }

  public int rotateMix(int x) {
    int h = seed ^ x;
    int nh = 0x1306aab ^ Integer.reverseBytes(h);
    int r = Integer.rotateLeft(h, seed & 0x1f);
    // highestOneBit(h) is 0 when h is 0 and Integer.MIN_VALUE when h is negative.
    int y = r + (Integer.highestOneBit(h) ^ r);
    int shift = nh & 0x1f;
    int z;
    if (h >> shift < nh) {
      int cur = seed;
      int p = y * cur - (y - cur);
      z = p - (p - x - (Integer.reverseBytes(p) ^ p));
    } else {
      z = nh + (Integer.rotateRight(nh, y & 0x1f) - Integer.rotateRight(y, shift));
    }
    int o = Integer.rotateRight(h, seed & 0x1f) ^ (z ^ y);
    // Subtraction binds tighter than &, so the case is (z - y) & 3.
    switch (z - y & 3) {
    case 0:
      y ^= z - o ^ Integer.rotateLeft(y, seed & 0x1f);
      break;
    case 1:
      // o ^ o is 0, so o becomes seed + z.
      o = (o ^ o) + (seed + z);
      break;
    default:
      z += x + z - (Integer.highestOneBit(y) ^ z);
      break;
    }
    int hi = z + (y << (y & 0x1f));
    // y ^ y is 0, so lo = o - ((o | hi) ^ (o & 0x3b8)).
    int lo = o - (((o | hi) ^ o & 0x3b8) + (y ^ y));
    return Integer.rotateLeft(y, 16) ^ lo ^ hi;
  }

  /**
   * Three rounds update m and k by rotations whose distances come from h, x, m and seed. The
   * distances are data-dependent, but each is masked to 0..31.
   */
  public int scrambleInt(int x) {
    int h = seed ^ x;
    int k = 19949827;
    int m = Integer.reverse(h) ^ 0x1306903;
    for (int i = 0; i < 3; i++) {
      m -= Integer.rotateLeft(h, h & 0x1f) + Integer.rotateRight(h, x & 0x1f);
      k -= Integer.rotateRight(m, m & 0x1f) + Integer.rotateLeft(h, seed & 0x1f);
    }
    int t = k + (m >> (x & 0x1f) ^ Integer.rotateRight(m, m & 0x1f));
    int r = t ^ Integer.rotateLeft(t, t & 0x1f);
    int d = m - m * r;
    // The rotated term is (x + h - (h >> (d & 0x1f))) ^ r, and the final step is (rotated - d) ^
    // h.
    return Integer.rotateLeft(x + h - (h >> (d & 0x1f)) ^ r, 13) - d ^ h;
  }

  /**
   * Combines mixed state with the gcd of |a| and |b|, each raised by a state-derived 1 to 256, and
   * returns that gcd xored with mixed bits.
   */
  public long hashPairLong(int a, int b) {
    int h = a ^ b ^ seed;
    int nh = Integer.reverse(h);
    int m = 19950094;
    int nh2 = nh ^ 0x1306a0e;
    int idx = h + (h + a + (nh2 - a));
    int j = 4;
    // Post-decrement: j is tested at 4, 3, 2, 1 and 0, so the body runs four times.
    while (j-- > 0) {
      m = m + (m + m) - Integer.rotateLeft(nh2, (seed & 0x1F));
    }
    for (int i = 0; i < 3; i++) {
      // m ^ m is 0, so this adds reverseBytes(nh2) ^ m to m.
      m += m ^ m ^ (Integer.reverseBytes(nh2) ^ m);
      // On the first pass i is 0, so idx * i is 0 and idx becomes the rotated m alone.
      idx = idx * i ^ Integer.rotateLeft(m, (seed & 0x1F));
    }
    int lo = m ^ ((idx | idx) ^ idx & 0x3d0 ^ (Integer.reverseBytes(seed) ^ m));
    int cur = seed;
    int mix = nh2 ^ (idx + cur) * 943;
    int hi = (idx + cur) * 887;
    // Widening to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648 instead of a
    // negative value. The added 1 plus a byte of state makes both operands at least 1, so lb
    // starts nonzero and % never divides by zero.
    long la = Math.abs((long) a) + (hi & 0xff) + 1L;
    long lb = Math.abs((long) b) + (lo & 0xff) + 1L;
    // Euclid's gcd of the adjusted magnitudes
    while (lb != 0) {
      // Example: la = 12 and lb = 8 give (8, 4), then (4, 0), so la ends as 4.
      long t = la % lb;
      la = lb;
      lb = t;
    }
    // The int term hi ^ (rotateLeft(lo, 10) - mix) is sign-extended when xored with the long gcd,
    // so a negative value sets all upper 32 bits.
    return la ^ (hi ^ Integer.rotateLeft(lo, 10) - mix);
  }

  /**
   * Same shape as hashPairLong with different mixing: a branch and a four-way switch set idx, m
   * and nh, then the gcd of the adjusted magnitudes is xored with mixed bits.
   */
  public long mixPairToLong(int a, int b) {
    int h = a ^ b ^ seed;
    int nh = Integer.reverseBytes(h) ^ 0x13068FA;
    int idx = h + (19949818 * h ^ nh + h);
    int m;
    // The left side is a fixed constant rotated by nh's low five bits, so the branch depends on nh
    // alone.
    if ((Integer.rotateLeft(19949818, nh & 0x1F)) < nh) {
      nh ^= idx - a - nh * idx;
      m = Integer.rotateRight(19949818, idx & 0x1F) - (Integer.highestOneBit(19949818) ^ idx);
    } else {
      // nh >>> 26 is nh's top six bits, a value in 0..63.
      m = 19949818 - (nh >>> 26);
    }
    // Parsed as ((seed | nh) ^ (nh & 0x1B6)) & 3, so quad is in 0..3.
    int quad = ((seed | nh) ^ nh & 0x1B6) & 3;
    switch (quad) {
    case 0:
      idx += (idx + a) * 455 + (idx >> (nh & 0x1F));
      break;
    case 1:
      idx = m + m;
      break;
    case 2:
      nh ^= m - m;
      break;
    case 3:
      idx = m ^ a;
      break;
    default:
      nh += nh >>> (nh & 0x1F) ^ (Integer.highestOneBit(nh) ^ m);
      break;
    }
    int hi = nh ^ m + idx;
    int lo = m - idx * hi;
    int mix = (hi | lo) ^ lo & 0x34F ^ (Integer.reverseBytes(a) ^ idx);
    // Same widening and +1 as hashPairLong, so both gcd operands are positive.
    long la = Math.abs((long) a) + (idx & 0xff) + 1L;
    long lb = Math.abs((long) b) + (lo & 0xff) + 1L;
    // Euclid's gcd of the adjusted magnitudes
    while (lb != 0) {
      long t = la % lb;
      la = lb;
      lb = t;
    }
    return la ^ (idx ^ Integer.rotateLeft(lo, 6) + mix);
  }

  /**
   * Produces one long for each of up to 32 elements. out[i] is the running acc after element i, so
   * it carries every earlier contribution.
   */
  public long[] mixIntArray(int[] arr) {
    int s = seed;
    int k = 19949764;
    int m = Integer.reverse(s) ^ 0x13068c4;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int cur = seed;
      m += (s >> (cur & 0x1f)) - (s << (cur & 0x1f));
      s = m << (m & 0x1f);
      k ^= Integer.reverse(m);
      int r = 1;
      // With r starting at 1 the body runs exactly once: next is 0, the r <= 0 test fails, r
      // becomes 0, and the next check breaks.
      while (true) {
        int next = r - 1;
        if (r <= 0) {
          break;
        }
        s -= Integer.rotateRight(k, x & 0x1f) + (k + m) * 781;
        k += s - next - ((m | k) ^ m & 0x1b1);
        r = next;
      }
      // Shifts bind tighter than & and ^, so the mixed int fills the upper 32 bits and k,
      // zero-extended by the mask, fills the lower 32. That word is subtracted from acc.
      acc -= (long) (Integer.rotateLeft(k, 3) + m ^ s) << 32 ^ k & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Maps each of the first 64 characters to one output character, so the output length equals the
   * capped input length.
   */
  public String toPrintableHash(String s) {
    int h = seed;
    int nh = Integer.bitCount(h) ^ 0x130685A;
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int r = 3;
      // The do-while runs with r = 3, 2 and 1, which makes three passes.
      do {
        h -= 19949658 - h + (nh - 19949658);
        nh += 19949658 + nh - 19949658 * r;
      } while (--r > 0);
      int t = nh - (seed + nh) * 173;
      h -= Integer.reverse(t) ^ h;
      nh = t >> (c & 0x1f);
      // Masking with 0x3f and adding 32 keeps each output char in ASCII 32 (space) to 95
      // (underscore).
      sb.append((char) (((Integer.rotateLeft(19949658, 31) + nh ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Same one-character-per-input scheme as toPrintableHash with a different state update; output
   * chars again fall in 32..95.
   */
  public String toPrintableMix(String s) {
    int h = seed;
    int nh = 19949683;
    int bits = Integer.bitCount(h);
    bits = bits ^ 0x1306873;
    s = s == null ? "" : s;
    int len = s.length();
    len = Math.min(len, 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int m = h ^ (s.charAt(i) + bits) * 233;
      for (int j = 0; j < 3; j++) {
        bits ^= bits * nh;
      }
      h = m * bits;
      int cur = seed;
      // Parsed as (nh & 0x13F) ^ (nh | cur), with cur + h then added.
      nh = (nh & 0x13F ^ (nh | cur)) + (cur + h);
      sb.append((char) (((Integer.rotateLeft(nh, 7) ^ h ^ bits) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // walks the text from the last character to the first
  public String encodeHashChars(String txt) {
    int h = seed;
    int hb = 0x13068CF ^ Integer.reverseBytes(h);
    txt = txt == null ? "" : txt;
    int qt = Math.min(txt.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < qt; i++) {
      int[] rot = new int[3];
      char ch = txt.charAt(qt - 1 - i);
      int d = h + h;
      // Parsed as (d | h) ^ (d & 0x20c); of the three entries, only rot[2] uses the character.
      rot[0] = (d | h) ^ d & 0x20c;
      rot[1] = h << (h & 0x1f);
      rot[2] = (d | ch) ^ d & 0x379;
      // Consecutive left rotations add up, so hb ends rotated by the sum of the three low-five-bit
      // amounts, modulo 32.
      for (int j = 0; j < 3; j++) {
        hb = Integer.rotateLeft(hb, rot[j] & 0x1f);
      }
      int cur = seed;
      hb += hb * h + (hb + cur);
      h -= (ch + d) * 991 ^ cur * hb;
      sb.append((char) (((Integer.rotateLeft(d, 17) ^ h ^ hb) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Replays a state chain over up to 32 elements and returns the last index whose derived value
   * equals target, or -1. Later matches overwrite earlier ones. The derived value depends on every
   * earlier element, so a value's position matters, not only the value.
   */
  public int findHashIndex(int[] arr, int target) {
    int h = seed ^ target;
    int nh = 19949461;
    int m = Integer.reverse(h) ^ 0x1306795;
    int len;
    int best = -1;
    if (arr == null) {
      len = 0;
    } else {
      len = Math.min(arr.length, 32);
    }
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int shift = v & 0x1f;
      int p = h * v;
      int t = nh - (m << shift ^ p);
      int cur = seed;
      m += t >>> shift ^ ((t | cur) ^ t & 0xd3);
      // Signed overflow makes this more than a cur > 0 test: with cur = 5 and m =
      // Integer.MAX_VALUE the sum wraps negative and the else arm runs.
      if (m + cur > m) {
        int u = t ^ v + t - (h ^ t);
        nh = u - ((m ^ cur) + (Integer.reverseBytes(cur) ^ u));
      } else {
        nh = t + (p + (m ^ cur));
      }
      h = m - nh;
      if ((Integer.rotateLeft(nh, 17) - m ^ h) == target) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces at points set by the evolving state.
   * Joining the pieces gives the capped input back, and no piece is empty. Null or empty input
   * yields a zero-length array.
   */
  public String[] splitHashed(String s) {
    int h = seed;
    int n = 19949715;
    int m = Integer.reverse(h) ^ 0x1306893;

    s = s == null ? "" : s;
    int len = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      m ^= n * c;
      h -= Integer.rotateRight(n, h & 0x1f) + (h + n) * 937;
      int cur = seed;
      int t = n ^ (n + cur) * 357 + ((h | m) ^ h & 0x14);
      n = t - (t + cur);
      // Addition binds tighter than &, so the case is (h + c) & 3.
      switch (h + c & 3) {
        case 0:
          m -= h - m;
          break;
        case 1:
          m += Integer.highestOneBit(cur) ^ h ^ (h ^ cur);
          break;
        case 2:
          m += n + m - (h + h);
          break;
        case 3:
          m ^= m + n;
          break;
        default:
          n = m + m;
          break;
      }
      int[] mix = {(n | h) ^ n & 0x293, h >> (c & 0x1f), Integer.rotateLeft(n, n & 0x1f),
          (m | n) ^ m & 0x97};
      for (int j = 0; j < 4; j++) {
        m -= mix[j] * m;
      }

      // The character is appended before the cut test, so each piece ends with the character that
      // triggered its cut.
      sb.append(c);

      // cut a part whenever the state hits the split condition
      if (((Integer.rotateLeft(n, 20) + m ^ h) & 5) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Keeps the trailing remainder that no cut closed; the length check avoids adding an empty
    // last piece.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }

    String[] out = new String[parts.size()];
    return parts.toArray(out);
  }

  // walks the string from the last character to the first
  public List<String> splitHashedReversed(String s) {
    int h = seed;
    int k = 19950016;
    int m = Integer.bitCount(h) ^ 0x13069c0;
    s = s == null ? "" : s;
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int t = h ^ (Integer.rotateLeft(m, seed & 0x1f) ^ h - seed);
      int r = 2;
      // Runs twice, with r = 2 and then r = 1.
      do {
        m ^= k * r < r ? m - k : t ^ k ^ (k + k) * 965;
      } while (--r > 0);
      int u = m - t + (m >> (t & 0x1f));
      if ((u + u) * 125 != c) {
        int w = (k | c) ^ k & 0xd1 ^ u;
        h = w - ((w ^ m) + ((w | m) ^ w & 0x34e));
      } else {
        // u ^ u cancels, so h becomes k.
        h = k ^ u ^ u;
      }
      // k -= h - k gives k = 2k - h.
      k -= h - k;
      sb.append(c);
      // Masking with 4 tests bit 2; a piece closes when that bit is clear.
      if (((Integer.rotateLeft(k, 25) ^ h ^ m) & 4) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * Copies entries into a new LinkedHashMap in the source's iteration order, rewriting each key as
   * prefix + key + a hex suffix from the state. Keys and values pass through String.valueOf, so
   * nulls become "null". A null map gives an empty map, and a null prefix acts as empty. If two
   * rewritten keys coincide, the later entry's value wins.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int s = seed;
    int nh2 = 19950175;
    int m = Integer.reverse(s) ^ 0x1306a5f;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hx = k.hashCode();
      // hx, the key's hashCode, feeds s through three rounds, so the suffix depends on this key
      // and on earlier keys.
      for (int i = 0; i < 3; i++) {
        int t = (s ^ m) - ((nh2 | hx) ^ nh2 & 0x24a);
        s = t - ((t | nh2) ^ t & 0x64);
      }
      int h = m + (nh2 - nh2 + (s >> (hx & 0x1f)));
      int cur = seed;
      nh2 -= (h << (h & 0x1f)) - (s ^ cur);
      m = (Integer.highestOneBit(cur) ^ nh2) - (h ^ nh2);
      // toHexString prints the unsigned value in lowercase with no leading zeros, so the suffix is
      // 1 to 8 characters.
      String key = prefix + k + Integer.toHexString(Integer.rotateLeft(nh2, 16) ^ s ^ m);
      String v = String.valueOf(e.getValue());
      out.put(key, v);
    }
    return out;
  }

  /**
   * Counts tagged strings among the first 32 values. The tag comes from a state value masked to
   * 0..31, and the state moves per position, so equal strings at different positions may land
   * under different keys. A null entry counts as the empty string, and LinkedHashMap keeps
   * first-seen order.
   */
  public Map<String, Integer> countTaggedStrings(String[] values) {
    int s = seed;
    int k = 19949489;
    int m = Integer.bitCount(s) ^ 0x13067b1;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String str = values[i];
      if (str != null) {
        str.hashCode();
      }
      int r = 4;
      int shift;
      // Runs four times; shift keeps the last pass's k & 0x1f, which the rotation after the loop
      // reuses.
      do {
        shift = k & 0x1f;
        s -= Integer.rotateRight(k, shift);
        m ^= Integer.rotateLeft(s, s & 0x1f) ^ k - seed;
      } while (--r > 0);
      int t = m + Integer.rotateRight(k, shift);
      // k ^ k is 0, so k drops by s >>> (seed & 0x1f).
      k -= (k ^ k) + (s >>> (seed & 0x1f));
      m = Integer.rotateLeft(s, t & 0x1f);
      String raw = values[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(k, 20) + m ^ s) & 0x1f);
      // A missing key starts at 1; an existing count is incremented.
      Integer count = map.get(key);
      int n = 1;
      if (count != null) {
        n = 1 + count;
      }
      map.put(key, n);
    }
    return map;
  }

  /**
   * Produces one byte for each of up to 32 input bytes. Each output is the low eight bits of a
   * value mixed from key, seed and every byte so far, which reach it through h.
   */
  public byte[] hashBytes(byte[] a, int key) {
    int h = key ^ seed;
    int nh2 = Integer.reverse(h) ^ 0x1306AD9;
    int m = 0;
    if (a == null) {
      m = 0;
    } else {
      m = Math.min(a.length, 32);
    }
    byte[] out = new byte[m];
    for (int i = 0; i < m; i++) {
      // byte is signed, so in the int arithmetic below 0xFF acts as -1.
      byte v = a[i];
      for (int j = 0; j < 3; j++) {
        if ((h + j) * 129 == j) {
          // nh2 ^ nh2 is 0, so this sets nh2 to -(nh2 ^ v).
          nh2 = (nh2 ^ nh2) - (nh2 ^ v);
        }
      }
      for (int r = 4; r > 0; r--) {
        int cur = seed;
        nh2 = nh2 + h * h - ((h + cur) * 737 - (Integer.lowestOneBit(cur) ^ 0x1306AD9));
      }
      h ^= (19950297 + v) * 733 - (nh2 - 19950297);
      // nh2 is rebuilt from v alone, so state reaching the next byte flows through h and this
      // value.
      nh2 = (0x1306AD9 | v) ^ 0x281;

      out[i] = (byte) (Integer.rotateLeft(19950297, 6) ^ h ^ nh2);
    }
    return out;
  }

  public int rotateMixTwo(int x) {
    int m = seed ^ x;
    // The rotation distance is masked to 0..31.
    int tr = Integer.rotateRight(m, (Integer.bitCount(m) ^ 0x13068EB) & 31);
    int shift = x & 31;
    int r = tr + Integer.rotateRight(tr, shift);
    Integer.rotateRight(m, m & 31);
    for (int i = 0; i < 3; i++) {
      r += (r ^ 0x13068EB) - (19949803 + r) * 875;
    }
    int a = seed * r + (Integer.highestOneBit(r) ^ 0x13068EB);
    // >>> binds tighter than &, so pick is (m >>> shift) & 3, in 0..3.
    int pick = m >>> shift & 3;
    switch (pick) {
    case 0:
      m += (m + m) * 701;
      break;
    case 1:
      m += (seed | 0x13068EB) ^ 0x48;
      break;
    case 2:
      m += m << shift;
      break;
    case 3:
      m -= seed ^ a;
      break;
    default:
      a >>>= shift;
      break;
    }
    return Integer.rotateLeft(19949803, 28) + a ^ m;
  }

  /**
   * Derives one int per input position (up to 32) from a state chain over the elements, then sorts
   * those derived values. The returned array holds derived values, not the inputs.
   */
  public int[] sortHashedInts(int[] a, boolean descending) {
    int h = seed;
    int nh = 19949772;
    int m = Integer.reverseBytes(h) ^ 0x13068CC;
    int idx = 0;
    if (a == null) {
      idx = 0;
    } else {
      idx = Math.min(a.length, 32);
    }
    int[] out = new int[idx];
    for (int i = 0; i < idx; i++) {
      int v = a[i];
      // Parsed as (nh - ((h >>> (nh & 0x1f)) ^ (m + m))) ^ (h * h + (m + h) * 989).
      nh = nh - (h >>> (nh & 0x1f) ^ m + m) ^ h * h + (m + h) * 989;
      m = (m ^ Integer.lowestOneBit(nh)) - h * v;
      for (int t = 4; t > 0; t -= 1) {
        if ((Integer.highestOneBit(h) ^ h) >= m) {
          h = h - (h + v);
        } else {
          nh ^= (nh + t) * 71;
        }
      }
      h = h - (h * nh + (v + m) * 169);
      out[i] = Integer.rotateLeft(nh, 8) - m ^ h;
    }
    // selection sort
    for (int i = 0; i < idx; i++) {
      // Each outer pass finds the extreme of out[i..idx-1] and swaps it into i; with at most 32
      // items the quadratic scan stays small.
      int best = i;
      for (int j = i + 1; j < idx; j++) {
        // The strict comparison keeps the first of equal values as best, which avoids a needless
        // swap.
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      if (best != i) {
        int tmp = out[i];
        out[i] = out[best];
        out[best] = tmp;
      }
    }
    return out;
  }

  /**
   * Same derive-then-sort shape as sortHashedInts with a different state update; the result holds
   * derived values in the requested order.
   */
  public int[] sortInts(int[] a, boolean descending) {
    int s = seed;
    int nh = 19950222;
    int h = Integer.bitCount(s) ^ 0x1306A8E;
    int idx = 0;
    if (a == null) {
      idx = 0;
    } else {
      idx = Math.min(a.length, 32);
    }
    int[] out = new int[idx];
    for (int i = 0; i < idx; i++) {
      int v = a[i];
      int hShift = h & 31;
      int r = nh + Integer.rotateRight(h, hShift);
      int sShift = s & 31;
      int d = (s >>> sShift) - Integer.rotateRight(h, r & 31);
      nh = s + d ^ s << (d & 31) ^ d;
      Integer.rotateRight(s, sShift);
      for (int j = 0; j < 2; j++) {
        s = (seed | nh) ^ nh & 0x31d;
      }
      h ^= Integer.rotateLeft(nh, hShift);
      // This arm folds the element v into s.
      if ((Integer.reverseBytes(h) ^ h) == s) {
        s ^= (nh << (h & 31)) + (v ^ h);
      } else {
        s -= Integer.rotateLeft(h, h & 31);
      }
      out[i] = Integer.rotateLeft(nh, 26) ^ s ^ h;
    }
    // selection sort
    for (int i = 0; i < idx; i++) {
      int best = i;
      for (int j = i + 1; j < idx; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      if (best != i) {
        int tmp = out[i];
        out[i] = out[best];
        out[best] = tmp;
      }
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 11 bins. Each character adds a weight of 1 to 4, (b & 3)
   * + 1, to one bin picked by the state, so the bins sum to between the capped length and four
   * times it. Null or empty input returns all zeros.
   */
  public int[] histogramString(String s) {
    int h = seed;
    int b = Integer.reverseBytes(h) ^ 0x130696B;
    int k = 19949931;
    s = s == null ? "" : s;
    int len = Math.min(s.length(), 64);
    int[] bins = new int[11];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      k >>= h & 31;
      int t = h & 0x312 ^ (h | h) ^ h - b;
      int u = t + (((k | t) ^ k & 0xd8) - (b - k));
      for (int j = 0; j < 2; j++) {
        // u + u can wrap, so a u of 2^30 or more also takes the first arm.
        if (u + u <= j) {
          k -= (k + ch) * 969;
        } else {
          u = u & 0xdf ^ (u | k) ^ ((b | k) ^ b & 0x5f);
        }
      }
      int rounds = 2;
      // b - b - X is -X, so this amounts to b += highestOneBit(ch) ^ b.
      b -= b - b - (Integer.highestOneBit(ch) ^ b);
      h = u - (k - b);
      do {
        h ^= h >>> (h & 31);
        k ^= k - b;
      } while (--rounds > 0);
      // Clearing the sign bit keeps the index in 0..10 for the 11-slot array.
      bins[((Integer.rotateLeft(k, 14) ^ h ^ b) & 0x7fffffff) % 11] += (b & 3) + 1;
    }
    return bins;
  }

  /**
   * Like findHashIndex with a different chain: returns the last index among the first 32 whose
   * derived value equals target, else -1.
   */
  public int indexOfHash(int[] a, int target) {
    int h = this.seed ^ target;
    int nh2 = 19949647;
    int m = Integer.reverseBytes(h) ^ 0x130684f;
    int idx = (a == null) ? 0 : Math.min(a.length, 32);
    int out = -1;
    for (int i = 0; i < idx; i++) {
      int v = a[i];
      int d;
      if (m + h < 5) {
        nh2 = h - nh2 ^ ((m | m) ^ m & 0x84);
        d = (h | nh2) ^ h & 0x317;
      } else {
        d = (m << (nh2 & 31)) + (nh2 - h);
      }
      int diff = nh2 - d;
      int acc = m + (diff ^ v ^ ((h | v) ^ h & 0x192));
      for (int j = 0; j < 3; j++) {
        int t = acc + ((seed ^ h) - (Integer.highestOneBit(v) ^ acc));
        acc = t ^ Integer.rotateLeft(h, h & 31) + (diff - t);
      }
      m = acc + (h * v - ((acc | v) ^ acc & 0xd2));
      // h - h * h, with wrapping multiplication.
      int sq = h - h * h;
      nh2 = (Integer.bitCount(sq) ^ diff) - (diff - v);
      h = (sq & 0x1df ^ (sq | nh2)) - (nh2 + nh2) * 233;
      if ((Integer.rotateLeft(nh2, 2) + m ^ h) == target) {
        out = i;
      }
    }
    return out;
  }

  public int mixValue(int x) {
    int h = seed ^ x;
    int c0 = Integer.reverse(h) ^ 0x130692d;
    int m = c0 + ((h + x) * 119 + (Integer.reverse(h) ^ c0));
    int d = h - x * h;
    int nh2 = 19949869 + (Integer.bitCount(m) ^ d);

    for (int i = 0; i < 2; i++) {
      if ((Integer.bitCount(d) ^ d) <= d) {
        m += (d << (d & 31)) + (m - seed);
      } else {
        nh2 -= seed * d;
      }
    }

    int t = m - (nh2 - m);
    int mixx = nh2 + (d - seed);
    for (int i = 0; i < 2; i++) {
      mixx ^= (t ^ t) + t * d;
    }
    // Parsed as (rotateLeft(mixx, 24) - t) ^ d.
    return Integer.rotateLeft(mixx, 24) - t ^ d;
  }

  /**
   * a and b enter h through xor, but a also enters m and a separate term, so swapping the
   * arguments can change the result.
   */
  public int mixTwo(int a, int b) {
    int h = b ^ a ^ seed;
    int nh2 = 0x1306B5F ^ Integer.reverse(h);
    int m = h ^ a;
    for (int i = 0; i < 3; i++) {
      Integer.bitCount(h);
    }
    int t = (h + h) * 329;
    // Addition binds tighter than ^: h ^ ((seed ^ t) + (a ^ t)) ^ (rotateLeft(t, 16) + (nh2 + m)).
    return h ^ (seed ^ t) + (a ^ t) ^ Integer.rotateLeft(t, 16) + (nh2 + m);
  }

  public int mixCode(int x) {
    int h = seed ^ x;
    int idx = Integer.bitCount(h) ^ 0x13069ca;
    int m = 19950026 + h;
    int d = idx + (x * idx - (Integer.highestOneBit(seed) ^ idx));
    switch (m * h & 3) {
    case 0:
      h += h + d;
      break;
    case 1:
      // (m | m) ^ m & 0x2d0 is m with the 0x2d0 bits cleared; h * h is then subtracted.
      m = ((m | m) ^ m & 0x2d0) - h * h;
      break;
    case 2:
      m += m;
      break;
    default:
      h += h - d;
      break;
    }
    int modCount = d + (seed + m) * 563;
    // r runs 2 then 1, so (r - 1) adds 1 and then 0.
    for (int r = 2; r > 0; r--) {
      m = (m ^ ((seed | modCount) ^ modCount & 0x1bb)) + (h + (r - 1));
    }
    return Integer.rotateLeft(m, 24) ^ h ^ modCount;
  }

  // first passes the input through HashMixer
  public int mixDerived(int x) {
    int y = new HashMixer().mix(x);
    int h = seed ^ y;
    int m = 0x130687e ^ Integer.bitCount(h);
    int d = h + (h + m) * 677;
    int r = Integer.reverseBytes(y) ^ d;
    int t = 4;
    do {
      if (Integer.rotateRight(d, t & 0x1f) != t) {
        m += (d | y) ^ d & 0x189;
      } else {
        m -= seed ^ m;
      }
    } while (--t > 0);
    int acc = m + (Integer.reverseBytes(m) ^ m);
    for (int j = 3; j > 0; j--) {
      // The sum may wrap; j - 1 is 2, 1 and 0 across the passes.
      if (seed + acc >= j - 1) {
        r = Integer.rotateRight(r, d & 0x1f);
      } else {
        acc += Integer.rotateLeft(r, d & 0x1f) - Integer.rotateLeft(r, r & 0x1f);
      }
    }
    return d ^ Integer.rotateLeft(r, 28) + (acc - y ^ d << (r & 0x1f) ^ acc);
  }

  /**
   * Scales each of the first 32 doubles by a state-derived factor of 1 to 128, divided by |m| + 1,
   * which is at least 1, so there is no division by zero. Both factors are positive, so signs are
   * kept; NaN stays NaN and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int s = seed;
    int k = 19949933;
    int m = Integer.reverse(s) ^ 0x130696d;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // The narrowing cast keeps the low 32 bits of the IEEE bit pattern.
      int bits = (int) Double.doubleToLongBits(values[i]);
      for (int j = 0; j < 2; j++) {
        k -= (k >>> (k & 0x1f)) + (s + m) * 243;
      }
      int t = s ^ k * s;
      // Shift binds tighter than &, giving (t >> (m & 0x1f)) & 3.
      switch (t >> (m & 0x1f) & 3) {
      case 0:
        m ^= bits ^ k ^ t * k;
        break;
      case 1:
        t = m ^ k;
        break;
      case 2:
        k ^= seed + m;
        break;
      case 3:
        k = (k | m) ^ m & 0xc8 ^ t - k;
        break;
      default:
        k += Integer.rotateLeft(k, bits & 0x1f);
        break;
      }
      int u = k - (t - m);
      m -= (u + u) * 461 - (Integer.reverse(seed) ^ u);
      k = u - (u >>> (seed & 0x1f));
      s = t + (Integer.reverse(m) ^ t);
      // m is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather
      // than a negative int.
      out[i] = values[i] * (((Integer.rotateLeft(k, 30) + m ^ s) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Another gcd pair hash: a branch on a sets d and h, lo and altSeed each add 1 to 256 to |a| and
   * |b|, and the gcd is xored with mixed bits.
   */
  public long hashPairGcd(int a, int b) {
    int h = a ^ b ^ seed;
    int idx = Integer.bitCount(h);
    idx = idx ^ 0x13067AD;
    int d;

    if ((0x13067AD ^ a) > 24) {
      d = idx + (19949485 + a - (idx << (a & 31)));
      h -= (seed | 0x13067AD) ^ 0x104;
    } else {
      d = idx - ((h ^ idx) - (Integer.highestOneBit(h) ^ h));
    }

    // Parsed as 0x13067AD ^ (19949485 + a).
    int t = 0x13067AD ^ 19949485 + a;
    int mix = d ^ (Integer.reverseBytes(seed) ^ t) - seed * t;
    int altSeed = t + ((h ^ mix) - (mix + mix) * 275);
    int lo = h - Integer.rotateRight(mix, mix & 31);
    // Same widening and +1 as the other gcd methods, so both operands are positive and ab starts
    // nonzero.
    long av = Math.abs((long) a) + (lo & 0xff) + 1L;
    long ab = Math.abs((long) b) + (altSeed & 0xff) + 1L;
    // Euclid's gcd of the adjusted magnitudes
    while (ab != 0) {
      long tmz = (av % ab);
      av = ab;
      ab = tmz;
    }
    return av ^ (lo ^ Integer.rotateLeft(altSeed, 30) + mix);
  }

  // walks the array from the last element to the first
  public long hashLongArray(long[] a) {
    int h = seed;
    int altSeed = 19949717;
    int bc = Integer.bitCount(h);
    bc = bc ^ 0x1306895;
    int len = a == null ? 0 : Math.min(a.length, 32);
    for (int idx = 0; idx < len; idx++) {
      long v = a[len - 1 - idx];
      // >>> binds tighter than ^, so this is v ^ (v >>> 32); the cast keeps the low word, the low
      // half xored with the high half.
      int folded = (int) (v ^ v >>> 32);
      h += h + bc ^ altSeed >>> (h & 31);
      switch (bc * bc & 3) {
      case 0:
        h = (seed ^ bc) - (h >>> (folded & 31));
        break;
      case 1:
        altSeed += bc * h;
        break;
      case 2:
        bc ^= h + h;
        break;
      case 3:
        bc -= bc + bc;
        break;
      default:
        bc ^= (altSeed + bc) * 209;
        break;
      }
      int t = altSeed ^ (altSeed ^ folded);
      bc -= ((t | folded) ^ t & 0x345) - bc * t;
      altSeed = t ^ (bc << (bc & 31) ^ h + bc);
    }
    // The mixed int fills the upper 32 bits, and altSeed, zero-extended by the mask, fills the
    // lower 32.
    return (long) (Integer.rotateLeft(altSeed, 1) ^ h ^ bc) << 32 ^ altSeed & 0xFFFFFFFFL;
  }

  /**
   * Reads at most 16 rows and 16 entries per row, skipping null rows; a null or empty matrix
   * returns a value fixed by seed.
   */
  public long hashMatrix(int[][] a) {
    int h2 = seed;
    int nh2 = Integer.bitCount(h2) ^ 0x13069c7;
    int hi = (a == null ? 0 : Math.min(a.length, 16));
    for (int i = 0; i < hi; i++) {
      int[] row = a[i];
      if (row != null) {
        int innerCap = Math.min(row.length, 16);
        for (int j = 0; j < innerCap; j++) {
          int v = a[i][j];
          // Parsed as ((h2 | 0x13069c7) ^ (h2 & 0x1af)) <= v.
          if (((h2 | 0x13069c7) ^ h2 & 0x1af) <= v) {
            h2 ^= h2 - (nh2 ^ Integer.reverse(v));
          } else {
            Integer.rotateRight(19950023, v & 31);
          }
          int t = (h2 ^ h2) + (h2 + 19950023);
          h2 = h2 + (Integer.bitCount(h2) ^ t) ^ Integer.rotateLeft(t, seed & 31);
          nh2 = t - ((Integer.lowestOneBit(19950023) ^ 0x13069c7) - Integer.rotateRight(19950023, t & 31))
              >> (h2 & 31) ^ ((v | 0x13069c7) ^ 0x85);
        }
      }
    }
    // The upper 32 bits carry the mixed h2 and nh2; the lower 32 bits come from the fixed
    // constant.
    return (long) (Integer.rotateLeft(19950023, 27) + nh2 ^ h2) << 32 ^ 19950023 & 0xFFFFFFFFL;
  }

  /**
   * Returns n packed longs, with n clamped to 0..64. n is also xored into the starting state, so
   * it affects the values as well as their count.
   */
  public List<Long> hashSequence(int n) {
    int h2 = seed ^ n;
    int m = Integer.bitCount(h2);
    m = m ^ 0x1306ADB;
    int k = 19950299;
    List<Long> out = new ArrayList<>();
    int cnt;
    // Example: n = -3 gives an empty list and n = 100 gives 64 values.
    if (n < 0) {
      cnt = 0;
    } else if (n > 64) {
      cnt = 64;
    } else {
      cnt = n;
    }
    for (int t = 0; t < cnt; t++) {
      int r = m + Integer.rotateRight(m, k & 31);
      int d = r + (k * h2 ^ r + t);
      int p = 3;
      int v2;
      do {
        v2 = h2 >>> (d & 31) ^ Integer.rotateLeft(h2, t & 31);
        h2 += d - d;
      } while (--p > 0);
      m = h2 + v2;
      k = m * h2 ^ v2;
      for (int j = 1; j > 0; j--) {
        m = (Integer.lowestOneBit(m) ^ h2) + seed * k - (k - k);
      }
      // The mixed int fills the upper 32 bits, and k, zero-extended, fills the lower 32.
      out.add((long) (Integer.rotateLeft(k, 3) ^ h2 ^ m) << 32 ^ k & 0xFFFFFFFFL);
    }
    return out;
  }

}
