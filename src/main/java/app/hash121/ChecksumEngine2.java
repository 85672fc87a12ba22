/*
 * Deterministic mixing routines that turn arrays, strings, maps, byte buffers, 2-D grids and
 * single integers into scrambled values, split points, bucket assignments, match indices or 32-
 * and 64-bit digests. Each method seeds local registers from the public field state, often
 * alongside a per-method constant. It then walks at most a fixed prefix of its input: 32 elements,
 * 64 characters, or a 16x16 block of a grid. No method writes back to state, so calls may come in
 * any order, and the same state and input always give the same result. Most 64-bit results put a
 * mixed 32-bit word in the high half and XOR in the low 32 bits of a register. Only mixWithRemote
 * reaches another class, feeding a fresh HashMixer7's mixValue result into its mix.
 */
package app.hash121;

import app.hash19.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances hold no per-call memory; the only thing linking calls is the state field, which
 * callers may reassign to change every later result.
 */
public final class ChecksumEngine2 {
  /**
   * Read at the start of every method and inside many loop steps; nothing in this class assigns it
   * after construction.
   */
  public int state;
  public final long salt;

  /**
   * Fixed starting values, so any two fresh instances produce identical outputs for identical
   * inputs.
   */
  public ChecksumEngine2() {
    this.state = 285609;
    this.salt = 335378923L;
  }

  /**
   * Returns a new array holding at most the first 32 inputs, each multiplied by a factor in 1..128
   * and divided by |b|+1. The registers x, a and b carry over from element to element, so equal
   * doubles at different positions can scale differently. A null input gives an empty array.
   */
  public double[] scaleDoubles(double[] in) {
    int x = state;
    int a = 335379755;
    int b = Integer.reverseBytes(x) ^ 0x13fd7d2b;
    // A null input and an empty input both give n = 0, so the loop is skipped and an empty array
    // is returned.
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern; for example 1.0 has an
      // all-zero low word, so it yields z = 0.
      int z = (int) Double.doubleToLongBits(in[i]);
      Integer.lowestOneBit(z);
      Integer.rotateRight(b, x & 0x1f);

      for (int j = 0; j < 4; j++) {
        a ^= (Integer.bitCount(x) ^ x) - (a + a);
      }

      // Addition binds tighter than XOR here, so this is (x + a) ^ rotateRight(a, b & 31).
      x = x + a ^ Integer.rotateRight(a, b & 0x1f);
      // When z is 0 (as for 1.0), x * z == z holds whatever x is, so such inputs always take this
      // branch.
      if (x * z == z) {
        int p = x + b;
        int q = a + (p * 399 + (a >> (z & 0x1f)));
        a = q - (q * z + p);
      } else {
        b -= Integer.reverse(a) ^ a ^ (Integer.reverseBytes(x) ^ b);
      }

      int t = a + (x >>> (a & 0x1f));
      int u = b - this.state * x;
      a = t ^ (z ^ t);
      b = u - Integer.rotateRight(u, u & 0x1f);

      // The masked term lies in 0..127, so the numerator factor is 1..128. The absolute value is
      // taken after widening to double, so b = Integer.MIN_VALUE gives a positive divisor, and the
      // +1.0 keeps the divisor at least 1.
      out[i] = in[i] * (((Integer.rotateLeft(a, 20) - b ^ x) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }

    return out;
  }

  /**
   * Same shape as scaleDoubles, with a different update sequence. At most 32 elements are scaled
   * by a factor in 1..128 over |b|+1, and null gives an empty array.
   */
  public double[] transformDoubles(double[] in) {
    int x = state;
    int a = 335379383;
    int b = Integer.reverse(x) ^ 0x13fd7bb7;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int z = (int) Double.doubleToLongBits(in[i]);
      // x folds in a rotation of itself by the low five bits of state, so a different state
      // changes x from the first element on.
      x ^= Integer.rotateRight(a, x & 0x1f) ^ Integer.rotateRight(x, this.state & 0x1f);

      int t = a - (b * z - (a - z));
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateLeft(x, b & 0x1f) <= t) {
          // Parsed as (x | t) ^ (x & 0x34e), because & binds tighter than ^.
          t += (x | t) ^ x & 0x34e;
        } else {
          b += Integer.rotateLeft(t, t & 0x1f);
        }
      }

      // x - x is zero, so from here a is 0. The test below compares x alone against 31, and the
      // rotated-a term in the output contributes 0.
      a = x - x;
      if ((a ^ x) < 31) {
        b += Integer.reverseBytes(z) ^ x;
        x -= x + a - z * x;
      } else {
        b = Integer.rotateRight(x, b & 0x1f);
      }

      // With a at 0, the factor reduces to ((b ^ x) & 0x7f) + 1.
      out[i] = in[i] * (((Integer.rotateLeft(a, 18) + b ^ x) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }

    return out;
  }

  /**
   * Does not reorder the input values. It derives one mixed int per element from the first 32
   * inputs, then insertion-sorts those derived values ascending, or descending when the flag is
   * set. A null input gives an empty array.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int x = state;
    int a = 335379354;
    int b = Integer.reverseBytes(x) ^ 0x13fd7b9a;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int z = input[i];
      b ^= b << (this.state & 0x1f);
      // (x | x) ^ (x & 0xf) is x with its low four bits cleared, so the branch fires only when b
      // equals that value.
      if (((x | x) ^ x & 0xf) == b) {
        int t = a + (b + b);
        a = t + (Integer.lowestOneBit(z) ^ t);
      } else {
        b -= a + z ^ (b ^ a);
      }

      // Parsed as (x >> (z & 31)) ^ rotateLeft(b, b & 31); the arithmetic shift keeps x's sign
      // bit.
      x = x >> (z & 0x1f) ^ Integer.rotateLeft(b, b & 0x1f);
      a -= (z | x) ^ x & 0x150 ^ x + b;

      out[i] = Integer.rotateLeft(a, 6) ^ x ^ b;
    }

    // Insertion sort, quadratic but bounded by n <= 32. For example, derived {5, 2, 9} becomes {2,
    // 5, 9}, or {9, 5, 2} when descending. The strict comparisons leave equal values in their
    // original order.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Produces one mixed int per input element, for at most 32 elements. After each element, a
   * switch on two bits of b ^ state picks one of four register updates. Results depend on every
   * earlier element through x, a and b.
   */
  public int[] transformInts(int[] in) {
    int x = state;
    int a = 335379298;
    int b = Integer.bitCount(x) ^ 0x13fd7b62;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int z = in[i];
      // Parsed as (reverseBytes(x) ^ a) - ((a | z) ^ (a & 0xf2)).
      x ^= (Integer.reverseBytes(x) ^ a) - ((a | z) ^ a & 0xf2);
      b = b + (a - z - (x + b)) ^ (z + a) * 463;
      int st = this.state;

      // Masking with 3 gives 0..3, so cases 0 to 2 handle the first three values and default
      // handles 3.
      int c = (b ^ st) & 3;
      switch (c) {
        case 0: a += ((st | x) ^ x & 0x2c9) + (a - b); break;
        // a ^ a is 0, so this adds only the rotation of b.
        case 1: x += Integer.rotateLeft(b, a & 0x1f) + (a ^ a); break;
        case 2: a ^= st + b; break;
        default: x += (b ^ b) - Integer.rotateRight(a, b & 0x1f); break;
      }

      // Parsed as ((rotateLeft(a, 23) - b) ^ x).
      out[i] = Integer.rotateLeft(a, 23) - b ^ x;
    }

    return out;
  }

  /**
   * Splits the first up-to-64 characters into pieces, walking them from the last index toward the
   * first. Each piece therefore holds characters in reverse order, and joining all pieces gives
   * the reversed prefix. For example, "abc" rejoins as "cba". A null or empty string gives an
   * empty array.
   */
  public String[] splitWords(String s) {
    int x = state;
    int a = 335379337;
    int b = Integer.bitCount(x) ^ 0x13fd7b89;
    String safe = (s == null) ? "" : s;
    int len = Math.min(safe.length(), 64);
    ArrayList<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      // Index len-1-i reverses the capped prefix; it does not select the last 64 characters of a
      // longer string.
      char ch = safe.charAt(len - 1 - i);
      int t = x + (this.state + b);
      int sh = b & 0x1f;

      for (int j = 0; j < 2; j++) {
        // a ^ a is 0, so each pass computes a = a * (b + 1) with wrapping overflow.
        a += b * a - (a ^ a);
      }

      b += (b >>> sh) + (t + b);
      int mixed = t & 0x21a ^ (t | b);
      a = Integer.rotateRight(b, a & 0x1f) + (mixed ^ a);

      for (int j = 0; j < 2; j++) {
        if (b * b != 20) {
          b ^= b >> (this.state & 0x1f);
        } else {
          b = (b + mixed) * 655;
        }
      }

      x = mixed + ((a + a) * 193 - Integer.rotateRight(b, a & 0x1f));

      cur.append(ch);
      // Mask 5 tests bits 0 and 2; the current piece ends after this character when both are
      // clear.
      if (((Integer.rotateLeft(a, 17) + b ^ x) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the trailing characters so none are lost; every returned piece is non-empty.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Splits the first up-to-64 characters in forward order. Only b carries from one character to
   * the next; mixed and c are rebuilt from b and the character each time.
   */
  public String[] splitTokens(String s) {
    int b = Integer.reverse(state) ^ 0x13fd7db2;
    String safe = (s == null) ? "" : s;
    int len = Math.min(safe.length(), 64);
    ArrayList<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = safe.charAt(i);
      int mixed = ((0x13fd7db2 | b) ^ 0x1a0) + (this.state + 335379890) * 689;
      // The char widens to int, so b * ch is an ordinary wrapping int multiply by the code unit.
      int c = b - b * ch;

      for (int j = 0; j < 3; j++) {
        if (c * c == 10) {
          c ^= 335379890 * ch ^ (Integer.reverse(335379890) ^ 0x13fd7db2);
        } else {
          mixed += c ^ mixed ^ (335379890 + c) * 753;
        }
      }

      // Subtraction binds before XOR: c ^ (335379890 - ch).
      b = c ^ 335379890 - ch;
      cur.append(ch);

      // The rotated constant is the same on every iteration, so the split test varies only with b
      // and mixed.
      if (((Integer.rotateLeft(335379890, 12) - b ^ mixed) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * The salt parameter hides the field of the same name. Hashing starts from salt ^ state and
   * walks the first up-to-64 characters from the last index down to 0. For an empty or null string
   * the loop does not run, and the result depends only on salt and state.
   */
  public int hashString(String s, int salt) {
    int x = salt ^ state;
    int a = Integer.reverseBytes(x) ^ 0x13fd7a34;
    String safe = (s == null) ? "" : s;
    int len = Math.min(safe.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = safe.charAt(len - 1 - i);
      // a >> 20 keeps the sign, and XOR binds after the shift, so this is x + ((a >> 20) ^ 0x13f).
      int t = x + (a >> 20 ^ 0x13f);
      int mixed = t * 335378996 - (335378996 + t);
      // reverseBytes moves the char's 16 bits into the upper two bytes before they are mixed in.
      x = t ^ Integer.rotateRight(mixed, t & 0x1f) + (mixed ^ Integer.reverseBytes(ch));
      // a is replaced, not accumulated, on each step, so its final value depends on the last x.
      a = this.state + x;
    }

    return Integer.rotateLeft(335378996, 29) ^ x ^ a;
  }

  /**
   * Copies entries into a LinkedHashMap that keeps the source iteration order. Each new key is
   * prefix + original key + a hex suffix from the evolving registers, so suffixes depend on entry
   * order. A null map gives an empty map, a null prefix counts as "", and a later entry whose new
   * key collides overwrites the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int x = state;
    int a = 335379576;
    int b = Integer.reverseBytes(x) ^ 0x13fd7c78;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    prefix = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key or value into the text "null" rather than throwing.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      int t = x + (b ^ h) + (a >> (a & 0x1f));
      a -= b * a;
      int st = this.state;
      b ^= a + st;
      // The key's hashCode steers which update x receives, so different keys push the registers
      // down different paths.
      if (t + b > h) {
        x = t - h * b;
        b += (b | st) ^ b & 0x24f ^ (Integer.highestOneBit(x) ^ x);
      } else {
        x = t ^ ((a | t) ^ a & 0x7f);
      }

      // toHexString gives 1 to 8 lowercase digits with no leading zeros; negative ints appear as
      // their 8-digit two's-complement form.
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(a, 23) ^ x ^ b);
      out.put(nk, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Assigns each of the first 32 values to one of 8 buckets. The lists store z ^ b, not the
   * original value. The LinkedHashMap lists buckets in order of first use, and buckets that
   * receive nothing are absent.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] data) {
    int x = state;
    int a = 335379108;
    int b = Integer.bitCount(x) ^ 0x13fd7aa4;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int z = data[i];
      x ^= (a + a) * 427;
      int t = b - b * b;

      int sh = z & 0x1f;
      int u = a ^ (x << sh) - (Integer.reverse(t) ^ x);
      // The loop body runs exactly once.
      for (int j = 0; j < 1; j++) {
        if ((u + x) * 61 <= t) {
          x *= u;
        } else {
          u = (u + t) * 103;
        }
      }

      b = t ^ x;
      a = u + (u >> sh ^ (u + b) * 905);

      // Clearing the sign bit before % 8 keeps the bucket in 0..7; a negative dividend would give
      // a negative remainder.
      int bucket = ((Integer.rotateLeft(a, 11) + b ^ x) & 0x7fffffff) % 8;
      out.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(z ^ b);
    }

    return out;
  }

  /**
   * Like splitWords, this walks the capped prefix from its end backward, so each chunk's
   * characters are in reverse order. A chunk ends whenever bit 0 of the test word is clear. The
   * result is a mutable ArrayList, and a null string gives an empty list.
   */
  public List<String> chunkString(String s) {
    int x = state;
    int b = Integer.bitCount(x) ^ 0x13fd7c94;
    String safe = (s == null) ? "" : s;
    int len = Math.min(safe.length(), 64);
    ArrayList<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = safe.charAt(len - 1 - i);
      // Both routes are computed from the current x before the loop, and each pass overwrites x.
      // Only the second route, x * b, decides x after the loop.
      int[] routes = { Integer.rotateLeft(x, 20), x * b };

      for (int r = 0; r < routes.length; r++) {
        x = 335379604 - routes[r] ^ Integer.rotateRight(335379604, 20);
      }

      int t = b - (x + ch - Integer.rotateLeft(x, b & 0x1f));
      // (x | x) ^ (x & 0xd0) is x with bits 0xd0 cleared.
      x ^= (x | x) ^ x & 0xd0 ^ (Integer.reverseBytes(this.state) ^ t);
      // (t - t) is 0, so the inner term is t - x and b becomes 2t - x.
      b = t + (t - t ^ t - x);

      cur.append(ch);
      if (((Integer.rotateLeft(335379604, 29) + b ^ x) & 1) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Counts the first 32 strings under mixed keys. Each key is the trimmed string (null becomes "")
   * followed by one or two hex digits from a 5-bit value. The same text can land under different
   * keys at different positions. Mixing uses the untrimmed hashCode, so " a" and "a" steer the
   * registers differently.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int x = state;
    int a = 335379091;
    int b = Integer.bitCount(x) ^ 0x13fd7a93;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element contributes hash 0 instead of throwing.
      int h = (s == null) ? 0 : s.hashCode();

      int sum = a + x;
      int mixed = x ^ Integer.highestOneBit(b) ^ sum;
      int w = (b ^ b) - Integer.rotateLeft(b, h & 0x1f);
      b ^= mixed + h;
      a = w - (b + h);
      Integer.lowestOneBit(h);

      for (int r = 0; r < 2; r++) {
        int sh = b & 0x1f;
        b ^= (b >> sh) + Integer.rotateLeft(mixed, sh);
      }

      int tries = 1;
      // tries is 1, so this block runs once per element.
      for (int t = 0; t < tries; t++) {
        a -= (Integer.reverse(mixed) ^ a) + (b << (mixed & 0x1f));
        b = Integer.rotateLeft(b, this.state & 0x1f);
      }

      x = mixed ^ (this.state ^ b);

      String raw = arr[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(a, 7) ^ x ^ b) & 0x1f);
      // A first sighting stores 1; a repeat key increments its existing count.
      int c = (out.getOrDefault(key, 0) + 1);
      out.put(key, c);
    }

    return out;
  }

  /**
   * Spreads the first 32 values over buckets 0..2, storing z ^ a. The TreeMap iterates buckets in
   * ascending order, and buckets that receive nothing are absent.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] input) {
    int[] data = input;
    int x = state;
    int a = 0x13fd7b3d ^ Integer.reverse(x);
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int z = data[i];
      int t = x ^ a;

      // k runs 3, 2, 1, 0, and the branch test depends on k.
      for (int k = 3; k >= 0; k--) {
        if ((x ^ k) <= k) {
          a += Integer.highestOneBit(this.state) ^ x;
        } else {
          x = x + x ^ x - a;
        }
      }

      a ^= a + t + (t - z);
      int h;
      // (t ^ x) == t holds exactly when x is 0.
      if ((t ^ x) == t) {
        // (t ^ t) is 0, and x is 0 on this path, so u = t + z.
        int u = t - ((t ^ t) + (x - z));
        h = u + (u >> (z & 0x1f));
      } else {
        h = t - (a + a) * 423;
      }

      // The sign bit is cleared before % 3, so the bucket is always 0, 1 or 2.
      int bucket = ((Integer.rotateLeft(h ^ (a ^ x) - (this.state + x), 25) - a ^ x) & 0x7fffffff) % 3;
      out.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(z ^ a);
    }

    return out;
  }

  /**
   * Returns a running XOR of per-element 64-bit words, so out[i] combines every word up to i.
   * Because XOR is its own inverse, out[i] ^ out[i-1] recovers word i. A null input gives an empty
   * array.
   */
  public long[] cumulativeLongs(int[] data) {
    int x = state;
    int a = 335379485;
    int b = Integer.reverseBytes(x) ^ 0x13fd7c1d;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long run = 0L;

    for (int i = 0; i < n; i++) {
      int z = data[i];
      // Two passes, with k = 1 then k = 0; k feeds the else branch.
      for (int k = 1; k >= 0; k--) {
        if (b >>> (b & 0x1f) < a) {
          a += (x & 0xec ^ (x | a)) + (x - this.state);
        } else {
          b += a + k;
        }
      }

      int t = x + (Integer.highestOneBit(this.state) ^ x);
      a = t - z;

      for (int j = 0; j < 2; j++) {
        t += Integer.rotateRight(a, this.state & 0x1f);
      }

      x = t - (Integer.rotateRight(b, t & 0x1f) - (this.state + t));

      // Shift binds before XOR, and & before XOR. The mixed int fills the high half and a's low 32
      // bits, zero-extended, fill the low half.
      run ^= (long) (Integer.rotateLeft(a, 5) - b ^ x) << 32 ^ a & 0xffffffffL;
      out[i] = run;
    }

    return out;
  }

  /**
   * Folds up to 32 longs into one 64-bit digest. An empty or null input skips the loop and returns
   * a value fixed by state alone.
   */
  public long foldLongs(long[] in) {
    int x = state;
    int a = 335379648;
    int b = Integer.reverse(x) ^ 0x13fd7cc0;
    int n = (in == null) ? 0 : Math.min(in.length, 32);

    for (int i = 0; i < n; i++) {
      long lw = in[i];
      // XORs the high and low halves, so 0x0000000100000002 folds to 1 ^ 2 = 3.
      int z = (int) (lw ^ lw >>> 32);
      int t = a + (Integer.reverse(this.state) ^ x ^ ((x | x) ^ x & 0x228));
      x += z;
      int u = b + (b >>> (b & 0x1f));
      a = t - (t << (u & 0x1f) ^ (u + t) * 653);

      for (int j = 0; j < 2; j++) {
        if ((a ^ x) >= a) {
          x *= a;
        }
      }

      b = this.state * x ^ Integer.rotateRight(x, z & 0x1f);

      // Multiplication binds before &, so this is ((state + a) * 563) & 3, giving 0..3; default
      // handles 3.
      int c = (this.state + a) * 563 & 3;
      switch (c) {
        case 0: a += x >>> (b & 0x1f); break;
        case 1: a = (b ^ a) + (a ^ x); break;
        case 2: x += (x >>> (a & 0x1f)) - (a - x); break;
        default: x ^= Integer.reverseBytes(x) ^ a; break;
      }
    }

    return (long) (Integer.rotateLeft(a, 7) - b ^ x) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 where a derived value equals target, or -1 if there
   * is none. data[i] is never compared with target directly; it only feeds the mix through v.
   * target also seeds x, so the derived sequence changes with the target.
   */
  public int findIndex(int[] data, int target) {
    int x = state ^ target;
    int a = 335379046;
    int b = Integer.reverse(x) ^ 0x13fd7a66;
    int n = (data == null) ? 0 : Math.min(data.length, 32);

    int foundIdx = -1;

    for (int i = 0; i < n; i++) {
      int v = data[i];

      for (int j = 0; j < 3; j++) {
        if (((b | b) ^ b & 0x3dd) > a) {
          a += b + v;
        } else {
          b ^= (Integer.reverseBytes(a) ^ a) + a * x;
        }
      }

      int t = a - (x + b) * 257;
      a = t + ((t | x) ^ t & 0xdf);
      x += x * x + (b ^ x);

      // Each later match overwrites foundIdx, so the last match wins.
      if ((Integer.rotateLeft(a, 29) + b ^ x) == target) foundIdx = i;
    }

    return foundIdx;
  }

  /**
   * Similar search with its own update rules. It returns the last index among the first 32 whose
   * derived value equals target, or -1 for no match or null input.
   */
  public int findLastIndex(int[] data, int target) {
    int x = state ^ target;
    Integer.bitCount(x);
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int a = 335379266;

    int lastIdx = -1;

    for (int i = 0; i < n; i++) {
      int v = data[i];

      // Java uses only the low five bits of an int shift count, so the mask matches the shift's
      // own range.
      int t = a << (a & 0x1f);
      for (int j = 0; j < 2; j++) {
        if ((state + x) * 91 >= t) {
          a += Integer.rotateRight(a, v & 0x1f);
        } else {
          x -= (a + x) * 375 - ((x | a) ^ x & 0x153);
        }
      }

      a = (a ^ x + x ^ Integer.highestOneBit(x)) - (x & 0x316 ^ (x | x));
      // Uses t from before the inner loop, not an updated value.
      x = t * a;

      if ((Integer.rotateLeft(a, 27) + t ^ x) == target) lastIdx = i;
    }

    return lastIdx;
  }

  /**
   * Same output shape as prefixKeys. Here x is reset to state for every entry, while a and b carry
   * across entries, so suffixes still depend on entry order.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int bits = Integer.bitCount(this.state);
    int a = 335379021;
    int b = bits ^ 0x13fd7a4d;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    prefix = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      Integer.lowestOneBit(this.state);
      int x = this.state;

      int t = b * h + (Integer.reverseBytes(x) ^ b ^ b - x);
      b += (b + h) * 17 + Integer.rotateRight(b, a & 0x1f);

      int mixed = t & 0x13f ^ (t | h);
      for (int i = 0; i < 2; i++) {
        // (mixed ^ i) == mixed is true only for i = 0, so the first pass adds b - h and the second
        // adds a rotated right by 1.
        a += (mixed ^ i) == mixed ? b - h : Integer.rotateRight(a, i & 0x1f);
      }

      for (int i = 0; i < 2; i++) {
        if (b - a == mixed) {
          mixed -= (b + h) * 627;
        } else {
          mixed = (this.state ^ b) - (mixed + b);
        }
      }

      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(a, 18) ^ mixed ^ b);
      out.put(nk, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Returns min(64, max(0, n)) longs, with indices visited from take-1 down to 0. A zero or
   * negative n gives an empty list. n also shapes the start through bitCount(state ^ n).
   */
  public List<Long> hashList(int n) {
    int bits = Integer.bitCount(state ^ n);
    int a = 335379016;
    int b = bits ^ 0x13fd7a48;
    List<Long> out = new ArrayList<>();

    int take = Math.min(64, Math.max(0, n));
    for (int i = 0; i < take; i++) {
      int idx = take - 1 - i;
      // Parsed as bitCount(idx) ^ a ^ (a - idx).
      int t = Integer.bitCount(idx) ^ a ^ a - idx;

      for (int j = 0; j < 4; j++) {
        int u = b - ((a + t) * 257 - (b ^ a));
        b = u - (state + a + (t + u) * 527);
      }

      int mixed = b & 0x1f3 ^ (b | t);
      b = mixed - t;
      int c;
      if ((Integer.bitCount(state) ^ t) >= t) {
        int d = mixed + ((state | mixed) ^ mixed & 0x8f);
        c = d + (t * t - (d - idx));
      } else {
        c = mixed - ((mixed + b) * 949 + t * mixed);
      }
      a = c ^ c * b;

      // The high half holds rotateLeft(a, 3) ^ t ^ b and the low half holds a's 32 bits.
      out.add((long) (Integer.rotateLeft(a, 3) ^ t ^ b) << 32 ^ a & 0xffffffffL);
    }

    return out;
  }

  /**
   * Digests up to 16 rows of up to 16 cells each, reading each row from its last capped column
   * back to column 0. Null rows are skipped. A null or empty grid returns the digest of the
   * starting registers.
   */
  public long digestGrid(int[][] grid) {
    int x = state;
    int bits = Integer.bitCount(x);
    int a = 335379841;
    int b = bits ^ 0x13fd7d81;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] rr = grid[r];
      if (rr == null) continue;
      int cols = Math.min(rr.length, 16);

      for (int c = 0; c < cols; c++) {
        // In a 20-wide row only columns 15 down to 0 are read.
        int v = grid[r][cols - 1 - c];

        a -= x >>> (a & 0x1f);
        // Parsed as ((b | x) ^ (b & 0x33e)) ^ (x + a).
        x ^= (b | x) ^ b & 0x33e ^ x + a;
        b = b ^ this.state + b - ((x | x) ^ x & 0x2d1) ^ (v ^ a) + a * x;

        for (int i = 0; i < 4; i++) {
          // Four rounds of self-shifting; each shift count is masked to five bits.
          b += b << (a & 0x1f);
          a ^= (a + a) * 105 ^ a - a;
        }
      }
    }

    return (long) (Integer.rotateLeft(a, 22) + b ^ x) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Same traversal as digestGrid, reading rows right to left within the 16-column cap, with a
   * different cell update.
   */
  public long digestGridSum(int[][] grid) {
    int x = state;
    int a = 335379648;
    int b = Integer.reverse(x) ^ 0x13fd7cc0;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] rr = grid[r];
      if (rr == null) continue;
      int cols = Math.min(rr.length, 16);

      for (int c = 0; c < cols; c++) {
        int v = grid[r][cols - 1 - c];

        int t = (x | x) ^ x & 0x3cd ^ (this.state + x) * 557;
        // a is rebuilt from t on every cell, so its value from the previous cell only decides the
        // shift amount.
        a = t >> (a & 0x1f);
        for (int k = 3; k >= 0; k--) {
          // (a ^ a) is 0, so the first branch runs while a is positive.
          if ((a ^ a) < a) {
            a = a ^ x ^ (a + v) * 293;
          } else {
            t ^= x - k ^ t + t;
          }
        }

        b = t - (a << (t & 0x1f) ^ x - t);
        x += Integer.rotateLeft(a, v & 0x1f) ^ (a ^ b);
      }
    }

    return (long) (Integer.rotateLeft(a, 9) - b ^ x) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Walks the grid left to right. The low half of the result is fixed, because it masks a constant
   * rather than a register, so only the high half varies with x and b.
   */
  public long digestGridMix(int[][] grid) {
    int x = state;
    int b = Integer.bitCount(x) ^ 0x13fd7d96;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] rr = grid[r];
      if (rr == null) continue;
      int cols = Math.min(rr.length, 16);

      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];

        // (b ^ b) is 0, so t = 2x - 335379862.
        int t = x + (x - 335379862 - (b ^ b));
        b = (b + t) * 741;

        for (int i = 0; i < 3; i++) {
          if (t << (t & 0x1f) == 335379862) {
            t ^= (b | 0x13fd7d96) ^ b & 0x326;
          } else {
            // lowestOneBit(state) is the same for the whole call, so this branch always adds the
            // same amount.
            b += Integer.lowestOneBit(this.state) ^ 0x13fd7d96;
          }
        }

        x = t ^ (v ^ b) - (t + t) * 787;
      }
    }

    return (long) (Integer.rotateLeft(335379862, 2) ^ x ^ b) << 32 ^ 335379862 & 0xffffffffL;
  }

  /**
   * Left-to-right grid digest in which a, b and x each feed the next cell.
   */
  public long digestGridXor(int[][] grid) {
    int x = state;
    int a = 335379768;
    int b = Integer.bitCount(x) ^ 0x13fd7d38;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] rr = grid[r];
      if (rr == null) continue;
      int cols = Math.min(rr.length, 16);

      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];

        // Parsed as x ^ (x + a + (x >>> (b & 31))).
        int t = x ^ x + a + (x >>> (b & 0x1f));
        // a -= a + t simplifies to a = -t.
        a -= a + t;
        int u = b - ((b + b) * 873 + (t - v));
        b = u ^ t ^ a - u;

        for (int k = 2; k >= 0; k--) {
          if ((b ^ k) == t) {
            t -= Integer.rotateRight(a, b & 0x1f) - (a + v);
          } else {
            a -= t;
          }
        }

        Integer.reverse(t);
        for (int i = 0; i < 3; i++) {
          b -= Integer.lowestOneBit(a) ^ b;
        }
        // With wrapping arithmetic, x becomes t * (1 - 1778) = -1777 * t.
        x = t - (t + t) * 889;
      }
    }

    return (long) (Integer.rotateLeft(a, 3) - b ^ x) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Left-to-right grid digest in which each cell picks one of four updates by the low two bits of
   * bitCount(state) ^ a.
   */
  public long digestGridFold(int[][] grid) {
    int x = state;
    int a = 335379774;
    int b = Integer.reverse(x) ^ 0x13fd7d3e;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] rr = grid[r];
      if (rr == null) continue;
      int cols = Math.min(rr.length, 16);

      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];

        int twice = x + x;
        int t = a + (((a | v) ^ a & 0x38b) + twice);
        int mix = Integer.reverseBytes(t) ^ x;
        int st = this.state;
        a = t ^ mix + (x + st);

        int stage = (Integer.bitCount(st) ^ a) & 3;
        switch (stage) {
          case 0: a ^= b - this.state; break;
          case 1: a += twice + (this.state + a) * 897; break;
          case 2: b -= Integer.reverse(x) ^ a; break;
          default:
            // a becomes b with bits 0x309 cleared, since b ^ (b & 0x309) removes exactly those
            // bits.
            a = b | b;
            a ^= b & 0x309;
            break;
        }

        x = x + ((b ^ a) - (a - this.state)) - (b * a + ((b | b) ^ b & 0x3ad));

        // (b ^ b) is 0, so this branch runs when a is negative.
        if ((b ^ b) > a) {
          Integer.reverse(b);
          a = (this.state + x) * 465;
        } else {
          // x minus (x with bits 0x5f cleared) leaves only x & 0x5f.
          x -= (x | x) ^ x & 0x5f;
        }

        b += v ^ b ^ (Integer.bitCount(x) ^ a);
      }
    }

    return (long) (Integer.rotateLeft(a, 30) ^ x ^ b) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Left-to-right grid digest in which the cell value drives both multiplication and rotation
   * amounts.
   */
  public long digestGridWide(int[][] grid) {
    int x = state;
    int a = 335379632;
    int b = Integer.reverseBytes(x) ^ 0x13fd7cb0;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] rr = grid[r];
      if (rr == null) continue;
      int cols = Math.min(rr.length, 16);

      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];

        a = (b >>> (this.state & 0x1f)) - (a + v) * 83 + a;

        // Four passes with k = 4 down to 1; the threshold k changes each pass.
        for (int k = 4; k > 0; k--) {
          int sum = x + a;
          if (sum < k) {
            b = (x | a) ^ x & 0x140;
          } else {
            x = sum * 577;
          }
        }

        int t = b + a;
        // bitCount(state) ^ x differs from x exactly when state is nonzero. The branch is
        // therefore the same for every cell of a call.
        if ((Integer.bitCount(this.state) ^ x) != x) {
          x ^= (x + a) * 425;
          t += x - v + (a << (v & 0x1f));
        } else {
          x ^= t - v;
        }

        // The rotation amount is the low five bits of the cell value.
        b = Integer.rotateLeft(t + (a + x + (this.state ^ t)), v & 0x1f) - (x + x);
      }
    }

    return (long) (Integer.rotateLeft(a, 12) - b ^ x) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Straight-line scramble of one int seeded by n ^ state, followed by two squaring rounds.
   */
  public int mixInt(int n) {
    int x = n ^ state;
    int bits = Integer.bitCount(x);
    int a = bits + ((bits ^ 0x13fd7bb1) + x);
    // In wrapping arithmetic x + (a - x) equals a, so b starts equal to a.
    int b = x + (a - x);
    int c = 0x13fd7bb1 ^ (a >>> (a & 0x1f) ^ a * b);
    int d = b ^ (Integer.reverseBytes(b) ^ c);

    for (int i = 0; i < 2; i++) {
      c ^= c * c;
      d += d * d ^ Integer.rotateLeft(a, i & 0x1f);
    }

    // Shift binds before XOR, and rotateLeft(c, 26) + a is added before the final XOR.
    return d ^ (Integer.reverse(c) ^ d ^ a >> (d & 0x1f)) ^ Integer.rotateLeft(c, 26) + a;
  }

  /**
   * Builds a new HashMixer7 on every call and mixes its mixValue(n) result with state.
   */
  public int mixWithRemote(int n) {
    HashMixer7 h7 = new HashMixer7();
    int fromRemote = h7.mixValue(n);

    int q = state ^ fromRemote;
    int bits = Integer.bitCount(q);
    int a = 335378993;
    int t = (bits ^ 0x13fd7a31) + (q ^ 0x13fd7a31);
    int b = t - (t ^ fromRemote);

    for (int i = 0; i < 2; i++) {
      // u ^ (reverseBytes(b) ^ u) cancels u, so after the loop q equals reverseBytes(b).
      int u = q - q * 335378993;
      q = u ^ (Integer.reverseBytes(b) ^ u);
    }

    int c = q - Integer.rotateLeft(b, 17);
    // Rotating c by the low five bits of state and masking with 3 picks the case.
    int p = Integer.rotateRight(c, state & 0x1f) & 3;
    switch (p) {
      case 0: c ^= c - fromRemote ^ (b ^ b); break;
      case 1: c ^= state ^ 0x13fd7a31; break;
      case 2: a = 335378993 + (((c | 0x13fd7a31) ^ c & 0x1ea) + (Integer.highestOneBit(b) ^ b)); break;
      case 3: a = (0x13fd7a31 ^ c) + 335378961; break;
      default: b = b << 17 ^ (state + c) * 787; break;
    }

    return Integer.rotateLeft(a, 5) ^ c ^ b;
  }

  /**
   * Takes the greatest common divisor of |first| + (c & 0xff) + 1 and |second| + 240, then XORs it
   * with derived words. Both operands are positive, so the loop ends.
   */
  public long gcdHash(int first, int second) {
    int t = Integer.reverse(first ^ second ^ state) ^ 0x13fd7aef;
    int base = 335379183 + first;
    int c = base * 205;
    int d = t + (base * 33255779 ^ c >> 15);
    // Addition binds before &, so sel is (c + d) & 3; values 2 and 3 both take the last branch.
    int sel = c + d & 3;
    if (sel == 0) {
      c += (c >> (c & 0x1f)) + (c + c);
    } else if (sel == 1) {
      d += 10234;
    } else {
      c ^= 0x13fd7aef ^ d ^ 335379183 >> (d & 0x1f);
    }

    // Widening to long before abs makes Integer.MIN_VALUE give 2147483648 instead of staying
    // negative.
    long p = Math.abs((long) first) + (c & 0xff) + 1L;
    long q = Math.abs((long) second) + 239 + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (q != 0L) {
      // Example: p = 12, q = 18 steps through (18, 12), (12, 6) and (6, 0), leaving p = 6.
      long rem = p % q;
      p = q;
      q = rem;
    }
    return p ^ (d ^ (Integer.rotateLeft(335379183, 23) ^ c));
  }

  /**
   * Produces one byte per input byte, for at most 32, keyed by key ^ state. Input bytes are
   * signed, so 0xFF acts as -1 in b = a - v. Each output keeps the low 8 bits of a combined int.
   */
  public byte[] transformBytes(byte[] data, int key) {
    int k = key ^ state;
    int a = 335379311;
    int b = Integer.reverseBytes(k) ^ 0x13fd7b6f;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int t = b - (state + a);
      int u = t + (((a | t) ^ a & 0x1d5) + Integer.rotateRight(a, v & 0x1f)) + k;
      a += u + u;
      b = u - ((u << (u & 0x1f)) + (state ^ u));

      // Values 2 and 3 of the selector both take the final branch.
      int sel = (Integer.reverseBytes(a) ^ k) & 3;
      if (sel == 0) {
        b += Integer.reverse(k) ^ b;
      } else if (sel == 1) {
        a += b >>> (state & 0x1f);
      } else {
        b = a - v;
      }

      out[i] = (byte) (Integer.rotateLeft(a, 6) + b ^ k);
    }

    return out;
  }

  /**
   * Returns min(length, 32) bytes built from registers seeded by key ^ state. The registers evolve
   * through four-round loops on each step.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int k = key ^ state;
    int a = 335379761;
    int b = Integer.bitCount(k) ^ 0x13fd7d31;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = data[i];
      Integer.rotateRight(k, a & 0x1f);

      for (int j = 0; j < 4; j++) {
        b += (k ^ a) + (b + a) * 443;
      }

      // Parsed as (bitCount(b) ^ b) + (b + k) * 19.
      k += (Integer.bitCount(b) ^ b) + (b + k) * 19;
      b += (a | a) ^ a & 0x308 ^ (Integer.bitCount(k) ^ a);

      for (int j = 0; j < 4; j++) {
        k ^= Integer.rotateLeft(b, state & 0x1f);
        b -= a + k - (state + a) * 595;
      }

      a ^= (state | a) ^ a & 0x6c;
      // The byte cast keeps the low 8 bits of (rotateLeft(a, 18) + b) ^ k.
      out[i] = (byte) (Integer.rotateLeft(a, 18) + b ^ k);
    }

    return out;
  }

  /**
   * Runs one round per position, for up to 32 positions, visiting them from last to first. It
   * packs the final registers the same way as foldLongs.
   */
  public long foldLongsReversed(long[] in) {
    int x = state;
    int a = 335379102;
    int b = Integer.bitCount(x) ^ 0x13fd7a9e;
    int n = (in == null) ? 0 : Math.min(in.length, 32);

    for (int i = 0; i < n; i++) {
      long lw = in[n - 1 - i];
      int t = a + (((b | b) ^ b & 0x43) - (a >>> (x & 0x1f)));
      a = t - ((x ^ t) + this.state * t);

      for (int j = 0; j < 2; j++) {
        // The branch depends on whether the wrapping product b * x is at least x.
        if (b * x >= x) {
          b ^= (b + b) * 949;
        } else {
          x += (x + x) * 223;
        }
      }

      x ^= a - b;
    }

    return (long) (Integer.rotateLeft(a, 27) ^ x ^ b) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Like gcdHash, this takes the gcd of two positive, widened magnitudes. Here both offsets come
   * from the low bytes of e and d, so each operand is |input| + 1..256.
   */
  public long gcdMix(int first, int second) {
    int t = first ^ second ^ state;
    Integer.reverse(t);
    int u = t - state - t * first;
    int v = u + Integer.rotateRight(u, 31);
    int c = ((t | v) ^ t & 0x1c1) + Integer.rotateRight(v, t & 0x1f);
    int d = 335379711;

    for (int k = 2; k >= 0; k--) {
      // For k = 0 this always holds. For k = 1 or 2 it fails only when c - k wraps; for example, c
      // = Integer.MIN_VALUE and k = 1 gives Integer.MAX_VALUE.
      if (c - k <= c) {
        t -= (c + first) * 265;
      } else {
        d ^= t + c;
      }
    }

    int e = t + (state + d ^ (d ^ c));
    long p = Math.abs((long) first) + (e & 0xff) + 1L;
    long q = Math.abs((long) second) + (d & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    return p ^ (e ^ Integer.rotateLeft(d, 21) ^ c);
  }

  /**
   * Single-int scramble seeded by state ^ value. A switch on two selector bits decides which of c
   * or e is adjusted before the final combine.
   */
  public int scrambleInt(int value) {
    int k = state ^ value;
    int b = Integer.bitCount(k) ^ 0x13fd7da8;
    // This simplifies to c = value - b * 335379880, with wrapping.
    int c = k - (k - value + b * 335379880);
    // d depends only on value and constants, not on state.
    int d = (0x13fd7da8 | value) ^ 0x13fd7ca0;
    int e = b + (d << (value & 0x1f));

    int sel = (e + e) * 863 & 3;
    switch (sel) {
      case 0: e ^= (d ^ d) + (state + e) * 115; break;
      case 1: e ^= ((e | e) ^ e & 0x72) - e * c; break;
      case 2: c += d ^ value; break;
      default: e *= c; break;
    }

    int f = Integer.rotateLeft(d, c & 0x1f) ^ e + value;
    return c ^ Integer.rotateLeft(d, 28) - f;
  }

  /**
   * Single-int scramble with three conditional rounds that can update either a or k.
   */
  public int rotateMix(int value) {
    int k = state ^ value;
    int a = 335379750;
    int b = Integer.reverseBytes(k) ^ 0x13fd7d26;

    for (int i = 0; i < 3; i++) {
      // i is 0..2, so this compares the wrapping product with a tiny bound, usually negative only
      // when the product overflows negative.
      if ((a + a) * 219 < i) {
        a = a & 0x24d ^ (a | b) ^ k + k;
      } else {
        k ^= (b << (k & 0x1f)) - (a - k);
      }
    }

    // The difference between b and b rotated right by its own low five bits.
    int t = b - Integer.rotateRight(b, b & 0x1f);
    int u = a - value + t * a ^ a;
    int w = k ^ Integer.rotateLeft(u, state & 0x1f);
    return Integer.rotateLeft(u, 13) ^ w ^ t;
  }

  /**
   * Hashes the first up-to-64 characters in forward order, seeded by seed ^ state. The final value
   * combines a, b and k.
   */
  public int hashChars(String s, int seed) {
    int k = seed ^ state;
    int a = 335379601;
    int b = Integer.bitCount(k) ^ 0x13fd7c91;
    String safe = (s == null) ? "" : s;
    int len = Math.min(safe.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = safe.charAt(i);
      int t = b - (k + ch);
      int u = t - (t + k);

      // Four rounds per character that update either u or a, depending on the sign of a product
      // with a.
      for (int j = 0; j < 4; j++) {
        if ((a + u) * 567 > a) {
          u += (state + u) * 801;
        } else {
          a = a * a - (k - state);
        }
      }

      a -= (u << (k & 0x1f)) + (a - ch);
      k ^= u ^ u;
      b = u ^ (a ^ k);
    }

    return Integer.rotateLeft(a, 22) + b ^ k;
  }

  /**
   * Returns running 64-bit sums of per-element words. The additions wrap on overflow. Each word's
   * low half is a constant, so the low 32 bits of out[i] step by that constant every element.
   */
  public long[] runningLongs(int[] data) {
    int x = state;
    int a = Integer.reverse(x) ^ 0x13fd7cad;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long run = 0L;

    for (int i = 0; i < n; i++) {
      int z = data[i];

      for (int j = 0; j < 4; j++) {
        x += a + a ^ a - x;
        a ^= Integer.lowestOneBit(x) ^ 0x13fd7cad;
      }

      int t = x ^ ((this.state | x) ^ x & 0xe0) - (Integer.highestOneBit(a) ^ 0x13fd7cad);
      x = Integer.rotateLeft(t, t & 0x1f);
      a = a * this.state - (335379629 - z);

      // The high half varies with a and x; the shift binds before the XORs.
      run += (long) (Integer.rotateLeft(335379629, 9) + a ^ x) << 32 ^ 335379629 & 0xffffffffL;
      out[i] = run;
    }

    return out;
  }

  /**
   * Combines two ints with state. The low two bits of k ^ u choose one of three adjustments, with
   * 2 and 3 sharing the last.
   */
  public int combineInts(int first, int second) {
    int k = second ^ first ^ state;
    int t = Integer.reverseBytes(k) ^ 0x13fd7c15;
    int u = t + (0x13fd7c15 | t);

    int sel = (k ^ u) & 3;
    if (sel == 0) {
      u ^= (Integer.highestOneBit(u) ^ u) + (u >>> (first & 0x1f));
    } else if (sel == 1) {
      k = Integer.rotateLeft(k, 21);
    } else {
      k ^= (state ^ k) + (u - u);
    }

    int c = u + (k - first ^ Integer.rotateRight(u, 21));
    int d = ((state | 0x13fd7c15) ^ 0x10) + ((c + k ^ k) + c);

    // Runs exactly once, with left = 0, so d is recomputed from c while c is left unchanged.
    for (int left = 0; left >= 0; left--) {
      d = (c | 0x13fd7c15) ^ c & 0x285;
      c += d * left;
    }

    // Parsed as (rotated constant + c + (c >>> (c & 31))) ^ d.
    return Integer.rotateLeft(335379477, 13) + (c + (c >>> (c & 0x1f))) ^ d;
  }

  /**
   * Hashes the first up-to-64 characters in forward order, seeded by seed ^ state. Each character
   * drives two data-dependent branches.
   */
  public int hashText(String s, int seed) {
    int k = seed ^ state;
    int a = 335379202;
    int b = Integer.reverse(k) ^ 0x13fd7b02;
    String safe = (s == null) ? "" : s;
    int len = Math.min(safe.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = safe.charAt(i);
      k -= (b ^ ch) + (b + b);
      b += a >>> (b & 0x1f);
      int rot = Integer.rotateLeft(k, state & 0x1f);
      int merged = b | k;
      a ^= rot - (b & 0x2a1 ^ merged);

      // Parsed as ((k | ch) ^ (k & 0x18b)) > ch, a signed comparison against the code unit.
      if (((k | ch) ^ k & 0x18b) > ch) {
        k = (b >> (state & 0x1f)) + (b ^ ch);
      } else {
        b -= a ^ ch ^ (merged ^ k & 0x330);
      }

      // Multiplication binds before &, giving 0..3; values 2 and 3 share the final branch.
      int sel = a * b & 3;
      if (sel == 0) {
        a += a * k ^ a - b;
      } else if (sel == 1) {
        k -= (ch + b) * 119 - Integer.rotateRight(b, a & 0x1f);
      } else {
        int t = ch + a;
        a -= t * 815 + t;
      }
    }

    return Integer.rotateLeft(a, 7) ^ k ^ b;
  }
}
