/*
 * Deterministic mixing routines that turn ints, int pairs, strings, byte arrays, int arrays and
 * doubles into scrambled ints, longs, bytes, chunk lists, bucket counts or grouped maps. Each
 * method builds its own local state from the public seed field, and for some methods also from a
 * key or the other argument. It then folds the input in element by element and emits either one
 * value per element or a single final value. No method writes a field, so calls need no particular
 * order and results depend only on seed and the arguments, plus what MixHasher9.mixValue returns
 * in scrambleWithMixer. Arrays are cut to 32 elements, strings to 64 characters and generated
 * sequences to min(64, max(0, argument)) entries; null inputs act as empty.
 */
package app.hash113;

import app.hash90.MixHasher9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {

  // state mixed into every method below
  public int seed = 932556;

  public final long salt;

  public MixHasher2() {
    salt = 736864098L;
  }

  /**
   * Splits the first 64 characters of the text into chunks, closing a chunk
   * whenever the rolling state's lowest bit is zero.
   */
  public List<String> splitIntoChunks(String text) {
    int h = this.seed;
    int r = Integer.bitCount(h) ^ 0x2bebab08;
    int w = 736865032;

    // A null text is handled like an empty one, so the loop does not run and an empty list comes
    // back.
    if (text == null)
      text = "";
    // Characters past index 63 are dropped, so a 100-character text is chunked over its first 64
    // characters only.
    int L = Math.min(text.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < L; i++) {
      char c = text.charAt(i);
      int sq = h ^ h * h;
      int rolled = sq ^ Integer.rotateRight(sq, c & 31) + (r + w);
      h = rolled - (Integer.rotateRight(w, r & 31) + (rolled + r) * 727);
      // The four terms are rebuilt on each character from the current r, w and seed, then folded
      // into h by four multiply-and-add steps, so every chunk boundary depends on all earlier
      // characters.
      int[] terms = new int[4];
      int current = this.seed;
      terms[0] = r >>> (current & 31);
      terms[1] = current * r;
      int wOr = w | w;
      terms[2] = w & 0x260 ^ wOr;
      terms[3] = r << (w & 31);
      for (int t = 0; t < 4; t++) {
        h += terms[t] * h + (w & 0x3db ^ wOr);
      }
      w -= (w | h) ^ w & 0xe4;
      r -= w + r + (r >> (this.seed & 31));
      // The character is appended before the boundary test, so a chunk ends with the character
      // that closed it, and joining the returned chunks gives back the truncated text.
      cur.append(c);

      // A chunk closes when bit 0 of rotateLeft(w, 16) ^ h ^ r is zero; because a fresh builder
      // follows, no empty chunk is ever added.
      if (((Integer.rotateLeft(w, 16) ^ h ^ r) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // The tail after the last boundary is kept as a final chunk, and it is dropped only when
    // empty.
    if (cur.length() > 0)
      out.add(cur.toString());
    return out;
  }

  /**
   * Hashes up to 32 values and returns the hashes sorted with an insertion sort.
   */
  public int[] sortValues(int[] values, boolean ascending) {

    int h = this.seed;
    int acc = 736864317;
    int w = Integer.bitCount(h) ^ 0x2beba83d;

    // A null array gives L = 0 and so an empty result; longer arrays contribute only their first
    // 32 values.
    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int[] arr = new int[L];

    // acc, w and h carry over from one element to the next, so the same input value at two
    // positions usually gets two different hashes.
    for (int i = 0; i < L; i++) {
      int v = values[i];
      acc = acc - ((w ^ Integer.bitCount(h)) + (h >>> (h & 31))) + (h - v);
      w = (acc | v) ^ acc & 0x16f;
      h -= acc >>> (acc & 31) ^ h - this.seed;
      // This loop body runs twice, with t equal to 1 and then 0.
      for (int t = 2; t-- > 0; ) {
        if ((Integer.lowestOneBit(acc) ^ h) < h) {
          acc = acc * acc ^ acc - h;
        } else {
          w -= Integer.rotateRight(h, acc & 31);
        }
      }
      // Additive operators bind tighter than ^, so this is (rotateLeft(acc, 9) + w) ^ h; the array
      // holds these hashes, and the input values themselves are not returned.
      arr[i] = Integer.rotateLeft(acc, 9) + w ^ h;
    }

    // simple insertion sort (stable)
    for (int i = 1; i < L; i++) {
      // Insertion sort: key is placed into the already sorted prefix arr[0..i-1] by shifting
      // larger (or, when descending, smaller) entries one slot right.
      int key = arr[i];
      int j = i - 1;
      while (j >= 0) {
        boolean cond;
        // The comparisons are strict, so equal hashes never move past each other; for example [5,
        // 3, 5] ascending becomes [3, 5, 5] with the two fives in their original order.
        if (!ascending)
          cond = arr[j] < key;
        else
          cond = arr[j] > key;
        if (!cond)
          break;
        arr[j + 1] = arr[j];
        j--;
      }
      // j ends one left of the insertion slot, at -1 when key goes to the front.
      arr[j + 1] = key;
    }

    return arr;
  }

  /**
   * Mixes a single int with the seed into a 32-bit value.
   */
  public int mixInt(int x) {

    int r = this.seed ^ x;
    int h = 736864825;
    // pt starts from the bit-reversed r, so seed and x influence both the high and low halves of
    // the state.
    int pt = Integer.reverse(r) ^ 0x2bebaa39 ^ (r ^ x) - (r - r);

    for (int i = 0; i < 2; i++) {
      // Each round feeds the previous h back in, so the second round depends on the first.
      h = pt - this.seed - (h ^ r);
    }

    int c = pt + ((pt | r) ^ pt & 0x1e0);
    int w = c ^ (c << (this.seed & 31)) + (r << (c & 31));
    int tail = r - (h >>> (x & 31));
    // Since ^ binds looser than +, this is rotateLeft(h, 16) ^ tail ^ (w + ((w | tail) ^ (w &
    // 0x3a8))).
    return Integer.rotateLeft(h, 16) ^ tail ^ w + ((w | tail) ^ w & 0x3a8);
  }

  /**
   * Groups up to 32 values, read from the end, into three buckets chosen by the mixing state.
   */
  public Map<Integer, List<Integer>> groupByRemainder(int[] arr) {
    int h = this.seed;
    int r = 736865056;
    int w = Integer.bitCount(h) ^ 0x2bebab20;
    int L = (arr == null) ? 0 : Math.min(arr.length, 32);

    // A TreeMap, so keys come back in ascending order; only buckets that actually received a value
    // are present.
    Map<Integer, List<Integer>> map = new TreeMap<>();

    for (int i = 0; i < L; i++) {
      // Elements are read from the end: i = 0 takes arr[L - 1], so each bucket list is in reverse
      // input order.
      int v = arr[L - 1 - i];
      // Masking with & 3 gives a selector from 0 to 3, which picks one of the four state updates.
      switch (((r | h) ^ r & 0x312) & 3) {
      case 0:
        r = Integer.rotateRight(h, r & 31);
        break;
      case 1:
        r ^= w >> (h & 31);
        break;
      case 2:
        w ^= h + w - (h ^ v);
        break;
      case 3:
        w = w - r + Integer.rotateLeft(r, v & 31);
        break;
      default:
        r -= Integer.rotateLeft(w, r & 31) + (h - h);
      }

      int diff = w - (r + h);
      w = diff + (r - diff);
      r ^= Integer.rotateLeft(h, this.seed & 31) + w * v;

      // Clearing the sign bit before % 3 keeps the key in 0..2; Java's remainder keeps the sign of
      // the dividend, so -7 % 3 would be -1.
      int key = ((Integer.rotateLeft(r, 4) - w ^ h) & Integer.MAX_VALUE) % 3;

      List<Integer> list = map.get(key);
      if (list == null) {
        list = new ArrayList<>();
        map.put(key, list);
      }

      // The stored value is v ^ w, not v itself, so the original values cannot be read back out of
      // the map.
      list.add(v ^ w);
    }

    return map;
  }

  /**
   * Hash pair (a,b) into a 32-bit number with the seed.
   */
  public int mixPair(int a, int b) {

    int r = b ^ a ^ this.seed;
    int k = Integer.reverse(r) ^ 0x2beba9c0;
    int h = 736864704 - (this.seed + 736864704 - k * k);
    int pt = h | r;
    // Operator precedence makes this k ^ ((h & 0x374) ^ pt).
    int w = k ^ (h & 0x374 ^ pt);
    for (int i = 0; i < 3; i++) {
      int d = w - (w ^ r);
      w = d ^ (h ^ d) + (r << (h & 31));
    }
    // (r + w) * 49 masked to its low two bits selects one of four final adjustments.
    switch ((r + w) * 49 & 3) {
    case 0:
      w = r * r;
      break;
    case 1:
      r += (r + r) * 505;
      break;
    case 2:
      h ^= w - this.seed;
      break;
    case 3:
      h += Integer.rotateLeft(w, a & 31) + Integer.rotateLeft(r, r & 31);
      break;
    default:
      h ^= (h & 0xc2 ^ pt) - (h + w);
    }
    // Parsed as (r * r + (r + h)) ^ (rotateLeft(h, 31) - w).
    return r * r + (r + h) ^ Integer.rotateLeft(h, 31) - w;
  }

  /**
   * Turns up to 32 ints into a running xor of 64-bit mixed values.
   */
  public long[] toMixedLongs(int[] arr) {
    int h = this.seed;
    int r = 736864505;
    int w = Integer.reverseBytes(h) ^ 0x2beba8f9;
    int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    // One long per input element; a null array gives an empty result.
    long[] out = new long[L];
    long last = 0L;

    for (int i = 0; i < L; i++) {
      int x = arr[i];
      r += Integer.rotateRight(h, r & 31);
      // This loop body runs exactly once, with t equal to 0.
      for (int t = 1; t-- > 0; ) {
        if (h >> (this.seed & 31) <= w) {
          w += w - w - ((w | w) ^ w & 0x24e);
        } else {
          r -= r - r - (h - t);
        }
      }
      int mixed = h ^ (x + r) * 279;
      // mixed ^ w is non-negative exactly when mixed and w have the same sign, and only then is
      // mixed adjusted.
      if ((mixed ^ w) >= 0) {
        mixed -= (w + w) * 451;
      }
      h = mixed ^ Integer.rotateRight(r, r & 31);
      int current = this.seed;
      w -= r - current - (r - current);
      // The high half comes from the shifted int and the low half from r & 0xffffffffL; the mask
      // stops a negative r, sign-extended to long, from filling the high half with ones. last is
      // xor-accumulated, so out[i] combines entries 0..i.
      last ^= (long) (Integer.rotateLeft(r, 6) - w ^ h) << 32 ^ r & 0xffffffffL;
      out[i] = last;
    }

    return out;
  }

  /**
   * Mixes the value produced by MixHasher9 with the seed.
   */
  public int scrambleWithMixer(int s) {
    // A new MixHasher9 is created on each call, and its mixValue result feeds every later step.
    int m = new MixHasher9().mixValue(s);
    int a = this.seed ^ m;
    int k = Integer.reverseBytes(a) ^ 0x2beba943;
    int c = k ^ this.seed + a;
    int b = 736864579 + a * k + (a >> (c & 31));
    // Three rounds, with r taking the values 2, 1 and 0.
    for (int r = 3; r-- > 0; ) {
      // c * c may wrap to a negative number, and then this branch is taken.
      if (c * c <= r) {
        a = (b + m) * 683 + (c + c);
      } else {
        b ^= (Integer.highestOneBit(b) ^ b) - (c + a);
      }
    }
    int shift = b + b >= 1 ? Integer.rotateLeft(a, this.seed & 31) : c - b * c;
    // Parsed as a ^ (rotateLeft(b, 10) + shift).
    return a ^ Integer.rotateLeft(b, 10) + shift;
  }

  /**
   * Produces min(64, seed) longs from the seed, counting the index down.
   */
  public List<Long> generateLongs(int seed) {
    int h = this.seed ^ seed;
    int pt = 736864664;
    int w = Integer.reverse(h) ^ 0x2beba998;
    List<Long> res = new ArrayList<>();
    // The count uses the seed parameter, not the field: a value of 0 or below gives an empty list,
    // 10 gives 10 longs and 1000 gives 64.
    int maxi = Math.min(64, Math.max(0, seed));

    for (int i = 0; i < maxi; i++) {
      // idx counts down, from maxi - 1 to 0.
      int idx = maxi - 1 - i;
      int current = this.seed;
      h >>= current & 31;
      int t = pt - ((current | pt) ^ pt & 0x38);

      // Bits idx and idx + 1 of t choose the update, so the branch taken varies with position.
      switch (t >>> (idx & 31) & 3) {
      case 0:
        break;
      case 1:
        w += w - idx - (w >>> (h & 31));
        break;
      case 2:
        w -= h * t - (h >>> (t & 31));
        break;
      default:
        h -= (t + idx) * 725;
        break;
      }

      pt = Integer.reverseBytes(idx) ^ w;
      // The high 32 bits hold (rotateLeft(pt, 4) + w) ^ h and the low 32 bits hold pt
      // zero-extended.
      res.add((long) (Integer.rotateLeft(pt, 4) + w ^ h) << 32 ^ pt & 0xffffffffL);
    }

    return res;
  }

  /**
   * Splits the first 64 characters into chunks, closing a chunk when the low three state bits are zero.
   */
  public List<String> splitOnBoundary(String text) {
    int h = this.seed;
    int w = 736864910;
    int r = Integer.reverseBytes(h) ^ 0x2bebaa8e;

    if (text == null)
      text = "";
    // Only the first 64 characters are split; the rest are ignored.
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      w ^= (h | h) ^ h & 0x1e6;
      int d = r - (r ^ h);
      // r depends on the current character through w + ch, which makes boundaries text-dependent.
      r = d + (d - d - (w + ch));
      Integer.rotateRight(r, this.seed & 31);
      for (int j = 0; j < 3; j++) {
        w -= h;
      }
      h = h << (w & 31) ^ Integer.rotateRight(w, r & 31);
      for (int j = 0; j < 2; j++) {
        if ((h ^ w) < w) {
          w += r - w ^ (w ^ ch);
        } else {
          r ^= h + j;
        }
      }

      // The character is added before the boundary test, so a chunk includes the character that
      // closed it.
      cur.append(ch);

      // The three low bits must all be zero here, a stricter test than a single bit, so chunks
      // tend to be longer than in splitIntoChunks.
      if (((Integer.rotateLeft(w, 16) ^ h ^ r) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // A non-empty remainder becomes the last chunk, so joining the chunks returns the truncated
    // text.
    if (cur.length() > 0)
      out.add(cur.toString());
    return out;
  }

  /**
   * Counts up to 32 trimmed strings, each suffixed with a hex digit derived from the mixing state.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int h = this.seed;
    int r = 736864334;
    int w = Integer.bitCount(h) ^ 0x2beba84e;

    int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    // A LinkedHashMap keeps the keys in the order they were first seen.
    Map<String, Integer> res = new LinkedHashMap<>();

    for (int i = 0; i < L; i++) {
      String s = arr[i];
      // A null element hashes as 0 and is counted under the empty string plus its suffix.
      int hash = (s == null) ? 0 : s.hashCode();
      int base = r + this.seed * r;
      int spread = h ^ (Integer.bitCount(h) ^ h) + (w + w);
      int mixed;
      if (((base | hash) ^ base & 0x171) <= base) {
        mixed = spread - (base ^ spread ^ (w ^ spread));
        base += (w << (this.seed & 31)) + w * base;
      } else {
        mixed = spread ^ (Integer.highestOneBit(w) ^ spread);
      }
      h = Integer.lowestOneBit(mixed ^ (w ^ mixed) - (mixed + w) * 219) ^ base;
      r = base ^ Integer.reverse(w) ^ base >>> (hash & 31);

      // The suffix is the hex form of a value from 0 to 31, so it is one digit for 0 to 15 and two
      // for 16 to 31 (26 gives "1a"); equal trimmed strings can therefore land under different
      // keys.
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(r, 29) - w ^ h) & 0x1f);
      Integer prev = res.get(key);
      // The first occurrence stores 1 and each repeat of the same key adds 1.
      res.put(key, (prev == null) ? 1 : prev + 1);
    }

    return res;
  }

  /**
   * Produce a 32-bit mixed id using the seed and (x,y).
   */
  public int mixWithSeed(int x, int y) {
    int h = y ^ x ^ this.seed;
    int k = Integer.reverseBytes(h) ^ 0x2bebab33;
    int w = 736865075 + h;
    int pt = h ^ Integer.rotateRight(k, x & 31) + (h - h);
    int r = k - (Integer.rotateLeft(w, k & 31) ^ pt - this.seed);
    int round = 2;
    // The do-while body runs twice, with round equal to 2 and then 1.
    do {
      if (r + w < 28) {
        int current = this.seed;
        w += (current + r) * 701 ^ ((w | current) ^ w & 0x384);
      } else {
        w ^= (this.seed | w) ^ w & 0x10c;
      }
    } while (--round > 0);
    int t = r - ((x | pt) ^ pt & 0xdd);
    // Parsed as rotateLeft((seed | t) ^ (t & 0x363) ^ ((w + w) * 657), 27) ^ pt ^ t.
    return Integer.rotateLeft((this.seed | t) ^ t & 0x363 ^ (w + w) * 657, 27) ^ pt ^ t;
  }

  /**
   * Generate a deterministic sequence of min(64, seed) longs from the seed.
   */
  public List<Long> generateLongSequence(int seed) {
    int h = this.seed ^ seed;
    int pt = 736864888;
    int w = Integer.bitCount(h) ^ 0x2bebaa78;

    List<Long> res = new ArrayList<>();
    // The number of longs is min(64, max(0, seed)) for the seed parameter.
    int maxi = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < maxi; i++) {
      int idx = maxi - 1 - i;
      int round = 2;
      // Two rounds; the comparison subtracts round from h, so the test can differ between them.
      do {
        pt ^= h - round > w ? w ^ h ^ (Integer.reverse(this.seed) ^ pt) : (h + w) * 665;
      } while (--round > 0);
      Integer.bitCount(w);
      for (int j = 0; j < 2; j++) {
        h += (pt + pt) * 285;
      }
      w += pt - pt;
      pt ^= Integer.rotateRight(h, this.seed & 31);
      // idx counts down, so the rotation applied to pt changes with the position.
      h -= Integer.rotateRight(pt, idx & 31) + ((idx | h) ^ h & 0x7a);
      // The high half is (rotateLeft(pt, 11) + w) ^ h and the low half is pt without sign
      // extension.
      res.add((long) (Integer.rotateLeft(pt, 11) + w ^ h) << 32 ^ pt & 0xffffffffL);
    }

    return res;
  }

  /**
   * Convert a single int into a mixed hash.
   */
  public int mixSingle(int x) {

    int h = this.seed ^ x;
    int w = (Integer.reverseBytes(Integer.bitCount(h) ^ 0x2beba846) ^ 0x2beba846) - ((h | h) ^ h & 0x19c);
    int t = 0x2beba846 ^ w >> 6;
    int pt = w + (h - h);
    // This branch is taken when rotating t right by pt & 31 gives a smaller signed value; either t
    // or h is then perturbed.
    if (Integer.rotateRight(t, pt & 31) < t) {
      int d = t - ((pt + h) * 475 + (t >>> (t & 31)));
      t = d ^ pt ^ Integer.rotateRight(h, d & 31);
    } else {
      h += (pt + pt) * 363 - (Integer.highestOneBit(x) ^ h);
    }

    int r = pt - (((pt | h) ^ pt & 0x121) + (pt + t) * 77);
    int shifted = (h >> (t & 31)) - Integer.rotateLeft(h, this.seed & 31);
    // When the test holds in two rounds in a row, r becomes h - r and then h - (h - r), which is r
    // again; only the else branch changes h.
    for (int i = 0; i < 4; i++) {
      if (r * shifted != h) {
        r = h - r;
      } else {
        h = this.seed * r;
      }
    }

    // Parsed as (rotateLeft(shifted, 21) + r) ^ h.
    return Integer.rotateLeft(shifted, 21) + r ^ h;
  }

  /**
   * Produces min(64, seed) longs from the seed and the loop index.
   */
  public List<Long> generateLongsRolling(int seed) {
    int h = this.seed ^ seed;
    int pt = 736864239;
    int w = Integer.bitCount(h) ^ 0x2beba7ef;

    List<Long> res = new ArrayList<>();
    int maxi = Math.min(64, Math.max(0, seed));

    for (int i = 0; i < maxi; i++) {
      // highestOneBit(1) is 1, so the first form is used unless 1 ^ h is at most 0, that is unless
      // h is 1 or negative; for example h = 1 gives 0 and picks w >> 1.
      int base = w - ((Integer.highestOneBit(1) ^ h) >= 1 ? pt + pt + (pt + w) : w >> 1);
      int current = this.seed;
      // The forward loop index i enters d, so equal states at different positions still give
      // different outputs.
      int d = (base ^ i) - (h + current) * 941;
      int m = h ^ (pt + d) * 151 - ((d | i) ^ d & 0xca);
      pt ^= ((pt | current) ^ pt & 0x26b) + ((m | i) ^ m & 0x118);
      h = m - (Integer.rotateLeft(pt, current & 31) + (pt - d));
      int latest = this.seed;
      w = d - ((d << (latest & 31)) + (latest + pt) * 119);
      // The packed long holds (rotateLeft(pt, 5) + w) ^ h in its high half and pt in its low half.
      res.add((long) (Integer.rotateLeft(pt, 5) + w ^ h) << 32 ^ pt & 0xffffffffL);
    }

    return res;
  }

  /**
   * Hashes the first 64 characters of the text, read from the end, together with the key.
   */
  public int hashStringWithKey(String text, int key) {
    int h = key ^ this.seed;
    int pt = 736864781;
    int w = Integer.reverseBytes(h) ^ 0x2bebaa0d;

    if (text == null)
      text = "";
    // The first 64 characters are hashed, but starting from index n - 1 and working back to 0.
    int n = Math.min(text.length(), 64);

    for (int i = 0; i < n; i++) {
      // The index is n - 1 - i, not text.length() - 1 - i, so with a 100-character text index 63
      // is hashed first.
      char c = text.charAt(n - 1 - i);
      int d = pt ^ h + h;
      int m = d + (this.seed + d) * 101;
      int round = 2;
      // Two rounds, in which m and w update each other.
      do {
        m -= (this.seed + m) * 67 ^ ((w | m) ^ w & 0x7d);
        w = m - w ^ ((m | h) ^ m & 0x3c8);
      } while (--round > 0);
      pt = m + (w - w);
      // The char c is widened to an int, and its numeric code enters h.
      h -= c + pt - (h + w);
      w = w * h - (w << (pt & 31));
    }

    return Integer.rotateLeft(pt, 18) ^ h ^ w;
  }

  /**
   * Mixes the pair with the seed and folds in the greatest common divisor
   * of the two salted absolute values.
   */
  public long pairHash(int a, int b) {
    int h = a ^ b ^ this.seed;
    int k = Integer.reverse(h) ^ 0x2beba778;
    int start = 0x2beba778 ^ 736864120 >> (k & 31);
    int current = this.seed;
    int w = start - ((start >> (current & 31)) - current * k);
    int round = 3;
    do {
      int latest = this.seed;
      if (w * latest == 13) {
        // Chosen when w * latest equals 13, and otherwise the xor-mix below is applied.
        h = k * a + (h & 0x36 ^ (latest | h));
      } else {
        h += (latest | h) ^ h & 0x3ac;
      }
    } while (--round > 0);
    int sum = h + k;
    int t = w + (sum - (Integer.bitCount(h) ^ k));
    int u = Integer.rotateRight(k, a & 31) + sum;

    // Euclid's algorithm on the salted values
    long prev = Math.abs((long) a) + (h & 0xff) + 1L;
    // Casting to long before Math.abs makes Integer.MIN_VALUE become 2147483648 rather than stay
    // negative; adding 1 plus a low byte keeps both operands at 1 or more.
    long mod = Math.abs((long) b) + (t & 0xff) + 1L;
    // Euclid's loop: each pass turns (prev, mod) into (mod, prev % mod), and when the new prev is
    // 0, tmp holds the gcd. For salted values 12 and 8, the pairs go (8, 4), then (4, 0), and 4 is
    // returned.
    while (true) {
      long tmp = prev;
      prev = mod;
      if (prev == 0L) {
        // The int expression h ^ (rotateLeft(t, 19) - u) is sign-extended to long before the xor,
        // so a negative value sets the gcd's high 32 bits.
        return tmp ^ (h ^ Integer.rotateLeft(t, 19) - u);
      }
      mod = tmp % prev;
    }
  }

  /**
   * Scrambles up to 32 ints into a new array.
   */
  public int[] mixInts(int[] arr) {
    int h = this.seed;
    int t = 736864823;
    int w = Integer.reverseBytes(h) ^ 0x2bebaa37;

    int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] res = new int[L];
    for (int i = 0; i < L; i++) {

      int v = arr[i];
      int c;
      // The arithmetic shift of h is compared with w to choose how c and t are derived.
      if (h >> (w & 31) <= w) {
        c = w ^ ((h | h) ^ h & 0x301);
        t -= (t + c) * 391;
      } else {
        // Only this branch mixes the input v into c directly; the other branch lets v in through
        // the rotation that follows.
        c = w ^ (w + v) * 803 + (this.seed + t) * 963;
      }

      w = c - ((Integer.highestOneBit(t) ^ h) + (t + h) * 777) ^ Integer.rotateLeft(h, v & 31);
      t = w ^ h;
      // Two rounds, with k equal to 1 and then 0.
      for (int k = 2; k-- > 0; ) {
        if (((w | t) ^ w & 0x31e) >= h) {
          h -= (w ^ t) - ((h | t) ^ h & 0x210);
        } else {
          h += ((t | t) ^ t & 0x30e) - ((h | k) ^ h & 0x362);
        }
      }

      // Parsed as (rotateLeft(t, 24) - w) ^ h.
      res[i] = Integer.rotateLeft(t, 24) - w ^ h;
    }

    return res;
  }

  /**
   * Return a list of min(64, seed) longs derived from the seed.
   */
  public List<Long> expandToLongs(int seed) {
    int h = this.seed ^ seed;
    int w = 736865086;
    int r = Integer.bitCount(h) ^ 0x2bebab3e;

    List<Long> res = new ArrayList<>();
    int maxi = Math.min(64, Math.max(0, seed));

    for (int i = 0; i < maxi; i++) {
      int d = w - h;
      Integer.rotateRight(w, d & 31);
      // w is unchanged inside this loop, so three xors with w * w leave r as a single xor would.
      for (int j = 0; j < 3; j++) {
        r ^= w * w;
      }
      // Java masks int shift distances to their low five bits, so i and r of any size give shifts
      // from 0 to 31.
      int t = (d >> (i & 31)) + (d << (r & 31));
      h = d * t ^ d >>> (this.seed & 31);
      w = t ^ h + t;
      r ^= r - h;

      // High half (rotateLeft(w, 28) - r) ^ h, low half w zero-extended.
      res.add((long) (Integer.rotateLeft(w, 28) - r ^ h) << 32 ^ w & 0xffffffffL);
    }

    return res;
  }

  /**
   * Maps up to 32 ints to transformed ints.
   */
  public int[] mixIntArray(int[] arr) {

    int h = this.seed;
    int pt = 736864418;
    int w = Integer.reverse(h) ^ 0x2beba8a2;

    int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] res = new int[L];

    for (int i = 0; i < L; i++) {
      int v = arr[i];
      int b = w + ((h | w) ^ h & 0x1e1 ^ Integer.rotateRight(w, w & 31)) - ((h | h) ^ h & 0x2f9);
      int current = this.seed;
      int c;
      // This branch runs only when pt * current exactly equals h; otherwise c is derived from the
      // input v.
      if (pt * current == h) {
        c = h - ((b + h) * 589 + (b + current));
        pt = (pt >> (b & 31)) + (pt + h) * 339;
      } else {
        c = (v + pt) * 831;
      }
      int d = b ^ (Integer.bitCount(current) ^ pt ^ pt + pt);
      // c + c - (c << (pt & 31)) is 2c minus c shifted left, computed with wraparound.
      h = c + c - (c << (pt & 31));
      w = d - ((pt | h) ^ pt & 0x3c1 ^ d * pt);
      // The output uses pt, h and w after this element's updates.
      res[i] = Integer.rotateLeft(pt, 5) ^ h ^ w;
    }

    return res;
  }

  /**
   * Hashes up to 32 values and returns the hashes sorted with an insertion sort.
   */
  public int[] sortScrambledValues(int[] values, boolean ascending) {
    int h = this.seed;
    int pt = 736864143;
    int w = Integer.bitCount(h) ^ 0x2beba78f;

    int L = (values == null) ? 0 : Math.min(values.length, 32);
    int[] arr = new int[L];

    for (int i = 0; i < L; i++) {
      int v = values[i];
      int b = pt + ((this.seed | pt) ^ pt & 0x17d) ^ h + h;
      int round = 4;
      // Four rounds; each either adds a rotation of b to w or subtracts seed + b from h.
      do {
        if (((w | b) ^ w & 0x1da) <= b) {
          w += Integer.rotateRight(b, v & 31) - (h + w) * 249;
        } else {
          h -= this.seed + b;
        }
      } while (--round > 0);
      int c = Integer.rotateLeft(h, b & 31) ^ b * h;
      pt = b - (w - b ^ w << (this.seed & 31));
      h = (c ^ w) + (Integer.lowestOneBit(c) ^ c);
      // Parsed as (rotateLeft(pt, 30) + w) ^ h; the array holds these hashes, which are sorted
      // below.
      arr[i] = Integer.rotateLeft(pt, 30) + w ^ h;
    }

    // simple insertion sort (stable)
    for (int i = 1; i < L; i++) {
      // Same stable insertion sort as in sortValues: ascending puts the smallest first, and equal
      // values keep their order.
      int key = arr[i];
      int j = i - 1;
      while (j >= 0) {
        boolean cond;
        if (!ascending)
          cond = arr[j] < key;
        else
          cond = arr[j] > key;
        if (!cond)
          break;
        arr[j + 1] = arr[j];
        j--;
      }
      arr[j + 1] = key;
    }

    return arr;
  }

  /**
   * Splits the first 64 characters, read from the end, into chunks at state-derived boundaries.
   */
  public String[] splitReversed(String text) {
    int h = this.seed;
    int pt = 736864162;
    int w = Integer.reverse(h) ^ 0x2beba7a2;

    if (text == null)
      text = "";
    int L = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < L; i++) {
      // Characters are taken from index L - 1 down to 0, so joining the returned parts gives the
      // first 64 characters in reverse, for example "cba" for "abc".
      char c = text.charAt(L - 1 - i);
      int b = Integer.rotateRight(h, h & 31) ^ (w ^ c);
      int round = 4;
      // Four rounds with round going 4, 3, 2, 1; round also sets the shift used in the test.
      do {
        if (pt << (round & 31) != w) {
          pt -= w << (this.seed & 31);
        } else {
          b += (b ^ round) + Integer.rotateLeft(pt, w & 31);
        }
      } while (--round > 0);
      int d = b + ((b | pt) ^ b & 0x16b);
      h = Integer.rotateLeft(d, d & 31) + ((pt | c) ^ pt & 0x3d);
      if (w - h <= w) {
        int m = Integer.rotateLeft(h, h & 31) - (this.seed + h);
        w = m ^ m - m;
      } else {
        pt ^= (w | w) ^ w & 0xa3;
      }

      cur.append(c);

      // Bits 1 and 2 of the state decide a boundary; bit 0 plays no part.
      if (((Integer.rotateLeft(pt, 21) - w ^ h) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0)
      parts.add(cur.toString());
    // The list is copied into an array of exactly parts.size() elements.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Produces min(64, seed) longs from the seed.
   */
  public List<Long> generateLongsStepped(int seed) {
    int h = this.seed ^ seed;
    int pt = 736864108;
    int w = Integer.bitCount(h) ^ 0x2beba76c;

    List<Long> res = new ArrayList<>();
    // A seed parameter of 0 or less gives an empty list, and values above 64 are capped at 64.
    int maxi = Math.min(64, Math.max(0, seed));

    for (int i = 0; i < maxi; i++) {
      int d = (this.seed ^ w) + (pt ^ w);
      pt = ((w + h) * 377 ^ w * d) + d;
      h -= Integer.rotateRight(pt, pt & 31);
      w = ((w + h) * 981 + this.seed) * 101 - (h + pt);
      // High half (rotateLeft(pt, 10) - w) ^ h, low half pt.
      res.add((long) (Integer.rotateLeft(pt, 10) - w ^ h) << 32 ^ pt & 0xffffffffL);
    }

    return res;
  }

  /**
   * Mixes up to 32 bytes with the key into new bytes.
   */
  public byte[] mixBytes(byte[] in, int key) {
    int h = key ^ this.seed;
    int pt = 736864796;
    int w = Integer.bitCount(h) ^ 0x2bebaa1c;
    // A null input gives an empty output, and only the first 32 bytes are mixed.
    int L = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[L];

    for (int i = 0; i < L; i++) {
      // byte is signed, so an input byte such as 0xF0 enters the arithmetic as -16.
      byte b = in[i];
      int d = h ^ h * h + (h + w) * 339;
      pt ^= (d + b) * 191 - Integer.rotateLeft(d, this.seed & 31);
      int current = this.seed;
      h = d ^ (w + current) * 739 ^ (Integer.highestOneBit(current) ^ pt) + (w & 0x173 ^ (w | b));
      int merged = pt | b;
      w = (pt & 0x138 ^ merged) - (pt - b);
      // The low two bits of h - w choose the update; 2 and 3 both take the default.
      switch (h - w & 3) {
      case 0:
        w ^= w - this.seed + (merged ^ pt & 0x7b);
        break;
      case 1:
        h = ((pt | w) ^ pt & 0xca) + h * w;
        break;
      default:
        h ^= (pt + h) * 859 - Integer.rotateLeft(h, b & 31);
        break;
      }
      // The cast keeps only the low 8 bits of (rotateLeft(pt, 1) - w) ^ h.
      out[i] = (byte) (Integer.rotateLeft(pt, 1) - w ^ h);
    }

    return out;
  }

  /**
   * Counts the first 64 characters, read from the end, into three buckets chosen by the mixing state.
   */
  public int[] histogramOfChars(String s) {

    int h = this.seed;
    int pt = 736864867;
    int w = Integer.bitCount(h) ^ 0x2bebaa63;

    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    // Three counters; a null string gives [0, 0, 0].
    int[] hist = new int[3];

    for (int i = 0; i < n; i++) {
      // The first min(length, 64) characters are counted, last one first.
      char c = s.charAt(n - 1 - i);
      if (((h | w) ^ h & 0x27d) <= h) {
        pt -= pt * c;
        w ^= h * pt ^ w + pt;
      }
      int current = this.seed;
      h = w << (current & 31);
      switch ((h + current) * 255 & 3) {
      case 0:
        pt ^= (h ^ w) + w * h;
        break;
      case 1:
        w += (w + h) * 795 + (Integer.lowestOneBit(w) ^ w);
        break;
      default:
        w ^= (current | h) ^ h & 0x313 ^ (Integer.bitCount(pt) ^ w);
        break;
      }

      int idx = w << (c & 31) ^ pt;
      int mix = idx + ((idx | h) ^ idx & 0x9e ^ idx * h);
      pt = mix - (mix >> (this.seed & 31));
      w ^= pt + pt - c * pt;
      // The sign bit is cleared so % 3 gives 0 to 2, and each character adds 1 to 4 instead of 1,
      // so the totals lie between n and 4n.
      hist[((Integer.rotateLeft(pt, 28) - w ^ h) & Integer.MAX_VALUE) % 3] += (w & 3) + 1;
    }

    return hist;
  }

  /**
   * Returns the index of the last of up to 32 elements whose rolling hash equals the key,
   * or -1 if there is none.
   */
  public int indexOfMatch(int[] arr, int key) {
    int pt = this.seed ^ key;
    int state = 736865076;
    int h = Integer.bitCount(pt) ^ 0x2bebab34;
    int L = (arr == null) ? 0 : Math.min(arr.length, 32);

    // Stays -1 when nothing matches or the array is null or empty.
    int found = -1;
    for (int i = 0; i < L; i++) {
      int v = arr[i];
      state += state >> (state & 31) ^ Integer.rotateRight(pt, pt & 31);
      h = ((this.seed | state) ^ state & 0x2d6) + (h & 0x18c ^ (v | h));
      for (int j = 2; j-- > 0; ) {
        // The pt ^ pt inside cancels, so pt becomes state ^ ((seed | state) ^ (state & 0xd1))
        // whatever it held before.
        pt ^= pt ^ state ^ ((this.seed | state) ^ state & 0xd1);
        h = state * state;
      }
      int current = this.seed;
      pt ^= h + current + Integer.rotateLeft(state, current & 31);
      // Each later match overwrites found, so the last matching index among the first 32 is
      // returned.
      if ((Integer.rotateLeft(state, 6) + h ^ pt) == key)
        found = i;
    }

    return found;
  }

  /**
   * Split the first 64 characters into words at state-derived boundaries.
   */
  public String[] splitWords(String text) {
    int r = this.seed;
    int h = 736864168;
    int w = Integer.bitCount(r) ^ 0x2beba7a8;

    if (text == null)
      text = "";
    int L = Math.min(text.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < L; i++) {
      char c = text.charAt(i);

      // Four rounds, with j going 3, 2, 1, 0.
      for (int j = 4; j-- > 0; ) {
        if ((w ^ j) < w) {
          w = Integer.rotateLeft(w, w & 31);
        } else {
          h += Integer.rotateLeft(h, h & 31) + Integer.rotateRight(r, j & 31);
        }
      }
      int pt = Integer.rotateLeft(w, r & 31) ^ h;
      int state = r ^ c;
      // w is reset from r ^ c, so the current character always enters the state here.
      w = state - (state - state - Integer.rotateLeft(state, c & 31));
      int current = this.seed;
      int next = r + (pt >> (current & 31));
      int rotated;
      // The branch decides whether pt and w absorb next before the rotation that produces h.
      if (((w | c) ^ w & 0x159) < pt) {
        w ^= (pt >>> (w & 31)) + (next + pt) * 223;
        pt ^= next;
        rotated = Integer.rotateRight(w, current & 31);
      } else {
        rotated = Integer.rotateLeft(w, w & 31);
      }
      h = pt - rotated;
      r = next - h + ((this.seed | h) ^ h & 0x111);
      cur.append(c);

      // A word closes when the low three bits of rotateLeft(h, 10) ^ r ^ w are zero, right after
      // the triggering character is appended.
      if (((Integer.rotateLeft(h, 10) ^ r ^ w) & 7) == 0) {
        words.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // A leftover non-empty word is kept, so joining the words gives back the first 64 characters.
    if (cur.length() > 0)
      words.add(cur.toString());
    return words.toArray(new String[words.size()]);
  }

  /**
   * Counts the first 64 characters into 13 buckets chosen by the mixing state.
   */
  public int[] bucketCounts(String s) {

    int h = this.seed;
    Integer.bitCount(h);
    if (s == null)
      s = "";

    int n = Math.min(s.length(), 64);
    // Thirteen counters; an empty or null string leaves all of them at 0.
    int[] buckets = new int[13];

    for (int i = 0; i < n; i++) {
      // Parsed as (char * 736864363) ^ (736864363 + h), so h carries state from earlier
      // characters.
      int b = s.charAt(i) * 736864363 ^ 736864363 + h;
      int w = b ^ b - this.seed;
      // Four rounds in which w and h update each other.
      for (int k = 0; k < 4; k++) {
        w ^= h ^ h ^ (w + h) * 7;
        h ^= Integer.lowestOneBit(w) ^ h ^ Integer.rotateLeft(h, w & 31);
      }
      h -= h ^ h;
      // The sign bit is cleared before % 13, giving indices 0 to 12; each character adds (w & 3) +
      // 1.
      buckets[((Integer.rotateLeft(736864363, 13) ^ h ^ w) & Integer.MAX_VALUE) % 13] += (w & 3) + 1;
    }

    return buckets;
  }

  /**
   * Mixes up to 32 bytes with the key into new bytes.
   */
  public byte[] mixBytesWithKey(byte[] in, int key) {
    int h = key ^ this.seed;
    int pt = 736864785;
    int w = Integer.reverse(h) ^ 0x2bebaa11;
    int L = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[L];

    for (int i = 0; i < L; i++) {
      byte b = in[i];
      // The signed byte b is subtracted from h, so bytes at or above 0x80 count as negative.
      int r = w + (h - b + ((this.seed | w) ^ w & 0xf));
      for (int j = 0; j < 3; j++) {
        // Three rounds, each changing either r or pt depending on how the rotated r compares with
        // pt.
        if (Integer.rotateLeft(r, this.seed & 31) <= pt) {
          r = ((pt | pt) ^ pt & 0x39e) - Integer.rotateRight(h, r & 31);
        } else {
          pt = Integer.rotateLeft(h, pt & 31) - pt * pt;
        }
      }
      h += Integer.highestOneBit(b) ^ pt;
      pt ^= pt * h;
      w = Integer.rotateLeft(h, h & 31) - (h << (r + (pt + r) & 31));
      // Only the low 8 bits of rotateLeft(pt, 26) ^ h ^ w are kept.
      out[i] = (byte) (Integer.rotateLeft(pt, 26) ^ h ^ w);
    }

    return out;
  }

  /**
   * Produces min(64, seed) longs from the seed, counting the index down.
   */
  public List<Long> generateLongsBySeed(int seed) {
    int h = this.seed ^ seed;
    int r = 736864836;
    int w = Integer.bitCount(h) ^ 0x2bebaa44;

    List<Long> res = new ArrayList<>();
    int maxi = Math.min(64, Math.max(0, seed));

    for (int i = 0; i < maxi; i++) {
      // idx runs from maxi - 1 down to 0 and sets shift amounts and offsets below.
      int idx = maxi - 1 - i;
      for (int q = 2; q-- > 0; ) {
        // Two rounds, with q equal to 1 and then 0.
        if (((h | q) ^ h & 0x363) == r) {
          h -= Integer.lowestOneBit(w) ^ r;
        } else {
          r ^= (h | w) ^ h & 0x9b;
        }
      }
      // The low two bits of h * w select the update; 2 and 3 both take the default.
      switch (h * w & 3) {
      case 0:
        h -= h + h - (h + r);
        break;
      case 1:
        r += (r >>> (idx & 31)) - (this.seed + h);
        break;
      default:
        h -= idx;
        break;
      }

      int d = h ^ ((idx + h) * 295 ^ h * w);
      int mix = d + Integer.rotateRight(d, this.seed & 31);
      r ^= w + mix ^ (Integer.highestOneBit(mix) ^ mix);
      w += (Integer.reverseBytes(r) ^ w) - Integer.rotateRight(w, r & 31);
      h = mix >> (mix & 31);
      // High half (rotateLeft(r, 1) + w) ^ h, low half r zero-extended.
      res.add((long) (Integer.rotateLeft(r, 1) + w ^ h) << 32 ^ r & 0xffffffffL);
    }

    return res;
  }

  /**
   * Generate min(64, seed) longs whose low half is always the same constant.
   */
  public List<Long> generateLongsFixed(int seed) {
    int h = this.seed ^ seed;
    int w = Integer.bitCount(h) ^ 0x2bebaa47;
    List<Long> res = new ArrayList<>();
    int maxi = Math.min(64, Math.max(0, seed));

    for (int i = 0; i < maxi; i++) {
      int f = (w << (w & 31)) - (w - this.seed);
      int r;
      // The branch taken depends on how f compares with 2i, so it can switch as i grows.
      if (f - i < i) {
        h += Integer.rotateLeft(h, 7) ^ (h ^ h);
        r = h * h ^ this.seed + h;
      } else {
        r = f - (f ^ 0x2bebaa47);
      }
      int d = h + (h ^ h);
      h = d + Integer.rotateRight(d, i & 31);
      // Subtracting a negative constant adds 731108083 to r.
      w = r - -731108083;
      // The low 32 bits are the same constant in every element; only the high half,
      // (rotateLeft(736864839, 3) - w) ^ h, varies.
      res.add((long) (Integer.rotateLeft(736864839, 3) - w ^ h) << 32 ^ 736864839 & 0xffffffffL);
    }

    return res;
  }

  /**
   * Groups up to 32 values, read from the end, into nine buckets chosen by the mixing state.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {

    int h = this.seed;
    int w = 736864776;
    int r = Integer.reverse(h) ^ 0x2bebaa08;
    int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    // A LinkedHashMap, so buckets appear in the order they first received a value, not in key
    // order.
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();

    for (int i = 0; i < L; i++) {
      // Elements are taken from the end, so each list holds its values in reverse input order.
      int v = arr[L - 1 - i];
      // The low five bits of the value set the rotation of r, so values that differ only in those
      // bits rotate differently.
      int s = v & 31;
      int rot = Integer.rotateLeft(r, s);
      int lead = h + (rot >> (w & 31));
      int trail = rot + (rot - v);
      // This loop body runs once, with k equal to 0.
      for (int k = 1; k-- > 0; ) {
        if (w - k != 3) {
          w ^= Integer.rotateLeft(w, lead & 31) - (w + w);
        } else {
          trail += w * lead + (lead + lead);
        }
      }
      if ((w ^ lead) > w) {
        Integer.reverse(lead);
        trail = Integer.rotateRight(lead, s);
      } else {
        lead = Integer.rotateRight(trail, trail & 31) ^ (w + v) * 745;
      }

      r = trail + w;
      h = (r + v) * 241 - lead * r;
      // The sign bit is masked off so % 9 gives a key from 0 to 8.
      int key = ((Integer.rotateLeft(w, 11) + r ^ h) & Integer.MAX_VALUE) % 9;
      List<Integer> lst = map.get(key);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(key, lst);
      }
      // The stored value is v ^ r, not v.
      lst.add(v ^ r);
    }

    return map;
  }

  /**
   * Counts the first 64 characters into 16 buckets chosen by the mixing state.
   */
  public int[] bucketSorted(String s) {
    int h = this.seed;
    int b = Integer.bitCount(h) ^ 0x2beba9a8;

    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    // Sixteen counters, all left at 0 for a null or empty string.
    int[] buckets = new int[16];

    for (int i = 0; i < n; i++) {
      int d = b - (s.charAt(i) + 736864680 ^ (Integer.reverse(h) ^ b));
      int w = 2878377 + h;
      b = d - (d + w) * 833;
      for (int j = 2; j-- > 0; ) {
        // Two rounds; when seed + b is at most 7 the state is xor-mixed, otherwise b is reset from
        // h alone.
        if (this.seed + b <= 7) {
          b += (w | b) ^ w & 0x2f0;
        } else {
          b = (739743057 + h) * 419;
        }
      }
      // The masked value % 16 picks one of the 16 counters, which is then increased by 1 to 4.
      buckets[((Integer.rotateLeft(736864680, 21) - b ^ w) & Integer.MAX_VALUE) % 16] += (b & 3) + 1;
      // h carries into the next character only through w, which is 2878377 + h.
      h = w;
    }

    return buckets;
  }

  /**
   * Splits the first 64 characters into substrings, closing one where masked state bits are zero.
   */
  public String[] splitOnMask(String text) {
    int h = this.seed;
    int r = 736864733;
    int pt = Integer.reverse(h) ^ 0x2beba9dd;
    if (text == null)
      text = "";
    int L = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < L; i++) {
      char c = text.charAt(i);
      h = (h + c) * 465 - (r >>> (r & 31));
      int w = r + pt * h;
      // Only selector value 2 changes pt; values 0, 1 and 3 leave it as it is.
      switch (((pt | w) ^ pt & 0x162) & 3) {
      case 0:
      case 1:
      case 3:
        break;
      case 2:
        pt -= w * pt + (h << (pt & 31));
        break;
      default:
        Integer.bitCount(w);
      }

      Integer.reverse(h);
      // h - h cancels, so r becomes h ^ c, tying the next step to the current character.
      r = h - h + (h ^ c);

      cur.append(c);

      // A part closes when bits 1 and 2 of rotateLeft(r, 6) ^ h ^ pt are both zero.
      if ((6 & (Integer.rotateLeft(r, 6) ^ h ^ pt)) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0)
      parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Produces min(64, seed) longs from the seed and the loop index.
   */
  public List<Long> generateLongsChain(int seed) {
    int h = this.seed ^ seed;
    int r = 736864595;
    int w = Integer.reverseBytes(h) ^ 0x2beba953;

    List<Long> res = new ArrayList<>();
    // The count is min(64, max(0, seed)) for the seed parameter.
    int maxi = Math.min(64, Math.max(0, seed));

    for (int i = 0; i < maxi; i++) {
      int t;
      // With a nonzero shift, w << shift equals w only when w is 0; when seed & 31 is 0 it always
      // holds.
      if (w << (this.seed & 31) == w) {
        t = w ^ (Integer.bitCount(i) ^ w);
        r = ((h | i) ^ h & 0x1c6) - (h >> (this.seed & 31));
      } else {
        t = w + ((Integer.reverse(r) ^ w) + (r - w));
      }
      w = t ^ ((h | i) ^ h & 0x3a4 ^ (t + t) * 303);
      h = (h ^ (w ^ h)) + (((w | i) ^ w & 0x3e3) - (r + w));
      r += Integer.lowestOneBit(r) ^ r ^ h >> (h & 31);
      // High half rotateLeft(r, 29) ^ h ^ w, low half r zero-extended.
      res.add((long) (Integer.rotateLeft(r, 29) ^ h ^ w) << 32 ^ r & 0xffffffffL);
    }

    return res;
  }

  /**
   * Mixes up to 32 bytes with the key into new bytes.
   */
  public byte[] mixBytesAlt(byte[] in, int key) {
    int h = key ^ this.seed;
    int r = 736864811;
    int w = Integer.reverseBytes(h) ^ 0x2bebaa2b;

    int L = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[L];

    for (int i = 0; i < L; i++) {
      byte b = in[i];
      // The low two bits of w ^ h pick the update to h or r; 2 and 3 share the default.
      switch ((w ^ h) & 3) {
      case 0:
        h -= r ^ h;
        break;
      case 1:
        h -= h << (h & 31);
        break;
      default:
        r += h - h ^ (r ^ r);
        break;
      }

      r = r - this.seed - (r ^ r);
      int t = h + b;
      // The signed byte is added into t and then scaled, so every input byte affects h and w.
      h = t * 751;
      w = w - t * 753 ^ h * h;
      // The cast keeps the low 8 bits of (rotateLeft(r, 5) - w) ^ h.
      out[i] = (byte) (Integer.rotateLeft(r, 5) - w ^ h);
    }

    return out;
  }

  /**
   * Hash pair (a,b) into a 32-bit number with the seed.
   */
  public int mixPairAlt(int a, int b) {
    int h = b ^ a ^ this.seed;
    int k = Integer.reverse(h) ^ 0x2beba974;
    int w = k - (Integer.rotateLeft(k, 20) - (736864628 - h));
    int r = 736864628 + (Integer.rotateRight(w, 20) ^ Integer.rotateLeft(h, a & 31));
    int pt = h ^ Integer.rotateRight(w, r & 31);
    for (int i = 3; i-- > 0; ) {
      // r - r is 0, so this branch is taken only while r is negative.
      if (r - r > r) {
        r = (pt ^ pt) - (r + this.seed) * 635;
      } else {
        pt = (this.seed + w) * 163 - (w - w);
      }
    }
    // Two rounds, each adding seed * w to r.
    for (int k2 = 0; k2 < 2; k2++) {
      r += this.seed * w;
    }
    // Parsed as (rotateLeft(r, 12) - w) ^ (pt - ((a ^ pt) - pt * w)).
    return Integer.rotateLeft(r, 12) - w ^ pt - ((a ^ pt) - pt * w);
  }

  /**
   * Maps up to 32 ints to new ints through a small recurrence.
   */
  public int[] mixIntsAlt(int[] arr) {
    int h = this.seed;
    int r = 736865070;
    int w = Integer.reverseBytes(h) ^ 0x2bebab2e;

    int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] res = new int[L];

    for (int i = 0; i < L; i++) {
      int v = arr[i];

      int round = 3;
      // Three rounds, each growing either w or r, depending on r - h compared with w.
      do {
        if (r - h < w) {
          w += this.seed * r;
        } else {
          r += h * w - (w ^ w);
        }
      } while (--round > 0);
      // Both copies of w cancel, so nextW equals h ^ v.
      int nextW = w ^ h ^ (v ^ w);
      h ^= w * nextW + (w ^ nextW);
      r = nextW - (nextW >>> (h & 31));
      w -= r * w;

      // Parsed as (rotateLeft(r, 4) + w) ^ h.
      res[i] = Integer.rotateLeft(r, 4) + w ^ h;
    }

    return res;
  }

  /**
   * Turns up to 32 ints into a running sum of 64-bit mixed values.
   */
  public long[] accumulateLongs(int[] arr) {
    int h = this.seed;
    Integer.bitCount(h);
    int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[L];
    int w = 736864778;
    long acc = 0L;

    for (int i = 0; i < L; i++) {
      int v = arr[i];
      int product = w * h;
      // The low five bits of the input set the left shift, so v = 33 shifts by 1.
      w = product << (v & 31);
      h += h - w + (product + h) * 821;
      int t = 4;
      // Four rounds, with t going 4, 3, 2, 1.
      do {
        w ^= (Integer.lowestOneBit(t) ^ w) < 1 ? product - h : h - t;
      } while (--t > 0);
      // acc is a running long sum that wraps on overflow; out[i] holds the total of entries 0..i.
      acc += (long) (h ^ Integer.rotateLeft(w, 4) + product) << 32 ^ w & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Mixes a single int with the seed into a 32-bit value.
   */
  public int mixSingleAlt(int x) {
    int h = this.seed ^ x;
    Integer.reverse(h);
    int current = this.seed;
    int pt = 736864942;
    int r = 736864942 - current;
    // Two rounds in which pt absorbs r + x and r is recomputed from pt.
    for (int i = 0; i < 2; i++) {
      pt += r + x;
      r = (pt + pt) * 145;
    }
    int d = h - (pt + pt);
    int w = d + (Integer.rotateRight(pt, d & 31) + (d + pt));
    // Parsed as (rotateLeft(pt, 21) + (r + (pt - pt))) ^ (w - (x + pt - (pt + w))).
    return Integer.rotateLeft(pt, 21) + (r + (pt - pt)) ^ w - (x + pt - (pt + w));
  }

  /**
   * Map up to 32 doubles into scaled doubles.
   */
  public double[] mixDoubles(double[] arr) {
    int h = this.seed;
    int w = Integer.reverse(h) ^ 0x2bebaa4c;
    int L = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[L];

    for (int i = 0; i < L; i++) {
      // low 32 bits of the double's representation
      int low = (int) Double.doubleToLongBits(arr[i]);
      // h absorbs w before each element, so an element's output depends on all earlier ones.
      h = (h + w) * 497;
      int round = 2;
      do {
        // Two rounds fold the byte-reversed low word into h and then into w.
        h ^= Integer.reverseBytes(low) ^ 0x2bebaa4c;
        w ^= this.seed * h;
      } while (--round > 0);
      int mix = w + (low + w) * 727;
      w = mix ^ h >> (mix & 31);
      // The input is scaled by an integer factor from 1 to 128 and divided by |w| + 1, which is at
      // least 1; NaN and infinities keep their kind, and zero stays zero.
      out[i] = arr[i] * (((Integer.rotateLeft(736864844, 25) - w ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) w) + 1.0);
    }

    return out;
  }

}
