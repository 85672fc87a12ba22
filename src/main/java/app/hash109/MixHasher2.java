/*
 * Provides deterministic hash-style transforms over bytes, ints, longs, doubles, strings, arrays
 * and string maps, all keyed by the mutable seed field. Each method starts two or three local int
 * words from seed, a literal and sometimes a caller argument. It then steps those words once per
 * input element through fixed additions, multiplications, shifts, rotations and state-selected
 * branches, and derives its result from that state. Methods keep no state between calls, never
 * call one another, and read no field but seed; apart from scramble, whose first step goes to
 * SeededHashMixer, the same seed and input in the same order give the same output. Several results
 * pack two ints into a long, and some post-process mixed values by sorting, bucketing, counting,
 * chunking or a greatest-common-divisor step.
 */
package app.hash109;

import app.hash107.SeededHashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@code seed}. Array and string inputs are
 * capped (32 elements, 16x16 matrices, 64 characters) before mixing.
 */
public final class MixHasher2 {

  /**
   * Read by every method at call time; since it is public and not final, assigning a new value
   * changes all later outputs.
   */
  public int seed = 908829;
  public final long baseKey = 191386200L;

  /**
   * Returns one byte per input byte, up to 32, and an empty array for null. a, b and keyed carry
   * over from byte to byte, so each output byte comes from state that the key and every earlier
   * byte have touched.
   */
  public byte[] mixBytes(byte[] input, int key) {
    int keyed = key ^ seed;

    int b = 191386782;
    int a = Integer.reverseBytes(keyed) ^ 0xb68549e;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // Bytes are sign-extended, so 0xFF enters as -1 and 0x7F as 127.
      int v = input[i];
      // Java binds -, + and * tighter than ^, so this groups as ((a ^ (keyed - keyed)) - (b + v))
      // ^ (b * b).
      a = (a ^ keyed - keyed) - (b + v) ^ b * b;

      // The rotation distance is b's own low five bits; the rotated value's lowest two bits then
      // pick the update, with 0 and 1 taking the explicit cases and 2 and 3 the default.
      int t = Integer.rotateLeft(b, (b & 31));
      switch (t & 3) {
        case 0 -> b = b - ((a * v) - (v + keyed) * 547);
        case 1 -> a = a + ((keyed + a) * 147 + seed * b);
        default -> b = b * v + (b ^ Integer.bitCount(v));
      }

      // Three feedback rounds fold a and b back into keyed, which later bytes and the output step
      // both use.
      for (int j = 0; j < 3; j++)
        keyed = keyed + (seed + a - (b ^ keyed));

      // Subtraction happens before the XOR, and the byte cast keeps only the low eight bits of the
      // result.
      out[i] = (byte) (Integer.rotateLeft(b, 24) - a ^ keyed);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long; null or empty input returns a value built only from the
   * seed-derived starting state.
   */
  public long mixLongs(long[] seq) {
    int a = seed;
    int c = 191387095;
    int b = Integer.reverse(a) ^ 0xb6855d7;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    for (int i = 0; i < n; i++) {
      long s = seq[i];
      // Each long is narrowed by XOR of its halves; for s = 0x0000000100000002 the halves 1 and 2
      // give lo = 3.
      int lo = (int) (s ^ (s >>> 32));

      int k = b - (a - a);
      for (int j = 0; j < 4; j++) {
        // Masking with 31 keeps every rotation distance in 0..31.
        c = Integer.rotateRight(k, (lo & 31));
        a = a + ((c + k) * 409 - Integer.rotateLeft(k, (seed & 31)));
      }

      b = k - c * lo;
      c = a - c - ((c | a) ^ c & 0x24D) ^ c;

      // Three rounds, each either shrinking a or remixing c, depending on whether c rotated by its
      // own low bits equals b.
      for (int r = 0; r < 3; r++) {
        int mod = (c & 31);
        if (Integer.rotateRight(c, mod) == b) a = a - (b >>> mod);
        else c = c - ((seed + b) * 415);
      }
      a = a - ((a | c) ^ a & 0x95) + (b + c + Integer.rotateRight(b, (lo & 31)));
    }
    // The high half comes from the combined state and the low half from c; the 0xFFFFFFFFL mask
    // stops a negative c from sign-extending over the high half, so c = -1 adds only
    // 0x00000000FFFFFFFF.
    return ((long) (Integer.rotateLeft(c, 27) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Folds up to 32 longs into one long, using the same half-XOR narrowing as mixLongs.
   */
  public long foldLongs(long[] seq) {
    int a = seed;
    int c = 191387103;
    int b = Integer.reverseBytes(a) ^ 0xb6855df;
    int n = seq == null ? 0 : Math.min(seq.length, 32);

    for (int i = 0; i < n; i++) {
      long v = seq[i];
      c = b + b ^ ((c | b) ^ b & 0x1D);

      // Only the low five bits of the folded input reach the state, as the distance of the
      // unsigned shift of a; two inputs whose folded values agree in those bits leave identical
      // state.
      b = b + ((a >>> ((int) (v ^ (v >>> 32)) & 31)) - (b ^ c))
        + (Integer.highestOneBit(seed) ^ c);

      for (int j = 0; j < 3; j++) {
        b = b ^ ((b + c) * 947 - (Integer.reverse(b) ^ a));
        // The arithmetic shift keeps a's sign; a shift distance of 0 simply doubles a.
        a = a + (a >> (a & 31));
      }

      Integer.rotateRight(c, (c & 31));

      // Four multiply-subtract rounds on a close each element.
      for (int r = 0; r < 4; r++)
        a = a - ((a + b) * 125);
    }
    // Packed like mixLongs: combined state in the high half, c unsigned in the low half.
    return ((long) (Integer.rotateLeft(c, 6) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Reads at most the first 16 rows and, per row, that row's first 16 columns, so jagged rows are
   * fine. Null rows are skipped without touching the state, and every visited cell advances a, b
   * and c once.
   */
  public long mixMatrix(int[][] matrix) {
    int a = seed;
    int c = 191386210;
    int b = Integer.reverse(a) ^ 0xb685262;

    int ri = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < ri; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int ci = Math.min(row.length, 16);
      for (int j = 0; j < ci; j++) {
        int v = matrix[i][j];

        // A fresh three-term array per cell; the loop below adds each term into a in turn.
        int[] tmp = new int[3];
        b = b ^ (Integer.highestOneBit(seed) ^ c);

        tmp[0] = b ^ a;
        tmp[1] = a - a;
        tmp[2] = Integer.rotateLeft(a, (b & 31));

        for (int t = 0; t < 3; t++)
          a = a + (c ^ c ^ c + tmp[t]);

        // Shift binds looser than +, so this is ((c + (c + v) * 333) >> (v & 31)) + b * b; the
        // cell value is mixed in and also sets the arithmetic shift distance.
        c = (c + (c + v) * 333 >> (v & 31)) + b * b;
      }
    }
    return ((long) (Integer.rotateLeft(c, 3) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Hashes up to the first 64 characters, visiting them last to first, so for "abc" the loop sees
   * c, b, then a. Null text counts as empty and yields a value from key and seed alone.
   */
  public int mixString(String text, int key) {
    int x = key ^ seed;
    int B = 191386682;
    int A = Integer.reverse(x) ^ 0xb68543a;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // Three rounds stir A and B with the current character before t is formed.
      for (int r = 0; r < 3; r++) {
        B = B - ((A - c) + (A ^ Integer.highestOneBit(A)));
        A = A ^ (seed * A ^ ((A | seed) ^ (A & 0x170)));
      }
      int t = ((x + c) * 443 ^ (Integer.highestOneBit(B) ^ A)) + (B - seed);

      // Only the two lowest bits of the shifted A survive the mask, so whenever t & 31 is 2 or
      // more they are zero and case 0 runs; case 2 needs a shift of 0 or 1, and cases 1 and 3 need
      // a shift of 0.
      switch ((A << (t & 31)) & 3) {
        case 0 -> t = t + Integer.rotateLeft(A, (c & 31)) + ((B | B) ^ (B & 0x2C2));
        case 1 -> A = A + ((B | A) ^ (B & 0x2E));
        case 2 -> t = t ^ (A * A);
        case 3 -> t = t - Integer.rotateLeft(t, (t & 31));
        default -> A = A - (B * t);
      }

      // x carries the mixed result into the next character and into the final value.
      x = t ^ (Integer.rotateRight(t, (B & 31)) ^ (A - t));
    }
    return Integer.rotateLeft(B, 8) ^ x ^ A;
  }

  /**
   * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list. keyN
   * uses the unclamped count, so count 100 yields 64 elements built from a different keyN than
   * count 64.
   */
  public List<Long> generateSeries(int count) {
    int keyN = seed ^ count;
    int b = 191386241;
    int a = Integer.bitCount(keyN) ^ 0xb685281;
    List<Long> out = new ArrayList<>();

    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t = a + (keyN ^ b);
      int u = t - (keyN + seed - (Integer.reverse(seed) ^ t));
      a = u - ((Integer.bitCount(seed) ^ keyN) - u * u);

      for (int r = 0; r < 2; r++) {
        // Two rounds: while b + a is at least keyN, a is rotated by its own low bits; otherwise b
        // is reset to seed + keyN.
        if (b + a >= keyN) a = Integer.rotateLeft(a, (a & 31));
        else b = seed + keyN;
      }

      // High half mixes b, a and keyN; low half is b as an unsigned 32-bit value.
      out.add(((long) (Integer.rotateLeft(b, 10) + a ^ keyN) << 32) ^ (b & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Returns one long per input int, up to 32. Each out[i] is the running XOR of every packed step
   * value so far, so out[i] ^ out[i - 1] recovers the packed value for element i.
   */
  public long[] mixIntsToLongs(int[] in) {
    int a = seed;
    int c = 191386404;
    int b = Integer.reverse(a) ^ 0xb685324;
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int x = in[i];

      int t = b - (a + x);
      c = c + (x + t);
      b = t + Integer.rotateRight(a, (seed & 31)) ^ (a + c) * 909;

      int u = (b >>> (c & 31)) + (a & 0x2ED ^ (a | c));
      a = u - ((u ^ c) + (seed + b) * 931);

      // Four rounds feed c and the doubled b back into b.
      for (int r = 0; r < 4; r++)
        b = b ^ (seed + c + (b + b) * 171);

      acc = acc ^ (((long) (Integer.rotateLeft(c, 13) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL));
      out[i] = acc;
    }
    return out;
  }

  /**
   * The input first goes through a new SeededHashMixer instance on every call; everything after
   * uses that result k and the seed, never the raw value.
   */
  public int scramble(int value) {
    SeededHashMixer hm = new SeededHashMixer();
    int k = hm.scrambleInt(value);

    int keyed = seed ^ k;
    int b = 191386328;
    int c = Integer.reverse(keyed) ^ 0xb6852d8;

    int a = c ^ ((seed | c) ^ c & 0x163);
    int i = 0;
    // The body runs exactly once: i is 0 on the first test and 1 on the second.
    while (i++ < 1) {
      if (((seed | a) ^ a & 0x318) < b) b = b ^ (Integer.rotateRight(a, (keyed & 31)) ^ a * k);
      else b = b - (keyed * a - b * keyed);
    }
    int t = a * b;
    int u;
    // When t ^ b equals keyed, u comes from a shift and a difference of t; otherwise t is first
    // re-keyed by a seed-dependent left shift.
    if ((t ^ b) != keyed) {
      t = t ^ (keyed << (seed & 31));
      u = Integer.rotateLeft(t, (t & 31)) - (b << (keyed & 31));
    } else {
      u = (t >> (keyed & 31)) + (t - keyed);
    }
    int d = b - u;

    int e = keyed + (seed ^ keyed) + (Integer.reverseBytes(k) ^ t);
    // Addition binds tighter than XOR, so the result is (rotateLeft(d, 9) + t) ^ e.
    return Integer.rotateLeft(d, 9) + t ^ e;
  }

  /**
   * Maps one int to another from seed and value alone; value enters at the start and again in r.
   */
  public int reduceInt(int value) {
    int a = seed ^ value;
    int b = 191386862;
    int c = Integer.reverseBytes(a) ^ 0xb6854ee;

    int i = 0;
    // Runs twice, with i at 0 and then 1; each pass either lowers a or remixes b.
    while (i++ < 2) {
      if ((a + c) * 969 <= b) a = a - (c + b);
      else b = b - (c ^ a ^ (Integer.highestOneBit(seed) ^ a));
    }

    // counts down 1, 0; the counter takes part in the comparison
    i = 2;
    while (i-- > 0) {
      if (b * c == i) a = a ^ (a * c ^ a + a);
      else b = (a << (b & 31));
    }

    // Groups as b - ((seed + c) ^ (b + c)).
    int t = b - (seed + c ^ b + c);
    int r = (c ^ (a + c) * 33) - ((value | t) ^ (t & 0x1B9));

    // Groups as (rotateLeft(t, 10) + r) ^ (a - ((r | t) ^ (r & 0x1A1))).
    return Integer.rotateLeft(t, 10) + r ^ a - ((r | t) ^ (r & 0x1A1));
  }

  /**
   * Copies the map into a LinkedHashMap in the input's iteration order, renaming each key to
   * prefix + key + hex suffix. Null keys and values become the text null, and a null prefix counts
   * as empty. State carries across entries, so a suffix depends on the entry's position and the
   * keys before it, and entries that end with the same new key keep only the later value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0xb685613;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;

    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();

      int a0;
      // Compared as signed ints: the branch depends on whether shifting the literal left by a's
      // low bits leaves a value above the literal.
      if (191387155 << (a & 31) > 191387155) {
        a = a - (a ^ seed ^ b << (b & 31));
        a0 = a - seed;
      } else {
        a0 = Integer.rotateLeft(a, (b & 31)) - (0xb685613 ^ a);
      }
      // The key enters only through String.hashCode, so keys with equal hash codes at the same
      // position get the same suffix.
      a = a - a0 + 365 - hk;
      b = b ^ ((b | 0xb685613) ^ (b & 0xFE));

      int outKey = Integer.rotateLeft(191387155, 10) - b ^ a;
      // toHexString prints the unsigned value in lowercase without leading zeros, 1 to 8 digits;
      // -1 gives ffffffff.
      out.put(pre + k + Integer.toHexString(outKey), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long; each is first narrowed to lo by XOR of its halves.
   */
  public long chainLongs(long[] seq) {
    int a = seed;
    int c = 191386898;
    int b = Integer.reverseBytes(a) ^ 0xb685512;
    int n = seq == null ? 0 : Math.min(seq.length, 32);
    // walks the input from the last element to the first
    int i = n;
    while (i-- > 0) {
      long s = seq[i];
      int lo = (int) (s ^ (s >>> 32));
      // Four rounds comparing b + k with a, either remixing a or lowering c.
      for (int k = 0; k < 4; k++)
        if (b + k >= a) a = a ^ (b + b ^ (Integer.reverseBytes(c) ^ a));
        else c = c - ((c + c) * 77 + (seed + a));

      int t = a + (a >> (c & 31));
      t = t - (t ^ t) ^ (Integer.bitCount(b) ^ b);
      // lowestOneBit isolates lo's lowest set bit, so lo = 12 contributes 4 and lo = 0 contributes
      // 0.
      b = b - (Integer.lowestOneBit(lo) ^ b);

      // The selector is masked to 0..3, so exactly one of the four cases runs every time.
      switch ((b ^ lo) & 3) {
        case 0 -> t = t - ((t | lo) ^ (t & 0x3D3));
        case 1 -> c = c - (t >> (b & 31));
        case 2 -> c = c - Integer.rotateRight(t, (b & 31));
        case 3 -> b = b + Integer.rotateLeft(b, (b & 31));
      }
      a = t ^ t - lo + (seed + t);
    }
    // High half from rotated c, a and b; low half is c unsigned.
    return ((long) (Integer.rotateLeft(c, 2) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Produces one character per input character, up to 64; each is a six-bit value plus 32, so
   * every output char lies between ' ' (32) and '_' (95). Null text gives an empty string.
   */
  public String hashToChars(String text) {
    int a = seed;
    int d = 191387023;
    int b = Integer.reverseBytes(a) ^ 0xb68558f;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] t = new int[2];
      char c = s.charAt(i);

      // Shifts bind tighter than ^, so the first term is (a << (c & 31)) ^ (d >> (b & 31)); the
      // character's low five bits set a shift distance.
      b = b + (a << (c & 31) ^ d >> (b & 31))
        + ((d | a) ^ d & 0x219 ^ ((d | d) ^ d & 0x19F));
      int e = d - ((b << (a & 31)) - (b ^ a));
      a = a ^ (a - b - (e >>> (seed & 31)));
      d = Integer.rotateLeft(a, (e & 31)) - (b + a);

      t[0] = c + d;
      t[1] = d >> (b & 31);

      for (int k = 0; k < 2; k++)
        a = a ^ (d >>> (t[k] & 31));

      // Masking with 63 keeps six bits, and adding 32 moves them into printable ASCII.
      sb.append((char) (((Integer.rotateLeft(d, 26) + b ^ a) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Same shape as mixBytes: one output byte per input byte up to 32, empty for null, with a, b and
   * keyed carried across bytes.
   */
  public byte[] transformBytes(byte[] input, int key) {
    int keyed = key ^ seed;
    int b = 191386384;
    int a = Integer.reverse(keyed) ^ 0xb685310;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];

      // highestOneBit of a sign-extended byte: any negative byte gives Integer.MIN_VALUE, v = 5
      // gives 4, and v = 0 gives 0.
      b = b - ((Integer.highestOneBit(v) ^ keyed) - (a >>> (seed & 31)));
      Integer.highestOneBit(b);

      for (int k = 0; k < 4; k++)
        a = a - ((keyed | keyed) ^ keyed & 0x1D6);

      // Three rounds; whenever the else branch runs in round r = 0, the b * r term is zero, so
      // keyed absorbs only -(b - a).
      for (int r = 0; r < 3; r++)
        if (keyed - keyed == 4) a = a + (Integer.lowestOneBit(v) ^ a ^ ((a | keyed) ^ a & 0x1ED));
        else keyed = keyed ^ (b * r - (b - a));

      a = (a ^ (Integer.reverse(keyed) ^ a)) + (seed + keyed) * 575;
      // Addition binds tighter than XOR; the byte cast keeps the low eight bits.
      out[i] = (byte) (Integer.rotateLeft(b, 7) + a ^ keyed);
    }
    return out;
  }

  /**
   * Emits min(64, max(0, count)) packed longs; rev counts down from n - 1 to 0, and keyN changes
   * on every step.
   */
  public List<Long> generateLongs(int count) {
    int keyN = seed ^ count;
    int b = 191387150;
    int a = Integer.bitCount(keyN) ^ 0xb68560e;
    List<Long> out = new ArrayList<>();

    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int rev = n - 1 - i;

      // Precedence makes this ((a + keyN) * 273) ^ (b >>> (keyN & 31)).
      a = (a + keyN) * 273 ^ b >>> (keyN & 31);
      keyN = keyN ^ ((a + keyN) * 155);

      // Three rounds with a signed comparison; rev feeds in whenever b is lowered.
      for (int k = 0; k < 3; k++)
        if (((b | seed) ^ b & 0x3D6) < b) b = b - (keyN ^ rev);
        else a = a ^ (keyN - a + (seed + b));

      // b is replaced outright, so the previous b lives on only through what it already added to a
      // and keyN.
      b = keyN * a;
      out.add(((long) (Integer.rotateLeft(b, 1) + a ^ keyN) << 32) ^ (b & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Like prefixMapKeys: copies the map in iteration order with each key renamed to salt + key +
   * hex suffix. Null keys and values become the text null, later duplicates overwrite earlier
   * ones, and the suffix depends on the entry's position and the earlier keys.
   */
  public Map<String, String> hashMapKeys(Map<String, String> in, String salt) {
    int a = seed;
    int c = 191386983;
    int b = Integer.reverseBytes(a) ^ 0xb685567;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;

    String s = salt == null ? "" : salt;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();

      for (int i = 0; i < 3; i++)
        a = a - seed != b ? a ^ (seed * c) : a + ((a >> (seed & 31)) - (b - seed));
      int t = c + (((a | c) ^ (a & 0x15B)) - ((b | a) ^ (b & 0x9D)));
      a = a + ((t ^ b) - (b - seed));

      for (int i = 0; i < 3; i++)
        b = (b + t) * 179 ^ Integer.rotateLeft(a, (seed & 31));

      // The key's hashCode enters the state only here, through c.
      c = t ^ Integer.rotateLeft(t, (seed & 31)) - (hk + a) * 315;

      int outKey = (Integer.rotateLeft(c, 27) + b ^ a);
      out.put(s + k + Integer.toHexString(outKey), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Spreads up to 64 characters over 11 counters. Each character adds 1 to 4 to one counter, so
   * the counts sum to between n and 4n, and null or empty text gives eleven zeros.
   */
  public int[] bucketize(String text) {
    int a = seed;
    int d = 191386734;
    int b = Integer.reverse(a) ^ 0xb68546e;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    int buckets = 11;
    int[] counts = new int[buckets];

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      for (int r = 0; r < 4; r++) {
        d = d ^ (a - c);
        a = a ^ ((b | b) ^ (b & 0x3A));
      }

      b = (a + d) * 453;
      int t = d - (d - c);
      int u = t + (c + t) * 167;
      a = b - seed;
      d = u + (u * a + ((b | a) ^ (b & 0x249)));

      int h = Integer.rotateLeft(d, 3) ^ a ^ b;
      // Clearing the sign bit keeps the index in 0..10; for h = -1 this gives 2147483647 % 11 = 1.
      // The increment (b & 3) + 1 ranges over 1..4.
      counts[(h & Integer.MAX_VALUE) % buckets] += (b & 3) + 1;
    }
    return counts;
  }

  /**
   * Maps one int to another from value and seed; value enters at the start, again in v, and in the
   * return expression.
   */
  public int mixInt(int value) {
    int a = seed ^ value;
    int b = 0xb685527 ^ Integer.reverseBytes(a);

    int t = 38;
    // 38 >> (a & 31) lies in 0..38, so the else branch runs only when b equals that small value.
    if (38 >> (a & 31) != b) {
      int m = 38 * b ^ 0x26;
      t = Integer.bitCount(seed) ^ m ^ m;
    } else {
      a = a + (38 - a - (38 - seed));
    }
    int v = t - ((b + value) * 995 ^ (t ^ value));

    for (int k = 0; k < 1; k++) {
      v = v ^ (a - value);
      a = b * b - (a >> (seed & 31));
    }

    // Groups as (rotateLeft(v, 30) - (b + ...)) ^ (a - ((v >> (a & 31)) - (value + a) * 33)).
    return Integer.rotateLeft(v, 30) - (b + ((a | a) ^ (a & 0x17C)))
      ^ a - ((v >> (a & 31)) - (value + a) * 33);
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix of 1 or 2 digits
   * (0 to 1f). Null entries count under an empty base with hashCode 0. The suffix comes from state
   * carried across entries, so identical strings at different positions can land under different
   * keys, and the counts always sum to the number of entries read.
   */
  public Map<String, Integer> countTrimmed(String[] texts) {
    int a = seed;
    int c = 191386612;
    int b = Integer.bitCount(a) ^ 0xb6853f4;
    int k = texts == null ? 0 : Math.min(texts.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < k; i++) {
      String txt = texts[i];
      // The hash uses the untrimmed text while the key uses the trimmed one, so " a" and "a" share
      // a base but feed different hashes.
      int hs = txt == null ? 0 : txt.hashCode();

      for (int j = 0; j < 4; j++) {
        int m = b ^ (Integer.highestOneBit(b) ^ c) - ((b | hs) ^ (b & 0x182));
        b = m - (((c | c) ^ (c & 0x3D)) - (m + m));
      }

      int p = c >> (a & 31) ^ a >> (seed & 31);
      int q = (Integer.highestOneBit(hs) ^ b) - Integer.rotateRight(p, (b & 31));
      int d = b + b;
      c = c + (c ^ seed ^ d * 981);
      b = b - (d - (b >> (seed & 31)));
      a = q - (q - hs - (q + q) * 661);

      String keyS = txt == null ? "" : txt.trim();
      int outCode = Integer.rotateLeft(c, 7) ^ a ^ b;
      String key = keyS + Integer.toHexString((outCode & 31));

      Integer prev = out.get(key);
      // A first occurrence stores 1, and later ones add 1 while keeping the key's original
      // insertion position.
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Splits up to 64 characters into non-empty pieces, reading last to first, so joining the pieces
   * gives the reversed prefix; for "abc" they join to "cba". Null or empty text gives an empty
   * list.
   */
  public List<String> splitChunks(String text) {
    int a = seed;
    int d = 191387104;
    int b = Integer.reverse(a) ^ 0xb6855e0;

    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> pieces = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      // Four rounds; each either adjusts b or adds a - seed to d.
      for (int k = 0; k < 4; k++)
        if ((b ^ a) == 4) b = b - (Integer.lowestOneBit(b) ^ a);
        else d = d + (a - seed);

      int t = d - (((b | c) ^ (b & 0x318)) + (d - d));
      d = t + (t - a ^ Integer.rotateRight(b, (a & 31)));
      b = b ^ ((Integer.highestOneBit(a) ^ a) - (a ^ a));
      cur.append(c);

      int h = Integer.rotateLeft(d, 30) - b ^ a;
      // A piece ends after the current character whenever bit 1 of h is clear.
      if ((h & 2) == 0) {
        pieces.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Keeps any trailing characters that no cut closed off; since each character is appended
    // before the test, no empty piece is ever added.
    if (cur.length() > 0) pieces.add(cur.toString());
    return pieces;
  }

  /**
   * Counts like countTrimmed with different mixing: keys are trimmed text plus a one- or two-digit
   * hex suffix, nulls count under an empty base, and the counts sum to the number of entries read.
   */
  public Map<String, Integer> countStrings(String[] texts) {
    int a = seed;
    int c = 191386231;
    int b = Integer.reverse(a) ^ 0xb685277;
    int k = texts == null ? 0 : Math.min(texts.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < k; i++) {
      String txt = texts[i];
      int hs = txt == null ? 0 : txt.hashCode();

      // The low two bits of b * c pick the update; selectors 2 and 3 both take the default branch.
      switch ((b * c) & 3) {
        case 0 -> a = a ^ (c - seed + Integer.rotateRight(b, (c & 31)));
        case 1 -> c = c ^ (a + hs ^ (a ^ c));
        default -> a = a ^ (c * hs << 1);
      }

      int m = (b ^ Integer.rotateRight(b, (b & 31))) - (a - c - Integer.rotateLeft(a, (seed & 31)));
      c = c + ((hs ^ a) + c * c);
      b = a - m ^ c - c;

      String keyS = txt == null ? "" : txt.trim();
      int outCode = Integer.rotateLeft(c, 16) ^ a ^ b;
      String key = keyS + Integer.toHexString((outCode & 31));

      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Maps up to 32 ints to as many ints, with a, b and c carried across elements, so each output
   * comes from state that every earlier input has touched.
   */
  public int[] mixIntArray(int[] in) {
    int a = seed;
    int c = 191387037;
    int b = Integer.bitCount(a) ^ 0xb68559d;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = in[i];

      b = b - (Integer.reverseBytes(a) ^ b ^ (b ^ x));

      int t = c + (Integer.rotateLeft(c, (x & 31)) ^ seed + a);

      int sh = b & 31;
      // sh, b's low five bits, serves as both the rotation and the unsigned-shift distance.
      int v = t + Integer.rotateLeft(a, sh) - (b >>> sh ^ ((b | b) ^ (b & 0x95)));

      // Four rounds: while the signed test holds, b drops by a + x; otherwise a is XORed with
      // itself shifted left by v's low bits.
      for (int j = 0; j < 4; j++)
        if (((seed | a) ^ (a & 0x1FE)) <= b) b = b - (a + x);
        else a = a ^ (a << (v & 31));

      v = v - ((v >> (b & 31)) + Integer.rotateLeft(a, (a & 31)));
      a = a + b * a;
      c = v + seed + (b ^ seed);
      out[i] = Integer.rotateLeft(c, 8) - b ^ a;
    }
    return out;
  }

  /**
   * Maps up to 32 ints to as many ints; t brings in the bit-reversed input, and state carries
   * across elements.
   */
  public int[] rotateInts(int[] in) {
    int a = seed;
    int c = 191386219;
    int b = Integer.reverseBytes(a) ^ 0xb68526b;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = in[i];

      int t = c + (Integer.reverse(x) ^ a);
      for (int k = 0; k < 3; k++)
        if (b + seed == k) b >>= (x & 31);
        else a = a ^ Integer.rotateRight(t, (seed & 31));

      b = b ^ ((Integer.reverse(seed) ^ b) + (b + t) * 465);

      c = t + a * t;
      // The selector is masked to 0..3, so one of the explicit cases runs.
      switch (((x + a) * 981) & 3) {
        case 0 -> a = a - (c * a);
        case 1 -> c = c - ((c | c) ^ (c & 0x18));
        case 2 -> a = a ^ ((Integer.reverse(seed) ^ c) + (c + c));
        default -> c = c + (a - b);
      }

      out[i] = Integer.rotateLeft(c, 15) + b ^ a;
    }
    return out;
  }

  /**
   * Like mixIntsToLongs but accumulating by addition: out[i] - out[i - 1] recovers element i's
   * packed value, and long overflow wraps around.
   */
  public long[] foldIntsToLongs(int[] in) {
    int a = seed;
    int c = 191386596;
    int b = Integer.reverseBytes(a) ^ 0xb6853e4;
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      // Four terms built from the new b and c, each folded into c in turn below.
      int[] term = new int[4];
      int x = in[i];
      int t = b - ((c ^ Integer.bitCount(c)) - (b ^ x));
      b = t ^ seed * t;
      c = (Integer.reverse(x) ^ a) - (seed + a) * 627;

      int sh = (c & 31);
      term[0] = b << sh;
      term[1] = Integer.rotateLeft(b, sh);
      term[2] = c * a;
      term[3] = (seed + b) * 33;

      for (int k = 0; k < 4; k++)
        c = c - (b * b - (term[k] ^ a));

      acc = acc + (((long) (Integer.rotateLeft(c, 11) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL));
      out[i] = acc;
    }
    return out;
  }

  /**
   * Running-XOR accumulation like mixIntsToLongs, with its own mixing steps.
   */
  public long[] chainIntsToLongs(int[] in) {
    int a = seed;
    int c = 191387038;
    int b = Integer.reverse(a) ^ 0xb68559e;
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int x = in[i];

      b = b + (Integer.rotateLeft(c, (seed & 31)) - Integer.rotateRight(a, (c & 31)));

      // c >> (b & 31) == c holds for a shift of 0, and for c of 0 or -1 at any shift.
      for (int k = 0; k < 3; k++)
        if (c >> (b & 31) == c) a = a - (c - a);
        else b = b - ((a + b) * 683);

      int t = (seed | a) ^ (a & 0x29E);
      a = a - (t + t);
      int u = Integer.rotateLeft(t, (a & 31)) ^ b * x;

      c = u + (Integer.rotateRight(u, (u & 31)) - (a + a));

      // Four rounds in which x enters b each time and b feeds straight back into a.
      for (int k = 0; k < 4; k++) {
        b = c * a + (a + x) * 39;
        a = a - (b * a ^ seed * b);
      }
      acc = acc ^ (((long) (Integer.rotateLeft(c, 31) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL));
      out[i] = acc;
    }
    return out;
  }

  /**
   * Emits min(64, max(0, key)) packed longs; key both clamps the count and seeds keyN.
   */
  public List<Long> generateWindow(int key) {
    int keyN = seed ^ key;
    int b = 191386926;
    int a = Integer.bitCount(keyN) ^ 0xb68552e;
    List<Long> out = new ArrayList<>();

    int n = Math.min(64, Math.max(0, key));
    for (int i = 0; i < n; i++) {
      int rev = n - 1 - i;

      for (int r = 0; r < 3; r++) {
        // Three rounds that evolve keyN and fold its arithmetic shift into a.
        a = a ^ (keyN >> (keyN & 31));
        keyN = keyN ^ ((keyN + keyN) * 391);
      }
      int t = a ^ (Integer.reverse(seed) ^ keyN) + Integer.rotateLeft(keyN, (a & 31));
      int u = b + ((b ^ seed) + (Integer.bitCount(seed) ^ b));
      int v = u + (u - keyN + (u + rev));

      b = v ^ keyN * keyN + (v - rev);
      a = t ^ b - b;
      out.add(((long) (Integer.rotateLeft(b, 12) + a ^ keyN) << 32) ^ (b & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Mixes up to 32 inputs into ints and then sorts those mixed values, so the result is the sorted
   * multiset of hashes and no longer lines up with input positions.
   */
  public int[] selectionSortInts(int[] in, boolean descending) {
    int a = seed;
    int c = 191386726;
    int b = Integer.reverse(a) ^ 0xb685466;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = in[i];

      int t = b - (b - seed);

      int u = c + (Integer.rotateLeft(c, (a & 31)) + (a - t));

      int m;
      if (((u | seed) ^ (u & 0x37F)) != 7) {
        m = t - ((u | u) ^ (u & 0x129) ^ ((u | x) ^ (u & 0x2F8)));
        u = u ^ (m * seed);
      } else {
        m = t - (((t | x) ^ (t & 0x2CE)) + (u + seed));
      }

      int v = u - (u - x);
      b = m + Integer.rotateRight(v, (seed & 31));
      c = v + v;
      out[i] = Integer.rotateLeft(c, 10) + b ^ a;
    }
    // Selection sort: each pass finds the extreme value of the unsorted tail and swaps it into
    // place; n is at most 32, so the quadratic cost stays small.
    for (int i = 0; i < out.length; i++) {
      int best = i;
      for (int j = i + 1; j < out.length; j++) {
        // The strict comparison keeps the earliest of equal values as best; when best stays i, the
        // swap changes nothing.
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Mixes up to 32 inputs and then insertion-sorts the mixed values. Only each input's low five
   * bits are read, as a rotation distance, so {5} and {37} give the same result.
   */
  public int[] insertionSortInts(int[] in, boolean descending) {
    int a = seed;
    int c = 191386875;
    int b = Integer.bitCount(a) ^ 0xb6854fb;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      c = Integer.rotateRight(c, (in[i] & 31));

      for (int j = 0; j < 2; j++)
        b = b * b - (c >>> (seed & 31));

      c = a - seed + (a + b + a * b);

      out[i] = Integer.rotateLeft(c, 18) + b ^ a;
    }
    for (int i = 1; i < out.length; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal keys, so equal values keep their order; larger values
      // (smaller ones when descending) shift one slot right.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes x, y and the seed into v and w, adds their low bytes plus 1 to the magnitudes of x and
   * y, takes the gcd of the two sums, and XORs it with a final mix.
   */
  public long combineIntPair(int x, int y) {
    int combined = x ^ y ^ seed;
    int c = 191386792;
    int b = Integer.reverseBytes(combined) ^ 0xb6854a8;

    int t = combined - (b ^ combined);
    int s1 = 0;
    // b does not change inside this loop, so s1 ends as b & 31 and is reused for shifts[1].
    for (int k = 4; k > 0; k--) {
      s1 = b & 31;
      t = t + (b - b ^ Integer.rotateLeft(t, s1));
      c = c - (t ^ t ^ t * k);
    }

    int[] shifts = new int[2];
    int s2 = c & 31;
    shifts[0] = Integer.rotateRight(b, s2);
    shifts[1] = Integer.rotateLeft(b, s1);
    for (int i = 0; i < 2; i++)
      t = t + (Integer.rotateRight(b, (shifts[i] & 31)) ^ Integer.rotateLeft(c, s2));

    int v = t ^ (c << s2) + (c + seed);
    int w = c + (v + b + Integer.rotateLeft(b, (seed & 31)));

    // Widening before abs keeps Integer.MIN_VALUE positive (2147483648). Each offset is 1..256, so
    // both operands are at least 1 and the gcd loop ends. Example: x = 3 and y = 9 with v & 0xFF =
    // 2 and w & 0xFF = 2 give gcd(6, 12) = 6.
    long ax = Math.abs((long) x) + (v & 0xFF) + 1L;
    long ay = Math.abs((long) y) + (w & 0xFF) + 1L;
    // Euclid's algorithm on the two offset magnitudes
    while (ay != 0) {
      long tt = ay;
      ay = ax % ay;
      ax = tt;
    }
    long g = ax;

    // The int expression is sign-extended before the XOR, so a negative mix sets all upper 32 bits
    // of the result.
    return g ^ (v ^ Integer.rotateLeft(w, 8) - b);
  }

  /**
   * Scales each of up to 32 doubles by a factor in 1..128 divided by |b| + 1; zero stays zero, NaN
   * stays NaN and infinities keep their sign.
   */
  public double[] scaleDoubles(double[] in) {
    int a = seed;
    int c = 191386838;
    int b = Integer.bitCount(a) ^ 0xb6854d6;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern, so doubles such as 1.0 or
      // 2.0, whose low mantissa bits are all zero, give bits = 0.
      int bits = (int) Double.doubleToLongBits(in[i]);

      a = a ^ ((b | bits) ^ (b & 0x2AC));

      int t = c ^ c * c - (Integer.highestOneBit(bits) ^ a);

      for (int k = 0; k < 3; k++)
        if ((Integer.bitCount(seed) ^ a) <= b) a = a + (a + b) * 839;
        else a = a ^ ((seed | a) ^ (a & 0x1B7));

      b = b - (Integer.rotateRight(b, (seed & 31)) ^ ((t | b) ^ (t & 0x391)));
      c = t + a ^ Integer.rotateLeft(b, (b & 31));

      // Casting b to double before abs keeps Integer.MIN_VALUE positive, so the divisor is never
      // below 1.
      out[i] = in[i] * (((Integer.rotateLeft(c, 5) - b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Sorts up to 32 inputs into buckets keyed 0..5, created in order of first use, with each list
   * keeping input order. The stored values are x XORed with the shifted b, not x itself.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] in) {
    int a = seed;
    int c = 191386408;
    int b = Integer.bitCount(a) ^ 0xb685328;
    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int x = in[i];
      switch (((c + a) * 545) & 3) {
        case 0 -> a = a - (b << (b & 31) ^ a + b);
        case 1 -> c = c ^ (c >> (x & 31));
        case 2 -> c = seed + b;
        case 3 -> b = b - c * x;
        default -> c = c ^ (Integer.lowestOneBit(seed) ^ c);
      }

      c = c - (Integer.rotateRight(c, (x & 31)) + Integer.rotateLeft(c, (c & 31)));
      a = a - (a - x ^ c << (c & 31));

      if (b * b > a) {
        int m = c ^ ((c | seed) ^ (c & 0xAC)) - (Integer.reverseBytes(seed) ^ a);
        c = m + (Integer.reverseBytes(m) ^ a ^ ((b | x) ^ (b & 0x119)));
      } else {
        a = a + b * c;
      }

      // With the initial seed 908829, seed & 31 is 29, so only b's three lowest bits survive,
      // moved to the top.
      b <<= (seed & 31);

      int h = Integer.rotateLeft(c, 10) - b ^ a;
      // Clearing the sign bit makes h % 6 fall in 0..5.
      h = h & Integer.MAX_VALUE;
      int key = h % 6;

      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      bucket.add(x ^ b);
    }
    return buckets;
  }

  /**
   * Replays the mixing over up to 32 inputs and returns the last index whose output equals target,
   * or -1. The loop never stops early, and target also seeds a.
   */
  public int findMatchIndex(int[] in, int target) {
    int key = target;
    int a = seed ^ key;
    int b = 191387086;
    int c = Integer.reverseBytes(a) ^ 0xb6855ce;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int x = in[i];

      int t = b + ((a & 0x21A ^ (seed | a)) - (c ^ c));
      a = c + x;
      b = t - ((c + c) * 101 + (Integer.lowestOneBit(t) ^ t));
      c = c ^ (x + b);

      for (int k = 0; k < 1; k++) {
        if ((b + c) * 93 != b) b = b ^ (a * c);
        else b = b + (Integer.rotateRight(a, (k & 31)) + Integer.rotateLeft(b, (b & 31)));
      }

      int out = Integer.rotateLeft(b, 11) + c ^ a;

      // Later matches overwrite earlier ones.
      if (out == key) idx = i;
    }
    return idx;
  }

  /**
   * Hashes up to 64 characters first to last; null text counts as empty.
   */
  public int hashStringSeeded(String text, int key) {
    int a = key ^ seed;
    int b = 191386667;
    int d = Integer.bitCount(a) ^ 0xb68542b;

    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      // Selectors 2 and 3 leave b and d unchanged for this character.
      switch ((a + seed) & 3) {
        case 0 -> b = (b ^ Integer.lowestOneBit(seed)) + (a - a);
        case 1 -> b = b ^ ((b >> (d & 31)) - (Integer.bitCount(d) ^ d));
        case 2, 3 -> { }
        default -> d = d + (a + d);
      }

      b = b - (c + d);

      for (int k = 0; k < 4; k++)
        Integer.bitCount(b);
      // a is rebuilt from d alone for each character, so its previous value is dropped.
      a = (d + d) * 961;
    }
    return Integer.rotateLeft(b, 14) + d ^ a;
  }

  /**
   * Emits min(64, max(0, key)) packed longs; rev counts down to 0 and adds its bit count to b.
   */
  public List<Long> generateMix(int key) {
    int keyN = seed ^ key;
    int b = 191386392;
    int a = Integer.bitCount(keyN) ^ 0xb685318;
    List<Long> out = new ArrayList<>();

    int n = Math.min(64, Math.max(0, key));
    for (int i = 0; i < n; i++) {
      int rev = n - 1 - i;

      int t = b + ((b | seed) ^ (b & 0x386));
      int u = t - ((t | keyN) ^ (t & 0x246) ^ (keyN - rev));
      int v = u - ((keyN ^ u) + (seed + keyN) * 581);

      for (int k = 0; k < 3; k++)
        v = v - (((v | seed) ^ (v & 0x2F2)) + Integer.rotateRight(keyN, (seed & 31)));

      b = v + (Integer.bitCount(rev) ^ a);
      out.add(((long) (Integer.rotateLeft(b, 1) ^ keyN ^ a) << 32) ^ (b & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Scales like scaleDoubles, with a factor of 1..128 over |b| + 1, using the low 32 bits of each
   * double's pattern.
   */
  public double[] mixDoubles(double[] in) {
    int a = seed;
    int c = 191386659;
    int b = Integer.reverseBytes(a) ^ 0xb685423;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      // sh, the low five bits of bits, sets the unsigned shift of a inside r.
      int sh = bits & 31;

      int r = a - b ^ a >>> sh;
      int t = c ^ (c + r) * 611 + (r - c);
      if ((Integer.lowestOneBit(t) ^ r) != t) {
        t = t + ((a + a) * 7 + (seed + r));
        r = r ^ ((t + t) * 413);
      } else {
        a = a + ((r >> (t & 31)) + r * a);
      }

      switch ((a - bits) & 3) {
        case 0 -> r = r + (seed + r) * 565;
        case 1 -> t = t ^ ((r + t) * 135);
        case 2 -> t = t ^ ((t + t) * 919);
        case 3 -> t = t - r - (r + a);
        default -> a = a ^ (Integer.rotateLeft(r, sh) - Integer.rotateLeft(t, (a & 31)));
      }

      b = r - ((t | r) ^ (t & 0xCD) ^ ((t | t) ^ (t & 0x13B)));
      int u = t - (b - a + (b - seed));
      c = u + (Integer.rotateRight(u, (a & 31)) - (b ^ a));

      out[i] = in[i] * (((Integer.rotateLeft(c, 5) + b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Like findMatchIndex with its own mixing: it scans every input and returns the last i whose
   * output equals target, or -1.
   */
  public int lastMatchIndex(int[] in, int target) {
    int key = target;
    int a = seed ^ key;
    int b = 191387002;
    int c = Integer.reverse(a) ^ 0xb68557a;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int x = in[i];

      c = Integer.rotateLeft(c, (c & 31));
      b = b ^ (((c | b) ^ (c & 0xA2)) + (a + b));
      int t = c >>> (seed & 31);
      int u = t ^ ((t | x) ^ (t & 0x8F)) + (Integer.reverseBytes(x) ^ c);

      // Groups as (u - c) & 3. A value of 0 adjusts u, 1 adds c ^ b ^ (c + b) * 361 to b, and 2
      // and 3 add the other term.
      int sel = u - c & 3;
      if (sel != 0) b = b + (sel != 1 ? (u ^ b) + (c + u) * 807 : c ^ b ^ (c + b) * 361);
      else u = u - (x + b - (b + u));

      a = (u << (u & 31)) + seed * b;

      int out = Integer.rotateLeft(b, 8) ^ a ^ c;

      if (out == key) idx = i;
    }
    return idx;
  }

  /**
   * Scales like scaleDoubles, with the factor taken from c, a and b after four b-mixing rounds per
   * element.
   */
  public double[] mixDoubleArray(double[] in) {
    int a = seed;
    int c = 191386833;
    int b = Integer.reverseBytes(a) ^ 0xb6854d1;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);

      int t = c + a;
      int u = t + (((t | bits) ^ (t & 0x3D3)) - (t >>> (b & 31)));
      int v = u + ((b ^ b) + (u + a));
      c = v + (((v | v) ^ (v & 0x373)) - (Integer.bitCount(bits) ^ a));
      b = b - ((seed ^ a) + (a ^ c));

      switch (((a | b) ^ (a & 0x39A)) & 3) {
        case 0 -> b = b - (c << (bits & 31));
        case 1 -> a = a ^ (b ^ b);
        case 2 -> a = a - ((a + b) + (c ^ c));
        default -> a = a - ((b ^ b) + (c - a));
      }

      for (int k = 0; k < 4; k++) {
        int m = a ^ bits;
        int p = b ^ m + c * seed;
        b = p ^ (p << (seed & 31)) + (Integer.bitCount(a) ^ p);
      }

      out[i] = in[i] * (((Integer.rotateLeft(c, 7) ^ a ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Emits min(64, max(0, key)) packed longs; the step index i enters b whenever a - b differs from
   * keyN.
   */
  public List<Long> generateStream(int key) {
    int keyN = seed ^ key;
    int b = 191386897;
    int a = Integer.bitCount(keyN) ^ 0xb685511;
    List<Long> out = new ArrayList<>();

    int n = Math.min(64, Math.max(0, key));
    for (int i = 0; i < n; i++) {
      if (a - b != keyN) b = b - (b * b ^ (seed ^ b)) + ((keyN ^ i) - (keyN + keyN));
      else a = a ^ a;

      for (int k = 0; k < 2; k++) {
        keyN = keyN + (b ^ b);
        b = b - (((a | a) ^ (a & 0x1F1)) - (b - keyN));
      }

      // sh, keyN's low five bits, is shared by the shift of a and the rotation of keyN.
      int sh = keyN & 31;
      int t = keyN ^ (a >>> sh ^ Integer.rotateRight(keyN, sh));
      int u = t + seed + (b - seed);
      b = (b ^ (seed ^ u ^ (a + seed) * 65)) + (Integer.bitCount(a) ^ u);
      keyN = u - Integer.rotateRight(b, (u & 31));

      out.add(((long) (Integer.rotateLeft(b, 4) ^ keyN ^ a) << 32) ^ (b & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Like combineIntPair: adds offsets of 1..256 from c and d to the widened magnitudes of x and y,
   * takes their gcd, and XORs it with a mix of c, d and v.
   */
  public long gcdCombine(int x, int y) {
    int combined = x ^ y ^ seed;
    int a = Integer.bitCount(combined) ^ 0xb685503;
    int b = Integer.reverse(a) ^ 0xb685503;

    int c = combined >> 3 ^ b;

    // c * a follows int wraparound, so the test can pick either branch regardless of the signs of
    // c and a.
    int t = c * a >= c ? ((c | 0xb685503) ^ (c & 0x2C8)) - (a & 0x3B4 ^ (a | a))
      : (seed + a) * 409 + a;

    int d = 191386883 - (191386883 * t ^ 0x70aafe09);
    // Three rounds; d absorbs seed ^ t unless (d + t) * 179 equals t.
    for (int k = 0; k < 3; k++)
      if ((d + t) * 179 != t) d = d ^ (seed ^ t);
      else t = t - (Integer.highestOneBit(seed) ^ c);

    int v = t + (c >>> (t & 31) ^ seed + t);

    long ax = Math.abs((long) x) + (c & 0xFF) + 1L;
    long ay = Math.abs((long) y) + (d & 0xFF) + 1L;
    // Euclid's algorithm on the two offset magnitudes
    while (ay != 0) {
      long tt = ay;
      ay = ax % ay;
      ax = tt;
    }
    // Groups as ax ^ (c ^ (rotateLeft(d, 9) + v)), with the int part sign-extended to long.
    return ax ^ (c ^ Integer.rotateLeft(d, 9) + v);
  }

  /**
   * Counts up to 32 keys under the trimmed key plus a one- or two-digit hex suffix. Null keys
   * count under an empty base with hashCode 0, and the counts sum to the number of keys read.
   */
  public Map<String, Integer> countKeys(String[] keys) {
    int a = seed;
    Integer.reverse(a);
    int k = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    int b = 191386422;

    for (int i = 0; i < k; i++) {
      String kStr = keys[i];
      int hk = kStr == null ? 0 : kStr.hashCode();

      Integer.bitCount(a);
      for (int t = 0; t < 3; t++)
        a = a ^ (seed * b);

      Integer.lowestOneBit(a);
      int rot = Integer.rotateRight(a, (seed & 31));
      // The key's hashCode enters only here; since the whole sum is scaled by seed, a seed of 0
      // makes b 0.
      b = (b * a + (hk + a) * 91) * seed;

      String base = kStr == null ? "" : kStr.trim();
      int packed = a ^ Integer.rotateLeft(b, 2) - rot;
      String key = base + Integer.toHexString((packed & 31));

      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Like hashToChars: one character in 32..95 per input character, up to 64, and an empty string
   * for null text.
   */
  public String encodeChars(String text) {
    int a = seed;
    int d = 191386995;
    int b = Integer.reverse(a) ^ 0xb685573;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      for (int j = 0; j < 2; j++) {
        b = b - (a + seed) * 819;
        a = a - (b ^ a ^ d * seed);
      }

      int t = b + (a - seed + (d ^ c));

      for (int j = 0; j < 3; j++)
        if (t - j == t) d = (a << (a & 31)) + seed * t;
        else a = a - ((d ^ j) - (d + j) * 681);

      a = a - (d + seed) * 265;

      b = ((c | a) ^ (a & 0x81)) - (t & 0x353 ^ (seed | t));

      // Six bits plus 32 keeps every character in the printable range ' ' to '_'.
      sb.append((char) (((Integer.rotateLeft(d, 31) + b ^ a) & 63) + 32));
    }
    return sb.toString();
  }
}
