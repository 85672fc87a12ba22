/*
 * Derives hashes, scrambled ints, re-encoded strings, split pieces, bucketed maps, sorted or
 * scaled arrays and prefixed map keys from caller input. Each method walks its input while running
 * a few local int state words through shifts, rotations, XORs and wrapping multiplications. Every
 * method starts that state from the seed field and fixed constants, and no method assigns a field,
 * so calls do not influence one another; apart from delegateMix, which also draws on HashMixer3,
 * results depend only on the arguments and the current seed. Strings are read up to 64 characters,
 * arrays up to 32 elements and matrices up to 16 by 16, and null strings or arrays are treated as
 * empty. Precedence matters throughout: additive operators bind before shifts, and & before ^
 * before |, so x ^ y & m means x ^ (y & m).
 */
package app.hash114;

import app.hash102.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Scrambler3 {
  /**
   * Public and reassignable, so callers may change it between calls; every method reads it on each
   * call, so a new value changes later outputs for the same arguments.
   */
  public int seed;
  /**
   * Final, so it keeps the constructor's value for the life of the instance.
   */
  public final long salt;

  /**
   * Two instances built here start with the same seed, so for every method but delegateMix they
   * return equal results for equal arguments until one instance's seed is changed.
   */
  public Scrambler3() {
    seed = 967375;
    salt = 574969433L;
  }

  /**
   * Walks the first 64 characters from the last back to the first, appending each to a builder and
   * closing the current piece whenever bit 1 of a state-derived value is clear. Joining the
   * returned pieces gives the reversed prefix: "abc" yields pieces that join to "cba", for
   * instance a split like ["cb", "a"]. No piece is empty, and null or empty input gives an empty
   * array.
   */
  public String[] splitToArray(String s) {
    int mix = seed;
    int acc = Integer.reverse(mix) ^ 0x224557bb;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      acc = 574969787 - (acc + Integer.rotateLeft(mix, acc & 31));
      // Only the low two bits of the product matter: op 0 feeds acc into mix, op 1 subtracts a
      // multiple from acc, and ops 2 and 3 share the XOR branch.
      int op = mix * 574969787 & 3;
      if (op == 0) {
        mix += seed + acc;
      } else {
        if (op == 1) {
          acc -= (seed + acc) * 663;
        } else {
          acc ^= (acc | 0x224557bb) ^ acc & 0x392;
        }
      }
      mix -= (seed | mix) ^ mix & 0x3e1;
      b.append(c);
      // Masking with 2 leaves 0 or 2, so a piece closes exactly when bit 1 of the combined value
      // is clear.
      int flush = (Integer.rotateLeft(574969787, 3) ^ mix ^ acc) & 2;
      if (flush == 0) {
        out.add(b.toString());
        b = new StringBuilder();
      }
    }
    // Keeps the characters after the last cut; the length check stops an empty string being added
    // when the final character closed a piece.
    if (b.length() > 0) out.add(b.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Reads up to 32 values in order and files each under a key from 0 to 9, computed from state
   * that every earlier value has touched, storing value ^ advanced rather than the value itself.
   * The TreeMap returns keys in ascending order, only keys that received a value appear, and each
   * list keeps insertion order; null or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupByTens(int[] arr) {
    int mix = seed;
    int acc = 574970373;
    int advanced = Integer.reverseBytes(mix) ^ 0x22455a05;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int index = 0; index < n; index++) {
      int value = arr[index];
      int shifted = acc ^ advanced >> (acc & 31);
      // The first branch runs only when advanced squared, with int wraparound, equals mix;
      // otherwise advanced is rebuilt from the value's highest set bit, which is 0 for 0 and
      // Integer.MIN_VALUE for any negative value.
      if (advanced * advanced == mix) {
        int tmp = mix - (advanced * seed - (shifted - mix));
        mix = tmp - (tmp >> (seed & 31));
      } else {
        advanced = Integer.highestOneBit(value) ^ mix;
      }
      advanced += Integer.reverseBytes(shifted) ^ shifted;
      acc = shifted - ((shifted + value) * 179 ^ Integer.rotateLeft(mix, shifted & 31))
          - (seed + advanced - Integer.rotateRight(mix, value & 31));
      mix ^= mix - acc;
      // Two passes of the same self-multiplying update, the second reading the advanced left by
      // the first.
      for (int pass = 0; pass < 2; pass++) {
        advanced = advanced ^ advanced * advanced ^ Integer.reverse(mix);
      }
      // Clearing the sign bit keeps idx non-negative, so idx % 10 lies in 0..9; idx 1234567 lands
      // in bucket 7. Without the mask a negative remainder would produce negative keys.
      int idx = (Integer.rotateLeft(acc, 3) + advanced ^ mix) & 0x7FFFFFFF;
      int bucket = idx % 10;
      List<Integer> lst = buckets.get(bucket);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        buckets.put(bucket, lst);
      }
      // The stored number is the value XOR this step's advanced; XOR-ing it with that same
      // advanced gives the value back.
      lst.add(value ^ advanced);
    }
    return buckets;
  }

  /**
   * Returns the index of the last position whose state-derived candidate equals tgt, since res is
   * overwritten on each match, or -1 when nothing matches or arr is null or empty. The state
   * starts from tgt and seed, so the same array can give different answers for different targets.
   */
  public int indexOfMatch(int[] arr, int tgt) {
    int sample = seed ^ tgt;
    int acc = 574969613;
    int aux = Integer.reverseBytes(sample) ^ 0x2245570d;
    final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      // sample - (acc + sample) reduces to -acc, so sample becomes the negation of acc under
      // wraparound.
      sample -= acc + sample;
      aux -= aux << (acc & 31);
      acc ^= sample;
      // The do-while body runs three times, as loop goes 3, 2, 1 before the test sees 0.
      int loop = 3;
      do {
        acc ^= aux >>> (acc & 31);
        aux ^= acc + aux;
      } while (--loop > 0);
      // Subtraction binds before XOR, so the candidate is (rotateLeft(acc, 3) - aux) ^ sample.
      if ((Integer.rotateLeft(acc, 3) - aux ^ sample) == tgt) res = i;
    }
    return res;
  }

  /**
   * Mixes base with seed, then updates state once per character position for up to 64 positions
   * and returns one int; a null string counts as empty, so no rounds run and the result follows
   * from base and seed alone.
   */
  public int hashText(String s, int base) {
    int mix = base ^ seed;
    int cur = Integer.bitCount(mix) ^ 0x22455a24;
    if (s == null) s = "";
    int w = Math.min(s.length(), 64);
    for (int i = 0; i < w; i++) {
      s.charAt(i);
      // cur ^ cur is 0, so this is cur minus a term built from mix, seed's highest set bit and a
      // wrapping multiply by 801.
      cur = cur + (cur ^ cur) - ((574970404 + mix) * 801 ^ (Integer.highestOneBit(seed) ^ mix));
      mix -= (seed + cur) * 387;
      for (int iter = 0; iter < 3; iter++) {
        Integer.bitCount(mix);
        // Precedence makes this (seed | cur) ^ (cur & 0x1fe); the right side does not read mix, so
        // each of the three passes stores the same value.
        mix = (seed | cur) ^ cur & 0x1fe;
      }
    }
    // Evaluated as (rotateLeft(constant, 23) + cur) ^ mix, since + binds before ^.
    return Integer.rotateLeft(574970404, 23) + cur ^ mix;
  }

  /**
   * Copies each entry, in the source map's iteration order, into a LinkedHashMap under pre + key +
   * a lowercase hex suffix from running state; keys and values pass through String.valueOf, so a
   * null becomes "null". Prefix "x_", key "id" and suffix "3f" give "x_id3f". The suffix depends
   * on every earlier entry, and if two new keys coincide the later value replaces the earlier one.
   * A null map yields an empty map and a null prefix counts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> src, String pre) {
    int mix = seed;
    int tmpLocal = 574970315;
    int t1 = Integer.reverse(mix) ^ 0x224559cb;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (src == null) return out;
    if (pre == null) pre = "";
    for (Map.Entry<String, String> en : src.entrySet()) {
      final String key = String.valueOf(en.getKey());
      // The key's hash is the only per-entry input to the state; the value is copied as is.
      final int keyHash = key.hashCode();
      for (int loop = 0; loop < 2; loop++) {
        t1 = ((tmpLocal | seed) ^ tmpLocal & 0x5f) - (seed ^ mix);
      }
      for (int tt = 0; tt < 4; tt++) {
        // (t1 | t1) is t1 and the two other t1 terms cancel, so each pass sets t1 to (t1 & 0x1d) ^
        // Integer.reverse(keyHash) and pulls mix along.
        t1 = t1 & 0x1d ^ (t1 | t1) ^ (Integer.reverse(keyHash) ^ t1);
        mix -= (t1 << (seed & 31)) + (tmpLocal ^ t1);
      }
      tmpLocal += t1 ^ seed ^ ((tmpLocal | tmpLocal) ^ tmpLocal & 0x365);
      mix = Integer.rotateRight(mix - (tmpLocal - t1), t1 & 31) + ((seed | tmpLocal) ^ tmpLocal & 0x143);
      // Integer.toHexString prints the value as unsigned, lowercase and without leading zeros, so
      // the suffix is 1 to 8 characters.
      String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(tmpLocal, 28) ^ mix ^ t1);
      // put on an existing key keeps that key's first position in the LinkedHashMap but replaces
      // its value.
      out.put(newKey, String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in original order, into consecutive pieces whose concatenation
   * is that prefix, closing a piece when bits 1 and 2 of a state value are both clear. Each
   * character's code feeds the state, so cut positions depend on the text as well as the seed.
   * Null or empty input gives an empty list.
   */
  public List<String> splitToList(String s) {
    int sel = seed;
    Integer.reverseBytes(sel);
    if (s == null) s = "";
    int ln = Math.min(s.length(), 64);
    List<String> res = new ArrayList<String>();
    StringBuilder w = new StringBuilder();
    int acc = 574970232;
    int idx = 0;
    while (idx < ln) {
      char cx = s.charAt(idx);
      int m2 = sel + (acc << (seed & 31));
      int rot = Integer.rotateLeft(acc, cx & 31);
      int m3 = rot - ((m2 | seed) ^ m2 & 0x329);
      // & binds before ^, making this ((m2 | cx) ^ (m2 & 0x2ee)) & 3; op is 0 to 3 and picks one
      // of the four updates below.
      int op = ((m2 | cx) ^ m2 & 0x2ee) & 3;
      if (op == 0) m2 += (m2 ^ m3) + (m2 ^ acc);
      else if (op == 1) m3 = m2 ^ m2 ^ (Integer.reverseBytes(seed) ^ acc);
      else if (op == 2) acc -= m2 + cx;
      else acc = acc - m3 + (m2 - cx);
      sel = (m2 ^ m3) + (Integer.highestOneBit(seed) ^ m3);
      acc += sel + sel + (Integer.bitCount(acc) ^ sel);
      for (int k = 0; k < 4; k++) {
        // Compared signed, so any negative acc ^ m3 takes the shift branch and values above k take
        // the XOR branch; m3 changes each pass, so the branch can differ from pass to pass.
        if ((acc ^ m3) <= k) {
          m3 -= (acc << (seed & 31)) - (m3 >> (acc & 31));
        } else {
          m3 ^= m3 + m3;
        }
      }
      w.append(cx);
      // & 6 keeps bits 1 and 2, so cut is 0, 2, 4 or 6, and a piece closes only when both bits are
      // clear.
      int cut = (Integer.rotateLeft(acc, 12) ^ sel ^ m3) & 6;
      if (cut == 0) {
        res.add(w.toString());
        w = new StringBuilder();
      }
      idx++;
    }
    if (w.length() > 0) res.add(w.toString());
    return res;
  }

  /**
   * Maps one int to another through fixed steps and a single data-dependent branch; the result
   * depends only on v and seed.
   */
  public int scramble(int v) {
    int extra = v ^ seed;
    Integer.reverseBytes(extra);
    int mux = extra ^ 0x22455821;
    int base = seed;
    // Equals 574969889 * (1 - seed) under int wraparound.
    int acc = 574969889 - 574969889 * base;
    final int trap = mux + (mux - base);
    final int adj = trap ^ acc ^ acc * acc;
    for (int q = 0; q < 3; q++) {
      // (acc | acc) is acc, so each pass computes acc ^ (acc & 0xd6), clearing the bits of 0xd6;
      // 0xFF becomes 0x29. Only the first of the three passes can change acc.
      acc = acc & 0xd6 ^ (acc | acc);
    }
    int result;
    // Signed comparison; both branches set result, but only the first also moves acc before the
    // final mix.
    if ((trap ^ adj) > adj) {
      result = acc * acc;
      acc += Integer.rotateLeft(result, adj & 31);
    } else {
      result = trap ^ Integer.rotateRight(trap, trap & 31) + Integer.rotateLeft(adj, acc & 31);
    }
    // Parsed as result ^ (rotateLeft(...) - adj), so adj is subtracted before the XOR.
    return result ^ Integer.rotateLeft(acc + (seed + adj - result * result), 29) - adj;
  }

  /**
   * Produces one int per input element, up to 32; through wave and local, each output depends on
   * its element and on every earlier one. Null gives an empty array.
   */
  public int[] transformInts(int[] arr) {
    int local = seed;
    Integer.bitCount(local);
    final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    int wave = 574969441;
    for (int i = 0; i < len; i++) {
      int m = arr[i];
      // wave ^ wave is 0, so cx is 0 and mixed reduces to local + seed * 739.
      final int cx = wave ^ wave;
      int mixed = cx + (Integer.rotateLeft(local, cx & 31) + (seed + cx) * 739);
      int shifted = wave - (local - m);
      // Unsigned shift by the value's own low five bits, so wave is non-negative unless that shift
      // count is 0.
      wave = shifted >>> (shifted & 31);
      int lo = 3;
      // The condition reads seed and mixed, and neither changes inside the loop, so all three
      // passes take the same branch.
      do {
        if ((seed + mixed) * 913 != mixed) {
          wave -= mixed + wave + (Integer.highestOneBit(m) ^ mixed);
        } else {
          local += (wave ^ wave) + (local << (mixed & 31));
        }
      } while (--lo > 0);
      int[] bag = new int[] {Integer.lowestOneBit(m) ^ mixed, wave - local, Integer.rotateLeft(local, m & 31),
          Integer.lowestOneBit(mixed) ^ mixed};
      // Parsed as mixed = mixed + (reverse(bag[z]) ^ mixed); each step reads the updated mixed, so
      // the bag order matters.
      for (int z = 0; z < 4; z++) {
        mixed += Integer.reverse(bag[z]) ^ mixed;
      }
      // Evaluated as (rotateLeft(wave, 28) - mixed) ^ local.
      out[i] = Integer.rotateLeft(wave, 28) - mixed ^ local;
    }
    return out;
  }

  /**
   * Builds two positive longs from x, y and eight state-derived bits each, runs Euclid's algorithm
   * on them, and XORs the resulting greatest common divisor with a state term.
   */
  public long gcdMix(int x, int y) {
    int mixed = x ^ y ^ seed;
    int acc = (Integer.bitCount(mixed) ^ 0x22455976) - (mixed - x + ((mixed | mixed) ^ mixed & 0x4b));
    int step = 574970230 - (mixed + x) * 61 ^ acc;
    for (int ttt = 0; ttt < 1; ttt++) {
      acc += (step + step) * 109;
      mixed += (mixed | mixed) ^ mixed & 0x202;
    }
    int r = step - (seed ^ acc);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
    // added 1 to 256 makes u and v at least 1, so the loop never starts from zero.
    long u = Math.abs((long) x) + (mixed & 0xFF) + 1L;
    long v = Math.abs((long) y) + (r & 0xFF) + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      // Trace with u = 12 and v = 18: (prev 12, u 18, v 12), (18, 12, 6), (12, 6, 0), then prev 6
      // and u 0, so the divisor 6 is returned mixed with the state term.
      long prev = u;
      u = v;
      if (u == 0L) {
        // The term is mixed ^ (rotateLeft(r, 10) - acc); as an int it is sign-extended to long, so
        // a negative term flips all high 32 bits of the divisor.
        return prev ^ (mixed ^ Integer.rotateLeft(r, 10) - acc);
      }
      v = prev % u;
    }
  }

  /**
   * Scrambles one int with fixed, branch-free steps; the result depends only on v and seed.
   */
  public int mixInt(int v) {
    int[] junk = new int[4];
    int k1 = v ^ seed;
    int k2 = Integer.reverseBytes(k1) ^ 0x224559ae;
    int tot = 574970286 + (seed ^ k2);
    int az = k2 + k1;
    junk[0] = tot * k1;
    junk[1] = tot ^ az;
    junk[2] = k1 >>> (az & 31);
    junk[3] = tot + k1;
    // tot is not read on the right side, so the four XORs commute and the order of the junk
    // entries does not change the result.
    for (int j = 0; j < junk.length; j++) {
      tot ^= junk[j] * k1 + (Integer.reverseBytes(seed) ^ az);
    }
    int t1 = k1 ^ (az + k1) * 969;
    // Parsed as t1 ^ (rotateLeft(...) + az).
    return t1 ^ Integer.rotateLeft(tot + (Integer.reverse(tot) ^ t1), 6) + az;
  }

  /**
   * Reduces value and seed to one int; despite the many terms, the return collapses to
   * rotateLeft(aux + value * 533 + value * shifted, 9).
   */
  public int foldInt(int value) {
    int v = seed ^ value;
    int m = Integer.bitCount(v) ^ 0x224557a8;
    for (int i = 0; i < 4; ++i) {
      // Each pass multiplies m by (1 - 574969768) under wraparound, so the loop applies that
      // factor four times.
      m -= 574969768 * m;
    }
    int base = seed;
    // Additive operators bind before >>>, which binds before ^, so the two v - base terms cancel
    // and aux is 0x224557a8 ^ (v >>> (value & 31)).
    final int aux = 0x224557a8 ^ v - base ^ (v - base ^ v >>> (value & 31));
    int shifted = m ^ aux >> (m & 31);
    int zero = v ^ v;
    // With + and - before ^, this is (shifted - shifted) ^ (zero + shifted) ^ zero ^ rotated ^
    // shifted; zero is v ^ v = 0 and the two shifted terms cancel, leaving only the rotated term.
    return shifted - shifted ^ zero + shifted ^ zero
        ^ Integer.rotateLeft(aux + ((zero + value) * 533 + value * shifted), 9) ^ shifted;
  }

  /**
   * Returns one printable character per input character, up to 64, in reverse: output position k
   * comes from input position cap - 1 - k. Each character is mixed with state carried from the
   * characters after it in the input.
   */
  public String mapChars(String s) {
    int mix = seed;
    int xlo = Integer.reverseBytes(mix) ^ 0x22455842;
    if (s == null) s = "";
    int cap = Math.min(s.length(), 64);
    int acc = 574969922;
    int outer = 0;
    StringBuilder sb = new StringBuilder();
    while (outer < cap) {
      char ch = s.charAt(cap - 1 - outer);
      int spin = mix ^ (acc >> (acc & 31)) - (mix + acc) * 641;
      int aux = acc + (acc - seed ^ xlo + spin);
      xlo += ((xlo | spin) ^ xlo & 0xc8) + (spin ^ aux);
      // A rotation by 0 returns spin unchanged.
      acc = aux - Integer.rotateLeft(spin, 0);
      mix = (spin ^ xlo * ch) + ((ch + acc) * 821 ^ (xlo ^ ch));
      // & 0x3F gives 0..63, and the + 0x20 below maps that to space through underscore; idx 33
      // becomes 'A'.
      int idx = (Integer.rotateLeft(acc, 3) - xlo ^ mix) & 0x3F;
      sb.append((char) (idx + 0x20));
      outer++;
    }
    return sb.toString();
  }

  /**
   * Splits the first 64 characters, in original order, into pieces that concatenate back to that
   * prefix, closing a piece when the two low bits of a state value are clear; null gives an empty
   * list.
   */
  public List<String> chunkToList(String raw) {
    int sd = seed;
    int seedHash = Integer.reverse(sd) ^ 0x2245577e;
    if (raw == null) raw = "";
    int m = Math.min(raw.length(), 64);
    List<String> acc = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    int t = 574969726;
    int ix = 0;
    while (ix < m) {
      char ch = raw.charAt(ix);
      int ll = sd + Integer.rotateLeft(sd, seedHash & 31);
      for (int kk = 0; kk < 2; kk++) {
        t -= Integer.rotateLeft(t, seed & 31);
        seedHash ^= (seed | seedHash) ^ seedHash & 0xb3;
      }
      // The character code enters t here, and sd below also takes the character's highest set bit.
      t -= ch;
      sd = ll - (Integer.highestOneBit(ch) ^ t);
      sb.append(ch);
      // Closes a piece when bits 0 and 1 are both clear.
      if (((Integer.rotateLeft(t, 21) ^ sd ^ seedHash) & 3) == 0) {
        acc.add(sb.toString());
        sb = new StringBuilder();
      }
      ix++;
    }
    if (sb.length() > 0) acc.add(sb.toString());
    return acc;
  }

  /**
   * Returns the last index whose state-derived candidate equals v, or -1. Each element t enters
   * the state through q and r, so a match depends on the whole array prefix up to that index.
   */
  public int searchIndex(int[] arr, int v) {
    int x = seed ^ v;
    int h = Integer.bitCount(x) ^ 0x224556a9;
    int k = 574969513;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int res = -1;
    for (int i = 0; i < len; i++) {
      int t = arr[i];
      int q = x + (x ^ t);
      // r is the low two bits of (k + t) * 377: 0 rotates q, 1 updates k, and 2 and 3 share the
      // last branch.
      int r = (k + t) * 377 & 3;
      if (r == 0) {
        q = Integer.rotateRight(q, h & 31);
      } else if (r == 1) {
        k -= (Integer.reverse(h) ^ q) - (k + k);
      } else {
        h ^= seed + k ^ (h ^ k);
      }
      int p = q + (h - q + ((q | h) ^ q & 0xbb));
      int mixed = (k + h) * 365 ^ Integer.rotateLeft(h, p & 31);
      x = (p >> (h & 31)) + (mixed - t);
      k = mixed ^ x + mixed + (mixed + mixed);
      // A later match overwrites res, so the last matching index wins.
      if ((Integer.rotateLeft(k, 25) ^ x ^ h) == v) res = i;
    }
    return res;
  }

  /**
   * Folds up to 32 longs into a 64-bit hash, carrying state from element to element; the final cv
   * forms the low half and a mix of cv, h and t the high half. Null or empty input hashes only the
   * starting state.
   */
  public long hashLongs(long[] arr) {
    int t = seed;
    int h = Integer.bitCount(t) ^ 0x2245577d;
    int cv = 574969725;
    final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long value = arr[i];
      // XORs the two halves together: 0x0000000100000002 becomes 0x0000000100000003, whose int is
      // 3.
      int qi = (int) (value ^ value >>> 32);
      int w = cv + (t * qi - (seed + t));
      for (int x = 0; x < 4; x++) {
        // h -= h - qi sets h to qi, so across the four passes t grows by 4 * (2 * qi * 187) = 1496
        // * qi, wrapping.
        h -= h - qi;
        t += (h + h) * 187;
      }
      int q = w + (w << (h & 31));
      t += Integer.reverse(h) ^ t;
      cv = q - (((h | h) ^ h & 0x232) - (q >>> (qi & 31)));
    }
    // The int is widened and shifted into the high 32 bits; cv & 0xFFFFFFFFL is zero-extended, so
    // the XOR places cv in the low half.
    return (long) (Integer.rotateLeft(cv, 29) - h ^ t) << 32 ^ cv & 0xFFFFFFFFL;
  }

  /**
   * Derives one int per element, up to 32, from running state, then insertion-sorts those derived
   * values, not the inputs; dir true sorts descending, false ascending.
   */
  public int[] sortInts(int[] arr, boolean dir) {
    int base = seed;
    int g = 0x224558ed ^ Integer.reverseBytes(base);
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int val = arr[i];
      // On the first element base still equals seed, so aux starts at 0.
      int aux = seed ^ base;
      int mid = g - (((aux | base) ^ aux & 0x2d9) + Integer.rotateRight(aux, aux & 31));
      int op = (base ^ aux) & 3;
      if (op == 0) {
        base -= ((aux | aux) ^ aux & 0x96) + (mid ^ aux);
      } else if (op == 1) {
        aux = val * mid ^ Integer.rotateRight(aux, base & 31);
      } else if (op == 2) {
        mid += (val + base) * 577;
      } else {
        // Reached only when op is 3, since op is two bits wide and 0 to 2 are handled above, so
        // the conditional yields aux >> (seed & 31).
        mid ^= op != 3 ? (Integer.bitCount(seed) ^ mid) + Integer.rotateRight(base, seed & 31)
            : aux >> (seed & 31);
      }
      g = mid ^ (base + aux) * 457 - base * mid;
      out[i] = Integer.rotateLeft(aux, 18) + g ^ base;
    }
    // The strict comparisons stop at equal keys, so the sort is stable. Ascending trace on [3, 1,
    // 2]: key 1 shifts 3 right, giving [1, 3, 2], then key 2 shifts 3, giving [1, 2, 3].
    for (int a = 1; a < len; a++) {
      int key = out[a], b = a - 1;
      // With dir true a smaller earlier value is moved right, leaving larger values first.
      while (b >= 0 && (dir ? out[b] < key : out[b] > key)) { out[b+1] = out[b]; b--; }
      out[b+1] = key;
    }
    return out;
  }

  /**
   * Reads up to 64 characters from last to first and returns pieces that join to the reversed
   * prefix, closing a piece when bit 0 of the state value is clear.
   */
  public String[] chunkToArray(String kk) {
    int base = seed;
    int low = Integer.reverse(base) ^ 0x224556a6;
    if (kk == null) kk = "";
    int len = Math.min(kk.length(), 64);
    List<String> acc = new ArrayList<String>();
    StringBuilder w = new StringBuilder();
    int top = 574969510;
    for (int i = 0; i < len; i++) {
      char ch = kk.charAt(len - 1 - i);
      base = base - (Integer.rotateRight(low, seed & 31) - (low + top) * 99)
               + (low * low - Integer.rotateLeft(top, ch & 31));
      int m2 = low ^ low + low + (low ^ base);
      final int g = m2 & 0x10b ^ (seed | m2);
      int pass = 4;
      // Four passes; g and ch stay fixed, so only base and top evolve.
      do {
        base = base & 0x301 ^ (base | base) ^ (g + ch) * 701;
        top = top * top + (Integer.lowestOneBit(g) ^ top);
      } while (--pass > 0);
      low = g ^ base * top;
      w.append(ch);
      // & 1 leaves 0 or 1.
      int out = (Integer.rotateLeft(top, 17) ^ base ^ low) & 1;
      if (out == 0) { acc.add(w.toString()); w = new StringBuilder(); }
    }
    if (w.length() > 0) acc.add(w.toString());
    return acc.toArray(new String[acc.size()]);
  }

  /**
   * Folds up to 16 rows of up to 16 cells each into a 64-bit value, row by row and left to right.
   * Null rows are skipped and each row uses its own length, so jagged matrices are accepted. The
   * result packs acc in the low half and a mix of acc, t and base in the high half.
   */
  public long mixMatrix(int[][] mat) {
    int base = seed;
    int t = Integer.bitCount(base) ^ 0x224558d0;
    int acc = 574970064;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = mat[r][c];
        // acc + t binds first and base - base is 0, so t becomes t ^ (acc + t).
        t ^= acc + t ^ base - base;
        int shift = acc & 31;
        base ^= acc >> shift;
        int rot;
        // Signed comparison, so any negative base ^ acc also takes this branch.
        if ((base ^ acc) < 3) {
          acc = (t + t) * 751 >>> (base & 31);
          rot = Integer.reverse(v) ^ t;
        } else {
          rot = Integer.rotateLeft(acc, shift) - ((seed | base) ^ base & 0x29e);
        }
        int u = acc - rot;
        acc = u - ((Integer.bitCount(seed) ^ t) - (base + u));
        // Parsed as (base + v) & 3, giving 0 to 3.
        int prim = base + v & 3;
        if (prim == 0) {
          base += v ^ acc ^ ((acc | v) ^ acc & 0x398);
        } else if (prim == 1) {
          acc ^= (base | t) ^ base & 0x1cd ^ acc + acc;
        } else if (prim == 2) {
          t ^= seed * t;
        } else if (prim == 3) {
          base -= base + base;
        } else {
          acc = t << (acc & 31);
        }
      }
    }
    // Packed as in hashLongs, with acc zero-extended into the low half.
    return (long) (Integer.rotateLeft(acc, 27) - t ^ base) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Reads up to 64 characters from last to first and returns pieces joining to the reversed
   * prefix, closing a piece when bits 1 and 2 of the state value are both clear.
   */
  public List<String> chunkWords(String s) {
    int sL = seed;
    int kk = 574969640;
    int md = Integer.bitCount(sL) ^ 0x22455728;
    if (s == null) s = "";
    int ll = Math.min(s.length(), 64);
    List<String> outList = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int ix = 0; ix < ll; ix++) {
      char ee = s.charAt(ll - 1 - ix);
      // kk loses seed & 31 bits per character; with the constructor's seed that is 15, so
      // 574969640 becomes 17546 at the first character and 0 from the second on, where branch is
      // 0.
      kk >>>= seed & 31;
      int p2 = md ^ ((seed | sL) ^ sL & 0x140) + (md + ee) * 917;
      int branch = (Integer.reverseBytes(kk) ^ kk) & 3;
      if (branch == 0) {
        p2 -= sL - ee - Integer.rotateRight(p2, p2 & 31);
      } else if (branch == 1) {
        p2 -= sL + sL - Integer.rotateRight(p2, sL & 31);
      } else {
        sL = (sL + ee) * 363 + (sL ^ p2);
      }
      md = p2 - (p2 ^ p2 ^ (Integer.reverseBytes(ee) ^ kk));
      buf.append(ee);
      // tail is 0 only when bits 1 and 2 are clear.
      int tail = (Integer.rotateLeft(kk, 9) ^ sL ^ md) & 6;
      if (tail == 0) {
        outList.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) outList.add(buf.toString());
    return outList;
  }

  /**
   * Runs val through a new HashMixer3's mixSingleInt, then scrambles that with seed through one
   * four-way branch, so the result depends on that method as well as on val and seed.
   */
  public int delegateMix(int val) {
    HashMixer3 hm = new HashMixer3();
    int base = hm.mixSingleInt(val);
    int k = seed ^ base;
    int ww = Integer.bitCount(k) ^ 0x224557d9;
    int vv = k ^ k - 574969817;
    int mm = vv - (0x224557d9 ^ vv);
    int s2 = Integer.bitCount(base) ^ 0x1d1f35f1;
    // gate is 0 to 3; for gate 3, s2 is XOR-ed with s2 ^ s2, which is 0, so s2 stays unchanged.
    int gate = (mm ^ ww) & 3;
    if (gate == 0) {
        s2 = (Integer.reverseBytes(base) ^ mm) - ((ww | mm) ^ ww & 0x2ec);
    } else if (gate == 1) {
        s2 -= (ww + s2) * 447 - Integer.rotateLeft(mm, s2 & 31);
    } else if (gate == 2) {
        mm -= (seed | s2) ^ s2 & 5;
    } else {
        s2 ^= s2 ^ s2;
    }
    // Parsed as (rotateLeft(s2, 24) + ww) ^ mm.
    return Integer.rotateLeft(s2, 24) + ww ^ mm;
  }

  /**
   * Hashes up to 64 characters read from last to first, starting from sd ^ seed; null counts as
   * empty.
   */
  public int hashWithSeed(String txt, int sd) {
    int d = sd ^ seed;
    int acc = 574969619;
    int grp = Integer.bitCount(d) ^ 0x22455713;
    if (txt == null) txt = "";
    int len = Math.min(txt.length(), 64);
    for (int k = 0; k < len; k++) {
      char cc = txt.charAt(len - 1 - k);
      // acc ^ acc is 0, so each pass sets acc to grp shifted right by the character's low bits and
      // XORs grp with acc + grp.
      for (int i2 = 0; i2 < 2; i2++) {
        acc = grp >> (cc & 31);
        grp ^= acc + grp - (acc ^ acc);
      }
      int cross = acc + (d - (grp << (cc & 31)) ^ grp ^ (Integer.highestOneBit(grp) ^ acc));
      // Parsed as (seed | cross) ^ (cross & 0x183).
      d = (seed | cross) ^ cross & 0x183;
      acc = cross ^ (grp + cross) * 631;
      grp = acc >> (d & 31);
    }
    return Integer.rotateLeft(acc, 12) ^ d ^ grp;
  }

  /**
   * Multiplies each of up to 32 doubles by a state-derived factor from 1 to 128 and divides by |h|
   * + 1, so signs are kept, zero stays zero and the divisor is at least 1. Input 2.0 with factor 4
   * and h = -3 gives 2.0 * 4 / 4 = 2.0.
   */
  public double[] scaleDoubles(double[] in) {
    int s = seed;
    int c = 574969969;
    int h = Integer.reverseBytes(s) ^ 0x22455871;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    double[] outD = new double[len];
    int i = 0;
    while (i < len) {
      // Keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0, 0x3FF0000000000000, that is 0.
      int v = (int) Double.doubleToLongBits(in[i]);
      for (int sp = 0; sp < 2; sp++) {
        if (Integer.rotateRight(h, sp & 31) == s) {
          s ^= (Integer.highestOneBit(v) ^ h) + Integer.rotateLeft(c, c & 31);
        } else {
          h -= ((h | sp) ^ h & 0xb1) - (Integer.highestOneBit(c) ^ s);
        }
      }
      h += h * c + (s + h);
      int mid = c - ((seed | s) ^ s & 0xff);
      c = mid + (v * h ^ mid << (mid & 31)) ^ h - s;
      // Casting h to double before Math.abs avoids the int overflow at Integer.MIN_VALUE. The
      // factor and divisor are finite and positive, so NaN stays NaN and infinities stay infinite.
      outD[i] = in[i] * (((Integer.rotateLeft(c, 12) ^ s ^ h) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
      i++;
    }
    return outD;
  }

  /**
   * Splits up to 64 characters, in original order, closing a piece when bit 1 of the state value
   * is clear; the pieces join back to the prefix and null gives an empty list.
   */
  public List<String> splitOnBits(String s) {
    int bb = seed;
    Integer.reverseBytes(bb);
    if (s == null) s = "";
    int zz = Math.min(s.length(), 64);
    List<String> acc = new ArrayList<String>();
    StringBuilder z = new StringBuilder();
    int aa = 574970042;
    for (int idx = 0; idx < zz; idx++) {
      char ch = s.charAt(idx);
      // Each character enters through aa * ch, the char widened to its int code.
      aa ^= (bb >>> (bb & 31)) + aa * ch;
      int mark = bb * bb;
      int tail;
      // The else branch runs when rotating mark right by its own low five bits leaves it
      // unchanged, for instance when mark & 31 is 0.
      if (Integer.rotateRight(mark, mark & 31) != mark) {
        tail = bb - ((Integer.bitCount(bb) ^ aa) - ((mark | bb) ^ mark & 0x19e));
        mark ^= (aa + tail) * 889 ^ ((tail | tail) ^ tail & 0xb3);
      } else {
        tail = ((bb | seed) ^ bb & 0x305) - (bb + seed) * 145;
      }
      bb = tail ^ (seed ^ mark);
      z.append(ch);
      int cutbit = (Integer.rotateLeft(aa, 11) ^ bb ^ mark) & 2;
      if (cutbit == 0) { acc.add(z.toString()); z = new StringBuilder(); }
    }
    if (z.length() > 0) acc.add(z.toString());
    return acc;
  }

  /**
   * Encodes up to 64 characters, last to first, into one character each from space to underscore;
   * each output depends on its character and on those after it in the input.
   */
  public String encodeText(String text) {
    int mix = seed;
    int acc = 0x224558f5 ^ Integer.reverseBytes(mix);
    if (text == null) text = "";
    int w = Math.min(text.length(), 64);
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < w; i++) {
      // parts[2] is mix - mix, which is 0, so the third pass rotates by 0.
      int[] parts = new int[3];
      char cc = text.charAt(w - 1 - i);
      parts[0] = acc - cc;
      parts[1] = Integer.rotateRight(mix, seed & 31);
      parts[2] = mix - mix;
      for (int m = 0; m < 3; m++) {
        mix -= ((acc | acc) ^ acc & 0x172) - Integer.rotateRight(mix, parts[m] & 31);
      }
      int k = mix ^ Integer.reverse(acc) ^ acc - acc;
      mix = cc ^ acc;
      acc ^= (Integer.bitCount(acc) ^ k) + Integer.rotateRight(k, acc & 31);
      // & 63 then + 32 keeps each output code between 32 and 95.
      int ch = (Integer.rotateLeft(k, 4) + acc ^ mix) & 63;
      s.append((char) (ch + 32));
    }
    return s.toString();
  }

  /**
   * Returns up to 32 bytes, each the low 8 bits of a state value that the input bytes and mask
   * feed into, rather than b ^ mask; each output depends on its byte and all earlier ones. Null
   * gives an empty array.
   */
  public byte[] xorBytes(byte[] arr, int mask) {
    int m = mask ^ seed;
    int u = Integer.bitCount(m) ^ 0x22455a18;
    int p = 574970392;
    int c = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] outB = new byte[c];
    for (int i2 = 0; i2 < c; i2++) {
      byte b = arr[i2];
      int q = m + (p * seed ^ p + p);
      // r picks one of three updates to p or u; 2 and 3 share the last.
      int r = ((u | seed) ^ u & 0x2da) & 3;
      if (r == 0) p += p >>> (q & 31);
      else if (r == 1) u += p * seed + (Integer.reverseBytes(seed) ^ p);
      else p -= (Integer.reverseBytes(p) ^ p) + Integer.rotateLeft(q, p & 31);
      // b is sign-extended when promoted, so (byte) 0x80 joins as 0xFFFFFF80 and sets every high
      // bit of q | b.
      u ^= (q | b) ^ q & 0x26d;
      int sum = q + (u - seed + (seed + q));
      p -= Integer.rotateLeft(p, p & 31) + (u >> (seed & 31));
      m = sum ^ (Integer.bitCount(b) ^ u) + (sum + p);
      // The cast keeps only the low 8 bits.
      outB[i2] = (byte) (Integer.rotateLeft(p, 27) ^ m ^ u);
    }
    return outB;
  }

  /**
   * Derives one value per element from running state, then insertion-sorts them, largest first
   * when descending is true; equal values keep their derived order.
   */
  public int[] sortIntsAlt(int[] arr, boolean descending) {
    int theta = seed;
    int psi = Integer.bitCount(theta) ^ 0x22455938;
    int sigma = 574970168;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      // gate is the low two bits of sigma * theta and selects one of the updates below.
      int gate = sigma * theta & 3;
      if (gate == 0) sigma += sigma ^ theta;
      else if (gate == 1) sigma ^= Integer.rotateRight(sigma, sigma & 31) ^ Integer.rotateRight(theta, theta & 31);
      else if (gate == 2) sigma -= (psi + v) * 439 ^ Integer.rotateLeft(sigma, seed & 31);
      else if (gate == 3) psi += Integer.rotateRight(psi, psi & 31);
      else sigma = Integer.rotateRight(sigma, sigma & 31);
      int mix = theta ^ (Integer.reverseBytes(psi) ^ theta) + (psi >>> (psi & 31))
                ^ sigma + v - (psi + v) * 495;
      // psi is updated after mix is built, so go below sees the new psi.
      psi += mix * sigma;
      int go = mix - (sigma - mix - (psi >>> (psi & 31)));
      theta = go ^ (Integer.reverseBytes(v) ^ go);
      out[i] = Integer.rotateLeft(sigma, 14) - psi ^ theta;
    }
    for (int a = 1; a < len; a++) {
      int key = out[a], b = a - 1;
      while (b >= 0 && (descending ? out[b] < key : out[b] > key)) { out[b+1] = out[b]; b--; }
      out[b+1] = key;
    }
    return out;
  }

  /**
   * Takes up to the first 32 values, reads them back to front, and files value ^ wow under a key
   * from 0 to 11; within a list, entries therefore appear in reverse array order, while the
   * TreeMap orders keys ascending.
   */
  public Map<Integer, List<Integer>> groupByMod12(int[] arr) {
    int basez = seed;
    int wow = Integer.reverseBytes(basez) ^ 0x22455890;
    int disp = 574970000;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int z = 0; z < n; z++) {
      int value = arr[n - 1 - z];
      disp = seed * disp - (disp & 0x128 ^ (disp | value));
      // Three passes move disp and wow together, each reading the other's latest value.
      for (int j = 0; j < 3; j++) {
        disp += (disp >>> (wow & 31)) + (Integer.lowestOneBit(seed) ^ basez);
        wow -= (disp | wow) ^ disp & 0x9d;
      }
      int t4 = wow ^ disp;
      basez = t4 - (((t4 | wow) ^ t4 & 0x220) + (t4 - value));
      Integer.rotateRight(wow, disp & 31);
      for (int k = 0; k < 3; k++) {
        disp -= (wow >>> (wow & 31)) + (basez ^ basez);
      }
      wow += disp - basez - Integer.rotateRight(wow, seed & 31);
      // The mask clears the sign bit, so idx % 12 is in 0..11; idx 25 goes to bucket 1.
      int idx = (Integer.rotateLeft(disp, 31) + wow ^ basez) & 0x7FFFFFFF;
      int b12 = idx % 12;
      List<Integer> l = out.get(b12);
      if (l == null) { l = new ArrayList<Integer>(); out.put(b12, l); }
      l.add(value ^ wow);
    }
    return out;
  }

  /**
   * Same contract as prefixKeys, with a suffix mix that reads the key's hash and carries s, mid
   * and revs from entry to entry.
   */
  public Map<String, String> prefixKeysB(Map<String,String> dict, String pre) {
    int s = seed;
    int revs = Integer.reverse(s) ^ 0x2245566f;
    int mid = 574969455;
    Map<String,String> res = new LinkedHashMap<String,String>();
    if (dict == null) return res;
    if (pre == null) pre = "";
    for (Map.Entry<String,String> en : dict.entrySet()) {
      String key = String.valueOf(en.getKey());
      int k = key.hashCode();
      int tt;
      // (revs ^ 1) > 1 holds only when revs is 2 or more: flipping bit 0 swaps 0 and 1 and keeps
      // negatives negative.
      if ((revs ^ 1) > 1) tt = s - (mid >> (k & 31) ^ (s ^ k));
      else tt = s * seed ^ s - s;
      int rev = Integer.reverse(seed) ^ mid;
      int step = revs - (rev - (tt << (seed & 31)));
      s = tt ^ (tt * step ^ step * seed);
      mid = mid ^ tt * tt ^ (s + step) * 753;
      // step cancels, so after each entry revs is Integer.reverseBytes(seed).
      revs = step ^ (Integer.reverseBytes(seed) ^ step);
      String nk = pre + key + Integer.toHexString(Integer.rotateLeft(mid, 16) + revs ^ s);
      res.put(nk, String.valueOf(en.getValue()));
    }
    return res;
  }

  /**
   * Returns lim longs, where lim is n clamped to 0..64, so a negative n gives an empty list; k
   * counts down from lim - 1 to 0.
   */
  public List<Long> longList(int n) {
    int s = seed ^ n;
    int h = Integer.bitCount(s) ^ 0x224558b4;
    List<Long> o = new ArrayList<Long>();
    int lim = Math.min(64, Math.max(0, n));
    int i = 0;
    while (i < lim) {
      int k = lim - 1 - i;
      h ^= s >> 20;
      int w = s - (((0x224558b4 | s) ^ 0xa4) + (s + k));
      int x = w ^ Integer.rotateLeft(w, 20) + Integer.rotateRight(h, h & 31);
      int shift = k & 31;
      s = x + (574970036 * k + Integer.rotateRight(574970036, shift)) - (h << (seed & 31));
      Integer.rotateRight(574970036, shift);
      // The right side does not read s, so after these passes s equals 574970036 - seed.
      for (int tt = 0; tt < 3; tt++) {
        s = 574970036 - seed;
      }
      // Parsed as (high << 32) ^ (574970036 & 0xFFFFFFFFL), so the low 32 bits of each entry are
      // the constant's bits and the high half carries the mix of s and h.
      long mix = (long) (Integer.rotateLeft(574970036, 7) ^ s ^ h) << 32 ^ 574970036 & 0xFFFFFFFFL;
      o.add(mix);
      i++;
    }
    return o;
  }

  /**
   * Encodes up to 64 characters, last to first, into one character each from space to underscore.
   */
  public String encodeTextB(String text) {
    int sA = seed;
    int rev = Integer.reverseBytes(sA) ^ 0x22455858;
    int m = 574969944;
    if (text == null) text = "";
    int ll = Math.min(text.length(), 64);
    StringBuilder r = new StringBuilder();
    int p = 0;
    while (p < ll) {
      char cc = text.charAt(ll - 1 - p); p++;
      m = m - (Integer.lowestOneBit(sA) ^ sA) - (sA - cc);
      for (int k = 0; k < 4; k++) {
        // The rotation amount k runs 0 to 3, and the signed test against rev picks between scaling
        // sA by the character and folding rev into m.
        int test = Integer.rotateLeft(m, k & 31);
        if (test > rev) sA -= sA * cc;
        else m += m ^ rev;
      }
      Integer.reverseBytes(sA);
      sA = Integer.rotateRight(rev, cc & 31);
      // sA cancels here, so rev becomes 2 * rev - m.
      rev += rev + sA - (sA + m);
      int code = (Integer.rotateLeft(m, 17) - rev ^ sA) & 63;
      r.append((char)(code + 32));
    }
    return r.toString();
  }

  /**
   * Returns a running total: each entry is the previous entry, starting from 0, minus the packed
   * long built from m, s and h for that element. Packed values 5 then 3 would give [-5, -8].
   */
  public long[] longsFromInts(int[] arr) {
    int s = seed;
    int h = Integer.reverse(s) ^ 0x224558b7;
    int m = 574970039;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] outV = new long[len];
    int i = 0; long cur = 0;
    while (i < len) {
      int value = arr[i];
      s = s + (h ^ m) + (h + value + value * h);
      m += seed + s;
      h ^= h - m;
      int eps = 2;
      // The body runs twice, with eps 1 and then 0 inside.
      while (eps-- > 0) {
        h += s >>> (m & 31);
        m = s - seed;
      }
      cur -= (long) (Integer.rotateLeft(m, 29) ^ s ^ h) << 32 ^ m & 0xFFFFFFFFL;
      outV[i] = cur;
      i++;
    }
    return outV;
  }

  /**
   * x and y enter only as x ^ y, so mixPair(a, b) equals mixPair(b, a), and any equal pair gives
   * the same result as mixPair(0, 0).
   */
  public int mixPair(int x, int y) {
    int h = x ^ y ^ seed;
    int k = 0x224557ed ^ Integer.bitCount(h);
    int kk = h + (h ^ k);
    int mm = k + Integer.rotateLeft(k, kk & 31);
    // Parsed as kk ^ rotateLeft(kk, 15) ^ (mm - (((mm + kk) * 993) ^ ((kk + kk) * 883))).
    return kk ^ Integer.rotateLeft(kk, 15) ^ mm - ((mm + kk) * 993 ^ (kk + kk) * 883);
  }

  /**
   * Files up to 32 values, in order, as v ^ h under keys from 0 to 10 in a TreeMap, with h and mm
   * carried across elements.
   */
  public Map<Integer, List<Integer>> groupByMod11(int[] arr) {
    int s = seed;
    int h = Integer.reverse(s) ^ 0x22455890;
    int mm = 574970000;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int z0 = h - (h * v + (s ^ h));
      int z1 = mm - (mm + s) * 131;
      // z1 + (z1 ^ z1) is z1, so z2 is z1 ^ ((z0 + s) * 713).
      int z2 = z1 + (z1 ^ z1) ^ (z0 + s) * 713;
      int z3 = z0 - s * seed;
      mm = z2 + z3 * z2;
      h = z3 ^ mm - seed;
      // Masking before % 11 keeps the key non-negative; 23 maps to 1.
      int idx = ((Integer.rotateLeft(mm, 2) - h ^ s) & 0x7FFFFFFF) % 11;
      List<Integer> l = buckets.get(idx);
      if (l == null) { l = new ArrayList<Integer>(); buckets.put(idx, l); }
      l.add(v ^ h);
    }
    return buckets;
  }

  /**
   * Same scaling rule as scaleDoubles, a factor from 1 to 128 over |h| + 1, with different state
   * updates.
   */
  public double[] scaleDoublesB(double[] in) {
    int s = seed;
    int h = Integer.bitCount(s) ^ 0x2245567c;
    int c = 574969468;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] outD = new double[n];
    int i = 0;
    while (i < n) {
      int v = (int) Double.doubleToLongBits(in[i]);
      int t1 = c ^ c + c - (s - seed);
      // Signed comparison of a wrapped product with t1.
      if ((s + v) * 179 <= t1) {
        s -= ((t1 | s) ^ t1 & 0x34d) + (Integer.reverse(t1) ^ t1);
        h ^= s >> (t1 & 31) ^ t1 << (s & 31);
      } else {
        t1 -= (Integer.lowestOneBit(t1) ^ h) + Integer.rotateLeft(t1, seed & 31);
      }
      int pz = (s >>> (t1 & 31)) - (t1 << (s & 31));
      int sum = pz + ((h >>> (v & 31)) + (pz - s));
      c = sum - (h + sum) * 355;
      outD[i] = in[i] * (((Integer.rotateLeft(c, 13) - h ^ s) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
      i++;
    }
    return outD;
  }

  /**
   * One output per element, up to 32, with s, m and q carried forward.
   */
  public int[] transformIntsB(int[] arr) {
    int s = seed;
    int q = Integer.reverse(s) ^ 0x22455890;
    int m = 574970000;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      // q - q ^ m + s parses as 0 ^ (m + s), so u starts as m - (m + s), which is -s.
      int u = m - (q - q ^ m + s);
      Integer.rotateLeft(u, u & 31);
      for (int k = 0; k < 3; k++) {
        u = (u >>> (q & 31)) - (s << (seed & 31));
      }
      // u ^ u is 0, so r is s ^ ((u + v) * 653).
      int r = s ^ (u ^ u) + (u + v) * 653;
      m = u ^ q >> (v & 31);
      // Parsed as r ^ (r + q).
      s = r ^ r + q;
      out[i] = Integer.rotateLeft(m, 26) - q ^ s;
    }
    return out;
  }

  /**
   * Same scaling shape as scaleDoubles, dividing by |q| + 1.
   */
  public double[] scaleDoublesC(double[] in) {
    int s = seed;
    int q = Integer.reverseBytes(s) ^ 0x224557e2;
    int h = 574969826;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] outD = new double[n];
    for (int i = 0; i < n; i++) {
      int v = (int) Double.doubleToLongBits(in[i]);
      if (seed + h < 15) {
        q = q - (s + h) + Integer.rotateRight(h, s & 31);
      } else {
        h = Integer.rotateLeft(h, s & 31);
      }
      int t = s ^ (h + s) * 241 + (s << (s & 31));
      // t - t is 0, so s is 0 from the second element on; only the first element sees s equal to
      // seed.
      s = t - t;
      q ^= v ^ h ^ (seed + s) * 231;
      outD[i] = in[i] * (((Integer.rotateLeft(h, 11) - q ^ s) & 0x7F) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return outD;
  }

  /**
   * Mixes two ints with seed; unlike mixPair, x also enters on its own, not only through x ^ y.
   */
  public int mixPairB(int x, int y) {
    int z = y ^ x ^ seed;
    int nn = 574969807;
    // The two reverseBytes terms are equal, so q is (2 * (reverseBytes(z) ^ 0x224557cf) +
    // 1675848766 + 574969807) * 337, wrapping.
    int q = ((Integer.reverseBytes(z) ^ 0x224557cf) + (1675848766 + (Integer.reverseBytes(z) ^ 0x224557cf))
        + 574969807) * 337;
    for (int i = 0; i < 2; i++) {
      if (Integer.rotateRight(nn, q & 31) < nn) {
        nn += (nn + x) * 945;
      } else {
        q += Integer.highestOneBit(seed) ^ q;
      }
    }
    for (int i = 0; i < 4; i++) {
      // q - z <= 9 is evaluated with the latest q each pass, so once the else branch moves q the
      // test can change.
      if (q - z <= 9) {
        nn ^= (q + q) * 329;
      } else {
        q += (q + nn) * 461;
      }
    }
    return z ^ Integer.rotateLeft(q, x & 31) - (Integer.lowestOneBit(x) ^ z) ^ Integer.rotateLeft(nn, 26) - q;
  }

  /**
   * Hashes up to 64 characters, last to first, starting from sd ^ seed; null counts as empty.
   */
  public int hashTextB(String input, int sd) {
    int x = sd ^ seed;
    int y = Integer.reverse(x) ^ 0x224556b5;
    int k = 574969525;
    if (input == null) input = "";
    int len = Math.min(input.length(), 64);
    for (int ii = 0; ii < len; ii++) {
      char ch = input.charAt(len - 1 - ii);
      y -= y >> (ch & 31) ^ seed * y;
      int w = x ^ (Integer.bitCount(x) ^ y) + (k ^ x);
      k = y + seed - (y - w);
      // qq 0 shifts w right by its own low bits; qq 1 uses the character-based term and qq 2 or 3
      // the seed-based one, each then XOR-ed with k.
      int qq = (w ^ y) & 3;
      if (qq == 0) {
        w >>= w & 31;
      } else {
        k = (qq != 1 ? seed + k ^ ((w | k) ^ w & 0x91)
            : Integer.highestOneBit(ch) ^ k ^ (ch + y) * 755) ^ k;
      }
      x = w - k * k;
      for (int z3 = 0; z3 < 2; z3++) {
        int delta = x - y;
        // Signed test on wrapped values.
        if (delta > x) {
          x ^= delta + delta;
        } else {
          x -= k - k + seed * k;
        }
      }
    }
    return Integer.rotateLeft(k, 21) ^ x ^ y;
  }

  /**
   * Scrambles one int; the return collapses because t ^ t is 0 and seed + t - (t - v) is seed + v,
   * leaving (seed + v) ^ ((r + seed) * 893 + k * k).
   */
  public int mixIntC(int v) {
    int k = v ^ seed;
    int s = Integer.reverseBytes(k) ^ 0x2245581a;
    int r = 574969882;
    int round = 4;
    // Four rounds with round at 4, 3, 2, 1; (r ^ k) < r is a signed test, and its first branch
    // sets s while the second updates r.
    do {
      if ((r ^ k) < r)
        s = Integer.rotateRight(k, k & 31) + (r + k);
      else
        r ^= ((k | round) ^ k & 0x100) - (Integer.lowestOneBit(r) ^ k);
    } while (--round > 0);
    int t = ((k | k) ^ k & 0x209) + (s + v) * 135;
    return Integer.rotateLeft(t ^ t, 25) + (seed + t - (t - v)) ^ (r + seed) * 893 + k * k;
  }

  /**
   * Same contract as prefixKeys; the suffix mixes y, x and the key's hash, with x and y carried
   * across entries.
   */
  public Map<String, String> prefixKeysC(Map<String, String> src, String pre) {
    int x = seed;
    Integer.reverse(x);
    Map<String, String> M = new LinkedHashMap<String, String>();
    if (src == null) return M;
    if (pre == null) pre = "";
    int y = 574970363;
    for (Map.Entry<String, String> e : src.entrySet()) {
      String q = String.valueOf(e.getKey());
      int t = q.hashCode();
      int shift = t & 31;
      int rot = Integer.rotateLeft(y, shift);
      int xx = rot ^ y >> (seed & 31);
      // y - (y + xx) is -xx.
      int diff = y - (y + xx);
      int R;
      // The else branch needs seed ^ xx to equal the key's hash exactly.
      if ((seed ^ xx) != t) {
        R = Integer.reverseBytes(xx) ^ x;
        x = (x >>> shift) + (x + R) * 909;
      } else {
        R = diff + (Integer.rotateLeft(x, diff & 31) - (diff + xx) * 235);
      }
      y = (R ^ (seed ^ xx)) - (t + xx);
      String K = pre + q + Integer.toHexString(Integer.rotateLeft(y, 29) ^ x ^ xx);
      M.put(K, String.valueOf(e.getValue()));
    }
    return M;
  }

  /**
   * Splits up to 64 characters in order, closing a piece when bit 0 of the state value is clear;
   * the pieces join back to the prefix.
   */
  public List<String> splitOnBitsB(String text) {
    int u = seed;
    int aa = Integer.bitCount(u) ^ 0x2245584a;
    int bb = 574969930;
    if (text == null) text = "";
    int ll = Math.min(text.length(), 64);
    List<String> rr = new ArrayList<String>();
    StringBuilder ss = new StringBuilder();
    int aux = 0;
    while (aux < ll) {
      char vv = text.charAt(aux);
      int mid = aa ^ aa - seed - (bb + aa) * 127;
      int tmp = bb - (bb - u + (mid + mid));
      // op 0 adjusts tmp, op 1 XORs u, and ops 2 and 3 fold the character into u.
      int op = (mid ^ u) & 3;
      if (op == 0) {
        tmp -= (u + seed) * 719;
      } else if (op == 1) {
        u ^= (tmp + mid) * 121;
      } else {
        u -= mid * tmp - (u + vv);
      }
      aa = mid - (mid + u - ((u | vv) ^ u & 0x1d1));
      int sq = tmp ^ aa * aa;
      u ^= (u ^ seed) + ((seed | u) ^ u & 0xdf);
      bb = sq >> (vv & 31) ^ Integer.rotateRight(u, u & 31);
      ss.append(vv);
      int flush = (Integer.rotateLeft(bb, 28) + aa ^ u) & 1;
      if (flush == 0) {
        rr.add(ss.toString());
        ss = new StringBuilder();
      }
      aux++;
    }
    if (ss.length() > 0) rr.add(ss.toString());
    return rr;
  }

  /**
   * Derives one value per element from bb, zz and rot, then insertion-sorts them, with descending
   * working as dir does in sortInts.
   */
  public int[] sortIntsB(int[] arr, boolean descending) {
    int zz = seed;
    int bb = 0x2245575d ^ Integer.reverseBytes(zz);
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      Integer.rotateRight(bb, arr[i] & 31);
      int rot = Integer.rotateRight(bb, seed & 31);
      int t = bb ^ Integer.rotateRight(rot, bb & 31);
      bb = ((t | t) ^ t & 0x1c8) + (t - rot);
      int aux = 3;
      // The body runs three times, with aux 2, 1 and 0 inside, so the else branch sets bb to rot -
      // 2, rot - 1 or rot.
      while (aux-- > 0) {
        if ((Integer.lowestOneBit(seed) ^ rot) > bb) {
          bb -= (zz + bb) * 217;
        } else {
          bb = rot - aux;
        }
      }
      out[i] = Integer.rotateLeft(rot, 28) + bb ^ zz;
    }
    for (int a = 1; a < len; a++) {
      int key = out[a], w = a - 1;
      while (w >= 0 && (descending ? out[w] < key : out[w] > key)) { out[w+1] = out[w]; w--; }
      out[w+1] = key;
    }
    return out;
  }

  /**
   * Counts labels made of each string, trimmed, plus one or two lowercase hex digits from 0 to 1f
   * taken from state. Up to 32 strings are read, a null string counts as empty with hash 0, and
   * the LinkedHashMap keeps labels in first-seen order. The counts sum to the number of strings
   * read. The hash is taken before trimming, so " a" and "a" feed the state differently but share
   * the base label.
   */
  public Map<String, Integer> countStrings(String[] src) {
    int x1 = seed;
    int x2 = Integer.reverse(x1) ^ 0x2245598a;
    int x3 = 574970250;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    Map<String, Integer> M = new LinkedHashMap<String, Integer>();
    for (int idx = 0; idx < n; idx++) {
      String qq = src[idx];
      int hash = (qq == null) ? 0 : qq.hashCode();
      int p3 = x3 - ((x1 >>> (hash & 31)) + (Integer.reverseBytes(x1) ^ x3));
      int p2 = x2 - ((Integer.highestOneBit(hash) ^ x2) + (x1 ^ Integer.bitCount(p3)));
      // Without wraparound this holds exactly when seed is positive; overflow of seed + x1 can
      // flip it.
      if ((this.seed + x1) > x1) {
        x1 = x1 + (hash * p2 ^ (x1 ^ Integer.lowestOneBit(p2)));
        x3 = p3 - (Integer.rotateLeft(p2, x1 & 31) ^ (p3 ^ p3) );
      } else {
        x3 = p3 + ((p3) - p2);
      }
      x2 = p2 - ((p2 >>> (this.seed & 31)) - (Integer.lowestOneBit(x1) ^ p2));
      // & 31 gives 0..31; 17 yields the suffix "11", so "a" becomes "a11".
      String label = (qq == null ? "" : qq.trim()) + Integer.toHexString((Integer.rotateLeft(x3, 28) + x2 ^ x1) & 31);
      Integer prev = M.get(label);
      M.put(label, prev == null ? 1 : prev + 1);
    }
    return M;
  }

  /**
   * One output per element, up to 32, with p, s and y carried forward.
   */
  public int[] transformIntsC(int[] a) {
    int y = seed;
    int p = Integer.reverseBytes(y) ^ 0x22455814;
    int s = 574969876;
    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[len];
    for (int k = 0; k < len; k++) {
      // Parsed as p ^ s ^ (y >>> (a[k] & 31)); this is where each element enters the state.
      p = p ^ s ^ y >>> (a[k] & 31);
      int shift = s & 31;
      int u = y + (p >>> shift);
      if (((s | s) ^ s & 0xe1) >= u) {
        p -= (s ^ p) + (u << (seed & 31));
      } else {
        // u ^= u sets u to 0, so y below becomes 0.
        u ^= u;
      }
      y = u ^ Integer.rotateLeft(u, shift);
      s -= (Integer.bitCount(seed) ^ s) - (seed ^ y);
      out[k] = Integer.rotateLeft(s, 22) - p ^ y;
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 cells, skipping null rows, into a long packed as in mixMatrix.
   */
  public long hashMatrixB(int[][] mat) {
    int base = seed;
    int s = Integer.bitCount(base) ^ 0x2245586d;
    int b = 574969965;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int de = 0; de < rows; de++) {
      int[] rr = mat[de];
      if (rr == null) continue;
      int cols = Math.min(rr.length, 16);
      for (int col = 0; col < cols; col++) {
        int v = mat[de][col];
        int delta = b ^ Integer.rotateRight(base, b & 31) + (base - s);
        // Signed test, so every negative base also takes the first branch.
        if (base <= 1) base = seed + s ^ v + s;
        else s ^= (base | base) ^ base & 0xca ^ Integer.rotateLeft(base, base & 31);
        base += (delta + delta) * 155 ^ ((seed | base) ^ base & 0x3c6);
        int mixed = (delta + base) * 55 + (base + base);
        if (((s | s) ^ s & 0x26c) > 26)
          s -= s >>> (mixed & 31);
        else
          base = Integer.reverseBytes(mixed) ^ mixed;
        // base ^ base is 0, so b is 0 after each cell; at the next cell delta reduces to 2 * base
        // - s, and the low half of the result is 0 once any cell has been processed.
        b = base ^ base;
      }
    }
    return (long) (Integer.rotateLeft(b, 17) - s ^ base) << 32 ^ b & 0xFFFFFFFFL;
  }

  /**
   * Returns up to 32 bytes, each the low 8 bits of a state value fed by the byte, mm and seed.
   */
  public byte[] xorBytesB(byte[] arr, int mm) {
    int q = mm ^ seed;
    int s = Integer.bitCount(q) ^ 0x224559bf;
    int w = 574970303;
    int c = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[c];
    for (int i4 = 0; i4 < c; i4++) {
      byte b = arr[i4];
      int rr = s - ((q | b) ^ q & 0x96);
      w = w * q;
      int eps = 4;
      // Four passes, with q and w each reading the other's latest value.
      while (eps-- > 0) {
        q -= rr - seed ^ (Integer.reverseBytes(q) ^ w);
        w -= rr * q + (rr ^ rr);
      }
      int tt = (Integer.reverseBytes(q) ^ rr) - (w - rr);
      s = (Integer.highestOneBit(w) ^ q) + tt * w ^ tt;
      int p = (Integer.reverse(q) ^ s) & 3;
      // p is 0 to 3, so one of the four cases runs.
      switch (p) {
        case 0: w -= Integer.rotateLeft(q, q & 31) - Integer.rotateRight(s, w & 31); break;
        case 1: s -= (w + s) * 685 - (w - b); break;
        case 2: q -= ((q | w) ^ q & 0x1e8) - Integer.rotateLeft(s, w & 31); break;
        case 3: s -= q * w; break;
        default: q += (q | w) ^ q & 0x247;
      }
      q -= (w | q) ^ w & 0x2e7;
      // Evaluated as (rotateLeft(w, 28) + s) ^ q, then cut to its low 8 bits.
      byte octet = (byte) (Integer.rotateLeft(w, 28) + s ^ q);
      out[i4] = octet;
    }
    return out;
  }

  /**
   * Running total as in longsFromInts: each entry subtracts that element's packed long from the
   * previous entry.
   */
  public long[] longsFromIntsB(int[] arr) {
    int q = seed;
    int u = Integer.bitCount(q) ^ 0x2245582e;
    int r = 574969902;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int value = arr[i];
      q += ((q | r) ^ q & 0x116) - u * u;
      r = q - r;
      int sum = q + value;
      u = (u >> (q & 31)) + (r - value + sum);
      int eps = 2;
      // Runs twice, with eps 1 and then 0 inside, so (inner + eps) differs between passes.
      while (eps-- > 0) {
        int inner = u + (((q | r) ^ q & 0x39a) - (q >>> (u & 31)));
        u = inner + (q + r - (inner + eps) * 139);
      }
      // Parsed as (u + q) & 3; ops 2 and 3 share the last update.
      int op = u + q & 3;
      if (op == 0) u += (u + u) * 167;
      else if (op == 1) q -= Integer.rotateLeft(q, u & 31) - (value ^ r);
      else r += sum * 919;
      acc -= (long) (Integer.rotateLeft(r, 5) - u ^ q) << 32 ^ r & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scrambles one int through one branch and a fixed mix; the result depends only on v and seed.
   */
  public int mixIntD(int v) {
    int q = seed ^ v;
    int u = Integer.reverseBytes(q) ^ 0x22455784;
    int h = 574969732;
    int rot;
    // Compares the constant shifted right by u's low bits with v; only an exact match takes the
    // else branch.
    if (574969732 >> (u & 31) != v) {
      h = 574969732 << (q & 31);
      rot = q - (Integer.reverse(h) ^ q ^ Integer.rotateLeft(u, v & 31));
    } else {
      rot = q ^ (574969732 + q ^ u * v);
    }
    int[] arr = new int[3];
    int acc = u + (Integer.reverse(u) ^ h ^ (h ^ v));
    int rotated = Integer.rotateRight(rot, h & 31);
    arr[0] = (rot | rotated) ^ rotated & 0x258;
    arr[1] = (seed + acc) * 45;
    arr[2] = v * acc;
    for (int t = 0; t < arr.length; t++) {
      Integer.lowestOneBit(acc);
      int part = arr[t];
    }
    Integer.reverse(seed);
    int base = seed;
    int mf = rotated ^ base;
    // Parsed as rotateLeft(rotated, 15) ^ mf ^ (acc + (base + acc - (rotated >> (mf & 31)))).
    return Integer.rotateLeft(rotated, 15) ^ mf ^ acc + (base + acc - (rotated >> (mf & 31)));
  }

  /**
   * Hashes up to 64 characters, in order, starting from sd ^ seed; null counts as empty.
   */
  public int hashStringSeeded(String s, int sd) {
    int b = sd ^ seed;
    int c = Integer.reverseBytes(b) ^ 0x22455799;
    int dd = 574969753;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i8 = 0; i8 < n; i8++) {
      // The character is compared as its numeric code, 0 to 65535, against the signed, wrapping
      // sum b + c.
      if (b + c >= s.charAt(i8)) {
        b ^= c + dd + (Integer.highestOneBit(b) ^ dd);
        // dd += dd + dd triples dd.
        dd += dd + dd;
      } else {
        c += ((c | dd) ^ c & 0x2cc) + ((seed | dd) ^ dd & 0x246);
      }
      dd -= Integer.rotateLeft(dd, dd & 31) - (Integer.reverseBytes(b) ^ b);
      b = Integer.rotateRight(b, dd & 31) ^ (b ^ c);
      c -= c * dd - (b ^ b);
    }
    return Integer.rotateLeft(dd, 5) - c ^ b;
  }

  /**
   * Running total of packed longs as in longsFromInts; the low half of each packed value is the
   * constant's low 32 bits, so element data reaches the total through the high half.
   */
  public long[] longsFromIntsC(int[] arr) {
    int t = seed;
    int w = Integer.bitCount(t) ^ 0x224558b0;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0;
    for (int i9 = 0; i9 < len; i9++) {
      int v = arr[i9];
      int d = w ^ w - v;
      // Compares a fixed value with t, which changes every step, so the branch can vary between
      // elements.
      if ((Integer.lowestOneBit(574970032) ^ 0x224558b0) >= t) {
        int base = seed + 574970032;
        t = base + ((base | 0x224558b0) ^ base & 0x3a4);
      } else {
        d += (d << (d & 31)) - (574970032 - v);
      }
      t -= seed * t + 704952096;
      // Four passes, each rotating t by its own low bits.
      for (int h = 0; h < 4; h++) {
        t -= 574970032 - d + Integer.rotateLeft(t, t & 31);
      }
      w = d - (t + t);
      acc -= (long) (Integer.rotateLeft(574970032, 31) - w ^ t) << 32 ^ 574970032 & 0xFFFFFFFFL;
      out[i9] = acc;
    }
    return out;
  }

  /**
   * Returns lim longs, lim being n clamped to 0..64; z stays seed ^ n throughout.
   */
  public List<Long> longList2(int n) {
    int z = seed ^ n;
    int qq = Integer.bitCount(z) ^ 0x224556ee;
    int t = 574969582;
    List<Long> out = new ArrayList<Long>();
    int lim = Math.min(64, Math.max(0, n));
    for (int i0 = 0; i0 < lim; i0++) {
      for (int h = 0; h < 4; h++) {
        // qq - qq is 0 and the two qq terms cancel, so each pass sets qq to Integer.bitCount(z).
        qq ^= qq - qq ^ (Integer.bitCount(z) ^ qq);
      }
      int r1 = qq + (t & 0x365 ^ (t | i0));
      int r2 = r1 - (z - r1);
      int r3 = r2 + (r2 - r2);
      // Only the low five bits of i0 count, so from i0 = 32 the shift starts again at 0; i0 = 33
      // shifts by 1.
      int r4 = r3 >> (i0 & 31);
      int base = seed;
      qq = r3 - ((z + base) * 675 - (r4 + z));
      // The wrapped product is compared with 25.
      if (r4 * qq == 25) {
        t = qq ^ base;
      } else {
        t = r4 - ((Integer.reverseBytes(qq) ^ z) - (r4 + qq) * 835);
      }
      long LL = (long) (Integer.rotateLeft(t, 8) + qq ^ z) << 32 ^ t & 0xFFFFFFFFL;
      out.add(LL);
    }
    return out;
  }

  /**
   * Derives one value per element, then sorts them with selection sort, which, unlike the
   * insertion sorts above, can reorder equal values.
   */
  public int[] sortIntsC(int[] z, boolean descending) {
    int mix = seed;
    int acc = Integer.reverse(mix) ^ 0x22455856;
    int state = 574969942;
    int n = (z == null) ? 0 : Math.min(z.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int t = z[idx];
      mix ^= (mix + mix) * 877;
      acc ^= acc * acc + (state + state);
      int sum = state + (acc * state + (acc ^ acc));
      for (int once = 0; once < 1; once++) {
        // Signed comparison; the true branch adds twice sum to acc.
        acc += (Integer.highestOneBit(sum) ^ sum) > mix ? sum + sum : (acc | sum) ^ acc & 0x3c7;
      }
      int pick = sum + (Integer.highestOneBit(t) ^ acc);
      state = Integer.rotateLeft(pick, pick & 31) ^ ((t | mix) ^ mix & 0x21c);
      out[idx] = Integer.rotateLeft(state, 25) + acc ^ mix;
    }
    // selection sort
    for (int idx = 0; idx < n; idx++) {
      int pick = idx;
      for (int j = idx + 1; j < n; j++) {
        // Picks the smallest remaining value, or the largest when descending; ascending on [3, 1,
        // 2] swaps 1 to the front, then 2 into the middle.
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
      }
      int x = out[idx];
      out[idx] = out[pick];
      out[pick] = x;
    }
    return out;
  }

  /**
   * Each entry is the XOR of the packed values of all elements so far, so out[i] ^ out[i - 1]
   * gives element i's packed value.
   */
  public long[] longsFromIntsD(int[] values) {
    int mix = seed;
    int acc = 0x22455a38 ^ Integer.bitCount(mix);
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    long[] outL = new long[len];
    long total = 0;
    for (int i1 = 0; i1 < len; i1++) {
      int[] arr = new int[2];
      int e = values[i1];
      // t starts at 0, so arr[0] is 0 too.
      int t = mix ^ mix;
      arr[0] = (t + t) * 889;
      arr[1] = e * mix;
      for (int q = 0; q < arr.length; q++) {
        t = t + mix ^ ((arr[q] | acc) ^ acc & 0x2f8);
      }
      int ss = mix ^ seed * acc + (t + mix);
      acc ^= t;
      mix = ss - (acc ^ ss) ^ (acc - t ^ (t + t) * 737);
      // t & 0xFFFFFFFFL zero-extends t into the low half, and the shifted mix fills the high half.
      total ^= t & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(t, 11) ^ mix ^ acc) << 32;
      outL[i1] = total;
    }
    return outL;
  }

  /**
   * Splits up to 64 characters, in order, closing a piece when bits 0 and 2 of the state value are
   * clear, and returns the pieces as an array.
   */
  public String[] splitToArrayC(String text) {
    int mix = seed;
    int b = Integer.bitCount(mix) ^ 0x224559b7;
    int c = 574970295;
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < len) {
      char ch = text.charAt(i);
      int mid = b - (c - seed - ((b | c) ^ b & 0x118));
      if (mid + c < mix) {
        c = (mix << (mix & 31)) + (c + (((mix | c) ^ mix & 0x31c) - (mid ^ ch)) + seed) * 473;
      } else {
        mix ^= Integer.bitCount(ch);
      }
      int r = mid + ((mix ^ mid) + (Integer.bitCount(seed) ^ mix));
      b = r + (c + mix - (mix - r)) ^ c - c;
      sb.append(ch);
      // & 5 keeps bits 0 and 2.
      int bit = (Integer.rotateLeft(c, 24) ^ mix ^ b) & 5;
      if (bit == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
      i++;
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Encodes up to 64 characters, in order, into one character each from space to underscore.
   */
  public String encodeTextC(String text) {
    int mz = seed;
    int cc = 0x2245599e ^ Integer.reverseBytes(mz);
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);
    StringBuilder bb = new StringBuilder();
    int i4 = 0;
    while (i4 < len) {
      char c0 = text.charAt(i4);
      int p1 = seed * mz;
      mz += Integer.reverse(c0) ^ p1;
      int f = 4;
      do {
        // cc is not reassigned in the loop, so all four passes take the same branch.
        if (cc + cc > 9) {
          p1 += ((mz | c0) ^ mz & 0x249) - (seed ^ cc);
        } else {
          p1 = Integer.rotateLeft(p1, seed & 31) + (p1 ^ mz);
        }
      } while (--f > 0);
      int h = Integer.rotateLeft(Integer.rotateLeft(mz, c0 & 31) ^ p1 - (mz - seed - seed * mz), 2) - cc ^ mz;
      int res = h & 63;
      bb.append((char) (res + 32));
      i4++;
    }
    return bb.toString();
  }

  /**
   * Same labelling and counting as countStrings, with a different state mix; the suffix is 0 to 1f
   * and null strings count as empty.
   */
  public Map<String, Integer> countStringsB(String[] src) {
    int aa = seed;
    int bb = Integer.bitCount(aa) ^ 0x224557f8;
    int cc = 574969848;
    int len = (src == null) ? 0 : Math.min(src.length, 32);
    Map<String, Integer> M = new LinkedHashMap<String, Integer>();
    for (int i5 = 0; i5 < len; i5++) {
      String s = src[i5];
      int hash = (s == null) ? 0 : s.hashCode();
      if (bb < cc) {
        cc ^= aa * hash;
      } else {
        cc -= (seed + aa) * 791 ^ bb >> (cc & 31);
      }
      // op is 0 to 3, and op 3 folds the string's hash back in through sum.
      int op = ((cc | aa) ^ cc & 0xfc) & 3;
      if (op == 0) {
        cc -= (cc + bb) * 39;
      } else if (op == 1) {
        bb ^= Integer.rotateLeft(cc, seed & 31);
      } else if (op == 2) {
        cc = cc * cc + (bb + bb) * 937;
      } else {
        int sum = cc + hash;
        bb -= sum ^ sum * 61;
      }
      int mixed = bb ^ aa * bb - seed * bb ^ (aa >>> (hash & 31) ^ (aa ^ cc));
      bb = mixed - ((mixed | mixed) ^ mixed & 0x2dd);
      String label = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(cc, 21) - bb ^ aa) & 31);
      Integer cur = M.get(label);
      M.put(label, cur == null ? 1 : cur + 1);
    }
    return M;
  }
}
