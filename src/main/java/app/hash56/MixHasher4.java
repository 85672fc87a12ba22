/*
 * Hashing, mixing, chunking, bucketing and sorting helpers that all run the same kind of integer
 * mixing. Each method starts local state, acc and key values from the seed field and a fixed
 * constant, folds in each input element (characters, ints, longs, bytes or double bits) with
 * shifts, rotations, multiplications and XORs, and builds its output from the running or final
 * values. No method writes a field, so apart from the Mixer call, results depend only on the
 * arguments and the current seed. Strings are capped at their first 64 characters and most arrays
 * at 32 elements, and null inputs act as empty.
 */
package app.hash56;

import de.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher4 {
    /**
     * Starting value for every computation below; it is public and not final, so changing it
     * between calls changes every later result for the same input.
     */
    public int seed = 906392;
    public final long salt;

    public MixHasher4() {
        salt = 878428553L;
    }

    /**
     * Produces up to 64 longs. Each one packs a derived high word and the per-step value x as the
     * low word, and state and acc carry from one step to the next, so the list depends on count as
     * a whole and not only on the index.
     */
    public List<Long> buildLongKeys(int count) {
        int state = seed ^ count;
        int acc = 0x345bc35b ^ Integer.reverseBytes(state);
        List<Long> out = new ArrayList<Long>();
        // Clamps the number of keys to 0..64, for example count -5 gives 0 keys and count 100
        // gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int key = seed;
            // Java precedence applies here and below: + and - bind tighter than shifts, shifts
            // tighter than comparisons, and & tighter than ^ tighter than |, so state + key ^ acc
            // means (state + key) ^ acc.
            int mix = acc + (state + key ^ acc);
            // Shift and rotate distances are masked to 0..31 throughout, the same range Java
            // itself uses for int shifts, which keeps the distance explicit.
            int shift = i & 0x1f;
            int x = state >>> shift;
            state ^= ((mix | x) ^ mix & 0x277) + (mix + i);
            acc = mix & 0x1c3 ^ (mix | state) ^ state >> (key & 0x1f);
            // Signed comparison: a shifted value that turns out negative is less than any
            // non-negative x and so takes this branch.
            if (state >>> shift <= x) {
                x -= x * i ^ ((state | x) ^ state & 0x195);
                state += (Integer.lowestOneBit(x) ^ x) + ((state | i) ^ state & 0x12);
            } else {
                acc = (acc + x) * 409 ^ acc * i;
            }
            // The high word is (rotateLeft(x, 30) + acc) ^ state shifted left by 32; x is masked
            // to 32 unsigned bits before the XOR so a negative x cannot sign-extend into the high
            // word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 30) + acc ^ state) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies src into a new insertion-ordered map whose keys get the prefix in front and a hex
     * suffix from the running mix behind, with values turned into strings. Because state, acc and
     * key carry across entries, the same source key gets a different suffix at a different
     * position.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 878429122;
        int acc = bits ^ 0x345bc3c2;
        Map<String, String> dst = new LinkedHashMap<String, String>();
        // A null source gives an empty map rather than an exception; a null prefix is treated as
        // the empty string.
        if (src == null) {
            return dst;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null" and a null value, below, into "null" as
            // well, so null entries still produce output.
            String k = String.valueOf(e.getKey());
            int hh = k.hashCode();
            int mix = state ^ Integer.rotateLeft(acc, state & 0x1f) + (state + key) * 819;
            int twist = acc ^ (acc + acc) * 807;
            int next;
            if (Integer.rotateLeft(twist, seed & 0x1f) <= mix) {
                int d = mix - ((twist ^ mix) + Integer.rotateLeft(mix, key & 0x1f));
                next = d ^ ((key | d) ^ key & 0x375) - (twist ^ seed);
            } else {
                next = (mix + hh) * 453 + ((mix | hh) ^ mix & 0xcc) + mix;
            }
            // The do-while runs its body exactly twice, with round 2 and then 1, before --round
            // reaches 0.
            int round = 2;
            do {
                acc = next + hh;
                key += key ^ round ^ (Integer.bitCount(seed) ^ acc);
            } while (--round > 0);
            int spread = next - (acc << (key & 0x1f) ^ acc - acc);
            int folded = spread ^ acc * spread;
            state = folded + folded;
            // Integer.toHexString reads the value as unsigned and gives 1 to 8 lowercase digits
            // with no padding, for example 26 gives "1a" and -1 gives "ffffffff".
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(state, 31) + acc ^ key);
            // If two entries build the same new key, put keeps the later value at the position of
            // the earlier one.
            dst.put(nk, String.valueOf(e.getValue()));
        }
        return dst;
    }

    /**
     * Splits the first 64 characters into pieces: each character is appended to the current piece,
     * and the piece is closed whenever two bits of the mixed value are zero. Joining the pieces
     * gives back those 64 characters; text beyond them is dropped.
     */
    public String[] splitChunks(String text) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 878429310;
        int acc = bits ^ 0x345bc47e;
        String t = text == null ? "" : text;
        // Null or empty text gives n = 0, so the loop is skipped and an empty array is returned.
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = (int)t.charAt(i);
            int mix = acc + (acc ^ state ^ Integer.rotateLeft(state, state & 0x1f));
            for (int k = 0; k < 3; k++) {
                mix -= seed * key + mix * c;
                state += key - key;
            }
            int cur = seed;
            int blend = mix - (state + state ^ ((state | cur) ^ state & 0x19d));
            key += blend * state + (state - cur);
            acc = (blend ^ state) + (Integer.lowestOneBit(key) ^ key);
            b = b.append((char)c);
            // Mask 6 tests bits 1 and 2 of the mixed value; the piece ends after the current
            // character only when both are zero.
            if (((Integer.rotateLeft(state, 26) + acc ^ key) & 6) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Puts any leftover characters in a final piece, so no piece is ever empty.
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs into a single 64-bit digest; a null or empty array skips the loop and
     * returns a value derived only from seed and the start constants.
     */
    public long digestLongs(long[] arr) {
        int key = seed;
        int rev = Integer.reverse(key);
        int state = 878429092;
        int acc = rev ^ 0x345bc3a4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the two halves of the long into one int, for example 0x0000000100000002 gives
            // 1 ^ 2 = 3.
            int low = (int) (v ^ v >>> 32);
            key ^= Integer.rotateLeft(state, key & 0x1f);
            state -= (key ^ acc) + (state << (acc & 0x1f));
            for (int k = 0; k < 2; k++) {
                acc ^= (Integer.reverseBytes(key) ^ key) + (state - acc);
                // key ^ key ^ (key + key) reduces to key + key, so each pass triples key, with int
                // wraparound.
                key += key ^ key ^ key + key;
            }
            acc += Integer.rotateRight(state, low & 0x1f) - (acc + acc) * 171;
        }
        // High word is (rotateLeft(state, 28) + acc) ^ key; the low word is state masked to 32
        // bits so its sign does not spill into the high word.
        return (long) (Integer.rotateLeft(state, 28) + acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scans up to 32 elements, updates a running mix with each, and records index i whenever the
     * mixed value equals want. Because later matches overwrite out, the result is the last
     * matching index, or -1 when none matches or arr is null or empty. The comparison uses the
     * mixed value, not arr[i] itself.
     */
    public int indexOfMatch(int[] arr, int want) {
        int state = seed ^ want;
        int rev = Integer.reverse(state);
        int acc = 878428779;
        int mix = rev ^ 0x345bc26b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = mix - (((acc | x) ^ acc & 0x250) - (acc - seed));
            int shift = x & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            int key = seed;
            acc = acc - key ^ rotated;
            int v;
            if (((acc | x) ^ acc & 0x219) != state) {
                int sum = state + acc;
                v = sum - (sum + t);
            } else {
                v = state >>> (state & 0x1f) ^ acc + t;
            }
            // sel is the low two bits of v * t: 0 and 1 each have their own branch, and both 2 and
            // 3 fall through to the last one.
            int sel = v * t & 3;
            if (sel == 0) {
                t -= Integer.rotateRight(t, key & 0x1f);
            } else if (sel == 1) {
                t = (v | key) ^ v & 0xc0;
            } else {
                acc -= acc * x + (v - t);
            }
            state = v + ((acc | acc) ^ acc & 0x1c);
            int w = t - (acc - x);
            mix = (w << shift) - (acc - w);
            if ((Integer.rotateLeft(acc, 6) - mix ^ state) == want) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to one output int. key takes x in at every step and state and
     * acc carry over, so an output depends on every earlier element as well.
     */
    public int[] transformArray(int[] arr) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 878428745;
        int acc = bits ^ 0x345bc249;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            Integer.rotateRight(acc, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc -= state >> (seed & 0x1f);
            }
            state ^= (acc + state) * 243 + (acc - seed);
            int sum = acc + (key + acc);
            acc = sum + (state ^ sum ^ (Integer.bitCount(sum) ^ state));
            // This is the only line that takes the input x in; the new key then feeds both the
            // output and the next step.
            key = acc - x - (key + Integer.rotateLeft(state, key & 0x1f) + acc) * 211;
            out[i] = Integer.rotateLeft(state, 26) - acc ^ key;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 16 counters. Each character adds a weight of 1 to 4 to
     * one counter, so the counts add up to between n and 4n, for example 5 to 20 for a
     * five-character string.
     */
    public int[] bucketCounts(String text) {
        int key = seed;
        int rev = Integer.reverse(key);
        int state = 878429079;
        int acc = rev ^ 0x345bc397;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < n; i++) {
            int c = (int)t.charAt(i);
            state -= Integer.highestOneBit(key) ^ state;
            acc = acc - ((seed + key) * 139 ^ ((acc | c) ^ acc & 0xd7)) - key * c;
            key ^= (key + key) * 951;
            for (int k = 0; k < 1; k++) {
                int mix = key + ((state | c) ^ state & 0x256 ^ key * acc);
                key = mix ^ ((state | mix) ^ state & 0x2cd);
            }
            // Clearing the sign bit before % keeps the index in 0..15; a negative value would
            // otherwise give a negative remainder.
            int idx = ((Integer.rotateLeft(state, 14) - acc ^ key) & 0x7fffffff) % 16;
            // Weight is (acc & 3) + 1, for example acc ending in binary 11 adds 4.
            out[idx] = out[idx] + (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a 64-bit result; state takes each element in, key and acc are
     * remixed from it, and the result packs a high word over state as the low word.
     */
    public long foldLongs(long[] arr) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 878429427;
        int acc = bits ^ 0x345bc4f3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long z = arr[i];
            for (int k = 0; k < 3; k++) {
                // state ^ state cancels and key ^ key is zero, so each pass leaves state as its
                // own highest set bit, 0x80000000 for any negative state and 0 for 0; later passes
                // repeat the same value.
                state ^= Integer.highestOneBit(state) ^ state ^ (key ^ key);
            }
            // Brings the element in as the XOR of its high and low 32-bit halves.
            state ^= (int) (z ^ z >>> 32);
            key = Integer.rotateLeft(key ^ state, key & 0x1f) * 677;
            acc = Integer.reverse(state) ^ state ^ (Integer.highestOneBit(seed) ^ key);
        }
        return (long) (Integer.rotateLeft(state, 15) - acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into a 64-bit result, reading them from index n - 1 down to 0, so the
     * order of the first 32 elements matters.
     */
    public long mixLongArray(long[] arr) {
        int key = seed;
        int rb = Integer.reverseBytes(key);
        int state = 878428701;
        int acc = rb ^ 0x345bc21d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // n is already capped at 32, so an array of 40 elements starts from index 31, not 39.
            long z = arr[n - 1 - i];
            int low = (int) (z ^ z >>> 32);
            int base = state + (acc + key);
            // Both array elements are computed before the loop starts, so the second one uses acc
            // from before the loop; each pass overwrites acc, and the value from the second pass
            // is the one that remains.
            for (int k : new int[]{base + key, Integer.lowestOneBit(acc) ^ key}) {
                acc = Integer.rotateLeft(key, k & 0x1f) ^ base + k;
            }
            int mix = base ^ key - low;
            acc += (low + key) * 677;
            state = mix - (Integer.bitCount(acc) ^ mix);
            for (int j = 0; j < 4; j++) {
                // Signed comparison: any negative rotation passes for all four j, and a positive
                // one above 3 fails for all four.
                if (Integer.rotateLeft(key, key & 0x1f) <= j) {
                    acc ^= key * key;
                } else {
                    state += seed;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 1) - acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the gcd of the two magnitudes, each raised by a mixed offset, XORed with a mixed
     * int.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = 0x345bc454 ^ Integer.bitCount(mixed);
        int acc = mixed - (bits - seed ^ (Integer.lowestOneBit(mixed) ^ mixed));
        int spread = mixed + a - (acc >>> (a & 0x1f) ^ acc - acc);
        // Runs exactly once, with i = 1 and rest = 0.
        for (int i = 1; i > 0; i--) {
            int rest = i - 1;
            if (bits - rest >= spread) {
                acc -= spread + spread;
            } else {
                spread = bits >> (spread & 0x1f);
            }
        }
        // Casting to long before Math.abs lets Integer.MIN_VALUE give 2147483648 instead of
        // staying negative; adding at least 1 makes both operands positive, so % never divides by
        // zero.
        long ga = Math.abs((long) a) + (acc & 0xff) + 1L;
        long gb = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (gb != 0) {
            long rem = ga % gb;
            ga = gb;
            gb = rem;
        }
        // The int on the right is widened with sign extension, so a negative mix sets all of the
        // upper 32 bits of the result.
        return ga ^ (acc ^ Integer.rotateLeft(spread, 4) ^ bits);
    }

    /**
     * Hashes the first 64 characters to an int starting from extra ^ seed. One of four update
     * branches is picked per character, then acc, state and mix are rebuilt from the character and
     * each other.
     */
    public int hashWithSeed(String text, int extra) {
        int state = extra ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 878429082;
        int mix = bits ^ 0x345bc39a;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = (int)t.charAt(i);
            // The branch is the low two bits of (state + c) * 885, so it depends on both the
            // running state and the character.
            int which = (state + c) * 885 & 3;
            if (which == 0) {
                state ^= state >>> (acc & 0x1f);
            } else if (which == 1) {
                Integer.rotateLeft(acc, mix & 0x1f);
            } else if (which == 2) {
                state += acc - mix;
            } else {
                Integer.lowestOneBit(seed);
            }
            acc = acc + (((acc | c) ^ acc & 0x362) + (acc + c) * 489) ^ state - c;
            int key = seed;
            int shifted = (state << (key & 0x1f)) + (state >> (acc & 0x1f));
            state = acc - shifted - ((acc | acc) ^ acc & 0x2f8);
            mix = Integer.highestOneBit(key) ^ acc ^ (shifted ^ Integer.lowestOneBit(seed));
        }
        return Integer.rotateLeft(acc, 5) ^ state ^ mix;
    }

    /**
     * Walks the first 64 characters from the last one back to the first, so each piece holds
     * reversed text and joining the pieces gives the reverse of that prefix, not of the last 64
     * characters. Empty or null text gives an empty list.
     */
    public List<String> chunkReverse(String text) {
        int key = seed;
        int rev = Integer.reverse(key);
        int state = 878429422;
        int acc = rev ^ 0x345bc4ee;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i runs from n - 1 down to 0.
            int c = (int)t.charAt(n - 1 - i);
            state += seed + acc;
            int shift = key & 0x1f;
            for (int k = 0; k < 3; k++) {
                state = state >> (seed & 0x1f) ^ acc >> shift;
            }
            acc = (acc + acc) * 277 + state * c;
            key += Integer.reverseBytes(key) ^ key;
            b = b.append((char)c);
            // Mask 2 tests only bit 1, so on average about half the characters end a piece.
            if (((Integer.rotateLeft(state, 11) - acc ^ key) & 2) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts;
    }

    /**
     * Returns the gcd of |a| raised by a mixed offset of 1 to 256 and |b| + 3, XORed with a mixed
     * int.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rb = Integer.reverseBytes(mixed) ^ 0x345bc302;
        int lead = mixed - (878428930 - rb) - rb;
        int cross = lead - lead * rb;
        int blend = cross ^ (rb - 878428930 ^ seed + cross);
        int spread = blend - rb * blend;
        long ga = Math.abs((long) a) + (spread & 0xff) + 1L;
        // The offset on b is fixed at 3, for example b = 3 gives gb = 6, so gb is always positive
        // and % never divides by zero.
        long gb = Math.abs((long) b) + 2 + 1L;
        while (gb != 0) {
            // Example: ga = 10, gb = 6 goes to (6, 4), then (4, 2), then (2, 0), giving 2.
            long rem = ga % gb;
            ga = gb;
            gb = rem;
        }
        return ga ^ (spread ^ Integer.rotateLeft(878428930, 9) ^ rb);
    }

    /**
     * Splits the first 64 characters into pieces, closing a piece when the low three bits of the
     * mixed value are zero, which on average gives longer pieces than a one-bit test.
     */
    public List<String> chunkByMask(String text) {
        int key = seed;
        int rev = Integer.reverse(key);
        int state = 878429456;
        int acc = rev ^ 0x345bc510;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = (int)t.charAt(i);
            // Runs three times with turn 2, 1 and 0; the check compares a rotated acc as a signed
            // value against 25.
            for (int k = 3; k > 0; k--) {
                int turn = k - 1;
                if (Integer.rotateRight(acc, turn & 0x1f) >= 25) {
                    key += Integer.bitCount(state) ^ key;
                } else {
                    state -= key * state ^ (Integer.highestOneBit(key) ^ key);
                }
            }
            int mix = state + (key - c) - acc * key;
            key ^= key << (c & 0x1f);
            acc += acc - acc + Integer.rotateLeft(mix, key & 0x1f);
            int cur = seed;
            state = (acc >>> (cur & 0x1f)) - Integer.rotateRight(mix, cur & 0x1f);
            b = b.append((char)c);
            if ((7 & (Integer.rotateLeft(state, 7) - acc ^ key)) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by a mixed denominator of
     * at least 1. key carries over between elements and each element's raw bits feed d, so the
     * factor for one element depends on the earlier ones.
     */
    public double[] scaleDoubles(double[] arr) {
        int key = seed;
        Integer.reverse(key);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the double's bit pattern; doubleToLongBits maps every
            // NaN to one canonical pattern.
            int bits = (int)Double.doubleToLongBits(arr[i]);
            int base = (878428956 >>> (key & 0x1f)) + Integer.rotateRight(key, 28) - -1432638704;
            // Both loop values are computed before the loop runs, from base and the key on entry.
            for (int k : new int[]{(878428956 + key) * 791, (base | base) ^ base & 0xbb}) {
                key ^= (k | key) ^ key & 0x21f;
            }
            int d = base - (key - bits + (878428956 - bits));
            // The masked value is 0..127, so mul is 1.0..128.0, for example masked 5 gives 6.0.
            double mul = ((Integer.rotateLeft(878428956, 29) ^ key ^ d) & 0x7f) + 1.0;
            // den is at least 1.0 and at most 2147483649.0, so the division never divides by zero.
            double den = Math.abs((double)d) + 1.0;
            // Example: arr[i] = 2.0, mul = 6.0, d = -3 gives den = 4.0 and output 3.0. NaN stays
            // NaN, infinities keep their sign, and zero stays zero.
            out[i] = arr[i] * mul / den;
        }
        return out;
    }

    /**
     * Groups up to 32 mixed values into 16 buckets kept in a TreeMap, so iteration runs in
     * ascending bucket order and only buckets that got a value appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int rev = Integer.reverse(seed);
        int state = 878428807;
        int acc = rev ^ 0x345bc287;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int sum = acc + state;
            acc += ((sum | sum) ^ sum & 0xe7) - (state - acc);
            state -= state << (acc & 0x1f);
            int mix = sum + (state ^ x);
            for (int k = 0; k < 3; k++) {
                acc ^= mix >>> (seed & 0x1f);
            }
            int spread = mix - (acc - x + (acc - state));
            for (int p = 0; p < 4; p++) {
                state += acc;
                acc = acc + state - Integer.rotateRight(acc, seed & 0x1f);
            }
            // The sign bit is cleared before % so the bucket is 0..15.
            int b = ((spread ^ Integer.rotateLeft(state, 26) ^ acc) & 0x7fffffff) % 16;
            List<Integer> lst = map.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(b, lst);
            }
            // The list stores x ^ acc, not the input itself, and keeps input order within a
            // bucket.
            lst.add(x ^ acc);
        }
        return map;
    }

    /**
     * Maps each of up to 32 inputs to one mixed output with state, acc and key carried over.
     */
    public int[] mixInts(int[] arr) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 878429373;
        int acc = bits ^ 0x345bc4bd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int k = 3; k > 0; k--) {
                int rest = k - 1;
                // Shifts key left by the low five bits of acc, which can push its bits out,
                // leaving key zero until later steps add to it.
                key <<= acc & 0x1f;
                acc -= (state ^ acc) + (key ^ rest);
            }
            int mix = state + ((key ^ state) + (key + acc) * 117);
            key -= Integer.rotateRight(mix, seed & 0x1f);
            state = mix - (key + mix) * 927;
            out[i] = Integer.rotateLeft(state, 2) - acc ^ key;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a branch on a derived value and two short rounds, with no
     * loop over input.
     */
    public int mixOne(int x) {
        int mixed = seed ^ x;
        int rb = Integer.reverseBytes(mixed) ^ 0x345bc561;
        int shift = x & 0x1f;
        int base = 878429537 + (878429537 >> shift);
        int spread = base ^ base >> (rb & 0x1f);
        int val;
        if (((seed | spread) ^ spread & 0xd1) == rb) {
            val = Integer.highestOneBit(x) ^ mixed ^ rb + spread * mixed;
        } else {
            val = rb - (((mixed | spread) ^ mixed & 0x37d) - (rb >> shift));
        }
        // Runs twice, with rest = 1 and then 0.
        for (int i = 2; i > 0; i--) {
            int rest = i - 1;
            int add;
            if (spread - rest >= rest) {
                mixed = (seed | val) ^ val & 0x322;
                add = val - val;
            } else {
                add = (seed | spread) ^ spread & 0x2ef;
            }
            mixed += add;
        }
        int tail = spread + (val >> shift);
        return val ^ (mixed ^ (val ^ tail ^ (mixed ^ mixed)) ^ Integer.rotateLeft(tail, 5));
    }

    /**
     * Builds up to 32 mixed values and returns them sorted, ascending or, with desc, descending;
     * the result holds the derived values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int key = seed;
        int rb = Integer.reverseBytes(key);
        int state = 878429476;
        int acc = rb ^ 0x345bc524;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int j = 0; j < 3; j++) {
                int sum = key + j;
                // True when key is negative, or when key + j wraps past Integer.MAX_VALUE.
                if (sum < j) {
                    acc += (acc ^ key) - key * x;
                } else {
                    state ^= (acc >>> (seed & 0x1f)) + sum * 483;
                }
            }
            key += ((key | key) ^ key & 0x1e7) - (state + acc);
            int mix;
            if ((acc ^ acc) == 22) {
                mix = state ^ x * acc - (seed + key);
                acc += (Integer.bitCount(mix) ^ mix) - (seed + key);
            } else {
                mix = state ^ (Integer.reverseBytes(state) ^ state) + (acc >>> (key & 0x1f));
            }
            int blend = acc + ((Integer.reverseBytes(mix) ^ acc) - (key ^ mix));
            int cur = seed;
            acc = blend ^ (blend ^ cur ^ key * blend);
            state = mix ^ (Integer.bitCount(cur) ^ key);
            out[i] = Integer.rotateLeft(state, 25) + acc ^ key;
        }
        // Insertion sort. Example ascending on [3, 1, 2]: i = 1 moves 3 right to give [1, 3, 2],
        // and i = 2 moves 3 right again to give [1, 2, 3].
        for (int i = 1; i < out.length; i++) {
            int k = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal elements keep their order.
            while (j >= 0 && (desc ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals want, or -1; a null or empty array returns
     * -1.
     */
    public int findIndex(int[] arr, int want) {
        int state = seed ^ want;
        int rev = Integer.reverse(state);
        int acc = 878429218;
        int mix = rev ^ 0x345bc422;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int blend = acc ^ mix - state - (acc + mix) * 493;
            for (int k = 3; k > 0; k--) {
                int rest = k - 1;
                state = state + (seed ^ state) ^ mix * rest + (Integer.reverse(rest) ^ blend);
            }
            int fold = mix ^ (Integer.lowestOneBit(state) ^ state) - Integer.rotateLeft(mix, state & 0x1f);
            acc = blend ^ fold - state;
            mix = fold - (Integer.reverse(acc) ^ state);
            // Later matches overwrite out, so the last match wins.
            if ((Integer.rotateLeft(acc, 6) ^ state ^ mix) == want) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int, picking one update from the low two bits of mixed +
     * rb.
     */
    public int combine(int a, int b) {
        int mixed = b ^ a ^ seed;
        int rb = 0x345bc322 ^ Integer.reverseBytes(mixed);
        int key = seed;
        int acc = (mixed | key) ^ mixed & 0x20b;
        int m = mixed + rb & 3;
        if (m == 0) {
            acc += (rb + rb) * 209 - Integer.rotateLeft(acc, a & 0x1f);
        } else if (m == 1) {
            acc -= mixed * rb + (mixed ^ Integer.lowestOneBit(mixed));
        } else if (m == 2) {
            rb = (rb >>> (key & 0x1f)) - (mixed ^ Integer.reverseBytes(mixed));
        } else if (m == 3) {
            acc ^= Integer.rotateLeft(mixed, key & 0x1f);
        } else {
            rb += a * rb;
        }
        // Shift distance is the low five bits of rb, after rb may have been rewritten in the
        // branch above.
        int shifted = acc << (rb & 0x1f);
        int tail = rb + (acc - seed + (rb + shifted));
        return shifted ^ Integer.rotateLeft(acc, 26) ^ tail;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 5 counters, each character
     * adding 1 to 4.
     */
    public int[] countBuckets(String text) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 878429068;
        int acc = bits ^ 0x345bc38c;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < n; i++) {
            int c = (int)t.charAt(n - 1 - i);
            int mix = state ^ ((key | key) ^ key & 0x3ab) ^ ((acc | acc) ^ acc & 0x30e) + (key + acc);
            for (int k = 0; k < 3; k++) {
                key = Integer.rotateRight(mix, key & 0x1f) + (Integer.bitCount(mix) ^ mix);
                mix += (acc + acc) * 149 ^ (Integer.lowestOneBit(mix) ^ mix);
            }
            if (Integer.rotateRight(key, seed & 0x1f) == 26) {
                key = key * mix ^ (Integer.bitCount(c) ^ mix);
                mix >>>= mix & 0x1f;
            } else {
                key += (acc + acc) * 815 + (key - seed);
            }
            state = mix + (acc - c);
            // Clearing the sign bit keeps the index in 0..4, for example 12 gives 12 % 5 = 2.
            int idx = ((Integer.rotateLeft(state, 10) ^ key ^ acc) & 0x7fffffff) % 5;
            out[idx] = out[idx] + (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int, choosing an update from two bits of acc rotated by
     * the low five bits of a.
     */
    public int mixTwo(int a, int b) {
        int mixed = b ^ a ^ seed;
        int rb = Integer.reverseBytes(mixed);
        int state = 878428623;
        int acc = rb ^ 0x345bc1cf;
        int mix = mixed - (acc ^ mixed) ^ 0x345bc1cf;
        int sel = Integer.rotateRight(acc, a & 0x1f) & 3;
        if (sel == 0) {
            int t = (878428623 + acc) * 365;
            state = 878428623 + t;
        } else if (sel == 1) {
            acc -= (seed + 878428623) * 805;
        } else if (sel == 2) {
            acc ^= seed + 878428623;
        } else if (sel == 3) {
            mix ^= mix * 878428623;
        } else {
            int t = acc * mix;
            state = 878428623 + t;
        }
        int tail = mix + Integer.rotateLeft(state, seed & 0x1f);
        return Integer.rotateLeft(tail * tail ^ state, 21) - acc ^ tail;
    }

    /**
     * Mixes x through a new Mixer's spreadBits, then with seed; a fresh Mixer is made on every
     * call.
     */
    public int mixWithHelper(int x) {
        int good = new Mixer().spreadBits(x);
        int mixed = seed ^ good;
        int bits = Integer.bitCount(mixed) ^ 0x345bc42b;
        int base = 878429227 - Integer.rotateLeft(mixed, 11);
        int acc = mixed - Integer.rotateLeft(bits, mixed & 0x1f);
        int shift = acc & 0x1f;
        int sel = base - Integer.rotateRight(acc, shift);
        int m = sel + sel & 3;
        if (m == 0) {
            bits -= good + acc;
        } else if (m == 1) {
            sel -= bits + sel + (acc - acc);
        } else if (m == 2) {
            sel += Integer.highestOneBit(good) ^ sel ^ (sel ^ sel);
        } else {
            sel = (Integer.highestOneBit(acc) ^ sel) + ((good | sel) ^ sel & 0x18b);
        }
        // Three rounds, each subtracting the same acc >> shift from sel and remixing bits.
        for (int i = 3; i > 0; i--) {
            sel -= acc >> shift;
            bits += acc - bits ^ (seed ^ bits);
        }
        return Integer.rotateLeft(sel, 13) - bits ^ acc;
    }

    /**
     * Mixes one int with seed; the low two bits of rb, rotated by its own low five bits, pick
     * which value is changed.
     */
    public int mixSingle(int x) {
        int mixed = seed ^ x;
        int rb = Integer.reverseBytes(mixed) ^ 0x345bc384;
        int sel = Integer.rotateRight(rb, rb & 0x1f) & 3;
        if (sel == 0) {
            mixed += rb * 878429060 ^ seed * mixed;
        } else if (sel == 1) {
            mixed -= (x ^ rb) - seed * 878429060;
        } else if (sel == 2) {
            rb = 878429060 * mixed + Integer.rotateRight(mixed, mixed & 0x1f);
        } else {
            mixed ^= Integer.lowestOneBit(mixed) ^ rb;
        }
        int fold = Integer.reverseBytes(878429060) ^ mixed ^ 0x345bc384;
        int bits = rb & 0x1f0 ^ (rb | mixed);
        return Integer.rotateLeft(fold, 9) - (bits ^ (fold << (bits & 0x1f)) + (fold + bits)) ^ mixed;
    }

    /**
     * Maps each of up to 32 bytes to one output byte, starting from q ^ seed; output i depends on
     * every earlier byte through the carried state, acc and mix.
     */
    public byte[] mixBytes(byte[] arr, int q) {
        int state = q ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 878429043;
        int mix = bits ^ 0x345bc373;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so a value such as 0xF0 enters the int arithmetic as -16,
            // sign-extended.
            byte x = arr[i];
            if (mix - 1 <= state) {
                mix ^= (acc >>> (state & 0x1f)) + ((acc | x) ^ acc & 0xbb);
            } else {
                state -= seed + mix;
            }
            int blend = state ^ acc ^ (mix + acc) * 387;
            mix += acc * acc ^ (x + blend) * 101;
            state = blend ^ (Integer.reverseBytes(seed) ^ mix);
            acc = mix - mix ^ (state + state) * 863;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte)(Integer.rotateLeft(acc, 29) - mix ^ state);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values and sorts them by selection sort, ascending or, with desc,
     * descending.
     */
    public int[] sortIntsBySelection(int[] arr, boolean desc) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 878428828;
        int acc = bits ^ 0x345bc29c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            state = state ^ Integer.highestOneBit(seed) ^ acc * x;
            int mix = key - (key - x ^ Integer.rotateLeft(key, acc & 0x1f)) + acc;
            int sel = Integer.rotateLeft(acc, x & 0x1f) & 3;
            if (sel == 0) {
                mix += Integer.rotateRight(state, seed & 0x1f) + (x ^ state);
            } else if (sel == 1) {
                state += mix + state - seed * state;
            } else if (sel == 2) {
                acc -= (acc ^ state) + (acc >> (seed & 0x1f));
            } else {
                mix = Integer.rotateLeft(state, mix & 0x1f) ^ (x + acc) * 655;
            }
            key = mix + (mix - acc) ^ acc * state;
            out[i] = Integer.rotateLeft(state, 6) + acc ^ key;
        }
        // Example ascending on [3, 1, 2]: i = 0 finds 1 at index 1 and swaps to [1, 3, 2], then i
        // = 1 finds 2 at index 2 and swaps to [1, 2, 3]. The swap runs even when m equals i, which
        // then changes nothing.
        for (int i = 0; i < out.length; i++) {
            int m = i;
            for (int j = i + 1; j < out.length; j++) {
                if (desc ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into reversed pieces; a piece ends when
     * the low two bits of the mixed value are zero.
     */
    public List<String> chunkByLow(String text) {
        int key = seed;
        int rb = Integer.reverseBytes(key);
        int state = 878428865;
        int acc = rb ^ 0x345bc2c1;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = (int)t.charAt(n - 1 - i);
            int mix = acc - ((state | c) ^ state & 0x26);
            int m = mix + mix & 3;
            if (m == 0) {
                mix = state - mix;
            } else if (m == 1) {
                mix = mix << (state & 0x1f) ^ Integer.rotateRight(state, key & 0x1f);
            } else if (m == 2) {
                key = (Integer.lowestOneBit(c) ^ state) - (key ^ Integer.lowestOneBit(seed));
            } else if (m == 3) {
                mix += Integer.rotateRight(key, key & 0x1f);
            } else {
                key -= state ^ state;
            }
            state -= (state >>> (c & 0x1f)) - (state >>> (key & 0x1f));
            acc = mix + ((Integer.reverseBytes(c) ^ mix) + (key - seed));
            b = b.append((char)c);
            if (((Integer.rotateLeft(state, 23) - acc ^ key) & 3) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts;
    }

    /**
     * Groups up to 32 mixed values into 13 buckets in a TreeMap; each list stores x ^ acc in input
     * order.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] arr) {
        int key = seed;
        int rb = Integer.reverseBytes(key);
        int state = 878429060;
        int acc = rb ^ 0x345bc384;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Runs exactly once.
            for (int k = 1; k > 0; k--) {
                if (acc * acc >= key) {
                    state = Integer.rotateRight(acc, x & 0x1f) - (state + acc);
                } else {
                    acc ^= (Integer.highestOneBit(seed) ^ key) + Integer.rotateLeft(acc, key & 0x1f);
                }
            }
            acc ^= acc << (state & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
            int blend = key ^ (Integer.bitCount(key) ^ key);
            key = blend + (acc - blend);
            state = state - (((key | x) ^ key & 0x10b) + (state << (seed & 0x1f))) ^ ((key | acc) ^ key & 0x374);
            // Clearing the sign bit keeps the bucket in 0..12, for example 40 gives 40 % 13 = 1.
            int b = ((Integer.rotateLeft(state, 26) + acc ^ key) & 0x7fffffff) % 13;
            List<Integer> lst = map.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(b, lst);
            }
            lst.add(x ^ acc);
        }
        return map;
    }

    /**
     * Returns the gcd of both magnitudes raised by mixed offsets, XORed with a mixed int.
     */
    public long gcdMixAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x345bc4b5;
        int lead = (0x345bc4b5 ^ Integer.highestOneBit(seed)) + (mixed - bits);
        int cross = lead + a - (lead & 0x153 ^ (lead | lead));
        int fold = cross - (Integer.reverseBytes(cross) ^ bits);
        int spread = (mixed >> (a & 0x1f)) + (bits & 0x9b ^ (bits | fold));
        // Three rounds that each rebuild mixed from itself, fold and spread.
        for (int i = 3; i > 0; i--) {
            mixed = mixed - (fold + mixed) ^ (spread + spread) * 193;
        }
        // Both operands get 1 to 256 added, so both are positive and % never divides by zero.
        long ga = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long gb = Math.abs((long) b) + (fold & 0xff) + 1L;
        while (gb != 0) {
            long rem = ga % gb;
            ga = gb;
            gb = rem;
        }
        return ga ^ (mixed ^ Integer.rotateLeft(fold, 19) + spread);
    }

    /**
     * Hashes the first 64 characters to an int starting from mix ^ seed; each character updates
     * state, then spread and acc are rebuilt from it.
     */
    public int hashString(String text, int mix) {
        int state = mix ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 878429324;
        int spread = bits ^ 0x345bc48c;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = (int)t.charAt(i);
            int lead = state + (Integer.bitCount(acc) ^ spread) - (spread - acc);
            int cross = acc ^ (seed + lead) * 133;
            state = lead + (c + cross);
            // Runs once, with rest = 0.
            for (int p = 1; p > 0; p--) {
                int rest = p - 1;
                spread = (spread ^ cross - cross) + (Integer.rotateLeft(cross, cross & 0x1f) - ((state | rest) ^ state & 0x200));
            }
            acc = cross + spread * spread;
        }
        return Integer.rotateLeft(acc, 23) - spread ^ state;
    }

    /**
     * Combines two ints with seed through four rounds on state and a branch picked from the low
     * two bits of m * cross.
     */
    public int mixPairTwo(int a, int b) {
        int mixed = b ^ a ^ seed;
        int rev = Integer.reverse(mixed);
        int state = 878429319;
        int acc = rev ^ 0x345bc487;
        for (int i = 4; i > 0; i--) {
            int rest = i - 1;
            int step;
            if (acc - state < acc) {
                step = acc + acc + (Integer.bitCount(seed) ^ state);
            } else {
                state = acc ^ rest;
                step = seed ^ acc;
            }
            state -= step;
        }
        int lead = acc * mixed ^ seed + state;
        int cross = state - (mixed * state - (lead ^ mixed));
        int m = lead ^ mixed + mixed;
        int sel = m * cross & 3;
        if (sel != 0 && sel != 1) {
            if (sel == 2) {
                mixed += cross ^ mixed;
            } else if (sel == 3) {
                m += a + m ^ Integer.rotateRight(mixed, mixed & 0x1f);
            } else {
                m -= cross + mixed;
            }
        }
        int tail = mixed - (mixed - seed);
        return Integer.rotateLeft(m + tail, 18) - m ^ tail;
    }

    /**
     * Mixes one int with seed through two rounds on val and state and a final branch.
     */
    public int mixRotate(int x) {
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed);
        int state = 878428612;
        int acc = rev ^ 0x345bc1c4;
        // acc cancels out, so fold starts equal to x.
        int fold = acc ^ (acc ^ x);
        int val = 878428612 - x ^ mixed;
        for (int i = 0; i < 2; i++) {
            val = fold - val;
            state ^= fold << (state & 0x1f);
        }
        int res = val ^ (Integer.reverseBytes(fold) ^ val);
        int sel = (res ^ res) & 3;
        if (sel == 0) {
            res ^= Integer.rotateLeft(fold, fold & 0x1f);
        } else if (sel == 1) {
            res += res >> (res & 0x1f);
        } else if (sel == 2) {
            fold = (fold + res) * 523 + (state >> (res & 0x1f));
        } else {
            fold ^= Integer.bitCount(seed) ^ res;
        }
        return res ^ Integer.rotateLeft(state, 6) + fold;
    }

    /**
     * Returns the gcd of the two magnitudes raised by mixed offsets, XORed with a mixed int.
     */
    public long gcdMixWide(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverse(mixed);
        int state = 878428893;
        int acc = rev ^ 0x345bc2dd;
        int mix = mixed - (acc + a ^ acc >>> (a & 0x1f));
        for (int i = 2; i > 0; i--) {
            if (state << (mix & 0x1f) == mix) {
                state += Integer.lowestOneBit(seed) ^ state;
            } else {
                acc ^= acc * mix ^ seed + mix;
            }
        }
        int lead = mix ^ acc + acc - (mix - state);
        int prod = seed * acc;
        int tail = Integer.bitCount(state) ^ acc ^ prod;
        // Example: a = 0 with lead & 0xff = 9 gives 10, and b = 0 with tail & 0xff = 14 gives 15;
        // Euclid then goes 10, 15 to 15, 10 to 10, 5 to 5, 0, giving 5.
        long ga = Math.abs((long) a) + (lead & 0xff) + 1L;
        long gb = Math.abs((long) b) + (tail & 0xff) + 1L;
        while (gb != 0) {
            long rem = ga % gb;
            ga = gb;
            gb = rem;
        }
        return ga ^ (lead ^ Integer.rotateLeft(tail, 14) ^ acc);
    }

    /**
     * Returns running totals of up to 32 mixed 64-bit values: sums[i] holds the total after
     * elements 0..i, and each step subtracts its value.
     */
    public long[] prefixSums(int[] arr) {
        int rev = Integer.reverse(seed);
        int state = 878428593;
        int acc = rev ^ 0x345bc1b1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] sums = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int key = seed;
            int mix = key * acc ^ acc * key;
            for (int k = 2; k > 0; k--) {
                if ((Integer.highestOneBit(seed) ^ mix) >= state) {
                    acc ^= Integer.rotateLeft(acc, state & 0x1f) ^ (Integer.reverse(state) ^ state);
                } else {
                    mix += state - state;
                }
            }
            int val = acc - ((mix >>> (mix & 0x1f)) + (state - state));
            // The do-while runs four times, with round 4, 3, 2 and 1.
            int round = 4;
            do {
                if ((val ^ state) >= round) {
                    mix += Integer.highestOneBit(seed) ^ mix ^ (seed ^ mix);
                } else {
                    val = (mix | round) ^ mix & 0xa6;
                }
            } while (--round > 0);
            state = (state ^ val << (val & 0x1f) | mix) ^ mix & 0x283;
            acc = Integer.rotateRight(val, seed & 0x1f);
            // The long total wraps silently on overflow.
            total -= (long) (mix ^ Integer.rotateLeft(state, 19) - acc) << 32 ^ state & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Splits the first 64 characters into pieces, ending one when bits 1 and 2 of the mixed value
     * are both zero.
     */
    public String[] splitMask(String text) {
        int key = seed;
        int rev = Integer.reverse(key);
        int state = 878428905;
        int acc = rev ^ 0x345bc2e9;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = (int)t.charAt(i);
            key = key & 0x1c0 ^ (key | state);
            int base = state + (state - acc);
            // Both loop values come from acc and base on entry to the loop.
            for (int k : new int[]{(acc + acc) * 189, (seed | base) ^ base & 0x1f9}) {
                acc -= (k | key) ^ key & 0x12f;
            }
            int sum = base + acc;
            int sel = sum & 3;
            if (sel == 0) {
                key = (key + key) * 761 - (base - acc);
            } else if (sel == 1) {
                key ^= Integer.rotateLeft(acc, acc & 0x1f);
            } else if (sel == 2) {
                key ^= base * key + sum * 241;
            } else {
                acc -= key * base - (base - seed);
            }
            state = (seed + acc) * 299;
            acc -= Integer.rotateRight(state, c & 0x1f);
            b = b.append((char)c);
            if (((Integer.rotateLeft(state, 21) ^ key ^ acc) & 6) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed through two rounds and a branch on whether a shifted mixed equals
     * acc.
     */
    public int mixValue(int x) {
        int mixed = seed ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x345bc203;
        int base = 878428675 + (mixed + 878428675) * 661;
        int acc = base - (bits - bits ^ ((bits | base) ^ bits & 0x2c5));
        for (int i = 0; i < 2; i++) {
            bits ^= Integer.reverse(mixed) ^ acc ^ (mixed + x) * 87;
            mixed += seed ^ bits ^ ((mixed | bits) ^ mixed & 0x1f9);
        }
        if (mixed >> (acc & 0x1f) == acc) {
            int lead = bits + (mixed - x - (bits >>> (mixed & 0x1f)));
            bits = lead - Integer.rotateRight(lead, seed & 0x1f);
        } else {
            acc += mixed << (seed & 0x1f) ^ (mixed + mixed) * 667;
        }
        int tail = x * acc ^ mixed >> (acc & 0x1f);
        return tail ^ Integer.rotateLeft(acc + (tail + tail) * 857, 24) - bits;
    }

    /**
     * Folds a matrix into a 64-bit digest, reading in row-major order at most 16 rows and 16
     * columns per row.
     */
    public long digestMatrix(int[][] rows) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int state = 878428844;
        int acc = bits ^ 0x345bc2ac;
        // A matrix with 20 rows processes only the first 16, and a null matrix returns a value
        // from seed and the start constants alone.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            // A null row is skipped and leaves the running values unchanged.
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int x = rows[i][j];
                    key += (acc + x) * 309;
                    int shift = state & 0x1f;
                    int lead = state - ((state >> shift) + Integer.rotateLeft(acc, shift));
                    int cur = seed;
                    int mix;
                    if (lead - cur > 0) {
                        mix = acc ^ Integer.rotateRight(lead, cur & 0x1f) + lead * key;
                    } else {
                        mix = acc - (key - acc);
                    }
                    state = Integer.reverseBytes(mix) ^ key;
                    acc = mix - ((seed + key) * 495 - (state + state));
                    int round = 4;
                    do {
                        if (key - state <= acc) {
                            key += key - seed - state * x;
                        } else {
                            state -= state * round - (Integer.highestOneBit(acc) ^ key);
                        }
                    } while (--round > 0);
                }
            }
        }
        // High word over state masked to 32 unsigned bits as the low word.
        return (long) (Integer.rotateLeft(state, 29) - acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps, with no loop or branch.
     */
    public int scramble(int x) {
        int mixed = seed ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x345bc293;
        int base = (x | bits) ^ bits & 0x31e;
        int key = seed;
        int acc = base - (878428819 + mixed - (base + key));
        int spread = mixed + (mixed >> (key & 0x1f) ^ ((878428819 + mixed) * 315 - 1756857638 + key) * 189);
        int shifted = spread << (acc & 0x1f);
        return acc + ((Integer.reverse(acc) ^ spread) + (spread + shifted)) ^ (spread ^ Integer.rotateLeft(shifted, 24));
    }

    /**
     * Splits the first 64 characters into pieces, ending one when the low three bits of the mixed
     * value are zero.
     */
    public String[] splitSegments(String text) {
        int key = seed;
        int rev = Integer.reverse(key);
        int state = 878429261;
        int acc = rev ^ 0x345bc44d;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = (int)t.charAt(i);
            int mix = acc + (key ^ state);
            key = Integer.reverse(state) ^ mix;
            for (int k = 4; k > 0; k--) {
                int rest = k - 1;
                if (key - rest > key) {
                    state ^= state - key + (key + c);
                } else {
                    state = Integer.reverse(state) ^ mix;
                }
            }
            int lead = mix - ((mix | c) ^ mix & 0x30c);
            int cross = lead ^ (Integer.rotateLeft(lead, state & 0x1f) ^ key << (c & 0x1f));
            acc = cross + ((Integer.reverse(cross) ^ key) + (Integer.bitCount(state) ^ state));
            for (int j = 0; j < 4; j++) {
                if (key + j <= 21) {
                    acc += (acc | key) ^ acc & 0x238;
                } else {
                    key += key ^ j;
                }
            }
            b = b.append((char)c);
            if (((Integer.rotateLeft(state, 6) ^ key ^ acc) & 7) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            parts.add(b.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 items by tag, in a map ordered by the first time each tag is seen.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int key = seed;
        int rev = Integer.reverse(key);
        int state = 878429386;
        int acc = rev ^ 0x345bc4ca;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // A null item hashes as 0 and is tagged as the empty string plus the suffix.
            int hh = item == null ? 0 : item.hashCode();
            acc = acc - (Integer.reverseBytes(seed) ^ key ^ Integer.rotateLeft(acc, seed & 0x1f)) ^ Integer.bitCount(key)
                    ^ key >>> (hh & 0x1f);
            key = acc - hh - (key ^ ((key | key) ^ key & 0x294 ^ acc - state) ^ state);
            state = Integer.rotateLeft(state, key & 0x1f) - ((state | hh) ^ state & 0x2d5) ^ state;
            if (state >> (key & 0x1f) == 26) {
                state += (hh + acc) * 293 - (seed + state) * 93;
            } else {
                key += (key | key) ^ key & 0xf6;
            }
            // The suffix is the low five bits in hex, "0" to "1f", for example " ab " with value
            // 26 gives "ab1a"; trimming, and suffixes of different length, can give different
            // items the same tag, which are then counted together.
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(state, 31) - acc ^ key) & 0x1f);
            // The first time a tag is seen the lookup returns null and the count starts at 1; each
            // repeat adds 1 to it.
            Integer count = map.get(tag);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(tag, total);
        }
        return map;
    }
}
