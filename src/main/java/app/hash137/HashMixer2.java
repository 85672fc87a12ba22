/*
 * Derives hash values from strings, int, long and double arrays, string maps, int pairs and small
 * int matrices. The results come back as ints, packed longs, printable strings, split pieces,
 * bucket maps, counters, sorted derived values or rescaled doubles. Each method starts from fixed
 * constants combined with the public seed (and a key or salt argument where one is taken), walks a
 * capped prefix of its input, updates only local variables per element, and reads the final result
 * from them. No method writes a field, so calls may come in any order; apart from mixInt, which
 * also runs Scrambler, each result depends only on the arguments and seed. Null strings, arrays,
 * maps and matrices count as empty.
 */
package app.hash137;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash100.Scrambler;

public final class HashMixer2 {
  /**
   * Public and mutable, and read by the methods on each call, so changing it changes their
   * outputs; with the value set here the outputs repeat from one instance to the next.
   */
  public int seed = 938554;

  /**
   * Assigned once in the constructor; mixBytes declares a parameter with the same name, which
   * hides this field inside that method.
   */
  public final long salt;

  public HashMixer2() {
    salt = 894588504L;
  }

  /**
   * Builds one output character per input character, so the result is as long as the processed
   * prefix; each step feeds the updated state, acc and h into the next character's step.
   */
  public String mixString(String input) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 894589022;
    int acc = bitCount ^ 0x3552585e;
    String safe = (input == null) ? "" : input;
    // The cap keeps at most the first 64 characters: for a 100-character input only indices 0..63
    // are read and the rest have no effect.
    int limit = Math.min(safe.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Reads the kept prefix back to front: for "abc" the loop sees 'c', then 'b', then 'a'.
      char c = safe.charAt(limit - 1 - i);

      int t = state - ((Integer.reverse(h) ^ h) - (state + h) * 785);
      if (t + acc < c) {
        int base = this.seed;
        t ^= t * t + (acc + base) * 889;
        acc ^= h + base - base * acc;
      } else {
        h -= h ^ h;
      }

      int n = h - (h + c + h * h);
      acc = this.seed + acc - (acc + acc) * 531;
      state = t ^ t - t + ((acc | c) ^ acc & 0x346);

      // Masking with 3 leaves only the values 0..3 for the switch, chosen by two bits of acc after
      // a state-dependent rotation.
      int mode = Integer.rotateRight(acc, state & 31) & 3;
      switch (mode) {
        case 0:
          n += (n << (c & 31)) + (Integer.bitCount(n) ^ acc);
          break;
        case 1:
          n = n * acc ^ c + state;
          break;
        case 2:
          acc -= acc + n;
          break;
        case 3:
          state = (n << (acc & 31)) - (state + this.seed);
          break;
        default:
          n = n ^ c ^ n * n;
          break;
      }

      h = Integer.reverse(n) ^ acc ^ (Integer.reverse(this.seed) ^ acc);
      // Masking with 0x3f gives 0..63 and adding 32 moves that to 32..95, so each output character
      // is printable ASCII, from space up to underscore.
      sb.append((char) (((Integer.rotateLeft(h, 16) ^ state ^ acc) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Same shape as mixString (reversed 64-character prefix, one printable character per input
   * character) but with its own start constants, a byte-reversed seed and a three-round inner
   * loop.
   */
  public String mixStringAlt(String input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 894588979;
    int acc = reverseBytes ^ 0x35525833;
    String safe = (input == null) ? "" : input;
    int limit = Math.min(safe.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);

      int t = acc ^ Integer.reverseBytes(c) ^ (state + state) * 533;
      int n;
      // The shift binds tighter than !=, so this compares h shifted left by the low five bits of t
      // against 15.
      if (h << (t & 31) != 15) {
        int f = h ^ Integer.reverse(this.seed) ^ ((t | h) ^ t & 0x2ca);
        n = f ^ ((f + state) * 537 ^ t + f);
      } else {
        n = h - (state * h - (state + t));
      }

      state += t * n - Integer.rotateLeft(t, state & 31);
      int q = n ^ ((c | t) ^ t & 0x16e);
      acc = t - ((Integer.lowestOneBit(this.seed) ^ state) + state * state);
      // Three rounds fold acc and state into q through unsigned shifts, and each round starts from
      // the q of the round before.
      for (int k = 0; k < 3; k++) {
        int u = q + ((acc >>> (this.seed & 31)) - (q >>> (state & 31)));
        q = u - ((state + state) * 843 ^ acc * u);
      }

      h = q - acc ^ (Integer.reverseBytes(state) ^ state);
      sb.append((char) (((Integer.rotateLeft(h, 26) ^ state ^ acc) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Mixes the pair with seed, then takes the greatest common divisor of two positive numbers
   * derived from a and b, and XORs it with the mixed words.
   */
  public long mixPair(int a, int b) {
    int x = a ^ b ^ this.seed;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 894589335;
    // Subtraction binds tighter than XOR, so this is reverseBytes ^ 0x35525997 ^ (894589335 - a).
    int acc = reverseBytes ^ 0x35525997 ^ 894589335 - a;

    for (int i = 0; i < 3; i++) {
      // The comparison works on wrapped int values; with the default seed 938554, the first test
      // compares 893650781 with 894589335 and takes the else branch.
      if (h - this.seed > h) {
        x -= h + acc;
      } else {
        h = (h + x) * 169;
      }
    }

    int t = x ^ h;
    int p = t - (h ^ t);
    int q = h - (((p | h) ^ p & 0x79) + (p - this.seed));
    int r;
    int passes = 3;
    do {
      int u = ((q | acc) ^ q & 0x3d4) - acc * a;
      // XORing u with (lowestOneBit(u) ^ u) leaves only lowestOneBit(u): u = 12 (binary 1100)
      // gives r = 4, and u = 0 gives 0.
      r = u ^ (Integer.lowestOneBit(u) ^ u);
    } while (--passes > 0);

    // The widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative (it
    // becomes 2147483648), and the +1 makes both operands at least 1, so the loop below runs at
    // least once.
    long ua = Math.abs((long) a) + (r & 0xff) + 1L;
    long ub = Math.abs((long) b) + (q & 0xff) + 1L;

    // Euclid's algorithm: with ua = 12 and ub = 8 the pairs go (8, 4), then (4, 0), leaving ua =
    // 4, the divisor.
    while (ub != 0L) {
      long tmp = ua % ub;
      ua = ub;
      ub = tmp;
    }

    // The int on the right is sign-extended to long before the XOR, so a negative value flips the
    // upper 32 bits of the divisor; inside it, XOR is applied to rotateLeft(q, 13) - acc as a
    // whole.
    return ua ^ (r ^ Integer.rotateLeft(q, 13) - acc);
  }

  /**
   * Sorts up to 32 values into buckets keyed 0..13; the TreeMap returns the keys in ascending
   * order, and each list keeps input order for the values it receives.
   */
  public Map<Integer, List<Integer>> bucketIndices(int[] values) {
    int bitCount = Integer.bitCount(this.seed);
    int h = 894588738;
    int acc = bitCount ^ 0x35525742;

    // Null gives a limit of 0 and an empty map; only the first 32 elements are read.
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < limit; i++) {
      int[] pair = new int[2];
      int v = values[i];
      acc ^= acc << (h + acc & 31);
      int n = h + v;
      pair[0] = Integer.rotateLeft(acc, this.seed & 31);
      pair[1] = Integer.lowestOneBit(v) ^ acc;
      for (int k = 0; k < 2; k++) {
        h ^= pair[k] * n;
      }

      // Shifts bind tighter than &, so mode is bits of (acc >> (v & 31)) masked to 0..3.
      int mode = acc >> (v & 31) & 3;
      if (mode != 0) {
        if (mode != 1) {
          h = (h + acc) * 761 ^ (Integer.reverseBytes(acc) ^ acc);
        } else {
          n -= n * h ^ (n ^ h);
        }
      } else {
        h ^= (Integer.reverse(v) ^ acc) - (n ^ n);
      }

      h += h >> (n & 31) ^ this.seed + h;

      // Clearing the sign bit makes the value non-negative before the remainder, so idx is always
      // in 0..13.
      int idx = ((n ^ Integer.rotateLeft(h, 25) - acc) & Integer.MAX_VALUE) % 14;
      List<Integer> list = buckets.get(idx);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(idx, list);
      }

      // The stored number is v ^ acc, not the input value itself, so the lists hold masked values.
      list.add(v ^ acc);
    }

    return buckets;
  }

  /**
   * Returns one long per element (at most 32); each entry is a running XOR, so out[i] depends on
   * elements 0 through i.
   */
  public long[] mixLongs(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 894589387;
    int acc = reverse ^ 0x355259cb;

    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long folded = 0L;

    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int t = state - (acc ^ state);
      int n = acc + (t ^ v);
      state = t ^ (Integer.bitCount(t) ^ h) + Integer.rotateLeft(h, v & 31);
      Integer.reverseBytes(v);
      Integer.lowestOneBit(state);

      for (int j = 0; j < 2; j++) {
        n = (h + state) * 579 - (n & 0xf6 ^ (n | n));
      }

      int scaled = this.seed * h;
      int shift = state & 31;
      // rotateLeft by state & 31 turns n's bits around so that no bit is shifted out before acc is
      // replaced.
      acc = scaled - Integer.rotateLeft(n, shift);

      // Addition binds tighter than &, so sel is (seed + acc) & 3, in 0..3.
      int sel = this.seed + acc & 3;
      switch (sel) {
        case 0:
          state = acc + acc;
          break;
        case 1:
          h -= state ^ acc;
          break;
        case 2:
          h = Integer.rotateLeft(h, shift) ^ acc << (this.seed & 31) ^ h;
          break;
        default:
          acc -= (acc | h) ^ acc & 0x2e1;
          break;
      }

      // The cast widens the 32-bit mix before the shift, so it fills the upper word; h &
      // 0xffffffffL keeps h to the lower word so its sign cannot spill into the upper half.
      folded ^= (long) (Integer.rotateLeft(h, 21) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
      out[i] = folded;
    }

    return out;
  }

  /**
   * Copies each entry with the key rewritten to prefix + key + hex, in the input map's iteration
   * order, because the result is a LinkedHashMap; null input gives an empty map.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int reverse = Integer.reverse(this.seed);
    int h = 894589239;
    int local = reverse ^ 0x35525937;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }

    String pre = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", so a null key is hashed and prefixed like
      // that text.
      String k = String.valueOf(e.getKey());
      int hc = k.hashCode();

      int base = this.seed;
      int t = ((local | local) ^ local & 0x25f) + (h + base);
      local += local * t;

      // The stage test reads the byte-reversed seed and h, so stage 1 (which changes h) can change
      // which stage the next entry takes.
      int stage = (Integer.reverseBytes(base) ^ h) & 3;
      if (stage != 0) {
        if (stage != 1) {
          t += t - local;
        } else {
          h = t + h - Integer.rotateLeft(h, h & 31);
        }
      } else {
        local = (hc + t) * 463 + Integer.rotateRight(t, this.seed & 31);
      }

      // toHexString gives 1 to 8 lowercase hex digits with no leading zeros, so the suffix length
      // varies.
      String hash = Integer.toHexString(Integer.rotateLeft(h, 19) - local ^ t);

      // If two entries produce the same rewritten key, the later put replaces the earlier value; a
      // null value is stored as the text "null".
      out.put(pre + k + hash, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Same plan as mixPair (mix, then the divisor of two shifted magnitudes), with two mixing rounds
   * and different offsets.
   */
  public long mixPairAlt(int a, int b) {
    int x = a ^ b ^ this.seed;

    int local = Integer.reverse(x) ^ 0x35525705;
    int state = x ^ this.seed + local;

    int rounds = 2;
    do {
      // The product can wrap, so large positive sums may test below 27 and take the first branch.
      if ((local + state) * 937 < 27) {
        local -= Integer.reverse(a) ^ local;
      } else {
        local += state >> (local & 31);
      }
    } while (--rounds > 0);

    int top = 894588677 - ((0x35525705 | state) ^ 0x301);
    int q = top - ((state >> (state & 31)) - (top + a));

    // As in mixPair, both operands are at least 1, so the loop below ends with their greatest
    // common divisor.
    long ua = Math.abs((long) a) + (state & 0xff) + 1L;
    long ub = Math.abs((long) b) + (q & 0xff) + 1L;

    while (ub != 0L) {
      long r = ua % ub;
      ua = ub;
      ub = r;
    }

    // Addition binds tighter than XOR, so the rotated q is added to local before it is XORed with
    // state; the int is then sign-extended into the long.
    return ua ^ (state ^ Integer.rotateLeft(q, 24) + local);
  }

  /**
   * Multiplies each of up to 32 inputs by a factor derived from the state and from the low bits of
   * that element's bit pattern; null input gives an empty array.
   */
  public double[] scaleDoubles(double[] input) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 894588599;
    int acc = reverse ^ 0x355256b7;

    int limit = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];

    for (int i = 0; i < limit; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; the high bits, including
      // sign and exponent, do not enter the mix.
      int b = (int) Double.doubleToLongBits(input[i]);

      int t = state ^ (state + state) * 575;
      Integer.rotateLeft(h, acc & 31);

      for (int j = 0; j < 4; j++) {
        acc ^= (acc ^ acc) - Integer.rotateLeft(t, acc & 31);
      }

      int rounds = 4;
      do {
        state = (this.seed | acc) ^ acc & 0x342;
        h ^= Integer.rotateLeft(acc, state & 31);
      } while (--rounds > 0);

      int y = acc - ((b | h) ^ h & 0x294);
      acc = y ^ y >> (h & 31);

      // The multiplier is ((mix & 0x7f) + 1) in 1..128 and the divisor is |acc| + 1 in
      // 1..2147483649; for example a masked 3 and acc = -1 turn 10.0 into 10.0 * 4 / 2 = 20.0;
      // zeros stay zero and NaN or infinite inputs stay NaN or infinite.
      out[i] = input[i] * (((Integer.rotateLeft(h, 7) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }

    return out;
  }

  /**
   * Scales like scaleDoubles but updates state from the element's low 32 bits before picking a
   * branch.
   */
  public double[] scaleDoublesAlt(double[] input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 894588577;
    int acc = reverseBytes ^ 0x355256a1;

    int limit = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];

    for (int i = 0; i < limit; i++) {
      int b = (int) Double.doubleToLongBits(input[i]);

      int n = h + (acc - h + (acc + state) * 599);
      state += acc + b + acc * state;

      // The selector mixes the highest one-bit of seed with the updated state; values 2 and 3 both
      // take the first inner branch.
      int selector = (Integer.highestOneBit(this.seed) ^ state) & 3;
      if (selector != 0) {
        if (selector != 1) {
          h = n ^ n * acc;
        } else {
          h = n - Integer.rotateLeft(acc, state & 31);
        }
      } else {
        h = (Integer.bitCount(this.seed) ^ state) + (n & 0x151 ^ (n | n));
      }

      for (int j = 0; j < 3; j++) {
        if (((acc | acc) ^ acc & 0x35d) <= 4) {
          state ^= state - acc ^ (Integer.lowestOneBit(this.seed) ^ acc);
        } else {
          acc += h + acc + (h ^ state);
        }
      }

      acc ^= (b | h) ^ h & 0x14c ^ acc + acc;

      // Same range as in scaleDoubles: a factor of 1..128 over |acc| + 1, with acc cast to double
      // before abs.
      out[i] = input[i] * (((Integer.rotateLeft(h, 25) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }

    return out;
  }

  /**
   * Produces one byte per input byte (at most 32), mixing in the salt argument and the seed; null
   * input gives an empty array.
   */
  public byte[] mixBytes(byte[] input, int salt) {
    int state = salt ^ this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 894589117;
    int n = reverseBytes ^ 0x355258bd;

    int maxLen = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[maxLen];

    for (int i = 0; i < maxLen; i++) {
      byte b = input[i];

      // Additive operators bind tighter than XOR, and the byte b is sign-extended when widened, so
      // b = -1 gives a shift count of 31 and adds -1 to h.
      n = n - ((h + h) * 181 + (state + n)) ^ (state >>> (b & 31)) + (b + h);
      h -= (Integer.reverse(h) ^ n) + Integer.rotateLeft(state, h & 31);
      Integer.highestOneBit(h);

      for (int j = 0; j < 4; j++) {
        int shift = h & 31;
        h += Integer.rotateLeft(state, shift) ^ n << shift;
      }

      state *= h;

      // The cast keeps the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(h, 28) ^ state ^ n);
    }

    return out;
  }

  /**
   * Rewrites keys as prefix + key + hex like prefixMapKeys, but the digits come from a three-round
   * mix seeded by each key's hashCode.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 894588805;
    int local = reverse ^ 0x35525785;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }

    String pre = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hc = k.hashCode();

      int n = h ^ (state + hc) * 15 - (local - hc);
      int base = this.seed;

      // Multiplication binds tighter than &, so mode is the low two bits of (state + seed) * 275;
      // state is not changed in this loop, so each entry takes the same case.
      int mode = (state + base) * 275 & 3;
      switch (mode) {
        case 0:
          local += (base | local) ^ local & 0x123 ^ (local + hc) * 681;
          break;
        case 1:
          local += base * n ^ state * n;
          break;
        case 2:
          local += n >>> (hc & 31);
          break;
        case 3:
          n ^= (n ^ n) - ((state | state) ^ state & 0xc);
          break;
        default:
          local -= local;
          local += Integer.rotateRight(state, hc & 31);
          break;
      }

      int t = n - (Integer.rotateRight(n, n & 31) ^ ((n | hc) ^ n & 0x2ec));
      int rounds = 3;
      do {
        int u = t - local * local;
        t = u - (((this.seed | local) ^ local & 0xe4) + (u - local));
      } while (--rounds > 0);

      local = t * t;
      h = local - hc;

      String hash = Integer.toHexString(Integer.rotateLeft(h, 3) - local ^ state);
      // Colliding rewritten keys keep only the last value, and the LinkedHashMap keeps
      // first-insertion order.
      out.put(pre + k + hash, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Mixes a, b and seed into one int with four subtract-and-shift rounds over acc.
   */
  public int mixIntPair(int a, int b) {
    int x = b ^ a ^ this.seed;
    int rev = Integer.reverse(x) ^ 0x355256c1;

    int acc = 894588609 * x;
    int look = (x + x) * 229 + (rev >> (a & 31));

    Integer.highestOneBit(acc);
    for (int i = 0; i < 4; i++) {
      acc -= look >> (acc & 31) ^ acc + acc;
    }

    // Subtraction binds tighter than XOR, so look is taken from rotateLeft(acc, 9) before the
    // three terms are XORed together.
    return Integer.rotateRight(acc, this.seed & 31) ^ x ^ Integer.rotateLeft(acc, 9) - look;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces at points chosen by the mix; joined in
   * order, the pieces give back that prefix, and no piece is empty.
   */
  public String[] splitString(String input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 894589001;
    int acc = reverseBytes ^ 0x35525849;
    String safe = (input == null) ? "" : input;
    int limit = Math.min(safe.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);

      int rot = Integer.rotateLeft(h, h & 31);
      int rounds = 3;
      // acc is recomputed from the current character only when the low two bits of the rotated h
      // are zero; otherwise it carries over.
      if ((rot & 3) == 0) {
        acc = state * c ^ this.seed + state;
      }

      int base = this.seed;
      h = (acc + base) * 887 + (state >> (base & 31));
      int t = acc ^ acc * acc + (Integer.bitCount(h) ^ acc);
      // Three rounds each add t and state into h and then subtract twice h from state.
      do {
        h += t + state;
        state -= h + h;
      } while (--rounds > 0);

      acc = t - (t - t - (this.seed ^ t));

      buf.append(c);

      // A cut follows the current character when bits 0 and 2 of the mix are both clear, which the
      // mask 5 tests.
      if (((Integer.rotateLeft(h, 20) + acc ^ state) & 5) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    // Characters after the last cut form a final piece, so null or empty input gives an empty
    // array.
    if (buf.length() > 0) {
      out.add(buf.toString());
    }

    // The array passed in has exactly the list's size, so toArray fills and returns it.
    return out.<String>toArray(new String[out.size()]);
  }

  /**
   * Folds up to 32 longs into h, acc and state and packs them into one long.
   */
  public long foldLongs(long[] arr) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 894589119;
    int acc = bitCount ^ 0x355258bf;
    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < limit; i++) {
      long val = arr[i];
      // XORs the upper and lower halves: 0x0000000500000003L folds to 5 ^ 3 = 6.
      int folded = (int) (val ^ val >>> 32);

      int t;
      // The first branch runs only when the folded element equals bitCount(h) ^ h, so most
      // elements take the else branch.
      if ((Integer.bitCount(h) ^ h) == folded) {
        h += (state + folded) * 661 - (acc + state);
        t = state - folded;
      } else {
        t = state ^ state + state + (state ^ state);
      }

      state = t + ((this.seed + t) * 907 + (t + h) * 663) - acc * h;

      int shift = acc & 31;
      int u = h ^ (acc << shift) - Integer.rotateLeft(acc, shift);
      Integer.rotateLeft(state, folded & 31);
      Integer.reverse(u);
      Integer.bitCount(acc);

      for (int j = 0; j < 4; j++) {
        u ^= (acc | u) ^ acc & 0x3b6;
      }

      h = u - (state ^ u);
    }

    // Upper word from the rotated h mixed with acc and state, lower word from h masked to 32 bits
    // so its sign cannot reach the upper half.
    return (long) (Integer.rotateLeft(h, 16) - acc ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Folds a long array into a packed long; at most 32 iterations run, and each one advances h, acc
   * and state.
   */
  public long foldLongsAlt(long[] arr) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 894588540;
    int acc = bitCount ^ 0x3552567c;
    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < limit; i++) {
      long val = arr[i];

      int mask = acc & 0x1b9 ^ (acc | acc);
      h = h - (this.seed ^ state) + state * state;
      int mix = mask + (Integer.rotateLeft(mask, mask & 31) - (state ^ h));
      // Shift binds tighter than XOR, so mix << (h & 31) is XORed with (state - seed) before the
      // final XOR with mix.
      acc = mix ^ (state - this.seed ^ mix << (h & 31));

      // Three passes; the first branch runs only when acc + pass equals h exactly, otherwise acc
      // grows by state + acc.
      for (int pass = 0; pass < 3; pass++) {
        if (acc + pass == h) {
          h += (state + acc) * 909 + Integer.rotateLeft(state, acc & 31);
        } else {
          acc += state + acc;
        }
      }
    }

    // Packs the final words the same way as foldLongs, with a rotation of 25 and acc added instead
    // of subtracted.
    return (long) (Integer.rotateLeft(h, 25) + acc ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Folds at most a 16 by 16 corner of a matrix that may be jagged; null rows are skipped.
   */
  public long foldMatrix(int[][] matrix) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 894588846;
    int acc = bitCount ^ 0x355257ae;

    // Only the first 16 rows are read; a null matrix gives zero rows and the packed start values.
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Columns are read right to left within the kept width: a 20-column row is read at indices
        // 15 down to 0.
        int v = matrix[r][cols - 1 - c];

        // mode is the low two bits of (2h) * 401, so it changes as h is replaced after each
        // element.
        int mode = (h + h) * 401 & 3;
        switch (mode) {
          case 0:
            acc = acc - v - (h ^ state);
            break;
          case 1:
            state -= (Integer.highestOneBit(acc) ^ acc) - ((state | acc) ^ state & 0xb2);
            break;
          case 2:
            state -= (state | h) ^ state & 0x180;
            break;
          case 3:
            state ^= h * state;
            break;
          default:
            state = (Integer.reverseBytes(state) ^ h) + (this.seed + acc) * 193;
            break;
        }

        acc -= Integer.rotateLeft(h, v & 31) ^ (h ^ state);
        state += (Integer.highestOneBit(v) ^ state) + (state + state) * 265;
        h -= h - state;
      }
    }

    // Packs h, acc and state into one long, with h's low 32 bits masked into the lower word.
    return (long) (Integer.rotateLeft(h, 21) + acc ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Mixes v through a fresh Scrambler, then with seed, and returns one int.
   */
  public int mixInt(int v) {
    int q = new Scrambler().scramble(v);
    int x = this.seed ^ q;

    int reverseBytes = Integer.reverseBytes(x);
    int h = 894588830;
    int acc = (reverseBytes ^ 0x3552579e) + (x + 894588830);
    int base = this.seed;

    // mode depends only on seed and constants, so for a given seed every call takes the same case.
    int mode = ((0x3552579e | base) ^ 0x31a) & 3;
    switch (mode) {
      case 0:
        h = 894588830 + (Integer.lowestOneBit(q) ^ acc);
        break;
      case 1:
        x += (base + x) * 197 ^ (acc + x) * 943;
        break;
      case 2:
        x = x + acc ^ ((acc | acc) ^ acc & 0x2d9);
        break;
      default:
        h = 894588830 + ((base ^ 0x3552579e) + (x ^ q));
        break;
    }

    int look = acc - ((Integer.highestOneBit(x) ^ h) - (q + x));
    int mixed = x - (look + x ^ ((look | look) ^ look & 0x2fa));

    Integer.rotateRight(look, h & 31);

    // Two rounds each add mixed squared to look; mixed is not changed in the loop.
    for (int i = 0; i < 2; i++) {
      look += mixed * mixed;
    }

    int k = Integer.lowestOneBit(this.seed) ^ look;

    // Subtraction binds tighter than XOR, so k is subtracted from rotateLeft(h, 29) before the XOR
    // with mixed.
    return mixed ^ Integer.rotateLeft(h, 29) - k;
  }

  /**
   * Maps each of up to 32 ints to a derived int, with state carried from one element to the next,
   * so each output also depends on earlier inputs.
   */
  public int[] mixIntArray(int[] input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 894588760;
    int acc = reverseBytes ^ 0x35525758;

    int limit = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[limit];

    for (int i = 0; i < limit; i++) {
      int v = input[i];

      // The do-while runs twice, with rounds 2 then 1 in the test.
      int rounds = 2;
      do {
        if ((h ^ state) < rounds) {
          h ^= acc - state + (acc + state) * 759;
        } else {
          state = h + h;
        }
      } while (--rounds > 0);

      int k = h - h - (h >>> (acc & 31));
      state += k + k ^ state * h;
      int base = this.seed;
      int look = h - ((k << (base & 31)) + (h + state) * 331);
      acc = k - (k - v);
      h = look ^ (base ^ look) + (acc + state) * 729;

      // Each output combines the rotated h with state and acc.
      out[i] = Integer.rotateLeft(h, 14) ^ state ^ acc;
    }

    return out;
  }

  /**
   * Sorts up to 32 values into buckets keyed 0..10, storing v ^ acc in the order the values
   * arrive; the TreeMap keeps keys ascending.
   */
  public Map<Integer, List<Integer>> bucketIndicesAlt(int[] arr) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 894589039;
    int acc = reverse ^ 0x3552586f;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> r = new TreeMap<>();

    for (int i = 0; i < limit; i++) {
      int v = arr[i];

      // The low five bits of the value give both rotation counts in this step.
      int pos = v & 31;
      int t = state + (Integer.rotateRight(acc, pos) ^ state + acc);
      int u = t - acc;
      int w = h * t + ((t | t) ^ t & 0x125 ^ u - u);
      acc = u - (u + u);
      state = t + Integer.rotateLeft(acc, pos);
      h = w & 0x2ae ^ (w | state) ^ acc;

      int stops = 4;
      // Post-decrement makes the body run four times, with stops 3, 2, 1 and 0 inside it.
      while (stops-- > 0) {
        if ((Integer.reverse(stops) ^ acc) <= 15) {
          h = (acc | acc) ^ acc & 0x14b ^ acc - v;
        } else {
          state -= h - state + (this.seed ^ state);
        }
      }

      // Clearing the sign bit keeps the remainder in 0..10.
      int bounded = ((Integer.rotateLeft(h, 29) ^ state ^ acc) & Integer.MAX_VALUE) % 11;

      List<Integer> list = r.get(bounded);
      if (list == null) {
        list = new ArrayList<>();
        r.put(bounded, list);
      }

      list.add(v ^ acc);
    }

    return r;
  }

  /**
   * Scales up to 32 doubles like scaleDoubles, using a different update that branches on a signed
   * shift of state.
   */
  public double[] scaleDoublesThird(double[] in) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 894589234;
    int acc = reverse ^ 0x35525932;

    int n1 = (in == null) ? 0 : Math.min(in.length, 32);
    double[] r = new double[n1];

    for (int i = 0; i < n1; i++) {
      // Only the low 32 bits of the bit pattern feed the mix.
      int low = (int) Double.doubleToLongBits(in[i]);

      int rounds = 4;
      do {
        if (state >> (this.seed & 31) != 4) {
          acc -= (h >> (acc & 31)) - (acc + h);
        } else {
          h += (state + state) * 321;
        }
      } while (--rounds > 0);

      Integer.rotateRight(h, low & 31);

      int k = this.seed;
      int s = state >> (k & 31);
      int u = state + s;
      acc -= (low + s) * 679 + u;

      if (state << (acc & 31) < s) {
        acc ^= s * s + (k + s) * 993;
        state ^= state - state ^ u;
      } else {
        s += Integer.highestOneBit(s) ^ s ^ ((this.seed | acc) ^ acc & 0x2e4);
      }

      h = (s + s) * 827 + (acc - this.seed) ^ s;

      // Factor 1..128 over |acc| + 1, as in the other scaling methods.
      r[i] = in[i] * (((Integer.rotateLeft(h, 25) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }

    return r;
  }

  /**
   * Mixes one int with seed through two four-round loops and returns an int.
   */
  public int mixIntTwo(int q) {
    int x = q ^ this.seed;
    int acc = Integer.reverse(x) ^ 0x355258fc;

    Integer.rotateLeft(acc, this.seed & 31);

    for (int i = 0; i < 4; i++) {
      x += acc + x + ((this.seed | x) ^ x & 0x22e);
    }

    int tmp = 0x355258fc ^ this.seed * x;

    for (int i = 0; i < 4; i++) {
      // The square wraps, so large x can fail this test: 46341 squared is 2147488281, which wraps
      // to -2147479015 and takes the else branch.
      if (x * x >= 12) {
        acc -= Integer.rotateLeft(tmp, tmp & 31);
      } else {
        x ^= (this.seed + x) * 843;
      }
    }

    int mixed = x ^ (this.seed ^ tmp) + (tmp >>> (tmp & 31));

    return mixed ^ Integer.rotateLeft(tmp - (Integer.rotateLeft(mixed, mixed & 31) + (this.seed + tmp) * 915), 26)
        + (acc ^ ((x | x) ^ x & 0x3a3 ^ (acc ^ acc)));
  }

  /**
   * Computes one derived int per input (at most 32) and returns those values sorted, not the
   * inputs themselves.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 894588811;
    int acc = reverse ^ 0x3552578b;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];

      acc = acc - ((Integer.reverseBytes(this.seed) ^ acc) + (h + acc))
          - (Integer.rotateLeft(h, this.seed & 31) + (h ^ h));
      int t = h - ((h ^ state) + (state >> (this.seed & 31)));

      int selector = Integer.rotateRight(acc, state & 31) & 3;
      int mixed;
      if (selector != 0) {
        if (selector != 1) {
          mixed = t + ((Integer.bitCount(this.seed) ^ acc) + (t + t) * 131);
        } else {
          mixed = t ^ (v + acc);
        }
      } else {
        mixed = t ^ (t ^ t);
      }

      h = mixed - (this.seed ^ state);
      out[i] = Integer.rotateLeft(h, 9) ^ state ^ acc;
    }

    // Selection sort: each pass moves the smallest (or largest when descending) remaining value to
    // position x; with 32 values it makes 32 * 31 / 2 = 496 comparisons.
    for (int x = 0; x < n; x++) {
      int best = x;
      for (int y = x + 1; y < n; y++) {
        if (descending ? (out[y] > out[best]) : (out[y] < out[best])) {
          best = y;
        }
      }
      int swapTmp = out[x];
      out[x] = out[best];
      out[best] = swapTmp;
    }

    return out;
  }

  /**
   * Returns up to 32 longs, each the running difference of the packed words so far, so out[i]
   * depends on elements 0 through i.
   */
  public long[] mixLongsAlt(int[] arr) {
    int state = this.seed;
    int h = 0x3552569d ^ Integer.bitCount(state);

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[limit];
    long acc2 = 0L;

    for (int i = 0; i < limit; i++) {
      int v = arr[i];

      int t = Integer.reverse(state) ^ state;
      int w = h - (h >>> (state & 31));
      state += state * w;
      h = w - Integer.rotateLeft(w, this.seed & 31);

      int u = h + h;
      // The else branch runs only when twice h equals t exactly.
      if (u != t) {
        h = h + ((t >> (h & 31)) - (t ^ v)) + (((state | state) ^ state & 0x282) + (state + v) * 551);
      } else {
        state += u ^ Integer.rotateRight(h, h & 31);
      }

      int mix = Integer.reverseBytes(v) ^ h ^ t;

      // The packed word has the mixed high part shifted up and mix's low 32 bits below, and it is
      // subtracted from the running total.
      acc2 -= (long) (Integer.rotateLeft(mix, 27) - h ^ state) << 32 ^ mix & 0xffffffffL;
      out[i] = acc2;
    }

    return out;
  }

  /**
   * Spreads the reversed first 64 characters over four counters; each character adds 1..4 to one
   * of them, so the counts sum to between the number of characters and four times it.
   */
  public int[] countChars(String input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 894588953;
    int acc = reverseBytes ^ 0x35525819;
    String safe = (input == null) ? "" : input;
    int limit = Math.min(safe.length(), 64);

    int[] counts = new int[4];

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);

      int mode = h * h & 3;
      // The ternary picks one of three expressions by mode, and the whole result is then
      // arithmetically shifted right by seed & 31.
      int mixed = (mode != 0 ? acc + (mode != 1 ? Integer.bitCount(h) ^ h : c + h ^ h + h)
          : h - c - (acc & 0x1d7 ^ (acc | state))) >> (this.seed & 31);
      h -= state + state;
      acc = mixed ^ (mixed >>> (h & 31) ^ (mixed ^ state));

      // Clearing the sign bit keeps the index in 0..3, and (acc & 3) + 1 gives the increment.
      counts[((Integer.rotateLeft(h, 30) - acc ^ state) & Integer.MAX_VALUE) % 4] += (acc & 3) + 1;
    }

    return counts;
  }

  /**
   * Folds up to 32 longs (each reduced to high XOR low) into a packed long.
   */
  public long foldLongsThird(long[] arr) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 894588770;
    int acc = reverseBytes ^ 0x35525762;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < limit; i++) {
      long v = arr[i];
      int b = (int) (v ^ v >>> 32);

      int base = this.seed;
      acc += (h >> (base & 31)) - (Integer.highestOneBit(base) ^ acc);
      int t = state - (Integer.bitCount(acc) ^ acc);
      int tt = t - (acc + base) * 693;
      h = h + (acc + state - (acc + acc)) + ((acc | base) ^ acc & 0x55);

      // The sum can wrap, so this is not simply acc >= 0: tt = Integer.MAX_VALUE with acc = 1
      // wraps negative and fails, while tt = Integer.MIN_VALUE with acc = -1 wraps to MAX_VALUE
      // and passes.
      if (tt + acc >= tt) {
        state = tt ^ Integer.rotateLeft(acc, base & 31);
        acc ^= acc >>> (this.seed & 31);
      } else {
        state = tt - b;
      }
    }

    return (long) (Integer.rotateLeft(h, 16) + acc ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, read back to front, into pieces; joined in order, the pieces
   * spell that prefix reversed, so "abc" could give ["cb", "a"].
   */
  public List<String> splitWords(String input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 894589485;
    int acc = reverseBytes ^ 0x35525a2d;
    String safe = (input == null) ? "" : input;
    int limit = Math.min(safe.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      // Characters are appended in reverse order, which is why each piece reads backwards relative
      // to the input.
      char c = safe.charAt(limit - 1 - i);

      int tt = ((state | c) ^ state & 0x2f6) - Integer.rotateRight(acc, this.seed & 31);

      for (int j = 0; j < 3; j++) {
        int base = this.seed;
        state = (state ^ c) + tt * base;
        tt ^= ((h | j) ^ h & 0x159) + (base + tt) * 937;
      }

      h -= Integer.highestOneBit(this.seed) ^ h;

      int rounds = 4;
      do {
        tt ^= (tt | tt) ^ tt & 0x350;
        state += state ^ h;
      } while (--rounds > 0);

      acc = tt - ((this.seed + state) * 489 + (state << (state & 31)));

      buf.append(c);

      // A cut follows the current character when the low two bits of the mix are both zero.
      if (((Integer.rotateLeft(h, 7) ^ state ^ acc) & 3) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      out.add(buf.toString());
    }

    return out;
  }

  /**
   * Counts up to 32 strings under a key made of the trimmed string plus one or two hex digits from
   * the mix; the map keeps the order in which keys first appear.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 894588557;
    int acc = bitCount ^ 0x3552568d;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element hashes as 0 and is keyed as the empty string.
      int qq = (s == null) ? 0 : s.hashCode();

      int t = h - (this.seed + state);
      h = t ^ ((acc | t) ^ acc & 0x34b) + (state >> (state & 31));
      if (acc + h == h) {
        state -= acc - state + Integer.rotateLeft(h, state & 31);
      } else {
        Integer.rotateRight(state, state & 31);
      }
      acc = (state | qq) ^ state & 0x212;

      // Trimming lets strings that differ only in surrounding whitespace share a key when their
      // digits match.
      String key = (s == null) ? "" : s.trim();
      // Masking with 0x1f gives 0..31, so the suffix is "0" to "1f".
      String hex = Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) ^ state ^ acc));

      String combined = key + hex;

      Integer cur = out.get(combined);
      // A repeated key increments its count, so the counts sum to the number of elements read.
      int nextv = (cur == null) ? 1 : 1 + cur;
      out.put(combined, nextv);
    }

    return out;
  }

  /**
   * Mixes one int with seed through byte reversal and two rotations and returns an int.
   */
  public int mixIntThree(int v) {
    int x = this.seed ^ v;
    int reverseBytes = Integer.reverseBytes(x);
    int rot = 0x5ff6f9b8 ^ reverseBytes;
    int k = 894588776 + ((reverseBytes ^ 0x6aa4aed0) - ((x | 0x35525768) ^ x & 0x103));
    int acc = v ^ rot ^ x;

    // The second rotation uses the acc left by the first, so both rounds shape the result.
    for (int i = 0; i < 2; i++) {
      acc = Integer.rotateLeft(rot, acc & 31);
    }

    return acc ^ Integer.rotateLeft(k, 31) + rot;
  }

  /**
   * Hashes the first 64 characters in forward order under key k2; null or empty input returns a
   * value from the start constants alone.
   */
  public int hashString(String input, int k2) {
    int state = k2 ^ this.seed;
    int reverse = Integer.reverse(state);
    int h = 894589201;
    int acc = reverse ^ 0x35525911;

    String safe = (input == null) ? "" : input;
    int limit = Math.min(safe.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);

      int sh = state & 31;
      // The unsigned shift keeps h non-negative, so this compares its top bits as a positive
      // number with the character code.
      if (h >>> sh > c) {
        h -= Integer.rotateRight(h, sh) + (h ^ state);
        state = (state | h) ^ h & 0x3b0;
      } else {
        acc = (acc ^ state) + (state >>> (h & 31));
      }

      acc += Integer.bitCount(state) ^ state;
      state += acc - acc;
      h = (h + acc * acc + acc) * 705 - state * state;
    }

    // Addition binds tighter than XOR, so acc is added to the rotated h before the XOR with state.
    return Integer.rotateLeft(h, 18) + acc ^ state;
  }

  /**
   * Scans up to 32 elements, comparing a rolling mix with key rather than comparing elements to
   * key, and returns the last matching index or -1.
   */
  public int indexOfMatch(int[] arr, int key) {
    int q = this.seed ^ key;
    int reverse = Integer.reverse(q);
    int h = 894588513;
    int acc = reverse ^ 0x35525661;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int out = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int d2 = acc + acc;
      int t = q ^ d2;
      int u = t + (Integer.reverseBytes(v) ^ t ^ d2);
      int rot = Integer.rotateRight(acc, this.seed & 31);
      int base = this.seed;
      int w = u ^ rot + (acc << (base & 31));
      int r6 = w - Integer.rotateLeft(w, base & 31);

      if (r6 - h > 8) {
        h = r6 + acc - (acc - r6);
        acc ^= Integer.rotateLeft(r6, h & 31) - (Integer.reverseBytes(r6) ^ acc);
      } else {
        r6 -= h * h;
      }

      q = r6 + (Integer.rotateRight(h, acc & 31) - (acc ^ r6));

      // A later match overwrites an earlier one: if indices 3 and 7 both match, the result is 7.
      if ((Integer.rotateLeft(h, 5) + acc ^ q) == key) {
        out = i;
      }
    }

    return out;
  }

  /**
   * Derives one int per input (at most 32) and returns them sorted by insertion sort.
   */
  public int[] sortIntsAlt(int[] input, boolean descending) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 894589314;
    int acc = reverse ^ 0x35525982;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];

      state -= h >> (state & 31);
      int t = acc - ((this.seed | h) ^ h & 0x21c);

      int z = 3;
      // Post-decrement runs the body three times, with z 2, 1 and 0 inside it.
      while (z-- > 0) {
        h += state * state ^ t >>> (h & 31);
        t ^= t << (state & 31);
      }

      acc = t + (state + state) * 559;

      int seq = 4;
      // Four passes with seq 4 down to 1; the else branch replaces h with state rotated right by
      // seq.
      do {
        if (Integer.rotateLeft(h, this.seed & 31) == 21) {
          state += (acc | v) ^ acc & 0x2b7;
        } else {
          h = Integer.rotateRight(state, seq & 31);
        }
      } while (--seq > 0);

      out[i] = Integer.rotateLeft(h, 10) ^ state ^ acc;
    }

    // Insertion sort; the strict comparison stops shifting at an equal value, so equal values keep
    // their relative order.
    for (int j = 1; j < n; j++) {
      int key = out[j];
      int k = j - 1;
      while (k >= 0 && (descending ? out[k] < key : out[k] > key)) {
        out[k + 1] = out[k];
        k--;
      }
      out[k + 1] = key;
    }

    return out;
  }

  /**
   * Folds at most a 16 by 16 row-major corner of a matrix into a long; null rows are skipped.
   */
  public long foldMatrixAlt(int[][] matrix) {
    int state = this.seed;
    int acc = Integer.bitCount(state) ^ 0x3552596d;

    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];

        int t = acc - (894589293 - acc);
        int d = 894589293 - v;
        // d - d is always 0, so state restarts from 0 for each element and the test compares
        // against 0.
        int zero = d - d;
        if (((t | 1) ^ t & 0x18c) == zero) {
          acc = t + (Integer.rotateRight(894589293, this.seed & 31) - (894589293 - zero));
        } else {
          acc = t ^ t * 894589293;
        }

        state = zero ^ zero;
        // Three rounds rebuild state from acc and v, choosing the branch from bitCount(state) ^
        // state.
        for (int k = 0; k < 3; k++) {
          if ((Integer.bitCount(state) ^ state) >= state) {
            state += 894589293 * acc ^ (state + v) * 545;
          } else {
            state ^= state - k + (state + acc);
          }
        }
      }
    }

    // The lower word is the constant 894589293 masked to 32 bits, and the upper word mixes it with
    // state and acc.
    return (long) (Integer.rotateLeft(894589293, 3) ^ state ^ acc) << 32 ^ 894589293 & 0xffffffffL;
  }

  /**
   * Hashes the reversed first 64 characters under key k and returns an int.
   */
  public int hashStringAlt(String input, int k) {
    int state = k ^ this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 894588939;
    int acc = reverseBytes ^ 0x3552580b;

    String safe = (input == null) ? "" : input;
    int limit = Math.min(safe.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);

      acc ^= (acc >> (this.seed & 31)) - (h + h) * 809;

      // Compares state with its 0x40 bit changed by c against the character code.
      if (((state | c) ^ state & 0x40) < c) {
        state ^= Integer.highestOneBit(acc) ^ state;
        acc = (acc + c) * 885;
      } else {
        state += h ^ Integer.reverse(c);
      }

      int j = 2;
      // Two passes, each adding to acc when the self-rotated state exceeds 10.
      do {
        if (Integer.rotateLeft(state, state & 31) > 10) {
          acc += Integer.lowestOneBit(state) ^ acc;
        }
      } while (--j > 0);

      h = state & 0x2b4 ^ (state | c);
    }

    return Integer.rotateLeft(h, 19) - acc ^ state;
  }

  /**
   * Counts strings like countStrings, keyed by the trimmed string plus a 0..1f suffix from a
   * different mix.
   */
  public Map<String, Integer> countStringsAlt(String[] arr) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 894588557;
    int acc = reverseBytes ^ 0x3552568d;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int q = (s == null) ? 0 : s.hashCode();

      h -= (Integer.bitCount(state) ^ acc) + (h ^ q);
      Integer.rotateRight(h, this.seed & 31);
      int t = acc - q - (Integer.highestOneBit(this.seed) ^ acc);

      // Shift binds tighter than &, so control is bits of acc shifted right by acc & 31, masked to
      // 0..3.
      int control = acc >> (acc & 31) & 3;
      int neu = 1;
      if (control != 0) {
        if (control != 1) {
          t -= Integer.reverseBytes(h) ^ h;
        } else {
          h = acc ^ q;
        }
      } else {
        t *= this.seed;
      }

      int index = 4;
      while (index-- > 0) {
        t += Integer.rotateRight(t, acc & 31) - Integer.rotateRight(t, q & 31);
        acc ^= h * index + Integer.rotateLeft(t, h & 31);
      }

      state = t - (Integer.reverseBytes(this.seed) ^ t);

      // Null elements contribute the empty string before the suffix.
      String bucket = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) - acc ^ state) & 0x1f);

      Integer prev = counts.get(bucket);
      if (prev != null) {
        neu = 1 + prev;
      }
      counts.put(bucket, neu);
    }

    return counts;
  }

  /**
   * Rewrites keys as prefix + key + hex like prefixMapKeys, with a four-way switch and a hashCode
   * comparison per entry.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 894588732;
    int acc = bitCount ^ 0x3552573c;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }

    String pre = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hc = k.hashCode();

      int seq = h + (h + acc) * 11;

      // The case comes from the highest one-bit of seq mixed with state, masked to 0..3.
      int inc = (Integer.highestOneBit(seq) ^ state) & 3;
      switch (inc) {
        case 0:
          state -= acc * state;
          break;
        case 1:
          state ^= state + hc;
          break;
        case 2:
          seq >>>= acc & 31;
          break;
        case 3:
          state ^= (this.seed + seq) * 101;
          break;
        default:
          state ^= (seq | acc) ^ seq & 0x117;
          break;
      }

      // Compares state - acc with the key's hashCode as wrapped signed ints.
      if (state - acc < hc) {
        state ^= seq - state + acc * seq;
        acc += (hc + acc) * 553;
      } else {
        state = this.seed * acc;
      }

      int tmp = seq + (seq << (state & 31));
      int mixed = tmp - (((this.seed | tmp) ^ tmp & 0x249) + (tmp >>> (tmp & 31)));
      h = mixed - (mixed + acc) * 819;

      String hex = Integer.toHexString(Integer.rotateLeft(h, 2) + acc ^ state);
      // A colliding rewritten key keeps only its last value.
      out.put(pre + k + hex, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Produces between 0 and 64 packed longs, with limit also mixed into the starting state.
   */
  public List<Long> listLongs(int limit) {
    int stack = this.seed ^ limit;
    int reverseBytes = Integer.reverseBytes(stack);
    int h = 894588671;
    int state = reverseBytes ^ 0x355256ff;

    List<Long> out = new ArrayList<>();
    // Clamps the count: -5 gives 0, 10 gives 10, 100 gives 64; because limit also enters stack,
    // listLongs(10) and listLongs(20) start from different values.
    int len = Math.min(64, Math.max(0, limit));

    for (int i = 0; i < len; i++) {
      h ^= (stack & 0x2f ^ (stack | stack)) + (h >>> (this.seed & 31));

      int step = 3;
      while (step-- > 0) {
        state += h ^ h;
      }

      // stack is rebuilt from seed and state each step, and the next step's h reads it.
      stack = this.seed * state;

      // Packs the rotated h with state and stack above h's masked low 32 bits.
      out.add((long) (Integer.rotateLeft(h, 25) + state ^ stack) << 32 ^ h & 0xffffffffL);
    }

    return out;
  }

  /**
   * Hashes the first 64 characters in forward order under key and returns an int.
   */
  public int hashStringThird(String input, int key) {
    int state = key ^ this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 894589219;
    int acc = bitCount ^ 0x35525923;

    String safe = (input == null) ? "" : input;
    int limit = Math.min(safe.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);

      int sh1 = acc & 31;
      int extra = acc << sh1;
      int left = acc + Integer.rotateRight(extra, sh1) ^ extra + c;
      acc = left - (((this.seed | state) ^ state & 0x12) - (Integer.reverseBytes(c) ^ left));

      int ch = 2;
      int sh;
      do {
        sh = extra & 31;
        // The unsigned shift treats state as non-negative before the comparison with acc.
        if (state >>> sh < acc) {
          state -= state + extra;
        } else {
          acc += (state + state) * 91 - (Integer.highestOneBit(extra) ^ acc);
        }
      } while (--ch > 0);

      // sh keeps the last value from the loop, extra & 31, which stays the same in both passes
      // because extra is not changed.
      h = ((this.seed | state) ^ state & 0x10b) - (extra << sh);
    }

    return Integer.rotateLeft(h, 19) - acc ^ state;
  }

  /**
   * Splits the reversed first 64 characters into pieces that join to that reversed prefix; null or
   * empty input gives an empty array.
   */
  public String[] splitStringAlt(String input) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 894588999;
    int acc = reverse ^ 0x35525847;
    String safe = (input == null) ? "" : input;
    int limit = Math.min(safe.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);

      Integer.rotateRight(h, state & 31);
      Integer.rotateRight(acc, this.seed & 31);

      for (int k = 0; k < 4; k++) {
        acc = (state << (h & 31)) - acc * state;
      }

      int t = acc + (state - h ^ (Integer.highestOneBit(c) ^ state));

      for (int stir = 0; stir < 4; stir++) {
        int mix = h ^ ((h | h) ^ h & 0x77 ^ state + state);
        h = mix - mix * t;
      }

      state += h ^ h;
      acc = t + state;

      buf.append(c);

      // A cut follows the current character when bits 0 and 2 of the mix are both clear.
      if (((Integer.rotateLeft(h, 21) + acc ^ state) & 5) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      out.add(buf.toString());
    }

    return out.<String>toArray(new String[out.size()]);
  }

  /**
   * Produces between 0 and 64 packed longs; count is clamped and also mixed into the starting
   * state.
   */
  public List<Long> listLongsAlt(int count) {
    int state = this.seed ^ count;
    int reverse = Integer.reverse(state);
    int h = 894588531;
    int acc = reverse ^ 0x35525673;

    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));

    for (int i = 0; i < limit; i++) {
      int t = (h | acc) ^ acc & 0x341;
      // lowestOneBit(0) is 0, so the first step mixes in nothing from i.
      int u = acc ^ (Integer.lowestOneBit(i) ^ t);
      acc = u - (u + u) * 349;

      int pick = (acc + i) * 49 & 3;
      // Cases 1 and 2 leave state and acc as they are.
      switch (pick) {
        case 0:
          state -= (this.seed | acc) ^ acc & 0x2a9;
          break;
        case 1:
        case 2:
          break;
        case 3:
          acc = t - i;
          break;
        default:
          state += t ^ i;
          break;
      }

      h = Integer.reverseBytes(state) ^ acc;
      // The test holds whenever i is 0 (both sides are 0) or h is 1, so the first entry always
      // takes this branch.
      if (h * i == i) {
        h = (h ^ ((acc | h) ^ acc & 0x1eb) + Integer.rotateLeft(h, this.seed & 31)) + (state - this.seed ^ state >>> (i & 31));
      } else {
        state = (state + i) * 403;
      }

      out.add((long) (Integer.rotateLeft(h, 29) + acc ^ state) << 32 ^ h & 0xffffffffL);
    }

    return out;
  }

  /**
   * Mixes one int with seed without loops: a shifted key is added to its own rotation and combined
   * with state.
   */
  public int mixIntFour(int n) {
    int state = this.seed ^ n;
    int acc = Integer.bitCount(state) ^ 0x35525682;

    int k = acc + (((acc | 0x35525682) ^ acc & 0xa7) - (Integer.reverse(894588546) ^ state));
    int base = this.seed;
    int shifted = k << (base & 31);
    int mix = shifted + Integer.rotateRight(shifted, base & 31);

    // Subtraction binds tighter than XOR, so (seed + mix) is taken from the rotated mix before the
    // XOR chain.
    return Integer.rotateLeft(mix, n & 31) - (this.seed + mix) ^ mix
        ^ (state ^ ((0x35525682 | shifted) ^ 0x282) ^ Integer.rotateLeft(894588546 << (base & 31), 31));
  }

  /**
   * Scales up to 32 doubles by a factor of 1..128 over |acc| + 1; the factor comes only from
   * seed-driven state, not from each element's bits.
   */
  public double[] scaleDoublesFourth(double[] input) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 894589438;
    int acc = bitCount ^ 0x355259fe;

    int limit = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];

    for (int i = 0; i < limit; i++) {
      Double.doubleToLongBits(input[i]);

      int base = this.seed;
      int t = acc - ((h + base) * 431 + (Integer.lowestOneBit(base) ^ state));
      int u = t + (h - base ^ state - base);
      int loops = 3;

      int chooser = (state + u) * 321 & 3;
      // Value 1 falls to the empty default and changes nothing.
      switch (chooser) {
        case 0:
          h -= state - h;
          break;
        case 2:
          h ^= base;
          break;
        case 3:
          state += u + h ^ ((u | state) ^ u & 0x1af);
          break;
        default:
          break;
      }

      acc = h - state;
      do {
        state = state - h * h ^ Integer.rotateLeft(h, this.seed & 31);
      } while (--loops > 0);

      // Same factor and divisor range as the other scaling methods.
      out[i] = input[i] * (((Integer.rotateLeft(h, 7) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }

    return out;
  }

  /**
   * Mixes one int with seed through three rounds and a zero test on input.
   */
  public int mixIntFive(int input) {
    int state = this.seed ^ input;
    int acc = Integer.bitCount(state) ^ 0x35525998;
    int base = this.seed;

    int k = acc >> (state & 31) ^ (base ^ acc);
    int t = 894589336 - base + Integer.rotateLeft(acc, k & 31);

    for (int i = 0; i < 3; i++) {
      if ((t + acc) * 873 > k) {
        t += (t | k) ^ t & 0x242 ^ (this.seed + t) * 265;
      } else {
        k ^= Integer.rotateRight(t, acc & 31);
      }
    }

    int mixed;
    // acc - acc is 0, so this branch runs exactly when input is not 0; input 0 takes the else
    // branch.
    if (acc - acc != input) {
      mixed = (input ^ acc) + (acc + t);
      t += this.seed + t ^ (Integer.bitCount(mixed) ^ k);
    } else {
      mixed = acc - (Integer.bitCount(this.seed) ^ acc);
    }

    return mixed ^ (k ^ ((t | k) ^ t & 0x350) ^ Integer.rotateLeft(t, 29));
  }

  /**
   * Folds at most a 16 by 16 row-major corner of a matrix into a long, skipping null rows.
   */
  public long foldMatrixThird(int[][] matrix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 894589153;
    int acc = reverse ^ 0x355258e1;

    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        int mix;

        if ((state + acc) * 563 < 5) {
          mix = h ^ h * acc;
          state = state ^ acc ^ (this.seed ^ state);
        } else {
          mix = (h + this.seed) * 361 + ((state | state) ^ state & 0x1c1);
        }

        h = mix ^ (v + state ^ Integer.rotateRight(mix, this.seed & 31));
        state -= acc ^ this.seed;
        // h ^ h is 0, so each element after the first starts with acc at 0, and the returned word
        // has acc equal to 0 whenever an element was read.
        acc = h ^ h;
      }
    }

    // Upper word from the rotated h, acc and state; lower word from h's masked low 32 bits.
    return (long) (Integer.rotateLeft(h, 12) - acc ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Spreads the first 64 characters over 11 counters, adding 1..4 per character.
   */
  public int[] countCharsAlt(String input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 894589099;
    int acc = reverseBytes ^ 0x355258ab;
    String safe = (input == null) ? "" : input;
    int limit = Math.min(safe.length(), 64);

    int[] counts = new int[11];

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);

      int t = (state ^ h) - (state ^ acc) + ((Integer.reverse(this.seed) ^ h) + (acc - c));
      Integer.rotateLeft(acc, this.seed & 31);
      Integer.bitCount(h);

      for (int k = 0; k < 4; k++) {
        h = h * t ^ acc * h;
      }

      h = h & 0x1bf ^ (this.seed | h);
      state = Integer.rotateLeft(acc, c & 31) - (h ^ t) + t;

      // Clearing the sign bit keeps the index in 0..10.
      counts[((Integer.rotateLeft(h, 10) - acc ^ state) & Integer.MAX_VALUE) % 11] += (acc & 3) + 1;
    }

    return counts;
  }

  /**
   * Produces one byte per input byte (at most 32), mixing in q and seed.
   */
  public byte[] mixBytesAlt(byte[] arr, int q) {
    int y = q ^ this.seed;
    Integer.bitCount(y);

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    int local = 894588812;

    for (int x = 0; x < n; x++) {
      byte b = arr[x];

      int t = Integer.rotateRight(local, local & 31);
      int v = local - (local + t) * 509;

      // sel is the low two bits of lowestOneBit(t) ^ v; values 2 and 3 share the last branch.
      int sel = (Integer.lowestOneBit(t) ^ v) & 3;
      if (sel != 0) {
        if (sel == 1) {
          local = v + ((t + t) * 703 ^ t + v);
        } else {
          local = v - ((y + t) * 569 - (t << (y & 31)));
        }
      } else {
        int base = this.seed;
        local = v - (Integer.lowestOneBit(base) ^ t ^ (t + base) * 415);
      }

      for (int k = 0; k < 4; k++) {
        y -= Integer.rotateRight(t, y & 31) + (y - y);
        t -= y >>> (y & 31);
      }

      int last = t - (this.seed + local) * 663 - y * y;

      // The byte shift count is sign-extended, so negative bytes give large counts; the cast keeps
      // the low 8 bits.
      out[x] = (byte) (Integer.rotateLeft(local, 3) - (last + ((last << (b & 31)) - (last ^ last))) ^ y);
    }

    return out;
  }

  /**
   * Hashes the reversed first 64 characters under q and returns an int.
   */
  public int hashStringFourth(String input, int q) {
    int y = q ^ this.seed;
    int reverseBytes = Integer.reverseBytes(y);
    int h = 894588861;
    int acc = reverseBytes ^ 0x355257bd;
    String safe = (input == null) ? "" : input;

    int limit = Math.min(safe.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);

      acc ^= y + h - this.seed * y;

      int j = 2;
      // Post-decrement runs the body twice, with j 1 then 0 inside it.
      while (j-- > 0) {
        if (((acc | acc) ^ acc & 0x296) == acc) {
          y ^= (h >> (c & 31)) - (acc - h);
        } else {
          h += h - this.seed ^ h + h;
        }
      }

      int k = this.seed;
      y += (h ^ k) - ((acc | c) ^ acc & 0x3e4);
      h ^= (c ^ h) - (k + acc);

      for (int m = 0; m < 3; m++) {
        acc += Integer.rotateRight(acc, acc & 31) ^ (Integer.reverse(y) ^ h);
      }
    }

    return Integer.rotateLeft(h, 28) - acc ^ y;
  }

  /**
   * Scans up to 32 elements, comparing a rolling mix with q, and returns the largest matching
   * index or -1.
   */
  public int lastIndexOfMatch(int[] arr, int q) {
    int acc = Integer.reverseBytes(this.seed ^ q) ^ 0x35525885;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int out = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int tmp = (Integer.bitCount(acc) ^ acc) - ((0x35525885 | acc) ^ 0x81) - (894589061 + v) * 837;
      int lhs = tmp - (Integer.rotateRight(894589061, tmp & 31) - ((tmp | 0x35525885) ^ tmp & 0xc1));
      acc += lhs - v;

      int k1 = 1;
      // The loop runs exactly once, since k1 starts at 1 and drops to 0.
      while (k1 > 0) {
        int step;
        if ((Integer.lowestOneBit(acc) ^ lhs) < 894589061) {
          step = 894589061 * acc ^ (Integer.reverseBytes(894589061) ^ 0x35525885);
        } else {
          acc = this.seed + 894589061;
          step = Integer.rotateLeft(894589061, lhs & 31);
        }
        acc ^= step;
        k1--;
      }

      // Subtraction binds tighter than XOR, so the test is ((rotated constant - acc) ^ lhs) == q.
      if ((Integer.rotateLeft(894589061, 4) - acc ^ lhs) == q) {
        out = i;
      }
    }

    return out;
  }

  /**
   * Folds up to 32 longs read from the end of the kept prefix backwards into a packed long.
   */
  public long foldLongsFourth(long[] arr) {
    int s = this.seed;
    int reverse = Integer.reverse(s);
    int h = 894588765;
    int acc = reverse ^ 0x3552575d;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      // With 40 elements n is 32, so the loop reads indices 31 down to 0.
      long v = arr[n - 1 - i];
      int folded = (int) (v ^ v >>> 32);

      int seed1 = this.seed;

      int x = Integer.rotateRight(acc, seed1 & 31) ^ ((acc | 1) ^ acc & 0x2ce);
      int y = x ^ ((x + seed1) * 815 ^ x << (seed1 & 31));

      h = h - (acc * folded - (h >>> (seed1 & 31))) ^ (acc ^ y) + ((y | y) ^ y & 0x20a);
      // s is replaced each step, so its final value comes from the last element read, index 0.
      s = (folded ^ y) + (y ^ Integer.reverse(seed1));
    }

    return (long) (Integer.rotateLeft(h, 6) - acc ^ s) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Mixes one int with seed; the switch case depends on the low two bits of the product t * k.
   */
  public int mixIntSix(int v) {
    int state = this.seed ^ v;
    int acc = Integer.reverseBytes(state) ^ 0x355256d4;

    int t = acc - (acc + v + Integer.rotateRight(acc, acc & 31));
    int k = 894588628 + (894588628 - v - v * state);
    int prod = t * k;

    int mode = prod & 3;
    int mix;
    // Cases 2 and 3 both use the default; case 1 reduces to k because k ^ k is 0.
    switch (mode) {
      case 0:
        mix = (state >>> (this.seed & 31)) + k;
        break;
      case 1:
        mix = (k ^ k) + k;
        break;
      default:
        mix = prod + (t + t) ^ k;
        break;
    }

    int fold = mix - this.seed;
    Integer.reverse(fold);
    Integer.highestOneBit(this.seed);

    // Four rounds each XOR fold with its own bit count.
    for (int j = 0; j < 4; j++) {
      fold ^= Integer.bitCount(fold);
    }

    return Integer.rotateLeft(fold, 16) + t ^ state;
  }

  /**
   * Mixes a, b and seed through a three-step table and four shift rounds and returns an int.
   */
  public int mixIntPairAlt(int a, int b) {
    int[] steps = new int[3];
    int x = b ^ a ^ this.seed;
    int acc = Integer.bitCount(x) ^ 0x355258f2;

    // steps[0] is 0, so the first update adds (x >>> 0) - x, which is 0, and only the other two
    // steps move acc.
    steps[0] = acc - acc;
    steps[1] = 894589170 << (x & 31);
    steps[2] = this.seed + acc;

    for (int i = 0; i < 3; i++) {
      int step = steps[i];
      acc += (x >>> (step & 31)) - (step ^ x);
    }

    int base = this.seed;
    int t = acc - (x ^ base);
    int u = t + (t * 894589170 - (894589170 >> (base & 31)));
    int mixed = u + ((x | u) ^ x & 0x32e);

    int rounds = 4;
    // Post-decrement runs the body four times, with rounds 3 down to 0 inside it.
    while (rounds-- > 0) {
      if (x >>> (rounds & 31) != 18) {
        x = x >> (this.seed & 31) ^ (894589170 + a) * 277;
      } else {
        x += this.seed * mixed - ((x | rounds) ^ x & 0xf);
      }
    }

    return Integer.rotateLeft(894589170, 25) + mixed ^ x;
  }

  /**
   * Hashes the reversed first 64 characters under key and returns an int.
   */
  public int hashStringFifth(String input, int key) {
    int state = key ^ this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 894589185;
    int acc = reverseBytes ^ 0x35525901;

    String safe = (input == null) ? "" : input;
    int limit = Math.min(safe.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);

      int t = (state + h) * 193;
      for (int j = 0; j < 4; j++) {
        state = state + (state - t) + ((h | t) ^ h & 0x39d);
      }

      h = state + state - (t >> (h & 31));

      int pass = 1;
      // The body runs once with pass already 0, so rotateLeft(h, 0) is h itself.
      while (pass-- > 0) {
        state = state + Integer.rotateRight(t, this.seed & 31) - (Integer.rotateLeft(h, pass & 31) ^ t * h);
      }

      acc = c * t + t;
    }

    // XORs the rotated h with state and the last acc, which is built from the final character.
    return Integer.rotateLeft(h, 27) ^ state ^ acc;
  }
}
