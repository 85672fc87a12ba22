/*
 * Deterministic integer mixing that turns arrays, strings, ints and counts into scrambled numbers,
 * split pieces, bucket maps or printable text. Each method starts its own local state from the
 * public seed plus fixed constants, walks a capped prefix of its input, and folds each element
 * into that state with wrapping int arithmetic, rotations and bit masks. The caps are 32 array
 * elements, 64 characters, 16x16 matrix cells, or at most 64 generated values. Methods only read
 * seed and keep nothing between calls, so call order does not matter, but every result changes
 * when seed changes. Null arrays and strings are treated as empty.
 */
package app.hash54;

import app.hash67.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
  /**
   * Starting value read by every method and written by none, so reassigning it changes the output
   * of all later calls.
   */
  public int seed = 179313;
  public final long baseKey = 206499821L;

  /**
   * Scales each of the first 32 values by a factor derived from a running int state that is seeded
   * from seed and advanced once per element; a null or empty array gives an empty result.
   */
  public double[] scaleDoubles(double[] values) {
    int s = seed;
    int u = 206500060;
    int t = Integer.reverse(s) ^ 0xc4ef0dc;
    // Elements past index 31 are dropped, so the output length is min(length, 32).
    int n = (values == null) ? 0 : Math.min(values.length,32);
    double[] out = new double[n];
    for(int i=0;i<n;i++){
      // Keeps only the low 32 bits of the double's bit pattern; for 1.0 (bits 0x3FF0000000000000)
      // this gives 0.
      int mx = (int)Double.doubleToLongBits(values[i]);
      int c = u ^ (Integer.reverse(s) ^ s);
      // The product wraps on overflow, so this is a signed comparison of a wrapped value, not a
      // test on the true product.
      if((c*s)>c){ t=(t+s)*773; s-=Integer.rotateLeft(t, (c&31)); } else { c^=(s-t); }
      int sh = mx&31;
      // Shift binds tighter than XOR, so this is t ^ (t >>> sh).
      int m = t ^ t>>>sh;
      Integer.reverseBytes(seed);
      Integer.rotateRight(c, sh);
      for(int j=0;j<2;j++) m ^= (seed ^ s);
      s ^= (m - s);
      t = m - (s >> (s & 31));
      u = c - (Integer.rotateLeft(c, sh) - (c+c));
      // The multiplier is 1 to 128 and the divisor is at least 1, so nothing divides by zero;
      // casting t to double before Math.abs keeps Integer.MIN_VALUE positive. Example: value 3.0,
      // masked bits 15, t = -5 gives 3.0 * 16 / 6 = 8.0. NaN or infinite inputs pass through as
      // NaN or infinity.
      out[i] = values[i] * (((Integer.rotateLeft(u, 30) ^ s ^ t) & 127) + 1.0) / (Math.abs((double)t) + 1.0);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, ending a piece wherever the mixed state
   * after a character has its three low bits clear.
   */
  public List<String> splitHashed(String text) {
    final int m = 64;
    int s = seed;
    int u = 206500042;
    int t = Integer.bitCount(s) ^ 0xc4ef0ca;
    // Null is treated as the empty string, which yields an empty list.
    if(text==null) text="";
    int n = Math.min(text.length(), m);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for(int i=0;i<n;i++){
      char ch = text.charAt(i);
      int mix = s + (Integer.reverse(t) ^ t);
      // The mask keeps branch in 0..3; 0 and 1 have their own cases and both 2 and 3 take the last
      // case.
      int branch = (seed*u)&3;
      if(branch==0){ t ^= (Integer.reverse(ch) ^ u); }
      else if(branch==1){ u -= (t*t - Integer.rotateRight(t, t&31)); }
      else { t ^= (Integer.rotateLeft(t, (ch&31)) - ((seed | mix) ^ mix & 0x30a)); }
      // Addition binds tighter than XOR, so the bracket is mix ^ ((bitCount(t) ^ t) +
      // (reverseBytes(ch) ^ u)) before subtracting t*u.
      s = (mix ^ (Integer.bitCount(t) ^ t) + (Integer.reverseBytes(ch) ^ u)) - t*u;
      u ^= (s + ch) * 231;
      t ^= ((s << (s&31)) + Integer.rotateLeft(t, (seed&31)));
      cur.append(ch);
      // The current character has already been appended, so a cut puts it at the end of the
      // finished piece.
      boolean boundary = ((Integer.rotateLeft(u, 29) - t ^ s) & 7)==0;
      if(boundary){ out.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Appends the unfinished tail, so the pieces joined in order equal the truncated input and no
    // piece is empty. Example: "abc" with one cut after 'b' gives ["ab", "c"].
    if(cur.length()>0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes one int with seed through fixed constants and a four-way selector; the same x and seed
   * always give the same result.
   */
  public int mixInt(int x){
    int y = seed ^ x;
    int a = Integer.reverseBytes(y) ^ 0xc4ef193;
    // & binds tighter than ^, so (a | seed) ^ a & 0xde is (a | seed) ^ (a & 0xde); the same
    // reading holds for every such mask expression in this class.
    int s = y - (((a | seed) ^ a & 0xde) - (Integer.reverseBytes(seed) ^ y)) - (206500243 + a);
    int c = 206500243 - (s - 206500243);
    Integer.bitCount(seed);
    Integer.highestOneBit(s);
    for(int j=0;j<4;j++) s += a*a + (c ^ s);
    // Subtraction binds tighter than &, so sel is (c - seed) & 3, which is always in 0..3.
    int sel = c - seed & 3;
    if(sel==0){ s += (s + c) * 945 ^ (c ^ a); }
    else if(sel==1){ c ^= c - c ^ (c ^ a); }
    else if(sel==2){ a -= Integer.rotateLeft(s, x&31); }
    else if(sel==3){ c -= Integer.rotateLeft(a, x&31) ^ (s ^ c); }
    else { a = Integer.rotateRight(a, a&31); }
    int mix = s - ((s ^ a) - (c + seed) * 653);
    // Addition binds tighter than XOR and >>> tighter than ^, so the result is mix ^
    // (rotateLeft(c, 5) + ((mix >>> (seed & 31)) ^ a)).
    return mix ^ Integer.rotateLeft(c, 5) + (mix >>> (seed&31) ^ a);
  }

  /**
   * Same splitting contract as splitHashed: first 64 characters, null treated as empty, pieces
   * concatenate back to the prefix with no empties. Only the state update and the cut test differ.
   */
  public List<String> splitTokens(String text) {
    final int maxChars = 64;
    int acc = seed;
    int state = 206500738;
    int window = Integer.bitCount(acc) ^ 0xc4ef382;
    if(text==null) text="";
    int n = Math.min(text.length(), maxChars);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for(int i=0;i<n;i++){
      char ch = text.charAt(i);
      acc = (acc ^ (state + state) * 325) - (window ^ state);
      state += ((acc | state) ^ acc & 0x1FB) + (acc ^ acc);
      // Four rounds either reset acc from window or pull window down by acc - j, depending on an
      // exact sum match each round.
      for(int j=4;j>0;j--){
        if(state + window == acc) acc = window >> (seed & 31);
        else window -= acc - j;
      }
      window = acc - acc + Integer.rotateRight(state, (ch & 31));
      cur.append(ch);
      // The cut test is ((rotateLeft(state, 4) - window) ^ acc) & 7 == 0, checked after appending
      // the character.
      boolean br = ((Integer.rotateLeft(state, 4) - window ^ acc) & 7)==0;
      if(br){ out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if(cur.length()>0) out.add(cur.toString());
    return out;
  }

  /**
   * Combines a and b into a mixing value x, runs Euclid's algorithm on offset magnitudes of a and
   * b, and XORs the gcd with further mixed bits.
   */
  public long gcdMix(int a, int b){
    int x = a ^ b ^ seed;
    int h = (Integer.reverseBytes(x) ^ 0xc4ef034) + (x - 206499892);
    for(int j=0;j<3;j++){ h += Integer.rotateRight(h, 20) ^ (x ^ x); }
    int rot = 206499892 + Integer.rotateLeft(206499892, h&31);
    int d = rot - rot;
    int m = h + d - Integer.rotateLeft(x, seed&31);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the +1
    // makes both operands at least 1, so the loop ends and the gcd is at least 1. Example: with
    // both offsets zero, a = 12 and b = 18 run Euclid on 13 and 19 and give 1.
    long aLong = Math.abs((long)a) + (x & 0xff) + 1L, bLong = Math.abs((long)b) + (d & 0xff) + 1L;
    // Euclid's algorithm
    while(bLong!=0){ long tmp=aLong % bLong; aLong=bLong; bLong=tmp; }
    // The gcd is XORed with int bits that widen with sign, so a negative int term sets all 32 high
    // bits of the result.
    return aLong ^ (x ^ Integer.rotateLeft(d, 25) ^ m);
  }

  /**
   * Folds up to 32 longs into one long by compressing each to an int and stirring three int
   * registers, then packing two of them.
   */
  public long foldLongs(long[] xs){
    int s = seed;
    int u = 206500223;
    int t = Integer.bitCount(s) ^ 0xc4ef17f;
    int m = 32;
    int n = (xs==null)?0:Math.min(xs.length, m);
    for(int i=0;i<n;i++){
      long v = xs[i];
      // XORs the high half into the low half; for 0x0000000500000003 this gives 3 ^ 5 = 6.
      int x = (int)(v ^ (v>>>32));
      // The branch depends on both the current state and the element, so reordering inputs changes
      // the path taken.
      int sel = (t ^ x) & 3;
      if(sel==0){ u += s + u ^ ((t | t) ^ t & 0x321); }
      else if(sel==1){ t += u * t - (t + x); }
      else if(sel==2){ u = u ^ t ^ u - x; }
      else { s -= s * s; }
      int[] tmp = new int[3];
      int c = s ^ Integer.rotateRight(u, seed&31) - (s - u);
      s = c - x - Integer.rotateRight(c, c&31);
      t ^= ((u | x) ^ u & 0x211) - t * s;
      tmp[0]=u + s; tmp[1]=u * t; tmp[2]=t >> (seed&31);
      for(int k=0;k<3;k++){ s += (Integer.highestOneBit(tmp[k]) ^ u) - (Integer.lowestOneBit(t) ^ t); }
      u ^= (Integer.reverse(t) ^ u) - (x ^ s);
    }
    // Shift binds tighter than ^, and & tighter than ^, so this is ((long)H << 32) ^ (u &
    // 0xffffffffL). The mask stops u's sign from reaching the high half: u = -1 contributes only
    // 0x00000000FFFFFFFF.
    return (long)(Integer.rotateLeft(u, 24) + t ^ s) << 32 ^ u & 0xffffffffL;
  }

  /**
   * Distributes weight over three counters by reading the first 64 characters from last to first;
   * each character adds 1 to 4 to one counter, so the counters sum to between n and 4n.
   */
  public int[] countBuckets(String text){
    final int maxChars = 64;
    int s = seed;
    int u = 206500075;
    int t = Integer.reverseBytes(s) ^ 0xc4ef0eb;
    if(text==null) text="";
    int n = Math.min(text.length(), maxChars);
    int[] buckets = new int[3];
    for(int i=0;i<n;i++){
      // Reads the truncated prefix backwards: index n-1 first, 0 last.
      char ch = text.charAt(n-1-i);
      s = s + ((seed + t) * 459 + Integer.rotateRight(t, (ch & 31))) + Integer.rotateRight(t, (u & 31));
      for(int j=2;j>0;j--){
        if(u + j != u) { t ^= (seed | s) ^ s & 0x26; }
        else { u -= ((u | j) ^ u & 0x345) - (Integer.highestOneBit(seed) ^ s); }
      }
      t = t * t ^ s << (u & 31);
      // Clearing the sign bit keeps the remainder in 0..2; a negative dividend would give a
      // negative index and throw.
      int bidx = ((Integer.rotateLeft(u, 17) + t ^ s) & 0x7fffffff) % 3;
      // Adds (t & 3) + 1, a weight of 1 to 4.
      buckets[bidx] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * Hashes the first 64 characters into an int, with salt XORed into seed so different salts give
   * different hashes for the same text.
   */
  public int hashString(String text, int salt){
    final int maxChars = 64;
    int s = salt ^ seed;
    int seed1 = 206499962;
    int t = Integer.reverseBytes(s) ^ 0xc4ef07a;
    if(text==null) text="";
    int n = Math.min(text.length(), maxChars);
    for(int i=0;i<n;i++){
      // The char widens to 0..65535 before the XOR, so it only touches the low 16 bits of s.
      s ^= text.charAt(i);
      s = Integer.rotateRight(s, (t & 31));
      int mix = t + Integer.rotateLeft(s, (s & 31));
      for(int j=0;j<4;j++){
        // Signed comparison against seed1, which itself shifts inside the loop, so the branch can
        // change between rounds of j.
        if(s + j <= seed1) { seed1 -= (mix + s)*287 - (Integer.lowestOneBit(mix) ^ mix); }
        else { s -= s ^ j; }
      }
      t = ((s - s ^ mix + seed1) + seed1) * 923 ^ s << (seed&31);
      for(int j=0;j<2;j++){
        seed1 -= seed1 * seed1 - (s + seed1);
        t -= (seed1 + seed1) * 115;
      }
    }
    // The empty string skips the loop and returns a value from salt and seed alone.
    return Integer.rotateLeft(seed1, 27) ^ s ^ t;
  }

  /**
   * Splits the first 64 characters like splitHashed, but returns an array and uses its own cut
   * rule.
   */
  public String[] chunkStrings(String text){
    final int maxChars = 64;
    int s = seed;
    int u = 206500417;
    int t = Integer.reverseBytes(s) ^ 0xc4ef241;
    if(text==null) text="";
    int n = Math.min(text.length(), maxChars);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for(int i=0;i<n;i++){
      char ch = text.charAt(i);
      int c = u ^ u + u - (seed + t);
      int sh = s & 31;
      t ^= c + s + (s >>> sh);
      int d = c ^ (s + ch) * 93;
      for(int j=0;j<1;j++){
        d -= (d >> (d&31)) + (d - seed);
        t -= Integer.rotateLeft(t, sh);
      }
      u = d - (t + s - (Integer.lowestOneBit(s) ^ s));
      cur.append(ch);
      // The mask 6 tests only bits 1 and 2 of the mixed value, so bit 0 does not affect where cuts
      // fall.
      boolean br = ((Integer.rotateLeft(u,7) + t ^ s) & 6)==0;
      if(br){ out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if(cur.length()>0) out.add(cur.toString());
    // Copies the pieces into a right-sized array; empty input gives a zero-length array.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes one int with seed in a fixed sequence of steps with no loops; every step is wrapping int
   * arithmetic.
   */
  public int mixValue(int x){
    int y = seed ^ x;
    int a = Integer.reverse(y) ^ 0xc4ef35b;
    int b = a + (206500699 + a - seed * a);
    // y * x wraps, and lowestOneBit of the product returns 0 when the product is 0.
    int p = y * x;
    int c = b ^ Integer.lowestOneBit(p) ^ ((y | y) ^ y & 0xfa);
    int d = y - x * c;
    int e = p - ((seed | p) ^ p & 0x147);
    int mx = (d + e) * 557 - (c ^ Integer.lowestOneBit(c));
    // Addition binds tighter than XOR, so the result is d ^ (rotateLeft(e, 29) + mx).
    return d ^ Integer.rotateLeft(e, 29) + mx;
  }

  /**
   * Groups up to 32 values into buckets 0..6 chosen by a rolling state, reading the input from
   * last to first. The list for each bucket holds mixed values, not the originals.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] xs){
    int s=seed;
    int a = Integer.bitCount(s) ^ 0xc4ef076;
    int m=32;
    int n=(xs==null)?0:Math.min(xs.length,m);
    // TreeMap returns buckets in ascending key order; only buckets that received a value appear.
    Map<Integer, List<Integer>> out=new TreeMap<>();
    for(int i=0;i<n;i++){
      // Walks the capped prefix backwards, so lists fill in reverse input order.
      int v = xs[n-1-i];
      int c = a ^ (seed + s) * 481 - (Integer.lowestOneBit(a) ^ s);
      int x = c + (c + c + 1406286188);
      for(int j=0;j<3;j++){
        s = (206499958 + s) * 943 - (s ^ x);
        x += Integer.bitCount(s) ^ 0xc4ef076 ^ (Integer.reverse(s) ^ 0xc4ef076);
      }
      int lf = 206499958;
      int sh = x & 31;
      // An arithmetic right shift leaves x unchanged when sh is 0, or when x is 0 or -1; only then
      // is the first branch taken.
      if((x >> sh) == x) { s -= (Integer.reverseBytes(s) ^ 0xc4ef076) + (Integer.lowestOneBit(v) ^ 0xc4ef076); a = x - x; }
      else { a = Integer.rotateLeft(lf, 22) - (lf >>> sh); }
      s ^= Integer.rotateLeft(s, 22);
      // The sign bit is cleared before % 7, so bucket is 0..6.
      int bucket = ((Integer.rotateLeft(lf, 1) - a ^ s) & 0x7fffffff) % 7;
      List<Integer> lst=out.get(bucket);
      if(lst==null){lst=new ArrayList<>();out.put(bucket,lst);}
      // Stores v ^ a; a is 0 after the first branch, so only then is the original value stored.
      lst.add(v ^ a);
    }
    return out;
  }

  /**
   * Passes x through a fresh IntMixer3 on each call, then mixes that result with seed, a
   * popcount-based term and a four-way selector.
   */
  public int scrambleInt(int x){
    int mixed = new IntMixer3().mixInt(x);
    int y = seed ^ mixed;
    int z = Integer.bitCount(y) ^ 0xc4ef0b7;
    int s = 206500023 - Integer.rotateRight(z, seed&31);
    // Multiplication binds tighter than &, so sel is (y * z) & 3, always 0..3.
    int sel = y * z & 3;
    if(sel==0){ s -= s - mixed + (y + s); }
    else if(sel==1){ s ^= s - mixed; }
    else if(sel==2){ z ^= (Integer.reverse(mixed) ^ y) - (s + y) * 615; }
    else if(sel==3){ y ^= s ^ s; }
    else { y -= s >>> (y & 31); }
    int uu = y ^ (Integer.bitCount(y) ^ y ^ z >>> (mixed & 31));
    int vv = z ^ (Integer.reverseBytes(z) ^ s);
    int ww = s << (vv & 31);
    for(int j=0;j<2;j++){
      // vv - uu wraps, so the > 20 test can be true or false across an overflow regardless of the
      // true difference.
      if(vv - uu > 20) { ww += ((uu | mixed) ^ uu & 0x236) - (vv ^ mixed); }
      else { uu ^= vv ^ uu ^ ((seed | ww) ^ ww & 0x84); }
    }
    int res = (uu + ww) * 681 - seed * vv ^ vv;
    return uu ^ Integer.rotateLeft(ww, 30) + res;
  }

  /**
   * Scans up to 32 elements, advancing a mixed state for each one, and returns the index of the
   * last position where the state's test value equals target, or -1.
   */
  public int indexOfMatch(int[] xs, int target){
    int p = seed ^ target;
    int u = 206500237;
    int q = Integer.reverseBytes(p) ^ 0xc4ef18d;
    int n = (xs==null)?0:Math.min(xs.length, 32);
    int best=-1;
    // The element value only enters the computation through the last branch of the selector; the
    // other branches depend only on the running state.
    for(int i=0;i<n;i++){
      int val=xs[i];
      int w = p + Integer.rotateLeft(q, (p&31));
      u -= ((w | q) ^ w & 0x28e) + ((w | u) ^ w & 0x39c);
      for(int j=0;j<4;j++){
        int c = w ^ ((w | q) ^ w & 0x220);
        w = c - (q + c ^ q - u);
      }
      p = w + (((u | q) ^ u & 0x324) + (q ^ Integer.bitCount(seed)));
      int prod = seed * u;
      int sel = Integer.rotateLeft(p, p&31) & 3;
      int r;
      if(sel==0){ prod = (p + u) * 211; r = prod - (p - u); }
      else if(sel==1){ r = prod - (u + prod) * 857; }
      else { r = prod + (val + u ^ (p + prod) * 775); }
      q = r - (Integer.highestOneBit(r) ^ r);
      // best is overwritten on every hit, so the last matching index wins; matches at 2 and 5
      // return 5.
      if((Integer.rotateLeft(u, 25) - q ^ p) == target) best=i;
    }
    return best;
  }

  /**
   * Produces min(64, max(0, k)) longs from a state seeded by seed ^ k; zero or negative k gives an
   * empty list.
   */
  public List<Long> generateLongs(int k){
    int base = seed ^ k;
    int b = 206500175;
    int a = Integer.reverseBytes(base) ^ 0xc4ef14f;
    List<Long> out=new ArrayList<>();
    int n=Math.min(64, Math.max(0,k));
    for(int i=0;i<n;i++){
      // j counts down from n-1 to 0 and feeds the mixing, so element i depends on the total length
      // n.
      int j = n-1-i;
      if((b ^ a) > base){ b = (a + base)*479; base ^= a - a - seed*a; }
      else { b += Integer.lowestOneBit(b) ^ base; }
      int c = a + ((b + a)*709 - (a << (base&31)));
      int d = c ^ (Integer.reverseBytes(c) ^ b) + (c ^ c);
      a = d ^ ((d | base) ^ d & 0x23d) - (Integer.reverse(j) ^ b);
      base ^= j*base + (Integer.reverseBytes(a) ^ base);
      int sh = (a&31);
      Integer.rotateRight(a, sh);
      Integer.rotateLeft(b, sh);
      for(int q=0;q<4;q++){ b -= (seed*base - base*base); }
      long lo = (long)b;
      long hi = (long)(Integer.rotateLeft(b, 23) - a ^ base);
      // hi is shifted into the high half and lo is masked to 32 bits, so the sign of b cannot
      // spill into the high half.
      long v = (hi<<32) ^ (lo & 0xffffffffL);
      out.add(v);
    }
    return out;
  }

  /**
   * Splits the first 64 characters read from last to first, so each piece and the joined result
   * are the reversed prefix. Example: "abc" yields pieces that join to "cba".
   */
  public List<String> chunkText(String text){
    final int maxChars = 64;
    int s = seed;
    int u = 206500408;
    int t = Integer.reverse(s) ^ 0xc4ef238;
    if(text==null) text="";
    int n = Math.min(text.length(), maxChars);
    List<String> out=new ArrayList<>();
    StringBuilder cur=new StringBuilder();
    for(int i=0;i<n;i++){
      char ch=text.charAt(n-1-i);
      if(t - s > s){ t = (s + s)*305; u -= (seed ^ u) - (t ^ t); }
      else { s += seed ^ t ^ u - ch; }
      int d = s - t;
      s += d ^ ((t | seed) ^ t & 0x2d8);
      t = t - (t + ch ^ (seed + t)*887) - (u ^ s);
      cur.append(ch);
      // The mask 2 tests a single bit, so cuts depend only on bit 1 of the mixed value.
      boolean br = ((Integer.rotateLeft(u,8) + t ^ s) & 2)==0;
      if(br){ out.add(cur.toString()); cur=new StringBuilder(); }
    }
    if(cur.length()>0) out.add(cur.toString());
    return out;
  }

  /**
   * Same output formula as scaleDoubles, a factor of 1 to 128 over |t| + 1, with its own state
   * updates per element.
   */
  public double[] transformDoubles(double[] values){
    int s=seed;
    int u=206500685;
    int t=Integer.reverseBytes(s) ^ 0xc4ef34d;
    int n=(values==null)?0:Math.min(values.length,32);
    double[] out=new double[n];
    for(int i=0;i<n;i++){
      // Only the low 32 bits of the double's bit pattern feed the state.
      int mx=(int)Double.doubleToLongBits(values[i]);
      int c;
      if(s*mx != t){ c = u ^ (Integer.reverseBytes(mx) ^ t) + (t >>> (s&31)); s ^= ((c | mx) ^ c & 0x10c) - s*s; }
      else { c = s >> (s&31); }
      int sel = s - s & 3;
      if(sel==0){ s -= (seed | c) ^ c & 0xab ^ t*s; }
      else if(sel==1){ t -= seed*s; }
      else if(sel==2){ s = (mx + t)*381 - (Integer.highestOneBit(seed) ^ t); }
      else if(sel==3){ s ^= s - t; }
      else { c += s*t; }
      t ^= c + t;
      u = s ^ t;
      // The divisor is at least 1 for any t.
      out[i]=values[i]*(((Integer.rotateLeft(u,5) + t ^ s) & 127) + 1.0)/(Math.abs((double)t) + 1.0);
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to a mixed int, carrying state from element to element so equal
   * inputs at different positions usually map differently.
   */
  public int[] transformInts(int[] xs){
    int s=seed; int u=206500297; int t=Integer.reverse(s) ^ 0xc4ef1c9; int n=(xs==null)?0:Math.min(xs.length,32);
    int[] out=new int[n];
    for(int i=0;i<n;i++){
      int v=xs[i];
      int p = (s + v)*459;
      s = p - (p - v + (u + t));
      t += (seed + t)*307;
      u = Integer.rotateLeft(u, (v&31)) ^ s << (t&31);
      for(int j=0;j<3;j++){ t += (u + s)*273; }
      // Addition binds tighter than XOR: (rotateLeft(u, 28) + t) ^ s.
      out[i]= Integer.rotateLeft(u, 28) + t ^ s;
    }
    return out;
  }

  /**
   * Maps up to 32 bytes to mixed bytes, starting the state from key ^ seed, so different keys give
   * different outputs for the same bytes.
   */
  public byte[] transformBytes(byte[] xs, int key){
    int s=key ^ seed;
    int u=206500364;
    int t=Integer.reverse(s) ^ 0xc4ef20c;
    int n=(xs==null)?0:Math.min(xs.length,32);
    byte[] out=new byte[n];
    for(int i=0;i<n;i++){
      // The byte widens with sign extension, so 0xFF becomes -1, not 255.
      int x=xs[i];
      int g = s ^ Integer.rotateLeft(u, (s&31));
      // Subtraction binds tighter than &, so sel is (u - seed) & 3.
      int sel = u - seed & 3;
      if(sel==0){ u -= g*u + (u ^ t); }
      else if(sel==1){ g += u ^ u; }
      else if(sel==2){ g -= u + u - ((seed | g) ^ g & 0x1f8); }
      else if(sel==3){ u = Integer.rotateLeft(u, g&31) + ((seed | g) ^ g & 0x60); }
      else { u -= g ^ x; }
      int tmp = g ^ (g >>> (t&31) ^ u - x);
      int w;
      int gate = (Integer.reverse(seed) ^ u);
      // Takes the first branch only when the gate value exactly equals the widened byte.
      if(gate==x){ u += Integer.rotateRight(tmp, (seed&31)); w = t - (seed*t + Integer.rotateLeft(t, (u&31))); }
      else { w = t ^ (t*u ^ ((seed | u) ^ u & 0xe9)); }
      s = w*tmp - (tmp + u)*45;
      t = w + ((x + u)*667 ^ s + u);
      // The cast keeps only the low 8 bits; for example 0x1234 becomes 0x34.
      out[i]=(byte)(Integer.rotateLeft(u,9) + t ^ s);
    }
    return out;
  }

  /**
   * Generates min(64, max(0, k)) longs from seed ^ k, packing b into the low half and a mixed
   * value into the high half.
   */
  public List<Long> mixLongs(int k){
    int base = seed ^ k;
    int b=206500297;
    int a=Integer.reverse(base)^0xc4ef1c9;
    List<Long> out=new ArrayList<>();
    int n=Math.min(64, Math.max(0,k));
    for(int i=0;i<n;i++){
      int j=n-1-i;
      int tmp = base - b*j;
      int sh = tmp&31;
      b ^= Integer.rotateLeft(a, sh);
      int c = tmp + (Integer.rotateRight(tmp, sh) ^ (b ^ b));
      int d = c + a;
      int sel = d & 3;
      // The selector is the two low bits of d; values 2 and 3 both take the last case.
      if(sel==0) c += ((j | a) ^ a & 0x14) + b*a;
      else if(sel==1) b += a*b - (b - c);
      else c = j + b - d*229;
      int e = c ^ (seed ^ b);
      // >>> by e's own low five bits; if those bits are 0 the value is unchanged.
      base = e >>> (e&31);
      for(int q=0;q<2;q++){
        int f = Integer.bitCount(a) ^ a;
        b = f + (a + f ^ base - base);
      }
      long lo = (long)b;
      long hi = (long)(Integer.rotateLeft(b, 15) ^ base ^ a);
      long v=(hi<<32) ^ (lo & 0xffffffffL);
      out.add(v);
    }
    return out;
  }

  /**
   * Applies the shared factor formula to up to 32 doubles; t is reduced by mx*t for each element
   * before the factor is computed.
   */
  public double[] normalizeDoubles(double[] values){
    int s=seed;
    int u=206500247;
    int t=Integer.reverseBytes(s) ^ 0xc4ef197;
    int n=(values==null)?0:Math.min(values.length,32);
    double[] out=new double[n];
    for(int i=0;i<n;i++){
      int mx=(int)Double.doubleToLongBits(values[i]);
      s ^= (u + u)*297 - (u - s);
      u ^= Integer.highestOneBit(u);
      t -= mx*t;
      for(int j=2;j>0;j--){
        // Signed comparison: any negative s ^ u also takes the first branch.
        t ^= (s ^ u)<2 ? (Integer.highestOneBit(t) ^ s) - Integer.rotateLeft(t, t&31) : Integer.highestOneBit(j) ^ t;
      }
      out[i]=values[i]*(((Integer.rotateLeft(u,5) ^ s ^ t)&127) + 1.0)/(Math.abs((double)t) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long, compressing each element with v ^ (v >>> 32) first, then
   * packing u into the low half.
   */
  public long hashLongs(long[] xs){
    int s=seed;
    int u=206500081;
    int t=Integer.bitCount(s) ^ 0xc4ef0f1;
    int n=(xs==null)?0:Math.min(xs.length,32);
    for(int i=0;i<n;i++){
      long v=xs[i];
      int x=(int)(v ^ (v>>>32));
      int c = Integer.rotateLeft(t, x&31) ^ (u ^ x);
      int d = u + (c + u);
      for(int j=0;j<3;j++){
        d += Integer.rotateRight(c, seed&31);
        t -= d >>> (c&31);
      }
      int e = c - x - (x ^ c) ^ c;
      u = d + (e >>> (e&31));
      s = e + (t - u - (u ^ u));
    }
    // The low half is u masked to 32 bits; the high half is ((rotateLeft(u, 14) + t) ^ s).
    return (long)(Integer.rotateLeft(u, 14) + t ^ s) << 32 ^ u & 0xffffffffL;
  }

  /**
   * Like bucketByHash, but with buckets 0..10 stored in a LinkedHashMap, so keys appear in the
   * order each bucket first received a value.
   */
  public Map<Integer, List<Integer>> bucketOrdered(int[] xs){
    int s=seed;
    int u = 206499887;
    int a = Integer.reverseBytes(s) ^ 0xc4ef02f;
    int m=32;
    int n=(xs==null)?0:Math.min(xs.length,m);
    Map<Integer, List<Integer>> out=new LinkedHashMap<>();
    for(int i=0;i<n;i++){
      // Reads the capped prefix from last to first.
      int v=xs[n-1-i];
      int b = Integer.bitCount(s) ^ a;
      int x = (a - (b ^ (a + seed)*951)) * u - (u - seed);
      u = u & 0x95 ^ (u | seed);
      a = (x | u) ^ u & 0x38d;
      Integer.highestOneBit(v);
      for(int j=0;j<2;j++){
        u -= seed ^ u;
      }
      // Clearing the sign bit before % 11 keeps bucket in 0..10.
      int bucket = ((Integer.rotateLeft(u,25) + a ^ s) & 0x7fffffff) % 11;
      List<Integer> lst=out.get(bucket);
      if(lst==null){lst=new ArrayList<>();out.put(bucket,lst);}
      lst.add(v ^ a);
    }
    return out;
  }

  /**
   * Encodes the first 64 characters, read from last to first, into the same number of characters,
   * each from space (32) to underscore (95).
   */
  public String encodeString(String text){
    int u=206500556;
    int a=Integer.reverseBytes(seed) ^ 0xc4ef2cc;
    if(text==null) text="";
    int n=Math.min(text.length(), 64);
    StringBuilder sb=new StringBuilder();
    for(int i=0;i<n;i++){
      char ch=text.charAt(n-1-i);
      int b=seed ^ u;
      // j = 0 gives u*j = 0, so the first round compares 0 with b.
      for(int j=0;j<3;j++){ if(u*j <= b) b -= (a | a) ^ a & 0x15c; else a ^= Integer.rotateLeft(b, (seed&31)) - (Integer.lowestOneBit(j) ^ b); }
      int c = a ^ (u ^ a);
      u = (b + seed)*791;
      int d = b - (c - u + ((b | b) ^ b & 0x19d));
      int sh = u & 31;
      a = c + (Integer.rotateLeft(u, seed&31) - Integer.rotateRight(u, sh));
      if(((d | ch) ^ d & 0xa7) >= u) { a = Integer.reverseBytes(u) ^ u; }
      else { d = Integer.rotateRight(u, sh); }
      // The & 63 then +32 maps any int into 32..95, so the output is printable ASCII whatever the
      // input.
      char oc = (char)(((Integer.rotateLeft(u, 20) ^ d ^ a) & 63) + 32);
      sb.append(oc);
    }
    return sb.toString();
  }

  /**
   * Maps up to 32 ints to mixed ints, choosing among four update rules by (v * s) & 3.
   */
  public int[] mapInts(int[] xs){
    int s=seed; int u=206500361; int t=Integer.bitCount(s) ^ 0xc4ef209; int n=(xs==null)?0:Math.min(xs.length,32);
    int[] out=new int[n];
    for(int i=0;i<n;i++){
      int v=xs[i];
      int p = u + (((u | t) ^ u & 0x20b) - u*u) + (t + t);
      s ^= s + t - ((s | v) ^ s & 0x23b);
      int branch = v*s & 3;
      if(branch==0){ t = s - t; }
      else if(branch==1){ p -= (seed + t)*47 - (s + t)*989; }
      else if(branch==2){ s += t + p; }
      else if(branch==3){ p = Integer.bitCount(s) ^ s; }
      else { p -= p - s + (t - p); }
      // Arithmetic shift, so a negative p stays negative.
      u = p >> (t&31);
      out[i]= Integer.rotateLeft(u, 26) ^ s ^ t;
    }
    return out;
  }

  /**
   * Generates min(64, max(0, k)) longs, selecting each step's rule from reverse(i) ^ base compared
   * with 17.
   */
  public List<Long> mixLongList(int k){
    int base = seed ^ k;
    int b=206500661;
    int a=Integer.reverseBytes(base)^0xc4ef335;
    List<Long> out=new ArrayList<>();
    int n=Math.min(64, Math.max(0,k));
    for(int i=0;i<n;i++){
      int c;
      // Uses the ascending index i, unlike the other generators that mix in a descending j.
      if((Integer.reverse(i) ^ base) >= 17){ c = a ^ base*i - Integer.rotateLeft(a, i&31); b = b*i ^ c + b; }
      else { c = (a >>> (b&31)) - (b + i); }
      base ^= (c | base) ^ c & 0xb7;
      int d = b + (Integer.bitCount(c) ^ base);
      int e = c ^ (d ^ d) + (seed + d);
      a = e ^ base*e;
      b = d - (base ^ a);
      long lo=(long)b;
      long hi=(long)(Integer.rotateLeft(b, 9) + a ^ base);
      long v=(hi<<32) ^ (lo & 0xffffffffL);
      out.add(v);
    }
    return out;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints each into one long, reading each row from its last
   * capped element to its first.
   */
  public long hashMatrix(int[][] m){
    int s=seed;
    int u=206500206;
    int t=Integer.reverse(s) ^ 0xc4ef16e;
    int r=(m==null)?0: Math.min(m.length, 16);
    for(int i=0;i<r;i++){
      int[] row=m[i];
      // Null rows are skipped and contribute nothing; empty rows also add nothing.
      if(row==null) continue;
      int c=Math.min(row.length,16);
      for(int j=0;j<c;j++){
        int[] parts = new int[4];
        // c-1-j walks from the last capped column down to column 0.
        int x=m[i][c-1-j];
        int g = t ^ s + x;
        parts[0]=s*x;
        parts[1]=g-seed;
        int sh = g&31;
        parts[2]=s<<sh;
        parts[3]=g-seed;
        for(int k=0;k<4;k++){
          s += u & 0x39e ^ (u | g) ^ s - parts[k];
        }
        s -= (s>>>sh) + ((u | g) ^ u & 0x29a);
        u = (u & 0xa5 ^ (u | x)) + (g + x);
        int h = g ^ (g*u ^ Integer.rotateLeft(s, sh));
        t = h + Integer.rotateLeft(u, (h&31));
        // Chooses between resetting s and bumping u by a signed, wrapping comparison of s - x with
        // u.
        if(s - x <= u) { int d = s - (s + x - u*t); s = d ^ d - x - (t >>> (t&31)); } else { u += Integer.bitCount(seed) ^ u; }
      }
    }
    // Packs as the other hashers do: masked u in the low half, a mixed value in the high half.
    return (long)(Integer.rotateLeft(u, 15) + t ^ s) << 32 ^ u & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs, read from last to first, into one long, compressing each element with v
   * ^ (v >>> 32).
   */
  public long hashLongArray(long[] xs){
    int s=seed;
    int u=206500747;
    int acc = Integer.reverseBytes(s) ^ 0xc4ef38b;
    int n=(xs==null)?0:Math.min(xs.length,32);
    for(int i=0;i<n;i++){
      // Iterates the capped prefix backwards, so element n-1 is folded first.
      long v=xs[n-1-i];
      int x=(int)(v ^ (v>>>32));
      Integer.rotateLeft(s, (x&31));
      for(int j=0;j<3;j++){ s = (s + seed)*11; }
      u = (u << (acc & 31)) - (acc + x);
      for(int j=0;j<3;j++){ s += s + x ^ (seed ^ s); u = (acc | j) ^ acc & 0x30d; }
      s += s - seed - (s + s);
    }
    return (long)(Integer.rotateLeft(u, 25) + acc ^ s) << 32 ^ u & 0xffffffffL;
  }

  /**
   * Generates min(64, max(0, k)) longs; each step runs two rounds that either rewrite b or base
   * depending on (b ^ base) < 23.
   */
  public List<Long> generateMixed(int k){
    int base = seed ^ k;
    int b=206500551;
    int a=Integer.reverse(base)^0xc4ef2c7;
    List<Long> out=new ArrayList<>();
    int n=Math.min(64, Math.max(0,k));
    for(int i=0;i<n;i++){
      int j=n-1-i;
      // Signed comparison, so any negative b ^ base takes the first branch.
      for(int q=0;q<2;q++){ if((b ^ base)<23) b = base-b;  else base = a*b + seed*b; }
      a = a ^ a*base - (Integer.reverseBytes(seed) ^ base) ^ (base ^ b);
      b ^= (base | base) ^ base & 0x1a0;
      base = (base + j)*579 ^ a - seed;
      long lo=(long)b;
      long hi=(long)(Integer.rotateLeft(b, 30) + a ^ base);
      long v=(hi<<32) ^ (lo & 0xffffffffL);
      out.add(v);
    }
    return out;
  }

  /**
   * Groups up to 32 values, read from last to first, into buckets 0..14 in a TreeMap, storing v ^
   * a for each.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] xs){
    int s=seed;
    int u = 206499973;
    int a = Integer.reverseBytes(s) ^ 0xc4ef085;
    int m=32;
    int n=(xs==null)?0:Math.min(xs.length,m);
    Map<Integer, List<Integer>> out=new TreeMap<>();
    for(int i=0;i<n;i++){
      int v=xs[n-1-i];
      int c;
      // The branch is chosen by comparing a ^ a with the element value.
      if((a ^ a) > v) c = u + (seed + a - (u + u)*93);
      else c = u - (s + s)*257;
      int d = (a | c) ^ a & 0x2bb;
      s = d - (c << (seed&31));
      a -= s ^ a ^ seed + s;
      int e = (s << (a&31)) - (a + a);
      u = Integer.rotateRight(e, s&31) + e*e;
      for(int j=4;j>0;j--){
        if((seed + a)*273 >= j) u += (s | s) ^ s & 0x23e;
        else a -= a + a;
      }
      // Clearing the sign bit before % 15 keeps bucket in 0..14.
      int bucket = ((Integer.rotateLeft(u,2) ^ s ^ a) & 0x7fffffff) % 15;
      List<Integer> lst=out.get(bucket);
      if(lst==null){lst=new ArrayList<>();out.put(bucket,lst);}
      lst.add(v ^ a);
    }
    return out;
  }

  /**
   * Like gcdMix: Euclid on offset magnitudes of a and b, with the offsets and the XOR mask drawn
   * from a three-entry table of mixed values.
   */
  public long gcdMixWithTable(int a,int b){
    int[] tables=new int[3];
    int x=a ^ b ^ seed;
    int c=Integer.bitCount(x) ^ 0xc4ef33a;
    int y=c - ((Integer.reverse(c) ^ x) - Integer.rotateRight(206500666, a&31));
    int z=x ^ Integer.rotateLeft(x, seed&31) - Integer.rotateLeft(x, x&31);
    int p=206500666*y;
    int w=y + seed*p;
    tables[0]=(z | a) ^ z & 0x185;
    tables[1]=p*a;
    tables[2]=(p + w)*173;
    for(int i=0;i<3;i++){ w -= (tables[i] ^ p) - Integer.rotateRight(p, z&31); }
    // Widening before Math.abs plus the +1 keeps both operands at least 1, so the loop terminates
    // and the gcd is at least 1.
    long aa=Math.abs((long)a)+(z&0xff)+1L;
    long bb=Math.abs((long)b)+(p&0xff)+1L;
    // Euclid's algorithm
    while(bb!=0){ long t3=aa % bb; aa=bb; bb=t3; }
    return aa ^ (z ^ Integer.rotateLeft(p, 2) ^ w);
  }

  /**
   * Produces one long per input element (up to 32) as a running XOR: out[i] is the XOR of the
   * packed values of elements 0 through i.
   */
  public long[] deriveLongs(int[] xs){
    int s=seed;
    int u=206500143;
    int a=Integer.reverse(s) ^ 0xc4ef12f;
    int m=32;
    int n=(xs==null)?0:Math.min(xs.length,m);
    long[] out=new long[n];
    long acc=0L;
    for(int i=0;i<n;i++){
      int v=xs[i];
      int b=a - u;
      // Multiplication binds tighter than &, so the switch value is ((a + a) * 847) & 3, and cases
      // 0..3 are all handled.
      switch ((a + a)*847 & 3){
        case 0: a = (a + seed)*959 ^ ((s | v) ^ s & 0x281); break;
        case 1: s = b - seed; break;
        case 2: s += Integer.rotateLeft(a, s&31); break;
        default: b += (s << (seed&31)) - (s + a); break;
      }
      u = a ^ Integer.reverseBytes(b);
      int c = Integer.rotateRight(u, seed&31) ^ u - v;
      for(int j=0;j<4;j++){
        c += ((u | s) ^ u & 0x1a1) - (s + v);
        u += (Integer.lowestOneBit(seed) ^ u) - (seed ^ c);
      }
      a = c + seed*c;
      long lo=(long)u;
      long hi=(long)(Integer.rotateLeft(u,22) ^ s ^ a);
      // Example: packed values P0, P1, P2 give out = [P0, P0^P1, P0^P1^P2].
      acc ^= (hi<<32) ^ (lo & 0xffffffffL);
      out[i]=acc;
    }
    return out;
  }

  /**
   * Applies the shared factor formula to up to 32 doubles, each element running three update
   * rounds on t and u first.
   */
  public double[] perturbDoubles(double[] values){
    int s=seed;
    int u=206500810;
    int t=Integer.bitCount(s) ^ 0xc4ef3ca;
    int n=(values==null)?0:Math.min(values.length,32);
    double[] out=new double[n];
    for(int i=0;i<n;i++){
      int mx=(int)Double.doubleToLongBits(values[i]);
      for(int j=0;j<3;j++){
        t -= t + u;
        u -= t*t + ((s | j) ^ s & 0x314);
      }
      int c = s ^ s<<(u&31);
      for(int j=0;j<3;j++) u = seed + c;
      u ^= Integer.rotateLeft(u, (seed&31));
      int d = t ^ mx;
      s = d - d;
      // The divisor is |t| + 1, computed in double, so it is at least 1.
      out[i]=values[i]*(((Integer.rotateLeft(u, 28) ^ s ^ t)&127) + 1.0)/(Math.abs((double)t) + 1.0);
    }
    return out;
  }

  /**
   * Generates min(64, max(0, k)) longs in which the low 32 bits are always tflag and only the high
   * half varies.
   */
  public List<Long> generateSeq(int k){
    int base = seed ^ k;
    int a=Integer.reverse(base)^0xc4ef119;
    List<Long> out=new ArrayList<>();
    int n=Math.min(64, Math.max(0,k));
    for(int i=0;i<n;i++){
      int j=n-1-i;
      int d = a + (642520177 - 206500121*a);
      for(int q=0;q<2;q++){ d = (d ^ d + 206500121 - (d + j)) - 6; }
      int tflag = 206500121;
      Integer.rotateRight(base, (seed&31));
      for(int q=0;q<2;q++){ d ^= (Integer.reverseBytes(seed) ^ 0xc4ef119) - (d << 25); }
      base -= d + seed;
      a = d + (d + 206500121 - ((seed | d) ^ d & 0x1d4));
      long hi=(long)(Integer.rotateLeft(tflag,8) + a ^ base);
      // The low half is the fixed tflag masked to 32 bits, so every element shares the same low
      // half.
      long v=(hi<<32) ^ (tflag & 0xffffffffL);
      out.add(v);
    }
    return out;
  }
}
