/*
 * Holds a collection of independent, deterministic mixers. Each public method starts from the seed
 * field, and for some methods also a salt, target, count or second seed. It runs a wrapping 32-bit
 * state machine over the input and turns the resulting state into a hash, a transformed array,
 * sorted values, bucket counts, printable text, chunks or a rewritten map. Inputs are capped at 32
 * or 64 elements, or 16 by 16 for matrices. Nothing carries over between calls except the seed
 * field, so changing seed changes every later result.
 */
package app.hash13;

import app.hash110.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixer4 {

  /**
   * Public and mutable. Every method reads it, and several re-read it inside their loops through
   * this.seed, so a new value takes effect on the next call of any method.
   */
  public int seed = 18276;
  public final long base;

  public IntMixer4() {
    base = 945077910L;
  }

  /**
   * Builds a map whose keys are each trimmed input key with a short hex tag appended. The tag
   * depends on the evolving state, so the same trimmed key can land under different composites.
   * Values count how often each composite appeared, and the LinkedHashMap keeps first-seen order.
   */
  public Map<String, Integer> countKeys(String[] keys) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 945078221;
    int k = reversed ^ 0x3854bfcd;
    // A null array gives an empty map. Only the first 32 keys are read, and later ones are
    // ignored.
    int len = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String key = keys[i];
      int kh;
      // A null key contributes hash 0 here and the empty string in the composite key, so it never
      // throws.
      if (key == null) {
        kh = 0;
      } else {
        kh = key.hashCode();
      }
      // Masking with 0x1f keeps the shift in 0..31, where it is meaningful for an int.
      int t = h ^ h >> (kh & 0x1f);
      // The state - state term cancels, so h becomes t - k*t with int wraparound.
      h = t + (state - state - k * t);
      k ^= state * h ^ h * k;
      int seedValue = this.seed;
      state = h >> (seedValue & 0x1f) ^ (h ^ k);
      int route = h - h & 3;
      int count = 1;
      if (route != 0) {
        if (route != 1) {
          if (route != 2) {
            if (route != 3) {
              state += (k + state) * 121;
            } else {
              state -= kh + h;
            }
          } else {
            h = h * h + (h + kh) * 727;
          }
        } else {
          h = (seedValue | k) ^ k & 0x214;
        }
      } else {
        h = (h >>> (k & 0x1f)) + (h >>> (seedValue & 0x1f));
      }
      for (int r = 0; r < 2; r++) {
        state = this.seed + h;
      }
      String raw = keys[i];
      // The tag is the low 5 bits in hex, so it is one or two characters ("0".."f" or "10".."1f").
      // That means different inputs can meet: "a" with tag "11" and "a1" with tag "1" both give
      // "a11" and share one count.
      String composite = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 29) ^ state ^ k) & 0x1f);
      // A missing entry starts the count at 1, and an existing one yields previous + 1. For
      // example, a second "a3" becomes 2.
      Integer previous = map.get(composite);
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      map.put(composite, count);
    }
    return map;
  }

  /**
   * Replaces each of the first 32 inputs with a mixed int that depends on that value and on every
   * earlier one through the chained h, state and k. It then sorts the mixed ints, so the result
   * holds mixed values rather than the inputs.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 945078768;
    int k = reversed ^ 0x3854c1f0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      // Output length is min(length, 32), and a null input gives an empty array.
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int mix = k ^ (h ^ state);
      for (int r = 0; r < 4; r++) {
        // Bitwise & binds tighter than ^, so only selected bits of h and mix are xored in. The
        // element v enters through (h | v).
        mix -= (h | v) ^ h & 0x158 ^ ((mix | mix) ^ mix & 0x383);
        state = (state & 0x2d2 ^ (state | h)) - (Integer.reverseBytes(h) ^ mix);
      }
      int t = h ^ ((state | mix) ^ state & 9 ^ (h + h) * 311);
      Integer.reverse(v);
      for (int r = 0; r < 4; r++) {
        t = state * state;
      }
      h = t + (t >> (mix & 0x1f) ^ t * mix);
      k = Integer.bitCount(mix) ^ state;
      // Rotating h by 21 before xoring with state and k spreads high bits of h into the low half
      // of the output.
      out[i] = Integer.rotateLeft(h, 21) ^ state ^ k;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j;
      // Shifts each neighbour one slot right while it is strictly greater (ascending) or strictly
      // smaller (descending) than current. Strictness keeps equal values in their original order.
      // Example, ascending [5,2,9]: current=2, 5>2 shifts to give [5,5,9], and the loop stops at
      // j=-1.
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      // j ends one before the insertion slot, so it is moved forward. In the example it goes from
      // -1 to 0, which gives [2,5,9].
      j++;
      out[j] = current;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 15 buckets. Each character picks a bucket from the mixed
   * state and adds a weight of 1 to 4, so the counts sum to between len and 4*len.
   */
  public int[] charHistogram(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 945078735;
    int k = reversed ^ 0x3854c1cf;
    // Null is treated as the empty string, which returns all zeros.
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] counts = new int[15];
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int t = state - ((Integer.lowestOneBit(h) ^ k) + ((h | k) ^ h & 0x24f));
      state = t ^ this.seed + h - (Integer.lowestOneBit(c) ^ t);
      int u = Integer.reverse(k) ^ h;
      int seedValue = this.seed;
      h = u - (h + seedValue) * 511;
      // The low two bits choose which one of h, state or k gets the extra update for this
      // character.
      int route = ((state | c) ^ state & 0x99) & 3;
      if (route != 0) {
        if (route != 1) {
          if (route != 2) {
            k = k & 0x2db ^ (k | c) ^ ((h | state) ^ h & 0x326);
          } else {
            h += seedValue * k;
          }
        } else {
          state = k * seedValue;
        }
      } else {
        h = (k | k) ^ k & 0xb2 ^ h;
      }
      // This compares state ^ c with c as signed ints, so a negative xor result always takes the
      // else branch.
      if ((state ^ c) >= c) {
        state += Integer.rotateLeft(state, c & 0x1f);
        int shift = h & 0x1f;
        int rotated = Integer.rotateRight(h, shift);
        k -= Integer.rotateRight(k, shift) ^ rotated;
      } else {
        k += h >> (c & 0x1f);
      }
      // Clearing the sign bit makes % 15 land in 0..14. The weight (k & 3) + 1 is 1..4, so k&3 ==
      // 2 adds 3.
      counts[((Integer.rotateLeft(h, 17) + k ^ state) & 0x7fffffff) % 15] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * Multiplies each of the first 32 values by a positive factor drawn from the mixed state. Zero
   * stays zero with its sign, NaN stays NaN and infinities keep their sign.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    Integer.reverseBytes(state);
    int i = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    double[] out = new double[n];
    for (; i < n; i++) {
      // Only the low 32 bits of the IEEE bit pattern feed the mix.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        rounds = next;
      }
      int rotated = Integer.rotateLeft(945078000, this.seed & 0x1f);
      int t = state - ((state | state) ^ state & 0x1a8);
      int mix = rotated ^ (945078000 + bits) * 749;
      int u = t + (Integer.rotateRight(945078000, t & 0x1f) - (945078000 - bits));
      state = u - Integer.rotateLeft(u, bits & 0x1f);
      // The numerator is 1..128 and the denominator is at least 1, so the factor is positive and
      // at most 128. Casting mix to double before Math.abs avoids int overflow for
      // Integer.MIN_VALUE.
      out[i] = values[i] * (((Integer.rotateLeft(945078000, 21) ^ state ^ mix) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Walks up to 32 positions and records i whenever the mixed check equals target. A later match
   * overwrites an earlier one, so the last matching index wins, and -1 is returned for no match,
   * null or empty input.
   */
  public int findLastMatch(int[] values, int target) {
    // Folding target into the starting state makes the whole sequence of checks depend on the
    // value being searched for.
    int state = seed ^ target;
    int reversed = Integer.reverse(state);
    int h = 945078611;
    int k = reversed ^ 0x3854c153;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      h -= seed + state;
      int rounds = 4;
      do {
        // state - k == state holds only when k is 0, which selects the squaring update.
        if (state - k == state) {
          state = state * state ^ seed + h;
        } else {
          // Integer.reverse(rounds) varies across the rounds 4, 3, 2 and 1, so each pass subtracts
          // a different term.
          state -= (seed | h) ^ h & 0x17d ^ (Integer.reverse(rounds) ^ k);
        }
      } while (--rounds > 0);
      int t = k + state + (h ^ state);
      k = t + (state >> (t & 0x1f));
      if ((Integer.rotateLeft(h, 30) ^ state ^ k) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Produces up to 64 longs from a state seeded by count. Each long carries a derived value in its
   * high half and the running h in its low half.
   */
  public List<Long> generateSequence(int count) {
    int state = seed ^ count;
    Integer.reverse(state);
    List<Long> list = new ArrayList<>();
    // Clamps to 0..64, so count=-5 gives an empty list and count=100 gives 64 elements. The
    // unclamped count still seeds state, so counts 100 and 200 give different 64-element lists.
    int n = Math.min(64, Math.max(0, count));
    int h = 945078739;
    for (int i = 0; i < n; i++) {
      int t = Integer.reverseBytes(seed) ^ h ^ (state + h) * 981;
      h ^= Integer.reverse(t) ^ state;
      Integer.reverse(n - 1 - i);
      Integer.highestOneBit(state);
      for (int r = 0; r < 4; r++) {
        t ^= (h + t) * 359;
      }
      state ^= state * state ^ (t ^ state);
      // Precedence makes this ((long)(rotl(h,25) - t ^ state) << 32) ^ (h & 0xffffffffL). The mask
      // stops h's sign from being sign-extended over the high half.
      list.add(Long.valueOf((long) (Integer.rotateLeft(h, 25) - t ^ state) << 32 ^ h & 0xffffffffL));
    }
    return list;
  }

  /**
   * Same contract as findLastMatch: returns the last index whose check equals target, or -1. It
   * uses a different update chain, so the two methods can disagree on the same input.
   */
  public int findLastMatchAlt(int[] values, int target) {
    int state = seed ^ target;
    int reversed = Integer.reverse(state);
    int h = 945078607;
    int k = reversed ^ 0x3854c14f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The left side is bitCount(k) ^ h, and the comparison is signed, so the branch depends on
      // h's sign and low bits.
      if ((Integer.bitCount(k) ^ h) > h) {
        k += k + state;
      } else {
        h ^= k * state - (h >> (seed & 0x1f));
      }
      state += (state ^ h) + (h + k) * 527;
      k -= (seed + state) * 717;
      h = (state + state) * 595;
      // This parses as ((rotl(h,21) - k) ^ state) == target.
      if ((Integer.rotateLeft(h, 21) - k ^ state) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Spreads the first 64 characters over 12 buckets, adding a weight of 1 to 4 per character.
   */
  public int[] bucketCounts(String s) {
    int state = this.seed;
    // Starts h from the popcount of seed rather than from seed itself, so seeds with equal bit
    // counts begin with the same h.
    int h = Integer.bitCount(state) ^ 0x3854c034;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] counts = new int[12];
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int t = Integer.bitCount(c) ^ h;
      int seedValue = this.seed;
      int mix = state ^ t - (945078324 - seedValue) ^ h - h + (h - seedValue);
      int rounds = 4;
      do {
        // The rotation distance steps through 4, 3, 2 and 1, and the signed comparison picks
        // either an xor into h or a constant added to mix.
        if (Integer.rotateRight(mix, rounds & 0x1f) >= mix) {
          h ^= (mix | mix) ^ mix & 0xa6;
        } else {
          mix += 945078324 + rounds;
        }
      } while (--rounds > 0);
      // Because the rotated value is a constant, h can take at most 32 values after this line, one
      // for each low-5-bit pattern of the old h.
      h = Integer.rotateLeft(945078324, h & 0x1f);
      state = mix - (c + h);
      // The bucket is 0..11 after clearing the sign bit, and the weight (h & 3) + 1 is 1..4.
      counts[((Integer.rotateLeft(945078324, 13) ^ state ^ h) & 0x7fffffff) % 12] += (h & 3) + 1;
    }
    return counts;
  }

  /**
   * Same last-match contract as findLastMatch: -1 when nothing matches, otherwise the highest
   * matching index among the first 32.
   */
  public int findLastMatchMixed(int[] values, int target) {
    int state = seed ^ target;
    Integer.reverseBytes(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    int h = 945078247;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = Integer.reverseBytes(state) ^ h;
      int zero = t ^ t;
      state += zero;
      int mix = h ^ Integer.rotateRight(state, t & 0x1f) + h * h;
      Integer.bitCount(mix);
      for (int r = 0; r < 3; r++) {
        // Three passes each subtract a masked mix of state and mix from state.
        state -= (state | mix) ^ state & 0x338;
      }
      h = mix + zero;
      int check = t + ((t + h) * 849 + (state - seed));
      int rounds = 1;
      // rounds starts at 1, so this body runs once per element.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (seed + h > check) {
          // This is where the element value v enters the check, and it only does so when seed + h
          // exceeds check.
          check ^= (h >> (check & 0x1f)) + (state + v);
        } else {
          state ^= h >>> (state & 0x1f);
        }
        rounds = next;
      }
      if ((Integer.rotateLeft(h, 7) - check ^ state) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Emits one character per input character, reading the first 64 characters from the last to the
   * first. Every output character lies in the printable range 32..95, that is ' ' through '_'.
   */
  public String scrambleText(String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 945078270;
    int k = reversed ^ 0x3854bffe;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int shift = k & 0x1f;
      h += (state >>> shift) - Integer.rotateLeft(k, shift);
      int mix = state + (k + h) * 59;
      // * binds tighter than &, so the route is the low two bits of seed*mix.
      int route = this.seed * mix & 3;
      if (route != 0) {
        if (route != 1) {
          if (route != 2) {
            mix ^= (h | k) ^ h & 0x2d0;
          } else {
            h ^= (h ^ k) + (k - c);
          }
        } else {
          k += k - k ^ (mix + h) * 405;
        }
      } else {
        mix = ((h | c) ^ h & 0x207) - mix * c;
      }
      state = mix ^ (h ^ mix ^ h >>> (h & 0x1f));
      // Shifting left by 0..31 can push out high bits of k and fill its low bits with zeros.
      k <<= state & 0x1f;
      // & 0x3f gives 0..63, and adding 32 gives 32..95. For example, 0x21 becomes 65, which is
      // 'A'.
      sb.append((char) (((Integer.rotateLeft(h, 16) + k ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes a single int with seed through one branch chosen from four routes.
   */
  public int mixInt(int x) {
    int state = seed ^ x;
    int bits = Integer.bitCount(state);
    int h = 945078336;
    int t = state ^ Integer.rotateRight(945078336, 0) + state * state;
    int k = (bits ^ 0x3854c040) - ((t + x) * 335 ^ t);
    int shift = x & 0x1f;
    int mix = 945078336 - x + Integer.rotateLeft(t, shift);
    // Routes 2 and 3 share the subtraction branch. Route 1 xors in seed, and route 0 replaces h.
    int route = Integer.rotateRight(mix, shift) & 3;
    if (route != 0) {
      if (route != 1) {
        k -= Integer.rotateRight(mix, shift);
      } else {
        k ^= seed ^ mix;
      }
    } else {
      h = 945078336 - (Integer.lowestOneBit(x) ^ mix);
    }
    return Integer.rotateLeft(h, 9) ^ mix ^ k;
  }

  /**
   * Hashes the first 32 longs into one long, visiting them from index n-1 down to 0. For a
   * length-40 array it reads indices 31 to 0.
   */
  public long hashLongsAlt(long[] values) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 945078759;
    int k = reversed ^ 0x3854c1e7;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // Folds 64 bits to 32 by xoring the halves: 0x0000000100000002 gives 1 ^ 2 = 3.
      int folded = (int) (v ^ v >>> 32);
      int t = state * h;
      k -= t;
      int mix = h + (t ^ h + state);
      Integer.rotateLeft(k, mix & 0x1f);
      for (int r = 0; r < 4; r++) {
        // An arithmetic shift keeps k's sign. With the default seed 18276, 18276 & 31 = 4, so k
        // drops 16 bits in total over the four passes.
        k >>= this.seed & 0x1f;
      }
      int u = mix + ((mix | mix) ^ mix & 0x1d1);
      h = u + (u + folded) ^ this.seed * state;
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Each of the three rounds either subtracts k*folded from state or, when k ^ state is
        // exactly 16, xors into k instead.
        if ((k ^ state) != 16) {
          state -= k * folded;
        } else {
          k ^= (h | k) ^ h & 0x3bb;
        }
        rounds = next;
      }
    }
    // Packs the high half from the rotated mix and the low half from h, masked to avoid sign
    // extension.
    return (long) (Integer.rotateLeft(h, 31) - k ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Same shape as sortInts: it mixes the first 32 values into ints and then sorts them. The mixing
   * chain differs, so it gives different values.
   */
  public int[] sortIntsMixed(int[] values, boolean descending) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 945078084;
    int k = bits ^ 0x3854bf44;
    int i = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    int j;
    while (true) {
      // j is reset to 1 on every pass, so when the mixing loop breaks, the sort below starts at
      // index 1.
      j = 1;
      if (i >= n) {
        break;
      }
      int v = values[i];
      int mix = k + (((this.seed | h) ^ h & 0x2ed) - Integer.rotateLeft(k, state & 0x1f));
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int seedValue = this.seed;
        mix += mix ^ seedValue;
        state += Integer.rotateRight(state, seedValue & 0x1f);
        rounds = next;
      }
      int seedValue = this.seed;
      // Precedence makes this ((state | seed) ^ (state & 0x1f2)) & 3, which gives a route of 0..3.
      int route = ((state | seedValue) ^ state & 0x1f2) & 3;
      if (route != 0) {
        if (route != 1) {
          if (route != 2) {
            state ^= route != 3 ? mix * v ^ state * mix : Integer.rotateLeft(state, v & 0x1f);
          } else {
            mix = (state >>> (mix & 0x1f)) - (seedValue + state);
          }
        } else {
          mix = state + state - (h + h) * 353;
        }
      } else {
        h ^= Integer.bitCount(h) ^ state ^ (h ^ mix);
      }
      h -= state * h;
      // Both the product state*v and the unsigned shift feed the element into state for the
      // following elements.
      state += state * v ^ state >>> (mix & 0x1f);
      int t = mix ^ state + mix;
      k = t + ((t + h) * 443 - (v ^ t));
      out[i] = Integer.rotateLeft(h, 17) + k ^ state;
      i++;
    }
    // insertion sort of the mixed values
    for (; j < n; j++) {
      int current = out[j];
      int p;
      // Same stable insertion step as in sortInts. Equal mixed values keep their original relative
      // order.
      for (p = j - 1; p >= 0 && (descending ? out[p] < current : out[p] > current); p--) {
        out[p + 1] = out[p];
      }
      p++;
      out[p] = current;
    }
    return out;
  }

  /**
   * Hashes up to 32 longs into one long, reading the first n elements from last to first like
   * hashLongsAlt but with its own update chain.
   */
  public long hashLongs(long[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 945078608;
    int k = bits ^ 0x3854c150;
    int i = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    for (; i < n; i++) {
      long v = values[n - 1 - i];
      int folded = (int) (v ^ v >>> 32);
      int rounds = 3;
      do {
        // The h update runs only in a round where doubled state equals k. Otherwise state absorbs
        // h and seed*k.
        if (state + state == k) {
          h = (Integer.highestOneBit(k) ^ state) + (Integer.highestOneBit(h) ^ k);
        } else {
          state -= (state + h) * 645 - this.seed * k;
        }
      } while (--rounds > 0);
      k -= state - folded - ((k | state) ^ k & 0x3b2);
      int t = state - (k - k);
      int mix;
      // The difference k - folded is compared as a signed int, so a wrapped negative value takes
      // the h-based mix.
      if (k - folded >= 13) {
        mix = k * k;
      } else {
        mix = h - ((folded | t) ^ t & 0x282);
      }
      int u = t ^ (Integer.rotateRight(t, mix & 0x1f) ^ mix + k);
      h = mix + (k + u) * 87;
      state = Integer.rotateRight(k, u & 0x1f);
    }
    return (long) (Integer.rotateLeft(h, 31) + k ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Like scrambleText, this reads the first 64 characters from the end and emits printable
   * characters 32..95. The per-character update chain differs.
   */
  public String encodeChars(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 945078445;
    int k = reversed ^ 0x3854c0ad;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int mix;
      // (k+k)*139 is 278k, which equals k only when 277k wraps to 0. Since 277 is odd, that
      // happens only for k == 0, which selects the else branch.
      if ((k + k) * 139 != k) {
        mix = state ^ (Integer.reverseBytes(this.seed) ^ h) - Integer.rotateRight(k, k & 0x1f);
        h ^= this.seed;
      } else {
        mix = state - ((state | state) ^ state & 0x325);
      }
      state = mix ^ ((h | mix) ^ h & 0x29d);
      h = h - ((h + c) * 971 + (h >> (state & 0x1f))) ^ Integer.reverse(k);
      k += ((c | state) ^ state & 0x240) - (h + k) * 725;
      sb.append((char) (((Integer.rotateLeft(h, 22) ^ state ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Derives two positive longs from the inputs and a mixed offset, and returns their gcd xored
   * with a mixed int. The int is sign-extended when promoted to long.
   */
  public long combineLongsAlt(int first, int second) {
    int state = first ^ second ^ seed;
    int k = Integer.reverse(state) ^ 0x3854c177;
    Integer.rotateLeft(state, 23);
    for (int r = 0; r < 4; r++) {
      state -= state ^ 0x3854c177;
    }
    int mix = state + (k >>> (k & 0x1f));
    int rounds = 1;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      k += 945078647 * mix;
      // mix ^ (low ^ mix) collapses to low, so mix becomes its own lowest set bit, or 0 when mix
      // was 0.
      mix ^= Integer.lowestOneBit(mix) ^ mix;
      rounds = next;
    }
    k -= 112;
    int t = mix + ((mix | first) ^ mix & 0xaf);
    int u = t ^ ((seed | t) ^ t & 0xde);
    // Working in long keeps Math.abs(Integer.MIN_VALUE) positive. Adding (u & 0xff) + 1 makes la
    // at least 1, and lb is |second| + 120.
    long la = Math.abs((long) first) + (u & 0xff) + 1L;
    long lb = Math.abs((long) second) + 119 + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      // Each step replaces the pair (la, lb) with (lb, la % lb). When the new la is 0, prev holds
      // the gcd. Example: 12 and 18 give (18,12), (12,6), (6,0), which returns 6 ^ mixed.
      long prev = la;
      la = lb;
      if (la == 0L) {
        return prev ^ (u ^ Integer.rotateLeft(945078647, 15) ^ k);
      }
      lb = prev % la;
    }
  }

  /**
   * Mixes one int through a short state chain and four conditional rounds.
   */
  public int mixSingle(int x) {
    int[] w = new int[2];
    int state = seed ^ x;
    int reversed = Integer.reverseBytes(state);
    int h = 945078254;
    int k = reversed ^ 0x3854bfee;
    w[0] = k * k;
    w[1] = state << (x & 0x1f);
    int i = 0;
    for (int r = 0; r < 2; r++) {
      h = state << (w[r] & 0x1f);
    }
    // k - k is 0, so acc starts at zero, shift is 0, and t is -h*x.
    int acc = k - k;
    int shift = acc & 0x1f;
    int t = (acc << shift) - h * x;
    int mix = Integer.rotateLeft(t, shift) ^ state;
    for (; i < 4; i++) {
      // The accumulator branch fires only in a round where mix + i is exactly 19. Otherwise mix is
      // scrambled.
      if (mix + i == 19) {
        acc -= (t ^ acc) - (mix + mix) * 687;
      } else {
        mix += (mix + acc) * 847 - (acc >>> (acc & 0x1f));
      }
    }
    // + binds tighter than ^, so this returns mix ^ (rotl(t,12) + acc).
    return mix ^ Integer.rotateLeft(t, 12) + acc;
  }

  /**
   * Hashes up to 16 rows and 16 columns into one long. Null rows are skipped, rows may differ in
   * length, and each row is read from its last column to its first.
   */
  public long hashMatrixAlt(int[][] m) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 945078233;
    int k = reversed ^ 0x3854bfd9;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // The index cols-1-c walks the row backwards within its first 16 entries.
          int v = m[r][cols - 1 - c];
          h -= (state | h) ^ state & 0x2ed ^ k - state;
          int shift = v & 0x1f;
          int t = k + (h << shift);
          state = (state ^ (Integer.rotateLeft(state, shift) ^ state * v)) + Integer.rotateLeft(t, t & 0x1f);
          int rounds = 2;
          // rounds starts at 2, so h and t are updated twice per cell.
          while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
              break;
            }
            h -= t - v;
            t = (t + h) * 921 ^ ((this.seed | h) ^ h & 0x214);
            rounds = next;
          }
          k = t ^ state - v;
          Integer.rotateRight(h, this.seed & 0x1f);
          for (int p = 0; p < 2; p++) {
            // Two passes add unsigned right shifts of k by amounts taken from k and h.
            k += k >>> (k & 0x1f) ^ k >>> (h & 0x1f);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 8) - k ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks without dropping or reordering any.
   * Joined back together, the chunks equal that prefix, and none is empty.
   */
  public String[] splitChunks(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 945078372;
    int k = reversed ^ 0x3854c064;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int outer = 3;
      int rounds = 3;
      do {
        // Each of three rounds either scrambles k with seed and c or resets k to state + rounds,
        // depending on a signed comparison.
        if (k << (k & 0x1f) > state) {
          k -= this.seed * k + k * c;
        } else {
          k = state + rounds;
        }
      } while (--rounds > 0);
      int t = Integer.rotateLeft(h + ((h >>> (h & 0x1f)) - (h + state) * 781), this.seed & 0x1f) ^ (this.seed + state) * 51;
      h = t ^ t - t - (Integer.highestOneBit(state) ^ t);
      while (true) {
        int next = outer - 1;
        if (outer <= 0) {
          break;
        }
        // next runs 2, 1, 0 across the three passes and is ORed into k for the comparison.
        if (((k | next) ^ k & 0x1f5) == h) {
          k += (k + state) * 809;
        } else {
          k ^= h - h - (state ^ h);
        }
        outer = next;
      }
      cur = cur.append(c);
      // close the current chunk when the mixed state hits a multiple of 8
      if (((Integer.rotateLeft(h, 1) + k ^ state) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The trailing partial chunk is kept only when non-empty, so empty input yields a zero-length
    // array.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Uses the same gcd-and-xor scheme as combineLongsAlt, but both offsets come from mixed values.
   */
  public long combineLongs(int first, int second) {
    int state = first ^ second ^ seed;
    int k = Integer.reverse(state) ^ 0x3854c1e2;
    int mix = 945078754 + ((seed + 945078754) * 297 - (Integer.bitCount(1) ^ 0x3854c1e2));
    int t = 945078754 - state - (945078754 << (k & 0x1f)) + Integer.rotateRight(mix, seed & 0x1f);
    int rounds = 4;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // When next is 0 the test is 0 < 0, so the final round always updates k.
      if (mix * next < next) {
        mix += k * first - (k >> (t & 0x1f));
      } else {
        k += (Integer.bitCount(next) ^ mix) - (Integer.bitCount(mix) ^ mix);
      }
      rounds = next;
    }
    int u = t - mix * mix;
    int w = k ^ mix + mix + (seed ^ k);
    int z = mix ^ u ^ w >>> (w & 0x1f);
    long la = Math.abs((long) first) + (u & 0xff) + 1L;
    // The offsets (u & 0xff) + 1 and (z & 0xff) + 1 are each 1..256, so both operands start at
    // least 1.
    long lb = Math.abs((long) second) + (z & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      // Euclid's loop ends when the remainder is 0, leaving the gcd in prev.
      long prev = la;
      la = lb;
      if (la == 0L) {
        return prev ^ (u ^ Integer.rotateLeft(z, 9) ^ w);
      }
      lb = prev % la;
    }
  }

  /**
   * Hashes the first 64 characters from the end to the start, with extraSeed folded into the
   * starting state, so equal strings differ across extraSeed values.
   */
  public int hashStringSeeded(String s, int extraSeed) {
    int state = extraSeed ^ seed;
    int reversed = Integer.reverse(state);
    int h = 945078420;
    int k = reversed ^ 0x3854c094;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      // A fresh four-word schedule is built per character from state, h, k and c.
      int[] w = new int[4];
      char c = s.charAt(len - 1 - i);
      h -= ((k | k) ^ k & 0x7d) - (state ^ k);
      int t = k - (state - c);
      int u = t + (((state | c) ^ state & 0x35b) + (t - h))
          ^ Integer.rotateRight(state, c & 0x1f) + ((h | c) ^ h & 0x251);
      k = u ^ u * h;
      w[0] = state * h;
      w[1] = c + k;
      w[2] = (k | state) ^ k & 0x319;
      w[3] = state * state;
      for (int r = 0; r < 4; r++) {
        // Each of the four rounds folds one schedule word plus a self-rotation into state.
        state += Integer.rotateLeft(state, state & 0x1f) ^ (w[r] ^ state);
      }
    }
    return Integer.rotateLeft(h, 18) ^ state ^ k;
  }

  /**
   * Produces one output byte per input byte for the first 32 bytes, with salt xored into the
   * starting state.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int state = salt ^ this.seed;
    int reversed = Integer.reverse(state);
    int h = 945077927;
    int k = reversed ^ 0x3854bea7;
    int len;
    if (data == null) {
      len = 0;
    } else {
      len = Math.min(data.length, 32);
    }
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      int[] w = {this.seed * state, (k | state) ^ k & 0x50, Integer.rotateLeft(k, h & 0x1f),
          Integer.rotateLeft(h, state & 0x1f)};
      for (int r = 0; r < 4; r++) {
        state = w[r] ^ h;
      }
      int shift = k & 0x1f;
      int rotated = Integer.rotateLeft(state, shift);
      int t = k ^ (Integer.rotateRight(k, shift) ^ rotated);
      int seedValue = this.seed;
      h = (t + seedValue) * 951 ^ state - seedValue;
      k = t - (state + t) * 289 - (seedValue + state - (state ^ state));
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(h, 19) + k ^ state);
    }
    return out;
  }

  /**
   * Mixes one int after replacing it with a salt from HashMixer8.foldSeed. A new HashMixer8 is
   * created on each call.
   */
  public int mixWithShuffler(int x) {
    int salt = new HashMixer8().foldSeed(x);
    int state = seed ^ salt;
    int reversed = Integer.reverseBytes(state);
    int h = 945078032;
    int k = state ^ (reversed ^ 0x3854bf10);
    int t = ((k | salt) ^ k & 0x3f) - (Integer.bitCount(945078032) ^ k);
    // Compares an unsigned right shift of the constant against the salt, which chooses whether h
    // or k gets the extra term.
    if (945078032 >>> (t & 0x1f) != salt) {
      h = 945078032 - ((seed | k) ^ k & 0x163);
    } else {
      k += t & 0x2a7 ^ (t | salt);
    }
    int u = k + (k - h);
    return (salt | h) ^ h & 0x50 ^ Integer.rotateLeft(h, 28) ^ u;
  }

  /**
   * Copies each entry into a new LinkedHashMap in source iteration order. Each key becomes prefix
   * + key + hex tag, and each value passes through String.valueOf. The input map is not modified.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 945078599;
    int k = reversed ^ 0x3854c147;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map before prefix is examined.
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null" rather than failing.
      String key = String.valueOf(e.getKey());
      h += state ^ Integer.highestOneBit(key.hashCode());
      int seedValue = this.seed;
      state = h * k - (h + k ^ k * seedValue);
      k = k + k ^ Integer.rotateLeft(h, seedValue & 0x1f);
      int rounds = 2;
      do {
        if (((k | state) ^ k & 0x272) >= h) {
          h ^= (h | state) ^ h & 0x201;
        } else {
          state -= state + h ^ (Integer.reverse(state) ^ k);
        }
      } while (--rounds > 0);
      // The tag varies per entry, so two source keys can meet after rewriting, for example
      // "a"+"1f" and "a1"+"f". The later entry then overwrites the earlier one.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 19) + k ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int through a fixed chain, then one of three updates chosen by the low bits of acc ^
   * x.
   */
  public int mixAlt(int x) {
    int state = seed ^ x;
    int k = Integer.reverse(state) ^ 0x3854c1cf;
    int shift = k & 0x1f;
    int t = state + ((state >> shift) - (k - 945078735));
    int h = 945078735 - (Integer.reverseBytes(t) ^ t ^ (Integer.bitCount(t) ^ 0x3854c1cf));
    int mix = t + k ^ h - x;
    int u = h + ((mix + k) * 567 - (mix - h));
    Integer.rotateRight(k, shift);
    for (int r = 0; r < 2; r++) {
      mix ^= seed + mix ^ k + mix;
    }
    int acc = u + ((u | u) ^ u & 0x196 ^ (Integer.reverseBytes(u) ^ u));
    // Routes 2 and 3 share the k update. Route 1 changes acc, and route 0 changes mix.
    int route = (acc ^ x) & 3;
    if (route != 0) {
      if (route != 1) {
        k = mix + mix + ((acc | mix) ^ acc & 0x112);
      } else {
        acc -= mix << (x & 0x1f);
      }
    } else {
      mix = (Integer.bitCount(acc) ^ k) - Integer.rotateRight(acc, x & 0x1f);
    }
    return Integer.rotateLeft(acc, 12) ^ mix ^ k;
  }

  /**
   * Straight-line mix of two ints with seed. Swapping first and second gives the same starting
   * state because xor is symmetric.
   */
  public int combineInts(int first, int second) {
    int state = first ^ second ^ seed;
    int k = Integer.reverse(state) ^ 0x3854c03d;
    int h = 0x3854c03d ^ k * 945078333 - (state + 945078333);
    int t = Integer.lowestOneBit(seed) ^ h;
    int u = k + ((h | t) ^ h & 0x187);
    int mix = u ^ (h + u) * 773;
    int acc = mix - (mix + h + (Integer.bitCount(mix) ^ mix));
    // This parses as (rotl(h ^ (seed*t + t*h), 22) + (acc >> (acc & 31))) ^ t.
    return Integer.rotateLeft(h ^ seed * t + t * h, 22) + (acc >> (acc & 0x1f)) ^ t;
  }

  /**
   * Produces one output byte per input byte for the first 32 bytes, with the chain keyed by salt
   * and seed.
   */
  public byte[] mixBytesKeyed(byte[] data, int salt) {
    int state = salt ^ this.seed;
    int k = 0x3854c15a ^ Integer.bitCount(state);
    int i = 0;
    int len;
    if (data == null) {
      len = 0;
    } else {
      len = Math.min(data.length, 32);
    }
    byte[] out = new byte[len];
    for (; i < len; i++) {
      byte b = data[i];
      // b is sign-extended, so a negative byte gives highestOneBit equal to Integer.MIN_VALUE.
      int t = k * this.seed ^ (Integer.highestOneBit(b) ^ state);
      int mix = ((k | state) ^ k & 0xa4) + state;
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // The product wraps, so the comparison with 25 follows the low 32 bits rather than state's
        // true size.
        if ((state + state) * 247 > 25) {
          mix -= Integer.lowestOneBit(state) ^ state;
        } else {
          state = Integer.rotateRight(state, mix & 0x1f);
        }
        rounds = next;
      }
      int rotated = Integer.rotateLeft(mix, mix & 0x1f);
      int seedValue = this.seed;
      int u = (state ^ (rotated ^ (state ^ seedValue))) - (t + t) * 521;
      k = t + (mix + mix);
      state = u - (k ^ u ^ ((seedValue | u) ^ u & 0x5c));
      // Only the low 8 bits of the xor survive the byte cast.
      out[i] = (byte) (Integer.rotateLeft(mix, 15) ^ state ^ k);
    }
    return out;
  }

  /**
   * Mixes one int, choosing between two ways to set h from a comparison built on k's bits.
   */
  public int mixCounter(int x) {
    int state = seed ^ x;
    int k = Integer.bitCount(state) ^ 0x3854c255;
    int h;
    if (((k | 0x3854c255) ^ k & 0xa2) <= k) {
      k -= state ^ 0x3854c255;
      h = 0x3854c255 ^ (Integer.reverseBytes(k) ^ k) - (state - x);
    } else {
      h = (state ^ x) + 945078869;
    }
    int t = (h + x) * 543;
    Integer.reverse(h);
    int shift = t & 0x1f;
    for (int r = 0; r < 2; r++) {
      // Two passes fold seed and t into k.
      k -= (seed + k) * 93 ^ (k ^ t);
    }
    int u = k << (h & 0x1f);
    int mix = h + (u - u);
    // The rotation applies to mix plus its scaled and rotated terms, and then k is added before
    // the final xor with t.
    return Integer.rotateLeft(mix + ((x + mix) * 487 + Integer.rotateRight(mix, shift)), 26) + k ^ t;
  }

  /**
   * Mixes one int through a shifted starting value and a four-word schedule.
   */
  public int mixTwo(int x) {
    int[] w = new int[4];
    int state = seed ^ x;
    int k = Integer.reverse(state) ^ 0x3854bf04;
    int shift = x & 0x1f;
    // The left shift by x & 31 can push every set bit out, for example when x & 31 is 31 and the
    // low bit of the bracketed value is 0.
    int t = k + k + ((state ^ (945078020 + state) * 741 - (state >>> 4)) << shift);
    int h = t << shift;
    int acc = (k ^ k) - (Integer.bitCount(t) ^ h);
    w[0] = h * h;
    w[1] = (h | x) ^ h & 0x13c;
    w[2] = k - seed;
    w[3] = Integer.bitCount(x) ^ h;
    for (int i = 0; i < 4; i++) {
      h ^= h ^ h ^ ((w[i] | k) ^ k & 0x23f);
    }
    if (h - 1 == h) {
      h ^= ((h | h) ^ h & 0x1d9) - Integer.rotateLeft(k, acc & 0x1f);
    } else {
      k ^= h + k - (Integer.reverseBytes(h) ^ k);
    }
    // This returns (rotl(h,21) - k) ^ acc.
    return Integer.rotateLeft(h, 21) - k ^ acc;
  }

  /**
   * Hashes up to 16 by 16 cells, skipping null rows and reading each row backwards like
   * hashMatrixAlt, but multiplying h by every cell value.
   */
  public long hashMatrix(int[][] m) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 945078582;
    int k = reversed ^ 0x3854c136;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = m[r][cols - 1 - c];
          int t = k + (h >> (v & 0x1f)) + (Integer.reverseBytes(this.seed) ^ state);
          // A cell value of 0 zeroes the h*v product, so h then comes only from the rotated t.
          h = h * v ^ Integer.rotateLeft(t, state & 0x1f);
          int u = t + ((h | state) ^ h & 0xa5 ^ state - t);
          k = u - ((this.seed | u) ^ u & 0x30c);
          Integer.lowestOneBit(state);
          for (int p = 0; p < 3; p++) {
            k += k * state ^ Integer.rotateRight(k, this.seed & 0x1f);
          }
        }
      }
    }
    // The packing matches the other long hashes: the high half is derived, and the low half is h
    // masked to 32 bits.
    return (long) (Integer.rotateLeft(h, 14) - k ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Unlike hashLongs and hashLongsAlt, this reads the first 32 longs in forward order.
   */
  public long hashLongsMix(long[] values) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 945078387;
    int k = reversed ^ 0x3854c073;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int folded = (int) (v ^ v >>> 32);
      int t = k ^ state + h;
      int seedValue = this.seed;
      int u = h - (t + seedValue);
      int mix = t * folded - (state >>> (u & 0x1f)) ^ (Integer.reverseBytes(seedValue) ^ state);
      h = u + Integer.rotateLeft(state, state & 0x1f);
      int seedNow = this.seed;
      // The low two bits of h*seed pick the update, and routes 2 and 3 share the h branch.
      int route = h * seedNow & 3;
      if (route != 0) {
        if (route != 1) {
          h += (h + state) * 203 + ((state | h) ^ state & 0x19b);
        } else {
          mix ^= (mix + folded) * 365;
        }
      } else {
        mix -= Integer.rotateRight(state, seedNow & 0x1f);
      }
      k = mix + (h - folded);
    }
    return (long) (Integer.rotateLeft(h, 6) - k ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Produces one output byte per input byte for the first 32 bytes, where each byte's bit count
   * and value feed the chain.
   */
  public byte[] mixBytesAlt(byte[] data, int salt) {
    int state = salt ^ seed;
    int bits = Integer.bitCount(state);
    int h = 945078403;
    int k = bits ^ 0x3854c083;
    int i = 0;
    int len;
    if (data == null) {
      len = 0;
    } else {
      len = Math.min(data.length, 32);
    }
    byte[] out = new byte[len];
    for (; i < len; i++) {
      byte b = data[i];
      int step;
      if (((h | k) ^ h & 0x1a4) != state) {
        // The state terms cancel, so state becomes bitCount(b) of the sign-extended byte: 8 for
        // 0x7f, 32 for -1 and 25 for -128.
        state ^= Integer.bitCount(b) ^ state;
        step = state - h;
      } else {
        step = seed ^ k;
      }
      h += step;
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((k ^ h) != 28) {
          h = h - state ^ ((h | b) ^ h & 0x17);
        } else {
          // next steps 3, 2, 1, 0, so the shift of state shrinks each round whenever this branch
          // runs.
          h = k - seed + (state >> (next & 0x1f));
        }
        rounds = next;
      }
      int t = state - (state - state) + (k + b + (seed + h));
      state = (t ^ (Integer.reverse(k) ^ t)) - ((b ^ k) + (h - h));
      // The byte cast keeps the low 8 bits of (rotl(h,27) - k) ^ state.
      out[i] = (byte) (Integer.rotateLeft(h, 27) - k ^ state);
    }
    return out;
  }
}
