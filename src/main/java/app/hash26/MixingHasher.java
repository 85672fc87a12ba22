/*
 * Provides seed-driven scrambling routines over strings, int, long and double arrays, string maps
 * and int pairs. Every public method starts from the seed field plus its own starting constants
 * and runs a small state machine once per element. From that state it derives its output: hash
 * ints, chunk boundaries, histogram bins, suffixed map keys, buckets, searched indices or sorted
 * arrays. No method writes any field, so a call's result depends only on its arguments and on seed
 * at call time, apart from mixInt's call into HashMixer4. Strings are capped at 64 characters and
 * arrays at 32 elements, and null inputs are treated as empty.
 */
package app.hash26;

import app.hash43.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Two instances with the same seed value return identical results from every method, because
 * per-call state lives only in local variables.
 */
public final class MixingHasher {
  /**
   * Read by every method, both as starting state and again inside the loops, so assigning a new
   * value changes all later outputs of this instance.
   */
  public int seed = 152541;
  public final long salt;

  public MixingHasher() {
    salt = 637396304L;
  }

  /**
   * Copies entries into a new insertion-ordered map whose keys are prefix, then the original key,
   * then a hex suffix. The suffix comes from state that carries over from entry to entry, so each
   * suffix depends on all keys before it in the input's iteration order. A null map gives an empty
   * map, and a null prefix counts as empty.
   */
  public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 637396632;
    int mix = reverseBytes ^ 0x25fde698;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null", and the same happens to values below, so no
      // null key or value reaches the output map.
      String k = String.valueOf(e.getKey());
      // The key enters the mix only through the low five bits of its hashCode, used as a shift
      // amount, so two keys that agree in those bits shift identically.
      int shift = k.hashCode() & 0x1f;
      int step = acc - (mix >>> shift);
      state -= (mix >> shift) + (this.seed ^ state);
      int rounds = 1;
      // Single-pass loop: rounds starts at 1, the body runs once, and next then drives rounds to
      // 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        if ((Integer.bitCount(this.seed) ^ state) != mix) {
          mix -= Integer.lowestOneBit(state) ^ step ^ ((step | mix) ^ step & 0x3bb);
        } else {
          mix += mix * state;
        }
        rounds = next;
      }

      mix += step;

      int folded;
      // state ^ state is zero, so the first branch is taken exactly when state is positive.
      if ((state ^ state) < state) {
        folded = step ^ state - mix - (step >> (mix & 0x1f));
        mix = Integer.rotateRight(state, this.seed & 0x1f);
      } else {
        folded = step ^ (state - mix ^ state - step);
      }

      // Because & and + bind tighter than ^, this is folded ^ (((state | folded) ^ (state &
      // 0x2f0)) + (seed + state) * 367).
      acc = folded ^ ((state | folded) ^ state & 0x2f0) + (this.seed + state) * 367;

      // toHexString prints the int as unsigned lowercase hex without leading zeros, so the suffix
      // is 1 to 8 characters; for example -1 gives "ffffffff" and 26 gives "1a". No separator is
      // placed between key and suffix.
      String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ mix);
      // If two entries produce the same generated key, put replaces the earlier value but keeps
      // that key's original position in the LinkedHashMap.
      out.put(key2, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes the first 64 characters at most, walking from the last of them back to the first, with
   * seed2 xored into seed as the starting mix. Null and empty strings skip the loop and return a
   * value built from the starting words only.
   */
  public int hashString(String s, int seed2) {
    int mix = seed2 ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 637396981;
    int spread = reverseBytes ^ 0x25fde7f5;
    if (s == null) s = "";
    // Caps the characters read; for a 100-character string only indices 0 to 63 are used.
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      // Reads backwards within the capped range: with n = 64 and i = 0 this is index 63, not the
      // string's last character.
      char c = s.charAt(n - 1 - i);

      mix = mix - ((Integer.reverseBytes(spread) ^ spread) - (mix ^ c)) - (spread << (acc & 0x1f));

      // Two rounds; r enters acc only through the second branch, so the rounds are not
      // interchangeable.
      for (int r = 0; r < 2; r++) {
        if (spread + spread <= mix) {
          mix += Integer.bitCount(acc) ^ spread;
        } else {
          acc += (mix + r) * 97 - ((acc | acc) ^ acc & 0x3c3);
        }
      }

      spread = spread - (mix << (c & 0x1f)) - Integer.rotateRight(acc, mix & 0x1f);
      acc = mix * spread - (acc & 0x349 ^ (c | acc));
    }

    // Final fold: the rotated accumulator xored with the other two state words, a shape most
    // methods here repeat with different rotation amounts.
    return Integer.rotateLeft(acc, 15) ^ mix ^ spread;
  }

  /**
   * Splits the reversed capped prefix into consecutive pieces; a piece closes after a character
   * whenever the scrambled state has bits 0 and 2 clear. Joining the returned pieces gives the
   * first min(length, 64) characters in reverse order, and a null or empty string gives an empty
   * list.
   */
  public List<String> chunkString(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 637397004;
    int mix = bitCount ^ 0x25fde80c;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      int product = state * this.seed;
      int spread = product ^ Integer.rotateRight(product, mix & 0x1f);
      mix ^= (Integer.bitCount(c) ^ spread) - (acc ^ Integer.bitCount(spread));
      acc = (mix | c) ^ mix & 0x112;
      int folded = spread - (Integer.rotateRight(mix, spread & 0x1f) + (acc + spread) * 267);
      state = folded + (mix - acc + folded * folded);

      cur.append(c);

      // & 5 tests bits 0 and 2 together; for example a value of 8 (binary 1000) closes a piece,
      // while 1 or 4 do not.
      if (((Integer.rotateLeft(acc, 8) + mix ^ state) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the trailing partial piece so no character is dropped; an empty builder is never
    // added.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes one int. The value first passes through a fresh HashMixer4, and after that only its
   * result x and seed drive the remaining steps.
   */
  public int mixInt(int n) {
    HashMixer4 hm = new HashMixer4();
    int x = hm.mixValue(n);

    int mix = this.seed ^ x;
    int reverse = Integer.reverse(mix);
    int acc = 637396382;
    int spread = reverse ^ 0x25fde59e;
    // An int shift uses only the low five bits of its count, which mix & 0x1f makes explicit.
    int step = (637396382 + x) * 843 - (637396382 << (mix & 0x1f));
    // & 3 limits sel to 0 to 3; by precedence this is ((seed | spread) ^ (spread & 0x39f)) & 3.
    int sel = ((this.seed | spread) ^ spread & 0x39f) & 3;

    // sel 0 leaves reverse, acc and spread at their starting values. sel 1 and 3 adjust spread and
    // then set reverse to step, and sel 2 sets reverse from step and x.
    if (sel != 0) {
      if (sel != 1) {
        if (sel == 2) {
          reverse = step - (637396382 >> (x & 0x1f));
        } else {
          if (sel != 3) {
            acc = 637396382 + step * step;
          } else {
            spread -= Integer.lowestOneBit(x) ^ 0x25fde59e;
          }
          reverse = step;
        }
      } else {
        spread ^= (step << (spread & 0x1f)) + 637396374;
        reverse = step;
      }
    }

    int base = reverse + acc;
    int folded = acc + (acc >>> (base & 0x1f));
    Integer.rotateLeft(base, spread & 0x1f);

    // base, spread and seed do not change inside the loop, so the same value is xored three times;
    // two of those cancel, and the net effect equals a single xor.
    for (int j = 0; j < 3; j++) {
      folded ^= (Integer.bitCount(this.seed) ^ base) + ((base | spread) ^ base & 0x2b1);
    }

    return Integer.rotateLeft(folded, 26) ^ base ^ spread;
  }

  /**
   * Counts into 13 bins. Each processed character adds a weight of 1 to 4 to one bin, so the bins
   * sum to between n and 4n, where n = min(length, 64); an empty string gives all zeros.
   */
  public int[] histogram13(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 637396435;
    int mix = reverse ^ 0x25fde5d3;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[13];

    for (int i = 0; i < n; i++) {
      s.charAt(i);

      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        int folded = mix + (((state | mix) ^ state & 0x3f) - (acc >>> (mix & 0x1f)));
        mix = folded ^ (Integer.reverseBytes(acc) ^ state) - (folded - state);
        rounds = next;
      }

      int step = acc + (mix + state) * 17;
      acc = step - (step - this.seed);
      state = state >>> (acc & 0x1f) ^ mix >>> (mix & 0x1f);

      // & 0x7fffffff clears the sign bit so % 13 yields 0 to 12; for example a mixed value of -1
      // becomes 2147483647 and lands in bin 10.
      hist[((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
    }

    return hist;
  }

  /**
   * Produces one output per input for the first 32 elements. mix absorbs each value at the end of
   * its step, so every output depends on its own input and on all earlier ones. A null input gives
   * an empty array.
   */
  public int[] transformInts(int[] arr) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 637396705;
    int mix = bitCount ^ 0x25fde6e1;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // & binds before ^, so the test is ((acc | mix) ^ (acc & 0x3d8)) > state, a signed
      // comparison.
      if (((acc | mix) ^ acc & 0x3d8) > state) {
        int step = state + (Integer.highestOneBit(mix) ^ state);
        state = step - (acc >> (step & 0x1f));
      } else {
        mix = Integer.rotateLeft(acc, state & 0x1f);
      }

      int folded = acc ^ (Integer.reverse(mix) ^ acc) + (this.seed + state);

      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        state = this.seed * folded - Integer.rotateLeft(folded, mix & 0x1f);
        mix -= (folded >>> (folded & 0x1f)) - (state + state);
        rounds = next;
      }

      int combined = (folded ^ state) + (Integer.highestOneBit(state) ^ mix);
      acc = Integer.highestOneBit(combined) ^ combined;
      state = combined - ((Integer.reverse(acc) ^ acc) - Integer.rotateLeft(mix, mix & 0x1f));
      // The input value enters only here; it reaches this output through mix and every later
      // output through the carried state.
      mix += v + state;

      out[i] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
    }

    return out;
  }

  /**
   * Splits the reversed capped prefix into pieces, closing one whenever bits 0 and 1 of the final
   * fold are clear, and returns them as an array. Joining the pieces gives the reversed prefix
   * back.
   */
  public String[] splitTokens(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 637396902;
    int mix = bitCount ^ 0x25fde7a6;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      int rounds = 4;
      int shift;
      // Four rounds. shift keeps its value from the last round and is reused below to choose sel.
      do {
        acc -= Integer.rotateLeft(state, acc & 0x1f) - (mix + acc) * 927;
        shift = mix & 0x1f;
        state ^= (acc ^ state) - Integer.rotateRight(state, shift);
      } while (--rounds > 0);

      // >> binds before &, so this is (mix >> shift) & 3.
      int sel = mix >> shift & 3;

      // On sel: 0 rotates state into mix, 1 folds the current character into acc, 2 updates mix
      // from state, and 3 adds seed ^ acc into acc.
      if (sel != 0) {
        if (sel == 1) {
          acc -= Integer.rotateLeft(state, state & 0x1f) ^ (state ^ c);
        } else if (sel != 2) {
          if (sel != 3) {
            state += (state >> (c & 0x1f)) - (acc ^ mix);
          } else {
            acc += this.seed ^ acc;
          }
        } else {
          mix += (state | mix) ^ state & 0x12e;
        }
      } else {
        mix += Integer.rotateLeft(state, this.seed & 0x1f);
      }

      // By precedence: ((seed + mix) * 965) ^ rotateLeft(mix, state & 0x1f).
      mix = (this.seed + mix) * 965 ^ Integer.rotateLeft(mix, state & 0x1f);
      int step = (Integer.reverse(this.seed) ^ acc) + (acc ^ c);
      state = step + (acc + step);
      acc ^= acc + state;

      cur.append(c);

      if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());

    // Passing a zero-length array lets toArray allocate a String[] of exactly the list's size.
    return out.toArray(new String[0]);
  }

  /**
   * Maps each of the first 32 ints to a scrambled int. State carries across elements, so an output
   * depends on the input at its index and on every earlier input.
   */
  public int[] mixIntArray(int[] nums) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 637396796;
    int mix = reverse ^ 0x25fde73c;

    int n = (nums == null) ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = nums[i];

      state ^= acc - this.seed;
      int step = mix - (acc + acc) * 839;
      mix = step + (step ^ x);

      int rounds = 2;
      int current;
      // Two rounds that differ only through acc; current ends equal to seed and feeds the selector
      // below.
      do {
        int scaled = (acc + acc) * 741;
        current = this.seed;
        acc = scaled - (((state | current) ^ state & 0x79) - (state ^ scaled));
      } while (--rounds > 0);

      // Selector from the low two bits. The value 3 reaches the final else branch, which makes mix
      // three times itself plus state - seed.
      int selInt = (Integer.reverseBytes(current) ^ acc) & 3;

      if (selInt != 0) {
        if (selInt != 1) {
          if (selInt == 2) {
            acc -= acc >>> (mix & 0x1f) ^ Integer.rotateLeft(mix, acc & 0x1f);
          } else {
            mix += mix + mix + (state - this.seed);
          }
        } else {
          mix += state * x - (state + state) * 881;
        }
      } else {
        acc -= this.seed + acc + (acc + state);
      }

      acc -= (acc ^ mix) - (x ^ acc);
      // By precedence: (rotateLeft(acc, 4) + mix) ^ state.
      out[i] = Integer.rotateLeft(acc, 4) + mix ^ state;
    }

    return out;
  }

  /**
   * Hashes the reversed capped prefix with seed2 xored into seed as the starting k, and returns an
   * int built from acc, m and k.
   */
  public int digestString(String s, int seed2) {
    int k = seed2 ^ this.seed;
    int reverseBytes = Integer.reverseBytes(k);
    int acc = 637396727;
    int m = reverseBytes ^ 0x25fde6f7;

    if (s == null) s = "";
    int L = Math.min(s.length(), 64);

    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);

      // Wrapping multiplication, like all int arithmetic here; the character enters through m + c.
      k -= (m + c) * 703;

      // m - seed != 0 holds exactly when m != seed, even when the subtraction wraps.
      if (m - this.seed != 0) {
        m -= (m >>> (c & 0x1f)) - (m ^ k);
      } else {
        acc += Integer.highestOneBit(m) ^ k;
      }

      // By precedence: m ^ ((m + k) * 557).
      int x2 = m ^ (m + k) * 557;

      // A signed comparison of the rotated k against x2 picks which pair of state words is
      // rewritten.
      if (Integer.rotateLeft(k, c & 0x1f) < x2) {
        int current = this.seed;
        k = acc * current + (acc - acc);
        acc = x2 - current ^ (x2 + acc) * 65 ^ acc;
      } else {
        acc ^= c * k;
      }

      m = x2 - k;
    }

    // Evaluates as (rotateLeft(acc, 24) + m) ^ k.
    return Integer.rotateLeft(acc, 24) + m ^ k;
  }

  /**
   * Splits the first 64 characters in forward order, closing a piece whenever bit 0 of the final
   * fold is clear. Joining the pieces gives back the capped prefix unchanged.
   */
  public String[] splitWords(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 637396826;
    int mix = bitCount ^ 0x25fde75a;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      int x1 = acc ^ (Integer.rotateLeft(mix, state & 0x1f) ^ (Integer.bitCount(acc) ^ acc));

      if ((Integer.highestOneBit(mix) ^ state) != mix) {
        mix += (mix + c) * 993 ^ x1 - x1;
        state -= this.seed ^ x1 ^ (Integer.reverseBytes(mix) ^ state);
      } else {
        mix -= Integer.bitCount(this.seed) ^ x1;
      }

      int difference = x1 - x1;
      int sel = difference & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            x1 += (mix + x1) * 379 + difference;
          } else {
            state = mix + x1 - ((x1 | mix) ^ x1 & 0xda);
          }
        } else {
          state ^= this.seed * state;
        }
      } else {
        mix = mix * state - (mix ^ c);
      }

      acc = x1 ^ ((this.seed + mix) * 755 ^ (x1 ^ c));
      state ^= state - mix;

      cur.append(c);

      // & 1 tests only the lowest bit of the fold.
      if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Maps each of the first 64 characters, in order, to one character from 32 to 95, so the output
   * length always equals min(length, 64).
   */
  public String toPrintable(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 637397247;
    int x = bitCount ^ 0x25fde8ff;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // By precedence: acc ^ ((state ^ state) - (acc - charAt(i))), where state ^ state is zero.
      int step = acc ^ (state ^ state) - (acc - s.charAt(i));

      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        // A signed comparison; next counts 2, 1, 0 across the three rounds.
        if ((state + state) * 655 > next) {
          x ^= (x | step) ^ x & 0x3c9;
        } else {
          step -= (state >>> (step & 0x1f)) - ((x | x) ^ x & 0x289);
        }
        rounds = next;
      }

      int shifted = step + (x << (state & 0x1f));
      x -= x + state + x * state;

      // t takes the values 4, 3, 2, 1 and enters both the test and the else branch's value.
      int t = 4;
      do {
        if (((state | t) ^ state & 0x21c) >= 31) {
          x += x + x - (shifted + shifted);
        } else {
          x = (shifted + t) * 171;
        }
      } while (--t > 0);

      acc = x - x;
      // (v & 0x3f) + 32 always gives 32 to 95: 0 maps to a space, 33 to 'A' and 63 to '_'.
      sb.append((char) (((Integer.rotateLeft(acc, 26) ^ state ^ x) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Splits the first 64 characters in forward order and closes a piece when bits 0 and 2 of the
   * fold are clear. The pieces, joined, give the capped prefix.
   */
  public String[] splitSegments(String s) {
    int a = this.seed;
    int reverse = Integer.reverse(a);
    int d = 637396724;
    int k = reverse ^ 0x25fde6f4;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char p = s.charAt(i);

      int m2 = k - ((Integer.highestOneBit(d) ^ a) + (d ^ k));
      d = Integer.rotateRight(m2, p & 0x1f) - ((m2 | m2) ^ m2 & 0x2f7);

      if ((a ^ a) <= p) {
        a = Integer.lowestOneBit(this.seed) ^ d ^ m2 >> (m2 & 0x1f);
        k = m2 ^ (Integer.highestOneBit(m2) ^ d);
      } else {
        k = m2 - (d + a);
      }

      int[] parts = new int[4];
      parts[0] = Integer.reverseBytes(d) ^ k;
      parts[2] = parts[1] = a * k;
      parts[3] = k ^ d;

      for (int j = 0; j < 4; j++) {
        Integer.rotateLeft(d, parts[j] & 0x1f);
        int partValue = parts[j];
      }

      // By precedence: (d | k) ^ (d & 0xb4).
      a = (d | k) ^ d & 0xb4;

      cur.append(p);
      // Evaluates ((rotateLeft(d, 19) + k) ^ a) & 5.
      if (((Integer.rotateLeft(d, 19) + k ^ a) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Builds a running 64-bit sum: each of the first 32 ints yields a 64-bit value that is added to
   * cum, and out[i] holds the total after element i. The sum wraps silently on overflow.
   */
  public long[] cumulativeLongs(int[] arr) {
    int s = this.seed;
    int reverseBytes = Integer.reverseBytes(s);
    int t2 = 637397133;
    int t1 = reverseBytes ^ 0x25fde88d;

    int n2 = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n2];
    long cum = 0L;

    for (int i = 0; i < n2; i++) {
      int x = arr[i];

      // Two rounds that depend only on s and t2, not on x.
      for (int k = 0; k < 2; k++) {
        t2 ^= s * s;
        s ^= Integer.rotateLeft(s, t2 & 0x1f);
      }

      // A signed comparison of a wrapping product; x enters whichever of the two updates is taken.
      if (s * t1 >= t1) {
        t2 += (s | x) ^ s & 0x1f9;
        t1 = (t2 + x) * 717 + x * t2;
      } else {
        s ^= x * t1 - ((this.seed | t2) ^ t2 & 0x33);
      }

      int product = t2 * s;
      int rotated = Integer.rotateRight(t2, s & 0x1f) ^ product;
      s = s + rotated ^ Integer.rotateLeft(s, rotated & 0x1f);
      t2 = rotated - (t1 ^ s);
      t1 -= (this.seed + t2) * 487;

      // Shift binds tighter than ^, and & tighter than ^. The high word is the int expression,
      // since its sign-extended bits shift out, and the low word is t2 read as unsigned; for
      // example t2 = -1 contributes 0xffffffff.
      cum += (long) (Integer.rotateLeft(t2, 15) ^ s ^ t1) << 32 ^ t2 & 0xffffffffL;

      out[i] = cum;
    }

    return out;
  }

  /**
   * Splits the reversed capped prefix and closes a piece whenever bit 2 of the fold is clear.
   */
  public String[] splitParts(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 637396958;
    int t = reverse ^ 0x25fde7de;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      // Rotates state by its own low five bits, twice in a row.
      for (int r = 0; r < 2; r++) {
        state = Integer.rotateLeft(state, state & 0x1f);
      }

      t ^= Integer.reverseBytes(t) ^ t;
      state += Integer.lowestOneBit(acc) ^ acc;

      int q = acc + (state - c);
      acc = ((state | state) ^ state & 0x14b) - ((q ^ ((t | q) ^ t & 0x66) + (state >> (this.seed & 0x1f))) + state);

      cur.append(c);

      // Evaluates (((rotateLeft(acc, 27) - t) ^ state) & 4).
      if (((Integer.rotateLeft(acc, 27) - t ^ state) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Fills 16 bins from the reversed capped prefix; each character adds (t & 3) + 1 to one bin.
   */
  public int[] histogram16(String s) {
    int k = this.seed;
    int bitCount = Integer.bitCount(k);
    int d = 637396380;
    int t = bitCount ^ 0x25fde59c;

    if (s == null) s = "";
    int L = Math.min(s.length(), 64);
    int[] bins = new int[16];

    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);

      int p = d - (Integer.highestOneBit(c) ^ d);
      int q = t ^ Integer.rotateRight(t, k & 0x1f);

      // Four rounds. k is recomputed from p and seed in each round, so its value on entry does not
      // survive the loop.
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        k = this.seed * p ^ p * p;
        p -= Integer.rotateLeft(q, k & 0x1f) ^ p << (this.seed & 0x1f);
        rounds = next;
      }

      int current = this.seed;
      // By precedence: (q * current) & 3.
      int sel = q * current & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              p = Integer.highestOneBit(k) ^ k;
            } else {
              p += q + p;
            }
          } else {
            k -= c ^ q ^ current + p;
          }
        } else {
          k = Integer.rotateRight(q, p & 0x1f);
        }
      } else {
        p -= p + k ^ (k ^ q);
      }

      t = q + q ^ (p ^ p);
      d = p + (p + p);

      // Because h is non-negative, h % 16 equals h & 15, so only the low four bits of h pick the
      // bin.
      int h = (Integer.rotateLeft(d, 2) - t ^ k) & 0x7fffffff;
      bins[h % 16] += (t & 3) + 1;
    }

    return bins;
  }

  /**
   * Combines two ints and seed into one int. a and b first enter as b ^ a, and a is used again
   * only in the sel 3 branch, so mixPair(a, b) equals mixPair(b, a) whenever sel is not 3.
   */
  public int mixPair(int a, int b) {
    int k = b ^ a ^ this.seed;
    int reverseBytes = Integer.reverseBytes(k);
    int acc = 637397259;
    int k2 = reverseBytes ^ 0x25fde90b;

    // By precedence: k ^ (k >> (k & 0x1f)).
    int z1 = k ^ k >> (k & 0x1f);
    if (k2 * 637397259 > z1) {
      k2 -= z1 ^ this.seed;
    } else {
      Integer.lowestOneBit(z1);
    }

    int current = this.seed;
    int z5 = 637397259 >> (current & 0x1f) ^ (k2 ^ current);
    int z6 = k2 ^ 637397259 >>> (k2 & 0x1f);
    int sel = Integer.rotateLeft(z6, 11) & 3;

    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          acc = z5 >> (z5 & 0x1f) ^ (a ^ z5);
        } else {
          z6 *= z5;
        }
      } else {
        acc = Integer.rotateRight(z5, 11) - ((0x25fde90b | this.seed) ^ 0x100);
      }
    } else {
      z6 += (this.seed + z6) * 213;
    }

    // Returns ((rotateLeft(acc, 22) + z6) ^ z5); acc keeps its starting constant unless sel is 1
    // or 3.
    return Integer.rotateLeft(acc, 22) + z6 ^ z5;
  }

  /**
   * First scrambles each of the first 32 inputs into out, then sorts out in place, so the returned
   * array holds mixed values, not the inputs.
   */
  public int[] insertionSortInts(int[] nums, boolean descending) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 637397027;
    int mix = reverseBytes ^ 0x25fde823;

    int n = (nums == null) ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      // nums[i] enters only here, and from then on it is mixed with the state carried from earlier
      // elements.
      mix += mix * state + (nums[i] + state) * 953;
      state += mix >> (acc & 0x1f);
      Integer.reverseBytes(mix);

      for (int r = 0; r < 4; r++) {
        state -= ((acc | state) ^ acc & 0x22e) + (Integer.reverse(mix) ^ state);
      }

      acc = acc + (this.seed ^ acc) - (mix * state ^ (mix ^ mix));

      int t = 3;
      do {
        if (state - t <= acc) {
          acc ^= mix + state;
        } else {
          mix ^= acc * acc ^ state + mix;
        }
      } while (--t > 0);

      out[i] = Integer.rotateLeft(acc, 14) + mix ^ state;
    }

    // insertion sort, descending order when the flag is set
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j;
      // Strict comparisons stop the shift at the first value that is not out of order, so equal
      // values keep their relative order. For example, ascending with out = {5, 2, 7} and i = 1,
      // key 2 shifts 5 right, giving {2, 5, 7}.
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      // The loop leaves j one below the insertion slot, whether it stopped on a value in order or
      // ran past index 0.
      j++;
      out[j] = key;
    }

    return out;
  }

  /**
   * Splits the first 64 characters in forward order and closes a piece whenever bits 0 and 1 of
   * the fold are clear.
   */
  public List<String> chunkText(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 637396344;
    int mix = bitCount ^ 0x25fde578;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      for (int r = 0; r < 2; r++) {
        // Per round: when the signed test holds, state gains a value built from the character;
        // otherwise state becomes 2 * state - r.
        state += (Integer.reverse(mix) ^ state) < r
            ? (Integer.lowestOneBit(this.seed) ^ mix) - (Integer.reverse(c) ^ acc) : state - r;
      }

      acc -= mix << (mix & 0x1f) ^ (mix ^ c);
      mix += (state + acc) * 371;
      state ^= Integer.rotateRight(state, acc & 0x1f) - (acc ^ mix);

      cur.append(c);

      if (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Folds the first 64 characters at most into an int, with seed2 xored into seed as the starting
   * mix. The loop runs min(length, 64) times, and a null or empty string returns the fold of the
   * starting words.
   */
  public int foldString(String s, int seed2) {
    int mix = seed2 ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 637396557;
    int spread = reverseBytes ^ 0x25fde64d;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      s.charAt(i);

      int step = (acc + acc) * 375;
      // Wrapping multiplication by seed on every step.
      mix *= seed;

      int t = 2;
      do {
        int shift = t & 0x1f;
        // Unsigned shift, then signed compare: a shifted mix from 0 to 28 takes the first branch;
        // t is 2, then 1.
        if (mix >>> shift <= 28) {
          int doubled = spread + spread;
          // doubled * 401 - doubled * 315 equals doubled * 86 under wrapping arithmetic.
          mix ^= doubled * 401 - doubled * 315;
        } else {
          step ^= step >> shift ^ (spread ^ mix);
        }
      } while (--t > 0);

      // By precedence: spread ^= (step - spread) ^ (spread - seed).
      spread ^= step - spread ^ spread - seed;
      acc = (step + (mix + spread)) * spread;
    }

    return Integer.rotateLeft(acc, 28) - spread ^ mix;
  }

  /**
   * Produces the same shape as hashMapKeys: prefix, key and hex suffix, with the value copied
   * through String.valueOf. Here the suffix comes from the key's hashCode and baseX, which carries
   * across entries.
   */
  public Map<String, String> hashMapValues(Map<String, String> map, String prefix) {
    int sd = this.seed;
    Integer.bitCount(sd);

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";

    int baseX = 637396375;

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      int current = this.seed;
      int x0 = (sd ^ h) - (baseX - sd);

      // By precedence: (sd + sd) & 3. sd stays equal to seed for the whole call, so the same
      // branch is used for every entry, and the doubled value makes sel only 0 or 2.
      int sel = sd + sd & 3;

      if (sel != 0) {
        if (sel != 1) {
          baseX ^= (sd ^ x0) + (current + x0);
        } else {
          x0 ^= x0 * baseX + (sd + h) * 315;
        }
      } else {
        baseX ^= ((baseX | x0) ^ baseX & 0x359) + (x0 + h) * 687;
      }

      int t0 = 2;
      do {
        // x0 - x0 is zero, so the shift count is x0 & 0x1f; the second round shifts baseX by the
        // first round's result.
        x0 = baseX >>> ((x0 ^ x0 - x0) & 0x1f);
      } while (--t0 > 0);

      baseX += Integer.rotateLeft(sd, h & 0x1f) ^ this.seed * sd;

      // By precedence: (rotateLeft(baseX, 16) + x0) ^ sd.
      String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(baseX, 16) + x0 ^ sd);
      out.put(key2, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Searches the first 32 elements for a step whose scrambled state equals target. The loop does
   * not stop at a hit, so the last matching index wins; -1 means no match, also for null or empty
   * arrays.
   */
  public int locateIndex(int[] arr, int target) {
    int mix = seed ^ target;
    int spread = Integer.reverseBytes(mix) ^ 0x25fde6e7;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int step = mix - (((0x25fde6e7 | mix) ^ 0x203) - (Integer.reverse(spread) ^ mix));
      int folded = step - ((step | spread) ^ step & 0xfc);
      spread ^= Integer.rotateLeft(folded, 7) + (spread ^ folded);
      // v enters here, and state carries from element to element, so a match at i also depends on
      // every earlier element.
      mix = folded - v + ((v | 0x25fde6e7) ^ 0x23);

      int t = 3;
      do {
        mix = mix - ((mix | 0x25fde6e7) ^ mix & 0x1c8) - seed * spread;
      } while (--t > 0);

      // The rotated constant is the same on every iteration; only mix and spread vary.
      if ((Integer.rotateLeft(637396711, 27) ^ mix ^ spread) == target) {
        idx = i;
      }
    }

    return idx;
  }

  /**
   * Fills 14 bins from the reversed capped prefix; each character adds (mix & 3) + 1 to one bin.
   */
  public int[] histogram14(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 637397027;
    int mix = reverse ^ 0x25fde823;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[14];

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      int current = this.seed;
      mix ^= mix - current - (mix >> (state & 0x1f));
      int step = mix ^ acc;
      // sel 2 and 3 both set state to acc squared; 1 subtracts a rotation of mix from acc; 0
      // subtracts step from mix.
      int sel = step & 3;
      if (sel != 0) {
        if (sel != 1) {
          state = acc * acc;
        } else {
          acc -= Integer.rotateLeft(mix, current & 0x1f);
        }
      } else {
        mix -= step;
      }

      // One expression over two lines: + binds before ^, so the sum on the first line is xored
      // with (c * mix) ^ (bitCount(mix) ^ mix).
      state = state + ((state >>> (c & 0x1f)) + (state + c)) + (acc << (this.seed & 0x1f))
          ^ (c * mix ^ (Integer.bitCount(mix) ^ mix));

      // For example, a masked value of 30 falls in bin 2 and adds (mix & 3) + 1 there.
      bins[((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
    }

    return bins;
  }

  /**
   * Splits the reversed capped prefix and closes a piece whenever bits 0 to 2 of the fold are all
   * clear.
   */
  public List<String> chunkReversed(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 637396961;
    int mix = reverse ^ 0x25fde7e1;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      int step = acc ^ (this.seed ^ state);
      state ^= (mix ^ state) + (step << (c & 0x1f));
      int folded = step ^ mix - step;

      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        // Runs once with next = 0, so state is rebuilt from mix alone as (mix | 0) ^ (mix & 0x6c)
        // ^ (mix + 0).
        state = (mix | next) ^ mix & 0x6c ^ mix + next;
        rounds = next;
      }

      acc = folded ^ mix;
      mix -= acc ^ state;

      cur.append(c);

      // Evaluates ((rotateLeft(acc, 31) + mix) ^ state) & 7.
      if (((Integer.rotateLeft(acc, 31) + mix ^ state) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Splits the reversed capped prefix and closes a piece when bits 0 and 2 of the fold are clear.
   */
  public String[] splitPieces(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 637396597;
    int mix = bitCount ^ 0x25fde675;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      int step = state + ((acc ^ mix) + Integer.rotateLeft(state, mix & 0x1f));
      Integer.rotateLeft(acc, acc & 0x1f);
      Integer.rotateLeft(step, step & 0x1f);

      // Four rounds with acc fixed, each applying step ^= (acc + step) * 63.
      for (int r = 0; r < 4; r++) {
        step ^= (acc + step) * 63;
      }

      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        // next takes 2, 1, 0. With next 0 the test always holds; with 1 or 2 it holds only when
        // step is 0 or -1.
        if (step >> (next & 0x1f) == step) {
          mix ^= step >>> (step & 0x1f);
        } else {
          acc ^= (Integer.reverseBytes(mix) ^ acc) - ((this.seed | acc) ^ acc & 0x38b);
        }
        rounds = next;
      }

      acc ^= (step + c) * 333;
      state = step + acc;

      cur.append(c);

      if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Splits the first 64 characters in forward order and closes a piece when bits 1 and 2 of the
   * fold are clear.
   */
  public List<String> chunkSegments(String s) {
    int state = this.seed;
    int mix = Integer.reverseBytes(state) ^ 0x25fde681;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      int step = (state ^ Integer.rotateRight(637396609, 1))
          - (Integer.highestOneBit(mix) ^ 0x25fde681 ^ ((0x25fde681 | c) ^ 0x201));
      int folded = mix ^ ((this.seed | step) ^ step & 0x338);
      Integer.rotateLeft(637396609, step & 0x1f);

      for (int r = 0; r < 3; r++) {
        folded += (this.seed + folded) * 597 + (step ^ 0x25fde681);
      }

      mix = folded ^ ((step + folded) * 755 ^ 0x4bfbcd02);
      state = step - (Integer.rotateRight(step, 1) - step * mix) - 637396097;

      cur.append(c);

      // Only bits 1 and 2 matter here; for example a fold of 1 closes a piece, while 2 does not.
      if (((Integer.rotateLeft(637396609, 9) ^ state ^ mix) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Runs Euclid's algorithm on |a| and |b|, each raised by a value from 1 to 256 taken from the
   * mixed state, and returns the resulting gcd xored with further mixed bits.
   */
  public long gcdMixAlt(int a, int b) {
    int mix = a ^ b ^ seed;
    int spread = (Integer.reverse(mix) ^ 0x25fde8a8) - (mix - mix + (0x25fde8a8 ^ a));
    int step = mix ^ 637397160 - seed;
    int folded = step - ((step + 637397160) * 205 + (step + spread));

    for (int i = 0; i < 3; i++) {
      spread -= (spread + folded) * 99 + folded * 637397160;
    }

    int offset = (spread ^ spread) - (spread + folded) * 43;
    int tail = 637397160 - (offset - 1);

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: |(long) -2147483648| is
    // 2147483648. The +1 and the & 0xff term put each operand between 1 and its absolute value
    // plus 256.
    long x = Math.abs((long) a) + (folded & 0xff) + 1L;
    long y = Math.abs((long) b) + (tail & 0xff) + 1L;

    // Euclid's algorithm on the two adjusted values
    while (true) {
      // Worked example: x = 12, y = 18 gives the pairs (18, 12), (12, 6) and (6, 0), and the next
      // pass returns previous = 6.
      long previous = x;
      x = y;
      if (x == 0L) {
        // By precedence: previous ^ (folded ^ (rotateLeft(tail, 17) + offset)). The int part is
        // sign-extended to long before the xor, so a negative value also flips the gcd's upper 32
        // bits.
        return previous ^ (folded ^ Integer.rotateLeft(tail, 17) + offset);
      }
      y = previous % x;
    }
  }

  /**
   * Builds prefix + key + hex suffix entries like the other map methods; the suffix comes from
   * acc, state and mix, which carry across entries in iteration order.
   */
  public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 637396395;
    int mix = bitCount ^ 0x25fde5ab;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());

      int step = mix ^ mix - state;
      acc += state ^ step;

      int t = 4;
      do {
        int current = this.seed;
        // A signed test on a wrapping sum: for a positive seed it holds unless state + seed
        // overflows past Integer.MAX_VALUE.
        if (state + current >= state) {
          step ^= (current | acc) ^ acc & 0x380 ^ state + state;
        } else {
          acc ^= step - current - (state ^ t);
        }
      } while (--t > 0);

      mix = acc - state - ((acc | state) ^ acc & 0x314);
      Integer.rotateRight(acc, mix & 0x1f);
      int sum = acc + state;

      for (int r = 0; r < 4; r++) {
        mix = acc + acc;
      }

      state ^= sum * 903;

      // By precedence: (rotateLeft(acc, 17) ^ state) ^ mix, rendered as unsigned hex.
      String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ state ^ mix);
      out.put(key2, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Returns min(max(count, 0), 64) longs, so a negative count gives an empty list. The low 32 bits
   * of every element are the same constant; only the high 32 bits vary with the evolving mix.
   */
  public List<Long> longSequence(int count) {
    int mix = seed ^ count;
    Integer.bitCount(mix);

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      int t = 4;
      while (--t > 0) {}

      int rotated = Integer.rotateRight(mix, mix & 0x1f);
      int step = mix - (rotated - 637397066);
      mix = step ^ (Integer.reverse(step) ^ rotated) + Integer.rotateRight(step, rotated & 0x1f);

      // & binds before ^ and << before &, so this is (constant & 0xffffffffL) ^ ((long) (...) <<
      // 32); the high word is the int expression.
      out.add(Long.valueOf(637397066 & 0xffffffffL
          ^ (long) (rotated ^ (Integer.rotateLeft(637397066, 13) ^ mix)) << 32));
    }

    return out;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix from 0 to
   * 1f; equal keys increment one count. The LinkedHashMap keeps first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 637396374;
    int mix = reverseBytes ^ 0x25fde596;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }

      int shift = mix & 0x1f;
      int step = (state << shift) - (mix + acc) * 403;
      acc ^= Integer.reverseBytes(step) ^ step;

      if (acc + acc <= mix) {
        acc = Integer.rotateLeft(step, this.seed & 0x1f) - Integer.rotateLeft(acc ^ acc * step, shift);
      } else {
        mix = (mix ^ Integer.reverse(step)) + (this.seed + step);
      }

      state = step ^ step >>> (step & 0x1f);

      String raw = arr[i];
      // Null becomes empty text. For example "  ab " with suffix bits 26 gives the key "ab1a"; the
      // suffix is one or two hex digits long.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x1f);

      // A new key starts at 1; a repeat stores the previous count plus one and keeps the key's
      // original position.
      Integer prev = out.get(key);
      int total = 1;
      if (prev != null) {
        total = 1 + prev.intValue();
      }
      out.put(key, total);
    }

    return out;
  }

  /**
   * Maps the first 32 bytes to new bytes. seed2 enters only through the bit count of seed2 ^ seed,
   * so two seed2 values that differ from seed in the same number of bits start identically.
   */
  public byte[] mixBytes(byte[] data, int seed2) {
    int bitCount = Integer.bitCount(seed2 ^ seed);
    int acc = 637396683;
    int mix = bitCount ^ 0x25fde6cb;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // Java bytes are signed, so 0x80 to 0xff arrive as -128 to -1 and enter the arithmetic as
      // negative ints.
      byte v = data[i];

      // A zero byte sets mix to 0 here.
      mix *= v;
      // By precedence: ((acc + v) * 537) & 3. sel 0 and 2 leave acc and mix unchanged.
      int sel = (acc + v) * 537 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            mix ^= Integer.rotateRight(acc, seed & 0x1f);
          }
        } else {
          acc ^= mix >>> (acc & 0x1f);
        }
      }

      acc ^= Integer.rotateLeft(acc, mix & 0x1f);
      int scaled = (v + acc) * 509;
      int folded = scaled + (scaled ^ mix);

      for (int r = 0; r < 3; r++) {
        if (acc + mix == mix) {
          acc -= Integer.rotateLeft(folded, folded & 0x1f);
        } else {
          int product = mix * acc;
          mix -= product - product;
        }
      }

      // The cast keeps only the low eight bits of folded ^ (rotateLeft(acc, 17) - mix).
      out[i] = (byte) (folded ^ Integer.rotateLeft(acc, 17) - mix);
    }

    return out;
  }

  /**
   * Fills 4 bins from the reversed capped prefix; each character adds (mix & 3) + 1 to one bin.
   */
  public int[] histogram4(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 637397280;
    int mix = bitCount ^ 0x25fde920;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[4];

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        int step = mix ^ (state >> (c & 0x1f) ^ this.seed * state);
        mix = step + (step << (state & 0x1f));
        rounds = next;
      }

      int delta = mix - Integer.rotateRight(acc, state & 0x1f);
      int folded = acc - (delta * state - (state + state));
      acc = folded ^ (Integer.bitCount(this.seed) ^ folded ^ folded - state);
      state ^= (delta >> (delta & 0x1f)) + c * acc;
      mix = delta ^ (delta ^ state);

      // % 4 on the non-negative value reads only its two lowest bits.
      bins[((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
    }

    return bins;
  }

  /**
   * Combines a and b with seed. They enter as b ^ a ^ seed, and a is used again only as a shift
   * amount in the first branch.
   */
  public int combineInts(int a, int b) {
    int mix = b ^ a ^ seed;
    int reverse = Integer.reverse(mix);
    int acc = 637396662;
    int spread = reverse ^ 0x25fde6b6;

    // spread ^ spread is zero, so step starts equal to mix.
    int step = mix + (spread ^ spread);
    if ((spread + 637396662) * 439 == step) {
      int folded = step ^ spread;
      step = folded + ((folded << (a & 0x1f)) + folded * spread);
    } else {
      spread += Integer.rotateLeft(step, spread & 0x1f) - (step - spread);
    }

    int squared = spread * spread + (spread & 0x252 ^ (spread | 0x25fde6b6));

    // Each round assigns the same product, so acc ends as squared * step.
    for (int i = 0; i < 4; i++) {
      acc = squared * step;
    }

    int shift = acc & 0x1f;
    // The same shift count drives an unsigned right shift of acc and a left shift of squared.
    return squared ^ (acc >>> shift ^ squared << shift) ^ (step ^ Integer.rotateLeft(acc, 3));
  }

  /**
   * Digests the first 32 longs into one long. Each value is folded to 32 bits by xoring its
   * halves, so for example 0x0000000100000001L folds to 0.
   */
  public long digestLongs(long[] arr) {
    int k = this.seed;
    int bitCount = Integer.bitCount(k);
    int d = 637396482;
    int a = bitCount ^ 0x25fde602;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int lo = (int) (v ^ v >>> 32);

      int shift = k & 0x1f;
      int b = a ^ Integer.rotateRight(d, shift) + Integer.rotateLeft(k, shift);
      // & 3 limits t to 0 to 3; the value 3 takes the ternary's second arm, (b + b) * 941.
      int t = (Integer.lowestOneBit(b) ^ k) & 3;

      if (t != 0) {
        if (t != 1) {
          if (t != 2) {
            b += t != 3 ? (Integer.bitCount(d) ^ b) - (Integer.lowestOneBit(b) ^ b) : (b + b) * 941;
          } else {
            b ^= this.seed * k + (Integer.reverseBytes(lo) ^ k);
          }
        } else {
          d = (b + lo) * 297 ^ b - k;
        }
      } else {
        k ^= ((d | b) ^ d & 0x286) + (this.seed ^ b);
      }

      int c = b - (k - b + (k << (d & 0x1f)));
      a = c + (c << (lo & 0x1f));
      d += a - k;

      for (int r = 0; r < 2; r++) {
        if ((Integer.highestOneBit(d) ^ k) > d) {
          d += k - k;
        } else {
          k = (k >>> (this.seed & 0x1f)) + (a + d);
        }
      }
    }

    // The high word is rotateLeft(d, 7) ^ k ^ a, and the low word is d read as unsigned.
    return (long) (Integer.rotateLeft(d, 7) ^ k ^ a) << 32 ^ d & 0xffffffffL;
  }

  /**
   * Mixes a, b and seed into one int. After the opening xor, a is reused as a shift count, a
   * multiplier and a bit-count source.
   */
  public int mixSeeded(int a, int b) {
    int k = b ^ a ^ seed;

    int c1 = Integer.reverse(k);
    int d = c1 ^ 0x25fde7c8;

    int z1 = 637396936 + (c1 ^ (Integer.highestOneBit(k) ^ k));

    // Single pass: r starts at 1 and next ends the loop after one body.
    int r = 1;
    while (true) {
      int next = r - 1;
      if (r <= 0) break;
      int f = z1 >> (a & 0x1f);
      k = f - (((z1 | d) ^ z1 & 0x12f) - f * z1);
      r = next;
    }

    int t1 = k ^ (Integer.bitCount(k) ^ k ^ d * a);

    // Three rounds; the equality test of ((d | t1) ^ (d & 0x1b)) against z1 decides whether z1 or
    // d is rewritten.
    for (int t2 = 0; t2 < 3; t2++) {
      if (((d | t1) ^ d & 0x1b) != z1) {
        z1 = (Integer.bitCount(a) ^ t1) + seed * d;
      } else {
        d = Integer.lowestOneBit(t1) ^ z1;
      }
    }

    // rotateLeft is applied to the whole difference, then d is added and t1 xored, by precedence.
    return Integer.rotateLeft(z1 - (z1 ^ a) - Integer.rotateRight(d, a & 0x1f), 15) + d ^ t1;
  }

  /**
   * Mixes one int with seed through a fixed sequence of steps and a four-way selector.
   */
  public int mixSingle(int v) {
    int a = seed ^ v;
    int bitCount = Integer.bitCount(a);
    int g = 637396576;
    int b = bitCount ^ 0x25fde660;

    // By precedence: a ^ (((constant + v) * 433) + (b ^ a)).
    int d = a ^ (637396576 + v) * 433 + (b ^ a);
    int f = b + (b - d);

    // The shift binds before &: (constant << (d & 0x1f)) & 3.
    int sel = 637396576 << (d & 0x1f) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            d += (d + f) * 225;
          } else {
            int rotated = Integer.rotateRight(d, v & 0x1f);
            d = f - seed + rotated;
          }
        } else {
          f = (seed + 637396576) * 219;
        }
      } else {
        g = (seed | 0x25fde660) ^ 0x220;
      }
    } else {
      f ^= d;
    }

    int e = d + (g + d);
    return Integer.rotateLeft(g, 23) ^ e ^ f;
  }

  /**
   * Maps the reversed capped prefix to printable characters from 32 to 95, one per input
   * character, so output position 0 corresponds to input index n - 1.
   */
  public String scramblePrintable(String s) {
    int k = this.seed;
    int reverseBytes = Integer.reverseBytes(k);
    int t2 = 637396420;
    int t1 = reverseBytes ^ 0x25fde5c4;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      int a = t2 - (Integer.highestOneBit(t1) ^ t2);
      int p1 = this.seed * k & 3;

      if (p1 != 0) {
        if (p1 != 1) {
          k ^= a * a;
        } else {
          t1 = a + a + Integer.rotateLeft(a, a & 0x1f);
        }
      } else {
        t1 = Integer.rotateLeft(k, a & 0x1f);
      }

      // Four identical assignments; k ends as (a + a) * 471 whatever its earlier value.
      for (int r = 0; r < 4; r++) {
        k = (a + a) * 471;
      }

      int m = t1 + k * c;
      t1 = m ^ Integer.reverse(m);
      t2 = ((k | c) ^ k & 0x2c4) + (t1 + k);

      // (value & 0x3f) + 32 keeps each output character between ' ' and '_'.
      sb.append((char) (((Integer.rotateLeft(t2, 31) - t1 ^ k) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Fills 3 bins from the first 64 characters in forward order; each character adds (k3 & 3) + 1
   * to one bin.
   */
  public int[] histogram3(String s) {
    int a = this.seed;
    Integer.reverse(a);

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] out = new int[3];

    int b = 637396599;

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int k1 = (a | a) ^ a & 0x25a;
      b += b * ch + (this.seed ^ k1);
      int k3 = k1 - ((a + k1) * 867 - Integer.rotateRight(k1, a & 0x1f));
      a += ch ^ k3 ^ (Integer.highestOneBit(b) ^ k3);

      int r = 4;
      do {
        int sum = b + k3;
        a += sum + sum * 89;
        // b - b is zero, so k3 keeps its value through the four rounds, while a grows by sum * 90
        // in each round.
        k3 -= b - b;
      } while (--r > 0);

      int idx = (Integer.rotateLeft(b, 3) + k3 ^ a) & 0x7fffffff;
      // idx is non-negative after the mask, so idx % 3 is 0, 1 or 2.
      out[idx % 3] += (k3 & 3) + 1;
    }

    return out;
  }

  /**
   * Builds a running xor: out[i] is the xor of the 64-bit values produced for elements 0 to i, so
   * it never overflows.
   */
  public long[] cumulativeHashes(int[] arr) {
    int a = this.seed;
    int reverse = Integer.reverse(a);
    int d = 637396780;
    int b = reverse ^ 0x25fde72c;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long cum = 0L;

    for (int s = 0; s < n; s++) {
      int x = arr[s];

      // d - d is zero, so the first branch runs whenever a is non-zero.
      if (d - d != a) {
        int current = this.seed;
        b -= (d + b) * 43 ^ d >> (current & 0x1f);
        a += (current + a) * 661;
      } else {
        d = (d + a) * 703;
      }

      // & binds before ^: ((b | d) ^ (b & 0x21d)) & 3 gives 0 to 3.
      int t0 = ((b | d) ^ b & 0x21d) & 3;
      if (t0 != 0) {
        if (t0 == 1) {
          b -= x;
        } else if (t0 == 2) {
          a ^= d - this.seed;
        } else {
          b -= d & 0x23 ^ (d | a) ^ a - this.seed;
        }
      } else {
        b -= this.seed * a;
      }

      d = b * x;
      b = b - (x ^ d) + (this.seed ^ d ^ (d + a) * 309);

      // High word: (rotateLeft(d, 10) + b) ^ a; low word: d read as unsigned.
      cum ^= (long) (Integer.rotateLeft(d, 10) + b ^ a) << 32 ^ d & 0xffffffffL;
      out[s] = cum;
    }

    return out;
  }

  /**
   * Maps each of the first 32 ints to an int, carrying a, b and c across elements.
   */
  public int[] rollIntArray(int[] arr) {
    int b = this.seed;
    int reverse = Integer.reverse(b);
    int c = 637397262;
    int a = reverse ^ 0x25fde90e;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = arr[i];

      b += Integer.bitCount(b) ^ c;

      int t3 = 3;
      do {
        // A signed comparison of the rotated c against 29. t3 takes 3, 2, 1, and only the else
        // branch uses it.
        if (Integer.rotateLeft(c, c & 0x1f) >= 29) {
          c ^= c ^ a ^ a * a;
        } else {
          b = (a | t3) ^ a & 0x332;
        }
      } while (--t3 > 0);

      // By precedence: (a + (((x + c) * 709) ^ (bitCount(a) ^ c))) ^ ((c + b) * 651 + b * b).
      a = a + ((x + c) * 709 ^ (Integer.bitCount(a) ^ c)) ^ (c + b) * 651 + b * b;
      c = ((a | b) ^ a & 0x4a) + (a << (b & 0x1f));

      out[i] = Integer.rotateLeft(c, 16) + a ^ b;
    }

    return out;
  }

  /**
   * Splits the reversed capped prefix and closes a piece whenever bit 2 of ((rotateLeft(c, 2) - b)
   * ^ a) is clear.
   */
  public String[] splitRuns(String s) {
    int a = this.seed;
    int reverse = Integer.reverse(a);
    int c = 637396729;
    int b = reverse ^ 0x25fde6f9;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder w = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      a += Integer.highestOneBit(c) ^ c ^ c - ch;
      int k0 = c - ((b | b) ^ b & 0xbf);
      int w1 = k0 + ((k0 | ch) ^ k0 & 0x367);
      c = w1 + Integer.rotateLeft(a, w1 & 0x1f);

      int t0 = 4;
      do {
        // Four rounds with t0 = 4, 3, 2, 1; the equality test compares a wrapping product with the
        // round counter.
        if (c * b != t0) {
          b -= (a | a) ^ a & 0x377;
        } else {
          b ^= (a ^ b) + (c + c) * 369;
        }
      } while (--t0 > 0);

      b += Integer.rotateRight(a, this.seed & 0x1f) ^ b + b;

      w.append(ch);

      if (((Integer.rotateLeft(c, 2) - b ^ a) & 4) == 0) {
        out.add(w.toString());
        w = new StringBuilder();
      }
    }

    if (w.length() > 0) out.add(w.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Splits the reversed capped prefix and closes a piece whenever bit 0 of the fold is clear.
   */
  public List<String> chunkRuns(String s) {
    int base = this.seed;
    int a = Integer.bitCount(base) ^ 0x25fde8fe;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder w = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      // a - (a - C) equals C under wrapping arithmetic, so t starts from the same constant for
      // every character.
      int t = a - (a - 637397246);

      int z = 3;
      while (true) {
        int next = z - 1;
        if (z <= 0) break;
        // z takes 3, 2, 1 in a signed test on a wrapping product.
        if ((z + 637397245) * 847 >= 637397246) {
          t -= this.seed * t;
        } else {
          t ^= (this.seed + base) * 115 - 971416572;
        }
        z = next;
      }

      a = t + (this.seed + 637397246);
      // base evolves on its own across characters; it is the only state besides a that feeds the
      // boundary test.
      base += Integer.reverseBytes(base) ^ base;

      w.append(ch);

      if (((Integer.rotateLeft(637397246, 9) ^ base ^ a) & 1) == 0) {
        out.add(w.toString());
        w = new StringBuilder();
      }
    }

    if (w.length() > 0) out.add(w.toString());
    return out;
  }

  /**
   * Returns the last index among the first 32 where the scrambled state equals target, or -1 when
   * none matches or the array is null or empty.
   */
  public int findMatch(int[] arr, int target) {
    int s = seed ^ target;
    int b = Integer.reverseBytes(s) ^ 0x25fde840;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int ret = -1;

    for (int i = 0; i < n; i++) {
      int x = arr[i];

      int c = s ^ (s ^ 0x25fde840);
      b ^= c * b;

      int sel = Integer.rotateLeft(637397056, 0) & 3;
      if (sel != 0) {
        if (sel == 1) {
          b = b & 0x303 ^ (b | c);
        } else if (sel == 2) {
          c = (c ^ Integer.reverseBytes(b)) + Integer.rotateRight(637397056, 0);
        } else if (sel != 3) {
          c -= (637397056 + c) * 609;
        } else {
          b += (b ^ x) - (c << (b & 0x1f));
        }
      } else {
        b += 637397056 - seed;
      }

      // By precedence: c ^ (x * b); x enters the carried state here.
      s = c ^ x * b;

      if ((Integer.rotateLeft(637397056, 18) - b ^ s) == target) {
        ret = i;
      }
    }

    return ret;
  }

  /**
   * Multiplies each of the first 32 doubles by a positive factor derived from the state. The low
   * bits of each value's encoding feed the state for later elements.
   */
  public double[] scaleDoubles(double[] arr) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int y = 637396951;
    int x = bitCount ^ 0x25fde7d7;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Casting the long to int keeps the low 32 bits of the IEEE 754 pattern, which are the low
      // 32 of its 52 fraction bits.
      int bits = (int) Double.doubleToLongBits(arr[i]);

      x -= (y | y) ^ y & 0x17a;
      int rotated = Integer.rotateLeft(a, this.seed & 0x1f);

      int r = 1;
      while (true) {
        int next = r - 1;
        if (r <= 0) break;
        rotated += Integer.bitCount(this.seed) ^ y;
        y -= y * x;
        r = next;
      }

      int current = this.seed;
      y = y ^ (y + current) * 609 - ((x | rotated) ^ x & 0x3e0) ^ (rotated - current ^ rotated - x);
      Integer.rotateRight(rotated, bits & 0x1f);

      for (int u2 = 0; u2 < 3; u2++) {
        rotated ^= Integer.rotateRight(x, rotated & 0x1f) + (Integer.lowestOneBit(this.seed) ^ y);
      }

      a = rotated + (y - bits - this.seed * x);

      // The factor is (k + 1) / (|x| + 1) with k from 0 to 127; casting x to double before abs
      // keeps -2147483648 positive. NaN stays NaN, infinities stay infinite with their sign, and
      // 0.0 stays 0.0.
      out[i] = arr[i] * (((Integer.rotateLeft(y, 20) + x ^ a) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
    }

    return out;
  }

  /**
   * Builds prefix + key + hex suffix entries; the suffix comes from state, acc and mix, which
   * carry across entries in iteration order.
   */
  public Map<String, String> hashMapRotated(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 637397124;
    int mix = reverseBytes ^ 0x25fde884;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());

      state = Integer.rotateLeft(state, this.seed & 0x1f) + mix * mix;
      int sum = mix + state;
      Integer.highestOneBit(acc);

      // Four rounds, each adding to acc a value from state and sum plus acc's own unsigned shift
      // by seed's low five bits.
      for (int r = 0; r < 4; r++) {
        acc += (Integer.reverse(state) ^ sum) + (acc >>> (this.seed & 0x1f));
      }

      mix = (sum >>> (this.seed & 0x1f)) - (state << (sum & 0x1f));

      String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ state ^ mix);
      out.put(key2, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Returns the last index among the first 32 where the carried state equals target, or -1 when
   * none does.
   */
  public int findIndex(int[] arr, int target) {
    int x = seed ^ target;
    int bitCount = Integer.bitCount(x);
    int a = 637397057;
    int y = bitCount ^ 0x25fde841;

    int n2 = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;

    for (int i = 0; i < n2; i++) {
      int v = arr[i];

      // x - x is zero, so y's update depends only on y and r.
      for (int r = 0; r < 4; r++) {
        a ^= (seed | y) ^ y & 0x180;
        y += (y + r) * 545 - (x - x);
      }

      x = y * y - x * y;
      y = y ^ (x ^ y) + (y >> (seed & 0x1f)) ^ Integer.rotateRight(a, a & 0x1f);

      if ((Integer.rotateLeft(a, 9) - y ^ x) == target) {
        idx = i;
      }
    }

    return idx;
  }

  /**
   * Multiplies each of the first 32 doubles by (k + 1) / (|mix| + 1), with k from 0 to 127 taken
   * from the state.
   */
  public double[] weightDoubles(double[] arr) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 637396350;
    int mix = reverseBytes ^ 0x25fde57e;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);

      Integer.rotateRight(acc, mix & 0x1f);
      Integer.lowestOneBit(this.seed);
      for (int r = 0; r < 2; r++) {}

      int diff = state - acc;
      // diff - (diff + state) equals -state under wrapping arithmetic, so mix becomes the negation
      // of state.
      mix = diff - (diff + state);
      Integer.lowestOneBit(state);
      // By precedence: rotateRight(state, bits & 0x1f) ^ (seed + mix).
      acc = Integer.rotateRight(state, bits & 0x1f) ^ this.seed + mix;

      // Converting mix to double before Math.abs keeps the divisor at least 1, even for
      // Integer.MIN_VALUE.
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }

    return out;
  }

  /**
   * Builds a running xor of 64-bit values, one per element among the first 32; out[i] holds the
   * chain up to i.
   */
  public long[] xorChainLongs(int[] arr) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 637397200;
    int mix = reverseBytes ^ 0x25fde8d0;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long cum = 0L;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int base = state + Integer.rotateLeft(mix, this.seed & 0x1f);
      int step = acc + (Integer.rotateRight(mix, acc & 0x1f) - (base + v));
      state = base + (base ^ step) - (mix - mix + ((step | step) ^ step & 0x19a));

      // Compares the rotated step with 9; only the first branch mixes v in a second time.
      if (Integer.rotateRight(step, mix & 0x1f) == 9) {
        step = step + (Integer.bitCount(mix) ^ step) ^ (v * mix ^ ((mix | state) ^ mix & 0x278));
      } else {
        state -= step * state;
      }

      acc = step ^ (state ^ mix) + Integer.rotateLeft(state, step & 0x1f);

      // High word: (rotateLeft(acc, 2) + mix) ^ state; low word: acc read as unsigned.
      cum ^= (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = cum;
    }

    return out;
  }

  /**
   * Builds a running 64-bit sum, one term per element among the first 32, wrapping on overflow.
   */
  public long[] sumChainLongs(int[] arr) {
    int state = this.seed;
    Integer.reverse(state);

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];

    int acc = 637397175;
    long cum = 0L;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // By precedence: highestOneBit(acc) ^ acc ^ (state * state), i.e. acc with its top set bit
      // cleared, xored with state squared.
      int step = Integer.highestOneBit(acc) ^ acc ^ state * state;
      int folded = acc ^ (this.seed + step ^ Integer.rotateLeft(acc, state & 0x1f));
      acc = folded + ((Integer.bitCount(this.seed) ^ state) - (folded - v));

      int r = 2;
      while (true) {
        int next = r - 1;
        if (r <= 0) break;
        if ((Integer.highestOneBit(this.seed) ^ state) == acc) {
          acc ^= state ^ v;
        } else {
          step = state * step - (step + acc) * 597;
        }
        r = next;
      }

      // High word: (rotateLeft(acc, 22) + step) ^ state; low word: acc read as unsigned.
      cum += (long) (Integer.rotateLeft(acc, 22) + step ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = cum;
    }

    return out;
  }

  /**
   * Combines a and b with seed; a enters again as a shift count, a bit count and a multiplier
   * term.
   */
  public int blendInts(int a, int b) {
    int mix = b ^ a ^ seed;
    // The constant appears twice in the xor chain and cancels, so spread equals bitCount(mix) ^
    // seed.
    int spread = Integer.bitCount(mix) ^ 0x25fde762 ^ (seed ^ 0x25fde762);
    int rotated = Integer.rotateLeft(spread, mix & 0x1f);
    int t = 3;

    // sel 0 and 1 change nothing, 2 adds to spread, and 3 flips bits of mix.
    int sel = rotated & 3;
    if (sel != 2) {
      if (sel == 3) {
        mix ^= 0x25fde762 ^ Integer.bitCount(a);
      }
    } else {
      spread += (mix + a) * 661;
    }

    int folded = spread + mix ^ ((mix | a) ^ mix & 0xed);
    int shift = a & 0x1f;
    int tail = mix - (spread >>> shift);

    do {
      if (folded * spread != tail) {
        tail ^= seed * spread ^ spread >>> shift;
      } else {
        spread += (Integer.bitCount(seed) ^ folded) + Integer.rotateRight(tail, t & 0x1f);
      }
    } while (--t > 0);

    // By precedence: tail ^ (rotateLeft(folded, 19) - (((a + folded) * 529) ^ (folded ^ tail) ^
    // spread)).
    return tail ^ Integer.rotateLeft(folded, 19) - ((a + folded) * 529 ^ (folded ^ tail) ^ spread);
  }

  /**
   * First scrambles each of the first 32 inputs into out, then sorts out in place by selection.
   */
  public int[] selectionSortInts(int[] nums, boolean asc) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int d = 637396854;
    int b = reverseBytes ^ 0x25fde776;

    int n = (nums == null) ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];

    int i = 0;
    while (i < n) {
      int t = nums[i];

      for (int r = 0; r < 4; r++) {
        a ^= Integer.reverse(b) ^ b;
        d -= b ^ a;
      }

      int x = b + (b + d);
      // a - seed * a equals a * (1 - seed) under wrapping arithmetic.
      int y = a - this.seed * a;
      b = (x & 0x159 ^ (x | d)) + (t ^ x);
      a = y ^ ((y | y) ^ y & 0x30e);

      out[i] = Integer.rotateLeft(d, 14) - b ^ a;

      i = i + 1;
    }

    // selection sort; the flag picks the largest remaining value first
    i = 0;
    while (i < n) {
      int best = i;
      int j = i + 1;

      while (j < n) {
        // With asc set, the scan keeps the index of the largest remaining value, so out ends in
        // non-increasing order; for example {3, 1, 2} becomes {3, 2, 1}.
        if (asc) {
          if (out[j] > out[best]) best = j;
        } else {
          if (out[j] < out[best]) best = j;
        }
        j = j + 1;
      }

      // When best equals i, the swap leaves out unchanged.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;

      i = i + 1;
    }

    return out;
  }

  /**
   * Groups the first 32 ints into at most five buckets keyed 0 to 4, in first-seen key order,
   * storing mixed values rather than the inputs.
   */
  public Map<Integer, List<Integer>> bucketIntsByHash(int[] nums) {
    int base = this.seed;
    int k = Integer.reverseBytes(base);
    int z = 637396685;
    int x = k ^ 0x25fde6cd;

    int n = (nums == null) ? 0 : Math.min(nums.length, 32);

    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      // Reads from the end: with n = 3 the order is nums[2], nums[1], nums[0].
      int v = nums[n - 1 - i];

      int y = z - ((z + v) * 337 + (this.seed + z));
      x += (x + v) * 447;
      int shift = x & 0x1f;

      int sel = Integer.rotateRight(x, shift) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel == 3) {
              y ^= Integer.rotateLeft(y, y & 0x1f) ^ x - base;
            } else {
              y = (x | v) ^ x & 0x1ce;
              y -= (x + x) * 559;
            }
          } else {
            y -= base << shift ^ x * y;
          }
        } else {
          base = (x | x) ^ x & 0x2ef;
        }
      } else {
        base += Integer.lowestOneBit(y) ^ y;
      }

      if (((base | y) ^ base & 0x28c) <= y) {
        Integer.lowestOneBit(this.seed);
        base = Integer.rotateRight(y, this.seed & 0x1f);
      } else {
        base += (Integer.reverseBytes(base) ^ y) - Integer.rotateLeft(x, y & 0x1f);
      }

      z = y + (((base | base) ^ base & 0x310) + (x + x));

      // % 5 on a non-negative value gives keys 0 to 4, so at most five lists are ever created.
      int bucket = ((Integer.rotateLeft(z, 28) + x ^ base) & 0x7fffffff) % 5;

      List<Integer> lst = buckets.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        buckets.put(bucket, lst);
      }
      // Stores v ^ x, not v; x is the running state after this element's update.
      lst.add(v ^ x);
    }

    return buckets;
  }

  /**
   * Returns the last index among the first 32 where the carried state equals target, or -1.
   */
  public int findIndexOf(int[] arr, int target) {
    int a = this.seed ^ target;
    int b = Integer.reverse(a);
    int x = 637396770;
    int c = b ^ 0x25fde722;

    int n2 = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;

    for (int i2 = 0; i2 < n2; i2++) {
      int v = arr[i2];

      int s = this.seed;
      x += c ^ s;

      int sel = ((x | a) ^ x & 0x16b) & 3;
      if (sel != 0) {
        if (sel != 1) {
          x -= (a << (a & 0x1f)) - (a + a) * 641;
        } else {
          c ^= x + s ^ (a + s) * 415;
        }
      } else {
        c -= c >>> (a & 0x1f);
      }

      int y = c - (a - s);
      // (a | a) is a and (a ^ a) is 0, so this leaves a holding only its bits that are set in
      // 0x11b.
      a ^= (a | a) ^ a & 0x11b ^ (a ^ a);
      c = y - (x + a ^ x - a) + (x ^ x);

      if ((Integer.rotateLeft(x, 30) + c ^ a) == target) {
        idx = i2;
      }
    }

    return idx;
  }

  /**
   * Groups the first 32 ints into buckets keyed 0 to 8, read from the end of the capped range,
   * storing v ^ b for each value.
   */
  public Map<Integer, List<Integer>> bucketIntsSorted(int[] nums) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int x = 637396333;
    int b = reverseBytes ^ 0x25fde56d;

    int n = (nums == null) ? 0 : Math.min(nums.length, 32);

    // TreeMap iterates keys in ascending order, so bucket 0 comes first however late it was
    // filled.
    Map<Integer, List<Integer>> tmp = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = nums[n - 1 - i];

      int c = b + (b ^ v);
      b = c - ((a | c) ^ a & 0x4c);
      int xx = x + a + a * a ^ (this.seed + a) * 843;

      int j = 3;
      do {
        if ((a + a) * 913 > b) {
          xx ^= Integer.reverse(a) ^ xx;
        } else {
          b ^= Integer.reverse(a) ^ a;
        }
      } while (--j > 0);

      x = xx + (a + xx - Integer.rotateRight(b, this.seed & 0x1f));

      int bucket = ((Integer.rotateLeft(x, 5) ^ a ^ b) & 0x7fffffff) % 9;

      List<Integer> lst = tmp.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        tmp.put(bucket, lst);
      }
      // b here is the state after this element's update, so equal inputs in different positions
      // can store different values.
      lst.add(v ^ b);
    }

    return tmp;
  }

  /**
   * Runs Euclid's algorithm on |a| and |b|, each raised by 1 to 256 from the mixed state, and xors
   * the gcd with further mixed bits.
   */
  public long gcdMixLong(int a, int b) {
    int c = a ^ b ^ this.seed;
    int q = Integer.bitCount(c);
    int g = 637397197;
    int j = q ^ 0x25fde8cd;

    int tmp = c - (-919874090 + this.seed * c) + Integer.rotateLeft(637397197, a & 0x1f);

    int sel = (0x25fde8cd ^ tmp) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel == 2) {
          g = 637397197 + (j * 637397197 ^ ((tmp | a) ^ tmp & 0x7f));
        } else if (sel != 3) {
          tmp += j ^ j ^ ((0x25fde8cd | tmp) ^ 0xc5);
        } else {
          tmp ^= j * 637397197 ^ (j + j) * 499;
        }
      } else {
        tmp = Integer.lowestOneBit(a) ^ 0x25fde8cd;
        tmp ^= j + j;
      }
    } else {
      tmp ^= tmp - a;
    }

    int current = this.seed;
    int combined = g + (((tmp | current) ^ tmp & 0x1b1) + Integer.rotateRight(j, current & 0x1f));
    int folded = tmp ^ (Integer.reverseBytes(j) ^ tmp);
    int tail = j ^ combined * j;

    // Widening before Math.abs keeps Integer.MIN_VALUE positive, and both operands are at least 1.
    long x = Math.abs((long) a) + (folded & 0xff) + 1L;
    long y = Math.abs((long) b) + (combined & 0xff) + 1L;

    // Euclid's algorithm on the two adjusted values
    while (true) {
      long t3 = x;
      x = y;
      if (x == 0L) {
        // By precedence: t3 ^ (folded ^ (rotateLeft(combined, 13) + tail)); the int part is
        // sign-extended to long before the xor.
        return t3 ^ (folded ^ Integer.rotateLeft(combined, 13) + tail);
      }
      y = t3 % x;
    }
  }

  /**
   * Counts the first 32 strings under keys of trimmed text plus a hex suffix from 0 to 1f. A null
   * element hashes as 0 and contributes empty text.
   */
  public Map<String, Integer> countStringsAlt(String[] arr) {
    int idx = this.seed;
    int kbase = Integer.reverse(idx);
    int y = 637396792;
    int x = kbase ^ 0x25fde738;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];

      int h;
      if (s == null) {
        h = 0;
      } else {
        h = s.hashCode();
      }

      int z = x + ((idx | idx) ^ idx & 0x2b8);
      for (int r = 0; r < 2; r++) {
        // Signed test on a wrapping product; when it holds, y is set from idx and z.
        if ((idx + idx) * 183 > idx) {
          y = idx + z;
        } else {
          idx += y >> (this.seed & 0x1f);
        }
      }

      y = (y ^ (y * y ^ idx - y)) - (z + h) * 615;
      x = z + (h ^ idx);

      String raw = arr[i];
      String keyTail = raw == null ? "" : raw.trim();
      int count = 1;
      // The suffix is one or two lowercase hex digits; for example the text "x" with bits 5 gives
      // the key "x5".
      String key = keyTail + Integer.toHexString((Integer.rotateLeft(y, 1) + x ^ idx) & 0x1f);

      Integer prev = out.get(key);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      out.put(key, count);
    }

    return out;
  }
}
