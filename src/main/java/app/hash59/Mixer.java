/*
 * Turns inputs into scrambled ints, longs, strings, string splits, counts, histograms, buckets and
 * scaled values, using wrapping int arithmetic, rotations and bit tricks on accumulators local to
 * each call. Every method reads the mutable `state` field and none writes a field or calls another
 * method of this class. So a result depends only on the arguments and on `state` at call time, and
 * calls may come in any order. Inputs are capped first: strings at 64 characters, arrays at 32
 * elements, matrices at 16 rows of 16 entries, and a null string, array, map or matrix counts as
 * empty. Most methods walk their input carrying accumulators from one element to the next, then
 * sort, bucket, count or pack the values; `scramble` also passes its input through
 * `HashMixer3.foldInt`.
 */
package app.hash59;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash91.HashMixer3;

/**
 * All int arithmetic here wraps modulo 2^32 without exceptions, and distances written as x & 31
 * lie in 0..31, the range Java uses for int shifts. Read expressions with Java precedence: + and -
 * bind before << and >>, which bind before &, then ^, then |; so a - b ^ c means (a - b) ^ c.
 */
public final class Mixer {

  /**
   * Seed that every method reads. Two calls with the same arguments give the same result as long
   * as this keeps its value, except scramble, which also relies on HashMixer3. Being public and
   * non-final, it can be reassigned from outside.
   */
  public int state = 717_891;
  public final long salt = 872_467_549L;

  /**
   * Folds value into state, runs two short fixed-count loops whose branches depend on derived
   * values, and combines r4, acc and r1 into the result. The first loop's test uses only a
   * constant and state, so for a given state all four passes take the same branch.
   */
  public int mixInt(int value) {
    int mixed = state ^ value;
    int r1 = Integer.bitCount(mixed) ^ 0x3400cea8;
    // Parsed as (value + r1) ^ (mixed - (872_468_136 * r1 + (r1 - 872_468_136))), because + and -
    // bind before ^.
    value = value + r1 ^ mixed - (872_468_136 * r1 + (r1 - 872_468_136));
    for (int i = 4; i-- > 0; ) {
      if (Integer.rotateRight(872_468_136, state & 31) >= 23) {
        r1 ^= Integer.rotateRight(872_468_136, r1 & 31) + r1 * r1;
      } else {
        value = (r1 ^ state) + value * state;
      }
    }
    int r2 = 872_468_136 + (r1 - r1);
    int r3 = value ^ state;
    int shift = r1 & 31;
    // r1 >>> shift, with shift = r1 & 31, moves r1 right by its own low five bits; e.g. r1 = 0x25
    // gives shift 5, and 0x25 >>> 5 = 1.
    int r4 = r3 + (r1 >>> shift);
    int acc = r2 + Integer.rotateLeft(r2, r4 & 31);
    for (int i = 3; i-- > 0; ) {
      // state * r4 wraps, so the sign of the product does not follow the signs of its factors; the
      // comparison is signed.
      if (state * r4 < acc) {
        acc ^= Integer.rotateLeft(r4, r4 & 31) + (r4 << shift);
      } else {
        r4 += r1 ^ r1;
      }
    }
    return r4 ^ Integer.rotateLeft(acc, 2) ^ r1;
  }

  /**
   * Combines value with state, picks a branch from x * y & 3, then ends with shift, rotate and add
   * steps on the derived y.
   */
  public int mixReverse(int value) {
    int mixed = value ^ state;
    int x = Integer.reverseBytes(mixed) ^ 0x3400cceb;
    int y = 872_467_691 - ((mixed >>> (mixed & 31)) - (x + x));
    // x * y & 3 keeps the two low bits of the wrapped product, giving 0..3; the value 3 matches no
    // case and leaves y as it is.
    switch (x * y & 3) {
      case 0:
        break;
      case 1:
        y ^= state + y;
        break;
      case 2:
        Integer.reverseBytes(state);
        break;
    }
    for (int i = 0; i < 2; i++) { /* no-op */ }
    int sum = state + y;
    int shift = y & 31;
    int t2 = (y << shift) + Integer.rotateLeft(sum, shift);
    int t3 = y - t2 ^ y;
    int t4 = t3 + ((t2 | t3) ^ t2 & 0x221);
    // Parsed as sum ^ (Integer.rotateLeft(t4, 20) + t2), since + binds before ^.
    return sum ^ Integer.rotateLeft(t4, 20) + t2;
  }

  /**
   * Emits one character per input character, each in 32..95 (space through underscore), because 32
   * is added to a 6-bit value. acc and r carry from character to character, so the output at
   * position i is computed from input characters 0..i. Null or empty input returns an empty
   * string.
   */
  public String encodeChars(String input) {
    int acc = state;
    Integer.bitCount(acc);
    String s = input == null ? "" : input;
    // Only the first 64 characters are used; e.g. a 100-character input yields a 64-character
    // result.
    int len = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    int r = 872_468_508;
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      Integer.reverse(acc);
      int both = acc | acc;
      int v = (acc & 0x10e ^ both) - (r >>> (state & 31)) - (state + acc);
      r -= (ch + acc) * 69;
      acc = (acc - (v * 543 ^ (both ^ acc & 0x32d)) ^ Integer.reverseBytes(v)) + (r >>> (r & 31));
      int mix = Integer.rotateLeft(r, 16) + v ^ acc;
      // mix & 63 keeps 0..63, so the char is 32..95; with mix = -1 the low bits are 63 and the
      // char is '_' (95).
      out.append((char) (32 + (mix & 63)));
    }
    return out.toString();
  }

  /**
   * Starts from HashMixer3.foldInt(value), using a new HashMixer3 on each call, XORs in state, and
   * runs two branch passes before the final rotate and XOR.
   */
  public int scramble(int value) {
    int h = new HashMixer3().foldInt(value) ^ state;
    int x = 0x3400ce8c ^ Integer.reverse(h);
    for (int i = 2; i-- > 0; ) {
      // x * 872_467_968 wraps, so this signed test can go either way whatever x's sign. h changes
      // only in the else branch and x only in the if branch.
      if (x * 872_467_968 >= h) {
        x ^= 0x3400ce00;
      } else {
        h += 872_467_968 + (Integer.lowestOneBit(state) ^ x);
      }
    }
    int y = x - x * h;
    int z = (0x3400ce00 ^ y) + (h + state);
    return Integer.rotateLeft(872_467_968 + (z ^ 0x3400ce00), 22) ^ z ^ y;
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals probe, or -1 if
   * none does or values is null or empty. A match is not v == probe: each element feeds h, x and
   * m, which carry into later elements, so whether index i matches depends on elements 0..i.
   */
  public int findMatchIndex(int[] values, int probe) {
    int m = state ^ probe;
    int h = 872_467_812;
    int x = Integer.reverseBytes(m) ^ 0x3400cd64;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int res = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      h ^= h * x + ((m | v) ^ m & 0x25);
      int r = m + Integer.rotateLeft(h, x & 31);
      if ((r + x) * 191 > 1) h = x + v;
      x = r ^ h;
      // Inside the first parentheses + binds before ^, giving ((h + state) * 571) ^ (h + state).
      m = ((h + state) * 571 ^ h + state) + (state ^ h ^ (x ^ x));
      // Three extra rounds per element, with j folded into x so that the rounds differ.
      for (int j = 0; j < 3; j++) {
        m ^= h * h ^ (x + h) * 573;
        x = m - state - (x ^ j);
      }
      // res is overwritten on each hit, so with hits at 3 and 7 the method returns 7.
      if ((Integer.rotateLeft(h, 29) + x ^ m) == probe) res = i;
    }
    return res;
  }

  /**
   * Returns a new array as long as the first 32 elements of values (empty for null), filling
   * out[i] from acc, r and x, which carry from one slot to the next; values itself is not written.
   */
  public int[] transformArray(int[] values) {
    int r = state;
    int acc = 872_468_129;
    int x = Integer.reverse(r) ^ 0x3400cea1;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int rr = state;
      // rr is state on every pass, so this compares x shifted right by state's low five bits with
      // r.
      if (x >>> (rr & 31) == r) {
        acc += (r | r) ^ r & 0x340;
        x ^= r - rr;
      } else {
        r ^= x >> (rr & 31) ^ acc + x;
      }
      // Each pass assigns x ^ (x ^ acc), which equals acc, so after the loop x == acc.
      for (int j = 0; j < 3; j++) x ^= x ^ acc;
      r = r ^ acc >>> (state & 31) ^ x;
      x -= acc + r;
      out[i] = Integer.rotateLeft(acc, 22) ^ r ^ x;
    }
    return out;
  }

  /**
   * Reads the first 64 characters from the last back to the first and appends one character in
   * 32..95 per character read. So "abc" is consumed as c, b, a, and the result has length 3. x, y
   * and t carry across characters, so each output character depends on the characters read before
   * it.
   */
  public String digestString(String input) {
    int t = state;
    int y = 872_468_375;
    int x = Integer.bitCount(t) ^ 0x3400cf97;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();

    int i = 0;
    while (i < len) {
      // A fresh four-slot array for each character; the inner loop folds the slots into y in index
      // order.
      int[] v = new int[4];
      char ch = s.charAt(len - 1 - i);
      x = x - (y - t) + (t - y);
      v[0] = (t | t) ^ t & 0xaa;
      v[1] = x - state;
      v[2] = y - y;
      v[3] = Integer.rotateRight(x, ch & 31);
      for (int j = 0; j < 4; j++) {
        int vv = v[j];
        y ^= (t ^ vv) + (y - vv);
      }
      y += x * y;
      // Parsed as (t + t) & 3, because + binds before &.
      switch (t + t & 3) {
        case 0:
          y = t * ch ^ y;
          break;
        case 1:
          x += state * x ^ y - state;
          break;
        case 2:
          y ^= ((y | ch) ^ y & 0x87) + t * x;
          break;
      }
      int blend = ((x | ch) ^ x & 0x1e1) - (x - x);
      t = blend + ((blend ^ y) + (Integer.lowestOneBit(state) ^ blend));

      int c = Integer.rotateLeft(y, 24) ^ t ^ x;
      out.append((char) (32 + (c & 63)));
      i++;
    }

    return out.toString();
  }

  /**
   * Maps each of the first 32 values to a derived int, with acc carried across elements, and
   * returns those derived ints sorted. The sorted numbers are not the input values, and values
   * itself is left untouched.
   */
  public int[] sortedCopy(int[] values, boolean descending) {
    int s = state;
    Integer.reverse(s);
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    int acc = 872_468_379;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = acc + s + v;
      int x = s ^ acc ^ t * 199;
      int k = acc * s;
      // k & 3 picks one of three updates: 0 adds t * 345 to acc, 1 replaces acc, and 2 or 3 alter
      // x instead.
      if ((k & 3) == 0) acc += t * 345;
      else if ((k & 3) == 1) acc = k - acc * state;
      else x ^= state * s;
      acc += (x + acc) * 159 ^ (Integer.bitCount(x) ^ s);
      int p = x >> (acc & 31);
      int r = 2;
      // r-- > 0 starting from 2 runs the body twice, with r equal to 1 and then 0 inside it.
      while (r-- > 0) {
        if (p + p > acc) acc ^= Integer.rotateRight(acc, p & 31) + (acc + p);
        else p += (acc ^ r) + Integer.rotateLeft(acc, p & 31);
      }
      int finalV = Integer.rotateLeft(acc, 1) + p ^ s;
      out[i] = finalV;
    }
    // simple insertion sort (stable), direction by flag
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      // For descending the test is out[j] < key, so smaller entries move right; equal entries stop
      // the shift and keep their order. E.g. descending on [1, 3, 2]: key 3 passes 1 to give [3,
      // 1, 2], then key 2 passes 1 to give [3, 2, 1].
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Same contract as sortedCopy with another derivation: up to 32 derived ints, sorted by the same
   * insertion rule and returned in a new array, empty for null.
   */
  public int[] sortedCopyAlt(int[] values, boolean descending) {
    int s = state;
    int acc = 872_467_872;
    int r = Integer.reverseBytes(s) ^ 0x3400cda0;
    int[] out = values == null ? new int[0] : new int[Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int v = values[i];
      for (int k = 0; k < 4; k++) {
        // The else branch runs only when acc equals 2 * k, e.g. acc == 4 at k == 2; otherwise
        // state * acc is added to r.
        if (acc - k != k) { r += state * acc; } else { acc ^= r + k; }
      }
      int t = (s | v) ^ s & 0xa1;
      acc = t - (r + r ^ s >> (t & 31)) ^ ((state + r) * 963 ^ (Integer.highestOneBit(v) ^ r));
      s += Integer.rotateLeft(s, v & 31);
      int k = 4;
      // The do-while body runs four times, for k = 4, 3, 2, 1.
      do {
        int u = (r | acc) ^ r & 0x1cb;
        acc = u - (acc >> (state & 31));
        s ^= acc ^ state;
      } while (--k > 0);
      out[i] = Integer.rotateLeft(acc, 9) - r ^ s;
    }
    for (int i = 1; i < out.length; i++) {
      int v = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Hashes up to 64 characters, starting from the caller's seed XORed with state. For null or
   * empty input the loop is skipped, and the result comes from the starting base, from acc derived
   * from the reversed seed ^ state, and from seed ^ state itself, so the seed still shapes it.
   */
  public int hashStringSeeded(String input, int seed) {
    int mixed = seed ^ state;
    int base = 872_468_331;
    int acc = Integer.reverse(mixed) ^ 0x3400cf6b;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int code = ch;
      int t = acc + (Integer.reverse(code) ^ mixed) + (Integer.lowestOneBit(code) ^ mixed);
      // mixed ^ (state ^ mixed) equals state, so mixed restarts from state here, after t has
      // already used its previous value.
      mixed ^= state ^ mixed;
      int k = 1;
      // k starts at 1, so this loop body runs exactly once per character.
      while (k-- > 0) {
        if ((Integer.bitCount(t) ^ base) < base) {
          mixed = (Integer.reverse(t) ^ base) - (base + code) * 243;
        } else {
          base -= ((t | base) ^ t & 0x3bf) - Integer.rotateLeft(t, t & 31);
        }
      }
      acc = t - ((t + mixed) * 27 - (state ^ t));
      // Rotating base by mixed's low five bits and keeping two bits gives 0..3; 3 falls to the
      // default case.
      int r = Integer.rotateLeft(base, mixed & 31) & 3;
      switch (r) {
        case 0:
          acc ^= mixed + mixed + state * base;
          break;
        case 1:
          mixed = base - base;
          break;
        case 2:
          base -= ((acc | base) ^ acc & 0x2fc) + (base - code);
          break;
        default:
          acc ^= Integer.reverseBytes(code);
          break;
      }
    }
    return Integer.rotateLeft(base, 11) + acc ^ mixed;
  }

  /**
   * Splits the first 64 characters, in order, into consecutive pieces whose concatenation gives
   * back that prefix. A piece ends after a character whenever the derived value's two low bits are
   * both zero, and the trailing remainder is added at the end. No piece is empty, and null or
   * empty input gives an empty array.
   */
  public String[] splitChunks(String input) {
    int mixed = state;
    int acc = 872_468_294;
    int aux = Integer.reverse(mixed) ^ 0x3400cf46;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = aux ^ Integer.bitCount(acc);
      acc += mixed * t;
      aux = t - (mixed ^ mixed ^ ((acc | acc) ^ acc & 0x186));
      // Parsed as ((mixed | aux) ^ (mixed & 0x1a4)) >= aux, because & binds before ^.
      if (((mixed | aux) ^ mixed & 0x1a4) >= aux) {
        acc ^= (acc + c) * 219;
      } else {
        mixed -= (state + acc) * 803;
      }
      mixed -= Integer.highestOneBit(aux) ^ mixed ^ aux >>> (c & 31);

      cur.append(c);
      // The test is ((rotateLeft(acc, 17) + aux) ^ mixed) & 3 == 0. The character is appended
      // first, so a piece that ends here includes it.
      if (((Integer.rotateLeft(acc, 17) + aux ^ mixed) & 3) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[0]);
  }

  /**
   * Counts the first 32 tokens under keys made of the trimmed token ("" for null) plus a lowercase
   * hex suffix of 0..31 from the running mix, so equal tokens may be counted under different keys.
   * The LinkedHashMap returns keys in the order they were first produced.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int mixed = state;
    int acc = 872_468_279;
    int aux = Integer.reverseBytes(mixed) ^ 0x3400cf37;
    int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String tok = tokens[i];
      if (tok != null) tok.hashCode();
      mixed ^= acc - acc - (state ^ mixed);
      acc = (acc + aux) * 487;
      int k = 4;
      // Runs for k = 4, 3, 2, 1; (acc + k) * 561 wraps, so either branch can run.
      do {
        if ((acc + k) * 561 > k) mixed += Integer.rotateLeft(aux, mixed & 31);
        else acc -= (mixed ^ aux) - (mixed - acc);
      } while (--k > 0);
      aux -= mixed * mixed;

      // The suffix is Integer.toHexString of a value in 0..31, one or two digits: token " ab "
      // with value 26 gives key "ab1a", and with value 5 gives "ab5". Keys can coincide across
      // tokens, e.g. "a" with 21 and "a1" with 5 both give "a15".
      String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) - aux ^ mixed) & 31);
      Integer prev = out.get(key);
      // The first sighting stores 1, and each later sighting adds 1 to the stored count.
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and cuts them into pieces by the mix, not by
   * spaces or letters. Each piece holds characters in reversed order, so joining all pieces gives
   * the reversed prefix; e.g. "abc" kept as one piece comes back as "cba". Null or empty input
   * gives an empty list.
   */
  public List<String> splitWords(String input) {
    int mixed = state;
    int acc = 872_467_817;
    int aux = Integer.reverseBytes(mixed) ^ 0x3400cd69;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int t = mixed + (acc + c ^ ((acc | aux) ^ acc & 0x385));
      int u;
      // lowestOneBit(aux) ^ aux clears aux's lowest set bit; the result is compared with the char
      // code as a signed int.
      if ((Integer.lowestOneBit(aux) ^ aux) < c) {
        aux -= t + t ^ acc + aux;
        u = acc - acc - (t ^ c);
      } else {
        u = ((t | t) ^ t & 0x301) + Integer.rotateRight(t, t & 31);
      }
      int p = acc - u;
      mixed = (t >> (c & 31)) - (Integer.lowestOneBit(p) ^ p);
      // Takes two low bits of p rotated right by state's low five bits; 2 and 3 both go to
      // default.
      switch (Integer.rotateRight(p, state & 31) & 3) {
        case 0:
          aux += (state | p) ^ p & 0x190 ^ ((p | p) ^ p & 0x29a);
          break;
        case 1:
          aux += Integer.reverseBytes(mixed) ^ p;
          break;
        default:
          mixed += state * aux ^ aux - state;
          break;
      }
      acc = p + aux + Integer.rotateRight(p, mixed & 31);

      cur.append(c);
      if (((Integer.rotateLeft(acc, 13) + aux ^ mixed) & 3) == 0) {
        words.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) words.add(cur.toString());
    return words;
  }

  /**
   * Derives up to 32 ints from values with carried state, sorts them in place by selection and
   * returns the new array; the input array is not changed.
   */
  public int[] selectionSort(int[] values, boolean descending) {
    int mixed = state;
    int acc = 872_468_235;
    int aux = Integer.reverseBytes(mixed) ^ 0x3400cf0b;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = values[i];
      // aux ^ (reverse(v) ^ aux) equals reverse(v), so aux starts each element as v with its bit
      // order reversed.
      aux ^= Integer.reverse(v) ^ aux;
      mixed ^= (Integer.reverse(aux) ^ aux) - (acc >> (v & 31));
      Integer.rotateLeft(mixed, aux & 31);
      for (int k = 0; k < 4; k++) acc ^= (state + aux) * 395;
      acc = acc - (mixed << (acc & 31)) - (aux - aux);
      out[i] = Integer.rotateLeft(acc, 8) + aux ^ mixed;
    }

    // selection sort
    for (int i = 0; i < len; i++) {
      // Each pass finds the smallest entry from i on (the largest for descending) and swaps it
      // into slot i; the strict comparison keeps the first of equal candidates. E.g. ascending [5,
      // 2, 9]: pass 0 swaps 2 into place to give [2, 5, 9], and the later passes swap an entry
      // with itself.
      int best = i;
      for (int j = i + 1; j < len; j++) {
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) best = j;
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Runs one round per element of the first 32, taken from last to first, and returns a long whose
   * high half is rotateLeft(acc, 13) ^ mixed ^ aux and whose low half is acc.
   */
  public long mixLongs(long[] values) {
    int mixed = state;
    int acc = 872_468_417;
    int aux = Integer.bitCount(mixed) ^ 0x3400cfc1;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long v = values[len - 1 - i];
      Integer.rotateLeft(mixed, aux & 31);
      Integer.reverse(acc);
      for (int k = 0; k < 2; k++) aux -= Integer.rotateRight(acc, aux & 31);
      aux -= Integer.highestOneBit(aux) ^ mixed ^ (aux + aux) * 105;
      int t = acc - (aux << (acc & 31));
      acc = t + Integer.rotateLeft(t, state & 31);
    }
    // (long) x << 32 puts x's bits in the high half with zeros below, and acc & 0xffffffffL is acc
    // without sign extension, so the ^ just joins the halves. E.g. a high value of 1 and acc = -1
    // give 0x1_FFFF_FFFFL.
    return (long) (Integer.rotateLeft(acc, 13) ^ mixed ^ aux) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Produces one int per element of the first 32 values, in a new array; mixed and acc carry
   * across elements, so out[i] depends on values[0..i].
   */
  public int[] transformInts(int[] values) {
    int mixed = state;
    int acc = Integer.reverse(mixed) ^ 0x3400cf61;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = values[i];
      acc += (872_468_321 + mixed) * 103 ^ 0xffe02c1;
      mixed -= ((0x3400cf61 | mixed) ^ 0x260) - Integer.rotateRight(acc, v & 31);
      // k is 2, 1, 0 inside the body; the if branch runs only when state + mixed equals that k.
      for (int k = 3; k-- > 0; ) {
        if (state + mixed == k) {
          mixed += 872_468_321 - v ^ (acc + v) * 553;
        } else {
          // Parsed as mixed -= ((872_468_321 + acc) * 883) ^ (872_468_321 << (mixed & 31)).
          mixed -= (872_468_321 + acc) * 883 ^ 872_468_321 << (mixed & 31);
        }
      }
      out[i] = Integer.rotateLeft(872_468_321, 5) ^ mixed ^ acc;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over three buckets, adding a weight of 1..4 to one bucket per
   * character. The bucket total therefore lies between the character count and four times it, and
   * null or empty input returns {0, 0, 0}.
   */
  public int[] histogramBuckets(String input) {
    int mixed = state;
    int acc = 872_468_148;
    int aux = Integer.reverseBytes(mixed) ^ 0x3400ceb4;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[3];
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      Integer.highestOneBit(aux);
      int shift = c & 31;
      Integer.rotateRight(mixed, shift);
      for (int k = 0; k < 2; k++) aux = state * acc;

      int t = aux ^ Integer.highestOneBit(acc);
      aux = t + (mixed & 0xc2 ^ (mixed | t) ^ t - state);

      int m = (aux + c) * 955;
      switch ((m ^ acc) & 3) {
        case 0:
          acc -= (aux + acc) * 105;
          break;
        case 1:
          acc ^= m + c;
          break;
        case 2:
          m = Integer.rotateLeft(aux, shift) - Integer.rotateRight(aux, m & 31);
          break;
        case 3:
          m = (acc >>> (state & 31)) - (acc - c);
          break;
        default:
          aux = (m >>> (state & 31)) + (aux + acc);
          break;
      }

      int u = m + ((c | acc) ^ acc & 0x43 ^ (acc ^ acc));
      mixed = u & 0x134 ^ (u | aux);
      // Masking with 0x7fffffff clears the sign bit, so % 3 gives 0..2; without it a negative
      // value such as -7 would give -1, an index out of range.
      buckets[((Integer.rotateLeft(acc, 22) + aux ^ mixed) & 0x7fffffff) % 3] += (aux & 3) + 1;
    }
    return buckets;
  }

  /**
   * Walks at most 16 rows, skipping null rows, and at most the first 16 entries of each row by
   * that row's own length, so jagged matrices work. The result is packed as mixLongs does.
   */
  public long hashMatrixLongs(int[][] m) {
    int mixed = state;
    int acc = 872_467_917;
    int aux = Integer.reverse(mixed) ^ 0x3400cdcd;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][j];
        int t = acc + mixed;
        int u = aux ^ t + t * 265;
        int p = acc ^ u + mixed;
        int q = p - (u + p);
        aux = u + (q - state);
        for (int k = 0; k < 1; k++) {
          mixed = q - mixed;
          q += state + aux ^ mixed >>> (state & 31);
        }
        acc = q + (Integer.reverse(aux) ^ aux);
      }
    }
    return (long) (Integer.rotateLeft(acc, 5) + aux ^ mixed) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Like countTokens, counts the first 32 strings under trimmed-string-plus-hex keys ("" for null)
   * with its own mix. The string's hashCode (0 for null) feeds the mix only through the default
   * branch of the switch.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int mixed = state;
    int acc = 872_467_590;
    int aux = Integer.reverseBytes(mixed) ^ 0x3400cc86;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      int t = acc + aux;
      int sq = aux * aux;
      for (int k = 0; k < 4; k++) {
        mixed ^= mixed - aux ^ Integer.rotateRight(mixed, state & 31);
      }
      mixed += t * 7;
      int u = acc ^ (state ^ aux);
      // highestOneBit(aux) ^ aux clears aux's top set bit; the two low bits of that pick the case,
      // with 2 and 3 sharing default.
      switch ((Integer.highestOneBit(aux) ^ aux) & 3) {
        case 0:
          aux = aux * u - (state + mixed);
          break;
        case 1:
          aux ^= (aux + aux) * 867 ^ sq;
          break;
        default:
          u -= u + mixed - ((h | mixed) ^ mixed & 0x13);
          break;
      }
      acc = u - (mixed + state) * 409;
      aux += Integer.highestOneBit(state) ^ aux;

      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + aux ^ mixed) & 31);
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Mixes one int through a signed comparison and a three-way switch; the branches change
   * different ones of mixed, acc, base and t before the final combine.
   */
  public int mixBits(int bits) {
    int mixed = state ^ bits;
    int base = 872_468_249;
    int acc = Integer.reverse(mixed) ^ 0x3400cf19;
    // (mixed + acc) * 257 wraps, so the outcome of this comparison with bits cannot be read from
    // the signs of the inputs.
    if ((mixed + acc) * 257 >= bits) {
      mixed = Integer.rotateRight(mixed + Integer.rotateRight(mixed, state & 31), bits & 31) - (872_468_249 + bits) * 85;
    } else {
      acc ^= 872_468_249 >>> (bits & 31) ^ ((0x3400cf19 | bits) ^ 8);
    }
    int t = mixed - ((mixed + 872_468_249) * 553 ^ ((acc | mixed) ^ acc & 0x273)) - ((0x3400cf19 | acc) ^ 0x309);
    // Parsed as ((state | acc) ^ (acc & 0x160)) & 3, giving 0..3; 2 and 3 take the default branch.
    int out2 = ((state | acc) ^ acc & 0x160) & 3;
    switch (out2) {
      case 0:
        base = 872_468_249 + ((acc + bits) * 131 ^ (t + acc));
        break;
      case 1:
        base = 872_468_249 + (acc ^ bits ^ (acc ^ 0x3400cf19));
        break;
      default:
        t += Integer.rotateLeft(acc, bits & 31) - (Integer.reverse(state) ^ t);
        break;
    }
    int p = acc + ((bits | acc) ^ acc & 0x9a);
    int q = p - ((base >> (t & 31)) - (p + t) * 333);
    int r = t - (Integer.reverseBytes(state) ^ t);
    return Integer.rotateLeft(base, 2) + q ^ r;
  }

  /**
   * Like digestString, reads the first 64 characters from the end and emits one character in
   * 32..95 for each, so the first output character belongs to the last input character.
   */
  public String encodeString(String input) {
    int mixed = state;
    int acc = 872_468_277;
    int aux = Integer.reverseBytes(mixed) ^ 0x3400cf35;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      aux = (Integer.highestOneBit(aux) ^ acc ^ ((mixed | acc) ^ mixed & 0x36f)) - ((acc | acc) ^ acc & 0x6a ^ mixed - c);
      acc -= Integer.lowestOneBit(mixed) ^ mixed;
      int t = mixed ^ Integer.rotateRight(aux, c & 31);
      int k = 4;
      // Four passes (k = 4, 3, 2, 1); aux ^ acc < k is a signed test, so any negative aux ^ acc
      // takes the first branch.
      do {
        if ((aux ^ acc) < k) {
          acc += Integer.rotateRight(acc, t & 31);
        } else {
          aux += Integer.rotateRight(t, acc & 31) ^ (Integer.bitCount(aux) ^ aux);
        }
      } while (--k > 0);
      mixed = t - Integer.rotateLeft(t, t & 31);
      int x = Integer.rotateLeft(acc, 14) ^ mixed ^ aux;
      out.append((char) (32 + (x & 63)));
    }
    return out.toString();
  }

  /**
   * Counts up to 32 tokens under trimmed-token-plus-hex keys in first-seen order, with a shorter
   * mix than countTokens; the k = 1 loop runs its body once per token.
   */
  public Map<String, Integer> countTrimmedTokens(String[] tokens) {
    int mixed = state;
    int acc = 872_468_307;
    int aux = Integer.reverseBytes(mixed) ^ 0x3400cf53;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String tok = tokens[i];
      if (tok != null) tok.hashCode();
      int r = aux ^ Integer.rotateRight(mixed, acc & 31) - ((acc | acc) ^ acc & 0x1ab);
      for (int k = 1; k-- > 0; ) { acc -= acc + r; mixed ^= Integer.bitCount(mixed); }
      aux = mixed - acc;
      // Arithmetic shift by state's low five bits; when state & 31 is 0, mixed becomes aux
      // unchanged.
      mixed = aux >> (state & 31);
      String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) - aux ^ mixed) & 31);
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Copies map into a new LinkedHashMap in the source's iteration order, renaming each key to
   * prefix + key + a hex suffix from a running mix and turning each value into a string. A null
   * map gives an empty map, a null prefix counts as "", and String.valueOf turns null keys and
   * values into "null". mixed carries across entries, so a suffix depends on the entries before
   * it; if two entries produce the same new key, only the later value stays.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int mixed = state;
    Integer.bitCount(mixed);
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      // k.hashCode() & 31 picks the rotation, so the key's text steers the mix.
      int t = mixed + Integer.rotateLeft(mixed, k.hashCode() & 31);
      int u = t ^ 0x3400cf1c;
      mixed = t + (state ^ u);
      int v = u + (Integer.rotateLeft(u, 28) ^ u - u);
      Integer.reverseBytes(872_468_252);
      for (int i = 0; i < 4; i++) mixed -= (v + 872_468_252) * 209 - 1_744_936_504;
      // The suffix is Integer.toHexString of an int: 1 to 8 lowercase hex digits without leading
      // zeros, and exactly 8 for a negative value.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(872_468_252, 10) ^ mixed ^ v), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns a new array with one byte for each of the first 32 input bytes, each the low 8 bits of
   * a derived int. key enters through mixed, and acc, aux and mixed carry across bytes.
   */
  public byte[] xorBytes(byte[] bytes, int key) {
    int mixed = key ^ state;
    int acc = 872_467_835;
    int aux = Integer.bitCount(mixed) ^ 0x3400cd7b;
    int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // Java sign-extends the byte, so b is -128..127; e.g. (byte) 0xF0 reads as -16.
      int b = bytes[i];
      int t = mixed - (Integer.lowestOneBit(state) ^ acc);
      mixed = t + (acc - t);
      // Parsed as (reverseBytes(b) ^ aux) & 3; 2 and 3 share the default branch.
      switch ((Integer.reverseBytes(b) ^ aux) & 3) {
        case 0:
          mixed = (mixed + acc) * 363;
          break;
        case 1:
          aux -= (state | aux) ^ aux & 0x5e;
          break;
        default:
          acc += (mixed ^ mixed) - (acc << (state & 31));
          break;
      }
      aux -= mixed ^ mixed;
      for (int k = 1; k-- > 0; ) {
        if ((Integer.reverse(aux) ^ mixed) > acc) {
          mixed += aux + mixed;
        } else {
          aux -= (aux + acc) * 167 ^ acc - state;
        }
      }
      acc ^= (Integer.reverse(b) ^ acc) + (aux - mixed);
      // The (byte) cast keeps the low 8 bits, so results above 127 wrap to negatives.
      out[i] = (byte) (Integer.rotateLeft(acc, 16) - aux ^ mixed);
    }
    return out;
  }

  /**
   * Same scheme as histogramBuckets with 16 buckets, reading characters from last to first. Each
   * of the first 64 characters adds 1..4 to the bucket picked by the masked mix modulo 16.
   */
  public int[] bucketHistogram(String input) {
    int mixed = state;
    int acc = 872_468_397;
    int aux = Integer.reverse(mixed) ^ 0x3400cfad;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      mixed ^= acc ^ state;
      int t = aux + ((acc << (state & 31)) - Integer.rotateRight(mixed, state & 31));
      int shift = mixed & 31;
      int u;
      if (Integer.rotateRight(acc, shift) == t) {
        acc += t + c ^ (Integer.reverseBytes(mixed) ^ t);
        u = t + (Integer.highestOneBit(state) ^ acc);
      } else {
        u = (t >> (c & 31)) + (state + mixed) * 795;
      }
      aux = u - (Integer.rotateRight(u, shift) - (u - acc));
      int p = acc ^ (c + mixed) * 37 - (Integer.reverse(mixed) ^ mixed);
      acc = p - p;
      buckets[((Integer.rotateLeft(acc, 24) + aux ^ mixed) & 0x7fffffff) % 16] += (aux & 3) + 1;
    }
    return buckets;
  }

  /**
   * Reads the first 32 seed values from last to first, places each in one of 12 buckets (0..11)
   * picked by the mix, and stores v ^ aux rather than v. Buckets appear in first-hit order,
   * buckets never hit are absent, and each list keeps insertion order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] seed) {
    int mixed = state;
    int acc = 872_467_777;
    int aux = Integer.reverseBytes(mixed) ^ 0x3400cd41;
    int n = (seed == null) ? 0 : Math.min(seed.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = seed[n - 1 - i];
      for (int k = 3; k-- > 0; ) {
        if ((mixed ^ acc) <= mixed) {
          acc -= Integer.lowestOneBit(acc) ^ acc ^ (state + acc) * 257;
        } else {
          mixed -= aux * mixed;
        }
      }
      int t = acc - mixed - acc * aux;
      int u = t << (t & 31);
      // Compares reverseBytes(u) ^ mixed with the raw element v, so the element decides which way
      // mixed moves.
      if ((Integer.reverseBytes(u) ^ mixed) <= v) {
        u ^= mixed ^ aux;
        mixed += Integer.rotateLeft(u, state & 31);
      } else {
        mixed -= Integer.rotateRight(mixed, state & 31) + (u >> (state & 31));
      }
      acc = u - (u + v);
      int b = ((Integer.rotateLeft(acc, 23) ^ mixed ^ aux) & 0x7fffffff) % 12;
      List<Integer> list = out.get(b);
      if (list == null) {
        list = new ArrayList<>();
        out.put(b, list);
      }
      list.add(v ^ aux);
    }
    return out;
  }

  /**
   * Same contract as findMatchIndex with another mix: the last index among the first 32 whose
   * derived value equals target, else -1.
   */
  public int findLastMatchIndex(int[] values, int target) {
    int mixed = state ^ target;
    int acc = 872_468_170;
    int aux = Integer.bitCount(mixed) ^ 0x3400ceca;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = aux + (acc + acc ^ (Integer.reverse(aux) ^ acc));
      mixed += Integer.rotateLeft(mixed, t & 31) - (t << (state & 31));
      // Three rounds of acc = (acc + v) * 449, so each element enters acc three times.
      for (int k = 3; k-- > 0; ) {
        acc = (acc + v) * 449;
        mixed -= t - acc;
      }
      aux = t + (mixed - acc);
      acc += (acc ^ mixed) + (v + mixed) * 47;
      if ((Integer.rotateLeft(acc, 19) + aux ^ mixed) == target) res = i;
    }
    return res;
  }

  /**
   * Mixes one int through two do-while rounds, four branch passes and a closing expression;
   * value's low five bits set shift, which both rounds and the later rotation use.
   */
  public int mixRotated(int value) {
    int mixed = state ^ value;
    int aux = Integer.bitCount(mixed) ^ 0x3400cf8a;
    int shift;
    int k = 2;
    // Runs twice, with k = 2 and then 1.
    do {
      shift = value & 31;
      int t = mixed - Integer.rotateRight(872_468_362, shift);
      mixed = t + (t + 872_468_362 - ((aux | t) ^ aux & 0x67));
    } while (--k > 0);
    int u = aux - ((state + aux) * 537 + (Integer.reverseBytes(mixed) ^ mixed));
    int acc = mixed - (Integer.rotateRight(u, shift) - (u + mixed) * 173);
    for (int j = 4; j-- > 0; ) {
      if (Integer.rotateLeft(872_468_362, acc & 31) >= 14) {
        acc ^= (872_468_362 + value) * 21 + Integer.rotateLeft(872_468_362, shift);
      } else {
        acc -= (state | acc) ^ acc & 0x92 ^ (acc ^ 0x3400cf8a);
      }
    }
    int s = state;
    // Parsed as (rotateLeft(872_468_362, 20) - ((acc - s) ^ (u * u))) ^ (-1_203_734_940 + (s +
    // 872_468_362) * 343).
    return Integer.rotateLeft(872_468_362, 20) - (acc - s ^ u * u) ^ -1_203_734_940 + (s + 872_468_362) * 343;
  }

  /**
   * Like groupByBucket with 13 buckets (0..12) and a TreeMap, so the keys iterate in ascending
   * bucket order rather than first-hit order. Stored items are v ^ aux, and seed is read from last
   * to first.
   */
  public Map<Integer, List<Integer>> groupTreeByBucket(int[] seed) {
    int mixed = state;
    int acc = 872_468_139;
    int aux = Integer.reverse(mixed) ^ 0x3400ceab;
    int len = (seed == null) ? 0 : Math.min(seed.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();

    for (int i = 0; i < len; i++) {
      int v = seed[len - 1 - i];
      // Adds state four times, i.e. acc += 4 * state with wrapping.
      for (int k = 0; k < 4; k++) acc += state;
      mixed ^= (mixed + aux) * 813 + ((mixed | mixed) ^ mixed & 0x3af);
      aux -= acc + acc;
      int t = acc - (Integer.reverseBytes(aux) ^ aux ^ ((mixed | mixed) ^ mixed & 0x24c));
      acc = t & 0x1b4 ^ (t | mixed);
      int sel = ((acc | mixed) ^ acc & 0x2f6) & 3;
      // sel is 0..3; the default branch handles sel == 3.
      switch (sel) {
        case 0:
          acc = aux << (v & 31);
          acc += mixed - mixed;
          break;
        case 1:
          acc ^= acc - aux - (mixed + mixed) * 811;
          break;
        case 2:
          acc += aux * acc;
          break;
        default:
          aux -= sel != 3 ? (aux ^ aux) + (mixed - aux) : mixed * aux;
          break;
      }

      int b = ((Integer.rotateLeft(acc, 25) ^ mixed ^ aux) & 0x7fffffff) % 13;
      List<Integer> list = out.get(b);
      if (list == null) {
        list = new ArrayList<>();
        out.put(b, list);
      }
      list.add(v ^ aux);
    }
    return out;
  }

  /**
   * Folds each of the first 32 longs to an int and mixes it into acc, then packs acc, aux and
   * mixed into one long as mixLongs does.
   */
  public long foldLongs(long[] values) {
    int mixed = state;
    int acc = 872_468_299;
    int aux = Integer.bitCount(mixed) ^ 0x3400cf4b;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // XORs the high 32 bits into the low 32 bits and keeps the low half; e.g.
      // 0x0000_0001_0000_0002L folds to 1 ^ 2 = 3.
      int folded = (int) (v ^ (v >>> 32));
      int k = 1;
      // The loop body runs once.
      while (k-- > 0) {
        if (((acc | aux) ^ acc & 0x27f) < mixed) mixed ^= (acc << (aux & 31)) - (Integer.bitCount(aux) ^ acc);
        else acc += aux + mixed - (mixed ^ mixed);
      }
      int t = acc - (mixed * acc + (mixed + acc));
      aux ^= (aux ^ t) + (state + aux) * 497;
      acc = t ^ (aux - folded ^ mixed * aux);
    }
    return (long) (Integer.rotateLeft(acc, 29) - aux ^ mixed) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes x with state through two comparisons and returns a combination of state, m, base and w.
   */
  public int mixAlt(int x) {
    int m = state ^ x;
    int base = 872_467_634;
    int acc = Integer.bitCount(m) ^ 0x3400ccb2;
    if ((Integer.reverseBytes(state) ^ acc) >= 9) {
      m -= m - m;
    } else {
      base = 872_467_634 + (m + 872_467_634 + (Integer.bitCount(state) ^ m));
    }
    int t = acc - ((m >> (state & 31)) - Integer.rotateLeft(base, x & 31));
    int u = t + m;
    // u = t + m, and neither branch above changes m = state ^ x, so u == t exactly when m == 0,
    // that is, only when x equals state.
    if (u == t) t = (t ^ state) + (x + m);
    else base += u - (t << (t & 31));
    int w = t + (t + m);
    // Parsed as ((state + m - (base ^ w)) ^ m) ^ (rotateLeft(base, 13) + w).
    return state + m - (base ^ w) ^ m ^ Integer.rotateLeft(base, 13) + w;
  }

  /**
   * Builds one packed long per element of the first 32 and subtracts it from a running total
   * starting at 0. So out[i] is minus the wrapping sum of the packed longs for elements 0..i.
   */
  public long[] prefixSums(int[] values) {
    int mixed = state;
    int acc = 872_467_698;
    int aux = Integer.bitCount(mixed) ^ 0x3400ccf2;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long s = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      aux -= (aux + mixed) * 849 + (Integer.highestOneBit(acc) ^ acc);
      mixed += mixed ^ state;
      acc ^= (Integer.reverse(state) ^ aux) - (state ^ mixed);
      for (int k = 0; k < 2; k++) {
        mixed += aux ^ acc;
        aux += (aux | acc) ^ aux & 0x309;
      }
      // The packed long holds rotateLeft(acc, 21) + aux ^ mixed in the high half and acc,
      // unsigned, in the low half; the subtraction wraps on overflow.
      s -= (long) (Integer.rotateLeft(acc, 21) + aux ^ mixed) << 32 ^ acc & 0xffffffffL;
      out[i] = s;
    }
    return out;
  }

  /**
   * Keeps a running XOR instead of a sum: out[i] is the XOR of the packed longs for elements 0..i.
   * Each packed long holds u in the low half and rotateLeft(u, 9) - acc ^ mixed in the high half,
   * and null or empty values give an empty array.
   */
  public long[] prefixSumsAlt(int[] values) {
    int mixed = state;
    int acc = 0x3400cf8d ^ Integer.reverse(mixed);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long s = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state + acc - mixed * mixed;
      int u = t + ((mixed ^ acc) - (t + acc) * 821);
      // k is 1 and then 0 inside the body; u is recomputed from mixed at the end of each pass.
      for (int k = 2; k-- > 0; ) {
        acc ^= (u | v) ^ u & 0x3f;
        u = (mixed << (u & 31)) + ((mixed | k) ^ mixed & 0x10e);
      }
      mixed += mixed - v + acc * acc;
      // (u + state) * 443 & 3 gives 0..3, with 2 and 3 sharing default.
      switch ((u + state) * 443 & 3) {
        case 0:
          acc += state * u + (mixed + acc);
          break;
        case 1:
          acc ^= mixed * acc ^ state * u;
          break;
        default:
          mixed += v + mixed;
          break;
      }
      s ^= u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 9) - acc ^ mixed) << 32;
      out[i] = s;
    }
    return out;
  }

  /**
   * Returns each of the first 32 values times a factor of 1..128, divided by |aux| + 1, both drawn
   * from a mix seeded by the value's bits. The factor and divisor are finite and positive, so zero
   * stays zero, NaN stays NaN and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int mixed = state;
    int acc = 872_467_758;
    int aux = Integer.bitCount(mixed) ^ 0x3400cd2e;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The long-to-int cast keeps the low 32 bits of the IEEE 754 pattern; for 1.0, pattern
      // 0x3FF0_0000_0000_0000, bits is 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = acc - (acc ^ mixed);
      mixed += Integer.rotateLeft(aux, mixed & 31);
      int shift = bits & 31;
      switch (Integer.rotateRight(mixed, shift) & 3) {
        case 0:
          t += (t << (state & 31)) + (aux << (mixed & 31));
          break;
        case 1:
          mixed += Integer.bitCount(t) ^ t;
          break;
        case 2:
          t -= Integer.rotateLeft(mixed, aux & 31) + (t - bits);
          break;
        default:
          mixed = Integer.rotateLeft(t, mixed & 31);
          mixed += Integer.rotateLeft(t, shift);
          break;
      }
      acc = t - (mixed - state ^ mixed * mixed);
      aux -= Integer.reverse(state) ^ mixed ^ (state + acc) * 375;
      // aux is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather
      // than a negative int. E.g. value 2.0 with masked mix 3 and aux -5 gives 2.0 * 4 / 6 ≈
      // 1.333.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 24) + aux ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
    }
    return out;
  }

  /**
   * Combines a and b through mixed = a ^ b ^ state and a switch; b enters only there, while a also
   * feeds u and sets the final left shift.
   */
  public int combinePair(int a, int b) {
    int mixed = b ^ a ^ state;
    int acc = 872_468_517;
    int aux = Integer.reverse(mixed) ^ 0x3400d025;
    switch (aux - aux & 3) {
      case 0:
        acc ^= state * 872_468_517;
        break;
      case 1:
        acc = mixed;
        break;
      case 2:
        acc = mixed ^ a;
        acc ^= mixed + a;
        break;
      case 3:
        aux -= Integer.rotateLeft(aux, state & 31) + Integer.rotateLeft(mixed, state & 31);
        break;
      default:
        mixed -= (state + aux) * 567;
        break;
    }
    int t = aux + (mixed - state ^ (Integer.reverse(acc) ^ mixed));
    int u = acc * acc - (mixed + a) * 925 - t * a;
    // Parsed as (u << (a & 31)) ^ (rotateLeft(u, 14) + t); when a's low five bits are zero the
    // shift leaves u as it is.
    return u << (a & 31) ^ Integer.rotateLeft(u, 14) + t;
  }

  /**
   * Mixes a, b and state, then runs Euclid's algorithm on |a| and |b|, each raised by 1..256 taken
   * from the mix, and returns that gcd XORed with a final int mix.
   */
  public long gcdMix(int a, int b) {
    int mixed = a ^ b ^ state;
    int acc = 872_468_076;
    int aux = Integer.reverseBytes(mixed) ^ 0x3400ce6c;
    for (int k = 4; k-- > 0; ) {
      if ((Integer.reverse(acc) ^ mixed) <= acc) {
        mixed += mixed * aux;
      } else {
        acc = acc & 0x14b ^ (acc | mixed) ^ aux * acc;
      }
    }
    int t = acc ^ (aux + mixed) * 229;
    int s = state;
    int u = aux * s - Integer.rotateLeft(mixed, s & 31);
    int w = t - Integer.rotateRight(t, t & 31);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding
    // (u & 0xff) + 1 makes x at least 1, so both operands are nonzero and the loop ends.
    long x = Math.abs((long) a) + (u & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      long prev = x;
      x = y;
      // Trace for x = 12, y = 8: the pairs go (12, 8), (8, 4), (4, 0); at the next step x becomes
      // 0, so prev = 4 is the gcd.
      if (x == 0L) {
        // The int on the right is sign-extended to long, so a negative mix also flips the upper 32
        // bits of the gcd.
        return prev ^ (Integer.rotateLeft(w, 29) - aux ^ u);
      }
      y = prev % x;
    }
  }

  /**
   * Walks up to 16 non-null rows and up to 16 entries of each, row by row, feeds every entry into
   * acc and mixed, and packs the result as mixLongs does.
   */
  public long hashMatrix(int[][] m) {
    int mixed = state;
    int acc = 872_468_255;
    int aux = Integer.reverse(mixed) ^ 0x3400cf1f;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][j];
        for (int k = 0; k < 3; k++) {
          // (mixed + k) * 365 wraps, so any negative product also meets the bound 15.
          if ((mixed + k) * 365 <= 15) {
            aux = acc ^ mixed;
          } else {
            mixed = Integer.rotateRight(acc, aux & 31);
          }
        }
        acc -= (acc + v) * 861;
        int t = mixed & 0x380 ^ (state | mixed);
        mixed = (t - aux ^ aux * t) + (aux - v);
      }
    }
    return (long) (Integer.rotateLeft(acc, 23) + aux ^ mixed) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Like hashMatrix, but reads each row's first 16 entries from right to left; e.g. a row {1, 2,
   * 3} is fed as 3, 2, 1, while rows still go from top to bottom.
   */
  public long hashMatrixReversed(int[][] m) {
    int mixed = state;
    int acc = 872_467_636;
    int aux = Integer.reverseBytes(mixed) ^ 0x3400ccb4;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][c - 1 - j];
        for (int k = 0; k < 2; k++) {
          if (((mixed | mixed) ^ mixed & 0x8e) <= aux) {
            aux -= acc + mixed + Integer.rotateLeft(acc, acc & 31);
          } else {
            aux ^= (aux >> (acc & 31)) + (mixed >> (aux & 31));
          }
        }
        // A fresh four-term array for each entry; the loop below folds each term into t in index
        // order.
        int[] parts = new int[4];
        mixed -= acc * aux;
        int t = (acc ^ aux) - Integer.rotateRight(aux, v & 31);
        parts[0] = t * aux;
        int dbl = mixed + mixed;
        parts[1] = dbl * 711;
        int sum = aux + mixed;
        parts[2] = sum * 387;
        parts[3] = (state | mixed) ^ mixed & 0x1c2;
        for (int k = 0; k < 4; k++) {
          t += sum * 295 - (Integer.reverseBytes(parts[k]) ^ t);
        }
        acc = t - Integer.rotateRight(mixed, aux & 31) - dbl;
      }
    }
    return (long) (Integer.rotateLeft(acc, 10) + aux ^ mixed) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Hashes up to 64 characters, with seed ^ state as the start of mixed. Null or empty input
   * returns rotateLeft(872_468_448, 11) - aux ^ mixed, built from seed and state alone.
   */
  public int hashStringWithSeed(String input, int seed) {
    int mixed = seed ^ state;
    int acc = 872_468_448;
    int aux = Integer.reverseBytes(mixed) ^ 0x3400cfe0;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      acc ^= mixed ^ aux;
      int t = mixed - (Integer.lowestOneBit(aux) ^ mixed ^ state * acc);
      // highestOneBit of the char code is its top set bit, and 0 for code 0.
      int u = t ^ (Integer.highestOneBit(c) ^ t) + (Integer.bitCount(aux) ^ aux);
      for (int k = 4; k-- > 0; ) {
        u += u >> (u & 31);
        aux += state * acc + (aux >>> (aux & 31));
      }
      // u << (c & 31) uses the character's low five bits as the shift distance; the comparison is
      // signed.
      if (u << (c & 31) < aux) {
        int w = u - (acc + c ^ u + aux);
        u = w + state ^ ((acc | w) ^ acc & 0x1fc);
      } else {
        aux ^= aux >>> (u & 31);
      }
      aux += acc ^ aux ^ aux * acc;
      mixed = u - c * u;
    }
    return Integer.rotateLeft(acc, 11) - aux ^ mixed;
  }

  /**
   * Same last-match contract as findMatchIndex: scans the first 32 values and returns the highest
   * index whose derived value equals target, or -1.
   */
  public int findIndexByMix(int[] values, int target) {
    int mixed = state ^ target;
    int acc = 872_467_755;
    int aux = Integer.bitCount(mixed) ^ 0x3400cd2b;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int res = -1;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Four rounds with k as a multiplier; at k = 0 the product t * k is 0, so mixed becomes aux
      // - t.
      for (int k = 0; k < 4; k++) {
        int t = mixed - (acc - mixed + ((aux | v) ^ aux & 0x92));
        mixed = aux - t ^ t * k;
      }
      aux += ((v | acc) ^ acc & 0xf2) + (Integer.bitCount(aux) ^ mixed);
      switch (acc * acc & 3) {
        case 0:
          aux ^= aux * state - (aux - state);
          break;
        case 1:
          acc ^= (state | acc) ^ acc & 0x30a;
          break;
        default:
          aux += Integer.rotateRight(mixed, mixed & 31) ^ aux * aux;
          break;
      }
      int r = acc + ((aux << (acc & 31)) + (mixed ^ mixed));
      acc = r + ((mixed ^ r) - ((r | aux) ^ r & 0x17));
      if ((Integer.rotateLeft(acc, 27) - aux ^ mixed) == target) res = i;
    }
    return res;
  }

  /**
   * Same running-difference scheme as prefixSums: out[i] is 0 minus the wrapping sum of the packed
   * longs for elements 0..i.
   */
  public long[] accumulateNegative(int[] values) {
    int mixed = state;
    int acc = 872_467_808;
    int aux = Integer.reverseBytes(mixed) ^ 0x3400cd60;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = acc + ((mixed + mixed) * 141 ^ (state ^ mixed));
      int u = mixed | t;
      acc = t ^ (u ^ mixed & 0x2cc ^ (mixed & 0x2b5 ^ u));
      int p = acc + mixed;
      int r = acc & 31;
      int q = aux - (p * 127 + (aux << r));
      // sel is 0..3, and 3 falls to the default branch.
      int sel = Integer.rotateLeft(mixed, r) & 3;
      switch (sel) {
        case 0:
          q = mixed ^ acc;
          break;
        case 1:
          acc ^= acc >>> r ^ q >> (state & 31);
          break;
        case 2:
          acc ^= Integer.reverseBytes(state);
          break;
        default:
          q -= sel != 3 ? Integer.rotateLeft(acc, r) : (Integer.lowestOneBit(state) ^ mixed) + p * 835;
          break;
      }
      // Two rounds of acc = (acc + acc) ^ (mixed * mixed).
      for (int j = 0; j < 2; j++) acc = acc + acc ^ mixed * mixed;
      aux = q + ((acc | mixed) ^ acc & 0x208);
      sum -= (long) (Integer.rotateLeft(acc, 26) - aux ^ mixed) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Mixes a and b through mixed = a ^ b ^ state; b enters only there, while a also feeds bits, p
   * and q.
   */
  public int mixPair(int a, int b) {
    int mixed = b ^ a ^ state;
    int acc = 872_468_090;
    int aux = Integer.reverseBytes(mixed) ^ 0x3400ce7a;
    int bits;
    // mixed - 872_468_090 wraps, so this signed test does not mean mixed exceeds twice the
    // constant. When it holds, acc is replaced and bits counts a's set bits; otherwise bits is
    // state's lowest set bit.
    if (mixed - 872_468_090 > 872_468_090) {
      acc = 0x3400ce7a ^ mixed;
      bits = Integer.bitCount(a);
    } else {
      bits = Integer.lowestOneBit(state);
    }
    int t = aux + (bits ^ mixed);
    int u = t ^ Integer.rotateLeft(t, mixed & 31);
    int rot = Integer.rotateRight(mixed, u & 31);
    int w = (Integer.bitCount(state) ^ rot) - (rot & 0xc8 ^ (rot | rot));
    int p = Integer.rotateRight(u, w & 31) + (acc + a) * 517 ^ w;
    int q = p - (Integer.rotateLeft(p, a & 31) - (Integer.bitCount(p) ^ p));
    return Integer.rotateLeft(acc, 2) ^ q ^ u;
  }

  /**
   * Mixes a and b through mixed = a ^ b ^ state and combines a, t, u and mixed in one closing
   * expression.
   */
  public int mixPairBits(int a, int b) {
    int mixed = b ^ a ^ state;
    int acc = 872_467_866;
    int aux = Integer.bitCount(mixed) ^ 0x3400cd9a;
    int t = aux ^ (872_467_866 + aux) * 339 - mixed * mixed;
    Integer.rotateRight(872_467_866, mixed & 31);
    for (int k = 0; k < 4; k++) acc ^= t ^ mixed;
    int u = acc ^ mixed + mixed;
    // Parsed as (rotateLeft(u + (...), 20) + t) ^ (mixed + (u << (a & 31))), because + binds
    // before ^.
    return Integer.rotateLeft(u + (((t | a) ^ t & 0x1a4) + (Integer.bitCount(a) ^ u)), 20) + t
        ^ mixed + (u << (a & 31));
  }

  /**
   * Same plan as gcdMix with another mix: Euclid's algorithm on |a| + (q & 0xff) + 1 and |b| + (w
   * & 0xff) + 1, returning the gcd XORed with a sign-extended int mix.
   */
  public long gcdMixAlt(int a, int b) {
    int mixed = a ^ b ^ state;
    int acc = 872_468_485;
    int aux = Integer.bitCount(mixed) ^ 0x3400d005;
    // mixed ^ mixed is 0, so this branch runs exactly when mixed is positive.
    if ((mixed ^ mixed) < mixed) {
      int seedMix = 872_468_485 + state * aux;
      acc = seedMix + (seedMix >>> (a & 31));
    } else {
      aux += state * mixed;
    }
    int[] parts = new int[2];
    int t = acc + (Integer.lowestOneBit(a) ^ aux);
    parts[0] = t ^ mixed;
    parts[1] = Integer.rotateLeft(t, t & 31);
    // Subtracts aux - parts[0] and then aux - parts[1] from t.
    for (int k = 0; k < 2; k++) t -= aux - parts[k];
    int u = mixed + (t + a);
    int w = t - Integer.rotateLeft(u, state & 31);
    int p = u ^ w * a - Integer.rotateLeft(w, aux & 31);
    int q = p ^ Integer.rotateLeft(aux, p & 31);
    long x = Math.abs((long) a) + (q & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (q ^ Integer.rotateLeft(w, 30) ^ aux);
      }
      y = prev % x;
    }
  }

  /**
   * Splits the first 64 characters, in order, into pieces whose concatenation is that prefix. A
   * piece ends when the derived value's three low bits are all zero, the remainder is added last,
   * and no piece is empty.
   */
  public String[] splitBlocks(String input) {
    int mixed = state;
    int acc = 872_468_136;
    int aux = Integer.reverse(mixed) ^ 0x3400cea8;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> blocks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int t = aux ^ acc * acc;
      acc = Integer.rotateLeft(t, t & 31) + ((mixed | t) ^ mixed & 0x112);
      int k = 3;
      // Runs three times (k = 3, 2, 1), adding t + k in each round.
      do {
        acc = (acc ^ (state + mixed) * 811 - (mixed ^ acc)) + (t + k);
      } while (--k > 0);
      int u = t - Integer.rotateRight(mixed, mixed & 31);
      mixed -= (mixed | mixed) ^ mixed & 0x10a;
      aux = u ^ ((mixed | state) ^ mixed & 0x359) + (mixed >>> (state & 31));

      cur.append(c);
      if (((Integer.rotateLeft(acc, 19) + aux ^ mixed) & 7) == 0) {
        blocks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) blocks.add(cur.toString());
    return blocks.toArray(new String[0]);
  }

  /**
   * Splits a string rather than scaling doubles: the first 64 characters are read from last to
   * first and cut into pieces, so joining the pieces gives the reversed prefix. A cut follows a
   * character when bits 0 and 2 of the derived value are both clear, since & 5 tests those two
   * bits.
   */
  public String[] scaleDoublesAlt(String input) {
    int mixed = state;
    int acc = 872_467_786;
    int aux = Integer.bitCount(mixed) ^ 0x3400cd4a;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int r = aux & 31;
      int m = ((aux | c) ^ aux & 0x2eb)
          - Integer.rotateRight(acc - Integer.rotateLeft(aux, r), r);
      m += Integer.rotateRight(m, r) ^ Integer.rotateRight(mixed, c & 31);
      aux -= Integer.lowestOneBit(mixed) ^ aux ^ (aux + aux) * 993;
      for (int j = 0; j < 3; j++) m += (aux | m) ^ aux & 0x27b;
      acc = m - ((aux | c) ^ aux & 0xca);

      cur.append(c);
      if (((Integer.rotateLeft(acc, 9) - aux ^ mixed) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[0]);
  }

  /**
   * Scales each of the first 32 values as scaleDoubles does, by a factor of 1..128 over |aux| + 1,
   * using a different mix seeded from the low bits of each value's IEEE 754 pattern.
   */
  public double[] scaleDoublesRotated(double[] values) {
    int mixed = state;
    int acc = 872_467_765;
    int aux = Integer.bitCount(mixed) ^ 0x3400cd35;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Parsed as acc ^ (mixed << (...)), since << binds before ^; the shift distance is the low
      // five bits of the value's bit pattern.
      int t = acc ^ mixed << ((int) Double.doubleToLongBits(values[i]) & 31);
      acc = t + (aux + t + Integer.rotateLeft(t, state & 31));
      for (int k = 2; k-- > 0; ) {
        if (Integer.rotateLeft(mixed, aux & 31) > acc) {
          acc = acc + acc + ((acc | aux) ^ acc & 0x1c5);
        } else {
          aux = (aux + acc) * 665 ^ mixed * aux;
        }
      }
      aux += Integer.reverse(state) ^ acc;
      mixed += (Integer.bitCount(mixed) ^ mixed) - Integer.rotateLeft(acc, aux & 31);
      out[i] = values[i] * (((Integer.rotateLeft(acc, 5) ^ mixed ^ aux) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
    }
    return out;
  }
}
