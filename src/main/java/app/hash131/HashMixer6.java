/*
 * Turns arrays, strings, matrices, maps and single numbers into hashes, bucket counts, split
 * strings, keyed maps, and sorted or scaled arrays, all deterministically. Each method reads the
 * instance seed into local state words (mostly named hash, h and mix), folds its input in one
 * element at a time with rotations, shifts and wrapping multiplications, and derives its output
 * from that state. No method writes a field, so calls share nothing but the seed and may run in
 * any order. Null arrays, strings and maps count as empty, and most inputs are capped at 32
 * elements, 64 characters or 16 by 16 cells. Several results pack two 32-bit words into one long:
 * a final mix in the high half and the h word in the low half.
 */
package app.hash131;

import app.hash100.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, longs, doubles, bytes and strings.
 * Every method starts from {@link #seed} and never modifies it.
 */
public final class HashMixer6 {
  /**
   * Starting state read by every method; it is public and not final, so assigning it between calls
   * changes every later result, but nothing here assigns it after construction.
   */
  public int seed;
  public final long salt;

  /**
   * Both fields get constants, so two fresh instances give identical results for identical inputs.
   */
  public HashMixer6() {
    this.seed = 763881;
    this.salt = 981533651L;
  }

  /**
   * Folds up to 32 longs into a 64-bit hash whose high word is the final mix of h, mix and hash
   * and whose low word is h; a null or empty array skips the loop and returns the packing of the
   * starting state.
   */
  public long hashLongs(long[] values) {
    int hash = seed;
    int h = 981534616;
    int mix = Integer.reverseBytes(hash) ^ 0x3a810798;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      // Elements are read from index n-1 down to 0, so swapping two elements changes the result,
      // and an array longer than 32 hashes like its first 32 elements.
      long v = values[n - 1 - i];
      // Reduces the long to 32 bits by XOR of its halves; for example 0x0000000100000002L gives 1
      // ^ 2 = 3.
      int vi = (int) (v ^ v >>> 32);
      int r = h & 0x1f;
      int t;
      // Signed comparison picks the update; only the first path changes mix, so mix stays fixed
      // across elements that take the second path.
      if (Integer.rotateRight(mix, r) < vi) {
        t = hash ^ hash * h - (h + h) * 423;
        mix += (h ^ h) + h * t;
      } else {
        t = hash >> r ^ mix + h;
      }
      h ^= Integer.rotateRight(mix, vi & 0x1f);
      int u = t ^ mix * t;
      // seed & 0x1f keeps the shift in 0..31; with the constructor's seed 763881 the distance is
      // 9.
      int w = u - ((u >>> (seed & 0x1f)) + (h + h));
      hash = w - ((w | h) ^ w & 0x3d8 ^ ((w | w) ^ w & 0x214));
    }
    // Shift binds tighter than ^ and & tighter than ^, so this is (high << 32) ^ (h &
    // 0xffffffffL); masking h stops its sign from spilling into the high half.
    return (long) (Integer.rotateLeft(h, 8) + mix ^ hash) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 ints to an output int at the same index; state carries from one
   * element to the next, so out[i] depends on values[0..i] and equal inputs at different positions
   * can map differently.
   */
  public int[] scrambleInts(int[] values) {
    int hash = seed;
    int h = 981534071;
    int mix = Integer.reverseBytes(hash) ^ 0x3a810577;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h + (mix >>> (seed & 0x1f)) + (hash ^ v);
      h = t - (t * t ^ Integer.rotateLeft(mix, t & 0x1f));
      // The do-while body runs three times (rounds 3, 2, 1); each pass either rewrites hash from h
      // and v or folds hash back into h.
      int rounds = 3;
      do {
        if ((Integer.bitCount(h) ^ h) < h) {
          hash = ((h | v) ^ h & 0x97) + (h + h) * 535;
        } else {
          h = h ^ hash ^ (Integer.lowestOneBit(mix) ^ hash);
        }
      } while (--rounds > 0);
      // Addition binds tighter than XOR, so the output is (rotl(h, 17) + mix) ^ hash.
      out[i] = Integer.rotateLeft(h, 17) + mix ^ hash;
    }
    return out;
  }

  /**
   * Returns running totals: acc starts at 0 and each element's packed step value is subtracted, so
   * out[i] - out[i-1] is minus the i-th step value, with long overflow wrapping.
   */
  public long[] chainLongs(int[] values) {
    int hash = seed;
    int h = 981534211;
    int mix = Integer.reverseBytes(hash) ^ 0x3a810603;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      mix ^= h >>> (h & 0x1f);
      int t = h ^ h;
      hash = (hash ^ (Integer.highestOneBit(hash) ^ mix)) + Integer.rotateLeft(mix, seed & 0x1f);
      // Integer.reverse mirrors the bits, bit 0 going to bit 31; the first path cuts hash down to
      // its lowest set bit before the XOR with t.
      if ((Integer.reverse(hash) ^ t) != t) {
        hash = Integer.lowestOneBit(hash) ^ t;
        mix += (mix + mix) * 167;
      } else {
        t = Integer.rotateLeft(t, t & 0x1f);
      }
      h = t - ((t ^ mix) - (mix - t));
      // The step value has (rotl(h, 19) - mix) ^ hash in its high word and h in its low word.
      acc -= (long) (Integer.rotateLeft(h, 19) - mix ^ hash) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Hashes at most 16 rows with at most 16 columns each; a null row is skipped without touching
   * the state, so it hashes exactly like an empty row.
   */
  public long hashMatrix(int[][] m) {
    int hash = seed;
    int h = 981533757;
    int mix = Integer.bitCount(hash) ^ 0x3a81043d;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      // Rows may differ in length, and each is capped on its own.
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // cols - 1 - c walks from the last kept column down to column 0; for a 20-column row that
        // is columns 15 down to 0, and 16..19 are never read.
        int v = m[r][cols - 1 - c];
        int t;
        if (((h | mix) ^ h & 0x1ab) >= v) {
          t = hash ^ (h + hash) * 529;
          h ^= (h | h) ^ h & 0x252 ^ t >>> (h & 0x1f);
        } else {
          t = hash + (mix * hash ^ ((h | hash) ^ h & 0x329));
        }
        // reverseBytes swaps byte order, for example 0x01020304 becomes 0x04030201, moving the
        // element's low byte to the top before it is mixed in.
        hash = t + (t * mix - (Integer.reverseBytes(v) ^ mix));
        int shift = hash & 0x1f;
        int u = mix ^ hash + h - Integer.rotateRight(mix, shift);
        // Parsed as (u * hash) & 3, a value 0..3 that picks one of the updates below.
        int branch = u * hash & 3;
        if (branch == 0) {
          hash += (seed | h) ^ h & 0x77;
        } else if (branch == 1) {
          h ^= Integer.reverseBytes(h);
        } else if (branch == 2) {
          hash += (h ^ v) - (u >> (h & 0x1f));
        } else if (branch == 3) {
          hash = Integer.rotateRight(hash, seed & 0x1f) ^ u - u;
        } else {
          h += h >> shift ^ hash - u;
        }
        int z = hash - hash;
        int w = u ^ z - Integer.rotateRight(u, v & 0x1f);
        mix = w ^ h - w;
        h ^= z;
      }
    }
    // High word (rotl(h, 22) - mix) ^ hash, low word h.
    return (long) (Integer.rotateLeft(h, 22) - mix ^ hash) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Emits one character per input character, so the result is min(length, 64) characters long and
   * a null string gives an empty result.
   */
  public String hashToPrintable(String s) {
    int hash = seed;
    int h = 981534564;
    int mix = Integer.bitCount(hash) ^ 0x3a810764;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // A fresh two-slot array per character holds the two amounts added to h in the loop below.
      int[] arr = new int[2];
      char c = str.charAt(i);
      int t = h - (h >>> (c & 0x1f) ^ hash - seed);
      hash ^= hash ^ c;
      h = (t ^ t * c) + (mix * c - (Integer.bitCount(c) ^ mix));
      arr[0] = Integer.rotateRight(hash, seed & 0x1f);
      arr[1] = (mix | h) ^ mix & 0x298;
      for (int k = 0; k < 2; k++) {
        // Each pass sets h to 2h + arr[k], wrapping on overflow.
        h += arr[k] + h;
      }
      for (int k = 0; k < 3; k++) {
        // Three passes interleave the mix and h updates, so each mix update sees the h left by the
        // previous pass.
        mix += (seed + h) * 655 ^ ((hash | h) ^ hash & 0x2dc);
        h += hash + k - (Integer.bitCount(mix) ^ hash);
      }
      // maps the state onto the printable range 32..95
      sb.append((char) (((Integer.rotateLeft(h, 5) + mix ^ hash) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Combines two ints; everything derives from a ^ b ^ seed, so swapping a and b gives the same
   * result, and pairs with the same XOR, such as (1, 2) and (0, 3), give the same result too.
   */
  public int mixPair(int a, int b) {
    int hash = a ^ b ^ seed;
    int h = Integer.reverse(hash) ^ 0x3a810417;
    int mix = 981533719 - (hash >> (seed & 0x1f) ^ Integer.rotateLeft(hash, h & 0x1f));
    // On the last pass, i = 1, h becomes hash rotated by 0, that is hash itself.
    for (int i = 3; i > 0; i--) {
      mix = hash & 0x2d5 ^ (hash | mix);
      h = Integer.rotateRight(hash, (i - 1) & 0x1f);
    }
    // hash * seed wraps on overflow before the signed comparison.
    if (hash * seed > mix) {
      h -= h >> (mix & 0x1f);
    } else {
      mix ^= mix;
    }
    int t = (hash | h) ^ h & 0x1ff ^ h;
    return t ^ (t + t ^ ((seed | mix) ^ mix & 0x2a3) ^ Integer.rotateLeft(mix, 28));
  }

  /**
   * One output per input, with state carried between elements; each element yields four rotation
   * sources whose effect is folded into t.
   */
  public int[] rotateInts(int[] values) {
    int hash = seed;
    Integer.bitCount(hash);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int h = 981534271;
    for (int i = 0; i < n; i++) {
      // Only the low five bits of each slot are used, as rotation distances for hash.
      int[] ops = new int[4];
      int v = values[i];
      h ^= h - v;
      hash ^= (h | v) ^ h & 0x339;
      int t = hash ^ v ^ h + v;
      ops[0] = Integer.rotateLeft(h, h & 0x1f);
      ops[1] = h >>> (seed & 0x1f);
      ops[2] = seed + hash;
      ops[3] = Integer.reverse(v) ^ h;
      for (int k = 0; k < 4; k++) {
        // t -= t - seed + x leaves t = seed - x because t cancels, so after the loop t is seed
        // minus hash rotated by ops[3]'s low bits.
        t -= t - seed + Integer.rotateLeft(hash, ops[k] & 0x1f);
      }
      int w = t + (((t | h) ^ t & 0x1ac) + (t - seed));
      for (int k = 0; k < 2; k++) {
        // On the first pass the rotation is by 0; the else path runs only when the rotated w
        // equals 7.
        if (Integer.rotateLeft(w, k & 0x1f) != 7) {
          w ^= seed + hash + Integer.rotateRight(h, w & 0x1f);
        } else {
          h ^= w + h;
        }
      }
      out[i] = Integer.rotateLeft(h, 16) + w ^ hash;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over three buckets, adding a weight of 1 to 4 to the chosen
   * bucket per character, so the counts sum to between n and 4n.
   */
  public int[] hashBuckets3(String s) {
    int hash = seed;
    int h = 981533917;
    int mix = Integer.reverse(hash) ^ 0x3a8104dd;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[3];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      for (int k = 0; k < 3; k++) {
        // Three passes compound hash with itself and mix; the character enters only through h on
        // the next line.
        hash += (hash | mix) ^ hash & 0x383;
      }
      h = (h ^ (c ^ h)) + mix * mix;
      hash += Integer.rotateRight(mix, hash & 0x1f);
      // Clearing the sign bit makes the remainder 0, 1 or 2, for example 7 % 3 selects bucket 1;
      // mix & 3 is 0..3, so each weight is 1..4.
      buckets[((Integer.rotateLeft(h, 29) + mix ^ hash) & 0x7fffffff) % 3] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Same bucketing over twelve buckets, reading characters from the last kept one back to the
   * first.
   */
  public int[] hashBuckets12(String s) {
    int hash = seed;
    int h = 981534492;
    int mix = Integer.reverse(hash) ^ 0x3a81071c;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < n; i++) {
      // With a 70-character input the first character read is index 63; indexes 64..69 never
      // count.
      char c = str.charAt(n - 1 - i);
      int t = mix + (hash - c);
      h = seed * hash - (h + ((mix + hash) * 491 - (h + seed)) ^ Integer.reverseBytes(t));
      mix = t + (t - h);
      int u;
      if (h + hash != c) {
        u = hash * h - h * mix;
        h += (h | c) ^ h & 0x23e ^ h - h;
      } else {
        u = hash - (hash ^ h);
      }
      hash = u + (seed * u ^ Integer.rotateLeft(mix, mix & 0x1f));
      // Non-negative int modulo 12 gives indexes 0..11.
      buckets[((Integer.rotateLeft(h, 28) + mix ^ hash) & 0x7fffffff) % 12] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Five buckets; unlike the other bucket methods, the weight comes from h & 3 rather than mix &
   * 3.
   */
  public int[] hashBuckets5(String s) {
    int hash = seed;
    int h = 0x3a81045e ^ Integer.reverse(hash);
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[5];
    for (int i = 0; i < n; i++) {
      str.charAt(n - 1 - i);
      int t = (Integer.reverse(hash) ^ hash) + ((hash | h) ^ hash & 0x2d6);
      h += hash + t ^ ((t | t) ^ t & 0x146);
      int u = hash + ((seed | h) ^ h & 0x206);
      hash = u + ((u | u) ^ u & 0x15f);
      // The body runs four times with rounds 4, 3, 2, 1, and rounds itself enters hash on each
      // pass.
      int rounds = 4;
      do {
        h += (hash + h) * 697 ^ t + h;
        hash = (Integer.reverseBytes(h) ^ t) - (h - rounds);
      } while (--rounds > 0);
      int branch = ((hash | hash) ^ hash & 0x2a9) & 3;
      if (branch == 0) {
        t -= h + t + seed * hash;
      } else if (branch == 1) {
        h ^= t >>> (hash & 0x1f) ^ (seed + h) * 243;
      } else if (branch == 2) {
        h -= Integer.reverseBytes(h) ^ hash;
      } else if (branch == 3) {
        hash += ((h | t) ^ h & 0x2a7) + (h >> (t & 0x1f));
      } else {
        hash ^= hash + h + ((h | h) ^ h & 0x24a);
      }
      // Index is (rotl(t, 6) ^ hash ^ h) with the sign bit cleared, modulo 5, so 0..4.
      buckets[((Integer.rotateLeft(t, 6) ^ hash ^ h) & 0x7fffffff) % 5] += (h & 3) + 1;
    }
    return buckets;
  }

  /**
   * Builds a new map whose keys are prefix + original key + a hex suffix from state that carries
   * across entries, so the suffix depends on entry order as well as on the key.
   */
  public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
    int hash = seed;
    int h = 981534619;
    int mix = Integer.reverse(hash) ^ 0x3a81079b;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives an empty map; there is no cap on the number of entries.
    if (map == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", so a null key and the key "null"
      // start from the same text; values get the same treatment below.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // mix ^ (Integer.reverse(mix) ^ mix) reduces to Integer.reverse(mix).
      int t = mix ^ (Integer.reverse(mix) ^ mix);
      int u = hash + (t + t) * 849;
      int w = h + u;
      h = Integer.bitCount(u) ^ w;
      mix = w ^ h * seed;
      // The key's hashCode only steers this choice, so different keys can end up with the same
      // suffix.
      if ((kh + h) * 937 <= u) {
        hash = Integer.rotateRight(mix, seed & 0x1f);
        mix -= Integer.rotateLeft(mix, h & 0x1f);
      } else {
        hash = u - (h * h ^ (seed + h) * 159);
      }
      // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8 digits,
      // for example -1 gives ffffffff; the LinkedHashMap keeps input order, and if two entries
      // build the same key the later value replaces the earlier.
      String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(h, 15) + mix ^ hash);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int with the seed in a fixed number of steps, with no loop.
   */
  public int mixInt(int v) {
    int hash = seed ^ v;
    int h = 981534191;
    int mix = Integer.bitCount(hash) ^ 0x3a8105ef;
    // Java masks int shift distances to five bits anyway, so the explicit mask just keeps the
    // distance visibly in 0..31.
    int t = mix - (mix << (hash & 0x1f));
    int r = t & 0x1f;
    // The constant shifted right by 0..31 takes only a handful of values, and only a v equal to
    // one of them can take the first path.
    if (981534191 >>> r == v) {
      hash += 981534191 - seed + (seed + 981534191);
      h = 981534191 + (t - 981534191 + (981534191 + v) * 183);
    } else {
      t = (t >>> r) - (hash - 981534191);
    }
    int shifted = hash << (v & 0x1f);
    int x = hash ^ Integer.reverse(t) ^ shifted;
    int s = h & 0x1f;
    int y = t + ((t ^ t) - (h >> s));
    int z = y + (y >> s ^ (seed + y) * 331);
    // Parsed as (rotl(h, 24) - z) ^ (x + (x - v)).
    return Integer.rotateLeft(h, 24) - z ^ x + (x - v);
  }

  /**
   * Reads the first 64 characters from last to first and cuts them into pieces, so each piece
   * holds reversed text and joining the pieces gives the kept prefix reversed; "abc" could become
   * ["cb", "a"].
   */
  public String[] splitByHash(String s) {
    int hash = seed;
    int h = 981534313;
    int mix = Integer.reverseBytes(hash) ^ 0x3a810669;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int t = mix - ((h | hash) ^ h & 0x3da);
      mix = t ^ (t << (hash & 0x1f)) + Integer.rotateRight(hash, seed & 0x1f);
      int u = h - (h >> (mix & 0x1f) ^ mix * mix);
      hash ^= (hash << (c & 0x1f)) - (mix << (u & 0x1f));
      h = u ^ (seed + mix ^ (u + u) * 259);
      int rounds = 4;
      do {
        // h - rounds <= h holds unless the subtraction wraps, which needs h below
        // Integer.MIN_VALUE + rounds.
        if (h - rounds <= h) {
          hash ^= hash + h;
        } else {
          mix ^= Integer.highestOneBit(rounds) ^ mix;
        }
      } while (--rounds > 0);
      buf.append(c);
      // When bit 1 of the mixed state is clear, the current piece ends after this character.
      if (((Integer.rotateLeft(h, 22) + mix ^ hash) & 2) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // A trailing piece that met no cut is kept, so no kept character is lost; empty input gives an
    // empty array.
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Scales each of the first 32 doubles by a positive factor from state that carries across
   * elements.
   */
  public double[] scaleDoubles(double[] values) {
    int hash = seed;
    int h = 981534277;
    int mix = Integer.bitCount(hash) ^ 0x3a810645;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps the low 32 bits of the IEEE 754 pattern; doubleToLongBits maps every
      // NaN to one canonical pattern, so all NaNs mix alike.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = h ^ h + h - Integer.rotateLeft(mix, mix & 0x1f);
      int u = mix & 0x2ef ^ (mix | mix);
      hash = hash & 5 ^ (hash | bits);
      if ((seed + t) * 697 >= hash) {
        mix = u + hash;
        hash += t << (mix & 0x1f) ^ (mix + t) * 775;
      } else {
        mix = u + ((hash >>> (bits & 0x1f)) + (bits + t) * 353);
      }
      h = (t + mix) * 607;
      // Factor is (k + 1) / (|mix| + 1) with k in 0..127, so the numerator is 1..128 and the
      // denominator at least 1; k = 127 with mix = 0 multiplies by 128. A positive factor keeps
      // signs, leaves 0 at 0 and NaN at NaN.
      out[i] = values[i] * (((Integer.rotateLeft(h, 26) - mix ^ hash) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Same piece-building as splitByHash, again from last to first, but a cut follows each character
   * where bit 2 of the mixed state is clear.
   */
  public String[] splitByHashBits(String s) {
    int hash = seed;
    int h = 981534318;
    int mix = Integer.bitCount(hash) ^ 0x3a81066e;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      mix = (mix + ((h ^ h) + (mix >>> (c & 0x1f))) ^ h) + seed;
      h += hash + mix;
      // Two bits of hash rotated by the seed's low bits choose the update; the character reaches
      // the state through mix above and through branch 3.
      int branch = Integer.rotateRight(hash, seed & 0x1f) & 3;
      if (branch == 0) {
        mix = Integer.rotateRight(mix, seed & 0x1f) - (mix ^ hash);
      } else if (branch == 1) {
        mix += (mix | mix) ^ mix & 0x179;
      } else if (branch == 2) {
        hash = (seed | h) ^ h & 0x69;
      } else if (branch == 3) {
        hash = (Integer.bitCount(mix) ^ hash) - (hash ^ c);
      } else {
        h -= (hash ^ c) + (hash - c);
      }
      buf.append(c);
      if (((Integer.rotateLeft(h, 14) + mix ^ hash) & 4) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns the largest i among the first 32 where the state after mixing values[0..i] with target
   * equals target, or -1; the loop never stops early, so a later match overwrites an earlier one,
   * and the test compares derived state, not values[i], with target.
   */
  public int findIndexFirst(int[] values, int target) {
    int hash = seed ^ target;
    int h = 981534236;
    int mix = Integer.bitCount(hash) ^ 0x3a81061c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h + (hash ^ h);
      Integer.bitCount(mix);
      Integer.rotateRight(t, t & 0x1f);
      for (int k = 0; k < 4; k++) {
        // Four passes of mix ^= mix * mix; mix starts from the bit count of seed ^ target and
        // values never feed it, so its sequence is the same for every array.
        mix ^= mix * mix;
      }
      h = t - (t ^ mix);
      // Only this line brings the element into the state.
      hash += ((v | hash) ^ hash & 0x2f3) - (hash >>> (hash & 0x1f));
      if ((Integer.rotateLeft(h, 1) ^ hash ^ mix) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Cuts pieces in forward order, so joining them gives the first 64 characters unchanged; a cut
   * follows when the low two bits of the mixed state are both clear.
   */
  public String[] splitByHashRuns(String s) {
    int hash = seed;
    int h = 981534372;
    int mix = Integer.reverseBytes(hash) ^ 0x3a8106a4;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = (mix ^ (h - seed ^ h << (hash & 0x1f))) + (hash + hash) * 183;
      for (int k = 2; k > 0; k--) {
        // With h ^ h zero and hash cancelling, each pass sets hash to -h.
        hash -= hash + h - (h ^ h);
        t -= (Integer.reverse(t) ^ hash) - (t - seed);
      }
      hash += (t | h) ^ t & 0x183;
      int u = t ^ (h * c ^ ((h | c) ^ h & 0x202));
      int rot;
      // highestOneBit keeps only the top set bit, for example 0x50 gives 0x40; it gives 0 for 0
      // and Integer.MIN_VALUE for any negative value.
      if ((Integer.highestOneBit(hash) ^ u) < 16) {
        u = u + (u - seed) >> (h & 0x1f);
        rot = Integer.rotateLeft(h, c & 0x1f);
      } else {
        rot = (u | u) ^ u & 0x258;
      }
      mix = u - rot;
      h -= (seed | mix) ^ mix & 0x2c7;
      buf.append(c);
      if (((Integer.rotateLeft(h, 15) - mix ^ hash) & 3) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds the first 32 longs in index order, each reduced to 32 bits by XOR of its halves, and
   * packs the final state into one long.
   */
  public long hashLongsReversed(long[] values) {
    int hash = seed;
    int h = 981533928;
    int mix = Integer.bitCount(hash) ^ 0x3a8104e8;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int vi = (int) (v ^ v >>> 32);
      int t = (hash >>> (seed & 0x1f)) + (Integer.reverse(hash) ^ h) - (mix + mix);
      // mix ^ h ^ mix cancels, so mix becomes h.
      mix ^= h ^ mix;
      int u = t + t * vi;
      // A zero u makes h zero for this step.
      h = (h - (mix >> (vi & 0x1f))) * u;
      hash = ((mix | vi) ^ mix & 0x33) + u;
    }
    return (long) (Integer.rotateLeft(h, 7) + mix ^ hash) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Offsets |a| and |b| by values derived from the seeded state, takes the gcd of the two offsets,
   * and XORs in a final mix.
   */
  public long gcdHash(int a, int b) {
    int hash = a ^ b ^ seed;
    int h = Integer.bitCount(hash) ^ 0x3a8105aa;
    int e = hash + a + Integer.rotateLeft(981534122, hash & 0x1f);
    // Subtraction binds tighter than &, so this is (h - 981534122) & 3.
    int branch = h - 981534122 & 3;
    if (branch == 0) {
      h -= e - e;
    } else if (branch == 1) {
      e = h >>> (a & 0x1f);
    } else if (branch == 2) {
      h ^= (h + seed) * 369 + seed * e;
    } else {
      e -= h * a;
    }
    int ee = 981534122 - (Integer.lowestOneBit(seed) ^ e);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
    // 0..255 and 1 makes x at least 1, and y likewise.
    long x = Math.abs((long) a) + (e & 0xff) + 1L;
    long y = Math.abs((long) b) + (ee & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0L) {
      // Each step turns (x, y) into (y, x % y); for 12 and 18 that gives (18, 12), (12, 6), (6,
      // 0), leaving x = 6, the greatest common divisor. y starts positive, so the loop runs at
      // least once.
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The int on the right is sign-extended before the XOR, so a negative mixing value flips all
    // upper 32 bits of the gcd.
    return x ^ (Integer.rotateLeft(ee, 2) + h ^ e);
  }

  /**
   * Fills an array of min(length, 32) derived ints and sorts it by insertion sort.
   */
  public int[] insertionSortInts(int[] values, boolean asc) {
    int hash = seed;
    Integer.reverseBytes(hash);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 0; k < 3; k++) {
        // Entry i comes from hash after 3 * (i + 1) of these steps, so it is fixed by seed and
        // position.
        hash += 0x3a8105a6 ^ hash;
      }
      a[i] = (seed + hash) * 949 ^ (Integer.rotateLeft(981534118, 14) ^ hash);
    }
    for (int i = 1; i < n; i++) {
      int key = a[i];
      int j = i - 1;
      // With asc true an entry moves right while it is smaller than key, which puts larger values
      // first; asc false puts smaller values first. The strict comparison never moves equal values
      // past each other, so the order is stable.
      while (j >= 0 && (asc ? a[j] < key : a[j] > key)) {
        a[j + 1] = a[j];
        j--;
      }
      // After this store a[0..i] is in order.
      a[j + 1] = key;
    }
    return a;
  }

  /**
   * Mixes one int after first passing it through HashMixer8's scramble.
   */
  public int mixSeeded(int v) {
    // A new HashMixer8 is created per call; its result sets both the starting hash and the
    // rotation distance in the loop.
    int scrambled = new HashMixer8().scramble(v);
    int hash = seed ^ scrambled;
    int h = Integer.reverse(hash) ^ 0x3a810528;
    int mix = 981533992 - ((hash | hash) ^ hash & 0x3b7);
    // Three rounds, each folding hash rotated by scrambled & 0x1f into mix.
    for (int i = 0; i < 3; i++) {
      int t = mix + Integer.rotateRight(hash, scrambled & 0x1f);
      mix = t ^ (t >>> (h & 0x1f)) + (h + t) * 951;
    }
    int u = h - ((hash + h) * 923 - (mix - mix));
    return mix * mix ^ Integer.rotateRight(u, mix & 0x1f) ^ Integer.rotateLeft(mix, 22) - u;
  }

  /**
   * Derives one int per input from the element and the running state, then orders the results by
   * selection sort.
   */
  public int[] selectionSortInts(int[] values, boolean asc) {
    int hash = seed;
    Integer.reverse(hash);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] a = new int[n];
    int h = 981533949;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      h ^= (h >>> (seed & 0x1f)) + ((hash | hash) ^ hash & 0x51);
      int t = Integer.highestOneBit(seed) ^ hash;
      int k = 4;
      do {
        if (Integer.rotateRight(t, k & 0x1f) < h) {
          h = (h ^ v) + h * seed;
        } else {
          t ^= h ^ k;
        }
      } while (--k > 0);
      // r - 1 runs 3, 2, 1, 0, and highestOneBit gives 2, 2, 1, 0 for those.
      for (int r = 4; r > 0; r--) {
        int w = h - (t - h + Integer.rotateLeft(t, t & 0x1f));
        h = w - ((Integer.highestOneBit(r - 1) ^ w) - ((hash | w) ^ hash & 0x154));
      }
      int u = hash - v * t;
      hash = u + (u + seed) * 535;
      a[i] = Integer.rotateLeft(h, 25) ^ hash ^ t + (((t | seed) ^ t & 0x6f) + (hash - seed));
    }
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // With asc true the largest remaining value is chosen, so the array ends largest-first.
        // Each outer step fixes a[i]; when best equals i the swap leaves a[i] as it is. The swap
        // can move equal values past each other, so the order is not stable.
        if (asc ? a[j] > a[best] : a[j] < a[best]) best = j;
      }
      int tmp = a[i];
      a[i] = a[best];
      a[best] = tmp;
    }
    return a;
  }

  /**
   * Returns the last position among the first 32 whose derived state equals target, or -1; every
   * element is visited.
   */
  public int findIndexLast(int[] values, int target) {
    int hash = seed ^ target;
    int h = 981533671;
    int mix = Integer.reverseBytes(hash) ^ 0x3a8103e7;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h + (mix + mix);
      hash -= Integer.reverse(t) ^ hash;
      int twice = hash + hash;
      int u = t + (twice * 5 - hash * seed);
      // (u * hash) & 3 picks an update to u or hash.
      int branch = u * hash & 3;
      if (branch == 0) {
        u ^= Integer.rotateLeft(u, mix & 0x1f) - (mix >>> (hash & 0x1f));
      } else if (branch == 1) {
        u -= v + hash - seed * hash;
      } else if (branch == 2) {
        hash = u - mix - twice;
      } else if (branch == 3) {
        u += u >>> (u & 0x1f);
      } else {
        u = Integer.rotateLeft(hash, hash & 0x1f);
        u ^= Integer.rotateRight(mix, seed & 0x1f);
      }
      h = u - (seed + hash);
      for (int k = 3; k > 0; k--) {
        // hash and h stay fixed inside the loop, so only mix changes over its three passes.
        mix = (mix ^ seed + mix) + (hash + h);
      }
      if ((Integer.rotateLeft(h, 29) - mix ^ hash) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Same traversal as hashMatrix: up to 16 rows, null rows skipped, and each row's first 16
   * columns read right to left.
   */
  public long hashMatrixFolded(int[][] m) {
    int hash = seed;
    int h = 981534302;
    int mix = Integer.reverse(hash) ^ 0x3a81065e;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][cols - 1 - c];
        // A single pass (k = 1): either hash takes in h rotated by the seed's low bits, or mix
        // takes in hash, chosen by comparing an unsigned shift of hash with h as signed ints.
        for (int k = 1; k > 0; k--) {
          if (hash >>> (mix & 0x1f) >= h) {
            hash += Integer.rotateRight(h, seed & 0x1f);
          } else {
            mix += (seed ^ hash) + (hash - h);
          }
        }
        int t = hash ^ v;
        h = h - (mix & 0x1cf ^ (mix | mix)) + (hash ^ t);
        int u = Integer.lowestOneBit(h) ^ t;
        mix = t - (Integer.highestOneBit(v) ^ hash ^ u);
      }
    }
    // High word rotl(h, 8) ^ hash ^ mix, low word h.
    return (long) (Integer.rotateLeft(h, 8) ^ hash ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Generates a list of packed longs whose length depends on seedParam and whose start state is
   * seed ^ seedParam.
   */
  public List<Long> generateHashes(int seedParam) {
    int hash = seed ^ seedParam;
    int h = 981534460;
    int mix = Integer.reverse(hash) ^ 0x3a8106fc;
    List<Long> out = new ArrayList<Long>();
    // The count is clamped to 0..64; seedParam -5 gives an empty list and 100 gives 64 entries.
    int n = Math.min(64, Math.max(0, seedParam));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      for (int k = 0; k < 3; k++) {
        mix -= seed * mix;
      }
      int t = mix ^ mix + hash;
      hash += seed * t;
      for (int k = 3; k > 0; k--) {
        // t becomes h * idx on each pass; idx counts down, so the last entry uses idx 0.
        t = h * idx;
        hash += h + h ^ (t + h) * 573;
      }
      mix = t + (Integer.reverse(idx) ^ h);
      h -= (seed | mix) ^ mix & 0x26b ^ (h ^ mix);
      // Entries are added in generation order, each boxed with Long.valueOf.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 27) + mix ^ hash) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  /**
   * One output int per input, with state carried between elements.
   */
  public int[] mixArray(int[] values) {
    int hash = seed;
    int h = 981533718;
    int mix = Integer.reverse(hash) ^ 0x3a810416;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h - (hash ^ mix);
      int r = hash & 0x1f;
      // t plus its left and right rotations by the same distance r; with r = 0 this gives 3t.
      h = t + (Integer.rotateLeft(t, r) + Integer.rotateRight(t, r));
      int branch = ((mix | v) ^ mix & 0x14a) & 3;
      if (branch == 0) {
        h = Integer.rotateLeft(h, mix & 0x1f);
      } else if (branch == 1) {
        hash += hash - mix;
      } else if (branch == 2) {
        h -= Integer.rotateLeft(mix, mix & 0x1f) + (h - h);
      } else {
        h = (h + v) * 631;
      }
      for (int k = 2; k > 0; k--) {
        // The threshold is k - 1, that is 1 on the first pass and 0 on the second.
        if (Integer.rotateLeft(hash, h & 0x1f) <= k - 1) {
          mix = Integer.rotateLeft(mix, seed & 0x1f);
        } else {
          h ^= ((h | hash) ^ h & 0x92) + (h + hash) * 255;
        }
      }
      int u = hash ^ (v ^ mix ^ (seed + hash) * 43);
      hash = u + mix * u;
      out[i] = Integer.rotateLeft(h, 14) - mix ^ hash;
    }
    return out;
  }

  /**
   * Thirteen buckets filled from the last kept character back to the first, using only the h and
   * mix words.
   */
  public int[] hashBuckets13(String s) {
    int h = 981533968;
    int mix = Integer.bitCount(seed) ^ 0x3a810510;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int zero = h - h;
      Integer.lowestOneBit(c);
      int rounds = 4;
      int t;
      // u and t depend only on h, c and mix, which the loop leaves unchanged, so all four passes
      // produce the same t.
      do {
        int u = h + c - (mix << (c & 0x1f));
        t = u ^ (u ^ mix ^ (u + u) * 801);
      } while (--rounds > 0);
      int w = t - (mix + mix) - zero;
      h -= w >> (w & 0x1f);
      mix ^= w >> (h & 0x1f);
      // Index 0..12 after clearing the sign bit; weight 1..4 from mix & 3.
      buckets[((Integer.rotateLeft(h, 9) ^ w ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Groups the first 32 elements under keys 0..14; LinkedHashMap keeps keys in first-seen order,
   * and each list holds v ^ mix in input order rather than v.
   */
  public Map<Integer, List<Integer>> groupByBucket15(int[] values) {
    int hash = seed;
    int h = 981534397;
    int mix = Integer.reverse(hash) ^ 0x3a8106bd;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = hash + (hash + v - (h - mix)) - h + (h - seed);
      h += (Integer.lowestOneBit(seed) ^ h) - (Integer.reverseBytes(t) ^ t);
      mix ^= (seed + h) * 9;
      for (int k = 0; k < 2; k++) {
        t += (mix ^ mix) - (Integer.reverse(mix) ^ t);
      }
      int u = t + mix;
      hash = t - (u * 739 + u * 949);
      int key = ((Integer.rotateLeft(h, 7) + mix ^ hash) & 0x7fffffff) % 15;
      List<Integer> list = m.get(key);
      // A list is made on a key's first use, so the map never holds an empty list.
      if (list == null) {
        list = new ArrayList<Integer>();
        m.put(key, list);
      }
      list.add(v ^ mix);
    }
    return m;
  }

  /**
   * Same scaling rule as scaleDoubles with a different state update.
   */
  public double[] scaleDoublesSeeded(double[] values) {
    int hash = seed;
    int h = 981534245;
    int mix = Integer.reverse(hash) ^ 0x3a810625;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      hash -= Integer.rotateLeft(h, mix & 0x1f);
      h = hash * hash;
      mix += Integer.rotateRight(h, seed & 0x1f) - (bits + hash) * 183;
      for (int k = 0; k < 4; k++) {
        // All four passes assign the same value, so hash ends as 2h.
        hash = h + h;
      }
      // Numerator 1..128 over |mix| + 1, as in scaleDoubles.
      out[i] = values[i] * (((Integer.rotateLeft(h, 2) - mix ^ hash) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Mixes one int with the seed through two loops with fixed pass counts.
   */
  public int mixIntFolded(int v) {
    int hash = seed ^ v;
    int h = Integer.reverse(hash) ^ 0x3a8106a4;
    int mix = (981534372 + seed) * 743 ^ ((seed | h) ^ h & 0x80);
    for (int k = 4; k > 0; k--) {
      // Arithmetic shift, so a negative hash stays negative whatever the distance.
      if (hash >> (hash & 0x1f) != 28) {
        mix ^= (h + hash) * 771;
      } else {
        h ^= h - h;
      }
    }
    int r = 3;
    // The do-while runs with r = 3, 2, 1.
    do {
      if ((hash ^ mix) < 6) {
        mix = Integer.rotateRight(mix, v & 0x1f);
      } else {
        h ^= mix * mix + (h + r) * 237;
      }
    } while (--r > 0);
    int t = mix - h;
    return t ^ (hash ^ (Integer.bitCount(t) ^ t) ^ Integer.rotateLeft(mix, 16));
  }

  /**
   * Groups the first 32 elements, read from the last back to the first, under 16 keys; TreeMap
   * returns keys in ascending numeric order, and each list holds v ^ mix.
   */
  public Map<Integer, List<Integer>> groupByBucket16(int[] values) {
    int hash = seed;
    int h = 981533968;
    int mix = Integer.bitCount(hash) ^ 0x3a810510;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      mix = mix + (h >>> (mix & 0x1f)) - seed;
      int rounds = 3;
      do {
        mix += (Integer.bitCount(seed) ^ hash) + (h >> (mix & 0x1f));
        hash ^= (hash ^ h) - (mix + hash);
      } while (--rounds > 0);
      h ^= Integer.reverseBytes(h) ^ mix;
      hash = (h >> (hash & 0x1f)) + (hash + h) * 281;
      Integer.lowestOneBit(mix);
      Integer.rotateLeft(hash, v & 0x1f);
      for (int k = 0; k < 4; k++) {
        hash ^= seed * hash ^ ((h | hash) ^ h & 0xc6);
      }
      // 16 is a power of two, so clearing the sign bit and taking % 16 equals keeping the low four
      // bits.
      int key = ((Integer.rotateLeft(h, 15) + mix ^ hash) & 0x7fffffff) % 16;
      List<Integer> list = m.get(key);
      if (list == null) {
        list = new ArrayList<Integer>();
        m.put(key, list);
      }
      list.add(v ^ mix);
    }
    return m;
  }

  /**
   * Running totals as in chainLongs: each step value is subtracted from acc and the total after
   * each element is stored.
   */
  public long[] chainLongsFolded(int[] values) {
    int hash = seed;
    int h = 981533920;
    int mix = Integer.bitCount(hash) ^ 0x3a8104e0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h >>> (v & 0x1f) ^ mix - mix;
      int u = mix - (Integer.rotateLeft(t, mix & 0x1f) - seed * hash);
      hash = t - hash + (hash ^ t);
      for (int k = 0; k < 2; k++) {
        t -= u - v - (t >>> (u & 0x1f));
        int r = hash & 0x1f;
        // Both rotations are equal, so u drops by twice rotr(u, r).
        u -= Integer.rotateRight(u, r) + Integer.rotateRight(u, r);
      }
      mix = Integer.rotateRight(u, hash & 0x1f);
      h = t ^ hash - seed - (Integer.bitCount(hash) ^ hash);
      acc -= (long) (Integer.rotateLeft(h, 22) + mix ^ hash) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * One output per input, with state carried between elements.
   */
  public int[] mixArrayFolded(int[] values) {
    int hash = seed;
    int h = Integer.bitCount(hash) ^ 0x3a81044c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 4; k > 0; k--) {
        // hash ^ (bitCount(h) ^ hash) cancels, leaving hash equal to the bit count of h, 0..32.
        hash ^= Integer.bitCount(h) ^ hash;
        h ^= (0x3a81044c | hash) ^ 4;
      }
      int t = hash ^ (981533772 >> (hash & 0x1f)) + (hash + 981533772) * 101;
      int u = t ^ ((t | v) ^ t & 0x82) - Integer.rotateLeft(t, h & 0x1f);
      int w = u + (v ^ u);
      hash = w ^ (h + w) * 695;
      for (int k = 0; k < 3; k++) {
        h -= h + h + (Integer.bitCount(hash) ^ hash);
        hash ^= (hash + k) * 117 + ((h | 0x3a81044c) ^ h & 0x23);
      }
      // Parsed as (rotl(981533772, 15) + h) ^ hash.
      out[i] = Integer.rotateLeft(981533772, 15) + h ^ hash;
    }
    return out;
  }

  /**
   * Reads the first 32 longs from the last kept one down to index 0 and packs the final state into
   * a long.
   */
  public long hashLongsFinal(long[] values) {
    int hash = seed;
    int h = 981533698;
    int mix = Integer.reverse(hash) ^ 0x3a810402;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int vi = (int) (v ^ v >>> 32);
      // Parsed as (mix + h) & 3; values 2 and 3 share the last path.
      int branch = mix + h & 3;
      if (branch == 0) {
        hash = Integer.bitCount(h) ^ mix;
      } else if (branch == 1) {
        h = seed ^ mix;
      } else {
        h -= seed * mix;
      }
      for (int k = 0; k < 4; k++) {
        // mix - hash - mix leaves -hash, so after four passes mix is -hash.
        mix -= hash + mix;
      }
      int t = h ^ (Integer.reverseBytes(mix) ^ h);
      mix ^= (t | hash) ^ t & 0x27c ^ seed * t;
      int u = t >>> (hash & 0x1f);
      h = u + vi * u;
    }
    return (long) (Integer.rotateLeft(h, 26) ^ hash ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Cuts pieces in forward order; a cut follows when bits 1 and 2 of the mixed state are both
   * clear.
   */
  public String[] splitByHashMask(String s) {
    int hash = seed;
    int h = 981533918;
    int mix = Integer.reverseBytes(hash) ^ 0x3a8104de;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      if ((Integer.lowestOneBit(mix) ^ mix) < h) {
        hash += ((mix | c) ^ mix & 0x100) - (h ^ mix);
        mix ^= hash * hash - ((hash | h) ^ hash & 0xd2);
      } else {
        h += hash + h;
      }
      int t = mix + (mix ^ h);
      int u = hash + (Integer.rotateRight(h, c & 0x1f) + Integer.rotateLeft(t, seed & 0x1f));
      h = (u ^ t) - (t + c - ((seed | u) ^ u & 0x35b));
      hash = u + (Integer.lowestOneBit(c) ^ t);
      int branch = ((t | h) ^ t & 0x93) & 3;
      if (branch == 0) {
        mix = t + (t ^ h);
      } else if (branch == 1) {
        mix = t ^ ((t | hash) ^ t & 0x396);
      } else if (branch == 2) {
        mix = t ^ (h << (seed & 0x1f) ^ hash * h);
      } else {
        mix = t - Integer.rotateRight(h, seed & 0x1f);
      }
      buf.append(c);
      if (((Integer.rotateLeft(h, 9) ^ hash ^ mix) & 6) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits like the array methods but returns the List; characters are read from last to first, so
   * pieces hold reversed text.
   */
  public List<String> splitWordsList(String s) {
    int hash = seed;
    int h = 981533828;
    int mix = Integer.bitCount(hash) ^ 0x3a810484;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int branch = (Integer.lowestOneBit(c) ^ mix) & 3;
      if (branch == 0) {
        hash ^= mix * hash ^ (h ^ hash);
      } else if (branch == 1) {
        mix ^= mix >> (h & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f);
      } else if (branch == 2) {
        h ^= ((hash | h) ^ hash & 0x2e2) + (Integer.lowestOneBit(c) ^ hash);
      } else {
        h -= Integer.rotateLeft(h, mix & 0x1f);
      }
      int t = h + ((mix ^ mix) - (h - c));
      mix = mix * c ^ Integer.rotateRight(t, t & 0x1f);
      int twice = t + t;
      hash -= twice * 391;
      int u = twice * 147;
      // The first path runs only when highestOneBit(c) ^ u is at most 2 as a signed int, which
      // includes every negative result.
      if ((Integer.highestOneBit(c) ^ u) <= 2) {
        int w = u + (((hash | c) ^ hash & 0x55) - Integer.rotateLeft(u, mix & 0x1f));
        h = seed * w + (w + hash);
      } else {
        h = seed + mix;
      }
      buf.append(c);
      if (((Integer.rotateLeft(h, 22) ^ hash ^ mix) & 6) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Cuts pieces in forward order; a cut follows when bits 1 and 2 of the mixed state are both
   * clear.
   */
  public String[] splitByHashShift(String s) {
    int hash = seed;
    int h = 981533797;
    int mix = Integer.reverseBytes(hash) ^ 0x3a810465;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = h - (h * h ^ (seed ^ h));
      hash += t >> (hash & 0x1f);
      int branch = Integer.rotateRight(mix, mix & 0x1f) & 3;
      if (branch == 2) {
        mix = hash - hash - (hash - mix);
      } else if (branch != 0 && branch != 1 && branch != 3) {
        hash = (hash << (t & 0x1f)) + (mix ^ t);
      }
      int r = hash & 0x1f;
      // Shift binds looser than + and *, so 2 * hash + (hash + c) * 839 is shifted left by r and
      // then hash << r is subtracted.
      h = (hash + hash + (hash + c) * 839 << r) - (hash << r);
      for (int k = 0; k < 3; k++) {
        hash ^= h + hash ^ mix + mix;
      }
      mix -= Integer.rotateRight(mix, mix & 0x1f);
      buf.append(c);
      if (((Integer.rotateLeft(h, 20) ^ hash ^ mix) & 6) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns the last position among the first 32 whose derived state equals target, or -1.
   */
  public int findIndexMixed(int[] values, int target) {
    int hash = seed ^ target;
    int h = 981534497;
    int mix = Integer.bitCount(hash) ^ 0x3a810721;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      // mix ^ (values[i] ^ mix) cancels to values[i].
      int v = mix ^ (values[i] ^ mix);
      int t = hash + (Integer.reverse(seed) ^ v);
      int branch = (Integer.lowestOneBit(h) ^ h) & 3;
      if (branch == 1) {
        h = (v ^ Integer.reverseBytes(v)) - (t ^ h) ^ h;
      } else if (branch == 2) {
        Integer.rotateLeft(t, h & 0x1f);
      } else if (branch != 0) {
        h = (h >>> (t & 0x1f)) - (Integer.reverse(h) ^ t);
      }
      int r = h & 0x1f;
      int rot = Integer.rotateRight(t, r);
      // rot is t rotated right by r, so rotating it left by r gives t back before the subtraction.
      hash = t - (Integer.rotateLeft(rot, r) - (rot + t) * 783);
      mix = (rot + rot ^ ((h | h) ^ h & 0x8e)) + rot;
      if ((Integer.rotateLeft(h, 18) + mix ^ hash) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Cuts pieces from last to first, so they hold reversed text; a cut follows when bit 2 of the
   * mixed state is clear.
   */
  public String[] splitByHashStep(String s) {
    int hash = seed;
    int h = 981534625;
    int mix = Integer.reverse(hash) ^ 0x3a8107a1;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      Integer.lowestOneBit(c);
      for (int k = 0; k < 2; k++) {
        hash = (hash + h) * 909 ^ mix * mix;
      }
      h = (h - (hash << (mix & 0x1f) ^ (h ^ h)) ^ hash - seed + (hash >> (hash & 0x1f)) ^ ((seed | mix) ^ mix & 0x245))
          - (hash ^ mix ^ hash + hash);
      // h ^ h is 0, so hash restarts at zero for each character and only h and mix carry state.
      hash = h ^ h;
      buf.append(c);
      if (((Integer.rotateLeft(h, 3) - mix ^ hash) & 4) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Counts the first 32 strings under keys built from the trimmed text plus a hex suffix from
   * running state, so equal strings at different positions can land under different keys.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int hash = seed;
    int h = 981534211;
    int mix = Integer.reverseBytes(hash) ^ 0x3a810603;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element hashes as 0 and contributes the empty text to its key.
      int sh = s == null ? 0 : s.hashCode();
      Integer.rotateLeft(hash, h & 0x1f);
      for (int k = 0; k < 3; k++) {
        mix ^= hash - seed ^ (h ^ seed);
      }
      for (int k = 2; k > 0; k--) {
        hash -= Integer.rotateRight(hash, h & 0x1f);
        h ^= Integer.reverse(seed);
      }
      mix += (sh + hash) * 635;
      int t = h - ((Integer.highestOneBit(h) ^ mix) - (h + hash));
      h = t - ((t + t) * 717 ^ ((t | t) ^ t & 0xfe));
      // The suffix is a value 0..31 in hex, one or two digits, for example 26 gives 1a; trim
      // removes leading and trailing whitespace, so " a" and "a" can share a key.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) + mix ^ hash) & 0x1f);
      Integer cnt = counts.get(key);
      // The first sighting stores 1 and later ones add 1; the LinkedHashMap keeps keys in
      // first-seen order.
      counts.put(key, cnt == null ? 1 : cnt + 1);
    }
    return counts;
  }

  /**
   * Hashes the first 64 characters from last to first, starting from seed2 ^ seed, so a seed2
   * equal to seed starts hash at 0.
   */
  public int hashStringSeeded(String s, int seed2) {
    int hash = seed2 ^ seed;
    int h = 981534629;
    int mix = Integer.bitCount(hash) ^ 0x3a8107a5;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int t = mix ^ Integer.highestOneBit(c);
      int u = h - (Integer.bitCount(h) ^ h);
      int rounds = 3;
      do {
        // t - mix != t holds whenever mix is nonzero; with mix = 0 the else path adds u.
        if (t - mix != t) {
          mix ^= mix ^ u;
        } else {
          mix += u;
        }
      } while (--rounds > 0);
      hash = (t - u ^ t) + ((seed | mix) ^ mix & 0x88 ^ (mix + mix) * 77);
      h = (u | c) ^ u & 0x3cc ^ u;
    }
    // Combines all three state words: rotl(h, 11) ^ hash ^ mix.
    return Integer.rotateLeft(h, 11) ^ hash ^ mix;
  }

  /**
   * Mixes one int with the seed in a fixed number of steps.
   */
  public int mixIntFinal(int v) {
    int hash = seed ^ v;
    int h = Integer.reverse(hash) ^ 0x3a8104d2;
    int mix = 0x3a8104d2 ^ (981533906 >>> (hash & 0x1f)) - ((hash | hash) ^ hash & 0x27c);
    int t = h + ((seed ^ h) - (h ^ mix));
    int u = hash - (t + v);
    int w = mix + (t - t + (mix ^ u));
    // Parsed as (w * w) & 3; 0 and 1 have their own paths and any other value takes the last.
    int branch = w * w & 3;
    if (branch == 0) {
      u = (u + t) * 481;
    } else if (branch == 1) {
      t += t * u + (t ^ w);
    } else {
      u += Integer.rotateRight(t, v & 0x1f);
    }
    for (int k = 3; k > 0; k--) {
      if (w * seed >= t) {
        u ^= (u << (seed & 0x1f)) - (w << (v & 0x1f));
      } else {
        t -= (u >>> ((k - 1) & 0x1f)) + ((w | w) ^ w & 0x104);
      }
    }
    return Integer.rotateLeft(w, 8) + t ^ u;
  }

  /**
   * Maps each of the first 32 bytes to an output byte, seeding mix from the salt argument, which
   * shadows the field of the same name.
   */
  public byte[] mixBytes(byte[] b, int salt) {
    int h = 981533666;
    int mix = Integer.reverseBytes(salt ^ seed) ^ 0x3a8103e2;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = b[i];
      // v is sign-extended to int, and v & 0x1f picks a rotation 0..31; byte -1 gives 31.
      int rot = Integer.rotateLeft(h, v & 0x1f);
      mix = mix * v ^ (rot + h) * 297;
      int t = rot + (rot - seed - (mix ^ h));
      h -= (seed + h) * 413;
      Integer.highestOneBit(v);
      for (int k = 0; k < 4; k++) {
        h -= t ^ mix;
      }
      // The cast keeps only the low eight bits of (rotl(h, 18) - mix) ^ t.
      out[i] = (byte) (Integer.rotateLeft(h, 18) - mix ^ t);
    }
    return out;
  }

  /**
   * Cuts pieces in forward order; a cut follows when bits 1 and 2 of the mixed state are both
   * clear.
   */
  public String[] splitByHashGate(String s) {
    int hash = seed;
    int h = 981533866;
    int mix = Integer.reverseBytes(hash) ^ 0x3a8104aa;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = (Integer.bitCount(seed) ^ mix) + (h ^ mix);
      if ((Integer.bitCount(t) ^ t) < hash) {
        // The two lowestOneBit(c) ^ t terms cancel, so mix becomes 0 and the rotation on the next
        // line adds 0.
        mix = Integer.lowestOneBit(c) ^ t ^ (Integer.lowestOneBit(c) ^ t);
        t ^= Integer.rotateLeft(mix, seed & 0x1f);
      } else {
        hash -= Integer.reverse(mix) ^ t;
      }
      int u = t - (mix << (seed & 0x1f)) ^ (mix ^ mix) - Integer.rotateRight(mix, mix & 0x1f);
      mix = (seed + u) * 267 + ((u + u) * 935 ^ ((hash | u) ^ hash & 0x11));
      int w;
      if ((u ^ hash) <= mix) {
        w = hash * u;
      } else {
        u = (mix | hash) ^ mix & 0x2dc;
        w = mix >> (hash & 0x1f);
      }
      h = u - w;
      buf.append(c);
      if (((Integer.rotateLeft(h, 12) ^ hash ^ mix) & 6) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Running totals like chainLongs, but the step value's low word is u rather than h.
   */
  public long[] chainLongsMixed(int[] values) {
    int hash = seed;
    int h = 0x3a810500 ^ Integer.reverseBytes(hash);
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int r = v & 0x1f;
      int t = hash - (hash >> r);
      int u = t + h;
      int w = u - t + (h & 0x384 ^ (h | v));
      hash = t - ((seed | w) ^ w & 0x2b6 ^ (u & 0x15b ^ (u | seed)));
      h = w - ((u >> r) - (w - v));
      for (int k = 0; k < 2; k++) {
        h += seed * h;
      }
      // High word rotl(u, 2) ^ hash ^ h, low word u.
      acc -= (long) (Integer.rotateLeft(u, 2) ^ hash ^ h) << 32 ^ u & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Runs the same state update once for each of the first 32 elements and packs the final state; a
   * null or empty array returns the packing of the starting state.
   */
  public long foldLongs(long[] values) {
    int hash = seed;
    int h = 981534528;
    int mix = Integer.reverseBytes(hash) ^ 0x3a810740;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      for (int k = 3; k > 0; k--) {
        // mix and hash don't change inside this loop, so all three passes compute the same h.
        h = (mix ^ hash) + (hash >>> (mix & 0x1f));
      }
      int t = hash ^ hash - h;
      hash = t + ((h ^ Integer.lowestOneBit(seed)) - (seed + t));
      h = hash * mix ^ Integer.rotateLeft(hash, mix & 0x1f);
      for (int k = 0; k < 4; k++) {
        // With a positive seed this holds unless hash - seed wraps below Integer.MIN_VALUE.
        if (hash - seed < hash) {
          hash ^= hash - seed;
        } else {
          mix += mix + hash + h * k;
        }
      }
    }
    // High word (rotl(h, 16) + mix) ^ hash, low word h.
    return (long) (Integer.rotateLeft(h, 16) + mix ^ hash) << 32 ^ h & 0xffffffffL;
  }
}
