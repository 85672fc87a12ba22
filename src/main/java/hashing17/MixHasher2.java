/*
 * Independent integer-mixing routines over ints, longs, doubles, bytes, strings, arrays, matrices
 * and string maps. Each call seeds local words such as acc, state, mix or spread from the public
 * seed and fixed literals. It then folds each input element into them with shifts, rotations,
 * wrapping multiplies and data-driven branches, and turns the final or per-step words into its
 * result. The only state shared between calls is seed, which no method writes, so results repeat
 * for the same seed and input; mixWithHasher also depends on Hasher. Null inputs count as empty,
 * arrays stop at 32 elements, strings at 64 characters and matrices at 16 by 16.
 */
package hashing17;

import app.hash50.Hasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@code seed}.
 */
public final class MixHasher2 {
    public final long stamp = 424850718L;
    /**
     * Key for the routines below: they read it on each call and never write it. Reassigning it
     * between calls changes their outputs, and two instances with equal seeds give equal results
     * for equal inputs, apart from whatever Hasher contributes in mixWithHasher.
     */
    public int seed = 485006;

    public MixHasher2() {}

    /**
     * Maps one int to another by deriving y, z, w, u, v and k from x and seed. Four rounds then
     * feed k and w back into y and w, and two more fold w and k into y. All arithmetic wraps
     * modulo 2^32, so any x, Integer.MIN_VALUE included, is accepted.
     */
    public int mixValue(int x) {
        int y = seed ^ x;
        int z = 0x1952b63f ^ Integer.bitCount(y);
        int w = (z | y) ^ z & 0xc4;
        int u = z + (z - y + ((seed | y) ^ y & 0x29f));
        int v = u ^ (y + x) * 115 + (u + y) * 755;
        int k = v + (Integer.highestOneBit(v) ^ v);
        for (int round = 0; round < 4; round++) {
            y -= (y + x) * 543 ^ (k + w) * 733;
            // w & 0x1f keeps the unsigned shift distance in 0..31; for example w = 37 (binary
            // 100101) shifts by 5.
            w -= k >>> (w & 0x1f);
        }
        for (int round = 0; round < 2; round++) {
            y = w + y - (y ^ k);
        }
        return Integer.rotateLeft(w, 7) ^ y ^ k;
    }

    /**
     * Returns one mixed int for each of at most the first 32 elements, and an empty array for null
     * or empty input. acc, mix and state carry over from element to element, so each output
     * depends on every earlier element as well as the current one, and reordering the input
     * changes later outputs.
     */
    public int[] transformInts(int[] array) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424851240;
        int mix = bits ^ 0x1952b728;
        // Caps the work at 32: a 50-element array yields 32 outputs, and indices 32..49 are never
        // read.
        int n = array == null ? 0 : Math.min(array.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = array[idx];
            acc -= Integer.rotateRight(mix, value & 0x1f);
            mix >>>= mix & 0x1f;
            for (int round = 0; round < 2; round++) {
                mix = (Integer.highestOneBit(mix) ^ acc) - (mix - acc);
            }
            // Only the low two bits of the product pick the branch; 2 and 3 both fall to default.
            // Because 643 = 4 * 160 + 3, the product's low two bits equal those of -(acc + mix).
            switch ((acc + mix) * 643 & 3) {
                case 0:
                    state = acc ^ acc;
                    break;
                case 1:
                    state = mix - state + (acc - mix);
                    break;
                default:
                    mix -= (seed + acc) * 77 ^ state - mix;
                    break;
            }
            state ^= ((value | state) ^ state & 0x52) - (acc + state);
            // Since - binds tighter than ^, this is (rotateLeft(state, 26) - mix) ^ acc.
            out[idx] = Integer.rotateLeft(state, 26) - mix ^ acc;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, size)) longs from seed and size alone. size is both the count and
     * part of the starting mix, so changing size can change every entry, not only how many there
     * are.
     */
    public List<Long> generateMixed(int size) {
        int mix = seed ^ size;
        int bits = Integer.bitCount(mix);
        int state = 424850821;
        int spread = bits ^ 0x1952b585;
        List<Long> list = new ArrayList<>();
        // Negative sizes clamp to 0 and sizes above 64 clamp to 64; size -5 gives an empty list
        // and size 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, size));
        for (int idx = 0; idx < limit; idx++) {
            // back counts down from limit - 1 to 0 and feeds the mix update, tying each entry to
            // its distance from the end of the list.
            int back = limit - 1 - idx;
            int t = mix + (spread + spread);
            // Three rounds with round = 2, 1, 0. The else branch shifts t right arithmetically by
            // round, so the sign of t carries into state.
            for (int round = 2; round >= 0; round--) {
                if (Integer.rotateRight(t, seed & 0x1f) < t) {
                    state += seed * state ^ state * state;
                } else {
                    state = t >> (round & 0x1f);
                }
            }
            mix = t ^ spread * spread - (back + spread) * 809;
            state ^= state;
            spread ^= seed * spread;
            // Packs a 64-bit entry with the derived word in the high 32 bits and state in the low
            // 32. state & 0xffffffffL strips the sign extension, so a high word of 1 with state -1
            // gives 0x00000001FFFFFFFF rather than -1.
            list.add((long) (Integer.rotateLeft(state, 16) ^ mix ^ spread) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /**
     * Derives one int for each of up to 32 elements from a running acc/state/mix chain, then sorts
     * the derived values, not the inputs, in place. The sort is ascending when descending is false
     * and descending when it is true, so the result keeps no link to which input produced which
     * value.
     */
    public int[] sortIntsByFlag(int[] array, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 424851222;
        int mix = reversed ^ 0x1952b716;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = array[idx];
            // Four rounds rewrite acc from itself, seed and state before the element is folded in;
            // the arithmetic shift distance acc & 0x1f stays within 0..31.
            for (int round = 0; round < 4; round++) {
                acc -= (acc >> (acc & 0x1f)) - seed * state;
            }
            int t = state - mix * acc;
            state = t - (value * mix ^ t + acc);
            mix += seed ^ acc ^ acc + mix;
            out[idx] = Integer.rotateLeft(state, 7) - mix ^ acc;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger values (ascending) or smaller values (descending) one slot right until
            // key's place is found; strict comparisons leave equal values in order. Tracing
            // ascending on [3, 1, 2]: i = 1 moves 3 right to give [1, 3, 2], then i = 2 moves 3
            // again to give [1, 2, 3]. A full 32-element array costs at most 496 shifts.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor drawn from its bit pattern and the running
     * chain. The multiplier lies in 1..128 and the divisor is at least 1, so each output is the
     * input times a finite positive ratio: signs are kept, zero stays zero, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424850915;
        int mix = bits ^ 0x1952b5e3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE 754 pattern feed the chain. For 1.0
            // (0x3FF0000000000000) and 2.0 those bits are all zero, so such values steer the mix
            // identically.
            int low = (int) Double.doubleToLongBits(input[idx]);
            int t = (acc ^ mix) + Integer.rotateLeft(state, acc & 0x1f);
            acc = (mix << (low & 0x1f)) - (t + low) * 497 ^ t;
            mix ^= ((state | mix) ^ state & 0x3b2) - low * state;
            for (int round = 0; round < 2; round++) {
                if ((acc + seed) * 929 < state) {
                    acc += (seed + state) * 263;
                } else {
                    state ^= Integer.rotateRight(mix, acc & 0x1f);
                }
            }
            // Casting mix to double before Math.abs makes Integer.MIN_VALUE give 2147483648.0
            // instead of a negative int, so the divisor never falls below 1.
            out[idx] = input[idx] * (((Integer.rotateLeft(state, 4) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over seven counters and returns them; null or empty text
     * gives seven zeros. Each character adds 1 to 4 to one counter, so the counters sum to between
     * limit and 4 * limit.
     */
    public int[] bucketCounts(String text) {
        String src = text == null ? "" : text;
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424851198;
        int mix = bits ^ 0x1952b6fe;
        int limit = Math.min(src.length(), 64);
        int[] counts = new int[7];
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            int t = mix - (state * acc ^ mix * mix);
            state += ((state | acc) ^ state & 0x14b) - (seed + t);
            for (int round = 0; round < 4; round++) {
                if ((seed + state) * 129 <= acc) {
                    acc ^= (Integer.lowestOneBit(t) ^ t) + (state + acc);
                } else {
                    acc -= Integer.rotateRight(t, t & 0x1f);
                }
            }
            if (state * acc != 17) {
                acc -= Integer.highestOneBit(t) ^ t ^ ((state | t) ^ state & 0x227);
                mix = t - (seed ^ acc);
            } else {
                mix = t ^ acc - t;
            }
            // The character enters the chain only at this step; the updates before it use just
            // seed, state, acc, mix and t.
            acc ^= ch ^ acc ^ ((acc | state) ^ acc & 0x355);
            // & 0x7fffffff clears the sign bit before % 7, so the index is 0..6. A mixed word of
            // -1 becomes 2147483647, which leaves remainder 1 (7 * 306783378 = 2147483646).
            counts[((Integer.rotateLeft(state, 8) ^ acc ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + hex tag, following the
     * source's iteration order. A null map gives an empty map, a null prefix acts as empty, and
     * null keys or values become the text "null" through String.valueOf. The chain carries across
     * entries, so a key's tag depends on the entries before it. If two built keys coincide, the
     * later value replaces the earlier one at the earlier position.
     */
    public Map<String, String> mapKeysWithPrefix(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 424851280;
        int mix = reversed ^ 0x1952b750;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) { return out; }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int t = state - (state * state - (state + acc) * 83);
            switch (mix + mix & 3) {
                case 0:
                    mix = (mix + acc) * 821;
                    break;
                case 1:
                    mix = (t | t) ^ t & 0x152;
                    break;
                case 2:
                    acc -= (seed + t) * 237;
                    break;
                case 3:
                    mix = t * t;
                    break;
                default:
                    mix = mix + keyHash + (acc + keyHash);
                    break;
            }
            int u = t - (mix ^ mix);
            mix += Integer.reverse(acc) ^ acc;
            acc += mix - seed ^ (Integer.reverseBytes(mix) ^ acc);
            state = u ^ (seed + mix) * 299 - (Integer.reverseBytes(acc) ^ mix);
            for (int step = 2; step > 0; step--) {
                if (Integer.rotateLeft(state, state & 0x1f) < step) {
                    acc ^= seed ^ acc;
                } else {
                    mix = mix ^ acc ^ state - step;
                }
            }
            // Integer.toHexString prints the word as unsigned hex without leading zeros, 1 to 8
            // characters; -1 gives ffffffff and 26 gives 1a.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(state, 13) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first, appending each to a buffer and closing a
     * chunk whenever the low three bits of the mixed word are zero. The chunks therefore hold
     * reversed text, and joining them gives the reverse of the first min(length, 64) characters:
     * "abc" is read as c, b, a. No chunk is empty, and null or empty text yields an empty list.
     */
    public List<String> splitIntoChunks(String text) {
        String src = text == null ? "" : text;
        int reversedBytes = Integer.reverseBytes(seed);
        int state = 424850967;
        int mix = reversedBytes ^ 0x1952b617;
        int limit = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(limit - 1 - idx);
            int t = mix - state * mix;
            int u = t | ch;
            int v = t & 0x16a ^ u;
            int w = state ^ (u ^ t & 0x25d);
            Integer.lowestOneBit(w);
            for (int round = 0; round < 3; round++) {
                v = (Integer.reverse(seed) ^ v) - Integer.rotateLeft(v, t & 0x1f);
            }
            state = w ^ (Integer.lowestOneBit(v) ^ w) + t * v;
            mix = t + ((t ^ t) - (v ^ t));
            buf.append(ch);
            // setLength(0) reuses the buffer once toString has copied its contents into the new
            // chunk.
            if (((Integer.rotateLeft(state, 1) - mix ^ v) & 7) == 0) { chunks.add(buf.toString()); buf.setLength(0); }
        }
        // Flushes the tail that no split closed, so every read character ends up in some chunk.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Same two phases as sortIntsByFlag: a while loop derives one int per element of the first 32
     * through a four-way switch, then an insertion sort orders the derived values by the
     * descending flag.
     */
    public int[] sortMixed(int[] array, boolean descending) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424850947;
        int mix = bits ^ 0x1952b603;
        int i = 0;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int[] sorted = new int[n];
        while (i < n) {
            int value = array[i];
            // - binds tighter than &, so this is (acc - value) & 3, in 0..3.
            switch (acc - value & 3) {
                case 0:
                    state += (Integer.highestOneBit(value) ^ state) + (state ^ value);
                    break;
                case 1:
                    mix = (state | state) ^ state & 0x3a4;
                    break;
                case 2:
                    state = ((mix | acc) ^ mix & 0x38f) - (state + mix);
                    break;
                default:
                    state -= mix - acc - Integer.rotateRight(mix, value & 0x1f);
            }
            mix = (mix | state) ^ state & 0x383;
            for (int k = 0; k < 2; k++) {
                if ((mix ^ acc) >= 6) {
                    mix ^= acc - state;
                } else {
                    acc *= state;
                }
            }
            state = (acc + acc) * 851 + (mix ^ value);
            int shift = state & 0x1f;
            int t = acc ^ (state << shift) + (acc ^ acc);
            int u = t - ((Integer.bitCount(t) ^ state) + (mix + state));
            acc = u - ((u >> shift) - (seed + state) * 955);
            sorted[i] = Integer.rotateLeft(state, 21) - mix ^ acc;
            i += 1;
        }
        // insertion sort, descending when the flag is set
        for (int pos = 1; pos < n; pos++) {
            int key = sorted[pos];
            int j = pos - 1;
            while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) { sorted[j + 1] = sorted[j]; j--; }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Folds up to 32 longs into one packed long, reading them from index n - 1 down to 0. With 40
     * inputs it visits indices 31, 30, ..., 0 and ignores 32..39. A null or empty array returns
     * the packing of the initial state, acc and mix.
     */
    public long mixLongsForward(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424851481;
        int mix = bits ^ 0x1952b819;
        int i = 0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        while (i < n) {
            long cur = values[n - 1 - i];
            // cur ^ cur >>> 32 xors the high half into the low half, and the cast keeps the low 32
            // bits; 0x0000000500000003L folds to 5 ^ 3 = 6.
            int folded = (int) (cur ^ cur >>> 32);
            int t = mix - ((mix | folded) ^ mix & 0x204);
            int u = state + (Integer.reverseBytes(t) ^ state ^ (acc ^ t));
            // Because 837 = 4 * 209 + 1, multiplying leaves the low two bits unchanged, so the
            // case is simply (acc + seed) & 3.
            switch ((acc + seed) * 837 & 3) {
                case 0:
                    u -= acc - t + (Integer.lowestOneBit(acc) ^ acc);
                    break;
                case 1:
                    acc = folded + u + (acc + acc) * 253;
                    break;
                case 2:
                    u += ((acc | seed) ^ acc & 0x123) + (u + t) * 817;
                    break;
                default:
                    t ^= Integer.rotateLeft(u, u & 0x1f) ^ (u + acc) * 511;
            }
            mix = t ^ u >> (u & 0x1f);
            state = u ^ acc;
            i += 1;
        }
        // Same packing as the generators: mixed word in the high half, state in the low half.
        return (long) (Integer.rotateLeft(state, 9) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag of 0..31 ("0"
     * to "1f") taken from the running chain, so equal strings at different positions may land
     * under different keys. Null elements hash as 0 and contribute an empty text part. Keys appear
     * in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = seed;
        int state = 0x1952b6f3 ^ Integer.bitCount(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            int hash = str == null ? 0 : str.hashCode();
            int t = (seed | state) ^ state & 0x1f3;
            int u = acc + ((t ^ hash) + (acc >>> (state & 0x1f)));
            for (int k = 0; k < 2; k++) {
                state -= state - t;
            }
            acc = u + hash;
            // The chain uses the untrimmed hash, so " a" and "a" share a text part but feed
            // different hashes. Masking with 0x1f limits the tag to one or two hex digits: 31
            // gives 1f and 5 gives 5.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(t, 28) ^ acc ^ state) & 0x1f);
            Integer old = counts.get(key);
            // old is null the first time a key is seen, which starts its count at 1.
            int count = old == null ? 1 : (old + 1);
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Generates min(64, max(0, count)) longs, with count seeding mix as well as fixing the length.
     * The low 32 bits of each entry come from the literal 424850952, so entries differ only in
     * their high word, which mixes spread and mix.
     */
    public List<Long> expandLongs(int count) {
        int mix = seed ^ count;
        int spread = Integer.reverse(mix) ^ 0x1952b608;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Shifting left by mix & 0x1f clears that many low bits of spread before the rounds
            // below stir it again.
            spread <<= mix & 0x1f;
            int y = mix + 424850952 + (seed + 424850952);
            int x = y + (spread - y - (y - i));
            int z = x ^ ((spread | spread) ^ spread & 0xe2) + x;
            for (int j = 0; j < 3; j++) {
                int t = spread + Integer.rotateRight(spread, spread & 0x1f);
                spread = t - (t + j) * 719;
            }
            mix = z ^ z * spread + (Integer.highestOneBit(seed) ^ 0x1952b608);
            out.add((long) (Integer.rotateLeft(424850952, 19) + spread ^ mix) << 32 ^ 424850952 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a digest with one printable character per input character, reading the first 64
     * characters from last to first. Each output character is the low six bits of a mixed word
     * plus 32, so it falls between ' ' (32) and '_' (95); a word ending in binary 100001 (33)
     * yields 'A' (65).
     */
    public String digestString(String data) {
        String src = data == null ? "" : data;
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 424851282;
        int mix = reversed ^ 0x1952b752;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            // Integer.reverse on the char, widened to int, moves its 16 bits into the top half of
            // the word before the xor.
            acc = (acc ^ (Integer.reverse(ch) ^ state) + (acc + acc)) + seed * state;
            state ^= acc >>> (state & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix += Integer.rotateLeft(acc, seed & 0x1f);
                state ^= (acc + state) * 753;
            }
            sb.append((char) (((Integer.rotateLeft(state, 4) + mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of up to 32 ints to one output. The acc, state and mix chain runs across elements,
     * and each output is read off the words after four inner rounds.
     */
    public int[] transformSeq(int[] input) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 424851253;
        int mix = reversedBytes ^ 0x1952b735;
        int i = 0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        while (i < n) {
            // x enters only through the comparison on the next line, which decides which of two
            // updates runs.
            int x = input[i];
            // state - x may wrap: state = Integer.MIN_VALUE and x = 1 gives Integer.MAX_VALUE,
            // which is not <= 1, so the else branch runs.
            if (state - x <= x) {
                int t = state + (acc - acc);
                state = t ^ (Integer.reverse(mix) ^ t) + (mix >> (acc & 0x1f));
            } else {
                acc -= Integer.bitCount(state) ^ mix;
            }
            state = Integer.rotateRight(acc, (state ^ mix >>> (seed & 0x1f)) & 0x1f);
            int u = mix ^ state * state;
            for (int k = 0; k < 4; k++) {
                acc += state - seed + ((u | u) ^ u & 0x134);
                u ^= Integer.rotateRight(state, acc & 0x1f) - Integer.rotateRight(state, state & 0x1f);
            }
            mix = u + ((acc | acc) ^ acc & 0xf3);
            out[i] = Integer.rotateLeft(state, 23) ^ acc ^ mix;
            i += 1;
        }
        return out;
    }

    /**
     * left and right first meet xored with seed, so swapping them gives the same x. left is folded
     * in again through v, so mixIntPair(a, b) and mixIntPair(b, a) can differ.
     */
    public int mixIntPair(int left, int right) {
        int x = right ^ left ^ seed;
        int bits = Integer.bitCount(x);
        int state = 424851316;
        int y = bits ^ 0x1952b774;
        // Three times state doubles into y and then grows by y rotated right by x's low five bits.
        for (int i = 0; i < 3; i++) {
            y = state + state;
            state += Integer.rotateRight(y, x & 0x1f);
        }
        int z = y << (seed & 0x1f);
        int w = z - ((Integer.reverseBytes(seed) ^ y) + (z - y));
        int v = y + (left ^ y ^ seed + w);
        return Integer.rotateLeft(state - ((state | seed) ^ state & 0xaf), 3) ^ w ^ v;
    }

    /**
     * Maps the first 64 characters, front to back, to printable characters in 32..95, one per
     * input. Each character steers only the shift in the inner branch, while acc, state and mix
     * carry across positions.
     */
    public String scrambleChars(String input) {
        String str = input == null ? "" : input;
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 424850820;
        int mix = reversed ^ 0x1952b584;
        int i = 0;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        while (i < n) {
            char ch = str.charAt(i);
            state += (seed | acc) ^ acc & 0x17b;
            // Values 0 and 1 update mix; 2 and 3 both take default and overwrite acc.
            switch (Integer.rotateRight(state, acc & 0x1f) & 3) {
                case 0:
                    mix -= (state + mix) * 703;
                    break;
                case 1:
                    mix ^= state ^ mix;
                    break;
                default:
                    acc = (state + state) * 945;
            }
            int base = mix ^ state * acc + (state + mix) * 213;
            for (int r = 2; r > 0; --r) {
                if ((Integer.reverseBytes(acc) ^ state) <= 7) {
                    state ^= base << (ch & 0x1f) ^ base << (seed & 0x1f);
                } else {
                    base += base >> (seed & 0x1f);
                }
            }
            acc -= Integer.bitCount(seed) ^ acc;
            mix = base - (Integer.rotateRight(acc, state & 0x1f) - ((seed | state) ^ state & 0x165));
            sb.append((char) (((Integer.rotateLeft(state, 1) - mix ^ acc) & 0x3f) + 32));
            ++i;
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in order, into chunks, ending a chunk after any character
     * whose mixed word has bit 1 clear. Joining the result gives back those characters. No chunk
     * is empty, and null input yields an empty list.
     */
    public List<String> splitAtFlags(String input) {
        String src = input == null ? "" : input;
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424850951;
        int mix = bits ^ 0x1952b607;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            int shift = ch & 0x1f;
            int rotated;
            // The character's low five bits serve as the shift distance here and in the rotations
            // below; when acc shifted by them equals state, rotated is taken from mix instead.
            if (acc << shift != state) {
                rotated = Integer.rotateLeft(state, shift);
                state ^= mix * state;
            } else {
                rotated = (mix | ch) ^ mix & 0x21a ^ Integer.rotateRight(mix, shift);
            }
            int t = mix ^ rotated >>> (rotated & 0x1f);
            acc = rotated * state;
            mix = t - t * ch + Integer.rotateLeft(acc, shift);
            cur.append(ch);
            if (((Integer.rotateLeft(state, 23) + mix ^ acc) & 2) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same contract as mapKeysWithPrefix with a different chain: a new LinkedHashMap in source
     * order, prefix + key + hex tag as each key, "null" for null keys and values, and later
     * collisions overwriting earlier ones. The key's hash enters the chain only through its bit
     * count.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 424850793;
        int mix = reversedBytes ^ 0x1952b569;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int t = mix ^ acc * mix - Integer.rotateRight(state, state & 0x1f);
            mix = t + (((state | acc) ^ state & 0xd5) + (Integer.bitCount(keyHash) ^ t));
            acc -= Integer.bitCount(state) ^ mix;
            for (int round = 0; round < 3; round++) {
                int u = state + acc;
                mix ^= u * 151;
                acc += acc * acc - u * 231;
            }
            int v = state - ((acc ^ acc) + (acc >> (seed & 0x1f)));
            state = v ^ acc + v - ((v | mix) ^ v & 0xd9);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(state, 28) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Sorts up to 32 ints into seven buckets kept in a TreeMap, so bucket numbers iterate in
     * ascending order 0..6 and only buckets that received a value appear. Each list holds value ^
     * mix rather than the original value, in input order within the bucket.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] array) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 424850765;
        int mix = reversed ^ 0x1952b54d;
        int n = array == null ? 0 : Math.min(array.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = array[i];
            for (int round = 0; round < 3; round++) {
                if (((state | acc) ^ state & 0x155) == acc) {
                    state += acc;
                } else {
                    state -= ((state | round) ^ state & 0x2cf) - (mix - mix);
                }
            }
            int t = mix - (state + state);
            acc ^= state * state;
            mix = t + (((state | t) ^ state & 0x77) + (t - value));
            // Clearing the sign bit before % 7 keeps the bucket number in 0..6.
            int bucket = ((Integer.rotateLeft(state, 26) + mix ^ acc) & 0x7fffffff) % 7;
            List<Integer> group = buckets.get(bucket);
            // Creates a bucket's list on first use; later values append to the same list.
            if (group == null) { group = new ArrayList<>(); buckets.put(bucket, group); }
            group.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Like bucketInts but with eight buckets. It reads the first 32 elements from last to first
     * and uses a LinkedHashMap, so buckets appear in the order they are first hit, not in numeric
     * order.
     */
    public Map<Integer, List<Integer>> groupInts(int[] array) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 424851715;
        int mix = reversed ^ 0x1952b903;
        int n = array == null ? 0 : Math.min(array.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = array[n - 1 - i];
            state -= mix - value - (acc + state) * 171;
            int t = ((acc | state) ^ state & 0x165) + (mix << (seed & 0x1f));
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(t, seed & 0x1f) == 22) {
                    mix += (t + state) * 901;
                } else {
                    state += seed * mix;
                }
            }
            int u = mix ^ (t + value) * 179 + Integer.rotateLeft(state, t & 0x1f);
            acc = t + ((t >> (state & 0x1f)) - (Integer.reverseBytes(u) ^ t));
            mix = u - ((Integer.lowestOneBit(acc) ^ u) - Integer.rotateLeft(acc, u & 0x1f));
            // On a non-negative value % 8 equals & 7, so the bucket is the low three bits of the
            // masked word.
            int bucket = ((Integer.rotateLeft(state, 12) ^ acc ^ mix) & 0x7fffffff) % 8;
            List<Integer> group = groups.get(bucket);
            if (group == null) { group = new ArrayList<>(); groups.put(bucket, group); }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Gives one printable character (32..95) for each of the first 64 input characters, front to
     * back. Four rounds per character stir state and acc, and the character then sets the rotation
     * distance in the mix update.
     */
    public String encodeText(String input) {
        String src = input == null ? "" : input;
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 424851636;
        int mix = reversed ^ 0x1952b8b4;
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            for (int round = 0; round < 4; round++) {
                state += mix * acc - acc * state;
                acc ^= acc * state;
            }
            acc -= Integer.rotateLeft(mix, seed & 0x1f);
            mix += Integer.reverseBytes(mix) ^ mix ^ Integer.rotateLeft(acc, ch & 0x1f);
            state = mix - seed;
            out.append((char) (((Integer.rotateLeft(state, 5) - mix ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same output contract as mapKeysWithPrefix, walked with an explicit Iterator. For each entry
     * it fills a fresh four-slot parts array from acc, the key hash and mix, folds all four slots
     * into mix in order, then stirs mix three more times.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> source, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 424851462;
        int mix = reversed ^ 0x1952b806;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String pre = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> iterator = source.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] parts = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int t = state ^ (Integer.bitCount(acc) ^ acc);
            parts[0] = acc ^ keyHash;
            parts[1] = t >> (mix & 0x1f);
            parts[2] = t - t;
            parts[3] = Integer.highestOneBit(keyHash) ^ mix;
            for (int k = 0; k < 4; k++) {
                mix = mix + acc - (parts[k] + acc) * 847;
            }
            state = t ^ keyHash;
            int u = state >>> (acc & 0x1f);
            acc = u - (state + mix - u * mix);
            for (int k = 0; k < 3; k++) {
                mix = (mix ^ (mix << (mix & 0x1f)) - (mix >>> (keyHash & 0x1f))) + (state + k);
            }
            mix -= (Integer.bitCount(mix) ^ mix) + (acc + state) * 355;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(state, 2) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, reading from index n - 1 down to 0. Each step
     * uses a four-way switch on acc * folded and a final branch on whether state * state >= state.
     */
    public long mixLongsReverse(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424850859;
        int mix = bits ^ 0x1952b5ab;
        int i = 0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        while (i < n) {
            long z = values[n - 1 - i];
            int folded = (int) (z ^ z >>> 32);
            int t = mix - (mix >> (folded & 0x1f) ^ seed * state);
            switch (acc * folded & 3) {
                case 0:
                    state -= Integer.lowestOneBit(state) ^ t;
                    break;
                case 1:
                    acc = (t ^ state) - (acc ^ t);
                    break;
                case 2:
                    t ^= t * t;
                    break;
                default:
                    t -= (Integer.reverseBytes(folded) ^ state) + ((seed | acc) ^ acc & 0x258);
            }
            mix = t - (state - t ^ t - t);
            acc = acc - ((t + state) * 923 - (state - state)) ^ ((state | folded) ^ state & 0x37c) + (folded + state) * 901;
            // state * state wraps, so this is not a magnitude test: state = 65536 squares to 2^32,
            // which wraps to 0, and 0 >= 65536 is false.
            if (state * state >= state) {
                acc ^= acc ^ acc ^ (state ^ mix);
                mix ^= state - seed ^ (mix ^ mix);
            } else {
                state += (Integer.highestOneBit(seed) ^ state) + (Integer.reverseBytes(mix) ^ mix);
            }
            i++;
        }
        return (long) (Integer.rotateLeft(state, 8) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, want)) packed longs. j counts down from limit - 1, and spread
     * becomes u shifted right unsigned by j's low five bits, so with 64 entries the first shift is
     * 63 & 0x1f = 31.
     */
    public List<Long> generateLongs(int want) {
        int mix = seed ^ want;
        int reversed = Integer.reverse(mix);
        int state = 424851132;
        int spread = reversed ^ 0x1952b6bc;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, want));
        for (int i = 0; i < limit; i++) {
            int j = limit - 1 - i;
            for (int s = 0; s < 3; s++) {
                // Each round replaces mix with 143 * mix modulo 2^32, since mix + 2 * mix * 71 =
                // 143 * mix. The three rounds together multiply by 143^3 = 2924207.
                mix += (mix + mix) * 71;
            }
            int t = mix - mix;
            int u = spread ^ t - (mix ^ spread);
            mix ^= t ^ Integer.rotateRight(state, u & 0x1f);
            int v;
            if (state >> (state & 0x1f) != state) {
                v = (state + state) * 997;
                u ^= (v | u) ^ v & 0xd5;
            } else {
                v = state - (((mix | state) ^ mix & 0x264) - (u + u) * 539);
            }
            spread = u >>> (j & 0x1f);
            state = v + (Integer.rotateLeft(spread, spread & 0x1f) + ((j | mix) ^ mix & 0x11));
            out.add((long) (Integer.rotateLeft(state, 25) + spread ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Runs value through a fresh Hasher's mixIntRounds, then mixes the result with seed through a
     * conditional update and four steps, step 3 down to 0. Each step either folds v and mix into u
     * or adds mix ^ v into mix. The result depends on Hasher as well as on seed and value.
     */
    public int mixWithHasher(int value) {
        int hashed = new Hasher().mixIntRounds(value);
        int mix = seed ^ hashed;
        int t = ((Integer.bitCount(mix) ^ 0x1952b76e) + 424851310) * 481;
        int u = 424851310 - (424851310 + t - Integer.rotateLeft(424851310, hashed & 0x1f));
        if (mix >> (mix & 0x1f) >= hashed) {
            mix = (mix ^ u * t - ((mix | u) ^ mix & 0x12d)) - t * hashed;
        }
        int v = Integer.bitCount(seed) ^ u;
        for (int step = 3; step >= 0; step--) {
            if (mix - seed >= step) {
                u ^= Integer.lowestOneBit(u) ^ v ^ seed * mix;
            } else {
                mix += mix ^ v;
            }
        }
        return mix + mix * u ^ Integer.rotateLeft(u, 31) + v;
    }

    /**
     * Third derive-then-sort routine: up to 32 derived ints, a switch before each element, then an
     * insertion sort by the flag.
     */
    public int[] sortDerivedInts(int[] array, boolean descending) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 424850788;
        int mix = reversedBytes ^ 0x1952b564;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = array[idx];
            int t = state ^ (state - state ^ ((mix | mix) ^ mix & 0x395));
            // 243 = 4 * 61 - 1, so the case equals -(seed + acc) & 3; seed + acc = 1 gives 243 & 3
            // = 3.
            switch ((seed + acc) * 243 & 3) {
                case 0:
                    mix -= mix - acc;
                    break;
                case 1:
                    mix ^= Integer.highestOneBit(t);
                    break;
                case 2:
                    break;
                case 3:
                    mix ^= (mix + value) * 23 - Integer.rotateRight(acc, value & 0x1f);
                    break;
                default:
                    mix += (mix + t) * 617;
                    break;
            }
            acc = t - seed + (t ^ value);
            state = t + ((Integer.lowestOneBit(t) ^ mix) + Integer.rotateRight(acc, seed & 0x1f));
            for (int round = 0; round < 2; round++) {
                mix += (seed + mix) * 43;
                state += state << (state & 0x1f);
            }
            out[idx] = Integer.rotateLeft(state, 21) ^ acc ^ mix;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with salt xored into seed, so the same text under different
     * salts starts from different words. spread, state and mix chain across characters and are
     * combined at the end; empty text returns that combination of the starting words.
     */
    public int hashChars(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 424851581;
        int spread = reversed ^ 0x1952b87d;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            mix ^= mix * seed + (seed ^ spread);
            if ((mix ^ mix) > 21) {
                Integer.rotateLeft(state, spread & 0x1f);
                mix = (state | ch) ^ state & 0x250;
            } else {
                spread = mix + state;
            }
            int t = spread + (state ^ spread);
            state = t + mix - ((seed | mix) ^ mix & 0x359);
            spread = t - ((Integer.highestOneBit(t) ^ mix) + (t ^ state));
        }
        return Integer.rotateLeft(state, 5) - spread ^ mix;
    }

    /**
     * Folds up to 32 longs front to back into one packed long. Each value is folded to 32 bits
     * inline and multiplied by t before being xored into state.
     */
    public long combineLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 424850843;
        int mix = reversed ^ 0x1952b59b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int t = (state + acc) * 375 + (acc - acc);
            int u = acc + mix;
            state = t + ((int) (value ^ value >>> 32) * t - u) ^ u * 247;
            mix ^= acc ^ mix;
        }
        return (long) (Integer.rotateLeft(state, 27) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns one long per input int (first 32 only), holding the running xor of all packed words
     * so far: packed words a, b, c give a, a ^ b, a ^ b ^ c. Because running starts at 0, out[0]
     * is the first packed word itself.
     */
    public long[] accumulateInts(int[] array) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424850772;
        int mix = bits ^ 0x1952b554;
        int n = array == null ? 0 : Math.min(array.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = array[idx];
            int t = state - (mix - state ^ mix - mix);
            switch (((mix | t) ^ mix & 0x39b) & 3) {
                case 0:
                    t ^= acc << (seed & 0x1f) ^ t >> (value & 0x1f);
                    break;
                case 1:
                    mix ^= (mix | value) ^ mix & 0x389;
                    break;
                case 2:
                    mix *= acc;
                    break;
                default:
                    mix += t - mix;
                    break;
            }
            for (int round = 0; round < 3; round++) {
                if (acc + t == 3) {
                    acc -= t * acc;
                } else {
                    t += acc << (mix & 0x1f) ^ t - seed;
                }
            }
            mix -= Integer.rotateLeft(t, value & 0x1f) - (mix + value) * 345;
            state = t - (acc - t + (t - value));
            // The packed word puts the mixed value in the high half and state in the low half
            // before it is xored into running.
            running ^= (long) (Integer.rotateLeft(state, 12) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Folds a ragged int matrix into one packed long: at most 16 rows and 16 cells per row, row by
     * row and left to right. Null rows are skipped without touching the chain, and a null or empty
     * matrix returns the packing of the initial words.
     */
    public long foldMatrix(int[][] rows) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 424851413;
        int mix = reversedBytes ^ 0x1952b7d5;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                // Each row is capped on its own, so a row of 3 cells and a row of 20 contribute 3
                // and 16 cells.
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    int cell = row[c];
                    int t = mix + ((mix ^ state) - (state - mix));
                    if ((seed ^ acc) != t) {
                        state += t * state;
                    } else {
                        t += t - state;
                    }
                    for (int round = 0; round < 2; round++) {
                        if ((seed + t) * 477 != 1) {
                            acc = Integer.rotateRight(t, state & 0x1f);
                        } else {
                            acc = Integer.reverse(t) ^ state;
                        }
                    }
                    int u = t + ((seed | state) ^ state & 0x1a1 ^ t - t);
                    mix = (u ^ (Integer.highestOneBit(cell) ^ acc) + (Integer.reverseBytes(cell) ^ u)) - (seed + acc ^ acc - state);
                    acc -= (Integer.reverse(state) ^ state) - (state - acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 16) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Gives the same running-xor output as accumulateInts, with two three-round blocks per
     * element. The first feeds t and the value into acc and mix; the second feeds state and the
     * value into acc and state.
     */
    public long[] accumulateIntsRounds(int[] array) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424851462;
        int mix = bits ^ 0x1952b806;
        int n = array == null ? 0 : Math.min(array.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = array[idx];
            int t = state + (((state | state) ^ state & 0x2ee) + (Integer.highestOneBit(acc) ^ acc));
            for (int round = 0; round < 3; round++) {
                acc += Integer.reverseBytes(t) ^ acc ^ t + value;
                mix = Integer.highestOneBit(mix) ^ t ^ mix + t;
            }
            state = t - (acc - acc ^ (t + acc) * 771);
            int u = acc ^ (mix * acc ^ acc - mix);
            acc = u - ((u + value) * 111 + (mix + state) * 245);
            mix -= seed + acc;
            for (int round = 0; round < 3; round++) {
                acc += (state >> (seed & 0x1f)) + (acc - value);
                state = state ^ acc ^ (state + mix) * 23;
            }
            running ^= (long) (Integer.rotateLeft(state, 13) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Printable encoding like encodeText, but it reads the first 64 characters from last to first,
     * so output position 0 comes from input character limit - 1.
     */
    public String encodeTextReversed(String input) {
        String src = input == null ? "" : input;
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 424851665;
        int mix = reversedBytes ^ 0x1952b8d1;
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(limit - 1 - idx);
            for (int round = 0; round < 2; round++) {
                state -= seed * mix;
                mix -= acc * mix - (acc - acc);
            }
            int t = mix - Integer.rotateLeft(state, ch & 0x1f);
            int u = acc + (state - ch ^ acc << (t & 0x1f));
            for (int round = 0; round < 2; round++) {
                t ^= u - t;
            }
            acc = t << (state & 0x1f);
            mix = t ^ ((ch + t) * 159 ^ (acc ^ ch));
            out.append((char) (((Integer.rotateLeft(state, 18) - mix ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs front to back. When (state ^ mix) equals the folded value, the step
     * updates state instead of acc.
     */
    public long combineLongsBranched(long[] values) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 424851709;
        int mix = reversedBytes ^ 0x1952b8fd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            if ((state ^ mix) != folded) {
                acc = Integer.bitCount(acc) ^ state ^ mix * folded;
            } else {
                state = Integer.rotateRight(acc, state & 0x1f) + (state - folded);
            }
            mix = ((acc | folded) ^ acc & 0xed) - (folded * acc - (seed + state));
            state = (acc ^ state) - (Integer.bitCount(state) ^ mix);
        }
        return (long) (Integer.rotateLeft(state, 16) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same bounds as foldMatrix (16 rows, 16 cells, null rows skipped), but each row's capped
     * cells are read right to left: a row of 20 is visited at indices 15 down to 0.
     */
    public long foldMatrixReversed(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 424851517;
        int mix = reversed ^ 0x1952b83d;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    int cell = row[width - 1 - c];
                    for (int round = 0; round < 3; round++) {
                        acc += Integer.rotateLeft(mix, cell & 0x1f) + ((state | mix) ^ state & 0x140);
                        mix = mix & 0x48 ^ (seed | mix) ^ acc * acc;
                    }
                    acc -= (Integer.reverse(state) ^ mix) + (mix + state);
                    for (int round = 0; round < 3; round++) {
                        mix = mix - mix + (acc + state);
                        acc = (acc >>> (acc & 0x1f)) - (mix - acc);
                    }
                    int t = state + ((Integer.reverseBytes(mix) ^ mix) + (Integer.lowestOneBit(cell) ^ state));
                    state = t ^ (t + acc) * 841 - (acc + mix);
                    mix ^= (mix | acc) ^ mix & 0x347 ^ acc + acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 20) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs front to back. A switch picks how the folded value first touches acc or
     * mix, then two rounds branch on a shifted u against acc.
     */
    public long combineLongsSwitched(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424850978;
        int mix = bits ^ 0x1952b622;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            // & binds tighter than ^ and |, so this is ((mix | folded) ^ (mix & 0x343)) & 3.
            switch (((mix | folded) ^ mix & 0x343) & 3) {
                case 0:
                    acc += state - acc;
                    break;
                case 1:
                    mix -= (state + acc) * 603 + state * folded;
                    break;
                case 2:
                    acc ^= state * mix;
                    break;
                default:
                    mix = acc ^ folded;
                    break;
            }
            int t = state ^ (Integer.highestOneBit(state) ^ state);
            acc -= acc + seed - (folded + t);
            mix = mix - mix + (acc - acc);
            int u = t ^ (t * seed ^ mix >>> (seed & 0x1f));
            for (int round = 0; round < 2; round++) {
                int shift = acc & 0x1f;
                if (u >> shift <= acc) {
                    acc += u << shift ^ Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    mix ^= (mix + u) * 853 + (acc >>> (mix & 0x1f));
                }
            }
            state = Integer.rotateLeft(u, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(state, 27) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, starting mix at salt ^ seed. The test on lowestOneBit(seed) ^
     * mix decides whether the character is folded into state at that step; the else branch does
     * not read it.
     */
    public int hashCharsShifted(String text, int salt) {
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 424850862;
        int spread = bits ^ 0x1952b5ae;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            int t;
            if ((Integer.lowestOneBit(seed) ^ mix) > 26) {
                t = mix + (state - mix);
                state = ((ch | state) ^ state & 0x196) - Integer.rotateRight(state, spread & 0x1f);
            } else {
                t = mix ^ spread * state;
            }
            state -= state << (state & 0x1f);
            spread += t - spread;
            mix = t - (spread >> (state & 0x1f));
        }
        return Integer.rotateLeft(state, 31) ^ mix ^ spread;
    }

    /**
     * Returns the last index among the first 32 whose derived word (rotateLeft(state, 4) + spread)
     * ^ mix equals target. It returns -1 when none matches or the array is null or empty. The
     * element only selects the switch case and is not compared with target directly, while target
     * also seeds mix.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 424851623;
        int spread = reversed ^ 0x1952b8a7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            mix = (mix ^ mix) - Integer.rotateRight(spread, spread & 0x1f);
            int t = spread - (spread - mix + Integer.rotateLeft(mix, seed & 0x1f));
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(mix, t & 0x1f) <= 20) {
                    mix ^= mix * mix;
                } else {
                    mix += Integer.bitCount(state) ^ t ^ t + mix;
                }
            }
            spread = (mix | mix) ^ mix & 0x316;
            switch ((value ^ spread) & 3) {
                case 0:
                    state -= state * mix;
                    break;
                case 1:
                    state -= Integer.bitCount(mix) ^ spread;
                    break;
                case 2:
                    spread = spread ^ Integer.highestOneBit(seed) ^ Integer.rotateRight(state, state & 0x1f);
                    break;
                case 3:
                    spread = (spread >>> (state & 0x1f)) - (spread + mix) * 799;
                    break;
                default:
                    mix ^= spread - state;
                    break;
            }
            state *= mix;
            // found is overwritten on every match, so a later match wins over an earlier one.
            if ((Integer.rotateLeft(state, 4) + spread ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Same matrix bounds as foldMatrix, cells read left to right. Each cell is multiplied by mix
     * into t, and two steps then shift acc into state or fold acc into mix.
     */
    public long foldMatrixXor(int[][] rows) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424850882;
        int mix = bits ^ 0x1952b5c2;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    int t = acc ^ (row[c] * mix ^ Integer.rotateRight(mix, acc & 0x1f));
                    acc = (Integer.reverse(state) ^ mix) + (t + (t + mix ^ (t ^ mix)));
                    for (int step = 2; step > 0; step--) {
                        if ((seed + state) * 503 > step) {
                            state ^= acc >> (mix & 0x1f);
                        } else {
                            mix = mix - mix + (mix ^ acc);
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 11) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Gives one printable character (32..95) for each of the first 64 input characters, front to
     * back. Per character, two rounds adjust t or acc, then a threshold on (v + state) * 795
     * against the character picks how state or v is reset.
     */
    public String encodeTextBranched(String input) {
        String src = input == null ? "" : input;
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 424851666;
        int mix = reversed ^ 0x1952b8d2;
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            int t = state - ((Integer.highestOneBit(seed) ^ acc) - state * mix);
            for (int round = 0; round < 2; round++) {
                // With wrapping int arithmetic, mix + acc equals mix exactly when acc is 0, so
                // this branch runs only for acc == 0.
                if (mix + acc == mix) {
                    t -= Integer.rotateLeft(acc, mix & 0x1f) + (Integer.reverse(ch) ^ mix);
                } else {
                    acc = acc - seed ^ (acc ^ t);
                }
            }
            int u = t + (mix * ch ^ acc + t);
            state = u - (u >>> (ch & 0x1f));
            int v = acc - (acc + acc) * 453;
            if ((v + state) * 795 > ch) {
                state = (seed | v) ^ v & 0x1d0;
            } else {
                v -= ch + mix;
            }
            acc = v + ((Integer.bitCount(mix) ^ mix) - (seed + mix));
            out.append((char) (((Integer.rotateLeft(state, 26) ^ acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * first and second meet through xor with seed, but first reappears in the branch test and in
     * v, so argument order matters.
     */
    public int combinePair(int first, int second) {
        int mix = second ^ first ^ seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 424850770;
        int spread = reversedBytes ^ 0x1952b552;
        if ((mix + mix) * 53 <= first) {
            mix ^= seed * mix;
            spread -= Integer.rotateLeft(mix, spread & 0x1f);
        } else {
            state = 0x1952b552 ^ (spread ^ spread) - (Integer.highestOneBit(mix) ^ mix);
        }
        Integer.highestOneBit(seed);
        Integer.rotateLeft(state, first & 0x1f);
        for (int round = 0; round < 4; round++) {
            mix += state ^ state;
        }
        int t = mix ^ (Integer.reverseBytes(mix) ^ state);
        int u = state & 0x255 ^ (seed | state);
        int v = u - ((Integer.reverseBytes(u) ^ spread) + first * spread);
        int w = Integer.rotateRight(t, seed & 0x1f) ^ spread * v;
        return t ^ Integer.rotateLeft(v + t * w, 8) + w;
    }

    /**
     * Splits the first 64 characters, in order, into chunks ending where bits 1 and 2 of the mixed
     * word are both clear, and returns them as an array; joined, they give those characters back.
     * Null input gives a zero-length array.
     */
    public String[] splitToArray(String input) {
        int bits = Integer.bitCount(seed);
        int state = 424851528;
        int mix = bits ^ 0x1952b848;
        String src = input == null ? "" : input;
        int limit = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            Integer.bitCount(seed);
            if (state >>> (mix & 0x1f) == mix) {
                state += mix << (state & 0x1f);
            }
            int t = state - state;
            mix ^= seed;
            for (int round = 0; round < 2; round++) {
                if ((Integer.highestOneBit(state) ^ state) <= mix) {
                    state += (mix + mix) * 867 - (mix ^ t);
                } else {
                    mix += t - state;
                }
            }
            buf.append(ch);
            // * binds tighter than -, which binds tighter than ^, so the character enters as
            // (rotateLeft(state, 16) + mix) ^ (t - mix * ch); & 6 then tests bits 1 and 2.
            if (((Integer.rotateLeft(state, 16) + mix ^ t - mix * ch) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads the first 64 characters over eight counters, each character adding 1 to 4. The
     * branch for each character depends on the low two bits of state ^ acc.
     */
    public int[] charBuckets(String input) {
        String src = input == null ? "" : input;
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424851066;
        int mix = bits ^ 0x1952b67a;
        int limit = Math.min(src.length(), 64);
        int[] counts = new int[8];
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            int t = mix - (seed + mix);
            int u = state ^ acc;
            // sel 0 and 1 take their own branches; 2 and 3 both use the reversed-bytes form.
            int sel = u & 3;
            int v;
            if (sel == 0) {
                v = t - (Integer.rotateLeft(acc, ch & 0x1f) ^ acc - seed);
            } else if (sel == 1) {
                v = t + (state >>> (ch & 0x1f));
            } else {
                // Integer.reverseBytes on the widened char moves its two bytes to the top of the
                // word: 'A' (0x41) becomes 0x41000000.
                v = t - (Integer.reverseBytes(ch) ^ state);
            }
            int w = v ^ u;
            state ^= Integer.rotateRight(state, w & 0x1f);
            int z = w ^ (ch + acc) * 33;
            for (int round = 0; round < 2; round++) {
                state = state + (acc - z ^ (acc + state) * 93) - (seed ^ z);
            }
            mix = z - (Integer.reverse(z) ^ state);
            counts[((Integer.rotateLeft(state, 14) - mix ^ acc) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose derived word (rotateLeft(state, 17) -
     * spread) ^ mix equals target, or -1. As in findMatchIndex, target also seeds mix, and a later
     * match overwrites an earlier one.
     */
    public int lastMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 424851499;
        int spread = reversedBytes ^ 0x1952b82b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = mix - (spread + mix + ((spread | value) ^ spread & 0x21));
            state ^= state * t;
            if (t + value != state) {
                spread = spread - ((spread >>> (state & 0x1f)) + (t << (spread & 0x1f)))
                        + (((value | t) ^ t & 0x3b4) - Integer.rotateLeft(state, seed & 0x1f));
            } else {
                state = seed ^ spread;
            }
            mix = t - (Integer.rotateLeft(t, spread & 0x1f) ^ state << (t & 0x1f));
            if ((Integer.rotateLeft(state, 17) - spread ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Nine counters, filled from the first 64 characters read last to first, each character adding
     * 1 to 4 to the counter chosen by % 9.
     */
    public int[] charBucketsReversed(String input) {
        String src = input == null ? "" : input;
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424850905;
        int mix = bits ^ 0x1952b5d9;
        int limit = Math.min(src.length(), 64);
        int[] counts = new int[9];
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(limit - 1 - idx);
            int t = mix ^ (state >>> (seed & 0x1f)) + (ch + acc) * 649;
            for (int round = 0; round < 1; round++) {
                state -= Integer.rotateRight(t, seed & 0x1f) + (seed ^ t);
                acc ^= Integer.lowestOneBit(state) ^ acc ^ Integer.rotateLeft(state, state & 0x1f);
            }
            state += (t + state) * 803 - (Integer.lowestOneBit(acc) ^ acc);
            int u = t ^ ((t | state) ^ t & 0x16f) - (seed ^ t);
            acc ^= acc - acc ^ (Integer.reverseBytes(state) ^ state);
            mix = u ^ acc;
            // % 9 on the sign-cleared word gives 0..8, one slot per counter.
            counts[((Integer.rotateLeft(state, 10) - mix ^ acc) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters with salt xored into seed. Each character enters mix and sets
     * the shift distance, then a switch on two bits of mix and a wrap-sensitive branch choose how
     * spread and u change before state is rewritten.
     */
    public int hashCharsBranched(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 424851280;
        int spread = reversed ^ 0x1952b750;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            mix = mix - (state << (seed & 0x1f) ^ state * spread) ^ spread + ch;
            int shift = ch & 0x1f;
            int t = spread + (state >>> shift ^ spread - mix);
            spread = t - (t * mix ^ (mix ^ state));
            switch (mix >> (spread & 0x1f) & 3) {
                case 0:
                    spread = spread * spread ^ spread - state;
                    break;
                case 1:
                    spread ^= (ch ^ state) + (Integer.highestOneBit(seed) ^ mix);
                    break;
                case 2:
                    mix -= state ^ seed;
                    break;
                default:
                    spread += state << shift;
                    break;
            }
            int u;
            // With wrapping ints this holds when spread is negative and the sum does not wrap, or
            // when spread is positive and the sum wraps: state = Integer.MAX_VALUE with spread = 1
            // gives Integer.MIN_VALUE, which is less.
            if (state + spread < state) {
                int bits = mix & 0x1f;
                u = mix >> bits ^ spread << bits;
            } else {
                u = (seed + spread) * 597;
            }
            int v = state - u;
            state = v ^ (v + spread) * 795;
        }
        return Integer.rotateLeft(state, 28) ^ mix ^ spread;
    }

    /**
     * Generates min(64, max(0, count)) packed longs. count only seeds mix; the loop index is
     * folded into state at each step.
     */
    public List<Long> produceLongs(int count) {
        int mix = seed ^ count;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 424851534;
        int spread = reversedBytes ^ 0x1952b84e;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // reverseBytes(idx) puts the index's low byte at the top of the word, so idx 1 becomes
            // 0x01000000 and neighbouring indices differ in the high bits.
            state ^= (Integer.reverseBytes(idx) ^ spread) - spread * mix;
            for (int round = 0; round < 3; round++) {
                if (state - spread != 30) {
                    spread -= (state ^ seed) - (seed ^ spread);
                } else {
                    spread = state + mix - (spread ^ mix);
                }
            }
            mix = mix - (state ^ mix ^ Integer.rotateLeft(spread, mix & 0x1f)) ^ spread >> (seed & 0x1f);
            if ((state + spread) * 227 < state) {
                spread = spread - state * mix - ((mix + mix) * 761 ^ mix - idx);
            } else {
                mix += Integer.rotateLeft(state, state & 0x1f);
            }
            spread += (state << (spread & 0x1f)) - (spread ^ mix);
            out.add((long) (Integer.rotateLeft(state, 17) - spread ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * first enters through mix, through highestOneBit in w and through the product in state, so
     * blendPair(a, b) and blendPair(b, a) can differ.
     */
    public int blendPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int spread = 0x1952b5e6 ^ Integer.reverse(mix);
        int base = 849701836 + seed;
        int t = base - ((base << (seed & 0x1f)) + (spread >>> (seed & 0x1f)));
        for (int round = 0; round < 2; round++) {
            int u = spread + (spread + mix);
            spread = u ^ (Integer.lowestOneBit(u) ^ u) - (u + t) * 799;
        }
        int v = spread ^ Integer.reverseBytes(t);
        int w = Integer.highestOneBit(first) ^ mix;
        int state = v - (first * mix ^ ((mix | w) ^ mix & 0x171));
        for (int round = 0; round < 4; round++) {
            int diff = state - w;
            // The subtraction and comparison both wrap like any int arithmetic; each of the four
            // rounds picks one of the two updates.
            if (diff < w) {
                state -= (seed ^ mix) + diff;
            } else {
                state ^= (seed + mix) * 733;
            }
        }
        return Integer.rotateLeft(state, 11) ^ mix ^ w;
    }

    /**
     * Returns as many bytes as the first 32 input bytes (none for null). Each is the low 8 bits of
     * a word mixed from salt, seed, state and spread, and the (byte) cast reads those bits as
     * signed, so 0xFF becomes -1.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 424851349;
        int spread = reversed ^ 0x1952b795;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = data[idx];
            for (int round = 0; round < 3; round++) {
                mix += (state + mix) * 489 - (state ^ mix);
                state -= (state + state) * 177 - Integer.rotateRight(state, mix & 0x1f);
            }
            int t = state - (mix ^ Integer.reverse(mix));
            int u = (t >> (seed & 0x1f)) - (Integer.bitCount(spread) ^ spread);
            for (int round = 0; round < 2; round++) {
                // The two passes make t = t * spread * spread modulo 2^32.
                t *= spread;
            }
            mix = u + ((Integer.reverse(t) ^ u) + (t & 0x202 ^ (t | u)));
            state = Integer.lowestOneBit(mix) ^ spread;
            out[idx] = (byte) (Integer.rotateLeft(state, 13) - spread ^ mix);
        }
        return out;
    }

    /**
     * Derives t, u and v from first, second and seed, builds two positive longs from the absolute
     * values of first and second plus offsets of 1..256, takes their greatest common divisor, and
     * xors it with a final mixed int.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int spread = Integer.reverseBytes(mix) ^ 0x1952b5bb;
        int t = spread >> (mix + (seed + spread - ((0x1952b5bb | spread) ^ spread & 0x1f0)) & 0x1f);
        int u = Integer.rotateRight(spread, t & 0x1f) - (t - t);
        int v = spread ^ Integer.reverse(u);
        for (int round = 0; round < 2; round++) {
            t = t + (((v | u) ^ v & 0x19d) - (v + first)) - seed;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative
        // (|-2147483648L| = 2147483648). x and y therefore lie between 1 and 2147483904.
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            // Traced for x = 12, y = 18: (12, 18) becomes (18, 12), then (12, 6), then (6, 0),
            // leaving 6. Since y starts at 1 or more, the loop runs at least once.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mixed value
        // also flips all 32 high bits of the gcd.
        return x ^ (Integer.rotateLeft(t, 22) + v ^ u);
    }

    /**
     * Folds up to 32 longs from index n - 1 down to 0 into one packed long. Each value is folded
     * to 32 bits and rotated by state's low five bits before it reaches the chain.
     */
    public long combineLongsReversed(long[] values) {
        int acc = seed;
        int reversedBytes = Integer.reverseBytes(acc);
        int state = 424851615;
        int mix = reversedBytes ^ 0x1952b89f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32) ^ state ^ (acc ^ state);
            int rotated = Integer.rotateLeft(folded, state & 0x1f);
            int t = Integer.rotateLeft(state, acc & 0x1f) ^ rotated;
            Integer.reverse(t);
            for (int round = 0; round < 4; round++) {
                t = state * state;
            }
            acc = (Integer.reverse(state) ^ t) + t;
            int u = folded - (seed + folded);
            for (int round = 0; round < 3; round++) {
                state ^= state ^ u;
                u ^= (acc + state) * 611;
            }
            mix = state >>> (u & 0x1f);
        }
        return (long) (Integer.rotateLeft(state, 24) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Like splitIntoChunks, it reads the first 64 characters last to first, so chunks hold
     * reversed text. It ends a chunk when bit 1 of the mixed word is clear and starts each new
     * chunk in a fresh builder.
     */
    public List<String> splitReversed(String input) {
        String src = input == null ? "" : input;
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 424851384;
        int mix = bits ^ 0x1952b7b8;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(limit - 1 - idx);
            int t = acc - ((Integer.reverse(acc) ^ acc) - acc * mix);
            int u = t + Integer.rotateLeft(t, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                u = (u << (mix & 0x1f)) - (u + ch) * 145;
                mix ^= mix + u;
            }
            state += (u | state) ^ u & 0x116;
            acc = u - ((mix | mix) ^ mix & 0x2bd ^ state >> (ch & 0x1f));
            for (int round = 0; round < 2; round++) {
                mix -= Integer.rotateRight(state, mix & 0x1f);
            }
            buf.append(ch);
            if (((Integer.rotateLeft(state, 5) ^ acc ^ mix) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

}
