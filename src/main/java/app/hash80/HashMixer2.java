/*
 * Derives deterministic scrambled values (ints, longs, byte and double arrays, string pieces,
 * counting maps and bucket maps) from its arguments combined with the public int state. It does
 * this with xor, shifts, rotations, bit counts and wrapping multiplication. No method assigns
 * state, so calls can come in any order. Apart from hashOrdered, whose result also depends on
 * HashMixer9.mixInt, repeat calls with equal arguments and an unchanged state give equal results.
 * Assigning state from outside changes every later result. Inputs are bounded before mixing:
 * strings to 64 chars, arrays to 32 elements, matrices to 16 by 16 and counts to 0..64, and a null
 * input is treated as empty.
 */
package app.hash80;

import hashing.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {

  /**
   * Seed read by every method; methods copy it into locals instead of changing it, so it keeps its
   * value between calls unless assigned from outside.
   */
  public int state = 676819;
  public final long key;

  /**
   * Sets key to a constant; with state at its field initializer, every new instance starts in the
   * same configuration and returns the same results as any other new instance.
   */
  public HashMixer2() {
    key = 261784486L;
  }

  /**
   * Scrambles two ints and state into one int. mix folds second, first and state together, but
   * first also feeds seed and the tail rotation on its own, so the two arguments play different
   * roles. The first loop runs twice, shifting by 2 and then 1. The tail loop also runs twice,
   * because tailRounds is tested before it is replaced by the precomputed next.
   */
  public int combineInts(int first, int second) {
    int mix = second ^ first ^ state;
    int bits = Integer.bitCount(mix) ^ 0xf9a86d9;
    int tailRounds = 2;
    int rounds = 2;
    do {
      int step = mix + 261785305 * mix;
      mix = step - ((step << (rounds & 0x1f)) - (step + 261785305));
    } while (--rounds > 0);
    int seed = 0xf9a86d9 ^ (bits + first) * 179;
    int shift = bits & 0x1f;
    int diff = mix - Integer.rotateLeft(seed, shift);
    int acc = diff - (diff - bits + (Integer.reverse(bits) ^ seed));
    int rotated = Integer.rotateRight(acc, shift);
    int tail = Integer.rotateLeft(bits, first & 0x1f) ^ rotated ^ seed;
    while (true) {
      int next = tailRounds - 1;
      if (tailRounds <= 0) {
        break;
      }
      acc -= (tail | acc) ^ tail & 0xc7;
      tail ^= tail + bits;
      tailRounds = next;
    }
    // Integer.lowestOneBit(state) isolates the lowest set bit of state; for the initial state
    // 676819, which is odd, it yields 1, and a zero state yields 0.
    int result = acc + ((acc ^ bits) + (Integer.lowestOneBit(state) ^ tail));
    return Integer.rotateLeft(tail, 20) ^ result ^ bits;
  }

  /**
   * Produces one character per input character for at most the first 64 characters, so the output
   * length is min(length, 64) and null or empty input gives an empty string. Characters are
   * consumed from the end of that prefix backwards, and local and acc carry over between
   * characters. Output position i therefore comes from input position len-1-i and from every
   * character consumed before it.
   */
  public String hashString(String input) {
    int local = this.state;
    Integer.reverse(local);
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    int acc = 261785196;
    for (int pos = 0; pos < len; pos++) {
      char ch = text.charAt(len - 1 - pos);
      int seed = (acc + acc) * 295 - (local & 0x16a ^ (state | local));
      int mixed = (seed + ch) * 259;
      int rounds = 4;
      // The four rounds each recompute local from the same step, so only the last one counts: with
      // rounds at 1, bitCount is 1 and local becomes step + (step ^ 1).
      do {
        int step = mixed + seed;
        local = step + (Integer.bitCount(rounds) ^ step);
      } while (--rounds > 0);
      acc = mixed - ch;
      for (int round = 0; round < 3; round++) {
        acc += ((state | local) ^ local & 0x33a) + Integer.rotateRight(acc, seed & 0x1f);
      }
      // maps each character into the printable range 32..95
      builder.append((char) (((local ^ Integer.rotateLeft(acc, 28) + seed) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Returns min(64, max(0, count)) longs, so a negative count yields an empty list and 100 yields
   * 64. count enters the mix together with state. mixed, acc and seed carry from one element to
   * the next, so element k depends on all earlier ones. back, the index counted from the end,
   * enters through Integer.reverse(back).
   */
  public List<Long> expandToLongs(int count) {
    int mixed = state ^ count;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 261785204;
    int seed = reverseBytes ^ 0xf9a8674;
    List<Long> out = new ArrayList<>();
    int total = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < total; pos++) {
      int back = total - 1 - pos;
      acc = Integer.rotateLeft(mixed, acc & 0x1f);
      int rounds = 2;
      int shift;
      do {
        shift = mixed & 0x1f;
        acc ^= acc >>> shift;
        seed += (mixed ^ acc) + (seed ^ seed);
      } while (--rounds > 0);
      int folded = mixed ^ (seed * mixed ^ seed << shift);
      seed ^= (folded + acc) * 43;
      for (int round = 0; round < 3; round++) {
        seed = (folded | acc) ^ folded & 0x10f;
      }
      int combined = (acc << (state & 0x1f)) + (folded ^ Integer.reverse(back));
      mixed = (seed + seed) * 105 ^ Integer.rotateRight(combined, combined & 0x1f) ^ combined;
      // The high 32 bits hold (rotateLeft(acc, 22) + seed) ^ mixed. The shifted value has zero low
      // bits, so xoring in acc masked to 32 bits makes the low half exactly acc. The mask stops a
      // negative acc from sign-extending into the high half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) + seed ^ mixed) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Maps each of the first 32 values to a new int and returns an array of that length, empty for
   * null. local, mix and acc carry across elements, so changing one value can alter its own output
   * and later outputs but never earlier ones.
   */
  public int[] transformInts(int[] values) {
    int local = this.state;
    int reverseBytes = Integer.reverseBytes(local);
    int acc = 261785061;
    int mix = reverseBytes ^ 0xf9a85e5;
    int pos = 0;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (; pos < length; pos++) {
      int value = values[pos];
      int rounds = 3;
      // Three rounds: rounds is tested before being replaced by next, so the body runs for rounds
      // 3, 2 and 1.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix -= (mix | value) ^ mix & 0x32d;
        acc = local - mix + (state + mix) * 963;
        rounds = next;
      }
      local -= mix * acc + Integer.rotateRight(mix, mix & 0x1f);
      acc -= (mix + acc) * 399;
      mix = Integer.reverse(local) ^ local;
      out[pos] = Integer.rotateLeft(acc, 28) - mix ^ local;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, read from last to first, into chunks. Each character is appended
   * before the cut test, so no chunk is empty, and a trailing partial chunk is kept. Joining the
   * chunks gives the prefix reversed, e.g. "abc" joins to "cba".
   */
  public List<String> splitChunks(String input) {
    int local = this.state;
    int reverse = Integer.reverse(local);
    int acc = 261784817;
    int mix = reverse ^ 0xf9a84f1;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = text.charAt(len - 1 - pos);
      int step = local - mix ^ (acc + acc) * 321;
      local = step + (mix ^ step ^ ((step | mix) ^ step & 0x2c4));
      mix ^= acc;
      acc = (Integer.reverse(acc) ^ mix) - Integer.rotateLeft(acc, ch & 0x1f);
      Integer.lowestOneBit(ch);
      for (int round = 0; round < 4; round++) {
        local -= mix ^ mix;
      }
      builder = builder.append(ch);
      // A chunk closes when bit 2 of the mixed value is clear, so the cut points follow from state
      // and from the characters consumed so far, which enter acc through ch & 0x1f.
      if (((Integer.rotateLeft(acc, 30) + mix ^ local) & 4) == 0) {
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
   * Maps the first 32 values to ints, carrying local, acc and mix across elements. Because step |
   * step is step, the test compares value with step ^ (step & 0x354). On a mismatch acc absorbs
   * the value; on a match step is instead multiplied by local.
   */
  public int[] mixArray(int[] values) {
    int local = this.state;
    int reverse = Integer.reverse(local);
    int acc = 261785078;
    int mix = reverse ^ 0xf9a85f6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int pos = 0; pos < n; pos++) {
      int value = values[pos];
      acc += Integer.rotateRight(local, acc & 0x1f);
      local ^= acc + mix;
      int base = this.state;
      int step = mix + (local * base + base * acc);
      if (((step | step) ^ step & 0x354) != value) {
        acc = acc - (local - value) - (Integer.bitCount(value) ^ local);
      } else {
        step ^= step * local;
      }
      for (int round = 0; round < 2; round++) {
        acc = (Integer.lowestOneBit(acc) ^ local) - (step ^ local);
      }
      mix = step - (acc << (acc & 0x1f));
      out[pos] = Integer.rotateLeft(acc, 18) + mix ^ local;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, read backwards, into tokens and closes one whenever bit 1 of the
   * mixed value is clear. Joining the tokens gives the reversed prefix, and empty or null input
   * gives an empty list.
   */
  public List<String> splitTokens(String input) {
    int local = this.state;
    int reverseBytes = Integer.reverseBytes(local);
    int acc = 261784797;
    int mix = reverseBytes ^ 0xf9a84dd;
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      mix ^= acc * mix ^ (state ^ acc);
      int sel = c & 0x1f;
      // Rotating by c & 0x1f leaves mix unchanged when that amount is 0, as for a space (32), '@'
      // (64) or '`' (96). It also leaves mix unchanged when mix repeats under that rotation, such
      // as 0 or -1. Those cases take the else branch.
      if (Integer.rotateLeft(mix, sel) != mix) {
        acc -= (acc + c) * 465 ^ (mix ^ mix);
        mix ^= (state + mix) * 319;
      } else {
        local ^= mix << sel ^ mix - local;
      }
      int[] parts = new int[2];
      local = (local + mix) * 143 + mix * local;
      parts[0] = (mix | acc) ^ mix & 0x2a;
      parts[1] = Integer.rotateRight(local, acc & 0x1f);
      for (int k = 0; k < 2; k++) {
        acc ^= parts[k] + mix;
      }
      acc += state ^ acc ^ Integer.rotateRight(local, mix & 0x1f);
      sb = sb.append(c);
      if (((Integer.rotateLeft(acc, 17) ^ local ^ mix) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Counts the first 32 strings in first-seen order, under keys made of the trimmed string plus a
   * lowercase hex suffix from 0 to 1f. The suffix comes from acc, seed and mixed, which evolve
   * with each element's hashCode, so equal strings at different positions may land under different
   * keys. A null element counts as "" with hash 0. Keys are plain concatenations, so "x1" with
   * suffix "a" and "x" with suffix "1a" both become "x1a" and share a count.
   */
  public Map<String, Integer> countPrefixed(String[] values) {
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 261784788;
    int mixed = reverseBytes ^ 0xf9a84d4;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String value = values[i];
      int h;
      if (value == null) {
        h = 0;
      } else {
        h = value.hashCode();
      }
      int square = acc * acc;
      int seed = (Integer.bitCount(state) ^ square) - (square + acc) * 919;
      int swapped = Integer.reverseBytes(seed) ^ acc;
      int shift = h & 0x1f;
      acc ^= swapped + Integer.rotateRight(mixed, shift);
      // mode is 0..3: mode 1 rebuilds acc from h and seed, modes 2 and 3 rebuild acc from
      // arithmetic right shifts of itself, and mode 0 reseeds seed from h.
      int mode = (Integer.lowestOneBit(mixed) ^ seed) & 3;
      int count = 1;
      if (mode != 0) {
        if (mode != 1) {
          acc = (acc >> shift) + (acc >> (mixed & 0x1f));
        } else {
          acc = (Integer.reverseBytes(h) ^ seed) + (h + seed) * 405;
        }
      } else {
        seed = mixed + h ^ h * acc;
      }
      String raw = values[i];
      String mapKey = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ seed ^ mixed) & 0x1f);
      Integer prev = map.get(mapKey);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      map.put(mapKey, count);
    }
    return map;
  }

  /**
   * Cuts the reversed first 64 characters into segments and closes one whenever bit 1 of the mixed
   * value is clear; the trailing piece is kept, so the pieces join to the reversed prefix. sel
   * picks one of four updates per character. A second test then picks one of two ways to compute
   * next, and only one of them multiplies by the character.
   */
  public List<String> splitSegments(String input) {
    int local = this.state;
    int reverseBytes = Integer.reverseBytes(local);
    int acc = 261785396;
    int mix = reverseBytes ^ 0xf9a8734;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int sel = ((mix | acc) ^ mix & 0x384) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            acc ^= (acc ^ local) - ((mix | c) ^ mix & 0x3d4);
          } else {
            mix -= local + mix - mix * c;
          }
        } else {
          mix += Integer.lowestOneBit(mix) ^ acc;
        }
      } else {
        local ^= local - state - mix * mix;
      }
      int next;
      if (((local | acc) ^ local & 0x10) == mix) {
        int step = local * c + (local ^ Integer.reverseBytes(acc));
        next = mix >> (step & 0x1f) ^ step;
      } else {
        next = local + ((local ^ acc) + ((acc | mix) ^ acc & 0x2fe));
      }
      local = next - (Integer.lowestOneBit(c) ^ next) + (acc >>> (state & 0x1f));
      mix += Integer.highestOneBit(mix) ^ acc;
      acc ^= (acc | mix) ^ acc & 0x207 ^ acc >>> (mix & 0x1f);
      cur = cur.append(c);
      if (((Integer.rotateLeft(acc, 25) - mix ^ local) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Scrambles x with state into one int through three rounds that update mix and acc, then folds
   * acc with seed and state into scaled. In the return, + and - bind tighter than ^, so it is
   * scaled ^ (rot >> (rot & 0x1f)) ^ (rotateLeft(acc, 23) - rot), with acc - acc adding zero.
   */
  public int mixValue(int x) {
    int mix = x ^ state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 261785180;
    int seed = reverseBytes ^ 0xf9a865c;
    int rounds = 3;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      mix ^= Integer.bitCount(mix) ^ acc;
      acc ^= state * mix - Integer.rotateLeft(seed, mix & 0x1f);
      rounds = next;
    }
    int sum = seed + (state + acc);
    int scaled = (sum + sum) * 383;
    int rot = Integer.rotateRight(scaled, scaled & 0x1f);
    return scaled ^ (rot >> (rot & 0x1f)) + (acc - acc) ^ Integer.rotateLeft(acc, 23) - rot;
  }

  /**
   * Combines a and b with state into a long through the gcd of two positive operands. Each operand
   * is |a| or |b| widened to long, plus one masked byte of offset or acc, plus 1. Both therefore
   * lie in 1..2147483904, Integer.MIN_VALUE does not overflow, and the loop ends.
   */
  public long hashPair(int a, int b) {
    int mix = a ^ b ^ state;
    int reverse = Integer.reverse(mix);
    int acc = 261784965;
    int seed = reverse ^ 0xf9a8585;
    int offset = mix + (Integer.reverse(state) ^ 0xf9a8585);
    int rounds = 4;
    do {
      // Four rounds; comparing acc >>> rounds with 9 selects whether acc absorbs a shifted seed or
      // seed absorbs state and acc.
      if (acc >>> (rounds & 0x1f) != 9) {
        acc ^= seed >>> (acc & 0x1f);
      } else {
        seed ^= state + acc + acc * rounds;
      }
    } while (--rounds > 0);
    int rotated = Integer.rotateLeft(acc, a & 0x1f);
    long left = Math.abs((long) a) + (offset & 0xff) + 1L;
    long right = Math.abs((long) b) + (acc & 0xff) + 1L;
    // Euclid's algorithm; "previous" ends up holding the gcd
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (offset ^ Integer.rotateLeft(acc, 22) ^ rotated);
      }
      // Trace with left 12 and right 18: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), so
      // previous 6 is returned xored with the mixed terms.
      right = previous % left;
    }
  }

  /**
   * Copies input into a new insertion-ordered map. Each key is renamed to prefix +
   * String.valueOf(key) + a hex suffix, and each value is stored as String.valueOf(value), so null
   * keys and values become "null". A null map gives an empty map and a null prefix counts as "".
   * The suffix depends on mix, acc and localState, which carry across entries, so it follows the
   * input's iteration order. If two renamed keys coincide, the later value replaces the earlier
   * one in its original position.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
    int localState = this.state;
    int bitCount = Integer.bitCount(localState);
    int acc = 261784645;
    int mix = bitCount ^ 0xf9a8445;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String head = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String name = String.valueOf(e.getKey());
      int h = name.hashCode();
      int step = mix - h - (Integer.highestOneBit(acc ^ mix - state - acc * h) ^ localState);
      acc = step + (step * step ^ ((mix | localState) ^ mix & 0x270));
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        localState -= mix * acc;
        acc -= localState - acc;
        rounds = next;
      }
      mix = acc * h ^ (h + acc) * 151;
      localState -= (Integer.reverse(localState) ^ localState) + (acc - mix);
      int tail = 4;
      do {
        // Four rounds with tail running 4 down to 1, each comparing acc rotated by the low five
        // bits of state with tail.
        if (Integer.rotateRight(acc, state & 0x1f) != tail) {
          mix += Integer.rotateLeft(localState, localState & 0x1f) ^ mix * localState;
        } else {
          acc += localState ^ mix;
        }
      } while (--tail > 0);
      out.put(head + name + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ localState ^ mix),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Cuts the reversed first 64 characters into words and returns them as an array; a word closes
   * whenever bit 2 of the mixed value is clear, and the words join to the reversed prefix.
   */
  public String[] splitWords(String input) {
    int local = this.state;
    int bitCount = Integer.bitCount(local);
    int mixB = 261784886;
    int mixA = bitCount ^ 0xf9a8536;
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int shift = mixB & 0x1f;
      int rotated = Integer.rotateLeft(mixA, shift);
      int base = this.state;
      int d = rotated + (mixB - base);
      // mixB ^ mixB is 0, so this branch runs only for the character with code 0; every other
      // character subtracts d from mixB.
      if ((mixB ^ mixB) >= c) {
        int reduced = local - ((mixB >> (base & 0x1f)) - (mixB >> shift));
        local = reduced - (mixB >> (reduced & 0x1f));
      } else {
        mixB -= d;
      }
      local ^= mixB + mixB ^ d * d;
      int folded = d - (Integer.lowestOneBit(base) ^ d);
      mixA = folded + (Integer.rotateLeft(local, folded & 0x1f) - (folded ^ c));
      Integer.rotateRight(local, state & 0x1f);
      for (int k = 0; k < 2; k++) {
        mixB += local + mixB + ((mixA | local) ^ mixA & 0x19);
      }
      word = word.append(c);
      if (((Integer.rotateLeft(mixB, 16) + mixA ^ local) & 4) == 0) {
        tokens.add(word.toString());
        word = new StringBuilder();
      }
    }
    if (word.length() > 0) {
      tokens.add(word.toString());
    }
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * For the first 32 values, returns the running xor of one long per element, so result[i] equals
   * result[i-1] xored with element i's contribution. Before each contribution is built, acc is
   * reset to local ^ local, which is 0. Its rotated term and its low half therefore add nothing,
   * and every result has its low 32 bits zero.
   */
  public long[] runningHashes(int[] values) {
    int local = this.state;
    int reverse = Integer.reverse(local);
    int acc = 261785483;
    int mix = reverse ^ 0xf9a878b;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[len];
    long running = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int xored = mix ^ local;
      int step = acc - (mix + mix ^ xored);
      int next;
      // xored < 6 is a signed test, so any negative xored also takes the first branch.
      if (xored < 6) {
        next = mix - (step * mix ^ local - v);
      } else {
        next = mix ^ (Integer.reverseBytes(0) ^ local) - (mix + local) * 459;
      }
      mix = next + (next ^ next ^ next - v);
      acc = local ^ local;
      local ^= (local + mix) * 857;
      running ^= (long) (Integer.rotateLeft(acc, 26) - mix ^ local) << 32 ^ acc & 0xffffffffL;
      result[i] = running;
    }
    return result;
  }

  /**
   * Returns an int derived from x. The loop runs for i = 0, 1 and 2, and 261785071 * i stays
   * within int range, so the test holds only for i = 0 and 1. Both of those passes set u to
   * reverseBytes(x) ^ 0xf9a85ef, replacing state ^ x, so the result depends on x alone. iv keeps
   * 261785071 unless u exceeds 523570142, in which case it is recomputed from u and x.
   */
  public int mixSingle(int x) {
    int u = state ^ x;
    Integer.bitCount(u);
    int i = 0;
    int iv;
    while (true) {
      iv = 261785071;
      if (i >= 3) {
        break;
      }
      if (261785071 * i <= 261785071) {
        u = Integer.reverseBytes(x) ^ 0xf9a85ef;
      }
      i++;
    }
    if (523570142 < u) {
      iv = u - x + u * 681;
    }
    int v = u - (iv ^ iv);
    Integer.rotateLeft(0, 0);
    // iv | iv is iv and v equals u because iv ^ iv is 0, so this returns iv ^ (iv & 0x33c) ^ u ^
    // rotateLeft(iv, 9).
    return (iv | iv) ^ iv & 0x33c ^ (v ^ Integer.rotateLeft(iv, 9));
  }

  /**
   * Works like hashPair: builds two positive operands from |a| and |b| plus the low bytes of low
   * and acc, then returns their gcd xored with mixed terms. 261784964 is a multiple of 4, so mode
   * equals a & 3, even for negative a. For a = 5, mode is 1 and low is reduced by state * low; for
   * a = 8, mode is 0 and low is rebuilt from high.
   */
  public long hashPairAlt(int a, int b) {
    int mix = a ^ b ^ state;
    int reverse = Integer.reverse(mix);
    int acc = 261784964;
    int seed = (reverse ^ 0xf9a8584) + (mix ^ 0xf9a8584);
    int rounds = 3;
    do {
      // Three rounds; unless (mix + rounds) * 241 wraps to exactly 17, seed is reset to
      // highestOneBit(state) ^ mix.
      if ((mix + rounds) * 241 == 17) {
        seed ^= Integer.bitCount(state) ^ seed;
      } else {
        seed = Integer.highestOneBit(state) ^ mix;
      }
    } while (--rounds > 0);
    int low = mix + ((mix | 0xf9a8584) ^ mix & 0x14c);
    int scaled = seed + seed * 261784964;
    int high = scaled - (261784964 - scaled);
    int mode = 261784964 + a & 3;
    if (mode != 0) {
      if (mode != 1) {
        if (mode != 2) {
          if (mode != 3) {
            acc = 0xf9a8584 ^ ((state | 0xf9a8584) ^ 0x180) - Integer.rotateLeft(high, low & 0x1f);
          } else {
            high = low * low ^ Integer.rotateLeft(261784964, state & 0x1f);
          }
        } else {
          acc = 261784964 + (Integer.bitCount(low) ^ 0xf9a8584 ^ Integer.rotateLeft(high, 4));
        }
      } else {
        low -= state * low;
      }
    } else {
      low = high - a + (state ^ 0xf9a8584);
    }
    long left = Math.abs((long) a) + (low & 0xff) + 1L;
    long right = Math.abs((long) b) + (acc & 0xff) + 1L;
    // Euclid's algorithm; "previous" ends up holding the gcd
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (low ^ Integer.rotateLeft(acc, 27) - high);
      }
      right = previous % left;
    }
  }

  /**
   * Cuts the first 64 characters, in their original order, into runs; a run closes whenever the
   * low two bits of the mixed value are zero, and the runs join to the prefix unchanged. sel
   * depends only on state, so every character takes the same branch. 0xf9a85ed ends in binary 01,
   * so sel is 1 ^ (state & 3). For the initial state 676819, whose low bits are 3, sel is 2 and iv
   * absorbs iv + c.
   */
  public String[] splitRuns(String input) {
    int t = this.state;
    int iv = Integer.reverseBytes(t) ^ 0xf9a85ed;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int base = this.state;
      int sel = (0xf9a85ed ^ base) & 3;
      int delta;
      if (sel != 0) {
        if (sel != 1) {
          iv += iv + c;
        } else {
          delta = iv >>> (t & 0x1f);
          t -= delta;
        }
      } else {
        delta = (base + 261785069) * 779;
        t -= delta;
      }
      iv -= Integer.bitCount(261785069) ^ 0xf9a85ed;
      int step = t ^ (iv + t) * 209;
      int next = step - (261785069 + step) * 633;
      t = next - ((next + iv) * 251 - Integer.rotateLeft(next, state & 0x1f));
      cur = cur.append(c);
      if (((Integer.rotateLeft(261785069, 23) + iv ^ t) & 3) == 0) {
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
   * Returns the largest index among the first 32 whose derived value equals target, or -1 when
   * none does or values is null. target enters both the starting mix and the comparison. acc, seed
   * and mix carry across elements, so each index's derived value depends on the values before it.
   * A later match overwrites an earlier one.
   */
  public int findLastMatch(int[] values, int target) {
    int mix = this.state ^ target;
    int bitCount = Integer.bitCount(mix);
    int acc = 261784518;
    int seed = bitCount ^ 0xf9a83c6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int base = this.state;
      int step = mix - (((acc | v) ^ acc & 0x30d) - (seed + base));
      int next;
      if ((Integer.bitCount(base) ^ acc) < v) {
        acc ^= step + step - (v ^ step);
        next = step - (step + seed ^ step << (seed & 0x1f));
      } else {
        next = (step + acc) * 675 ^ (seed + seed) * 445;
      }
      acc += next * next - (this.state + next);
      seed ^= Integer.highestOneBit(acc) ^ seed;
      mix = (next + acc) * 81 ^ acc >> (next & 0x1f);
      int shift = mix & 0x1f;
      // mode reads two bits of mix at a position taken from the low five bits of mix itself,
      // choosing among three updates.
      int mode = mix >>> shift & 3;
      if (mode != 0) {
        if (mode != 1) {
          mix -= Integer.rotateLeft(mix, shift);
        } else {
          acc = mix * seed;
        }
      } else {
        seed ^= (Integer.lowestOneBit(acc) ^ acc) - seed * acc;
      }
      if ((Integer.rotateLeft(acc, 23) - seed ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Folds the first 32 longs into acc and local, each long reduced to an int by xoring its high
   * and low halves (v ^ v >>> 32). 0xf9a8693 equals 261785235, so the branch test holds exactly
   * when acc is 0. The folded values appear only in the high half of the returned long; its low 32
   * bits are always the constant 261785235.
   */
  public long foldLongPairs(long[] input) {
    int local = this.state;
    int acc = Integer.reverseBytes(local) ^ 0xf9a8693;
    int n = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < n; i++) {
      long v = input[i];
      int folded = (int) (v ^ v >>> 32);
      acc ^= acc * folded;
      int step = local + (acc * 261785235 + (local ^ local));
      Integer.rotateLeft(261785235, step & 0x1f);
      for (int r = 0; r < 3; r++) {
        step = step * acc + (step - this.state);
      }
      int next = step - (Integer.reverse(this.state) ^ step);
      if ((0xf9a8693 ^ acc) == 261785235) {
        local = (next ^ ((0xf9a8693 | next) ^ 0x13) - (folded + acc) * 643) + 852855110;
      } else {
        local = next ^ next + 261785235;
      }
    }
    return (long) (Integer.rotateLeft(261785235, 26) ^ local ^ acc) << 32 ^ 261785235 & 0xffffffffL;
  }

  /**
   * Derives one int per element of the first 32, then orders the results with a selection sort.
   * Each pass finds the smallest, or largest when descending, value of the unsorted tail and swaps
   * it to the front. Derived values [3, 1, 2] sorted ascending become [1, 3, 2] after pass 0 and
   * [1, 2, 3] after pass 1. Strict comparison keeps the first of equal candidates.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int localState = this.state;
    int reverse = Integer.reverse(localState);
    int acc = 261784571;
    int mix = reverse ^ 0xf9a83fb;
    int start = 0;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int v = values[i];
      int d = ((localState | v) ^ localState & 0xf6) + (acc & 0x2f8 ^ (acc | acc));
      // localState * d equals localState when d is 1 or localState is 0, and in other cases where
      // the product wraps back to localState.
      if (localState * d == localState) {
        int spread = localState + (mix * d ^ (localState + mix) * 761);
        localState = spread + (((d | mix) ^ d & 0x198) + spread * d);
      } else {
        mix = localState - this.state;
      }
      int masked = (mix | v) ^ mix & 0x2d6;
      int base = this.state;
      int next = d - (masked - (localState ^ base));
      acc = (next ^ base) + next;
      out[i] = Integer.rotateLeft(acc, 25) ^ localState ^ mix;
    }
    // selection sort, largest first when descending
    int following;
    for (; start < length; start = following) {
      int candidate;
      following = candidate = start + 1;
      int best = start;
      for (; candidate < length; candidate++) {
        if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
          best = candidate;
        }
      }
      int t = out[start];
      out[start] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Cuts the reversed first 64 characters into groups and closes one whenever bit 0 of the mixed
   * value is clear; the groups join to the reversed prefix. k, t and s are built only from state
   * and their own earlier values, never from c, so the cut points depend on state and position
   * alone.
   */
  public List<String> splitGroups(String input) {
    int t = this.state;
    int s = 0xf9a83de ^ Integer.reverseBytes(t);
    String src = input == null ? "" : input;
    int n = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      int k = (this.state | s) ^ s & 0x28d;
      int rounds = 3;
      int shift;
      do {
        shift = k & 0x1f;
        if (Integer.rotateLeft(t, shift) > k) {
          t ^= t - this.state;
        } else {
          s -= (s ^ rounds) + (s + s);
        }
      } while (--rounds > 0);
      s += (this.state + s) * 33;
      int step = t + k * t;
      t = step - ((Integer.reverseBytes(step) ^ k) - Integer.rotateRight(k, shift))
          - (((k | k) ^ k & 0x39c) + (s + k));
      cur = cur.append(c);
      if (((Integer.rotateLeft(k, 29) + s ^ t) & 1) == 0) {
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
   * Returns the running xor of one long per element over the first 32 values. Each contribution
   * has acc in its low half and (rotateLeft(acc, 4) + state2) ^ local in its high half. branch is
   * (acc + v) & 3 and selects one of four updates to local or state2.
   */
  public long[] cumulativeHashes(int[] input) {
    int local = this.state;
    int bitCount = Integer.bitCount(local);
    int acc = 261785381;
    int state2 = bitCount ^ 0xf9a8725;
    int i = 0;
    int len = input == null ? 0 : Math.min(input.length, 32);
    long[] result = new long[len];
    long running = 0L;
    for (; i < len; i++) {
      int v = input[i];
      int branch = acc + v & 3;
      int rounds = 2;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          local += Integer.rotateRight(state2, this.state & 0x1f) ^ this.state * local;
        } else if (branch != 2) {
          int base = this.state;
          state2 = (state2 + base) * 461 - state2 * base;
        } else {
          delta = acc ^ local;
          local -= delta;
        }
      } else {
        delta = (local + acc) * 891 ^ ((state2 | v) ^ state2 & 0x55);
        local -= delta;
      }
      do {
        // Two rounds: local is rotated by the low five bits of state unless state2 ^ local is
        // below 4, negatives included; in that case acc absorbs a rotation of local.
        if ((state2 ^ local) >= 4) {
          local = Integer.rotateLeft(local, this.state & 0x1f);
        } else {
          acc ^= Integer.rotateLeft(local, rounds & 0x1f);
        }
      } while (--rounds > 0);
      int step = local + (state2 - local - (acc >> (acc & 0x1f)));
      local = step ^ ((step | v) ^ step & 0x298);
      state2 = v + local - (state2 + state2) * 281;
      acc -= local - state2 ^ state2 - this.state;
      running ^= (long) (Integer.rotateLeft(acc, 4) + state2 ^ local) << 32 ^ acc & 0xffffffffL;
      result[i] = running;
    }
    return result;
  }

  /**
   * Maps the first 32 values to ints, carrying t and iv from element to element. d combines t, iv
   * and state, the two inner rounds feed the value v into iv, and the output mixes d, iv and t.
   */
  public int[] transformArray(int[] input) {
    int t = this.state;
    int iv = 0xf9a85fa ^ Integer.reverseBytes(t);
    int i = 0;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (; i < n; i++) {
      int v = input[i];
      int base = this.state;
      int first = t * base ^ iv - base;
      iv -= t - base + (t + t);
      int second = t ^ iv * base;
      int d = first + base * iv + second;
      int rounds = 2;
      do {
        iv = (iv ^ ((iv + v) * 631 ^ ((iv | iv) ^ iv & 0xb3))) * d + (d << (second & 0x1f));
      } while (--rounds > 0);
      t = (d + iv) * 123 - (second - (d >>> (d & 0x1f)) ^ Integer.lowestOneBit(iv));
      out[i] = Integer.rotateLeft(d, 20) - iv ^ t;
    }
    return out;
  }

  /**
   * Sorts the first 32 values into buckets 0..9 of a TreeMap, so buckets iterate in ascending
   * order and only used buckets appear. Each list keeps input order and holds v ^ a rather than v.
   * Masking with 0x7fffffff makes the dividend non-negative, so a masked value of 23 lands in
   * bucket 3.
   */
  public Map<Integer, List<Integer>> groupByHashTen(int[] values) {
    int localState = this.state;
    int bitCount = Integer.bitCount(localState);
    int b = 261784868;
    int a = bitCount ^ 0xf9a8524;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int base = this.state;
        int step = localState - ((b << (a & 0x1f)) + (a - base));
        localState = step - ((step ^ b) + ((base | step) ^ step & 0x1a4));
        rounds = next;
      }
      int seed = a + (this.state ^ b);
      // Each pass lowers seed and overwrites localState from b shifted by seed, so the localState
      // left by the second pass is the one used afterwards.
      for (int k = 0; k < 2; k++) {
        seed -= this.state + b;
        localState = b >> (seed & 0x1f);
      }
      b += b << (this.state & 0x1f);
      localState -= (seed | seed) ^ seed & 0x209;
      a = seed + (b ^ b);
      int bucket = ((Integer.rotateLeft(b, 15) ^ localState ^ a) & 0x7fffffff) % 10;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ a));
    }
    return buckets;
  }

  /**
   * Folds the first 32 longs into t, u and local. Each long is reduced to v ^ v >>> 32, and only
   * the low five bits of that fold are used, as a shift amount on t. The result holds the mix of
   * t, u and local in its high half and t in its low half.
   */
  public long foldLongs(long[] input) {
    int local = this.state;
    int bitCount = Integer.bitCount(local);
    int t = 261785019;
    int u = bitCount ^ 0xf9a85bb;
    int n = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < n; i++) {
      long v = input[i];
      int w = (t + u) * 645;
      t -= (w << (w & 0x1f)) - (t >> ((int) (v ^ v >>> 32) & 0x1f));
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        u -= (t + w) * 427 + (Integer.reverseBytes(u) ^ u);
        w = Integer.rotateRight(w, t & 0x1f);
        rounds = next;
      }
      int base = this.state;
      int folded = ((t | base) ^ t & 0x2ed) + (w ^ w);
      u += u + folded;
      local = Integer.highestOneBit(base) ^ folded ^ (folded + u) * 211 ^ folded;
    }
    return (long) (Integer.rotateLeft(t, 9) - u ^ local) << 32 ^ t & 0xffffffffL;
  }

  /**
   * Returns a gcd-based long like hashPair. Each pass of the seeds loop overwrites acc, so acc
   * ends as rotateLeft(261785233, seeds[3] & 0x1f). seeds[3] is built from constants alone, which
   * makes acc the same for every call. The operands add the low bytes of mix and spread, plus 1,
   * to |a| and |b|, so both are at least 1.
   */
  public long hashPairSeeded(int a, int b) {
    int[] seeds = new int[4];
    int mix = a ^ b ^ state;
    int acc = Integer.bitCount(mix) ^ 0xf9a8691;
    seeds[0] = (acc | a) ^ acc & 0x254;
    seeds[1] = (0xf9a8691 | mix) ^ 1;
    seeds[2] = (mix + 261785233) * 485;
    seeds[3] = Integer.highestOneBit(261785233) ^ 0xf9a8691;
    for (int i = 0; i < 4; i++) {
      acc = Integer.rotateLeft(261785233, seeds[i] & 0x1f);
    }
    int step = 1997 + ((acc ^ mix * mix - Integer.rotateRight(mix, 17)) + mix) * 85;
    int spread = 261785233 + (Integer.reverseBytes(a) ^ step);
    int folded = step - (spread - spread);
    long left = Math.abs((long) a) + (mix & 0xff) + 1L;
    long right = Math.abs((long) b) + (spread & 0xff) + 1L;
    // Euclid's algorithm; "previous" ends up holding the gcd
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (mix ^ Integer.rotateLeft(spread, 29) - folded);
      }
      right = previous % left;
    }
  }

  /**
   * Counts the first 32 strings like countPrefixed. The key is the trimmed string plus a hex
   * suffix 0..1f, the value is the number of elements that produced that key, and keys keep
   * first-seen order. A null element counts under "" plus its suffix.
   */
  public Map<String, Integer> countTrimmed(String[] values) {
    int local = this.state;
    int reverseBytes = Integer.reverseBytes(local);
    int acc = 261784913;
    int mix = reverseBytes ^ 0xf9a8551;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String value = values[i];
      int h;
      if (value == null) {
        h = 0;
      } else {
        h = value.hashCode();
      }
      mix += (acc | h) ^ acc & 0x26f;
      // mix - mix is 0, so this branch runs when acc is zero or negative.
      if (mix - mix >= acc) {
        local += Integer.lowestOneBit(h) ^ mix;
        mix ^= local + mix - acc * local;
      } else {
        acc -= acc >> (h & 0x1f);
      }
      int step = local ^ ((local | acc) ^ local & 0x223 ^ acc + acc);
      int folded = step - (Integer.rotateLeft(step, this.state & 0x1f) - (step >>> (this.state & 0x1f)));
      acc -= folded + folded;
      int rounds = 2;
      do {
        folded ^= mix & 0x1b0 ^ (mix | acc) ^ Integer.rotateLeft(folded, this.state & 0x1f);
        mix = acc * rounds;
      } while (--rounds > 0);
      local = this.state * mix;
      String raw = values[i];
      String mapKey = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 18) + mix ^ local) & 0x1f);
      Integer prev = map.get(mapKey);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      map.put(mapKey, count);
    }
    return map;
  }

  /**
   * Folds up to 16 rows into one long, skipping null rows. Each row is read backwards over its
   * first 16 cells, so a longer row contributes only those cells. The result keeps acc in its low
   * half and the mix of acc, mix and localState in its high half.
   */
  public long foldMatrix(int[][] matrix) {
    int localState = this.state;
    int reverse = Integer.reverse(localState);
    int acc = 261784735;
    int mix = reverse ^ 0xf9a849f;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = matrix[r][cols - 1 - c];
          int rounds = 1;
          // Runs once: rounds starts at 1 and next becomes 0.
          while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
              break;
            }
            mix = (mix + localState) * 733 ^ (this.state ^ mix);
            acc ^= (mix >> (mix & 0x1f)) - ((acc | localState) ^ acc & 0x1a4);
            rounds = next;
          }
          localState = acc - this.state;
          acc -= (mix >>> (acc & 0x1f)) - (v ^ localState);
          mix -= (mix >> (mix & 0x1f)) + acc * mix;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 22) + mix ^ localState) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Copies input like hashMapKeys, renaming each key to tag + String.valueOf(key) + a hex suffix
   * and stringifying the value. A null map gives an empty map, a null tag counts as "", and
   * colliding renamed keys keep the later value.
   */
  public Map<String, String> tagMapKeys(Map<String, String> input, String tag) {
    int localState = this.state;
    int bitCount = Integer.bitCount(localState);
    int state2 = 261784518;
    int mix = bitCount ^ 0xf9a83c6;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String prefix = tag == null ? "" : tag;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String name = String.valueOf(e.getKey());
      int k = name.hashCode();
      localState = (localState ^ Integer.bitCount(mix)) + (mix ^ k);
      int g = state2 - (k ^ state2) + ((mix | mix) ^ mix & 0xa6);
      Integer.bitCount(localState);
      for (int r = 0; r < 3; r++) {
        g = (g ^ Integer.highestOneBit(this.state)) - (this.state + mix);
      }
      state2 = g - (mix + g) * 507;
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state2, 20) ^ localState ^ mix),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the running xor of one long per element over the first 32 values. Each contribution
   * has t in its low half and rotateLeft(t, 23) ^ local ^ s in its high half. Each value enters
   * once, through step.
   */
  public long[] cumulativeLongs(int[] input) {
    int local = this.state;
    int bitCount = Integer.bitCount(local);
    int t = 261785424;
    int s = bitCount ^ 0xf9a8750;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int step = local - ((input[i] | t) ^ t & 0x2bc);
      s ^= Integer.rotateLeft(step, t & 0x1f) + (Integer.bitCount(s) ^ t);
      int folded = t - ((step | s) ^ step & 0xab ^ Integer.rotateLeft(s, step & 0x1f));
      for (int k = 0; k < 4; k++) {
        // Four passes with shifts 0 to 3: s is rebuilt when folded shifted right by k is at most
        // k; otherwise step is xored with itself shifted right by k.
        int shift = k & 0x1f;
        if (folded >> shift <= k) {
          s ^= Integer.lowestOneBit(folded) ^ s ^ (Integer.reverseBytes(s) ^ s);
        } else {
          step ^= step >> shift;
        }
      }
      t = Integer.rotateLeft(folded, this.state & 0x1f);
      if ((Integer.bitCount(t) ^ s) <= s) {
        int base = step - (step ^ step);
        step = base + Integer.rotateLeft(base, t & 0x1f);
      } else {
        t += Integer.rotateRight(t, s & 0x1f) - (s + step) * 773;
      }
      local = step - (t + s ^ s * step);
      acc ^= (long) (Integer.rotateLeft(t, 23) ^ local ^ s) << 32 ^ t & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor from 1 to 128, ((x & 0x7f) + 1), then divides
   * by |bits| + 1, which is at least 1. NaN stays NaN, zero stays zero, infinities stay infinite
   * and every value keeps its sign. Only the low 32 bits of each value's bit pattern enter the
   * mix. For example, 1.0 has bit pattern 0x3FF0000000000000 with zero low bits, so it gives v =
   * 0.
   */
  public double[] scaleDoubles(double[] raw) {
    int base = this.state;
    int reverse = Integer.reverse(base);
    int acc = 261785451;
    int bits = reverse ^ 0xf9a876b;
    int i = 0;
    int n = raw == null ? 0 : Math.min(raw.length, 32);
    double[] out = new double[n];
    for (; i < n; i++) {
      int v = (int) Double.doubleToLongBits(raw[i]);
      int t = base + (acc + base);
      int current = this.state;
      // sel is the low two bits of t * state: 1 updates bits, while 0, 2 and 3 rebuild t, with sel
      // 0 also taking in v.
      int sel = t * current & 3;
      int high;
      int low;
      if (sel != 0) {
        if (sel == 1) {
          bits = bits * t ^ v + t;
        } else {
          high = acc + t;
          low = t * acc;
          t = low ^ high;
        }
      } else {
        high = v | t;
        low = t & 0x39b;
        t = low ^ high;
      }
      int folded = bits * acc ^ acc;
      base = t ^ current;
      bits = (current + base) * 115;
      acc = Integer.rotateLeft(bits, base & 0x1f) - (folded + base) * 465;
      out[i] = raw[i] * (((Integer.rotateLeft(acc, 6) + bits ^ base) & 0x7f) + 1.0) / (Math.abs((double) bits) + 1.0);
    }
    return out;
  }

  /**
   * Counts the first 32 strings like countPrefixed, under the trimmed string plus a hex suffix
   * 0..1f, in first-seen order. Each element's hashCode is multiplied into localState, so later
   * suffixes depend on earlier strings.
   */
  public Map<String, Integer> countSegments(String[] values) {
    int localState = this.state;
    int reverse = Integer.reverse(localState);
    int acc = 261784654;
    int mix = reverse ^ 0xf9a844e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String value = values[i];
      int h;
      if (value == null) {
        h = 0;
      } else {
        h = value.hashCode();
      }
      int step = acc ^ ((Integer.bitCount(mix) ^ mix) == acc ? (this.state + mix) * 549 ^ mix * mix : this.state ^ acc);
      int base = this.state;
      acc = step + ((mix | base) ^ mix & 0x19c);
      int seed = mix - (acc + base) * 47;
      int spread = (localState ^ (localState >> (acc & 0x1f) ^ acc - acc)) * h ^ (seed + base) * 267;
      localState = spread + (spread + base);
      if (acc << (base & 0x1f) == localState) {
        mix = ((localState | localState) ^ localState & 0xa) - (Integer.rotateRight(acc, h & 0x1f) + acc);
      } else {
        mix = seed ^ (acc - base ^ localState >>> (base & 0x1f));
      }
      String raw = values[i];
      String mapKey = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 4) + mix ^ localState) & 0x1f);
      Integer prev = map.get(mapKey);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      map.put(mapKey, count);
    }
    return map;
  }

  /**
   * Scrambles x with state into one int in straight-line code. s comes from the bit count of u,
   * and t, seed and offset build on it. The return mixes reversed seed, mix and a rotation of a
   * state-derived constant.
   */
  public int mixIntOnce(int x) {
    int u = state ^ x;
    int s = Integer.bitCount(u) ^ 0xf9a85b1;
    int t = (u ^ ((u | s) ^ u & 0xec ^ state * s)) - (s + s) * 811;
    int seed = s - (s ^ x);
    int offset = t - (261785009 - seed);
    int mix = offset + (x * offset + ((seed | offset) ^ seed & 0x2a9))
        + (Integer.rotateRight(seed, seed & 0x1f) + (Integer.reverseBytes(seed) ^ 0xf9a85b1));
    return (Integer.reverse(seed) ^ mix) - ((mix | 0xf9a85b1) ^ mix & 0x210)
        ^ (mix ^ Integer.rotateLeft(261785009 + (Integer.reverseBytes(state) ^ 0xf9a85b1), 27));
  }

  /**
   * 0xf9a84ff equals 261784831. seed changes only its low six bits, by a bit count of at most 32,
   * and base changes those bits again, so base stays positive and base - i cannot wrap for i up to
   * 2. The loop therefore takes the else branch for i = 0 and the first branch for i = 1 and 2.
   */
  public int mixIntTwice(int x) {
    int mix = state ^ x;
    int seed = Integer.bitCount(mix) ^ 0xf9a84ff;
    int spread = mix ^ Integer.rotateRight(261784831, x & 0x1f) + state * 261784831;
    int base = Integer.bitCount(261784831) ^ seed;
    int acc = seed ^ ((state | seed) ^ seed & 0x3d7) - x * base;
    for (int i = 0; i < 3; i++) {
      int high;
      int low;
      if (base - i < base) {
        high = base | spread;
        low = base & 0xb3;
      } else {
        high = Integer.reverseBytes(spread) ^ base;
        low = acc >>> (i & 0x1f);
      }
      acc -= high ^ low;
    }
    return spread ^ Integer.rotateLeft(base, 2) - acc;
  }

  /**
   * Cuts the first 64 characters, in their original order, into parts; a part closes whenever the
   * low two bits of the mixed value are zero, and the parts join to the prefix unchanged. In the
   * inner loop, k = 0 always takes the else branch because t ^ 0 equals t. k = 1 takes the first
   * branch exactly when t is even, since t ^ 1 is then t + 1.
   */
  public String[] splitHashed(String input) {
    int t = this.state;
    Integer.reverseBytes(t);
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int acc = 261785416;
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int d = t >>> (acc & 0x1f) ^ (t ^ t);
      for (int k = 0; k < 2; k++) {
        if ((t ^ k) > t) {
          t = d + acc;
        } else {
          d = (Integer.bitCount(this.state) ^ t) + (d + t);
        }
      }
      acc += (t ^ d) + (Integer.lowestOneBit(acc) ^ acc);
      t = d * acc;
      int sum = t + c;
      int step = d - (sum * 569 - sum * 733);
      int zero = acc - acc;
      int marker;
      // zero is acc - acc, i.e. 0, so this tests step != 0, and t += zero leaves t unchanged.
      if (zero != step) {
        t += zero;
        marker = step + ((t | acc) ^ t & 0x3af);
      } else {
        marker = step - (step ^ c ^ Integer.rotateLeft(step, t & 0x1f));
      }
      cur = cur.append(c);
      if (((Integer.rotateLeft(acc, 17) + marker ^ t) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Folds the first 32 longs, each reduced to v ^ v >>> 32, into acc, local and mix. The result
   * puts acc in its low half and (rotateLeft(acc, 29) - mix) ^ local in its high half.
   */
  public long foldLongsMixed(long[] input) {
    int local = this.state;
    int reverseBytes = Integer.reverseBytes(local);
    int acc = 261784709;
    int mix = reverseBytes ^ 0xf9a8485;
    int n = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < n; i++) {
      long v = input[i];
      int folded = (int) (v ^ v >>> 32);
      int rounds = 2;
      do {
        acc -= acc + acc ^ (acc + folded) * 385;
        local -= this.state * acc ^ Integer.rotateLeft(acc, acc & 0x1f);
      } while (--rounds > 0);
      int bits = Integer.bitCount(local) ^ acc;
      local = Integer.rotateLeft(local, this.state & 0x1f) + bits;
      int shifted = mix ^ mix >> (folded & 0x1f);
      mix = shifted - (this.state ^ shifted);
    }
    return (long) (Integer.rotateLeft(acc, 29) - mix ^ local) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Folds up to 16 non-null rows into t, u and iv, reading each row backwards over its first 16
   * cells. Four inner rounds update u and t before each cell's value enters step. The low half of
   * the result is iv.
   */
  public long foldMatrixRows(int[][] input) {
    int t = this.state;
    int reverseBytes = Integer.reverseBytes(t);
    int iv = 261785078;
    int u = reverseBytes ^ 0xf9a85f6;
    int rows = input == null ? 0 : Math.min(input.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = input[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = input[i][cols - 1 - c];
          int k = 4;
          while (true) {
            int next = k - 1;
            if (k <= 0) {
              break;
            }
            u = (this.state | iv) ^ iv & 0x33b;
            t += u * t;
            k = next;
          }
          int step = iv + (t ^ v) ^ Integer.rotateRight(u, v & 0x1f);
          u ^= (u ^ t) + (step + t);
          iv = step + ((Integer.highestOneBit(this.state) ^ u) + v * step);
          t ^= Integer.rotateLeft(t, this.state & 0x1f) - Integer.rotateRight(iv, this.state & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(iv, 8) + u ^ t) << 32 ^ iv & 0xffffffffL;
  }

  /**
   * Walks up to 16 non-null rows in row order, up to 16 cells each, advancing local, mix and acc
   * once per visited cell with three inner rounds. The result keeps acc in its low half.
   */
  public long foldMatrixForward(int[][] input) {
    int local = this.state;
    int bitCount = Integer.bitCount(local);
    int acc = 261784527;
    int mix = bitCount ^ 0xf9a83cf;
    int rows = input == null ? 0 : Math.min(input.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = input[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = input[r][c];
          local = local + mix + local;
          mix = mix * local ^ mix;
          acc = local >>> (local & 0x1f) ^ acc - (((local | acc) ^ local & 0x1ba) + (Integer.highestOneBit(local) ^ acc));
          int rounds = 3;
          do {
            int sum = local + mix;
            int base = this.state;
            mix ^= sum ^ ((local | base) ^ local & 0xf8);
            acc ^= base * mix - (Integer.reverseBytes(local) ^ mix);
          } while (--rounds > 0);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 8) + mix ^ local) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Folds up to 16 non-null rows, each read backwards over its first 16 cells. acc absorbs each
   * value directly and mix picks it up through next. The result keeps acc in its low half.
   */
  public long foldMatrixReversed(int[][] input) {
    int local = this.state;
    int reverseBytes = Integer.reverseBytes(local);
    int acc = 261785128;
    int mix = reverseBytes ^ 0xf9a8628;
    int rows = input == null ? 0 : Math.min(input.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = input[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = input[r][cols - 1 - c];
          int base = this.state;
          int diff = local - base;
          int shift = diff & 0x1f;
          int step = mix + (diff & 0x2c0 ^ diff ^ diff >>> shift);
          acc -= acc * v ^ acc + v;
          local = diff - (diff ^ diff ^ Integer.rotateRight(diff, shift));
          int next = step + (base * diff ^ step - v) + (acc << (this.state & 0x1f) ^ (acc ^ acc));
          mix = next ^ v + next;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 11) - mix ^ local) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps the first 32 bytes to new bytes; offset enters only through the starting value of t.
   * Bytes are sign-extended when widened, so (byte) 0xFF becomes -1 and Integer.bitCount gives 32
   * for it. The final cast keeps only the low 8 bits.
   */
  public byte[] mixBytes(byte[] input, int offset) {
    int t = offset ^ this.state;
    Integer.reverseBytes(t);
    int i = 0;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    int v = 261784549;
    for (; i < n; i++) {
      byte b = input[i];
      int y = (v + v) * 803;
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        t += ((v | y) ^ v & 0x163) - y * v;
        v ^= (y | next) ^ y & 0x327;
        rounds = next;
      }
      int base = this.state;
      int step = y ^ y - base ^ ((v + t) * 47 ^ v - base);
      int result;
      // Signed comparison: when step is larger, result takes the byte in through (v + b) * 997;
      // otherwise it is a rotation of step, since t ^ t is 0.
      if ((Integer.highestOneBit(base) ^ v) < step) {
        result = (v + b) * 997;
      } else {
        result = t ^ t ^ Integer.rotateLeft(step, v & 0x1f);
      }
      t = Integer.bitCount(b) ^ result;
      out[i] = (byte) (t ^ Integer.rotateLeft(v, 3) - result);
    }
    return out;
  }

  /**
   * Maps the first 32 values to ints, carrying acc, mix and base across elements. base starts as
   * state but is replaced by each element's t-derived value, so later elements see it instead of
   * state in the sum.
   */
  public int[] mixArrayAlt(int[] values) {
    int base = this.state;
    int bitCount = Integer.bitCount(base);
    int acc = 261785472;
    int mix = bitCount ^ 0xf9a8780;
    int i = 0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (; i < n; i++) {
      int v = values[i];
      int sum = base + (mix ^ v);
      int t = sum + ((sum + sum) * 691 ^ (Integer.highestOneBit(this.state) ^ mix));
      acc = acc - (mix - acc) ^ t - t;
      int sel = (t + t) * 161 & 3;
      if (sel != 0) {
        if (sel != 1) {
          t = Integer.rotateLeft(acc, v & 0x1f) + (mix + mix) * 57;
        } else {
          mix -= this.state + t;
        }
      } else {
        t ^= acc * acc + mix * mix;
      }
      int folded = mix - (mix * mix ^ mix + acc);
      mix = folded + (acc * folded ^ acc >>> (folded & 0x1f));
      base = t + (Integer.rotateLeft(acc, acc & 0x1f) ^ t * t);
      out[i] = Integer.rotateLeft(acc, 15) - mix ^ base;
    }
    return out;
  }

  /**
   * The test step + 261784713 > 261784713 holds for positive step unless the sum wraps. Step 5
   * passes, while step 2000000000 overflows to a negative sum and fails, as does any step at or
   * below 0.
   */
  public int mixPairInt(int a, int b) {
    int mix = b ^ a ^ state;
    int seed = Integer.reverse(mix) ^ 0xf9a8489;
    int step = seed + ((seed + mix) * 643 ^ (Integer.reverse(seed) ^ 0xf9a8489));
    if (step + 261784713 > 261784713) {
      mix -= Integer.rotateLeft(step, step & 0x1f);
    } else {
      Integer.highestOneBit(261784713);
    }
    int core = a ^ mix ^ mix + mix;
    int spread = (core + mix) * 167;
    return Integer.rotateLeft(core, 15) + spread ^ mix;
  }

  /**
   * Buckets the first 32 values, taken from last to first, into TreeMap keys 0..7. zero is t ^ t,
   * i.e. 0, so t grows by exactly each value and ends as state plus their wrapping sum. Each list
   * stores the original values in processing order.
   */
  public Map<Integer, List<Integer>> groupByHashEight(int[] input) {
    int t = this.state;
    Integer.reverse(t);
    int i = 0;
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    int v = 261785026;
    for (; i < n; i++) {
      int a = input[n - 1 - i];
      int k = a & 0x1f;
      Integer.rotateRight(t, k);
      int step = v + (t ^ 1);
      v = step ^ (t >>> k) + (t + step) * 393;
      int zero = t ^ t;
      t += zero + a - (t - t);
      int bucket = ((Integer.rotateLeft(v, 21) - zero ^ t) & 0x7fffffff) % 8;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(Integer.valueOf(a ^ zero));
    }
    return out;
  }

  /**
   * Counts the first 32 strings under the trimmed string plus a hex suffix 0..1f, like
   * countPrefixed. Since rotated ^ rotated is 0, sel is 0, and t is rebuilt from rotated, state
   * and v for every element.
   */
  public Map<String, Integer> countNormalized(String[] input) {
    int t = this.state;
    Integer.reverseBytes(t);
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    int v = 261785039;
    for (int i = 0; i < n; i++) {
      String str = input[i];
      int h = str == null ? 0 : str.hashCode();
      int rotated = Integer.rotateRight(t, t & 0x1f);
      int sel = (rotated ^ rotated) & 3;
      int count = 1;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              t += (v + t) * 325 ^ (h + v) * 789;
            } else {
              Integer.rotateRight(rotated, v & 0x1f);
            }
          }
        } else {
          rotated = t - this.state;
        }
      } else {
        t = rotated - this.state - (v + rotated) * 273;
      }
      int base = this.state;
      int s = (rotated | base) ^ rotated & 0x370 ^ t >> (base & 0x1f) ^ rotated - base - (rotated - base);
      int rounds = 2;
      do {
        t = (t ^ t) - (s ^ rotated);
        rotated = (rotated >>> (rotated & 0x1f)) + (s >>> (t & 0x1f));
      } while (--rounds > 0);
      v = s * s ^ t << (rotated & 0x1f);
      String raw = input[i];
      String mapKey = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(v, 2) + rotated ^ t) & 0x1f);
      Integer previous = out.get(mapKey);
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      out.put(mapKey, count);
    }
    return out;
  }

  /**
   * Folds the first 32 longs from last to first, each reduced to v ^ v >>> 32. Four rounds per
   * element feed local into mix or acc, depending on a signed comparison of reversed local ^ acc
   * with 19.
   */
  public long foldLongsReversed(long[] input) {
    int local = this.state;
    int reverse = Integer.reverse(local);
    int acc = 261785129;
    int mix = reverse ^ 0xf9a8629;
    int i = 0;
    int n = input == null ? 0 : Math.min(input.length, 32);
    for (; i < n; i++) {
      long v = input[n - 1 - i];
      int folded = (int) (v ^ v >>> 32);
      int base = this.state;
      local = (local & 0x1ee ^ (local | base) ^ ((acc | folded) ^ acc & 0x12) - (mix >>> (folded & 0x1f)))
          - (Integer.rotateRight(acc, base & 0x1f) - (this.state ^ mix));
      int rounds = 4;
      do {
        if ((Integer.reverse(local) ^ acc) <= 19) {
          mix += (local | local) ^ local & 0x107 ^ Integer.rotateRight(mix, this.state & 0x1f);
        } else {
          acc ^= local * acc;
        }
      } while (--rounds > 0);
    }
    return (long) (Integer.rotateLeft(acc, 5) + mix ^ local) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Passes value through a new HashMixer9's mixInt and mixes the result, mapped, with state.
   * 0xf9a867e and 0x25a both end in binary 10, so sel reduces to mapped & 1: an even mapped takes
   * the sel 0 path and an odd one the sel 1 path.
   */
  public int hashOrdered(int value) {
    int mapped = new HashMixer9().mixInt(value);
    int localState = state ^ mapped;
    int reverseBytes = Integer.reverseBytes(localState);
    int v = 261785214;
    int seed = reverseBytes ^ 0xf9a867e;
    int sel = ((0xf9a867e | mapped) ^ 0x25a) & 3;
    int delta;
    if (sel != 0) {
      if (sel == 1) {
        seed ^= state * seed ^ (localState + 261785214) * 597;
      } else {
        delta = localState + seed - (0xf9a867e ^ localState);
        v ^= delta;
      }
    } else {
      v = seed ^ seed;
      delta = Integer.reverse(mapped) ^ seed;
      v ^= delta;
    }
    int step = v - ((v + seed) * 11 ^ ((v | v) ^ v & 0xc7));
    int next = step + (state ^ step);
    if (seed * next < mapped) {
      localState = Integer.rotateRight(seed, (localState ^ (seed + next) * 623) & 0x1f) - (next - mapped);
    } else {
      seed = Integer.reverseBytes(seed) ^ next ^ (seed ^ next);
    }
    int out = next - (Integer.rotateLeft(next, state & 0x1f) ^ Integer.rotateLeft(seed, next & 0x1f));
    return state * localState ^ localState ^ Integer.rotateLeft(out, 20) - seed;
  }

  /**
   * Maps the first 32 values to ints, carrying t, u and s across elements; r is rebuilt each time
   * from s, u and state. mix, the low two bits of step - t, selects one of four updates to step or
   * t. The three parts then fold step, r and v back into r.
   */
  public int[] mixArrayWide(int[] input) {
    int t = this.state;
    int bitCount = Integer.bitCount(t);
    int u = 261785289;
    int s = bitCount ^ 0xf9a86c9;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int r = s - (Integer.bitCount(this.state) ^ u) + (Integer.lowestOneBit(this.state) ^ u);
      int step = u + (u ^ t);
      int mix = step - t & 3;
      int high;
      int low;
      if (mix != 0) {
        int delta;
        if (mix != 1) {
          if (mix == 2) {
            step += (t + v) * 479 ^ (Integer.bitCount(v) ^ r);
          } else if (mix != 3) {
            high = this.state * t;
            low = t ^ v;
            t -= high + low;
          } else {
            delta = (step | v) ^ step & 0xdb ^ (step + t) * 861;
            t += delta;
          }
        } else {
          int base = this.state;
          delta = Integer.reverse(base) ^ t ^ (r ^ base);
          t += delta;
        }
      } else {
        high = Integer.highestOneBit(step) ^ r;
        low = Integer.reverse(this.state) ^ t;
        t -= high + low;
      }
      int[] parts = {step - this.state, (step + r) * 549, r ^ v};
      for (int k = 0; k < 3; k++) {
        r ^= Integer.rotateLeft(t, t & 0x1f) ^ (Integer.reverseBytes(parts[k]) ^ t);
      }
      int base = this.state;
      s = r ^ v * r - t * base;
      u = step ^ (base + s) * 521 - (s - t);
      out[i] = Integer.rotateLeft(u, 15) ^ t ^ s;
    }
    return out;
  }

  /**
   * Returns a gcd-based long like hashPair. high is low * current - current * low, which is 0
   * under wrapping multiplication, so right is always |b| + 1. left is |a| plus the low byte of
   * low plus 1.
   */
  public long hashPairBranched(int a, int b) {
    int mix = a ^ b ^ this.state;
    int bits = Integer.bitCount(mix) ^ 0xf9a8696;
    int acc = 261785238 + (mix - mix - (bits ^ a));
    int seed = Integer.bitCount(a) ^ acc;
    int base = this.state;
    int step = seed - (mix >>> (base & 0x1f));
    int mode = acc - step & 3;
    if (mode != 0) {
      if (mode != 1) {
        if (mode != 2) {
          if (mode != 3) {
            bits -= bits;
          } else {
            acc = step ^ Integer.reverseBytes(bits);
          }
        } else {
          acc += (step + base) * 993;
        }
      } else {
        acc += bits - base;
      }
    } else {
      bits ^= bits << (base & 0x1f);
    }
    int low = (Integer.bitCount(a) ^ acc) + (acc & 0x16a ^ (acc | bits));
    int current = this.state;
    int high = low * current - current * low;
    long left = Math.abs((long) a) + (low & 0xff) + 1L;
    long right = Math.abs((long) b) + (high & 0xff) + 1L;
    // Euclid's algorithm; "previous" ends up holding the gcd
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (low ^ Integer.rotateLeft(high, 15) ^ bits);
      }
      right = previous % left;
    }
  }

  /**
   * sel is (x + mix) & 3: 0 rebuilds acc from spread, 1 rebuilds mix, and 2 or 3 rebuild acc from
   * mix and spread.
   */
  public int mixValueAlt(int x) {
    int seed = this.state ^ x;
    int reverseBytes = Integer.reverseBytes(seed);
    int acc = 261785161;
    int localState = reverseBytes ^ 0xf9a8649;
    int step = localState * x - localState * state + Integer.rotateLeft(261785161, x & 0x1f);
    int spread = seed - ((seed + seed) * 753 - (seed + step));
    int mix = (261785161 + step) * 383 - (spread ^ spread) ^ step;
    int sel = x + mix & 3;
    if (sel != 0) {
      if (sel != 1) {
        acc = 261785161 - (mix >>> 9 ^ spread * 261785161);
      } else {
        mix = (0xf9a8649 ^ spread) + (Integer.lowestOneBit(mix) ^ 0xf9a8649);
      }
    } else {
      acc = 0xf9a8649 ^ (spread << (spread & 0x1f)) + ((spread | 0xf9a8649) ^ spread & 0x8a);
    }
    return Integer.rotateLeft(acc, 2) ^ spread ^ mix;
  }

  /**
   * Derives one int per element of the first 32, then insertion-sorts them. Each pass shifts
   * larger values, or smaller ones when descending, one slot right and drops the current value
   * into the gap. Strict comparisons keep equal values in their original order. Derived values [3,
   * 1, 2] sorted ascending become [1, 3, 2] after pass 1 and [1, 2, 3] after pass 2.
   */
  public int[] insertionSortInts(int[] input, boolean descending) {
    int t = this.state;
    int bitCount = Integer.bitCount(t);
    int acc = 261785034;
    int p = bitCount ^ 0xf9a85ca;
    int i = 0;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (; i < n; i++) {
      int v = input[i];
      p -= t + p;
      int product = p * v;
      acc += acc - product;
      int r = 4;
      while (true) {
        int next = r - 1;
        if (r <= 0) {
          break;
        }
        if (product * product < p) {
          p ^= (p + v) * 55 ^ Integer.rotateRight(product, product & 0x1f);
        } else {
          acc ^= (product | acc) ^ product & 0x74;
        }
        r = next;
      }
      if ((Integer.highestOneBit(product) ^ p) > acc) {
        t = product + (((this.state | product) ^ product & 0x2c3) + (product + acc) * 333) ^ Integer.rotateRight(acc, acc & 0x1f);
      } else {
        t = product + (this.state * acc + (product - p));
      }
      out[i] = Integer.rotateLeft(acc, 20) + p ^ t;
    }
    // insertion sort, largest first when descending
    for (int pass = 1; pass < n; pass++) {
      int current = out[pass];
      int j;
      for (j = pass - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      // The scan stops one slot before the gap, so j is stepped forward to it before the store.
      j++;
      out[j] = current;
    }
    return out;
  }

  /**
   * Derives one int per element of the first 32, then orders them with the same selection sort as
   * sortInts, swapping the smallest, or largest when descending, remaining value into each
   * position in turn.
   */
  public int[] selectionSortInts(int[] input, boolean descending) {
    int base = this.state;
    Integer.bitCount(base);
    int pass = 0;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    int acc = 261784686;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      Integer.highestOneBit(v);
      base -= Integer.rotateLeft(acc, acc & 0x1f);
      int r1 = (base + v) * 703;
      acc = (acc << (v & 0x1f)) + (acc ^ Integer.reverse(r1));
      for (int k = 0; k < 4; k++) {
        base = (this.state | r1) ^ r1 & 0x189;
        acc += r1 + k + (acc + k);
      }
      int spread = r1 + (Integer.rotateRight(acc, this.state & 0x1f) + (base + acc) * 651);
      out[i] = Integer.rotateLeft(acc, 9) + spread ^ base;
    }
    // selection sort, largest first when descending
    int following;
    for (; pass < n; pass = following) {
      int j;
      following = j = pass + 1;
      int best = pass;
      for (; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int t = out[pass];
      out[pass] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, in their original order, into pieces. A piece closes only when
   * bits 1 and 2 of the mixed value are both clear (mask 6), and the pieces join to the prefix
   * unchanged.
   */
  public String[] splitPieces(String input) {
    int local = this.state;
    int reverseBytes = Integer.reverseBytes(local);
    int acc = 261785193;
    int mix = reverseBytes ^ 0xf9a8669;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int step = mix + ((acc >>> (this.state & 0x1f)) + (mix + c));
      acc += (step + acc) * 359;
      mix = step - local * acc;
      Integer.lowestOneBit(acc);
      for (int k = 0; k < 4; k++) {
        mix -= (mix + acc) * 811;
      }
      int base = this.state;
      if ((mix ^ base) != acc) {
        mix -= (base | mix) ^ mix & 0x2a6;
      } else {
        acc += (base + local) * 451;
      }
      cur = cur.append(c);
      if (((Integer.rotateLeft(acc, 18) - mix ^ local) & 6) == 0) {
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
   * Cuts the reversed first 64 characters into blocks; a block closes whenever bit 2 of the mixed
   * value is clear, and the blocks join to the reversed prefix. The character enters the mix only
   * on the branch where u - mix is below mix.
   */
  public String[] splitBlocks(String input) {
    int t = this.state;
    int bitCount = Integer.bitCount(t);
    int iv = 261784563;
    int u = bitCount ^ 0xf9a83f3;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      Integer.highestOneBit(t);
      Integer.lowestOneBit(this.state);
      for (int r = 0; r < 4; r++) {
        u ^= iv >>> (this.state & 0x1f);
      }
      int doubled = t + t;
      int base = this.state;
      int mix = t ^ doubled + (t >>> (base & 0x1f));
      int merged = iv | iv;
      u = u - ((iv + iv) * 827 - doubled * 985) - ((iv & 0x42 ^ merged) - (base + mix));
      if (u - mix < mix) {
        iv = iv + ((iv & 0x307 ^ merged) - (iv + u) * 783) + ((u | c) ^ u & 0x113);
      } else {
        u ^= mix * mix;
      }
      t = mix + (iv >>> (mix & 0x1f));
      cur = cur.append(c);
      if (((Integer.rotateLeft(iv, 12) + u ^ t) & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns min(64, max(0, count)) longs like expandToLongs, but index i enters directly through
   * Integer.reverse(i) and seed - i. Each long has acc in its low half and rotateLeft(acc, 7) ^
   * mixed ^ seed in its high half.
   */
  public List<Long> expandToLongsAlt(int count) {
    int mixed = state ^ count;
    int bitCount = Integer.bitCount(mixed);
    int acc = 261784521;
    int seed = bitCount ^ 0xf9a83c9;
    List<Long> out = new ArrayList<>();
    int total = Math.min(64, Math.max(0, count));
    for (int i = 0; i < total; i++) {
      mixed = (mixed + (acc ^ acc ^ (Integer.reverse(i) ^ mixed)) | seed) ^ seed & 0xf0 ^ seed * acc;
      Integer.reverse(acc);
      for (int r = 0; r < 3; r++) {
        acc ^= seed - state ^ (acc + mixed) * 613;
      }
      acc ^= (state ^ mixed) + (seed - i);
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) ^ mixed ^ seed) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Scrambles x with state into one int. spread and shifted come from the reversed bytes of mix,
   * then three rounds update mix from spread and x and rebuild acc before the final
   * rotate-and-xor.
   */
  public int mixValueThree(int x) {
    int mix = state ^ x;
    int seed = Integer.reverseBytes(mix) ^ 0xf9a85af;
    int spread = seed + ((seed | mix) ^ seed & 0x2fc);
    int shifted = 261785007 - (spread >> (mix & 0x1f));
    int step = shifted ^ (shifted ^ spread) + mix * x;
    int acc = step ^ (step + x) * 677 + Integer.rotateLeft(mix, x & 0x1f);
    int r = 3;
    do {
      mix -= spread * mix ^ spread * x;
      acc = spread + mix - (acc & 0xfa ^ (state | acc));
    } while (--r > 0);
    return Integer.rotateLeft(acc, 1) ^ mix ^ spread;
  }

  /**
   * Cuts the reversed first 64 characters into fragments; a fragment closes when bits 1 and 2 of
   * the mixed value are both clear, and the fragments join to the reversed prefix. Each character
   * enters through acc, multiplied by iv.
   */
  public String[] splitFragments(String input) {
    int t = this.state;
    int reverse = Integer.reverse(t);
    int acc = 261784662;
    int iv = reverse ^ 0xf9a8456;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int mix = t ^ (acc + acc) * 271;
      int iv2 = iv + ((Integer.reverseBytes(mix) ^ iv) - (iv + iv));
      int merged = iv2 | iv2;
      Integer.reverse(mix);
      for (int k = 0; k < 4; k++) {
        mix ^= iv2 >>> (this.state & 0x1f);
      }
      iv = iv2 ^ (merged ^ iv2 & 0x101) + (Integer.reverse(acc) ^ iv2);
      acc -= iv * c ^ ((iv | c) ^ iv & 0x3c5);
      t = mix ^ iv >> (acc & 0x1f);
      cur = cur.append(c);
      if (((Integer.rotateLeft(acc, 29) - iv ^ t) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }
}
