/*
 * Keyed, deterministic scrambling over ints, doubles, strings, word arrays and string maps. Each
 * method copies the public seed into local registers and mixes them with rotations, shifts, xors
 * and wrapping int arithmetic while walking its input, then returns a new array, list, map or
 * value without writing to the input. Arrays are cut to their first 32 elements, strings to their
 * first 64 characters and generated lists to 64 entries, while maps are walked in full. No method
 * assigns seed or keeps state between calls, so calls may come in any order, and every method
 * except mixInt, which also calls Mixer3, depends only on seed and its arguments. The methods fall
 * into repeated patterns: bucketing into lists, counting trimmed words under a hash suffix,
 * renaming map keys with a prefix and hex suffix, splitting text where hash bits mark a boundary,
 * and sorting mixed values.
 */
package app.hash11;

import app.hash65.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic scrambling routines over ints, doubles, strings and maps, all driven by the seed.
public final class Digester {
  /**
   * Every method reads seed at call time and none assigns it, so a caller that sets a new value
   * between calls changes all later outputs.
   */
  public int seed = 337206;
  public final long origin;

  /**
   * Only origin is set here; seed keeps its initializer value until a caller assigns it.
   */
  public Digester() {
    origin = 953712290L;
  }

  // Counts trimmed words, each tagged with a hex digit taken from a running hash.
  public Map<String, Integer> countDigests(String[] words) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 953712348;
    int mixed = bitCount ^ 0x38D87EDC;
    // A null array acts like an empty one and yields an empty map; entries past index 31 are not
    // counted at all.
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = words[i];
      // A null entry hashes as 0 and later becomes the empty base string, so it can share a key
      // with blank or empty words.
      int h = s == null ? 0 : s.hashCode();
      int r = 4;
      // The do-while body runs exactly four times (r = 4, 3, 2, 1); each round picks its update
      // from mixed rotated by r, so state takes in h through different paths.
      do {
        state += Integer.rotateRight(mixed, r & 0x1f) > 28 ? (mixed >> (h & 0x1f)) + acc * h : state + mixed;
      } while (--r > 0);
      mixed -= mixed - acc + this.seed * mixed;
      // Two rounds; the branch depends on the current acc and mixed, so acc can change zero, one
      // or two times per word.
      for (int j = 0; j < 2; j++) {
        if (acc - mixed != mixed) {
          acc = Integer.rotateLeft(acc, state & 0x1f) ^ mixed * acc;
        } else {
          mixed ^= (Integer.lowestOneBit(mixed) ^ state) + (Integer.lowestOneBit(j) ^ state);
        }
      }
      state = state + h * acc ^ acc + mixed;
      acc += acc ^ state;
      // The suffix is the low five bits in hex, 0..31, so it has one or two characters, e.g. 0x1a
      // gives "1a". Equal trimmed words at different positions can get different suffixes because
      // state, acc and mixed keep evolving.
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - mixed ^ state) & 0x1f);
      Integer prev = out.get(key);
      // A repeated key increments its count instead of adding an entry; LinkedHashMap keeps keys
      // in order of first appearance.
      out.put(key, prev == null ? 1 : (prev.intValue() + 1));
    }
    return out;
  }

  /**
   * Folds the input into one int keyed by mod and seed; the loop runs once per character up to 64,
   * and a null input counts as empty, returning a value built only from the starting hash, mask
   * and v.
   */
  public int mixString(String input, int mod) {
    int v = mod ^ this.seed;
    int bitCount = Integer.bitCount(v);
    int hash = 953713261;
    int mask = bitCount ^ 0x38D8826D;
    String t = (input == null) ? "" : input;
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      t.charAt(i);
      int s = this.seed;
      // The unsigned shift by the seed's low five bits followed by & 3 always gives pick in 0..3.
      int pick = v >>> (s & 0x1f) & 3;
      switch (pick) {
        case 0: hash += mask * v - (mask + mask); break;
        case 1: mask ^= (s + hash) * 699; break;
        case 2: mask += (v + v) * 749 - (s + mask); break;
        case 3: mask = (s + hash) * 549; break;
        default: hash ^= (Integer.reverse(v) ^ hash) + v * mask; break;
      }
      // Four rounds; each round shifts v by hash's low five bits, so every round depends on the
      // one before.
      for (int r = 4; r > 0; r--) {
        hash = v << (hash & 0x1f);
        v ^= hash * mask + (mask + v) * 793;
      }
      int rest = mask - (mask - hash);
      v = hash - this.seed - (hash + rest) * 931;
      mask = rest - (Integer.highestOneBit(v) ^ hash);
    }
    // Minus binds tighter than xor, so this is (rotateLeft(hash, 9) - mask) ^ v.
    return Integer.rotateLeft(hash, 9) - mask ^ v;
  }

  // Spreads the values, taken from last to first, over five buckets.
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int p = 953712872;
    int q = bitCount ^ 0x38D880E8;
    // A null array yields an empty map; only the first 32 values are used.
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
    // Walking from the last capped element down to index 0 means each bucket lists its values in
    // reverse input order.
    for (int i = n - 1; i >= 0; i--) {
      int v = values[i];
      q += p & 0xc5 ^ (this.seed | p);
      state ^= state + state;
      int x = q ^ q;
      int y = x - ((x | x) ^ x & 0x5d);
      p = y - (q + y);
      // Clearing the sign bit before % 5 keeps keys in 0..4; a negative int would otherwise give a
      // negative remainder and a negative key.
      int key = ((Integer.rotateLeft(p, 29) + q ^ state) & 0x7fffffff) % 5;

      // Buckets exist only for keys that receive a value, and the LinkedHashMap orders them by
      // first use, not numerically.
      List<Integer> bucket = map.get(Integer.valueOf(key));
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        map.put(Integer.valueOf(key), bucket);
      }
      // The stored number is v ^ q using that step's q, so equal inputs at different positions
      // generally store different numbers.
      bucket.add(Integer.valueOf(v ^ q));
    }
    return map;
  }

  /**
   * Multiplies each of up to 32 doubles by (m + 1) / (|q| + 1) with m in 0..127; the factor is
   * always positive and the denominator at least 1, so zero, NaN and infinities pass through
   * unchanged.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int p = 953712803;
    int q = reverseBytes ^ 0x38D880A3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so values that differ
      // only in sign, exponent or high mantissa bits give the same k.
      int k = (int) Double.doubleToLongBits(values[i]);
      int r = 3;
      // Three rounds, driven only by p and q.
      do {
        q ^= (p + p) * 997;
        p ^= p + q;
      } while (--r > 0);
      int x = (Integer.reverse(k) ^ state) + (Integer.reverseBytes(p) ^ p);
      q = x - (state - k ^ (Integer.bitCount(this.seed) ^ x));
      Integer.reverseBytes(state);
      int sq = p * p;
      state = sq ^ (Integer.reverse(p) ^ sq) + this.seed * p;
      // Example: with a masked value of 9 and q = -4, the factor is (9 + 1) / (4 + 1) = 2, so 1.5
      // becomes 3.0.
      out[i] = values[i] * (((Integer.rotateLeft(p, 12) - q ^ state) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /**
   * Returns one int per position for up to 32 values, built from p, q and state, which carry over
   * from one position to the next; a null array gives an empty result.
   */
  public int[] transformInts(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int p = 953713285;
    int q = bitCount ^ 0x38D88285;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int r = 2;
      // Two rounds: when state - p is not 5, state -= diff makes state equal p; otherwise q is
      // remixed and state stays.
      do {
        int diff = state - p;
        if (diff != 5) {
          state -= diff;
        } else {
          q = (Integer.reverse(state) ^ state) + q * q;
        }
      } while (--r > 0);
      int s = this.seed;
      // Masking with 0x1f keeps the shift in 0..31, the same range Java uses for int shift counts.
      p = (p & 0x3a4 ^ (s | p)) + (p >> (s & 0x1f));
      state -= (q + p) * 397 ^ p << (q & 0x1f);
      q ^= p * q;
      // Parsed as (rotateLeft(p, 17) + q) ^ state, since addition binds tighter than xor.
      out[i] = Integer.rotateLeft(p, 17) + q ^ state;
    }
    return out;
  }

  /**
   * Emits one byte per input byte for up to 32 bytes; the input byte only chooses which branch
   * advances v or hash.
   */
  public byte[] mixBytes(byte[] data, int mod) {
    int v = mod ^ this.seed;
    int bitCount = Integer.bitCount(v);
    int hash = 953712751;
    int mask = bitCount ^ 0x38D8806F;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int x = v + (Integer.rotateLeft(mask, this.seed & 0x1f) + (mask + v));
      v = x - hash * x + (Integer.reverseBytes(this.seed) ^ mask);
      mask += (Integer.lowestOneBit(hash) ^ hash) - (Integer.lowestOneBit(hash) ^ mask);
      // b is sign-extended, so bytes compare as -128..127, and the product may wrap, so either
      // branch can run for any byte.
      if ((mask + b) * 897 >= b) {
        int y = v >>> (v & 0x1f);
        v = y ^ (hash + mask) * 455 - ((y | hash) ^ y & 0x9b);
      } else {
        hash += this.seed + hash - (hash + mask) * 715;
      }
      // The cast keeps only the low eight bits of the combined int.
      out[i] = (byte) (Integer.rotateLeft(hash, 31) ^ v ^ mask);
    }
    return out;
  }

  // Returns the last index whose mixed value equals the target, or -1.
  public int indexOfMixed(int[] values, int target) {
    int q = this.seed ^ target;
    int p = 0x38D8815A ^ Integer.reverse(q);
    // A null array makes the loop skip and returns -1; positions past 31 are never checked.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int r = Integer.reverse(this.seed) ^ q;
      q += p + r;
      p += r + q + (p + v);
      int d = p - p;
      int s = this.seed;
      // Parsed as (p - s) & 3, giving 0..3; the value 3 takes the default rotation.
      int sel = p - s & 3;
      switch (sel) {
        case 0: p -= p * p ^ d * d; break;
        case 1: q ^= (s ^ d) - (Integer.reverseBytes(v) ^ p); break;
        case 2: q -= (s + d) * 915; break;
        default: p -= Integer.rotateRight(p, d & 0x1f); break;
      }
      // Each match overwrites idx, so the last matching position wins; the left side is
      // ((rotateLeft(d, 4) - p) ^ q).
      if ((Integer.rotateLeft(d, 4) - p ^ q) == target) idx = i;
    }
    return idx;
  }

  /**
   * Files v ^ q for up to 32 values, front to back, into lists keyed 0..6; lists keep input order
   * and keys appear in order of first use.
   */
  public Map<Integer, List<Integer>> bucketIntsMod7(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int p = 953713070;
    int q = reverse ^ 0x38D881AE;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int r = 4;
      // Four rounds that fold in v's lowest set bit and q's highest set bit.
      do {
        q ^= (Integer.lowestOneBit(v) ^ q) - (Integer.highestOneBit(q) ^ state);
        p += q * p;
      } while (--r > 0);
      int t = p ^ q >> (p & 0x1f);
      int u = t | q;
      state = state - (q - v) ^ (t + q) * 177 + (t & 0x10d ^ u);
      // The selector is masked to 0..3; case 2 changes only t, which then feeds p below.
      switch ((Integer.bitCount(v) ^ q) & 3) {
        case 0: q -= (this.seed + t) * 49 ^ state - t; break;
        case 1: q += q & 0x263 ^ u; break;
        case 2: t += t ^ v; break;
        case 3: q -= state - q; break;
        default: state = t >>> (state & 0x1f) ^ this.seed + t; break;
      }
      p = t - (this.seed + q ^ (q + t) * 987);
      // The sign bit is cleared before % 7 so keys stay in 0..6.
      int k = ((Integer.rotateLeft(p, 24) ^ state ^ q) & 0x7fffffff) % 7;

      List<Integer> bucket = map.get(Integer.valueOf(k));
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        map.put(Integer.valueOf(k), bucket);
      }
      bucket.add(Integer.valueOf(v ^ q));
    }
    return map;
  }

  // Prefixes every key and appends a hex suffix derived from a running hash.
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int mix = Integer.reverse(state) ^ 0x38D8812C;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map yields an empty map, and a null prefix acts as an empty one.
    if (input == null) return out;
    String pre = (prefix == null) ? "" : prefix;
    // Entries are visited in the input map's own iteration order, which the LinkedHashMap keeps
    // for the output.
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null"; values go through the same
      // conversion below.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int x = mix ^ (Integer.reverse(this.seed) ^ state) + Integer.rotateRight(mix, state & 0x1f);
      int y = state - (state + state);
      mix = x ^ (Integer.highestOneBit(h) ^ 0x38D8812C);
      Integer.rotateRight(y, this.seed & 0x1f);
      Integer.rotateLeft(y, mix & 0x1f);
      // Two rounds, each shifting y left by 12 and mixing in mix.
      for (int j = 0; j < 2; j++) {
        y = y << 12 ^ 953712940 + mix;
      }
      state = y ^ mix << (h & 0x1f);
      // The hex suffix is one to eight characters with no separator, so two input keys can form
      // the same output key, and the later entry's value then replaces the earlier one.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(953712940, 29) + mix ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same contract as prefixMapKeys with its own mixing: each output key is pfx, the key text and a
   * hex suffix, and each value is copied as text; a null map gives an empty map.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String pfx) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 953712768;
    int mixed = reverse ^ 0x38D88080;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String p = (pfx == null) ? "" : pfx;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int x = acc ^ (acc >> (state & 0x1f)) + (acc >> (this.seed & 0x1f));
      // The key's hash chooses whether state or mixed advances; the product on the left can wrap
      // before the signed comparison.
      if ((state + mixed) * 841 < h) {
        state = Integer.rotateRight(x, x & 0x1f) + (Integer.lowestOneBit(mixed) ^ mixed);
        x ^= (this.seed | x) ^ x & 0x246;
      } else {
        mixed += mixed * state ^ (Integer.reverse(mixed) ^ mixed);
      }
      int y = x - (mixed ^ state);
      int z = (Integer.reverseBytes(state) ^ y) + (y + state) * 949;
      state = ((state | z) ^ z & 0x21e) + this.seed * z;
      acc = Integer.rotateRight(state, state & 0x1f) ^ z;
      // Parsed as (rotateLeft(acc, 6) - mixed) ^ state before conversion to unsigned hex.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 6) - mixed ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Starts from Mixer3's mixScalarAlt of v xored with the seed, then scrambles that value into one
   * int.
   */
  public int mixInt(int v) {
    int q = new Mixer3().mixScalarAlt(v) ^ this.seed;
    int p = Integer.reverse(q) ^ 0x38D88170;
    // One shift, q's low five bits, drives both the unsigned shift of p and the signed shift of q.
    int shift = q & 0x1f;
    int x = 953713008 + (p >>> shift);
    int y = x - Integer.rotateRight(x, p & 0x1f);
    // Three rounds, each feeding the previous y back in.
    for (int i = 0; i < 3; i++) {
      y ^= y * p - (q >> shift);
    }
    int z = p + (y + y);
    int w = q + this.seed;
    // Evaluated as w ^ rotateLeft(y, 22) ^ (z ^ (z + w)), since addition binds tighter than xor.
    return w ^ Integer.rotateLeft(y, 22) ^ (z ^ z + w);
  }

  // Mixes the pair, then folds in the gcd of two derived positive values.
  public long mixLongPair(int a, int b) {
    int x = a ^ b ^ this.seed;
    int y = Integer.reverseBytes(x) ^ 0x38D87EFE;
    int s = this.seed;
    int base = 953712382 - (0x38D87EFE ^ s);
    // The shift is arithmetic, so a negative x stays negative; the branch runs only when the
    // shifted x exceeds a.
    if (x >> (s & 0x1f) > a) {
      x = y ^ y ^ (base - (base << (y & 0x1f)) ^ y);
    }
    int z = Integer.bitCount(y) ^ x ^ (y + a) * 925;
    for (int i = 0; i < 1; i++) {
      y = y + (y - this.seed + (y >> (a & 0x1f))) - (x - x ^ Integer.rotateRight(z, i & 0x1f));
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and adding
    // the low byte plus 1 makes ua and ub at least 1, so the loop starts with two positive values.
    long ua = Math.abs((long) a) + (x & 0xff) + 1L;
    long ub = Math.abs((long) b) + (z & 0xff) + 1L;
    // Euclid's algorithm leaves the gcd in ua. Example: ua 12, ub 18 steps through (18, 12), (12,
    // 6), (6, 0), ending with 6.
    while (ub != 0) {
      long tmp = ua % ub;
      ua = ub;
      ub = tmp;
    }
    // The int mix is sign-extended to long before the xor, so a negative mix sets all upper 32
    // bits of the result.
    return ua ^ (x ^ Integer.rotateLeft(z, 19) ^ y);
  }

  /**
   * Renames keys as tag, key text and a hex suffix from a running hash, copying values as text; a
   * null map yields an empty map and a null tag acts as empty.
   */
  public Map<String, String> tagMapKeys(Map<String, String> input, String tag) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 953712703;
    int mixed = reverseBytes ^ 0x38D8803F;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String pre = (tag == null) ? "" : tag;
    for (Map.Entry<String, String> en : input.entrySet()) {
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      mixed -= Integer.rotateRight(acc, mixed & 0x1f) ^ (mixed + mixed) * 227;
      state ^= acc ^ acc;
      int x = acc - ((acc + mixed) * 389 + (acc + h));
      int r = 3;
      // Three rounds; the signed comparison decides whether mixed takes the shifted difference or
      // the multiplied xor.
      do {
        if ((mixed ^ x) < state) {
          mixed += (state >>> (mixed & 0x1f)) - (state >>> (this.seed & 0x1f));
        } else {
          mixed ^= (state + x) * 581;
        }
      } while (--r > 0);
      int y = x + (h + mixed);
      acc = (y & 0x177 ^ (y | y)) + (mixed >>> (this.seed & 0x1f));
      // Parsed as (rotateLeft(acc, 30) - mixed) ^ state, printed as unsigned hex of one to eight
      // characters.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 30) - mixed ^ state), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Produces n longs where n is size clamped to 0..64, so a negative size gives an empty list;
   * size also enters the starting x.
   */
  public List<Long> buildLongList(int size) {
    int x = this.seed ^ size;
    int q = Integer.reverse(x) ^ 0x38D88002;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      // t counts down from n - 1 to 0 and sets the shift applied to the constant in y.
      int t = n - 1 - i;
      int p = x ^ Integer.bitCount(this.seed);
      // Two rounds adding q, so p gains 2 * q with int wraparound.
      for (int j = 0; j < 2; j++) {
        p += q;
      }
      for (int j = 0; j < 4; j++) {
        int s = this.seed;
        p -= ((p | s) ^ p & 0x85) - (q - s);
        q -= (953712642 + p) * 349;
      }
      int y = q ^ q - p + (953712642 >> (t & 0x1f));
      q = y + (y - t ^ (Integer.highestOneBit(y) ^ 0x38D88002));
      x = p + (p * 953712642 + (this.seed ^ q));
      // Parsed as ((long) (rotateLeft(...) + q ^ x) << 32) ^ (953712642 & 0xFFFFFFFFL): the mixed
      // int fills the upper half, and because the shift clears the low 32 bits the lower half is
      // always that constant.
      out.add(Long.valueOf((long) (Integer.rotateLeft(953712642, 18) + q ^ x) << 32 ^ 953712642 & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Scrambles value with the seed into one int using a single pass and no input collection.
   */
  public int mixValue(int value) {
    int x = this.seed ^ value;
    int reverseBytes = Integer.reverseBytes(x);
    int p = 953713095;
    int q = reverseBytes ^ 0x38D881C7;
    int y = x - (x << (x & 0x1f));
    int z = y ^ (y ^ value) - 1714047702;
    for (int i = 0; i < 1; i++) {
      p *= this.seed;
      q ^= Integer.rotateLeft(q, z & 0x1f);
    }
    int w = q + (((q | q) ^ q & 0x143) - (z - value));
    // Parsed as ((reverse(z) ^ p) + (w >> shift)) ^ w ^ (z ^ rotateLeft(p, 17)).
    return (Integer.reverse(z) ^ p) + (w >> (this.seed & 0x1f)) ^ w ^ (z ^ Integer.rotateLeft(p, 17));
  }

  // Mixes the values, then insertion-sorts them (descending when asked).
  public int[] sortInts(int[] values, boolean descending) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int p = 953712981;
    int q = bitCount ^ 0x38D88155;
    // A null array gives an empty result; only the first 32 values are mixed and sorted.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int r = 3;
      // Three rounds; the signed comparison picks whether state or q changes, and r enters the
      // else branch.
      do {
        if ((Integer.reverseBytes(p) ^ p) > state) {
          state += (p | v) ^ p & 0x1b1;
        } else {
          q -= Integer.lowestOneBit(state) ^ state ^ p + r;
        }
      } while (--r > 0);
      int shift = q & 0x1f;
      p += v * p ^ q >>> shift;
      q += Integer.rotateLeft(p, shift) - Integer.rotateRight(p, shift);
      // Four rounds, each shifting q by p's low five bits.
      for (int j = 0; j < 4; j++) {
        p = p - (q << (p & 0x1f)) + (q ^ state);
      }
      state = state + q * q + (Integer.highestOneBit(this.seed) ^ p);
      out[i] = Integer.rotateLeft(p, 12) - q ^ state;
    }
    // Insertion sort over the mixed values: each key moves past larger predecessors, or smaller
    // ones when descending, and equal values stop it. Example ascending [3, 1, 2]: key 1 moves
    // before 3 giving [1, 3, 2], then key 2 moves before 3 giving [1, 2, 3].
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean shiftUp = descending ? (out[j] < key) : (out[j] > key);
        if (!shiftUp) break;
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the slot after the first neighbor that stays put, or 0 when every predecessor
      // shifted.
      out[j + 1] = key;
    }
    return out;
  }

  // Splits the reversed input into chunks at hash-chosen boundaries.
  public List<String> splitChunks(String input) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int p = 953713166;
    int q = reverse ^ 0x38D8820E;
    String t = (input == null) ? "" : input;
    // Only the first 64 characters are used, read from index n - 1 down to 0, so the chunks joined
    // in order spell that prefix reversed.
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = t.charAt((n - 1) - i);
      int x = q - (q + q + Integer.rotateRight(p, q & 0x1f));
      int y = x ^ ((x | p) ^ x & 0xd6);
      // Rotating state by y's low five bits and masking with 3 picks one of four updates.
      switch (Integer.rotateLeft(state, y & 0x1f) & 3) {
        case 0: {
          int shift = state & 0x1f;
          state -= (state >>> shift) + (p >>> shift);
          break;
        }
        case 1: y = state * c; break;
        case 2: p -= p ^ state ^ (p + y) * 825; break;
        default: y = Integer.rotateRight(y, p & 0x1f); break;
      }
      int[] steps = new int[2];
      // steps holds two values from this character, applied in the next loop in index order.
      state += p + p - (p - y);
      steps[0] = (y + c) * 213;
      steps[1] = (this.seed | state) ^ state & 0x37f;
      for (int j = 0; j < 2; j++) {
        y -= state + y ^ steps[j] + p;
      }
      int z = y ^ state - y + p * y;
      int w = this.seed ^ z;
      q = Integer.rotateLeft(state, z & 0x1f) + w;
      cur.append(c);
      // A boundary closes the chunk that already holds c, so no chunk is empty. Example: for "abc"
      // with a boundary only after 'b' (the second character read), the result is ["cb", "a"].
      boolean boundary = ((Integer.rotateLeft(p, 30) - q ^ state) & 2) == 0;
      if (boundary) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters after the last boundary form a final chunk; empty input returns an empty list.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Same renaming contract as the other map methods: pfx, key text and a hex suffix, with values
   * copied as text; a null map yields an empty map.
   */
  public Map<String, String> hashMapKeysAlt(Map<String, String> input, String pfx) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x38D88083;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String p = (pfx == null) ? "" : pfx;
    for (Map.Entry<String, String> en : input.entrySet()) {
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      int x = acc - ((953712771 >> (this.seed & 0x1f)) - (953712771 + acc));
      int y = (state + x) * 183;
      // The product can wrap; the else branch runs only when it exactly equals x.
      if ((y + 953712771) * 533 != x) {
        x ^= (y + y) * 457;
      } else {
        y += Integer.rotateLeft(x, 1);
      }
      acc = x + (h + y);
      state = y ^ y << (acc & 0x1f);
      // Parsed as (rotateLeft(953712771, 13) - acc) ^ state before hex conversion.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(953712771, 13) - acc ^ state), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Returns one mixed int per input position for up to 32 values, in the same order; p, q and
   * state carry across positions.
   */
  public int[] shuffleInts(int[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int p = 953712834;
    int q = reverseBytes ^ 0x38D880C2;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int x = q - (Integer.reverseBytes(v) ^ q);
      int y = state + (p - this.seed);
      // The selector is 0..3; values 2 and 3 both take the default, which multiplies x by y.
      switch (Integer.rotateRight(p, x & 0x1f) & 3) {
        case 0: p += this.seed + p ^ Integer.rotateLeft(p, y & 0x1f); break;
        case 1: p += y * p ^ p - p; break;
        default: x *= y; break;
      }
      state = y + (Integer.rotateRight(y, this.seed & 0x1f) - y * v);
      // The product may wrap, so the signed comparison can go either way for any x.
      if ((x + p) * 885 >= p) {
        state = (state + p) * 975;
        p -= ((state | v) ^ state & 0x3e0) + (x + x);
      } else {
        x ^= ((state | x) ^ state & 0xa) + (p - v);
      }
      p += Integer.rotateLeft(state, this.seed & 0x1f) - ((p | v) ^ p & 0x241);
      q = x ^ ((v + x) * 103 ^ x << (state & 0x1f));
      // Parsed as (rotateLeft(p, 3) - q) ^ state.
      out[i] = Integer.rotateLeft(p, 3) - q ^ state;
    }
    return out;
  }

  public Map<String, Integer> countStrings(String[] words) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 953712554;
    int mixed = bitCount ^ 0x38D87FAA;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = words[i];
      // A null word hashes as 0 and becomes the empty base string below.
      int h = (s == null) ? 0 : s.hashCode();
      int[] parts = new int[3];
      int x = (acc ^ mixed) - (acc - this.seed);
      mixed ^= Integer.rotateLeft(mixed, mixed & 0x1f);
      parts[0] = state - h;
      parts[1] = Integer.highestOneBit(h) ^ x;
      int last = parts[2] = mixed - h;
      // Three rounds, one per entry of parts.
      for (int j = 0; j < 3; j++) {
        x = (state ^ state) + (parts[j] + state) * 499;
      }
      // The shift count is (x - (rotateLeft(state, x & 0x1f) ^ (h ^ x))) & 0x1f, since minus binds
      // tighter than &; last is added after the shift.
      acc = (mixed << (x - (Integer.rotateLeft(state, x & 0x1f) ^ (h ^ x)) & 0x1f)) + last;
      int r = 2;
      // Two rounds comparing against r = 2, then r = 1.
      do {
        if ((acc ^ state) >= r) {
          mixed = (this.seed + acc) * 523 - state * acc;
        } else {
          state ^= (mixed | acc) ^ mixed & 0x86;
        }
      } while (--r > 0);
      // Same key rule as countDigests: trimmed word plus the low five bits, 0..31, in hex.
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) - mixed ^ state) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : (prev.intValue() + 1));
    }
    return out;
  }

  public Map<String, String> mixMapKeys(Map<String, String> input, String pfx) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 953713017;
    int mixed = reverse ^ 0x38D88179;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map yields an empty map and a null prefix acts as empty.
    if (input == null) return out;
    String p = (pfx == null) ? "" : pfx;
    for (Map.Entry<String, String> en : input.entrySet()) {
      String k = String.valueOf(en.getKey());
      int h1 = k.hashCode();
      int x = state ^ ((state + acc) * 647 ^ Integer.rotateLeft(acc, acc & 0x1f));
      // & binds tighter than ^, so the test is ((x | h1) ^ (x & 0x125)) <= x, a signed comparison.
      if (((x | h1) ^ x & 0x125) <= x) {
        int rot = Integer.rotateRight(x, x & 0x1f);
        acc = rot ^ rot + mixed;
      } else {
        mixed += Integer.highestOneBit(h1) ^ mixed ^ this.seed * mixed;
      }
      int y = x ^ (Integer.highestOneBit(this.seed) ^ mixed);
      state = y ^ (h1 ^ y ^ (mixed ^ y));
      // acc and mixed do not change inside the loop, so state drops by four times (mixed << (acc &
      // 0x1f)) with wraparound.
      for (int i = 0; i < 4; i++) {
        state -= mixed << (acc & 0x1f);
      }
      // Parsed as (rotateLeft(acc, 9) + mixed) ^ state, printed as unsigned hex.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 9) + mixed ^ state), String.valueOf(en.getValue()));
    }
    return out;
  }

  // Running total of per-value 64-bit mixes, subtracted step by step.
  public long[] cumulativeLongs(int[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int p = 953712869;
    int q = reverseBytes ^ 0x38D880E5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // acc starts at 0 and each step subtracts, so out[i] is minus the sum of the first i + 1
    // mixes, wrapping on long overflow.
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int shift = state & 0x1f;
      int rot = Integer.rotateLeft(p, shift);
      int coin = Integer.bitCount(q) ^ rot;
      int r = 3;
      int x;
      // coin is signed, so a negative rotated value takes the else branch even when its magnitude
      // is large.
      if (coin > 3) {
        x = Integer.rotateRight(Integer.highestOneBit(rot) ^ state, shift) ^ ((q | state) ^ q & 0x233);
      } else {
        x = rot + (q >> (q & 0x1f) ^ q - rot);
      }
      // Three rounds; the signed comparison picks whether x or q is remixed.
      do {
        if ((Integer.reverseBytes(this.seed) ^ state) > q) {
          x ^= (x << (x & 0x1f)) + (x - state);
        } else {
          q ^= (x + x) * 685;
        }
      } while (--r > 0);
      int y = x ^ (x << (q & 0x1f)) + (x >> shift);
      p = y ^ (Integer.lowestOneBit(v) ^ y) + (this.seed ^ y);
      // Parsed as ((long) (...) << 32) ^ (p & 0xFFFFFFFFL): the upper half comes from the mix and
      // the lower half is p read as unsigned.
      acc -= (long) (Integer.rotateLeft(p, 4) ^ state ^ q) << 32 ^ p & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  public String[] splitTokens(String input) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int p = 953712603;
    int q = reverse ^ 0x38D87FDB;
    String t = (input == null) ? "" : input;
    // Only the first 64 characters are read, front to back.
    int k = Math.min(t.length(), 64);
    List<String> toks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < k; i++) {
      char c = t.charAt(i);
      int rot = Integer.rotateRight(state, q & 0x1f);
      // Parsed as (rot * c) & 3, giving 0..3 from state rotated by q and the character code.
      switch (rot * c & 3) {
        case 0: rot -= this.seed * p - ((p | p) ^ p & 0x21a); break;
        case 1: rot -= rot + c; break;
        case 2: p += (rot << (c & 0x1f)) - (rot - this.seed); break;
        case 3: p ^= Integer.rotateLeft(rot, this.seed & 0x1f) - Integer.rotateLeft(p, rot & 0x1f); break;
        default: q ^= p + c; break;
      }
      // A single round that folds the character into q and then into rot.
      for (int j = 0; j < 1; j++) {
        q -= Integer.rotateLeft(q, c & 0x1f) ^ this.seed + p;
        rot += (rot + q) * 279;
      }
      int x = q + (rot + rot ^ ((this.seed | q) ^ q & 0xd3));
      q = x + (x + c - (rot >> (c & 0x1f)));
      state = Integer.bitCount(c) ^ p;
      p ^= q;
      cur.append(c);
      // A boundary needs the low bit of the combined value to be 0, and the token ending there
      // includes c. Example: "ab" with a boundary only after 'a' gives ["a", "b"].
      boolean boundary = ((Integer.rotateLeft(p, 11) + q ^ state) & 1) == 0;
      if (boundary) {
        toks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) toks.add(cur.toString());
    // Leftover characters form the last token; null or empty input gives an empty array.
    return toks.toArray(new String[toks.size()]);
  }

  // Emits one printable character per input character; the input only sets the length.
  public String encodeChars(String input) {
    int bitCount = Integer.bitCount(this.seed);
    int p = 953712680;
    int q = bitCount ^ 0x38D88028;
    // A null input acts as empty and returns an empty string.
    String t = (input == null) ? "" : input;
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      t.charAt(n - 1 - i);
      p -= (q >>> (p & 0x1f)) + (p >>> (q & 0x1f));
      for (int j = 0; j < 3; j++) {
        p += Integer.rotateLeft(q, this.seed & 0x1f);
      }
      q += Integer.reverse(this.seed) ^ q;
      int s = this.seed;
      // Masking with 0x3f and adding 32 keeps each character in 32..95, space through underscore
      // in ASCII; a masked value of 1 gives '!'.
      sb.append((char) (((Integer.rotateLeft(p, 4) - q ^ p * s - (s + q) * 959) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Scrambles mod with the seed into one int; there is no loop over input, only fixed rounds.
   */
  public int mixSeed(int mod) {
    int x = mod ^ this.seed;
    int y = Integer.bitCount(x) ^ 0x38D88118 ^ ((x | x) ^ x & 0x33) - (x + 953712920) * 359;
    int z = y ^ 953712920 - x - (y << 24);
    // Three rounds; in the first round x * i is 0, so x enters only through (z + x).
    for (int i = 0; i < 3; i++) {
      z = (z + x) * 657 ^ x * i + (this.seed + 953712920);
    }
    int shift = z & 0x1f;
    int rot = Integer.rotateLeft(x, shift);
    // Parsed as (rot * rot) & 3, which selects one of the updates to rot or z.
    switch (rot * rot & 3) {
      case 0: rot ^= ((z | z) ^ z & 0x320) - (Integer.reverseBytes(rot) ^ z); break;
      case 1: rot -= Integer.reverse(this.seed) ^ x; break;
      case 2: z -= (z + x) * 299 ^ ((rot | rot) ^ rot & 0xd3); break;
      case 3: rot -= Integer.rotateLeft(x, shift); break;
      default: x ^= Integer.highestOneBit(this.seed); break;
    }
    int s = this.seed;
    // Parsed as x ^ rotateLeft(rot - ((z - s) ^ (z + s)), 26) ^ z.
    return x ^ Integer.rotateLeft(rot - (z - s ^ z + s), 26) ^ z;
  }

  public int foldInt(int mod) {
    int x = this.seed ^ mod;
    int y = Integer.bitCount(x) ^ 0x38D87F20;
    // The shift comes from mod alone, not from the seed.
    int shift = mod & 0x1f;
    int p = x >>> (y & 0x1f) ^ 953712416 >>> shift;
    int q = y + Integer.rotateRight(953712416, shift);
    int s = this.seed;
    int r = q ^ 953712416 + p + ((0x38D87F20 | s) ^ 0x120);
    int w = p + p;
    // The selector is 0..3; each case updates w or r, which then feed the return value.
    switch (Integer.rotateLeft(p, s & 0x1f) & 3) {
      case 0: w -= (Integer.lowestOneBit(w) ^ w) + (w - r); break;
      case 1: r -= r * r + (this.seed + r) * 839; break;
      case 2: w -= (this.seed + r) + (w + p); break;
      case 3: w ^= mod + w; break;
      default: p ^= Integer.rotateRight(w, r & 0x1f); break;
    }
    // Parsed as (((w + w) * 579) - rotateLeft(p, shift)) ^ p ^ (rotateLeft(w, 12) + r).
    return (w + w) * 579 - Integer.rotateLeft(p, shift) ^ p ^ Integer.rotateLeft(w, 12) + r;
  }

  public long[] runningLongs(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int p = 953712547;
    int q = reverse ^ 0x38D87FA3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // Same running rule as cumulativeLongs: each out[i] holds the negated sum so far, wrapping on
    // overflow.
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // & binds tighter than ^, so this is ((state | v) ^ (state & 0x3d3)) & 3; values 2 and 3
      // both adjust q.
      switch (((state | v) ^ state & 0x3d3) & 3) {
        case 0: state = p << (q & 0x1f); break;
        case 1: state -= (p | p) ^ p & 0x1b8; break;
        default: q -= (state | p) ^ state & 0xa8; break;
      }
      p = p * p ^ q + state;
      int x = q + (state + p) * 969;
      q = x - ((v | x) ^ x & 0x2af ^ x << (x & 0x1f));
      state ^= ((q | state) ^ q & 0x63) - (q - p);
      // Upper half from (rotateLeft(p, 16) - q) ^ state, lower half from p read as unsigned.
      acc -= (long) (Integer.rotateLeft(p, 16) - q ^ state) << 32 ^ p & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by (m + 1) / (|q| + 1) with m in 0..127, so the factor is always
   * positive and finite; a null array gives an empty result.
   */
  public double[] weighDoubles(double[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int p = 953712597;
    int q = reverseBytes ^ 0x38D87FD5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern reach the mix.
      int d = (int) Double.doubleToLongBits(values[i]);
      state += Integer.bitCount(state) ^ state;
      int s = this.seed;
      int x = q + (((p | s) ^ p & 0xcf) - (q ^ state));
      p -= p ^ d ^ state << (d & 0x1f);
      q = x + (state >> (s & 0x1f));
      // The else branch runs only when state + p wraps to exactly q.
      if (state + p != q) {
        p = p - state * p + ((q ^ state) + d * q);
      } else {
        q ^= (p ^ s) - (p + q) * 317;
      }
      // Example: a masked value of 0 with q = 0 gives a factor of 1, leaving the value unchanged.
      out[i] = values[i] * (((Integer.rotateLeft(p, 6) - q ^ state) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  // Mixes the values, then selection-sorts them (descending when asked).
  public int[] selectionSortInts(int[] values, boolean descending) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int p = 953712640;
    int q = reverseBytes ^ 0x38D88000;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      p ^= q ^ v;
      int x;
      // The product can wrap, so the signed comparison may hold even for large positive sums.
      if ((state + p) * 529 <= state) {
        x = state ^ (q ^ state ^ p * state);
        p ^= x * p - ((this.seed | x) ^ x & 0x233);
      } else {
        x = q * q + (v + q) * 229;
      }
      q ^= (x + x) * 293 ^ (q ^ q);
      state = (x ^ p) + Integer.rotateRight(p, p & 0x1f);
      // The shift is arithmetic, so a negative q never exceeds 1 here and takes the else branch.
      if (q >> (q & 0x1f) > 1) {
        p -= Integer.bitCount(q) ^ state;
      } else {
        state -= Integer.rotateRight(q, state & 0x1f);
      }
      out[i] = Integer.rotateLeft(p, 21) ^ state ^ q;
    }
    // Selection sort: each pass finds the smallest remaining value, or the largest when
    // descending, and swaps it into slot x; strict comparisons keep the first of equal candidates.
    // Example ascending [3, 1, 2]: swap 3 and 1 giving [1, 3, 2], then 3 and 2 giving [1, 2, 3].
    for (int x = 0; x < n; x++) {
      int m = x;
      for (int j = x + 1; j < n; j++) {
        if (descending ? out[j] > out[m] : out[j] < out[m])
          m = j;
      }
      int t = out[x];
      out[x] = out[m];
      out[m] = t;
    }
    return out;
  }

  public List<Long> buildLongSeq(int size) {
    int x = this.seed ^ size;
    int reverse = Integer.reverse(x);
    int p = 953712678;
    int q = reverse ^ 0x38D88026;
    List<Long> out = new ArrayList<Long>();
    // size is clamped to 0..64, so a negative size returns an empty list; size also enters the
    // starting x.
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      int t = q - (this.seed + q) * 691;
      Integer.rotateRight(t, p & 0x1f);
      x -= Integer.bitCount(this.seed) ^ x;
      int s = this.seed;
      p = t >> (s & 0x1f);
      // q takes the mixing path only when x ^ s is exactly 6; otherwise it is t + p.
      if ((x ^ s) == 6) {
        int y = t + x;
        q = t - (y ^ y * 571);
        x += Integer.rotateRight(q, s & 0x1f) - (q - x);
      } else {
        q = t + p;
      }
      // Upper half from (rotateLeft(p, 9) + q) ^ x, lower half from p read as unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(p, 9) + q ^ x) << 32 ^ p & 0xFFFFFFFFL));
    }
    return out;
  }

  public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int p = 953713285;
    int q = reverseBytes ^ 0x38D88285;
    int n = values == null ? 0 : Math.min(values.length, 32);
    // A TreeMap keeps bucket keys in ascending order, unlike the LinkedHashMap used by the other
    // bucket methods.
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
    // Values are visited from last to first, so each bucket lists them in reverse input order.
    for (int i = n - 1; i >= 0; i--) {
      int v = values[i];
      p += (state | q) ^ state & 0x1c1;
      state ^= p - q ^ p + q;
      q ^= ((q | p) ^ q & 0x30c) - (q + state);
      // Four rounds of q folding state into itself.
      for (int j = 0; j < 4; j++) {
        q += state - q ^ ((q | q) ^ q & 0x155);
      }
      // Clearing the sign bit before % 4 keeps keys in 0..3.
      int key = ((Integer.rotateLeft(p, 20) ^ state ^ q) & 0x7fffffff) % 4;
      Integer k = Integer.valueOf(key);
      List<Integer> bucket = map.get(k);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        map.put(k, bucket);
      }
      bucket.add(Integer.valueOf(v ^ q));
    }
    return map;
  }

  // Accumulates weights into 15 bins chosen by a hash of the reversed input.
  public int[] histogramChars(String input) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int p = 953713197;
    int q = bitCount ^ 0x38D8822D;
    String t = (input == null) ? "" : input;
    int k = Math.min(t.length(), 64);
    // Fifteen bins always exist, all zero for null or empty input.
    int[] bins = new int[15];
    for (int i = 0; i < k; i++) {
      // Reads the first 64 characters from last to first.
      char c = t.charAt(k - 1 - i);
      int x = q + (q << (state & 0x1f));
      state = p ^ x;
      q = (x - (Integer.reverse(x) ^ x) ^ Integer.highestOneBit(this.seed)) + state * c;
      Integer.rotateLeft(p, state & 0x1f);
      // Two rounds of p ^= p - state.
      for (int j = 0; j < 2; j++) {
        p ^= p - state;
      }
      p ^= (Integer.reverseBytes(c) ^ p) - state * p;
      // Each character adds 1..4, from q's low two bits, to one bin, so the bins total between k
      // and 4k; ten characters give a total of 10 to 40.
      bins[((Integer.rotateLeft(p, 9) - q ^ state) & 0x7fffffff) % 15] += (q & 3) + 1;
    }
    return bins;
  }

  public String[] splitSegments(String input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int p = 953712312;
    int q = reverseBytes ^ 0x38D87EB8;
    String sT = (input == null) ? "" : input;
    // Only the first 64 characters are read, front to back.
    int k = Math.min(sT.length(), 64);
    List<String> segs = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < k; i++) {
      char c = sT.charAt(i);
      state ^= p << (this.seed & 0x1f);
      int r = 4;
      // Four rounds, each rebuilding p from its lowest set bit, state and q.
      do {
        int x = p + (Integer.lowestOneBit(p) ^ state);
        p = x ^ (x ^ x) + (Integer.bitCount(q) ^ q);
      } while (--r > 0);
      Integer.reverseBytes(p);
      for (int j = 0; j < 2; j++) {
        Integer.rotateRight(q, q & 0x1f);
      }
      p = Integer.rotateLeft(state, Integer.rotateRight(state, q & 0x1f) & 0x1f);
      cur.append(c);
      // & 5 tests bits 0 and 2, and a boundary needs both clear; the segment ending here includes
      // c.
      boolean boundary = ((Integer.rotateLeft(p, 24) ^ state ^ q) & 5) == 0;
      if (boundary) {
        segs.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Leftover characters form the last segment; null or empty input returns an empty array.
    if (cur.length() > 0) segs.add(cur.toString());
    return segs.toArray(new String[segs.size()]);
  }

  public int[] orderInts(int[] input, boolean descending) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int p = 953713156;
    int q = reverseBytes ^ 0x38D88204;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      // Two rounds, lowering p by a multiple of q and changing state.
      for (int r = 2; r > 0; r--) {
        p -= (q + q) * 599;
        state -= (state | state) ^ state & 0x3b9;
      }
      int shift = state & 0x1f;
      Integer.rotateLeft(p, shift);
      // state and shift stay fixed in the loop, so q drops by four times (state >> shift).
      for (int j = 0; j < 4; j++) {
        q -= state >> shift;
      }
      state -= q - state;
      int x = q + ((state ^ state) - (q + p));
      // v enters only here, multiplied by p, so it reaches out[i] through q.
      q = (x ^ ((state | x) ^ state & 0xe5) - ((p | p) ^ p & 0x24c)) * p + v * p;
      out[i] = Integer.rotateLeft(p, 18) + q ^ state;
    }
    // Same selection sort as selectionSortInts, by value, ascending unless descending is set.
    for (int x = 0; x < n; x++) {
      int m = x;
      for (int j = x + 1; j < n; j++) {
        if (descending ? out[j] > out[m] : out[j] < out[m])
          m = j;
      }
      int t = out[x];
      out[x] = out[m];
      out[m] = t;
    }
    return out;
  }

  public Map<String, Integer> countHashedWords(String[] words) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 953712430;
    int mixed = reverse ^ 0x38D87F2E;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = words[i];
      int h = (s == null) ? 0 : s.hashCode();
      // The test mixes the word's byte-reversed hash with acc as a signed value; only the else
      // branch changes state without touching mixed.
      if ((Integer.reverseBytes(h) ^ acc) < 25) {
        mixed += Integer.lowestOneBit(acc) ^ state ^ Integer.rotateLeft(mixed, acc & 0x1f);
        acc += mixed - acc;
      } else {
        state ^= state;
      }
      acc = Integer.rotateRight(acc, mixed & 0x1f);
      int x = mixed + ((Integer.bitCount(state) ^ acc) + this.seed * acc);
      state ^= (acc + acc) * 501;
      mixed = x - (Integer.bitCount(state) ^ acc) - (this.seed + acc + (h ^ acc));
      // Same key rule as countDigests: trimmed word plus a 0..31 suffix in hex, counted in
      // first-appearance order.
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) + mixed ^ state) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : (prev.intValue() + 1));
    }
    return out;
  }

  public List<String> chunkText(String input) {
    int state = this.seed;
    int p = Integer.bitCount(state) ^ 0x38D880F2;
    String t = (input == null) ? "" : input;
    // Only the first 64 characters are used, read from last to first, so the pieces spell that
    // prefix reversed.
    int w = Math.min(t.length(), 64);
    List<String> lines = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < w; i++) {
      int[] parts = new int[4];
      char c = t.charAt(w - 1 - i);
      int x = p - (953712882 + p + Integer.rotateLeft(p, 18));
      parts[0] = Integer.reverse(c) ^ x;
      parts[1] = (x + c) * 979;
      parts[2] = 0;
      parts[3] = 953712882 >>> (this.seed & 0x1f);
      // Four rounds, each folding one entry of parts into x.
      for (int j = 0; j < 4; j++) {
        x += x + x - (parts[j] + x) * 391;
      }
      int s = this.seed;
      // Parsed as (state * s) & 3, choosing one of four updates to state or x.
      switch (state * s & 3) {
        case 0: state = x - x; break;
        case 1: x ^= state * c; break;
        case 2: state += Integer.rotateRight(953712882, s & 0x1f); break;
        case 3: state -= x >> 18; break;
        default: state -= (x | state) ^ x & 0x1c6; break;
      }
      int y = x + ((Integer.reverse(c) ^ 0x38D880F2) + (Integer.bitCount(c) ^ state));
      p = y - (y >>> (c & 0x1f)) + (state + 953712882);
      state -= 953712882 - c - (953712882 >>> (p & 0x1f));
      cur.append(c);
      // & 5 tests bits 0 and 2 of the combined value, and a boundary needs both clear.
      boolean boundary = ((Integer.rotateLeft(953712882, 19) ^ state ^ p) & 5) == 0;
      if (boundary) {
        lines.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Leftover characters form the final piece; empty input returns an empty list.
    if (cur.length() > 0) lines.add(cur.toString());
    return lines;
  }

  public double[] scaleDoublesByRatio(double[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int p = 953712569;
    int q = reverse ^ 0x38D87FB9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of each double's bit pattern enter the mix.
      int d = (int) Double.doubleToLongBits(values[i]);
      int hs = state ^ this.seed;
      // Four rounds in which d's low five bits set the rotation of p.
      for (int j = 0; j < 4; j++) {
        q += p * hs - Integer.rotateRight(p, d & 0x1f);
        p += q * hs;
      }
      int shift = hs & 0x1f;
      int y = hs - (Integer.rotateLeft(hs, shift) + Integer.rotateLeft(p, shift));
      state = y + (y ^ q);
      // Same factor rule as scaleDoubles: (m + 1) / (|q| + 1) with m in 0..127, always positive.
      out[i] = values[i] * (((Integer.rotateLeft(p, 20) - q ^ state) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  public int[] mixIntArray(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int p = 953712735;
    int q = bitCount ^ 0x38D8805F;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The shift count is the seed's low five bits, the same at every position.
      p += q << (this.seed & 0x1f);
      int x = (state ^ Integer.reverse(v)) - (Integer.reverseBytes(v) ^ p);
      state = x ^ Integer.rotateLeft(q, x & 0x1f) - (x >> (q & 0x1f));
      // The selector is 0..3; the default sets p to state.
      switch ((p ^ state) & 3) {
        case 0: q -= (v ^ q) + (this.seed + q) * 155; break;
        case 1: q = Integer.rotateLeft(p, p & 0x1f); break;
        case 2: q -= Integer.rotateRight(q, state & 0x1f); break;
        default: p += state - p; break;
      }
      // Two step values applied in order by the next loop, the second being q rotated by state's
      // low five bits.
      int[] steps = {state - state, Integer.rotateRight(q, state & 0x1f)};
      for (int j = 0; j < 2; j++) {
        q -= (steps[j] + p) * 797 + ((p | p) ^ p & 0xd3);
      }
      // Parsed as (rotateLeft(p, 23) - q) ^ state.
      out[i] = Integer.rotateLeft(p, 23) - q ^ state;
    }
    return out;
  }
}
