/*
 * Turns strings, byte, int, long and double arrays, string maps and plain ints into deterministic
 * outputs: split pieces, bucket counts, encoded strings, scaled values, rekeyed maps, sorted
 * derived values and packed int or long hashes. Each method is independent. It keeps its own local
 * mixing variables (mostly h, mix and state), starts them from the seed field and a fixed
 * constant, and updates them once per input element. Arrays are capped at 32 elements and strings
 * at 64 chars, while maps are read in full; null arrays, strings and maps act as empty. No method
 * writes seed, so each output follows from seed and the arguments alone, except in mixWithHelper,
 * which also calls IntMixer.mixSingle.
 */
package app.hash48;

import app.hash21.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over strings, arrays and maps,
 * driven by {@link #seed}.
 */
public final class HashMixer9 {

  public final long salt = 587751089L;
  /**
   * Read by every method at call time and never written here, so changing it changes every later
   * result, including the hex suffixes and bucket positions that callers may have stored.
   */
  public       int  seed = 600748;

  /**
   * Cuts the first 64 chars into consecutive non-empty pieces in their original order. After each
   * char is appended, a bit test on the mixed state decides whether the current piece ends, so
   * joining the pieces gives back that prefix exactly. Null or empty data yields an empty array.
   */
  public String[] splitChunks(String data) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 587751339;
    int mix = reverse ^ 0x23085fab;
    // Mapping null to "" makes n zero, so the loop is skipped and an empty array comes back.
    if (data == null) data = "";
    // Chars past index 63 are dropped and appear in no piece.
    int n = Math.min(data.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = data.charAt(i);
      int t = h ^ ((h + ch) * 363 ^ state * state);
      for (int k = 2; k >= 0; k--) {
        // state starts equal to seed, so the difference is 0 on the first pass and the else branch
        // runs until state, with int wrap-around, has moved at least 12 above seed.
        if (state - this.seed >= 12) {
          // The shift count is the low five bits of seed and is the same on every pass; >> keeps
          // the sign, so a negative mix stays negative.
          mix += mix >> (this.seed & 0x1f);
        } else {
          state -= (state + k) * 845 ^ state + state;
        }
      }
      int shift = state & 0x1f;
      Integer.rotateLeft(mix, shift);
      for (int round = 0; round < 2; round++)
        t ^= Integer.rotateRight(t, shift);
      h = t - (state - ch + (t >>> (t & 0x1f)));
      mix ^= (h + ch) * 139;
      buf.append(ch);
      // Mask 5 tests bits 0 and 2 of the mixed value; the piece ends only when both are zero.
      if (((Integer.rotateLeft(h, 24) - mix ^ state) & 5) == 0) {
        out.add(buf.toString());
        // A new builder is needed so later appends do not alter the string already added to out.
        buf = new StringBuilder();
      }
    }
    // Flushes the unfinished tail; the length guard keeps an empty string out of the result.
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns min(arr.length, 32) bytes, each taken from the running h and mix after the input byte
   * is folded in. seed2 is XORed with seed, so the same array gives different bytes for different
   * seed2 values; null arr gives an empty array.
   */
  public byte[] scrambleBytes(byte[] arr, int seed2) {
    int reverseBytes = Integer.reverseBytes(seed2 ^ this.seed);
    int h = 587751145;
    int mix = reverseBytes ^ 0x23085ee9;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] res = new byte[len];
    for (int i = 0; i < len; i++) {
      // byte is signed, so values 0x80 to 0xFF become negative ints in the arithmetic below.
      byte b = arr[i];
      for (int k = 4; k > 0; k--) {
        // mix + mix * seed equals mix * (seed + 1), so the four passes multiply mix by (seed + 1)
        // to the fourth power, with wrap-around.
        mix += mix * this.seed;
        Integer.bitCount(this.seed);
      }
      int sum = mix + h;
      int doubled = sum + sum;
      // For b = 0 this is 0; for b = (byte) 0x80 the sign-extended value 0xFFFFFF80 gives 128.
      int low = Integer.lowestOneBit(b) ^ h;
      // + binds tighter than &, so the selector is (low + seed) & 3 and takes one of the values 0
      // to 3.
      switch (low + this.seed & 3) {
        case 0:
          h ^= Integer.reverse(b) ^ low ^ (doubled + h) * 675;
          break;
        case 1:
          // Changes only doubled, which feeds this byte's output but not h, so the next byte's
          // chain is not affected.
          doubled += Integer.bitCount(doubled) ^ h;
          break;
        case 2:
          h += (b | low) ^ low & 0x236 ^ this.seed * doubled;
          break;
        case 3:
          h += low + h ^ low - this.seed;
          break;
        default:
          h += b * h ^ (doubled + b) * 65;
          break;
      }
      mix = low ^ ((h | this.seed) ^ h & 0x2a6) - this.seed * low;
      // Parsed as doubled ^ (rotateLeft(h, 29) - mix); the byte cast keeps only the low 8 bits.
      res[i] = (byte) (doubled ^ Integer.rotateLeft(h, 29) - mix);
    }
    return res;
  }

  /**
   * Runs one mixing round per element, for up to 32 elements, and packs the final h, mix and state
   * into a long: high word (rotateLeft(h, 30) + mix) ^ state, low word h.
   */
  public long mixLongs(long[] a) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 587751815;
    int mix = bitCount ^ 0x23086187;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long v = a[i];
      int t = mix + (h ^ state);
      h += this.seed * h;
      for (int k = 0; k < 3; k++) {
        if (Integer.rotateLeft(state, t & 0x1f) >= h) {
          h = t - h ^ Integer.rotateLeft(state, state & 0x1f);
        } else {
          t = h * state - (h << (k & 0x1f));
        }
      }
      int[] steps = new int[4];
      // t - t is 0, so the first round of the loop below shifts t by 0.
      steps[0] = t - t;
      steps[1] = t + this.seed;
      steps[2] = h * h;
      steps[3] = Integer.rotateLeft(t, this.seed & 0x1f);
      for (int k = 0; k < 4; k++) {
        // Each shift uses only the low five bits of steps[k].
        t ^= (h ^ state) - (t << (steps[k] & 0x1f));
      }
      mix = t - ((h + this.seed) * 739 + this.seed * state);
    }
    // Parsed as ((long) int << 32) ^ (h & 0xffffffffL); the mask stops a negative h from
    // sign-extending into the high word, e.g. h = -1 adds only 0x00000000FFFFFFFF.
    return (long) (Integer.rotateLeft(h, 30) + mix ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Folds up to 64 chars into an int, with x started from seed2 ^ seed. An empty or null string
   * returns a value that depends only on seed2 and seed.
   */
  public int hashStringSeeded(String s, int seed2) {
    int x = seed2 ^ this.seed;
    int bitCount = Integer.bitCount(x);
    int h = 587751343;
    int mix = bitCount ^ 0x23085faf;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Parsed as (seed | mix) ^ (mix & 0x2a0).
      int t = (this.seed | mix) ^ mix & 0x2a0;
      // h is rebuilt from x, mix and t on each char, not accumulated from its previous value.
      h = (Integer.lowestOneBit(x) ^ x) - (x + mix) + t;
      for (int k = 4; k > 0; k--) {
        if ((mix ^ h) >= h) x = x - h ^ h * h; else mix += x >> (this.seed & 0x1f);
      }
      mix ^= mix * x - (h << (mix & 0x1f));
      // The char widens to int; x * ch wraps on overflow, so the comparison can go either way for
      // large x.
      if (x * ch >= h) {
        x -= (ch + mix) * 681;
        h += this.seed ^ mix;
      } else {
        x -= (this.seed + mix) * 573;
      }
    }
    // Parsed as (rotateLeft(h, 15) - mix) ^ x.
    return Integer.rotateLeft(h, 15) - mix ^ x;
  }

  /**
   * Builds a new insertion-ordered map in which each key becomes prefix + key + a hex suffix from
   * the mixing state, and each value becomes String.valueOf(value). Because state carries from
   * entry to entry, a key's suffix depends on the entries iterated before it. If two entries
   * produce the same new key, the later put replaces the earlier one.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 587751742;
    int mix = reverseBytes ^ 0x2308613e;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map returns the empty map before prefix is looked at.
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into "null", so it is suffixed like any other key.
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      for (int k = 0; k < 4; k++) {
        // mix ^ mix ^ kh is kh, so after this loop mix equals the key's hash code.
        mix ^= mix ^ kh;
        h = h & 0x274 ^ (h | state);
      }
      int t = ((h | kh) ^ h & 0x179) + (h << (this.seed & 0x1f));
      // ^ h ^ h cancels, so h becomes a lowestOneBit result: 0 or a single set bit.
      h = Integer.lowestOneBit(t + Integer.rotateLeft(t, mix & 0x1f)) ^ h ^ h;
      state = mix ^ h;
      int shift = kh & 0x1f;
      // sel is 0 to 3; both 2 and 3 take the last branch.
      int sel = Integer.rotateLeft(mix, shift) & 3;
      if (sel == 0) {
        state = h ^ kh;
      } else if (sel == 1) {
        mix = ((mix | mix) ^ mix & 0x29c) - mix * state;
      } else {
        h ^= Integer.rotateRight(state, shift) - (kh ^ state);
      }
      mix += mix + state;
      // toHexString prints the int as unsigned hex with no leading zeros, 1 to 8 chars: 0 gives
      // "0", -1 gives "ffffffff".
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 12) - mix ^ state),
              String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps one int to another with no loop: four derived words and a two-bit switch that picks one
   * adjustment.
   */
  public int mixIntA(int x) {
    int v = this.seed ^ x;
    int mix = Integer.bitCount(v) ^ 0x23085fd3;
    // Expands to 587751379 - (v - x - rotateRight(mix, x & 31)), with wrap-around.
    int h = 587751379 - (v - x - Integer.rotateRight(mix, x & 0x1f));
    // + and - bind tighter than &, so the selector is (mix - v) & 3.
    switch (mix - v & 3) {
      case 0:
        mix -= (this.seed ^ h) - (mix - x);
        break;
      case 1:
        h = h * x + ((mix | x) ^ mix & 0x278);
        break;
      case 2:
        // h ^ (reverseBytes(v) ^ h) leaves h equal to reverseBytes(v).
        h ^= Integer.reverseBytes(v) ^ h;
        break;
      default:
        // h - h is 0, so this is mix ^= -(mix ^ h).
        mix ^= h - h - (mix ^ h);
        break;
    }
    int t = h - mix ^ mix;
    int prod = h * x;
    int w = t + (prod - (Integer.highestOneBit(t) ^ t));
    // Parsed as ((reverseBytes(x) ^ h) + prod) ^ (rotateLeft(h, 7) + w).
    return (Integer.reverseBytes(x) ^ h) + prod ^ Integer.rotateLeft(h, 7) + w;
  }

  public int mixIntB(int x) {
    int v = this.seed ^ x;
    int mix = Integer.reverse(v) ^ 0x23086069;
    // v ^ v is 0, so h = 587751529 - (587751529 + x) * 355, with wrap-around.
    int h = 587751529 - ((587751529 + x) * 355 - (v ^ v));
    for (int k = 0; k < 4; k++) {
      // Parsed as ((mix + seed) * 567) ^ (v << (seed & 31)); v and seed do not change in the loop,
      // so the shifted term is the same each round.
      mix = (mix + this.seed) * 567 ^ v << (this.seed & 0x1f);
      h -= v * mix;
    }
    // (v | v) ^ (v & 0x218) is v with bits 0x218 cleared.
    int t = mix + (v + mix - ((v | v) ^ v & 0x218));
    int u = v - (t + v ^ h + v);
    for (int k = 0; k < 3; k++) {
      // The difference is compared with the round index 0, 1, 2, so the threshold rises each
      // round.
      if (u - t < k) {
        u = t + h;
      } else {
        h = (t >>> (this.seed & 0x1f)) - (t - u);
      }
    }
    int w = u + (u - x + (Integer.reverseBytes(h) ^ u));
    // Parsed as (rotateLeft(h, 21) - t) ^ w.
    return Integer.rotateLeft(h, 21) - t ^ w;
  }

  /**
   * Returns ten counters for the first 64 chars, visited last to first. Each char adds 1 to 4 to
   * one counter, so the counters sum to between n and 4n; null or empty input gives ten zeros.
   */
  public int[] countBuckets(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 587751800;
    int mix = reverseBytes ^ 0x23086178;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] c = new int[10];
    for (int i = 0; i < n; i++) {
      // Reads the capped prefix in reverse: for "abc" the order is c, b, a.
      char ch = s.charAt(n - 1 - i);
      int sum = mix + h;
      switch (sum * 451 & 3) {
        case 0:
          state -= ((this.seed | mix) ^ mix & 0x16f) - sum;
          break;
        case 1:
          mix -= (state | h) ^ state & 0x1ac ^ h * mix;
          break;
        case 2:
          mix ^= (this.seed + state) * 977 - (mix + mix);
          break;
        default:
          // Case 3 is the only point where the char itself enters h.
          h = state + ch;
          break;
      }
      int t = state - (Integer.rotateLeft(mix, state & 0x1f) ^ state - mix);
      mix += this.seed + h;
      for (int k = 0; k < 4; k++) {
        // (t ^ t) is 0, so the test is t < 0; then h loses rotateRight(t, mix & 31), otherwise h ^
        // k.
        h -= (t ^ t) > t ? Integer.rotateRight(t, mix & 0x1f) : h ^ k;
      }
      state = t + ((this.seed + mix) * 363 + (h ^ t));
      // Clearing the sign bit keeps the index in 0 to 9: 0x8000000B becomes 11, so bucket 1. The
      // weight (mix & 3) + 1 is 1 to 4.
      c[((Integer.rotateLeft(h, 23) ^ state ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
    }
    return c;
  }

  /**
   * Visits the first 32 elements last to first and files x ^ mix, not the element or its position,
   * under a key from 0 to 10. TreeMap returns keys in ascending order, only keys that were hit
   * appear, and each list keeps visit order.
   */
  public Map<Integer, java.util.List<Integer>> groupIndicesByBucket(int[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 587751360;
    int mix = reverseBytes ^ 0x23085fc0;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, java.util.List<Integer>> m = new TreeMap<Integer, java.util.List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = arr[n - 1 - i];
      int t;
      if (state + state <= 30) {
        t = Integer.rotateRight(h, mix & 0x1f) + (h ^ mix);
      } else {
        t = Integer.highestOneBit(this.seed) ^ mix ^ mix - this.seed;
      }
      int u = state - t;
      // u ^ (u ^ (u & 0x3c)) is u & 0x3c, so state becomes one of 0, 4, ..., 60. The test above
      // therefore holds only for 0, 4, 8 or 12; on the first element state is seed.
      state = u ^ ((u | u) ^ u & 0x3c);
      mix = mix ^ ((mix | h) ^ mix & 0x1fe) ^ state * h;
      // The two h terms cancel, so h becomes bitCount(old h) ^ rotateRight(mix, x & 31).
      h ^= Integer.bitCount(h) ^ h ^ Integer.rotateRight(mix, x & 0x1f);
      int key = ((Integer.rotateLeft(h, 12) - mix ^ state) & 0x7fffffff) % 11;
      java.util.List<Integer> box = m.get(key);
      // Creates each bucket's list on first use, so no key maps to an empty list.
      if (box == null) { box = new ArrayList<Integer>(); m.put(key, box); }
      box.add(Integer.valueOf(x ^ mix));
    }
    return m;
  }

  /**
   * Like countBuckets but reads the first 64 chars in forward order with a different chain; each
   * char adds 1 to 4 to one of ten counters.
   */
  public int[] hashBuckets(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 587752005;
    int mix = bitCount ^ 0x23086245;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] c = new int[10];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = state ^ Integer.lowestOneBit(h);
      // + binds tighter than ^: t ^ ((t ^ (t & 0x2f1)) + (h + t)).
      int u = t ^ ((t | t) ^ t & 0x2f1) + (h + t);
      if (((mix | this.seed) ^ mix & 0x34b) > mix) {
        // The repeated h terms reduce this to h = highestOneBit(seed) ^ h ^ mix.
        h ^= Integer.highestOneBit(this.seed) ^ h ^ (h ^ mix);
      } else {
        // u - u is 0, so only (seed + h) * 57 is subtracted.
        mix -= (this.seed + h) * 57 - (u - u);
      }
      int shift = mix & 0x1f;
      // Parsed as mix + ((mix >> shift) ^ rotateLeft(mix, shift)); >> keeps the sign.
      int w = mix + (mix >> shift ^ Integer.rotateLeft(mix, shift));
      switch ((this.seed ^ h) & 3) {
        case 0: h ^= (h + w) * 463; break;
        case 1: h += Integer.rotateLeft(h, ch & 0x1f) + (u >> (w & 0x1f)); break;
        case 2: u += h - ch + w * h; break;
        case 3: w += u - ch; break;
        default: w = ((w | u) ^ w & 0x54) - (w >> (u & 0x1f)); break;
      }
      mix = w + Integer.rotateRight(w, h & 0x1f);
      state = u ^ ((ch | h) ^ h & 0x116);
      // Same bucket rule as countBuckets: clear the sign, take % 10, add 1 to 4.
      c[((Integer.rotateLeft(h, 20) + mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
    }
    return c;
  }

  /**
   * Returns a new array of up to 32 values, each a[i] times (k + 1) / (|mix| + 1), with k from 0
   * to 127. The factor is positive and finite, so signs are kept, zeros stay zero, NaN stays NaN
   * and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] a) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 587751968;
    int mix = reverse ^ 0x23086220;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 those bits are 0.
      int bits = (int) Double.doubleToLongBits(a[i]);
      int t = h + ((h + bits) * 117 - (Integer.highestOneBit(this.seed) ^ state));
      int shift = t & 0x1f;
      // Parsed as state ^ ((t + mix) - (mix << shift)).
      int u = state ^ t + mix - (mix << shift);
      for (int k = 0; k < 3; k++) {
        mix ^= (mix + u) * 479;
      }
      int w;
      if (u - mix != mix) {
        Integer.rotateLeft(u, this.seed & 0x1f);
        // u ^ u cancels, so w = t ^ u.
        w = u ^ u ^ (t ^ u);
      } else {
        w = Integer.rotateLeft(t, shift);
      }
      state = u - w;
      int z = this.seed ^ state;
      // z ^ (highestOneBit(z) ^ z) is highestOneBit(z): 0, a power of two, or Integer.MIN_VALUE
      // when z is negative.
      mix = z ^ (Integer.highestOneBit(z) ^ z);
      h = t + (mix * state - ((bits | t) ^ t & 0x1b4));
      // Casting to double before abs gives 2^31 for Integer.MIN_VALUE with no int overflow.
      // Example: k = 3 and mix = 8 scale a[i] by 4/9.
      out[i] = a[i] * (((Integer.rotateLeft(h, 28) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Emits one char per input char, up to 64, each in the ASCII range 32 to 95: the low six bits
   * plus 32, so 33 becomes 'A'.
   */
  public String encodeCharsA(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 587751182;
    int mix = bitCount ^ 0x23085f0e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Parsed as h - ((h | state) ^ (h & 0xa1)).
      int t = h - ((h | state) ^ h & 0xa1);
      state += Integer.rotateLeft(t, mix & 0x1f);
      for (int k = 0; k < 3; k++) {
        mix += state >>> (mix & 0x1f);
        t -= ((t | t) ^ t & 0x149) - (state - k);
      }
      // state * ch & 3 selects; 2 and 3 both go to default.
      switch (state * ch & 3) {
        case 0:
          state -= (t ^ ch) - (Integer.lowestOneBit(t) ^ mix);
          break;
        case 1:
          mix = state >> (mix & 0x1f);
          break;
        default:
          mix += Integer.highestOneBit(ch) ^ state; break;
      }
      h = t - (Integer.lowestOneBit(ch) ^ t) - (Integer.highestOneBit(mix) ^ state);
      sb.append((char) (((Integer.rotateLeft(h, 29) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps one int to another; v, t and u are derived in sequence and combined once at the end.
   */
  public int mixIntC(int x) {
    int v = this.seed ^ x;
    int bitCount = Integer.bitCount(v);
    int h = 587751358;
    int mix = bitCount ^ 0x23085fbe;
    Integer.rotateLeft(mix, 30);
    for (int k = 0; k < 3; k++) {
      // The added amount depends only on seed, so the loop adds the same value three times.
      v += (0x23085fbe ^ this.seed) - ((this.seed | 0x23085fbe) ^ 0x320);
    }
    // Parsed as mix ^ ((0x23085fbe ^ v) - (v - x)).
    int t = mix ^ (0x23085fbe ^ v) - (v - x);
    for (int k = 1; k >= 0; k--) {
      // Two passes, k = 1 then 0; each either adds t ^ x to h or resets h to bitCount(k) ^ v,
      // which is v ^ 1 on the first pass and v on the second.
      if (h - k == v) h += t ^ x;
      else h = Integer.bitCount(k) ^ v;
    }
    int u = v - (h ^ this.seed);
    // Parsed as rotateLeft(h - (seed + u) * 147, 27) ^ u ^ (t + (((h | t) ^ (h & 0x6e)) - h * u)).
    return Integer.rotateLeft(h - (this.seed + u) * 147, 27) ^ u ^ t + (((h | t) ^ h & 0x6e) - h * u);
  }

  /**
   * Combines two ints and seed into one int; v treats x and y alike, but x is also used on its own
   * below.
   */
  public int mixIntPair(int x, int y) {
    int v = y ^ x ^ this.seed;
    int mix = Integer.reverseBytes(v) ^ 0x23085eca;
    // h at this point depends only on seed.
    int h = 587751114 + (this.seed + 587751114) * 331;
    // v cancels, so t starts as the bit-reversal of x.
    int t = v ^ (Integer.reverse(x) ^ v);
    switch (h * x & 3) {
      case 0: t = h - mix; break;
      case 1: h ^= h * h ^ (t ^ x); break;
      case 2: mix = Integer.rotateLeft(h, mix & 0x1f) ^ Integer.rotateRight(t, h & 0x1f); break;
      default: h ^= (h >> (h & 0x1f)) + ((mix | t) ^ mix & 0x291); break;
    }
    int[] steps = new int[4];
    int z = t ^ (Integer.reverse(x) ^ mix) - (x + mix) * 831;
    int shift = z & 0x1f;
    int w = (h + z) * 845 ^ mix >> shift ^ h;
    steps[0] = mix + mix;
    steps[1] = Integer.rotateRight(z, shift);
    // mix - mix is 0, so steps[2] is 0.
    steps[2] = mix - mix;
    steps[3] = Integer.reverse(mix) ^ w;
    for (int k = 0; k < 4; k++) {
      mix -= this.seed + z - (Integer.reverse(steps[k]) ^ z);
    }
    // mix ^ mix is 0, so the rotated value is w + (w - z).
    return z ^ Integer.rotateLeft(w + (w - z - (mix ^ mix)), 7) ^ mix;
  }

  /**
   * Returns one int per input element, up to 32, with h, mix and state carried along so each
   * output depends on all earlier elements.
   */
  public int[] transformInts(int[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 587751243;
    int mix = bitCount ^ 0x23085f4b;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] res = new int[n];
    for (int i = 0; i < n; i++) {
      int item = input[i];
      int t = h - (state ^ mix);
      int sq = t * t;
      h = t + this.seed * t;
      Integer.reverse(mix);
      for (int k = 0; k < 3; k++) {
        // sq does not change here, so mix loses the same value, sq with bits 0x1ee cleared, three
        // times.
        mix -= (sq | sq) ^ sq & 0x1ee;
      }
      for (int k = 0; k < 4; k++) {
        // Parsed as (sq - (rotateLeft(h, mix & 31) - sq * h)) ^ (mix + mix).
        sq = sq - (Integer.rotateLeft(h, mix & 0x1f) - sq * h) ^ mix + mix;
      }
      // The only point where the input element enters the chain.
      mix += item ^ sq;
      state = sq - (h * sq ^ Integer.rotateRight(h, sq & 0x1f));
      res[i] = Integer.rotateLeft(h, 3) ^ state ^ mix;
    }
    return res;
  }

  /**
   * Splits the first 64 chars, read last to first, so each piece holds its chars in reverse and
   * joining the pieces gives the reversed prefix. Pieces are never empty.
   */
  public String[] splitWords(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 587752007;
    int mix = reverseBytes ^ 0x23086247;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // mix ^ mix is 0, so t = state ^ (state >>> (seed & 31)).
      int t = state ^ (state >>> (this.seed & 0x1f)) - (mix ^ mix);
      for (int k = 2; k > 0; k--) {
        int step = h ^ (mix + t) * 87 - (t + t) * 477;
        h = step - (Integer.lowestOneBit(t) ^ step);
      }
      int u = Integer.highestOneBit(t) ^ h ^ t * t;
      int shifted = u >>> (h & 0x1f);
      // shifted - shifted is 0, so w starts equal to u.
      int w = u - (shifted - shifted);
      for (int k = 0; k < 2; k++) {
        // Compared with k = 0 and then k = 1.
        if (((h | this.seed) ^ h & 0x35d) != k) {
          w = (w | mix) ^ mix & 0x3ac ^ mix - this.seed;
        } else {
          mix ^= h - k;
        }
      }
      int z = w ^ (Integer.highestOneBit(h) ^ mix);
      state = z + (Integer.reverse(mix) ^ z);
      buf.append(ch);
      if (((Integer.rotateLeft(h, 18) + mix ^ state) & 2) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Derives v, u and w from m, n and seed, takes the GCD of two positive longs built from |m| and
   * |n| plus low bytes of v and u, and XORs in an int from the mixing words.
   */
  public long euclidMixLong(int m, int n) {
    int v = m ^ n ^ this.seed;
    Integer.reverseBytes(v);
    Integer.rotateLeft(v, this.seed & 0x1f);
    Integer.lowestOneBit(587751252);
    for (int k = 0; k < 3; k++) {}
    int rounds = 3;
    // (v | v) ^ (v & 0x350) is v with bits 0x350 cleared.
    int t = (v | v) ^ v & 0x350;
    // Expands to m + t * t, with wrap-around.
    int u = 587751252 - (587751252 - m - t * t);
    int w = t + (Integer.rotateRight(t, this.seed & 0x1f) ^ ((u | this.seed) ^ u & 0x151));
    for (int j = rounds - 1; j >= 0; j--) {
      if (((v | j) ^ v & 0x285) < u) {
        v = v >> (m & 0x1f) ^ ((v | m) ^ v & 0x307);
      } else {
        w += u * w + Integer.rotateLeft(u, j & 0x1f);
      }
    }
    // Widening before abs keeps Integer.MIN_VALUE positive (2147483648); both operands are at
    // least 1, so the loop ends with a0 as their GCD. Example a0 = 13, b0 = 19: (19,13), (13,6),
    // (6,1), (1,0) gives 1.
    long a0 = Math.abs((long) m) + (v & 0xff) + 1L;
    long b0 = Math.abs((long) n) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (b0 != 0) {
      long tmp = a0 % b0;
      a0 = b0; b0 = tmp;
    }
    // The int expression v ^ (rotateLeft(u, 9) + w) is sign-extended before the XOR, so a negative
    // value flips all high 32 bits of the GCD.
    return a0 ^ (v ^ Integer.rotateLeft(u, 9) + w);
  }

  /**
   * Splits the first 64 chars in order; a piece ends after a char when bit 0 of the mixed value is
   * zero.
   */
  public String[] splitCodes(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 587751264;
    int mix = bitCount ^ 0x23085f60;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = mix ^ (Integer.reverse(this.seed) ^ h) + (h + mix) ^ (Integer.reverse(state) ^ state);
      state += (state + t) * 389;
      // The char widens to int, so reverseBytes moves it to the top byte: 'A' (0x41) becomes
      // 0x41000000.
      mix = t ^ (Integer.reverseBytes(ch) ^ t) - (state ^ t);
      if ((state ^ h) != mix) {
        Integer.reverseBytes(mix);
        h = ((state | mix) ^ state & 0x2b2) - (mix >> (this.seed & 0x1f));
      } else {
        mix ^= ((state | ch) ^ state & 0x1f9) + (state - ch);
      }
      // Selector is ((mix + ch) * 979) & 3, one of 0 to 3.
      switch ((mix + ch) * 979 & 3) {
        case 0: h -= h * h ^ this.seed * mix; break;
        case 1: state ^= Integer.rotateLeft(h, ch & 0x1f) ^ (Integer.highestOneBit(h) ^ h); break;
        case 2: state = mix * mix; break;
        default: mix = state - mix + (mix & 0x75 ^ (mix | h)); break;
      }
      buf.append(ch);
      if (((Integer.rotateLeft(h, 13) + mix ^ state) & 1) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits the first 64 chars read last to first, so pieces are reversed text; a piece ends when
   * bit 2 of the mixed value is zero.
   */
  public String[] splitChunksAlt(String data) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 587751977;
    int mix = reverse ^ 0x23086229;
    if (data == null) data = "";
    int n = Math.min(data.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] steps = new int[4];
      char ch = data.charAt(n - 1 - i);
      int t = h - (Integer.highestOneBit(state) ^ state ^ (Integer.bitCount(ch) ^ h));
      int u = mix ^ state >>> (ch & 0x1f);
      steps[0] = u ^ t;
      steps[1] = t + t;
      // state - state is 0, so steps[2] is 0.
      steps[2] = state - state;
      steps[3] = Integer.rotateLeft(u, u & 0x1f);
      for (int k = 0; k < 4; k++) {
        // t is overwritten each round, so after the loop t = reverseBytes(steps[3]) ^ state.
        t = Integer.reverseBytes(steps[k]) ^ state;
      }
      mix = u ^ state * this.seed;
      // The repeated state terms reduce this to state = highestOneBit(seed) ^ state ^ t.
      state ^= Integer.highestOneBit(this.seed) ^ state ^ (state ^ t);
      h = t - (((t | t) ^ t & 0x257) + (state >> (state & 0x1f)));
      buf.append(ch);
      if (((Integer.rotateLeft(h, 12) + mix ^ state) & 4) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds up to 32 longs and packs the final words into a long: high word rotateLeft(h, 21) ^
   * state ^ mix, low word h.
   */
  public long hashLongArray(long[] a) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 587751835;
    int mix = reverse ^ 0x2308619b;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long v = a[i];
      // Folds the two halves: 0x0000000100000002 gives 3.
      int bits = (int) (v ^ v >>> 32);
      int t = state ^ Integer.rotateRight(h, mix & 0x1f);
      int u = h - ((h ^ h) + ((h | bits) ^ h & 0x320));
      state = t ^ (t - this.seed ^ (mix ^ u));
      // The first branch runs only when the folded element equals seed ^ mix.
      if ((this.seed ^ mix) == bits) {
        Integer.rotateLeft(u, bits & 0x1f);
        Integer.reverseBytes(state);
        state -= state << (this.seed & 0x1f);
      } else {
        mix += (u | state) ^ state & 0x376 ^ u * state;
      }
      // h is replaced, not accumulated, on each element.
      h = this.seed * state;
    }
    return (long) (Integer.rotateLeft(h, 21) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Passes x through a new IntMixer's mixSingle first and then mixes that result with seed through
   * two short loops.
   */
  public int mixWithHelper(int x) {
    int mixed = new IntMixer().mixSingle(x);
    int v = this.seed ^ mixed;
    int mix = Integer.reverseBytes(v) ^ 0x230860f8;
    for (int k = 0; k < 4; k++) {
      if (v << (this.seed & 0x1f) >= 587751672) {
        v = (587751672 >> (this.seed & 0x1f)) + (mix ^ mixed);
      } else {
        mix ^= (mix + k) * 479 ^ Integer.rotateRight(mix, 24);
      }
    }
    // mix ^ mix is 0, so t = v + v * mixed.
    int t = v + (v * mixed + (mix ^ mix));
    // Expands to 2 * 587751672 - mix * mixed - mixed, with wrap-around.
    int u = 587751672 - (mix * mixed - (587751672 - mixed));
    for (int k = 3; k > 0; k--) {
      t ^= (mix | mix) ^ mix & 0x238;
      mix += mix * t ^ (this.seed + mix) * 249;
    }
    int w = t ^ (Integer.lowestOneBit(mixed) ^ mix);
    // Parsed as (((mixed | w) ^ (w & 0x247)) - (w + mix) * 311) ^ (rotateLeft(u, 8) - mix).
    return ((mixed | w) ^ w & 0x247) - (w + mix) * 311 ^ Integer.rotateLeft(u, 8) - mix;
  }

  /**
   * Combines two ints with seed through one two-bit switch; a also enters on its own, not only
   * through a ^ b.
   */
  public int combineInts(int a, int b) {
    int v = b ^ a ^ this.seed;
    int reverseBytes = Integer.reverseBytes(v);
    int h = 587752043;
    int mix = reverseBytes ^ 0x2308626b;
    int t = mix - (mix + 587752043 ^ 587752043 - mix);
    // t - (t - a) is a, so u starts as a.
    int u = t - (t - a);
    switch ((v ^ u) & 3) {
      case 0: u -= u * v; break;
      case 1: h = v - this.seed + (0x2308626b ^ v); break;
      case 2: v ^= u + u + (v + v); break;
      default: h = 587752043 + ((u >>> (u & 0x1f)) + (Integer.reverse(a) ^ u)); break;
    }
    // Parsed as (rotateLeft(h - (h >>> (seed & 31)), 6) + u) ^ v.
    return Integer.rotateLeft(h - (h >>> (this.seed & 0x1f)), 6) + u ^ v;
  }

  /**
   * Folds up to 64 chars into an int with x started from seed2 ^ seed; only h, x and mix carry
   * between chars.
   */
  public int hashStringMixed(String s, int seed2) {
    int x = seed2 ^ this.seed;
    int bitCount = Integer.bitCount(x);
    int h = 587751288;
    int mix = bitCount ^ 0x23085f78;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Parsed as ((x | h) ^ (x & 0x181)) - (ch ^ h) + mix.
      int t = ((x | h) ^ x & 0x181) - (s.charAt(i) ^ h) + mix;
      for (int k = 4; k > 0; k--) {
        if ((Integer.bitCount(h) ^ h) >= h) {
          // x ^ (h ^ x) is h, so this branch sets x to h.
          x ^= h ^ x;
        } else {
          h ^= t - h;
        }
      }
      mix = (h + this.seed ^ h << (this.seed & 0x1f)) + t;
      // Both rotation counts are five-bit masks, so each is 0 to 31.
      x ^= Integer.rotateLeft(mix, this.seed & 0x1f) ^ Integer.rotateLeft(x, mix & 0x1f);
    }
    return Integer.rotateLeft(h, 23) ^ x ^ mix;
  }

  /**
   * Produces one derived int per input element, up to 32, then sorts those derived values, not the
   * inputs: ascending, or descending when the flag is set.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 587751224;
    int mix = reverseBytes ^ 0x23085f38;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] res = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      Integer.highestOneBit(v);
      for (int k = 0; k < 3; k++) {
        state += Integer.reverse(mix) ^ state;
      }
      mix = ((mix | state) ^ state & 0x35e) - (state + v) * 493;
      // state - state is 0, so t = state * (1 - seed), with wrap-around.
      int t = state - (this.seed * state - (state - state));
      if (((v | h) ^ h & 0x342) > t) {
        mix += (Integer.lowestOneBit(h) ^ h) + ((this.seed | h) ^ h & 0x234);
        h += Integer.reverseBytes(mix) ^ t;
      } else {
        h -= h * h + (t + t) * 459;
      }
      state = (t ^ Integer.reverseBytes(h)) - Integer.rotateRight(h, h & 0x1f);
      res[i] = Integer.rotateLeft(h, 30) + mix ^ state;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass finds the smallest (or largest) value in res[i..n-1]; the strict comparison
      // keeps the first of equal values, and the swap below is a no-op when best stays i.
      int best = i;
      for (int j = i + 1; j < n; j++)
        if (descending ? res[j] > res[best] : res[j] < res[best]) best = j;
      int t = res[i]; res[i] = res[best]; res[best] = t;
    }
    return res;
  }

  /**
   * Folds up to 64 chars into an int; h is reset each char to mix * mix, so only mix and x carry
   * state forward.
   */
  public int hashStringFold(String s, int seed2) {
    int x = seed2 ^ this.seed;
    int bitCount = Integer.bitCount(x);
    int h = 587751208;
    int mix = bitCount ^ 0x23085f28;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      h = mix * mix;
      mix = (Integer.reverseBytes(mix) ^ h) + ((x | x) ^ x & 0x326) + (h - ch - (ch + h) * 479)
          - (this.seed ^ x);
      // The loop body runs exactly once, for k = 1.
      for (int k = 1; k > 0; k--) {
        // True only when mix XOR its bit-reversal equals x.
        if ((Integer.reverse(mix) ^ mix) == x) {
          x = (h | h) ^ h & 0x19b ^ h - this.seed;
        } else {
          x += (h + mix) * 241 - (mix + mix) * 635;
        }
      }
    }
    return Integer.rotateLeft(h, 14) ^ x ^ mix;
  }

  /**
   * Splits the first 64 chars in order and returns the list itself; a piece ends when bit 2 of the
   * mixed value is zero.
   */
  public java.util.List<String> splitChunksList(String data) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 587751664;
    int mix = reverseBytes ^ 0x230860f0;
    if (data == null) data = "";
    int n = Math.min(data.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = data.charAt(i);
      int t = mix * state;
      h += state + h - t;
      int u = t ^ ch;
      int w = state + (state - t + u);
      // Selector (t - ch) & 3 is 0 to 3, so every value has its own case.
      switch (t - ch & 3) {
        case 0: t += u ^ this.seed * w; break;
        case 1: w += h + ch; break;
        // w - w is 0, so case 2 leaves t unchanged.
        case 2: t += w - w; break;
        case 3: t ^= w - ch + (t >> (this.seed & 0x1f)); break;
        default: w ^= h * ch - (this.seed + t) * 683; break;
      }
      for (int k = 3; k > 0; k--) {
        int z = (t + h) * 455;
        // Parsed as ((w ^ (z + ((t | seed) ^ (t & 0x35b)))) * t) ^ ((h + k) * 345).
        w = (w ^ z + ((t | this.seed) ^ t & 0x35b)) * t ^ (h + k) * 345;
      }
      mix = t ^ (w ^ this.seed);
      state = w + (Integer.reverse(w) ^ mix);
      buf.append(ch);
      if (((Integer.rotateLeft(h, 8) + mix ^ state) & 4) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Visits up to 32 longs last to first. The high word of the result comes from h and state; the
   * low word is the constant 587751612, not h.
   */
  public long hashLongsReverse(long[] a) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0x230860bc;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long v = a[n - 1 - i];
      int bits = (int) (v ^ v >>> 32);
      switch ((state ^ h) & 3) {
        case 0: h = 0x230860bc ^ state; break;
        case 1: h += (state >>> (h & 0x1f)) + 1739748848; break;
        case 2: h -= 587751612 + bits; break;
        // Arithmetic shift: a negative state stays negative.
        default: state >>= bits & 0x1f; break;
      }
      state += Integer.lowestOneBit(bits) ^ 0x230860bc;
      for (int k = 3; k >= 0; k--) {
        if (((h | h) ^ h & 0x1d9) < state) {
          state -= this.seed + 587751612 ^ (h + bits) * 141;
        } else {
          state ^= state >> (k & 0x1f) ^ ((h | 0x230860bc) ^ h & 0x19d);
        }
      }
      // The h terms cancel, so h becomes -587751612 - seed on every element.
      h = h - (h + 587751612) - this.seed;
    }
    return (long) (Integer.rotateLeft(587751612, 8) - h ^ state) << 32 ^ 587751612 & 0xffffffffL;
  }

  /**
   * Maps one int to another through two small loops over v, h and w.
   */
  public int mixIntD(int x) {
    int v = this.seed ^ x;
    int mix = Integer.reverseBytes(v) ^ 0x23086281;
    int h = 587752065 - (mix + v) * 433;
    Integer.bitCount(x);
    for (int k = 0; k < 4; k++) {
      // v and h are fixed in the loop, so mix gains the same rotation of v four times.
      mix += Integer.rotateRight(v, h & 0x1f);
    }
    int t = Integer.bitCount(this.seed) ^ v;
    int u = h + v;
    int w = mix + (t - u);
    int z = v + u;
    for (int r = 0; r < 2; r++) {
      // z is overwritten each round; its final value is rotateRight of w after the first update.
      z = Integer.rotateRight(w, this.seed & 0x1f);
      w += this.seed ^ w;
    }
    // Parsed as (rotateLeft(h, 22) + w) ^ z.
    return Integer.rotateLeft(h, 22) + w ^ z;
  }

  /**
   * Folds up to 32 longs and packs the result: high word (rotateLeft(h, 9) + mix) ^ state, low
   * word h.
   */
  public long foldLongs(long[] a) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 587751363;
    int mix = bitCount ^ 0x23085fc3;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long v = a[i];
      int bits = (int) (v ^ v >>> 32);
      // mix - mix is 0, so the test is h >= 0.
      if (mix - mix <= h) {
        state = mix * bits;
        // state - state is 0, so h does not change here.
        h += state - state;
      } else {
        state += bits + h;
      }
      int t = h ^ state;
      mix = this.seed + t + t;
    }
    return (long) (Integer.rotateLeft(h, 9) + mix ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Derives one int per input element, up to 32, then insertion-sorts the derived values
   * ascending, or descending when the flag is set.
   */
  public int[] insertionSortInts(int[] input, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 587751785;
    int mix = reverse ^ 0x23086169;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] res = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      mix -= h;
      for (int k = 0; k < 4; k++) {
        if ((Integer.reverseBytes(this.seed) ^ state) < k) {
          mix += (this.seed | mix) ^ mix & 0x1b5;
        } else {
          mix -= h >> (mix & 0x1f);
        }
      }
      int t = h >> (state & 0x1f);
      h = t + (t * t - (t ^ state)) + (state - mix);
      // state - (state - v) is v, so state becomes the current element.
      state -= state - v;
      for (int k = 3; k > 0; k--) {
        if (mix * state == h) {
          h = state << (this.seed & 0x1f);
        } else {
          h ^= state - this.seed;
        }
      }
      res[i] = Integer.rotateLeft(h, 2) + mix ^ state;
    }
    // insertion sort
    int t;
    for (int i = 1; i < n; i++) {
      t = res[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so the new value is placed after them.
      while (j >= 0 && (descending ? res[j] < t : res[j] > t)) {
        res[j + 1] = res[j];
        j--;
      }
      res[j + 1] = t;
    }
    return res;
  }

  /**
   * Derives u, h and z from m, n and seed, takes the GCD of |m| and |n| each raised by a low byte
   * plus 1, and XORs in an int from the mixing words.
   */
  public long euclidMixA(int m, int n) {
    int v = m ^ n ^ this.seed;
    int mix = Integer.reverseBytes(v) ^ 0x23085f75;
    int h = 587751285 + Integer.rotateRight(587751285, v & 0x1f);
    for (int k = 0; k < 4; k++) {
      // h - h is 0, so the test is v == 0, that is m ^ n == seed.
      if (h - h == v) {
        h = (this.seed + mix) * 489;
      } else {
        mix = (mix + this.seed) * 149;
      }
    }
    int t = (Integer.highestOneBit(h) ^ h) - mix * mix;
    int u = t - ((t | h) ^ t & 0x352);
    int w = mix ^ (mix + mix) * 53 - ((this.seed | u) ^ u & 0x131);
    for (int k = 2; k >= 0; k--) {
      if ((w ^ k) <= k) {
        w ^= (w | u) ^ w & 0x1a6 ^ h * u;
      } else {
        u = (w >> (this.seed & 0x1f)) + (w + h) * 703;
      }
    }
    int z = (h + u) * 541;
    // Both operands are at least 1 after widening, so the loop below ends with their GCD.
    long a0 = Math.abs((long) m) + (u & 0xff) + 1L;
    long b0 = Math.abs((long) n) + (h & 0xff) + 1L;
    // Euclid's algorithm
    while (b0 != 0) {
      long tmp = a0 % b0;
      a0 = b0; b0 = tmp;
    }
    // Parsed as u ^ (rotateLeft(h, 12) + z); sign-extended before the XOR with the GCD.
    return a0 ^ (u ^ Integer.rotateLeft(h, 12) + z);
  }

  /**
   * Same GCD-and-XOR scheme as euclidMixA, with one operand offset by a low byte of z and the
   * other by a fixed 229.
   */
  public long longModMix(int m, int n) {
    int v = m ^ n ^ this.seed;
    int mix = Integer.bitCount(v) ^ 0x230860aa;
    int h = mix + (this.seed * mix ^ (587751594 + mix) * 743);
    int t = 587751594 + h;
    int u = v - (t - t * 217);
    for (int k = 4; k > 0; k--) {
      if (u >>> (u & 0x1f) >= h) {
        h -= (this.seed | h) ^ h & 0x15d;
      } else {
        // u - u is 0, so this branch leaves u unchanged.
        u += u - u;
      }
    }
    int w = h + u * h;
    int z = (u ^ w) - 1423970208;
    long a0 = Math.abs((long) m) + (z & 0xff) + 1L;
    // Adds a fixed 229 to |n|, so b0 is never zero.
    long b0 = Math.abs((long) n) + 228 + 1L;
    // Euclid's algorithm
    while (b0 != 0) {
      long tmp = a0 % b0;
      a0 = b0; b0 = tmp;
    }
    return a0 ^ (z ^ Integer.rotateLeft(-1423970076, 8) ^ w);
  }

  /**
   * Returns the largest index among the first 32 at which the mixed value equals x, or -1. The
   * element feeds the mixing, but it is never compared directly with x.
   */
  public int findLastIndex(int[] arr, int x) {
    int v = this.seed ^ x;
    int reverseBytes = Integer.reverseBytes(v);
    int h = 587751606;
    int mix = reverseBytes ^ 0x230860b6;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int pos = -1;
    for (int i = 0; i < n; i++) {
      int item = arr[i];
      for (int k = 0; k < 3; k++) {
        h = h * v ^ v >> (this.seed & 0x1f);
        mix += ((this.seed | h) ^ h & 0xa5) - Integer.rotateRight(v, v & 0x1f);
      }
      h += ((item | h) ^ h & 0xb3) - Integer.rotateRight(v, this.seed & 0x1f);
      v ^= h - v ^ Integer.rotateLeft(mix, mix & 0x1f);
      for (int k = 3; k > 0; k--) {
        if (((v | k) ^ v & 0x29a) == h) {
          mix -= h >> (h & 0x1f);
        } else {
          h ^= mix * mix - (h >>> (h & 0x1f));
        }
      }
      // Left shift by h & 31 discards high bits of mix.
      mix <<= h & 0x1f;
      // Later matches overwrite pos, so the last matching index wins.
      if ((Integer.rotateLeft(h, 27) ^ v ^ mix) == x) pos = i;
    }
    return pos;
  }

  /**
   * Maps one int to another with no data-dependent loop; v is reset before use.
   */
  public int mixIntE(int x) {
    int v = seed ^ x;
    int mix = Integer.reverseBytes(v) ^ 0x23085f18;
    int sh = x & 0x1f;
    for (int i = 0; i < 3; i++) {
      // mix - mix is 0, so v becomes 0 whatever x and seed are.
      v = mix - mix;
    }
    // With v = 0 this gives t = mix, and the next line gives u = x + mix.
    int t = mix - 587751192 * v;
    int u = ((v | x) ^ v & 0x12) + t;
    int w = v - ((u | t) ^ u & 0x2a2);
    int z = u * x ^ (w >>> sh) - ((x | t) ^ t & 0x95);
    // Integer.lowestOneBit(0) is 0, so that term adds nothing to z.
    return z ^ (w ^ z * 69 + (Integer.lowestOneBit(0) ^ z) ^ Integer.rotateLeft(t, 30));
  }

  /**
   * Another GCD-and-XOR mix; the GCD operands are |m| and |n| raised by low bytes of u and y plus
   * 1.
   */
  public long euclidMixB(int m, int n) {
    int v = m ^ n ^ this.seed;
    int mix = Integer.reverseBytes(v) ^ 0x23085ff3;
    int t = mix + (((mix | 0x23085ff3) ^ mix & 0x97) + ((this.seed | mix) ^ mix & 0x3db));
    int u = v + (((v | t) ^ v & 0x382) - (587751411 - v));
    // w depends only on m.
    int w = 587751411 + Integer.rotateRight(587751411, m & 0x1f);
    int z = w + ((u << (t & 0x1f)) + (this.seed + w) * 529);
    for (int k = 0; k < 3; k++) {
      if ((u ^ z) < u) {
        t ^= Integer.rotateLeft(u, u & 0x1f);
      } else {
        z ^= this.seed + u;
      }
    }
    // Parsed as z - ((z | t) ^ (z & 0x34)).
    int y = z - ((z | t) ^ z & 0x34);
    long a0 = Math.abs((long) m) + (u & 0xff) + 1L;
    long b0 = Math.abs((long) n) + (y & 0xff) + 1L;
    // Euclid's algorithm
    while (b0 != 0) {
      long tmp = a0 % b0;
      a0 = b0; b0 = tmp;
    }
    return a0 ^ (u ^ Integer.rotateLeft(y, 1) - t);
  }

  /**
   * Splits the first 64 chars read last to first, so pieces hold reversed text; a piece ends when
   * bit 2 of the mixed value is zero.
   */
  public java.util.List<String> splitChunksThird(String data) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 587751971;
    int mix = bitCount ^ 0x23086223;
    if (data == null) data = "";
    int n = Math.min(data.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = data.charAt(n - 1 - i);
      int rotated = Integer.rotateLeft(h, mix & 0x1f);
      // Parsed as state - (rotateRight(state, state & 31) - (mix >> (ch & 31))).
      int t = state - (Integer.rotateRight(state, state & 0x1f) - (mix >> (ch & 0x1f)));
      for (int k = 0; k < 3; k++) {
        // Compared with k = 0, 1, 2; the second branch runs only when t ^ k equals mix.
        if ((t ^ k) != mix) {
          t += Integer.rotateLeft(mix, this.seed & 0x1f) ^ Integer.rotateRight(mix, rotated & 0x1f);
        } else {
          rotated ^= (this.seed | t) ^ t & 0xb8;
        }
      }
      state = t + mix;
      h = rotated + (state ^ this.seed);
      // Selector (mix - seed) & 3 is 0 to 3.
      switch (mix - this.seed & 3) {
        case 0: mix = state << (state & 0x1f); break;
        case 1: mix += (state ^ mix) + (mix + h); break;
        case 2: mix = state * ch + mix * mix; break;
        default: h += state * state ^ Integer.rotateRight(h, state & 0x1f); break;
      }
      buf.append(ch);
      if (((Integer.rotateLeft(h, 8) + mix ^ state) & 4) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Derives one int per input element, up to 32, then selection-sorts the derived values.
   */
  public int[] selectionSortInts(int[] input, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 587751238;
    int mix = reverseBytes ^ 0x23085f46;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] res = new int[n];
    int j;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      for (int k = 4; k > 0; k--) {
        // mix - mix is 0 and k runs 4 down to 1, so the first branch runs on every pass.
        if (mix - mix < k) {
          state = (mix + state) * 511 - (state & 0x320 ^ (this.seed | state));
        } else {
          h -= mix >>> (h & 0x1f);
        }
      }
      int t = state - this.seed;
      int u = h ^ ((t + h) * 585 ^ t - t);
      // Case 0 falls to default and changes nothing.
      switch (Integer.rotateRight(state, state & 0x1f) & 3) {
        case 1: u += t ^ Integer.reverse(t); break;
        case 2: state += t ^ state ^ (v + u) * 603; break;
        case 3: u ^= t + u; break;
        default: break;
      }
      h = u ^ (Integer.reverseBytes(u) ^ state);
      mix = (state + state) * 227;
      res[i] = Integer.rotateLeft(h, 1) + mix ^ state;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      j = i;
      for (int k = i + 1; k < n; k++)
        if (descending ? res[k] > res[j] : res[k] < res[j]) j = k;
      // Swaps the chosen value into position i; a no-op when j == i.
      int t = res[i]; res[i] = res[j]; res[j] = t;
    }
    return res;
  }

  /**
   * Rekeys entries like prefixMapKeys but with a different chain; the suffix depends on entry
   * order through mix and h.
   */
  public java.util.Map<String, String> prefixMapKeysAlt(java.util.Map<String, String> m, String prefix) {
    int reverseBytes = Integer.reverseBytes(seed);
    int h = 587752050;
    int mix = reverseBytes ^ 0x23086272;
    java.util.Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (java.util.Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int t = seed ^ h;
      for (int i = 2; i > 0; i--) {
        mix = mix + ((mix ^ h) + (mix - h)) - (h + i);
      }
      int u = mix - t;
      int w = (u + u) * 93 ^ u * mix;
      for (int j = 1; j > 0; j--) {
        // w ^ w is 0, so the test is mix == 0.
        if ((w ^ w) == mix) {
          mix -= w - kh + (Integer.lowestOneBit(mix) ^ mix);
        } else {
          u = (u & 0x281 ^ (u | u)) + (mix + u) * 755;
        }
      }
      // u ^ u is 0, so z = -(w ^ bitCount(seed)).
      int z = (u ^ u) - (w ^ Integer.bitCount(seed));
      // z cancels, so h becomes seed after the first entry.
      h = z ^ (seed ^ z);
      out.put(prefix + key + Integer.toHexString(u ^ Integer.rotateLeft(h, 14) - mix),
              String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs; the packed result is high word (rotateLeft(h, 24) - mix) ^ state, low
   * word h.
   */
  public long hashLongsAlt(long[] a) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 587751550;
    int mix = reverseBytes ^ 0x2308607e;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      int[] steps = new int[3];
      long v = a[i];
      int bits = (int) (v ^ v >>> 32);
      int t = state ^ (Integer.lowestOneBit(bits) ^ h);
      state = t - (((h | mix) ^ h & 0x2ed) - (Integer.bitCount(t) ^ t));
      h ^= (h ^ mix) - mix * state;
      // mix is replaced each element, so only h and state carry the history.
      mix = h * bits;
      steps[0] = this.seed + h;
      steps[1] = (bits + state) * 235;
      steps[2] = mix >> (h & 0x1f);
      for (int k = 0; k < 3; k++) {
        h ^= (h + mix) * 441 - (steps[k] + mix) * 383;
      }
    }
    return (long) (Integer.rotateLeft(h, 24) - mix ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Like scrambleBytes, returns up to 32 bytes, with x seeded from seed2 ^ seed and updated after
   * every byte.
   */
  public byte[] scrambleBytesAlt(byte[] arr, int seed2) {
    int x = seed2 ^ this.seed;
    int reverse = Integer.reverse(x);
    int h = 587751913;
    int mix = reverse ^ 0x230861e9;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] res = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = arr[i];
      int t = (this.seed ^ h) - (mix ^ h);
      for (int j = 0; j < 2; j++) {
        // t is overwritten each pass and does not use the t computed above.
        t = Integer.reverseBytes(h) ^ h;
        h += (t + x) * 91;
      }
      int rotated = Integer.rotateLeft(t, x & 0x1f);
      mix = rotated - (this.seed + rotated) * 721;
      // b is sign-extended, so bytes 0x80 to 0xFF compare as negative.
      if ((mix ^ h) > b) {
        mix ^= (Integer.highestOneBit(h) ^ mix) + (x ^ mix);
        h ^= Integer.rotateRight(mix, h & 0x1f);
      } else {
        h -= (mix + x) * 533 - (mix - h);
      }
      x ^= Integer.rotateLeft(h, mix & 0x1f) ^ Integer.rotateLeft(x, h & 0x1f);
      // The byte cast keeps the low 8 bits of (rotateLeft(h, 10) - mix) ^ x.
      res[i] = (byte) (Integer.rotateLeft(h, 10) - mix ^ x);
    }
    return res;
  }

  /**
   * Like countBuckets but with three counters and chars read in order; each char adds 1 to 4.
   */
  public int[] countBucketsSmall(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 587751855;
    int mix = reverseBytes ^ 0x230861af;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] c = new int[3];
    for (int i = 0; i < n; i++) {
      // mix ^ mix is 0 and adds nothing.
      int t = state + (state - mix + (s.charAt(i) + h)) + (mix ^ mix);
      mix ^= mix - t;
      for (int k = 1; k > 0; k--) {
        h -= Integer.rotateRight(t, this.seed & 0x1f);
        mix -= h - this.seed ^ ((t | h) ^ t & 0x319);
      }
      for (int k = 0; k < 3; k++) {}
      // Arithmetic shift, so a negative h gives a negative state.
      state = h >> (this.seed & 0x1f);
      // Index from the value with its sign cleared, % 3, so 0 to 2.
      c[((Integer.rotateLeft(h, 3) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
    }
    return c;
  }

  /**
   * Third key-rekeying variant: state, h and mix carry from entry to entry, so a key's hex suffix
   * depends on the entries before it.
   */
  public java.util.Map<String, String> prefixMapKeysThird(java.util.Map<String, String> m, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 587751444;
    int mix = bitCount ^ 0x23086014;
    java.util.Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (java.util.Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      state += state - h;
      int t = h ^ (mix - this.seed ^ (Integer.lowestOneBit(state) ^ h));
      int rotated = Integer.rotateLeft(t, this.seed & 0x1f);
      int u = t + (rotated + (mix + this.seed) * 151);
      Integer.reverse(this.seed);
      Integer.lowestOneBit(kh);
      for (int k = 0; k < 4; k++) {
        // state and u are fixed in the loop, so state loses 4 * (mix + u).
        state -= mix + u;
      }
      int shift = kh & 0x1f;
      h = u + (mix << shift);
      // Selector is 0 to 3, so every value has its own case.
      switch (Integer.rotateRight(h, state & 0x1f) & 3) {
        case 0: mix ^= this.seed + mix; break;
        case 1: state -= (state >> (this.seed & 0x1f)) - (mix << (this.seed & 0x1f)); break;
        case 2: mix -= mix + state + (state + h); break;
        case 3: state += h >>> shift; break;
        default: h += state - state + ((kh | state) ^ state & 0x36a); break;
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 2) - mix ^ state),
              String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts items by derived key: the trimmed item (null as "") plus one or two hex digits 0 to 1f
   * from the mixing state. The map keeps first-seen order, so equal trimmed items land together
   * only when their suffixes also match.
   */
  public java.util.Map<String, Integer> countTrimmedKeys(String[] items) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 587751146;
    int mix = bitCount ^ 0x23085eea;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      // A null item contributes hash 0.
      int ich = (items[i] == null) ? 0 : items[i].hashCode();
      int t = h ^ mix + h + mix * h;
      int u = t - (t - mix ^ (t + mix) * 517);
      mix += Integer.rotateRight(mix, ich & 0x1f);
      int w = state - (u >> (mix & 0x1f) ^ (u ^ state)) + (mix + u - (u - this.seed));
      state = w + (ich + w - (u >>> (this.seed & 0x1f)));
      h = Integer.reverseBytes(mix) ^ mix;
      for (int k = 0; k < 2; k++) {
        // h, mix and seed do not change in the loop, so both passes assign the same value.
        state = ((h | this.seed) ^ h & 0x2dc) - (mix >> (this.seed & 0x1f));
      }
      String key = (items[i] == null ? "" : items[i].trim())
          + Integer.toHexString((Integer.rotateLeft(h, 12) + mix ^ state) & 0x1f);
      Integer old = cnt.get(key);
      // The first sighting stores 1; each later one adds 1.
      cnt.put(key, old == null ? 1 : old + 1);
    }
    return cnt;
  }

  /**
   * Emits one char in ASCII 32 to 95 per input char, up to 64.
   */
  public String encodeCharsB(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 587751895;
    int mix = reverse ^ 0x230861d7;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] steps = new int[3];
      char ch = s.charAt(i);
      int t = h & 0x24 ^ (h | mix);
      steps[0] = mix - ch;
      steps[1] = mix << (mix & 0x1f);
      steps[2] = (t | mix) ^ t & 0x280;
      for (int k = 0; k < 3; k++) {
        // state is overwritten each round, so it ends as mix >>> (steps[2] & 31).
        state = mix >>> (steps[k] & 0x1f);
      }
      int u = t ^ (t + t) * 31 + Integer.rotateLeft(mix, state & 0x1f);
      int w = mix - (ch ^ mix);
      mix = w - (u - w + (state << (this.seed & 0x1f)));
      h = u - (state + u) * 231;
      // Low six bits plus 32, so the output char is always printable ASCII.
      sb.append((char) (((Integer.rotateLeft(h, 7) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Third encoder: one char in ASCII 32 to 95 per input char, up to 64.
   */
  public String encodeCharsC(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 587752005;
    int mix = reverse ^ 0x23086245;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int k = 0; k < 4; k++) {
        if (state << (this.seed & 0x1f) > mix) {
          state ^= (state + state) * 745 + (Integer.lowestOneBit(this.seed) ^ state);
        } else {
          // state - state is 0, so h loses state + k.
          h += state - state - (state + k);
        }
      }
      mix = (mix ^ (this.seed + h) * 375 - (state + state) * 683) - (h - ch);
      // Parsed as (highestOneBit(h) ^ h) - ((h & 0x11a) ^ h).
      h = (Integer.highestOneBit(h) ^ h) - (h & 0x11a ^ (h | h));
      // The second branch runs only when state - mix equals the char code.
      if (state - mix != ch) {
        h = ((mix + mix) * 847 + state * state ^ h) - mix - (mix + state) * 109;
      } else {
        state -= ((state | mix) ^ state & 0x3c3) - (h << (h & 0x1f));
      }
      // Parsed as (rotateLeft(h, 15) - mix) ^ state, then masked to six bits and raised by 32.
      sb.append((char) (((Integer.rotateLeft(h, 15) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }
}
