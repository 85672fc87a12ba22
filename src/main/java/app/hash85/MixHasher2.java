/*
 * Deterministic scrambling routines that turn strings, integers, longs, doubles, byte arrays, maps
 * and matrices into mixed values derived from the public seed field and, for some methods, a
 * caller-supplied salt or second argument. Each method copies seed into a few local mixing words
 * (typically state, c and h) and walks its input up to a fixed cap: 32 elements, 64 characters, or
 * 16 by 16 matrix cells. Every element updates the chain, and the result comes from rotating,
 * adding and xoring those words. The methods share no mutable state except seed, which is re-read
 * on every call, so calls can come in any order. A null input is treated as empty.
 */
package app.hash85;

import app.hash85.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic integer mixing routines keyed by {@link #seed}. */
public final class MixHasher2 {

  /**
   * Read afresh by every method on every call, so reassigning this public field changes all later
   * outputs. It is a plain field with no synchronization, so a change made on one thread has no
   * ordering guarantee for calls on another.
   */
  public int seed = 961750;
  /**
   * The byte methods and mixValue declare a parameter or local also named salt, which shadows this
   * field, so inside them salt refers to the caller's value.
   */
  public final long salt;

  public MixHasher2() {
    salt = 55981429L;
  }

  /**
   * Distributes weight over 12 bins, walking the first 64 characters of s from last to first. Each
   * character adds between 1 and 4 to one bin, chosen from the chained mix, so the bins sum to
   * between n and 4n.
   */
  public int[] histogram12(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int c = 55982410;
    int h = reverse ^ 0x356394a;

    // A null string becomes empty, giving 12 zero bins rather than a NullPointerException.
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[12];
    for (int i = 0; i < n; i++) {
      // Indexing with n - 1 - i reads the capped prefix backwards; for "abc" the characters arrive
      // as c, b, a.
      char ch = s.charAt(n - 1 - i);
      int t = h + (h << (h & 0x1f) ^ (state + h) * 449);
      int sq = t * t;
      Integer.highestOneBit(sq);
      for (int k = 0; k < 2; k++) {
        c = (sq ^ sq) - (state - this.seed);
      }
      // h carries the current character and sq forward, so each bin choice depends on every
      // character already processed.
      h = sq * this.seed ^ (ch + sq) * 647;
      // Masking with 0x7fffffff clears the sign bit before % 12, so the index stays within 0..11
      // for any mix value; for example -5 becomes 2147483643, and 2147483643 % 12 is 3. The low
      // two bits of h set the increment of 1 to 4.
      bins[((Integer.rotateLeft(c, 26) ^ state ^ h) & 0x7fffffff) % 12] += (h & 3) + 1;
    }
    return bins;
  }

  /**
   * Walks up to 32 values, advancing a mix chain seeded from seed ^ target, and reports the
   * position where the mixed value equals target. It returns -1 when nothing matches.
   */
  public int searchIndex(int[] values, int target) {
    int x = seed ^ target;
    int bitCount = Integer.bitCount(x);
    int c = 55982205;
    int h = bitCount ^ 0x356387d;

    // A null array gives n = 0, so the loop is skipped and -1 is returned.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = x - (x >> (c & 0x1f) ^ seed * c);
      // The loop runs exactly once with k = 1, so the (k - 1) term in the update is zero.
      for (int k = 1; k > 0; k--) {
        // The element v enters the chain only through its low five bits, used as a rotation
        // distance. Two values with equal low five bits therefore advance the chain identically.
        c = c - Integer.rotateLeft(h, v & 0x1f) ^ t - (k - 1);
      }
      x = t ^ Integer.rotateRight(h, c & 0x1f) + (c - seed);
      for (int k = 0; k < 4; k++) {
        x += Integer.rotateRight(c, x & 0x1f) + (x + x);
      }
      h ^= x >>> (x & 0x1f);
      // A later match overwrites out, so the method returns the highest matching index, not the
      // first.
      if ((Integer.rotateLeft(c, 27) + h ^ x) == target) out = i;
    }
    return out;
  }

  /**
   * Counts up to 32 strings under derived keys made of the trimmed string plus a hex suffix from
   * the mix chain. The returned LinkedHashMap keeps keys in the order they first appear.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int c = 55981464;
    int h = reverseBytes ^ 0x3563598;

    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      // A null item contributes a hash of 0 here, and an empty prefix later at the key-building
      // step.
      int t = h ^ c - (s == null ? 0 : s.hashCode());
      h = t ^ c + t - ((t | c) ^ t & 0x25c);
      int k = 4;
      // The do-while body runs four times, for k = 4, 3, 2 and 1, before --k reaches 0 and ends
      // the loop.
      do {
        // Multiplying by 433 can overflow, and the result is compared exactly with state, so which
        // branch runs depends on the wrapped product.
        if ((c + state) * 433 == state) {
          state ^= (h | state) ^ h & 0x4a;
        } else {
          c -= this.seed + h ^ c + c;
        }
      } while (--k > 0);
      state -= h + state - Integer.rotateRight(h, this.seed & 0x1f);
      String raw = items[i];
      // The prefix is trimmed, while the mix above used the untrimmed hashCode, so " a" and "a"
      // share a prefix but can still receive different suffixes.
      String prefix = raw == null ? "" : raw.trim();
      int count = 1;
      // The masked value lies in 0..31, so the suffix is one or two lowercase hex digits; for
      // example 26 gives "1a" and 5 gives "5".
      String mapKey = prefix + Integer.toHexString((Integer.rotateLeft(c, 1) + h ^ state) & 0x1f);
      Integer prev = out.get(mapKey);
      // A key seen before has its count increased by one, so duplicate derived keys are counted
      // rather than replaced.
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      out.put(mapKey, count);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long by chaining the mix words across elements. The last c
   * supplies the low half of the result and a rotated combination supplies the high half.
   */
  public long foldLongs(long[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int c = 55982236;
    int h = bitCount ^ 0x356389c;

    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int t = h - (this.seed + state ^ (Integer.reverseBytes(h) ^ h));
      // & binds tighter than ^, so the test is (c | state) ^ (c & 0xa3). The element v enters the
      // chain only on the second branch, folded into an int as v ^ (v >>> 32).
      int next = ((c | state) ^ c & 0xa3) != state
          ? c + t * c ^ (t * t ^ ((this.seed | t) ^ t & 0x368))
          : c - ((((int) (v ^ v >>> 32) | t) ^ t & 0x3cc) - (c >> (state & 0x1f)));
      // t - 1 != 1 fails only when t is 2, and in that case h is reset to zero.
      if (t - 1 != 1) {
        h = t + (Integer.highestOneBit(t) ^ t);
      } else {
        h = state - state;
      }
      // An arithmetic shift by the low five bits of the old state, so a negative next stays
      // negative.
      state = next >> (state & 0x1f);
      c = state * state + Integer.rotateLeft(state, h & 0x1f);
    }
    // The cast to long comes before the shift; an int shifted by 32 would shift by 0. c is masked
    // with 0xffffffffL so that a negative c is not sign-extended into the high word. For example,
    // c = -1 fills only the low 32 bits.
    return (long) (Integer.rotateLeft(c, 14) - h ^ state) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Like foldLongs, but the capped prefix is read from last to first. An array longer than 32 is
   * read from index 31 down to 0, and the tail is ignored.
   */
  public long foldLongsReverse(long[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int c = 55981844;
    int h = reverseBytes ^ 0x3563714;

    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // The two halves are xored into one int; for example 0x0000000100000002L folds to 3.
      int folded = (int) (v ^ v >>> 32);
      int t = h - c * h;
      int base = this.seed;
      int u = c ^ c - base + state * base;
      int shift = state & 0x1f;
      Integer.reverse(base);
      for (int k = 0; k < 4; k++) {
        // Since - binds before ^, u - u is 0 and each pass subtracts u ^ state. Four passes take 4
        // * (u ^ state) off t, modulo 2^32.
        t -= u ^ state ^ u - u;
      }
      // The branch depends on the sign bit of t after rotation by state's low five bits. Either
      // result is then xored with the bit count of t.
      c = (Integer.rotateLeft(t, shift) < 0
              ? u + ((Integer.highestOneBit(folded) ^ t) + (u << shift))
              : u ^ (Integer.lowestOneBit(this.seed) ^ state) + (state - this.seed))
          ^ Integer.bitCount(t);
      // folded reaches h here, so the next element's t depends on this element's value.
      h = t + (t - folded ^ state + t);
    }
    return (long) (Integer.rotateLeft(c, 28) + h ^ state) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters of s into consecutive chunks at points chosen by the mix chain.
   * Joining the parts gives the capped prefix back, and a null or empty string gives an empty
   * array.
   */
  public String[] splitChunks(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int c = 55981546;
    int h = bitCount ^ 0x35635ea;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Only the lowest set bit of ch enters this step. Characters with the same lowest set bit,
      // such as 'a' and 'c', affect t in the same way.
      int t = h + ((c << (state & 0x1f)) - (Integer.lowestOneBit(ch) ^ c));
      int zero = c - c;
      h = t ^ state + t;
      if (Integer.rotateLeft(h, this.seed & 0x1f) != ch) {
        state = (state ^ h >> (zero & 0x1f)) - (zero ^ Integer.lowestOneBit(ch));
      } else {
        state = state & 0xd0 ^ (this.seed | state);
      }
      c = Integer.lowestOneBit(h) ^ state;
      // The character is appended before the boundary test, so every chunk holds at least one
      // character and no part is empty.
      cur.append(ch);
      // A cut happens when bits 1 and 2 of the mix are both clear.
      if (((Integer.rotateLeft(c, 5) + h ^ state) & 6) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Any characters after the last cut form a final part.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Produces a byte array as long as the input, capped at 32. Each output byte is the low eight
   * bits of a mix that chains across positions and starts from salt ^ seed.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int x = salt ^ this.seed;
    int reverseBytes = Integer.reverseBytes(x);
    int c = 55982387;
    int h = reverseBytes ^ 0x3563933;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int shift = c & 0x1f;
      int t = x - (h >> shift ^ Integer.rotateRight(h, shift));
      // t - t is zero, so this branch runs exactly when c is non-negative.
      if (t - t <= c) {
        int s = this.seed;
        c = (c + s) * 137 ^ s + h;
        t >>>= c & 0x1f;
      } else {
        h ^= c >>> shift;
      }
      h = h - Integer.rotateRight(h, h & 0x1f) ^ (Integer.highestOneBit(c) ^ t);
      int s = this.seed;
      // The byte b is sign-extended before b ^ h; for example (byte) 0x80 enters as -128.
      c ^= (h + s) * 467 - (b ^ h);
      x = t - (c >>> (s & 0x1f));
      // The narrowing cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(c, 15) - h ^ x);
    }
    return out;
  }

  /**
   * Returns an array of the same length as the input, capped at 32, computed from a chain on h. x
   * is fixed at salt ^ seed for the whole call.
   */
  public byte[] transformBytes(byte[] data, int salt) {
    int x = salt ^ this.seed;
    Integer.reverseBytes(x);

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    int h = 55981942;
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = h - x;
      // t + x equals the h from before this step, so c is that h times 733, with overflow
      // wrapping.
      int c = (t + x) * 733;
      h = t + ((t + c) * 87 ^ (t ^ x));
      // The loop body runs once, with k = 1.
      for (int k = 1; k > 0; k--) {
        if (c - (k - 1) > c) {
          c ^= (x + b) * 837 ^ (x ^ x);
        } else {
          h -= Integer.rotateRight(c, x & 0x1f);
        }
      }
      out[i] = (byte) (Integer.rotateLeft(h, 27) - c ^ x);
    }
    return out;
  }

  /**
   * Mixes each byte of the input, capped at 32, into a chain started from salt ^ seed. Each output
   * byte comes from the updated words x, c and h.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int x = salt ^ this.seed;
    int reverseBytes = Integer.reverseBytes(x);
    int c = 55981651;
    int h = reverseBytes ^ 0x3563653;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int s = this.seed;
      // The product h * s may overflow. It is compared with the sign-extended byte, so negative
      // bytes such as -1 take the first branch more readily.
      if (h * s > b) {
        x += (c | x) ^ c & 0x3d2;
        int shift = c & 0x1f;
        h -= (x >>> shift) + (c << shift);
      } else {
        c += x << (s & 0x1f);
      }
      // & binds tighter than ^, so this xors x with (h | s) ^ (h & 0x31).
      x ^= (h | s) ^ h & 0x31;
      h -= (x + h) * 335;
      // Two passes each add an arithmetic right shift of c, by the low five bits of the current x.
      for (int k = 0; k < 2; k++) {
        x += c >> (x & 0x1f);
      }
      int merged = x | h;
      c = x - this.seed ^ (merged ^ x & 0x2fa) ^ (x & 0x2aa ^ merged) - (c ^ x);
      // The output byte is the low eight bits of rotateLeft(c, 8) + h, xored with x.
      out[i] = (byte) (Integer.rotateLeft(c, 8) + h ^ x);
    }
    return out;
  }

  /**
   * Multiplies each of up to 32 doubles by a positive factor taken from the mix chain. The sign of
   * each value is kept, zeros stay zero, and NaN and infinities pass through as NaN and
   * infinities.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int c = 55982005;
    int h = reverse ^ 0x35637b5;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int[] mix = new int[2];
      // The cast keeps only the low 32 bits of the raw IEEE bits. For 1.0 and 2.0 those bits are
      // all zero, so such values feed 0 into the chain.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = h - ((c | c) ^ c & 0x246);
      // The two entries of mix give the shift amounts for the two passes that follow.
      mix[0] = state * bits;
      mix[1] = Integer.reverse(bits) ^ c;
      for (int k = 0; k < 2; k++) {
        c -= Integer.rotateLeft(state, t & 0x1f) ^ state >> (mix[k] & 0x1f);
      }
      int u = state - (Integer.rotateLeft(state, t & 0x1f) ^ this.seed * c);
      int rotated = Integer.rotateRight(c, u & 0x1f);
      int shift = bits & 0x1f;
      h = rotated ^ c >> shift;
      c += (h >>> shift) + Integer.rotateRight(c, shift);
      for (int k = 0; k < 2; k++) {
        c += Integer.rotateRight(h, c & 0x1f) - this.seed * c;
        h = (c + c) * 319;
      }
      state = u ^ (Integer.highestOneBit(bits) ^ c) + (h - u);
      // The numerator is 1 to 128 and the denominator is at least 1, so the factor is positive and
      // the magnitude is at most 128 times the input.
      out[i] = values[i] * (((Integer.rotateLeft(c, 21) + h ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Builds a running value over up to 32 ints. Each step subtracts a packed 64-bit word from acc,
   * so out[i] is the negated sum of the first i + 1 words, modulo 2^64.
   */
  public long[] prefixSumLongs(int[] values) {
    int reverseBytes = Integer.reverseBytes(this.seed);
    int c = 55982075;
    int h = reverseBytes ^ 0x35637fb;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = c - (c << (c & 0x1f));
      int rot = Integer.rotateRight(h, this.seed & 0x1f);
      c = t + Integer.rotateRight(t, t & 0x1f);
      // The test uses wrapping subtraction. For non-overflowing cases it holds when v >= 0, but
      // with h = Integer.MIN_VALUE and v = 1, h - v wraps to Integer.MAX_VALUE and the else branch
      // runs.
      if (h - v <= h) {
        rot ^= Integer.reverse(this.seed);
        h ^= (rot + h) * 221;
      } else {
        c += Integer.highestOneBit(rot) ^ c;
      }
      h = c - h + c * rot;
      // The packed word has the mix in its high half and c, zero-extended, in its low half.
      acc -= (long) (Integer.rotateLeft(c, 8) ^ rot ^ h) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Passes x through a freshly created HashMixer7's mixInt. It then combines the result with seed
   * through a fixed sequence of steps, with no loop over input.
   */
  public int remixValue(int x) {
    int pre = new HashMixer7().mixInt(x);
    int y = seed ^ pre;
    int h = (Integer.reverse(y) ^ 0x35638dd) + (111964602 + (seed + y) * 309);
    int c = 55982301 + (Integer.rotateRight(55982301, h & 0x1f) + (Integer.highestOneBit(seed) ^ h));
    int t = h + (y + pre ^ Integer.rotateLeft(c, c & 0x1f));
    int d = t - (Integer.bitCount(pre) ^ t);
    Integer.rotateRight(y, pre & 0x1f);
    for (int k = 0; k < 3; k++) {
      // Three passes each xor c with y * y + y * c, all with wrapping multiplication.
      c ^= y * y + y * c;
    }
    return Integer.rotateLeft(c, 29) ^ y ^ d;
  }

  /**
   * Copies the map into a new LinkedHashMap. Each key becomes prefix + key + a hex tag from the
   * mix chain, and values are converted with String.valueOf. The chain follows the input map's
   * iteration order, so the same entries in another order can produce different tags.
   */
  public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int c = 55982278;
    int h = bitCount ^ 0x35638c6;

    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty result, and a null prefix is treated as empty.
    if (m == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into "null", so the hashCode call that follows cannot
      // throw.
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int t = Integer.rotateRight(state, h & 0x1f) - (h ^ c);
      int shift = hash & 0x1f;
      c += Integer.rotateRight(c, shift) - (c + t);
      int u;
      // The product t * hash may overflow, so the branch follows the wrapped value.
      if (t * hash > h) {
        t += (t >>> shift) + ((this.seed | c) ^ c & 0x386);
        u = c ^ hash;
      } else {
        u = c * c;
      }
      int w = (h >> shift) - (t + u - hash);
      h = ((w | c) ^ w & 0x107) - (c >> (c & 0x1f));
      int k = 2;
      // The body runs twice, for k = 2 and 1.
      do {
        if (((c | k) ^ c & 0x232) > c) {
          c = h * w;
        } else {
          w += (h + k) * 339 - Integer.rotateLeft(h, this.seed & 0x1f);
        }
      } while (--k > 0);
      state = (w << (c & 0x1f)) - (c + h);

      // toHexString drops leading zeros, so the tag has one to eight hex digits; for example 0
      // gives "0" and -1 gives "ffffffff".
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(c, 16) ^ state ^ h);
      // If two entries produce the same new key, the later value replaces the earlier one and the
      // map ends up with fewer entries.
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Computes a single int from x and seed with a fixed number of steps. The local salt is seed ^
   * x, not the field.
   */
  public int mixValue(int x) {
    int salt = seed ^ x;
    int h = Integer.bitCount(salt) ^ 0x35636c5;
    int c = 55981765 + (Integer.rotateLeft(salt, seed & 0x1f) ^ h - seed);
    for (int i = 0; i < 2; i++) {
      // c ^= c ^ x leaves c equal to x, so when h + h matches salt, x enters the chain directly.
      if (h + h == salt) c ^= c ^ x;
      else h -= Integer.rotateRight(h, seed & 0x1f) - Integer.rotateRight(h, seed & 0x1f);
    }
    int shift = salt & 0x1f;
    int d = c + (Integer.rotateRight(salt, shift) + seed * salt);
    Integer.rotateRight(h, x & 0x1f);
    Integer.rotateRight(salt, shift);
    for (int i = 0; i < 3; i++) salt += salt ^ salt;
    // + and * bind before ^ and before the rotation's inner xor. The rotated sum is then added to
    // h and xored with salt.
    return Integer.rotateLeft((salt + salt) * 115 + ((seed | h) ^ h & 0x162) ^ d, 14) + h ^ salt;
  }

  /**
   * Hashes the first 64 characters of s, read from last to first, into one int starting from salt
   * ^ seed. A null string is treated as empty.
   */
  public int hashString(String s, int salt) {
    int x = salt ^ seed;
    int reverse = Integer.reverse(x);
    int c = 55982366;
    int h = reverse ^ 0x356391e;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // + binds before ^, so this is (c + ch) ^ (h * x).
      c = c + ch ^ h * x;
      // Four inner rounds alternate updates of h and c, each round feeding the other.
      for (int k = 4; k > 0; k--) {
        h = h + ch ^ ((seed | c) ^ c & 0x315);
        c ^= c * h - (x + x);
      }
      int[] mix = new int[2];
      h = h + (((x | c) ^ x & 0x2d3) - (Integer.reverseBytes(h) ^ h))
          ^ (x ^ c ^ ((c | c) ^ c & 0x33b));
      // x is redefined from the new h and c, so the next character's step depends on all
      // characters already read.
      x = h ^ c;
      mix[0] = c + x;
      mix[1] = c << (x & 0x1f);
      for (int k = 0; k < 2; k++) {
        c += mix[k] ^ x;
      }
    }
    // The result combines rotateLeft(c, 21) - h with x.
    return Integer.rotateLeft(c, 21) - h ^ x;
  }

  /**
   * Folds up to 32 longs, read from the end of the capped prefix backwards, into one long. Each
   * long is first folded to an int by xoring its halves.
   */
  public long digestLongsReverse(long[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int c = 55981868;
    int h = bitCount ^ 0x356372c;

    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int folded = (int) (v ^ v >>> 32);
      int t = Integer.lowestOneBit(folded) ^ h;
      for (int k = 4; k > 0; k--) {
        // seed + t may overflow. Each of the four passes compares it with k - 1, which runs from 3
        // down to 0.
        if (this.seed + t > k - 1) {
          t ^= (h >> (folded & 0x1f)) - (t + folded) * 319;
        } else {
          c -= (c >> (h & 0x1f)) - (c >> (t & 0x1f));
        }
      }
      int base = this.seed;
      int u = t - ((c >> (base & 0x1f)) + (base + h));
      h = u << (h & 0x1f);
      Integer.reverseBytes(u);
      Integer.rotateRight(u, folded & 0x1f);
      for (int k = 0; k < 4; k++) {
        h -= u + h;
      }
      // folded also enters c directly, so the final low word depends on every value read.
      c ^= folded;
      state = c ^ u;
    }
    // The high half is rotateLeft(c, 25) ^ state ^ h and the low half is c zero-extended. The cast
    // to long before the shift keeps the two halves apart.
    return (long) (Integer.rotateLeft(c, 25) ^ state ^ h) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Groups up to 32 ints into 16 buckets chosen from the mix chain. Each bucket stores v ^ h, not
   * v itself, and only buckets that receive a value appear in the map.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int bitCount = Integer.bitCount(this.seed);
    int c = 55981773;
    int h = bitCount ^ 0x35636cd;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Values are read from the end of the capped prefix backwards, so each bucket's list is in
      // reverse input order.
      int v = values[n - 1 - i];
      int[] mix = new int[2];
      int s = this.seed;
      int t = (h | s) ^ h & 0x364;
      int u = s * c + (t + t) * 899;
      c -= Integer.rotateRight(u, u & 0x1f) + (h - c);
      int w = (u ^ h) - (h >>> (v & 0x1f));
      mix[0] = this.seed * c;
      mix[1] = Integer.lowestOneBit(c) ^ u;
      for (int k = 0; k < 2; k++) {
        w -= mix[k] * c - (c >> (w & 0x1f));
      }
      h = (u + c) * 287 + w;
      // + binds before ^, and the sign bit is masked before % 16, so the bucket key is always in
      // 0..15.
      int b = ((u ^ Integer.rotateLeft(c, 26) + h) & 0x7fffffff) % 16;
      List<Integer> list = out.get(b);
      if (list == null) {
        list = new ArrayList<>();
        out.put(b, list);
      }
      // h changes per element, so the stored value is v masked by that step's h.
      list.add(v ^ h);
    }
    return out;
  }

  /**
   * Like scaleDoubles, scales each of up to 32 values by a positive factor between 1/(|h| + 1) and
   * 128/(|h| + 1). The chain state is carried from one element to the next.
   */
  public double[] weightDoubles(double[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int c = 55981467;
    int h = reverseBytes ^ 0x356359b;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t;
      // * binds before &, so the selector is the wrapped product's low two bits, a value from 0 to
      // 3.
      switch ((h + c) * 583 & 3) {
        case 0:
          h = c ^ bits;
          t = state ^ state;
          h ^= t;
          break;
        case 1:
          state -= state * c;
          break;
        case 2:
          t = state >>> (state & 0x1f);
          h ^= t;
          break;
        case 3:
          c += state * state;
          break;
        default:
          h += c ^ bits;
      }
      int shift = bits & 0x1f;
      // The element's low 32 raw bits enter through both the shift amount and the product state *
      // bits.
      state -= (h >> shift) + state * bits;
      c ^= (state + state) * 205;
      int sum = c + h;
      int u;
      if (sum * 983 <= state) {
        Integer.rotateLeft(state, shift);
        u = bits * state;
      } else {
        u = h ^ sum;
      }
      h = (Integer.bitCount(c) ^ u) - (c - u);
      // The factor is positive, so each output keeps the sign of its input.
      out[i] = values[i] * (((Integer.rotateLeft(c, 14) - h ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Produces a byte array as long as the input, capped at 32, with a chain on x and h started from
   * salt ^ seed.
   */
  public byte[] xorBytes(byte[] data, int salt) {
    int x = salt ^ this.seed;
    int h = Integer.reverseBytes(x) ^ 0x356379a;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // The byte's low five bits choose the shift. A negative byte still yields 0..31 because of
      // the mask.
      int t = x - (h >> (b & 0x1f));
      int u = t + (b + t);
      int w = u ^ (u + h) * 539;
      int k = 4;
      do {
        // 55981978 * k stays within int range for k from 1 to 4, so this is a plain comparison
        // with h.
        if (55981978 * k >= h) {
          h -= (this.seed | 0x356379a) ^ 0x19a;
        } else {
          int s = this.seed;
          w += w - s + (Integer.bitCount(s) ^ h);
        }
      } while (--k > 0);
      int s = this.seed;
      h ^= h + s + (h - s);
      x = w - (55981978 * w + Integer.rotateLeft(55981978, h & 0x1f));
      // The output byte is the low eight bits of the final expression.
      out[i] = (byte) (Integer.rotateLeft(55981978, 18) - h ^ x);
    }
    return out;
  }

  /**
   * Maps x to an int using seed, with four fixed rounds on c.
   */
  public int scrambleInt(int x) {
    int y = x ^ seed;
    int h = Integer.reverseBytes(y) ^ 0x35636a6;
    int c = 55981734 + Integer.rotateRight(h, 6);
    // - binds before ^, so this is h ^ 0 and t starts equal to h.
    int t = h ^ h - h;
    for (int k = 4; k > 0; k--) {
      // y + t may overflow, so the test is not the same as y > 0.
      if (y + t > t) {
        c = (c + c) * 99;
      } else {
        c ^= (y | c) ^ y & 0x34f ^ (c ^ y);
      }
    }
    // c ^ c is zero, so d is t ^ -((seed + t) * 75).
    int d = t ^ (c ^ c) - (seed + t) * 75;
    // + binds before ^, so the result is y ^ (rotateLeft(c, 6) + d).
    return y ^ Integer.rotateLeft(c, 6) + d;
  }

  /**
   * Folds up to 16 rows of up to 16 ints each into one long, row by row. Null rows are skipped
   * without changing the chain, and rows of different lengths are allowed.
   */
  public long hashMatrix(int[][] rows) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int c = 55981740;
    int h = reverseBytes ^ 0x35636ac;

    int n = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < n; r++) {
      int[] row = rows[r];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int col = 0; col < m; col++) {
          int v = rows[r][col];
          for (int k = 0; k < 2; k++) {
            // Ignoring overflow, this holds when h <= 0.
            if (h + c <= c) {
              h = (c >> (h & 0x1f)) + (Integer.reverse(this.seed) ^ state);
            } else {
              h -= Integer.highestOneBit(k) ^ c ^ (c ^ c);
            }
          }
          h += Integer.rotateRight(h, c & 0x1f) ^ c >> (h & 0x1f);
          c -= c + h - (h - state);
          // state grows by itself plus v plus a scaled mix, so each cell's value carries into
          // every later cell.
          state += v + state + (c + h) * 243;
        }
      }
    }
    // Packs a rotated mix into the high half and c, zero-extended, into the low half.
    return (long) (Integer.rotateLeft(c, 17) - h ^ state) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Groups up to 32 ints into 13 buckets, keys 0..12, chosen from a chain on state. Buckets appear
   * in the order they first receive a value.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int state = this.seed;
    int h = Integer.bitCount(state) ^ 0x3563870;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 0; k < 3; k++) {
        h = ((h | 0x3563870) ^ h & 0xe0) - h * 55982192;
        state += 55982192 - this.seed ^ Integer.rotateLeft(h, state & 0x1f);
      }
      // h is reset here to a value that depends only on seed. Every stored entry is therefore v ^
      // (Integer.reverseBytes(seed) ^ 0x3563870), and xoring with that mask recovers v.
      h = Integer.reverseBytes(this.seed) ^ 0x3563870;
      int t = (state + 55982192) * 545 + (Integer.reverseBytes(state) ^ h);
      state = ((h | t) ^ h & 0x184) - (55982192 + v) ^ t;
      // The sign bit is cleared before % 13, so the key is always in 0..12.
      int b = ((Integer.rotateLeft(55982192, 22) - h ^ state) & 0x7fffffff) % 13;
      List<Integer> list = out.get(b);
      if (list == null) {
        list = new ArrayList<>();
        out.put(b, list);
      }
      list.add(v ^ h);
    }
    return out;
  }

  /**
   * Builds a running xor over up to 32 ints, so out[i] is the xor of the packed words for elements
   * 0 through i.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int c = 55981663;
    int h = bitCount ^ 0x356365f;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int d = c + (((state | h) ^ state & 0x1b4) - (h << (this.seed & 0x1f)));
      int t;
      // The product may overflow, and it is compared with v as a signed int.
      if ((state + h) * 733 >= v) {
        d ^= (Integer.highestOneBit(v) ^ state) - (h >> (state & 0x1f));
        t = state + ((d >>> (h & 0x1f)) - h * h);
      } else {
        t = Integer.rotateRight(d, state & 0x1f) ^ Integer.rotateLeft(d, d & 0x1f);
      }
      c = d - (t + d) * 333;
      // c ^ c is zero, so state becomes t.
      state = t + (c ^ c);
      h ^= c + c - (h ^ state);
      acc ^= (long) (Integer.rotateLeft(c, 23) + h ^ state) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Generates min(64, n) longs from seed and n, with none for zero or negative n. The values are
   * deterministic for a given seed and n.
   */
  public List<Long> generateLongs(int n) {
    int bitCount = Integer.bitCount(this.seed ^ n);
    int c = 55981847;
    int h = bitCount ^ 0x3563717;

    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, n));
    for (int i = 0; i < m; i++) {
      // v counts down from m - 1 to 0.
      int v = m - 1 - i;
      for (int l = 4; l > 0; l--) {
        Integer.lowestOneBit(v);
      }
      h ^= h - h;
      int t = (c ^ v) - (Integer.reverseBytes(c) ^ h);
      // The product h * t may overflow, so the branch follows the wrapped value.
      if (h * t <= 25) {
        t -= (h >> (this.seed & 0x1f)) - (c + t) * 401;
        c -= Integer.bitCount(t) ^ h;
      } else {
        h += (this.seed | t) ^ t & 0x246;
      }
      c += Integer.lowestOneBit(v) ^ c ^ (Integer.reverseBytes(c) ^ t);
      // Packs rotateLeft(c, 19) ^ t ^ h into the high half and c, zero-extended, into the low
      // half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 19) ^ t ^ h) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  /**
   * Mixes x, y and seed into words t, u and w. It returns the gcd of two offsets derived from x
   * and y, xored with those words.
   */
  public long gcdHashInts(int x, int y) {
    int z = x ^ y ^ this.seed;
    int reverseBytes = Integer.reverseBytes(z);
    int c = 55981774;
    int h = reverseBytes ^ 0x35636ce;

    int t = h - (Integer.rotateLeft(55981774, this.seed & 0x1f) + ((this.seed | h) ^ h & 0x385));
    int k = 2;
    do {
      if (c - this.seed < t) {
        c -= z >>> (c & 0x1f);
      } else {
        c += Integer.rotateLeft(t, c & 0x1f) - this.seed * z;
      }
    } while (--k > 0);
    int[] out = new int[3];
    int u = z - t ^ c - this.seed;
    int w = c + ((t >> (x & 0x1f)) - t * x);
    out[0] = (t + x) * 847;
    out[1] = u - w;
    out[2] = Integer.bitCount(t) ^ t;
    // Each pass overwrites t, so only out[2] decides the final t, which is bitCount(out[2]) ^ u.
    for (int i = 0; i < 3; i++) {
      t = Integer.bitCount(out[i]) ^ u;
    }
    // Working in long lets Math.abs handle Integer.MIN_VALUE, giving 2147483648. Adding at least 1
    // makes p and q positive, so the gcd loop starts from non-zero values.
    long p = Math.abs((long) x) + (u & 0xff) + 1L;
    long q = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (true) {
      // Trace for p = 12 and q = 18: the pairs move to (18, 12), then (12, 6), then (6, 0), and
      // the gcd 6 is returned xored with the mix.
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (u ^ Integer.rotateLeft(w, 30) ^ t);
      }
      q = prev % p;
    }
  }

  /**
   * Produces a byte array as long as the input, capped at 32. The chain starts from salt ^ seed
   * and each byte enters through h.
   */
  public byte[] shuffleBytes(byte[] data, int salt) {
    int x = salt ^ this.seed;
    int reverse = Integer.reverse(x);
    int c = 55982026;
    int h = reverse ^ 0x35637ca;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      c -= x ^ Integer.reverse(this.seed);
      int t = c - this.seed;
      h += c + b - (c ^ b);
      int k = 2;
      do {
        // The unsigned shift makes this test treat t as unsigned. The do-while runs twice, for k =
        // 2 and 1.
        if (t >>> (c & 0x1f) < k) {
          h = h * t - h * b;
        } else {
          h = Integer.rotateRight(c, k & 0x1f);
        }
      } while (--k > 0);
      // Three passes each add reverseBytes(c) ^ c to c.
      for (int j = 0; j < 3; j++) {
        c += Integer.reverseBytes(c) ^ c;
      }
      // x is rebuilt from t alone, so the previous x affects later bytes only through c.
      x = t - (t << (this.seed & 0x1f));
      out[i] = (byte) (Integer.rotateLeft(c, 18) - h ^ x);
    }
    return out;
  }

  /**
   * Maps x to an int using seed, with two rounds of four passes.
   */
  public int foldInt(int x) {
    int y = x ^ seed;
    int h = Integer.bitCount(y) ^ 0x3563947;
    for (int k = 4; k > 0; k--) {
      // h is unchanged in this loop, so t is the same on all four passes.
      int t = Integer.reverseBytes(55982407) ^ h;
      y = y - (-1424186496 - ((h | 0x3563947) ^ h & 0x1d5)) + seed ^ t;
    }
    int c = 55982080 + h * y;
    for (int k = 0; k < 4; k++) {
      h += (Integer.reverse(y) ^ h) - (y + h) * 347;
    }
    return y ^ Integer.rotateLeft(c + (y + c), 5) ^ (h ^ (y ^ h));
  }

  /**
   * Like gcdHashInts, combines a mix of x, y and seed with the gcd of two positive offsets derived
   * from x and y. The mix path is picked by a switch.
   */
  public long gcdMixPair(int x, int y) {
    int z = x ^ y ^ this.seed;
    int bitCount = Integer.bitCount(z);
    int c = 55982193;
    int h = bitCount ^ 0x3563871;

    int t = z ^ Integer.reverse(this.seed);
    Integer.highestOneBit(x);
    Integer.reverse(x);
    for (int k = 0; k < 3; k++) {
      t ^= Integer.rotateLeft(55982193, 17);
    }
    int state = this.seed;
    // + binds before &, so the case is (h + state) & 3, which lies in 0..3.
    switch (h + state & 3) {
      case 0:
        h -= (t ^ 0x3563871) - h * x;
        break;
      case 1:
        c = 111964386 + h;
        break;
      case 2:
        h += 55982193 * x + 1893859328;
        break;
      case 3:
        h -= (t + 55982193) * 191 + (state + h) * 725;
        break;
      default:
        t ^= Integer.rotateLeft(55982193, x & 0x1f) - -1638030879;
    }
    int shift = x & 0x1f;
    int u = h + (Integer.rotateRight(t, shift) - (Integer.reverseBytes(t) ^ c));
    int base = this.seed;
    int w = c + ((t >> shift) + (c >> (base & 0x1f)));
    int d = u + (w ^ base ^ Integer.rotateLeft(u, base & 0x1f));
    // Math.abs on a long handles Integer.MIN_VALUE, and the low byte of t plus 1 keeps p at 1 or
    // more.
    long p = Math.abs((long) x) + (t & 0xff) + 1L;
    long q = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (t ^ Integer.rotateLeft(w, 3) ^ d);
      }
      q = prev % p;
    }
  }

  /**
   * Scales each of up to 32 doubles by a positive factor from the mix chain, so each output keeps
   * its input's sign.
   */
  public double[] adjustDoubles(double[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int c = 55981606;
    int h = reverse ^ 0x3563626;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      // The element's low 32 raw bits enter only through the shift amount on c.
      h ^= Integer.rotateLeft(h, this.seed & 0x1f) - (c >> (bits & 0x1f));
      int sum = h + c;
      int t = Integer.reverse(c) ^ c;
      int diff = c - bits;
      int u = state + ((state | c) ^ state & 0x11d ^ sum) ^ t + diff;
      int w = u ^ sum - ((bits | u) ^ u & 0xf6);
      state = w + (diff - Integer.rotateLeft(c, w & 0x1f));
      int k = 2;
      // The body runs twice, for k = 2 and 1. state + h may overflow before it is compared.
      do {
        if (state + h > k) {
          c -= Integer.lowestOneBit(c) ^ state;
        } else {
          h ^= Integer.rotateLeft(state, state & 0x1f);
        }
      } while (--k > 0);
      out[i] = values[i] * (((Integer.rotateLeft(c, 16) + h ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Derives one mixed int per input value, up to 32, and then insertion-sorts those derived ints.
   * The returned array holds the derived values, not the inputs.
   */
  public int[] insertionSort(int[] values, boolean descending) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int c = 55981605;
    int h = reverseBytes ^ 0x3563625;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];

      c += Integer.lowestOneBit(state) ^ h;

      for (int k = 0; k < 2; k++) {
        if (((c | k) ^ c & 0x267) >= c) {
          h -= ((state | state) ^ state & 0x1fc) - (h - h);
        } else {
          c += (c ^ h) - Integer.rotateRight(state, h & 0x1f);
        }
      }

      for (int t = 4; t > 0; t--) {
        h ^= Integer.rotateLeft(state, v & 0x1f) - (h + h);
        c ^= (h + c) * 169 ^ h - (t - 1);
      }

      h = h - ((c | v) ^ c & 0x35f)
          - (Integer.rotateLeft(c, v & 0x1f) - (state >> (this.seed & 0x1f)));
      out[i] = Integer.rotateLeft(c, 28) ^ state ^ h;
    }

    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal keys, so equal values keep their relative order.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Distributes counts over 11 bins along a mix chain of n steps, where n is the string length
   * capped at 64.
   */
  public int[] histogram11(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int c = 55981933;
    int h = bitCount ^ 0x356376d;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[11];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int t = h ^ (state + state) * 353;
      if ((state + c) * 921 <= state) {
        t += t - t;
        c += t - state ^ (Integer.bitCount(this.seed) ^ c);
      } else {
        state -= state * t;
      }
      for (int k = 0; k < 4; k++) {
        state = Integer.rotateRight(c, c & 0x1f);
      }
      int u = t - (this.seed * c - (t >>> (state & 0x1f)));
      state -= c * u;
      // h is zero here, so each step adds exactly 1 and the bins always sum to n.
      h = u - u;
      // Masking the sign bit before % 11 keeps the index in 0..10.
      bins[((Integer.rotateLeft(c, 9) ^ state ^ h) & 0x7fffffff) % 11] += (h & 3) + 1;
    }
    return bins;
  }

  /**
   * Maps each of the first 64 characters to one character from 32 to 95, so the output length
   * equals the capped input length.
   */
  public String mapToPrintable(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int c = 55981509;
    int h = reverse ^ 0x35635c5;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int mix = c + (Integer.rotateRight(c, h & 0x1f) - ((state | ch) ^ state & 0x1d8));
      int prod = mix * ch;
      // prod & 3 is always 0..3, so default covers exactly the value 3.
      switch (prod & 3) {
        case 0 -> h = (state << (this.seed & 0x1f)) + ((mix | ch) ^ mix & 0x374);
        case 1 -> mix += h + mix;
        case 2 -> mix ^= (this.seed + h) * 875 + (h + h) * 497;
        default -> h -= prod;
      }
      state += this.seed + mix;
      c = mix + (ch ^ state ^ h - mix);
      int t = h - (c - c ^ (Integer.reverseBytes(h) ^ state));
      for (int k = 4; k > 0; k--) {
        int u = t ^ Integer.rotateRight(c, this.seed & 0x1f);
        t = u + (((this.seed | u) ^ u & 0x314) + (state - state));
      }
      h = t ^ (this.seed ^ c) + c * c;
      // Six mask bits plus 32 give the range 32..95.
      int out = ((Integer.rotateLeft(c, 25) ^ state ^ h) & 0x3f) + 32;
      sb.append((char) out);
    }
    return sb.toString();
  }

  /**
   * Scales each of up to 32 doubles by a positive factor from the mix chain, with sign, zero and
   * NaN kept as for scaleDoubles.
   */
  public double[] normalizeDoubles(double[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int c = 55981676;
    int h = reverse ^ 0x356366c;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = h + (h - this.seed);
      int shift = bits & 0x1f;
      int u = t + (t >>> shift);
      int w;
      // u is arithmetically shifted by its own low five bits and compared with 28, so a negative u
      // always takes the else branch.
      if (u >> (u & 0x1f) >= 28) {
        state ^= c + state;
        w = c + (state - u - Integer.rotateLeft(u, c & 0x1f));
      } else {
        w = (c << shift) + (u & 0xfa ^ (u | u));
      }
      c = w + (Integer.reverse(w) ^ w);
      h = c ^ bits;
      int base = this.seed;
      // Values 2 and 3 both go to default.
      switch ((h ^ base) & 3) {
        case 0 -> h ^= base + h - (h + h) * 857;
        case 1 -> state += Integer.reverse(state) ^ state;
        default -> c += c ^ c ^ c * bits;
      }
      state = ((state | c) ^ c & 0x41) - (bits ^ c);
      out[i] = values[i] * (((Integer.rotateLeft(c, 10) ^ state ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Generates min(64, n) packed longs from a chain started at seed ^ n, with none for zero or
   * negative n.
   */
  public List<Long> generateLongSeries(int n) {
    int x = this.seed ^ n;
    int bitCount = Integer.bitCount(x);
    int c = 55981789;
    int h = bitCount ^ 0x35636dd;

    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, n));
    for (int i = 0; i < m; i++) {
      int t = h ^ ((c | x) ^ c & 0x3a9 ^ ((c | h) ^ c & 0x26c));
      int u = c - (Integer.reverse(c) ^ c);
      int s = this.seed;
      c = u - s;
      // x * x may overflow and is compared exactly with the new c.
      if (x * x != c) {
        h = t + (Integer.bitCount(x) ^ t);
        c ^= (h | i) ^ h & 0x323;
      } else {
        h = t - s * c;
      }
      // * binds before &, so the case is the wrapped product's low two bits.
      switch (c * x & 3) {
        case 0 -> x = c * i;
        case 1 -> x -= x + i - (Integer.lowestOneBit(this.seed) ^ c);
        case 2 -> x += h * c;
        default -> c = c + h ^ Integer.rotateLeft(h, this.seed & 0x1f);
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 28) ^ x ^ h) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  /**
   * Like searchIndex, scans up to 32 values with a chain seeded from seed ^ target. It returns the
   * highest position whose mixed value equals target, or -1.
   */
  public int findIndex(int[] values, int target) {
    int x = seed ^ target;
    int reverse = Integer.reverse(x);
    int c = 55982221;
    int h = reverse ^ 0x356388d;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int shift = x & 0x1f;
      // Each element enters through (v + h) * 499, with wrapping.
      int t = c - (Integer.rotateLeft(x, shift) - (v + h) * 499);
      h ^= Integer.rotateLeft(x, h & 0x1f);
      // Four passes run with k from 4 down to 1, and h * x may overflow in the test.
      for (int k = 4; k > 0; k--) {
        if (h * x < k - 1) {
          h ^= ((t | t) ^ t & 0x32e) + (seed + x);
        } else {
          h = x * (k - 1) - ((seed | x) ^ x & 0x1db);
        }
      }
      c = t - (Integer.rotateRight(t, shift) + (t ^ t));
      Integer.rotateRight(x, seed & 0x1f);
      for (int k = 0; k < 4; k++) {
        c -= x >>> (seed & 0x1f);
      }
      if ((Integer.rotateLeft(c, 21) ^ x ^ h) == target) out = i;
    }
    return out;
  }

  /**
   * Derives one mixed int per input value, up to 32, and then selection-sorts the derived ints.
   * Equal values may change relative order because of the long-range swaps.
   */
  public int[] selectionSort(int[] values, boolean descending) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int c = 55981636;
    int h = reverse ^ 0x3563644;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t1 = c ^ state * v - ((h | v) ^ h & 0x3f);
      int t2 = h ^ (Integer.lowestOneBit(t1) ^ h);
      int shift = state & 0x1f;
      // The shift binds before &, so the case is (t2 >> shift) & 3.
      switch (t2 >> shift & 3) {
        case 0:
          t1 = Integer.rotateLeft(t2, t1 & 0x1f) + (v + state);
          break;
        case 1:
          t2 ^= this.seed + t1 - Integer.rotateLeft(t1, shift);
          break;
        case 2:
          t1 = (state | state) ^ state & 0x3cf;
          break;
        default:
          t1 -= v + t1;
      }
      state = state + (t2 + state) - ((t1 | t1) ^ t1 & 0xae);
      int base = this.seed;
      c = state >> (base & 0x1f);
      h = (Integer.bitCount(base) ^ c) - (state + c) * 189;
      out[i] = Integer.rotateLeft(c, 2) ^ state ^ h;
    }

    for (int i = 0; i < n; i++) {
      int pick = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparison keeps the earliest extreme value as pick.
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
      }
      int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Builds a running xor over up to 32 ints, so out[i] is the xor of the packed words for elements
   * 0 through i.
   */
  public long[] xorChainLongs(int[] values) {
    int state = this.seed;
    int h = 0x3563579 ^ Integer.bitCount(state);

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int base = this.seed;
      state ^= h * base;
      int t = Integer.reverse(base) ^ h;
      int k = 3;
      for (int j = 3; j > 0; j--) {
        state += Integer.rotateRight(t, h & 0x1f) ^ ((state | h) ^ state & 0x253);
        t = h - this.seed;
      }
      // The do-while runs three times, for k = 3, 2 and 1. bitCount(k) is 2, 1 and 1 on those
      // passes.
      do {
        if ((Integer.bitCount(k) ^ h) != 9) {
          int shift = v & 0x1f;
          t = Integer.rotateRight(h, shift) - Integer.rotateLeft(t, shift);
        } else {
          h ^= h - k ^ (this.seed ^ h);
        }
      } while (--k > 0);
      // & and << bind before ^, so t supplies the low half, zero-extended, and the rotated mix
      // supplies the high half.
      acc ^= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 28) - h ^ state) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes x, y and seed, then returns the gcd of two positive offsets derived from x and y, xored
   * with the mix.
   */
  public long pairHash(int x, int y) {
    int z = x ^ y ^ this.seed;
    int h = Integer.bitCount(z) ^ 0x356391f;
    int c = z + (this.seed + 55982367) * 341;
    int t = (h ^ 55982367 - z - (h + x)) + (c - x);
    for (int k = 4; k > 0; k--) {
      if (t - t != 11) {
        t -= c << (c & 0x1f);
      } else {
        t += (c + t) * 343 ^ Integer.rotateRight(55982367, (k - 1) & 0x1f);
      }
    }
    long p = Math.abs((long) x) + (c & 0xff) + 1L;
    // This offset does not depend on the mix, so q is |y| + 32, which is at least 32.
    long q = Math.abs((long) y) + 31 + 1L;
    // Euclid's algorithm on the two offsets
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (c ^ Integer.rotateLeft(55982367, 6) ^ t);
      }
      q = prev % p;
    }
  }
}
