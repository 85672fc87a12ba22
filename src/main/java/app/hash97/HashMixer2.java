/*
 * Produces deterministic, seed-dependent mixes of ints, strings, byte, long and double arrays, key
 * lists, maps and int matrices, returning derived numbers, histograms, groups, sorted arrays,
 * chunk lists or labelled counts. Every method stands alone: it starts a few local int registers
 * from the seed field and its own constants, walks a bounded prefix of its input (32 array
 * elements, 64 characters, or 16 by 16 matrix cells), updates the registers per element, and reads
 * each output or decision from them. The only state shared between methods is the public, mutable
 * seed, so two calls agree only when made under the same seed. No call order is required and
 * nothing is kept between calls; mixDigest is the one method that passes its input through
 * Digester first.
 */
package app.hash97;

import app.hash11.Digester;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer, string and array mixing operations keyed by a seed. */
public final class HashMixer2 {
  /**
   * Public and mutable; every method reads it when called, several again inside their loops, so
   * outputs are tied to the seed value current during the call.
   */
  public int seed = 404_280;
  public final long salt = 113_560_075L;

  /** Derives up to 64 longs from a value with reverse and rotate steps. */
  public List<Long> mixLongs(int v) {
    // v both starts w here and sets the output length below, so a single argument fixes the count
    // and the starting state.
    int w = this.seed ^ v;
    int reverse = Integer.reverse(w);
    int k = 113_560_701;
    int x = reverse ^ 0x6c4cc7d;
    List<Long> out = new ArrayList<>();
    // Clamps the count to 0..64: a negative v yields an empty list, v = 10 yields 10 longs, and v
    // = 1000 yields 64.
    int n = Math.min(64, Math.max(0, v));
    for (int i = 0; i < n; i++) {
      // idx runs from n - 1 down to 0, so the first long produced uses the largest index.
      int idx = n - 1 - i;
      w -= Integer.reverseBytes(idx) ^ w;
      for (int j = 0; j < 3; j++) {
        int s = this.seed;
        // Java binds & before ^, so the test is ((x | s) ^ (x & 0x2e7)) != j; when it differs from
        // j the polynomial in w and idx is subtracted, otherwise w rotated right by the seed's low
        // five bits.
        k -= ((x | s) ^ x & 0x2e7) != j ? w * idx + w * w : Integer.rotateRight(w, s & 0x1f);
      }
      Integer.rotateLeft(k, (x + w) * 663 & 0x1f);
      // lowestOneBit(idx) is 0 when idx is 0, so on the last iteration x simply equals k.
      x = Integer.lowestOneBit(idx) ^ k;
      // Packs two words: the high 32 bits hold ((rotateLeft(k, 5) - x) ^ w) and the low 32 bits
      // hold k, masked with 0xffffffffL so a negative k does not sign-extend over the high word.
      out.add((long) (Integer.rotateLeft(k, 5) - x ^ w) << 32 ^ k & 0xffffffffL);
    }
    return out;
  }

  /** Rotate and multiply chain over a single value. */
  public int mixInt(int v) {
    int w = this.seed ^ v;
    int k = Integer.bitCount(w) ^ 0x6c4cabb;
    int x = w * this.seed;
    // Only v's low five bits set shift, so v = 37 and v = 5 rotate and shift by the same 5 places.
    int shift = v & 0x1f;
    int y = 113_560_251 + (Integer.rotateLeft(x, shift) ^ (k + 113_560_251) * 395);
    // y << shift drops y's top bits; with shift 0 this is simply k - y.
    int z = k - (y << shift);
    int s = this.seed;
    int t = z - ((s + z) * 495 ^ (y ^ s));
    for (int r = 0; r < 2; r++) {
      // y - y cancels and + binds before ^, so each round computes x = (x - x * t) ^
      // (reverse(seed) ^ t); both rounds use the same t.
      x = x + (y - y - x * t) ^ (Integer.reverse(this.seed) ^ t);
    }
    // Each part supplies a mask and a shift amount for the next loop; t ^ t is 0, so the last
    // round uses lowestOneBit(0) = 0 and shifts t by 0.
    int[] parts = {t << (y & 0x1f), Integer.bitCount(this.seed) ^ t, (t + t) * 539, t ^ t};
    for (int j = 0; j < 4; j++) {
      // t >>> (parts[j] & 0x1f) is a logical shift, so the added term is non-negative unless the
      // shift is 0 and t is negative.
      x ^= (Integer.lowestOneBit(parts[j]) ^ x) + (t >>> (parts[j] & 0x1f));
    }
    int u = t + Integer.rotateRight(x, shift);
    // Evaluated as (rotateLeft(y, 26) + u) ^ x, since addition binds before xor.
    return Integer.rotateLeft(y, 26) + u ^ x;
  }

  /** Last index whose mixed value equals the target, or -1. */
  public int searchIndex(int[] values, int target) {
    // Mixing starts from seed xor target, so the state that each element is checked against
    // already differs per target.
    int w = seed ^ target;
    int k = 0x6c4cdbd ^ Integer.bitCount(w);
    // A null array counts as empty and only the first 32 elements are examined, so the result is
    // -1 or an index in 0..31.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int rot = (values[i] + w) * 239;
      for (int r = 0; r < 3; r++) {
        // k carries over between elements, so whether element i matches depends on every earlier
        // value, not only on values[i].
        k = k ^ ((seed | k) ^ k & 0x297) ^ w * rot;
      }
      k ^= k - k;
      Integer.reverseBytes(rot);
      for (int j = 0; j < 4; j++) {
        // Four additions of seed leave rot equal to rot + 4 * seed with int wraparound.
        rot += seed;
      }
      // Later matches overwrite idx, so with matches at positions 2 and 7 the method returns 7.
      if ((Integer.rotateLeft(rot + (Integer.rotateRight(w, w & 0x1f) + (rot - w)), 13) + k ^ w) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /** 8-bin histogram over the first 64 chars. */
  public int[] bucketCounts(String s) {
    // h, k and x are chained across characters, so the bin a character lands in depends on all
    // characters before it.
    int h = this.seed;
    int k = 0x6c4cb37 ^ Integer.bitCount(h);
    if (s == null) s = "";
    // Only the first 64 characters count; null becomes the empty string, giving eight zero bins.
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // h - h is 0 and ((h | h) ^ h & 0x1ca) is h with the bits of 0x1ca cleared, so x is rebuilt
      // each character from seed, h and k.
      int x = (this.seed + h) * 643 - (h - h) + (((h | h) ^ h & 0x1ca) + (Integer.reverse(k) ^ k));
      h ^= (ch + k) * 495;
      for (int r = 0; r < 4; r++) {
        // Each of the four rounds either scales x or shrinks k, chosen by a signed comparison
        // against the current h.
        if ((Integer.lowestOneBit(this.seed) ^ x) < h) {
          x = (x + this.seed) * 507;
        } else {
          k -= (k + k) * 55;
        }
      }
      for (int r = 0; r < 2; r++) {
        if (this.seed * x != 11) {
          h = (h ^ k) + (Integer.reverseBytes(h) ^ x);
        } else {
          x -= x + x;
        }
      }
      // Masking with 0x7fffffff makes the value non-negative before % 8, so the index is 0..7;
      // each character adds 1 to 4 taken from k's low two bits, so the bins sum to between n and
      // 4n.
      buckets[((Integer.rotateLeft(Integer.lowestOneBit(x) ^ k, 23) ^ h ^ k) & 0x7fffffff) % 8] += (k & 3) + 1;
    }
    return buckets;
  }

  /** Byte scrambling with key rotation. */
  public byte[] scrambleBytes(byte[] bytes, int key) {
    // Both key and seed enter w, so the same bytes scramble differently under another key or seed.
    int w = key ^ this.seed;
    int reverseBytes = Integer.reverseBytes(w);
    int k = 113_560_204;
    int x = reverseBytes ^ 0x6c4ca8c;
    // Output length is min(bytes.length, 32); a null input gives an empty array and bytes past
    // index 31 are dropped.
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int sum = w + x;
      int d = k - sum;
      // Masking with & 3 keeps mode in 0..3; the chosen case updates w or x, and three of them use
      // the current byte b, which is how the input steers the state.
      int mode = ((d | x) ^ d & 0x222) & 3;
      switch (mode) {
        case 0:
          w = d - b;
          break;
        case 1:
          x ^= Integer.rotateLeft(d, d & 0x1f) + ((x | b) ^ x & 0x292);
          break;
        case 2:
          // x ^ x cancels, so this subtracts d * d from w.
          w -= x ^ x ^ d * d;
          break;
        case 3:
          x -= (x + b) * 853;
          break;
        default:
          w = sum;
          break;
      }
      int s = this.seed;
      int y = x + s - (w + x) * 297;
      k = d + s ^ d + x;
      // y >> shift is arithmetic, so a negative y keeps its sign bits; the byte's low five bits
      // pick the rotation of k.
      w = Integer.rotateLeft(k, b & 0x1f) - (y >> (this.seed & 0x1f)) + y;
      // The cast keeps only the low eight bits of ((rotateLeft(k, 8) - x) ^ w).
      out[i] = (byte) (Integer.rotateLeft(k, 8) - x ^ w);
    }
    return out;
  }

  /** Groups mixed values into 4 sorted buckets. */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_560_113;
    int w = bitCount ^ 0x6c4ca31;
    // Only the first 32 values are used, and the loop walks them from index n - 1 down to 0.
    int n = values == null ? 0 : Math.min(values.length, 32);
    // TreeMap orders the bucket keys 0..3 ascending; a bucket that receives no value has no entry.
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int s = this.seed;
      int x = w - (h - k - (h + s) * 423);
      Integer.highestOneBit(s);
      for (int r = 0; r < 3; r++) {
        h = (h >>> (h & 0x1f)) - (x + k) * 301;
      }
      h ^= Integer.reverseBytes(h) ^ x;
      // k folds in the current value v, so each bucket choice depends on every value processed
      // before it in this reversed walk.
      k ^= ((h | v) ^ h & 0x179) + Integer.rotateRight(k, k & 0x1f);
      // Signed comparison on a product that can wrap, so overflow can change which branch sets w.
      if (x * v < h) {
        w = (x ^ ((k | h) ^ k & 0x3ac) + (h ^ k)) * h;
      } else {
        w = x + (k - h);
      }
      // A non-negative value taken % 4 gives a key in 0..3.
      int bucket = ((Integer.rotateLeft(k, 21) + w ^ h) & 0x7fffffff) % 4;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // Lists hold v ^ w rather than v, in processing order, which is reverse input order; the
      // lists themselves are not sorted.
      list.add(v ^ w);
    }
    return groups;
  }

  /** Derives up to 64 longs with shift and rotate rounds. */
  public List<Long> deriveLongs(int v) {
    int w = seed ^ v;
    int reverse = Integer.reverse(w);
    int k = 113_560_558;
    int x = reverse ^ 0x6c4cbee;
    List<Long> out = new ArrayList<>();
    // The list length is v clamped to 0..64, as in mixLongs.
    int n = Math.min(64, Math.max(0, v));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      // Rotating x by idx's low five bits ties each output to its position as well as to the
      // running state.
      int y = x - ((Integer.reverse(idx) ^ x) - Integer.rotateRight(x, idx & 0x1f));
      int z = y - (y + w) * 655;
      x = z + (((z | k) ^ z & 0x18d) + (z + w) * 979);
      // Evaluated as k -= (seed + k) ^ (highestOneBit(x) ^ k).
      k -= seed + k ^ (Integer.highestOneBit(x) ^ k);
      for (int r = 0; r < 3; r++) {
        // k does not change inside this loop, so all three rounds use the same shift while w and x
        // accumulate.
        int shift = k & 0x1f;
        w += x >>> shift;
        x += Integer.rotateLeft(k, shift);
      }
      w += Integer.rotateLeft(x, x & 0x1f) + (x + x);
      // High word ((rotateLeft(k, 8) + x) ^ w), low word k as an unsigned 32-bit value.
      out.add((long) (Integer.rotateLeft(k, 8) + x ^ w) << 32 ^ k & 0xffffffffL);
    }
    return out;
  }

  /** Last index whose mixed value equals the target, or -1. */
  public int matchIndex(int[] values, int target) {
    int w = seed ^ target;
    int reverseBytes = Integer.reverseBytes(w);
    int k = 113_561_028;
    int x = reverseBytes ^ 0x6c4cdc4;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // When k - w, with wraparound, is at most w, x and w are stirred; otherwise k is reset from
      // w and the current value.
      if (k - w <= w) {
        x ^= (x + k) * 443;
        w ^= x + x;
      } else {
        k = w ^ v;
      }
      // (x | x) ^ x & 0xd9 is x with 0xd9's bits cleared; subtracting it leaves x & 0xd9, so after
      // this line x lies between 0 and 0xd9.
      x -= (x | x) ^ x & 0xd9;
      // Evaluated as k ^= v ^ x ^ (k >> (w & 0x1f)); the arithmetic shift spreads k's sign bit.
      k ^= v ^ x ^ k >> (w & 0x1f);
      Integer.highestOneBit(x);
      for (int j = 0; j < 4; j++) {
        // Each round sets w to (w & 0x25) ^ (w | k), so bits set in k end up set or flipped in w.
        w = w & 0x25 ^ (w | k);
      }
      // Since x holds only bits of 0xd9 here, an x of 0 zeroes w.
      w *= x;
      // As in searchIndex, the last match wins: idx ends as the highest position whose mixed value
      // equals target.
      if ((Integer.rotateLeft(k, 24) - x ^ w) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /** Maps each char to a printable char in 0x20..0x5F. */
  public String hashString(String s) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_560_267;
    int w = bitCount ^ 0x6c4cacb;
    if (s == null) s = "";
    // Output length equals min(s.length(), 64); a null input gives an empty string.
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int x = w - (Integer.rotateLeft(h, this.seed & 0x1f) + (this.seed + w));
      for (int j = 0; j < 4; j++) {
        // Signed comparison: the branch depends on whether xoring with h lowers k's signed value.
        if ((k ^ h) < k) {
          k += k ^ x ^ k + ch;
        } else {
          x += k * k - Integer.rotateRight(k, x & 0x1f);
        }
      }
      // k is overwritten from this character and h, so the inner-loop changes to k reach later
      // characters only through x and w.
      k = (ch + h) * 979;
      w = x + (((this.seed | h) ^ h & 0x28c) + (x + k));
      // (bits & 0x3f) + 32 lies in 32..95, so each output char is between ' ' (0x20) and '_'
      // (0x5F); masked bits 0x21, for example, give 'A'.
      sb.append((char) (((Integer.rotateLeft(k, 26) + w ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Single word transform using rotations and xors. */
  public int mixWord(int v) {
    int w = seed ^ v;
    int reverse = Integer.reverse(w);
    int k = 113_561_035;
    int x = reverse ^ 0x6c4cdcb;
    // Expands to w + (w ^ x) - (w ^ 0x6c4cdcb), where x is reverse(w) xored with that same
    // constant.
    int y = w + ((w ^ x) - (w ^ 0x6c4cdcb));
    // + binds before ^, so the middle term is 0x6c4cdcb ^ v ^ (x + v).
    int z = x - (0x6c4cdcb ^ v ^ x + v) + 113_561_035;
    // r counts 3, 2, 1 and z is fixed inside this loop, so only k moves.
    for (int r = 3; r > 0; r--) {
      int shift = z & 0x1f;
      // When rotateRight(z, shift) equals r, k drops by y >> (k & 0x1f); otherwise by z rotated
      // left by the same shift.
      k -= Integer.rotateRight(z, shift) == r ? y >> (k & 0x1f) : Integer.rotateLeft(z, shift);
    }
    for (int j = 0; j < 3; j++) {
      if (Integer.rotateLeft(k, y & 0x1f) == 6) {
        // Only when rotateLeft(k, y & 0x1f) is exactly 6 does y absorb v; otherwise y drops by
        // seed * k each round.
        y += (k + v) * 95 - seed * k;
      } else {
        y -= seed * k;
      }
    }
    return Integer.rotateLeft(k, 20) ^ y ^ z;
  }

  /** Mixes values, then selection-sorts them. */
  public int[] sortHashes(int[] values, boolean descending) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 113_560_662;
    int w = reverse ^ 0x6c4cc56;
    // Output length is min(values.length, 32), null giving an empty array; out holds mixed values,
    // not the inputs.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int s = this.seed;
      // h - h is 0, so this is h -= h ^ s.
      h += h - h - (h ^ s);
      int shift = v & 0x1f;
      w = (w ^ (k ^ s) - Integer.rotateLeft(w, shift)) + (k - v + (k >> (k & 0x1f)));
      int sum = w + h;
      k ^= sum;
      // Shift binds before &, so mode is (k << shift) & 3: with shift 0 it is k's low two bits,
      // with shift 1 it is 0 or 2, and any shift of 2 or more, such as v = 5, gives 0.
      int mode = k << shift & 3;
      switch (mode) {
        case 0:
          h ^= (Integer.highestOneBit(h) ^ k) + (k + k);
          break;
        case 1:
          k = v * w;
          break;
        case 2:
          h = v * w;
          break;
        default:
          h -= sum;
          break;
      }
      // Evaluated as (rotateLeft(k, 13) - w) ^ h.
      out[i] = Integer.rotateLeft(k, 13) - w ^ h;
    }
    // Selection sort over at most 32 items: each pass finds the smallest, or with descending the
    // largest, remaining value and swaps it to position i; the strict comparison keeps the first
    // of equal values as best.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int t = out[i];
      out[i] = out[best];
      // When best equals i the swap writes the same value back and the array is unchanged.
      out[best] = t;
    }
    return out;
  }

  /** 16-bin histogram from char codes, read backwards. */
  public int[] charHistogram16(String s) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 113_560_476;
    int w = reverseBytes ^ 0x6c4cb9c;
    if (s == null) s = "";
    // n caps at 64 and charAt(n - 1 - i) walks that prefix backwards, so a 100-character string is
    // read from index 63 down to 0 and later characters never count.
    int n = Math.min(s.length(), 64);
    int[] bins = new int[16];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // x captures h before this character's update, shifted by w's low five bits.
      int x = h << (w & 0x1f);
      // k -= k - ch - (...) reduces to k = ch + (reverseBytes(ch) ^ h), so k is rebuilt from the
      // character and h.
      k -= k - ch - (Integer.reverseBytes(ch) ^ h);
      int y = k | ch;
      for (int j = 0; j < 4; j++) {
        h ^= k;
      }
      // k & 0x20 binds first, so the subtracted term is rotateRight(h, ch & 0x1f) - (y ^ (k &
      // 0x20)).
      w = x - (Integer.rotateRight(h, ch & 0x1f) - (y ^ k & 0x20));
      // A non-negative value % 16 gives an index in 0..15, and each character adds 1 to 4 taken
      // from the new w.
      bins[((Integer.rotateLeft(k, 26) + w ^ h) & 0x7fffffff) % 16] += (w & 3) + 1;
    }
    return bins;
  }

  /** Splits a string into chunks where a mixed bit is clear. */
  public List<String> splitChunks(String s) {
    int reverseBytes = Integer.reverseBytes(seed);
    int k = 113_560_520;
    int w = reverseBytes ^ 0x6c4cbc8;
    if (s == null) s = "";
    // Only the first 64 characters are split; the chunks concatenate back to that prefix, and an
    // empty or null input gives an empty list.
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int r = 0; r < 2; r++) {
        Integer.bitCount(ch);
        // Each of the two rounds adds k rotated by w's low five bits to k, with w fixed for both.
        k += Integer.rotateRight(k, w & 0x1f);
      }
      int rounds = 4;
      int v;
      // The do-while runs four times; v depends only on ch and w, which the loop leaves alone, so
      // v is the same each round while k is refolded.
      do {
        v = Integer.reverseBytes(ch) ^ w;
        k = k ^ Integer.bitCount(k) ^ ((w | v) ^ w & 0x2d3);
      } while (--rounds > 0);
      w = (w + v) * 563;
      k = v - seed - (v >>> (k - (k >> (v & 0x1f)) & 0x1f)) - (w + w) * 875;
      cur.append(ch);
      // The current chunk closes after this character whenever bit 2 of the mixed value is clear;
      // otherwise the character stays in cur.
      if (((Integer.rotateLeft(k, 15) ^ v ^ w) & 4) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters after the last cut form the final chunk, so no chunk is ever empty.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /** Counts trimmed keys tagged with a hashed hex digit. */
  public Map<String, Integer> countHashedKeys(String[] keys) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_561_017;
    int w = bitCount ^ 0x6c4cdb9;
    // Up to 32 keys are read; a null array gives an empty map.
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    // LinkedHashMap keeps labels in the order they first appear; a repeated label keeps its place
    // and only its count changes.
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      // A null key hashes as 0 and is labelled with an empty name plus the suffix.
      int hash = key == null ? 0 : key.hashCode();
      // h - h is 0, so this branch tests w == 0.
      if (h - h == w) {
        int s = this.seed;
        k += w + s - (k - s);
      } else {
        k += (k ^ w) + ((this.seed | k) ^ k & 0x5b);
      }
      // x is w ^ w, which is 0, so y equals k and mode below evaluates to 0, making case 0 the
      // branch taken.
      int x = w ^ w;
      int y = k | x;
      int z = k & 0x209 ^ y;
      int s = this.seed;
      int t = z ^ (k + s) * 873;
      h = t + (t + s + ((k | hash) ^ k & 0xd2));
      int mode = x * h & 3;
      int count = 1;
      switch (mode) {
        case 0:
          k = y ^ k & 0x103 ^ k;
          break;
        case 1:
          h -= Integer.rotateRight(k, k & 0x1f) ^ (x + h) * 687;
          break;
        case 2:
          h = (k + k) * 959 ^ h;
          break;
        default:
          k -= (Integer.reverseBytes(s) ^ h) - (h >> (x & 0x1f));
          break;
      }
      // Shift binds before ^, so the term is k ^ hash ^ (k << (hash & 0x1f)); with x at 0, w
      // becomes its negation.
      w = x - (k ^ hash ^ k << (hash & 0x1f));
      String name = keys[i];
      // The suffix is the mix masked to 0..31 in hex, one or two characters: 0x0a gives a, 0x1a
      // gives 1a. Trimming affects only the label, while hash comes from the untrimmed key, so
      // keys differing only in outer spaces can get different suffixes.
      String label = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(k, 17) - w ^ h) & 0x1f);
      Integer prev = counts.get(label);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      // The count is 1 for a new label, or the previous count plus 1.
      counts.put(label, count);
    }
    return counts;
  }

  /** Splits the reversed string where a mixed low bit is clear. */
  public List<String> splitByParity(String s) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_560_221;
    int w = bitCount ^ 0x6c4ca9d;
    if (s == null) s = "";
    // Walks the first 64 characters from the last back to the first, so chunk text comes out
    // reversed: for abc the characters arrive as c, b, a.
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int x = h - (h << (w & 0x1f));
      k ^= x + x ^ w + ch;
      // Shift binds before &, so mode is (w >>> (k & 0x1f)) & 3, two bits of w chosen by k.
      int mode = w >>> (k & 0x1f) & 3;
      if (mode != 0) {
        // mode 1 folds in the character's highest set bit; modes 2 and 3 fold in the product x * w
        // plus a masked mix of k and w.
        k ^= mode != 1 ? x * w + ((k | w) ^ k & 0x295) : Integer.highestOneBit(ch) ^ x;
      } else {
        x ^= this.seed * k;
      }
      h = x - (((k | x) ^ k & 0x184) + Integer.rotateRight(x, ch & 0x1f));
      w -= h - h;
      sb.append(ch);
      // A chunk closes after this character when the low bit of ((rotateLeft(k, 4) + w) ^ h) is 0.
      if (((Integer.rotateLeft(k, 4) + w ^ h) & 1) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Leftover characters become the final chunk, so the list concatenates to the reversed prefix.
    if (sb.length() > 0) list.add(sb.toString());
    return list;
  }

  /** Long digest of up to 16x16 matrix cells. */
  public long digestMatrix(int[][] matrix) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 113_560_581;
    int w = reverse ^ 0x6c4cc05;
    // Up to 16 rows; a null matrix gives rows = 0 and the packed starting state is returned.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      // Null rows are skipped and rows may differ in length; each contributes at most 16 cells.
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = matrix[i][j];
          // h ^ h cancels, so h drops by k rotated right by w's low five bits.
          h -= h ^ h ^ Integer.rotateRight(k, w & 0x1f);
          int sum = h + k;
          int x;
          // Signed test: only when h + k exceeds 27 does k absorb the sum.
          if (sum > 27) {
            x = w >>> (h & 0x1f);
            k += sum;
          } else {
            // Additive operators bind before ^, so x = w ^ ((w + w) - (seed ^ w)).
            x = w ^ w + w - (this.seed ^ w);
          }
          int y = x << (x & 0x1f) ^ k - this.seed;
          // r counts 3, 2, 1 and doubles as the left shift applied to x in the else branch.
          for (int r = 3; r > 0; r--) {
            if (h - x < r) {
              y ^= x * x - (h >> (h & 0x1f));
            } else {
              x = (x << (r & 0x1f)) + (h >>> (x & 0x1f));
            }
          }
          Integer.bitCount(v);
          int s = this.seed;
          w = y - s;
          k = y - ((Integer.bitCount(s) ^ w) + (w ^ y));
        }
      }
    }
    // Final long: high word (rotateLeft(k, 4) - w) ^ h, low word k as an unsigned 32-bit value.
    return (long) (Integer.rotateLeft(k, 4) - w ^ h) << 32 ^ k & 0xffffffffL;
  }

  /** Derives up to 64 longs with nested rounds. */
  public List<Long> deriveLongsAlt(int v) {
    int w = seed ^ v;
    int reverseBytes = Integer.reverseBytes(w);
    int k = 113_560_513;
    int x = reverseBytes ^ 0x6c4cbc1;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, v));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      // & binds before ^, so the masked term is (w | idx) ^ (w & 0x1ef).
      x ^= ((w | idx) ^ w & 0x1ef) + x * k;
      Integer.rotateRight(x, k & 0x1f);
      int r = 4;
      int y;
      // Runs with r = 4, 3, 2, 1, but x and w stay fixed inside, so y leaves the loop as its r = 1
      // value: d + (x << 1) with d = (x ^ w) - (x - idx).
      do {
        int d = (x ^ w) - (x - idx);
        y = d + (d - d + (x << (r & 0x1f)));
      } while (--r > 0);
      for (int j = 0; j < 3; j++) {
        int z = w - (Integer.rotateRight(y, x & 0x1f) - ((w | idx) ^ w & 0x3b4));
        // Three rounds feed z back into w, each rotating y by x's low five bits.
        w = (z & 0x248 ^ (z | x)) + (x + y);
      }
      k = y - (x + x - (Integer.highestOneBit(seed) ^ y));
      // Packs (rotateLeft(k, 21) + x) ^ w into the high word and k into the low word.
      out.add((long) (Integer.rotateLeft(k, 21) + x ^ w) << 32 ^ k & 0xffffffffL);
    }
    return out;
  }

  /** Maps each char to a printable char in 0x20..0x5F. */
  public String scrambleString(String s) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_560_447;
    int w = bitCount ^ 0x6c4cb7f;
    if (s == null) s = "";
    // One output char per input char for up to 64 chars, each in 0x20..0x5F after the & 0x3f and +
    // 32 below.
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int j = 0; j < 2; j++) {
        // A signed comparison on a product that may wrap decides whether w grows by a shift of k
        // or shrinks.
        if ((w + k) * 217 > k) {
          w += k << (h & 0x1f) ^ (h ^ w);
        } else {
          w -= ((k | j) ^ k & 0x193) + Integer.rotateLeft(k, h & 0x1f);
        }
      }
      // The character's low five bits set the rotation, so characters 32 apart, such as 'A' and
      // 'a', rotate by the same amount.
      k = Integer.rotateLeft(w, ch & 0x1f);
      // h accumulates the product of every w so far, so later output depends on all earlier
      // characters.
      h *= w;
      // Since a char has 16 bits, bitCount(ch) is 0..16.
      w = (w ^ Integer.bitCount(ch)) + k;
      sb.append((char) (((Integer.rotateLeft(k, 27) - w ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Long digest of up to 16x16 matrix cells. */
  public long digestMatrixAlt(int[][] matrix) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_560_264;
    int w = bitCount ^ 0x6c4cac8;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          // A fresh four-slot array per cell holds the shift sources for the following loop.
          int[] parts = new int[4];
          int v = matrix[i][j];
          // Precedence gives k ^ ((seed + k) - ((w | v) ^ (w & 0x3e2))); the cell value v enters
          // the state here.
          int x = k ^ this.seed + k - ((w | v) ^ w & 0x3e2);
          k = x - (w * x - (Integer.bitCount(x) ^ h));
          parts[0] = w << (this.seed & 0x1f);
          parts[1] = (w | k) ^ w & 0x30c;
          // w - w is 0, so the third round shifts h by 0.
          parts[2] = w - w;
          parts[3] = k * w;
          for (int p = 0; p < 4; p++) {
            // Each round sets w to ((w & 0x2e0) ^ (w | k)) minus h shifted right logically by the
            // part's low five bits.
            w = (w & 0x2e0 ^ (w | k)) - (h >>> (parts[p] & 0x1f));
          }
          int y = h + (Integer.rotateLeft(k, w & 0x1f) + ((v | h) ^ h & 0x397));
          int z = y ^ y + y;
          h = z - ((Integer.lowestOneBit(this.seed) ^ z) - (k ^ w));
          for (int r = 3; r > 0; r--) {
            // The signed test (h ^ r) < r picks between rotating k into itself and folding masked
            // bits into w.
            if ((h ^ r) < r) {
              k += Integer.rotateRight(k, k & 0x1f);
            } else {
              w += (k | h) ^ k & 0x379;
            }
          }
        }
      }
    }
    // High word (rotateLeft(k, 20) - w) ^ h, low word k.
    return (long) (Integer.rotateLeft(k, 20) - w ^ h) << 32 ^ k & 0xffffffffL;
  }

  /** Derives up to 64 longs from a value. */
  public List<Long> deriveLongsTwo(int v) {
    int w = this.seed ^ v;
    int reverse = Integer.reverse(w);
    int k = 113_560_412;
    int x = reverse ^ 0x6c4cb5c;
    List<Long> out = new ArrayList<>();
    // List length is v clamped to 0..64; no position index enters this mix, so each long depends
    // only on the state carried from the one before.
    int n = Math.min(64, Math.max(0, v));
    for (int i = 0; i < n; i++) {
      int s = this.seed;
      // w << (s & 0x1f) uses the seed's low five bits as the shift.
      int y = (k + s) * 685 - (w << (s & 0x1f)) - x * s;
      w -= (y + Integer.rotateRight(y, s & 0x1f) + x) * 941 ^ ((x | x) ^ x & 0xe5);
      for (int r = 0; r < 2; r++) {
        Integer.lowestOneBit(x);
        // k depends only on x and seed, so both rounds give the same k.
        k = x - this.seed + (Integer.reverse(x) ^ x);
      }
      x ^= k - x;
      // High word (rotateLeft(k, 3) + x) ^ w, low word k.
      out.add((long) (Integer.rotateLeft(k, 3) + x ^ w) << 32 ^ k & 0xffffffffL);
    }
    return out;
  }

  /** Counts trimmed keys tagged with a hashed hex digit. */
  public Map<String, Integer> countKeysAlt(String[] keys) {
    int h = this.seed;
    int k = 0x6c4cc7e ^ Integer.reverse(h);
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      int hash = key == null ? 0 : key.hashCode();
      // twice keeps 2k from before the switch, which may change k.
      int twice = k + k;
      int x = h - (Integer.reverse(k) ^ k);
      int y = Integer.reverse(hash) ^ x;
      int z = y ^ (x ^ hash) + (y - x);
      // (k * k) & 3 is a square mod 4, which is 0 for even k and 1 for odd k, wraparound included,
      // so mode is 0 or 1.
      int mode = k * k & 3;
      int count = 1;
      switch (mode) {
        case 0:
          Integer.highestOneBit(this.seed);
          break;
        case 1:
          Integer.bitCount(k);
          break;
        case 2:
          z = twice - (x + k);
          break;
        default:
          k += x * this.seed ^ (z ^ hash);
          break;
      }
      // h is rebuilt from k rotated by the key hash's low five bits.
      h = Integer.rotateRight(k, hash & 0x1f);
      // When (h ^ k) equals hash, k is refolded with h and z; otherwise it is recomputed from
      // seed, z and hash * h.
      if ((h ^ k) != hash) {
        k = ((Integer.reverse(this.seed) ^ z) - ((k | z) ^ z & 0x221)) * this.seed ^ hash * h;
      } else {
        k ^= h + k ^ z - h;
      }
      String name = keys[i];
      // Label is the trimmed name plus a 0..1f hex suffix from (rotateLeft(z, 5) ^ h ^ k); a
      // repeated label increments its count.
      String label = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(z, 5) ^ h ^ k) & 0x1f);
      Integer prev = counts.get(label);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(label, count);
    }
    return counts;
  }

  /** Transforms each value with a drifting key. */
  public int[] transformInts(int[] values) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 113_560_761;
    int w = reverse ^ 0x6c4ccb9;
    // Output length is min(values.length, 32); null gives an empty array, and slot i holds the mix
    // of values[i] in input order.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Both parts are taken before h changes, so they reflect h as left by the previous element.
      int[] parts = {(h + h) * 341, this.seed + w};
      for (int p = 0; p < 2; p++) {
        int part = parts[p];
        k ^= (h ^ part) + Integer.rotateRight(k, part & 0x1f);
      }
      // h is changed only by this multiplication with the w left by the previous element.
      h *= w;
      int x = w + ((k >> (h & 0x1f)) - (k ^ v)) + ((h ^ v) - (h + v));
      int mixed;
      // Signed comparison; the branch also decides whether mixed comes from the seed's reversed
      // bytes or from v's highest set bit.
      if (Integer.rotateRight(k, x & 0x1f) > x) {
        k += v * h + (x >>> (k & 0x1f));
        mixed = Integer.reverseBytes(this.seed);
      } else {
        int y = (this.seed | h) ^ h & 0x346;
        mixed = Integer.highestOneBit(v) ^ h ^ y;
      }
      w = x ^ mixed;
      // Evaluated as (rotateLeft(k, 25) + w) ^ h.
      out[i] = Integer.rotateLeft(k, 25) + w ^ h;
    }
    return out;
  }

  /** Builds map keys from the prefix, the key and a hashed hex suffix. */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_560_162;
    int w = bitCount ^ 0x6c4ca62;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map.
    if (in == null) return out;
    // A null prefix counts as empty, so output keys are then just key plus suffix.
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text null, which also supplies the hash.
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      // x is h minus h rotated by its own low five bits; on the first entry h is the seed.
      int x = h - Integer.rotateLeft(h, h & 0x1f);
      k += ((k | hash) ^ k & 0x355) + Integer.rotateRight(x, hash & 0x1f);
      int y = x - (Integer.rotateLeft(x, w & 0x1f) + ((this.seed | x) ^ x & 0x197));
      for (int r = 4; r > 0; r--) {
        // Each of the four rounds either resets w from k and y or reduces k, chosen by comparing w
        // rotated right with w as signed ints.
        if (Integer.rotateRight(w, w & 0x1f) <= w) {
          w = k - y;
        } else {
          k -= w << (y & 0x1f) ^ k + r;
        }
      }
      w -= y + w - (this.seed + k);
      h = y - (((y | k) ^ y & 0x3c8) + (w + w));
      // The suffix is the full unmasked hex of (rotateLeft(k, 19) ^ h ^ w), one to eight chars.
      // Keys follow the input map's iteration order; if two entries build the same key, put keeps
      // the first position but the later value, and null values become the text null.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 19) ^ h ^ w), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Long digest of up to 16x16 matrix cells. */
  public long digestRows(int[][] matrix) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 113_560_241;
    int w = reverseBytes ^ 0x6c4cab1;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = matrix[i][j];
          // Signed comparison on a wrapping product: the true branch rotates h and rebuilds k from
          // seed and w, the false branch folds k and h into w.
          if ((k + w) * 301 > h) {
            h = Integer.rotateRight(h, w & 0x1f);
            k = (this.seed | w) ^ w & 0x4f;
          } else {
            w -= k ^ h;
          }
          // x is h minus h rotated by the seed's low five bits, so a seed whose low five bits are
          // 0 makes x zero.
          int x = h - Integer.rotateLeft(h, this.seed & 0x1f);
          // & binds before ^ and -, so v enters as ((v | x) ^ (x & 0x393)) - (x + w).
          w ^= ((v | x) ^ x & 0x393) - (x + w);
          int rotateLeft = Integer.rotateLeft(x, k & 0x1f);
          int s = this.seed;
          k = rotateLeft - (k - s);
          int y = w * x + x * s;
          // Evaluated as ((y - y) ^ (w ^ w)) ^ y; both inner terms are 0, so h becomes y.
          h = y - y ^ (w ^ w) ^ y;
        }
      }
    }
    // High word (rotateLeft(k, 6) - w) ^ h, low word k.
    return (long) (Integer.rotateLeft(k, 6) - w ^ h) << 32 ^ k & 0xffffffffL;
  }

  /** 15-bin histogram over the string length. */
  public int[] histogram15(String s) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_560_776;
    int w = bitCount ^ 0x6c4ccc8;
    if (s == null) s = "";
    // Bins fill over the first 64 positions; the character read at each position does not enter
    // the state, so the counts follow from n and seed.
    int n = Math.min(s.length(), 64);
    int[] bins = new int[15];
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      h -= (w | h) ^ w & 0x40;
      int x = w ^ this.seed;
      int rotateRight = Integer.rotateRight(x, k & 0x1f);
      // & before ^ before -, so k = rotateRight - ((h | rotateRight) ^ (h & 0x24)).
      k = rotateRight - ((h | rotateRight) ^ h & 0x24);
      int current = this.seed;
      w = (x ^ current) + h * k;
      Integer.highestOneBit(current);
      Integer.rotateRight(h, this.seed & 0x1f);
      for (int j = 0; j < 4; j++) {
        k ^= h - w;
      }
      // A non-negative value % 15 gives 0..14; each position adds 1 to 4.
      bins[((Integer.rotateLeft(k, 12) + w ^ h) & 0x7fffffff) % 15] += (w & 3) + 1;
    }
    return bins;
  }

  /** Counts trimmed keys tagged with a hashed hex digit. */
  public Map<String, Integer> countKeysTrimmed(String[] keys) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 113_560_270;
    int w = reverse ^ 0x6c4cace;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      int hash = key == null ? 0 : key.hashCode();
      // (w | w) ^ w & 0x1e7 is w with 0x1e7's bits cleared and w - w is 0, so x = ((k - (h ^ w)) ^
      // (w & ~0x1e7)) - h * h.
      int x = (k - (h ^ w) ^ ((w | w) ^ w & 0x1e7)) - h * h - (w - w);
      Integer.rotateLeft(w, hash & 0x1f);
      for (int j = 0; j < 4; j++) {
        // Each round subtracts h rotated by its own low bits plus seed * x.
        x -= Integer.rotateRight(h, h & 0x1f) + this.seed * x;
      }
      // x - (x - seed) reduces to seed, so k is set to the seed here for every key.
      k = x - (x - this.seed);
      for (int r = 0; r < 2; r++) {
        // When (k + h) * 869 differs from h, w takes in the reversed bytes of the key hash.
        if ((k + h) * 869 != h) {
          w -= (h ^ w) - (Integer.reverseBytes(hash) ^ w);
        } else {
          k ^= Integer.rotateRight(h, h & 0x1f);
        }
      }
      String name = keys[i];
      // Suffix is (rotateLeft(k, 4) + w) ^ h masked to 0..31, written in hex.
      String label = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(k, 4) + w ^ h) & 0x1f);
      Integer prev = counts.get(label);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(label, count);
    }
    return counts;
  }

  /** Mixes a digested value with the seed. */
  public int mixDigest(int v) {
    // A new Digester is created per call; whatever foldInt returns for v is xored with seed to
    // start w.
    int w = new Digester().foldInt(v) ^ seed;
    int x = Integer.reverse(w) ^ 0x6c4cba3;
    // x - (x - w) reduces to w, so y equals w.
    int y = x - (x - w);
    // + binds before &, so mode is (y + y) & 3; y + y is even, so mode is 0 or 2.
    int mode = y + y & 3;
    if (mode != 2) {
      if (mode == 3) {
        w += (y ^ Integer.bitCount(113_560_483)) - ((0x6c4cba3 | seed) ^ 0x2a3);
      }
    } else {
      w -= y ^ Integer.highestOneBit(y);
    }
    // z = w - w is 0, so t is reverseBytes(seed).
    int z = w - w;
    int t = Integer.reverseBytes(seed) ^ z;
    Integer.rotateRight(z, seed & 0x1f);
    for (int j = 0; j < 2; j++) {
      // Each round subtracts w rotated by the seed's low five bits from w shifted right logically
      // by t's low five bits.
      w = (w >>> (t & 0x1f)) - Integer.rotateRight(w, seed & 0x1f);
    }
    // rotateLeft(0, 1) is 0 and - binds before ^, so this returns w ^ -t.
    return w ^ Integer.rotateLeft(z, 1) - t;
  }

  /** Last index whose mixed value equals the target, or -1. */
  public int matchIndexTwo(int[] values, int target) {
    int w = seed ^ target;
    int reverseBytes = Integer.reverseBytes(w);
    int k = 113_560_967;
    int x = reverseBytes ^ 0x6c4cd87;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // When w + v equals k the state is reseeded from x; otherwise x drops by w, since x ^ x is
      // 0.
      if (w + v == k) {
        w = (x + x) * 177;
        k ^= w - k;
      } else {
        x = x - w - (x ^ x);
      }
      int y = k ^ Integer.rotateRight(x, x & 0x1f);
      int z = x ^ (w * y ^ w - seed);
      k = y + (y - z - ((w | z) ^ w & 0x21c));
      // + binds before ^, so x = z ^ (v + z).
      x = z ^ v + z;
      // The loop body runs once, with r = 0.
      for (int r = 0; r < 1; r++) {
        if ((k ^ x) <= r) {
          w += (w >>> (x & 0x1f)) + Integer.rotateRight(x, w & 0x1f);
        } else {
          w = Integer.lowestOneBit(r) ^ x;
        }
      }
      // Last match wins; idx stays -1 when nothing in the first 32 values matches.
      if ((Integer.rotateLeft(k, 31) ^ w ^ x) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /** Long digest of up to 32 longs, read backwards. */
  public long foldLongs(long[] values) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 113_560_317;
    int w = reverseBytes ^ 0x6c4cafd;
    // At most 32 longs, taken from index n - 1 down to 0.
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[n - 1 - i];
      // Folds the long to an int by xoring its upper and lower halves, as Long.hashCode does;
      // 0x0000000100000002L gives 1 ^ 2 = 3.
      int folded = (int) (value ^ value >>> 32);
      if (Integer.rotateLeft(h, w & 0x1f) < w) {
        w ^= k - this.seed;
      } else {
        k += Integer.bitCount(this.seed) ^ h;
      }
      int x = w ^ (k * k ^ (w + w) * 625);
      int y;
      // & before ^, so this compares (k | h) ^ (k & 0x1b0) with k.
      if (((k | h) ^ k & 0x1b0) == k) {
        y = k + (h ^ h + folded ^ x);
      } else {
        y = k - ((Integer.reverseBytes(this.seed) ^ x) + Integer.rotateLeft(k, h & 0x1f));
      }
      int z = y + (this.seed ^ y);
      h = Integer.highestOneBit(z) ^ x;
      // folded's low five bits choose the arithmetic shift of z.
      w = x + (z >> (folded & 0x1f));
      // Evaluated as (w + h) ^ (w >>> (h & 0x1f)).
      k = w + h ^ w >>> (h & 0x1f);
    }
    return (long) (Integer.rotateLeft(k, 12) ^ h ^ w) << 32 ^ k & 0xffffffffL;
  }

  /** Counts trimmed keys tagged with a hashed hex digit. */
  public Map<String, Integer> countKeysFive(String[] keys) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 113_560_095;
    int w = reverseBytes ^ 0x6c4ca1f;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      int hash = key == null ? 0 : key.hashCode();
      int x = w ^ Integer.rotateRight(h, k & 0x1f) - (h + k);
      // Two passes, r = 1 then 0, each set k from y = k * h xored with (y | r) ^ (y & 0x11).
      for (int r = 1; r >= 0; r--) {
        int y = k * h;
        k = y ^ ((y | r) ^ y & 0x11);
      }
      // Signed comparison against 29 after rotating x by the seed's low five bits; when true, k
      // shrinks by a logical shift of itself.
      if (Integer.rotateRight(x, this.seed & 0x1f) > 29) {
        k -= k >>> (this.seed & 0x1f);
        Integer.rotateLeft(h, x & 0x1f);
      }
      // The key hash's low five bits set both shifts below.
      int shift = hash & 0x1f;
      int y = x - (x >>> shift);
      // h becomes hash * y; a null key has hash 0, so h is 0 and w below equals y.
      h = hash * y;
      w = y ^ y * h;
      k += k >> shift;
      String name = keys[i];
      // Suffix is (rotateLeft(k, 29) + w) ^ h masked to 0..31, in hex.
      String label = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(k, 29) + w ^ h) & 0x1f);
      Integer prev = counts.get(label);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(label, count);
    }
    return counts;
  }

  /** Groups mixed values into 11 buckets in insertion order. */
  public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 113_560_819;
    int w = reverseBytes ^ 0x6c4ccf3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    // LinkedHashMap keeps bucket keys 0..10 in order of first use, unlike the sorted keys of
    // groupByBucket.
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Values are walked from the last to the first of the first 32.
      int v = values[n - 1 - i];
      int x = k - (Integer.rotateLeft(w, v & 0x1f) + (this.seed ^ w));
      for (int r = 3; r > 0; r--) {
        // & before ^, so the test compares w with 0x1c7's bits cleared against r as signed ints.
        if (((w | w) ^ w & 0x1c7) <= r) {
          x -= ((this.seed | h) ^ h & 0x399) - (w + v);
        } else {
          int s = this.seed;
          w ^= x - s + (h << (s & 0x1f));
        }
      }
      w ^= (Integer.reverse(w) ^ w) + (x << (h & 0x1f));
      h += Integer.highestOneBit(w) ^ w;
      k = x + (h + x ^ h * x);
      // A non-negative value % 11 gives a key in 0..10.
      int bucket = ((Integer.rotateLeft(k, 27) ^ h ^ w) & 0x7fffffff) % 11;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // Stores v ^ w using the w just computed for this element.
      list.add(v ^ w);
    }
    return groups;
  }

  /** Scales each double by a mixed weight. */
  public double[] weightDoubles(double[] values) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 113_560_794;
    int w = reverse ^ 0x6c4ccda;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Keeps the low 32 bits of the double's IEEE bit pattern; doubleToLongBits maps every NaN to
      // one canonical pattern first.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int shift = w & 0x1f;
      int x = h - (k << (h & 0x1f) ^ Integer.rotateLeft(w, shift));
      // w ^ w is 0, so k becomes k + 2k * 523.
      k += (k + k) * 523 + (w ^ w);
      // & 3 keeps mode in 0..3, drawing on both k and the value's bits.
      int mode = ((k | bits) ^ k & 0x144) & 3;
      switch (mode) {
        case 0:
          x ^= bits * w;
          break;
        case 1:
          // x ^ x cancels, so w -= w ^ x.
          w -= x ^ x ^ (w ^ x);
          break;
        case 2:
          w -= k - w - (x + x);
          break;
        case 3:
          x = (Integer.lowestOneBit(k) ^ w) - Integer.rotateLeft(k, shift);
          break;
        default:
          x = Integer.rotateLeft(x, x & 0x1f);
          break;
      }
      h = x + (k + k);
      // Numerator is 1..128 and denominator |w| + 1 is at least 1; casting w to double before abs
      // avoids the int overflow at Integer.MIN_VALUE. Both factors are positive, so signs are
      // kept, zero stays zero and NaN stays NaN; masked bits 3 with w = -5 scale 10.0 to 10.0 * 4
      // / 6.
      out[i] = values[i] * (((Integer.rotateLeft(k, 25) + w ^ h) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
    }
    return out;
  }

  /** Derives up to 64 longs from a value. */
  public List<Long> deriveLongsThree(int v) {
    int w = seed ^ v;
    int bitCount = Integer.bitCount(w);
    int k = 113_560_743;
    int x = bitCount ^ 0x6c4cca7;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, v));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      // r takes 1 then 0; x + k >= r is a signed test that may wrap.
      for (int r = 1; r >= 0; r--) {
        if (x + k >= r) {
          k ^= ((k | w) ^ k & 0x5c) + (x + w);
        } else {
          w ^= Integer.rotateRight(x, w & 0x1f);
        }
      }
      // lowestOneBit(idx) is 0 for idx 0 and the lowest set bit otherwise, for example 4 for idx
      // 12.
      int y = w ^ (Integer.lowestOneBit(idx) ^ k);
      w = y + (k + y) * 749;
      // w ^ w is 0, so x grows by 2x * 779.
      x += (x + x) * 779 + (w ^ w);
      // Precedence gives k = (w * x) ^ (idx + w).
      k = w * x ^ idx + w;
      // High word (rotateLeft(k, 24) + x) ^ w, low word k.
      out.add((long) (Integer.rotateLeft(k, 24) + x ^ w) << 32 ^ k & 0xffffffffL);
    }
    return out;
  }

  /** Long digest of up to 32 longs. */
  public long foldLongsAlt(long[] values) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 113_560_333;
    int w = reverseBytes ^ 0x6c4cb0d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[i];
      // Same half-folding as foldLongs, but values are read in forward order.
      int folded = (int) (value ^ value >>> 32);
      for (int r = 0; r < 4; r++) {
        int s = this.seed;
        // h + s equals h only when seed is 0, so the else branch runs only under a zero seed.
        if (h + s != h) {
          k ^= k - k;
        } else {
          h ^= ((w | h) ^ w & 0x291) + (Integer.reverseBytes(s) ^ k);
        }
      }
      int x = w - (Integer.highestOneBit(k) ^ h);
      // The folded value enters the state through this product with h.
      k = folded * h - (h - x);
      int s = this.seed;
      w = x + (h & 0x346 ^ (h | s));
      // k is shifted by its own low five bits, then xored with seed + w.
      int y = k << (k & 0x1f) ^ s + w;
      h = y ^ k + y;
    }
    return (long) (Integer.rotateLeft(k, 31) - w ^ h) << 32 ^ k & 0xffffffffL;
  }

  /** Last index whose mixed value equals the target, or -1. */
  public int matchIndexThree(int[] values, int target) {
    int w = this.seed ^ target;
    int reverse = Integer.reverse(w);
    int k = 113_560_542;
    int x = reverse ^ 0x6c4cbde;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.rotateRight(k, this.seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        // x and k are fixed here, so w drops by the same x << (k & 0x1f) three times.
        w -= x << (k & 0x1f);
      }
      // w is rebuilt from k, x, the previous w and the current value v.
      w = (k + x) * 303 - (w - v);
      int y = Integer.rotateLeft(w, v & 0x1f) + (Integer.bitCount(w) ^ w) - (w << (this.seed & 0x1f) ^ x - x);
      int z = y ^ y - w;
      // The do-while runs twice; s keeps the seed for use after the loop.
      int r = 2;
      int s;
      do {
        int t = (x + w) * 337;
        s = this.seed;
        w ^= t - ((z | s) ^ z & 0x13d);
        z += w * w;
      } while (--r > 0);
      k = z + ((x | s) ^ x & 0x6d);
      // Last match wins, as in the other index searches.
      if ((Integer.rotateLeft(k, 28) - x ^ w) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /** Hashes up to 64 chars of a string under a key. */
  public int hashWithKey(String s, int key) {
    int w = key ^ seed;
    int bitCount = Integer.bitCount(w);
    int k = 113_560_109;
    int x = bitCount ^ 0x6c4ca2d;
    if (s == null) s = "";
    // With null or empty input no characters are processed and the result comes from the starting
    // state alone.
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int r = 3; r >= 0; r--) {
        // For non-negative x the shift never increases it, so the first branch runs; a negative x
        // takes the second unless the shift is 0 or x is -1.
        if (x >> (k & 0x1f) <= x) {
          w = k + x;
        } else {
          x = k * r;
        }
      }
      // Compares the signed difference x - w with the character code.
      if (x - w <= ch) {
        x = x + Integer.rotateLeft(x, ch & 0x1f) - (seed ^ k);
      } else {
        w ^= Integer.reverseBytes(k) ^ k;
      }
      w += ch * w - x * k;
      int y = k + (w ^ w);
      k = y - (y + x) * 835;
    }
    // Evaluated as (rotateLeft(k, 10) + x) ^ w.
    return Integer.rotateLeft(k, 10) + x ^ w;
  }

  /** Mixes values, then insertion-sorts them. */
  public int[] sortInts(int[] values, boolean descending) {
    int h = this.seed;
    int k = 0x6c4ca7d ^ Integer.bitCount(h);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // h ^ h cancels, so x = k ^ highestOneBit(seed).
      int x = k ^ h ^ (Integer.highestOneBit(this.seed) ^ h);
      // k therefore becomes k ^ highestOneBit(seed) ^ lowestOneBit(seed).
      k = Integer.lowestOneBit(this.seed) ^ x;
      int y = h - (x + k ^ k - this.seed);
      for (int j = 0; j < 2; j++) {
        y ^= y ^ y;
      }
      // Precedence gives x ^ ((y * k) - (reverseBytes(y) ^ y)).
      int z = x ^ y * k - (Integer.reverseBytes(y) ^ y);
      h = y + (k * k + (this.seed ^ z));
      out[i] = Integer.rotateLeft(z, 22) ^ h ^ k;
    }
    // Insertion sort: each value shifts larger predecessors right, or smaller ones with
    // descending; equal values are never moved past each other, so the sort is stable.
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /** Long digest of up to 16x16 matrix cells. */
  public long digestRowsAlt(int[][] matrix) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_560_878;
    int w = bitCount ^ 0x6c4cd2e;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = matrix[i][j];
          // h - h is 0, so x = h + rotateLeft(w, h & 0x1f).
          int x = h + (Integer.rotateLeft(w, h & 0x1f) ^ h - h);
          int y = k - ((x ^ v) + k * v);
          // True when y + x falls below x, which happens for a negative y without overflow or a
          // positive y whose sum overflows.
          if (y + x < x) {
            w ^= Integer.lowestOneBit(v) ^ y ^ ((this.seed | w) ^ w & 0x2a4);
          } else {
            int z = this.seed ^ x;
            w = Integer.rotateRight(w, y & 0x1f) ^ z;
          }
          // v's reversed bytes feed k alongside y.
          k = y - (Integer.reverseBytes(v) ^ y);
          h = x + (k * x - Integer.rotateRight(w, k & 0x1f));
        }
      }
    }
    // High word rotateLeft(k, 20) ^ h ^ w, low word k.
    return (long) (Integer.rotateLeft(k, 20) ^ h ^ w) << 32 ^ k & 0xffffffffL;
  }

  /** Splits the reversed string where two mixed bits are clear. */
  public String[] splitWords(String s) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 113_560_970;
    int w = reverse ^ 0x6c4cd8a;
    if (s == null) s = "";
    // Reads the first 64 characters backwards, so words come out with their characters reversed.
    int n = Math.min(s.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // lowestOneBit(k) ^ k clears k's lowest set bit; 12 becomes 8.
      int x = Integer.lowestOneBit(k) ^ k;
      int current = this.seed;
      int y = k - (x - (k ^ current)) ^ w - ch + current * w;
      for (int j = 0; j < 2; j++) {
        int z = h + (Integer.rotateLeft(h, w & 0x1f) + (w + w) * 387);
        h = z ^ (z * y ^ z - this.seed);
      }
      int rotateLeft = Integer.rotateLeft(w, this.seed & 0x1f);
      int latest = this.seed;
      int t = y ^ rotateLeft + (h ^ latest);
      h += t + h;
      k = t - (latest * h + (h ^ t));
      cur.append(ch);
      // & 6 checks bits 1 and 2; both must be 0 to close the current word.
      if (((Integer.rotateLeft(k, 30) - w ^ h) & 6) == 0) {
        words.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) words.add(cur.toString());
    // Returns an array; an empty or null input gives a zero-length array.
    return words.toArray(new String[words.size()]);
  }

  /** Last index whose mixed value equals the target, or -1. */
  public int matchIndexFour(int[] values, int target) {
    int w = seed ^ target;
    int reverseBytes = Integer.reverseBytes(w);
    int k = 113_560_080;
    int x = reverseBytes ^ 0x6c4ca10;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int y = w - ((k | x) ^ k & 0x18d);
      int shift = x & 0x1f;
      // x - x is 0, so z = k + rotateRight(x, shift).
      int z = k + (Integer.rotateRight(x, shift) ^ x - x);
      w = y + (y + k ^ x) - (Integer.rotateLeft(x, v & 0x1f) ^ ((seed | x) ^ x & 0x33f));
      k = z + (Integer.rotateRight(x, shift) ^ Integer.rotateLeft(z, seed & 0x1f));
      for (int r = 3; r > 0; r--) {
        // Three rounds with r = 3, 2, 1, choosing by the signed difference w - x.
        if (w - x > r) {
          x ^= x + k;
        } else {
          k ^= x + w;
        }
      }
      // Last match wins.
      if ((Integer.rotateLeft(k, 12) ^ w ^ x) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /** Mixes values, then selection-sorts them. */
  public int[] sortHashesAlt(int[] values, boolean descending) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_560_249;
    int w = bitCount ^ 0x6c4cab9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int x = h + (this.seed + w) * 535;
      int shift = v & 0x1f;
      for (int j = 0; j < 3; j++) {
        // x stays fixed, so k ^= x - k three times in a row.
        k ^= x - k;
      }
      // Precedence gives k ^ ((w - x) - (k << shift)).
      int y = k ^ w - x - (k << shift);
      k = y - (y ^ w ^ ((x | y) ^ x & 0x215));
      h = x ^ Integer.rotateRight(k, shift);
      out[i] = Integer.rotateLeft(k, 7) + w ^ h;
    }
    // Same selection sort as sortHashes, applied to these mixed values.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /** Byte stream derived from the key; the input only sets the length. */
  public byte[] scrambleBytesTwo(byte[] bytes, int key) {
    int w = key ^ seed;
    int reverseBytes = Integer.reverseBytes(w);
    int k = 113_560_497;
    int x = reverseBytes ^ 0x6c4cbb1;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int y = k + ((Integer.reverse(w) ^ k) - (x - x));
      Integer.lowestOneBit(x);
      for (int j = 0; j < 4; j++) {
        y ^= seed + w;
      }
      k = y - ((x | w) ^ x & 0x21a ^ x * y);
      // w does not change after its first assignment, so x steps by the same w each byte: after
      // byte i it is the start value plus (i + 1) * w, wrapping.
      x += w;
      // Low eight bits of rotateLeft(k, 18) ^ w ^ x.
      out[i] = (byte) (Integer.rotateLeft(k, 18) ^ w ^ x);
    }
    return out;
  }

  /** Counts trimmed keys tagged with a hashed hex digit. */
  public Map<String, Integer> countKeysFour(String[] keys) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 113_560_699;
    int w = reverse ^ 0x6c4cc7b;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      int hash = key == null ? 0 : key.hashCode();
      // mode uses k's reversed bytes and h, masked to 0..3, and picks which of h, k or w takes in
      // the key hash or seed.
      int mode = (Integer.reverseBytes(k) ^ h) & 3;
      int count = 1;
      switch (mode) {
        case 0:
          k -= (h + hash) * 531 + (w >> (this.seed & 0x1f));
          break;
        case 1:
          w += ((k | w) ^ k & 0x27e) + k * hash;
          break;
        case 2:
          h -= this.seed * w ^ (Integer.bitCount(hash) ^ k);
          break;
        default:
          h += this.seed * k;
          break;
      }
      int x = w - ((h + w) * 297 - (h ^ hash));
      k += this.seed + h;
      // (k | k) ^ k & 0x1e8 is k with 0x1e8's bits cleared.
      w = x ^ Integer.reverseBytes(hash) ^ ((k | k) ^ k & 0x1e8);
      String name = keys[i];
      // Suffix is (rotateLeft(k, 21) - w) ^ h masked to 0..31, in hex.
      String label = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(k, 21) - w ^ h) & 0x1f);
      Integer prev = counts.get(label);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(label, count);
    }
    return counts;
  }

  /** Scramble bytes using key and rotates. */
  public byte[] scrambleBytesThree(byte[] bytes, int key) {
    int w = key ^ this.seed;
    int k = Integer.reverseBytes(w) ^ 0x6c4cd60;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int s = this.seed;
      // & before ^, so x = w ^ ((k & 0x299) ^ (k | s)).
      int x = w ^ (k & 0x299 ^ (k | s));
      int y = 0x6c4cd60 | x;
      // x ^ x cancels, so k becomes y ^ 0x20.
      k = x ^ x ^ (y ^ 0x20);
      // Signed, wrapping product test; in the true branch the byte b enters through k * b and a
      // rotation by b's low five bits.
      if (x * k >= 113_560_928) {
        int z = x ^ (Integer.rotateRight(k, s & 0x1f) ^ k * b);
        x = z ^ Integer.rotateRight(113_560_928, b & 0x1f) - (z - 113_560_928);
      } else {
        k -= 0x6c4cd40 ^ y;
      }
      // w is x doubled, so its lowest bit is always 0.
      w = x + x;
      out[i] = (byte) (Integer.rotateLeft(113_560_928, 30) ^ w ^ k);
    }
    return out;
  }

  /** Last index whose mixed value equals the target, or -1. */
  public int matchIndexFive(int[] values, int target) {
    int w = this.seed ^ target;
    int reverse = Integer.reverse(w);
    int k = 113_560_816;
    int x = reverse ^ 0x6c4ccf0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int y = x ^ k - w - (Integer.bitCount(k) ^ x);
      int s = this.seed;
      // & before ^, so w += (w | s) ^ (w & 0xed).
      w += (w | s) ^ w & 0xed;
      // k - k is 0, so k = (k + s) * 715.
      k = (k + s) * 715 - (k - k);
      // v affects the state only through this test, which compares (v | k) ^ (k & 0x3a8) with k.
      if (((v | k) ^ k & 0x3a8) < k) {
        w = Integer.rotateRight(w, w & 0x1f) - (k - y);
        x = y ^ Integer.rotateLeft(k, this.seed & 0x1f) + (y - this.seed);
      } else {
        x = (y + s) * 677;
      }
      // Last match wins.
      if ((Integer.rotateLeft(k, 13) + x ^ w) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /** Groups mixed values into 15 buckets in insertion order. */
  public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 113_560_194;
    int w = reverse ^ 0x6c4ca82;
    int n = values == null ? 0 : Math.min(values.length, 32);
    // Bucket keys 0..14 appear in first-use order; values are read in input order.
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int x = h - (w + k) * 9;
      for (int r = 3; r > 0; r--) {
        // & before ^, comparing (k | r) ^ (k & 0x266) with 17; k is fixed inside this loop.
        if (((k | r) ^ k & 0x266) != 17) {
          w ^= w * w + (w >> (w & 0x1f));
        } else {
          x += w - this.seed;
        }
      }
      int s = this.seed;
      // - before ^, so h = x ^ (w - x).
      h = x ^ w - x;
      int y = (k ^ k - s) - (h - v + (h ^ s));
      k = y - ((s | y) ^ y & 0x13 ^ (w + h) * 429);
      // A non-negative value % 15 gives a key in 0..14.
      int bucket = ((Integer.rotateLeft(k, 18) + w ^ h) & 0x7fffffff) % 15;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(v ^ w);
    }
    return groups;
  }

  /** Scales each double by a mixed weight. */
  public double[] weightDoublesAlt(double[] values) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_560_783;
    int w = bitCount ^ 0x6c4cccf;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      int x = Integer.reverseBytes(h) ^ w;
      int s = this.seed;
      int y = w + (x ^ (w + s) * 743);
      int z = k - (h >> (s & 0x1f));
      for (int j = 0; j < 4; j++) {
        // Signed, wrapping product test; while it holds, h absorbs z and a masked copy of itself.
        if ((y + h) * 737 > 28) {
          h ^= z - this.seed + ((h | h) ^ h & 0x2e9);
        } else {
          y ^= z ^ z;
        }
      }
      int t = y ^ h - z + (z + h) * 633;
      int u = ((z ^ (h ^ t)) + t) * 141;
      int shift = h & 0x1f;
      w = t ^ Integer.rotateRight(t, shift);
      k = u + (Integer.rotateRight(h, this.seed & 0x1f) + Integer.rotateRight(u, shift));
      // Same weight form as weightDoubles, numerator 1..128 over |w| + 1, so signs are kept; here
      // the weight comes from the running state rather than the value's bits.
      out[i] = values[i] * (((Integer.rotateLeft(k, 20) - w ^ h) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
    }
    return out;
  }

  /** 5-bin histogram over the string length. */
  public int[] histogram5(String s) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 113_560_495;
    int w = reverseBytes ^ 0x6c4cbaf;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    // Five bins; each of the first 64 positions adds 1 to 4 to one of them.
    int[] bins = new int[5];
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      k -= (w ^ h) - (h - this.seed);
      w += (k ^ h) - ((h | k) ^ h & 0x13);
      int x = h + ((k << (w & 0x1f)) + (Integer.reverse(h) ^ k));
      h = x ^ x - k;
      for (int r = 0; r < 2; r++) {
        // w >> s > w holds only for a negative w other than -1 with a nonzero shift.
        if (w >> (k & 0x1f) > w) {
          h ^= w * k + (h + w) * 821;
        } else {
          h += h - this.seed + (k ^ k);
        }
      }
      // A non-negative value % 5 gives 0..4.
      bins[((Integer.rotateLeft(k, 24) - w ^ h) & 0x7fffffff) % 5] += (w & 3) + 1;
    }
    return bins;
  }

  /** Long digest of up to 16x16 matrix cells, rows read backwards. */
  public long digestColumns(int[][] matrix) {
    int h = this.seed;
    int reverseBytes = Integer.reverseBytes(h);
    int k = 113_560_895;
    int w = reverseBytes ^ 0x6c4cd3f;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          // Within a row, cells are read from the last of its first 16 back to the first; rows
          // stay in forward order.
          int v = matrix[i][cols - 1 - j];
          int x = k - (h + k - (this.seed + w));
          h -= (Integer.lowestOneBit(v) ^ x) - Integer.rotateLeft(w, this.seed & 0x1f);
          int y = x + w;
          for (int r = 0; r < 3; r++) {
            // Adds y three times, so h grows by 3y with wraparound.
            h += y;
          }
          k = x + ((w | h) ^ w & 0xe0);
        }
      }
    }
    // High word rotateLeft(k, 16) ^ h ^ w, low word k.
    return (long) (Integer.rotateLeft(k, 16) ^ h ^ w) << 32 ^ k & 0xffffffffL;
  }

  /** Mixes two values into one. */
  public int mixPair(int first, int second) {
    // first also sets shift and enters t and the result, so swapping first and second changes the
    // output.
    int w = second ^ first ^ seed;
    int x = Integer.reverse(w) ^ 0x6c4cc0a;
    int shift = first & 0x1f;
    int y = 113_560_586 + (x >>> shift);
    int z = x - Integer.rotateRight(y, seed & 0x1f);
    // Shift binds before ^, so t = y ^ (y << shift).
    int t = y ^ y << shift;
    for (int j = 0; j < 2; j++) {
      // Signed test z * w <= w on a wrapping product.
      if (z * w <= w) {
        t += w * first ^ w - seed;
      } else {
        w += Integer.rotateLeft(t, j & 0x1f) + (t + t);
      }
    }
    // Evaluated as (rotateLeft((first + t) ^ t, 19) + z) ^ w.
    return Integer.rotateLeft(first + t ^ t, 19) + z ^ w;
  }

  /** Counts trimmed keys tagged with a hashed hex digit. */
  public Map<String, Integer> countKeysSix(String[] keys) {
    int h = this.seed;
    int reverse = Integer.reverse(h);
    int k = 113_560_763;
    int w = reverse ^ 0x6c4ccbb;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      // k and w carry over from earlier keys, so the same key can get a different suffix at a
      // different position.
      int hash = (key == null ? 0 : key.hashCode()) + h;
      int x = w + hash * 429;
      int y;
      // Equality test on a wrapping product; only when hash * 995 equals 4 does h change in this
      // method.
      if (hash * 995 == 4) {
        y = x + (hash * 913 ^ k - x);
        h += (this.seed + k) * 619;
      } else {
        y = x ^ (k + h) * 409;
      }
      Integer.rotateRight(k, y & 0x1f);
      for (int j = 0; j < 3; j++) {
        // & before ^, so k += ((y | k) ^ (y & 0x85)) ^ (y ^ h).
        k += (y | k) ^ y & 0x85 ^ (y ^ h);
      }
      int z = y ^ this.seed * y;
      w = z - ((h | z) ^ h & 0xd7 ^ (k + z) * 739);
      String name = keys[i];
      // Suffix is (rotateLeft(k, 13) - w) ^ h masked to 0..31, in hex.
      String label = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(k, 13) - w ^ h) & 0x1f);
      Integer prev = counts.get(label);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(label, count);
    }
    return counts;
  }

  /** Long digest of up to 16x16 matrix cells, rows read backwards. */
  public long digestColumnsAlt(int[][] matrix) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_560_209;
    int w = bitCount ^ 0x6c4ca91;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = matrix[i][cols - 1 - j];
          int x = w + k;
          int y = k - v * x;
          // k = y ^ (y >> (y & 0x1f)), an arithmetic shift by y's own low five bits.
          k = y ^ y >> (y & 0x1f);
          // k * x & 0x1f is (k * x) & 0x1f, so the rotation comes from the product's low five
          // bits.
          w = x + (Integer.rotateRight(k, k * x & 0x1f) - (this.seed ^ x));
          // h is overwritten on every cell and read only by the final pack.
          h = k * w;
        }
      }
    }
    return (long) (Integer.rotateLeft(k, 25) + w ^ h) << 32 ^ k & 0xffffffffL;
  }

  /** Mixes two values and returns the gcd of derived operands, xored with a mix. */
  public long gcdMix(int first, int second) {
    int w = first ^ second ^ seed;
    int bitCount = Integer.bitCount(w);
    int k = 113_560_977;
    int x = bitCount ^ 0x6c4cd91;
    for (int j = 0; j < 4; j++) {
      // Four rounds; k doubles and adds x unless k * w equals the round number.
      if (k * w != j) {
        k += k + x;
      } else {
        k = Integer.rotateLeft(x, w & 0x1f);
      }
    }
    // Arithmetic shift of w by x's low five bits.
    int y = w >> (x & 0x1f);
    // The body runs once, with r = 0.
    for (int r = 0; r < 1; r++) {
      k ^= (k ^ first) - (y << (k & 0x1f));
      w = Integer.rotateRight(w, seed & 0x1f) ^ ((y | y) ^ y & 0x365);
    }
    int shift = k & 0x1f;
    int z = w ^ (w >>> shift) - (k >> shift);
    int t = (z >> (first & 0x1f)) - (y >>> (seed & 0x1f));
    int rotateLeft = Integer.rotateLeft(t, t & 0x1f);
    int u = z ^ z >> (seed & 0x1f);
    // Casting to long before abs keeps Integer.MIN_VALUE positive at 2147483648; adding u's low
    // byte (0..255) plus 1 makes left at least 1, and right is built the same way, so the loop
    // below starts from positive operands.
    long left = Math.abs((long) first) + (u & 0xff) + 1L;
    long right = Math.abs((long) second) + (rotateLeft & 0xff) + 1L;
    // Euclid's algorithm
    while (true) {
      // Euclid: each pass turns (left, right) into (right, left % right) until left becomes 0;
      // from 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), and 6 is returned after mixing.
      long prev = left;
      left = right;
      if (left == 0L) {
        // The gcd is xored with u ^ (rotateLeft(rotateLeft, 8) + y), an int sign-extended to long,
        // so a negative mix sets the upper 32 bits.
        return prev ^ (u ^ Integer.rotateLeft(rotateLeft, 8) + y);
      }
      right = prev % left;
    }
  }

  /** Counts trimmed keys tagged with a hashed hex digit. */
  public Map<String, Integer> countKeysSeven(String[] keys) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_561_060;
    int w = bitCount ^ 0x6c4cde4;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      int hash = key == null ? 0 : key.hashCode();
      // Signed comparison of reverse(w) ^ h with 23 picks whether w or h absorbs this key's hash
      // or k.
      if ((Integer.reverse(w) ^ h) > 23) {
        w = w - (h - h) - (this.seed * h + (h + hash) * 271);
      } else {
        h = h - k - (this.seed ^ k);
      }
      // highestOneBit(hash) is 0 for a null or zero-hash key and Integer.MIN_VALUE for a negative
      // hash.
      int x = w ^ (Integer.highestOneBit(hash) ^ k);
      w = hash + x - ((x | k) ^ k & 0x361);
      int y = k | w;
      // & before ^, so h += (k & 0x9f) ^ y.
      h += k & 0x9f ^ y;
      // Evaluated as k ^= y ^ (w & 0x271).
      k ^= y ^ w & 0x271;
      String name = keys[i];
      // Suffix is (rotateLeft(k, 8) - w) ^ h masked to 0..31, in hex.
      String label = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(k, 8) - w ^ h) & 0x1f);
      Integer prev = counts.get(label);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(label, count);
    }
    return counts;
  }

  /** Mixes values, then insertion-sorts them. */
  public int[] sortIntsAlt(int[] values, boolean descending) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_560_401;
    int w = bitCount ^ 0x6c4cb51;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int s = this.seed;
      int x;
      // Logical shift of h by the seed's low five bits, compared with w as signed ints.
      if (h >>> (s & 0x1f) >= w) {
        x = Integer.rotateRight(h, w & 0x1f) ^ (this.seed ^ w);
        w += Integer.bitCount(k) ^ w;
      } else {
        x = k - s;
      }
      int y = w ^ (Integer.reverseBytes(v) ^ k);
      // y ^ (y ^ k) cancels to k, so z equals k.
      int z = y ^ (y ^ k);
      int t = x ^ k - v;
      w = z + (t - z - (t << (v & 0x1f)));
      h = t + (t - this.seed);
      for (int j = 0; j < 3; j++) {
        // The first branch shifts k left by the seed's low five bits; with a shift of 0 it leaves
        // k as is.
        if ((Integer.bitCount(this.seed) ^ k) >= k) {
          k <<= this.seed & 0x1f;
        } else {
          k ^= w * w;
        }
      }
      // Evaluated as rotateLeft(k, 29) ^ h ^ w.
      out[i] = Integer.rotateLeft(k, 29) ^ h ^ w;
    }
    // Stable insertion sort of the mixed values, ascending unless descending is set.
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /** Splits the reversed string where three mixed bits are clear. */
  public List<String> splitChunksAlt(String s) {
    int h = this.seed;
    int bitCount = Integer.bitCount(h);
    int k = 113_560_294;
    int w = bitCount ^ 0x6c4cae6;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters backwards, so chunks hold reversed text in reversed order.
      char ch = s.charAt(n - 1 - i);
      int x = (k + h) * 627;
      // (x + h) * 569 & 3 keeps the product's low two bits, selecting one of four updates to w or
      // h.
      int mode = (x + h) * 569 & 3;
      switch (mode) {
        case 0:
          w -= (Integer.highestOneBit(h) ^ h) + (Integer.reverse(ch) ^ x);
          break;
        case 1:
          h ^= Integer.rotateLeft(x, w & 0x1f) - (x + ch);
          break;
        case 2:
          w -= (h >>> (h & 0x1f)) - ((x | ch) ^ x & 0x175);
          break;
        default:
          h = w * x;
          break;
      }
      // The character enters k directly, together with seed * h.
      k = (x - (x >>> (w & 0x1f)) + ch) * 705 + this.seed * h;
      cur.append(ch);
      // & 7: the chunk closes only when the low three bits are all 0.
      if (((Integer.rotateLeft(k, 1) + w ^ h) & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Any remaining characters form the last chunk, so no chunk is empty.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }
}
