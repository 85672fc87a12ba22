/*
 * Implements a family of deterministic scrambling routines that turn strings, numbers, byte
 * arrays, maps and matrices into mixed integers, longs, bytes, digests, tallies, splits and sorted
 * arrays. Every method starts its local mixing variables from the instance field seed plus fixed
 * constants, updates them once per input element, and derives each output from the variables at
 * that moment, so an output depends on the element and on everything processed before it. No
 * method writes to any field, so calls do not affect one another and can run in any order.
 * Repeating a call with the same seed and input repeats the result. Most loops read at most 32
 * elements or 64 characters and ignore the rest.
 */
package app.hash30;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash98.Scrambler;

public final class MixHasher3 {
  /**
   * Public and mutable; every method reads it, so changing it changes the results of all of them.
   */
  public int seed = 851441;
  public final long salt = 168856080L;

  /**
   * Tallies how often each derived key occurs, where a key is the trimmed string followed by a
   * short hex tag mixed from the running state.
   */
  public Map<String, Integer> countStrings(String[] parts){
    int acc = seed;
    int state = Integer.reverseBytes(acc) ^ 0xA108B8C;
    int mod = 168856460;
    // Null input gives an empty map; only the first 32 entries are read.
    int n = parts == null ? 0 : Math.min(parts.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i=0;i<n;i++){
      String s = parts[i];
      // A null entry contributes hash 0 and, at the key step, the empty text.
      int x = (s==null?0:s.hashCode());
      mod = (state >> (mod & 31)) + (mod ^ Integer.bitCount(mod));
      state += (acc ^ acc);
      for (int k = 0; k<2; k++){
        if ((mod - state) <= k) {
          state = acc - state ^ Integer.rotateLeft(state, state & 31);
        } else {
          acc -= (mod >> (state & 31)) - (mod + k) * 483;
        }
      }
      int zero = mod - mod;
      int sel = zero & 3;
      if (sel == 0) {
        state -= mod * state + (seed ^ mod);
      } else if (sel == 1) {
        mod -= (acc + mod) * 965;
      } else if (sel == 2) {
        mod = zero - (mod ^ acc);
      } else if (sel == 3) {
        state -= (mod + acc) * 783 + Integer.rotateLeft(state, state & 31);
      } else {
        acc -= acc + x;
      }
      int shift = state & 31;
      int h = acc - (Integer.rotateRight(acc, shift) ^ (state ^ state));
      int h2 = h ^ (x ^ h) + (mod << shift);
      acc = h2 ^ state * h2 - (seed ^ h2);
      // The tag is masked to 0..31, so its hex form is "0" through "1f"; for example " ab " with
      // tag 0x1a becomes "ab1a". Identical strings can therefore land under different keys,
      // because the tag also depends on earlier elements.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mod, 6) ^ acc ^ state) & 0x1F);
      // A repeated key increments its count, and LinkedHashMap keeps keys in order of first
      // appearance.
      map.put(key, map.getOrDefault(key,0)+1);
    }
    return map;
  }

  /**
   * Copies each entry under a new key made of the prefix, the key text and a hex value mixed from
   * the running state; values are copied as strings.
   */
  public Map<String,String> prefixKeys(Map<String,String> in, String prefix){
    int acc = seed;
    int state = Integer.reverse(acc) ^ 0xA108B0E;
    int mod = 168856334;
    Map<String,String> out = new LinkedHashMap<>();
    // A null map gives an empty result, and a null prefix is treated as the empty string.
    if (in == null) return out;
    prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String,String> e : in.entrySet()){
      // String.valueOf turns a null key into the text "null", so hashCode is never called on null.
      String k = String.valueOf(e.getKey()); int x = k.hashCode();
      int t = acc - Integer.rotateLeft(mod, acc & 31);
      acc = t - ((t ^ t) - (mod >>> (state & 31)));
      mod -= Integer.rotateRight(mod, mod & 31) ^ state * mod;
      int sel = state * x & 3;
      if (sel == 0) {
        acc = ((seed | acc) ^ acc & 0x344) + (acc & 0x145 ^ (acc | state));
      } else if (sel == 1) {
        state = Integer.lowestOneBit(x) ^ mod;
      } else {
        mod += Integer.rotateRight(state, seed & 31) + (Integer.lowestOneBit(acc) ^ mod);
      }
      // Two entries that produce the same new key collide: the later value replaces the earlier
      // one, which keeps its original position.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mod, 31) - state ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one 64-bit value built from the final mixing variables.
   */
  public long hashLongs(long[] arr){
    int acc = seed;
    int state = Integer.reverse(acc) ^ 0xA108C73;
    int mod = 168856691;
    long mask32 = 0xFFFFFFFFL;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i=0;i<n;i++){
      long v = arr[i];
      // Folds the high half onto the low half; for example 0x1_00000002 gives 2 ^ 1 = 3.
      int x = (int)(v ^ (v >>> 32));
      int t = acc - (mod ^ x ^ (Integer.highestOneBit(mod) ^ mod));
      acc = t + (Integer.rotateLeft(state, t & 31) + (t + x) * 317);
      state = (acc << (mod & 31)) + (acc ^ x);
      int morph = (Integer.reverseBytes(state) ^ acc) & 3;
      if (morph == 0) {
        mod += Integer.reverse(x) ^ state ^ (seed + acc) * 7;
      } else if (morph == 1) {
        mod = (seed | acc) ^ acc & 0x265;
        mod += x + acc;
      } else if (morph == 2) {
        mod -= (acc + state) * 349;
      } else {
        mod ^= Integer.lowestOneBit(x) ^ mod;
      }
    }
    // The mask stops sign extension; a mod of -1 becomes 0xFFFFFFFF here, not a long with all 64
    // bits set.
    long lo = mod & mask32;
    long hi = ((long)(Integer.rotateLeft(mod, 24) - state ^ acc)) << 32;
    return hi ^ lo;
  }

  /**
   * Returns the last position i among the first 32 elements whose mixed value r equals target, or
   * -1 if none matches or the array is null or empty.
   */
  public int findLastIndex(int[] a, int target){
    int state = seed ^ target;
    int mod = 168856267;
    int z = Integer.reverse(state) ^ 0xA108ACB;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int last = -1;
    for (int i=0;i<n;i++){
      int x = a[i];
      Integer.rotateRight(state, x & 31);
      state = (seed | mod) ^ mod & 0x1EA;
      int v = z ^ (Integer.lowestOneBit(z) ^ mod ^ Integer.rotateRight(state, mod & 31));
      if ((state + v) * 45 <= x) {
        mod = v << (mod - (Integer.reverseBytes(x) ^ v) & 31);
      } else {
        v -= mod * state;
      }
      z = v - Integer.rotateRight(state, mod & 31);
      int r = Integer.rotateLeft(mod, 18) + z ^ state;
      // Later matches overwrite earlier ones, which is why the result is the last matching index.
      if (r == target) last = i;
    }
    return last;
  }

  /**
   * Same contract as prefixKeys: null map gives an empty result, null prefix becomes "", and
   * colliding new keys keep the last value.
   */
  public Map<String,String> prefixKeysMixed(Map<String,String> in, String prefix){
    int acc = seed;
    int state = Integer.reverse(acc) ^ 0xA108C93;
    int mod = 168856723;
    Map<String,String> out = new LinkedHashMap<>();
    if (in == null) return out;
    prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String,String> e : in.entrySet()){
      String k = String.valueOf(e.getKey());
      int t = mod - ((Integer.reverse(state) ^ acc) + ((mod | state) ^ mod & 0x2BB));
      acc ^= (state | t) ^ state & 0x318;
      mod = t ^ t * t;
      for (int i=0; i<4; i++) mod = (state << (state & 31)) - (acc ^ state);
      if ((mod ^ state) < 25) {
        state = (acc + acc) * 685;
      } else {
        mod -= Integer.bitCount(seed) ^ mod;
      }
      int HH = Integer.rotateLeft(mod, 28) ^ acc ^ state;
      // HH can be negative, and toHexString then prints all eight hex digits of its
      // two's-complement form.
      out.put(prefix + k + Integer.toHexString(HH), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Counts tokens keyed by trimmed text plus a mixed hex suffix */
  public Map<String,Integer> tallyStrings(String[] a){
    // Same contract as countStrings: null or missing strings count under "" plus a tag, the tag is
    // 0..31, and only the first 32 entries count.
    int acc = seed;
    int NH_SEED = Integer.reverse(acc) ^ 0xA108AB2;
    int h = 168856242;
    int n = a==null?0:Math.min(a.length, 32);
    Map<String,Integer> out = new LinkedHashMap<>();
    for (int i=0;i<n;i++){
      String s = a[i];
      int x = s==null?0:s.hashCode();
      int t = acc ^ NH_SEED ^ NH_SEED;
      acc = t - seed;
      // By Java precedence this is t ^ ((h - seed) + (h + acc)), because the arithmetic binds
      // tighter than XOR.
      NH_SEED = t ^ h - seed + (h + acc);
      int twice = h + h;
      for (int k=0;k<3;k++){
        NH_SEED = h - NH_SEED - (NH_SEED ^ Integer.highestOneBit(NH_SEED));
      }
      int sel = Integer.rotateLeft(h, seed & 31) & 3;
      if (sel == 0) {
        acc -= h - h + twice;
      } else if (sel == 1) {
        acc = NH_SEED - seed + Integer.rotateLeft(acc, x & 31);
      } else if (sel == 2) {
        acc = Integer.bitCount(x) ^ acc;
      } else if (sel == 3) {
        h += Integer.rotateLeft(h, h & 31);
      } else {
        NH_SEED ^= acc >> (seed & 31);
      }
      h -= seed * h - acc * NH_SEED;
      String key = (s==null?"":s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) - NH_SEED ^ acc) & 0x1F);
      // The first occurrence stores 1 and each repeat adds one.
      out.put(key, out.containsKey(key)?out.get(key)+1:1);
    }
    return out;
  }

  /** Simulated churn with internal counters */
  public int[] mixInts(int[] nums){
    // Produces one mixed int per input, up to 32, and each result depends on all earlier inputs
    // through state, h0 and h1.
    int state = seed;
    int h0 = 168857001;
    int h1 = Integer.bitCount(state) ^ 0xA108DA9;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int[] stage = new int[4];
      int v = nums[i];
      stage[0] = state * v;
      stage[1] = h0 ^ seed;
      stage[2] = seed * h1;
      stage[3] = h1 - h0;
      for (int j=0; j<4; j++){
        state = h1 - seed - stage[j] * h1;
      }
      // Precedence makes the right side ((h0 | state) ^ (h0 & 0x1D4)), since & binds tighter than
      // ^.
      h0 ^= (h0 | state) ^ h0 & 0x1D4;
      h1 = h1 * h0 ^ (state ^ h0) ^ ((v + state) * 969 ^ (state ^ v));
      out[i] = Integer.rotateLeft(h0, 11) ^ state ^ h1;
    }
    return out;
  }

  /** Returns a small printable digest of the reversed string with seeded mixing */
  public String hashToString(String s){
    // Builds one output character per input character, reading at most the first 64 characters
    // from last to first.
    int state = seed;
    int mod = 168857008;
    int mix = Integer.reverseBytes(state) ^ 0xA108DB0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      // For n = 3 the loop reads indices 2, 1, 0, so the digest follows the reversed text.
      char c = s.charAt(n-1-i);
      mod = Integer.rotateRight(mod, mix & 31) - (Integer.reverseBytes(c) ^ state);
      int t = state + (mix - c);
      mix += (Integer.highestOneBit(seed) ^ mod) + Integer.rotateRight(t, c & 31);
      int u = t - (c ^ t);
      if (((mod | seed) ^ mod & 0x361) != u){
        mod ^= Integer.rotateLeft(u, seed & 31) - (u >>> (u & 31));
      } else {
        u += ((u | u) ^ u & 0x3DA) + ((mix | mix) ^ mix & 0x1F1);
      }
      state = u + Integer.rotateRight(mod, mix & 31);
      // Six masked bits plus 32 give codes 32..95, a space through an underscore, so every output
      // character is printable ASCII.
      char out = (char)(((Integer.rotateLeft(mod, 25) + mix ^ state) & 0x3F) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /** Returns a chained 64-bit value per input */
  public long[] hashToLongs(int[] n){
    // Returns a running 64-bit value per input: out[i] is the XOR of the words produced for
    // elements 0 through i.
    int state = seed;
    int mod = 168856718;
    int scratch = Integer.reverse(state) ^ 0xA108C8E;
    int cnt = n == null ? 0 : Math.min(n.length, 32);
    long[] out = new long[cnt];
    long h= 0;
    for (int i=0;i<cnt;i++){
      int x = n[i];
      int w = (seed + scratch) * 55;
      int t = mod + (Integer.bitCount(x) ^ mod ^ w);
      for (int k=0; k<3; k++){
        state ^= t * seed;
        scratch = scratch ^ Integer.reverse(state) ^ ((seed | scratch) ^ scratch & 0x4A);
      }
      mod = t + (scratch + t) * 23;
      if ((Integer.reverseBytes(mod) ^ scratch) == 1) {
        scratch += mod ^ scratch ^ state - scratch;
      } else {
        mod += (mod + scratch) * 177 - ((state | 1) ^ state & 0x3E1);
      }
      state = state & 0x24F ^ (seed | state);
      int HH = Integer.rotateLeft(mod, 19) - scratch ^ state;
      // Parsed as h ^= (HH << 32) ^ (mod & 0xFFFFFFFFL): HH fills the high half and mod the low
      // half without sign extension.
      h ^= ((long)HH) << 32 ^ mod & 0xFFFFFFFFL;
      out[i]=h;
    }
    return out;
  }

  /** Byte pipeline with pseudo-chain state */
  public byte[] mixBytes(byte[] b, int k){
    // Maps each of the first 32 bytes to one output byte, with key k folded into the starting
    // state so different keys give different streams.
    int s = seed ^ k;
    int mod = Integer.reverseBytes(s) ^ 0xA108C8E;
    int sub = 168856718;
    int n = b==null?0:Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i=0;i<n;i++){
      byte x = b[i];
      s += s >>> (sub & 31);
      int t = sub + (sub + mod - (s ^ seed));
      sub = t - (t >>> (t & 31));
      int u = mod ^ (Integer.highestOneBit(seed) ^ mod);
      int w = sub + s == u ? u + ((u + s) * 349 - (sub - sub)) : u - (u + 1);
      int shift = s & 31;
      Integer.rotateRight(sub, shift);
      for (int j=0; j<3; j++) sub >>= shift;
      mod = w - sub + ((seed | s) ^ s & 0x252);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i]=(byte)(Integer.rotateLeft(sub, 10) - mod ^ s);
    }
    return out;
  }

  /** Chunked string splitter that returns piece array */
  public String[] splitChunks(String s){
    // Splits the first 64 characters into pieces at points chosen by the mixing state and returns
    // them in the order produced.
    int state = this.seed;
    int mod = 168856565;
    int acc = Integer.reverseBytes(state) ^ 0xA108BF5;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i=0;i<n;i++){
      // Characters are read from the end, so "abc" is processed as c, b, a; joining all pieces
      // gives the reversed text.
      char c = s.charAt(n-1-i);
      mod -= ((state | acc) ^ state & 0x1F8) + ((mod | acc) ^ mod & 0xD5);
      state ^= state * mod + ((seed | acc) ^ acc & 0x2A8);
      for (int k=0; k<2; k++) acc = Integer.rotateRight(acc - (Integer.reverse(c) ^ mod), mod & 31) ^ mod - state;
      acc = acc - (seed * state ^ mod + seed) - ((mod | state) ^ mod & 0x2F3) + (mod * state + mod * mod);
      cur = cur.append(c);
      // A piece closes when bit 1 of the mixed value is clear, so piece lengths vary with the
      // state.
      boolean cutChunk = ((Integer.rotateLeft(mod, 22) ^ state ^ acc) & 2) == 0;
      if (cutChunk){ out.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Any unfinished piece is kept, so no character is lost; an empty or null input yields an
    // empty array.
    if (cur.length()>0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /** One more scramble path using imported class and checks */
  public int scrambleInt(int v){
    // Creates a new Scrambler on every call and mixes its mixInt result with seed through several
    // fixed steps into one int.
    Scrambler s = new Scrambler();
    int mixed = s.mixInt(v);
    int h = (mixed ^ seed);
    int a = 168856384, b = Integer.bitCount(h) ^ 0xA108B40;
    int c = b - ((h + b) * 605 ^ ((0xA108B40 | h) ^ 0x40));
    for (int i=0;i<2;i++){
      a += h * seed != h ? (Integer.reverse(seed) ^ a) + (h - h) : Integer.highestOneBit(a) ^ h;
    }
    int d = a ^ a - a + (c - seed) ^ (Integer.reverse(seed) ^ h) - h * c;
    int e = c + Integer.rotateLeft(c, seed & 31);
    switch(h * h & 3){
      case 0: h ^= ((mixed | e) ^ e & 0xF2) - (e ^ h); break;
      case 1: h -= (Integer.highestOneBit(h) ^ h) + ((d | h) ^ d & 0x3D1); break;
      case 2: d ^= h - h ^ d + h; break;
      default: d -= h - d - Integer.rotateRight(d, mixed & 31);
    }
    int last = h + (Integer.lowestOneBit(seed) ^ e);
    // Evaluated as (Integer.rotateLeft(d, 7) + e) ^ last, since + binds tighter than ^.
    return Integer.rotateLeft(d, 7) + e ^ last;
  }

  /** Mirror conversion with intermediate mixes */
  public double[] scaleDoubles(double[] a){
    // Rescales each of the first 32 doubles by a factor taken from the mixing state.
    int state = seed;
    int mix = Integer.bitCount(state) ^ 0xA108C89;
    int acc = 168856713;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i=0;i<n;i++){
      Double.doubleToLongBits(a[i]);
      int t = acc - seed + Integer.rotateLeft(mix, acc & 31);
      int u = t + (state + t);
      mix += u - seed + (Integer.highestOneBit(state) ^ mix);
      acc = mix + u ^ u;
      int v = (acc + mix) * 475 & 3;
      if (v == 0) {
        mix -= mix * mix;
      } else if (v == 1) {
        mix -= (state >> (mix & 31)) - Integer.rotateRight(state, acc & 31);
      } else if (v == 2) {
        mix -= (state | acc) ^ state & 0x20A;
      } else if (v == 3) {
        acc -= (acc ^ state) - (state - state);
      } else {
        state ^= acc * mix + (acc - state);
      }
      state += Integer.bitCount(state) ^ mix ^ acc << (state & 31);
      // The numerator factor is 1 to 128 and the divisor is at least 1; casting mix to double
      // first keeps Math.abs positive even for Integer.MIN_VALUE. NaN stays NaN.
      double d = a[i] * (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
      out[i]=d;
    }
    return out;
  }

  /** Scrambles bytes with a running keyed state */
  public byte[] maskBytes(byte[] data, int k){
    // Maps up to 32 bytes through running state seeded from seed and k; output byte i depends on
    // bytes 0 to i.
    int s = seed ^ k;
    int mod = Integer.reverseBytes(s) ^ 0xA108CF4;
    int acc = 168856820;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i=0;i<n;i++){
      byte b = data[i];
      int t = (acc + acc) * 103 + (acc + b);
      acc = t - (seed + t ^ mod - s);
      int u = mod + (mod + mod);
      mod = u - (u ^ u);
      // The branch is chosen from acc, and either branch's result is then increased by mod * acc.
      s = ((Integer.reverse(acc) ^ acc) >= 21 ? s - ((s | s) ^ s & 0x37E) : s ^ acc - acc + (mod + acc)) + mod * acc;
      int r = Integer.rotateLeft(acc, 10) - mod ^ s;
      out[i] = (byte)r;
    }
    return out;
  }

  /** Folds bytes with keyed state */
  public byte[] foldBytes(byte[] arr, int key){
    // Folds up to 32 bytes under a key, one output byte per input byte, with running state carried
    // forward.
    int s = seed ^ key;
    int mod = Integer.bitCount(s) ^ 0xA108DC0;
    int acc = 168857024;
    int n = arr==null?0:Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i=0;i<n;i++){
      byte b = arr[i];
      int md = (acc - (((acc | s) ^ acc & 0xB5) - (mod ^ b)) + seed) * 617;
      for (int j=0; j<2; j++){
        if (Integer.rotateLeft(s, mod & 31) > 16) {
          md -= (Integer.reverseBytes(seed) ^ mod) + (seed ^ mod);
        } else {
          mod ^= Integer.lowestOneBit(md) ^ s;
        }
      }
      s ^= s ^ md ^ ((mod | md) ^ mod & 0x2D7);
      int t = md + ((s + b) * 811 + ((s | seed) ^ s & 0x350));
      if ((mod + s) * 887 < t) {
        Integer.bitCount(mod);
        Integer.lowestOneBit(seed);
      } else {
        t++;
        mod += t + (seed + s) * 901;
      }
      acc = mod * mod ^ (Integer.lowestOneBit(b) ^ mod);
      // Only the low 8 bits of the mixed value survive the cast.
      out[i]=(byte)(Integer.rotateLeft(acc, 6) ^ s ^ mod);
    }
    return out;
  }

  /**
   * Mixes two ints and seed into one int; the branch depends on whether k - 168856423 equals a.
   */
  public int combineInts(int a,int b){
    int k=a^b^seed;
    Integer.bitCount(k);
    int t=k+k;
    int q=168856423;
    if(k-168856423==a){
      int u=168856423+(t+168856423-t*168856423);
      q=u+(t-u+t*u);
    }else{
      t^=Integer.rotateLeft(k,a&31)^k-t;
    }
    int r=k-(t+q)*705;
    int w=r-r^t;
    int z=(q^w)+(r>>>(w&31));
    // Evaluated as (Integer.rotateLeft(q, 28) + z) ^ r.
    return Integer.rotateLeft(q,28)+z^r;
  }

  /**
   * Folds a matrix into one long, reading at most 16 rows and 16 columns per row; rows may have
   * different lengths.
   */
  public long hashMatrix(int[][] m){
    int s=seed,a=Integer.bitCount(s)^0xA108A9E,t=168856222;
    int rows=m==null?0:Math.min(m.length,16);
    for(int r=0;r<rows;r++){
      int[] row=m[r];
      // Null rows are skipped and contribute nothing, and a null matrix returns the value mixed
      // only from the starting variables.
      if(row==null) continue;
      int lim=Math.min(row.length,16);
      for(int c=0;c<lim;c++){
        int v=m[r][c];
        int tBits=t&31;
        int vBits=v&31;
        a=Integer.rotateRight(s,vBits)^Integer.rotateLeft(s,vBits);
        for(int k=0;k<4;k++){
          a=(a+seed)*713;
          s+=(s>>(seed&31))+(a-a);
        }
        Integer.bitCount(s);
        Integer.rotateLeft(a,a&31);
        for(int k=0;k<4;k++){
          a-=a-s;
        }
        Integer.rotateLeft(t,tBits);
        t=seed+a;
      }
    }
    // The high half comes from the mixed value, and the low half from t masked to 32 bits so its
    // sign does not spill upward.
    long hi=((long)(Integer.rotateLeft(t,4)+a^s))<<32;
    return hi^(t&0xFFFFFFFFL);
  }

  /**
   * Produces one mixed int per input, up to 32, carrying s, t and a across elements.
   */
  public int[] deriveInts(int[] n){
    int s=seed,t=Integer.bitCount(s)^0xA108C50,a=168856656,len=n==null?0:Math.min(n.length,32);
    int[] res=new int[len];
    for(int i=0;i<len;i++){
      int v=n[i]; t+=seed*s;
      for(int k=0;k<3;k++){
        t^=(t|a)^t&0x10;
        s-=(Integer.reverse(t)^s)-(Integer.reverseBytes(s)^a);
      }
      int w=s-((t|t)^t&0x15A);
      a+=Integer.rotateRight(t,t&31)^(w+a)*395;
      int[] stage={a<<(w&31), (seed+a)*615};
      for(int k=0;k<2;k++){
        w+=(stage[k]^a)+(Integer.bitCount(seed)^w);
      }
      int z=w+(a^w);
      s=z-(z>>(z&31)^seed+z);
      int r=Integer.rotateLeft(a,17)+t^s;
      res[i]=r;
    }
    return res;
  }

  /**
   * Keyed byte mapping like mixBytes; k enters through s, and the cast keeps the low 8 bits.
   */
  public byte[] deriveBytes(byte[] b,int k){
    int s=seed^k,t=Integer.bitCount(s)^0xA108C5E,acc=168856670,n=b==null?0:Math.min(b.length,32);
    byte[] out=new byte[n];
    for(int i=0;i<n;i++){
      int v=b[i]; int a=acc+(acc+v);
      t^=s*v;
      int sh=a&31;
      s+=Integer.rotateRight(a,sh)-(t-a);
      Integer.rotateRight(t,s&31);
      Integer.rotateLeft(s,sh);
      Integer.lowestOneBit(seed);
      for(int j=0;j<4;j++) a=(a+seed)*87+((t|t)^t&0x2D8);
      acc=((a+v)*27^t+a)+(s+t)*803;
      for(int j=0;j<1;j++){ s^=acc-s; t^=(s+s)*397+(seed^s); }
      out[i]=(byte)(Integer.rotateLeft(acc,21)^s^t);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, read from last to first, with key k, into one int.
   */
  public int hashSeeded(String s,int k){
    int hh=seed^k,t=Integer.bitCount(hh)^0xA108DE1,acc=168857057,n=s==null?0:Math.min(s.length(),64);
    for(int i=0;i<n;i++){
      char ch=s.charAt(n-1-i); hh^=hh>>(hh&31); int u=t+Integer.rotateRight(hh,t&31);
      // The branch compares a masked form of hh against the character code, so the path taken
      // depends on both state and text.
      if(((hh|hh)^hh&0xD5)>=ch){ int sh=acc&31; acc+=(hh>>sh)-(acc>>>sh); t=u-(seed^acc);} else {t=u+(((seed|u)^u&0x259)+(acc+u)*853);}
      acc+=(ch+acc)*297-(Integer.bitCount(acc)^t);
    }
    return Integer.rotateLeft(acc,11)+t^hh;
  }

  /**
   * Same contract as prefixKeys, with the hex suffix drawn from s and h after each entry.
   */
  public Map<String,String> prefixKeysHashed(Map<String,String> m,String p){
    int s=seed;
    int h=Integer.reverseBytes(s)^0xA108BC6;
    Map<String,String> out=new LinkedHashMap<>(); if(m==null) return out; p=p==null?"":p;
    for(Map.Entry<String,String> e:m.entrySet()){
      String key=String.valueOf(e.getKey()); int x=key.hashCode();
      int k=((seed|h)^h&0x1CE)+(h^s);
      for(int i=0;i<2;i++) s+=k>>(seed&31)>=17 ? 168856518-x : (k|0xA108BC6)^k&0x36C;
      h=k+s^k;
      s^=(168856518+h)*697-(x^0xA108BC6);
      out.put(p+key+Integer.toHexString(Integer.rotateLeft(168856518,10)^s^h),String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Generates up to 64 longs from seed and n alone; n also sets how many are produced.
   */
  public List<Long> generateLongs(int n){
    int s=seed, a=s^n, h=Integer.bitCount(a)^0xA108C93, t=168856723, i=0;
    // n is clamped to 0..64, so a negative n gives an empty list and 100 gives 64 values.
    List<Long> out=new ArrayList<>(); int limit=Math.min(64,Math.max(0,n));
    for(;i<limit;i++){
      int x=t+(s^a); int y=a+i;
      for(int j=0;j<4;j++) h+=x^h;
      int d=x-y;
      a=a-d+Integer.rotateRight(a,h&31);
      t=(d&0x5C^(d|i))-(h^i);
      // The mask keeps t from sign-extending into the high half already set by hi.
      long hi=((long)(Integer.rotateLeft(t,9)+h^a))<<32, lo=(long)t, v=hi^(lo&0xFFFFFFFFL); out.add(v);
    }
    return out;
  }

  /**
   * Mixes n with seed over three rounds and returns one int.
   */
  public int mixSeed(int n){
    int s=seed^n,d=Integer.bitCount(s)^0xA108CC5;
    for(int i=0;i<3;i++){
      if ((d>>(d&31)) > s) {
        d-=(d+n)*729;
      } else {
        d=d-seed^(d+d)*989;
      }
    }
    int x=d^(d*n^s-s);
    int e=s-(x+168856773-Integer.rotateRight(s,n&31));
    int f=168856773+((Integer.bitCount(n)^e)+(e+x)*773);
    return Integer.rotateLeft(f+(e+seed-(f-x)),11)-x^e+(seed^e);
  }

  /**
   * Maps each of the first 32 ints through state that never resets between elements.
   */
  public int[] spreadInts(int[] n){
    int s=seed,a=Integer.bitCount(s)^0xA108D9A,k=0;
    int len=n==null?0:Math.min(n.length,32); int[] out=new int[len];
    for(int i=0;i<len;i++){
      k=n[i];
      for(int j=0;j<4;j++){
        if(((seed|0xA108D9A)^0x112)<168856986) a-=168856986*s; else s+=(a+168856986)*567;
      }
      int t=a*s;
      a=t^k+t;
      s^=s*168856986^s*s;
      out[i] = Integer.rotateLeft(168856986,21)+a^s;
    }
    return out;
  }

  /**
   * Mixes a single int with seed into a checksum int.
   */
  public int checksumInt(int v){
    int s=seed^v,t=Integer.reverseBytes(s)^0xA108A5C;
    // This equals v even when the subtraction wraps; for example s = 10 and v = 3 gives 10 - 7 =
    // 3.
    int x=s-(s-v);
    int res=t-((x|0xA108A5C)^x&0xAD);
    for(int i=0;i<1;i++){ if((seed^x)>=x) x=res^Integer.bitCount(x); else x^=(x-x);}
    Integer.highestOneBit(res);
    return Integer.rotateLeft(seed*x,2)-(res+(res+seed))^x;
  }

  /**
   * Splits the first 64 characters in reading order, unlike splitChunks and tokenizeToList, so
   * joining the pieces gives that prefix back.
   */
  public String[] splitTokens(String txt){
    int s=seed,t=Integer.bitCount(s)^0xA108A17; if(txt==null) txt=""; int n=Math.min(txt.length(),64);
    List<String> parts=new ArrayList<>(); StringBuilder cur=new StringBuilder();
    for(int i=0;i<n;i++){
      char ch=txt.charAt(i);
      int h=t^(s+s)*849+(168856087+t)*459;
      for(int j=1;j>=0;j--){ h-=h^ch; s^=h-j; }
      s+=(seed|0xA108A17)^0x201^168856087+s;
      int u=(0xA108A17^ch)-s*s;
      int w=u-((u|u)^u&0x90^168856087-u);
      for(int j=3;j>0;j--){ w^=w>>>23; s=s+j-Integer.rotateLeft(w,w&31); }
      t=(Integer.reverseBytes(w)^w)-w*168856087;
      cur.append(ch);
      // A piece closes when bit 0 of the mixed value is clear.
      if(((Integer.rotateLeft(168856087,26)-t^s) & 1)==0){
        parts.add(cur.toString()); cur=new StringBuilder();
      }
    }
    if(cur.length()>0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Splits the first 64 characters read from last to first, so joining the list gives the reversed
   * prefix; a null input is treated as "".
   */
  public List<String> tokenizeToList(String txt){
    int s=seed,t0=Integer.reverse(s)^0xA108A9E; String txt2 = txt==null?"":txt; int n=Math.min(txt2.length(),64);
    List<String> out=new ArrayList<>(); StringBuilder b=new StringBuilder();
    for(int i=0;i<n;i++){
      char c=txt2.charAt(n-1-i);
      int h=s+(Integer.rotateRight(168856222,t0&31)-((0xA108A9E|s)^0x210));
      for(int j=0;j<4;j++){}
      t0=Integer.rotateLeft(h,seed&31);
      s=h+(0-(seed^0xA108A9E));
      b.append(c);
      // A piece ends when bits 1 and 2 of the mixed value are both zero.
      if(((Integer.rotateLeft(168856222,10)-t0^s)&6)==0){
        out.add(b.toString()); b=new StringBuilder();
      }
    }
    if(b.length()>0) out.add(b.toString());
    return out;
  }

  /**
   * Rescales up to 32 doubles like scaleDoubles; here the divisor comes from |t| + 1.
   */
  public double[] weighDoubles(double[] values){
    int s=seed,t=Integer.reverse(s)^0xA108AF2,z=168856306; int n=values==null?0:Math.min(values.length,32);
    double[] out=new double[n];
    for(int i=0;i<n;i++){
      Double.doubleToLongBits(values[i]);
      t=(t^Integer.rotateRight(s,t&31)+(t^t))+(z^Integer.bitCount(seed));
      for(int j=0;j<1;j++){ s+=t*t; t+=seed*t; }
      for(int j=0;j<2;j++){ s+=(s+s)*505+((s|t)^s&0x88); }
      int w=s<<(t&31);
      z=w+Integer.rotateRight(s,w&31);
      // Factor 1..128 over a divisor of at least 1.0; the double cast avoids an overflowing
      // integer abs.
      out[i]=values[i]*(((Integer.rotateLeft(z,11)^s^t)&0x7F)+1.0)/(Math.abs((double)t)+1.0);
    }
    return out;
  }

  /**
   * Produces one mixed int per input, up to 32, from state carried across elements.
   */
  public int[] shiftInts(int[] a){
    int s=seed,t=Integer.reverse(s)^0xA108D23,h=168856867,i=0,k;
    int len=a==null?0:Math.min(a.length,32);
    int[] out=new int[len];
    for(i=0;i<len;i++){
      k=a[i];
      int w=h>>(s&31);
      Integer.reverse(h);
      for(int j=0;j<3;j++) w=h^h;
      int u=h-(((h|s)^h&0x199)-(h-w));
      h=u+(Integer.rotateLeft(t,s&31)+((s|u)^u&0x231));
      out[i]=w^Integer.rotateLeft(h,6)-t;
    }
    return out;
  }

  /**
   * Builds 8 weighted bins from the first 64 characters; a null string gives all zeros.
   */
  public int[] histogramString(String s){
    int h=seed,t=Integer.reverse(h)^0xA108BBF,k=168856511,n=s==null?0:Math.min(s.length(),64);
    int bins=8; int[] hist=new int[bins];
    for(int i=0;i<n;i++){
      char ch=s.charAt(i);
      int u=k-((h|ch)^h&0x162^Integer.rotateRight(k,k&31));
      k=u^Integer.rotateRight(h,ch&31)+(t>>(seed&31))^ch;
      int w=k+t;
      if(w*707>ch) h=h+seed-((t|k)^t&0xFA)-w; else h=k^ch;
      t+=(Integer.highestOneBit(ch)^h)-(k-t);
      // Masking the sign bit keeps the index non-negative; -1 becomes 2147483647, and % 8 selects
      // bin 7. Each character adds a weight of 1 to 4.
      hist[((Integer.rotateLeft(k,5)+t^h)&0x7FFFFFFF)%bins]+= (t&3)+1;
    }
    return hist;
  }

  /**
   * First maps each of the first 32 inputs to a mixed int, then insertion-sorts the mapped values,
   * ascending or descending.
   */
  public int[] sortInts(int[] a,boolean descending){
    int s=seed,k=Integer.bitCount(s)^0xA108B6D,t=168856429;
    int n=a==null?0:Math.min(a.length,32);
    int[] out=new int[n];
    for(int i=0;i<n;i++){
      int v=a[i];
      int u=t-((seed^s)+(Integer.lowestOneBit(v)^t));
      int sel=(k+k)*227&3;
      if(sel==0){ k*=seed; } else if(sel==1){ s=k-s;} else if(sel==2){ u+=(k|u)^k&0x3C0;} else { u=Integer.bitCount(u)^k;}
      k^=(k+u)*765; t=u-((Integer.highestOneBit(v)^u)+(k^u));
      out[i]=Integer.rotateLeft(t,20)+k^s;
    }
    for(int i=1;i<n;i++){
      int v=out[i]; int j=i-1;
      // Strict comparison leaves equal values in their mapped order, so the sort is stable; it
      // takes quadratic time, which the 32-element cap limits.
      while(j>=0 && (descending? out[j]<v : out[j]>v)){ out[j+1]=out[j]; j--; }
      out[j+1]=v;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose mixed value equals target, or -1 if
   * none matches.
   */
  public int searchLastMatch(int[] a,int target){
    int s=seed,t=s^target,k=Integer.bitCount(t)^0xA108C89,h=168856713,idx=-1,n=a==null?0:Math.min(a.length,32);
    for(int i=0;i<n;i++){
      int v=a[i];
      int w;
      if(((s|k)^k&0x17B)!=h){ w=(t>>(h&31))+(k^k); t+=Integer.rotateLeft(w,w&31)-(s+w); } else { w=h-(Integer.reverse(t)^h); }
      int u=t^w+k;
      int sel=(w^w)&3;
      if(sel==0){ w-=w*u; } else if(sel==1){ w=u-k; w-=(k+k)*621; } else if(sel==2){ w=w-v^k-u; } else { u^=w<<(w&31); }
      h=w+(w*k+Integer.rotateLeft(k,k&31));
      k^=Integer.reverseBytes(u)^h;
      t=u+(Integer.highestOneBit(v)^k);
      if((Integer.rotateLeft(h,23)-k^t)==target) idx=i;
    }
    return idx;
  }

  /**
   * Returns one chained long per input: each entry XORs the new 64-bit word into all earlier ones.
   */
  public long[] hashIntsToLongs(int[] a){
    int h=seed,k=Integer.reverseBytes(h)^0xA108BA3,t=168856483,n=a==null?0:Math.min(a.length,32);
    long[] out=new long[n]; long z=0;
    for(int i=0;i<n;i++){
      int v=a[i];
      for(int j=0;j<4;j++) t+=(k^h);
      int w=k-(t-v^(h^h));
      int sel=((h|h)^h&0xD7)&3;
      if(sel==0){ w-=w-v; }
      else if(sel==1){ int m=(seed|h)^h&0x39D; h=Integer.rotateRight(h,t&31)^m; }
      else if(sel==2){ h=(h|w)^w&0xD1; }
      else if(sel==3){ t+=t+h; }
      else { h-=v^w; }
      int r=Integer.rotateRight(w,w&31);
      int u=w-(r+(h+seed));
      int q=u^seed+h+((u|t)^u&0x51);
      t=(t+h)*467+(q-h);
      k=q+(h-h-(h+q)*849);
      // The low half is t masked to 32 bits, so a negative t does not overwrite the high half.
      long hi=((long)(Integer.rotateLeft(t,12)^h^k))<<32,lo=t&0xFFFFFFFFL;
      z=z^hi^lo; // chained accumulate
      out[i]=z;
    }
    return out;
  }
}
