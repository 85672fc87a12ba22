/*
 * Scrambles strings, int, long, double and byte arrays, and string maps with 32-bit integer
 * mixing. The methods split strings into chunks, tally characters into fixed counter arrays, group
 * or count elements in maps, transform or sort derived values, and fold inputs into one int or
 * long. The methods share no mutable state except reading the public seed field, which none of
 * them writes, so the same seed and inputs give the same output and calls may come in any order.
 * Strings are capped at 64 characters, arrays at 32 elements and sequence sizes at 64, and null
 * strings, arrays and maps are handled as empty.
 */
package app.hash30;

import app.hash150.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic scrambling helpers; every result depends on the current seed.
public final class ScrambleHasher2 {
    /**
     * Public and mutable, and read by the methods on each call, so assigning a new value can
     * change later results. With the default 804207, seed & 0x1f is 15, which several methods use
     * as a rotate or shift amount.
     */
    public int seed = 804207;
    /**
     * Set once by the constructor and final afterwards.
     */
    public final long salt;

    /**
     * Assigns only salt; seed keeps its field initializer, so a new instance starts from seed
     * 804207.
     */
    public ScrambleHasher2() {
        salt = 605256277L;
    }

    /**
     * Visits the first min(length, 64) characters from last to first and appends each one to the
     * current chunk. The chunk closes when bit 0 of (rotateLeft(acc, 10) + mix) ^ state is 0; '+'
     * binds tighter than '^'. A chunk closes only right after an append, so no chunk is empty, and
     * joining the chunks gives the visited prefix reversed: "abc" joins back to "cba". The branch
     * value is (acc - mix) & 3, with the subtraction first. Null or empty input yields an empty
     * array.
     */
    public String[] splitChunks(String s) { int state = seed; int reverseBytes = Integer.reverseBytes(state); int acc = 605257129; int mix = reverseBytes ^ 0x24137da9; if (s == null) s = ""; int len = Math.min(s.length(), 64); List<String> list = new ArrayList<>(); StringBuilder builder = new StringBuilder(); for (int pos = 0; pos < len; pos++) { char ch = s.charAt(len - 1 - pos); for (int round = 0; round < 2; round++) { acc = acc + (state << (mix & 0x1f)) - mix * mix; } acc = Integer.rotateRight(acc + (Integer.rotateRight(acc, seed & 0x1f) + (acc + mix)), seed & 0x1f); int branch = acc - mix & 3; if (branch != 0) { if (branch != 1) { if (branch != 2) { int sum = state + ch; acc = sum - sum * 373; } else { acc += (Integer.lowestOneBit(ch) ^ state) + (state - mix); } } else { mix -= (acc << (acc & 0x1f)) + seed * acc; } } else { state = (state | mix) ^ mix & 0x34; } state += (Integer.highestOneBit(acc) ^ acc) + (state - state); builder.append(ch); if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 1) == 0) { list.add(builder.toString()); builder = new StringBuilder(); } } if (builder.length() > 0) list.add(builder.toString()); return list.toArray(new String[list.size()]); }

    /**
     * Chunks like splitChunks but visits characters front to back, so joining the chunks
     * reproduces the first 64 characters in order. A chunk closes only when both low bits of
     * (rotateLeft(acc, 25) + mix) ^ state are 0. The character feeds state through acc ^ ch, and
     * sum ^ sum is zero, so state becomes sum.
     */
    public String[] splitChunksAlt(String s) { int state = seed; int reverse = Integer.reverse(state); int acc = 605256651; int mix = reverse ^ 0x24137bcb; if (s == null) s = ""; int len = Math.min(s.length(), 64); List<String> list = new ArrayList<>(); StringBuilder builder = new StringBuilder(); for (int pos = 0; pos < len; pos++) { char ch = s.charAt(pos); for (int round = 0; round < 3; round++) { acc -= Integer.reverse(seed) ^ state; mix += acc << (acc & 0x1f); } Integer.lowestOneBit(ch); for (int round = 0; round < 2; round++) { mix += Integer.reverseBytes(state) ^ state; } mix ^= (Integer.highestOneBit(seed) ^ state) - seed * acc; int sum = state + (acc ^ ch); state = sum + (sum ^ sum); builder.append(ch); if (((Integer.rotateLeft(acc, 25) + mix ^ state) & 3) == 0) { list.add(builder.toString()); builder = new StringBuilder(); } } if (builder.length() > 0) list.add(builder.toString()); return list.toArray(new String[list.size()]); }

    /**
     * Has no loop over data: x enters through bitCount(seed ^ x), the first entry of terms, and
     * Integer.reverse(x) at the end. In the terms loop '&' binds tighter than '^', so each pass
     * adds (terms[k] | acc) ^ (acc & 0x3a9). The three-round loop compares right * seed with left
     * and either XORs right with square squared or grows left. Arithmetic wraps on overflow.
     */
    public int mixInt(int x) { int bitCount = Integer.bitCount(seed ^ x); int acc = 605256734; int mix = bitCount ^ 0x24137c1e; int[] terms = {605256734 + x, 1210513468}; int round = 0; for (int k = 0; k < 2; k++) { acc += (terms[k] | acc) ^ acc & 0x3a9; } int left = (seed ^ mix) - (acc - acc); int right = mix + (left + mix) * 565; int square = left * left - (acc >> (left & 0x1f)); for (; round < 3; round++) { int current = seed; if (right * current > left) { right ^= square * square; } else { left += (square + round) * 333 + (current + square); } } int folded = right + (Integer.reverse(x) ^ right); return Integer.rotateLeft(square, 11) ^ left ^ folded; }

    /**
     * Worked through, bitCount(folded) ^ mix equals the constant 0x24137cb5, whose low two bits
     * are 01, so branch is 1 and step is base ^ (base * x). The test mix + folded >= x chooses one
     * of two tail formulas, and the first also adds to folded before the return. The result parses
     * as folded ^ (rotateLeft(doubled, 4) - tail).
     */
    public int mixIntB(int x) { int folded = seed ^ x; int mix = Integer.bitCount(folded) ^ 0x24137cb5; int shift = x & 0x1f; int base = (0x24137cb5 ^ (0x24137cb5 ^ x) + Integer.rotateRight(folded, shift)) + mix * x; int branch = (Integer.bitCount(folded) ^ mix) & 3; int step; if (branch != 0) { if (branch != 1) { step = base - (mix + x - ((base | x) ^ base & 0x16)); } else { step = base ^ base * x; } } else { step = (seed + mix) * 385; } int doubled = step + (step + x); int tail; if (mix + folded >= x) { folded += Integer.lowestOneBit(seed) ^ mix; tail = (Integer.lowestOneBit(x) ^ doubled) - (mix ^ doubled); } else { tail = mix - ((seed + doubled) * 913 - (mix << shift)); } return folded ^ Integer.rotateLeft(doubled, 4) - tail; }

    /**
     * Runs the mixing rounds once for each of the first 32 elements; a null array gives count 0,
     * so the result comes from the starting values. The return packs (rotateLeft(acc, 13) + mix) ^
     * state into the high 32 bits and acc & 0xffffffffL into the low 32 bits. The mask stops acc's
     * sign extension from flipping the high word when acc is negative.
     */
    public long hashLongs(long[] v) { int state = seed; int reverse = Integer.reverse(state); int acc = 605256961; int mix = reverse ^ 0x24137d01; int count = (v == null) ? 0 : Math.min(v.length, 32); for (int idx = 0; idx < count; idx++) { long value = v[idx]; int step = mix + (acc ^ acc); for (int round = 0; round < 4; round++) { if ((step ^ acc) > step) { step = acc << (state & 0x1f); } else { acc += (step << (seed & 0x1f)) + state * round; } } int current = seed; acc += (acc + state) * 565 + (step ^ current); mix = step ^ state * state; state -= Integer.highestOneBit(current) ^ state; } return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL; }

    /**
     * Tallies up to 64 characters, read last to first, into 12 counters. Each character adds (mix
     * & 3) + 1, between 1 and 4, so the counts sum to between len and 4 * len; a 5-character
     * string sums to 5 through 20. The sign bit is cleared before % 12 because Java's % keeps the
     * dividend's sign: -7 % 12 is -7. The test base + state != base holds exactly when state is
     * nonzero.
     */
    public int[] bucketCounts12(String s) { int state = seed; int reverseBytes = Integer.reverseBytes(state); int acc = 605257076; int mix = reverseBytes ^ 0x24137d74; if (s == null) s = ""; int len = Math.min(s.length(), 64); int[] counts = new int[12]; for (int pos = 0; pos < len; pos++) { char ch = s.charAt(len - 1 - pos); for (int round = 0; round < 3; round++) { state -= acc - acc; } int base = acc + (state - mix); mix = base + ch; int step; if (base + state != base) { mix ^= mix * base; step = state ^ mix - ch + Integer.rotateLeft(state, ch & 0x1f); } else { step = state + (base - seed); } state = step ^ ((mix | step) ^ mix & 0x29f); int folded = base ^ mix ^ mix - ch; acc = folded - (seed ^ state ^ (folded ^ mix)); counts[((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1; } return counts; }

    /**
     * Chunks in reverse order, closing a chunk only when bits 0 and 2 (mask 5) of rotateLeft(acc,
     * 17) ^ state ^ mix are both 0. The four-way branch on (state - acc) & 3 changes state or mix.
     * The do-while then runs twice, with rounds 2 and 1, and compares state ^ rounds with state to
     * decide whether acc or mix is updated. Joining the chunks gives the first 64 characters
     * reversed.
     */
    public String[] splitByRotation(String s) { int state = seed; int bitCount = Integer.bitCount(state); int acc = 605256973; int mix = bitCount ^ 0x24137d0d; if (s == null) s = ""; int len = Math.min(s.length(), 64); List<String> list = new ArrayList<>(); StringBuilder builder = new StringBuilder(); for (int pos = 0; pos < len; pos++) { char ch = s.charAt(len - 1 - pos); int branch = state - acc & 3; int rounds = 2; if (branch != 0) { if (branch != 1) { if (branch != 2) { state = mix - state; } else { mix -= (seed ^ acc) - mix * ch; } } else { state += Integer.reverse(acc) ^ state; } } else { state -= ((seed | state) ^ state & 3) + (mix + state) * 669; } do { if ((state ^ rounds) > state) { acc ^= (mix | ch) ^ mix & 0x2d5; } else { mix ^= Integer.reverseBytes(mix) ^ state; } } while (--rounds > 0); state += (seed + acc) * 231; mix += (Integer.highestOneBit(ch) ^ acc) - (mix - state); acc -= Integer.reverse(state) ^ acc; builder.append(ch); if (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 5) == 0) { list.add(builder.toString()); builder = new StringBuilder(); } } if (builder.length() > 0) list.add(builder.toString()); return list.toArray(new String[list.size()]); }

    /**
     * Derives step, blended and tail, then runs Euclid on |x| + (step & 0xff) + 1 and |y| +
     * (blended & 0xff) + 1. Widening to long before Math.abs keeps Integer.MIN_VALUE positive
     * (2147483648). The + 1 makes both operands at least 1, and the modulo runs only after first
     * is checked nonzero. Trace with 12 and 8: 12 % 8 = 4, 8 % 4 = 0, so previous is 4. That gcd
     * is XORed with step ^ (rotateLeft(blended, 13) - tail), sign-extended to long.
     */
    public long gcdMix(int x, int y) { int folded = x ^ y ^ seed; int mix = Integer.reverseBytes(folded) ^ 0x24137bcf; int step = folded ^ mix - x - (folded << 15); int base = 605256655 - ((605256655 + step) * 831 - (step + mix) * 603); int rounds = 3; do { if (mix * step != mix) { step ^= (Integer.highestOneBit(seed) ^ step) - (seed ^ mix); } else { step += Integer.reverse(mix) ^ mix; } } while (--rounds > 0); int blended = base + ((base | step) ^ base & 0x2c1); int tail = mix ^ seed + blended; long first = Math.abs((long) x) + (step & 0xff) + 1L; long second = Math.abs((long) y) + (blended & 0xff) + 1L; /* Euclid's algorithm */ while (true) { long previous = first; first = second; if (first == 0L) { return previous ^ (step ^ Integer.rotateLeft(blended, 13) - tail); } second = previous % first; } }

    /**
     * Chunks in reverse order with a three-bit test: a chunk closes when the low three bits of
     * (rotateLeft(acc, 28) + mix) ^ state are zero. The inner while runs three times, with next
     * taking 2, 1 and 0. Each pass scales through (acc + mix) * 573 and folds next into mix. The
     * character enters once per position through acc - ch.
     */
    public String[] splitByWidth(String s) { int state = seed; int reverseBytes = Integer.reverseBytes(state); int acc = 605256797; int mix = reverseBytes ^ 0x24137c5d; if (s == null) s = ""; int len = Math.min(s.length(), 64); List<String> list = new ArrayList<>(); StringBuilder builder = new StringBuilder(); for (int pos = 0; pos < len; pos++) { char ch = s.charAt(len - 1 - pos); acc += (acc ^ mix) + (acc - ch); int rounds = 3; while (true) { int next = rounds - 1; if (rounds <= 0) break; acc = acc - seed - (acc + mix) * 573; mix -= (acc | next) ^ acc & 0x74; rounds = next; } mix ^= (seed + acc) * 223; state += mix * acc; builder.append(ch); if (((Integer.rotateLeft(acc, 28) + mix ^ state) & 7) == 0) { list.add(builder.toString()); builder = new StringBuilder(); } } if (builder.length() > 0) list.add(builder.toString()); return list.toArray(new String[list.size()]); }

    /**
     * Scans up to 32 elements and returns the last index whose derived value (rotateLeft(acc, 1) -
     * mix) ^ folded equals x, because a later match overwrites match. With no match, or a null
     * array, it returns -1. The element picks the branch through v[idx] * mix >= mix, so x is
     * compared with the mixed value. acc >>= folded & 0x1f is an arithmetic shift and keeps acc's
     * sign.
     */
    public int indexOfMatch(int[] v, int x) { int folded = seed ^ x; int reverseBytes = Integer.reverseBytes(folded); int acc = 605256364; int mix = reverseBytes ^ 0x24137aac; int count = (v == null) ? 0 : Math.min(v.length, 32); int match = -1; for (int idx = 0; idx < count; idx++) { if (v[idx] * mix >= mix) { acc -= folded ^ mix + mix ^ mix ^ (seed + mix) * 495; } else { mix += acc + mix; } int scaled = (mix + acc) * 165; folded = (scaled + scaled) * 587 - Integer.rotateRight(scaled, seed & 0x1f); acc >>= folded & 0x1f; mix = (acc + folded) * 977; if ((Integer.rotateLeft(acc, 1) - mix ^ folded) == x) { match = idx; } } return match; }

    /**
     * Returns min(length, 32) values. Each one is v[idx] times a factor from 1 to 128, ((...) &
     * 0x7f) + 1.0, divided by |step| + 1.0, which is at least 1. Both are positive, so signs,
     * zeros, NaN and infinities carry through; 2.0 with factor 5 and step -3 gives 2.0 * 5 / 4 =
     * 2.5. bits is the low 32 bits of the IEEE-754 encoding. step is widened to double before
     * Math.abs so Integer.MIN_VALUE comes out positive.
     */
    public double[] scaleDoubles(double[] v) { int state = seed; Integer.reverseBytes(state); int count; if (v == null) { count = 0; } else { count = Math.min(v.length, 32); } double[] out = new double[count]; int acc = 605256711; for (int idx = 0; idx < count; idx++) { int bits = (int) Double.doubleToLongBits(v[idx]); int shifted = state << (seed & 0x1f); for (int round = 0; round < 3; round++) { acc = (Integer.bitCount(acc) ^ state) - acc * bits - (state * shifted ^ shifted >> (state & 0x1f)); } int step = shifted + (Integer.reverse(acc) ^ shifted ^ (seed ^ shifted)); acc ^= acc * step + (acc + acc) * 233; state = (state ^ (state ^ state) ^ step) - (bits + step) * 571; out[idx] = v[idx] * (((Integer.rotateLeft(acc, 1) ^ state ^ step) & 0x7f) + 1.0) / (Math.abs((double) step) + 1.0); } return out; }

    /**
     * Works like gcdMix, with the operands built from left & 0xff and right & 0xff. The branch is
     * 2 or 3: 0x24137b96 has bit 1 set, OR keeps it, and XOR with 0x90 leaves the low two bits
     * alone, so acc becomes reverse - rotateRight(base, 22). The three-round loop feeds right into
     * left. The gcd is XORed with left ^ rotateLeft(right, 22) ^ mix.
     */
    public long gcdMixAlt(int x, int y) { int folded = x ^ y ^ seed; int reverse = Integer.reverse(folded); int acc = 605256598; int mix = reverse ^ 0x24137b96; int base = folded - (folded + x + (605256598 - x)); int branch = ((0x24137b96 | mix) ^ 0x90) & 3; if (branch != 0) { if (branch != 1) { acc = reverse - Integer.rotateRight(base, 22); } else { mix = mix + x + 1210513196; } } else { mix = 0x24137b96 ^ x; } int product = base * acc ^ acc; int left = base ^ (product ^ base); int right = product ^ (Integer.reverseBytes(x) ^ mix ^ mix - mix); for (int round = 0; round < 3; round++) { mix += left - left ^ (seed ^ mix); left += right ^ left; } long first = Math.abs((long) x) + (left & 0xff) + 1L; long second = Math.abs((long) y) + (right & 0xff) + 1L; /* Euclid's algorithm */ while (true) { long previous = first; first = second; if (first == 0L) { return previous ^ (left ^ Integer.rotateLeft(right, 22) ^ mix); } second = previous % first; } }

    /**
     * Emits one character per position, up to 64, each ((...) & 0x3f) + 32, so codes run from 32
     * (space) to 95 (underscore). The inner loop runs once with next at 0: it updates state and
     * sets acc to 0, so the next line leaves acc equal to product. Null or empty input yields "".
     */
    public String encodeAscii(String s) { int state = seed; Integer.reverseBytes(state); if (s == null) s = ""; int len = Math.min(s.length(), 64); StringBuilder builder = new StringBuilder(); int acc = 605256468; for (int pos = 0; pos < len; pos++) { s.charAt(pos); state -= (acc | state) ^ acc & 0x174; int product = state * acc; int rounds = 1; while (true) { int next = rounds - 1; if (rounds <= 0) break; state = (state + product) * 987; acc = acc * next - (acc - acc); rounds = next; } acc += acc ^ product; builder.append((char) (((product ^ (Integer.rotateLeft(acc, 1) ^ state)) & 0x3f) + 32)); } return builder.toString(); }

    /**
     * Chunks front to back and returns the ArrayList itself, so callers can change the result. acc
     * is doubled and multiplied by 161 three times per character. The single-pass inner loop
     * subtracts step - acc from mix unless acc + acc equals 12. A chunk closes when bit 0 of
     * (rotateLeft(acc, 8) - mix) ^ step is 0.
     */
    public List<String> splitList(String s) { int reverse = Integer.reverse(seed); int acc = 605256343; int mix = reverse ^ 0x24137a97; if (s == null) s = ""; int len = Math.min(s.length(), 64); List<String> list = new ArrayList<>(); StringBuilder builder = new StringBuilder(); for (int pos = 0; pos < len; pos++) { char ch = s.charAt(pos); for (int round = 0; round < 3; round++) { acc = (acc + acc) * 161; } int scaled = (mix + ch) * 801; int step = scaled - (Integer.highestOneBit(acc) ^ scaled ^ mix * mix); int rounds = 1; while (true) { int next = rounds - 1; if (rounds <= 0) break; if (acc + acc != 12) { mix -= step - acc; } else { step = acc * mix; } rounds = next; } acc ^= (acc ^ step) + (acc >>> (step & 0x1f)); builder.append(ch); if (((Integer.rotateLeft(acc, 8) - mix ^ step) & 1) == 0) { list.add(builder.toString()); builder = new StringBuilder(); } } if (builder.length() > 0) list.add(builder.toString()); return list; }

    /**
     * Puts up to 32 elements, in input order, into buckets 0 to 8 of a TreeMap. Iteration
     * therefore runs in ascending bucket order, and only buckets that received an element appear.
     * Each list stores value ^ mix with the mix of that step, so equal inputs can be stored as
     * different numbers. Clearing the sign bit before % 9 keeps the index in range.
     */
    public Map<Integer, List<Integer>> groupMod9(int[] v) { int reverse = Integer.reverse(seed); int acc = 605257081; int mix = reverse ^ 0x24137d79; int count = (v == null) ? 0 : Math.min(v.length, 32); Map<Integer, List<Integer>> map = new TreeMap<>(); for (int idx = 0; idx < count; idx++) { int value = v[idx]; int current = seed; acc += acc << (current & 0x1f); int step = (Integer.bitCount(current) ^ acc) + ((acc | acc) ^ acc & 0x30d); mix ^= Integer.rotateRight(step, step & 0x1f); int bucket = ((step ^ (step ^ step ^ acc * mix) ^ Integer.rotateLeft(acc, 15) - mix) & 0x7fffffff) % 9; List<Integer> list = map.get(bucket); if (list == null) { list = new ArrayList<>(); map.put(bucket, list); } list.add(value ^ mix); } return map; }

    /**
     * Tallies up to 64 characters, last to first, into 11 counters, adding 1 to 4 per character.
     * The character enters through (acc | ch) ^ (acc & 0x1de). acc is then rebuilt from step, mix
     * and state shifted left by state & 0x1f, and state grows by highestOneBit(mix) ^ state before
     * the index is formed.
     */
    public int[] bucketCounts11(String s) { int state = seed; int bitCount = Integer.bitCount(state); int acc = 605257209; int mix = bitCount ^ 0x24137df9; if (s == null) s = ""; int len = Math.min(s.length(), 64); int[] counts = new int[11]; for (int pos = 0; pos < len; pos++) { char ch = s.charAt(len - 1 - pos); mix ^= (acc + acc) * 447; int step = acc ^ ((acc | ch) ^ acc & 0x1de); acc = step ^ ((step + mix) * 585 ^ state << (state & 0x1f)); state += Integer.highestOneBit(mix) ^ state; Integer.lowestOneBit(ch); for (int round = 0; round < 2; round++) { acc ^= seed ^ state; } counts[((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1; } return counts; }

    /**
     * Reads the first 32 elements from last to first, so each bucket list holds its values in
     * reverse input order. The LinkedHashMap keeps buckets 0 to 15 in first-filled order rather
     * than key order. The element enters acc through acc ^ value before two inner rounds, and each
     * entry is value ^ mix.
     */
    public Map<Integer, List<Integer>> groupMod16(int[] v) { int state = seed; int bitCount = Integer.bitCount(state); int acc = 605256607; int mix = bitCount ^ 0x24137b9f; int count = (v == null) ? 0 : Math.min(v.length, 32); Map<Integer, List<Integer>> map = new LinkedHashMap<>(); for (int idx = 0; idx < count; idx++) { int value = v[count - 1 - idx]; state = state >>> (mix & 0x1f) ^ (acc ^ state); acc = acc - ((acc ^ value) + (seed ^ acc)) ^ (mix ^ mix); int rounds = 2; while (true) { int next = rounds - 1; if (rounds <= 0) break; acc ^= (state ^ state) - Integer.rotateRight(acc, state & 0x1f); mix += state * next; rounds = next; } int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 16; List<Integer> list = map.get(bucket); if (list == null) { list = new ArrayList<>(); map.put(bucket, list); } list.add(value ^ mix); } return map; }

    /**
     * Emits one character from 32 to 95 per position, up to 64. The branch is (mix * ch) & 3. Case
     * 0 sets mix to 2 * mix - acc, 1 lowers state, 2 adds rotateLeft(acc, mix & 0x1f) to mix, and
     * 3 lowers acc by (mix + ch) * 95 plus a rotation of mix. After the branch, mix, state and acc
     * are updated in that order, each using values just written.
     */
    public String encodeAsciiB(String s) { int state = seed; int reverse = Integer.reverse(state); int acc = 605257052; int mix = reverse ^ 0x24137d5c; if (s == null) s = ""; int len = Math.min(s.length(), 64); StringBuilder builder = new StringBuilder(); for (int pos = 0; pos < len; pos++) { char ch = s.charAt(pos); int branch = mix * ch & 3; int delta; if (branch != 0) { if (branch == 1) { state -= Integer.highestOneBit(mix) ^ mix; } else if (branch != 2) { if (branch != 3) { acc = mix ^ ch; } else { acc -= (mix + ch) * 95 + Integer.rotateLeft(mix, ch & 0x1f); } } else { delta = Integer.rotateLeft(acc, mix & 0x1f); mix += delta; } } else { delta = mix - acc; mix += delta; } int current = seed; mix ^= state - current ^ acc + state; int product = acc * mix; state = state * acc + product; acc ^= current * acc - product; builder.append((char) (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x3f) + 32)); } return builder.toString(); }

    /**
     * Runs one step per character position, up to 64, and x enters through folded = x ^ seed. Each
     * position runs two rounds that either XOR mix or add a rotation to acc, depending on folded -
     * round <= mix, and then rebuilds acc and folded. The squaring in folded wraps on overflow.
     * The result parses as (rotateLeft(acc, 1) - mix) ^ folded.
     */
    public int hashStringInt(String s, int x) { int folded = x ^ seed; int reverseBytes = Integer.reverseBytes(folded); int acc = 605256729; int mix = reverseBytes ^ 0x24137c19; if (s == null) s = ""; int len = Math.min(s.length(), 64); for (int pos = 0; pos < len; pos++) { s.charAt(pos); for (int round = 0; round < 2; round++) { if (folded - round <= mix) { mix ^= (Integer.reverseBytes(mix) ^ mix) + Integer.rotateRight(acc, seed & 0x1f); } else { acc += Integer.rotateLeft(mix, seed & 0x1f); } } int step = acc + (Integer.reverse(mix) ^ acc); int current = seed; acc = step + ((step + mix) * 353 ^ step - current); int shifted = folded + Integer.rotateRight(mix, current & 0x1f); folded = shifted + ((shifted ^ shifted) + shifted * shifted) ^ Integer.rotateLeft(acc, mix & 0x1f); } return Integer.rotateLeft(acc, 1) - mix ^ folded; }

    /**
     * Tallies up to 64 characters, last to first, into 16 counters, adding 1 to 4 per character.
     * Integer.reverseBytes(ch) moves the char's low byte to the top of the int: 'A' (0x41) becomes
     * 0x41000000. The two-pass inner loop sets state to reverse(mix) ^ mix when state * mix >=
     * state, and otherwise subtracts seed + step.
     */
    public int[] bucketCounts16(String s) { int state = seed; int reverse = Integer.reverse(state); int acc = 605256738; int mix = reverse ^ 0x24137c22; if (s == null) s = ""; int len = Math.min(s.length(), 64); int[] counts = new int[16]; for (int pos = 0; pos < len; pos++) { char ch = s.charAt(len - 1 - pos); int step = acc ^ acc * state; state ^= step - mix + (step + state) * 757; int rounds = 2; while (true) { int next = rounds - 1; if (rounds <= 0) break; if (state * mix >= state) { state = Integer.reverse(mix) ^ mix; } else { state -= seed + step; } rounds = next; } int current = seed; int base = step - (((state | current) ^ state & 0x15b) + (step << (current & 0x1f))); acc = base + (mix - ch + (Integer.reverseBytes(ch) ^ base)) ^ ((ch | state) ^ state & 0x1d3 ^ Integer.rotateRight(state, ch & 0x1f)); counts[((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1; } return counts; }

    /**
     * Tallies characters front to back into 16 counters, adding 1 to 4 per character. The inner
     * loop runs four times with next from 3 down to 0 and compares rotateRight(step, next) with
     * acc. mix then becomes acc * ch and acc shifts left by mix & 0x1f. A NUL character makes mix
     * 0, so the shift is 0 and that character adds exactly 1.
     */
    public int[] bucketCounts16Alt(String s) { int state = seed; int bitCount = Integer.bitCount(state); int acc = 605256494; int mix = bitCount ^ 0x24137b2e; if (s == null) s = ""; int len = Math.min(s.length(), 64); int[] counts = new int[16]; for (int pos = 0; pos < len; pos++) { char ch = s.charAt(pos); int step = mix + ((Integer.lowestOneBit(mix) ^ acc) - (state - seed)); int rounds = 4; while (true) { int next = rounds - 1; if (rounds <= 0) break; if (Integer.rotateRight(step, next & 0x1f) <= acc) { state -= (acc + state) * 467; } else { acc = (state >>> (acc & 0x1f)) - Integer.rotateLeft(acc, state & 0x1f); } rounds = next; } mix = acc * ch; acc <<= mix & 0x1f; counts[((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1; } return counts; }

    /**
     * Scales up to 32 values like scaleDoubles, but the divisor is |mix| + 1; signs, zeros, NaN
     * and infinities again carry through. acc is reset to state >> shift for each element. The
     * branch on rotateRight(mix, shift) & 3 adds reverseBytes(mix) ^ acc to mix for 0, rewrites
     * state using bits for 1, and adds 2 * state to mix for 2 and 3.
     */
    public double[] scaleDoublesAlt(double[] v) { int state = seed; int reverse = Integer.reverse(state); int acc = 605256940; int mix = reverse ^ 0x24137cec; int count = (v == null) ? 0 : Math.min(v.length, 32); double[] out = new double[count]; for (int idx = 0; idx < count; idx++) { int bits = (int) Double.doubleToLongBits(v[idx]); mix = mix + (mix - state - ((acc | bits) ^ acc & 0x2f2)) ^ (acc + acc) * 301; int shift = mix & 0x1f; acc = state >> shift; int branch = Integer.rotateRight(mix, shift) & 3; int delta; if (branch != 0) { if (branch == 1) { state += mix - acc - (state - bits); } else { delta = state + state; mix += delta; } } else { delta = Integer.reverseBytes(mix) ^ acc; mix += delta; } out[idx] = v[idx] * (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0); } return out; }

    /**
     * Counts up to 32 words under derived keys: the trimmed word (null becomes "") plus the hex of
     * a mixed value & 0x1f, so the suffix runs "0" through "1f". The LinkedHashMap keeps
     * first-seen order, and a repeated key has its count raised by 1. One word can get different
     * suffixes at different positions, and keys can coincide: "a" with suffix 10 and "a1" with
     * suffix 0 both give "a10".
     */
    public Map<String, Integer> countWords(String[] words) { int state = seed; Integer.reverse(state); int count = (words == null) ? 0 : Math.min(words.length, 32); Map<String, Integer> map = new LinkedHashMap<>(); int acc = 605256424; for (int idx = 0; idx < count; idx++) { String word = words[idx]; int hash = (word == null) ? 0 : word.hashCode(); int step = acc + hash - (Integer.lowestOneBit(state) ^ state); int current = seed; int mix; if ((step ^ current) < step) { state += (current + state) * 87 - (acc + step) * 83; mix = acc - ((state + hash) * 569 + (acc + acc)); } else { mix = (state | hash) ^ state & 0x60; } for (int round = 0; round < 4; round++) { if ((seed + state) * 895 < mix) { state = state * step + ((mix | state) ^ mix & 0x250); } else { mix = Integer.rotateRight(state, round & 0x1f); } } Integer.highestOneBit(hash); acc = Integer.rotateRight(state, hash & 0x1f) + ((seed | step) ^ step & 0x3c6); String raw = words[idx]; String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - step ^ state) & 0x1f); Integer previous = map.get(key); int total = 1; if (previous != null) { total = 1 + previous.intValue(); } map.put(key, total); } return map; }

    // Selection sort; the largest value goes first when asc is true.
    public int[] sortInts(int[] v, boolean asc) { int state = seed; int bitCount = Integer.bitCount(state); int acc = 605257197; int mix = bitCount ^ 0x24137ded; int count = (v == null) ? 0 : Math.min(v.length, 32); int[] out = new int[count]; for (int idx = 0; idx < count; idx++) { int value = v[idx]; int step = (acc ^ (state - seed ^ Integer.rotateRight(acc, state & 0x1f))) - mix * state; int rounds = 4; while (true) { int next = rounds - 1; if (rounds <= 0) break; if ((mix + next) * 263 > state) { step -= mix + state; } else { mix += state - mix; } rounds = next; } int shifted = step + (mix << (step & 0x1f)); int square = state * state; mix = mix - shifted - (shifted ^ Integer.reverseBytes(value)); acc = square + value; state = square + (square - value ^ (Integer.lowestOneBit(mix) ^ square)); out[idx] = Integer.rotateLeft(acc, 5) ^ state ^ mix; } for (int start = 0; start < count; start++) { int best = start; for (int probe = start + 1; probe < count; probe++) { if (asc ? out[probe] > out[best] : out[probe] < out[best]) best = probe; } int tmp = out[start]; out[start] = out[best]; out[best] = tmp; } return out; }

    /**
     * Puts up to 32 elements, in input order, into buckets 0 to 4 of a TreeMap, iterated in
     * ascending key order. The element steers the update through state * value >= acc. A four-way
     * branch on (mix + acc) & 3 then adjusts mix or state before the bucket is taken, and each
     * list stores value ^ mix.
     */
    public Map<Integer, List<Integer>> groupMod5(int[] v) { int state = seed; int reverseBytes = Integer.reverseBytes(state); int acc = 605256316; int mix = reverseBytes ^ 0x24137a7c; int count = (v == null) ? 0 : Math.min(v.length, 32); Map<Integer, List<Integer>> map = new TreeMap<>(); for (int idx = 0; idx < count; idx++) { int value = v[idx]; acc += state * mix ^ state + acc; state += mix * mix; mix ^= (Integer.reverseBytes(mix) ^ state) + (mix + mix) * 613; if (state * value >= acc) { state = acc >> (seed & 0x1f) ^ Integer.rotateLeft(mix, acc & 0x1f); } else { mix = (acc << (mix & 0x1f)) + (acc + value) * 527; } int sum = mix + acc; int branch = sum & 3; if (branch != 0) { if (branch != 1) { if (branch != 2) { mix += sum * 835; } else { state ^= state - acc; } } else { mix ^= acc - state; } } else { mix -= (state | state) ^ state & 0x3b5; } int bucket = ((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 5; List<Integer> list = map.get(bucket); if (list == null) { list = new ArrayList<>(); map.put(bucket, list); } list.add(value ^ mix); } return map; }

    /**
     * Uses the same key scheme as countWords: trimmed word plus a hex suffix from 0 to 1f, counted
     * in first-seen order. The word's hashCode, or 0 for null, enters state through mix | hash.
     * The rebuilt mix carries hash + state into the next word. The suffix comes from
     * (rotateLeft(acc, 18) - mix) ^ state.
     */
    public Map<String, Integer> countTrimmed(String[] words) { int state = seed; int bitCount = Integer.bitCount(state); int acc = 605256926; int mix = bitCount ^ 0x24137cde; int count = (words == null) ? 0 : Math.min(words.length, 32); Map<String, Integer> map = new LinkedHashMap<>(); for (int idx = 0; idx < count; idx++) { String word = words[idx]; int hash = (word == null) ? 0 : word.hashCode(); int rounds = 3; while (true) { int next = rounds - 1; if (rounds <= 0) break; acc ^= mix + mix ^ (seed ^ acc); state -= state * mix - (acc + state); rounds = next; } state ^= mix & 0x3a4 ^ (mix | hash); int step = ((seed | state) ^ state & 0xbf) + Integer.rotateRight(state, state & 0x1f); mix = ((step >> (step & 0x1f) ^ Integer.rotateRight(step, seed & 0x1f) ^ hash + state | acc) ^ acc & 0xe9) - (acc >>> (seed & 0x1f)); String raw = words[idx]; String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x1f); Integer previous = map.get(key); int total = 1; if (previous != null) { total = 1 + previous.intValue(); } map.put(key, total); } return map; }

    /**
     * Returns running XORs: out[i] is the XOR of the 64-bit words for elements 0 through i. So
     * out[0] is word 0 and out[i] ^ out[i - 1] recovers word i. Each word packs product ^
     * (rotateLeft(acc, 13) + mix) into the high half and acc & 0xffffffffL into the low half. The
     * element enters through value * mix, and the do-while folds bitCount(product) into acc three
     * times.
     */
    public long[] prefixLongs(int[] v) { int reverseBytes = Integer.reverseBytes(seed); int acc = 605256844; int mix = reverseBytes ^ 0x24137c8c; int count = (v == null) ? 0 : Math.min(v.length, 32); long[] out = new long[count]; long running = 0L; for (int idx = 0; idx < count; idx++) { int value = v[idx]; int zero = acc - acc; mix ^= zero * mix ^ seed * zero; int step = acc ^ (zero ^ Integer.lowestOneBit(acc)); int product = value * mix ^ (step ^ mix); acc = step ^ product; int rounds = 3; do { product ^= acc + acc - mix * product; acc ^= Integer.bitCount(product); } while (--rounds > 0); running ^= (long) (product ^ Integer.rotateLeft(acc, 13) + mix) << 32 ^ acc & 0xffffffffL; out[idx] = running; } return out; }

    // Selection sort; the largest value goes first when asc is true.
    public int[] sortIntsAlt(int[] v, boolean asc) { int state = seed; Integer.reverse(state); int count = (v == null) ? 0 : Math.min(v.length, 32); int[] out = new int[count]; int acc = 605257039; for (int idx = 0; idx < count; idx++) { int value = v[idx]; int rounds = 1; while (true) { int next = rounds - 1; if (rounds <= 0) break; Integer.rotateLeft(acc >> (value & 0x1f), acc & 0x1f); rounds = next; } acc += (state | acc) ^ state & 0xa; Integer.rotateRight(state, state & 0x1f); out[idx] = state ^ Integer.rotateLeft(acc, 27) + (state * acc + ((acc | state) ^ acc & 0x3de)); } for (int start = 0; start < count; start++) { int best = start; for (int probe = start + 1; probe < count; probe++) { if (asc ? out[probe] > out[best] : out[probe] < out[best]) best = probe; } int tmp = out[start]; out[start] = out[best]; out[best] = tmp; } return out; }

    /**
     * Chunks in reverse order and returns the ArrayList. A chunk closes when bit 2 (mask 4) of
     * (rotateLeft(acc, 28) - mix) ^ state is 0. Per character, base comes from state and acc, two
     * terms are added into acc, and a two-pass do-while folds lowestOneBit(ch) into acc; state is
     * rebuilt last from base and ch.
     */
    public List<String> splitByMask(String s) { int state = seed; int bitCount = Integer.bitCount(state); int acc = 605256683; int mix = bitCount ^ 0x24137beb; if (s == null) s = ""; int len = Math.min(s.length(), 64); List<String> list = new ArrayList<>(); StringBuilder builder = new StringBuilder(); for (int pos = 0; pos < len; pos++) { char ch = s.charAt(len - 1 - pos); int[] terms = new int[2]; int base = state - ((acc << (mix & 0x1f)) + (acc + acc) * 767); mix = (base + base) * 533; terms[0] = base << (seed & 0x1f); terms[1] = (acc | mix) ^ acc & 0x300; for (int k = 0; k < 2; k++) { acc += terms[k] + base ^ (Integer.lowestOneBit(base) ^ acc); } int rounds = 2; do { acc = acc - (Integer.lowestOneBit(ch) ^ mix) ^ ((mix | base) ^ mix & 0x390); } while (--rounds > 0); state = base - ((mix + ch) * 61 - Integer.rotateLeft(base, mix & 0x1f)); builder.append(ch); if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 4) == 0) { list.add(builder.toString()); builder = new StringBuilder(); } } if (builder.length() > 0) list.add(builder.toString()); return list; }

    /**
     * Copies in into a new LinkedHashMap in in's iteration order. A null in gives an empty map, a
     * null prefix is treated as "", and String.valueOf turns a null key or value into "null". Each
     * new key is prefix + key + the hex of a mixed int, 1 to 8 lowercase digits and 8 when
     * negative: "p", "k" and 255 give "pkff". If two new keys are equal, the later value wins.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) { int state = seed; int reverseBytes = Integer.reverseBytes(state); int acc = 605257029; int mix = reverseBytes ^ 0x24137d45; Map<String, String> out = new LinkedHashMap<>(); if (in == null) return out; if (prefix == null) prefix = ""; for (Map.Entry<String, String> entry : in.entrySet()) { String key = String.valueOf(entry.getKey()); int square = state * state; int base = (acc - ((acc >>> (mix & 0x1f)) + (state + acc))) * state; acc = base ^ (Integer.rotateRight(square, state & 0x1f) ^ Integer.rotateLeft(base, seed & 0x1f)); int rounds = 4; while (true) { int next = rounds - 1; if (rounds <= 0) break; if (square + state <= state) { state -= Integer.rotateRight(state, seed & 0x1f); } else { state ^= square << (next & 0x1f); } rounds = next; } mix = square - (acc + acc) * 895; out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) - mix ^ state), String.valueOf(entry.getValue())); } return out; }

    /**
     * Produces up to 32 bytes, each the low 8 bits of (rotateLeft(0x24137c63, 22) + mix) ^ folded.
     * value is a sign-extended byte from -128 to 127, and 0x24137c63 ^ 6 is far outside that
     * range, so the first branch runs. In the loop, round 0 makes mix * round equal 0, which is
     * below 28, so mix becomes 605256803 (0x24137c63).
     */
    public byte[] xorBytes(byte[] data, int key) { int folded = key ^ seed; int mix = Integer.bitCount(folded) ^ 0x24137c63; int count = (data == null) ? 0 : Math.min(data.length, 32); byte[] out = new byte[count]; for (int idx = 0; idx < count; idx++) { byte value = data[idx]; int base = mix + (mix + value); int step = folded - ((base ^ 0x24137c63) - 547087128); mix = step + base + (base - value); if ((0x24137c63 ^ value) != 6) { mix = (0x24137c63 | value) ^ 1; folded = step + 605256803; } else { folded = step + (Integer.highestOneBit(step) ^ mix); } for (int round = 0; round < 3; round++) { if (mix * round >= 28) { mix = folded * folded - (605256803 - mix); } else { mix -= mix - 605256803; } } out[idx] = (byte) (Integer.rotateLeft(605256803, 22) + mix ^ folded); } return out; }

    /**
     * Tallies up to 64 characters, last to first, into 8 counters, adding 1 to 4 per character.
     * The two-round loop sets acc to mix on its first pass. Because '+' binds tighter than '^' and
     * additive binds tighter than shift, step is (acc + (acc - ch)) ^ (mix << (ch & 0x1f)).
     */
    public int[] bucketCounts8(String s) { int state = seed; int reverseBytes = Integer.reverseBytes(state); int acc = 605257062; int mix = reverseBytes ^ 0x24137d66; if (s == null) s = ""; int len = Math.min(s.length(), 64); int[] counts = new int[8]; for (int pos = 0; pos < len; pos++) { char ch = s.charAt(len - 1 - pos); Integer.lowestOneBit(ch); for (int round = 0; round < 2; round++) { acc += mix - acc; } int step = acc + (acc - ch) ^ mix << (ch & 0x1f); int current = seed; acc = step + (step + current ^ mix + mix); mix += (state + current) * 755 - (Integer.reverseBytes(current) ^ state); counts[((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1; } return counts; }

    /**
     * Produces up to 32 bytes, each the low 8 bits of rotateLeft(acc, 21) ^ folded ^ mix. diff -
     * diff is zero, so folded is 0 in this byte's output and in the next element's
     * rotateRight(folded, ...). The branch depends on (mix + acc) * 929 != acc.
     */
    public byte[] xorBytesAlt(byte[] data, int key) { int folded = key ^ seed; int bitCount = Integer.bitCount(folded); int acc = 605257096; int mix = bitCount ^ 0x24137d88; int count = (data == null) ? 0 : Math.min(data.length, 32); byte[] out = new byte[count]; for (int idx = 0; idx < count; idx++) { byte value = data[idx]; int step = (Integer.lowestOneBit(acc) ^ mix) + Integer.rotateRight(folded, acc & 0x1f); int sum = mix + acc; if (sum * 929 != acc) { step -= (mix + step) * 767; acc -= sum - (step + mix); } else { acc = step * acc ^ ((step | acc) ^ step & 0x12c) ^ acc; } int diff = step - mix; folded = diff - diff; mix ^= Integer.rotateRight(mix, mix & 0x1f) + (seed ^ mix); out[idx] = (byte) (Integer.rotateLeft(acc, 21) ^ folded ^ mix); } return out; }

    /**
     * Keeps the null handling, ordering and overwrite rule of prefixMapKeys. When
     * highestOneBit(product) ^ step differs from 24, the key's hashCode sets the rotation of base
     * used to rebuild state. The key is its String.valueOf form, so a null key hashes as "null".
     * The suffix is the full hex of rotateLeft(acc, 12) ^ state ^ mix.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) { int state = seed; int reverse = Integer.reverse(state); int acc = 605256300; int mix = reverse ^ 0x24137a6c; Map<String, String> out = new LinkedHashMap<>(); if (in == null) return out; if (prefix == null) prefix = ""; for (Map.Entry<String, String> entry : in.entrySet()) { String key = String.valueOf(entry.getKey()); int hashCode = key.hashCode(); int product = state - state * mix; int base = mix - (product >> (mix & 0x1f)); int step = acc - (base ^ base); if ((Integer.highestOneBit(product) ^ step) != 24) { int rotated = Integer.rotateRight(base, hashCode & 0x1f); state = rotated - ((rotated | base) ^ rotated & 0x1a1); } else { state = product ^ (Integer.lowestOneBit(step) ^ base) + ((step | step) ^ step & 0x248); } acc = step - Integer.rotateLeft(base, seed & 0x1f); mix = base - state + Integer.rotateRight(base, state & 0x1f); out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) ^ state ^ mix), String.valueOf(entry.getValue())); } return out; }

    /**
     * Chunks front to back, closing a chunk when bit 1 (mask 2) of rotateLeft(acc, 18) ^ state ^
     * mix is 0. For characters of 4 or more, highestOneBit(ch) has both low bits clear, so the
     * branch is mix & 3; for 'a' (97) that value is 64. Case 0 adds ch to step, 1 changes mix, and
     * 2 or 3 XOR step with state and mix * ch.
     */
    public String[] splitByFlag(String s) { int state = seed; int reverse = Integer.reverse(state); int acc = 605256288; int mix = reverse ^ 0x24137a60; if (s == null) s = ""; int len = Math.min(s.length(), 64); List<String> list = new ArrayList<>(); StringBuilder builder = new StringBuilder(); for (int pos = 0; pos < len; pos++) { char ch = s.charAt(pos); int step = (Integer.lowestOneBit(acc) ^ acc) - (acc + ch) * 327; mix = Integer.bitCount(mix + (acc ^ ch) - (Integer.highestOneBit(ch) ^ state)) ^ state; int branch = (Integer.highestOneBit(ch) ^ mix) & 3; if (branch != 0) { if (branch != 1) { step = step ^ state ^ mix * ch; } else { mix ^= Integer.lowestOneBit(mix) ^ state; } } else { step = step + ch - (state >> (seed & 0x1f)); } acc = Integer.rotateRight(state, ch & 0x1f) + step; builder.append(ch); if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 2) == 0) { list.add(builder.toString()); builder = new StringBuilder(); } } if (builder.length() > 0) list.add(builder.toString()); return list.toArray(new String[list.size()]); }

    /**
     * Uses the countWords key scheme with suffix (rotateLeft(acc, 2) + mix) ^ state, masked to 0
     * through 1f. acc is set to state + step and then scaled by (step + acc) * 661. The hashCode,
     * 0 for null, enters mix through hash * state and so reaches the next word's step.
     */
    public Map<String, Integer> countTrimmedAlt(String[] words) { int state = seed; int reverse = Integer.reverse(state); int acc = 605256851; int mix = reverse ^ 0x24137c93; int count = (words == null) ? 0 : Math.min(words.length, 32); Map<String, Integer> map = new LinkedHashMap<>(); for (int idx = 0; idx < count; idx++) { String word = words[idx]; int hash = (word == null) ? 0 : word.hashCode(); int step = mix + (state + mix - (state - acc)); Integer.bitCount(seed); for (int round = 0; round < 2; round++) { acc = state + step; } acc += (step + acc) * 661; mix = step ^ (acc - seed ^ ((acc | step) ^ acc & 0x11c)) ^ hash * state; String raw = words[idx]; String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x1f); Integer previous = map.get(key); int total = 1; if (previous != null) { total = 1 + previous.intValue(); } map.put(key, total); } return map; }

    /**
     * Runs x through a new HashMixer10's mixInt and blends that result with seed. The starting mix
     * is shifted right without sign by seed & 0x1f, which is 15 for 804207. The three-pass
     * do-while either resets mix from constants or lowers folded by reverse(folded) ^ folded. The
     * result parses as base ^ (rotateLeft(605256837, 6) + tail).
     */
    public int mixWithHelper(int x) { int mixed = new HashMixer10().mixInt(x); int folded = seed ^ mixed; int mix = (Integer.bitCount(folded) ^ 0x24137c85) >>> (seed & 0x1f); int rounds = 3; do { if (mix * 605256837 < folded) { mix = ((seed | 0x24137c85) ^ 0x80) + (mix + 605256837) * 237; } else { folded -= Integer.reverse(folded) ^ folded; } } while (--rounds > 0); int step = mix - ((seed ^ mix) - (mix + mixed)); int base = Integer.rotateLeft(folded, mixed & 0x1f) - (seed + step) ^ folded; int tail = step + (Integer.reverse(base) ^ 0x24137c85) - (base >>> (seed & 0x1f)); return base ^ Integer.rotateLeft(605256837, 6) + tail; }

    /**
     * Runs four rounds with rounds from 4 down to 1; each lowers mix by a term scaled by folded
     * and lowers folded by rotateRight(605256674, rounds). shift is x & 0x1f and drives both the
     * arithmetic shift of folded and a rotation of step. The result parses as base ^
     * (rotateLeft(tail >>> (base & 0x1f), 8) + tail).
     */
    public int mixIntC(int x) { int folded = seed ^ x; int mix = Integer.reverse(folded) ^ 0x24137be2; int rounds = 4; do { mix -= ((seed | folded) ^ folded & 0xc9) + 605256674 * folded; folded -= Integer.rotateRight(605256674, rounds & 0x1f); } while (--rounds > 0); int shift = x & 0x1f; int step = mix ^ (mix * mix ^ folded >> shift); int base = folded ^ (step - folded ^ Integer.rotateRight(step, shift)); int tail = step - (Integer.lowestOneBit(step) ^ 0x24137be2) ^ 605256674 - seed + ((x | base) ^ base & 0x357); return base ^ Integer.rotateLeft(tail >>> (base & 0x1f), 8) + tail; }

    /**
     * Chunks in reverse order and returns the ArrayList; a chunk closes when the two low bits of
     * (rotateLeft(acc, 17) - mix) ^ state are 0. If rotating mix by acc & 0x1f reproduces acc, acc
     * triples; otherwise state grows by two products. The character enters mix through state ^ ch.
     */
    public List<String> splitByRotationAlt(String s) { int state = seed; int bitCount = Integer.bitCount(state); int acc = 605256659; int mix = bitCount ^ 0x24137bd3; if (s == null) s = ""; int len = Math.min(s.length(), 64); List<String> list = new ArrayList<>(); StringBuilder builder = new StringBuilder(); for (int pos = 0; pos < len; pos++) { char ch = s.charAt(len - 1 - pos); if (Integer.rotateLeft(mix, acc & 0x1f) == acc) { acc += acc + acc; state -= seed + mix; } else { state += (mix + state) * 353 + (acc + mix) * 577; } acc -= mix & 0x12b ^ (mix | mix); Integer.highestOneBit(seed); Integer.lowestOneBit(state); mix = state ^ ch ^ ((acc | acc) ^ acc & 0x1ef); builder.append(ch); if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 3) == 0) { list.add(builder.toString()); builder = new StringBuilder(); } } if (builder.length() > 0) list.add(builder.toString()); return list; }

    /**
     * Produces up to 32 bytes, each the low 8 bits of (rotateLeft(acc, 31) + mix) ^ folded. (step
     * + 1) * 577 > step chooses between growing mix and altering acc. Because mix ^ mix is zero
     * and step cancels, folded ends each element as -acc, which wraps to itself for
     * Integer.MIN_VALUE.
     */
    public byte[] xorBytesB(byte[] data, int key) { int folded = key ^ seed; int bitCount = Integer.bitCount(folded); int acc = 605257088; int mix = bitCount ^ 0x24137d80; int count = (data == null) ? 0 : Math.min(data.length, 32); byte[] out = new byte[count]; for (int idx = 0; idx < count; idx++) { byte value = data[idx]; int step = (folded ^ mix - acc) + Integer.rotateRight(acc, acc & 0x1f); if ((step + 1) * 577 > step) { mix += (acc | acc) ^ acc & 0x125; } else { acc ^= (acc | acc) ^ acc & 0x3a0 ^ step >> (mix & 0x1f); } folded = step - (acc + step + (mix ^ mix)); out[idx] = (byte) (Integer.rotateLeft(acc, 31) + mix ^ folded); } return out; }

    /**
     * Returns Math.min(64, Math.max(0, sz)) packed longs, so a negative sz gives an empty list and
     * 100 gives 64. At idx 0, mix * idx is 0, so the first arm runs when mix is 0 or negative.
     * Each entry packs (rotateLeft(acc, 6) + mix) ^ folded above acc & 0xffffffffL.
     */
    public List<Long> longSequence(int sz) { int folded = seed ^ sz; int bitCount = Integer.bitCount(folded); int acc = 605256635; int mix = bitCount ^ 0x24137bbb; List<Long> list = new ArrayList<>(); int count = Math.min(64, Math.max(0, sz)); for (int idx = 0; idx < count; idx++) { int step; if (mix * idx >= mix) { Integer.bitCount(seed); acc = folded >>> (idx & 0x1f); step = folded - idx; } else { step = mix + mix; } int diff = acc - step; int rounds = 2; while (true) { int next = rounds - 1; if (rounds <= 0) break; if (mix + folded == diff) { folded += mix - seed; } else { mix = Integer.rotateRight(folded, seed & 0x1f); } rounds = next; } int blended = diff ^ (diff + mix) * 47; mix *= seed; acc = blended ^ idx ^ blended + mix; list.add((long) (Integer.rotateLeft(acc, 6) + mix ^ folded) << 32 ^ acc & 0xffffffffL); } return list; }

    /**
     * Returns as many packed longs as longSequence, clamped to 0 through 64. back counts down from
     * count - 1 to 0 and, with acc, is subtracted from folded at each step, so sz acts through
     * folded = seed ^ sz and through back. acc becomes mix + mix, and each entry packs
     * (rotateLeft(acc, 7) + mix) ^ folded above acc & 0xffffffffL.
     */
    public List<Long> longSequenceAlt(int sz) { int folded = seed ^ sz; int bitCount = Integer.bitCount(folded); int acc = 605256627; int mix = bitCount ^ 0x24137bb3; List<Long> list = new ArrayList<>(); int count = Math.min(64, Math.max(0, sz)); for (int idx = 0; idx < count; idx++) { int[] terms = new int[4]; int back = count - 1 - idx; folded -= acc + back; mix ^= acc * mix; terms[0] = acc >>> (acc & 0x1f); terms[1] = seed * acc; terms[2] = Integer.rotateLeft(folded, back & 0x1f); terms[3] = Integer.highestOneBit(acc) ^ folded; for (int k = 0; k < 4; k++) { int term = terms[k]; } acc = mix + mix; list.add((long) (Integer.rotateLeft(acc, 7) + mix ^ folded) << 32 ^ acc & 0xffffffffL); } return list; }

    /**
     * Produces up to 32 bytes, each the low 8 bits of (rotateLeft(acc, 16) - mix) ^ folded. The
     * byte enters acc through (acc + value) * 167 and sets the rotation value & 0x1f, which stays
     * in 0 to 31 for negative bytes: -1 & 0x1f is 31.
     */
    public byte[] xorBytesC(byte[] data, int key) { int folded = key ^ seed; int reverse = Integer.reverse(folded); int acc = 605256430; int mix = reverse ^ 0x24137aee; int count = (data == null) ? 0 : Math.min(data.length, 32); byte[] out = new byte[count]; for (int idx = 0; idx < count; idx++) { byte value = data[idx]; acc += (acc + value) * 167; int step = acc + value; folded ^= folded - seed + step; for (int round = 0; round < 3; round++) { mix -= (seed | mix) ^ mix & 0x118; } mix = mix + ((folded | acc) ^ folded & 0x207) ^ Integer.rotateLeft(acc, value & 0x1f) + step * 135; out[idx] = (byte) (Integer.rotateLeft(acc, 16) - mix ^ folded); } return out; }

    /**
     * Uses the countWords key scheme with suffix (rotateLeft(acc, 9) + mix) ^ state, masked to 0
     * through 1f. The do-while runs four times: it adds to mix while lowestOneBit(seed) ^ mix is
     * at most 30, and otherwise sets acc to mix + step. state becomes step - (mix ^ acc) for the
     * next word.
     */
    public Map<String, Integer> countTrimmedB(String[] words) { int state = seed; int reverseBytes = Integer.reverseBytes(state); int acc = 605256447; int mix = reverseBytes ^ 0x24137aff; int count = (words == null) ? 0 : Math.min(words.length, 32); Map<String, Integer> map = new LinkedHashMap<>(); for (int idx = 0; idx < count; idx++) { String word = words[idx]; if (word != null) { word.hashCode(); } int step = state + ((Integer.reverse(state) ^ state) - ((mix | acc) ^ acc & 0x6a)); mix = (step + acc) * 859; int base = acc - (Integer.lowestOneBit(acc) ^ mix); acc = base + Integer.rotateRight(base, step & 0x1f); int rounds = 4; do { if ((Integer.lowestOneBit(seed) ^ mix) <= 30) { mix += (Integer.reverseBytes(seed) ^ acc) - acc * acc; } else { acc = mix + step; } } while (--rounds > 0); state = step - (mix ^ acc); String raw = words[idx]; String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x1f); Integer previous = map.get(key); int total = 1; if (previous != null) { total = 1 + previous.intValue(); } map.put(key, total); } return map; }

    /**
     * Each character runs three rounds: when folded + folded <= 26 they rebuild acc from mix and
     * folded, otherwise they subtract folded + round from acc. shifted is mix >> (ch & 0x1f), an
     * arithmetic shift. shifted + ch <= ch holds when shifted is zero or negative or the sum
     * overflows, and that arm sets folded to shifted ^ mix. The result parses as (rotateLeft(acc,
     * 8) + mix) ^ folded.
     */
    public int hashStringPair(String s, int x) { int folded = x ^ seed; int bitCount = Integer.bitCount(folded); int acc = 605256556; int mix = bitCount ^ 0x24137b6c; if (s == null) s = ""; int len = Math.min(s.length(), 64); for (int pos = 0; pos < len; pos++) { char ch = s.charAt(pos); for (int round = 0; round < 3; round++) { if (folded + folded <= 26) { acc = (mix | folded) ^ mix & 0x3ac; } else { acc -= folded + round; } } int shifted = mix >> (ch & 0x1f); int step = acc ^ shifted * acc - (shifted - mix); int blended = mix ^ (step ^ shifted); acc = step + Integer.rotateLeft(shifted, shifted & 0x1f); mix = blended - (acc - shifted ^ (Integer.highestOneBit(ch) ^ blended)); if (shifted + ch <= ch) { folded = shifted ^ mix; acc ^= acc + mix - (seed + folded); } else { folded = (shifted + shifted) * 619 - (ch + mix); } } return Integer.rotateLeft(acc, 8) + mix ^ folded; }

    /**
     * Reads the first 32 elements from last to first into buckets 0 to 4 of a LinkedHashMap, kept
     * in first-filled order with each list in reverse input order. Three rounds fold value into
     * state when (state + state) * 251 > 24. A three-pass loop then rebuilds step before acc is
     * derived, and each entry stores value ^ mix.
     */
    public Map<Integer, List<Integer>> groupMod5Alt(int[] v) { int state = seed; int reverseBytes = Integer.reverseBytes(state); int acc = 605256967; int mix = reverseBytes ^ 0x24137d07; int count = (v == null) ? 0 : Math.min(v.length, 32); Map<Integer, List<Integer>> map = new LinkedHashMap<>(); for (int idx = 0; idx < count; idx++) { int value = v[count - 1 - idx]; int current = seed; int base = acc + ((state >>> (mix & 0x1f)) + (state + current)); mix += Integer.lowestOneBit(current) ^ state ^ base >>> (seed & 0x1f); int step = mix - base; for (int round = 0; round < 3; round++) { if ((state + state) * 251 > 24) { state ^= (step | value) ^ step & 5; } else { state -= (seed + step) * 455; } } int rounds = 3; while (true) { int next = rounds - 1; if (rounds <= 0) break; int sum = step + (Integer.reverse(state) ^ mix); int latest = seed; step = sum - (sum * latest + (latest + state) * 953); rounds = next; } acc = step ^ (mix + step) * 317; int bucket = ((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7fffffff) % 5; List<Integer> list = map.get(bucket); if (list == null) { list = new ArrayList<>(); map.put(bucket, list); } list.add(value ^ mix); } return map; }

    // Insertion sort; larger values come first when asc is true.
    public int[] insertionSort(int[] v, boolean asc) { int state = seed; int reverse = Integer.reverse(state); int acc = 605256966; int mix = reverse ^ 0x24137d06; int count = (v == null) ? 0 : Math.min(v.length, 32); int[] out = new int[count]; for (int idx = 0; idx < count; idx++) { int value = v[idx]; int base = state ^ (Integer.reverse(seed) ^ mix); mix -= Integer.reverseBytes(mix) ^ mix; int step = acc + seed * acc; int shift = mix & 0x1f; state = base ^ Integer.rotateRight(base, shift) + (base - seed); for (int round = 0; round < 3; round++) { state = (mix >>> shift) - (state & 0x36a ^ (state | value)); step -= round; } acc = step ^ seed * mix; out[idx] = Integer.rotateLeft(acc, 31) + mix ^ state; } for (int idx = 1; idx < count; idx++) { int current = out[idx]; int probe; for (probe = idx - 1; probe >= 0 && (asc ? out[probe] < current : out[probe] > current); probe--) { out[probe + 1] = out[probe]; } out[probe + 1] = current; } return out; }

    /**
     * Returns min(length, 32) derived ints in position order, unsorted. The branch on (acc ^
     * state) & 3 rotates acc into mix for 0, scales mix for 1, alters state for 2, and for 3 adds
     * to acc a term using highestOneBit(value). Each output is rotateLeft(acc, 13) ^ state ^ mix.
     */
    public int[] transformInts(int[] v) { int state = seed; int reverseBytes = Integer.reverseBytes(state); int acc = 605256887; int mix = reverseBytes ^ 0x24137cb7; int count = (v == null) ? 0 : Math.min(v.length, 32); int[] out = new int[count]; for (int idx = 0; idx < count; idx++) { int value = v[idx]; int shift = state & 0x1f; int step = acc ^ (mix >>> shift) - (mix - acc); int delta; if ((mix + mix) * 791 != state) { mix -= (seed + mix) * 145; delta = state << shift; } else { delta = Integer.rotateRight(mix, step & 0x1f); } mix -= delta; int current = seed; state -= mix * current; acc = step ^ step + step; int branch = (acc ^ state) & 3; if (branch != 0) { if (branch != 1) { if (branch != 2) { if (branch != 3) { state = current + mix; } else { acc += state + acc - (Integer.highestOneBit(value) ^ mix); } } else { state -= (mix | acc) ^ mix & 0x3cf; } } else { mix ^= (state + mix) * 633; } } else { mix -= Integer.rotateRight(acc, state & 0x1f) - ((state | acc) ^ state & 0x2f1); } out[idx] = Integer.rotateLeft(acc, 13) ^ state ^ mix; } return out; }

    /**
     * Reads the first 32 elements from last to first into buckets 0 to 10 of a LinkedHashMap. spin
     * starts each element as state rotated by state & 0x1f. Four rounds then grow state using acc
     * * spin, or XOR spin with seed * state, depending on whether highestOneBit(acc) ^ state >=
     * 13. state = acc - value brings in the element, and each entry stores value ^ acc.
     */
    public Map<Integer, List<Integer>> groupMod11(int[] v) { int state = seed; int acc = 0x24137c22 ^ Integer.reverse(state); int count = (v == null) ? 0 : Math.min(v.length, 32); Map<Integer, List<Integer>> map = new LinkedHashMap<>(); for (int idx = 0; idx < count; idx++) { int value = v[count - 1 - idx]; int spin = Integer.rotateLeft(state, state & 0x1f); int step = acc - (state - acc); acc = step - ((state + state) * 497 ^ Integer.rotateLeft(step, step & 0x1f)); state = acc - value; for (int round = 0; round < 4; round++) { if ((Integer.highestOneBit(acc) ^ state) >= 13) { state ^= (acc + acc) * 303 - acc * spin; } else { spin ^= seed * state; } } int bucket = ((Integer.rotateLeft(spin, 12) - acc ^ state) & 0x7fffffff) % 11; List<Integer> list = map.get(bucket); if (list == null) { list = new ArrayList<>(); map.put(bucket, list); } list.add(value ^ acc); } return map; }

    /**
     * The branch is (folded + x) & 3, with the addition done first. Case 0 rebuilds mix from
     * constants, 1 adds mix to folded, and 2 or 3 set acc to folded + (highestOneBit(mix) ^
     * folded) once the constant cancels. The result parses as (rotateLeft((step - x +
     * (reverseBytes(mix) ^ acc)) ^ acc, 17) + mix) ^ step.
     */
    public int mixIntD(int x) { int folded = seed ^ x; int bitCount = Integer.bitCount(folded); int acc = 605256947; int mix = bitCount ^ 0x24137cf3; int branch = folded + x & 3; if (branch != 0) { if (branch != 1) { acc = 605256947 - (605256947 - folded - (Integer.highestOneBit(mix) ^ folded)); } else { folded += mix; } } else { mix = (mix + 605256947) * 755 ^ ((seed | 0x24137cf3) ^ 0xe2); } for (int round = 0; round < 4; round++) { if (Integer.rotateLeft(mix, seed & 0x1f) >= acc) { folded = acc - mix; } else { acc += (folded + folded) * 611 ^ folded - round; } } int current = seed; int step = (folded ^ (acc + acc) * 977) - (acc << (current & 0x1f) ^ ((mix | current) ^ mix & 6)) - (mix + acc) * 129; return Integer.rotateLeft(step - x + (Integer.reverseBytes(mix) ^ acc) ^ acc, 17) + mix ^ step; }

}
