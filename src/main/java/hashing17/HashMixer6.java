/*
 * Turns ints, longs, doubles, strings, string maps and int matrices into scrambled ints, longs,
 * lists, maps, printable strings, histograms and sorted arrays, each by pushing a few int state
 * words through shifts, rotations, multiplications and xors, one input element at a time. Every
 * method starts its state from the public seed field plus fixed constants and keeps all other
 * state in locals, so apart from delegateMix, which also calls HashMixer7, a result depends only
 * on the arguments and the current seed. Inputs are clipped before mixing: arrays to 32 elements,
 * strings to 64 characters, matrices to 16 by 16 and requested counts to 64, and null inputs count
 * as empty. Many methods pack two state words into one long, high word first.
 */
package hashing17;

import app.hash75.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {
  /**
   * Read by every method here and written by none of them, so assigning a new value changes every
   * later result of every method.
   */
  public int seed = 318743;
  public final long offset;

  public HashMixer6() {
    offset = 254987706L;
  }

  /**
   * Produces one long per input value, at most 32. Each entry is the running xor of every packed
   * state so far, so out[i] depends on values[0] through values[i], and out[0] is the packed state
   * after values[0] alone.
   */
  public long[] hashInts(int[] values) {
    int x = this.seed;
    int p = 254987863;
    int y = Integer.bitCount(x) ^ 0xf32ce57;
    // A null array gives limit 0 and an empty result; an array of 40 values yields 32 longs.
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long mix = 0L;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      // Java binds - tighter than ^, so this reads x ^ ((p - x) - (reverse(y) ^ x)); moving
      // parentheses changes every output.
      int t = x ^ p - x - (Integer.reverse(y) ^ x);
      y ^= t + p - (Integer.bitCount(this.seed) ^ y);
      for (int j = 0; j < 4; j++) {
        t = (p | p) ^ p & 0x2e1;
        y -= y * t;
      }
      p -= p + t - (p - t);
      // The multiplication applies only to (v + y) and happens before the subtraction, and ^ binds
      // loosest inside the parentheses.
      x = (t ^ (v + y) * 449 - (t << (this.seed & 0x1f)) ^ p) + (Integer.highestOneBit(y) ^ p);
      // running xor of the packed (high, low) state words
      mix ^= (long) (Integer.rotateLeft(p, 20) + y ^ x) << 32 ^ p & 0xffffffffL;
      // Because each new packed state is xored into mix rather than stored alone, every stored
      // entry carries all earlier states.
      out[i] = mix;
    } 
    return out;
  }

  /**
   * Copies every entry into a new insertion-ordered map under a key made of the prefix, the
   * original key and a hex suffix from the evolving state; values become their String.valueOf
   * text. The state advances per entry, so the suffix for a key depends on the input map's
   * iteration order and on how many entries came before it.
   */
  public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
    int a = this.seed;
    int c = 254988287;
    int b = Integer.reverse(a) ^ 0xf32cfff;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null)
      return out; 
    // A null prefix is treated as empty, so keys then start directly with the original key text.
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text null, so such an entry is kept rather than
      // skipped.
      String key = String.valueOf(e.getKey());
      int k = key.hashCode();
      int s = this.seed;
      int t = c ^ c + s;
      b = b - a * a - (a + t) * 43;
      int u;
      // Java binds & tighter than ^, so this compares (b | t) ^ (b & 0x233) with t; the branch
      // decides whether u is built from the state alone or also from the key hash k.
      if (((b | t) ^ b & 0x233) > t) {
        a = Integer.rotateRight(t, a & 0x1f) ^ (b ^ b);
        u = (b + a) * 375;
      } else {
        u = k + t ^ s + b;
      } 
      c = t + u;
      int m = c - c & 3;
      if (m != 0) {
        b -= m != 1 ? Integer.lowestOneBit(b) ^ a : this.seed + a;
      } else {
        a = b * b;
      } 
      int d = b + b;
      a ^= d * 911 + d * 929;
      // When two entries produce the same new key, put overwrites: the later value wins and the
      // key keeps the position of its first insertion. toHexString gives the unsigned form, one to
      // eight lowercase digits.
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(c, 2) + b ^ a), String.valueOf(e.getValue()));
    } 
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive chunks with boundaries set by the mixing
   * state, so joining the returned chunks in order gives back exactly those characters; empty or
   * null text gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int s = this.seed;
    int p = Integer.reverse(s) ^ 0xf32ce45;
    String t = (text == null) ? "" : text;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      int u = s - (s + 254987845);
      for (int j = 0; j < 2; j++)
        p -= p * p; 
      for (int k = 0; k < 3; k++) {
        p ^= p >>> (c & 0x1f);
        u = p + k;
      } 
      s = u ^ (u ^ 0xf32ce45);
      p = (p - (this.seed + s) * 833) * s;
      cur = cur.append(c);
      // close the current chunk when the low two bits of the mix are zero
      if (((Integer.rotateLeft(254987845, 27) - p ^ s) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      } 
    } 
    // Characters after the last boundary form a final, shorter chunk; without this step they would
    // be dropped.
    if (cur.length() > 0)
      out.add(cur.toString()); 
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and emits one printable character for each,
   * so the result is as long as the clipped input; for hello the characters are visited o, l, l,
   * e, h.
   */
  public String reverseMix(String text) {
    int s = this.seed;
    int p = 254987951;
    int q = Integer.reverseBytes(s) ^ 0xf32ceaf;
    String t = (text == null) ? "" : text;
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char u = t.charAt(n - 1 - i);
      int f = this.seed;
      int w = p - ((p | f) ^ p & 0x270);
      int x = w + s;
      int y;
      // The comparison uses the char's numeric code, so the branch depends on both the state and
      // the character value.
      if (x <= u) {
        y = s ^ (f ^ s) - x * 599;
        w ^= w - q;
      } else {
        y = s - Integer.rotateLeft(q, f & 0x1f);
      } 
      q -= Integer.bitCount(this.seed) ^ w;
      p = w + (((w | u) ^ w & 0x31b) - (w + w) * 783);
      // Rotating and masking with 3 yields 0 to 3; case 1 replaces p with q * y, case 0 folds u
      // into q, and 2 or 3 rebuild q from y.
      int m = Integer.rotateRight(q, this.seed & 0x1f) & 3;
      if (m != 0) {
        if (m != 1) {
          int g = this.seed;
          q = (y + g) * 277 + (g + y) * 99;
        } else {
          p = q * y;
        } 
      } else {
        q ^= y - u ^ ((p | u) ^ p & 0xe6);
      } 
      s = y + (this.seed ^ p);
      // Masking with 0x3f keeps six bits, 0 to 63, and adding 32 maps them to codes 32 through 95,
      // space to underscore; a masked value of 33 gives 'A'.
      sb.append((char) (((Integer.rotateLeft(p, 28) - q ^ s) & 0x3f) + 32));
    } 
    return sb.toString();
  }

  /**
   * Maps each of the first 64 characters, in order, to one printable character from space to
   * underscore; s, p and q carry forward, so each output character also depends on all earlier
   * input characters.
   */
  public String mixString(String text) {
    int s = this.seed;
    int p = 254987800;
    int q = Integer.bitCount(s) ^ 0xf32ce18;
    String t = (text == null) ? "" : text;
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      // Precedence makes this s ^= ((q + c) * 263) ^ (p >> (q & 0x1f)), with an arithmetic shift
      // that copies p's sign bit.
      s ^= (q + c) * 263 ^ p >> (q & 0x1f);
      int w = q - (p >> (c & 0x1f));
      Integer.reverseBytes(c);
      for (int j = 0; j < 3; j++)
        p -= Integer.rotateLeft(w, this.seed & 0x1f); 
      int r = Integer.reverseBytes(this.seed) ^ s;
      q = w ^ Integer.bitCount(c) ^ r;
      // Since c is 0 to 65535, q + c < c holds when q is negative or when q + c overflows past
      // Integer.MAX_VALUE.
      if (q + c < c) {
        s = q << (q & 0x1f);
        p = p & 0x119 ^ (p | p);
      } else {
        p = q ^ q;
      } 
      sb.append((char) (((Integer.rotateLeft(p, 24) - q ^ s) & 0x3f) + 32));
    } 
    return sb.toString();
  }

  /**
   * Counts tokens under keys built from the trimmed token plus a hex tag of 0 to 1f from the
   * state. The same token at two positions can get different tags and separate counts, while
   * distinct tokens can share a key and have their counts summed.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int a = this.seed;
    int p = 254988606;
    int b = Integer.reverse(a) ^ 0xf32d13e;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String tok = tokens[i];
      // A null token hashes as 0 and its key starts with an empty string.
      int h = (tok == null) ? 0 : tok.hashCode();
      int t = a ^ ((p | b) ^ p & 0x12c) + (p + p);
      b += Integer.rotateRight(b, t & 0x1f) - (this.seed + t);
      int u = p - (t + h);
      a = t - t;
      for (int q = 0; q < 4; q++) {
        b ^= (Integer.reverse(b) ^ b) + Integer.rotateLeft(u, h & 0x1f);
        a = Integer.reverseBytes(u) ^ b;
      } 
      p = u - (u + a) * 539;
      String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(p, 7) + b ^ a) & 0x1f);
      Integer prev = out.get(key);
      // An absent key goes from 0 to 1; a key already seen twice becomes 3.
      out.put(key, Integer.valueOf(((prev == null) ? 0 : prev.intValue()) + 1));
    } 
    return out;
  }

  /**
   * Scans up to 32 values, advancing the state with each, and returns the index of the last
   * position whose derived value equals target, or -1 if none does. target also seeds a, so the
   * derived values themselves change with the target.
   */
  public int indexOfMatch(int[] values, int target) {
    int a = this.seed ^ target;
    int p = 254988177;
    int b = Integer.reverse(a) ^ 0xf32cf91;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Since + binds tighter than &, m is (p + b) & 3, one of four state updates.
      int m = p + b & 0x3;
      if (m != 0) {
        if (m == 1) {
          b += Integer.lowestOneBit(this.seed) ^ p;
        } else if (m == 2) {
          a ^= this.seed * b + p * p;
        } else {
          b -= a + a;
        } 
      } else {
        b -= Integer.bitCount(b) ^ p;
      } 
      p *= b;
      for (int t = 1; t > 0; t--) {
        a ^= Integer.rotateRight(b, v & 0x1f);
        p += p - p;
      } 
      a = a + p + ((p | v) ^ p & 0x31b);
      b += (Integer.lowestOneBit(v) ^ p) + (p - v);
      int y = Integer.rotateLeft(p, 5) + b ^ a;
      // The scan does not stop at a match, so a later match overwrites hit.
      if (y == target)
        hit = i; 
    } 
    return hit;
  }

  /**
   * Scrambles one int into another: a two-bit branch builds z from x, u combines x and z, and the
   * final rotation mixes in seed and value again.
   */
  public int mixInt(int value) {
    int x = this.seed ^ value;
    int y = Integer.reverseBytes(x) ^ 0xf32ce5b;
    // Minus binds tighter than &, so w is (254987867 - x) & 3: 0 takes the lowest-one-bit form, 1
    // a left shift by the seed's low five bits, 2 and 3 the reversed-bytes form.
    int w = 254987867 - x & 3;
    int z;
    if (w != 0) {
      if (w == 1) {
        z = x << (this.seed & 0x1f);
      } else {
        int t = (x | 0xf32ce5b) ^ x & 0x2cd ^ (Integer.reverseBytes(value) ^ y);
        z = y - t;
      } 
    } else {
      int t = (Integer.lowestOneBit(x) ^ x) + Integer.rotateLeft(254987867, 27);
      z = y - t;
    } 
    int u = x - ((z ^ 0xf32ce5b) + (z + value) * 485);
    int s = this.seed;
    // The rotation takes 0xf32ce5b ^ ((s ^ u) + (value + 254987867) * 971); its result is added to
    // the z term, and u is xored in last since ^ binds loosest.
    return Integer.rotateLeft(0xf32ce5b ^ (s ^ u) + (value + 254987867) * 971, 18) + 
      (z - ((u ^ s) - (z << (value & 0x1f)))) ^ u;
  }

  /**
   * Counts the first 32 labels like countTokens but with its own state updates: the key is the
   * trimmed label plus a hex tag from the mix's low five bits, and each occurrence adds one.
   */
  public Map<String, Integer> countLabels(String[] labels) {
    int a = this.seed;
    int p = 254988334;
    int b = Integer.bitCount(a) ^ 0xf32d02e;
    int n = (labels == null) ? 0 : Math.min(labels.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String lab = labels[i];
      int h = (lab == null) ? 0 : lab.hashCode();
      // j runs 3 down to 0, so p << j is 8p, 4p, 2p and then p itself.
      for (int j = 3; j >= 0; j--) {
        p = p & 0x2a2 ^ (p | b);
        a ^= Integer.rotateLeft(a, b & 0x1f) ^ p << (j & 0x1f);
      } 
      a = a & 0x25e ^ (a | a);
      int t = p - (Integer.rotateLeft(b, this.seed & 0x1f) - (a << (h & 0x1f)));
      for (int j = 0; j < 2; j++) {
        int u = t - ((b | a) ^ b & 0x1d5);
        t = u - (b ^ u);
      } 
      p = t + (h + a) * 759;
      b ^= (b + a) * 259 + (a + p) * 649;
      int mix = Integer.rotateLeft(p, 6) ^ a ^ b;
      String key = (lab == null ? "" : lab.trim()) + Integer.toHexString(mix & 0x1f);
      Integer prev = out.get(key);
      out.put(key, Integer.valueOf(((prev == null) ? 0 : prev.intValue()) + 1));
    } 
    return out;
  }

  /**
   * Hashes the first 64 characters into one int; salt is xored into the seed, so the same text
   * under two salts yields different results, and empty or null text returns the mix of the
   * starting state.
   */
  public int hashStringWithSeed(String text, int salt) {
    int a = salt ^ this.seed;
    int p = 254987816;
    int b = Integer.reverse(a) ^ 0xf32ce28;
    String t = (text == null) ? "" : text;
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      char c = t.charAt(i);
      int x = (a + c) * 219 - (p << (b & 0x1f));
      int y = p + (Integer.rotateLeft(x, this.seed & 0x1f) ^ b * p) + ((this.seed | b) ^ b & 0x56);
      parts[0] = (y | x) ^ y & 0x1c2;
      parts[1] = b - x;
      for (int j = 0; j < 2; j++)
        x = Integer.rotateLeft(b, this.seed & 0x1f) ^ (parts[j] + b) * 705; 
      a = Integer.rotateLeft(b, x & 0x1f) + ((b | y) ^ b & 0x89);
      p = y - (Integer.reverse(c) ^ b);
    } 
    // Precedence gives (rotateLeft(p, 20) + b) ^ a.
    return Integer.rotateLeft(p, 20) + b ^ a;
  }

  /**
   * Folds the first 32 longs, from the last of them back to the first, into one long; with values
   * {1, 2, 3} the loop sees 3, then 2, then 1.
   */
  public long foldLongs(long[] values) {
    int a = this.seed;
    int p = 254987979;
    int b = Integer.bitCount(a) ^ 0xf32cecb;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long w = values[n - 1 - i];
      // Xoring the high half onto the low half before the cast lets both halves of w affect v; w =
      // 0x0000000100000002 gives v = 3.
      int v = (int) (w ^ w >>> 32);
      a -= (a | p) ^ a & 0x249 ^ p << (a & 0x1f);
      int t = p - (p - v);
      int u = t + (t << (v & 0x1f));
      p = u ^ ((u | v) ^ u & 0x3e4) + (u ^ b);
      // m picks one of four updates; only cases 0 and 1 change b before the shared update below.
      int m = (p ^ v) & 0x3;
      if (m != 0) {
        if (m != 1) {
          if (m != 2) {
            a -= Integer.reverse(v) ^ a;
          } else {
            p = (a + a) * 469;
          } 
        } else {
          b = (this.seed | a) ^ a & 0x233;
        } 
      } else {
        b -= p ^ b ^ b >> (p & 0x1f);
      } 
      b ^= (Integer.highestOneBit(p) ^ b) - (Integer.reverseBytes(a) ^ a);
      for (int j = 0; j < 2; j++)
        b -= (b | p) ^ b & 0x85; 
    } 
    // The high word is rotateLeft(p, 10) ^ a ^ b and the low word is p; masking p with 0xffffffffL
    // keeps its sign from spilling into the high word.
    return (long) (Integer.rotateLeft(p, 10) ^ a ^ b) << 32 ^ p & 0xffffffffL;
  }

  /**
   * Produces one printable character, codes 32 to 95, for each of the first 64 characters in
   * order, so the output is as long as the clipped input.
   */
  public String hashText(String text) {
    int a = this.seed;
    int p = 254988084;
    int b = Integer.bitCount(a) ^ 0xf32cf34;
    String t = (text == null) ? "" : text;
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      int u = b - ((b + c) * 913 - (p + c) * 735);
      b = u ^ (this.seed ^ u) ^ (Integer.reverse(a) ^ a) - (p + a);
      int[] cand = { 
          Integer.rotateLeft(p, this.seed & 0x1f), 
          Integer.rotateRight(p, c & 0x1f), this.seed + p };
      for (int j = 0; j < 3; j++)
        a = cand[j] * p; 
      int h = p ^ this.seed * p + (b - b);
      p = h ^ (Integer.reverseBytes(b) ^ a) + (Integer.bitCount(h) ^ b);
      sb.append((char) (((Integer.rotateLeft(p, 5) ^ a ^ b) & 0x3f) + 32));
    } 
    return sb.toString();
  }

  /**
   * Hashes the first 64 characters, read from last to first, into one int; salt is xored with the
   * seed to start a, so changing either changes the result.
   */
  public int foldString(String text, int salt) {
    int a = salt ^ this.seed;
    int p = 254988335;
    int b = Integer.bitCount(a) ^ 0xf32d02f;
    String t = (text == null) ? "" : text;
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = t.charAt(n - 1 - i);
      a ^= (this.seed + b) * 845;
      int j = b ^ b - b;
      int k = j - j * j;
      b = k - (Integer.reverse(a) ^ k);
      for (int m = 3; m > 0; m--) {
        // The test uses the wrapped product, so overflow can flip it, and the chosen update runs
        // three times on the state it has just changed.
        if (p * a > a) {
          a = (a + b) * 95;
        } else {
          b = b * a ^ this.seed * a;
        } 
      } 
      if ((c + a) * 925 == 2) {
        a += a - this.seed;
        b -= (a << (b & 0x1f)) - ((b | a) ^ b & 0x3a3);
      } else {
        p ^= a * a;
      } 
    } 
    // Precedence gives (rotateLeft(p, 8) + b) ^ a.
    return Integer.rotateLeft(p, 8) + b ^ a;
  }

  /**
   * Splits the first 64 characters in reverse order, so the chunks hold reversed text and joining
   * them gives the clipped text backwards; abc yields pieces of cba.
   */
  public List<String> splitReversed(String text) {
    int s = this.seed;
    int p = 254988249;
    int q = Integer.bitCount(s) ^ 0xf32cfd9;
    String t = (text == null) ? "" : text;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Indexing from n - 1 down to 0 walks the clipped prefix backwards, not the tail of a longer
      // string.
      char c = t.charAt(n - 1 - i);
      int u = q - s * p;
      q = u - p * u;
      s = (s + p * c) * p;
      p -= Integer.highestOneBit(this.seed) ^ s ^ (q ^ q);
      for (int j = 0; j < 3; j++) {
        s += (q << (c & 0x1f)) - (s ^ c);
        q += Integer.highestOneBit(this.seed) ^ q;
      } 
      cur = cur.append(c);
      if (((Integer.rotateLeft(p, 30) ^ s ^ q) & 0x3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      } 
    } 
    // Flushes characters after the last boundary so none are lost.
    if (cur.length() > 0)
      out.add(cur.toString()); 
    return out;
  }

  /**
   * Same contract as indexOfMatch with a different mix: the index of the last of up to 32 values
   * whose check word equals target, else -1.
   */
  public int findIndex(int[] values, int target) {
    int a = this.seed ^ target;
    int p = 254988236;
    int b = Integer.bitCount(a) ^ 0xf32cfcc;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = p + (b - v ^ Integer.rotateRight(b, p & 0x1f));
      // k captures b before b is replaced below, so u mixes the old b with the new p.
      int k = Integer.rotateLeft(b, this.seed & 0x1f);
      p = t ^ Integer.rotateRight(t, this.seed & 0x1f) + (t ^ t);
      int u = (Integer.reverse(this.seed) ^ a) + (Integer.reverse(k) ^ p);
      b = (Integer.reverse(p) ^ p) + u;
      for (int j = 0; j < 3; j++) {
        a += b ^ v;
        p ^= p ^ p ^ this.seed * a;
      } 
      int chk = Integer.rotateLeft(p, 23) ^ a ^ b;
      if (chk == target)
        idx = i; 
    } 
    return idx;
  }

  /**
   * Counts the first 32 strings under keys of trimmed text plus a hex tag of 0 to 1f; a new key is
   * stored directly as 1.
   */
  public Map<String, Integer> countStrings(String[] strings) {
    int a = this.seed;
    Integer.bitCount(a);
    int n = (strings == null) ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    int p = 254988548;
    for (int i = 0; i < n; i++) {
      String st = strings[i];
      int h = (st == null) ? 0 : st.hashCode();
      int t = p << (a & 0x1f);
      int u = Integer.bitCount(this.seed) ^ t;
      a = t ^ ((p | h) ^ p & 0x398);
      // Multiplication binds before &, so m is (u * a) & 3, picking one of three updates, two of
      // which feed the hash h into a or p.
      int m = u * a & 0x3;
      if (m != 0) {
        if (m != 1) {
          a -= p - h ^ a - u;
        } else {
          p = a + h + (h + u) * 41;
        } 
      } else {
        a += u >>> (a & 0x1f);
      } 
      // p changes only in the m == 1 branch, so otherwise the tag draws on its earlier value
      // together with a and u.
      String key = (st == null ? "" : st.trim()) + Integer.toHexString((Integer.rotateLeft(p, 14) ^ a ^ u) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, Integer.valueOf(((prev == null) ? 1 : (prev.intValue() + 1))));
    } 
    return out;
  }

  /**
   * Counts like countStrings, with a fixed constant in the tag and a and b carrying state from one
   * string to the next.
   */
  public Map<String, Integer> tallyStrings(String[] strings) {
    int a = this.seed;
    int b = Integer.bitCount(a) ^ 0xf32cfa2;
    int n = (strings == null) ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String st = strings[i];
      int h = (st == null) ? 0 : st.hashCode();
      int x = b ^ Integer.rotateLeft(a, h & 0x1f) + Integer.rotateLeft(254988194, this.seed & 0x1f);
      // The three candidates are folded into x in order, each step rotating x by its own low five
      // bits.
      int[] vals = { -598430748, a * x, a - h };
      for (int j = 0; j < 3; j++)
        x -= Integer.rotateLeft(x, x & 0x1f) ^ (vals[j] ^ 0xf32cfa2); 
      int y = x + (a + h) * 523;
      b = y - h;
      a = a - ((y | a) ^ y & 0x32c) ^ 254988194 >> (b & 0x1f);
      String key = (st == null ? "" : st.trim()) + Integer.toHexString((Integer.rotateLeft(254988194, 11) ^ a ^ b) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, Integer.valueOf(((prev == null) ? 1 : (prev.intValue() + 1))));
    } 
    return out;
  }

  /**
   * Spreads the first 64 characters over 15 bins, adding a weight of 1 to 4 per character, so for
   * n clipped characters the bins sum to between n and 4n.
   */
  public int[] charHistogram(String text) {
    int a = this.seed;
    int p = 254987737;
    int b = Integer.bitCount(a) ^ 0xf32cdd9;
    String t = (text == null) ? "" : text;
    int n = Math.min(t.length(), 64);
    int[] h = new int[15];
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      p -= p >>> (a & 0x1f) ^ Integer.rotateLeft(p, b & 0x1f);
      a <<= c & 0x1f;
      b = b ^ b ^ ((c | a) ^ a & 0x80);
      int[] cand = { a - b, b - b, (p + p) * 757 };
      for (int j = 0; j < 3; j++)
        p ^= cand[j] + a; 
      // Clearing the sign bit keeps the remainder in 0 to 14, since % on a negative int is
      // negative; a masked value of 47 lands in bin 2.
      int bin = ((Integer.rotateLeft(p, 22) + b ^ a) & Integer.MAX_VALUE) % 15;
      h[bin] = h[bin] + ((b & 3) + 1);
    } 
    return h;
  }

  /**
   * Mixes one int into another through a, p and b; value enters through the seed xor and again
   * directly in the later terms.
   */
  public int mixValue(int value) {
    int a = this.seed ^ value;
    int p = 254988163;
    int b = Integer.reverseBytes(a) ^ 0xf32cf83;
    int c = a - a & 3;
    if (c != 0) {
      if (c != 1) {
        if (c != 2) {
          a -= a - this.seed;
        } else {
          p = a + value - 254988163 * a;
        } 
      } else {
        a = (Integer.lowestOneBit(value) ^ b) - a * 254988163;
      } 
    } else {
      p = 254988163 + b * 254988163;
    } 
    int w = b ^ Integer.rotateLeft(b, value & 0x1f);
    // The arithmetic shift never lowers a negative a, so the first form runs when a is zero or
    // negative, or positive with low five bits zero; any other positive a takes w ^ w * value.
    int s = (a >> (a & 0x1f) >= a) ? (w + (w ^ p) - (Integer.rotateRight(p, p & 0x1f) ^ (p ^ p))) : (w ^ w * value);
    return Integer.rotateLeft(p + (a + a) + ((Integer.reverseBytes(a) ^ s) - (value + a) * 345), 9) - s ^ a;
  }

  /**
   * Returns min(max(n, 0), 64) packed longs, so a negative n gives an empty list and 100 gives 64;
   * the unclamped n also seeds a through the xor with seed.
   */
  public List<Long> generateLongs(int n) {
    int a = this.seed ^ n;
    int p = 254988116;
    int b = Integer.reverse(a) ^ 0xf32cf54;
    List<Long> out = new ArrayList<>();
    int l = Math.min(64, Math.max(0, n));
    for (int i = 0; i < l; i++) {
      // k counts down from l - 1 to 0 and feeds into b, so the same step index gives different
      // values for different lengths.
      int k = l - 1 - i;
      int m = b - (a + p + (a + b));
      if ((Integer.reverse(p) ^ a) >= m) {
        a ^= (this.seed ^ a) + (Integer.reverseBytes(a) ^ a);
        p -= m + p;
      } else {
        m += a * p;
      } 
      if ((m + a) * 483 >= p) {
        p ^= Integer.rotateRight(a, p & 0x1f) + Integer.rotateLeft(a, m & 0x1f);
      } else {
        a -= a * 151 + Integer.rotateRight(m, a & 0x1f);
      } 
      int u = p - ((a >> (p & 0x1f)) - (m + p));
      b = (m + u ^ u + k) - k * u;
      p = u + (Integer.highestOneBit(this.seed) ^ a);
      // High word (rotateLeft(p, 13) - b) ^ a, low word p.
      out.add(Long.valueOf((long) (Integer.rotateLeft(p, 13) - b ^ a) << 32 ^ p & 0xffffffffL));
    } 
    return out;
  }

  /**
   * Passes value through mixIntE of a new HashMixer7 instance, then mixes that result with the
   * seed, so the output depends on both classes.
   */
  public int delegateMix(int value) {
    int inner = (new HashMixer7()).mixIntE(value);
    int x = this.seed ^ inner;
    int r = Integer.reverseBytes(x);
    int t = 254988547;
    int y = r ^ 0xf32d103;
    // The switch key is two bits, 0 to 3, selecting whether t, y or x receives the extra update.
    switch ((Integer.highestOneBit(this.seed) ^ x) & 0x3) {
      case 0:
        t = y ^ this.seed;
        break;
      case 1:
        y += (inner ^ 0xf32d103) + Integer.rotateRight(x, this.seed & 0x1f);
        break;
      case 2:
        x ^= y + 254988547;
        break;
      case 3:
        y -= r + this.seed * y;
        break;
      default:
        x -= this.seed * y;
        break;
    } 
    int u = t - (x - (x + x + (t - x)));
    int v = Integer.reverseBytes(u) ^ y ^ y;
    return u - Integer.rotateRight(t, this.seed & 0x1f) ^ Integer.rotateLeft(t, 5) ^ v;
  }

  /**
   * Builds min(max(n, 0), 64) longs; i & 0x1f sets the shift and rotation distances for step i, so
   * steps 0 and 32 share distances but not state.
   */
  public List<Long> generateSequence(int n) {
    int x = this.seed ^ n;
    int p = 254987896;
    int y = Integer.reverseBytes(x) ^ 0xf32ce78;
    List<Long> out = new ArrayList<>();
    int L = Math.min(64, Math.max(0, n));
    for (int i = 0; i < L; i++) {
      int[] mix = new int[3];
      int s = i & 0x1f;
      int q = y - (y >> s ^ p >> (this.seed & 0x1f)) + (p + x) * 845;
      // The unsigned shift clears top bits of x; when q & 0x1f is 0, x is unchanged.
      x >>>= q & 0x1f;
      y = Integer.rotateRight(q, s) - (p + p) * 299;
      mix[0] = Integer.rotateRight(p, this.seed & 0x1f);
      mix[1] = (this.seed | x) ^ x & 0x15f;
      mix[2] = Integer.rotateRight(y, s);
      for (int k = 0; k < 3; k++)
        p ^= y * p + (mix[k] ^ p); 
      out.add(Long.valueOf((long) (Integer.rotateLeft(p, 19) + y ^ x) << 32 ^ p & 0xffffffffL));
    } 
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 ints into one long, row by row and left to right, with the
   * state carried across row ends; null rows are skipped and short rows add only their own
   * elements.
   */
  public long hashMatrix(int[][] matrix) {
    int a = this.seed;
    int p = 254988365;
    int b = Integer.reverse(a) ^ 0xf32d04d;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = matrix[r][c];
          int t = p >> (p & 0x1f) ^ ((b | b) ^ b & 0x37d);
          for (int j = 3; j > 0; j--) {
            if (t - j > 22) {
              p -= (p >>> (t & 0x1f)) + (b + p) * 325;
            } else {
              b -= Integer.lowestOneBit(t) ^ t;
            } 
          } 
          int u = (p + p) * 271 + (t & 0x267 ^ (t | p));
          b *= u;
          for (int k = 0; k < 1; k++) {
            int w = u * this.seed ^ (Integer.highestOneBit(p) ^ p);
            int z = Integer.bitCount(k) ^ b;
            u = (w + this.seed) * 495 + z;
          } 
          a = u - (u ^ p);
        } 
      } 
    } 
    // Packs (rotateLeft(p, 25) - b) ^ a as the high word and p as the low word; a null or empty
    // matrix packs the initial state.
    return (long) (Integer.rotateLeft(p, 25) - b ^ a) << 32 ^ p & 0xffffffffL;
  }

  /**
   * Like hashInts, stores for each of up to 32 values the running xor of all packed states so far,
   * so out[i] depends on values[0] through values[i].
   */
  public long[] cumulativeHash(int[] values) {
    int a = this.seed;
    int p = 254988110;
    int b = Integer.reverse(a) ^ 0xf32cf4e;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 3; j++) {
        // For p >= 0 the arithmetic shift only keeps or shrinks p, so the test holds when p is
        // zero or negative, or when b & 0x1f is 0.
        if (p >> (b & 0x1f) >= p) {
          p ^= Integer.highestOneBit(this.seed) ^ b;
        } else {
          a -= a >>> (this.seed & 0x1f);
        } 
      } 
      int t = a ^ (b + p ^ (a + b) * 719);
      a = t - (t * v ^ ((this.seed | b) ^ b & 0x364));
      b ^= v ^ a;
      acc ^= (long) (Integer.rotateLeft(p, 6) - b ^ a) << 32 ^ p & 0xffffffffL;
      out[i] = acc;
    } 
    return out;
  }

  /**
   * Returns a new array of up to 32 values, each multiplied by an integer factor from 1 to 128 and
   * divided by |b| + 1, so 0.0 stays 0.0 and signs are kept; factor 64 with b = -3 turns 2.0 into
   * 32.0.
   */
  public double[] scaleDoubles(double[] values) {
    int a = this.seed;
    int p = 254988207;
    int b = Integer.reverse(a) ^ 0xf32cfaf;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low five bits of the value's raw IEEE bit pattern set this rotation.
      int w = b - Integer.rotateRight(b, (int)Double.doubleToLongBits(values[i]) & 0x1f);
      if (((p | a) ^ p & 0x65) != 22) {
        int u = w - p * w;
        b = (Integer.bitCount(a) ^ a) + (u ^ u);
      } else {
        b = w ^ p * a + (this.seed + a);
      } 
      int s = this.seed;
      int x = a - (a + s) * 123;
      int y = b * s + (p ^ Integer.reverseBytes(s));
      p = x + b + (y + y);
      if (p - p != 0) {
        a = x ^ this.seed * p;
      } else {
        a = 0 - (b ^ p);
      } 
      // scale by a factor in [1, 128], damped by the magnitude of the state
      out[i] = values[i] * (((Integer.rotateLeft(p, 22) - b ^ a) & 0x7F) + 1.0D) / (Math.abs((double) b) + 1.0D);
    } 
    return out;
  }

  /**
   * Widens |a| and |b| by small state-derived offsets, takes their greatest common divisor by
   * Euclid's algorithm, then xors it with further state; longs keep Math.abs from overflowing on
   * Integer.MIN_VALUE.
   */
  public long gcdMix(int a, int b) {
    int t = a ^ b ^ this.seed;
    int x = Integer.reverse(t) ^ 0xf32ce75;
    int y = x + ((t + 254987893) * 445 ^ (t ^ x));
    int z = ((0xf32ce75 | a) ^ 0x220 ^ y << (y & 0x1f)) + ((Integer.bitCount(a) ^ 0xf32ce75) + (254987893 + y));
    int w = z + a;
    switch ((y ^ w) & 0x3) {
      case 0:
        z += y - w + (w - w);
        break;
      case 1:
        y -= y - w;
        break;
      case 2:
        w -= w - y;
        break;
      default:
        y += z + z - (z + w);
        break;
    } 
    // Each operand is its magnitude plus a masked byte plus 1, so both start at 1 or more. With a
    // = 12, b = 18 and masked bytes 3 and 5, p = 16 and q = 24, and the loop passes (24, 16), (16,
    // 8), (8, 0), returning 8.
    long p = Math.abs((long) a) + (z & 0xff) + 1L;
    long q = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      long tmp = p % q;
      p = q;
      q = tmp;
    } 
    // The int z ^ (rotateLeft(w, 20) + y) is sign-extended to long before the xor, so a negative
    // mix sets all 32 high bits of the result.
    return p ^ (z ^ Integer.rotateLeft(w, 20) + y);
  }

  /**
   * Same shape as gcdMix with its own offsets: the low bytes of the updated t and of z widen |a|
   * and |b| before Euclid's algorithm.
   */
  public long euclidHash(int a, int b) {
    int t = a ^ b ^ this.seed;
    int x = Integer.bitCount(t) ^ 0xf32d0f3 ^ (Integer.reverse(254988531) ^ t ^ t - t);
    int y = 254988531 - (Integer.lowestOneBit(x) ^ 0xf32d0f3);
    int z = y - (Integer.rotateLeft(t, this.seed & 0x1f) - (this.seed ^ y));
    int s = t & 0x1f;
    int w;
    if (Integer.rotateRight(x, s) != 25) {
      w = x + (Integer.rotateRight(z, x & 0x1f) + (x ^ t));
      t -= ((z | z) ^ z & 0x204) - this.seed * z;
    } else {
      w = x + (z << s ^ x >> (a & 0x1f));
    } 
    long p = Math.abs((long) a) + (t & 0xff) + 1L;
    long q = Math.abs((long) b) + (z & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      long tmp = p % q;
      p = q;
      q = tmp;
    } 
    // Precedence gives p ^ (t ^ (rotateLeft(z, 12) - w)), with the int part sign-extended to long.
    return p ^ (t ^ Integer.rotateLeft(z, 12) - w);
  }

  /**
   * Derives one int from each of up to 32 values and returns those ints sorted ascending or
   * descending; the inputs are only read and do not appear in the result.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int a = this.seed;
    int p = 254987814;
    int b = Integer.reverseBytes(a) ^ 0xf32ce26;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] s = new int[n];
    for (int i = 0; i < n; i++) {
      int[] quick = new int[4];
      int v = values[i];
      int t = p - p * v;
      b += b - this.seed - (t + t);
      quick[0] = Integer.highestOneBit(t) ^ a;
      int zero = quick[1] = a ^ a;
      quick[2] = t - a;
      int shift = v & 0x1f;
      quick[3] = t >>> shift;
      for (int j = 0; j < 4; j++)
        t -= t - quick[j]; 
      a += zero + Integer.rotateRight(b, t & 0x1f);
      if ((a ^ t) != a) {
        a += (a << (this.seed & 0x1f)) + (Integer.highestOneBit(t) ^ t);
        t ^= (b ^ a) + (t << shift);
      } else {
        b -= this.seed;
      } 
      p = Integer.rotateRight(t, shift);
      s[i] = Integer.rotateLeft(p, 26) + b ^ a;
    } 
    // selection sort
    for (int r = 0; r < n; r++) {
      // Pass r finds the smallest, or largest, element in s[r..n-1] and swaps it into r; {3, 1, 2}
      // ascending becomes {1, 3, 2}, then {1, 2, 3}. The strict comparison keeps the first of
      // equal candidates.
      int idx = r;
      for (int j = r + 1; j < n; j++) {
        if (descending ? (s[j] > s[idx]) : (s[j] < s[idx]))
          idx = j; 
      } 
      int tmp = s[r];
      s[r] = s[idx];
      s[idx] = tmp;
    } 
    return s;
  }

  /**
   * Folds up to 16 by 16 ints into one long, skipping null rows; each element's low five bits set
   * the unsigned shift applied to p.
   */
  public long foldMatrix(int[][] matrix) {
    int x = this.seed;
    int p = 254988634;
    int y = Integer.reverse(x) ^ 0xf32d15a;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = matrix[r][c];
          x -= (x + x) * 735 + Integer.rotateRight(y, this.seed & 0x1f);
          int s = v & 0x1f;
          p += p >>> s ^ Integer.rotateRight(x, this.seed & 0x1f);
          y = ((p >>> s) + (Integer.lowestOneBit(x) ^ x) + this.seed) * 863 ^ x * x;
        } 
      } 
    } 
    // High word (rotateLeft(p, 14) + y) ^ x, low word p.
    return (long) (Integer.rotateLeft(p, 14) + y ^ x) << 32 ^ p & 0xffffffffL;
  }

  /**
   * Emits one printable character, codes 32 to 95, per clipped input character, with a, p and b
   * carried forward so each output depends on earlier characters too.
   */
  public String mixText(String text) {
    int a = this.seed;
    int p = 254988407;
    int b = Integer.reverseBytes(a) ^ 0xf32d077;
    String t = (text == null) ? "" : text;
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      int w = p - Integer.rotateLeft(p, this.seed & 0x1f);
      for (int j = 1; j >= 0; j--) {
        if (((w | a) ^ w & 0x191) <= a) {
          w ^= a - a;
        } else {
          a += Integer.highestOneBit(j) ^ w;
        } 
      } 
      p = w - ((Integer.bitCount(c) ^ w) + Integer.rotateLeft(a, b & 0x1f));
      b = (p | a) ^ p & 0x341 ^ Integer.reverseBytes(this.seed);
      for (int k = 0; k < 2; k++) {
        if ((Integer.highestOneBit(a) ^ b) != 23) {
          b ^= b - p ^ ((b | c) ^ b & 0x23);
        } else {
          p ^= b + b;
        } 
      } 
      a ^= (this.seed | a) ^ a & 0x37f;
      sb.append((char) (((Integer.rotateLeft(p, 4) ^ a ^ b) & 0x3f) + 32));
    } 
    return sb.toString();
  }

  /**
   * Widens |a| and |b| by the low bytes of x and z, takes their greatest common divisor, and xors
   * it with x, a rotation of z, and m.
   */
  public long gcdHash(int a, int b) {
    int t = a ^ b ^ this.seed;
    int m = Integer.reverseBytes(t) ^ 0xf32d0b8;
    for (int i = 0; i < 1; i++)
      m = m + t * t + 254988416; 
    int x = t - (Integer.reverseBytes(this.seed) ^ t ^ t - t);
    int y = 254988472 + ((Integer.reverse(x) ^ m) + (x + m) * 917);
    int z = y + ((y | y) ^ y & 0x3c0 ^ m - this.seed);
    // Each operand gains 1 to 256, so neither is zero when Euclid's loop starts.
    long p = Math.abs((long) a) + (x & 0xff) + 1L;
    long q = Math.abs((long) b) + (z & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      long tmp = p % q;
      p = q;
      q = tmp;
    } 
    return p ^ (x ^ Integer.rotateLeft(z, 18) ^ m);
  }

  /**
   * Derives one int per input value, at most 32, and returns them sorted by insertion sort; the
   * input array is only read.
   */
  public int[] insertionSort(int[] values, boolean descending) {
    int a = this.seed;
    Integer.reverse(a);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] s = new int[n];
    int acc = 254987768;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int x = (a + v) * 389 ^ a >> (this.seed & 0x1f);
      int y = acc ^ ((acc | a) ^ acc & 0x2bb) + (x ^ a);
      switch (Integer.rotateLeft(y, y & 0x1f) & 0x3) {
        case 0:
          y -= a - x - ((this.seed | x) ^ x & 0x33e);
          break;
        case 1:
          a ^= y ^ v;
          break;
        case 2:
          y >>>= v & 0x1f;
          break;
        case 3:
          x += ((this.seed | x) ^ x & 0x2f4) + x * x;
          break;
        default:
          y = Integer.reverseBytes(y) ^ x;
          break;
      } 
      acc = y ^ (Integer.reverseBytes(a) ^ y);
      int w = x + ((this.seed | x) ^ x & 0x23);
      s[i] = a ^ Integer.rotateLeft(acc, 10) + ((a + acc) * 293 + v * w ^ w);
    } 
    // Each key is lifted out while larger elements (smaller when descending) to its left shift one
    // slot right; strict comparisons keep equal values in their original order. {3, 1, 2}
    // ascending becomes {1, 3, 2} at r = 1, then {1, 2, 3}.
    for (int r = 1; r < n; r++) {
      int key = s[r];
      int j = r - 1;
      for (; j >= 0 && (descending ? (s[j] < key) : (s[j] > key)); j--)
        s[j + 1] = s[j]; 
      // j stops one before the gap, so j + 1 is the key's slot, index 0 when every earlier element
      // moved.
      s[j + 1] = key;
    } 
    return s;
  }

  /**
   * Returns min(max(n, 0), 64) packed longs; i enters the shift a >> (i & 0x1f), the term p + i
   * and the p update, so each step differs even from equal state.
   */
  public List<Long> sequenceValues(int n) {
    int a = this.seed ^ n;
    int p = 254987925;
    int b = Integer.bitCount(a) ^ 0xf32ce95;
    List<Long> out = new ArrayList<>();
    int L = Math.min(64, Math.max(0, n));
    for (int i = 0; i < L; i++) {
      int k = (b ^ Integer.rotateLeft(b, b & 0x1f) + ((b | a) ^ b & 0x189)) + ((a >> (i & 0x1f)) - (p + i));
      int m = k * a;
      if (m == 10) {
        k ^= m;
        int s = this.seed;
        p = (a ^ s) - (p ^ s);
      } else {
        p = (p ^ i) + (p + this.seed);
      } 
      for (int j = 1; j >= 0; j--) {
        if (a << (a & 0x1f) == a) {
          k += (this.seed | a) ^ a & 0x241 ^ (Integer.reverseBytes(i) ^ p);
        } else {
          p ^= (a << (p & 0x1f)) - (a + j) * 871;
        } 
      } 
      a = p - a;
      b = k ^ p + p - a * p;
      // High word rotateLeft(p, 26) ^ a ^ b, low word p.
      out.add(Long.valueOf((long) (Integer.rotateLeft(p, 26) ^ a ^ b) << 32 ^ p & 0xffffffffL));
    } 
    return out;
  }

  /**
   * Derives one int per input value, at most 32, and orders them with the same selection pass as
   * sortInts, so the result holds derived values, not the inputs.
   */
  public int[] selectionSort(int[] values, boolean descending) {
    int a = this.seed;
    int p = 254988106;
    int b = Integer.bitCount(a) ^ 0xf32cf4a;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] s = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateRight(p, this.seed & 0x1f) <= j) {
          b += Integer.rotateRight(b, a & 0x1f) + ((b | b) ^ b & 0x2ec);
        } else {
          a += (a ^ p) - ((b | j) ^ b & 0x47);
        } 
      } 
      int f = this.seed;
      int k = (a ^ p - b) - b * f;
      int m = k - k & 3;
      if (m != 0) {
        if (m != 1) {
          if (m != 2) {
            if (m == 3) {
              k += ((p | v) ^ p & 0x197) + (Integer.reverse(v) ^ p);
            } else {
              b -= k << (v & 0x1f) ^ ((p | k) ^ p & 0x251);
            } 
          } else {
            b -= (b ^ b) + (f + p);
          } 
        } else {
          p -= v ^ p;
        } 
      } else {
        b ^= Integer.bitCount(b) ^ k;
      } 
      int u = k - ((p + k) * 937 ^ Integer.rotateRight(b, k & 0x1f));
      int w = u ^ (Integer.highestOneBit(b) ^ u ^ ((p | u) ^ p & 0x369));
      a = w - ((b | p) ^ b & 0x17e ^ w * w);
      s[i] = Integer.rotateLeft(p, 27) - b ^ a;
    } 
    // The chosen extreme of s[r..n-1] is swapped into r; strict comparisons pick the earliest of
    // equal extremes.
    for (int r = 0; r < n; r++) {
      int idx = r;
      for (int j = r + 1; j < n; j++) {
        if (descending ? (s[j] > s[idx]) : (s[j] < s[idx]))
          idx = j; 
      } 
      int tmp = s[r];
      s[r] = s[idx];
      s[idx] = tmp;
    } 
    return s;
  }
}
