/*
 * Deterministic integer-mixing routines that turn bytes, ints, longs, strings, matrices and maps
 * into scrambled values, buckets, chunks, counts and index lookups. Each method seeds local
 * variables such as h, acc, state or k from constants combined with the key field, runs its input
 * through them, and returns a newly built result. Nothing is carried between calls except key,
 * which no method here writes, so the same key and arguments give the same output. Inputs are
 * capped at 32 array elements, 64 string chars or 16x16 matrix cells, and null arrays, strings and
 * maps are treated as empty.
 */
package app.hash86;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash135.BitMixer;

public final class IntScrambler {

  /**
   * Folded into nearly every method's starting state; it is public and mutable, so reassigning it
   * changes every later result for the same arguments.
   */
  public int key = 288793;

  public final long seed;

  /**
   * Fixes seed; key keeps its initializer value until a caller assigns it.
   */
  public IntScrambler() {
    this.seed = 615085095L;
  }

  /**
   * Produces one output byte per input byte, up to 32, with the salt xored into key as k. h
   * carries from one byte to the next, so each output byte depends on every earlier input byte.
   * The branch test (k ^ acc) == acc holds only when k is zero.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int k = salt ^ key;
    int reversed = Integer.reverseBytes(k);
    int h = 615085234;
    int acc = reversed ^ 0x24a974b2;
    // A null array gives length 0 and an empty result rather than an exception; longer arrays are
    // cut to their first 32 bytes.
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] res = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // Multiplication binds tighter than xor, so t is h ^ (k * acc).
      int t = h ^ k * acc;
      int u = t + k;
      int mixed = t - (u - u);
      for (int r = 0; r < 2; r++) {
        k ^= acc ^ acc;
        acc += acc - mixed;
      }
      int v = mixed - ((Integer.reverse(mixed) ^ mixed) - b * k);
      int w;
      if ((k ^ acc) == acc) {
        v = v + ((v + k) * 489 ^ (Integer.reverseBytes(acc) ^ k)) ^ k;
        w = acc * k;
      } else {
        // & binds tighter than ^, so this is (key | k) ^ (k & 0x1de).
        w = (key | k) ^ k & 0x1de;
      }
      h = v ^ w;
      // The cast keeps only the low 8 bits; + binds before ^, so the byte comes from (rotl(h, 15)
      // + acc) ^ k.
      res[i] = (byte) (Integer.rotateLeft(h, 15) + acc ^ k);
    }
    return res;
  }

  /**
   * Maps each input byte, up to 32, to one output byte; h and t thread through the loop, so an
   * output byte depends on earlier input bytes as well as its own.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int k = salt ^ key;
    Integer.reverse(k);
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] res = new byte[n];
    int h = 615085915;
    for (int i = 0; i < n; i++) {
      // data[i] is sign-extended, so bytes 0x80 to 0xFF enter the subtraction as negative ints.
      int t = k * k + (h - data[i]);
      for (int r = 0; r < 3; r++) {
        t = (h ^ t) - k * key;
        // key & 0x1f keeps the arithmetic shift in 0..31; with the initial key 288793 the shift is
        // 25.
        h = k >> (key & 0x1f);
      }
      res[i] = (byte) (Integer.rotateLeft(h, 31) - (t + ((t ^ h) + (h >> (h & 0x1f)))) ^ k);
    }
    return res;
  }

  /**
   * Maps one int to one int through four rounds of h and k updates, then a rotate-by-22 fold. x
   * enters through k = key ^ x, directly in each round, and again in the final product x * t.
   */
  public int mixInt(int x) {
    int k = key ^ x;
    int reversed = Integer.reverse(k);
    int h = 615085811;
    int acc = (reversed ^ 0x24a976f3) + (k - 615085811);
    for (int r = 0; r < 4; r++) {
      h += acc - x;
      // (h | h) is h and & binds first, so the subtracted term is h ^ (h & 0x225), which is h with
      // the bits of 0x225 cleared.
      k -= (h | h) ^ h & 0x225;
    }
    int state = key;
    int t = h + (((h | acc) ^ h & 0x34a) + ((acc | state) ^ acc & 0x298));
    return Integer.rotateLeft(t + (state + t - x * t), 22) ^ (k ^ k * h + (acc >> (state & 0x1f))) ^ acc;
  }

  /**
   * Reduces value to an int, seeding acc from the popcount of key ^ value and using value itself
   * in the rounds. The do-while body runs before --rounds is tested, so it executes exactly twice.
   */
  public int foldBits(int value) {
    int bits = Integer.bitCount(key ^ value);
    int h = 615085280;
    int acc = bits ^ 0x24a974e0;
    int rounds = 2;
    do {
      // Precedence makes this h -= (h - acc) ^ (acc * value).
      h -= h - acc ^ acc * value;
    } while (--rounds > 0);
    int t = h ^ h ^ h - acc + (value + h);
    // >>> shifts in zeros, so the shifted h is non-negative for any shift from 1 to 31, whatever
    // h's sign.
    int u = acc ^ (h >>> (acc & 0x1f)) - (t + t);
    int w = h - ((u | h) ^ u & 0x3a1);
    return t ^ Integer.rotateLeft(w - (w ^ t), 24) + u;
  }

  /**
   * Reads up to 64 chars from last to first and tallies each one into one of three buckets with a
   * weight of 1 to 4. The bucket total therefore lies between n and 4n, and null or empty text
   * returns {0, 0, 0}.
   */
  public int[] hashToIntArray(String text) {
    int state = key;
    int reversed = Integer.reverse(state);
    int h = 615085996;
    int acc = reversed ^ 0x24a977ac;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[3];
    for (int i = 0; i < n; i++) {
      // charAt(n - 1 - i) walks backwards over only the first n chars; for a 70-char string it
      // reads indexes 63 down to 0.
      char c = text.charAt(n - 1 - i);
      h ^= (state + h) * 291;
      int t = state ^ (key + h ^ h * c);
      // - binds tighter than &, so mode is (h - c) & 3, which picks one of four updates.
      int mode = h - c & 3;
      if (mode == 0) {
        h ^= (t >> (h & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
      } else if (mode == 1) {
        t -= Integer.rotateLeft(h, t & 0x1f);
      } else if (mode == 2) {
        acc -= acc - acc - Integer.rotateLeft(h, acc & 0x1f);
      } else {
        acc ^= Integer.rotateLeft(t, c & 0x1f);
      }
      state = (t ^ (acc - key ^ (acc + key) * 199)) + (h + acc) * 699;
      // Clearing the sign bit before % 3 keeps the index in 0..2. Example: a masked value of 7
      // goes to bucket 1, and if acc ends in binary 10 that bucket gains 3.
      buckets[((Integer.rotateLeft(h, 27) + acc ^ state) & 0x7fffffff) % 3] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Hashes up to 64 chars front to back with a salt, folding each char into h through (h + c) *
   * 17. A final rotate-add-xor combines h, acc and k. Null or empty text skips the loop and
   * returns the fold of the seeded values.
   */
  public int hashString(String text, int salt) {
    int k = salt ^ key;
    int reversed = Integer.reverse(k);
    int h = 615085796;
    int acc = reversed ^ 0x24a976e4;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      // counts down 1, 0
      for (int r = 1; r >= 0; r--) {
        // key * acc may wrap on overflow, and the comparison is signed, so wrapped negatives
        // choose the first branch whenever k is larger.
        if (key * acc < k) {
          h ^= (h << (acc & 0x1f)) - k * h;
        } else {
          k -= acc ^ r ^ acc + k;
        }
      }
      k += (key | acc) ^ acc & 0x13;
      int t = Integer.highestOneBit(acc) ^ k;
      // (t | t) is t, so the added term is t ^ (t & 0x16), which is t with the bits of 0x16
      // cleared.
      h += (h + c) * 17 + ((t | t) ^ t & 0x16);
      acc = t - (((key | h) ^ h & 0x2b9) + c * t);
    }
    // + binds before ^, so the result is (rotl(h, 14) + acc) ^ k.
    return Integer.rotateLeft(h, 14) + acc ^ k;
  }

  /**
   * Groups up to 32 ints into buckets 0..12 and stores each as v ^ acc, using that element's
   * freshly computed acc, so the stored numbers are not the inputs. The TreeMap iterates in
   * ascending bucket order and holds only buckets that received a value. Inside each bucket,
   * entries keep input order.
   */
  public Map<Integer, List<Integer>> bucketByHash13(int[] data) {
    int state = key;
    int bits = Integer.bitCount(state);
    int h = 615085731;
    int acc = bits ^ 0x24a976a3;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      for (int spin = 0; spin < 4; spin++) {
        if ((state + h) * 485 > state) {
          state ^= state * acc;
        } else {
          acc ^= acc - acc - (acc >> (acc & 0x1f));
        }
      }
      h = (state + v) * 453 - (acc - v);
      int t = acc + v;
      acc = t ^ (Integer.bitCount(v) ^ h);
      state = state + ((t | state) ^ t & 0x284) + ((acc + acc) * 985 + (acc ^ acc));
      // & 0x7fffffff drops the sign bit, so % 13 yields 0..12; for example, a masked value of 30
      // lands in bucket 4.
      int bucket = ((Integer.rotateLeft(h, 22) - acc ^ state) & 0x7fffffff) % 13;
      // The list is created the first time a bucket is hit, so a missing key means an empty
      // bucket, never an empty list.
      List<Integer> list = m.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        m.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ acc));
    }
    return m;
  }

  /**
   * Cuts the first 64 chars into consecutive pieces, closing a piece whenever bit 2 of the fold is
   * clear. Joining the returned pieces gives that prefix back unchanged. Null or empty text
   * returns an empty array.
   */
  public String[] splitChunks(String text) {
    int state = key;
    int reversed = Integer.reverse(state);
    int h = 615085938;
    int acc = reversed ^ 0x24a97772;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = h - acc + (state ^ c);
      // An unsigned shift followed by a signed compare: when state is negative, any non-negative
      // shifted t passes the test.
      if (t >>> (acc & 0x1f) >= state) {
        h = t - (state * state - ((t | c) ^ t & 0x2a6)) - ((Integer.reverseBytes(state) ^ acc) + (state - acc));
      } else {
        h = t + Integer.rotateLeft(state, c & 0x1f);
      }
      acc -= (state | state) ^ state & 0x331;
      state += state * h + (acc >>> (state & 0x1f));
      for (int j = 0; j < 4; j++) {
        acc -= (h | acc) ^ h & 0x273;
        h = (h + key) * 425 + (acc - acc);
      }
      current = current.append(c);
      // The char is appended before this test, so every piece holds at least one char; mask 4
      // tests bit 2 of (rotl(h, 11) + acc) ^ state.
      if (((Integer.rotateLeft(h, 11) + acc ^ state) & 4) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Flushes a trailing piece that no cut closed; without this step the last chars would be
    // dropped.
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds a new insertion-ordered map whose keys are prefix + String.valueOf(original key) + a
   * hex tag from the evolving state, and whose values are String.valueOf(original value), so a
   * null key or value becomes "null". The tag depends on an entry's position, and entries follow
   * the input's iteration order. If two entries produce the same new key, the later value replaces
   * the earlier one but keeps the first position.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int state = key;
    int bits = Integer.bitCount(state);
    int h = 615086023;
    int acc = bits ^ 0x24a977c7;
    Map<String, String> out = new LinkedHashMap<>();
    // Null input returns the empty map before prefix is examined.
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      String rawKey = String.valueOf(e.getKey());
      state -= acc ^ acc;
      int t;
      if (h >>> (acc & 0x1f) >= acc) {
        state -= Integer.reverseBytes(key) ^ state;
        t = acc >>> (h & 0x1f);
      } else {
        t = h * state;
      }
      int u = acc ^ t;
      h += u >> (u & 0x1f);
      int shift = state & 0x1f;
      int w = u ^ Integer.rotateRight(h, shift);
      int mixed = w ^ ((w | h) ^ w & 0x13c) - (state + key) * 687;
      // Modes 2 and 3 share the last branch, so there are three distinct updates.
      int mode = (mixed ^ state) & 3;
      if (mode == 0) {
        state = mixed + mixed + (state >>> shift);
      } else if (mode == 1) {
        h = state - key;
      } else {
        state ^= state + state ^ state * h;
      }
      acc = mixed + (Integer.rotateLeft(h, h & 0x1f) - (mixed - mixed));
      // toHexString prints the tag as unsigned, so -1 becomes "ffffffff"; the suffix is 1 to 8
      // lowercase hex digits.
      out.put(prefix + rawKey + Integer.toHexString(Integer.rotateLeft(h, 28) - acc ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Uses 15 buckets and a LinkedHashMap, so buckets iterate in the order they were first hit
   * rather than by number. Stored values are v ^ acc, using this element's acc.
   */
  public Map<Integer, List<Integer>> bucketByHash15(int[] data) {
    int state = key;
    int bits = Integer.bitCount(state);
    int h = 615085180;
    int acc = bits ^ 0x24a9747c;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = h + (Integer.lowestOneBit(key) ^ acc);
      int shift = acc & 0x1f;
      int u = state + (acc << shift);
      Integer.rotateRight(t, shift);
      for (int j = 0; j < 3; j++) {
        acc += (t | acc) ^ t & 0x39b;
      }
      int w = acc ^ (Integer.lowestOneBit(t) ^ u) - (t + acc);
      acc = w + (u - key);
      int vShift = v & 0x1f;
      // Only v's low five bits reach h, and through h the bucket, so with the same earlier
      // elements, values that differ only above bit 4 land in the same bucket.
      h = t - ((t << vShift) - (t >> vShift));
      state = acc ^ 1 ^ key + acc;
      int bucket = ((Integer.rotateLeft(h, 6) + acc ^ state) & 0x7fffffff) % 15;
      List<Integer> list = m.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        m.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ acc));
    }
    return m;
  }

  /**
   * Buckets up to 32 ints into 0..8 in a TreeMap, so keys iterate in ascending order. Each stored
   * value is v ^ acc, where acc has just been set to h - key.
   */
  public Map<Integer, List<Integer>> bucketByHash9(int[] data) {
    int state = key;
    int reversed = Integer.reverse(state);
    int h = 615085157;
    int acc = reversed ^ 0x24a97465;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      Integer.highestOneBit(acc);
      for (int j = 0; j < 4; j++) {
        acc -= Integer.rotateLeft(acc, acc & 0x1f);
      }
      h += (h << (h & 0x1f)) - (Integer.reverseBytes(h) ^ state);
      // - binds tighter than ^, and << binds tighter than ^, so the middle term is (state - h) ^
      // (h << (v & 31)).
      state = state + (state - h ^ h << (v & 0x1f)) - ((acc + acc) * 425 - (h + v));
      acc = h - key;
      // Clearing the sign bit before % 9 keeps the index in 0..8.
      int bucket = ((Integer.rotateLeft(h, 8) ^ state ^ acc) & 0x7fffffff) % 9;
      List<Integer> list = m.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        m.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ acc));
    }
    return m;
  }

  /**
   * Hashes up to 64 chars from last to first with a salt, so "ab" and "ba" are mixed in opposite
   * orders. In mode 1, acc becomes zero (k - k), so a char that hits that branch drops acc's
   * history.
   */
  public int hashReverse(String text, int salt) {
    int k = salt ^ key;
    int reversed = Integer.reverseBytes(k);
    int h = 615085159;
    int acc = reversed ^ 0x24a97467;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      h = acc ^ k;
      acc = (acc + ((Integer.reverseBytes(k) ^ acc) + (acc >> (h & 0x1f))) + c) * 753;
      k -= Integer.bitCount(c) ^ acc;
      int shift = k & 0x1f;
      // >>> binds before &, so two bits of acc at the shift position pick one of four branches.
      int mode = acc >>> shift & 3;
      if (mode == 0) {
        h += (h >> shift) + (acc + acc) * 557;
      } else if (mode == 1) {
        acc = k - k;
      } else if (mode == 2) {
        acc = (h + k) * 339;
      } else {
        h = h << shift ^ h;
      }
    }
    return Integer.rotateLeft(h, 18) + acc ^ k;
  }

  /**
   * Hashes up to 16 rows, each up to 16 cells, into a long. Null rows are skipped and each row
   * uses its own length, so jagged arrays work. Cells in each row are read from last to first. The
   * result holds a folded int in the high 32 bits and h's unsigned bits in the low 32.
   */
  public long hashMatrix(int[][] m) {
    int state = key;
    int bits = Integer.bitCount(state);
    int h = 615085470;
    int acc = bits ^ 0x24a9759e;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // m[r] is row; with cols capped at 16, a 20-wide row reads columns 15 down to 0.
          h += m[r][cols - 1 - c] * acc ^ Integer.rotateLeft(h, acc & 0x1f);
          for (int j = 0; j < 3; j++) {
            if ((Integer.reverse(h) ^ h) == state) {
              acc -= (h ^ acc) + ((state | h) ^ state & 0xc5);
            } else {
              // lowestOneBit(0) is 0, so for j = 0 the added term is just h.
              acc = h - j + (Integer.lowestOneBit(j) ^ h);
            }
          }
          state *= acc;
          // counts down 3, 2, 1, 0
          for (int j = 3; j >= 0; j--) {
            if ((h ^ acc) > state) {
              // Xoring state with itself cancels it, leaving state equal to reverse(h).
              state ^= Integer.reverse(h) ^ state;
            } else {
              acc += state * j ^ Integer.rotateRight(h, key & 0x1f);
            }
          }
          acc += ((state | key) ^ state & 0x39d) + (key + acc) * 671;
        }
      }
    }
    // (long) X << 32 puts the fold in the high word, and h & 0xffffffffL zero-extends h so its
    // sign never spills into the high word.
    return (long) (Integer.rotateLeft(h, 25) + acc ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
   * 64. count also seeds k through key ^ count, so the values depend on count itself, not only on
   * position. idx runs from limit - 1 down to 0.
   */
  public List<Long> expandToLongs(int count) {
    int k = key ^ count;
    int bits = Integer.bitCount(k);
    int h = 615085223;
    int acc = bits ^ 0x24a974a7;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int idx = limit - 1 - i;
      int t = acc - (h + key - (key + k) * 917);
      acc = t ^ (Integer.rotateRight(t, 1) ^ h - k);
      h ^= (h | acc) ^ h & 0x11f;
      // >> binds before &, so two bits of acc select the update; mode 3 falls into the else branch
      // together with mode 2.
      int mode = acc >> (acc & 0x1f) & 3;
      if (mode == 0) {
        acc ^= (idx | k) ^ k & 0x1b0 ^ (acc ^ k);
      } else if (mode == 1) {
        acc = (acc + acc) * 119 - (acc ^ key);
      } else {
        h -= (k + h) * 281 ^ (Integer.reverseBytes(key) ^ acc);
      }
      int u = k + (acc << (h & 0x1f) ^ (key + acc) * 369);
      k = u - ((u | h) ^ u & 0x3a0);
      // Same packing as the other long results: the fold goes in the high word and h,
      // zero-extended, in the low word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 19) + acc ^ k) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  /**
   * Uses 13 buckets in a LinkedHashMap, so buckets iterate in first-hit order. Stored values are v
   * ^ acc, using this element's acc.
   */
  public Map<Integer, List<Integer>> bucketByHash13Linked(int[] data) {
    int state = key;
    int reversed = Integer.reverseBytes(state);
    int h = 615085806;
    int acc = reversed ^ 0x24a976ee;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      h += Integer.rotateLeft(h, state & 0x1f);
      // counts down 3, 2, 1, 0
      for (int spin = 3; spin >= 0; spin--) {
        // spin runs 3, 2, 1, 0; at spin 0 the product is 0, which is always <= 14, so the last
        // pass always takes the first branch.
        if (acc * spin <= 14) {
          h -= acc - acc + h * h;
        } else {
          acc ^= acc + h;
        }
      }
      int t = acc + ((Integer.reverseBytes(v) ^ state) + (state + h) * 801);
      state = (h + v) * 613 ^ key + h;
      acc = t ^ (h + t) * 15;
      int bucket = ((Integer.rotateLeft(h, 16) ^ state ^ acc) & 0x7fffffff) % 13;
      List<Integer> list = m.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        m.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ acc));
    }
    return m;
  }

  /**
   * Combines two ints into one. They enter k only as b ^ a, but a is also used directly in w, so
   * swapping a and b can change the result.
   */
  public int combineInts(int a, int b) {
    int k = b ^ a ^ key;
    int bits = Integer.bitCount(k);
    int h = 615085896;
    int acc = bits ^ 0x24a97748;
    int state = key;
    int t = acc ^ acc + state - state * k;
    // Mode 0 resets h. Mode 1 subtracts a fixed value from k. Modes 2 and 3 shift k by its own low
    // five bits, then subtract key times the constant.
    int mode = (Integer.bitCount(t) ^ k) & 3;
    if (mode != 0) {
      int sub;
      if (mode != 1) {
        k <<= k & 0x1f;
        sub = key * 615085896;
      } else {
        sub = Integer.lowestOneBit(615085896) ^ 0x24a97748;
      }
      k -= sub;
    } else {
      h = 615085896 - (t ^ t);
    }
    int u = k - key * k;
    int w = t - h * a;
    // Rotating by 0 leaves h unchanged, so this branches on the sign of h.
    if (Integer.rotateRight(h, 0) < 0) {
      w += a ^ w ^ u >> (h & 0x1f);
    } else {
      h ^= Integer.rotateLeft(h, key & 0x1f) ^ Integer.rotateRight(w, 0);
    }
    return Integer.rotateLeft(h, 30) ^ u ^ w;
  }

  /**
   * Returns one char per input char, up to 64. Each char is the low six bits of a fold plus 32, so
   * it falls in 32..95. A char reaches the mix only through c & 0x1f, so chars equal modulo 32 at
   * the same position, after the same history, give the same output.
   */
  public String scrambleString(String text) {
    int state = key;
    int acc = 0x24a976db ^ Integer.reverse(state);
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] chunk = new int[2];
      char c = text.charAt(i);
      int t = (acc + state) * 173;
      int u = state + (t + key) * 579;
      int shift = c & 0x1f;
      int w = t + (t >> shift ^ (acc ^ u));
      state = u + (w >> shift);
      chunk[0] = (acc | key) ^ acc & 0xf3;
      chunk[1] = state << (state & 0x1f);
      for (int j = 0; j < chunk.length; j++) {
        // state -= state - chunk[j] sets state to chunk[j], so after the loop state equals
        // chunk[1].
        state -= state - chunk[j];
      }
      // Example: a fold ending in 0x41 gives 0x41 & 0x3f = 1, and 1 + 32 = 33, which is '!'.
      sb.append((char) (((Integer.rotateLeft(w, 17) + acc ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes up to 32 longs, last to first, into a packed long. Each long is first reduced to an int
   * by xoring its high and low halves. So 0 and 0x0000000100000001 both give v = 0.
   */
  public long combineLongsHash(long[] values) {
    int state = key;
    int reversed = Integer.reverse(state);
    int h = 615085979;
    int acc = reversed ^ 0x24a9779b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long l = values[n - 1 - i];
      int v = (int) (l ^ l >>> 32);
      h ^= (Integer.reverse(key) ^ acc) - (h - state);
      acc ^= state * v ^ state - v;
      state ^= h - acc;
      if (h - key == state) {
        h += (state | v) ^ state & 0x3ba;
        acc = h * v - (Integer.reverseBytes(h) ^ state);
      } else {
        state += h + h ^ (Integer.bitCount(h) ^ acc);
      }
      for (int r = 0; r < 3; r++) {
        // Compares acc + key with the round counter 0..2; when they differ, state gains acc
        // shifted right by v's low five bits.
        if (acc + key != r) {
          state += acc >>> (v & 0x1f);
        } else {
          acc ^= (key ^ acc) + Integer.rotateLeft(h, h & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 2) - acc ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Computes a packed long per input int and returns running totals of their negations: res[i] =
   * -(p0 + ... + pi), wrapping on overflow. The output length equals the capped input length.
   */
  public long[] cumulativeLongs(int[] data) {
    int state = key;
    int reversed = Integer.reverse(state);
    int h = 615085997;
    int acc = reversed ^ 0x24a977ad;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] res = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = acc ^ ((acc | v) ^ acc & 0x239 ^ state >> (acc & 0x1f));
      h = Integer.rotateLeft(h, h & 0x1f) ^ t - key;
      for (int j = 0; j < 3; j++) {
        state ^= key * t - (state + t);
      }
      for (int j = 0; j < 4; j++) {
        // (t + state) * 985 can wrap to a negative value, which passes the <= 29 test.
        if ((t + state) * 985 <= 29) {
          t -= state + state - t * state;
        } else {
          h += Integer.reverseBytes(h) ^ state;
        }
      }
      acc = t - (state - v);
      // Later entries depend on earlier ones both through sum and through h, acc and state.
      sum -= (long) (Integer.rotateLeft(h, 16) + acc ^ state) << 32 ^ h & 0xffffffffL;
      res[i] = sum;
    }
    return res;
  }

  /**
   * Tallies up to 64 chars, read last to first, into 12 slots with weights 1..4. Null or empty
   * text returns all zeros.
   */
  public int[] countSlots12(String text) {
    int reversed = Integer.reverseBytes(key);
    int h = 615085977;
    int acc = reversed ^ 0x24a97799;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] slots = new int[12];
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int rounds = 3;
      int t;
      do {
        // The do-while runs three times; only acc carries between rounds, and t keeps the value
        // from the last round.
        t = Integer.rotateRight(h, key & 0x1f) ^ key * acc;
        acc += Integer.rotateLeft(acc, acc & 0x1f);
      } while (--rounds > 0);
      int u = h + (t + h + Integer.rotateLeft(acc, t & 0x1f));
      int w = u - c ^ (Integer.bitCount(c) ^ acc);
      h = u - (u + w) * 651;
      // + binds before ^, so the index is (w ^ (rotl(h, 27) + acc)) with the sign bit cleared,
      // then % 12, which gives 0..11.
      slots[((w ^ Integer.rotateLeft(h, 27) + acc) & 0x7fffffff) % 12] += (acc & 3) + 1;
    }
    return slots;
  }

  /**
   * Tallies up to 64 chars, front to back, into 8 slots; each weight (mixed & 3) + 1 is 1 to 4.
   */
  public int[] countSlots8(String text) {
    int state = key;
    Integer.bitCount(state);
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] slots = new int[8];
    int h = 615085237;
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = h >> (key & 0x1f);
      int u = h ^ (Integer.highestOneBit(t) ^ state) - (h - t);
      int w = u - ((key | u) ^ u & 0x28b);
      int mixed = t - (Integer.reverseBytes(c) ^ w);
      // The comparison is against c itself, so the char's full value decides whether mixed gets a
      // second mixing step before the popcount rounds.
      if (((state | mixed) ^ state & 0xe) != c) {
        mixed = mixed - (state - w) ^ (w ^ w ^ key * w);
      }
      for (int j = 0; j < 3; j++) {
        mixed += Integer.bitCount(mixed) ^ state;
      }
      h = state >>> (key & 0x1f);
      // Clearing the sign bit before % 8 keeps the index in 0..7.
      slots[((Integer.rotateLeft(h, 31) + mixed ^ state) & 0x7fffffff) % 8] += (mixed & 3) + 1;
    }
    return slots;
  }

  /**
   * Hashes up to 64 chars with a salt. Each char enters through acc - c, and h is rebuilt at every
   * step as reverse(acc) ^ k, so h keeps no history beyond acc and k.
   */
  public int hashWithSeed(String text, int salt) {
    int k = salt ^ key;
    int bits = Integer.bitCount(k);
    int h = 615086067;
    int acc = bits ^ 0x24a977f3;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      for (int j = 0; j < 2; j++) {
        k ^= (h ^ acc) - (Integer.highestOneBit(k) ^ acc);
        acc -= (h + j) * 985;
      }
      int t = h ^ Integer.rotateRight(k, h & 0x1f) - Integer.rotateRight(acc, k & 0x1f);
      // & binds first: (t | acc) ^ (t & 0x28f) is compared with 31 to choose between updating acc
      // and k, or only t.
      if (((t | acc) ^ t & 0x28f) != 31) {
        acc += k >> (t & 0x1f);
        k -= ((key | k) ^ k & 0x3d8) + (t + k) * 605;
      } else {
        t ^= (acc | acc) ^ acc & 0x22b;
      }
      acc = acc - c + (t + k) * 343;
      h = Integer.reverse(acc) ^ k;
    }
    return Integer.rotateLeft(h, 30) + acc ^ k;
  }

  /**
   * Scans up to 32 ints and returns the last position whose mixed value equals target, or -1 if
   * none matches. The mix depends on target (through k), key and every earlier element, so this is
   * not a plain equality search.
   */
  public int findLastIndex(int[] data, int target) {
    int k = key ^ target;
    int reversed = Integer.reverse(k);
    int h = 615086050;
    int acc = reversed ^ 0x24a977e2;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = acc + (Integer.highestOneBit(h) ^ k);
      acc = t - (k - t - (h ^ 1)) + Integer.rotateLeft(h, k & 0x1f) ^ (Integer.bitCount(k) ^ h);
      int mode = acc * k & 3;
      if (mode == 0) {
        acc += Integer.reverseBytes(acc) ^ acc;
      } else if (mode == 1) {
        h -= k - acc ^ acc << (key & 0x1f);
      } else if (mode == 2) {
        h = k * v;
      } else {
        h = acc + v + (h & 0x29d ^ (h | acc));
      }
      k ^= (v + acc) * 601 + (acc + k);
      // A match overwrites res and the loop never stops early, so the last match wins.
      if ((Integer.rotateLeft(h, 26) + acc ^ k) == target) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Returns the running xor of per-element packed longs: res[i] = p0 ^ ... ^ pi.
   */
  public long[] prefixXorLongs(int[] data) {
    int state = key;
    int reversed = Integer.reverseBytes(state);
    int h = 615085483;
    int acc = reversed ^ 0x24a975ab;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] res = new long[n];
    long s = 0L;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int shift = v & 0x1f;
      int t = acc - (Integer.rotateRight(state, shift) ^ (acc + state) * 203);
      // counts down 3, 2, 1, 0
      for (int j = 3; j >= 0; j--) {
        int u = (state + state) * 739;
        h = u - ((u >> (j & 0x1f)) - (state & 0x1d0 ^ (state | u)));
      }
      int w = state + ((state >>> shift) + h * t);
      state = w + ((w ^ v) - h * h);
      acc = t - (h - state);
      int x;
      if ((state + h) * 963 < state) {
        acc ^= acc ^ state ^ (key ^ state);
        x = (Integer.reverseBytes(acc) ^ acc) + ((v | state) ^ state & 0x130);
      } else {
        // state ^ state is 0, so h becomes 0, and the xor with x below leaves h equal to state *
        // acc.
        h = state ^ state;
        x = state * acc;
      }
      h ^= x;
      // Because each packed value is xored into s, res[i] ^ res[i - 1] recovers the i-th packed
      // value.
      s ^= (long) (Integer.rotateLeft(h, 15) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
      res[i] = s;
    }
    return res;
  }

  /**
   * Hashes up to 64 chars with a salt. Each char enters acc through h ^ c, h through
   * lowestOneBit(c), and k through k * c; a char of 0 makes k * c vanish.
   */
  public int hashAndFold(String text, int salt) {
    int k = salt ^ key;
    int reversed = Integer.reverse(k);
    int h = 615086018;
    int acc = reversed ^ 0x24a977c2;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      for (int j = 0; j < 1; j++) {
        acc ^= (h ^ c) - (acc + k);
        k -= acc ^ h;
      }
      acc -= h + h;
      h -= Integer.lowestOneBit(c) ^ k;
      for (int r = 0; r < 3; r++) {
        // lowestOneBit(acc) is 0 or a single power of two; its xor with k is compared with 6.
        if ((Integer.lowestOneBit(acc) ^ k) != 6) {
          h = (k >>> (acc & 0x1f)) - Integer.rotateRight(acc, k & 0x1f);
        } else {
          h += (k + k) * 257 ^ k >>> (acc & 0x1f);
        }
      }
      k = k * c - h * acc;
    }
    // - binds before ^, so the result is (rotl(h, 22) - acc) ^ k.
    return Integer.rotateLeft(h, 22) - acc ^ k;
  }

  /**
   * Returns the last index within the first 32 whose mixed value equals target, or -1 if none
   * does. Here v only decides which branch updates h or k.
   */
  public int findIndexMatch(int[] ints, int target) {
    int k = key ^ target;
    int reversed = Integer.reverseBytes(k);
    int h = 615085920;
    int acc = reversed ^ 0x24a97760;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      k ^= acc ^ h;
      acc -= (h + k) * 31 + k * key;
      if ((v ^ h) > k) {
        h ^= Integer.reverse(acc) ^ acc;
        acc += k - k;
      } else {
        // k -= k - key sets k to key.
        k -= k - key;
      }
      h = (h ^ Integer.lowestOneBit(acc)) - key * k;
      if ((Integer.rotateLeft(h, 25) - acc ^ k) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Mixes two ints into one; the do-while runs three rounds, comparing h - key with 3, 2 and 1,
   * before the rotate-by-23 fold.
   */
  public int mixPair(int a, int b) {
    int k = b ^ a ^ key;
    int bits = Integer.bitCount(k);
    int h = 615085760;
    int acc = bits ^ 0x24a976c0;
    int rounds = 3;
    do {
      if (h - key != rounds) {
        h ^= Integer.bitCount(key) ^ k ^ (acc ^ k);
      } else {
        int shift = k & 0x1f;
        k ^= h >> shift ^ Integer.rotateLeft(k, shift);
      }
    } while (--rounds > 0);
    int t = acc - (acc << (k & 0x1f) ^ (acc ^ acc));
    int u = h + (h << (t & 0x1f)) + (t + a ^ ((k | k) ^ k & 0x2e));
    // Precedence: rotl(u ^ (u * a), 23) ^ k ^ (t + a * k).
    return Integer.rotateLeft(u ^ u * a, 23) ^ k ^ t + a * k;
  }

  /**
   * Returns the last index within the first 32 where the fold of h, k and acc equals target, or -1
   * if none does.
   */
  public int findIndexRotate(int[] ints, int target) {
    int k = key ^ target;
    int bits = Integer.bitCount(k);
    int h = 615085521;
    int acc = bits ^ 0x24a975d1;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      if ((Integer.bitCount(acc) ^ acc) > k) {
        k = (h << (key & 0x1f)) + (k >>> (h & 0x1f));
      } else {
        k -= (h >>> (key & 0x1f)) + Integer.rotateLeft(acc, 0);
      }
      Integer.rotateLeft(Integer.rotateLeft(h, v & 0x1f) + (v ^ h), h & 0x1f);
      for (int j = 0; j < 4; j++) {
        h = h + key + (k - h);
      }
      // acc is rebuilt from h and key at every step, not accumulated.
      acc = Integer.rotateLeft(h, key & 0x1f);
      h = (h ^ Integer.reverseBytes(h)) + (h ^ acc);
      if ((Integer.rotateLeft(h, 26) ^ k ^ acc) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Hashes up to 16x16 cells into a packed long, skipping null rows and reading each row's cells
   * last to first. Each cell v scales acc by (1 + v). Then two bits of the rotated state pick one
   * of four updates to h or state.
   */
  public long hashMatrixLong(int[][] m) {
    int state = key;
    int bits = Integer.bitCount(state);
    int h = 615085701;
    int acc = bits ^ 0x24a97685;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = m[r][cols - 1 - c];
          h -= key + acc;
          acc += acc * v;
          state -= Integer.bitCount(h) ^ acc ^ h - state;
          int branch = Integer.rotateLeft(state, acc & 0x1f) & 3;
          if (branch == 0) {
            h += (state | acc) ^ state & 0xf5;
          } else if (branch == 1) {
            state -= v;
          } else if (branch == 2) {
            h = (h + v) * 939;
          } else {
            // state -= state + h leaves state equal to -h.
            state -= state + h;
          }
        }
      }
    }
    // The high word is rotl(h, 14) ^ state ^ acc; the low word is h, zero-extended.
    return (long) (Integer.rotateLeft(h, 14) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns the last index within the first 32 whose mix equals target, or -1. v enters only
   * through its popcount, so elements with equal bit counts affect the search the same way.
   */
  public int findIndexShift(int[] ints, int target) {
    int k = key ^ target;
    int reversed = Integer.reverse(k);
    int h = 615085785;
    int acc = reversed ^ 0x24a976d9;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      int t = h + (acc ^ h);
      h = (t ^ t * acc ^ (k << (acc & 0x1f)) + (acc >> (key & 0x1f))) + (acc * acc + (Integer.bitCount(v) ^ acc));
      int shift = h & 0x1f;
      acc -= Integer.rotateRight(k, shift);
      // The branch depends only on k and key, not on the current element.
      int branch = ((k | key) ^ k & 0x1b5) & 3;
      if (branch == 0) {
        k += h * acc;
      } else if (branch == 1) {
        h ^= h ^ key;
      } else if (branch == 2) {
        h -= h >>> (key & 0x1f);
      } else {
        k = Integer.rotateLeft(h, acc & 0x1f) + (k >> shift);
      }
      if ((Integer.rotateLeft(h, 19) + acc ^ k) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Maps each of up to 32 ints to an output int at the same position; h carries over, so out[i]
   * depends on src[0..i].
   */
  public int[] mixArray(int[] src) {
    int h = Integer.bitCount(key) ^ 0x24a97770;
    int n = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = src[i];
      // * and - bind tighter than ^, so t is (C * v) ^ (C - v), where C is the repeated constant.
      int t = 615085936 * v ^ 615085936 - v;
      h = key * 615085936 ^ t - v - (h + t) * 401;
      // The product may wrap; any value not above the constant, negatives included, takes the else
      // branch.
      if (t * h > 615085936) {
        int u = h - ((h >> (v & 0x1f)) - (615085936 >> (t & 0x1f)));
        h = u ^ u + u;
      } else {
        t -= Integer.lowestOneBit(v) ^ t ^ 0x69995100;
      }
      // Each output is a fixed rotated constant xored with t and h.
      out[i] = Integer.rotateLeft(615085936, 22) ^ t ^ h;
    }
    return out;
  }

  /**
   * Combines two ints into one. a also appears directly in w and in the branch test, so mixTwo(a,
   * b) and mixTwo(b, a) can differ even though k is symmetric.
   */
  public int mixTwo(int a, int b) {
    int k = b ^ a ^ key;
    int acc = Integer.reverse(k) ^ 0x24a97530;
    int state = key;
    int t = 615085360 + (acc + state + (k + 615085360));
    int u = state * t - (t ^ k);
    int w = t + (t * u - (Integer.reverse(u) ^ t)) - (k + a);
    int out;
    if ((Integer.bitCount(a) ^ k) <= k) {
      out = u - a ^ (w + w) * 857;
      u ^= out;
    } else {
      out = k - Integer.rotateRight(w, a & 0x1f);
    }
    // + binds before ^, so the result is out ^ (rotl(w, 15) + u).
    return out ^ Integer.rotateLeft(w, 15) + u;
  }

  /**
   * Splits the first 64 chars into pieces read back to front, so each piece holds chars in reverse
   * order and the pieces join to the reversed prefix. A piece closes when the low two bits of the
   * fold are zero. Example: if every test closed a piece, "abc" would yield ["c", "b", "a"].
   */
  public String[] splitWords(String text) {
    int state = key;
    int reversed = Integer.reverseBytes(state);
    int h = 615085267;
    int acc = reversed ^ 0x24a974d3;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      Integer.rotateLeft(state, key & 0x1f);
      for (int j = 0; j < 3; j++) {
        state = state * h ^ h >> (acc & 0x1f);
      }
      acc = (h | key) ^ h & 0x10;
      int t = key * acc ^ h + (h - state ^ h - h);
      int rounds = 4;
      int u;
      // The loop runs four rounds and u is overwritten each time; state does not change inside it,
      // so u ends as state + state.
      do {
        u = state + state;
        acc = (acc ^ state) * t ^ u;
      } while (--rounds > 0);
      h = (state + t) * 855 ^ u ^ t;
      cur = cur.append(c);
      if (((Integer.rotateLeft(h, 27) + acc ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Produces one output byte per input byte, up to 32, with a salt. k is xored with
   * highestOneBit(key) at every step, so it alternates between two values, and the mode taken from
   * k * key alternates with it.
   */
  public byte[] mixBytesAlt(byte[] data, int salt) {
    int k = salt ^ key;
    int reversed = Integer.reverseBytes(k);
    int h = 615085994;
    int acc = reversed ^ 0x24a977aa;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = h + (h - b);
      int mode = k * key & 3;
      if (mode == 0) {
        t ^= t + k;
      } else if (mode == 1) {
        acc += (acc | acc) ^ acc & 0x28e ^ (t + t) * 461;
      } else {
        t += k ^ k ^ t * k;
      }
      // & binds first: (acc | t) ^ (acc & 0x1a0) is compared with t as signed ints.
      if (((acc | t) ^ acc & 0x1a0) > t) {
        t ^= b * t;
      }
      k ^= Integer.highestOneBit(key);
      h = t ^ (Integer.rotateLeft(acc, k & 0x1f) ^ k >> (t & 0x1f));
      acc ^= (Integer.lowestOneBit(acc) ^ acc) - ((h | h) ^ h & 0x283);
      out[i] = (byte) (Integer.rotateLeft(h, 26) + acc ^ k);
    }
    return out;
  }

  /**
   * Produces one output byte per input byte, up to 32, with a salt. k is rebuilt from u, b and h
   * at each step, so every byte influences the bytes after it.
   */
  public byte[] foldBytes(byte[] data, int salt) {
    int k = salt ^ key;
    int bits = Integer.bitCount(k);
    int h = 615085749;
    int acc = bits ^ 0x24a976b5;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateLeft(acc, k & 0x1f) == 14) {
          h += h + k - (k ^ k);
        } else {
          acc += (key + acc) * 653;
        }
      }
      int t = k + (h + acc) * 499 - acc * acc;
      int u;
      // b is sign-extended, so negative bytes pass this test more easily.
      if (h << (acc & 0x1f) >= b) {
        u = t + (h ^ b);
        acc ^= ((u | h) ^ u & 0x270) + acc * b;
      } else {
        // An unsigned shift by b's low five bits.
        u = t >>> (b & 0x1f);
      }
      acc += h * h;
      k = u + (u + u - (b ^ h));
      out[i] = (byte) (Integer.rotateLeft(h, 7) + acc ^ k);
    }
    return out;
  }

  /**
   * Splits the first 64 chars, read last to first, into pieces that close when bit 1 of the fold
   * is zero. It returns a mutable ArrayList whose pieces join to the reversed prefix.
   */
  public List<String> splitTokens(String text) {
    int state = key;
    int bits = Integer.bitCount(state);
    int h = 615085437;
    int acc = bits ^ 0x24a9757d;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      acc = acc - key ^ acc * key;
      state = Integer.rotateRight(state, state & 0x1f) - Integer.rotateLeft(h, h & 0x1f) + (acc + h);
      int shift = c & 0x1f;
      // Two bits of h, at a position chosen by the char's low five bits, pick the update.
      int branch = h >> shift & 3;
      switch (branch) {
        case 0 -> state = h * h ^ Integer.rotateRight(h, acc & 0x1f);
        case 1 -> state = Integer.rotateLeft(state, shift) ^ h - c;
        case 2 -> acc ^= (state ^ state) - (state - key);
        case 3 -> state += h << (acc & 0x1f) ^ (Integer.reverseBytes(state) ^ acc);
        default -> h += h - key ^ h - key;
      }
      h -= state << shift ^ key + acc;
      cur = cur.append(c);
      if (((Integer.rotateLeft(h, 3) - acc ^ state) & 2) == 0) {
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
   * Derives one int per input, up to 32, and returns them sorted, in reverse order when descending
   * is true. An input value affects the derived ints only through v & 0x1f, in the shift of the
   * first branch.
   */
  public int[] sortInts(int[] src, boolean descending) {
    int state = key;
    int reversed = Integer.reverseBytes(state);
    int h = 615085462;
    int acc = reversed ^ 0x24a97596;
    int n = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = src[i];
      int t = h - state + (acc + h);
      int mode = state - h & 3;
      if (mode == 0) {
        t ^= h * state ^ ((t | t) ^ t & 0xa);
      } else if (mode == 1) {
        h ^= h;
      } else {
        t += state + t + h * h;
      }
      if ((t + state) * 573 > h) {
        int u = key ^ state;
        h = u ^ (Integer.rotateLeft(state, state & 0x1f) ^ u >>> (v & 0x1f));
      } else {
        t -= key + t;
      }
      state ^= t + state;
      acc = key + state + t;
      out[i] = Integer.rotateLeft(h, 31) ^ state ^ acc;
    }
    // insertion sort
    for (int j = 1; j < n; j++) {
      int value = out[j];
      int l = j - 1;
      // The comparisons are strict, so equal values keep their order. Example, ascending [3, 1,
      // 2]: j = 1 moves 3 right to give [1, 3, 2], and j = 2 moves 3 right again to give [1, 2,
      // 3]. With n at most 32, the quadratic cost stays small.
      while (l >= 0 && (descending ? out[l] < value : out[l] > value)) {
        out[l + 1] = out[l];
        l--;
      }
      out[l + 1] = value;
    }
    return out;
  }

  /**
   * Produces one output byte per input byte, up to 32, with a salt. After the branch rounds, a
   * four-pass do-while subtracts acc from k and a mix of acc from h.
   */
  public byte[] mixBytesRound(byte[] data, int salt) {
    int k = salt ^ key;
    int reversed = Integer.reverse(k);
    int h = 615085634;
    int acc = reversed ^ 0x24a97642;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = acc + (Integer.rotateRight(k, key & 0x1f) ^ (Integer.lowestOneBit(acc) ^ k));
      h ^= (t + b) * 701;
      int shift = k & 0x1f;
      int u = t ^ Integer.rotateRight(t, shift) + (h >>> (key & 0x1f));
      for (int j = 0; j < 3; j++) {
        // Holds only when k equals twice h modulo 2^32.
        if (h + h == k) {
          u -= (key | k) ^ k & 0x206 ^ u << (b & 0x1f);
        } else {
          h ^= (h >> shift) - (k + u) * 179;
        }
      }
      acc = u - (Integer.bitCount(h) ^ u ^ (u ^ u));
      int rounds = 4;
      do {
        h -= (acc << (key & 0x1f)) + Integer.rotateLeft(acc, acc & 0x1f);
        k -= acc;
      } while (--rounds > 0);
      out[i] = (byte) (Integer.rotateLeft(h, 22) + acc ^ k);
    }
    return out;
  }

  /**
   * Returns running sums of per-element packed longs: res[i] = p0 + ... + pi, wrapping on
   * overflow.
   */
  public long[] prefixSumLongs(int[] data) {
    int state = key;
    int bits = Integer.bitCount(state);
    int h = 615085954;
    int acc = bits ^ 0x24a97782;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] res = new long[n];
    long s = 0L;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int branch = (key ^ state) & 3;
      if (branch == 0) {
        state ^= (state + h) * 115;
      } else if (branch == 1) {
        h ^= state - h - (state ^ state);
      } else {
        acc ^= state - acc ^ (acc ^ state);
      }
      int[] tmp = new int[4];
      // (state | state) is state, so this is (state & 0x1a5) ^ state, which clears the bits of
      // 0x1a5 in state.
      state = state & 0x1a5 ^ (state | state);
      acc -= h - acc;
      tmp[0] = (acc + v) * 545;
      tmp[1] = Integer.reverseBytes(state) ^ h;
      tmp[2] = state ^ state;
      tmp[3] = Integer.lowestOneBit(v) ^ state;
      for (int j = 0; j < tmp.length; j++) {
        acc = tmp[j] + state;
      }
      h += h >>> (h & 0x1f);
      // The packed value has the fold in its high word and h, zero-extended, in its low word.
      s += (long) (Integer.rotateLeft(h, 19) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
      res[i] = s;
    }
    return res;
  }

  /**
   * Maps one int to one int. Four rounds branch on whether highestOneBit(k) ^ t is below the round
   * number. Then two rounds mix u with rotations driven by t, and a rotate by 3 gives the result.
   */
  public int mixSingle(int x) {
    int k = key ^ x;
    int reversed = Integer.reverse(k);
    int h = 615085819;
    int acc = reversed ^ 0x24a976fb;
    int t = acc ^ (k + k) * 273 - Integer.rotateLeft(acc, 27);
    for (int i = 0; i < 4; i++) {
      if ((Integer.highestOneBit(k) ^ t) < i) {
        h ^= t ^ x;
      } else {
        k -= k + i - (h - i);
      }
    }
    int u = k + (((key | k) ^ k & 0x6b) - Integer.rotateRight(k, x & 0x1f));
    for (int i = 0; i < 2; i++) {
      h += t - key;
      int shift = t & 0x1f;
      u -= Integer.rotateRight(u, shift) - Integer.rotateLeft(t, shift);
    }
    int w = t ^ ((u | key) ^ u & 0x311 ^ (t ^ u));
    return Integer.rotateLeft(h + u * key - (key ^ w), 3) + w ^ u;
  }

  /**
   * Derives a small offset from mixed bits, runs Euclid on |a| + offset + 1 and |b| + 234, and
   * xors the gcd with a mixed int. Widening to long before Math.abs keeps Integer.MIN_VALUE
   * positive. Both operands are at least 1, so the loop ends with x > 0.
   */
  public long gcdLong(int a, int b) {
    int k = a ^ b ^ key;
    int acc = Integer.reverseBytes(k) ^ 0x24a976e9;
    for (int i = 0; i < 1; i++) {
      if ((acc + k) * 515 > 615085801) {
        acc = 615085801 - a + (Integer.bitCount(key) ^ k);
      } else {
        acc -= acc >> (k & 0x1f);
      }
    }
    int t = acc ^ (Integer.highestOneBit(key) ^ 0x24a976e9 ^ (Integer.reverseBytes(615085801) ^ 0x24a976e9));
    int u = k + (k + k) * 939;
    int w;
    if (((t | t) ^ t & 0x270) > u) {
      int v = u + (t >> (t & 0x1f));
      w = v + ((0x24a976e9 | v) ^ 0x49);
    } else {
      w = u ^ (u ^ t);
    }
    int mixed = w - ((key + 615085801) * 523 - (w - a));
    // Example: a = 0 and mixed & 0xff = 5 give x = 6, and b = 0 gives y = 234. The first pass
    // swaps them to 234 and 6, and 234 % 6 = 0 leaves x = 6.
    long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
    long y = Math.abs((long) b) + 233 + 1L;
    // Euclid's algorithm
    while (y != 0L) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The int on the right is sign-extended to long before the xor, so a negative mix sets all of
    // the high 32 bits.
    return x ^ (mixed ^ Integer.rotateLeft(615085801, 23) - t);
  }

  /**
   * Splits the first 64 chars, front to back, into pieces that close when the low three bits of
   * the fold are zero; the pieces join back to that prefix.
   */
  public List<String> splitRuns(String text) {
    int state = key;
    int reversed = Integer.reverseBytes(state);
    int h = 615085528;
    int acc = reversed ^ 0x24a975d8;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      // Compares bitCount(key) ^ h with 21 to choose how acc grows from h, c and state.
      acc += (Integer.bitCount(key) ^ h) != 21 ? h + c : (state ^ h) + (h - acc);
      int t = acc - h;
      h ^= (acc + t) * 363 - (t ^ c);
      if ((acc ^ c) < h) {
        h += h - h + key * h;
        acc += Integer.rotateLeft(acc, acc & 0x1f) ^ t << (t & 0x1f);
      } else {
        t += (key ^ acc) + (t ^ t);
      }
      state = t + Integer.rotateLeft(acc, key & 0x1f);
      cur = cur.append(c);
      if ((7 & (Integer.rotateLeft(h, 7) ^ state ^ acc)) == 0) {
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
   * Runs x through the mixInt method of a new BitMixer, then mixes that result with key. The mixed
   * value feeds k, the mode and y directly. h moves off its starting constant only in mode 1.
   */
  public int mixWithMixer(int x) {
    BitMixer mixer = new BitMixer();
    int mixed = mixer.mixInt(x);
    int k = key ^ mixed;
    int reversed = Integer.reverseBytes(k);
    int h = 615085810;
    int acc = reversed ^ 0x24a976f2;
    int t = k ^ (k << (k & 0x1f) ^ (k + k) * 253);
    for (int i = 0; i < 3; i++) {
      int u = t + acc - t * acc;
      t = u - (u >>> (u & 0x1f) ^ (acc + 615085810) * 47);
    }
    int mode = (t + mixed) * 129 & 3;
    if (mode != 0) {
      if (mode == 1) {
        h = 615085810 + Integer.rotateLeft(t, key & 0x1f);
      }
    } else {
      Integer.rotateLeft(t, 18);
    }
    int w = t + h;
    int y = t + (Integer.reverseBytes(mixed) ^ t);
    return Integer.rotateLeft(h, 16) ^ y ^ w;
  }

  /**
   * Counts up to 32 strings under keys built from the trimmed string plus a hex tag from 0 to 1f
   * taken from the evolving state. The same string can therefore be counted under several keys,
   * and a null entry is counted under the tag alone. Keys keep first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int state = key;
    int bits = Integer.bitCount(state);
    int h = 615085729;
    int acc = bits ^ 0x24a976a1;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null entry contributes 0 in place of a hash code.
      int v = (s == null ? 0 : s.hashCode());
      int select = acc - h & 3;
      int count = 1;
      switch (select) {
        case 0 -> acc += (h | state) ^ h & 0x5a;
        case 1 -> acc ^= ((h | h) ^ h & 0x1c2) - (state ^ state);
        case 2 -> state ^= (state >> (key & 0x1f)) - ((state | state) ^ state & 0x206);
        case 3 -> h ^= state * acc;
        default -> state ^= state + state;
      }
      int t = acc + (state - h - (state + v) * 857) + (state + state);
      int u = h ^ (t ^ t) - Integer.rotateRight(state, t & 0x1f);
      // counts down 2, 1, 0
      for (int j = 2; j >= 0; j--) {
        if (Integer.rotateLeft(t, u & 0x1f) > t) {
          state += t - t ^ t * v;
        } else {
          t -= t >>> (j & 0x1f) ^ state - j;
        }
      }
      acc = (t + state) * 293 - (t + v) * 405;
      h = (u + state) * 35;
      String entryKey = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(h, 30) + acc ^ state) & 0x1f);
      Integer cnt = m.get(entryKey);
      if (cnt != null) {
        // A key already present has its count increased by one; a new key starts at 1.
        count = 1 + cnt.intValue();
      }
      m.put(entryKey, count);
    }
    return m;
  }

  /**
   * Returns one char per input char, up to 64, each in 32..95 from the low six bits of the fold
   * plus 32. A char affects the output only through highestOneBit(c), so chars sharing their top
   * set bit act alike after the same history.
   */
  public String scrambleText(String text) {
    int state = key;
    Integer.bitCount(state);
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    int h = 615085200;
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = state * h;
      for (int j = 0; j < 2; j++) {
        h = (h + h) * 533 - ((t | t) ^ t & 0x74);
        t -= (t + state) * 845;
      }
      h -= t * state - (Integer.highestOneBit(c) ^ state);
      int u = Integer.rotateLeft(t, t & 0x1f) + key * h;
      sb.append((char) (((state ^ Integer.rotateLeft(h, 24) + u) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the last index within the first 32 whose mix equals target, or -1. v enters through
   * the rotate distance, the round arithmetic and the final u.
   */
  public int findIndexSum(int[] ints, int target) {
    int k = key ^ target;
    int acc = 0x24a975fa ^ Integer.bitCount(k);
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      int rot = Integer.rotateRight(acc, v & 0x1f);
      int rounds = 3;
      do {
        // rounds takes the values 3, 2, 1 and also scales t inside the update.
        int t = rot - (k - v);
        rot = t + (t * rounds - (acc + t));
      } while (--rounds > 0);
      k = (Integer.reverseBytes(rot) ^ k) - (k + acc);
      acc -= ((acc | key) ^ acc & 0x2bf) - (k << (key & 0x1f));
      for (int j = 0; j < 2; j++) {
        k = (k ^ rot - acc) - j;
      }
      int u = rot ^ (rot + v) * 827 + v * rot;
      if ((Integer.rotateLeft(u + ((k >>> (acc & 0x1f)) - (Integer.bitCount(k) ^ u)), 20) + acc ^ k) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Maps one int to one int. The test rotateRight(k, k & 0x1f) > 24 is a signed compare, so a
   * negative rotation takes the else branch.
   */
  public int rotateMix(int x) {
    int k = key ^ x;
    int acc = Integer.reverseBytes(k) ^ 0x24a97481;
    int shift = k & 0x1f;
    int t;
    if (Integer.rotateRight(k, shift) > 24) {
      acc ^= ((key | k) ^ k & 0x143) - (Integer.reverse(x) ^ acc);
      t = (k | 0x24a97481) ^ k & 0x3c6;
    } else {
      t = ((k | acc) ^ k & 0x1b) + (k ^ k);
    }
    int u = acc - k ^ Integer.rotateRight(k, 615085185 - t & 0x1f);
    // Precedence: rotl(u ^ ((acc >>> shift) - rotr(k, u & 31)) ^ (k - key), 11) ^ k ^ acc.
    return Integer.rotateLeft(u ^ (acc >>> shift) - Integer.rotateRight(k, u & 0x1f) ^ k - key, 11) ^ k ^ acc;
  }
}
