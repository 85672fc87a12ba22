/*
 * Provides a family of seed-keyed integer mixers, string and array hashes, value generators,
 * string splitters, bucketers and key rewriters, all built from shifts, rotations, bit counts and
 * wrapping multiplication. The only state the methods share is the public mutable seed field,
 * which every method reads and none writes, so changing seed changes every later result, while the
 * calls themselves need no particular order. Each method otherwise works on local variables and
 * never writes to its argument arrays or maps. Each one caps its work at 64 characters, 32
 * elements, 64 outputs or a 16 by 16 block of cells. Null strings, arrays, maps and prefixes are
 * treated as empty.
 */
package app.hash31;

import app.hash32.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Bit-mixing and hashing functions keyed by {@link #seed}. */
public final class Mixer {
  /**
   * Shared key mixed into every method's starting state; because it is public and mutable,
   * reassigning it changes the output of every method from then on.
   */
  public int seed = 462044;
  public final long baseKey;

  /**
   * Leaves seed at its declared value, so fresh instances share one starting seed.
   */
  public Mixer() {
    baseKey = 952855097L;
  }

  /**
   * Scrambles one int keyed by seed through byte reversal, rotations, two multiply-subtract rounds
   * and four conditional rounds; the same x and seed give the same result.
   */
  public int mixWord(int x) {
    final int[] p = new int[2];
    final int y = x ^ seed;
    final int t = Integer.reverseBytes(y) ^ 0x38cb6b67;
    int u = Integer.rotateRight(y, 7);
    int w = 0x38cb6b67 ^ (t + u ^ (Integer.lowestOneBit(952855399) ^ 0x38cb6b67));
    p[0] = (t + w) * 561;
    p[1] = t >>> (t & 31);
    // Each pass feeds the previous u back in doubled, folding p[0] then p[1] into u, so their
    // order matters.
    for (int j = 0; j < 2; j++) {
      u -= (u + u) * 997 + p[j] * t;
    }
    int m = t + (Integer.rotateLeft(w, seed & 31) ^ ((t | u) ^ t & 0x11e));
    int k = 4;
    // Runs with k = 4, 3, 2, 1, where lowestOneBit gives 4, 1, 2, 1; m changes only when that
    // value xored with m equals 27, otherwise w absorbs a shifted copy of m.
    do {
      if ((Integer.lowestOneBit(k) ^ m) == 27) {
        m += seed ^ u;
      } else {
        w += (m << (w & 31)) - (m + m);
      }
    } while (--k > 0);
    // Evaluated as u ^ (rotateLeft(w, 17) - m), since subtraction binds tighter than xor.
    return u ^ Integer.rotateLeft(w, 17) - m;
  }

  /**
   * Hashes at most the first 64 characters of s, with null hashed as the empty string, so
   * characters past 64 cannot change the result.
   */
  public int hashString(String s, int seedMix) {
    // Both the per-call seedMix and the instance seed key the start state, so equal strings hash
    // differently when either differs.
    int mix = seedMix ^ seed;
    int state = 952855247;
    int acc = Integer.reverse(mix) ^ 0x38cb6acf;
    final String text = (s == null) ? "" : s;
    final int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      final char code = text.charAt(i);
      for (int j = 0; j < 4; j++) {
        // Four rounds that either add a seed-and-state multiple to mix or xor in acc * j; with j =
        // 0 the xor branch leaves mix unchanged.
        if (((acc | mix) ^ acc & 0xcc) < state) mix += (seed + state) * 89; else mix ^= acc * j;
      }
      // Parsed as (mix - acc) & 3, giving 0 to 3; values 2 and 3 leave acc untouched for this
      // character.
      final int sel = mix - acc & 3;
      if (sel == 0) {
        acc -= ((acc | state) ^ acc & 0x119) - (acc << (state & 31));
      } else if (sel == 1) {
        acc ^= (state & 0x76 ^ (state | state)) + (mix + acc) * 387;
      }
      final int xr = acc ^ ((seed | acc) ^ acc & 0x3c4);
      // Only the low five bits pick the rotation and shift, so 'A' (65) and 'a' (97) both give sh
      // = 1 and are told apart only through bitCount(code), which is 2 and 3, feeding acc.
      final int sh = code & 31;
      mix -= Integer.rotateLeft(mix, sh) - (mix + xr);
      // The unsigned shift makes state non-negative whenever sh is above zero.
      state = mix >>> sh;
      acc = xr - (Integer.bitCount(code) ^ mix);
    }
    // Parsed as (rotateLeft(state, 2) + acc) ^ mix; for empty input this depends on seed and
    // seedMix alone.
    return Integer.rotateLeft(state, 2) + acc ^ mix;
  }

  /**
   * Hashes up to the first 32 longs into one long; a null or empty array gives a value that
   * depends on seed alone.
   */
  public long hashLongs(long[] arr) {
    int cur = seed;
    int h1 = 952855681;
    int h0 = Integer.bitCount(cur) ^ 0x38cb6c81;
    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      // Walks those first n elements from last to first.
      final long v = arr[n - 1 - i];
      // Folds each long to 32 bits by xoring its halves, so 0x0000_0001_0000_0001L folds to 0;
      // that value is then ored with h0.
      final int t = (int) (v ^ v >>> 32) | h0;
      final int r = (h0 & 0x1d1 ^ t) + (h1 - h1);
      final int u = ((r | cur) ^ r & 0x281) + cur * cur;
      h1 = h0 & 0x52 ^ t;
      final int sh = h1 & 31;
      if (Integer.rotateLeft(h1, sh) > u) {
        h0 -= h0 - h0;
        h1 -= ((u | h1) ^ u & 0x293) + Integer.rotateLeft(u, sh);
      } else {
        h0 += u << (h0 & 31) ^ h0 >>> (u & 31);
      }
      cur = (u ^ h0 - seed) - (h0 + h1);
    }
    // The high word is rotateLeft(h1, 21) ^ cur ^ h0 shifted up, and the low word is h1 masked to
    // 32 unsigned bits; without the mask a negative h1 would sign-extend, and h1 = -1 would invert
    // the whole high word.
    return (long) (Integer.rotateLeft(h1, 21) ^ cur ^ h0) << 32 ^ h1 & 0xFFFF_FFFFL;
  }

  /**
   * Produces min(count, 64) longs, or an empty list for a zero or negative count, in a new
   * ArrayList.
   */
  public List<Long> generateLongs(int count) {
    // count is also mixed into the start state, so a shorter call's list need not be a prefix of a
    // longer call's.
    int h = this.seed ^ count;
    int s = 952855928;
    int t = Integer.reverse(h) ^ 0x38cb6d78;
    final List<Long> out = new ArrayList<>();
    final int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int j = 2;
      do {
        // Two passes; t - t < h reduces to 0 < h, so the sign of h picks the branch.
        s ^= t - t < h ? Integer.reverseBytes(seed) ^ h : h - seed;
      } while (--j > 0);
      h += s * h ^ t * s;
      final int x = s - s - (t * h ^ h + seed);
      final int y = x | x;
      t = x & 0x5a ^ y;
      s = x - (y ^ x & 0x365);
      if ((s ^ t) == h) {
        h ^= h ^ h ^ Integer.rotateLeft(t, s & 31);
      } else {
        t += (seed + t) * 303 + (Integer.lowestOneBit(0) ^ s);
      }
      // High word built from s, t and h; low word is the unsigned value of s.
      out.add((long) (Integer.rotateLeft(s, 16) + t ^ h) << 32 ^ s & 0xFFFF_FFFFL);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters of input into consecutive non-empty pieces whose concatenation
   * equals that prefix; null or empty input gives an empty array.
   */
  public String[] splitChunks(String input) {
    int cur = this.seed;
    int s = 952855401;
    int h = Integer.bitCount(cur) ^ 0x38cb6b69;
    final String text = (input == null) ? "" : input;
    final int n = Math.min(text.length(), 64);
    final List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final char ch = text.charAt(i);
      cur -= Integer.highestOneBit(ch) ^ cur;
      s ^= s + s;
      final int e = h - (cur - seed - (h - seed));
      h = e + (s >>> (ch & 31) ^ ((e | e) ^ e & 0x22));
      for (int k = 0; k < 2; k++) {
        s -= h >> (h & 31);
        h -= cur * s;
      }
      sb = sb.append(ch);
      // Masking with 5 leaves 0, 1, 4 or 5, and a piece ends after the current character only on
      // 0, so piece lengths depend on seed and on every character so far.
      final int masked = ((Integer.rotateLeft(s, 12) + h) ^ cur) & 5;
      if (masked == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing piece that no zero mask closed; the length check keeps empty strings
    // out.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns the greatest common divisor of two values derived from |x| and |y|, xored with a mix
   * of x, y and seed.
   */
  public long gcdMix(int x, int y) {
    final int p = x ^ y ^ seed;
    Integer.reverseBytes(p);
    final int t = Integer.bitCount(x) ^ p ^ 0x38cb6ab1;
    final int u = Integer.highestOneBit(t) ^ t;
    final int lo = t - ((u >> (p & 31)) + (Integer.bitCount(p) ^ u));
    final int hi = (lo + u == 4) ? (p ^ Integer.rotateRight(p, x & 31)) : (p + Integer.rotateRight(lo, u & 31));
    // Widening to long before Math.abs turns x = Integer.MIN_VALUE into 2147483648 instead of
    // leaving it negative, and adding the low byte of hi plus 1 keeps both operands at least 1, so
    // the modulo never divides by zero.
    long b0 = Math.abs((long) x) + (hi & 0xFF) + 1L;
    long b1 = Math.abs((long) y) + (lo & 0xFF) + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      final long prev = b0;
      b0 = b1;
      if (b0 == 0L) {
        // For operands 12 and 18 the pairs run (12,18), (18,12), (12,6), (6,0), returning 6 xored
        // with the int term; that term is sign-extended to long, so when it is negative the upper
        // 32 bits flip too.
        return prev ^ (hi ^ Integer.rotateLeft(lo, 14) ^ u);
      }
      b1 = prev % b0;
    }
  }

  /**
   * Maps up to the first 32 ints to an array of that clamped length; null gives an empty array.
   */
  public int[] transformInts(int[] in) {
    int u = seed;
    int t = 0x38cb6cce ^ Integer.reverse(u);
    final int n = (in == null) ? 0 : Math.min(in.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      final int v = in[i];
      int ru = t + (t - t);
      final int ushift = u & 31;
      final int r = Integer.rotateRight(ru, ushift);
      Integer.rotateRight(u, seed & 31);
      Integer.highestOneBit(u);
      // Four rounds rotating r by ru's low bits and xoring in lowestOneBit(r), chaining ru through
      // each round.
      for (int j = 0; j < 4; j++) {
        final int lb = Integer.lowestOneBit(r) ^ ru;
        ru = Integer.rotateLeft(r, ru & 31) ^ lb;
      }
      int comb = ru - (ru >> (r & 31) ^ ((ru | r) ^ ru & 0x233)) ^ seed * u;
      // Compares against the element itself: the taken branch replaces comb with u shifted right
      // and squares-plus-rotates u, and the other branch folds comb into u.
      if ((Integer.highestOneBit(u) ^ r) > v) {
        comb = u >>> ushift;
        u = u * u + Integer.rotateRight(u, ushift);
      } else {
        u += (r | comb) ^ r & 0x145;
      }
      // t and u carry forward, so equal elements at different positions can map to different
      // outputs, and reordering the input changes later outputs.
      t = comb ^ (Integer.lowestOneBit(v) ^ u);
      out[i] = Integer.rotateLeft(r, 2) ^ u ^ t;
    }
    return out;
  }

  /**
   * Splits like splitChunks but walks the first 64 characters from last to first, so each piece
   * holds its characters reversed and joining all pieces yields that prefix reversed; the result
   * is a mutable list.
   */
  public List<String> splitWords(String input) {
    int cur = this.seed;
    int s = 952855215;
    int h = Integer.bitCount(cur) ^ 0x38cb6aaf;
    final String text = (input == null) ? "" : input;
    final int n = Math.min(text.length(), 64);
    final List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final char ch = text.charAt(n - 1 - i);
      final int t = h - cur * h + Integer.rotateRight(cur, s & 31);
      s += (cur + s) * 905;
      int lvl = 2;
      // Runs twice, with lvl already decremented to 1 and then 0, so Integer.reverse(lvl) adds
      // 0x80000000 on the first pass and 0 on the second.
      while (lvl-- > 0) {
        if (cur >>> (t & 31) != t) {
          s = (cur + t) * 445;
        } else {
          cur += Integer.reverse(lvl) ^ s;
        }
      }
      final int w = t + (t + t - s * ch);
      cur ^= w * w - ((w | s) ^ w & 0x2be);
      // The taken branch resets cur and h from s, w and ch; the other rebuilds h from w, its
      // rotation and s squared.
      if (w - s < ch) {
        cur = s - ch;
        h = w - (s - s);
      } else {
        h = w + (Integer.rotateRight(w, seed & 31) + s * s);
      }
      sb = sb.append(ch);
      // A piece closes after this character when both of these low bits are zero.
      final int gate = ((Integer.rotateLeft(s, 9) + h) ^ cur) & 3;
      if (gate == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Hashes at most 64 characters keyed by seedB and seed, using only each character's low five
   * bits as a rotation, so characters equal modulo 32, such as 'A' and 'a', act identically in the
   * same position.
   */
  public int hashStringSeeded(String s, int seedB) {
    int u = seedB ^ seed;
    int m0 = 952855574;
    int t = Integer.reverseBytes(u) ^ 0x38cb6c16;
    final String text = (s == null) ? "" : s;
    final int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      final int ch = text.charAt(i) & 31;
      // The adjustment to t fires only when u * u, with wrapping, equals the pass index 0 or 1.
      for (int j = 0; j < 2; j++) {
        if (u * u == j) t += (Integer.highestOneBit(t) ^ t) - (Integer.reverseBytes(t) ^ t);
      }
      final int k = seed + t + Integer.rotateLeft(u, ch);
      m0 = Integer.rotateLeft(k, seed & 31);
      u = (seed + k) * 873 ^ k;
    }
    // Parsed as (rotateLeft(m0, 11) + t) ^ u; empty input returns a mix of the unmodified start
    // values.
    return Integer.rotateLeft(m0, 11) + t ^ u;
  }

  /**
   * Scrambles x under seed, choosing one of four formulas from two low bits of the derived state.
   */
  public int mixValue(int x) {
    final int b = seed ^ x;
    int k4 = 952855376;
    final int k0 = Integer.bitCount(b) ^ 0x38cb6b50;
    final int k3 = b + ((b ^ b) + Integer.rotateLeft(k0, seed & 31));
    // Two rounds, each rotating k0 by the low bits of the current k4, so the second rotation
    // depends on the first round.
    for (int j = 0; j < 2; j++) {
      k4 += (k3 + k0) * 925 + Integer.rotateRight(k0, k4 & 31);
    }
    // Masking with 3 yields 0 to 3, so the default branch handles exactly the value 3.
    final int mod = (Integer.reverseBytes(k0) ^ k4) & 3;
    int first;
    switch (mod) {
      case 0: first = k0 + k3 + ((seed | k3) ^ k3 & 0x240);
              break;
      case 1: first = (Integer.highestOneBit(seed) ^ k3) - k3 * k4;
              break;
      case 2: first = k3 ^ x;
              break;
      default: first = k0 ^ (k3 + k4) * 69 - (k0 + k3);
               break;
    }
    final int v = first + k4;
    final int k6 = v - (k4 + seed);
    final int k5 = k4 ^ seed * k4 - (x + k4) * 207;
    // Evaluated as (rotateLeft(k5, 1) - k6) ^ (k3 + (...)), since + and - bind tighter than ^.
    return Integer.rotateLeft(k5, 1) - k6 ^ k3 + (k6 - k5 - (k5 >>> (k3 & 31)));
  }

  /**
   * Maps up to 32 ints to an array of the same clamped length, threading t0 through the elements
   * so each output depends on earlier inputs.
   */
  public int[] transformArray(int[] in) {
    int t1 = 952855482;
    int t0 = Integer.reverseBytes(seed) ^ 0x38cb6bba;
    final int n = (in == null) ? 0 : Math.min(in.length, 32);
    final int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      final int v = in[i];
      t1 += t0 ^ t0;
      int t3;
      // Compares the element with t0 - seed; the else branch derives t3 from t1 alone by an
      // arithmetic shift.
      if (t0 - seed >= v) {
        t3 = t0 - (t1 + t1 - Integer.rotateRight(t1, t1 & 31)) - (Integer.highestOneBit(v) ^ t1);
      } else {
        t3 = t1 >> (seed & 31);
      }
      int t6 = t3 * v;
      // t6 & 0x13d ^ t6 is t6 with the 0x13d bits cleared; only when that equals t3 does t6 change
      // instead of t3.
      if ((t6 & 0x13d ^ t6) != t3) { t3 ^= Integer.reverse(t1) ^ t6; }
      else { t6 ^= t3 - (t3 - seed); }
      t0 = t3 + (Integer.reverse(t1) ^ t3);
      out[i] = Integer.rotateLeft(t1, 11) + t0 ^ t0 + v - (t6 - v);
    }
    return out;
  }

  /**
   * Produces min(count, 64) longs, empty for count of zero or below, with idx counting down from n
   * - 1 to 0 as extra input in one branch.
   */
  public List<Long> sampleLongs(int count) {
    int r = this.seed ^ count;
    int s = 952855700;
    int h = Integer.reverse(r) ^ 0x38cb6c94;
    final List<Long> out = new ArrayList<>();
    final int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      final int idx = n - 1 - i;
      final int nr0;
      if ((s ^ h) < h) {
        s -= Integer.highestOneBit(h) ^ h;
        nr0 = h ^ (r - s ^ r + s);
      } else {
        nr0 = (h & 0x246 ^ (idx | h)) + (h + h) * 951;
      }
      h = nr0 ^ (nr0 ^ s);
      final int sn = s ^ ((s | s) ^ s & 0x30b) + (Integer.reverseBytes(h) ^ r);
      s = sn ^ h + r + (r >>> (sn & 31));
      r = r - (h + h) * 101 ^ Integer.rotateLeft(h, seed & 31) - (Integer.reverse(seed) ^ h);
      // Low word is s unsigned; high word is rotateLeft(s, 4) + h xored with r.
      out.add((long) (Integer.rotateLeft(s, 4) + h ^ r) << 32 ^ s & 0xFFFF_FFFFL);
    }
    return out;
  }

  /**
   * Returns the largest index among the first 32 elements whose computed value equals key, or -1
   * when none matches or arr is null or empty.
   */
  public int lastMatchIndex(int[] arr, int key) {
    int b = seed ^ key;
    int m = 952855474;
    int h = Integer.bitCount(b) ^ 0x38cb6bb2;
    final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int last = -1;
    for (int i = 0; i < n; i++) {
      final int v = arr[i];
      final int t = h ^ (Integer.highestOneBit(v) ^ m);
      int k = 1;
      // Runs exactly once with k already 0 inside, so the t * k term adds nothing.
      while (k-- > 0) {
        m += seed * t;
        b -= m - t - t * k;
      }
      h = t - (b + t);
      m = m - Integer.rotateLeft(h, m & 31);
      m = m ^ (h + seed);
      final int u = (h ^ h) & 3;
      switch (u) {
        case 0:
          m = (Integer.highestOneBit(v) ^ b) + (m + v);
          break;
        case 1:
          m -= h * h;
          break;
        case 2:
          h += (seed + m) * 195;
          break;
        case 3:
          m -= (m | h) ^ m & 0x180;
          break;
        default:
          h ^= (v | m) ^ m & 0x1c0;
          break;
      }
      // The compared value comes from running state, not the element alone, so whether index i
      // matches depends on every element before it.
      final int cmp = Integer.rotateLeft(m, 20) + h ^ b;
      // Later matches overwrite earlier ones, which makes the result the last match.
      if (cmp == key) last = i;
    }
    return last;
  }

  /**
   * Splits the first 64 characters like splitChunks, cutting after a character only when bit 2 of
   * the mixed state is clear.
   */
  public String[] splitChunksMasked(String input) {
    int cur = this.seed;
    int s = 952855750;
    int h = Integer.reverseBytes(cur) ^ 0x38cb6cc6;
    final String text = (input == null) ? "" : input;
    final int n = Math.min(text.length(), 64);
    final List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final char ch = text.charAt(i);
      final int e = s - ((cur >> (ch & 31)) - (h + seed));
      int t = e - (Integer.rotateRight(cur, seed & 31) + (Integer.lowestOneBit(h) ^ e));
      int u = 4;
      // Four rounds that either rebuild t from cur or subtract seed * h from cur, depending on
      // whether h shifted right unsigned by t's low bits drops below h.
      do {
        if ((h >>> (t & 31)) < h) t = cur + cur ^ cur - seed;
        else cur -= seed * h;
      } while (--u > 0);
      s = t ^ t - t + ((t | t) ^ t & 0xf6);
      // The taken branch alters s and h; the other folds them into cur.
      if (((s | ch) ^ s & 0x2f8) >= 18) {
        s ^= (cur | h) ^ cur & 0xa5;
        h -= s >>> (h & 31);
      } else {
        cur ^= h + s;
      }
      sb = sb.append(ch);
      // Masking with 4 leaves only 0 or 4.
      final int gate = ((Integer.rotateLeft(s, 28) + h) ^ cur) & 4;
      if (gate == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Produces one output byte per input byte for up to the first 32, keyed by key and seed, with v
   * and s carried from byte to byte.
   */
  public byte[] transformBytes(byte[] in, int key) {
    int s = key ^ seed;
    int v = 952856034;
    final int u = Integer.reverse(s) ^ 0x38cb6de2;
    final int n = (in == null) ? 0 : Math.min(in.length, 32);
    final byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      final byte b = in[i];
      // The byte is sign-extended here, so 0x80 enters as -128.
      v = v - b ^ (b ^ s) + (u + u) * 349;
      final int sh = v & 31;
      for (int j = 0; j < 4; j++) {
        s = Integer.bitCount(s) ^ v;
      }
      final int t = s - (((u | v) ^ u & 0x26f) + s * seed);
      s = t + (u >>> sh ^ (t ^ seed));
      // The byte cast keeps only the low eight bits of the combined int.
      out[i] = (byte) (Integer.rotateLeft(v, 30) ^ s ^ u);
    }
    return out;
  }

  /**
   * Counts up to the first 32 strings under keys made of the trimmed string, with null as the
   * empty string, followed by a hex tag from 0 to 1f taken from running state; the LinkedHashMap
   * keeps keys in first-seen order.
   */
  public Map<String, Integer> countOccurrences(String[] arr) {
    int cur = this.seed;
    int m = 952855621;
    int h = Integer.bitCount(cur) ^ 0x38cb6c45;
    final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    final Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      final String s = arr[i];
      if (s != null) s.hashCode();
      final int d = cur - h;
      final int t = Integer.reverse(h) ^ m ^ d ^ (seed + cur) * 405;
      for (int j = 0; j < 3; j++) {
        cur = Integer.rotateRight(t, m & 31);
      }
      h = t - (m - t ^ cur >> (t & 31)) - ((m | m) ^ m & 0x134);
      m = (m + cur) * 959 - (Integer.bitCount(cur) ^ h);
      // The tag is one or two hex digits, so equal strings can get different tags and separate
      // counts, and distinct strings can merge: "a" tagged "1f" and "a1" tagged "f" both give key
      // "a1f".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(m, 10) + h ^ cur) & 31);
      Integer count = map.get(key);
      map.put(key, (count == null ? 1 : count + 1));
    }
    return map;
  }

  /**
   * Splits the first 64 characters like splitChunks, closing a piece only when the low three bits
   * of the mixed state are all zero.
   */
  public String[] splitChunksBits(String input) {
    int cur = this.seed;
    int s = 952855526;
    int h = Integer.reverseBytes(cur) ^ 0x38cb6be6;
    final String text = (input == null) ? "" : input;
    final int n = Math.min(text.length(), 64);
    final List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final char ch = text.charAt(i);
      int t = (cur >>> (cur & 31)) - (s + s) - (Integer.rotateLeft(h, seed & 31) ^ h - ch);
      cur += t * cur ^ h >> (seed & 31);
      for (int j = 0; j < 4; j++) {
        h = (Integer.rotateLeft(t, seed & 31) ^ ((t | seed) ^ t & 0x89)) - ((cur | j) ^ cur & 0x2ce);
      }
      // cur + cur can overflow to a negative value, which also sends the character to the else
      // branch.
      if (cur + cur >= ch) {
        t ^= (Integer.lowestOneBit(t) ^ cur) - (t ^ h);
        cur -= (cur ^ cur) + cur * ch;
      } else {
        h = Integer.rotateLeft(h, ch & 31);
      }
      s = (h + h) * 179 - (cur ^ h) + t;
      sb = sb.append(ch);
      if (((Integer.rotateLeft(s, 30) - h ^ cur) & 7) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Produces min(count, 64) longs, empty for count of zero or below, with idx counting down from n
   * - 1 to 0 feeding each step.
   */
  public List<Long> generateLongsAlt(int count) {
    int s = 952855538;
    int h = Integer.reverse(seed ^ count) ^ 0x38cb6bf2;
    final List<Long> out = new ArrayList<>();
    final int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      final int idx = n - 1 - i;
      // Parsed as (s | idx) ^ (s & 0xdf), since & binds tighter than ^.
      final int orx = (s | idx) ^ s & 0xdf;
      if (orx + s > idx) {
        h -= (Integer.lowestOneBit(seed) ^ h) - (orx - idx);
        s ^= idx;
      } else {
        s += Integer.rotateRight(h, s & 31);
      }
      h += orx + s + h * s;
      final int hi = (seed + orx) * 235 ^ orx >> (orx & 31) ^ Integer.rotateLeft(s, 25) - h;
      // High word is hi; low word is s unsigned.
      out.add((long) hi << 32 ^ s & 0xFFFF_FFFFL);
    }
    return out;
  }

  /**
   * Scrambles a under seed: three shift amounts in sh drive three rounds over h, then two rounds
   * update s and t before the final rotate-and-add.
   */
  public int mixPair(int a) {
    final int[] sh = new int[3];
    int h = Integer.bitCount(seed ^ a) ^ 0x38cb6ca4;
    int s = 952855716;
    int t = seed + h ^ (Integer.bitCount(h) ^ 0x38cb6ca4);
    sh[0] = h << 4;
    sh[1] = (0x38cb6ca4 | t) ^ 0x24;
    sh[2] = seed * t;
    for (int i = 0; i < 3; i++) {
      // Each round shifts t right by the low five bits of a different sh entry and folds the
      // result into h.
      h ^= (seed + h) * 805 ^ t >> (sh[i] & 31);
    }
    // Shifting the constant right by a & 31 brings a's low five bits in directly.
    final int r = h ^ ((h | t) ^ h & 0x2b6) + (952855716 >> (a & 31));
    int l = 2;
    while (l > 0) {
      s ^= (r ^ seed) + ((seed | t) ^ t & 0xa4);
      t ^= ((t | s) ^ t & 0xfd) - (s + t) * 669;
      l--;
    }
    final int q = s + ((a | t) ^ t & 0x306 ^ Integer.rotateLeft(r, seed & 31));
    // Parsed as rotateRight(q, t & 31) ^ (rotateLeft(q, 19) + r).
    return Integer.rotateRight(q, t & 31) ^ Integer.rotateLeft(q, 19) + r;
  }

  /**
   * Copies each entry of in, in in's iteration order, into a new LinkedHashMap keyed by prefix,
   * the key's text and a hex tag from running state; null in gives an empty map, null prefix
   * counts as empty, and String.valueOf writes null keys and values as "null".
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int cur = seed;
    Integer.bitCount(cur);
    final Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    final String pfx = (prefix == null) ? "" : prefix;
    int s = 952855808;
    for (Map.Entry<String, String> e : in.entrySet()) {
      final String k = String.valueOf(e.getKey());
      final int kh = k.hashCode();
      final int d;
      // The branch depends on the key's hashCode, so each tag depends on that key and on every key
      // iterated before it.
      if (cur - seed > kh) {
        s += (kh + cur) * 575;
        d = ((cur | cur) ^ cur & 0x34a) - (cur + s) * 863;
      } else {
        d = cur >> (s & 31);
      }
      s -= d;
      int h = (s | seed) ^ s & 0x25c;
      final int sel = h * h & 3;
      if (sel == 0) {
        cur -= (Integer.lowestOneBit(seed) ^ h) - s * h;
      } else if (sel == 1) {
        h = h - cur - Integer.rotateLeft(cur, seed & 31);
      } else {
        s -= (h + s) * 623;
      }
      final int t = h - cur * cur;
      // Integer.toHexString prints a negative tag as eight unsigned hex digits; if two entries
      // build the same full key, the later put replaces the earlier value, so out can have fewer
      // entries than in.
      out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(s, 26) ^ cur ^ t), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes up to 16 rows and 16 columns of m into a long, skipping null rows; state carries across
   * rows, so row order matters.
   */
  public long hashMatrix(int[][] m) {
    int t = seed;
    int s = 952855814;
    final int h = Integer.reverse(t) ^ 0x38cb6d06;
    final int n = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < n; r++) {
      final int[] row = m[r];
      if (row == null) continue;
      final int len = Math.min(row.length, 16);
      for (int c = 0; c < len; c++) {
        // Within each row the first len columns are read right to left.
        final int v = m[r][len - 1 - c];
        t = t + (s >> (seed & 31)) + seed * s;
        int q = 4;
        // Four rounds with q counting down from 3 to 0.
        while (q-- > 0) {
          final int mix = (s | q) ^ s & 0x1a3;
          if (mix == q) s ^= Integer.rotateLeft(s, seed & 31) ^ s * s;
          else s -= t - t - Integer.rotateRight(h, s & 31);
        }
        s ^= Integer.lowestOneBit(v) ^ t;
      }
    }
    // High word is rotateLeft(s, 26) ^ t ^ h shifted up; low word is s unsigned.
    return (long) (Integer.rotateLeft(s, 26) ^ t ^ h) << 32 ^ s & 0xFFFF_FFFFL;
  }

  /**
   * Runs a through a new HashMixer5's mixIntSingle, then keys that value with seed, so the output
   * depends on both.
   */
  public int mixWithScrambler(int a) {
    final int v = new HashMixer5().mixIntSingle(a);
    int h = seed ^ v;
    int s = 952855928;
    final int t0 = Integer.reverseBytes(h) ^ 0x38cb6d78;
    int t1 = t0 + ((Integer.lowestOneBit(952855928) ^ t0) - (t0 - h));
    // Parsed as ((h | v) ^ (h & 0x3bd)) <= v; the else branch only resets s.
    if (((h | v) ^ h & 0x3bd) <= v) {
      h = h + (seed + t1 - (952855928 + h) * 605) - Integer.rotateRight(t1, t1 & 31);
    } else {
      s = 952855928 - seed;
    }
    int c = 2;
    // Two rounds with c = 2 then 1, each checking whether an arithmetic right shift by h's low
    // bits changes t1.
    do {
      final int shRight = h & 31;
      if (t1 >> shRight != t1) {
        t1 -= Integer.reverseBytes(v) ^ h ^ (Integer.highestOneBit(h) ^ s);
      } else {
        h ^= ((s | c) ^ s & 0x64) + Integer.rotateRight(t1, shRight);
      }
    } while (--c > 0);
    return Integer.rotateLeft((s ^ h * v - (Integer.reverse(s) ^ h)) + v * t1, 14) ^ h ^ t1;
  }

  /**
   * Spreads the first 64 characters, read from last to first, over five buckets, adding 1 to 4 per
   * character, so the totals sum to between n and 4n; null or empty input gives five zeros.
   */
  public int[] charHistogram(String s) {
    int t = seed;
    int m = 952855758;
    int h = Integer.reverseBytes(t) ^ 0x38cb6cce;
    final String q = (s == null) ? "" : s;
    final int n = Math.min(q.length(), 64);
    final int[] hist = new int[5];
    for (int i = 0; i < n; i++) {
      final char ch = q.charAt(n - 1 - i);
      t ^= m;
      int k = m - (Integer.rotateRight(t, m & 31) + (t ^ h));
      final int sel = k + h & 3;
      if (sel == 0) {
        h = seed ^ k;
        h ^= t ^ t;
      } else if (sel == 1) {
        t ^= Integer.rotateRight(t, k & 31);
      } else if (sel == 2) {
        t += h ^ h;
      } else if (sel == 3) {
        h ^= Integer.rotateRight(t, t & 31) + (k ^ h);
      } else {
        h ^= (Integer.highestOneBit(k) ^ h) + (ch + k) * 673;
      }
      final int[] parts = {t + h, t + t, (seed | t) ^ t & 0xaf, (t | k) ^ t & 0x1d3};
      for (int j = 0; j < 4; j++) {
        k ^= h - parts[j];
      }
      m = k + h * h;
      h = h ^ h ^ m - seed;
      // Clearing the sign bit before % 5 keeps the index in 0 to 4; a negative value would
      // otherwise give a negative index and an exception.
      final int bucket = ((Integer.rotateLeft(m, 31) + h ^ t) & 0x7fffffff) % 5;
      // Weight is (h & 3) + 1, from 1 to 4.
      hist[bucket] = hist[bucket] + ((h & 3) + 1);
    }
    return hist;
  }

  /**
   * Hashes up to 16 rows by 16 columns, read row by row left to right with null rows skipped, into
   * a long built from accL, accH and cur.
   */
  public long hashMatrixWide(int[][] matrix) {
    int cur = seed;
    int accL = 952855911;
    int accH = Integer.reverseBytes(cur) ^ 0x38cb6d67;
    final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      final int[] row = matrix[r];
      if (row == null) continue;
      final int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        final int x = matrix[r][c];
        // Parsed as (accH - x) & 3; only values 1 and 2 change state here, 1 folding the cell into
        // cur and 2 rotating accH into accL.
        final int m = accH - x & 3;
        switch (m) {
          case 0: Integer.bitCount(accH); break;
          case 1: cur ^= x; break;
          case 2: accL -= Integer.rotateLeft(accH, accL & 31); break;
          default: break;
        }
        Integer.rotateLeft(accL, seed & 31);
        for (int k = 0; k < 2; k++) {}
        final int mixL = (cur + cur) * 659;
        // accH is rebuilt from cur and accL at each cell rather than accumulated.
        accH = mixL ^ ((mixL | accL) ^ mixL & 0x367) - (cur ^ accL);
      }
    }
    // Low word is accL unsigned.
    return (long) (Integer.rotateLeft(accL, 4) + accH ^ cur) << 32 ^ accL & 0xFFFF_FFFFL;
  }

  /**
   * Returns one character per input character, for up to 64 read from last to first, each in the
   * range 32 to 95, space through underscore.
   */
  public String asciiFold(String s) {
    int m = seed;
    int t = Integer.bitCount(m) ^ 0x38cb6b10;
    final String q = (s == null) ? "" : s;
    final int n = Math.min(q.length(), 64);
    final StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final char ch = q.charAt(n - 1 - i);
      Integer.rotateRight(952855312, seed & 31);
      for (int j = 0; j < 2; j++) {
        m ^= (m >> (t & 31)) + (Integer.reverse(m) ^ 0x38cb6b10);
      }
      final int d = t - (m + ch + (m ^ 0x38cb6b10)) + (m >>> (ch & 31));
      t = d ^ (seed + 952855312) * 987 - ((0x38cb6b10 | d) ^ 0x210);
      // & 63 gives 0 to 63, and + 32 shifts it to 32 to 95.
      out.append((char) (((Integer.rotateLeft(952855312, 23) - t ^ m) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Groups up to 32 values into buckets 0 to 12 of a TreeMap, so keys iterate in ascending order
   * and only filled buckets appear; each list holds v ^ h, not v, in input order.
   */
  public Map<Integer, List<Integer>> groupByBucket13(int[] data) {
    int t = seed;
    int m = 952855156;
    int h = Integer.bitCount(t) ^ 0x38cb6a74;
    final int n = (data == null) ? 0 : Math.min(data.length, 32);
    final Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      final int v = data[i];
      for (int j = 0; j < 3; j++) {
        m += t & 0x64 ^ (t | m) ^ (t ^ m);
        t = (m ^ j) + (h << (j & 31));
      }
      final int e = m - (t + h) * 917;
      final int sh = e & 31;
      final int shifted = e << sh;
      h += shifted * shifted + ((e | v) ^ e & 0x116);
      t = Integer.rotateRight(h, sh) ^ shifted;
      m = e - e * h;
      // The sign bit is cleared so that % 13 stays in 0 to 12.
      final int mixed = ((Integer.rotateLeft(m, 1) + h ^ t) & 0x7fffffff) % 13;
      List<Integer> list = map.get(mixed);
      if (list == null) {
        list = new ArrayList<>();
        map.put(mixed, list);
      }
      list.add(v ^ h);
    }
    return map;
  }

  /**
   * Returns the last index among the first 32 elements whose running-state value equals key, or
   * -1.
   */
  public int lastMatchMixed(int[] data, int key) {
    int h = seed ^ key;
    int m = 952855410;
    int t = Integer.reverse(h) ^ 0x38cb6b72;
    final int n = (data == null) ? 0 : Math.min(data.length, 32);
    int last = -1;
    for (int i = 0; i < n; i++) {
      final int v = data[i];
      final int shifted = t - (h << (t & 31)) >> (seed & 31);
      final int sh = v & 31;
      Integer.rotateRight(h, sh);
      Integer.reverse(shifted + (h << sh));
      for (int j = 0; j < 4; j++) {
        Integer.rotateLeft(m, m & 31);
      }
      t = Integer.rotateRight(h, m & 31);
      if (((t | m) ^ t & 0x370) > h) {
        h = h - seed + (m + m);
        m += (Integer.reverse(t) ^ t) - (m + t);
      } else {
        t -= (Integer.bitCount(t) ^ h) + (m + v);
      }
      final int d = m - ((v + h) * 813 ^ (t + m) * 681);
      m = d ^ h << (d & 31);
      // The comparison uses the state after this element's update, so a match at i depends on
      // data[0] through data[i].
      if ((Integer.rotateLeft(m, 24) ^ h ^ t) == key) last = i;
    }
    return last;
  }

  /**
   * Builds the same output shape as prefixKeys (a new LinkedHashMap, prefix plus key text plus hex
   * tag, nulls written as "null") but mixes the key's hashCode, scaled by h, into t.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int cur = seed;
    int h = 952856013;
    int t = Integer.reverseBytes(cur) ^ 0x38cb6dcd;
    final Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    final String pfx = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      final String k = String.valueOf(e.getKey());
      final int kh = k.hashCode() * h;
      t ^= kh + (cur + seed) * 317;
      h -= seed * cur;
      int loop = 4;
      // Four rounds alternately feeding h * t into cur and seed * cur into t.
      do {
        cur ^= h * t;
        t += seed * cur;
      } while (--loop > 0);
      Integer.bitCount(cur);
      Integer.highestOneBit(seed);
      for (int rep = 0; rep < 3; rep++) {
        h += (t + h) * 419 ^ cur * cur;
      }
      // Parsed as (cur & 0x3b7) ^ cur, which clears the 0x3b7 bits of cur.
      cur = cur & 0x3b7 ^ (cur | cur);
      // Colliding full keys overwrite earlier entries.
      out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(h, 10) - t ^ cur), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps up to 32 bytes to new bytes keyed by key and seed; t squares itself and mixes in each
   * input byte, so every output depends on all earlier bytes.
   */
  public byte[] transformBytesAlt(byte[] in, int key) {
    int t = key ^ seed;
    int h = 952855697;
    int u = Integer.reverseBytes(t) ^ 0x38cb6c91;
    final int n = (in == null) ? 0 : Math.min(in.length, 32);
    final byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      final byte q = in[i];
      final int r0 = t * t;
      t = r0 + seed * r0 ^ q;
      int loop = 2;
      // Two rounds with loop already decremented to 1 then 0; u - u >= h holds only when h is zero
      // or negative.
      while (loop-- > 0) {
        if (u - u >= h) u = h << (h & 31);
        else u ^= (h >>> (loop & 31)) - (t + t) * 343;
      }
      h += t << (u & 31);
      // Only the low eight bits survive the cast.
      out[i] = (byte) (Integer.rotateLeft(h, 25) + u ^ t);
    }
    return out;
  }

  /**
   * Scrambles a under seed; a's low five bits set the initial rotation of h.
   */
  public int mixAlt(int a) {
    final int x = seed ^ a;
    int h = Integer.rotateRight(Integer.reverseBytes(x) ^ 0x38cb6c40, a & 31);
    final int t = 952855616 - ((0x38cb6c40 | x) ^ 0x40);
    int u0 = x + (Integer.rotateLeft(t, t & 31) ^ Integer.rotateLeft(h, x & 31));
    // Two rounds; the first branch fires only when seed ^ t equals h.
    for (int it = 0; it < 2; it++) {
      if ((seed ^ t) == h) {
        final int d0 = h + h;
        u0 -= d0 ^ d0;
      } else {
        h += u0 + h;
      }
    }
    // Parsed as (h - (rotateLeft(h, u0 & 31) + (h ^ t))) ^ (u0 ^ rotateLeft(t, 21)).
    return h - (Integer.rotateLeft(h, u0 & 31) + (h ^ t)) ^ (u0 ^ Integer.rotateLeft(t, 21));
  }

  /**
   * Scrambles a under seed; a enters through bitCount(seed ^ a), which has only 33 possible
   * values, and directly through w = a + v.
   */
  public int mixTail(int a) {
    final int u = Integer.bitCount(seed ^ a) ^ 0x38cb6b67;
    final int v = ((0x38cb6b67 | u) ^ 0x106) + (Integer.reverse(seed) ^ 0x38cb6b67);
    int x = (u + u) * 503;
    final int w = a + v;
    Integer.bitCount(seed);
    for (int loop = 0; loop < 3; loop++) {
      // Each of three rounds subtracts (x | v) ^ (x & 0x1d0) from x.
      x -= (x | v) ^ x & 0x1d0;
    }
    final int y = x - ((Integer.reverseBytes(952855399) ^ 0x38cb6b67) - w);
    // Parsed as bitCount(v) ^ 0x38cb6b67 ^ v ^ (rotateLeft(952855399, 20) - y).
    return Integer.bitCount(v) ^ 0x38cb6b67 ^ v ^ Integer.rotateLeft(952855399, 20) - y;
  }

  /**
   * Groups up to 32 values, read from last to first, into buckets 0 to 7 of a LinkedHashMap, so
   * buckets appear in first-filled order; each list holds v ^ t rather than v.
   */
  public Map<Integer, List<Integer>> groupByBucket8(int[] data) {
    final int base = seed;
    int m = 952855126;
    int t = Integer.bitCount(base) ^ 0x38cb6a56;
    final int n = (data == null) ? 0 : Math.min(data.length, 32);
    final Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      final int v = data[n - 1 - i];
      final int e = m + ((Integer.reverse(base) ^ m) + (base + base));
      final int sh = v & 31;
      final int mix = t ^ (base << sh) + (e - seed) ^ (Integer.bitCount(v) ^ e);
      m = e + (mix ^ e);
      Integer.rotateLeft(m, sh);
      for (int j = 0; j < 3; j++) {
        m = m * base ^ base << (seed & 31);
      }
      t = base - mix;
      // The sign bit is cleared before % 8 so the bucket stays in 0 to 7.
      final int mod = ((Integer.rotateLeft(m, 2) ^ base ^ t) & 0x7fffffff) % 8;
      List<Integer> list = map.get(mod);
      if (list == null) {
        list = new ArrayList<>();
        map.put(mod, list);
      }
      list.add(v ^ t);
    }
    return map;
  }

  /**
   * Like asciiFold, yields one character in 32 to 95 for each of the first 64 characters, read
   * from last to first, but with its own state mixing.
   */
  public String toPrintable(String s) {
    int h = seed;
    int m = 952855679;
    int t = Integer.reverse(h) ^ 0x38cb6c7f;
    final String q = (s == null) ? "" : s;
    final int n = Math.min(q.length(), 64);
    final StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      final char ch = q.charAt(n - 1 - i);
      // Parsed as ((seed | m) ^ (m & 0x274)) <= 1.
      if (((seed | m) ^ m & 0x274) <= 1) {
        m += (Integer.highestOneBit(m) ^ m) - ch * h;
      } else {
        h = h + h ^ Integer.rotateRight(t, m & 31);
      }
      t -= Integer.highestOneBit(h) ^ h ^ seed + h;
      int hi = m ^ (Integer.highestOneBit(h) ^ h) + (h + m) * 713;
      for (int j = 0; j < 4; j++) {
        hi ^= Integer.reverseBytes(h) ^ hi ^ ((t | h) ^ t & 0x34);
      }
      final int lo = h ^ (h + hi) * 183;
      h = lo - (Integer.rotateLeft(lo, seed & 31) - (Integer.lowestOneBit(hi) ^ lo));
      m = hi - (t * hi - (h + hi) * 881);
      out.append((char) (((Integer.rotateLeft(m, 14) ^ h ^ t) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Scrambles a and b under seed; apart from x = b ^ a ^ seed, a is also used alone in sel and in
   * p, so swapping a and b can change the result.
   */
  public int mixPairs(int a, int b) {
    final int x = b ^ a ^ seed;
    int m = 952855439;
    final int h = Integer.reverseBytes(x) ^ 0x38cb6b8f;
    final int t = x - (h ^ x);
    for (int k = 0; k < 2; k++) {
      final int d = m - t * seed;
      m = d + ((t << (t & 31)) + (d >>> (seed & 31)));
    }
    final int s = h ^ (h + seed) * 523;
    int p = m + seed * m;
    int r = Integer.rotateLeft(p, s & 31);
    // Parsed as (r - a) & 3, picking one of four updates; the final else covers 3.
    final int sel = r - a & 3;
    if (sel == 0) {
      r += r * r;
    } else if (sel == 1) {
      p = (p >>> (seed & 31)) + (a + r);
    } else if (sel == 2) {
      r ^= (s | p) ^ s & 0x346;
    } else {
      r += p + r;
    }
    return Integer.rotateLeft(p, 12) ^ r ^ s;
  }
}
