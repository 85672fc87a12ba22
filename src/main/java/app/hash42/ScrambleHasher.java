package app.hash42;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash123.MixHasher5;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class ScrambleHasher{

  public final long baseKey;
  /**
   * Public and writable. Every method reads it and none writes it or any other field. Changing it
   * between calls therefore changes all later results.
   */
  public int seed;

  /**
   * Fixes seed at a constant, so every fresh instance starts from the same seed.
   */
  public ScrambleHasher(){
    this.seed= 734571;
    this.baseKey = 416842469L;
  }

  /**
   * n both sizes the list and salts the state. The length is n clamped to 0..64, so a negative n
   * gives an empty list and n = 100 gives 64 elements. m is built from the unclamped n, so n = 64
   * and n = 100 give different values.
   */
  public List<Long> sequenceLongs(int n) {
    int m = this.seed ^ n, k = Integer.bitCount(m) ^ 0x18d885ae;
    int L = Math.min(64, Math.max(0, n));
    List<Long> out = new ArrayList<>();
    for(int i=0 ; i<L ; i++){
      int t = k ^ (m + 416843182) * 691;
      int rounds = 3;
      // The body runs three times, for rounds 3, 2 and 1. Shift counts use only the low five bits
      // of seed.
      do {
        int d = t - (m >>> (seed & 0x1f));
        t = d + ((d | m) ^ d & 0x41);
      } while (--rounds > 0);
      m += m * m - (416843182 + t) * 821;
      k = t + (m + t);
      // The cast and shift apply first, and & binds tighter than ^. The mixed int fills the high
      // 32 bits, and the constant masked to 32 bits fills the low half, which the shift left as
      // zeros.
      out.add((long) (Integer.rotateLeft(416843182, 17) + k ^ m) << 32 ^ 416843182 & 0xffffffffL);
    }
    return out;
  }

  /**
   * A null array gives an empty result, and only the first 32 values are read. k, m and acc carry
   * from element to element, and run is XOR-accumulated. So out[i] depends on vs[0] through vs[i],
   * and arrays sharing a prefix share those outputs.
   */
  public long[] chainHashes(int[] vs) {
    int acc = seed;
    int k = 416843297, m = Integer.reverse(acc) ^ 0x18d88621;
    int n = vs == null ? 0 : Math.min(vs.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int i = 0; i < n; i++) {
      int v = vs[i];
      int t = acc + k;
      // The low two bits of k * t pick one of four updates. Case 2 changes only t, while the
      // others change k before the common steps below.
      switch (k * t & 3) {
        case 0: k = Integer.rotateLeft(t, v & 0x1f); break;
        case 1: k ^= Integer.rotateRight(t, t & 0x1f) ^ (seed + m) * 187; break;
        case 2: t -= (seed | t) ^ t & 0xf6 ^ (Integer.reverseBytes(t) ^ m); break;
        default: k -= ((k | m) ^ k & 4) - Integer.rotateRight(k, seed & 0x1f);
      }
      k ^= Integer.rotateLeft(t, seed & 0x1f);
      m += t + v + Integer.rotateLeft(m, k & 0x1f);
      acc = t - Integer.rotateRight(t, v & 0x1f);
      // The shifted mix forms the high half. k, sign-extended and then masked to 32 bits, forms
      // the low half, so the XOR simply places the two side by side before run absorbs them.
      run ^= (long) (Integer.rotateLeft(k, 17) ^ acc ^ m) << 32 ^ k & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }

  /**
   * A null map yields an empty map, and a null prefix counts as empty. Null keys and values become
   * "null" via String.valueOf. Each output key is prefix + key + a hex suffix, in the input's
   * iteration order. k and m carry across entries, so a suffix depends on the earlier entries.
   * When two output keys coincide, the later put replaces the earlier value.
   */
  public Map<String,String> hashMapKeys(Map<String,String> map, String prefix) {
    int k = 416843290, m = Integer.reverse(seed) ^ 0x18d8861a;
    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int bits = Integer.bitCount(hash) ^ k;
      int t = (k >>> (bits & 0x1f)) - (k + m) * 609;
      int shift = hash & 0x1f;
      int mixed = bits + (m << shift);
      // mixed appears twice and cancels under XOR, so k becomes Integer.reverse(hash) ^ t ^ (t >>
      // (t & 0x1f)).
      k = Integer.reverse(hash) ^ mixed ^ (t ^ t >> (t & 0x1f) ^ mixed);
      int rounds = 1;
      // With rounds starting at 1, the body runs once, with next = 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        m ^= Integer.rotateRight(m, shift);
        k += m - next + (k + k) * 855;
        rounds = next;
      }
      String ka = prefix + key + Integer.toHexString(Integer.rotateLeft(k, 20) - m ^ mixed);
      out.put(ka, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * k comes from the reversed bits of seed ^ a. The test m - acc != k picks one of two formulas
   * for t, and both paths end in the same rotate-and-combine steps.
   */
  public int mixInt(int a){
    int m = this.seed ^ a;
    int k = 0x18d8851a ^ Integer.reverse(m);
    int acc = (seed + k) * 793;
    int t;
    if (m - acc != k) {
      int x = k ^ m;
      t = x ^ (Integer.bitCount(acc) ^ x) + (x + x);
    } else {
      t = (m ^ k) - Integer.rotateRight(k, a & 0x1f);
    }
    int rot = Integer.rotateLeft(t + (k ^ t), acc & 0x1f);
    int twice = k + k;
    // Parses as (rot + (...)) ^ (rotateLeft(twice, 13) + k), since + binds tighter than ^.
    return rot + ((twice + rot) * 695 - Integer.rotateRight(rot, k & 0x1f)) ^ Integer.rotateLeft(twice, 13) + k;
  }

  /**
   * Has the same null handling, key format and order dependence as hashMapKeys. Here the state
   * carried across entries is stateA, stateB and sk.
   */
  public Map<String,String> prefixHashKeys(Map<String,String> map, String prefix) {
    int stateA = this.seed;
    int sk = 416843335, stateB = Integer.reverseBytes(stateA) ^ 0x18d88647;
    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      stateA += stateA + sk - key.hashCode() * stateA;
      int mix = stateB ^ (sk >> (stateA & 0x1f)) - stateA * sk;
      int rounds = 3;
      int step = 3;
      // mix does not change inside this loop, so the test gives the same answer on all three
      // passes. Either sk becomes seed + mix, or sk is multiplied by 3, then 2, then 1, a net
      // factor of 6 (sk = 10 ends as 60).
      do {
        if (mix + mix >= 23) {
          sk = this.seed + mix;
        } else {
          sk *= step;
        }
      } while (--step > 0);
      // Runs three times (rounds 3, 2, 1). Each pass either rotates mix into itself or lowers
      // stateA.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        if ((sk + mix) * 253 != sk) {
          mix += Integer.rotateRight(mix, stateA & 0x1f);
        } else {
          stateA -= Integer.bitCount(sk) ^ mix;
        }
        rounds = next;
      }
      stateB = mix - (sk + stateA);
      // The suffix is the hex of (rotateLeft(sk, 10) - stateB) ^ stateA.
      String ks = prefix + key + Integer.toHexString(Integer.rotateLeft(sk, 10) - stateB ^ stateA);
      out.put(ks, String.valueOf(e.getValue()));
    }
    return out;
  }

  public int foldInt(int x){
    int a = Integer.reverse(this.seed ^ x) ^ 0x18d8844c;
    for(int i = 1 ; i > 0 ; i--){
      if (((0x18d8844c | a) ^ 8) <= (i - 1)) {
        Integer.reverseBytes(416842828);
      }
    }
    // Only the low five bits of a choose the rotation of the constant.
    int ks = Integer.rotateRight(416842828, a & 0x1f) - (x + 416842828) - (a ^ a);
    int k = a + (416842828 * a + (Integer.reverse(416842828) ^ ks));
    // Parses as rotateLeft(C, 3) ^ (ks - C) ^ k, where C is the constant.
    return Integer.rotateLeft(416842828, 3) ^ ks - 416842828 ^ k;
  }

  /**
   * Reads at most the first 64 characters, last of them first, and emits one character per input
   * character. Output length is min(length, 64), and a null text gives "".
   */
  public String scrambleText(String text){
    int s = this.seed;
    int k = 416843023;
    int a = Integer.reverseBytes(s) ^ 0x18d8850f;
    if (text == null)
      text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for(int i=0 ; i<n ; i++){
      char c = text.charAt(n - 1 - i);
      // Two passes, each either folding a rotation of s into a or taking the else branch. There k
      // -= k + a leaves k equal to -a.
      for(int j=0 ; j<2 ; j++){
        if (((s | a) ^ s & 0x3c6) == s) {
          int rotateLeft = Integer.rotateLeft(s, seed & 0x1f);
          a = a ^ seed ^ rotateLeft;
        } else {
          k -= k + a;
        }
      }
      int t = Integer.rotateRight(s, k & 0x1f) + (k << (s & 0x1f));
      int base = this.seed;
      int u = t ^ t * a;
      s = u ^ u * base;
      k = (k ^ (a + base ^ ((t | c) ^ t & 0xaa))) - c ^ s + a;
      if ((a + a) * 827 <= c) {
        int d = a - (k ^ s);
        a = d + (Integer.lowestOneBit(c) ^ d);
      } else {
        a = Integer.rotateLeft(k, base & 0x1f);
      }
      // The low six bits plus 32 give a code from 32 to 95, so each output char lies between space
      // and underscore in ASCII.
      sb.append((char) (((Integer.rotateLeft(k, 13) - a ^ s) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Reads up to 16 rows and 16 columns, skips null rows, and walks each row from its last kept
   * column to its first. s and k flow through all cells, so cell order affects the result. A null
   * or empty grid returns the value built from the initial s and k.
   */
  public long hashMatrix(int[][] grid) {
    int s = this.seed;
    int k = Integer.reverseBytes(s) ^ 0x18d88666;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r]; if(row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // With a row of 20 values, cols is 16, so c = 0 reads index 15 and entries 16 to 19 never
        // enter.
        int v = k ^ s ^ grid[r][cols - 1 - c] * 416843366;
        int rounds = 3;
        while (true) {
          int next = rounds - 1;
          if (rounds <= 0) break;
          if (416843366 + v <= next) {
            v ^= Integer.bitCount(this.seed) ^ 0x18d88666;
          } else {
            v -= v ^ 0x18d88666 ^ v >>> (this.seed & 0x1f);
          }
          rounds = next;
        }
        int base = this.seed;
        s ^= base ^ v ^ (s + base) * 595;
        k = v - (s + s);
      }
    }
    // As in sequenceLongs, the high half carries the mixed state and the low half is the constant
    // masked to 32 bits.
    return (long) (Integer.rotateLeft(416843366, 25) - k ^ s) << 32 ^ 416843366 & 0xffffffffL;
  }

  /**
   * Same bounds and null-row skipping as hashMatrix, but cells are read left to right. The
   * result's high half comes from s, h and a, and its low half is s.
   */
  public long hashGrid(int[][] grid) {
    int a = this.seed;
    int s = 416843053, h = Integer.bitCount(a) ^ 0x18d8852d;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r]; if(row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        for (int i = 0; i < 4; i++) {
          // Each of the four passes either mixes h and the top bit of s into a or adds 2a to s,
          // depending on comparing h ^ a with h.
          if ((h ^ a) >= h) {
            a ^= h + h ^ (Integer.highestOneBit(s) ^ a);
          } else {
            s += a + a;
          }
        }
        int t = h - (h * s + (Integer.bitCount(a) ^ a));
        s -= Integer.rotateRight(a, a & 0x1f);
        h = t - (Integer.rotateRight(s, t & 0x1f) - (a ^ a));
      }
    }
    return (long) (Integer.rotateLeft(s, 6) - h ^ a) << 32 ^ s & 0xffffffffL;
  }

  /**
   * Salts x with seed and the bit count of seed ^ x, then runs two rounds in which k and t feed
   * each other.
   */
  public int mixSingle(int x) {
    int m = seed ^ x;
    int k = 416842622;
    int b = Integer.bitCount(m) ^ 0x18d8837e;
    int t = m ^ 416842622 - seed + Integer.rotateLeft(b, x & 0x1f);
    for (int r = 2; r > 0; r--) {
      k += (t + k) * 137 - ((seed | t) ^ t & 0x197);
      t -= t * t + k * k;
    }
    int u = (seed + t) * 675 ^ k;
    return t ^ Integer.rotateLeft(u ^ b + u, 20) - b;
  }

  public List<Long> sequenceFromSeed(int n) {
    int m = this.seed ^ n;
    int k = 416842933, s = Integer.reverse(m) ^ 0x18d884b5;
    // Same clamping of n as sequenceLongs.
    int L = Math.min(64, Math.max(0, n));
    List<Long> out = new ArrayList<>();
    for(int i=0 ; i<L ; i++){
      // j counts down from L - 1, so case 1 mixes in the position measured from the end of the
      // list.
      int j = L - 1 - i;
      m ^= (m + m) * 223;
      // The key is the low two bits of (s | k) ^ (s & 0x3cf). Each branch alters s or m, and k is
      // then rebuilt from both.
      switch (((s | k) ^ s & 0x3cf) & 3) {
        case 0: s -= (this.seed | k) ^ k & 0x2a4; break;
        case 1: s += j ^ s; break;
        case 2: m += k ^ k; break;
        default: {
          int a = this.seed;
          s = (s + a) * 855 ^ (s ^ a);
        }
      }
      k = ((k ^ (Integer.reverseBytes(s) ^ m) + this.seed * s) + s) * 459;
      out.add((long) (Integer.rotateLeft(k, 30) - s ^ m) << 32 ^ k & 0xffffffffL);
    }
    return out;
  }

  /**
   * Null gives an empty array, and only the first 32 values are read. k and m evolve from seed and
   * position alone, so each value is scaled by a factor fixed for its index.
   */
  public double[] scaleDoubles(double[] xs) {
    int m = this.seed, k = 0x18d8862f ^ Integer.bitCount(m);
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(xs[i]);
      for (int j = 0; j < 3; j++) {}
      int t = (k | k) ^ k & 0x341 ^ (Integer.lowestOneBit(this.seed) ^ k);
      int u = t - (m - m ^ (Integer.reverseBytes(k) ^ t));
      k += Integer.lowestOneBit(u) ^ m;
      m ^= (this.seed + k) * 321;
      // The multiplier is 1 to 128, and the divisor is at least 1. k is cast to double before
      // Math.abs, which avoids the overflow of abs on Integer.MIN_VALUE. Each value keeps its
      // sign, zero stays zero, and NaN or infinity pass through.
      out[i] = xs[i] * (((Integer.rotateLeft(u, 3) ^ m ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Walks up to 16 by 16 cells row by row, skipping null rows. The result packs k, a and m into
   * the high half, with k as the low half.
   */
  public long foldGrid(int[][] grid) {
    int a = this.seed;
    int k = 416842635, m = Integer.bitCount(a) ^ 0x18d8838b;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r]; if(row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        int t = k + (Integer.highestOneBit(a) ^ m);
        // a -= a + a sets a to -a, so three passes leave it negated: 5 becomes -5, 5, then -5.
        for (int j = 0; j < 3; j++) {
          a -= a + a;
        }
        int u = t - (((this.seed | m) ^ m & 0x2c3) - (t + t));
        for (int j = 0; j < 4; j++) {
          a -= m - v - (u + a);
          u += u - this.seed ^ u + a;
        }
        m ^= (this.seed + u) * 349;
        k = u - ((a ^ m) - (Integer.reverse(a) ^ m)) + (m - m);
      }
    }
    return (long) (Integer.rotateLeft(k, 1) ^ a ^ m) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Walks the first 64 characters from last to first. Each char feeds k, m and a before one output
   * char in 32..95 is emitted.
   */
  public String scrambleReverse(String text) {
    int a = this.seed;
    int k = 416843412, m = Integer.bitCount(a) ^ 0x18d88694;
    if (text == null)
      text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      char c = text.charAt(n - 1 - i);
      int t = a | c;
      k += (a & 0x178 ^ t) - (a - m);
      int u = m + (a + m + (m + c));
      int base = this.seed;
      m = u + (t ^ a & 0x15d ^ u << (base & 0x1f));
      int w = a ^ (m ^ c);
      a = w - (m + base ^ w >>> (k & 0x1f));
      parts[0] = k - c;
      parts[1] = (base + m) * 743;
      // parts holds k - c and a product of seed and m. Both are folded into a in order, so the
      // second pass sees the result of the first.
      for (int j = 0; j < 2; j++) {
        a += (parts[j] + a) * 65 + ((this.seed | m) ^ m & 0x141);
      }
      sb.append((char) (((Integer.rotateLeft(k, 31) + m ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Builds mixed words u, s and v from x, y and seed, takes a gcd of values derived from x and y,
   * and XORs the two.
   */
  public long gcdHash(int x, int y) {
    int m = x ^ y ^ seed;
    int b = Integer.bitCount(m) ^ 0x18d885ab;
    int k = 416843179 + x + (b ^ Integer.highestOneBit(b));
    int s = 416843179 + (Integer.highestOneBit(m) ^ k);
    for (int i = 0; i < 3; i++) {
      int d = (m ^ x) + (s ^ Integer.lowestOneBit(s));
      s = d - (m ^ d);
    }
    int rounds = 3;
    int t = m ^ (m + x) * 125;
    do {
      t ^= (seed | s) ^ s & 0x27;
      k -= t * k;
    } while (--rounds > 0);
    int u = t ^ (Integer.rotateLeft(t, x & 0x1f) ^ s >> (seed & 0x1f));
    int v = k + ((u | s) ^ u & 0x3c4);
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive. Adding a low byte plus 1
    // keeps both operands at least 1, so the loop ends with a gcd of at least 1. x = 4 and y = 6
    // with zero low bytes give gcd(5, 7) = 1.
    long a = Math.abs((long) x) + (u & 0xff) + 1L;
    long c = Math.abs((long) y) + (s & 0xff) + 1L;
    // Euclid's algorithm: a ends up as gcd of the two values
    while (c != 0L) {
      long r = a % c;
      a = c;
      c = r;
    }
    // The int u ^ (rotateLeft(s, 29) + v) is sign-extended to long before the XOR with the gcd.
    return a ^ (u ^ Integer.rotateLeft(s, 29) + v);
  }

  /**
   * Reads the first 64 characters in order. The low two bits of a * c pick one of four updates per
   * char, and each output char falls in 32..95.
   */
  public String scrambleForward(String text) {
    int a = this.seed;
    int k = 416842488, m = Integer.reverse(a) ^ 0x18d882f8;
    if (text == null)
      text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      switch (a * c & 3) {
        case 0: k ^= a ^ k; break;
        case 1: a += Integer.reverseBytes(c) ^ m ^ m >> (this.seed & 0x1f); break;
        case 2: {
          int shifted = k >>> (a & 0x1f);
          a -= shifted - shifted;
          break;
        }
        default: k = k * c + a * m;
      }
      int rotateLeft = Integer.rotateLeft(k, c & 0x1f);
      int t = k | c;
      int u = a + (rotateLeft ^ (k & 0x279 ^ t));
      int w = u ^ u + c + (u >>> (m & 0x1f));
      int d;
      // Parses as ((w | k) ^ (w & 0x1c)) != c.
      if (((w | k) ^ w & 0x1c) != c) {
        // (k & 0x300) ^ t keeps only two bits of the old k before mixing in t.
        k = k & 0x300 ^ t;
        d = (Integer.reverse(k) ^ w) + Integer.rotateRight(w, w & 0x1f);
      } else {
        d = this.seed ^ k;
      }
      m -= d;
      k ^= k * m;
      a = w - (k >> (w & 0x1f));
      sb.append((char) (((Integer.rotateLeft(k, 28) ^ a ^ m) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Forward walk over the first 64 characters. Four rounds fold c into a, a comparison picks how t
   * is formed, and k, a and m yield one char in 32..95.
   */
  public String scrambleChars(String text) {
    int a = this.seed;
    int k = 416843432, m = Integer.bitCount(a) ^ 0x18d886a8;
    if (text == null)
      text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      for (int j = 0; j < 4; j++) {
        // j is the rotate count of k, so the four rounds rotate by 0, 1, 2 and 3.
        a = (a ^ m * c - (a - c)) + (Integer.rotateLeft(k, j & 0x1f) + (Integer.reverse(k) ^ m));
      }
      int t;
      if ((m ^ c) < a) {
        t = a ^ (Integer.lowestOneBit(m) ^ k ^ a >> (m & 0x1f));
        m -= t + k;
      } else {
        t = a + ((m ^ m) - (a - m));
      }
      k -= Integer.rotateLeft(t, c & 0x1f) + (t - m);
      a = t - (m + m) * 151 ^ k * m;
      sb.append((char) (((Integer.rotateLeft(k, 17) ^ a ^ m) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Takes at most the first 32 longs and folds them from last to first. The result packs rotated
   * k, m and a into the high half and k into the low half.
   */
  public long foldLongsReverse(long[] xs) {
    int a = this.seed;
    int k = 416843167, m = Integer.reverseBytes(a) ^ 0x18d8859f;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = xs[n - 1 - i];
      // Folds a long to an int by XOR of its halves: 0x0000000100000002 gives 3.
      int folded = (int) (v ^ v >>> 32);
      int t = ((k | folded) ^ k & 0x30c) - (m ^ Integer.reverse(folded));
      // a - t is computed first, then & 3 selects the case.
      switch (a - t & 3) {
        case 0: k ^= a * k ^ this.seed * a; break;
        case 1: t += (this.seed + k) * 83 - (t - k); break;
        case 2: t += a - k ^ t >> (this.seed & 0x1f); break;
        default: a += k - a;
      }
      m = (a | t) ^ a & 0xc1;
      k -= k ^ a;
      a += m ^ k;
      for (int j = 0; j < 2; j++) {
        a ^= m >> (folded & 0x1f) ^ (a + folded) * 993;
        m = (a | j) ^ a & 0x3aa;
      }
    }
    return (long) (Integer.rotateLeft(k, 27) - m ^ a) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Salts x with seed and runs three conditional rounds, then two on s. x enters again in the
   * final XOR.
   */
  public int twistInt(int x) {
    int m = seed ^ x;
    int k = Integer.reverseBytes(m) ^ 0x18d8860a;
    int s = 416843274 - (m >>> (k & 0x1f));
    for (int i = 0; i < 3; i++) {
      if (m * k <= s) {
        m ^= seed * m;
      } else {
        s -= seed * k - (Integer.reverseBytes(s) ^ k);
      }
    }
    int step = 2;
    do {
      if (s * step < s) {
        s = seed * m;
      } else {
        s -= s + step - s * s;
      }
    } while (--step > 0);
    return Integer.rotateLeft(s, 14) ^ m - (s - m + m * k) ^ k + (x ^ s);
  }

  /**
   * Forward counterpart of foldLongsReverse with its own steps. Each of up to 32 longs is folded
   * to an int, whose low five bits serve as a shift count.
   */
  public long foldLongs(long[] xs) {
    int a = this.seed;
    int k = 416842882, m = Integer.reverseBytes(a) ^ 0x18d88482;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = xs[i];
      int folded = (int) (v ^ v >>> 32);
      if (k << (m & 0x1f) != m) {
        a = (a ^ folded) - a * folded;
      } else {
        m = k;
      }
      int base = this.seed;
      switch ((m ^ base) & 3) {
        case 0: a ^= (m + m) * 993; break;
        case 1: a -= base * k ^ m << (k & 0x1f); break;
        case 2: m += ((base | a) ^ a & 0x316) - (a - folded); break;
        default: k ^= m * folded;
      }
      int shift = folded & 0x1f;
      // An unsigned shift by the element's low five bits, so a fold whose low bits are zero leaves
      // m as is.
      m >>>= shift;
      int t = (a << shift) + Integer.rotateRight(k, a & 0x1f) + (k - folded);
      int u = t - m + (m >>> shift) ^ t;
      a = u - (Integer.rotateLeft(k, shift) + (Integer.reverseBytes(u) ^ u));
    }
    return (long) (Integer.rotateLeft(k, 22) + m ^ a) << 32 ^ k & 0xffffffffL;
  }

  /**
   * First passes x through mixInt of a new MixHasher5, then mixes that value h with seed. x itself
   * enters no later step.
   */
  public int remixInt(int x) {
    int h = new MixHasher5().mixInt(x);
    int m = seed ^ h;
    int b = Integer.bitCount(m) ^ 0x18d88310;
    int k = 416842512 + (0x18d88310 ^ h ^ (b + b) * 927);
    int s = m - (b >>> (h & 0x1f) ^ ((k | b) ^ k & 0x377));
    int t = Integer.rotateRight(b, k & 0x1f) - (s + k);
    int u = (h + s) * 221 - ((k | s) ^ s & 0x145);
    int step = 2;
    int twice;
    // Runs twice, with step 2 then 1, shifting t left by step. twice keeps its last-pass value for
    // the return.
    do {
      twice = u + u;
      int w = s ^ s ^ twice;
      s = w - (w ^ w ^ t << (step & 0x1f));
    } while (--step > 0);
    return Integer.rotateLeft(u, 19) ^ s + (t - s + twice) ^ t;
  }

  /**
   * Same shape as gcdHash: mixed words plus a gcd of |x| and |y|, each raised by a low byte and 1.
   */
  public long pairGcdHash(int x, int y) {
    int m = x ^ y ^ seed;
    int b = Integer.bitCount(m) ^ 0x18d883b7;
    int k = 0x18d883b7 ^ (b ^ m);
    int s = m - (seed + b + (Integer.lowestOneBit(k) ^ b));
    int t = b + (s + s) + ((k | x) ^ k & 0x2f9);
    for (int i = 0; i < 2; i++) {
      t -= s * k - k * t;
      s -= (k >> (t & 0x1f)) + (t + s) * 41;
    }
    int u = t + (Integer.rotateLeft(s, seed & 0x1f) - t * t);
    // Compares a masked mix of s and k with x. When they match, k is rebuilt from s; otherwise k *
    // s ^ u * x is added to u.
    if (((s | k) ^ s & 0x24b) == x) {
      int d = k - (k ^ k);
      k = d + (s ^ d ^ d + s);
    } else {
      u += k * s ^ u * x;
    }
    long a = Math.abs((long) x) + (s & 0xff) + 1L;
    long c = Math.abs((long) y) + (k & 0xff) + 1L;
    // Euclid's algorithm: a ends up as gcd of the two values
    while (c != 0L) {
      long r = a % c;
      a = c;
      c = r;
    }
    return a ^ (s ^ Integer.rotateLeft(k, 23) ^ u);
  }

  /**
   * x and y enter m symmetrically, but x is XORed into t again.
   */
  public int combineInts(int x, int y) {
    int m = y ^ x ^ this.seed;
    int b = Integer.reverseBytes(m) ^ 0x18d886bb;
    int a = this.seed;
    int k = b + m * a;
    int s = m + (Integer.reverseBytes(a) ^ k ^ ((k | a) ^ k & 0x3be));
    int t = x ^ s ^ ((k | k) ^ k & 0x185) ^ k;
    for (int i = 0; i < 2; i++) {
      t ^= (t >> (s & 0x1f)) - Integer.rotateLeft(t, this.seed & 0x1f);
    }
    return t ^ (s ^ Integer.rotateLeft(416843451, 23));
  }

  /**
   * Same bounds and null handling as chainHashes, but run is summed with wrapping long addition
   * instead of XORed. out[i] is the running total of the per-element words.
   */
  public long[] accumulateHashes(int[] vs) {
    int a = this.seed;
    int k = 416842975, m = Integer.reverseBytes(a) ^ 0x18d884df;
    int n = vs == null ? 0 : Math.min(vs.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int i = 0; i < n; i++) {
      int v = vs[i];
      int t = k << (this.seed & 0x1f) ^ a - v;
      int sel = Integer.rotateLeft(t, t & 0x1f) & 3;
      if (sel != 0) {
        // sel 1 takes the second form, and sel 2 and 3 the first.
        m -= sel != 1 ? (t ^ Integer.highestOneBit(t)) + (m - v) : t & 0xb9 ^ (t | v) ^ t - a;
      } else {
        Integer.rotateLeft(m, this.seed & 0x1f);
      }
      int diff = m - m;
      k = diff - ((m >> (m & 0x1f)) - (diff >>> (diff & 0x1f)));
      m = m - (m << (v & 0x1f) ^ (Integer.lowestOneBit(k) ^ m)) + (k + a) * 561;
      run += (long) (Integer.rotateLeft(k, 25) ^ a ^ m) << 32 ^ k & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }

  /**
   * x salts the state. Null gives an empty array, and only 32 bytes are read. Each output byte is
   * the low eight bits of the final mix, and k and m carry over, linking each byte to those before
   * it.
   */
  public byte[] scrambleBytes(byte[] xs, int x) {
    int m = x ^ seed;
    Integer.bitCount(m);
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    byte[] out = new byte[n];
    int k = 416843056;
    for (int i = 0; i < n; i++) {
      byte b = xs[i];
      // b is sign-extended, so byte -1 adds -1, not 255.
      int t = (m + b) * 315;
      int step = 3;
      do {
        if (Integer.rotateRight(m, step & 0x1f) < step) {
          k += (t + b) * 799 + (t + k);
        } else {
          k ^= (m >>> (t & 0x1f)) + ((t | t) ^ t & 0x255);
        }
      } while (--step > 0);
      m -= k + k;
      k += Integer.rotateRight(m, t & 0x1f);
      for (int j = 0; j < 2; j++) {
        k ^= seed ^ t;
        t = t >>> (j & 0x1f) ^ Integer.rotateLeft(k, k & 0x1f);
      }
      int u = t - (seed ^ m);
      out[i] = (byte) (Integer.rotateLeft(k, 1) ^ m ^ u);
    }
    return out;
  }

  /**
   * Same null handling, key format and carried state as hashMapKeys. Its three rounds on m and k
   * run before the key's hash enters through t.
   */
  public Map<String,String> tagMapKeys(Map<String,String> map, String prefix) {
    int a = this.seed;
    int k = 416842970, m = Integer.bitCount(a) ^ 0x18d884da;
    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int rounds = 3;
      do {
        m = (m + a) * 435 + (Integer.lowestOneBit(a) ^ a);
        k += m - k + (m + m) * 989;
      } while (--rounds > 0);
      m -= a + m;
      int t = k + (m * m - (hash + k));
      int u = t - ((Integer.lowestOneBit(m) ^ t) - t * a);
      int base = this.seed;
      a ^= (m >>> (base & 0x1f)) + (u - base);
      Integer.rotateRight(m, base & 0x1f);
      for (int j = 0; j < 2; j++) {
        u += Integer.bitCount(u) ^ u ^ (Integer.reverse(this.seed) ^ m);
      }
      k = u + ((Integer.reverseBytes(m) ^ u) + u * u);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 25) + m ^ a), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive non-empty pieces whose concatenation equals
   * those characters. After each char, a bit test on the state decides whether to close the piece.
   * Null or empty text gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int a = this.seed;
    int k = 416842959, m = Integer.bitCount(a) ^ 0x18d884cf;
    if (text == null)
      text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int base = this.seed;
      int t = m - ((m ^ a) + (k + base) * 921);
      if (t >> (c & 0x1f) == t) {
        t ^= t + k ^ k - k;
        a = k - c;
      } else {
        k -= (k + a) * 451 - (a - a);
      }
      int u = t - (k + k ^ (base + a) * 239);
      int step = 3;
      do {
        if (u - u < step) {
          u ^= k * a ^ a * a;
        } else {
          u += u >>> (this.seed & 0x1f);
        }
      } while (--step > 0);
      m = u + (a + c) * 599;
      sb.append(c);
      // Closes the chunk when bits 0 and 2 of the mix are both zero.
      if (((Integer.rotateLeft(k, 16) ^ a ^ m) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Adds the trailing piece only if non-empty, so no empty strings appear.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Same splitting contract as splitChunks with different state. A piece ends when bit 2 of the
   * mix is zero.
   */
  public List<String> splitSegments(String text) {
    int k = 416842901, m = Integer.reverseBytes(this.seed) ^ 0x18d88495;
    if (text == null)
      text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int rounds = 2;
      int step = 2;
      int w;
      do {
        int d = (m ^ k) - ((m | k) ^ m & 0x4b);
        w = d + ((d + d) * 519 + (Integer.reverse(m) ^ d));
      } while (--step > 0);
      int sum = k ^ m + c;
      int square = m * m ^ w;
      int prod = sum ^ sum * m;
      int mix = square ^ prod * c + (square - prod);
      k = prod ^ (Integer.reverseBytes(c) ^ mix);
      // Two passes, rounds 2 then 1, each updating m one of two ways.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        if ((Integer.bitCount(mix) ^ k) > next) {
          int a = this.seed;
          m ^= (mix + a) * 225 - (a + k) * 685;
        } else {
          m *= k;
        }
        rounds = next;
      }
      sb.append(c);
      if (((Integer.rotateLeft(k, 27) - m ^ mix) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * nn is clamped to 0..64 for the length, while the unclamped nn salts m. The low half of each
   * element is k.
   */
  public List<Long> expandSeed(int nn) {
    int m = this.seed ^ nn;
    int k = 416842630, s = Integer.reverse(m) ^ 0x18d88386;
    int n = Math.min(64, Math.max(0, nn));
    List<Long> out = new ArrayList<>();
    for(int i=0 ; i<n ; i++){
      int t = s + (k * i ^ ((m | i) ^ m & 4));
      int u;
      if (m == 0) {
        u = t - (k >> (k & 0x1f));
      } else {
        u = t + (t - ((m | k) ^ m & 0x204));
      }
      int a = this.seed;
      k += m - a;
      int d = m - (k + m ^ u * k);
      s = u - (u << (d & 0x1f) ^ u << (u & 0x1f));
      m = d + (k >> (a & 0x1f));
      int step = 4;
      // Four passes alternating an update of k from s with one of m from seed and s.
      do {
        k -= (s >> (m & 0x1f)) - (k ^ i);
        m -= (this.seed + s) * 143;
      } while (--step > 0);
      out.add((long) (Integer.rotateLeft(k, 3) - s ^ m) << 32 ^ k & 0xffffffffL);
    }
    return out;
  }

  /**
   * x salts the state, with the same bounds as scrambleBytes.
   */
  public byte[] mixBytes(byte[] xs, int x) {
    int m = x ^ this.seed;
    int k = 416843381;
    int s = Integer.reverse(m) ^ 0x18d88675;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    byte[] out = new byte[n];
    for(int i=0 ; i<n; i++){
      byte b = xs[i];
      int t = s + (Integer.reverse(m) ^ k);
      int u = k + (((m | m) ^ m & 0x1ef) - (k + k) * 467);
      int d;
      // The shift uses only the byte's low five bits, so negative bytes still give a count of 0 to
      // 31.
      if (t >>> (b & 0x1f) <= 28) {
        m = t - t;
        d = (u + b) * 411;
      } else {
        d = u + (Integer.reverseBytes(m) ^ u);
      }
      k = (t ^ t) - (d ^ m);
      s = t ^ ((t | m) ^ t & 0x263);
      out[i] = (byte) (Integer.rotateLeft(k, 31) ^ m ^ s);
    }
    return out;
  }

  /**
   * Each of up to 32 tokens becomes its trimmed text plus a hex suffix. The map counts each key,
   * in first-seen order. State carries across tokens, so equal tokens at different positions can
   * get different suffixes and be counted apart.
   */
  public Map<String,Integer> countHashedTokens(String[] tokens) {
    int a = this.seed;
    int k = 416842899, m = Integer.bitCount(a) ^ 0x18d88493;
    int rows = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String,Integer> cnt = new LinkedHashMap<>();
    for (int r = 0; r < rows; r++) {
      // The hash uses the untrimmed token and the key the trimmed one, so " a" and "a" share text
      // but mix differently. A null token counts as hash 0 and text "".
      int h = (tokens[r] == null) ? 0 : tokens[r].hashCode();
      int base = this.seed;
      int t = m + (a - base);
      a -= a - base;
      int u = k ^ t * a;
      if (((u | h) ^ u & 0x82) >= u) {
        k = u - (base + t);
        t ^= Integer.rotateRight(a, a & 0x1f) - (h + t) * 203;
      } else {
        k = u ^ t >>> (h & 0x1f);
      }
      m = t - ((k ^ k) - (Integer.bitCount(k) ^ a));
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        if ((k + next) * 567 < a) {
          k -= m * k + (a - a);
        } else {
          m ^= Integer.rotateLeft(a, this.seed & 0x1f) - (m >> (a & 0x1f));
        }
        rounds = next;
      }
      String raw = (tokens[r] == null) ? "" : tokens[r].trim();
      // Masking to five bits keeps the suffix between "0" and "1f".
      String key = raw + Integer.toHexString((Integer.rotateLeft(k, 11) + m ^ a) & 0x1f);
      Integer prev = cnt.get(key);
      int neww = (prev == null) ? 1 : (prev + 1);
      cnt.put(key, neww);
    }
    return cnt;
  }

  /**
   * salt is XORed with seed, and only the first 64 characters count. Each enters solely through
   * its low five bits, so 'A' and 'a', both 1 there, contribute alike.
   */
  public int hashStringWithSeed(String text, int salt){
    int m = salt ^ this.seed;
    int k = 416842472, s = Integer.reverseBytes(m) ^ 0x18d882e8;
    if (text == null)
      text = "";
    int n = Math.min(text.length(), 64);
    for(int i=0 ; i<n ; i++){
      int shift = text.charAt(i) & 0x1f;
      s = Integer.rotateLeft(s, shift) ^ (k + k) * 391 ^ m >> shift;
      // Cases 0 and 1 have their own updates, while 2 and 3 share the default.
      switch (Integer.rotateRight(k, s & 0x1f) & 3) {
        case 0: s -= m ^ k; break;
        case 1: k -= (k + m) * 957 ^ seed * m; break;
        default: m -= (s | m) ^ s & 0x10b;
      }
      // (k & 0x3a1) ^ k clears the bits of 0x3a1 in k, so those bits are zero after each
      // character.
      k = k & 0x3a1 ^ (k | k);
    }
    return Integer.rotateLeft(k, 15) + s ^ m;
  }
}
