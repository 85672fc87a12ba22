/*
 * Computes deterministic integer, string, array and map transforms, each derived from the public
 * state field and the call's arguments. In each method a few locals (mostly st, mix and acc) are
 * seeded from state and then updated once per element, character, entry or round before being
 * folded into the result. No method assigns state, so the same state and the same arguments,
 * presented in the same order, give the same result, apart from remix, which also depends on
 * HashMixer8. Inputs are capped before processing: 16 rows and 16 columns for matrices, 32 array
 * elements, and 64 characters or sequence items. Null arrays, strings and maps are treated as
 * empty.
 */
package app.hash22;

import app.hash65.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Набор детерминированных функций перемешивания битов, зависящих от поля state. */
public final class BitMixer {

  /**
   * Each method below reads this field, many of them several times per call, so it must keep one
   * value for the whole of a call for that call's result to be reproducible. Assigning a new value
   * changes what every later call returns.
   */
  public int state = 27536;
  public final long salt;

  /**
   * Leaves state at its initializer and fixes salt, so a freshly built instance behaves exactly
   * like any other until state is assigned.
   */
  public BitMixer() {
    salt = 101896761L;
  }

  /**
   * Copies each entry into a new LinkedHashMap in the input's iteration order, renaming the key to
   * pref + key + a hex suffix. The locals st, mix and acc carry over from one entry to the next,
   * so a key's suffix depends on every entry before it, and the same entries in another order get
   * different suffixes.
   */
  public Map<String,String> rekeyMap(Map<String,String> m, String pref){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897716;
    int acc = reversed ^ 0x612d5f4;
    Map<String,String> out = new LinkedHashMap<String,String>();
    // A null map yields a new empty map rather than null.
    if (m == null) return out;
    // A null prefix is treated as empty; without this, string concatenation would insert the text
    // null.
    if (pref == null) pref = "";
    for (Map.Entry<String,String> e : m.entrySet()){
      // String.valueOf turns a null key into the text null, so a null key is renamed exactly like
      // the key "null".
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int step = mix - Integer.rotateLeft(acc, st & 0x1f);
      // Under two's-complement wraparound st - state + (step + state) reduces to st + step; the
      // state terms cancel even when the intermediate sums overflow.
      int sum = st - state + (step + state);
      // Because & binds tighter than ^, the left side is (st | step) ^ (st & 0x12f), compared with
      // the key's hash, so the branch taken depends on both the running state and the key.
      if (((st | step) ^ st & 0x12f) >= kh) {
        sum = sum + (Integer.lowestOneBit(state) ^ step) + (Integer.highestOneBit(step) ^ step ^ st * st);
      } else {
        // Subtraction binds tighter than ^, so this subtracts (step - sum) ^ (st ^ (st & 0x3d7));
        // st | st is simply st.
        st -= step - sum ^ ((st | st) ^ st & 0x3d7);
      }
      if ((Integer.reverse(st) ^ sum) >= 14) {
        // This parses as (sum - sum) ^ (sum << (kh & 0x1f)) ^ sum, which is (sum << k) ^ sum,
        // where k is the low five bits of the key hash.
        acc = sum - sum ^ sum << (kh & 0x1f) ^ sum;
      } else {
        acc = sum - ((step + step) * 93 ^ sum * step);
      }
      mix = step ^ ((kh | st) ^ st & 0x224) - (acc ^ st);
      // Integer.toHexString prints the suffix as unsigned hex with no leading zeros, one to eight
      // digits. If two renamed keys are equal, the later put replaces the value while
      // LinkedHashMap keeps the slot of the first insertion. String.valueOf turns a null value
      // into the text null.
      out.put(pref + k + Integer.toHexString(Integer.rotateLeft(mix, 26) - acc ^ st), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Visits at most 16 rows and 16 cells per row, skipping null rows without advancing the locals,
   * and packs the final mix, acc and st into one long.
   */
  public long digestMatrix(int[][] m){
    int st = state;
    int reversed = Integer.reverse(st);
    int mix = 101897201;
    int acc = reversed ^ 0x612d3f1;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r=0;r<rows;r++){
      int[] row = m[r];
      if (row != null){
        int cols = Math.min(row.length, 16);
        for (int c=0;c<cols;c++){
          // The index cols-1-c walks the capped row from right to left; for a 20-element row it
          // reads indices 15 down to 0.
          int v = m[r][cols-1-c];
          int[] parts = new int[4];
          acc = st << (state & 0x1f);
          int base = mix ^ st;
          parts[0] = base - state;
          parts[2] = parts[1] = base + acc;
          parts[3] = acc >>> (acc & 0x1f);
          // Folds the four parts into st in index order. parts[1] and parts[2] hold the same
          // value, so that term is added twice per cell.
          for (int p=0;p<4;p++) st += (parts[p] + base) * 61;
          mix = st ^ Integer.highestOneBit(acc);
        }
      }
    }
    // Shift binds tighter than ^ and & binds tighter than ^, so the result is ((long) high << 32)
    // ^ (mix & 0xffffffffL). Masking after widening stops a negative mix from sign-extending into
    // the high word: mix = -1 gives a low word of 0xffffffff and leaves the high word intact.
    return (long) (Integer.rotateLeft(mix, 23) + acc ^ st) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Returns min(64, max(0, n)) longs, each with a chain value in its high word and mix in its low
   * word. Because n is both the length and part of the seed x, a shorter request is not guaranteed
   * to be a prefix of a longer one.
   */
  public List<Long> longSequence(int n){
    int x = state ^ n;
    int reversed = Integer.reverseBytes(x);
    int mix = 101897614;
    int acc = reversed ^ 0x612d58e;
    List<Long> out = new ArrayList<Long>();
    // Clamps the length: n = -3 gives an empty list and n = 100 gives 64 items.
    int count = Math.min(64, Math.max(0, n));
    for (int i=0;i<count;i++){
      int t = mix ^ acc * acc;
      // x is shifted by its own low five bits. When those bits are zero the shift distance is 0,
      // so x -= x sets x to 0.
      x -= x >>> (x & 0x1f);
      mix = t ^ x - t;
      // The else branch runs only in a step where mix ^ acc equals the loop index i.
      if ((mix ^ acc) != i) {
        int u = (Integer.reverse(i) ^ mix) - (x >> (state & 0x1f));
        x = Integer.bitCount(u) ^ u ^ u * acc;
      } else {
        acc ^= Integer.reverseBytes(state) ^ x ^ x + x;
      }
      int st = state;
      // sel is the low two bits of (x | st) ^ (x & 0x2b). Value 0 updates acc, value 1 adds the
      // bitCount-based term to x, and values 2 and 3 add the masked term to x.
      int sel = ((x | st) ^ x & 0x2b) & 3;
      if (sel != 0) {
        x += sel != 1 ? (st | x) ^ x & 0x3a0 : (Integer.bitCount(i) ^ mix) - mix * i;
      } else {
        acc += acc - mix ^ (x + mix) * 465;
      }
      // Uses the same packing as digestMatrix: the high word is (rotateLeft(mix, 17) - acc) ^ x,
      // and the low word is mix read as unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 17) - acc ^ x) << 32 ^ mix & 0xffffffffL));
    }
    return out;
  }

  /**
   * Returns a new array of at most 32 elements. Each element is the input multiplied by a factor
   * built from the running locals and from the low 32 bits of the element's IEEE bit pattern.
   */
  public double[] scaleDoubles(double[] a){
    int st = state;
    int bits = Integer.bitCount(st);
    int mix = 101897000;
    int acc = bits ^ 0x612d328;
    int n = (a==null)?0: Math.min(a.length, 32);
    double[] out = new double[n];
    for(int i=0;i<n;i++){
      // Casting the long bit pattern to int keeps its low 32 bits. For 1.0 the pattern is
      // 0x3FF0000000000000, so low is 0.
      int low = (int) Double.doubleToLongBits(a[i]);
      int t = mix - ((st | low) ^ st & 0xa8 ^ acc >> (st & 0x1f));
      acc -= t << (t & 0x1f);
      mix = t - ((low + st) * 5 - ((state | t) ^ t & 0x1c6));
      for (int r=3;r>=0;r--){
        // mix ^ st ^ mix equals st, so mix is set to st on each round, and st then advances from
        // that value and the round counter r.
        mix ^= mix ^ st;
        st ^= (mix + r) * 337;
      }
      // The multiplier ((...) & 0x7f) + 1.0 lies in 1..128, and the divisor |acc| + 1.0 is at
      // least 1, so no division by zero can occur. Converting acc to double before Math.abs turns
      // Integer.MIN_VALUE into 2147483648.0 instead of a negative value. The factor is positive,
      // so NaN stays NaN, infinities keep their sign and zero stays zero.
      out[i] = a[i] * (((Integer.rotateLeft(mix, 25) ^ st ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Distributes at most 64 characters into three buckets, reading the capped prefix from its last
   * character to its first. Each character adds 1 to 4 to exactly one bucket, so the bucket total
   * lies between n and 4n.
   */
  public int[] charBuckets3(String s){
    int bits = Integer.bitCount(state);
    int mix = 101896966;
    int acc = bits ^ 0x612d306;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] b = new int[3];
    for(int i=0;i<n;i++){
      // The index n-1-i reads the capped prefix backwards; for "abc" the order is c, b, a, and
      // characters past index 63 are never read.
      char c = s.charAt(n-1-i);
      int t = Integer.reverseBytes(acc) ^ acc;
      int u = t + (Integer.bitCount(mix) ^ t);
      // The reversed bit pattern of the character enters acc here, and its lowest set bit enters
      // in the two loops below, so both the characters and their order steer the bucket choice.
      acc = (acc ^ Integer.rotateLeft(u, acc & 0x1f)) + (u + mix + (Integer.reverse(c) ^ mix));
      for (int r=1;r>=0;r--){
        if (mix - u > u) {
          acc += Integer.lowestOneBit(c) ^ mix ^ (Integer.bitCount(mix) ^ acc);
        } else {
          acc -= ((mix | r) ^ mix & 0x1b6) - (state ^ u);
        }
      }
      for (int r=0;r<4;r++){
        int v = (acc + mix) * 411 ^ (Integer.lowestOneBit(c) ^ mix);
        acc = v ^ (Integer.rotateRight(mix, v & 0x1f) ^ (Integer.bitCount(state) ^ u));
      }
      mix = (acc + acc) * 343 - (mix ^ acc);
      // Clearing the sign bit keeps the bucket index in 0..2. A hash of -7 becomes 0x7ffffff9 =
      // 2147483641, and 2147483641 % 3 = 1. The weight added is (acc & 3) + 1, which is 1..4.
      b[((Integer.rotateLeft(mix, 26) + acc ^ u) & 0x7fffffff) % 3] += (acc & 3) + 1;
    }
    return b;
  }

  /**
   * Works like charBuckets3 with eleven buckets and different update steps, again reading at most
   * 64 characters from the end of the capped prefix backwards.
   */
  public int[] charBuckets11(String s){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897733;
    int acc = reversed ^ 0x612d605;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] b = new int[11];
    for(int i=0;i<n;i++){
      int[] parts = new int[2];
      char c = s.charAt(n-1-i);
      // st ^ (mix ^ st) equals mix, so t is the current mix.
      int t = st ^ (mix ^ st);
      st = t * mix + (Integer.lowestOneBit(c) ^ t);
      int u = st - c;
      mix ^= mix * st - u;
      parts[0] = Integer.highestOneBit(state) ^ mix;
      parts[1] = u;
      for (int p=0;p<2;p++) acc -= parts[p] + mix;
      // The sign-bit mask keeps the index in 0..10 before % 11, and the added weight (acc & 3) + 1
      // is 1..4.
      b[((Integer.rotateLeft(mix, 25) + acc ^ st) & 0x7fffffff) % 11] += (acc & 3) + 1;
    }
    return b;
  }

  /**
   * Distributes at most 32 inputs over keys 0..2 of a LinkedHashMap, whose iteration order is the
   * order in which each key is first produced. The stored items are x ^ acc rather than the raw
   * inputs, and a key that receives nothing is absent from the map.
   */
  public Map<Integer,List<Integer>> groupByModulo3(int[] a){
    int st = state;
    int reversed = Integer.reverse(st);
    int mix = 101897566;
    int acc = reversed ^ 0x612d55e;
    int n = (a==null)? 0: Math.min(a.length, 32);
    Map<Integer,List<Integer>> buckets = new LinkedHashMap<Integer,List<Integer>>();
    for(int i=0;i<n;i++){
      int x = a[i];
      for (int r=0;r<2;r++){
        // Under wraparound st + mix != mix holds exactly when st != 0, so the else branch runs
        // only while st is zero.
        if (st + mix != mix) {
          mix -= (mix + mix) * 229;
        } else {
          st += st ^ acc;
        }
      }
      mix -= st - x + ((mix | mix) ^ mix & 0x11c);
      // Subtraction binds tighter than &, so sel is (st - mix) & 3. When sel is 0, mix and acc are
      // left unchanged in this step.
      int sel = st - mix & 3;
      if (sel == 1) {
        mix = acc + mix ^ mix;
      } else if (sel == 2) {
        mix = Integer.rotateLeft(acc, acc & 0x1f);
      } else if (sel == 3) {
        acc = st << (st & 0x1f) ^ (acc + acc) * 491;
      }
      Integer.bitCount(mix);
      st = acc + x ^ mix + x;
      int key = ((Integer.rotateLeft(mix, 21) - acc ^ st) & 0x7fffffff) % 3;
      List<Integer> lst = buckets.get(key);
      // A list is created on the first hit for a key, so every list in the result is non-empty.
      if (lst == null){ lst = new ArrayList<Integer>(); buckets.put(key, lst); }
      // The stored value is x ^ acc for the acc of this step, so recovering x needs that same acc.
      lst.add(x ^ acc);
    }
    return buckets;
  }

  /**
   * Scans at most 32 elements and returns the last index whose derived value equals key, or -1. A
   * match does not stop the scan, so later matches replace earlier ones. key also seeds x, so the
   * same array can match at different positions for different keys.
   */
  public int indexOfMatch(int[] a, int key){
    int x = state ^ key;
    int reversed = Integer.reverseBytes(x);
    int mix = 101897477;
    int acc = reversed ^ 0x612d505;
    int n = (a==null)?0: Math.min(a.length, 32);
    int ans = -1;
    for(int i=0;i<n;i++){
      int v = a[i];
      int t = mix + Integer.rotateLeft(mix, v & 0x1f);
      int u = acc - acc * t;
      mix = t ^ ((v | u) ^ u & 0x1b3);
      int r = 4;
      int shift;
      // The body runs exactly four times (r = 4, 3, 2, 1) because the decrement is tested after
      // each pass.
      do {
        shift = mix & 0x1f;
        int rot = Integer.rotateLeft(u, shift);
        u = rot + (x - rot + Integer.rotateLeft(x, rot & 0x1f));
      } while (--r > 0);
      Integer.rotateLeft(u, shift);
      Integer.bitCount(state);
      // Since x | x is x, the subtracted term mix ^ x ^ (x ^ (x & 0x93)) reduces to mix ^ (x &
      // 0x93).
      for (int p=0;p<4;p++) x -= mix ^ x ^ ((x | x) ^ x & 0x93);
      acc = u + (mix + mix + (mix + u) * 919) ^ (Integer.highestOneBit(mix) ^ mix ^ mix - x);
      // Assigning ans instead of returning keeps scanning, so the final answer is the last
      // matching index.
      if ((Integer.rotateLeft(mix, 17) ^ x ^ acc) == key) ans = i;
    }
    return ans;
  }

  /**
   * Counts at most 32 strings under keys made of the trimmed string plus a hex tag of 0 to 1f
   * taken from the locals. Entries with equal keys add up, and the map keeps keys in order of
   * first occurrence.
   */
  public Map<String,Integer> countTrimmed(String[] arr){
    int st = state;
    int reversed = Integer.reverse(st);
    int mix = 101897384;
    int acc = reversed ^ 0x612d4a8;
    int n = (arr==null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> freq = new LinkedHashMap<String,Integer>();
    for(int i=0;i<n;i++){
      String s = arr[i];
      // A null element hashes as 0 and contributes an empty text part, so it is still counted,
      // under a key that consists only of its tag.
      int h = (s==null)? 0 : s.hashCode();
      mix = mix + mix - (mix & 0xb7 ^ (mix | acc));
      st = (st ^ acc + h) - (acc >> (acc & 0x1f));
      int r = 4;
      int shifted;
      do {
        shifted = st >>> (mix & 0x1f);
      } while (--r > 0);
      // mix - mix is zero, so acc becomes shifted * h; a null element, with hash 0, therefore sets
      // acc to 0.
      acc = shifted * h - (mix - mix);
      // The tag is masked to 0..31 and printed without padding, so it is one or two hex digits.
      // For example, " ab " with tag 0x1a gives the key "ab1a", and with tag 3 it gives "ab3".
      String key = (s==null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 16) ^ st ^ acc) & 0x1f);
      Integer prev = freq.get(key);
      int count = 1;
      // An existing key's boxed count is raised by one, and the put replaces it in place without
      // changing the key order.
      if (prev != null) count = 1 + prev.intValue();
      freq.put(key, count);
    }
    return freq;
  }

  /**
   * Fills an array of at most 32 values derived from the running locals, one per input position,
   * and returns them ordered by selection sort. The array a is only read; the returned array holds
   * the derived values, not the inputs.
   */
  public int[] sortInts(int[] a, boolean descending){
    int reversed = Integer.reverse(state);
    int mix = 101896915;
    int acc = reversed ^ 0x612d2d3;
    int n = (a==null)?0: Math.min(a.length, 32);
    int[] b = new int[n];
    for(int i=0;i<n;i++){
      int x = a[i];
      int t = (state + mix) * 949 ^ mix * mix;
      int u = acc - (Integer.rotateLeft(mix, t & 0x1f) ^ acc + t);
      mix ^= Integer.bitCount(mix) ^ t ^ u >> (state & 0x1f);
      acc = (u | mix) ^ mix & 0x127;
      for (int p=0;p<3;p++){
        mix ^= acc;
        acc ^= Integer.rotateLeft(mix, mix & 0x1f) ^ (t ^ mix);
      }
      b[i] = t ^ Integer.rotateLeft(mix, 28) + acc;
    }
    for(int i=0;i<n;i++){
      int best = i;
      for(int j=i+1;j<n;j++){
        // The strict comparison keeps the earliest of equal values as best. With descending false,
        // the pass for position i picks the first minimum among b[i..n-1].
        if (descending ? (b[j] > b[best]) : (b[j] < b[best])) best = j;
      }
      // When best == i the swap writes b[i] back to itself and leaves the array unchanged.
      int t=b[i]; b[i]=b[best]; b[best]=t;
    }
    return b;
  }

  /**
   * Returns min(64, max(0, n)) packed longs. n seeds x, so different n give different chains and
   * not just different lengths.
   */
  public List<Long> longChain(int n){
    int x = state ^ n;
    int reversed = Integer.reverseBytes(x);
    int mix = 101897365;
    int acc = reversed ^ 0x612d495;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, n));
    for(int i=0;i<count;i++){
      int t = acc + (acc ^ i);
      mix = Integer.lowestOneBit(mix) ^ x ^ t - state;
      acc = t - ((t + i) * 19 - (mix >>> (i & 0x1f)));
      // i starts at 0, so mix - i > mix is true only when subtracting i wraps below
      // Integer.MIN_VALUE; for example, mix = Integer.MIN_VALUE with i = 1 gives
      // Integer.MAX_VALUE.
      if (mix - i > mix) {
        mix -= x * i;
        acc = Integer.reverseBytes(x) ^ mix;
      } else {
        x ^= Integer.rotateRight(acc, x & 0x1f);
      }
      // The high word is rotateLeft(mix, 21) ^ x ^ acc and the low word is mix read as unsigned,
      // as in digestMatrix.
      out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 21) ^ x ^ acc) << 32 ^ mix & 0xffffffffL));
    }
    return out;
  }

  /**
   * Emits one character for each of the first 64 input characters, reading them from last to
   * first, so the output length is min(length, 64).
   */
  public String scrambleString(String s){
    int st = state;
    int reversed = Integer.reverse(st);
    int mix = 101897124;
    int acc = reversed ^ 0x612d3a4;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for(int i=0;i<n;i++){
      char c = s.charAt(n-1-i);
      int t = acc & 0x1ba ^ (acc | state);
      int u = t + (st ^ t);
      int v = mix ^ ((mix | u) ^ mix & 0x15a) - (state + mix) * 669;
      int w = Integer.reverse(v) ^ v;
      // The character's low five bits serve as a rotation and shift distance for both mix and st
      // in this step.
      int shift = c & 0x1f;
      mix = v ^ w - Integer.rotateRight(st, shift);
      st = (st >> (mix & 0x1f)) + (st >> shift);
      for (int r=0;r<2;r++){
        if ((state + st) * 155 != mix) {
          // Each of the two rounds takes this branch unless (state + st) * 155 happens to equal
          // mix, so st normally absorbs the character twice.
          st -= (u + c) * 371 - (st << shift);
        } else {
          mix = Integer.rotateLeft(st, mix & 0x1f);
        }
      }
      if (u - state != st) {
        acc = u + (state * u ^ st * st);
        mix = mix + acc - (mix ^ st);
      } else {
        acc = (mix ^ st) - c * st;
      }
      // The low six bits plus 32 give a code from 32 (space) to 95 (underscore), so every output
      // character is printable ASCII.
      sb.append((char) (((Integer.rotateLeft(mix, 24) ^ st ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Builds at most 32 derived values in input order, then sorts them with an insertion sort in the
   * requested direction. The input array is only read.
   */
  public int[] sortMixed(int[] a, boolean descending){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897063;
    int acc = reversed ^ 0x612d367;
    int n = (a==null)?0: Math.min(a.length, 32);
    int[] b = new int[n];
    for(int i=0;i<n;i++){
      int x = a[i];
      int shift = x & 0x1f;
      int t = acc ^ Integer.rotateLeft(mix, shift) + acc * mix;
      // + binds tighter than &, so sel is (t + state) & 3, one of 0..3. Value 0 updates mix, and
      // values 1, 2 and 3 update st in different ways.
      int sel = t + state & 3;
      if (sel == 0) {
        mix += mix >> (t & 0x1f) ^ st >> shift;
      } else if (sel == 1) {
        st -= st ^ x ^ ((t | state) ^ t & 0x20);
      } else if (sel == 2) {
        st += (t << (mix & 0x1f)) + mix * t;
      } else if (sel == 3) {
        st ^= t >> (state & 0x1f);
      } else {
        t += st ^ mix ^ Integer.rotateLeft(st, state & 0x1f);
      }
      acc = t + (mix + st) * 457 - Integer.rotateRight(mix, state & 0x1f);
      mix += state;
      st ^= Integer.bitCount(st) ^ mix;
      b[i] = Integer.rotateLeft(mix, 10) ^ st ^ acc;
    }
    for(int i=1;i<n;i++){
      int key=b[i], j=i-1;
      // A value is shifted right only while its neighbour is strictly greater (ascending) or
      // strictly smaller (descending), so equal values keep their relative order.
      while (j>=0 && (descending ? (b[j] < key) : (b[j] > key))) { b[j+1]=b[j]; j--; }
      b[j+1]=key;
    }
    return b;
  }

  /**
   * Returns the last index among at most 32 elements whose derived value equals key, or -1. key
   * seeds x, and each element steers x and mix.
   */
  public int indexOfMix(int[] a, int key){
    int x = state ^ key;
    Integer.reverse(x);
    int n = (a==null)?0: Math.min(a.length, 32);
    int mix = 101897237;
    int ans = -1;
    for(int i=0;i<n;i++){
      int v = a[i];
      int t = mix - (state + x) * 611;
      int tShift = t & 0x1f;
      // (t | t) ^ (t & 0x2cf) is t ^ (t & 0x2cf), which is t with the bits of 0x2cf cleared.
      int u = Integer.rotateRight(t, tShift) + ((t | t) ^ t & 0x2cf);
      int xShift = x & 0x1f;
      // >> binds tighter than ^ and x ^ x is zero, so w is u - (t >> (x & 0x1f)).
      int w = u - (x ^ x ^ t >> xShift);
      int d = w - Integer.rotateLeft(w, tShift);
      mix = t - d * x;
      // (bitCount(x) ^ d) != d holds exactly when bitCount(x) is nonzero. Any x other than 0 takes
      // the first branch, and x = 0 takes the else branch.
      if ((Integer.bitCount(x) ^ d) != d) {
        int y = x + (Integer.rotateLeft(mix, xShift) ^ Integer.rotateRight(x, xShift));
        x = y - ((y | v) ^ y & 0x320);
      } else {
        mix -= Integer.rotateRight(mix, state & 0x1f) - (Integer.reverseBytes(v) ^ mix);
      }
      int r = 4;
      // The body runs four times, with r = 4, 3, 2 and 1, and each pass mixes v into both x and d.
      do {
        x -= d * v ^ (mix + v) * 323;
        d ^= d - state ^ mix * r;
      } while (--r > 0);
      if ((Integer.rotateLeft(mix, 4) - d ^ x) == key) ans = i;
    }
    return ans;
  }

  /**
   * Hashes at most the first 64 characters, from last to first, starting from seed ^ state. A null
   * string hashes like an empty one and returns the initial locals folded together.
   */
  public int hashWithSeed(String s, int seed){
    int x = seed ^ state;
    int reversed = Integer.reverseBytes(x);
    int mix = 101897592;
    int acc = reversed ^ 0x612d578;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for(int i=0;i<n;i++){
      char c = s.charAt(n-1-i);
      int t = x ^ (acc + x) * 647;
      mix -= acc - state;
      int u = acc + (mix - c - (acc - t));
      Integer.rotateRight(mix, t & 0x1f);
      // Each pass sets t to 2t + state, so after both passes t is 4t + 3 * state under wraparound.
      for (int p=0;p<2;p++) t += state + t;
      x = t + (((u | mix) ^ u & 0x153) + (c + u));
      acc = u + (x << (u & 0x1f));
    }
    // Folds the final locals into the int result: rotateLeft(mix, 24) ^ x ^ acc.
    return Integer.rotateLeft(mix, 24) ^ x ^ acc;
  }

  /**
   * mix never changes here, so the low word of every element is the unsigned value of the constant
   * 101897434 and only the high word varies. The length is min(64, max(0, n)).
   */
  public List<Long> longSeries(int n){
    int x = state ^ n;
    int acc = Integer.reverseBytes(x) ^ 0x612d4da;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, n));
    for(int i=0;i<count;i++){
      // Each of the four passes adds acc + 101897434 + 504841012 to x, so x grows by four times
      // that sum, wrapping modulo 2^32.
      for (int p=0;p<4;p++) x = x + (acc + 101897434) + 504841012;
      // Under wraparound x - (x + 101897434) is -101897434 for any x, so t is the same in every
      // step.
      int t = x - (x + 101897434);
      // acc ^ acc is zero, so u is acc + (reverse(acc) ^ acc).
      int u = acc + ((Integer.reverse(acc) ^ acc) + (acc ^ acc));
      x = t - t * acc ^ Integer.lowestOneBit(101897434) ^ state + 101897434;
      acc = u - Integer.rotateLeft(101897434, x & 0x1f);
      out.add(Long.valueOf((long) (Integer.rotateLeft(101897434, 28) - acc ^ x) << 32 ^ 101897434 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Hashes starting from seed ^ state. Character values do not enter any update, so for a fixed
   * seed and state only the capped length, 0 to 64, changes the result, and strings of equal
   * capped length hash alike.
   */
  public int hashByLength(String s, int seed){
    int x = seed ^ state;
    int reversed = Integer.reverseBytes(x);
    int mix = 101897129;
    int acc = reversed ^ 0x612d3a9;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for(int i=0;i<n;i++){
      s.charAt(n-1-i);
      acc ^= mix - state + (x + acc);
      int shift = mix & 0x1f;
      int t = x ^ Integer.rotateLeft(x, shift);
      x = t ^ (mix + t) * 401;
      for (int p=0;p<2;p++) x = (mix << shift) + (mix - acc);
      // mix takes the new x plus acc, which feeds the next step's update of acc and the final
      // fold.
      mix = x + acc;
    }
    return Integer.rotateLeft(mix, 21) ^ x ^ acc;
  }

  /**
   * Passes value through a newly constructed HashMixer8's mixValue, combines that result with
   * state over three rounds and one of three branch updates, then folds mix, u and acc into the
   * result.
   */
  public int remix(int value){
    int mixed = new HashMixer8().mixValue(value);
    int x = state ^ mixed;
    int bits = Integer.bitCount(x);
    int mix = 101897296;
    int acc = bits ^ 0x612d450;
    int y = x + (acc >>> 16);
    for (int r=0;r<3;r++){
      int st = state;
      mix ^= acc >>> (st & 0x1f);
      // & binds tighter than ^, so y becomes ((y & 0x319) ^ (st | y)) plus y shifted by acc's low
      // five bits.
      y = (y & 0x319 ^ (st | y)) + (y >>> (acc & 0x1f));
    }
    // sel is 0..3; values 2 and 3 both take the final branch, which changes mix rather than y.
    int sel = 3 & Integer.rotateLeft(mix, mixed & 0x1f);
    if (sel == 0) {
      y = (acc + acc) * 803 + (state + acc) * 433;
    } else if (sel == 1) {
      y = (y << (state & 0x1f)) - ((mixed | y) ^ y & 0x2d3);
    } else {
      mix -= (y + mix) * 887;
    }
    int t = y + (Integer.reverse(y) ^ y);
    int u = t - (t ^ mix);
    // + binds tighter than ^, so acc is added to the parenthesised mix term before the XOR with
    // the rotated mix and with u.
    return Integer.rotateLeft(mix, 13) ^ u ^ acc + ((mix + mix) * 495 ^ ((acc | u) ^ acc & 0xe8));
  }

  /**
   * Renames keys like rekeyMap, but with a different per-entry update that folds the key hash in
   * through its bit count and its bits. The locals again carry over between entries, so suffixes
   * depend on iteration order.
   */
  public Map<String,String> rekeyMapAlt(Map<String,String> m, String pref){
    int st = state;
    int bits = Integer.bitCount(st);
    int mix = 101896982;
    int acc = bits ^ 0x612d316;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (m==null) return out;
    if (pref==null) pref="";
    for(Map.Entry<String,String> e:m.entrySet()){
      String k=String.valueOf(e.getKey());
      int kh = k.hashCode();
      for (int p=0;p<4;p++){
        int t = acc - (mix - acc + (st >>> (acc & 0x1f)));
        acc = t + ((t + mix) * 409 ^ (st ^ mix));
      }
      Integer.reverseBytes(state);
      Integer.bitCount(mix);
      int shift = mix & 0x1f;
      // + binds tighter than &, so the whole sum is masked to a rotation distance of 0..31.
      st = (Integer.bitCount(kh) ^ acc) - Integer.rotateLeft(mix, ((mix | acc) ^ mix & 0x317) + (acc >>> shift) & 0x1f);
      // acc - (acc - st) is st, so acc is set to st.
      acc -= acc - st;
      // sel is 0..3, and each value picks one update of st or mix.
      int sel = ((st | kh) ^ st & 0x1ac) & 3;
      if (sel == 0) {
        // st ^ st cancels, so st becomes reverseBytes(state).
        st = Integer.reverseBytes(state) ^ st ^ st;
      } else if (sel == 1) {
        mix += mix + mix;
      } else if (sel == 2) {
        mix ^= (state ^ st) - (st + acc) * 335;
      } else if (sel == 3) {
        mix ^= Integer.rotateLeft(acc, shift) + (st + mix);
      } else {
        st += acc >>> (state & 0x1f) ^ kh * acc;
      }
      // mix ^ mix is zero, so this adds acc - state to mix.
      mix += mix ^ mix ^ acc - state;
      out.put(pref + k + Integer.toHexString(Integer.rotateLeft(mix, 4) ^ st ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Renames keys like rekeyMap, but the key's text never enters the locals and st is never
   * reassigned. A key's suffix therefore depends only on its position in iteration order and on
   * state, and mix carries the change from one entry to the next.
   */
  public Map<String,String> rekeyMapB(Map<String,String> m, String pref){
    int st = state;
    int mix = 0x612d33f ^ Integer.bitCount(st);
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (m==null) return out;
    if (pref==null) pref="";
    for(Map.Entry<String,String> e:m.entrySet()){
      String k=String.valueOf(e.getKey());
      int t = (st + st) * 177 ^ st >>> (st & 0x1f);
      for (int r=0;r<4;r++){
        t ^= mix + mix - (state ^ st);
        mix += (t + st) * 199;
      }
      int u = mix * mix ^ Integer.rotateLeft(st, t & 0x1f);
      mix = (u & 0x18e ^ (u | st)) + Integer.rotateRight(t, state & 0x1f);
      out.put(pref + k + Integer.toHexString(Integer.rotateLeft(t, 14) - mix ^ st), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the last index among at most 32 elements whose derived value equals key, or -1.
   */
  public int matchIndex(int[] a, int key){
    int x = state ^ key;
    int reversed = Integer.reverseBytes(x);
    int mix = 101897531;
    int acc = reversed ^ 0x612d53b;
    int n = a==null?0:Math.min(a.length,32);
    int ans = -1;
    for(int i=0;i<n;i++){
      int v = a[i];
      for (int p=0;p<4;p++){
        // Four rounds. Each round subtracts acc from mix unless (mix + acc) * 443 equals x, in
        // which case it subtracts a rotated acc plus a round-dependent term.
        if ((mix + acc) * 443 != x) {
          mix -= acc;
        } else {
          mix -= Integer.rotateRight(acc, acc & 0x1f) + (x + p) * 303;
        }
      }
      // & binds tighter than ^, so x loses ((mix | x) ^ (mix & 0x154)) ^ (mix ^ x).
      x -= (mix | x) ^ mix & 0x154 ^ (mix ^ x);
      int t = mix + v;
      acc = t - (v + x ^ (t + mix) * 319);
      if ((Integer.rotateLeft(mix, 27) ^ x ^ acc) == key) ans = i;
    }
    return ans;
  }

  /**
   * Scrambles a with state in a single pass. One of two formulas computes z, chosen by comparing y
   * with its 0x1a1 bits cleared against a itself.
   */
  public int mixInt(int a) {
    int x = state ^ a;
    int seed = 0x612d298 ^ Integer.reverse(x);
    int reversed = Integer.reverseBytes(state);
    int t = x - (Integer.highestOneBit(seed) ^ reversed);
    int u = reversed - (t + reversed) * 671;
    // u - (u - state) equals state under wraparound, so w starts as state.
    int w = u - (u - state);
    int y = seed + ((w + t) * 725 + (seed << (w & 0x1f)));
    int z;
    // (y | y) ^ (y & 0x1a1) is y with the bits of 0x1a1 cleared; the else branch runs only when
    // that equals a.
    if (((y | y) ^ y & 0x1a1) != a) {
      w ^= y ^ t ^ y >> (y & 0x1f);
      z = Integer.rotateLeft(w, t & 0x1f) + (state + t) ^ y;
    } else {
      z = (Integer.highestOneBit(y) ^ t) - (Integer.reverseBytes(t) ^ w);
    }
    // Subtraction binds tighter than ^, so the result is t ^ (rotateLeft(w, 1) - z).
    return t ^ Integer.rotateLeft(w, 1) - z;
  }

  /**
   * Returns min(64, max(0, n)) packed longs, seeded from state ^ n, with two conditional rounds
   * per item.
   */
  public List<Long> longStream(int n){
    int x = state ^ n;
    int reversed = Integer.reverseBytes(x);
    int mix = 101897691;
    int acc = reversed ^ 0x612d5db;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, n));
    for(int i=0;i<count;i++){
      for (int r=0;r<2;r++){
        // The test holds when the shift is 0, when mix is zero, or when mix is negative, because
        // an unsigned shift by 1..31 yields a non-negative value below mix only for positive mix.
        if (mix >>> (acc & 0x1f) >= mix) {
          mix += (Integer.highestOneBit(acc) ^ x) + Integer.rotateLeft(mix, mix & 0x1f);
        } else {
          acc = (Integer.bitCount(acc) ^ x) - (mix ^ x);
        }
      }
      x += mix >>> (state & 0x1f);
      // acc - acc is zero, so mix becomes mix ^ ((x | acc) ^ (x & 0x38b)).
      mix = mix ^ acc - acc ^ ((x | acc) ^ x & 0x38b);
      out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 6) - acc ^ x) << 32 ^ mix & 0xffffffffL));
    }
    return out;
  }

  /**
   * Runs Euclid's algorithm on two positive longs derived from a, b and state, then XORs the
   * resulting gcd with an int fold of the locals.
   */
  public long gcdMix(int a, int b){
    int[] parts = new int[2];
    int x = a ^ b ^ state;
    int seed = 0x612d3b2 ^ Integer.reverse(x);
    Integer.rotateRight(seed, a & 0x1f);
    int t = seed - state - (seed + a + x);
    parts[0] = t ^ x;
    parts[1] = Integer.reverse(x) ^ x;
    for (int k=0;k<2;k++) t += (state + x) * 509 - (seed << (parts[k] & 0x1f));
    int u = (t + t) * 159;
    int w = (u ^ t) - Integer.rotateLeft(x, x & 0x1f);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding the
    // low byte of x plus 1 makes p at least 1.
    long p = Math.abs((long) a) + (x & 0xff) + 1L;
    // q is likewise at least 1, so the loop starts on two positive values and terminates.
    long q = Math.abs((long) b) + (w & 0xff) + 1L;
    // алгоритм Евклида
    while (true) {
      long prev = p;
      p = q;
      // Example: p = 12, q = 8 gives (8, 4), then (4, 0); on the next pass p is 0, so the value
      // returned is built from prev = 4, the gcd.
      if (p == 0L) {
        // The right-hand int expression is sign-extended to long before the XOR, so a negative
        // fold flips all upper 32 bits of the gcd.
        return prev ^ (x ^ Integer.rotateLeft(w, 16) - u);
      }
      q = prev % p;
    }
  }

  /**
   * Returns the last index among at most 32 elements whose derived value equals key, or -1.
   */
  public int findIndex(int[] a, int key){
    int x = state ^ key;
    int reversed = Integer.reverseBytes(x);
    int mix = 101896875;
    int acc = reversed ^ 0x612d2ab;
    int n = a==null?0:Math.min(a.length,32);
    int ans=-1;
    for(int i=0;i<n;i++){
      int v=a[i];
      for (int r=0;r<2;r++){
        // In each of two rounds, x is remixed when reverse(acc) ^ x is below 17; otherwise acc
        // grows by mix * acc.
        if ((Integer.reverse(acc) ^ x) < 17) {
          int shift = mix & 0x1f;
          x ^= Integer.rotateLeft(x, shift) - (mix >>> shift);
        } else {
          acc += mix * acc;
        }
      }
      int st = state;
      // Shift binds tighter than &, so sel is (x >>> (st & 0x1f)) & 3. Value 0 XORs v straight
      // into x, and v also enters x in every step through the update after the branches.
      int sel = x >>> (st & 0x1f) & 3;
      if (sel == 0) {
        x ^= v;
      } else if (sel == 1) {
        mix -= (mix | mix) ^ mix & 0x2b9 ^ ((st | mix) ^ mix & 0x112);
      } else if (sel == 2) {
        mix = (acc | acc) ^ acc & 0x179;
      } else {
        acc ^= Integer.lowestOneBit(acc) ^ x ^ st + x;
      }
      int t = acc + (acc + mix) * 619;
      acc = t + (x >> (mix & 0x1f) ^ x + t);
      x ^= Integer.rotateLeft(mix, state & 0x1f) - (v ^ mix);
      if ((Integer.rotateLeft(mix, 5) ^ x ^ acc) == key) ans = i;
    }
    return ans;
  }

  /**
   * Emits one character for each of the first 64 input characters. Each character's code lies in
   * 32..95, so the output length is min(length, 64).
   */
  public String scrambleText(String s){
    int st = state;
    int bits = Integer.bitCount(st);
    int mix = 101897072;
    int acc = bits ^ 0x612d370;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for(int i=0;i<n;i++){
      s.charAt(n-1-i);
      // st subtracts 30 times itself and adds back acc ^ state, so st and acc evolve in step with
      // each other.
      st -= (st + st) * 15 - (acc ^ state);
      acc ^= state * acc;
      Integer.rotateLeft(st, st & 0x1f);
      for (int p=0;p<4;p++) acc = (mix | st) ^ mix & 0x76;
      mix ^= ((acc | state) ^ acc & 0x194) - (state ^ mix);
      // As in scrambleString, the low six bits plus 32 keep each character printable.
      sb.append((char) (((Integer.rotateLeft(mix, 27) + acc ^ st) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public int mixValue(int value){
    int x = state ^ value;
    int bits = Integer.bitCount(x);
    int mix = 101896983;
    int acc = bits ^ 0x612d317;
    // Runs two passes with p = 0 and p = 1; the comparison mix - p >= x chooses per pass whether
    // value is folded into mix or x is adjusted.
    for (int p=0;p<2;p++){
      if (mix - p >= x) {
        mix += acc ^ value;
      } else {
        x -= mix * p ^ Integer.rotateRight(acc, state & 0x1f);
      }
    }
    mix -= mix;
    x = Integer.rotateRight(mix, x & 0x1f);
    int t = (x | x) ^ x & 0x11d ^ mix;
    int rot = Integer.rotateLeft(t, (x - acc + (acc + acc) ^ acc) - x * x & 0x1f);
    return x ^ Integer.rotateLeft(t, 2) + rot;
  }

  /**
   * Reverses the first 64 characters and cuts them into segments. Joining the segments gives the
   * reversed prefix, and a cut follows a character whenever bit 1 of the fold of mix, acc and st
   * is clear.
   */
  public List<String> splitReversed(String s){
    int st = state;
    int reversed = Integer.reverse(st);
    int mix = 101897630;
    int acc = reversed ^ 0x612d59e;
    if (s==null) s="";
    int n=Math.min(s.length(),64);
    List<String> out=new ArrayList<String>();
    StringBuilder cur=new StringBuilder();
    for(int i=0;i<n;i++){
      char c=s.charAt(n-1-i);
      st = st * acc + mix * state;
      if (((mix | c) ^ mix & 0x14e) <= acc) {
        int u = acc ^ ((st | st) ^ st & 0x254);
        acc = u + (state + u);
      } else {
        acc -= Integer.reverse(state) ^ st;
      }
      int t = mix + ((Integer.reverse(st) ^ acc) - Integer.rotateRight(st, c & 0x1f));
      mix = t ^ t >>> (state & 0x1f);
      cur.append(c);
      // A cut is made only after a character has been appended, so no segment is empty.
      if (((Integer.rotateLeft(mix, 9) + acc ^ st) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    // The unfinished tail is kept only if it is non-empty, so a null or empty input gives an empty
    // list.
    if (cur.length()>0) out.add(cur.toString());
    return out;
  }

  /**
   * Cuts the reversed first 64 characters like splitReversed, but cuts after a character only when
   * the low three bits of the fold are zero, and returns an array.
   */
  public String[] splitToArray(String s){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897529;
    int acc = reversed ^ 0x612d539;
    if (s==null) s="";
    int n=Math.min(s.length(),64);
    List<String> out=new ArrayList<String>();
    StringBuilder cur=new StringBuilder();
    for(int i=0;i<n;i++){
      char c=s.charAt(n-1-i);
      mix ^= ((mix | mix) ^ mix & 0x113) + (acc + c) * 385;
      int t = acc - (Integer.reverse(acc) ^ mix);
      for (int p=0;p<3;p++) t -= mix << (t & 0x1f) ^ (t ^ mix);
      st ^= t >>> (c & 0x1f);
      int u = t + (((mix | mix) ^ mix & 0x104) + (mix + t));
      int w = u + (Integer.rotateRight(mix, st & 0x1f) ^ u - st);
      acc = w - ((st >>> (mix & 0x1f)) - state * w);
      cur.append(c);
      // Requiring three clear bits makes cuts rarer than in the bit-1 tests used by the other
      // split methods.
      if (((Integer.rotateLeft(mix, 12) - acc ^ st) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length()>0) out.add(cur.toString());
    // The array is sized to the list, and joining its elements gives the reversed capped prefix.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds value with state through four conditional rounds; state also sets the shift distance in
   * each round and the constant term t.
   */
  public int foldInt(int value){
    int acc = Integer.reverse(value ^ state) ^ 0x612d608;
    int idle = 4;
    while (--idle > 0) {}
    for (int r=0;r<4;r++){
      int st = state;
      // The constant shifted by st's low five bits is compared with acc, which chooses between
      // adding a shifted copy of acc and subtracting acc >>> 8.
      if (101897736 << (st & 0x1f) < acc) {
        acc += acc << (st & 0x1f) ^ (acc ^ 0x612d608);
      } else {
        acc -= acc >>> 8;
      }
    }
    // t depends only on state, so it is the same for every value under a given state.
    int t = (Integer.reverse(state) ^ 0x612d608) - 398038;
    int u = acc << (acc & 0x1f);
    return u ^ (Integer.rotateLeft(101897736, 30) ^ t + ((u | t) ^ u & 0x20f));
  }

  /**
   * Returns the last index among at most 32 elements whose derived value equals key, or -1.
   */
  public int seekIndex(int[] a, int key){
    int x = state ^ key;
    Integer.reverseBytes(x);
    int n = a==null?0:Math.min(a.length,32);
    int mix = 101897483;
    int ans = -1;
    for(int i=0;i<n;i++){
      int v = a[i];
      int shift = x & 0x1f;
      int t = Integer.rotateLeft(mix, shift) ^ ((mix | v) ^ mix & 0x1fe);
      int u = t - Integer.rotateLeft(t, state & 0x1f);
      int w = mix ^ mix >>> (u & 0x1f);
      int st = state;
      int y = u + w * st;
      // The element decides the path: when v is below lowestOneBit(st) ^ w, x loses v + y;
      // otherwise mix is rebuilt from w and a masked form of x.
      if ((Integer.lowestOneBit(st) ^ w) > v) {
        mix = x >> (w & 0x1f);
        x -= v + y;
      } else {
        mix = w ^ (w << shift ^ ((x | x) ^ x & 0x17b));
      }
      // x is replaced by mix rotated right by x's low five bits, so x's previous value survives
      // only as a rotation distance.
      x = Integer.rotateRight(mix, x & 0x1f);
      if ((Integer.rotateLeft(mix, 10) ^ x ^ y) == key) ans = i;
    }
    return ans;
  }

  /**
   * Cuts the first 64 characters in forward order; joining the result gives that prefix, and a cut
   * follows a character when bit 1 of the fold is clear.
   */
  public List<String> splitForward(String s){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897226;
    int acc = reversed ^ 0x612d40a;
    if (s==null) s="";
    int n=Math.min(s.length(),64);
    List<String> out=new ArrayList<String>();
    StringBuilder cur=new StringBuilder();
    for(int i=0;i<n;i++){
      char c=s.charAt(i);
      // st ^ st is zero, so t is a copy of st.
      int t = st + (st ^ st);
      acc -= (mix + mix) * 57;
      int shift = mix & 0x1f;
      if (t >>> shift != acc) {
        // t ^ t is zero, so acc loses a copy of itself rotated by mix's low five bits.
        acc -= Integer.rotateLeft(acc, shift) ^ (t ^ t);
      } else {
        mix += acc * 437 + t;
      }
      st = (t | mix) ^ mix & 0x30c;
      cur.append(c);
      if (((Integer.rotateLeft(mix, 9) ^ st ^ acc) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length()>0) out.add(cur.toString());
    return out;
  }

  /**
   * Produces a prefix XOR: out[i] is the XOR of the packed words of steps 0 to i, so out[i] ^
   * out[i-1] gives step i's word.
   */
  public long[] cumulativeLongs(int[] a){
    int st = state;
    int mix = Integer.reverseBytes(st) ^ 0x612d560;
    int n = a==null?0:Math.min(a.length,32);
    long[] out=new long[n];
    long acc=0L;
    for(int i=0;i<n;i++){
      int v = a[i];
      int t = st + (((st | mix) ^ st & 0x1c) - Integer.rotateRight(st, mix & 0x1f));
      int u = mix + (Integer.reverseBytes(mix) ^ t);
      st = t ^ (101897568 + t) * 893 + (v + u);
      int rot;
      if ((st + 101897568) * 371 < 1) {
        st -= 861463552;
        // A rotation by 0 returns the constant unchanged.
        rot = Integer.rotateLeft(101897568, 0);
      } else {
        rot = u + u;
      }
      mix = u ^ rot;
      // The low word XORed in each step is the same constant, so with acc starting at 0 that word
      // is present after an odd number of steps and 0 after an even number.
      acc ^= (long) (Integer.rotateLeft(101897568, 20) + mix ^ st) << 32 ^ 101897568 & 0xffffffffL;
      out[i]=acc;
    }
    return out;
  }

  /**
   * Hashes at most 64 characters, from last to first, starting from seed ^ state, with two rounds
   * per character.
   */
  public int hashChars(String s, int seed){
    int x = seed ^ state;
    int acc = Integer.bitCount(x) ^ 0x612d3d3;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for(int i=0;i<n;i++){
      char c = s.charAt(n-1-i);
      int st = state;
      int t = acc - st ^ (101897171 + acc) * 947 - (acc >>> (c & 0x1f));
      // & binds tighter than ^, so acc loses ((st | acc) ^ (acc & 0x356)) ^ (reverse(acc) ^
      // 0x612d3d3).
      acc -= (st | acc) ^ acc & 0x356 ^ (Integer.reverse(acc) ^ 0x612d3d3);
      x = t + (acc * t + (state + acc) * 915);
      for (int p=0;p<2;p++){
        if (acc + acc != 21) {
          acc -= ((state | acc) ^ acc & 0x1f3) - (x + c);
        } else {
          x += state ^ x ^ 101897171 - p;
        }
      }
    }
    // Folds x and acc with a fixed rotated constant; x and acc carry all dependence on the input.
    return Integer.rotateLeft(101897171, 12) ^ x ^ acc;
  }

  /**
   * Groups at most 32 inputs, read from last to first, under keys 0..4 of a TreeMap, so the result
   * iterates in ascending key order. Items are stored as v ^ acc.
   */
  public Map<Integer,List<Integer>> groupByModulo5(int[] a){
    int st = state;
    int bits = Integer.bitCount(st);
    int mix = 101897525;
    int acc = bits ^ 0x612d535;
    int n = (a==null)?0: Math.min(a.length, 32);
    Map<Integer,List<Integer>> buckets = new TreeMap<Integer,List<Integer>>();
    for(int i=0;i<n;i++){
      int v = a[n-1-i];
      int t = acc ^ ((st | mix) ^ st & 0x5e);
      // The wrapped product mix * state, compared with mix, selects between rebuilding mix and st
      // from t and the element, and setting mix from t * v.
      if (mix * state > mix) {
        mix = st >>> (t & 0x1f);
        st = t << (v & 0x1f) ^ (state ^ t);
      } else {
        mix = t * v + (st + st);
      }
      Integer.rotateRight(mix, st & 0x1f);
      acc = t - (t >> (mix & 0x1f));
      for (int p=0;p<3;p++){
        acc -= acc - state ^ (acc + v) * 461;
        mix += (acc + mix) * 401;
      }
      st = Integer.highestOneBit(state) ^ acc ^ acc * mix ^ acc + state - ((mix | mix) ^ mix & 0x130);
      // The sign-bit mask keeps the key in 0..4 before % 5.
      int key = ((Integer.rotateLeft(mix, 19) ^ st ^ acc) & 0x7fffffff) % 5;
      List<Integer> lst = buckets.get(key);
      if (lst==null){ lst=new ArrayList<Integer>(); buckets.put(key,lst); }
      lst.add(v ^ acc);
    }
    return buckets;
  }

  /**
   * Folds at most 32 longs, from last to first, into one packed long whose low word is the final
   * mix read as unsigned.
   */
  public long foldLongs(long[] a){
    int st = state;
    int reversed = Integer.reverse(st);
    int mix = 101897098;
    int acc = reversed ^ 0x612d38a;
    int n = a==null?0:Math.min(a.length,32);
    for(int i=0;i<n;i++){
      long lv = a[n-1-i];
      // lv ^ lv >>> 32 folds the high half onto the low half before the cast; for example,
      // 0x0000000100000002 folds to 3.
      int folded = (int) (lv ^ lv >>> 32);
      for (int p=0;p<2;p++) st += Integer.rotateLeft(st, state & 0x1f);
      int t = st + (mix ^ folded);
      int u = mix + (acc + folded ^ (acc + state) * 813);
      // acc ^ acc is 0, so the first branch runs only when acc is negative.
      if ((acc ^ acc) > acc) {
        acc = (acc + u) * 153;
      } else {
        t ^= ((u | t) ^ u & 0xf4) - (acc + state);
      }
      st = t + ((acc << (state & 0x1f)) + (folded + t));
      mix = u ^ Integer.rotateRight(u, state & 0x1f);
    }
    return (long) (Integer.rotateLeft(mix, 13) ^ st ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Cuts the reversed first 64 characters, after any character where the low three bits of the
   * fold are zero; joining the segments gives the reversed prefix.
   */
  public List<String> splitWords(String s){
    int st = state;
    int bits = Integer.bitCount(st);
    int mix = 101897274;
    int acc = bits ^ 0x612d43a;
    if (s==null) s="";
    int n=Math.min(s.length(),64);
    List<String> out=new ArrayList<String>();
    StringBuilder cur=new StringBuilder();
    for(int i=0;i<n;i++){
      char c=s.charAt(n-1-i);
      st = st - (mix >> (st & 0x1f) ^ state + st) - (Integer.rotateLeft(acc, c & 0x1f) ^ ((acc | mix) ^ acc & 0x25a));
      // Under wraparound st + acc != st is acc != 0, so the else branch runs only when acc is
      // zero.
      if (st + acc != st) {
        mix ^= Integer.rotateLeft(acc, acc & 0x1f);
        acc -= Integer.rotateLeft(st, st & 0x1f);
      } else {
        acc += (st + st) * 983;
      }
      mix += st * mix + (mix - acc);
      cur.append(c);
      if (((Integer.rotateLeft(mix, 11) ^ st ^ acc) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length()>0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns up to 32 scaled copies of the inputs. The factor lies in 1..128 and the divisor |acc|
   * + 1.0 is at least 1, as in scaleDoubles.
   */
  public double[] scaleDoublesAlt(double[] a){
    int reversed = Integer.reverseBytes(state);
    int mix = 101897121;
    int acc = reversed ^ 0x612d3a1;
    int n = a==null?0:Math.min(a.length,32);
    double[] out=new double[n];
    for(int i=0;i<n;i++){
      Double.doubleToLongBits(a[i]);
      int t = (mix + mix) * 847;
      int u = mix + (t - acc);
      for (int p=0;p<3;p++){
        if (acc >> (p & 0x1f) == 24) {
          int rot = Integer.rotateLeft(t, u & 0x1f);
          acc = Integer.rotateLeft(acc, acc & 0x1f) ^ rot;
        } else {
          acc ^= u + t;
        }
      }
      acc -= Integer.reverse(t) ^ t ^ ((acc | t) ^ acc & 0x282);
      // Both passes XOR u with (u ^ t) minus acc rotated by its own low five bits.
      for (int p=0;p<2;p++) u ^= (u ^ t) - Integer.rotateLeft(acc, acc & 0x1f);
      int w = (acc | u) ^ acc & 0x26f;
      mix = u - w * acc;
      out[i] = a[i] * (((w ^ Integer.rotateLeft(mix, 29) ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Scrambles value with state: four rounds of rotation on x, four rounds folding t into acc, then
   * a rotate and subtract.
   */
  public int scrambleInt(int value){
    int x = state ^ value;
    int acc = Integer.reverse(x) ^ 0x612d4a5;
    int r = 4;
    do {
      // x >>> 5 == 29 holds only for x from 928 to 959. Any other x is XORed with a copy of itself
      // rotated by r.
      x ^= x >>> 5 == 29 ? acc - 101897381 : Integer.rotateLeft(x, r & 0x1f);
    } while (--r > 0);
    int shift = value & 0x1f;
    int t = 101897381 - (Integer.rotateLeft(x, shift) + (x << shift));
    for (int p=0;p<4;p++) acc -= ((t | t) ^ t & 0x329) - state * t;
    // x ^ x is zero, so u equals acc.
    int u = acc - (x ^ x);
    // Subtraction binds tighter than ^, so the result is (rotateLeft(..., 22) - u) ^ x.
    return Integer.rotateLeft(x - state - (u >> (u & 0x1f)), 22) - u ^ x;
  }

  /**
   * Cuts the first 64 characters in forward order, after any character where the low three bits of
   * the fold are zero.
   */
  public List<String> chunkString(String s){
    int st = state;
    Integer.bitCount(st);
    if (s==null) s="";
    int n=Math.min(s.length(),64);
    List<String> out=new ArrayList<String>();
    StringBuilder cur=new StringBuilder();
    int mix = 101897672;
    for(int i=0;i<n;i++){
      char c=s.charAt(i);
      int t = mix + (mix ^ st);
      int u = (t + c) * 961;
      mix = t + (u << (u & 0x1f) ^ u >> (st & 0x1f));
      st ^= Integer.highestOneBit(state) ^ u ^ ((mix | mix) ^ mix & 0x281);
      for (int r=2;r>=0;r--){
        // u >>> (u & 0x1f) < r compares u's self-shift with the round counter, which runs 2, 1, 0.
        if (u >>> (u & 0x1f) < r) {
          u ^= st + st;
        } else {
          st -= Integer.lowestOneBit(u) ^ st;
        }
      }
      for (int p=0;p<4;p++) u ^= Integer.rotateLeft(u, st & 0x1f);
      cur.append(c);
      // The character's code enters both the state update and this cut test, so identical text at
      // different positions can still be cut differently.
      if (((Integer.rotateLeft(mix, 19) + (u + (mix - c - (mix - st))) ^ st) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length()>0) out.add(cur.toString());
    return out;
  }

  /**
   * Counts like countTrimmed: the key is the trimmed string plus a hex tag of 0 to 1f, and counts
   * accumulate for equal keys.
   */
  public Map<String,Integer> countTrimmedAlt(String[] arr){
    int st = state;
    Integer.reverseBytes(st);
    int n = (arr==null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> freq = new LinkedHashMap<String,Integer>();
    int mix = 101897417;
    for(int i=0;i<n;i++){
      String s = arr[i];
      int h = (s==null)?0:s.hashCode();
      int t = (st + h) * 149;
      int u = (t + mix) * 765;
      st ^= u ^ t >> (state & 0x1f);
      int w = t - (mix + h);
      int y = w + h;
      mix -= (mix + st) * 209 - y;
      // sel is (y * 51) & 3, which picks how mix or w is adjusted before the tag is formed.
      int sel = y * 51 & 3;
      if (sel == 0) {
        mix = (Integer.bitCount(h) ^ st) + Integer.rotateLeft(mix, h & 0x1f);
      } else if (sel == 1) {
        w -= Integer.rotateRight(st, mix & 0x1f) - Integer.rotateLeft(mix, h & 0x1f);
      } else if (sel == 2) {
        w -= (h ^ st) + (state ^ mix);
      } else {
        w ^= w ^ st ^ st >> (w & 0x1f);
      }
      // The tag is masked to 0x1f and printed without padding, so it is one or two hex digits.
      String key = (s==null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 3) ^ st ^ w) & 0x1f);
      Integer prev = freq.get(key);
      int count = 1;
      if (prev != null) count = 1 + prev.intValue();
      freq.put(key, count);
    }
    return freq;
  }

  /**
   * Digests at most 16 rows and 16 cells per row in forward order, skipping null rows. Each cell's
   * value sets a shift distance for mix.
   */
  public long digestMatrixAlt(int[][] m){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897077;
    int acc = reversed ^ 0x612d375;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for(int r=0;r<rows;r++){
      int[] row=m[r];
      if (row != null){
        int cols = Math.min(row.length, 16);
        for(int c=0;c<cols;c++){
          int v = m[r][c];
          int t = acc ^ st;
          int u = acc ^ Integer.rotateRight(t, state & 0x1f);
          int shift = st & 0x1f;
          mix = t ^ (st >> shift) - (t ^ u);
          acc = u - (Integer.rotateRight(mix, shift) + (mix >> (v & 0x1f)));
          for (int p=0;p<2;p++){
            if (acc << (mix & 0x1f) >= mix) {
              // mix ^ mix is zero, so this branch leaves acc unchanged; the else branch sets mix
              // to acc.
              acc += mix ^ mix;
            } else {
              mix += acc - mix;
            }
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 15) + acc ^ st) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Returns min(length, 32) bytes derived from seed ^ state and the running locals.
   */
  public byte[] derivedBytes(byte[] data, int seed){
    int x = seed ^ state;
    int reversed = Integer.reverse(x);
    int mix = 101896946;
    int acc = reversed ^ 0x612d2f2;
    int n = data==null?0:Math.min(data.length,32);
    byte[] out = new byte[n];
    for(int i=0;i<n;i++){
      byte b = data[i];
      int t;
      if (Integer.rotateLeft(x, x & 0x1f) != acc) {
        t = x * state - (acc ^ state) - (acc << (state & 0x1f));
      } else {
        t = x ^ ((state + mix) * 131 ^ x << (state & 0x1f));
      }
      int u = mix - ((t & 0xba ^ (t | t)) - ((acc | mix) ^ acc & 0x311));
      x = (acc + acc) * 447 ^ acc - u;
      mix = u + (u >> (state & 0x1f));
      // The int result is narrowed to its low eight bits, so each byte lies in -128..127.
      out[i] = (byte) (Integer.rotateLeft(mix, 11) - acc ^ x);
    }
    return out;
  }

  /**
   * Scales up to 32 doubles like scaleDoubles, dividing by |y| + 1.0 instead of a value built from
   * acc.
   */
  public double[] scaleDoublesB(double[] a){
    int st = state;
    Integer.bitCount(st);
    int n = a==null?0:Math.min(a.length,32);
    double[] out=new double[n];
    int mix = 101896943;
    for(int i=0;i<n;i++){
      int low = (int) Double.doubleToLongBits(a[i]);
      int t = mix * st;
      int u = st ^ ((mix | st) ^ mix & 0x124);
      int shift = low & 0x1f;
      if (Integer.rotateLeft(mix, shift) < t) {
        // t ^ t and t - t are both zero, so w is mix.
        int w = mix ^ (t ^ t) - (t - t);
        mix = w + ((state | w) ^ w & 0x260);
      } else {
        u -= Integer.rotateLeft(u, shift) ^ t + mix;
      }
      int r = 4;
      do {
        // Three passes (r = 4, 3, 2) each choose between rebuilding u from mix, t and the
        // element's lowest set bit, and adding reverse(state) ^ mix to u.
        if (t >> (r & 0x1f) < mix) {
          u = ((mix | t) ^ mix & 0x12d) - (u ^ Integer.lowestOneBit(low));
        } else {
          u += Integer.reverse(state) ^ mix;
        }
      } while (--r > 0);
      mix ^= mix + state;
      int y = t - state + (u << (u & 0x1f)) ^ t;
      st = u + (Integer.reverse(u) ^ u);
      // The multiplier lies in 1..128 and the divisor is at least 1, so no division by zero
      // occurs.
      out[i] = a[i] * (((Integer.rotateLeft(mix, 17) - y ^ st) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Folds at most 32 longs, from last to first, into one packed long, using the same half-folding
   * of each long as foldLongs.
   */
  public long foldLongsAlt(long[] a){
    int st = state;
    int bits = Integer.bitCount(st);
    int mix = 101897602;
    int acc = bits ^ 0x612d582;
    int n = a==null?0:Math.min(a.length,32);
    for(int i=0;i<n;i++){
      int[] parts = new int[4];
      long lv = a[n-1-i];
      // acc ^ acc ^ st is st, so each step restarts acc from st.
      acc ^= acc ^ st;
      int t = mix + ((int) (lv ^ lv >>> 32) ^ mix ^ ((mix | st) ^ mix & 0x13b)) + (st >>> (acc & 0x1f));
      parts[0] = acc * st;
      parts[1] = Integer.reverse(st) ^ st;
      parts[2] = t + acc;
      parts[3] = Integer.highestOneBit(t) ^ st;
      // Folds the four parts into acc in index order, each adjusted by state ^ st.
      for (int p=0;p<4;p++) acc ^= (state ^ st) - (parts[p] ^ st);
      mix = t + (acc + acc) * 301;
      st += (acc | mix) ^ acc & 0x395;
    }
    return (long) (Integer.rotateLeft(mix, 29) ^ st ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters in forward order, after any character where the low two bits of
   * the fold are zero.
   */
  public List<String> splitChunksAlt(String s){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897354;
    int acc = reversed ^ 0x612d48a;
    if (s==null) s="";
    int n=Math.min(s.length(),64);
    List<String> out=new ArrayList<String>();
    StringBuilder cur=new StringBuilder();
    for(int i=0;i<n;i++){
      char c=s.charAt(i);
      int shift = st & 0x1f;
      int t = mix - (Integer.rotateRight(mix, shift) + (state ^ st));
      int u = st - ((Integer.reverseBytes(t) ^ t) - Integer.rotateRight(st, shift));
      int w = t - u;
      for (int r=0;r<4;r++){
        acc ^= (state | u) ^ u & 0x164;
        w ^= u + acc;
      }
      mix = w - (Integer.reverseBytes(w) ^ u);
      int k = 2;
      // Runs twice, with k = 2 and k = 1; each pass sets u from one of two sums, chosen by
      // comparing acc >>> k with acc.
      do {
        int left;
        int right;
        if (acc >>> (k & 0x1f) <= acc) {
          left = u + acc;
          right = mix + c;
        } else {
          left = Integer.lowestOneBit(state) ^ mix;
          right = Integer.rotateRight(mix, mix & 0x1f);
        }
        u = left + right;
      } while (--k > 0);
      st = u ^ (u >> (u & 0x1f) ^ state * mix);
      cur.append(c);
      if (((Integer.rotateLeft(mix, 5) ^ st ^ acc) & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length()>0) out.add(cur.toString());
    return out;
  }

  /**
   * Cuts the reversed first 64 characters, after any character where bit 1 of the fold is clear,
   * and returns an array.
   */
  public String[] splitToArrayAlt(String s){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101896946;
    int acc = reversed ^ 0x612d2f2;
    if (s==null) s="";
    int n=Math.min(s.length(),64);
    List<String> out=new ArrayList<String>();
    StringBuilder cur=new StringBuilder();
    for(int i=0;i<n;i++){
      char c=s.charAt(n-1-i);
      int t = st ^ acc;
      int u = acc - (mix - c);
      // u ^ u is zero, so w is u - mix * c.
      int w = u - ((u ^ u) + mix * c);
      int y = w * mix + (mix - state) - (t * c + ((t | w) ^ t & 0x145));
      acc = w ^ y >>> (state & 0x1f);
      int z = t & 0x19d ^ (t | acc) ^ t >> (acc & 0x1f);
      mix = y * state ^ y;
      st = (z ^ acc) + (state + z) * 725;
      cur.append(c);
      if (((Integer.rotateLeft(mix, 25) ^ st ^ acc) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length()>0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Groups at most 32 inputs under keys 0..2 in a LinkedHashMap ordered by first appearance; the
   * items are stored as v ^ acc.
   */
  public Map<Integer,List<Integer>> groupByModulo3Alt(int[] a){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897227;
    int acc = reversed ^ 0x612d40b;
    int n = (a==null)?0: Math.min(a.length, 32);
    Map<Integer,List<Integer>> buckets = new LinkedHashMap<Integer,List<Integer>>();
    for(int i=0;i<n;i++){
      int v=a[i];
      int t = mix + ((st + mix) * 785 ^ (st + acc) * 387);
      for (int r=0;r<3;r++){
        if (st - acc < t) {
          acc -= (t | t) ^ t & 0x83 ^ (Integer.reverseBytes(st) ^ st);
        } else {
          st += Integer.rotateRight(t, st & 0x1f);
        }
      }
      st = st * state + (st + state);
      mix = t * acc + (st >> (state & 0x1f));
      for (int p=0;p<2;p++){
        int add;
        // The first branch runs unless (st + state) * 419 equals mix; it rebuilds acc from st and
        // adds highestOneBit(state) ^ st.
        if ((st + state) * 419 != mix) {
          acc = (acc | st) ^ st & 0x3a3;
          add = Integer.highestOneBit(state) ^ st;
        } else {
          add = (acc ^ p) - (Integer.reverse(p) ^ acc);
        }
        acc += add;
      }
      // + binds tighter than ^, and the sign-bit mask keeps the key in 0..2.
      int key = ((Integer.rotateLeft(mix, 9) + acc ^ st) & 0x7fffffff) % 3;
      List<Integer> lst = buckets.get(key);
      if (lst==null){ lst=new ArrayList<Integer>(); buckets.put(key,lst); }
      lst.add(v ^ acc);
    }
    return buckets;
  }

  /**
   * Counts at most 32 trimmed strings with hex tags of 0 to 1f, like countTrimmed but with
   * different updates of the locals.
   */
  public Map<String,Integer> countTrimmedB(String[] arr){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897587;
    int acc = reversed ^ 0x612d573;
    int n = (arr==null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> freq = new LinkedHashMap<String,Integer>();
    for(int i=0;i<n;i++){
      String s = arr[i];
      int h = (s==null)?0:s.hashCode();
      int shift = acc & 0x1f;
      mix += (mix >> shift) + (acc >>> (state & 0x1f));
      Integer.rotateRight(mix, h & 0x1f);
      for (int p=0;p<3;p++) mix -= Integer.rotateRight(mix, mix & 0x1f);
      st ^= Integer.highestOneBit(acc) ^ mix;
      acc -= Integer.rotateLeft(acc, shift);
      // Runs twice, r = 1 then 0, shifting acc left by r before folding it into st.
      for (int r=1;r>=0;r--) st = st ^ acc - state ^ acc << (r & 0x1f);
      String trimmed = s==null ? "" : s.trim();
      int count = 1;
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(mix, 1) - acc ^ st) & 0x1f);
      Integer prev = freq.get(key);
      if (prev != null) count = 1 + prev.intValue();
      freq.put(key, count);
    }
    return freq;
  }

  /**
   * Digests at most 16 rows and 16 cells per row in forward order, skipping null rows.
   */
  public long digestMatrixB(int[][] m){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897182;
    int acc = reversed ^ 0x612d3de;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for(int r=0;r<rows;r++){
      int[] row=m[r];
      if (row != null){
        int cols = Math.min(row.length, 16);
        for(int c=0;c<cols;c++){
          // Only the low five bits of each cell choose how far mix is shifted, so cells that are
          // equal modulo 32 act alike at this step.
          int t = mix >> (m[r][c] & 0x1f);
          mix = mix ^ Integer.reverseBytes(acc) ^ t;
          int u = acc - (Integer.rotateRight(mix, st & 0x1f) + (acc + mix) * 913);
          int shift = mix & 0x1f;
          int w = Integer.rotateRight(u, shift) - st * mix;
          for (int p=0;p<2;p++) st += (w >>> shift) + ((state | st) ^ st & 0x35f);
          acc = (w ^ st) - (state + mix) * 687;
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 20) ^ st ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Returns the last index among at most 32 elements whose derived value equals key, or -1.
   */
  public int search(int[] a, int key){
    int x = state ^ key;
    int reversed = Integer.reverseBytes(x);
    int mix = 101897692;
    int acc = reversed ^ 0x612d5dc;
    int n=a==null?0:Math.min(a.length,32);
    int ans=-1;
    for(int i=0;i<n;i++){
      int v=a[i];
      int t = acc + ((x + acc) * 671 - (mix + x) * 977);
      int shift = t & 0x1f;
      x += (t << shift) + ((x | t) ^ x & 0x334);
      int w = t ^ Integer.rotateRight(mix, shift) - (mix ^ mix);
      for (int p=0;p<4;p++){
        // In each of four rounds, w is multiplied by mix unless the wrapped product (x + w) * 821
        // is at most the round number.
        if ((x + w) * 821 <= p) {
          mix ^= x - x;
        } else {
          w *= mix;
        }
      }
      // sel is 0..3, and each value applies one adjustment to w, x or mix.
      int sel = (mix ^ w) & 3;
      if (sel == 0) {
        w -= ((x | x) ^ x & 0xcb) + (w >> (mix & 0x1f));
      } else if (sel == 1) {
        w ^= (state ^ x) - (Integer.reverseBytes(mix) ^ mix);
      } else if (sel == 2) {
        // x - (x - v) is v, so sel 2 sets x to the element.
        x -= x - v;
      } else if (sel == 3) {
        mix -= (w << (w & 0x1f)) + state * mix;
      } else {
        w += (state | x) ^ x & 0x20c;
      }
      mix ^= (x | mix) ^ x & 0x39c;
      acc = w + (x - x - ((mix | w) ^ mix & 0x181));
      if ((Integer.rotateLeft(mix, 19) ^ x ^ acc) == key) ans=i;
    }
    return ans;
  }

  /**
   * Returns one derived value for each of at most 32 inputs, kept in input order. The element's
   * low five bits also choose a rotation that decides sel.
   */
  public int[] sortMixedAlt(int[] a) {
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897496;
    int acc = reversed ^ 0x612d518;
    int n = a==null?0:Math.min(a.length,32);
    int[] b = new int[n];
    for(int i=0;i<n;i++){
      int v = a[i];
      int t;
      if (acc >> (state & 0x1f) > mix) {
        t = st * v ^ mix;
        acc = (t >>> (state & 0x1f)) - (t - v);
      } else {
        t = mix - (Integer.reverse(v) ^ st ^ (Integer.highestOneBit(st) ^ acc));
      }
      int u = Integer.highestOneBit(st) ^ acc ^ (state + t) * 55;
      acc -= (acc ^ u) - Integer.rotateRight(t, t & 0x1f);
      int shift = v & 0x1f;
      // sel is the low two bits of acc rotated by the element's low five bits.
      int sel = Integer.rotateLeft(acc, shift) & 3;
      if (sel == 0) {
        u = acc - state;
        u += Integer.rotateLeft(acc, shift);
      } else if (sel == 1) {
        u += Integer.reverseBytes(v) ^ t ^ state + u;
      } else if (sel == 2) {
        acc += (state + u) * 95;
      } else {
        t -= Integer.rotateLeft(t, state & 0x1f);
      }
      int rot = Integer.rotateRight(t, acc & 0x1f);
      mix = rot ^ (u + rot) * 335;
      st = u + (u - u);
      b[i] = Integer.rotateLeft(mix, 27) ^ st ^ acc;
    }
    return b;
  }

  /**
   * Builds at most 32 derived values, then orders them with the same stable insertion sort as
   * sortMixed.
   */
  public int[] sortMixedB(int[] a, boolean descending){
    int st = state;
    int reversed = Integer.reverse(st);
    int mix = 101896827;
    int acc = reversed ^ 0x612d27b;
    int n=a==null?0: Math.min(a.length,32);
    int[] b=new int[n];
    for(int i=0;i<n;i++){
      int v=a[i];
      acc = (Integer.reverseBytes(mix) ^ mix) + (mix << (acc & 0x1f));
      for (int r=0;r<3;r++){
        st ^= Integer.rotateLeft(st, state & 0x1f);
        acc ^= mix - acc + Integer.rotateRight(mix, mix & 0x1f);
      }
      int t = v + acc;
      // acc ^ acc is zero, so mix is 2t + 602 * acc under wraparound.
      mix = t + t + ((acc + acc) * 301 + (acc ^ acc));
      st ^= acc;
      b[i] = Integer.rotateLeft(mix, 11) ^ st ^ acc;
    }
    for(int i=1;i<n;i++){
      // Equal values keep their relative order, because a value is shifted only past strictly
      // greater (or, when descending, strictly smaller) neighbours.
      int key=b[i], j=i-1; while(j>=0 && (descending ? (b[j]<key) : (b[j]>key))){ b[j+1]=b[j]; j--; } b[j+1]=key;
    }
    return b;
  }

  /**
   * Cuts the reversed first 64 characters, after any character where bits 1 and 2 of the fold are
   * both clear.
   */
  public List<String> splitByHashAlt(String s){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897109;
    int acc = reversed ^ 0x612d395;
    if(s==null)s="";
    int n=Math.min(s.length(),64);
    List<String> out=new ArrayList<String>();
    StringBuilder cur=new StringBuilder();
    for(int i=0;i<n;i++){
      char c=s.charAt(n-1-i);
      if ((Integer.lowestOneBit(c) ^ acc) != st) {
        st = Integer.rotateLeft(mix, state & 0x1f) - ((st + mix) * 65 ^ acc >> (st & 0x1f) ^ c);
      } else {
        Integer.highestOneBit(mix);
      }
      int shift = c & 0x1f;
      int t = Integer.rotateRight(acc, shift) ^ Integer.rotateRight(st, state & 0x1f);
      mix = t - ((st >> (t & 0x1f)) - ((state | t) ^ t & 0x151));
      int sel = mix * acc & 3;
      if (sel == 0) {
        acc ^= Integer.rotateLeft(st, shift) + (Integer.lowestOneBit(state) ^ st);
      } else if (sel == 1) {
        int u = Integer.reverseBytes(c) ^ st;
        st = Integer.reverse(st) ^ acc ^ u;
      } else if (sel == 2) {
        st += Integer.rotateRight(acc, acc & 0x1f) - state * st;
      } else {
        acc = acc - st - (mix - c);
      }
      acc ^= Integer.reverse(st) ^ acc ^ Integer.rotateRight(mix, st & 0x1f);
      cur.append(c);
      // The & 6 test checks two bits, so a cut follows a character less often than with a
      // single-bit test.
      if (((Integer.rotateLeft(mix, 20) - acc ^ st) & 6) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length()>0) out.add(cur.toString());
    return out;
  }

  /**
   * Emits one printable character, code 32..95, for each of the first 64 characters, read in
   * forward order.
   */
  public String scrambleTextAlt(String s){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897262;
    int acc = reversed ^ 0x612d42e;
    if(s==null)s="";
    int n=Math.min(s.length(),64);
    StringBuilder out=new StringBuilder();
    for(int i=0;i<n;i++){
      char c=s.charAt(i);
      int t = st - acc * st;
      // sel is the low two bits of reverse(t) ^ t. Value 0 updates mix from the character, value 1
      // rescales t, and values 2 and 3 rebuild t from acc and the character.
      int sel = (Integer.reverse(t) ^ t) & 3;
      if (sel == 0) {
        mix = (mix ^ c) - (state + acc) * 621;
      } else if (sel == 1) {
        t = (t + t) * 565 - (t << (state & 0x1f));
      } else {
        t = (acc | c) ^ acc & 0x15c ^ state * mix;
      }
      int shift = c & 0x1f;
      int u = mix ^ (Integer.rotateRight(mix, shift) ^ t + mix);
      mix = Integer.rotateLeft(u, u & 0x1f) + (acc >> (t & 0x1f));
      for (int r=0;r<4;r++){
        if (t + mix < t) {
          acc += (acc + mix) * 77 ^ acc + c;
        } else {
          int sh = mix & 0x1f;
          acc = acc << sh ^ Integer.rotateLeft(mix, sh);
        }
      }
      // The character's low five bits set the rotation, so st carries the character into the next
      // step.
      st = t - Integer.rotateLeft(t, shift);
      acc += Integer.bitCount(state) ^ mix;
      out.append((char) (((Integer.rotateLeft(mix, 19) ^ st ^ acc) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Produces running sums: out[i] is the total of the packed words of steps 0 to i, wrapping on
   * long overflow, so out[i] - out[i-1] gives step i's word.
   */
  public long[] cumulativeLongsAlt(int[] a){
    int st = state;
    int reversed = Integer.reverseBytes(st);
    int mix = 101897088;
    int acc = reversed ^ 0x612d380;
    int n=a==null?0:Math.min(a.length,32);
    long[] out=new long[n];
    long total=0L;
    for(int i=0;i<n;i++){
      int v = a[i];
      acc += mix ^ mix;
      int t = st + (Integer.bitCount(v) ^ st);
      int u = mix ^ acc * mix;
      // acc takes the extra XOR only in a step where reverseBytes(t) ^ acc equals t.
      if ((Integer.reverseBytes(t) ^ acc) == t) {
        acc ^= Integer.reverseBytes(v) ^ acc ^ u * v;
      }
      int shift = v & 0x1f;
      mix = acc >> shift;
      st = ((mix | mix) ^ mix & 0xda) - Integer.rotateLeft(acc, shift);
      // sel is the low two bits of lowestOneBit(v) ^ mix, and each value picks one update of acc
      // or mix.
      int sel = (Integer.lowestOneBit(v) ^ mix) & 3;
      if (sel == 0) {
        acc = st - mix;
      } else if (sel == 1) {
        acc = (acc >>> (acc & 0x1f)) + Integer.rotateLeft(acc, shift);
      } else if (sel == 2) {
        acc -= st * mix;
      } else if (sel == 3) {
        mix = (mix | st) ^ mix & 0x23d ^ acc << (acc & 0x1f) ^ mix;
      } else {
        acc = Integer.highestOneBit(state) ^ mix;
      }
      // & binds tighter than ^ and << tighter than ^, so the added word is (mix & 0xffffffffL) ^
      // (high << 32), with the low word unsigned.
      total += mix & 0xffffffffL ^ (long) (Integer.rotateLeft(mix, 21) ^ st ^ acc) << 32;
      out[i]=total;
    }
    return out;
  }

}
