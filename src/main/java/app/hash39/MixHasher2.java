/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into seed-dependent
 * digests, reordered arrays, chunk lists, histograms and bucket maps. Every method reads the
 * public seed field but none writes it, so a given seed and input always give the same output, and
 * assigning a new seed changes every later result. Each method keeps its own local state, mostly
 * h, x and y, and advances it once per element, so an output depends on the current element and on
 * everything visited before it. Null inputs behave like empty ones. Apart from mixViaHasher, which
 * first calls IntMixer, the methods do not call each other and can be used in any order.
 */
package app.hash39;

import app.hash137.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions driven by {@link #seed}. Inputs are cut to fixed
 * lengths (32 elements, 64 characters, 16x16 matrices) before they are mixed.
 */
public final class MixHasher2
{
  public final long salt;
  /**
   * Read by every method as the base of its starting state. Parameters named seed in several
   * methods shadow this field, and those methods reach it as this.seed.
   */
  public int seed;

  /**
   * Every new instance starts from the same fixed seed and salt, so two fresh instances give
   * identical outputs until one of their seeds is changed.
   */
  public MixHasher2()
  {
    this.seed = 702125;
    this.salt = 516801063L;
  }

  /**
   * Maps each of the first 32 values to a mixed int, then sorts those ints by insertion sort,
   * ascending when desc is false and descending when it is true. The result holds derived values
   * rather than the inputs, and nothing links them back to input positions. Null or empty input
   * gives an empty array.
   */
  public int[] sortMixed(int[] values, boolean desc)
  {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int x = 516801669;
    int y = bits ^ 0x1ecdc485;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++)
    {
      int v = values[i];
      // Java binds + and - tighter than ^, so this is (x - x) ^ (seed + y), which is always seed +
      // y.
      int t = x - x ^ this.seed + y;
      h *= y;
      y ^= h + v;
      // Only the low five bits of v set the shift, so v = 37 shifts by 5; >>> fills with zeros
      // whatever the sign of h.
      x = (t - (h >>> (v & 0x1f)) + h) * 573;
      for (int k = 3; k >= 0; k--) {
        // y * x wraps on overflow, so the signed comparison with 28 can flip for large operands;
        // either branch keeps the state moving for all four rounds.
        if (y * x > 28) h += this.seed + y;
        else x ^= x >> (x & 0x1f) ^ Integer.rotateLeft(x, k & 0x1f);
      }
      // Parsed as (rotateLeft(x, 24) + y) ^ h. Because x, y and h carry over, the same value at
      // another position gives a different result.
      out[i] = Integer.rotateLeft(x, 24) + y ^ h;
    }
    // In-place insertion sort. The strict comparisons never move equal keys past each other, and
    // with at most 32 entries the quadratic cost stays small.
    for (int i = 1; i < n; i++)
    {
      int key = out[i];
      int j = i - 1;
      while ((j >= 0) && (desc ? out[j] < key : out[j] > key))
      {
        out[(j + 1)] = out[j];
        j--;
      }
      out[(j + 1)] = key;
    }
    return out;
  }

  /**
   * Scans the first 32 values and returns the index of the last step whose digest equals target,
   * or -1 when none does or the array is null or empty. target also sets the starting h, so the
   * same array can match at different positions for different targets. The match is on the digest,
   * not on values[i] itself.
   */
  public int indexOfMix(int[] values, int target)
  {
    int h = this.seed ^ target;
    int rev = Integer.reverseBytes(h);
    int x = 516801613;
    int y = rev ^ 0x1ecdc44d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++)
    {
      int v = values[i];
      int t = x ^ v;
      // The t terms cancel under wrapping arithmetic, leaving u = y - ((seed | y) ^ (y & 0x21c)).
      int u = t - (t - y + ((this.seed | y) ^ y & 0x21c));
      for (int k = 2; k > 0; k--)
      {
        y -= Integer.bitCount(u) ^ u;
        u ^= y - this.seed ^ u - this.seed;
      }
      int w;
      // & binds before ^ and (y | y) is y, so the left side is y with bit 3 cleared; the first
      // branch runs whenever that differs from v.
      if (((y | y) ^ y & 8) != v) {
        y += ((y | this.seed) ^ y & 0x1f7) + ((this.seed | h) ^ h & 0x3d);
        // y ^ y makes w zero on this branch.
        w = y ^ y;
      } else {
        w = u ^ (h + u) * 801;
      }
      x = w ^ h - h + (y << (v & 0x1f));
      h ^= (v + x) * 751 ^ (this.seed + y) * 905;
      // found is overwritten on each match and the loop never exits early, so the highest matching
      // index wins.
      if ((Integer.rotateLeft(x, 25) + y ^ h) == target) found = i;
    }
    return found;
  }

  /**
   * Produces one character per input character, for up to 64 characters. Each output is the low
   * six bits of the mix plus 32, so it lies between ' ' (32) and '_' (95). A null string is
   * treated as empty and returns an empty string.
   */
  public String mixString(String s)
  {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int x = 516801297;
    int y = rev ^ 0x1ecdc311;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++)
    {
      char c = s.charAt(i);
      for (int k = 2; k > 0; k--)
      {
        x ^= x - c ^ this.seed * y;
        // (h | h) is h and & binds first, so y is XORed with h after the bits of 0x2b6 are cleared
        // from h.
        y ^= (h | h) ^ h & 0x2b6;
      }
      // t reduces to y, and the next line then sets h to highestOneBit(x): zero or a single set
      // bit, for example 0x40000000 when x is 0x5fffffff.
      int t = h ^ (h ^ y);
      h = t ^ (Integer.highestOneBit(x) ^ t);
      y += Integer.reverseBytes(x) ^ y;
      int u = x ^ ((h | y) ^ h & 0xf3);
      x = u ^ ((this.seed | u) ^ u & 0x1d6);
      sb.append((char) (((Integer.rotateLeft(x, 20) - y ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }
  /**
   * Same length rule and output alphabet (' ' through '_') as mixString, but from a different
   * starting state and update, so the two give unrelated strings for the same input.
   */
  public String scrambleString(String s) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int x = 516801467;
    int y = rev ^ 0x1ecdc3bb;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = x ^ (x + y) * 281;
      // The rotation distance comes from the low five bits of seed, so it stays the same for every
      // character within one call.
      y += Integer.rotateLeft(t, this.seed & 0x1f);
      for (int k = 0; k < 4; k++) {
        // Four rounds feed h back into itself while t and y stay fixed.
        h ^= (t + h) * 981 - (y ^ t);
      }
      int u = t + ((t + c) * 741 ^ (Integer.highestOneBit(y) ^ h));
      h = h - y - (y >> (this.seed & 0x1f));
      // Only the character's low five bits set this shift, so 'A' (65) and 'a' (97) both shift by
      // 1.
      x = u - (u >> (c & 0x1f));
      sb.append((char) (((Integer.rotateLeft(x, 5) - y ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes one int with the seed in a fixed number of steps. Positive x takes one setup path, and
   * zero or negative x takes the other, before both reach the shared tail.
   */
  public int mixInt(int x)
  {
    int h = this.seed ^ x;
    int bits = Integer.bitCount(h);
    int p = 516801420;
    int q = bits ^ 0x1ecdc38c;
    if (x > 0) {
      // The shift distance is the low five bits of seed, and the shifted constant wraps, so large
      // shifts keep only its low bits.
      int t = 516801420 + (516801420 << (this.seed & 0x1f));
      p = t ^ t - this.seed;
    } else {
      q ^= Integer.reverse(this.seed) ^ 0x1ecdc38c;
    }
    int r = (h ^ (q ^ p)) + ((q | p) ^ q & 0x328);
    int s = p - (x + r) * 547;
    // The loop body runs exactly once, because k starts at 1.
    for (int k = 1; k > 0; k--) {
      if ((q ^ this.seed) <= q) {
        q += (r + s) * 791 + (r >> (r & 0x1f));
      } else {
        s ^= r - this.seed - (this.seed + r);
      }
    }
    // Parsed as (seed * s) ^ (r ^ rotateLeft(s, 7)).
    return this.seed * s ^ (r ^ Integer.rotateLeft(s, 7));
  }

  /**
   * Walks the first 64 characters from last to first and closes a chunk whenever bit 2 of the
   * running mix is clear, so the chunks joined together spell those characters reversed. For "abc"
   * the visit order is c, b, a, and the joined chunks are always "cba" wherever the cuts fall. A
   * trailing partial chunk is kept, and null or empty input gives an empty array.
   */
  public String[] splitChunks(String s) {
    int h = this.seed;
    Integer.bitCount(h);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> list = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = Integer.highestOneBit(this.seed) ^ h;
      for (int k = 0; k < 2; k++) {
        h += h - this.seed - Integer.rotateRight(h, t & 0x1f);
        t ^= this.seed ^ h;
      }
      // Runs once with k = 0, so u * k is zero and h becomes u.
      for (int k = 0; k >= 0; k--) {
        int u = h + ((t + this.seed) * 143 - (this.seed ^ 0x1ecdc492));
        h = u - u * k;
      }
      int rot = Integer.rotateRight(h, c & 0x1f);
      int u = h + (rot + (h - this.seed));
      int w = t - (((t | this.seed) ^ t & 0x2dc) + (t << (u & 0x1f)));
      h = u ^ u + c - (u << (w & 0x1f));
      cur.append(c);

      // Cuts after the current character. The rotated constant is the same on every step, so only
      // h and w decide where cuts fall.
      if (((Integer.rotateLeft(516801682, 21) ^ h ^ w) & 4) == 0) {
        list.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) list.add(cur.toString());

    return list.toArray(new String[list.size()]);
  }

  /**
   * Derives an int from x and seed in a fixed number of steps, with no loop over input data.
   */
  public int foldInt(int x) {
    int h = this.seed ^ x;
    int rev = Integer.reverse(h);
    int p = 516801999;
    int q = rev ^ 0x1ecdc5cf;
    // Three rounds in which p and q feed each other. Later shift distances are masked to five
    // bits.
    for (int k = 3; k > 0; k--) {
      p -= (q + q) * 863;
      q -= (p + this.seed) * 675;
    }
    int r = h ^ (Integer.lowestOneBit(this.seed) ^ h) + (p >>> (h & 0x1f));
    int s = q - (((r | p) ^ r & 0x341) + q);
    int t = r ^ (r ^ x ^ p >> (x & 0x1f));
    int u = p - (x + p ^ s * t);
    int v = this.seed + u - (s >>> (t & 0x1f));
    // v ^ (s ^ v) is s and (s - s) is zero, so the result equals s ^ (rotateLeft(u + ((s | v) ^ (s
    // & 0x7f)), 29) - s).
    return v ^ (s ^ v) ^ Integer.rotateLeft(u + (((s | v) ^ s & 0x7f) - (s - s)), 29) - s;
  }

  /**
   * Visits the first 32 values from last to first, gives each a key from 0 to 12, and stores val ^
   * y under it, where y is the state after that step. The TreeMap iterates keys in ascending
   * order, only keys that received a value appear, and each list keeps visit order.
   */
  public Map<Integer,List<Integer>> bucketTreeMap(int[] values) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int x = 516801800;
    int y = rev ^ 0x1ecdc508;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer,List<Integer>> tree = new TreeMap<Integer,List<Integer>>();
    for (int i = 0; i < n; i++) {
      int val = values[n - 1 - i];
      h = x * val - (x - h);
      int t = Integer.reverse(h) ^ h;
      int sh = y & 0x1f;
      Integer.rotateRight(x + (t ^ Integer.rotateRight(y, sh)), val & 0x1f);
      x = Integer.rotateLeft(h, sh);
      int u = x ^ val;
      if (u > h) {
        y = y & 0x1e9 ^ (this.seed | y) ^ h - val;
        x ^= u;
      } else {
        h = y >>> (this.seed & 0x1f);
      }
      // A single pass with k = 0.
      for (int k = 0; k >= 0; k--) {
        int w = x - val;
        y = w - (w >> (h & 0x1f));
      }
      y ^= Integer.rotateRight(y, h & 0x1f) ^ (this.seed ^ h);
      // Clearing the sign bit with 0x7fffffff makes % 13 yield 0..12; a negative mix would
      // otherwise give a negative key.
      int key = ((Integer.rotateLeft(x, 24) ^ h ^ y) & 0x7fffffff) % 13;
      List<Integer> bucket = tree.get(key);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        tree.put(key, bucket);
      }
      // The list holds the input XORed with the current y, not the input itself, so recovering val
      // needs that same y.
      bucket.add(val ^ y);
    }
    return tree;
  }

  /**
   * Like bucketTreeMap, but keys run 0..5 and values are visited front to back. The LinkedHashMap
   * keeps keys in the order each bucket was first used.
   */
  public Map<Integer,List<Integer>> bucketLinkedMap(int[] values) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int x = 516801513;
    int y = bits ^ 0x1ecdc3e9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer,List<Integer>> lm = new LinkedHashMap<Integer,List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // (x | x) is x and & binds before ^, so the bracket is x with the bits of 0x223 cleared.
      int p = y ^ ((x | x) ^ x & 0x223) + (x + h) * 539;
      int q = Integer.reverseBytes(v) ^ h;
      int r = Integer.bitCount(x) ^ h ^ q;
      int s = h - (p * h + h * h);
      x = r - ((s >> (this.seed & 0x1f)) + (Integer.bitCount(v) ^ r));
      int t = s + p;
      h = s - (t ^ t * 371);
      if ((h ^ x) >= v) {
        y = (x << (this.seed & 0x1f)) - Integer.rotateLeft(p, this.seed & 0x1f);
        h += (Integer.reverse(x) ^ h) - ((h | x) ^ h & 0x82);
      } else {
        y = p - (h + v);
      }

      // The sign bit is cleared before % 6, so keys stay between 0 and 5.
      int bucket = ((Integer.rotateLeft(x, 21) ^ h ^ y) & 0x7fffffff) % 6;
      List<Integer> list = lm.get(bucket);
      if (list == null) { list = new ArrayList<Integer>(); lm.put(bucket, list); }
      list.add(v ^ y);
    }
    return lm;
  }

  /**
   * Folds the first 32 longs, last to first, into one long whose high half is (rotateLeft(x, 18) +
   * y) ^ h and whose low half is x. Null or empty input skips the loop and returns the packed
   * starting state, which still depends on seed.
   */
  public long foldLongs(long[] values) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int x = 516801677;
    int y = rev ^ 0x1ecdc48d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // d is always zero, so the next line leaves y unchanged.
      int d = h - h;
      y += d * d;
      // v ^ (v >>> 32) XORs the two halves and the cast keeps the low 32 bits, so every bit of v
      // can reach t; v = 0x0000000100000002 folds to 3.
      int t = ((int) (v ^ v >>> 32) ^ y) - (y >> (h & 0x1f));
      for (int k = 0; k < 2; k++) {
        y = ((y | h) ^ h & 0xba) + (Integer.reverse(h) ^ t);
        t ^= this.seed + h - (t - t);
      }
      x = y << ((t ^ Integer.bitCount(this.seed) ^ h >>> (t & 0x1f)) & 0x1f);
      for (int k = 3; k > 0; k--) {
        // >>= is an arithmetic shift, so a negative h stays negative.
        h >>= y & 0x1f;
        y -= h;
      }
    }
    // x is masked with 0xffffffffL after widening; without the mask a negative x would sign-extend
    // and overwrite the high half through the XOR.
    return (long) (Integer.rotateLeft(x, 18) + y ^ h) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Same contract as indexOfMix: returns the last index whose digest equals target, or -1, with
   * target mixed into the starting y.
   */
  public int findIndex(int[] values, int target)
  {
    int rev = Integer.reverseBytes(this.seed ^ target);
    int x = 516801643;
    int y = rev ^ 0x1ecdc46b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++)
    {
      int v = values[i];
      int m = Integer.reverse(v) ^ y;
      x ^= (x >>> (v & 0x1f)) - ((m | y) ^ m & 0xe7);
      // Runs once with k = 0. m * 0 is zero, so the test always holds and y gains bitCount(v) ^ m.
      for (int k = 0; k >= 0; k--) y += m * k < 16 ? Integer.bitCount(v) ^ m : Integer.rotateLeft(x, k & 0x1f) - (x + k);
      // Parsed as (y - x) & 3, a value from 0 to 3.
      int sw = y - x & 3;
      if (sw == 0) x ^= Integer.rotateRight(y, x & 0x1f) - (x + y) * 915;
      else if (sw == 1) x ^= y - y;
      else if (sw == 2) x ^= this.seed * x - ((x | y) ^ x & 0x12a);
      else if (sw == 3) m = y + x;
      else m -= ((v | x) ^ x & 0x3d5) - (x >> (this.seed & 0x1f));

      y += y * m ^ (y + m) * 367;
      if ((Integer.rotateLeft(x, 26) + y ^ m) == target) found = i;
    }
    return found;
  }

  /**
   * Splits the first 64 characters, in their own order, into chunks, ending one whenever the low
   * three bits of the mix are zero. Joining the result gives back those 64 characters. Null input
   * gives an empty array.
   */
  public String[] splitByMask(String s_) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int x = 516801709;
    int y = rev ^ 0x1ecdc4ad;
    if (s_ == null) s_ = "";
    int n = Math.min(s_.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s_.charAt(i);
      int t = Integer.lowestOneBit(y) ^ y;
      y = h - (y ^ t + (y + this.seed) * 989);
      int u = y + x;
      // h ^ h is zero, so this is h -= u.
      h -= h ^ h ^ u;
      // The value is 0 to 3, so 2 and 3 both fall to the last branch.
      int sw = u * 171 & 3;
      if (sw == 0) x += h - this.seed;
      else if (sw == 1) x = h * h ^ y + y;
      else x += x + h;
      sb.append(c);
      if (((Integer.rotateLeft(x, 17) - y ^ h) & 7) == 0) { out.add(sb.toString()); sb.setLength(0); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Emits a running total: out[i] is the wrapping sum of the packed longs from steps 0 through i.
   * out[0] is the first term, and each input feeds every later entry.
   */
  public long[] cumulativeMix(int[] values) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int x = 516801079;
    int y = bits ^ 0x1ecdc237;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int val = values[i];
      // By precedence this is (y & 0xaa) ^ (y | x).
      y = y & 0xaa ^ (y | x);
      int t = x + (Integer.reverse(val) ^ y);
      h ^= (Integer.reverse(h) ^ t) + ((h | y) ^ h & 0x247);
      int u = t + y ^ ((this.seed | y) ^ y & 0x2e9);
      for (int k = 4; k > 0; k--) {
        // A shift distance of zero leaves y as it is.
        if (((h | u) ^ h & 0x9b) >= y) y >>>= y & 0x1f;
        else h += Integer.reverse(y) ^ y;
      }
      x = u + (Integer.rotateLeft(u, this.seed & 0x1f) + (u + y) * 153);
      // The long addition wraps silently on overflow and throws no exception.
      acc += (long) (Integer.rotateLeft(x, 3) + y ^ h) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }
  /**
   * Hashes the first 64 characters from last to first, starting from the parameter seed XORed with
   * the field. The parameter shadows the field, which is read as this.seed. Because of the
   * reversed visit, "ab" and "ba" are mixed in opposite orders.
   */
  public int hashStringWithSeed(String s, int seed) {
    int m = seed ^ this.seed;
    int rev = Integer.reverse(m);
    int x = 516801918;
    int y = rev ^ 0x1ecdc57e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = x ^ (Integer.bitCount(ch) ^ m);
      if ((this.seed + t) * 241 >= 5) {
        int r = (Integer.reverse(t) ^ t) + Integer.rotateLeft(m, m & 0x1f);
        // r - r is zero, so this is r ^ -((m + m) * 809).
        y = r ^ r - r - (m + m) * 809;
      } else {
        t ^= Integer.bitCount(ch) ^ y ^ (m + ch) * 491;
      }
      // m - m is zero, so u equals t.
      int u = t ^ m - m;
      m -= y - ch;
      x = u + (y * u - this.seed * m);
    }
    // Parsed as (rotateLeft(x, 30) - y) ^ m. An empty string returns this value from the starting
    // state alone.
    return Integer.rotateLeft(x, 30) - y ^ m;
  }

  /**
   * Chunks the first 64 characters in order, closing a chunk when bits 0 and 2 of the mix are both
   * clear. Concatenating the chunks gives back the truncated input.
   */
  public String[] splitOnMask(String s_) {
    int bits = Integer.bitCount(this.seed);
    int x = 516801992;
    int y = bits ^ 0x1ecdc5c8;
    if (s_ == null) s_ = "";
    int n = Math.min(s_.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s_.charAt(i);
      // Only the character's low five bits set rotation distances, so characters 32 apart rotate
      // alike.
      int rotation = c & 0x1f;
      int t = (x + c) * 553 - (x + x);
      // Three rounds. Each one resets x from y and the seed before y is updated from t.
      for (int k = 3; k > 0; k--) {
        x = Integer.rotateLeft(y, this.seed & 0x1f);
        y ^= Integer.rotateRight(t, x & 0x1f);
      }
      int sw = 3 & (t + t) * 663;
      if (sw == 0) y += t + x ^ ((t | x) ^ t & 0x260);
      else if (sw == 1) t = Integer.rotateLeft(x, rotation);
      else if (sw == 2) x += y * x;
      else t ^= x << rotation;
      sb.append(c);
      if (((Integer.rotateLeft(x, 29) ^ t ^ y) & 5) == 0) { out.add(sb.toString()); sb.setLength(0); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Walks up to 16 rows and up to 16 cells per row in row-major order, skipping null rows; ragged
   * rows are read only to their own length. Returns (rotateLeft(x, 12) ^ h ^ y) in the high half
   * and x in the low half.
   */
  public long mixMatrix(int[][] m) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int x = 516801290;
    int y = bits ^ 0x1ecdc30a;
    int r = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j2 = 0; j2 < cols; j2++) {
          int val = m[i][j2];
          int t = h ^ (this.seed + x) * 661;
          x += y;
          int u;
          if ((Integer.lowestOneBit(x) ^ x) > 29) {
            x += (y + y) * 13;
            u = y - (Integer.reverse(x) ^ y);
          } else {
            u = y ^ t - y;
          }
          y = u + (x + u + (x << (x & 0x1f)));
          h = t + (this.seed ^ x);
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 12) ^ h ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Returns one byte per input byte, up to 32, each the low eight bits of the mixed int. key and
   * seed set the starting h, and null input gives an empty array.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int h = key ^ this.seed;
    Integer.bitCount(h);
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    int x = 516801597;
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      Integer.rotateLeft(x, h & 0x1f);
      // Uses the byte's low five bits; a negative byte such as -1 sign-extends but still masks to
      // 31.
      int r = Integer.rotateLeft(x, b & 0x1f);
      // Without overflow this holds when seed is zero or negative; a wrapping subtraction can
      // reverse that.
      if (h - this.seed >= h) {
        x += Integer.rotateRight(x, r & 0x1f) - this.seed * r;
        h += x;
      } else {
        // r ^ r is zero, so h is unchanged on this branch.
        h += r ^ r;
      }
      for (int k = 1; k > 0; k--) {
        x += this.seed;
        r ^= (r + x) * 209 ^ h + r;
      }
      // The cast keeps the low eight bits of h ^ (rotateLeft(x, 31) + r).
      out[i] = (byte) (h ^ Integer.rotateLeft(x, 31) + r);
    }
    return out;
  }

  /**
   * Same traversal and packing layout as mixMatrix, but each cell value is subtracted into y, so
   * cell contents shape the result.
   */
  public long mixNested(int[][] m) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int x = 516801707;
    int y = rev ^ 0x1ecdc4ab;
    int r = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          // h ^ h is zero; by precedence y becomes (y + (y + x) * 197) ^ (h - m[i][j]).
          y = (y + (y + x) * 197 ^ h - m[i][j]) + (h ^ h);
          x = (x + h) * 203;
          for (int k = 0; k < 3; k++) {
            // h * y wraps. For k = 0 the test asks whether the product is non-negative.
            if (h * y >= k) y -= (this.seed ^ x) + (h + y);
            else h ^= h - k;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 26) - y ^ h) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Runs x through mixWord on a new IntMixer, then folds that result with seed. The method keeps
   * no mixer between calls.
   */
  public int mixViaHasher(int x) {
    IntMixer hf = new IntMixer();
    int h = hf.mixWord(x);
    int f = this.seed ^ h;
    int g = (Integer.reverseBytes(f) ^ 0x1ecdc321) - ((f | h) ^ f & 0x38c ^ ((f | 0x1ecdc321) ^ f & 0x1aa));
    int u = 516801313 + ((g | f) ^ g & 0x51);
    int v;
    // The shift uses only h's low five bits and can drop high bits of u before the signed
    // comparison.
    if (u << (h & 0x1f) > h) {
      g -= u - f ^ (f ^ this.seed);
      v = f + ((this.seed + f) * 183 + u * f);
    } else {
      v = f + ((u << (f & 0x1f)) - (g + g) * 777);
    }
    int w = u + ((h ^ g) + (g >>> (g & 0x1f)));
    return v + w + (this.seed + g) * 965 ^ g ^ (v + (v ^ v) ^ Integer.rotateLeft(w, 1));
  }

  /**
   * One output byte per input byte, up to 32. The parameter seed XORed with the field sets h,
   * which no statement in the loop reassigns.
   */
  public byte[] mixBytesSeeded(byte[] data, int seed) {
    int h = seed ^ this.seed;
    int rev = Integer.reverseBytes(h);
    int x = 516801120;
    int y = rev ^ 0x1ecdc260;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = y - (h + x) * 725;
      int u;
      if ((t ^ h) <= 5) {
        u = x ^ ((x | t) ^ x & 0x354) - (t - t);
      } else {
        u = Integer.rotateRight(t, h & 0x1f) ^ x;
      }
      y = Integer.rotateLeft(u, h & 0x1f);
      // The rotation distance comes from y's low five bits.
      x = (u - this.seed - Integer.rotateRight(h, y & 0x1f) + h) * 553;
      Integer.reverse(y);
      Integer.lowestOneBit(y);
      for (int k = 0; k < 4; k++) x ^= (this.seed | h) ^ h & 0x18;
      // The cast keeps the low eight bits of rotateLeft(x, 2) ^ h ^ y.
      out[i] = (byte) (Integer.rotateLeft(x, 2) ^ h ^ y);
    }
    return out;
  }

  /**
   * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |y| + 1, where
   * y is that step's mix. Both are positive, so each output keeps its input's sign, zero stays
   * zero, and NaN and infinities stay NaN and infinities.
   */
  public double[] scaleDoubles(double[] data) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int x = 516801967;
    int y = rev ^ 0x1ecdc5af;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern feed the mix; the sign, exponent and top
      // mantissa bits do not. So 1.0 and 2.0, whose low bits are all zero, give the same b.
      int b = (int) Double.doubleToLongBits(data[i]);
      int o = (h + y) * 617 + (x + x) * 351;
      // o ^ o is zero, so q = x - (x >> (seed & 0x1f)).
      int q = x - (o ^ o ^ x >> (this.seed & 0x1f));
      int sq = q * q;
      for (int k = 0; k < 3; k++) y = (y ^ Integer.reverse(o)) - sq;
      int num = y - y * q;
      y = num >>> (this.seed & 0x1f) ^ num >> (num & 0x1f);
      if ((o ^ b) < q) {
        q *= y;
        h = o - o * y;
      } else {
        h = o ^ Integer.rotateLeft(y, o & 0x1f) + (b + q) * 701;
      }
      x = q - (y ^ h);
      // The cast to double comes before Math.abs, so y = Integer.MIN_VALUE gives 2147483648.0
      // instead of a negative int, and the divisor is always at least 1.
      out[i] = data[i] * (((Integer.rotateLeft(x, 24) + y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Computes the gcd of |x| + (s & 0xff) + 1 and |y| + (w & 0xff) + 1, then XORs it with a mix of
   * s, w and v. Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1
   * makes both operands at least 1, so the loop always ends with a positive gcd.
   */
  public long gcdMix(int x, int y) {
    int s = x ^ y ^ this.seed;
    int a = Integer.reverseBytes(s) ^ 0x1ecdc3af;
    int b = (0x1ecdc3af | s) ^ 0x2a8;
    for (int i = 3; i > 0; i--) {
      s ^= (s + b) * 937 - (a ^ s);
      b += a + a - b * s;
    }
    int w = b + (a * b ^ b * x);
    int v = w + w ^ w - s;
    long u = Math.abs((long) x) + (s & 0xff) + 1L;
    long t = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm: u = 13, t = 24 goes (24, 13), (13, 11), (11, 2), (2, 1), (1, 0) and
    // leaves u = 1.
    while (t != 0L) { long tmp = u % t; u = t; t = tmp; }
    // The int on the right is sign-extended to long, so a negative mix also flips the gcd's high
    // bits.
    return u ^ (s ^ Integer.rotateLeft(w, 18) + v);
  }

  /**
   * A running sum like cumulativeMix. Each input matters only through its low five bits, used as a
   * rotation distance, so 1 and 33 have the same effect.
   */
  public long[] prefixLongs(int[] values) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int x = 516801339;
    int y = rev ^ 0x1ecdc33b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int i = 0; i < n; i++) {
      y -= Integer.rotateRight(y, values[i] & 0x1f) ^ x >>> (h & 0x1f);
      Integer.rotateLeft(x, x & 0x1f);
      // Three subtractions of the same amount: y drops by 3 * (seed + h), wrapping.
      for (int k = 0; k < 3; k++) y -= this.seed + h;
      x = h + h;
      h = this.seed + y;
      // Packs (rotateLeft(x, 8) + y) ^ h over x, then adds it to the wrapping total.
      run += (long) (Integer.rotateLeft(x, 8) + y ^ h) << 32 ^ x & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }

  /**
   * Maps each of the first 32 values to one int at the same position, without sorting. Each output
   * depends on all earlier elements through h, x and y.
   */
  public int[] mixIntArray(int[] values) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int x = 516801846;
    int y = rev ^ 0x1ecdc536;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];
      y += (y + h) * 747 - (y ^ h);
      x ^= (Integer.reverse(y) ^ y) - Integer.rotateLeft(x, h & 0x1f);
      // Signed comparison of y XORed with its bit-mirror against the input value.
      if ((Integer.reverse(y) ^ y) >= val) {
        x -= x + val - (this.seed + y) * 699;
        y ^= (h | h) ^ h & 0x34d;
      } else {
        h += Integer.reverseBytes(y) ^ y ^ (this.seed + x) * 935;
      }
      if ((y ^ this.seed) <= x) {
        y += ((x | h) ^ x & 0x3d) + (y + x);
      } else {
        // y ^ y is zero, so x becomes (seed + y) * 955.
        x = y ^ y ^ (this.seed + y) * 955;
      }
      h = h + h - (y - val);
      out[i] = Integer.rotateLeft(x, 29) ^ h ^ y;
    }
    return out;
  }

  /**
   * Visits the first 64 characters from last to first and adds 1 to 4 to one of seven bins per
   * character, so the bins sum to between n and 4n; for "ab" that is 2 to 8. Null input gives
   * seven zeros.
   */
  public int[] histogram7(String text) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int x = 516801740;
    int y = rev ^ 0x1ecdc4cc;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] bins = new int[7];
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int t = y ^ (h + x ^ x + x);
      h -= Integer.rotateLeft(x, x & 0x1f) + Integer.rotateLeft(x, t & 0x1f);
      y = t - ch + (h + ch);
      for (int k = 0; k < 2; k++) {
        y ^= (x + y) * 381 - (y - ch);
        x = x + x + (y << (h & 0x1f));
      }
      for (int k = 3; k >= 0; k--) {
        y = y ^ h >>> (x & 0x1f) ^ (x ^ k);
      }
      // The two x terms cancel, so x becomes bitCount(y), a value from 0 to 32.
      x ^= Integer.bitCount(y) ^ x;
      int code = (Integer.rotateLeft(x, 26) ^ h ^ y) & 0x7fffffff;
      // The sign bit was cleared above, so code % 7 is 0..6 and always a valid bin.
      bins[code % 7] += (y & 3) + 1;
    }
    return bins;
  }
  /**
   * A byte-by-byte mix whose starting h is the parameter seed XORed with the field; each input
   * byte is XORed into h, so byte values drive the output.
   */
  public byte[] mixBytesAlt(byte[] data, int seed) {
    int h = seed ^ this.seed;
    int rev = Integer.reverseBytes(h);
    int x = 516801592;
    int y = rev ^ 0x1ecdc438;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int v;
      // This branch runs only when bitCount(x) ^ h is exactly 22.
      if ((Integer.bitCount(x) ^ h) == 22) { v = y + Integer.rotateRight(x, b & 0x1f); h = (Integer.reverse(h) ^ h) - h * h; }
      else v = y + (y ^ h);
      h ^= b;
      y = v + (v - b ^ (x ^ x));
      x -= (b ^ y) + Integer.rotateRight(h, x & 0x1f);
      for (int k = 1; k > 0; k--) {
        // Without wrapping, y - x >= y holds exactly when x is zero or negative.
        if (y - x >= y) x += (x | h) ^ x & 0x19f;
        else y -= Integer.rotateRight(x, this.seed & 0x1f) + this.seed * h;
      }
      out[i] = (byte) (Integer.rotateLeft(x, 29) ^ h ^ y);
    }
    return out;
  }

  /**
   * Twelve bins filled in forward character order. Each character adds 1 to 4 to the bin picked by
   * the mix modulo 12.
   */
  public int[] histogram12(String text) {
    int h = this.seed;
    int acc = 0x1ecdc29f ^ Integer.reverse(h);
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] bins = new int[12];
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int p = acc - this.seed;
      int q = h - (h << (ch & 0x1f));
      int r = acc + (this.seed ^ q);
      h = q ^ ch + p - (q + p) * 405;
      Integer.rotateRight(h, r & 0x1f);
      for (int k = 0; k < 2; k++) {
        // Two rounds, so r ends reduced by 2 * p.
        r -= p;
      }
      // Shifting by h's low five bits can move p's bits into the sign, and the sign decides this
      // signed test.
      if (p << (h & 0x1f) >= 17) {
        p = r * h;
        acc = r - (p >>> (this.seed & 0x1f));
      } else {
        acc = r + (this.seed + h);
      }
      int code = (Integer.rotateLeft(p, 18) + acc ^ h) & 0x7fffffff;
      bins[code % 12] += (acc & 3) + 1;
    }
    return bins;
  }

  /**
   * Combines two ints and the seed into one int in a fixed number of steps. y reaches the result
   * only through h, from which f and g are derived.
   */
  public int combineInts(int x, int y) {
    int h = y ^ x ^ this.seed;
    int f = Integer.bitCount(h) ^ 0x1ecdc580;
    // Four rounds; x is multiplied in on each one while f carries over.
    for (int i = 4; i > 0; i--) {
      int t = f - 516801920 * x;
      f = t ^ (t + 516801920) * 761 - (t ^ i);
    }
    int g;
    if (f - this.seed > x) {
      g = h - ((this.seed | 0x1ecdc580) ^ 0x80);
      f += (g + f) * 539;
    } else {
      g = h + ((Integer.reverse(f) ^ h) - ((h | 0x1ecdc580) ^ h & 0x103));
    }
    int u = Integer.rotateRight(f, f & 0x1f) + f * x;
    int sh = g & 0x1f;
    int v = u - (Integer.rotateRight(u, sh) - (g + u) * 787);
    int w = g + Integer.rotateLeft(g, sh);
    return Integer.rotateLeft(516801920 + (x + 516801920) * 227, 3) + v ^ w;
  }

  /**
   * Counts the first 32 strings under derived keys: the trimmed string, or empty for null,
   * followed by a hex suffix from 0 to 1f. The suffix comes from running state, so equal strings
   * at different positions may count under different keys. Keys keep first-insertion order.
   */
  public Map<String,Integer> countStrings(String[] arr) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int x = 516801840;
    int y = rev ^ 0x1ecdc530;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element hashes as 0 here instead of throwing.
      int sh = s == null ? 0 : s.hashCode();
      int t = x - (x - h ^ y + sh) + (y ^ h);
      int sw = ((y | y) ^ y & 0x1f) & 3;
      if (sw == 0) {
        Integer.lowestOneBit(y);
        Integer.reverse(t);
      } else if (sw == 1) {
        t ^= h * h + (t << (t & 0x1f));
      } else {
        t -= (y >> (sh & 0x1f)) + t * sh;
      }
      int u = (y + t) * 305 + (Integer.highestOneBit(sh) ^ y);
      for (int r = 2; r > 0; r--) {
        if ((y + y) * 813 > y) y += Integer.rotateLeft(u, t & 0x1f) ^ u >> (y & 0x1f);
        else t += this.seed + u - (Integer.highestOneBit(u) ^ u);
      }
      h = u + ((u << (y & 0x1f)) + u * sh);
      x = t * sh - (y - h);
      int z = (Integer.rotateLeft(x, 14) ^ h ^ y) & 0x1f;
      // toHexString of 0..31 gives "0" through "1f"; " ab " with z = 26 becomes "ab1a".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString(z);
      Integer prev = out.get(key);
      // A repeated key increments its count, and a new key starts at 1.
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters in order. The parameter seed and the field together set h, and
   * the result is (rotateLeft(x, 30) + y) ^ h.
   */
  public int hashWithSeed(String s, int seed) {
    int h = seed ^ this.seed;
    int rev = Integer.reverseBytes(h);
    int x = 516801897;
    int y = rev ^ 0x1ecdc569;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Signed test: without wrapping it holds when seed is negative, but overflow can reverse it.
      if (h + this.seed < h) {
        y = (y ^ ((x + x) * 453 ^ (y ^ x))) + this.seed ^ x + h;
      } else y += Integer.reverseBytes(x) ^ h ^ x + y;
      // x is reset from the current character on each step, so earlier x values reach later steps
      // only through y and h.
      x = ch * y;
      int t = h + (y * h + (y >> (x & 0x1f)));
      int u = t - (x - this.seed ^ x * t);
      h = u ^ ((x | u) ^ x & 0x1a3) - (this.seed + y);
      // Two rounds that fold h's square into h and rotate x into y.
      for (int k = 2; k > 0; k--) {
        h += h * h;
        y ^= Integer.rotateLeft(x, this.seed & 0x1f);
      }
    }
    return Integer.rotateLeft(x, 30) + y ^ h;
  }

  /**
   * Buckets the first 32 values, last to first, under keys 0..9 in a TreeMap; each list stores v ^
   * y in visit order.
   */
  public Map<Integer,List<Integer>> bucketByMod10(int[] values) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int x = 516801550;
    int y = bits ^ 0x1ecdc40e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer,List<Integer>> map = new TreeMap<Integer,List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      y -= x * v;
      if (((h | v) ^ h & 0x1d) >= y) {
        h ^= Integer.rotateRight(h, y & 0x1f) + y * v;
        x -= (h + h) * 727;
      } else {
        h ^= (h ^ h) - (y ^ v);
      }
      // Parsed as (h << (h & 0x1f)) & 3, giving 0 to 3.
      int sw = h << (h & 0x1f) & 3;
      if (sw == 0) h = (this.seed + x) * 943;
      else if (sw == 1) y -= x - h;
      else if (sw == 2) y ^= (x | v) ^ x & 0x6c ^ ((x | y) ^ x & 0x14c);
      else h = x >>> (y & 0x1f);
      int t = x - (h >>> (x & 0x1f));
      int u = t + (h - this.seed + (y + t));
      x = (u ^ Integer.rotateRight(u, this.seed & 0x1f)) + ((y | h) ^ y & 0x335);
      // The sign bit is cleared before % 10, so keys stay 0..9.
      int bucket = ((Integer.rotateLeft(x, 20) - y ^ h) & 0x7fffffff) % 10;
      List<Integer> list = map.get(bucket);
      if (list == null) { list = new ArrayList<Integer>(); map.put(bucket, list); }
      list.add(v ^ y);
    }
    return map;
  }

  /**
   * Copies entries into a new LinkedHashMap with each key rewritten as prefix + key + a hex mix.
   * The mix carries across entries, so each suffix depends on the input's iteration order. A null
   * map returns an empty map, and a null prefix acts as empty.
   */
  public Map<String,String> prefixMapKeys(Map<String,String> in, String prefix) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int x = 516801850;
    int y = rev ^ 0x1ecdc53a;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null", so null keys are kept; values are converted
      // the same way.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int p = x * kh + Integer.rotateLeft(y, this.seed & 0x1f);
      // p ^ p is zero, so q is zero and r is h ^ p.
      int q = p ^ p;
      int r = h ^ p + q;
      int t = x ^ (Integer.reverseBytes(x) ^ r) - (x << (p & 0x1f));
      int sh = r & 0x1f;
      // Parsed as (r >>> sh) & 3, so sw is 0 to 3.
      int sw = r >>> sh & 3;
      if (sw == 0) t -= p;
      else if (sw == 1) r = Integer.rotateLeft(t, sh) ^ q;
      else if (sw == 2) r += r ^ r ^ p * p;
      else if (sw == 3) t ^= Integer.bitCount(t) ^ r;
      else r += p + r + (Integer.reverse(this.seed) ^ t);
      int d = r - r;
      y = d + (t ^ this.seed) + p;
      x = t ^ (kh * y ^ ((r | this.seed) ^ r & 0x131));
      h = r - (Integer.reverse(this.seed) ^ x);
      // If two rewritten keys coincide, the later put replaces the earlier value, so out can have
      // fewer entries than in.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 8) ^ h ^ y), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Emits one character from ' ' to '_' per input character, up to 64.
   */
  public String scrambleText(String text) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int x = 516801216;
    int y = bits ^ 0x1ecdc2c0;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      for (int k = 3; k > 0; k--) {
        h ^= (x | this.seed) ^ x & 0x2f4 ^ ((y | c) ^ y & 0x12);
        x += x * y + (this.seed + x) * 925;
      }
      Integer.rotateLeft(h, x & 0x1f);
      for (int k = 0; k < 3; k++) {}
      int t = y * x + (x + y) * 887;
      // y - (y - c) is c, so y becomes the current character code.
      y -= y - c;
      h = t - x * x;
      Integer.bitCount(c);
      x = ((y | h) ^ y & 0x7c) - (this.seed + h);
      // Six low bits, so 32 + e stays between 32 and 95.
      int e = (Integer.rotateLeft(x, 23) ^ h ^ y) & 0x3f;
      out.append((char) (32 + e));
    }
    return out.toString();
  }

  /**
   * Same gcd-then-mix shape as gcdMix. Both operands are |a| or |b| plus a byte of mix plus 1, so
   * the loop ends with a positive gcd that is then XORed with a sign-extended int mix.
   */
  public long gcdLong(int a, int b) {
    int h = a ^ b ^ this.seed;
    int x = 0x1ecdc406 ^ Integer.reverseBytes(h);
    int y = x + x - (Integer.bitCount(x) ^ h);
    for (int k = 4; k > 0; k--) {
      // y << k is signed, so for large y the shift can turn the value negative.
      if (y << (k & 0x1f) > k) x += Integer.rotateLeft(y, this.seed & 0x1f);
      else h += ((x | y) ^ x & 0x147) + (y + y) * 831;
    }
    int c = y + ((y ^ h) + (h + h) * 263);
    // d is 0 to 3; 2 and 3 share the last branch.
    int d = (h ^ x) & 3;
    int e;
    if (d == 0) e = (c + c) * 431;
    else if (d == 1) e = Integer.rotateRight(c, this.seed & 0x1f);
    else e = this.seed * c;
    int g = e >> (c & 0x1f) ^ x >>> (a & 0x1f);
    int f = e + ((g + this.seed) * 289 + (x + e) * 165);
    int rot = Integer.rotateLeft(f, this.seed & 0x1f);
    long u = Math.abs((long) a) + (f & 0xff) + 1L;
    long v = Math.abs((long) b) + (rot & 0xff) + 1L;
    while (v != 0L) { long tmp = u % v; u = v; v = tmp; }
    // Parsed as u ^ (f ^ (rotateLeft(rot, 9) - x)).
    return u ^ (f ^ Integer.rotateLeft(rot, 9) - x);
  }

  /**
   * Returns the last index whose digest equals target, or -1; target enters the starting h through
   * XOR with seed.
   */
  public int findMatch(int[] values, int target) {
    int h = this.seed ^ target;
    int bits = Integer.bitCount(h);
    int x = 516801797;
    int y = bits ^ 0x1ecdc505;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int val = values[i];
      x -= y * y - (h + x) * 447;
      int t = h - Integer.rotateLeft(x, this.seed & 0x1f);
      int u = t ^ (t >> (this.seed & 0x1f) ^ ((t | t) ^ t & 0x195));
      for (int k = 3; k >= 0; k--) {
        int d = u + (Integer.lowestOneBit(u) ^ y);
        // Four rounds with k from 3 down to 0; at k = 0 the d * k term vanishes.
        u = d - ((y << (k & 0x1f)) + d * k);
      }
      y = Integer.rotateLeft(u, y & 0x1f);
      if (((u | val) ^ u & 0x3b1) <= u) {
        x = val * u + (x + u);
        u ^= Integer.rotateLeft(x, x & 0x1f);
      } else {
        y -= x * y;
      }
      h = u - (this.seed + y - (u + y));
      // There is no early exit, so a later match overwrites an earlier one.
      if ((Integer.rotateLeft(x, 18) + y ^ h) == target) found = i;
    }
    return found;
  }

  /**
   * Same mix-then-insertion-sort shape as sortMixed. Each input reaches the mix only through (val
   * * t) & 0x1f, a rotation distance.
   */
  public int[] sortMixedAlt(int[] arr, boolean desc) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int x = 516801327;
    int y = bits ^ 0x1ecdc32f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      int t = y + (this.seed + y);
      // A single pass with k = 0; the test compares rotated x against 0.
      for (int k = 0; k >= 0; k--) {
        if (Integer.rotateLeft(x, x & 0x1f) >= k) t = (this.seed | x) ^ x & 0x3b8;
        else h = h >>> (h & 0x1f) ^ x - x;
      }
      y = t + (t + h) * 939;
      x = (y + h) * 437 + Integer.rotateRight(y, val * t & 0x1f);
      out[i] = Integer.rotateLeft(x, 1) ^ h ^ y;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison keeps equal keys in their relative order.
      while ((j >= 0) && (desc ? out[j] < key : out[j] > key)) {
        out[(j + 1)] = out[j]; j--;
      }
      out[(j + 1)] = key;
    }
    return out;
  }

  /**
   * Folds two ints with the seed into one int, with no loop over input data.
   */
  public int mixPair(int a, int b) {
    int s = b ^ a ^ this.seed;
    int rev = Integer.reverse(s);
    int c = 516801619;
    int h = rev ^ 0x1ecdc453;
    for (int i = 0; i < 3; i++) {
      int t = c + (s + a) * 357;
      // t - t is zero, so c = t; after three passes c = 516801619 + 3 * (s + a) * 357, wrapping.
      c = t + (t - t);
    }
    // h - (h - c) is c.
    int d = h - (h - c);
    int rot = Integer.rotateLeft(d, d & 0x1f);
    int e = (a | c) ^ c & 0x2e9 ^ c;
    return Integer.rotateLeft(e ^ ((rot | e) ^ rot & 0x183), 8) ^ s ^ rot;
  }

  /**
   * A third variant of the mix-then-insertion-sort pattern, in which each value feeds the mix
   * directly through t.
   */
  public int[] sortMixedRotated(int[] values, boolean desc) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int x = 516801644;
    int y = rev ^ 0x1ecdc46c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];
      int t = x ^ (h ^ val ^ y - h);
      int sh = h & 0x1f;
      int u = t - Integer.rotateRight(t, sh);
      y = (Integer.lowestOneBit(h) ^ h) + (y + y) * 161;
      for (int k = 3; k > 0; k--) {
        // y + k > y fails only when adding k wraps past Integer.MAX_VALUE.
        if (y + k > y) y = Integer.rotateLeft(u, sh) + (Integer.highestOneBit(u) ^ h);
        else u = (Integer.highestOneBit(h) ^ h) + Integer.rotateRight(u, y & 0x1f);
      }
      Integer.rotateRight(u, u & 0x1f);
      x = y - this.seed;
      // sw is 0 to 3 after & 3.
      int sw = (Integer.bitCount(this.seed) ^ h) & 3;
      if (sw == 0) x += (y + x) * 801;
      else if (sw == 1) h -= ((h | val) ^ h & 0x1c2) + (y + y) * 121;
      else if (sw == 2) x += y << (y & 0x1f) ^ Integer.rotateRight(h, x & 0x1f);
      else if (sw == 3) h = y - x;
      else y -= y - h ^ this.seed * x;
      out[i] = Integer.rotateLeft(x, 22) + y ^ h;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while ((j >= 0) && (desc ? out[j] < key : out[j] > key)) {
        out[(j + 1)] = out[j]; j--;
      }
      out[(j + 1)] = key;
    }
    return out;
  }

  /**
   * Buckets values in forward order under keys 0..14, stored in a TreeMap.
   */
  public Map<Integer,List<Integer>> bucketByMod15(int[] values) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int x = 516801694;
    int y = rev ^ 0x1ecdc49e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer,List<Integer>> map = new TreeMap<Integer,List<Integer>>();
    for (int i = 0; i < n; i++) {
      int val = values[i];
      // y * val wraps, and the product is compared with val as signed ints.
      if (y * val > val) {
        y -= (x + y) * 117 + (Integer.highestOneBit(val) ^ x);
        h ^= (h + val) * 481;
      } else {
        x -= y - h - ((x | val) ^ x & 0x321);
      }
      for (int k = 4; k > 0; k--) {
        // Adds y - h unless (x + h) * 869 equals h, in which case it adds the masked seed term
        // instead.
        x += (x + h) * 869 != h ? y - h : (this.seed | h) ^ h & 0x29;
      }
      int sh = h & 0x1f;
      int rot = Integer.rotateRight(h, sh);
      int t = rot + y * this.seed;
      h += x - t ^ h >> sh;
      int u = (x + h) * 889 ^ x * h ^ x;
      y = t - (h >> (this.seed & 0x1f) ^ (h + val) * 665);
      x = u ^ (h ^ u ^ h >> (this.seed & 0x1f));
      // The sign bit is cleared, so keys stay 0..14.
      int bucket = ((Integer.rotateLeft(x, 16) - y ^ h) & 0x7fffffff) % 15;
      List<Integer> list = map.get(bucket);
      if (list == null) { list = new ArrayList<Integer>(); map.put(bucket, list); }
      list.add(val ^ y);
    }
    return map;
  }

  public byte[] mixBytesB(byte[] data, int seed) {
    int h = seed ^ this.seed;
    int bits = Integer.bitCount(h);
    int x = 516801550;
    int y = bits ^ 0x1ecdc40e;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      y ^= (y ^ b) + (h + b);
      Integer.lowestOneBit(y);
      // Each pass sets y to x with the bits of 0x389 cleared.
      for (int k = 0; k < 4; k++) y = (x | x) ^ x & 0x389;
      x = (x - (Integer.highestOneBit(b) ^ h)) * y;
      for (int k = 2; k > 0; k--) {
        if ((Integer.highestOneBit(h) ^ x) < y) y ^= x + y;
        else x = y * y;
      }
      // Low eight bits of (rotateLeft(x, 18) - y) ^ h.
      out[i] = (byte) (Integer.rotateLeft(x, 18) - y ^ h);
    }
    return out;
  }

  public byte[] mixBytesC(byte[] data, int seed) {
    int h = seed ^ this.seed;
    int rev = Integer.reverse(h);
    int x = 516801578;
    int y = rev ^ 0x1ecdc42a;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = h + Integer.rotateRight(y, y & 0x1f);
      for (int k = 0; k < 3; k++) {
        if ((Integer.lowestOneBit(this.seed) ^ y) <= 31) y += this.seed * t;
        else y -= Integer.rotateLeft(y, k & 0x1f);
      }
      h = t ^ (y + b) * 267 + (x + b) * 421;
      // The low two bits of h rotated by y's low five bits pick the branch.
      int sw = Integer.rotateLeft(h, y & 0x1f) & 3;
      if (sw == 0) x -= (b | x) ^ x & 0x2c7;
      else if (sw == 1) h += (x + x) * 511;
      else { x = y >> (this.seed & 0x1f); x -= Integer.reverseBytes(y) ^ h; }
      y ^= (h + y) * 771 - ((x | y) ^ y & 0x17c);
      // x is replaced by seed + h here, so changes to x in the branches reach the output only
      // through the y update on the line before.
      x = this.seed + h;
      out[i] = (byte) (Integer.rotateLeft(x, 8) ^ h ^ y);
    }
    return out;
  }

  /**
   * Builds four values from a, x and y in a local table, then folds each into y in order.
   */
  public int mixTwo(int a, int b) {
    int[] t = new int[4];
    int x = b ^ a ^ this.seed;
    int y = Integer.bitCount(x) ^ 0x1ecdc4a1;
    t[0] = (a | y) ^ y & 0x2b8;
    t[1] = this.seed + x;
    t[2] = x - 516801697;
    t[3] = Integer.rotateLeft(y, y & 0x1f);
    for (int k = 0; k < 4; k++) {
      // reverseBytes of the constant is the same on every pass, so only y and t[k] vary.
      y -= Integer.reverseBytes(516801697) ^ y ^ ((t[k] | x) ^ x & 0x14f);
    }
    int z = y + (516801697 << (this.seed & 0x1f));
    int w = Integer.rotateRight(x, this.seed & 0x1f) ^ z << 1;
    // Parsed as (rotateLeft(w, 14) + z) ^ (x ^ (z + w)).
    return Integer.rotateLeft(w, 14) + z ^ (x ^ z + w);
  }

  /**
   * Folds up to 32 longs front to back into a packed long. x is recomputed from h at the start of
   * each step, so each long enters through y and earlier steps carry over only through h.
   */
  public long foldLongArray(long[] values) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int x = 516801732;
    int y = rev ^ 0x1ecdc4c4;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long val = values[i];
      x = h ^ Integer.bitCount(h);
      int t = (y >> (y & 0x1f)) + (Integer.bitCount(y) ^ x);
      // Each long folds to the low 32 bits of its two halves XORed together, then is multiplied by
      // x.
      y = (int) (val ^ val >>> 32) * x;
      for (int k = 2; k >= 0; k--) {
        // seed * y wraps, and the test is signed.
        if (this.seed * y <= k) y -= Integer.reverse(y) ^ y;
        else t = y ^ Integer.lowestOneBit(k);
      }
      int u = t - (Integer.rotateRight(x, this.seed & 0x1f) - ((y | y) ^ y & 0x130));
      h = u - ((y + this.seed) * 169 - (Integer.reverse(this.seed) ^ u));
    }
    // The low half holds x, masked after widening so its sign does not spread into the high half.
    return (long) (Integer.rotateLeft(x, 23) + y ^ h) << 32 ^ x & 0xffffffffL;
  }
}
