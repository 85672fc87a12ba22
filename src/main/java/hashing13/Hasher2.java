/*
 * Derives deterministic scrambled values from strings, ints, doubles, int arrays, int matrices and
 * string maps, using the public state field as a shared seed. Each method copies state into local
 * hash words, runs its own fixed mix of add, xor, rotate and multiply steps for each input
 * element, and builds its result from the final words. The locals carry over from one element to
 * the next, so an element's contribution can depend on its position and on the elements before it.
 * No method assigns state, so calls can run in any order, and the same state and input always give
 * the same output. String and array inputs are capped, null strings and arrays act as empty, and a
 * null map gives an empty map.
 */
package hashing13;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

public final class Hasher2 {

  /**
   * Seed read by every method below, at entry and in some loop bodies. No method here assigns it,
   * so reassigning this public field is the only thing that changes the outputs for a given input.
   */
  public int state = 440138;
  public final long key;

  public Hasher2() {
    key = 694583762L;
  }

  /**
   * Splits the reversed first 64 characters of s into chunks whose boundaries come from a rolling
   * hash. Joining the returned pieces gives back that reversed prefix, so "abc" yields pieces that
   * concatenate to "cba". A null or empty s gives an empty array, and no piece is ever empty.
   */
  public String[] splitReversed(String s) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h1 = 694584743;
    int h2 = reverse ^ 0x296685a7;
    if (s == null) {
      s = "";
    }
    // Characters past index 63 are dropped before reversing, so they never appear in any chunk.
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int h3 = h1 + (acc - h1 + (acc + h1));
      int rounds = 2;
      do {
        // The loop runs twice, folding h3 and acc into h2. Because + binds tighter than ^, the
        // shifted h3 is xored with acc + acc, not with acc alone.
        int t = h2 ^ (h3 >> (acc & 0x1f) ^ acc + acc);
        h2 = t - ((h3 ^ t) - (t + rounds) * 411);
      } while (--rounds > 0);
      // & binds looser than *, so the whole wrapped product is masked to its low two bits, which
      // pick one of four updates. Within this ladder, only the sel == 2 branch feeds the character
      // into acc.
      int sel = (acc + h3) * 907 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            h3 ^= sel != 3 ? acc >>> (state & 0x1f) : (Integer.bitCount(h2) ^ h3) - acc * h2;
          } else {
            acc += ((acc | h3) ^ acc & 0x287) + (h3 - ch);
          }
        } else {
          h3 -= acc ^ acc;
        }
      } else {
        h2 += Integer.bitCount(acc) ^ h3 ^ (Integer.reverse(h2) ^ h3);
      }
      int mixed = h3 - (Integer.rotateRight(h3, ch & 0x1f) ^ acc + h3);
      int shift = mixed & 0x1f;
      h2 = h2 - (acc >>> (h2 & 0x1f)) - (Integer.rotateLeft(acc, shift) - Integer.rotateLeft(acc, shift));
      h1 = (mixed >> (acc & 0x1f)) + (h2 >> (h2 & 0x1f));
      builder.append(ch);
      // close the current chunk when the hash selects a boundary
      if (((Integer.rotateLeft(h1, 10) + h2 ^ acc) & 7) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes trailing characters that no boundary closed, so the last piece may be shorter. This
    // step is skipped when the last character itself closed a chunk.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Spreads the first 64 characters over ten counters. Each character adds a weight of 1 to 4 (the
   * low two bits of h1 plus one) to the counter its hash picks. The counters therefore sum to
   * between n and 4n, and a null or empty string yields ten zeros.
   */
  public int[] bucketCounts10(String s) {
    int acc = state;
    int h1 = Integer.bitCount(acc) ^ 0x29668239;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[10];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int h2 = acc + (acc + h1);
      h1 += h1 * ch - h2 * 694583865;
      // The same update is applied to h1 three times. h2 does not change inside the loop, so each
      // pass subtracts and adds terms built only from h2 and constants.
      for (int r = 0; r < 3; r++) {
        h1 = h1 - ((h2 + 694583865) * 115 ^ h2 >>> 25)
            + (((h2 | h2) ^ h2 & 0x232) + (Integer.highestOneBit(694583865) ^ h2));
      }
      int t = (h2 + 694583865) * 633 + (h1 + 694583865);
      h2 = Integer.rotateRight(t, t & 0x1f) + ((0x29668239 | h1) ^ 0x230);
      acc = h2 + (ch ^ h1);
      // Masking with 0x7fffffff clears the sign bit before % 10, so the index always lies in 0..9.
      // For example, a masked value of 1234567 lands in counter 7.
      counts[((Integer.rotateLeft(694583865, 11) ^ acc ^ h1) & 0x7fffffff) % 10] += (h1 & 3) + 1;
    }
    return counts;
  }

  /**
   * Maps each of the first 64 characters to one printable character, so the output is as long as
   * the truncated input. acc stays equal to state for the whole call, and h1 evolves without
   * reading any character. Each output character therefore depends only on its input character and
   * its position.
   */
  public String encode(String s) {
    int acc = state;
    int h1 = 0x296683a6 ^ Integer.bitCount(acc);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int h2 = h1 + (h1 >> (h1 & 0x1f));
      for (int r = 0; r < 2; r++) {
        Integer.reverse(r);
      }
      h1 = h2 ^ acc * acc;
      Integer.lowestOneBit(ch);
      for (int r = 0; r < 4; r++) {}
      // map into printable characters 32..95
      builder.append((char) (((Integer.rotateLeft((Integer.bitCount(acc) ^ acc) + ch * acc, 19) - h1 ^ acc) & 0x3f)
          + 32));
    }
    return builder.toString();
  }

  /**
   * Builds a new insertion-ordered map whose keys are prefix + key text + a hex hash tag, with the
   * original values as text. String.valueOf turns a null key or value into "null". The input map
   * is only read. A null map returns an empty map, and a null prefix counts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 694584296;
    int h2 = reverseBytes ^ 0x296683e8;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    // Entries are visited in the input map's own iteration order, and the hash locals carry across
    // entries. The same key can therefore get a different tag depending on where it appears.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      // h3 is just h1 here, since h1 - h1 is zero.
      int h3 = h1 - (h1 - h1);
      int h4 = h2 + (acc * h3 + (h3 + h2));
      Integer.rotateRight(h4, state & 0x1f);
      h1 = state + h4 + (Integer.bitCount(acc) ^ h4);
      acc ^= acc ^ acc ^ Integer.rotateLeft(h4, acc & 0x1f);
      // The test uses the key's String hashCode, so keys with different hash codes steer the mix
      // differently. On the else path h2 becomes h4, because acc - acc is zero and ^ is applied
      // after the subtraction.
      if ((Integer.bitCount(hashCode) ^ h1) >= hashCode) {
        h2 = Integer.rotateLeft(acc, hashCode & 0x1f);
        acc += (acc + h2) * 29 + (acc << (state & 0x1f));
      } else {
        h2 = h4 ^ acc - acc;
      }
      // If two entries produce the same final key, put replaces the value, but the LinkedHashMap
      // keeps the first entry's position. The result can therefore hold fewer entries than the
      // input.
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h1, 11) + h2 ^ acc),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Follows the same contract as prefixKeys: a new LinkedHashMap, keys of prefix + key text + hex
   * tag, values as text, and an empty result for a null map. It uses its own per-entry mix to
   * build the tag.
   */
  public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
    int acc = state;
    Integer.bitCount(acc);
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    int h1 = 694583816;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int rounds = 4;
      // Four checks run with r from 3 down to 0. Each one may fold acc and the lowest set bit of
      // state into h1.
      for (int r = 3; r >= 0; r--) {
        if ((acc + r) * 37 >= h1) {
          h1 ^= (acc | h1) ^ acc & 0x50 ^ (Integer.lowestOneBit(state) ^ acc);
        }
      }
      int base = state;
      int h2 = (acc + base) * 245 - (acc - acc);
      int h3 = acc + base * h1;
      // rounds starts at 4 and counts down to 1, so the body runs four times. Each pass either
      // sets h2 to -h3, since h2 -= h2 + h3 cancels h2, or sets h1 to h2 + (state ^ h1).
      do {
        if ((h2 + h1) * 237 <= rounds) {
          h2 -= h2 + h3;
        } else {
          h1 -= h1 - h2 - (state ^ h1);
        }
      } while (--rounds > 0);
      // acc and h1 carry into the next entry, so each tag depends on the entries before it.
      acc = h3 - (h2 >>> (state & 0x1f));
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h1, 22) ^ acc ^ h2),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Returns the hashes of the first 32 values, sorted ascending, or descending when the flag is
   * set. The result holds hash values, not the inputs, and the input array is only read. Null
   * input gives an empty array.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h1 = 694583935;
    int h2 = reverse ^ 0x2966827f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // h1 -= h1 - v leaves h1 equal to v, so each element's h1 restarts from its own value, while
      // h2 and acc carry over.
      h1 -= h1 - v;
      for (int r = 0; r < 4; r++) {
        int t = h2 - (h2 + v);
        h2 = t - (t >>> (state & 0x1f));
      }
      for (int r = 0; r < 3; r++) {
        acc = (h2 + v) * 743 ^ h1 * h1;
        h2 -= acc ^ h2;
      }
      int h3 = h1 + acc;
      int h4 = h2 + (h1 + h1 ^ h2 + acc) + h3;
      h2 = h4 + (h3 * 461 ^ Integer.rotateRight(h4, acc & 0x1f));
      out[i] = Integer.rotateLeft(h1, 7) + h2 ^ acc;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass finds the extreme of out[i..n-1] and swaps it into position i. The comparisons
      // are strict, so among equal values the earliest one is chosen. Cost is quadratic but
      // bounded by the 32-element cap.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Mixes one int by passing value through IntMixer.mix, xoring in state, and then combining its
   * square with a rotated bit-reversal and constant shifts.
   */
  public int blend(int value) {
    int[] parts = new int[2];
    int h1 = new IntMixer().mix(value) ^ state;
    int h2 = Integer.reverse(h1) ^ 0x296683d0;
    parts[0] = h1 * h1;
    parts[1] = Integer.rotateLeft(h2, 16);
    // Adds both parts to h1, so h1 ends as h1 + h1 * h1 + rotateLeft(h2, 16), with int wraparound
    // throughout.
    for (int i = 0; i < 2; i++) {
      h1 += parts[i];
    }
    int h3 = (h2 ^ ((0x296683d0 | h2) ^ 0x240)) + 694584272;
    // Precedence groups this as (h1 - (694584144 - (694584272 << s))) ^ (rotateLeft(694584272, 1)
    // - h3), where s is the low five bits of h3.
    return h1 - (694584144 - (694584272 << (h3 & 0x1f))) ^ Integer.rotateLeft(694584272, 1) - h3;
  }

  /**
   * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and anything
   * above 64 gives 64. count is also xored into h1 at the start, so changing count can change
   * every element, not only the length.
   */
  public List<Long> longHashList(int count) {
    int h1 = state ^ count;
    int reverse = Integer.reverse(h1);
    int h2 = 694584752;
    int h3 = reverse ^ 0x296685b0;
    List<Long> results = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // index runs from n-1 down to 0 and takes part in the branch test and in h1, so each step
      // depends on its distance from the end.
      int index = n - 1 - i;
      if (h3 >>> (index & 0x1f) > index) {
        h2 ^= h3 * h1 - (Integer.reverseBytes(h2) ^ h1);
        h1 ^= h2 ^ index;
      } else {
        h3 += h2 + h1;
      }
      h2 -= h3 ^ h1;
      int x = h1 ^ (h2 ^ h1 ^ h3 - h1);
      // Each of the four passes overwrites h2 with highestOneBit(r) ^ boost ^ boost. Since boost ^
      // boost is zero, h2 after the loop is highestOneBit(0), which is 0, whatever x is.
      for (int r = 3; r >= 0; r--) {
        int shift = h3 & 0x1f;
        int boost = Integer.rotateLeft(x, shift) + Integer.rotateLeft(x, shift);
        h2 = Integer.highestOneBit(r) ^ boost ^ boost;
      }
      h3 -= h3 * x;
      h1 = x + (index + h2);
      // The high word comes from the rotated mix of h2, h3 and h1, and the low word is h2 masked
      // to 32 bits. The cast sign-extends before the shift, but the shift pushes those extra bits
      // out.
      results.add((long) (Integer.rotateLeft(h2, 21) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
    }
    return results;
  }

  /**
   * Like splitReversed, this cuts the reversed first 64 characters into non-empty chunks that
   * concatenate back to that reversed prefix. It uses its own rolling hash and boundary test.
   */
  public String[] chunkReversed(String s) {
    int acc = state;
    Integer.reverseBytes(acc);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int h1 = 694584722;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int base = state;
      int h2 = ((h1 | base) ^ h1 & 0x27d) - h1 * base;
      int h3 = (acc ^ ch) - (h1 + h2) * 155;
      // (h3 + acc) * 601 can wrap, so this is not a plain sign test. Both branches update acc, and
      // only the first also rebuilds h2 from the character.
      if ((h3 + acc) * 601 > h3) {
        acc += h2 + acc - (h3 >> (h2 & 0x1f));
        h2 = (Integer.highestOneBit(base) ^ h3) + h3 * ch;
      } else {
        acc -= acc >> (base & 0x1f) ^ Integer.rotateRight(h2, h3 & 0x1f);
      }
      int t = (h3 | acc) ^ h3 & 0x17d;
      h1 = t - h2 * t;
      builder.append(ch);
      // close the current chunk when the hash selects a boundary
      if (((Integer.rotateLeft(h1, 7) ^ acc ^ h2) & 5) == 0) {
        // Reached when bits 0 and 2 of the mixed value (mask 5) are both zero. The current
        // character has already been appended, so it ends this chunk.
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Maps the first 32 values to an equal-length array of hashed ints, in input order. Null input
   * gives an empty array.
   */
  public int[] transformInts(int[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 694584178;
    int h2 = reverseBytes ^ 0x29668372;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // Each value enters only through Integer.bitCount, so outputs depend on the sequence of bit
      // counts. For example, inputs {1} and {2} give the same single output.
      int t = h1 - (Integer.bitCount(values[i]) ^ acc ^ h2 - state);
      int h3 = (t ^ Integer.lowestOneBit(t)) - Integer.rotateRight(acc, state & 0x1f);
      // The loop runs twice. h2 + h3 <= h2 holds when h3 is zero or negative and the sum does not
      // wrap, and also when a positive h3 makes the sum wrap.
      for (int r = 0; r < 2; r++) {
        if (h2 + h3 <= h2) {
          h2 -= Integer.rotateLeft(h3, acc & 0x1f) + ((acc | h2) ^ acc & 0x2a0);
        } else {
          acc -= h2 << (h3 & 0x1f);
        }
      }
      h2 = Integer.rotateLeft(h3, state & 0x1f);
      acc = acc * acc - (acc + h2) * 387;
      h1 = h3 * state + (h2 + h3) * 319;
      out[i] = Integer.rotateLeft(h1, 17) - h2 ^ acc;
    }
    return out;
  }

  /**
   * Folds up to 16 rows by 16 columns of a possibly ragged matrix into one long, visiting cells
   * row by row, left to right. Null rows are skipped, and a null matrix returns a value built from
   * the starting locals alone.
   */
  public long checksumMatrix(int[][] matrix) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 694584546;
    int h2 = bitCount ^ 0x296684e2;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = matrix[i][j];
          // sel is the low two bits of h2 rotated left by its own low five bits, and it chooses
          // one of four updates.
          int sel = Integer.rotateLeft(h2, h2 & 0x1f) & 3;
          if (sel != 0) {
            if (sel != 1) {
              if (sel != 2) {
                acc += Integer.lowestOneBit(state) ^ h2 ^ (Integer.highestOneBit(h1) ^ h1);
              } else {
                h2 -= (h1 | h2) ^ h1 & 0x189;
              }
            } else {
              h1 ^= acc ^ h2;
            }
          } else {
            h2 += h2;
          }
          int t = acc - ((acc | h2) ^ acc & 0x4f);
          if ((Integer.lowestOneBit(h1) ^ h1) >= h2) {
            // h1 ^ h1 is zero, so acc becomes -(t * h2) with wraparound.
            acc = (h1 ^ h1) - t * h2;
          } else {
            acc = t ^ h2;
          }
          int u = h2 ^ ((h1 | acc) ^ h1 & 0x3dd) - (v + h1);
          h2 = u - (acc ^ u);
          h1 = (h1 + h1) * 957 - ((state | h2) ^ h2 & 0x65);
        }
      }
    }
    // The high 32 bits hold the combined mix and the low 32 bits hold h1. Masking h1 with
    // 0xffffffffL stops its sign from spreading into the high half.
    return (long) (Integer.rotateLeft(h1, 26) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Counts the first 32 tokens under keys made of the trimmed token plus a hex tag of five hash
   * bits. Null tokens count as empty text with hash 0. Because the hash locals carry over, the
   * same token can land under different tags at different positions. The map keeps first-seen
   * order.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int bitCount = Integer.bitCount(state);
    int h1 = 694584474;
    int h2 = bitCount ^ 0x2966849a;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int hash = token == null ? 0 : token.hashCode();
      int h3 = h2 ^ h2 ^ h1 + h2;
      int base = state;
      int h4 = h1 ^ ((h2 | base) ^ h2 & 0x29d);
      // h3 - h4 & 3 groups as (h3 - h4) & 3, so sel lies in 0..3.
      int sel = h3 - h4 & 3;
      int count = 1;
      if (sel != 0) {
        if (sel == 1) {
          h3 ^= h3 - hash - (h3 - h3);
        } else if (sel != 2) {
          if (sel == 3) {
            h3 += Integer.rotateRight(h3, hash & 0x1f);
          } else {
            h2 ^= (base | h4) ^ h4 & 0x17a;
          }
        } else {
          h2 ^= h2 >>> (h3 & 0x1f);
        }
      } else {
        h2 ^= base * h2 ^ h4 - base;
      }
      h1 = h4 + (h2 - h2);
      for (int r = 0; r < 4; r++) {
        if (h3 * h1 < h2) {
          h2 ^= Integer.reverseBytes(hash) ^ h2;
        } else {
          h1 = ((h3 | h3) ^ h3 & 0x265) - Integer.rotateRight(h3, h3 & 0x1f);
        }
      }
      h2 -= Integer.lowestOneBit(h2) ^ h3 ^ (h3 + h3) * 151;
      // The tag ranges from "0" to "1f", so token "ab" with tag 5 becomes "ab5" and with tag 31
      // becomes "ab1f".
      String keyStr = (token == null ? "" : token.trim())
          + Integer.toHexString((Integer.rotateLeft(h1, 30) ^ h3 ^ h2) & 0x1f);
      // Increments an existing count or starts at 1. The LinkedHashMap keeps the key where it
      // first appeared.
      Integer previous = map.get(keyStr);
      if (previous != null) {
        count = 1 + previous;
      }
      map.put(keyStr, count);
    }
    return map;
  }

  /**
   * Returns one long per input, for the first 32 values. out[i] is the XOR of the 64-bit step
   * values of elements 0..i, so each entry summarises the whole prefix. Null input gives an empty
   * array.
   */
  public long[] runningHashes(int[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 694584003;
    int h2 = reverseBytes ^ 0x296682c3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long running = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Subtraction binds tighter than &, so sel is (h1 - state) & 3.
      int sel = h1 - state & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            acc = Integer.rotateRight(acc, h1 & 0x1f) + (h2 + v);
          } else {
            // h1 - h1 is zero, so this branch resets acc to 0.
            acc = h1 - h1;
          }
        } else {
          h2 ^= Integer.bitCount(h2) ^ h1;
        }
      } else {
        h1 -= acc * acc + Integer.rotateLeft(acc, h2 & 0x1f);
      }
      int t = acc - acc - h2 * v;
      acc = Integer.rotateRight(acc, t & 0x1f);
      h2 = (acc | v) ^ acc & 0x29a ^ h1 + state ^ t;
      h1 = h2 + v;
      // The step value puts the mixed int in the high half and h1 in the low half. Because it is
      // xored into running, out[i] ^ out[i-1] equals that step value.
      running ^= (long) (Integer.rotateLeft(h1, 22) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
      out[i] = running;
    }
    return out;
  }

  /**
   * Mixes two ints into one. Both enter h1 through the xor with state, and first also feeds h3 and
   * its shift directly, so the arguments play different roles.
   */
  public int combine(int first, int second) {
    int h1 = second ^ first ^ state;
    int h2 = Integer.reverseBytes(h1) ^ 0x296683a8;
    int rounds = 2;
    do {
      int t;
      // The loop runs twice. When the wrapped (h2 + constant) * 339 equals h2, the step value is
      // first xored with a constant. Otherwise h1 is multiplied by h2 and a round-dependent
      // constant is added.
      if ((h2 + 694584232) * 339 == h2) {
        t = 0x296683a8 ^ first;
      } else {
        h1 *= h2;
        t = (0x296683a8 | rounds) ^ 0x128;
      }
      h1 += t;
    } while (--rounds > 0);
    int h3 = ((0x296683a8 | first) ^ 0x100) + (h2 >> (first & 0x1f));
    int base = state;
    int h4 = h3 - (694584232 >> (base & 0x1f));
    return h1 + (h3 + h1) ^ Integer.rotateLeft(694584232, 30) - (base * h4 ^ h4);
  }

  /**
   * Hashes the first 32 values into an equal-length array, in order. h1 and acc carry from one
   * element to the next, while h2 stays fixed from state's bit count.
   */
  public int[] mixArray(int[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 694584666;
    int h2 = bitCount ^ 0x2966855a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rounds = 2;
      do {
        h1 ^= h1 + h2 - h1 * acc;
        acc ^= h1 << (rounds & 0x1f);
      } while (--rounds > 0);
      int mix = acc ^ h1 >>> (acc & 0x1f);
      int[] parts = {h2 - state, (v + h1) * 569, (h1 | h1) ^ h1 & 0x225};
      // The two h2 terms cancel, so each pass does h1 ^= mix + parts[k]. The parts were all
      // computed before the loop, and only parts[1] involves the input value.
      for (int k = 0; k < 3; k++) {
        h1 ^= mix - h2 + (parts[k] + h2);
      }
      acc = (h2 + h2) * 759 + (h2 + h1);
      out[i] = Integer.rotateLeft(h1, 10) + h2 ^ acc;
    }
    return out;
  }

  /**
   * Hashes the first 32 values with its own mix, then selection-sorts those hashes as sortInts
   * does. The returned array holds hash values, not inputs.
   */
  public int[] sortMixed(int[] values, boolean descending) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 694583894;
    int h2 = bitCount ^ 0x29668256;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int h3 = acc ^ h2 >> (v & 0x1f);
      int h4 = h3 ^ v;
      // Unless the wrapped product h1 * h3 is exactly 13, acc is rebuilt from h1 rotated by
      // state's low five bits, and h1 absorbs state * h4.
      if (h1 * h3 != 13) {
        acc = Integer.rotateLeft(h1, state & 0x1f);
        h1 -= state * h4;
      } else {
        acc = (h3 ^ h1) + (h4 + h3);
      }
      h2 = h4 + h1 - (v ^ h1);
      for (int r = 3; r >= 0; r--) {
        // With r = 0 this asks whether h2 > 0. For larger r it also fails when h2 + r wraps past
        // the int maximum.
        if (h2 + r > r) {
          h1 += (acc >>> (acc & 0x1f)) - (state + acc) * 389;
        } else {
          acc -= (state + acc) * 49 - h1 * r;
        }
      }
      out[i] = Integer.rotateLeft(h1, 24) ^ acc ^ h2;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a hash-derived factor: an integer from 1 to 128,
   * divided by |h2| + 1, which is at least 1. Each result's magnitude is therefore at most 128
   * times its input. Zero stays zero with its sign, and NaN or infinite inputs stay NaN or
   * infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 694583815;
    int h2 = reverseBytes ^ 0x29668207;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern feed the hash, because the cast to int
      // drops the sign, exponent and high mantissa bits.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int sel = (h2 + acc) * 993 & 3;
      if (sel != 0) {
        if (sel != 1) {
          acc -= ((h2 | acc) ^ h2 & 0xa3) + (acc - bits);
        } else {
          h1 -= acc - acc ^ state * h2;
        }
      } else {
        h2 ^= (Integer.reverse(state) ^ h2) + (acc >> (state & 0x1f));
      }
      for (int r = 1; r >= 0; r--) {
        if (Integer.rotateLeft(acc, state & 0x1f) <= r) {
          h1 -= Integer.bitCount(h1) ^ h1;
        } else {
          acc = h1 * h1 - (acc ^ h1);
        }
      }
      h2 += (h1 + bits) * 357;
      Integer.rotateRight(h2, acc & 0x1f);
      h1 = h2 << (state & 0x1f);
      // h2 is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather
      // than staying negative.
      out[i] = values[i] * (((Integer.rotateLeft(h1, 13) ^ acc ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }

  /**
   * Fills nine counters from the first 64 characters, read back to front. Each character adds 1 to
   * 4 (the low two bits of h2 plus one), so the total lies between n and 4n.
   */
  public int[] bucketCounts9(String s) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 694584731;
    int h2 = bitCount ^ 0x2966859b;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[9];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int h3 = (h1 + state) * 11;
      int h4 = h2 ^ Integer.reverseBytes(ch) ^ h3;
      // acc - acc is zero, so h1 becomes acc ^ ch. acc changes only in the else branch of the loop
      // below.
      h1 = acc - acc + (acc ^ ch);
      int h5 = h4 + ((Integer.reverse(ch) ^ h1) - (Integer.bitCount(h1) ^ h4));
      int rounds = 3;
      do {
        // rounds takes the values 3, 2 and 1. It is mixed into h5 in the test, so each round can
        // take a different branch.
        if (((h5 | rounds) ^ h5 & 0x263) != 25) {
          h1 ^= Integer.rotateRight(h1, h1 & 0x1f);
        } else {
          acc ^= (h1 + h5) * 103 + (h1 + acc);
        }
      } while (--rounds > 0);
      h2 = h5 - (acc << (h1 & 0x1f));
      counts[((Integer.rotateLeft(h1, 31) ^ acc ^ h2) & 0x7fffffff) % 9] += (h2 & 3) + 1;
    }
    return counts;
  }

  /**
   * Fills nine counters from the first 64 characters in forward order. Three rounds fold each
   * character into h1 and h2 before the counter is chosen, and each character adds a weight of 1
   * to 4.
   */
  public int[] bucketByHash9(String s) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h1 = 694583936;
    int h2 = reverse ^ 0x29668280;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[9];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int r = 0; r < 3; r++) {
        h2 ^= (h1 + ch) * 561;
        h1 += Integer.rotateLeft(h2, h2 & 0x1f) + (state + h1);
      }
      int h3 = acc ^ (acc << (state & 0x1f) ^ acc + h2);
      int h4 = h1 - (h2 >> (h2 & 0x1f) ^ Integer.rotateLeft(h3, h1 & 0x1f));
      acc = h3 + (h4 - h4 ^ h4 + h4);
      h1 = h4 + ((state + h2) * 103 + ((h4 | acc) ^ h4 & 0x259));
      // The index is the masked mix modulo 9, so it lies in 0..8. For example, a masked value of
      // 20 goes to counter 2.
      counts[((Integer.rotateLeft(h1, 13) + h2 ^ acc) & 0x7fffffff) % 9] += (h2 & 3) + 1;
    }
    return counts;
  }

  /**
   * Combines two ints with state. first additionally controls several shift amounts.
   */
  public int mixPair(int first, int second) {
    int h1 = second ^ first ^ state;
    int h2 = Integer.reverse(h1) ^ 0x29668218;
    int h3 = h2 ^ (Integer.bitCount(694583832) ^ h2);
    int h4 = (h3 << (first & 0x1f)) + ((h3 | first) ^ h3 & 0x231)
        ^ (Integer.lowestOneBit(state) ^ h1 ^ h3 >>> (h1 & 0x1f));
    int rot = Integer.rotateLeft(h1, h4 & 0x1f);
    int h5 = h4 + Integer.rotateRight(h4, rot & 0x1f);
    Integer.bitCount(first);
    // Every pass assigns the same expression of state and rot. After the loop, h5 equals (state +
    // rot) * 161 + (rot + rot) * 879, replacing the value computed above.
    for (int i = 0; i < 4; i++) {
      h5 = (state + rot) * 161 + (rot + rot) * 879;
    }
    return Integer.rotateLeft(h5, 31) - h3 ^ rot;
  }

  /**
   * Uses the same scaling form as scaleDoubles (a factor of 1 to 128 over |h1| + 1). h1 is never
   * reassigned, so the divisor is the same for every element of a call.
   */
  public double[] weighDoubles(double[] values) {
    int acc = state;
    int h1 = 0x296682ec ^ Integer.bitCount(acc);
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int h2 = h1 - (int) Double.doubleToLongBits(values[i]);
      // h3 starts at zero because h2 - h2 cancels. It changes only in the sel == 1 branch and in
      // the loop below.
      int h3 = h2 - h2;
      int h4 = acc + (state + h1) * 329;
      int h5 = h4 ^ h3 - h4 + (h1 - h4);
      int h6 = h1 + h5;
      int sel = h6 * 891 & 3;
      if (sel != 0) {
        if (sel == 1) {
          h3 = h5 - h3 - h6;
        } else {
          h5 -= (h5 | h3) ^ h5 & 0x1f6;
        }
      } else {
        h5 -= Integer.bitCount(h1) ^ h1;
      }
      acc = h5 - (h1 >>> (h3 & 0x1f));
      for (int k = 0; k < 2; k++) {
        // h3 ^= bitCount(acc) ^ h3 sets h3 to bitCount(acc), a value in 0..32. acc is then shifted
        // by k and mixed with h1 rotated by its own low bits.
        h3 ^= Integer.bitCount(acc) ^ h3;
        acc ^= (acc << (k & 0x1f)) + Integer.rotateRight(h1, h1 & 0x1f);
      }
      out[i] = values[i] * (((Integer.rotateLeft(h3, 30) - h1 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
    }
    return out;
  }

  public int mixSingle(int value) {
    int h1 = state ^ value;
    // The two reverseBytes terms cancel, so h2 is highestOneBit(value) ^ 0x296683d1. For value 0,
    // that is the constant itself.
    int h2 = (Integer.reverseBytes(h1) ^ 0x296683d1)
        - ((Integer.reverseBytes(h1) ^ 0x296683d1) - (Integer.highestOneBit(value) ^ 0x296683d1));
    // Three rounds each add a constant plus value to h1, then fold in its bit count xored with h2.
    for (int i = 0; i < 3; i++) {
      int t = h1 + (1775375474 + value);
      h1 = t + (Integer.bitCount(t) ^ h2);
    }
    int h3 = 694584273 * state ^ 0x52cd07a2;
    int h4 = h1 ^ h1 - value + (Integer.reverse(value) ^ h1)
        ^ (h3 & 0xe7 ^ (h3 | 1) ^ (Integer.highestOneBit(state) ^ h2));
    int h5 = value + h2 ^ h2;
    return h5 ^ (h4 ^ Integer.rotateLeft(h5 - h4 - ((h4 | h4) ^ h4 & 0x3b6), 16));
  }

  /**
   * Folds up to 16 by 16 cells into a long, reading each row right to left and skipping null rows.
   * Each cell gets four inner rounds on h2 and acc before it is mixed in.
   */
  public long hashMatrix(int[][] matrix) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 694584730;
    int h2 = reverseBytes ^ 0x2966859a;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = matrix[i][cols - 1 - j];
          for (int r = 0; r < 4; r++) {
            int shift = h1 & 0x1f;
            if (Integer.rotateLeft(h2, shift) < 2) {
              h2 ^= ((h2 | h2) ^ h2 & 0x10b) + (Integer.reverse(acc) ^ h2);
            } else {
              acc ^= (h2 >> (state & 0x1f)) + Integer.rotateRight(acc, shift);
            }
          }
          // acc ^ acc is zero, so h1 becomes acc rotated left by the cell's low five bits. Cells
          // enter only through those five bits, so 3 and 35 contribute alike.
          h1 = (acc ^ acc) + Integer.rotateLeft(acc, v & 0x1f);
          acc -= h2 + acc - (h1 ^ h2);
          h2 ^= acc - h1 - ((h2 | acc) ^ h2 & 0x316);
        }
      }
    }
    return (long) (Integer.rotateLeft(h1, 2) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
  }

  public int[] insertionSortInts(int[] values, boolean descending) {
    int acc = state;
    int h1 = 0x296683a6 ^ Integer.reverseBytes(acc);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.bitCount(v);
      Integer.rotateLeft(acc, state & 0x1f);
      int h2 = Integer.rotateRight(h1, v & 0x1f) ^ acc * acc;
      // h1 ^= h1 * h1 is the only update to h1, so its sequence depends on how many values came
      // before, not on their contents.
      h1 ^= h1 * h1;
      for (int r = 0; r < 2; r++) {
        int base = state;
        acc += h2 + h2 ^ h1 - base;
        h2 ^= (h1 >> (base & 0x1f)) + (acc + h2);
      }
      out[i] = Integer.rotateLeft((h2 << (state & 0x1f)) + (h1 << (h2 & 0x1f)), 14) + h1 ^ acc;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j;
      // Shifts larger entries (smaller when descending) one slot right until current's position is
      // found. Strict comparisons stop at equal values, so equal hashes keep their relative order.
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Works like countTokens: keys are trimmed token text plus a hex tag of five hash bits, counted
   * in first-seen order. Only the first 32 tokens are read, and null tokens count as empty text
   * with hash 0.
   */
  public Map<String, Integer> countTrimmed(String[] tokens) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 694584189;
    int h2 = reverseBytes ^ 0x2966837d;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int hash = token == null ? 0 : token.hashCode();
      h1 = h1 + (acc - state) ^ Integer.bitCount(acc) ^ h2 + h2;
      int h3 = (h2 ^ acc * acc) + (h1 << (acc & 0x1f));
      int h4 = h3 - (h3 << (h3 & 0x1f));
      int shift = h1 & 0x1f;
      int h5 = h4 + ((acc << shift) - Integer.rotateRight(h4, hash & 0x1f));
      for (int r = 2; r >= 0; r--) {
        // Three passes run with r = 2, 1 and 0. When the wrapped acc + h1 exceeds r, acc is
        // rebuilt from rotations of h5. Otherwise h5 becomes state, since h5 ^ state ^ h5 cancels.
        if (acc + h1 > r) {
          acc = Integer.rotateLeft(h5, shift) ^ Integer.rotateRight(h5, h5 & 0x1f);
        } else {
          h5 ^= state ^ h5;
        }
      }
      h2 = h5 ^ h5 * h1;
      String keyStr = (token == null ? "" : token.trim())
          + Integer.toHexString((Integer.rotateLeft(h1, 17) + h2 ^ acc) & 0x1f);
      Integer previous = map.get(keyStr);
      int count = 1;
      if (previous != null) {
        count = 1 + previous;
      }
      map.put(keyStr, count);
    }
    return map;
  }

  /**
   * Hashes the first 64 characters in order, with seed xored into state to form h1. Empty or null
   * text returns the final mix of the starting words, fixed by seed and state.
   */
  public int hashString(String s, int seed) {
    int h1 = seed ^ state;
    int bitCount = Integer.bitCount(h1);
    int h2 = 694584045;
    int h3 = bitCount ^ 0x296682ed;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      h2 ^= h1 * h2;
      h1 -= (h2 + h1) * 681 - (h1 ^ h2);
      int t = (h1 + h1) * 55 - Integer.rotateLeft(h3, state & 0x1f);
      // h2 - h2 is zero and ^ is applied last, so this folds t * ch into h3.
      h3 ^= t * ch ^ h2 - h2;
      h1 = t + (Integer.reverse(h2) ^ h3);
      h2 += (ch | h1) ^ h1 & 0x3b2;
    }
    return Integer.rotateLeft(h2, 27) + h3 ^ h1;
  }

  /**
   * Fills seven counters from the first 64 characters in order. Each character adds 1 to 4 to the
   * counter chosen by the masked mix modulo 7.
   */
  public int[] bucketCounts7(String s) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 694584309;
    int h2 = bitCount ^ 0x296683f5;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[7];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      h2 ^= h1 * h2;
      Integer.rotateLeft(h2, h1 & 0x1f);
      for (int r = 0; r < 2; r++) {
        h1 = Integer.rotateRight(h1, acc & 0x1f) - (state ^ acc);
      }
      // The character is compared with h1 xored by the character's top bit. The taken branch
      // changes h1 and acc. The other sets h2 to bitCount(h1), since the two h2 terms cancel.
      if ((Integer.highestOneBit(ch) ^ h1) == ch) {
        h1 -= (state | h2) ^ h2 & 0xdc;
        acc -= (h2 << (h2 & 0x1f)) - (Integer.highestOneBit(acc) ^ h1);
      } else {
        h2 ^= Integer.bitCount(h1) ^ h2;
      }
      int t = acc + (Integer.rotateLeft(h1, h1 & 0x1f) + Integer.rotateRight(h2, state & 0x1f));
      // t ^ (t ^ X) equals X, so acc becomes h2 ^ rotateLeft(h1, state & 0x1f), and t drops out.
      acc = t ^ (t ^ h2 ^ Integer.rotateLeft(h1, state & 0x1f));
      h1 ^= h2 ^ h2;
      counts[((Integer.rotateLeft(h1, 20) + h2 ^ acc) & 0x7fffffff) % 7] += (h2 & 3) + 1;
    }
    return counts;
  }

  /**
   * Scrambles one int with state: four compare-driven rounds on h2, a multiply by 983, an optional
   * masking step and a final rotate-and-xor.
   */
  public int scrambleInt(int value) {
    int h1 = state ^ value;
    int reverse = Integer.reverse(h1);
    int h2 = 694583839;
    int h3 = reverse ^ 0x2966821f;
    for (int i = 0; i < 4; i++) {
      if (h3 + h1 < h2) {
        h2 ^= h3 * h3 + (h3 - h1);
      } else {
        // h2 += h3 - h2 sets h2 to h3.
        h2 += h3 - h2;
      }
    }
    int h4 = (h2 ^ Integer.reverse(h1)) + (h1 + value) * 983;
    if (h3 >> (h3 & 0x1f) > h1) {
      Integer.bitCount(h4);
      // (h4 | h4) ^ h4 & 0x2ce equals h4 with the bits of 0x2ce cleared, and that value is added
      // to h4.
      h4 += (h4 | h4) ^ h4 & 0x2ce;
    }
    int h5 = h4 >> (state & 0x1f) ^ h4;
    int h6 = h5 + h3;
    return Integer.rotateLeft(h5, 3) ^ h6 + ((h5 ^ value) - (h6 >>> (value & 0x1f))) ^ h3;
  }

  /**
   * Gives the same running-XOR output as runningHashes, with out[i] the XOR of every step value up
   * to i, but uses its own per-element mix.
   */
  public long[] accumulateHashes(int[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 694584373;
    int h2 = bitCount ^ 0x29668435;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long running = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int h3 = h2 + ((acc ^ acc) - (h2 ^ h1));
      int sel = (h3 + h3) * 149 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            h1 ^= (h1 >>> (state & 0x1f)) + h1 * acc;
          } else {
            acc -= v;
          }
        } else {
          h3 += Integer.reverse(acc) ^ h3;
        }
      } else {
        acc ^= h3 - state - (h1 + acc) * 547;
      }
      int h4 = h3 + (h3 + v);
      for (int r = 2; r >= 0; r--) {
        // acc ^ acc is 0, so the test is 0 != r. The passes with r = 2 and 1 take the first
        // branch, and the pass with r = 0 takes the second.
        if ((acc ^ acc) != r) {
          acc += h1 + v ^ acc * acc;
        } else {
          h4 += state + h4;
        }
      }
      acc ^= Integer.highestOneBit(h4);
      h2 = h4 - ((acc ^ h4) - Integer.rotateRight(h1, h1 & 0x1f));
      running ^= (long) (Integer.rotateLeft(h1, 11) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
      out[i] = running;
    }
    return out;
  }

  /**
   * Groups transformed values into buckets keyed 0..9. The TreeMap returns buckets in ascending
   * key order and creates a bucket only when a value lands in it. Values are read from last to
   * first, and each stored entry is the value xored with h2 as it stood after that step's branch.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h1 = 694583932;
    int h2 = reverse ^ 0x2966827c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      // sel is h2 shifted right by h1's low five bits, masked to 0..3.
      int sel = h2 >>> (h1 & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              h1 -= Integer.rotateRight(h2, v & 0x1f);
            } else {
              acc ^= state + h1;
            }
          } else {
            h1 -= h2;
          }
        } else {
          h2 += state * h1;
        }
      } else {
        acc = h2 + v;
      }
      int h3 = ((h1 | h1) ^ h1 & 0x1ac) + (h1 + acc) * 865;
      int h4 = h2 - v ^ ((state | h2) ^ h2 & 0x391) ^ h3;
      h1 = h4 ^ (h4 * acc ^ (Integer.bitCount(v) ^ acc));
      int bucket = ((Integer.rotateLeft(h1, 28) + h2 ^ acc) & 0x7fffffff) % 10;
      // Each list is created on first use, so every list in the result is non-empty.
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(v ^ h2);
    }
    return map;
  }

  /**
   * Folds one int with state in straight-line steps. It ends with a choice made by comparing the
   * wrapped h6 * h2 with h6.
   */
  public int foldInt(int value) {
    int h1 = value ^ state;
    int h2 = (0x296682dc ^ Integer.reverse(h1)) - h1;
    // (h1 | h1) ^ h1 & 0x3c7 equals h1 with the bits of 0x3c7 cleared.
    int h3 = (h1 | h1) ^ h1 & 0x3c7;
    int h4 = h3 * h2;
    int h5 = h1 ^ h4 - ((h3 | h2) ^ h3 & 0xc);
    int h6 = h3 - (h4 - (h2 >>> (h2 & 0x1f)));
    int h7 = h6 * h2 >= h6
        ? h2 - (Integer.rotateRight(h6, state & 0x1f) ^ Integer.rotateRight(h2, h5 & 0x1f)) ^ h6 * h6
        : h2 + ((h2 + h2) * 849 - (state + h2) * 389);
    return h5 ^ Integer.rotateLeft(h6, 29) - h7;
  }

  /**
   * Hashes the first 64 characters with a seed, like hashString, but adds a four-way branch and
   * two extra rounds per character. Empty text returns the mix of the starting words.
   */
  public int hashStringSeeded(String s, int seed) {
    int h1 = seed ^ state;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 694584318;
    int h3 = reverseBytes ^ 0x296683fe;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int base = state;
      // sel lies in 0..3. For sel 2 and 3, the inner test fails, so h3 is left unchanged there.
      int sel = (h1 + base) * 373 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2 && sel != 3) {
            h3 += (h2 >>> (h3 & 0x1f)) - (h1 ^ h2);
          }
        } else {
          h3 = h3 - ch - (h3 & 0x31b ^ (h3 | ch));
        }
      } else {
        h3 ^= h1 >> (h1 & 0x1f) ^ h3 >> (h3 & 0x1f);
      }
      int t = h2 + h2 - h3 * ch;
      h3 += t >> (base & 0x1f) ^ ((h3 | base) ^ h3 & 0x7e);
      h1 = t + (h3 - ch ^ h2 - t);
      h2 ^= Integer.reverseBytes(base) ^ h3;
      for (int r = 0; r < 2; r++) {
        int current = state;
        // Two rounds run with r = 0 and 1. Unless h2 - state equals r, h1 absorbs a scaled mix of
        // h2 and the character.
        if (h2 - current != r) {
          h1 ^= (h2 + h1) * 121 ^ ((h2 | ch) ^ h2 & 0x126);
        } else {
          h1 = (h3 >>> (current & 0x1f)) + (h1 - h2);
        }
      }
    }
    return Integer.rotateLeft(h2, 24) + h3 ^ h1;
  }

  /**
   * Emits one printable character per input character, walking the first 64 characters from last
   * to first. Output index 0 therefore matches the last kept input character.
   */
  public String encodeReversed(String s) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 694584292;
    int h2 = reverseBytes ^ 0x296683e4;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // For non-negative acc, the right-shifted value never exceeds acc, so only a negative acc
      // can take the first branch.
      if (acc >> (state & 0x1f) > acc) {
        h2 -= acc * h2;
      } else {
        acc += h1 + acc ^ acc + h2;
      }
      acc = (acc ^ h1) + Integer.rotateLeft(h2, acc & 0x1f);
      int base = state;
      int h3 = h2 + ((h1 + base) * 987 ^ (acc ^ ch));
      int h4 = Integer.reverse(base) ^ h3;
      int current = state;
      h1 = (h1 + current) * 877 ^ h4;
      h2 = h3 - (current + h1) * 657 ^ ch;
      int rounds = 2;
      do {
        if (h2 << (h2 & 0x1f) < h2) {
          h2 -= h2 + h1;
        } else {
          h1 ^= (h2 ^ rounds) - (state + h1);
        }
      } while (--rounds > 0);
      // map into printable characters 32..95
      builder.append((char) (((Integer.rotateLeft(h1, 16) + h2 ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Fills twelve counters from the first 64 characters, read back to front. Each character adds 1
   * to 4 to the counter chosen by the masked mix modulo 12.
   */
  public int[] bucketCounts12(String s) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 694584624;
    int h2 = bitCount ^ 0x29668530;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[12];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int h3 = acc - (Integer.rotateLeft(h2, state & 0x1f) - (acc + h1) * 543);
      for (int r = 1; r >= 0; r--) {
        if (h2 << (state & 0x1f) >= h3) {
          h2 += h2;
        } else {
          h3 ^= Integer.reverse(h3) ^ h1 ^ h3 + r;
        }
      }
      int h4 = h2 + h1 * h3;
      h1 += Integer.reverse(h3) ^ h4 ^ h1 - state;
      h2 = h4 ^ (Integer.rotateRight(h3, h4 & 0x1f) ^ h4 << (ch & 0x1f));
      acc = h3 ^ h1 - h2;
      // Rotation keeps zero as zero, so this tests whether h1 is non-zero. Only a zero h1 takes
      // the masked mix of h2 and acc.
      if (Integer.rotateLeft(h1, state & 0x1f) != 0) {
        h2 ^= Integer.lowestOneBit(ch) ^ h1;
      } else {
        h1 ^= (h2 | acc) ^ h2 & 0xff;
      }
      counts[((Integer.rotateLeft(h1, 15) + h2 ^ acc) & 0x7fffffff) % 12] += (h2 & 3) + 1;
    }
    return counts;
  }

  /**
   * Folds up to 16 by 16 cells into a long, rows top to bottom and each row right to left,
   * skipping null rows.
   */
  public long digestMatrix(int[][] matrix) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h1 = 694584307;
    int h2 = reverse ^ 0x296683f3;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = matrix[i][cols - 1 - j];
          int sel = ((h1 | acc) ^ h1 & 0x16c) & 3;
          if (sel != 0) {
            if (sel != 1) {
              acc -= sel != 2 ? h1 + v ^ h1 >>> (v & 0x1f) : Integer.rotateRight(h2, state & 0x1f);
            } else {
              h2 -= h2 + acc;
            }
          } else {
            h2 ^= (acc + acc) * 527;
          }
          for (int r = 2; r >= 0; r--) {
            if ((h2 ^ h1) == acc) {
              acc -= (h2 + h2) * 899;
            } else {
              acc += Integer.rotateRight(acc, state & 0x1f) - (Integer.reverseBytes(r) ^ h2);
            }
          }
          // h1 -= h1 + v leaves h1 equal to -v, so after each cell h1 is the negated cell value.
          h1 -= h1 + v;
          h2 = h2 * acc + (v + h1) * 567;
          acc ^= (h2 >> (acc & 0x1f)) + (h2 - h2);
        }
      }
    }
    return (long) (Integer.rotateLeft(h1, 30) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
  }
}
