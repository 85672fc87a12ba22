/*
 * Turns int arrays, byte arrays, doubles, strings, string maps, int matrices and single ints into
 * derived values through seeded integer mixing. Each method is self-contained: it starts its own
 * local mix variables from the public seed, from a method-specific constant and, where one is
 * taken, from the key argument, then updates them element by element and reads each output from
 * them. No method writes seed or any other field, so the same seed and inputs always give the same
 * result, and calls may happen in any order. Inputs are cut to a fixed prefix before processing,
 * and null inputs are treated as empty.
 */
package app.hash124;

import app.hash124.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic seeded mixing routines over ints, bytes, strings and collections.
 * Inputs are capped in length (32 elements, 64 characters, 16x16 matrix cells).
 */
public final class Scrambler2 {
  /**
   * Public and not final, so a caller may change it between calls; every method reads it, so
   * changing it changes all later outputs.
   */
  public int seed = 226113;
  /**
   * Set only by the constructor and final afterward.
   */
  public final long salt;

  public Scrambler2() {
    salt = 91164454L;
  }

  /**
   * Derives one mixed int per input element, carrying temp, acc and state from element to element,
   * then selection-sorts the derived values. The result holds these mixed values, not the input
   * numbers, so a sorted input does not come back unchanged.
   */
  public int[] sortScrambledInts(int[] numbers, boolean descending) {
    int temp = seed; int acc = Integer.reverseBytes(temp) ^ 0x56f126f; int state = 91165295;
    // Caps work at 32 elements: null gives an empty result, and a 40-element array gives 32
    // outputs.
    int idx = numbers == null ? 0 : Math.min(numbers.length, 32);
    int[] work = new int[idx];
    for (int i = 0; i < idx; i++) { int v = numbers[i];
      int mixed = state ^ (Integer.rotateRight(temp, (temp & 31)) ^ state << (seed & 31));
      int rotated = Integer.rotateLeft(temp, (mixed & 31));
      if (rotated < temp) { acc ^= Integer.rotateLeft(acc, (v & 31)) + (acc - v); } else { temp -= acc * mixed ^ mixed; }
      temp += (seed + mixed) * 395;
      int n = mixed + Integer.rotateLeft(temp, (temp & 31)); int r = 2;
      do { if ((temp - temp) > n) acc = (acc | temp) ^ (temp & 0x352) ^ n * temp; else acc = acc + ((temp | (r - 1)) ^ (temp & 0x67));
      } while (--r > 0);
      state = n & 0x325 ^ (n | acc) ^ temp >> (n & 31);
      work[i] = Integer.rotateLeft(state, 12) ^ temp ^ acc;
    }
    // Each pass swaps the smallest value (or the largest when descending) of the unsorted tail
    // into position i. The work is quadratic but bounded by the 32-element cap.
    for (int i = 0; i < idx; i++) { // selection sort
      int min = i; for (int j = i + 1; j < idx; j++) { if ((descending ? work[j] > work[min] : work[j] < work[min])) min = j; }
      int tmp = work[i]; work[i] = work[min]; work[min] = tmp;
    }
    return work;
  }

  /**
   * Produces one output byte per input byte. Only the low 8 bits of the final int mix survive the
   * cast at the end of each step, while the full ints carry forward.
   */
  public byte[] scrambleBytes(byte[] data, int k) {
    int temp = k ^ seed;
    int acc = Integer.reverse(temp) ^ 0x56f0f93;
    int state = 91164563;
    // With null, or an empty array, the loop does not run and a zero-length array is returned.
    int idx = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[idx];
    for (int i = 0; i < idx; i++) { byte v = data[i];
      acc += temp + acc - ((temp | acc) ^ temp & 0xf3);
      int mid = state - (acc + temp + (acc - temp));
      state = mid + ((seed | mid) ^ mid & 0x30a);
      temp = temp + (temp - state ^ (state ^ temp)) + Integer.rotateLeft(acc, (v & 31));
      // Which branch runs depends on the sign of acc: at zero or below, temp is rebuilt from acc;
      // otherwise acc is rebuilt from temp. The outcome therefore feeds back into the next byte.
      if (acc <= 0) temp = acc << (state & 31); else acc = temp << (acc & 31);
      out[i] = (byte) (Integer.rotateLeft(state, 10) + acc ^ temp);
    }
    return out;
  }

  /**
   * Works the same way as sortScrambledInts but with a different mixing round, in which a two-bit
   * selector picks one of four updates per element.
   */
  public int[] sortScrambledIntsAlt(int[] values, boolean descending) {
    int sum = seed; int mult = Integer.reverseBytes(sum) ^ 0x56f1031; int state = 91164721;
    int idx = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[idx];
    for (int i = 0; i < idx; i++) { int v = values[i];
      int base = sum - ((mult | mult) ^ mult & 0x34f ^ (Integer.bitCount(v) ^ mult));
      state -= state * v;
      int delta = base - (state + seed - (base >> (state & 31)));
      // The selector is masked with 3, so it is always 0 to 3. The default branch cannot be
      // reached.
      int sel = (delta ^ seed) & 3; switch (sel) { case 0: state += ((delta | delta) ^ delta & 0x2aa) - (delta + mult); break; case 1: mult >>= mult & 31; break; case 2: delta += Integer.rotateRight(delta, (v & 31)); break; case 3: state = (state + seed) * 573; state += delta - v; break; default: mult -= Integer.reverse(state) ^ mult; break; }
      sum = delta + ((mult + delta) * 671 + ((mult | state) ^ state & 0x225)); int mixed; int k = 2; do { mixed = state ^ sum; } while (--k > 0); mult = (mixed ^ state) - (mixed + state); out[i] = Integer.rotateLeft(state, 2) + mult ^ sum;
    }
    // Uses the same selection sort as sortScrambledInts. Descending order compares with
    // greater-than, ascending with less-than.
    for (int i = 0; i < idx; i++) { int min = i; for (int j = i + 1; j < idx; j++) { if ((descending ? out[j] > out[min] : out[j] < out[min])) min = j; } int tmp = out[i]; out[i] = out[min]; out[min] = tmp; }
    return out;
  }

  /**
   * Mixes each element into a derived int, then orders the results with an insertion sort instead
   * of a selection sort. The output length matches the capped input length.
   */
  public int[] insertionSortScrambled(int[] nums, boolean desc) {
    int mix = seed; int value = Integer.bitCount(mix) ^ 0x56f103f; int state = 91164735;
    int idx = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[idx];
    for (int i = 0; i < idx; i++) { int v = nums[i];
      value = (value ^ state ^ v) + mix - mix * mix;
      for (int j = 0; j < 3; j++) {
        state = state + value + (mix - value);
        mix ^= (mix ^ mix) - (seed + value);
      }
      int extra = mix + (value * mix ^ value - seed);
      state ^= (Integer.lowestOneBit(state) ^ state) - (state >>> (value & 31));
      mix = extra + value + Integer.rotateLeft(state, (state & 31));
      out[i] = Integer.rotateLeft(state, 26) ^ mix ^ value;
    }
    // Shifts larger entries (smaller ones when desc is true) one slot right until key fits. Equal
    // values are never moved past each other.
    for (int i = 1; i < idx; i++) { int key = out[i]; int j = i - 1; while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) { out[j + 1] = out[j]; j--; } out[j + 1] = key; }
    return out;
  }

  /**
   * Returns a list of pseudo-random longs whose sequence is fixed by seed and amount. Because
   * amount is also mixed into the starting value, asking for 5 values is not the same as taking
   * the first 5 of a request for 10.
   */
  public List<Long> generateLongsA(int amount) {
    int seedX = seed ^ amount;
    int val = Integer.bitCount(seedX) ^ 0x56f110e;
    int state = 91164942;
    // Clamps the count to 0..64: -3 gives an empty list and 100 gives 64 entries.
    int cnt = Math.min(64, Math.max(0, amount));
    List<Long> res = new ArrayList<Long>();
    for (int i = 0; i < cnt; i++) {
      val += (seedX ^ val) - Integer.rotateRight(seedX, (state & 31));
      int k = 2; do { if (((seedX | seedX) ^ seedX & 0x1b2) == (k - 1)) { seedX = val >> (state & 31); } else { state -= (seed | val) ^ val & 0x118 ^ state >>> (state & 31); } } while (--k > 0);
      state ^= state - val;
      seedX -= seedX * state;
      long high = Integer.rotateLeft(state, 18) ^ seedX ^ val;
      // high is a sign-extended long, but shifting it left 32 discards the extended bits. Masking
      // state with 0xffffffffL keeps its sign from spilling into the upper half, so the low word
      // is state's exact bits.
      res.add(high << 32 ^ (state & 0xffffffffL));
    }
    return res;
  }

  /**
   * Same shape as scrambleBytes, but each step first runs a two-round inner loop over acc and temp
   * before mixing in the byte.
   */
  public byte[] scrambleBytesKeyed(byte[] data, int key) {
    int temp = key ^ seed;
    int acc = Integer.reverse(temp) ^ 0x56f1186;
    int state = 91165062;
    int idx = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[idx];
    for (int i = 0; i < idx; i++) { byte v = data[i];
      // The do-while with j = 2 runs its body once, since the pre-decrement leaves 1 and then 0.
      int j = 2; do { acc ^= Integer.rotateLeft(state, (temp & 31)); temp = temp - state ^ acc - state; } while (--j > 0);
      int base = state - (state - state ^ ((acc | acc) ^ acc & 0x34c));
      int next = base + Integer.rotateRight(acc, (base & 31));
      int mixed = temp ^ (temp + v ^ Integer.rotateLeft(temp, (v & 31)));
      state = next + (Integer.reverse(mixed) ^ mixed);
      temp = (mixed ^ mixed) - (mixed ^ Integer.bitCount(v));
      out[i] = (byte) (Integer.rotateLeft(state, 24) + acc ^ temp);
    }
    return out;
  }

  /**
   * Counts strings under derived keys: each string is trimmed and suffixed with a value taken from
   * the running mix. Equal inputs can therefore land on different keys depending on their
   * position.
   */
  public Map<String,Integer> countHashedStrings(String[] data) {
    int bias = seed; int base = Integer.bitCount(bias) ^ 0x56f1076; int state = 91164790;
    int idx = data == null ? 0 : Math.min(data.length, 32);
    Map<String,Integer> map = new LinkedHashMap<String, Integer>();
    // A null element mixes in a hash of 0 and later contributes an empty base string, so only the
    // suffix forms its key.
    for (int i = 0; i < idx; i++) { String s = data[i]; int oid = s == null ? 0 : s.hashCode();
      state ^= bias - seed - Integer.rotateLeft(base, (state & 31));
      base += oid + base ^ bias - base;
      int next = bias + (Integer.rotateRight(state, (state & 31)) - ((base | bias) ^ base & 0x68));
      bias = next + seed + (base ^ state);
      int sel = (bias ^ seed) & 3; switch (sel) { case 0: bias += (bias ^ base) + ((base | base) ^ base & 0x1b0); break; case 1: bias ^= state * base ^ (base + base) * 291; break; case 2: base += (state + base) * 651 - (state + bias); break; case 3: bias = ((base | bias) ^ base & 0x180) + (bias - state); break; default: bias -= ((seed | state) ^ state & 0x18e) - ((base | bias) ^ base & 0x80); break; }
      // The suffix is a five-bit value in hex, so it is one or two digits from "0" to "1f". For
      // example, " ab " with a mix value of 27 becomes "ab1b".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString(((Integer.rotateLeft(state, 29) ^ bias ^ base) & 0x1f));
      // LinkedHashMap keeps keys in first-seen order; a repeated key only raises its count.
      Integer prev = map.get(key); map.put(key, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  /**
   * Scales each double by a mix-derived factor. Only the low 32 bits of the value's IEEE bit
   * pattern feed the mixing, because of the int cast.
   */
  public double[] scaleDoublesA(double[] in) {
    int acc = Integer.reverseBytes(seed) ^ 0x56f1142;
    int magic = 91164994;
    int idx = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[idx];
    for (int i = 0; i < idx; i++) { int raw = (int) Double.doubleToLongBits(in[i]); int temp = acc + seed ^ magic - raw; acc = acc + (temp * seed - ((magic ^ temp))) - (((seed | magic) ^ magic & 0x1f5) + ((raw | temp) ^ temp & 0x329));
      for (int j = 0; j < 4; j++) { if (Integer.rotateLeft(temp, (j & 31)) != temp) magic -= (seed ^ acc) + (temp + acc) * 147; else acc = acc - (magic - magic); }
      // The numerator factor is 1 plus a seven-bit value, so it lies between 1 and 128. The
      // divisor is at least 1. Casting acc to double before Math.abs keeps Integer.MIN_VALUE from
      // staying negative. Zero inputs stay zero and NaN stays NaN.
      out[i] = in[i] * (1.0 + ((temp ^ Integer.rotateLeft(magic, 15) + acc) & 0x7f)) / (1.0 + Math.abs((double) acc));
    }
    return out;
  }

  /**
   * Searches for a position whose derived mix equals target, rather than for an element equal to
   * target. Because target also seeds the mix, each target produces its own sequence.
   */
  public int indexOfKeyed(int[] list, int target) {
    int foundIdx = -1;
    int seedx = seed ^ target;
    int x = Integer.reverse(seedx) ^ 0x56f0ff4;
    int state = 91164660;
    int idx = list == null ? 0 : Math.min(list.length, 32);
    for (int i = 0; i < idx; i++) { int cur = list[i];
      int next = state + ((x + cur) * 493 + Integer.rotateRight(state, (seedx & 31)));
      int mix = x ^ seedx ^ next << (next & 31);
      state = next ^ (Integer.bitCount(cur) ^ mix ^ (seedx + next) * 379);
      int k = 1; do { int sh = (state & 31); if (Integer.rotateRight(state, sh) != 8) mix ^= (state + seedx) * 439 - Integer.rotateRight(state, sh); else mix -= (state + seedx) * 379 - (Integer.reverseBytes(k - 1) ^ seedx); } while (--k > 0);
      x = mix - (((state | cur) ^ state & 0x149) + (state - cur));
      int j = 4; do { x ^= state - state; state ^= state * seed + seed * seedx; } while (--j > 0);
      // A later match overwrites foundIdx, so the method returns the last matching index among the
      // first 32, or -1 when there is none.
      if ((Integer.rotateLeft(state, 27) + x ^ seedx) == target) foundIdx = i;
    }
    return foundIdx;
  }

  /**
   * Another seeded long generator with its own mixing rounds. It uses the same 0..64 clamp as
   * generateLongsA.
   */
  public List<Long> generateLongsB(int count) {
    int s = seed ^ count;
    int k = Integer.reverseBytes(s) ^ 0x56f0fbe;
    int state = 91164606;
    int cap = Math.min(64, Math.max(0, count));
    List<Long> res = new ArrayList<Long>();
    for (int i = 0; i < cap; i++) { int v = s - seed ^ s * s;
      // With t starting at 4, the pre-decrement makes the body run three times, for t = 4, 3 and
      // 2.
      int t = 4; do { if ((k * v) > state) k = (v | state) ^ v & 0xf; else v ^= Integer.highestOneBit(k) ^ v ^ (k ^ t); } while (--t > 0);
      s = v ^ (Integer.bitCount(state) ^ v);
      state ^= (k | s) ^ k & 0x33d;
      for (int j = 0; j < 3; j++) { k += Integer.rotateLeft(s, (state & 31)) - (s ^ s); state -= state ^ state; }
      // The cast to long happens before the shift, so the high word comes from the mix, and the
      // masked state fills the low word without sign extension.
      res.add((long) (Integer.rotateLeft(state, 2) + k ^ s) << 32 ^ (state & 0xffffffffL));
    }
    return res;
  }

  /**
   * Splits the first 64 characters into consecutive chunks, reading left to right. After each
   * character is appended, one bit of the mix decides whether the chunk closes.
   */
  public List<String> splitIntoChunks(String txt) {
    int scrambled = seed; int acc = Integer.bitCount(scrambled) ^ 0x56f1239; int state = 91165241;
    String t = txt == null ? "" : txt; int idx = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>(); StringBuilder sb = new StringBuilder();
    for (int i = 0; i < idx; i++) { char c = t.charAt(i);
      for (int j = 1; j > 0; j--) { int next = state - ((acc | state) ^ acc & 0x395); state = next ^ (Integer.bitCount(scrambled) ^ next); }
      for (int j = 0; j < 2; j++) { acc ^= (seed ^ scrambled) - (Integer.bitCount(state) ^ scrambled); state = Integer.rotateRight(acc, (state & 31)); }
      scrambled = scrambled ^ ((scrambled | acc) ^ scrambled & 0x3b8) ^ (state + seed) * 923;
      state ^= (seed | scrambled) ^ scrambled & 0x1c2;
      sb = sb.append(c);
      long flag = ((Integer.rotateLeft(state, 12) ^ scrambled ^ acc) & 2);
      // When bit 1 of the mix is clear, the chunk ends after the current character. Every emitted
      // chunk is therefore non-empty.
      if (flag == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    // Flushes the trailing characters, so joining the chunks gives back exactly the processed
    // prefix. An empty or null input yields an empty list.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Like splitIntoChunks, but reads the first 64 characters from last to first. Each token, and
   * the sequence of tokens, is reversed relative to the input, and bit 0 of the mix decides each
   * split.
   */
  public String[] splitKeyedWords(String txt) {
    int scrambled = seed; int x = Integer.reverse(scrambled) ^ 0x56f0fa3; int state = 91164579;
    String t = txt == null ? "" : txt; int idx = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>(); StringBuilder sb = new StringBuilder();
    // The selector is masked to two bits, so the default case covers value 3.
    for (int i = 0; i < idx; i++) { char c = t.charAt(idx - 1 - i); int sel = ((scrambled | x) ^ scrambled & 0x87) & 3; switch (sel) { case 0: state += (Integer.highestOneBit(c) ^ scrambled) + (Integer.reverse(x) ^ scrambled); break; case 1: x -= scrambled - seed; break; case 2: scrambled += x - scrambled + (x + scrambled) * 191; break; default: x = Integer.rotateRight(scrambled, (c & 31)); break; }
      state = (state ^ c) - c + ((scrambled | c) ^ scrambled & 0x335 ^ x * scrambled);
      sb = sb.append(c);
      long e = ((Integer.rotateLeft(state, 19) - x ^ scrambled) & 1);
      if (e == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    // Converts the list to an array of exactly its size.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds a string, up to 64 characters and read from last to first, into one int under key k. A
   * null string hashes the same as an empty one: the loop is skipped and only the starting values
   * fold into the result.
   */
  public int hashStringKeyed(String s, int k) {
    int val = k ^ seed; int acc = Integer.reverseBytes(val) ^ 0x56f124e; int state = 91165262;
    String str = s == null ? "" : s; int idx = Math.min(str.length(), 64);
    // The char is widened to an int here, so it enters the mix as an unsigned 16-bit value from 0
    // to 65535.
    for (int i = 0; i < idx; i++) { int c = str.charAt((idx - 1 - i));
      int mix = val + ((acc + c) * 683 + (c + val));
      for (int j = 0; j < 2; j++) { mix -= mix - mix; acc ^= state * state; }
      for (int j = 2; j > 0; j--) { int t = acc + state ^ acc; acc = t - (Integer.bitCount(t) ^ state); }
      acc = ((mix | state) ^ mix & 0x204) - ((acc | mix) ^ mix & 0x10c);
      val = Integer.reverseBytes(state) ^ mix ^ mix;
      state = (acc ^ val) + Integer.rotateRight(val, (seed & 31));
    }
    return Integer.rotateLeft(state, 5) - acc ^ val;
  }

  /**
   * A byte-wise mixer keyed by k. For each input byte, the sum of temp and that byte seeds the
   * derivation of state and the update of acc, and the output byte is the low 8 bits of the
   * combined mix.
   */
  public byte[] encryptBytes(byte[] data, int k) {
    int temp = k ^ seed; int acc = Integer.reverseBytes(temp) ^ 0x56f0fa8; int state = 91164584;
    int idx = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[idx];
    for (int i = 0; i < idx; i++) { byte v = data[i]; int sum = temp + v; int t = (state ^ acc) - sum; t = t - ((v | t) ^ t & 0x218 ^ t - v); int mixed = t + (t + t) * 563;
      Integer.rotateLeft(acc, (temp & 31));
      for (int j = 0; j < 3; j++) { acc = acc + temp + (temp + temp); }
      acc ^= Integer.rotateRight(acc, (seed & 31)) ^ sum * 15;
      state = mixed ^ (temp ^ mixed);
      out[i] = (byte) (Integer.rotateLeft(state, 13) ^ temp ^ acc);
    }
    return out;
  }

  /**
   * Another keyed string fold, reading characters from last to first. The variable named iters
   * holds running mix state and is not a loop count.
   */
  public int hashStringRounds(String s, int k) {
    int acc = k ^ seed; int mix = Integer.reverse(acc) ^ 0x56f118b; int iters = 91165067;
    String str = s == null ? "" : s; int idx = Math.min(str.length(), 64);
    for (int i = 0; i < idx; i++) { int c = str.charAt((idx - 1 - i)); acc -= (iters + c) * 281 ^ iters * acc;
      for (int j = 1; j > 0; j--) { iters = iters - (Integer.rotateRight(iters, (c & 31)) + (Integer.reverse(c) ^ acc)) - (seed + mix); }
      mix ^= iters + acc;
      iters = iters + iters - (iters + c);
    }
    return Integer.rotateLeft(iters, 4) + mix ^ acc;
  }

  /**
   * Generates up to 64 longs, clamped like the other generators. The low word of each long is
   * base, which advances every step by seed plus a shift of itself.
   */
  public List<Long> generateLongPairs(int count) {
    int base = 91164608;
    int s = Integer.reverse(seed ^ count) ^ 0x56f0fc0;
    int cap = Math.min(64, Math.max(0, count));
    List<Long> res = new ArrayList<Long>();
    for (int i = 0; i < cap; i++) {
      // step counts down from cap - 1 to 0, so the right-shift distance applied to base changes on
      // every iteration.
      int step = cap - 1 - i;
      s ^= base ^ s;
      int mix = Integer.highestOneBit(base) ^ base ^ s * base;
      for (int j = 3; j > 0; j--) { mix += base + seed; s = (seed + s) * 327 - (Integer.highestOneBit(s) ^ base); }
      if (s + 1 > mix) { Integer.lowestOneBit(1); }
      base = base + seed + (base >>> (step & 31));
      // The mask turns the high word into an unsigned 32-bit value before it is shifted into
      // place.
      long hi = (base - seed + (s >>> (s & 31)) ^ Integer.rotateLeft(base, 23) ^ s) & 0xffffffffL;
      res.add(hi << 32 ^ (base & 0xffffffffL));
    }
    return res;
  }

  /**
   * A second double scaler. Its mixing has four selectable branches, and its output formula has
   * the same bounds as scaleDoublesA: a factor of 1 to 128 over a divisor of at least 1.
   */
  public double[] scaleDoublesB(double[] in) {
    int temp = seed; int acc = Integer.bitCount(temp) ^ 0x56f1122; int state = 91164962;
    int idx = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[idx];
    for (int i = 0; i < idx; i++) { int raw = (int) Double.doubleToLongBits(in[i]); int mix = (Integer.reverseBytes(seed) ^ state) + Integer.rotateLeft(state, (temp & 31));
      temp = ((mix | acc) ^ mix & 0xdb) + (Integer.reverseBytes(raw) ^ mix) ^ mix;
      int sel = (acc + acc) & 3; switch (sel) { case 0: state = Integer.rotateRight(temp, (seed & 31)); break; case 1: acc += (acc ^ state) ^ (acc + raw); break; case 2: temp ^= state + state + (temp + temp) * 67; break; case 3: acc += (temp * state) ^ ((state | state) ^ state & 0x307); break; default: acc -= seed * temp - (temp - temp); break; }
      int t = 4; do { if (state * (t - 1) >= temp) temp -= (state + raw) * 767; else acc ^= (temp + acc) * 615 - (temp ^ state); } while (--t > 0);
      acc ^= (raw | acc) ^ acc & 0x2be ^ (Integer.highestOneBit(temp) ^ temp);
      state = (state + acc) * 193;
      // The example bounds are exact: a seven-bit value of 0 and an acc of 0 leave the input
      // unchanged, since it is multiplied by 1.0 and divided by 1.0.
      double g = in[i] * (1.0 + ((Integer.rotateLeft(state, 13) - acc ^ temp) & 0x7f)) / (1.0 + Math.abs((double) acc));
      out[i] = g;
    }
    return out;
  }

  /**
   * A keyed byte mixer. A branch selector comes from shifting state left by temp's low five bits,
   * and the low 8 bits of the final mix become each output byte.
   */
  public byte[] mixBytesKeyed(byte[] data, int k) {
    int temp = k ^ seed; int acc = Integer.bitCount(temp) ^ 0x56f116c; int state = 91165036;
    int x = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[x];
    for (int i = 0; i < x; i++) { byte v = data[i]; int t = temp - (acc - temp - (state + temp) * 101);
      acc -= state + state ^ (acc ^ acc);
      temp = t ^ state * t;
      // Shifting left by any amount of 2 or more clears the two low bits, so sel is 0 whenever
      // temp's low five bits are at least 2.
      int sel = state << (temp & 31) & 3; switch (sel) { case 0: acc = (acc ^ Integer.lowestOneBit(state)) + (temp ^ state); break; case 1: state ^= temp - v ^ acc + acc; break; case 2: temp -= ((seed | state) ^ state & 0x259) - (acc >>> (state & 31)); break; default: temp ^= ((v | state) ^ state & 0x3d3) + ((temp | acc) ^ temp & 0x3b); break; }
      state ^= temp + state + (temp >> (temp & 31));
      out[i] = (byte) (Integer.rotateLeft(state, 26) - acc ^ temp);
    }
    return out;
  }

  /**
   * Maps the first 64 characters, read from last to first, to printable characters. The output has
   * one character per processed input character, so a 70-character string gives 64.
   */
  public String obfuscateText(String txt) {
    String source = (txt == null ? "" : txt);
    int mix = seed;
    int s = Integer.bitCount(mix) ^ 0x56f10b0;
    int length = Math.min(source.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) { char c = source.charAt(length - 1 - i);
      int step = s + ((0x56f10b0 ^ mix) - (mix << (c & 31)));
      mix = mix + (step + step ^ mix * c) - (Integer.reverseBytes(91164848) ^ step);
      int sel = (step + mix) * 847 & 3;
      if (sel != 0) { s = step + (sel != 1 ? (c | step) ^ step & 0x1ec : mix - mix); } else { s = seed + 91164848; }
      // The mix is masked to six bits and offset by 32, so each output character lies between
      // space (32) and underscore (95).
      sb.append((char) (((Integer.rotateLeft(91164848, 31) - s ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds characters from first to last into an int. For each character, four round values are
   * built and each is added into acc.
   */
  public int hashStringDigest(String s, int k) {
    int val = k ^ seed; int acc = Integer.reverseBytes(val) ^ 0x56f0f6f; int state = 91164527;
    String t = s == null ? "" : s; int idx = Math.min(t.length(), 64);
    for (int i = 0; i < idx; i++) { int[] rd = new int[4]; char c = t.charAt(i); int mix = val >> (state & 31) ^ ((val | val) ^ val & 0x2e2) ^ (acc + val) * 61; rd[0] = Integer.rotateLeft(acc, (c & 31)); rd[1] = val * mix; rd[2] = (c + acc) * 765; rd[3] = Integer.highestOneBit(mix) ^ val; for (int j = 0; j < 4; j++) { acc += (Integer.reverseBytes(rd[j]) ^ mix) + (Integer.highestOneBit(val) ^ val); } state = mix ^ (Integer.reverseBytes(val) ^ val) - (mix + acc) * 171; }
    return Integer.rotateLeft(state, 19) + acc ^ val;
  }

  /**
   * Mixes each int into an output of the same capped length, with no sorting. Which branch runs
   * depends on comparing a product of seed against the running m.
   */
  public int[] mixInts(int[] nums) {
    int mix = seed; int v = Integer.bitCount(mix) ^ 0x56f0f90; int m = 91164560;
    int x = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[x];
    for (int i = 0; i < x; i++) { int raw = nums[i];
      // The product can overflow and wrap, so the branch choice depends on 32-bit wraparound
      // arithmetic, not on true magnitudes.
      if ((seed + v) * 793 > m) {
        m -= Integer.bitCount(v) ^ m ^ mix << (raw & 31);
        v += m * v;
      } else {
        mix ^= Integer.rotateRight(m, (v & 31)) - (v - raw);
      }
      m = m ^ raw;
      int t = v ^ mix;
      v = t - Integer.rotateRight(t, (m & 31));
      out[i] = Integer.rotateLeft(m, 22) - v ^ mix;
    }
    return out;
  }

  /**
   * Encodes the first 64 characters, in order, into a string of the same length. Each output
   * character is taken from b and t after three shift rounds.
   */
  public String encodeText(String s) {
    int t = seed; int b = Integer.reverse(t) ^ 0x56f1307;
    String q = s == null ? "" : s; int k = Math.min(q.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < k; i++) { char ch = q.charAt(i); int state = (91165447 + ch) * 651 - (b + (t + 91165447 + (t ^ t)) ^ t);
      for (int j = 3; j > 0; j--) { state = Integer.rotateLeft(state, (seed & 31)) ^ 91165447 * t; t -= -1215724672; }
      int[] shifts = new int[3];
      int acc = state + (Integer.rotateLeft(t, (t & 31)) - (ch + t));
      b = acc - acc * t;
      shifts[0] = b + 91165447; shifts[1] = t >>> 7; shifts[2] = b ^ 0x56f1307;
      for (int j = 0; j < 3; j++) { b = (b << (shifts[j] & 31)) + (t + 91165447); }
      // The six-bit mask plus 32 keeps every output character between space and underscore.
      sb.append((char) (((Integer.rotateLeft(91165447, 9) - b ^ t) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits the first 64 characters, read backward, into tokens. A token closes whenever bit 2 of
   * the mix is clear.
   */
  public List<String> splitTokens(String input) {
    int w = seed; int f = Integer.reverse(w) ^ 0x56f0f7f; int state = 91164543;
    String txt = input == null ? "" : input; int eff = Math.min(txt.length(), 64);
    List<String> tokens = new ArrayList<String>(); StringBuilder sb = new StringBuilder();
    for (int i = 0; i < eff; i++) { char c = txt.charAt((eff - 1 - i));
      int base = w + (Integer.bitCount(state) ^ state);
      int accR = Integer.rotateRight(f, (seed & 31)) + (base ^ seed);
      // Shifting f left by seed's low five bits before masking with 3 makes this selector 0
      // whenever that shift is 2 or more.
      int mult = f << (seed & 31) & 3; switch (mult) { case 0: f += Integer.bitCount(f) ^ state ^ ((accR | state) ^ accR & 0x10b); break; case 1: accR ^= state + state; break; case 2: accR -= (f ^ f) - Integer.rotateLeft(accR, (accR & 31)); break; default: state -= accR + f; break; }
      f -= Integer.reverseBytes(accR) ^ accR; w = accR - (Integer.highestOneBit(accR) ^ accR);
      sb = sb.append(c);
      long k = ((Integer.rotateLeft(state, 7) + f ^ w) & 4);
      if (k == 0) { tokens.add(sb.toString()); sb = new StringBuilder(); }
    }
    // Keeps the final partial token so that no character is lost.
    if (sb.length() > 0) tokens.add(sb.toString());
    return tokens;
  }

  /**
   * Folds characters from first to last into an int under key k. A two-bit selector chooses among
   * four updates for each character.
   */
  public int hashStringChecksum(String s, int k) {
    int val = k ^ seed; int acc = Integer.reverse(val) ^ 0x56f1054; int state = 91164756;
    String txt = s == null ? "" : s; int idx = Math.min(txt.length(), 64);
    for (int i = 0; i < idx; i++) { char c = txt.charAt(i); int mix = acc - (Integer.rotateRight(val, (val & 31)) ^ ((seed | acc) ^ acc & 0x200)); val -= (val >>> (state & 31)) + state * c;
      for (int j = 0; j < 3; j++) { mix = (mix ^ (seed + state) * 55) + (state + val); }
      int doubled = mix + mix;
      state ^= (Integer.reverse(val) ^ val) ^ doubled;
      // sel is always 0 to 3, so the default case takes value 3.
      int sel = (Integer.bitCount(mix) ^ val) & 3; switch (sel) { case 0: val += Integer.rotateLeft(mix, (mix & 31)); break; case 1: state = (state + c) * 769 ^ doubled * 997; break; case 2: mix = (val >> (c & 31)) + Integer.rotateLeft(state, (state & 31)); break; default: val -= state * val ^ (val + val) * 589; break; }
      acc = mix - (state << (c & 31));
    }
    return Integer.rotateLeft(state, 7) + acc ^ val;
  }

  /**
   * Copies a map into a new LinkedHashMap. Each key becomes the prefix, then the original key,
   * then a hex suffix from the running mix, so the suffix for a key depends on the entries before
   * it.
   */
  public Map<String,String> prefixMapKeys(Map<String,String> input, String prefix) {
    int s = seed; int q = Integer.reverse(s) ^ 0x56f12e8; int state = 91165416;
    Map<String,String> out = new LinkedHashMap<String,String>();
    // A null map returns an empty result right away, before prefix is looked at.
    if (input == null) return out;
    String p = (prefix == null ? "" : prefix);
    for (Map.Entry<String,String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode never sees null. Null
      // values likewise become "null" when stored.
      String k = String.valueOf(e.getKey());
      int code = k.hashCode();
      state ^= state ^ q ^ s * code;
      int mixed = s ^ code + state;
      s = (mixed + mixed * q + seed) * 319;
      for (int t = 0; t < 4; t++) { if (s * q > q) state += (seed | s) ^ s & 0x250; else q -= (state + t) * 801; }
      // Integer.toHexString prints the mix as unsigned hex with no leading zeros, from one to
      // eight digits.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(state, 11) + q ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds a string, read from last to first, into an int keyed by k. acc is scaled twice per
   * character by the inner loop.
   */
  public int hashStringMix(String s, int k) {
    int val = k ^ seed; int mix = Integer.reverseBytes(val) ^ 0x56f12a1; int acc = 91165345;
    String q = s == null ? "" : s; int idx = Math.min(q.length(), 64);
    for (int i = 0; i < idx; i++) { int c = q.charAt(idx - 1 - i); val -= val * acc + c;
      int t = mix - val - mix * seed;
      acc += (val | t) ^ val & 0x49 ^ ((seed | t) ^ t & 0x4f);
      mix = t - Integer.rotateLeft(acc, (t & 31));
      for (int j = 2; j > 0; j--) { acc = acc - (seed + acc) * 21; }
    }
    return Integer.rotateLeft(acc, 6) ^ val ^ mix;
  }

  /**
   * Hashes an int matrix into a long by mixing at most a 16 by 16 block, row by row. The high word
   * comes from the mix and the low word is the final state.
   */
  public long hashMatrix(int[][] matrix) {
    int acc = seed; int s = Integer.bitCount(acc) ^ 0x56f0f2a; int state = 91164458;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    // Null rows are skipped without changing the mix, and ragged rows contribute only their own
    // first 16 columns.
    for (int i = 0; i < rows; i++) { int[] row = matrix[i]; if (row == null) continue;
      int cap = Math.min(row.length, 16);
      for (int j = 0; j < cap; j++) { int val = matrix[i][j];
        int base = acc - (s - seed) + (s - seed - (seed + s) * 99);
        int mixed = base ^ (base ^ state) + Integer.rotateRight(s, (s & 31));
        acc = ((state | val) ^ state & 0x33a) + Integer.rotateRight(state, (seed & 31)) + mixed;
        int k = 4; do { s = (s >>> (state & 31)) + ((state | val) ^ state & 0x24b); state -= Integer.rotateRight(s, (acc & 31)) ^ s * state; } while (--k > 0);
        state ^= Integer.reverseBytes(state) ^ acc;
      }}
    // The int is cast to long before the shift, and masking state keeps its sign bits out of the
    // high word.
    return (long) (Integer.rotateLeft(state, 4) + s ^ acc) << 32 ^ (state & 0xffffffffL);
  }

  /**
   * Generates up to 64 longs, with count clamped to 0..64. The loop index i also enters the mix
   * through a shift distance and an OR.
   */
  public List<Long> generateLongsC(int count) {
    int x = seed ^ count; int t = Integer.reverse(x) ^ 0x56f0fac; int state = 91164588; int lim = Math.min(64, Math.max(0, count)); List<Long> out = new ArrayList<Long>();
    for (int i = 0; i < lim; i++) {
      state -= state - t ^ Integer.rotateRight(x, (x & 31));
      x ^= (t >>> (i & 31)) - (state - x);
      // The do-while with j = 3 runs its body twice.
      int j = 3; do { x -= t >>> (t & 31); } while (--j > 0);
      if (((state | t) ^ state & 0xfa) < 1) t += seed ^ x;
      else state += Integer.highestOneBit(1) ^ t;
      t = Integer.rotateRight(t, (t & 31)) + ((x | i) ^ x & 0x2d1);
      out.add((long) (Integer.rotateLeft(state, 16) ^ x ^ t) << 32 ^ (state & 0xffffffffL));
    }
    return out;
  }

  /**
   * Same contract as prefixMapKeys, including null handling and the "null" text for null keys and
   * values, but with a different mix for the hex suffix.
   */
  public Map<String,String> prefixMapEntries(Map<String,String> input, String prefix) {
    int s = seed; int q = Integer.reverse(s) ^ 0x56f12e2; int state = 91165410;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (input == null) return out;
    String p = (prefix == null ? "" : prefix);
    for (Map.Entry<String,String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int code = k.hashCode();
      int mixed = q ^ Integer.bitCount(state);
      q = mixed ^ (s ^ code) + (code + mixed);
      s = s ^ (Integer.bitCount(q) ^ q) - (q + state) * 411 ^ state >> (state & 31);
      // This do-while body runs once.
      int j = 2; do { state += (q >> (s & 31)) + s * state; q = q * state ^ Integer.rotateLeft(s, (q & 31)); } while (--j > 0);
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(state, 2) ^ s ^ q), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in order, into chunks. A chunk closes when the two low bits of
   * the mix are both zero.
   */
  public List<String> splitLines(String input) {
    int w = seed; int f = Integer.reverse(w) ^ 0x56f1005; int accR = 91164677;
    String txt = input == null ? "" : input; int eff = Math.min(txt.length(), 64);
    List<String> tokens = new ArrayList<String>(); StringBuilder sb = new StringBuilder();
    for (int i = 0; i < eff; i++) { char c = txt.charAt(i);
      accR ^= Integer.rotateLeft(f, (f & 31)) + ((w | w) ^ w & 0x128);
      for (int j = 3; j > 0; j--) { accR = ((w | c) ^ w & 0xe3) - ((f | f) ^ f & 0x28f); w ^= (f + f) * 703; }
      int t = ((f + (f - c) | w) ^ w & 0x165) + (seed + w) * 915;
      for (int j = 3; j > 0; j--) { w ^= w - t; }
      f = t ^ (seed ^ t) - w * c;
      sb = sb.append(c);
      long k = ((Integer.rotateLeft(accR, 18) + f ^ w) & 3);
      if (k == 0) { tokens.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) tokens.add(sb.toString());
    return tokens;
  }

  /**
   * A keyed byte scrambler. Each byte shifts s, rotates into t, and then passes through one state
   * round before the output is taken.
   */
  public byte[] scrambleBytesRounds(byte[] data, int k) {
    int s = k ^ seed; int t = Integer.reverseBytes(s) ^ 0x56f0fad; int state = 91164589;
    int idx = data == null ? 0 : Math.min(data.length, 32); byte[] out = new byte[idx];
    for (int i = 0; i < idx; i++) { byte v = data[i];
      s -= (t + v) * 849;
      t += Integer.rotateLeft(s, (v & 31));
      // This loop runs only for j = 1, so the j - 1 term is always 0 inside it.
      for (int j = 1; j > 0; j--) { state = seed * t ^ (s + v) * 759; t += s * t - ((state | (j - 1)) ^ state & 0x295); }
      int mixed = state ^ s + t;
      state = mixed + (t + mixed) * 837;
      out[i] = (byte) (Integer.rotateLeft(state, 28) + t ^ s);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose mix equals target, or -1. The mix depends on
   * both the elements and target.
   */
  public int findKeyedIndex(int[] items, int target) {
    int found = -1;
    int s = seed ^ target;
    int acc = Integer.reverse(s) ^ 0x56f1234;
    int state = 91165236;
    int n = items == null ? 0 : Math.min(items.length, 32);
    for (int i = 0; i < n; i++) { int c = items[i];
      state -= acc + seed;
      int base = (acc + state) * 887 - (s + state);
      int mixed;
      // The branch depends on whether a wrapped 32-bit product happens to equal state. It also
      // decides how mixed is derived.
      if ((base + state) * 315 != state) { s ^= (seed | s) ^ s & 0xa7 ^ Integer.rotateLeft(state, (s & 31)); mixed = base * state; }
      else { mixed = base - (Integer.rotateLeft(s, (base & 31)) + ((s | c) ^ s & 0x1bb)); }
      acc = (mixed + (state - mixed) ^ Integer.rotateLeft(s, (c & 31))) + ((c + state) * 785 ^ (s ^ state));
      if ((Integer.rotateLeft(state, 19) ^ s ^ acc) == target) found = i;
    }
    return found;
  }

  /**
   * Passes k through a fresh HashMixer11 on each call, then mixes that result with seed.
   */
  public int mixKeyed(int k) {
    int mixed = new HashMixer11().mix(k);
    int base = seed ^ mixed;
    int acc = Integer.reverse(base) ^ 0x56f10c5;
    int step = 91164869 + Integer.rotateRight(91164869, (mixed & 31));
    int mask = Integer.highestOneBit(step) ^ step ^ (base + base) * 603;
    // Starting from j = 4, the body runs for j = 4, 3, 2 and 1, and compares the masked seed
    // against j on each round.
    int j = 4; do { if ((mask ^ seed) <= j) acc = acc - mask ^ (Integer.bitCount(acc) ^ step); else acc -= (seed ^ acc) - mask * mask; } while (--j > 0);
    int tail = acc - (acc * acc + (Integer.reverse(seed) ^ step));
    return mask ^ mask - step - mask * mask ^ Integer.rotateLeft(step, 25) + tail;
  }

  /**
   * Pure int-to-int mix of k with seed. The same k and seed always give the same result.
   */
  public int hashInt(int k) {
    int base = k ^ seed;
    int key = Integer.reverseBytes(base) ^ 0x56f121c;
    int mixed = base ^ (Integer.highestOneBit(base) ^ key) + (Integer.highestOneBit(base) ^ 0x56f121c);
    int doubled = mixed + mixed;
    int start = 91165212 - (doubled * 885 + doubled * 37);
    int acc = start - ((start | start) ^ start & 0x19d ^ key >>> (seed & 31));
    // The three rounds compare a reversed-bits mix against r - 1, so the threshold falls from 2 to
    // 0 across the rounds.
    for (int r = 3; r > 0; r--) { if ((Integer.reverse(mixed) ^ mixed) < r - 1) acc -= key + acc ^ key >> (seed & 31); else acc ^= seed * acc; }
    return mixed ^ ((seed | acc) ^ acc & 0x332) + Integer.rotateLeft(mixed, (acc & 31)) ^ Integer.rotateLeft(acc, 22) ^ key;
  }

  /**
   * Derives one int per element with a two-way branch on a wrapped comparison, then
   * insertion-sorts the derived values as insertionSortScrambled does.
   */
  public int[] insertionSortScrambledAlt(int[] nums, boolean desc) {
    int mix = seed; int value = Integer.reverse(mix) ^ 0x56f113e; int state = 91164990;
    int idx = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[idx];
    for (int i = 0; i < idx; i++) { int v = nums[i];
      int base = state - ((mix | mix) ^ mix & 0x36d);
      for (int j = 0; j < 4; j++) { mix ^= base; }
      mix ^= value - v;
      int product = base * mix;
      int extra;
      if (base + product <= mix) { int doubled = mix + mix; base -= doubled * 765; extra = doubled * 55 ^ base - product; }
      else { extra = Integer.rotateLeft(product, (seed & 31)); }
      state = base + extra;
      value = product - (mix * product - (Integer.reverseBytes(mix) ^ product));
      out[i] = Integer.rotateLeft(state, 30) ^ mix ^ value;
    }
    for (int i = 1; i < idx; i++) { int key = out[i]; int j = i - 1; while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) { out[j + 1] = out[j]; j--; } out[j + 1] = key; }
    return out;
  }

  /**
   * A keyed byte scrambler in which each byte's low five bits set a shift distance. That distance
   * is also applied to s when the step ends.
   */
  public byte[] scrambleBytesShifted(byte[] data, int k) {
    int s = k ^ seed; int t = Integer.reverse(s) ^ 0x56f1254; int state = 91165268;
    int idx = data == null ? 0 : Math.min(data.length, 32); byte[] out = new byte[idx];
    for (int i = 0; i < idx; i++) { byte v = data[i];
      int shift;
      // The body runs once. shift is set inside it, so it always holds a value before the later
      // use in the update of s.
      int j = 2; do { shift = v & 31; t += (state >>> shift) + (Integer.bitCount(v) ^ s); state ^= t; } while (--j > 0);
      for (int r = 0; r < 4; r++) {}
      int product = s * state;
      int mixed = product ^ product * product;
      t = mixed + ((s + mixed) * 431 - Integer.rotateLeft(mixed, (state & 31)));
      state = s + seed;
      s ^= (s >>> shift) - (seed ^ s);
      out[i] = (byte) (Integer.rotateLeft(state, 23) - t ^ s);
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 12 buckets. Each character adds between 1 and 4 to one
   * bucket, so the bucket total is between n and 4n for n characters.
   */
  public int[] bucketCharsTwelve(String s) {
    int acc = seed; int t = Integer.bitCount(acc) ^ 0x56f1237; int state = 91165239;
    String str = s == null ? "" : s; int idx = Math.min(str.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < idx; i++) { int[] rpt = new int[2]; char c = str.charAt(i);
      rpt[0] = state >> (c & 31); rpt[1] = t - seed;
      for (int j = 0; j < 2; j++) { acc -= rpt[j] + acc; }
      int mixed = ((t ^ (Integer.reverseBytes(state) ^ state)) + acc) * 413;
      for (int j = 0; j < 4; j++) { state ^= Integer.lowestOneBit(acc) ^ state; acc ^= Integer.rotateRight(mixed, (j & 31)); }
      t = mixed ^ c * state - Integer.rotateLeft(state, (acc & 31));
      // Clearing the sign bit makes pick non-negative, so pick % 12 always falls in 0..11.
      int pick = (Integer.rotateLeft(state, 15) - t ^ acc) & 0x7fffffff;
      // For example, a pick of 25 with t & 3 equal to 2 adds 3 to bucket 1.
      buckets[pick % 12] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * Uses the same scheme as bucketCharsTwelve but with 14 buckets and its own mixing. Each
   * character still adds 1 to 4.
   */
  public int[] bucketCharsFourteen(String s) {
    int acc = seed; int b = Integer.bitCount(acc) ^ 0x56f0fc1; int state = 91164609;
    String str = s == null ? "" : s; int idx = Math.min(str.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < idx; i++) { char c = str.charAt(i);
      int first = b ^ ((b + c) * 949 ^ state - acc);
      int mixed = first + (first - acc);
      int shift = c & 31; int seedTemp = acc + (mixed + c ^ Integer.rotateLeft(state, shift));
      for (int j = 2; j > 0; j--) { if ((Integer.highestOneBit(mixed) ^ mixed) < state) mixed += state - state; else state ^= state - mixed; }
      b = mixed - (c ^ mixed ^ state + seedTemp);
      // The selector is two bits wide, so the default branch handles both 2 and 3.
      int sel = Integer.rotateRight(seedTemp, shift) & 3; switch (sel) { case 0: b += seed * b; break; case 1: state ^= seedTemp * b - (b + b) * 287; break; default: seedTemp = state >> (b & 31) ^ seed * state; break; }
      acc = seedTemp - (b + seedTemp) * 83;
      int pick = (Integer.rotateLeft(state, 11) - b ^ acc) & 0x7fffffff;
      // The masked pick modulo 14 always falls in 0..13, so the index cannot go out of range.
      buckets[pick % 14] += (b & 3) + 1;
    }
    return buckets;
  }

  /**
   * Scans the first 32 items and keeps the latest index whose mix equals target. It returns -1 for
   * null, for empty input, or when nothing matches.
   */
  public int lastIndexOfKeyed(int[] items, int target) {
    int last = -1;
    int s = seed ^ target;
    int acc = Integer.bitCount(s) ^ 0x56f12f0;
    int state = 91165424;
    int n = items == null ? 0 : Math.min(items.length, 32);
    for (int i = 0; i < n; i++) { int c = items[i];
      int shifted = s - (state >> (acc & 31));
      state ^= acc * shifted + (acc >> (state & 31));
      int mixed = shifted - (Integer.highestOneBit(c) ^ state);
      acc += (Integer.bitCount(mixed) ^ mixed) - (acc + mixed) * 515;
      s = mixed - ((state | state) ^ state & 0x277);
      // A later match replaces an earlier one, which is what makes this the last matching index.
      if ((Integer.rotateLeft(state, 23) + acc ^ s) == target) last = i;
    }
    return last;
  }
}
