/*
 * Runs a set of deterministic integer, string, array, grid and map transformations. Each one
 * starts from the instance field state and per-method constants, then pushes its input through
 * local accumulators. Every method copies state into locals and never writes it back, so calls
 * don't affect each other and can happen in any order; the same state and input always give the
 * same result. Input is bounded everywhere: strings are read up to 64 chars, arrays up to 32
 * entries, grids up to 16 by 16, and counts are clamped to 0..64, with null read as empty. Results
 * are packed 64-bit words, printable 6-bit characters, modulo buckets, hex-suffixed map keys, or
 * selection-sorted arrays of mixed values.
 */
package app.hash39;

import app.hash136.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic bit-mixing routines driven by the mutable state field.
public final class HashMixer10 {
  public final long seed;
  /**
   * Public and mutable: every method below reads it as its starting key, so changing it between
   * calls changes every later output. The methods themselves only copy it into locals and never
   * change it.
   */
  public int state = 597870;

  /**
   * Leaves state at its field initializer and only fixes seed.
   */
  public HashMixer10() {
    seed = 851288835L;
  }

  /**
   * Produces one character per position for the first min(length, 64) chars, so a null or empty
   * input gives "". Each character is a mixed value masked to 6 bits and offset by 32, which keeps
   * it in the printable range 32..95. For example, a mixed value of -1 gives 63 + 32 = 95, '_',
   * and a value of 0 gives a space.
   */
  public String scrambleString(String s) {
    int st = this.state;
    int h = Integer.bitCount(st) ^ 0x32bda661;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      safe.charAt(n - 1 - i);
      // st is multiplied once per position with 32-bit wraparound, so each position sees a
      // different st even though it starts from state every call.
      st *= 851289697;
      int mix = h ^ ((this.state + 851289697) * 403 ^ 0xfb5bf0c1);
      for (int t = 0; t < 4; t++) {
        mix -= -1378925486;
      }
      // Subtraction binds tighter than XOR, so this is mix ^ (rotateRight(st, 1) - (state ^ st)).
      h = mix ^ Integer.rotateRight(st, 1) - (this.state ^ st);
      out.append((char) (((Integer.rotateLeft(851289697, 8) ^ st ^ h) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Checks up to 32 entries and records the index whenever the check word equals target. A later
   * hit overwrites best, so the last matching index wins. The method returns -1 when nothing
   * matches or when input is null or empty. The check word at a position depends on the h1, h2 and
   * key chain built from all earlier positions, so the same value at another index generally gives
   * a different word.
   */
  public int indexOfMatch(int[] input, int target) {
    int key = this.state ^ target;
    int h1 = 851289311;
    int h2 = Integer.reverse(key) ^ 0x32bda4df;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int st = this.state;
      h1 ^= key - st;
      int zero = h1 - h1;
      int mix = h2 ^ ((key + h2) * 575 ^ zero);
      // For positive h1 this holds unless h1 + v wraps past Integer.MAX_VALUE, and for negative h1
      // it fails unless the sum wraps below MIN_VALUE. For example, h1 = -1, v = 5 gives 4 >= 5,
      // false; h1 = 1, v = MAX_VALUE gives MIN_VALUE >= MAX_VALUE, also false.
      if (h1 + v >= v) {
        key = (h1 | st) ^ h1 & 0x9a;
      } else {
        mix ^= h1 ^ h1;
      }
      h2 = mix + (Integer.rotateRight(key, mix & 31) - (key >> (this.state & 31)));
      key = (h1 | h2) ^ h1 & 0x3b9 ^ zero;
      // Parsed as (rotateLeft(h1, 14) - h2) ^ key, because minus binds tighter than XOR.
      if ((Integer.rotateLeft(h1, 14) - h2 ^ key) == target) best = i;
    }
    return best;
  }

  /**
   * Returns a new array of n = min(length, 32) derived values, sorted ascending or, when
   * descending is true, descending. The caller's array is only read. Each derived value depends on
   * the input at that position, through its bit count and its low five bits, and on the running
   * h1, h2 chain from earlier positions. A null input gives an empty array.
   */
  public int[] sortIntsCopy(int[] values, boolean descending) {
    int h1 = 851289751;
    int h2 = Integer.reverseBytes(this.state) ^ 0x32bda697;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int mix = (Integer.reverse(h2) ^ h1) - (h1 >>> (v & 31));
      h2 += this.state * h1;
      // Runs three rounds with r = 3, 2, 1, folding r into step so each round adds a different
      // offset before the multiply by 941.
      for (int r = 3; r > 0; r--) {
        int step = mix + ((Integer.bitCount(v) ^ h1) + (h2 + h2));
        mix = step + (step + r) * 941;
      }
      h1 += h1 + mix ^ Integer.rotateRight(mix, h1 & 31);
      out[i] = Integer.rotateLeft(h1, 27) - h2 ^ mix;
    }
    // selection sort of the mixed values
    int t;
    // Each pass scans the unsorted tail for the smallest value, or the largest when descending,
    // and moves it to position i. At the cap of 32 entries that is 32 * 31 / 2 = 496 comparisons.
    // The strict comparison keeps the earliest of equal values as best.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if ((descending ? (out[j] > out[best]) : (out[j] < out[best]))) best = j;
      }
      // When best is still i this swaps the slot with itself and changes nothing.
      t = out[i]; out[i] = out[best]; out[best] = t;
    }
    return out;
  }

  /**
   * Folds up to the first 64 chars into h1, h2 and key, then returns rotateLeft(h1, 8) ^ key ^ h2.
   * Because salt is XORed with state before anything else, the same string hashes differently
   * under a different salt or state. A null string hashes exactly like "", giving a value that
   * depends only on salt and state.
   */
  public int hashString(String s, int salt) {
    int key = salt ^ this.state;
    int h1 = 851289464;
    int h2 = Integer.reverseBytes(key) ^ 0x32bda578;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(i);
      h1 -= key * c - (c + h1) * 919;
      for (int r = 2; r > 0; r--) {
        // For r of 1 or 2, key + r <= key holds only when the addition wraps past
        // Integer.MAX_VALUE. For example, key = MAX_VALUE and r = 1 gives MIN_VALUE <= MAX_VALUE.
        // Every other key takes the else branch.
        if (key + r <= key) {
          h1 ^= (this.state + key) * 619 + (key + h2) * 119;
        } else {
          h1 += (h1 + h1) * 641 ^ h1 + r;
        }
      }
      int mix = Integer.highestOneBit(key) ^ h1;
      h2 = h2 - this.state + mix;
      // The rotate and shift amounts come from h2 and key, so how much key moves differs from
      // character to character.
      key ^= Integer.rotateRight(key, h2 & 31) ^ h2 << (key & 31);
    }
    return Integer.rotateLeft(h1, 8) ^ key ^ h2;
  }

  /**
   * Visits cells row by row and left to right. It reads at most the first 16 rows and the first 16
   * columns of each row, so extra cells are ignored, ragged rows are fine, and null rows are
   * skipped without touching the accumulators. A null grid returns the packed initial values.
   */
  public long hashMatrix(int[][] grid) {
    int st = this.state;
    int h1 = 851289028;
    int h2 = Integer.bitCount(st) ^ 0x32bda3c4;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        int mix = st ^ (Integer.rotateRight(h1, this.state & 31) ^ ((h2 | h2) ^ h2 & 0x293));
        h2 = (mix >>> (this.state & 31)) + h2 * h2 + h2;
        for (int k = 4; k > 0; k--) {
          // (mix | mix) is mix, and mix ^ (mix & 0x265) clears exactly the bits of 0x265, so the
          // test is (mix & ~0x265) > 2.
          if (((mix | mix) ^ mix & 0x265) > 2) {
            mix = h1 * h1 + (h1 >>> (v & 31));
          } else {
            h1 += ((h2 | k) ^ h2 & 0x1e5) + (mix >> (this.state & 31));
          }
        }
        h1 ^= mix - v + (mix ^ mix);
        int sum = mix + h2;
        st = sum + (sum >>> (h1 & 31) ^ ((v | h1) ^ h1 & 0x2ba));
      }
    }
    // The high 32 bits come from the rotated combination and the low 32 bits are exactly h1. The
    // mask stops a negative h1 from sign-extending over the high word: for example, h1 = -1
    // contributes 0x00000000ffffffffL, not -1L.
    return ((long) (Integer.rotateLeft(h1, 28) ^ st ^ h2) << 32) ^ (h1 & 0xffffffffL);
  }

  /**
   * Cuts the first 64 chars into consecutive pieces. Each char is appended to the current piece
   * first, and the piece closes when bits 0 and 2 of the test word are both clear (the & 5 mask).
   * So no piece is ever empty, and joining the pieces gives back the first min(length, 64) chars.
   * For example, cuts after 'b' on "abcd" give ["ab", "cd"]. Null or empty input gives an empty
   * array.
   */
  public String[] splitWords(String s) {
    int st = this.state;
    int h1 = 851288852;
    int h2 = Integer.bitCount(st) ^ 0x32bda314;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(i);
      // The (h2 | h2) ^ h2 & 0x3ae term is h2 with the 0x3ae bits cleared, and the masked sum
      // picks a rotate distance of 0..31.
      int mix = (st ^ h2) - Integer.rotateLeft(h2, (h1 + (h2 + st) * 475 ^ ((h2 | h2) ^ h2 & 0x3ae)) & 31);
      h2 += (this.state + st) * 389 + (Integer.highestOneBit(1) ^ mix);
      h1 = h2 - st + (mix - (st - st));
      st += (st << (st & 31)) + (Integer.lowestOneBit(h2) ^ st);
      cur.append(c);
      if (((Integer.rotateLeft(h1, 10) + h2 ^ st) & 5) == 0) { words.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Keeps the trailing characters that the last test did not close off.
    if (cur.length() > 0) words.add(cur.toString());
    return words.toArray(new String[words.size()]);
  }

  /**
   * Returns min(length, 32) derived values in the same selection-sorted order as sortIntsCopy; a
   * null array gives an empty result. Each derived value comes from st and h, which are threaded
   * from position to position, so an output value depends on how many positions came before it.
   */
  public int[] sortIntsOrder(int[] values, boolean descending) {
    int st = this.state;
    Integer.bitCount(st);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int h = 851288929;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int base = this.state;
      int mix = (st ^ st) + (h ^ base);
      int prod = h * st;
      // The low two bits of h * st choose the update. A 0 replaces h with the product, a 1
      // recomputes st from mix, and 2 or 3 both fall to the default XOR into h.
      switch (prod & 3) {
        case 0: h = prod; break;
        case 1: st = mix * h ^ Integer.rotateRight(mix, base & 31); break;
        default: h ^= st - h ^ (mix ^ h); break;
      }
      st = (st & 0x2f1 ^ (st | h) ^ (mix ^ h)) + (h - h);
      out[i] = st ^ Integer.rotateLeft(h, 13) + mix;
    }
    int t;
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if ((descending ? (out[j] > out[best]) : (out[j] < out[best]))) best = j;
      }
      t = out[i]; out[i] = out[best]; out[best] = t;
    }
    return out;
  }

  /**
   * Same cutting rule as splitWords (bits 0 and 2 of the test word, no empty pieces, a trailing
   * flush). Here each char also feeds the mix through withChar and lowestOneBit(c), so cut points
   * depend on the text as well as on state.
   */
  public String[] splitParts(String s) {
    int st = this.state;
    int h1 = 851289533;
    int h2 = Integer.bitCount(st) ^ 0x32bda5bd;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(i);
      int mix = h1 + (((h1 | h2) ^ h1 & 0x3a) - (h2 >>> (h2 & 31)));
      int withChar = mix + c;
      st ^= withChar * 249 + (Integer.reverseBytes(h2) ^ mix);
      h2 ^= this.state * h2;
      // Three rounds that fold the char's lowest set bit and the current st into h2, with mix *
      // mix added each time.
      for (int t = 0; t < 3; t++) {
        h2 = h2 ^ (Integer.lowestOneBit(c) ^ st ^ withChar) ^ mix * mix;
      }
      for (int t = 0; t < 4; t++) {
        // Four rotate-and-subtract steps. Each one uses the st left by the previous step for its
        // distance, so the steps are order dependent.
        st -= Integer.rotateRight(mix, st & 31);
      }
      h1 = st >>> (mix & 31);
      cur.append(c);
      // A cut follows this char when (rotateLeft(h1, 3) - h2) ^ st has bits 0 and 2 clear.
      if (((Integer.rotateLeft(h1, 3) - h2 ^ st) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns a running XOR: out[i] is the XOR of the per-element 64-bit words for elements 0..i.
   * For words w0, w1, w2 the result is [w0, w0^w1, w0^w1^w2], so XORing two neighbouring entries
   * recovers the newer word. Null or empty input gives an empty array.
   */
  public long[] longChecksums(int[] values) {
    int st = this.state;
    int h1 = 851289544;
    int h2 = Integer.reverseBytes(st) ^ 0x32bda5c8;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long cum = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      h1 = (Integer.reverse(v) ^ h1) - (h1 + v) * 969;
      // AND binds tighter than XOR, so this is (st & 0x244) ^ (st | h1).
      st = st & 0x244 ^ (st | h1);
      h2 -= (st >>> (h1 & 31)) - st * h1;
      for (int k = 4; k > 0; k--) {
        // With k running 4..1, the test is true when h2 is below 1 - k, so the branch can change
        // between rounds as st moves.
        if (h2 + k < 1) {
          st += (h1 ^ h1) - (st - v);
        } else {
          st -= h2 ^ k ^ (st ^ st);
        }
      }
      cum ^= ((long) (Integer.rotateLeft(h1, 3) + h2 ^ st) << 32) ^ (h1 & 0xffffffffL);
      out[i] = cum;
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) values: count -5 gives an empty list and count 100 gives 64
   * entries. key still uses the raw count, so counts of 64 and 100 both give 64 entries but start
   * from different keys.
   */
  public List<Long> generateLongs(int count) {
    int key = this.state ^ count;
    int h = 0x32bda4a8 ^ Integer.reverse(key);
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int x = 0; x < n; x++) {
      for (int t = 0; t < 3; t++) {}
      Integer.rotateRight(h, h & 31);
      h -= Integer.reverseBytes(this.state) ^ key;
      for (int r = 2; r > 0; r--) {
        Integer.rotateRight(key, this.state & 31);
      }
      int zero = h ^ h;
      // zero is h ^ h and so always 0, which makes mix equal to h * 407 with wraparound.
      int mix = zero + (h + zero) * 407;
      // Packs the combination into the high word and mix into the low word; masking mix keeps its
      // sign out of the high half.
      out.add(((long) (Integer.rotateLeft(mix, 22) ^ key ^ h) << 32) ^ (mix & 0xffffffffL));
    }
    return out;
  }

  /**
   * Counts keys under a derived label: the trimmed key, with null read as "", followed by the
   * lowercase hex of a 5-bit value in 0..1f. For example, " ab " with suffix value 26 becomes
   * "ab1a". Because the suffix is one or two digits, different keys can share a label: "a" with
   * 0x11 and "a1" with 1 both give "a11", and their counts merge. Labels keep first-seen order.
   */
  public Map<String, Integer> countKeys(String[] keys) {
    int st = this.state;
    int h1 = 851289311;
    int h2 = Integer.reverseBytes(st) ^ 0x32bda4df;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String cur = keys[i];
      // A null key contributes hash 0 to the mix.
      int h = cur == null ? 0 : cur.hashCode();
      h1 = h1 ^ (h1 >> (h & 31)) + Integer.rotateLeft(st, st & 31) ^ h2 >>> (h2 & 31);
      int sh = h1 & 31;
      int mix = st - (Integer.rotateLeft(h2, sh) ^ Integer.rotateLeft(h2, this.state & 31));
      h2 = h2 - ((this.state | mix) ^ mix & 0x20a) ^ (mix ^ h) + Integer.rotateRight(mix, mix & 31);
      if (Integer.rotateRight(h1, h2 & 31) > h2) {
        h1 ^= Integer.rotateLeft(h2, sh);
        st = mix ^ (mix ^ mix);
      } else {
        st = mix * h ^ h2 + mix;
      }
      // The suffix depends on the h1, h2, st chain from all earlier keys, so the same key at
      // another position can land under a different label.
      String idx = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 15) - h2 ^ st) & 31);
      // A label seen for the first time starts from 0, so each put stores the running count for
      // that label.
      int prev = counts.containsKey(idx) ? counts.get(idx) : 0;
      counts.put(idx, prev + 1);
    }
    return counts;
  }

  /**
   * Folds each long to 32 bits by XORing its high and low halves before mixing. For example,
   * 0x0000000100000002L folds to 1 ^ 2 = 3. Only the first 32 entries are read, and the result
   * packs a combination into the high word and h1 into the low word.
   */
  public long longHash(long[] values) {
    int st = this.state;
    int h1 = 851289192;
    int h2 = Integer.reverseBytes(st) ^ 0x32bda468;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long lv = values[i];
      int v = (int) (lv ^ (lv >>> 32));
      int base = this.state;
      // Compares h2 - state with 21 under 32-bit wraparound. The first branch reseeds h1 and st;
      // the other only rewrites h2.
      if (h2 - base < 21) {
        h1 = h1 >> (v & 31) ^ h2 - base;
        st = Integer.bitCount(st) ^ h1;
      } else {
        h2 ^= st - h2;
      }
      h1 = h1 ^ h2 * h1 + ((h1 | h1) ^ h1 & 0x198) ^ h2;
      for (int t = 0; t < 3; t++) {
        // Parsed as (h1 | h2) ^ (h1 & 0x3d) == h1, so the branch depends on which h2 bits are set
        // outside h1 and on h1's 0x3d bits.
        if (((h1 | h2) ^ h1 & 0x3d) == h1) {
          h1 += Integer.rotateLeft(st, st & 31) - (Integer.lowestOneBit(st) ^ st);
        } else {
          h2 = Integer.reverseBytes(t) ^ st;
        }
      }
      h2 ^= h1 - v - v * h1;
    }
    return ((long) (Integer.rotateLeft(h1, 22) ^ st ^ h2) << 32) ^ (h1 & 0xffffffffL);
  }

  /**
   * Derives one value per input position, up to 32, from the threaded st, h1 and h2 and from the
   * value's low five bits and highest and lowest set bits. It then selection-sorts those derived
   * values the same way as the other sort methods. A null input gives an empty array.
   */
  public int[] sortIntsStable(int[] values, boolean descending) {
    int st = this.state;
    int h1 = 851289333;
    int h2 = Integer.reverse(st) ^ 0x32bda4f5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rot = Integer.rotateRight(h2, this.state & 31);
      int base = this.state;
      int mix = st + (rot ^ (st + base) * 67);
      st = mix ^ base ^ (mix ^ base);
      int next;
      if ((Integer.lowestOneBit(h1) ^ h2) >= st) {
        next = h1 ^ Integer.rotateLeft(h1, h1 & 31);
        h2 += h2 - v;
      } else {
        next = h1 + (this.state ^ h2);
      }
      h2 -= this.state * next;
      int sh = v & 31;
      h1 = next - Integer.rotateRight(h2, sh);
      // The low two bits pick one of four updates. Case 2 rewrites only h2 and the default only
      // st, so which accumulator carries the value forward changes from element to element.
      switch ((Integer.highestOneBit(v) ^ h1) & 3) {
        case 0: h1 ^= Integer.rotateLeft(st, sh) + (Integer.lowestOneBit(v) ^ h1); break;
        case 1: h1 -= (h2 >> (st & 31)) - (Integer.highestOneBit(h2) ^ h1); break;
        case 2: h2 ^= st * h2; break;
        default: st ^= this.state ^ h2; break;
      }
      // Parsed as (rotateLeft(h1, 7) - h2) ^ st.
      out[i] = Integer.rotateLeft(h1, 7) - h2 ^ st;
    }
    int t;
    for (int i2 = 0; i2 < n; i2++) {
      int best = i2;
      for (int j2 = i2 + 1; j2 < n; j2++) {
        if ((descending ? (out[j2] > out[best]) : (out[j2] < out[best]))) best = j2;
      }
      t = out[i2]; out[i2] = out[best]; out[best] = t;
    }
    return out;
  }

  /**
   * Keeps a running negated total: cum starts at 0 and each 64-bit word is subtracted with
   * wraparound, so out[i] = -(w0 + ... + wi). For example, words 5 and 7 give [-5, -12]. Only the
   * first 32 values are read.
   */
  public long[] longDigest(int[] values) {
    int st = this.state;
    int h1 = 851289668;
    int h2 = Integer.reverseBytes(st) ^ 0x32bda644;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long cum = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int sum = h1 + v;
      int mix = h2 + ((h2 + v) * 603 - sum);
      int base = this.state;
      // Shift binds tighter than XOR, so this is st ^ (h1 << (state & 31)).
      int shifted = st ^ h1 << (base & 31);
      // The selector mixes state's bit count with shifted's low bits. Cases 0 and 2 change h1,
      // while 1 and 3 change only mix.
      switch ((Integer.bitCount(base) ^ shifted) & 3) {
        case 0: h1 = h1 - mix - Integer.rotateRight(h1, h1 & 31); break;
        case 1: mix = mix & 0x35f ^ (this.state | mix); break;
        case 2: h1 -= (shifted + mix) * 409 - (mix - this.state); break;
        case 3: mix -= mix * v; break;
        default: h1 += (this.state + mix) * 225 ^ sum * 553; break;
      }
      // Rotating shifted by state's low five bits and comparing it signed with v decides whether
      // mix or shifted is adjusted before both feed st.
      if (Integer.rotateLeft(shifted, this.state & 31) <= v) {
        mix = mix - ((h1 | shifted) ^ h1 & 0xe6) + (shifted - h1);
      } else {
        shifted += Integer.lowestOneBit(mix) ^ h1;
      }
      st = shifted ^ v * mix - shifted * h1;
      h2 = mix ^ ((mix + st) * 879 ^ (h1 + h1) * 245);
      cum -= ((long) (Integer.rotateLeft(h1, 11) ^ st ^ h2) << 32) ^ (h1 & 0xffffffffL);
      out[i] = cum;
    }
    return out;
  }

  /**
   * Uses the same labelling and counting rules as countKeys: the trimmed key or "", a 5-bit hex
   * suffix, and first-seen order. The mixing chain differs, so the same keys generally get
   * different suffixes here. A null or empty array gives an empty map.
   */
  public Map<String, Integer> countHexKeys(String[] keys) {
    int st = this.state;
    int h1 = 851288905;
    int h2 = Integer.reverseBytes(st) ^ 0x32bda349;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String cur = keys[i];
      int h = cur == null ? 0 : cur.hashCode();
      // Parsed as (st - h1) & 3, because subtraction binds tighter than AND.
      switch (st - h1 & 3) {
        case 0: h1 += h1 * h2 + (h2 + h); break;
        case 1: h1 = st ^ st; break;
        default: st ^= st * st ^ st - h; break;
      }
      // Compares the scaled h2 with h1 as signed ints after wraparound. The first branch advances
      // st and h1, the other only h2.
      if ((h2 + h2) * 673 >= h1) {
        st += (st + h2) * 359 - (this.state ^ h2);
        h1 += (Integer.lowestOneBit(h) ^ h2) + (h2 + h) * 581;
      } else {
        h2 ^= (h2 >> (h1 & 31)) - st * h;
      }
      int base = this.state;
      h2 ^= st ^ base;
      h1 ^= st - st - Integer.rotateLeft(st, base & 31);
      st ^= h2 - h - (h2 + st) * 95;
      String idx = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 12) - h2 ^ st) & 31);
      int prev = counts.containsKey(idx) ? counts.get(idx) : 0;
      counts.put(idx, prev + 1);
    }
    return counts;
  }

  /**
   * Computes a real greatest common divisor of two positive longs built from a and b, then XORs a
   * mixed int into it. Each operand is |a| or |b| widened to long, plus a low byte (0..255) of a
   * mixed value, plus 1, so both are at least 1. Widening before Math.abs means Integer.MIN_VALUE
   * becomes 2147483648 without overflow.
   */
  public long gcdMix(int a, int b) {
    int reverse = Integer.reverse(a ^ b ^ this.state);
    int h1 = 851289213;
    int h2 = reverse ^ 0x32bda47d;
    int h3 = h2 >> (a & 31);
    // Runs exactly once, with r = 1, so (r - 1) adds 0 to the mask.
    for (int r = 1; r > 0; r--) {
      h2 += h3 + a;
      h3 = (h3 + 851289213) * 579 ^ ((0x32bda47d | (r - 1)) ^ 0x5d);
    }
    // Only selector values 1 and 3 overwrite h1; 0 and 2 keep the starting constant.
    switch (((h2 | h3) ^ h2 & 0x1fc) & 3) {
      case 1: h1 = 851289213 + (((h2 | a) ^ h2 & 0x1df) + (851289213 - h3)); break;
      case 3: h1 = 851289213 + (h3 + 851289213) * 57; break;
      default: break;
    }
    int mix = h2 ^ (h2 - a ^ h1 + a);
    int rn = Integer.rotateRight(h1, (Integer.lowestOneBit(h1) ^ h1 ^ (Integer.lowestOneBit(this.state) ^ mix)) & 31)
        ^ (Integer.highestOneBit(mix) ^ h1);
    long x = Math.abs((long) a) + (rn & 0xff) + 1L;
    long y = Math.abs((long) b) + (h1 & 0xff) + 1L;
    // Euclid's algorithm: the loop ends with y = 0 and x holding the gcd. For example, x = 12, y =
    // 18 steps through (18, 12), (12, 6) and (6, 0), leaving 6.
    while (y != 0) { long t2 = x % y; x = y; y = t2; }
    // The int on the right is sign-extended to long, so a negative mixed value flips all upper 32
    // bits of the gcd.
    return x ^ (mix ^ (Integer.rotateLeft(h1, 13) ^ rn));
  }

  /**
   * Folds each of up to 32 longs to an int (high half XOR low half) and threads st, h1 and h2
   * through them. It returns the usual packing, with h1 as the low word and a rotated combination
   * as the high word.
   */
  public long foldLongs(long[] values) {
    int st = this.state;
    int h1 = 851288991;
    int h2 = Integer.bitCount(st) ^ 0x32bda39f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int k = 0; k < n; k++) {
      long lv = values[k];
      int v = (int) (lv ^ (lv >>> 32));
      int mix = (Integer.reverse(this.state) ^ h1) != 7
          ? h1 ^ (this.state * st ^ h2 * h1)
          : h1 - (Integer.bitCount(0) ^ h2);
      int prod = st * h2;
      // prod - prod + x is just x, so st becomes prod ^ ((prod | v) ^ (prod & 0xf6)).
      st = prod ^ prod - prod + ((prod | v) ^ prod & 0xf6);
      h1 = mix - ((Integer.highestOneBit(this.state) ^ st) - (Integer.reverse(this.state) ^ st));
      int doubled = st + st;
      // st + st always has bit 0 clear, so the selector is 0 or 2: case 0 changes h2 and case 2
      // changes st.
      switch (doubled & 3) {
        case 0: h2 -= Integer.rotateLeft(st, this.state & 31) ^ doubled * 229; break;
        case 1: h2 = Integer.reverse(h2) ^ h1; h2 -= Integer.bitCount(v) ^ h1; break;
        case 2: st -= h1 + st - (Integer.reverseBytes(h2) ^ st); break;
        default: st ^= ((st | h2) ^ st & 0x1d7) - (Integer.lowestOneBit(v) ^ st); break;
      }
    }
    return ((long) (Integer.rotateLeft(h1, 3) - h2 ^ st) << 32) ^ (h1 & 0xffffffffL);
  }

  /**
   * Walks the first 64 chars from last to first and adds a weight of 1..4, (h2 & 3) + 1, to one of
   * 8 buckets per char. The bucket total is therefore between n and 4n. Clearing the sign bit
   * before % 8 keeps the index in 0..7; for example, a mixed value of -7 becomes 2147483641, index
   * 1.
   */
  public int[] bucketCountsMod8(String s) {
    int st = this.state;
    int h1 = 851289267;
    int h2 = Integer.reverseBytes(st) ^ 0x32bda4b3;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    int[] b = new int[8];
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(n - 1 - i);
      int mix = h2 + ((h1 ^ c) + (this.state + h1) * 807);
      st = (st + mix) * 597;
      h2 = mix + ((h1 + mix) * 901 - (c + h1));
      // Runs once, with r = 1, so sh is 0 and the rotate and shift leave h1 unchanged.
      for (int r = 1; r > 0; r--) {
        int sh = (r - 1) & 31;
        if (Integer.rotateRight(h1, sh) > h2) {
          h1 -= (h1 + h1) * 559;
        } else {
          h2 ^= h1 << sh;
        }
      }
      b[((Integer.rotateLeft(h1, 27) ^ st ^ h2) & 0x7fffffff) % 8] += (h2 & 3) + 1;
    }
    return b;
  }

  /**
   * Uses the same traversal as hashMatrix: at most 16 rows by 16 columns, null rows skipped, row
   * by row. The cell value enters only through the final multiply into h2, so its effect reaches
   * the other accumulators from the next cell on.
   */
  public long mixMatrix(int[][] grid) {
    int st = this.state;
    int h1 = 851289339;
    int h2 = Integer.bitCount(st) ^ 0x32bda4fb;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        int sh = h2 & 31;
        int mix = st + (h1 >> sh);
        int next = h1 - (mix - h1 ^ h1 >> (mix & 31));
        st = mix - (h2 << sh);
        h1 = next + ((this.state ^ next) + (st << (next & 31)));
        // Compares h1 - st with h2 as signed ints after wraparound. One branch folds h2 ^ h1 into
        // st, the other adjusts h2.
        if (h1 - st > h2) {
          st ^= st - st + (h2 ^ h1);
        } else {
          h2 -= Integer.rotateLeft(st, 1) - (h1 + st);
        }
        h2 ^= v * h2 - (h1 + h2);
      }
    }
    return ((long) (Integer.rotateLeft(h1, 2) ^ st ^ h2) << 32) ^ (h1 & 0xffffffffL);
  }

  /**
   * A pure function of x and state with no loops over input. key and its bit count seed h, rot and
   * mix, and the result combines rot, a rotated mix and tail.
   */
  public int mixInt(int x) {
    int key = this.state ^ x;
    int bits = Integer.bitCount(key);
    int h = bits ^ 0x32bda505;
    int rot = key ^ Integer.rotateLeft(key, this.state & 31);
    int mix = 851289349 - (bits - (x + h));
    int tail = Integer.rotateRight(mix, rot & 31) + (h ^ h) ^ h;
    // Each of the four rounds reads the lowest set bit of the rot left by the round before, so the
    // rounds don't commute.
    for (int t = 0; t < 4; t++) {
      rot += Integer.lowestOneBit(rot) ^ mix;
    }
    return rot ^ Integer.rotateLeft(mix, 19) + (tail - ((mix + mix) * 17 ^ tail * rot));
  }

  /**
   * Maps each of the first 32 values to an output at the same index. h and st carry over between
   * positions, so out[k] depends on values 0..k, not only on values[k]. A null input gives an
   * empty array.
   */
  public int[] transformInts(int[] values) {
    int st = this.state;
    int h = Integer.reverse(st) ^ 0x32bda5ca;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int k = 0; k < n; k++) {
      int v = values[k];
      int base = this.state;
      int mix = Integer.lowestOneBit(851289546) ^ 0x32bda5ca ^ (h & 0x36a ^ (h | v));
      st = h * base + (st + base) + (1702579092 + (851289546 + v) * 15);
      int tmp = st - mix + 851289546;
      h = tmp * 683 + tmp;
      // Runs once, with r = 1: h is adjusted from st and v, then st is rebuilt from the new h.
      for (int r = 1; r > 0; r--) {
        h -= ((0x32bda5ca | st) ^ 0x102) - (st + v) * 7;
        st = ((h | h) ^ h & 0x2da) - (h << (h & 31));
      }
      out[k] = Integer.rotateLeft(851289546, 9) - h ^ st;
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) longs. key starts from state ^ count and is rebuilt every step,
   * so the raw count, not only the clamped length, shapes every entry.
   */
  public List<Long> longSequence(int count) {
    int key = this.state ^ count;
    int h1 = 851288921;
    int h2 = Integer.reverse(key) ^ 0x32bda359;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int x = 0; x < n; x++) {
      int mix = h2 ^ Integer.highestOneBit(key);
      int base = this.state;
      int next = h1 - ((h1 ^ mix) + mix * base);
      h2 = (base + key) * 925;
      int sh = x & 31;
      h1 = ((next | key) ^ key & 0x185) + Integer.rotateRight(next, sh);
      // When h1 - state is not above key (signed, with wraparound), key ^= key sets key to 0, and
      // the update below restarts it from h2 and h1.
      if (h1 - this.state > key) {
        int rot = Integer.rotateLeft(key, h1 & 31);
        h2 = Integer.rotateLeft(h2, sh) ^ rot;
      } else {
        key ^= key;
      }
      // The whole right side, (h2 + key) ^ (bitCount(key) ^ h1), is added to key.
      key += h2 + key ^ (Integer.bitCount(key) ^ h1);
      out.add(((long) (Integer.rotateLeft(h1, 7) ^ key ^ h2) << 32) ^ (h1 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Sends x through a newly created Mixer3's mixOne and mixes that result with state, so the
   * output also depends on whatever mixOne returns for x.
   */
  public int mixWithHelper(int x) {
    int mixed = new Mixer3().mixOne(x);
    int key = this.state ^ mixed;
    int h = 0x32bda4a4 ^ Integer.reverse(key);
    int prod = h * key;
    int acc = prod - (prod - mixed);
    for (int t = 2; t > 0; t--) {
      // Both rounds test state + h against 9 under wraparound. Only the else branch changes h, so
      // the first branch can repeat on the second round.
      if (this.state + h >= 9) {
        key ^= ((acc | key) ^ acc & 0x2ef) - (key ^ mixed);
      } else {
        h = Integer.rotateLeft(h, t & 31) - (key + acc);
      }
    }
    for (int t = 2; t > 0; t--) {
      // acc - acc cancels, so each round sets acc to state + h for the h current at that round.
      acc = acc - acc + (this.state + h);
      h = h & 0xf7 ^ (h | (t - 1));
    }
    return Integer.rotateLeft(acc, 27) - (key + mixed - (mixed + acc) * 733) ^ key;
  }

  /**
   * Reads up to 32 longs, each folded to an int by XORing its halves, then returns h1 as the low
   * word under a combined high word. The signed comparison v + st < h1 decides each step whether
   * h1 and st advance or only h2 is reset.
   */
  public long longAccumulate(long[] values) {
    int st = this.state;
    int h1 = 851289675;
    int h2 = Integer.reverse(st) ^ 0x32bda64b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int k = 0; k < n; k++) {
      long lv = values[k];
      int v = (int) (lv ^ (lv >>> 32));
      int base = this.state;
      h1 ^= st * base;
      h2 = (h2 + (h2 + st)) * v ^ h1 * base;
      if (v + st < h1) {
        h1 += h2;
        st = (h2 << (base & 31)) - st * base;
      } else {
        h2 = h1 * base + (st - base);
      }
    }
    return ((long) (Integer.rotateLeft(h1, 1) + h2 ^ st) << 32) ^ (h1 & 0xffffffffL);
  }

  /**
   * Builds a new map in the order of in's entrySet. Each key becomes prefix + key + the lowercase
   * hex of a mixed int (1 to 8 digits, no padding), and each value goes through String.valueOf. A
   * null map gives an empty map, a null prefix acts as "", and a null key or value becomes the
   * text "null". If two entries produce the same new key, the later put replaces the earlier
   * value.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int st = this.state;
    int h1 = 851288857;
    int h2 = Integer.reverseBytes(st) ^ 0x32bda319;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int mix = h2 + (h1 ^ h2 ^ h1 * h2);
      for (int r = 3; r > 0; r--) {
        int base = this.state;
        // Three rounds compare mix shifted left by state's low five bits with st. Only the else
        // branch changes st, folding in state * h1.
        if (mix << (base & 31) > st) {
          mix += mix - mix;
        } else {
          st ^= base * h1 + (mix ^ mix);
        }
      }
      h2 = (mix ^ (mix + mix) * 355 - Integer.rotateLeft(mix, h1 & 31)) + (Integer.highestOneBit(st) ^ h1)
          + (Integer.bitCount(this.state) ^ h1);
      // st >>> n >= st holds for negative st at any shift, because the unsigned shift makes it
      // non-negative; for non-negative st it holds only at a shift of 0. For example, st = -8
      // shifted by 1 is a large positive number, so the branch is taken.
      if (st >>> (h1 & 31) >= st) {
        h1 ^= Integer.highestOneBit(h) ^ h2 ^ h2 >>> (h2 & 31);
      } else {
        h1 += (h2 | st) ^ h2 & 0x225;
      }
      st = Integer.rotateLeft(h1, st & 31);
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(h1, 6) + h2 ^ st), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Uses the same contract as indexOfMatch: up to 32 entries, the last index whose check word
   * equals target wins, and -1 comes back when nothing matches or the input is null. The check
   * words come from a different chain, so the two methods usually report different indices for the
   * same arguments.
   */
  public int findLastIndex(int[] input, int target) {
    int key = this.state ^ target;
    int h1 = 851289618;
    int h2 = Integer.reverseBytes(key) ^ 0x32bda612;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int best = -1;
    for (int k = 0; k < n; k++) {
      int v = input[k];
      // The four taps are rebuilt from the current key, h1 and h2 at every position, then each is
      // subtracted from h2 in order.
      int[] taps = new int[]{(this.state | key) ^ key & 0x247, Integer.rotateLeft(h1, h1 & 31),
          Integer.highestOneBit(h1) ^ h2, (this.state + h1) * 801};
      for (int x = 0; x < 4; x++) {
        h2 -= (taps[x] | key) ^ key & 0x309;
      }
      int mix = h1 + (v ^ key);
      h1 = (mix ^ mix - key + (h2 ^ mix)) - key;
      switch (h1 - h1 & 3) {
        case 0: key += (h2 + key) * 841 + (Integer.highestOneBit(key) ^ h2); break;
        case 1: h2 ^= (this.state + h1) * 805 - (h2 + h2); break;
        default: key = key ^ h2 ^ this.state + h2; break;
      }
      key ^= this.state + h2;
      if ((Integer.rotateLeft(h1, 11) - h2 ^ key) == target) best = k;
    }
    return best;
  }

  /**
   * Adds a weight of 1..4 per char, over the first 64 chars in forward order, to one of 12
   * buckets. Clearing the sign bit keeps the index in 0..11; for example, -7 becomes 2147483641,
   * whose remainder mod 12 is 1.
   */
  public int[] histogram12(String s) {
    int st = this.state;
    int h1 = 851289249;
    int h2 = Integer.reverse(st) ^ 0x32bda4a1;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    int[] b = new int[12];
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(i);
      h1 -= h2 ^ c ^ st + h1;
      // Two rounds that each rebuild st from a shift of h1 and from h2 * state, the second round
      // starting from the first's st.
      for (int r = 2; r > 0; r--) {
        int cur = this.state;
        int step = st + (h1 >>> (cur & 31));
        st = step ^ h2 * cur + (cur + step);
      }
      int mix = st - Integer.rotateLeft(h2, this.state & 31);
      int base = this.state;
      st = mix ^ mix + base;
      // The low two bits of h2 ^ st pick one of four updates. Cases 0 and 3 change h2, and 1 and 2
      // change st, in case 1 using the char.
      switch ((h2 ^ st) & 3) {
        case 0: h2 += (Integer.bitCount(st) ^ h1) - ((c | h2) ^ h2 & 0x1ab); break;
        case 1: st ^= ((c | h1) ^ h1 & 0x1b) - (h1 + st); break;
        case 2: st += h1 * h1; break;
        case 3: h2 = h2 & 0x197 ^ (h2 | base); break;
        default: h2 ^= h2 - base ^ h2 + h2; break;
      }
      b[((Integer.rotateLeft(h1, 16) - h2 ^ st) & 0x7fffffff) % 12] += (h2 & 3) + 1;
    }
    return b;
  }

  /**
   * Groups up to 32 values into buckets 0..9. TreeMap returns buckets in ascending order, and only
   * buckets that received at least one value appear. h2 is never reassigned after its start, so
   * every stored entry is v XORed with the same mask, reverseBytes(state) ^ the constant. Within a
   * bucket, entries keep input order.
   */
  public Map<Integer, List<Integer>> bucketByMod10(int[] input) {
    int st = this.state;
    int h1 = 851289188;
    int h2 = Integer.reverseBytes(st) ^ 0x32bda464;
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int zero = h2 - h2;
      int mix = h1 + (((h1 | v) ^ h1 & 0x358) - zero) ^ (Integer.bitCount(this.state) ^ h2);
      // Parsed as (st << (st & 31)) & 3. Case 2 changes st; the other cases change mix before it
      // feeds h1.
      switch (st << (st & 31) & 3) {
        case 0: mix -= Integer.rotateLeft(h2, h2 & 31); break;
        case 1: mix += (mix + v) * 381 ^ zero; break;
        case 2: st -= (this.state + st) * 185; break;
        default: mix += Integer.rotateLeft(mix, mix & 31); break;
      }
      h1 = mix + st * mix;
      st ^= this.state + h2 - (Integer.bitCount(st) ^ st);
      // Masking off the sign bit before % 10 keeps the bucket in 0..9 even when the mixed value is
      // negative.
      int bucket = ((Integer.rotateLeft(h1, 29) - h2 ^ st) & 0x7fffffff) % 10;
      List<Integer> list = out.get(bucket);
      if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
      list.add(v ^ h2);
    }
    return out;
  }

  /**
   * Same bucketing scheme as histogram12, with 4 buckets: forward order over the first 64 chars, a
   * weight of (h2 & 3) + 1 per char, and the sign bit cleared before % 4, so the index is 0..3.
   */
  public int[] histogram4(String s) {
    int st = this.state;
    int h1 = 851289133;
    int h2 = Integer.reverse(st) ^ 0x32bda42d;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    int[] b = new int[4];
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(i);
      h2 -= st + h2;
      Integer.rotateRight(h1, h1 & 31);
      Integer.lowestOneBit(h2);
      for (int t = 0; t < 4; t++) {
        h1 = this.state ^ st;
      }
      // The char's low five bits set how far h1 is shifted before it joins st.
      st = (st ^ h1) + (h1 << (c & 31));
      int mix = h1 ^ ((h1 | h2) ^ h1 & 0x1a4);
      h1 = mix + (((c | mix) ^ mix & 0x4c) + (h2 << (st & 31)));
      b[((Integer.rotateLeft(h1, 28) ^ st ^ h2) & 0x7fffffff) % 4] += (h2 & 3) + 1;
    }
    return b;
  }

  /**
   * Returns one byte per input byte, up to 32. key and h carry over, so out[i] depends on input
   * bytes 0..i as well as on k and state. The final cast keeps only the low 8 bits of the mixed
   * int.
   */
  public byte[] transformBytes(byte[] input, int k) {
    int key = k ^ this.state;
    int h = Integer.reverse(key) ^ 0x32bda6e3;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = input[i];
      // b is sign-extended to int before & 31, but the mask still gives 0..31; for example, b = -1
      // gives a shift of 31.
      int mix = h - (h >> (b & 31));
      int diff = key ^ key - b;
      int spread = diff - ((Integer.reverseBytes(this.state) ^ mix) - (diff ^ diff));
      int folded = spread ^ (mix + 851289827 ^ ((spread | spread) ^ spread & 0x1bf));
      int merged = mix ^ b + folded;
      key = folded - Integer.rotateLeft(folded, merged & 31);
      h = merged ^ (Integer.highestOneBit(1) ^ 0x32bda6e3) - Integer.rotateLeft(key, key & 31);
      out[i] = (byte) (Integer.rotateLeft(851289827, 23) ^ key ^ h);
    }
    return out;
  }

  /**
   * A second byte transform with the same shape, up to 32 bytes with output i depending on bytes
   * 0..i. Here h1 is advanced three times per byte using a rotate distance fixed from key at the
   * start of that byte.
   */
  public byte[] transformBytesB(byte[] input, int k) {
    int key = k ^ this.state;
    int h1 = 851289365;
    int h2 = Integer.reverseBytes(key) ^ 0x32bda515;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int j = 0; j < n; j++) {
      byte b = input[j];
      // sh is taken once per byte, so all three h1 rounds below rotate by the same amount even
      // though h1 changes between them.
      int sh = key & 31;
      for (int t = 0; t < 3; t++) {
        h2 -= h2 * key ^ (Integer.reverse(key) ^ key);
      }
      int mix = h2 ^ ((key | key) ^ key & 0x10);
      int folded = mix ^ (Integer.lowestOneBit(b) ^ mix ^ h1 * b);
      for (int t = 0; t < 3; t++) {
        h1 = h1 + Integer.rotateRight(h1, sh) + (key + key) * 555;
      }
      int merged = folded ^ (this.state * h1 ^ (Integer.lowestOneBit(folded) ^ key));
      h2 = merged * merged - (merged ^ Integer.lowestOneBit(key));
      out[j] = (byte) (Integer.rotateLeft(h1, 3) ^ key ^ h2);
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) longs. Each step updates mix, next, key, h2 and h1 in that
   * order, and the packed entry uses the values left at the end of the step.
   */
  public List<Long> longSequenceB(int count) {
    int key = this.state ^ count;
    int h1 = 851289257;
    int h2 = Integer.reverseBytes(key) ^ 0x32bda4a9;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int x = 0; x < n; x++) {
      int mix = key + (h1 * h2 ^ (h1 + h2) * 479);
      for (int t = 0; t < 4; t++) {
        mix -= Integer.rotateRight(h2, h2 & 31) - ((this.state | h1) ^ h1 & 0x2e1);
      }
      int next = h1 - (h2 + h2 ^ Integer.rotateLeft(h1, this.state & 31));
      int step = mix + (next - next ^ next >>> (mix & 31));
      key = step + (Integer.rotateLeft(step, h2 & 31) + ((this.state | h2) ^ h2 & 0x252));
      for (int t = 0; t < 2; t++) {
        // Two rounds that compare reverse(h2) ^ next with 19 as signed ints. The first branch also
        // folds in the loop index x, so position shapes the sequence.
        if ((Integer.reverse(h2) ^ next) <= 19) {
          h2 -= (key + h2) * 821 + h2 * x;
        } else {
          h2 ^= key ^ h2 ^ h2 << (h2 & 31);
        }
      }
      h1 = next - (Integer.lowestOneBit(key) ^ key ^ key - next);
      out.add(((long) (Integer.rotateLeft(h1, 24) - h2 ^ key) << 32) ^ (h1 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) longs. The loop index x feeds shifted, prod and h2 directly, so
   * entries differ by position even apart from the carried key.
   */
  public List<Long> longSequenceC(int count) {
    int key = this.state ^ count;
    int h1 = 851289743;
    int h2 = Integer.reverse(key) ^ 0x32bda68f;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int x = 0; x < n; x++) {
      int base = this.state;
      int sum = key + (h1 + base);
      int shifted = h2 + x;
      key = sum + (sum * sum ^ shifted);
      h1 = shifted * 325;
      int prod = h1 * x;
      h2 ^= h1 - x - prod;
      // The low two bits of h1 * x choose the update; at x = 0 prod is 0, so the first step always
      // takes case 0.
      switch (prod & 3) {
        case 0: h2 ^= (h2 >> (h1 & 31)) - (h2 >> (base & 31)); break;
        case 1: key += key * x + (h1 << (base & 31)); break;
        default: key = (key + h1) * 855 ^ (Integer.lowestOneBit(h2) ^ h1); break;
      }
      out.add(((long) (Integer.rotateLeft(h1, 17) - h2 ^ key) << 32) ^ (h1 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Derives up to 32 values from the running st, h1 and h2 and from each input's bits (v | h2),
   * then selection-sorts them with the same rule as the other sort methods. The descending flag
   * only reverses the comparison.
   */
  public int[] sortIntsMixed(int[] values, boolean descending) {
    int st = this.state;
    int h1 = 851288873;
    int h2 = Integer.reverseBytes(st) ^ 0x32bda329;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int doubled = h1 + h1;
      int mix = st ^ Integer.rotateLeft(doubled, this.state & 31);
      h2 += Integer.rotateLeft(h2, this.state & 31) + (h2 + doubled) * 579;
      h1 = doubled + (this.state + mix) * 295;
      for (int t = 0; t < 3; t++) {
        h2 -= mix - this.state;
      }
      st = mix ^ ((v | h2) ^ h2 & 0x27b) - this.state * h1;
      out[i] = Integer.rotateLeft(h1, 17) + h2 ^ st;
    }
    int swap;
    for (int m = 0; m < n; m++) {
      int best = m;
      for (int m2 = m + 1; m2 < n; m2++) {
        if ((descending ? (out[m2] > out[best]) : (out[m2] < out[best]))) best = m2;
      }
      swap = out[m]; out[m] = out[best]; out[best] = swap;
    }
    return out;
  }

  /**
   * Uses the bucketing scheme of histogram4 on the first 64 chars taken from last to first: 4
   * buckets, weight (h2 & 3) + 1, and the sign bit cleared before % 4.
   */
  public int[] histogram4b(String s) {
    int st = this.state;
    int h1 = 851289106;
    int h2 = Integer.reverseBytes(st) ^ 0x32bda412;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    int[] b = new int[4];
    for (int j = 0; j < n; j++) {
      safe.charAt(n - 1 - j);
      int mix = st + (h1 ^ this.state);
      for (int t = 4; t > 0; t--) {
        if ((mix ^ t) == mix) { h2 -= mix >> (mix & 31); }
      }
      // The left shift by state's low five bits is the same for every char, because state doesn't
      // change during the call.
      h1 = mix << (this.state & 31);
      st = (mix | h2) ^ h2 & 0x273;
      b[((Integer.rotateLeft(h1, 2) - h2 ^ st) & 0x7fffffff) % 4] += (h2 & 3) + 1;
    }
    return b;
  }

  /**
   * Returns min(64, max(0, count)) longs. Each step runs three rounds coupling h1 and h2, then
   * derives h1 from key's top bit and advances key by a multiply that uses state and x's bit
   * count.
   */
  public List<Long> longSequenceD(int count) {
    int key = this.state ^ count;
    int h1 = 851289254;
    int h2 = Integer.reverseBytes(key) ^ 0x32bda4a6;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int x = 0; x < n; x++) {
      for (int r = 3; r > 0; r--) {
        h1 += Integer.lowestOneBit(h2) ^ key;
        h2 -= h1 - (r - 1) + (h2 - h2);
      }
      Integer.rotateLeft(h2, h2 & 31);
      h1 = Integer.highestOneBit(key) ^ h2;
      key = (key + this.state) * 505 - (Integer.bitCount(x) ^ h1);
      out.add(((long) (Integer.rotateLeft(h1, 26) ^ key ^ h2) << 32) ^ (h1 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Adds a weight of 1..4, (h & 3) + 1, to one of 14 buckets for each of the first 64 chars taken
   * from last to first. Clearing the sign bit keeps the index in 0..13; for example, -7 becomes
   * 2147483641, whose remainder mod 14 is 9.
   */
  public int[] histogram14(String s) {
    int st = this.state;
    int h = Integer.bitCount(st) ^ 0x32bda5bf;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    int[] b = new int[14];
    for (int j = 0; j < n; j++) {
      char c = safe.charAt(n - 1 - j);
      h ^= h - h;
      st = st ^ Integer.rotateRight(h, this.state & 31) ^ -1017789311 + (h ^ 0x32bda5bf);
      for (int t = 0; t < 3; t++) {
        if ((st ^ st) < 851289535) {
          h ^= (h << (h & 31)) + (h + c);
        } else {
          st -= (st >> (h & 31)) - (Integer.reverseBytes(this.state) ^ st);
        }
      }
      for (int t = 0; t < 3; t++) {
        // Each of the three rounds rebuilds st from h. Which form is used depends on comparing
        // 851289535 shifted right by the current st's low five bits with st.
        st = (851289535 >> (st & 31) > st) ? (h - c + (Integer.highestOneBit(h) ^ h)) : (Integer.highestOneBit(h) ^ h);
      }
      b[((Integer.rotateLeft(851289535, 11) + h ^ st) & 0x7fffffff) % 14] += (h & 3) + 1;
    }
    return b;
  }

  /**
   * Uses the same gcd scheme as gcdMix: operands |a| and |b| widened to long, plus a low byte of
   * rn or sq, plus 1, so both are at least 1 and the Euclid loop ends. The mixed int XORed in at
   * the end is sign-extended to long.
   */
  public long gcdMixLong(int a, int b) {
    int key = a ^ b ^ this.state;
    Integer.reverse(key);
    int h1 = 851289657;
    int h2 = ((0x32bda639 | key) ^ 0x220) + (this.state ^ 0x32bda639);
    for (int r = 3; r > 0; r--) {
      if (((this.state | key) ^ key & 0x135) == h2) {
        h1 += h1 + a ^ (h2 + h2) * 815;
      } else {
        h1 = key - h1 ^ ((h2 | (r - 1)) ^ h2 & 0xb9);
      }
    }
    // Compares reverseBytes(a) ^ h2 with a itself as signed ints to decide whether key and h2 or
    // only h1 are changed.
    if ((Integer.reverseBytes(a) ^ h2) <= a) {
      key += key ^ key ^ Integer.rotateRight(h1, key & 31);
      h2 = (h2 & 0x194 ^ (h2 | h2)) + (h1 ^ h2);
    } else {
      h1 ^= h1 * h2;
    }
    int sh = key & 31;
    int mix = h2 + (key + h2 - (key >>> sh));
    int rn = key - (((h1 ^ key * mix + (key + key) * 97) >> sh) - (this.state + key) * 203);
    int sq = rn * rn ^ mix + a;
    long x = Math.abs((long) a) + (rn & 0xff) + 1L;
    long y = Math.abs((long) b) + (sq & 0xff) + 1L;
    while (y != 0) { long t2 = x % y; x = y; y = t2; }
    return x ^ (rn ^ Integer.rotateLeft(sq, 4) - mix);
  }

  /**
   * Reads up to 32 longs from last to first, each folded to an int by XORing its halves, and
   * returns h1 as the low word. For example, [x, y] processes y first, so reversing the array
   * usually changes the result.
   */
  public long longChecksum(long[] values) {
    int st = this.state;
    int h1 = 851288852;
    int h2 = Integer.reverseBytes(st) ^ 0x32bda314;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int j = 0; j < n; j++) {
      long lv = values[n - 1 - j];
      int v = (int) (lv ^ (lv >>> 32));
      // The unsigned shift fills with zeros, so st is non-negative after any shift from 1 to 31. A
      // shift of 0 happens when v & 31 is 0 and leaves st unchanged.
      st >>>= v & 31;
      int mix = h2 >>> (31 & this.state);
      h1 = st + st;
      // h1 * mix equal to the folded value picks the second branch; any other product picks the
      // first.
      if (h1 * mix != v) {
        int step = mix + ((Integer.bitCount(st) ^ mix) + (st + h1) * 199);
        h2 = step - ((h1 + h1) * 189 - (step ^ h1));
      } else {
        h2 = mix + (Integer.highestOneBit(v) ^ h1);
      }
      for (int t = 0; t < 4; t++) {
        h2 = (h2 ^ v) - (h2 + st) * 937 - (this.state * h1 + (Integer.reverseBytes(st) ^ h1));
      }
    }
    return ((long) (Integer.rotateLeft(h1, 31) ^ st ^ h2) << 32) ^ (h1 & 0xffffffffL);
  }

  /**
   * Produces one printable character (32..95) per position for the first 64 chars. Each character
   * comes from a rotate of h by its own low bits and from the state, with h carried from position
   * to position.
   */
  public String scrambleStringB(String s) {
    int h = Integer.reverseBytes(this.state) ^ 0x32bda5a0;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      safe.charAt(n - 1 - i);
      int rot = Integer.rotateLeft(h, h & 31);
      int mix = this.state ^ h;
      for (int t = 0; t < 2; t++) {
        // mix + t differs from 7 unless mix is 7 - t, so nearly every round XORs rot - mix into h.
        if (mix + t != 7) {
          h ^= rot - mix;
        } else {
          mix -= Integer.bitCount(t) ^ mix;
        }
      }
      out.append((char) (((rot + (rot >> (this.state & 31)) ^ Integer.rotateLeft(mix, 28) - h) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Hashes up to 64 chars into h1, h2 and key, starting from x ^ state. Each char enters through
   * the key update at the end of the step, so it first affects h1 and h2 at the next position. The
   * return value is (rotateLeft(h1, 19) - h2) ^ key.
   */
  public int hashStringInt(String s, int x) {
    int key = x ^ this.state;
    int h1 = 851289783;
    int h2 = Integer.reverse(key) ^ 0x32bda6b7;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(i);
      int mix = h2 + ((key | h2) ^ key & 0x65);
      int rot = Integer.rotateRight(mix, key & 31);
      int base = this.state;
      h2 = rot - (mix ^ base);
      int next = h1 ^ key - base + h2 * h1;
      // Only h2 == 16 takes the second branch.
      if (h2 - 1 != 15) {
        h1 = h2 + base - (next - base);
      } else {
        h1 = next + ((key | base) ^ key & 0x309 ^ next + 1);
      }
      key += c + key - (Integer.reverseBytes(base) ^ key);
    }
    return Integer.rotateLeft(h1, 19) - h2 ^ key;
  }

  /**
   * Uses the same grid traversal as hashMatrix (16 by 16 at most, null rows skipped). Each cell's
   * value enters only through its bit count, so cells with the same number of set bits affect h2
   * the same way at a given point in the chain.
   */
  public long hashMatrixB(int[][] grid) {
    int st = this.state;
    int h1 = 851289256;
    int h2 = Integer.reverseBytes(st) ^ 0x32bda4a8;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        int mix = h1 - (h1 ^ st);
        h2 ^= Integer.bitCount(v) ^ mix;
        st = (mix - (st - st ^ (h2 + st) * 141)) * h2;
        Integer.reverseBytes(this.state);
        int base = this.state;
        h1 = (Integer.lowestOneBit(base) ^ h2) + (h2 + base);
      }
    }
    return ((long) (Integer.rotateLeft(h1, 11) ^ st ^ h2) << 32) ^ (h1 & 0xffffffffL);
  }

  /**
   * Reads the first 64 chars from last to first and cuts with the & 5 rule used by splitWords.
   * Each piece therefore holds characters in reverse order, and joining the pieces gives the
   * reversed prefix. For example, "abc" cut after the first char read gives ["c", "ba"].
   */
  public String[] splitWordsB(String s) {
    int st = this.state;
    int h1 = 851288961;
    int h2 = Integer.bitCount(st) ^ 0x32bda381;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(n - 1 - i);
      int mix = Integer.rotateRight(st, st & 31) - (st - this.state);
      for (int r = 3; r > 0; r--) {
        h2 -= (this.state ^ mix) - (mix + h1);
        mix += Integer.rotateRight(h2, h2 & 31) ^ (h1 + (r - 1)) * 739;
      }
      // mix + h2 > h2 compares after wraparound, so it follows mix's sign unless the sum
      // overflows.
      if (mix + h2 > h2) {
        h2 -= this.state * h1;
      } else {
        mix = (mix >> (h1 & 31)) - mix * h2;
      }
      h1 -= Integer.rotateRight(mix, mix & 31);
      st = h1 + c ^ mix;
      cur.append(c);
      if (((Integer.rotateLeft(h1, 30) - h2 ^ st) & 5) == 0) { words.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) words.add(cur.toString());
    return words.toArray(new String[words.size()]);
  }

  /**
   * Same labelling and counting rules as countKeys: trimmed key or "", a 5-bit hex suffix, equal
   * labels merged in first-seen order. The chain here differs, and the suffix is (rotateLeft(h1,
   * 15) + h2) ^ st masked to 0..31.
   */
  public Map<String, Integer> countKeysB(String[] keys) {
    int st = this.state;
    int h1 = 851289636;
    int h2 = Integer.reverse(st) ^ 0x32bda624;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int j = 0; j < n; j++) {
      String cur = keys[j];
      int h = cur == null ? 0 : cur.hashCode();
      int mix;
      // Only a value of exactly 25 takes the first branch, which also rewrites h2 before mix is
      // formed.
      if ((Integer.reverseBytes(st) ^ h2) == 25) {
        h2 -= h1 - h2;
        mix = this.state * h1;
      } else {
        mix = (h1 | st) ^ h1 & 0x11a;
      }
      int folded = h2 ^ mix;
      int base = this.state;
      int next = st + (folded + base) * 763;
      h2 = folded + h1 ^ h1 + base - (next - h);
      st = next ^ (Integer.highestOneBit(base) ^ h1);
      for (int r = 3; r > 0; r--) {
        // Three rounds compare h2 arithmetically shifted by h1's low five bits against 27; the
        // first branch updates h1, the other st.
        if (h2 >> (h1 & 31) > 27) {
          h1 ^= this.state * st - (h1 - h);
        } else {
          st -= st * h1 ^ st - st;
        }
      }
      h1 -= Integer.bitCount(h2) ^ h1 ^ Integer.rotateRight(st, h2 & 31);
      String idx = (keys[j] == null ? "" : keys[j].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 15) + h2 ^ st) & 31);
      int prev = counts.containsKey(idx) ? counts.get(idx) : 0;
      counts.put(idx, prev + 1);
    }
    return counts;
  }

  /**
   * A pure function of x and state. key is rebuilt from h on every loop round without being read
   * inside the loop, so only the last round, with r = 1, decides its value.
   */
  public int mixIntB(int x) {
    int key = this.state ^ x;
    int h = Integer.reverse(key) ^ 0x32bda659;
    for (int r = 3; r > 0; r--) {
      key = h - 851289689 + (Integer.highestOneBit(r - 1) ^ h);
    }
    // The constant is rotated by x's low five bits, so x affects rot only through those bits.
    int rot = Integer.rotateLeft(851289689, x & 31);
    int base = this.state;
    int mix = rot ^ key - base;
    return Integer.rotateLeft(x + mix, 11) ^ (key ^ base * key) ^ mix - (mix ^ base);
  }

  /**
   * Produces one printable character (32..95) per position for the first 64 chars in forward
   * order. Each char enters h1 through (c + h2) * 75 before the three rounds that choose between a
   * shift and base + h2.
   */
  public String scrambleStringC(String s) {
    int st = this.state;
    int h1 = 851289287;
    int h2 = Integer.reverse(st) ^ 0x32bda4c7;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int j = 0; j < n; j++) {
      char c = safe.charAt(j);
      int mix = h1 ^ h1 + h2 + (h1 - st);
      st = (this.state + st) * 425 - ((st | h2) ^ h2 & 0x12d);
      h2 ^= Integer.rotateLeft(mix - mix * mix, h2 & 31);
      h1 = (c + h2) * 75;
      for (int t = 0; t < 3; t++) {
        int base = this.state;
        // Compares h2 + state with h1 signed after wraparound. The second branch overwrites h1
        // with base + h2, dropping the char's contribution for that round.
        if (h2 + base <= h1) {
          h1 = h1 << (st & 31) ^ ((h2 | h2) ^ h2 & 0xe1);
        } else {
          h1 = base + h2;
        }
      }
      out.append((char) (((Integer.rotateLeft(h1, 18) ^ st ^ h2) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Uses the same gcd scheme as gcdMix, with operands |a| and |b| widened to long plus a low byte
   * of rn or acc plus 1. It XORs rn, a rotated acc and tail into the gcd, each int sign-extended
   * to long.
   */
  public long gcdMixB(int a, int b) {
    int key = a ^ b ^ this.state;
    int h = Integer.reverseBytes(key) ^ 0x32bda33c;
    int base = this.state;
    int acc = (0x32bda33c ^ (851288892 >>> (base & 31)) + (base + key) * 551) + (h >>> (a & 31));
    int mix = key - (key + key) * 583;
    for (int r = 3; r > 0; r--) {
      int step = acc + (mix + mix) * 995;
      // The shift amount (r - 1) is 2, 1 and 0 across the three rounds.
      acc = step + ((step + mix) * 939 + (mix << ((r - 1) & 31)));
    }
    int rn = mix - this.state * h;
    int tail = h + acc * rn;
    long x = Math.abs((long) a) + (rn & 0xff) + 1L;
    long y = Math.abs((long) b) + (acc & 0xff) + 1L;
    while (y != 0) { long t2 = x % y; x = y; y = t2; }
    return x ^ (rn ^ Integer.rotateLeft(acc, 5) ^ tail);
  }

  /**
   * Running XOR like longChecksums: out[i] is the XOR of the packed words for elements 0..i, so
   * neighbouring entries differ by exactly the newer word. The input's low five bits choose the
   * rotate and shift distances for h1 and st.
   */
  public long[] longDigestB(int[] values) {
    int st = this.state;
    int h1 = 851289692;
    int h2 = Integer.reverse(st) ^ 0x32bda65c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long cum = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int mix = st - (h1 - h1);
      // Four rounds that each add h2 - (h2 + v), which is -v with wraparound, to mix, and fold mix
      // back into h2.
      for (int t = 4; t > 0; t--) {
        mix = mix + h2 - (h2 + v);
        h2 -= (this.state + mix) * 363 + (h2 ^ t);
      }
      int sh = v & 31;
      Integer.rotateRight(h1, sh);
      for (int t = 0; t < 3; t++) {
        h1 += Integer.rotateRight(h1, h2 & 31);
      }
      st = mix - (h1 << sh ^ (Integer.reverse(mix) ^ mix));
      h1 -= Integer.rotateRight(h1, sh);
      cum ^= ((long) (Integer.rotateLeft(h1, 25) - h2 ^ st) << 32) ^ (h1 & 0xffffffffL);
      out[i] = cum;
    }
    return out;
  }

  /**
   * Returns a List, not an array. It cuts the first 64 chars in forward order when bit 1 of the
   * test word is clear, the & 2 mask, so it uses a different bit from splitWords. Pieces are never
   * empty and rejoin to the original prefix, and null or empty input gives an empty list.
   */
  public List<String> splitWordsC(String s) {
    int st = this.state;
    int h = Integer.bitCount(st) ^ 0x32bda620;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(i);
      int mix = h ^ st + c;
      // (mix | mix) ^ mix & 0x109 is mix with the 0x109 bits cleared. The rotate branch runs only
      // when that equals st.
      if (((mix | mix) ^ mix & 0x109) == st) {
        st += Integer.rotateLeft(st, mix & 31);
      } else {
        st -= this.state ^ 0x32bda620;
      }
      int next = mix + (((st | 0x32bda620) ^ st & 9) - (this.state ^ st));
      h = next ^ (next >>> (st & 31)) - ((next | next) ^ next & 0x307);
      cur.append(c);
      if (((Integer.rotateLeft(851289632, 10) - h ^ st) & 2) == 0) { words.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) words.add(cur.toString());
    return words;
  }

  /**
   * Returns min(64, max(0, count)) longs. sh counts down from n - 1 to 0, so the first entry of a
   * 3-entry list and of a 5-entry list differ even for the same state and key.
   */
  public List<Long> longSequenceE(int count) {
    int key = this.state ^ count;
    int h1 = 851289615;
    int h2 = Integer.bitCount(key) ^ 0x32bda60f;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int loops = 0; loops < n; loops++) {
      int sh = n - 1 - loops;
      int mix = h2 - ((h2 + key) * 819 + (h1 + h1) * 423) + this.state + Integer.rotateLeft(key, sh & 31);
      // Subtracts twice mix (mix << 1) from key, with wraparound.
      key -= mix << 1;
      int merged = mix | sh;
      h1 ^= mix & 0x26e ^ merged;
      for (int t = 0; t < 4; t++) {
        h1 = (h1 ^ (key + sh) * 87) - (key ^ key ^ key >>> (mix & 31));
      }
      h2 = mix + ((merged ^ mix & 0xbd) - (sh ^ mix));
      out.add(((long) (Integer.rotateLeft(h1, 4) + h2 ^ key) << 32) ^ (h1 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Hashes up to 64 chars starting from x ^ state. Three key/h2 rounds and four multiplicative key
   * rounds run per char, and h1 is rebuilt from mix and h2 each time. The return value is
   * rotateLeft(h1, 27) ^ key ^ h2.
   */
  public int hashStringB(String s, int x) {
    int key = x ^ this.state;
    int h1 = 851289759;
    int h2 = Integer.reverse(key) ^ 0x32bda69f;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    for (int j = 0; j < n; j++) {
      char c = safe.charAt(j);
      for (int t = 3; t > 0; t--) {
        key += this.state + key ^ Integer.rotateRight(h2, key & 31);
        // t runs 3, 2, 1, so each round XORs a different small value into h2 before doubling its
        // effect by adding h2 to itself.
        h2 += h2 ^ t;
      }
      int mix = (h2 ^ c) - Integer.rotateRight(h2, key & 31);
      h2 ^= key - c - (key ^ mix);
      key ^= this.state + key;
      h1 = mix ^ (mix + h2) * 795;
      Integer.rotateLeft(key, h2 & 31);
      for (int t = 0; t < 4; t++) {
        key -= h2 * key;
      }
    }
    return Integer.rotateLeft(h1, 27) ^ key ^ h2;
  }

  /**
   * Uses the same traversal as hashMatrix (16 by 16 at most, null rows skipped). It packs
   * (rotateLeft(h1, 28) - h2) ^ st into the high word and h1 into the low word.
   */
  public long hashMatrixC(int[][] grid) {
    int st = this.state;
    int h1 = 851289808;
    int h2 = Integer.reverseBytes(st) ^ 0x32bda6d0;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        for (int t = 4; t > 0; t--) {
          // Parsed as (h1 - t < t) ? ... : ..., and the chosen value is XORed into h1, so each of
          // the four rounds depends on the previous round's h1.
          h1 ^= h1 - t < t ? Integer.lowestOneBit(h2) ^ h2 : st - h1 ^ st * h2;
        }
        st += h1 + st;
        int rot = Integer.rotateLeft(h1, this.state & 31);
        int sh = st & 31;
        h1 -= rot ^ h2 >>> sh;
        h2 += Integer.rotateRight(h2, sh) + (h2 >>> (h1 & 31));
      }
    }
    return ((long) (Integer.rotateLeft(h1, 28) - h2 ^ st) << 32) ^ (h1 & 0xffffffffL);
  }

  /**
   * Groups up to 32 values into buckets 0..7, reading input from last to first. LinkedHashMap
   * lists buckets in the order they first receive a value. Each stored entry is v XORed with the
   * h2 of that step; unlike bucketByMod10, h2 changes between steps, so the mask is not the same
   * for every entry.
   */
  public Map<Integer, List<Integer>> bucketByMod8(int[] input) {
    int st = this.state;
    int h1 = 851289721;
    int h2 = Integer.reverse(st) ^ 0x32bda679;
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = input[n - 1 - i];
      h1 ^= Integer.highestOneBit(h1) ^ h2;
      int mix = st - (h1 * st + (h2 + st) * 563);
      // The low two bits of h2 rotated by its own low five bits choose the update: cases 0 to 2
      // change mix, and case 3 changes h2.
      switch (Integer.rotateRight(h2, h2 & 31) & 3) {
        case 0: mix += Integer.bitCount(this.state) ^ h1; break;
        case 1: mix ^= h2 - v; break;
        case 2: mix += h2 + h1 ^ this.state * h1; break;
        case 3: h2 = h2 + h2 ^ h2 * h1; break;
        default: h2 ^= (mix ^ v) - (mix ^ mix); break;
      }
      st = mix ^ mix + v + (h2 ^ h2);
      h2 = Integer.rotateLeft(st, this.state & 31);
      for (int t = 4; t > 0; t--) {
        h2 += (st + st) * 71 <= t ? (h2 >> (v & 31)) - (Integer.reverseBytes(this.state) ^ h2) : h1 - st;
      }
      int bucket = ((Integer.rotateLeft(h1, 12) - h2 ^ st) & 0x7fffffff) % 8;
      List<Integer> list = out.get(bucket);
      if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
      list.add(v ^ h2);
    }
    return out;
  }

  /**
   * Returns one byte per input byte, up to 32, with key, h1 and h2 carried over so byte i depends
   * on earlier bytes. reverseBytes(b) moves the sign-extended byte into the top byte of the int,
   * with the lower three bytes all ones for a negative b.
   */
  public byte[] transformBytesC(byte[] input, int k) {
    int key = k ^ this.state;
    int h1 = 851289265;
    int h2 = Integer.reverse(key) ^ 0x32bda4b1;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = input[i];
      // Runs once, with t = 1, rebuilding h1 from h2 and key before this byte is mixed.
      for (int t = 1; t > 0; t--) {
        h1 = Integer.rotateRight(h2, this.state & 31) - (key + h2) - (((key | key) ^ key & 0x5b) - (key + key));
      }
      int mix = h1 - (h1 - b ^ (Integer.reverseBytes(b) ^ key));
      h2 -= h2 >> (key & 31) ^ (Integer.highestOneBit(mix) ^ key);
      int masked = (this.state | key) ^ key & 0x324;
      key -= Integer.reverseBytes(b) ^ h2 ^ masked;
      h1 = (mix ^ (h2 * mix ^ mix * key)) >> (h2 & 31);
      out[i] = (byte) (Integer.rotateLeft(h1, 14) - h2 ^ key);
    }
    return out;
  }

  /**
   * A pure function of x, y and state. key uses x ^ y, but x is also multiplied into the final
   * term, so swapping x and y can change the result.
   */
  public int mixTwo(int x, int y) {
    int key = y ^ x ^ this.state;
    int h = 0x32bda4f9 ^ Integer.bitCount(key);
    int acc = Integer.bitCount(this.state) ^ key;
    int base = this.state;
    int mix = h - ((h | base) ^ h & 0x35);
    Integer.rotateLeft(acc, base & 31);
    for (int t = 0; t < 4; t++) {
      // Adds key * mix four times, so acc ends as its start plus 4 * key * mix with wraparound.
      acc += key * mix;
    }
    int tail = mix + ((this.state | acc) ^ acc & 0x114);
    return key ^ Integer.rotateLeft(acc, 28) + (tail ^ (tail >> (tail & 31)) - x * tail);
  }

  /**
   * Hashes up to 64 chars starting from x ^ state. Each char enters mix, a shift distance for key,
   * and the first branch of the key rounds. The return value is rotateLeft(h1, 19) ^ key ^ h2.
   */
  public int hashStringC(String s, int x) {
    int key = x ^ this.state;
    int h1 = 851289271;
    int h2 = Integer.bitCount(key) ^ 0x32bda4b7;
    String safe = s == null ? "" : s;
    int n = Math.min(safe.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(i);
      int mix = h1 ^ (Integer.reverse(h2) ^ h1) - (h1 + c);
      int base = this.state;
      key += h2 - base;
      h1 = mix + (key >>> (c & 31)) >> (key & 31) ^ h2 - base;
      for (int t = 3; t > 0; t--) {
        // h1 + (t - 1) == h1 only when t = 1, so the first two rounds (t = 3, 2) take the rotate
        // branch and the last round takes the multiply branch.
        if (h1 + (t - 1) == h1) {
          key ^= (h2 + c) * 565 ^ (h1 + c) * 533;
        } else {
          key -= Integer.rotateRight(h1, this.state & 31) ^ (Integer.highestOneBit(this.state) ^ h2);
        }
      }
      // Four rounds alternate squaring key into h1 and rotating both into key, with rotate
      // distances 4, 3, 2, 1 from t.
      for (int t = 4; t > 0; t--) {
        h1 ^= key * key;
        key ^= Integer.rotateLeft(key, t & 31) ^ Integer.rotateRight(h1, h1 & 31);
      }
    }
    return Integer.rotateLeft(h1, 19) ^ key ^ h2;
  }

}
