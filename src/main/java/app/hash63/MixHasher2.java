/*
 * Deterministic mixing routines keyed by the public seed field. Each method builds its working
 * registers from seed, and some also from an argument, then walks a bounded stretch of its input.
 * From the changing registers it derives hashes, long lists, chunk splits, histograms, scrambled
 * text or renamed map keys. No method writes a field, so one call never affects the next; results
 * depend on seed and the arguments, and for mixViaHelper also on HashMixer. Arithmetic is 32-bit
 * int with silent wraparound. Strings are capped at 64 characters, arrays at 32 elements and
 * matrices at 16 by 16, and null inputs are read as empty.
 */
package app.hash63;

import app.hash3.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher2 {
  /**
   * Read at the start of every method below and written by none of them. For fixed arguments,
   * outputs change only when this field is reassigned, apart from whatever HashMixer contributes
   * in mixViaHelper.
   */
  public int seed = 99831;
  public final long salt = 544654918L;

  /**
   * Produces min(max(count,0),64) longs: a count of -3 gives an empty list and 100 gives 64. count
   * is xored into the first register, so a shorter count starts from a different state and its
   * list is not in general a prefix of a longer count's list.
   */
  public List<Long> longSequenceA(int count) {
    int v0 = seed ^ count;
    int v1 = Integer.reverse(v0);
    int v2 = 544655748;
    int v3 = v1 ^ 0x2076C984;
    List<Long> out = new ArrayList<Long>();
    int max = Math.min(64, Math.max(0, count));
    for(int i=0;i<max;i++){
      int w = v2 - (((v0 | seed) ^ v0 & 0x1A3) - (Integer.reverseBytes(seed) ^ v2));
      int p = v0 ^ v3 >> (v0 & 31);
      int q = Integer.rotateRight(w, w & 31) - (Integer.highestOneBit(w) ^ p);
      v2 = (p >>> (seed & 31)) + (Integer.highestOneBit(p) ^ v3) ^ q;
      // k starts at 1 and the post-decrement test passes once, so the body runs exactly one time
      // with k equal to 0.
      for(int k=1;k-->0;){
        v3 += seed * p > v3 ? v2 + i - (v3 + v2) : Integer.rotateRight(p, k & 31);
      }
      v0 = p + (p + v2 - p * v2);
      for(int k=0;k<4;k++){
        v3 -= v0;
        v0 = (v0 + v3) * 305 + ((v2 | v2) ^ v2 & 0x23B);
      }
      // Promoting v2 to long sign-extends it, so the 0xFFFFFFFFL mask keeps only its low 32 bits.
      // Without the mask a v2 of -1 would xor all ones into the high half. The high word comes
      // from rotated v2 xored with v0 and v3, and the low word is v2 read as unsigned.
      long val = (long)(Integer.rotateLeft(v2, 20) ^ v0 ^ v3) << 32 ^ v2 & 0xFFFFFFFFL;
      out.add(val);
    }
    return out;
  }

  /**
   * Reads at most the first 64 characters from the last of them back to the first, so "abc" is
   * visited as c, b, a. Joining the returned chunks gives that reversed prefix. Each chunk holds
   * at least one character, because a character is appended before the split test.
   */
  public List<String> splitByMask(String text) {
    int v0 = seed;
    int v1 = Integer.bitCount(v0);
    int v2 = 544655896;
    int v3 = v1 ^ 0x2076CA18;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for(int i=0;i<n;i++){
      char ch = S.charAt(n-1-i);
      int x0 = (v3 << (v0 & 31));
      int x1 = (v2 + v0);
      int x2 = (v3 * v3);
      int x3 = (v3 - seed);
      // The four operands are fixed before the inner loop, so the v0 updates inside it do not feed
      // back into x0..x3.
      int[] arrx = new int[]{x0,x1,x2,x3};
      for(int u=0;u<4;u++){
        v0 = v0 + v3 + (v2 * arrx[u]);
      }
      v2 = v2 + Integer.rotateRight(v2, (v0 & 31));
      v3 = (v2 | v2) ^ (v2 & 0x1D6);
      for(int k=0;k<4;k++) {
        if (Integer.rotateLeft(v0, (seed & 31)) > v3)
          v2 = v2 - (v2 * v2 + (v2 >>> (ch & 31)));
        else
          v0 = v0 - ((v0 << (k & 31)) + Integer.rotateLeft(v2, (v0 & 31)));
      }
      v2 = (v2 ^ (v3 ^ ch));
      v2 = ((v2 ^ v2) - (v3 + v3));
      cur = cur.append(ch);
      int follow = (Integer.rotateLeft(v2, 7) + v3) ^ v0;
      // A clear bit 2 in follow ends the chunk after ch. A set bit keeps extending cur.
      if ((follow & (1 << 2)) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes characters left after the last clear bit. Empty or null text adds nothing, giving an
    // empty list.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Spreads the first min(length,64) characters, visited in reverse, over 14 bins chosen by the
   * mixed state. Each character adds a weight of 1 to 4 from the low two bits of v3, so the bin
   * total lies between n and 4n. Empty or null text yields fourteen zeros.
   */
  public int[] charHistogram(String text) {
    int v0 = seed;
    int v1 = Integer.bitCount(v0);
    int v2 = 544655014;
    int v3 = v1 ^ 0x2076C6A6;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(),64);
    int[] hist = new int[14];
    for(int i=0;i<n;i++){
      char ch = S.charAt(n-1-i);
      v2 = v2 ^ ((v2 - v3) ^ (v0 ^ ch));
      int w = v0 * v2;
      v0 = w - (((v2 | v2) ^ v2 & 0xA2) + ((v3 | w) ^ v3 & 0xC3));
      // The post-decrement loop runs three times, with k equal to 2, 1 and 0 inside the body.
      for(int k=3;k-->0;){
        if (v3 * v2 != k) v0 -= Integer.rotateRight(v3, seed & 31) ^ v2 * ch;
        else v3 += seed * v0;
      }
      // update histogram
      int idx = ((Integer.rotateLeft(v2, 22) + v3 ^ v0) & 0x7FFFFFFF) % 14;
      // The & 0x7FFFFFFF above clears the sign bit before % 14. Java's remainder takes the sign of
      // the dividend, so -5 % 14 is -5, which is not a valid index into hist.
      hist[idx] += (v3 & 3) + 1;
    }
    return hist;
  }

  /**
   * Same scheme as charHistogram with 16 bins, visiting the capped text in reverse. Each character
   * adds 1 to 4 to one bin.
   */
  public int[] hashHistogramB(String text) {
    int v0 = seed;
    int v1 = Integer.reverse(v0);
    int v2 = 544655277;
    int v3 = v1 ^ 0x2076C7AD;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(), 64);
    int[] hist = new int[16];
    for(int i=0;i<n;i++){
      char ch = S.charAt(n-1-i);
      int w = (v3 >> (v2 & 31)) + (Integer.bitCount(v3) ^ v0);
      v3 ^= v0 >> (v0 & 31);
      v2 = w - (w * v0 - (v0 + ch) * 551);
      int p = v0 + ((v0 >>> (ch & 31)) + (v3 ^ v0));
      v0 = p - (Integer.reverseBytes(v3) ^ p);
      // c keeps two bits, so one of the four numbered cases runs for each character.
      int c = (Integer.highestOneBit(v2) ^ v3) & 3;
      switch(c){
        case 0: v2 += (Integer.reverse(v0) ^ v2) - (v2 ^ v2); break;
        case 1: v2 ^= Integer.highestOneBit(seed) ^ v3; break;
        case 2: v3 += v3 - ch; break;
        case 3: v2 ^= (Integer.bitCount(seed) ^ v3) + (v3 ^ v0); break;
        default: v0 ^= (ch | v3) ^ v3 & 0x15D ^ (seed + v2) * 877;
      }
      // With the sign bit cleared and 16 bins, the index equals the low four bits of the mixed
      // value.
      int idx = ((Integer.rotateLeft(v2, 8) + v3 ^ v0) & 0x7FFFFFFF) % 16;
      hist[idx] += (v3 & 3) + 1;
    }
    return hist;
  }

  /**
   * Chunks the first 64 characters in reverse order like splitByMask, but splits on bit 0 of
   * follow and returns an array.
   */
  public String[] splitReversedArray(String text) {
    int v0 = seed;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655091;
    int v3 = v1 ^ 0x2076C6F3;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(),64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for(int i=0;i<n;i++){
      char ch = S.charAt(n-1-i);
      int p0 = (ch & 31);
      int w = v2 - (v2 >> p0 ^ seed * v2) + ((v3 + ch) * 573 - Integer.rotateLeft(v3, p0));
      int x = v3 ^ ((v0 | v3) ^ v0 & 0x2CA);
      v2 = w - ((Integer.highestOneBit(seed) ^ x) + seed * x);
      int y = x + (Integer.rotateRight(v2, v2 & 31) - v0 * ch);
      v0 += Integer.highestOneBit(ch) ^ v2;
      v3 = y - v0 + Integer.rotateRight(v2, v0 & 31);
      for(int k=4;k-->0;){ if(seed + v0 >= v3) v2 -= v0 * v2; else v2 ^= (Integer.highestOneBit(k) ^ v3) - (v3 - seed); }
      cur = cur.append(ch);
      int follow = (Integer.rotateLeft(v2, 8) + v3) ^ v0;
      // A clear bit 0 closes the chunk after ch.
      if((follow & (1 << 0)) == 0){ chunks.add(cur.toString()); cur = new StringBuilder(); }
    }
    if(cur.length()>0) chunks.add(cur.toString());
    // toArray fills the presized array in list order, so arr holds the chunks in the order they
    // were closed.
    String[] arr = new String[chunks.size()];
    arr = chunks.toArray(arr);
    return arr;
  }

  /**
   * Maps each of the first 64 characters, in order, to one output character from 32 to 95 (space
   * through underscore), so the result length equals min(length,64). The input character enters
   * only through op0 and op1. Because the registers carry over, each output also depends on all
   * earlier characters.
   */
  public String scrambleTextB(String text) {
    int v0 = seed;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655318;
    int v3 = v1 ^ 0x2076C7D6;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(),64);
    StringBuilder out = new StringBuilder();
    for(int i=0;i<n;i++){
      char ch = S.charAt(i);
      int op0 = Integer.reverseBytes(ch) ^ v3;
      int op1 = (v0 - ch);
      int op2 = (Integer.reverse(v0) ^ v0);
      int op3 = (v0 ^ v3);
      int[] continuation = new int[]{op0,op1,op2,op3};
      // The operands are used only as shift amounts, five low bits each, so ch affects v3 only
      // through how far v0 is shifted.
      for(int q=0;q<4;q++) v3 = v3 ^ (v0 >> (continuation[q] & 31));
      int w = v3 ^ v3 + v3;
      int x = v0 ^ v2 + v2 + ((seed | w) ^ w & 0x3A9);
      // v2 - (v2 - x) leaves v2 equal to x.
      v2 -= v2 - x;
      v0 = x - (Integer.rotateLeft(v2, x & 31) - ((w | x) ^ w & 0x2A3));
      v3 = w + ((w | v0) ^ w & 0x156);
      int t = ((Integer.rotateLeft(v2, 25) - v3) ^ v0);
      // t & 63 keeps six bits, and the added 32 gives a printable ASCII code; for example t = -1
      // gives 63 + 32 = 95, an underscore.
      out.append((char)(32 + (t & 63)));
    }
    return out.toString();
  }

  /**
   * Produces one character from 32 to 95 per position for the first min(length,64) positions, by
   * the same output step as scrambleTextB.
   */
  public String scrambleText(String text) {
    int v0 = seed;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655100;
    int v3 = v1 ^ 0x2076C6FC;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(),64);
    StringBuilder out = new StringBuilder();
    for(int i=0;i<n;i++){
      char ch = S.charAt(i);
      int w = v2 ^ v0 + v3;
      int x = w ^ w * v3;
      v3 -= x - v3 + (v3 + seed) * 505;
      v0 ^= v0 - seed;
      v2 = x + (v3 ^ v0 ^ x * v0);
      int t = ((Integer.rotateLeft(v2, 19) + v3) ^ v0);
      out.append((char)(32 + (t & 63)));
    }
    return out.toString();
  }

  /**
   * Derives a byte-sized offset for each argument from a, b and seed, takes the gcd of the offset
   * magnitudes, and xors it with a sign-extended mix.
   */
  public long gcdMix(int a, int b) {
    int x = (a ^ b) ^ seed;
    int t0 = Integer.reverseBytes(x) ^ 0x2076C9CD;
    int t1 = x - 544655821 * t0;
    int t2 = 0x2076C9CD ^ t1 * a;
    int t3 = t1 + (t1 ^ a);
    int t4 = t3 ^ ((t2 | seed) ^ t2 & 0x9B) - (t0 + t3);
    int t5 = t2 ^ t4;
    int t6 = t4 + seed * t4;
    // Working in long keeps Math.abs exact for Integer.MIN_VALUE, giving 2147483648 rather than a
    // negative int. Adding 1 plus a byte of mixing makes both operands at least 1, so the first
    // remainder never divides by zero.
    long A = Math.abs((long)a) + (t6 & 255) + 1L;
    long B = Math.abs((long)b) + (t2 & 255) + 1L;
    // Euclid's algorithm. For example A=12, B=18 steps to (18,12), then (12,6), then (6,0),
    // leaving the gcd 6 in A.
    while(B != 0){
      long tmp = A; A = B; B = tmp % B;
    }
    // The cast sign-extends the int, so a negative mix sets all 32 high bits of the result. The
    // gcd is positive and below 2^32, so it only touches the low word.
    long mixAB = (long)(t6 ^ Integer.rotateLeft(t2, 12) ^ t5);
    return A ^ mixAB;
  }

  /**
   * Copies the map into a LinkedHashMap in the input's iteration order, renaming each key to
   * prefix + key + hex suffix. The key text does not enter the mixing here, so a suffix depends
   * only on seed and the entry's position. String.valueOf turns a null key or value into the text
   * "null".
   */
  public Map<String,String> prefixKeysC(Map<String,String> input, String prefix) {
    int v0 = seed;
    Integer.reverseBytes(v0);
    Map<String,String> M = new LinkedHashMap<String,String>();
    // A null map returns an empty map before any mixing, and a null prefix is treated as empty.
    if (input == null) return M;
    if (prefix == null) prefix = "";
    int v2 = 544655312;
    for (Map.Entry<String,String> en : input.entrySet()){
      String k = String.valueOf(en.getKey());
      int sq = v0 * v0;
      int opMod = sq & 31;
      v0 -= (sq << (v2 & 31)) + (v0 >> opMod);
      v2 -= (seed + sq) * 47;
      for(int i=3;i>0;i--){ if((Integer.highestOneBit(i) ^ v0) > sq) v0 = (sq + sq) * 185; else v0 ^= sq + v0 - v2 * v0; }
      for(int j=0;j<4;j++){ if(Integer.rotateRight(v2, opMod) != sq) v2 ^= Integer.reverse(v2) ^ sq; else v0 += v0 + sq ^ sq * sq; }
      // sq - (sq - sq) reduces to sq. toHexString prints the unsigned value in lowercase without
      // leading zeros, so the suffix is one to eight hex digits.
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(v2, 31) - (sq - (sq - sq)) ^ v0);
      // If two entries produce the same new key, put keeps the later value and the result has
      // fewer entries than the input.
      M.put(nk, String.valueOf(en.getValue()));
    }
    return M;
  }

  /**
   * Returns a new array of at most 32 derived values, not the inputs. Each input is folded into
   * the running state, copy[i] receives the mixed result, and the copies are then sorted. A null
   * array gives an empty array, and arr itself is not written.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int v0 = seed;
    int v1 = Integer.reverseBytes(v0);
    int v3 = v1 ^ 0x2076C7C2;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] copy = new int[n];
    for(int i=0;i<n;i++){
      int val = arr[i];
      int w = v3 * seed;
      int sh = v0 & 31;
      v3 = w - (Integer.rotateLeft(w, sh) ^ 0x81DB1F0) ^ val * 544655298;
      v0 ^= Integer.rotateLeft(v0, sh);
      Integer.reverse(seed);
      for(int j=0;j<4;j++) v0 ^= v3 - v0 - (v3 ^ v0);
      // Parsed as (rotated constant + v3) ^ v0, since addition binds tighter than xor.
      copy[i] = Integer.rotateLeft(544655298,10) + v3 ^ v0;
    }
    // selection sort
    for(int i=0;i<n;i++){
      int idx = i;
      for(int j=i+1;j<n;j++){
        // The strict comparison keeps the earliest extreme. For example, sorting {3,1,1} ascending
        // picks index 1 for the first slot.
        if(descending ? copy[j] > copy[idx] : copy[j] < copy[idx]) idx = j;
      }
      // After pass i, copy[0..i] holds its final values. When idx equals i the swap leaves the
      // array unchanged.
      int tmp = copy[i]; copy[i] = copy[idx]; copy[idx] = tmp;
    }
    return copy;
  }

  /**
   * Renames keys like prefixKeysC, but here the key's hashCode feeds a shift amount and the else
   * branch. The registers carry over between entries, so a key's suffix also depends on every
   * entry before it.
   */
  public Map<String,String> prefixKeysA(Map<String,String> input, String prefix) {
    int v0 = seed;
    int v1 = Integer.reverse(v0);
    int v2 = 544655246;
    int v3 = v1 ^ 0x2076C78E;
    Map<String,String> M = new LinkedHashMap<String,String>();
    if (input == null) return M;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> en : input.entrySet()){
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      int mixed = v3 ^ v0 + seed;
      // Only the low five bits of h pick the shift, because Java masks int shift counts to the
      // range 0 to 31.
      v0 += v0 >> (h & 31);
      v2 ^= mixed >>> (v2 & 31);
      if (v0 * v0 <= v0 * v2) { Integer.lowestOneBit(seed); v3 = (v2 + v0) * 367; }
      else v3 = v2 - h - (v2 + v0);
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(v2, 28) ^ v0 ^ v3);
      M.put(nk, String.valueOf(en.getValue()));
    }
    return M;
  }

  /**
   * Folds the first min(length,32) longs, last to first, into one long. A null or empty array
   * returns the value packed from the starting registers.
   */
  public long foldLongsA(long[] arr) {
    int v0 = seed;
    int v1 = Integer.reverseBytes(v0);
    int v3 = v1 ^ 0x2076C77D;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for(int i=0;i<n;i++){
      long val = arr[n-1-i];
      // val ^ val >>> 32 is parsed as val ^ (val >>> 32), and the int cast keeps its low 32 bits:
      // the low half xored with the high half.
      int w = v3 + ((v0 << (v3 & 31)) - (((int)(val ^ val >>> 32) | v3) ^ v3 & 0x66));
      Integer.reverseBytes(544655229);
      for(int k=3;k-->0;) w = Integer.rotateRight(544655229, 29);
      int x = w + v0 - Integer.rotateRight(v0, v0 & 31);
      v0 ^= v0 - x ^ v0 * x;
      v3 = x ^ (v0 * v0 ^ 544655229 * v0) ^ v0;
    }
    return (long)(Integer.rotateLeft(544655229, 29) ^ v0 ^ v3) << 32 ^ 544655229 & 0xFFFFFFFFL;
  }

  /**
   * Uses the same count clamping and long packing as longSequenceA, with its own starting
   * constants and update steps.
   */
  public List<Long> longSequenceB(int count) {
    int v0 = seed ^ count;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655408;
    int v3 = v1 ^ 0x2076C830;
    List<Long> out = new ArrayList<Long>();
    int max = Math.min(64, Math.max(0, count));
    for(int i=0;i<max;i++){
      int w = v2 - ((v2 + v2) * 57 ^ (v0 + v3) * 875);
      // Runs three times. Each pass subtracts w shifted right, unsigned, by the low five bits of
      // v0.
      for(int k=3;k-->0;) w -= w >>> (v0 & 31);
      int x = w - (w ^ v3);
      int rot = Integer.rotateRight(v0, x & 31);
      int y = Integer.highestOneBit(v3) ^ rot;
      v0 = rot - (y - (x - seed));
      v2 = x ^ v3 - seed;
      // The high word is (rotated v2 + v3) ^ v0, and the low word is v2 masked to unsigned.
      long val = (long)(Integer.rotateLeft(v2, 6) + v3 ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
      out.add(val);
    }
    return out;
  }

  /**
   * Chunks the first 64 characters in forward order, closing a chunk after any character whose
   * mixed value has bit 1 clear.
   */
  public List<String> splitChunks(String text) {
    int v0 = seed;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655040;
    int v3 = v1 ^ 0x2076C6C0;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for(int i=0;i<n;i++){
      char ch = S.charAt(i);
      v2 ^= v0 * v3 + (v2 >> (v0 & 31));
      int w = (v2 | ch) ^ v2 & 0x11B;
      int x = w - (Integer.reverse(w) ^ w);
      v0 = x - (v3 * ch ^ (x ^ ch));
      for(int k=4;k-->0;){
        if((Integer.reverse(v3) ^ v0) == v0) v0 += (v3 | v3) ^ v3 & 0x31;
        else v3 -= v2 + v0;
      }
      cur = cur.append(ch);
      // Only bit 1 survives the mask. Zero closes the chunk after ch.
      int follow = (Integer.rotateLeft(v2, 6) ^ v0 ^ v3) & (1<<1);
      if(follow == 0){ chunks.add(cur.toString()); cur = new StringBuilder(); }
    }
    if(cur.length()>0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Like the other sequence generators, but each element also mixes in how many elements remain
   * after it.
   */
  public List<Long> longSequenceC(int count) {
    int v0 = seed ^ count;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655424;
    int v3 = v1 ^ 0x2076C840;
    List<Long> out = new ArrayList<Long>();
    int max = Math.min(64, Math.max(0, count));
    for(int i=0;i<max;i++){
      // last counts down from max-1 to 0. With count 3 the values 2, 1, 0 are mixed in, so the
      // same position differs between lists of different lengths.
      int last = (max - (i+1));
      v3 ^= v2 ^ v2;
      int w = v2 + (seed + v0) * 907;
      v0 ^= Integer.highestOneBit(v3) ^ v3;
      for(int k=3;k-->0;){
        int x = (v0 & 0x10 ^ (v0 | w)) - (w ^ last);
        v0 = x ^ (x + v3) * 283;
      }
      int y = w ^ (v3 + last) * 5 + (last + v0) * 391;
      Integer.rotateRight(v3, seed & 31);
      for(int k2=3;k2-->0;){
        v0 -= y + y;
      }
      v2 = y - (v0 + v0) * 355;
      long val = (long)(Integer.rotateLeft(v2, 18) - v3 ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
      out.add(val);
    }
    return out;
  }

  /**
   * Chunks the first 64 characters in forward order. A chunk closes only when bits 1 and 2 of the
   * mixed value are both clear.
   */
  public List<String> splitByMaskB(String text) {
    int v0 = seed;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544654950;
    int v3 = v1 ^ 0x2076C666;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for(int i=0;i<n;i++){
      char ch = S.charAt(i);
      // Three rounds, with t equal to 0, 1 and 2 added into v0's update.
      for(int t=0;t<3;t++){
        v2 += Integer.highestOneBit(ch) ^ v0;
        v0 ^= v2 + t - (Integer.reverseBytes(v2) ^ v3);
      }
      v0 ^= (v0 | v3) ^ v0 & 0x16A;
      v3 += (v0 + ch) * 129 - ((v0 | v0) ^ v0 & 0x2B6);
      v2 ^= v2 + v3;
      for(int k=3;k-->0;){
        v2 += v0 >> (ch & 31) ^ v3 >> (v3 & 31);
        v0 += (v2 + v3) * 649 ^ v0 + v2;
      }
      cur = cur.append(ch);
      // Parsed as (rotated v2 + v3) ^ v0, then masked with 6. A value ending in binary 001 closes
      // the chunk; one ending in 010 or 100 does not.
      int follow = (Integer.rotateLeft(v2, 22) + v3 ^ v0) & 6;
      if(follow == 0){ chunks.add(cur.toString()); cur = new StringBuilder(); }
    }
    if(cur.length()>0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Folds up to 16 rows and up to 16 entries per row into a long, reading each row right to left.
   * Null rows are skipped, and c is taken from each row, so ragged rows work. A null or empty
   * matrix returns the packed starting registers.
   */
  public long foldMatrixA(int[][] m) {
    int v0 = seed;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655571;
    int v3 = v1 ^ 0x2076C8D3;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for(int i=0;i<r;i++){
      int[] row = m[i]; if(row==null) continue;
      int c = Math.min(row.length, 16);
      for(int j=0;j<c;j++){
        // c-1-j walks from the last kept column down to 0. A row of 20 values is read at indices
        // 15 down to 0.
        int val = row[c-1-j];
        int w = v0 + ((v2 + v0) * 791 + (v3 ^ v0));
        v3 ^= w - v2 ^ v3 - val;
        v0 = w ^ v3 - val;
        v2 -= v0 + v0;
        for(int t=0;t<4;t++){
          v2 -= v2 << (seed & 31);
          v0 = Integer.highestOneBit(t) ^ v2;
        }
      }
    }
    return (long)(Integer.rotateLeft(v2, 30) + v3 ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
  }

  /**
   * Hashes a single int with seed through a fixed sequence of steps and one two-bit branch.
   */
  public int mixInt(int x) {
    int v1 = seed ^ x;
    int v2 = Integer.bitCount(v1) ^ 0x2076C898;
    int rot = Integer.rotateLeft(v2, 24);
    int v0 = seed;
    int v3 = 544655512 + (rot - v1 * v0);
    int v4 = v3 + (v3 + v3 - (v3 ^ v0));
    int v5 = v4 - (v2 ^ v4 ^ Integer.rotateRight(v4, v0 & 31));
    int mix = v1 ^ (v2 ^ v1) + Integer.rotateRight(v2, v5 & 31) ^ Integer.rotateLeft(v2, x & 31);
    // cond keeps two bits, so one of the four numbered cases applies.
    int cond = Integer.rotateRight(v5, seed & 31) & 3;
    switch(cond){
      case 0: v5 -= ((x | mix) ^ mix & 0x125) + v2 * v2; break;
      case 1: v5 ^= v2 - v2; break;
      case 2: v2 -= mix; break;
      case 3: v5 -= x ^ v2; break;
      default: v2 += v5 + mix - ((seed | mix) ^ mix & 0x2B0);
    }
    // Parsed as (rotateLeft(v5,14) - v2) ^ mix, since subtraction binds tighter than xor.
    return Integer.rotateLeft(v5, 14) - v2 ^ mix;
  }

  /**
   * Runs x through a new HashMixer's mixInt, then mixes that result with seed. The steps below see
   * x only through mixed.
   */
  public int mixViaHelper(int x) {
    HashMixer mixer = new HashMixer();
    int mixed = mixer.mixInt(x);
    int v1 = seed ^ mixed;
    int r = 544655198;
    int base = (Integer.reverse(v1) ^ 0x2076C75E) + (v1 + seed) * 889;
    int p = (544655198 + base) * 135;
    int q = base + (Integer.bitCount(base) ^ p);
    // Two passes. Each pass either lowers q by an unsigned shift of the constant or lowers p by a
    // rotation of it.
    for(int i=0;i<2;i++){ if((Integer.reverseBytes(seed) ^ 0x2076C75E) < q) q -= 544655198 >>> (q & 31); else p -= Integer.rotateLeft(544655198, q & 31); }
    if((q + 544655198) * 297 >= q){ p -= 544655198 - mixed; r = 544655198 + (q + p); }
    else { q ^= p + q; }
    int out = q + (r << (p & 31) ^ p - r);
    return Integer.rotateLeft(r, 13) + out ^ p;
  }

  /**
   * Hashes the first 64 characters in order, starting from v xored with seed. Empty or null text
   * returns the combination of the starting registers.
   */
  public int mixString(String text, int v) {
    int v0 = v ^ seed;
    int v1 = Integer.reverse(v0);
    int v2 = 544655912;
    int v3 = v1 ^ 0x2076CA28;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(), 64);
    for(int i=0;i<n;i++){
      char ch = S.charAt(i);
      v3 = (Integer.rotateLeft(v3 ^ (Integer.rotateRight(v2, v3 & 31)), v2 & 31));
      for(int k=4;k>0;k--){
        v0 ^= (Integer.highestOneBit(v0) ^ v3) - Integer.rotateLeft(v2, v0 & 31);
        v2 ^= v2 + k ^ (Integer.reverseBytes(v0) ^ v3);
      }
      int w = (v2 - (Integer.rotateLeft(v2, (ch & 31)) ^ (v3 + v2) * 445));
      // op keeps two bits. Values 0 and 1 have their own cases, and 2 and 3 share the default.
      int op = (v3 * seed) & 3;
      switch(op){
        case 0: v0 -= v3 - seed - (v3 + v3) * 269; break;
        case 1: v3 = w >> (seed & 31) ^ w * w; break;
        default: v0 ^= ((v0 + w) * 645 + (w ^ v3)); break;
      }
      // w - (w - v3) leaves v2 equal to v3.
      v2 = w - (w - v3);
    }
    int mid = Integer.rotateLeft(v2, 11) + v3;
    return (mid ^ v0);
  }

  /**
   * Renames keys like prefixKeysA, feeding each key's hashCode into the registers, which carry
   * over from entry to entry.
   */
  public Map<String,String> prefixKeysD(Map<String,String> input, String prefix) {
    int v0 = seed;
    int v1 = Integer.reverse(v0);
    int v2 = 544655479;
    int v3 = v1 ^ 0x2076C877;
    Map<String,String> M = new LinkedHashMap<String,String>();
    if (input == null) return M;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> en : input.entrySet()){
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      int hs = h & 31;
      int w = v2 + (v2 >>> hs);
      v0 = (v0 ^ v3 - v0 - (Integer.reverse(h) ^ v3)) - (Integer.rotateLeft(w, hs) + (w + w) * 581);
      v2 = (w >>> (seed & 31)) + Integer.rotateRight(v0, seed & 31);
      int dbl = v0 + v0;
      // Parsed as (dbl * 25) & 3, a value from 0 to 3.
      int cond0 = dbl * 25 & 3;
      switch(cond0){
        case 0: v0 -= dbl; break;
        case 1: v2 = Integer.rotateRight(v3, (v0 & 31)); break;
        case 2: v3 = (v3 & 0x1AC ^ (h | v3)) + (v2 + v2) * 743; break;
        default: v0 = Integer.bitCount(seed) ^ v3;
      }
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(v2, 19) ^ v0 ^ v3);
      M.put(nk, String.valueOf(en.getValue()));
    }
    return M;
  }

  /**
   * Folds the first min(length,32) longs in forward order into one long, with a two-bit branch on
   * the state before each element.
   */
  public long foldLongsB(long[] arr) {
    int v0 = seed;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655248;
    int v3 = v1 ^ 0x2076C790;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for(int i=0;i<n;i++){
      long val = arr[i];
      // Xoring the two halves folds 64 bits to 32. For example 0x0000000100000001 gives 1 ^ 1 = 0,
      // so any value whose halves match folds to zero.
      int part = (int)(val ^ (val>>>32));
      int op = Integer.rotateLeft(v0, (v3 & 31)) & 3;
      switch(op){
        case 0: v3 = Integer.rotateLeft(v0, (seed & 31)); break;
        // Case 1 leaves the registers unchanged for this element.
        case 1: break;
        case 2: v3 = (v2 + v2); break;
        default: v0 = ((v2 + seed) - (v0 + seed));
      }
      int w = (seed + v0) * 759 + (v3 + v3);
      v2 = w ^ (Integer.bitCount(part) ^ v3) - w * w;
      if(((Integer.reverseBytes(seed) ^ v2) < 6)){ v2 = v2 + Integer.rotateLeft(v2, (v3 & 31)); Integer.reverseBytes(seed); }
      v3 = v0 - seed;
    }
    long finMix = (Integer.rotateLeft(v2, 19) - v3 ^ v0);
    // finMix comes from an int, so the shift by 32 pushes its sign-extended upper half out of the
    // long. The low word is v2 masked to unsigned.
    return (finMix << 32) ^ ((long)v2 & 0xFFFFFFFFL);
  }

  /**
   * Groups up to 32 values into buckets keyed 0 to 11 by the mixed state. Buckets appear in
   * first-use order, and keys never used are absent. Stored entries are val ^ v3, not the raw
   * inputs.
   */
  public Map<Integer,List<Integer>> bucketByMod(int[] arr) {
    int v1 = Integer.bitCount(seed);
    int v2 = 544655025;
    int v3 = v1 ^ 0x2076C6B1;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer,List<Integer>> buckets = new LinkedHashMap<Integer,List<Integer>>();
    for(int i=0;i<n;i++){
      int val = arr[i];
      for(int t=3;t-->0;){
        if(v3 * seed > v3) v2 -= (v3 + v3) * 17;
        else v3 ^= (seed | v2) ^ v2 & 0x41;
      }
      int op = v3 - val;
      v2 ^= (op + op) * 391;
      // Clearing the sign bit before % 12 keeps keys in the range 0 to 11.
      int key = ((op ^ Integer.rotateLeft(v2,27) ^ v3) & 0x7FFFFFFF) % 12;
      List<Integer> lst = buckets.get(key);
      // A list is created only when its key is first used, so every list in the map has at least
      // one element.
      if(lst == null){ lst = new ArrayList<Integer>(); buckets.put(key, lst); }
      lst.add(val ^ v3);
    }
    return buckets;
  }

  /**
   * Counts strings under a key made of the trimmed text plus a five-bit hex suffix. The suffix
   * changes with position, so the same text may be counted under several keys, and the counts sum
   * to min(length,32). A null element counts as empty text with hash 0.
   */
  public Map<String,Integer> countTrimmedA(String[] arr) {
    int v0 = seed;
    int v1 = Integer.reverse(v0);
    int v2 = 544655007;
    int v3 = v1 ^ 0x2076C69F;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> counts = new LinkedHashMap<String,Integer>();
    for(int i=0;i<n;i++){
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      v3 ^= v0 * v3 - Integer.rotateRight(v3, v0 & 31);
      int[] ff = new int[]{v3 + seed, v0 * v2, (seed | v3) ^ v3 & 0x69, (v0 | v2) ^ v0 & 0x2C2};
      for(int t2=0;t2<4;t2++) v0 = v2 - ff[t2];
      int w = v0 - (v2 >> (v2 & 31));
      v2 += (v2 + h) * 549 - (Integer.reverse(h) ^ w);
      v0 = w - v3 + Integer.rotateLeft(v3, v3 & 31);
      for(int t3=0;t3<4;t3++){ v3 -= ((v3 | v3) ^ v3 & 0x160) - (Integer.lowestOneBit(v2) ^ v0); v2 += (Integer.reverse(v2) ^ v3) + (v2 - v2); }
      String trip = (arr[i] == null) ? "" : arr[i].trim();
      // & 0x1F keeps five bits, so the suffix is one or two lowercase hex digits: 31 prints as
      // "1f" and 5 as "5".
      String key = trip + Integer.toHexString((Integer.rotateLeft(v2, 20) ^ v0 ^ v3) & 0x1F);
      Integer cur = counts.get(key);
      // A new key starts at 1; an existing key's count goes up by one.
      counts.put(key, (cur == null) ? 1 : (cur + 1));
    }
    return counts;
  }

  /**
   * Chunks the first 64 characters in reverse order and returns an array. A chunk closes when the
   * low two bits of blend are both zero.
   */
  public String[] splitWords(String text) {
    int v0 = seed;
    int v1 = Integer.reverse(v0);
    int v2 = 544655435;
    int v3 = v1 ^ 0x2076C84B;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for(int i=0;i<n;i++){
      int idx = (n-1-i);
      char ch = S.charAt(idx);
      v2 += v2 + v3 + (v2 >>> (v2 & 31));
      v0 += Integer.bitCount(v0) ^ v0;
      int p = (ch & 31);
      Integer.rotateRight(v2, p);
      for(int k=0;k<3;k++) v0 += v0 - v2;
      if(seed + v0 >= v0) v3 = Integer.rotateLeft(v2, p);
      else v0 += (v0 + 1) * 743;
      int w = v3 + v2;
      v3 = w + w * 867;
      cur = cur.append(ch);
      int blend = Integer.rotateLeft(v2, 26) - v3 ^ v0;
      // Parsed as (rotated v2 - v3) ^ v0, then the low two bits are tested.
      if((blend & 3) == 0){ chunks.add(cur.toString()); cur = new StringBuilder(); }
    }
    if(cur.length()>0) chunks.add(cur.toString());
    String[] arr = new String[chunks.size()]; arr = chunks.toArray(arr); return arr;
  }

  /**
   * Folds the first min(length,32) longs in forward order. Each value's two halves are xored to 32
   * bits before mixing.
   */
  public long foldLongsC(long[] arr) {
    int v0 = seed;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655684;
    int v3 = v1 ^ 0x2076C944;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for(int i=0;i<n;i++){
      long val = arr[i];
      int part = (int)(val ^ val >>> 32);
      Integer.highestOneBit(v3);
      for(int t=0;t<4;t++) v2 -= (v2 + v2) * 927;
      v2 = v2 * v0 - (seed + v3);
      v3 = ((v3 ^ (Integer.bitCount(v2) ^ v2) + (v2 + part) | v0) ^ v0 & 0x3E1) - v0 * v0;
      // v3 is shifted right, unsigned, by seed's low five bits, then compared as a signed int with
      // v2 to choose the branch.
      if(v3 >>> (seed & 31) <= v2){
        v3 = v0 - v3 + (v0 - part);
        v0 ^= part * v0 + (Integer.reverseBytes(v2) ^ v0);
      } else {
        v0 += v2 ^ v2;
      }
    }
    return (long)(Integer.rotateLeft(v2, 1) + v3 ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
  }

  /**
   * Chunks the first 64 characters in reverse order into a list, closing a chunk when bit 0 of
   * tail is clear.
   */
  public List<String> splitReversed(String text) {
    int v0 = seed;
    int v1 = Integer.reverse(v0);
    int v2 = 544655022;
    int v3 = v1 ^ 0x2076C6AE;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for(int i=0;i<n;i++){
      char ch = S.charAt(n-1-i);
      int w = v3 ^ (v3 - v0 ^ v0 * ch);
      v2 += v2 >>> (ch & 31);
      for(int k=3;k-->0;){
        if((v2 ^ w) < w) w *= v2;
        else v0 += Integer.lowestOneBit(w) ^ v2;
      }
      v3 = w ^ w + v0 - v2 * v0;
      v0 += v0 - ch;
      cur = cur.append(ch);
      int tail = Integer.rotateLeft(v2, 17) - v3 ^ v0;
      if((tail & 1) == 0){ chunks.add(cur.toString()); cur = new StringBuilder(); }
    }
    if(cur.length()>0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Folds a matrix like foldMatrixA, with the same 16 by 16 caps, null-row skipping and
   * right-to-left reading of each row.
   */
  public long foldMatrixB(int[][] m) {
    int v0 = seed;
    int v1 = Integer.reverse(v0);
    int v2 = 544655224;
    int v3 = v1 ^ 0x2076C778;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for(int i=0;i<r;i++){
      int[] row = m[i]; if(row==null) continue;
      int c = Math.min(row.length, 16);
      for(int j=0;j<c;j++){
        int val = m[i][c-1-j];
        // Runs twice, with t equal to 1 and then 0.
        for(int t=2;t-->0;){
          v3 += (v0 + v2) * 207;
          v0 = Integer.rotateLeft(v2, t & 31);
        }
        v2 -= Integer.bitCount(v0) ^ v2;
        int w = v3 ^ seed + v3 - (v3 ^ v3);
        int x = w & 0x22B ^ (w | v0);
        v3 = x ^ x - x + (v0 - v2);
        Integer.rotateRight(v2, v3 & 31);
        Integer.lowestOneBit(v2);
        for(int t2=0;t2<3;t2++) v2 += v0 * v2;
      }
    }
    return (long)(Integer.rotateLeft(v2, 1) + v3 ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
  }

  /**
   * Spreads the first 64 characters, in forward order, over 15 bins, adding a weight of 1 to 4 per
   * character.
   */
  public int[] hashHistogram(String text) {
    int v1 = Integer.reverseBytes(seed);
    int v2 = 544655582;
    int v3 = v1 ^ 0x2076C8DE;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(), 64);
    int[] hist = new int[15];
    for(int i=0;i<n;i++){
      char ch = S.charAt(i);
      int w = (ch + v2) * 971 ^ (v3 + ch) * 637;
      v2 += (v3 + v2) * 471 + (v3 + w) * 471;
      for(int k=2;k-->0;){
        if(v2 * seed == v2) w ^= seed + v3;
        else v3 += Integer.rotateLeft(v2, v3 & 31) + (seed + v3);
      }
      // The sign bit is cleared before % 15, so h is a valid bin from 0 to 14.
      int h = ((w ^ v2 + seed - seed * w ^ Integer.rotateLeft(v2, 12) + v3) & 0x7FFFFFFF) % 15;
      hist[h] += (v3 & 3) + 1;
    }
    return hist;
  }

  /**
   * Walks up to 16 rows of up to 16 entries each, skipping null rows, and packs the final
   * registers into a long.
   */
  public long foldMatrixC(int[][] m) {
    int v0 = seed;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655410;
    int v3 = v1 ^ 0x2076C832;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for(int i=0;i<r;i++){
      int[] row = m[i]; if(row==null) continue;
      int c = Math.min(row.length, 16);
      for(int j=0;j<c;j++){
        int val = m[i][j];
        for(int t=3;t-->0;){
          if((v3 + seed) * 243 <= v3) Integer.bitCount(seed);
          else v0 = (seed + v3) * 509;
        }
        v2 = (v3 ^ v0);
      }
    }
    return (long)(Integer.rotateLeft(v2, 15) + v3 ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
  }

  /**
   * Renames keys like prefixKeysA. The hashCode enters both v3 and the next v2, and the state
   * carries between entries.
   */
  public Map<String,String> prefixKeysB(Map<String,String> input, String prefix) {
    int v0 = seed;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655788;
    int v3 = v1 ^ 0x2076C9AC;
    Map<String,String> M = new LinkedHashMap<String,String>();
    if (input == null) return M;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> en : input.entrySet()){
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      v3 ^= v2 * seed ^ v0 - h;
      v0 += (seed + v3) * 5;
      int w;
      // The signed comparison (v2 ^ v3) < 3 chooses between the two ways of forming w; any
      // negative xor also takes the first way.
      if((v2 ^ v3) < 3) w = v2 + ((v3 | v3) ^ v3 & 0x7B ^ (v0 + v3) * 747) ^ v0 >> (v3 & 31);
      else { int sh = v2 & 31; w = Integer.rotateRight(v2, sh) + (v0 << sh); }
      v2 = w + (w * h - (Integer.lowestOneBit(h) ^ v3));
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(v2, 29) ^ v0 ^ v3);
      M.put(nk, String.valueOf(en.getValue()));
    }
    return M;
  }

  /**
   * Hashes one int with seed through a branch on v1 + seed > v0, then byte-reverses the mixed
   * value.
   */
  public int mixIntB(int x) {
    int v0 = seed ^ x;
    int v1 = Integer.bitCount(v0) ^ 0x2076C785;
    int v2 = 544655237 - (Integer.highestOneBit(v1) ^ v0 ^ v0 * x);
    int w;
    if(v1 + seed > v0){
      v2 = (v0 | v1) ^ v0 & 0x1A0;
      w = v0 - (x + v2 - (v0 >> (v2 & 31)));
    } else {
      w = v0 - (seed * v1 - (v0 - v1));
    }
    int y = v1 + w + ((w | v1) ^ v1 & 0xEC);
    return Integer.reverseBytes(y - (((y | v2) ^ y & 0x2B0) + y * v2)) ^ v2 ^ Integer.rotateLeft(v2, 27) ^ v1;
  }

  /**
   * Scans up to 32 values and returns the last index whose mixed check value equals target, or -1
   * if none does, including for null or empty input. The check is a value derived from the running
   * state and val, not values[i] itself.
   */
  public int findIndexA(int[] values, int target) {
    int v0 = seed ^ target;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655580;
    int v3 = v1 ^ 0x2076C8DC;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for(int i=0;i<n;i++){
      int val = values[i];
      int op = Integer.rotateLeft(v0, v3 & 31) & 3;
      switch(op){
        case 0: v0 -= (seed ^ v3) ^ ((v3 | val) ^ v3 & 0x78); break;
        case 1: v0 -= (v2 | v0) ^ (v2 & 0x16E); break;
        default: v3 = Integer.rotateRight(v0, val & 31);
      }
      if(v3 * v2 == v2) v0 = val * v3;
      else v3 ^= (v2 >> (v0 & 31)) + (v0 - 1);
      int w = v3 - ((v2 | v0) ^ v2 & 0x145);
      v2 ^= Integer.highestOneBit(v0) ^ v0;
      v3 = w - ((v0 << (v2 & 31)) + (v2 - v2));
      // found is overwritten on every match, so the last matching index wins.
      if((Integer.rotateLeft(v2, 9) - v3 ^ v0) == target) found = i;
    }
    return found;
  }

  /**
   * Same contract as findIndexA, with different register updates. It returns the last matching
   * index among the first 32, or -1.
   */
  public int findIndexB(int[] values, int target) {
    int v0 = seed ^ target;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655203;
    int v3 = v1 ^ 0x2076C763;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for(int i=0;i<n;i++){
      int val = values[i];
      for(int k=4;k-->0;){
        if(v2 + v2 <= v0) v3 ^= v3 - seed - ((v3 | val) ^ v3 & 0x2DE);
        else v3 = v2 - seed;
      }
      v2 = Integer.rotateLeft(v2, v0 & 31) + (v3 + v3);
      v3 = v3 ^ v2 ^ val * v3;
      v0 ^= (v0 + v3) * 261 + (v3 + seed) * 65;
      if(v2 >> (seed & 31) <= v0){
        v0 -= v2 + v0 + (v0 - v0);
        v2 += (v3 + v3) * 995 + (v3 << (v3 & 31));
      } else {
        v3 -= v0 >>> (v2 & 31);
      }
      if((Integer.rotateLeft(v2, 4) - v3 ^ v0) == target) found = i;
    }
    return found;
  }

  /**
   * Hashes one int with seed through three rounds in which v3 and v2 feed each other.
   */
  public int mixIntC(int x) {
    int v0 = x ^ seed;
    int v1 = Integer.bitCount(v0);
    int v2 = 544655093;
    int v3 = v1 ^ 0x2076C6F5;
    // Runs with k equal to 3, 2 and 1. The loop body does not use k itself.
    for(int k=3;k>0;k--){
      v3 = v3 * v2 + (Integer.reverse(v2) ^ v0);
      v2 ^= Integer.bitCount(v3);
    }
    int w = v0 - v3 + (v3 + seed + ((v3 | v3) ^ v3 & 0x327));
    int y = v0 ^ seed + v0;
    return y ^ Integer.rotateLeft(w, 23) + (v3 ^ (v3 << (v3 & 31)) + y * w);
  }

  /**
   * Folds the first min(length,32) longs, last to first, into one long packed like the others.
   */
  public long foldLongsD(long[] arr) {
    int v0 = seed;
    int v1 = Integer.reverse(v0);
    int v2 = 544655694;
    int v3 = v1 ^ 0x2076C94E;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for(int i=0;i<n;i++){
      long val = arr[n-1-i];
      for(int t=0;t<3;t++){
        v2 += v3 * v3 + ((seed | v3) ^ v3 & 0x344);
        v3 = (v3 + v2) * 193;
      }
      for(int k=2;k>0;k--){
        if((v0 ^ k) == v3) v2 = v2 * v0 - (v3 >> (v2 & 31));
        else v2 ^= v3 * v3 - ((v2 | v0) ^ v2 & 0x10C);
      }
      v3 = Integer.rotateLeft(v2, v3 & 31) - (v3 + v0) ^ v3;
      v2 = v2 >> (v2 & 31) ^ ((v0 | v0) ^ v0 & 0x207) ^ Integer.rotateLeft(v0, seed & 31) - v3 * v0;
    }
    return (long)(Integer.rotateLeft(v2, 25) + v3 ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
  }

  /**
   * Mixes v with seed and runs one round of register updates for each position of the text, up to
   * 64. Empty or null text returns the starting combination.
   */
  public int mixStringB(String text, int v) {
    int v0 = v ^ seed;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655645;
    int v3 = v1 ^ 0x2076C91D;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(), 64);
    for(int i=0;i<n;i++){
      S.charAt(i);
      int w = v3 >>> (v0 & 31);
      v0 += w ^ v3;
      int x = w + (v0 - (v0 + w) * 995);
      v3 = Integer.reverseBytes(x) ^ x ^ v3;
      v2 = x + ((v3 | v0) ^ v3 & 0x44);
      for(int k=3;k>0;k--){
        if(Integer.rotateRight(v3, v2 & 31) <= 10) v0 -= v3 + v3 ^ v3 * v2;
        else v0 ^= (v3 + v3) * 15;
      }
    }
    return Integer.rotateLeft(v2, 31) + v3 ^ v0;
  }

  /**
   * Returns running totals. Each step packs the registers into a long and subtracts it from total,
   * so out[0] = -p0 and out[1] = -p0 - p1, with wraparound on long overflow. The output length is
   * min(length,32), and a null array gives an empty array.
   */
  public long[] accumulateLongs(int[] arr) {
    int v0 = seed;
    int v1 = Integer.reverse(v0);
    int v2 = 544655416;
    int v3 = v1 ^ 0x2076C838;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for(int i=0;i<n;i++){
      int val = arr[i];
      v0 = v0 - (v2 * val + (v3 - val)) ^ (Integer.reverseBytes(val) ^ v2);
      v3 = (v3 ^ Integer.reverse(v3) ^ v2 + v2) + v0;
      int w;
      if(v0 - v2 != v3){
        int x = v2 - (v3 >>> (v3 & 31) ^ seed + v2);
        w = x - (((x | x) ^ x & 0xB9) - x * v0);
      } else {
        w = v3 ^ v3;
      }
      v2 = w ^ (Integer.reverseBytes(seed) ^ v0 ^ Integer.rotateLeft(w, seed & 31));
      // Parsed as total -= ((hi << 32) ^ (v2 & 0xFFFFFFFFL)): the whole packed long is subtracted.
      total -= (long)(Integer.rotateLeft(v2, 20) + v3 ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Maps each of the first 64 characters to a printable character from 32 to 95, choosing among
   * three updates by the low bits of v2 - ch.
   */
  public String scrambleTextC(String text) {
    int v0 = seed;
    int v1 = Integer.reverse(v0);
    int v2 = 544655335;
    int v3 = v1 ^ 0x2076C7E7;
    String S = (text == null) ? "" : text;
    int n = Math.min(S.length(),64);
    StringBuilder out = new StringBuilder();
    for(int i=0;i<n;i++){
      char ch = S.charAt(i);
      int w = v3 * v2 - ((v2 | v2) ^ v2 & 0x181);
      // Parsed as (v2 - ch) & 3, since subtraction binds tighter than &.
      switch(v2 - ch & 3){
        case 0: v0 -= Integer.lowestOneBit(v0) ^ w; break;
        // An unsigned shift fills with zeros, so any non-zero shift leaves v2 non-negative.
        case 1: v2 >>>= v0 & 31; break;
        default: w -= Integer.rotateRight(v0, v2 & 31);
      }
      // Runs once, with k equal to 0.
      for(int k=1;k-->0;){
        int x = seed ^ v2;
        w = x ^ (Integer.lowestOneBit(v2) ^ x);
      }
      v0 ^= w >> (v0 & 31);
      v2 -= v0 * w - (Integer.highestOneBit(seed) ^ v2);
      v3 = w ^ Integer.rotateLeft(v0, w & 31) - (v0 + w);
      int t = (Integer.rotateLeft(v2, 10) + v3) ^ v0;
      out.append((char)(32 + (t & 63)));
    }
    return out.toString();
  }

  /**
   * Scales each of the first min(length,32) doubles by a positive factor drawn from the mixed
   * state. A null array gives an empty array.
   */
  public double[] scaleDoubles(double[] arr) {
    int v0 = seed;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655563;
    int v3 = v1 ^ 0x2076C8CB;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for(int i=0;i<n;i++){
      Double.doubleToLongBits(arr[i]);
      int w = v0 ^ v2 - v0 + (v0 ^ v2);
      v3 += Integer.rotateRight(w, v3 & 31);
      v2 ^= (w >> (v2 & 31)) + (v3 - w);
      for(int k=0;k<3;k++){
        if(Integer.rotateLeft(v2, k & 31) >= k) Integer.rotateRight(v3, seed & 31);
        else v2 += v2 - v2;
      }
      v0 = v3 - v2;
      // The multiplier lies between 1 and 128, and the divisor |v3| + 1 is at least 1. For
      // example, a masked value of 5 and v3 = -3 give 6/4 = 1.5, turning 2.0 into 3.0. Converting
      // v3 to double before abs keeps Integer.MIN_VALUE exact, and NaN or infinite inputs pass
      // through by IEEE rules.
      out[i] = arr[i] * (((Integer.rotateLeft(v2, 25) + v3 ^ v0) & 0x7F) + 1.0) / (Math.abs((double)v3) + 1.0);
    }
    return out;
  }

  /**
   * Transforms up to 32 bytes into a new array of the same capped length, starting from v xored
   * with seed. Null data gives an empty array.
   */
  public byte[] mixBytes(byte[] data, int v) {
    int v0 = v ^ seed;
    int v1 = Integer.reverseBytes(v0);
    int v2 = 544655338;
    int v3 = v1 ^ 0x2076C7EA;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for(int i=0;i<n;i++){
      byte b = data[i];
      int w = v0 ^ v0 >> (v3 & 31);
      // b is a signed byte promoted to int, so 0x80 enters the or as 0xFFFFFF80.
      v3 ^= Integer.rotateLeft(w, w & 31) ^ ((v2 | b) ^ v2 & 0x9F);
      int x = w ^ (v2 << (v2 & 31)) + ((v3 | b) ^ v3 & 0x1DE);
      for(int k=2;k>0;k--){
        if(x * v2 <= 15) v2 -= v3 >> (x & 31);
        else { int sh = v2 & 31; v3 += Integer.rotateRight(v3, sh) + (x >>> sh); }
      }
      v2 ^= b ^ v3;
      v0 = x - (v3 + v3);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte)(Integer.rotateLeft(v2, 29) + v3 ^ v0);
    }
    return out;
  }

  /**
   * Hashes one int through a chain of derived values, a two-bit case choice and a final xor of
   * three parts.
   */
  public int mixIntD(int x) {
    int v0 = seed ^ x;
    int v1 = Integer.reverse(v0) ^ 0x2076C868;
    int v2 = v1 - (seed ^ v0 ^ (Integer.reverse(x) ^ v1));
    int v3 = v2 - (Integer.reverse(seed) ^ v2);
    int v4 = v0 & 0x321 ^ (seed | v0);
    int v5 = Integer.bitCount(544655464) ^ v4;
    int sh = v3 & 31;
    int v6 = 544655464 + (v5 - Integer.rotateLeft(v4, sh));
    int v7 = v6 ^ v6 * x - (v4 >>> (v4 & 31));
    int out;
    // (v7 + v3) & 3 selects one of the four cases.
    switch(v7 + v3 & 3){
      case 0: out = v7 - (seed + v7); break;
      case 1: out = v7 ^ (v3 - v4 ^ v4 << sh); break;
      case 2: out = v7 * v3; break;
      default: out = v7 - (v3 - x);
    }
    int hi = (v3 | v4) ^ v3 & 0x1B6 ^ v4;
    int lo = v3 + (Integer.rotateRight(v3, out & 31) + (seed + v3) * 969);
    return hi ^ Integer.rotateLeft(out, 9) ^ lo;
  }

  /**
   * Counts trimmed strings under a hex-suffixed key, like countTrimmedA, with a two-bit switch
   * updating the state before each element.
   */
  public Map<String,Integer> countTrimmedB(String[] arr) {
    int v0 = seed;
    int v1 = Integer.bitCount(v0);
    int v2 = 544654993;
    int v3 = v1 ^ 0x2076C691;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> counts = new LinkedHashMap<String,Integer>();
    for(int i=0;i<n;i++){
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      // Parsed as ((v3 + v0) * 427) & 3, a value from 0 to 3.
      switch((v3 + v0) * 427 & 3){
        case 0: v0 -= v3 + v2; break;
        case 1: v0 -= (v0 + seed) * 167 + (seed ^ v0); break;
        case 2: v0 += v0 << (seed & 31); break;
        default: v2 ^= Integer.rotateRight(v0, seed & 31) - v3 * v0;
      }
      int w = v3 | h;
      int x = v3 & 0x3C1 ^ w;
      v2 -= x - (v3 + seed) * 441;
      v0 = v0 + (h + v3) * 753 + seed;
      v3 -= v2 * v2 ^ (w ^ v3 & 0xE8);
      String trip = (arr[i] == null) ? "" : arr[i].trim();
      String key = trip + Integer.toHexString((Integer.rotateLeft(v2, 3) + v3 ^ v0) & 0x1F);
      Integer cur = counts.get(key);
      counts.put(key, (cur == null) ? 1 : (cur + 1));
    }
    return counts;
  }

  /**
   * Hashes one int with seed through one mixing round and a final combination with rotated v2.
   */
  public int mixIntE(int x) {
    int v0 = seed ^ x;
    int v1 = Integer.bitCount(v0);
    int v2 = 544655665;
    int v3 = v1 ^ 0x2076C931;
    // Runs once, with k equal to 0.
    for(int k=1;k-->0;){
      v2 = v0 ^ x;
      v0 ^= (v3 + v2) * 791;
    }
    int w = v3 ^ v3 - v3;
    int sum = v2 + v0;
    int[] parts = new int[]{sum, v0 ^ v2, sum, (x | v2) ^ v2 & 0x1B7};
    for(int k=0;k<4;k++) w = v2 - parts[k];
    int y = v0 ^ ((v0 | seed) ^ v0 & 0x300) - (Integer.highestOneBit(seed) ^ w);
    return y - ((v2 ^ v2) - (v2 + y)) ^ Integer.rotateLeft(v2, 5) + w;
  }

  /**
   * Walks up to 16 rows of up to 16 entries each, in forward order and skipping null rows,
   * updating v0 and v2 from each value.
   */
  public long foldMatrixD(int[][] m) {
    int v0 = seed;
    int v2 = Integer.bitCount(v0) ^ 0x2076C6BC;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for(int i=0;i<r;i++){
      int[] row = m[i]; if(row==null) continue;
      int c = Math.min(row.length, 16);
      for(int j=0;j<c;j++){
        int val = row[j];
        int w = v0 ^ v0 << (seed & 31);
        int x = v2 + (w ^ 0x2076C6BC ^ Integer.rotateLeft(544655036, 28));
        for(int t=0;t<2;t++) x += seed * w ^ x + 544655036;
        int y = w - (x + val);
        // Runs once. seed + 544655036 is compared with k, which is 0 in the body.
        for(int k=1;k-->0;){
          if(seed + 544655036 != k) x = Integer.rotateRight(x, 28);
          else y += 544655036 * x - (y - 544655036);
        }
        v0 = y * val;
        v2 = x * seed + (val + 544655036);
      }
    }
    return (long)(Integer.rotateLeft(544655036, 8) ^ v0 ^ v2) << 32 ^ 544655036 & 0xFFFFFFFFL;
  }
}
