/*
 * Turns inputs of many shapes into deterministic pseudo-random results: strings, int, long, byte
 * and double arrays, a string map and an int matrix. Each method keeps a few int registers (x, y,
 * acc or h), seeds them from the shared state field and a fixed constant, and stirs them with
 * shifts, rotations, wrapping multiplications and XORs. Registers carry from one element to the
 * next, so an output usually depends on every earlier input. No method assigns state, so calls do
 * not affect one another and can run in any order. Strings are capped at 64 characters, arrays at
 * 32 entries and matrices at 16 by 16, and a null sequence is treated as empty. Results come in a
 * few recurring forms: text cut into pieces where a mixed bit test passes, printable characters,
 * 64-bit values that pack a mixed word above x, running XOR arrays, buckets chosen by a masked
 * remainder, and the last index whose mixed value equals a target.
 */
package app.hash14;

import app.hash30.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Scrambler2 {
  /**
   * Shared key for every method below. Each method seeds its registers from this value, and most
   * read it again inside their loops. Because the field is public, any outside assignment changes
   * every later result for the same arguments.
   */
  public int state = 806585;

  public final long seed;

  public Scrambler2() {
    this.seed = 792176918L;
  }

  /**
   * Cuts the first 64 characters, read front to back, into consecutive pieces. Joining the
   * returned pieces gives back that prefix exactly. Null or empty text yields an empty array.
   */
  public String[] splitChunks(String text) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 792177133;
    int y = reverse ^ 0x2F37A9ED;
    if (text == null) text = "";
    int size = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < size; pos++) {
      char ch = text.charAt(pos);
      // (x | x) ^ x & 0x2EA parses as x ^ (x & 0x2EA), which is x with the mask bits cleared,
      // because & binds tighter than ^.
      int step = acc + (y ^ acc) - ((x | x) ^ x & 0x2EA);
      Integer.reverseBytes(x);
      for (int k = 0; k < 4; k++) {
        step += y - x;
      }
      int base = this.state;
      // Subtraction binds tighter than &, so this is (step - base) & 3, a selector in 0..3 that
      // picks one of the four branches.
      int sel = step - base & 3;
      if (sel == 0) {
        int diff = y - x;
        y -= diff ^ diff;
      } else if (sel == 1) {
        y ^= (base | step) ^ step & 0xF3;
      } else if (sel == 2) {
        x = (Integer.lowestOneBit(x) ^ y) + (y + step);
      } else {
        y += Integer.rotateRight(y, y & 0x1F);
      }
      // acc carries into the next character, so each cut decision depends on all earlier
      // characters, not only the current one.
      acc = step - (x ^ step);
      cur.append(ch);
      // The test parses as ((rotateLeft(x, 23) - y) ^ acc) & 1. The character is appended before
      // the test, so no piece is ever empty.
      if (((Integer.rotateLeft(x, 23) - y ^ acc) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing piece that did not end on a cut. The length check keeps an empty string
    // out of the result.
    if (cur.length() > 0) out.add(cur.toString());
    return out.<String>toArray(new String[out.size()]);
  }

  /**
   * Uses the same cutting scheme but walks the first 64 characters from the last one back to the
   * first. Joined together, the pieces spell that prefix reversed.
   */
  public String[] splitTokens(String text) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 792177684;
    int y = bitCount ^ 0x2F37AC14;
    if (text == null) text = "";
    int size = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < size; pos++) {
      // For "abc" this reads 'c', 'b', 'a' in turn. Characters at index 64 and beyond are never
      // visited.
      char ch = text.charAt(size - 1 - pos);
      int step = acc ^ y ^ y ^ (Integer.lowestOneBit(y) ^ x);
      int base = this.state;
      // Both shift counts are masked with 0x1F, so they stay in 0..31.
      int shifted = x ^ x * base - (x << (base & 0x1F));
      acc = step ^ y + shifted;
      // A signed comparison of acc, rotated right by base & 0x1F, against shifted decides which of
      // the two formulas sets x.
      if (Integer.rotateRight(acc, base & 0x1F) > shifted) {
        x = (this.state + acc) * 883;
      } else {
        x = shifted + (y - acc - (y ^ y));
      }
      y ^= y * y;
      cur.append(ch);
      // & 6 tests bits 1 and 2 together, so a cut needs both of those bits clear.
      if (((Integer.rotateLeft(x, 5) - y ^ acc) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.<String>toArray(new String[out.size()]);
  }

  /**
   * Folds up to 32 longs, read from the end of the array back to the start, into one 64-bit value.
   * A null array skips the loop, and the result then comes from the seeded registers alone.
   */
  public long foldLongs(long[] arr) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 792177095;
    int y = reverse ^ 0x2F37A9C7;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    for (int pos = 0; pos < size; pos++) {
      long value = arr[size - 1 - pos];
      // Collapses each long to 32 bits by XORing its high half into its low half. For
      // 0x0000000100000002L this gives 3.
      int folded = (int) (value ^ value >>> 32);
      int step = acc - (x >>> (this.state & 0x1F) ^ ((y | acc) ^ y & 0x346));
      int sum = x + step;
      // sel is (x + step) & 3. Values 2 and 3 both fall through to the final branch.
      int sel = sum & 3;
      if (sel == 0) {
        y ^= x + folded - (y + x);
      } else if (sel == 1) {
        step -= step * step + (Integer.lowestOneBit(folded) ^ step);
      } else {
        x -= sum ^ ((step | y) ^ step & 0x6C);
      }
      acc = step + (((x | x) ^ x & 0x3BC) + (y + folded)) ^ ((folded | x) ^ x & 0xF6 ^ ((y | x) ^ y & 0x269));
    }
    // Packs (rotateLeft(x, 28) - y) ^ acc into the high 32 bits and x into the low 32. The
    // 0xFFFFFFFFL mask stops x from sign-extending into the high half, and & binds tighter than ^.
    return (long) (Integer.rotateLeft(x, 28) - y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * Builds a new insertion-ordered map whose keys are prefix + key + a hex tag, with each value
   * passed through String.valueOf. Null input gives an empty map, and a null prefix acts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 792177693;
    int y = bitCount ^ 0x2F37AC1D;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", which is then tagged like any other
      // key.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int rounds = 4;
      // These four rounds do not read the key. Because x, y and acc carry across entries, an
      // entry's tag also depends on the entries iterated before it.
      do {
        int base = this.state;
        int mixed = acc + (y * base ^ x << (base & 0x1F));
        acc = mixed ^ (Integer.bitCount(base) ^ y) - (mixed + y);
      } while (--rounds > 0);
      // The key's hash sets a shift count in 0..31 for acc.
      int shift = hash & 0x1F;
      int shifted = x + (acc << shift);
      y += (Integer.reverse(shifted) ^ shifted) - (y + shifted) * 21;
      int step = shifted + (y >> (shifted & 0x1F));
      if ((Integer.highestOneBit(y) ^ y) <= y) {
        y -= Integer.rotateLeft(step, shift) ^ (y + y) * 627;
        step += Integer.reverse(y) ^ y ^ step + step;
      } else {
        acc -= step >>> (y & 0x1F);
      }
      int rotateRight = Integer.rotateRight(acc, y & 0x1F);
      x = step ^ (Integer.highestOneBit(hash) ^ step ^ rotateRight);
      // Integer.toHexString prints the tag unsigned, so -1 becomes ffffffff. If two entries
      // produce the same final key, put keeps the later value at the first entry's position.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 29) - y ^ acc), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Emits one printable character per input character for the first 64 characters, read in
   * reverse. The output length is min(length, 64).
   */
  public String scrambleText(String text) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 792177790;
    int y = reverse ^ 0x2F37AC7E;
    if (text == null) text = "";
    int size = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < size; pos++) {
      char ch = text.charAt(size - 1 - pos);
      int rounds = 3;
      do {
        // probe is acc + rounds, with rounds taking 3, 2, 1. In each round, probe * 45 <= y
        // decides whether y or acc is updated.
        int probe = acc + rounds;
        if (probe * 45 <= y) {
          y = Integer.rotateRight(y, ch & 0x1F) + y * y;
        } else {
          acc -= x - x + probe;
        }
      } while (--rounds > 0);
      int base = this.state;
      int step = x + (y - base ^ x >> (x & 0x1F));
      y = y + (base + y) * 507 + ((step | ch) ^ step & 0x59 ^ (acc ^ acc));
      x = step ^ acc >> (ch & 0x1F);
      for (int k = 0; k < 3; k++) {
        y -= (y | x) ^ y & 0x1AA;
      }
      // Keeps six bits (0..63) and adds 32, so each output char lies between ' ' (32) and '_'
      // (95).
      out.append((char) (((Integer.rotateLeft(x, 17) ^ acc ^ y) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Spreads up to 32 ints, read from the back, into buckets 0..4 of a TreeMap. Keys iterate in
   * ascending order, and only buckets that received an entry appear. Each bucket stores n ^ y
   * rather than n itself.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] nums) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 792177824;
    int y = reverse ^ 0x2F37ACA0;
    int size = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int pos = 0; pos < size; pos++) {
      int n = nums[size - 1 - pos];
      int step = x ^ x + x;
      // Three rounds fold n into step through y - n. The shift counts come from step and mixed,
      // masked to 0..31.
      for (int k = 0; k < 3; k++) {
        int mixed = step ^ y - n + (y >> (step & 0x1F));
        step = mixed - (mixed >>> (mixed & 0x1F) ^ (Integer.bitCount(mixed) ^ acc));
      }
      y = step ^ acc;
      int folded = step ^ ((step | y) ^ step & 0x7E);
      x = folded + (Integer.rotateLeft(acc, this.state & 0x1F) == folded ? y >>> (this.state & 0x1F) ^ folded - folded
          : ((y | folded) ^ y & 0x14A) - ((folded | folded) ^ folded & 0x65));
      // Clearing the sign bit before % 5 keeps the bucket in 0..4, since a negative dividend would
      // give a negative remainder.
      int bucket = ((Integer.rotateLeft(x, 24) - y ^ acc) & 0x7FFFFFFF) % 5;
      List<Integer> lst = out.get(Integer.valueOf(bucket));
      if (lst == null) {
        lst = new ArrayList<Integer>();
        out.put(Integer.valueOf(bucket), lst);
      }
      // Within a bucket, values keep the order they were visited, which is reverse array order.
      lst.add(Integer.valueOf(n ^ y));
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of s, last character first, under a caller key. XOR with state
   * is one-to-one, so different keys start h at different values. Null s hashes like empty text.
   */
  public int hashReversed(String s, int key) {
    int h = key ^ this.state;
    int reverse = Integer.reverse(h);
    int x = 792177676;
    int y = reverse ^ 0x2F37AC0C;
    if (s == null) s = "";
    int size = Math.min(s.length(), 64);
    for (int pos = 0; pos < size; pos++) {
      char ch = s.charAt(size - 1 - pos);
      // Two shift sources are recomputed for each character: h + h and state ^ h, each masked to
      // 0..31 below.
      int[] shifts = {h + h, this.state ^ h};
      for (int k = 0; k < 2; k++) {
        y += (y << (shifts[k] & 0x1F)) - (this.state + y);
      }
      // highestOneBit(ch) is the char's top set bit. ch enters again in the next loop as a shift
      // count, ch & 0x1F.
      y = (y ^ Integer.rotateLeft(x, h & 0x1F)) - ((Integer.highestOneBit(ch) ^ x) - (x ^ ch));
      h += Integer.reverse(h) ^ y;
      for (int k = 0; k < 3; k++) {
        x -= y - y + (y >>> (ch & 0x1F));
        y += (x | h) ^ x & 0x72;
      }
    }
    return Integer.rotateLeft(x, 8) ^ h ^ y;
  }

  /**
   * Maps the first 64 characters, read in reverse, to printable chars in 32..95, like scrambleText
   * but through a different mixing path.
   */
  public String encodeText(String text) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 792177669;
    int y = bitCount ^ 0x2F37AC05;
    if (text == null) text = "";
    int size = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < size; pos++) {
      char ch = text.charAt(size - 1 - pos);
      int rounds = 1;
      // rounds starts at 1, so the body runs exactly once, with next = 0. On the next pass rounds
      // is 0 and the loop breaks.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        if ((this.state + x) * 205 <= next) {
          acc += (acc + y) * 69;
        } else {
          x = (x + next) * 919;
        }
        rounds = next;
      }
      // The shift x >>> (ch & 0x1F) is where the current character enters acc.
      acc = acc ^ Integer.bitCount(this.state) ^ x >>> (ch & 0x1F);
      int rot = 3;
      do {
        // Three rounds. rotateRight(y, y & 0x1F) rotates y by its own low five bits.
        int mixed = acc - (((x | acc) ^ x & 0xD0) + Integer.rotateRight(y, y & 0x1F));
        acc = mixed ^ y + mixed - (mixed + x) * 415;
      } while (--rot > 0);
      int step = x + Integer.rotateRight(x, acc & 0x1F);
      x = step + ((Integer.highestOneBit(y) ^ step) - ((ch | y) ^ y & 0x368));
      // As in scrambleText, & 0x3F then + 32 bounds the char to ' '..'_'.
      out.append((char) (((Integer.rotateLeft(x, 4) + y ^ acc) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Digests up to 32 longs in forward order into a 64-bit value with a mixed word in the high half
   * and x in the low half.
   */
  public long digestLongs(long[] arr) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 792177607;
    int y = reverseBytes ^ 0x2F37ABC7;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    for (int pos = 0; pos < size; pos++) {
      long value = arr[pos];
      // Each long is folded to 32 bits and byte-reversed before it meets y. The (x + x) * 509 term
      // ties in the previous x.
      int mixed = acc + ((Integer.reverseBytes((int) (value ^ value >>> 32)) ^ y) + (this.state ^ acc)) + (x + x) * 509;
      for (int k = 0; k < 1; k++) {
        y -= (x | x) ^ x & 0x355;
        mixed += x ^ y;
      }
      x -= mixed + y ^ Integer.rotateRight(mixed, mixed & 0x1F);
      // Parses as (mixed | y) ^ (mixed & 0x3C4), because & binds tighter than ^.
      acc = mixed - ((mixed | y) ^ mixed & 0x3C4);
      y ^= acc;
    }
    return (long) (Integer.rotateLeft(x, 17) - y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * Splits the first 64 characters, read backwards, into pieces returned as a list rather than an
   * array.
   */
  public List<String> chunkText(String text) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 792177112;
    int y = reverseBytes ^ 0x2F37A9D8;
    if (text == null) text = "";
    int size = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < size; pos++) {
      char ch = text.charAt(size - 1 - pos);
      int merged = acc | ch;
      int step;
      // The test is ((acc & 0x31F) ^ merged) <= ch, with ch widened to int.
      if ((acc & 0x31F ^ merged) <= ch) {
        step = y ^ (merged ^ acc & 0x2A5 ^ (Integer.highestOneBit(x) ^ x));
        acc += acc * ch + (step ^ x);
      } else {
        step = y - (((y | y) ^ y & 0x385) - (this.state ^ acc));
      }
      y = step ^ Integer.rotateRight(x, this.state & 0x1F);
      for (int k = 0; k < 2; k++) {
        int zero = y - y;
        x = x - (x ^ x ^ zero) - (zero - (acc - this.state));
      }
      int sum = acc + (y + x + (Integer.reverseBytes(x) ^ y));
      acc = sum ^ (x + sum ^ sum + sum);
      cur.append(ch);
      // Uses the same single-bit cut test and rotation as splitChunks. What differs is how x, y
      // and acc evolve.
      if (((Integer.rotateLeft(x, 23) - y ^ acc) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Fills each of the first 32 slots with an int mixed from the matching input, then sorts those
   * mixed values. The inputs themselves are not placed in the output. A null array gives an empty
   * result.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int bitCount = Integer.bitCount(this.state);
    int x = 792177086;
    int y = bitCount ^ 0x2F37A9BE;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[size];
    for (int pos = 0; pos < size; pos++) {
      int v = arr[pos];
      int offset = x - this.state;
      int rounds = 4;
      do {
        if (y * x == x) {
          y -= Integer.rotateLeft(x, y & 0x1F) ^ (x + y) * 97;
        } else {
          x ^= y ^ rounds ^ x - this.state;
        }
      } while (--rounds > 0);
      y -= (x << (x & 0x1F)) + (offset ^ Integer.bitCount(y));
      int base = y - this.state;
      // The low two bits of reverseBytes(v) are bits 24 and 25 of v. They steer the branch
      // together with y.
      int sel = (Integer.reverseBytes(v) ^ y) & 3;
      if (sel == 0) {
        int delta = ((y | base) ^ y & 0x1F4) - (Integer.bitCount(x) ^ base);
        x ^= delta;
      } else if (sel == 1) {
        int delta = y - this.state;
        x ^= delta;
      } else if (sel == 2) {
        y += this.state * base - (base + x) * 9;
      } else {
        y = (y + y) * 977 - (y ^ Integer.reverse(v));
      }
      int current = this.state;
      // Combines base, x, y and state into the slot. v reaches it only through the branch taken
      // above.
      out[pos] = base ^ ((x | current) ^ x & 0x398) + (y - current) ^ Integer.rotateLeft(x, 10) ^ y;
    }
    // selection sort; descending picks the largest remaining value first
    for (int start = 0; start < size; start++) {
      int best = start;
      for (int scan = start + 1; scan < size; scan++) {
        // Strict comparisons keep the earlier of two equal values at start. When best == start the
        // swap leaves the array unchanged.
        if (descending ? out[scan] > out[best] : out[scan] < out[best])
          best = scan;
      }
      int swap = out[start];
      out[start] = out[best];
      out[best] = swap;
    }
    return out;
  }

  /**
   * Returns one byte per input byte, for up to 32 bytes. Each output byte is the low eight bits of
   * a mix of x, h and step.
   */
  public byte[] xorBytes(byte[] input, int mix) {
    int h = mix ^ this.state;
    Integer.bitCount(h);
    int size = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[size];
    int x = 792177093;
    for (int pos = 0; pos < size; pos++) {
      byte b = input[pos];
      int step = x ^ x ^ ((h | h) ^ h & 0x21B);
      // The input byte acts only as the shift count b & 0x1F. Bytes that differ only in their
      // upper three bits, sign included, therefore shift h the same way.
      x ^= h >>> (b & 0x1F) ^ Integer.rotateLeft(h, this.state & 0x1F);
      for (int k = 0; k < 3; k++) {
        h -= Integer.rotateRight(step, x & 0x1F);
      }
      // The cast to byte keeps the low eight bits of the mixed int.
      out[pos] = (byte) (Integer.rotateLeft(x, 25) ^ h ^ step);
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor. Signs and zeros carry over, NaN
   * stays NaN and an infinity stays infinite.
   */
  public double[] scaleDoubles(double[] arr) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 792177415;
    int y = reverse ^ 0x2F37AB07;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[size];
    for (int pos = 0; pos < size; pos++) {
      // Casting the long bit pattern to int keeps only its low 32 bits. For 1.0 these bits are all
      // zero, since its set bits lie in the high word.
      int low = (int) Double.doubleToLongBits(arr[pos]);
      int step = acc + (acc - low ^ ((x | x) ^ x & 0x4F));
      for (int k = 0; k < 3; k++) {
        y = y - (y - x + ((step | x) ^ step & 0x2E)) + (x - x);
      }
      int diff = step - low;
      int shift = diff & 0x1F;
      acc = step + Integer.rotateRight(y, shift);
      int mixed;
      if (Integer.rotateLeft(diff, shift) < acc) {
        mixed = (y + diff) * 91 ^ (Integer.bitCount(y) ^ acc);
        diff -= (mixed << (acc & 0x1F)) + (diff - mixed);
      } else {
        mixed = y ^ y - this.state;
      }
      int base = this.state;
      y = mixed - ((diff + base) * 465 ^ ((mixed | acc) ^ mixed & 0x277));
      x = y + base;
      // The multiplier is (bits & 0x7F) + 1, in 1..128, and the divisor |y| + 1 is at least 1.
      // Converting y to double before Math.abs avoids the overflow of Math.abs(Integer.MIN_VALUE).
      // Example: masked bits 3 and y = 1 multiply the value by 4 and divide by 2.
      out[pos] = arr[pos] * (((Integer.rotateLeft(x, 9) - y ^ acc) & 0x7F) + 1.0D) / (Math.abs((double) y) + 1.0D);
    }
    return out;
  }

  /**
   * Returns as many bytes as the first 32 input bytes, each taken from a mix keyed by mix ^ state.
   */
  public byte[] maskBytes(byte[] input, int mix) {
    int h = mix ^ this.state;
    int reverse = Integer.reverse(h);
    int x = 792177720;
    int y = reverse ^ 0x2F37AC38;
    int size = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[size];
    for (int pos = 0; pos < size; pos++) {
      byte b = input[pos];
      int step;
      // x + x == 18 holds only when x is 9 or 9 + 2^31, because doubling drops the top bit.
      if (x + x == 18) {
        step = y + (((y | y) ^ y & 0x210) - (this.state ^ h));
      } else {
        step = y - (x << (this.state & 0x1F));
      }
      int base = this.state;
      int scaled = step - (step + base) * 179;
      // Signed >> copies the sign bit of scaled into the shifted-in positions.
      y = scaled - (scaled >> (h & 0x1F));
      x ^= base + y;
      out[pos] = (byte) (Integer.rotateLeft(x, 6) ^ h ^ y);
    }
    return out;
  }

  /**
   * Reduces up to 32 longs to a 64-bit value: rotateLeft(x, 4) ^ acc ^ y in the high word and x in
   * the low word.
   */
  public long mixLongs(long[] arr) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 792177747;
    int y = reverse ^ 0x2F37AC53;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    for (int pos = 0; pos < size; pos++) {
      long value = arr[pos];
      int folded = (int) (value ^ value >>> 32);
      int step = x - (acc * acc ^ ((this.state | x) ^ x & 0x2D1));
      for (int k = 0; k < 1; k++) {
        y += step >> (acc & 0x1F) ^ (acc + step) * 581;
        acc += step - y;
      }
      x = step ^ (step - acc ^ (Integer.lowestOneBit(this.state) ^ step));
      // The folded long enters the registers only through Integer.bitCount, a value in 0..32.
      acc ^= Integer.bitCount(folded) ^ y;
    }
    return (long) (Integer.rotateLeft(x, 4) ^ acc ^ y) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * Returns the last position among the first 32 whose mixed value equals val, or -1. The loop
   * does not stop at the first hit.
   */
  public int indexOfValue(int[] arr, int val) {
    int h = this.state ^ val;
    int y = Integer.reverse(h) ^ 0x2F37AB19;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int pos = 0; pos < size; pos++) {
      int v = arr[pos];
      y += Integer.bitCount(this.state) ^ 0x2F37AB19 ^ y - 792177433;
      Integer.rotateLeft(y, 25);
      for (int k = 0; k < 4; k++) {
        h += this.state + y;
      }
      // v enters through v + h. Whether this position matches therefore depends on this element
      // and, through h and y, on all earlier ones.
      int step = h ^ (Integer.bitCount(h) ^ y) - (v + h);
      int mixed = step ^ step - this.state;
      h = y - mixed ^ ((mixed | mixed) ^ mixed & 0x1CD);
      // Parses as ((rotateLeft(792177433, 3) - y) ^ h) == val.
      if ((Integer.rotateLeft(792177433, 3) - y ^ h) == val) found = pos;
    }
    return found;
  }

  /**
   * Returns running XORs: out[i] is the XOR of the packed values for elements 0..i, so out[i] ^
   * out[i - 1] recovers element i's packed value.
   */
  public long[] prefixXorLongs(int[] arr) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 792177693;
    int y = reverse ^ 0x2F37AC1D;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[size];
    long prefix = 0L;
    for (int pos = 0; pos < size; pos++) {
      int v = arr[pos];
      int rotateLeft = Integer.rotateLeft(y, x & 0x1F);
      int zero = y - y;
      int step = x ^ rotateLeft + zero;
      acc += step >> (step & 0x1F);
      y -= (y + y) * 249 + zero;
      int rounds = 1;
      // Runs once with next = 0, the same single-pass pattern as in encodeText.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        int mixed = y ^ (step ^ step) - (step + step);
        y = mixed - (Integer.reverse(next) ^ mixed);
        rounds = next;
      }
      int scaled = (acc + y) * 439 + Integer.rotateRight(y, acc & 0x1F);
      int base = this.state;
      x = scaled + ((y | base) ^ y & 0x21D);
      // A signed comparison of (x | v) ^ (x & 0x1CD) against y decides whether acc or y absorbs v.
      if (((x | v) ^ x & 0x1CD) >= y) {
        acc = Integer.rotateLeft(y, y & 0x1F) ^ v * x;
      } else {
        y ^= v + x ^ Integer.rotateRight(y, base & 0x1F);
      }
      prefix ^= (long) (Integer.rotateLeft(x, 23) - y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
      out[pos] = prefix;
    }
    return out;
  }

  /**
   * Hashes at most 16 rows and 16 columns per row. Null rows are skipped, and each row's own
   * length caps its columns, so jagged rows are handled.
   */
  public long hashMatrix(int[][] matrix) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 792177726;
    int y = bitCount ^ 0x2F37AC3E;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = matrix[row];
      if (cells == null) continue;
      int cols = Math.min(cells.length, 16);
      for (int col = 0; col < cols; col++) {
        int v = matrix[row][col];
        int step = y - (x + y - (Integer.reverseBytes(v) ^ x));
        for (int k = 0; k < 2; k++) {
          // k is 0, then 1, so the threshold rises by one on the second pass.
          if ((Integer.lowestOneBit(step) ^ x) > k) {
            x = (x + acc) * 683 + (step ^ v);
          } else {
            step += Integer.highestOneBit(step) ^ x ^ x - x;
          }
        }
        // The cell value enters twice, through reverseBytes(v) and through v * x.
        acc = (acc ^ (Integer.reverseBytes(v) ^ acc ^ (Integer.reverseBytes(acc) ^ step))) - v * x;
        int base = this.state;
        y = (step & 0x3B5 ^ (step | base) ^ acc << (acc & 0x1F)) - (acc ^ base);
      }
    }
    return (long) (Integer.rotateLeft(x, 16) ^ acc ^ y) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * Produces running XORs like prefixXorLongs, so out[i] ^ out[i - 1] recovers the i-th packed
   * value.
   */
  public long[] cumulativeLongs(int[] arr) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 792177191;
    int y = bitCount ^ 0x2F37AA27;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[size];
    long running = 0L;
    for (int pos = 0; pos < size; pos++) {
      int v = arr[pos];
      int step = y - (y + x ^ acc >>> (x & 0x1F));
      int rounds = 4;
      do {
        x ^= acc - x + (step + x);
        // Each round doubles acc and multiplies it by the odd 777. After the four rounds acc is a
        // multiple of 16.
        acc = (acc + acc) * 777;
      } while (--rounds > 0);
      int base = this.state;
      int mixed = acc ^ step * acc - step * base;
      acc = mixed ^ mixed * mixed + Integer.rotateLeft(mixed, base & 0x1F);
      // Unsigned shift by step's own low five bits. When those bits are 0, the value is step
      // unchanged, sign included.
      if (step >>> (step & 0x1F) >= v) {
        x ^= (x + acc) * 701;
        y = (step & 0xDE ^ (step | x)) + (acc << (acc & 0x1F));
      } else {
        y = x + x;
      }
      running ^= (long) (Integer.rotateLeft(x, 7) - y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
      out[pos] = running;
    }
    return out;
  }

  /**
   * Digests up to 32 longs into a 64-bit value: (rotateLeft(x, 19) + y) ^ acc in the high word and
   * x in the low word.
   */
  public long digestWords(long[] arr) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 792177228;
    int y = reverseBytes ^ 0x2F37AA4C;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    for (int pos = 0; pos < size; pos++) {
      long t = arr[pos];
      int v = (int) (t ^ t >>> 32);
      int shift = x & 0x1F;
      // acc is recomputed from x on every pass rather than carried over.
      acc = Integer.rotateRight(x, shift) - (x ^ x);
      int step = y ^ y + v;
      // highestOneBit(acc) ^ acc is acc with its top set bit cleared.
      if ((Integer.highestOneBit(acc) ^ acc) == step) {
        x = Integer.rotateLeft(acc, shift);
        y = step ^ (acc ^ step);
      } else {
        y = acc ^ acc;
      }
      // v * acc is where the folded input reaches x.
      x = x + (Integer.reverseBytes(this.state) ^ y) + v * acc;
    }
    return (long) (Integer.rotateLeft(x, 19) + y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * Buckets like bucketByModulo, but with eight buckets, forward order and a LinkedHashMap, so
   * keys appear in order of first use.
   */
  public Map<Integer, List<Integer>> bucketIntsLinked(int[] arr) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 792177242;
    int y = reverseBytes ^ 0x2F37AA5A;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int pos = 0; pos < size; pos++) {
      int n = arr[pos];
      for (int k = 0; k < 1; k++) {
        // Leaves x equal to its highest set bit. For x = 12: 8 ^ 12 = 4, and 12 - 4 = 8.
        x -= Integer.highestOneBit(x) ^ x;
        // y ^ (bitCount(x) ^ y) is bitCount(x), so y becomes 1, or 0 when x is 0.
        y ^= Integer.bitCount(x) ^ y;
      }
      int step = y - ((x + n) * 309 + acc * x);
      y = step + (acc + step);
      x >>>= acc & 0x1F;
      // Clearing the sign bit keeps the bucket in 0..7.
      int bucket = ((Integer.rotateLeft(x, 31) - y ^ acc) & 0x7FFFFFFF) % 8;
      List<Integer> lst = out.get(Integer.valueOf(bucket));
      if (lst == null) {
        lst = new ArrayList<Integer>();
        out.put(Integer.valueOf(bucket), lst);
      }
      lst.add(Integer.valueOf(n ^ y));
    }
    return out;
  }

  /**
   * Applies the positive scaling of scaleDoubles, a factor of 1..128 over |y| + 1, through a
   * different mixing path.
   */
  public double[] normalizeDoubles(double[] arr) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 792177591;
    int y = reverseBytes ^ 0x2F37ABB7;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[size];
    for (int pos = 0; pos < size; pos++) {
      int low = (int) Double.doubleToLongBits(arr[pos]);
      // << binds tighter than ^, so step = x ^ (x << (x & 0x1F)).
      int step = x ^ x << (x & 0x1F);
      int base = this.state;
      acc = acc * base - step * low;
      int mixed;
      if (((step | step) ^ step & 0x382) < step) {
        y = step ^ acc;
        mixed = step + ((acc >>> (acc & 0x1F)) - ((step | low) ^ step & 0x226));
      } else {
        mixed = step + ((step ^ y) + (base ^ y));
      }
      int twice = y + y;
      x = mixed - (twice * 547 - (y - acc)) + low;
      int rounds = 2;
      do {
        // Compares wrapped int products. Each of the two rounds picks its branch afresh.
        if (twice * 253 == x) {
          acc = y - y - Integer.rotateLeft(y, x & 0x1F);
        } else {
          x += (this.state + y) * 809 ^ y >> (x & 0x1F);
        }
      } while (--rounds > 0);
      // The factor has the same bounds as in scaleDoubles.
      out[pos] = arr[pos] * (((Integer.rotateLeft(x, 5) ^ acc ^ y) & 0x7F) + 1.0D) / (Math.abs((double) y) + 1.0D);
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to a mixed int at the same index. x, y and acc carry across
   * elements.
   */
  public int[] transformInts(int[] arr) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 792177007;
    int y = reverseBytes ^ 0x2F37A96F;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[size];
    for (int pos = 0; pos < size; pos++) {
      int n = arr[pos];
      int step = y ^ y - n + (Integer.lowestOneBit(acc) ^ y);
      x = (x + acc) * 543 ^ Integer.rotateRight(x, x & 0x1F) ^ this.state * step;
      int shift = acc & 0x1F;
      int mixed = step + ((n + x) * 431 ^ Integer.rotateLeft(step, shift));
      // >> binds tighter than &, so sel = (mixed >> (x & 0x1F)) & 3, giving one of four branches.
      int sel = mixed >> (x & 0x1F) & 3;
      if (sel == 0) {
        mixed ^= x >> shift ^ mixed - acc;
      } else if (sel == 1) {
        x -= (x << shift) - (x + acc);
      } else if (sel == 2) {
        x = Integer.rotateRight(acc, mixed & 0x1F);
      } else {
        x += mixed >>> (this.state & 0x1F);
      }
      y = Integer.rotateRight(x, mixed & 0x1F);
      // Parses as (rotateLeft(x, 1) - y) ^ acc.
      out[pos] = Integer.rotateLeft(x, 1) - y ^ acc;
    }
    return out;
  }

  /**
   * Splits the first 64 characters in forward order. A cut needs bits 1 and 2 of the mixed value
   * to be clear.
   */
  public String[] splitByMask(String text) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 792177106;
    int y = reverse ^ 0x2F37A9D2;
    if (text == null) text = "";
    int size = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < size; pos++) {
      char ch = text.charAt(pos);
      int step = x ^ ch;
      acc += step;
      int diff = x - step;
      x = diff - y + (diff + acc) * 137;
      for (int k = 0; k < 4; k++) {
        // A signed shift of y compared with 25. acc or x changes on each of the four passes.
        if (y >> (acc & 0x1F) != 25) {
          x += x * x + ((acc | x) ^ acc & 0x7F);
        } else {
          acc = this.state ^ x;
        }
      }
      y ^= x + ch;
      cur.append(ch);
      if (((Integer.rotateLeft(x, 5) - y ^ acc) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.<String>toArray(new String[out.size()]);
  }

  /**
   * Splits the first 64 characters in forward order, cutting when the low two bits of
   * rotateLeft(x, 16) ^ acc ^ y are both zero.
   */
  public List<String> splitFlags(String text) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 792176966;
    int y = bitCount ^ 0x2F37A946;
    if (text == null) text = "";
    int size = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < size; pos++) {
      char ch = text.charAt(pos);
      int base = this.state;
      int step = acc - ((x << (y & 0x1F)) + (acc ^ base));
      x = (y >>> (step & 0x1F)) - (step + y) * 61;
      acc = step + (y + ch) * 209;
      int mixed;
      // True exactly when x is non-negative or its low five bits are zero. For x = -1 the shift is
      // 31, -1 >>> 31 is 1, and 1 <= -1 is false.
      if (x >>> (x & 0x1F) <= x) {
        acc -= y ^ y;
        mixed = y >>> (ch & 0x1F);
      } else {
        mixed = (Integer.reverse(base) ^ acc) - (y + y);
      }
      int folded = y ^ mixed;
      y = folded + (Integer.rotateRight(folded, this.state & 0x1F) ^ ((acc | x) ^ acc & 0x159));
      cur.append(ch);
      if (((Integer.rotateLeft(x, 16) ^ acc ^ y) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes a single int against state, with no data loop.
   */
  public int mixInt(int value) {
    int h = value ^ this.state;
    int y = Integer.reverse(h) ^ 0x2F37AC12;
    int offset = (y & 0x278 ^ (y | y)) - (Integer.lowestOneBit(this.state) ^ h);
    int x = 792177682 + ((this.state + h) * 525 ^ h - h);
    int step = h + h * x;
    // k takes only the value 0, so this body runs once.
    for (int k = 0; k < 1; k++) {
      int base = this.state;
      int scaled = (step + base) * 67;
      x = scaled - (Integer.highestOneBit(base) ^ offset ^ scaled - step);
    }
    // Parses as step ^ (rotateLeft(x, 21) - offset).
    return step ^ Integer.rotateLeft(x, 21) - offset;
  }

  /**
   * Hashes the first 64 characters in order, starting from mix ^ state.
   */
  public int hashWithSeed(String text, int mix) {
    int h = mix ^ this.state;
    int bitCount = Integer.bitCount(h);
    int x = 792177013;
    int y = bitCount ^ 0x2F37A975;
    if (text == null) text = "";
    int size = Math.min(text.length(), 64);
    for (int pos = 0; pos < size; pos++) {
      char ch = text.charAt(pos);
      // k counts 2, 1, 0, so x absorbs h shifted left by 2, then 1, then 0 bits.
      for (int k = 2; k >= 0; k--) {
        h ^= h * x ^ x - y;
        x ^= h << (k & 0x1F);
      }
      int step;
      // A shift count of 0 makes both sides equal, so that case takes the first branch.
      if (h << (h & 0x1F) >= h) {
        step = h - (Integer.rotateLeft(y, y & 0x1F) + h * x);
        y = y >>> (ch & 0x1F) ^ step >> (this.state & 0x1F);
      } else {
        step = h - (x >> (y & 0x1F));
      }
      int mixed = (Integer.lowestOneBit(x) ^ x) + (y - step);
      h = step ^ Integer.rotateRight(mixed, mixed & 0x1F);
      y = h ^ x;
    }
    return Integer.rotateLeft(x, 24) + y ^ h;
  }

  /**
   * Splits the first 64 characters in forward order, cutting when bits 0 and 2 of (rotateLeft(x,
   * 14) - mixed) ^ acc are both zero.
   */
  public List<String> splitBoundaries(String text) {
    int acc = this.state;
    Integer.reverseBytes(acc);
    if (text == null) text = "";
    int size = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int x = 792177321;
    for (int pos = 0; pos < size; pos++) {
      char ch = text.charAt(pos);
      int step = (this.state + x) * 265 ^ acc - x;
      // saved holds x before x is reassigned below.
      int saved = x | x;
      Integer.bitCount(ch);
      for (int k = 0; k < 4; k++) {
        acc ^= Integer.bitCount(acc) ^ step;
      }
      int shift = step & 0x1F;
      int mixed = step - (Integer.rotateLeft(x, shift) + Integer.rotateRight(step, shift));
      for (int k = 0; k < 2; k++) {
        int rotateLeft = Integer.rotateLeft(acc, this.state & 0x1F);
        // ch & 0x1F sets the rotation, so characters whose codes share their low five bits rotate
        // mixed the same way.
        mixed = Integer.rotateLeft(mixed, ch & 0x1F) + rotateLeft;
        acc += x + mixed - (this.state + x) * 923;
      }
      x = (x >> (mixed & 0x1F)) - (x & 0x1F6 ^ saved);
      // acc - (x + acc) leaves acc equal to -x.
      acc -= x + acc;
      cur.append(ch);
      if (((Integer.rotateLeft(x, 14) - mixed ^ acc) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns 16 counters. Each of the first 64 characters adds (y & 3) + 1, between 1 and 4, to one
   * counter, so the total lies between min(length, 64) and four times that.
   */
  public int[] countHistogram(String text) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 792177484;
    int y = bitCount ^ 0x2F37AB4C;
    if (text == null) text = "";
    int size = Math.min(text.length(), 64);
    int[] buckets = new int[16];
    for (int pos = 0; pos < size; pos++) {
      text.charAt(size - 1 - pos);
      int step = acc ^ y + y;
      int rounds = 2;
      do {
        int round = step + (x * x ^ (Integer.lowestOneBit(this.state) ^ step));
        step = round ^ ((round | x) ^ round & 0x1EC ^ (this.state + y) * 217);
      } while (--rounds > 0);
      for (int k = 0; k < 3; k++) {
        x += step >> (y & 0x1F) >= x ? ((this.state | y) ^ y & 0x31D) + (x + x) * 539 : (x | y) ^ x & 0x1E1;
      }
      int base = this.state;
      int mixed = y ^ y * base;
      y = mixed + (mixed + x) * 679;
      acc = step + (base + y);
      // Clearing the sign bit before % 16 keeps the index in 0..15.
      buckets[((Integer.rotateLeft(x, 17) + y ^ acc) & 0x7FFFFFFF) % 16] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Reduces up to 32 longs to a 64-bit value: (rotateLeft(x, 29) + y) ^ acc in the high word and x
   * in the low word.
   */
  public long mixLongsChain(long[] arr) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 792177372;
    int y = reverse ^ 0x2F37AADC;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    for (int pos = 0; pos < size; pos++) {
      long value = arr[pos];
      int folded = (int) (value ^ value >>> 32);
      int top = Integer.highestOneBit(this.state) ^ acc;
      // Values 2 and 3 share the last branch.
      int sel = top & 3;
      if (sel == 0) {
        x ^= (y | folded) ^ y & 0x398;
      } else if (sel == 1) {
        acc += y - acc;
      } else {
        acc = (this.state + x) * 345 - (acc + y);
      }
      int step = x ^ (x ^ y);
      // The folded long sets a shift count in 0..31 for y.
      int shifted = acc - (y << (folded & 0x1F));
      x = step ^ ((y | y) ^ y & 0x2AF) + (step + y) * 335;
      for (int k = 2; k >= 0; k--) {
        // y - y is zero, so this branch runs when x is 0.
        if (y - y == x) {
          x += (x ^ x) - (Integer.bitCount(shifted) ^ y);
        } else {
          y -= x ^ k;
        }
      }
      acc = shifted - (this.state ^ shifted);
    }
    return (long) (Integer.rotateLeft(x, 29) + y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * Produces running XORs in which each packed value has a mixed word on top and a fixed constant
   * as its low word. The low 32 bits of out[0] therefore equal that constant's bits, those of
   * out[1] are zero, and so on, alternating.
   */
  public long[] expandLongs(int[] arr) {
    int y = Integer.reverseBytes(this.state) ^ 0x2F37A919;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[size];
    long run = 0L;
    for (int pos = 0; pos < size; pos++) {
      int v = arr[pos];
      int step = (Integer.highestOneBit(792176921) ^ y) - (792176921 + v) * 731;
      int base = this.state;
      int mixed = step - ((y + 792176921) * 259 ^ y * step) - (792176921 >>> (base & 0x1F));
      // y carries from element to element, so each output depends on all earlier inputs.
      y = (y ^ (base ^ 0x2F37A919) - (y + mixed) * 879) + (Integer.reverseBytes(v) ^ mixed);
      run ^= (long) (Integer.rotateLeft(792176921, 4) - y ^ mixed) << 32 ^ 792176921 & 0xFFFFFFFFL;
      out[pos] = run;
    }
    return out;
  }

  /**
   * Counts keys formed from each trimmed word plus a hex tag, in an insertion-ordered map. A null
   * entry counts under "" plus its tag, and a null array gives an empty map.
   */
  public Map<String, Integer> countTokens(String[] arr) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 792177756;
    int y = bitCount ^ 0x2F37AC5C;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int pos = 0; pos < size; pos++) {
      String t = arr[pos];
      int h = (t == null) ? 0 : t.hashCode();
      int step = acc + (y + y ^ x * h);
      int rounds = 4;
      do {
        y -= step + step;
        step += (this.state | y) ^ y & 0x37A ^ x + rounds;
      } while (--rounds > 0);
      acc = step ^ step - step;
      int mixed = x ^ (acc ^ acc ^ (Integer.bitCount(acc) ^ acc));
      // Masking keeps sel in 0..3.
      int sel = (Integer.bitCount(acc) ^ y) & 3;
      int cnt = 1;
      if (sel == 0) {
        acc += mixed - h;
      } else if (sel == 1) {
        int delta = ((mixed | acc) ^ mixed & 0x1B6) + Integer.rotateRight(mixed, this.state & 0x1F);
        mixed ^= delta;
      } else if (sel == 2) {
        y -= Integer.bitCount(h) ^ mixed ^ mixed - y;
      } else if (sel == 3) {
        y += h;
      } else {
        int delta = ((acc | y) ^ acc & 0x339) - Integer.rotateRight(mixed, acc & 0x1F);
        mixed ^= delta;
      }
      x = acc - mixed;
      String word = arr[pos];
      // & 0x1F bounds the tag to 0..31, printed as "0".."1f". The tag depends on carried
      // registers, so the same word at two positions may be counted under two different keys, such
      // as "a3" and "a1c".
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(x, 28) + y ^ acc) & 0x1F);
      Integer prev = out.get(key);
      // A repeated key increments its count, so a second sighting stores 2.
      if (prev != null) cnt = 1 + prev.intValue();
      out.put(key, Integer.valueOf(cnt));
    }
    return out;
  }

  /**
   * Counts keys with the same scheme as countTokens, through a different mix.
   */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 792177908;
    int y = reverse ^ 0x2F37ACF4;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int pos = 0; pos < size; pos++) {
      String t = arr[pos];
      int h = (t == null) ? 0 : t.hashCode();
      for (int k = 0; k < 3; k++) {
        y ^= x - x - ((acc | y) ^ acc & 0xA3);
      }
      int shift = h & 0x1F;
      // acc - acc is 0, so acc becomes rotateRight(y, h & 0x1F).
      acc = acc - acc + Integer.rotateRight(y, shift);
      int diff = x - (y << shift);
      int mixed = diff + y ^ ((diff | y) ^ diff & 0x11F);
      int sel = (Integer.reverse(acc) ^ mixed) & 3;
      int cnt = 1;
      if (sel == 0) {
        acc += acc + h;
      } else if (sel == 1) {
        mixed ^= mixed - h + (y ^ mixed);
      } else {
        y -= acc + h + (mixed + y);
      }
      y -= y ^ mixed;
      int offset = y - h;
      x = Integer.rotateLeft(acc, mixed & 0x1F) ^ offset;
      String word = arr[pos];
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(x, 4) ^ acc ^ y) & 0x1F);
      Integer prev = out.get(key);
      if (prev != null) cnt = 1 + prev.intValue();
      out.put(key, Integer.valueOf(cnt));
    }
    return out;
  }

  /**
   * Returns the last matching position among the first 32, or -1, like indexOfValue.
   */
  public int findLastIndex(int[] arr, int val) {
    int h = this.state ^ val;
    int reverse = Integer.reverse(h);
    int x = 792177464;
    int y = reverse ^ 0x2F37AB38;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int pos = 0; pos < size; pos++) {
      int v = arr[pos];
      int shift = h & 0x1F;
      x ^= Integer.rotateLeft(x, shift) + ((this.state | x) ^ x & 0xE3);
      y += (h << (y & 0x1F)) - Integer.rotateLeft(h, v & 0x1F);
      h -= y >>> shift ^ ((y | x) ^ y & 0x2A0);
      for (int k = 0; k < 2; k++) {
        // x is recomputed from h alone: h with the 0x123 bits cleared.
        x = (h | h) ^ h & 0x123;
        h ^= (h + x) * 61 + ((y | x) ^ y & 0x21A);
      }
      Integer.rotateRight(y, this.state & 0x1F);
      for (int k = 0; k < 2; k++) {
        // Each pass computes 0 - (h - y) = y - h, so the two passes leave y reduced by 2h.
        y = h - h - (h - y);
      }
      // Parses as ((rotateLeft(x, 19) + y) ^ h) == val.
      if ((Integer.rotateLeft(x, 19) + y ^ h) == val) found = pos;
    }
    return found;
  }

  /**
   * Runs value through Hasher.mixTriple on a new Hasher, then mixes that result with state.
   */
  public int mixViaHasher(int value) {
    int n = (new Hasher()).mixTriple(value);
    int h = this.state ^ n;
    int reverse = Integer.reverse(h);
    int x = 792177100;
    int y = reverse ^ 0x2F37A9CC;
    int step = (792177100 + y) * 859 - Integer.rotateRight(h, this.state & 0x1F);
    int rotateRight = Integer.rotateRight(y, this.state & 0x1F);
    int mixed = step - ((step >> (n & 0x1F)) - (step - this.state));
    int folded = rotateRight ^ (rotateRight ^ n);
    // k counts 3 down to 0, and the product is compared signed against it.
    for (int k = 3; k >= 0; k--) {
      if ((mixed + x) * 187 > k) {
        int merged = mixed | n;
        x = (mixed & 0x15C ^ merged) - (merged ^ mixed & 0x396);
      } else {
        folded = Integer.rotateLeft(mixed, folded & 0x1F) - (mixed - this.state);
      }
    }
    int result = mixed - ((x | folded) ^ x & 0x1F3);
    for (int k = 0; k < 4; k++) {
      // << binds tighter than ^, so this is (result * x) ^ (folded << (state & 0x1F)).
      result = result * x ^ folded << (this.state & 0x1F);
    }
    return Integer.rotateLeft(x, 3) ^ result ^ folded;
  }

  /**
   * Applies the positive scaling of scaleDoubles, with factor bits from rotateLeft(x, 7) ^ acc ^
   * y.
   */
  public double[] weightDoubles(double[] arr) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 792177656;
    int y = reverse ^ 0x2F37ABF8;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[size];
    for (int pos = 0; pos < size; pos++) {
      // A fresh two-slot array for each element. Both slots are added into y by the loop below.
      int[] parts = new int[2];
      int low = (int) Double.doubleToLongBits(arr[pos]);
      y = ((acc | low) ^ acc & 0x333) - y * this.state;
      parts[0] = x + acc;
      parts[1] = Integer.rotateRight(acc, y & 0x1F);
      for (int k = 0; k < 2; k++) {
        y += (parts[k] | acc) ^ acc & 0x14E ^ (x ^ x);
      }
      int scaled = (acc + low) * 387;
      x = scaled - ((scaled ^ low) - (Integer.highestOneBit(acc) ^ scaled));
      out[pos] = arr[pos] * (((Integer.rotateLeft(x, 7) ^ acc ^ y) & 0x7F) + 1.0D) / (Math.abs((double) y) + 1.0D);
    }
    return out;
  }

  /**
   * Returns the last matching position among the first 32, or -1, like indexOfValue.
   */
  public int findIndex(int[] arr, int val) {
    int h = this.state ^ val;
    int reverse = Integer.reverse(h);
    int x = 792177402;
    int y = reverse ^ 0x2F37AAFA;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int pos = 0; pos < size; pos++) {
      int v = arr[pos];
      h ^= (Integer.lowestOneBit(y) ^ h) + (Integer.lowestOneBit(x) ^ x);
      for (int k = 0; k < 1; k++) {
        h += h * x + (y >>> (y & 0x1F));
        // x - (x - k) is k, so x becomes 0 on the single pass.
        x -= x - k;
      }
      int top = Integer.highestOneBit(x) ^ x;
      int base = this.state;
      y = h * base;
      x = (base ^ y) + y * y + (top ^ (top ^ base));
      if ((Integer.rotateLeft(x, 12) ^ h ^ y) == val) found = pos;
    }
    return found;
  }
}
