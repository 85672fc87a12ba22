/*
 * Turns ints, int pairs, strings, int/long/byte arrays and string maps into hashed values, sorted
 * or grouped arrays, scrambled strings, bucket counts and chunked splits. Each routine reads the
 * shared seed field and builds its result from local acc, state and mix registers that start from
 * seed and fixed constants. Calls keep no state between them, so for a given seed and input each
 * method returns the same output, except that mixInt also depends on IntScrambler. Null inputs
 * count as empty. Strings are read up to 64 characters and arrays up to 32 elements; maps are not
 * capped.
 */
package app.hash2;

import app.hash138.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and map mixing routines keyed by {@link #seed}.
 */
public final class HashMixer11 {
    /**
     * Key read by every routine. It is public and mutable, so assigning it between calls changes
     * all later results; no method here writes it.
     */
    public int seed = 473837;
    /**
     * Set once by the constructor to a constant; final afterwards.
     */
    public final long salt;

    public HashMixer11() {
        salt = 506796069L;
    }

    /**
     * Produces up to 32 ints, one per input slot, then sorts them in place with insertion sort.
     * The values come from a chain in which acc, state and mix carry forward from slot to slot, so
     * each slot's value is computed from the state the earlier slots left behind.
     */
    public int[] sortedInts(int[] input, boolean descending) {
        int acc = seed;
        int state = 506796845;
        int mix = Integer.reverseBytes(acc) ^ 0x1E351B2D;
        // Caps the count at 32 and treats null as length zero, so the array is never longer than
        // 32 and both loops do nothing for null or empty input.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            // Java precedence applies here and throughout: multiply before add and subtract, then
            // shifts, then &, then ^, then |. So acc & 0x3DF is taken before the XOR, and acc *
            // mix before the subtraction.
            int t1 = state ^ acc * mix - ((acc | mix) ^ acc & 0x3DF);
            int t2 = mix + ((t1 ^ seed) - (seed ^ acc));
            for (int r = 0; r < 3; r++) {
                // The shift distance acc & 31 stays within 0..31. A left shift can push bits into
                // the sign bit, which is what can make the shifted value compare at or below t2.
                if (t2 << (acc & 31) <= t2) {
                    acc -= Integer.reverseBytes(acc) ^ t2;
                } else {
                    acc = (t1 | t2) ^ t1 & 0x23E;
                }
            }
            state = t1 + (((acc | t1) ^ acc & 0x30) - (t2 & 0x127 ^ (t2 | t2)));
            mix = (seed ^ state) - (acc + state) * 251;
            // Addition binds tighter than XOR, so this is (rotateLeft(state, 19) + mix) ^ acc; int
            // overflow wraps silently.
            out[i] = Integer.rotateLeft(state, 19) + mix ^ acc;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger values right (smaller ones when descending) until key's place is
            // found. An equal value stops the shift, so the sort is stable. Example, ascending on
            // [3, 1, 2]: key 1 moves 3 right, giving [1, 3, 2]; then key 2 moves 3 right, giving
            // [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour does not outrank key, or 0 if j ran
            // past the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + original key + hex
     * tag. The tag comes from acc and mix, which are updated from the key's hashCode and carried
     * to the next entry, so a key's tag also depends on the entries before it in iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x1E351884;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // Null input yields an empty map rather than an exception; a null prefix is treated as
        // empty.
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the hashCode call below
            // cannot throw.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int t1 = acc ^ (Integer.reverse(506796164) ^ acc ^ Integer.rotateRight(506796164, seed & 31));
            int t2 = mix - (Integer.rotateLeft(506796164, mix & 31) ^ ((mix | kh) ^ mix & 0x2C3));
            // Two rounds, with p taking 2 then 1. The right shift by kh & 31 lets each key's hash
            // choose how far the constant is shifted.
            for (int p = 2; p > 0; p--) {
                t1 ^= 506796164 >> (kh & 31);
                t2 -= (t2 + p) * 379;
            }
            mix = t2 ^ t2 >> (t2 & 31);
            int t3 = t1 ^ (t1 - 506796164 ^ (t1 ^ t1));
            acc = t3 + (Integer.rotateRight(506796164, mix & 31) + (t3 >> (t3 & 31)));
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // tag is 1 to 8 characters, and exactly 8 when the value is negative.
            String hex = Integer.toHexString(Integer.rotateLeft(506796164, 10) - mix ^ acc);
            // If two built keys coincide, the later entry replaces the earlier value but keeps the
            // earlier position, so the output can have fewer entries than the input. Null values
            // are stored as the text "null".
            out.put(pre + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives t3 and t4 from a, b and seed. It returns the GCD of two positive operands, built
     * from |a| and |b|, XORed with t4, t3 and a rotated constant.
     */
    public long mixPair(int a, int b) {
        int acc = a ^ b ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1E351B55;

        int t1 = acc ^ (acc >>> 21 ^ mix - mix);
        int t2 = t1 + (Integer.rotateLeft(t1, mix & 31) - (Integer.lowestOneBit(506796885) ^ mix));
        int t3 = mix ^ (mix ^ t2);
        int t4 = t2 + (t3 - seed ^ (t2 + t2) * 819);
        for (int k = 0; k < 2; k++) {
            // Each of the two rounds re-tests the comparison using the t4 left by the previous
            // round, so the first round's branch can change which branch the second takes.
            if (((t3 | t4) ^ t3 & 0x278) > t4) {
                t4 = t3 - a;
            } else {
                t4 ^= (t3 + t3) * 279 ^ t3 + 506796885;
            }
        }
        // Widening to long before Math.abs avoids overflow for Integer.MIN_VALUE, which gives
        // 2147483648. The + 1 keeps the operand at least 1, so the modulo below never divides by
        // zero. The added low byte of t4 is 0..255.
        long denomA = Math.abs((long) a) + (t4 & 0xFF) + 1L;
        // b's operand always gets a fixed 86 added, so it is at least 86.
        long denomB = Math.abs((long) b) + 85 + 1L;
        long g;
        // Euclid's algorithm on the two derived operands
        do {
            long tmp = denomA;
            denomA = denomB;
            // Worked example with denomA 12 and denomB 86: the pair becomes (86, 12), then (12,
            // 2), then (2, 0), so g is 2. Both operands are positive, so the loop always ends.
            denomB = tmp % denomB;
        } while (denomB != 0);
        g = denomA;
        // The int expression is sign-extended when XORed with the long g, so a negative int sets
        // all 32 high bits of the result.
        return g ^ (t4 ^ Integer.rotateLeft(506796885, 2) ^ t3);
    }

    /**
     * Builds up to 32 values from a chain that carries acc, state and mix between slots, then
     * orders them with selection sort. Here the element's low five bits can steer acc through the
     * shift branch. Null gives an empty array.
     */
    public int[] selectionSortInts(int[] data, boolean descending) {
        int acc = seed;
        int state = 506796839;
        int mix = Integer.reverse(acc) ^ 0x1E351B27;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int h1 = state + (mix * mix - ((state | acc) ^ state & 0x35C)) ^ (Integer.reverse(acc) ^ mix);
            acc += seed ^ acc;
            int h2 = h1 - (mix - acc - h1 * acc);
            for (int r = 0; r < 4; r++) {
                // rotateRight uses only the low five bits of acc as the distance. A rotated value
                // above 31 takes the shift branch, where the element's low five bits set how far
                // acc is shifted left.
                if (Integer.rotateRight(h2, acc & 31) > 31) {
                    acc <<= (x & 31);
                } else {
                    mix -= ((acc + h2) * 463) + (mix ^ r);
                }
            }
            state = h2 ^ ((h2 | h2) ^ h2 & 0x39D ^ ((mix | mix) ^ mix & 0x361));
            out[i] = Integer.rotateLeft(state, 9) ^ acc ^ mix;
        }
        // Each pass finds the extreme of the unsorted tail and swaps it into slot i; when sel
        // equals i the swap leaves the array unchanged. Example, ascending on [3, 1, 2]: pass 0
        // swaps 3 and 1, giving [1, 3, 2]; pass 1 swaps 3 and 2, giving [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) {
                    sel = j;
                }
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty chunks whose
     * concatenation equals that prefix. After each character is appended, bit 1 of a value mixed
     * from state, mix and acc decides whether the current chunk ends there.
     */
    public String[] splitChunks(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int acc = seed;
        int state = 506796638;
        int mix = Integer.reverse(acc) ^ 0x1E351A5E;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t1 = state + ((state + mix) * 17 - ((state | state) ^ state & 0x2B2));
            int t2;
            // acc - acc is always 0, so this branch runs only when mix is zero; otherwise t2
            // becomes mix ^ mix, which is 0.
            if (acc - acc == mix) {
                t1 += mix + c + (t1 - c);
                int low = Integer.lowestOneBit(acc) ^ mix;
                t2 = Integer.highestOneBit(acc) ^ t1 ^ low;
            } else {
                t2 = mix ^ mix;
            }
            for (int d = 2; d > 0; d--) {
                if (t2 + t2 != 31) {
                    mix *= mix;
                } else {
                    t2 -= mix * d;
                }
            }
            mix = (mix + t1) * 977 ^ (Integer.reverseBytes(t1) ^ t2);
            state = t1 - (t1 >>> (t1 & 31));
            acc = t2 + mix;
            sb.append(c);
            // The character is appended before this test, so every chunk holds at least one
            // character. A zero bit closes the chunk after c.
            if (((Integer.rotateLeft(state, 27) + mix ^ acc) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes a trailing chunk that no cut closed. Empty or null input therefore gives a
        // zero-length array, not an array holding one empty string.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Passes x through a new IntScrambler created on each call, then folds the scrambled q with
     * seed through multiply, reverse, bitCount and rotate steps into one int. All arithmetic wraps
     * on overflow.
     */
    public int mixInt(int x) {
        IntScrambler scrambler = new IntScrambler();
        int q = scrambler.scrambleInt(x);
        int r = seed ^ q;
        int h = 506796976 + ((Integer.reverse(r) ^ 0x1E351BB0) + r) * 793;
        int s = r ^ q ^ (r + seed) * 375;
        int u = s + q;
        int t = s + seed ^ (Integer.bitCount(q) ^ h);
        int w = (h + u) * 579 + (u ^ u);
        // Under Java precedence this is (rotateLeft(w, 3) + u) ^ (t - ((q * w) ^ (t * w))).
        return Integer.rotateLeft(w, 3) + u ^ t - (q * w ^ t * w);
    }

    /**
     * Maps the first 64 characters, read from last to first, to one output character each. The
     * result has the prefix's length, and output position i corresponds to input position limit -
     * 1 - i.
     */
    public String scrambleString(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int acc = seed;
        int state = 506796418;
        int mix = Integer.reverse(acc) ^ 0x1E351982;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            mix -= Integer.rotateLeft(state, mix & 31) - (Integer.bitCount(acc) ^ state);
            // Shift and addition bind tighter than XOR, so this is acc ^= (acc >> (c & 31)) ^
            // (seed + state).
            acc ^= acc >> (c & 31) ^ seed + state;
            int t = state + (mix + acc - (state - state));
            for (int k = 0; k < 2; k++) {
                mix -= acc - mix ^ seed * mix;
            }
            state = (t ^ acc >>> (mix & 31)) << (acc & 31) ^ seed + acc;
            for (int k = 2; k > 0; k--) {
                if (Integer.rotateLeft(mix, state & 31) >= 5) {
                    acc ^= Integer.reverse(mix) ^ mix;
                } else {
                    mix ^= state * acc - Integer.rotateLeft(acc, seed & 31);
                }
            }
            // Masking with 0x3F keeps 0..63, and adding 32 moves that to 32..95, from space
            // through underscore, so the output never holds control characters.
            char ch = (char) (((Integer.rotateLeft(state, 26) + mix ^ acc) & 0x3F) + 32);
            out.append(ch);
        }
        return out.toString();
    }

    /**
     * Same shape as mixPair. It builds t and v from a, b and seed, then XORs those terms with the
     * GCD of (|a| plus the low byte of t plus 1) and (|b| plus 18).
     */
    public long mixLongPair(int a, int b) {
        int acc = a ^ b ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1E351911;
        int t = (acc << (seed & 31) ^ (acc + mix) * 51 ^ 506796305 - mix)
                + (mix - seed + (Integer.highestOneBit(a) ^ 0x1E351911));
        int u = (t | seed) ^ t & 0x3DC;
        int v;
        if (u * u != 506796305) {
            t = (t & 0x27 ^ (seed | t)) + (0x1E351911 ^ u);
            v = u + Integer.rotateRight(u, t & 31);
        } else {
            v = (u ^ a) - 1013592610;
        }
        // The long widening and + 1 keep both operands positive, so % never sees zero; y starts at
        // 18 or more.
        long x = Math.abs((long) a) + (t & 0xFF) + 1L;
        long y = Math.abs((long) b) + 17 + 1L;
        long g;
        // Example with x 30 and y 18: the pair goes (18, 12), (12, 6), (6, 0), so g is 6.
        do {
            long tmp = x;
            x = y;
            y = tmp % y;
        } while (y != 0);
        g = x;
        // Addition binds tighter than XOR, so the constant rotated left by 8 is added to v, then
        // XORed with t and g.
        return g ^ (t ^ Integer.rotateLeft(506796305, 8) + v);
    }

    /**
     * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list. Each element
     * packs a 32-bit mixed word in its high half and the current state in its low half.
     */
    public List<Long> buildLongList(int n) {
        Integer.reverseBytes(seed ^ n);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        int state = 506796167;
        for (int i = 0; i < limit; i++) {
            // A new three-slot array per index holds shift- and multiply-derived values; their low
            // five bits pick the three rotate distances below.
            int[] s = new int[3];
            int a0 = Integer.reverseBytes(i) ^ state;
            int x = seed ^ a0;
            int shift = state & 31;
            s[0] = a0 >>> shift;
            s[1] = a0 << (x & 31);
            s[2] = (x + a0) * 225;
            for (int j = 0; j < 3; j++) {
                x ^= Integer.rotateLeft(a0, s[j] & 31) ^ state >> (seed & 31);
            }
            int m = (x ^ ((a0 | seed) ^ a0 & 0x92)) - (state >>> shift);
            // a0 ^ seed equals a0 only when seed is zero, so state is reassigned to a0 + i only
            // for a zero seed; otherwise a0 and m are remixed and state keeps its starting value.
            if ((a0 ^ seed) != a0) {
                a0 ^= a0 - seed - (a0 >> (a0 & 31));
                m += Integer.rotateLeft(state, m & 31);
            } else {
                state = a0 + i;
            }
            // The cast sign-extends before the shift by 32, and & binds tighter than ^. state &
            // 0xFFFFFFFFL zero-extends state, so the low half holds state's bits unchanged.
            out.add((long) (a0 ^ Integer.rotateLeft(state, 4) ^ m) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds four terms derived from a ^ b ^ seed into state, runs four mix rounds, then returns
     * the GCD of two positive operands built from |a| and |b| and the low bytes of mix and hi. The
     * GCD is XORed with mix and with rotated hi minus acc.
     */
    public long mixLongA(int a, int b) {
        int[] terms = new int[4];
        int mix = a ^ b ^ seed;
        int state = 506797013;
        int acc = Integer.reverse(mix) ^ 0x1E351BD5;
        // terms[0] and terms[3] hold the same product.
        int first = terms[0] = mix * 506797013;
        terms[1] = acc * mix;
        terms[2] = (acc + a) * 825;
        terms[3] = first;
        // Because terms[0] and terms[3] are equal, their two XORed contributions cancel, so state
        // ends as the constant XOR (terms[1] + mix) XOR (terms[2] + mix).
        for (int i = 0; i < 4; i++) {
            state ^= terms[i] + mix;
        }
        for (int i = 0; i < 4; i++) {
            int t = mix ^ Integer.rotateRight(acc, acc & 31);
            // t is multiplied by i, so round 0 adds no t * i term.
            mix = t + ((state | acc) ^ state & 0x2FD ^ t * i);
        }
        int k = state - ((mix | acc) ^ mix & 0x8B ^ acc - seed);
        // Addition binds tighter than &, so the rotate distance is (k + (lowestOneBit(seed) ^ k))
        // & 31.
        int hi = Integer.rotateLeft(acc, k + (Integer.lowestOneBit(seed) ^ k) & 31);
        long g;
        long x = Math.abs((long) a) + (mix & 0xFF) + 1L;
        // Both operands are at least 1 because of the + 1 after widening, so the GCD loop cannot
        // divide by zero.
        long y = Math.abs((long) b) + (hi & 0xFF) + 1L;
        do {
            long tmp = x;
            x = y;
            y = tmp % y;
        } while (y != 0);
        g = x;
        // Java subtracts acc from the rotated hi before the XORs.
        return g ^ (mix ^ Integer.rotateLeft(hi, 11) - acc);
    }

    /**
     * Distributes the first 64 characters, read last to first, over 16 counters. Each character
     * updates acc, state and mix, picks a bucket from the mixed value and adds 1 to 4 to it, so
     * the counters sum to between limit and 4 * limit.
     */
    public int[] hashBuckets(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int acc = seed;
        int state = 506796549;
        int mix = Integer.reverseBytes(acc) ^ 0x1E351A05;
        int[] buckets = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = state - ((mix << (seed & 31)) + (state - mix));
            for (int k = 0; k < 2; k++) {
                t -= t * mix;
                mix ^= mix - acc + seed * t;
            }
            int u = acc + c + (t + c) * 817;
            state = u >> (seed & 31) ^ (u ^ mix) ^ u;
            mix -= (state + state) * 431;
            // Each round overwrites acc. The last round has d = 1 and bitCount 1, so acc ends as 1
            // ^ mix.
            for (int d = 2; d > 0; d--) {
                acc = Integer.bitCount(d) ^ mix;
            }
            // Clearing the sign bit makes the remainder non-negative, so pos is always 0..15; % on
            // a negative int could give a negative index.
            int pos = ((Integer.rotateLeft(state, 25) - mix ^ acc) & 0x7FFFFFFF) % 16;
            // mix & 3 is 0..3, so each character adds 1 to 4.
            buckets[pos] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks up to 32 elements from last to first. It updates acc, state and mix by a rule chosen
     * from the element and files v ^ mix under a key 0..12. The TreeMap returns keys in ascending
     * order, and only keys that received a value appear.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] data) {
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        int acc = seed;
        int state = 506796999;
        int mix = Integer.bitCount(acc) ^ 0x1E351BC7;
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            int r = v & 31;
            // f is 0..3, taken from state rotated by the element's low five bits, so the element
            // picks which of the four update rules runs.
            int f = Integer.rotateRight(state, r) & 3;
            if (f == 0) {
                state ^= Integer.bitCount(seed) ^ acc ^ (mix + state) * 389;
            } else if (f == 1) {
                mix = (mix & 0x53 ^ (mix | mix)) + (mix + acc);
            } else if (f == 2) {
                acc *= seed;
            } else {
                mix += (acc + state) * 893;
            }
            int shift = mix & 31;
            int t = state - (acc << shift);
            Integer.rotateRight(mix, r);
            for (int j = 0; j < 3; j++) {
                acc += (Integer.highestOneBit(mix) ^ acc) + Integer.rotateRight(mix, shift);
            }
            acc ^= mix - acc - (Integer.highestOneBit(v) ^ acc);
            int g = t - (((acc | t) ^ acc & 0x39F) + (t + acc) * 937);
            state = g - (g + g);
            mix ^= state + mix;
            // The mask makes the value non-negative, so the remainder lies in 0..12.
            int key = ((Integer.rotateLeft(state, 26) + mix ^ acc) & 0x7FFFFFFF) % 13;
            List<Integer> bucket = out.get(key);
            // Each bucket is created on first use. Values keep their visiting order, which is the
            // reverse of input order.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            // Stores the element XORed with the current mix rather than the element itself, so
            // equal inputs can be stored as different values.
            bucket.add(v ^ mix);
        }
        return out;
    }

    /**
     * Mixes x with seed through shifts, a multiply and rotates into one int. The equality test
     * picks one of two adjustment paths, and the result XORs k rotated left by 21 with t and i.
     */
    public int mixIntB(int x) {
        int acc = seed ^ x;
        int mix = Integer.reverse(acc) ^ 0x1E351A55;
        int t = acc + (506796629 >>> (mix & 31));
        // The shift distance is x's low five bits, so the top (x & 31) bits of t are discarded
        // before the XOR.
        int k = t << (x & 31) ^ 0x1E351A55;
        int i = mix - ((t + mix) * 777 - Integer.rotateRight(mix, seed & 31));
        if ((seed ^ k) == t) {
            t ^= Integer.bitCount(k) ^ i;
            i -= t - k ^ (Integer.highestOneBit(seed) ^ i);
        } else {
            k += (Integer.bitCount(t) ^ t) + (t ^ t);
        }
        return Integer.rotateLeft(k, 21) ^ t ^ i;
    }

    /**
     * Returns one int built from x and seed through reverse, rotate and multiply steps. When acc
     * rotated by x's low five bits equals 25, state and mix are recomputed from acc instead.
     */
    public int mixIntC(int x) {
        int acc = seed ^ x;
        int reversed = Integer.reverse(acc);
        int state = 506796284;
        int mix = reversed ^ 0x1E3518FC;
        int t = x & 31;
        if (Integer.rotateLeft(acc, t) == 25) {
            state = 0x1E3518FC ^ (0x1E3518FC ^ acc) - reversed;
            mix = acc ^ Integer.bitCount(acc);
        } else {
            // acc XORed with itself cancels, so this sets acc to Integer.reverse(x).
            acc ^= Integer.reverse(x) ^ acc;
        }
        int i = ((seed | mix) ^ mix & 0x232) + mix * acc;
        int q = state + ((i + acc) * 647 ^ Integer.rotateRight(state, t));
        int u = i - Integer.rotateRight(i, i & 31);
        int v = q + (q - u);
        int w = acc + (Integer.rotateRight(v, v & 31) + (x ^ u));
        int d = u - (w ^ u);
        // Under Java precedence this is (rotateLeft(v, 13) - d) ^ (w + ((v * d) ^ (w + w))).
        return Integer.rotateLeft(v, 13) - d ^ w + (v * d ^ w + w);
    }

    /**
     * Like splitChunks, but walks the first 64 characters from last to first, so the chunks joined
     * give that prefix reversed. A chunk ends when the low two bits of the mixed value are both
     * zero.
     */
    public String[] splitChunksB(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int acc = seed;
        int state = 506796650;
        int mix = Integer.reverse(acc) ^ 0x1E351A6A;
        for (int i = 0; i < limit; i++) {
            // Reading from limit - 1 down to 0 reverses order; for example, input abc is visited
            // as c, b, a.
            char c = s.charAt(limit - 1 - i);
            for (int k = 0; k < 2; k++) {
                int w = mix - (Integer.rotateLeft(mix, acc & 31) ^ mix + state);
                mix = w ^ acc + w + (seed + acc);
            }
            int t = acc >> (mix & 31) ^ (acc ^ c) ^ (Integer.reverse(acc) ^ mix ^ acc - c) ^ (seed + acc) * 659;
            for (int k = 4; k > 0; k--) {
                acc ^= Integer.rotateLeft(t, mix & 31) ^ (Integer.reverse(seed) ^ t);
                mix += t;
            }
            state = t + mix ^ mix << (mix & 31);
            sb.append(c);
            if (((Integer.rotateLeft(state, 26) + mix ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // A trailing chunk is kept only when non-empty, so null or empty input gives a zero-length
        // array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reverse-order splitter like splitChunksB, but a chunk ends whenever bit 0 of the mixed value
     * is zero.
     */
    public String[] splitChunksC(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int acc = seed;
        int state = 506796548;
        int mix = Integer.reverseBytes(acc) ^ 0x1E351A04;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            acc += (acc >> (seed & 31));
            for (int r = 0; r < 2; r++) {
                int step;
                // Each of the two rounds re-tests using the acc left by the previous round, so the
                // branches can differ between rounds.
                if ((Integer.lowestOneBit(state) ^ acc) >= mix) {
                    step = acc * mix;
                } else {
                    acc = (acc + mix) * 371;
                    step = state - seed;
                }
                acc += step;
            }
            int x = state ^ (Integer.reverseBytes(mix) ^ mix);
            // mix * acc can overflow and wrap; the signed result is compared with the char's
            // value, 0..65535.
            if (mix * acc >= c) {
                int w = mix + (seed * x ^ (Integer.reverseBytes(acc) ^ x));
                mix = w ^ (w + w) * 75 - (w ^ acc);
            } else {
                x ^= acc ^ x ^ Integer.rotateRight(x, mix & 31);
            }
            state = x - Integer.rotateLeft(acc, mix & 31);
            sb.append(c);
            if (((Integer.rotateLeft(state, 29) + mix ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds t, u, v and r from a, b and seed, then returns the GCD of (|a| plus v's low byte plus
     * 1) and (|b| plus state's low byte plus 1). The GCD is XORed with v and with rotated state
     * plus r.
     */
    public long mixLongC(int a, int b) {
        int acc = a ^ b ^ seed;
        int state = 506796936;
        int mix = Integer.reverse(acc) ^ 0x1E351B88;
        int t = mix - (Integer.rotateRight(506796936, seed & 31) - (acc ^ mix));
        int high = Integer.highestOneBit(506796936) ^ t;
        // a's low five bits serve both as this rotate distance and as the unsigned shift in the
        // loop below.
        int shift = a & 31;
        int u = acc ^ high + Integer.rotateRight(506796936, shift);
        // The switch value depends only on seed, so every call on one instance takes the same arm
        // until seed changes. Only the default arm changes state.
        switch ((seed ^ 0x1E351B88) & 3) {
            case 0:
                t = u ^ u ^ (u + a) * 527;
                break;
            case 1:
                u = (Integer.highestOneBit(t) ^ 0x1E351B88) - (t + t);
                break;
            case 2:
                t = 506796936 - u;
                break;
            default:
                state = 506796936 + (t * a - ((0x1E351B88 | u) ^ 0x180));
                break;
        }
        int v = u + ((t | state) ^ state & 0x32C);
        int r = Integer.rotateLeft(v, state & 31);
        for (int j = 2; j > 0; j--) {
            r ^= v - a - (v >>> shift);
            v -= (state | r) ^ state & 0x34;
        }
        // Both operands are positive longs, so the GCD loop ends with a positive g.
        long denomA = Math.abs((long) a) + (v & 0xFF) + 1L;
        long denomB = Math.abs((long) b) + (state & 0xFF) + 1L;
        long g;
        do {
            long tmp = denomA;
            denomA = denomB;
            denomB = tmp % denomB;
        } while (denomB != 0);
        g = denomA;
        // Addition binds tighter than XOR, so rotateLeft(state, 16) + r is XORed with v, then with
        // g.
        return g ^ (v ^ Integer.rotateLeft(state, 16) + r);
    }

    /**
     * Forward-order scrambler that maps each of the first 64 characters to one character in
     * 32..95. acc, state and mix carry across characters.
     */
    public String scrambleStringB(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int acc = seed;
        int state = 506796072;
        int mix = Integer.reverse(acc) ^ 0x1E351828;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            for (int k = 4; k > 0; k--) {
                // mix is not changed inside this loop while k counts 4 down to 1. Once the test is
                // true it stays true for every smaller k, so rounds can switch from the state
                // branch to the acc branch but not back.
                if (((mix | mix) ^ mix & 0x129) > k) {
                    acc = acc - c ^ (Integer.bitCount(seed) ^ acc);
                } else {
                    state ^= (state + mix) * 801 - state * state;
                }
            }
            int shifted = acc >>> (seed & 31);
            mix -= Integer.rotateLeft(mix, c & 31) ^ shifted;
            acc += acc * seed ^ (acc ^ acc);
            state = (state >> (seed & 31)) + (mix - state) - (mix ^ seed);
            // Six low bits plus 32 gives the same 32..95 range as scrambleString.
            char ch = (char) (((Integer.rotateLeft(state, 17) ^ acc ^ mix) & 0x3F) + 32);
            out.append(ch);
        }
        return out.toString();
    }

    /**
     * Produces one int per element, up to 32. Each value is computed from the current element,
     * through a1, and from the acc, state and mix left by earlier elements.
     */
    public int[] mapInts(int[] src) {
        int acc = seed;
        int state = 506796199;
        int mix = Integer.reverseBytes(acc) ^ 0x1E3518A7;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int a1 = state + (v + state);
            int a0 = (Integer.bitCount(seed) ^ a1) - (Integer.lowestOneBit(a1) ^ mix);
            int t = acc + seed * mix;
            state = a0 - (Integer.highestOneBit(a0) ^ a0);
            // t was just set to acc + seed * mix, so this branch runs only when that wrapped sum
            // equals mix + seed.
            if (mix + seed == t) {
                state = mix - state;
                mix += (state | mix) ^ state & 0x121 ^ (state + mix) * 581;
            } else {
                t = t + mix + Integer.rotateRight(state, seed & 31);
            }
            acc = t + ((seed | state) ^ state & 0x32B ^ (Integer.highestOneBit(state) ^ mix));
            for (int j = 0; j < 3; j++) {
                // acc does not change in this loop, so state grows by three times acc >> (acc &
                // 31), an arithmetic shift, with wrapping.
                state += acc >> (acc & 31);
            }
            out[i] = Integer.rotateLeft(state, 16) - mix ^ acc;
        }
        return out;
    }

    /**
     * Produces up to 32 ints from a chain over acc, state and mix. Each output is read from the
     * registers as they stand after that index's update.
     */
    public int[] mapIntsB(int[] src) {
        int acc = seed;
        int state = 506796908;
        int mix = Integer.reverseBytes(acc) ^ 0x1E351B6C;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int a1 = acc ^ (acc + state) * 583 - (acc << (seed & 31));
            // The right side uses state's previous value for the shift distance, because it is
            // evaluated before the assignment.
            state = (state ^ Integer.highestOneBit(mix)) + (mix << (state & 31));
            for (int j = 2; j > 0; j--) {
                a1 = (a1 + state) * 165 - state;
            }
            acc = a1 - ((mix >> (mix & 31)) - ((mix | a1) ^ mix & 0x374));
            out[i] = Integer.rotateLeft(state, 17) - mix ^ acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order, combining a caller-supplied seedArg with the seed
     * field. For each character it runs four multiply-accumulate rounds, a switch on two bits of
     * t, and a refresh of u, w, mix and acc. The result mixes acc, mix and t.
     */
    public int hashStringSeeded(String input, int seedArg) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int t = seedArg ^ seed;
        int acc = 506_796_268;
        int mix = Integer.reverseBytes(t) ^ 0x1E3518EC;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                // Four rounds of acc += acc * mix multiply acc by (1 + mix) to the fourth power,
                // modulo 2^32.
                acc += acc * mix;
            }

            // The shift binds tighter than &, so f is 0..3. The value 3 falls to the default arm,
            // which changes nothing.
            int f = t << (mix & 31) & 3;
            switch (f) {
                case 0:
                    t += mix & 0x20 ^ (mix | mix);
                    break;
                case 1:
                    acc += mix & 0x14D ^ (c | mix) ^ acc - mix;
                    break;
                case 2:
                    acc -= ((acc | acc) ^ acc & 0x2E3) - (seed + acc) * 509;
                    break;
                default:
                    break;
            }
            // t - t is 0, so u equals -(seed ^ t).
            int u = t - t - (seed ^ t);
            int w = acc - (Integer.rotateLeft(u, t & 31) - t * u);
            mix = (u + w) * 99 ^ w * u;
            acc = w ^ (w << (w & 31) ^ t >>> (mix & 31));
        }
        return Integer.rotateLeft(acc, 28) + mix ^ t;
    }

    /**
     * Like prefixKeys, stores each entry under pre + key + hex tag in an insertion-ordered map.
     * acc and state carried from the previous entry reach mix only through the first branch of the
     * loop.
     */
    public Map<String, String> prefixKeysB(Map<String, String> in, String mark) {
        int acc = seed;
        int state = 506796323;
        int mix = Integer.reverseBytes(acc) ^ 0x1E351923;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pre = mark == null ? "" : mark;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // mix ^ mix cancels, so this sets mix to Integer.reverse(kh) at every entry.
            mix ^= mix ^ Integer.reverse(kh);
            int a1 = (state + acc) * 7 - (acc & 0x100 ^ (acc | kh));
            for (int k = 2; k > 0; k--) {
                if ((Integer.highestOneBit(mix) ^ mix) == 27) {
                    mix += (a1 + mix) * 535;
                } else {
                    a1 ^= a1 - k - (Integer.reverse(mix) ^ mix);
                }
            }
            acc = Integer.rotateLeft(mix, kh & 31);
            state = acc ^ mix;
            String hex = Integer.toHexString(Integer.rotateLeft(state, 12) - mix ^ acc);
            // Colliding built keys overwrite earlier values; null keys and values become the text
            // "null".
            out.put(pre + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reverse-order scrambler with the same 32..95 output range. Each character is folded into
     * state, which drives four reverse-bytes rounds on mix before acc and the output character are
     * computed.
     */
    public String scrambleStringC(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int acc = seed;
        int state = 506796611;
        int mix = Integer.reverse(acc) ^ 0x1E351A43;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int a0 = acc - mix;
            // a0 - a0 cancels, so a1 equals state.
            int a1 = state + a0 - a0;
            for (int j = 4; j > 0; j--) {
                // acc and a1 stay fixed inside these four rounds; only mix evolves.
                int a3 = mix - (((seed | acc) ^ acc & 0x2B3) + (a1 - acc));
                int sh = acc & 31;
                mix = a3 - (Integer.rotateRight(acc, sh) - (acc << sh));
            }
            state = a1 + ((c | a1) ^ a1 & 0x7A);
            Integer.rotateRight(mix, state & 31);
            for (int k = 0; k < 4; k++) {
                mix += Integer.reverseBytes(mix) ^ state;
            }
            acc ^= (mix + state) * 293 ^ ((mix | acc) ^ mix & 0x216);
            int code = (Integer.rotateLeft(state, 24) - mix ^ acc) & 0x3F;
            char ch = (char) (32 + code);
            out.append(ch);
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters from last to first, starting from a ^ seed. Each character
     * enters only as Integer.lowestOneBit(ch), a single-bit value, or 0 for the NUL character.
     */
    public int hashStringMixed(String s, int a) {
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        int mix = a ^ seed;
        int acc = 506796093;
        int t = Integer.reverse(mix) ^ 0x1E35183D;
        for (int i = 0; i < n; i++) {
            char ch = x.charAt((n - 1) - i);
            int low = Integer.lowestOneBit(ch) ^ t;
            acc = Integer.rotateRight(t, acc & 31) + low;
            int u = t ^ Integer.highestOneBit(acc) ^ (mix >> (31 & seed) ^ mix + acc);
            // acc ^ acc is 0, so this adds u + u to mix.
            mix -= (acc ^ acc) - (u + u);
            t = u + ((Integer.lowestOneBit(mix) ^ mix) - (seed + mix) * 159);
        }
        return Integer.rotateLeft(acc, 31) ^ mix ^ t;
    }

    /**
     * Mixes x with seed into one int. x reaches the result through mix, which drives four rounds
     * on t; acc is then rebuilt from seed and t, and r from mix and t.
     */
    public int mixIntD(int x) {
        int acc = x ^ seed;
        int t = 506797045;
        int mix = Integer.reverseBytes(acc) ^ 0x1E351BF5;
        Integer.rotateRight(acc, 21);
        for (int i = 0; i < 4; i++) {
            t ^= (mix | t) ^ mix & 0x1A9 ^ t - t;
        }
        for (int j = 0; j < 3; j++) {
            // acc depends here only on seed and t, which the loop does not change, so each of the
            // three rounds stores the same value.
            acc = seed + t + (t << (seed & 31));
        }
        int r = mix - (t + mix) * 461;
        // Addition binds tighter than XOR, so the rotated sum plus (r ^ (r >>> (acc & 31))) is
        // XORed with acc.
        return acc ^ Integer.rotateLeft(t + Integer.rotateRight(acc, r & 31), 17) + (r ^ r >>> (acc & 31));
    }

    /**
     * Forward-order splitter whose chunks, joined, give the first 64 characters unchanged. A
     * switch on f & 3 updates state or acc before each cut test on bit 1.
     */
    public String[] splitChunksD(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int acc = seed;
        int state = 506796660;
        int mix = Integer.reverse(acc) ^ 0x1E351A74;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            state ^= mix + acc - (mix - c);
            int f = mix - (acc ^ state) ^ state;
            // f & 3 is 0..3; the values 2 and 3 both take the default arm.
            switch (f & 3) {
                case 0:
                    state = acc << (seed & 31);
                    break;
                case 1:
                    state = acc - c - (state ^ c) ^ state;
                    break;
                default:
                    acc -= (state + state) * 477 + (acc - state);
                    break;
            }
            int a = seed + acc ^ state * acc;
            int b = a + c;
            for (int j = 0; j < 2; j++) {
                acc ^= (a ^ acc) - (Integer.highestOneBit(acc) ^ acc);
            }
            mix = a ^ (b * 837 ^ ((seed | state) ^ state & 0x291));
            sb.append(c);
            // c is already appended, so every chunk is non-empty.
            if (((Integer.rotateLeft(state, 2) + mix ^ acc) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Tags each key with hex derived from acc and a seed-scaled term. acc is carried from entry to
     * entry and multiplied by each key's hash. Output is insertion-ordered, as in prefixKeys.
     */
    public Map<String, String> prefixKeysC(Map<String, String> in, String label) {
        int acc = seed;
        Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pre = label == null ? "" : label;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // acc + acc * kh is acc * (1 + kh) modulo 2^32, so a key whose hash is -1 makes t and
            // scaled zero.
            int t = acc + acc * kh;
            int scaled = t * seed;
            acc = t ^ ((kh | t) ^ t & 0x179);
            String hex = Integer.toHexString(
                    Integer.rotateLeft(506796740, 11) - (scaled + (scaled << (seed & 31))) ^ acc);
            out.put(pre + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each element enters as the XOR of its two 32-bit halves,
     * and the result packs a mixed word above state's 32 bits. Null or empty input returns a value
     * computed from the starting registers alone.
     */
    public long foldLongs(long[] src) {
        int n = src == null ? 0 : Math.min(src.length, 32);
        int acc = seed;
        int state = 506796250;
        int mix = Integer.bitCount(acc) ^ 0x1E3518DA;
        for (int i = 0; i < n; i++) {
            long v = src[i];
            // (int) (v ^ v >>> 32) XORs the high 32 bits into the low 32, the same fold
            // Long.hashCode uses.
            mix = (mix ^ (acc << (state & 31)) - (((int) (v ^ v >>> 32) | mix) ^ mix & 0x15E)) - seed;
            for (int j = 0; j < 4; j++) {
                // The test reads the sign of the wrapped product, so overflow, not just acc's
                // sign, decides the branch.
                if ((acc + acc) * 707 < 1) acc = Integer.rotateRight(state, mix & 31);
                else state ^= acc - state - (Integer.highestOneBit(state) ^ acc);
            }
            int u = (Integer.reverseBytes(seed) ^ state) + Integer.rotateLeft(acc, mix & 31);
            int d = mix + mix;
            acc = d + (u + d * 799);
        }
        // state & 0xFFFFFFFFL zero-extends state, so the low half is exactly state's bits and the
        // high half the mixed word.
        return (long) (Integer.rotateLeft(state, 21) + mix ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters from last to first, starting with t = a ^ seed. Per
     * character, three rounds update t or mix, a switch on (mix - seed) & 3 chooses how k is
     * formed, and acc is rebuilt from k, the character and t.
     */
    public int hashStringAlt(String s, int a) {
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        int t = a ^ seed;
        int acc = 506_796_379;
        int mix = Integer.bitCount(t) ^ 0x1E35195B;
        for (int i = 0; i < n; i++) {
            char ch = x.charAt((n - 1) - i);
            t += ((mix | seed) ^ mix & 0x275) + (acc - seed);
            for (int j = 0; j < 3; j++) {
                int m = t & 31;
                // t is unsigned-shifted by its own low five bits. Only when that equals 18 is t
                // replaced by a rotation of mix; otherwise mix absorbs a rotation of t.
                if ((t >>> m) == 18) {
                    t = Integer.rotateLeft(mix, m);
                } else {
                    mix += Integer.rotateLeft(t, m) + (mix + t);
                }
            }
            int k = mix & 0x34D ^ (seed | mix) ^ acc;
            mix = Integer.rotateLeft(t, t & 31);
            // Subtraction binds tighter than &, so the switch value is (mix - seed) & 3, in 0..3.
            switch (mix - seed & 3) {
                case 0:
                    k ^= (mix ^ ch) ^ seed * k;
                    break;
                case 1:
                    // mix | mix is mix, so k becomes mix XOR its bits under 0x152.
                    k = mix | mix;
                    k ^= mix & 0x152;
                    break;
                case 2:
                    mix = k ^ seed;
                    break;
                case 3:
                    t += Integer.rotateLeft(t, seed & 31) - ((mix | k) ^ mix & 0x38E);
                    break;
                default:
                    k ^= Integer.reverse(k) ^ mix ^ mix >>> (k & 31);
                    break;
            }
            acc = k ^ ((ch | t) ^ t & 0xF4 ^ t - ch);
        }
        return Integer.rotateLeft(acc, 16) - mix ^ t;
    }

    /**
     * Like groupByModulo, but with four keys and a LinkedHashMap. Keys appear in the order first
     * produced while walking elements from last to first, and each bucket holds v ^ mix values.
     */
    public Map<Integer, List<Integer>> groupByModuloB(int[] src) {
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x1E351885;
        int u = 506_796_165;
        for (int i = 0; i < n; i++) {
            int v = src[(n - 1) - i];
            int r = Integer.rotateRight(u, acc & 31);
            mix = (mix - (u + r) ^ seed) + ((u | v) ^ u & 0x3E3);
            for (int k = 0; k < 2; k++) {
                // u - u is 0, so u is XORed with its own rotation by seed & 31; when seed & 31 is
                // 0 that clears u.
                u ^= Integer.rotateRight(u, seed & 31) + (u - u);
                mix += (Integer.lowestOneBit(mix) ^ r) + (mix ^ u);
            }
            acc = r + Integer.rotateLeft(u, r & 31);
            // Masking then % 4 keeps keys in 0..3.
            int key = ((Integer.rotateLeft(u, 21) + mix ^ acc) & 0x7FFFFFFF) % 4;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ mix);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes under key and seed. Each output is computed from acc and
     * mix, which carry over from the earlier bytes.
     */
    public byte[] mixBytes(byte[] src, int key) {
        int acc = key ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1E351BE2;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // b is sign-extended to int, and lowestOneBit keeps only its lowest set bit, giving 0
            // for a zero byte.
            int t = mix ^ (Integer.lowestOneBit(b) ^ 0x1E351BE2);
            for (int k = 0; k < 4; k++) {
                // The comparison is signed, so a negative seed ^ t always takes the first branch.
                if ((seed ^ t) < k) acc = (t ^ acc) - (acc + acc);
                else acc += t >>> (acc & 31);
            }
            mix = t + (seed * acc - (Integer.highestOneBit(t) ^ t));
            acc ^= 1013594052 + Integer.rotateRight(mix, b & 31);
            // The (byte) cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(506797026, 7) - mix ^ acc);
        }
        return out;
    }

    /**
     * Returns up to 32 running values. Each step packs a mixed word above state's low 32 bits and
     * XORs it into running, so out[i] is the XOR of all packed words up to i, and out[i] ^ out[i -
     * 1] recovers step i's word.
     */
    public long[] prefixLongs(int[] src) {
        int n = src == null ? 0 : Math.min(src.length, 32);
        int acc = seed;
        int state = 506796761;
        int mix = Integer.bitCount(acc) ^ 0x1E351AD9;
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            for (int j = 4; j > 0; j--) {
                // mix - mix is 0, so this tests acc >= 0.
                if (mix - mix <= acc) {
                    mix += Integer.reverseBytes(seed) ^ acc;
                } else {
                    mix = mix ^ seed ^ state << (j & 31);
                }
            }
            for (int k = 3; k > 0; k--) {
                acc ^= (mix + mix) * 977;
                mix += seed * mix;
            }
            int t = (state ^ ((mix | mix) ^ mix & 0x348)) + (mix + acc) * 977;
            int u = t ^ acc - t - (t ^ acc);
            state = u - ((Integer.reverseBytes(mix) ^ mix) - acc * u);
            mix = mix << (mix & 31) ^ (state ^ mix);
            // & binds tighter than ^, and the mask zero-extends state, so the packed word is
            // (mixed << 32) ^ unsigned state.
            running ^= (long) (Integer.rotateLeft(state, 26) ^ acc ^ mix) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Maps up to 32 ints through a state and mix chain. Per element, a switch on (t * 479) & 3
     * adjusts mix or a0, four q values are folded into state, and the output combines state, mix
     * and h.
     */
    public int[] mixInts(int[] src) {
        int state = 506796542;
        int mix = Integer.bitCount(seed) ^ 0x1E3519FE;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // state ^ state is 0, so a0 is seed + state.
            int a0 = (state ^ state) + (seed + state);
            state += Integer.rotateRight(state, a0 & 31);
            mix -= ((state | v) ^ state & 0x35D) + (a0 - seed);
            int t = mix + a0;
            switch (t * 479 & 3) {
                case 0:
                    mix = (a0 | seed) ^ a0 & 0x34B;
                    break;
                case 1:
                    mix -= t * 115;
                    break;
                case 2:
                    a0 -= Integer.rotateLeft(mix, v & 31);
                    break;
                case 3:
                    mix += mix - mix;
                    break;
                default:
                    a0 += (Integer.reverseBytes(v) ^ state) - (state << (mix & 31));
                    break;
            }
            int[] q = new int[4];
            int h = a0 + (state - seed ^ a0 + mix);
            q[0] = state ^ h;
            int sh = h & 31;
            q[1] = Integer.rotateLeft(mix, sh);
            // mix - mix is 0, so q[2] is always zero.
            q[2] = mix - mix;
            q[3] = h >> (v & 31);
            // Each round reassigns state from q[k], h, mix and sh, none of which this loop
            // changes, so state ends as the value computed from q[3].
            for (int k = 0; k < 4; k++) {
                state = q[k] + h ^ mix << sh;
            }
            out[i] = Integer.rotateLeft(state, 1) - mix ^ h;
        }
        return out;
    }

    /**
     * Like hashBuckets, but reads the first 64 characters in order into 13 counters. Each
     * character adds 1 to 4 to the counter at (mixed value & 0x7FFFFFFF) % 13.
     */
    public int[] hashBucketsB(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int acc = seed;
        int state = 506796951;
        int mix = Integer.bitCount(acc) ^ 0x1E351B97;
        int[] out = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // state and acc do not change in these four rounds; only mix absorbs c and acc.
            for (int k = 4; k > 0; k--) {
                int w = mix & 0x2D1 ^ (mix | c) ^ seed + acc;
                mix = w - state * w;
            }
            int t = (acc + acc) * 597;
            for (int k = 0; k < 2; k++) {
                // >> is an arithmetic shift, so a negative t stays negative and takes the else
                // branch in both rounds.
                if (t >> (acc & 31) >= k) {
                    mix -= Integer.reverse(t) ^ acc ^ acc - t;
                } else {
                    mix ^= mix + k ^ mix - t;
                }
            }
            state = t - (acc >>> (seed & 31) ^ (Integer.highestOneBit(t) ^ acc));
            int pos = ((Integer.rotateLeft(state, 29) + mix ^ acc) & 0x7FFFFFFF) % 13;
            out[pos] += (mix & 3) + 1;
        }
        return out;
    }
}
