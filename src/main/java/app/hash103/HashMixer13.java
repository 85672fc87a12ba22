/*
 * Scrambles integers, strings, byte arrays, long arrays and grids through fixed arithmetic
 * recipes, and turns the results into tallies, histograms, chunk lists, sorted arrays, packed
 * longs or single hash values. Each public method first loads a few local ints from the seed field
 * and a fixed constant. It then walks a capped slice of its input, rotating, reversing,
 * multiplying and xoring those locals, and builds its output from their per-step or final values.
 * No method assigns a field, so no call here changes anything another call reads; apart from
 * chainHash, which also consults Hasher, a result depends only on the arguments and the current
 * seed. Several methods share the same closing steps: a key made of the trimmed text plus a hex
 * suffix, an insertion sort, or two ints packed into one long.
 */
package app.hash103;

import app.hash57.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}. Inputs are capped
 * (32 elements, 64 characters, 16x16 grids) before mixing.
 */
public final class HashMixer13 {
  public final long salt;
  /**
   * Public and mutable. Every method reads it at call time and none assigns it, so a new value
   * affects only calls made after the change.
   */
  public int seed = 962914;

  public HashMixer13() {
    salt = 951176498L;
  }

  /**
   * Counts up to the first 32 lines under keys built from each trimmed line plus a hex suffix
   * taken from the running mix, so equal lines at different positions can land under different
   * keys. The LinkedHashMap keeps keys in first-seen order, and a null or empty array gives an
   * empty map.
   */
  public Map<String, Integer> tally(String[] lines) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 951177142;
    int acc = bits ^ 0x38b1cfb6;

    int n = (lines == null) ? 0 : Math.min(lines.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = lines[i];
      // A null entry hashes to 0 here and later contributes an empty string to its key, so nulls
      // are counted rather than rejected.
      int h = (token == null) ? 0 : token.hashCode();

      // Masking with 0x1f keeps the rotation distance in 0..31; for example, a hash of 37 rotates
      // mix by 5.
      int next = state + Integer.rotateRight(mix, h & 0x1f);
      // The special branch runs only when reversed acc xor mix equals this line's hash exactly;
      // otherwise mix is reduced using the byte-reversed seed.
      if ((Integer.reverse(acc) ^ mix) == h) {
        int twice = mix + mix;
        next = mix - acc - twice;
        acc ^= twice ^ Integer.rotateRight(mix, mix & 0x1f);
      } else {
        mix -= Integer.reverseBytes(seed) ^ mix;
      }

      int t = next ^ (mix * acc ^ (Integer.reverse(next) ^ next));
      state = t + (t - mix + mix * mix);

      // Xoring a value with its lowest set bit clears that bit, and & 3 keeps two bits as a
      // selector. State 6 (binary 110) becomes 4, giving selector 0, so the else branch runs.
      int sel = (Integer.lowestOneBit(state) ^ state) & 3;
      if (sel != 0) {
        mix += sel != 1 ? acc ^ acc : Integer.rotateLeft(mix, state & 0x1f);
      } else {
        acc -= (Integer.bitCount(mix) ^ mix) + (state + acc);
      }

      String raw0 = lines[i];
      // The suffix is the low five bits of a mixed value printed by Integer.toHexString, so it is
      // one or two characters from 0 to 1f. A line " cat " with suffix value 26 becomes the key
      // "cat1a".
      String key = (raw0 == null ? "" : raw0.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) ^ state ^ acc) & 0x1f);

      Integer prev = counts.get(key);
      // The first sighting stores 1 and each repeat increments it; because key order follows the
      // first put, the map lists keys in the order they first appeared.
      counts.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return counts;
  }

  /**
   * Returns the index of the last position, among the first 32, whose mixed value equals target,
   * or -1 when none does or values is null. The test compares a value derived from the running
   * state and each probe, not the probe itself, so a slot holding target is not a match for that
   * reason alone.
   */
  public int findLastIndex(int[] values, int target) {
    int v = seed ^ target;
    int rev = Integer.reverse(v);
    int w = 951177429;
    int k = rev ^ 0x38b1d0d5;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int last = -1;

    for (int i = 0; i < n; i++) {
      int probe = values[i];

      // The rotation distance comes from v's own low five bits, so how far v turns depends on its
      // current value.
      v += Integer.rotateLeft(v, v & 0x1f) ^ (Integer.lowestOneBit(w) ^ k);
      int base = seed;
      // Additive operators bind tighter than ^, so the parenthesis reads (k - base) ^ (k + v).
      int t = w + (k - base ^ k + v);

      // Parsed as (t - k) & 3, giving a selector from 0 to 3 that picks one of three updates of t
      // or v.
      int sel = t - k & 3;
      if (sel != 0) {
        if (sel != 1) {
          t += (k + t) * 511 ^ (Integer.reverse(k) ^ v);
        } else {
          v -= base * v;
        }
      } else {
        v += t - base;
      }

      // k ^ k is 0, so w simply takes t's value for the next step.
      w = t + (k ^ k);
      // The probe enters the state here: k absorbs probe * v, so each later position depends on
      // every earlier probe.
      k ^= v + v + probe * v;

      // A later match overwrites an earlier one, which is why the last matching index wins.
      if ((Integer.rotateLeft(w, 2) + k ^ v) == target) last = i;
    }
    return last;
  }

  /**
   * Spreads up to 64 steps over four buckets and returns their weights. Each step adds 1 to 4 to
   * one bucket, so the four totals sum to between m and 4m, for example 3 to 12 for a
   * three-character string. A null string is treated as empty and yields {0, 0, 0, 0}.
   */
  public int[] histogram4(String s) {
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 951176633;
    int acc = rev ^ 0x38b1cdb9;

    if (s == null) s = "";
    int m = Math.min(s.length(), 64);
    int[] h = new int[4];

    for (int i = 0; i < m; i++) {
      char c = s.charAt(m - 1 - i);

      int t = state ^ (Integer.reverseBytes(acc) ^ state) - ((mix | mix) ^ mix & 0x98);
      int sum = mix + t;
      // sum * 3 - sum * 71 equals -68 * sum, so this adds 68 * sum to acc with int wraparound; a
      // sum of 1 adds 68.
      acc -= sum * 3 - sum * 71;

      for (int j = 0; j < 4; j++) {
        acc ^= mix << (acc & 0x1f);
        mix += (mix ^ acc) - (seed + mix) * 615;
      }

      for (int j = 4; j > 0; j--) {
        mix -= acc + t;
        t ^= Integer.bitCount(seed);
      }

      state = t + (acc << (mix & 0x1f) ^ (Integer.bitCount(seed) ^ acc));
      // Masking with 0x7fffffff clears the sign bit so % 4 cannot go negative. A mixed value of -5
      // becomes 0x7ffffffb, whose remainder is 3.
      int idx = ((Integer.rotateLeft(mix, 6) + acc ^ state) & 0x7fffffff) % 4;
      // (acc & 3) + 1 is 1 to 4, the weight added to the chosen bucket.
      h[idx] += ((acc & 3) + 1);
    }
    return h;
  }

  /**
   * Produces one output byte per input byte for the first 32 bytes, chaining state through v, w
   * and k so earlier bytes, the salt0 argument and seed all feed later outputs. Null input gives
   * an empty array.
   */
  public byte[] scrambleBytes(byte[] in, int salt0) {
    int v = salt0 ^ seed;
    int rb = Integer.reverseBytes(v);
    int w = 951177224;
    int k = rb ^ 0x38b1d008;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // The byte is sign-extended before | k, so an input of (byte) 0x80 takes part as 0xffffff80.
      // The expression groups as v - ((in[i] | k) ^ (k & 0x39f)).
      int t = v - ((in[i] | k) ^ k & 0x39f);
      w = (w + w) * 221 ^ (k ^ w);
      v = Integer.highestOneBit(k + (t ^ seed)) ^ w;

      int rounds = 2;
      do {
        k = v - seed;
      } while (--rounds > 0);

      for (int j = 0; j < 3; j++) {
        int sh = k & 0x1f;
        // Precedence makes this v -= (v >> sh) ^ (k << sh): an arithmetic right shift xored with a
        // left shift by the same distance.
        v -= v >> sh ^ k << sh;
      }

      // The byte cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(w, 8) - k ^ v);
    }
    return out;
  }

  /**
   * Builds a string as long as the first 64 characters of s, visiting them from last to first.
   * Each output character falls in the printable range from space (32) to underscore (95).
   */
  public String mixString(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 951176607;
    int acc = bits ^ 0x38b1cd9f;

    if (s == null) s = "";
    int m = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < m; i++) {
      // Reads index m - 1 - i, so output position 0 is computed while visiting the last kept
      // character.
      char c = s.charAt(m - 1 - i);

      // acc ^ acc is 0, so t reduces to mix ^ rotateLeft(acc, mix & 0x1f).
      int t = mix ^ Integer.rotateLeft(acc, mix & 0x1f) + (acc ^ acc);
      int u = acc ^ (Integer.reverseBytes(t) ^ t) - (Integer.lowestOneBit(t) ^ t);
      mix = t - (u + t - (Integer.reverseBytes(seed) ^ u));

      // mix + mix equals mix only when mix is 0, because 2m and m agree modulo 2^32 only for m =
      // 0.
      if (mix + mix == mix) {
        int p = (c + mix) * 197;
        u = p * state ^ p;
      } else {
        mix += (state << (u & 0x1f)) + Integer.rotateLeft(mix, state & 0x1f);
      }

      acc = u - (u + state) - (state + state) * 21;

      // Six low bits give 0..63, and adding 32 lands on ASCII 32..95; a masked value of 1 yields
      // '!'.
      char out = (char) (((Integer.rotateLeft(mix, 15) ^ state ^ acc) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Hashes two ints with seed through fixed arithmetic and a four-round xor loop. It keeps no
   * state, so equal arguments under the same seed give the same result.
   */
  public int combine(int x, int y) {
    int v = y ^ x ^ seed;
    int w = Integer.bitCount(v) ^ 0x38b1cfb3;
    // k starts from the constant 951177139 minus an xor of three terms: that constant's bit count,
    // v, and the constant rotated right by seed & 0x1f.
    int k = 951177139 - (Integer.bitCount(951177139) ^ v ^ Integer.rotateRight(951177139, seed & 0x1f));
    int t = w - (((v | w) ^ v & 0x1d8) + (v & 0x13d ^ (v | k)));

    for (int r = 3; r >= 0; r--) {
      int sh = t << (x & 0x1f);
      // sh ^ sh is 0, so each round xors k with t ^ r for r = 3, 2, 1, 0.
      k = k + (sh ^ sh) ^ (t ^ r);
    }

    int u = k - (t - k - (k + x) * 161);
    // Operator precedence groups the result as (rotateLeft(u, 22) - t) ^ ((u + t) * 703 + (x ^
    // t)).
    return Integer.rotateLeft(u, 22) - t ^ (u + t) * 703 + (x ^ t);
  }

  /**
   * Maps up to 32 input bytes to the same number of output bytes. acc doubles and absorbs each
   * byte, so the key k, seed and earlier bytes all feed later outputs.
   */
  public byte[] transformBytes(byte[] in, int k) {
    int bits = Integer.bitCount(k ^ seed);
    int mix = 951177065;
    int acc = bits ^ 0x38b1cf69;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte byt = in[i];
      // acc += acc + byt doubles acc and adds the sign-extended byte: acc 5 with byte -1 becomes
      // 9.
      acc += acc + byt;
      int rot = Integer.rotateRight(acc, acc & 0x1f);
      mix += (rot ^ acc) - Integer.rotateLeft(rot, byt & 0x1f);
      int t = rot ^ (Integer.rotateLeft(rot, seed & 0x1f) ^ (mix + byt) * 927);

      for (int j = 0; j < 2; j++) {
        // t is recomputed from mix, byt and acc on each pass, while acc grows by 2 * mix per pass.
        t = ((mix | byt) ^ mix & 0x1c5) + (Integer.highestOneBit(acc) ^ acc);
        acc += mix + mix;
      }

      // Groups as (rotateLeft(mix, 9) + acc) ^ t, truncated to its low byte.
      out[i] = (byte) (Integer.rotateLeft(mix, 9) + acc ^ t);
    }
    return out;
  }

  /**
   * Returns min(64, max(0, n)) longs, so a negative n gives an empty list and n = 100 gives 64
   * entries. idx counts down from m - 1 to 0 while the state advances.
   */
  public List<Long> longSequence(int n) {
    int v = seed ^ n;
    int rb = Integer.reverseBytes(v);
    int w = 951177464;
    int k = rb ^ 0x38b1d0f8;

    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, n));
    for (int i = 0; i < m; i++) {
      int idx = m - 1 - i;
      int base = seed;

      // v - (v - base) reduces to base, so v becomes base - (rotateRight(k, base & 0x1f) + (w -
      // k)).
      v = v - (v - base) - (Integer.rotateRight(k, base & 0x1f) + (w - k));
      int mod = (w ^ w) & 3;
      if (mod != 0) {
        if (mod != 1) {
          if (mod != 2) {
            if (mod != 3) {
              Integer.rotateRight(k, w & 0x1f);
              Integer.highestOneBit(w);
            } else {
              k += (w | v) ^ v & 0x303;
            }
          }
        } else {
          k -= Integer.highestOneBit(idx) ^ k;
        }
      } else {
        k ^= v - v - Integer.rotateRight(k, k & 0x1f);
      }

      // Parsed as bitCount(idx) ^ v ^ (v << (k & 0x1f)).
      w = Integer.bitCount(idx) ^ v ^ v << (k & 0x1f);
      k ^= v * k + (w + w);

      // Despite its name, lo holds the upper 32 bits. Casting the int to long sign-extends it, but
      // the shift by 32 pushes the extension bits out, leaving exactly the int's bits on top.
      long lo = (long) (Integer.rotateLeft(w, 30) ^ v ^ k) << 32;
      // Masking with 0xFFFFFFFFL zero-extends w so a negative w cannot fill the upper half with
      // ones. With w = 1 and an upper int of 2, the element is 0x0000000200000001.
      long hi = ((long) w & 0xFFFFFFFFL);
      out.add(lo ^ hi);
    }
    return out;
  }

  /**
   * Fills an array of min(length, 32) values derived from the running state, then insertion-sorts
   * it. Each input value affects the result only through its low five bits, which are used as a
   * shift distance.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 951176562;
    int acc = rev ^ 0x38b1cd72;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] a = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int sh = acc & 0x1f;
      Integer.rotateLeft(state, sh);
      // state is replaced by (seed + mix) * 155, discarding its previous value.
      state = (seed + mix) * 155;
      int t = mix + Integer.rotateLeft(state, sh);

      if ((Integer.reverse(state) ^ t) > state) {
        state -= Integer.rotateRight(t, t & 0x1f) + (Integer.reverse(state) ^ acc);
      } else {
        acc -= t - seed;
      }

      // Only v & 0x1f enters the state, so an input of 33 shifts t by 1, the same as an input of
      // 1.
      int u = t ^ t << (v & 0x1f);

      // Runs once, with r = 1, so the rotation distance (r - 1) & 0x1f is 0.
      for (int r = 1; r > 0; r--) {
        int q = acc + seed * state;
        acc = q + q + Integer.rotateRight(state, (r - 1) & 0x1f);
      }

      mix = u + (u + acc) * 801;
      a[i] = Integer.rotateLeft(mix, 25) ^ state ^ acc;
    }

    // Insertion sort. The strict comparison stops at equal keys, so equal values keep their order,
    // and descending flips the test. With [3, 1, 2] ascending, 1 moves before 3, then 2 moves
    // before 3, giving [1, 2, 3]. The cap of 32 elements keeps the quadratic cost small.
    for (int i = 1; i < n; i++) {
      int key = a[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (a[j] < key) : (a[j] > key))) {
        a[j + 1] = a[j];
        j--;
      }
      a[j + 1] = key;
    }
    return a;
  }

  /**
   * Copies every entry of in into a new LinkedHashMap in iteration order, rewriting each key as
   * prefix + key + a hex suffix from the running state. The suffix depends on all keys seen
   * before, so the output depends on the map's iteration order.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 951176948;
    int acc = bits ^ 0x38b1cef4;

    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields an empty map rather than an exception, and a null prefix is treated as
    // empty.
    if (in == null) return out;

    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      int[] parts = new int[2];
      // String.valueOf turns a null key into the text "null", which is then hashed and prefixed
      // like any other key.
      String k = String.valueOf(e.getKey());

      int h = k.hashCode();
      // (acc | acc) is acc and acc - acc is 0, so the added term is acc ^ (acc & 0x2db).
      state = state + state * mix + (((acc | acc) ^ acc & 0x2db) + (acc - acc));
      int t = mix ^ state;
      acc = t + (h ^ t);

      parts[0] = Integer.rotateRight(mix, mix & 0x1f);
      parts[1] = acc + state;
      // Each pass recomputes r from the already updated mix, so the two parts are folded in one
      // after the other rather than independently.
      for (int j = 0; j < 2; j++) {
        int r = Integer.reverseBytes(state) ^ mix;
        mix = mix + parts[j] + r;
      }

      // The suffix is the full 32-bit mixed value in unsigned hex, one to eight characters. If two
      // rewritten keys coincide, the later put replaces the earlier value.
      String outKey = p + k + Integer.toHexString(Integer.rotateLeft(mix, 29) + acc ^ state);
      // Values also pass through String.valueOf, so a null value is stored as "null".
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts the first 32 lines under keys made of the trimmed text plus a hex suffix of 0 to 1f
   * taken from the running state, keeping first-seen order. Null lines contribute an empty string
   * before the suffix.
   */
  public Map<String, Integer> countStrings(String[] lines) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int mix = 951177170;
    int acc = rb ^ 0x38b1cfd2;

    int n = (lines == null) ? 0 : Math.min(lines.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String line = lines[i];
      int h = (line == null) ? 0 : line.hashCode();

      // This is an arithmetic right shift, so a negative acc adds a negative amount.
      acc += acc >> (mix & 0x1f);
      state -= Integer.highestOneBit(state) ^ mix ^ ((acc | mix) ^ acc & 0x1f);
      Integer.reverse(h);

      for (int j = 0; j < 4; j++) {
        // Each of the four rounds rotates acc by the current state's low five bits, so the
        // distance changes as state changes.
        state ^= Integer.rotateRight(acc, state & 0x1f);
      }

      mix -= (Integer.bitCount(seed) ^ mix) - (acc - state);

      String raw1 = lines[i];
      String key = (raw1 == null ? "" : raw1.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 4) + acc ^ state) & 0x1f);

      Integer prev = counts.get(key);
      counts.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return counts;
  }

  /**
   * Builds min(64, max(0, n)) packed longs. n also enters the starting state through seed ^ n, so
   * longSeries(3) need not equal the first three entries of longSeries(5).
   */
  public List<Long> longSeries(int n) {
    int v = seed ^ n;
    int bits = Integer.bitCount(v);
    int w = 951177375;
    int k = bits ^ 0x38b1d09f;

    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, n));
    for (int i = 0; i < m; i++) {
      // k -= k - v leaves k equal to v.
      k -= k - v;

      for (int j = 0; j < 4; j++) {
        // w - w is 0, so each round sets v to 2v + k: with v = 1 and k = 1, the four rounds give
        // 3, 7, 15, 31.
        v = v + (w + k - (w - v)) + (w - w);
      }

      // The selector comes from w rotated by the element index, so the branch taken can vary from
      // element to element.
      int sel = Integer.rotateLeft(w, i & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            v = Integer.reverseBytes(seed) ^ k;
          } else {
            k += k * k ^ (seed + w) * 375;
          }
        } else {
          k += w - seed;
        }
      } else {
        // Parsed as (v & 0x2b8) ^ (v | i).
        v = v & 0x2b8 ^ (v | i);
      }

      int t = w + (v - i);
      w = t ^ seed * k + (t - i);

      // Same packing as longSequence: the rotated mix goes in the upper half and w, zero-extended,
      // in the lower half.
      long lo = (long) (Integer.rotateLeft(w, 14) ^ v ^ k) << 32;
      long hi = ((long) w & 0xFFFFFFFFL);
      out.add(lo ^ hi);
    }
    return out;
  }

  /**
   * Folds the first 32 longs, visiting them from the last kept index down to 0, into one long. The
   * upper half mixes all three state ints and the lower half is mix; null or empty input returns
   * the packing of the starting state.
   */
  public long foldLongs(long[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 951177238;
    int acc = bits ^ 0x38b1d016;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int k = 0; k < n; k++) {
      long vv = arr[n - 1 - k];
      // Xoring the two halves reduces each long to an int: 0x0000000100000002 folds to 1 ^ 2 = 3.
      int x = (int) (vv ^ (vv >>> 32));

      int rot = Integer.rotateRight(mix, state & 0x1f);
      // The product can overflow and the comparison is signed, so the branch depends on the
      // wrapped value.
      if ((rot + x) * 247 <= mix) {
        acc = (acc | mix) ^ mix & 0x391;
        mix -= Integer.bitCount(mix) ^ acc;
      } else {
        rot += (mix | mix) ^ mix & 0x36d;
      }

      int t = (Integer.rotateRight(rot * 939 == 8 ? rot - mix * mix : (rot | mix) ^ mix & 0x251,
          seed & 0x1f) ^ ((x | mix) ^ mix & 0x1f)) + Integer.rotateRight(mix, acc & 0x1f);
      // Parsed as t + (reverseBytes(mix) ^ t ^ ((t | acc) ^ (t & 0x39c))).
      state = t + (Integer.reverseBytes(mix) ^ t ^ ((t | acc) ^ t & 0x39c));
    }

    // Shift binds before xor, so the result is ((rotateLeft(mix, 19) - acc ^ state) << 32) ^ (mix
    // zero-extended).
    return (long) (Integer.rotateLeft(mix, 19) - acc ^ state) << 32 ^ ((long) mix & 0xFFFFFFFFL);
  }

  /**
   * Runs Euclid's algorithm on |x| + 1 and |y| + 1 + (w & 0xFF), and returns the resulting gcd
   * xored with a mixed int.
   */
  public long gcdHash(int x, int y) {
    int v = x ^ y ^ seed;
    int k = 0x38b1d0bc ^ Integer.bitCount(v);
    int sh = k & 0x1f;
    int t = k >>> sh;

    if (k + t >= k) t -= (v | x) ^ v & 0x34f;
    else k += (Integer.reverse(k) ^ k) - (t >>> sh);

    int w = v >> (v & 0x1f) ^ t >>> (seed & 0x1f) ^ t;
    // zero is k - k, which is 0 for every k, so the first operand below is exactly |x| + 1.
    int zero = k - k;
    int u = k - (Integer.reverse(k) ^ zero) ^ (w + x) * 595;

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: |(long) -2147483648| is
    // 2147483648, whereas the int abs would stay negative. The + 1 keeps both operands at least 1.
    long a = Math.abs((long) x) + (zero & 0xFF) + 1;
    long b = Math.abs((long) y) + (w & 0xFF) + 1;
    // Each pass replaces (a, b) with (b, a % b); b is then smaller than a and never negative, so
    // the loop ends. For a = 12 and b = 18 the pairs run (18, 12), (12, 6), (6, 0), and 6 is
    // returned xored with the mix.
    while (true) {
      long prev = a;
      a = b;
      if (a == 0L) {
        return prev ^ (Integer.rotateLeft(w, 2) - u ^ zero);
      }
      b = prev % a;
    }
  }

  /**
   * Applies one of four adjustments to v or w chosen by a mode, mixes further, then runs the same
   * Euclid loop as gcdHash on |x| and |y|, each offset by 1 to 256 from r and w.
   */
  public long euclidMix(int x, int y) {
    int v = x ^ y ^ seed;
    int rev = Integer.reverse(v);
    int w = 951177408;
    int k = rev ^ 0x38b1d0c0;

    // Multiplication binds before &, so the mode is ((v + 951177408) * 227) & 3, one of 0 to 3.
    int mode = (v + 951177408) * 227 & 3;
    if (mode != 0) {
      if (mode != 1) {
        if (mode != 2) {
          v = (951177408 >>> (k & 0x1f)) + 951177408;
        } else {
          w = v ^ x;
        }
      } else {
        v -= ((v | k) ^ v & 0x36) + (k >> (x & 0x1f));
      }
    } else {
      v ^= Integer.highestOneBit(951177408) ^ k ^ 0x53b89000;
    }

    int t = k - ((v << (seed & 0x1f)) + ((v | x) ^ v & 0xb));
    int u = v - (Integer.reverse(t) ^ v);
    int base = seed;
    int q = u - ((base + u) * 751 ^ t - base);
    // q ^ q is 0, so r is q - w.
    int r = (q ^ q) + (q - w);

    for (int i = 0; i < 4; i++) {
      int cur = seed;
      // In each of the four rounds, with i running 0 to 3, the signed test t + seed <= i picks
      // either a change to w or a byte reversal of t.
      if (t + cur <= i) w += (r >>> (cur & 0x1f)) - Integer.rotateRight(t, w & 0x1f);
      else t = Integer.reverseBytes(t) ^ w;
    }

    // The offsets of 1 to 256 come from the low bytes of r and w, so neither operand is ever 0 or
    // negative.
    long a = Math.abs((long) x) + (r & 0xFF) + 1;
    long b = Math.abs((long) y) + (w & 0xFF) + 1;
    while (true) {
      long prev = a;
      a = b;
      if (a == 0L) {
        return prev ^ (Integer.rotateLeft(w, 30) ^ r ^ t);
      }
      b = prev % a;
    }
  }

  /**
   * Generates min(64, max(0, count)) packed longs. idx counts down from n - 1, and its low five
   * bits serve as shift distances below.
   */
  public List<Long> generateLongs(int count) {
    int v = seed ^ count;
    int rev = Integer.reverse(v);
    int w = 951177440;
    int k = rev ^ 0x38b1d0e0;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      int t = k + seed;

      for (int j = 0; j < 3; j++) {
        // For each j, the branch either shifts w right by idx's low five bits or folds in v and a
        // rotated t. j matters only through bitCount(j), which is 0, 1, 1 for j = 0, 1, 2.
        if (t - w <= w) t -= w >>> (idx & 0x1f);
        else t ^= (Integer.bitCount(j) ^ v) + Integer.rotateRight(t, seed & 0x1f);
      }

      int u = (w | v) ^ w & 0x363;
      int sh = idx & 0x1f;
      w = u * w + (w >>> sh);
      k = u ^ ((w | idx) ^ w & 0x2d3);

      int base = seed;
      // v -= v * base is v * (1 - seed) in wrapping int arithmetic.
      v -= v * base;
      if ((idx ^ k) >= v) {
        v ^= k * w;
        k -= v - k;
      } else {
        w = Integer.rotateLeft(w, base & 0x1f) ^ v << sh;
      }

      // Same packing: the rotated mix in the upper 32 bits, w zero-extended in the lower 32 bits.
      long lo = (long) (Integer.rotateLeft(w, 25) ^ v ^ k) << 32;
      long hi = ((long) w & 0xFFFFFFFFL);
      out.add(lo ^ hi);
    }
    return out;
  }

  /**
   * Splits the first 64 characters of s, taken from last to first, into pieces whose boundaries
   * the running state chooses. Concatenating the returned pieces gives that reversed prefix, so
   * "abc" yields pieces that join to "cba"; null or empty input returns an empty list.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 951177123;
    int acc = bits ^ 0x38b1cfa3;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      acc -= acc * state;
      if (acc >> (mix & 0x1f) != 19) {
        acc ^= seed * acc ^ state << (acc & 0x1f);
      } else {
        mix -= acc * acc;
      }
      // The character itself changes state here, which is how the text steers later boundaries.
      state = state - ch + (mix << (acc & 0x1f));
      mix ^= (mix ^ state) + Integer.rotateLeft(mix, mix & 0x1f);

      for (int r = 2; r >= 0; r--) {
        // Parsed as ((state | r) ^ (state & 0x27b)) < 15, a signed test, so negative results also
        // pass.
        if (((state | r) ^ state & 0x27b) < 15) {
          mix ^= Integer.rotateRight(acc, state & 0x1f) + (acc - state);
        } else {
          acc += Integer.bitCount(mix) ^ acc;
        }
      }

      sb.append(ch);
      // A piece ends after this character when bit 1 of the mixed value is clear: the value 5
      // (binary 101) closes a piece, 6 (binary 110) does not.
      if (((Integer.rotateLeft(mix, 29) - acc ^ state) & 2) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Any unterminated tail becomes the last piece, so no character is dropped and no empty piece
    // is added.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Reduces two ints and seed to one int through two conditional rounds on k and four on w or k. u
   * enters at the start and again in the last step.
   */
  public int reduceMixed(int u, int v) {
    int z = v ^ u ^ seed;
    int bits = Integer.bitCount(z);
    int w = 951176671;
    int k = bits ^ 0x38b1cddf;

    int rounds = 2;
    do {
      // The do-while body runs exactly twice, and each time the signed test on the wrapped product
      // picks the update of k.
      if (z * 951176671 >= z) k += Integer.rotateRight(k, z & 0x1f);
      else k = 951176671 - seed - k * 951176671;
    } while (--rounds > 0);

    for (int i = 4; i > 0; i--) {
      if (k * k > z) w += Integer.rotateRight(w, w & 0x1f);
      else k ^= (seed + z) * 949 - (k >>> (k & 0x1f));
    }

    int t = (k + k) * 365;
    int q = k & 0x2f8 ^ (k | k) ^ k >> (seed & 0x1f);
    // t - t is 0, so the subtracted term is u ^ q, and the result is t ^ (rotateLeft(q, 7) - (u ^
    // q)).
    return t ^ Integer.rotateLeft(q, 7) - (u ^ q ^ t - t);
  }

  /**
   * Despite its name, returns the last index among the first 32 whose mixed value g equals target,
   * because each match overwrites hit. -1 means no match or null values.
   */
  public int findIndexOf(int[] values, int target) {
    int v = seed ^ target;
    int bits = Integer.bitCount(v);
    int w = 951177001;
    int k = bits ^ 0x38b1cf29;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int hit = -1;

    for (int j = 0; j < n; j++) {
      int aJ = values[j];
      v += Integer.lowestOneBit(k) ^ w;
      // The element enters the state here, added to w and multiplied by 393.
      k = k ^ Integer.reverseBytes(w) ^ (aJ + w) * 393;

      for (int i = 0; i < 2; i++) {
        w -= ((w | k) ^ w & 0x8f) + (w + v) * 355;
      }

      int t = w + ((w ^ v) + (Integer.lowestOneBit(seed) ^ k)) + (seed + k + (k >> (v & 0x1f)));
      // t + v - (t + t) is v - t, so w becomes v minus the freshly computed t.
      w = t + v - (t + t);

      int g = Integer.rotateLeft(w, 7) ^ v ^ k;
      if (g == target) hit = j;
    }
    return hit;
  }

  /**
   * Hashes two ints with seed. ref starts at 951176795 and is replaced only when the mode is 2 or
   * 3; modes 0 and 1 adjust b instead.
   */
  public int hashPair(int x, int y) {
    int v = y ^ x ^ seed;
    int rb = Integer.reverseBytes(v);
    int ref = 951176795;
    int k = rb ^ 0x38b1ce5b;

    int t = v * 951176795 - Integer.rotateLeft(951176795, seed & 0x1f) ^ (951176795 + x) * 791 - (k + x);
    int b = k ^ (t + 951176795) * 359 - (k + 951176795) * 577;

    // Shift binds before &, so this is (t >>> (b & 0x1f)) & 3: two bits of t chosen by b.
    int a = t >>> (b & 0x1f) & 3;
    if (a != 0) {
      if (a != 1) {
        if (a != 2) {
          ref = 951176795 + (seed ^ 0x38b1ce5b);
        } else {
          ref = 951176795 - (t * t - (951176795 + b));
        }
      } else {
        b -= ((b | x) ^ b & 0x377) + (Integer.bitCount(x) ^ t);
      }
    } else {
      b ^= Integer.rotateRight(t, seed & 0x1f);
    }

    Integer.rotateLeft(b, ref & 0x1f);
    for (int i = 0; i < 4; i++) {
      // Each of the four rounds adds t shifted right unsigned by b's current low five bits, so the
      // shift distance changes as b changes.
      b += t >>> (b & 0x1f);
    }

    return seed * b - Integer.rotateLeft(b, b & 0x1f) ^ Integer.rotateLeft(ref, 24) ^ b;
  }

  /**
   * Maps up to 32 values to the same number of ints, chaining t, mix and s so earlier inputs and
   * seed feed later outputs. Null input yields an empty array.
   */
  public int[] mapInts(int[] values) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int mix = 951177275;
    int t = bits ^ 0x38b1d03b;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int vv = values[i];
      t += (seed | t) ^ t & 0x3c ^ (mix ^ t);
      mix ^= (Integer.reverse(vv) ^ t) - ((t | t) ^ t & 0x2a2);
      s ^= Integer.rotateRight(t, vv & 0x1f);

      // Parsed as ((mix | vv) ^ (mix & 0x261)) == mix; the else path scales s + vv by 223.
      if (((mix | vv) ^ mix & 0x261) == mix) mix = s - t + ((vv | s) ^ s & 0x374) ^ t + s;
      else s = (s + vv) * 223;

      out[i] = Integer.rotateLeft(mix, 22) ^ s ^ t;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, in index order, into one packed long, first reducing each long to the
   * xor of its two halves.
   */
  public long foldLongArray(long[] arr) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int mix = 951176966;
    int c = bits ^ 0x38b1cf06;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long vv = arr[i];
      int x = (int) (vv ^ (vv >>> 32));

      s ^= c;
      int mod = c - c & 3;
      int t;
      if (mod != 0) {
        t = mix ^ (mod != 1 ? Integer.rotateLeft(s, x & 0x1f) : mix - seed);
      } else {
        t = mix + ((c ^ mix) + Integer.rotateRight(c, c & 0x1f));
      }

      int sh = s & 0x1f;
      c -= Integer.rotateLeft(t, sh);
      int u = t + (c >> sh);
      mix = u - ((u >>> (u & 0x1f)) + (u + c)) + (((seed | s) ^ s & 0x276) + (c << (c & 0x1f)));

      // A single pass whose signed comparison chooses between growing mix by mix * c and folding a
      // rotated s into c.
      for (int j = 1; j > 0; j--) {
        int cur = seed;
        if ((mix ^ cur) < mix) mix += mix * c;
        else c += Integer.rotateLeft(s, cur & 0x1f) ^ mix * c;
      }
    }

    // Same packing as foldLongs, with rotation 25 in the upper half.
    return (long) (Integer.rotateLeft(mix, 25) - c ^ s) << 32 ^ ((long) mix & 0xFFFFFFFFL);
  }

  /**
   * Scrambles one int from salt0 and seed, choosing an adjustment by (k + salt0) & 3 before a
   * final rotate-and-xor.
   */
  public int scrambleInt(int salt0) {
    int v = seed ^ salt0;
    int rb = Integer.reverseBytes(v);
    int w = 951176727;
    int k = rb ^ 0x38b1ce17;

    // + binds before &, so t is (k + salt0) & 3, a value from 0 to 3.
    int t = k + salt0 & 3;
    if (t != 0) {
      if (t != 1) {
        if (t == 2) {
          k -= (0x38b1ce17 | k) ^ 0x203 ^ (Integer.highestOneBit(951176727) ^ 0x38b1ce17);
        } else if (t != 3) {
          v ^= (951176727 + v) * 181 - (seed ^ k);
        } else {
          int p = (v | k) ^ v & 0x1e8 ^ v * v;
          w = 0x38b1ce17 ^ p;
        }
      } else {
        int p = v + k + k * k;
        w = 0x38b1ce17 ^ p;
      }
    } else {
      k ^= -1441437115 + k;
    }

    int q = (w ^ ((k | v) ^ k & 0xec ^ Integer.rotateRight(w, k & 0x1f))) - (k - v);
    int x = v + (salt0 ^ q ^ k + q);

    // Groups as (rotateLeft((x * k) ^ q, 20) + k) ^ x.
    return Integer.rotateLeft(x * k ^ q, 20) + k ^ x;
  }

  /**
   * Produces min(length, 32) ints from the running state, one per input slot, and returns them
   * insertion-sorted by the same stable rule as sortInts.
   */
  public int[] sortedCopy(int[] values, boolean descending) {
    int u = seed;
    int bits = Integer.bitCount(u);
    int mix = 951177359;
    int w = bits ^ 0x38b1d08f;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] r = new int[n];

    for (int i = 0; i < n; i++) {
      int vv = values[i];
      int base = seed;
      u = u + base + (mix + mix) ^ mix;
      w += (base + w) * 107 ^ Integer.rotateLeft(w, u & 0x1f);

      int j = 3;
      // j takes 3, 2, 1, so the body runs three times; w changes only in a round where mix,
      // rotated by seed's low bits, equals j.
      do {
        if (Integer.rotateRight(mix, seed & 0x1f) == j) w += mix + u;
        else mix += Integer.rotateLeft(u, j & 0x1f) - (w >> (mix & 0x1f));
      } while (--j > 0);

      r[i] = Integer.rotateLeft(mix, 28) - w ^ u;
    }

    for (int i = 1; i < n; i++) {
      int key = r[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (r[j] < key) : (r[j] > key))) {
        r[j + 1] = r[j];
        j--;
      }
      r[j + 1] = key;
    }
    return r;
  }

  /**
   * Spreads up to 64 characters, visited from last to first, into 12 weighted buckets. Each step
   * adds 1 to 4, so the totals sum to between n and 4n.
   */
  public int[] bucketCounts12(String s) {
    int a = seed;
    int rev = Integer.reverse(a);
    int mix = 951176546;
    int b = rev ^ 0x38b1cd62;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] h = new int[12];

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      // Parsed as ((b | mix) ^ (b & 0x261)) & 3. Selectors 2 and 3 share the first branch,
      // selector 1 updates a, and selector 0 folds the character into b.
      int mod = ((b | mix) ^ b & 0x261) & 3;
      if (mod != 0) {
        if (mod != 1) mix += a + b + (a - mix);
        else a ^= seed * mix;
      } else {
        b -= seed + a ^ mix * c;
      }

      int t = mix ^ (a ^ c);
      b = ((b ^ a) + a) * 197;
      // Replaces b when t, shifted left by c's low five bits, compares below t as signed ints, for
      // example when the shift turns a positive t negative.
      if (t << (c & 0x1f) < t) b = Integer.rotateRight(a, a & 0x1f) - (t + a);

      mix = (b + b) * 449;

      // The sign bit is cleared before % 12 so the index stays in 0..11.
      int idx = ((Integer.rotateLeft(mix, 6) - b ^ a) & 0x7fffffff) % 12;
      h[idx] += (b & 3) + 1;
    }
    return h;
  }

  /**
   * Splits the first 64 characters, in their original order, into pieces that end where the low
   * two bits of a mixed value are 0, and returns them as an array. Joining the pieces restores
   * that prefix, and null or empty input gives an empty array.
   */
  public String[] splitOnBoundary(String s) {
    int u = seed;
    int rev = Integer.reverse(u);
    int v = 951176792;
    int acc = rev ^ 0x38b1ce58;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      // v ^ v cancels, so v becomes the highest set bit of u: u = 12 gives 8, u = 0 gives 0, and a
      // negative u gives Integer.MIN_VALUE.
      v ^= Integer.highestOneBit(u) ^ v;
      u = Integer.rotateRight(v, u & 0x1f);

      // Each of the three rounds adds u shifted left by its own low five bits.
      for (int j = 0; j < 3; j++) v += u << (u & 0x1f);

      for (int j = 0; j < 4; j++) {
        // Parsed as ((u | u) ^ (u & 0xe0)) >= v; the character's code changes u only in the first
        // branch.
        if (((u | u) ^ u & 0xe0) >= v) u = u - c + (v ^ acc);
        else v = Integer.reverseBytes(seed) ^ u;
      }

      acc ^= acc + acc ^ ((acc | u) ^ acc & 0x357);
      sb.append(c);
      if (((Integer.rotateLeft(v, 1) - acc ^ u) & 3) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Tallies the first 32 lines under trimmed text plus a hex suffix from 0 to 1f. The line's hash
   * chooses among three updates of mix, so the suffix depends on line content as well as position.
   */
  public Map<String, Integer> tallyTrimmed(String[] lines) {
    int s = seed;
    int rev = Integer.reverse(s);
    int mix = 951177111;
    int t = rev ^ 0x38b1cf97;

    int n = (lines == null) ? 0 : Math.min(lines.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String w = lines[i];
      int h = (w == null) ? 0 : w.hashCode();

      int p = ((t | s) ^ t & 0x102) - Integer.rotateRight(mix, s & 0x1f);
      int q = Integer.reverse(p) ^ mix ^ p;
      // q - q is 0 and 0 ^ x is x, so s becomes q * t.
      s = q - q ^ q * t;
      t += s;

      // The selector mixes t with the line hash to pick one of three updates; modes 2 and 3 share
      // the first.
      int mod = (t ^ h) & 3;
      if (mod != 0) {
        if (mod != 1) mix += seed * t - (mix - h);
        else mix -= Integer.rotateLeft(s, h & 0x1f) ^ ((mix | mix) ^ mix & 0x117);
      } else {
        mix ^= Integer.reverse(s);
      }

      String hx = Integer.toHexString((Integer.rotateLeft(mix, 14) ^ s ^ t) & 0x1f);
      // Null lines trim to nothing but still get a suffix and are counted.
      String key = (lines[i] == null ? "" : lines[i].trim()) + hx;

      Integer prev = counts.get(key);
      counts.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return counts;
  }

  /**
   * Produces min(length, 32) ints by stepping the t, mix and u state once per slot; null input
   * yields an empty array.
   */
  public int[] transformInts(int[] values) {
    int t = seed;
    int bits = Integer.bitCount(t);
    int mix = 951177399;
    int u = bits ^ 0x38b1d0b7;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int vv = values[i];

      int p = u - Integer.rotateRight(u, u & 0x1f);
      int base = seed;
      u = p ^ ((t | base) ^ t & 0x2d) + (p - base);
      int q = t + ((t | mix) ^ t & 0x1ab);
      mix += Integer.rotateLeft(q, base & 0x1f);

      // When mix is non-negative, the arithmetic-shifted value never exceeds it, so the first
      // branch runs. A negative mix takes that branch only when the shift leaves it unchanged, as
      // with a shift of 0.
      if (mix >> (seed & 0x1f) <= mix) {
        int low = Integer.lowestOneBit(q) ^ q;
        int cur = seed;
        int r = u ^ (low ^ u + cur);
        u = Integer.rotateLeft(r, cur & 0x1f) - (r ^ Integer.reverseBytes(mix));
      } else {
        mix -= (u + mix) * 181;
      }

      t = q - ((q + q) * 325 ^ ((q | u) ^ q & 0x175));

      out[i] = Integer.rotateLeft(mix, 13) - u ^ t;
    }
    return out;
  }

  /**
   * Returns one long per input slot holding a running total. Each step subtracts a freshly packed
   * long from acc, which wraps on overflow, and stores the new total, so out[0] is the negated
   * first term and out[i] - out[i - 1] is minus the i-th term.
   */
  public long[] accumulateLongs(int[] values) {
    int u = seed;
    int t = 0x38b1ce4a ^ Integer.bitCount(u);

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0;

    for (int i = 0; i < n; i++) {
      int vv = values[i];

      // The input changes p both as an addend and, through its low five bits, as the shift
      // distance for t.
      int p = (u + vv) * 601 + (t << (vv & 0x1f));
      int q = (seed + u) * 879 ^ (p + p) * 621;

      for (int j = 0; j < 2; j++) {
        int cur = seed;
        // Both passes set u to q ^ seed, so only the update of t differs between them.
        u = q ^ cur;
        t = (cur ^ t) - (t + u) * 863;
      }

      int w = q + (t >> (seed & 0x1f) ^ t * u);

      for (int j = 0; j < 2; j++) {
        if (Integer.rotateRight(u, u & 0x1f) == t) u += t * w + u * w;
        else u -= w - w;
      }

      // Shift binds before xor, so the subtrahend is the mixed int in the upper half xored with w,
      // zero-extended, in the lower half.
      acc -= (long) (Integer.rotateLeft(w, 13) ^ u ^ t) << 32 ^ ((long) w & 0xFFFFFFFFL);

      out[i] = acc;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in order, into pieces cut where the low two bits of a mixed
   * value are 0. Joined, the pieces give that prefix back, and null or empty input yields an empty
   * list.
   */
  public List<String> chunkString(String s) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int mix = 951176525;
    int y = bits ^ 0x38b1cd4d;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int base = seed;
      int p = x ^ (y ^ base ^ y + base);
      int q = y - (base + mix) * 319;
      y = q + (Integer.reverseBytes(mix) ^ q);
      // Integer.reverse works on the char widened to int, so 'A' (0x41) becomes 0x82000000.
      x = p - (y + mix + (Integer.reverse(ch) ^ p));

      // Shift binds before &, so this is (y >> (mix & 0x1f)) & 3.
      int mod = y >> (mix & 0x1f) & 3;
      if (mod != 0) {
        if (mod != 1) x ^= Integer.rotateRight(y, seed & 0x1f);
        else y ^= x >> (x & 0x1f) ^ y - y;
      } else {
        mix += x - mix - (y + y);
      }

      for (int j = 0; j < 2; j++) {
        // y ^ y is 0, so each of the two rounds adds (seed + y) * 257 to y.
        y += y ^ y ^ (seed + y) * 257;
      }

      sb.append(ch);
      if (((Integer.rotateLeft(mix, 26) - y ^ x) & 3) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Splits the first 64 characters, visited from last to first, into pieces, so joining the result
   * gives that prefix reversed. A piece closes when bits 0 and 2 of a mixed value are both clear.
   */
  public List<String> splitByMask(String s) {
    int y = seed;
    int bits = Integer.bitCount(y);
    int mix = 951176751;
    int z = bits ^ 0x38b1ce2f;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // A fresh four-slot array on each step holds the values folded into z below.
      int[] arr = new int[4];
      char ch = s.charAt(n - 1 - i);
      arr[0] = (y + ch) * 817;
      int base = seed;
      arr[1] = y ^ base;
      arr[2] = y ^ mix;
      arr[3] = Integer.rotateLeft(mix, base & 0x1f);

      for (int j = 0; j < 4; j++) {
        z ^= Integer.reverse(arr[j]) ^ mix;
      }

      mix -= (Integer.reverse(y) ^ z) + mix * z;

      if (y >> (seed & 0x1f) != z) {
        int rot = Integer.rotateLeft(z, z & 0x1f);
        mix = rot ^ rot * rot;
      } else {
        z = (z + y) * 191;
      }

      y ^= ((z | ch) ^ z & 0x1b3) - (mix ^ y);
      z ^= z ^ y ^ Integer.rotateRight(z, seed & 0x1f);
      sb.append(ch);
      // Masking with 5 tests bits 0 and 2 together: 2 (binary 010) closes a piece, while 1 or 4 do
      // not.
      if (((Integer.rotateLeft(mix, 3) ^ y ^ z) & 5) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Hashes two ints with seed. A mode from ((a + y) * 879) & 3 adjusts x or y, and four
   * conditional rounds then update y or q.
   */
  public int mixInts(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x38b1d063;

    int mode = (a + y) * 879 & 3;
    if (mode != 0) {
      if (mode != 1) {
        if (mode != 2) {
          y = 951177315 - seed;
        } else {
          int high = Integer.highestOneBit(seed) ^ x;
          y = x >> (seed & 0x1f) ^ high;
        }
      } else {
        x = 118897164 + ((seed | x) ^ x & 0xdb);
      }
    } else {
      x -= Integer.rotateLeft(951177315, 3);
    }

    int sh = y & 0x1f;
    int p = 951177315 + ((951177315 << sh) + (x << sh));
    int q = x - seed ^ x;
    int r = p - (p + y) * 605;

    int iters = 4;
    do {
      // y * y can overflow to a negative number; then the signed test fails and q changes instead,
      // stepping by y - iters with iters 4, 3, 2, 1.
      if (y * y >= 21) y -= (y + y) * 879 - Integer.rotateRight(r, seed & 0x1f);
      else q -= y - iters;
    } while (--iters > 0);

    // Parsed as q ^ (rotateLeft(r, 19) + y).
    return q ^ Integer.rotateLeft(r, 19) + y;
  }

  /**
   * Runs the same Euclid loop as gcdHash on |a| and |b|, each raised by 1 to 256 from the low
   * bytes of u and y, and returns the result xored with a mix of u, y and t.
   */
  public long gcdPair(int a, int b) {
    int x = a ^ b ^ seed;
    int k = 0x38b1cdb3 ^ Integer.reverseBytes(x);
    // + binds before ^, so p is x ^ (k + a).
    int p = x ^ k + a;
    int y = k - x ^ 0x71639b66 ^ p - k;
    int u = p ^ seed + k;
    int t = Integer.reverse(k) ^ u;

    for (int i = 0; i < 2; i++) {
      int q = t - (u >> (u & 0x1f) ^ Integer.rotateRight(y, t & 0x1f));
      t = q ^ ((q | y) ^ q & 0x247);
    }

    long A = Math.abs((long) a) + (u & 0xFF) + 1;
    long B = Math.abs((long) b) + (y & 0xFF) + 1;
    while (true) {
      long prev = A;
      A = B;
      if (A == 0L) {
        return prev ^ (u ^ Integer.rotateLeft(y, 18) - t);
      }
      B = prev % A;
    }
  }

  /**
   * Walks up to 16 rows of up to 16 cells in row-major order, skipping null rows, and steps s, mix
   * and t once per visited cell before packing them into one long.
   */
  public long foldMatrix(int[][] grid) {
    int s = seed;
    int rb = Integer.reverseBytes(s);
    int mix = 951177317;
    int t = rb ^ 0x38b1d065;

    int A = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < A; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int B = Math.min(row.length, 16);
      for (int c = 0; c < B; c++) {
        int v = grid[r][c];
        int sh = s & 0x1f;
        Integer.rotateRight(s, sh);
        int p = Integer.rotateLeft(mix, sh) - s * mix ^ (s ^ s);
        s -= (s | mix) ^ s & 0x35d;
        int base = seed;
        t = p - (p - base - (mix - base));

        // The selector is two bits of s rotated by mix's low five bits: mode 1 changes mix, mode 2
        // changes t, mode 3 replaces s, and mode 0 adjusts t.
        int mode = Integer.rotateRight(s, mix & 0x1f) & 3;
        if (mode != 0) {
          if (mode != 1) {
            if (mode != 2) {
              if (mode != 3) {
                t += (s | mix) ^ s & 0x365;
              } else {
                s = seed + t ^ ((t | t) ^ t & 0x174);
              }
            } else {
              t -= seed ^ t;
            }
          } else {
            mix -= (t | s) ^ t & 0x23c;
          }
        } else {
          t ^= (t | mix) ^ t & 0x370;
        }
      }
    }
    // The upper half mixes mix, t and s; the lower half is mix zero-extended.
    return (long) (Integer.rotateLeft(mix, 11) + t ^ s) << 32 ^ ((long) mix & 0xFFFFFFFFL);
  }

  /**
   * Returns a scaled copy of the first 32 values. Each is multiplied by a factor from 1 to 128 and
   * divided by |mix| + 1; both are positive, so signs are kept, 0.0 stays zero and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int mix = 0x38b1ceb4 ^ Integer.reverseBytes(state);

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE bit pattern feed the state. The cast drops the upper
      // half, which holds the sign, the exponent and the top of the mantissa.
      int bits = (int) Double.doubleToLongBits(values[i]);
      mix += (state ^ mix) - (mix - bits);
      int base = seed;
      int t = mix * base;
      state = t - base - (t + mix);

      // An unsigned shift, so the test sees mix's bit pattern shifted right, not its signed value.
      if (mix >>> (state & 0x1f) <= 30) {
        int u = Integer.rotateLeft(t, base & 0x1f) ^ mix - mix ^ state;
        state = u - ((u | t) ^ u & 0x26);
      } else {
        t += bits + state;
      }

      // Dividing by Math.abs of the double, not of the int, keeps Integer.MIN_VALUE positive. With
      // values[i] = 10, a masked value of 3 (factor 4) and mix = -3 (divisor 4), the result is
      // 10.0.
      out[i] = values[i] * (((Integer.rotateLeft(t, 25) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Derives one int per input slot from that input and the running state, then insertion-sorts
   * them by the same stable rule as sortInts; null input gives an empty array.
   */
  public int[] sortMixed(int[] values, boolean descending) {
    int state = seed;
    int mix = 0x38b1cd7f ^ Integer.bitCount(state);

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = (v + mix) * 53 - (mix + state) * 769 ^ state - v + (seed + state);
      // state is never reassigned in this method, so it equals seed throughout.
      mix = state >> (mix & 0x1f);

      int rounds = 4;
      do {
        int base = seed;
        // mix ^ (mix ^ base) is base, so u is seed in each of the four rounds.
        int u = mix ^ (mix ^ base);
        mix = u + (((t | u) ^ t & 0x21c) - (base + t) * 867);
      } while (--rounds > 0);

      out[i] = Integer.rotateLeft(t, 15) + mix ^ state;
    }

    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Encodes up to 32 bytes, one output per input, carrying v across bytes so the key, seed and
   * earlier bytes all feed later outputs.
   */
  public byte[] encodeBytes(byte[] in, int key) {
    int v = key ^ seed;
    int k = 0x38b1cda6 ^ Integer.bitCount(v);

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = in[i];

      int rounds = 3;
      do {
        // Three rounds of v += k * v multiply v by (1 + k) three times, with wrapping: v = 2 with
        // k = 1 gives 16.
        v += k * v;
      } while (--rounds > 0);

      int base = seed;
      int t = (v | base) ^ v & 0x35a;
      // A negative byte still yields a distance in 0..31: (byte) -1 gives 31.
      int sh = b & 0x1f;
      int u = t + (t << sh);
      // Integer.highestOneBit of a sign-extended negative byte is Integer.MIN_VALUE, so bytes 0x80
      // to 0xff all contribute the same top bit here.
      v += Integer.highestOneBit(b) ^ u ^ (base ^ k);

      int sel = Integer.rotateRight(u, v & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) v += u - u;
        else u += k * k + (k >>> sh);
      } else {
        v -= u + k;
      }

      // Groups as (rotateLeft(u - u * u, 11) + k) ^ v, and the byte cast then keeps the low eight
      // bits.
      out[i] = (byte) (Integer.rotateLeft(u - u * u, 11) + k ^ v);
    }
    return out;
  }

  /**
   * Groups up to 32 values into buckets 0 to 15, keyed in first-use order. Each list holds v ^ acc
   * for its members rather than the raw value, and buckets that receive nothing have no key.
   */
  public Map<Integer, List<Integer>> groupBy16(int[] values) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int mix = 951176813;
    int acc = rb ^ 0x38b1ce6d;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      state += (acc + state) * 823;

      for (int j = 0; j < 3; j++) {
        // acc - acc is 0 and x ^ 0 is x, so each round adds state shifted right unsigned by acc's
        // low five bits.
        acc += state >>> (acc & 0x1f) ^ acc - acc;
      }

      acc -= Integer.bitCount(acc) ^ state;
      mix = acc + acc - (mix ^ v);

      // Clearing the sign bit keeps the bucket in 0..15; a mixed value of -1 becomes 0x7fffffff,
      // which lands in bucket 15.
      int bucket = ((Integer.rotateLeft(mix, 4) - acc ^ state) & 0x7fffffff) % 16;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ acc));
    }
    return groups;
  }

  /**
   * Hashes two ints with seed through a two-round loop. Its unsigned test on q picks either a
   * subtraction from t or an xor of a doubled product into u.
   */
  public int blend(int x, int y) {
    int v = y ^ x ^ seed;
    int k = Integer.reverseBytes(v) ^ 0x38b1ce44;
    int base = seed;
    // Multiplication binds first: k - ((951176772 * base) ^ ((k | base) ^ (k & 0x23e))).
    int t = k - (951176772 * base ^ ((k | base) ^ k & 0x23e));
    int u = t + v;
    int w = v + ((base ^ t) - u);
    int q = w ^ (u >> (u & 0x1f)) + ((t | w) ^ t & 0x1a7);

    for (int r = 2; r > 0; r--) {
      if (q >>> (t & 0x1f) >= 15) {
        t -= (u | x) ^ u & 0x2b6;
      } else {
        int p = u * t;
        u ^= p + p;
      }
    }
    return Integer.rotateLeft(u, 6) - t ^ q;
  }

  /**
   * Passes value through a new Hasher's mixInt, then mixes that hash with seed, picking an
   * adjustment from seed's lowest set bit xored with k.
   */
  public int chainHash(int value) {
    int h = new Hasher().mixInt(value);
    int v = seed ^ h;
    int bits = Integer.bitCount(v);
    int w = 951176642;
    int k = bits ^ 0x38b1cdc2;

    int sel = (Integer.lowestOneBit(seed) ^ k) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            k -= (v + k) * 445;
          } else {
            v += Integer.rotateRight(v, h & 0x1f);
          }
        } else {
          w = 951176642 * v;
        }
      } else {
        v = Integer.highestOneBit(v) ^ k;
      }
    } else {
      k ^= ((seed | v) ^ v & 0x379) + (Integer.reverseBytes(v) ^ 0x38b1cdc2);
    }

    // w ^ w cancels, so t equals the Hasher result h.
    int t = h ^ w ^ w;
    int u = t + k;
    int p = v ^ u * 607;
    int q = u * 917 - (p & 0x33b ^ (p | k));
    return Integer.rotateLeft(t, 14) + k ^ q;
  }

  /**
   * Maps up to 32 values one-for-one, using each input as a rotation distance for mix and,
   * reversed, as an addend to acc; state carries across slots.
   */
  public int[] remapInts(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 951177176;
    int acc = bits ^ 0x38b1cfd8;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix ^ (mix + acc) * 463;
      state = t - acc - (t << (state & 0x1f));
      mix = (t & 0x26e ^ (t | acc)) + (Integer.lowestOneBit(acc) ^ acc);
      // v & 0x1f gives the rotation distance, and Integer.reverse(v) brings the rest of v's bits
      // into u.
      int u = Integer.rotateRight(mix, v & 0x1f) + (acc ^ Integer.reverse(v));
      // u ^ u is 0, so acc becomes u - (lowestOneBit(mix) ^ u).
      acc = u - (Integer.lowestOneBit(mix) ^ u ^ (u ^ u));
      out[i] = Integer.rotateLeft(mix, 19) - acc ^ state;
    }
    return out;
  }

  /**
   * Folds one int with seed through two conditional rounds on w. The test u + w <= 21 is signed,
   * so any negative sum passes.
   */
  public int foldInt(int value) {
    int v = seed ^ value;
    int k = Integer.bitCount(v) ^ 0x38b1ce08;
    int w = 951176712 - Integer.rotateLeft(v, seed & 0x1f);
    int t = k ^ (Integer.reverseBytes(value) ^ v);
    // w - w is 0, so u is t shifted right unsigned by its own low five bits.
    int u = w - w + (t >>> (t & 0x1f));
    int q = (seed ^ v) - (v + v) * 379;

    for (int r = 2; r > 0; r--) {
      if (u + w <= 21) w -= (q + value) * 651;
      else w = u & 0x2b ^ (u | w);
    }
    return Integer.rotateLeft(w, 30) ^ q ^ u;
  }

  /**
   * A one-shot mix of value and seed: a multiply-add on v, an xor with the top bit of a constant,
   * and a final subtraction.
   */
  public int spreadInt(int value) {
    int v = seed ^ value;
    int t = v + ((Integer.bitCount(v) ^ 0x38b1cf80) + v) * 349;
    Integer.lowestOneBit(value);
    int u = Integer.highestOneBit(951177088) ^ t;
    // Parsed as t ^ (rotateLeft(951177088, 12) - u).
    return t ^ Integer.rotateLeft(951177088, 12) - u;
  }

  /**
   * Uses the same weighting as histogram4 over six buckets, with the character code entering acc;
   * the six totals sum to between m and 4m.
   */
  public int[] histogram6(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 951177414;
    int acc = bits ^ 0x38b1d0c6;

    if (s == null) s = "";
    int m = Math.min(s.length(), 64);
    int[] h = new int[6];

    for (int i = 0; i < m; i++) {
      char c = s.charAt(m - 1 - i);
      int t = mix - (state + mix);
      Integer.rotateRight(state, t & 0x1f);

      for (int j = 0; j < 2; j++) {
        // Each round multiplies acc by (1 + t): acc 3 with t 1 becomes 6, then 12.
        acc += acc * t;
      }

      mix = t ^ ((seed | acc) ^ acc & 0xd1);
      acc ^= (Integer.reverse(acc) ^ acc) + (c ^ state);
      // The masked value is non-negative, so % 6 yields 0..5.
      h[((Integer.rotateLeft(mix, 4) ^ state ^ acc) & 0x7fffffff) % 6] += (acc & 3) + 1;
    }
    return h;
  }

  /**
   * Encodes the first 64 characters, visited from last to first, into the same number of printable
   * characters in 32..95. Each is derived from the running state and the character's low five
   * bits.
   */
  public String encodeString(String text) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int mix = 951176628;
    int acc = rb ^ 0x38b1cdb4;

    if (text == null) text = "";
    int m = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < m; i++) {
      char c = text.charAt(m - 1 - i);
      int base = seed;
      int t = acc ^ ((mix | mix) ^ mix & 0x366) - ((mix | base) ^ mix & 0xa);
      int u = state + (state * base - (state >> (base & 0x1f)));

      // Taken only when t, shifted arithmetically by u's low five bits, equals u itself.
      if (t >> (u & 0x1f) == u) {
        u -= mix >> (mix & 0x1f) ^ (u + u) * 763;
        t ^= (t + base) * 463;
      } else {
        mix += t >>> (t & 0x1f);
      }

      state = u ^ Integer.rotateLeft(mix, base & 0x1f);
      acc = t ^ (state << (c & 0x1f) ^ t - mix);
      sb.append((char) (((Integer.rotateLeft(mix, 12) + acc ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Visits up to 16 by 16 cells row by row, skipping null rows, multiplies each cell value into
   * mix, and packs the final mix, acc and state into one long.
   */
  public long foldGrid(int[][] grid) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int mix = 951176510;
    int acc = rb ^ 0x38b1cd3e;

    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        int t = acc + mix;
        state += t * 571 ^ (Integer.reverse(state) ^ state);
        int u = mix ^ (Integer.reverse(mix) ^ mix) - t;
        acc += seed + state + (state - u);
        mix = u ^ state * v;

        // The selector is ((mix | state) ^ (mix & 0xb0)) & 3: 0 zeroes mix, 1 folds a rotated mix
        // into acc, 2 subtracts acc + state from mix, and 3 updates acc and skips the subtraction
        // through continue.
        int sel = ((mix | state) ^ mix & 0xb0) & 3;
        if (sel != 0) {
          if (sel != 1) {
            int d;
            if (sel != 2) {
              if (sel == 3) {
                acc += acc - v ^ ((acc | mix) ^ acc & 0x1f0);
                continue;
              }
              d = mix + state;
            } else {
              d = acc + state;
            }
            mix -= d;
          } else {
            acc ^= Integer.rotateLeft(mix, mix & 0x1f);
          }
        } else {
          mix = acc - acc;
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 29) - acc ^ state) << 32 ^ ((long) mix & 0xFFFFFFFFL);
  }

  /**
   * Groups up to 32 values into buckets 0 to 10 in first-use order, storing v ^ acc in each list.
   */
  public Map<Integer, List<Integer>> groupBy11(int[] values) {
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 951177104;
    int acc = rev ^ 0x38b1cf90;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int base = seed;
      acc ^= (state + base) * 183 - Integer.rotateRight(acc, base & 0x1f);
      Integer.rotateRight(mix, state & 0x1f);

      for (int j = 0; j < 4; j++) {
        state -= state ^ state;
      }

      int t = state + (mix + acc);
      mix += acc << (acc & 0x1f) ^ mix >>> (seed & 0x1f);
      state = t ^ (Integer.reverseBytes(acc) ^ acc);

      // Clearing the sign bit before % 11 keeps the bucket in 0..10.
      int bucket = ((Integer.rotateLeft(mix, 19) + acc ^ state) & 0x7fffffff) % 11;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ acc));
    }
    return groups;
  }

  /**
   * Returns running totals of packed longs, one per input slot. total wraps on overflow, and
   * out[i] holds the sum of the first i + 1 terms.
   */
  public long[] runningSums(int[] values) {
    int state = seed;
    int rb = Integer.reverseBytes(state);
    int mix = 951177079;
    int acc = rb ^ 0x38b1cf77;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int base = seed;
      int t = mix ^ (state + state ^ (state + base) * 9);
      int u = acc + (base + t);
      acc = u - ((u + state) * 245 ^ ((t | v) ^ t & 0x136));

      // Selector 0 folds v into acc, selectors 1 and 2 add different terms to state, and selector
      // 3 scales t by (1 - acc).
      int sel = ((acc | t) ^ acc & 0x2ad) & 3;
      if (sel != 0) {
        int d;
        if (sel != 1) {
          if (sel != 2) {
            t -= t * acc;
          } else {
            d = Integer.bitCount(state) ^ t ^ acc + acc;
            state += d;
          }
        } else {
          d = Integer.rotateLeft(acc, t & 0x1f);
          state += d;
        }
      } else {
        acc += (Integer.reverseBytes(state) ^ t) + (v ^ state);
      }

      // (acc ^ t) ^ t leaves acc, so mix takes acc's value.
      mix = t ^ (acc ^ t);
      total += (long) (Integer.rotateLeft(mix, 18) ^ state ^ acc) << 32 ^ ((long) mix & 0xFFFFFFFFL);
      out[i] = total;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1. Each value
   * enters k through (t + val) * 537.
   */
  public int findMatch(int[] values, int target) {
    int v = seed ^ target;
    int rb = Integer.reverseBytes(v);
    int w = 951176509;
    int k = rb ^ 0x38b1cd3d;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int last = -1;

    for (int i = 0; i < n; i++) {
      int val = values[i];
      int t = v - k + (k ^ w);
      k = (t + val) * 537;
      int base = seed;
      // w - w and t ^ t are 0, so u is w minus the two masked seed-and-v terms.
      int u = w - (w - w - (t ^ t)) - ((base | v) ^ v & 0x1fb ^ ((v | base) ^ v & 0x130));
      int p = v + val ^ Integer.rotateRight(u, u & 0x1f) ^ u;

      if (k - seed >= v) {
        k = k * v - (Integer.highestOneBit(p) ^ v) ^ k;
        w = p ^ k * k - k * v;
      } else {
        w = p + (val + p) * 773;
      }

      if ((Integer.rotateLeft(w, 12) + k ^ v) == target) last = i;
    }
    return last;
  }

  /**
   * Hashes two ints with seed. After the four rounds, t equals w ^ 0, that is the final w, so the
   * result is w ^ (rotateLeft(w, 18) - u).
   */
  public int cascade(int x, int y) {
    int v = y ^ x ^ seed;
    int bits = Integer.bitCount(v);
    int w = 951177282;
    int k = bits ^ 0x38b1d042;
    int t = v ^ 951177282 - k;
    int u = (x | t) ^ t & 0x2cf ^ k + ((t + x) * 947 ^ t - seed);

    for (int r = 3; r >= 0; r--) {
      w = w + u + ((u | u) ^ u & 0x2d8);
      t = w ^ r;
    }
    return t ^ Integer.rotateLeft(w, 18) - u;
  }

  /**
   * Folds up to 32 longs in index order, each reduced to the xor of its halves, into one packed
   * long with rotation 12.
   */
  public long foldLongValues(long[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 951177086;
    int acc = bits ^ 0x38b1cf7e;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long vv = arr[i];
      int x = (int) (vv ^ (vv >>> 32));

      int p;
      int q;
      // mix + mix can wrap, and the comparison with x is signed.
      if (mix + mix < x) {
        int shifted = state ^ acc << (state & 0x1f);
        p = Integer.bitCount(x) ^ shifted;
        q = shifted * shifted;
      } else {
        p = Integer.rotateLeft(state, x & 0x1f);
        q = (state + state) * 31;
      }

      int t = acc - (p - q);
      state = mix >>> (t & 0x1f) ^ Integer.rotateRight(t, mix & 0x1f);
      int u = t - (state * state ^ t * state);
      acc = (u + state) * 899 ^ (mix ^ u);

      for (int r = 1; r > 0; r--) {
        state ^= Integer.rotateRight(acc, mix & 0x1f) + (mix << (acc & 0x1f));
        mix = (state + acc) * 391;
      }
    }
    return (long) (Integer.rotateLeft(mix, 12) ^ state ^ acc) << 32 ^ ((long) mix & 0xFFFFFFFFL);
  }

  /**
   * Tallies the first 32 lines under trimmed text plus a hex suffix from 0 to 1f. The line hash
   * enters mix twice per step, so the suffix depends on content and on earlier lines.
   */
  public Map<String, Integer> tallyTagged(String[] lines) {
    int state = seed;
    int rev = Integer.reverse(state);
    int mix = 951177321;
    int acc = rev ^ 0x38b1d069;

    int n = (lines == null) ? 0 : Math.min(lines.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = lines[i];
      int h = (token == null) ? 0 : token.hashCode();
      int t = state >> (seed & 0x1f);

      for (int j = 0; j < 2; j++) {
        mix = Integer.rotateRight(acc, seed & 0x1f) + (mix + h) * 585 - seed * t;
      }

      mix = Integer.rotateRight(mix, mix & 0x1f);
      int u = t ^ t;
      // u is t ^ t, which is 0, and rotating 0 gives 0, so acc is reset to 0 and state becomes t ^
      // (seed * 75).
      acc = u + Integer.rotateRight(u, u & 0x1f);
      state = t ^ (seed + acc) * 75;

      String raw = lines[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 24) - acc ^ state) & 0x1f);

      Integer prev = counts.get(key);
      counts.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return counts;
  }
}
