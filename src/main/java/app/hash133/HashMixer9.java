/*
 * Provides integer mixing routines that turn strings, int, long, byte and double arrays, string
 * maps and counts into scrambled numbers, printable strings, text splits, bucket groupings,
 * tallies and sorted arrays. Each method builds its own local state words from the seed field and
 * fixed constants. It folds each input element into that state in turn and derives every output
 * from the changing state. Null inputs count as empty. Arrays are read only up to their first 32
 * elements, strings up to 64 chars and sequence counts up to 64, while maps are iterated in full.
 * Methods share nothing but seed, so they can be called in any order, and apart from
 * mixWithHasher, which also calls MixingHasher, each result follows only from seed and the
 * arguments.
 */
package app.hash133;

import app.hash51.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing, splitting, grouping, transforming, counting, sorting,
 * searching, and utility operations.
 */
public final class HashMixer9 {
  /**
   * Every method reads this value as the starting point of its state, and none writes it, so
   * reassigning this public field changes the results of all later calls.
   */
  public int seed = 7668;
  public final long salt;

  /**
   * Sets only salt; seed keeps its field initializer, so every fresh instance starts from the same
   * seed.
   */
  public HashMixer9() {
    salt = 436463798L;
  }

  /**
   * Cuts the first 64 chars into consecutive pieces. Each char is appended to the current piece,
   * and after that char's state update the piece is closed when bits 1 and 2 of the mixed state
   * are both zero. The pieces join back into the truncated input, no piece is empty, and an empty
   * or null input yields an empty list.
   */
  public List<String> splitChunks(String input) {
    int h0 = seed;
    int reverse = Integer.reverse(h0);
    int h1 = 436464078;
    int h2 = reverse ^ 0x1a03e9ce;
    if (input == null) {
      input = "";
    }
    // Chars past index 63 never reach the state or the pieces.
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char ch = input.charAt(idx);
      if ((h1 - h2 & 3) == 3) {
        h2 += h0 ^ Integer.bitCount(h2);
      }
      int mix = h1 + h2 ^ (Integer.reverseBytes(seed) ^ h2);
      int sd = seed;
      h0 = mix + (h2 * sd ^ (h2 ^ h1));
      h2 ^= Integer.lowestOneBit(sd) ^ h0;
      h1 -= (Integer.bitCount(ch) ^ h2) + (h0 + h0);
      builder = builder.append(ch);
      // Mask 6 keeps bits 1 and 2. A cut right after the last char leaves the builder empty, which
      // the tail check below then skips.
      if (((Integer.rotateLeft(h1, 12) + h2 ^ h0) & 6) == 0) {
        out.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the unfinished tail. The length check keeps empty strings out, so input "ab" with a
    // cut after 'b' gives ["ab"] rather than ["ab", ""].
    if (builder.length() > 0) {
      out.add(builder.toString());
    }
    return out;
  }

  /**
   * Builds a 16-slot weighted histogram. For each of the first 64 chars the state is stepped, one
   * of four updates is chosen from the low two bits of h2 - h0, and a slot picked from the mixed
   * state gains a weight of 1 to 4. The slot totals therefore add up to between n and 4n for n
   * processed chars.
   */
  public int[] hashBuckets16(String input) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464568;
    int h2 = reverseBytes ^ 0x1a03ebb8;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[16];
    for (int idx = 0; idx < n; idx++) {
      char ch = input.charAt(idx);
      h0 = h0 - (h0 - h1) ^ Integer.rotateLeft(h1, h2 & 0x1f);
      int mix = h2 ^ h1 + h0 + (h0 + h0);
      h1 -= mix - h0;
      h2 = mix ^ (h1 >>> (mix & 0x1f)) + (mix - mix);
      // Minus binds tighter than &, so this is (h2 - h0) & 3 and always falls in 0..3.
      int sel = h2 - h0 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            h0 = Integer.reverse(ch) ^ h1;
          } else {
            h0 ^= h0 << (h2 & 0x1f);
          }
        } else {
          h1 = (seed | h2) ^ h2 & 0x2a7 ^ Integer.rotateRight(h0, ch & 0x1f);
        }
      } else {
        h1 -= Integer.bitCount(ch) ^ h2;
      }
      // Clearing the sign bit before % keeps the index in 0..15. For example, a mixed value of -5
      // becomes 2147483643, and 2147483643 % 16 = 11. The weight (h2 & 3) + 1 lies in 1..4.
      buckets[((Integer.rotateLeft(h1, 27) - h2 ^ h0) & 0x7fffffff) % 16] += (h2 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Same weighted-histogram idea with 11 slots. Before it folds the char, the seed and h1 into h0,
   * each char first runs a three-step while loop and a three-step do-while over h1 and h2.
   */
  public int[] hashBuckets11(String input) {
    int h0 = seed;
    int bitCount = Integer.bitCount(h0);
    int h1 = 436463971;
    int h2 = bitCount ^ 0x1a03e963;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[11];
    for (int idx = 0; idx < n; idx++) {
      char ch = input.charAt(idx);
      int rounds = 3;
      int remaining = 3;
      // Runs exactly three times, for remaining 3, 2 and 1, because the exit test on remaining
      // comes before the body.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        int step = h2 - (h1 ^ h1);
        h2 = step - (Integer.reverse(step) ^ step);
        remaining = next;
      }
      // Also three passes: rounds goes 3, 2, 1 and the loop stops when the pre-decrement reaches
      // 0.
      do {
        if ((h2 + h0) * 231 >= h0) {
          h2 ^= h0 - h0;
        } else {
          h1 += h1 + h2;
        }
      } while (--rounds > 0);
      int mix = h0 + (seed + h0 ^ h0 - ch);
      int mix2 = mix - (Integer.rotateLeft(h1, h1 & 0x1f) - (Integer.reverse(ch) ^ mix));
      int sd = seed;
      h1 ^= (h1 + sd) * 941 - mix2 * h1;
      int mix3 = mix2 ^ h2 - ch + (sd + mix2);
      h0 = mix3 + (h1 + mix3) * 987;
      // Masking with 0x7fffffff keeps the dividend non-negative, so the slot is in 0..10. The
      // largest masked value, 2147483647, lands in slot 1, since 11 × 195225786 = 2147483646.
      buckets[((Integer.rotateLeft(h1, 26) + h2 ^ h0) & 0x7fffffff) % 11] += (h2 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Groups up to 32 ints into buckets keyed 0..13, visiting the array from its last element back
   * to its first. Each visit advances h0 and h1, the bucket comes from the mixed state, and the
   * stored entry is value ^ h1 rather than the raw value. The TreeMap keeps bucket keys in
   * ascending order, and buckets that receive nothing are absent.
   */
  public Map<Integer, List<Integer>> groupByBucket14(int[] values) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x1a03eaaa;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int idx = 0; idx < n; idx++) {
      // Reverse traversal: with n = 3 the values are read at indexes 2, 1, 0, so both the state
      // and the order inside each list follow that reversed sequence.
      int value = values[n - 1 - idx];
      Integer.bitCount(seed);
      int round = 0;
      int rounds;
      // Adds h0 to h1 three times. rounds is set to 3 on every pass, including the one that
      // breaks, so the do-while below starts from 3.
      while (true) {
        rounds = 3;
        if (round >= 3) {
          break;
        }
        h1 += h0;
        round++;
      }
      do {
        if ((h0 + rounds) * 471 == 7) {
          h1 += h0 - h1;
        } else {
          h0 -= (seed + 436464298) * 649;
        }
      } while (--rounds > 0);
      // value reaches the state only through its low five bits, used here as a rotate amount.
      // Values that agree in those bits therefore drive identical state updates and bucket
      // choices; they differ only in the stored XOR.
      h0 = 426234 - (Integer.bitCount(h0 + (h0 - h1 ^ Integer.rotateLeft(436464298, value & 0x1f))) ^ 0x1a03eaaa);
      h1 = (h1 + h0) * 779;
      int bucket = ((Integer.rotateLeft(436464298, 30) + h1 ^ h0) & 0x7fffffff) % 14;
      // A bucket list is created on first use, so every list in the result holds at least one
      // entry.
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(value ^ h1);
    }
    return groups;
  }

  /**
   * Copies every entry into a new insertion-ordered map. Each new key is prefix + key + a hex
   * suffix from the running state, and each value is stored as its String.valueOf text. Null keys
   * and values become the text "null", a null map yields an empty map and a null prefix counts as
   * empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x1a03ebd4;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      // The key's hashCode steers this branch and the shift below. Because h0 and h1 carry across
      // entries, a suffix can depend on the hashCodes of every earlier key in the input's
      // iteration order.
      if (Integer.rotateLeft(h0, h0 & 0x1f) >= hashCode) {
        int inner = h0 - ((h0 + 436464596) * 471 + (h1 >> (hashCode & 0x1f)));
        h0 = inner + h1 ^ (inner ^ 0x1a03ebd4);
      } else {
        h1 = Integer.rotateLeft(h1, 20);
      }
      int mix = h0 ^ Integer.rotateLeft(h1, h0 & 0x1f);
      h1 = 436464384 - (436464596 + mix);
      for (int round = 0; round < 4; round++) {
        mix ^= mix * h1 - (h1 + mix);
      }
      h0 = 872929192 - Integer.rotateLeft(mix, 20);
      // Integer.toHexString prints the unsigned 32-bit value without leading zeros, so -1 gives
      // "ffffffff". If two entries build the same output key, put keeps the later value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(436464596, 20) ^ h0 ^ h1),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Counts up to 32 items under derived names. Each name is the trimmed item, or empty for null,
   * followed by a hex suffix taken from the mixed state masked to 0..31. Two items share a count
   * only when both their trimmed text and their suffix agree. The map lists names in first-seen
   * order.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int h0 = seed;
    int bitCount = Integer.bitCount(h0);
    int h1 = 436463855;
    int h2 = bitCount ^ 0x1a03e8ef;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String item = items[idx];
      int hash;
      if (item == null) {
        hash = 0;
      } else {
        // The state uses the untrimmed hashCode while the name uses the trimmed text, so " a" and
        // "a" can push the state differently.
        hash = item.hashCode();
      }
      h0 -= Integer.rotateRight(h0, hash & 0x1f) ^ (h0 + h1) * 181;
      int shift = h0 & 0x1f;
      int mix = h2 + (h2 - hash ^ h0 >>> shift);
      h1 += (mix + h0) * 39;
      int mix2 = mix + ((mix >>> (h1 & 0x1f)) + (h1 - mix));
      h2 = mix2 - (Integer.rotateRight(mix2, shift) - (hash + h1));
      for (int round = 0; round < 2; round++) {
        int step = h2 + ((h1 | h2) ^ h1 & 0x142);
        h2 = step - Integer.rotateRight(step, step & 0x1f);
      }
      String raw = items[idx];
      // The suffix is one or two hex digits: a masked value of 7 gives "7" and 26 gives "1a", so "
      // ab " could be counted under "ab1a".
      String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 12) ^ h0 ^ h2) & 0x1f);
      Integer count = counts.get(name);
      // A first sighting stores 1, and each later sighting stores the previous count plus 1.
      int next = 1;
      if (count != null) {
        next = 1 + count.intValue();
      }
      counts.put(name, next);
    }
    return counts;
  }

  /**
   * Mixes each of up to 32 ints into one output word, then sorts those words in place. The result
   * holds sorted mixed values, so its positions no longer line up with the input.
   */
  public int[] mixAndSort(int[] values, boolean descending) {
    int h0 = seed;
    int bitCount = Integer.bitCount(h0);
    int h1 = 436463916;
    int h2 = bitCount ^ 0x1a03e92c;
    int pos = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      int sd = seed;
      h1 += (h1 ^ sd) + (h2 >>> (h0 & 0x1f));
      int mix = h0 - ((h1 | h2) ^ h1 & 0x111);
      h0 = mix + ((value + mix) * 753 ^ sd * h2);
      // Two rounds: the body runs for remaining 2 and 1 and exits at 0.
      int remaining = 2;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        h2 = (h2 + h0) * 915 ^ h0 - h1 ^ ((h1 | h0) ^ h1 & 0x13c);
        remaining = next;
      }
      out[idx] = Integer.rotateLeft(h1, 29) ^ h0 ^ h2;
    }
    // selection sort: largest first when descending, smallest first otherwise
    int nextPos;
    // Each pass finds the extreme of out[pos..n-1] and swaps it into pos. With n capped at 32 this
    // takes at most 32 × 31 / 2 = 496 comparisons. Ascending [5, 2, 9] becomes [2, 5, 9] after the
    // first pass, and the later passes swap elements with themselves.
    for (; pos < n; pos = nextPos) {
      int j;
      nextPos = j = pos + 1;
      int best = pos;
      for (; j < n; j++) {
        // The comparison is strict, so among equal words the first one found stays best and no
        // swap is forced between equals.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[pos];
      out[pos] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Derives two biases from x, y and seed, then adds each bias's low byte plus one to |x| and |y|.
   * It runs Euclid's algorithm on those two positive longs and XORs the resulting gcd with further
   * mixed bits.
   */
  public long gcdHash(int x, int y) {
    // Three multipliers, applied in order to h1 in the loop below.
    int[] factors = new int[3];
    int mixed = x ^ y ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int h1 = 436464761;
    int h2 = bitCount ^ 0x1a03ec79;
    int h3 = 436464728 + h2;
    factors[0] = h2 + 872929489;
    factors[1] = h3 >>> (mixed & 0x1f);
    factors[2] = Integer.highestOneBit(mixed) ^ mixed;
    for (int k = 0; k < 3; k++) {
      h1 = h1 * factors[k] ^ (Integer.highestOneBit(h3) ^ h3);
    }
    int blend = Integer.rotateLeft(mixed, x & 0x1f) - (Integer.reverse(h1) ^ mixed)
        ^ h3 + (((h3 | mixed) ^ h3 & 0x1f7) + (h1 - mixed));
    int xBias = mixed - (Integer.rotateRight(h1, h1 & 0x1f) ^ (mixed ^ mixed));
    int yBias = h1 - (blend - xBias + (Integer.reverse(blend) ^ h1));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
    // bias of 0..255 plus 1 makes each operand at least 1, so the first % never divides by zero;
    // for x = 0 and a low bias byte of 0 the operand is 1.
    long first = Math.abs((long) x) + (xBias & 0xff) + 1L;
    long second = Math.abs((long) y) + (yBias & 0xff) + 1L;
    // Euclid's algorithm on the biased operands
    while (true) {
      long prev = first;
      first = second;
      if (first == 0L) {
        // prev holds the gcd once the remainder reaches 0. The int on the right is sign-extended
        // to long before the XOR, so a negative mix sets all the top 32 bits.
        return prev ^ (xBias ^ Integer.rotateLeft(yBias, 29) ^ blend);
      }
      // Each step replaces (a, b) with (b, a % b). For example, (12, 18) goes to (18, 12), then
      // (12, 6), then (6, 0), which returns 6.
      second = prev % first;
    }
  }

  /**
   * Maps each of up to 32 ints to one output int in input order. h0, h1 and h2 carry from element
   * to element, so each output depends on every earlier input too.
   */
  public int[] mixInts(int[] values) {
    int h0 = seed;
    int reverse = Integer.reverse(h0);
    int h1 = 436464617;
    int h2 = reverse ^ 0x1a03ebe9;
    int idx = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (; idx < n; idx++) {
      int value = values[idx];
      // Compares h1 squared, with int overflow, against h1. The first branch ignores value, while
      // the second folds value into h0.
      if (h1 * h1 > h1) {
        int sd = seed;
        h1 = h1 + (h2 * h0 + (h0 + sd) * 735) + ((sd + h2) * 783 + ((h2 | h2) ^ h2 & 0x301));
      } else {
        h0 -= Integer.reverse(value) ^ h2 ^ (h2 + value) * 729;
      }
      int mix = h1 ^ (h2 >> (h2 & 0x1f) ^ ((seed | h0) ^ h0 & 0x1db));
      h0 ^= (h0 | mix) ^ h0 & 0x358;
      // value is multiplied by h0 here, so how it moves h1 depends on state left by earlier
      // elements.
      h1 = mix + ((h2 | mix) ^ h2 & 0x2f0) - (value * h0 - ((h2 | h2) ^ h2 & 0x2ad));
      out[idx] = Integer.rotateLeft(h1, 15) + h2 ^ h0;
    }
    return out;
  }

  /**
   * Stateless mix of one int with seed, run through two multiply-and-rotate rounds of h. The
   * shifted word from the last round is folded into the rotated result.
   */
  public int mixInt(int value) {
    int mixed = value ^ seed;
    int key = 0x1a03eaaa ^ Integer.bitCount(mixed);
    int sum = mixed + (key + mixed);
    int base = 872928596 + sum;
    // key's low five bits set both the rotate amount of sum and the arithmetic shift used in each
    // round.
    int shift = key & 0x1f;
    int h = base ^ (key + base) * 849 + Integer.rotateLeft(sum, shift);
    int rounds = 2;
    int shifted;
    do {
      // >> is arithmetic, so a negative h shifts in ones. The shifted value from the final round
      // feeds the return.
      shifted = h >> shift;
      h += h * key + Integer.rotateRight(shifted, shifted & 0x1f);
    } while (--rounds > 0);
    return Integer.rotateLeft(h, 17) ^ shifted ^ key;
  }

  /**
   * Produces one printable char per position for up to 64 input positions, so the output length is
   * min(length, 64). Each char is drawn from the state just after that step.
   */
  public String mixString(String input) {
    int h0 = seed;
    int reverse = Integer.reverse(h0);
    int h1 = 436464384;
    int h2 = reverse ^ 0x1a03eb00;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      input.charAt(n - 1 - idx);
      int mix = h1 + (h2 + h1 - ((h0 | h1) ^ h0 & 0x27a));
      h1 = mix ^ (Integer.highestOneBit(h0) ^ mix);
      h0 += (h0 + h0) * 693;
      int rounds = 3;
      int doubled;
      do {
        doubled = h1 + h1;
        // doubled == h1 holds only when h1 is 0, because h1 + h1 = h1 in wrapping arithmetic
        // forces h1 = 0.
        h2 -= doubled == h1 ? h0 + h0 : (h0 + rounds) * 67 + (h1 >>> (h0 & 0x1f));
      } while (--rounds > 0);
      int shift = h1 & 0x1f;
      int sel = 3 & Integer.rotateLeft(h1, shift);
      if (sel != 0) {
        if (sel != 1) {
          h0 -= Integer.rotateLeft(h1, h2 & 0x1f);
        } else {
          h0 += doubled * 617 + (h0 + h0);
        }
      } else {
        h2 += h2 * h2 - Integer.rotateLeft(h0, shift);
      }
      // Masking to 0..63 and adding 32 gives chars 32 (space) through 95 (underscore). For
      // example, a masked value of 33 becomes 65, which is 'A'.
      builder.append((char) (((Integer.rotateLeft(h1, 31) ^ h0 ^ h2) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Same mix-then-selection-sort shape as mixAndSort, but with different state updates: a
   * three-round conditional do-while and a two-round comparison against seed. The output holds
   * sorted mixed words, not the inputs.
   */
  public int[] mixAndSortOrdered(int[] values, boolean descending) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436463973;
    int h2 = reverseBytes ^ 0x1a03e965;
    int pos = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      h0 ^= Integer.reverseBytes(h1) ^ h0 ^ Integer.rotateRight(h0, h1 & 0x1f);
      int mix = (h1 + h2) * 467 ^ (h1 ^ h2);
      int rounds = 3;
      do {
        // Signed comparison; seed + h2 can wrap negative, which changes which branch runs.
        if (seed + h2 <= h0) {
          mix += Integer.bitCount(value) ^ mix ^ h2 * h0;
        } else {
          h0 ^= (h2 + h2) * 409 ^ (h0 ^ mix);
        }
      } while (--rounds > 0);
      int mix2 = mix ^ seed + mix + (h2 ^ h2);
      for (int round = 0; round < 2; round++) {
        // (seed ^ h2) < h2 chooses between an additive blend and a left shift of h2 by h0's low
        // five bits.
        h2 += (seed ^ h2) < h2 ? ((mix2 | h0) ^ mix2 & 0x1e6) + (h0 + mix2) * 755 : h2 << (h0 & 0x1f);
      }
      h1 = h2 - mix2 ^ Integer.rotateLeft(h2, value & 0x1f);
      out[idx] = Integer.rotateLeft(h1, 17) + h2 ^ h0;
    }
    // selection sort: largest first when descending, smallest first otherwise
    int nextPos;
    // Same selection pass as in mixAndSort; descending puts the largest mixed word at index 0.
    for (; pos < n; pos = nextPos) {
      int j;
      nextPos = j = pos + 1;
      int best = pos;
      for (; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[pos];
      out[pos] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Splits the first 64 chars into nonempty pieces that join back into the truncated input, and
   * returns them as an array. A piece closes when bits 0 and 2 of the mixed state are both zero.
   */
  public String[] splitTokens(String input) {
    int h0 = seed;
    int bitCount = Integer.bitCount(h0);
    int h1 = 436464640;
    int h2 = bitCount ^ 0x1a03ec00;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char ch = input.charAt(idx);
      Integer.rotateRight(h2, ch & 0x1f);
      // None of the state updates read ch, so the cut positions depend only on seed and on
      // position, not on the text itself.
      int sd = seed;
      int base = h1 + sd;
      int mix = h1 + (base - h1);
      int sel = mix - base & 3;
      if (sel != 0) {
        if (sel != 1) {
          mix = base + h0 ^ h0 * base;
        } else {
          h0 ^= sd ^ mix;
        }
      } else {
        mix ^= (mix << (mix & 0x1f)) + (h0 - mix);
      }
      h1 = mix ^ (Integer.highestOneBit(h0) ^ base);
      h2 = base - (seed + h1 + (h0 << (h0 & 0x1f)));
      builder = builder.append(ch);
      // Mask 5 keeps bits 0 and 2; the test reads the state just updated for this position.
      if (((Integer.rotateLeft(h1, 8) ^ h0 ^ h2) & 5) == 0) {
        out.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      out.add(builder.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds up to 32 longs, read from last to first, into one long. Each value is first reduced to
   * an int by XORing its halves, and the final long packs two mixed state words.
   */
  public long foldLongs(long[] values) {
    int h0 = seed;
    int bitCount = Integer.bitCount(h0);
    int h1 = 436464685;
    int h2 = bitCount ^ 0x1a03ec2d;
    int idx = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    for (; idx < n; idx++) {
      long value = values[n - 1 - idx];
      // XOR of the high and low halves: 0x0000000100000002L folds to 1 ^ 2 = 3.
      int folded = (int) (value ^ value >>> 32);
      int sel = h2 + h2 & 3;
      if (sel != 0) {
        int delta;
        if (sel != 1) {
          if (sel == 2) {
            h2 += h1 - seed - (h1 - folded);
          } else if (sel == 3) {
            h2 = Integer.rotateLeft(h0, folded & 0x1f);
          } else {
            delta = h0 + h2 + h1 * h0;
            h0 -= delta;
          }
        } else {
          delta = h2 * h2;
          h0 -= delta;
        }
      } else {
        h2 ^= (h2 ^ h1) - (h0 ^ h1);
      }
      int mix = h1 - (h0 + h0);
      h1 = mix + ((h2 << (mix & 0x1f)) + folded * h2);
      int rounds = 4;
      // Four rounds. h2 += h1 - h2 sets h2 to h1 on each pass, while h0 repeatedly adds itself
      // shifted right by seed's low five bits.
      do {
        h2 += h1 - h2;
        h0 += h0 >>> (seed & 0x1f);
      } while (--rounds > 0);
      h0 = (h0 ^ Integer.bitCount(h1)) - (h1 + h2);
    }
    // Shift binds tighter than &, and & tighter than ^, so the high 32 bits hold the first int and
    // the low 32 hold h1 as unsigned. For example, 1 and -1 give 0x00000001FFFFFFFFL.
    return (long) (Integer.rotateLeft(h1, 15) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Generates min(max(count, 0), 64) longs from seed alone, so a count of 0 or below returns an
   * empty list. count is also XORed into the starting h0, so different counts start from different
   * state.
   */
  public List<Long> hashSequence(int count) {
    int h0 = seed ^ count;
    int bitCount = Integer.bitCount(h0);
    int h1 = 436464035;
    int h2 = bitCount ^ 0x1a03e9a3;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < n; idx++) {
      // rev runs from n - 1 down to 0 and is mixed in at each step.
      int rev = n - 1 - idx;
      for (int round = 0; round < 4; round++) {
        h2 = (h2 ^ (h0 + h0) * 781 | h1) ^ h1 & 0x2c7 ^ (h1 ^ round);
      }
      int mix = h0 ^ ((h0 | rev) ^ h0 & 0x23b) ^ h2 - rev + (h2 - h1);
      h1 += seed * mix;
      h0 = mix + ((h1 + h1) * 505 + (mix + mix) * 943);
      int rounds = 3;
      do {
        h2 += Integer.highestOneBit(rev) ^ h2;
        h0 -= (h2 + h1) * 833;
      } while (--rounds > 0);
      // Packed like foldLongs: the mixed word fills the high half and h1 the low half.
      out.add((long) (Integer.rotateLeft(h1, 12) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Splits the first 64 chars like splitChunks, but closes a piece whenever bit 0 of the mixed
   * state is zero. ch enters only through its low five bits as a left-shift amount on h1, so chars
   * that agree in those bits place cuts identically.
   */
  public List<String> splitByBit(String input) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464752;
    int h2 = reverseBytes ^ 0x1a03ec70;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char ch = input.charAt(idx);
      Integer.reverseBytes(h1);
      for (int round = 0; round < 2; round++) {
        h0 ^= (h2 + h0) * 35;
      }
      int sd = seed;
      h2 = h1 >>> (sd & 0x1f) ^ h1 << (ch & 0x1f);
      h1 = h1 - (h1 ^ h2) - ((h2 ^ sd) - (sd + h0));
      builder = builder.append(ch);
      // Single-bit test; pieces stay nonempty and join back into the truncated input.
      if (((Integer.rotateLeft(h1, 25) ^ h0 ^ h2) & 1) == 0) {
        out.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      out.add(builder.toString());
    }
    return out;
  }

  /**
   * Returns one long per processed int. out[idx] is the running XOR of the per-element terms for
   * indexes 0 through idx.
   */
  public long[] prefixHashes(int[] values) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x1a03ea9c;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      int mix = h1 ^ h0 >> (seed & 0x1f);
      int mix2 = h0 + (h0 >> (value & 0x1f) ^ mix - h0);
      for (int round = 0; round < 3; round++) {
        // Signed, wrapping product compared with a fixed value; in the other case mix2 roughly
        // triples.
        if (mix * round == 436464284) {
          mix = mix ^ Integer.reverseBytes(mix) ^ ((seed | mix2) ^ mix2 & 0x151);
        } else {
          mix2 += mix2 + mix2 + (Integer.bitCount(mix) ^ 0x1a03ea9c);
        }
      }
      int mix3 = mix2 + ((0x1a03ea9c | mix2) ^ 0xc);
      int sd = seed;
      if (436464284 - sd == mix3) {
        h0 = mix3 - (value ^ mix3) ^ 0x1a03e808;
      } else {
        h0 = mix3 - mix * sd;
      }
      h1 = mix + ((mix | sd) ^ mix & 0x8a);
      // The low half of each term is the fixed constant masked to 32 bits, so XORing it in flips
      // acc's low half. out[0], out[2] and so on carry that constant, while out[1], out[3] and so
      // on carry 0 there.
      acc ^= (long) (Integer.rotateLeft(436464284, 19) + h1 ^ h0) << 32 ^ 436464284 & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Stateless mix of one int with seed. Four rotation amounts are prepared first and applied to h
   * in order, then h is combined with spread and a tail word.
   */
  public int mixMinor(int value) {
    int[] rotations = new int[4];
    int mixed = seed ^ value;
    int reverse = Integer.reverse(mixed);
    int key = reverse ^ 0x1a03ea7e;
    int h = 436464254 - (reverse + (Integer.highestOneBit(key) ^ 0x1a03ea7e));
    int combined = h | key;
    int blend = (mixed ^ mixed - key) - (h & 0x3ac ^ combined);
    // Left shift by seed's low five bits; for the default seed 7668 that amount is 7668 & 31 = 20.
    int spread = blend - (blend << (seed & 0x1f));
    rotations[0] = h ^ value;
    int shift = key & 0x1f;
    rotations[1] = key >>> shift;
    rotations[2] = combined ^ h & 0x2ba;
    rotations[3] = (key + key) * 523;
    for (int k = 0; k < 4; k++) {
      // Each round rotates h right by the low five bits of one prepared amount, so only those bits
      // of rotations[k] matter.
      h += (spread >> shift) - Integer.rotateRight(h, rotations[k] & 0x1f);
    }
    int tail = key + ((value + spread) * 137 ^ Integer.rotateLeft(h, spread & 0x1f));
    return Integer.rotateLeft(h, 19) + tail ^ spread;
  }

  /**
   * Works like prefixKeys, but the suffix comes from a different state path. h0 gets four seeded
   * updates, h2 gets the hashCode blend, h1 gets four conditional subtractions, and finally h0 -=
   * h2 * h1. State carries across entries, so a key's suffix depends on the keys before it.
   */
  public Map<String, String> prefixMap(Map<String, String> input, String prefix) {
    int h0 = seed;
    int reverse = Integer.reverse(h0);
    int h1 = 436464158;
    int h2 = reverse ^ 0x1a03ea1e;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int rounds = 4;
      int remaining = 4;
      // Runs four times, for remaining 4 down to 1.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        h0 = h0 + seed * h2 ^ (Integer.highestOneBit(h1) ^ h2);
        remaining = next;
      }
      h2 = ((h2 + (h2 ^ h2) | h0) ^ h0 & 0x303) + (hashCode + h0) * 403;
      // rounds counts 4, 3, 2, 1 here, so the rotate amount differs on each pass.
      do {
        h1 -= Integer.rotateRight(h1, rounds & 0x1f) > rounds ? seed * h1 - Integer.rotateLeft(h0, h1 & 0x1f)
            : Integer.lowestOneBit(h0) ^ h2;
      } while (--rounds > 0);
      h0 -= h2 * h1;
      // If a later entry builds the same output key as an earlier one, it replaces that entry's
      // value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 19) - h2 ^ h0), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Generates up to 64 longs like hashSequence, with idx mixed in through mix2 and the same
   * high/low packing; a count below 1 gives an empty list.
   */
  public List<Long> hashSequenceAlt(int count) {
    int h0 = seed ^ count;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464387;
    int h2 = reverseBytes ^ 0x1a03eb03;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < n; idx++) {
      int mix = h2 ^ h2 >>> (h0 & 0x1f);
      for (int round = 0; round < 2; round++) {
        h0 -= Integer.rotateRight(h1, mix & 0x1f);
        h1 = h0 + mix ^ Integer.rotateRight(h0, seed & 0x1f);
      }
      int mix2 = mix ^ (h0 ^ idx);
      // In wrapping arithmetic mix2 + (h1 - mix2) equals h1, so h2 takes h1's value here.
      h2 = mix2 + (h1 - mix2);
      for (int round = 0; round < 2; round++) {
        h1 -= seed ^ h1;
      }
      h0 ^= (h0 + h2) * 933 - (Integer.lowestOneBit(h0) ^ h0);
      h1 ^= h1 * h2;
      out.add((long) (Integer.rotateLeft(h1, 25) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL);
    }
    return out;
  }

  /**
   * A third sequence generator. Each step prepares four taps and blends h0, rotated by rev in both
   * directions, into h2. It then picks one of three updates from (h0 - h2) & 3 before packing the
   * output long.
   */
  public List<Long> hashSequenceB(int count) {
    int h0 = seed ^ count;
    int bitCount = Integer.bitCount(h0);
    int h1 = 436464145;
    int h2 = bitCount ^ 0x1a03ea11;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < n; idx++) {
      int[] taps = new int[4];
      int rev = n - 1 - idx;
      taps[0] = (h2 | rev) ^ h2 & 0x24;
      int sd = seed;
      taps[1] = h1 ^ sd;
      taps[2] = h1 >> (sd & 0x1f);
      taps[3] = h2 + h0;
      for (int k = 0; k < 4; k++) {
        Integer.lowestOneBit(taps[k]);
      }
      int shift = rev & 0x1f;
      // Rotating h0 right and left by the same amount gives equal words when rev & 31 is 0, so
      // spread is 0 then, for example on the last step where rev is 0.
      int spread = Integer.rotateRight(h0, shift) - Integer.rotateLeft(h0, shift);
      h2 = spread + (h1 ^ spread ^ h0 + h1);
      h1 += ((h2 | h0) ^ h2 & 0x2ff) - (h2 >>> (h1 & 0x1f));
      h0 -= h2 ^ h1 ^ h2 - h0;
      int sel = h0 - h2 & 3;
      if (sel != 0) {
        if (sel != 1) {
          h1 = (h0 ^ h0) + (seed + h2) * 461;
        } else {
          h2 = h1 - seed;
        }
      } else {
        h0 = h1 * h2;
      }
      out.add((long) (Integer.rotateLeft(h1, 3) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Folds up to 32 longs in forward order into one long. Each value is reduced by XORing its
   * halves, drives three chained updates, and then passes through a branch on (h2 * h2) & 3.
   */
  public long foldLongsAlt(long[] values) {
    int h0 = seed;
    int reverse = Integer.reverse(h0);
    int h1 = 436464252;
    int h2 = reverse ^ 0x1a03ea7c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < n; idx++) {
      long value = values[idx];
      int folded = (int) (value ^ value >>> 32);
      int mix = h2 - Integer.rotateRight(h2, h2 & 0x1f);
      int sd = seed;
      h0 += mix * h1 ^ h1 >>> (sd & 0x1f);
      int mix2 = h1 ^ ((mix | folded) ^ mix & 0x183) - (mix + h0);
      h2 = mix - (sd + mix2) * 771;
      h1 = mix2 ^ h0 - folded - Integer.rotateRight(mix2, mix2 & 0x1f);
      int sel = h2 * h2 & 3;
      int delta;
      if (sel != 0) {
        if (sel == 1) {
          h2 += h1 * h0 + (h1 >> (seed & 0x1f));
          // continue skips the shared h0 -= delta at the loop end, so only the branches that set
          // delta subtract it.
          continue;
        }
        if (sel == 2) {
          h0 += ((h0 | h1) ^ h0 & 0x50) + (h2 + h0);
          continue;
        }
        if (sel != 3) {
          h2 = h2 ^ Integer.reverse(h1) ^ (seed + h0) * 67;
          continue;
        }
        delta = Integer.rotateLeft(h1, seed & 0x1f);
      } else {
        int sd2 = seed;
        h0 *= sd2;
        delta = Integer.reverseBytes(sd2) ^ h1;
      }
      h0 -= delta;
    }
    return (long) (Integer.rotateLeft(h1, 8) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Third suffix variant of the prefix copy. The key's hashCode multiplies h2 twice and sets shift
   * amounts, so a key whose hashCode is 0 drives h2, and through it h1, to 0.
   */
  public Map<String, String> prefixMapAlt(Map<String, String> input, String prefix) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464570;
    int h2 = reverseBytes ^ 0x1a03ebba;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      h2 += h2 - h0;
      int rotated = Integer.rotateLeft(h1, seed & 0x1f);
      int mix = h0 ^ h0 + hashCode ^ (h1 - seed ^ rotated);
      Integer.bitCount(h2);
      int rounds = 2;
      do {
        h2 *= hashCode;
        h1 = Integer.rotateLeft(h2, h2 & 0x1f);
      } while (--rounds > 0);
      h0 = mix ^ (h1 >> (hashCode & 0x1f)) - (h2 >> (mix & 0x1f));
      // The suffix is the unsigned hex form, one to eight digits long; colliding output keys keep
      // the later value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 1) - h2 ^ h0), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Groups up to 32 ints into buckets 0..6 in forward order and stores value ^ h1. The
   * LinkedHashMap keeps buckets in the order they were first used.
   */
  public Map<Integer, List<Integer>> groupByBucket7(int[] values) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x1a03eba0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      int mix = h1 ^ ((h0 | value) ^ h0 & 0x195) - (h0 - 436464544);
      int mix2 = h0 + ((0x1a03eba0 | h0) ^ 0x20 ^ h0 - mix);
      h1 = mix ^ Integer.rotateLeft(mix2, seed & 0x1f) + (Integer.highestOneBit(seed) ^ 0x1a03eba0);
      int rounds = 4;
      // Four rounds adding the constant plus 4, 3, 2, 1. h1 never reads mix2 here, so after the
      // loop h1 depends only on its entry value and seed.
      do {
        mix2 ^= mix2 * h1 ^ mix2 >> (mix2 & 0x1f);
        int step = 436464544 + rounds;
        h1 = (h1 ^ Integer.bitCount(seed)) + step;
      } while (--rounds > 0);
      h0 = mix2 - (Integer.rotateLeft(h1, mix2 & 0x1f) + (h1 - seed));
      // Clearing the sign bit and taking % 7 gives 0..6; for example, a masked value of 100 maps
      // to 2.
      int bucket = ((Integer.rotateLeft(436464544, 20) ^ h0 ^ h1) & 0x7fffffff) % 7;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(value ^ h1);
    }
    return groups;
  }

  /**
   * Maps each of up to 32 bytes to one output byte. The state starts from seedIn ^ seed, so the
   * same data gives different output for different seedIn values.
   */
  public byte[] mixBytes(byte[] data, int seedIn) {
    int h0 = seedIn ^ seed;
    int reverse = Integer.reverse(h0);
    int h1 = 436464643;
    int h2 = reverse ^ 0x1a03ec03;
    int idx = 0;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    byte[] out = new byte[n];
    for (; idx < n; idx++) {
      // The byte enters the state only when sel is 0, as a rotate amount taken from its low five
      // bits.
      byte value = data[idx];
      int mix = h0 + (Integer.reverseBytes(h1) ^ h0);
      int sel = (Integer.reverse(seed) ^ mix) & 3;
      if (sel != 0) {
        if (sel != 1) {
          h1 += mix ^ mix;
        } else {
          mix -= h2 + mix;
        }
      } else {
        h2 -= ((h2 | h2) ^ h2 & 0x2a0) + Integer.rotateRight(mix, value & 0x1f);
      }
      int shifted = mix << (h2 & 0x1f);
      int sd = seed;
      h0 = mix + (shifted ^ ((h2 | sd) ^ h2 & 0x1d0)) + (h2 - sd);
      h2 += (h1 + h1) * 489;
      // Casting to byte keeps the low 8 bits, so a mixed value of 0x1FF becomes (byte) 0xFF, which
      // is -1.
      out[idx] = (byte) (Integer.rotateLeft(h1, 30) ^ h0 ^ h2);
    }
    return out;
  }

  /**
   * Stateless mix of x with seed. A branch chosen by (h2 ^ x) & 3 adjusts h0, h1 or h2, four
   * rounds then grow h1, and finally head and tail words are combined.
   */
  public int scrambleIntB(int x) {
    int h0 = seed ^ x;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464109;
    int h2 = reverseBytes ^ 0x1a03e9ed;
    int sel = (h2 ^ x) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            h0 += (h0 | x) ^ h0 & 0x23a;
          } else {
            h2 += 436464109 + h0;
          }
        } else {
          h1 = h0;
        }
      } else {
        h2 = 436464109 - h0;
      }
    } else {
      h2 ^= h0 >>> (h2 & 0x1f);
    }
    int mix = h0 - (h0 * h0 ^ (h1 ^ x));
    for (int round = 0; round < 4; round++) {
      // mix * h1 == h1 holds whenever (mix - 1) * h1 wraps to 0, for example when mix is 1 or h1
      // is 0; that case rebuilds h1 from h2 and round.
      if (mix * h1 != h1) {
        h1 += h2 << (x & 0x1f);
      } else {
        int merged = h2 | round;
        h1 = (h2 & 0x1f9 ^ merged) - (merged ^ h2 & 0x250);
      }
    }
    int mix2 = mix - ((mix | mix) ^ mix & 0x2ea);
    int sd = seed;
    int head = h1 - (h1 + h1 + (sd + mix2) * 701);
    int tail = mix2 - ((x | head) ^ head & 0x10e ^ Integer.rotateRight(mix2, mix2 & 0x1f));
    return Integer.rotateLeft(head, 18) ^ tail ^ (h2 * h1 ^ mix2 * sd);
  }

  /**
   * Maps up to 32 ints one for one, carrying state forward. value supplies only the shift amount
   * value & 31, so inputs that agree in those five bits give identical outputs at the same
   * position.
   */
  public int[] mixIntsB(int[] values) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464637;
    int h2 = reverseBytes ^ 0x1a03ebfd;
    int idx = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (; idx < n; idx++) {
      int value = values[idx];
      int mix = h2 ^ (h1 + h0) * 879;
      // Single pass: with remaining 1 the body runs once with next = 0.
      int remaining = 1;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        h1 = h1 + (Integer.reverse(h1) ^ mix) + (mix ^ next);
        remaining = next;
      }
      h0 ^= Integer.rotateLeft(h0, mix & 0x1f);
      int shift = value & 0x1f;
      h2 = mix + (mix << shift);
      int sel = (h2 + h2) * 243 & 3;
      if (sel != 0) {
        if (sel != 1) {
          int delta;
          if (sel != 2) {
            delta = h0 - seed + ((h1 | h1) ^ h1 & 0x2fa);
          } else {
            h0 = Integer.rotateRight(h1, shift);
            delta = h2 >>> shift;
          }
          h0 -= delta;
        } else {
          h1 -= h0 >>> shift;
        }
      } else {
        h1 ^= (h0 >>> (h1 & 0x1f)) + (h1 ^ h2);
      }
      out[idx] = Integer.rotateLeft(h1, 26) - h2 ^ h0;
    }
    return out;
  }

  /**
   * Groups up to 32 ints into buckets 0..8 in forward order. Unlike the other grouping methods it
   * stores value ^ h2, and bucket order follows first use.
   */
  public Map<Integer, List<Integer>> groupByBucket9(int[] values) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464134;
    int h2 = reverseBytes ^ 0x1a03ea06;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      int sd = seed;
      int mix = h0 - (h2 + sd + (h2 ^ h0));
      int remaining = 3;
      int sel = h2 - h2 & 3;
      if (sel != 0) {
        if (sel != 1) {
          int left;
          int right;
          if (sel != 2) {
            if (sel == 3) {
              h2 ^= (mix | h2) ^ mix & 0x31d;
            } else {
              left = h2 | h1;
              right = h2 & 0x241;
              mix += left ^ right;
            }
          } else {
            left = Integer.highestOneBit(mix) ^ h2;
            right = h1 + mix;
            mix += left ^ right;
          }
        } else {
          h2 = mix + h1;
        }
      } else {
        mix ^= sd ^ h2;
      }
      int sum = mix + (h1 + value);
      h0 = sum ^ (sum ^ h1);
      h1 -= Integer.rotateLeft(h1, value & 0x1f) - ((h0 | h1) ^ h0 & 0xa6);
      // Three rounds with next 2, 1, 0. value multiplies h2 on each round, so a value of 0 resets
      // h2 to h1 - h0 every time.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        h2 = h2 * value + (h1 - h0);
        h1 -= Integer.reverse(seed) ^ h0 ^ (h2 + next) * 871;
        remaining = next;
      }
      // % 9 on the non-negative masked value gives 0..8.
      int bucket = ((Integer.rotateLeft(h1, 14) - h2 ^ h0) & 0x7fffffff) % 9;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(value ^ h2);
    }
    return groups;
  }

  /**
   * One output per input for up to 32 ints. value is used only through its low five bits, as the
   * shift on h2, while h0, h1 and h2 carry across elements.
   */
  public int[] mixIntsC(int[] values) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464532;
    int h2 = reverseBytes ^ 0x1a03eb94;
    int idx = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (; idx < n; idx++) {
      int value = values[idx];
      // Signed comparison of the rotated h2 against h0 chooses the update.
      if (Integer.rotateLeft(h2, h2 & 0x1f) >= h0) {
        h1 -= (h1 | h2) ^ h1 & 0x6f;
        h0 += h2 + h0;
      } else {
        h1 -= h0 * h1;
      }
      h2 += (h0 + h0) * 563 ^ h2 >>> (seed & 0x1f);
      h0 = h0 - (h2 >>> (value & 0x1f)) ^ h1 + h1;
      out[idx] = Integer.rotateLeft(h1, 2) ^ h0 ^ h2;
    }
    return out;
  }

  /**
   * Stateless mix of value and seed. It chooses between two tails by comparing a rotated constant
   * with mix * value, and only the first branch replaces h1.
   */
  public int mixCounter(int value) {
    int mixed = seed ^ value;
    int bitCount = Integer.bitCount(mixed);
    int h1 = 436464522;
    int h2 = bitCount ^ 0x1a03eb8a;
    int mix = h2 - (h2 - (mixed + (mixed + value ^ h2 + h2)));
    int product = mix * value;
    int tail;
    // Signed comparison: a product that wraps negative goes to the else branch unless the rotated
    // constant is smaller still.
    if (Integer.rotateRight(436464522, mix & 0x1f) < product) {
      h1 = seed ^ mix ^ 436464522 >>> (value & 0x1f);
      tail = (Integer.highestOneBit(mix) ^ mix) - (seed + h1) * 937;
    } else {
      tail = mix - (436464522 - value);
    }
    return product ^ Integer.rotateLeft(h1, 26) - tail;
  }

  /**
   * Stateless mix that builds h1, h2 and h3 from value and seed, applies an update picked by
   * (mixed + seed) & 3, and combines the three.
   */
  public int mixSeed(int value) {
    int mixed = seed ^ value;
    int key = Integer.bitCount(mixed) ^ 0x1a03e931;
    int h1 = key - ((key + mixed) * 511 + ((key | 0x1a03e931) ^ key & 0x69));
    int h2 = (0x1a03e931 ^ h1 - 436463921 - (h1 << (h1 & 0x1f))) + seed * mixed;
    int h3 = h1 + (h1 + value - Integer.rotateLeft(mixed, mixed & 0x1f));
    int sd = seed;
    // sel lies in 0..3; for example, mixed + seed = 6 gives sel 2, which shifts h3 down by value's
    // low five bits.
    int sel = mixed + sd & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          mixed = mixed + sd ^ h3 - h2;
        } else {
          h3 -= h3 >>> (value & 0x1f);
        }
      } else {
        h2 = h2 * h3 + (value + mixed);
      }
    } else {
      h3 ^= (value + h3) * 279;
    }
    return Integer.rotateLeft(h2, 4) - h3 ^ mixed;
  }

  /**
   * Folds up to 32 longs in forward order into one packed long, each reduced to an int by XORing
   * its halves before it reaches mix and h1.
   */
  public long foldLongsB(long[] values) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464495;
    int h2 = reverseBytes ^ 0x1a03eb6f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < n; idx++) {
      long value = values[idx];
      int folded = (int) (value ^ value >>> 32);
      // h1 ^ h1 is 0, so h0 is 0 at this point for every element, and shifting that 0 makes the
      // following h2 0 as well.
      h0 = h1 ^ h1;
      int mix = (h2 + h1) * 607 + (h1 ^ folded);
      h2 = (h0 << (h0 & 0x1f)) - (h0 << (seed & 0x1f));
      for (int round = 0; round < 3; round++) {
        int step = mix ^ Integer.rotateRight(h2, mix & 0x1f);
        mix = step + (step ^ step);
      }
      h1 = Integer.rotateLeft(h2, folded & 0x1f) + (h0 + h0) * 85 + mix;
    }
    return (long) (Integer.rotateLeft(h1, 8) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Searches up to 32 ints for a position whose mixed state word equals target, not for target
   * itself. The loop does not stop on a hit, so it returns the last matching index, or -1 when
   * none matches or the array is null or empty.
   */
  public int findIndex(int[] values, int target) {
    int h0 = seed ^ target;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436463877;
    int h2 = reverseBytes ^ 0x1a03e905;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      h0 += h2 + h1;
      // h2 ^ h2 is 0, so this tests value != 0, and a zero value takes the else branch.
      if ((h2 ^ h2) != value) {
        int sd = seed;
        h2 += h2 - sd;
        h0 -= (h2 ^ sd) - (h0 - sd);
      } else {
        h1 = (Integer.bitCount(value) ^ h0) - (h2 + h0) * 775;
      }
      int mix = (h1 ^ h1) + (h0 + value);
      for (int round = 0; round < 3; round++) {
        int step = h2 ^ (h2 + mix) * 103 - Integer.rotateLeft(mix, mix & 0x1f);
        h2 = step ^ Integer.highestOneBit(mix) ^ step * round;
      }
      h1 = mix - (h2 - value ^ Integer.rotateLeft(mix, mix & 0x1f));
      // The candidate word depends on all earlier elements and, through the starting h0, on
      // target.
      if ((Integer.rotateLeft(h1, 12) ^ h0 ^ h2) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Returns running sums: out[idx] is the wrapping long sum of the packed per-element terms for
   * indexes 0 through idx.
   */
  public long[] cumulativeHash(int[] values) {
    int h0 = seed;
    int reverse = Integer.reverse(h0);
    int h1 = 436463972;
    int h2 = reverse ^ 0x1a03e964;
    int idx = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    long[] out = new long[n];
    long acc = 0L;
    for (; idx < n; idx++) {
      int value = values[idx];
      int sel = (h2 ^ h2) & 3;
      int delta;
      if (sel != 0) {
        if (sel == 1) {
          h0 = h1 ^ h2;
        } else if (sel == 2) {
          h1 += Integer.highestOneBit(h1) ^ h2 ^ h0 - h0;
        } else if (sel == 3) {
          h0 -= (seed + h1) * 217 ^ Integer.rotateRight(h1, h1 & 0x1f);
        } else {
          delta = Integer.highestOneBit(h2) ^ h1;
          h0 += delta;
        }
      } else {
        delta = Integer.bitCount(seed) ^ h2;
        h0 += delta;
      }
      int shift = value & 0x1f;
      h0 += Integer.rotateLeft(h0, shift) - (h2 + h2);
      int mix = h2 + (h2 + h2) * 617;
      int mix2 = h1 ^ Integer.rotateLeft(h0, mix & 0x1f);
      h1 = mix2 + (Integer.rotateRight(mix, shift) + (mix2 >> (mix2 & 0x1f)));
      h2 = mix - (value ^ mix);
      // Long addition wraps silently on overflow. Each term packs the mixed word in the high half
      // and h1 in the low half.
      acc += (long) (Integer.rotateLeft(h1, 9) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Returns running differences: acc starts at 0 and subtracts each packed term, so out[0] is the
   * negation of the first term.
   */
  public long[] cumulativeHashB(int[] values) {
    int h0 = seed;
    int reverse = Integer.reverse(h0);
    int h1 = 436464052;
    int h2 = reverse ^ 0x1a03e9b4;
    int idx = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    long[] out = new long[n];
    long acc = 0L;
    for (; idx < n; idx++) {
      int value = values[idx];
      int remaining = 1;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        h1 ^= h0 + h0;
        h2 -= h0 + next;
        remaining = next;
      }
      int mix = h0 ^ h2 ^ h2;
      int mix2 = Integer.reverseBytes(mix) ^ h1 ^ h1 >>> (seed & 0x1f);
      h2 = mix - (h1 - h1 - (mix + h1) * 215);
      // mix2 | mix2 is mix2, and the comparison with h1 is signed.
      if (((mix2 | mix2) ^ mix2 & 0x3c9) >= h1) {
        h1 -= Integer.lowestOneBit(value) ^ mix2;
        mix2 ^= ((seed | h1) ^ h1 & 0x375) - (h2 + h2) * 593;
      } else {
        h2 ^= h1 - mix2;
      }
      h1 += (Integer.lowestOneBit(h2) ^ h1) + ((h1 | h2) ^ h1 & 0x142);
      h0 = mix2 ^ Integer.rotateLeft(mix2, seed & 0x1f);
      acc -= (long) (Integer.rotateLeft(h1, 13) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Passes value through the mixInt of a new MixingHasher, then mixes that result with seed
   * through one conditional round and one of two tails.
   */
  public int mixWithHasher(int value) {
    int hashed = new MixingHasher().mixInt(value);
    int mixed = seed ^ hashed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int h1 = 436463851;
    int h2 = (reverseBytes ^ 0x1a03e8eb) - ((mixed >> (seed & 0x1f)) + (mixed ^ mixed));
    // Single pass: the body runs once, for remaining 1.
    int remaining = 1;
    while (true) {
      int next = remaining - 1;
      if (remaining <= 0) {
        break;
      }
      if ((h1 + h1) * 613 == mixed) {
        h2 -= (h2 | hashed) ^ h2 & 0x164;
      } else {
        h1 ^= Integer.rotateRight(h1, seed & 0x1f);
      }
      remaining = next;
    }
    int mix = mixed ^ ((h2 | hashed) ^ h2 & 0x366) + (h2 ^ h1);
    int shift = h1 & 0x1f;
    int tail;
    // A signed comparison of h2 rotated by h1's low five bits against mix picks the tail.
    if (Integer.rotateRight(h2, shift) >= mix) {
      int inner = (h1 ^ h1) - (mix + h2) * 273;
      tail = Integer.lowestOneBit(hashed) ^ inner ^ inner;
    } else {
      tail = mix - (((h2 | mix) ^ h2 & 0x358) + Integer.rotateRight(h1, shift));
    }
    return Integer.rotateLeft((Integer.reverse(seed) ^ h1) + (h1 + hashed) * 907, 30) - h2 ^ tail;
  }

  /**
   * Splits the first 64 chars walked from index n - 1 back to 0, so pieces hold reversed text; for
   * input "abc" with no cuts the result is ["cba"]. A piece closes when bits 0 and 2 of the mixed
   * state are both zero.
   */
  public List<String> splitChunksReversed(String input) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464459;
    int h2 = reverseBytes ^ 0x1a03eb4b;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char ch = input.charAt(n - 1 - idx);
      h0 = h0 - (h0 * ch - (h0 ^ h2)) ^ ((h2 | h1) ^ h2 & 0x1f7);
      h2 ^= (h0 + ch) * 801 ^ h0 - h1;
      h1 -= h0 ^ h2;
      int remaining = 4;
      // Four rounds; each compares h2, shifted right by seed's low five bits, with 29 to pick
      // which word to update.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        int sd = seed;
        if (h2 >>> (sd & 0x1f) != 29) {
          h1 ^= (h0 + ch) * 5 + (h2 - ch);
        } else {
          h0 += (sd | h2) ^ h2 & 0x11;
        }
        remaining = next;
      }
      builder = builder.append(ch);
      if (((Integer.rotateLeft(h1, 10) ^ h0 ^ h2) & 5) == 0) {
        out.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Keeps the reversed tail piece; pieces are never empty.
    if (builder.length() > 0) {
      out.add(builder.toString());
    }
    return out;
  }

  /**
   * Loops up to 32 times, from the last index to the first, stepping h0, h1 and h2, then packs
   * them into one long like the other fold methods.
   */
  public long foldLongsReversed(long[] values) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464374;
    int h2 = reverseBytes ^ 0x1a03eaf6;
    int idx = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    for (; idx < n; idx++) {
      long value = values[n - 1 - idx];
      h1 -= (seed ^ h0) - (h0 + h1);
      Integer.highestOneBit(h0);
      int shift = h2 & 0x1f;
      Integer.rotateRight(h2, shift);
      h0 = h2 << shift;
      int rounds = 2;
      // Two rounds; the signed test seed + h2 > h0 picks whether h2 or h1 changes.
      do {
        if (seed + h2 > h0) {
          h2 -= (h0 | h2) ^ h0 & 0x1e2;
        } else {
          h1 ^= h2 - h1;
        }
      } while (--rounds > 0);
    }
    return (long) (Integer.rotateLeft(h1, 3) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Byte-to-byte mix like mixBytes, but along a different state path, with seedIn ^ seed as the
   * start of h0. Each byte sets a shift amount and is also added, ORed or subtracted directly.
   */
  public byte[] mixBytesAlt(byte[] data, int seedIn) {
    int h0 = seedIn ^ seed;
    int bitCount = Integer.bitCount(h0);
    int h1 = 436464407;
    int h2 = bitCount ^ 0x1a03eb17;
    int idx = 0;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    byte[] out = new byte[n];
    for (; idx < n; idx++) {
      byte value = data[idx];
      int mix = h1 - (h1 >>> (h0 & 0x1f) ^ (h2 + h2) * 731);
      int mix2 = mix + ((mix >> (value & 0x1f)) + (h2 >>> (mix & 0x1f)));
      h0 += Integer.reverse(h0) ^ mix2 ^ h2 * h2;
      int sd = seed;
      int sel = mix2 - sd & 3;
      if (sel != 0) {
        int delta;
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              mix2 += h0 - sd;
            } else {
              h2 *= sd;
            }
          } else {
            delta = h2 + value;
            h0 ^= delta;
          }
        } else {
          delta = Integer.rotateLeft(mix2, mix2 & 0x1f) ^ (Integer.reverseBytes(h2) ^ h2);
          h0 ^= delta;
        }
      } else {
        h2 -= ((mix2 | value) ^ mix2 & 0x32a) - (mix2 >> (mix2 & 0x1f));
      }
      // h1 is rebuilt each step from mix2 minus the signed byte (-128..127), so negative bytes
      // raise it.
      h1 = mix2 - value;
      out[idx] = (byte) (Integer.rotateLeft(h1, 20) + h2 ^ h0);
    }
    return out;
  }

  /**
   * Produces one char in 32..95 for each of up to 64 chars, in forward order. Each char enters the
   * mix directly, through multiplication and through its low five bits.
   */
  public String mixStringAlt(String input) {
    int h0 = seed;
    int reverse = Integer.reverse(h0);
    int h1 = 436463813;
    int h2 = reverse ^ 0x1a03e8c5;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char ch = input.charAt(idx);
      int mix = h1 ^ (h2 ^ ch ^ (Integer.highestOneBit(h1) ^ h1));
      int shift = h0 & 0x1f;
      int mix2 = mix + (mix + ch ^ Integer.rotateLeft(mix, shift));
      int sd = seed;
      int mix3 = mix2 + (Integer.rotateRight(mix2, sd & 0x1f) ^ h0 + sd);
      int sd2 = seed;
      h2 = h2 + ((mix2 | h0) ^ mix2 & 0xe7) + (h0 ^ sd2);
      h1 = Integer.rotateRight(mix3, sd2 & 0x1f) - h0 * ch;
      // sel mixes h1 with the current char, so the char also picks which word gets extra mixing.
      int sel = (h1 ^ ch) & 3;
      if (sel != 0) {
        if (sel != 1) {
          h2 ^= Integer.rotateRight(h0, shift) + (h0 - h2);
        } else {
          h0 *= h2;
        }
      } else {
        h1 ^= (h1 >>> (ch & 0x1f)) + Integer.rotateRight(h2, seed & 0x1f);
      }
      // Mask 0x3f plus 32 gives the same 32..95 output range as mixString.
      builder.append((char) (((Integer.rotateLeft(h1, 6) + h2 ^ h0) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Array-returning splitter that cuts on mask 5 over a differently mixed state. ch enters only
   * through its low five bits as rotate amounts, so chars that agree in those bits cut
   * identically.
   */
  public String[] splitTokensAlt(String input) {
    int h0 = seed;
    int reverse = Integer.reverse(h0);
    int h1 = 436464742;
    int h2 = reverse ^ 0x1a03ec66;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char ch = input.charAt(idx);
      int mix = h2 ^ h1 * h1;
      int rounds = 2;
      do {
        if (h0 - h1 != mix) {
          h0 += Integer.rotateRight(h1, ch & 0x1f);
        } else {
          h0 ^= seed + mix;
        }
      } while (--rounds > 0);
      h0 = h1 + h1 + (seed + mix) * 29;
      h2 = mix - Integer.rotateRight(h1, ch & 0x1f);
      for (int round = 0; round < 2; round++) {
        h1 += (Integer.reverse(h0) ^ h1) - h1 * h0;
      }
      builder = builder.append(ch);
      // Pieces are nonempty and join back into the first 64 chars.
      if (((Integer.rotateLeft(h1, 23) - h2 ^ h0) & 5) == 0) {
        out.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      out.add(builder.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Works like gcdHash, but x is biased by the low byte of mixed and y by the low byte of yBias,
   * and the branch below may change mixed before it is used.
   */
  public long gcdHashAlt(int x, int y) {
    int mixed = x ^ y ^ seed;
    int h1 = Integer.reverse(mixed) ^ 0x1a03eb01;
    int h2 = 436464385 + mixed * h1;
    // Signed comparison of mixed shifted left with itself; a shift of 0, when h1's low five bits
    // are 0, gives equality and takes the first branch.
    if (mixed << (h1 & 0x1f) <= mixed) {
      h2 ^= (h2 ^ h1) + Integer.rotateLeft(h2, x & 0x1f);
      h1 ^= (mixed >> (h2 & 0x1f)) - (h1 ^ mixed);
    } else {
      mixed -= h2 - mixed;
    }
    int h3 = h2 ^ seed + h2 + (h1 ^ h2);
    int yBias = h3 & 0x86 ^ (h3 | x);
    // As in gcdHash, both operands are at least 1, so the modulo never divides by zero.
    long first = Math.abs((long) x) + (mixed & 0xff) + 1L;
    long second = Math.abs((long) y) + (yBias & 0xff) + 1L;
    // Euclid's algorithm on the biased operands
    while (true) {
      long prev = first;
      first = second;
      if (first == 0L) {
        // The int part is sign-extended before the XOR. Minus binds tighter than ^, so h1 is
        // subtracted from the rotated yBias first.
        return prev ^ (mixed ^ Integer.rotateLeft(yBias, 15) - h1);
      }
      second = prev % first;
    }
  }

  /**
   * Scales up to 32 doubles: each output is the input times a factor in 1..128 taken from the
   * mixed state, divided by |h1| + 1. Only the lowest set bit of the low 32 bits of each value's
   * IEEE bit pattern feeds the state.
   */
  public double[] scaleDoubles(double[] values) {
    int h0 = seed;
    int h1 = 0x1a03e957 ^ Integer.bitCount(h0);
    int idx = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    double[] out = new double[n];
    for (; idx < n; idx++) {
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int mix = Integer.reverse(h0) ^ h1 ^ ((seed | h1) ^ h1 & 0x18);
      int mix2 = Integer.lowestOneBit(bits) ^ mix;
      int sd = seed;
      int mix3 = mix2 + ((h0 | sd) ^ h0 & 0x253) ^ mix;
      h1 = (h1 | h0) ^ h0 & 0x1d9;
      if (h0 >>> (h0 & 0x1f) < h0) {
        h1 = h0 << (mix3 & 0x1f);
        mix3 ^= h1 - sd;
      } else {
        h0 -= (h1 << (mix3 & 0x1f)) + (mix3 >>> (h1 & 0x1f));
      }
      // The divisor is at least 1, and converting h1 to double before abs keeps Integer.MIN_VALUE
      // positive. NaN stays NaN, infinities stay infinite and zeros keep their sign; a masked 0
      // with h1 = 0 returns the value unchanged.
      out[idx] = values[idx] * (((Integer.rotateLeft(mix3, 27) + h1 ^ h0) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
    }
    return out;
  }

  /**
   * One output per input for up to 32 ints. h0 and h1 carry across elements, and value enters only
   * once, through mix2.
   */
  public int[] mixIntsD(int[] values) {
    int h0 = seed;
    int h1 = 0x1a03e94e ^ Integer.reverse(h0);
    int idx = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (; idx < n; idx++) {
      int value = values[idx];
      int mix = h1 - ((h0 ^ h1) - (h0 - seed));
      int mix2 = Integer.rotateLeft(h0, h0 & 0x1f) - (h0 + value);
      h0 = (Integer.highestOneBit(mix) ^ mix2) - (mix2 + mix);
      // The first branch runs only when (h0 + h0) * 615 equals mix exactly in wrapping int
      // arithmetic.
      if ((h0 + h0) * 615 == mix) {
        int mix3 = mix - (Integer.reverseBytes(seed) ^ mix2 ^ (Integer.bitCount(mix) ^ h0));
        h1 = mix3 + (mix3 + h0) * 895;
      } else {
        h1 = mix - (mix - mix2 + (h0 - mix));
      }
      out[idx] = Integer.rotateLeft(mix2, 27) + h1 ^ h0;
    }
    return out;
  }

  /**
   * Third mix-then-sort variant. The new h1 is value times h2 minus h0 squared, so a zero input
   * still yields a word shaped by state.
   */
  public int[] mixAndSortAlt(int[] values, boolean descending) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464324;
    int h2 = reverseBytes ^ 0x1a03eac4;
    int pos = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      h2 = h2 + seed + (h1 + h0);
      int mix = h1 + ((h1 | h2) ^ h1 & 0x241);
      int remaining = 4;
      // Four rounds, for remaining 4 down to 1.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        int step = h2 ^ Integer.rotateRight(h0, mix & 0x1f);
        h2 = step + (step ^ mix ^ mix - h0);
        remaining = next;
      }
      int mix2 = mix ^ Integer.rotateLeft(mix, mix & 0x1f) + (Integer.reverse(h2) ^ h2);
      int mix3 = mix2 ^ (Integer.reverseBytes(h0) ^ h2 ^ (h0 + mix2) * 153);
      // Multiplication binds tighter than &, so this is (h0 * h2) & 3; sel 1 changes nothing.
      int sel = h0 * h2 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              h2 = Integer.rotateLeft(h2, h2 & 0x1f);
            } else {
              Integer.rotateRight(h2, mix3 & 0x1f);
            }
          } else {
            h2 = mix3 - seed;
          }
        }
      } else {
        h0 = h2 + h2;
      }
      h1 = value * h2 - h0 * h0;
      out[idx] = Integer.rotateLeft(h1, 21) + h2 ^ h0;
    }
    // selection sort: largest first when descending, smallest first otherwise
    int nextPos;
    // Same selection pass as in mixAndSort.
    for (; pos < n; pos = nextPos) {
      int j;
      nextPos = j = pos + 1;
      int best = pos;
      for (; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[pos];
      out[pos] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Produces one char in 32..95 per input char for up to 64 chars, in forward order, using only
   * h1, h2 and mix; the three inner rounds fold ch into mix each time.
   */
  public String mixStringB(String input) {
    int bitCount = Integer.bitCount(seed);
    int h1 = 436464174;
    int h2 = bitCount ^ 0x1a03ea2e;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char ch = input.charAt(idx);
      int idle = 2;
      while (--idle > 0) {}
      int mix = (h2 + h1) * 213;
      int remaining = 3;
      // Three rounds, subtracting next values 2, 1, 0 into h1.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        mix = h1 << (mix & 0x1f) ^ (h2 + ch) * 403;
        h1 = Integer.rotateLeft(mix, seed & 0x1f) - (h1 + next);
        remaining = next;
      }
      h2 += Integer.rotateLeft(h2, mix & 0x1f) - (seed + h1) * 9;
      builder.append((char) (((Integer.rotateLeft(h1, 17) - h2 ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Mixes the first 64 chars from the last back to the first, so output char 0 comes from input
   * char n - 1.
   */
  public String mixStringReversed(String input) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464442;
    int h2 = reverseBytes ^ 0x1a03eb3a;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      char ch = input.charAt(n - 1 - idx);
      int mix = h1 - ((Integer.reverse(h1) ^ h0) - (h1 - h1));
      h2 -= h2 + mix;
      // Signed comparison of h0 ^ ch with 27. The first branch sets h0 to 0, because h2 - h2 is 0.
      if ((h0 ^ ch) >= 27) {
        mix = h2 - mix - (h0 & 0x1f8 ^ (seed | h0));
        h0 = h2 - h2;
      } else {
        h2 ^= ((mix | h0) ^ mix & 0x6d) + (mix + ch);
      }
      h1 = mix ^ (ch ^ mix ^ h2 - h0);
      builder.append((char) (((Integer.rotateLeft(h1, 25) + h2 ^ h0) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Stateless mix of value and seed over four rounds. Each round tests whether key shifted
   * arithmetically by mixed's low five bits still equals key; if so, mixed becomes seed + key.
   */
  public int mixIntAlt(int value) {
    int mixed = seed ^ value;
    int key = 0x1a03ec1f ^ Integer.reverse(mixed);
    int shift = value & 0x1f;
    int h = key - value;
    for (int round = 0; round < 4; round++) {
      // key >> s == key holds when s is 0, or when key is 0 or -1, whose arithmetic shifts leave
      // them unchanged.
      if (key >> (mixed & 0x1f) == key) {
        mixed = seed + key;
      } else {
        h -= (key ^ h) + (mixed + mixed);
      }
    }
    // h - h is 0, so mix equals key.
    int mix = key - (h - h);
    int spread = mix + Integer.rotateLeft(mix, shift);
    return Integer.rotateLeft(h, 2) - spread ^ mixed;
  }

  /**
   * Counts up to 32 items under trimmed text plus a hex suffix in 0..31, like countStrings. Here
   * h1 doubles and adds each item's hashCode (0 for null), so every suffix reflects all earlier
   * items.
   */
  public Map<String, Integer> countStringsAlt(String[] items) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x1a03eb7a;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String item = items[idx];
      h1 += (item == null ? 0 : item.hashCode()) + h1;
      int sd = seed;
      int mix = h0 ^ h1 * sd - ((h0 | sd) ^ h0 & 0x29c);
      h0 = mix + sd * mix;
      if (h1 * 436464506 == h0) {
        h1 += Integer.rotateLeft(436464506, 26) + (Integer.lowestOneBit(h1) ^ h0);
      } else {
        h0 -= h0 + h0 ^ Integer.rotateLeft(436464506, 26);
      }
      String raw = items[idx];
      // The suffix is 0 to 1f in hex; a null item gives a name that is only the suffix, such as
      // "a" for a masked value of 10.
      String name = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(436464506, 14) ^ h0 ^ h1) & 0x1f);
      Integer count = counts.get(name);
      int next = 1;
      if (count != null) {
        next = 1 + count.intValue();
      }
      counts.put(name, next);
    }
    return counts;
  }

  /**
   * Folds up to 32 longs from last to first into one packed long. Each value is reduced to an int
   * by XORing its halves and goes through one conditional round and three multiply rounds.
   */
  public long foldLongsC(long[] values) {
    int h0 = seed;
    int reverse = Integer.reverse(h0);
    int h1 = 436464081;
    int h2 = reverse ^ 0x1a03e9d1;
    int idx = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    for (; idx < n; idx++) {
      long value = values[n - 1 - idx];
      int folded = (int) (value ^ value >>> 32);
      int remaining = 1;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if ((Integer.highestOneBit(h2) ^ h0) == h1) {
          h2 ^= Integer.rotateLeft(h1, folded & 0x1f) ^ (Integer.lowestOneBit(h2) ^ h1);
        } else {
          h1 -= h0 + h0 + (h1 + h0);
        }
        remaining = next;
      }
      int rounds = 3;
      do {
        h2 += h1 ^ h2 ^ h1 * folded;
        h1 -= Integer.rotateRight(h2, seed & 0x1f) ^ h1 * h0;
      } while (--rounds > 0);
      // h2 -= h2 + h1 leaves h2 equal to -h1.
      h2 -= h2 + h1;
      h1 += ((seed | h0) ^ h0 & 0x62) + (h2 + h1);
      h0 -= (folded + h1) * 837 - h0 * h0;
    }
    return (long) (Integer.rotateLeft(h1, 7) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs forward. Each step recomputes h1 and h2 from h0, the folded value and
   * seed, then packs the final words.
   */
  public long foldLongsD(long[] values) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436464538;
    int h2 = reverseBytes ^ 0x1a03eb9a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < n; idx++) {
      long value = values[idx];
      int folded = (int) (value ^ value >>> 32);
      int spin = Integer.rotateLeft(h1, h1 & 0x1f);
      if (Integer.rotateLeft(spin, h2 & 0x1f) != 2) {
        h0 -= spin - h0;
        spin += Integer.rotateRight(h2, seed & 0x1f);
      } else {
        h0 = (h0 ^ Integer.lowestOneBit(seed)) + (h2 ^ Integer.reverseBytes(folded));
      }
      int remaining = 3;
      // Three rounds that each set spin from h0 alone, so the spin computed above is replaced.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        spin = h0 * h0 + (h0 + h0);
        remaining = next;
      }
      int rotated = Integer.rotateLeft(h0, seed & 0x1f);
      int mix = spin - h0 * folded;
      h1 = mix + ((rotated | mix) ^ rotated & 0x386);
      h2 = rotated ^ (folded ^ h0 ^ seed * rotated);
    }
    return (long) (Integer.rotateLeft(h1, 29) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Returns a running XOR: out[idx] is the XOR of the packed terms 0 through idx, so two equal
   * terms cancel.
   */
  public long[] cumulativeHashC(int[] values) {
    int h0 = seed;
    int bitCount = Integer.bitCount(h0);
    int h1 = 436464554;
    int h2 = bitCount ^ 0x1a03ebaa;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      h1 -= h0;
      int shift = value & 0x1f;
      // rotateRight(h1, s) == h1 holds, for example, when s is 0 or when h1 is 0 or -1.
      if (Integer.rotateRight(h1, shift) == h1) {
        int mix = h1 + (value + h1 + (h0 - h0));
        h1 = mix - (Integer.reverseBytes(seed) ^ mix);
      } else {
        Integer.rotateLeft(h0, h2 & 0x1f);
        Integer.bitCount(h1);
      }
      h2 = seed + h1;
      // Four XORs with the same seed ^ h0 cancel in pairs, leaving h2 = seed + h1.
      for (int round = 0; round < 4; round++) {
        h2 ^= seed ^ h0;
      }
      h0 += Integer.rotateRight(h0, shift);
      acc ^= (long) (Integer.rotateLeft(h1, 6) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Running XOR like cumulativeHashC. h0 is never reassigned in the loop, so it stays equal to
   * seed throughout.
   */
  public long[] cumulativeHashD(int[] values) {
    int h0 = seed;
    int reverseBytes = Integer.reverseBytes(h0);
    int h1 = 436463891;
    int h2 = reverseBytes ^ 0x1a03e913;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      int mix = h1 + h0 - (((h2 | value) ^ h2 & 0x1e6) + (h0 ^ h0));
      int mix2 = h2 + h0 ^ h0 - h0;
      h1 = mix ^ mix2 + mix - (Integer.bitCount(mix) ^ h0);
      int mix3 = mix2 ^ ((value + h0) * 343 ^ (Integer.reverseBytes(value) ^ mix2));
      for (int round = 0; round < 4; round++) {
        if (mix3 - h1 < round) {
          mix3 ^= (h0 + mix3) * 237;
        } else {
          mix3 += (seed | mix3) ^ mix3 & 0xc ^ (h0 + mix3) * 113;
        }
      }
      // Rebuilds h2 for this element's term and the next element's mix from seed and the new h1.
      h2 = seed + h1;
      acc ^= (long) (Integer.rotateLeft(h1, 6) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }
}
