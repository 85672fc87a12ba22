/*
 * Derives integers, longs, doubles, bytes, printable strings, chunk lists, histograms and maps
 * from its inputs and the public mutable seed. Most methods copy seed into local variables (often
 * named state, mix and carry), walk a bounded prefix of the input (32 array elements, 64
 * characters, or 16 rows of 16 columns), and update those locals once per element, so each output
 * can depend on the elements before it. No method assigns a field, so seed is the only state
 * shared between calls, and no call order is required. Null arrays, strings and maps are treated
 * as empty. digestInt also passes its input through HashMixer6.
 */
package app.hash33;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash109.HashMixer6;

/**
 * Seed-driven mixing routines over integers, doubles, bytes, strings and collections.
 */
public final class HashMixer5 {
  /**
   * Read at the start of nearly every method and often again inside loops, so assigning a new
   * value changes every later result; the field initializer sets it to 411312 for each new
   * instance.
   */
  public int seed = 411312;
  public final long salt;

  /** Creates the mixer with fixed deterministic defaults. */
  public HashMixer5() {
    // salt is final, so this constructor is where it must receive its only value; seed keeps its
    // field initializer.
    salt = 858131832L;
  }

  /**
   * Deterministically scrambles up to 32 integers using seed-dependent state.
   */
  public int[] scrambleInts(int[] values) {
    // state and carry both start from seed (carry from its byte-reversed form), so two instances
    // with the same seed return the same array for the same input.
    int state = seed;
    int mix = 858132679;
    int carry = Integer.reverseBytes(state) ^ 0x332610C7;

    // A null array gives n = 0 and an empty result; longer arrays are cut to their first 32
    // entries, so 40 inputs produce 32 outputs.
    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    int[] out = new int[n];

    // state, mix and carry carry over between iterations, so out[k] depends on values[0..k];
    // changing values[k] can change out[k] onward but never an earlier slot.
    for (int i = 0; i < n; i++) {
      int x = values[i];
      // Java binds & tighter than ^, and ^ tighter than |, so this reads state - ((carry | state)
      // ^ (carry & 0x397)); the same rule governs every mask expression in this class.
      int t = state - ((carry | state) ^ carry & 0x397);
      int u = mix + (carry * mix ^ (mix + mix) * 531) + 1;
      state = (t + t) * 135;
      // Parsed as (state * x) ^ (u - x); this line and the next carry's update are where the
      // current input enters the chain.
      mix = state * x ^ u - x;
      int v;
      // (state | state) ^ (state & 0xD6) equals state with the 0xD6 bits cleared, and clearing
      // bits below the sign bit never raises a value, so the test holds exactly when state & 0xD6
      // is zero; for example state = 0x100 takes the first branch and state = 0x102 the second.
      if (((state | state) ^ state & 0xD6) >= state) {
        // The (mix - mix) term adds zero, so v is u minus ((state | mix) ^ (state & 0x8C)) minus
        // (seed ^ mix).
        v = u - (((state | mix) ^ state & 0x8C) + (mix - mix)) - (seed ^ mix);
      } else {
        v = u ^ Integer.bitCount(u);
      }
      carry = v - (v * mix ^ ((state | mix) ^ state & 0x186));
      // Evaluated as (rotateLeft(mix, 27) - carry) ^ state, because subtraction binds tighter than
      // XOR.
      out[i] = Integer.rotateLeft(mix, 27) - carry ^ state;
    }

    return out;
  }

  /** Counts trimmed strings, each suffixed with a seed-derived hex digit. */
  public Map<String, Integer> countStrings(String[] words) {
    // Same seed-derived start as the integer routines, with carry built from the seed's bit count
    // instead of its byte reversal.
    int state = seed;
    int mix = 858132264;
    int carry = Integer.bitCount(state) ^ 0x33260F28;

    // Null input yields an empty map; only the first 32 words are counted.
    int n = (words == null) ? 0 : Math.min(words.length, 0x20);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String word = words[i];
      // A null word contributes hash 0 here and an empty string to the key below, so it is counted
      // under a key that is only the hex suffix.
      int h = (word == null) ? 0 : word.hashCode();
      // shift stays in 0..31, the same range Java uses when it masks int shift and rotate
      // distances.
      int shift = h & 0x1F;

      state -= carry * h - Integer.rotateLeft(carry, shift);
      int carryBits = carry | carry;
      Integer.rotateLeft(state, mix & 0x1F);

      // Three multiplications leave state multiplied by carry cubed, with 32-bit wraparound.
      for (int j = 0; j < 3; j++) {
        state *= carry;
      }

      // branch is 0..3; values 2 and 3 both fall to the last arm.
      int branch = (Integer.reverseBytes(mix) ^ carry) & 3;
      if (branch == 0) {
        mix = seed ^ state;
      } else if (branch == 1) {
        state = state << shift ^ (carryBits ^ carry & 0x3DE);
      } else {
        // Parsed as carry -= (mix - mix) ^ (state >> (carry & 0x1F)); the left operand is zero, so
        // carry drops by state arithmetically shifted right.
        carry -= mix - mix ^ state >> (carry & 0x1F);
      }

      int t = carry - (state + mix) * 279;
      carry = t - (seed * mix + h * t);

      // The suffix is (…) & 0x1F, 0..31, so toHexString gives one or two characters ("0".."f" or
      // "10".."1f"); since it follows the running state, two occurrences of one word share a key
      // only when their suffixes match, and different words can meet, e.g. "a1" with suffix 0 and
      // "a" with suffix 16 both give "a10".
      String key = (word == null ? "" : word.trim())
        + Integer.toHexString((Integer.rotateLeft(mix, 15) - carry ^ state) & 0x1F);
      // LinkedHashMap keeps keys in first-insertion order, and putting an existing key again
      // updates its count without moving it.
      Integer existing = out.get(key);
      int newCount = (existing == null) ? 1 : (existing + 1);
      out.put(key, newCount);
    }

    return out;
  }

  /**
   * Digests one integer, combining it with the seed and a second mixer.
   */
  public int digestInt(int value) {
    // Two rotation amounts for the loop below; only order[0] varies with the input.
    int[] order = new int[2];
    // A fresh HashMixer6 is built per call, and its mixSeed result is used twice: XORed into the
    // seed here and subtracted again when e is formed.
    int mixed = new HashMixer6().mixSeed(value);
    int seeded = seed ^ mixed;

    int c = 858132336;
    int a = Integer.reverseBytes(seeded) ^ 0x33260F70;

    order[0] = Integer.reverseBytes(a) ^ a;
    // a - a is zero, so the second loop pass rotates c by zero places.
    order[1] = a - a;

    for (int i = 0; i < 2; i++) {
      // Parsed as c += (a << (a & 0x1F)) ^ rotateLeft(c, order[i] & 0x1F).
      c += a << (a & 0x1F) ^ Integer.rotateLeft(c, order[i] & 0x1F);
    }

    // lowestOneBit(seeded) ^ seeded clears the lowest set bit, e.g. 12 (binary 1100) becomes 8;
    // zero stays zero.
    int d = c + (Integer.lowestOneBit(seeded) ^ seeded);
    int e = d - mixed;
    // (e | e) ^ e & 0x263 is e with the 0x263 bits cleared; e >> (e & 0x1F) is an arithmetic
    // shift, so negative e keeps its sign bits.
    int f = e + (e >> (e & 0x1F) ^ ((e | e) ^ e & 0x263));
    int h = seeded + ((seeded >> (seeded & 0x1F)) - (d + f));

    // Addition binds first, so this is h ^ (rotateLeft(d, 19) + ((mixed | h) ^ (h & 0xD8) ^ f)).
    return h ^ Integer.rotateLeft(d, 19) + ((mixed | h) ^ h & 0xD8 ^ f);
  }

  /**
   * Scales up to 32 doubles by factors derived from their bits and the seed.
   */
  public double[] transformDoubles(double[] values) {
    // Same three-variable state as the integer routines; carry starts from the bit-reversed seed.
    int state = seed;
    int mix = 858132323;
    int carry = Integer.reverse(state) ^ 0x33260F63;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Narrowing to int keeps only the low 32 bits of the IEEE 754 pattern, dropping sign and
      // exponent; 1.0 and 2.0 both have low word 0, so both give bits = 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = state + Integer.rotateLeft(mix, carry & 0x1F);
      // Signed comparison, so a negative bits value usually sends control to the first branch.
      if ((Integer.reverse(seed) ^ t) >= bits) {
        // carry - carry is zero, so u equals carry.
        int u = carry - (carry - carry);
        carry = u - ((u | mix) ^ u & 0x3B);
      } else {
        carry = Integer.rotateRight(mix, seed & 0x1F);
      }
      mix ^= (t | carry) ^ carry & 0x29B;
      state = Integer.lowestOneBit(bits) ^ carry ^ bits + carry;
      // Seven low bits give 0..127, so factor is always between 1.0 and 128.0.
      double factor = ((Integer.rotateLeft(mix, 26) ^ state ^ carry) & 0x7F) + 1.0;
      // Casting carry to double before Math.abs avoids the int case where abs(Integer.MIN_VALUE)
      // stays negative, and adding 1.0 keeps the divisor at least 1; zero inputs stay zero, while
      // NaN and infinite inputs stay NaN or infinite.
      out[i] = values[i] * factor / (Math.abs((double) carry) + 1.0);
    }

    return out;
  }

  /** Produces one printable character per input character (up to 64). */
  public String scrambleText(String text) {
    int state = seed;
    // mix starts from the bit-reversed seed; state starts as the seed.
    int mix = Integer.reverse(state) ^ 0x33261134;

    String value = (text == null) ? "" : text;
    // Null becomes the empty string, and at most 64 characters are processed, so the result is
    // never longer than 64.
    int n = Math.min(value.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      value.charAt(n - 1 - i);
      // mix + mix + (mix - seed) is 3 * mix - seed, e.g. mix = 10 and seed = 4 gives 26.
      mix = mix + mix + (mix - seed);

      for (int j = 0; j < 2; j++) {
        if (((state | seed) ^ state & 0x391) != state) {
          state += ((seed | state) ^ state & 0x3B8) + (Integer.reverse(state) ^ state);
        } else {
          mix -= (858132788 + state) * 513;
        }
      }

      // Rotation by mix & 0x1F; a zero amount makes t zero.
      int t = state - Integer.rotateLeft(state, mix & 0x1F);
      state = t - seed - (t + mix) * 179;
      // (…) & 0x3F is 0..63, and adding 32 maps it to code points 32..95, space through underscore
      // in ASCII.
      b.append((char) (((Integer.rotateLeft(858132788, 22) + mix ^ state) & 0x3F) + 32));
    }

    return b.toString();
  }

  /** Returns the last index whose transformed value matches the target, or -1. */
  public int findIndex(int[] values, int target) {
    // Target is folded into b at the start and compared again at the end, so the same values can
    // match different targets in different ways.
    int b = seed ^ target;
    int d = 858132485;
    int c = Integer.reverseBytes(b) ^ 0x33261005;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    int found = -1;

    // The loop never breaks, so found ends as the last matching index among the first 32 values,
    // or -1 when none match or values is null or empty.
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int shift = c & 0x1F;
      int y;
      // Signed comparison of d shifted left by c's low five bits against b.
      if (d << shift < b) {
        y = b ^ (b >> shift ^ b * x);
        c = d + d;
      } else {
        y = b - (d + d) * 987;
      }
      // Parsed as (y + d) & 3, so one of the four numbered cases runs.
      switch (y + d & 3) {
        case 0:
          c += d + c;
          break;
        case 1:
          y += c + y;
          break;
        case 2:
          // y ^ y is zero, so this is d ^= (c + d) * 353.
          d ^= y ^ y ^ (c + d) * 353;
          break;
        case 3:
          y += d << (x & 0x1F);
          break;
        default:
          c ^= (c + c) * 49 + (y >> (c & 0x1F));
          break;
      }
      int t = c + ((y + y) * 611 ^ (Integer.bitCount(c) ^ y));
      // t - (t + t) is -t with wraparound, so c becomes the negation of t (Integer.MIN_VALUE stays
      // itself).
      c = t - (t + t);
      b = y - (Integer.rotateLeft(c, y & 0x1F) - (d - x));
      // Parsed as (rotateLeft(d, 29) + c) ^ b compared to the raw target.
      if ((Integer.rotateLeft(d, 29) + c ^ b) == target) {
        found = i;
      }
    }

    return found;
  }

  /** Returns the last index where a transformed value matches the target hash, or -1. */
  public int findLastIndex(int[] values, int target) {
    int c = 858132375;
    // bitCount is 0..32, so the starting b depends on seed and target only through how many bits
    // of seed ^ target are set; targets with the same count start identically.
    int b = Integer.bitCount(seed ^ target) ^ 0x33260F97;
    int found = -1;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int shift = c & 0x1F;
      Integer.rotateLeft(b, shift);
      int product = c * seed;
      // Reads ((product & 0x183) ^ (product | b)) - (b << shift).
      int y = (product & 0x183 ^ (product | b)) - (b << shift);
      // Unsigned right shift, so the left side is never negative unless the shift amount is zero.
      if (c >>> (seed & 0x1F) == y) {
        // y + (y + c + (c - y)) simplifies to y + 2 * c.
        int t = y + (y + c + (c - y));
        y = t ^ (b + c) * 359 + seed * t;
      } else {
        c -= seed + y;
      }
      Integer.rotateLeft(y, b & 0x1F);
      // Each pass sets y to y - (y + b), which is -b, so after the loop y equals -b; for b = 5, y
      // is -5 after both passes.
      for (int j = 0; j < 2; j++) {
        y -= y + b;
      }

      // Parsed as ((x ^ c) + (c + y)) ^ y ^ (rotateLeft(c, 5) - b), compared to target; as in the
      // other searches, a later match overwrites an earlier one.
      if (((x ^ c) + (c + y) ^ y ^ Integer.rotateLeft(c, 5) - b) == target) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Copies map entries with prefixed, hash-suffixed keys and string values.
   */
  public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
    int state = seed;
    int mix = 858132248;
    int carry = Integer.bitCount(state) ^ 0x33260F18;

    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map returns the empty result before prefix is looked at.
    if (data == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    // Entries are visited in the source map's own iteration order, and each suffix depends on the
    // state left by the entries before it, so the same contents in a different order give
    // different keys.
    for (Map.Entry<String, String> entry : data.entrySet()) {
      // String.valueOf on a null key yields the text "null", which is then hashed and prefixed
      // like any other key.
      String key = String.valueOf(entry.getKey());
      int y = key.hashCode();
      carry = carry - ((mix | carry) ^ mix & 0x100) ^ ((seed | state) ^ state & 0x13F);
      state += Integer.bitCount(mix) ^ carry;
      for (int i = 0; i < 2; i++) {
        // carry - carry is zero, so this tests mix >= 0.
        if (carry - carry <= mix) {
          mix -= (Integer.reverseBytes(carry) ^ carry) - (Integer.lowestOneBit(carry) ^ state);
        } else {
          mix ^= carry + state;
        }
      }

      // Parsed as mix ^ ((y * state) + (mix - mix)), which reduces to mix ^ (y * state).
      int t = mix ^ y * state + (mix - mix);
      mix = t + ((t | carry) ^ t & 0x12F);
      for (int i = 0; i < 3; i++) {
        if ((mix + i) * 681 != state) {
          state = (seed + carry) * 305 - (state ^ mix);
        } else {
          mix = mix & 0x3A3 ^ (mix | state) ^ (Integer.bitCount(seed) ^ state);
        }
      }

      // toHexString renders the int as unsigned hex without leading zeros, 1 to 8 characters, so
      // -1 appends "ffffffff".
      String transformed = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 4) + carry ^ state);
      // Distinct source keys can yield the same transformed key, e.g. key "a" with suffix "bc" and
      // key "ab" with suffix "c"; the later put replaces the value but keeps the first position,
      // and a null value is stored as "null".
      out.put(transformed, String.valueOf(entry.getValue()));
    }

    return out;
  }

  /** Returns the last index of a hash match, or -1 when there is none. */
  public int indexOfHash(int[] values, int target) {
    // b starts as seed ^ target and afterwards changes only through the multiplication below, so
    // its sequence does not depend on the values.
    int b = seed ^ target;
    int a = 858132162;
    int c = Integer.reverse(b) ^ 0x33260EC2;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = a + Integer.rotateLeft(a, b & 0x1F);
      // t - (t + b) is -b, so a is reset to the negation of b on every element.
      a = t - (t + b);
      if ((Integer.bitCount(b) ^ b) != 1) {
        // The only step where the element x enters the state; when the else arm runs, that element
        // leaves a and c unaffected by x.
        a -= x * b;
      } else {
        c += b * b;
      }

      // b - (b + b) * 357 equals -713 * b, so after k elements b is (seed ^ target) times
      // (-713)^k, wrapped to 32 bits.
      b -= (b + b) * 357;
      // Later matches overwrite found, so the last matching index is returned.
      if ((Integer.rotateLeft(a, 29) - c ^ b) == target) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Mixes two integers through deterministic XOR rotations and arithmetic.
   */
  public int mixPair(int a, int b) {
    int t = b ^ a ^ seed;
    int s = 0x3326108F ^ Integer.reverse(t);
    // Reads (s | a) ^ (s & 0x181).
    int u = (s | a) ^ s & 0x181;

    // Parsed as (u << (t & 0x1F)) & 3; any shift of 2 or more clears the two low bits, so branch 0
    // is taken unless t & 0x1F is 0 or 1.
    int branch = u << (t & 0x1F) & 3;
    if (branch == 0) {
      u -= (a | t) ^ t & 0x297;
    } else if (branch == 1) {
      // Arithmetic shift, so a negative s stays negative.
      s >>= a & 0x1F;
    } else {
      t += s * t;
    }

    // (s | s) ^ s & 3 ^ t - t is s with its two low bits cleared, so v = u + (s & ~3).
    int v = u + ((s | s) ^ s & 3 ^ t - t);
    // Parsed as (rotateLeft(t, s & 0x1F) + t * t) ^ (t ^ rotateLeft(v, 5)).
    return Integer.rotateLeft(t, s & 0x1F) + t * t ^ (t ^ Integer.rotateLeft(v, 5));
  }

  /** Generates up to 64 deterministic longs for a provided height. */
  public List<Long> generateLongs(int height) {
    int peak = seed ^ height;
    int mix = 858131901;
    int lane = Integer.reverseBytes(peak) ^ 0x33260DBD;

    List<Long> out = new ArrayList<Long>();
    // Height is clamped to 0..64: a negative height returns an empty list, 100 returns 64 longs.
    int n = Math.min(64, Math.max(0, height));
    for (int i = 0; i < n; i++) {
      int t = (mix ^ seed) - (lane >>> (seed & 0x1F));
      int u;
      // Signed test with wrapping multiplication, so large peak + lane can overflow into either
      // branch.
      if ((peak + lane) * 39 <= peak) {
        int w = peak - lane * lane;
        u = w ^ (lane + w) * 975;
      } else {
        u = peak - ((Integer.reverseBytes(t) ^ peak) + (seed + lane));
      }
      int v = t ^ (Integer.reverse(lane) ^ lane);
      // v - (lane + v) is -lane, so mix becomes the negation of lane.
      mix = v - (lane + v);
      for (int j = 0; j < 2; j++) {
        // lane - mix differs from lane exactly when mix is nonzero.
        if (lane - mix != lane) {
          lane ^= (seed + u) * 447 ^ u >>> (mix & 0x1F);
        } else {
          mix += Integer.rotateLeft(u, mix & 0x1F);
        }
      }
      lane = u >> (u & 0x1F) ^ (Integer.lowestOneBit(seed) ^ mix);
      // rotateLeft already masks its distance, so i & 0x1F matches what the call would do for any
      // i.
      int rotated = Integer.rotateLeft(u, i & 0x1F);
      peak = (u ^ seed) + rotated;
      // High word is rotateLeft(mix, 15) ^ peak ^ lane; mix is widened to long with sign
      // extension, so the 0xFFFFFFFFL mask keeps it to the low word, e.g. mix = -1 contributes
      // 0x00000000FFFFFFFF.
      out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 15) ^ peak ^ lane) << 32 ^ mix & 0xFFFFFFFFL));
    }

    return out;
  }

  /** Folds matrix values (rows read right to left) into a single long hash. */
  public long hashMatrix(int[][] matrix) {
    int state = seed;
    int mix = 858131894;
    int carry = Integer.bitCount(state) ^ 0x33260DB6;

    // Only the first 16 rows and, per row, the first 16 columns are read; a null or empty matrix
    // returns a value built from the seed alone.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      // Null rows are skipped without touching state, so they have no effect on the result.
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 0x10);
      for (int j = 0; j < cols; j++) {
        // Columns are read from index cols - 1 down to 0; for a 20-element row this is row[15]
        // through row[0].
        int x = row[cols - 1 - j];
        int shift = x & 0x1F;
        Integer.rotateRight(state, shift);
        Integer.rotateRight(state, mix & 0x1F);
        // Three rounds feeding state and mix back into mix.
        for (int turn = 0; turn < 3; turn++) {
          mix += seed * state ^ (mix + state) * 969;
        }
        // Parsed as carry ^ (mix ^ x ^ (mix >> (seed & 0x1F))).
        int t = carry ^ (mix ^ x ^ mix >> (seed & 0x1F));
        // state doubles and then gains t and mix shifted by the element's low five bits.
        state += state + t + (mix << shift);
        int u = t & 0x1CE ^ (t | state);
        // u + (x + u) is 2 * u + x.
        carry = u + (x + u);
      }
    }

    // Packs (rotateLeft(mix, 22) - carry) ^ state into the high word and mix into the low word.
    return (long) (Integer.rotateLeft(mix, 22) - carry ^ state) << 32 ^ mix & 0xFFFFFFFFL;
  }

  /**
   * Scales up to 32 doubles by factors derived from their bits and the seed.
   */
  public double[] mixDoubles(double[] values) {
    int state = seed;
    int mix = 858132338;
    int carry = Integer.reverse(state) ^ 0x33260F72;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Low 32 bits of the double's bit pattern, as in transformDoubles.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = mix ^ carry;
      // carry is arithmetically shifted by the element's low five bits, so the input enters here.
      mix = t - (t * state - (carry >> (bits & 0x1F)));
      state += mix * state;
      // Two passes add state twice, i.e. carry += 2 * state.
      for (int j = 0; j < 2; j++) {
        carry += state;
      }
      for (int j = 0; j < 4; j++) {
        carry = (carry + state) * 719;
        // mix ^ seed ^ mix ^ rot cancels mix, so mix becomes seed ^ rotateLeft(mix, mix & 0x1F).
        mix ^= seed ^ mix ^ Integer.rotateLeft(mix, mix & 0x1F);
      }
      carry = (seed + state) * 851 - (carry + bits);
      // factor is 1.0..128.0, and the divisor below is at least 1.
      double factor = ((Integer.rotateLeft(mix, 19) + carry ^ state) & 0x7F) + 1.0;
      out[i] = values[i] * factor / (Math.abs((double) carry) + 1.0);
    }

    return out;
  }

  /**
   * Returns the last index whose transformed value matches the target, or -1.
   */
  public int findMatch(int[] values, int target) {
    // target is mixed into a at the start and compared at the end.
    int a = seed ^ target;
    int c = 858132332;
    int b = Integer.bitCount(a) ^ 0x33260F6C;
    int found = -1;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    for (int i = 0; i < n; i++) {
      int x = values[i];
      // Signed test on a wrapping sum.
      if (a + c > 2) {
        // Parsed as b - c * c - ((a + a) ^ (c with bits 0x111 cleared)).
        b = b - c * c - (a + a ^ ((c | c) ^ c & 0x111));
      } else {
        // c - c is zero, so a becomes c rotated right by a's low five bits.
        a = Integer.rotateRight(c, a & 0x1F) ^ c - c;
      }
      // The element enters here: b ^= b + x - rotateLeft(a, seed & 0x1F).
      b ^= b + x - Integer.rotateLeft(a, seed & 0x1F);
      // Reads (a & 0x42) ^ (seed | a).
      int t = a & 0x42 ^ (seed | a);
      a = t ^ Integer.rotateLeft(b, t & 0x1F);
      c = c - (x + b ^ b * b) ^ ((a | b) ^ a & 0x261);

      // The last index that matches wins; -1 when none do.
      if ((Integer.rotateLeft(c, 12) + b ^ a) == target) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Scales up to 32 doubles by factors derived from their bits and the seed.
   */
  public double[] mixDoubleBits(double[] values) {
    int state = seed;
    int mix = 858132410;
    int carry = Integer.reverseBytes(state) ^ 0x33260FBA;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      // Parsed as mix - ((state >> (carry & 0x1F)) + mix * state).
      int t = mix - ((state >> (carry & 0x1F)) + mix * state);
      int u;
      // Exact equality of t ^ bits with 21, so the first branch runs only for that exact
      // combination.
      if ((t ^ bits) == 21) {
        carry ^= state ^ state;
        // u = state + t - bits.
        u = state + (t - bits);
      } else {
        u = carry * carry;
      }
      // Parsed as t - ((carry + carry) ^ ((seed + u) * 731)).
      int v = t - (carry + carry ^ (seed + u) * 731);
      // Rotates v right by its own low five bits.
      mix = Integer.rotateRight(v, v & 0x1F);
      // Here j & 0x1F equals j, since j is 0..3.
      for (int j = 0; j < 4; j++) {
        u -= ((seed | carry) ^ carry & 0x102) + (mix + u);
        mix += mix << (j & 0x1F) ^ Integer.rotateRight(mix, mix & 0x1F);
      }
      // state = 2 * u - bits.
      state = u + (u - bits);
      // factor 1.0..128.0, then divided by |carry| + 1 as in the other double routines.
      double factor = ((Integer.rotateLeft(mix, 17) ^ state ^ carry) & 0x7F) + 1.0;
      out[i] = values[i] * factor / (Math.abs((double) carry) + 1.0);
    }

    return out;
  }

  /** Counts trimmed tokens, each suffixed with a seed-derived hex digit. */
  public Map<String, Integer> countTokens(String[] tokens) {
    // Same keying scheme as countStrings, with its own starting constants and update rules.
    int state = seed;
    int mix = 858132402;
    int carry = Integer.reverseBytes(state) ^ 0x33260FB2;

    int n = (tokens == null) ? 0 : Math.min(tokens.length, 0x20);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      // A null token contributes hash 0 and is keyed under its suffix alone.
      int x = (token == null) ? 0 : token.hashCode();
      for (int j = 0; j < 2; j++) {
        mix -= state << (mix & 0x1F);
        carry -= Integer.rotateLeft(mix, carry & 0x1F);
      }

      // Parsed as (mix + seed) & 3; values 2 and 3 share the last arm.
      int s = mix + seed & 3;
      int picked;
      if (s == 0) {
        picked = mix + (carry << (seed & 0x1F));
      } else if (s == 1) {
        // state ^ state is zero, so picked = mix + x.
        picked = mix + x + (state ^ state);
      } else {
        // Parsed as mix - (rotateLeft(state, x & 0x1F) ^ (seed + mix)).
        picked = mix - (Integer.rotateLeft(state, x & 0x1F) ^ seed + mix);
      }
      // Parsed as (picked - ((reverse(x) ^ state) - (state ^ carry))) ^ state.
      mix = picked - ((Integer.reverse(x) ^ state) - (state ^ carry)) ^ state;
      state -= (mix ^ state) - Integer.rotateLeft(state, carry & 0x1F);

      // Suffix is 0..31 in hex, one or two characters, as in countStrings.
      String key = (token == null ? "" : token.trim())
        + Integer.toHexString((Integer.rotateLeft(mix, 12) + carry ^ state) & 0x1F);

      Integer existing = out.get(key);
      // Counts start at 1 and the key keeps its first-insertion position.
      out.put(key, existing == null ? 1 : Integer.valueOf(existing.intValue() + 1));
    }

    return out;
  }

  /**
   * Combines two integers with the seed through bit counts and rotations.
   */
  public int mixInts(int a, int b) {
    int c = b ^ a ^ seed;
    // bitCount is 0..32, so d takes at most 33 distinct values.
    int d = 0x33260FF6 ^ Integer.bitCount(c);
    int e = Integer.bitCount(c) ^ c;

    // Parsed as (e * c) & 3; values 2 and 3 share the last arm.
    int branch = e * c & 3;
    if (branch == 0) {
      // Reads c += (a | e) ^ (e & 0x30F).
      c += (a | e) ^ e & 0x30F;
    } else if (branch == 1) {
      c ^= ((a | c) ^ c & 0x3E5) - (c + d) * 671;
    } else {
      // e ^= e - seed, so e = 0 when seed is 0.
      e ^= e - seed;
    }

    // Parsed as (d >>> (d & 0x1F)) ^ d.
    int f = d >>> (d & 0x1F) ^ d;
    // Parsed as c ^ ((seed + e) * 501) ^ (rotateLeft(e, 30) + f).
    return c ^ (seed + e) * 501 ^ Integer.rotateLeft(e, 30) + f;
  }

  /**
   * Maps up to 32 integers through a seed-dependent rotation and arithmetic blend.
   */
  public int[] blendInts(int[] values) {
    int state = seed;
    Integer.reverseBytes(state);

    // Null gives an empty array; at most 32 values are mapped, one output per input.
    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    int[] out = new int[n];
    int mix = 858132353;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      // Reads ((seed | mix) ^ (mix & 0x257)) - rotateRight(state, state & 0x1F).
      int t = ((seed | mix) ^ mix & 0x257) - Integer.rotateRight(state, state & 0x1F);
      int u = state + (t >>> (seed & 0x1F));
      // highestOneBit(1) is 1, and u ^ 1 exceeds u exactly when u is even, e.g. 6 ^ 1 = 7 but 7 ^
      // 1 = 6.
      if ((Integer.highestOneBit(1) ^ u) > u) {
        t += Integer.rotateRight(mix, mix & 0x1F) + (u + u) * 221;
      } else {
        // lowestOneBit(1) is 1, so u becomes t with its lowest bit flipped.
        u = Integer.lowestOneBit(1) ^ t;
      }
      int v = mix - (t + u) * 337;
      int zero = u - u;
      // zero is always 0, so this tests t == 0.
      if (zero == t) {
        mix = u ^ t;
        // Only when t was zero does x enter t here.
        t += mix + x;
      } else {
        // v ^ v is zero, so mix = v ^ (reverse(v) ^ t).
        mix = v ^ (Integer.reverse(v) ^ t) + (v ^ v);
      }
      int w = u - mix ^ zero;
      // Reads w - ((x | mix) ^ (mix & 0x15B)), since w - w is zero.
      state = w - ((x | mix) ^ mix & 0x15B ^ w - w);
      // Output mixes mix rotated by half a word with state and t.
      out[i] = Integer.rotateLeft(mix, 16) ^ state ^ t;
    }

    return out;
  }

  /** Returns the last index at which the running state matches the target, or -1. */
  public int searchIndex(int[] values, int target) {
    // target enters b here and the comparison at the end.
    int b = seed ^ target;
    int d = 858131882;
    int c = Integer.reverseBytes(b) ^ 0x33260DAA;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      // Parsed as (b ^ (d << (d & 0x1F))) - ((seed | c) ^ (c & 0xB9)).
      b = (b ^ d << (d & 0x1F)) - ((seed | c) ^ c & 0xB9);
      for (int j = 0; j < 4; j++) {
        // c ^ c is zero, so d becomes d * (1 - b) on each pass.
        d -= b * d - (c ^ c);
        // c becomes c - 486 * c plus d shifted by j.
        c += (d << (j & 0x1F)) - (c + c) * 243;
      }
      // Parsed as (seed | c) ^ (c & 0x2CF).
      d = (seed | c) ^ c & 0x2CF;

      // Later matches overwrite found; -1 when none do.
      if ((Integer.rotateLeft(d, 8) ^ b ^ c) == target) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Transforms up to 32 bytes using seed-sensitive state.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    // The salt parameter shadows the field of the same name, so this expression uses the argument.
    int a = salt ^ seed;
    int c = 0x33260FCF ^ Integer.bitCount(a);

    int n = (data == null) ? 0 : Math.min(data.length, 0x20);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // Bytes are signed, so x is -128..127 when widened.
      byte x = data[i];
      int t = a - seed;
      int u;
      // c - x uses the sign-extended byte, so x = -1 raises the left side by one.
      if (c - x >= 6) {
        // Parsed as t -= (a >>> (c & 0x1F)) ^ (reverseBytes(t) ^ t).
        t -= a >>> (c & 0x1F) ^ (Integer.reverseBytes(t) ^ t);
        u = t - seed + (a ^ t);
      } else {
        // Parsed as a - ((a + t) ^ (seed * a)).
        u = a - (a + t ^ seed * a);
      }
      // t - t is zero, so v equals u.
      int v = u + (t - t);
      int w = (Integer.bitCount(t) ^ v) + (Integer.reverseBytes(v) ^ t);
      int s = c + v;
      // c = 2 * s, with wraparound.
      c = s + s;
      a = v + (seed ^ v);
      // Parsed as (rotateLeft(w, 6) + c) ^ a; the byte cast keeps only the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(w, 6) + c ^ a);
    }

    return out;
  }

  /** Combines two integers into a long via a GCD of derived values. */
  public long combineGcd(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.bitCount(a) ^ 0x332610AF;

    for (int i = 0; i < 4; i++) {
      // a + (858132655 - a) cancels the old a, so a becomes rotateRight(b, oldA & 0x1F) +
      // 858132655; the old a only picks the rotation.
      a += Integer.rotateRight(b, a & 0x1F) + (858132655 - a);
      int rotated = Integer.rotateRight(b, seed & 0x1F);
      b = Integer.rotateLeft(a, b & 0x1F) ^ rotated;
    }

    int c = b << (seed & 0x1F);
    // (b | b) ^ b & 0x34A is b with bits 0x34A cleared, and the constants cancel, so d = (b &
    // ~0x34A) + c.
    int d = 858132655 + (((b | b) ^ b & 0x34A) - (858132655 - c));
    int e = Integer.rotateLeft(d, seed & 0x1F) ^ d;
    // Parsed as lowestOneBit(b) ^ c ^ (b - seed).
    int f = Integer.lowestOneBit(b) ^ c ^ b - seed;
    int g = b ^ Integer.rotateLeft(f, b & 0x1F);

    // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding 0..255
    // plus 1 makes both operands at least 1.
    long left = Math.abs((long) x) + (f & 0xFF) + 1L;
    long right = Math.abs((long) y) + (e & 0xFF) + 1L;

    // Euclid's algorithm; with both operands positive it ends with the GCD, at least 1; e.g. left
    // 5 and right 8 step through (8,5), (5,3), (3,2), (2,1), (1,0) and give 1.
    while (right != 0L) {
      long tmp = left;
      left = right;
      right = tmp % left;
    }

    // The int on the right is sign-extended when XORed with the long, so a negative mix value sets
    // all 32 upper bits of the result.
    return left ^ (Integer.rotateLeft(e, 4) - g ^ f);
  }

  /**
   * Derives a non-cryptographic integer hash from one input value.
   */
  public int mixValue(int value) {
    int a = seed ^ value;
    int b = Integer.reverse(a) ^ 0x332610E9;
    // Parsed as (b - value) ^ 0x332610E9.
    int c = b - value ^ 0x332610E9;
    // d = a ^ (a * c).
    int d = a ^ a * c;
    // Parsed as rotateRight(d, c & 0x1F) ^ ((c + c) * 671).
    int e = Integer.rotateRight(d, c & 0x1F) ^ (c + c) * 671;

    for (int i = 0; i < 4; i++) {
      // The test reads only seed and b, and b changes only in the else arm, so once the first arm
      // runs it runs for every remaining pass.
      if ((seed + b) * 641 != b) {
        d ^= b ^ b;
      } else {
        b += e;
      }
    }

    // Result combines e rotated by 30 with d and b.
    return Integer.rotateLeft(e, 30) ^ d ^ b;
  }

  /** Deterministically combines a string (read backwards) and a value. */
  public int hashStringMix(String text, int value) {
    int a = value ^ seed;
    int c = 858131913;
    int b = Integer.bitCount(a) ^ 0x33260DC9;

    // Null text is treated as empty; at most 64 characters are read, last character first.
    String safe = (text == null) ? "" : text;
    int n = Math.min(safe.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = safe.charAt(n - 1 - i);
      Integer.reverse(b);
      // a takes a fresh value from this character, b and seed rather than building on its previous
      // value.
      a = (ch + b) * 991 + (seed ^ b);

      for (int j = 3; j >= 0; j--) {
        Integer.rotateLeft(b, b & 0x1F);
        Integer.rotateRight(b, j & 0x1F);
      }

      // Reads (reverseBytes(b) ^ a) + rotateRight(b, seed & 0x1F).
      c = (Integer.reverseBytes(b) ^ a) + Integer.rotateRight(b, seed & 0x1F);
    }

    // Parsed as (rotateLeft(c, 16) - b) ^ a.
    return Integer.rotateLeft(c, 16) - b ^ a;
  }

  /** Returns running sums of per-element long hashes. */
  public long[] accumulateLongs(int[] numbers) {
    int state = seed;
    int mix = 858131850;
    int carry = Integer.reverseBytes(state) ^ 0x33260D8A;

    long acc = 0L;
    int n = (numbers == null) ? 0 : Math.min(numbers.length, 0x20);
    long[] out = new long[n];
    for (int i = 0; i < n; i++) {
      int x = numbers[i];
      // Parsed as (state + mix) ^ rotateRight(carry, state & 0x1F).
      int t = state + mix ^ Integer.rotateRight(carry, state & 0x1F);
      // u = 2 * t - carry.
      int u = t - (carry - t);
      // (u | u) ^ u & 0x53 is u with bits 0x53 cleared, so v = u + (u & ~0x53) - carry * x.
      int v = u + (((u | u) ^ u & 0x53) - carry * x);
      // v - x * v is v * (1 - x), so x = 1 makes w zero.
      int w = v - x * v;
      state = w + (w * w ^ ((w | mix) ^ w & 0x1CC));
      for (int j = 0; j < 2; j++) {
        // Signed wraparound makes this differ from state <= 0 when carry - state overflows.
        if (carry - state >= carry) {
          state += carry >> (seed & 0x1F);
        } else {
          mix -= Integer.rotateLeft(mix, state & 0x1F) - ((mix | mix) ^ mix & 0xA3);
        }
      }
      // acc is a running long sum, wrapping modulo 2^64, so out[i] is the sum of the packed values
      // for elements 0..i.
      acc += (long) (Integer.rotateLeft(mix, 24) ^ state ^ carry) << 32 ^ mix & 0xFFFFFFFFL;
      out[i] = acc;
    }

    return out;
  }

  /** Splits a string into chunks at seed-derived boundaries. */
  public String[] splitChunks(String text) {
    int state = seed;
    int mix = 858132637;
    int carry = Integer.bitCount(state) ^ 0x3326109D;

    // Characters are read front to back, at most 64 of them.
    String safe = (text == null) ? "" : text;
    int n = Math.min(safe.length(), 64);
    List<String> pieces = new ArrayList<String>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = safe.charAt(i);
      // Parsed as mix - ((carry | ch) ^ (carry & 0x2F5) ^ (reverse(state) ^ carry)).
      int t = mix - ((carry | ch) ^ carry & 0x2F5 ^ (Integer.reverse(state) ^ carry));
      state += Integer.rotateLeft(state, seed & 0x1F);
      int u = t + seed * t;
      // Signed test on a wrapping doubled carry.
      if (carry + carry > 7) {
        carry ^= (u + u) * 217;
      } else {
        state ^= u * carry;
      }
      int v = state * carry + (Integer.reverseBytes(state) ^ state);
      Integer.reverse(seed);
      Integer.lowestOneBit(seed);
      for (int j = 0; j < 4; j++) {
        state ^= carry ^ carry ^ (carry + v) * 927;
      }
      mix = v + (state + carry);

      current.append(ch);
      // A chunk closes after the current character whenever the low three bits are zero, so the
      // chunks concatenate back to the processed prefix and none is empty; empty input returns an
      // empty array.
      if (((Integer.rotateLeft(mix, 8) - carry ^ state) & 7) == 0) {
        pieces.add(current.toString());
        current = new StringBuilder();
      }
    }

    // Adds any trailing characters that did not end on a boundary.
    if (current.length() > 0) {
      pieces.add(current.toString());
    }

    return pieces.toArray(new String[pieces.size()]);
  }

  /** Derives seed-dependent values for each input and returns them insertion-sorted. */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int mix = 858132035;
    int carry = Integer.bitCount(state) ^ 0x33260E43;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = state + carry * mix;
      // t -= t - mix sets t to mix, so after the loop t equals mix.
      for (int j = 0; j < 2; j++) {
        t -= t - mix;
      }
      mix = seed ^ carry;
      int u = t + (t >> (t & 0x1F));
      int v = u - ((mix >> (mix & 0x1F)) - u * u);
      // v ^ (v ^ carry) cancels v, so state becomes carry.
      state = v ^ (v ^ carry);
      out[i] = Integer.rotateLeft(mix, 31) + carry ^ state;
    }

    // Insertion sort on at most 32 entries; the strict comparison leaves equal values in place,
    // and descending only flips the comparison.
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

  /** Hashes rows of integers into a final long value. */
  public long hashRows(int[][] rows) {
    int state = seed;
    int mix = 858132113;
    int carry = Integer.bitCount(state) ^ 0x33260E91;

    // At most 16 rows and 16 columns each; rows are read in index order and columns left to right.
    int n = rows == null ? 0 : Math.min(rows.length, 0x10);
    for (int i = 0; i < n; i++) {
      int[] row = rows[i];
      // A null row is skipped and leaves the state unchanged.
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 0x10);
      for (int j = 0; j < cols; j++) {
        int x = row[j];
        // The element enters through mix * x.
        int t = mix + (mix * x - (Integer.reverseBytes(mix) ^ state));
        // Parsed as t ^ ((carry >> (t & 0x1F)) ^ ((t | state) ^ (t & 0x36B))).
        int u = t ^ (carry >> (t & 0x1F) ^ ((t | state) ^ t & 0x36B));
        // carry is updated before v is formed.
        carry += state;
        int v = u - ((u | state) ^ u & 0x2CF);
        for (int k = 0; k < 3; k++) {
          // Three passes; the first arm needs v - seed to equal state exactly, otherwise v is
          // replaced by carry rotated right.
          if (v - seed == state) {
            v += Integer.reverse(x) ^ v;
          } else {
            v = Integer.rotateRight(carry, v & 0x1F);
          }
        }
        mix = v + (seed ^ state ^ (carry + state) * 179);
      }
    }

    // Packs (rotateLeft(mix, 29) + carry) ^ state above mix's low word.
    return (long) (Integer.rotateLeft(mix, 29) + carry ^ state) << 32 ^ mix & 0xFFFFFFFFL;
  }

  /** Builds a 12-bucket histogram from the characters of a string read backwards. */
  public int[] histogramBuckets(String text) {
    int state = seed;
    int mix = 858132081;
    int carry = Integer.bitCount(state) ^ 0x33260E71;
    String safe = (text == null) ? "" : text;
    int n = Math.min(safe.length(), 64);
    // Twelve buckets, all zero for null or empty text.
    int[] counts = new int[12];

    for (int i = 0; i < n; i++) {
      char ch = safe.charAt(n - 1 - i);
      for (int j = 0; j < 3; j++) {
        // Parsed as mix + (((mix | ch) ^ (mix & 0x356)) - mix * mix).
        int t = mix + (((mix | ch) ^ mix & 0x356) - mix * mix);
        mix = t + (seed + t) * 521;
      }
      // Parsed as (mix - state) ^ (state * state).
      state = mix - state ^ state * state;
      carry = carry + state - Integer.rotateRight(state, seed & 0x1F);
      // Signed test on a wrapping product.
      if (state * seed > 6) {
        mix = state - seed - (mix + state);
      } else {
        state += state + state + (state >> (mix & 0x1F));
      }
      mix -= (mix ^ ch) - (ch ^ state);

      // Clearing the sign bit keeps Java's % non-negative, giving an index of 0..11, and each
      // character adds 1..4, so ten characters add between 10 and 40 in total.
      counts[((Integer.rotateLeft(mix, 31) + carry ^ state) & 0x7FFFFFFF) % 12] += (carry & 3) + 1;
    }

    return counts;
  }

  /** Splits a string into chunks at seed-derived boundaries. */
  public String[] splitWords(String text) {
    int state = seed;
    int mix = 858132121;
    int carry = Integer.reverseBytes(state) ^ 0x33260E99;
    String safe = (text == null) ? "" : text;
    int n = Math.min(safe.length(), 64);

    List<String> words = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = safe.charAt(i);
      // Signed product of state and the character code.
      if (state * ch <= 19) {
        state -= mix + carry;
        mix ^= (state + seed) * 83 - ((seed | state) ^ state & 0x11);
      } else {
        carry = carry * carry + (mix + ch);
      }

      int t = (carry + state) * 731 - ((state | mix) ^ state & 0x1D);
      for (int j = 0; j < 3; j++) {
        if (state - mix != t) {
          // state -= state + mix - (state >>> s) leaves state = (state >>> s) - mix.
          state -= state + mix - (state >>> (seed & 0x1F));
        } else {
          state += Integer.rotateLeft(mix, state & 0x1F);
        }
      }

      // carry = t - state * ch, so the character enters again here.
      carry = t - state * ch;
      int u = mix + (Integer.rotateLeft(carry, ch & 0x1F) - (Integer.lowestOneBit(seed) ^ mix));
      mix = u + (u << (seed & 0x1F) ^ state >>> (carry & 0x1F));

      current.append(ch);
      // Masking with 5 tests bits 0 and 2, so a chunk closes when the low three bits are 0 or 2.
      if (((Integer.rotateLeft(mix, 23) - carry ^ state) & 5) == 0) {
        words.add(current.toString());
        current = new StringBuilder();
      }
    }

    // The final partial chunk is kept, so the output concatenates back to the processed prefix.
    if (current.length() > 0) {
      words.add(current.toString());
    }

    return words.toArray(new String[words.size()]);
  }

  /** Returns the last index whose transformed value matches the target, or -1. */
  public int findIndexWithSeed(int[] values, int target) {
    int c = 858132436;
    int b = Integer.bitCount(seed ^ target) ^ 0x33260FD4;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int x = values[i];
      // b - b is zero, so d = (b + c) * 881.
      int d = b - b + (b + c) * 881;
      int e = c + x;
      // Parsed as (e * 953) ^ (d + c).
      int y = e * 953 ^ d + c;

      // Parsed as ((seed + c) * 347) & 3, which picks one of the four numbered cases.
      switch ((seed + c) * 347 & 3) {
        case 0:
          // Reads d ^= y + c - (y >> (d & 0x1F)).
          d ^= y + c - (y >> (d & 0x1F));
          break;
        case 1:
          y = d ^ Integer.reverse(c);
          break;
        case 2:
          c ^= e * 95 ^ d * d;
          break;
        case 3:
          y ^= Integer.rotateLeft(c, x & 0x1F);
          break;
        default:
          c += d >> (x & 0x1F);
          break;
      }

      // c ^ c is zero, so t = d << (y & 0x1F).
      int t = (c ^ c) + (d << (y & 0x1F));
      b = t + ((t + c) * 229 ^ (y + y) * 255);
      // c is rotated by seed's low five bits each element, so a seed with those bits zero leaves c
      // as is here.
      c = Integer.rotateLeft(c, seed & 0x1F);
      for (int j = 3; j >= 0; j--) {
        // Parsed as (y & 0x2EF) ^ (y | b).
        y = y & 0x2EF ^ (y | b);
        // j runs 3 down to 0, rotating y by that many places.
        b ^= Integer.rotateLeft(y, j & 0x1F) + (b ^ j);
      }

      // The last match wins; -1 if none.
      if ((Integer.rotateLeft(c, 28) ^ y ^ b) == target) {
        found = i;
      }
    }

    return found;
  }

  /** Hashes up to 64 characters of a string, read backwards, with a value. */
  public int hashText(String text, int seedValue) {
    // seedValue is XORed with the instance seed, so each pair of seeds defines one starting a.
    int a = seedValue ^ seed;
    int c = 858132393;
    int b = Integer.bitCount(a) ^ 0x33260FA9;

    // Null is treated as empty and at most 64 characters, last first, drive the rounds.
    String safe = (text == null) ? "" : text;
    int n = Math.min(safe.length(), 64);
    for (int i = 0; i < n; i++) {
      int[] y = new int[3];
      char ch = safe.charAt(n - 1 - i);
      y[0] = c - seed;
      y[1] = a >> (ch & 0x1F);
      y[2] = a - b;

      for (int j = 0; j < 3; j++) {
        int t = y[j];
      }

      // Parsed as (highestOneBit(seed) ^ a) - ((a + a) * 581).
      c = (Integer.highestOneBit(seed) ^ a) - (a + a) * 581;
      int d = a + (a ^ seed);
      b = (c + seed) * 565 - d * c;
      // a, b and c form a chain: d from a, b from c and d, and the new a from d and b.
      a = d - seed * b;
    }

    // Result is rotateLeft(c, 25) ^ a ^ b.
    return Integer.rotateLeft(c, 25) ^ a ^ b;
  }

  /** Scales up to 32 doubles by seed-derived factors. */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int mix = 858132671;
    int carry = Integer.reverse(state) ^ 0x332610BF;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      // Parsed as carry - (mix << (carry & 0x1F)).
      int t = carry - (mix << (carry & 0x1F));
      int u = t + (Integer.rotateRight(state, t & 0x1F) + (t - mix));

      // Parsed as (u >> (mix & 0x1F)) & 3.
      switch (u >> (mix & 0x1F) & 3) {
        case 0:
          mix += seed * mix;
          break;
        case 1:
          mix += state >>> (state & 0x1F) ^ (Integer.lowestOneBit(seed) ^ u);
          break;
        case 2:
          // Reads (state & 0x38) ^ (seed | state).
          state = state & 0x38 ^ (seed | state);
          break;
        case 3:
          mix ^= u * state;
          break;
        default:
          state += ((u | mix) ^ u & 0x178) - (u ^ mix);
          break;
      }

      int v = mix ^ (seed + mix) * 459;
      mix = v + ((v | u) ^ v & 0x23A);
      // state ^ state is zero, so carry = (u & 0x36D) ^ (u | mix).
      carry = (u & 0x36D ^ (u | mix)) + (state ^ state);
      Integer.highestOneBit(state);
      for (int j = 0; j < 2; j++) {
        mix += (carry + mix) * 441 - carry * state;
      }

      // factor 1.0..128.0 with divisor |carry| + 1, the same scaling shape as the other double
      // routines.
      double factor = ((Integer.rotateLeft(mix, 13) ^ state ^ carry) & 0x7F) + 1.0;
      out[i] = values[i] * factor / (Math.abs((double) carry) + 1.0);
    }

    return out;
  }

  /** Computes a deterministic long value from a GCD of derived values. */
  public long gcdWithFlags(int p, int q) {
    int base = p ^ q ^ seed;
    int b = 0x33260FB7 ^ Integer.reverse(base);
    // (b + base) * 547 less a fixed offset, with wraparound.
    int c = (b + base) * 547 - 1646585114;
    // Parsed as base ^ ((bitCount(c) ^ b) - rotateLeft(b, seed & 0x1F)).
    int d = base ^ (Integer.bitCount(c) ^ b) - Integer.rotateLeft(b, seed & 0x1F);

    // Parsed as (b * p) & 3, choosing one of the four numbered cases.
    switch (b * p & 3) {
      case 0:
        b ^= Integer.rotateRight(c, p & 0x1F);
        break;
      case 1:
        // Reads b + d + (d >>> (c & 0x1F)).
        b = b + d + (d >>> (c & 0x1F));
        break;
      case 2:
        c -= c ^ b;
        break;
      case 3:
        d -= Integer.reverseBytes(d) ^ d;
        break;
      default:
        d -= seed + d - (Integer.reverseBytes(p) ^ c);
        break;
    }

    int[] values = new int[4];
    int shift = b & 0x1F;
    int e = d + (b >> shift);
    // highestOneBit(b) ^ b clears b's top set bit, e.g. 11 (1011) becomes 3; a negative b loses
    // its sign bit.
    values[0] = Integer.highestOneBit(b) ^ b;
    values[1] = c << shift;
    // Reads (e | b) ^ (e & 0x25).
    values[2] = (e | b) ^ e & 0x25;
    values[3] = (c + b) * 145;

    for (int i = 0; i < 4; i++) {
      // Parsed as e -= (seed + c) ^ (values[i] * b).
      e -= seed + c ^ values[i] * b;
    }

    // Both operands are at least 1 so the loop below terminates with their GCD.
    long one = Math.abs((long) p) + (e & 0xFF) + 1L;
    long two = Math.abs((long) q) + (c & 0xFF) + 1L;

    while (two != 0L) {
      long tmp = one;
      one = two;
      two = tmp % one;
    }

    // Parsed as one ^ (e ^ (rotateLeft(c, 20) - b)), with the int sign-extended to long.
    return one ^ (e ^ Integer.rotateLeft(c, 20) - b);
  }

  /** Encodes text, read backwards, into printable characters with seed-derived transitions. */
  public String encodeText(String text) {
    int state = seed;
    int mix = 0x33260F4D ^ Integer.reverse(state);

    String safe = (text == null) ? "" : text;
    // At most 64 characters, processed last to first, so the output character order follows the
    // reversed input.
    int limit = Math.min(safe.length(), 64);

    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(limit - 1 - i);
      int t = mix - ch;
      // t - t is zero, so u = (state + ch) * 465.
      int u = (state + ch) * 465 ^ t - t;
      mix = u - ((u >>> (ch & 0x1F)) - (Integer.reverseBytes(t) ^ u));
      // state += mix - ch + (state << (mix & 0x1F)).
      state += mix - ch + (state << (mix & 0x1F));

      for (int j = 4; j > 0; j--) {
        // Signed test of t shifted left by j (4 down to 1) against mix.
        if (t << (j & 0x1F) < mix) {
          state -= state * ch + (Integer.lowestOneBit(state) ^ mix);
        } else {
          // A seed with low five bits zero leaves t unchanged here.
          t = Integer.rotateRight(t, seed & 0x1F);
        }
      }

      // Produces code points 32..95, one per processed character.
      out.append((char) (((Integer.rotateLeft(t, 6) ^ state ^ mix) & 0x3F) + 32));
    }

    return out.toString();
  }

  /** Builds a 7-bucket histogram from the characters of a string read backwards. */
  public int[] bucketCounts(String text) {
    int state = seed;
    int mix = 858132299;
    int carry = Integer.reverse(state) ^ 0x33260F4B;
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    // Seven buckets, all zero for null or empty text.
    int[] out = new int[7];

    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(limit - 1 - i);
      int t = carry - (carry + carry);
      // t is -carry, and t + (state - t) equals state, so carry takes state's value.
      carry = t + (state - t);
      int u = mix + seed * carry;
      if (carry != state) {
        carry ^= state - state;
      } else {
        u = Integer.rotateRight(carry, carry & 0x1F);
      }
      // Parsed as u ^ (rotateRight(state, carry & 0x1F) + u * carry) ^ (ch ^ state).
      mix = u ^ Integer.rotateRight(state, carry & 0x1F) + u * carry ^ (ch ^ state);

      // Sign bit cleared so % 7 gives 0..6; each character adds 1..4 to one bucket.
      out[((Integer.rotateLeft(mix, 2) + carry ^ state) & 0x7FFFFFFF) % 7] += (carry & 3) + 1;
    }

    return out;
  }

  /**
   * Produces one seed-derived byte per input byte (up to 32).
   */
  public byte[] mixBytes(byte[] values, int seedValue) {
    int a = seedValue ^ seed;
    int c = 858131916;
    int b = Integer.reverse(a) ^ 0x33260DCC;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = values[i];
      // Four passes, each adding b rotated right to a and doubling-by-rotation into c.
      for (int j = 0; j < 4; j++) {
        int shift = c & 0x1F;
        a += Integer.rotateRight(b, shift);
        c += Integer.rotateLeft(c, shift);
      }

      // (c | c) ^ c & 0x311 is c with bits 0x311 cleared.
      int t = a - ((c | c) ^ c & 0x311);
      Integer.reverseBytes(b);
      for (int j = 0; j < 2; j++) {
        // Parsed as t -= (t + c) ^ (c - t).
        t -= t + c ^ c - t;
      }
      int u = c - (t - b - (t - c));
      a = u * u;
      c = seed ^ a;
      // Parsed as (rotateLeft(c, 23) + b) ^ a; the cast keeps the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(c, 23) + b ^ a);
    }

    return out;
  }

  /** Splits a string into chunks at seed-derived boundaries. */
  public String[] splitTokens(String text) {
    int state = seed;
    int mix = 858132536;
    int carry = Integer.reverse(state) ^ 0x33261038;

    // Read front to back, at most 64 characters.
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder word = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(i);
      int shift = ch & 0x1F;
      int t = Integer.rotateLeft(state, shift) + (state ^ seed);
      // Reads carry - (highestOneBit(t) ^ mix).
      int u = carry - (Integer.highestOneBit(t) ^ mix);

      // Parsed as ((u + mix) * 531) & 3, choosing one of four numbered cases.
      switch ((u + mix) * 531 & 3) {
        case 0:
          mix -= ((t | seed) ^ t & 0x2D9) + (u >> (seed & 0x1F));
          break;
        case 1:
          mix -= mix ^ t;
          break;
        case 2:
          t -= Integer.rotateRight(u, shift) ^ t * ch;
          break;
        case 3:
          u = Integer.rotateLeft(mix, seed & 0x1F) - (mix - t);
          break;
        default:
          t ^= (t ^ ch) + (seed ^ u);
          break;
      }

      for (int j = 0; j < 4; j++) {
        // lowestOneBit(mix) ^ mix is mix with its lowest set bit cleared, so t drops by that four
        // times.
        t -= Integer.lowestOneBit(mix) ^ mix;
        u -= ((seed | u) ^ u & 0x111) - ((t | u) ^ t & 0x34E);
      }

      state = (seed ^ mix) + t;
      // highestOneBit(ch) is the top set bit of the character code, zero for ch = 0.
      mix += (Integer.highestOneBit(ch) ^ state) - (Integer.highestOneBit(ch) ^ u);
      carry = u - ((u ^ ch) - (mix >> (mix & 0x1F)));

      word.append(ch);
      // Same bits-0-and-2 boundary test as splitWords: low three bits 0 or 2 close a chunk.
      if (((Integer.rotateLeft(mix, 26) + carry ^ state) & 5) == 0) {
        out.add(word.toString());
        word = new StringBuilder();
      }
    }

    // Keeps the trailing chunk, so all processed characters appear in order.
    if (word.length() > 0) {
      out.add(word.toString());
    }

    return out.toArray(new String[out.size()]);
  }

  /** Returns running XOR accumulations of per-element long hashes. */
  public long[] accumulateHashes(int[] values) {
    int state = seed;
    int mix = 858132388;
    int carry = Integer.reverseBytes(state) ^ 0x33260FA4;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    long total = 0L;
    long[] out = new long[n];

    for (int i = 0; i < n; i++) {
      int x = values[i];
      // Parsed as ((carry | x) ^ (carry & 0x2D5)) & 3; values 2 and 3 share the last arm.
      int branch = ((carry | x) ^ carry & 0x2D5) & 3;
      if (branch == 0) {
        state = Integer.rotateRight(state, carry & 0x1F);
      } else if (branch == 1) {
        state ^= Integer.bitCount(mix) ^ carry;
      } else {
        mix ^= (Integer.reverse(carry) ^ state) - ((seed | mix) ^ mix & 0x32);
      }

      for (int j = 0; j < 3; j++) {
        // Three passes; carry changes each time, so the branch can differ between passes.
        if ((Integer.lowestOneBit(state) ^ mix) > carry) {
          carry -= Integer.lowestOneBit(carry) ^ state;
        } else {
          carry ^= Integer.reverseBytes(state) ^ state;
        }
      }

      // The element enters state directly: mix + x - (highestOneBit(mix) ^ carry).
      state = mix + x - (Integer.highestOneBit(mix) ^ carry);
      int t = Integer.reverseBytes(carry) ^ carry;
      mix = (mix ^ Integer.reverseBytes(x) ^ t) - (carry * state - (Integer.bitCount(state) ^ state));
      // Parsed as (carry + (lowestOneBit(seed) ^ carry)) ^ state.
      carry = carry + (Integer.lowestOneBit(seed) ^ carry) ^ state;

      // XOR accumulation, so out[i] ^ out[i - 1] recovers the packed value for element i.
      total ^= (long) (Integer.rotateLeft(mix, 6) ^ state ^ carry) << 32 ^ mix & 0xFFFFFFFFL;
      out[i] = total;
    }

    return out;
  }

  /** Mixes a pair of integers using a deterministic transform chain. */
  public int mixPairInt(int left, int right) {
    int a = right ^ left ^ seed;
    int c = 858132479;
    int b = Integer.reverse(a) ^ 0x33260FFF;

    int d;
    // Signed test that holds when a - seed does not wrap; with seed 411312 it fails only for a
    // below Integer.MIN_VALUE + 411312, where the subtraction wraps to a large positive number.
    if (a - seed <= a) {
      // Reads a + ((a - left) ^ (a ^ b)).
      d = a + (a - left ^ (a ^ b));
      c = d + d - 1289351169;
    } else {
      d = a + (858132479 - b);
    }

    int e = b ^ Integer.rotateLeft(d, b & 0x1F);
    int f = c - (((e | left) ^ e & 0xE8) - (e + e) * 779);
    // e is unchanged by rotation when f & 0x1F is zero or when e is 0 or -1, which selects the
    // first alternative.
    int g = (Integer.rotateLeft(e, f & 0x1F) == e
      ? Integer.rotateLeft(e, left & 0x1F) - ((seed | f) ^ f & 0x27A)
      : (d + e) * 91) ^ f;
    // h = e - (g + d) * 473.
    int h = e - (g + d) * 473;

    // Rotates the sum by 8, subtracts h, then XORs d.
    return Integer.rotateLeft(g + ((d + d) * 783 - (d + h) * 529), 8) - h ^ d;
  }

  /** Computes a long result from a GCD of values derived from two integers. */
  public long gcdWithMix(int x, int y) {
    int a = x ^ y ^ seed;
    int c = 858132712;
    int b = Integer.reverse(a) ^ 0x332610E8;
    // Parsed as a ^ ((858132712 << (b & 0x1F)) ^ (b & ~0x3A)).
    int d = a ^ (858132712 << (b & 0x1F) ^ ((b | b) ^ b & 0x3A));

    // Two passes with i = 2 then 1.
    for (int i = 2; i > 0; i--) {
      // Signed test; d ^ seed <= d depends on which bits seed flips.
      if ((d ^ seed) <= d) {
        c = b - c;
      } else {
        c ^= ((seed | c) ^ c & 0x2DF) + (c >> (i & 0x1F));
      }
    }

    // Parsed as d ^ (((b + c) * 103) + rotateLeft(c, d & 0x1F)).
    int e = d ^ (b + c) * 103 + Integer.rotateLeft(c, d & 0x1F);
    int f = e - b;
    // g is always zero, so the result is one ^ (e ^ rotateLeft(c, 7)).
    int g = f - f;

    // Both GCD operands are at least 1, as in combineGcd.
    long one = Math.abs((long) x) + (e & 0xFF) + 1L;
    long two = Math.abs((long) y) + (c & 0xFF) + 1L;

    while (two != 0L) {
      long tmp = one;
      one = two;
      two = tmp % one;
    }

    return one ^ (e ^ Integer.rotateLeft(c, 7) - g);
  }

  /** Returns running differences of per-element long hashes. */
  public long[] subtractLongs(int[] values) {
    int state = seed;
    int mix = 858132590;
    int carry = Integer.bitCount(state) ^ 0x3326106E;

    long total = 0L;
    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    long[] out = new long[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      // Reads mix ^ rotateLeft(state, mix & 0x1F).
      int t = mix ^ Integer.rotateLeft(state, mix & 0x1F);
      state ^= Integer.rotateRight(t, seed & 0x1F);
      int u = carry + (state - seed);
      // mix = t - (reverse(x) ^ t), where the element enters.
      mix = t - (Integer.reverse(x) ^ t);
      for (int j = 4; j > 0; j--) {
        // Four passes with a signed test against 24.
        if (Integer.rotateLeft(state, mix & 0x1F) > 24) {
          state = (mix >>> (u & 0x1F)) + (state ^ Integer.bitCount(u));
        } else {
          state += (Integer.reverseBytes(u) ^ state) + ((state | j) ^ state & 0x2F5);
        }
      }
      // carry = u - rotateLeft(u, state & 0x1F).
      carry = u - Integer.rotateLeft(u, state & 0x1F);
      // total decreases by each packed value, wrapping modulo 2^64, so out[i] is minus the sum of
      // packed values 0..i.
      total -= (long) (Integer.rotateLeft(mix, 1) + carry ^ state) << 32 ^ mix & 0xFFFFFFFFL;
      out[i] = total;
    }

    return out;
  }

  /** Groups masked values into six hash buckets. */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int mix = 858132793;
    int carry = Integer.bitCount(seed) ^ 0x33261139;

    // Null or empty input returns an empty map.
    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int x = values[i];
      // Parsed as mix ^ x ^ (carry + seed).
      int t = mix ^ x ^ carry + seed;
      int rotated = Integer.rotateLeft(t, seed & 0x1F);
      if ((carry ^ t) < 3) {
        carry -= rotated - x + (Integer.lowestOneBit(x) ^ t);
      } else {
        // (t ^ t) - t is -t, so t becomes zero.
        t += (t ^ t) - t;
      }
      // mix combines the rotated value, carry and t, with x only through the shift of t.
      mix = rotated - ((rotated + carry) * 111 ^ t + carry)
        - ((Integer.reverseBytes(seed) ^ carry) - (t >> (x & 0x1F)));

      // Sign bit cleared so % 6 yields 0..5.
      int idx = ((t ^ Integer.rotateLeft(mix, 28) ^ carry) & 0x7FFFFFFF) % 6;
      // Buckets are created on first use, so only non-empty ones appear, at most six, in the order
      // first reached.
      List<Integer> bucket = buckets.get(idx);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(idx, bucket);
      }

      // Stores x ^ carry using carry after this element's update, not the raw value.
      bucket.add(Integer.valueOf(x ^ carry));
    }

    return buckets;
  }

  /** Applies a small finite-state sequence to a single integer input. */
  public int mixSingle(int value) {
    int a = value ^ seed;
    int c = 858132651;
    int b = Integer.reverseBytes(a) ^ 0x332610AB;

    for (int i = 3; i >= 0; i--) {
      // The test depends only on seed and the loop index, never on value.
      if (858132651 << (seed & 0x1F) == i) {
        b += Integer.highestOneBit(858132651) ^ b;
      } else {
        // When this arm runs on all four passes, a drops by 4 * (b + 858132651) in total.
        a -= b + 858132651;
      }
    }

    int d = a + ((b >> (seed & 0x1F)) - (Integer.bitCount(858132651) ^ a));
    // b ^ b is zero, so e equals b.
    int e = b ^ (b ^ b);

    // The selector depends only on seed, so one seed always takes the same case.
    switch ((Integer.lowestOneBit(seed) ^ 0x332610AB) & 3) {
      case 0:
        d = seed * e;
        break;
      case 1:
        e -= (Integer.reverseBytes(858132651) ^ e) + (Integer.highestOneBit(d) ^ 0x332610AB);
        break;
      case 2:
        d ^= e * e - (d - seed);
        break;
      case 3:
        d = (d + seed) * 367;
        break;
      default:
        c = 858132651 - ((d >>> (d & 0x1F)) + (d >>> 11));
        break;
    }

    // Parsed as (d + c) ^ rotateLeft(c, 18) ^ e.
    return d + c ^ Integer.rotateLeft(c, 18) ^ e;
  }

  /**
   * Copies map entries with prefixed, hash-suffixed keys and string values.
   */
  public Map<String, String> prefixEntries(Map<String, String> values, String prefix) {
    int state = seed;
    int mix = 858131963;
    int carry = Integer.reverse(state) ^ 0x33260DFB;

    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map returns the empty result before prefix is checked.
    if (values == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int y = key.hashCode();
      // Builds t from state, mix, the key hash y and seed.
      int t = state - ((mix ^ seed) - (mix + y) * 525) - seed - (mix - seed);
      // mix ^ mix is zero, so u is 0.
      int u = mix ^ mix;
      // With u zero this becomes carry + y when reverseBytes(t) >= t, otherwise (carry >> 1) +
      // ((seed | carry) ^ (carry & 0x33B)).
      mix = u + ((Integer.reverseBytes(t) ^ u) >= t
        ? Integer.rotateLeft(u, u & 0x1F) ^ carry + y
        : (carry >> 1) + ((seed | carry) ^ carry & 0x33B));
      state = t ^ Integer.rotateLeft(t, mix & 0x1F);
      // Parsed as carry ^= ((carry + mix) * 181) - ((y | state) ^ (state & 0x29D)).
      carry ^= (carry + mix) * 181 - ((y | state) ^ state & 0x29D);

      // Unsigned hex suffix of 1 to 8 characters, as in prefixKeys.
      String transformed = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 6) + carry ^ state);
      // Colliding transformed keys keep the first position and the later value.
      out.put(transformed, String.valueOf(entry.getValue()));
    }

    return out;
  }

  /** Splits a string, read backwards, into chunks at seed-derived boundaries. */
  public List<String> splitLines(String text) {
    int state = seed;
    int mix = 858131863;
    int carry = Integer.reverse(state) ^ 0x33260D97;

    String safe = (text == null) ? "" : text;
    // At most 64 characters, read from the end, so chunk text is reversed: "abc" forms chunks from
    // "cba".
    int n = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = safe.charAt(n - 1 - i);
      carry ^= mix;
      int t = mix - (carry >> (ch & 0x1F));
      // mix = t * (1 + carry).
      mix = t + t * carry;
      int u = state - (((state | state) ^ state & 0x36A) + carry * 897);
      // state = u * (1 + seed).
      state = u + seed * u;

      current.append(ch);
      // A chunk closes when the low three bits are zero.
      if (((Integer.rotateLeft(mix, 14) - carry ^ state) & 7) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }

    if (current.length() > 0) {
      out.add(current.toString());
    }

    // Returns a mutable ArrayList.
    return out;
  }

  /** Hashes a value with the seed, one round per character (up to 64). */
  public int hashWithSeed(String text, int seedValue) {
    int a = seedValue ^ seed;
    int c = 858132345;
    int b = Integer.bitCount(a) ^ 0x33260F79;

    String safe = (text == null) ? "" : text;
    int n = Math.min(safe.length(), 64);
    for (int i = 0; i < n; i++) {
      safe.charAt(i);
      // a = 2 * a - (a ^ c).
      a = a + a - (a ^ c);
      // Both passes assign the same expression, so b ends as c >>> (c & 0x1F).
      for (int j = 0; j < 2; j++) {
        b = c >>> (c & 0x1F);
      }
      // Parsed as (b >>> (c & 0x1F)) ^ ((b | a) ^ (b & 0x167)) ^ (seed ^ b ^ (a << (seed &
      // 0x1F))).
      c = b >>> (c & 0x1F) ^ ((b | a) ^ b & 0x167) ^ (seed ^ b ^ a << (seed & 0x1F));
    }

    return Integer.rotateLeft(c, 18) + b ^ a;
  }

  /** Returns running differences of per-element long hashes. */
  public long[] accumulateDeltas(int[] deltas) {
    int state = seed;
    int mix = 858132568;
    int carry = Integer.reverseBytes(state) ^ 0x33261058;

    int n = (deltas == null) ? 0 : Math.min(deltas.length, 0x20);
    long total = 0L;
    long[] out = new long[n];
    for (int i = 0; i < n; i++) {
      int step = deltas[i];
      for (int j = 0; j < 4; j++) {
        // mix does not change in this loop, so all four passes take the same arm; the else arm
        // subtracts mix ^ carry four times.
        if ((mix + mix) * 393 <= 7) {
          state = Integer.lowestOneBit(carry) ^ carry;
        } else {
          state -= mix ^ carry;
        }
      }
      // carry = 2 * carry - seed.
      carry += carry - seed;
      // The step value enters through step * state.
      mix = Integer.lowestOneBit(mix ^ Integer.reverse(seed)) ^ carry ^ step * state;

      for (int j = 0; j < 2; j++) {
        if (((state | carry) ^ state & 0x21B) != j) {
          // mix - (carry + mix - carry * mix) leaves mix = carry * mix - carry.
          mix -= carry + mix - carry * mix;
        } else {
          state -= carry >> (mix & 0x1F);
        }
      }

      // Running difference, wrapping modulo 2^64.
      total -= (long) (Integer.rotateLeft(mix, 31) - carry ^ state) << 32 ^ mix & 0xFFFFFFFFL;
      out[i] = total;
    }

    return out;
  }

  /** Mixes two integers by combining, rotating and bit-shifting in sequence. */
  public int combineInts(int a, int b) {
    int c = a ^ b ^ seed;
    int d = Integer.reverse(c) ^ 0x33260E83;
    // e = d - (c * d - (seed ^ d)).
    int e = d - (c * d - (seed ^ d));
    int f = 0x33260E83 ^ Integer.rotateRight(c, 3);

    for (int i = 0; i < 4; i++) {
      f ^= (c ^ seed) - (seed + c);
    }
    // XORs in the top set bit of e.
    int g = f ^ Integer.highestOneBit(e);

    // Parsed as (c + seed + e) ^ (rotateLeft(g + (e - seed), 21) + e).
    return c + (seed + e) ^ Integer.rotateLeft(g + (e - seed), 21) + e;
  }

  /** Maps up to 32 integers through seed-dependent state. */
  public int[] transformInts(int[] values) {
    int state = seed;
    int mix = 858132230;
    int carry = Integer.bitCount(state) ^ 0x33260F06;

    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      // j runs 1 then 0, so mix ends as state and carry absorbs the element twice.
      for (int j = 1; j >= 0; j--) {
        carry -= Integer.rotateRight(state, carry & 0x1F) + (carry ^ x);
        mix = state - j;
      }
      int t = state - (mix + mix) * 287;
      // mix ^ seed ^ mix cancels, leaving mix = seed.
      mix ^= seed ^ mix;
      // Parsed as t ^ (rotateRight(t, t & 0x1F) + 2 * carry).
      int u = t ^ Integer.rotateRight(t, t & 0x1F) + (carry + carry);
      // u - (x + u) is -x, so state becomes the negated element.
      state = u - (x + u);
      // Output = (rotateLeft(mix, 13) + carry) ^ state.
      out[i] = Integer.rotateLeft(mix, 13) + carry ^ state;
    }

    return out;
  }

  /** Returns running XOR accumulations of seed-derived long values, one per element. */
  public long[] accumulateMix(int[] values) {
    int state = seed;
    int mix = 858132336;
    int carry = Integer.reverseBytes(state) ^ 0x33260F70;

    long total = 0L;
    int n = (values == null) ? 0 : Math.min(values.length, 0x20);
    long[] out = new long[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      // Three rounds of state = (state + mix) * 281 with wraparound.
      for (int j = 0; j < 3; j++) {
        state = (state + mix) * 281;
      }
      int t = carry - (mix >> (carry & 0x1F));
      // Parsed as state += (seed + state) ^ rotateLeft(mix, mix & 0x1F).
      state += seed + state ^ Integer.rotateLeft(mix, mix & 0x1F);
      // Parsed as mix - ((t + seed) ^ (state + t)) - ((t - seed) ^ (state >>> (state & 0x1F))).
      mix = mix - (t + seed ^ state + t) - (t - seed ^ state >>> (state & 0x1F));
      mix = (mix ^ t + mix) - (t - state);
      carry = t + ((state + mix) * 687 + Integer.rotateLeft(t, seed & 0x1F));

      // XOR accumulation, so consecutive outputs differ by one element's packed value.
      total ^= (long) (Integer.rotateLeft(mix, 17) - carry ^ state) << 32 ^ mix & 0xFFFFFFFFL;
      out[i] = total;
    }

    return out;
  }

  /** Encodes text into printable characters with seed-derived transitions. */
  public String encodeChars(String text) {
    int state = seed;
    int mix = 858131843;
    int carry = Integer.bitCount(state) ^ 0x33260D83;

    String safe = (text == null) ? "" : text;
    int n = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = safe.charAt(i);
      // Parsed as (mix + state) ^ (state * state).
      int t = mix + state ^ state * state;
      carry ^= Integer.rotateLeft(state, seed & 0x1F) - ((t | state) ^ t & 0x3BD);
      int u = t - carry * ch;
      Integer.rotateRight(u, state & 0x1F);
      // Three XORs with the same bitCount amount to one.
      for (int j = 0; j < 3; j++) {
        carry ^= Integer.bitCount(u);
      }
      // u ^ u is zero, so state -= u >>> (ch & 0x1F).
      state -= (u >>> (ch & 0x1F)) - (u ^ u);
      // mix = u * (1 + ch).
      mix = u + ch * u;

      // One character in 32..95 per input character.
      out.append((char) (((Integer.rotateLeft(mix, 27) + carry ^ state) & 0x3F) + 32));
    }

    return out.toString();
  }

  /** Splits a string, read backwards, into chunks at seed-derived boundaries. */
  public String[] splitSegments(String text) {
    int state = seed;
    int mix = Integer.reverseBytes(state) ^ 0x332610AE;
    String safe = (text == null) ? "" : text;
    // At most 64 characters, read last to first, so chunk text is reversed.
    int n = Math.min(safe.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = safe.charAt(n - 1 - i);
      int t = state ^ (Integer.reverseBytes(mix) ^ mix);
      // Reads t - ((0x332610AE | t) ^ 0x8C).
      int u = t - ((0x332610AE | t) ^ 0x8C);
      if ((0x332610AE ^ u) <= u) {
        int v = u + (Integer.reverse(mix) ^ mix);
        // Parsed as v ^ (858132654 << (v & 0x1F)).
        u = v ^ 858132654 << (v & 0x1F);
      } else {
        mix -= (mix ^ u) - (u + 858132654);
      }
      int w = u >>> (ch & 0x1F);
      // Parsed as w + ((858132654 * w) ^ (w + w)).
      state = w + (858132654 * w ^ w + w);

      current.append(ch);
      // A chunk closes when the low three bits are zero.
      if (((Integer.rotateLeft(858132654, 27) ^ state ^ mix) & 7) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }

    if (current.length() > 0) {
      out.add(current.toString());
    }

    return out.toArray(new String[out.size()]);
  }

  /** Returns a deterministic number mixed from one value and the seed. */
  public int mixBits(int value) {
    int a = value ^ seed;
    int c = 858131951;
    // bitCount-based term minus (constant ^ a).
    int b = (Integer.bitCount(a) ^ 0x33260DEF) - (0x33260DEF ^ a);
    int d = a + 858131951;

    for (int i = 2; i > 0; i--) {
      // Parsed as ((d | 0x33260DEF) ^ (d & 0x10B)) <= i.
      if (((d | 0x33260DEF) ^ d & 0x10B) <= i) {
        d -= (d + 858131951) * 349;
      } else {
        d ^= (0x33260DEF | b) ^ 0x63;
      }
    }

    // Parsed as (d ^ 0x664C) - ((858131951 - seed) ^ (b >> 15)).
    int e = (d ^ 0x664C) - (858131951 - seed ^ b >> 15);
    for (int i = 3; i >= 0; i--) {
      // Over four passes e drops by 4 * (seed + b), with wraparound.
      e -= seed + b;
      c ^= c - i + (b >> (e & 0x1F));
    }

    // Result is e ^ rotateLeft(c, 30) ^ b.
    return e ^ Integer.rotateLeft(c, 30) ^ b;
  }

  /** Computes a long value from a GCD of values derived from two integers. */
  public long gcdDalbeTia(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.bitCount(a) ^ 0x33260F4C;
    Integer.rotateRight(a, b & 0x1F);
    Integer.reverseBytes(a);
    // Three XORs with the same b >>> 12 act as one.
    for (int i = 0; i < 3; i++) {
      a ^= b >>> 12;
    }

    int c = Integer.highestOneBit(x) ^ a ^ (Integer.lowestOneBit(a) ^ 0x33260F4C);
    int d = 858132300 - Integer.rotateLeft(858132300, x & 0x1F);
    int e = d + ((d << (a & 0x1F)) + (a + d));
    // e - (c + e) is -c.
    int f = e - (c + e);

    // Both operands at least 1, so the Euclid loop ends with their GCD.
    long one = Math.abs((long) x) + (a & 0xFF) + 1L;
    long two = Math.abs((long) y) + (f & 0xFF) + 1L;

    while (two != 0L) {
      long tmp = one;
      one = two;
      two = tmp % one;
    }

    // Parsed as one ^ (a ^ (rotateLeft(f, 8) + c)).
    return one ^ (a ^ Integer.rotateLeft(f, 8) + c);
  }

  /** Splits a string, read backwards, into chunks at seed-derived boundaries. */
  public List<String> splitParts(String text) {
    int state = seed;
    int mix = 858132432;
    int carry = Integer.bitCount(state) ^ 0x33260FD0;
    String safe = (text == null) ? "" : text;
    // At most 64 characters, read last to first, so chunks hold reversed text.
    int n = Math.min(safe.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = safe.charAt(n - 1 - i);
      state -= state - state;
      // carry += carry + carry triples carry.
      carry += carry + carry;

      // carry ^ carry is zero, so mix ^= -(carry >>> (seed & 0x1F)).
      mix ^= (carry ^ carry) - (carry >>> (seed & 0x1F));
      // Parsed as (carry - ch) & 3, choosing one of four numbered cases.
      switch (carry - ch & 3) {
        case 0:
          carry += (mix >> (state & 0x1F)) - (carry ^ state);
          break;
        case 1:
          state ^= (Integer.lowestOneBit(state) ^ carry) - (state >> (seed & 0x1F));
          break;
        case 2:
          mix += seed * mix + carry * ch;
          break;
        case 3:
          state = ((state | carry) ^ carry & 0x3C1) + (carry + mix);
          break;
        default:
          mix = state * ch - mix * seed;
          break;
      }

      int t = carry - (carry + state) * 779;
      // t - (seed + t) is -seed, so carry becomes -seed after every character.
      carry = t - (seed + t);

      current.append(ch);
      // Same bits-0-and-2 test as splitWords; low three bits 0 or 2 close a chunk.
      if (((Integer.rotateLeft(mix, 17) - carry ^ state) & 5) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }

    if (current.length() > 0) {
      out.add(current.toString());
    }

    return out;
  }
}
