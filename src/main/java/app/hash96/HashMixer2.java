/*
 * Derives repeatable pseudo-random values from ints, longs, doubles, bytes, strings, int matrices
 * and string maps, all keyed by the public seed field, which no method assigns. Each method copies
 * seed into a few local int registers and runs a fixed series of wrapping int operations for each
 * element. It then turns the final registers into the result: an int, a long packing two 32-bit
 * words, a transformed array, string pieces, bucket counts or grouped lists. Besides seed, the
 * methods share no state and keep nothing between calls, so call order does not matter;
 * mixWithCodec also depends on HashMixer.twist. Null arrays, strings and maps act as empty, and
 * null matrix rows are skipped. Only the first 32 array elements, the first 64 characters, or at
 * most 16 by 16 matrix cells are processed.
 */
package app.hash96;

import app.hash40.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, keyed by {@link #seed}.
 */
public final class HashMixer2 {
  /**
   * Each method reads this field afresh, and most read it again inside their loops, so assigning a
   * new value changes every later result, and a change made during a call affects that call's
   * remaining steps.
   */
  public int seed = 755756;
  public final long salt;

  /**
   * Only salt is set here; seed keeps its field initializer, so every new instance starts with the
   * same seed.
   */
  public HashMixer2() {
    salt = 79285822L;
  }

  /**
   * Scales each of the first 32 values by the positive factor jitter / (|acc| + 1). The sign of
   * every output therefore matches its input, zeros stay zero, and NaN or infinite inputs stay NaN
   * or infinite.
   */
  public double[] mixDoubles(double[] input) {
    int s = seed;
    int acc = Integer.bitCount(s) ^ 0x4b9d213;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double d = input[i];
      Double.doubleToLongBits(d);
      int[] terms = new int[] {
        s << (s & 31),
        (acc + 79286803) * 883,
        79286803 + s
      };
      // Each of the three terms is xored with the current s before being added, so all three feed
      // acc in one pass; the additions wrap silently.
      for (int j = 0; j < 3; j++) { acc += terms[j] ^ s; }
      // The rotation distance comes from the seed field, not from the evolving s, so it is the
      // same for every element of one call.
      int rot = Integer.rotateRight(s, seed & 31);
      int cur = seed;
      int t = s - (rot + acc * cur);
      // Because + binds tighter than ^, the whole sum is formed first and then xored with acc *
      // acc.
      s = t + (t - acc + (cur + 79286803) * 543) ^ acc * acc;
      // Masking with 127 and adding 1 keeps jitter between 1 and 128. For example, masked bits of
      // 5 give a jitter of 6, and with acc equal to 0 the element is simply multiplied by 6.
      double jitter = ((Integer.rotateLeft(79286803, 1) - acc ^ s) & 127) + 1.0;
      // Casting acc to double before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0), and
      // the added 1.0 keeps the divisor at least 1, so no division by zero occurs.
      out[i] = d * jitter / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Hashes at most 16 rows of at most 16 cells each, and consumes each truncated row from its last
   * kept cell backwards.
   */
  public long hashIntMatrix(int[][] m) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int c = 79286340;
    int acc = bits ^ 0x4b9d044;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = m[i];
      if (r == null) { continue; }
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        // cols - 1 - j walks the truncated row right to left. With a 20-cell row, cols is 16, so
        // cells 15 down to 0 are read and cells 16 to 19 never are.
        int v = m[i][cols - 1 - j];
        int cur = seed;
        // Because & binds tighter than ^, the selector is ((acc | cur) ^ (acc & 0x141)) & 3, so
        // its low two bits pick one of four branches.
        switch (((acc | cur) ^ acc & 0x141) & 3) {
          case 0: acc = acc & 9 ^ (cur | acc) ^ Integer.rotateLeft(s, c & 31); break;
          case 1: s ^= s * c + (acc ^ c); break;
          case 2: c -= s - s; break;
          default: acc = s * cur; break;
        }
        s -= c - seed;
        c += (s ^ s) - Integer.rotateRight(c, s & 31) + v;
        acc = acc & 0xac ^ (acc | c);
        // The comparison is signed: a mix with its top bit set counts as negative, so it takes the
        // else branch whenever acc is non-negative.
        if (((acc | c) ^ acc & 0xa2) > acc) {
          int t = acc - (s + acc);
          acc = t + ((t | t) ^ t & 0x167);
        } else { s = (c | c) ^ c & 0x20a; }
      }
    }
    // The high word is (rotateLeft(c, 30) - acc) ^ s, because the subtraction runs before the xor.
    long packed = ((long) (Integer.rotateLeft(c, 30) - acc ^ s)) << 32;
    // Masking c with 0xFFFFFFFFL zero-extends it, so a negative c fills only the low 32 bits. For
    // example, c of -1 contributes 0x00000000FFFFFFFF and leaves the high word untouched.
    return packed ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Splits the first 64 characters into consecutive pieces whose concatenation equals that prefix.
   * A piece ends after any character at which bit 2 of the mix is clear, and a null or empty
   * string yields an empty list.
   */
  public List<String> splitChunks(String s) {
    int p = seed;
    Integer.bitCount(p);
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int st = 79286504;
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(i);
      int sum = st + p;
      // Under wrapping arithmetic this reduces to -sum: sum + st - (st - sum) is 2 * sum, and sum
      // minus that is -sum.
      int t = sum - (sum + st - (st - sum));
      st += p - st + (t >>> (seed & 31));
      p = (Integer.reverse(t) ^ t) - (t >>> (t & 31));
      // The body runs twice, with r equal to 1 and then 0, because r-- is tested with its old
      // value before the decrement shows.
      for (int r = 2; r-- > 0; ) {
        if (t + t == st) { st ^= p - seed; } else { t += r; }
      }
      cur.append(ch);
      // The character is appended before the boundary test, so every piece holds at least one
      // character and no empty string is added.
      if (((Integer.rotateLeft(st, 21) ^ p ^ t) & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Flushes the trailing piece that no boundary closed; without this step the final characters
    // of the prefix would be lost.
    if (cur.length() > 0) { out.add(cur.toString()); }
    return out;
  }

  /**
   * Walks the cells row by row, left to right, within the 16 by 16 limit, and packs the final
   * registers into a long the same way hashIntMatrix does.
   */
  public long hashRows(int[][] grid) {
    int u = seed;
    int bits = Integer.bitCount(u);
    int st = 79286080;
    int pw = bits ^ 0x4b9cf40;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i]; if (row == null) { continue; }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];
        // Since pw - pw is 0, this branch runs exactly when pw is positive.
        if (pw - pw < pw) { u -= Integer.rotateRight(pw, seed & 31); }
        int d = pw - seed;
        int[] arr = new int[] { u >> (pw & 31), Integer.reverseBytes(pw) ^ d };
        // Runs two rounds: the first takes its shift distance from arr[0], the second from arr[1].
        // Only the low five bits of each count, because Java masks int shift distances.
        for (int k = 0; k < 2; k++) { u -= (d + u) * 219 + (pw >>> (arr[k] & 31)); }
        int cur = seed;
        int t = pw ^ d >>> (cur & 31);
        // The two d terms inside the xor cancel, so st becomes (v ^ u) + d; this is the only place
        // the cell value enters.
        st = (v ^ d ^ (d ^ u)) + d;
        u ^= st ^ t ^ (cur + t) * 317;
        // Because & runs before ^, (u | u) ^ (u & 0xee) is u with the bits of 0xee cleared.
        pw = (st >>> (t & 31)) - ((u | u) ^ u & 0xee);
      }
    }
    long res = ((long) (Integer.rotateLeft(st, 9) ^ u ^ pw)) << 32;
    return res ^ (st & 0xFFFFFFFFL);
  }

  /**
   * Produces one int for each of the first 32 elements, in input order. Each output depends on all
   * earlier elements, because s, c and acc carry over from one element to the next.
   */
  public int[] mixInts(int[] input) {
    int s = seed;
    int rb = Integer.reverseBytes(s);
    int c = 79286625;
    int acc = rb ^ 0x4b9d161;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      // Because & runs before ^, this is s ^ (s & 0x4b), which is s with the bits of 0x4b cleared.
      s = s & 0x4b ^ (s | s);
      switch (Integer.rotateLeft(acc, s & 31) & 3) {
        case 0: acc -= Integer.bitCount(s) ^ c; break;
        // Subtracting (s - v - r) from s leaves v + r, so this sets s to v + rotateRight(acc, v &
        // 31).
        case 1: s -= s - v - Integer.rotateRight(acc, v & 31); break;
        case 2: acc -= c * s + ((s | v) ^ s & 0x13e); break;
        // c - (0 - acc * c) equals c + acc * c, so this multiplies c by acc + 1, modulo 2^32.
        default: c -= s - s - acc * c; break;
      }
      int shifted = s << (v & 31);
      int cur = seed;
      acc = acc - (shifted + (s >>> (cur & 31))) ^ (s + cur) * 635;
      // The multiplication wraps, so this equality can also hold for large values of v and c.
      if ((v + c) * 101 == c) {
        int t = c ^ s + acc + (s << (c & 31));
        c = t - cur * t;
      } else { c -= Integer.reverse(s) ^ acc ^ (s + c) * 849; }
      // Evaluates as (rotateLeft(c, 31) + acc) ^ s; rotating left by 31 is the same as rotating
      // right by 1.
      out[i] = Integer.rotateLeft(c, 31) + acc ^ s;
    }
    return out;
  }

  /**
   * Copies every entry into a new insertion-ordered map under the key prefix + key + hex suffix.
   * Through String.valueOf, null keys and values become the text "null".
   */
  public Map<String, String> prefixMap(Map<String, String> in, String prefix) {
    int p = seed;
    int acc = Integer.bitCount(p) ^ 0x4b9d204;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) { return out; }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      // p ^ (reverseBytes(p) ^ p) leaves reverseBytes(p). The key text is never mixed in, so the
      // suffix sequence depends only on seed and on each entry's position in iteration order.
      int t = p ^ (Integer.reverseBytes(p) ^ p);
      p = Integer.rotateRight(t, t & 31) - (Integer.reverse(t) ^ acc);
      // Runs two rounds; each shift distance is acc's own low five bits.
      for (int i = 0; i < 2; i++) { p += (acc >>> (acc & 31)) + (p + 79286788); }
      acc -= (seed ^ p) + ((p | 0x4b9d204) ^ p & 0x221);
      // Integer.toHexString prints the value as unsigned lowercase hex without leading zeros, so
      // the suffix is 1 to 8 characters long.
      String hk = pre + k + Integer.toHexString(Integer.rotateLeft(79286788, 22) + acc ^ p);
      // When two built keys coincide, put keeps only the later entry. For example, key "a1" with
      // suffix "f" and key "a" with suffix "1f" both give "a1f", and the output map then has fewer
      // entries than the input.
      out.put(hk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Reverses the first 64 characters, not the last 64: for a 70-character string it reads index 63
   * down to 0. A piece is cut whenever bit 0 of the mix is clear.
   */
  public List<String> chunkReversed(String s) {
    int u = seed;
    int rb = Integer.reverseBytes(u);
    int c = 79286365;
    int acc = rb ^ 0x4b9d05d;
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(n - 1 - i);
      int t = u * acc;
      u = t ^ (seed ^ t);
      acc ^= u * acc;
      for (int j = 0; j < 2; j++) {
        // Runs two passes, with j equal to 0 and then 1. The signed comparison takes the first
        // branch whenever the rotated c is at most j, which includes every negative rotation.
        if (Integer.rotateRight(c, acc & 31) <= j) { c = (seed | acc) ^ acc & 0xa1; }
        else { c = c & 0xf3 ^ (seed | c); }
      }
      cur.append(ch);
      // The character is appended before the test, so the pieces are never empty, and read in
      // order they spell the reversed prefix.
      if (((Integer.rotateLeft(c, 18) - acc ^ u) & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) { out.add(cur.toString()); }
    return out;
  }

  /**
   * out[i] is the wrapping 64-bit sum of the terms built for elements 0 through i, so each entry
   * extends the one before it.
   */
  public long[] cumulativeHashes(int[] input) {
    int s = seed;
    int acc = Integer.reverse(s) ^ 0x4b9cfd0;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      // This is an arithmetic shift: for a negative s, s >> 16 is negative, so the subtraction
      // makes s larger.
      s -= s >> 16;
      if ((Integer.lowestOneBit(acc) ^ 0x4b9cfd0) == acc) {
        int t = s + v;
        s = t + (Integer.highestOneBit(acc) ^ t);
      } else { acc += v * s; }
      // The shift by 16 drops acc's top 16 bits, so acc - (acc << 16) subtracts a wrapped multiple
      // of acc.
      acc = acc - (acc << 16) - (Integer.reverse(s) ^ s ^ (Integer.reverseBytes(s) ^ s));
      // The cast applies to the parenthesized int, << runs before &, and & before ^. Each term is
      // therefore (mix << 32) ^ (the constant's low 32 bits), and carries from adding the low
      // halves spill into the high half as terms accumulate.
      run += (long) (Integer.rotateLeft(79286224, 21) + acc ^ s) << 32 ^ 79286224 & 0xFFFFFFFFL;
      out[i] = run;
    }
    return out;
  }

  /**
   * Hashes the cells in row-major order, within the 16 by 16 limit, and packs st, k and pw into
   * one long.
   */
  public long hashGrid(int[][] grid) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int st = 79286335;
    int pw = bits ^ 0x4b9d03f;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i]; if (row == null) { continue; }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];
        int t = st * pw - (st ^ k);
        int cur = seed;
        st = t + (t ^ cur);
        // highestOneBit(cur) does not change during a call, so this toggles the same bit of k at
        // every cell.
        k ^= Integer.highestOneBit(cur);
        // Runs three rounds, with kk equal to 2, 1 and 0; each round reads the k written by the
        // one before.
        for (int kk = 3; kk-- > 0; ) {
          int h = k + (pw * st - (st - pw));
          k = h + ((seed ^ st) + (h << (h & 31)));
        }
        int w = pw - seed * st;
        // Parses as w ^ (w << (v & 31)). The cell value enters only as this shift distance, so
        // cells that agree in their low five bits, such as 3 and 35, affect the hash identically.
        pw = w ^ w << (v & 31);
      }
    }
    return ((long) (Integer.rotateLeft(st, 9) ^ k ^ pw) << 32) ^ (st & 0xFFFFFFFFL);
  }

  /**
   * Maps each of the first 32 elements to one int, chaining the state through s, c and acc.
   */
  public int[] scrambleInts(int[] input) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int c = 79285963;
    int acc = bits ^ 0x4b9cecb;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int sh = s & 31;
      int d = c - (acc >>> sh);
      // Because - binds tighter than ^, this parses as s + (rotateRight(s, sh) ^ (d - v)).
      int t = s + (Integer.rotateRight(s, sh) ^ d - v);
      c = d - ((v | d) ^ d & 0x3c1 ^ (Integer.reverseBytes(v) ^ acc));
      int j = 4;
      // The do-while body runs four times; the body sees j as 4, 3, 2 and 1.
      do {
        // Compares the signed value acc ^ t with the current j, and c is updated in place on every
        // pass.
        if ((acc ^ t) > j) { c ^= c - t; } else { c += (acc + t) * 525; }
      } while (--j > 0);
      int w = t - c * t;
      s = w ^ (seed + acc) * 679 + (c + w);
      // Evaluates as (rotateLeft(c, 11) - acc) ^ s.
      out[i] = Integer.rotateLeft(c, 11) - acc ^ s;
    }
    return out;
  }

  /**
   * Produces one int for each of the first 32 elements; c, s and acc carry from each element to
   * the next.
   */
  public int[] rotateInts(int[] input) {
    int s = seed;
    int rb = Integer.reverseBytes(s);
    int c = 79285889;
    int acc = rb ^ 0x4b9ce81;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      c ^= acc;
      switch (acc + acc & 3) {
        case 0: acc += (seed + acc) * 205; break;
        case 1: c ^= acc * c ^ s >>> (acc & 31); break;
        case 2: c ^= Integer.highestOneBit(c) ^ c; break;
        default: s -= s + s; break;
      }
      int t = acc ^ (seed + s) * 237;
      // Runs three rounds, and each round reads the s written by the one before.
      for (int j = 0; j < 3; j++) {
        int h = s + (Integer.rotateRight(t, t & 31) + ((s | s) ^ s & 0x376));
        s = h + ((seed + t) * 931 + (t >> (h & 31)));
      }
      // The input enters only through Integer.highestOneBit(v). For example, 5 and 6 both give 4
      // and affect the state alike, 0 gives 0, and every negative value gives Integer.MIN_VALUE.
      acc = t ^ (Integer.highestOneBit(v) ^ t) - Integer.rotateLeft(s, s & 31);
      out[i] = Integer.rotateLeft(c, 9) ^ s ^ acc;
    }
    return out;
  }

  /**
   * Folds each of the first 32 longs to an int and hashes the sequence in order.
   */
  public long hashLongs(long[] longs) {
    int k = seed;
    int rb = Integer.reverseBytes(k);
    int st = 79285846;
    int pw = rb ^ 0x4b9ce56;
    int n = longs == null ? 0 : Math.min(longs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = longs[i];
      // Xoring the high word into the low word keeps information from both halves; for example,
      // 0x0000000100000002L folds to 3.
      int lo = (int) (v ^ (v >>> 32));
      // Because + binds tighter than ^, this reads pw + ((st + pw) ^ (seed + pw)).
      int t = pw + (st + pw ^ seed + pw);
      int h = st + ((t + lo) * 625 + (t - k));
      pw = t + (Integer.rotateRight(h, lo & 31) ^ ((t | lo) ^ t & 0x19e));
      k += (h ^ Integer.highestOneBit(h)) - (k >>> (k & 31));
      int j = 2;
      // The body runs twice, with j equal to 2 and then 1 at the test. The second pass recomputes
      // st from the pw that the first pass shifted.
      do {
        st = seed + pw + k * lo;
        // An unsigned shift by pw's own low five bits; when those bits are 0, pw is left
        // unchanged.
        pw >>>= pw & 31;
      } while (--j > 0);
    }
    return ((long) (Integer.rotateLeft(st, 10) + pw ^ k)) << 32 ^ (st & 0xFFFFFFFFL);
  }

  /**
   * Hashes the cells in row-major order, within the 16 by 16 limit, and packs c, s and acc into a
   * long.
   */
  public long hashMatrixAlt(int[][] m) {
    int s = seed;
    int rev = Integer.reverse(s);
    int c = 79286714;
    int acc = rev ^ 0x4b9d1ba;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = m[i]; if (r == null) { continue; }
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        int t = acc ^ (acc ^ c);
        int cur = seed;
        s = t - (cur * t ^ c - cur) - (c ^ c);
        int q = t ^ c * s;
        // Runs three rounds of q += (q | c) ^ (q & 0x1ad), where & is applied before ^.
        for (int k = 0; k < 3; k++) { q += (q | c) ^ q & 0x1ad; }
        // Runs three more rounds, alternating updates of q and c; each step on c uses the q just
        // written.
        for (int k = 3; k-- > 0; ) {
          q -= q << (s & 31);
          c -= s >>> (q & 31);
        }
        // Bit reversal moves v's low bits to the top, so small cell values still change the high
        // bits of acc.
        acc = q + ((Integer.reverse(v) ^ c) + (Integer.reverse(c) ^ q));
      }
    }
    long res = ((long) (Integer.rotateLeft(c, 21) ^ s ^ acc)) << 32;
    return res ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Combines the caller's seedOverride with seed by xor, then hashes the first 64 characters from
   * the last kept one backwards into an int.
   */
  public int hashStringSeeded(String s, int seedOverride) {
    int pass = seedOverride ^ seed;
    int bits = Integer.bitCount(pass);
    int c = 79286775;
    int st = bits ^ 0x4b9d1f7;
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(n - 1 - i);
      // Because & runs before ^, the test is ((st | pass) ^ (st & 0x191)) > c, compared as signed
      // ints.
      if (((st | pass) ^ st & 0x191) > c) {
        c ^= seed + c + (pass + c);
        int sh = st & 31;
        // Parses as (st >>> sh) ^ rotateLeft(pass, sh), with the same distance sh used for both.
        st = st >>> sh ^ Integer.rotateLeft(pass, sh);
      } else { pass -= (pass + pass) * 69; }
      pass = (st + (((st | ch) ^ st & 0x8c) + c * st)) * seed - (pass + pass);
      // Parses as ((pass | c) ^ (pass & 0x2f0)) ^ (ch + c); the char is widened to int before the
      // addition.
      st = (pass | c) ^ pass & 0x2f0 ^ ch + c;
    }
    return Integer.rotateLeft(c, 31) ^ pass ^ st;
  }

  /**
   * Runs min(length, 64) rounds over registers started from u ^ seed. A null or empty string runs
   * no rounds and returns a value built from the starting registers alone.
   */
  public int foldString(String s, int u) {
    int p = u ^ seed;
    int acc = Integer.bitCount(p) ^ 0x4b9ce9c;
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      src.charAt(n - 1 - i);
      // The body runs once: j is 1 at the first test and 0 at the second.
      for (int j = 1; j-- > 0; ) { p = (p ^ ((p | 0x4b9ce9c) ^ p & 0x84) + (seed ^ p)) - (acc + acc); }
      int h = acc + Integer.rotateRight(acc, seed & 31);
      // The two h terms cancel, so t equals the constant minus p, with wrapping.
      int t = 79285916 - h - (p - h);
      // p then becomes 2 * t plus the same constant, again with wrapping.
      p = t + 79285916 + t;
      acc = h ^ h + p - (Integer.lowestOneBit(h) ^ h);
    }
    return Integer.rotateLeft(79285916, 14) + acc ^ p;
  }

  /**
   * Hashes the cells in row-major order, within the 16 by 16 limit, and packs c, acc and s into a
   * long.
   */
  public long hashTable(int[][] t) {
    int s = seed;
    int rb = Integer.reverseBytes(s);
    int c = 79286033;
    int acc = rb ^ 0x4b9cf11;
    int rows = t == null ? 0 : Math.min(t.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = t[i]; if (row == null) { continue; }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = t[i][j];
        Integer.reverse(acc);
        // Runs four rounds of rotating s left by its own low five bits, so s evolves only from its
        // own value.
        for (int kk = 0; kk < 4; kk++) { s = Integer.rotateLeft(s, s & 31); }
        Integer.rotateLeft(s, acc & 31);
        // Because & runs before ^, this is (c | v) ^ (c & 0x375).
        acc = (c | v) ^ c & 0x375;
        // Subtracts (s - acc) + (s ^ acc) from c.
        c -= s - acc + (s ^ acc);
      }
    }
    long code = ((long) (Integer.rotateLeft(c, 28) + acc ^ s)) << 32; code ^= (c & 0xFFFFFFFFL); return code;
  }

  /**
   * Returns the index of the last element, among the first 32, whose computed code equals match,
   * or -1 if none does. match also sets the starting registers, so the codes themselves depend on
   * it.
   */
  public int indexOfMatch(int[] input, int match) {
    int rev = Integer.reverse(seed ^ match);
    int c = 79286088;
    int acc = rev ^ 0x4b9cf48;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int m1 = acc >> (acc & 31);
      // Runs two passes; the body sees j as 1 and then 0.
      for (int j = 2; j-- > 0; ) {
        // Uses & before ^; the first branch needs ((m1 | c) ^ (m1 & 0x197)) to be exactly 24.
        if (((m1 | c) ^ m1 & 0x197) == 24) { acc = c * c; }
        else { c = Integer.lowestOneBit(m1) ^ acc; }
      }
      acc += c - v;
      int t = m1 + ((Integer.reverseBytes(c) ^ c) - ((c | m1) ^ c & 0x33e)) - Integer.rotateRight(acc, v & 31);
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateLeft(c, acc & 31) >= acc) { acc -= Integer.reverse(acc) ^ acc; }
        else { t = (t + c) * 597 + (acc - acc); }
      }
      c ^= (acc >>> (c & 31)) - (Integer.bitCount(c) ^ c);
      int code = Integer.rotateLeft(c, 7) + acc ^ t;
      // There is no break, so later hits overwrite idx: if the codes at positions 2 and 5 both
      // equal match, the method returns 5.
      if (code == match) { idx = i; }
    }
    return idx;
  }

  /**
   * Spreads the first 64 characters, read from the last kept one backwards, over four counters and
   * returns them.
   */
  public int[] quadBuckets(String s) {
    int p = seed;
    int rev = Integer.reverse(p);
    int c = 79286714;
    int acc = rev ^ 0x4b9d1ba;
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(n - 1 - i);
      int t = acc + (c - ch);
      // Runs four passes, with k equal to 3, 2, 1 and 0; the first branch needs (c + c) * 377 to
      // equal the current k.
      for (int k = 4; k-- > 0; ) {
        if ((c + c) * 377 == k) { t = Integer.rotateRight(c, p & 31); }
        else { t = (c ^ c) - (t + p) * 601; }
      }
      acc = t - (c >> (p & 31) ^ t * p);
      c -= Integer.highestOneBit(seed) ^ p;
      int m2 = p - (((p | p) ^ p & 0x3dd) - Integer.rotateRight(p, ch & 31));
      if (Integer.rotateRight(c, m2 & 31) >= m2) { c = (c + acc) * 717 ^ (acc + m2) * 783; }
      else { m2 += acc ^ m2; }
      p = m2 - (ch ^ acc);
      int cand = Integer.rotateLeft(c, 7) ^ p ^ acc;
      // Masking off the sign bit keeps the index in 0..3, because % of a negative int is negative.
      // For example, a cand of -7 becomes 2147483641, which leaves remainder 1. Each character
      // adds 1 to 4, so the four counts sum to between n and 4n.
      buckets[(cand & 0x7FFFFFFF) % 4] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Scales each of the first 32 values by a positive factor, so signs, zeros, NaN and infinities
   * carry through to the output.
   */
  public double[] scaleDoubles(double[] input) {
    int p = seed;
    int rev = Integer.reverse(p);
    int c = 79286590;
    int q = rev ^ 0x4b9d13e;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double v = input[i];
      // The cast keeps only the low 32 bits of the IEEE bit pattern. Values that differ only in
      // the sign, the exponent or the top 20 mantissa bits therefore give the same lo.
      int lo = (int) Double.doubleToLongBits(v);
      int h = q + ((Integer.highestOneBit(seed) ^ q) + (seed + p) * 401);
      int t = h ^ Integer.rotateRight(h, h & 31);
      // Because * binds tighter than &, the selector is ((c + lo) * 675) & 3.
      switch ((c + lo) * 675 & 3) {
        case 0: t = c - t ^ p - seed; break;
        case 1: p ^= t ^ c; break;
        case 2: p += p + t - (p + p); break;
        default: c += seed ^ p; break;
      }
      q = t ^ (t - lo ^ (Integer.reverseBytes(t) ^ t));
      // Runs two passes, with k equal to 1 and then 0.
      for (int k = 2; k-- > 0; ) {
        p += p * c - (Integer.bitCount(lo) ^ p);
        // Parses as q += (q + c) ^ (q + k).
        q += q + c ^ q + k;
      }
      // p - (p + q - lo * c) leaves lo * c - q.
      p -= p + q - lo * c;
      double jitter = ((Integer.rotateLeft(c, 5) + q ^ p) & 127) + 1.0;
      // jitter is between 1 and 128 and the divisor is at least 1, as in mixDoubles.
      out[i] = v * jitter / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /**
   * Folds each long to an int and hashes the first 32 longs from last to first: with 40 elements
   * it reads index 31 down to 0.
   */
  public long hashLongArray(long[] longs) {
    int p = seed;
    int bits = Integer.bitCount(p);
    int c = 79286794;
    int acc = bits ^ 0x4b9d20a;
    int n = longs == null ? 0 : Math.min(longs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = longs[n - 1 - i];
      int lo = (int) (v ^ (v >>> 32));
      int t = acc + ((acc | p) ^ acc & 0x37c);
      int h = t - (t * lo ^ p << (t & 31));
      c += c * lo ^ (h ^ lo);
      // Because - binds tighter than &, the selector is (p - c) & 3.
      switch (p - c & 3) {
        case 0: c ^= seed ^ h; break;
        case 1: p ^= (h | lo) ^ h & 0x285; break;
        case 2: p -= (c + h) * 261; break;
        case 3: p += Integer.rotateLeft(h, h & 31) + c * lo; break;
        default: c -= (p + lo) * 499; break;
      }
      acc = (p + lo) * 597 - (h << (h & 31));
      // Runs three passes, with k equal to 2, 1 and 0, so the p * k term is zero in the last pass.
      for (int k = 3; k-- > 0; ) {
        c = c + p ^ p * c;
        p -= Integer.rotateRight(p, p & 31) ^ p * k;
      }
      p += lo * p ^ c >> (acc & 31);
    }
    return ((long) (Integer.rotateLeft(c, 17) ^ p ^ acc) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Works like splitChunks but returns an array, and it closes a piece only when bits 0 and 2 of
   * the mix are both clear.
   */
  public String[] splitTokens(String s) {
    int p = seed;
    int bits = Integer.bitCount(p);
    int c = 79286528;
    int acc = bits ^ 0x4b9d100;
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(i);
      acc = (acc + p) * 947;
      int q = p + (p * acc - Integer.rotateLeft(acc, ch & 31));
      int d = c - c;
      switch (d & 3) {
        case 0: q -= Integer.rotateRight(c, q & 31) - (acc ^ q); break;
        case 1: c = d; break;
        default: q ^= c + c; break;
      }
      p = q + (acc + ch);
      c ^= acc + p;
      int k = 4;
      do {
        // Runs four passes; the body sees k as 4, 3, 2 and 1, and c ^ k picks up that value.
        p = (p ^ (acc * ch ^ Integer.rotateRight(acc, seed & 31))) + (c - c - (c ^ k));
      } while (--k > 0);
      cur.append(ch);
      // Masking with 5 tests bits 0 and 2 together; the character is already appended, so no piece
      // is empty.
      if (((Integer.rotateLeft(c, 24) + acc ^ p) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) { out.add(cur.toString()); }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Replaces each of the first 32 elements with a code and returns the codes sorted. The result is
   * not a reordering of the input, and which element produced which code is lost.
   */
  public int[] sortMixed(int[] input, boolean descending) {
    int s = seed;
    int rb = Integer.reverseBytes(s);
    int c = 79286070;
    int acc = rb ^ 0x4b9cf36;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      Integer.rotateLeft(c, s & 31);
      for (int k = 0; k < 2; k++) { acc ^= (c + s) * 241 ^ (seed + c) * 907; }
      int t = c - (s + acc + acc * s);
      int cur = seed;
      acc ^= s * cur;
      // Because >>> binds tighter than ^, this is s ^ (acc >>> (v & 31)).
      int u = s ^ acc >>> (v & 31);
      c = acc >>> (t & 31);
      s = u - ((Integer.lowestOneBit(cur) ^ c) + (acc + u));
      // Evaluates as (rotateLeft(c, 10) - acc) ^ s; out stays in input order until the sort that
      // follows.
      out[i] = Integer.rotateLeft(c, 10) - acc ^ s;
    }
    // insertion sort
    for (int i = 1; i < n; i++) { int key = out[i], j = i - 1; while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j+1] = out[j]; j--; } out[j+1] = key; }
    // The insertion sort uses strict comparisons, so equal codes keep their relative order.
    // descending set to true puts the largest code first, false the smallest.
    return out;
  }

  /**
   * Produces one byte for each of the first 32 input bytes, keyed by seedOverride ^ seed.
   */
  public byte[] mixBytes(byte[] data, int seedOverride) {
    int p = seedOverride ^ seed;
    int acc = 0x4b9ce43 ^ Integer.reverseBytes(p);
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // Converting a byte to int sign-extends it, so b is in -128..127; for example, the byte 0xFF
      // gives -1.
      int b = data[i];
      int h = (Integer.reverse(seed) ^ p) - (acc + acc) * 209;
      // Runs three passes. h and seed stay fixed during them, so the same branch is taken on every
      // pass.
      for (int k = 0; k < 3; k++) {
        if ((seed ^ h) <= 16) { acc += p >>> (acc & 31); } else { acc ^= (acc | h) ^ acc & 0x231; }
      }
      int cur = seed;
      switch (p - cur & 3) {
        case 0: acc += cur + acc; break;
        case 1: acc ^= ((b | acc) ^ acc & 0x189) - (p >> (p & 31)); break;
        case 2: p += (Integer.bitCount(p) ^ p) - acc * h; break;
        case 3: h = h ^ acc ^ (Integer.lowestOneBit(h) ^ p); break;
        default: acc ^= b + acc ^ h + h; break;
      }
      p ^= (h ^ p) + (p - h);
      int t = (acc + acc) * 487;
      int w = t - (t ^ p);
      acc = w - (p + w);
      // The byte cast keeps only the low 8 bits of (rotateLeft(h, 1) + acc) ^ p.
      out[i] = (byte) (Integer.rotateLeft(h, 1) + acc ^ p);
    }
    return out;
  }

  /**
   * Counts the first 64 characters, read from the last kept one backwards, into eight counters;
   * each character adds between 1 and 4.
   */
  public int[] histogram8(String s) {
    int p = seed;
    int bits = Integer.bitCount(p);
    int c = 79286364;
    int acc = bits ^ 0x4b9d05c;
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    int[] out = new int[8];
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(n - 1 - i);
      int cur = seed;
      p = p + (acc - cur - (c >> (cur & 31))) ^ (cur ^ c);
      if ((Integer.reverseBytes(acc) ^ acc) <= c) { acc ^= seed * c; p -= Integer.reverseBytes(acc) ^ p; }
      else { c ^= c * c + (seed ^ p); }
      c += (c + acc) * 443;
      acc = (acc & 0x142 ^ (acc | acc)) + Integer.rotateLeft(p, ch & 31);
      // Runs four passes; Integer.lowestOneBit(k) gives 0, 1, 2 and 1 for k from 0 to 3.
      // reverseBytes moves the char's 16 bits into the top two bytes of the int.
      for (int k = 0; k < 4; k++) { p = (p ^ Integer.reverseBytes(ch)) - c * acc ^ Integer.lowestOneBit(k); }
      // Masking the sign bit keeps the bucket index in 0..7 before the remainder is taken.
      int bucket = ((Integer.rotateLeft(c, 26) - acc ^ p) & 0x7FFFFFFF) % 8; out[bucket] += (acc & 3) + 1;
    }
    return out;
  }

  /**
   * Produces one int for each of the first 32 elements, chaining p and c from each element to the
   * next.
   */
  public int[] mixIntsLight(int[] input) {
    int p = seed;
    int rb = Integer.reverseBytes(p);
    int c = 79286618;
    int acc = rb ^ 0x4b9d15a;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      // Because * binds tighter than &, the test is ((c * v) & 3) == 0, which holds when the low
      // two bits of the product are zero.
      if ((c * v & 3) == 0) { p ^= seed * p; }
      int t = p >> (v & 31);
      // Parses as t ^ ((p - p) ^ (t - seed)), which is t ^ (t - seed).
      c = t ^ (p - p ^ t - seed);
      // acc is set once before the loop and never changes, so the same value is xored into every
      // output.
      out[i] = Integer.rotateLeft(c, 1) ^ p ^ acc;
    }
    return out;
  }

  public int mixInt(int x) {
    int s = seed ^ x;
    int rb = Integer.reverseBytes(s);
    int h = 79286207;
    int t = s - (s ^ s);
    int acc = (rb ^ 0x4b9cfbf) - (79286207 >>> (t & 31));
    for (int i = 3; i-- > 0; ) {
      h ^= h - t;
      int w = h + acc;
      t = w - w;
    }
    // Because & runs before ^, the test is ((t | x) ^ (t & 0xab)) <= x, compared as signed ints.
    if (((t | x) ^ t & 0xab) <= x) {
      Integer.reverseBytes(h);
      Integer.highestOneBit(seed);
      h = t * seed;
    } else { acc -= (h + h) * 609; }
    int code = h - (Integer.rotateRight(acc, acc & 31) + seed * t);
    // Evaluates as (rotateLeft(code, 8) + acc + (code >> (code & 31))) ^ t.
    return Integer.rotateLeft(code, 8) + (acc + (code >> (code & 31))) ^ t;
  }

  /**
   * Groups up to 32 values into buckets keyed 0..5 in a TreeMap, so iteration follows bucket
   * number and empty buckets are absent. Elements are taken from last to first, so each list holds
   * its values in reverse input order, and each stored value is code ^ v rather than v.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] input) {
    int s = seed;
    Integer.reverse(s);
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    int p = 79286577;
    for (int i = 0; i < n; i++) {
      int v = input[n - 1 - i];
      int cur = seed;
      int t = (s + cur) * 947 + (p ^ s);
      p ^= t ^ p;
      int q = s ^ (cur ^ p);
      int k = 3;
      // Runs three passes; the body sees k as 3, 2 and 1, and the rotations use k & 31.
      do {
        if (p - seed == t) { t ^= q + t; }
        else { q -= Integer.rotateRight(t, k & 31) + Integer.rotateRight(t, t & 31); }
      } while (--k > 0);
      int base = seed;
      // Parses as t ^ ((q >> (base & 31)) + (q >> (v & 31))); v enters only as a shift distance
      // here.
      int code = t ^ (q >> (base & 31)) + (q >> (v & 31));
      s = code >>> (base & 31) ^ (p + base) * 487;
      Integer.rotateLeft(p, p & 31);
      Integer.reverseBytes(code);
      // Runs four passes of p ^= s - p, each reading the p just written.
      for (int j = 0; j < 4; j++) { p ^= s - p; }
      int bucket = ((Integer.rotateLeft(p, 24) + code ^ s) & 0x7FFFFFFF) % 6;
      // Creates a bucket's list the first time that bucket is hit.
      List<Integer> list = groups.get(bucket); if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
      list.add(code ^ v);
    }
    return groups;
  }

  /**
   * Emits count longs, where count is start clamped to 0..64: a start of -3 gives an empty list, 5
   * gives five entries and 100 gives 64.
   */
  public List<Long> sequenceLongs(int start) {
    int p = seed ^ start;
    int rev = Integer.reverse(p);
    int c = 79285971;
    int t = rev ^ 0x4b9ced3;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, start));
    for (int i = 0; i < count; i++) {
      // idx runs from count - 1 down to 0 and drives the shifts and products below.
      int idx = count - 1 - i;
      // The body runs once, because k is 0 inside it.
      for (int k = 1; k-- > 0; ) {
        if (c - k != t) { p += p - seed; } else { t ^= Integer.rotateRight(c, p & 31); }
      }
      int sh = idx & 31;
      int q = p * idx - (p << sh);
      int u = c - (t + idx) * 469;
      int w = Integer.rotateLeft(u, sh) - (q + t) ^ u;
      c = w - (seed * w - (t - w));
      for (int k = 0; k < 3; k++) { q -= c - q ^ t - seed; }
      p = q * idx ^ ((idx | c) ^ c & 0x21e) ^ q;
      // Parses as (mix << 32) ^ (c & 0xFFFFFFFFL): the high word is (rotateLeft(c, 24) + t) ^ p
      // and the low word is c, zero-extended.
      out.add((long) (Integer.rotateLeft(c, 24) + t ^ p) << 32 ^ c & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Groups up to 32 values, taken from last to first, into buckets keyed 0..13 in a TreeMap,
   * storing v ^ h for each.
   */
  public Map<Integer, List<Integer>> groupByBucket14(int[] input) {
    int p = seed;
    int h = Integer.reverse(p) ^ 0x4b9d042;
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = input[n - 1 - i];
      // Runs three passes. After the first pass h holds the constant 158572676, so the second and
      // third passes add the same amount to p.
      for (int k = 3; k-- > 0; ) {
        p += Integer.reverseBytes(h) ^ 0x4b9d042;
        h = 158572676;
      }
      int t = h + h;
      int u = t ^ t * 307;
      int w = u + u * v;
      int r = 3;
      do {
        // The test holds exactly when p is between 0 and Integer.MAX_VALUE minus 79286338: a
        // negative p makes the sum smaller, and a larger p overflows to a negative sum.
        if (p + 79286338 >= 79286338) { w = w + w - (w ^ 0x4b9d042); }
        else { p = (p | w) ^ w & 0x2fa; }
      } while (--r > 0);
      h = w - ((p | v) ^ p & 0x3d0 ^ w + v);
      // Masking the sign bit keeps the remainder, and so the bucket key, in 0..13.
      int bucket = ((Integer.rotateLeft(79286338, 11) + h ^ p) & 0x7FFFFFFF) % 14;
      List<Integer> list = groups.get(bucket); if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
      list.add(v ^ h);
    }
    return groups;
  }

  /**
   * Produces one byte for each of the first 32 input bytes, keyed by seedOverride ^ seed and
   * chained through p, acc and c.
   */
  public byte[] mixBytesChain(byte[] data, int seedOverride) {
    int p = seedOverride ^ seed;
    int rb = Integer.reverseBytes(p);
    int c = 79286258;
    int acc = rb ^ 0x4b9cff2;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int b = data[i];
      p -= c * p ^ (seed ^ acc);
      // b is sign-extended before the byte reversal: -1 reverses to -1, while 1 reverses to
      // 0x01000000.
      acc -= Integer.reverseBytes(b) ^ c;
      int k = 4;
      // Runs four passes. c and seed do not change inside the loop, so every pass takes the same
      // branch.
      do {
        int cur = seed;
        if (c * cur == 28) { acc -= p * acc; }
        else { acc -= acc + p - (c - cur); }
      } while (--k > 0);
      c -= acc + p ^ Integer.rotateRight(acc, acc & 31);
      // The byte cast keeps only the low 8 bits of (rotateLeft(c, 10) + acc) ^ p.
      out[i] = (byte) (Integer.rotateLeft(c, 10) + acc ^ p);
    }
    return out;
  }

  /**
   * x and y are first combined through xor, but x also sets a rotation distance and other terms on
   * its own, so swapping the arguments generally changes the result.
   */
  public int mixPair(int x, int y) {
    int s = y ^ x ^ seed;
    int bits = Integer.bitCount(s);
    int c = 79286048;
    int acc = bits ^ 0x4b9cf20;
    int w = s + acc;
    int sh = x & 31;
    int t = acc + Integer.rotateLeft(acc, sh);
    int h = t - (t - x);
    int u = w + (w - x - (79286048 - w));
    int ush = u & 31;
    // Compares signed ints, after shifting u by its own low five bits.
    if (u << ush <= h) {
      h += (79286048 << sh) - (h >> (h & 31));
      c = 0x4b9cf20 ^ h >>> (seed & 31);
    } else { u += seed * u + (u >> ush); }
    // There are three outcomes: rotated values ending in 2 or 3 both fall to the default branch.
    switch (Integer.rotateLeft(c, u & 31) & 3) {
      case 0: u -= c - x; break;
      case 1: u = u + u + (h ^ c); break;
      default: c += (h | u) ^ h & 0x2c8; break;
    }
    return Integer.rotateLeft(c, 26) + h ^ u;
  }

  /**
   * Builds two positive longs from a, b and the mixed registers, takes their greatest common
   * divisor with Euclid's loop, and xors a mix into the result.
   */
  public long gcdHash(int a, int b) {
    int s = a ^ b ^ seed;
    int bits = Integer.bitCount(s);
    int c = 79285954;
    int acc = (bits ^ 0x4b9cec2) - (79285954 >> (a & 31)) - 1956590844;
    int cur = seed;
    switch (acc * cur & 3) {
      case 0: c = -1283969770; break;
      case 1: acc -= (Integer.highestOneBit(79285954) ^ s) - (Integer.bitCount(seed) ^ s); break;
      case 2: acc -= (Integer.lowestOneBit(79285954) ^ 0x4b9cec2) + (seed + s) * 777; break;
      default: s ^= acc + a + (cur + 79285954); break;
    }
    int t = s + (seed + c) * 345;
    for (int k = 0; k < 3; k++) { t ^= (seed | t) ^ t & 0x201; }
    int u = c + acc * t;
    int w = t - a - Integer.rotateLeft(t, u & 31);
    // Working in long lets Math.abs handle Integer.MIN_VALUE (giving 2147483648), and adding (t &
    // 0xff) + 1 keeps x at least 1.
    long x = Math.abs((long) a) + (t & 0xff) + 1L;
    // y is likewise at least 1, so the loop runs at least once and always reaches y == 0.
    long y = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0L) { long r = x % y; x = y; y = r; }
    // x now holds the gcd; for example, x = 4 and y = 7 reduce through 7,4 then 4,3 then 3,1 to 1.
    // The int t ^ (rotateLeft(u, 1) - w) is sign-extended to long, so when it is negative it flips
    // all upper 32 bits.
    return x ^ (t ^ Integer.rotateLeft(u, 1) - w);
  }

  /**
   * Emits one character for each of the first 64 input positions, each in the range 32..95: a
   * masked value of 0 gives a space and 63 gives '_'.
   */
  public String asciiScramble(String s) {
    int p = seed;
    int rev = Integer.reverse(p);
    int c = 79286446;
    int acc = rev ^ 0x4b9d0ae;
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      src.charAt(i);
      for (int k = 3; k-- > 0; ) {
        // This is an arithmetic shift, so acc keeps its sign; the distance comes from seed and is
        // the same in all three passes.
        acc >>= seed & 31;
        p ^= (p + c) * 469 + p * c;
      }
      int h = acc ^ ((seed + p) * 821 ^ c + p);
      acc = h - Integer.rotateLeft(h, p & 31);
      int t = p - (c ^ acc ^ (p ^ acc));
      c -= acc - seed ^ t + c;
      p = t - (acc >> (c & 31));
      // Masking with 63 and adding 32 keeps each character printable, within 32..95.
      char out = (char) (((Integer.rotateLeft(c, 17) - acc ^ p) & 63) + 32); sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Scales each of the first 32 values by jitter / (|acc| + 1), where jitter is between 1 and 128,
   * so signs, zeros, NaN and infinities carry through.
   */
  public double[] scaleDoublesAlt(double[] input) {
    int p = seed;
    int bits = Integer.bitCount(p);
    int c = 79286517;
    int acc = bits ^ 0x4b9d0f5;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double v = input[i];
      Double.doubleToLongBits(v);
      int sh = acc & 31;
      int h = (acc ^ p) + Integer.rotateRight(p, sh);
      int t = Integer.rotateLeft(h, sh) ^ acc;
      int cur = seed;
      p = h - (t + cur) * 83;
      c += (cur | c) ^ c & 0x3b1 ^ ((t | p) ^ t & 0x373);
      // Runs four passes that adjust c using a t that stays fixed across them, while c's own byte
      // reversal changes with each pass.
      for (int k = 0; k < 4; k++) { c -= (Integer.highestOneBit(t) ^ t) - (Integer.reverseBytes(c) ^ c); }
      acc = Integer.rotateLeft(c, c & 31) + t;
      double jitter = ((Integer.rotateLeft(c, 12) + acc ^ p) & 127) + 1.0;
      out[i] = v * jitter / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Produces one byte for each of the first 32 input bytes, keyed by seedOverride ^ seed.
   */
  public byte[] mixBytesAlt(byte[] data, int seedOverride) {
    int p = seedOverride ^ seed;
    int rb = Integer.reverseBytes(p);
    int c = 79286290;
    int acc = rb ^ 0x4b9d012;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int b = data[i];
      for (int k = 0; k < 2; k++) { p = (c ^ c) + (acc ^ k); }
      acc ^= p ^ p;
      int t = p + ((acc + p) * 279 ^ Integer.rotateLeft(p, acc & 31));
      // b is the sign-extended byte, and the whole right side, b + t - (seed ^ c), uses the old c
      // before the xor assignment.
      c ^= b + t - (seed ^ c);
      // Because + binds tighter than ^, this is t ^ (c + acc).
      p = t ^ c + acc;
      // The byte cast keeps only the low 8 bits of (rotateLeft(c, 8) + acc) ^ p.
      out[i] = (byte) (Integer.rotateLeft(c, 8) + acc ^ p);
    }
    return out;
  }

  /**
   * out[i] is the xor of the terms for elements 0 through i, whereas cumulativeHashes adds its
   * terms.
   */
  public long[] prefixHashes(int[] input) {
    int s = seed;
    int acc = Integer.reverse(s) ^ 0x4b9cf2a;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int t = acc + (Integer.bitCount(acc) ^ s ^ s * acc);
      // The multiplication wraps, so the signed comparison can go either way for both small and
      // large s.
      if ((s + s) * 871 < s) {
        acc = t - (s - 79286058);
        s = (s ^ 0x4b9cf2a) + (acc ^ 0x4b9cf2a);
      } else { acc = t + 158572116; }
      int h = s + ((0x4b9cf2a | v) ^ 0x122);
      s = h ^ ((v | h) ^ h & 0xf7);
      // Each term's low word is the same constant and xor has no carries, so in out[i] that word
      // equals the constant when i is even and zero when i is odd.
      run ^= (long) (Integer.rotateLeft(79286058, 27) ^ s ^ acc) << 32 ^ 79286058 & 0xFFFFFFFFL;
      out[i] = run;
    }
    return out;
  }

  /**
   * Walks the first 32 longs from last to first and packs acc and p into the high word of the
   * result.
   */
  public long foldLongs(long[] longs) {
    int p = seed;
    int acc = Integer.reverse(p) ^ 0x4b9d1f0;
    int n = longs == null ? 0 : Math.min(longs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = longs[n - 1 - i];
      int[] pre = new int[3];
      int cur = seed;
      // acc is recomputed from seed at the start of every element, so only p carries state from
      // one element to the next.
      acc = 79286768 >> (cur & 31);
      pre[0] = Integer.reverseBytes(cur) ^ 0x4b9d1f0; pre[1] = Integer.bitCount(p) ^ p; pre[2] = Integer.rotateRight(p, acc & 31);
      // Subtracts one term for each of the three pre entries, each being bitCount(pre[k]) ^
      // 0x4b9d1f0.
      for (int k = 0; k < 3; k++) { acc -= Integer.bitCount(pre[k]) ^ 0x4b9d1f0; }
      p = (p ^ p * acc) - (seed + 79286768) * 437;
    }
    // The high word is (rotateLeft(constant, 8) + acc) ^ p, and the low word is the constant's low
    // 32 bits.
    return (long) (Integer.rotateLeft(79286768, 8) + acc ^ p) << 32 ^ 79286768 & 0xFFFFFFFFL;
  }

  /**
   * Hashes the cells in row-major order, within the 16 by 16 limit; only s and acc carry state
   * between cells.
   */
  public long hashMatrixThird(int[][] m) {
    int s = seed;
    int acc = Integer.bitCount(s) ^ 0x4b9cff9;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = m[i]; if (r == null) { continue; }
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        int h = acc - (Integer.highestOneBit(seed) ^ 0x4b9cff9) + ((Integer.reverseBytes(79286265) ^ s) - (0x4b9cff9 ^ s));
        // xor with the constant cannot carry, so the branch depends only on the low two bits of v.
        switch ((0x4b9cff9 ^ v) & 3) {
          // v enters this case as a shift distance, v & 31.
          case 0: h += (Integer.lowestOneBit(seed) ^ s) + (h << (v & 31)); break;
          case 1: h += Integer.reverseBytes(h) ^ s; break;
          default: s += (v + s) * 529; break;
        }
        acc = h - (((seed | h) ^ h & 0x2a0) + (s - 79286265));
      }
    }
    return (long) (Integer.rotateLeft(79286265, 26) ^ s ^ acc) << 32 ^ 79286265 & 0xFFFFFFFFL;
  }

  /**
   * Builds a fresh HashMixer for each call and passes x through its twist before mixing with seed,
   * so the result also depends on that class.
   */
  public int mixWithCodec(int x) {
    int c = new HashMixer().twist(x);
    int s = seed ^ c;
    int h = Integer.reverseBytes(s) ^ 0x4b9cf49;
    int k = 3;
    do {
      // Runs three passes, with k equal to 3, 2 and 1; the first branch is taken only when h - k
      // equals s.
      if (h - k == s) { s = (s | 0x4b9cf49) ^ 0x300; } else { h += Integer.rotateLeft(h, s & 31); }
    } while (--k > 0);
    int acc = s + ((s + h) * 943 ^ Integer.rotateRight(79286089, seed & 31))
        + (Integer.rotateRight(h, c & 31) + (Integer.lowestOneBit(c) ^ 0x4b9cf49));
    int code = acc + ((0x4b9cf49 | acc) ^ 0x49);
    Integer.reverseBytes(h);
    // Runs three rounds, each subtracting code's own bit count, xored with code, from a
    // seed-derived term.
    for (int j = 0; j < 3; j++) { code ^= (Integer.bitCount(seed) ^ 0x4b9cf49) - (Integer.bitCount(code) ^ code); }
    return Integer.rotateLeft(79286089, 21) ^ code ^ h;
  }

  public int mixIntTwo(int x) {
    int a = seed ^ x;
    int b = Integer.bitCount(a) ^ 0x4b9d01c;
    int t = 79286300 + (Integer.lowestOneBit(a) ^ a ^ b * b);
    int y;
    // Compares the two values with !=, so exactly one of the branches sets y.
    if ((Integer.lowestOneBit(a) ^ a) != t) { y = Integer.reverseBytes(b) ^ a; }
    else { y = t + (b - a); }
    int z = y - Integer.rotateLeft(y, x & 31);
    int w = b - (seed * b + (b + b));
    int v = z * a - (w + w) * 93;
    int r;
    if (((z | a) ^ z & 0x201) != v) {
      r = x * z - (z + v) * 803;
      a -= v - v;
    } else { r = (z + a) * 333 - (a - z); }
    // Evaluates as (rotateLeft(r, 2) - v) ^ a.
    return Integer.rotateLeft(r, 2) - v ^ a;
  }

  /**
   * Copies entries in iteration order into a LinkedHashMap, suffixing each key with hex derived
   * from the key's hashCode and from state carried over from earlier entries.
   */
  public Map<String, String> prefixMapHashed(Map<String, String> in, String prefix) {
    int p = seed;
    int rev = Integer.reverse(p);
    int c = 79286587;
    int acc = rev ^ 0x4b9d13b;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) { return out; }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      // acc cancels, so keyHash is k.hashCode(). Unlike prefixMap, the suffix here depends on the
      // key text, and also on c and p carried from the entries that came before it.
      int keyHash = acc ^ (k.hashCode() ^ acc);
      p = (Integer.reverse(c) ^ p) - (p + p);
      // Runs two passes with i equal to 1 and then 0, so highestOneBit(i) is 1 and then 0.
      for (int i = 2; i-- > 0; ) {
        c += p * p ^ (keyHash ^ keyHash);
        p ^= (Integer.highestOneBit(i) ^ c) - (seed ^ c);
      }
      int j = 2;
      do {
        // Runs two passes, with j equal to 2 and then 1 at the test; (c + c) * 661 wraps before
        // the signed comparison.
        if ((c + c) * 661 < p) { p = Integer.rotateRight(keyHash, p & 31) ^ ((c | keyHash) ^ c & 0x324); }
        else { p += ((p | c) ^ p & 0xe5) + Integer.rotateLeft(c, p & 31); }
      } while (--j > 0);
      acc = keyHash + (p + c);
      String outKey = pre + k + Integer.toHexString(Integer.rotateLeft(c, 23) ^ p ^ acc);
      // If two built keys coincide, the later put replaces the earlier entry.
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Turns each of the first 64 characters into one character in 32..95; the input character enters
   * only as the shift distance ch & 31.
   */
  public String scrambleString(String s) {
    int p = seed;
    int rev = Integer.reverse(p);
    int c = 79286266;
    int acc = rev ^ 0x4b9cffa;
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(i);
      int h = acc + (Integer.lowestOneBit(acc) ^ p);
      acc = h + (h * h - Integer.rotateLeft(h, h & 31));
      for (int k = 2; k-- > 0; ) {
        // Runs two passes, with k equal to 1 and then 0; each pass xors the current acc into p.
        c += Integer.rotateRight(c, c & 31) + Integer.rotateLeft(p, acc & 31);
        p ^= acc;
      }
      p ^= (acc << (ch & 31)) + seed * c;
      char out = (char) (((Integer.rotateLeft(c, 1) + acc ^ p) & 63) + 32); sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Clamps the count the same way sequenceLongs does, but its index i runs upward from 0.
   */
  public List<Long> sequenceLongsAlt(int start) {
    int p = seed ^ start;
    int rev = Integer.reverse(p);
    int c = 79286453;
    int acc = rev ^ 0x4b9d0b5;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, start));
    for (int i = 0; i < n; i++) {
      int sh = i & 31;
      int t = acc - (c + acc ^ Integer.rotateLeft(p, sh));
      // Because - binds tighter than &, the selector is (c - seed) & 3.
      switch (c - seed & 3) {
        case 0: t += c; break;
        case 1: p = t * c; break;
        case 2: t -= Integer.highestOneBit(p) ^ t ^ t * t; break;
        case 3: p -= Integer.rotateRight(t, t & 31) - ((p | p) ^ p & 8); break;
        default: p -= Integer.rotateLeft(t, sh) + (t + t) * 277; break;
      }
      // Runs three passes, alternating updates of t and p.
      for (int k = 3; k-- > 0; ) {
        t -= c * p + (c + p);
        p -= t * t;
      }
      int cur = seed;
      c = c - (p + cur) * 829 - (cur ^ p);
      // When i is 0, acc equals t, because the c * i term vanishes.
      acc = t - c * i;
      // The high word is (rotateLeft(c, 31) - acc) ^ p, and the low word is c, zero-extended.
      out.add((long) (Integer.rotateLeft(c, 31) - acc ^ p) << 32 ^ c & 0xFFFFFFFFL);
    }
    return out;
  }

  public int combinePair(int x, int y) {
    int p = x ^ y ^ seed;
    int acc = Integer.reverseBytes(p) ^ 0x4b9d0d1;
    int cur = seed;
    // Parses as (79286481 - p) ^ (p << (cur & 31)).
    int h = 79286481 - p ^ p << (cur & 31);
    int s = p ^ Integer.rotateRight(acc, cur & 31);
    int t = acc + (s + h);
    int rot = Integer.rotateRight(t, h & 31);
    int twice = h + h;
    // Parses as t ^ (rot - twice * 955).
    int code = t ^ rot - twice * 955;
    int k = 4;
    // Runs four passes. twice and h do not change inside the loop, so every pass takes the same
    // branch.
    do {
      if (twice * 119 < h) { code ^= code + h ^ Integer.rotateLeft(s, code & 31); }
      else { s ^= (code ^ s) + (seed + s); }
    } while (--k > 0);
    // Evaluates as s ^ (rotateLeft(h, 25) + code).
    return s ^ Integer.rotateLeft(h, 25) + code;
  }

  /**
   * Returns the last index, among the first 32 elements, whose mixed code equals match, or -1;
   * match also sets the starting value of p.
   */
  public int indexOfMatchAlt(int[] input, int match) {
    int p = seed ^ match;
    int rev = Integer.reverse(p);
    int c = 79286561;
    int acc = rev ^ 0x4b9d121;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int d = p ^ acc + c;
      int q = c + ((v ^ d) - (d ^ Integer.reverse(seed)));
      p = (Integer.reverse(q) ^ q) - (acc >> (acc & 31));
      // acc + acc * p is acc * (p + 1), and p is fixed here, so the three passes multiply acc by
      // (p + 1) cubed, wrapping; a p of -1 makes acc 0.
      for (int k = 0; k < 3; k++) { acc += acc * p; }
      c = Integer.rotateLeft(acc, q & 31) ^ p + q;
      // There is no break, so a later match overwrites an earlier idx.
      if ((Integer.rotateLeft(c, 20) + acc ^ p) == match) { idx = i; }
    }
    return idx;
  }

  /**
   * Produces one int for each of the first 32 elements, chaining s, c and acc from each element to
   * the next.
   */
  public int[] mixIntsAlt(int[] input) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int c = 79286811;
    int acc = bits ^ 0x4b9d21b;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      // Because & runs before ^, the selector is ((c | acc) ^ (c & 0xf5)) & 3.
      switch (((c | acc) ^ c & 0xf5) & 3) {
        case 0: c = acc + v; break;
        case 1: s += (s | c) ^ s & 0x40 ^ Integer.rotateRight(acc, seed & 31); break;
        case 2: c ^= Integer.rotateLeft(c, acc & 31) + Integer.rotateLeft(acc, v & 31); break;
        default: c += c * acc ^ (seed ^ acc); break;
      }
      acc ^= s + acc;
      int t = s - (c + s) * 515;
      c = acc * t + (t ^ c);
      // Because & runs before ^, this subtracts (seed | acc) ^ (acc & 0x3ce) from acc ^ v.
      s = (acc ^ v) - ((seed | acc) ^ acc & 0x3ce);
      // Evaluates as (rotateLeft(c, 31) + acc) ^ s.
      out[i] = Integer.rotateLeft(c, 31) + acc ^ s;
    }
    return out;
  }
}
