/*
 * Turns strings, int, long, byte and double arrays, int grids and single ints into hash-driven
 * results. The results include strings cut into pieces at hash-chosen positions, running long
 * accumulations, folded longs, hashed-then-sorted arrays, counts of trimmed strings with a hex
 * suffix, buckets, scaled doubles and scrambled bytes. Each method is self-contained: it starts
 * its own locals from the seed field plus fixed constants, reads its input in a fixed order and
 * returns a new result. No method writes a field or calls another method of the class, so calls
 * can come in any order. Apart from the call into HashMixer9, results depend only on the inputs
 * and the seed. Inputs are capped (most arrays at 32 elements, strings at 64 chars, grids at 16 by
 * 16), and a null array or string is treated like an empty one.
 */
package app.hash68;

import app.hash36.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"checkstyle:AbbreviationAsWordInName", "checkstyle:NoWhitespaceAfter"})
public final class Mixer {
  public final long salt;
  // Every method reads it at call time and no method here writes it, so changing it between calls
  // changes every later result. Several methods read it again inside their loops, so the value in
  // effect during a call is what counts.
  public int seed = 733589;

  public Mixer() {
    salt = 881665667L;
  }

  // ===== Split chuỗi thành nhiều chunk theo hash =====
  // Ý tưởng: quét từng ký tự, dồn vào buffer; nếu bit được chọn của hash == 0 thì "chạm mốc" -> cắt chunk.
  public String[] splitChunks(String s) {
    // Each of the first 64 chars updates state, h and h2, is appended to the buffer, and closes
    // the current piece when bit 1 of the mixed value is clear. Whatever remains is flushed at the
    // end. Pieces are never empty and, joined in order, give back exactly the first min(length,
    // 64) chars, so null or an empty string yields an empty array.
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 881666410;
    int h2 = bitCount ^ 0x348d296a;

    if (s == null) {
      s = "";
    }
    // Longer input is truncated: a 100-char string only ever contributes its first 64 chars.
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int k = 0; k < 2; k++) {
        // For k = 0 the test compares state with itself and always takes the first branch. For k =
        // 1, flipping bit 0 raises an even state by one and lowers an odd one, so the second pass
        // follows state's low bit.
        if ((state ^ k) >= state) {
          h ^= h * c;
        } else {
          // h - (h - h2) reduces to h2 even with wrap-around, so this branch copies h2 into h.
          h -= h - h2;
        }
      }
      int cur = seed;
      // state - state is zero, so h2 only gains h ^ seed here.
      h2 = h2 + (h ^ cur) - (state - state);
      int next = state ^ c ^ h * h2;
      h = h + cur + (h ^ cur);
      // Subtraction binds tighter than XOR, so this is next ^ (-2h).
      state = next ^ h - h - (h + h);
      b.append(c);
      // The cut happens after the current char, so the char that triggers it ends its piece rather
      // than starting the next one.
      if (((Integer.rotateLeft(h, 3) ^ state ^ h2) & 2) == 0) {
        out.add(b.toString());
        b.setLength(0);
      }
    }
    if (b.length() > 0) {
      out.add(b.toString());
    }
    return out.toArray(new String[0]);
  }

  // ===== Trộn 2 int (giống combine key) =====
  // x, y hash -> trả 1 int. Thao tác bit + cộng nhân.
  public int mixPair(int x, int y) {
    // x and y enter symmetrically here; x on its own only affects the result through the branch
    // test below.
    int a = y ^ x ^ this.seed;
    Integer.reverse(a);
    int b = 881666263;
    int c = (881666263 + a) * 513;
    Integer.highestOneBit(x);
    for (int i = 0; i < 3; i++) {
      // Each of the three passes rotates a by the low five bits of the current b and XORs it in,
      // so every pass depends on the one before.
      b ^= Integer.rotateLeft(a, b & 31);
    }
    // (b + b) * 293 is always even, so any odd x takes the first branch; for example, x = 5 can
    // never match.
    if ((b + b) * 293 != x) {
      b += (this.seed ^ a) + (Integer.bitCount(b) ^ a);
      a += (Integer.reverse(this.seed) ^ b) + (this.seed ^ b);
    } else {
      c ^= c >> (this.seed & 31) ^ (Integer.lowestOneBit(a) ^ b);
    }
    // Shift amounts come from the low five bits of a and c, the same range Java uses for int shift
    // counts.
    int d = a - ((c >>> (a & 31)) + (a >>> (c & 31)));
    // & binds tighter than ^ and - tighter than both, so only b's bits under mask 0x364 enter that
    // term, and rotateLeft(b, 13) - c is formed before the XOR chain.
    return (b | d) ^ b & 0x364 ^ Integer.rotateLeft(d, d & 31) ^ d ^ Integer.rotateLeft(b, 13) - c;
  }

  // ===== Cộng dồn hash thành dãy prefix-sum =====
  public long[] prefixSumsInts(int[] arr) {
    // Returns min(length, 32) running totals, or an empty array for null, where out[i] is the
    // wrapping long sum of the packed terms for elements 0 through i.
    int state = this.seed;
    int h = Integer.bitCount(state) ^ 0x348d276c;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[m];
    long acc = 0L;
    for (int i = 0; i < m; i++) {
      int v = arr[i];
      int cur = this.seed;
      int t = h ^ (0x348d276c ^ cur) - h * 881665900;
      state ^= 881665900 - cur - Integer.rotateLeft(881665900, cur & 31);
      h = t ^ (0x691a4ed8 ^ (t ^ state));
      int cur2 = this.seed;
      if (h + cur2 >= 881665900) {
        h = state >> (h - (Integer.rotateRight(881665900, cur2 & 31) - (state ^ state)) & 31)
                ^ (state + state) * 61;
      } else {
        // state - (state - v) equals v, so on this branch state becomes the current element
        // itself; this is the only place v enters.
        state -= state - v;
      }
      // The int is widened and shifted into the upper 32 bits, and the constant fills the low 32
      // bits, so every term has the same low half. After two elements the low half of acc is 2 *
      // 881665900 = 1763331800, still below 2^32, so no carry has reached the upper half yet.
      acc += (long) (Integer.rotateLeft(881665900, 8) + h ^ state) << 32 ^ 881665900 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  // ===== Đếm chuỗi đã trim, gắn hậu tố hex theo hash =====
  public Map<String, Integer> countTrimmed(String[] arr) {
    // Each of the first 32 strings is trimmed (null becomes empty) and given a hex suffix from 0
    // to 1f, and the map counts how often each combined key occurs. Because suffixes have one or
    // two hex digits, different texts can share a key: "a" with suffix 10 and "a1" with suffix 0
    // both give "a10".
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 881666260;
    int f = reverse ^ 0x348d28d4;
    int m = arr == null ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> o = new LinkedHashMap<>();
    for (int i = 0; i < m; i++) {
      String a = arr[i];
      // A null element counts as hash 0, the same as any string whose hashCode is 0.
      int w = (a == null) ? 0 : a.hashCode();
      int t = state - (Integer.bitCount(h) ^ f);
      switch (((t | t) ^ t & 0x2b) & 3) {
        case 0: {
          t -= (f | h) ^ f & 0x11c;
          break;
        }
        case 1: {
          t = (t + h) * 571;
          break;
        }
        default: {
          f += Integer.rotateLeft(h, h & 31) + (Integer.lowestOneBit(h) ^ h);
          break;
        }
      }
      int j = 3;
      do {
        if (f + j == f) {
          h = h + t ^ (t ^ w);
        } else {
          h -= (Integer.bitCount(h) ^ t) - (h - t);
        }
      } while (--j > 0);
      f = (f + h) * 123;
      // w, the string's hashCode, reaches state here, and state carries over, so the suffix of
      // later keys depends on all earlier strings.
      state = (t >>> (t & 31)) + (f - w);
      int u = h ^ (h >> (w & 31)) - (Integer.bitCount(h) ^ h);
      // u - u is zero, so h leaves every element at 0 and the suffix below comes from state and f
      // alone.
      h = u - u;
      String dep =
              (a == null ? "" : a.trim()) + Integer.toHexString(
                      (Integer.rotateLeft(h, 10) ^ state ^ f) & 31);
      // Re-putting an existing key in a LinkedHashMap keeps its original position, so iteration
      // order is the order in which keys first appeared.
      Integer present = o.get(dep);
      if (present == null) {
        o.put(dep, 1);
      } else {
        o.put(dep, present + 1);
      }
    }
    return o;
  }

  // ===== Chia bucket theo hash %15 =====
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    // Places up to 32 elements into buckets numbered 0 to 14, storing each element XORed with that
    // step's h2 rather than the element itself. Buckets appear in the map in the order they first
    // receive a value, and buckets that get nothing are absent.
    int h3 = seed;
    int reverse = Integer.reverse(h3);
    int a = 881666607;
    int h2 = reverse ^ 0x348d2a2f;
    int k = (arr == null) ? 0 : Math.min(arr.length, 32);

    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < k; i++) {
      int[] d = new int[4];
      int x = arr[i];

      {
        a ^= h3 + a ^ h2 * h3;
        // The shift count is the element's low five bits, so x feeds the chain from here on; h3 -
        // h3 adds nothing.
        h2 = h2 ^ h3 >>> (x & 31) ^ h3 - a + (h3 - h3);
        d[0] = (h3 + h2) * 447;
        d[1] = Integer.rotateLeft(h2, h3 & 31);
        // sum keeps d[2] for the h3 update after the loop.
        int sum = d[2] = h2 + a;
        d[3] = a >>> (h2 & 31);
        for (int p = 0; p < 4; p++) {
          h3 -= d[p] + a;
        }
        h3 = h3 + (((seed | a) ^ a & 0x5a) + sum * 821) - (a * x + (a ^ x))
                + (Integer.lowestOneBit(x) ^ a ^ Integer.rotateRight(h2, a & 31));
      }

      // Clearing the sign bit keeps the remainder in 0..14, because Java's % would give -1 for -1.
      // Masked, -1 becomes 2147483647, which lands in bucket 7.
      int b = ((Integer.rotateLeft(a, 21) + h2 ^ h3) & 0x7fffffff) % 15;
      // A bucket's list is created on first use and then shared by later elements with the same
      // index.
      List<Integer> vec = m.get(b);
      if (vec == null) {
        vec = new ArrayList<>();
        m.put(b, vec);
      }
      vec.add(x ^ h2);
    }
    return m;
  }

  // ===== Trộn thêm qua HashMixer9 =====
  public int scrambleWithHelper(int s) {
    // A new HashMixer9 is made on every call. Its mixWord result feeds the starting value e, the
    // shift in v and the multiplier in w, so this method's output follows whatever that call
    // returns.
    int seedX = new HashMixer9().mixWord(s);
    int e = this.seed ^ seedX;
    int bitCount = Integer.bitCount(e);
    int r = 881666137;
    int mod = bitCount ^ 0x348d2859;
    int t = e + (mod >>> (e & 31));
    int v = t + (t << (seedX & 31));
    int w = seedX * mod ^ mod;

    for (int i = 0; i < 3; i++) {
      int q = Integer.bitCount(v) ^ w;
      r = Integer.rotateLeft(v, r & 31) ^ q;
      // Each of the three rounds rotates v by r's low five bits and subtracts v squared, with i
      // giving each round a different offset.
      v += (r + i) * 877 - v * v;
    }
    return w ^ (v ^ Integer.rotateLeft(r, 13));
  }

  // ===== Trộn tối đa 32 byte theo token =====
  public byte[] scrambleBytes(byte[] in, int token) {
    // Produces one byte per input byte for the first 32, or an empty array for null. t, sum and
    // mod carry over from byte to byte, so each output byte depends on the token, the seed and all
    // earlier input bytes. Bytes are signed, so 0x80 enters the arithmetic as -128.
    int t = token ^ this.seed;
    int reverse = Integer.reverse(t);
    int sum = 881665877;
    int mod = reverse ^ 0x348d2755;
    int limit = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[limit];

    for (int idx = 0; idx < limit; idx++) {
      byte v = in[idx];
      int mix = t ^ sum + v;
      int cur = this.seed;
      // With seed & 31 nonzero, a positive mod shifts to something smaller and takes the first
      // branch, while zero or a negative mod (whose unsigned shift is non-negative) takes the
      // second. With seed & 31 equal to 0 the test is never true.
      if (mod >>> (cur & 31) < mod) {
        mod -= Integer.rotateLeft(mod, v & 31) - (mod - mix);
        sum = (sum + mix) * 939 + v * sum;
      } else {
        // mod ^ mod is zero, so this adds cur ^ mod to mod.
        mod += mod ^ mod ^ (cur ^ mod);
      }
      sum += sum + mix;
      int rounds = 4;
      do {
        int cur2 = this.seed;
        // The ternary binds loosest: the comparison picks which value is XORed into mix on each of
        // the four rounds.
        mix ^= sum - cur2 == 20 ? cur2 + sum : mod + mix;
      } while (--rounds > 0);
      t = mix - (((sum | mix) ^ sum & 0x33b) - (Integer.reverseBytes(sum) ^ mod));
      // The cast keeps only the low 8 bits of the mixed int.
      out[idx] = (byte) (Integer.rotateLeft(sum, 25) + mod ^ t);
    }
    return out;
  }

  // ===== Dãy long cộng dồn theo hash =====
  public long[] accumulateLongs(int[] arr) {
    // Returns min(length, 32) wrapping running sums, or an empty array for null. h and g advance
    // once per element, and each sum adds one packed term.
    int reverse = Integer.reverse(seed);
    int h = 881665860;
    int g = reverse ^ 0x348d2744;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);

    long[] out = new long[m];
    long acc = 0L;
    for (int idx = 0; idx < m; idx++) {
      int v = arr[idx];
      // Doubles h and adds g.
      h += g + h;
      int shift = g & 31;
      Integer.rotateLeft(h, shift);
      int t = g << (h & 31);
      g ^= Integer.rotateLeft(g, shift);
      if ((h + g) * 325 >= 7) {
        t ^= h * h;
      } else {
        g ^= t + g;
      }
      // Masking with 0xffffffffL stops a negative h from sign-extending: h = -1 contributes
      // 0xffffffff to the low half and leaves the upper half, which holds the mixed int,
      // untouched.
      acc += (long) (Integer.rotateLeft(h, 13) ^ t ^ g) << 32 ^ h & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  // ===== Băm từng phần tử rồi selection-sort =====
  public int[] selectionSort(int[] arr, boolean descending) {
    // First replaces each of the first 32 elements by a hash that also carries state from the
    // elements before it, then sorts those hashes. The result holds sorted hash values, not the
    // inputs.
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 881666263;
    int g = reverse ^ 0x348d28d7;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);

    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      int base = Integer.bitCount(this.seed) ^ state;
      int t = g & 0x359 ^ (this.seed | g) ^ base;
      int rounds = 2;
      do {
        int u = t + (state * t ^ state >> (this.seed & 31));
        // rounds is 2 on the first pass and 1 on the second, so the two passes shift u by
        // different amounts.
        t = ((h | u) ^ h & 0x2e6) - (u >>> (rounds & 31));
      } while (--rounds > 0);
      state -= (t | v) ^ t & 0x154;
      h ^= Integer.rotateLeft(t, v & 31) + (v + t) * 741;
      g = t + (Integer.rotateLeft(h, t & 31) - (h - t));
      out[idx] = Integer.rotateLeft(h, 27) ^ state ^ g;
    }

    // Plain selection sort on signed ints. At most 32 elements means at most 496 comparisons, and
    // when best stays i the swap writes the value back onto itself.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        // descending keeps the largest remaining value, otherwise the smallest; because the test
        // is strict, ties keep the earlier index as best.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  // ===== Gộp dãy long (duyệt ngược) thành 1 giá trị hash =====
  public long foldLongs(long[] arr) {
    // Folds the first min(length, 32) longs into one long, visiting them from index m - 1 down to
    // 0. For a 40-element array that is indices 31 down to 0, and the last 8 are never read. Null
    // or empty input returns the packed starting values.
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 881666058;
    int g = reverseBytes ^ 0x348d280a;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int idx = 0; idx < m; idx++) {
      long v = arr[m - 1 - idx];
      // XORs the high 32 bits onto the low 32 and keeps the low int, so both halves of v can
      // influence the update.
      int folded = (int) (v ^ v >>> 32);
      int p = g * state;
      // p's low two bits pick one of four updates; only case 2 and the default read folded.
      switch (p & 3) {
        case 0: {
          state ^= g + h ^ (state ^ g);
          break;
        }
        case 1: {
          g -= p;
          break;
        }
        case 2: {
          g ^= (state >> (folded & 31)) - this.seed * g;
          break;
        }
        default: {
          h = (h ^ folded) + (folded + state) * 903;
          break;
        }
      }
      int t = ((g | g) ^ g & 0x316) - (state ^ Integer.highestOneBit(h));
      int u = g - (h + t) * 275;
      g = u + (h - u);
      state = g >> (t & 31) ^ t;
    }
    // h is masked to its unsigned low 32 bits so its sign cannot spill into the upper half, which
    // holds the mixed int.
    return (long) (Integer.rotateLeft(h, 3) - g ^ state) << 32 ^ h & 0xffffffffL;
  }

  // ===== XOR-bit trộn 1 int (style “bit churn”) =====
  public int mixBits(int x) {
    // g holds three terms built from d, e and b; the loop below folds them into e one after
    // another.
    int[] g = new int[3];
    int a = this.seed ^ x;
    int b = Integer.bitCount(a) ^ 0x348d2865;
    int c = 881666149 + (Integer.reverse(a) ^ b);
    int d = c ^ (a ^ x) + (a + c);
    // b - b is zero, so the shifted d is XORed with nothing; the rotation amount comes from x's
    // low five bits.
    int e = a - (d << (a & 31) ^ b - b) + (Integer.rotateRight(d, x & 31) + (b - d));
    g[0] = Integer.highestOneBit(e) ^ b;
    g[1] = (b + b) * 495;
    g[2] = d * e;
    for (int k = 0; k < 3; k++) {
      // Each step sets e to e + (g[k] ^ e) using the e from the step before, so the order of the
      // three terms matters.
      e += g[k] ^ e;
    }
    int cur = this.seed;
    // Subtraction binds tighter than XOR, so b is subtracted from the rotated value before the
    // XORs.
    return d * b ^ e ^ Integer.rotateLeft(((b | cur) ^ b & 0x374) + (Integer.lowestOneBit(cur) ^ d), 29) - b;
  }

  // ===== Tách chuỗi thành đoạn theo bit hash =====
  public List<String> splitFragments(String s) {
    // Up to 64 chars are each appended, then the piece is cut when bits 1 and 2 of the mixed value
    // are both clear. The chars are only appended, never mixed in, so cut offsets depend on the
    // seed and position alone. Any two strings of the same length up to 64 are therefore cut at
    // the same places.
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 881665957;
    int g = reverse ^ 0x348d27a5;

    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);

    List<String> r = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = state ^ (this.seed + state) * 967;
      int rounds = 4;
      do {
        // rounds counts 4 down to 1 and serves both as the comparison bound and, on the second
        // branch, as the shift amount.
        if (t + t > rounds) {
          g = Integer.rotateRight(h, this.seed & 31);
        } else {
          g += this.seed * g ^ t >>> (rounds & 31);
        }
      } while (--rounds > 0);
      int u = Integer.rotateLeft(g, t & 31) + (g ^ this.seed);
      h ^= (t + u) * 113;
      // h ^ h is zero, so g becomes u.
      g = (h ^ h) + u;
      state = t + Integer.rotateLeft(t, g & 31);
      b.append(c);
      if (((Integer.rotateLeft(h, 15) + g ^ state) & 6) == 0) {
        r.add(b.toString());
        b.setLength(0);
      }
    }
    if (b.length() > 0) {
      r.add(b.toString());
    }
    return r;
  }

  // ===== Mã hoá tối đa 32 byte theo token =====
  public byte[] encodeBytes(byte[] in, int token) {
    // Produces one output byte per input byte for the first 32; null is replaced by an empty
    // array, so limit is 0. t, sum1 and mod1 carry from byte to byte. Each input byte enters
    // through val and, in two of the cases below, through the updates directly.
    int t = token ^ this.seed;
    int bitCount = Integer.bitCount(t);
    int sum1 = 881666305;
    int mod1 = bitCount ^ 0x348d2901;

    if (in == null) {
      in = new byte[0];
    }
    int limit = Math.min(in.length, 32);
    byte[] out = new byte[limit];

    for (int idx = 0; idx < limit; idx++) {
      byte v = in[idx];
      int base = sum1 ^ (sum1 + sum1) * 635;
      int cur = this.seed;
      int mix1 = base ^ base * cur + cur * mod1;
      int rounds = 3;
      int last;
      do {
        // (mix1 | mix1) ^ (mix1 & 0x28f) is mix1 with the 0x28f bits cleared, and that value is
        // added back to mix1 on each of the three rounds.
        mix1 += (mix1 | mix1) ^ mix1 & 0x28f;
        last = this.seed;
        // t loses its own unsigned shift by seed & 31 on each round, three times per byte; last
        // keeps the seed for case 0 below.
        t -= t >>> (last & 31);
      } while (--rounds > 0);
      int val = mix1 + v + (t ^ mod1);

      // Shifts mix1 right by val's low five bits and uses the next two bits to pick an update.
      switch (mix1 >> (val & 31) & 3) {
        case 0: {
          mix1 ^= last + mod1;
          break;
        }
        case 1: {
          mod1 += Integer.rotateLeft(mod1, v & 31) + (mod1 + mix1);
          break;
        }
        case 2: {
          mod1 += mod1 >>> (mod1 & 31) ^ (Integer.highestOneBit(val) ^ val);
          break;
        }
        default: {
          val += val - v + mod1 * mix1;
          break;
        }
      }
      int cur2 = this.seed;
      t = val - (val + cur2) * 637;
      sum1 = ((cur2 | mod1) ^ mod1 & 0xab) - Integer.rotateRight(mix1, mix1 & 31);
      // Only the low 8 bits of the mixed int survive the cast.
      out[idx] = (byte) (Integer.rotateLeft(sum1, 18) + mod1 ^ t);
    }
    return out;
  }

  // ===== Tách chuỗi thành đoạn theo bit hash =====
  public List<String> splitSegments(String s) {
    // Null gives n = 0 directly, so the result is an empty list. A cut falls after a char when bit
    // 2 of the mixed value is clear. The chars are only appended, so cut offsets depend on the
    // seed and position alone.
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int f = 881666068;
    int g = bitCount ^ 0x348d2814;
    int n = s == null ? 0 : Math.min(s.length(), 0x40);

    List<String> r = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h + ((f + f) * 319 ^ f << (f & 31));
      // Arithmetic shift by seed & 31; the branch taken decides whether t keeps its value or is
      // rebuilt from f and g.
      if (f >> (this.seed & 31) == 27) {
        g ^= g << (t & 31) ^ (Integer.highestOneBit(t) ^ t);
      } else {
        t = (f | g) ^ f & 0x1cd;
      }
      int cur = this.seed;
      int u;
      if (f >> (cur & 31) <= 17) {
        u = f + (t + t) * 95;
      } else {
        u = f ^ (Integer.lowestOneBit(cur) ^ t ^ g >>> (g & 31));
      }
      h = t - (Integer.reverseBytes(this.seed) ^ t ^ u >> (u & 31));
      f = u ^ Integer.rotateRight(g, this.seed & 31) - (h ^ g);
      b.append(c);
      if (((Integer.rotateLeft(f, 18) ^ h ^ g) & 4) == 0) {
        r.add(b.toString());
        b.setLength(0);
      }
    }
    if (b.length() > 0) {
      r.add(b.toString());
    }
    return r;
  }

  // ===== Mảng “hash-index” đếm tần suất theo 12 bucket =====
  public int[] charHistogram(String input) {
    // Tallies up to 64 chars, read from last to first, into 12 slots. Each char adds between 1 and
    // 4 to one slot, so the slot total lies between n and 4n. Null or empty input gives 12 zeros.
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int f = 881666639;
    int g = reverseBytes ^ 0x348d2a4f;

    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 0x40);
    int[] slots = new int[0xC];

    for (int i = 0; i < n; i++) {
      // d is rebuilt for every char and feeds four updates of f in order.
      int[] d = new int[4];
      char c = input.charAt(n - 1 - i);

      int h = state + (f - g);
      d[0] = g - h;
      d[1] = h * h;
      // This term is the only place the char reaches the hash.
      d[2] = (c | h) ^ h & 0xbe;
      d[3] = (f | f) ^ f & 0x159;
      for (int k = 0; k < d.length; k++) {
        int e = d[k] ^ h;
        f = (Integer.reverseBytes(f) ^ g) + e;
      }

      int t = g ^ (Integer.reverseBytes(h) ^ g) - (f ^ g);
      state = h ^ ((f + f) * 377 ^ (this.seed ^ f));
      g = t + (f * t + (f - f));
      f ^= (g >>> (g & 31)) - ((g | state) ^ g & 0x180);
      // Clearing the sign bit before % 12 keeps idx in 0..11.
      int idx = ((Integer.rotateLeft(f, 25) ^ state ^ g) & 0x7FFF_FFFF) % 0xC;
      // (g & 3) + 1 is a weight from 1 to 4.
      slots[idx] += (g & 0x3) + 1;
    }
    return slots;
  }

  // ===== Gộp ma trận int thành 1 giá trị hash =====
  public long foldGrid(int[][] grid) {
    // Folds at most 16 rows and at most 16 cells per row into one long, reading each row from
    // right to left. Null rows are skipped, and each row uses its own length, so rows of different
    // lengths are handled.
    int h = seed;
    int reverse = Integer.reverse(h);
    int f = 881666042;
    int t = reverse ^ 0x348d27fa;

    int rows = grid == null ? 0 : Math.min(grid.length, 0x10);
    for (int i = 0; i < rows; i++) {
      int[] line = grid[i];
      if (line == null) {
        continue;
      }
      int cols = Math.min(line.length, 0x10);
      for (int j = 0; j < cols; j++) {
        // cols - 1 - j runs from the row's last visited cell down to index 0.
        int y = grid[i][cols - 1 - j];
        {
          int u = f - (t - f);
          for (int k = 0; k < 4; k++) {
            // On each of four passes, u loses (u + u) XORed with a masked mix of h and u, while t
            // takes in a rotation of h.
            u -= u + u ^ ((h | u) ^ h & 0x2d2);
            t ^= Integer.rotateRight(h, h & 31);
          }
          // The cell value enters only here, bit-reversed.
          f = u ^ ((t | t) ^ t & 0x258) - (Integer.reverse(y) ^ u);
          t ^= f * h ^ h - this.seed;
          for (int p = 0; p < 3; p++) {
            // h ^ ((h | h) ^ (h & 0xae)) leaves h & 0xae. After the first pass h keeps only the
            // bits under 0xae (0xff becomes 0xae), and the next two passes change nothing.
            h ^= (h | h) ^ h & 0xae;
          }
        }
      }
    }

    // f's low half is masked so its sign does not reach the upper half.
    return (long) (Integer.rotateLeft(f, 2) + t ^ h) << 32 ^ f & 0xffffffffL;
  }

  // ===== Dãy long gộp dồn bằng XOR =====
  public long[] runningLongs(int[] arr) {
    // Each out[k] is the XOR of all packed terms up to element k, so the term for element k is
    // out[k] ^ out[k - 1]. At most 32 elements are read, and null gives an empty array.
    int h2 = seed;
    int reverse = Integer.reverse(h2);
    int x = 881666629;
    int h1 = reverse ^ 0x348d2a45;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);

    long[] out = new long[m];
    long acc = 0L;
    int k = 0;
    while (k < m) {
      int[] a = new int[4];
      int v = arr[k];
      int cur = seed;
      int t = h2 ^ x + cur - h1 * cur;
      h1 -= (cur | h1) ^ h1 & 0xeb ^ x - h1;
      a[0] = h1 - x;
      a[1] = h1 - t;
      a[2] = t - v;
      a[3] = t >> (x & 31);
      // Each of the four entries of a sets a shift amount for x; the element v reaches h1 this way
      // through a[2].
      for (int i = 0; i < a.length; i++) {
        h1 -= (x >> (a[i] & 31)) - (x >>> (t & 31));
      }
      h2 = t ^ Integer.reverse(t);
      // v also drives x directly, and x feeds both the high and the low half of the term below.
      x ^= (v + x) * 843;
      acc ^= (long) (Integer.rotateLeft(x, 28) - h1 ^ h2) << 32 ^ x & 0xffffffffL;
      out[k++] = acc;
    }
    return out;
  }

  // ===== Băm 1 int =====
  public int hashInt(int val) {
    // Mixes one int with the seed. The low two bits of r + l choose which value is adjusted before
    // the final combination.
    int e = seed ^ val;
    int reverse = Integer.reverse(e);
    int h = 881665749;
    int l = reverse ^ 0x348d26d5;
    int r = e + e * e;
    // + binds tighter than &, so the selector is (r + l) & 3, in 0..3.
    switch (r + l & 3) {
      case 0: {
        l -= (Integer.highestOneBit(seed) ^ 0x348d26d5) - ((r | 0x348d26d5) ^ r & 0x74);
        break;
      }
      case 1: {
        r -= (seed + r) * 225;
        break;
      }
      case 2: {
        r += Integer.rotateRight(l, l & 31);
        break;
      }
      default: {
        h = r >>> 21;
        break;
      }
    }
    // val is used once more here, multiplied by l, so the input reaches the result both through e
    // and directly.
    return val * l + (l >> (l & 31)) ^ Integer.rotateLeft(
            h + ((r + h) * 757 ^ (r ^ val)), 18) ^ l;
  }

  // ===== Băm từng phần tử rồi insertion-sort =====
  public int[] insertionSort(int[] arr, boolean descending) {
    // Hashes each of the first 32 elements, carrying state from the previous ones, then
    // insertion-sorts the hashes in place. The returned array holds hash values, not inputs.
    int h = seed;
    int reverseBytes = Integer.reverseBytes(h);
    int r = 881665828;
    int l = reverseBytes ^ 0x348d2724;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);

    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int s = arr[i];
      int t = r ^ h + l + ((seed | r) ^ r & 0x3a8);
      for (int k = 0; k < 3; k++) {
        // t ^ t is zero, so l is unchanged while t gains l * l on each of the three passes.
        l ^= t ^ t;
        t += l * l;
      }
      r = t ^ h + l - Integer.rotateLeft(t, seed & 0x1F);
      // The element s enters here and is carried to later elements through h.
      h = r + r ^ s;
      out[i] = Integer.rotateLeft(r, 0x16) + l ^ h;
    }

    for (int i = 1; i < len; i++) {
      int v = out[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so ties keep their order; j reaching -1 means
      // v becomes the new first element.
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  // ===== XOR-scramble đơn với mask xoay =====
  public int mixSingle(int val) {
    // The branch test below reads only constants, so all three rounds take the same branch
    // whatever val and the seed are.
    int e = val ^ seed;
    int h = Integer.bitCount(e) ^ 0x348d29de;
    for (int i = 0; i < 3; i++) {
      if (Integer.rotateLeft(881666526, 30) > 881666526) {
        h += 881666526 >>> (e & 0x1F);
      } else {
        e += 881666526;
      }
    }

    // e ^ e is zero, so t is just the constant.
    int t = 881666526 + (e ^ e);
    int u = h ^ (e ^ h) - (h + t) * 345;
    // u - (u - t) equals t. Because - binds tighter than ^, the result is (u - e) ^ (rotateLeft(t,
    // 31) + t).
    return u - e ^ Integer.rotateLeft(t, 31) + (u - (u - t));
  }

  // ===== Bit-lắc theo GCD để tạo key =====
  public long gcdHash(int a0, int b0) {
    // Mixes both inputs with the seed into e, q and w. It then runs Euclid's algorithm on two
    // positive longs built from |a0| and |b0| and XORs the mix into the gcd.
    int a = a0 ^ b0 ^ seed;
    int bitCount = Integer.bitCount(a);
    int e = 881665708;
    int t = bitCount ^ 0x348d26ac;
    for (int i = 2; i > 0; i--) {
      e ^= t ^ a ^ Integer.rotateLeft(e, e & 31);
      t += e + i;
    }

    int u = t + ((a | t) ^ a & 0x98);
    int w = u - ((u + a0) * 981 - (e + u) * 335);
    for (int i = 0; i < 2; i++) {
      // The shift count does not change between passes, so a is shifted twice by e & 31; when e &
      // 31 is 16 or more, the two shifts clear it entirely.
      a >>>= e & 31;
    }
    int ee = e | e;
    int q = a - ((e & 0x2cc ^ ee) - (ee ^ e & 0x1f1));

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The added 1
    // makes lo and hi at least 1, so the first remainder never divides by zero.
    long lo = Math.abs((long) a0) + (q & 0xFF) + 1L;
    long hi = Math.abs((long) b0) + (e & 0xFF) + 1L;
    // Euclid's algorithm, with lo and hi swapped each step. For 12 and 18 the pairs go (18, 12),
    // (12, 6), (6, 0), and the method returns 6 mixed with q, e and w.
    for (; ; ) {
      long tmp = lo;
      lo = hi;
      if (lo == 0L) {
        // q ^ (rotateLeft(e, 6) - w) is an int that is sign-extended to long before the XOR.
        return tmp ^ (q ^ Integer.rotateLeft(e, 6) - w);
      }
      hi = tmp % lo;
    }
  }

  // ===== Tách chuỗi thành đoạn theo bit hash =====
  public List<String> splitWords(String s) {
    // Cuts after a char when bits 0 and 2 of the mixed value are clear. h keeps the seed's value
    // throughout, so u starts each char at seed ^ seed = 0. The chars are only appended, so cut
    // offsets depend on the seed and position alone.
    int h = seed;
    Integer.reverse(h);

    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);

    List<String> o = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    int t = 881666191;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      // t - t is zero, so base equals t.
      int base = t ^ t - t;
      int rounds = 2;
      int u;
      do {
        u = this.seed ^ h;
      } while (--rounds > 0);

      int shifted = base << (u & 0x1F);
      Integer.reverseBytes(ch);
      for (int k = 0; k < 3; k++) {
        u -= u ^ shifted;
      }

      t = this.seed + u - ((u | h) ^ u & 0x2e1);

      b.append(ch);
      if (((Integer.rotateLeft(t, 0x1E) ^ h ^ u) & 0x5) == 0) {
        o.add(b.toString());
        b.setLength(0);
      }
    }
    if (b.length() > 0) {
      o.add(b.toString());
    }
    return o;
  }

  // ===== One-shot mix int =====
  public int mixOne(int val) {
    // Derives h and l from the mixed input, adjusts one of them according to sel, then combines
    // them with u and w.
    int e = seed ^ val;
    int t = Integer.reverse(e) ^ 0x348d28dc;
    int shift = e & 31;
    int h = t ^ (e >>> shift ^ (Integer.highestOneBit(t) ^ t));
    int l = e ^ Integer.rotateLeft(881666268, 28) - (881666268 >>> shift);
    for (int i = 0; i < 3; i++) {
      int x = l ^ 0x691a51b8;
      l = x - ((seed | x) ^ x & 0x312);
    }

    // XOR with the constant followed by & 3 leaves sel in 0..3.
    int sel = (h ^ 0x348d28dc) & 3;
    if (sel == 0) {
      h ^= (h | val) ^ h & 0xac ^ 0x68dd7d10;
    } else if (sel == 1) {
      h += Integer.highestOneBit(881666268) ^ 0xf48d28dc;
    } else if (sel == 2) {
      l -= h + l;
    } else if (sel == 3) {
      h -= l + 881666268 + (Integer.reverse(h) ^ h);
    } else {
      l -= h ^ l;
    }
    // Inside the parentheses, l's unsigned shift by seed & 31 is XORed after the constant 0x88,
    // and the whole XOR is then subtracted from the constant.
    int u = 881666268 - ((val | 0x348d28dc) ^ 0x88 ^ l >>> (seed & 31));
    int w = h + l ^ h;
    return l ^ Integer.rotateLeft(u - (w >>> (u & 31)), 12) - w;
  }

  // ===== Tách chuỗi (duyệt ngược) thành chunk theo hash =====
  public String[] splitChunksReversed(String s) {
    // Reads the first min(length, 64) chars from last to first, so the pieces hold the text
    // reversed: for "abc" they join to "cba". A piece closes after a char when the low three bits
    // of the mixed value are zero.
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 881665815;
    int g = bitCount ^ 0x348d2717;

    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = Integer.reverse(this.seed) ^ g;
      int cur = this.seed;
      int u = g ^ t + (g + cur);
      if (u >>> (h & 31) > h) {
        // state - state is zero, so this branch resets state before h is updated.
        state -= state;
        h += state - cur ^ u << (cur & 31);
      } else {
        state += (state | cur) ^ state & 0x2c9;
      }
      // The char reaches the hash through the rotation here and through q and the lowest-bit term
      // below.
      int p = h ^ Integer.rotateRight(h, c & 31);
      int q = u + state ^ u - c;
      h = p - (Integer.lowestOneBit(c) ^ p);
      g = q ^ state * q;
      b.append(c);
      if (((Integer.rotateLeft(h, 26) - g ^ state) & 7) == 0) {
        out.add(b.toString());
        b.setLength(0);
      }
    }
    if (b.length() > 0) {
      out.add(b.toString());
    }
    return out.toArray(new String[0]);
  }

  // ===== Trộn 2 int, biến thể khác =====
  public int combinePair(int x, int y) {
    int a = y ^ x ^ seed;
    int reverse = Integer.reverse(a);
    int h = 881665775;
    int g = reverse ^ 0x348d26ef;
    // The loop body runs exactly once.
    int rounds = 1;
    while (rounds-- > 0) {
      // 299 is odd, so (a + h) * 299 equals 4 for exactly one value of a + h in int arithmetic;
      // every other input takes the first branch.
      if ((a + h) * 299 != 4) {
        g = (h << (h & 31)) - (a - x);
      } else {
        h += a - g - (Integer.bitCount(h) ^ h);
      }
    }
    int shift = h & 31;
    int t = a + (Integer.rotateLeft(h, shift) - (a + g) * 599);
    int u = t * h + (t + t) * 753 + Integer.rotateRight(g, shift);
    int w = u + g ^ g + seed;
    // + binds tighter than ^, so w is added to the rotated h before it is XORed with h - u and u.
    return h - u ^ u ^ Integer.rotateLeft(h, 6) + w;
  }

  // ===== Che tối đa 32 byte theo token =====
  public byte[] maskBytes(byte[] in, int token) {
    // Produces one output byte per input byte for the first 32, or an empty array for null. t, sum
    // and mod carry between bytes, so each output depends on the token, the seed and all earlier
    // bytes.
    int t = token ^ this.seed;
    int bitCount = Integer.bitCount(t);
    int sum = 881665858;
    int mod = bitCount ^ 0x348d2742;
    int limit = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[limit];

    for (int idx = 0; idx < limit; idx++) {
      byte v = in[idx];
      int shift = v & 31;
      int p = mod ^ (mod >> shift) - (mod - t);
      int q = t ^ sum + v - (sum << shift) ^ v * p;
      // left runs 1 then 0. Since 379 is odd, each test matches exactly one value of sum, so the
      // first branch needs that exact value.
      for (int left = 1; left >= 0; left--) {
        if ((sum + left) * 379 == left) {
          sum ^= (p << (sum & 31)) - (Integer.lowestOneBit(q) ^ sum);
        } else {
          p ^= (this.seed | p) ^ p & 0x2dd;
        }
      }
      t = p * sum - ((sum | sum) ^ sum & 0x146);
      int cur = this.seed;
      // The multiply wraps, so the sign of sum * cur, not of sum alone, decides whether sum gets
      // the extra mix.
      if (sum * cur > 15) {
        int w = sum + (sum ^ cur ^ sum << shift);
        sum = w + (Integer.rotateLeft(w, cur & 31) ^ (t ^ w));
      }
      // mod is rebuilt from sum and t rather than updated, so its old value only matters through p
      // and q.
      mod = Integer.reverseBytes(sum) ^ t;
      out[idx] = (byte) (Integer.rotateLeft(sum, 12) - mod ^ t);
    }
    return out;
  }

  // ===== Trộn 2 int, biến thể thứ ba =====
  public int blendPair(int x, int y) {
    // Mixes x, y and the seed into a and runs three rounds on a. It then picks one of three
    // adjustments from two rotated bits of u.
    int a = y ^ x ^ seed;
    int reverseBytes = Integer.reverseBytes(a);
    int h = 881665920;
    int g = reverseBytes ^ 0x348d2780;
    Integer.highestOneBit(881665920);
    Integer.highestOneBit(881665920);
    for (int i = 0; i < 3; i++) {
      a ^= 881665920 + g + (a + a) * 873;
    }
    int t = a + Integer.rotateLeft(g, g & 31);
    int u = t + t - ((g | g) ^ g & 0x140);
    int d = 881665920 - x;
    int w = g + (reverseBytes - d);
    // sel is 0..3; values 2 and 3 both take the last branch.
    int sel = Integer.rotateLeft(u, seed & 31) & 3;
    if (sel == 0) {
      w += Integer.bitCount(seed) ^ u ^ (Integer.reverse(seed) ^ w);
    } else if (sel == 1) {
      // h becomes the constant minus x, which the final x * h uses.
      h = d;
    } else {
      w += u;
    }
    int z = (u >>> (u & 31)) + (u - seed) ^ w;
    // + binds tighter than ^, so z is added to the rotated h before the XORs.
    return x * h ^ u ^ Integer.rotateLeft(h, 24) + z;
  }

  // ===== Cộng dồn hash thành dãy long =====
  public long[] accumulateSums(int[] arr) {
    // Returns min(length, 32) wrapping running sums. Every term has the constant as its low 32
    // bits, and v only enters through t.
    int state = seed;
    int h = Integer.bitCount(state) ^ 0x348d2701;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);

    long[] out = new long[m];
    long acc = 0L;
    for (int idx = 0; idx < m; idx++) {
      int v = arr[idx];
      for (int k = 0; k < 3; k++) {
        state = state - (Integer.rotateLeft(h, h & 31) ^ (Integer.reverseBytes(this.seed) ^ 0x348d2701))
                ^ (881665793 + h ^ (h ^ k));
      }
      state ^= Integer.reverseBytes(this.seed) ^ h;
      int t = h - ((v + 881665793) * 139 - ((this.seed | state) ^ state & 0x101));
      // state - state is zero, so h = t - (t >> 1), half of t rounded up: 10 gives 5 and -7 gives
      // -3.
      h = t - ((t >> 1) - (state - state));
      acc += (long) (Integer.rotateLeft(881665793, 17) - h ^ state) << 32 ^ 881665793 & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  // ===== Tìm chỉ số cuối cùng có hash khớp target, -1 nếu không có =====
  public int lastMatchIndex(int[] arr, int target) {
    // Hashes the first 32 elements in order, carrying h, g and t from element to element, and
    // compares each hash with the raw target. found is overwritten on every match, so the last
    // matching index is returned, or -1 when none match or the array is null or empty.
    int t = this.seed ^ target;
    int reverseBytes = Integer.reverseBytes(t);
    int h = 881666069;
    int g = reverseBytes ^ 0x348d2815;
    int m = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int idx = 0; idx < m; idx++) {
      int v = arr[idx];
      int u = t + (g * v ^ h + t);
      for (int r = 0; r < 3; r++) {
        int inner = this.seed;
        h -= (g ^ inner) + (Integer.reverseBytes(inner) ^ h);
        // Arithmetic shift: u keeps its sign and loses a shifted copy of itself on each of the
        // three rounds.
        u -= u >> (this.seed & 31);
      }
      int cur = this.seed;
      // h - h - (h ^ h) is zero.
      g = g - ((h >> (h & 31)) + (u ^ cur)) - (h - h - (h ^ h));
      if (g + v <= u) {
        u = (u ^ (h >>> (v & 31)) + (h >>> (cur & 31))) - (Integer.bitCount(v) ^ g);
      } else {
        g += v + u - Integer.rotateRight(g, g & 31);
      }
      t = (Integer.highestOneBit(u) ^ h) - (h + g) - (g >>> (g & 31));
      // The comparison uses the full int, so a match needs all 32 bits to equal target.
      if ((Integer.rotateLeft(h, 25) ^ t ^ g) == target) {
        found = idx;
      }
    }
    return found;
  }

  // ===== Lắc bit 1 int =====
  public int churnBits(int val) {
    int e = seed ^ val;
    int t = Integer.reverseBytes(e) ^ 0x348d28c5;
    Integer.rotateRight(e, t & 31);
    // seed and t do not change inside the loop, so e drops by the same amount four times.
    for (int i = 0; i < 4; i++) {
      e -= Integer.bitCount(seed) ^ t;
    }
    int u = 881666245 - ((t + t) * 541 + (t >>> 5)) + (val + e - seed * e);
    int w = e - (Integer.highestOneBit(e) ^ u);
    // Subtraction binds tighter than XOR, so w is XORed onto the full difference.
    return Integer.rotateLeft(u, 20) - (t - (w + u) * 147) ^ w;
  }

  // ===== Dãy long gộp dồn bằng XOR, biến thể khác =====
  public long[] xorChainLongs(int[] arr) {
    // Each out[idx] is the XOR of all packed terms so far. At most 32 elements are read, and null
    // gives an empty array.
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 881666334;
    int g = reverse ^ 0x348d291e;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);

    long[] out = new long[m];
    long acc = 0L;
    for (int idx = 0; idx < m; idx++) {
      int v = arr[idx];
      h = (h + h) * 139 + (h >>> ((g ^ h) & 31));
      int rounds = 3;
      int cur;
      // state and h are fixed inside this loop, so all three rounds give g the same value. The
      // loop also leaves cur equal to the seed for the else branch below.
      do {
        int p = (state << (state & 31)) + state * state;
        int q = h ^ p;
        cur = this.seed;
        g = p & 0xbc ^ (p | cur) ^ q;
      } while (--rounds > 0);
      // Signed comparison of the shifted state against the element. v enters state only on the
      // first branch, and the else branch does not read it.
      if (state >> (g & 31) > v) {
        int p = state ^ ((h | h) ^ h & 0x12b);
        state = (Integer.highestOneBit(v) ^ p) - p * h;
      } else {
        g += cur + h - state * g;
      }
      acc ^= (long) (Integer.rotateLeft(h, 5) ^ state ^ g) << 32 ^ h & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  // ===== Băm chuỗi (tối đa 64 ký tự) theo token =====
  public int hashString(String s, int token) {
    // Hashes the first 64 chars together with a token; null counts as empty. Strings that agree on
    // their first 64 chars hash the same for the same token and seed.
    int t = token ^ seed;
    int reverse = Integer.reverse(t);
    int h = 881666571;
    int g = reverse ^ 0x348d2a0b;

    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Each char enters the hash only through this update of g.
      g -= (s.charAt(i) | h) ^ h & 0x382;
      int u;
      if (((seed | g) ^ g & 0x204) < h) {
        int p = t ^ Integer.rotateLeft(t, h & 31);
        u = p ^ Integer.rotateRight(p, seed & 31);
      } else {
        u = t - (Integer.bitCount(g) ^ h);
      }
      h ^= h >>> (g & 31);
      t = u - ((Integer.reverse(h) ^ u) + Integer.rotateLeft(g, seed & 31));
      // The test is signed, so a rotated t with its top bit set takes the h branch.
      if (Integer.rotateRight(t, seed & 31) > 1) {
        t -= t * g ^ ((h | g) ^ h & 0x36d);
      } else {
        h -= (Integer.highestOneBit(g) ^ t) - Integer.rotateRight(t, 1);
      }
    }
    return Integer.rotateLeft(h, 13) - g ^ t;
  }

  // ===== Nhân tỉ lệ từng số thực theo hash =====
  public double[] scaleDoubles(double[] in) {
    // Multiplies each of the first 32 values by (k + 1) / (|g| + 1), where k is a 7-bit hash in
    // 0..127. The input values never enter the hash, so the i-th factor depends only on the seed
    // and i. The factor is always positive, so signs, zeros, NaN and infinities carry through
    // unchanged.
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 881665705;
    int g = reverse ^ 0x348d26a9;
    int m = (in == null) ? 0 : Math.min(in.length, 32);

    double[] out = new double[m];
    for (int idx = 0; idx < m; idx++) {
      Double.doubleToLongBits(in[idx]);
      for (int left = 2; left >= 0; left--) {
        int cur = this.seed;
        if ((state ^ cur) < left) {
          h = (h >>> (cur & 31)) + ((state | state) ^ state & 0x2c5);
        } else {
          h -= state - state;
        }
      }
      g = state - g;
      state += (state | h) ^ state & 0x137;
      h -= g + g;
      for (int k = 0; k < 4; k++) {
        if ((state ^ h) < h) {
          h = Integer.rotateRight(g, this.seed & 31) ^ Integer.rotateLeft(state, this.seed & 31);
        } else {
          state += state - h ^ g * state;
        }
      }
      // With g = 0 and k = 127 the factor is 128; with |g| near 2^31 and k = 0 it falls to about
      // 4.7e-10.
      out[idx] = in[idx] * (((Integer.rotateLeft(h, 15) ^ state ^ g) & 0x7f) + 1.0)
              / (Math.abs((double) g) + 1.0);
    }
    return out;
  }

  // ===== Tách chuỗi thành token theo bit thấp nhất của hash =====
  public List<String> splitTokens(String s) {
    // Cuts after a char when bit 0 of the mixed value is clear. The chars are only appended, so
    // cut offsets depend on the seed and position alone.
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 881666569;
    int g = reverseBytes ^ 0x348d2a09;

    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);

    List<String> r = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t;
      // highestOneBit(g) ^ g equals g only when highestOneBit(g) is 0, that is, when g is 0.
      if ((Integer.highestOneBit(g) ^ g) == g) {
        t = this.seed * h + (state + g);
        g = t ^ Integer.bitCount(g);
      } else {
        t = (this.seed + h) * 915 + (h >> (state & 31));
      }
      // With left = 1, h ^= h clears h after g is updated; with left = 0 the rotation is by 0, so
      // g doubles. h leaves this loop as 0, so u below equals the seed.
      for (int left = 1; left >= 0; left--) {
        g += this.seed * h ^ Integer.rotateLeft(g, h & 31);
        h ^= h * left;
      }
      int u = Integer.rotateLeft(h, this.seed & 31) - (h - this.seed);
      int w = u + ((u + u) * 839 + (t + t));
      h = (g + w) * 479 + w;
      state = (h + g) * 903;
      b.append(c);
      if (((Integer.rotateLeft(h, 23) ^ state ^ g) & 1) == 0) {
        r.add(b.toString());
        b.setLength(0);
      }
    }
    if (b.length() > 0) {
      r.add(b.toString());
    }
    return r;
  }

  // ===== Đếm chuỗi đã trim, gắn hậu tố hex theo hash (biến thể) =====
  public Map<String, Integer> tallyTrimmed(String[] arr) {
    // Counts keys the same way as countTrimmed but with its own mix. The string's hashCode joins
    // state once per element, after four rounds on the carried state.
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 881666143;
    int g = bitCount ^ 0x348d285f;
    int m = arr == null ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> o = new LinkedHashMap<>();
    for (int i = 0; i < m; i++) {
      String a = arr[i];
      int w = (a == null) ? 0 : a.hashCode();
      g -= g - state ^ Integer.rotateLeft(state, g & 31);
      h += Integer.rotateLeft(state, h & 31) - Integer.rotateLeft(state, state & 31);
      for (int k = 0; k < 4; k++) {
        state -= (state >> (state & 31)) - (g + h) * 889;
      }
      state -= w ^ g ^ ((state | h) ^ state & 0x1e7);
      // The suffix is 0..1f, so each key ends in one or two hex digits.
      String key = (a == null ? "" : a.trim())
              + Integer.toHexString((Integer.rotateLeft(h, 20) + g ^ state) & 31);
      Integer present = o.get(key);
      if (present == null) {
        o.put(key, 1);
      } else {
        o.put(key, present + 1);
      }
    }
    return o;
  }

  // ===== Tách chuỗi thành mảnh theo hash =====
  public List<String> splitPieces(String s) {
    // Cuts after a char when the low two bits of the mixed value are zero. Each char is also mixed
    // into t on three rounds, so the content moves the cut points.
    int state = seed;
    int h = Integer.bitCount(state) ^ 0x348d298e;

    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);

    List<String> r = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = state ^ h - 881666446 - (state + state);
      for (int k = 0; k < 3; k++) {
        t += (0x348d298e ^ c) - (881666446 - c);
        h += this.seed * t;
      }
      state = t + (881666446 + t);
      int u = h * 881666446 - (state ^ c);
      int w = u - (881666446 << (u & 31));
      // Expands to seed + w * state.
      h = w - (w - this.seed - w * state);
      b.append(c);
      if (((Integer.rotateLeft(881666446, 15) + h ^ state) & 3) == 0) {
        r.add(b.toString());
        b.setLength(0);
      }
    }
    if (b.length() > 0) {
      r.add(b.toString());
    }
    return r;
  }

  // ===== Dãy long trừ dồn theo hash =====
  public long[] runningDifferences(int[] arr) {
    // acc subtracts each packed term, so out[idx] is the wrapping negative sum of the terms for
    // elements 0 through idx.
    int bitCount = Integer.bitCount(seed);
    int h = 881666101;
    int g = bitCount ^ 0x348d2835;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);

    long[] out = new long[m];
    long acc = 0L;
    for (int idx = 0; idx < m; idx++) {
      int v = arr[idx];
      // The element's low five bits set the arithmetic shift of g; the rest of v only enters
      // through the XOR into g when h is negative.
      int t = g >> (v & 31);
      h -= t >> (g & 31);
      if (h < 0) {
        g ^= v ^ h;
      } else {
        t += g - ((t | h) ^ t & 0x381);
      }
      if (g - h < t) {
        int p = (h | h) ^ h & 0x168;
        g = p - (Integer.reverseBytes(seed) ^ t ^ h + p);
      } else {
        h -= h >> (h & 31) ^ (h ^ t);
      }
      g ^= h + h;
      // The mask keeps a negative h from flipping the upper half of the subtracted term.
      acc -= (long) (Integer.rotateLeft(h, 27) - g ^ t) << 32 ^ h & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  // ===== Đếm nhãn đã trim, gắn hậu tố hex theo hash =====
  public Map<String, Integer> countLabels(String[] arr) {
    // Counts trimmed keys in the same way, but the strings only supply the key text. The suffix
    // for position i comes from the seed and i alone, so two arrays of equal length get the same
    // suffix sequence.
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 881665992;
    int g = reverseBytes ^ 0x348d27c8;
    int m = arr == null ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> o = new LinkedHashMap<>();
    for (int i = 0; i < m; i++) {
      String a = arr[i];
      if (a != null) {
        a.hashCode();
      }
      int t = g & 0x219 ^ (g | state);
      int u = state ^ h;
      int cur = this.seed;
      state += u + ((t | cur) ^ t & 0x258);
      int w = t ^ (cur + state) * 447;
      g = w ^ (h + w) * 241 - (h >> (w & 31));
      // Two passes; each either reflects state around h or scales g, depending on how g - state
      // compares with h.
      for (int k = 0; k < 2; k++) {
        if (g - state > h) {
          state = h - state;
        } else {
          g -= (g + state) * 769;
        }
      }
      h -= Integer.lowestOneBit(h) ^ state;
      String key = (a == null ? "" : a.trim())
              + Integer.toHexString((Integer.rotateLeft(h, 18) + g ^ state) & 31);
      Integer present = o.get(key);
      if (present == null) {
        o.put(key, 1);
      } else {
        o.put(key, present + 1);
      }
    }
    return o;
  }

  // ===== Nhân tỉ lệ từng số thực theo hash (biến thể) =====
  public double[] rescaleDoubles(double[] in) {
    // Uses the same scaling form as scaleDoubles, but here the low 32 bits of each value's IEEE
    // 754 bit pattern enter the hash. The factor therefore depends on the values as well as on the
    // seed and position.
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 881666455;
    int g = bitCount ^ 0x348d2997;
    int m = (in == null) ? 0 : Math.min(in.length, 32);

    double[] out = new double[m];
    for (int idx = 0; idx < m; idx++) {
      // The cast keeps only the low 32 bits, so 1.0 and 2.0, whose low halves are both zero, look
      // the same here.
      int bits = (int) Double.doubleToLongBits(in[idx]);
      int rounds = 4;
      do {
        int rot = Integer.rotateRight(state, this.seed & 31);
        state = rot + (this.seed * h ^ (Integer.reverse(rot) ^ g));
      } while (--rounds > 0);
      h -= (g | h) ^ g & 0x2d2;
      state += state * state;
      int t = g - ((Integer.reverse(g) ^ state) + ((h | bits) ^ h & 0x2f9));
      // The first branch runs only when the rotated t exactly equals state.
      if (Integer.rotateLeft(t, bits & 31) == state) {
        state ^= (this.seed + state) * 411;
        h = bits * state;
      } else {
        t -= state * state;
      }
      g = t ^ Integer.rotateRight(t, h & 31);
      out[idx] = in[idx] * (((Integer.rotateLeft(h, 2) - g ^ state) & 0x7f) + 1.0)
              / (Math.abs((double) g) + 1.0);
    }
    return out;
  }

  // ===== Đếm nhãn đã trim, gắn hậu tố hex theo hash (biến thể khác) =====
  public Map<String, Integer> tallyLabels(String[] arr) {
    // Counts trimmed keys in the same way. The string's hashCode sets a shift amount when forming
    // h and joins the state update, so the key suffix depends on the strings as well.
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 881666526;
    int g = bitCount ^ 0x348d29de;
    int m = arr == null ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> o = new LinkedHashMap<>();
    for (int i = 0; i < m; i++) {
      String a = arr[i];
      int w = (a == null) ? 0 : a.hashCode();
      int t = h << (state & 31);
      int u = Integer.rotateLeft(h, g & 31) ^ t;
      int p = state - (u - state ^ (state + state) * 293);
      h = u >>> (p & 31) ^ p << (w & 31);
      int q = p ^ Integer.rotateRight(p, this.seed & 31);
      Integer.rotateLeft(q, q & 31);
      for (int k = 0; k < 3; k++) {
        // Three rounds of g += (h + g) * 971, all using the h just computed.
        g += (h + g) * 971;
      }
      state = q - (h - q + (w + g) * 879);
      String key = (a == null ? "" : a.trim())
              + Integer.toHexString((Integer.rotateLeft(h, 30) + g ^ state) & 31);
      Integer present = o.get(key);
      if (present == null) {
        o.put(key, 1);
      } else {
        o.put(key, present + 1);
      }
    }
    return o;
  }

  // ===== Gộp ma trận int thành 1 giá trị hash (biến thể) =====
  public long foldMatrix(int[][] grid) {
    // Walks at most 16 rows and 16 cells per row, right to left, skipping null rows, with each row
    // using its own length. state, h and g are updated once per visited cell and then packed into
    // one long.
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 881666498;
    int g = bitCount ^ 0x348d29c2;

    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] line = grid[i];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int j = 0; j < cols; j++) {
          int cell = grid[i][cols - 1 - j];
          int p = state + g * g;
          int q = p + Integer.rotateLeft(p, g & 31);
          state = q + ((h ^ g) + Integer.rotateRight(q, this.seed & 31));
          int t = g - h * g;
          // bitCount(state) is 0..32, so the XOR with t must land exactly on 31 to take the second
          // branch.
          if ((Integer.bitCount(state) ^ t) != 31) {
            h >>>= t & 31;
            t ^= Integer.rotateLeft(state, state & 31);
          } else {
            state += h - t + (state + t);
          }
          g = t - ((h ^ t) - (h + t) * 307);
          int sel = g + g & 3;
          if (sel == 0) {
            g += Integer.rotateLeft(h, g & 31);
          } else if (sel == 1) {
            state ^= Integer.lowestOneBit(this.seed);
          } else {
            state = h - h - h * h;
          }
        }
      }
    }
    // h's low half is masked so its sign stays out of the upper half.
    return (long) (Integer.rotateLeft(h, 12) - g ^ state) << 32 ^ h & 0xffffffffL;
  }

  // ===== Digest ngắn: mỗi ký tự (duyệt ngược) ra 1 ký tự trong khoảng 32..95 =====
  public String shortDigest(String s) {
    // Emits one char per input char, reading the first min(length, 64) chars from last to first.
    // The digest length equals that count, and null or empty input gives "".
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 881665916;
    int g = bitCount ^ 0x348d277c;

    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      g = g - (Integer.highestOneBit(h) ^ h) - (h - this.seed ^ (Integer.highestOneBit(c) ^ state));
      int rounds = 3;
      do {
        state ^= h * g ^ h + g;
        // rounds is 3, 2, then 1, giving each pass its own rotation.
        h = Integer.rotateRight(state, rounds & 31) + (this.seed + state) * 801;
      } while (--rounds > 0);
      // The char reaches the hash only through its low five bits here and its highest set bit
      // above. For example, 'A' (65) and 'a' (97) share both, so they affect the digest
      // identically.
      state -= state << (c & 31);
      // & 0x3f keeps 0..63, and adding 32 maps that to code points 32 (space) through 95
      // (underscore).
      b.append((char) (((Integer.rotateLeft(h, 2) - g ^ state) & 0x3f) + 32));
    }
    return b.toString();
  }
}
