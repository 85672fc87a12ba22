/*
 * Derives hash-like values, reordered or bucketed data, split strings and search indexes from its
 * inputs and the public seed, using integer rotations, xors, shifts and wrapping multiplications.
 * Each public method starts its own local state, mix and acc values from seed and fixed constants
 * and never writes a field, so calls do not affect one another and a result depends only on the
 * arguments and the seed at call time. Null inputs are treated as empty. Arrays are capped at 32
 * elements, strings at 64 characters and matrices at 16 by 16. chainMix also runs its input
 * through IntMixer before mixing.
 */
package app.hash26;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer7 {
  /**
   * Public and mutable, and read fresh by every method, so assigning a new seed changes every
   * later output of this instance.
   */
  public int seed = 801179;

  public final long baseKey = 57925170L;
  /**
   * Builds a new map whose keys are prefix, then the old key, then a hex digest that depends on
   * every key seen so far; values are copied through String.valueOf, so a null value becomes the
   * string "null". Insertion order follows the input map's iteration order. If two built keys are
   * equal, the later put replaces the earlier value. A null map gives an empty map and a null
   * prefix counts as empty.
   */
  public Map<String,String> prefixMapKeys(Map<String,String> map, String prefix){
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 57925565;
    int acc = bits ^ 0x373dfbd;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : map.entrySet()){
      // String.valueOf turns a null key into "null" instead of throwing, and the key's hashCode
      // then feeds the mixing.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = acc + (Integer.highestOneBit(state) ^ acc);
      int u = mix + mix - t * t;
      acc = Integer.rotateRight(t, t & 0x1f);
      mix = acc + h;
      // Masking with 3 keeps sel in 0..3, so one of the four numbered updates runs for each entry.
      int sel = (mix + u) * 991 & 3;
      if (sel == 0){
        acc += u * acc;
      } else if (sel == 1){
        Integer.rotateLeft(acc, u & 0x1f);
      } else if (sel == 2){
        acc += mix >> (h & 0x1f);
      } else if (sel == 3){
        acc -= Integer.rotateRight(mix, acc & 0x1f);
      } else {
        mix = (u | u) ^ u & 0x1b7;
      }
      // state carries over to the next entry, so a suffix depends on the order of the entries as
      // well as on their keys, and the same pairs given in another order get different keys.
      state = Integer.rotateLeft(acc, h & 0x1f);
      // toHexString prints the int as unsigned hex without leading zeros, so the suffix is one to
      // eight characters long.
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 8) ^ state ^ acc);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }



  /**
   * Returns running totals of 64-bit values derived from the mixer, not of the input numbers; each
   * input only steers how far mix is rotated. Each slot is the previous slot plus the current
   * term, and long overflow wraps.
   */
  public long[] prefixSums(int[] a){
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 57925762;
    int acc = bits ^ 0x373e082;
    // Reads at most 32 elements, and a null array gives an empty result.
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i=0;i<n;i++){
      int v = a[i];
      int shifted = state >>> (seed & 0x1f);
      int t = Integer.bitCount(acc) ^ state ^ shifted;
      for (int k=2;k>0;k--){
        // mix - mix is zero, so this tests whether state is nonzero: if it is, t is rebuilt,
        // otherwise state is shifted and subtracted.
        if (mix - mix != state){
          t = (state | mix) ^ state & 8;
        } else {
          state -= state << (k & 0x1f);
        }
      }
      mix += Integer.rotateRight(mix, v & 0x1f) - Integer.rotateLeft(state, mix & 0x1f);
      acc = t ^ ((t | t) ^ t & 0x324 ^ t - mix);
      // Shifts bind tighter than ^ and & binds tighter than ^, so the term has the rotated mix ^
      // state ^ acc in its high 32 bits, xored with mix read as an unsigned low word; the mask
      // stops mix's sign from filling the high half.
      sum += (long) (Integer.rotateLeft(mix, 12) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }


  /**
   * Returns the index of the last position whose derived value equals target, because a later
   * match overwrites idx. The result is -1 when nothing matches or the array is null or empty.
   */
  public int findMatchIndex(int[] a, int target){
    int key = seed ^ target;
    int rev = Integer.reverse(key);
    int mix = 57926138;
    int acc = rev ^ 0x373e1fa;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i=0;i<n;i++){
      int v = a[i];
      // (key | key) equals key and & binds before ^, so this xors mix with key with the bits of
      // 0x11c cleared.
      mix ^= (key | key) ^ key & 0x11c;
      Integer.lowestOneBit(mix);
      for (int j=0;j<2;j++){
        acc ^= seed + acc;
      }
      acc -= Integer.rotateRight(acc, mix & 0x1f);
      key += key ^ acc;
      // Adding and subtracting bind before ^, so the test value is (rotateLeft(mix,14) - acc) ^
      // key.
      if ((Integer.rotateLeft(mix, 14) - acc ^ key) == target) idx = i;
    }
    return idx;
  }

  /**
   * First turns each input value into a derived int, then sorts those derived ints with insertion
   * sort, ascending unless descending is set. The output holds the derived values, not the inputs,
   * and has the input's length capped at 32.
   */
  public int[] insertSortInts(int[] a, boolean descending){
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 57925530;
    int acc = bits ^ 0x373df9a;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = a[i];
      int shift = mix & 0x1f;
      int t = acc + (Integer.rotateRight(state, shift) ^ mix << (acc & 0x1f));
      int folded = Integer.bitCount(mix) ^ mix;
      // This is the only place the input value enters the mixer; it is weighted by 839 in the
      // update of acc.
      int u = v + mix;
      acc = (t + (folded - u * 839) ^ seed + state) - (u ^ mix >> shift);
      mix -= Integer.rotateRight(state, state & 0x1f) ^ state >>> shift;
      if (seed + mix >= 21){
        int w = state + (acc * mix - (acc ^ acc));
        state = w + (Integer.reverseBytes(w) ^ acc);
      } else {
        acc -= state ^ mix;
      }
      out[i] = Integer.rotateLeft(mix, 12) + acc ^ state;
    }
    // Each key moves left past every element larger than it, or smaller when descending. Example
    // ascending [3,1,2]: key 1 shifts 3 right to give [1,3,2], then key 2 shifts 3 to give
    // [1,2,3].
    for (int i=1;i<n;i++){
      int key = out[i];
      int j = i - 1;
      // The comparison is strict, so equal values stop the shift and keep their relative order.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)){
        out[j+1] = out[j];
        j--;
      }
      out[j+1] = key;
    }
    return out;
  }

  /**
   * Counts tokens under keys made of the trimmed token plus a hex suffix of a 5-bit digest, "0"
   * through "1f". A null token adds only the suffix. The digest state runs across tokens, so the
   * same token at two positions can land under different keys. Insertion order follows first
   * appearance.
   */
  public Map<String,Integer> countTokens(String[] toks){
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 57925889;
    int acc = rev ^ 0x373e101;
    int n = toks == null ? 0 : Math.min(toks.length, 32);
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int i=0;i<n;i++){
      String t = toks[i];
      int v = t == null ? 0 : t.hashCode();
      for (int j=0;j<4;j++){
        if (((mix | seed) ^ mix & 0xca) > mix){
          state ^= acc - state;
        } else {
          acc += (mix ^ mix) + (mix - seed);
        }
      }
      acc = (mix | v) ^ mix & 0x118;
      state -= Integer.reverseBytes(state) ^ acc ^ mix - seed;
      int shift = v & 0x1f;
      int w = mix + (Integer.rotateLeft(acc, shift) + (mix << (seed & 0x1f)));
      // acc * v masked with 3 picks one of four updates.
      int sel = acc * v & 3;
      if (sel == 0){
        state -= (w >>> (acc & 0x1f)) + (acc - state);
      } else if (sel == 1){
        state -= acc - acc;
      } else if (sel == 2){
        acc ^= v * state + Integer.rotateLeft(acc, shift);
      } else {
        w ^= state - v - (Integer.lowestOneBit(w) ^ w);
      }
      mix = w - (acc ^ acc);
      // Masking with 0x1f keeps the digest in 0..31, so the suffix is one or two hex characters.
      String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 0x1f);
      Integer c = out.get(key);
      // A missing key starts at 1 and an existing one is incremented.
      out.put(key, c == null ? 1 : (c + 1));
    }
    return out;
  }

  /**
   * Multiplies each input by an integer factor from 1 to 128 and divides by |acc| + 1, which is at
   * least 1. Because the factor is positive, zero stays zero, NaN stays NaN and an infinity keeps
   * its sign.
   */
  public double[] scaleDoubles(double[] a){
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 57925967;
    int acc = rev ^ 0x373e14f;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i=0;i<n;i++){
      // The cast keeps only the low 32 bits of the IEEE bit pattern; 1.0 and 2.0 both have zero
      // low bits and so feed the same v.
      int v = (int)Double.doubleToLongBits(a[i]);
      for (int j=0;j<4;j++){
        state ^= (Integer.highestOneBit(v) ^ acc) + ((seed | acc) ^ acc & 0x18c);
        acc = (acc + acc) * 117 ^ state >> (j & 0x1f);
      }
      for (int j=0;j<1;j++){
        acc = acc + (mix - state ^ (Integer.bitCount(acc) ^ mix)) - (mix + mix);
      }
      int t = mix ^ acc + seed - ((acc | state) ^ acc & 0x20);
      mix = t - (t - seed + (t + t));
      state -= (Integer.highestOneBit(state) ^ state) + Integer.rotateLeft(state, v & 0x1f);
      acc = acc - v ^ mix + acc;
      // acc is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
      // instead of staying negative.
      out[i] = a[i] * (((Integer.rotateLeft(mix, 2) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double)acc) + 1.0);
    }
    return out;
  }


  /**
   * Cuts the first 64 characters into consecutive pieces and ends a piece after the current
   * character whenever bits 0 and 2 of a derived value are both zero. No character is dropped
   * inside that range, so joining the pieces gives back the first min(length, 64) characters.
   * Pieces are never empty, and an empty or null string gives an empty array.
   */
  public String[] splitString(String s){
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x373e105;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = s.charAt(i);
      int t = mix - (mix ^ c);
      int shift = c & 0x1f;
      Integer.rotateRight(57925893, shift);
      for (int j=0;j<4;j++){
        state ^= t * 57925893;
      }
      int u = t - (57925893 << shift ^ ((state | t) ^ state & 0x1ee));
      mix = u - (state - u);
      cur.append(c);
      if (((Integer.rotateLeft(57925893, 30) ^ state ^ mix) & 5) == 0){
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the unfinished tail; the length check keeps an empty trailing piece out when the last
    // character closed a piece.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Reads the first min(length, 64) characters from last to first, so for "abc" the characters
   * arrive as c, b, a, and joining the returned pieces gives that prefix reversed. A piece ends
   * when the low bit of a derived value is zero. The returned list is a plain ArrayList the caller
   * may modify.
   */
  public List<String> splitToList(String s){
    int rb = Integer.reverseBytes(seed);
    int mix = 57925544;
    int acc = rb ^ 0x373dfa8;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = s.charAt(n-1-i);
      int t = Integer.lowestOneBit(acc) ^ mix;
      int u = t - Integer.rotateRight(t, t & 0x1f);
      for (int j=0;j<2;j++){
        if (u * u >= acc){
          mix -= Integer.rotateRight(acc, mix & 0x1f);
        } else {
          acc += Integer.rotateLeft(acc, acc & 0x1f) - (seed + mix) * 863;
        }
      }
      cur.append(c);
      if (((Integer.rotateLeft(mix, 19) ^ (u + acc) * 453 - (mix ^ mix) ^ acc) & 1) == 0){
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Folds each of the first 64 characters into key, mix and acc, starting from addend xor seed. An
   * empty or null string returns the value mixed from addend and seed alone.
   */
  public int mixStringSeed(String s, int addend){
    int key = addend ^ seed;
    int bits = Integer.bitCount(key);
    int mix = 57925774;
    int acc = bits ^ 0x373e08e;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    for (int i=0;i<n;i++){
      char c = s.charAt(i);
      // + binds before &, so the shift amount is (mix + (key ^ c)) & 0x1f, and an unsigned shift
      // of key by that amount becomes the new mix.
      mix = key >>> (mix + (key ^ c) & 0x1f);
      // Tests the sign of the wrapped product, so overflow can flip which branch runs.
      if ((mix + mix) * 175 > 0){
        mix = acc * c ^ mix;
      } else {
        Integer.reverse(acc);
      }
      acc = Integer.rotateRight(key, mix & 0x1f);
      key ^= acc ^ mix;
    }
    // + binds before ^, so the result is (rotateLeft(mix,13) + acc) ^ key.
    return Integer.rotateLeft(mix, 13) + acc ^ key;
  }

  /**
   * Mixes the first 64 characters of s with v and seed into a single int, and returns the mix of v
   * and seed alone for an empty or null string.
   */
  public int mixStringInt(String s, int v){
    int key = v ^ seed;
    int rb = Integer.reverseBytes(key);
    int mix = 57925645;
    int acc = rb ^ 0x373e00d;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    for (int i=0;i<n;i++){
      char ch = s.charAt(i);
      int t = acc + (acc * seed + ((acc | seed) ^ acc & 0x222)) ^ (seed + key) * 75;
      // Runs three times with k = 3, 2, 1; k is the threshold in the rotate test and also feeds
      // reverseBytes.
      for (int k=3;k>0;k--){
        if (Integer.rotateLeft(mix, t & 0x1f) <= k){
          t -= (t << (ch & 0x1f)) + (seed ^ t);
        } else {
          t = Integer.reverseBytes(k) ^ mix;
        }
      }
      int u = (mix + ch) * 535;
      mix ^= mix + seed;
      if ((key ^ seed) >= mix){
        mix += (seed | u) ^ u & 0x4f;
        acc = u + ((Integer.lowestOneBit(ch) ^ mix) + (key + key));
      } else {
        acc = u - (Integer.rotateRight(mix, u & 0x1f) - Integer.rotateRight(u, seed & 0x1f));
      }
      // key - (key + key) is -key, so key flips sign after each character; for example 5 becomes
      // -5. Integer.MIN_VALUE stays unchanged.
      key -= key + key;
    }
    return Integer.rotateLeft(mix, 27) - acc ^ key;
  }

  /**
   * Derives one int from each input, capped at 32, and returns those values sorted with selection
   * sort, ascending unless descending is set.
   */
  public int[] selectSortInts(int[] a, boolean descending){
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 57925764;
    int acc = bits ^ 0x373e084;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = a[i];
      // Runs twice with k = 2 and 1. highestOneBit(k) equals k for these values, so the test
      // compares k ^ acc with k.
      for (int k=2;k>0;k--){
        if ((Integer.highestOneBit(k) ^ acc) > k){
          state ^= (seed + mix) * 351;
        } else {
          mix ^= (state + k) * 317;
        }
      }
      int t = state ^ (acc + state) * 635 ^ Integer.bitCount(mix);
      int shift = acc & 0x1f;
      int u = t - Integer.rotateLeft(mix, shift);
      int w = acc + (Integer.rotateLeft(acc, shift) + ((seed | acc) ^ acc & 0x2ab));
      for (int r=0;r<1;r++){
        mix = (seed + w) * 919;
        w ^= Integer.bitCount(w) ^ w;
      }
      // The input value sets the rotation of u and is then subtracted to form acc.
      state = u - Integer.rotateLeft(u, v & 0x1f);
      acc = state - v;
      out[i] = Integer.rotateLeft(mix, 4) - acc ^ state;
    }
    // selection sort; descending picks the largest remaining value
    for (int i=0;i<n;i++){
      int m = i;
      for (int j=i+1;j<n;j++){
        if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
      }
      // Swaps the found extreme into slot i; swapping with itself when m == i does no harm.
      // Example ascending [3,1,2]: i=0 picks 1 to give [1,3,2], and i=1 picks 2 to give [1,2,3].
      int t = out[i]; out[i] = out[m]; out[m] = t;
    }
    return out;
  }

  /**
   * Same contract as selectSortInts with a different derivation: the branch for each element is
   * chosen from state and the input value's bits.
   */
  public int[] selectSortIntsMixed(int[] a, boolean descending){
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int mix = 57925673;
    int acc = rb ^ 0x373e029;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = a[i];
      int t = acc ^ mix >>> (acc & 0x1f);
      int u = t - t - t * mix;
      acc = u + ((u >> (v & 0x1f)) - (state + seed) * 771);
      // & binds before ^, so sel is the low two bits of (state | v) ^ (state & 0x2c3), always in
      // 0..3.
      int sel = ((state | v) ^ state & 0x2c3) & 3;
      if (sel == 0){
        mix -= mix + mix + (seed + acc);
      } else if (sel == 1){
        state += (acc | acc) ^ acc & 0xaf;
      } else if (sel == 2){
        state ^= ((acc | state) ^ acc & 0x232) + (acc + acc);
      } else if (sel == 3){
        acc += Integer.rotateRight(mix, state & 0x1f);
      } else {
        mix -= mix + acc - (Integer.lowestOneBit(acc) ^ acc);
      }
      mix ^= state - seed;
      state += Integer.rotateRight(state, acc & 0x1f) - state * mix;
      out[i] = Integer.rotateLeft(mix, 8) ^ state ^ acc;
    }
    for (int i=0;i<n;i++){
      int m = i;
      for (int j=i+1;j<n;j++){
        if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
      }
      int t = out[i]; out[i] = out[m]; out[m] = t;
    }
    return out;
  }

  /**
   * Derives one int per input, capped at 32, with the input subtracted into t, then
   * insertion-sorts the derived values as insertSortInts does.
   */
  public int[] insertSortIntsB(int[] a, boolean descending){
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int mix = 57925975;
    int acc = rb ^ 0x373e157;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int t = acc + (state - a[i]);
      acc = t - ((mix | t) ^ mix & 0x39f);
      if ((Integer.highestOneBit(seed) ^ mix) >= acc){
        state = (state & 0x194 ^ (state | seed)) - (acc - seed);
        mix -= (mix << (seed & 0x1f)) - Integer.rotateLeft(mix, state & 0x1f);
      } else {
        acc += acc << (acc & 0x1f);
      }
      // The new state is acc shifted left by the low five bits of the previous state, so it can
      // end with up to 31 zero bits.
      state = acc << (state & 0x1f);
      out[i] = Integer.rotateLeft(mix, 31) - acc ^ state;
    }
    for (int i=1;i<n;i++){
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)){
        out[j+1] = out[j];
        j--;
      }
      out[j+1] = key;
    }
    return out;
  }

  /**
   * Derives one int per input, capped at 32, then insertion-sorts them; here the input value only
   * sets a shift inside the branch below.
   */
  public int[] insertSortIntsC(int[] a, boolean descending){
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 57925451;
    int acc = rev ^ 0x373df4b;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = a[i];
      int t = state ^ ((state | state) ^ state & 0x1b7);
      // Runs exactly once, with left = 0, so the else branch doubles acc.
      for (int left=0;left>=0;left--){
        if (t - seed > mix){
          mix = mix >>> (v & 0x1f) ^ acc << (mix & 0x1f);
        } else {
          acc += acc - left;
        }
      }
      mix = (t + acc) * 377 - (t ^ t);
      state = t ^ mix * mix;
      out[i] = Integer.rotateLeft(mix, 19) - acc ^ state;
    }
    for (int i=1;i<n;i++){
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)){
        out[j+1] = out[j];
        j--;
      }
      out[j+1] = key;
    }
    return out;
  }

  /**
   * Derives one int per input, capped at 32, mostly through state, then insertion-sorts the
   * derived values.
   */
  public int[] insertSortIntsD(int[] a, boolean descending){
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x373e026;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = a[i];
      int t = mix - ((Integer.highestOneBit(state) ^ 0x373e026) + ((mix | state) ^ mix & 0x29b));
      state ^= (v | 0x373e026) ^ 0x26;
      // Two rounds, each feeding the previous state back in through the multiply by 773.
      for (int j=0;j<2;j++){
        state = state + (Integer.rotateLeft(t, seed & 0x1f) ^ (state + 57925670) * 773) - (seed ^ 0x373e026);
      }
      mix = t * seed;
      out[i] = Integer.rotateLeft(57925670, 9) + mix ^ state;
    }
    for (int i=1;i<n;i++){
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)){
        out[j+1] = out[j];
        j--;
      }
      out[j+1] = key;
    }
    return out;
  }

  /**
   * Walks at most 16 rows and at most 16 entries per row, reading each row from its last counted
   * entry back to index 0, and skips null rows. The final state is packed into a long with a mixed
   * word in the high half and mix as an unsigned low word. A null matrix, or one whose rows are
   * all null, returns the packing of the initial values.
   */
  public long hash2D(int[][] m){
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int mix = 57925781;
    int acc = rb ^ 0x373e095;
    int r = m == null ? 0 : Math.min(m.length, 16);
    for (int i=0;i<r;i++){
      int[] row = m[i];
      if (row != null){
        int c = Math.min(row.length, 16);
        for (int j=0;j<c;j++){
          // Same element as row[c-1-j]; for a row longer than 16 only indexes 15 down to 0 are
          // read.
          int v = m[i][c-1-j];
          if ((state + mix) * 39 != 5){
            state += state - mix;
            mix += state * acc;
          } else {
            mix = state * state - (state >>> (v & 0x1f));
          }
          for (int k=0;k<1;k++){
            acc ^= (state + acc) * 545;
            mix ^= (mix + mix) * 535 - (Integer.lowestOneBit(acc) ^ state);
          }
          int t = acc ^ (v ^ acc);
          state = (state ^ (mix ^ state) - (state - seed)) - (seed + t);
          acc = state * mix - (t ^ mix);
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 26) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Walks the matrix the same way as hash2D, reading each row backwards, with a different update;
   * the high word is (rotateLeft(mix,11) - acc) ^ state.
   */
  public long digest2D(int[][] m){
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 57925305;
    int acc = rev ^ 0x373deb9;
    int r = m == null ? 0 : Math.min(m.length, 16);
    for (int i=0;i<r;i++){
      int[] row = m[i];
      if (row != null){
        int c = Math.min(row.length, 16);
        for (int j=0;j<c;j++){
          int v = m[i][c-1-j];
          int t = mix + (mix + state);
          acc = (acc - ((acc >>> (acc & 0x1f)) - (acc >>> (state & 0x1f))) + seed) * 149;
          Integer.bitCount(t);
          for (int k=0;k<3;k++){
            acc -= Integer.rotateRight(state, seed & 0x1f) - (state + acc) * 285;
          }
          // The matrix entry joins only here, added to state and to the product state * t.
          mix = t + (v + state + state * t);
          state -= (Integer.highestOneBit(mix) ^ mix) - (seed ^ acc);
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 11) - acc ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Places a derived value for each input, capped at 32, into one of five buckets numbered 0 to 4.
   * Each list keeps arrival order and holds v ^ u, not v itself. Only buckets that receive a value
   * appear, and they appear in the order first used.
   */
  public Map<Integer,List<Integer>> groupByBucket(int[] values){
    int state = seed;
    Integer.reverse(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer,List<Integer>> out = new LinkedHashMap<Integer,List<Integer>>();
    int mix = 57925513;
    for (int i=0;i<n;i++){
      int v = values[i];
      int t = mix ^ mix - state;
      int k = 3;
      int u;
      // The do-while runs three times as k goes from 3 to 0; state does not change inside, so each
      // pass computes the same u.
      do {
        u = (state + state) * 379;
      } while (--k > 0);
      mix = t ^ ((u | t) ^ u & 0x1b7) ^ ((seed | state) ^ state & 0x215) + (state - v);
      int sel = 3 & Integer.rotateLeft(u, mix & 0x1f);
      if (sel == 0){
        u -= (seed | u) ^ u & 0x1dd;
      } else if (sel == 1){
        mix -= u - seed + (seed ^ state);
      } else if (sel == 2){
        mix ^= (mix << (seed & 0x1f)) + u * u;
      } else {
        mix = ((mix | state) ^ state & 0x36d) + (Integer.highestOneBit(seed) ^ u);
      }
      // Clearing the sign bit keeps the remainder in 0..4, so a negative mix cannot give a
      // negative bucket.
      int b = ((Integer.rotateLeft(mix, 18) ^ state ^ u) & 0x7fffffff) % 5;
      List<Integer> list = out.get(b);
      if (list == null){ list = new ArrayList<Integer>(); out.put(b, list); }
      list.add(Integer.valueOf(v ^ u));
    }
    return out;
  }

  /**
   * Same counting contract as countTokens, with a different digest for the suffix.
   */
  public Map<String,Integer> countTokensSalted(String[] toks){
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 57926121;
    int acc = bits ^ 0x373e1e9;
    int n = toks == null ? 0 : Math.min(toks.length, 32);
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int i=0;i<n;i++){
      String t = toks[i];
      int v = t == null ? 0 : t.hashCode();
      // Each pass makes state = 2 * mix - seed, wrapping, whatever its old value, and sets acc
      // from mix and seed.
      for (int j=0;j<2;j++){
        state += mix - state + (mix - seed);
        acc = (mix + seed) * 543;
      }
      int diff = mix - acc;
      int folded = acc ^ ((diff | diff) ^ diff & 0xcf);
      if ((diff + folded) * 435 < folded){
        acc = folded ^ state * folded;
      } else {
        acc = folded + (state + 1 ^ Integer.rotateLeft(folded, diff & 0x1f));
      }
      mix = diff + v * diff;
      String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 13) ^ state ^ acc) & 0x1f);
      Integer c = out.get(key);
      out.put(key, c == null ? 1 : (c + 1));
    }
    return out;
  }

  /**
   * Produces one output character for each of the first 64 input characters, reading from the end.
   * Each character is 32 plus six derived bits, so every output code is between 32 and 95, which
   * is space through underscore. Output length equals min(length, 64).
   */
  public String mixString(String s){
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int mix = 57925924;
    int acc = rb ^ 0x373e124;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = s.charAt(n-1-i);
      acc -= (mix ^ acc) + ((acc | state) ^ acc & 0x37f);
      if ((mix + state) * 609 == state){
        Integer.reverseBytes(mix);
      } else {
        acc = (acc | c) ^ acc & 0x3ce;
      }
      state = (seed ^ acc) - (acc - c);
      mix += Integer.rotateLeft(mix, state & 0x1f) ^ acc >>> (mix & 0x1f);
      // Four passes with k = 4 down to 1, comparing against k.
      for (int k=4;k>0;k--){
        if ((Integer.bitCount(seed) ^ state) < k){
          state += Integer.rotateRight(mix, state & 0x1f);
        } else {
          mix -= state >>> (k & 0x1f);
        }
      }
      sb.append((char)(((Integer.rotateLeft(mix, 15) - acc ^ state) & 0x3f) + 32));
    }
    return sb.toString();

  }

  /**
   * Same contract as prefixMapKeys: prefix, original key and a hex digest form the new key, and
   * the digest depends on every earlier key.
   */
  public Map<String,String> prefixMapKeysMixed(Map<String,String> map, String prefix){
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 57925611;
    int acc = bits ^ 0x373dfeb;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : map.entrySet()){
      String k = String.valueOf(e.getKey());
      int v = k.hashCode();
      for (int i=0;i<4;i++){
        mix ^= (acc | acc) ^ acc & 0x32b;
      }
      mix ^= state ^ mix ^ (Integer.reverseBytes(seed) ^ mix);
      int t = acc * mix;
      for (int i=0;i<3;i++){
        t = mix - t ^ ((mix | v) ^ mix & 0x83);
        acc -= ((mix | t) ^ mix & 0x360) + acc * t;
      }
      // mix - mix is zero, so state simply takes the value of t.
      state = t - (mix - mix);
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 29) ^ state ^ acc);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters like splitString, but ends a piece when bits 1 and 2 of a
   * derived value are both zero.
   */
  public String[] splitWords(String s){
    int bits = Integer.bitCount(seed);
    int mix = 57925868;
    int acc = bits ^ 0x373e0ec;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = s.charAt(i);
      int t = (Integer.lowestOneBit(acc) ^ acc ^ mix - seed) + (mix ^ c);
      // Two passes with left = 1 then 0, compared against the masked acc.
      for (int left=1;left>=0;left--){
        if (((seed | acc) ^ acc & 0x327) <= left){
          mix ^= Integer.rotateRight(t, c & 0x1f);
        } else {
          acc -= (mix + mix) * 549;
        }
      }
      mix += Integer.bitCount(t) ^ mix;
      acc = (t + mix) * 289 ^ (Integer.bitCount(seed) ^ mix);
      // bitCount(t) ^ t masked with 3 gives 0..3, so one of the four numbered updates runs.
      int sel = (Integer.bitCount(t) ^ t) & 3;
      if (sel == 0){
        mix = mix >> (seed & 0x1f) ^ mix + seed;
      } else if (sel == 1){
        mix ^= t * t;
      } else if (sel == 2){
        t ^= (mix >>> (t & 0x1f)) - t * mix;
      } else if (sel == 3){
        mix -= Integer.rotateRight(mix, t & 0x1f);
      } else {
        t ^= mix - mix;
      }
      int w = (t | mix) ^ mix & 0x14;
      cur.append(c);
      if (((Integer.rotateLeft(mix, 10) - acc ^ w) & 6) == 0){
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Same counting contract as countTokens; here the token's hash only sets the rotation and shift
   * amounts.
   */
  public Map<String,Integer> countHexKeys(String[] toks){
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int mix = 57925974;
    int acc = rb ^ 0x373e156;
    int n = toks == null ? 0 : Math.min(toks.length, 32);
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int i=0;i<n;i++){
      String t = toks[i];
      int v = t == null ? 0 : t.hashCode();
      acc -= mix + mix;
      for (int j=0;j<2;j++){
        if (acc + mix != state){
          mix -= (acc + acc) * 533;
        } else {
          state = (state & 0x55 ^ (state | seed)) - seed * acc;
        }
      }
      int shift = v & 0x1f;
      int rot = Integer.rotateRight(mix, shift);
      mix += rot - (acc - seed);
      state ^= acc >> shift ^ ((mix | seed) ^ mix & 0x3b);
      String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 13) ^ state ^ acc) & 0x1f);
      Integer c = out.get(key);
      out.put(key, c == null ? 1 : (c + 1));
    }
    return out;
  }

  /**
   * Returns a list of longs whose length is count clamped to 0..64, so a negative count gives an
   * empty list. count is xored into the starting key, so every element depends on count as well as
   * on its position.
   */
  public List<Long> generateLongsAlt(int count){
    int key = seed ^ count;
    int bits = Integer.bitCount(key);
    int mix = 57925478;
    int acc = bits ^ 0x373df66;
    List<Long> res = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i=0;i<n;i++){
      for (int j=0;j<4;j++){
        int t = key + (acc << (mix & 0x1f));
        key = t ^ Integer.rotateLeft(t, t & 0x1f);
      }
      int local = key - seed + acc * i;
      acc -= key + local - (key + key);
      for (int j=0;j<2;j++){
        // With j = 0 the rotation does nothing and the test is acc < 0; with j = 1 it tests
        // whether acc rotated by one bit is below 1.
        if (Integer.rotateLeft(acc, j & 0x1f) < j){
          local >>>= key & 0x1f;
        } else {
          key ^= (seed + local) * 723 ^ (acc + j) * 627;
        }
      }
      mix = local + (acc * key - (key - i));
      // Packs (rotateLeft(mix,16) + acc) ^ key into the high word and mix as an unsigned low word.
      res.add(Long.valueOf((long) (Integer.rotateLeft(mix, 16) + acc ^ key) << 32 ^ mix & 0xffffffffL));
    }
    return res;
  }

  /**
   * Same length rule as generateLongsAlt, with count again mixed into the starting key, and a
   * different chain of updates.
   */
  public List<Long> generateLongs(int count){
    int key = seed ^ count;
    int bits = Integer.bitCount(key);
    int mix = 57926096;
    int acc = bits ^ 0x373e1d0;
    List<Long> res = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i=0;i<n;i++){
      acc += (mix >>> (key & 0x1f)) + ((mix | i) ^ mix & 0x1f2);
      if (mix + key == key){
        key = acc - mix;
      } else {
        mix += acc + acc;
      }
      key += (key + acc) * 797;
      int local = mix + (key - seed - (mix + key) * 739);
      // Four rounds, each rebuilding acc from an unsigned shift of key and then updating key with
      // the square of acc.
      for (int j=0;j<4;j++){
        acc = (key >>> (seed & 0x1f)) - (local - key);
        key -= seed * key ^ acc * acc;
      }
      mix = acc ^ acc;
      res.add(Long.valueOf((long) (Integer.rotateLeft(mix, 31) + acc ^ key) << 32 ^ mix & 0xffffffffL));
    }
    return res;
  }

  /**
   * Same counting contract as countTokens, with the suffix digest (rotateLeft(mix,29) + acc) ^
   * state masked to five bits.
   */
  public Map<String,Integer> countTokensMixed(String[] toks){
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 57925889;
    int acc = rev ^ 0x373e101;
    int n = toks == null ? 0 : Math.min(toks.length, 32);
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int i=0;i<n;i++){
      String t = toks[i];
      int v = t == null ? 0 : t.hashCode();
      int local = acc ^ mix - acc - state * mix;
      // Clears the highest set bit of mix; for example 0b1011 becomes 0b0011.
      state = Integer.highestOneBit(mix) ^ mix;
      acc = local ^ local + state + state * v;
      int w = mix * state ^ state + state;
      if ((Integer.reverseBytes(acc) ^ acc) >= state){
        mix = w ^ (Integer.reverse(acc) ^ acc ^ acc * state);
        state -= Integer.rotateLeft(state, v & 0x1f);
      } else {
        mix = (seed | state) ^ state & 0x203;
      }
      String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) + acc ^ state) & 0x1f);
      Integer c = out.get(key);
      out.put(key, c == null ? 1 : (c + 1));
    }
    return out;
  }

  /**
   * Pure function of v and seed with no loops over input, so equal arguments always give equal
   * results on one instance.
   */
  public int hashInt(int v){
    int local = seed ^ v;
    int hash = 0x373de62 ^ Integer.bitCount(local);
    int rot = Integer.rotateRight(hash, 2);
    // Two passes, left = 1 then 0; left only matters in the else branch through
    // lowestOneBit(left).
    for (int left=1;left>=0;left--){
      if ((Integer.lowestOneBit(hash) ^ local) <= local){
        local += (local << (v & 0x1f)) + (seed + local);
      } else {
        hash += (Integer.lowestOneBit(seed) ^ hash) + (Integer.lowestOneBit(left) ^ rot);
      }
    }
    int folded = seed ^ local ^ local + seed;
    int local2 = folded ^ Integer.highestOneBit(folded) ^ Integer.rotateRight(hash, local & 0x1f);
    return Integer.rotateLeft(hash - hash - (seed + local) ^ local2 + (local2 - v), 31) + hash ^ local;
  }

  /**
   * Returns the last index whose derived value equals target, or -1; here each element's lowest
   * set bit and its other bits both feed the derivation.
   */
  public int locateIndex(int[] a, int target){
    int key = seed ^ target;
    int bits = Integer.bitCount(key);
    int mix = 57925351;
    int acc = bits ^ 0x373dee7;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i=0;i<n;i++){
      int v = a[i];
      acc += seed * acc - (key ^ acc);
      int t = Integer.lowestOneBit(v) ^ mix;
      // mix - (mix + mix) is -mix.
      mix -= mix + mix;
      for (int j=0;j<3;j++){
        int u = mix - ((seed + t) * 267 ^ ((t | v) ^ t & 0xec));
        mix = u + (Integer.reverse(acc) ^ u);
      }
      for (int j=0;j<3;j++){
        t ^= (t ^ mix) + (Integer.highestOneBit(acc) ^ t);
        mix += Integer.rotateLeft(mix, mix & 0x1f) + (t - t);
      }
      key = t + seed * acc;
      if ((Integer.rotateLeft(mix, 7) - acc ^ key) == target) idx = i;
    }
    return idx;
  }

  /**
   * Runs Euclid's algorithm on two positive longs built from the arguments and returns their
   * greatest common divisor xored with a mixed int. That int is sign-extended to 64 bits first, so
   * a negative mix value sets the upper 32 bits.
   */
  public long gcdMix(int first, int second){
    int x = first ^ second ^ seed;
    int y = Integer.reverse(x) ^ 0x373e18b;
    int z = (y ^ x * y) - (x >> (first & 0x1f));
    int w;
    // reverse(z) ^ x equals x only when reverse(z) is zero, which happens only when z is zero.
    if ((Integer.reverse(z) ^ x) == x){
      w = x ^ z ^ 0x373e18b;
      x = seed ^ z;
    } else {
      w = 0x373e18b ^ Integer.rotateRight(57926027, 11);
    }
    int salt = w + (Integer.reverseBytes(first) ^ z);
    // Taking abs after widening to long turns Integer.MIN_VALUE into 2147483648. Adding at least 1
    // makes both p and q at least 1, so the loop never divides by zero.
    long p = Math.abs((long) first) + (x & 0xff) + 1L;
    long q = Math.abs((long) second) + (salt & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (true){
      long prev = p;
      p = q;
      // Example p = 12, q = 8: the pairs become (8, 4) and then (4, 0), and the next step finds p
      // == 0 and returns 4 mixed with the salt.
      if (p == 0L){
        return prev ^ (Integer.rotateLeft(salt, 19) ^ x ^ z);
      }
      q = prev % p;
    }
  }

  /**
   * Spreads the first 64 characters over ten bins. Each character adds a weight from 1 to 4 to one
   * bin, so the bins sum to between n and 4n. A null or empty string gives ten zeros.
   */
  public int[] charHistogram10(String s){
    int state = seed;
    int mix = 0x373e186 ^ Integer.reverse(state);
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    int[] counts = new int[10];
    for (int i=0;i<n;i++){
      char c = s.charAt(i);
      int t = (mix + mix) * 189;
      int sel = (Integer.reverseBytes(state) ^ t) & 3;
      if (sel == 0){
        t ^= (seed + mix) * 671 + mix * t;
      } else if (sel == 1){
        mix -= (t + state) * 585 - (seed + mix);
      } else if (sel == 2){
        t ^= mix - t ^ t * mix;
      } else {
        state -= (seed + t) * 809;
      }
      for (int k=4;k>0;k--){
        state += t * c;
        mix -= Integer.lowestOneBit(t) ^ state ^ ((t | t) ^ t & 0x2e1);
      }
      state = Integer.bitCount(mix) ^ t;
      // Clearing the sign bit keeps the bin index in 0..9; the weight is (mix & 3) + 1.
      counts[((Integer.rotateLeft(t, 1) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Mixes two ints with seed; first is used again in the branch below, so swapping the arguments
   * can change the result.
   */
  public int mixPair(int first, int second){
    int x = second ^ first ^ seed;
    int y = Integer.reverse(x) ^ 0x373dea7;
    int z = y - (y + x) * 311 + (seed ^ x);
    int shift = z & 0x1f;
    int w = 0x373dea7 ^ (Integer.rotateLeft(x, shift) ^ (57925287 + x) * 537);
    // w >>> s > w holds only when w is negative and s is nonzero, because an unsigned shift of a
    // negative number by one or more bits is non-negative.
    if (w >>> (seed & 0x1f) > w){
      x ^= w - first;
      z = Integer.rotateLeft(x, shift) + (x - seed);
    } else {
      w -= (z + w) * 279;
    }
    for (int r=0;r<1;r++){
      z = z - (z * w - (w + z)) + (x << (w & 0x1f));
    }
    return Integer.rotateLeft(w, 10) + z ^ x;
  }

  /**
   * Produces one derived int per input position, capped at 32; state carries from one position to
   * the next.
   */
  public int[] mapInts(int[] a){
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x373df27;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = a[i];
      int t = mix + (Integer.rotateRight(57925415, seed & 0x1f) - (Integer.reverse(mix) ^ 0x373df27));
      for (int j=0;j<4;j++){
        t = t + (t - seed) - (57925415 + state) * 873;
      }
      state ^= t * 57925415;
      int d = state - seed;
      mix = d ^ ((state | d) ^ state & 0x1ee);
      out[i] = Integer.rotateLeft(57925415, 21) - mix ^ state;
    }
    return out;
  }

  /**
   * Returns the last index whose derived value equals target, or -1 when none does or the array is
   * null or empty.
   */
  public int searchIndex(int[] a, int target){
    int key = seed ^ target;
    int rb = Integer.reverseBytes(key);
    int mix = 57925332;
    int acc = rb ^ 0x373ded4;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i=0;i<n;i++){
      int v = a[i];
      int t = key - acc * mix;
      acc -= t * t + ((acc | t) ^ acc & 0x3be);
      if (mix + acc != 2){
        mix -= Integer.bitCount(mix) ^ mix ^ (mix + t) * 457;
        key = t + ((v | t) ^ t & 0xa5);
      } else {
        key = t ^ mix - seed;
      }
      for (int j=0;j<1;j++){
        // The loop body runs once; it picks one of two updates of mix by a signed, wrapping
        // comparison of key + mix with 13.
        if (key + mix >= 13){
          mix -= Integer.bitCount(acc) ^ key;
        } else {
          mix ^= acc + key - (Integer.reverse(seed) ^ key);
        }
      }
      mix -= key ^ mix;
      if ((Integer.rotateLeft(mix, 11) + acc ^ key) == target) idx = i;
    }
    return idx;
  }

  /**
   * Pure mixing of v with seed; the branch on the rotated acc decides whether mix is rebuilt from
   * t or kept at its constant.
   */
  public int scrambleInt(int v){
    int key = seed ^ v;
    int rb = Integer.reverseBytes(key);
    int mix = 57926119;
    int acc = rb ^ 0x373e1e7;
    int t = key ^ ((0x373e1e7 | key) ^ 0x180);
    int u;
    int rot;
    if (Integer.rotateRight(acc, 7) >= 10){
      mix = 57926119 - (seed ^ t);
      u = t - mix;
      rot = Integer.rotateLeft(mix, acc & 0x1f);
    } else {
      u = (acc + v) * 73;
      rot = (acc + seed) * 603;
    }
    int w = t + (rot ^ u);
    int p = seed * w - (v + mix) * 729;
    // - binds before ^, so (mix - mix) ^ mix reduces to mix.
    int same = mix - mix ^ mix;
    int folded = same & 0x127 ^ (same | same) ^ ((w | w) ^ w & 0x1aa);
    return Integer.rotateLeft(folded, 19) + p ^ (w ^ ((p | folded) ^ p & 0x2b5));
  }

  /**
   * First passes v through a new IntMixer's mix method, then mixes that result with seed; the
   * output therefore depends on IntMixer's behaviour too.
   */
  public int chainMix(int v){
    int pre = new IntMixer().mix(v);
    int key = seed ^ pre;
    int acc = Integer.reverseBytes(key) ^ 0x373e05f;
    int t;
    if (Integer.rotateRight(acc, key & 0x1f) > key){
      int u = 57925727 + Integer.rotateRight(57925727, seed & 0x1f);
      t = (acc + u) * 419 - (Integer.lowestOneBit(u) ^ acc) ^ u;
    } else {
      t = pre * key + 57925727 * key;
    }
    int sum = key + t;
    int h = sum ^ sum * 967;
    for (int j=0;j<4;j++){
      // h - h is zero, so each pass xors h with -(t * t); the next line then negates t, since t -
      // (t + t) is -t.
      h ^= h - h - t * t;
      t -= t + t;
    }
    // acc - acc is zero, so w equals acc.
    int w = acc + (acc - acc);
    return Integer.rotateLeft(t + t ^ Integer.rotateRight(w, t & 0x1f), 18) ^ h ^ w;
  }

  /**
   * Four-bin version of the character histogram: each of the first 64 characters adds (acc & 3) +
   * 1 to bin 0..3.
   */
  public int[] charHistogram4(String s){
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int mix = 57925313;
    int acc = rb ^ 0x373dec1;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    int[] counts = new int[4];
    for (int i=0;i<n;i++){
      char c = s.charAt(i);
      int t = mix ^ state - mix ^ (acc + state) * 847;
      for (int k=3;k>0;k--){
        if ((seed + acc) * 125 <= k){
          acc += (Integer.reverseBytes(c) ^ t) - t * t;
        } else {
          t += (acc ^ acc) - (state + k);
        }
      }
      state += (acc + t) * 929 + (acc - state);
      int zero = t - t;
      int w = zero + (Integer.highestOneBit(state) ^ zero ^ ((state | c) ^ state & 0x1f7));
      mix = t * seed ^ w - c;
      acc = w + (c * state - Integer.rotateLeft(mix, seed & 0x1f));
      counts[((Integer.rotateLeft(mix, 12) - acc ^ state) & 0x7fffffff) % 4] += (acc & 3) + 1;
    }
    return counts;
  }

  /**
   * Same counting contract as countTokens; the suffix comes from (rotateLeft(constant,7) + mix) ^
   * state masked to five bits.
   */
  public Map<String,Integer> tallyTokens(String[] toks){
    int state = seed;
    int mix = Integer.reverseBytes(state) ^ 0x373e1f4;
    int n = toks == null ? 0 : Math.min(toks.length, 32);
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int i=0;i<n;i++){
      String t = toks[i];
      int v = t == null ? 0 : t.hashCode();
      int u = state - ((mix + 57926132) * 175 + (mix ^ mix));
      if (u * v == mix){
        mix = ((0x373e1f4 | v) ^ 0x1b0) - (u + (Integer.lowestOneBit(57926132) ^ 0x373e1f4) ^ 0x373e1f4);
      } else {
        Integer.reverseBytes(seed);
      }
      int w = mix - mix ^ mix - seed;
      state = w ^ w * 57926132 + (w + 57926132) * 971;
      // Three passes, left = 2, 1, 0, each checking mix rotated by left against a constant.
      for (int left=2;left>=0;left--){
        if (Integer.rotateLeft(mix, left & 0x1f) < 57926132){
          state -= mix + v - (seed + 57926132);
        } else {
          state ^= (mix | mix) ^ mix & 0x293 ^ (seed + 57926132) * 53;
        }
      }
      String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(57926132, 7) + mix ^ state) & 0x1f);
      Integer c = out.get(key);
      out.put(key, c == null ? 1 : (c + 1));
    }
    return out;
  }

  /**
   * Pure mixing of v with seed; the first branch compares acc shifted left by seed's low five bits
   * with v, using signed order.
   */
  public int foldInt(int v){
    int key = seed ^ v;
    int acc = Integer.reverseBytes(key) ^ 0x373e0e8;
    int t;
    if (acc << (seed & 0x1f) < v){
      t = 57925864 - (key >>> (v & 0x1f));
      acc += key ^ v;
    } else {
      t = 57925864 - acc * v;
    }
    int u = t + seed;
    int w = Integer.reverseBytes(v) ^ u ^ key - seed;
    for (int j=0;j<4;j++){
      // Four rounds; the comparison u + acc <= u uses wrapping addition, so its outcome depends on
      // overflow as well as on the sign of acc.
      acc ^= u + acc <= u ? acc + acc : (Integer.reverse(u) ^ acc) - u * u;
    }
    return w ^ Integer.rotateLeft(u - w * w, 14) - acc;
  }

  /**
   * Mixes the first 64 characters from last to first together with v and seed; an empty or null
   * string returns the value from v and seed alone.
   */
  public int hashReversedString(String s, int v){
    int key = v ^ seed;
    int bits = Integer.bitCount(key);
    int mix = 57925407;
    int acc = bits ^ 0x373df1f;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    for (int i=0;i<n;i++){
      char c = s.charAt(n-1-i);
      int[] pair = new int[2];
      key ^= (key << (acc & 0x1f)) + (key - key);
      int t = (acc + mix) * 715 ^ key >> (seed & 0x1f);
      int u = t ^ (t >>> (key & 0x1f)) - (key + seed);
      int w = mix - (key + seed) * 289;
      pair[0] = seed + u;
      pair[1] = (u + u) * 887;
      for (int j=0;j<2;j++){
        u = (Integer.highestOneBit(pair[j]) ^ w) - (w - key);
      }
      acc = (u & 0x251 ^ (u | w) ^ w - c) - ((w | w) ^ w & 0x71);
      mix = w ^ (w ^ 1) + (acc - seed);
    }
    return Integer.rotateLeft(mix, 22) + acc ^ key;
  }

  /**
   * Same contract as prefixMapKeys; the digest here is rotateLeft(constant,9) + mix, xored with
   * state.
   */
  public Map<String,String> prefixMapKeysRotated(Map<String,String> map, String prefix){
    int state = seed;
    int mix = Integer.reverseBytes(state) ^ 0x373e08a;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : map.entrySet()){
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // The loop runs once, with left = 0.
      for (int left=0;left>=0;left--){
        state -= (Integer.reverseBytes(h) ^ state) + Integer.rotateLeft(mix, state & 0x1f);
        mix ^= (mix >> (state & 0x1f)) - ((mix | left) ^ mix & 0x1ea);
      }
      mix = mix - (Integer.rotateLeft(state, 10) + (57925770 + state) * 815) ^ state - h - (57925770 << (h & 0x1f));
      state -= mix * 57925770;
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(57925770, 9) + mix ^ state);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Nine-bin histogram over the first 64 positions; each position adds a weight from 1 to 4 to bin
   * 0..8.
   */
  public int[] charHistogram9(String s){
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 57925653;
    int acc = bits ^ 0x373e015;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    int[] counts = new int[9];
    for (int i=0;i<n;i++){
      s.charAt(i);
      acc += state * acc ^ (state ^ acc);
      int t = mix ^ acc;
      if (t >= mix){
        t = (state ^ mix) + state + state;
      }
      int u = t - Integer.rotateLeft(acc, acc & 0x1f);
      if (u + mix != acc){
        mix = (Integer.reverse(u) ^ mix) - (Integer.highestOneBit(acc) ^ acc) ^ mix;
        // acc ^ acc is zero, so when this branch runs the bin weight for this position is 1.
        acc ^= acc;
      } else {
        u ^= (u >> (seed & 0x1f)) - (mix + acc) * 557;
      }
      state = u >>> (acc & 0x1f) ^ u;
      counts[((Integer.rotateLeft(mix, 8) + acc ^ state) & 0x7fffffff) % 9] += (acc & 3) + 1;
    }
    return counts;
  }

  /**
   * Nine-bin histogram that reads the first 64 characters from last to first; each character adds
   * (acc & 3) + 1 to one bin.
   */
  public int[] reverseCharHistogram9(String s){
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 57925713;
    int acc = rev ^ 0x373e051;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    int[] counts = new int[9];
    for (int i=0;i<n;i++){
      char c = s.charAt(n-1-i);
      int t = state ^ acc >>> (c & 0x1f);
      int u = acc - (t + c - ((seed | acc) ^ acc & 0x224));
      int shift = t & 0x1f;
      int w = mix + (Integer.rotateRight(u, shift) ^ mix + t);
      state = t ^ Integer.rotateLeft(t, shift) + (u + t);
      int x;
      if (((u | c) ^ u & 0x1f1) < c){
        w -= u - c - ((state | c) ^ state & 0x373);
        x = (u >>> (state & 0x1f)) - (w + w) * 307;
      } else {
        x = Integer.highestOneBit(seed) ^ w;
      }
      mix = w - x;
      acc = u - (Integer.highestOneBit(c) ^ mix ^ (Integer.reverse(u) ^ u));
      counts[((Integer.rotateLeft(mix, 8) + acc ^ state) & 0x7fffffff) % 9] += (acc & 3) + 1;
    }
    return counts;
  }

  /**
   * Produces one derived int per input, capped at 32; each input is added into t and its low five
   * bits set the final shift.
   */
  public int[] transformInts(int[] a){
    int bits = Integer.bitCount(seed);
    int mix = 57926109;
    int acc = bits ^ 0x373e1dd;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = a[i];
      if (mix >> (seed & 0x1f) == 21){
        acc -= mix >> (seed & 0x1f);
      } else {
        mix -= (acc + acc) * 797;
      }
      int shift = v & 0x1f;
      Integer.rotateRight(mix, shift);
      Integer.rotateRight(mix, acc & 0x1f);
      int t = acc + v;
      for (int k=2;k>0;k--){
        t -= (t + t) * 785 - ((seed | t) ^ t & 0x18a);
        acc += (acc | k) ^ acc & 0x3d;
      }
      acc = acc - (acc + t + (acc - v)) ^ t >> shift;
      out[i] = Integer.rotateLeft(mix, 18) - acc ^ t;
    }
    return out;
  }

  /**
   * Mixes the first 64 characters from last to first into key and acc, starting from v xor seed.
   */
  public int digestReversedString(String s, int v){
    int key = v ^ seed;
    int acc = Integer.reverse(key) ^ 0x373deee;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    for (int i=0;i<n;i++){
      int[] pair = new int[2];
      char c = s.charAt(n-1-i);
      int t = acc - (key + c ^ 57925358 + c) ^ Integer.highestOneBit(57925358) ^ 57925358 + key;
      pair[0] = key + t;
      pair[1] = Integer.reverse(c) ^ key;
      for (int j=0;j<2;j++){
        key = (key & 0x336 ^ (pair[j] | key)) + (t - t);
      }
      int u = key - (Integer.rotateLeft(key, 14) - (key + 57925358) * 297);
      int shift = t & 0x1f;
      key = u + (Integer.rotateRight(u, shift) ^ (Integer.reverse(seed) ^ u));
      acc = t ^ Integer.rotateLeft(57925358, shift);
    }
    return Integer.rotateLeft(57925358, 17) - acc ^ key;
  }

  /**
   * Like mixString: one character per input character, read from the end, each with a code from 32
   * to 95.
   */
  public String encodeReversed(String s){
    int state = seed;
    int mix = 0x373dfd3 ^ Integer.bitCount(state);
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      int[] pair = new int[2];
      char c = s.charAt(n-1-i);
      mix += mix - c;
      int t = (mix >>> (c & 0x1f)) + (mix + mix);
      pair[0] = t + t;
      pair[1] = state - seed;
      for (int j=0;j<2;j++){
        state += seed + state + (t >> (pair[j] & 0x1f));
      }
      int u = t + (Integer.rotateLeft(t, seed & 0x1f) + (state + c) * 367);
      state ^= (u | state) ^ u & 0x1a0;
      // The loop runs once, with left = 0, rebuilding mix and then u.
      for (int left=0;left>=0;left--){
        mix = (u + c) * 383;
        u = (mix + state) * 575 ^ state + left;
      }
      sb.append((char)(((Integer.rotateLeft(u, 11) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the last index whose derived value equals target, or -1. acc is reset from the
   * reversed input value each step, so it carries nothing between positions.
   */
  public int lookupIndex(int[] a, int target){
    int key = seed ^ target;
    int acc = Integer.bitCount(key) ^ 0x373e192;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i=0;i<n;i++){
      int v = a[i];
      int t = acc - v;
      int u = key - (acc + acc ^ t);
      key = u - ((u >>> (acc & 0x1f)) - (acc ^ u));
      // sel is 0..3, and value 3 leaves key unchanged.
      int sel = (key ^ acc) & 3;
      if (sel == 0){
        key -= key - v;
      } else if (sel == 1){
        key -= t + (acc + 57926034);
      } else if (sel == 2){
        key ^= (acc ^ Integer.highestOneBit(v)) - Integer.rotateRight(key, 18);
      }
      acc = Integer.reverse(v) ^ 0x373e192;
      if ((Integer.rotateLeft(57926034, 13) + acc ^ key) == target) idx = i;
    }
    return idx;
  }

  /**
   * Pure mixing of v and seed; three rounds fold the reversed key into mix before the final
   * combination.
   */
  public int twistInt(int v){
    int key = v ^ seed;
    int rb = Integer.reverseBytes(key);
    int mix = 57925429;
    int acc = rb ^ 0x373df35;
    for (int j=0;j<3;j++){
      int t = mix ^ acc + acc;
      mix = t + (Integer.reverse(key) ^ t);
    }
    int u = key - (key * mix ^ acc * mix) ^ acc * seed;
    return u ^ Integer.rotateLeft(mix, 3) - (mix + u) * 211;
  }

  /**
   * Pure mixing of v and seed; x takes the rotated form only when (w + constant) * 349 wraps to
   * exactly w, otherwise w - key * constant.
   */
  public int shuffleInt(int v){
    int key = v ^ seed;
    int acc = Integer.bitCount(key) ^ 0x373df02;
    int t = 57925378 + key;
    int u = acc * seed ^ t;
    int w = u + (u - seed);
    int x = (w + 57925378) * 349 == w ? Integer.rotateRight(57925378, seed & 0x1f) ^ key >>> (seed & 0x1f)
        : w - key * 57925378;
    int y = t - (Integer.highestOneBit(key) ^ 0x373df02);
    return Integer.rotateLeft(57925378, 9) - x ^ y;
  }

}
