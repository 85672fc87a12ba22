/*
 * Deterministic integer, string, array, grid and map transforms, each computed from the public
 * seed field and the method's own arguments. Each method copies seed into local variables and
 * walks its input in a fixed order: maps in their iteration order, arrays up to 32 elements,
 * strings up to 64 characters, grids up to 16 by 16. A few running ints are threaded through every
 * step, so later steps depend on earlier ones. Results come back as suffixed map keys, sorted
 * derived arrays, bucket maps, last-match indices, or a long that packs two 32-bit halves. No
 * method assigns seed or calls another HashMixer method, so seed is the only state they share:
 * equal seed and input give equal output, and changing seed between calls changes later results.
 */
package app.hash50;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/**
 * Deterministic integer mixing routines, all keyed by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 grids).
 */
public final class HashMixer {
  /**
   * Read by every method below and assigned by none of them; because it is public and not final, a
   * caller can change it, and every later call then gives different results for the same input.
   */
  public int seed = 464446;
  /**
   * Final, so it is assigned exactly once, by the no-argument constructor.
   */
  public final long salt;

  /**
   * Sets only salt; seed keeps its initializer value until a caller assigns it.
   */
  public HashMixer() {
    salt = 628565943L;
  }

  /**
   * Builds a new map whose keys are prefix + original key + a hex suffix taken from a running
   * state, with values copied as strings; the input map is only read. Keys and values pass through
   * String.valueOf, so a null key or value becomes the text "null". The LinkedHashMap keeps the
   * input's iteration order, and if two entries produce the same output key, the later put
   * replaces the earlier value.
   */
  public Map<String, String> mixKeysA(Map<String, String> in, String prefix) {
    int bitCount = Integer.bitCount(this.seed);
    int h = 628566106;
    int tp = bitCount ^ 0x2577285a;

    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map yields an empty map instead of an exception, and a null prefix is treated as
    // empty.
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : in.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int kh = k.hashCode();

      // prod is a wrapped 32-bit product; it feeds both mix and its own rotation, whose distance
      // is the low five bits of h.
      int prod = tp * h;
      int mix = prod ^ (tp + h ^ Integer.rotateLeft(prod, h & 0x1f));
      // Rotating by zero leaves tp unchanged, so this compares tp with h; the key hash kh enters
      // the state only through the first branch.
      if (Integer.rotateLeft(tp, 0) != h) {
        h += kh ^ h;
      } else {
        tp -= Integer.bitCount(this.seed) ^ mix;
      }
      int cur = this.seed;
      // Addition binds tighter than xor, so this is tp ^= (mix + cur) ^ (tp + h); tp then carries
      // over to the next entry.
      tp ^= mix + cur ^ tp + h;

      // Integer.toHexString prints a negative int as eight two's-complement digits and drops
      // leading zeros otherwise; -1 gives "ffffffff" and 255 gives "ff", so the suffix is one to
      // eight characters long.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 21) + tp ^ mix - (mix << (cur & 0x1f))),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Same output contract as mixKeysA with a different state update; h and state carry across
   * entries, so each suffix depends on every key before it, and reordering the input changes all
   * later suffixes.
   */
  public Map<String, String> scrambleKeys(Map<String, String> in, String prefix) {
    int state = this.seed;
    int h = 0x25772b19 ^ Integer.reverseBytes(state);

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : in.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int kh = k.hashCode();

      // Java binds & before ^, so this is (h | state) ^ (h & 0x293); the same precedence holds for
      // every a ^ b & mask pattern below.
      int mix = (h | state) ^ h & 0x293;
      int acc = state + (h + kh) * 905;
      int sum = mix + h;
      // sum * 489 wraps in 32 bits, so the comparison is between wrapped values, not the true
      // product.
      if (sum * 489 <= h) {
        int t = acc ^ sum + (acc - h);
        acc = t + (t - mix ^ (Integer.lowestOneBit(mix) ^ t));
      } else {
        mix -= (Integer.lowestOneBit(this.seed) ^ mix) - (Integer.reverse(kh) ^ mix);
      }

      // sel is two bits of acc after rotating it by the low five bits of h: 0 picks the
      // subtraction below, 1 adds acc shifted left by the low five bits of seed, and 2 or 3 add kh
      // ^ acc.
      int sel = Integer.rotateRight(acc, h & 0x1f) & 3;
      if (sel != 0) {
        state = acc + (sel != 1 ? kh ^ acc : acc << (this.seed & 0x1f));
      } else {
        state = acc - ((mix | h) ^ mix & 0x64);
      }
      // Parsed as h -= (state >>> (mix & 0x1f)) ^ (seed + state), because + binds tighter than >>>
      // and both bind tighter than ^.
      h -= state >>> (mix & 0x1f) ^ this.seed + state;

      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 6) + h ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Checks at most the first 32 elements and returns the index of the last element whose derived
   * value equals target, or -1 when none does or nums is null or empty. Each hit overwrites the
   * earlier one, so later matches win.
   */
  public int findMatchIndex(int[] nums, int target) {
    int xx = this.seed ^ target;
    int first = 0x25772aa3 ^ Integer.reverseBytes(xx);
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    int last = -1;

    for (int i = 0; i < len; i++) {
      int v = nums[i];
      int sum = xx + v;
      int cur = this.seed;
      // xx appears twice in the xor and cancels, so b starts each step equal to seed.
      int b = xx ^ (xx ^ cur);
      int sq = sum + (((sum | sum) ^ sum & 0x1a8) - (v + sum));
      // Parsed as (first + b) & 3, a selector from 0 to 3.
      int mod = first + b & 3;

      if (mod != 0) {
        if (mod != 1) {
          // Here mod is 2 or 3: for 3 the xor operand is sq + sq, and for 2 it is b ^ b, which is
          // zero, so sq stays as it was.
          sq ^= mod != 2 ? mod != 3 ? b + sq ^ (sq ^ first) : sq + sq : b ^ b;
        } else {
          b += Integer.lowestOneBit(b) ^ b ^ first + first;
        }
      } else {
        sq ^= (cur + b) * 287 + (b + sq) * 621;
      }

      int critical = b - (((this.seed | first) ^ first & 0x2e6) - (Integer.highestOneBit(sq) ^ sq));
      // xx is updated before the match test, so both the comparison and the next element see the
      // new value; v reaches xx only through sum and sq.
      xx = Integer.rotateRight(sq, first & 0x1f) - (critical & 0x2e7 ^ (critical | first));

      // target also seeded xx at the start, so the same nums can give different indices for
      // different targets.
      if ((Integer.rotateLeft(sq, 6) ^ xx ^ first) == target) last = i;
    }

    return last;
  }

  /**
   * Same output contract as mixKeysA: a new ordered map of prefix + key + hex suffix, with values
   * through String.valueOf and later duplicate keys overwriting earlier ones. The key text is
   * never hashed here, so the suffix depends only on seed and the entry's position in the
   * iteration order.
   */
  public Map<String, String> digestKeys(Map<String, String> in, String prefix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 628566719;
    int sc = reverse ^ 0x25772abf;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : in.entrySet()) {
      String k = String.valueOf(entry.getKey());

      h -= (sc | state) ^ sc & 0x1aa;
      // sc - sc is zero and xor with zero keeps sc, so t equals the current sc.
      int t = sc ^ sc - sc;
      Integer.rotateLeft(t, state & 0x1f);

      // Each of four rounds subtracts (state | h) ^ (state & 0xe2) from state.
      for (int p = 0; p < 4; p++) {
        state -= (state | h) ^ state & 0xe2;
      }

      int u = t ^ (Integer.reverseBytes(this.seed) ^ state) + Integer.rotateLeft(t, h & 0x1f);
      // sc becomes the chain value for the next entry; u combines t, the byte-reversed seed, state
      // and a rotation of t by the low five bits of h.
      sc = u * h + (Integer.lowestOneBit(state) ^ u);

      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 4) + sc ^ state), String.valueOf(entry.getValue()));
    }

    return out;
  }

  // Walks the string backwards and cuts it into chunks wherever the mixed state hits a multiple of 8.
  public String[] splitChunks(String s) {
    int state = this.seed;
    Integer.reverseBytes(state);

    // A null string is processed as empty and only the first 64 characters are used; with len 0
    // the loop is skipped and an empty array comes back.
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    List<String> result = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    int b = 628566112;
    for (int cut = 0; cut < len; cut++) {
      // Characters run from index len - 1 down to 0, so each chunk holds them in reverse: for s =
      // "abc" with a cut after the second character read, the result is ["cb", "a"].
      char c = s.charAt(len - 1 - cut);
      Integer.lowestOneBit(c);
      int d = b >>> (c & 0x1f);
      int e = b * d;

      int loop = 2;
      // Runs twice, with loop equal to 1 and then 0 in the body; whenever the else branch runs, d
      // -= d - e leaves d equal to e.
      while (loop-- > 0) {
        if (d * d <= loop) {
          e = d - c;
        } else {
          d -= d - e;
        }
      }

      b = e - (Integer.reverse(e) ^ e);
      state += (state + d) * 145 - this.seed * state;

      sb.append(c);

      // The chunk closes after the current character when the low three bits of the mixed value
      // are zero; c is appended before this test, so no chunk is empty.
      if (((Integer.rotateLeft(b, 15) ^ state ^ d) & 7) == 0) {
        result.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // The trailing partial chunk is kept, so the chunks concatenated always give the first len
    // characters reversed.
    if (sb.length() > 0) {
      result.add(sb.toString());
    }

    return result.toArray(new String[result.size()]);
  }

  /**
   * Fills a new array with up to 32 derived values, one per input position, then selection-sorts
   * it; the input is not modified, and the returned numbers are the derived ones, not the inputs.
   * A null array gives an empty result.
   */
  public int[] selectSortInts(int[] arr, boolean descending) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 628566495;
    int y = bitCount ^ 0x257729df;

    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] tmp = new int[len];

    for (int t = 0; t < len; t++) {
      int v = arr[t];

      int loop = 4;
      // Four rounds with loop 3, 2, 1, 0 in the body; state + loop >= 31 decides whether state
      // becomes y * y or y is mixed with h.
      while (loop-- > 0) {
        if (state + loop >= 31) {
          state = y * y;
        } else {
          y ^= (h + state) * 571;
        }
      }

      int mixed = y + ((y | y) ^ y & 0x1d);
      int folded = h ^ (Integer.reverseBytes(h) ^ mixed);
      y = mixed + (this.seed + state) * 247;
      h = folded - y * y;

      // Parsed as (rotateLeft(h, 30) + y) ^ state.
      tmp[t] = Integer.rotateLeft(h, 30) + y ^ state;
    }

    // selection sort
    for (int i = 0; i < len; i++) {
      // Each pass finds the smallest remaining value, or the largest when descending, and swaps it
      // into slot i; strict comparison keeps the first of equal values, and when best stays i the
      // swap writes the same value back.
      int best = i;
      int low = i + 1;
      for (int j = low; j < len; j++) {
        boolean swap = descending ? (tmp[j] > tmp[best]) : (tmp[j] < tmp[best]);
        if (swap) best = j;
      }
      int hold = tmp[i];
      tmp[i] = tmp[best];
      tmp[best] = hold;
    }

    return tmp;
  }

  /**
   * Combines a, b and seed into one int; mix starts as a ^ b ^ seed, but a also enters alone
   * later, so swapping a and b changes the result.
   */
  public int combineTwo(int a, int b) {
    int mix = b ^ a ^ this.seed;
    int bitCount = Integer.bitCount(mix);
    int h = 628566407;
    int tp = bitCount ^ 0x25772987;
    int cur = this.seed;
    // Parsed as (tp + (tp * tp - (mix >> s))) >> s, where s is the low five bits of seed; >> is
    // arithmetic, so a negative sum stays negative.
    int sh = tp + (tp * tp - (mix >> (cur & 0x1f))) >> (cur & 0x1f);

    int loop = 1;
    // The body runs once, with loop already decremented to 0 inside it.
    while (loop-- > 0) {
      h = h ^ a ^ mix >> (sh & 0x1f);
      mix += (h + loop) * 131 - (h + mix) * 647;
    }

    // Parsed as (a + sh) ^ (bitCount(h) ^ mix) ^ sh ^ (mix ^ rotateLeft(h, 28)).
    return a + sh ^ (Integer.bitCount(h) ^ mix) ^ sh ^ (mix ^ Integer.rotateLeft(h, 28));
  }

  /**
   * Like findMatchIndex: at most 32 elements are checked and the last index whose derived value
   * equals target is returned, with -1 for no match or a null or empty array.
   */
  public int findLastMatch(int[] nums, int target) {
    int first = seed ^ target;
    int reverse = Integer.reverse(first);
    int h = 628566743;
    int sc = reverse ^ 0x25772ad7;

    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    int ans = -1;

    for (int i = 0; i < len; i++) {
      // A fresh four-element array per element; the loop below folds each part into first in index
      // order.
      int[] parts = new int[4];
      int v = nums[i];

      h ^= seed * h - (first >> (h & 0x1f));
      first += (h | h) ^ h & 0x149;
      // The element value is used only in this rotation, through its low five bits, so elements
      // with equal low five bits affect first the same way here.
      parts[0] = Integer.rotateLeft(first, v & 0x1f);
      parts[1] = first + h;
      parts[2] = Integer.rotateLeft(first, h & 0x1f);
      parts[3] = Integer.highestOneBit(h) ^ sc;

      for (int k = 0; k < 4; k++) {
        first += (Integer.reverse(parts[k]) ^ sc) - (Integer.reverseBytes(first) ^ sc);
      }
      sc += first - first ^ h - h;

      // Parsed as (rotateLeft(h, 30) - sc) ^ first; ans is overwritten on each hit, so the last
      // match is kept.
      if ((Integer.rotateLeft(h, 30) - sc ^ first) == target) {
        ans = i;
      }
    }

    return ans;
  }

  /**
   * Derives one value per input position, up to 32, then insertion-sorts the derived array; the
   * input array is only read.
   */
  public int[] insertSortInts(int[] values, boolean descending) {
    int state = seed;
    Integer.reverseBytes(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] arr = new int[n];
    int h = 628566517;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int cur = this.seed;

      // Arithmetic shift by the element's low five bits, so a negative h stays negative and a
      // distance of 0 keeps h.
      h >>= v & 0x1f;
      int sum = (state >> (state & 0x1f)) + (cur + h);

      // h is reassigned here from seed and state, so the element's shift above reaches arr[i] only
      // through sum.
      for (int t = 0; t < 2; t++) {
        h = Integer.reverseBytes(this.seed) ^ state;
      }

      arr[i] = state ^ Integer.rotateLeft(h, 31) + sum;
    }
    // Insertion sort: larger values, or smaller ones when descending, move right until the key's
    // slot is found, and the strict comparisons keep equal values in their order. For [3, 1, 2]
    // ascending the passes give [1, 3, 2] and then [1, 2, 3].
    for (int i = 1; i < n; i++) {
      int key = arr[i];
      int j = i - 1;
      while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
        arr[j + 1] = arr[j];
        j--;
      }
      arr[j + 1] = key;
    }
    return arr;
  }

  /**
   * Same shape as insertSortInts with another derivation: k and y chain across positions, and the
   * element enters only as the rotation distance in the update of k.
   */
  public int[] insertSortIntsMixed(int[] values, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int k = 628566760;
    int y = reverseBytes ^ 0x25772ae8;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] arr = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = k - (Integer.reverseBytes(this.seed) ^ y);

      int loop = 4;
      while (loop-- > 0) {
        // Four rounds with loop 3, 2, 1, 0; the product wraps, and the else branch sets t from
        // state and the round number.
        if ((y + loop) * 335 <= loop) {
          state ^= (state | t) ^ state & 0x2df;
        } else {
          t = state - loop;
        }
      }

      int d = t + ((Integer.highestOneBit(state) ^ y) + y * y);
      int sum = y + state;
      int e = d + sum * 911;
      k = e ^ (Integer.rotateLeft(e, v & 0x1f) ^ sum) ^ (Integer.highestOneBit(state) ^ state);
      // Stored as (rotateLeft(k, 29) ^ state) ^ y; k also carries into the next position.
      arr[i] = Integer.rotateLeft(k, 29) ^ state ^ y;
    }

    for (int i = 1; i < n; i++) {
      int key = arr[i];
      int j = i - 1;
      while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
        arr[j + 1] = arr[j];
        j--;
      }
      arr[j + 1] = key;
    }
    return arr;
  }

  /**
   * Hashes a grid row by row into a long, reading up to 16 rows and the first 16 cells of each;
   * null rows are skipped, and a null or empty grid returns the value packed from the starting
   * state.
   */
  public long hashGridLongs(int[][] g) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 628566279;
    int t = bitCount ^ 0x25772907;

    int rows = (g == null) ? 0 : Math.min(g.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = g[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Same cell as row[c]; cells are visited left to right.
          int v = g[r][c];
          int u = h ^ state - t;
          int w = t ^ ((v | state) ^ state & 0x1a1);

          // Three rounds feed state's own bits back into it and xor u with state's top set bit,
          // which is zero only when state is zero.
          for (int k = 0; k < 3; k++) {
            state += u >> (state & 0x1f);
            u ^= Integer.highestOneBit(state);
          }

          int loop = 1;
          while (loop-- > 0) {
            // Runs once; when w with its highest set bit cleared equals state, state is mixed with
            // seed instead of w growing.
            if ((Integer.highestOneBit(w) ^ w) != state) {
              w += w * state;
            } else {
              state -= this.seed * state;
            }
          }

          t = w ^ (state << (u & 0x1f)) + (state + state);
          h = u + this.seed * t;
        }
      }
    }

    // Packs two ints: the high 32 bits hold (rotateLeft(h, 7) + t) ^ state, and the low 32 bits
    // hold h, zero-extended by the mask. For h = -1 the low half is 0xffffffff and no sign bits
    // reach the high half.
    return (long) (Integer.rotateLeft(h, 7) + t ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Sorts up to 32 derived values into buckets 0 to 9 of a LinkedHashMap ordered by each bucket's
   * first use; only buckets that receive a value appear, and a null or empty array gives an empty
   * map. The stored numbers are element ^ tmp, not the elements.
   */
  public Map<Integer, List<Integer>> bucketByMod10(int[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 628565977;
    int tmp = reverseBytes ^ 0x257727d9;

    int size = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < size; i++) {
      int cur = arr[i];
      int m = h - state * state;

      // Parsed as (state + tmp) & 3; selectors 2 and 3 leave m and tmp unchanged here.
      int mod = state + tmp & 3;
      if (mod != 0) {
        if (mod == 1) {
          m ^= state ^ tmp;
        }
      } else {
        tmp ^= state - state + (state + m) * 211;
      }

      state = (this.seed + m) * 45 + (m ^ cur);
      h = m - tmp * m;
      int shifted = h >> (state & 0x1f);
      tmp = shifted ^ Integer.rotateLeft(shifted, shifted & 0x1f);

      // Clearing the sign bit keeps % 10 non-negative; a mixed value of -1 masks to 2147483647 and
      // lands in bucket 7.
      int bucket = ((Integer.rotateLeft(h, 20) ^ state ^ tmp) & 0x7fffffff) % 10;

      // computeIfAbsent creates the list on a bucket's first hit and returns the existing list
      // after that.
      List<Integer> lst = buckets.computeIfAbsent(bucket, k -> new ArrayList<Integer>());
      // tmp was updated above, so this stores the element xored with the new tmp.
      lst.add(Integer.valueOf(cur ^ tmp));
    }

    return buckets;
  }

  /**
   * Same output rules as mixKeysA; the key enters through its byte-reversed hashCode in w and, on
   * selector 1, through h, while state, x and h carry over to later entries.
   */
  public Map<String, String> mixKeysLinked(Map<String, String> in, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 628566504;
    int x = reverseBytes ^ 0x257729e8;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : in.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int kh = k.hashCode();

      // dbl * 635 binds before ^ and -, so y = (state - x) ^ (dbl * 635).
      int dbl = h + h;
      int y = state - x ^ dbl * 635;
      int z = y ^ y * state - dbl;
      int w = z + (Integer.rotateRight(z, h & 0x1f) + (Integer.reverseBytes(kh) ^ state));
      state += Integer.reverse(state) ^ w;
      x = w - (Integer.reverse(state) ^ h);

      // (x - h) & 3 chooses one of four updates; selector 3 adds x + h, since state ^ state is
      // zero.
      int sel = x - h & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            state += x + h - (state ^ state);
          } else {
            state ^= state + h;
          }
        } else {
          h -= (kh + x) * 185;
        }
      } else {
        x = (x ^ h) + h * h;
      }

      // The suffix uses rotateLeft(h, 11), state and x after the chosen update, so the branch
      // taken changes the key text.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 11) ^ state ^ x), String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * Packs a grid hash like hashGridLongs but reads each row from its last kept column back to the
   * first.
   */
  public long hashGridReverse(int[][] g) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 628566184;
    int sc = reverseBytes ^ 0x257728a8;

    int rows = (g == null) ? 0 : Math.min(g.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = g[i];
      if (row != null) {
        int limit = Math.min(row.length, 16);
        for (int j = 0; j < limit; j++) {
          // For a row of length 20 the limit is 16, so j = 0 reads column 15 and columns 16 to 19
          // never count.
          int v = g[i][limit - 1 - j];

          int loop = 1;
          // Runs once; h cancels inside the xor and state - state is zero, so h ends equal to
          // state.
          while (loop-- > 0) {
            sc -= sc * h ^ (this.seed + sc) * 639;
            h ^= state ^ h ^ state - state;
          }

          sc ^= (sc + sc) * 23 - (h + v) * 101;
          int t = h - h * v;
          int left;
          int right;
          // Tests whether doubling sc in 32 bits gives a smaller value: sc = -5 gives -10 and
          // takes the first branch, sc = 5 gives 10 and takes the second, and Integer.MIN_VALUE
          // doubles to 0 and also takes the second.
          if (sc + sc < sc) {
            // Parsed as (state + (state - t)) >> (v & 0x1f), an arithmetic shift by the cell's low
            // five bits.
            left = state + (state - t) >> (v & 0x1f);
            right = v * t;
          } else {
            left = state + sc;
            right = (v | sc) ^ sc & 0x32b;
          }
          state = left ^ right;
          h = (t + this.seed) * 989;
        }
      }
    }

    return (long) (Integer.rotateLeft(h, 12) + sc ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Hashes up to 64 characters of s, reading from the last kept one back to the first, with
   * seedSalt xored into seed as the starting x; a null s is hashed as empty, and the result then
   * comes from the initial state alone.
   */
  public int hashStringSeeded(String s, int seedSalt) {
    int x = seedSalt ^ this.seed;
    int bitCount = Integer.bitCount(x);
    int h = 628566036;
    int ss = bitCount ^ 0x25772814;
    if (s == null) s = "";

    int len = Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);

      // Parsed as (x | h) ^ (h & 0x18c) ^ (h >>> (h & 0x1f)); >>> shifts in zeros, unlike >>.
      int z = (x | h) ^ h & 0x18c ^ h >>> (h & 0x1f);
      int tp = this.seed;
      int t = z + (z + tp) * 437;
      // The branches update different variables: the first changes t before it feeds u, and the
      // second only folds t into ss.
      if ((Integer.lowestOneBit(tp) ^ t) > ss) {
        t -= (h + h) * 467;
      } else {
        ss ^= (ss | t) ^ ss & 0x398;
      }

      int u = t + (t - c);
      // Four rounds xor ss with h's bit count and with u rotated by ss's low five bits; the
      // distance changes each round because ss changes.
      for (int r = 0; r < 4; r++) {
        int rotateLeft = Integer.rotateLeft(u, ss & 0x1f);
        ss = ss ^ Integer.bitCount(h) ^ rotateLeft;
      }

      x = u ^ u + u - (ss - h);
      h += (this.seed ^ h) + (ss + x) * 819;
    }

    // Parsed as (rotateLeft(h, 3) - ss) ^ x.
    return Integer.rotateLeft(h, 3) - ss ^ x;
  }

  /**
   * Another grid hash packed into a long, with up to 16 rows visited top to bottom, up to 16 cells
   * per row left to right, and null rows skipped.
   */
  public long hashGridMixed(int[][] g) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 628566318;
    int gg = bitCount ^ 0x2577292e;

    int rows = (g == null) ? 0 : Math.min(g.length, 16);

    for (int x = 0; x < rows; x++) {
      int[] row = g[x];
      if (row == null) {
        continue;
      }

      int lim = Math.min(row.length, 16);
      for (int y = 0; y < lim; y++) {
        int v = g[x][y];

        // Low two bits of (gg | state) ^ (gg & 0x11c): 0 mixes h, 1 subtracts state rotated by the
        // cell's low five bits, and 2 or 3 replace gg.
        int sel = ((gg | state) ^ gg & 0x11c) & 3;
        if (sel != 0) {
          if (sel != 1) {
            gg = (state | h) ^ state & 0x338;
          } else {
            gg -= Integer.rotateRight(state, v & 0x1f);
          }
        } else {
          int sh = h & 0x1f;
          h ^= (h >>> sh) - Integer.rotateRight(state, sh);
        }

        for (int k = 0; k < 4; k++) {
          // In each of four rounds, state becomes gg >> (v & 0x1f) when the masked value is at
          // least state.
          if (((state | k) ^ state & 0x2e4) >= state) {
            state = gg >> (v & 0x1f);
          } else {
            gg -= state - state;
          }
        }

        int d = gg - ((Integer.lowestOneBit(gg) ^ gg) + ((h | h) ^ h & 0x183));
        // Multiplying by the cell sets state to 0 for a zero cell, and the product wraps on
        // overflow.
        state *= v;
        gg = d - (((h | d) ^ h & 0x263) + (state + h));
      }
    }

    return (long) (Integer.rotateLeft(h, 12) + gg ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Hashes up to 32 longs into a packed long, folding each to an int as (int) (v ^ v >>> 32), the
   * same folding Long.hashCode uses, so longs with equal folded values step the state identically.
   */
  public long hashLongsSeeded(long[] arr) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 628566928;
    int gg = bitCount ^ 0x25772b90;

    int cnt = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < cnt; i++) {
      long v64 = arr[i];
      int lo32 = (int) (v64 ^ v64 >>> 32);
      int shift = lo32 & 0x1f;

      // h >>> shift is unsigned, but the comparison with lo32 is signed; for lo32 = -1 the shift
      // is 31, and h >>> 31 is 0 or 1, both greater, so the first branch runs.
      if (h >>> shift > lo32) {
        int cur = this.seed;
        h -= (h + cur) * 745;
        state -= (gg ^ h) + (cur ^ h);
      } else {
        gg += h * gg;
      }

      int cur = this.seed;
      int t = state + ((h | cur) ^ h & 0x1c2 ^ (state ^ state));
      // Parsed as t ^ (t >> s), with s the low five bits of seed; when s is 0 this is t ^ t, so
      // state becomes 0.
      state = t ^ t >> (cur & 0x1f);
      gg += gg - h;
      h += (gg >> shift) - (h - gg);
    }

    // High half (rotateLeft(h, 15) + gg) ^ state, low half h zero-extended.
    return (long) (Integer.rotateLeft(h, 15) + gg ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Key mixer with the same output rules as mixKeysA; the key hash sets a rotation distance
   * through its low five bits and helps choose the branch, and h, state and tp carry to later
   * entries.
   */
  public Map<String, String> mixKeysShifted(Map<String, String> in, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 628566151;
    int tp = bitCount ^ 0x25772887;
    Map<String, String> out = new LinkedHashMap<String, String>();

    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : in.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int kh = k.hashCode();

      int cur = this.seed;
      int ip = h - (h >>> (cur & 0x1f));
      int f = tp - (ip - cur + (state << (ip & 0x1f)));
      int sh = kh & 0x1f;
      // Parsed as ip ^ (ip + kh - rotateRight(ip, sh)) ^ (f << sh), since << binds looser than +
      // and - but tighter than ^.
      h = ip ^ ip + kh - Integer.rotateRight(ip, sh) ^ f << sh;

      // Two low bits of kh ^ f: 0 rewrites h, 1 adds state - f to state, and 2 or 3 xor state with
      // a masked term minus a rotation.
      int seg = (kh ^ f) & 3;
      if (seg != 0) {
        if (seg != 1) {
          state ^= ((state | state) ^ state & 0x13a) - Integer.rotateLeft(state, f & 0x1f);
        } else {
          state += state - f;
        }
      } else {
        h = f - h - Integer.rotateLeft(state, h & 0x1f);
      }

      int now = this.seed;
      int idx;
      // Signed comparison of wrapped values; the first branch also changes h, so it affects both
      // the suffix and the next entry.
      if (f + now <= h) {
        h -= f - now + f * h;
        // f ^ f is zero, so idx is f ^ lowestOneBit(f), which clears f's lowest set bit: f = 12
        // gives 8 and f = 0 gives 0.
        idx = (f ^ f) + (f ^ Integer.lowestOneBit(f));
      } else {
        idx = (h | h) ^ h & 0x122 ^ f;
      }
      // tp is idx minus idx rotated by the low five bits of seed, which is zero when that distance
      // is 0.
      tp = idx - Integer.rotateLeft(idx, this.seed & 0x1f);

      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 27) ^ state ^ tp), String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * Mixes one int with seed through a single branch and returns an int.
   */
  public int mixIntRound(int x) {
    int g = this.seed ^ x;
    int tp = Integer.bitCount(g) ^ 0x257729d2;
    int cur = this.seed;
    // Parsed as g ^ ((628566482 << s) ^ ((0x257729d2 | seed) ^ 0x52)), where s is the low five
    // bits of seed.
    int m = g ^ (628566482 << (cur & 0x1f) ^ ((0x257729d2 | cur) ^ 0x52));

    int v;
    // The addition can overflow, so very large positive x wraps negative and takes the first
    // branch, as do x far below zero; the x values in between take the second.
    if (628566482 + x < 13) {
      v = m + (Integer.rotateRight(628566482, cur & 0x1f) + (Integer.reverseBytes(x) ^ m))
          + (tp + 628566482 ^ ((this.seed | 0x257729d2) ^ 0x190));
    } else {
      v = (Integer.lowestOneBit(m) ^ tp) + (cur + 628566482);
    }

    int w = (628566482 + v) * 401;
    // w - w is zero, so this groups as (x ^ v) ^ (v ^ rotateLeft(w, 4)).
    return (x ^ v) - (w - w) ^ (v ^ Integer.rotateLeft(w, 4));
  }

  /**
   * Produces count packed longs, with count clamped to 0 through 64, so a negative count gives an
   * empty list; count also enters the starting x.
   */
  public List<Long> generateLongsRange(int count) {
    int x = seed ^ count;
    int bitCount = Integer.bitCount(x);
    int h = 628566354;
    int j = bitCount ^ 0x25772952;

    List<Long> res = new ArrayList<Long>();
    int num = Math.min(64, Math.max(0, count));

    for (int idx = 0; idx < num; idx++) {
      int[] parts = new int[2];
      // rev counts down from num - 1 to 0 and is the index that enters the state: for count 3, rev
      // is 2, 1 and then 0.
      int rev = num - 1 - idx;
      j += (x + rev) * 693 ^ j * x;
      int base = x - (Integer.lowestOneBit(seed) ^ j) - ((h | rev) ^ h & 0x246);
      parts[0] = Integer.rotateLeft(base, rev & 0x1f);
      parts[1] = (j + base) * 107;

      // Folds both parts into j in index order, each as (seed + base) * 137 ^ (parts[k] * h).
      for (int k = 0; k < 2; k++) {
        j ^= (seed + base) * 137 ^ parts[k] * h;
      }

      int dbl = base + base;
      h = dbl * 79 + dbl;
      x = (Integer.reverse(rev) ^ j) + rev * j;

      // High half rotateLeft(h, 9) ^ x ^ j, low half h zero-extended.
      res.add(Long.valueOf((long) (Integer.rotateLeft(h, 9) ^ x ^ j) << 32 ^ h & 0xffffffffL));
    }

    return res;
  }

  /**
   * Scales each of up to 32 doubles by a positive factor taken from a running state. The
   * multiplier is 1 to 128 and the divisor is at least 1, so each output keeps the input's sign,
   * NaN stays NaN and infinities stay infinite.
   */
  public double[] mixDoubles(double[] in) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 628566576;
    int y = reverseBytes ^ 0x25772a30;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the raw IEEE bits to int keeps only their low 32 bits, so doubles that differ only
      // in the high word feed the same bits.
      int bits = (int) Double.doubleToLongBits(in[i]);

      int loop = 1;
      while (loop-- > 0) {
        y ^= (state ^ y) + ((this.seed | state) ^ state & 0x1f);
        h += Integer.rotateLeft(state, y & 0x1f);
      }

      int rotateLeft = Integer.rotateLeft(state, y & 0x1f);
      // Subtracting a value from itself sets state to 0 before the steps below.
      state = rotateLeft - rotateLeft;
      int t = h + ((Integer.bitCount(bits) ^ h) + ((h | bits) ^ h & 0x141));
      y = (y ^ Integer.highestOneBit(this.seed)) - (state + state);

      int cur = this.seed;
      // Arithmetic shift, then the low two bits choose the update: 0 mixes state, 1 sets state
      // from y and the bits, 2 squares t into y, and 3 adds to y.
      int sel = y >> (cur & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              y -= Integer.reverse(t) ^ state;
            } else {
              y += cur * state - state * bits;
            }
          } else {
            y = t * t;
          }
        } else {
          state = y - bits;
        }
      } else {
        state ^= (Integer.highestOneBit(state) ^ y) + (t + state);
      }

      h = t ^ y - bits;
      // The multiplier is the masked value plus 1, and the divisor uses a double absolute value,
      // so y = Integer.MIN_VALUE does not overflow; with mask result 0, y = -3 and input 8.0, the
      // output is 8.0 * 1.0 / 4.0 = 2.0.
      out[i] = in[i] * (((Integer.rotateLeft(h, 25) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }

    return out;
  }

  /**
   * Hashes up to 32 longs in order into a packed long, folding each like Long.hashCode before
   * mixing.
   */
  public long hashLongArray(long[] arr) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 628566555;
    int mx = bitCount ^ 0x25772a1b;

    int count = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < count; i++) {
      long v = arr[i];
      int k = (int) (v ^ v >>> 32);
      // Low two bits of the wrapped product mx * state pick the update; selector 3 changes neither
      // state nor mx.
      int sel = mx * state & 3;
      int loop = 2;

      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            state += (state | k) ^ state & 0x34;
          }
        } else {
          mx ^= Integer.reverseBytes(k);
        }
      } else {
        mx += Integer.rotateLeft(state, this.seed & 0x1f) + (h + mx) * 723;
      }

      // The do-while body runs twice, with loop at 2 and then 1 before each decrement test.
      do {
        h = state + k;
        state -= (mx + h) * 487 - (state >> (this.seed & 0x1f));
      } while (--loop > 0);

      int t = state ^ mx * h + (mx ^ state);
      mx = (Integer.reverse(k) ^ t ^ mx - this.seed) + mx;
      state = t ^ h * t;
    }

    // High half (rotateLeft(h, 23) - mx) ^ state, low half h zero-extended.
    return (long) (Integer.rotateLeft(h, 23) - mx ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Mixes one int with seed; x enters only through mix, the first term of acc.
   */
  public int mixSingle(int x) {
    int mix = x ^ seed;
    Integer.bitCount(mix);

    int loop = 3;
    do {
      mix ^= mix ^ mix;
    } while (--loop > 0);

    int rev = Integer.reverse(seed) ^ 0x25772ab1;
    int acc = mix + (rev + 628566705) * 693;
    // Parsed as acc ^ (rotateLeft(...) + rev), since + binds before ^.
    return acc ^ Integer.rotateLeft(628566705 + ((acc + rev) * 427 ^ 0x25772820), 31) + rev;
  }

  /**
   * Returns a new array of up to 32 bytes, each computed from the input byte and state chained
   * from earlier bytes; key is xored into seed to start x.
   */
  public byte[] scrambleBytes(byte[] bytes, int key) {
    int x = key ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 628566006;
    int y = reverseBytes ^ 0x257727f6;

    int len = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = bytes[i];
      int zero = h ^ h;
      int t = y ^ zero;
      // The rotated int is compared with the sign-extended byte, so byte 0xff compares as -1.
      if (Integer.rotateLeft(x, b & 0x1f) != b) {
        y = t ^ (t ^ t) + zero;
        x ^= (Integer.reverse(x) ^ x) - (Integer.reverseBytes(seed) ^ h);
      } else {
        y = h - x;
      }
      h -= (y ^ b) - (x ^ y);
      int u = x - (y - h - (x + h) * 217);
      int w = u + ((u + y) * 415 + (y >>> (seed & 0x1f)));
      x = w ^ (Integer.highestOneBit(b) ^ w) - y * h;
      // The cast keeps only the low eight bits of (rotateLeft(h, 17) + y) ^ x.
      out[i] = (byte) (Integer.rotateLeft(h, 17) + y ^ x);
    }

    return out;
  }

  /**
   * Folds one int with seed through a byte reversal, a rotation by x's low five bits and a
   * multiplication.
   */
  public int foldInt(int x) {
    int t = Integer.reverseBytes(seed ^ x) ^ 0x2577281b;
    int u = Integer.rotateLeft(t, x & 0x1f) ^ (Integer.lowestOneBit(t) ^ t);
    Integer.rotateRight(0x2577281b ^ Integer.rotateLeft(628566043, seed & 0x1f), seed & 0x1f);
    int w = u * t;
    // Groups as w ^ (rotateLeft(...) - ((x | w) ^ (w & 0x3e4) ^ t)); the subtraction happens
    // before the final xor.
    return w ^ Integer.rotateLeft(t - seed + (w - t), 7) - ((x | w) ^ w & 0x3e4 ^ t);
  }

  /**
   * Hashes up to the first 64 characters of s, front to back, starting from key ^ seed; a null s
   * is hashed as empty.
   */
  public int hashStringChars(String s, int key) {
    int x = key ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x2577281d;
    if (s == null) s = "";

    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int loop = 4;
      // The do-while runs four times, and each time the masked test on x decides whether x is
      // xored with its double.
      do {
        if (((x | x) ^ x & 0x2b8) >= 20) {
          x ^= x + x;
        }
      } while (--loop > 0);
      x ^= 0x2577280d;
      y = 628566045 * c;
    }

    // Parsed as (rotateLeft(628566045, 14) + y) ^ x.
    return Integer.rotateLeft(628566045, 14) + y ^ x;
  }

  /**
   * Combines x, y and seed into a long: seed-driven rounds produce m, u and q, which bias the
   * inputs of Euclid's loop and are xored into its result.
   */
  public long gcdHash(int x, int y) {
    int m = x ^ y ^ this.seed;
    int t = 0x2577286e ^ Integer.bitCount(m);
    int u = Integer.rotateRight(m, m & 0x1f) - ((this.seed | t) ^ t & 0x9e);
    int w = t ^ m - u;
    int z = w - w * w;
    int rounds = 3;

    int loop = 3;
    do {
      // Runs with loop 3, 2 and 1; at 1, z * 1 equals z, so that round takes the else branch, and
      // z = 0 sends all three rounds there.
      if (z * loop != z) {
        u -= (u | z) ^ u & 0x293;
      } else {
        m -= Integer.reverse(u) ^ z;
      }
    } while (--loop > 0);

    int q = u * u - this.seed * m;
    // Three rounds; the post-decrement makes rounds 2, 1 and 0 inside the body.
    while (rounds-- > 0) {
      int cur = this.seed;
      if (q - cur >= rounds) {
        m += ((u | m) ^ u & 0x39d) + (u - x);
      } else {
        q += Integer.rotateLeft(u, cur & 0x1f) - (u + u);
      }
    }

    // Euclid's remainder loop on the biased absolute values
    long left = Math.abs((long) x) + (m & 0xff) + 1L;
    // Both operands are at least 1, and the long cast lets Math.abs turn Integer.MIN_VALUE into
    // 2147483648, so the loop never divides by zero.
    long right = Math.abs((long) y) + (u & 0xff) + 1L;
    // Returns once the remainder reaches zero, with prev holding the gcd: left 12 and right 8 give
    // remainders 4 and then 0, so prev is 4.
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // The int expression is sign-extended to long before the xor, so a negative value sets all
        // the high 32 bits.
        return prev ^ (m ^ Integer.rotateLeft(u, 27) - q);
      }
      right = prev % left;
    }
  }

  /**
   * Like generateLongsRange, count is clamped to 0 through 64 and each step adds one packed long,
   * but the index idx rises and enters only a comparison and u.
   */
  public List<Long> generateLongs(int count) {
    int x = this.seed ^ count;
    int y = 0x257728dd ^ Integer.reverse(x);
    List<Long> res = new ArrayList<Long>();
    int num = Math.min(64, Math.max(0, count));

    for (int idx = 0; idx < num; idx++) {
      int t = (x | x) ^ x & 0x27b;
      int u = t ^ (y + y ^ x * t);
      int cur = this.seed;
      // (y + seed) * 703 wraps, so the first branch can run at any idx when the product is
      // negative or small.
      if ((y + cur) * 703 <= idx) {
        int r = Integer.rotateRight(x, cur & 0x1f) + (x >> (y & 0x1f));
        u = r ^ (x * r ^ x + idx);
      } else {
        y = Integer.rotateLeft(x, y & 0x1f);
      }

      int zero = y ^ y;
      int now = this.seed;
      x = x + (zero ^ x + now) - Integer.rotateRight(u, now & 0x1f);

      int loop = 4;
      // Four rounds, with loop 4, 3, 2 and 1 when used; each xors y with (seed + x) * 879 and
      // subtracts a term from u.
      do {
        y ^= (this.seed + x) * 879;
        u -= (y + loop) * 457 ^ Integer.rotateRight(y, y & 0x1f);
      } while (--loop > 0);

      y ^= Integer.rotateLeft(u, this.seed & 0x1f);
      // High half rotateLeft(u, 13) ^ x ^ y, low half u zero-extended.
      res.add(Long.valueOf((long) (Integer.rotateLeft(u, 13) ^ x ^ y) << 32 ^ u & 0xffffffffL));
    }

    return res;
  }

  /**
   * Combines a, b and seed into one int; a also enters alone at several steps, so the result is
   * not symmetric in a and b.
   */
  public int combinePair(int a, int b) {
    int mix = b ^ a ^ seed;
    int acc = Integer.reverseBytes(mix) ^ 0x25772b73;
    int t = mix ^ (628566899 + a ^ acc);

    for (int i = 0; i < 2; i++) {
      // Each of two rounds subtracts from acc a rotation of acc by its own low five bits.
      acc -= Integer.rotateRight(acc, acc & 0x1f);
      Integer.highestOneBit(t);
    }

    int u = acc ^ (t * t ^ (acc ^ a));
    int shifted = u << (t & 0x1f);
    int pick;
    // Parsed as ((a | u) ^ (u & 0x14b)) < u; the first branch also grows t, which changes the
    // returned value.
    if (((a | u) ^ u & 0x14b) < u) {
      t += t + shifted;
      pick = u << (shifted & 0x1f);
    } else {
      pick = Integer.reverseBytes(seed);
    }

    int w = pick ^ u;
    // Parsed as t ^ (rotateLeft(shifted, 12) - w).
    return t ^ Integer.rotateLeft(shifted, 12) - w;
  }

  /**
   * Combines x, y and seed into one int; result is fixed before the loop, which only reworks u for
   * the final xor.
   */
  public int combineInt(int x, int y) {
    int mix = y ^ x ^ seed;
    int t = Integer.bitCount(mix) ^ 0x25772802;
    int u = 628566018 + ((x ^ mix) + t * mix);
    int w = mix - mix * u;
    int result = (Integer.reverse(w) ^ u) + Integer.rotateRight(w, seed & 0x1f);

    int i = 4;
    do {
      int v = u + (((u | t) ^ u & 0xca) - (u - seed));
      u = v ^ (Integer.highestOneBit(t) ^ v);
    } while (--i > 0);

    // Parsed as result ^ (rotateLeft(u, 19) - t).
    return result ^ Integer.rotateLeft(u, 19) - t;
  }

  /**
   * Combines x, y and seed into one int; x also sets the first rotation distance and enters r.
   */
  public int combineRotated(int x, int y) {
    int mix = y ^ x ^ this.seed;
    int t = Integer.bitCount(mix) ^ 0x25772819;
    int u = mix - 2021272975;
    int w = t - (Integer.rotateLeft(u, x & 0x1f) + (u - x));
    int p = (w & 0xcb ^ (w | w)) + (Integer.lowestOneBit(628566041) ^ 0x25772819);
    // Parsed as 0x25772819 ^ ((bitCount(u) ^ u) - 2021272975).
    int q = 0x25772819 ^ (Integer.bitCount(u) ^ u) - 2021272975;
    int cur = this.seed;
    int r = p + (q + cur - ((x | p) ^ p & 0x34e));
    Integer.highestOneBit(cur);

    // Each of three rounds adds to q a rotation of q by its own low five bits.
    for (int k = 0; k < 3; k++) {
      q += Integer.rotateRight(q, q & 0x1f);
    }

    // Parsed as (rotateLeft(q, 19) + r) ^ u.
    return Integer.rotateLeft(q, 19) + r ^ u;
  }

  // Spreads the characters over six counters.
  public int[] histogramChars(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 628566476;
    int y = reverse ^ 0x257729cc;
    if (s == null) s = "";

    int len = Math.min(s.length(), 64);
    // Six counters, all zero for a null or empty string; only the first 64 characters are read.
    int[] counts = new int[6];

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);

      int loop = 2;
      // Two rounds, with loop 1 and then 0 inside; state is rotated right by y's low five bits
      // each time.
      while (loop-- > 0) {
        h += state ^ h;
        state ^= Integer.rotateRight(state, y & 0x1f);
      }

      int t = h - h + (y ^ c);
      int cur = this.seed;
      h ^= state + cur + (state + h);
      state = (state ^ ((h + t) * 603 ^ h + h)) - cur * t;

      // Low two bits of bitCount(state) ^ state choose the update; selector 1 changes t, which
      // then feeds y below.
      int sel = (Integer.bitCount(state) ^ state) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            int now = this.seed;
            state ^= (state ^ now) + (state - now);
          } else {
            state -= state * h;
          }
        } else {
          t += state * h - (state - h);
        }
      } else {
        state += t + t + (this.seed + state) * 905;
      }

      y = t - Integer.rotateRight(state, c & 0x1f);
      // The slot is the masked value modulo 6 and the increment is (y & 3) + 1, from 1 to 4, so
      // the counts total between len and 4 * len; a mixed value of -1 masks to 2147483647 and
      // lands in slot 1.
      counts[((Integer.rotateLeft(h, 10) - y ^ state) & 0x7fffffff) % 6] += (y & 3) + 1;
    }

    return counts;
  }

  /**
   * Derives up to 32 values chained through state, h and y, then insertion-sorts them ascending or
   * descending within the new array.
   */
  public int[] insertSortIntsVariant(int[] values, boolean descending) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 628566183;
    int y = reverseBytes ^ 0x257728a7;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] arr = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state - v + Integer.rotateRight(y, this.seed & 0x1f);
      int u = h * h + (h ^ v);
      // y * v wraps; the branch decides whether h comes from t alone or from u, y and v.
      if (y * v < v) {
        Integer.bitCount(t);
        h = Integer.reverse(t) ^ t;
      } else {
        h = (Integer.reverseBytes(u) ^ y) - (y + v) ^ u;
      }

      int diff = t - v;
      int cur = this.seed;
      state = t - (diff - ((t | cur) ^ t & 0x2d0));

      // Low two bits of state * seed: 0 subtracts from h, 1 mixes h into state, and 2 or 3 rebuild
      // h from masks of h, seed, y and v.
      int sel = state * cur & 3;
      if (sel != 0) {
        if (sel != 1) {
          h = h & 0x307 ^ (h | cur) ^ ((y | v) ^ y & 0xcb);
        } else {
          state ^= state * h;
        }
      } else {
        h -= cur + state;
      }

      // Parsed as (rotateLeft(h, 5) + y) ^ state.
      arr[i] = Integer.rotateLeft(h, 5) + y ^ state;
    }

    for (int i = 1; i < n; i++) {
      int key = arr[i];
      int j = i - 1;
      while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
        arr[j + 1] = arr[j];
        j--;
      }
      arr[j + 1] = key;
    }

    return arr;
  }

  /**
   * Returns a new array of up to 32 bytes, each taken from the input byte and x and y chained
   * across positions; key is xored into seed to start.
   */
  public byte[] mixBytes(byte[] bytes, int key) {
    int x = key ^ seed;
    int y = Integer.reverse(x) ^ 0x25772aba;

    int len = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = bytes[i];
      int t = y + (Integer.rotateLeft(x, 26) + (Integer.bitCount(x) ^ y));
      int u = x ^ ((x | 0x25772aba) ^ x & 0x261);

      // Three rounds; in each, a signed comparison of wrapped values decides whether t grows by a
      // product with the byte or u drops by a fixed amount.
      for (int k = 0; k < 3; k++) {
        if (t - 628566714 <= u) {
          t += (628566714 + b) * 543;
        } else {
          u -= 1536345084;
        }
      }

      // Low five bits of the sign-extended byte, so bytes 0x05 and 0x25 both give distance 5 and
      // byte -1 gives 31.
      int sh = b & 0x1f;
      int w = u ^ (Integer.rotateRight(u, sh) ^ ((0x25772aba | u) ^ 0x23a));
      int z;
      if ((seed + 628566714) * 411 != 23) {
        t ^= Integer.rotateLeft(628566714, w & 0x1f);
        z = w >> sh ^ ((t | 0x25772aba) ^ t & 0x372);
      } else {
        z = Integer.rotateLeft(w, sh);
      }

      y = t - z;
      x = y - 628566714 - y * y;
      // The cast keeps the low eight bits; the input byte enters through t, sh and the branch
      // tests.
      out[i] = (byte) (Integer.rotateLeft(628566714, 27) + y ^ x);
    }
    return out;
  }

  /**
   * Buckets up to 32 derived values under keys 0 to 15 of a TreeMap, so iteration runs in
   * ascending key order; elements are read from the last kept one back to the first and stored as
   * element ^ mix.
   */
  public Map<Integer, List<Integer>> bucketByMod16(int[] list) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 628566823;
    int mix = reverseBytes ^ 0x25772b27;

    int size = list == null ? 0 : Math.min(list.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    for (int ii = 0; ii < size; ii++) {
      int cur = list[size - 1 - ii];
      int sh = mix & 0x1f;
      // Selector 0 multiplies mix by state, 1 leaves mix as it is, and 2 or 3 subtract h >>> sh.
      int sel = Integer.rotateLeft(mix, sh) & 3;
      if (sel != 0) {
        if (sel != 1) {
          mix -= state - state + (h >>> sh);
        }
      } else {
        mix *= state;
      }

      int now = this.seed;
      h = mix * cur;
      int t = state + (state + mix + (h + cur) * 523);
      state = t + ((mix ^ t) + (now + mix) * 963);

      int loop = 4;
      // Four rounds with loop 3, 2, 1, 0; the wrapped product mix * state decides whether mix
      // gains seed or state is mixed with the round number.
      while (loop-- > 0) {
        if (mix * state <= state) {
          mix += this.seed;
        } else {
          state ^= state + loop;
        }
      }

      mix += (mix | h) ^ mix & 0x2b ^ state * state;
      // Clearing the sign bit keeps the modulo non-negative; a mixed value of -1 gives 2147483647
      // % 16 = 15.
      int idx = ((Integer.rotateLeft(h, 24) + mix ^ state) & 0x7fffffff) % 16;

      List<Integer> seg = buckets.get(idx);
      if (seg == null) {
        seg = new ArrayList<Integer>();
        buckets.put(idx, seg);
      }
      seg.add(Integer.valueOf(cur ^ mix));
    }

    return buckets;
  }

  /**
   * Combines a, b and seed into one int through one seed-dependent branch.
   */
  public int combineTriple(int a, int b) {
    int mix = b ^ a ^ seed;
    int t = Integer.bitCount(mix) ^ 0x25772a8f;
    int u = 0x25772a8f ^ Integer.reverseBytes(seed);
    int w = mix - ((mix | a) ^ mix & 0xe3);
    int z = t + (u - u);

    // seed ^ u is compared as a signed int, so any seed that makes it negative takes the first
    // branch.
    if ((seed ^ u) < 14) {
      u = u - z ^ (Integer.highestOneBit(z) ^ z) ^ Integer.reverse(z) ^ Integer.rotateLeft(z, w & 0x1f);
    } else {
      w += (w | w) ^ w & 0xc;
    }

    int r = z + (Integer.reverseBytes(a) ^ u);
    // Parsed as rotateLeft(u, 23) ^ w ^ r.
    return Integer.rotateLeft(u, 23) ^ w ^ r;
  }

  // Counts the trimmed strings, each tagged with a derived hex suffix.
  public Map<String, Integer> countStrings(String[] parts) {
    int state = this.seed;
    int h = Integer.reverse(state) ^ 0x257729bb;
    // Only the first 32 elements are counted; a null array yields an empty map.
    int leftover = parts == null ? 0 : Math.min(parts.length, 32);

    Map<String, Integer> res = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < leftover; i++) {
      String ts = parts[i];
      // A null element hashes as 0 and later counts as the empty string plus its suffix.
      int w = ts == null ? 0 : ts.hashCode();
      int v = state + (this.seed + h) * 103;
      int m = w & 0x1f;
      int t = h >>> m;

      int loop = 4;
      // Four rounds, each either shifting t right, unsigned, by the element hash's low five bits,
      // or adding a masked constant.
      do {
        if ((this.seed + t) * 413 > v) {
          t >>>= m;
        } else {
          t += (0x257729bb | t) ^ 0x110;
        }
      } while (--loop > 0);

      for (int k = 0; k < 4; k++) {
        v -= Integer.rotateRight(628566459, 27);
      }

      h = t + Integer.rotateRight(628566459, 27);
      state = Integer.reverseBytes(v + (t + t ^ ((v | 0x257729bb) ^ v & 0x140))) ^ 0x257729bb;

      // The suffix is a 5-bit value in hex, "0" through "1f"; because the text is trimmed, " ab "
      // and "ab" with suffix 10 both become "aba" and share one count.
      String key = (ts == null ? "" : ts.trim())
          + Integer.toHexString((Integer.rotateLeft(628566459, 6) ^ state ^ h) & 0x1f);
      // Keys keep first-insertion order; a repeated key has its count raised by one, and a new key
      // starts at 1.
      Integer prev = res.get(key);
      int num = 1;
      if (prev != null) {
        num = 1 + prev.intValue();
      }
      res.put(key, num);
    }

    return res;
  }

  /**
   * Hashes up to the first 64 characters, front to back, starting from key ^ seed; a null string
   * is treated as empty.
   */
  public int hashStringRounds(String s, int key) {
    int x = key ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 628566249;
    int y = reverseBytes ^ 0x257728e9;
    if (s == null) s = "";

    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      // A fresh three-element array per character; each part is folded into h together with t
      // rotated by the low five bits of seed.
      int[] parts = new int[3];
      h += Integer.rotateLeft(y, seed & 0x1f);
      int t = y + (y + h);
      parts[0] = h * x;
      parts[1] = x + x;
      parts[2] = Integer.highestOneBit(x) ^ h;

      for (int k = 0; k < 3; k++) {
        h ^= Integer.rotateRight(t, seed & 0x1f) + parts[k] * x;
      }

      y = Integer.lowestOneBit(seed) ^ h ^ h * h;
      // y * y wraps, so a wrapped square is compared with h; the first branch uses the character's
      // low five bits as the shift distance for x.
      if (y * y >= h) {
        h -= x << (c & 0x1f) ^ ((y | y) ^ y & 0x1a9);
      } else {
        y += (seed ^ h) - (h ^ h);
      }
    }

    // Parsed as (rotateLeft(h, 16) - y) ^ x.
    return Integer.rotateLeft(h, 16) - y ^ x;
  }

  /**
   * Runs x through a new IntMixer, then mixes that result with seed; x reaches the output only
   * through mixed.
   */
  public int remixInt(int x) {
    int mixed = new IntMixer().mix(x);
    int m = this.seed ^ mixed;
    int reverse = Integer.reverse(m);
    int h = 628566247;
    int y = reverse ^ 0x257728e7;

    int loop = 3;
    // Three rounds subtract from m a rotation of h by seed's low five bits plus h ^ y.
    do {
      m -= Integer.rotateLeft(h, this.seed & 0x1f) + (h ^ y);
      h -= y ^ y;
    } while (--loop > 0);

    int t = h ^ (m + h) * 513 + (h + mixed);
    int cur = this.seed;
    int u = m >>> (cur & 0x1f);
    // For a nonzero distance both unsigned shifts give non-negative values, so the signed
    // comparison works on magnitudes.
    if (t >>> (cur & 0x1f) >= u) {
      u = (u ^ ((cur + t) * 469 ^ t - y)) - Integer.rotateLeft(y, mixed & 0x1f);
    } else {
      t = u - y;
    }

    int w = mixed ^ u ^ t >> (mixed & 0x1f);
    int r = y - (Integer.rotateRight(y, t & 0x1f) ^ Integer.rotateLeft(w, this.seed & 0x1f));
    // t - (t ^ t) is t, so this is w ^ rotateLeft(t, 14) ^ r.
    return w ^ Integer.rotateLeft(t - (t ^ t), 14) ^ r;
  }

  /**
   * Hashes up to the first 32 longs into a packed long, visiting them from the last kept one back
   * to the first and folding each like Long.hashCode.
   */
  public long hashLongsReverse(long[] arr) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 628566350;
    int y = bitCount ^ 0x2577294e;

    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      int k = (int) (v ^ v >>> 32);
      int zero = y ^ y;
      int t = y ^ y >> (k & 0x1f);
      int u = (h ^ h << (h & 0x1f)) - (Integer.rotateRight(zero, 0) ^ t);
      h = Integer.rotateRight(t, u & 0x1f) + (u + k) * 929;
      // zero is 0, so this compares the wrapped k * 539 with k: k = -1 gives -539 < -1 and the
      // first branch, and k = 1 gives 539 and the second.
      if ((zero + k) * 539 < k) {
        y = (Integer.highestOneBit(zero) ^ zero) - (h - this.seed);
      } else {
        y = t + ((h << (h & 0x1f)) + ((zero | t) ^ zero & 0x2e1));
      }
      state = ((y | zero) ^ y & 0x34e) - ((h | h) ^ h & 0x258);
    }

    // High half (rotateLeft(h, 4) + y) ^ state, low half h zero-extended.
    return (long) (Integer.rotateLeft(h, 4) + y ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Same Euclid scheme as gcdHash: p and r bias the operands, and the gcd is xored with p ^
   * (rotateLeft(r, 17) + w).
   */
  public long gcdHashVariant(int x, int y) {
    int m = x ^ y ^ seed;
    int t = Integer.bitCount(m) ^ 0x25772b26;
    int u = Integer.rotateRight(m, 6) - ((0x25772b26 | t) ^ t & 0x15a);
    int w = t + (m + u - (Integer.lowestOneBit(t) ^ m));
    int p = m + (Integer.rotateLeft(m, m & 0x1f) + seed * m);
    int sh = p & 0x1f;
    int q = w << sh ^ Integer.rotateLeft(u, sh) - (u ^ w);

    int r;
    // After wrapping, p - q >= p holds when subtracting q does not lower p, as with q = 0; the
    // first branch reworks p before r is taken from it.
    if (p - q >= p) {
      p += Integer.rotateLeft(q, x & 0x1f) + ((q | q) ^ q & 0x365);
      r = (p + x) * 121 - Integer.rotateRight(p, q & 0x1f);
    } else {
      r = Integer.bitCount(seed) ^ p ^ q;
    }

    // Euclid's remainder loop on the biased absolute values
    long left = Math.abs((long) x) + (p & 0xff) + 1L;
    // As in gcdHash, each operand is at least 1, so the remainder loop ends without dividing by
    // zero.
    long right = Math.abs((long) y) + (r & 0xff) + 1L;
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        return prev ^ (p ^ Integer.rotateLeft(r, 17) + w);
      }
      right = prev % left;
    }
  }

  /**
   * Buckets up to 32 derived values under keys 0 to 14, reading elements from the last kept one
   * back to the first; keys follow first use, and the stored numbers are element ^ y.
   */
  public Map<Integer, List<Integer>> bucketByMod15(int[] arr) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 628566519;
    int y = bitCount ^ 0x257729f7;

    int size = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> res = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < size; i++) {
      int cur = arr[size - 1 - i];
      Integer.highestOneBit(y);

      // Adding state three times equals adding 3 * state in wrapped arithmetic.
      for (int k = 0; k < 3; k++) {
        y += state;
      }

      int t;
      if (y - h >= 21) {
        t = state - (y * h + (h - y));
      } else {
        t = state + (state + h);
      }

      h += (y | t) ^ y & 0x388;
      int u = (this.seed + y) * 753 + (t + t) * 755 - ((h | y) ^ h & 0x37e);
      state = Integer.bitCount(h) ^ y ^ u;

      // Clearing the sign bit keeps the modulo non-negative; a mixed value of -1 gives 2147483647
      // % 15 = 7.
      int idx = ((Integer.rotateLeft(h, 6) - y ^ state) & 0x7fffffff) % 15;
      List<Integer> bucket = res.get(idx);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        res.put(idx, bucket);
      }
      bucket.add(Integer.valueOf(cur ^ y));
    }

    return res;
  }

  /**
   * Three-bucket version that reads elements front to back; each stores v ^ y, and keys follow
   * first use.
   */
  public Map<Integer, List<Integer>> bucketByMod3Variant(int[] arr) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 628566101;
    int y = bitCount ^ 0x25772855;

    int size = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> res = new LinkedHashMap<>();

    for (int i = 0; i < size; i++) {
      int v = arr[i];
      int cur = this.seed;
      int t = y + h * cur;
      int u = h + ((h | state) ^ h & 0x20a);

      // Selector from state rotated by seed's low five bits: 1 changes state, 2 and 3 change u,
      // and 0 leaves both as they are.
      int sel = Integer.rotateLeft(state, cur & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          u += Integer.reverse(u) ^ u;
        } else {
          state -= t - t + (Integer.reverse(this.seed) ^ u);
        }
      } else {
        Integer.reverse(t);
      }

      y = state - u;
      int w = Integer.bitCount(this.seed) ^ y;
      h = w + ((y << (state & 0x1f)) + (state + w));

      // Keys are 0, 1 or 2; a mixed value of -1 gives 2147483647 % 3 = 1.
      int idx = ((Integer.rotateLeft(h, 2) - y ^ state) & 0x7fffffff) % 3;
      List<Integer> bucket = res.get(idx);

      if (bucket == null) {
        bucket = new ArrayList<>();
        res.put(idx, bucket);
      }

      bucket.add(Integer.valueOf(v ^ y));
    }

    return res;
  }

  /**
   * Scales up to 32 doubles like mixDoubles, with h and state carried across elements; the
   * positive multiplier keeps each input's sign.
   */
  public double[] mixDoublesAlt(double[] in) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 628566021;
    int y = reverse ^ 0x25772805;

    int count = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[count];

    for (int i = 0; i < count; i++) {
      // Only the low 32 bits of the raw IEEE bits enter, xored with h and then subtracted from y.
      int pin = y - ((int) Double.doubleToLongBits(in[i]) ^ h);
      int t = h - ((pin << (state & 0x1f)) - (state >> (this.seed & 0x1f)));
      int u = t + t * state;
      int w = pin - ((t | t) ^ t & 0x2b7) ^ u;
      // w ^ w is 0, so y is 0 and the divisor below is 1.0; a masked value of 6 makes the output
      // the input times 7.0.
      y = w ^ w;
      h = u ^ ((state | y) ^ state & 0x36 ^ ((u | state) ^ u & 0xe4));
      state += state - h;

      // After these rounds state keeps only its highest set bit, or stays 0: 12 becomes 8.
      for (int k = 0; k < 3; k++) {
        state -= Integer.highestOneBit(state) ^ state;
      }

      out[i] = in[i] * (((Integer.rotateLeft(h, 5) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }

    return out;
  }
}
