/*
 * Derives deterministic integers, bytes, strings, bucket maps, chunk lists, histograms, sorted
 * arrays and 64-bit folds from strings, arrays, maps and single ints. Each method starts from the
 * public seed field plus a per-method constant and keeps all of its working state in locals. The
 * array and string methods carry that state from one element to the next, so an output can depend
 * on everything read before it. No method calls another method of this class. Most array and
 * string inputs are capped at 32 elements, 64 chars or 16x16 cells, and null inputs are read as
 * empty.
 */
package app.hash112;

import app.hash31.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer — deterministic integer mixing over strings, arrays and maps,
 * driven by the seed field. Inputs are never modified.
 */
public final class HashMixer {
  /**
   * Public and mutable: the methods read it at call time, so assigning a new value changes every
   * later result. None of the methods writes it.
   */
  public int seed = 113687;
  public final long key;

  /**
   * Sets only key; seed keeps its initializer value until a caller assigns it.
   */
  public HashMixer() {
    this.key = 471463188L;
  }

  // -----------------------------------------------------------------------
  // hashKeys(Map, String) -> copy whose keys are prefix + key + mixed hex tag
  // -----------------------------------------------------------------------
  public Map<String,String> hashKeys(Map<String,String> in, String prefix){
    // Builds a new map in the input's iteration order. acc is carried across entries, so each tag
    // depends on every earlier key and on the order the input map iterates in. A null map returns
    // an empty map before any mixing, and a null prefix acts as an empty one.
    int mix = seed;
    Integer.reverse(mix);
    Map<String,String> out = new LinkedHashMap<>(); // preserve insertion order
    if (in == null) return out;
    if (prefix == null) prefix = "";
    int acc = 471463508;

    for (Map.Entry<String,String> e : in.entrySet()){
      // String.valueOf turns a null key into the text "null", so a null key is tagged like any
      // other key; the value is converted the same way when it is put.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // The subtracted amount depends only on seed and mix, and neither changes in this method, so
      // the four rounds move acc by the same total for every entry. The key enters acc only
      // through the rotate by its hash code below.
      for (int round = 0; round < 4; round++) acc -= Integer.highestOneBit(seed) ^ mix;
      int cur = seed;
      // Precedence groups acc & 0x2a before the XOR, so this reads (acc | acc) ^ (acc & 0x2a), and
      // acc | acc is just acc.
      acc = acc - (((acc | acc) ^ acc & 0x2a) + (mix + cur))
          + (Integer.rotateRight(mix, kh & 0x1f) ^ ((mix | cur) ^ mix & 0x2f3));
      // The multiply binds before the XORs. toHexString prints the int as unsigned hex without
      // leading zeros, 1 to 8 digits, e.g. 255 gives "ff" and -1 gives "ffffffff".
      String tag = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ mix ^ (mix + acc) * 521);
      // If two entries produce the same tag, put keeps the first entry's position and the later
      // value replaces the earlier one, so the output can hold fewer entries than the input.
      out.put(tag, String.valueOf(e.getValue()));
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // bucketByHash(int[]) -> bucket (0..9) -> mixed values, input read in reverse
  // -----------------------------------------------------------------------
  public Map<Integer,List<Integer>> bucketByHash(int[] values){
    // Groups the first 32 values into buckets 0 to 9, reading them last to first. mix, acc and
    // twist carry between elements, so a value's bucket depends on the values read before it.
    // Buckets appear in the order they are first hit, empty buckets are absent, and a null or
    // empty array gives an empty map.
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 471463910;
    int twist = bits ^ 0x1c19f7e6;
    int n = (values==null)?0:Math.min(values.length, 32);
    Map<Integer,List<Integer>> out = new LinkedHashMap<>();

    for (int i=0;i<n;i++){
      // Only values[0..n-1] are read. For a 40-element array n is 32, so index 31 is read first
      // and indices 32 to 39 are never read.
      int v = values[n-1-i]; // reverse read
      int t = acc - (acc * acc ^ acc + v);
      int u = t - (((twist | v) ^ twist & 0x3ca) + (t + v) * 177);
      int rounds = 2;
      // rounds-- tests and then decrements, so the body runs twice with rounds 1 and then 0,
      // making sh 1 and then 0. With sh 0 the rotate equals mix, so the second pass takes the
      // first branch.
      while (rounds-- > 0) {
        int sh = rounds & 0x1f;
        if (Integer.rotateLeft(mix, sh) <= mix) {
          u = u * mix + (mix + v);
        } else {
          mix -= u >>> sh ^ u * rounds;
        }
      }
      acc = u - (Integer.bitCount(mix) ^ twist);
      mix += acc + twist - mix * acc;
      int folded = twist ^ mix ^ Integer.rotateLeft(twist, twist & 0x1f);
      twist = folded ^ folded + v;
      // Masking with 0x7fffffff clears the sign bit before % 10, so the index is 0..9. For -7 the
      // masked value is 2147483641 and the index is 1.
      int idx = ((Integer.rotateLeft(acc, 24) + twist ^ mix) & 0x7fffffff) % 10;
      List<Integer> list = out.get(idx);
      if (list == null) {
        list = new ArrayList<>();
        out.put(idx, list);
      }
      // The stored number is v ^ twist, using the twist already updated for this element, so the
      // lists hold mixed values rather than the inputs.
      list.add(v ^ twist);
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // charHistogram(String) -> weighted counts of the first 64 chars in 3 buckets
  // -----------------------------------------------------------------------
  public int[] charHistogram(String s){
    // Spreads the first 64 chars over three counters. Each char adds a weight of 1 to 4 taken from
    // the low two bits of twist, so the three counts sum to between n and 4n. A null or empty
    // string returns {0, 0, 0}.
    int mix = seed;
    int rev = Integer.reverse(mix);
    int acc = 471463810;
    int twist = rev ^ 0x1c19f782;
    if (s==null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[3];
    for (int i=0;i<n;i++){
      char ch = s.charAt(i);
      // twist ^ twist is 0, so t is acc ^ (twist >> (ch & 31)). The shift is arithmetic, so a
      // negative twist fills with ones.
      int t = acc ^ (twist >> (ch & 0x1f) ^ (twist ^ twist));
      int cur = seed;
      // mix accumulates rotated t values and feeds back into twist and into the bucket index.
      mix += Integer.rotateRight(t, cur & 0x1f);
      // Integer.reverse(ch) moves the char's bits into the top 16 bits, e.g. 'A' (0x41) becomes
      // 0x82000000.
      int u = twist + (t - cur - t * ch) + (Integer.reverse(ch) ^ t ^ t << (t & 0x1f));
      twist = u - ((Integer.bitCount(u) ^ mix) + mix * u);
      acc = t + (twist + twist);
      // The mask and % 3 give an index of 0..2. The weight reads twist after this char's update.
      buckets[((Integer.rotateLeft(acc, 1) - twist ^ mix) & 0x7fffffff) % 3] += (twist & 3) + 1;
    }
    return buckets;
  }

  // -----------------------------------------------------------------------
  // scaleDoubles(double[]) -> each value scaled by a factor mixed from its bits
  // -----------------------------------------------------------------------
  public double[] scaleDoubles(double[] d){
    // Returns a new array holding the first 32 values, each multiplied by (k + 1) / (|twist| + 1),
    // where k is 0..127 and is taken from the mixed state. The factor is positive and finite, so
    // each value keeps its sign, zero stays zero, and NaN or infinite values pass through as NaN
    // or infinity.
    int mix = seed;
    int rev = Integer.reverse(mix);
    int acc = 471463802;
    int twist = rev ^ 0x1c19f77a;
    int n = (d==null)?0:Math.min(d.length, 32);
    double[] out = new double[n];
    for (int i=0;i<n;i++){
      // Casting the raw bits to int keeps the low 32 bits of the double's representation; for 1.0
      // (0x3FF0000000000000) that is 0.
      int lo = (int) Double.doubleToLongBits(d[i]);
      // mix ^ (acc ^ mix) cancels to acc, so t starts each element equal to acc.
      int t = mix ^ (acc ^ mix);
      int u = t + ((acc | t) ^ acc & 0x2dc ^ (Integer.lowestOneBit(t) ^ t));
      // Precedence makes the selector ((twist | acc) ^ (twist & 0x38c)) & 3, and 2 and 3 both go
      // to the default. There u - u + (u ^ u) is 0, so u keeps its value.
      switch (((twist | acc) ^ twist & 0x38c) & 3){
        case 0: acc ^= acc - seed + (Integer.reverseBytes(lo) ^ u);
          break;
        case 1: acc += acc ^ u ^ (Integer.reverse(seed) ^ u);
          break;
        default: u ^= u - u + (u ^ u);
      }
      int w = (twist | u) ^ twist & 0x247;
      mix = (u ^ seed) + w;
      twist = (twist ^ Integer.lowestOneBit(mix)) - Integer.rotateLeft(acc, seed & 0x1f);
      // twist is converted to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
      // instead of a negative int, and the divisor is at least 1. Example: k = 63 and twist = -3
      // give a factor of 64 / 4 = 16.
      out[i] = d[i] * (((Integer.rotateLeft(acc, 20) ^ mix ^ twist) & 0x7f) + 1.0) / (Math.abs((double) twist) + 1.0);
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // digestMatrix(int[][]) -> one 64-bit digest of up to 16x16 cells
  // -----------------------------------------------------------------------
  public long digestMatrix(int[][] m){
    // Folds up to 16 rows and up to 16 cells per row into one long, reading each row's cells right
    // to left. Rows may differ in length. A null row is skipped without touching the state, so it
    // digests the same as an empty row. A null matrix skips the loop, and the result then comes
    // from seed and the constants alone.
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 471464160;
    int twist = bits ^ 0x1c19f8e0;
    int rows = (m==null)?0:Math.min(m.length, 16);
    for (int i=0;i<rows;i++){
      int[] row = m[i];
      if (row==null) continue;
      int cols = Math.min(row.length, 16);
      for (int j=0;j<cols;j++){
        // cols is capped at 16, so a 20-cell row is read from index 15 down to 0 and cells 16 to
        // 19 are ignored.
        int v = m[i][cols-1-j];
        // twist - (twist - v) equals v, overflow included, because int arithmetic wraps.
        int t = twist - (twist - v);
        int u = (t ^ t) - (t - mix);
        int w = acc - (acc >> (u & 0x1f) ^ mix * acc);
        twist = (u | w) ^ u & 0x33;
        acc = w ^ mix + twist + (twist >>> (twist & 0x1f));
        // Each of the four passes sets mix to acc shifted arithmetically by mix's own low five
        // bits, so acc and mix feed each other round by round.
        for (int k=0;k<4;k++){
          acc ^= (twist | mix) ^ twist & 0x17d;
          mix = acc >> (mix & 0x1f);
        }
        mix = twist - (mix - ((mix ^ v) - mix * acc)) + (v ^ twist);
      }
    }
    // Shifts bind before &, and & binds before ^, so this is (hi << 32) ^ (acc & 0xFFFFFFFFL). The
    // high word is the mixed int and the low word is acc zero-extended; the mask keeps a negative
    // acc from setting the high 32 bits.
    return (long) (Integer.rotateLeft(acc, 20) - twist ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }

  // -----------------------------------------------------------------------
  // mixBytes(byte[], int salt) -> scrambled bytes
  // -----------------------------------------------------------------------
  public byte[] mixBytes(byte[] in, int salt){
    // Produces one byte per input byte, up to 32, from state seeded by salt ^ seed. State carries
    // between bytes, so changing an early byte can change every later output byte.
    int state = salt ^ seed;
    int rb = Integer.reverseBytes(state);
    int acc = 471463208;
    int twist = rb ^ 0x1c19f528;
    int n = (in==null)?0:Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i=0;i<n;i++){
      byte v = in[i];
      // v is a signed byte widened to int, so Integer.bitCount((byte) -1) is 32, not 8, and bytes
      // 0x80 and above also count their sign-extension bits.
      int t = acc ^ (acc + twist) * 453 - (Integer.bitCount(v) ^ acc) ^ (twist ^ state);
      int cur = seed;
      // Selector values 2 and 3 both take the default branch.
      switch (((twist | cur) ^ twist & 0x3d9) & 3){
        case 0: t ^= twist + v;
          break;
        case 1: state -= Integer.rotateLeft(t, cur & 0x1f);
          break;
        default: t += t << (v & 0x1f) ^ t + state;
      }
      int u = (state + twist) * 895 - t * twist;
      acc = u - (Integer.rotateRight(u, seed & 0x1f) ^ (Integer.lowestOneBit(v) ^ u));
      // The (byte) cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 23) ^ state ^ twist);
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // cumulativeHash(int[]) -> running XOR of per-element 64-bit hashes
  // -----------------------------------------------------------------------
  public long[] cumulativeHash(int[] arr){
    // Returns one long per element, for the first 32. out[i] is the XOR of the 64-bit terms of
    // elements 0..i, so out[0] is the first term and out[i] ^ out[i-1] gives element i's own term.
    int mix = seed;
    int rev = Integer.reverse(mix);
    int acc = 471463668;
    int twist = rev ^ 0x1c19f6f4;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i=0;i<n;i++){
      // steps is rebuilt for each element. steps[0] is 0, and steps[1] and steps[2] are acc
      // shifted by twist and by v before the loop below changes acc.
      int[] steps = new int[3];
      int v = arr[i];
      steps[0] = acc - acc;
      steps[1] = acc << (twist & 0x1f);
      steps[2] = acc << (v & 0x1f);
      for (int k=0;k<3;k++){
        // Only the low five bits of each step choose the twist shift, so steps[0] gives an
        // unshifted twist.
        acc -= (acc & 0x267 ^ (acc | twist)) + (twist >> (steps[k] & 0x1f));
      }
      mix = (mix + twist) * 19 ^ (acc ^ v);
      int rounds = 3;
      // The do-while runs its body three times: after the first pass rounds drops to 2, then 1,
      // then 0, which stops the loop.
      do {
        int t = mix + (Integer.rotateRight(twist, acc & 0x1f) - (mix + mix) * 285);
        mix = t + ((t | acc) ^ t & 0x60);
      } while (--rounds > 0);
      // acc -= acc + twist leaves acc equal to -twist.
      acc -= acc + twist;
      // Packs the words as in digestMatrix, but XORs each new term into total so the output holds
      // running values.
      total ^= (long) (Integer.rotateLeft(acc, 26) ^ mix ^ twist) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // foldLongs(long[]) -> single 64-bit fold, input read in reverse
  // -----------------------------------------------------------------------
  public long foldLongs(long[] arr){
    // Folds up to 32 longs, read last to first, into one long. A null or empty array skips the
    // loop, and the result then comes from seed and the constants alone.
    int mix = seed;
    int rb = Integer.reverseBytes(mix);
    int acc = 471464062;
    int twist = rb ^ 0x1c19f87e;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    for (int i=0;i<n;i++){
      long v = arr[n-1-i];
      // fold the long to one int
      int folded = (int) (v ^ v >>> 32);
      // folded above is the low 32 bits XOR the high 32 bits, since >>> binds before ^; for
      // 0x0000000100000002 it is 3. These three rounds use only mix, twist and acc, so the long
      // first enters in the loop after them.
      for (int k=0;k<3;k++){
        twist -= mix * mix + (mix ^ twist);
        acc -= acc * mix ^ (acc + acc) * 701;
      }
      int rounds = 3;
      do {
        // Runs three times, each time XORing acc with a term that subtracts folded.
        acc ^= acc - folded + ((seed | acc) ^ acc & 0x1de);
        Integer.reverse(twist);
      } while (--rounds > 0);
      int cur = seed;
      // The state for the next long is rebuilt from t, so mix and twist both depend on folded from
      // here on.
      int t = (twist + twist ^ twist + cur) - ((acc ^ twist) - twist * folded);
      mix = t + cur;
      twist = t * cur - (t >> (folded & 0x1f));
    }
    return (long) (Integer.rotateLeft(acc, 19) ^ mix ^ twist) << 32 ^ acc & 0xFFFFFFFFL;
  }

  // -----------------------------------------------------------------------
  // mixString(String) -> one printable char (32..95) per input char
  // -----------------------------------------------------------------------
  public String mixString(String s){
    // Maps the first 64 chars to the same number of output chars. State carries between chars, so
    // each output char depends on every earlier input char.
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 471464000;
    int twist = bits ^ 0x1c19f840;
    if (s==null) s="";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      char ch = s.charAt(i);
      // The right side contains twist, so the XOR cancels it and twist becomes
      // Integer.lowestOneBit(ch) ^ (acc - seed). For 'A' the lowest one bit is 1.
      twist ^= Integer.lowestOneBit(ch) ^ twist ^ acc - seed;
      int rounds = 3;
      do {
        // Three passes, each rotating by seed's low five bits.
        mix = Integer.rotateLeft(mix ^ acc + seed - (mix << (mix & 0x1f)), seed & 0x1f) + (seed + acc) * 537;
      } while (--rounds > 0);
      mix += mix - acc ^ twist - ch;
      int t = acc - Integer.rotateRight(twist, mix & 0x1f);
      // The product can wrap, and the branch follows the wrapped value.
      if ((mix + ch) * 817 < t) {
        mix += twist >>> (t & 0x1f);
        t -= (mix >>> (twist & 0x1f)) + (mix >> (mix & 0x1f));
      } else {
        twist -= Integer.rotateRight(mix, seed & 0x1f) ^ Integer.rotateLeft(mix, twist & 0x1f);
      }
      // acc folds in ch once more before the output char is drawn from acc, twist and mix. The &
      // 0x3f then + 32 step turns, for example, 33 into 'A' (65).
      acc = t - (ch + twist);
      // map into a visible char range
      sb.append((char) (((Integer.rotateLeft(acc, 17) - twist ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // -----------------------------------------------------------------------
  // mixBytesWithKey(byte[], int key2) -> bytes derived from key2; only the length of in matters
  // -----------------------------------------------------------------------
  public byte[] mixBytesWithKey(byte[] in, int key2){
    // The same key2, seed and length always give the same bytes. State evolves per position
    // without reading v, so the output for a shorter input is a prefix of the output for a longer
    // one.
    int state = key2 ^ seed;
    int twist = Integer.bitCount(state) ^ 0x1c19f875;
    int n = (in==null)?0:Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i=0;i<n;i++){
      byte v = in[i];
      // On the first pass twist is bitCount(state) ^ 0x1c19f875, so 0x1c19f875 ^ twist is
      // bitCount(state) and t is state ^ bitCount(state). Later passes use the mixed twist.
      int t = state ^ (0x1c19f875 ^ twist);
      int cur = seed;
      int u = twist - ((t ^ cur) - Integer.rotateRight(twist, cur & 0x1f));
      int rounds = 3;
      do {
        // Three passes with rounds 3, 2 and 1, each multiplying t by the current count.
        u = u + (Integer.reverse(seed) ^ u) ^ t * rounds;
      } while (--rounds > 0);
      twist = u + (t >>> 21);
      // twist ^ twist is 0, so state becomes t - seed * 471464053, with wrapping multiplication.
      state = t - (seed * 471464053 + (twist ^ twist));
      out[i] = (byte) (Integer.rotateLeft(471464053, 12) - twist ^ state);
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // countStrings(String[]) -> counts of trimmed strings with a mixed hex suffix
  // -----------------------------------------------------------------------
  public Map<String,Integer> countStrings(String[] arr){
    // Counts up to 32 strings after trimming, appending a hex suffix from 0 to 1f. The suffix
    // state never reads the string's text, so the suffix depends only on seed and the element's
    // position. Equal strings at different positions can fall under different keys. The counts sum
    // to n.
    int mix = seed;
    int rev = Integer.reverse(mix);
    int acc = 471464117;
    int twist = rev ^ 0x1c19f8b5;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    Map<String,Integer> out = new LinkedHashMap<>();
    for (int i=0;i<n;i++){
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      int t = twist + mix;
      int u = twist * seed ^ t;
      int w = u ^ mix - acc + (Integer.reverse(u) ^ u);
      for (int k=0;k<2;k++){
        w -= (mix | w) ^ mix & 0x7c ^ (Integer.highestOneBit(seed) ^ w);
      }
      int mixed = w - ((seed | w) ^ w & 0x19b ^ (mix ^ mix));
      int rounds = 1;
      while (rounds-- > 0) {
        // rounds-- tests 1 and leaves 0, so the body runs once with rounds 0, and
        // Integer.reverseBytes(0) is 0. The test is then mix < mix, which is false, so acc takes
        // the second expression.
        acc ^= (Integer.reverseBytes(rounds) ^ mix) < mix ? seed * mixed : (mix ^ mixed) - (Integer.highestOneBit(acc) ^ acc);
      }
      twist = Integer.lowestOneBit(seed) ^ mix;
      String raw = arr[i];
      // A null element counts as the empty string plus the suffix. trim strips leading and
      // trailing chars up to U+0020, so " ab " and "ab" share text. & 0x1f gives 0..31, printed as
      // "0" to "1f".
      String s2 = ( (raw==null) ? "" : raw.trim() ) + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ mix ^ twist) & 0x1f);
      Integer prev = out.get(s2);
      // A first sighting stores 1 and later ones add 1. The LinkedHashMap keeps keys in order of
      // first sighting.
      out.put(s2, (prev==null)?1:(prev+1));
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // hashCharsToBuckets(String) -> weighted counts of the first 64 chars in 7 buckets
  // -----------------------------------------------------------------------
  public int[] hashCharsToBuckets(String s){
    // Each of the first 64 chars adds a weight of 1 to 4 to one of seven bins, so the bins sum to
    // between n and 4n.
    int mix = seed;
    int twist = Integer.reverse(mix) ^ 0x1c19f63c;
    if (s==null) s="";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[7];
    for (int i=0;i<n;i++){
      char ch = s.charAt(i);
      // mix equals seed only for the first char; after that it holds the value set at the end of
      // the previous iteration.
      int t = twist - mix * twist;
      // zero is 0, so the mix line reduces to -rotateLeft(471463484, ch & 31) - (seed + twist).
      int zero = t - t;
      twist = t - (Integer.reverse(ch) ^ t);
      mix = zero - (Integer.rotateLeft(471463484, ch & 0x1f) ^ zero + zero) - (seed + twist);
      // % 7 on the masked value gives 0..6; a masked value of 15, for example, goes to bin 1.
      bins[((Integer.rotateLeft(471463484, 31) ^ mix ^ twist) & 0x7fffffff) % 7] += (twist & 3) + 1;
    }
    return bins;
  }

  // -----------------------------------------------------------------------
  // splitChunks(String) -> chunks cut where a rolling hash hits a bit pattern
  // -----------------------------------------------------------------------
  public String[] splitChunks(String s){
    // Cuts the first 64 chars into consecutive chunks. Joining the result gives back that prefix,
    // and text past 64 chars is dropped. A null or empty string yields an empty array.
    int mix = seed;
    int acc = 0x1c19f62d ^ Integer.reverse(mix);
    if (s==null) s="";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i=0;i<n;i++){
      char ch = s.charAt(i);
      // Precedence reads (acc & 0x15) ^ (acc | mix). ch never enters acc, mix or t, so the cut
      // positions depend only on seed and the index.
      acc = acc & 0x15 ^ (acc | mix);
      int t = acc + mix;
      mix ^= t + acc - ((t | acc) ^ t & 0x311);
      // Four passes, each subtracting acc shifted arithmetically by its own low five bits.
      for (int k=0;k<4;k++){ mix -= acc >> (acc & 0x1f); }
      buf.append(ch);
      // & 5 tests bits 0 and 2. A cut closes the chunk after the current char is appended, so a
      // match at index 0 gives a one-char first chunk.
      if (((Integer.rotateLeft(t, 10) ^ mix ^ acc) & 5) == 0) // break if bit pattern matches
      { parts.add(buf.toString()); buf.setLength(0); }
    }
    // Adds the trailing partial chunk. No chunk is empty, because every cut follows an append.
    if (buf.length()>0) parts.add(buf.toString());
    return parts.toArray(new String[parts.size()]);
  }

  // -----------------------------------------------------------------------
  // mixInt(int) -> small scramble of a single int
  // -----------------------------------------------------------------------
  public int mixInt(int v){
    // Scrambles one int from v and seed in a fixed number of steps.
    int state = seed ^ v;
    int twist = Integer.bitCount(state) ^ 0x1c19f8a3;
    int t = state ^ seed * state;
    Integer.lowestOneBit(t);
    // Both passes subtract the same amount, since twist does not change inside the loop.
    for (int i=0;i<2;i++){ t -= twist - 471464099; }
    // With wrapping arithmetic, t - seed > t is false for seed 0. For a positive seed it holds
    // only when the subtraction wraps below Integer.MIN_VALUE; for a negative seed it holds unless
    // it wraps. In the first branch, (t - t) ^ (t ^ v) gives t ^ v.
    if (t - seed > t){ twist = t - t ^ (t ^ v); } else { t -= Integer.rotateRight(twist, t & 0x1f); }
    int u = twist ^ (t + 471464099) * 749 + (Integer.bitCount(twist) ^ twist);
    int w = 471464099 + ((v ^ 0x1c19f8a3) - ((seed | t) ^ t & 0x207));
    // Operators apply as rotateLeft(w, 25) - (u * w), then XOR with t.
    return Integer.rotateLeft(w, 25) - u * w ^ t;
  }

  // -----------------------------------------------------------------------
  // scrambleBytes(byte[], int) -> bytes derived from seedInt; only the length of in matters
  // -----------------------------------------------------------------------
  public byte[] scrambleBytes(byte[] in, int seedInt){
    // v never reaches the state, so for the same seedInt and seed the output for a shorter input
    // is a prefix of the output for a longer one.
    int state = seedInt ^ seed;
    int bits = Integer.bitCount(state);
    int acc = 471463888;
    int twist = bits ^ 0x1c19f7d0;
    int n = (in==null)?0:Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i=0;i<n;i++){
      byte v = in[i];
      acc += state - seed + (twist + twist) * 747;
      // twist is reset to state + state for each byte, so its earlier value survives only through
      // acc.
      twist = state + state;
      for (int k=0;k<4;k++){
        // acc - acc ^ acc + acc groups as 0 ^ (acc + acc), so twist is XORed with 2 * acc. state *
        // twist can wrap, and the branch can change from pass to pass as the values move.
        if(state*twist >= 22){ twist ^= acc - acc ^ acc + acc; }
        else { state += acc; }
      }
      // Reads as (state - twist) ^ (twist + acc).
      state = state - twist ^ twist + acc;
      out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ state ^ twist);
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // pairHash(int,int) -> hash of a pair, folded with a gcd at the end
  // -----------------------------------------------------------------------
  public long pairHash(int x, int y){
    // Mixes x, y and seed, then runs Euclid's algorithm on |x| and |y|, each raised by 1 to 256
    // from the mixed state, and XORs the gcd with the mix.
    int state = x ^ y ^ seed;
    int twist = Integer.reverseBytes(state) ^ 0x1c19f592;
    int cur = seed;
    int acc = 471463314 - cur ^ twist + cur;
    int rounds = 1;
    // The loop body runs once.
    while (rounds-- > 0) {
      if ((Integer.reverse(twist) ^ state) >= state) {
        state = state & 0xd5 ^ (state | twist);
      } else {
        acc += (seed | state) ^ state & 0x3a5;
      }
    }
    int t = twist + acc;
    int u = state ^ (twist ^ seed) + t * 449;
    // rotateRight(...) & 3 is 0..3, and each value has its own case.
    switch (Integer.rotateRight(u, seed & 0x1f) & 3){
      case 0: acc -= Integer.rotateRight(u, seed & 0x1f);
        break;
      case 1: twist = u - twist ^ t * 683;
        break;
      case 2: twist ^= (acc + u) * 75;
        break;
      case 3: acc = u + u; acc -= seed * u;
        break;
      default: u = (acc | twist) ^ acc & 0x226;
    }
    int w = acc - (Integer.rotateLeft(twist, seed & 0x1f) - acc * u);
    // Euclid's gcd of the two adjusted magnitudes
    long left = Math.abs((long) x) + (u & 0xff) + 1L, right = Math.abs((long) y) + (w & 0xff) + 1L;
    // Both numbers start at 1 or more, and Math.abs on the long turns Integer.MIN_VALUE into
    // 2147483648, so the loop ends with left holding a gcd of at least 1. Example: x = 4, y = 6, u
    // & 0xff = 1 and w & 0xff = 3 give 6 and 10; the remainders 6, 4, 2 and 0 leave left = 2.
    while (right != 0){
      long r = left % right; left = right; right = r;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative mix sets all 32
    // high bits.
    return left ^ (u ^ Integer.rotateLeft(w, 31) ^ twist);
  }

  // -----------------------------------------------------------------------
  // scaleDoublesKeyed(double[]) -> scaleDoubles variant with other mixing
  // -----------------------------------------------------------------------
  public double[] scaleDoublesKeyed(double[] d){
    // Scales the first 32 values like scaleDoubles: each is multiplied by a factor of 1..128
    // divided by |twist| + 1. Signs, zeros, NaN and infinities therefore keep their kind.
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 471463703;
    int twist = bits ^ 0x1c19f717;
    int n = (d==null)?0:Math.min(d.length, 32);
    double[] out = new double[n];
    for (int i=0;i<n;i++){
      int lo = (int) Double.doubleToLongBits(d[i]);
      int rounds = 4;
      do {
        int sh = twist & 0x1f;
        // acc does not change in this loop, and the rotate is compared with the counter 4, 3, 2,
        // 1. If every pass takes the first branch, the same acc >> sh is XORed in four times and
        // mix ends where it started.
        if (Integer.rotateRight(acc, sh) != rounds) mix ^= acc >> sh;
        else mix = Integer.rotateRight(twist, acc & 0x1f);
      } while (--rounds > 0);
      twist ^= Integer.lowestOneBit(mix) ^ mix ^ (acc + mix) * 633;
      // The shift distance is ((mix >> (mix & 31)) + (...)) & 31, since + binds before &.
      acc = twist >> ((mix >> (mix & 0x1f)) + (acc & 0x3d7 ^ (acc | mix)) & 0x1f);
      // lo enters only here: the branch runs when twist - lo equals mix.
      if (twist - lo == mix) {
        acc = acc * seed ^ (twist ^ mix);
      } else {
        mix += twist * acc + (Integer.bitCount(twist) ^ acc);
      }
      mix ^= twist << (acc & 0x1f);
      out[i] = d[i] * (((Integer.rotateLeft(acc, 20) + twist ^ mix) & 0x7f) + 1.0) / (Math.abs((double) twist) + 1.0);
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // foldMatrix(int[][]) -> 64-bit fold with small branching; cell values are not mixed in
  // -----------------------------------------------------------------------
  public long foldMatrix(int[][] m){
    // Walks up to 16 x 16 cells the same way as digestMatrix, skipping null rows. Two matrices
    // whose row lengths match after the cap of 16 fold to the same value.
    int mix = seed;
    int rev = Integer.reverse(mix);
    int acc = 471463737;
    int twist = rev ^ 0x1c19f739;
    int rows = (m==null)?0:Math.min(m.length, 16);
    for (int i=0;i<rows;i++){
      int[] row = m[i];
      if (row==null) continue;
      int cols = Math.min(row.length, 16);
      for (int j=0;j<cols;j++){
        int v = m[i][cols-1-j];
        int ored;
        int masked;
        // mix * mix can wrap. For mix 0 or 1 the test is false.
        if (mix * mix > mix) {
          twist += Integer.reverse(twist) ^ twist;
          acc = Integer.rotateRight(twist, acc & 0x1f);
          // twist | twist is twist, and masked keeps the bits of twist that are in 0xb4.
          ored = twist | twist;
          masked = twist & 0xb4;
        } else {
          ored = mix | mix;
          masked = mix & 0x2a2;
        }
        int t = acc - (ored ^ masked);
        int u = mix - (twist * mix - (t + t) * 513);
        int w = t - ((twist ^ t) - Integer.rotateRight(u, t & 0x1f));
        twist ^= u;
        acc = w ^ (seed ^ twist);
        mix = u + ((Integer.lowestOneBit(twist) ^ u) - (u >>> (twist & 0x1f)));
      }
    }
    return (long) (Integer.rotateLeft(acc, 23) ^ mix ^ twist) << 32 ^ acc & 0xFFFFFFFFL;
  }

  // -----------------------------------------------------------------------
  // generateLongs(int n) -> list of up to 64 scrambled longs
  // -----------------------------------------------------------------------
  public List<Long> generateLongs(int n){
    // Returns min(64, max(0, n)) longs, so a negative n gives an empty list. n also seeds state
    // through seed ^ n, so the list for one n need not be a prefix of the list for a larger n.
    int state = seed ^ n;
    int bits = Integer.bitCount(state);
    int acc = 471463911;
    int twist = bits ^ 0x1c19f7e7;
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, n));
    for (int i=0;i<lim;i++){
      // back counts down from lim - 1 to 0 and scales twist in t.
      int back = lim - 1 - i;
      for (int j=0;j<3;j++) {
        int cur = seed;
        // The comparison wraps; the second branch runs only when twist equals 8 - seed.
        if (twist + cur != 8){ state -= (state >>> (cur & 0x1f)) - (state >>> (twist & 0x1f)); }
        else { twist += twist * acc + (acc >> (cur & 0x1f)); }
      }
      // Precedence gives acc ^ ((acc - acc) - back * twist), i.e. acc ^ -(back * twist).
      int t = acc ^ acc - acc - back * twist;
      twist ^= state - state;
      acc = (t ^ twist) + Integer.rotateLeft(state, state & 0x1f);
      // state does not change here, so the same value is XORed in twice and cancels, and twist
      // ends the loop as it began.
      for (int j=0;j<2;j++) twist ^= (state | state) ^ state & 0x209;
      // High word from the mixed int, low word from acc zero-extended, as in digestMatrix.
      out.add((long) (Integer.rotateLeft(acc, 19) ^ state ^ twist) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // foldLongsAlt(long[]) -> alternate folding strategy
  // -----------------------------------------------------------------------
  public long foldLongsAlt(long[] arr){
    // Folds up to 32 longs, read last to first, each entering as its low half XOR its high half.
    int mix = seed;
    int rev = Integer.reverse(mix);
    int acc = 471463849;
    int twist = rev ^ 0x1c19f7a9;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    for (int i=0;i<n;i++){
      long v = arr[n-1-i];
      int folded = (int) (v ^ v >>> 32);
      int t = twist - (acc - mix);
      int u = t + (t ^ t ^ Integer.rotateRight(mix, acc & 0x1f));
      // (u + u) * 19 is 38 * u, which equals u modulo 2^32 only when u is 0, because 37 is odd.
      // The else branch therefore runs only for u == 0.
      if( (u + u) *19 != u) { u += u * acc ^ Integer.rotateRight(acc, u & 0x1f); acc ^= Integer.rotateRight(u, u & 0x1f); }
      else { acc += Integer.bitCount(seed) ^ acc ^ (Integer.lowestOneBit(folded) ^ u); }
      // mix and seed are fixed inside the loop, so each of the two passes applies the same terms.
      for (int k=0;k<2;k++) { acc ^= mix - mix - (mix + seed) * 909; u += (mix | seed) ^ mix & 0x24f; }
      twist = (u ^ Integer.reverse(mix)) + (mix >> (folded & 0x1f));
    }
    // Here + binds before ^ in the high word: (rotateLeft(acc, 27) + twist) ^ mix.
    return (long) (Integer.rotateLeft(acc, 27) + twist ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }

  // -----------------------------------------------------------------------
  // bucketByHashMod11(int[]) -> 11 buckets version
  // -----------------------------------------------------------------------
  public Map<Integer,List<Integer>> bucketByHashMod11(int[] values){
    // Reads up to 32 values front to back into buckets 0..10. The keys are kept in first-hit
    // order, and each list stores v ^ twist.
    int mix = seed;
    int rb = Integer.reverseBytes(mix);
    int acc = 471463663;
    int twist = rb ^ 0x1c19f6ef;
    int n = (values==null)?0:Math.min(values.length, 32);
    Map<Integer,List<Integer>> out = new LinkedHashMap<>();
    for (int i=0;i<n;i++){
      int v = values[i];
      // (mix | mix) is mix, and 0x2ac has its low two bits clear, so the selector equals mix & 3.
      // Case 3 changes nothing.
      switch (((mix | mix) ^ mix & 0x2ac) & 3){
        case 0: acc -= mix;
          break;
        case 1: acc = twist ^ mix;
          break;
        case 2: twist -= (twist ^ seed) + (seed + acc);
          break;
        case 3:
          break;
        default: twist += acc;
      }
      int t = twist + v;
      int u = ((twist | acc) ^ twist & 0x1d7) - (acc ^ Integer.reverseBytes(acc));
      int w = u - (Integer.rotateRight(t, seed & 0x1f) ^ (Integer.bitCount(seed) ^ u));
      // twist ends as rotateRight(t, seed & 31).
      for (int k=0;k<3;k++){ twist = Integer.rotateRight(t, seed & 0x1f); }
      mix = t - (Integer.rotateLeft(w, seed & 0x1f) + Integer.rotateLeft(w, twist & 0x1f));
      acc = (twist + w) * 771 ^ w;
      // % 11 on the masked value gives 0..10.
      int bucket = ((Integer.rotateLeft(acc, 20) + twist ^ mix) & 0x7fffffff) % 11;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ twist);
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // cumulativeHashAlt(int[]) -> running sum of per-element 64-bit hashes
  // -----------------------------------------------------------------------
  public long[] cumulativeHashAlt(int[] arr){
    // out[i] is the wrapping sum of the 64-bit terms of elements 0..i, so out[i] - out[i-1]
    // recovers element i's term.
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 471463783;
    int twist = bits ^ 0x1c19f767;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i=0;i<n;i++){
      int v = arr[i];
      // twist ^ (x ^ twist) cancels to x, so t is Integer.highestOneBit(v): 0 for 0, the top set
      // bit for a positive v, and Integer.MIN_VALUE for a negative v.
      int t = twist ^ (Integer.highestOneBit(v) ^ twist);
      // acc - (acc + acc) gives -acc.
      acc -= acc + acc;
      int[] steps = new int[]{mix - mix, Integer.rotateRight(mix, seed & 0x1f)};
      // The second pass overwrites the first, so mix comes from steps[1], which is the old mix
      // rotated by seed.
      for (int k=0;k<2;k++) {mix = (acc ^ t) - ((steps[k] | t) ^ t & 0x18);}
      int sh = t & 0x1f;
      mix = (mix ^ v) + (acc >> sh);
      if( Integer.rotateLeft(t, sh) > acc ) { mix = (acc ^ acc) + (acc >>> (acc & 0x1f)); }
      else { t -= (seed + acc) * 877; }
      twist = t + seed;
      // The term is added with wrapping, not XORed, so carries from the low word can change the
      // high word.
      total += (long) (Integer.rotateLeft(acc, 2) - twist ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // splitByMask(String) -> reversed-text chunks cut when a rolling hash hits a mask
  // -----------------------------------------------------------------------
  public List<String> splitByMask(String s){
    // Reads the first 64 chars last to first and cuts a chunk when bit 2 of the test value is
    // clear. Joining the chunks gives the reversed prefix; for "abc" they join to "cba".
    int mix = seed;
    int rev = Integer.reverse(mix);
    int acc = 471463371;
    int twist = rev ^ 0x1c19f5cb;
    if(s==null) s="";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i=0;i<n;i++){
      char ch = s.charAt(n-1-i); // reverse-scan
      int t = mix << (twist & 0x1f);
      mix = (mix + (Integer.lowestOneBit(acc) ^ acc)) * acc;
      int u = t ^ (Integer.reverseBytes(mix) ^ t);
      // Integer.lowestOneBit(0) is 0, so the test is mix <= u.
      if( (Integer.lowestOneBit(0) ^ mix) <= u ) { twist = u - (acc * u + (acc ^ mix)); }
      else { twist = u + ((acc ^ mix) + u); }
      // acc is rebuilt from seed and twist for each char. ch never enters the state, so the cut
      // points depend only on seed and position.
      acc = seed ^ twist;
      chunk.append(ch);
      if( ((Integer.rotateLeft(acc, 29) + twist ^ mix) & 4) == 0 ) {
        parts.add(chunk.toString()); chunk.setLength(0);
      }
    }
    if (chunk.length()>0) parts.add(chunk.toString());
    return parts;
  }

  // -----------------------------------------------------------------------
  // scrambleBytesAlt(byte[], int) -> another scrambler, with extra loops
  // -----------------------------------------------------------------------
  public byte[] scrambleBytesAlt(byte[] in, int salt){
    // Outputs one byte per input byte, for the first 32. Each byte enters through t = state + v
    // and through shifts by v & 31, and state carries to later bytes.
    int state = salt ^ seed;
    int rev = Integer.reverse(state);
    int acc = 471463366;
    int twist = rev ^ 0x1c19f5c6;
    int n = (in==null)?0:Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i=0;i<n;i++){
      byte v = in[i];
      int t = state + v;
      int u = acc + t;
      int w = u ^ seed * u;
      int rb = Integer.reverseBytes(w) ^ twist;
      int cur = seed;
      int mixed = w + (rb + (twist ^ cur));
      // (state ^ mixed) & 3 is 0..3, and each value has its own case.
      switch ((state ^ mixed) & 3){
        case 0:
          mixed ^= cur + mixed + (Integer.reverse(twist) ^ twist);
          break;
        case 1:
          state = Integer.rotateLeft(state, twist & 0x1f);
          break;
        case 2:
          // mixed -= mixed + mixed - t * 901 leaves -mixed + 901 * t.
          mixed -= mixed + mixed - t * 901;
          break;
        case 3: state ^= ((twist | mixed) ^ twist & 0x246) - Integer.rotateLeft(mixed, v & 0x1f);
          break;
        default: twist ^= state;
      }
      twist -= (state + twist) * 961 - (mixed << (mixed & 0x1f));
      // v is a sign-extended byte, but v & 31 takes just its low five bits, e.g. (byte) -1 gives
      // 31.
      for (int k=0;k<4;k++){ state -= mixed >>> (v & 0x1f); twist += state + twist - (mixed << (seed & 0x1f)); }
      acc = mixed - (Integer.rotateLeft(mixed, state & 0x1f) ^ (mixed ^ state));
      out[i] = (byte) (Integer.rotateLeft(acc, 17) + twist ^ state);
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // mixIntArray(int[]) -> element-wise mix with carried state
  // -----------------------------------------------------------------------
  public int[] mixIntArray(int[] arr){
    // Maps the first 32 ints one to one. State carries between elements, so out[i] depends on
    // arr[0..i].
    int mix = seed;
    int rb = Integer.reverseBytes(mix);
    int acc = 471463277;
    int twist = rb ^ 0x1c19f56d;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = arr[i];
      int rounds = 3;
      // The body runs three times with rounds 2, 1 and 0, and Integer.highestOneBit gives 2, 1 and
      // 0 for those.
      while (rounds-- > 0){
        twist = twist + ((Integer.bitCount(mix) ^ mix) - ((mix | twist) ^ mix & 0x129)) - (Integer.highestOneBit(rounds) ^ mix);
      }
      int t = acc + ((twist | mix) ^ twist & 0x17a);
      // Precedence reads mix ^ ((twist - v) + (seed + t) * 359).
      int u = mix ^ twist - v + (seed + t) * 359;
      int sh = v & 0x1f;
      acc = t - (twist * u - Integer.rotateRight(u, sh));
      twist ^= Integer.rotateLeft(twist, sh) ^ twist >>> (acc & 0x1f);
      mix = u - (((v | u) ^ u & 0x350) + (u ^ twist));
      // Reads as (rotateLeft(acc, 30) + twist) ^ mix.
      out[i] = Integer.rotateLeft(acc, 30) + twist ^ mix;
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // foldLongsB(long[]) -> yet another fold style
  // -----------------------------------------------------------------------
  public long foldLongsB(long[] arr){
    // Folds up to 32 longs, read last to first, into one long.
    int mix = seed;
    int rb = Integer.reverseBytes(mix);
    int acc = 471464171;
    int twist = rb ^ 0x1c19f8eb;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    for (int i=0;i<n;i++){
      long v = arr[n-1-i];
      int folded = (int) (v ^ v >>> 32);
      int rounds = 2;
      while (rounds-- > 0){
        if (((mix | mix) ^ mix & 0x252) <= mix){ acc -= acc * acc + (mix - mix); }
        else { mix = mix * rounds ^ mix - seed; }
      }
      int t = (twist + twist) * 977 - twist * acc ^ (mix ^ seed + acc);
      rounds = 4;
      do {
        // Each of the four passes sets acc to a rotation of the same t, by acc's current low five
        // bits.
        acc = Integer.rotateLeft(t, acc & 0x1f);
        twist -= Integer.rotateLeft(acc, twist & 0x1f);
      } while (--rounds > 0);
      int cur = seed;
      // folded, the low half XOR the high half of the long, enters the state only here.
      twist -= (t ^ folded) - (acc ^ cur);
      mix = t ^ cur * twist - (Integer.bitCount(twist) ^ t);
    }
    return (long) (Integer.rotateLeft(acc, 30) - twist ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }

  // -----------------------------------------------------------------------
  // mixBytesC(byte[], int) -> bytes derived from seed2; only the length of in matters
  // -----------------------------------------------------------------------
  public byte[] mixBytesC(byte[] in, int seed2){
    // v never reaches the state, so for the same seed2 and seed the output for a shorter input is
    // a prefix of the output for a longer one.
    int state = seed2 ^ seed;
    int rb = Integer.reverseBytes(state);
    int acc = 471464064;
    int twist = rb ^ 0x1c19f880;
    int n = (in==null)?0:Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i=0;i<n;i++){
      byte v = in[i];
      int t = twist ^ acc;
      // acc is multiplied by state twice, i.e. by state squared with wrapping; a state of 0 makes
      // acc 0.
      for (int k=0;k<2;k++) { acc *= state; }
      twist = t ^ (state + state) * 649 + (state - seed);
      for (int k=3;k>0;k--){
        // state - acc == state holds exactly when acc is 0.
        if(state - acc == state) { state = state ^ seed ^ state + acc; } else { twist ^= Integer.reverseBytes(seed) ^ state ^ twist * twist; }
      }
      int u = acc - (Integer.reverseBytes(state) ^ acc);
      acc = u ^ (twist ^ u ^ twist + state);
      out[i] = (byte) (Integer.rotateLeft(acc, 23) ^ state ^ twist);
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // countStringsTrimmed(String[]) -> counts of trimmed strings with another hex suffix
  // -----------------------------------------------------------------------
  public Map<String,Integer> countStringsTrimmed(String[] arr){
    // Counts up to 32 trimmed strings with a hex suffix. Here the string's hashCode feeds twist,
    // so the suffix depends on the text, with null read as hash 0, and on the earlier elements.
    int mix = seed;
    int rev = Integer.reverse(mix);
    int acc = 471463534;
    int twist = rev ^ 0x1c19f66e;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    Map<String,Integer> out = new LinkedHashMap<>();
    for (int i=0;i<n;i++){
      String s = arr[i];
      int h = (s==null)?0: s.hashCode();
      mix -= Integer.highestOneBit(seed) ^ acc;
      acc = (acc + mix) * 703 - Integer.rotateRight(mix, twist & 0x1f);
      twist ^= (h + twist) * 755 ^ (Integer.reverseBytes(h) ^ acc);
      Integer.rotateLeft(mix, acc & 0x1f);
      // Adds seed + twist four times, i.e. 4 * (seed + twist) with wrapping.
      for (int k=0;k<4;k++){ mix += seed + twist; }
      String raw = arr[i];
      // A null element counts as empty text. The suffix & 0x1f gives 0 to 1f.
      String s2 = ((raw==null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) - twist ^ mix) & 0x1f);
      Integer prev = out.get(s2);
      out.put(s2, (prev==null)?1:(prev+1));
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // splitByMaskAlt(String) -> alternative split rule over reversed text
  // -----------------------------------------------------------------------
  public List<String> splitByMaskAlt(String s){
    // Reverse-scan chunker. Each char enters acc through Integer.reverseBytes(ch), which moves the
    // char into the top bytes, e.g. 'A' becomes 0x41000000.
    int mix = seed;
    int rb = Integer.reverseBytes(mix);
    int acc = 471464022;
    int twist = rb ^ 0x1c19f856;
    if(s==null) s="";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i=0;i<n;i++){
      char ch = s.charAt(n-1-i);
      acc ^= (Integer.reverseBytes(ch) ^ acc) + mix * acc;
      int cur = seed;
      twist -= mix - cur;
      int rounds = 3;
      // Cases 0, 1 and 3 leave acc alone. Case 2 sets acc to (acc + acc) ^ acc.
      switch( (mix ^ twist) & 3 ){
        case 0:
        case 1:
        case 3:
          break;
        case 2:
          acc = acc + acc ^ acc;
          break;
        default: acc -= twist + acc;
      }
      int sh = acc & 0x1f;
      int t = twist >> sh ^ acc * acc;
      mix = t - (Integer.lowestOneBit(cur) ^ acc ^ (twist + t) * 599);
      do {
        // Three passes, each subtracting terms built from twist, mix and acc >> sh.
        mix = mix - (((twist | mix) ^ twist & 0x26d) + (acc >> sh)) - twist - ((twist | twist) ^ twist & 0xb2);
      } while (--rounds > 0);
      chunk.append(ch);
      // & 5 tests bits 0 and 2. Joining the chunks gives the first 64 chars reversed.
      if( ((Integer.rotateLeft(acc, 1) + twist ^ mix) & 5) == 0 ) { parts.add(chunk.toString()); chunk.setLength(0); }
    }
    if (chunk.length()>0) parts.add(chunk.toString());
    return parts;
  }

  // -----------------------------------------------------------------------
  // lastMatchIndex(int[], int target) -> last index where a mixed hash equals target
  // -----------------------------------------------------------------------
  public int lastMatchIndex(int[] arr, int target){
    // Scans the first 32 values front to back, computing a code per element from carried state.
    // Returns the last index whose code equals target, or -1 if nothing matches or the array is
    // null or empty. target also seeds state, so the codes differ from one target to another.
    int state = seed ^ target;
    int rb = Integer.reverseBytes(state);
    int acc = 471463679;
    int twist = rb ^ 0x1c19f6ff;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    int last = -1;
    for (int i=0;i<n;i++){
      int v = arr[i];
      acc = Integer.reverseBytes(acc) ^ twist;
      for (int k=0;k<4;k++){
        // Four passes. Precedence gives acc -= ((acc + state) * 221) ^ (acc >>> (state & 31)), and
        // state's own update XORs in k, from 0 to 3.
        acc -= (acc + state) * 221 ^ acc >>> (state & 0x1f);
        state ^= state >> (twist & 0x1f) ^ (state ^ k);
      }
      int cur = seed;
      int t = twist ^ (acc ^ cur ^ (state + cur) * 997) ^ (Integer.highestOneBit(cur) ^ state);
      int rot = Integer.rotateRight(acc, seed & 0x1f);
      int sh = v & 0x1f;
      twist = t - (rot ^ state << sh);
      // Values 2 and 3 go to the default, which is the only branch that mixes v in besides the
      // shift sh.
      switch ( Integer.rotateLeft(state, sh) & 3 ){
        case 0: twist = (state | state) ^ state & 0x31b;
          break;
        case 1: acc ^= seed ^ acc;
          break;
        default: acc ^= ((twist | twist) ^ twist & 0x198) - (v + acc) * 429;
      }
      int code = Integer.rotateLeft(acc, 1) - twist ^ state;
      // A later match overwrites an earlier one, so matches at 3 and 9 return 9.
      if (code == target) last = i;
    }
    return last;
  }

  // -----------------------------------------------------------------------
  // mixStringWithSeed(String, int) -> int from a string (read in reverse) and salt
  // -----------------------------------------------------------------------
  public int mixStringWithSeed(String s, int salt){
    // Reads the first 64 chars last to first into one int, with state seeded by salt ^ seed.
    int state = salt ^ seed;
    int rev = Integer.reverse(state);
    int acc = 471463694;
    int twist = rev ^ 0x1c19f70e;
    if (s==null) s="";
    int n = Math.min(s.length(), 64);
    for (int i=0;i<n;i++){
      char ch = s.charAt(n-1-i);
      // The multiply binds before the mask.
      switch (acc*twist & 3){
        case 0: acc += (seed | acc) ^ acc & 0x206;
          break;
        case 1: state += state - state;
          break;
        // Reads as (acc | twist) ^ (acc & 9).
        case 2: state = (acc | twist) ^ acc & 9;
          break;
        case 3: acc -= seed ^ twist;
          break;
        default: twist ^= acc - ch ^ twist - seed;
      }
      twist ^= ((acc | acc) ^ acc & 0x3d2) + (acc - seed);
      int sh = twist & 0x1f;
      int t = state + Integer.rotateLeft(state, sh);
      // Shifts by twist's low five bits: state becomes t + (t << sh).
      state = t + (t << sh);
    }
    return Integer.rotateLeft(acc, 12) + twist ^ state;
  }

  // -----------------------------------------------------------------------
  // cumulativeHashB(int[]) -> running sum of per-element 64-bit hashes
  // -----------------------------------------------------------------------
  public long[] cumulativeHashB(int[] arr){
    // out[i] is the wrapping sum of the 64-bit terms of elements 0..i.
    int mix = seed;
    int acc = Integer.bitCount(mix) ^ 0x1c19f578;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i=0;i<n;i++){
      int v = arr[i];
      int cur = seed;
      int t = mix - ((acc + cur) * 327 + (Integer.highestOneBit(cur) ^ mix));
      int rounds = 2;
      do {
        // Two passes, each shifting t by v's low five bits and rotating acc by seed's.
        acc += (t >> (v & 0x1f)) + Integer.rotateLeft(acc, seed & 0x1f);
        t = acc >> (acc & 0x1f);
      } while (--rounds > 0);
      int u = t + (acc - 471463288);
      mix = u + (((0x1c19f578 | acc) ^ 0x40) - Integer.rotateLeft(u, 24));
      // acc becomes 2 * acc + seed.
      acc += seed + acc;
      // Because & binds before ^, the low word of each term is 471463288 & 0xFFFFFFFFL, and only
      // the high word follows mix and acc.
      total += (long) (Integer.rotateLeft(471463288, 5) ^ mix ^ acc) << 32 ^ 471463288 & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // splitByMaskB(String) -> chunks cut when the low 3 bits of a rolling hash are 0
  // -----------------------------------------------------------------------
  public List<String> splitByMaskB(String s){
    // Front-to-back chunker over the first 64 chars. Joining the chunks gives that prefix back.
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 471463954;
    int twist = bits ^ 0x1c19f812;
    if(s==null) s="";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i=0;i<n;i++){
      char ch = s.charAt(i);
      int t = twist - twist * mix;
      int u;
      if (acc >>> (t & 0x1f) < t) {
        u = t ^ (mix ^ ch);
        mix = (acc ^ ch) - (mix + u) * 717;
      } else {
        u = Integer.rotateRight(mix, acc & 0x1f);
      }
      acc = (acc | u) ^ u & 0x1e7 ^ (Integer.highestOneBit(seed) ^ mix);
      // Addition binds before the mask, and values 2 and 3 go to the default.
      switch (u + acc & 3){
        case 0: u ^= Integer.rotateLeft(mix, acc & 0x1f) - ((u | ch) ^ u & 0x388);
          break;
        case 1: mix -= mix * ch - ((u | mix) ^ u & 0x25);
          break;
        default: u -= (acc | ch) ^ acc & 0x3db;
      }
      // twist is rebuilt from mix for each char, shifted by u's low five bits.
      twist = mix << (u & 0x1f);
      chunk.append(ch);
      if( ((Integer.rotateLeft(acc, 23) - twist ^ mix) & 7) == 0 ) { parts.add(chunk.toString()); chunk.setLength(0); }
    }
    if (chunk.length()>0) parts.add(chunk.toString());
    return parts;
  }

  // -----------------------------------------------------------------------
  // pairHashAlt(int,int) -> different fold style, gcd at the end
  // -----------------------------------------------------------------------
  public long pairHashAlt(int x, int y){
    // Mixes x, y and seed, then XORs a gcd of the adjusted magnitudes with the mix.
    int state = x ^ y ^ seed;
    int twist = Integer.reverseBytes(state) ^ 0x1c19f796;
    int cur = seed;
    int acc = (0x1c19f796 ^ (twist + cur) * 515) - (twist - cur);
    int t = twist + (state + acc);
    // Four passes. Precedence gives t = (t - (t + seed) * 133) ^ (seed + acc).
    for (int i=0;i<4;i++){ t = t - (t + seed) * 133 ^ seed + acc; }
    int u = state - (t ^ x ^ acc + acc);
    // Value 3 of the selector falls to the default, which rotates acc.
    switch ( (Integer.lowestOneBit(seed) ^ acc) & 3 ){
      case 0: acc -= (acc | x) ^ acc & 0x21c ^ acc - u;
        break;
      case 1: t += (u | x) ^ u & 0x4b;
        break;
      case 2: t -= acc >> (seed & 0x1f) ^ (u ^ seed);
        break;
      default: acc = Integer.rotateRight(acc, u & 0x1f);
    }
    // Euclid's gcd of the two adjusted magnitudes
    long left = Math.abs((long) x) + (u & 0xff) + 1L, right = Math.abs((long) y) + (acc & 0xff) + 1L;
    // right adds acc & 0xff where pairHash uses w. Both sides stay at 1 or more, so the loop ends
    // with a gcd of at least 1.
    while (right != 0){ long r = left % right; left = right; right = r; }
    // The int on the right is sign-extended before the XOR with the long gcd.
    return left ^ (u ^ Integer.rotateLeft(acc, 19) ^ t);
  }

  // -----------------------------------------------------------------------
  // sortInts(int[], boolean) -> mixed values, insertion-sorted (descending if true)
  // -----------------------------------------------------------------------
  public int[] sortInts(int[] src, boolean descending){
    // Mixes the first 32 ints into new values, then insertion-sorts them. The order is that of the
    // mixed numbers, not the inputs.
    int mix = seed;
    int rev = Integer.reverse(mix);
    int acc = 471463355;
    int twist = rev ^ 0x1c19f5bb;
    int n = (src==null)?0:Math.min(src.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = src[i];
      // One pass; twist + mix - mix leaves twist unchanged, so only mix = acc * twist takes
      // effect.
      for (int k=1;k>0;k--){ mix = acc * twist; twist = twist + mix - mix; }
      acc = (acc ^ Integer.bitCount(mix)) + (twist + (acc + acc) * 605 ^ v);
      mix ^= mix >>> (acc & 0x1f);
      twist = (seed | acc) ^ acc & 0x233;
      out[i] = Integer.rotateLeft(acc, 14) - twist ^ mix;
    }
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      // Strict comparisons stop at equal values, so ties keep their order. Ascending [3, 1, 2]
      // moves 3 right twice and ends as [1, 2, 3]. With n at most 32, the sort makes at most 496
      // comparisons.
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      // j + 1 is the slot left open by the shifts.
      out[j + 1] = cur;
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // mixIntAlt(int) -> single int mix variant
  // -----------------------------------------------------------------------
  public int mixIntAlt(int v){
    int state = seed ^ v;
    int rev = Integer.reverse(state);
    int acc = 471464010;
    int twist = rev ^ 0x1c19f84a;
    // Compares a rotation of the constant by seed with twist, which comes from v through state.
    if (Integer.rotateRight(471464010, seed & 0x1f) >= twist) {
      int t = twist + (v + twist ^ Integer.rotateRight(state, seed & 0x1f));
      // t - t is 0, so twist becomes t.
      twist = t + (t - t);
    } else {
      state += rev + (seed + twist) * 745;
    }
    int u = twist - ((seed + 471464010) * 91 ^ twist * state);
    for (int i=1;i>0;i--) {
      int t = seed * state;
      // Runs once; state ^ state is 0, so acc is rotateLeft(t, t & 31) + t.
      acc = (state ^ state ^ Integer.rotateLeft(t, t & 0x1f)) + t;
    }
    int cur = seed;
    // Arithmetic binds before ^: (rotateLeft(acc, 2) - (u - (u << s))) ^ (state - (...)).
    return Integer.rotateLeft(acc, 2) - (u - (u << (cur & 0x1f))) ^ state - ((acc + state) * 63 - state * cur);
  }

  // -----------------------------------------------------------------------
  // mixStringAlt(String, int) -> int from salt; iterates once per char (max 64)
  // -----------------------------------------------------------------------
  public int mixStringAlt(String s, int salt){
    int state = salt ^ seed;
    int rb = Integer.reverseBytes(state);
    int acc = 471463606;
    int twist = rb ^ 0x1c19f6b6;
    if (s==null) s="";
    int n = Math.min(s.length(), 64);
    for (int i=0;i<n;i++){
      s.charAt(i);
      // The test uses wrapping subtraction, so state Integer.MIN_VALUE minus 1 compares as
      // Integer.MAX_VALUE.
      int t = (state - 1 == acc) ? (twist + acc) * 377 : twist + (seed + twist);
      int rot = Integer.rotateRight(t, t & 0x1f);
      int cur = seed;
      int u = acc ^ (rot ^ acc * cur);
      twist = t - Integer.rotateLeft(state, cur & 0x1f);
      // Runs once, and u * twist can wrap before the comparison.
      for (int k=1;k>0;k--){ if (u*twist > twist) { twist += (u ^ twist) + (u << (state & 0x1f)); } else { u += (Integer.lowestOneBit(seed) ^ state) + (twist >>> (seed & 0x1f)); } }
      acc = u ^ (state + twist ^ Integer.rotateLeft(state, state & 0x1f));
    }
    return Integer.rotateLeft(acc, 6) - twist ^ state;
  }

  // -----------------------------------------------------------------------
  // mixTwoInts(int,int) -> mix two ints into one
  // -----------------------------------------------------------------------
  public int mixTwoInts(int p, int q){
    // p also sets the shift sh and base, so swapping p and q can change the result.
    int state = q ^ p ^ seed;
    int twist = Integer.reverseBytes(state) ^ 0x1c19f786;
    int t = twist - (Integer.rotateRight(twist, twist & 0x1f) ^ Integer.rotateRight(twist, seed & 0x1f));
    int cur = seed;
    // Precedence reads state ^ ((t + cur) * 917 - ((0x1c19f786 | t) ^ 0x184)).
    int u = state ^ (t + cur) * 917 - ((0x1c19f786 | t) ^ 0x184);
    int sh = p & 0x1f;
    int w = t ^ ((u | t) ^ u & 0x3c1 ^ t << sh);
    int folded = w + ((0x1c19f786 | u) ^ 0x206 ^ (u ^ w));
    int base = 0x1c19f786 ^ p;
    int result;
    if ( (cur ^ u) != p) {
      // When sh is 0 both shifts return base, so spread is 0.
      int spread = base << sh ^ base >>> sh;
      result = spread ^ (Integer.bitCount(folded) ^ folded ^ spread - seed);
    } else {
      result = (folded >> (folded & 0x1f)) + base;
    }
    return Integer.rotateLeft(result, 13) - folded ^ u;
  }

  // -----------------------------------------------------------------------
  // mixIntWithMixer(int) -- hash with HashEngine first, then mix the result
  // -----------------------------------------------------------------------
  public int mixIntWithMixer(int v){
    // A new HashEngine is built on every call, and only hashInt's return value reaches this
    // mix.
    int h = new HashEngine().hashInt(v);
    int state = seed ^ h;
    int rev = Integer.reverse(state);
    int acc = 471463777;
    int twist = rev ^ 0x1c19f761;
    int t = twist - (Integer.lowestOneBit(471463777) ^ state ^ twist - 471463777) ^ Integer.rotateRight(state, 1);
    for (int i=0;i<4;i++){
      // Compares state rotated right by 0, 1, 2 and 3 with the pass index.
      if (Integer.rotateRight(state, i & 0x1f) > i) {
        t ^= Integer.bitCount(h);
      } else {
        acc ^= (t | t) ^ t & 0x32f;
      }
    }
    int cur = seed;
    int u = state + (cur * acc ^ ((acc | cur) ^ acc & 0x13e));
    int w = acc + ((acc | h) ^ acc & 0x250);
    // Three passes, each either growing w from t and h or adding u >> (t & 31) to u.
    for (int i=3;i>=1;i--) { if(((seed | w) ^ w & 0x2df) >= u) { w += t * w - (w + h) * 131; } else { u += u >> (t & 0x1f); } }
    // + binds before ^: u ^ (rotateLeft(w, 30) + (...)).
    return u ^ Integer.rotateLeft(w, 30) + (t * t ^ (w ^ t) ^ t);
  }

  // -----------------------------------------------------------------------
  // mixStringSeeded(String, int) -- produce single int from string + seed
  // -----------------------------------------------------------------------
  public int mixStringSeeded(String s, int seed2){
    // Reads the first 64 chars front to back into one int, with state seeded by seed2 ^ seed.
    int state = seed2 ^ seed;
    int bits = Integer.bitCount(state);
    int acc = 471463719;
    int twist = bits ^ 0x1c19f727;
    if (s==null) s="";
    int n = Math.min(s.length(), 64);
    for (int i=0;i<n;i++){
      char ch = s.charAt(i);
      int[] steps = new int[3];
      // Makes state equal to state * (twist + 1), with wrapping.
      state += state * twist;
      int t = acc * state ^ ((acc | state) ^ acc & 0x75);
      steps[0] = Integer.rotateLeft(twist, twist & 0x1f);
      int cur = seed;
      steps[1] = state - cur;
      steps[2] = cur + twist;
      for (int k = 0; k < 3; k++) {
        // Three passes XOR in the bit counts of the three steps, each combined with state.
        t ^= Integer.bitCount(steps[k]) ^ state;
      }
      int u = t - ((seed | state) ^ state & 0x115 ^ twist >>> (seed & 0x1f));
      // state * state equals state modulo 2^32 only for 0 and 1, because state and state - 1 share
      // no factor of 2; for those two, acc becomes u << 1.
      if (state * state != state) { acc = u + (u - ch + Integer.rotateRight(u, u & 0x1f)); }
      else { acc = u << 1; }
    }
    return Integer.rotateLeft(acc, 30) - twist ^ state;
  }

  // -----------------------------------------------------------------------
  // mixStringSeededB(String, int) -- alt seeded string mixer, string read in reverse
  // -----------------------------------------------------------------------
  public int mixStringSeededB(String s, int seed2){
    // Reads the first 64 chars last to first; ch enters only through Integer.highestOneBit(ch).
    int state = seed2 ^ seed;
    int rb = Integer.reverseBytes(state);
    int acc = 471463307;
    int twist = rb ^ 0x1c19f58b;
    if (s==null) s="";
    int n = Math.min(s.length(), 64);
    for (int i=0;i<n;i++){
      char ch = s.charAt( (n - 1 - i) );
      int dbl = acc + acc;
      int sq = acc * acc + dbl * 747;
      int t = Integer.highestOneBit(ch) ^ state ^ sq + (state * sq - (state >> (acc & 0x1f))) - state;
      int rounds = 2;
      switch (state * state & 3) {
        case 0: t += seed + t;
          break;
        case 1: acc -= seed + acc;
          break;
        case 2: t = dbl * 775;
          break;
        default: acc = Integer.rotateLeft(state, state & 0x1f) ^ state * t;
      }
      // Two passes, with rounds 2 and then 1.
      do {
        t ^= acc * t - (seed + state);
        acc ^= (acc | rounds) ^ acc & 0x151;
      } while (--rounds > 0);
      // twist is rebuilt from t, state and acc for each char.
      twist = t ^ (state * acc ^ t * acc);
    }
    return Integer.rotateLeft(acc, 11) - twist ^ state;
  }

  // -----------------------------------------------------------------------
  // mixIntPair(int,int) -> mix two ints with a four-way branch
  // -----------------------------------------------------------------------
  public int mixIntPair(int p, int q){
    // Case 3 of the switch adds p alone, so p and q do not play symmetric roles.
    int state = q ^ p ^ seed;
    int twist = Integer.reverseBytes(state) ^ 0x1c19f581;
    int t = 0x1c19f581 ^ (Integer.lowestOneBit(seed) ^ twist) - (state ^ 0x1c19f581);
    int cur = seed;
    int u = Integer.rotateRight(twist + ((state ^ cur) + (state + cur)), cur & 0x1f) - (seed ^ state);
    int w = t ^ u * u;
    // (bitCount(u) ^ w) & 3 is 0..3, and each value has its own case.
    switch( (Integer.bitCount(u) ^ w) & 3 ) {
      case 0: u -= state + state;
        break;
      case 1: state ^= (state | w) ^ state & 0x316;
        break;
      case 2: w ^= (state ^ state) + (w ^ state);
        break;
      case 3: w += p + w - (Integer.bitCount(state) ^ w);
        break;
      default: u ^= w + u + (state >> (state & 0x1f));
    }
    // Three passes, each shifting state by seed's low five bits.
    for (int i=0;i<3;i++){ u -= state << (seed & 0x1f) ^ (Integer.lowestOneBit(u) ^ u); }
    return Integer.rotateLeft(w, 13) ^ state ^ u;
  }

  // -----------------------------------------------------------------------
  // scaleDoublesB(double[]) -- variant with tiny branches and scales
  // -----------------------------------------------------------------------
  public double[] scaleDoublesB(double[] d){
    // Scales the first 32 values by a positive factor of 1..128 divided by |twist| + 1, as
    // scaleDoubles does.
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 471463671;
    int twist = bits ^ 0x1c19f6f7;
    int n = (d==null)?0:Math.min(d.length, 32);
    double[] out = new double[n];
    for (int i=0;i<n;i++){
      int lo = (int) Double.doubleToLongBits(d[i]);
      int t = mix + seed;
      int u = twist - (((seed | twist) ^ twist & 0x52) + ((twist | lo) ^ twist & 0x2c4));
      int rounds = 1;
      // Runs once, with rounds 0.
      while (rounds-- > 0) {
        int w = u ^ Integer.rotateRight(acc, lo & 0x1f) - ((t | u) ^ t & 0x128);
        u = w ^ (t ^ rounds ^ Integer.rotateLeft(w, t & 0x1f));
      }
      twist = (u & 0x26 ^ (u | acc)) + (t >> (seed & 0x1f));
      // acc ^ lowestOneBit(acc) ^ acc ^ 0 leaves acc equal to Integer.lowestOneBit(acc), which is
      // 0 or a single set bit.
      acc ^= Integer.lowestOneBit(acc) ^ acc ^ (acc ^ acc);
      // The multiply binds before the mask, and 2 and 3 go to the default.
      switch (acc * lo & 3) {
        case 0: twist ^= (acc ^ t) + ((twist | lo) ^ twist & 0x23);
          break;
        case 1: t += (seed + acc) * 101 ^ (twist + acc) * 461;
          break;
        default: t -= t ^ twist;
      }
      mix = t + (lo + t);
      out[i] = d[i] * (((Integer.rotateLeft(acc, 6) - twist ^ mix) & 0x7f) + 1.0) / (Math.abs((double) twist) + 1.0);
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // mixIntPairB(int,int) -- another pair mix
  // -----------------------------------------------------------------------
  public int mixIntPairB(int p, int q){
    // Reads p and q only through p ^ q ^ seed, so swapping them, or XORing both with the same k,
    // gives the same result.
    int state = p ^ q ^ seed;
    int bits = Integer.bitCount(state);
    int acc = 471464179;
    int twist = bits ^ 0x1c19f8f3;
    // twist ^ twist is 0, so t is twist ^ 1573322502.
    int t = twist ^ 1573322502 + (twist ^ twist);
    int u = state ^ Integer.rotateRight(state, t & 0x1f) + 942928358;
    for (int i=1;i>0;i--) {
      t += u - u;
      acc += ((t | u) ^ t & 0x2de) - (acc + u) * 249;
    }
    // The mask applies to the shifted u, and 2 and 3 go to the default.
    switch (u << (acc & 0x1f) & 3) {
      case 0: t ^= seed + t;
        break;
      case 1: t += (seed + u) * 683 + t * u;
        break;
      default: u = acc ^ acc;
    }
    int w = u - t - (Integer.bitCount(u) ^ acc);
    int shifted = w >> (t & 0x1f);
    // shifted is w arithmetically shifted by t's low five bits.
    return shifted ^ (Integer.rotateLeft(acc, 4) ^ w + ((shifted ^ w) + (shifted >> (shifted & 0x1f))));
  }

  // -----------------------------------------------------------------------
  // prefixMapKeys(Map,String) -> new map with keys pref + key + mixed hex tag
  // -----------------------------------------------------------------------
  public Map<String,String> prefixMapKeys(Map<String,String> src, String pref){
    // Builds new keys as pref + key + a hex tag, in the input's iteration order. A null map
    // returns an empty map, and a null pref is treated as empty.
    int mix = seed;
    int rev = Integer.reverse(mix);
    int acc = 471464028;
    int twist = rev ^ 0x1c19f85c;
    Map<String,String> out = new LinkedHashMap<>();
    if (src==null) return out;
    if (pref==null) pref="";
    for (Map.Entry<String,String> e : src.entrySet()){
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      // Adds (highestOneBit(seed) ^ mix) - (mix + hk), so each key's hash moves mix, and through
      // it every later tag.
      mix += (Integer.highestOneBit(seed) ^ mix) - (mix + hk);
      twist = (Integer.reverseBytes(mix) ^ mix) - (twist - seed);
      int t = acc + (mix - acc);
      // Three passes with i from 3 down to 1, each folding the key's hash into t.
      for (int i=3;i>0;i--){
        int u = t + (twist >>> (mix & 0x1f) ^ (t ^ hk));
        t = u - (((u | i) ^ u & 0x10) + (u + twist));
      }
      int w = t + ((Integer.reverseBytes(hk) ^ t) - (hk + twist));
      acc = w ^ (w + twist) * 131 + seed * w;
      // The tag is unsigned hex without leading zeros, 1 to 8 digits.
      String newKey = pref + k + Integer.toHexString(Integer.rotateLeft(acc, 15) + twist ^ mix);
      // Keys that produce the same new key collapse into one entry: the first position is kept and
      // the later value stays.
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // generateLongsAlt(int n) -> up to 64 longs with an alternate pattern
  // -----------------------------------------------------------------------
  public List<Long> generateLongsAlt(int n){
    // Returns min(64, max(0, n)) longs, with n also seeding state through seed ^ n.
    int state = seed ^ n;
    int bits = Integer.bitCount(state);
    int acc = 471463235;
    int twist = bits ^ 0x1c19f543;
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, n));
    for (int i=0;i<lim;i++){
      // Precedence reads acc += (state - back) ^ ((twist + acc) * 113), where back is lim - 1 - i.
      acc += state - (lim - 1 - i) ^ (twist + acc) * 113;
      int t = twist - ((Integer.reverse(seed) ^ state) + (Integer.reverse(state) ^ twist));
      Integer.reverseBytes(state);
      // t ends as state * state.
      for (int j=0;j<4;j++){ t = state * state; }
      int u = state ^ state * state;
      // t ^ (seed ^ t) cancels to seed, so twist becomes seed.
      twist = t ^ (seed ^ t);
      state = u - (u + acc) * 73;
      out.add((long) (Integer.rotateLeft(acc, 1) ^ state ^ twist) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // pairHashB(int,int) -- another pair hash, gcd at the end
  // -----------------------------------------------------------------------
  public long pairHashB(int x, int y){
    // Mixes x, y and seed, then XORs a gcd of the adjusted magnitudes with the mix.
    int state = x ^ y ^ seed;
    int bits = Integer.bitCount(state);
    int acc = 471463509;
    int twist = bits ^ 0x1c19f655;
    for (int i=0;i<2;i++){ acc += twist ^ state; }
    int rounds = 3;
    do {
      twist ^= Integer.rotateLeft(acc, twist & 0x1f);
      acc ^= (state >>> (twist & 0x1f)) - (acc + acc);
    } while (--rounds > 0);
    // t is 2 * state, since state ^ state is 0. u = t - (t - acc) equals acc.
    int t = state + state + (state ^ state);
    int u = t - (t - acc);
    // Euclid's gcd of the two adjusted magnitudes
    long left = Math.abs((long) x) + (state & 0xff) + 1L, right = Math.abs((long) y) + (acc & 0xff) + 1L;
    // The sides add state & 0xff and acc & 0xff, so each is at least 1 and the loop ends with a
    // gcd of at least 1.
    while (right != 0){ long r = left % right; left = right; right = r; }
    return left ^ (state ^ Integer.rotateLeft(acc, 16) ^ u);
  }

  // -----------------------------------------------------------------------
  // pairHashC(int,int) -- third pair hash, gcd at the end
  // -----------------------------------------------------------------------
  public long pairHashC(int x, int y){
    // Mixes x, y and seed, then XORs a gcd of the adjusted magnitudes with the mix.
    int[] steps = new int[2];
    int state = x ^ y ^ seed;
    int bits = Integer.bitCount(state);
    int acc = 471464144;
    int twist = bits ^ 0x1c19f8d0;
    // twist - (twist - 471464144) cancels, so t is 471464144.
    int t = twist - (twist - 471464144);
    int u = ((state | x) ^ state & 0x3c0) - (state + t) * 205
        - ((Integer.highestOneBit(t) ^ 0x1c19f8d0) + (t ^ 0x1c19f8d0));
    int sh = x & 0x1f;
    int w = u + (Integer.rotateLeft(u, sh) + (t ^ t));
    steps[0] = (t + t) * 7;
    steps[1] = Integer.highestOneBit(w) ^ w;
    // The second pass overwrites the first, so w comes from steps[1] and t.
    for (int i=0;i<2;i++){ w = (steps[i] | t) ^ t & 0x2bc; }
    int offset = t - Integer.rotateLeft(471464144, seed & 0x1f);
    if (471464144 >> sh == x) {
      int sh2 = offset & 0x1f;
      int base = 471464144 - Integer.rotateLeft(471464144, sh2);
      acc = base + (offset >> sh2 ^ offset - base);
    } else {
      w ^= Integer.lowestOneBit(seed) ^ w;
    }
    // Euclid's gcd of the two adjusted magnitudes
    long left = Math.abs((long) x) + (w & 0xff) + 1L, right = Math.abs((long) y) + (acc & 0xff) + 1L;
    // The sides use w & 0xff and acc & 0xff, so both are at least 1.
    while (right != 0){ long r = left % right; left = right; right = r; }
    return left ^ (Integer.rotateLeft(acc, 20) + offset ^ w);
  }

  // -----------------------------------------------------------------------
  // bucketByHashTree(int[]) -> 14 buckets kept in key order, input read in reverse
  // -----------------------------------------------------------------------
  public Map<Integer,List<Integer>> bucketByHashTree(int[] arr){
    // Reads up to 32 values last to first into buckets 0..13. The TreeMap returns the buckets in
    // ascending key order, whatever order they were first hit in.
    int mix = seed;
    int rev = Integer.reverse(mix);
    int acc = 471464164;
    int twist = rev ^ 0x1c19f8e4;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    Map<Integer,List<Integer>> out = new TreeMap<>(); // keep ordered buckets
    for (int i=0;i<n;i++){
      int v = arr[n-1-i];
      int t = ((twist >> (twist & 0x1f)) - (twist + acc) * 371 ^ mix) + (mix - mix);
      mix = (t + (mix ^ (Integer.highestOneBit(t) ^ t))) * 203;
      twist = (acc >>> (seed & 0x1f)) + ((mix | seed) ^ mix & 0x257);
      if (((twist | seed) ^ twist & 0x13e) > acc) { acc = ((twist | twist) ^ twist & 0x1bc) + (twist + mix) ^ acc; }
      else { twist += ((acc | mix) ^ acc & 0x34e) + (twist - seed); }
      // % 14 on the masked value gives 0..13.
      int bucket = ((Integer.rotateLeft(acc, 20) + twist ^ mix) & 0x7fffffff) % 14;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ twist);
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // sortIntsAlt(int[], boolean) -> other mix, insertion-sorted (descending if true)
  // -----------------------------------------------------------------------
  public int[] sortIntsAlt(int[] src, boolean descending){
    // Mixes the first 32 ints and insertion-sorts the mixed values, as sortInts does.
    int mix = seed;
    int rb = Integer.reverseBytes(mix);
    int acc = 471463233;
    int twist = rb ^ 0x1c19f541;
    int n = (src==null)?0:Math.min(src.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = src[i];
      int sh = mix & 0x1f;
      int t = (twist & 0x35b ^ (twist | acc)) - Integer.rotateLeft(mix, sh);
      // 645 is 1 modulo 4, so the selector equals (acc + v) & 3.
      switch ((acc + v) * 645 & 3) {
        case 0: acc += mix << sh;
          break;
        case 1: acc += acc * v ^ ((t | t) ^ t & 0x14c);
          break;
        case 2: mix += Integer.rotateLeft(t, v & 0x1f) ^ mix + t;
          break;
        default: t -= mix * v;
      }
      // mix -= mix - seed leaves mix equal to seed.
      mix -= mix - seed;
      twist = t ^ ((mix | v) ^ mix & 0x249 ^ (acc + mix) * 725);
      for (int k=0;k<3;k++){
        acc -= (twist | acc) ^ twist & 0x7b ^ acc * seed;
        mix -= seed * twist;
      }
      // out[i] is rotateLeft(acc, 8) ^ mix ^ twist, taken after the three passes.
      out[i] = Integer.rotateLeft(acc, 8) ^ mix ^ twist;
    }
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      // The same stable insertion sort as in sortInts.
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // mixIntC(int) -- single int mix with a two-round loop
  // -----------------------------------------------------------------------
  public int mixIntC(int v){
    // Scrambles one int from v and seed, seeding twist with the bit-reverse of seed ^ v.
    int rev = Integer.reverse(seed ^ v);
    int acc = 471464075;
    int twist = rev ^ 0x1c19f88b;
    int t = (v + 471464075) * 19;
    int rounds = 2;
    do {
      // Two passes, comparing t rotated by 2 and then by 1 with acc.
      if (Integer.rotateLeft(t, rounds & 0x1f) != acc) {
        acc ^= acc - twist + (seed + t) * 815;
      } else {
        acc -= Integer.reverseBytes(rounds) ^ t ^ t * acc;
      }
    } while (--rounds > 0);
    int u = twist + (seed + acc) * 643;
    // The rotate applies to the whole difference, and the result is t ^ (rotated - u).
    return t ^ Integer.rotateLeft((Integer.reverseBytes(acc) ^ u) - (acc ^ Integer.bitCount(u)), 21) - u;
  }

  // -----------------------------------------------------------------------
  // cumulativeHashC(int[]) -> running sum of per-element 64-bit hashes
  // -----------------------------------------------------------------------
  public long[] cumulativeHashC(int[] arr){
    // out[i] is the wrapping sum of the 64-bit terms of elements 0..i.
    int mix = seed;
    int rb = Integer.reverseBytes(mix);
    int acc = 471464028;
    int twist = rb ^ 0x1c19f85c;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i=0;i<n;i++){
      int v = arr[i];
      int t = mix - acc;
      for (int k=0;k<3;k++){
        // twist ^ twist is 0, so acc becomes acc ^ (twist - acc). twist then doubles and adds t.
        acc ^= twist - acc ^ (twist ^ twist);
        twist += twist + t;
      }
      int u = twist + (Integer.highestOneBit(seed) ^ acc);
      acc ^= ((seed | t) ^ t & 0x2fb) + (acc - acc);
      mix = t ^ ((v | u) ^ u & 0x2ce);
      // The arithmetic shift keeps the sign, so the test needs a positive mix.
      if (mix >> (mix & 0x1f) > 0) {
        acc = (u | u) ^ u & 0x372;
      } else {
        u = mix - u;
      }
      twist = u - ((mix | acc) ^ mix & 0x14d);
      // High word from the mixed int, low word from acc zero-extended, added with wrapping.
      total += (long) (Integer.rotateLeft(acc, 27) ^ mix ^ twist) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // mixIntArrayAlt(int[]) -> element-wise mix, another variant
  // -----------------------------------------------------------------------
  public int[] mixIntArrayAlt(int[] arr){
    // Maps the first 32 ints one to one, with state carried between elements.
    int mix = seed;
    int rb = Integer.reverseBytes(mix);
    int acc = 471463738;
    int twist = rb ^ 0x1c19f73a;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = arr[i];
      // mix ^ mix is 0, so mix becomes Integer.reverse(mix) ^ acc.
      mix = mix ^ mix ^ (Integer.reverse(mix) ^ acc);
      int t = twist ^ Integer.reverse(mix);
      int sh = v & 0x1f;
      if (mix >> sh >= acc) {
        int u = acc + (mix + acc);
        acc = u + ((u >>> sh) - (t - u));
      } else {
        // mix - mix is 0, so this adds acc >>> sh to acc.
        acc -= mix - mix - (acc >>> sh);
      }
      twist = t + (Integer.bitCount(v) ^ t);
      out[i] = Integer.rotateLeft(acc, 3) - twist ^ mix;
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // foldLongsC(long[]) -> 64-bit fold whose rounds depend only on the length
  // -----------------------------------------------------------------------
  public long foldLongsC(long[] arr){
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 471463387;
    int twist = bits ^ 0x1c19f5db;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    for (int i=0;i<n;i++){
      long v = arr[n-1-i];
      // Precedence reads mix ^ (seed + mix).
      int t = mix ^ seed + mix;
      int sh = t & 0x1f;
      int u = twist - (twist >> sh);
      // t * t can wrap; the test holds for t = 0 and t = 1 and whenever the square wraps to a
      // value not above t.
      if (t * t <= t) {
        twist = u - (acc + acc);
      } else {
        twist = u ^ (u - acc ^ acc);
      }
      mix = t - (acc >>> sh);
      // + binds before ^, and the final term is twist >> (mix & 31).
      acc = acc ^ ((twist | mix) ^ twist & 0x39c) + (Integer.lowestOneBit(acc) ^ acc) ^ twist >> (mix & 0x1f);
    }
    return (long) (Integer.rotateLeft(acc, 31) ^ mix ^ twist) << 32 ^ acc & 0xFFFFFFFFL;
  }

  // -----------------------------------------------------------------------
  // mixIntArrayB(int[]) -> element-wise mix with a three-way branch
  // -----------------------------------------------------------------------
  public int[] mixIntArrayB(int[] arr){
    // Maps the first 32 ints one to one, with state carried between elements.
    int mix = seed;
    int rev = Integer.reverse(mix);
    int acc = 471463439;
    int twist = rev ^ 0x1c19f60f;
    int n = (arr==null)?0:Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = arr[i];
      mix = (mix >>> (v & 0x1f)) - (mix ^ Integer.reverse(v));
      // Four passes rebuild mix from twist ^ acc and acc from twist and mix.
      for (int k=0;k<4;k++){
        mix = twist ^ acc;
        acc = (twist >>> (acc & 0x1f)) + (mix - seed);
      }
      int t = seed + twist;
      // Values 2 and 3 go to the default, which mixes v into mix.
      switch (Integer.rotateLeft(t, mix & 0x1f) & 3) {
        case 0: t -= Integer.reverse(t) ^ mix ^ (mix ^ mix);
          break;
        case 1: twist = t >>> (twist & 0x1f);
          break;
        default: mix = (mix ^ v) - ((v | t) ^ t & 0x382) ^ mix;
      }
      int sh = t & 0x1f;
      twist += twist >> sh;
      acc = t - (Integer.rotateRight(twist, sh) + (mix + mix));
      // Reads as (rotateLeft(acc, 3) + twist) ^ mix.
      out[i] = Integer.rotateLeft(acc, 3) + twist ^ mix;
    }
    return out;
  }

  // -----------------------------------------------------------------------
  // mixIntPairC(int,int) -> short pair mix
  // -----------------------------------------------------------------------
  public int mixIntPairC(int p, int q){
    // Reads p and q only through p ^ q ^ seed, so mixIntPairC(p, q) equals mixIntPairC(q, p).
    int state = p ^ q ^ seed;
    Integer.reverse(state);
    Integer.lowestOneBit(471463835);
    int rounds = 0;
    for (int k=0;k<3;k++) {}
    int t = 471463835 >>> (seed & 0x1f);
    Integer.rotateLeft(471463835, state & 0x1f);
    for (; rounds < 2; rounds++) {
      // Both passes add the same amount, since t and seed do not change in the loop.
      state += 942927670 - (Integer.lowestOneBit(seed) ^ t);
    }
    // + binds before ^, so the result is state ^ (rotateLeft(471463835, 10) + t).
    return state ^ Integer.rotateLeft(471463835, 10) + t;
  }
}
