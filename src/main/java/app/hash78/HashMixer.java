/*
 * Scrambles ints, strings, int and long arrays, doubles and maps into hashes, bucket maps,
 * tallies, histograms, chunk lists and scaled copies, all in a deterministic way. Every method
 * starts from the shared public seed field, and two also read baseConstant, but no method writes
 * either, so each call works only on locals. A call's result therefore depends only on its
 * arguments and the seed at that moment. Most methods cap their input at 32 elements or 64
 * characters (16x16 for the grid) and read a null input as empty. Each advances a few int
 * registers per element, and the final bits of those registers choose a bucket, a cut point, a key
 * suffix or a scale.
 */
package app.hash78;

import app.hash99.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic bit-mixing transforms over ints, strings, arrays and maps. */
public final class HashMixer {
  /**
   * Every method reads this as its starting state. It is public and mutable, so a write by any
   * caller changes all later results of this instance, and callers that need repeatable output
   * must keep it fixed.
   */
  public int seed = 581_657; // non-final
  /**
   * Only findMatchIndex and tallyStrings read this. Each adds a small offset and narrows the sum
   * to int; the inline comments there give the results.
   */
  public final long baseConstant = 933_945_920L;

  // Mixes two ints with the seed into a single int
  public int mixPair(int x, int y) {
    // Int arithmetic wraps silently on overflow, so every input gives a defined result. Precedence
    // matters throughout: + and - bind tighter than &, which binds tighter than ^, so mixed - x ^
    // bits + s means (mixed - x) ^ (bits + s), and adding parentheses anywhere changes the output.
    int mixed = y ^ x ^ seed;
    int bits = Integer.bitCount(mixed) ^ 0x37aae306;
    int s = seed;
    int t = bits ^ (mixed - x ^ bits + s);
    // Shift and rotate distances are masked with & 31 to stay in 0..31, matching the five bits
    // Java uses for int shift counts.
    int u = (t >> (mixed & 31)) - ((933946118 >>> (t & 31)) - (t ^ t));
    int v = u + (t ^ u);
    int w = 933946118 - (Integer.rotateRight(t, s & 31) - Integer.rotateLeft(933946118, 6));

    // The low two bits of x + t pick one branch. For example, x + t = 6 gives 6 & 3 = 2, so only t
    // is reassigned and v and w keep their values.
    switch ((x + t) & 3) {
      case 0 -> t -= (v + w) * 499 ^ Integer.rotateRight(t, v & 31);
      case 1 -> v ^= (t | w) ^ (t & 0xc);
      case 2 -> t = (v | v) ^ v & 0x27d ^ seed + w;
      case 3 -> w = w & 0xc6 ^ (w | w);
      default -> v ^= ((v + t) * 807) ^ ((w + v) * 799);
    }

    // All three registers feed the result, so a branch that changes any one of them changes the
    // output.
    return Integer.rotateLeft(w, 10) ^ v ^ t;
  }

  // Returns the last index (of the first 32) whose mixed value equals target, or -1
  public int findMatchIndex(int[] arr, int target) {
    // The target seeds the state, so the same array can match at different indices for different
    // targets.
    int state = seed ^ target;
    int h = Integer.reverse(state) ^ 0x37aae366;

    // A null array reads as empty, and only the first 32 elements are scanned. With 40 elements, n
    // is 32 and indices 32 to 39 are never tested.
    final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int matchIndex = -1;
    int mult = (int)(baseConstant + 294); // 933946214

    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // The low two bits of state * mult choose how mult is updated before this element's step is
      // derived.
      switch ((state * mult) & 3) {
        case 0 -> mult -= state >> (mult & 31) ^ Integer.rotateRight(mult, seed & 31);
        case 1 -> mult = state ^ seed;
        case 2 -> Integer.lowestOneBit(seed);
        case 3 -> { }
        default -> mult ^= h >> (h & 31) ^ Integer.rotateLeft(mult, seed & 31);
      }

      int step = mult - seed - (seed + state) * 727;
      int r = 4;
      // The do-while body runs exactly four times (r = 4, 3, 2, 1), each round feeding step back
      // into itself. After the last round h is step ^ 1.
      do {
        step += state >> (step & 31);
        h = step ^ r;
      } while (--r > 0);

      // The element's value enters only through the rotate distance x & 31. Two elements that
      // agree in their low five bits therefore cause the same state change from the same prior
      // state.
      state -= Integer.rotateLeft(step, x & 31) ^ h - step;
      mult = step + (step - state - (state ^ h));

      // There is no early return, so a later match overwrites matchIndex and the highest matching
      // index among the first 32 wins. The result stays -1 when nothing matches or the array is
      // null or empty.
      if ((Integer.rotateLeft(mult, 28) - h ^ state) == target) {
        matchIndex = i;
      }
    }

    return matchIndex;
  }

  // Checksum over up to 16x16 cells, each row read back to front
  public long checksumMatrix(int[][] grid) {
    int acc = seed;
    int s = Integer.reverseBytes(acc) ^ 0x37aae387;
    int h = 933946247;

    // At most 16 rows and 16 cells per row are read. A null grid gives zero rows, and a null row
    // is skipped without touching the state.
    final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      final int cols = Math.min(row.length, 16);

      for (int j = 0; j < cols; j++) {
        // Index cols - 1 - j walks each row from its last read cell back to 0. A row of length 20
        // is capped to 16, so cells 15 down to 0 are read and cells 16 to 19 are ignored.
        h += (grid[i][cols - 1 - j] + h) * 653;

        int x = acc ^ (acc ^ seed);
        x += (x | seed) ^ x & 0x2d8;
        Integer.rotateRight(h, seed & 31);
        // Two rounds fold h into x, shifted by s & 31. That distance is fixed for the whole call
        // because s is never reassigned here.
        for (int k = 0; k < 2; k++) {
          x ^= h >> (s & 31) ^ s * x;
        }
        acc = x + ((s | s) ^ s & 0xd2 ^ s << (s & 31));
      }
    }
    // Two ints are packed into one long. The cast value shifted left by 32 forms the high half,
    // and h & 0xffffffffL widens h without sign extension, so a negative h cannot flip the high
    // bits. For example, a high int of -1 and h = 5 give 0xFFFFFFFF00000005.
    return (long) (Integer.rotateLeft(h, 2) + s ^ acc) << 32 ^ h & 0xffffffffL;
  }

  // Buckets ints (read back to front) into 9 buckets
  public Map<Integer, List<Integer>> bucketIntsMod9(int[] values) {
    int salt = Integer.reverseBytes(seed) ^ 0x37aae2d6;
    int x = 933946070;
    final int n = (values == null) ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Reads the first 32 elements back to front, so five values are consumed at indices 4, 3, 2,
      // 1, 0. Each bucket choice depends on every value consumed before it.
      int a = values[n - 1 - i];

      int mask = (seed | salt) ^ salt & 0x355;
      int t = x ^ (salt ^ mask) + ((x | a) ^ x & 0x3b1);
      x = t + t * salt ^ (mask + mask) * 159 - Integer.rotateRight(mask, mask & 31);
      int y = (salt + mask) * 611 ^ (seed + x) * 23;
      for (int k = 0; k < 4; k++) {
        int shift = x & 31;
        // x << shift is compared with the loop counter k. When they differ, x is pulled toward the
        // current value a; otherwise y becomes a rotation of mask.
        if (x << shift != k) {
          x -= x - a - (x >> shift);
        } else {
          y = Integer.rotateLeft(mask, y & 31);
        }
      }
      salt = y + ((mask | y) ^ mask & 0x35d);

      // Masking with 0x7fff_ffff clears the sign bit before % 9, so mod is always 0..8. For
      // example, a mixed value of -7 becomes 2147483641, which leaves remainder 4.
      int mod = ((mask ^ Integer.rotateLeft(x, 22) + salt) & 0x7fff_ffff) % 9;
      // The LinkedHashMap keeps buckets in the order their first value arrived. Each list stores a
      // ^ salt with that step's salt rather than a itself, in reading order, which is the reverse
      // of input order.
      out.computeIfAbsent(mod, __ -> new ArrayList<>())
          .add(a ^ salt);
    }
    return out;
  }

  // Splits a string into chunks at points chosen by the mixing state
  public String[] splitChunksByBits(String s) {
    int state = seed;
    int bias = Integer.reverseBytes(state) ^ 0x37aae4d9;

    // A null string reads as empty, and only the first 64 characters are used, so the returned
    // pieces join back into that prefix. A null or empty input yields an empty array.
    final int n = (s == null) ? 0 : Math.min(s.length(), 64);
    int p = 933946585;

    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int shift = p & 31;
      // Three rounds fold state into bias. The shift that picks which bits of bias select the
      // branch comes from p as left by the previous character.
      for (int k = 0; k < 3; k++) {
        int sum = state + bias;
        bias -= sum * 401 ^ sum * 101;
      }

      switch ((bias >>> shift) & 3) {
        case 0 -> state ^= bias ^ state;
        case 1 -> bias ^= state * state ^ (seed ^ state);
        default -> { }
      }
      int t = bias ^ seed + state + ((state | c) ^ state & 0x186);
      bias = t - ((state + state) * 905 + Integer.rotateLeft(state, t & 31));
      Integer.reverse(state);
      p = (bias + bias) * 135 + (state + c) * 3;

      sb.append(c);
      // The character is appended before the test, so a chunk ends with the character that
      // triggered the cut and no chunk is ever empty.
      if (((Integer.rotateLeft(p, 31) - bias ^ state) & 3) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the characters after the last cut; without this they would be dropped.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[0]);
  }

  // Buckets ints (read back to front) into 11 buckets
  public Map<Integer, List<Integer>> bucketIntsMod11(int[] values) {
    int folded = seed;
    int bias = Integer.reverseBytes(folded) ^ 0x37aae61f;
    int t = 933946911;

    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int val = values[n - 1 - i];

      // The low two bits of folded ^ val pick one of four updates. For example, folded ^ val = 7
      // gives 3, so only bias changes.
      switch ((folded ^ val) & 3) {
        case 0 -> folded += (t + folded) * 257;
        case 1 -> folded ^= (t | val) ^ t & 0x1b3;
        case 2 -> {
          folded = folded & 0x36b ^ (folded | bias);
          folded ^= t ^ t;
        }
        case 3 -> bias ^= folded * folded;
      }

      int z = folded - (bias ^ seed);
      int w = t + bias;
      // The comparison is signed. When z ^ seed does not exceed the current value, w is rebuilt
      // from itself and bias; otherwise bias is perturbed and w keeps t + bias.
      if ((z ^ seed) <= val) {
        int l = w + ((w | bias) ^ w & 0x240);
        w = l ^ Integer.rotateLeft(l, bias & 31);
      } else {
        bias ^= (Integer.lowestOneBit(seed) ^ z) + (w - seed);
      }

      t = w - Integer.rotateRight(w, seed & 31);
      bias ^= t + t - (z - z);
      folded = z + ((t | t) ^ t & 0x259 ^ t << (seed & 31));

      // The sign bit is cleared before % 11, so keys lie in 0..10.
      int mod = ((Integer.rotateLeft(t, 29) + bias ^ folded) & 0x7fff_ffff) % 11;
      // Each list holds val ^ bias in reading order, which is the reverse of input order within a
      // bucket.
      out.computeIfAbsent(mod, __ -> new ArrayList<>())
          .add(val ^ bias);
    }
    return out;
  }

  // Counts trimmed strings, each suffixed with a mixed hex digit
  public Map<String, Integer> tallyStrings(String[] keys) {
    int base = seed;
    // mix starts from the seed's set-bit count xored with baseConstant + 774, and momentum starts
    // from that sum alone.
    int mix = Integer.bitCount(base) ^ (int)(baseConstant + 774); // 933946694
    int momentum = (int)(baseConstant + 774);

    final int n = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String k = keys[i];
      // A null element contributes hash 0 and later an empty name, so it is counted under its
      // suffix alone.
      int kh = (k == null) ? 0 : k.hashCode();

      int delta = base - (mix - base);
      mix = (mix + kh) * 339;

      // The branch is picked from the low two bits of mix squared, after the key hash has been
      // folded into mix.
      switch ((mix * mix) & 3) {
        case 0 -> delta = momentum - delta;
        case 1 -> mix += (mix | kh) ^ mix & 0xb6;
        case 2 -> momentum = (mix + mix) * 267;
        case 3 -> momentum += delta + momentum + ((delta | mix) ^ delta & 8);
        default -> {
          int zero = momentum - momentum;
          momentum -= zero - zero;
        }
      }

      // terms holds the doubled delta scaled by 793 and the key hash's bit count xored with
      // momentum. Both are multiplied by delta and added into mix.
      int[] terms = new int[2];
      int doubled = delta + delta;
      terms[0] = doubled * 793;
      terms[1] = Integer.bitCount(kh) ^ momentum;
      for (int t = 0; t < 2; t++) {
        mix += terms[t] * delta + (momentum ^ Integer.reverse(momentum));
      }
      base = kh + mix - doubled;

      // The suffix is the hex form of a five-bit value, so it is one or two lowercase characters
      // from 0 to 1f. For example, " ab " with value 26 becomes "ab1a".
      String key = (k == null ? "" : k.trim())
          + Integer.toHexString((Integer.rotateLeft(momentum, 28) + mix ^ base) & 0x1f);
      // A repeated final key adds one to its count, and first-seen order is kept. Because the
      // suffix comes from the running state, equal inputs at different positions can land under
      // different keys.
      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Walks the text from end to start and cuts it into chunks wherever the
   * mixed state has bits 1 and 2 clear.
   */
  public List<String> chunkStringReversed(String text) {
    int sr = seed;
    int st = Integer.reverseBytes(sr) ^ 0x37aae470;
    int sp = 933946480;

    final int n = (text == null) ? 0 : Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      int[] plasma = new int[3];
      // Characters are read from the last of the first 64 back to the first, so each chunk holds
      // its text reversed; "abc" is consumed as c, b, a.
      char c = text.charAt(n - 1 - i); // iterate end->start
      int q = sp - ((Integer.reverse(c) ^ st) - (sp >>> (seed & 31)));
      int mixed = sr ^ ((q | q) ^ q & 0x36b);
      int s = mixed - (mixed * c ^ q >>> (c & 31));
      plasma[0] = (st | q) ^ st & 0x24a;
      plasma[1] = s * q;
      plasma[2] = st ^ c;
      for (int m = 0; m < 3; m++) {
        // Three rounds subtract terms built from plasma, so s depends on st, q, the character and
        // the previous sr.
        s -= s >> (q & 31) ^ (plasma[m] + s) * 573;
      }
      sr = s ^ (seed ^ q ^ (q ^ seed));
      sp = q - ((sr | c) ^ sr & 0xfb);

      cur.append(c);
      // A cut happens when bits 1 and 2 (mask 6) of the combined value are both clear, closing the
      // chunk after this character.
      boolean cut = ((Integer.rotateLeft(sp, 20) + st ^ sr) & 6) == 0;
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes any characters after the last cut.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Generates up to 64 mixed longs, one per step of {@code bound}.
   */
  public List<Long> generateLongs(int bound) {
    int state = seed ^ bound;
    int a = 933946746;
    int b = Integer.reverse(state) ^ 0x37aae57a;
    List<Long> out = new ArrayList<>();
    // Negative bounds clamp to 0 and bounds above 64 clamp to 64. So bound -5 yields an empty list
    // and bound 100 yields 64 values; bound also seeds state.
    int limit = Math.min(64, Math.max(0, bound));

    for (int i = 0; i < limit; i++) {
      int s = a ^ b << (b & 31);
      // The signed test (b ^ i) >= 19 chooses between advancing state and s, or only rewriting b.
      if ((b ^ i) >= 19) {
        state += (b + state) * 499 - (Integer.highestOneBit(s) ^ s);
        s += (Integer.lowestOneBit(s) ^ s) + (b << (seed & 31));
      } else {
        b += Integer.rotateLeft(b, s & 31) + b * i;
      }
      int shift = state & 31;
      int mix = b + s ^ Integer.rotateRight(state, shift);
      Integer.rotateRight(state, shift);
      b = state * mix;
      for (int g = 0; g < 2; g++) {
        // Two rounds fold b into state.
        state += (state + b) * 727 - (b - b);
      }
      a = mix - (b + b);
      // hi is an int widened with sign extension, but shifting it left by 32 discards those
      // extension bits. lo masks a to its unsigned 32 bits, so the xor cannot disturb the high
      // half.
      long hi = Integer.rotateLeft(a, 26) ^ state ^ b;
      long lo = a & 0xffff_ffffL;
      out.add((hi << 32) ^ lo);
    }
    return out;
  }

  /**
   * Returns a new array with each of the first 32 values scaled by a mixed factor.
   */
  public double[] scaleDoubles(double[] arr) {
    int m = seed;
    int mix = Integer.bitCount(m) ^ 0x37aae282;
    int t = 933945986;

    final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // The output length is min(length, 32), so elements past index 31 are dropped rather than
    // copied.
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's IEEE bit pattern feed the mixer; the value itself is
      // used unchanged in the final product.
      int bits = (int) Double.doubleToLongBits(arr[i]);

      int u = m ^ (Integer.rotateLeft(m, bits & 31) ^ t + bits);
      int v = u + ((u | bits) ^ u & 0x107);

      for (int k = 2; k > 0; k--) {
        // The countdown runs k = 2 then k = 1, so t is tested against mix ^ 1 and then against
        // mix. t is rotated and mixed unless it equals that value, in which case it is shifted
        // right by its own low bits.
        if ((t ^ (k - 1)) != mix) {
          t = Integer.rotateLeft(t, v & 31) + ((mix | v) ^ mix & 0x150);
        } else {
          t >>= t & 31;
        }
      }
      m = Integer.lowestOneBit(t) ^ mix ^ ((t | bits) ^ t & 0x33e);
      mix -= (mix + t) * 459 + (bits + m) * 961;
      // scale is a 7-bit value plus one, so it lies in 1.0..128.0.
      double scale = ((Integer.rotateLeft(t, 23) + mix ^ m) & 127) + 1.0;
      // mix is cast to double before Math.abs so Integer.MIN_VALUE becomes 2147483648.0 instead of
      // staying negative, and the added 1.0 keeps the divisor at least 1. For example, 2.0 with
      // scale 5 and mix -3 gives 2.0 * 5 / 4 = 2.5; NaN and infinities carry through.
      out[i] = arr[i] * scale / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * 16-bin histogram of the string read back to front.
   */
  public int[] histogramChars(String s) {
    int m = seed;
    int mix = Integer.bitCount(m) ^ 0x37aae310;
    int t = 933946128;

    final int n = (s == null) ? 0 : Math.min(s.length(), 64);
    // Each character, read back to front, adds 1 to 4 to one bin, so for n characters the bin
    // total lies between n and 4n.
    int[] bins = new int[16];

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      int e = m + (m + c + (mix + t)) ^ mix * seed + (t - t);
      Integer.rotateRight(mix, seed & 31);
      for (int k = 0; k < 2; k++) {
        t ^= mix + e - ((t | t) ^ t & 0x381);
      }
      mix += Integer.rotateRight(mix, mix & 31);
      m = (e ^ mix - mix ^ c) + (t ^ t);

      // The sign bit is cleared before % 16, so the index stays in 0..15.
      int h = ((Integer.rotateLeft(t, 7) ^ m ^ mix) & 0x7fff_ffff) % 16;
      bins[h] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Counts trimmed strings, each suffixed with a mixed hex digit (insertion order).
   */
  public Map<String, Integer> tallyKeyedStrings(String[] keys) {
    int base = seed;
    int mix = Integer.reverse(base) ^ 0x37aae276;
    int t = 933945974;

    final int n = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String k = keys[i];
      // By precedence this is mix ^ (hash + base): the key hash is offset by base before it is
      // xored with mix.
      int kh = mix ^ (k == null ? 0 : k.hashCode()) + base;

      // A signed comparison of t * seed with kh decides whether base or t is updated for this key.
      if (t * seed >= kh) {
        base = base - base * t ^ (Integer.rotateLeft(kh, seed & 31) ^ kh - kh);
      } else {
        t ^= (base >>> (base & 31)) - ((base | kh) ^ base & 0x1a4);
      }

      // Four terms are folded into kh in turn, each step also adding w, which is built from seed
      // and the current kh.
      int[] parts = new int[4];
      base = (base | kh) ^ kh & 0x2a5 ^ (kh ^ base);
      parts[0] = Integer.reverse(base) ^ kh;
      parts[1] = seed + t;
      parts[2] = Integer.reverse(base) ^ t;
      parts[3] = Integer.reverse(seed) ^ kh;
      for (int j = 0; j < 4; j++) {
        int w = (seed | kh) ^ kh & 0x2bd;
        kh = (kh ^ parts[j]) + w;
      }
      mix = kh + (kh >>> (t & 31) ^ kh - t);

      // As in the other tallies, the suffix is a five-bit value in hex, 0 to 1f.
      String key = (k == null ? "" : k.trim())
          + Integer.toHexString((Integer.rotateLeft(t, 23) ^ base ^ mix) & 0x1f);

      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Buckets ints (read back to front) into 13 buckets, sorted by bucket.
   */
  public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
    int folded = seed;
    int bias = Integer.bitCount(folded) ^ 0x37aae24d;
    int t = 933945933;

    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    // The TreeMap orders buckets by ascending key 0..12, whereas the other bucket methods keep
    // arrival order.
    Map<Integer, List<Integer>> out = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int val = values[n - 1 - i];

      int u = bias ^ ((t | bias) ^ t & 0x300) - ((t | t) ^ t & 0xb9);
      int v;
      // The comparison is signed. When (folded + t) * 39 is at least the value, v takes in the
      // value and u is adjusted; otherwise v comes from folded, seed and u, and the value does not
      // enter v.
      if ((folded + t) * 39 >= val) {
        v = folded ^ (u ^ val);
        u -= (t | val) ^ t & 0x114 ^ (u ^ v);
      } else {
        v = folded + ((seed | u) ^ u & 0x33);
      }
      int w = t + ((v | t) ^ v & 0x32c ^ v * v);
      folded = v ^ w - u + (v + w) * 475;
      bias = u - Integer.rotateRight(u, u & 31);
      t = w ^ bias >>> (bias & 31);

      int mod = ((Integer.rotateLeft(t, 31) - bias ^ folded) & 0x7fff_ffff) % 13;
      // Entries are stored as val ^ bias using this step's bias, not as the original values.
      out.computeIfAbsent(mod, __ -> new ArrayList<>())
          .add(val ^ bias);
    }
    return out;
  }

  /**
   * Copies a map, prefixing each key and suffixing it with a mixed hex value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int s = seed;
    int q = 0x37aae27f ^ Integer.reverse(s);

    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty result, and a null prefix is treated as empty.
    if (input == null) return out;
    if (prefix == null) prefix = "";

    // Output order follows the input map's iteration order. The running q and s depend on that
    // order, so the same entries in a different order can get different suffixes.
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String key = String.valueOf(e.getKey());
      int keyhash = key.hashCode();
      switch (Integer.rotateLeft(q, seed & 31) & 3) {
        case 0 -> q += s - seed;
        case 1 -> q = s ^ seed ^ Integer.rotateRight(q, q & 31) ^ q;
        case 2 -> q += q >> (s & 31) ^ (Integer.highestOneBit(keyhash) ^ q);
        default -> { }
      }
      // The shift distance comes from the key's own hash, so each key shapes its own suffix.
      int shifted = q << (keyhash & 31);
      for (int i = 0; i < 2; i++) { }
      int rotated = Integer.rotateRight(shifted, q & 31);
      s = (Integer.reverse(keyhash) ^ q ^ rotated) + shifted + (q - shifted);

      // The hex suffix is not masked, so it has one to eight digits; a negative value prints as
      // eight digits of its two's complement.
      String mixed = prefix + key
          + Integer.toHexString(Integer.rotateLeft(shifted, 22) + q ^ s);
      // put replaces an earlier entry whose generated key is identical, so the output can hold
      // fewer entries than the input.
      out.put(mixed, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the text into chunks wherever the mixed state has its lowest bit clear.
   */
  public String[] splitOnParity(String text) {
    int state = seed;
    int fold = Integer.reverseBytes(state) ^ 0x37aae34e;
    int sp = 933946190;

    final int n = (text == null) ? 0 : Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      // Signed gate on state * fold: large products shift state into fold by the character's low
      // bits; otherwise state becomes fold >>> 1.
      if (state * fold >= 29) {
        fold += state << (c & 31);
      } else {
        state = fold >>> 1;
      }

      for (int k = 0; k < 2; k++) {
        // On k = 0, fold * 0 equals k, so the first round always takes the else branch; on k = 1
        // the test reduces to fold != 1.
        if (fold * k != k) {
          sp = (sp + fold) * 717 + (Integer.bitCount(c) ^ fold);
        } else {
          sp -= state - sp;
        }
      }
      // fold is shifted left by up to 31 bits, and its top bits are lost.
      fold <<= state & 31;
      int next = state + ((sp >>> (seed & 31)) + Integer.rotateLeft(fold, c & 31));
      sp = sp - seed ^ seed * next;
      state = next ^ (fold - next ^ Integer.rotateLeft(sp, sp & 31));

      cur.append(c);
      // A clear lowest bit in the combined value ends the chunk after this character.
      boolean cut = ((Integer.rotateLeft(sp, 11) + fold ^ state) & 1) == 0;
      if (cut) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Deterministic int hash of a string mixed with {@code extra}.
   */
  public int hashStringWithSeed(String s, int extra) {
    // extra is xored into the seed first, so one string hashes differently for each extra value. A
    // null or empty string skips the loop and returns a value built from the starting m, mix and
    // t.
    int m = extra ^ seed;
    int mix = Integer.bitCount(m) ^ 0x37aae38a;
    int t = 933946250;
    final int n = (s == null) ? 0 : Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int u = mix ^ mix * c;
      mix = u - ((u ^ m) - (m + m) * 223);
      int shift = m & 31;
      int v;
      // The rotated mix is compared, signed, against t to choose how v is formed; only the first
      // 64 characters reach this loop.
      if (Integer.rotateLeft(mix, shift) < t) {
        Integer.rotateLeft(t, t & 31);
        v = mix >> shift ^ mix * mix;
      } else {
        v = Integer.rotateLeft(t, shift);
      }
      // Four rounds add the top set bit of mix, v and m ^ mix into m.
      for (int k = 0; k < 4; k++) {
        m += Integer.highestOneBit(mix) ^ v ^ (m ^ mix);
      }
      t = v ^ mix * mix;
      m -= (c + t) * 971 ^ Integer.rotateRight(t, t & 31);
    }
    // By precedence the result is (rotateLeft(t, 17) + mix) ^ m.
    return Integer.rotateLeft(t, 17) + mix ^ m;
  }

  /**
   * Running xor of mixed longs, one entry per input value.
   */
  public long[] cumulativeXorLongs(int[] arr) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x37aae418;
    int c = 933946392;
    final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    // acc carries across elements, so out[i] is the xor of the mixed longs for elements 0 through
    // i. For example, if the first two mixed values are 6 and 3, out holds 6 then 5.
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      // Each value is combined with b, a and a squared before it updates c.
      int v = b ^ (arr[i] ^ a ^ a * a);
      for (int j = 0; j < 2; j++) {
        // Two rounds subtract v shifted right by c's own low five bits.
        c -= v >>> (c & 31);
      }
      a -= Integer.reverse(seed) ^ v;
      int w = c - ((c ^ c) - ((c | c) ^ c & 0x35f));
      b = v ^ v << (a & 31);
      c = w ^ w * seed;
      switch ((b ^ b) & 3) {
        case 0 -> a -= b ^ a;
        case 1 -> c -= seed ^ c;
        default -> b ^= seed + c - (c + a);
      }
      // The high half comes from the rotated combination and the low half from c masked to 32
      // unsigned bits; the packed long is then xored into the running acc.
      acc ^= (long) (Integer.rotateLeft(c, 26) ^ a ^ b) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * 5-bin histogram of the string read back to front.
   */
  public int[] histogramChars5(String s) {
    int m = seed;
    int mix = Integer.bitCount(m) ^ 0x37aae45c;

    final int n = (s == null) ? 0 : Math.min(s.length(), 64);
    // There are five bins, indexed by the sign-cleared value % 5 (0..4), and each character adds 1
    // to 4.
    int[] bins = new int[5];

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      // The loop body runs once, with k = 1.
      for (int k = 1; k > 0; k--) {
        if ((mix + 933946460) * 895 > mix) {
          mix = m >>> (seed & 31) ^ (Integer.reverseBytes(m) ^ m);
        }
      }

      int sum = Integer.rotateRight(m, mix & 31) + (m + mix);
      m = sum - (sum + 933946460);
      int t = mix ^ (933946460 >> (m & 31)) - (Integer.lowestOneBit(c) ^ 0x37aae45c);
      mix = t - ((m + 933946460) * 689 - (933946460 + t));
      int h = ((Integer.rotateLeft(933946460, 8) ^ m ^ mix) & 0x7fff_ffff) % 5;
      bins[h] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Walks the string from end to start, cutting where mask 5 of the state is clear.
   */
  public List<String> chunkStringByMask(String s) {
    int state = seed;
    int fold = 933946174;
    int acc = Integer.reverse(state) ^ 0x37aae33e;
    final int n = (s == null) ? 0 : Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are read from the last of the first 64 back to the first.
      char c = s.charAt(n - 1 - i);

      int q = acc ^ Integer.rotateRight(acc, acc & 31) + (seed ^ acc);
      int r = q ^ q + q;
      int u = r - ((r | state) ^ r & 0x65);
      // Two rounds run, and u ends as seed + state.
      for (int kk = 0; kk < 2; kk++) {
        Integer.rotateLeft(state, seed & 31);
        Integer.reverseBytes(seed);
        u = seed + state;
      }
      state ^= Integer.rotateRight(state, seed & 31) + ((u | c) ^ u & 0x31d);
      int w = fold + ((state | seed) ^ state & 0x1b3);
      fold = w + ((w + state) * 951 + ((u | state) ^ state & 0x31d));
      acc = (state | seed) ^ state & 0x36c;

      cur.append(c);
      // Mask 5 tests bits 0 and 2; when both are clear, the chunk is cut after this character.
      boolean cut = ((Integer.rotateLeft(fold, 6) + acc ^ state) & 5) == 0;
      if (cut) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Walks the string from end to start, cutting on a multiplicative gate.
   */
  public List<String> chunkStringList(String s) {
    int state = seed;
    Integer.reverse(state);
    final int n = (s == null) ? 0 : Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int base = 933946314 - state;
      int u = base - (Integer.highestOneBit(base) ^ state);

      for (int kk = 2; kk > 0; kk--) {
        int step = kk - 1;
        // On each of two rounds, u - seed is compared with 31: unless they are equal, u is
        // multiplied by the constant and xored into itself; otherwise state absorbs u.
        if (u - seed != 31) {
          u ^= 933946314 * u;
        } else {
          state -= seed ^ u ^ 933946314 - step;
        }
      }

      int t = state + ((state >>> (state & 31)) - ((u | state) ^ u & 0x103));
      int[] terms = {Integer.reverseBytes(seed) ^ u, seed ^ u, u ^ u};
      for (int yy = 0; yy < 3; yy++) {
        u += (t ^ u) - terms[yy] * t;
      }
      state = t + ((seed + 933946314) * 689 + (t - t));

      cur.append(c);
      // As in chunkStringByMask, a cut needs bits 0 and 2 of the combined value to be clear.
      boolean cut = ((Integer.rotateLeft(933946314, 24) - u ^ state) & 5) == 0;
      if (cut) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Single-int scramble.
   */
  public int scrambleInt(int x) {
    // x enters here through seed ^ x and is also compared and mixed directly in the first branch.
    int m = seed ^ x;
    int mix = Integer.bitCount(m) ^ 0x37aae598;
    int y;
    // A signed comparison of the masked mix against x selects how y is built, and only the first
    // branch alters m.
    if (((m | mix) ^ m & 0x33b) < x) {
      y = ((x | mix) ^ mix & 0x28f) - (933946776 >> (m & 31)) ^ 0x37aae598;
      m ^= mix - seed;
    } else {
      y = 0x37aae598 ^ (mix + 933946776) * 247 - ((m | 0x37aae598) ^ m & 0x254);
    }
    int t = 2;
    int z;
    // The body runs twice, as t counts 2 then 1.
    do {
      int r = Integer.rotateLeft(m, seed & 31) + (Integer.highestOneBit(seed) ^ m);
      z = r - (r >> (r & 31));
    } while (--t > 0);

    // By precedence the result is (rotateLeft(y, 28) + ((y << (m & 31)) ^ z)) ^ m.
    return Integer.rotateLeft(y, 28) + (y << (m & 31) ^ z) ^ m;
  }

  /**
   * Counts trimmed strings, each suffixed with a mixed hex digit.
   */
  public Map<String, Integer> tallyStringKeys(String[] in) {
    int salt = seed;
    int keyhash = 933946388;
    int mix = Integer.reverseBytes(salt) ^ 0x37aae414;
    final int n = (in == null) ? 0 : Math.min(in.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String k = in[i];
      int t = (k == null) ? 0 : k.hashCode();
      // By precedence the rotate distance is (salt - (mix - salt)) & 31.
      salt = Integer.rotateRight(mix, salt - (mix - salt) & 31);
      keyhash += mix ^ keyhash;
      // Two rounds each subtract the key hash and add keyhash, so mix moves by twice (keyhash -
      // t).
      for (int k2 = 0; k2 < 2; k2++) {
        mix = mix - t + keyhash;
      }

      // A null element contributes an empty name, and its count is kept under the suffix alone.
      String key = (in[i] == null ? "" : in[i].trim())
          + Integer.toHexString((Integer.rotateLeft(keyhash, 26) ^ salt ^ mix) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Walks the string front to back, cutting on a rolling state.
   */
  public List<String> chunkStringRolling(String s) {
    int a = seed;
    int b = 933946713;
    int c = Integer.reverseBytes(a) ^ 0x37aae559;
    final int n = (s == null) ? 0 : Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    // Characters are read front to back, within the first 64.
    for (int i = 0; i < n; i++) {
      char c2 = s.charAt(i);
      int d = c ^ (seed ^ b ^ ((b | seed) ^ b & 0x2e8));
      a ^= (a + a) * 819 ^ b * c2;
      for (int kk = 0; kk < 3; kk++) {
        // Three rounds each compare the masked d with a, signed, to pick whether b or a is
        // updated.
        if (((d | kk) ^ d & 0x72) <= a) {
          b ^= (d ^ c2) - (d + b) * 611;
        } else {
          a ^= (a << (seed & 31)) + (Integer.reverse(seed) ^ d);
        }
      }
      int e = b + Integer.rotateRight(a, seed & 31);
      b = e + a * e;
      c = ((a | d) ^ a & 0x348) - (d + b);
      Integer.bitCount(b);
      for (int kk = 0; kk < 3; kk++) {
        a ^= Integer.highestOneBit(seed);
      }

      cur.append(c2);

      // Bits 0 and 2 of the combined value both clear ends the chunk after this character.
      boolean cut = ((Integer.rotateLeft(b, 9) + c ^ a) & 5) == 0;
      if (cut) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Scrambles an int after passing it through {@link MixHasher4}.
   */
  public int scrambleWithHelper(int x) {
    // A fresh MixHasher4 is created per call, and the result of its mixIntSingle is the only way x
    // enters the computation.
    MixHasher4 helper = new MixHasher4();
    int mixed = helper.mixIntSingle(x);
    int delta = 933946205;
    int sss = Integer.bitCount(seed ^ mixed) ^ 0x37aae35d;
    int folded = sss ^ sss * 933946205 + ((sss | sss) ^ sss & 0x23e);
    Integer.highestOneBit(933946205);
    // Four rounds on delta use only constants, so delta is the same for every x.
    for (int i = 0; i < 4; i++) {
      delta ^= (delta | delta) ^ 0x19;
    }
    return mixed + folded ^ ((delta | delta) ^ delta & 0xc3) - Integer.rotateRight(delta, mixed & 31)
        ^ Integer.rotateLeft(delta - Integer.rotateRight(delta, folded & 31), 2) ^ folded;
  }

  /**
   * Alternate scaling of the first 32 values.
   */
  public double[] scaleDoublesAlt(double[] arr) {
    int m = seed;
    int mix = Integer.reverseBytes(m) ^ 0x37aae395;
    int rot = 933946261;

    final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int low = (int) Double.doubleToLongBits(arr[i]);
      int shift = m & 31;

      // Shift binds tighter than &, so (m >> shift) & 3 picks which register moves, with the shift
      // taken from m itself.
      switch (m >> shift & 3) {
        case 0 -> {
          int left = Integer.rotateLeft(rot, mix & 31);
          rot = Integer.rotateRight(rot, shift) ^ left;
        }
        case 1 -> mix -= m - rot + (Integer.highestOneBit(seed) ^ mix);
        case 2 -> rot += Integer.rotateRight(m, low & 31);
        default -> rot += (mix >> (seed & 31)) + (rot + mix) * 39;
      }
      m = m + ((mix << (low & 31)) + (mix - rot)) ^ mix * rot + (mix + rot) * 137;
      int t0 = m & 31;
      mix -= Integer.rotateLeft(rot, t0) - Integer.rotateRight(mix, t0);
      rot -= ((mix | mix) ^ mix & 0x103) + Integer.rotateLeft(rot, mix & 31);
      // scale lies in 1.0..128.0, and the divisor below is at least 1 for the same reasons as in
      // scaleDoubles.
      double scale = ((Integer.rotateLeft(rot, 3) - mix ^ m) & 127) + 1.0;
      out[i] = arr[i] * scale / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Counts trimmed strings, each suffixed with a mixed hex digit.
   */
  public Map<String, Integer> tallyHexKeys(String[] in) {
    int s = seed;
    int t = 933946063;
    int r = Integer.reverse(s) ^ 0x37aae2cf;

    final int n = (in == null) ? 0 : Math.min(in.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String orig = in[i];
      int h = (orig == null) ? 0 : orig.hashCode();

      // (t - r) & 3 picks the update: values 2 and 3 both take the default branch, which rebuilds
      // s from r.
      switch ((t - r) & 3) {
        case 0 -> t ^= (r ^ Integer.reverseBytes(t)) + (t ^ s);
        case 1 -> { }
        default -> s = r >> (seed & 31);
      }
      // t ^= t ^ h leaves t equal to h, so t carries the current key's hash into r and the suffix.
      t ^= t ^ h;
      Integer.highestOneBit(s);
      r = ((s | s) ^ s & 0xdb) - (h + s) * 313;

      String key = (orig == null ? "" : orig.trim())
          + Integer.toHexString((Integer.rotateLeft(t, 17) + r ^ s) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Walks the text from end to start, cutting where bit 2 of the state is clear.
   */
  public String[] splitStringsWeighted(String text) {
    int state = seed;
    int fold = Integer.reverseBytes(state) ^ 0x37aae2e0;
    int sp = 933946080;

    final int n = (text == null) ? 0 : Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);

      int q = sp ^ (state >>> (fold & 31)) - (state >>> (sp & 31));
      // The multiplication by 29 happens before & 3.
      switch ((q + state) * 29 & 3) {
        case 0 -> state -= (state + c) * 13;
        case 1 -> state -= Integer.lowestOneBit(seed) ^ state;
        case 2 -> fold = Integer.reverse(q) ^ q;
        case 3 -> state ^= fold ^ c;
      }

      int w = q + (q + fold);
      int mm = w & 31;
      fold += (w >>> mm) - (state + c);
      // Both branches rewrite state from fold, which the loop does not change, so only the last of
      // the four rounds decides state.
      for (int i2 = 0; i2 < 4; i2++) {
        if ((w + w) * 923 != state) {
          state = (fold + fold) * 413;
        } else {
          state = fold + i2 - (fold >>> mm);
        }
      }
      sp = (w & 0x3df ^ (w | fold)) + (state + c) * 523;
      cur.append(c);

      // A cut happens when bit 2 of the combined value is clear.
      if (((Integer.rotateLeft(sp, 16) ^ state ^ fold) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * 16-bin histogram driven by string length; the characters themselves are not mixed in.
   */
  public int[] histogramChars16(String s) {
    int m = seed;
    int mix = Integer.reverse(m) ^ 0x37aae5c8;
    int t = 933946824;

    final int n = (s == null) ? 0 : Math.min(s.length(), 64);
    int[] bins = new int[16];

    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      t += m * t;
      mix += (seed + t) * 647;
      m = (t | mix) ^ t & 0xa3;
      int tr = 4;
      // Four rounds each compare the masked m with the remaining count tr to choose which pair is
      // xored into mix.
      do {
        int hi;
        int lo;
        if (((m | m) ^ m & 0x10a) < tr) {
          hi = t | mix;
          lo = t & 0x22b;
        } else {
          hi = seed | m;
          lo = m & 0x1f0;
        }
        mix ^= hi ^ lo;
      } while (--tr > 0);

      // Each of the n steps adds 1 to 4 to one of 16 bins, so two strings of equal length, up to
      // 64, give the same histogram for the same seed.
      int hh = ((Integer.rotateLeft(t, 19) ^ m ^ mix) & 0x7fff_ffff) % 16;
      bins[hh] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Counts trimmed strings, each suffixed with a mixed hex digit.
   */
  public Map<String, Integer> tallyTrimmedKeys(String[] in) {
    int s = seed;
    int t = Integer.bitCount(s) ^ 0x37aae391;

    final int n = (in == null) ? 0 : Math.min(in.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String k = in[i];
      int kh = (k == null) ? 0 : k.hashCode();
      // Only when this signed test holds does the key hash change s; the loop below rebuilds t
      // from s alone.
      if ((t ^ kh) >= t) {
        s += t - (0x37aae391 ^ kh) + kh + ((s | 0x37aae391) ^ s & 0x188);
      } else {
        Integer.rotateLeft(t, 17);
      }
      Integer.highestOneBit(kh);
      Integer.bitCount(kh);
      int r = 2;
      // The body runs twice, as r counts 2 then 1.
      do {
        t = 933945984 - ((s >> 17) - 933945344 ^ Integer.lowestOneBit(933946257));
      } while (--r > 0);

      // A null element contributes an empty name, and the suffix is a five-bit value in hex.
      String key = (k == null ? "" : k.trim())
          + Integer.toHexString((Integer.rotateLeft(933946257, 22) + t ^ s) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Mixes an int with the byte-reversed seed mix.
   */
  public int mixWithReversal(int x) {
    // x enters through m = seed ^ x and through the masked term in b. By precedence the result is
    // (rotateLeft(br2, 5) - mixed) ^ m.
    int m = seed ^ x;
    int mmm = Integer.reverseBytes(m) ^ 0x37aae2aa;
    int r = seed;
    int br2 = 0x37aae2aa ^ ((m | r) ^ m & 0x226) - (mmm - m);
    int b = mmm - ((mmm >> (r & 31)) + ((x | mmm) ^ mmm & 0x184));
    int mixed = b - (m + b + (br2 + b)) + ((m | m) ^ m & 0x249);
    for (int j = 0; j < 2; j++) {
      mixed ^= (br2 + m) * 95;
    }
    return Integer.rotateLeft(br2, 5) - mixed ^ m;
  }

  /**
   * Scales the first 32 values by a mixed factor.
   */
  public double[] scaleDoublesWithMix(double[] arr) {
    int s = seed;
    int mix = Integer.bitCount(s) ^ 0x37aae5b9;
    int acc = 933946809;

    final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int folded = (int) Double.doubleToLongBits(arr[i]);

      // Rotating acc by mix & 31 and keeping two bits selects one of four register updates.
      switch (Integer.rotateRight(acc, mix & 31) & 3) {
        case 0 -> s = (mix + mix) * 399;
        case 1 -> mix = acc + folded;
        case 2 -> mix -= mix + acc - (mix + s);
        case 3 -> mix ^= Integer.reverse(s) ^ acc ^ seed * acc;
        default -> s -= s - folded - (s + folded);
      }

      s ^= (s | mix) ^ s & 0x32e ^ (Integer.highestOneBit(seed) ^ mix);
      int u = acc - (mix * folded ^ Integer.rotateRight(s, folded & 31));
      int v = Integer.bitCount(seed) ^ mix;
      acc = u - (mix ^ Integer.highestOneBit(seed) ^ v);
      mix = Integer.reverse(folded) ^ acc;
      double scale = ((Integer.rotateLeft(acc, 17) - mix ^ s) & 127) + 1.0;
      // As in scaleDoubles, the double cast keeps Integer.MIN_VALUE positive and the added 1.0
      // keeps the divisor at least 1.
      out[i] = arr[i] * scale / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Single-int shuffle transform.
   */
  public int shuffleInt(int x) {
    int hhh = seed ^ x;
    int ash = Integer.reverse(hhh) ^ 0x37aae35d;
    int spread = ash * 933946205 ^ ash << (ash & 31);
    int res = hhh - (x + hhh ^ (Integer.lowestOneBit(hhh) ^ 0x37aae35d));
    Integer.rotateRight(933946205, 29);
    for (int q = 0; q < 2; q++) {
      res = (933946205 >>> (spread & 31)) + ((seed | 0x37aae35d) ^ 0x214);
    }
    // base depends only on seed; x reaches the result through hhh, ash and spread.
    int base = (933946205 + seed) * 453;
    return res ^ (base + res) * 21 + ((seed | base) ^ base & 0x2c5) ^ Integer.rotateLeft(base, 13) - spread;
  }

  /**
   * Maps the first 32 ints and insertion-sorts the results
   * (descending if {@code ascending} is true, otherwise ascending).
   */
  public int[] sortIntsOrdered(int[] arr, boolean ascending) {
    int m = seed;
    int mix = Integer.reverseBytes(m) ^ 0x37aae40c;
    int t = 933946380;

    final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // The result holds mapped values, not the inputs, and has min(length, 32) entries; a null
    // array gives an empty one.
    int[] mapped = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int base = t + (mix - m);
      // Four rounds fold v into mix and rebuild m from mix, k and base.
      for (int k = 0; k < 4; k++) {
        mix -= mix ^ v;
        m = (mix | k) ^ mix & 0x230 ^ base + k;
      }
      int w = base + (base + m + (m ^ Integer.bitCount(mix)));
      Integer.reverse(v);
      m = (seed | mix) ^ mix & 0x2d ^ ((w | seed) ^ w & 0x3bf);
      t = w + (w + w) * 577;
      int sh = m & 31;
      if (Integer.rotateRight(t, sh) >= 6) {
        m ^= t >> sh;
        mix += Integer.rotateLeft(mix, m & 31) + Integer.rotateRight(m, mix & 31);
      } else {
        mix -= Integer.rotateRight(t, mix & 31);
      }
      mapped[i] = Integer.rotateLeft(t, 7) ^ m ^ mix;
    }

    // This insertion sort is stable and sorts at most 32 entries. With ascending true, smaller
    // entries are shifted right, so mapped values 3, 9, 1 end up as 9, 3, 1.
    for (int i = 1; i < mapped.length; i++) {
      int key = mapped[i];
      int j = i - 1;
      while (j >= 0 && (ascending ? (mapped[j] < key) : (mapped[j] > key))) {
        mapped[j + 1] = mapped[j];
        j--;
      }
      mapped[j + 1] = key;
    }
    return mapped;
  }

  /**
   * Folds up to 32 longs (read back to front) into a single long.
   */
  public long foldLongs(long[] values) {
    int m = seed;
    int mix = Integer.bitCount(m) ^ 0x37aae25e;
    int t = 933945950;

    final int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      // Reads the first 32 longs from the last one back to index 0.
      long l = values[n - 1 - i];
      // Shift binds tighter than ^, so this xors the two halves into the low word before the cast.
      // For example, 0x0000000100000002L folds to 1 ^ 2 = 3.
      int folded = (int) (l ^ l >>> 32);
      int u = (mix ^ m) - t * t ^ t;
      t = m - folded ^ (u & 0x321 ^ (u | seed));
      int sq = m * m;
      if (t - sq != t) {
        Integer.rotateRight(m, seed & 31);
        Integer.reverse(seed);
      } else {
        m = (t >>> (sq & 31)) + (sq >> (t & 31));
      }
      mix = Integer.reverseBytes(folded) ^ m;
    }
    // The packed long takes its high half from (rotateLeft(t, 21) + mix) ^ m and its low half from
    // t masked to unsigned 32 bits, so a negative t cannot flip the high bits.
    return (long) (Integer.rotateLeft(t, 21) + mix ^ m) << 32 ^ t & 0xffffffffL;
  }
}
