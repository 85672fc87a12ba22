/*
 * Provides deterministic scrambling routines that turn strings, int, long, double and byte arrays,
 * maps and single ints into hashes, derived arrays, keyed tallies, histograms, chunk lists and
 * renamed maps. Every method seeds its own local registers (mostly named mix, acc and aux) from
 * the public state field, sometimes combined with an argument. It then updates them once per
 * element in a fixed order, so each output also depends on the elements before it. The methods
 * read state but never write it and keep nothing between calls, so equal arguments and an equal
 * state give equal results; lookupMixed also depends on IntMixer.
 */
package app.hash26;

import app.hash31.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Array inputs are capped at 32 elements
 * and string inputs at 64 characters.
 */
public final class HashMixer4 {
  public final long magic = 371895966L;
  /**
   * Public and mutable seed that every method reads at its start and often inside its rounds, so
   * changing it between calls changes every result.
   */
  public int state = 12728;

  /**
   * Builds an ordered tally of keys made from the first 32 strings. Each string, with null read as
   * empty and then trimmed, gets a suffix of one or two hex digits taken from the running
   * registers, and a repeated key adds one to its count. Because the suffix depends on every
   * earlier element, the same string at two positions may be counted under different keys.
   */
  public Map<String, Integer> tallyHashedKeys(String[] input) {
    // The starting registers come from state, its bit reversal and fixed constants, so the
    // suffixes change whenever state does.
    int mix = state;
    int reversed = Integer.reverse(mix);
    int acc = 371896495;
    int aux = reversed ^ 0x162ab0af;
    // A null array counts as empty and yields an empty map; longer arrays are cut to 32 elements.
    int n = input == null ? 0 : Math.min(input.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = input[i];
      // A null element hashes as 0; only the highest set bit of h feeds the accumulator below.
      int h = (s == null ? 0 : s.hashCode());

      int t = mix - ((aux >>> (aux & 0x1f)) - (state + acc) * 89);
      acc += (Integer.highestOneBit(h) ^ t) - (state ^ t);

      // Runs exactly one round, with next equal to 0, so the test compares t with acc.
      for (int left = 1; left > 0; left--) {
        int next = left - 1;
        if ((t ^ next) <= acc) {
          int st = state;
          t += ((t | st) ^ t & 0x335) - ((st | t) ^ t & 0x1b6);
        } else {
          aux ^= aux - aux ^ ((t | t) ^ t & 0x389);
        }
      }
      mix = t - (aux ^ aux);

      String stage = input[i];
      if (stage == null) stage = "";
      // Trimming applies only to the key; the hash h above was taken from the untrimmed string.
      stage = stage.trim();
      // Masking with 0x1f limits the suffix to 0..31, printed unpadded as 0 to 1f; 26 gives "1a",
      // so "ab" becomes "ab1a". Since suffix length varies, different strings can meet in one key:
      // "a" with 27 ("1b") and "a1" with 11 ("b") both give "a1b".
      String key = stage + Integer.toHexString((Integer.rotateLeft(acc, 19) - aux ^ mix) & 0x1f);
      // merge stores 1 for a new key and otherwise adds 1 to the stored count; the LinkedHashMap
      // keeps keys in first-seen order.
      counts.merge(key, 1, Integer::sum);
    }
    return counts;
  }

  /**
   * Returns one printable character per input character for at most the first 64, with a null
   * input read as empty. Each output character comes from registers seeded by state and updated at
   * every position, so earlier positions affect later ones.
   */
  public String scrambleText(String input) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 371896252;
    int aux = swapped ^ 0x162aafbc;
    String s = input == null ? "" : input;
    // Inputs longer than 64 characters give a 64-character result.
    int len = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      s.charAt(i);
      int t = (aux + mix) * 705 ^ Integer.rotateLeft(aux, aux & 0x1f);
      int u = (state | acc) ^ acc & 0x150;
      int v = Integer.rotateLeft(t, mix & 0x1f) ^ u;
      mix = mix - acc - (acc + v) * 165;
      int w = v + ((v >>> (state & 0x1f)) + acc * acc);
      // Four rounds per character; each either multiplies mix or adjusts acc, depending on a
      // signed comparison of a rotation of mix with mix itself.
      for (int r = 0; r < 4; r++) {
        if (Integer.rotateRight(mix, acc & 0x1f) < mix) {
          mix = mix * w + state * mix;
        } else {
          acc -= (Integer.bitCount(w) ^ acc) - (mix ^ acc);
        }
      }
      Integer.rotateLeft(acc, mix & 0x1f);
      acc = w - w;
      aux = mix >>> (w & 0x1f);
      // Masking to 0..63 and adding 32 keeps every output in codes 32 to 95, from space to
      // underscore; a masked value of 33 gives 65, the letter A.
      sb.append((char) (((Integer.rotateLeft(acc, 19) + aux ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Same key-and-count scheme as tallyHashedKeys with a different register update: the low two
   * bits of acc + h choose one of four adjustments each step, and the suffix uses a rotation by
   * 26.
   */
  public Map<String, Integer> tallyHashedKeysAlt(String[] input) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int acc = 371896011;
    int aux = reversed ^ 0x162aaecb;
    int n = input == null ? 0 : Math.min(input.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = input[i];
      int h = (s == null ? 0 : s.hashCode());

      // aux - (aux + mix) leaves aux equal to -mix under two's complement wraparound, whatever aux
      // held before.
      aux -= aux + mix;
      mix ^= Integer.reverse(acc);
      int t = mix - state ^ (mix ^ aux);
      // Two rounds, r = 2 then 1, each adding state * aux to mix before changing aux.
      for (int r = 2; r > 0; r--) {
        mix += state * aux;
        aux ^= aux + r;
      }
      acc = t + (mix + h);
      // acc + h & 3 parses as (acc + h) & 3, so the selector is 0 to 3 and one of the four
      // numbered cases runs.
      switch (acc + h & 3) {
        case 0 -> aux += Integer.bitCount(h) ^ aux;
        case 1 -> mix += (mix >> (h & 0x1f)) + aux * mix;
        case 2 -> aux ^= aux >> (h & 0x1f) ^ (aux ^ aux);
        case 3 -> mix ^= (aux | aux) ^ aux & 0x289;
        default -> aux = (Integer.bitCount(acc) ^ acc) - (aux - acc);
      }

      String k = input[i];
      if (k == null) k = "";
      k = k.trim();
      // Same 0..31 suffix as the other tally methods, so keys again end in one or two hex digits.
      String key = k + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ mix ^ aux) & 0x1f);
      counts.merge(key, 1, Integer::sum);
    }
    return counts;
  }

  /**
   * Hashes up to the first 64 characters of s from the last of them back to the first, starting
   * from seed XOR state. A selector built from each character's highest set bit and acc picks one
   * of three updates to h or aux, and the result combines acc, h and aux.
   */
  public int hashWithSeed(String s, int seed) {
    int h = seed ^ state;
    int bits = Integer.bitCount(h);
    int acc = 371896353;
    int aux = bits ^ 0x162ab021;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);

    for (int i = 0; i < len; i++) {
      // len - 1 - i walks the capped prefix backwards, so "abc" is read c, b, a; characters past
      // the 64th are never read.
      char c = str.charAt(len - 1 - i);

      h -= acc * acc - Integer.rotateRight(aux, state & 0x1f);
      // sel is 0 to 3, and both 2 and 3 take the last branch.
      int sel = (Integer.highestOneBit(c) ^ acc) & 3;
      if (sel == 0) {
        h ^= Integer.reverse(c) ^ aux;
      } else if (sel == 1) {
        aux += (state ^ h) - ((h | c) ^ h & 0x2da);
      } else {
        h -= aux + aux;
      }
      acc += acc + c ^ (aux + acc) * 961;
      int t = aux + (aux >> (c & 0x1f));
      aux = t ^ ((t | t) ^ t & 0x1de) - (c + acc) * 857;
    }
    // For a null or empty string the loop does not run and the result depends only on seed and
    // state.
    return Integer.rotateLeft(acc, 6) ^ h ^ aux;
  }

  /**
   * Returns the greatest common divisor of two lifted magnitudes, XORed with a mask derived from
   * x, y and state. Both operands get a positive offset before Euclid's loop, so the divisor never
   * starts at zero and the gcd is at least 1.
   */
  public long mixedGcd(int x, int y) {
    int salt = x ^ y ^ state;
    int swapped = Integer.reverseBytes(salt);
    int acc = 371896566;
    // Shift binds before XOR, so the constant is shifted left by x & 0x1f and then XORed into the
    // byte-swapped salt.
    int aux = swapped ^ 0x162ab0f6 ^ 371896566 << (x & 0x1f);
    int st = state;

    if (371896566 - st > aux) {
      aux = (aux & 0x2b ^ (aux | salt) ^ (st + 371896566) * 105) + 371896566;
    } else {
      acc = 371896566 + ((371896566 + salt) * 551 - (aux >>> (aux & 0x1f)));
    }

    int mix = aux ^ (salt + acc) * 381;
    // Runs a single round.
    for (int r = 0; r < 1; r++) {
      if (acc - salt > acc) {
        acc -= mix - mix + Integer.rotateLeft(acc, mix & 0x1f);
      } else {
        acc += salt ^ salt ^ acc - mix;
      }
    }
    int tail = salt ^ acc ^ state + salt;

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding (salt & 0xff)
    // + 1 makes ax at least 1; x = 12 with a zero low salt byte gives 13.
    long ax = Math.abs((long) x) + (salt & 0xff) + 1L;
    long ay = Math.abs((long) y) + (acc & 0xff) + 1L;

    // Euclid's algorithm: with ax = 13 and ay = 19 it passes (19, 13), (13, 6), (6, 1), (1, 0) and
    // leaves ax = 1.
    while (ay != 0) {
      long t = ax % ay;
      ax = ay;
      ay = t;
    }
    // Addition binds before XOR, so the rotated acc is added to tail first; the int mask is
    // sign-extended to long before it meets the gcd.
    return ax ^ (salt ^ Integer.rotateLeft(acc, 25) + tail);
  }

  /**
   * Another seeded hash over the first 64 characters in reverse order. Each character updates h
   * and aux, a signed test of state + h against acc either folds h + c into both or reduces acc,
   * and four rounds then mix acc and aux back into h.
   */
  public int hashStringAlt(String s, int seed) {
    int h = seed ^ state;
    int reversed = Integer.reverse(h);
    int acc = 371895986;
    int aux = reversed ^ 0x162aaeb2;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);

    for (int i = 0; i < len; i++) {
      char c = str.charAt(len - 1 - i);
      h = h - (Integer.rotateLeft(aux, c & 0x1f) + (aux & 0x73 ^ (aux | aux))) ^ ((acc | c) ^ acc & 0x1ad);
      aux = (acc | h) ^ acc & 0x242;
      if (state + h >= acc) {
        int t = h + c;
        aux ^= t;
        h ^= t * 7 - (aux - aux);
      } else {
        acc -= acc + h;
      }
      // Rounds run with r = 4, 3, 2, 1, and r is the rotation distance for aux in each.
      for (int r = 4; r > 0; r--) {
        aux ^= (aux ^ c) - acc * aux;
        h = h ^ Integer.reverseBytes(acc) ^ Integer.rotateRight(aux, r & 0x1f);
      }
    }
    // Subtraction binds before XOR, so the result is (rotl(acc, 4) - aux) ^ h.
    return Integer.rotateLeft(acc, 4) - aux ^ h;
  }

  /**
   * Maps each of the first 32 ints to a new int at the same position of a fresh array. The element
   * sets the shift for u and enters parts[3], while t, mix and acc carry over, so each output also
   * depends on earlier elements and on state.
   */
  public int[] transformInts(int[] arr) {
    int mix = state;
    Integer.reverseBytes(mix);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    int acc = 371896391;

    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      int x = arr[i];

      int t = acc * mix ^ ((mix | mix) ^ mix & 0x3a5);
      mix ^= mix >> (state & 0x1f);
      // Only the low five bits of x set the shift, so x = 35 shifts by 3.
      int shift = x & 0x1f;
      int u = (state ^ mix) >>> shift;
      acc = u + Integer.rotateLeft(u, t & 0x1f);
      parts[0] = t >>> (acc & 0x1f);
      parts[1] = (acc | t) ^ acc & 0xc5;
      parts[2] = acc >> (mix & 0x1f);
      parts[3] = x + t;
      // Each part sets a shift from its low five bits and is folded into acc in order parts[0] to
      // parts[3].
      for (int j = 0; j < 4; j++) {
        acc = acc * mix ^ mix >> (parts[j] & 0x1f);
      }

      // The low two bits of an expression in t choose one of four final tweaks.
      switch (((t | t) ^ t & 0x335) & 3) {
        case 0 -> t += Integer.rotateRight(acc, shift) - (t - t);
        case 1 -> acc += mix * state - (state + t) * 309;
        case 2 -> mix += t + mix;
        default -> acc += ((state | mix) ^ mix & 0x2bc) + acc * acc;
      }
      // Parsed as mix ^ (rotl(acc, 5) - t).
      out[i] = mix ^ Integer.rotateLeft(acc, 5) - t;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |aux| + 1, where
   * both come from registers mixed with the low 32 bits of the element's bit pattern.
   */
  public double[] scaleDoubles(double[] a) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int acc = 371896456;
    int aux = reversed ^ 0x162ab088;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The long-to-int cast keeps the low 32 bits of the IEEE 754 pattern; for 1.0, pattern
      // 0x3FF0000000000000, x is 0.
      int x = (int) Double.doubleToLongBits(a[i]);

      for (int j = 0; j < 3; j++) {
        acc = mix >>> (mix & 0x1f);
        aux -= mix - j;
      }

      int t;
      // Signed comparison after a wrapping multiply; an overflowed negative product also takes
      // this branch.
      if ((aux + acc) * 909 < 23) {
        t = acc + (state + mix) * 967;
        mix = mix & 0x28f ^ (mix | x);
      } else {
        t = acc ^ (aux & 0x24 ^ (aux | mix));
      }

      int u = mix + x ^ state + t;
      int v = Integer.lowestOneBit(x) ^ u;
      aux = u - (v ^ u - state);
      acc = t ^ state + aux + (Integer.reverseBytes(mix) ^ t);

      // The factor is 1 to 128 and the divisor at least 1, so nothing divides by zero; a[i] = 2.0
      // with mask 5 and aux = -3 gives 2 * 6 / 4 = 3.0. NaN stays NaN and infinities stay
      // infinite.
      out[i] = a[i] * (((Integer.rotateLeft(acc, 10) + aux ^ mix) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
    }
    return out;
  }

  /**
   * Produces one byte per input byte for the first 32, seeded from k XOR state. Each byte only
   * sets a rotation distance for aux through its low five bits, and three rounds then stir h and
   * acc before the output byte is taken.
   */
  public byte[] xorBytes(byte[] b, int k) {
    int h = k ^ state;
    int swapped = Integer.reverseBytes(h);
    int acc = 371896395;
    int aux = swapped ^ 0x162ab04b;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte x = b[i];
      Integer.reverse(h + (acc * h ^ (acc + h) * 769));
      // A negative byte is sign-extended, so -1 gives a rotation of 31.
      h = acc - acc ^ ((acc | aux) ^ acc & 0x343) ^ Integer.rotateLeft(aux, x & 0x1f);
      for (int r = 0; r < 3; r++) {
        int t = acc ^ aux;
        h = (h + acc) * 19 ^ t;
        acc ^= t + (state + aux) * 841;
      }
      // The cast keeps only the low eight bits of the combined int.
      out[i] = (byte) (Integer.rotateLeft(acc, 1) ^ h ^ aux);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one 64-bit result: each long is reduced to 32 bits and mixed into
   * the registers, and the result packs one combination into the high word and acc into the low
   * word.
   */
  public long foldLongs(long[] t) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 371896889;
    int aux = bits ^ 0x162ab239;

    int n = t == null ? 0 : Math.min(t.length, 32);

    for (int i = 0; i < n; i++) {
      long v = t[i];
      // XORs the high word into the low word; v = 0x0000000100000002L folds to 3.
      int folded = (int) (v ^ v >>> 32);
      int u = aux - (Integer.rotateRight(mix, mix & 0x1f) - aux * folded);
      for (int r = 0; r < 2; r++) {
        acc = (acc & 0xaf ^ (acc | u)) + (Integer.bitCount(state) ^ mix);
        mix += acc ^ mix;
      }
      mix += u;
      // Signed comparison; the else branch only replaces u, which then feeds w.
      if ((u ^ acc) >= mix) {
        acc += acc >>> (state & 0x1f) ^ (u + mix) * 105;
        mix += acc - mix;
      } else {
        u = (state + acc) * 143;
      }
      int w = acc + folded + u * mix;
      aux = (Integer.highestOneBit(folded) ^ w) + w;
    }

    // Shift binds before XOR and & before ^, so this is (X << 32) ^ (acc & 0xffffffffL). The mask
    // stops a negative acc from sign-extending; without it acc = -1 would flip all 32 high bits.
    return (long) (Integer.rotateLeft(acc, 24) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters, read from last to first, into chunks. Each character joins the
   * current chunk, which closes when three bits of a running hash are zero; for "abc" a cut after
   * b gives ["cb", "a"].
   */
  public List<String> splitByHash(String s) {
    int mix = state;
    int acc = 0x162ab1c5 ^ Integer.reverse(mix);

    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = str.charAt(len - 1 - i);

      int t = acc - ((mix + mix) * 221 - Integer.rotateRight(acc, state & 0x1f));
      Integer.rotateLeft(mix, c & 0x1f);
      int u = ((mix | mix) ^ mix & 0x193) - (t ^ mix) + (mix * mix ^ (t + t) * 293);
      mix += t + u;
      acc = t ^ (mix - mix ^ (Integer.highestOneBit(mix) ^ t));

      cur.append(c);
      // Tests the low three bits; the chunk, including this character, is emitted and the builder
      // cleared.
      if (((Integer.rotateLeft(u, 12) ^ mix ^ acc) & 7) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }

    // Adds the trailing partial chunk, so no chunk is empty and null or empty input gives an empty
    // list.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Derives one int per input element (first 32) and returns them sorted. The values returned are
   * the derived ones, not the inputs, and each depends on earlier elements through mix, acc and
   * aux.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int acc = 371896617;
    int aux = reversed ^ 0x162ab129;

    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = input[i];
      int[] parts = new int[2];

      int t = mix >> (acc & 0x1f);
      int u = mix + (mix ^ aux);
      int v = aux ^ (Integer.reverse(aux) ^ aux ^ t);
      int w = v ^ u + state;
      acc = t ^ ((w | u) ^ w & 0x324 ^ (t ^ state));
      parts[0] = w - u;
      parts[1] = u - state;
      for (int j = 0; j < 2; j++) {
        acc += Integer.rotateRight(w, parts[j] & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f);
      }
      mix = u ^ (x + acc) * 515;
      aux = mix >>> (acc & 0x1f);

      // Parsed as (rotl(acc, 20) + aux) ^ mix.
      out[i] = Integer.rotateLeft(acc, 20) + aux ^ mix;
    }

    // Selection sort: each slot i receives the smallest (or, descending, largest) of the remaining
    // values by swap, quadratic but bounded by 32 elements; the strict test keeps the first of
    // equal candidates as best.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Hashes up to 32 longs into one long, folding each to 32 bits and picking one of three updates
   * from a two-bit selector; the result is packed as in foldLongs.
   */
  public long hashLongs(long[] arr) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 371896765;
    int aux = swapped ^ 0x162ab1bd;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int folded = (int) (v ^ v >>> 32);

      // The folded element enters here as aux + folded and again in the sel 0 branch; the shift
      // distance comes from mix.
      aux = aux - ((aux << (mix & 0x1f)) - (aux + folded)) + (Integer.rotateRight(acc, state & 0x1f) ^ (state ^ acc));
      int t = acc ^ aux - aux;
      int u = t * t + (aux >> (aux & 0x1f));
      // Values 2 and 3 share the last branch.
      int sel = (Integer.lowestOneBit(mix) ^ u) & 3;
      if (sel == 0) {
        u += ((u | folded) ^ u & 0x22e) - (u >>> (folded & 0x1f));
      } else if (sel == 1) {
        aux -= u - aux - u * aux;
      } else {
        aux ^= (aux | u) ^ aux & 0x3dd;
      }
      acc = u >>> (u & 0x1f) ^ aux * aux;
    }

    return (long) (Integer.rotateLeft(acc, 9) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Spreads the first 64 characters, read in reverse, over ten buckets, adding a weight from 1 to
   * 4 to one bucket per character, so the bucket total lies between len and 4 * len.
   */
  public int[] bucketCounts10(String s) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 371896758;
    int aux = swapped ^ 0x162ab1b6;

    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    int[] buckets = new int[10];

    for (int i = 0; i < len; i++) {
      char c = str.charAt(len - 1 - i);

      int t = acc - (aux & 0x14a ^ (aux | mix));
      aux = mix ^ mix ^ t - t;
      int u = mix + (aux + mix - Integer.rotateLeft(aux, t & 0x1f));
      // t is shifted by the character's low five bits and masked to two bits, so the case is 0 to
      // 3.
      switch (t >>> (c & 0x1f) & 3) {
        case 0 -> t ^= (t ^ aux) - ((u | c) ^ u & 0x138);
        case 1 -> aux ^= u;
        case 2 -> u += t ^ c;
        default -> t = Integer.rotateLeft(aux, state & 0x1f);
      }
      mix = (Integer.bitCount(state) ^ t) - (u ^ aux);

      int rot;
      if (Integer.rotateRight(aux, aux & 0x1f) != c) {
        rot = Integer.rotateRight(aux, t & 0x1f);
        mix += (aux | mix) ^ aux & 0x30e ^ (Integer.lowestOneBit(mix) ^ rot);
      } else {
        rot = (Integer.lowestOneBit(c) ^ t) + t;
      }
      acc = (state ^ mix) + rot;

      // Clearing the sign bit keeps the index in 0..9 for any int; -7 becomes 2147483641, which
      // lands in bucket 1.
      buckets[((Integer.rotateLeft(acc, 24) - aux ^ mix) & 0x7fffffff) % 10] += (aux & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns the index of the last of the first 32 elements whose derived value equals target, or
   * -1. There is no early exit, so a later match replaces an earlier one, and target also seeds
   * aux, changing the derived values themselves.
   */
  public int indexOfMatch(int[] arr, int target) {
    int aux = Integer.bitCount(state ^ target) ^ 0x162aaed8;

    int n = arr == null ? 0 : Math.min(arr.length, 32);

    int found = -1;

    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      int x = arr[i];

      // base is recomputed the same way each step; aux carries the change from one element to the
      // next.
      int base = state ^ 0x162aaed8;
      aux -= Integer.rotateLeft(base, base & 0x1f);
      int t = base - (371896024 + base + ((x | aux) ^ aux & 0x37b));
      parts[0] = aux + 371896024;
      parts[1] = aux >> (t & 0x1f);
      parts[2] = (state | aux) ^ aux & 0x28e;
      for (int j = 0; j < 3; j++) {
        t -= parts[j] + aux;
      }

      // A null or empty array skips the loop and returns -1.
      if ((Integer.rotateLeft(371896024, 29) ^ t ^ aux) == target) found = i;
    }
    return found;
  }

  /**
   * Builds a thirteen-bucket histogram with one increment per character for the first 64
   * characters; the bucket index comes from the registers, made non-negative and reduced modulo
   * 13.
   */
  public int[] histogram13(String s) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 371896878;
    int aux = bits ^ 0x162ab22e;

    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    int[] hist = new int[13];

    for (int i = 0; i < len; i++) {
      str.charAt(len - 1 - i);

      // Two rounds compare rotations of mix by 0 and then 1 with aux as signed ints.
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateRight(mix, j & 0x1f) >= aux) {
          acc = Integer.rotateLeft(mix, acc & 0x1f);
        } else {
          aux = aux + state - (Integer.highestOneBit(mix) ^ mix);
        }
      }

      acc = ((mix | state) ^ mix & 0x2df) - ((state | mix) ^ mix & 0x236);
      mix += mix ^ acc;
      // Three rounds XOR a value from state and the current mix into acc.
      for (int r = 0; r < 3; r++) {
        Integer.highestOneBit(state);
        acc ^= Integer.highestOneBit(state) ^ mix;
      }
      aux = mix - mix;

      hist[((Integer.rotateLeft(acc, 27) + aux ^ mix) & 0x7fffffff) % 13] += (aux & 3) + 1;
    }
    return hist;
  }

  /**
   * Same scale-and-divide form as scaleDoubles; a four-way switch on the low bits of mix and aux
   * chooses how the element's low 32 bits enter.
   */
  public double[] mixDoubles(double[] a) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 371896628;
    int aux = bits ^ 0x162ab134;

    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int x = (int) Double.doubleToLongBits(a[i]);

      int t = acc ^ Integer.rotateLeft(aux, acc & 0x1f);
      mix = mix * aux ^ ((t | t) ^ t & 0x309);
      switch ((Integer.lowestOneBit(mix) ^ aux) & 3) {
        case 0 -> t ^= (t ^ state) - (Integer.bitCount(state) ^ aux);
        case 1 -> aux -= t - t - ((mix | x) ^ mix & 0x81);
        case 2 -> aux = (mix ^ t) + (aux ^ t);
        default -> mix += Integer.reverse(x) ^ t;
      }
      acc = t + ((aux ^ x) - (x ^ t));

      // The factor is 1 to 128 and the divisor at least 1.
      out[i] = a[i] * (((Integer.rotateLeft(acc, 7) ^ mix ^ aux) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
    }
    return out;
  }

  /**
   * Derives one int per element (first 32) from registers seeded by state, then insertion-sorts
   * the derived values in ascending or descending order.
   */
  public int[] insertionSortInts(int[] input, boolean descending) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 371896273;
    int aux = swapped ^ 0x162aafd1;

    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      Integer.bitCount(input[i]);

      for (int j = 0; j < 4; j++) {
        mix ^= Integer.bitCount(aux) ^ aux;
      }
      int t = aux + (mix - acc ^ (aux + aux) * 411);
      mix = mix ^ acc ^ t >> (state & 0x1f);
      int shift = acc & 0x1f;
      // Rotating t by acc's low five bits and masking two bits gives a case from 0 to 3.
      switch (Integer.rotateRight(t, shift) & 3) {
        case 0 -> { }
        case 1 -> mix ^= acc ^ Integer.bitCount(mix) ^ t << shift;
        case 2 -> t ^= (state | t) ^ t & 0x328;
        case 3 -> Integer.rotateLeft(t, state & 0x1f);
        default -> t = (mix ^ acc) - (acc ^ Integer.reverse(mix));
      }
      acc = t * t;
      aux = t + ((Integer.reverse(t) ^ t) - (Integer.highestOneBit(state) ^ mix));

      out[i] = Integer.rotateLeft(acc, 12) - aux ^ mix;
    }

    // Insertion sort: each key shifts larger (or, descending, smaller) earlier entries one slot
    // right and drops into the gap; strict tests keep equal values in place. [3, 1, 2] ascending
    // becomes [1, 3, 2] and then [1, 2, 3].
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Produces one byte per input byte for the first 32, seeded from k XOR state. Each byte enters t
   * and acc directly, and the low two bits of an aux and h expression choose one of four acc or h
   * updates before the output byte is cut.
   */
  public byte[] mixBytes(byte[] b, int k) {
    int h = k ^ state;
    int bits = Integer.bitCount(h);
    int acc = 371896343;
    int aux = bits ^ 0x162ab017;

    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte x = b[i];

      int t = acc - ((aux | x) ^ aux & 0x43);
      acc = t ^ (t + x) * 525;
      int u = aux - ((aux | acc) ^ aux & 0x2c1);
      h ^= state * acc - (Integer.reverse(h) ^ u);
      // Both shift distances use low five bits, of x and of u.
      aux = u + (u >>> (x & 0x1f) ^ u << (u & 0x1f));
      int sel = ((aux | h) ^ aux & 0x267) & 3;
      if (sel == 0) {
        acc -= Integer.highestOneBit(acc) ^ h;
      } else if (sel == 1) {
        acc += acc ^ aux ^ (Integer.reverseBytes(h) ^ h);
      } else if (sel == 2) {
        h = acc - acc ^ ((acc | acc) ^ acc & 0x17f);
      } else {
        acc -= Integer.reverse(aux) ^ h;
      }

      // Only the low eight bits survive the cast.
      out[i] = (byte) (Integer.rotateLeft(acc, 29) ^ h ^ aux);
    }
    return out;
  }

  /**
   * Mixes one int through fixed steps seeded by state XOR x; no loop depends on input length, so
   * equal x and state always give the same output.
   */
  public int mixInt(int x) {
    int seed = state ^ x;
    int aux = Integer.reverse(seed) ^ 0x162ab21a;
    int t = seed + (Integer.reverseBytes(state) ^ seed);
    int u = aux - (((t | x) ^ t & 0x161) + (Integer.reverse(371896858) ^ 0x162ab21a));

    for (int r = 0; r < 3; r++) {
      int v = u + Integer.rotateRight(u, u & 0x1f);
      u = v - v;
    }

    int w = (0x162ab21a | state) ^ 0x12 ^ u - u;
    // Two rounds, each either adding a rotation of t to w or XORing w + j into t, chosen by a
    // signed test on a wrapping product.
    for (int j = 0; j < 2; j++) {
      if (t * w < w) {
        w += Integer.rotateLeft(t, state & 0x1f);
      } else {
        t ^= w + j;
      }
    }

    int z = (Integer.reverse(x) ^ w) + (Integer.bitCount(state) ^ t) ^ u;
    // Parsed as t ^ (rotl(w, 10) - z).
    return t ^ Integer.rotateLeft(w, 10) - z;
  }

  /**
   * A second single-int mix: seed = state ^ x, a branch on seed being zero, then a four-way switch
   * on the low bits of v - t.
   */
  public int mixIntAlt(int x) {
    int seed = state ^ x;
    int reversed = Integer.reverse(seed);
    int acc = 371896533;
    int aux = reversed ^ 0x162ab0d5;
    // seed is zero exactly when x equals state.
    if (seed == 0) {
      acc = 371896533 - (seed ^ 0x162ab0d5) + (aux * x - (aux >> (x & 0x1f)));
    } else {
      aux -= ((0x162ab0d5 | state) ^ 0x95) + (seed & 0x1d5 ^ (state | seed));
    }

    int t = (acc | state) ^ acc & 0x94 ^ aux + state;
    int u = (state | aux) ^ aux & 0x12a ^ acc;
    int v = (x + u) * 905 ^ aux + ((Integer.lowestOneBit(aux) ^ aux) + Integer.rotateRight(aux, state & 0x1f));
    // Parsed as (v - t) & 3, so one of the four numbered cases runs.
    switch (v - t & 3) {
      case 0 -> u -= Integer.rotateRight(v, t & 0x1f) - (u - u);
      case 1 -> t ^= v >>> (u & 0x1f);
      case 2 -> u = Integer.reverse(v) ^ t;
      case 3 -> u += (t + u) * 209;
      default -> t ^= t ^ t;
    }
    return v ^ (Integer.rotateLeft(u, 11) ^ t);
  }

  /**
   * Builds a list of up to 64 longs from n and state; each long packs a combination of acc, aux
   * and h above acc in the low word, as in foldLongs.
   */
  public List<Long> buildLongList(int n) {
    int h = state ^ n;
    int bits = Integer.bitCount(h);
    int acc = 371896502;
    int aux = bits ^ 0x162ab0b6;

    List<Long> out = new ArrayList<>();

    // The clamps keep count in 0..64; n = -5 gives an empty list and n = 100 gives 64 entries.
    int count = Math.max(0, n);
    count = Math.min(count, 64);

    for (int i = 0; i < count; i++) {
      // h is shifted by i & 0x1f, so the shift distance repeats every 32 entries.
      aux ^= acc - acc ^ h >> (i & 0x1f);
      for (int r = 0; r < 4; r++) {
        acc ^= acc - acc ^ aux >>> (aux & 0x1f);
        aux ^= (aux ^ h) + (h << (state & 0x1f));
      }
      int t = acc + (aux + i);
      int u = t + (h * t ^ (state ^ aux));
      acc = u + (Integer.rotateLeft(aux, aux & 0x1f) - (u + i));

      out.add((long) (Integer.rotateLeft(acc, 4) + aux ^ h) << 32 ^ acc & 0xffffffffL);
    }

    return out;
  }

  /**
   * Third tally variant with the same trimmed key, 0..1f hex suffix and count merge; t, mix and
   * acc go through three and then two fixed rounds per element.
   */
  public Map<String, Integer> tallyHashedKeysSalted(String[] input) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int acc = 371896400;
    int aux = reversed ^ 0x162ab050;

    int n = input == null ? 0 : Math.min(input.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = input[i];
      if (s != null) {
        s.hashCode();
      }

      int t = (aux & 0x2e3 ^ (aux | acc)) - (state ^ acc);
      mix ^= Integer.rotateLeft(t, acc & 0x1f);
      for (int r = 0; r < 3; r++) {
        // Signed comparison of a wrapping square with 27.
        if (mix * mix < 27) {
          acc ^= (Integer.highestOneBit(acc) ^ t) + Integer.rotateRight(t, acc & 0x1f);
        } else {
          mix ^= (t | acc) ^ t & 0x84;
        }
      }

      for (int r = 0; r < 2; r++) {
        mix = ((mix ^ t) - (t + acc)) * t;
      }

      aux = t + (acc - t);
      String k = input[i];
      if (k == null) k = "";
      k = k.trim();
      String key = k + Integer.toHexString((Integer.rotateLeft(acc, 22) + aux ^ mix) & 0x1f);
      counts.merge(key, 1, Integer::sum);
    }
    return counts;
  }

  /**
   * Same scale-and-divide form as scaleDoubles; four parts, one carrying the element's low 32
   * bits, fold into acc before mix is rebuilt from t, u and v.
   */
  public double[] normalizeDoubles(double[] input) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 371896393;
    int aux = bits ^ 0x162ab049;

    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      int x = (int) Double.doubleToLongBits(input[i]);

      parts[0] = mix ^ mix;
      parts[1] = aux - acc;
      parts[2] = x + aux;
      parts[3] = Integer.rotateLeft(acc, mix & 0x1f);
      for (int j = 0; j < 4; j++) {
        // Each round uses the acc left by the one before, so part order matters.
        acc = mix - acc + (parts[j] ^ acc);
      }

      int t = mix - (mix + acc) * 41;
      int u = t + (t << (t & 0x1f));
      int v = u - Integer.rotateLeft(u, u & 0x1f);
      mix = v ^ v + v;

      out[i] = input[i] * (((Integer.rotateLeft(acc, 3) - aux ^ mix) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
    }
    return out;
  }

  /**
   * Copies a map into a new LinkedHashMap in the input's iteration order, with each key replaced
   * by prefix + key + a hex tag and each value by its String.valueOf form. A null map gives an
   * empty map and a null prefix counts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int mix = state;
    int acc = Integer.reverseBytes(mix) ^ 0x162aaef9;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is never called on null.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      // Two rounds; acc - (acc + mix) leaves acc equal to -mix before mix is updated.
      for (int r = 0; r < 2; r++) {
        acc -= acc + mix;
        mix += (acc + 371896057) * 867;
      }

      int[] parts = new int[2];
      int t = acc - (mix + 371896057);
      mix += ((t | mix) ^ t & 0x360) + (Integer.reverseBytes(state) ^ 0x162aaef9);
      acc = t ^ mix - 371896057;
      parts[0] = Integer.bitCount(acc) ^ 0x162aaef9;
      parts[1] = h + acc;
      for (int j = 0; j < 2; j++) {
        acc -= (parts[j] + acc) * 127;
      }

      // toHexString prints the tag unsigned without padding, so -1 gives ffffffff and 10 gives a.
      // If two entries map to the same key, put keeps the later value at the earlier position.
      String mapped = p + k + Integer.toHexString(Integer.rotateLeft(371896057, 14) - acc ^ mix);
      out.put(mapped, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Variant of buildLongList with the same 0..64 clamp and packing; aux grows by count - 1 - i, so
   * the increments run down from count - 1 to 0.
   */
  public List<Long> buildLongListAlt(int n) {
    int h = state ^ n;
    int bits = Integer.bitCount(h);
    int acc = 371896302;
    int aux = bits ^ 0x162aafee;

    List<Long> out = new ArrayList<>();

    int count = Math.max(0, n);
    count = Math.min(count, 64);

    for (int i = 0; i < count; i++) {
      aux += count - 1 - i;
      int t = h ^ aux >>> (aux & 0x1f);

      // The first branch runs unless acc + t wraps to exactly 14.
      if (acc + t != 14) {
        t += Integer.bitCount(acc) ^ aux;
      } else {
        acc ^= (t | 1) ^ t & 0xe2;
      }
      h = t + (Integer.rotateLeft(t, state & 0x1f) - acc * t);

      out.add((long) (Integer.rotateLeft(acc, 12) ^ h ^ aux) << 32 ^ acc & 0xffffffffL);
    }

    return out;
  }

  /**
   * Another prefix-key copy: a two-bit selector picks how t is built, h is mixed into acc and aux,
   * and a signed test rebuilds mix. Key, value and null handling match prefixMapKeys.
   */
  public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 371896792;
    int aux = swapped ^ 0x162ab1d8;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      // Values 2 and 3 share the last branch.
      int sel = ((state | acc) ^ acc & 0x4b) & 3;
      int t;
      if (sel == 0) {
        t = mix ^ acc << (aux & 0x1f);
      } else if (sel == 1) {
        t = ((mix | acc) ^ mix & 0x31b) + (acc - mix);
      } else {
        t = mix - aux + (Integer.reverse(mix) ^ acc);
      }

      int u = t ^ h;
      acc = u - (t - state);
      int v = h + t;
      aux -= v;
      if (((t | t) ^ t & 0x17) > acc) {
        int w = Integer.rotateLeft(aux, state & 0x1f) ^ v * 27;
        mix = aux * state + (w - state);
      } else {
        mix = (aux | t) ^ aux & 0x22f ^ t;
      }

      // Parsed as (rotl(acc, 12) + aux) ^ mix, printed as unsigned hex.
      String mapped = p + k + Integer.toHexString(Integer.rotateLeft(acc, 12) + aux ^ mix);
      out.put(mapped, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same scale-and-divide form as scaleDoubles; the element's low 32 bits enter t, u, aux, mix and
   * the final acc branch.
   */
  public double[] ratioDoubles(double[] input) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 371896258;
    int aux = swapped ^ 0x162aafc2;

    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);

      int t = aux ^ (aux << (state & 0x1f)) + (aux + bits);
      int u;
      // True when mix is negative or zero or the shift is zero, since an unsigned right shift of a
      // positive value cannot grow it.
      if (mix >>> (t & 0x1f) >= mix) {
        u = t + bits;
        mix += Integer.reverse(u) ^ mix ^ Integer.rotateRight(mix, state & 0x1f);
      } else {
        u = t ^ (t ^ acc) + (t + t);
      }
      aux = u - (acc + bits) * 655;
      int v = mix ^ (mix ^ mix);
      mix = v + ((v | bits) ^ v & 0x20e);

      // Multiply then mask, so sel is 0 to 3, with 2 and 3 sharing the last branch.
      int sel = aux * state & 3;
      if (sel == 0) {
        acc = Integer.lowestOneBit(bits) ^ mix;
      } else if (sel == 1) {
        acc += bits ^ mix;
      } else {
        aux += (state + acc) * 479;
      }

      out[i] = input[i] * (((Integer.rotateLeft(acc, 18) + aux ^ mix) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
    }
    return out;
  }

  /**
   * Seeded hash over the first 64 characters in reverse order: three rounds trade bits between acc
   * and aux, three more fold the character into t, and h is rebuilt from u and v.
   */
  public int hashStringWithSeed(String s, int seed) {
    int h = seed ^ state;
    int reversed = Integer.reverse(h);
    int acc = 371896118;
    int aux = reversed ^ 0x162aaf36;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);

    for (int i = 0; i < len; i++) {
      char c = str.charAt(len - 1 - i);

      int t = h ^ (acc * c ^ acc >>> (h & 0x1f));
      for (int j = 0; j < 3; j++) {
        acc ^= aux >>> (t & 0x1f);
        aux ^= (acc + t) * 121;
      }

      for (int r = 0; r < 3; r++) {
        // Parses as t += ((t + c) ^ (bitCount(state) ^ aux)).
        t += t + c ^ (Integer.bitCount(state) ^ aux);
        acc ^= t >>> (t & 0x1f);
      }

      int u = t + (Integer.rotateLeft(t, c & 0x1f) ^ (t ^ aux));
      aux = Integer.rotateRight(acc, acc & 0x1f) - (Integer.highestOneBit(acc) ^ u) ^ aux;
      int v = u >>> (u & 0x1f);
      h = v - ((c + v) * 91 ^ acc - aux);
    }

    return Integer.rotateLeft(acc, 11) ^ h ^ aux;
  }

  /**
   * Scales the first 32 doubles like scaleDoubles, but the divisor is |t| + 1 and the factor mixes
   * t with acc and mix.
   */
  public double[] scaleDoublesC(double[] input) {
    int mix = state;
    Integer.reverseBytes(mix);

    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    int acc = 371896242;

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);

      // Four rounds each add (mix + acc) * 627 to mix, so mix also changes between elements.
      for (int j = 0; j < 4; j++) {
        mix += (mix + acc) * 627;
      }

      int rot = Integer.rotateLeft(acc, state & 0x1f);
      int t = rot - (acc >> (rot & 0x1f));

      // Rounds r = 4 down to 1 compare acc arithmetic-shifted by r with t; the element's low five
      // bits set a rotation only in the first branch.
      for (int r = 4; r > 0; r--) {
        if (acc >> (r & 0x1f) > t) {
          mix += mix * mix + Integer.rotateLeft(t, bits & 0x1f);
        } else {
          acc ^= t;
        }
      }
      acc ^= (bits + acc) * 683 - (Integer.reverse(state) ^ mix);

      out[i] = input[i] * (((Integer.rotateLeft(acc, 16) ^ mix ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /**
   * Same contract as indexOfMatch: last matching index among the first 32, or -1, with target
   * XORed into the seed.
   */
  public int findIndex(int[] arr, int target) {
    int mix = state ^ target;
    int bits = Integer.bitCount(mix);
    int acc = 371896693;
    int aux = bits ^ 0x162ab175;

    int n = arr == null ? 0 : Math.min(arr.length, 32);

    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      for (int j = 0; j < 3; j++) {
        mix ^= ((acc | acc) ^ acc & 0x2a7) + ((aux | mix) ^ aux & 0x214);
        acc += aux - mix;
      }

      // Single round.
      for (int r = 0; r < 1; r++) {
        aux ^= aux + mix;
        mix ^= aux >> (mix & 0x1f);
      }

      mix -= state * aux + (mix >>> (aux & 0x1f));
      int t = aux + (mix * v - (Integer.reverse(aux) ^ mix));
      aux = t ^ ((v | t) ^ t & 0x9d);

      // No break, so the last match wins.
      if ((Integer.rotateLeft(acc, 15) ^ mix ^ aux) == target) found = i;
    }
    return found;
  }

  /**
   * Combines two ints with state into one int by fixed arithmetic: four subtractions of state *
   * reversed, then a blend with a rotated term.
   */
  public int combineInts(int x, int y) {
    int mix = x ^ y ^ state;
    int reversed = Integer.reverse(mix);
    Integer.bitCount(mix);

    // Subtracting the same product four times equals subtracting four times it, with wraparound.
    for (int i = 0; i < 4; i++) {
      mix -= state * reversed;
    }

    // m * 473 - m * 521 equals -48 * m modulo 2^32, where m = mix + state, so t is reversed + 48 *
    // m.
    int t = reversed - ((mix + state) * 473 - (mix + state) * 521);
    return mix ^ Integer.rotateLeft(371896872 + (state ^ t), 22) + t;
  }

  /**
   * Like sortInts: derives one value per element (first 32) with its own register updates, then
   * selection-sorts them.
   */
  public int[] sortIntsAlt(int[] input, boolean descending) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int acc = 371896212;
    int aux = reversed ^ 0x162aaf94;

    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = input[i];

      for (int r = 0; r < 1; r++) {
        acc = (mix | x) ^ mix & 0x1cc;
        int t = acc ^ acc;
        aux -= t - t;
      }

      // x's low five bits set the shift of mix.
      aux ^= mix << (x & 0x1f);
      int rot = Integer.rotateRight(mix, Integer.rotateLeft(acc, aux & 0x1f) & 0x1f);
      for (int j = 0; j < 2; j++) {
        rot += mix;
        aux += aux + rot + Integer.rotateRight(mix, j & 0x1f);
      }
      acc = rot + ((Integer.bitCount(x) ^ rot) + (aux + rot) * 969);

      out[i] = Integer.rotateLeft(acc, 12) - aux ^ mix;
    }

    // Same strict selection sort as sortInts, over at most 32 elements.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Returns one character in codes 32 to 95 for each of the first 64 input characters, read front
   * to back, from registers seeded by state and updated per position.
   */
  public String scrambleString(String s) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int acc = 371896585;
    int aux = reversed ^ 0x162ab109;

    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = str.charAt(i);

      acc += (aux ^ mix) + (aux + mix);
      int t = mix - (acc - acc + ((acc | aux) ^ acc & 0x18));
      int sel = (aux + aux) * 819 & 3;
      if (sel == 0) {
        t ^= (acc + t) * 161 - (t >>> (acc & 0x1f));
      } else if (sel == 1) {
        acc += (c + aux) * 879;
      } else {
        acc = Integer.rotateRight(t, aux & 0x1f) ^ (state ^ t);
      }
      int u = Integer.reverse(aux) ^ t;
      mix = (t ^ Integer.reverse(t)) + u;
      aux -= Integer.rotateRight(aux, acc & 0x1f);

      // Mask and offset give codes 32 to 95, as in scrambleText.
      sb.append((char) (((Integer.rotateLeft(acc, 14) + aux ^ mix) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Runs x through a new IntMixer's mixScalar, then mixes that value with state in fixed steps, so
   * the result depends on mixScalar as well as on state.
   */
  public int lookupMixed(int x) {
    IntMixer mixer = new IntMixer();
    int t = mixer.mixScalar(x);

    int salt = state ^ t;
    int aux = Integer.reverseBytes(salt) ^ 0x162ab1ee;
    int u = 0x162ab1ee ^ (Integer.reverseBytes(state) ^ aux);
    int v = aux - (salt - t);
    int w;
    // Branch chosen by a wrapping product equal to 5.
    if (salt * t == 5) {
      int z = u ^ Integer.rotateRight(salt, state & 0x1f) - (Integer.reverseBytes(u) ^ v);
      w = z ^ z >>> (salt & 0x1f);
    } else {
      w = u + (((u | t) ^ u & 0x100) + (u - salt));
    }

    // Rounds r = 4 down to 1, each adding a v-based term to w or XORing w with w * salt.
    for (int r = 4; r > 0; r--) {
      if (((salt | r) ^ salt & 0x1e3) != salt) {
        w += ((v | t) ^ v & 0x197) - ((v | salt) ^ v & 0x4e);
      } else {
        w ^= w * salt;
      }
    }

    return Integer.rotateRight(salt, salt & 0x1f) ^ salt ^ Integer.rotateLeft(w, 10) - v;
  }

  /**
   * Same scale-and-divide form as scaleDoubles; aux grows by 2 * state per element and the
   * element's low 32 bits enter mix.
   */
  public double[] mapDoubles(double[] a) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 371896404;
    int aux = swapped ^ 0x162ab054;

    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(a[i]);

      for (int j = 0; j < 2; j++) {
        aux += state;
        mix += acc ^ acc;
      }
      int t = acc ^ ((acc | aux) ^ acc & 0xeb);
      // Three rounds each add byte-swapped mix XOR mix to mix.
      for (int j = 0; j < 3; j++) {
        mix += Integer.reverseBytes(mix) ^ mix;
      }
      mix += bits ^ t ^ (state + mix) * 313;
      acc = t ^ Integer.rotateLeft(aux, t & 0x1f) - (Integer.bitCount(state) ^ t);

      out[i] = a[i] * (((Integer.rotateLeft(acc, 26) ^ mix ^ aux) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
    }
    return out;
  }

  /**
   * Same shape as mixedGcd: a gcd of |x| and |y| each lifted by an offset from 1 to 256, XORed
   * with a register mask. The first branch and the switch depend on state and the inputs, never on
   * the gcd loop.
   */
  public long gcdLong(int x, int y) {
    int bits = Integer.bitCount(x ^ y ^ state);
    int acc = 371896927;
    int aux = bits ^ 0x162ab25f;

    int t = (371896927 + state) * 291;
    int u;
    if (371896927 - state < 371896927) {
      int v = aux * x;
      // v << 31 keeps only v's lowest bit, moved into the sign bit.
      u = v + (v << 31);
    } else {
      u = t - (371896927 >>> (state & 0x1f) ^ Integer.rotateRight(371896927, t & 0x1f));
    }

    // One of four adjustments from the low two bits of state XOR a constant; neither x nor y
    // affects the choice.
    switch ((0x162ab25f ^ state) & 3) {
      case 0 -> aux -= u - u;
      case 1 -> acc = 371896927 - aux * aux;
      case 2 -> {
        int shift = x & 0x1f;
        u = Integer.rotateLeft(u, shift) + (371896927 << shift);
      }
      default -> aux ^= state ^ 0x162ab25f;
    }

    int w = u ^ ((aux | x) ^ aux & 0x364) - Integer.rotateRight(acc, u & 0x1f);
    int z = aux * state;

    // Widening before abs keeps Integer.MIN_VALUE positive, and the +1 keeps the loop below from
    // dividing by zero.
    long ax = Math.abs((long) x) + (w & 0xff) + 1L;
    long ay = Math.abs((long) y) + (acc & 0xff) + 1L;

    while (ay != 0) {
      long r = ax % ay;
      ax = ay;
      ay = r;
    }
    return ax ^ (z ^ (Integer.rotateLeft(acc, 10) ^ w));
  }

  /**
   * Prefix-key copy like prefixMapKeys, but the tag comes from the registers alone, advanced once
   * per entry from state.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int acc = 371896166;
    int aux = reversed ^ 0x162aaf66;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());

      aux ^= ((acc | state) ^ acc & 0x119) + (state + aux) * 393;
      mix = Integer.rotateLeft(aux, mix & 0x1f);
      acc ^= (aux + aux) * 679;
      for (int j = 0; j < 2; j++) {
        // Rotation by 0 and then by 1.
        aux = Integer.rotateLeft(aux + (state + aux), j & 0x1f);
      }

      String mapped = p + k + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ mix ^ aux);
      out.put(mapped, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Nine-bucket histogram over the first 64 characters in reverse order; each character adds a
   * weight from 1 to 4 to one bucket, so the total lies between len and 4 * len.
   */
  public int[] histogram9(String s) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 371896540;
    int aux = swapped ^ 0x162ab0dc;

    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    int[] hist = new int[9];

    for (int i = 0; i < len; i++) {
      char c = str.charAt(len - 1 - i);

      acc = aux - acc ^ (acc + aux) * 121;
      for (int r = 2; r > 0; r--) {
        // Rounds r = 2 and 1, each comparing a rotation of mix with acc as signed ints.
        if (Integer.rotateRight(mix, r & 0x1f) >= acc) {
          aux ^= (Integer.reverse(acc) ^ aux) + (state + aux) * 657;
        } else {
          mix = mix * aux + (Integer.reverseBytes(acc) ^ aux);
        }
      }

      int t = aux + state - (aux & 0x3c5 ^ (aux | c));
      if (mix + state >= c) {
        t ^= Integer.reverseBytes(t);
      }
      mix = Integer.rotateRight(t, c & 0x1f) - (acc ^ t);
      aux = (acc >> (t & 0x1f)) + t;

      // The sign bit is cleared before modulo 9, keeping the index in 0..8.
      hist[((Integer.rotateLeft(acc, 24) + aux ^ mix) & 0x7fffffff) % 9] += (aux & 3) + 1;
    }
    return hist;
  }

  /**
   * Byte mixer seeded from k XOR state that returns as many bytes as the input has, up to 32,
   * using a two-bit selector on acc * state per byte.
   */
  public byte[] mixBytesAlt(byte[] b, int k) {
    int h = k ^ state;
    Integer.reverseBytes(h);

    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    int acc = 371896433;

    for (int i = 0; i < n; i++) {
      byte x = b[i];

      int t = state ^ acc;
      int u = acc ^ ((h | h) ^ h & 0x98);
      for (int j = 0; j < 2; j++) {
        t -= t ^ h;
        u -= (h + t) * 205 - h * h;
      }
      h -= Integer.rotateLeft(h, u & 0x1f);
      acc = (h ^ t) + Integer.rotateLeft(u, state & 0x1f);

      // acc * state masked to two bits selects one of four branches.
      int sel = acc * state & 3;
      if (sel == 0) {
        t ^= state + t ^ Integer.rotateRight(h, acc & 0x1f);
      } else if (sel == 1) {
        acc += h << (state & 0x1f);
      } else if (sel == 2) {
        acc = t * t;
      } else {
        t ^= h - t + acc * acc;
      }

      // Parsed as h ^ (rotl(acc, 30) + t); the cast keeps the low eight bits.
      out[i] = (byte) (h ^ Integer.rotateLeft(acc, 30) + t);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read front to back, into chunks that concatenate back to that
   * prefix; a chunk closes after a character when bit 2 of a running hash is clear.
   */
  public List<String> splitChunks(String s) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int acc = 371896958;
    int aux = reversed ^ 0x162ab27e;

    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = str.charAt(i);

      // The character's low five bits shift acc and, in the else branch, t.
      int shift = c & 0x1f;
      int t = aux + (acc + aux + (acc << shift));
      int u = mix - (acc + acc) * 103;
      if (Integer.rotateLeft(t, state & 0x1f) > u) {
        mix = u + (Integer.rotateLeft(acc, u & 0x1f) + (t + t) * 5);
        acc += mix * t;
      } else {
        mix = u ^ t >>> shift;
      }

      for (int j = 0; j < 1; j++) {
        acc += t + mix;
        mix += (mix | t) ^ mix & 0x194;
      }

      aux = t + (acc + acc);

      cur.append(c);
      if (((Integer.rotateLeft(acc, 27) ^ mix ^ aux) & 4) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }

    // Adds any unfinished chunk, so no chunk is empty and empty input gives an empty list.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Hashes up to 32 longs visited from last to first, folding each to 32 bits; the high word of
   * the result combines mix and acc.
   */
  public long hashLongsAlt(long[] arr) {
    int mix = state;
    int acc = Integer.reverse(mix) ^ 0x162ab08b;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      // n - 1 - i walks the capped prefix backwards, so three elements are read at index 2, 1, 0.
      long v = arr[n - 1 - i];
      int folded = (int) (v ^ v >>> 32);

      int t = 743792918 + (acc + 371896459) * 789;
      int u = acc - ((t + folded) * 737 ^ Integer.rotateLeft(371896459, 11));
      mix = folded * u - (Integer.bitCount(u) ^ t) ^ t;
      acc = u ^ u + mix + Integer.rotateLeft(mix, u & 0x1f);
    }

    return (long) (Integer.rotateLeft(371896459, 3) ^ mix ^ acc) << 32 ^ 371896459 & 0xffffffffL;
  }

  /**
   * Scale-and-divide over the first 32 doubles with divisor |acc| + 1; two rounds compare a
   * rotation of v with a fixed threshold to choose how the element's bits enter.
   */
  public double[] scaleDoublesB(double[] input) {
    int mix = state;
    int acc = Integer.bitCount(mix) ^ 0x162ab0dd;

    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);

      int t = mix - (mix << (mix & 0x1f));
      // Equals 2 * state - acc with wraparound.
      int u = acc - (acc - state + (acc - state));
      int v = t & 0x31f ^ (state | t);
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateLeft(v, u & 0x1f) > 371896541) {
          v = (v ^ bits) - (v + 371896541);
        } else {
          v -= 371896541 * v ^ u >>> (state & 0x1f);
        }
      }
      acc = u - (v - bits);
      mix = v - (371896541 >> (acc & 0x1f));

      out[i] = input[i] * (((Integer.rotateLeft(371896541, 7) ^ mix ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Scale-and-divide over the first 32 doubles; a four-way switch on a rotation of acc and a
   * signed test on x ^ aux shape acc, aux and mix.
   */
  public double[] transformDoublesAlt(double[] a) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int acc = 371896022;
    int aux = bits ^ 0x162aaed6;

    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int x = (int) Double.doubleToLongBits(a[i]);

      int t = ((aux | x) ^ aux & 0x1e6) + Integer.rotateLeft(acc, mix & 0x1f);
      switch (Integer.rotateLeft(acc, t & 0x1f) & 3) {
        case 0 -> t += aux * aux;
        case 1 -> aux = acc * t;
        case 2 -> {
          int low = Integer.lowestOneBit(acc) ^ acc;
          t = (t + state) * 543 + low;
        }
        default -> aux -= aux ^ x ^ (state ^ acc);
      }

      int u = (aux ^ t) + (aux - x);
      aux -= Integer.reverse(x) ^ acc;
      mix = (aux ^ aux) - Integer.rotateRight(u, aux & 0x1f);

      // Signed comparison with 30.
      if ((x ^ aux) > 30) {
        aux = aux - ((state + acc) * 779 + (mix + aux)) - (acc >>> (mix & 0x1f));
      } else {
        acc ^= Integer.reverseBytes(acc) ^ mix;
      }

      out[i] = a[i] * (((Integer.rotateLeft(acc, 9) + aux ^ mix) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
    }
    return out;
  }

  /**
   * Chunks the first 64 characters read from last to first, closing a chunk when the low three
   * bits of a running hash are zero; concatenated, the chunks give the reversed prefix.
   */
  public List<String> splitChunksAlt(String s) {
    int swapped = Integer.reverseBytes(state);
    int acc = 371896239;
    int aux = swapped ^ 0x162aafaf;

    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char v = str.charAt(len - 1 - i);

      int rot = Integer.rotateLeft(acc, acc & 0x1f);
      int t;
      if (Integer.rotateLeft(rot, state & 0x1f) >= aux) {
        acc -= rot ^ v;
        t = rot + rot;
      } else {
        // The char widens to int, so reverseBytes moves its two bytes into the top of the int.
        t = aux + (Integer.reverseBytes(v) ^ acc);
      }
      aux = t + (t - rot);
      // Unsigned shift, so after any nonzero shift acc is non-negative.
      acc >>>= rot & 0x1f;

      cur.append(v);
      if (((Integer.rotateLeft(acc, 14) + aux ^ rot) & 7) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Groups the first 32 values into twelve buckets keyed 0..11. The TreeMap returns buckets in
   * ascending key order, each list keeps arrival order, and the stored item is v ^ t rather than
   * v.
   */
  public Map<Integer, List<Integer>> groupByBucket12(int[] values) {
    int mix = state;
    Integer.reverse(mix);

    int n = values == null ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> groups = new TreeMap<>();
    int acc = 371896252;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int t = Integer.rotateRight(mix, mix & 0x1f) ^ Integer.rotateLeft(mix, acc & 0x1f);
      acc += Integer.rotateLeft(acc, state & 0x1f) + (acc - t);
      int shift = acc & 0x1f;
      if (Integer.rotateLeft(acc, shift) <= mix) {
        mix = Integer.rotateLeft(acc, state & 0x1f) - (mix + acc);
        t += state + acc + (Integer.bitCount(acc) ^ mix);
      } else {
        acc += (acc >>> shift) + state * t;
      }

      // The parts are fixed before the loop, so later changes to acc do not alter them.
      int[] parts = {t * acc, (state + acc) * 3, mix - acc, t >>> (mix & 0x1f)};
      for (int j = 0; j < 4; j++) {
        acc += mix + t ^ parts[j] * mix;
      }

      // The sign bit is cleared before modulo 12, so bucket is 0..11.
      int bucket = ((Integer.rotateLeft(acc, 2) - t ^ mix) & 0x7fffffff) % 12;
      // A bucket's list is created on first use.
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(v ^ t);
    }

    return groups;
  }

  /**
   * Nine-bucket grouping like groupByBucket12, but the LinkedHashMap keeps buckets in first-seen
   * order and each stored item is v ^ aux.
   */
  public Map<Integer, List<Integer>> groupByBucket9(int[] values) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 371896443;
    int aux = swapped ^ 0x162ab07b;

    int n = values == null ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int t = aux - (acc - acc);
      int u = t ^ t * acc - (acc >> (acc & 0x1f));
      mix ^= u - acc;
      // Four rounds; Integer.bitCount(j) gives 0, 1, 1, 2 for j = 0 to 3.
      for (int j = 0; j < 4; j++) {
        acc = acc - (acc + v) ^ (Integer.bitCount(j) ^ mix);
      }
      aux = u ^ (Integer.reverse(u) ^ acc);

      int bucket = ((Integer.rotateLeft(acc, 12) ^ mix ^ aux) & 0x7fffffff) % 9;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(v ^ aux);
    }

    return groups;
  }

  /**
   * Chunks the first 64 characters read from last to first, closing a chunk when the low bit of a
   * running hash is zero, and returns the chunks as an array.
   */
  public String[] splitToArray(String s) {
    int mix = state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 371896813;
    int aux = swapped ^ 0x162ab1ed;

    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = str.charAt(len - 1 - i);

      acc += (aux + aux) * 865 - ((mix | mix) ^ mix & 5);
      if ((mix + mix) * 783 > mix) {
        mix = (mix + acc) * 417;
        acc -= (state ^ acc) - (mix + acc) * 183;
      } else {
        aux ^= (acc | acc) ^ acc & 0x29d;
      }
      int t = aux + (mix * mix - (acc + acc));
      aux = (t + t) * 129 ^ (Integer.reverse(c) ^ acc);

      cur.append(c);
      if (((Integer.rotateLeft(acc, 23) + aux ^ mix) & 1) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    // toArray with a presized array fills and returns that array.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds running totals over the first 32 ints: each step subtracts a packed long (one
   * combination in the high word, acc in the low word) from run and stores the result, so out[i]
   * is minus the sum of the first i + 1 packed values.
   */
  public long[] cumulativeLongs(int[] values) {
    int bits = Integer.bitCount(state);
    int acc = 371896112;
    int aux = bits ^ 0x162aaf30;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // Starts at zero, so out[0] is the negation of the first packed value.
    long run = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int t = acc * acc ^ state * acc;
      int u = t - (acc + v ^ ((t | acc) ^ t & 0x303));
      if (Integer.rotateLeft(u, aux & 0x1f) < aux) {
        aux += ((state | acc) ^ acc & 0x11b) + (aux - v);
        u ^= ((u | u) ^ u & 0x1df) + (Integer.lowestOneBit(acc) ^ u);
      } else {
        acc = acc & 5 ^ (acc | u) ^ v + aux;
      }
      aux ^= acc + aux + (state ^ u);

      // long arithmetic wraps on overflow rather than failing.
      run -= (long) (Integer.rotateLeft(acc, 20) + aux ^ u) << 32 ^ acc & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }
}
