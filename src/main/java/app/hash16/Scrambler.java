/*
 * Deterministic int, long, string, array and map transforms, each driven by the public seed field
 * and a few local mixing variables that start from fixed constants and change with every element
 * through shifts, rotations, multiplications and xors. No method writes a field, so calls are
 * independent: the same input and seed always give the same output, and changing seed changes
 * every result. Most inputs are capped at 32 elements, 16 by 16 cells or 64 chars, and null inputs
 * act as empty ones. Results become hex key suffixes, bucket or bin indices, printable chars,
 * split points, match indices, packed longs or gcd-based digests.
 */
package app.hash16;

import app.hash30.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing and digest helpers.
 * <p>
 * This is NOT cryptography.
 */
public final class Scrambler {

  /**
   * Public and mutable, and every method reads it at call time rather than caching it, so
   * assigning a new value changes all later results of every method, including the map keys and
   * bucket layouts.
   */
  public int seed = 592266;

  public final long magic;

  public Scrambler() {
    this.magic = 469836599L;
  }

  /**
   * Returns a new insertion-ordered map with one entry per input entry, keyed by prefix + key + a
   * hex suffix taken from running state. Each suffix depends on every earlier entry, so the same
   * map iterated in another order yields different keys. A null map gives an empty map, and a null
   * prefix counts as empty. String.valueOf turns a null key or value into the text "null".
   */
  public Map<String, String> encodeMapKeys(Map<String, String> m, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 469837275;
    int mix = reversed ^ 0x1c0125db;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      // The loop body runs once; its test on the doubled acc picks which update acc gets before
      // the key hash is mixed in.
      for (int k = 0; k < 1; k++) {
        if (acc + acc >= state) {
          acc += state ^ state;
        } else {
          acc ^= (Integer.bitCount(mix) ^ acc) + (mix << (mix & 0x1f));
        }
      }
      // parts holds three values built from the updated state, the delta and the key hash, and
      // they are folded into acc in order 0, 1, 2; acc changes with each fold, so swapping two
      // parts changes the result.
      int[] parts = new int[3];
      int delta = acc ^ mix;
      state += delta;
      parts[0] = state * hash;
      parts[1] = delta;
      parts[2] = (state + hash) * 179;
      for (int k = 0; k < 3; k++) {
        int t = parts[k] ^ acc;
        acc = (acc + this.seed) * 209 ^ t;
      }
      mix += (mix >>> (acc & 0x1f)) - (this.seed ^ mix);
      acc -= hash ^ state ^ (Integer.highestOneBit(hash) ^ state);
      // toHexString prints the unsigned value as 1 to 8 lowercase digits, so -1 gives "ffffffff"
      // and 0 gives "0". If two entries derive the same output key, put keeps the later value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) - mix ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes at most the first 64 chars, read from last to first, so for "abc" the order is c, b, a
   * and chars past index 63 never count. salt is xored with seed before use. A null text hashes
   * the same as "", returning the starting values rotated and folded.
   */
  public int hashStringSalted(String text, int salt) {
    int mix = salt ^ this.seed;
    int bits = Integer.bitCount(mix);
    int acc = 469837080;
    int fold = bits ^ 0x1c012518;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      acc += (Integer.reverse(mix) ^ mix) + (mix & 0x2a6 ^ (mix | acc));
      // The doubled acc times 403 can overflow, so this test follows the wrapped int value, not
      // the sign of acc.
      if ((acc + acc) * 403 <= 18) {
        acc ^= Integer.rotateRight(acc, acc & 0x1f);
      }
      mix = (acc | c) ^ acc & 0x51;
      // Two rounds of multiply-and-xor with seed run for every char after mix takes in the current
      // char.
      for (int k = 0; k < 2; k++) {
        acc ^= seed * acc;
      }
    }

    return Integer.rotateLeft(acc, 1) ^ mix ^ fold;
  }

  /**
   * Walks at most the top-left 16 by 16 block of m in row order, skipping null rows and clipping
   * each row to 16 entries, so ragged or short arrays are accepted. A null m visits no cells and
   * returns the packed starting values.
   */
  public long digest2D(int[][] m) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 469836922;
    int mix = reversed ^ 0x1c01247a;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        state = mix - this.seed - state * acc;
        // The do-while runs for step = 4, 3, 2, 1, giving four rounds per cell, and step also
        // weights the state term added to acc.
        int step = 4;
        do {
          state ^= Integer.reverse(mix) ^ state;
          acc += state * step - ((acc | mix) ^ acc & 0x3aa);
        } while (--step > 0);
        for (int k = 0; k < 1; k++) {
          if (state >>> (acc & 0x1f) >= mix) {
            acc += mix >> (mix & 0x1f);
          } else {
            acc -= acc * state;
          }
        }
        acc += acc - mix;
        int t = mix - this.seed * acc;
        mix = t + (acc ^ t ^ (t + state) * 923);
      }
    }
    // Shift binds tighter than &, and & tighter than ^, so the mixed value fills the high 32 bits
    // and acc fills the low 32. Masking acc keeps a negative acc from sign-extending: acc = -1
    // adds 0xffffffffL, not -1L.
    return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns one mixed int per input, at most 32, in input order. state, acc and mix carry over
   * between elements, so out[i] depends on values[0..i] and the same value at two positions
   * usually maps differently.
   */
  public int[] mixIntsRotated(int[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 469836852;
    int mix = bits ^ 0x1c012434;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Either acc and mix both take in the value, or only state is updated; the test compares the
      // wrapped sum acc + mix with state.
      if (acc + mix <= state) {
        acc += (mix + v) * 705 ^ (Integer.lowestOneBit(acc) ^ mix);
        mix -= (mix << (this.seed & 0x1f)) - state * acc;
      } else {
        state -= (state + acc) * 445 - (Integer.bitCount(state) ^ mix);
      }
      int t = acc + Integer.rotateRight(acc, state & 0x1f);
      state ^= Integer.rotateLeft(state, this.seed & 0x1f) + (v ^ mix);
      acc = t + (t - state);
      out[i] = Integer.rotateLeft(acc, 9) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Returns values[i] scaled by a factor from 1 up to 128 divided by |mix| + 1, so every finite
   * input keeps its sign or stays zero, and NaN or infinite inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 469837004;
    int mix = bits ^ 0x1c0124cc;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern enter the mixing; 1.0 has bits
      // 0x3FF0000000000000, whose low half is 0, so many round numbers give v = 0.
      int v = (int) Double.doubleToLongBits(values[i]);
      int t = state + (state * v - (acc + acc));
      int sel = (mix ^ mix) & 3;
      if (sel == 0) {
        acc -= acc ^ t;
      } else if (sel != 1 && sel != 2) {
        t = t + t - (t ^ Integer.bitCount(acc));
      }
      acc += Integer.rotateLeft(acc, acc & 0x1f);
      mix = (this.seed | t) ^ t & 0x1d0;
      state = t ^ (Integer.reverse(v) ^ t) ^ (mix >> (mix & 0x1f)) + acc * acc;
      // The low 7 bits plus 1 give a multiplier of 1 to 128; the divisor is at least 1 because
      // |mix| + 1 >= 1, so the division never divides by zero.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Returns the index of the last element among the first 32 whose derived value equals target, or
   * -1 if none match or values is null. The loop keeps going after a match, so a later match
   * replaces an earlier one. target is mixed into the start state, so the same array can match at
   * different indices for different targets.
   */
  public int lastMatchIndex(int[] values, int target) {
    int mix = seed ^ target;
    int bits = Integer.bitCount(mix);
    int acc = 469836631;
    int fold = bits ^ 0x1c012357;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = fold ^ fold - seed - (acc - v);
      // The branch depends on whether the top bit of v adds any bit to mix, that is, whether
      // highestOneBit(v) has a bit outside mix; zero always takes the else branch.
      if ((Integer.highestOneBit(v) ^ mix) != mix) {
        acc ^= (Integer.reverseBytes(acc) ^ acc) + (acc ^ v);
        mix -= Integer.highestOneBit(mix) ^ t ^ ((acc | t) ^ acc & 0x263);
      } else {
        t = (t + seed) * 465 ^ acc >>> (acc & 0x1f);
      }
      fold = t - t * acc;
      // Four rounds feed fold and v into acc and then refold fold from mix, so every later index
      // depends on all earlier values.
      for (int k = 0; k < 4; k++) {
        acc += fold + v ^ fold + fold;
        fold ^= (mix | fold) ^ mix & 0x34e;
      }
      mix = acc - mix;
      if ((Integer.rotateLeft(acc, 12) - fold ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Like hashStringSalted but reads the first 64 chars from first to last, so "ab" and "ba" hash
   * differently.
   */
  public int hashStringSeeded(String text, int salt) {
    int mix = salt ^ this.seed;
    int bits = Integer.bitCount(mix);
    int acc = 469837226;
    int fold = bits ^ 0x1c0125aa;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      // sel takes 0 to 3 from fold's bit count and mix, choosing which of acc, mix or fold gets
      // the extra update for this char.
      int sel = (Integer.bitCount(fold) ^ mix) & 3;
      if (sel == 0) {
        acc ^= Integer.lowestOneBit(acc) ^ fold;
      } else if (sel == 1) {
        mix -= (Integer.reverseBytes(mix) ^ fold) + (acc >> (c & 0x1f));
      } else if (sel == 2) {
        fold -= (fold | acc) ^ fold & 0xa4 ^ Integer.rotateLeft(fold, fold & 0x1f);
      } else if (sel == 3) {
        acc -= seed ^ fold;
      } else {
        mix += mix >> (mix & 0x1f);
      }
      int t = acc ^ fold - fold;
      fold ^= mix + fold;
      // The char enters here scaled by 981; the left shift by t's low 5 bits drops high bits of t,
      // so part of t is lost for large shifts.
      mix -= (c + mix) * 981 - (t << (t & 0x1f));
      acc = t ^ (fold ^ t);
    }

    return Integer.rotateLeft(acc, 20) + fold ^ mix;
  }

  /**
   * Mixes a single int; x enters only through MixHasher2.mixValue, called on a new instance each
   * call, so the result depends on that method as well as on seed.
   */
  public int scrambleInt(int x) {
    MixHasher2 mh = new MixHasher2();
    int mixed = mh.mixValue(x);
    int p0 = this.seed ^ mixed;
    int reversed = Integer.reverse(p0);
    int p2 = 469837350;
    int p1 = reversed ^ 0x1c012626;
    int state = this.seed;
    // Both seed and the reversed mixed value decide the branch, so one input can take a different
    // branch under another seed.
    int sel = (p1 ^ state) & 3;
    if (sel == 0) {
      p1 -= p1 - state;
    } else if (sel == 1) {
      p1 = (0x1c012626 | state) ^ 0x26;
    } else if (sel == 2) {
      p2 = 0x1c012626 ^ (p1 * 469837350 ^ p1 - 469837350);
    } else {
      p2 = Integer.rotateLeft(469837350, state & 0x1f) + (p1 >>> (p0 & 0x1f));
    }
    // The chain t, u, w is evaluated in order because each uses the one before; the final rotate
    // by 22 spreads the sum over all bit positions.
    int t = p2 - (p2 + this.seed) * 839;
    int u = p0 ^ (t + t) * 929;
    int w = p1 + (u * t - (t >> (mixed & 0x1f)));
    int shift = u & 0x1f;
    return Integer.rotateLeft((t ^ (this.seed + t) * 431) + (u << shift ^ w << shift), 22) + w ^ u;
  }

  /**
   * Returns one int per input, at most 32, with state carried between elements; state advances
   * before each element is read, so out[0] already differs from the starting state.
   */
  public int[] scrambleInts(int[] a) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 469837383;
    int mix = bits ^ 0x1c012647;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      // state gains its own bit count and bit reversal, each xored with mix, so its next value
      // depends only on state and mix, not on x.
      state += (Integer.bitCount(state) ^ mix) + (Integer.reverse(state) ^ mix);
      int shift = state & 0x1f;
      int t = state << shift;
      acc = ((mix | acc) ^ acc & 0x236 ^ state << (acc & 0x1f)) + (t >>> shift)
          + (((t | seed) ^ t & 0x398) + ((state | x) ^ state & 0x196));
      // Subtraction binds tighter than &, so sel is (t - x) & 3; values 2 and 3 both take the last
      // branch.
      int sel = t - x & 3;
      if (sel == 0) {
        acc -= Integer.bitCount(t) ^ t;
      } else if (sel == 1) {
        t += (acc + x) * 581 ^ (Integer.highestOneBit(state) ^ t);
      } else {
        t -= state << (seed & 0x1f);
      }
      // The doubled t times 949 wraps, so the test follows the wrapped value; the first branch
      // also feeds acc - x back into state.
      if ((t + t) * 949 <= t) {
        mix = t - this.seed * t;
        state ^= acc - x;
      } else {
        mix = (acc >> shift) + ((t | acc) ^ t & 0x3c4);
      }
      out[i] = Integer.rotateLeft(acc, 8) - mix ^ state;
    }
    return out;
  }

  /**
   * Like encodeMapKeys but with its own start constants and update steps, so the two methods give
   * different suffixes for the same map. The output keeps input order, nulls follow the same
   * rules, and a later entry that derives a key already present replaces it.
   */
  public Map<String, String> suffixMapKeys(Map<String, String> m, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 469836949;
    int mix = reversed ^ 0x1c012495;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      acc = acc ^ mix + state + (acc ^ acc) ^ state >>> (seed & 0x1f);
      int t = state ^ seed * acc + (Integer.bitCount(acc) ^ mix);
      int step = 2;
      // Runs twice with step 2 then 1, and step is also the rotate distance, so the two rounds
      // rotate u by different amounts.
      do {
        int u = acc - ((t | mix) ^ t & 0x1da);
        acc = u + Integer.rotateLeft(u, step & 0x1f);
      } while (--step > 0);
      int shift = mix & 0x1f;
      state = acc >> shift ^ (mix ^ acc) ^ (Integer.reverseBytes(mix) ^ mix);
      // Chooses between updating mix and state with the key hash, and only reshuffling acc; in the
      // else branch the hash does not reach the state, only the key text.
      if (mix - state > state) {
        mix -= state * state - (mix << shift);
        state = (acc + hash) * 7 - (Integer.lowestOneBit(hash) ^ acc) ^ state;
      } else {
        acc = this.seed + acc ^ acc + mix;
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) - mix ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Cuts the first 64 chars of s into pieces at positions picked by the running state. Each char
   * is appended before the cut test, so every piece is non-empty and joining them gives back s
   * truncated to 64 chars. A null or empty s returns an empty array.
   */
  public String[] splitTokens(String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 469836837;
    int mix = bits ^ 0x1c012425;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // The product acc * state picks one of three updates; 2 and 3 both take the last branch,
      // which mixes the char into mix.
      int sel = acc * state & 3;
      if (sel == 0) {
        state = Integer.rotateLeft(mix, this.seed & 0x1f) + (acc + mix) * 649;
      } else if (sel == 1) {
        acc = Integer.rotateRight(acc, mix & 0x1f);
      } else {
        mix += Integer.rotateRight(state, ch & 0x1f);
      }
      int t = state ^ Integer.rotateLeft(acc, state & 0x1f) - state * state;
      int u = mix + (Integer.highestOneBit(acc) ^ mix);
      int step = 3;
      // The do-while runs three rounds, each feeding the new acc into t before the next round.
      do {
        acc += (t ^ acc) - ((u | u) ^ u & 0x1da);
        t = acc - this.seed ^ ((acc | acc) ^ acc & 0xc9);
      } while (--step > 0);
      acc -= Integer.bitCount(u) ^ t;
      state = t ^ (u ^ this.seed);
      mix = state + acc;
      cur.append(ch);
      // The piece closes after this char when bits 0 and 2 of the derived value are both zero
      // (mask 5); the leftover is added after the loop.
      if (((Integer.rotateLeft(acc, 23) - mix ^ state) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Same contract as lastMatchIndex: the last matching index among the first 32, or -1; a null
   * array returns -1.
   */
  public int lastMatchIndexSimple(int[] values, int target) {
    int mix = seed ^ target;
    int bits = Integer.bitCount(mix);
    int acc = 469836629;
    int fold = bits ^ 0x1c012355;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = fold - (Integer.reverse(acc) ^ fold);
      int u = acc - mix * 439;
      mix ^= (mix >> (mix & 0x1f)) - (t ^ t);
      acc = u - (((u + mix) * 921 ^ mix) + seed * u);
      fold = (acc ^ acc) + (acc ^ mix);
      // The match test compares with target exactly, so each index matches only when all 32 bits
      // agree.
      if ((Integer.rotateLeft(acc, 10) ^ mix ^ fold) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Counts the first 64 chars into 14 bins, reading them from last to first. Each char adds 1 to 4
   * to one bin, so the bin total lies between n and 4n. A null or empty string returns 14 zeros.
   */
  public int[] histogramChars14(String s) {
    int state = this.seed;
    Integer.reverse(state);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[14];
    int acc = 469837124;
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      char ch = s.charAt(n - 1 - i);
      int t = Integer.rotateRight(acc, state & 0x1f) - (state + ch) * 641;
      int u = acc + t;
      state = u * 873 ^ acc - acc;
      parts[0] = t >> (acc & 0x1f);
      parts[1] = u * 31;
      // parts[0] and parts[1] are folded into state in that order with seed and acc, so the order
      // of folding matters.
      for (int k = 0; k < 2; k++) {
        state ^= (this.seed + acc) * 671 + (parts[k] + state);
      }
      for (int k = 0; k < 4; k++) {
        t += state ^ state ^ (state ^ ch);
        state -= (t | state) ^ t & 0x101;
      }
      acc -= (acc | state) ^ acc & 0x2f7;
      // Clearing the sign bit makes the index 0 to 13 even for negative values: -1 becomes
      // 2147483647, and 2147483647 % 14 = 1. The weight (t & 3) + 1 is 1 to 4.
      bins[((Integer.rotateLeft(acc, 2) ^ state ^ t) & 0x7fffffff) % 14] += (t & 3) + 1;
    }
    return bins;
  }

  /**
   * Returns one char per input char, at most 64, built from the input read last to first. Each
   * output char is the low 6 bits plus 32, so it lies in ' ' to '_' (32 to 95). A null input
   * returns "".
   */
  public String scrambleString(String s) {
    int q = this.seed;
    int reversed = Integer.reverse(q);
    int check0 = 469837416;
    int check1 = reversed ^ 0x1c012668;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = check1 ^ check1 + check0 - Integer.rotateLeft(check0, this.seed & 0x1f);
      int step = 3;
      do {
        // Three rounds update q; the first branch is taken only when q equals twice check0 in
        // wrapped arithmetic.
        if (q - check0 == check0) {
          q -= Integer.rotateRight(check0, ch & 0x1f);
        } else {
          q += check0 >> (check0 & 0x1f) ^ q + check0;
        }
      } while (--step > 0);
      // The loop runs once with remaining = 0, so the test is u * 53 < 0, true when the wrapped
      // product is negative.
      for (int rounds = 1; rounds > 0; rounds--) {
        int remaining = rounds - 1;
        int u = q + check0;
        if (u * 53 < remaining) {
          t = Integer.rotateLeft(q, ch & 0x1f);
        } else {
          u = Integer.rotateRight(check0, this.seed & 0x1f) + ((q | q) ^ q & 0x220);
        }
        t ^= u;
      }
      int v = q - ((check0 + seed) * 241 - (Integer.lowestOneBit(seed) ^ t));
      q = v + (v + v);
      // check0 is rebuilt from t and check1 from check0 minus the char, so the next char's mixing
      // depends on this one.
      check0 = t * t - (check0 ^ check0);
      check1 = check0 - ch;
      sb.append((char) (((Integer.rotateLeft(check0, 25) - check1 ^ q) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Same contract as lastMatchIndex: the last index among the first 32 whose derived value equals
   * target, else -1.
   */
  public int lastMatchIndexNested(int[] values, int target) {
    int mix = this.seed ^ target;
    int reversed = Integer.reverseBytes(mix);
    int acc = 469837242;
    int fold = reversed ^ 0x1c0125ba;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix + ((Integer.bitCount(fold) ^ acc) - (acc << (mix & 0x1f)));
      acc += (this.seed ^ acc) - v * t;
      for (int k = 0; k < 1; k++) {
        // The comparison fold + t > t is on wrapped ints, so it is false for positive fold when
        // the sum overflows.
        if (fold + t > t) {
          acc = (fold >> (acc & 0x1f)) + (fold + acc) * 119;
        } else {
          t ^= (this.seed | fold) ^ fold & 0x302;
        }
      }
      // Three rounds each test t against seed + 26, in wrapped arithmetic, and then scale t or
      // rebuild it from fold and seed.
      for (int k = 0; k < 3; k++) {
        if (t - this.seed > 26) {
          t -= (t + t) * 721;
        } else {
          t = fold >>> (t & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ fold);
        }
      }
      mix = t - ((fold | acc) ^ fold & 0x143);
      if ((Integer.rotateLeft(acc, 20) - fold ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Derives one int per input, at most 32, from running state, then sorts the derived values. The
   * output is ordered by value, so it no longer shows which input gave which element. descending
   * picks largest first; otherwise smallest first.
   */
  public int[] sortedScramble(int[] values, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 469837136;
    int mix = reversed ^ 0x1c012550;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Four rounds churn state and acc from seed alone before v is read, so the start of each
      // element does not depend on the input.
      for (int k = 0; k < 4; k++) {
        state ^= Integer.rotateRight(state, this.seed & 0x1f);
        acc ^= acc * acc ^ acc - this.seed;
      }
      int t = acc + ((mix ^ acc) + ((mix | state) ^ mix & 0x354));
      state -= Integer.rotateRight(mix, t & 0x1f) - (state + t);
      // mix * t picks one of four updates; only sel 3 multiplies t by v, and v also enters acc
      // below for every sel.
      int sel = mix * t & 3;
      if (sel == 0) {
        t = (state ^ state) + Integer.rotateLeft(mix, this.seed & 0x1f);
      } else if (sel == 1) {
        state ^= this.seed + t + (Integer.reverse(state) ^ state);
      } else if (sel == 2) {
        t = (Integer.highestOneBit(mix) ^ state) - (t ^ Integer.lowestOneBit(this.seed));
      } else {
        t = t * v ^ (mix ^ Integer.bitCount(this.seed));
      }
      mix = (state + t) * 335;
      acc = t - ((mix << (state & 0x1f)) + (v + state));
      out[i] = Integer.rotateLeft(acc, 5) + mix ^ state;
    }
    // selection sort, descending or ascending
    for (int i = 0; i < n; i++) {
      // Each pass finds the extreme of out[i..n-1] and swaps it into position i. The strict
      // comparison keeps the first of equal values as best, and n <= 32 keeps the quadratic cost
      // small.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Same piece rules as splitTokens: the first 64 chars are read in order, every piece is
   * non-empty, joining the pieces rebuilds the truncated input, and a null or empty s returns an
   * empty array.
   */
  public String[] splitWords(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 469837505;
    int mix = reversed ^ 0x1c0126c1;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // The char enters the branch choice through (mix + ch) * 755, so the same char can take
      // different branches at different positions.
      int sel = (mix + ch) * 755 & 3;
      if (sel == 0) {
        state ^= (acc >>> (state & 0x1f)) + (mix + acc);
      } else if (sel == 1) {
        mix = mix & 0x23d ^ (mix | state);
      } else if (sel == 2) {
        acc ^= acc << (state & 0x1f);
      } else {
        acc += mix ^ mix;
      }
      // Four rounds add the lowest set bit of ch, xored with mix, to acc, and state is rebuilt
      // from acc each round.
      for (int k = 0; k < 4; k++) {
        acc += Integer.lowestOneBit(ch) ^ mix ^ acc - acc;
        state = (acc + acc) * 221;
      }
      state ^= state;
      int t = state ^ acc;
      mix = t + ((acc << (t & 0x1f)) - Integer.rotateRight(state, acc & 0x1f));
      cur.append(ch);
      // The same mask-5 cut test as splitTokens, built from this method's own acc, mix and state.
      if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Groups at most the first 32 ints into buckets 0 to 10, processing the array from its end. The
   * TreeMap keeps bucket keys ascending and holds only non-empty buckets. Each list stores x ^ mix
   * rather than x, in processing order, which is the reverse of the input order.
   */
  public Map<Integer, List<Integer>> bucketIntsModulo(int[] a) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 469836784;
    int mix = reversed ^ 0x1c0123f0;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Reading a[n - 1 - i] means the last of the first 32 elements is mixed first; for {1, 2, 3}
      // the order is 3, 2, 1.
      int x = a[n - 1 - i];
      int t = state ^ Integer.rotateLeft(state, this.seed & 0x1f);
      int u = mix + mix * t;
      for (int k = 0; k < 2; k++) {
        int shift = t & 0x1f;
        u = (t >> shift) - (acc - x);
        acc ^= Integer.rotateRight(acc, shift) - (acc ^ acc);
      }
      for (int k = 0; k < 4; k++) {
        u -= ((this.seed | u) ^ u & 0x304) - ((acc | u) ^ acc & 0x134);
        t -= Integer.lowestOneBit(t) ^ u ^ (this.seed ^ acc);
      }
      state = t ^ ((acc | t) ^ acc & 0x370);
      acc = (acc & 0x3ad ^ (acc | x)) + (acc >>> (u & 0x1f));
      mix = u - ((state >>> (acc & 0x1f)) + (Integer.reverse(x) ^ state));
      // Clearing the sign bit before % 11 keeps the bucket in 0 to 10 for negative values.
      int bucket = ((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 11;
      List<Integer> L = buckets.get(bucket);
      // A bucket's list is created on its first use, so getting an absent key returns null and
      // never an empty list.
      if (L == null) { L = new ArrayList<Integer>(); buckets.put(bucket, L); }
      L.add(x ^ mix);
    }
    return buckets;
  }

  /**
   * Folds at most the first 32 longs, from last to first, into one long; a null or empty array
   * returns the packed start values.
   */
  public long hashLongsChecksum(long[] a) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 469837305;
    int mix = reversed ^ 0x1c0125f9;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long t = a[n - 1 - i];
      // Each long is reduced to int by xoring its halves: 0x0000000100000002L gives 2 ^ 1 = 3, so
      // longs with equal half-xors enter alike.
      int x = (int) (t ^ t >>> 32);
      int shift = x & 0x1f;
      int u = (acc << shift) - ((mix | acc) ^ acc & 0xd1);
      acc -= u * x;
      int step = 4;
      do {
        state ^= Integer.reverseBytes(acc) ^ state;
        u += (acc + state) * 891;
      } while (--step > 0);
      for (int rounds = 3; rounds > 0; rounds--) {
        int remaining = rounds - 1;
        // Three rounds with remaining = 2, 1, 0; each compares acc shifted by u's low 5 bits with
        // u, and the last round is the only one where remaining adds nothing.
        u ^= acc << (u & 0x1f) <= u ? acc >>> (this.seed & 0x1f) : acc * u ^ state - remaining;
      }
      mix = u - (u >> shift ^ (acc ^ x));
      state = state - Integer.rotateLeft(acc, this.seed & 0x1f) - (Integer.reverseBytes(acc) ^ acc);
    }
    // Packed like digest2D: the mixed value fills the high half and acc, masked to avoid sign
    // extension, the low half.
    return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts the first 64 chars, read in order, into 6 bins. Each char adds (mix & 3) + 1, that is 1
   * to 4, to one bin chosen after the updates. A null string returns 6 zeros.
   */
  public int[] histogramChars6(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 469837525;
    int mix = reversed ^ 0x1c0126d5;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] bins = new int[6];
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      // reverseBytes on the char moves its 16 bits into the top half of the int, so the char first
      // touches the high bits of t.
      int t = state + (Integer.reverseBytes(ch) ^ acc);
      for (int k = 0; k < 2; k++) {
        acc += mix + acc + (acc - mix);
      }
      int u = t + (acc ^ Integer.reverseBytes(t) ^ t - ch);
      int w = u + mix;
      acc = w + ((this.seed | w) ^ w & 0x1a6 ^ u >>> (this.seed & 0x1f));
      state = u - (((u | acc) ^ u & 0xec) - ((ch | u) ^ u & 0x21));
      // The sign-bit mask keeps the bin index in 0 to 5.
      bins[((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Mixes one int with seed. Only x and seed reach the result, through s, s2, s4 and the final
   * shift by x's low 5 bits.
   */
  public int mixInt(int x) {
    int s = seed ^ x;
    int s2 = Integer.reverseBytes(s) ^ 0x1c0124f2;
    // In wrapping int arithmetic s - (s - c) always equals c, so s3 starts at the constant
    // whatever s is.
    int s3 = s - (s - 469837042);
    int s4 = 469837042 - (Integer.reverseBytes(x) ^ s3);
    // sel 1 leaves s3 and s4 as they are; only 2 and 3 change them before the loop.
    int sel = (s4 + s4) * 947 & 3;
    int step = 2;
    if (sel == 0) {
      Integer.bitCount(s4);
    } else if (sel == 2) {
      s4 ^= s2 + x - (s4 ^ s3);
    } else if (sel == 3) {
      s3 -= Integer.rotateRight(s2, s3 & 0x1f) + (s3 ^ s3);
    }
    // The do-while runs twice (step 2, then 1), so s3 loses x twice.
    do {
      s3 -= x;
    } while (--step > 0);
    return s3 ^ Integer.rotateLeft(s4, 14) + (s3 << (x & 0x1f));
  }

  /**
   * Derives two positive longs from |x| and |y| plus a mixed value in 0 to 255 plus 1, runs Euclid
   * on them and xors the gcd with more mixed bits. Because both operands are at least 1, the loop
   * always ends with a positive gcd.
   */
  public long gcdDigest(int x, int y) {
    int mix = x ^ y ^ this.seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 469837269;
    int fold = reversed ^ 0x1c0125d5;
    int step = 2;
    int state;
    // Two rounds; state is reset to seed each round, so after the loop state always equals seed.
    do {
      state = this.seed;
      if ((fold ^ state) == 7) {
        acc -= fold ^ acc;
      } else {
        mix += (acc << (mix & 0x1f)) + (fold + step) * 741;
      }
    } while (--step > 0);
    int t = fold - (mix + state) * 837;
    int u = mix + (t - x + ((state | t) ^ t & 0x2c));
    for (int k = 0; k < 4; k++) {
      u += acc;
      t += (t | acc) ^ t & 0x2f7 ^ (this.seed ^ t);
    }
    int v = u - (((acc | x) ^ acc & 0x24) + (this.seed + t) * 817);
    int w = acc ^ v >>> (v & 0x1f);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: |-2147483648| =
    // 2147483648, so left is never negative or zero.
    long left = Math.abs((long) x) + (v & 0xff) + 1L;
    long right = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (right != 0L) {
      // Example: left 12, right 18 gives pairs (18, 12), (12, 6), (6, 0), leaving left = 6, the
      // gcd.
      long rem = left % right;
      left = right;
      right = rem;
    }
    // The gcd fills the low bits and is xored with the mixed int, which is sign-extended to long.
    return left ^ (v ^ Integer.rotateLeft(w, 24) + t);
  }

  /**
   * Mixes one int through a single branch chosen from fold; x enters through mix, its bit count,
   * its reversal (sel 2) and the final shift by its low 5 bits.
   */
  public int mixIntBits(int x) {
    int mix = seed ^ x;
    int bits = Integer.bitCount(mix);
    int acc = 469836731;
    int fold = bits ^ 0x1c0123bb;
    int t = mix >> (mix & 0x1f);
    int shift = fold & 0x1f;
    // Shift binds tighter than &, so sel is (fold >> shift) & 3, taking bits shift and shift + 1
    // of fold.
    int sel = fold >> shift & 3;
    if (sel == 0) {
      acc = 469836731 - ((t - t) ^ Integer.rotateLeft(fold, t & 0x1f));
    } else if (sel == 1) {
      acc = (469836731 >>> (seed & 0x1f)) - (469836731 + t) * 293;
    } else if (sel == 2) {
      fold ^= Integer.reverse(x) ^ t;
    } else if (sel == 3) {
      acc = 469836731 - ((seed | fold) ^ fold & 0x38a);
    } else {
      fold -= Integer.rotateLeft(fold, shift);
    }
    int u = acc - acc + (t + fold);
    int v = acc - (Integer.rotateLeft(u, seed & 0x1f) - (Integer.reverseBytes(u) ^ fold));
    int w = fold - (seed + fold);
    // The left shift by x's low 5 bits drops w's top bits, so a large shift keeps only w's lowest
    // bits.
    int r = (w << (x & 0x1f)) - (v + w) * 807 ^ u;
    Integer.rotateRight(v, w & 0x1f);
    for (int k = 0; k < 2; k++) {
      // Two rounds of w ^= w + w.
      w ^= w + w;
    }
    return r ^ Integer.rotateLeft(v, 6) ^ w;
  }

  /**
   * Visits at most a 16 by 16 block like digest2D, skipping null rows, and packs the final values
   * into a long with acc in the low 32 bits.
   */
  public long checksum2D(int[][] m) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 469836819;
    int mix = bits ^ 0x1c012413;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        state ^= Integer.reverse(acc) ^ mix;
        int t = acc ^ (Integer.lowestOneBit(v) ^ mix) - acc * state;
        // sel 2 and 3 both multiply state by mix, so only 0 and 1 have their own updates.
        int sel = (state ^ mix) & 3;
        if (sel == 0) {
          state ^= t ^ state;
        } else if (sel == 1) {
          t ^= t * t ^ (t + v) * 379;
        } else {
          state *= mix;
        }
        int u = t ^ ((t | v) ^ t & 0x252);
        int w;
        // The wrapped product is compared with 10 exactly, so most cells take the else branch,
        // which rebuilds u and w from mix, v and state.
        if ((state + state) * 647 == 10) {
          mix ^= (mix ^ state) + (mix - mix);
          w = Integer.reverse(v) ^ mix ^ (mix ^ mix);
        } else {
          u = (mix | v) ^ mix & 0x28c;
          w = (state | mix) ^ state & 0x3d4;
        }
        acc = u ^ w;
      }
    }
    return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same contract as lastMatchIndex: the last index among the first 32 whose derived value equals
   * target, else -1.
   */
  public int lastMatchIndexSwitch(int[] values, int target) {
    int mix = this.seed ^ target;
    int bits = Integer.bitCount(mix);
    int acc = 469837574;
    int fold = bits ^ 0x1c012706;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.bitCount(acc);
      Integer.lowestOneBit(v);
      // Three rounds add mix rotated by acc's low 5 bits into fold.
      for (int k = 0; k < 3; k++) {
        fold += Integer.rotateRight(mix, acc & 0x1f) ^ (acc ^ acc);
      }
      // Subtraction binds first, so sel is (acc - v) & 3, which picks one of the four updates.
      int sel = acc - v & 3;
      if (sel == 0) {
        acc -= (fold + mix) * 735 - (fold - acc);
      } else if (sel == 1) {
        fold = ((this.seed | acc) ^ acc & 0x23a) - (fold & 0x25c ^ (fold | acc));
      } else if (sel == 2) {
        fold += acc * acc;
      } else if (sel == 3) {
        mix ^= mix << (this.seed & 0x1f) ^ (fold ^ mix);
      } else {
        mix -= mix ^ acc ^ (acc + mix) * 717;
      }
      int t = acc - (acc ^ this.seed);
      mix -= (fold + this.seed) * 595 - (fold - this.seed);
      // v enters through the shift t << (v & 0x1f); for v = 32 the shift is 0, the same as v = 0.
      acc = t + ((t << (v & 0x1f)) - (Integer.bitCount(mix) ^ fold)) + (this.seed + mix);
      if ((Integer.rotateLeft(acc, 6) + fold ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Mixes two ints with one branch and no loop. x and y first meet as x ^ y ^ seed, so foldPair(x,
   * y) equals foldPair(y, x), and swapping the arguments never changes the result.
   */
  public int foldPair(int x, int y) {
    int mix = x ^ y ^ seed;
    int bits = Integer.bitCount(mix);
    int acc = 469836886;
    int fold = bits ^ 0x1c012456;
    int t = fold - (mix + mix - (fold + fold) * 511);
    int u = Integer.highestOneBit(t) ^ t;
    int v = t + (t ^ u ^ t >>> (seed & 0x1f));
    int sel = v - u & 3;
    if (sel == 0) {
      u -= (469836886 + u) * 473;
    } else if (sel == 1) {
      u -= v + u;
    } else if (sel == 2) {
      int shift = v & 0x1f;
      v += (v >>> shift) + Integer.rotateRight(u, shift);
    } else {
      acc = (0x1c012456 | u) ^ u & 0xc8 ^ u + u;
    }
    return u ^ Integer.rotateLeft(acc, 26) - v;
  }

  /**
   * Counts at most the first 32 strings under keys made of the trimmed text plus a hex suffix of 0
   * to 1f from running state. Equal strings merge only when their suffixes also match, so one
   * string can be counted under several keys. A null string acts as "" with hash 0, and insertion
   * order is kept.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 469837349;
    int mix = reversed ^ 0x1c012625;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      // Three rounds rebuild state from mix, acc and seed; t changes only with them, so all three
      // rounds compute the same state.
      for (int k = 0; k < 3; k++) {
        int t = mix * seed ^ (mix + acc) * 151;
        state = ((seed | mix) ^ mix & 0x2c4 ^ Integer.rotateLeft(acc, t & 0x1f)) + t;
      }
      state -= (state | mix) ^ state & 0x29a;
      // state * h == h holds when h is 0 (a null or empty string) or state is 1 in wrapped
      // arithmetic; otherwise acc is multiplied by mix.
      if (state * h == h) {
        int t = state + (mix >>> (mix & 0x1f));
        state = t + ((t | acc) ^ t & 0x224);
      } else {
        acc *= mix;
      }
      acc = (state >>> (this.seed & 0x1f)) - (acc ^ Integer.highestOneBit(mix));
      mix *= acc;
      // Masking with 0x1f makes the suffix one or two hex digits, "0" to "1f".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, (prev == null ? 1 : (prev + 1)));
    }
    return out;
  }

  /**
   * Same contract as scaleDoubles, with its own start values: out[i] is values[i] times 1 to 128
   * divided by |mix| + 1, and the output has at most 32 entries.
   */
  public double[] scaleDoublesReversed(double[] values) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 469837346;
    int mix = reversed ^ 0x1c012622;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int v = (int) Double.doubleToLongBits(values[i]);
      acc = Integer.highestOneBit(acc) ^ state;
      int t = mix + (acc + v);
      int u = state + (state - this.seed - (acc - acc));
      int step = 2;
      do {
        t -= t + v ^ (Integer.lowestOneBit(t) ^ t);
        acc += (Integer.highestOneBit(this.seed) ^ t) + (acc ^ acc);
      } while (--step > 0);
      int shift = v & 0x1f;
      // shift comes from the low 5 bits of the double's low 32 bits, so doubles whose low half is
      // zero leave u unrotated.
      state = u - Integer.rotateRight(u, shift);
      mix = Integer.rotateRight(state, shift) + (acc - acc);
      out[i] = values[i] * (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Same contract as lastMatchIndex: the last matching index among the first 32, or -1 when
   * nothing matches or values is null.
   */
  public int lastMatchIndexFixed(int[] values, int target) {
    int mix = this.seed ^ target;
    int fold = Integer.reverse(mix) ^ 0x1c0124e9;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix >> (mix & 0x1f) ^ (fold + 469837033) * 167;
      int u = fold ^ Integer.rotateLeft(fold, this.seed & 0x1f);
      for (int k = 0; k < 4; k++) {
        // The four rounds compare a fixed value xored with u against 6; u changes only in the
        // first branch.
        if ((Integer.reverse(469837033) ^ u) >= 6) {
          u -= ((0x1c0124e9 | this.seed) ^ 0x80) - (Integer.lowestOneBit(this.seed) ^ 0x1c0124e9);
        } else {
          t ^= Integer.lowestOneBit(this.seed) ^ u;
        }
      }
      // v enters only as a rotate distance, so values with the same low 5 bits, such as 1 and 33,
      // update mix alike.
      mix = t ^ Integer.rotateRight(t, v & 0x1f);
      fold = u + (this.seed * 469837033 ^ ((u | 0x1c0124e9) ^ u & 0x129));
      if ((Integer.rotateLeft(469837033, 29) + fold ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Derives up to 32 ints from running state and sorts them like sortedScramble, using the same
   * selection sort and descending rule.
   */
  public int[] sortedScrambleBits(int[] values, boolean descending) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 469837067;
    int mix = bits ^ 0x1c01250b;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      state -= mix >> (acc & 0x1f) ^ acc * state;
      int t = (mix | state) ^ mix & 0x19;
      for (int k = 0; k < 2; k++) {
        state ^= mix + t;
        t += (t >> (this.seed & 0x1f)) + (t + t);
      }
      acc = t ^ (this.seed ^ t);
      out[i] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
    }
    // selection sort, descending or ascending
    for (int i = 0; i < n; i++) {
      // Each pass moves the largest (descending) or smallest remaining value to index i.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Returns at most 32 bytes, one per input byte, with k xored into the start state like a key.
   * The int result is narrowed to its low 8 bits: 0x1ff becomes (byte) -1.
   */
  public byte[] scrambleBytes(byte[] a, int k) {
    int s1 = k ^ this.seed;
    int bits = Integer.bitCount(s1);
    int w = 469836872;
    int s2 = bits ^ 0x1c012448;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = a[i];
      int t = s2 ^ ((s2 | s1) ^ s2 & 0x349 ^ s2 - s2);
      int u = t + (((t | this.seed) ^ t & 0x1fb) + (this.seed + s1));
      // Three rounds with remaining = 2, 1, 0; the first branch runs only when s1 + seed is at
      // most remaining in wrapped arithmetic.
      for (int rounds = 3; rounds > 0; rounds--) {
        int remaining = rounds - 1;
        if (s1 + this.seed <= remaining) {
          s1 ^= (this.seed + s1) * 373 ^ ((w | w) ^ w & 0x11e);
        } else {
          u = u - remaining ^ ((u | u) ^ u & 0x379);
        }
      }
      s2 = u << (this.seed & 0x1f);
      // The input byte v reaches the state only when w + seed equals 29 exactly; otherwise s2
      // takes in s1 and w.
      if (w + this.seed == 29) {
        s1 += w ^ v;
        w = (s2 | this.seed) ^ s2 & 0x1cc;
      } else {
        s2 ^= (s1 | w) ^ s1 & 0x2f3;
      }
      s1 = Integer.rotateLeft(s1, s1 & 0x1f) - (s1 + w);
      out[i] = (byte) (Integer.rotateLeft(w, 16) + s2 ^ s1);
    }
    return out;
  }

  /**
   * Groups at most the first 32 ints into buckets 0 to 11, from the array's end like
   * bucketIntsModulo. Each list stores x ^ s2, in processing order, and only non-empty buckets
   * appear, in ascending key order.
   */
  public Map<Integer, List<Integer>> bucketIntsByHash(int[] a) {
    int s1 = this.seed;
    int bits = Integer.bitCount(s1);
    int w = 469836967;
    int s2 = bits ^ 0x1c0124a7;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = a[n - 1 - i];
      s1 += w * w ^ (this.seed + s1) * 697;
      for (int k = 0; k < 2; k++) {
        // For k = 0 the test is (s1 + s1) * 485 < 0 and for k = 1 it is < 1, both on wrapped
        // products.
        if ((s1 + s1) * 485 < k) {
          w = w * s2 - ((w | s1) ^ s1 & 0x1b9);
        } else {
          s1 = Integer.rotateRight(s2, k & 0x1f) + (s2 + w) * 919;
        }
      }
      for (int rounds = 3; rounds > 0; rounds--) {
        int remaining = rounds - 1;
        w -= w ^ s1;
        s1 -= s2 + remaining + w * s1;
      }
      int t = Integer.reverseBytes(s2) ^ s2;
      w = (t ^ t * s1 - s1 * x) - ((s1 + s2) * 991 + (Integer.lowestOneBit(x) ^ s2));
      // Masking the sign bit keeps the bucket in 0 to 11.
      int bucket = ((Integer.rotateLeft(w, 7) + s2 ^ s1) & 0x7fffffff) % 12;
      List<Integer> L = buckets.get(bucket);
      if (L == null) { L = new ArrayList<Integer>(); buckets.put(bucket, L); }
      L.add(x ^ s2);
    }
    return buckets;
  }

  /**
   * Same shape as gcdDigest: Euclid on |x| and |y| each plus a mixed value in 1 to 256, then the
   * gcd is xored with mixed bits. Both operands are at least 1, so the loop ends.
   */
  public long gcdDigestShifted(int x, int y) {
    int mix = x ^ y ^ seed;
    int fold = Integer.reverseBytes(mix) ^ 0x1c01247d;
    int t = fold ^ (469836925 + fold) * 651 - (seed + mix) * 181;
    // mix << 29 keeps only mix's three low bits, moved to the top, so u differs from mix only in
    // its top three bits.
    int u = mix ^ mix << 29;
    int v = 469836925 - (Integer.rotateRight(u, u & 0x1f) + t * t);
    int w = t + ((t + x) * 637 ^ seed + v) + (v ^ 1 ^ (v + v) * 77);
    for (int rounds = 3; rounds > 0; rounds--) {
      int remaining = rounds - 1;
      // Three rounds with remaining = 2, 1, 0 shift v right by remaining, so the last round uses v
      // unshifted.
      u = u - (seed + v) ^ (v >> (remaining & 0x1f)) - (w + remaining) * 109;
    }
    long left = Math.abs((long) x) + (u & 0xff) + 1L;
    long right = Math.abs((long) y) + (v & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (right != 0L) {
      long rem = left % right;
      left = right;
      right = rem;
    }
    return left ^ (u ^ Integer.rotateLeft(v, 4) + w);
  }

  /**
   * Cuts the first 64 chars into pieces, reading them from last to first, so each piece holds
   * chars in reversed order; for "abc" the joined pieces give "cba". A piece closes when bit 0 of
   * the derived value is zero. It returns a mutable List, not an array.
   */
  public List<String> splitOnHash(String s) {
    int s1 = this.seed;
    int reversed = Integer.reverse(s1);
    int w = 469837132;
    int s2 = reversed ^ 0x1c01254c;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // Two rounds each xor w with the same value, so together they leave w as it was.
      for (int k = 0; k < 2; k++) w ^= Integer.bitCount(seed) ^ s2;
      w -= Integer.bitCount(s1) ^ s2;
      int k2 = s2 + ((s2 | ch) ^ s2 & 0x1f7 ^ s2 >>> (w & 0x1f));
      s1 -= Integer.reverseBytes(seed) ^ w ^ w * seed;
      for (int k = 0; k < 3; k++) {
        int t = w - (((s1 | w) ^ s1 & 0x244) + (s1 + s1) * 229);
        w = t + Integer.rotateLeft(t, k2 & 0x1f);
      }
      s2 = k2 + ((w | s1) ^ w & 0x127);
      cur.append(ch);
      if (((Integer.rotateLeft(w, 17) + s2 ^ s1) & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Counts the first 64 chars, in order, into 15 bins, adding (s2 & 3) + 1 to one bin per char. A
   * null string returns 15 zeros.
   */
  public int[] histogramChars15(String s) {
    int s1 = this.seed, s2 = Integer.bitCount(s1) ^ 0x1c0123a5;
    int w = 469836709;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[15];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = s2 + (w << (w & 0x1f));
      // When w + w < t the char is subtracted into u and folded into t and w; otherwise only s1
      // changes, and the char still enters below through s1 >>> (ch & 0x1f).
      if (w + w < t) {
        int u = w - ch;
        t -= t * t + u;
        w += u;
      } else {
        s1 -= (s1 | w) ^ s1 & 0x128 ^ (Integer.highestOneBit(seed) ^ t);
      }
      s2 = t - Integer.rotateLeft(t, t & 0x1f);
      w ^= (w >> (s1 & 0x1f)) + (s1 >>> (ch & 0x1f));
      // The sign-bit mask keeps the index in 0 to 14.
      bins[((Integer.rotateLeft(w, 27) + s2 ^ s1) & 0x7fffffff) % 15] += (s2 & 3) + 1;
    }
    return bins;
  }

  /**
   * Returns one int per input, at most 32, with s1, s2 and w carried across elements. x enters
   * only through the rotate distance x & 0x1f in the s2 update.
   */
  public int[] mixIntsAlt(int[] a) {
    int s1 = this.seed;
    int s2 = Integer.bitCount(s1) ^ 0x1c0125e1;
    int w = 469837281;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int t = s1 + ((Integer.lowestOneBit(seed) ^ s2) - (s2 ^ s1));
      s1 = t - Integer.rotateLeft(w, t & 0x1f);
      // Four rounds subtract a seed- and s1-based term from w.
      for (int k = 0; k < 4; k++) w -= (seed + s1) * 301 + (w + s1);
      w ^= (w + s2) * 385;
      for (int k = 0; k < 2; k++) {
        // Two rounds; each compares a masked mix of s2 and w with s2 and updates either s2 or s1.
        if (((s2 | w) ^ s2 & 0x4c) >= s2) {
          s2 = Integer.rotateRight(s2, x & 0x1f) ^ s1 * s1;
        } else {
          s1 -= Integer.rotateLeft(w, seed & 0x1f) - s2 * k;
        }
      }
      out[i] = Integer.rotateLeft(w, 3) - s2 ^ s1;
    }
    return out;
  }

  /**
   * Returns one int per input, at most 32; x enters through p0 = w ^ x * t, since * binds tighter
   * than ^.
   */
  public int[] mixIntsSecond(int[] a) {
    int s1 = this.seed;
    int s2 = Integer.reverse(s1) ^ 0x1c01236a;
    int w = 469836650;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      // The else branch runs only when s1 * w equals 5 exactly in wrapped arithmetic.
      if (s1 * w != 5) {
        s1 += this.seed ^ w;
        w += w - w + ((w | s2) ^ w & 0x3ad);
      } else {
        s2 ^= Integer.rotateLeft(s1, this.seed & 0x1f) - (s1 + w);
      }
      int t = ((s2 | s1) ^ s2 & 0x302) + (s1 ^ Integer.lowestOneBit(s1));
      int p0 = w ^ x * t;
      s1 = t + (p0 ^ p0);
      // Runs once with remaining = 0; p0 ^ p0 is zero, so the first branch runs whenever p0 is
      // non-zero.
      for (int rounds = 1; rounds > 0; rounds--) {
        int remaining = rounds - 1;
        int zero = p0 ^ p0;
        if (zero != p0) {
          p0 ^= (p0 >> (s1 & 0x1f)) - zero;
        } else {
          s1 += p0 * remaining ^ s1 - s2;
        }
      }
      w = s1 - this.seed - (s2 + s1) + p0;
      out[i] = Integer.rotateLeft(w, 28) - s2 ^ s1;
    }
    return out;
  }

  /**
   * Returns one char from ' ' to '_' per input char, at most 64, reading them from last to first.
   * Only the low 5 bits of each char matter: 'A' (65) and 'a' (97) both give 1, so inputs
   * differing only in upper bits map alike.
   */
  public String scrambleStringShort(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 469837204;
    int mix = reversed ^ 0x1c012594;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int charShift = text.charAt(n - 1 - i) & 0x1f;
      int t = Integer.rotateRight(acc, charShift) ^ Integer.rotateRight(mix, charShift);
      mix += state - this.seed + ((state | state) ^ state & 0x2e2);
      int mixShift = mix & 0x1f;
      for (int k = 0; k < 2; k++) {
        state ^= state - state;
      }
      // The left shift by mix's low 5 bits drops mix's high bits before subtraction.
      acc = t - (mix << mixShift);
      sb.append((char) (((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes one int with no branches outside the loop; x enters through s and the final shift and
   * sum.
   */
  public int mixSingle(int x) {
    int s = seed ^ x;
    int s2 = Integer.reverseBytes(s) ^ 0x1c012364;
    for (int k = 0; k < 4; k++) {
      // Four rounds each choose s - s2 or s2 minus a constant by comparing the wrapped (seed + s2)
      // * 745 with s.
      s2 ^= (seed + s2) * 745 > s ? s - s2 : s2 - 469836644;
    }
    int s3 = s2 - (Integer.reverseBytes(469836644) ^ s2);
    return Integer.rotateLeft(469836644 + ((s ^ s3) - (s << (x & 0x1f))), 13) + (s3 - (x + s)) ^ s;
  }

  /**
   * Hashes the first 64 chars, read from last to first, with k xored into seed as a key. The char
   * reaches the state only in the first branch of the inner loop, through a rotate by its low 5
   * bits. Null and "" both return the start values rotated and folded.
   */
  public int hashStringKeyed(String s, int k) {
    int q = k ^ seed;
    int bits = Integer.bitCount(q);
    int acc = 469836702;
    int h = bits ^ 0x1c01239e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int p0 = q >>> (q & 0x1f) ^ acc - acc;
      int step = 2;
      do {
        if ((Integer.lowestOneBit(step) ^ p0) == h) {
          q += Integer.rotateLeft(q, ch & 0x1f) + Integer.rotateRight(p0, p0 & 0x1f);
        } else {
          h ^= p0 - q + (q << (q & 0x1f));
        }
      } while (--step > 0);
      int p1;
      // (q ^ h) >= q compares signed ints, so the branch depends on the sign bits as well as the
      // magnitudes.
      if ((q ^ h) >= q) {
        h += (q | h) ^ q & 0x105;
        p1 = p0 + (seed + h - (p0 ^ p0));
      } else {
        p1 = p0 - (h + q - (q >> (p0 & 0x1f)));
      }
      q -= Integer.bitCount(seed) ^ p1;
      acc = (Integer.highestOneBit(q) ^ p1) + (p1 + h) - (q - q);
      h += acc ^ acc ^ q + h;
    }
    return Integer.rotateLeft(acc, 18) + h ^ q;
  }

  /**
   * Hashes the first 64 chars in order, with k xored into seed. Each char enters only through k2,
   * and the three do-while rounds at the end spread the new w.
   */
  public int hashStringMixed(String s, int k) {
    int s1 = k ^ this.seed;
    int reversed = Integer.reverse(s1);
    int w = 469836607;
    int s2 = reversed ^ 0x1c01233f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      int k2 = w - (s2 * s1 + (w - s.charAt(i))) + Integer.rotateRight(s2, s2 & 0x1f);
      for (int round = 0; round < 2; round++) s1 -= Integer.bitCount(s1) ^ s1;
      int k3 = k2 + (Integer.rotateRight(s2, k2 & 0x1f) ^ k2 * k2);
      s2 ^= ((s1 | s2) ^ s1 & 0x2cc) + (Integer.lowestOneBit(s2) ^ k3);
      w = ((s2 | k3) ^ s2 & 0x89) + (s2 << (s1 & 0x1f));
      int step = 3;
      do {
        int t = w - Integer.rotateLeft(w, s2 & 0x1f);
        w = t ^ (Integer.reverse(t) ^ t);
      } while (--step > 0);
    }
    return Integer.rotateLeft(w, 11) ^ s1 ^ s2;
  }

  /**
   * Hashes the first 64 chars in order; each char enters k2 scaled by 809, and in sel 3 also s1.
   * sel comes from (w ^ s1) & 3, so the branch follows the state, not the char.
   */
  public int hashStringFolded(String s, int k) {
    int s1 = k ^ this.seed;
    int s2 = Integer.reverse(s1) ^ 0x1c0123c5;
    int w = 469836741;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      s1 -= s1 + w ^ s2 - s1;
      int sel = (w ^ s1) & 3;
      if (sel == 0) {
        s2 ^= ((seed | w) ^ w & 0xdd) - ((s1 | s2) ^ s1 & 0x171);
      } else if (sel == 1) {
        w = s1 - s1;
      } else if (sel == 2) {
        s2 = w << (s1 & 0x1f);
      } else if (sel == 3) {
        s1 = (s1 >> (s2 & 0x1f)) + (w + ch) * 711;
      } else {
        w += (seed | w) ^ w & 0x29d;
      }
      // Four rounds add s2 and subtract twice s1 from w.
      for (int round = 0; round < 4; round++) w = w + s2 - (s1 + s1);
      int k2 = s2 ^ (s1 ^ w) - (ch + s2) * 809;
      s2 = k2 ^ seed + s1 + ((k2 | s1) ^ k2 & 0x1e7);
    }
    return Integer.rotateLeft(w, 21) - s2 ^ s1;
  }

  /**
   * Same Euclid shape as gcdDigest, with operands |x| + 1 to 256 and |y| + 1 to 256 from v and
   * acc. The first branch below runs only when the masked test equals 11 exactly.
   */
  public long gcdDigestReversed(int x, int y) {
    int mix = x ^ y ^ seed;
    int reversed = Integer.reverse(mix);
    int acc = 469836619;
    int fold = reversed ^ 0x1c01234b;
    int t = (mix ^ x) - (469836619 - x);
    int u = t | x;
    if ((t & 0x3c1 ^ u) == 11) {
      fold = fold - 469836619 ^ (u ^ t & 0x2fd);
      acc = -1284270087 - 469836619 * t;
    } else {
      t ^= fold - x ^ Integer.rotateLeft(469836619, fold & 0x1f);
    }
    int v = t ^ (t << (fold & 0x1f)) + (t + t);
    int step = 3;
    do {
      // Three rounds compare acc shifted by step = 3, 2, 1 with v, then update acc or add a
      // rotated acc to v.
      if (acc >>> (step & 0x1f) <= v) {
        acc ^= acc ^ fold ^ (Integer.reverseBytes(acc) ^ acc);
      } else {
        v += Integer.rotateRight(acc, seed & 0x1f);
      }
    } while (--step > 0);
    // Operator precedence makes this fold ^ (v * x + v * v) ^ (v - seed).
    int w = fold ^ v * x + v * v ^ v - seed;
    long left = Math.abs((long) x) + (v & 0xff) + 1L;
    long right = Math.abs((long) y) + (acc & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (right != 0L) {
      long rem = left % right;
      left = right;
      right = rem;
    }
    return left ^ (v ^ Integer.rotateLeft(acc, 23) ^ w);
  }

  /**
   * Mixes two ints in one pass: a and b first meet as b ^ a ^ seed, but a also sets a shift
   * distance and a product, so swapping a and b can change the result.
   */
  public int mixPairInt(int a, int b) {
    int u = Integer.reverseBytes(b ^ a ^ seed);
    int s = u ^ 0x1c012651;
    int v = s + (s >>> (a & 0x1f)) + (u + 469837393);
    int t = ((v | 0x1c012651) ^ v & 0x26f) - (469837393 - seed);
    return Integer.rotateLeft(t + (a ^ t ^ v - v), 30) - v ^ u - u * a;
  }

  /**
   * Returns a running sum: out[i] holds the total after subtracting each element's packed long for
   * elements 0..i, so out[n - 1] covers all of at most 32 values. The long arithmetic wraps on
   * overflow, and a null array returns an empty array.
   */
  public long[] runningDigest(int[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 469836834;
    int mix = reversed ^ 0x1c012422;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int shift = v & 0x1f;
      // Addition binds tighter than >>, so the whole sum is shifted right by v's low 5 bits; v = 0
      // leaves it unshifted.
      state = state + (Integer.rotateLeft(mix, shift) - (state >> (acc & 0x1f))) >> shift;
      acc ^= (mix + acc) * 919;
      for (int k = 0; k < 2; k++) {
        mix -= (mix ^ mix) + (acc + acc) * 265;
        acc ^= ((mix | k) ^ mix & 0x181) - (mix - acc);
      }
      // x ^ y ^ x equals y, so mix becomes highestOneBit(v): v = 12 gives 8, v = 0 gives 0, and a
      // negative v gives Integer.MIN_VALUE.
      mix ^= Integer.highestOneBit(v) ^ mix;
      // Each element's long has the mixed value in the high half and acc, masked against sign
      // extension, in the low half.
      total -= (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

}
