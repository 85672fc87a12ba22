/*
 * Provides deterministic mixing routines that turn strings, int/byte/double arrays, maps and
 * scalars into scrambled outputs: chunk lists, histograms, bucket maps, counted-key maps,
 * reordered pseudo-values, packed longs and single ints. Each method starts from the instance
 * field seed plus method-specific constants. It runs a per-character or per-element loop that
 * updates local state, mix and acc words, then derives each output value from a final combination
 * of those words. No method keeps anything between calls except what it reads from seed, so
 * changing seed changes the results of every method. Null strings, arrays, maps and matrices act
 * as empty, and most inputs are capped at 64 characters, 32 elements or 16x16 cells.
 */
package app.hash82;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash23.HashMixer6;

public final class HashMixer13 {
  /**
   * Starting word read by each method. It is public and mutable, so assigning a new value between
   * calls changes every later result; no method writes it back.
   */
  public int seed = 676286;

  /**
   * Fixed per instance; the constructor assigns it once.
   */
  public final long salt;

  public HashMixer13() {
    salt = 964709288L;
  }

  /**
   * Cuts text into consecutive chunks whose boundaries come from the evolving hash words. Every
   * processed character lands in exactly one chunk, in source order, so joining the returned
   * strings gives back the first min(length, 64) characters.
   */
  public List<String> splitHashedChunks(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 964710265;
    int acc = bitCount ^ 0x39804f79;
    // A null text becomes the empty string. The cap of 64 means characters past index 63 are
    // neither hashed nor returned.
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      acc -= state + ch;
      int t = Integer.bitCount(acc) ^ mix;
      int t2 = t + (mix - seed);
      // The state word feeds forward into the next character's acc update. Because of this, each
      // cut decision depends on every earlier character, not just the current one.
      state = t2 + ((t2 + mix) * 73 + Integer.rotateLeft(t2, seed & 0x1f));
      for (int j = 0; j < 2; j++) {
        int t3 = Integer.bitCount(mix) ^ mix;
        acc -= t3 - (mix - seed);
        mix -= (mix >>> (mix & 0x1f)) - Integer.rotateRight(state, seed & 0x1f);
      }
      cur.append(ch);
      // Binary minus binds tighter than ^, so the test is ((rotl(mix,29) - acc) ^ state) & 3. When
      // it is zero, the chunk is closed after the current character, which is therefore the last
      // char of that chunk.
      if (((Integer.rotateLeft(mix, 29) - acc ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk. The emptiness check means empty input yields an empty
    // list and no empty strings ever appear.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by a factor drawn from the running hash. The output has the
   * same length as the capped input.
   */
  public double[] mixDoubles(double[] in) {
    int state = seed;
    Integer.bitCount(state);
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    int mix = 964709806;
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps only its low 32 bits. The hash therefore sees
      // the low half of the IEEE representation.
      int lo = (int) Double.doubleToLongBits(in[i]);
      int t = (mix | lo) ^ mix & 0x364;
      int h = t ^ t + seed ^ (seed + state) * 801 + (mix - state);
      // Addition binds tighter than &, so (lo + mix) & 3 picks one of four update rules. Each rule
      // touches a different word, which makes the path depend on the input bits.
      switch (lo + mix & 3) {
        case 0 -> h -= Integer.reverse(h) ^ mix;
        case 1 -> mix ^= mix * mix + (Integer.bitCount(h) ^ state);
        case 2 -> state -= (state + state) * 551;
        default -> mix += state >>> (state & 0x1f);
      }
      mix ^= mix * h + Integer.rotateRight(state, seed & 0x1f);
      // The mask gives 0..127, so the multiplier is 1..128, and the divisor |h|+1 is at least 1,
      // keeping the factor positive. The sign of each input is kept, and zero stays zero.
      // Converting h to double before Math.abs avoids Integer.MIN_VALUE staying negative. Example:
      // if the masked value is 0 and h is 0, then out[i] = in[i] * 1 / 1.
      out[i] = in[i] * (((Integer.rotateLeft(mix, 14) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Chunking variant of the same scheme. Here a chunk closes when bit 1 of the final combination
   * is clear.
   */
  public List<String> splitByMask(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 964710138;
    int acc = reverse ^ 0x39804efa;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      int t = state + (mix + state) * 693;
      state = (t ^ ((mix | t) ^ mix & 0x191 ^ acc - mix)) - (acc + ch) * 595;
      acc -= (Integer.reverse(ch) ^ acc) - (acc + mix) * 721;
      // Three passes with left = 2, 1, 0. On the last pass the product is 0, so the branch
      // compares 0 >= state.
      for (int left = 2; left >= 0; left--) {
        if (acc * left >= state) {
          mix += acc - ch;
        } else {
          acc += state - acc;
        }
      }
      cur.append(ch);
      // The test is ((rotl(mix,6) + acc) ^ state) & 2 == 0. It closes a chunk after the current
      // character in roughly half of the bit patterns.
      if (((Integer.rotateLeft(mix, 6) + acc ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Returns the index of the last element whose derived word equals target, or -1 if none does.
   * Null or empty arrays also give -1.
   */
  public int findMatchingIndex(int[] arr, int target) {
    int bitCount = Integer.bitCount(seed ^ target);
    int mix = 964709647;
    int acc = bitCount ^ 0x39804d0f;
    // Only the first 32 elements are scanned, so a match beyond index 31 is never reported.
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < count; i++) {
      int v = arr[i];
      int shifted = mix << (mix & 0x1f);
      int t;
      // The comparison decides whether v is folded into mix (through reverseBytes) or only shifts
      // the shifted word. Which branch runs therefore depends on each value.
      if ((Integer.highestOneBit(mix) ^ mix) >= v) {
        t = shifted + ((mix + shifted) * 11 - ((acc | acc) ^ acc & 0x3bb));
        mix = acc ^ Integer.reverseBytes(v) ^ ((mix | t) ^ mix & 0x2ad) ^ mix;
      } else {
        t = shifted ^ shifted >>> (v & 0x1f);
      }
      // acc is rebuilt from seed and the new mix every step. Earlier acc values only reach the
      // result through mix.
      acc = Integer.highestOneBit(seed) ^ mix;
      // There is no break. A later match overwrites found, so with matches at indexes 2 and 7 the
      // result is 7.
      if ((Integer.rotateLeft(mix, 15) ^ t ^ acc) == target) found = i;
    }
    return found;
  }

  /**
   * Hashes up to 64 characters into one int. It mixes the caller's init with seed through key, so
   * the same text with a different init gives a different hash.
   */
  public int hashStringWithSeed(String text, int init) {
    int key = init ^ seed;
    int reverseBytes = Integer.reverseBytes(key);
    int mix = 964710123;
    int acc = reverseBytes ^ 0x39804eeb;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      // Four rounds per character update mix from key and seed only. The character enters
      // afterwards.
      for (int j = 0; j < 4; j++) {
        int step = mix + (Integer.rotateLeft(key, mix & 0x1f) ^ ((seed | key) ^ key & 0x371));
        mix = step - (step + step) * 257;
      }
      int t = mix ^ (Integer.rotateRight(acc, ch & 0x1f) ^ key - mix);
      mix = t ^ (acc + ch) * 677 + acc * t;
      int product = ch * mix;
      acc += product;
      // The sum uses wrapping int arithmetic, so it can be negative and pass the test even for
      // large operands.
      if (seed + key < 6) {
        mix -= product + ((acc | key) ^ acc & 0x212);
        key += Integer.lowestOneBit(key) ^ key;
      } else {
        // acc ^ (x ^ acc) equals x, so this branch simply sets acc to reverseBytes(key).
        acc ^= Integer.reverseBytes(key) ^ acc;
      }
    }
    // Evaluates as (rotl(mix,14) + acc) ^ key, because + binds tighter than ^.
    return Integer.rotateLeft(mix, 14) + acc ^ key;
  }

  /**
   * Builds up to 32 pseudo-values, then orders them. The input value v only reaches out[i] through
   * acc, so the returned numbers are derived words, not the input numbers.
   */
  public int[] sortInts(int[] in, boolean asc) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 964709524;
    int acc = reverse ^ 0x39804c94;
    int len = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int m = acc * state;
      int doubled = state + state;
      mix ^= doubled * 689 + (mix + m) * 377;
      switch ((Integer.bitCount(seed) ^ mix) & 3) {
        case 0 -> state -= (seed ^ state) - doubled;
        case 1 -> mix = m - seed;
        case 2 -> state -= mix ^ m;
        default -> state += mix - m + (seed ^ mix);
      }
      // m - m is zero, so t is the negation of (state & 0x1b2) ^ (state | m).
      int t = m - m - (state & 0x1b2 ^ (state | m));
      state = (Integer.lowestOneBit(seed) ^ t) - (t ^ Integer.highestOneBit(mix));
      acc = m - ((m | v) ^ m & 0x18);
      out[i] = Integer.rotateLeft(mix, 3) ^ state ^ acc;
    }

    // Insertion sort over the derived values. asc selects which strict comparison shifts an
    // element right. Because equal values never shift, their relative order is kept, and arrays of
    // length 0 or 1 skip the loop.
    for (int i = 1; i < len; i++) {
      int k = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? (out[j] < k) : (out[j] > k))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = k;
    }
    return out;
  }

  /**
   * Produces one packed long per input element. Each output is the running XOR of all packed words
   * so far, so out[i] depends on every element up to i.
   */
  public long[] hashIntsToLongs(int[] in) {
    int state = seed;
    int mix = Integer.bitCount(state) ^ 0x39804bb2;
    int len = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int[] steps = new int[2];
      int base = mix + 1237504592;
      int lo = steps[0] = 964709298 * base;
      steps[1] = base * base;
      // state -= state - x sets state to x. After both passes state equals steps[1], which is base
      // * base.
      for (int j = 0; j < 2; j++) {
        state -= state - steps[j];
      }
      int t = state + ((Integer.bitCount(964709298) ^ state) + lo);
      mix = Integer.rotateRight(base, v & 0x1f);
      int t2 = t ^ (t + t) * 291 + (v + t) * 403;
      state = t2 + ((t2 | mix) ^ t2 & 0x2e9);
      // Shift binds tighter than ^ and & tighter than ^. So the high 32 bits come from (rotl +
      // mix) ^ state, and the low 32 bits from the constant masked to stay zero-extended. XOR
      // folds this into acc.
      acc ^= (long) (Integer.rotateLeft(964709298, 16) + mix ^ state) << 32 ^ 964709298 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Groups transformed values into nine buckets. TreeMap returns keys in ascending order, and only
   * buckets that received a value appear.
   */
  public Map<Integer, List<Integer>> bucketByHash9(int[] in) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 964710158;
    int acc = bitCount ^ 0x39804f0e;
    int len = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int t = acc + state;
      mix -= t;
      // The product wraps in int arithmetic. Equality selects a branch that replaces t, while the
      // other branch rescales mix.
      if (t * seed == state) {
        t = (mix + state) * 195 + (state + state);
      } else {
        mix -= (mix + mix) * 875;
      }
      // Shift binds looser than subtraction, so the whole difference t - (t >>> k) - (state ^ mix)
      // is unsigned-shifted right by seed & 31.
      acc = t - (t >>> (mix & 0x1f)) - (state ^ mix) >>> (seed & 0x1f);
      // Clearing the sign bit before % 9 keeps the bucket in 0..8. A negative hash would otherwise
      // give a negative remainder.
      int bucket = ((Integer.rotateLeft(mix, 12) + acc ^ state) & 0x7fffffff) % 9;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // The stored value is v ^ acc rather than v. Within a bucket, values keep input order.
      list.add(v ^ acc);
    }
    return map;
  }

  /**
   * Returns running sums of packed longs, one per input element. Additions wrap modulo 2^64.
   */
  public long[] cumulativeLongHash(int[] in) {
    int state = seed;
    int mix = 0x39804cba ^ Integer.bitCount(state);
    int cnt = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[cnt];
    long acc = 0L;
    for (int i = 0; i < cnt; i++) {
      int v = in[i];
      int rot = Integer.rotateRight(mix, mix & 0x1f);
      state += Integer.bitCount(mix) ^ state;
      // Doubling is a left shift by one. The sign test that follows therefore sees what used to be
      // bit 30.
      mix += mix;

      if (mix < 0) {
        state = state ^ Integer.lowestOneBit(rot) ^ mix * v;
      } else {
        rot ^= mix ^ mix;
      }

      int t;
      // Compares a derived word with the input value to choose between a formula that multiplies
      // by v and one that does not use v.
      if ((Integer.highestOneBit(rot) ^ mix) <= v) {
        t = mix * v + (v + state) - (mix + mix);
      } else {
        t = rot ^ seed * rot + (mix + state) * 643;
      }

      // & binds tighter than ^, and << tighter than both. So the low half is t zero-extended and
      // the high half comes from (rotl(t,16) + mix) ^ state; the sum then adds onto acc.
      acc += t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 16) + mix ^ state) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Like hashStringWithSeed, but it walks the first min(length, 64) characters from last to first.
   * For longer text, the hashed part is therefore the first 64 characters in reverse.
   */
  public int hashStringReversed(String text, int init) {
    int key = init ^ seed;
    int reverse = Integer.reverse(key);
    int mix = 964710135;
    int acc = reverse ^ 0x39804ef7;
    String s = text == null ? "" : text;
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // mix ^ (x ^ mix) equals x, so t is just lowestOneBit(seed) for every character.
      int t = mix ^ (Integer.lowestOneBit(seed) ^ mix);
      Integer.highestOneBit(acc);
      for (int j = 0; j < 3; j++) {
        acc = acc ^ Integer.reverseBytes(t) ^ key - acc;
      }
      int t2 = t - (t ^ ch);
      int t3 = (acc + acc) * 617 + (acc + key);
      mix = t2 + (key - t2 - (Integer.reverse(key) ^ t3));
      int t4 = t3 - ((Integer.lowestOneBit(t3) ^ key) - t3 * mix);
      // Compares a derived word with the character code. When it is larger, key is also updated,
      // so key drifts only on some characters.
      if ((Integer.highestOneBit(seed) ^ t4) > ch) {
        acc = t4 + (t4 - seed);
        key ^= Integer.lowestOneBit(mix) ^ mix;
      } else {
        acc = t4 - (Integer.reverseBytes(t4) ^ key);
      }
    }
    return Integer.rotateLeft(mix, 16) - acc ^ key;
  }

  /**
   * Chunking variant that closes a chunk when bit 2 of the final combination is clear.
   */
  public List<String> splitChunksByBits(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 964709794;
    int acc = reverseBytes ^ 0x39804da2;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      int t = mix ^ acc * state;
      // Because t - t is zero, this adds ((t | ch) ^ (t & 0x88)) to state.
      state -= t - t - ((t | ch) ^ t & 0x88);
      for (int j = 0; j < 2; j++) {
        acc -= t - ch;
        state += (acc + seed) * 293;
      }
      // The unsigned shift by t & 31 removes a data-dependent number of high bits before the sum.
      mix = t ^ (t >>> (t & 0x1f)) + (Integer.highestOneBit(seed) ^ state);
      cur.append(ch);
      if (((Integer.rotateLeft(mix, 23) - acc ^ state) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Pure function of in and seed. The same pair gives the same int, and nothing is stored.
   */
  public int mixIntOne(int in) {
    int key = seed ^ in;
    int acc = Integer.bitCount(key) ^ 0x39804d9b;
    // Two rounds. In the usual branch key absorbs reverseBytes(in); otherwise it is adjusted by a
    // multiply of key + acc.
    for (int i = 0; i < 2; i++) {
      if (Integer.rotateRight(key, acc & 0x1f) != 13) {
        key = acc >>> (key & 0x1f) ^ (Integer.reverseBytes(in) ^ key);
      } else {
        key -= 964709769 - (key + acc) * 255;
      }
    }
    int state = seed;
    int t = key - ((key ^ state) + (key << (state & 0x1f)));
    int t2 = (t << (t & 0x1f)) + (acc + state);
    int t3 = t2 - Integer.rotateRight(t2, state & 0x1f);
    // Precedence groups this as (in | C) ^ 0x9b ^ (t >> (in & 31)) ^ t ^ (rotl(C,10) + 2*t3 - in).
    // The >> is arithmetic, so negative t shifts in one bits.
    return (in | 0x39804d9b) ^ 0x9b ^ t >> (in & 0x1f) ^ t ^ Integer.rotateLeft(964709787, 10) + (t3 + (t3 - in));
  }

  /**
   * Pure function of in and seed, built from a four-way initial adjustment followed by four
   * feedback rounds.
   */
  public int mixIntTwo(int in) {
    int key = seed ^ in;
    int reverse = Integer.reverse(key);
    int mix = 964710106;
    int acc = reverse ^ 0x39804eda;
    // Masking with 3 yields 0..3. Each value picks one rule for adjusting acc or mix before the
    // rounds.
    switch (Integer.rotateRight(acc, 26) & 3) {
      // acc -= acc - C leaves acc equal to C.
      case 0 -> acc -= acc - 964710106;
      case 1 -> mix = 0x39804eda ^ acc * key;
      case 2 -> acc = acc ^ key ^ 964710106 >> (in & 0x1f);
      case 3 -> {
        int shift = in & 0x1f;
        mix = 964710106 - (acc >>> shift ^ Integer.rotateLeft(acc, shift));
      }
      default -> mix = 964710106 + (964710106 + acc) * 15;
    }
    int t = key + ((key << (seed & 0x1f)) + (Integer.reverse(key) ^ key));
    int t2 = seed * t ^ t;
    // Each round rotates acc by the low five bits of t2 and feeds it back. The two words depend on
    // each other across rounds.
    for (int i = 0; i < 4; i++) {
      t2 ^= Integer.rotateLeft(acc, t2 & 0x1f);
      acc ^= mix * mix ^ t2 - acc;
    }
    int t3 = acc + ((Integer.reverse(t2) ^ acc) - Integer.rotateRight(mix, mix & 0x1f));
    return t2 ^ Integer.rotateLeft(mix + Integer.rotateLeft(mix, seed & 0x1f), 13) ^ t3;
  }

  /**
   * Counts up to 32 strings under derived keys: the trimmed string plus a hex suffix from the
   * running hash. LinkedHashMap keeps keys in first-seen order, and the counts add up to the
   * number of elements processed.
   */
  public Map<String, Integer> countTrimmedStrings(String[] in) {
    int bitCount = Integer.bitCount(seed);
    int mix = 964709651;
    int acc = bitCount ^ 0x39804d13;
    int len = in == null ? 0 : Math.min(in.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = in[i];
      // A null element hashes as 0 and later contributes an empty base. It is still counted.
      int hash = s == null ? 0 : s.hashCode();
      int m = mix * hash;
      int t = m ^ acc;
      int t2 = mix + (t - (m + mix));
      mix = t2 + ((m | t2) ^ m & 0x3e1);
      int diff = mix - m;
      int t3;
      if (diff > hash) {
        acc = acc + m + diff;
        t3 = seed + m ^ m;
      } else {
        t3 = m + (t - (Integer.highestOneBit(mix) ^ m));
      }
      if (Integer.rotateLeft(t3, t3 & 0x1f) > acc) {
        acc += t3 + acc;
      } else {
        mix -= mix + mix;
      }
      // The suffix is a 5-bit value printed in lowercase hex, one or two digits. For example, " ab
      // " with value 26 becomes "ab1a". Since the hash state advances, equal strings can end up
      // under different keys.
      String s2 = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((t3 ^ Integer.rotateLeft(mix, 28) - acc) & 0x1f);
      Integer prev = map.get(s2);
      // The first occurrence stores 1; each repeat stores the previous count plus one.
      int nv = (prev == null) ? 1 : (prev + 1);
      map.put(s2, nv);
    }
    return map;
  }

  /**
   * Same scaling scheme as mixDoubles, but the divisor is |acc|+1. The sign of every input is
   * kept.
   */
  public double[] scaleDoubles(double[] in) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 964709578;
    int acc = bitCount ^ 0x39804cca;
    int len = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int lo = (int) Double.doubleToLongBits(in[i]);
      state ^= Integer.rotateRight(mix, seed & 0x1f) ^ (acc ^ acc);
      int t = (acc | lo) ^ acc & 0x1e8;
      for (int j = 0; j < 2; j++) {
        // The ternary is evaluated per pass, with j = 0 and then j = 1. Which formula is XORed
        // into acc depends on whether state - j reaches 22.
        acc ^= state - j >= 22
            ? (state + state) * 103 - (state - state)
            : Integer.rotateLeft(state, t & 0x1f) ^ ((state | state) ^ state & 0x21d);
      }
      mix = acc ^ state;
      // The shifted state equals state only for particular bit patterns, for example when state &
      // 31 is 0. That case takes the cheaper branch.
      if (state << (state & 0x1f) != state) {
        state += (state + mix) * 575 - ((acc | mix) ^ acc & 0x3a2);
        mix -= mix * mix + (Integer.reverse(acc) ^ acc);
      } else {
        acc -= ((mix | mix) ^ mix & 0x13c) + (lo + mix);
      }
      out[i] = in[i] * (((Integer.rotateLeft(mix, 10) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Generates a list of packed longs whose length comes from n, clamped to 0..64. Example: n = 100
   * gives 64 entries, and n = -5 gives an empty list.
   */
  public List<Long> hashSequenceLongs(int n) {
    int key = seed ^ n;
    int bitCount = Integer.bitCount(key);
    int mix = 964710258;
    int acc = bitCount ^ 0x39804f72;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int t = acc - Integer.rotateLeft(key, mix & 0x1f);
      int t2 = mix - (t - i + (t ^ mix));
      int t3 = t2 - (t2 + t);
      int shift = t3 & 0x1f;
      acc = t + (t3 >>> shift);
      mix = t3 + Integer.rotateRight(key, shift);
      // acc + key equals acc, with wrapping, only when key is 0. Since key = seed ^ n, the else
      // branch runs exactly when n equals seed.
      if (acc + key != acc) {
        acc = Integer.rotateRight(mix, mix & 0x1f) - seed * key;
      } else {
        mix = Integer.rotateLeft(acc, i & 0x1f) ^ Integer.rotateLeft(key, key & 0x1f);
      }
      // High 32 bits are (rotl(mix,18) - acc) ^ key. Low 32 bits are mix zero-extended through the
      // mask.
      out.add((long) (Integer.rotateLeft(mix, 18) - acc ^ key) << 32 ^ mix & 0xffffffffL);
    }
    return out;
  }

  /**
   * Builds a seven-bin weighted histogram over up to 64 characters. Each character adds its weight
   * to one bin chosen by the hash.
   */
  public int[] histogram7(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 964710153;
    int acc = reverse ^ 0x39804f09;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    int[] out = new int[7];
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      if (state >> (acc & 0x1f) != mix) {
        int step = mix + ((state + mix) * 989 ^ (acc ^ ch));
        mix = step - (step << (seed & 0x1f));
      } else {
        mix += mix - state;
      }

      // Multiplying by the character code is the main way the text enters the hash in this step.
      int t = acc + mix * ch;

      for (int j = 0; j < 4; j++) {
        int u = mix - (t - ch ^ ((seed | mix) ^ mix & 0x193));
        mix = u ^ t - u;
      }

      state = Integer.rotateLeft(state, mix & 0x1f) + ((state | ch) ^ state & 0x11e);
      int t2 = (state + mix) * 801;
      acc = t2 + Integer.rotateRight(t2, state & 0x1f);

      // The index is (hash & 0x7fffffff) % 7, so it is in 0..6, and the weight (acc & 3) + 1 is
      // 1..4. Example: a 20-character text adds a total between 20 and 80 across the bins.
      out[((Integer.rotateLeft(mix, 24) + acc ^ state) & 0x7fffffff) % 7] += (acc & 3) + 1;
    }
    return out;
  }

  /**
   * Maps up to 32 bytes to the same number of output bytes. init and seed together form the
   * starting key.
   */
  public byte[] transformBytes(byte[] in, int init) {
    int key = init ^ seed;
    int reverse = Integer.reverse(key);
    int mix = 964709949;
    int acc = reverse ^ 0x39804e3d;
    int len = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      // In the int arithmetic below the byte is sign-extended. For example, (byte) 0x80 takes part
      // as -128.
      byte value = in[i];
      // Four rounds advance key from acc and mix before the current byte is used.
      for (int j = 0; j < 4; j++) {
        key = key + acc + (Integer.reverse(mix) ^ mix);
      }
      int t = acc + (key - seed);

      if (((key | mix) ^ key & 0x3a5) >= t) {
        mix -= Integer.rotateLeft(t, seed & 0x1f) - (seed ^ t);
        acc = t + (key * key - mix * value);
      } else {
        acc = (mix | value) ^ mix & 0x169;
      }

      int t2 = mix + ((acc ^ value) + (Integer.highestOneBit(value) ^ acc));
      key += (acc + value) * 647 + Integer.rotateRight(key, value & 0x1f);
      mix = t2 - (Integer.rotateRight(t2, acc & 0x1f) + (t2 >>> (seed & 0x1f)));

      // The cast keeps only the low 8 bits of ((rotl(mix,9) - acc) ^ key).
      out[i] = (byte) (Integer.rotateLeft(mix, 9) - acc ^ key);
    }
    return out;
  }

  /**
   * Counts strings under trimmed-text-plus-hex-suffix keys, in first-seen order. Null elements
   * count under a key whose base is empty.
   */
  public Map<String, Integer> countHashedStrings(String[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 964710228;
    int acc = reverseBytes ^ 0x39804f54;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      int hash = s == null ? 0 : s.hashCode();

      int t = mix - ((Integer.bitCount(hash) ^ mix) + (mix << (mix & 0x1f)));
      for (int j = 0; j < 1; j++) {
        acc += seed * acc;
        state -= Integer.rotateRight(t, state & 0x1f) + (acc + acc);
      }
      // Three passes with k = 3, 2, 1. Either acc absorbs rotated state, or t is reduced by state
      // rotated by k.
      for (int k = 3; k > 0; k--) {
        if ((Integer.lowestOneBit(t) ^ state) >= 31) {
          acc -= (Integer.reverse(seed) ^ t) - Integer.rotateLeft(state, hash & 0x1f);
        } else {
          t -= Integer.rotateLeft(state, k & 0x1f);
        }
      }
      mix = t + (seed ^ acc);
      state = Integer.rotateLeft(state, hash & 0x1f) - (mix + acc) * 983;

      // The 5-bit suffix keeps every key to the trimmed text plus one or two hex digits.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 10) - acc ^ state) & 0x1f);
      Integer prev = map.get(key);
      int nxt = (prev == null) ? 1 : prev + 1;
      map.put(key, nxt);
    }
    return map;
  }

  /**
   * Thirteen-bin weighted histogram that reads the first min(length, 64) characters from last to
   * first.
   */
  public int[] histogram13(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 964709445;
    int acc = reverseBytes ^ 0x39804c45;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    int[] out = new int[13];
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(limit - 1 - i);
      int t = state + Integer.rotateRight(mix, state & 0x1f);
      // The extra acc update runs only when mix ^ ch equals 24. Otherwise mix is reset to acc.
      if ((mix ^ ch) == 24) {
        acc += (Integer.reverseBytes(mix) ^ t) + (t ^ t);
        t += (seed + acc) * 615;
      } else {
        mix += acc - mix;
      }
      for (int j = 0; j < 2; j++) {
        // highestOneBit(j) is 0 for j = 0 and 1 for j = 1. So the first pass tests t < 0, and the
        // second tests (t ^ 1) < 1.
        if ((Integer.highestOneBit(j) ^ t) < j) {
          acc -= ((mix | t) ^ mix & 0xed) - Integer.rotateRight(mix, ch & 0x1f);
        } else {
          acc = (mix | j) ^ mix & 0x237;
        }
      }
      mix ^= ((ch | acc) ^ acc & 0x271) - (acc + mix);
      acc = Integer.rotateRight(acc, t & 0x1f);
      state = t - (acc << (acc & 0x1f));

      // Bin index is in 0..12, and each character adds 1..4.
      out[((Integer.rotateLeft(mix, 5) + acc ^ state) & 0x7fffffff) % 13] += (acc & 3) + 1;
    }
    return out;
  }

  /**
   * Five-bin weighted histogram over reversed characters. It updates only state and mix, mostly
   * from a fixed constant.
   */
  public int[] histogram5(String text) {
    int state = seed;
    int mix = Integer.bitCount(state) ^ 0x39804c60;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    int[] out = new int[5];

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(limit - 1 - i);
      state = (state ^ (Integer.rotateRight(964709472, seed & 0x1f) ^ ((state | mix) ^ state & 0x150)))
          + (Integer.reverseBytes(mix) ^ mix);
      // The character enters only here, as the low five bits choosing an unsigned shift of the
      // constant.
      mix -= 964709472 >>> (ch & 0x1f);
      for (int left = 2; left >= 0; left--) {
        state += Integer.rotateLeft(964709472, state & 0x1f) ^ mix * mix;
        mix -= Integer.bitCount(left) ^ 0x39804c60;
      }

      // Bin index is in 0..4. The weight 1..4 comes from the low two bits of mix.
      out[((Integer.rotateLeft(964709472, 7) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
    }
    return out;
  }

  /**
   * Copies every entry into a new map whose keys are prefix + key + hex of a running hash. There
   * is no size cap, a null map gives an empty map, and a null prefix acts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 964709773;
    int acc = reverse ^ 0x39804d8d;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", so null keys are hashed and prefixed
      // like any other.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = acc + ((acc | state) ^ acc & 0x6c);
      for (int i = 0; i < 3; i++) {
        t += (t + mix) * 497;
        state -= t * t ^ mix - i;
      }
      mix = Integer.rotateLeft(t - (((t | state) ^ t & 0x8f) + mix * state), state & 0x1f);
      acc = Integer.rotateRight(mix, mix & 0x1f) - (Integer.reverse(h) ^ state);
      // The hex suffix covers all 32 bits: one to eight lowercase digits without padding.
      String key = pfx + k + Integer.toHexString(Integer.rotateLeft(mix, 4) - acc ^ state);
      String val = String.valueOf(e.getValue());
      // Output order follows the source map's iteration order. If two generated keys coincide, put
      // keeps the later value.
      out.put(key, val);
    }
    return out;
  }

  /**
   * Builds up to 32 derived values, then reorders them with selection sort. asc chooses which
   * comparison selects the element to swap into position i.
   */
  public int[] selectionSortInts(int[] in, boolean asc) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 964709530;
    int acc = bitCount ^ 0x39804c9a;
    int len = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int r = in[i];

      int t = mix - (state ^ mix);
      for (int j = 0; j < 3; j++) {
        state ^= seed + acc;
        acc ^= t;
      }
      mix = t + (Integer.rotateLeft(t, seed & 0x1f) - Integer.rotateLeft(state, t & 0x1f));
      // Two multiply-accumulate rounds spread mix into acc before acc is folded into state.
      for (int j = 0; j < 2; j++) {
        acc += (mix + acc) * 721;
      }
      int t2 = state ^ (Integer.reverseBytes(acc) ^ mix);
      state = t2 * acc + (acc - t2);
      out[i] = Integer.rotateLeft(mix, 9) - acc ^ state;
    }

    // For each position, it scans the rest for the preferred value and swaps it in. A swap with
    // itself is harmless. Equal values can change relative order.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        boolean pick = asc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (pick) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Runs Euclid's algorithm on offset versions of a and b, then XORs the result with mixing words.
   * The return value is a scrambled long, not the plain gcd of a and b.
   */
  public long gcdMix(int a, int b) {
    int key = a ^ b ^ seed;
    int bitCount = Integer.bitCount(key);
    int mix = 964709934;
    int acc = bitCount ^ 0x39804e2e;
    int t = key + Integer.rotateLeft(964709934, seed & 0x1f);
    int state = seed;
    // state is still seed here, so the selected case depends only on seed and is the same for
    // every call on an instance.
    switch ((0x39804e2e ^ state) & 3) {
      case 0 -> mix = 0x39804e2e ^ ((state | t) ^ t & 0xff) + ((t | 0x39804e2e) ^ t & 0x21c);
      case 1 -> mix = 964709934 + (acc - state);
      case 2 -> mix = 964709934 + (964709934 - state + (acc + 964709934));
      default -> acc ^= Integer.rotateLeft(acc, t & 0x1f);
    }
    int t2 = mix + (acc + a);
    int t3 = t2 + (t - a + (t2 >> (t & 0x1f)));
    int t4 = t3 & 0x396 ^ (t3 | acc);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding 0..255 plus 1
    // makes both operands at least 1, so the loop starts with a nonzero divisor.
    long ga = Math.abs((long) a) + (t & 0xff) + 1L;
    long gb = Math.abs((long) b) + (t4 & 0xff) + 1L;
    // Euclid's algorithm
    while (gb != 0L) {
      long tmp = ga;
      ga = gb;
      gb = tmp % gb;
    }
    // The int expression t ^ (rotl(t4,13) - acc) is sign-extended to long before XOR with ga.
    return ga ^ (t ^ Integer.rotateLeft(t4, 13) - acc);
  }

  /**
   * Passes the input through a fresh HashMixer6 instance, then mixes the returned value with seed.
   * The permuted value is used twice: in key and directly in t2.
   */
  public int mixWithHelper(int in) {
    int permuted = new HashMixer6().permuteInt(in);
    int key = seed ^ permuted;
    int reverseBytes = Integer.reverseBytes(key);
    int mix = 964709876;
    int acc = reverseBytes ^ 0x39804df4;
    // Four rounds with k = 4..1. Each rotates the step by k and adds it back into mix.
    for (int k = 4; k > 0; k--) {
      int step = mix + ((acc ^ acc) + (acc + key));
      mix = step + Integer.rotateLeft(step, k & 0x1f);
    }
    int t = key - ((key + key) * 305 ^ (mix ^ acc));
    int t2 = t + ((Integer.reverseBytes(acc) ^ mix) + (permuted + t) * 187);
    return Integer.rotateLeft(mix, 5) + (acc + (acc << (acc & 0x1f))) ^ t2;
  }

  /**
   * Chunks the first min(length, 64) characters read from last to first. Chunk text is reversed
   * relative to the source, and joining the chunks gives that reversed prefix.
   */
  public List<String> splitChunksReversed(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 964709771;
    int acc = reverseBytes ^ 0x39804d8b;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(limit - 1 - i);
      state -= mix + ch + Integer.rotateLeft(state, acc & 0x1f);
      mix ^= acc ^ acc ^ Integer.rotateRight(state, seed & 0x1f);
      Integer.rotateLeft(state, seed & 0x1f);
      for (int j = 0; j < 4; j++) {
      }
      int t = (state ^ mix) - (mix + ch) * 845;
      acc = t ^ (t ^ state);

      cur.append(ch);
      // The test is (rotl(mix,17) ^ state ^ acc) & 2 == 0, checking bit 1 only.
      if (((Integer.rotateLeft(mix, 17) ^ state ^ acc) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Maps up to 32 ints to derived ints of the same count. The output words are built from state,
   * mix and acc as they evolve across elements.
   */
  public int[] transformInts(int[] in) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 964709722;
    int acc = reverse ^ 0x39804d5a;
    int len = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int[] arr = new int[3];
      int shift = state & 0x1f;
      acc = (acc ^ Integer.rotateRight(mix, shift)) - state * state;
      arr[0] = acc + state;
      // x ^ x is 0, so arr[1] is always zero.
      arr[1] = acc ^ acc;
      arr[2] = mix + mix;
      // Each pass overwrites mix. When the loop ends, mix equals state - arr[2], which is state
      // minus twice the earlier mix.
      for (int j = 0; j < 3; j++) {
        mix = state - arr[j];
      }
      mix += mix >>> shift ^ (state ^ acc);
      out[i] = Integer.rotateLeft(mix, 15) + acc ^ state;
    }
    return out;
  }

  /**
   * Folds a matrix of at most 16 rows and 16 columns into one packed long. Null rows are skipped;
   * a null or empty matrix returns the packing of the starting words.
   */
  public long hashMatrix(int[][] mat) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 964709640;
    int acc = reverse ^ 0x39804d08;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          // Columns are read from right to left within the capped width, so index cols - 1 - j
          // goes from the last kept column down to 0.
          int v = mat[i][cols - 1 - j];
          state = state - acc ^ mix + mix;
          int t = mix + ((mix + acc) * 521 - (Integer.reverse(state) ^ acc));
          mix = t - (Integer.rotateRight(state, t & 0x1f) - (acc - acc)) - (state - acc - (v + state));
        }
      }
    }
    // High 32 bits are rotl(mix,16) ^ state ^ acc. Low 32 bits are mix zero-extended.
    return (long) (Integer.rotateLeft(mix, 16) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Builds up to 32 derived values, with the input reaching the hash through shift amounts taken
   * from its low five bits. It then applies the same selection sort, steered by asc.
   */
  public int[] sortIntsByKey(int[] in, boolean asc) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 964709890;
    int acc = bitCount ^ 0x39804e02;
    int len = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int shift = v & 0x1f;
      if ((acc >> shift & 3) == 1) {
        Integer.highestOneBit(v);
      }
      // Shift binds tighter than ^, so this is mix + ((state << seedBits) ^ (mix >> vBits)). The
      // >> is arithmetic.
      int t = mix + (state << (seed & 0x1f) ^ mix >> shift);
      acc = (seed + state) * 385 ^ (t ^ seed);
      int t2 = state ^ (Integer.reverseBytes(acc) ^ t) - (t + t) * 285;
      mix = t ^ (Integer.highestOneBit(t) ^ acc);
      state = t2 + (mix - mix + Integer.rotateLeft(acc, acc & 0x1f));
      // Two rounds alternate subtracting state + mix from acc and rebuilding state from mix, seed
      // and acc.
      for (int j = 0; j < 2; j++) {
        acc -= state + mix;
        state = (mix + seed) * 997 - (acc >>> (seed & 0x1f));
      }
      out[i] = Integer.rotateLeft(mix, 8) ^ state ^ acc;
    }

    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        boolean pick = asc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (pick) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Byte transform where each input byte reshapes key through reverseBytes. The result depends on
   * the bytes in order, not on each byte alone.
   */
  public byte[] transformBytesWithSalt(byte[] in, int init) {
    int key = init ^ seed;
    int bitCount = Integer.bitCount(key);
    int mix = 964709462;
    int acc = bitCount ^ 0x39804c56;
    int len = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte value = in[i];
      key = Integer.rotateRight(key, mix & 0x1f) ^ (Integer.reverseBytes(value) ^ mix);
      int t = (acc + mix * key) * mix ^ (Integer.bitCount(value) ^ key);
      mix ^= (t | mix) ^ t & 0x15c ^ mix >>> (value & 0x1f);
      acc = t - (mix - value + (Integer.reverse(seed) ^ t));
      // key * acc equals key with wrapping, for example when key is 0 or acc is 1. That case takes
      // the heavier update; otherwise key is replaced by a shifted mix.
      if (key * acc == key) {
        mix ^= acc * acc - (key + key);
        acc ^= ((seed | key) ^ key & 0x6a) - (key + acc) * 429;
      } else {
        key = mix >>> (acc & 0x1f);
      }
      // Only the low 8 bits of rotl(mix,5) ^ key ^ acc survive the cast.
      out[i] = (byte) (Integer.rotateLeft(mix, 5) ^ key ^ acc);
    }
    return out;
  }

  /**
   * Int transform with four squaring rounds per element, followed by a four-way update chosen from
   * derived bits.
   */
  public int[] transformIntsAlt(int[] in) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 964709734;
    int acc = reverse ^ 0x39804d66;
    int len = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in[i];
      acc -= state + state;
      for (int j = 0; j < 4; j++) {
        acc ^= acc - mix;
        mix = acc * acc;
      }
      int t = state ^ mix + seed - ((state | mix) ^ state & 0x378);
      // (t + seed) & 3 picks the case. Only cases 0 and 3 use the input value v.
      switch (t + seed & 3) {
        case 0 -> acc -= v * t;
        case 1 -> mix += acc ^ acc;
        case 2 -> mix += (seed + acc) * 867;
        default -> mix ^= (v + mix) * 95 ^ acc * v;
      }
      // state for the next element is (t + mix) * 531, which carries this element's effect
      // forward.
      state = (t + mix) * 531;
      out[i] = Integer.rotateLeft(mix, 1) ^ state ^ acc;
    }
    return out;
  }

  /**
   * Pure function of a, b and seed. a and b are combined by XOR, so swapping them gives the same
   * key.
   */
  public int combineIntsOne(int a, int b) {
    int key = b ^ a ^ seed;
    Integer.bitCount(key);
    int t = key + (Integer.rotateLeft(key, 12) + (key ^ key));
    int state = seed;
    int t2 = (t + state) * 91;
    int h = t2 ^ state;
    int mix = 964709932;
    // Both sides depend only on seed and constants, so each instance takes the same branch on
    // every call.
    if ((0x39804e2c ^ state) < 964709932) {
      h += a * 964709932 - h * 964709932;
    } else {
      mix = 964709932 + (Integer.rotateRight(964709932, state & 0x1f) - (t2 ^ Integer.reverseBytes(seed)));
    }
    // Evaluates as (h + h) ^ (rotl(mix,13) + h).
    return h + h ^ Integer.rotateLeft(mix, 13) + h;
  }

  /**
   * Fourteen-bin weighted histogram over reversed characters, driven by a four-way update per
   * character.
   */
  public int[] histogram14(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 964709988;
    int acc = bitCount ^ 0x39804e64;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    int[] out = new int[14];
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(limit - 1 - i);
      int t = state - mix * state;
      // Masking with 3 gives 0..3, so one of the four numbered cases runs for each character.
      switch ((Integer.reverseBytes(t) ^ t) & 3) {
        case 0 -> acc += ((acc | t) ^ acc & 0x1d7) + (Integer.bitCount(t) ^ acc);
        case 1 -> acc += t ^ acc;
        case 2 -> t += seed + t ^ (acc + mix) * 705;
        case 3 -> mix += t + acc ^ t - seed;
        default -> t ^= mix + acc;
      }
      int m = acc * t;
      state = t - (mix * t ^ mix - mix);
      int t2 = m - seed + (m << (mix & 0x1f));
      int t3 = t2 + (t2 + state + (state - m));
      acc = m + ((t3 ^ ch) - (m ^ t3));
      mix = ((acc + t3) * 553 ^ (seed + acc) * 727) + t3;
      // Bin index is in 0..13. The weight 1..4 comes from acc's low two bits.
      out[((Integer.rotateLeft(mix, 9) + acc ^ state) & 0x7fffffff) % 14] += (acc & 3) + 1;
    }
    return out;
  }

  /**
   * Returns running differences of packed longs. Each out[i] is acc after subtracting the i-th
   * word, with wrapping modulo 2^64.
   */
  public long[] hashLongsAccumulate(int[] in) {
    int state = seed;
    int mix = Integer.reverseBytes(state) ^ 0x39804c67;
    int len = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int t = 964709479 - mix;
      int[] steps = {(1929418958 - mix) * 931, Integer.rotateRight(state, seed & 0x1f)};
      for (int j = 0; j < 2; j++) {
        int step = steps[j];
        t = (t & 0xbe ^ (t | step)) - (t - step);
      }
      state ^= (state + state) * 369;
      mix = Integer.rotateLeft(964709479, seed & 0x1f) + t;
      // The high half is rotl(C,6) ^ state ^ mix. The low half is the constant zero-extended by
      // the mask.
      acc -= (long) (Integer.rotateLeft(964709479, 6) ^ state ^ mix) << 32 ^ 964709479 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Twelve-bucket grouping that reads the input from last to first. Each bucket's list is
   * therefore in reverse input order, and TreeMap sorts keys 0..11.
   */
  public Map<Integer, List<Integer>> bucketByHash12(int[] in) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 964710000;
    int acc = bitCount ^ 0x39804e70;
    int len = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int r = in[len - 1 - i];
      int t = acc + Integer.rotateRight(acc, mix & 0x1f);
      int shifted = t >>> (state & 0x1f);
      int shift = shifted & 0x1f;
      int t2 = t - (shifted >> shift ^ seed * mix);
      acc = t2 + ((mix + t2) * 739 - Integer.rotateRight(shifted, shift));
      // When the rotated word is below mix, state is rebuilt from r's low five bits and mix
      // absorbs r. Otherwise r is not used until the stored value.
      if (Integer.rotateLeft(shifted, shift) < mix) {
        state = shifted << (r & 0x1f);
        mix = (mix + r) * 385 ^ acc * acc;
      } else {
        state = shifted + (acc >> (acc & 0x1f));
      }
      int bucket = ((Integer.rotateLeft(mix, 7) + acc ^ state) & 0x7fffffff) % 12;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // The stored value is r ^ acc, with acc taken after this element's update.
      list.add(r ^ acc);
    }
    return map;
  }

  /**
   * Chunking variant that closes a chunk when bits 1 and 2 of the final combination are both
   * clear. That is a stricter test than the single-bit variants.
   */
  public List<String> splitChunksByHash(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 964710158;
    int acc = reverseBytes ^ 0x39804f0e;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      acc = (mix + (acc << (seed & 0x1f))) * state - (seed + state) * 413;
      mix = (Integer.lowestOneBit(state) ^ state) + (seed + state);

      for (int k = 4; k > 0; k--) {
        // (state ^ acc) == acc holds exactly when state is 0. So the acc branch runs only for a
        // zero state.
        if ((state ^ acc) == acc) {
          acc += (seed + mix) * 85 + ((state | mix) ^ state & 0x221);
        } else {
          mix += state + k;
        }
      }

      cur.append(ch);

      if (((Integer.rotateLeft(mix, 16) ^ state ^ acc) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Scaling variant that resets state to seed for each element. The only carry between elements is
   * through acc and mix.
   */
  public double[] scaleDoublesAlt(double[] in) {
    int reverse = Integer.reverse(seed);
    int mix = 964710008;
    int acc = reverse ^ 0x39804e78;

    int len = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int lo = (int) Double.doubleToLongBits(in[i]);
      Integer.reverseBytes(mix);
      int state = seed;
      int t = (acc + state) * 713 + (acc << (state & 0x1f));
      int t2 = t - Integer.rotateRight(t, t & 0x1f);
      // The rotation leaves mix unchanged when mix & 31 is 0, among other bit patterns. In that
      // case only t2 is adjusted.
      if (Integer.rotateLeft(mix, mix & 0x1f) != mix) {
        acc ^= (acc << (lo & 0x1f)) + (Integer.highestOneBit(lo) ^ mix);
        mix -= (t2 + mix) * 565;
      } else {
        t2 += acc ^ t2;
      }
      // The multiplier is 1..128 and the divisor |acc|+1 is at least 1, so each output keeps the
      // sign of its input.
      out[i] = in[i] * (((t2 ^ Integer.rotateLeft(mix, 22) - acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Byte transform where state restarts at seed for each byte. key and mix carry the effect of
   * earlier bytes.
   */
  public byte[] transformBytesAlt(byte[] in, int init) {
    int key = init ^ seed;
    int bitCount = Integer.bitCount(key);
    int mix = 964710152;
    int acc = bitCount ^ 0x39804f08;
    int len = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte value = in[i];
      int state = seed;
      int t = acc - (mix + acc ^ acc + state);
      int t2 = t & 0x16f ^ (value | t);
      // t2 - t2 is zero, so t3 equals t2.
      int t3 = t2 - (t2 - t2);
      acc = t3 ^ (key ^ state ^ t3 >> (key & 0x1f));
      for (int j = 0; j < 2; j++) {
        // Two passes. key is rewritten only when acc shifted by seed & 31 equals key; otherwise
        // mix grows from seed and key.
        if (acc << (seed & 0x1f) != key) {
          mix += (seed | key) ^ key & 0x339;
        } else {
          key -= mix - key + (mix + mix) * 581;
        }
      }
      out[i] = (byte) (Integer.rotateLeft(mix, 12) ^ key ^ acc);
    }
    return out;
  }

  /**
   * Same Euclid step as gcdMix, with different offsets and a different final mix.
   */
  public long gcdMixAlt(int a, int b) {
    int key = a ^ b ^ seed;
    int bitCount = Integer.bitCount(key);
    int mix = 964709418;
    int acc = bitCount ^ 0x39804c2a;
    if ((Integer.bitCount(key) ^ key) > acc) {
      mix = 964709418 + (acc ^ Integer.lowestOneBit(acc));
    }
    int t = seed + mix - Integer.rotateRight(mix, a & 0x1f);
    for (int i = 0; i < 3; i++) {
      // t ^ (low ^ t) equals low, so the first pass sets t to lowestOneBit(t). Later passes keep
      // it, leaving t as 0 or a single set bit.
      t ^= Integer.lowestOneBit(t) ^ t;
    }
    // mix - mix is zero, so t2 equals key.
    int t2 = key - (mix - mix);
    int t3 = mix - (t * t - (Integer.lowestOneBit(mix) ^ t));
    int t4 = t - (t2 + a);
    // As in gcdMix, the long widening and +1 make both operands positive before the division loop.
    long ga = Math.abs((long) a) + (t2 & 0xff) + 1L;
    long gb = Math.abs((long) b) + (t3 & 0xff) + 1L;
    // Euclid's algorithm
    while (gb != 0L) {
      long tmp = ga;
      ga = gb;
      gb = tmp % gb;
    }
    return ga ^ (t2 ^ Integer.rotateLeft(t3, 13) ^ t4);
  }

  /**
   * Counts strings under trimmed-text-plus-hex-suffix keys in first-seen order. The suffix uses
   * (rotl(mix,4) + acc) ^ state masked to five bits.
   */
  public Map<String, Integer> countKeyedStrings(String[] in) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 964710025;
    int acc = reverseBytes ^ 0x39804e89;
    int len = in == null ? 0 : Math.min(in.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = in[i];
      int hash = s == null ? 0 : s.hashCode();

      // Four rounds fold the string hash into state. acc is recomputed from mix each round.
      for (int j = 0; j < 4; j++) {
        state -= (Integer.reverse(hash) ^ mix) - (mix + hash) * 721;
        acc = (Integer.lowestOneBit(mix) ^ mix) - Integer.rotateRight(mix, mix & 0x1f);
      }
      mix = mix - acc ^ (hash + mix) * 663;
      int diff = mix - state;
      int t = acc - (diff + diff) + ((state << (mix & 0x1f)) + (Integer.lowestOneBit(seed) ^ state));
      acc = t & 0x2cc ^ (t | state);

      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 4) + acc ^ state) & 0x1f);
      Integer prev = map.get(key);
      int nv = (prev == null) ? 1 : prev + 1;
      map.put(key, nv);
    }
    return map;
  }

  /**
   * Pure function of a, b and seed. Since a and b are XORed into key, swapping them gives the same
   * result.
   */
  public int combineIntsTwo(int a, int b) {
    int key = a ^ b ^ seed;
    int acc = Integer.reverse(key) ^ 0x39804f6e;
    int t = seed ^ key;
    int mix = 0x39804f6e ^ Integer.bitCount(key) ^ t;
    Integer.reverseBytes(mix);
    Integer.lowestOneBit(key);
    for (int i = 0; i < 3; i++) {
      key += (Integer.highestOneBit(key) ^ acc) - ((mix | key) ^ mix & 0x148);
    }
    int t2 = mix + (((key | acc) ^ key & 0x351) - Integer.rotateRight(acc, acc & 0x1f)) + (seed ^ key);
    for (int i = 0; i < 3; i++) {
      // Three passes. Each either lowers acc by acc ^ t2 or moves t2 by a rotated acc, depending
      // on a signed comparison with seed ^ acc.
      if ((seed ^ acc) < t2) {
        acc -= acc ^ t2;
      } else {
        t2 += Integer.rotateLeft(acc, key & 0x1f) - (t2 ^ key);
      }
    }
    int state = seed;
    return Integer.reverseBytes(state) ^ acc ^ Integer.rotateLeft(t2 - (t2 + state), 4) + acc;
  }

  /**
   * Seven-bucket grouping using LinkedHashMap. Bucket keys appear in the order each bucket first
   * received a value, not sorted.
   */
  public Map<Integer, List<Integer>> bucketByHash7(int[] in) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 964709814;
    int acc = bitCount ^ 0x39804db6;
    int len = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int v = in[i];
      // (state ^ state) is 0 and (acc | acc) is acc, so t is acc with the bits of 0xcd cleared.
      int t = (state ^ state) + ((acc | acc) ^ acc & 0xcd);
      acc -= Integer.highestOneBit(t) ^ acc;
      int t2 = t ^ acc + mix + (acc + t);
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateRight(acc, acc & 0x1f) != acc) {
          mix ^= t2 - seed;
        } else {
          t2 ^= mix * seed + (seed + mix);
        }
      }
      state = t2 ^ mix - mix;
      // Clearing the sign bit and taking % 7 keeps bucket keys in 0..6.
      int bucket = ((Integer.rotateLeft(mix, 6) ^ state ^ acc) & 0x7fffffff) % 7;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(v ^ acc);
    }
    return map;
  }

  /**
   * Pure function of in and seed. in enters only through key, which seeds acc.
   */
  public int mixIntThree(int in) {
    int key = in ^ seed;
    int acc = Integer.reverse(key) ^ 0x39804e2a;
    Integer.bitCount(key);
    for (int left = 3; left >= 0; left--) {
      // The condition depends only on seed and left, so the same passes run for every input on a
      // given instance.
      if (964709930 << (seed & 0x1f) >= left) {
        acc += (acc >>> (left & 0x1f)) + (964709930 >> (seed & 0x1f));
      }
    }
    int t = 0x39804e2a ^ acc;
    int t2 = 964709930 - (Integer.reverse(seed) ^ 0x39804e2a);
    // Three rounds subtract t * seed plus a seed-rotated t2 from t.
    for (int i = 0; i < 3; i++) {
      t -= t * seed + Integer.rotateLeft(t2, seed & 0x1f);
    }
    return t ^ Integer.rotateLeft(t2 + (t2 >> (seed & 0x1f)), 3) + acc;
  }

  /**
   * Six-bucket grouping in first-seen bucket order. Each stored value is r ^ acc.
   */
  public Map<Integer, List<Integer>> bucketByHash6(int[] in) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 964710172;
    int acc = reverseBytes ^ 0x39804f1c;
    int len = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int r = in[i];
      int t = acc - (acc >> (state & 0x1f));

      // Three passes. Each either folds r into mix or updates state from seed, t and mix, chosen
      // by comparing mix with its rotation by j.
      for (int j = 0; j < 3; j++) {
        if (Integer.rotateLeft(mix, j & 0x1f) > mix) {
          mix ^= (mix | r) ^ mix & 0x373;
        } else {
          state -= seed + t ^ mix * state;
        }
      }
      int t2 = t + (t + mix);
      // Four rounds alternate scaling state by t2 and rebuilding t2 from mix and state.
      for (int j = 0; j < 4; j++) {
        state -= t2 * state;
        t2 = (mix | state) ^ mix & 0x293;
      }
      acc = t2 ^ Integer.lowestOneBit(seed) ^ state - r;
      // (rotl(mix,10) - acc) ^ state is masked to non-negative, and % 6 keeps keys in 0..5.
      int bucket = ((Integer.rotateLeft(mix, 10) - acc ^ state) & 0x7fffffff) % 6;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(r ^ acc);
    }
    return map;
  }
}
