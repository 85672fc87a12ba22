/*
 * Derives hashes, bucket maps, histograms, text splits, scaled doubles, running longs and
 * GCD-based longs from the arguments. Each method seeds its own local mixing variables from the
 * public `state` field and fixed constants, then folds each input element into them. Later outputs
 * therefore depend on earlier elements, and the final output is cut from the last mixed values.
 * Inputs are capped: strings at their first 64 chars, arrays at their first 32 elements, matrices
 * at 16 by 16 and sequences at 64 items. A null input is treated as empty. Locals are rebuilt on
 * each call, so no call order is needed and methods share only `state`.
 */
package app.hash20;

import app.hash41.SeededHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * No method assigns `state`, so changing it between calls changes every later result. Equal state
 * and arguments give equal results, except in hashWithHelper, whose result also depends on what
 * SeededHasher returns.
 */
public final class IntHasher2 {
  /**
   * Read once to seed each method's locals, and in many methods read again inside the loops, so it
   * affects every round and not just the start.
   */
  public int state = 530046;
  public final long seed;

  public IntHasher2() {
    // The constructor sets the seed to a fixed value, so every instance carries the same seed.
    this.seed = 618453881L;
  }

  /**
   * Splits the first 64 chars of text into consecutive chunks and closes a chunk after any char
   * whose mixed value has its two low bits at zero. Joined in order, the chunks give back exactly
   * the truncated text. Null or empty text gives an empty array. Limits count UTF-16 units, so a
   * surrogate pair can be split across chunks.
   */
  public String[] splitChunks(String text) {
    // This method uses state only through its set-bit count, so two states with the same popcount
    // split any text the same way.
    int bitCount = Integer.bitCount(state);
    int mix = 618454812;
    int salt = bitCount ^ 0x24dcdf1c;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      // step is fixed for the current char, and the two rounds below fold it into mix twice.
      int step = Integer.reverse(mix) ^ salt;
      Integer.lowestOneBit(c);
      for (int k = 0; k < 2; k++) {
        mix = mix - step + (Integer.reverseBytes(step) ^ step);
      }
      // `+` binds tighter than `^`, so this is step ^ ((highestOneBit(salt) ^ mix) + (salt ^ c)).
      int tmp = step ^ (Integer.highestOneBit(salt) ^ mix) + (salt ^ c);
      cur.append(c);
      // Boundary test: the char just appended ends the chunk when bits 0 and 1 of the mixed value
      // are both 0.
      if (((Integer.rotateLeft(mix, 12) ^ tmp ^ salt) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The tail after the last boundary is kept, so no char is lost. An empty builder is never
    // added, so no empty chunk appears.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Spreads up to 32 ints into buckets keyed 0..10. Each list holds the element XORed with the
   * current salt, not the raw value. The TreeMap returns keys in ascending order, and only buckets
   * that received an element appear.
   */
  public Map<Integer, List<Integer>> bucketByMod11(int[] arr) {
    int st = state;
    int reverse = Integer.reverse(st);
    int mix = 618454508;
    int salt = reverse ^ 0x24dcddec;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      // Reads from the end of the capped range backwards. With an array of length 40, n is 32, so
      // arr[31] is read first, arr[0] last, and arr[32..39] never.
      int v = arr[n - 1 - i];

      int step = st + ((mix & 0x383 ^ (mix | mix)) - (Integer.lowestOneBit(salt) ^ st)) ^ state * salt + (salt >> (salt & 0x1f));
      int rounds = 2;
      int prod;
      // The do-while runs exactly two rounds, and prod keeps its value from the second round for
      // the lines below.
      do {
        prod = (salt + step) * 579;
        salt ^= (step | prod) ^ step & 0x30e ^ Integer.rotateLeft(step, state & 0x1f);
      } while (--rounds > 0);
      st = step + ((prod | v) ^ prod & 0x1b);
      mix = prod - (salt - v + Integer.rotateLeft(st, v & 0x1f));

      // The mask clears the sign bit before `%`, because Java's `%` of a negative int is negative.
      // For a mixed value of -1, the mask gives 2147483647, and 2147483647 % 11 = 1.
      int bucket = ((Integer.rotateLeft(mix, 12) ^ st ^ salt) & 0x7fffffff) % 11;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }

      // The stored value is v XOR the salt as updated for this element, so getting v back needs
      // that same salt.
      list.add(v ^ salt);
    }

    return buckets;
  }

  /**
   * Returns one mixed int per input element, up to 32. Each output depends on that element and on
   * all earlier ones through mix and st.
   */
  public int[] mixArray(int[] arr) {
    int st = state;
    int mix = Integer.reverseBytes(st) ^ 0x24dcdcec;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = st + 618454124;

      // Compared in wrapping int arithmetic. When the product equals t, mix is left untouched by x
      // for this element. Otherwise x is XORed into mix.
      if (mix * x == t) {
        int u = t ^ (mix + 618454252) * 843 - mix * 618454252;
        // Since mix ^ mix is 0 and u cancels out, this works out to t = state under wrapping
        // arithmetic.
        t = u - (u - state - (mix ^ mix));
      } else {
        mix ^= x;
      }

      int u = (mix + mix) * 619 + (t + mix) * 103;
      int base = state;
      st = ((base | u) ^ u & 0x211 ^ mix - base) + u;

      // `+` binds tighter than `^`, so this is (rotated constant + mix) ^ st.
      out[i] = Integer.rotateLeft(618454252, 8) + mix ^ st;
    }

    return out;
  }

  /**
   * Builds a mixed value per element and returns those values sorted, not the input values.
   * descending picks largest-first. A null or empty array gives an empty result.
   */
  public int[] sortIntsSelect(int[] arr, boolean descending) {
    int st = state;
    int reverse = Integer.reverse(st);
    int mix = 618454854;
    int salt = reverse ^ 0x24dcdf46;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] core = new int[n];

    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // Equivalent to salt = 2 * salt - st, with wrapping.
      salt += salt - st;
      mix ^= Integer.rotateRight(st, salt & 0x1f) - ((salt | salt) ^ salt & 0x3a4);
      int t = st ^ (salt - state ^ Integer.rotateRight(st, st & 0x1f));
      Integer.highestOneBit(x);
      Integer.highestOneBit(state);
      for (int k = 0; k < 3; k++) {
        salt ^= (Integer.reverseBytes(t) ^ salt) - (Integer.lowestOneBit(t) ^ t);
      }
      st = (Integer.reverseBytes(state) ^ mix) - (t & 0x23e ^ (x | t));
      core[i] = Integer.rotateLeft(mix, 2) - salt ^ st;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparisons keep the first of equal values as best. Since the values are plain
        // ints, tie order does not show in the result.
        boolean better = descending
            ? core[j] > core[best]
            : core[j] < core[best];
        if (better) best = j;
      }
      int tmp = core[i];
      core[i] = core[best];
      core[best] = tmp;
    }
    return core;
  }

  /**
   * Maps each of the first 64 chars to one output char, so the output length equals the capped
   * input length. Mixing state carries across chars, so changing one char also changes every
   * output char after it.
   */
  public String scrambleText(String text) {
    int st = state;
    int reverse = Integer.reverse(st);
    int mix = 618454180;
    int salt = reverse ^ 0x24dcdca4;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      int t = (Integer.lowestOneBit(c) ^ mix) - (st & 0x144 ^ (c | st));
      mix -= t;
      Integer.rotateRight(mix, mix & 0x1f);
      for (int k = 0; k < 3; k++) {
        mix ^= Integer.bitCount(salt) ^ salt;
      }
      salt = t & 0x1e8 ^ (t | mix);
      int u = (Integer.lowestOneBit(state) ^ salt) + Integer.rotateRight(t, salt & 0x1f) ^ t;
      // u cancels, so st becomes mix.
      st = u - (u - mix);

      // Six masked bits plus 32 keep every output char in 32..95, the ASCII range from space to
      // underscore.
      sb.append((char) (((Integer.rotateLeft(mix, 3) + salt ^ st) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Drops each of the first 64 chars into one of 3 counters and adds 1 to 4 to that counter. The
   * three totals sum to between n and 4n. Empty text gives {0, 0, 0}.
   */
  public int[] histogram3(String text) {
    int st = state;
    int reverseBytes = Integer.reverseBytes(st);
    int mix = 618454608;
    int salt = reverseBytes ^ 0x24dcde50;

    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    int[] buckets = new int[3];

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);

      int t = salt + ((salt | mix) ^ salt & 0xa1);
      int u = Integer.reverseBytes(st) ^ t;
      // t ^ t is 0, so salt simply becomes t.
      salt = t - (t ^ t);
      st = u + ch;

      for (int k = 0; k < 2; k++) {
        int w = mix - (salt * mix + ((st | mix) ^ st & 0x121));
        // k is 0 or 1, so st is shifted left by at most one bit here.
        mix = w - ((st + w) * 145 + (st << (k & 0x1f)));
      }

      // Clearing the sign bit keeps the index in 0..2. The added weight (salt & 3) + 1 ranges from
      // 1 to 4.
      buckets[((Integer.rotateLeft(mix, 4) ^ st ^ salt) & 0x7fffffff) % 3] += (salt & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts up to 32 strings under tags built from the trimmed string plus a mixed suffix. A null
   * entry counts as "". The LinkedHashMap keeps tags in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int st = state;
    int reverseBytes = Integer.reverseBytes(st);
    int mix = 618454547;
    int salt = reverseBytes ^ 0x24dcde13;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String key = (arr[i] == null) ? "" : arr[i];
      // The hash is taken before trimming, so " a" and "a" share a trimmed stem but feed different
      // values into the mixing.
      int h = key.hashCode();

      int sh = h & 0x1f;
      int t = (mix ^ salt) - Integer.rotateLeft(st, sh);
      st += (h | t) ^ t & 0x1c7 ^ t + salt;
      int base = state;
      int u = salt ^ (t & 0x3b1 ^ (t | base));
      int shifted = st >>> sh;
      mix = shifted ^ (u ^ st) + (shifted + shifted);

      // The special branch runs only when the masked expression equals exactly 20. It also folds
      // salt, shifted by sh, into st.
      if (((u | base) ^ u & 0x3ca) == 20) {
        salt = u ^ (base + st) * 609;
        st += salt << sh;
      } else {
        salt = u ^ (st + st) * 993 - (base ^ st);
      }

      // The suffix is one or two hex digits, from "0" to "1f". Identical keys at different
      // positions can get different suffixes, and tags from different keys can coincide: "a1"+"0"
      // and "a"+"10" both give "a10".
      String tag = key.trim() + Integer.toHexString((Integer.rotateLeft(mix, 1) + salt ^ st) & 0x1f);
      Integer prev = counts.get(tag);
      // Equal tags share one count, which rises by one for each repeat.
      counts.put(tag, (prev == null) ? 1 : (prev + 1));
    }
    return counts;
  }

  /**
   * Runs Euclid's algorithm on |a| and |b| each raised by a mixed byte plus 1, then XORs the GCD
   * with a mixed int. With a=4, b=6, mix&0xff=1 and w&0xff=3, the pair (6,10) steps through
   * (10,6), (6,4), (4,2) and (2,0), giving GCD 2.
   */
  public long gcdLong(int a, int b) {
    int mix = a ^ b ^ state;
    Integer.bitCount(mix);
    int rotateRight = Integer.rotateRight(618454102, state & 0x1f);
    int t = (mix | a) ^ mix & 0xa2;
    int sh = a & 0x1f;
    int rotateLeft = Integer.rotateLeft(mix, sh);
    int u = rotateRight + (Integer.rotateRight(mix, sh) ^ rotateLeft);
    int v = u - (Integer.reverseBytes(u) ^ t);
    int w = t ^ ((mix | mix) ^ mix & 0xb0 ^ t + a);

    // Four rounds that fold v, w and state into mix. Java masks int shift counts to five bits, so
    // `& 0x1f` keeps the same 0..31 range.
    for (int i = 0; i < 4; i++) {
      int base = state;
      mix = mix + ((mix >> (mix & 0x1f)) - (v << (base & 0x1f))) - ((v ^ base) + (base + w));
    }
    // Widening to long before Math.abs makes |Integer.MIN_VALUE| come out as 2147483648 rather
    // than overflowing. Adding at least 1 keeps both operands positive, so the loop below ends and
    // x is at least 1.
    long x = Math.abs((long) a) + (mix & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0L) { long r = x % y; x = y; y = r; }

    // The int on the right is sign-extended to long before the XOR, so a negative mixed value sets
    // all 32 high bits of the result.
    return x ^ (mix ^ Integer.rotateLeft(w, 14) ^ v);
  }

  /**
   * Hashes one int together with state into an int. The path taken depends on the low two bits of
   * acc - salt.
   */
  public int hashInt(int x) {
    int mix = state ^ x;
    int salt = Integer.reverseBytes(mix) ^ 0x24dcdc7a;
    int acc = 0x24dcdc7a ^ mix - x + (0x24dcdc7a ^ x);

    // Subtraction binds tighter than `&`, so the selector is (acc - salt) & 3. Values 2 and 3 both
    // take the default branch.
    switch (acc - salt & 3) {
      case 0:
        acc -= state ^ mix;
        break;
      case 1:
        salt = Integer.rotateLeft(salt, state & 0x1f);
        break;
      default:
        mix -= acc - state - Integer.rotateLeft(salt, acc & 0x1f);
        break;
    }

    // Runs with k = 1 and then k = 0, so lowestOneBit(k) contributes 1 and then 0.
    for (int k = 1; k >= 0; k--) {
      acc += acc ^ acc;
      mix -= (mix | salt) ^ mix & 0x13c ^ (Integer.lowestOneBit(k) ^ acc);
    }

    int t = salt - (Integer.rotateRight(mix, acc & 0x1f) - (state + salt) * 403);
    int u = mix + (Integer.rotateRight(acc, t & 0x1f) + x * mix);
    int w = u + ((state ^ u) + (t ^ acc));
    return Integer.rotateLeft(acc, 9) - t ^ w;
  }

  /**
   * Scans up to 32 positions and returns the last index whose mixed test value equals target, or
   * -1 if none does. A later match overwrites an earlier one.
   */
  public int indexOfHashed(int[] arr, int target) {
    int mix = state ^ target;
    int bitCount = Integer.bitCount(mix);
    int h = 618454810;
    int salt = bitCount ^ 0x24dcdf1a;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int best = -1;

    for (int i = 0; i < n; i++) {
      int x = arr[i];

      for (int k = 0; k < 3; k++) {
        // Three rounds per element. Each round either folds the bit-reversed h into h or grows
        // salt, depending on how the masked value compares with salt.
        if (((h | mix) ^ h & 0x2bf) < salt) {
          h -= Integer.reverse(h) ^ mix;
        } else {
          salt += mix ^ mix ^ ((mix | salt) ^ mix & 0x1f6);
        }
      }

      h ^= Integer.lowestOneBit((state + h) * 701) ^ h ^ Integer.rotateRight(mix, h & 0x1f);
      salt = (state + h) * 649;

      if ((Integer.rotateLeft(h, 3) + salt ^ mix) == target) best = i;
    }
    return best;
  }

  /**
   * Like bucketByMod11, but the map is a LinkedHashMap, so keys 0..10 come back in the order
   * buckets were first created, not sorted. Each list holds x ^ mix, with elements visited from
   * last to first.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int st = state;
    int mix = 0x24dcdd9a ^ Integer.reverseBytes(st);

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int x = arr[n - 1 - i];

      mix ^= Integer.rotateRight((mix | mix) ^ mix & 0xa7 ^ st >> (state & 0x1f), x & 0x1f);
      int t = st * mix + ((mix | mix) ^ mix & 0x336);
      // Multiplication binds before `&`, so sel is ((state + mix) * 603) & 3, a value in 0..3.
      // Values 2 and 3 share the last branch.
      int sel = (state + mix) * 603 & 3;

      if (sel == 0) {
        t -= st - st;
      } else if (sel == 1) {
        mix = t * x + (mix ^ Integer.reverse(mix));
      } else {
        t -= mix - mix ^ (Integer.reverseBytes(t) ^ mix);
      }
      st ^= mix - x ^ Integer.rotateLeft(mix, mix & 0x1f);

      // Masking the sign bit before % 11 keeps the key in 0..10.
      int b = ((Integer.rotateLeft(t, 17) + mix ^ st) & 0x7fffffff) % 11;

      List<Integer> list = buckets.get(b);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(b, list);
      }
      list.add(x ^ mix);
    }
    return buckets;
  }

  /**
   * Spreads n steps, one per char of the first 64, over 16 counters. Each step adds 1 to 4, so the
   * counters sum to between n and 4n.
   */
  public int[] histogram16(String text) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int mix = 618454478;
    int salt = bitCount ^ 0x24dcddce;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] out = new int[16];

    for (int i = 0; i < n; i++) {
      text.charAt(n - 1 - i);

      int base = state;
      int t = st + Integer.rotateRight(st, base & 0x1f);
      int u = mix + (salt * mix + st * base) - salt;
      for (int k = 0; k < 4; k++) {
        // Four rounds that multiply u against t and shift u's bits into salt.
        u -= u * t;
        salt ^= u >> (u & 0x1f);
      }
      mix = u ^ ((t | t) ^ t & 0xa7) - (salt - t);
      st = t ^ mix << (mix & 0x1f);

      // The mask keeps the index in 0..15.
      out[((Integer.rotateLeft(mix, 14) + salt ^ st) & 0x7fffffff) % 16] += (salt & 3) + 1;
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by a factor from 1 to 128, then divides by |mix| + 1. The
   * denominator is never below 1. Every multiplier is positive, so signs are preserved, 0.0 and
   * -0.0 stay as they are, and NaN and infinities pass through.
   */
  public double[] scaleDoubles(double[] values) {
    int st = state;
    int mix = Integer.reverse(st) ^ 0x24dcdcc7;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Casting the long to int keeps only the low 32 bits of the IEEE 754 pattern. Doubles such
      // as 1.0 and 2.0 have those bits all zero, so they feed the same bits into the mixing.
      int bits = (int) Double.doubleToLongBits(values[i]);

      int t = mix ^ (Integer.reverseBytes(state) ^ mix);
      int u = st ^ (st >>> (state & 0x1f)) + Integer.rotateRight(t, 7);
      // rounds is consumed only by the do-while below, which runs twice.
      int rounds = 2;

      for (int k = 0; k < 2; k++) {
        if ((Integer.reverse(t) ^ 0x24dcdcc7) <= t) {
          u -= (t + bits) * 365 ^ (Integer.highestOneBit(bits) ^ 0x24dcdcc7);
        } else {
          u += Integer.reverse(state) ^ u;
        }
      }

      st = u + (u >> (u & 0x1f));
      int base = state;
      int w = t ^ (base + st ^ (t ^ base));
      do {
        // The branch compares st ^ rounds with the constant, so the two passes can take different
        // branches.
        if ((st ^ rounds) <= 618454215) {
          int y = w + st;
          st -= y * 259 ^ y * 591;
        } else {
          w += state * st;
        }
      } while (--rounds > 0);
      mix = w - (Integer.lowestOneBit(bits) ^ st);

      // abs is applied after converting to double, so mix = Integer.MIN_VALUE gives a denominator
      // of 2147483649 instead of overflowing.
      out[i] = values[i] * (((Integer.rotateLeft(618454215, 25) - mix ^ st) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Same scaling form as scaleDoubles: the value times a factor from 1 to 128, divided by |salt| +
   * 1. State enters only through its popcount.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int bitCount = Integer.bitCount(state);
    int mix = 618454234;
    int salt = bitCount ^ 0x24dcdcda;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);

      int t = Integer.bitCount(mix) ^ mix;
      int u = salt ^ t - bits;
      if ((Integer.bitCount(state) ^ u) == mix) {
        mix = Integer.rotateLeft(u, t & 0x1f) ^ mix;
      } else {
        t = u * t - (u + t);
      }
      // Reduces to salt = -(t + state) under wrapping arithmetic.
      salt = t - state - (t + t);

      out[i] = values[i] * (((Integer.rotateLeft(mix, 9) ^ t ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Returns one mixed int per element, up to 32. The four inner rounds rotate salt by the
   * element's low five bits and reshift st each time.
   */
  public int[] mixArrayAlt(int[] arr) {
    int st = state;
    int reverseBytes = Integer.reverseBytes(st);
    int mix = 618453908;
    int salt = reverseBytes ^ 0x24dcdb94;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = arr[i];

      int t = mix - (st + st - (Integer.reverseBytes(mix) ^ st));
      for (int k = 0; k < 4; k++) {
        t += Integer.rotateRight(salt, x & 0x1f) ^ t >> (st & 0x1f);
        st = (st >> (t & 0x1f)) + (Integer.reverseBytes(state) ^ st);
      }
      st ^= Integer.rotateRight(salt, st & 0x1f) + (salt - x);
      mix = st * salt - (salt + st);

      out[i] = Integer.rotateLeft(mix, 10) + salt ^ st;
    }
    return out;
  }

  /**
   * Splits the first 64 chars like splitChunks, but closes a chunk after a char when bit 2 (value
   * 4) of the test value is 0. The chunks joined give the truncated text.
   */
  public String[] splitChunksAlt(String text) {
    int st = state;
    int mix = Integer.reverseBytes(st) ^ 0x24dcde55;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      st -= mix - c ^ st - st;
      for (int k = 0; k < 3; k++) {
        // Arithmetic shift by state's low five bits. The st reset branch runs only when that
        // shifted mix equals 18.
        if (mix >> (state & 0x1f) != 18) {
          mix += st ^ mix;
        } else {
          st = (st | 0x24dcde55) ^ 0x240;
        }
      }
      int t = mix ^ st + 618454613 - (mix + mix);
      mix = t ^ t + 618454613;

      chunk.append(c);

      if (((Integer.rotateLeft(618454613, 25) ^ st ^ mix) & 4) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }

    if (chunk.length() > 0) out.add(chunk.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Buckets up to 32 ints, in input order, under keys 0..12. Each list holds x ^ salt. The
   * LinkedHashMap returns keys in first-seen order.
   */
  public Map<Integer, List<Integer>> bucketByMod13(int[] arr) {
    int st = state;
    int reverse = Integer.reverse(st);
    int mix = 618453971;
    int salt = reverse ^ 0x24dcdbd3;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int x = arr[i];

      int t = mix - ((salt + salt) * 59 ^ st >>> (x & 0x1f));
      int u = st - (st << (t & 0x1f));
      int w = t ^ u + t;
      int rounds = 4;
      // The do-while runs exactly four rounds, folding state into salt each time.
      do {
        u ^= (Integer.bitCount(salt) ^ u) - (w + u) * 717;
        salt ^= (state | salt) ^ salt & 0x319;
      } while (--rounds > 0);
      st = salt - u + Integer.rotateLeft(w, w & 0x1f);
      mix = (state | salt) ^ salt & 0x189;

      int b = ((Integer.rotateLeft(mix, 13) ^ st ^ salt) & 0x7fffffff) % 13;

      List<Integer> list = buckets.get(b);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(b, list);
      }
      list.add(x ^ salt);
    }
    return buckets;
  }

  /**
   * Hashes one int with state. Shift amounts come from the low five bits of v and of salt.
   */
  public int hashBits(int v) {
    int mix = state ^ v;
    int salt = 0x24dcde5f ^ Integer.reverse(mix);
    int sh = v & 0x1f;
    Integer.rotateLeft(mix, sh);
    int saltShift = salt & 0x1f;
    // Precedence groups this as ((mix - v + (...)) >>> saltShift) ^ (...). Additive binds before
    // shift, and shift before XOR.
    int t = mix - v + ((salt << saltShift) - mix * salt) >>> saltShift ^ ((mix | mix) ^ mix & 0x27d);

    int result;
    // mix ^ mix is 0, so this branch runs only when mix is negative, that is, when state ^ v has
    // its sign bit set.
    if ((mix ^ mix) > mix) {
      result = t ^ (t + salt) * 57 + Integer.rotateRight(mix, saltShift);
      mix = salt >> sh;
    } else {
      result = t - (salt + mix);
    }

    return Integer.rotateLeft(result, 23) - salt ^ mix;
  }

  /**
   * Returns a running XOR of packed longs. out[i] ^ out[i - 1] gives back the value packed at step
   * i, and out[0] is that value itself.
   */
  public long[] cumulativeLongs(int[] arr) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int mix = 618454584;
    int salt = bitCount ^ 0x24dcde38;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = salt << (state & 0x1f);
      int u = x + st;
      int w = mix - (t + u * 727);
      Integer.reverse(w);
      for (int k = 0; k < 4; k++) {
        w ^= (st | salt) ^ st & 0x30;
      }
      int rotateLeft = Integer.rotateLeft(salt, salt & 0x1f);
      int base = state;
      int y = salt - base ^ rotateLeft;
      mix = w ^ ((y | st) ^ y & 0x3b3);
      salt = (y & 0x22 ^ (base | y) ^ ((mix | mix) ^ mix & 0x5e)) - ((mix >>> (mix & 0x1f)) - u * 995);
      // Groups as ((long) expr << 32) ^ (mix & 0xffffffffL). The mask zero-extends mix, so the
      // high half comes from the expression and the low half from mix, with no sign bits spilling
      // over.
      acc ^= (long) (Integer.rotateLeft(mix, 15) - salt ^ st) << 32 ^ mix & 0xffffffffL;

      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns one mixed int per element, up to 32. Each output carries mix, salt and st from all
   * earlier elements.
   */
  public int[] mixIntArray(int[] data) {
    int st = state;
    int reverse = Integer.reverse(st);
    int mix = 618454296;
    int salt = reverse ^ 0x24dcdd18;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = data[i];

      mix ^= (mix ^ st) - Integer.rotateRight(mix, state & 0x1f);
      int t = salt ^ (st + mix) * 215;
      int prod = t * x;
      int u = st + ((t + t) * 117 + prod) ^ prod;
      int base = state;
      int left;
      int right;
      // The else branch runs only when u - state equals 12. Otherwise right is u - u, which is 0,
      // so salt becomes left.
      if (u - base != 12) {
        left = t ^ x + u;
        right = u - u;
      } else {
        left = (t + mix) * 613;
        right = mix >> (x & 0x1f);
      }
      salt = left - right;
      st = u + (salt - base + (salt << (base & 0x1f)));

      out[i] = Integer.rotateLeft(mix, 16) + salt ^ st;
    }
    return out;
  }

  /**
   * Counts up to 32 strings under trimmed-string-plus-suffix tags, in first-seen order. It matches
   * countStrings in form but uses a different mixing path. A null entry counts as "".
   */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int mix = 618454283;
    int salt = bitCount ^ 0x24dcdd0b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String key = (arr[i] == null) ? "" : arr[i];
      int h = key.hashCode();

      mix ^= mix << (st & 0x1f) ^ ((salt | salt) ^ salt & 0x12f);
      int t = mix + st;
      int u = (salt & 0x1c ^ (salt | st)) + (st - st) + (Integer.reverseBytes(h) ^ mix ^ t);
      salt = u & 0x2d ^ (u | u);

      // Subtraction binds before `&`, so sel is (salt - salt) & 3.
      int sel = salt - salt & 3;
      if (sel == 0) {
        salt ^= st ^ salt;
      } else if (sel == 1) {
        st ^= (mix ^ mix) - (Integer.lowestOneBit(mix) ^ salt);
      } else {
        st >>>= mix & 0x1f;
      }

      // Compared after wrapping multiplication, so a large mix can square to a value below itself.
      if (mix * mix >= mix) {
        int base = state;
        salt += salt >>> (base & 0x1f);
        mix = (mix ^ base) - (salt >> (base & 0x1f));
      } else {
        st = st & 0x1aa ^ (st | salt);
      }

      // The suffix is 0..1f in hex. Tags from different keys can coincide, and their counts then
      // merge.
      String tag = key.trim() + Integer.toHexString((Integer.rotateLeft(mix, 29) ^ st ^ salt) & 0x1f);
      Integer prev = counts.get(tag);
      counts.put(tag, (prev == null) ? 1 : (prev + 1));
    }
    return counts;
  }

  /**
   * Walks the first 64 chars backwards and splits that reversed sequence into pieces. Each piece's
   * chars are in reverse order: for "abc" with a break after "b", the result is ["cb", "a"].
   * Joined, the pieces give the reversed truncated text.
   */
  public List<String> splitWords(String text) {
    int st = state;
    int reverseBytes = Integer.reverseBytes(st);
    int mix = 618454388;
    int salt = reverseBytes ^ 0x24dcdd74;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder word = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);

      int base = state;
      int t = mix ^ (st ^ c) + (st + base) * 621;
      // The first branch runs only when (salt + st) * 143 wraps to exactly 1.
      if ((salt + st) * 143 == 1) {
        st -= Integer.highestOneBit(t) ^ t ^ (Integer.bitCount(t) ^ salt);
      } else {
        st ^= (t + salt) * 135 + Integer.rotateRight(t, base & 0x1f);
      }

      for (int k = 0; k < 3; k++) {
        t ^= st >> (c & 0x1f);
        st ^= Integer.rotateRight(t, t & 0x1f) - (Integer.reverseBytes(state) ^ t);
      }

      int u = t ^ st >> (salt & 0x1f);
      mix = u + (st - u + (Integer.reverseBytes(c) ^ salt));

      word.append(c);

      // A piece closes after the current char when bit 1 of the test value is 0.
      if ((2 & (Integer.rotateLeft(mix, 2) ^ st ^ salt)) == 0) {
        out.add(word.toString());
        word = new StringBuilder();
      }
    }

    if (word.length() > 0) out.add(word.toString());
    return out;
  }

  /**
   * Passes seedIn through a new SeededHasher's mixIntShift, then mixes that result with state. The
   * branch depends on the low two bits of 2 * salt * salt.
   */
  public int hashWithHelper(int seedIn) {
    int seeded = new SeededHasher().mixIntShift(seedIn);
    int mix = state ^ seeded;
    int reverse = Integer.reverse(mix);
    int acc = 618454350;
    int salt = reverse ^ 0x24dcdd4e;
    int sq = salt * salt;
    int twice = sq + sq;

    switch (twice & 3) {
      case 0:
        mix ^= twice + ((0x24dcdd4e | sq) ^ 0x44);
        break;
      case 1:
        mix ^= sq + mix;
        break;
      case 2:
        sq += Integer.bitCount(sq) ^ mix ^ 0xd5fc3c4;
        break;
      default:
        acc = 0x24dcdd4e ^ sq >>> (seeded & 0x1f);
        break;
    }

    int t = sq - (sq << (state & 0x1f));
    int u = (Integer.highestOneBit(seeded) ^ mix) + (mix << (state & 0x1f)) ^ t;
    // Combines acc and u by mask, rotation and subtraction. Shifts by state's low five bits
    // earlier make state's position in the result depend on its own value.
    return ((acc | u) ^ acc & 0x322) + Integer.rotateRight(u, mix & 0x1f) ^ Integer.rotateLeft(acc, 20) - u;
  }

  /**
   * Drops each of the first 64 chars into one of 4 counters, adding 1 to 4 each time. A fresh
   * parts array per char feeds four XOR rounds into st.
   */
  public int[] histogram4(String text) {
    int st = state;
    int reverseBytes = Integer.reverseBytes(st);
    int mix = 618454688;
    int salt = reverseBytes ^ 0x24dcdea0;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    int[] out = new int[4];

    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      char c = text.charAt(i);

      mix -= state;
      int sh = salt & 0x1f;
      parts[0] = Integer.rotateLeft(st, sh);
      parts[1] = (salt + c) * 197;
      parts[2] = salt >>> sh;
      parts[3] = (state + st) * 877;

      for (int k = 0; k < 4; k++) {
        st ^= mix - parts[k] ^ (salt + mix) * 681;
      }
      salt = (salt ^ (salt + mix) * 41 + (Integer.reverse(state) ^ mix)) - (mix + mix) * 81;

      for (int k = 0; k < 2; k++) {
        if (state * mix >= salt) {
          salt ^= Integer.rotateRight(mix, c & 0x1f) ^ (state ^ mix);
        } else {
          salt -= salt ^ st;
        }
      }

      // Rotating left by 31 equals rotating right by 1. The mask keeps the index in 0..3.
      out[((Integer.rotateLeft(mix, 31) ^ st ^ salt) & 0x7fffffff) % 4] += (salt & 3) + 1;
    }
    return out;
  }

  /**
   * Splits the first 64 chars into chunks in text order, closing one after any char where bit 2 of
   * the test value is 0. The chunks joined give the truncated text.
   */
  public String[] chunkText(String text) {
    int st = state;
    int reverse = Integer.reverse(st);
    int mix = 618454589;
    int salt = reverse ^ 0x24dcde3d;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder word = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      int t = salt - ((Integer.lowestOneBit(mix) ^ st) - (Integer.reverse(mix) ^ st));
      Integer.rotateLeft(mix, t & 0x1f);
      // Three XORs with the same mix leave st XORed with mix once.
      for (int k = 0; k < 3; k++) {
        st ^= mix;
      }
      int u = t * t - (st ^ c);
      int base = state;
      salt = t + (st + base);
      mix = u ^ (u >> (base & 0x1f)) - (u + u) * 825;
      st = st >> (salt & 0x1f) ^ base + salt;

      word.append(c);
      if (((Integer.rotateLeft(mix, 26) - salt ^ st) & 4) == 0) {
        out.add(word.toString());
        word = new StringBuilder();
      }
    }
    if (word.length() > 0) out.add(word.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Like sortIntsSelect, but with its own mixing. It returns the mixed values sorted by selection
   * sort, not the input values.
   */
  public int[] sortIntsSelectAlt(int[] arr, boolean descending) {
    int st = state;
    int reverse = Integer.reverse(st);
    int mix = 618454149;
    int salt = reverse ^ 0x24dcdc85;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] core = new int[n];

    for (int i = 0; i < n; i++) {
      int x = arr[i];

      int t = mix - (st + mix) * 837 ^ st - state - ((st | salt) ^ st & 0x242);
      int u = st + (t ^ t ^ (salt + t) * 973);
      salt -= (salt + x) * 89 + state * u;
      st = u ^ (salt + u) * 531;
      mix = t - Integer.rotateLeft(t, x & 0x1f);
      // Each round assigns the same value, so salt ends as state ^ st.
      for (int k = 0; k < 3; k++) {
        salt = state ^ st;
      }
      core[i] = Integer.rotateLeft(mix, 12) - salt ^ st;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? (core[j] > core[best]) : (core[j] < core[best]);
        if (better) best = j;
      }
      int tmp = core[i];
      core[i] = core[best];
      core[best] = tmp;
    }
    return core;
  }

  /**
   * Returns one mixed int per element, up to 32. Each output depends on the element and on st
   * carried over from earlier elements.
   */
  public int[] mixIntArrayAlt(int[] data) {
    int st = state;
    int mix = Integer.bitCount(st) ^ 0x24dcdf01;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = data[i];

      // mix is set to 0 and st is XORed with state twice, so after this loop mix is 0 and st is as
      // it was.
      for (int k = 0; k < 2; k++) {
        mix -= mix;
        st ^= state + mix;
      }
      int t = 0x24dcdf01 | st;
      // `<<` binds tighter than `^`, so the rotated part is mix ^ (constant << (st & 0x1f)).
      mix = (mix ^ 618454785 << (st & 0x1f)) - ((t ^ 0x201) - (x + 618454785));
      st ^= Integer.reverseBytes(mix) ^ st ^ (t ^ st & 0x32f);

      out[i] = Integer.rotateLeft(618454785, 12) + mix ^ st;
    }
    return out;
  }

  /**
   * Reads the first 64 chars backwards and splits them into reversed pieces, like splitWords. A
   * break follows a char when bit 2 of the test value is 0.
   */
  public List<String> splitWordsAlt(String text) {
    int st = state;
    int reverse = Integer.reverse(st);
    int mix = 618453950;
    int salt = reverse ^ 0x24dcdbbe;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder word = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);

      int t = mix ^ Integer.rotateLeft(mix, mix & 0x1f) + (mix + c) * 71;
      int sh = st & 0x1f;

      // Masking with 3 yields 0..3, so the four cases cover every selector value.
      switch (Integer.rotateLeft(st, sh) & 3) {
        case 0:
          salt -= Integer.rotateLeft(st, sh);
          break;
        case 1:
          salt -= salt + c - (t >> (salt & 0x1f));
          break;
        case 2:
          t ^= t - t;
          break;
        case 3:
          st += (salt + t) * 179;
          break;
        default:
          st -= Integer.reverseBytes(t) ^ t;
          break;
      }
      mix = (t >> (t & 0x1f) ^ salt << (st & 0x1f)) + (salt + c) * 455;

      word.append(c);

      if (((Integer.rotateLeft(mix, 26) + salt ^ st) & 4) == 0) {
        out.add(word.toString());
        word = new StringBuilder();
      }
    }

    if (word.length() > 0) out.add(word.toString());
    return out;
  }

  /**
   * Hashes one int with state. Unless the masked mix equals the constant, mix is replaced by a
   * rotation of salt before the final rounds.
   */
  public int obtaLix(int x) {
    int mix = state ^ x;
    int reverse = Integer.reverse(mix);
    int acc = 618454221;
    int salt = reverse ^ 0x24dcdccd;

    if (((mix | mix) ^ mix & 0x373) != 618454221) {
      mix = Integer.rotateRight(salt, mix & 0x1f);
      salt ^= (salt + 618454221) * 827;
    } else {
      acc = Integer.reverse(618454221);
    }

    int t = (salt + mix) * 991;
    int u = mix + ((acc ^ mix) + (t - x));
    int w = u + (((u | t) ^ u & 0x2e0) + (acc >>> (u & 0x1f)));
    int y = t - t - (acc - w);

    return Integer.rotateLeft(acc, 7) + y ^ w;
  }

  /**
   * Scales up to 32 doubles by a factor from 1 to 128, divided by |mix| + 1. Signs, zeros, NaN and
   * infinities are kept, as in scaleDoubles.
   */
  public double[] scaleDoublesThird(double[] values) {
    int st = state;
    int mix = Integer.reverse(st) ^ 0x24dcde13;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);

      int base = state;
      int t = st - mix * base;
      if ((Integer.highestOneBit(base) ^ mix) >= t) {
        Integer.reverse(state);
        Integer.rotateLeft(mix, 19);
        t = (state + mix) * 481 ^ bits + mix;
      } else {
        mix = Integer.rotateRight(618454547, t & 0x1f);
      }

      // Runs for k = 2, 1, 0, so bitCount(k) is 1, 1 and then 0.
      for (int k = 2; k >= 0; k--) {
        if ((Integer.bitCount(k) ^ mix) > 618454547) {
          mix = mix & 0x270 ^ (mix | t);
        } else {
          t ^= (t ^ k) - ((0x24dcde13 | t) ^ 0x211);
        }
      }

      int u = t - (mix + mix);
      st = u + ((Integer.bitCount(u) ^ mix) + (state + 618454547));

      out[i] = values[i] * (((Integer.rotateLeft(618454547, 22) - mix ^ st) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Hashes one int with state. acc keeps its constant unless a rotation of t lands exactly on v.
   */
  public int hashSpread(int v) {
    int mix = state ^ v;
    int reverse = Integer.reverse(mix);
    int acc = 618454070;
    // The two copies of the constant cancel, so salt is reverse(mix) ^ mix.
    int salt = reverse ^ 0x24dcdc36 ^ (0x24dcdc36 ^ mix);
    int t = salt - Integer.rotateLeft(salt, salt & 0x1f);
    int u = mix ^ state * mix - 1236908140;

    if (Integer.rotateLeft(t, v & 0x1f) == v) {
      acc = t * u ^ v * t;
      t += state ^ acc;
    } else {
      u ^= v * 618454070;
    }

    return Integer.rotateLeft(acc, 26) - t ^ u;
  }

  /**
   * Scales up to 32 doubles like the other scale methods. The three mixing rounds all rotate by
   * the same shift, the low five bits of the value's bit pattern.
   */
  public double[] scaleDoublesFourth(double[] values) {
    int st = state;
    int reverseBytes = Integer.reverseBytes(st);
    int mix = 618454117;
    int salt = reverseBytes ^ 0x24dcdc65;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);

      for (int k = 0; k < 3; k++) {
        int sh = bits & 0x1f;
        int shifted = salt >>> sh;
        int t = mix + (Integer.rotateRight(st, sh) ^ shifted);
        mix = t + ((t + st) * 151 + (t >> (st & 0x1f)));
      }

      int t = st + (Integer.highestOneBit(mix) ^ st);
      int u = salt ^ ((t | mix) ^ t & 0x175);
      salt = u + (state + u) * 337;
      st = t + (mix - mix + (mix - bits)) ^ ((bits | mix) ^ mix & 0xad);

      // The denominator |salt| + 1 is computed in double, so it is at least 1 even for
      // Integer.MIN_VALUE.
      out[i] = values[i] * (((Integer.rotateLeft(mix, 19) - salt ^ st) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
    }

    return out;
  }

  /**
   * Maps each element to a mixed value that depends only on that element and state, then sorts the
   * mapped values by insertion sort. Equal inputs give equal mapped values.
   */
  public int[] sortIntsInsertion(int[] arr, boolean descending) {
    Integer.bitCount(state);

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] core = new int[n];

    // build
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int base = state;
      int shifted = 618454537 >>> (base & 0x1f);
      int t = -401892271 - (x + shifted);
      // t - t is 0, so u equals shifted.
      int u = shifted - (t - t);
      int w = t ^ 0x24dcde09 ^ t - base ^ t;
      for (int k = 0; k < 3; k++) {
        w = ((w + (Integer.highestOneBit(u) ^ u) | u) ^ u & 0x217) + u * u;
      }

      core[i] = u ^ Integer.rotateLeft(618454537, 12) - (w ^ (0x24dcde09 ^ w));
    }

    // insertion sort (stable)
    for (int i = 1; i < n; i++) {
      int key = core[i];
      int j = i - 1;
      // Strict comparisons stop the shift at equal keys, so equal values keep their relative order
      // and the sort is stable.
      while (j >= 0 && (descending ? core[j] < key : core[j] > key)) {
        core[j + 1] = core[j];
        j--;
      }
      core[j + 1] = key;
    }
    return core;
  }

  /**
   * Hashes two ints with state. Swapping a and b changes the result, because a alone sets the
   * shifts and masks below.
   */
  public int hashPair(int a, int b) {
    int mix = b ^ a ^ state;
    int salt = Integer.bitCount(mix) ^ 0x24dcdc3e;
    int acc = 618454078 + ((mix ^ Integer.lowestOneBit(salt)) + 618454078 * a);

    // The second round reads the salt rotated in the first round, so salt ends as acc rotated by
    // acc's low five bits.
    for (int k = 0; k < 2; k++) {
      acc = salt + state;
      salt = Integer.rotateLeft(acc, acc & 0x1f);
    }

    int t = acc >> (a & 0x1f) ^ ((salt | a) ^ salt & 0x16f);
    int u = (acc >> (acc & 0x1f)) - (acc - state) ^ acc;

    return t + (t - t ^ salt - u) ^ Integer.rotateLeft(u, 20) ^ salt;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints each into one long. Null rows are skipped, and each row
   * is read from its last capped column to its first. A null or empty matrix returns the packing
   * of the initial values.
   */
  public long hashMatrix(int[][] m) {
    int st = state;
    int reverse = Integer.reverse(st);
    int mix = 618454024;
    int salt = reverse ^ 0x24dcdc08;

    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);

        for (int j = 0; j < cols; j++) {
          int v = row[cols - 1 - j];

          // salt is never reassigned inside these loops, so every cell is mixed against the same
          // salt.
          int t = st ^ (Integer.reverseBytes(mix) ^ salt) + ((mix | st) ^ mix & 0x2d2);
          mix ^= salt - mix ^ (t ^ mix);
          for (int k = 0; k < 2; k++) {
            t ^= (t >>> (state & 0x1f)) + ((mix | mix) ^ mix & 0x311);
            mix -= mix - salt + (Integer.reverseBytes(mix) ^ t);
          }
          st = t ^ (Integer.reverseBytes(v) ^ salt) + Integer.rotateLeft(salt, t & 0x1f);
          Integer.rotateLeft(mix, salt & 0x1f);
          for (int k = 0; k < 4; k++) {
            mix ^= salt - salt + (mix - st);
          }
        }
      }
    }

    // Packs a mixed int into the high half and zero-extended mix into the low half.
    return (long) (Integer.rotateLeft(mix, 17) - salt ^ st) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Same shape as gcdLong: Euclid's algorithm on |a| and |b| each raised by a mixed byte plus 1,
   * then XORed with a sign-extended mixed int. The GCD is always at least 1.
   */
  public long gcdLongPair(int a, int b) {
    int mix = a ^ b ^ state;
    int bitCount = Integer.bitCount(mix);
    int acc = 618454717;
    int salt = bitCount ^ 0x24dcdebd;
    int t = mix ^ mix << (a & 0x1f);

    // `+` binds before `&`, so the selector is (t + t) & 3.
    switch (t + t & 3) {
      case 0:
        acc = 618454717 - (t ^ salt);
        break;
      case 1:
        salt += Integer.lowestOneBit(618454717) ^ t;
        break;
      case 2:
        t ^= Integer.reverseBytes(618454717) ^ 0x24dcdebd;
        break;
      default:
        salt ^= 618454717 * t;
        break;
    }

    int base = state;
    int u = salt - (salt + base);
    int w = t - (u * acc - (Integer.reverse(base) ^ t));
    for (int k = 0; k < 3; k++) {
      u = u - w + (Integer.lowestOneBit(w) ^ acc);
      // Equivalent to acc = 2 * acc + state, with wrapping, repeated three times.
      acc += state + acc;
    }

    long x = Math.abs((long) a) + (w & 0xff) + 1L;
    long y = Math.abs((long) b) + (acc & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0L) { long r = x % y; x = y; y = r; }

    return x ^ (w ^ Integer.rotateLeft(acc, 12) + u);
  }

  /**
   * Same shape as gcdLong: |x| + (t & 0xff) + 1 and |y| + (w & 0xff) + 1 are both positive, so the
   * Euclid loop ends. The GCD is then XORed with a sign-extended mixed int.
   */
  public long gcdLongAlt(int x, int y) {
    int mix = x ^ y ^ state;
    int salt = Integer.reverse(mix) ^ 0x24dcdc3f;
    int base = state;
    int acc;

    // Unsigned shift by state's low five bits. The first branch runs only when the result equals
    // the constant exactly.
    if (mix >>> (base & 0x1f) == 618454079) {
      acc = 0x24dcdc3f ^ ((salt + salt) * 915 ^ 618454079 - mix);
      mix ^= (mix >>> (x & 0x1f)) + (salt >>> (base & 0x1f));
    } else {
      acc = 618454079 - (618454079 - salt - (mix ^ mix));
    }

    int t = mix ^ salt;
    int u = acc - (salt * acc - t * acc);
    int w = u - (Integer.reverse(u) ^ u ^ (t ^ u));
    int z = salt + (Integer.rotateLeft(t, state & 0x1f) + (t ^ w));

    long x2 = Math.abs((long) x) + (t & 0xff) + 1L;
    long y2 = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (y2 != 0L) { long r = x2 % y2; x2 = y2; y2 = r; }

    return x2 ^ (t ^ Integer.rotateLeft(w, 5) ^ z);
  }

  /**
   * Returns a running difference of packed longs. out[i - 1] - out[i] gives back the value packed
   * at step i, with wrapping long arithmetic and a start of 0.
   */
  public long[] cumulativeLongsAlt(int[] arr) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int mix = 618454543;
    int salt = bitCount ^ 0x24dcde0f;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int x = arr[i];

      // Both differences are 0, so t is 0 and st becomes highestOneBit(state) on every element.
      int t = salt - salt - (st - st);
      st = (Integer.highestOneBit(state) ^ t) + t;
      int u = salt << (mix & 0x1f) ^ (Integer.reverseBytes(x) ^ salt);
      int base = state;

      if (((st | base) ^ st & 0x1ff) <= 22) {
        u -= ((st | x) ^ st & 0x351) - ((st | st) ^ st & 0x222);
      } else {
        salt = (salt & 0x271 ^ (salt | st)) + (st - st);
      }

      int w = u ^ st << (x & 0x1f);
      mix = w - (Integer.rotateRight(salt, base & 0x1f) + (w - w));
      // Groups as ((long) expr << 32) ^ (mix & 0xffffffffL), so the high half is the expression
      // and the low half is zero-extended mix.
      acc -= (long) (Integer.rotateLeft(mix, 27) - salt ^ st) << 32 ^ mix & 0xffffffffL;

      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns count longs, where count is n clamped to 0..64, so a negative n gives an empty list. n
   * also seeds mix, so different n give different values, not just different lengths.
   */
  public List<Long> longSequence(int n) {
    int mix = state ^ n;
    int bitCount = Integer.bitCount(mix);
    int acc = 618454755;
    int salt = bitCount ^ 0x24dcdee3;

    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, n));

    for (int i = 0; i < count; i++) {
      // idx runs from count - 1 down to 0 and weights acc in the product below.
      int idx = count - 1 - i;
      int t = salt ^ acc - acc;
      int prod = acc * idx;
      mix -= (Integer.highestOneBit(state) ^ acc) + prod;

      switch ((acc + mix) * 107 & 3) {
        case 0:
          t -= prod;
          break;
        case 1:
          acc -= idx * t;
          break;
        case 2:
          acc ^= mix - idx;
          break;
        default:
          mix += Integer.rotateLeft(t, idx & 0x1f) ^ ((t | t) ^ t & 0x333);
          break;
      }

      acc -= acc + mix ^ (Integer.bitCount(mix) ^ t);
      salt = t + (Integer.reverseBytes(t) ^ t);

      // Packs the rotated mix into the high half and zero-extended acc into the low half.
      out.add((long) (Integer.rotateLeft(acc, 30) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Hashes two ints with state. The branch depends on the low two bits of salt * state, and q also
   * enters t directly.
   */
  public int hashTwo(int q, int r) {
    int mix = r ^ q ^ state;
    int salt = Integer.reverseBytes(mix) ^ 0x24dcde1c;
    int t = q + mix ^ 0x24dcde1c;
    int u = t - Integer.rotateRight(t, mix & 0x1f);
    int base = state;

    switch (salt * base & 3) {
      case 0:
        mix ^= salt + mix + (u + mix);
        break;
      case 1:
        mix = ((mix | salt) ^ salt & 0x32d) + (salt & 0x287 ^ (base | salt));
        break;
      case 2:
        mix = u ^ salt;
        break;
      default:
        Integer.rotateLeft(u, salt & 0x1f);
        break;
    }

    int rotateLeft = Integer.rotateLeft(mix, mix & 0x1f);
    return Integer.rotateLeft(u ^ Integer.rotateRight(rotateLeft, state & 0x1f), 5) - rotateLeft ^ mix;
  }

  /**
   * Returns the last index among the first 32 whose mixed test value equals target, or -1 if none
   * does. Each key steers which of the two updates runs.
   */
  public int indexOfMatch(int[] arr, int target) {
    int mix = state ^ target;
    int bitCount = Integer.bitCount(mix);
    int acc = 618454094;
    int salt = bitCount ^ 0x24dcdc4e;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int key = arr[i];

      if (Integer.rotateLeft(salt, mix & 0x1f) < key) {
        salt = salt + (key ^ salt ^ (acc + acc) * 705) + mix ^ (acc ^ mix);
      } else {
        mix ^= Integer.rotateRight(mix, acc & 0x1f) + (mix ^ acc);
      }
      acc ^= mix;
      mix = mix & 0x75 ^ (mix | mix) ^ Integer.rotateLeft(salt, state & 0x1f);
      salt += mix + salt - acc * acc;

      if ((Integer.rotateLeft(acc, 16) - salt ^ mix) == target) idx = i;
    }
    return idx;
  }

  /**
   * Returns a new LinkedHashMap in the input map's iteration order and leaves the input as it is.
   * Null map gives an empty map, and a null prefix is treated as "". String.valueOf turns a null
   * key or value into "null".
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int st = state;
    int bitCount = Integer.bitCount(st);
    int mix = 618453895;
    int salt = bitCount ^ 0x24dcdb87;
    Map<String, String> out = new LinkedHashMap<String, String>();

    if (in == null) return out;
    if (prefix == null) prefix = "";

    Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> e = it.next();
      String k0 = String.valueOf(e.getKey());

      int hc = k0.hashCode();
      int t = salt - ((mix | hc) ^ mix & 0x3e3);
      // `<<` binds tighter than `^`, so the shifted term is t << (mix & 0x1f). Mixing state
      // carries across entries, so each suffix depends on the entries seen before it.
      mix -= st ^ hc ^ t << (mix & 0x1f);

      for (int k = 0; k < 4; k++) {
        if (t + mix < mix) {
          t -= (st | t) ^ st & 0x29c ^ Integer.rotateLeft(mix, hc & 0x1f);
        } else {
          t = (t >>> (mix & 0x1f)) - (t - mix);
        }
      }

      st -= t - st;
      salt = t - ((mix | st) ^ mix & 0x2c5);

      // toHexString prints the int unsigned, with 1 to 8 digits. If two entries produce the same
      // new key, put keeps the later value in the earlier slot.
      String stem2 = prefix + k0 + Integer.toHexString(Integer.rotateLeft(mix, 24) + salt ^ st);
      out.put(stem2, String.valueOf(e.getValue()));
    }
    return out;
  }
}
