/*
 * Deterministic integer mixing routines turn strings, int and long arrays, matrices, maps, byte
 * arrays, doubles and plain ints into hashes, chunked splits, histograms, bucket maps, sorted hash
 * lists and rescaled values. Every method starts from the instance field seed, sometimes combined
 * with a salt or argument. It then walks its input while updating local int registers (usually
 * acc, low and mix) and builds its output from them. No method assigns a field, so calls can run
 * in any order, but every result changes if seed is changed between calls. Inputs are capped at 64
 * characters, 32 elements or 16x16 cells, and a null input counts as empty.
 */
package app.hash129;

import app.hash63.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
  public final long key;
  /**
   * Read by every method, often several times in one call. It is public and not final, so any
   * outside assignment changes every later result.
   */
  public int seed = 1418;

  public HashMixer5() {
    key = 790263950L;
  }

  /**
   * Returns one packed long per step. The state runs from step to step, so element i depends on
   * all earlier steps as well as on seed and count.
   */
  public List<Long> mixLongs(int count) {
    int acc = this.seed ^ count;
    int bits = Integer.bitCount(acc);
    int low = 790264828;
    int mix = bits ^ 0x2f1a7bfc;
    List<Long> out = new ArrayList<>();
    // Clamps the element count to 0..64. For example, count -3 gives an empty list and count 100
    // gives 64 elements.
    int limit = Math.min(64, Math.max(0, count));

    for (int i = 0; i < limit; i++) {
      low += ((low | mix) ^ low & 0x391) + (mix - this.seed);
      acc += acc >>> (mix & 0x1f) ^ low - acc;
      int t = mix * mix;
      int j = 2;
      // This do-while body runs twice, with j equal to 2 and then 1, so low is shifted right by 2
      // and then by 1 in the test.
      do {
        // Shift binds tighter than the comparison, so this reads (low >> j) >= 12, a signed test
        // on the shifted low.
        if (low >> (j & 0x1f) >= 12) {
          t -= (Integer.bitCount(i) ^ low) + (t >> (i & 0x1f));
        } else {
          // Here & binds tighter than ^, and acc | acc is just acc, so the first part is acc with
          // the bits of 0x30a cleared.
          low ^= (acc | acc) ^ acc & 0x30a ^ (Integer.highestOneBit(this.seed) ^ acc);
        }
      } while (--j > 0);
      int u = t + ((this.seed | acc) ^ acc & 0x39a);
      if ((Integer.reverseBytes(i) ^ acc) != u) {
        low += this.seed + acc;
        u += low - u - (acc + low) * 651;
      } else {
        acc = Integer.reverseBytes(this.seed) ^ low ^ low * u;
      }
      mix = u + (low + i) * 395;
      // The high word is the rotate-and-xor of the registers, and the low word is low. Masking low
      // with 0xFFFFFFFFL stops sign extension: low = -1 adds 0xFFFFFFFF without flipping the high
      // word.
      long element = (long) (Integer.rotateLeft(low, 31) ^ acc ^ mix) << 32 ^ low & 0xFFFFFFFFL;
      out.add(element);
    }

    return out;
  }

  /**
   * A fixed four-round mix of i and seed, with no loop over any input.
   */
  public int mixInt(int i) {
    int acc = this.seed ^ i;
    int mix = Integer.reverseBytes(acc) ^ 0x2f1a79b5;
    int iter = 4;
    // The post-decrement makes the body see iter as 3, 2, 1 and 0, so the else branch subtracts a
    // different amount each round.
    while (iter-- > 0) {
      if (mix - 790264245 >= acc) {
        acc ^= acc >> 21;
      } else {
        acc = (acc ^ iter) - (790264245 - iter);
      }
    }

    // Addition binds tighter than ^, so this is acc ^ ((acc >> (acc & 31)) + i * mix).
    int r = acc ^ (acc >> (acc & 31)) + i * mix;
    // Inside the parentheses r - r is 0, so that term reduces to r + 790264245.
    int spliced = mix + (r + 790264245 ^ r - r) + Integer.rotateRight(r, r & 31);
    // Parsed as r ^ (rotateLeft(...) + spliced), because + is applied before ^.
    return r ^ Integer.rotateLeft(790264245, 15) + spliced;
  }

  /**
   * Folds at most 16 rows of at most 16 cells each into one long. Null rows are skipped, and a
   * null matrix returns the packing of the starting registers only.
   */
  public long hashMatrix(int[][] m) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int low = 790264385;
    int mix = bits ^ 0x2f1a7a41;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int y = 0; y < rows; y++) {
      int[] row = m[y];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int x = 0; x < cols; x++) {
        // Each row is walked right to left. In a row {1, 2, 3}, the values are taken as 3, 2 and
        // then 1.
        int v = m[y][cols - 1 - x];
        acc ^= (low | v) ^ low & 0x69 ^ (Integer.lowestOneBit(v) ^ low);
        // Int addition wraps, and acc + v equals acc only when v is 0, so this branch runs exactly
        // for zero cells.
        if (acc + v == acc) {
          mix -= ((mix | mix) ^ mix & 0x11d) + (low + acc);
        }
        low = mix + acc;
        mix -= Integer.rotateRight(acc, v & 31) ^ acc - mix;
      }
    }
    // Packs the registers as in mixLongs: a rotated mix of low, mix and acc in the high word, and
    // low masked to the low word.
    return (long) (Integer.rotateLeft(low, 28) - mix ^ acc) << 32 ^ low & 0xFFFFFFFFL;
  }

  /**
   * Splits the first 64 characters into chunks in order, so joining the chunks gives the truncated
   * input back. Empty or null input gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int low = 790264397;
    int mix = bits ^ 0x2f1a7a4d;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      // Two rounds that depend only on the registers and seed, not on c. The character comes in
      // only later, through low.
      for (int j = 0; j < 2; j++) {
        acc = acc - low - (mix ^ this.seed);
        low += ((this.seed | low) ^ low & 0xb0) + (mix << (acc & 31));
      }
      int k = 4;
      while (k-- > 0) {
        if ((mix ^ acc) > 22) {
          // acc ^ acc is 0, so this branch leaves mix unchanged. Only the else branch moves mix in
          // this loop.
          mix -= acc ^ acc;
        } else {
          mix += acc;
        }
      }
      low = (mix | c) ^ mix & 0x30e;
      int t = Integer.bitCount(acc) ^ acc;
      mix = Integer.rotateRight(mix, low & 31) ^ t;
      buf.append(c);
      // A chunk closes after the current character when the low two bits of the combined state are
      // both zero.
      if (((Integer.rotateLeft(low, 27) + mix ^ acc) & 3) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Whatever is left after the last boundary becomes the final chunk, so no input character is
    // dropped.
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Returns running values over the first 32 elements: out[j] is the XOR of every packed step
   * value from 0 to j. So out[j] ^ out[j - 1] recovers step j's own contribution.
   */
  public long[] cumulativeHashes(int[] arr) {
    int acc = this.seed;
    int rev = Integer.reverse(acc);
    int low = 790264692;
    int mix = rev ^ 0x2f1a7b74;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long h = 0;
    for (int j = 0; j < len; j++) {
      int v = arr[j];
      int t = (this.seed ^ acc) - Integer.rotateRight(low, acc & 31);
      low = t - (acc - mix + (this.seed + t));
      int u = acc + (acc ^ low ^ (Integer.bitCount(mix) ^ mix));
      // The left side is u with the bits of 0x27a cleared, compared as a signed int with u itself.
      if (((u | u) ^ u & 0x27a) <= u) {
        low = (mix ^ mix) + (mix >> (mix & 31)) ^ low;
        u ^= mix - mix;
      } else {
        mix += this.seed * mix - mix * mix;
      }
      int k = 2;
      // Runs twice, so mix grows by 2 * (u + low) in total.
      while (k-- > 0) {
        mix += u + low;
      }
      acc = low - this.seed - (u - (u >>> (u & 31))) * this.seed;
      // The packed step value is XORed into h rather than assigned, which is what makes the output
      // cumulative.
      h ^= (long) (Integer.rotateLeft(low, 18) - mix ^ acc) << 32 ^ low & 0xFFFFFFFFL;
      out[j] = h;
    }
    return out;
  }

  /**
   * Builds a new insertion-ordered map. Each key becomes prefix + key + a hex suffix from the
   * running state, and each value is passed through String.valueOf, so a null value becomes
   * "null". The state carries over between entries, so one key can get a different suffix
   * depending on its position in the source map's iteration.
   */
  public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int low = 790264398;
    int mix = bits ^ 0x2f1a7a4e;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map. A null prefix is treated as "".
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null" before hashing, so hashCode is never called on
      // null.
      String key = String.valueOf(entry.getKey());
      int kh = key.hashCode();
      low ^= (Integer.highestOneBit(acc) ^ low) - acc * mix;
      int t = acc ^ mix * mix;
      int u = t + (low + t);
      // Three derived step values are applied in array order by the loop below. Each one rotates
      // mix and adds in the seed-shifted mix.
      int[] steps = new int[] {
        u ^ this.seed,
        (mix + this.seed) * 971,
        u << (this.seed & 31)
      };
      for (int step : steps) {
        int rotated = Integer.rotateRight(mix, step & 31);
        mix = (mix << (this.seed & 31)) + rotated;
      }
      acc = u + (low * kh ^ u * kh);
      mix -= (low >>> (low & 31)) + (kh + acc) * 671;
      int bucket = Integer.rotateLeft(low, 15) - mix ^ acc;
      // toHexString writes the bucket as unsigned lowercase hex, one to eight digits. For example,
      // -1 gives "ffffffff" and 0 gives "0". If two entries produce the same output key, the later
      // put replaces the earlier value.
      String outKey = prefix + key + Integer.toHexString(bucket);
      out.put(outKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /** Splits the input, read back to front, into chunks; a chunk ends when bit 0 of the state is clear. */
  public String[] splitByParity(String s) {
    // The state starts from seed alone, so equal strings always split the same way for the same
    // seed.
    int acc = this.seed;
    int rb = Integer.reverseBytes(acc);
    int low = 790264769;
    int mix = rb ^ 0x2f1a7bc1;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Characters are taken back to front. For "abc" the order is c, b, a, so the chunks hold
      // reversed text.
      char c = s.charAt(limit - 1 - i);
      int t = acc + (mix >>> (acc & 31) ^ (acc ^ c));
      int u;
      // Here & binds before ^. The test compares low | mix, with the 0x16b bits of low toggled,
      // against low.
      if (((low | mix) ^ low & 0x16b) < low) {
        low = (t ^ c) - (low ^ Integer.highestOneBit(this.seed));
        u = Integer.highestOneBit(this.seed) ^ low;
      } else {
        u = (low >>> (t & 31)) + (low >>> (mix & 31));
      }
      int d = mix - u;
      int e = low ^ (d ^ d) + ((d | this.seed) ^ d & 0x32f);
      mix = (d + this.seed) * 211 - (d + e) * 549;
      acc = e - t + (t & 0x3b0 ^ (t | t));
      // The switch key is bit 0 of seed XORed into acc, keeping the low two bits, so the cases
      // chosen are 0 to 3.
      int sw = (Integer.lowestOneBit(this.seed) ^ acc) & 3;
      switch (sw) {
        case 0:
          acc += (acc + mix) * 87 + (e + acc);
          break;
        case 1:
          // Two XORs with mix cancel, so this case sets mix equal to acc.
          mix = (mix ^ acc) ^ mix;
          break;
        case 2:
          acc += (mix | acc) ^ mix & 0x37e;
          break;
        case 3:
          acc -= Integer.rotateLeft(e, e & 31) ^ e + mix;
          break;
        default:
          mix = (mix + c ^ (e + e) * 19) ^ mix;
      }
      low = e ^ (Integer.bitCount(c) ^ acc);
      buf.append(c);
      // Bit 0 of the combined state decides the boundary. A chunk ends after the current character
      // when that bit is clear.
      if (((Integer.rotateLeft(low, 17) - mix ^ acc) & 1) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns sorted derived hashes, not the input values. Each of the first 32 values is first
   * mixed with the running state into h, then the hashes are sorted.
   */
  public int[] sortInts(int[] a, boolean desc) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int low = 790264889;
    int mix = bits ^ 0x2f1a7c39;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int j = 0; j < n; j++) {
      int v = a[j];
      int t = mix ^ (low * mix ^ acc - this.seed);
      low += acc * low;
      int k = 3;
      while (k-- > 0) {
        if ((t ^ this.seed) >= low) {
          low += Integer.rotateRight(t, this.seed & 31) + (low - low);
        } else {
          // k has already been decremented here, so it is 2, 1 or 0. If this branch runs in the
          // last round, t becomes 0.
          t *= k;
        }
      }
      mix = t + (v ^ low);
      int h = Integer.rotateLeft(low, 21) ^ acc ^ mix;
      out[j] = h;
    }
    // A selection sort on at most 32 ints. With desc it picks the largest remaining value each
    // time, otherwise the smallest. Strict comparisons keep the first of equal values in place.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (desc ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  public long mixPairGcd(int x, int y) {
    int acc = x ^ y ^ this.seed;
    int mix = Integer.bitCount(acc) ^ 0x2f1a7acd;
    // Operator precedence groups this as ((acc | 0x2f1a7acd) ^ (acc & 0x104)) ^ (790264525 +
    // (...)).
    int t = (acc | 0x2f1a7acd) ^ acc & 0x104 ^ 790264525 + (mix + (mix + this.seed - acc * x));
    Integer.highestOneBit(this.seed);
    // t ^ t is 0, so u starts equal to t.
    int u = t + (t ^ t);
    int w = ((acc | x) ^ acc & 0x36e) - acc * acc;
    int shifted = u >> (w & 31);
    // The low two bits of u, shifted right by w & 31, choose how acc or w is adjusted before the
    // gcd.
    int sw = shifted & 3;
    switch (sw) {
      case 0:
        acc = u - x ^ u - w;
        break;
      case 1:
        w = this.seed + acc + shifted;
        break;
      case 2:
        w += u ^ acc;
        break;
      default:
        w ^= this.seed ^ acc;
    }
    // Casting to long before Math.abs handles Integer.MIN_VALUE, giving 2147483648. Adding 1 plus
    // a byte of state keeps both operands at least 1.
    long p = Math.abs((long) x) + (acc & 0xff) + 1L;
    long q = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm leaves the gcd in p. For example, p = 5 and q = 7 step through (7, 5),
    // (5, 2), (2, 1) and (1, 0), giving 1.
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    // The int expression is sign-extended to long before the XOR, so a negative value sets all 32
    // high bits of the result.
    return p ^ (acc ^ Integer.rotateLeft(u, 5) ^ w);
  }

  /** Split input by bit 1 of running state; emits token when bit1==0. */
  public String[] splitByMask(String s) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int low = 790264932;
    int mix = bits ^ 0x2f1a7c64;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      // This makes acc = 2 * acc + low, so earlier states keep shifting left into higher bits.
      acc += acc + low;
      // The two low bits of mix | acc, with the 0x166 bits of mix toggled, choose one of the four
      // updates below.
      int st = ((mix | acc) ^ mix & 0x166) & 3;
      switch (st) {
        case 0:
          low = low * mix - (Integer.bitCount(acc) ^ acc);
          break;
        case 1:
          acc = (Integer.reverse(c) ^ low) - acc * acc;
          break;
        case 2:
          low += Integer.rotateRight(acc, c & 31) + (mix - acc);
          break;
        case 3:
          mix += this.seed + low;
          break;
        default:
          acc -= (low | acc) ^ low & 0x28e;
      }
      // Updated on every character whatever the switch chose, so low always takes in the latest
      // acc and mix.
      low = low - low * low - (mix - acc);
      buf.append(c);
      // The mask 2 tests bit 1 only. A chunk ends after the current character when that bit is
      // clear.
      if (((Integer.rotateLeft(low, 27) + mix ^ acc) & 2) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Hashes the first 64 characters from last to first, and seeds the state with salt ^ seed. A
   * null or empty string returns the mix of the starting registers.
   */
  public int hashString(String s, int salt) {
    int acc = salt ^ this.seed;
    int rb = Integer.reverseBytes(acc);
    int low = 790264515;
    int mix = rb ^ 0x2f1a7ac3;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int t = low + (low + low + (mix - c));
      acc = (acc ^ (mix >> (mix & 31)) - ((mix | t) ^ mix & 0x26c)) - ((Integer.reverse(this.seed) ^ t) + (t ^ t));
      // The character's low five bits set the rotation of mix, and its two low bits then choose
      // the update. So the same character can take different cases at different positions.
      int sw = Integer.rotateLeft(mix, c & 31) & 3;
      switch (sw) {
        case 0:
          // acc - acc is 0, so this is mix ^= mix - acc.
          mix ^= mix - acc + (acc - acc);
          break;
        case 1:
          mix += (Integer.reverseBytes(mix) ^ t) - (t + this.seed) * 187;
          break;
        case 2:
          acc -= (t ^ mix) + (t ^ acc);
          break;
        case 3:
          acc -= Integer.rotateRight(acc, this.seed & 31);
          break;
        default:
          mix += t;
          mix ^= Integer.bitCount(t) ^ acc;
      }
      // low is rebuilt from mix alone, so it carries only what mix has gathered so far.
      low = Integer.reverseBytes(mix) ^ mix;
    }
    return Integer.rotateLeft(low, 12) - mix ^ acc;
  }

  /**
   * Returns the first 32 values, each multiplied by a state-derived factor. Null gives an empty
   * array.
   */
  public double[] scaleDoubles(double[] a) {
    int acc = this.seed;
    int rb = Integer.reverseBytes(acc);
    int low = 790264404;
    int mix = rb ^ 0x2f1a7a54;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values that differ
      // only in their high bits feed the same bits in.
      int bits = (int) Double.doubleToLongBits(a[i]);
      int k = 1;
      // With k starting at 1 this body runs once, with k equal to 0.
      while (k-- > 0) {
        if (this.seed + mix <= acc) {
          low ^= acc * bits;
        } else {
          low -= (mix ^ k) - (mix - acc);
        }
      }
      acc = low - mix + (low ^ bits);
      low = low * acc - (acc - mix ^ ((bits | mix) ^ mix & 0x13));
      mix = low * low;
      // The numerator factor is from 1 to 128 and the denominator is at least 1, so |out[i]| is at
      // most 128 * |a[i]|. Zero stays zero, NaN stays NaN, and infinities keep their sign. Casting
      // mix to double before Math.abs avoids the int overflow at Integer.MIN_VALUE.
      out[i] = a[i] * (((Integer.rotateLeft(low, 20) ^ acc ^ mix) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Maps each of the first 64 characters, taken back to front, to one output character, so the
   * output length equals min(length, 64).
   */
  public String encodeAscii(String s) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int low = 790264833;
    int mix = bits ^ 0x2f1a7c01;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      low += mix + acc - (mix - this.seed);
      int fold = 2;
      // Two folding rounds that use only the registers. The character comes in at the u step
      // below.
      while (fold-- > 0) {
        int t = ((acc | mix) ^ acc & 0x24) + (mix << (mix & 31));
        mix = (acc + low) * 817 - (Integer.bitCount(t) ^ acc) ^ t;
      }
      int u = mix ^ acc - mix;
      mix = u + (c * u - (this.seed ^ acc)) - acc * acc;
      // Masking with 63 and adding 32 keeps every output character between 32 (space) and 95
      // (underscore).
      int base = ((Integer.rotateLeft(low, 8) - mix ^ acc) & 63) + 32;
      out.append((char) base);
    }
    return out.toString();
  }

  /**
   * A fixed two-round mix of i and seed.
   */
  public int mixIntTwo(int i) {
    int acc = this.seed ^ i;
    int mix = Integer.reverseBytes(acc) ^ 0x2f1a7b3f;
    int k = 0;
    while (k < 2) {
      // k is 0 in the first round and 1 in the second, so the threshold for the multiply branch
      // rises by one.
      if (mix + mix <= k) {
        mix ^= acc * 790264639;
      } else {
        mix = mix & 0x346 ^ (this.seed | mix);
      }
      k++;
    }
    int t = acc + (Integer.rotateRight(acc, 31) + (0x2f1a7b3f ^ acc));
    // The constant is shifted left by i & 31, so only the low five bits of i set the shift.
    int u = t + ((790264639 << (i & 31)) + (t - i));
    int w = 790264639 - (Integer.lowestOneBit(mix) ^ 0x2f1a7b3f ^ (Integer.reverse(mix) ^ mix));
    int z = ((mix | w) ^ w & 0x106) <= 24 ? (Integer.lowestOneBit(i) ^ w) - (this.seed ^ u)
        : (Integer.highestOneBit(i) ^ w) - (i ^ u);
    // Parsed as u ^ (rotateLeft(w, 26) + z).
    return u ^ Integer.rotateLeft(w, 26) + z;
  }

  /**
   * Same packed-long output as mixLongs, but built from a different recurrence on low and acc,
   * with i mixed in at each step.
   */
  public List<Long> mixLongsAlt(int count) {
    int acc = this.seed ^ count;
    int rb = Integer.reverseBytes(acc);
    int low = 790264204;
    int mix = rb ^ 0x2f1a798c;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      low = Integer.reverseBytes(low + (low + i) * 965) ^ mix ^ ((acc | mix) ^ acc & 0x5a) ^ mix + i;
      int k = 4;
      while (k-- > 0) {
        // Precedence makes this acc += (low - low) ^ (mix - i), which is acc += mix - i.
        acc += low - low ^ mix - i;
        // The right side is (low + k) ^ (low * k), with k at 3, 2, 1 and 0. In the last round low
        // * k is 0, so low becomes low ^ low, which is 0.
        low ^= low + k ^ low * k;
      }
      acc -= low + acc - (Integer.reverseBytes(i) ^ mix);
      long element = (long) (Integer.rotateLeft(low, 25) - mix ^ acc) << 32 ^ low & 0xFFFFFFFFL;
      out.add(element);
    }
    return out;
  }

  /**
   * Counts weighted hits over five buckets for the first 64 characters. Each character adds 1 to 4
   * to one bucket, so the total is between the length and four times the length.
   */
  public int[] bucketCounts5(String s) {
    int acc = this.seed;
    int rev = Integer.reverse(acc);
    int low = 790264110;
    int mix = rev ^ 0x2f1a792e;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    int[] counts = new int[5];
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      int t = mix + Integer.rotateLeft(mix, mix & 31);
      // The condition depends on low and the character, through wrapping addition.
      if (low + c <= c) {
        Integer.lowestOneBit(c);
      } else {
        acc += t + c;
      }
      int u = (this.seed + acc) * 535 - (acc ^ c);
      mix = acc ^ u ^ ((acc | acc) ^ acc & 0x63);
      // u - u is 0, so low becomes u.
      low = u + (u - u);
      int k = 2;
      while (k-- > 0) {
        acc += mix ^ mix ^ ((mix | acc) ^ mix & 0x2a0);
        mix ^= this.seed + low;
      }
      // Clearing the sign bit keeps bc non-negative, so bc % 5 is always a valid index from 0 to
      // 4.
      int bc = (Integer.rotateLeft(low, 6) + mix ^ acc) & Integer.MAX_VALUE;
      counts[bc % 5] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Reads the first 64 characters back to front, with salt ^ seed as the starting state.
   */
  public int hashStringSeeded(String s, int salt) {
    int acc = salt ^ this.seed;
    int rev = Integer.reverse(acc);
    int low = 790264892;
    int mix = rev ^ 0x2f1a7c3c;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int t = low ^ Integer.highestOneBit(this.seed);
      int u = acc - (t - ((mix | this.seed) ^ mix & 0x129));
      int w = Integer.reverse(this.seed) ^ mix;
      // The low two bits pick case 0 or 1. Values 2 and 3 go to the default update of w.
      int sw = (Integer.reverseBytes(this.seed) ^ u) & 3;
      switch (sw) {
        case 0:
          mix ^= Integer.lowestOneBit(u) ^ w;
          break;
        case 1:
          int p = u * mix;
          // p - p is 0, so w is left as it was.
          w ^= p - p;
          break;
        default:
          w += this.seed * w;
      }
      // The signed comparison depends on wrapping int multiplication, so large values of mix + w
      // can flip its outcome.
      if ((mix + w) * 535 >= mix) {
        int q = u + (Integer.rotateLeft(mix, this.seed & 31) + (w >>> (u & 31)));
        mix += q * w ^ Integer.rotateLeft(q, mix & 31);
      } else {
        w += (this.seed + w) * 481;
      }
      // Each character scales w by (1 - c). A zero char leaves low equal to w.
      low = w - c * w;
      acc = low + mix ^ (low + low) * 11;
    }
    return Integer.rotateLeft(low, 17) ^ acc ^ mix;
  }

  /**
   * A fixed, loop-free mix of i and seed, built through a chain of temporaries.
   */
  public int mixIntFour(int i) {
    int[] regs = new int[2];
    int acc = this.seed ^ i;
    int mix = Integer.reverseBytes(acc) ^ 0x2f1a7c09;
    int t = 790264841 - (acc + 790264841 - mix * mix);
    int u = t + (t * acc - (mix - mix));
    int v = acc - (((u | this.seed) ^ u & 0x320) + (u >>> (this.seed & 31)));
    int w = v ^ v + u + (Integer.lowestOneBit(v) ^ mix);
    int z = (u ^ w) - (Integer.highestOneBit(i) ^ w);
    regs[0] = this.seed * mix;
    regs[1] = Integer.rotateRight(w, z & 31);
    int k = 0;
    // Each round assigns z, and mix ^ mix is 0. So after the loop z is w - regs[1], and regs[0]
    // only matters in the first round.
    while (k < 2) {
      z = w - regs[k] ^ (mix ^ mix);
      k++;
    }
    return Integer.rotateLeft(z, 23) ^ w ^ mix;
  }

  /**
   * Same scaling contract as scaleDoubles: the factor is from 1 to 128, divided by |mix| + 1. The
   * register chain here does not include acc.
   */
  public double[] scaleDoublesAlt(double[] a) {
    int rb = Integer.reverseBytes(this.seed);
    int low = 790264463;
    int mix = rb ^ 0x2f1a7a8f;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int b = (int) Double.doubleToLongBits(a[i]);
      int t = mix * mix;
      int u = mix ^ t;
      low = low - (((mix | low) ^ mix & 0x369) - u) + mix * t;
      // The low two bits of mix ^ low choose one of four updates to t or mix.
      int st = (mix ^ low) & 3;
      switch (st) {
        case 0:
          t = t * this.seed + u;
          break;
        case 1:
          mix ^= (mix ^ mix) + (t << (t & 31));
          break;
        case 2:
          t = this.seed ^ low;
          break;
        default:
          mix += (t + b) * 265 - (low - b);
      }
      int w = t + (low << (b & 31));
      // w cancels itself, so z equals low.
      int z = w ^ low ^ w;
      out[i] = a[i] * (((z ^ Integer.rotateLeft(low, 3) + mix) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * A fixed mix of x, y and seed. A branch on t and a four-round loop shape the result.
   */
  public int findMix(int x, int y) {
    int acc = y ^ x ^ this.seed;
    int rev = Integer.reverse(acc);
    int low = 790264326;
    int mix = rev ^ 0x2f1a7a06;
    int t = acc + (acc - this.seed ^ (Integer.bitCount(mix) ^ acc));
    int u = mix + ((t | 0x2f1a7a06) ^ t & 0x1f7);
    if (t - this.seed <= 7) {
      int w = Integer.highestOneBit(u) ^ u;
      low = 0x2f1a7a06 ^ Integer.reverse(this.seed) ^ w;
    } else {
      t ^= u - this.seed;
    }
    // t - t is 0, so z starts equal to t.
    int z = t ^ t - t;
    int k = 4;
    while (k-- > 0) {
      z -= Integer.rotateRight(low, this.seed & 31);
      low -= low + low ^ (low + k) * 879;
    }
    // z ^ z is 0, so the rotated term is -(low - (z << (low & 31))) * x. When x is 0 that term
    // vanishes and the result is z ^ u.
    return Integer.rotateLeft((z ^ z) - (low - (z << (low & 31))) * x, 22) ^ z ^ u;
  }

  /**
   * Hashes the first 64 characters front to back, starting from salt ^ seed.
   */
  public int hashStringWith(String s, int salt) {
    int acc = salt ^ this.seed;
    int bits = Integer.bitCount(acc);
    int low = 790264378;
    int mix = bits ^ 0x2f1a7a3a;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      if (mix + this.seed >= acc) {
        mix -= (mix >>> (c & 31)) + (Integer.lowestOneBit(mix) ^ acc);
        acc -= (low + mix) * 711;
      } else {
        low ^= Integer.rotateLeft(low, this.seed & 31);
      }
      int t = acc - (low << (acc & 31));
      int k = 4;
      // This runs four times, so t grows by 4 * c. low is arithmetically shifted right by mix & 31
      // four times, which can push it to 0 or -1.
      do {
        t += c;
        low >>= mix & 31;
      } while (--k > 0);
      // low - low is 0, so u is t ^ (c * t).
      int u = t ^ c * t + (low - low);
      acc = u ^ ((low | u) ^ low & 0x102) - (this.seed + low) * 647;
    }
    return Integer.rotateLeft(low, 1) - mix ^ acc;
  }

  /** Split by two-bit cursor derived from state; emits token when (state&4)==0. */
  public String[] splitByBits(String s) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    // The state starts from seed alone, and the characters are read back to front.
    int low = 790264154;
    int mix = bits ^ 0x2f1a795a;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int shift = c & 31;
      // Shift binds tighter than &, so this is (low << shift) & 3. A shift of 2 or more gives 0.
      // For 'A' (65) the shift is 1, so st can only be 0 or 2.
      int st = low << shift & 3;
      switch (st) {
        case 0:
          low ^= Integer.reverse(mix) ^ mix;
          break;
        case 1:
          low = (low + acc) + (low + acc) * 223;
          break;
        case 2:
          mix += (this.seed + acc) * 25 ^ mix * acc;
          break;
        case 3:
          low = Integer.rotateLeft(acc, mix & 31);
          break;
        default:
          low ^= this.seed + low - ((mix | mix) ^ mix & 0x319);
      }
      int k = 3;
      // Three rounds that move low away from acc. The character is not used inside them.
      do {
        int t = low - (acc + acc);
        low = t - (acc - t - (acc - acc));
      } while (--k > 0);
      int u = acc + (this.seed + acc);
      acc = u - ((u ^ c) + (mix + mix));
      mix += (Integer.reverseBytes(c) ^ low) - (acc >>> shift);
      buf.append(c);
      // The mask 4 tests bit 2. A chunk ends after the current character when that bit is clear.
      if (((Integer.rotateLeft(low, 15) ^ acc ^ mix) & 4) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Like mixPairGcd, the result is the gcd of two offset magnitudes, XORed with state derived from
   * x, y and seed.
   */
  public long gcdMixLong(int x, int y) {
    int acc = x ^ y ^ this.seed;
    int mix = Integer.reverse(acc) ^ 0x2f1a7a8d;
    int t = 790264461 - (mix >>> (this.seed & 31)) - (this.seed + acc);
    int u = Integer.rotateLeft(mix, t & 31) + t * acc;
    int w = u ^ this.seed ^ (mix ^ x);
    if (w + w == 7) {
      acc = ((mix | mix) ^ mix & 0x3d7) - mix * x;
    } else {
      w -= Integer.reverseBytes(this.seed) ^ mix ^ acc - acc;
    }
    // Both gcd operands are at least 1, since |x| and |y| are taken in long and 1 plus a byte of
    // state is added. So the loop below always ends with a in 1 or above.
    long a = Math.abs((long) x) + (acc & 255) + 1;
    long b = Math.abs((long) y) + (w & 255) + 1;
    while (b != 0) {
      long r = a % b;
      a = b;
      b = r;
    }
    // Parsed as a ^ (acc ^ (rotateLeft(w, 20) + mix)), with the int part sign-extended before the
    // XOR.
    return a ^ (acc ^ Integer.rotateLeft(w, 20) + mix);
  }

  /**
   * Counts trimmed entries, each suffixed with a hex digit drawn from a state walk over the
   * entries' hash codes.
   */
  public Map<String, Integer> countTrimmedKeys(String[] arr) {
    int acc = this.seed;
    int mix = Integer.bitCount(acc) ^ 0x2f1a79ba;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int j = 0; j < n; j++) {
      String raw = arr[j];
      // A null entry hashes as 0 and is counted under the empty string plus its suffix.
      int kh = raw == null ? 0 : raw.hashCode();
      int t = mix + (1260663004 - ((this.seed | acc) ^ acc & 0x7d));
      int k = 2;
      // Two rounds. Each one either folds kh into t or adds a seed multiple of t into acc,
      // depending on acc with the 0x340 bits cleared.
      do {
        if (((acc | acc) ^ acc & 0x340) >= 6) {
          t += (790264250 + kh) * 611 + (790264250 + t) * 519;
        } else {
          acc += this.seed * t;
        }
      } while (--k > 0);
      int sw = t * t & 3;
      int u;
      if (sw != 0) {
        u = t + (sw != 1 ? (t + acc) * 991 : (kh + 790264250) * 935 ^ this.seed + t);
      } else {
        u = t ^ (kh ^ t ^ (t ^ acc));
      }
      mix = u + ((this.seed + 790264250) * 165 - (u ^ u));
      acc = acc + 790264250 * this.seed - mix;

      // The suffix is state & 31, written as "0" to "1f". Because it is one or two digits long,
      // different entries can land on the same key: "a" with suffix "1f" and "a1" with suffix "f"
      // both become "a1f".
      String nk = (arr[j] == null ? "" : arr[j].trim()) + Integer.toHexString((Integer.rotateLeft(790264250, 9) - mix ^ acc) & 31);
      Integer prev = out.get(nk);
      // Counts merge entries that share a key. LinkedHashMap keeps keys in the order they first
      // appeared.
      out.put(nk, (prev == null ? 0 : prev) + 1);
    }
    return out;
  }

  /**
   * Same output shape as hashMapKeys: prefix + key + hex suffix, values through String.valueOf.
   * The suffix here is the full 32-bit state, not a 5-bit slice.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int low = 790264490;
    int mix = bits ^ 0x2f1a7aaa;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int kh = key.hashCode();
      // Two rounds per entry that move mix and low before the key's hash is used.
      for (int k = 0; k < 2; k++) {
        mix += (this.seed + low) * 905 + (Integer.reverseBytes(low) ^ mix);
        low -= Integer.reverse(this.seed) ^ mix ^ low * acc;
      }
      int t;
      // low is shifted unsigned by its own low five bits. The branch taken decides whether kh
      // enters mix here.
      if (low >>> (low & 31) > 23) {
        mix += Integer.rotateRight(acc, kh & 31) - ((low | low) ^ low & 0x18f);
        t = acc - (low + mix + mix * mix);
      } else {
        t = acc ^ (Integer.bitCount(acc) ^ acc ^ mix + mix);
      }
      int u = (low + low) * 973;
      mix += mix * low;
      int w = Integer.reverse(this.seed) ^ mix;
      acc = (t + (u ^ t >>> (this.seed & 31)) + this.seed) * 243 ^ w;
      String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(low, 3) - mix ^ acc);
      out.put(nk, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns up to 32 output bytes from a state seeded by salt ^ seed. The output length equals
   * min(length, 32).
   */
  public byte[] mixBytes(byte[] b, int salt) {
    int acc = salt ^ this.seed;
    int mix = 0x2f1a7c6f ^ Integer.bitCount(acc);
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = b[i];
      Integer.rotateRight(acc, acc & 31);
      acc -= (this.seed + acc) * 337;
      int k = 3;
      // This runs three times, each setting acc to (mix - acc) ^ (2 * acc).
      do {
        acc = mix - acc ^ acc + acc;
      } while (--k > 0);
      int t = mix ^ acc;
      int u = (mix >> (this.seed & 31)) + t;
      // The low two bits of mix squared choose the update.
      int sw = mix * mix & 3;
      switch (sw) {
        case 0:
          u -= (mix + u) * 379 + t;
          break;
        case 1:
          acc ^= (mix ^ u) + (this.seed + mix);
          break;
        case 2:
          mix += (u ^ mix) - (u ^ u);
          break;
        case 3:
          u ^= (mix | acc) ^ mix & 0x3a9;
          break;
        default:
          mix -= acc << (u & 31);
      }
      // The byte cast keeps only the low 8 bits of the combined state.
      out[i] = (byte) (Integer.rotateLeft(u, 6) ^ acc ^ mix);
    }
    return out;
  }

  /**
   * A new MixingHasher is built on every call, and only its mixValue(x) result r enters the
   * mixing.
   */
  public int delegateMix(int x) {
    int r = new MixingHasher().mixValue(x);
    int rev = Integer.reverse(this.seed ^ r);
    int score = 790264181;
    int mix = rev ^ 0x2f1a7975;
    // The shift amount is masked with 31, so any int from the difference gives a shift between 0
    // and 31.
    int t = (mix + 790264181) * 173 - (mix >>> ((Integer.highestOneBit(mix) ^ mix) - (r + mix) & 31));
    int u = mix ^ Integer.rotateRight(790264181, t & 31);
    int k = 0;
    // Four rounds, k from 0 to 3. score changes only when score + k equals t; otherwise u is
    // rescaled.
    while (k < 4) {
      if (score + k == t) {
        score += (this.seed + score) * 575 - (u ^ t);
      } else {
        u = (u + k) * 477;
      }
      k++;
    }
    int sq = u * u;
    // Inside the parentheses sq ^ sq cancels, so the result is sq ^ (score << (u & 31)) ^
    // (rotateLeft(score, 20) - u).
    return sq ^ (sq ^ sq ^ score << (u & 31)) ^ Integer.rotateLeft(score, 20) - u;
  }

  /**
   * Splits the first 64 characters front to back. Joining the returned chunks gives the truncated
   * input back.
   */
  public List<String> splitChunksAlt(String s) {
    int acc = this.seed;
    int rb = Integer.reverseBytes(acc);
    int low = 790264478;
    int mix = rb ^ 0x2f1a7a9e;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      acc ^= Integer.rotateLeft(mix, this.seed & 31);
      int t = low - (Integer.rotateLeft(low, mix & 31) ^ mix + low);
      int u = t + (mix + t);
      low = u & 0x6c ^ (this.seed | u) ^ mix - c;
      int k = 4;
      // This runs four times. Each round XORs mix with the lowest set bit of c before adding, then
      // pulls low down by mix - seed.
      do {
        mix += Integer.lowestOneBit(c) ^ mix;
        low -= mix - this.seed;
      } while (--k > 0);
      buf.append(c);
      // The mask 5 needs bits 0 and 2 of the state both clear before the current chunk closes.
      if (((Integer.rotateLeft(low, 30) ^ acc ^ mix) & 5) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Up to 32 output bytes. Each input byte v enters t, and the switch below, as a sign-extended
   * int.
   */
  public byte[] mixBytesAlt(byte[] b, int salt) {
    int acc = salt ^ this.seed;
    int rev = Integer.reverse(acc);
    int low = 790264821;
    int mix = rev ^ 0x2f1a7bf5;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = b[i];
      int t = acc + ((mix ^ low) - (mix - v));
      mix += (mix + low) * 597 ^ mix * low;
      acc = t + ((Integer.reverseBytes(mix) ^ low) - Integer.rotateLeft(t, this.seed & 31));
      // Addition comes before &, so the key is (mix + mix) & 3, the low two bits of twice mix.
      int sw = mix + mix & 3;
      switch (sw) {
        case 0:
          acc ^= low - v;
          break;
        case 1:
          mix = v * low + (mix << (low & 31));
          break;
        case 2:
          mix += ((v | mix) ^ mix & 0x347) + acc * low;
          break;
        default:
          mix += Integer.reverse(low) ^ acc;
      }
      low += (this.seed + acc) * 165;
      // As in mixBytes, only the low 8 bits of the combined state reach the output byte.
      out[i] = (byte) (Integer.rotateLeft(low, 16) ^ acc ^ mix);
    }
    return out;
  }

  /**
   * Counts trimmed entries under a suffixed key. It works like countTrimmedKeys but with a
   * different state walk, and the same one-or-two-digit suffix can merge distinct entries.
   */
  public Map<String, Integer> countKeys(String[] arr) {
    int acc = this.seed;
    int rev = Integer.reverse(acc);
    int low = 790264493;
    int mix = rev ^ 0x2f1a7aad;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int j = 0; j < n; j++) {
      String s = arr[j];
      int kh = s == null ? 0 : s.hashCode();
      // The low two bits of mix - seed choose between two multipliers for mix, or fold kh into
      // acc.
      int sw = (mix - this.seed) & 3;
      switch (sw) {
        case 0:
          mix = (mix + low) * 549;
          break;
        case 1:
          acc ^= acc + kh;
          break;
        default:
          mix = (mix + low) * 753;
      }
      acc += (mix + ((acc >>> (kh & 31)) + (mix ^ low))) * low;
      low += (acc ^ this.seed ^ acc) + Integer.rotateLeft(low, low & 31);
      mix = Integer.rotateLeft(acc, this.seed & 31);
      String nk = (arr[j] == null ? "" : arr[j].trim()) + Integer.toHexString((Integer.rotateLeft(low, 30) + mix ^ acc) & 31);
      Integer prev = out.get(nk);
      out.put(nk, (prev == null ? 0 : prev) + 1);
    }
    return out;
  }

  /**
   * Each output byte depends on the running acc and on a value u that depends on v.
   */
  public byte[] shiftBytes(byte[] b, int salt) {
    int acc = salt ^ this.seed;
    int mix = Integer.reverseBytes(acc) ^ 0x2f1a7bde;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = b[i];
      int t = acc ^ (mix + mix) * 385;
      // The unsigned shift by 30 applies to the whole difference, so u is always between 0 and 3.
      int u = mix - ((this.seed ^ 0x2f1a7bde) + (790264798 >>> (v & 31))) >>> 30;
      // mix now depends only on u, so it takes one of four values for each call.
      mix = u ^ (u + 790264798) * 55;
      acc = t + (t - 790264798);
      // Parsed as (rotateLeft(790264798, 16) + mix) ^ acc. The byte cast below keeps its low 8
      // bits.
      int outB = Integer.rotateLeft(790264798, 16) + mix ^ acc;
      out[i] = (byte) outB;
    }
    return out;
  }

  /**
   * Maps the first 64 characters, taken back to front, to characters from 32 to 95, one output
   * character per input character.
   */
  public String encodeAsciiAlt(String s) {
    int acc = this.seed;
    int rb = Integer.reverseBytes(acc);
    int low = 790264577;
    int mix = rb ^ 0x2f1a7b01;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      acc += Integer.lowestOneBit(mix) ^ acc ^ (mix ^ mix);
      mix += (low + (Integer.bitCount(this.seed) ^ mix) + c) * 447;
      low = mix * acc;
      int base = ((Integer.rotateLeft(low, 22) ^ acc ^ mix) & 63) + 32;
      out.append((char) base);
    }
    return out.toString();
  }

  /**
   * Reads the first 64 characters front to back. The output is the same length, with characters
   * from 32 to 95.
   */
  public String encodeAsciiReverse(String s) {
    int acc = this.seed;
    int rev = Integer.reverse(acc);
    int low = 790264509;
    int mix = rev ^ 0x2f1a7abd;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      // Subtraction comes before &, so the key is (mix - c) & 3. Keys 2 and 3 both take the
      // default branch.
      int sw = mix - c & 3;
      int derived;
      switch (sw) {
        case 0:
          derived = mix - (low ^ mix ^ acc << (this.seed & 31));
          break;
        case 1:
          derived = mix ^ (low ^ mix ^ (this.seed + acc) * 49);
          break;
        default:
          derived = mix + (c + acc) * 753;
      }
      derived *= acc;
      int sum = acc + derived;
      int scaled = sum * 781;
      mix = scaled ^ ((derived | this.seed) ^ derived & 0x27b);
      // One shift amount, acc & 31, is used for both the low and acc updates, so both see the same
      // acc before acc changes.
      int shift = acc & 31;
      low = derived - (sum - (acc >> shift));
      acc += (acc | this.seed) ^ acc & 0x1b4 ^ acc >>> shift;
      int base = ((Integer.rotateLeft(low, 24) - mix ^ acc) & 63) + 32;
      out.append((char) base);
    }
    return out.toString();
  }

  /**
   * Same scaling contract as scaleDoubles. Only the low 32 bits of each value's bit pattern enter
   * the state.
   */
  public double[] scaleDoublesBits(double[] a) {
    int acc = this.seed;
    int rev = Integer.reverse(acc);
    int low = 790264229;
    int mix = rev ^ 0x2f1a79a5;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(a[i]);
      low ^= (mix >> (mix & 31)) - (mix + mix) * 43;
      int t = acc + (mix + acc) * 451 ^ low - bits;
      acc = t - ((Integer.bitCount(low) ^ t) - this.seed * t);
      // The low two bits of low * acc choose how low or acc is adjusted before the factor is
      // formed.
      int sw = low * acc & 3;
      switch (sw) {
        case 0:
          low -= low ^ acc;
          break;
        case 1:
          low ^= Integer.bitCount(mix);
          break;
        case 2:
          acc += low + mix ^ (Integer.reverseBytes(low) ^ low);
          break;
        default:
          low = (Integer.reverse(acc) ^ acc) - (low ^ Integer.reverse(mix));
      }
      out[i] = a[i] * (((Integer.rotateLeft(low, 1) - mix ^ acc) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Counts weighted hits over 13 buckets for the first 64 characters, taken back to front. Each
   * character adds 1 to 4.
   */
  public int[] histogram13(String s) {
    int acc = this.seed;
    int rb = Integer.reverseBytes(acc);
    int low = 790264317;
    int mix = rb ^ 0x2f1a79fd;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      acc += low * c ^ low * mix;
      // low ^ low is 0, so this branch runs when acc is non-negative.
      if ((low ^ low) <= acc) {
        int t = Integer.rotateRight(mix, mix & 31) ^ (mix + low) * 81;
        acc = t - ((low & 0x281 ^ (this.seed | low)) - c * t);
      } else {
        mix -= (low + this.seed) * 15;
      }
      mix = mix - ((mix | acc) ^ mix & 0x34f) ^ (Integer.bitCount(this.seed) ^ acc);
      low = Integer.rotateLeft(acc, mix & 31);

      int h = Integer.rotateLeft(low, 28) + mix ^ acc;
      // Clearing the sign bit first keeps the remainder between 0 and 12.
      int bucket = (h & Integer.MAX_VALUE) % 13;
      buckets[bucket] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Another 13-bucket weighted histogram, reading characters front to back, with a different state
   * walk.
   */
  public int[] histogram13Alt(String s) {
    int acc = this.seed;
    int rev = Integer.reverse(acc);
    int low = 790264092;
    int mix = rev ^ 0x2f1a791c;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      int t = mix ^ acc - this.seed + (acc + mix) * 921;
      acc += this.seed + t + (Integer.bitCount(low) ^ t);
      // Addition comes before &, so the key is (t + t) & 3.
      int sw = t + t & 3;
      int u;
      switch (sw) {
        case 0:
          u = low ^ low - t;
          break;
        case 1:
          u = low + (t << (low & 31));
          break;
        case 2:
          u = ((t | acc) ^ t & 0x3cc) - (low >>> (this.seed & 31));
          break;
        default:
          u = low + ((t >>> (c & 31)) + (low - acc));
      }
      int k = 2;
      // Two rounds. Each one reshapes u or scrambles acc, depending on a signed test that can
      // wrap.
      do {
        if ((t + u) * 79 > acc) {
          u ^= t - u - ((u | acc) ^ u & 0x1d3);
        } else {
          acc ^= acc * acc - (t ^ u);
        }
      } while (--k > 0);
      low = u + (Integer.lowestOneBit(this.seed) ^ acc ^ acc + acc);
      mix = t ^ (Integer.reverseBytes(t) ^ low) - (low + t) * 15;
      int spliced = Integer.rotateLeft(low, 14) ^ acc ^ mix;
      // The sign bit is cleared before the modulo, so the bucket is always between 0 and 12.
      int bucket = (spliced & Integer.MAX_VALUE) % 13;
      buckets[bucket] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * A fixed mix of i and seed, ending in a four-round loop over u and r.
   */
  public int mixIntThree(int i) {
    int acc = this.seed ^ i;
    int t = (Integer.bitCount(acc) ^ 0x2f1a7c02) + (0x2f1a7c02 ^ this.seed);
    int u = t ^ i ^ Integer.rotateLeft(t, t & 31);
    int w = acc - (u + t) * 19;
    // Integer.highestOneBit(1) is 1, so this term is 1 ^ u.
    int z = t + ((Integer.highestOneBit(1) ^ u) + ((w | u) ^ w & 0x20d));
    int q = w - ((i + z) * 543 + (w + w));
    int r = z + this.seed;
    int k = 4;
    while (k-- > 0) {
      // r is shifted left by k, which runs 3, 2, 1, 0. When the test holds, u is reset from q and
      // seed.
      if (r << (k & 31) >= k) {
        u = q ^ this.seed;
      } else {
        r += (u ^ r) - (r >>> (u & 31));
      }
    }
    return Integer.rotateLeft(u, 8) ^ q ^ r;
  }

  /**
   * Hashes the first 64 characters front to back, starting from salt ^ seed. Each character goes
   * through three rounds on low and then three on mix and acc.
   */
  public int hashStringLoop(String s, int salt) {
    int acc = salt ^ this.seed;
    int bits = Integer.bitCount(acc);
    int low = 790264419;
    int mix = bits ^ 0x2f1a7a63;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      int t = 0;
      while (t < 3) {
        int p = low + ((acc | acc) ^ acc & 0x45);
        low = ((p | acc) ^ p & 0x287) - (p ^ mix);
        t++;
      }
      t = 3;
      while (t-- > 0) {
        mix -= low * acc ^ ((acc | acc) ^ acc & 0x112);
        acc -= mix ^ acc;
      }
      int shift = mix & 31;
      int u = acc - mix - Integer.rotateLeft(acc, shift);
      acc ^= (acc | u) ^ acc & 0x160 ^ mix >>> (this.seed & 31);
      int w = mix + (Integer.lowestOneBit(u) ^ acc ^ acc >> shift);
      // The left shift by seed & 31 drops the top bits of acc. With the default seed 1418 the
      // shift is 10.
      low = acc << (this.seed & 31);
      mix = w + (c + w);
    }
    return Integer.rotateLeft(low, 30) ^ acc ^ mix;
  }

  /**
   * Same scaling contract as scaleDoubles: the factor is from 1 to 128 and the divisor is |mix| +
   * 1.
   */
  public double[] scaleDoublesThird(double[] a) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int low = 790264116;
    int mix = bits ^ 0x2f1a7934;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int b = (int) Double.doubleToLongBits(a[i]);
      // The low two bits of (low + b) * 559 choose how low absorbs the value's bits.
      int sw = ((low + b) * 559) & 3;
      switch (sw) {
        case 0:
          low += (Integer.reverseBytes(b) ^ low) + Integer.rotateRight(acc, acc & 31);
          break;
        case 1:
          low += Integer.rotateLeft(mix, b & 31) - ((low | b) ^ low & 0x293);
          break;
        case 2:
          low -= low - b + (low >>> (low & 31));
          break;
        case 3:
          low = Integer.rotateLeft(low, this.seed & 31);
          break;
        default:
          low ^= (this.seed | mix) ^ mix & 0x3da ^ mix * b;
      }
      int t;
      if (Integer.rotateRight(mix, low & 31) != acc) {
        mix ^= (mix ^ this.seed) + (Integer.highestOneBit(this.seed) ^ low);
        t = acc + ((mix + mix) * 743 - (this.seed + mix) * 29);
      } else {
        t = mix ^ b;
      }
      int u = t * mix;
      acc = t - (u + (t + this.seed)) ^ this.seed + mix;
      mix -= low ^ acc;
      out[i] = a[i] * (((Integer.rotateLeft(low, 28) - mix ^ acc) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /** Splits the reversed input, closing a chunk when bit 2 of the state is clear. */
  public String[] splitByRotate(String s) {
    int acc = this.seed;
    int rb = Integer.reverseBytes(acc);
    int low = 790264570;
    int mix = rb ^ 0x2f1a7afa;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Reads back to front, so the chunks hold reversed text.
      char c = s.charAt(limit - 1 - i);
      int j = 2;
      // Two rounds with j at 1 and then 0. The test mix - j == 27 is exact, so the else branch on
      // acc is the usual path.
      while (j-- > 0) {
        if (mix - j == 27) {
          low ^= mix + acc ^ this.seed + low;
        } else {
          acc ^= (low | mix) ^ low & 0x24f ^ (this.seed + acc) * 355;
        }
      }
      int t = low - (low * c - (low - c));
      // The t terms cancel, so low becomes mix, and the next line leaves mix unchanged. After the
      // two lines low equals mix.
      low = t + (mix - t);
      mix -= mix - low;
      acc += Integer.rotateLeft(low, this.seed & 31) ^ ((mix | c) ^ mix & 0x43);
      buf.append(c);
      // A chunk ends after the current character when bit 2 of the combined state is clear.
      if ((4 & (Integer.rotateLeft(low, 4) - mix ^ acc)) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Spreads the first 32 values, taken from last to first, into up to 16 lists. It stores v ^ mix
   * rather than v. TreeMap keeps the keys in ascending order, and only buckets that get a value
   * appear.
   */
  public Map<Integer, List<Integer>> bucketBy16(int[] arr) {
    int acc = this.seed;
    int rb = Integer.reverseBytes(acc);
    int low = 790264560;
    int mix = rb ^ 0x2f1a7af0;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      // Wrapping multiplication decides which of two selectors seeds t and acc for this element.
      int sel = (mix + acc) * 191 < mix ? mix - low : acc ^ (this.seed ^ low);
      int t = Integer.rotateRight(low, low & 31) ^ sel - v;
      acc = Integer.reverseBytes(sel) ^ t ^ (Integer.reverse(v) ^ t);
      low = t + (this.seed * mix ^ t * mix);
      int bucket = (Integer.rotateLeft(low, 20) ^ acc ^ mix) & Integer.MAX_VALUE;
      // The sign bit is cleared beforehand, so the key is between 0 and 15.
      Integer b = bucket % 16;
      List<Integer> list = out.get(b);
      if (list == null) {
        list = new ArrayList<>();
        out.put(b, list);
      }
      list.add(v ^ mix);
    }
    return out;
  }

  /**
   * Spreads the first 32 values, in order, into up to five lists of v ^ mix. LinkedHashMap keeps
   * buckets in the order they are first hit.
   */
  public Map<Integer, List<Integer>> bucketBy5(int[] arr) {
    int acc = this.seed;
    int rb = Integer.reverseBytes(acc);
    int low = 790264337;
    int mix = rb ^ 0x2f1a7a11;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Two rounds. Each XORs mix with twice itself and multiplies low by acc.
      for (int j = 0; j < 2; j++) {
        mix ^= mix + mix;
        low = low * acc - (acc - low);
      }
      int k = 2;
      int t = mix - (Integer.lowestOneBit(v) ^ mix ^ Integer.rotateRight(low, acc & 31));
      do {
        int p;
        int q;
        if ((low + t) * 819 < k) {
          p = Integer.highestOneBit(low) ^ low;
          q = (low + acc) * 279;
        } else {
          p = acc | acc;
          q = acc & 0x62;
        }
        acc += p ^ q;
      } while (--k > 0);
      int u = low + (low - this.seed + (acc + acc) * 191);
      low = u - (t + u);
      // An unsigned shift by seed & 31. With a shift above 0 the stored mix is non-negative.
      mix = t >>> (this.seed & 31);
      // The bucket is between 0 and 4 because the sign bit is cleared before the modulo.
      int bucket = ((Integer.rotateLeft(low, 7) + mix ^ acc) & Integer.MAX_VALUE) % 5;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ mix);
    }
    return out;
  }

  /**
   * Another packed-long sequence. It has the same count clamping to 0..64 and the same
   * high-and-low word layout as mixLongs.
   */
  public List<Long> mixLongsThird(int count) {
    int acc = this.seed ^ count;
    int rb = Integer.reverseBytes(acc);
    int low = 790264497;
    int mix = rb ^ 0x2f1a7ab1;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      low = low & 0x39b ^ (low | acc) ^ (low ^ i);
      int t = this.seed + low;
      acc = Integer.rotateLeft(mix, acc & 31) ^ t;
      mix = (acc >> (i & 31)) - (Integer.reverseBytes(this.seed) ^ acc) + (Integer.bitCount(i) ^ acc);
      int k = 3;
      // Three rounds with k at 3, 2 and 1. The first branch runs only when mix * acc exactly
      // equals k.
      do {
        if (mix * acc == k) {
          mix -= low - mix + (low >> (mix & 31));
        } else {
          mix ^= acc << (this.seed & 31);
        }
      } while (--k > 0);
      long el = (long) (Integer.rotateLeft(low, 29) - mix ^ acc) << 32 ^ low & 0xFFFFFFFFL;
      out.add(el);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters back to front, starting from salt ^ seed. Each character loads
   * four registers from low and mix.
   */
  public int hashArrayMix(String s, int salt) {
    int acc = salt ^ this.seed;
    int bits = Integer.bitCount(acc);
    int low = 790264503;
    int mix = bits ^ 0x2f1a7ab7;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      int[] regs = new int[4];
      char c = s.charAt(limit - 1 - i);
      int t = acc + c;
      low = t + (t - t ^ ((this.seed | mix) ^ mix & 0x2c1));
      regs[0] = Integer.rotateRight(low, mix & 31);
      regs[1] = (low + mix) * 151;
      regs[2] = low ^ mix;
      regs[3] = c * low;
      int u4 = 0;
      // Adds each register, XORed with mix, into low in order. Later registers were computed from
      // the earlier low, so the order fixes the result.
      while (u4 < 4) {
        low += regs[u4] ^ mix;
        u4++;
      }
    }
    return Integer.rotateLeft(low, 16) - mix ^ acc;
  }

  /**
   * Folds a matrix of at most 16 by 16 cells the same way as hashMatrix: null rows are skipped and
   * each row is read right to left.
   */
  public long hashMatrixAlt(int[][] m) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int low = 790264804;
    int mix = bits ^ 0x2f1a7be4;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int y = 0; y < rows; y++) {
      int[] row = m[y];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int x = 0; x < cols; x++) {
        int v = m[y][cols - 1 - x];
        Integer.rotateRight(low, mix & 31);
        int k = 4;
        // Four rounds that mix acc and low into mix before the cell value is used.
        while (k-- > 0) {
          mix += mix * acc - ((low | acc) ^ low & 0x370);
        }
        int t = low << (v & 31) ^ Integer.rotateLeft(acc, low & 31);
        int both = acc | acc;
        low = t + (t - acc - (acc & 0x361 ^ both));
        mix += Integer.reverseBytes(v) ^ acc;
        acc ^= Integer.bitCount(low) ^ low ^ (acc & 0x2c9 ^ both);
      }
    }
    return (long) (Integer.rotateLeft(low, 3) - mix ^ acc) << 32 ^ low & 0xFFFFFFFFL;
  }

  /**
   * A fixed mix of x, y and seed with two branches. The result combines two rotations.
   */
  public int mixPair(int x, int y) {
    int acc = y ^ x ^ this.seed;
    Integer.reverseBytes(acc);
    int t = ((acc | 0x2f1a78ab) ^ acc & 0x1d6) - (acc + acc) * 245;
    int u = 790263979 + (t << (acc & 31));
    // Here & binds before ^, so the test compares (t | 1) with the 0x216 bits of t toggled against
    // 15.
    if (((t | 1) ^ t & 0x216) <= 15) {
      t += this.seed + acc;
    } else {
      acc ^= u ^ u;
    }
    if (u - t != 10) {
      t -= Integer.rotateLeft(t, this.seed & 31);
      acc ^= Integer.highestOneBit(t) ^ acc;
    } else {
      u ^= Integer.rotateLeft(t, t & 31) - ((u | t) ^ u & 0x7f);
    }
    // The first rotation is by u & 31, and its argument is acc ^ ((bitCount(x) ^ u) - (x + t)).
    // The second term is (rotateLeft(...) + t).
    return Integer.rotateLeft(acc ^ (Integer.bitCount(x) ^ u) - (x + t), u & 31)
        ^ Integer.rotateLeft((this.seed + u) * 791 ^ u, 14) + t;
  }

  /**
   * Returns the index of the last of the first 32 positions whose derived value ah equals target,
   * or -1 if none does. The input is compared only through this derived value.
   */
  public int findIndexMix(int[] arr, int target) {
    int acc = this.seed ^ target;
    int bits = Integer.bitCount(acc);
    int low = 790264632;
    int mix = bits ^ 0x2f1a7b38;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int k = 3;
      int sw = ((acc + acc) * 549) & 3;
      switch (sw) {
        case 0:
          acc = acc * this.seed ^ ((mix | acc) ^ mix & 0x26a);
          break;
        case 1:
          low += Integer.reverseBytes(this.seed) ^ low ^ low * low;
          break;
        case 2:
          mix ^= (mix + mix) * 261;
          break;
        default:
          low -= Integer.reverseBytes(low) ^ low;
      }
      acc -= mix + mix;
      int t = mix + (Integer.reverseBytes(this.seed) ^ mix ^ Integer.rotateLeft(mix, low & 31));
      while (k-- > 0) {
        if (low - this.seed <= t) {
          t -= (this.seed + t) * 655 ^ acc + low;
        } else {
          low += Integer.rotateRight(acc, t & 31);
        }
      }
      int u = t ^ Integer.reverse(this.seed);
      int w = (this.seed + acc) * 495;
      mix = Integer.rotateLeft(acc, u & 31) ^ w;
      int ah = Integer.rotateLeft(low, 30) ^ acc ^ mix;
      // A later match overwrites idx, so the last matching position wins.
      if (ah == target) idx = i;
    }
    return idx;
  }

  /**
   * Four-bucket weighted histogram over the first 64 characters, front to back.
   */
  public int[] histogram4(String s) {
    int acc = this.seed;
    int rev = Integer.reverse(acc);
    int low = 790264318;
    int mix = rev ^ 0x2f1a79fe;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      int t = low ^ low + mix;
      int u = mix + (acc - c - (t - this.seed));
      low = t - (this.seed + t + (Integer.bitCount(u) ^ acc)) - (u >> (u & 31));
      mix = u ^ low * u - (c + low);
      for (int k = 0; k < 2; k++) {
        // This holds only when low - seed wraps around. With seed 1418 it is true for low within
        // 1418 of Integer.MIN_VALUE; for example low = Integer.MIN_VALUE wraps to a large positive
        // value.
        if (low - this.seed > low) {
          mix += (this.seed | mix) ^ mix & 0x70 ^ (acc ^ mix);
        } else {
          mix ^= mix * k;
        }
      }
      int ah = Integer.rotateLeft(low, 2) - mix ^ acc;
      // The sign bit is cleared, so the bucket is between 0 and 3.
      int bucket = (ah & Integer.MAX_VALUE) % 4;
      buckets[bucket] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns the derived hashes of the first 32 values, sorted, like sortInts. Here an insertion
   * sort is used.
   */
  public int[] sortIntsInsertion(int[] a, boolean desc) {
    int acc = this.seed;
    int rb = Integer.reverseBytes(acc);
    int low = 790264291;
    int mix = rb ^ 0x2f1a79e3;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      low -= low ^ v;
      int t = mix + ((low | mix) ^ low & 0x388 ^ (Integer.bitCount(low) ^ low));
      for (int k = 0; k < 2; k++) {
        low -= acc * low;
      }
      int u;
      if (t - acc == 1) {
        int p = low - t - (t + low) * 87;
        u = p - ((t + p) * 985 + (low - low));
      } else {
        u = acc + ((low | acc) ^ low & 0x290);
      }
      int w = (low + u) * 425;
      acc = u + (w + ((t | this.seed) ^ t & 0x2ee));
      mix = t - (low - v + ((t | this.seed) ^ t & 0x1da));
      out[i] = Integer.rotateLeft(low, 20) ^ acc ^ mix;
    }
    // A stable insertion sort. With desc, larger values move ahead of smaller ones; otherwise the
    // order is ascending.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Folds the first 32 longs, last to first, into one packed long. Each value enters only through
   * its two halves XORed together.
   */
  public long hashLongs(long[] arr) {
    int acc = this.seed;
    int rev = Integer.reverse(acc);
    int low = 790264156;
    int mix = rev ^ 0x2f1a795c;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      // v ^ (v >>> 32) folds the upper word into the lower one. For v = 1L << 32 the result is 1.
      int lo = (int) (v ^ (v >>> 32));
      int sh = lo & 31;
      int t = acc ^ acc >> sh;
      Integer.rotateLeft(mix, sh);
      int k = 3;
      // Each round sets mix to low - seed, so the three rounds give the same value as one.
      while (k-- > 0) {
        mix = low - this.seed;
      }
      if (low - t != t) {
        low += mix;
        mix -= ((this.seed | t) ^ t & 0x19d) + lo * low;
      } else {
        t -= low * low;
      }
      acc = t - Integer.rotateLeft(t, low & 31);
      low = (low + acc) * 293;
    }
    return (long) (Integer.rotateLeft(low, 27) - mix ^ acc) << 32 ^ low & 0xFFFFFFFFL;
  }

  /**
   * Splits the first 64 characters front to back. A chunk closes when bit 0 of the combined state
   * is clear.
   */
  public String[] splitByTwoBits(String s) {
    int acc = this.seed;
    int rb = Integer.reverseBytes(acc);
    int low = 790264579;
    int mix = rb ^ 0x2f1a7b03;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      int t = mix + (acc - c - (acc ^ acc));
      // The unsigned shift by seed & 31 happens before the mask, so the key is two bits of t above
      // the shift point.
      int shift = t >>> (this.seed & 31) & 3;
      switch (shift) {
        case 0:
          acc += Integer.bitCount(t) ^ low;
          break;
        case 1:
          low += (acc ^ t) + (low + low);
          break;
        case 2:
          low = (low + t) * 543;
          low += Integer.rotateRight(acc, this.seed & 31);
          break;
        case 3:
          acc += ((t | t) ^ t & 0x3f) - ((this.seed | acc) ^ acc & 0x1c5);
          break;
        default:
          t ^= (t + acc) * 489 ^ t - acc;
      }
      int[] bs = new int[] {(this.seed | acc) ^ acc & 0x1a9, (acc + c) * 765, low - acc};
      // t - t is 0, so each round sets t = (x + low) * 303. Only the last entry, low - acc,
      // decides the final t.
      for (int x : bs) {
        t = (x + low) * 303 - (t - t);
      }
      low ^= (t | acc) ^ t & 0x242;
      mix = t - (acc - this.seed - (t - this.seed));
      buf.append(c);
      if (((Integer.rotateLeft(low, 29) ^ acc ^ mix) & 1) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Cumulative like cumulativeHashes: out[i] is the XOR of every packed step value from 0 to i,
   * over at most 32 inputs.
   */
  public long[] cumulativeLongs(int[] a) {
    int acc = this.seed;
    int bits = Integer.bitCount(acc);
    int low = 790264053;
    int mix = bits ^ 0x2f1a78f5;
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long h = 0;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = acc - ((Integer.lowestOneBit(mix) ^ low) - ((low | v) ^ low & 0x25c));
      mix -= (v | mix) ^ mix & 0x117 ^ t - low;
      // The lowest set bit of t is XORed into mix, and two bits pick one of three updates.
      int sw = (Integer.lowestOneBit(t) ^ mix) & 3;
      switch (sw) {
        case 0:
          low ^= (this.seed + t) * 549 - (mix - mix);
          break;
        case 1:
          low += (this.seed ^ mix) + (low >>> (low & 31));
          break;
        default:
          t ^= t + low;
      }
      acc = t + (Integer.lowestOneBit(this.seed) ^ low);
      low -= this.seed ^ low;
      h ^= (long) (Integer.rotateLeft(low, 9) ^ acc ^ mix) << 32 ^ low & 0xFFFFFFFFL;
      out[i] = h;
    }
    return out;
  }

  /**
   * A fourth packed-long sequence, with the same clamping of count to 0..64 and the same word
   * layout.
   */
  public List<Long> mixLongsFourth(int count) {
    int acc = this.seed ^ count;
    int rb = Integer.reverseBytes(acc);
    int low = 790264547;
    int mix = rb ^ 0x2f1a7ae3;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int t = low ^ acc;
      int u;
      if (((t | acc) ^ t & 0x342) > mix) {
        t -= t - acc - (mix >> (this.seed & 31));
        // u = t * i, so at i = 0 this branch gives u = 0 and leaves mix unchanged on the next
        // line.
        u = t * i;
      } else {
        u = mix - t;
      }
      mix -= u;
      low = t - this.seed ^ acc + i ^ (Integer.highestOneBit(i) ^ mix ^ (acc + mix) * 189);
      long element = (long) (Integer.rotateLeft(low, 11) ^ acc ^ mix) << 32 ^ low & 0xFFFFFFFFL;
      out.add(element);
    }
    return out;
  }
}
