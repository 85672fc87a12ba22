/*
 * Deterministic integer mixing that turns ints, longs, doubles, byte arrays, strings, string maps
 * and int matrices into single hashes, packed longs, bucket maps, bins, split pieces, renamed map
 * keys, counts or match indices. Every method builds its own local state from the public seed,
 * often XORed with an argument, plus a few constants. It then runs rotations, shifts, wrap-around
 * multiplications and XORs over a fixed number of rounds, carrying that state from one input
 * element or character to the next. Arrays and item lists are capped at 32 elements, text at 64
 * characters, matrices at 16 by 16 cells and generated sequences at 64 entries, while maps are
 * read in full in their own iteration order. No method writes seed or keeps anything between
 * calls, so calls need no particular order; deriveCode also depends on the mixInt of a freshly
 * built HashMixer5.
 */
package app.hash122;

import hashing12.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer-mixing routines keyed by {@link #seed}.
 */
public final class HashMixer9 {
    /**
     * Every method reads this value as the starting point of its local state, and none of them
     * writes it. Because it is public and not final, assigning a new value can change the results
     * of all later calls on this instance.
     */
    public int seed = 368130;

    /**
     * Fixed per instance by the constructor; being final, it cannot be reassigned afterwards.
     */
    public final long baseKey;

    public HashMixer9() {
        baseKey = 108582492L;
    }

    // Buckets the values (last to first) into a sorted map of 8 buckets.
    public Map<Integer, List<Integer>> bucketInts8(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 108582550;
        int acc = bitCount ^ 0x678d696;
        // Only the first 32 elements are taken, and the loop reads them in reverse. For a
        // 40-element array, count is 32, so indices 31 down to 0 are visited and elements 32 to 39
        // are ignored. A null array gives an empty map.
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            // Subtracting acc + acc from acc negates it, e.g. 5 becomes 5 - 10 = -5, before it
            // joins step.
            acc -= acc + acc;
            int step = acc + mix;
            int next = state + (state - mix ^ step);
            // mix ^ mix is zero, so mix grows by nine times step; like all int arithmetic here, it
            // wraps silently on overflow.
            mix += step * 9 + (mix ^ mix);
            state = next - (mix >> (seed & 0x1f));
            // Three rounds feed acc back through a rotation by the low five bits of mix and an
            // unsigned shift of state, so acc carries the effect of every earlier element.
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.rotateRight(acc, mix & 0x1f) ^ state >>> (acc & 0x1f);
            }
            // Masking with 0x7fffffff clears the sign bit before the remainder, so the bucket is 0
            // to 7 even when the mixed value is negative; e.g. -1 masks to 2147483647, whose
            // remainder by 8 is 7.
            int bucket = ((Integer.rotateLeft(mix, 27) + acc ^ state) & 0x7fffffff) % 8;
            // Lists are created only on first use, so the TreeMap holds just the buckets that
            // received a value and iterates them in ascending bucket order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored entry is the value XORed with the current acc, not the input itself.
            // Within a bucket, entries keep insertion order, which is reverse array order.
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Spreads a weighted count of the first 64 characters over 14 bins, reading the text forward;
     * null text is treated as empty and returns fourteen zeros.
     */
    public int[] charBins14(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x678d79a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[14];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // The ternary test uses only seed and a constant, so one call takes the same branch
            // for every character. The chosen branch builds next from rotations of state and mix.
            int next = state * 108582810 ^ ((seed + 108582810) * 241 != 28
                    ? mix ^ (Integer.rotateRight(state, 26) ^ mix + mix) ^ Integer.rotateRight(108582810, seed & 0x1f)
                    : mix - (mix + mix));
            // The character enters here, scaled by a constant and XORed in, so mix and then state
            // change with every char.
            mix = next - (108582810 * next ^ ch * 108582810);
            state = (108582810 + mix) * 891;
            // The bin index is the non-negative mixed value modulo 14, i.e. 0 to 13. The increment
            // (mix & 3) + 1 is 1 to 4, so the bins sum to between limit and 4 * limit; ten
            // characters give a total from 10 to 40.
            bins[((Integer.rotateLeft(108582810, 27) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return bins;
    }

    // Runs Euclid's algorithm on the adjusted inputs and folds the result.
    public long gcdMix(int x, int y) {
        int base = x ^ y ^ seed;
        Integer.reverse(base);
        int acc = 108582697;
        int mix = 108582697 >>> (base & 0x1f) ^ 0xcf1ae52;
        int step = base - (mix >> 9);
        int round = 0;
        // Four passes. The branch that lowers mix by step + pass runs only while mix equals seed
        // XOR the constant; otherwise step grows by its bit count XOR itself.
        for (int pass = 0; pass < 4; pass++) {
            if ((seed ^ 0x678d729) != mix) {
                step += Integer.bitCount(step) ^ step;
            } else {
                mix -= step + pass;
            }
        }
        int low = (0x678d729 | mix) ^ 0x209;
        int diff = mix ^ mix - x;
        int sum = diff + low;
        // sum does not change inside the loop, so acc ends as its start constant minus 4 * 861 =
        // 3444 times sum, with int wrap-around.
        for (; round < 4; round++) {
            acc -= sum * 861;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte of low plus one makes first at least 1; second is built the same way from y
        // and acc, so second is at least 1 as well.
        long first = Math.abs((long) x) + (low & 0xff) + 1L;
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's loop moves second into first and takes the remainder each pass. Starting from
        // first 12 and second 18, the pairs go (18,12), (12,6), (6,0). When first becomes 0, the
        // previous value 6, the gcd, is returned folded with low, acc and diff.
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The fold is an int and is sign-extended to long for the XOR, so a negative fold
                // sets all upper 32 bits of the returned long.
                return previous ^ (low ^ Integer.rotateLeft(acc, 23) + diff);
            }
            second = previous % first;
        }
    }

    /**
     * Returns a byte array as long as the input, capped at 32; a null input gives an empty array.
     * key XOR seed starts keyed, and its byte-reversed form starts mix.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int keyed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 108582754;
        int mix = reverseBytes ^ 0x678d762;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = in[i];
            // Four rotate-and-subtract steps per position, each rotating mix by its own low five
            // bits.
            for (int j = 0; j < 4; j++) {
                acc -= Integer.rotateLeft(mix, mix & 0x1f);
            }
            acc += (seed | acc) ^ acc & 0x2c5;
            mix ^= Integer.rotateLeft(keyed, keyed & 0x1f);
            int remaining = 1;
            // remaining starts at 1, so the body runs exactly once per byte. It folds acc into
            // mix, or, when seed * acc equals mix, rotates acc into itself.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (seed * acc != mix) {
                    mix ^= Integer.rotateRight(acc, mix & 0x1f) ^ (seed ^ keyed);
                } else {
                    acc += Integer.rotateLeft(acc, acc & 0x1f);
                }
                remaining = next;
            }
            // keyed is updated after the mixing, so the next position starts from a different key;
            // this chains the positions in order.
            keyed += (seed ^ keyed) - (mix - keyed);
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(acc, 3) ^ keyed ^ mix);
        }
        return out;
    }

    /**
     * Hashes one int without a data loop; seed ^ x is the starting state, and mix comes from its
     * byte-reversed form.
     */
    public int mixInt(int x) {
        int state = seed ^ x;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = reverseBytes ^ 0x678d89a;
        // Two rounds subtract mix times a constant, XORed with that constant rotated by state's
        // low five bits.
        for (int i = 0; i < 2; i++) {
            state -= 108583066 * mix ^ Integer.rotateRight(108583066, state & 0x1f);
        }
        int diff = state - reverseBytes;
        int spread = diff + (diff >> (mix & 0x1f) ^ Integer.rotateRight(108583066, seed & 0x1f)) - (x ^ 0x678d89a);
        // scaled equals mix * (1 - seed) with wrap-around; for seed 1 it is zero.
        int scaled = mix - seed * mix;
        int zero = spread - spread;
        // Addition binds tighter than XOR, so the rotated constant and scaled are summed before
        // the final XOR.
        return Integer.rotateLeft(108583066 - (zero * zero - (zero ^ zero)), 26) + scaled ^ zero;
    }

    /**
     * Produces n longs, where n is start clamped to 0..64: a negative start gives an empty list,
     * and start 100 gives 64 entries.
     */
    public List<Long> longSequence(int start) {
        int state = seed ^ start;
        int bitCount = Integer.bitCount(state);
        int mix = 108583483;
        int acc = bitCount ^ 0x678da3b;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and is folded into state below, so each entry
            // depends on its position.
            int idx = n - 1 - i;
            int mode = (mix ^ mix) & 3;
            int rotateRight;
            int next;
            if (mode != 0) {
                if (mode == 1) {
                    int masked = (seed | acc) ^ acc & 0x17d;
                    next = Integer.rotateRight(state, state & 0x1f) + masked;
                } else {
                    rotateRight = Integer.rotateRight(state, seed & 0x1f);
                    next = state + rotateRight;
                }
            } else {
                rotateRight = seed ^ mix;
                next = state + rotateRight;
            }
            int[] parts = new int[3];
            // state combines the branch result with the bit-reversed seed XOR acc, minus idx XOR
            // acc.
            state = next + ((Integer.reverse(seed) ^ acc) - (idx ^ acc));
            acc = acc + Integer.rotateRight(acc, seed & 0x1f) ^ ((mix | mix) ^ mix & 0x86) - (state >>> (mix & 0x1f));
            parts[0] = acc ^ mix;
            parts[1] = acc ^ acc;
            parts[2] = state - acc;
            for (int p = 0; p < 3; p++) {
                mix += Integer.rotateLeft(mix, parts[p] & 0x1f) - (Integer.reverse(seed) ^ acc);
            }
            // Packs two ints into one long. The cast value shifted left 32 fills the high half,
            // and mix & 0xffffffffL keeps mix's 32 bits, unsigned, in the low half. With high
            // value 1 and mix -1, the result is 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 27) - acc ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes one int without a data loop; seed ^ x starts state, and its byte-reversed form feeds
     * both mix and key.
     */
    public int hashInt(int x) {
        int state = seed ^ x;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = reverseBytes ^ 0x678d9b7;
        int key = 0x678d9b7 ^ mix + mix - reverseBytes;
        int acc = mix - (mix - state);
        Integer.reverse(state);
        // Two rounds fold state and key into acc; state itself is left unchanged by this loop.
        for (int i = 0; i < 2; i++) {
            acc -= state + key - (state - acc);
        }
        int folded = acc - (Integer.reverseBytes(x) ^ key);
        // Arithmetic right shift by key's low five bits, so a negative folded stays negative.
        int shifted = folded >> (key & 0x1f);
        // The argument to rotateLeft is key XOR the sum of the scaled term and the masked term.
        // The rotated result minus folded is then XORed with shifted.
        return Integer.rotateLeft(key ^ (seed + folded) * 435 + ((x | shifted) ^ shifted & 0x59), 23) - folded ^ shifted;
    }

    /**
     * Copies each entry into a new LinkedHashMap, renaming the key to prefix + key + hex suffix
     * and turning the value into a string. The suffix depends on the entries already processed, so
     * the same entries iterated in another order give different keys.
     */
    public Map<String, String> prefixKeysMix(Map<String, String> in, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 108583110;
        int acc = reverseBytes ^ 0x678d8c6;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map before any mixing; a null prefix is then treated as
        // empty.
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", whose hashCode then drives the
            // mixing.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            mix -= (acc | acc) ^ acc & 0x3e2;
            int remaining = 4;
            // remaining runs 4, 3, 2, 1, so the body runs four times; next is the count after this
            // round and feeds the branch test.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverse(acc) ^ state) > next) {
                    acc = (acc + kh) * 647 + (acc + acc);
                } else {
                    mix -= acc - state;
                }
                remaining = next;
            }
            int[] parts = new int[2];
            int folded = acc - ((acc | kh) ^ acc & 0x16d ^ acc + state);
            parts[0] = mix - folded;
            parts[1] = state >>> (folded & 0x1f);
            // Two rounds subtract from state, using parts[0] and then parts[1].
            for (int p = 0; p < 2; p++) {
                state -= (seed + mix) * 345 + (parts[p] + folded);
            }
            acc = folded - (kh * mix ^ (seed ^ state));
            // If two renamed keys collide, put overwrites the earlier value but keeps its original
            // position in the LinkedHashMap. A null value is stored as "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 10) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one long per element, at most 32, each the XOR of all packed words so far. With
     * words w0 and w1, out[0] is w0 and out[1] is w0 ^ w1.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 108582843;
        int acc = reverseBytes ^ 0x678d7bb;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; idx < count; idx++) {
            int v = values[idx];
            int base = seed;
            // state is updated from itself, mix and acc before the element is used, so even the
            // first element meets an already mixed state.
            state += (state | mix) ^ state & 0x24a ^ acc >> (base & 0x1f);
            mix = mix + state + acc * acc;
            acc ^= (mix + acc) * 973;
            // Addition binds tighter than &, so the mode is the low two bits of v + state, 0 to 3;
            // e.g. v + state = 6 selects mode 2, the branch that rescales mix.
            int mode = v + state & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        mix += acc - acc;
                    } else {
                        mix ^= (mix + mix) * 143 + (acc - base);
                    }
                } else {
                    acc -= acc - state ^ (acc ^ state);
                }
            } else {
                acc += mix >> (state & 0x1f);
            }
            // running accumulates by XOR; the packed word holds the rotated mix minus acc XOR
            // state in the high half and mix in the low half.
            running ^= (long) (Integer.rotateLeft(mix, 10) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Emits n longs, for n = start clamped to 0..64, with seed ^ start as the initial state and
     * its bit-reversed form feeding acc.
     */
    public List<Long> shiftSequence(int start) {
        int state = seed ^ start;
        int reverse = Integer.reverse(state);
        int mix = 108582926;
        int acc = reverse ^ 0x678d80e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            int diff = state - (acc ^ state);
            int step = diff ^ (diff >> (seed & 0x1f)) - mix * diff;
            int remaining = 1;
            // remaining starts at 1, so mix and acc are updated once per entry, with next 0 during
            // that pass.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix = Integer.rotateLeft(mix, seed & 0x1f) ^ step + step;
                acc += mix + next;
                remaining = next;
            }
            // The shift count is i & 0x1f, so the low i bits of state are zero for i up to 31, and
            // the count wraps after that: entry 33 shifts by 1.
            state = mix << (i & 0x1f);
            acc ^= Integer.rotateLeft(state, seed & 0x1f) - ((seed | state) ^ state & 0x320);
            // Packed as in the other sequence routines: the mixed int in the high half and mix,
            // unsigned, in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 8) ^ state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same output shape as cumulativeHashes: up to 32 longs, each the running XOR of the
     * per-element packed words.
     */
    public long[] foldHashes(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 108583348;
        int acc = reverseBytes ^ 0x678d9b4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // The value enters through state ^ v here, and again below in the rotation by v's low
            // five bits.
            int step = mix - ((mix + mix) * 895 ^ (state ^ v));
            int spread = ((step | acc) ^ step & 0x2a2)
                    + Integer.rotateRight(state + (Integer.rotateLeft(step, v & 0x1f) ^ state - v), step & 0x1f);
            state = (acc + step) * 137 - (spread ^ spread) ^ spread;
            mix = step - acc * acc;
            // Three rounds either XOR v into state or mask state against acc. The choice comes
            // from comparing bit-reversed state ^ mix with state, and it can differ per round
            // because state changes.
            for (int i = 0; i < 3; i++) {
                if ((Integer.reverse(state) ^ mix) >= state) {
                    state ^= v;
                } else {
                    state = state & 0x1ad ^ (state | acc);
                }
            }
            running ^= (long) (Integer.rotateLeft(mix, 27) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces; joined in order, the
     * pieces give that prefix reversed. For example, "abc" is walked as c, b, a and could give
     * ["cb", "a"]; null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x678d923;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int shift = state + ((0x678d923 ^ ch) - (state - seed));
            int rounds = 2;
            // Two rounds of mixing, each shifting the constant left by shift's low five bits.
            do {
                mix = mix - (Integer.reverseBytes(mix) ^ mix) ^ 108583203 << (shift & 0x1f);
            } while (--rounds > 0);
            Integer.bitCount(ch);
            state = mix ^ mix;
            sb.append(ch);
            // A piece ends after the current character whenever bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(108583203, 24) ^ state ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters that never hit a cut become the final piece, so no character is lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a string as long as the first 64 characters of text, built from them read backwards,
     * with each output char in the range 32 to 95.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 108583443;
        int acc = reverseBytes ^ 0x678da13;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // Because the shift makes the value even, mix << 1 <= 1 means doubled mix is zero or
            // negative, e.g. mix 0. Then mix is set to ch; otherwise state is reset from mix's bit
            // count XOR acc.
            if (mix << 1 <= 1) {
                mix -= mix - ch;
            } else {
                state = Integer.bitCount(mix) ^ acc;
            }
            acc = (mix | ch) ^ mix & 0x2e1 ^ seed * mix;
            state = state * mix - (acc + acc);
            mix ^= (state + mix) * 835 - (state + acc);
            // Six mixed bits plus 32 give a char from 32 (space) to 95 (underscore).
            sb.append((char) (((Integer.rotateLeft(mix, 25) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reduces up to 32 longs to one packed long; null or empty input skips the loop and packs the
     * initial state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 108582678;
        int acc = reverse ^ 0x678d716;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            // Folds the long to an int by XORing its high half into its low half:
            // 0x0000000100000002 becomes 2 ^ 1 = 3.
            int word = (int) (v ^ v >>> 32);
            int step = (acc ^ Integer.bitCount(seed)) + ((mix + state) * 925 ^ (seed ^ mix));
            // mix shifted arithmetically by word's low five bits decides whether word is
            // subtracted into mix or state is rotated instead.
            if (mix >> (word & 0x1f) > 28) {
                step = step ^ mix ^ (state ^ state);
                mix += mix - word;
            } else {
                state ^= Integer.rotateRight(step, step & 0x1f) - Integer.rotateLeft(state, seed & 0x1f);
            }
            int rounds = 3;
            do {
                // mix + state >= mix holds for a non-negative state unless the sum wraps past
                // Integer.MAX_VALUE, and for a negative state only when it wraps. The branch picks
                // doubling step into state or a masked add.
                if (mix + state >= mix) {
                    state ^= step + step;
                } else {
                    state += (step | state) ^ step & 0xdb;
                }
            } while (--rounds > 0);
            acc = step * state;
            mix = Integer.lowestOneBit(word) ^ acc ^ mix + (((state | mix) ^ state & 0x3a4) - (state ^ mix));
        }
        // Packs the rotated mix plus acc XOR state into the high half and mix into the low half.
        return (long) (Integer.rotateLeft(mix, 17) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int findIndexMatch(int[] values, int target) {
        // target seeds the starting state as well as being the value compared against, so the same
        // values can match at different indices for different targets.
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int mix = 108582580;
        int acc = reverse ^ 0x678d6b4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            mix -= (acc + acc) * 917;
            int shift = v & 0x1f;
            // mode is the low two bits of mix shifted left by v's low five bits, so any shift of 2
            // or more clears them. For example, v = 4 gives mode 0, which shifts state left by
            // seed's low five bits.
            int mode = mix << shift & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            acc = state * state;
                        } else {
                            mix = ((acc | acc) ^ acc & 0x314) - (state >>> (seed & 0x1f));
                        }
                    } else {
                        mix ^= acc >> (mix & 0x1f);
                    }
                } else {
                    state ^= (seed | acc) ^ acc & 0x3e0;
                }
            } else {
                state <<= seed & 0x1f;
            }
            int base = seed;
            // XOR binds loosest here, so mixed is state XOR ((acc - seed) XOR mix * seed).
            int mixed = state ^ (acc - base ^ mix * base);
            int rotation = mix & 0x1f;
            state = mixed - (acc + mixed ^ Integer.rotateLeft(acc, rotation));
            int doubled = mix + mix;
            int combined = acc + (((acc | mix) ^ acc & 0x24f) + doubled);
            int next;
            // Compares mix, shifted arithmetically by combined's low five bits, with combined.
            // This chooses between a scaled rotation sum and a plain XOR for next.
            if (mix >> (combined & 0x1f) <= combined) {
                next = combined + (doubled * 147 ^ Integer.rotateLeft(combined, rotation));
            } else {
                next = combined ^ doubled;
            }
            acc = next - (next << shift);
            // state, mix and acc carry over between elements, so the check for one element depends
            // on every element before it.
            if ((Integer.rotateLeft(mix, 3) + acc ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Renames each key to prefix + key + hex suffix with its own mixing chain. Values are copied
     * as strings, and insertion order follows the input map.
     */
    public Map<String, String> mapKeysMix(Map<String, String> in, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 108582635;
        int acc = reverse ^ 0x678d6eb;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // rotateRight and acc are refreshed per entry from the state left by the previous
            // entry.
            int rotateRight = Integer.rotateRight(state, seed & 0x1f);
            int base = seed;
            acc += rotateRight - ((acc | base) ^ acc & 0x34c);
            int step = state ^ (state * kh ^ Integer.rotateRight(acc, base & 0x1f));
            int rounds = 3;
            int remaining = 3;
            // Three rounds. Each compares step, shifted unsigned by acc's low five bits, with acc,
            // and then updates either mix or acc.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (step >>> (acc & 0x1f) >= acc) {
                    mix = (mix ^ step) + mix * acc;
                } else {
                    acc = Integer.rotateLeft(step, step & 0x1f);
                }
                remaining = next;
            }
            int scaled = (seed + acc) * 759;
            // rounds is still 3 here because the loop above counts with remaining. This do-while
            // therefore runs three times, with rounds 3, 2, 1, and tests acc * rounds against acc.
            do {
                if (acc * rounds >= acc) {
                    scaled -= (scaled ^ kh) + scaled * kh;
                } else {
                    scaled *= mix;
                }
            } while (--rounds > 0);
            state = Integer.rotateLeft(acc, scaled & 0x1f);
            mix -= (state | mix) ^ state & 0x54;
            // Integer.toHexString prints the suffix unsigned, without leading zeros: -1 prints as
            // ffffffff and 10 as a.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 19) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor taken from the mixing; the output has the same
     * length as the capped input.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 108583304;
        int acc = reverse ^ 0x678d988;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the IEEE bit pattern are kept. Values such as 1.0 and 2.0,
            // whose low halves are zero, both give bits 0 and steer the mixing identically.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            acc ^= state;
            // Three rounds rotate acc by bits' low five bits and subtract the highest one bit of
            // mix.
            for (int i = 0; i < 3; i++) {
                int step = state - (state + state ^ Integer.rotateRight(acc, bits & 0x1f));
                state = step - (Integer.highestOneBit(mix) ^ step);
            }
            int square = mix * mix + (mix + bits) * 719;
            int folded = square - Integer.rotateLeft(square, square & 0x1f);
            int shifted = state >> (seed & 0x1f) ^ folded;
            int rotation = acc & 0x1f;
            mix = shifted - Integer.rotateRight(acc, rotation);
            // mode is the low two bits of bits * state and selects one of the state or mix updates
            // below.
            int mode = bits * state & 3;
            int delta;
            if (mode != 0) {
                if (mode == 1) {
                    int low = Integer.lowestOneBit(state) ^ acc;
                    state = Integer.rotateLeft(acc, state & 0x1f) ^ low;
                } else if (mode != 2) {
                    if (mode != 3) {
                        state = (seed | mix) ^ mix & 0x276;
                    } else {
                        mix += state >>> rotation;
                    }
                } else {
                    delta = seed ^ mix;
                    state += delta;
                }
            } else {
                state ^= acc;
                delta = acc * acc;
                state += delta;
            }
            // The multiplier is 1 to 128 (seven mixed bits plus one), and the divisor is |acc| +
            // 1, which is at least 1, so nothing divides by zero. Converting acc to double before
            // Math.abs keeps Integer.MIN_VALUE positive. NaN stays NaN, and zero stays zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 20) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Emits n longs, for n = start clamped to 0..64, starting from seed ^ start and its bit count.
     */
    public List<Long> mixSequence(int start) {
        int state = seed ^ start;
        int bitCount = Integer.bitCount(state);
        int mix = 108582833;
        int acc = bitCount ^ 0x678d7b1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            int rotation = acc & 0x1f;
            // The shift count n - 1 - i counts down across the entries, and only its low five bits
            // are used.
            int step = state + (state >> (n - 1 - i & 0x1f) ^ mix << rotation);
            int next;
            // When acc, rotated right by step's low five bits, differs from step, next is sum
            // minus its own rotation. Otherwise, step is XORed with its bit count and mix.
            if (Integer.rotateRight(acc, step & 0x1f) != step) {
                int sum = step + (acc ^ mix);
                next = sum - Integer.rotateRight(sum, rotation);
            } else {
                next = step ^ (Integer.bitCount(step) ^ mix);
            }
            acc = (Integer.reverse(mix) ^ mix) - (seed ^ next);
            state = (next & 0xb1 ^ (next | next)) + (mix - mix);
            mix ^= mix + acc;
            // Packed with the rotated mix XOR state XOR acc in the high half and mix in the low
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 28) ^ state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns up to 32 running-XOR longs, one per element, using only mix, acc and step as carried
     * state.
     */
    public long[] prefixFold(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 108583182;
        int acc = reverseBytes ^ 0x678d90e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int masked = (seed | mix) ^ mix & 0x2f4;
            int rotation = mix & 0x1f;
            // The value enters only through the left shift of acc by v's low five bits.
            int step = masked ^ (acc >>> rotation) - (acc << (v & 0x1f)) ^ Integer.rotateRight(acc, rotation);
            int rounds = 2;
            // Two rounds adjust acc with seed's highest one bit and XOR-mask step with mix.
            do {
                acc -= (step ^ step) - (Integer.highestOneBit(seed) ^ acc);
                step ^= (step | mix) ^ step & 0x29b;
            } while (--rounds > 0);
            mix = acc - acc ^ (Integer.reverse(acc) ^ acc);
            // Four rounds interleave acc and step updates, each round using the other's latest
            // value.
            for (int i = 0; i < 4; i++) {
                acc += ((seed | step) ^ step & 0x320) - Integer.rotateRight(mix, acc & 0x1f);
                step ^= Integer.bitCount(seed) ^ acc;
            }
            // The high half is step XOR (rotated mix plus acc); the low half is mix.
            running ^= (long) (step ^ Integer.rotateLeft(mix, 10) + acc) << 32 ^ mix & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Returns one output byte per input byte, up to 32; bytes enter as signed values from -128 to
     * 127.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int keyed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 108583273;
        int acc = reverseBytes ^ 0x678d969;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte v = in[i];
            // Tests doubled keyed times 253 against the signed byte. On a match, keyed is rebuilt
            // from acc and v; otherwise mix gains keyed rotated by its own low bits.
            if ((keyed + keyed) * 253 == v) {
                Integer.lowestOneBit(v);
                keyed = acc - v + (acc ^ v);
            } else {
                mix += (mix ^ mix) + Integer.rotateRight(keyed, keyed & 0x1f);
            }
            int step = mix ^ acc ^ v * keyed;
            int square = step * step;
            int base = seed;
            // Left shift by seed's low five bits; a seed whose low five bits are zero leaves step
            // unshifted.
            int shifted = keyed + (step << (base & 0x1f) ^ square);
            mix = shifted ^ base ^ (Integer.reverseBytes(acc) ^ shifted);
            keyed = shifted - (acc ^ acc ^ Integer.rotateRight(acc, seed & 0x1f));
            // The cast keeps the low 8 bits. keyed and mix carry into the next byte, so each
            // output byte depends on the bytes before it.
            out[i] = (byte) (Integer.rotateLeft(mix, 24) + acc ^ keyed);
        }
        return out;
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int matchIndex(int[] values, int target) {
        // target both seeds the state and is what each element's check is compared with.
        int state = seed ^ target;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int mix = 108583082;
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            for (int i = 0; i < 4; i++) {
                state = (seed | mix) ^ mix & 0x1ba;
            }
            int spread = state ^ state;
            // mode is the low two bits of spread + mix and chooses one of four updates.
            int mode = spread + mix & 3;
            int delta;
            if (mode != 0) {
                if (mode == 1) {
                    state ^= state + v;
                } else if (mode == 2) {
                    mix += spread >>> (seed & 0x1f) ^ state >> (state & 0x1f);
                } else {
                    delta = Integer.rotateRight(spread, mix & 0x1f) + ((seed | spread) ^ spread & 0x1c4);
                    spread ^= delta;
                }
            } else {
                delta = Integer.rotateLeft(state, mix & 0x1f) ^ (Integer.lowestOneBit(state) ^ state);
                spread ^= delta;
            }
            // mix carries from element to element, so the result for one value depends on the
            // values before it.
            mix ^= (mix + spread) * 5;
            state -= Integer.reverseBytes(v) ^ spread;
            int check = (Integer.rotateLeft(state, spread & 0x1f) + (Integer.bitCount(mix) ^ state) ^ spread) - ((seed | state) ^ state & 0x148);
            // Addition binds tighter than XOR, so the test is state XOR (rotated mix plus check).
            if ((state ^ Integer.rotateLeft(mix, 4) + check) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Renames each key to prefix + key + hex suffix and copies each value as String.valueOf; a
     * null input map returns an empty map.
     */
    public Map<String, String> mapValuesMix(Map<String, String> in, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 108583188;
        int acc = reverse ^ 0x678d914;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int step = state - (state * hc ^ acc >> (acc & 0x1f));
            int next = mix - ((Integer.reverse(mix) ^ acc) - (mix + mix) * 701);
            // Four rounds compare next - i with step; while next - i is at most step, acc drops by
            // next - step.
            for (int i = 0; i < 4; i++) {
                if (next - i <= step) {
                    acc -= next - step;
                } else {
                    acc ^= step ^ step;
                }
            }
            mix = next + (acc - step);
            state = step - ((acc | acc) ^ acc & 0x255);
            // The low two bits of state ^ acc choose how the key hash is folded in, and modes 2
            // and 3 share the same update.
            int mode = (state ^ acc) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc = acc - hc ^ seed * acc;
                } else {
                    acc += (state >>> (hc & 0x1f)) - (hc ^ acc);
                }
            } else {
                state ^= mix - state;
            }
            // Insertion order follows the input map; colliding renamed keys keep the first
            // position and the last value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 20) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints; a null input gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 108582969;
        int acc = reverseBytes ^ 0x678d839;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int v = values[idx];
            state ^= acc + v ^ (Integer.reverseBytes(mix) ^ mix);
            // (mix ^ v) <= mix picks between rebuilding mix from state and acc or folding seed
            // into acc.
            if ((mix ^ v) <= mix) {
                int scaled = (state + acc) * 899;
                mix = scaled - ((acc | scaled) ^ acc & 0x325);
            } else {
                int base = seed;
                acc ^= (mix ^ base) - base * mix;
            }
            int step = acc ^ (acc + acc) * 365;
            int shifted = mix ^ step >> (mix & 0x1f);
            int remaining = 2;
            // remaining runs 2 then 1, so this body runs twice, with next 1 then 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (state - state < 22) {
                    step += step - shifted - ((step | v) ^ step & 0x1b0);
                } else {
                    state ^= Integer.rotateRight(step, next & 0x1f) ^ step + step;
                }
                remaining = next;
            }
            int rotation = state & 0x1f;
            acc = step + (step << rotation);
            mix = shifted + (state << rotation ^ (acc ^ state));
            // Subtraction binds tighter than XOR, so the output is (rotated mix minus acc) XOR
            // state.
            out[idx] = Integer.rotateLeft(mix, 3) - acc ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns into one long. Null rows are skipped, rows may differ in
     * length, and columns beyond 16 are ignored.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 108582517;
        int acc = bitCount ^ 0x678d675;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[r][col];
                    // Three rounds recompute state from acc, mix and seed before the cell value is
                    // used.
                    for (int k = 0; k < 3; k++) {
                        int step = state - (acc - mix + (seed + mix) * 739);
                        state = step - (step ^ step);
                    }
                    // The cell value enters twice, XORed with mix and with acc, and again below
                    // through v * state.
                    state += (mix ^ v) + (acc ^ v);
                    int next = mix - ((seed + acc) * 607 + (mix - state));
                    acc -= v * state + (acc - acc);
                    mix = next - (state + next);
                }
            }
        }
        // Packed with the rotated mix plus acc XOR state in the high half and mix in the low half.
        return (long) (Integer.rotateLeft(mix, 25) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns up to 32 longs, each the running total after subtracting a packed word, with
     * wrap-around. With words w0 and w1, out[0] is -w0 and out[1] is -w0 - w1.
     */
    public long[] rollingLongs(int[] values) {
        int state = seed;
        int mix = 0x678da29 ^ Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int base = seed;
            int sum = state + base;
            // rotated keeps the pre-loop sum rotated by seed's low five bits; the loop below
            // changes only sum.
            int rotated = Integer.rotateLeft(sum, base & 0x1f);
            for (int i = 0; i < 2; i++) {
                // sum - sum is zero, so each of the two rounds subtracts sum ^ mix from sum.
                sum -= sum - sum + (sum ^ mix);
            }
            // state is rebuilt from rotated, sum, v and a masked seed/mix term, and it carries to
            // the next element.
            state = rotated - (sum - v ^ ((seed | mix) ^ mix & 0x1aa));
            acc -= (long) (Integer.rotateLeft(sum, 31) - mix ^ state) << 32 ^ sum & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 ints, read forward, into buckets 0 to 9 of a TreeMap; each stored entry is v
     * ^ acc.
     */
    public Map<Integer, List<Integer>> bucketInts10(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 108583160;
        int acc = reverseBytes ^ 0x678d8f8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // lowestOneBit keeps only v's lowest set bit, e.g. 12 gives 4, while 0 gives 0.
            acc ^= Integer.lowestOneBit(v) ^ mix;
            int rounds = 3;
            do {
                // Three rounds. state - acc <= state holds for a non-negative acc unless the
                // subtraction wraps.
                if (state - acc <= state) {
                    acc += acc ^ mix;
                } else {
                    mix = Integer.lowestOneBit(acc) ^ acc;
                }
            } while (--rounds > 0);
            state = acc - mix - (state + ((mix >> (state & 0x1f)) + ((state | mix) ^ state & 0x3b9)) ^ acc);
            // % 10 on the masked, non-negative value gives a bucket from 0 to 9.
            int bucket = ((Integer.rotateLeft(mix, 26) ^ state ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into pieces returned as an array; joining
     * them yields that prefix reversed.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x678d8ef;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // The cut test uses only state and mix, which evolve from seed alone. Where pieces end
            // therefore depends on seed and position, not on the characters.
            int step = state - (mix * 108583151 ^ (Integer.highestOneBit(108583151) ^ 0x678d8ef));
            mix = 108583151 >>> (step & 0x1f) ^ (step * 108583151 ^ (Integer.reverseBytes(seed) ^ 0x678d8ef));
            state = step ^ Integer.rotateRight(step, mix & 0x1f) + 1273245473;
            Integer.highestOneBit(seed);
            // Two rounds add the same constant, so state grows by twice that constant, with
            // wrap-around.
            for (int i = 0; i < 2; i++) {
                state += 1273245473;
            }
            sb.append(ch);
            // A piece ends when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(108583151, 19) - mix ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Counts trimmed items, each tagged with a mixed hex suffix.
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 108583068;
        int acc = bitCount ^ 0x678d89c;
        // At most 32 items are counted; a null array gives an empty map.
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int v;
            // A null item contributes hash 0 and an empty key prefix, so it is counted under its
            // suffix alone.
            if (item == null) {
                v = 0;
            } else {
                v = item.hashCode();
            }
            int step;
            // With state 0, the left side reduces to v, so the first branch runs, shrinking acc
            // and deriving step from mix and seed. Otherwise, step comes from state times v.
            if (((state | v) ^ state & 0x3cb) == v) {
                acc -= (Integer.highestOneBit(seed) ^ mix) + acc * state;
                step = mix ^ seed * mix;
            } else {
                step = state * v - (mix ^ acc);
            }
            int folded = acc - (state * step - Integer.rotateRight(acc, acc & 0x1f));
            int spread = folded + (seed ^ folded ^ ((step | folded) ^ step & 0x223));
            mix = step - step * spread;
            int next = state - ((spread + spread) * 215 ^ v + mix);
            acc = Integer.rotateRight(next, mix & 0x1f);
            state = next + (Integer.lowestOneBit(next) ^ next ^ Integer.rotateLeft(acc, next & 0x1f));
            String original = items[idx];
            // The hash above uses the untrimmed item, but the key uses the trimmed one plus a
            // suffix from 0 to 1f. The suffix changes as state moves on, so equal trimmed items at
            // different positions may be counted under different keys.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) + acc ^ state) & 0x1f);
            // A missing key starts at 1 and a present one is incremented; the LinkedHashMap keeps
            // keys in first-seen order.
            Integer prev = out.get(key);
            int next2 = 1;
            if (prev != null) {
                next2 = 1 + prev.intValue();
            }
            out.put(key, next2);
        }
        return out;
    }

    /**
     * Renames each key to prefix + key + hex suffix and copies the value as a string into a new
     * LinkedHashMap; a null map gives an empty map.
     */
    public Map<String, String> prefixValuesMix(Map<String, String> in, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 108582582;
        int acc = reverseBytes ^ 0x678d6b6;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // state absorbs acc plus the key's hash first, so earlier entries influence this one
            // through acc.
            state ^= acc + kh;
            int step = mix - (Integer.rotateRight(mix, seed & 0x1f) + (state + mix));
            acc += step - step - (Integer.reverse(kh) ^ step);
            int next = step - (seed * step - (Integer.highestOneBit(state) ^ acc));
            // Three rounds update state; each either scales state + acc or subtracts state shifted
            // by next's low five bits.
            for (int i = 0; i < 3; i++) {
                if ((acc ^ acc) <= 20) {
                    state = (state + acc) * 323;
                } else {
                    state -= state >> (next & 0x1f);
                }
            }
            mix = next - ((next ^ acc) - (seed + state));
            int rounds = 3;
            // Three rounds feed the doubled acc into both mix and acc.
            do {
                int doubled = acc + acc;
                mix -= doubled * 233 - ((acc | acc) ^ acc & 0xfd);
                acc ^= doubled * 313 + state * state;
            } while (--rounds > 0);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 3) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 8. Unlike the TreeMap versions, this LinkedHashMap
     * lists buckets in the order they were first used.
     */
    public Map<Integer, List<Integer>> bucketInts9(int[] values) {
        int state = seed;
        int mix = 0x678d94e ^ Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // state += mix + state doubles state and adds mix, with wrap-around.
            state += mix + state;
            int step = seed * mix - (state >>> (mix & 0x1f));
            int folded = (step & 0x34f ^ (step | state)) - (mix - state);
            int rounds = 3;
            do {
                // Three rounds, with rounds 3, 2, 1. state shifted right by mix's low five bits is
                // compared with state, which holds whenever state is non-negative.
                if (state >> (mix & 0x1f) <= state) {
                    mix ^= (state | v) ^ state & 0x222;
                } else {
                    mix += (folded ^ folded) - (Integer.bitCount(rounds) ^ folded);
                }
            } while (--rounds > 0);
            int bucket = ((Integer.rotateLeft(folded, 3) ^ state ^ mix) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value is v ^ mix after the rounds.
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Renames keys with the prefix and a hex suffix and copies values as strings; a null map gives
     * an empty map.
     */
    public Map<String, String> keyValueMix(Map<String, String> in, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 108583112;
        int acc = bitCount ^ 0x678d8c8;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int remaining = 1;
            // remaining starts at 1, so this runs once per entry, with next 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int step = mix ^ (Integer.reverse(kh) ^ state) + ((acc | kh) ^ acc & 0x333);
                mix = step + ((step + next) * 645 ^ (seed ^ acc));
                remaining = next;
            }
            for (int i = 0; i < 2; i++) {
                // acc * mix == mix holds when acc is 1 or mix is 0, among other wrapped cases.
                // Then mix takes a rotation difference; otherwise acc grows by state - i.
                if (acc * mix == mix) {
                    mix ^= Integer.rotateLeft(state, state & 0x1f) - Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    acc += state - i;
                }
            }
            int folded = mix ^ state * mix + (acc + acc) * 761;
            // state is added to itself XORed with the byte-reversed fold.
            state += Integer.reverseBytes(folded) ^ state;
            int spread = folded + (Integer.rotateRight(folded, state & 0x1f) ^ folded + acc);
            mix = spread * acc ^ spread - acc;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 19) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read backwards, into 9 bins; null or empty text gives nine
     * zeros.
     */
    public int[] charBins9(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 108582658;
        int acc = reverse ^ 0x678d702;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] out = new int[9];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            acc -= (mix + acc) * 141;
            int step = state + (ch + mix - (seed + state));
            mix -= step - mix;
            for (int i = 0; i < 3; i++) {
                // acc, shifted unsigned by its own low five bits, is compared with the round
                // number i (0 to 2).
                if (acc >>> (acc & 0x1f) <= i) {
                    mix += seed * step;
                } else {
                    acc += (Integer.lowestOneBit(i) ^ acc) + Integer.rotateLeft(mix, step & 0x1f);
                }
            }
            // Chooses between rotating step by seed's low five bits or a one-bit rotation minus a
            // bit count, depending on how step's top bit XOR acc compares with mix.
            state = step + ((Integer.highestOneBit(step) ^ acc) < mix ? Integer.rotateLeft(step, seed & 0x1f)
                    : Integer.rotateLeft(step, 1) - (Integer.bitCount(step) ^ step));
            // Bin 0 to 8 gets 1 to 4 added, from acc's low two bits.
            out[((Integer.rotateLeft(mix, 12) ^ state ^ acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into a list of pieces that join to that
     * prefix reversed.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 108582895;
        int acc = reverse ^ 0x678d7ef;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int base = seed;
            int shifted = state ^ acc >>> (base & 0x1f);
            int rotateRight = Integer.rotateRight(mix, base & 0x1f);
            int snapshot = seed;
            // XOR binds loosest, so step is (acc minus the masked mix and character terms) XOR
            // (rotateRight + mix + seed).
            int step = acc - ((mix | mix) ^ mix & 0x79 ^ ((acc | ch) ^ acc & 0x2d1)) ^ rotateRight + (mix + snapshot);
            state = ((shifted | ch) ^ shifted & 0x1d3) - (shifted & 0x13f ^ (shifted | shifted));
            int mode = (mix ^ mix) & 3;
            int next;
            int rotated;
            int masked;
            if (mode != 0) {
                if (mode == 1) {
                    next = step ^ (state + ch) * 863;
                } else if (mode != 2) {
                    next = step - (state >> (snapshot & 0x1f));
                } else {
                    rotated = step + step;
                    masked = (mix | ch) ^ mix & 0x1b0;
                    next = step + (rotated - masked);
                }
            } else {
                rotated = Integer.rotateLeft(step, ch & 0x1f);
                masked = (mix + mix) * 217;
                next = step + (rotated - masked);
            }
            acc = next + (state - state - (seed ^ mix));
            // A value of state's bit count XOR mix at most 1 selects the rotation update of mix;
            // otherwise mix drops by a scaled seed term.
            if ((Integer.bitCount(state) ^ mix) <= 1) {
                mix = Integer.rotateRight(mix, mix & 0x1f) - (mix ^ state);
            } else {
                mix -= (Integer.lowestOneBit(seed) ^ mix) + (seed + mix) * 705;
            }
            sb.append(ch);
            // A piece ends whenever the mixed value is even, i.e. bit 0 is clear.
            if (((Integer.rotateLeft(mix, 3) + acc ^ state) & 1) == 0) {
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
     * Produces one byte per input byte, up to 32; key ^ seed starts keyed, and its bit count
     * starts acc.
     */
    public byte[] shuffleBytes(byte[] in, int key) {
        int keyed = key ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int mix = 108582741;
        int acc = bitCount ^ 0x678d755;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            int step;
            // The signed input byte plus acc, times 251, decides the branch. Either acc is reduced
            // and step takes keyed, or step becomes keyed minus its arithmetic shift by acc's low
            // five bits.
            if ((in[i] + acc) * 251 > 16) {
                int base = seed;
                acc -= mix >> (base & 0x1f) ^ (mix ^ base);
                step = keyed + (keyed ^ keyed);
            } else {
                step = keyed - (keyed >> (acc & 0x1f));
            }
            int folded = acc ^ (mix * acc ^ acc - acc);
            int next = mix + ((seed + folded) * 953 + (folded ^ mix));
            acc = (folded & 0x30d ^ (folded | 1)) - step * next;
            // keyed, acc and mix all carry into the next byte.
            keyed = (step + next) * 409;
            mix = next ^ keyed * keyed;
            // Low 8 bits of (rotated mix + acc) XOR keyed.
            out[i] = (byte) (Integer.rotateLeft(mix, 6) + acc ^ keyed);
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys formed from the trimmed item and a hex suffix from 0 to 1f;
     * null items use hash 0 and an empty prefix.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x678d7c2;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int code = item == null ? 0 : item.hashCode();
            int[] parts = new int[2];
            int step = state ^ (mix * mix ^ mix + state);
            parts[0] = Integer.reverse(code) ^ mix;
            parts[1] = Integer.rotateRight(step, seed & 0x1f);
            for (int p = 0; p < 2; p++) {
                step = mix - parts[p];
            }
            int folded = mix - ((108582850 >>> (step & 0x1f)) + (Integer.highestOneBit(108582850) ^ step));
            int sum = step + (folded - 108582850);
            // state and mix are rebuilt from step and folded and carry into the next item, so the
            // suffix depends on position.
            state = sum - ((sum + sum) * 331 ^ 0x678d642);
            mix = state * state - (Integer.highestOneBit(folded) ^ state);
            String original = items[idx];
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(108582850, 23) + mix ^ state) & 0x1f);
            // Counting starts at 1 and increments on repeats, in first-seen key order.
            Integer prev = out.get(key);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Combines seed with the result of mixInt(x) on a HashMixer5 built on each call, then folds it
     * through a fixed sequence of steps into one int.
     */
    public int deriveCode(int x) {
        int mixed = new HashMixer5().mixInt(x);
        int state = seed ^ mixed;
        int bitCount = Integer.bitCount(state);
        int acc = 108582890;
        int mix = bitCount ^ 0x678d7ea;
        int step = mix - ((mix | mix) ^ mix & 0x331 ^ Integer.rotateRight(state, state & 0x1f));
        int spread = state - (step - state);
        int next = step + ((step | step) ^ step & 0x26b);
        int rounds = 4;
        // Four rounds subtract from acc using spread, shifted unsigned by next's low five bits,
        // and a masked acc/next term.
        do {
            if (next - next != 6) {
                acc -= (spread >>> (next & 0x1f)) - ((acc | next) ^ acc & 0x271);
            } else {
                acc += (next >>> (acc & 0x1f)) + (acc >> (spread & 0x1f));
            }
        } while (--rounds > 0);
        // The mixer's low five bits also choose the arithmetic shift of next, so that value shapes
        // the result in two places.
        int shifted = next - (next >> (mixed & 0x1f));
        // Returns (rotated acc - shifted) XOR (spread - (acc ^ shifted)).
        return Integer.rotateLeft(acc, 22) - shifted ^ spread - (acc ^ shifted);
    }

    /**
     * One output byte per input byte, up to 32; keyed, acc and mix carry from byte to byte.
     */
    public byte[] chainBytes(byte[] in, int key) {
        int keyed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 108583318;
        int acc = reverseBytes ^ 0x678d996;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte v = in[i];
            // mix, shifted left by keyed's low five bits, is subtracted from keyed.
            keyed -= mix << (keyed & 0x1f);
            acc += seed ^ mix;
            // keyed + acc < keyed holds when acc is negative and the sum does not wrap, or when
            // acc is positive and it wraps. This chooses whether mix is reduced by its own
            // rotation.
            if (keyed + acc < keyed) {
                keyed += mix ^ mix;
            } else {
                mix -= Integer.rotateLeft(mix, keyed & 0x1f);
            }
            int remaining = 1;
            // Runs once, since remaining is 1; the input byte enters keyed here through (acc + v)
            // * 523.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                keyed ^= (acc + v) * 523;
                mix += (Integer.lowestOneBit(seed) ^ acc) + (seed + mix) * 523;
                remaining = next;
            }
            mix -= Integer.bitCount(keyed) ^ acc;
            // Low 8 bits of (rotated mix - acc) XOR keyed.
            out[i] = (byte) (Integer.rotateLeft(mix, 10) - acc ^ keyed);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of outputs; state, acc and mix carry between elements.
     */
    public int[] chainInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 108582527;
        int acc = reverseBytes ^ 0x678d67f;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int v = values[idx];
            int rotateRight = Integer.rotateRight(acc, acc & 0x1f);
            int base = seed;
            int step = rotateRight + (mix + base) * 175;
            acc += step * base;
            // The state update runs only when seed * acc differs from step.
            if (base * acc != step) {
                state -= (acc + step) * 573 - state * v;
                acc ^= Integer.rotateLeft(state, step & 0x1f);
            }
            int rounds = 4;
            int t;
            // Four rounds, with rounds 4 to 1; t from the last round is kept after the loop and
            // used for mix.
            do {
                int current = seed;
                t = acc - current + (state << (current & 0x1f));
                state = Integer.reverseBytes(t) ^ t;
            } while (--rounds > 0);
            // The value enters here as the rotation amount and, when the branch above runs,
            // through state * v.
            state ^= Integer.rotateRight(state, v & 0x1f);
            mix = acc + acc ^ t;
            out[idx] = Integer.rotateLeft(mix, 12) + acc ^ state;
        }
        return out;
    }

    /**
     * Renames each key with the prefix and a hex suffix and copies values as strings, in input
     * order.
     */
    public Map<String, String> mapKeysFold(Map<String, String> in, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 108582993;
        int acc = reverse ^ 0x678d851;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int remaining = 2;
            // Two rounds, with next 1 then 0; acc absorbs the key hash unless state + acc equals
            // mix.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (state + acc != mix) {
                    acc = (acc ^ kh) + (acc - state);
                } else {
                    acc -= acc - mix + (state + next) * 565;
                }
                remaining = next;
            }
            int rotation = mix & 0x1f;
            int step = acc + (Integer.rotateRight(acc, rotation) + ((state | mix) ^ state & 0x17c));
            mix = (mix + state) * 47 + (step << rotation);
            // Four rounds alternate step and state updates; state rotates mix by the low five bits
            // of its own previous value.
            for (int i = 0; i < 4; i++) {
                step -= mix + state - (mix + kh);
                state = Integer.rotateLeft(mix, state & 0x1f) + ((step | step) ^ step & 0xe8);
            }
            acc = mix + mix - (step + step) * 533;
            // The suffix is printed as unsigned hex; colliding renamed keys keep the first
            // position and the last value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 10) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Maps each character to a printable character in the range 32..95.
    public String scrambleChars(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x678d700;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read forward, unlike scrambleText, which walks backwards; at most 64
            // are processed.
            char ch = text.charAt(idx);
            int step = mix ^ Integer.rotateRight(108582656, state & 0x1f);
            int rotation = step & 0x1f;
            int charShift = ch & 0x1f;
            // The character enters twice: XORed with step and as the rotation amount of step.
            int sum = state + (step + state) * 73 + (108582400 + (108582656 >>> rotation))
                    + ((step ^ ch) + Integer.rotateRight(step, charShift));
            // state is rebuilt from sum with wrap-around arithmetic and feeds the next character.
            state = sum - 834386688 - ((sum - 725804032) * 221 - Integer.rotateRight(108582656, charShift));
            // mix combines step with a masked seed/state term and step shifted by its own low five
            // bits.
            mix = step ^ ((seed | state) ^ state & 0x245 ^ step << rotation);
            sb.append((char) (((Integer.rotateLeft(108582656, 15) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 by 16 cells into one long, skipping null rows.
     */
    public long hashMatrixFold(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 108583275;
        int acc = reverseBytes ^ 0x678d96b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[r][col];
                    for (int k = 0; k < 3; k++) {
                        // In each of three rounds, mix - seed at most k resets mix to acc + state;
                        // otherwise acc loses acc >> k, so with k 0 the else branch zeroes acc.
                        if (mix - seed <= k) {
                            mix = acc + state;
                        } else {
                            acc -= acc >> (k & 0x1f);
                        }
                    }
                    // state, mix and acc carry from cell to cell in row-major order.
                    int step = acc + state * mix;
                    state ^= Integer.rotateRight(step, mix & 0x1f) - (mix + step) * 733;
                    mix = (seed | step) ^ step & 0x4d;
                    acc = step + state;
                }
            }
        }
        // Packed with the rotated mix minus acc XOR state in the high half and mix in the low
        // half.
        return (long) (Integer.rotateLeft(mix, 6) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 2 of a TreeMap, each stored as v ^ acc.
     */
    public Map<Integer, List<Integer>> bucketInts3(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 108583236;
        int acc = bitCount ^ 0x678d944;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // state + v - (state - v) is 2v with wrap-around, so step is mix - 2v: v = 3 gives mix
            // - 6.
            int step = mix - (state + v - (state - v));
            mix = step ^ (step + state) * 791;
            Integer.rotateLeft(acc, v & 0x1f);
            // Three rounds add state's bit count XOR state to acc.
            for (int i = 0; i < 3; i++) {
                acc += Integer.bitCount(state) ^ state;
            }
            // acc is multiplied by seed, and state - state adds zero, so a seed of 0 zeroes acc
            // and each stored entry then equals v.
            acc = acc * seed + (state - state);
            // % 3 on the masked value gives bucket 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(mix, 18) + acc ^ state) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    // Runs Euclid's algorithm on the adjusted inputs and folds the result.
    public long gcdFold(int x, int y) {
        int base = x ^ y ^ seed;
        int mix = Integer.reverseBytes(base) ^ 0x678d9d1;
        // step subtracts a rotated-mix term and base's lowest-bit term from base, rotates the
        // result right by 17, and subtracts mix + x.
        int step = Integer.rotateRight(base - (Integer.rotateLeft(mix, x & 0x1f) + (Integer.lowestOneBit(base) ^ mix)), 17)
                - (mix + x);
        int rotated = Integer.rotateLeft(108583377 + x - (108583377 + step), seed & 0x1f);
        int offset = mix + ((rotated ^ rotated) - Integer.rotateRight(mix, mix & 0x1f));
        int rounds = 3;
        // Three rounds, with rounds 3, 2, 1, rebuild rotated from seed and step.
        do {
            int next = rotated - ((Integer.highestOneBit(seed) ^ step) + (seed + step));
            rotated = next ^ next - rounds;
        } while (--rounds > 0);
        // The + 1 makes both p and q at least 1, and widening to long keeps Math.abs of
        // Integer.MIN_VALUE positive.
        long p = Math.abs((long) x) + (step & 0xff) + 1L;
        long q = Math.abs((long) y) + (rotated & 0xff) + 1L;
        // Euclid's loop on (p, q): for 7 and 5, the pairs go (5, 2), (2, 1), (1, 0); then p
        // reaches 0 and t = 1 is returned folded.
        while (true) {
            long t = p;
            p = q;
            if (p == 0L) {
                // The int fold is widened with sign extension before the XOR with the long gcd.
                return t ^ (step ^ Integer.rotateLeft(rotated, 5) - offset);
            }
            q = t % p;
        }
    }

    /**
     * Reduces up to 32 longs to one packed long, first folding each long's halves into an int
     * word.
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 108582988;
        int acc = reverseBytes ^ 0x678d84c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            int word = (int) (v ^ v >>> 32);
            // word enters mix through a masked acc term.
            mix += (seed ^ state) - ((acc | word) ^ acc & 0x334);
            // Four rounds. mix -= mix - state sets mix to state, and then state drops by its
            // lowest one bit XOR acc.
            for (int i = 0; i < 4; i++) {
                mix -= mix - state;
                state -= Integer.lowestOneBit(state) ^ acc;
            }
            acc = state * mix;
            // state is shifted arithmetically by mix's low five bits and XORed with word and acc.
            state = state >> (mix & 0x1f) ^ (word ^ acc);
        }
        return (long) (Integer.rotateLeft(mix, 2) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read backwards, into a list of pieces that join to that
     * prefix reversed.
     */
    public List<String> splitPieces(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 108582727;
        int acc = reverseBytes ^ 0x678d747;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            Integer.rotateRight(state, acc & 0x1f);
            for (int i = 0; i < 2; i++) {
                int base = seed;
                acc += state - base - (state << (base & 0x1f));
            }
            int step = mix ^ acc >> (seed & 0x1f);
            int rounds = 4;
            // Four rounds, with rounds 4 to 1. The character enters state, and state shifted left
            // by rounds enters acc.
            do {
                state -= step - ch ^ Integer.rotateLeft(state, ch & 0x1f);
                acc = acc ^ Integer.bitCount(step) ^ state << (rounds & 0x1f);
            } while (--rounds > 0);
            int folded = step + (((acc | state) ^ acc & 0x2e) - Integer.rotateLeft(step, acc & 0x1f));
            mix = (folded ^ ch) + (Integer.bitCount(seed) ^ folded);
            sb.append(ch);
            // A piece ends when both low bits of the mixed value are clear, i.e. the value is a
            // multiple of 4.
            if (((Integer.rotateLeft(mix, 23) - acc ^ state) & 3) == 0) {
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
     * Combines two ints with seed into one int, without a data loop.
     */
    public int combineInts(int a, int c) {
        int b = c ^ a ^ seed;
        int d = Integer.bitCount(b) ^ 0x678d9dc;
        // XOR with 0xc0000000 flips the top two bits of the difference.
        int e = b - (d ^ b) ^ 0xc0000000;
        int remaining = 2;
        // Two rounds, with next 1 then 0, add e, a and a bit-count term into d; e - e adds zero.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            d = d + (e + a + (Integer.bitCount(108583388) ^ e)) + (e - e);
            remaining = next;
        }
        int total = d + (Integer.rotateRight(e, e & 0x1f) + (a ^ 0x678d9dc));
        // Returns (rotated constant minus total) XOR e.
        return Integer.rotateLeft(108583388, 30) - total ^ e;
    }

    /**
     * Digests the first 64 characters, read forward, together with key ^ seed into one int; null
     * text is treated as empty, so the result comes from the initial state alone.
     */
    public int digestText(String text, int key) {
        int keyed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 108583283;
        int acc = reverseBytes ^ 0x678d973;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // Four rounds. When acc * mix equals the round number i, the XOR update runs;
            // otherwise mix drops by doubled keyed XOR mix shifted left by i.
            for (int i = 0; i < 4; i++) {
                if (acc * mix == i) {
                    mix ^= acc >>> (ch & 0x1f) ^ ((keyed | acc) ^ keyed & 0x8c);
                } else {
                    mix -= keyed + keyed ^ mix << (i & 0x1f);
                }
            }
            int base = seed;
            // keyed grows by itself shifted left by seed's low five bits; a seed with those bits
            // zero doubles it.
            keyed += keyed << (base & 0x1f);
            mix += base + keyed;
            // The character enters acc here, and above as the unsigned shift amount of acc.
            acc = ((keyed | mix) ^ keyed & 0x163) + (keyed - ch);
        }
        return Integer.rotateLeft(mix, 2) - acc ^ keyed;
    }

    /**
     * Returns up to 32 running-XOR longs, one per value.
     */
    public long[] rollingPairs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 108583071;
        int acc = bitCount ^ 0x678d89f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            for (int i = 0; i < 2; i++) {
                state -= Integer.rotateLeft(mix, seed & 0x1f);
            }
            int base = seed;
            // state ^ (state ^ base) cancels state, so step equals seed.
            int step = state ^ (state ^ base);
            // mode is the low two bits of mix shifted by v's low five bits, so a v whose low five
            // bits are 2 or more gives mode 0.
            int mode = mix << (v & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    int delta;
                    if (mode != 2) {
                        if (mode == 3) {
                            acc -= (Integer.highestOneBit(base) ^ step) - acc * mix;
                        } else {
                            delta = acc - mix;
                            mix += delta;
                        }
                    } else {
                        delta = step + mix;
                        mix += delta;
                    }
                } else {
                    mix ^= base + acc;
                }
            } else {
                mix ^= (step | mix) ^ step & 0x209;
            }
            // mix += mix - acc doubles mix and subtracts acc.
            mix += mix - acc;
            state = step - (mix - acc ^ ((acc | acc) ^ acc & 0x373));
            running ^= (long) (Integer.rotateLeft(mix, 1) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Counts up to 32 items under the trimmed item text plus a hex suffix from 0 to 1f.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int state = seed;
        int mix = 0x678d97a ^ Integer.reverse(state);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            if (item != null) {
                item.hashCode();
            }
            int step = Integer.rotateRight(state, seed & 0x1f) - (mix + mix) * 939;
            mix += (step + mix) * 37;
            // mix * mix, with wrap-around, is compared against step to choose between reducing mix
            // and rescaling state.
            if (mix * mix > step) {
                mix -= state + mix;
                step ^= seed ^ step;
            } else {
                state ^= state - state - state * mix;
            }
            state += (mix | step) ^ mix & 0x5b ^ (Integer.bitCount(mix) ^ state);
            String original = items[idx];
            // A null item is keyed by its suffix alone.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(step, 29) ^ state ^ mix) & 0x1f);
            // Counts start at 1 and increase on repeats, in first-seen key order.
            Integer prev = out.get(key);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forward, into a list of pieces that join back to that
     * prefix.
     */
    public List<String> splitParts(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 108583125;
        int acc = bitCount ^ 0x678d8d5;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            Integer.reverse(seed);
            // Three rounds multiply acc by seed, so acc is scaled by seed cubed: seed 2 multiplies
            // it by 8, and seed 0 zeroes it.
            for (int i = 0; i < 3; i++) {
                acc *= seed;
            }
            int step = state - (mix ^ mix ^ ((acc | mix) ^ acc & 0x1f7));
            state = step + (step ^ acc);
            acc += acc + mix;
            mix = mix + state ^ acc >> (acc & 0x1f);
            // Whether (seed + mix) * 523, after wrap-around, is at most 0 picks whether state or
            // acc is adjusted.
            if ((seed + mix) * 523 < 1) {
                state -= Integer.reverseBytes(state) ^ mix ^ state >> (seed & 0x1f);
            } else {
                acc -= (state + state) * 299;
            }
            sb.append(ch);
            // A piece ends when bits 1 and 2 of the mixed value are both clear (mask 6).
            if (((Integer.rotateLeft(mix, 31) ^ state ^ acc) & 6) == 0) {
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
     * Hashes one int from seed ^ x and its bit count.
     */
    public int scrambleInt(int x) {
        int base = seed ^ x;
        int mix = Integer.bitCount(base) ^ 0x678d9fc;
        int step = 108583420 * mix - ((mix | base) ^ mix & 0x1b6);
        int acc = step ^ ((step | base) ^ step & 0x317);
        int remaining = 1;
        // remaining starts at 1: the first pass updates acc, then the second pass finds remaining
        // 0 and returns.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Returns (rotated value + mix) XOR (base - x * base).
                return Integer.rotateLeft(seed + acc - (acc << (mix & 0x1f)), 18) + mix ^ base - x * base;
            }
            // Compares lowestOneBit(mix) ^ acc with next, which is 0 on the only pass that reaches
            // here.
            if ((Integer.lowestOneBit(mix) ^ acc) <= next) {
                acc = (Integer.reverseBytes(x) ^ base) + (seed ^ mix);
            } else {
                acc ^= base - acc;
            }
            remaining = next;
        }
    }
}
